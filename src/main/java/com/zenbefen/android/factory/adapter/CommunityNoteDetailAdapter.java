/*
 * Renders the comments of one community post as list rows: avatar, name with an icon when the
 * commenter also wrote the post, time, text, pictures, audio or video entries and nested replies
 * whose names and text are clickable spans. Rows come from appendData, and audio play state lives
 * in a separate list filled by setStatue, indexed by the same row position, so both must be fed
 * the same batches in the same order. Playback is not done here: clicks flip the state and post
 * Message codes to record_handler, which is expected to drive the player and call resetState or
 * setPlayState back. A per-row popup offers like, reply, manage, delete and report; like state is
 * read from and written to the local FinalDb before the matching request is sent to the server.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityAudioPlayBean;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityCommentBean;
import com.zenbefen.android.factory.bean.CommunityReplyBean;
import com.zenbefen.android.factory.bean.CommunityVideoBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityRequestUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LikeDbUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMAlert.OnAlertSelectId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ShowToast", "InflateParams" })
public class CommunityNoteDetailAdapter extends DataListAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	// Rows shown by the list; appendData adds to the end, clearData empties it, and getView reads
	// it by position.
	private List<CommunityCommentBean> list = new ArrayList<CommunityCommentBean>();
	// Configuration for the module identified by sign; may be null, in which case api_data is null
	// too and the attrs lookups in getView fall back to their defaults.
	private Map<String, String> module_data;
	private String sign;
	// Endpoint table taken from the module's "api" entry, used to build the delete and like URLs.
	private Map<String, String> api_data;
	// Shared by every popup: set from the local like record each time a popup opens and flipped by
	// a like click, so it reflects the comment whose popup was opened last.
	private boolean isLike = false;
	private FinalDb fdb;
	private ArrayList<CommunityBBSBean> manageList;
	// One play flag per row, in the same order as list; grows only through setStatue and is not
	// emptied by clearData, so after a reload it must be rebuilt by the caller to stay aligned.
	private ArrayList<CommunityAudioPlayBean> states = new ArrayList<CommunityAudioPlayBean>();

	// Row whose audio was clicked last; -1 until the first click, which playAudio uses to tell
	// "first or same row" from "another row".
	private int play_position = -1;
	// Video layouts keyed by row position plus 5, the same offset getLinearlayoutById expects;
	// because row views are recycled, an entry holds whichever layout last bound that position.
	private Map<Integer, LinearLayout> LlMap = new HashMap<Integer, LinearLayout>();
	// Receives playback commands as Message.what codes: 0 play in a new row, 1 play in the first
	// or same row, 2 stop, 3 reset row arg1, 4 a comment was deleted.
	private Handler record_handler;

	// Both configuration maps are resolved once here from sign; mContext is also cast to Activity
	// when a request fails, so an Activity context is expected.
	public CommunityNoteDetailAdapter(Context mContext, String sign,FinalDb fdb, Handler record_handler) {
		this.mContext = mContext;
		this.sign = sign;
		mInflater = LayoutInflater.from(mContext);
		this.module_data = ConfigureUtils.getModuleData(sign);
		this.api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")): null;
		this.fdb = fdb;
		this.record_handler = record_handler;
	}

	// Caller must pass the row position plus 5, matching the key used in getView; returns null for
	// rows that never bound a video entry.
	public LinearLayout getLinearlayoutById(int position) {
		return LlMap.get(position);
	}
	
	/**
	 * 重置音频播放
	 */
	public void resetState() {
		if (states != null && states.size() > 0) {
			for (int i = 0, len = states.size(); i < len; i++) {
				if (states.get(i).isPlay_state()) {
					states.get(i).setPlay_state(false);
					// 通知view发生变化
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = i;
					record_handler.sendMessage(msg);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	// Moderator list consulted by CommunityRequestUtil when deciding who may manage or delete;
	// stays null until set.
	public void setManager(ArrayList<CommunityBBSBean> manageList) {
		this.manageList = manageList;
	}

	/**
	 * 初始化列表播放音频状态
	 */
	public void setStatue(ArrayList<CommunityCommentBean> alist) {
		for (int i = 0, len = alist.size(); i < len; i++) {
			CommunityAudioPlayBean bean = new CommunityAudioPlayBean();
			bean.setPlay_state(false);
			states.add(bean);
		}
	}

	/**
	 * 设置播放状态
	 */
	public void setPlayState(int position) {
		states.get(position).setPlay_state(false);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty; the field is initialised so this is the normal path only
		// for an empty list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check: position must lie within getCount().
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public void appendData(ArrayList data) {
		// Raw ArrayList from the DataListAdapter contract; elements must be CommunityCommentBean
		// or the cast in getView fails.
		list.addAll(data);
		notifyDataSetChanged();
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are found once per inflated row and cached in the tag; every bind below must set
		// or hide each part, because a recycled row still shows the previous comment's content.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// 加载item布局
			convertView = mInflater.inflate(R.layout.community_note_detail_item, null);
			holder.detail_layout = (RelativeLayout) convertView
					.findViewById(R.id.detail_layout);
			holder.detail_head_img = (CircleImageView) convertView
					.findViewById(R.id.detail_head_img);
			holder.detial_content_layout = (RelativeLayout) convertView
					.findViewById(R.id.detial_content_layout);
			holder.detial_content_top = (RelativeLayout) convertView
					.findViewById(R.id.detial_content_top);
			holder.detial_content_top_layout = (LinearLayout) convertView
					.findViewById(R.id.detial_content_top_layout);
			holder.detail_tv_username = (TextView) convertView
					.findViewById(R.id.detail_tv_username);
			holder.detail_user_type = (TextView) convertView
					.findViewById(R.id.detail_user_type);
			Util.setVisibility(holder.detail_user_type, View.GONE);
			holder.detail_tv_time = (TextView) convertView
					.findViewById(R.id.detail_tv_time);
			holder.detail_right_menu = (ImageView) convertView
					.findViewById(R.id.detail_right_menu);
			holder.detail_tv_main = (TextView) convertView
					.findViewById(R.id.detail_tv_main);
			holder.detial_content_divider = convertView
					.findViewById(R.id.detial_content_divider);
			holder.detial_content_divider2 = convertView
					.findViewById(R.id.detial_content_divider2);
			holder.post_content_liearlayout = (LinearLayout) convertView
					.findViewById(R.id.post_content_liearlayout);
			holder.operateLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_operate);
			// pics
			holder.mPicsLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_pic_layout);
			// video
			holder.mVideoLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_video_layout);
			//audio
			holder.mAudioLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_audio_layout);
			
			holder.video_item_iv = (ImageView) convertView
					.findViewById(R.id.video_item_iv);
			holder.video_item_iv_fl = (FrameLayout) convertView
					.findViewById(R.id.video_item_iv_fl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The last row hides its bottom divider so the list does not end with a separator line.
		if (getCount() != 0 && position == getCount() - 1) {
			Util.setVisibility(holder.detial_content_divider2, View.GONE);
		} else {
			Util.setVisibility(holder.detial_content_divider2, View.VISIBLE);
		}
		
		// Card spacing is read from the module attrs on each bind and defaults to 0; the numbers
		// go through Util.parseSize320 before use as margins.
		int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
		int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data,"attrs/card_vertical_space", "0"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Side margins use the horizontal value and the top margin the vertical value, with no
		// bottom margin, so spacing between cards comes from each card's top margin.
		if(card_horizontal_space > 0 || card_vertical_space > 0){
			lp.setMargins(Util.parseSize320(card_horizontal_space),
					Util.parseSize320(card_vertical_space),
					Util.parseSize320(card_horizontal_space), 0);
			holder.detail_layout.setLayoutParams(lp);
		}
		// The first row replaces those margins with a zero top margin so the first card is not
		// pushed down.
		if(position == 0 && card_vertical_space > 0){
			lp.setMargins(card_horizontal_space, 0, card_horizontal_space, 0);
			holder.detail_layout.setLayoutParams(lp);
		}
		// Card background defaults to white when attrs/card_color is absent.
		holder.detail_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
		
		
		
		final CommunityCommentBean bean = list.get(position);
		// UI展示
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Variable.WIDTH * 0.1),(int) (Variable.WIDTH * 0.1));
		holder.detail_head_img.setLayoutParams(params);
		CommunityCommonUtil.loadImage(mContext,
				bean.getAvatar(), holder.detail_head_img, (int) (Variable.WIDTH * 0.1), (int) (Variable.WIDTH * 0.1), R.drawable.community_default_user_2x);
		String userName = bean.getUsername() + " ";
		// When the commenter's id equals the post owner's id, an icon drawable is added after the
		// trailing space of the name.
		if (bean.getOuser_id().equals(bean.getUserid())) {
			Drawable lz = mContext.getResources().getDrawable(R.drawable.community_reply_lz);
			// The icon is drawn at half its intrinsic width and height.
			lz.setBounds(0,0, lz.getIntrinsicWidth() / 2,	lz.getIntrinsicHeight() / 2);
			SpannableString sbs = SpannableStringUtil.addDrawable(mContext,userName, userName.length(), lz);
			holder.detail_tv_username.setText(sbs);
		} else {
			holder.detail_tv_username.setText(userName);
		}
		if (!TextUtils.isEmpty(bean.getCreate_time())) {
			// create_time is in seconds, so it is multiplied by 1000 to get the milliseconds the
			// formatter takes.
			holder.detail_tv_time.setText(DataConvertUtil.getRefrshTime(	Long.parseLong(bean.getCreate_time()) * 1000, "yyyy-MM-dd"));
		}
		
		if (!TextUtils.isEmpty(bean.getContent())) {
			Util.setVisibility(holder.detail_tv_main, View.VISIBLE);
			holder.detail_tv_main.setText(bean.getContent());
		} else {
			Util.setVisibility(holder.detail_tv_main, View.GONE);
		}
		
		ArrayList<ImageData> pics = bean.getPicList();
		if (pics != null && pics.size() > 0) {
			Util.setVisibility(holder.mPicsLayout, View.VISIBLE);
			holder.mPicsLayout.removeAllViews();
			// Available width is the screen width minus the avatar width and 32 dp, e.g. 1080 -
			// 108 - 96 = 876 px at density 3; the layout is emptied first so recycled rows do not
			// keep old pictures.
			CommunityCommonUtil.setImgView(pics,	Variable.WIDTH - (int) (Variable.WIDTH * 0.1) - Util.dip2px(32),mContext, sign, holder.mPicsLayout);
		} else {
			Util.setVisibility(holder.mPicsLayout, View.GONE);
		}
		//AudioState
		final CommunityAudioPlayBean audiobean;
		// Rows beyond the size of states get no play flag; their audio always shows the static
		// icon and clicks on it do nothing.
		if (states.size() > position) {
			audiobean = states.get(position);
		} else {
			audiobean = null;
		}
		ArrayList<CommunityVideoBean> videoList = bean.getVideoList();
		// Audio and video entries share one list and are told apart by is_audio "1". Both layouts
		// start hidden and each entry shows the layout of its own kind.
		if (videoList != null && videoList.size() > 0) {
			// Audio views are rebuilt on every bind, while the video part reuses the one thumbnail
			// view in the row.
			holder.mAudioLayout.removeAllViews();
			Util.setVisibility(holder.mAudioLayout, View.GONE);
			Util.setVisibility(holder.mVideoLayout, View.GONE);
			for (int i = 0; i < videoList.size(); i++) {
				final CommunityVideoBean vbean = videoList.get(i);
				if (!TextUtils.isEmpty(vbean.getIs_audio()) && "1".equals(vbean.getIs_audio())) {// 音频
					Util.setVisibility(holder.mAudioLayout, View.VISIBLE);
					// An audio entry with no source still makes the audio area visible but adds no
					// view to it.
					if (!TextUtils.isEmpty(vbean.getSource())) {
						View audioView = LayoutInflater.from(mContext).inflate(R.layout.community_audio_layout, null);
						RelativeLayout audioLayout = (RelativeLayout) audioView.findViewById(R.id.community_audio_layout);
						ImageView audioImg = (ImageView) audioView.findViewById(R.id.community_audio_btn);
						TextView audioTime = (TextView) audioView.findViewById(R.id.community_audio_time);
						// Each audio control is a fixed 120 by 30 dp box.
						RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(Util.toDip(120), Util.toDip(30));
						audioLayout.setLayoutParams(pm);
						// All audio entries of a row share the row's single play flag, so they
						// animate together.
						if (audiobean != null && audiobean.isPlay_state()) {
							startAnim(audioImg);
						} else {
							ThemeUtil.setImageResource(mContext, audioImg, R.drawable.audio_player_icon);
						}
						audioView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The row position, not the entry index, identifies what to toggle
								// in playAudio.
								playAudio(vbean,v,position);
								
							}
						});
						if (!TextUtils.isEmpty(vbean.getTime())) {
							try {
								// The duration text is parsed as a double and rounded to a whole
								// number before formatting, e.g. "12.6" becomes 13; an unparsable
								// value blanks the label.
								String vtime = DataConvertUtil.getAudioTime(Math.round((Double.parseDouble(vbean.getTime()))));
								audioTime.setText(vtime);
							} catch (Exception e1) {
								e1.printStackTrace();
								audioTime.setText("");
							}
						}
						holder.mAudioLayout.addView(audioView);
					}
					
				} else {
					// 大小计算
					int videoWidth = Variable.WIDTH - (int) (Variable.WIDTH * 0.1) - Util.dip2px(32);
					int videoHeight = 0;// 视频高
					ImageData vImg = vbean.getVideoImg();
					// Missing thumbnail data gives 0 for both sides, which selects the 16:9
					// fallback.
					int h = vImg != null ? vImg.getHeight() : 0;
					int w = vImg != null ? vImg.getWidth() : 0;
					if (h > 0 && w > 0) {
						// Keeps the thumbnail's aspect ratio, e.g. width 876 with a 640 by 360
						// image gives 876 * 360 / 640 = 492 after integer division.
						videoHeight = videoWidth * h / w;
					} else {// 默认(16:9)
						// Fallback height, e.g. 876 * 9 / 16 = 492.
						videoHeight = videoWidth * 9 / 16;
					}
					
					// Stored under position plus 5, the key getLinearlayoutById reads.
					LlMap.put(position + 5, holder.mVideoLayout);
					
					// Only one thumbnail view exists per row, so with several video entries the
					// last one processed sets the size, image and click target.
					holder.video_item_iv_fl.getLayoutParams().width = videoWidth;
					holder.video_item_iv_fl.getLayoutParams().height = videoHeight;
					CommunityCommonUtil.loadImage(mContext, vbean.getVideoImg(), holder.video_item_iv, videoWidth, videoHeight, 0);
					Util.setVisibility(holder.mVideoLayout, View.VISIBLE);
					
					holder.video_item_iv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View paramView) {
							Bundle bundle = new Bundle();
							// The player screen gets the source as "url" and, when known, the
							// thumbnail size as strings for its aspect ratio.
							bundle.putString("url", vbean.getSource());
							ImageData videoImg = vbean.getVideoImg();
							if (videoImg != null) {
								bundle.putString("ratio_width", "" + videoImg.getWidth());
								bundle.putString("ratio_height", "" + videoImg.getHeight());
							}
							Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
						}
					});
				}
			}
		} else {
			// No media entries: both layouts are hidden.
			Util.setVisibility(holder.mAudioLayout, View.GONE);
			Util.setVisibility(holder.mVideoLayout, View.GONE);
		}
		//初始化点赞 取消点赞 回复功能
		holder.operateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				initOperatePop(bean,paramView);
			}
		});
		
		// 添加回复布局
		if (bean.getReplyList() != null && bean.getReplyList().size() > 0) {
			holder.post_content_liearlayout.removeAllViews();
			Util.setVisibility(holder.post_content_liearlayout, View.VISIBLE);
			Util.setVisibility(holder.detial_content_divider, View.VISIBLE);
			addAllReply(holder.post_content_liearlayout, bean);
		} else {
			Util.setVisibility(holder.post_content_liearlayout, View.GONE);
			Util.setVisibility(holder.detial_content_divider, View.GONE);
		}
		
		// The avatar opens the commenter's home page, identified by user_id.
		holder.detail_head_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle  = new Bundle();
				bundle.putString("user_id", bean.getUserid());
				CommunityCommonUtil.goToHomePage(mContext, sign,bundle);
			}
		});
		
		// Tapping anywhere else on the row opens the post detail screen for this comment's id.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getId());
				bundle.putBoolean("isshow", true);
				bundle.putString("Ftitle", bean.getForum_title());
				Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityPostDetail", null), "", "", bundle);
			}
		});
		
		return convertView;
	}
	
	
	// Builds a new looping animation of three frames at 500 ms each, one full cycle every 1.5 s,
	// and starts it on the given image.
	public void startAnim(ImageView img) {
		AnimationDrawable animation = new AnimationDrawable();

		// 添加帧
		int res[] = {R.drawable.audio_player_one_icon,
				R.drawable.audio_player_two_icon,
				R.drawable.audio_player_three_icon };

		for (int i = 0; i < res.length; i++) {
			animation.addFrame(mContext.getResources().getDrawable(res[i]), 500);
		}
		animation.setOneShot(false);

		img.setImageDrawable(animation);
		// 开始播放动画
		animation.start();
	}
	
	// Toggles the row's play flag: a playing row sends what=2, a stopped row is marked playing,
	// AudioService is started with the extras shown, and what=0 or what=1 is sent with the source
	// as obj and the row as arg1. Example: row 2 playing, click row 5 clears flag 2, sets flag 5
	// and sends what=0 with arg1 5. In both cases play_position becomes the clicked row and the
	// list is refreshed.
	private void playAudio(CommunityVideoBean vbean,View view, int position) {
		final CommunityAudioPlayBean audiobean;// 音频的播放状态
		if (states.size() > position) {
			audiobean = states.get(position);
		} else {
			audiobean = null;
		}
		if (audiobean != null) {
			// 点击
			if (audiobean.isPlay_state()) {// 暂停
				audiobean.setPlay_state(false);
				record_handler.sendEmptyMessage(2);// 停止播放
			} else {// 更改状态
				audiobean.setPlay_state(true);
				Intent intent = new Intent(mContext, AudioService.class);
				intent.putExtra("state", "pause");
				intent.putExtra("mode", "live");
				mContext.startService(intent);
				// The -1 check keeps the very first click from indexing states with -1; a click on
				// the same row as before takes the what=1 path.
				if (play_position != position && play_position > -1) {// 不同位置
					states.get(play_position).setPlay_state(false);
					// 两个view状态改变，使用通知
					Message msg = new Message();
					msg.what = 0;
					msg.obj = vbean.getSource();
					msg.arg1 = position;
					record_handler.sendMessage(msg);
				} else {// 相同位置
					Message msg = new Message();
					msg.what = 1;
					msg.obj = vbean.getSource();
					msg.arg1 = position;
					record_handler.sendMessage(msg);
				}
			}
			play_position = position;
			notifyDataSetChanged();
		}
	}
	
	
	// Adds one TextView per reply whose text is name, optional owner marker, optional reply word
	// plus target name, then ": " and the content; every span range below is built from those part
	// lengths. Example: "Ann" + " 楼主 " + "回复" + "Bo" + ": hi" gives author click 0 to 3, icon 3 to
	// 7, target click 9 to 11 and the content click from 11 to the end.
	private void addAllReply(LinearLayout replyLayout, final CommunityCommentBean bean) {
		ArrayList<CommunityReplyBean> replyList = bean.getReplyList();
		if (replyList != null && replyList.size() > 0) {
			for (int k = 0; k < replyList.size(); k++) {
				TextView replyTv = Util.getNewTextView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 4 dp gap under each reply line.
				params.setMargins(0, 0, 0, Util.toDip(4));
				replyTv.setLayoutParams(params);
				final String reply_name1 = replyList.get(k).getUsername();
				final String reply_name2 = replyList.get(k).getReply_uname();
				final String reply_id = replyList.get(k).getReply_uid();
				final String user_id = replyList.get(k).getUserid();
				final String replyId = replyList.get(k).getId();
				String reply = "";
				if (!TextUtils.isEmpty(reply_name2)) {
					reply = "回复";
				}
				String reply_name1_type = "";
				// The owner marker is added when the reply's author is the post owner, which is
				// judged from the comment's owner id.
				if (bean.getOuser_id().equals(user_id)) {
					reply_name1_type = " 楼主 ";
				}
				String content = replyList.get(k).getContent();
				SpannableString ss = new SpannableString(reply_name1 + reply_name1_type + reply + reply_name2 + ": " + content);
	            // 增加回复人的点击
				ss.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false); // 去掉下划线
					}

					@Override
					public void onClick(View widget) {
						Bundle bundle  = new Bundle();
						bundle.putString("user_id", user_id);
						CommunityCommonUtil.goToHomePage(mContext, sign,bundle);
					}
				}, 0, reply_name1.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				//楼主图标绘制
				Drawable lz = mContext.getResources().getDrawable(R.drawable.community_reply_lz);
				lz.setBounds(0, 0, lz.getIntrinsicWidth() / 2,
						lz.getIntrinsicHeight() / 2);
				// The icon replaces the marker text in the string; when the author is not the
				// owner the range is empty.
				ImageSpan lzImg = new ImageSpan(lz, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(lzImg, reply_name1.length(), reply_name1.length()+ reply_name1_type.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				//增加被回复人的点击
				ss.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false); // 去掉下划线
					}

					@Override
					public void onClick(View widget) {
						Bundle bundle  = new Bundle();
						bundle.putString("user_id", reply_id);
						CommunityCommonUtil.goToHomePage(mContext, sign,bundle);
					}
				}, reply_name1.length()+ reply_name1_type.length() + reply.length(),reply_name1.length()+ reply_name1_type.length() + reply.length()+ reply_name2.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				//增加回复的评论的点击
				ss.setSpan(new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false); // 去掉下划线
					}

					// Logged-out users go to login; moderators and, when CAN_DELETE_MY_COMMENT is
					// "1", the reply's own author get a two-choice alert where 0 replies and 1
					// asks to confirm deletion; everyone else goes straight to replying.
					@Override
					public void onClick(View widget) {
						if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
							CommunityCommonUtil.goLogin(mContext, sign);
						} else if (CommunityRequestUtil.isManager(manageList, bean.getForum_title())) {
							MMAlert.showAlert(mContext, null,
									mContext.getResources().getStringArray(R.array.select_statu_item),
									null, new OnAlertSelectId() {
										@Override
										public void onClick(int whichButton) {
											switch (whichButton) {
											case 0:
												goCommunityPostDetail(bean.getId(), reply_name1,
														replyId, bean.getForum_title());
												break;
											case 1:
												MMAlert.showAlert(
														mContext,
														null,
														"确定删除该评论?",
														"提示",
														null,
														null,
														new MMAlert.OnDialogClick() {
															@Override
															public void onOkListener(
																	String content) {
																detelePostComment(mContext,bean.getId(), replyId);
															}

															@Override
															public void onClickPreListener(
																	EditText et) {
															}

															@Override
															public void onCancelListener(
																	EditText et) {
															}
														}, true);
												break;
											}
										}
									});
						} else if(Variable.SETTING_USER_ID.equals(user_id)){
							if (TextUtils.equals("1", CommunityConstants.CAN_DELETE_MY_COMMENT)) {
								MMAlert.showAlert(mContext, null,
										mContext.getResources().getStringArray(R.array.select_statu_item),
										null, new OnAlertSelectId() {
											@Override
											public void onClick(int whichButton) {
												switch (whichButton) {
												case 0:
													goCommunityPostDetail(bean.getId(), reply_name1,
															replyId, bean.getForum_title());
													break;
												case 1:
													MMAlert.showAlert(
															mContext,
															null,
															"确定删除该评论?",
															"提示",
															null,
															null,
															new MMAlert.OnDialogClick() {
																@Override
																public void onOkListener(
																		String content) {
																	detelePostComment(mContext,bean.getId(), replyId);
																}

																@Override
																public void onClickPreListener(
																		EditText et) {
																}

																@Override
																public void onCancelListener(
																		EditText et) {
																}
															}, true);
													break;
												}
											}
										});
							}else {
								goCommunityPostDetail(bean.getId(),reply_name1,replyId,bean.getForum_title());
							}
						}else{
							goCommunityPostDetail(bean.getId(),reply_name1,replyId,bean.getForum_title());
						}	
						
					}
				}, reply_name1.length() + reply_name1_type.length() + reply.length() + reply_name2.length(),ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Both names are blue and the ": " plus content is dark grey, using the same
				// boundaries as the click spans.
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00abf0")), 0,reply_name1.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00abf0")),reply_name1.length() + reply_name1_type.length()+ reply.length(),reply_name1.length() + reply_name1_type.length()+ reply.length() + reply_name2.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(0xff333333),reply_name1.length() + reply_name1_type.length()+ reply.length() + reply_name2.length(), ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// A transparent highlight stops a tapped span from showing a coloured background;
				// LinkMovementMethod is what lets the ClickableSpans receive taps.
				replyTv.setHighlightColor(Color.TRANSPARENT);
				replyTv.setText(ss);
				replyTv.setMovementMethod(LinkMovementMethod.getInstance());
				replyLayout.addView(replyTv);
			}
			// When comment_num is above 3 a count line is appended after the replies, e.g. 12
			// shows the total 12 in the label.
			if (!TextUtils.isEmpty(bean.getComment_num())
					&& Integer.parseInt(bean.getComment_num()) > 3) {
				addMoreReplyLayout(replyLayout, bean.getComment_num());
			}
		}
	}
	/**
	 * 帖子评论删除
	 */
	public void detelePostComment(final Context mContext,String postId,String id){
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_delete_comment") + "&post_id=" + postId + "&id="
				+ id;
		DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					if (!TextUtils.isEmpty(response) && response.contains("error")) {
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							String error = JsonUtil.parseJsonBykey(obj, "error");
							String msg2 = JsonUtil.parseJsonBykey(obj, "message");

							if (error.equals("0")) {
								CustomToast.showToast(mContext, msg2,102);
							}

							Message msg = new Message();
							msg.what = 4;
							record_handler.sendMessage(msg);
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError((Activity) mContext, error);
			}
		});
	}

	// Opens post detail aimed at one reply: isClickReply with the reply's id and author name tells
	// that screen which reply is being answered.
	private void goCommunityPostDetail(String postId,String reply_name1,String replyId,String Ftitle){
		Bundle bundle = new Bundle();
		bundle.putBoolean("isshow", true);
		bundle.putString("id", postId);
		bundle.putBoolean("isFromDetailClick", true);
		bundle.putBoolean("isClickReply", true);
		bundle.putString("username", reply_name1);
		bundle.putString("Ftitle", Ftitle);
		bundle.putString("reply_id", replyId);
		Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityPostDetail", null), "", "", bundle);	
	}
	// Right-aligned 12 sp line with a 6 dp bottom gap, coloured through the HTML font tag.
	private void addMoreReplyLayout(LinearLayout replyLayout, String total) {
		TextView tv = Util.getNewTextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT),(LinearLayout.LayoutParams.WRAP_CONTENT));
		params.setMargins(0, 0, 0, Util.toDip(6));
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.RIGHT);
		tv.setTextSize(12);
		tv.setText(Html.fromHtml("<font color=\"#0aa1df\">查看全部"+ total + "条回复</font>"));
		replyLayout.addView(tv);
	}
	// Builds the operation popup for one comment, shows it beside the anchor, syncs the like icon
	// from the local database and attaches the like, reply, manage, delete and report handlers to
	// this comment.
	private void initOperatePop(final CommunityCommentBean bean,View view){
		final PopupWindow itemOperatePop;
		View itemPop = mInflater.inflate(
				R.layout.community_note_detail_item_operate, null);
		LinearLayout operatlayout = (LinearLayout) itemPop
				.findViewById(R.id.item_operate_layout);
		operatlayout.setAlpha(249);

		LinearLayout reportlayout = (LinearLayout) itemPop
				.findViewById(R.id.item_report_layout);
		LinearLayout faverlayout = (LinearLayout) itemPop
				.findViewById(R.id.item_faver_layout);
		LinearLayout replylayout = (LinearLayout) itemPop
				.findViewById(R.id.item_reply_layout);
		LinearLayout setLayout = (LinearLayout) itemPop
				.findViewById(R.id.item_set_layout);
		LinearLayout delLayout = (LinearLayout) itemPop
				.findViewById(R.id.item_del_layout);
		View view1 = itemPop.findViewById(R.id.view1);
		View view2 = itemPop.findViewById(R.id.view2);
		ImageView imgtop = (ImageView) itemPop.findViewById(R.id.communitynote_item_pop_img);
		ImageView imgbom = (ImageView) itemPop.findViewById(R.id.communitynote_item_pop_img2);
		// Which management rows and separators are visible is decided by the moderator list, the
		// forum title and the commenter id.
		CommunityRequestUtil.showVisibility(manageList, bean.getForum_title(),bean.getUserid(), setLayout,delLayout, view1, view2);
		// 是否被赞
		ImageView item_faver = (ImageView) itemPop.findViewById(R.id.item_faver);
		// 100 dp wide; the transparent background with outside touch and focus enabled lets a tap
		// outside close the popup.
		itemOperatePop = new PopupWindow(itemPop, Util.toDip(100), ViewGroup.LayoutParams.WRAP_CONTENT);
		itemOperatePop.setContentView(itemPop);
		itemOperatePop.setOutsideTouchable(true);
		itemOperatePop.setBackgroundDrawable(new ColorDrawable(0));
		itemOperatePop.setFocusable(true);
		itemOperatePop.setAnimationStyle(R.style.popAnimationFade);

		// 显示pop
		int emptyHeight = Variable.HEIGHT - Util.dip2px(80);

		if (itemOperatePop != null && itemOperatePop.isShowing()) {
			itemOperatePop.dismiss();
		} else {
			// 根据位置编辑pop
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// The owner or a moderator sees extra rows, so 170 dp is reserved instead of 130 dp.
			int popHeight;
			if (Variable.SETTING_USER_ID.equals(bean.getUserid())
					|| CommunityRequestUtil.isManager(manageList, bean.getForum_title())) {
				popHeight = Util.dip2px(170);
			} else {
				popHeight = Util.dip2px(130);
			}

			// If the popup would pass the limit it is shown above the anchor with the arrow image
			// flipped, otherwise 20 dp below the anchor top; in both cases it starts at the
			// anchor's right edge. Example at density 3 on a 1920 px screen: limit 1680, owner
			// height 510, anchor y 1300 gives 1810, so it is placed at y 790.
			if (location[1] + popHeight > emptyHeight) {
				Util.setVisibility(imgtop, View.GONE);
				Util.setVisibility(imgbom, View.VISIBLE);
				handleImg(imgbom);
				// 置于底部
				itemOperatePop.showAtLocation(view,	Gravity.TOP,view.getWidth() + location[0],	location[1] - popHeight);
			} else { // 置于顶部
				itemOperatePop.showAtLocation(view,	Gravity.NO_GRAVITY,view.getWidth() + location[0], location[1] + Util.dip2px(20));
				Util.setVisibility(imgtop, View.VISIBLE);
				Util.setVisibility(imgbom, View.GONE);
			}
		}
        //是否点赞的情况
		ArrayList<LikeBean> praiseNum = LikeDbUtil.getFooterLikeDate(fdb,	Variable.SETTING_USER_ID, bean.getId());
		if (praiseNum != null && praiseNum.size() > 0) {// 被点赞了
			ThemeUtil.setImageResource(mContext, item_faver,R.drawable.community_note_detail_like_active);
			isLike = true;
		} else {
			ThemeUtil.setImageResource(mContext, item_faver,R.drawable.post_detail_like_content_seletor);
			isLike = false;
		}
		//点赞操作
		clickLikeAction(bean,faverlayout,item_faver,itemOperatePop);
		//回复
		clickReplyAction(bean,replylayout,itemOperatePop);
		//管理设置
		clickSetAction(bean,setLayout,itemOperatePop);
		// Deleting the post asks for confirmation first, then hands the id and endpoint table to
		// CommunityRequestUtil with mode 1.
		delLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperatePop != null && itemOperatePop.isShowing()) {
					itemOperatePop.dismiss();
				}
				MMAlert.showAlert(mContext, null, "确定删除该帖子?","提示", null, null,new MMAlert.OnDialogClick() {
							@Override
							public void onOkListener(String content) {
								CommunityRequestUtil.detelePostAction(mContext,	api_data, bean.getId(), 1);
							}
							@Override
							public void onClickPreListener(EditText et) {
							}

							@Override
							public void onCancelListener(EditText et) {

							}
						}, true);

			}
		});
		// The report screen gets the forum title, the comment title and id, and is opened through
		// LoginUtil.goLoginGo2.
		reportlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperatePop != null && itemOperatePop.isShowing()) {
					itemOperatePop.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("forum", bean.getForum_title());
				bundle.putString("content", bean.getTitle());
				bundle.putString("id", bean.getId());
				LoginUtil.goLoginGo2(mContext, sign, "CommunitySubmitReport",bundle);
			}
		});
	}
    /**
     * 处理图片
     */
	private void handleImg(ImageView imgbom) {
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.community_note_item_pop_img);
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(bitmap2);// 画布
		Matrix matrix = new Matrix();// 矩阵
		matrix.setRotate(180, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(bitmap, matrix, paint);
		imgbom.setImageBitmap(bitmap2);
	}
	
	// Opens the manage screen with the comment's id, author, forum, status and name, plus
	// isDeleteReplyPost 1.
	private void clickSetAction(final CommunityCommentBean bean,LinearLayout setLayout,final PopupWindow itemOperatePop){
		setLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperatePop != null && itemOperatePop.isShowing()) {
					itemOperatePop.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getId());
				bundle.putString("userId", bean.getUserid());
				bundle.putString("forum_id", bean.getForum_id());
				bundle.putString("status", bean.getStatus());
				bundle.putInt("isDeleteReplyPost", 1);
				bundle.putString("username", bean.getUsername());
				LoginUtil.goLoginGo2(mContext, sign,"CommunityManage", bundle);

			}
		});
	}
	
	// Without a token the user is sent to login. Otherwise isLike chooses the path: the local
	// record is removed or saved, the icon and isLike are updated, then the matching request is
	// sent; a failure in the local step only shows a toast and skips the request.
	private void clickLikeAction(final CommunityCommentBean bean,LinearLayout faverlayout,final ImageView item_faver,final PopupWindow itemOperatePop){
		faverlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperatePop != null && itemOperatePop.isShowing()) {
					itemOperatePop.dismiss();
				}
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					CommunityCommonUtil.goLogin(mContext, sign);
				}else{
					if (isLike) {
						try {
							LikeDbUtil.deleteLikeDate(fdb,	Variable.SETTING_USER_ID, bean.getId());// 删除
							ThemeUtil.setImageResource(mContext, item_faver,R.drawable.post_detail_like_content_seletor);
							isLike = false;
							cancleLikeAction(bean.getId());
						} catch (Exception e) {
							CustomToast.showToast(mContext,	"取消喜欢失败", 0);
						}
					} else {
						try {
							LikeDbUtil.saveSupportDate(fdb, sign, bean.getId(),Variable.SETTING_USER_ID);
							ThemeUtil.setImageResource(mContext, item_faver,R.drawable.community_note_detail_like_active);
							isLike = true;
							clickLikeFromNet(bean.getId());
						} catch (Exception e) {
							CustomToast.showToast(mContext, "点击喜欢失败", 0);
						}
					}
				}
			}
		});
	}
	// Same praise endpoint as a like with op=del appended; the toast appears for any non-empty
	// response without "ErrorCode".
	private void cancleLikeAction(String id) {
		final String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id=" + id + "&op=del";
		DataRequestUtil.getInstance(mContext).request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							if (!response.contains("ErrorCode")) {
								CustomToast.showToast(mContext, "取消点赞", 102);
							}
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						ValidateHelper.showFailureError((Activity) mContext, error);
					}
				});
	}
	// Like request for one comment id; success is judged only by the absence of "ErrorCode" in a
	// non-empty response.
	private void clickLikeFromNet(String id){
		final String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id=" + id;
		DataRequestUtil.getInstance(mContext).request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							if (!response.contains("ErrorCode")) {
								CustomToast.showToast(mContext, "点赞成功", 102);
							}
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						ValidateHelper.showFailureError((Activity) mContext, error);
					}
				});
	}
	// Opens post detail for the comment itself, without reply_id or isClickReply, unlike
	// goCommunityPostDetail.
	private void clickReplyAction(final CommunityCommentBean bean, LinearLayout replyLayout,final PopupWindow itemOperatePop) {
		replyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemOperatePop != null && itemOperatePop.isShowing()) {
					itemOperatePop.dismiss();
				}
				Bundle bundle = new Bundle();
				bundle.putString("id", bean.getId());
				bundle.putString("Ftitle", bean.getForum_title());
				bundle.putBoolean("isshow", true);
				bundle.putBoolean("isFromDetailClick", true);
				LoginUtil.goLoginGo2(mContext, sign,"CommunityPostDetail",bundle);
			}
		});
	}

	// Holds the views found once when a row is inflated; stored as the row's tag and reused on
	// every later bind of that view.
	public class ViewHolder {
		TextView detail_tv_where;
		RelativeLayout detail_layout;
		RelativeLayout detial_content_layout;
		RelativeLayout detial_content_top;
		LinearLayout detial_content_top_layout;
		TextView detail_tv_username;
		TextView detail_tv_time;
		TextView detail_user_type;
		ImageView detail_right_menu;
		TextView detail_tv_main;
		View detial_content_divider; // 分割线
		View detial_content_divider2; // 分割线
		LinearLayout post_content_liearlayout;
		RelativeLayout operateLayout; // 操作
		LinearLayout mPicsLayout;
		CircleImageView detail_head_img;
		LinearLayout mVideoLayout;// video
		LinearLayout mAudioLayout;//audio
		// video
		ImageView video_item_iv;
		FrameLayout video_item_iv_fl;

	}
}
