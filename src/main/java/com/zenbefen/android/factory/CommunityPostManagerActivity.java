/*
 * Shows one community post or reply to a moderator and offers pass, recall, delete and gag actions
 * on it. onCreate reads the post id and main-post flag from the incoming bundle, builds the action
 * bar menu, and starts getDataFromNet. The network reply is parsed into detailBean, and
 * setDataToView then fills the header, the media blocks and the "liked by" row. Both the click
 * handlers and the menu read detailBean, userId and the top/essence/hot flags, which are only
 * filled once the data has loaded. Audio views created while rendering are kept so that onStart
 * can re-register a receiver and onDestroy can release them.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityNoteDetailBean;
import com.zenbefen.android.factory.bean.CommunityVideoBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.CommunityRequestUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LikeDbUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.AutoNextLineLinearlayout;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is inflated with a null parent in onCreate and in the audio rows, which is what the
 * InflateParams lint warning flags; the annotation suppresses it.
 */
@SuppressLint("InflateParams")
public class CommunityPostManagerActivity extends BaseSimpleActivity{
	private View mContentView;
	
	private ScrollView community_scrollview;
	private LinearLayout note_footer_ll;
	private TextView cpmf_footer_pass;
	private TextView cpmf_footer_del;
	private TextView cpmf_footer_callbacj;
	private TextView cpmf_footer_gag;
	
	private LinearLayout header_main_ll;
	private TextView header_title;
	private View header_title_line;
	private RelativeLayout header_content_rl;
	private RelativeLayout header_user_layout;
	private CircleImageView header_user_photo;
	private TextView header_user_name;
	private TextView header_time;
	private ImageView header_praise_img;
	private TextView header_praise_tv;
	private ImageView header_commentNum_iv;
	private TextView header_commentNum;
	private TextView header_content;
	private LinearLayout header_audio_ll;//声音布局
	private RelativeLayout audio_rl;
	private ImageView audio_iv;
	private TextView audio_time;
	private LinearLayout header_video_ll;//视频布局
	private LinearLayout header_pic_ll;//多图布局
	private LinearLayout header_location_ll;//位置布局
	private ImageView header_location_iv;//位置图标
	private TextView header_location_tv;//位置文字
	private LinearLayout header_attention_ll;//关注布局
	private View header_attention_view;
	private View header_attention_margin_view;//关注边距
	private AutoNextLineLinearlayout header_attention_autoll;//多行布局
	private View header_bottom_view;//底部空布局
	private TextView header_postcomment;//发表评论
	private View header_postcomment_line;
	private CommunityAudioViewLayout audio_layout;//声音布局
	/**
	 * Holds every audio view created in setDataToView so that onDestroy can unregister each one's
	 * receiver, not just the last one kept in audio_layout.
	 */
	private ArrayList<CommunityAudioViewLayout> audioLayouts = new ArrayList<>();
	
	private FrameLayout video_item_iv_fl;
	private ImageView video_item_iv;
	
	/**
	 * Both values come from the launching bundle in onCreate; isMainPost decides the menu icon,
	 * the menu target, the title row, the footer and the delete type code.
	 */
	private String postId;
	private boolean isMainPost = false;
	/**
	 * Set from the local like table in initPraise and used by setJointData to pick the active or
	 * inactive like icon for the first name.
	 */
	private boolean isLike = false;
	/**
	 * Menu id passed to actionBar.addMenu and matched again in onMenuClick.
	 */
	private final int LOOK_POST = 10;
	private String userId;
	/**
	 * Stays null until a successful, non-error response is parsed, so every handler that reads it
	 * only works after loading.
	 */
	private CommunityNoteDetailBean detailBean;
	
	/**
	 * These three are copied from detailBean in setDataToView and forwarded unchanged to the
	 * manage screen from the menu.
	 */
	private String top;//置顶
	private String essence;//精华
	private String hot;//热帖
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inflated root is kept so the background colour can be set on it and it can be handed
		// to initBaseViews.
		mContentView = mLayoutInflater.inflate(R.layout.community_post_manager_layout,null);
		setContentView(mContentView);
		
		// Views are looked up only after setContentView, because findViewById searches the content
		// view that was just set.
		initViews();
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground", "#eeeeee"));
		
		// isMainPost must be read before setRightImage, since that method picks its icon from the
		// flag.
		postId = bundle.getString("id");
		isMainPost = bundle.getBoolean("isMainPost");
		initBaseViews(mContentView);
		setTextColor();
		setRightImage();
		// Called before any data arrives, so detailBean is still null and setJointData returns
		// without drawing; only isLike is settled here, and it is used later when setDataToView
		// calls setJointData.
		initPraise();
		setLisetents();
		// The request is started last, so the success callback finds all views and listeners
		// already in place.
		getDataFromNet();
		LoginUtil.getInstance(mContext).register(this);
		EventUtil.getInstance().register(this);
	}
	
	@Override
	public void onEventMainThread(EventBean event) {
		super.onEventMainThread(event);
	}
	
	private void initViews(){
		community_scrollview = (ScrollView)findViewById(R.id.community_scrollview);
		
		cpmf_footer_pass = (TextView)findViewById(R.id.cpmf_footer_pass);
		cpmf_footer_callbacj = (TextView)findViewById(R.id.cpmf_footer_callbacj);
		cpmf_footer_del = (TextView)findViewById(R.id.cpmf_footer_del);
		cpmf_footer_gag = (TextView)findViewById(R.id.cpmf_footer_gag);
		
		header_main_ll = (LinearLayout)findViewById(R.id.header_main_ll);
		header_title = (TextView)findViewById(R.id.header_title);
		header_title_line = findViewById(R.id.header_title_line);
		header_content_rl = (RelativeLayout)findViewById(R.id.header_content_rl);
		header_user_layout = (RelativeLayout)findViewById(R.id.header_user_layout);
		header_user_photo = (CircleImageView)findViewById(R.id.header_user_photo);
		header_user_name = (TextView)findViewById(R.id.header_user_name);
		header_time = (TextView)findViewById(R.id.header_time);
		header_praise_img = (ImageView)findViewById(R.id.header_praise_img);
		header_praise_tv = (TextView)findViewById(R.id.header_praise_tv);
		header_commentNum_iv = (ImageView)findViewById(R.id.header_commentNum_iv);
		header_commentNum = (TextView)findViewById(R.id.header_commentNum);
		header_content = (TextView)findViewById(R.id.header_content);
		header_video_ll = (LinearLayout)findViewById(R.id.header_video_ll);
		header_audio_ll = (LinearLayout)findViewById(R.id.header_audio_ll);
		header_pic_ll = (LinearLayout)findViewById(R.id.header_pic_ll);
		header_location_ll = (LinearLayout)findViewById(R.id.header_location_ll);
		header_location_iv = (ImageView)findViewById(R.id.header_location_iv);
		header_location_tv = (TextView)findViewById(R.id.header_location_tv);
		header_attention_ll = (LinearLayout)findViewById(R.id.header_attention_ll);
		header_attention_view = findViewById(R.id.header_attention_view);
		header_attention_margin_view = findViewById(R.id.header_attention_margin_view);
		header_attention_autoll = (AutoNextLineLinearlayout)findViewById(R.id.header_attention_autoll);
		header_bottom_view = findViewById(R.id.header_bottom_view);
		header_postcomment = (TextView)findViewById(R.id.header_postcomment);
		header_postcomment_line = findViewById(R.id.header_postcomment_line);
		
		video_item_iv_fl = (FrameLayout)findViewById(R.id.video_item_iv_fl);
		video_item_iv = (ImageView)findViewById(R.id.video_item_iv);
	}
	
	private void setTextColor(){
		int bt_color = CommunityConstants.getButtonBg(module_data);
		cpmf_footer_pass.setTextColor(bt_color);
		cpmf_footer_del.setTextColor(bt_color);
		cpmf_footer_gag.setTextColor(bt_color);
		cpmf_footer_callbacj.setTextColor(bt_color);
	}
	
	/**
	 * Builds the single action-bar image button: the manage icon for a main post and the post icon
	 * otherwise, with the drawable bounds set to half its intrinsic size.
	 */
	private void setRightImage(){
		ImageView goPost=new ImageView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(13));
		lp.setMargins(0, Util.toDip(10), Util.toDip(10), Util.toDip(10));
		goPost.setLayoutParams(lp);
		
		Drawable rigth;
		if(!isMainPost){
			rigth = mContext.getResources().getDrawable(R.drawable.community_base_post);
		}else{
			rigth = mContext.getResources().getDrawable(R.drawable.community_manage_icon);
		}
		rigth.setBounds(0, 0, rigth.getIntrinsicWidth()/2, rigth.getIntrinsicHeight()/2);
		goPost.setImageDrawable(rigth);
		
		actionBar.addMenu(LOOK_POST, goPost, false);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case LOOK_POST:
			if(isMainPost && detailBean!=null){
				Bundle bundle = new Bundle();
				bundle.putString("id", postId);
				bundle.putString("forum_id", detailBean.getForum_id());
				bundle.putString("username", detailBean.getUsername());
				bundle.putString("userId", detailBean.getUser_id());
				bundle.putString("status", detailBean.getStatus());
				bundle.putInt("isDeleteReplyPost", 2);
				bundle.putString("top", top);
				bundle.putString("essence", essence);
				bundle.putString("hot", hot);
				LoginUtil.goLoginGo2(mContext, sign, "CommunityManage",bundle);
			}else{
				if(detailBean!=null && !TextUtils.isEmpty(detailBean.getPost_fid())){
					Bundle bundle = new Bundle();
					bundle.putString("id", detailBean.getPost_fid());
					String eventSign = CommunityConstants.getEventSign(module_data);
					String votingSign = CommunityConstants.getEventVoteSign(module_data);
					// The is_activity value picks the parent screen: "1" goes to event detail and
					// "2" to voting detail, each only when that module's sign is configured. Any
					// other value, or a missing sign, falls back to the normal note detail.
					if(TextUtils.equals("1", detailBean.getIs_activity()) && !TextUtils.isEmpty(eventSign)){
						Go2Util.goTo(mContext, Go2Util.join(eventSign, "EventDetail", null), "", "", bundle);
					}else if(TextUtils.equals("2", detailBean.getIs_activity()) && !TextUtils.isEmpty(votingSign)){
						Go2Util.goTo(mContext, Go2Util.join(votingSign, "ModEventVotingStyle1Detail1", null), "", "", bundle);
					}else{
						Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityNoteDetail", null), "", "", bundle);
					}
				}
			}
			break;

		default:
			super.onMenuClick(mid, v);
			break;
		}
	}
	
	private void initPraise(){
		// A non-empty list of local like records for the current user and this post counts as
		// already liked.
		ArrayList<LikeBean> praiseNum = LikeDbUtil.getFooterLikeDate(fdb, Variable.SETTING_USER_ID, postId);
		if (praiseNum != null && praiseNum.size() > 0) {
			isLike = true;//已点赞
		} else {
			isLike = false;
		}
		setJointData(currentJoinData);
	}
	
	private void setLisetents(){
		//关注点击
		header_attention_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This writes into the activity's own shared bundle rather than a new one, so keys
				// already in it are passed on as well.
				bundle.putBoolean("isfromNoteDe", true);
				bundle.putString("id", postId);
				Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityMyAttention", null), null, null, bundle);
			}
		});
		
		cpmf_footer_pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Action code "1" is sent for pass and "2" for recall; these are the same two
				// buttons that setDataToView swaps according to the post status.
				CommunityRequestUtil.manageAction(mContext,
						api_data, "1", postId);
			}
		});
		
		cpmf_footer_callbacj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommunityRequestUtil.manageAction(mContext,
						api_data, "2", postId);
			}
		});
		
		cpmf_footer_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MMAlert.showAlert(mContext, null, "确定删除该帖子?", "提示", null,null,
						new MMAlert.OnDialogClick() {
							
							@Override
							public void onOkListener(String content) {
								// Delete type 3 is sent for a main post and 4 for a reply; the
								// request only goes out after the user confirms the dialog.
								if(isMainPost){
									CommunityRequestUtil.detelePostAction(mContext, api_data, postId, 3);
								}else{
									CommunityRequestUtil.detelePostAction(mContext, api_data, postId, 4);
								}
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
		
		cpmf_footer_gag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads userId and detailBean, which are set only after the post has loaded; this
				// also writes into the shared activity bundle.
				bundle.putString("userId", userId);
				bundle.putString("forum_id", detailBean.getForum_id());
				bundle.putString("username", detailBean.getUsername());
				Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityGag", null), "", "", bundle);
			}
		});
		
		header_user_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle(); 
				bundle.putString("user_id", userId);
				CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
			}
		});
	}
	
	/**
	 * Renders the loaded post into the header. It switches each optional block (title, location,
	 * pictures, audio, video, likes, footer) on or off according to the data, then swaps the
	 * loading view for the scroll view. With no data it only hides the loading view and the scroll
	 * view.
	 */
	private void setDataToView(){
		if(detailBean!=null){
			Util.setVisibility(header_main_ll, View.VISIBLE);
			
			// Status "1" shows only the recall button and "2" shows only the pass button; any
			// other status leaves both as the layout set them.
			if(detailBean.getStatus().equals("1")){
				Util.setVisibility(cpmf_footer_pass, View.GONE);
				Util.setVisibility(cpmf_footer_callbacj, View.VISIBLE);
			}
			if(detailBean.getStatus().equals("2")){
				Util.setVisibility(cpmf_footer_callbacj, View.GONE);
				Util.setVisibility(cpmf_footer_pass, View.VISIBLE);
			}
			
			if(isMainPost){
				// A main post shows its title unless is_have_title is exactly "0"; an empty value
				// still counts as having a title.
				if(!TextUtils.isEmpty(detailBean.getIs_have_title())&&detailBean.getIs_have_title().equals("0")){
					Util.setVisibility(header_title, View.GONE);
					Util.setVisibility(header_title_line, View.GONE);
				}else{
					Util.setVisibility(header_title_line, View.VISIBLE);
					header_title.setText(detailBean.getTitle());
					Util.setVisibility(header_title, View.VISIBLE);
				}
			}else{
				Util.setVisibility(header_title, View.GONE);
				Util.setVisibility(header_title_line, View.GONE);
			}
			
			userId = detailBean.getUser_id();
			// When the author id equals the ouser_id, the name gets a trailing space and the
			// reply_lz icon is appended after it at half its intrinsic size.
			if(TextUtils.equals(detailBean.getOuser_id(), detailBean.getUser_id())){
				String name = detailBean.getUsername() + " ";
				Drawable lz = mContext.getResources().getDrawable(R.drawable.community_reply_lz);
				lz.setBounds(0, 0, lz.getIntrinsicWidth()/2, lz.getIntrinsicHeight()/2);
				SpannableString spannableString = SpannableStringUtil.addDrawable(mContext, name, name.length(), lz);
				header_user_name.setText(spannableString);
			}else{
				header_user_name.setText(detailBean.getUsername());
			}
			
			actionBar.setTitle(detailBean.getForum_title());
			if (actionBar.getTitleView() != null)
			actionBar.getTitleView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View paramView) {
					bundle.putString("id", detailBean.getForum_id());
					Go2Util.goTo(mContext,
							Go2Util.join(sign, "CommunityForDetails", null),
							null, null, bundle);
				}
			});
			
			top = detailBean.getIs_top();
			hot = detailBean.getIs_hot();
			essence = detailBean.getIs_essence();
			header_commentNum.setText(TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());
			header_praise_tv.setText(TextUtils.isEmpty(detailBean.getClick_num()) ? "0" : detailBean.getClick_num());
			Util.setVisibility(header_praise_tv, View.VISIBLE);
			Util.setVisibility(header_praise_img, View.VISIBLE);
			
			// The avatar is sized to a tenth of the screen width; for example 1080 gives 108 by
			// 108 after truncation.
			int user_photo_size = (int) (Variable.WIDTH * 0.1);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)header_user_photo.getLayoutParams();
			params.height = user_photo_size;
			params.width = user_photo_size;
			header_user_photo.setLayoutParams(params);
			CommunityCommonUtil.loadImage(mContext, detailBean.getAvatar(), header_user_photo, user_photo_size, user_photo_size, R.drawable.community_default_user_2x);

			Util.setText(header_content, detailBean.getContent());
			
			if (!TextUtils.isEmpty(detailBean.getCreate_time())) {
				// create_time is treated as seconds and multiplied by 1000 to give milliseconds;
				// it must be numeric, because Long.parseLong is not guarded here.
				header_time.setText(DataConvertUtil.getRefrshTime(Long.parseLong(detailBean.getCreate_time()) * 1000,"yyyy-MM-dd"));
			}
			
			if(!TextUtils.isEmpty(detailBean.getAddress())){
				Util.setVisibility(header_location_ll, View.VISIBLE);
				header_location_tv.setText(detailBean.getAddress());
			}else{
				Util.setVisibility(header_location_ll, View.GONE);
			}
			
			ArrayList<ImageData> pics = detailBean.getPicList();
			if(pics!=null&&pics.size()>0){
				Util.setVisibility(header_pic_ll, View.VISIBLE);
				header_pic_ll.removeAllViews();
				// The images are laid out across the screen width minus 24dp.
				CommunityCommonUtil.setImgView(pics, Variable.WIDTH-Util.dip2px(24f), mContext, sign, header_pic_ll);
			}else{
				Util.setVisibility(header_pic_ll, View.GONE);
			}
			
			ArrayList<CommunityVideoBean> videoList = detailBean.getVideoList();
			if(videoList !=null && videoList.size() > 0){
				// Only the audio container is cleared before the loop; each audio entry adds a new
				// row, while all video entries share one cover view.
				header_audio_ll.removeAllViews();
				for(int i = 0;i < videoList.size();i ++){
					final CommunityVideoBean vbean = videoList.get(i);
					// An entry whose is_audio is "1" becomes an audio row. Any other value,
					// including an empty one, is treated as a video.
					if(!TextUtils.isEmpty(vbean.getIs_audio()) && "1".equals(vbean.getIs_audio())){//音频
						Util.setVisibility(header_audio_ll, View.VISIBLE);
						if(!TextUtils.isEmpty(vbean.getSource())){
							View audioView = LayoutInflater.from(mContext).inflate(R.layout.community_detail_audio_layout, null);
							audio_layout = (CommunityAudioViewLayout)audioView.findViewById(R.id.community_audio_layout);
							Util.setVisibility(audio_layout, View.VISIBLE);
							String audioUrl = vbean.getSource();
							audio_layout.setAudioUrl(audioUrl);
							audio_layout.setTimeText(vbean.getTime());
							header_audio_ll.addView(audioView);
							// The receiver is registered as soon as the row is added, and the view
							// is tracked so onDestroy can unregister it; audio_layout ends up
							// pointing at the last row created.
							audio_layout.registerReceiver();
							audioLayouts.add(audio_layout);
						}else{
							// Reached when an audio entry has no source. It hides whatever
							// audio_layout currently points to, which is null before the first row
							// is built.
							Util.setVisibility(audio_layout, View.GONE);
						}
					}else{//视频
						int videoWidth = Variable.WIDTH - Util.dip2px(24f);
						int videoHeight;
						ImageData coverImg = vbean.getVideoImg();
						int h = coverImg != null ? coverImg.getHeight() : 0;
						int w = coverImg != null ? coverImg.getWidth() : 0;
						if(h > 0 && w > 0) {
							// The cover's aspect ratio is kept using integer maths. For a width of
							// 1000 and a 640x360 cover, the height is 1000*360/640 = 562; with no
							// usable size it falls back to 4:3, giving 750.
							videoHeight = videoWidth * h / w;
						}else {
							videoHeight = videoWidth * 3 / 4;
						}
						// The frame and click target are the single shared video views, so when
						// there are several videos the last one processed decides the size, the
						// cover and the source that is opened.
						video_item_iv_fl.getLayoutParams().width = videoWidth;
						video_item_iv_fl.getLayoutParams().height = videoHeight;
						CommunityCommonUtil.loadImage(mContext, coverImg, video_item_iv, videoWidth, videoHeight,0);
						
						Util.setVisibility(header_video_ll,View.VISIBLE);
						video_item_iv.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View paramView) {
								Bundle bundle = new Bundle();
								bundle.putString("url", vbean.getSource());
								ImageData videoImg = vbean.getVideoImg();
								if(videoImg != null) {
									// The cover size is sent as strings so the player can match
									// the video's aspect ratio.
									bundle.putString("ratio_width", "" + videoImg.getWidth());
									bundle.putString("ratio_height", "" + videoImg.getHeight());
								}
								Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
							}
						});
					}
				}
			}else{
				Util.setVisibility(audio_layout, View.GONE);
				Util.setVisibility(header_video_ll, View.GONE);
			}
				
			if(detailBean.getFocusPics()!=null
					&& detailBean.getFocusPics().size()>0){
				Util.setVisibility(header_attention_ll, View.VISIBLE);
				// focusname feeds the list of names, while focusPics only decides whether the row
				// is shown.
				setJointData(detailBean.getFocusname());
			}else{
				Util.setVisibility(header_attention_ll, View.GONE);
			}
			
			if(!isMainPost){
				Util.setVisibility(note_footer_ll,View.VISIBLE);
			}else{
				Util.setVisibility(note_footer_ll,View.GONE);
			}
			
			Util.setVisibility(mRequestLayout, View.GONE);
			Util.setVisibility(mLoadingFailureLayout, View.GONE);
			Util.setVisibility(community_scrollview, View.VISIBLE);
		}else {
			Util.setVisibility(mRequestLayout, View.GONE);
			Util.setVisibility(community_scrollview, View.GONE);
		}
	}
	
	/**
	 * Remembers the last list drawn so that initPraise can redraw it with the current like state.
	 */
	private ArrayList<String> currentJoinData = new ArrayList<String>();
	/**
	 * Draws the "liked by" names as one clickable TextView each and does nothing until detailBean
	 * exists. A name is drawn only if focus_userid has an entry at the same index, so extra names
	 * are skipped. An empty or null list clears the row and hides it.
	 */
	private void setJointData(ArrayList<String> data){
		if(detailBean!=null){
			this.currentJoinData = data;
			if(data != null && data.size() > 0){
				header_attention_autoll.removeAllViews();
				int praiseNum = 0;
				try {
					// A missing or non-numeric praise_num leaves the count at 0, so the "and N
					// people" suffix is never added.
					praiseNum = Integer.parseInt(detailBean.getPraise_num());
				} catch (Exception e) {}
				
				int size = data.size();
				for (int i = 0; i < size; i++) {
					ArrayList<String> fuList = detailBean.getFocusUserid();
					if (fuList!=null && fuList.size()>i) {
						final String userid = fuList.get(i);
						TextView tv = Util.getNewTextView(mContext);
						if (i == 0) {
							Resources res = getResources();
							Drawable img;
							if(isLike){
								img = res.getDrawable(R.drawable.community_note_detail_like_active);
							}else{
								img = res.getDrawable(R.drawable.community_note_detail_like);
							}
							// The like icon is scaled to four fifths of its minimum size, and only
							// the first name carries it.
							img.setBounds(0, 0, img.getMinimumWidth()*4/5, img.getMinimumHeight()*4/5);
							tv.setCompoundDrawables(img, null, null, null);
							
							if (size==1) {
								tv.setText(Html.fromHtml("<font color=\"#22ade6\"> "+data.get(i)+"</font>"));
							} else {
								tv.setText(Html.fromHtml("<font color=\"#22ade6\"> "+data.get(i)+"</font><font color=\"#000000\">,</font>"));
							}
						} else {
							tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+data.get(i)+"</font><font color=\"#000000\">,</font>"));
						}
						
						// When the total like count is larger than the number of names shown, the
						// last name gets the total appended. For example, 3 names with praise_num
						// 10 make the third read name, then 等10人觉得很赞. Otherwise the last name
						// drops its comma when there is more than one name.
						if(praiseNum>size){
							if ((size-1)==i) {
								tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+data.get(i)+"</font>"+"等"+detailBean.getPraise_num()+"人觉得很赞"));
							}
						}else{
							if ((size-1)==i && size>1) {
								tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+data.get(i)+"</font>"));
							}
						}
						
						tv.setTextSize(12);
						header_attention_autoll.addView(tv);
						tv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle(); 
								bundle.putString("user_id", userid);
								CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
							}
						});
					}
				}
			} else {
				header_attention_autoll.removeAllViews();
				Util.setVisibility(header_attention_ll, View.GONE);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Only the most recently built audio row is re-registered here; the others stay as they
		// were.
		if(audio_layout!=null){
			audio_layout.registerReceiver();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Each tracked audio row is unregistered and the list emptied before the base class tears
		// down.
		for (CommunityAudioViewLayout layout : audioLayouts) {
			layout.unregisterReceiver(false);
		}
		audioLayouts.clear();
		super.onDestroy();
		LoginUtil.getInstance(mContext).unregister(this);
	}
	
	/**
	 * 获取数据
	 */
	private void getDataFromNet(){
		// The post id is appended to the configured detail endpoint, and the same URL is used as
		// the cache key below.
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_detail") + "&post_id=" + postId;
		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {

					@Override
					public void successResponse(String t) {
						// An empty response is ignored, so the loading view is neither hidden nor
						// replaced.
						if (!TextUtils.isEmpty(t)){
							// A reply is treated as an error when it contains both "ErrorCode" and
							// "ErrorText". The ErrorText value is shown if it parses as JSON;
							// otherwise the default "post missing or deleted" text is shown.
							if(t.contains("ErrorCode") && t.contains("ErrorText")){
								String error = "帖子不存在或已删除";
								try {
									error = JsonUtil.parseJsonBykey(new JSONObject(t), "ErrorText");
								} catch (JSONException e) {
								}
								Util.setVisibility(mRequestLayout, View.GONE);
								showToast(error, 101);
							}else{
								// The raw response is cached under the request URL before it is
								// parsed and rendered.
								Util.save(fdb, DBDetailBean.class, t, url);
								detailBean = CommunityJsonParse.getCommunityDetailList(t);
								setDataToView();
							}
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						// On a failed request the loading view is hidden and the failure error is
						// shown; detailBean stays null.
						Util.setVisibility(mRequestLayout, View.GONE);
						ValidateHelper.showFailureError((Activity) mContext,error);
					}
				});
	}
}
