/*
 * Adapter that turns a list of comment beans into list rows, each showing an avatar, a name with
 * an optional owner badge, a date, text, pictures, audio clips, a video cover and inline replies.
 * getView fills a recycled row through its ViewHolder and wires the row's taps to navigation,
 * audio playback, the per-row operation popup and reply actions. Audio play flags live in states,
 * which is indexed in parallel with list, so setStatue should be called for appended comments
 * before rows can play. Playback and deletion results are reported to the host through
 * record_handler messages whose what codes run from 0 to 4.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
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
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.bean.ModEventVotingAudioPlayBean;
import com.zenbefen.android.factory.bean.ModEventVotingCommentBean;
import com.zenbefen.android.factory.bean.ModEventVotingDataBean;
import com.zenbefen.android.factory.bean.ModEventVotingReplyBean;
import com.zenbefen.android.factory.bean.ModEventVotingVideoBean;
import com.zenbefen.android.factory.constants.ModEventVotingConstants;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LikeDbUtil;
import com.zenbefen.android.factory.util.ModEventVotingImgUtil;
import com.zenbefen.android.factory.util.ModEventVotingUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMAlert.OnDialogClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONObject;

@SuppressLint({ "ShowToast", "InflateParams" })
public class ModEventVotingNoteDetailAdapter extends DataListAdapter{

	// Used for inflation, resources, navigation and toasts; the request error callbacks cast it to
	// Activity, so it must be an Activity.
	private Context mContext;
	private LayoutInflater mInflater;
	// Module sign used to look up module_data, as the navigation target for the video player and
	// report screens, and when saving likes.
	private String sign;
	// Rows shown by the adapter; getView reads position-for-position from it, so every appended
	// element must be a ModEventVotingCommentBean.
	private List<ModEventVotingCommentBean> list = new ArrayList<ModEventVotingCommentBean>();
	private Map<String,String> module_data;
	// Parsed from the module's "api" entry; stays null when module_data is null, and the request
	// URLs are built from it.
	private Map<String,String> api_data;
	// Like state of the comment whose popup was opened last; initOperatePop sets it from the local
	// database and clickLikeAction flips it, so it is shared by all rows rather than kept per
	// comment.
	private boolean isLike = false;
	private String communitySign;
	private FinalDb fdb;
	// Receives the playback and delete messages: 0 switch to a new clip, 1 start a clip, 2 stop, 3
	// reset a playing row, 4 a comment was deleted; arg1 carries the row position where one is
	// sent.
	private Handler record_handler;
	private ArrayList<ModEventVotingDataBean> manageList;
	// One play flag per row, matched to list by index; getView and playAudio check the size first,
	// so rows beyond its end show no playing state and ignore taps.
	private ArrayList<ModEventVotingAudioPlayBean> states = new ArrayList<ModEventVotingAudioPlayBean>();
	// Position of the row last tapped for audio, or -1 before any tap; playAudio uses it to tell a
	// switch from a first start.
	private int play_position = -1;
	// Video containers keyed by row position plus 5, so lookups through getLinearlayoutById must
	// add the same 5 offset.
	private Map<Integer, LinearLayout>LlMap=new HashMap<Integer, LinearLayout>();
	// module_data must be resolved before communitySign and api_data, which both read from it.
	public ModEventVotingNoteDetailAdapter(Context mContext,String sign,FinalDb fdb,Handler record_handler) {
		this.mContext = mContext;
		this.sign = sign;
		this.mInflater = LayoutInflater.from(mContext);
		module_data = ConfigureUtils.getModuleData(sign);
		communitySign = ModEventVotingUtil.getCommunitySign(module_data);
		api_data=module_data!=null?ConfigureUtils.toMap(module_data.get("api")):null;
		this.fdb = fdb;
		this.record_handler = record_handler;
	}
	
	// Clears the first row found playing, tells the host with message 3 and that row's index, then
	// redraws so the row shows its idle icon; with no states nothing is sent or redrawn.
	public void resetState(){
		if(states!=null&&states.size()>0){
			for (int i = 0, size = states.size(); i < size; i ++) {
				if (states.get(i).isPlay_state()) {
					states.get(i).setPlay_state(false);
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = i;
					record_handler.sendMessage(msg);
					// Only one row can be playing at a time through playAudio, so the search stops
					// at the first match.
					break;
				}
			}
			notifyDataSetChanged();
		}
		
	}
	
	public void setManager(ArrayList<ModEventVotingDataBean> manageList){
		this.manageList = manageList;
	}
	
	// Appends one idle flag per given comment without clearing earlier ones, so calling it once
	// per appended page keeps states aligned with list.
	public void setStatue(ArrayList<ModEventVotingCommentBean> alist){
		for (int i = 0, size = alist.size(); i < size; i ++) {
			ModEventVotingAudioPlayBean bean = new ModEventVotingAudioPlayBean();
			bean.setPlay_state(false);
			states.add(bean);
		}
	}
	
	// Position must be below states.size(); the redraw makes getView replace that row's animation
	// with the idle icon.
	public void setPlayState(int position){
		states.get(position).setPlay_state(false);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null-safe count, although list is created with the adapter and only cleared, never
		// replaced.
		return list == null ?0 :list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public LinearLayout getLinearlayoutById(int position){
		return LlMap.get(position);
	}
	
	@Override
	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void appendData(ArrayList date) {
		list.addAll(date);
		notifyDataSetChanged();
	}
	
	@SuppressLint("UseSparseArrays")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		

		// The view lookups below run once per inflated row; recycled rows reuse the holder stored
		// as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.voting_detail_item,
					null);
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
			// The user type label is hidden once at inflation and never shown by this adapter.
			Util.setVisibility(holder.detail_user_type, View.GONE);
			holder.detail_tv_time = (TextView) convertView
					.findViewById(R.id.detail_tv_time);
			holder.detail_right_menu = (ImageView) convertView
					.findViewById(R.id.detail_right_menu);
			holder.detail_tv_main = (TextView) convertView
					.findViewById(R.id.detail_tv_main);
			holder.detial_content_divider=convertView
					.findViewById(R.id.detial_content_divider);
			holder.detial_content_divider2=convertView
					.findViewById(R.id.detial_content_divider2);
			holder.post_content_liearlayout=(LinearLayout)convertView
					.findViewById(R.id.post_content_liearlayout);;
			holder.operateLayout=(RelativeLayout) convertView
					.findViewById(R.id.item_operate);
			holder.mPicsLayout = (LinearLayout) convertView.findViewById(R.id.detail_pic_layout);
			holder.mVideoLayout = (LinearLayout) convertView.findViewById(R.id.detail_video_layout);
			holder.mAudioLayout = (LinearLayout) convertView.findViewById(R.id.detail_audio_layout);
			holder.video_item_iv = (ImageView) convertView.findViewById(R.id.video_item_iv);
			holder.video_item_iv_fl = (FrameLayout) convertView.findViewById(R.id.video_item_iv_fl);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The lower divider is hidden on the last row only, and set back to visible on every other
		// row because rows are recycled.
		if(getCount()!=0&&position==getCount()-1){
			Util.setVisibility(holder.detial_content_divider2, View.GONE);
		}else{
			Util.setVisibility(holder.detial_content_divider2, View.VISIBLE);
		}
		// Card spacing comes from module attributes, defaulting to 0; margins are applied only
		// when either spacing is positive, otherwise the row keeps whatever params it already had.
		int card_horizontal_space = ConvertUtils.toInt(
				ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space",
						"0"));
		int card_vertical_space = ConvertUtils.toInt(
				ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		if (card_horizontal_space > 0 || card_vertical_space > 0) {
			// Sizes go through parseSize320 for the side and top margins, with no bottom margin.
			lp.setMargins(Util.parseSize320(card_horizontal_space),
					Util.parseSize320(card_vertical_space), Util.parseSize320(card_horizontal_space), 0);
			holder.detail_layout.setLayoutParams(lp);
		}
		// The first row drops its top margin so the list does not start with a gap; here the raw
		// spacing values are used directly.
		if (position == 0 && card_vertical_space > 0) {
			lp.setMargins(card_horizontal_space, 0, card_horizontal_space, 0);
			holder.detail_layout.setLayoutParams(lp);
		}
		holder.detail_layout.setBackgroundColor(
				ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
		final ModEventVotingCommentBean bean = list.get(position);
		
		// The avatar is a square a tenth of the screen width, for example 108 pixels when
		// Variable.WIDTH is 1080, and the image is loaded at the same size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(Variable.WIDTH*0.1), (int)(Variable.WIDTH*0.1));
		holder.detail_head_img.setLayoutParams(params);
		ModEventVotingImgUtil.loadImage(mContext, bean.getAvatar(),
				holder.detail_head_img,(int)(Variable.WIDTH*0.1),(int)(Variable.WIDTH*0.1), R.drawable.eventvoting_default_user_2x);
		String userName = bean.getUsername() +" ";
		// The comment's author matches the owner id, so the owner badge is drawn at half its
		// intrinsic size after the trailing space added to the name.
		if(bean.getOuser_id().equals(bean.getUserid())){
			Drawable lz = mContext.getResources().getDrawable(R.drawable.eventvoting_reply_lz);
			lz.setBounds(0, 0,lz.getIntrinsicWidth()/2,lz.getIntrinsicHeight()/2);
			SpannableString sbs = SpannableStringUtil.addDrawable(mContext, userName, userName.length(), lz);
			holder.detail_tv_username.setText(sbs);
		}else{
			
			holder.detail_tv_username.setText(userName);
		}
		
		
		// create_time is taken as seconds and multiplied by 1000 for milliseconds, so it must be a
		// numeric string when not empty; when empty the recycled row keeps its previous date text.
		if(!TextUtils.isEmpty(bean.getCreate_time())){
			holder.detail_tv_time.setText(DataConvertUtil.getRefrshTime(Long
					.parseLong(bean.getCreate_time())*1000, "yyyy-MM-dd"));
		}
		
		if (!TextUtils.isEmpty(bean.getContent())) {
			Util.setVisibility(holder.detail_tv_main, View.VISIBLE);
			holder.detail_tv_main.setText(bean.getContent());
		} else {
			Util.setVisibility(holder.detail_tv_main, View.GONE);
		}
		
		ArrayList<ImageData> pics = bean.getPicList();
		// The picture strip is cleared before rebuilding so recycled rows do not keep images from
		// another comment; its width is the screen minus the avatar width and 32dp.
		if (pics != null&&pics.size()>0) {
			Util.setVisibility(holder.mPicsLayout, View.VISIBLE);
			holder.mPicsLayout.removeAllViews();
			ModEventVotingImgUtil.setImgView(pics, Variable.WIDTH-(int)(Variable.WIDTH*0.1)-Util.dip2px(32), mContext, sign,holder.mPicsLayout);
			
		} else {
			Util.setVisibility(holder.mPicsLayout, View.GONE);
		}
		
		ModEventVotingAudioPlayBean audiobean = null;
		if(states.size()>position)
			audiobean = states.get(position);
		
		// Entries marked is_audio "1" become audio chips, any other entry becomes the video cover;
		// the audio strip is cleared once, before the loop, and chips are appended per entry.
		final ArrayList<ModEventVotingVideoBean> videoList = bean.getVideoList();
		if(videoList!=null && videoList.size()>0){
			holder.mAudioLayout.removeAllViews();
			Util.setVisibility(holder.mVideoLayout, View.GONE);
			
			for (int i = 0, size = videoList.size(); i <size; i ++) {
				final ModEventVotingVideoBean vbean = videoList.get(i);
				// An audio entry with an empty source is skipped, though the strip is still made
				// visible.
				if (!TextUtils.isEmpty(vbean.getIs_audio()) && "1".equals(vbean.getIs_audio())) {
					Util.setVisibility(holder.mAudioLayout, View.VISIBLE);
					if (!TextUtils.isEmpty(vbean.getSource())) {
						View audioView = LayoutInflater.from(mContext).inflate(R.layout.community_audio_layout, null);
						RelativeLayout audioLayout = (RelativeLayout)audioView.findViewById(R.id.community_audio_layout);
						ImageView audioImg = (ImageView)audioView.findViewById(R.id.community_audio_btn);
						TextView audioTime = (TextView)audioView.findViewById(R.id.community_audio_time);
						
						
						RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(Util.toDip(120), Util.toDip(30));
						audioLayout.setLayoutParams(pm);
						// A row whose flag is set shows the looping three-frame animation;
						// otherwise the static icon is set, which also stops an animation left on
						// a recycled view.
						if (audiobean != null && audiobean.isPlay_state()) {
							startAnim(audioImg);
						} else {
							ThemeUtil.setImageResource(mContext, audioImg, R.drawable.audio_player_icon);
						}
						
						
						// The position is copied into a final local so the click listener can hand
						// it to playAudio.
						final int tmp_p = position;
						audioView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								playAudio(vbean, v, tmp_p);
							}
						});
						if (!TextUtils.isEmpty(vbean.getTime())) {
							try {
								// The duration string is parsed as a double and rounded to whole
								// units, for example "12.6" becomes 13; a malformed value leaves
								// the label empty instead of failing the row.
								String vtime = DataConvertUtil.getAudioTime(Math.round(Double.parseDouble(vbean.getTime())));
								audioTime.setText(vtime);
							} catch (Exception e) {
								e.printStackTrace();
								audioTime.setText("");
							}
						}
						holder.mAudioLayout.addView(audioView);
					}
				}
				else {
					Util.setVisibility(holder.mAudioLayout, View.GONE);
					// Only one video frame exists per row, so each non-audio entry overwrites the
					// cover, size and click listener set by an earlier one.
					int videoWidth = Variable.WIDTH-(int)(Variable.WIDTH*0.1)-Util.dip2px(32);
					int videoHeight = 0;
					// A missing cover image counts as zero size and falls back to 16:9.
					ImageData coverImg = vbean.getVideoImg();
					int h = coverImg != null ? coverImg.getHeight() : 0;
					int w = coverImg != null ? coverImg.getWidth() : 0;
					// Height keeps the cover's aspect ratio, for example a 600x400 cover at width
					// 900 gives 900*400/600 = 600; with no usable size it falls back to 900*9/16 =
					// 506 after integer division.
					if (h > 0 && w > 0) {
						videoHeight = videoWidth * h / w;
					} else {//if there is no bg for the video, set 16:9 for the default
						videoHeight = videoWidth * 9 / 16;
					}
		
					holder.video_item_iv_fl.getLayoutParams().width = videoWidth;
					holder.video_item_iv_fl.getLayoutParams().height = videoHeight;
					
					ModEventVotingImgUtil.loadImage(mContext, vbean.getVideoImg(),
							holder.video_item_iv, videoWidth, videoHeight, 0);
					
					Util.setVisibility(holder.mVideoLayout, View.VISIBLE);
					// Registered under position plus 5, matching the offset expected by
					// getLinearlayoutById.
					LlMap.put(position+5, holder.mVideoLayout);
					holder.video_item_iv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View paramView) {
							Bundle bundle = new Bundle();
							bundle.putString("url", vbean.getSource());
				
							//video ratio
							ImageData videoImg = vbean.getVideoImg();
							// The ratio extras are added only when a cover exists, so the player
							// receives just the url otherwise.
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
			Util.setVisibility(holder.mAudioLayout, View.GONE);
			Util.setVisibility(holder.mVideoLayout, View.GONE);
		}
		
		// The operation area opens the per-row popup anchored at the tapped view.
		holder.operateLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				initOperatePop(bean,paramView);
			}
		});
		
		// Reply rows are rebuilt from scratch each time because the container may hold replies
		// from another comment after recycling.
		if(bean.getReplyList()!= null&&bean.getReplyList().size()>0){
			holder.post_content_liearlayout.removeAllViews();
			Util.setVisibility(holder.post_content_liearlayout, View.VISIBLE);
			Util.setVisibility(holder.detial_content_divider, View.VISIBLE);
			addAllReply(holder.post_content_liearlayout,bean);
		}else{
			Util.setVisibility(holder.post_content_liearlayout, View.GONE);
			Util.setVisibility(holder.detial_content_divider, View.GONE);
		}
		
		holder.detail_head_img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("user_id", bean.getUserid());
				ModEventVotingImgUtil.goToHomePage(mContext, communitySign, bundle);
				
			}
		});
		
		// Tapping anywhere else on the row opens the post detail in the community module, and only
		// when a community sign is configured.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!TextUtils.isEmpty(ModEventVotingUtil.getCommunitySign(module_data))){
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					bundle.putBoolean("isshow", true);
					bundle.putString("Ftitle", bean.getForum_title());
					Go2Util.goTo(mContext, Go2Util.join(ModEventVotingUtil.getCommunitySign(module_data),"CommunityPostDetail",null), "", "", bundle);
				}
				
				
			}
		});
		
		
		return convertView;
	}
	
	// Builds a fresh looping animation of three frames at 500 ms each, a 1.5 second cycle, and
	// starts it on the given image.
	public void startAnim(ImageView img){
		 final AnimationDrawable animation = new AnimationDrawable();
			int[] res = {R.drawable.audio_player_one_icon,R.drawable.audio_player_two_icon,R.drawable.audio_player_three_icon};
			for (int i = 0; i < res.length; i ++) {
				animation.addFrame(mContext.getResources().getDrawable(res[i]), 500);
			}
			animation.setOneShot(false);
			img.setImageDrawable(animation);
			animation.start();
	}
	
	// Toggles playback for a row: a playing row is stopped with message 2; an idle row is marked
	// playing, a pause request is sent to AudioService, and the host gets message 0 with the
	// source if another row was playing before, or message 1 if not.
	private void playAudio(final ModEventVotingVideoBean vbean, View view, int position) {
		ModEventVotingAudioPlayBean audiobean = null;
		if(states.size()>position)
			audiobean = states.get(position);
		
		// When states has no entry for this row the tap does nothing and play_position is left
		// unchanged.
		if (audiobean != null) {
			if (audiobean.isPlay_state()) {//stop
				audiobean.setPlay_state(false);
				record_handler.sendEmptyMessage(2);
			} else {//start
				audiobean.setPlay_state(true);
				Intent intent = new Intent(mContext,AudioService.class);
				intent.putExtra("state", "pause");
				intent.putExtra("mode", "live");
				mContext.startService(intent);
				// Example: with row 2 playing, tapping row 5 clears row 2's flag and sends what 0
				// with arg1 5; tapping row 5 again after stopping it takes the else branch because
				// play_position already equals 5, sending what 1.
				if (play_position != position && play_position > -1) {
					states.get(play_position).setPlay_state(false);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = vbean.getSource();
					msg.arg1 = position;
					record_handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = vbean.getSource();
					msg.arg1 = position;
					record_handler.sendMessage(msg);
				}
			}
			
			// play_position is updated for stops as well as starts, and the redraw lets getView
			// switch the animation on or off.
			play_position = position;
			notifyDataSetChanged();
			
		}
	}
	
	@SuppressWarnings("deprecation")
	private void addAllReply(LinearLayout replyLayout,ModEventVotingCommentBean bean){
		ArrayList<ModEventVotingReplyBean> replyList = bean.getReplyList();
		if(replyList!= null 
				&&replyList.size()>0){
			for (int i = 0; i < replyList.size(); i++) {
				TextView replyTv = Util.getNewTextView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(0,0,0,Util.toDip(4));
				replyTv.setLayoutParams(params);
				final String reply_id;
				final String reply_name1;
				final String reply_name2;
				// The line is name1, an optional owner label, an optional reply label, name2, then
				// ": " and the content; the span offsets below are sums of these part lengths.
				String reply  = "";
				String reply_name1_type = "";
				reply_name1 = replyList.get(i).getUsername();
				reply_name2 = replyList.get(i).getReply_uname();
				reply_id = replyList.get(i).getReply_uid();
				final String user_id = replyList.get(i).getUserid();
				final String replyId = replyList.get(i).getId();
				// The reply label is added only when a target name exists; name2 itself is still
				// measured with length(), so it must be non-null, while an empty one simply leaves
				// no target span.
				if(!TextUtils.isEmpty(reply_name2))
					reply = "回复";
				// The owner label is the four-character text padded with spaces, added when the
				// reply's author is the comment's owner.
				if(bean.getOuser_id().equals(user_id)){
					reply_name1_type	= " 楼主 ";
				}
				String content  = replyList.get(i).getContent();
				SpannableString ss = new SpannableString(reply_name1+reply_name1_type+reply+reply_name2+": "+content);
				// First span: the replier's name opens that user's home page; underline is removed
				// so names look like plain colored text.
				ss.setSpan( new ClickableSpan() {
					
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
						Bundle bundle = new Bundle();
						bundle.putString("user_id", user_id);
						ModEventVotingImgUtil.goToHomePage(mContext, communitySign, bundle);
					}
				}, 0, reply_name1.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				Drawable lz = mContext.getResources().getDrawable(R.drawable.eventvoting_reply_lz);
				lz.setBounds(0, 0,lz.getIntrinsicWidth()/2,lz.getIntrinsicHeight()/2);
			    ImageSpan lzImg = new ImageSpan(lz, DynamicDrawableSpan.ALIGN_BASELINE);
			    // The badge image replaces the owner label's characters; when the label is empty
			    // the span covers zero characters and nothing is drawn.
			    ss.setSpan(lzImg, reply_name1.length(), reply_name1.length()+reply_name1_type.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
				// Second span: the target name opens the replied-to user's home page. Example:
				// name1 "Ann", no owner label, label of 2 characters and name2 "Bob" gives name1
				// at 0 to 3, the label at 3 to 5 and name2 at 5 to 8.
				ss.setSpan( new ClickableSpan() {
					
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
					}
					

					@Override
					public void onClick(View widget) {
						Bundle bundle = new Bundle();
						bundle.putString("user_id", reply_id);
						ModEventVotingImgUtil.goToHomePage(mContext, communitySign, bundle);
					}
				},reply_name1.length()+reply_name1_type.length()+reply.length(), reply_name1.length()+reply_name1_type.length()+reply.length()+reply_name2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Third span covers ": " and the content, from the end of name2 to the end of the
				// text, and decides what a tap on the reply body does.
				ss.setSpan( new ClickableSpan() {
					
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
					}

					@Override
					public void onClick(View widget) {
						// Without a token the user is sent to login first; managers of the forum
						// get a two-item menu where item 0 replies and item 1 asks before
						// deleting.
						if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
							CustomToast.showToast(mContext,"请先登录",100);
							LoginUtil.getInstance(mContext).goLogin(sign, null);
						}else if(ModEventVotingUtil.isManager(manageList, bean.getForum_title())){
							MMAlert.showAlert(mContext, null, mContext.getResources().getStringArray(R.array.select_statu_item), null, new MMAlert.OnAlertSelectId() {
								
								@Override
								public void onClick(int whichButton) {
									switch (whichButton) {
										case 0:
											goCommunityPostDetail(bean.getId(),reply_name1,replyId,bean.getForum_title());
											break;
										case 1:
											MMAlert.showAlert(mContext, null, "确定删除该评论?", "提示", null, null, new OnDialogClick() {
												
												@Override
												public void onOkListener(String content) {
													detelePostComment(mContext, bean.getId(), replyId);
												}

												@Override
												public void onCancelListener(EditText editText) {}

												@Override
												public void onClickPreListener(EditText editText) {}
												
											}, true);
										break;
									}
								}
							});
						}else if(Variable.SETTING_USER_ID.equals(user_id)){
							if(TextUtils.equals("1", ModEventVotingConstants.CAN_DELETE_MY_COMMENT)){
								MMAlert.showAlert(mContext, null, mContext.getResources().getStringArray(R.array.select_statu_item), null, new MMAlert.OnAlertSelectId() {
									
									@Override
									public void onClick(int whichButton) {
										switch (whichButton) {
											case 0:
												goCommunityPostDetail(bean.getId(),reply_name1,replyId,bean.getForum_title());
												break;
											case 1:
												MMAlert.showAlert(mContext, null, "确定删除该评论?", "提示", null, null, new OnDialogClick() {
													
													@Override
													public void onOkListener(String content) {
														detelePostComment(mContext, bean.getId(), replyId);
													}

													@Override
													public void onCancelListener(EditText editText) {}

													@Override
													public void onClickPreListener(EditText editText) {}
													
												}, true);
											break;
										}
									}
								});
							}else{
								goCommunityPostDetail(bean.getId(),reply_name1,replyId,bean.getForum_title());
							}
							
						}else{
							goCommunityPostDetail(bean.getId(),reply_name1,replyId,bean.getForum_title());
						}
					}
				}, reply_name1.length()+reply_name1_type.length()+reply.length()+reply_name2.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        // Names are colored blue and the body dark gray, applied over the same ranges as
		        // the clickable spans.
		        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00abf0")), 0, reply_name1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00abf0")), reply_name1.length()+reply_name1_type.length()+reply.length(), reply_name1.length()+reply_name1_type.length()+reply.length()+reply_name2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		        ss.setSpan(new ForegroundColorSpan(0xff333333), reply_name1.length()+reply_name1_type.length()+reply.length()+reply_name2.length() , ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		        // A transparent highlight avoids a colored flash on tap, and LinkMovementMethod is
		        // needed for the ClickableSpans to receive taps.
		        replyTv.setHighlightColor(0);
				replyTv.setText(ss);
				replyTv.setMovementMethod(LinkMovementMethod.getInstance());
				replyLayout.addView(replyTv);
			}
			// comment_num must be numeric when not empty, since it is parsed directly.
			if(!TextUtils.isEmpty(bean.getComment_num())&&Integer.parseInt(bean.getComment_num())>3){
				addMoreReplyLayout(replyLayout,bean.getComment_num());
			}
		}
	}
	
	// Requests deletion of one reply of a post; the result is reported to the host with message 4.
	public void detelePostComment(final Context mContext,String postId,String id){
		String url = ConfigureUtils.getUrl(api_data,"bbs_post_delete_comment")+"&post_id="+postId+"&id="+id;
		DataRequestUtil.getInstance(mContext).request(url, new SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				// Only a valid, non-empty response containing "error" is parsed; any other success
				// response is silently ignored.
				if(ValidateHelper.isHogeValidData(mContext, response) && !TextUtils.isEmpty(response)&&response.contains("error")){
					try {
						JSONObject obj = new JSONObject(response);
						String error = JsonUtil.parseJsonBykey(obj, "error");
						String msg2 = JsonUtil.parseJsonBykey(obj, "message");
						// The server message is shown only when error is "0", but message 4 and
						// the redraw are sent whatever the error value.
						if(error.equals("0")){
							CustomToast.showToast(mContext, msg2, 102);
						}
						Message msg = new Message();
						msg.what = 4;
						record_handler .sendMessage(msg);;
						notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError((Activity)mContext, error);
			}
		});
	}
	
	// Opens the post detail in reply mode, passing the reply's author name and id; does nothing
	// when no community sign is configured.
	private void goCommunityPostDetail(String postId,String reply_name1,String replyId,String Ftitle){
		if(!TextUtils.isEmpty(ModEventVotingUtil.getCommunitySign(module_data))){
			Bundle bundle = new Bundle();
			bundle.putBoolean("isshow", true);
			bundle.putString("id", postId);
			bundle.putBoolean("isFromDetailClick", true);
			bundle.putBoolean("isClickReply", true);
			bundle.putString("username", reply_name1);
			bundle.putString("Ftitle", Ftitle);
			bundle.putString("reply_id", replyId);
			Go2Util.goTo(mContext, Go2Util.join(ModEventVotingUtil.getCommunitySign(module_data),"CommunityPostDetail",null), "", "", bundle);
		}
	}
	
	// Adds a right-aligned 12sp line showing the total reply count as a link-colored label.
	private void addMoreReplyLayout(LinearLayout replyLayout,String total) {
		TextView tv = Util.getNewTextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0,0,0,Util.toDip(6));
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.RIGHT);
		tv.setTextSize(12f);
		tv.setText(Html.fromHtml( "<font color=\"#0aa1df\">查看全部"+total+"条回复</font>"));
		replyLayout.addView(tv);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initOperatePop(final ModEventVotingCommentBean bean,View view) {
		View itemPop = mInflater.inflate(R.layout.voting_detail_item_operate,
				null);
		LinearLayout operatlayout = (LinearLayout) itemPop
				.findViewById(R.id.item_operate_layout);

		operatlayout.setAlpha(249.9f);
		LinearLayout reportlayout = (LinearLayout) itemPop
				.findViewById(R.id.item_report_layout);
		LinearLayout faverlayout = (LinearLayout) itemPop
				.findViewById(R.id.item_faver_layout);
		LinearLayout replylayout = (LinearLayout) itemPop
				.findViewById(R.id.item_reply_layout);
		LinearLayout setLayout = (LinearLayout) itemPop.findViewById(R.id.item_set_layout);
		LinearLayout delLayout = (LinearLayout) itemPop.findViewById(R.id.item_del_layout);
		View view1 = itemPop.findViewById(R.id.view1);
		View view2 = itemPop.findViewById(R.id.view2);
		
		ImageView imgtop = (ImageView) itemPop.findViewById(R.id.communitynote_item_pop_img);
		ImageView imgbom = (ImageView) itemPop
				.findViewById(R.id.communitynote_item_pop_img2);
		
		// Shows or hides the manage and delete entries and their separators for this forum and
		// author.
		ModEventVotingUtil.showVisibility(manageList, bean.getForum_title(),bean.getUserid(), setLayout, delLayout, view1, view2);
		ImageView item_faver = (ImageView) itemPop
				.findViewById(R.id.item_faver);
		// The popup is 100dp wide; outside touches and a transparent background let it close when
		// the user taps elsewhere, and focusable lets it take key events.
		final PopupWindow itemOperatePop = new PopupWindow(itemPop,
				Util.toDip(100), LayoutParams.WRAP_CONTENT);
		itemOperatePop.setContentView(itemPop);

		itemOperatePop.setOutsideTouchable(true);
		itemOperatePop.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		itemOperatePop.setFocusable(true);
		itemOperatePop.setAnimationStyle(R.style.popAnimationFade);

		// Usable height is the screen height minus 80dp, used below to decide whether the popup
		// fits under the anchor.
		int emptyHeight = Variable.HEIGHT - Util.dip2px(80);

		// The popup was just created, so in practice the else branch runs and shows it.
		if (itemOperatePop != null && itemOperatePop.isShowing()) {
			itemOperatePop.dismiss();
		} else {
			int location[] = new int[2];
			view.getLocationOnScreen(location);
			
			// taller popup when the manage/delete entries are shown
			int popHeight;
			// Users who are neither the author nor a forum manager see fewer entries, so a shorter
			// height is reserved.
			if(!Variable.SETTING_USER_ID.equals(bean.getUserid())&&!ModEventVotingUtil.isManager(manageList, bean.getForum_title()))
			{
				popHeight = Util.dip2px(130);
			}
			else {
				popHeight = Util.dip2px(170);
			}
			// Example: if 80dp is 240 pixels on a 1920-high screen, usable height is 1680; with
			// popHeight 510 and the anchor at y 1300, 1810 exceeds 1680, so the popup opens above
			// at y 790 with the arrow flipped to the bottom.
			if (location[1] + popHeight > emptyHeight) {
				Util.setVisibility(imgtop, View.GONE);
				Util.setVisibility(imgbom, View.VISIBLE);
				handleImg(imgbom);
				itemOperatePop.showAtLocation(view, Gravity.TOP, location[0]
						+ view.getWidth(), location[1] - popHeight);

			} else {
				itemOperatePop.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
						+ view.getWidth(), location[1] + Util.dip2px(20));
				Util.setVisibility(imgtop, View.VISIBLE);
				Util.setVisibility(imgbom, View.GONE);
			}
		}

		// Like state is read from the local database for the current user and this comment, and
		// stored in isLike for the like handler.
		ArrayList<LikeBean> praiseNum = LikeDbUtil.getFooterLikeDate(fdb,
				Variable.SETTING_USER_ID, bean.getId());
		if (praiseNum != null && praiseNum.size() > 0) {
			ThemeUtil.setImageResource(mContext, item_faver, R.drawable.eventvoting_detail1_footer_like_on);
			isLike = true;
		} else {
			ThemeUtil.setImageResource(mContext, item_faver, R.drawable.eventvoting_detail_item_like);
			isLike = false;
		}
		clickLikeAction(bean, faverlayout, item_faver, itemOperatePop);
		clickReplyAction(bean, replylayout, itemOperatePop);
		clickSetAction(bean, setLayout, itemOperatePop);

		// Deleting the whole post asks for confirmation first and hands the request to
		// ModEventVotingUtil.
		delLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (itemOperatePop != null && itemOperatePop.isShowing())
					itemOperatePop.dismiss();
				
				MMAlert.showAlert(mContext, null, "确定删除该帖子?", "提示", null, null, new OnDialogClick() {
					
					@Override
					public void onOkListener(String content) {
						ModEventVotingUtil.deletePost(sign,mContext, api_data, bean.getId(),1);
					}

					@Override
					public void onCancelListener(EditText editText) {}

					@Override
					public void onClickPreListener(EditText editText) {}
					
				}, true);
				
			}
		});
		
		// Report passes the forum, title and comment id to the report screen through goLoginGo2.
		reportlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemOperatePop != null && itemOperatePop.isShowing())
					itemOperatePop.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("forum", bean.getForum_title());
				bundle.putString("content", bean.getTitle());
				bundle.putString("id", bean.getId());
				LoginUtil.goLoginGo2(mContext, sign, "CommunitySubmitReport", bundle);
			}
		});

	}

	// Draws the arrow bitmap rotated 180 degrees about its centre into a new bitmap of the same
	// size and config, so it points down when the popup is shown above the anchor.
	private void handleImg(ImageView img) {

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.eventvoting_detail_item_pop_img);

		Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(bitmap2);

		Matrix matrix = new Matrix();
		matrix.setRotate(180, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(bitmap, matrix, paint);
		img.setImageBitmap(bitmap2);

	}

	// Opens the manage screen for this comment with its ids, status and author name, and flags it
	// as a reply post for deletion; does nothing without a community sign.
	private void clickSetAction(final ModEventVotingCommentBean bean, LinearLayout setLayout, final PopupWindow itemOperatePop) {
		setLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(ModEventVotingUtil.getCommunitySign(module_data))){
					if(itemOperatePop!=null&&itemOperatePop.isShowing()) itemOperatePop.dismiss();
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					bundle.putString("userId", bean.getUserid());
					bundle.putString("forum_id", bean.getForum_id());
					bundle.putString("status", bean.getStatus());
					bundle.putInt("isDeleteReplyPost", 1);
					bundle.putString("username", bean.getUsername());
					LoginUtil.goLoginGo2(mContext, ModEventVotingUtil.getCommunitySign(module_data), "CommunityManage", bundle);
				}
			}
		});
	}

	// Toggles the like after login: the local database is updated first, then the icon and isLike,
	// then the server is told; a database failure shows a toast and leaves icon, flag and server
	// untouched.
	private void clickLikeAction(final ModEventVotingCommentBean bean, LinearLayout faverlayout,
			final ImageView item_faver, final PopupWindow itemOperatePop) {
		faverlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemOperatePop != null && itemOperatePop.isShowing())
					itemOperatePop.dismiss();
				
				if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
					CustomToast.showToast(mContext,"请先登录",100);
					LoginUtil.getInstance(mContext).goLogin(sign, null);
				}else{
					if (isLike) {
						try {
							LikeDbUtil.deleteLikeDate(fdb,
									Variable.SETTING_USER_ID, bean.getId());
							ThemeUtil.setImageResource(mContext, item_faver, R.drawable.eventvoting_detail_item_like);
							isLike = false;

							cancleLikeAction(bean.getId());

						} catch (Exception e) {
							CustomToast.showToast(mContext, "取消喜欢失败", 0);
						}
					} else {
						try {
							LikeDbUtil.saveSupportDate(fdb, sign,
									bean.getId(), Variable.SETTING_USER_ID);
							ThemeUtil.setImageResource(mContext, item_faver, R.drawable.eventvoting_detail1_footer_like_on);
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

	@SuppressWarnings("deprecation")
	private void cancleLikeAction(final String id) {
		String url = ConfigureUtils.getUrl(api_data,"bbs_post_praise")+"&post_id="+id+"&op=del";
		DataRequestUtil.getInstance(mContext).request(url, new SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				if(!TextUtils.isEmpty(response)&&!response.contains("ErrorCode"))
					CustomToast.showToast(mContext, "取消点赞", 102);
			}
		}, new ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError((Activity)mContext, error);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void clickLikeFromNet(String id) {
		String url = ConfigureUtils.getUrl(api_data,"bbs_post_praise")+"&post_id="+id;
		DataRequestUtil.getInstance(mContext).request(url, new SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				if(!TextUtils.isEmpty(response)&&!response.contains("ErrorCode"))
					CustomToast.showToast(mContext, "点赞成功", 102);
			}
		}, new ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError((Activity)mContext, error);
			}
		});
	}

	// Opens the post detail from the detail view after closing the popup; does nothing without a
	// community sign.
	private void clickReplyAction(final ModEventVotingCommentBean bean, LinearLayout replyLayout,
			final PopupWindow itemOperatePop) {
		replyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(ModEventVotingUtil.getCommunitySign(module_data))){
					if (itemOperatePop != null && itemOperatePop.isShowing())
						itemOperatePop.dismiss();
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					bundle.putString("Ftitle", bean.getForum_title());
					bundle.putBoolean("isshow", true);
					bundle.putBoolean("isFromDetailClick", true);
					LoginUtil.goLoginGo2(mContext, ModEventVotingUtil.getCommunitySign(module_data), "CommunityPostDetail", bundle);
				}
			}
		});
	}

	// Holds the views of one inflated row so recycled rows skip the findViewById calls.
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
		View detial_content_divider2;
		LinearLayout post_content_liearlayout;
		RelativeLayout operateLayout;
		LinearLayout mPicsLayout;
		LinearLayout mVideoLayout;
		LinearLayout mAudioLayout;
		ImageView video_item_iv;
		FrameLayout video_item_iv_fl;
	}
}
