/*
 * Fills the rows of a comment list on a post or event detail screen. Each row is built from an
 * EventCommentBean and shows the avatar, name, time, text, pictures, audio clips or a video
 * thumbnail, and reply lines that addAllReply builds as SpannableStrings with tappable ranges.
 * Audio play state is kept in the states list, indexed by row position, which setStatue must fill
 * before any row can animate or play. playAudio changes those entries and posts message codes to
 * record_handler, which the owning screen handles. The row's operate button opens a PopupWindow
 * whose like, reply, manage, delete and report actions use the local like database and request
 * URLs built from api_data.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.EventAudioPlayBean;
import com.zenbefen.android.factory.bean.EventBBSBean;
import com.zenbefen.android.factory.bean.EventCommentBean;
import com.zenbefen.android.factory.bean.EventReplyBean;
import com.zenbefen.android.factory.bean.EventVideoBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.EventCommonUtil;
import com.zenbefen.android.factory.util.EventRequestUtil;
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
import com.zenbefen.android.factory.widget.MMAlert.OnDialogClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ShowToast", "InflateParams" })
public class EventDetailCommentAdapter extends DataListAdapter {
	// Backing rows for getCount, getItem and getView. They change only through clearData and
	// appendData, and each of those refreshes the list.
	private List<EventCommentBean> list = new ArrayList<EventCommentBean>();
	// Looked up once in the constructor by sign. It also supplies the card background colour used
	// in getView.
	private Map<String, String> module_data;
	// Parsed from the "api" entry of module_data, or null when there is no module data. The delete
	// and praise request URLs are built from it.
	private Map<String, String> api_data;

	private LayoutInflater mInflater;
	private Context mContext;
	private String sign;
	// A single flag for the whole adapter. initOperatePop sets it from the like database each time
	// a popup opens, and the like handler reads and flips it, so it always refers to the most
	// recently opened popup's comment.
	private boolean isLike = false;
	private FinalDb fdb;
	// Receives the message codes 0 to 4 that resetState, playAudio and detelePostComment send.
	// What each code means is decided by the owner of the handler.
	private Handler record_handler;
	// Holds one play-state entry per row position, appended by setStatue. A row whose position is
	// at or beyond its size gets no audio bean, so it never animates and ignores play taps.
	private ArrayList<EventAudioPlayBean> states=new ArrayList<EventAudioPlayBean>();
	// The last position passed to playAudio that had a state entry. It stays -1 until the first
	// such call.
	private int play_position=-1;
	// Derived from api_data. While it is empty, the post detail, reply, report and manage
	// navigations all do nothing.
	private String communitySign = "";
	// Set through setManager. It is passed with a forum title to EventRequestUtil to decide
	// manager-only choices, and may still be null if setManager was never called.
	private ArrayList<EventBBSBean> manageList;

	// Configuration is read once here. communitySign is computed from api_data, so both depend on
	// the module data that exists at construction time.
	public EventDetailCommentAdapter(Context mContext, String sign,FinalDb fdb,
			Handler record_handler) {
		this.mContext = mContext;
		this.sign = sign;

		this.mInflater = LayoutInflater.from(mContext);
		module_data = ConfigureUtils.getModuleData(sign);
		api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
		communitySign = EventConstants.getCommunitySign(api_data);
		this.fdb = fdb;
		this.record_handler = record_handler;
	}

	/**
	 * 重置状态
	 */
	public void resetState(){
		// Clears only the first entry found playing, then stops because of the break. It sends
		// what=3 with arg1 set to that index; for example, states [false, true, false] sends
		// arg1=1. The list is refreshed whenever states is non-empty, even when nothing was
		// playing.
		if (states!=null && states.size()>0) {
			for (int i = 0,size=states.size(); i < size; i++) {
				if (states.get(i).isPlay_state()) {
					states.get(i).setPlay_state(false);
					Message msg =new Message();
					msg.what=3;
					msg.arg1=i;
					record_handler.sendMessage(msg);
					break;
				}
			}
			notifyDataSetChanged();
		}

	}
	// Stores the reference without refreshing the list. Popups and reply taps that happen later
	// read it.
	public void setManager(ArrayList<EventBBSBean> manageList) {
		this.manageList = manageList;

	}

	/**
	 * 初始化状态
	 * @param alist
	 */
	public void setStatue(ArrayList<EventCommentBean> alist){
		// Appends one not-playing entry per item and never clears older entries. Positions stay
		// aligned with list only if this is called with the same batches, in the same order, as
		// appendData; two pages of 10 give entries 0 to 19.
		for (int i = 0,size=alist.size(); i <size; i++) {
			EventAudioPlayBean bean=new EventAudioPlayBean();
			bean.setPlay_state(false);
			states.add(bean);
		}
	}

	// Clears the flag at position, which must be below states.size() or the call throws. It does
	// not change play_position.
	public void setPlayState(int position){
		states.get(position).setPlay_state(false);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position throws from the underlying ArrayList.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with a comment when the list is cleared and
		// refilled.
		return position;
	}

	@Override
	public void clearData() {
		list.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public void appendData(ArrayList data) {
		// The raw list must hold EventCommentBean elements; getView casts each element it reads
		// and would fail on any other type.
		list.addAll(data);
		this.notifyDataSetChanged();
	}

	// Caches the child views of one row. It is stored as the row's tag, so recycled rows skip the
	// findViewById lookups.
	public class ViewHolder {
		RelativeLayout detail_layout;
		CircleImageView detail_head_img;
		RelativeLayout detial_content_layout;
		RelativeLayout detial_content_top;
		LinearLayout detial_content_top_layout;
		TextView detail_tv_username;
		TextView detail_user_type;
		TextView detail_tv_time;
		TextView detail_tv_where;
		ImageView detail_right_menu;
		TextView detail_tv_main;
		View detial_content_divider;
		View detial_content_bottom_divider;
		LinearLayout post_content_liearlayout;
		View detial_content_divider2;

		RelativeLayout operateLayout;

		LinearLayout mPicsLayout;
		LinearLayout mVideoLayout;
		LinearLayout mAudioLayout;
		ImageView video_item_iv;
		FrameLayout video_item_iv_fl;

	}

	@SuppressLint("UseSparseArrays")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated only when the list has no recycled view to offer. The user type
		// label is hidden once here and never shown again by getView.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.event_detail_comment_item_layout, null);
			holder.detail_layout = (RelativeLayout) convertView
					.findViewById(R.id.detail_comment_layout);
			holder.detail_head_img = (CircleImageView) convertView
					.findViewById(R.id.detail_comment_head_img);
			holder.detial_content_layout = (RelativeLayout) convertView
					.findViewById(R.id.detial_content_layout);
			holder.detial_content_top = (RelativeLayout) convertView
					.findViewById(R.id.detial_content_top);
			holder.detial_content_top_layout = (LinearLayout) convertView
					.findViewById(R.id.detial_content_top_layout);
			holder.detail_tv_username = (TextView) convertView
					.findViewById(R.id.detail_comment_tv_username);
			holder.detail_user_type = (TextView) convertView
					.findViewById(R.id.detail_comment_user_type);
			Util.setVisibility(holder.detail_user_type, View.GONE);
			holder.detail_tv_time = (TextView) convertView
					.findViewById(R.id.detail_comment_tv_time);
			holder.detail_right_menu = (ImageView) convertView
					.findViewById(R.id.detail_comment_right_menu);
			holder.detail_tv_main = (TextView) convertView
					.findViewById(R.id.detail_comment_tv_main);
			holder.detial_content_divider = convertView
					.findViewById(R.id.detial_content_divider);

			// 内容下边的分割线
			holder.detial_content_divider2 = convertView
					.findViewById(R.id.detial_content_divider2);
			holder.post_content_liearlayout = (LinearLayout) convertView
					.findViewById(R.id.post_content_liearlayout);

			holder.operateLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_operate);

			holder.mPicsLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_comment_pic_layout);

			holder.mVideoLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_comment_video_layout);
			holder.mAudioLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_comment_audio_layout);
			holder.video_item_iv = (ImageView) convertView
					.findViewById(R.id.event_video_item_iv);
			holder.video_item_iv_fl = (FrameLayout) convertView
					.findViewById(R.id.event_item_iv_fl);
			holder.detial_content_bottom_divider = convertView
					.findViewById(R.id.detial_content_bottom_divider);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This divider shows under every row except the last. In a five-row list, positions 0 to 3
		// show it and position 4 hides it.
		if (getCount() ==0 || position != getCount() - 1) {
			// 显示分割线
			Util.setVisibility(holder.detial_content_divider2, View.VISIBLE);
		} else {
			// 隐藏分割线
			Util.setVisibility(holder.detial_content_divider2, View.GONE);
		}

		int card_horizontal_space = 0;
		int card_vertical_space = 0;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		if (card_horizontal_space > 0 || card_vertical_space > 0) {
			lp.setMargins(Util.parseSize320(card_horizontal_space), Util.parseSize320(card_vertical_space),
					Util.parseSize320(card_horizontal_space), 0);
			holder.detail_layout.setLayoutParams(lp);
		}

		if (position == 0 && card_vertical_space > 0) {
			lp.setMargins(card_horizontal_space, 0, card_horizontal_space, 0);
			holder.detail_layout.setLayoutParams(lp);
		}

		// The bottom divider is the reverse of divider2: only the last row shows it.
		if (position == getCount() - 1) {
			Util.setVisibility(holder.detial_content_bottom_divider, View.VISIBLE);
		} else {
			Util.setVisibility(holder.detial_content_bottom_divider, View.GONE);
		}
		// The card colour comes from the module's attrs/card_color setting, with white as the
		// fallback.
		holder.detail_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));

		final EventCommentBean bean = list.get(position);

		// The avatar is a square whose side is 10% of Variable.WIDTH. At a width of 1080 that is
		// 108 px, used both for the view size and for the image load size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (Variable.WIDTH * 0.1),
				(int) (Variable.WIDTH * 0.1));
		holder.detail_head_img.setLayoutParams(params);
		EventCommonUtil.loadImage(mContext, bean.getAvatar(), holder.detail_head_img,
				(int) (Variable.WIDTH * 0.1), (int) (Variable.WIDTH * 0.1), R.drawable.event_default_user_2x);
		// The trailing space separates the name from the badge drawable. The badge is added at
		// half its intrinsic size only when the comment's userid equals its ouser_id. getOuser_id
		// must be non-null or the equals call throws.
		String userName = bean.getUsername() + " ";
		if (bean.getOuser_id().equals(bean.getUserid())) {
			Drawable lz = mContext.getResources().getDrawable(
					R.drawable.event_reply_lz);
			lz.setBounds(0, 0, lz.getIntrinsicWidth() / 2,
					lz.getIntrinsicHeight() / 2);
			SpannableString sbs = SpannableStringUtil.addDrawable(mContext,
					userName, userName.length(), lz);
			holder.detail_tv_username.setText(sbs);
		} else {
			holder.detail_tv_username.setText(userName);
		}
		// create_time is read as seconds and multiplied by 1000 for milliseconds; "1500000000"
		// becomes 1500000000000. A non-numeric value throws NumberFormatException, which nothing
		// here catches.
		if(!TextUtils.isEmpty(bean.getCreate_time())){
			holder.detail_tv_time.setText(DataConvertUtil.getRefrshTime(
					Long.parseLong(bean.getCreate_time()) * 1000, "yyyy-MM-dd"));
		}


		if (!TextUtils.isEmpty(bean.getContent())) {
			Util.setVisibility(holder.detail_tv_main, View.VISIBLE);
			holder.detail_tv_main.setText(bean.getContent());
		}else{
			Util.setVisibility(holder.detail_tv_main, View.GONE);
		}

		ArrayList<ImageData> pics = bean.getPicList();
		// Old thumbnails are removed first because the row may be recycled. The available width is
		// WIDTH minus the avatar width minus 32dp; at 1080 px and density 3 that is 1080 − 108 −
		// 96 = 876.
		if (pics != null && pics.size() > 0) {
			Util.setVisibility(holder.mPicsLayout, View.VISIBLE);
			holder.mPicsLayout.removeAllViews();
			EventCommonUtil.setImgView(pics, Variable.WIDTH
					- (int) (Variable.WIDTH * 0.1) - Util.dip2px(32), mContext,
					sign, holder.mPicsLayout);
		}else{
			Util.setVisibility(holder.mPicsLayout, View.GONE);
		}
		final EventAudioPlayBean audiobean;
		// The bounds check keeps rows that setStatue has not covered from throwing. Those rows get
		// a null bean instead.
		if (states.size()>position) {
			audiobean=states.get(position);
		}else{
			audiobean=null;
		}

		ArrayList<EventVideoBean> videoList = bean.getVideoList();
		// The audio container is emptied once before the loop. Each entry then either adds an
		// audio view or fills the single video frame. Audio entries set the audio container
		// visible and video entries set it gone, so the last entry decides whether it shows.
		if (videoList != null && videoList.size() > 0) {
			holder.mAudioLayout.removeAllViews();
			Util.setVisibility(holder.mVideoLayout, View.GONE);
			for (int i = 0; i < videoList.size(); i++) {
				final EventVideoBean vbean = videoList.get(i);
				if(!TextUtils.isEmpty(vbean.getIs_audio()) && "1".equals(vbean.getIs_audio())){
					Util.setVisibility(holder.mAudioLayout, View.VISIBLE);
					// Audio entries without a source add no view, although the container is still
					// made visible.
					if (!TextUtils.isEmpty(vbean.getSource())) {
						View audioView=LayoutInflater.from(mContext).inflate(R.layout.community_audio_layout, null);
						RelativeLayout audioLayout=(RelativeLayout) audioView.findViewById(R.id.community_audio_layout);
						final ImageView audioImg=(ImageView) audioView.findViewById(R.id.community_audio_btn);
						TextView audioTime=(TextView) audioView.findViewById(R.id.community_audio_time);

						// Each clip view is given a fixed size of 120 by 30 dip.
						RelativeLayout.LayoutParams pm=new RelativeLayout.LayoutParams(Util.toDip(120),Util.toDip(30));
						audioLayout.setLayoutParams(pm);
						// Every clip in a row shares the row's single state entry, so all of them
						// animate together when that row is playing.
						if (audiobean!=null&&audiobean.isPlay_state()) {
							startAnim(audioImg);
						}else{
							ThemeUtil.setImageResource(mContext, audioImg, R.drawable.audio_player_icon);
						}

						audioView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The row position is passed, not the clip index, because play
								// state is tracked per row.
								playAudio(vbean,v,position);
							}
						});

						if (!TextUtils.isEmpty(vbean.getTime())) {
							try {
								// The duration is parsed as seconds and rounded; "12.6" becomes 13
								// before being formatted by getAudioTime. A parse failure leaves
								// the label empty.
								String vtime=EventCommonUtil.getAudioTime(Math.round(Double.parseDouble(vbean.getTime())));
								audioTime.setText(vtime);
							} catch (Exception e) {
								e.printStackTrace();
								audioTime.setText("");
							}
						}
						holder.mAudioLayout.addView(audioView);
					}
				}else{
					Util.setVisibility(holder.mAudioLayout, View.GONE);
					// The video uses the same width as the pictures. Its height keeps the
					// thumbnail's aspect ratio: 876 × 360 / 640 = 492 in integer arithmetic. With
					// no thumbnail size it falls back to 16:9, which also gives 492 for 876.
					int videoWidth = Variable.WIDTH
							- (int) (Variable.WIDTH * 0.1) - Util.dip2px(32);
					int h = vbean.getVideoImg() != null ? vbean.getVideoImg().getHeight() : 0;
					int w = vbean.getVideoImg() != null ? vbean.getVideoImg().getWidth() : 0;
					int videoHeight;
					if (h > 0 && w > 0) {
						videoHeight = videoWidth * h / w;
					} else {
						videoHeight = videoWidth * 9 / 16;
					}

					// A row has only one video frame, so with several video entries each one
					// overwrites the size, image and tap target. The last video entry is the one
					// that shows.
					holder.video_item_iv_fl.getLayoutParams().width = videoWidth;
					holder.video_item_iv_fl.getLayoutParams().height = videoHeight;
					EventCommonUtil.loadImage(mContext, vbean.getVideoImg(),
							holder.video_item_iv, videoWidth, videoHeight, 0);
					Util.setVisibility(holder.mVideoLayout, View.VISIBLE);
					holder.video_item_iv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View paramView) {
							// The ratio extras are sent only when a thumbnail exists; they are the
							// image's width and height as strings.
							Bundle bundle = new Bundle();
							bundle.putString("url", vbean.getSource());
							ImageData videoImg = vbean.getVideoImg();
							if (videoImg != null) {
								bundle.putString("ratio_width",
										"" + videoImg.getWidth());
								bundle.putString("ratio_height",
										"" + videoImg.getHeight());
							}
							Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null),
									"", "", bundle);
						}
					});
				}
			}
		} else {
			Util.setVisibility(holder.mAudioLayout, View.GONE);
			Util.setVisibility(holder.mVideoLayout, View.GONE);
		}

		// 内容列表条目操作菜单
		holder.operateLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// The tapped operate view becomes the anchor for the popup's position.
				initOperatePop(bean, paramView);
			}
		});

		// 回复内容
		if (bean.getReplyList() != null && bean.getReplyList().size() > 0) {
			// Reply views from a recycled row are removed before the new ones are added. The
			// divider above the replies is shown only when at least one reply exists.
			holder.post_content_liearlayout.removeAllViews();
			Util.setVisibility(holder.post_content_liearlayout, View.VISIBLE);
			Util.setVisibility(holder.detial_content_divider, View.VISIBLE);
			addAllReply(holder.post_content_liearlayout, bean);

		} else {
			Util.setVisibility(holder.post_content_liearlayout, View.GONE);
			Util.setVisibility(holder.detial_content_divider, View.GONE);
		}

		holder.detail_head_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the avatar opens the comment author's home page.
				Bundle bundle = new Bundle();
				bundle.putString("user_id", bean.getUserid());
				EventCommonUtil.goToHomePage(mContext, sign, bundle);
			}
		});

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the row opens the post detail only when a community module is
				// configured.
				if (!TextUtils.isEmpty(communitySign)) {
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					bundle.putBoolean("isshow", true);
					bundle.putString("Ftitle", bean.getForum_title());
					Go2Util.goTo(
							mContext,
							Go2Util.join(communitySign,
									"CommunityPostDetail", null), "",
							"", bundle);
				}
			}
		});

		return convertView;
	}
	/**
	 * 启动动画
	 * @param img
	 */
	public void startAnim(ImageView img){
		// Builds a new looping animation on every call: three frames of 500 ms each, so a full
		// cycle takes 1.5 s. It keeps running until the image is replaced, for example when
		// getView draws the row as not playing.
		AnimationDrawable animation = new AnimationDrawable();
		int[] res={R.drawable.audio_player_one_icon,R.drawable.audio_player_two_icon,R.drawable.audio_player_three_icon};
		for (int i = 0; i < res.length; i++) {
			animation.addFrame(mContext.getResources().getDrawable(
					res[i]), 500);
		}
		animation.setOneShot(false);
		img.setImageDrawable(animation);
		animation.start();
	}

	/**
	 * 播放音乐
	 */
	private void playAudio(EventVideoBean vbean,View view,int position) {

		final  EventAudioPlayBean audiobean;
		if (states.size()>position) {
			audiobean=states.get(position);
		}else{
			audiobean=null;
		}

		// Positions without a state entry are ignored, and the list is not refreshed for them.
		if (audiobean!=null) {
			// A second tap on a playing row stops it by sending empty message 2. play_position is
			// still set to this row below.
			if (audiobean.isPlay_state()) {
				audiobean.setPlay_state(false);
				record_handler.sendEmptyMessage(2);
			}else{
				// AudioService is started with state "pause" and mode "live" before the handler is
				// told to play.
				audiobean.setPlay_state(true);
				Intent intent=new Intent(mContext, AudioService.class);
				intent.putExtra("state", "pause");
				intent.putExtra("mode","live");
				mContext.startService(intent);

				// When a different row was last used, that row's entry is cleared and what=0 is
				// sent; otherwise what=1 is sent. Both carry the source and the position. For
				// example, playing row 2 and then row 5 clears states[2] and sends what 0 with
				// arg1 5. The first play ever sends what 1.
				if (play_position!=position && play_position>-1) {
					states.get(play_position).setPlay_state(false);
					Message msg =new Message();
					msg.what=0;
					msg.obj=vbean.getSource();
					msg.arg1=position;
					record_handler.sendMessage(msg);
				}else{
					Message msg =new Message();
					msg.what=1;
					msg.obj=vbean.getSource();
					msg.arg1=position;
					record_handler.sendMessage(msg);
				}
			}
			// The refresh is needed so that rows redraw their icons as animating or idle.
			play_position=position;
			notifyDataSetChanged();
		}
	}

	/***** 内容回复 *******/
	private void addAllReply(LinearLayout replyLayout, final EventCommentBean bean) {
		final ArrayList<EventReplyBean> replyList = bean.getReplyList();
		if (replyList == null || replyList.size() < 1) {
			return;
		}
		// Each reply becomes its own TextView with a 4dip bottom margin.
		for (int i = 0; i < replyList.size(); i++) {
			final TextView replyTv = Util.getNewTextView(mContext);
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0,
					Util.toDip(4));
			replyTv.setLayoutParams(params);

			// The text is built as name1 + label + reply word + name2 + ": " + content, and every
			// span range below comes from these lengths. With "Ann", the four-character label, the
			// two-character reply word and "Bo", the spans are 0–3 for the name, 3–7 for the
			// badge, 9–11 for the second name and 11 to the end for the content.
			final String reply_name1 = replyList.get(i).getUsername();
			final String reply_name2 = replyList.get(i).getReply_uname();
			final String reply_id = replyList.get(i).getReply_uid();
			final String user_id = replyList.get(i).getUserid();
			final String replyId = replyList.get(i).getId();
			String reply = "";
			String reply_name1_type = "";
			// The reply word is added only when there is a second user name, that is, when the
			// reply answers someone.
			if (!TextUtils.isEmpty(reply_name2)) {
				reply = "回复";
			}
			// The label is added when the reply's author equals the comment's ouser_id.
			if (bean.getOuser_id().equals(user_id)) {
				reply_name1_type = " 楼主 ";
			}
			String content = replyList.get(i).getContent();
			final SpannableString ss = new SpannableString(reply_name1 + reply_name1_type
					+ reply + reply_name2 + ": " + content);

			// The first span opens the reply author's home page; updateDrawState removes the
			// underline that ClickableSpan normally draws.
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false); // 去掉下划线
				}

				@Override
				public void onClick(View widget) {
					Bundle bundle = new Bundle();
					bundle.putString("user_id", user_id);
					EventCommonUtil.goToHomePage(mContext, sign, bundle);
				}
			}, 0, (reply_name1).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The label characters are drawn as the badge image at half its intrinsic size.
			Drawable lz = mContext.getResources().getDrawable(
					R.drawable.event_reply_lz);
			lz.setBounds(0, 0, lz.getIntrinsicWidth() / 2,
					lz.getIntrinsicHeight() / 2);
			ImageSpan lzImg = new ImageSpan(lz, ImageSpan.ALIGN_BASELINE);
			ss.setSpan(lzImg, (reply_name1).length(), (reply_name1).length()+reply_name1_type.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// The second span covers only the second name and opens the home page for reply_uid.
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false); // 去掉下划线
				}

				@Override
				public void onClick(View widget) {
					Bundle bundle = new Bundle();
					bundle.putString("user_id", reply_id);
					EventCommonUtil.goToHomePage(mContext, sign, bundle);
				}
			}, (reply_name1).length()+reply_name1_type.length()
					+ reply.length(),
					(reply_name1).length() +reply_name1_type.length()
							+ reply.length() + (reply_name2).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The third span covers ": " and the content. Without a token it sends the user to log
			// in. A forum manager gets a choice dialog, where 0 replies through the post detail
			// and 1 confirms a delete. The reply's own author gets the same dialog only when
			// CAN_DELETE_MY_COMMENT is "1". Everyone else goes straight to the post detail aimed
			// at this reply.
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false); // 去掉下划线
				}

				@Override
				public void onClick(View widget) {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						EventCommonUtil.goLogin(mContext, sign);
					} else {
							if (EventRequestUtil.isManager(manageList,bean.getForum_title())) {
								MMAlert.showAlert(mContext, null,
										mContext.getResources().getStringArray(R.array.select_statu_item),null, new OnAlertSelectId() {
										@Override
										public void onClick(int whichButton) {
											switch (whichButton) {
											case 0:
												goCommunityPostDetail(bean.getId(),reply_name1, replyId, bean.getForum_title());
												break;
											case 1:// 删除
												MMAlert.showAlert(mContext, null,
														"确定删除该评论?",
														"提示", null, null,
														new OnDialogClick() {
															@Override
															public void onOkListener(String content) {
																detelePostComment(mContext,bean.getId(), replyId);
															}

															@Override
															public void onClickPreListener(EditText et) {
															}
															@Override
															public void onCancelListener(EditText et) {
															}
														}, true);

												break;
											default:
												break;
											}
										}
									});
							} else if (Variable.SETTING_USER_ID.equals(user_id)) {
								if (TextUtils.equals("1",EventConstants.CAN_DELETE_MY_COMMENT)) {
									MMAlert.showAlert(mContext, null,
											mContext.getResources().getStringArray(R.array.select_statu_item),null, new OnAlertSelectId() {
											@Override
											public void onClick(int whichButton) {
												switch (whichButton) {
												case 0:
													goCommunityPostDetail(bean.getId(),reply_name1, replyId, bean.getForum_title());
													break;
												case 1:// 删除
													MMAlert.showAlert(mContext, null,
															"确定删除该评论?",
															"提示", null, null,
															new OnDialogClick() {
																@Override
																public void onOkListener(String content) {
																	detelePostComment(mContext,bean.getId(), replyId);
																}

																@Override
																public void onClickPreListener(EditText et) {
																}
																@Override
																public void onCancelListener(EditText et) {
																}
															}, true);

													break;
												default:
													break;
												}
											}
										});
								} else {
									goCommunityPostDetail(bean.getId(),reply_name1, replyId, bean.getForum_title());
								}
							} else {
								goCommunityPostDetail(bean.getId(),reply_name1, replyId, bean.getForum_title());
							}
					}
				}
			}, (reply_name1).length()+reply_name1_type.length()
					+ reply.length() + (reply_name2).length(),
					(ss).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The first colour is applied to both names and the second to the content range.
			// Colour spans are independent of the click spans over the same ranges.
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00abf0")), 0,
					(reply_name1).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00abf0")),
					(reply_name1).length() +reply_name1_type.length()
							+ reply.length(),
					(reply_name1).length() + reply_name1_type.length()
							+ reply.length() + (reply_name2).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(
					new ForegroundColorSpan(Color.parseColor("#333333")),
					(reply_name1).length() + reply_name1_type.length()
							+ reply.length() + (reply_name2).length(),
					(ss).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// A highlight colour of 0 stops tapped spans from flashing a background.
			// LinkMovementMethod is what delivers taps to the ClickableSpans.
			replyTv.setHighlightColor(0);
			replyTv.setText(ss);
			replyTv.setMovementMethod(LinkMovementMethod.getInstance());

			replyLayout.addView(replyTv);
		}
		// 设置回复最多页面
		if (!TextUtils.isEmpty(bean.getComment_num())
				&& Integer.parseInt(bean.getComment_num()) > 3) {
			// The "view all" footer depends only on comment_num being above 3, not on how many
			// replies are shown. For example, "7" adds a footer with 7. A non-numeric value
			// throws.
			addMoreReplyLayout(replyLayout, bean.getComment_num());
		}
	}

	/**
	 * 删除回复内容
	 * @param mContext
	 * @param postId
	 * @param id
	 */
	public void detelePostComment(final Context mContext, String postId, String id) {
		// The post and reply ids are appended to the configured URL as-is.
		String url = ConfigureUtils.getUrl(api_data,
				"bbs_post_delete_comment");
		url += "&post_id=" + postId + "&id=" + id;
		DataRequestUtil.getInstance(mContext).request(url,
				new SuccessResponseListener() {

					@Override
					public void successResponse(String response) {
						// A toast appears only when the parsed error equals "0". Message 4 is sent
						// whenever the response parses, and nothing is removed from list here.
						if (ValidateHelper.isHogeValidData(mContext,
								response)) {
							if (!TextUtils.isEmpty(response)
									&& response.contains("error")) {
								try {
									JSONObject obj = new JSONObject(
											response);
									String error = JsonUtil
											.parseJsonBykey(obj, "error");
									String msg2 = JsonUtil
											.parseJsonBykey(obj, "message");

									if (error.equals("0")) {
										CustomToast.showToast(
												mContext, msg2,
												102);
									}
									Message msg =new Message();
									msg.what=4;
									record_handler.sendMessage(msg);
									notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, new ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						// The context must be an Activity or this cast throws.
						ValidateHelper
								.showFailureError((Activity) mContext, error);
					}
				});
	}

	// Opens the post detail with flags and a reply target so that it starts a reply to
	// reply_name1. It does nothing when communitySign is empty.
	private void goCommunityPostDetail(String postId, String reply_name1, String replyId,String Ftitle) {
		if (!TextUtils.isEmpty(communitySign)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isshow", true);
			bundle.putString("id", postId);
			bundle.putBoolean("isFromDetailClick", true);
			bundle.putBoolean("isClickReply", true);
			bundle.putString("username", reply_name1);
			bundle.putString("Ftitle", Ftitle);
			bundle.putString("reply_id", replyId);
			Go2Util.goTo(mContext, Go2Util.join(communitySign,"CommunityPostDetail", null), "", "",bundle);
		}
	}

	/***** 加载更多回复布局 ******/
	private void addMoreReplyLayout(LinearLayout replyLayout, String total) {
		// Adds a right-aligned, 12sp line whose HTML font tag colours the text that includes the
		// total.
		TextView tv = Util.getNewTextView(mContext);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0,
				Util.toDip(6));
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.RIGHT);
		tv.setTextSize(12);
		tv.setText(Html.fromHtml("<font color=\"#0aa1df\">查看全部" + total
				+ "条回复</font>"));
		replyLayout.addView(tv);
	}

	@SuppressLint("NewApi")
	private void initOperatePop(final EventCommentBean bean, View view) {
		View itemPop = mInflater.inflate(R.layout.event_note_detail_item_operate, null);
		LinearLayout operatlayout = (LinearLayout) itemPop.findViewById(R.id.item_operate_layout);
		operatlayout.setAlpha(249);
		LinearLayout reportlayout = (LinearLayout) itemPop.findViewById(R.id.item_report_layout);
		LinearLayout faverlayout = (LinearLayout) itemPop.findViewById(R.id.item_faver_layout);
		LinearLayout replylayout = (LinearLayout) itemPop.findViewById(R.id.item_reply_layout);
		LinearLayout setLayout = (LinearLayout) itemPop.findViewById(R.id.item_set_layout);
		LinearLayout delLayout = (LinearLayout) itemPop.findViewById(R.id.item_del_layout);
		View view1 = itemPop.findViewById(R.id.view1);
		View view2 = itemPop.findViewById(R.id.view2);
		ImageView imgtop = (ImageView) itemPop.findViewById(R.id.event_detail_item_pop_img);
		ImageView imgbom = (ImageView) itemPop.findViewById(R.id.event_detail_item_pop_img2);
		// EventRequestUtil uses the manager list, the forum title and the comment's author to show
		// or hide the manage and delete entries and their separators.
		EventRequestUtil.showVisibility(manageList, bean.getForum_title(), bean.getUserid(),
				setLayout, delLayout, view1, view2);

		final ImageView item_faver = (ImageView) itemPop.findViewById(R.id.item_faver);
		// Popups are 100dip wide. Outside touch, a background drawable and focus together let taps
		// outside the popup and the back key dismiss it.
		final PopupWindow itemOperatePop = new PopupWindow(itemPop, Util.toDip(100), LayoutParams.WRAP_CONTENT);
		itemOperatePop.setContentView(itemPop);
		itemOperatePop.setOutsideTouchable(true);
		itemOperatePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		itemOperatePop.setFocusable(true);
		itemOperatePop.setAnimationStyle(R.style.popAnimationFade);
		// The usable bottom is the screen height minus 80dp. If the anchor's top plus the popup
		// height goes past it, the popup opens above the anchor with the flipped arrow. At a
		// height of 1920 and density 3, an anchor at y=1300 with a 510 px popup gives 1810 > 1680,
		// so the popup is shown at 790.
		int emptyHeight = Variable.HEIGHT - Util.dip2px(80);
		// The popup was just created, so it is never showing yet and the else branch is the one
		// that runs.
		if (itemOperatePop != null && itemOperatePop.isShowing()) {
			itemOperatePop.dismiss();
		} else {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int popHeight;
			// The author and managers see extra rows, so the popup is taller for them: 170dp
			// instead of 130dp.
			if (Variable.SETTING_USER_ID.equals(bean.getUserid()) || EventRequestUtil.isManager(manageList, bean.getForum_title())) {
				popHeight = Util.dip2px(170);
			} else {
				popHeight = Util.dip2px(130);
			}
			if (location[1] + popHeight > emptyHeight) {
				Util.setVisibility(imgtop, View.GONE);
				Util.setVisibility(imgbom, View.VISIBLE);
				handleImg(imgbom);
				itemOperatePop.showAtLocation(view, Gravity.TOP, location[0] + view.getWidth(), location[1] - popHeight);
			} else {
				itemOperatePop.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth(), location[1] + Util.dip2px(20));
				Util.setVisibility(imgtop, View.VISIBLE);
				Util.setVisibility(imgbom, View.GONE);
			}
		}

		/***  查询点赞状态 **/
		ArrayList<LikeBean> praiseNum = LikeDbUtil.getFooterLikeDate(fdb, Variable.SETTING_USER_ID, bean.getId());
		if (praiseNum != null && praiseNum.size() > 0) {
			ThemeUtil.setImageResource(mContext, item_faver,
					R.drawable.event_note_detail_like_active);
			isLike = true;
		} else {
			ThemeUtil.setImageResource(mContext, item_faver,
					R.drawable.event_detail_like_content_seletor);
			isLike = false;
		}

		clickLikeAction(bean, faverlayout, item_faver, itemOperatePop);
		clickReplyAction(bean, replylayout, itemOperatePop);
		clickSetAction(bean, setLayout, itemOperatePop);

		// After confirmation the post is deleted through EventRequestUtil with its id and the
		// value 1.
		delLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemOperatePop != null && itemOperatePop.isShowing()) {
					itemOperatePop.dismiss();
				}
				MMAlert.showAlert(mContext, null, "确定删除该帖子?", "提示", null, null, new OnDialogClick() {
					@Override
					public void onOkListener(String content) {
						EventRequestUtil.detelePostAction(mContext, api_data, bean.getId(), 1);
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

		// 举报帖子 **/
		reportlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemOperatePop != null && itemOperatePop.isShowing()) {
					itemOperatePop.dismiss();
				}
				// The report screen receives the forum title, the comment's title and its id.
				if (!TextUtils.isEmpty(communitySign)) {
					Bundle bundle = new Bundle();
					bundle.putString("forum", bean.getForum_title());
					bundle.putString("content", bean.getTitle());
					bundle.putString("id", bean.getId());
					EventCommonUtil.onSubmitAction(mContext,
							communitySign, "CommunitySubmitReport", bundle);
				}
			}
		});

	}

	private void handleImg(ImageView imgbom) {
		// Draws a copy of the arrow rotated 180° about its centre, at the same size and config, so
		// it points down when the popup sits above the anchor.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.event_note_item_pop_img);
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(bitmap2);
		Matrix matrix = new Matrix();
		matrix.setRotate(180, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(bitmap, matrix, paint);
		imgbom.setImageBitmap(bitmap2);
	}

	private void clickSetAction(final EventCommentBean bean, LinearLayout setLayout, final PopupWindow itemOperatePop) {
		// Opens the community manage screen for this comment, with isDeleteReplyPost set to 1.
		setLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemOperatePop != null && itemOperatePop.isShowing()) {
					itemOperatePop.dismiss();
				}
				if (!TextUtils.isEmpty(communitySign)) {
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					bundle.putString("userId", bean.getUserid());
					bundle.putString("forum_id", bean.getForum_id());
					bundle.putString("status", bean.getStatus());
					bundle.putInt("isDeleteReplyPost", 1);
					bundle.putString("username", bean.getUsername());
					EventCommonUtil.onSubmitAction(mContext,
							communitySign, "CommunityManage", bundle);
				}
			}
		});
	}

	/***  点赞操作 **/
	private void clickLikeAction(final EventCommentBean bean, LinearLayout faverlayout,
			final ImageView item_faver, final PopupWindow itemOperatePop) {
		// The local database and the icon change first, and the network request is sent only after
		// that. If the database call throws, a toast appears, isLike is left as it was and no
		// request is made.
		faverlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemOperatePop != null && itemOperatePop.isShowing()) {
					itemOperatePop.dismiss();
				}
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					EventCommonUtil.goLogin(mContext, sign);
				} else {
					if (isLike) {
						try {
							LikeDbUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID, bean.getId());
							ThemeUtil.setImageResource(mContext, item_faver,
									R.drawable.event_detail_like_content_seletor);
							isLike = false;
							cancleLikeAction(bean.getId());
						} catch (Exception e) {
							CustomToast.showToast(mContext, "取消喜欢失败", 0);
						}

					} else {
						try {
							LikeDbUtil.saveSupportDate(fdb, sign,
									bean.getId(),
									Variable.SETTING_USER_ID);
							ThemeUtil
									.setImageResource(
											mContext,
											item_faver,
											R.drawable.event_note_detail_like_active);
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

	private void cancleLikeAction(String id) {
		// The same praise URL with op=del removes the like. The toast appears unless the response
		// contains "ErrorCode".
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise");
		url += "&post_id=" + id + "&op=del";
		DataRequestUtil.getInstance(mContext).request(url,
				new SuccessResponseListener() {

					@Override
					public void successResponse(String response) {
						if (!TextUtils.isEmpty(response)
								&& !response.contains("ErrorCode")) {
							CustomToast.showToast(mContext, "取消点赞",
									102);
						}
					}
				}, new ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						ValidateHelper
								.showFailureError((Activity) mContext, error);
					}
				});
	}

	private void clickLikeFromNet(String id) {
		// Without op the praise URL adds a like, with the same check on "ErrorCode".
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise");
		url += "&post_id=" + id;
		DataRequestUtil.getInstance(mContext).request(url,
				new SuccessResponseListener() {

					@Override
					public void successResponse(String response) {
						if (!TextUtils.isEmpty(response)
								&& !response.contains("ErrorCode")) {
							CustomToast.showToast(mContext, "点赞成功",
									102);
						}
					}
				}, new ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						ValidateHelper
								.showFailureError((Activity) mContext, error);
					}
				});
	}

	/**** 回复操作 *******/
	private void clickReplyAction(final EventCommentBean bean, LinearLayout replyLayout,
			final PopupWindow itemOperatePop) {
		// Opens the post detail in reply mode without a reply target, so the reply goes to the
		// comment itself.
		replyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemOperatePop != null && itemOperatePop.isShowing()) {
					itemOperatePop.dismiss();
				}
				if (!TextUtils.isEmpty(communitySign)) {
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					bundle.putString("Ftitle", bean.getForum_title());
					bundle.putBoolean("isshow", true);
					bundle.putBoolean("isFromDetailClick", true);
					EventCommonUtil.onSubmitAction(mContext,
							communitySign, "CommunityPostDetail", bundle);
				}

			}
		});
	}

}
