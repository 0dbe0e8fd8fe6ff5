/*
 * Shows one community post with its replies, and lets the user like, favourite, share, report,
 * manage or delete it. getDataFromNet loads the post detail, and setDataToView fills the header
 * view and records a browsing entry. When asked, getDataFromNet then calls onLoadMore, which pages
 * replies into the adapter, showing either all replies or only the original poster's (isAgain).
 * Reply audio is played through record_handler, which the adapter posts to and which drives the
 * single shared MediaPlayer. Broadcasts, login results and event-bus events trigger reloads, and
 * the video helpers keep a floating player aligned with a list row and switch it between portrait
 * and full-screen landscape.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.CommunityNoteDetailAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BrowsingRecordBean;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityCommentBean;
import com.zenbefen.android.factory.bean.CommunityNoteDetailBean;
import com.zenbefen.android.factory.bean.CommunityVideoBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.CommunityProgress;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.CommunityRequestUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LikeDbUtil;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.AutoNextLineLinearlayout;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class CommunityNoteDetailActivity extends BaseSimpleActivity implements DataLoadListener,VideoViewLayout.VideoLayoutListener{
	// Shared with record_handler: playRecord's completion callback calls setPlayState on it, and
	// onLoadMore uses its count as the paging offset.
	private CommunityNoteDetailAdapter adapter;
	// The four STATE_ codes and DETELE_COMMENT are the message "what" values that record_handler
	// handles; the adapter receives the handler in initViews and posts them.
	public static final int STATE_PLAY = 0;   // 播放
	public static final int STATE_PLAYING = 1;// 播放中的停止
	public static final int STATE_PAUSE = 2;  // 暂停
	public static final int STATE_STOP = 3;   // 播放完毕、停止
	public static final int DETELE_COMMENT = 4;// 删除评论
	public static final int BOFANG = 5;
	public static final int OWERN_OPERATE = 8;
	public static final int MORE_OPERATE = 7;
	// Page-size threshold: if a reply page returns at least this many entries, pull-to-load-more
	// stays enabled.
	public static final int DETAULT_COUNT = 20;
	public static final int REPLYOWNER = 222;
	private ListViewLayout mListView;
	private LinearLayout reportlayout,operatlayout,faverlayout,setlayout,sharelayout;
	private LinearLayout.LayoutParams videoPlayer_LayoutParams;
	private RelativeLayout.LayoutParams videoPlayerParent_rl_pramas;
	private RelativeLayout note_footer_ll;

	private boolean isFavor = false;
	private ImageView faver;
	// top, hot and essence are copied from the loaded post in setDataToView and forwarded to the
	// manage screen. status gates most actions through isClickIn.
	private String postId,status,top,hot,essence;
	// true means every reply is listed. false adds show_orig_user_post=1 so only the original
	// poster's replies are requested. onMenuClick toggles it.
	private boolean isAgain = true;
	private LinearLayout current_ll;
	// Null until the first successful detail response. Several click handlers check it first,
	// because the header and menus exist before any data arrives.
	private CommunityNoteDetailBean detailBean;
	private TextView detailFooterComment;
	private ImageView detailFooterLike;
	private ImageView just_lz;
	private LinearLayout communitynote_detail_footer_like_layout;
	private boolean isLike = false;
	private ArrayList<CommunityCommentBean> commentList;
	private MediaPlayer player = null;
	private View detailHeaderView ;
	private TextView header_content;
	private RelativeLayout header_content_rl;
	private TextView header_time;
	private TextView header_commentNum;
	private CircleImageView header_user_photo;
	private ImageView header_praise_img,header_commentNum_iv;
	private LinearLayout header_pic_ll,header_location_ll,header_main_ll,header_video_ll,header_audio_ll,header_attention_ll;
	private View  header_attention_view,header_attention_margin_view,header_bottom_view,header_title_line;
	private TextView header_location_tv,header_title,header_user_name,header_praise_tv,header_postcomment;
	private CommunityAudioViewLayout audio_layout;
	// Every audio widget created for the post is kept here so onDestroy can unregister each one's
	// receiver.
	private ArrayList<CommunityAudioViewLayout> audioLayouts = new ArrayList<>();
	private RelativeLayout header_user_layout,audio_rl;
	private AutoNextLineLinearlayout header_attention_autoll;
	private ArrayList<CommunityBBSBean> manageList = new ArrayList<CommunityBBSBean>();
	// Set when the manage screen is opened, so that the next onResume reloads the post (without
	// reloading replies) and clears the flag.
	private boolean toManage = false;
	private View operateView;
	private ImageView audio_iv;
	private TextView audio_time;
	private PopupWindow moreOperatePop;
	private String userId;
	// Reply count parsed from the post's comment_num. The receiver increments it locally after a
	// successful reply upload.
	private int num;
	private LinearLayout delLayout;
	private ImageView header_location_iv;
	private FrameLayout video_item_iv_fl;
	private ImageView video_item_iv;
	private View header_postcomment_line;
	private String video_url;
	private LinearLayout video_parent_ll;
	private VideoViewLayout mVideoViewLayout;
	// The x/y values are where the floating video player sits in portrait. onConfigurationChanged
	// restores them, together with player_width and player_height, when returning from landscape.
	private int screen_location_x,screen_location_y,player_width,player_height;
	// Updated on every scroll, so onScrollStateChanged can reuse the last window without getting
	// it as parameters.
	private int firstVisible,visibleItem;
	private int playerPosition;
	private CommunityNoteReceiver receiver;
	// Runs on the main thread and receives playback commands from the adapter. arg1 carries the
	// reply's list position and obj carries the audio URL.
	private Handler record_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position;
			String url;
			switch (msg.what) {
			// Builds a new player for the URL. Exceptions from playRecord are swallowed, so a bad
			// URL simply plays nothing.
			case STATE_PLAY:
				url = String.valueOf(msg.obj);     // 路径
				position = msg.arg1;  // 当前节点
				try {
					playRecord(url, position);
				} catch (Exception e) {

				}
				break;
			// Resumes the existing player if one exists. Otherwise it behaves like STATE_PLAY and
			// starts the URL from scratch.
			case STATE_PLAYING:
				if(player != null){
					player.start();
				}else{
					url = String.valueOf(msg.obj);     // 路径
					position = msg.arg1;  // 当前节点
					try {
						playRecord(url, position);
					} catch (Exception e) {
						
					}
				}
				break;
			case STATE_PAUSE:
				if (player != null) {
					player.pause();
				}
				break;
			// Stopping pauses and rewinds to 0 instead of releasing, so a following STATE_PLAYING
			// resumes from the start with the same player.
			case STATE_STOP:
				if (player != null) {
					player.pause();
					player.seekTo(0);
				}
				break;
			case DETELE_COMMENT:
				onLoadMore(mListView, true);
				break;
		// Returns before super.handleMessage, so message 99 is consumed with no effect.
		case 99:
			return;
		default:
			break;
			}
			super.handleMessage(msg);
		}
	};
	// Progress dialog shown while the owner-only filter reloads replies. Both onLoadMore callbacks
	// dismiss it and reset it to null.
	private Dialog isShowOwnerProcess;
	// Names last rendered in the "liked by" row. likeAction re-renders them so the first entry's
	// like icon follows isLike.
	private ArrayList<String> currentJoinData = new ArrayList<String>();
	private boolean isInitVideoLayout = false;
	
	// The order matters: postId must be read before initViews looks up the local like record, the
	// header must be inflated before the list takes it as a header, and the popup rows built in
	// initViews must exist before setLisetents attaches listeners. Registration with LoginUtil and
	// EventUtil is reversed in onDestroy.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_note_detail_layout);
		
		getBundleData();
		initActionBar();
		initHeader();
		initViews();
		setLisetents();
		CommunityRequestUtil.getBaseConfig(mContext,api_data);
		getDataFromNet(true);
		registerBroadCast();
		initActionBarProgressBar();
		LoginUtil.getInstance(mContext).register(this);
		EventUtil.getInstance().register(this);
	}
	// Reloads the reply list when the "bbs_sign" success-refresh event arrives.
	@Override
	public void onEventMainThread(EventBean event) {
		super.onEventMainThread(event);
		if (EventUtil.isEvent(event, "bbs_sign", "EVENTBUS_ACTION_SUCCESS_REFRESH")) {
			onLoadMore(mListView, true);
		}
	}
	// Only re-reads id and status from bundle; neither the post nor its replies are reloaded here.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getBundleData();
	}
	// Releases what this screen started: audio widget receivers, the reply MediaPlayer, the update
	// broadcast receiver and the video layout. It also clears any data held by
	// CommunityReplyEditActivity.
	@Override
	protected void onDestroy() {
		CommunityReplyEditActivity.clearData();
		for (CommunityAudioViewLayout layout : audioLayouts) {
			layout.unregisterReceiver(false);
		}
		audioLayouts.clear();
		if (player != null) {
			player.release();
			player = null;
		}
		if(receiver != null){
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
		if (mVideoViewLayout != null) {
			mVideoViewLayout.onDestroy();
		}
		super.onDestroy();
		LoginUtil.getInstance(mContext).unregister(this);
		EventUtil.getInstance().unregister(this);
	}
	private void getBundleData() {
		postId = bundle.getString("id");
		status = bundle.getString("status");//检查是否可点击
	}
	
	// The header is inflated without a parent so it can be attached later as the list header in
	// initViews. Its margin strip takes the configured list background colour, defaulting to
	// #eeeeee.
	private void initHeader(){
		detailHeaderView = mLayoutInflater.inflate(R.layout.community_detail_header_layout, null);
		initHeaderViews(detailHeaderView);
		header_attention_margin_view.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
	}
	
	private void initHeaderViews(View detailHeaderView) {
		header_main_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_main_ll);
		header_title = (TextView) detailHeaderView.findViewById(R.id.header_title);
		header_title_line = detailHeaderView.findViewById(R.id.header_title_line);
		header_user_layout = (RelativeLayout) detailHeaderView.findViewById(R.id.header_user_layout);
		header_user_photo = (CircleImageView) detailHeaderView.findViewById(R.id.header_user_photo);
		header_user_name = (TextView) detailHeaderView.findViewById(R.id.header_user_name);
		header_time = (TextView) detailHeaderView.findViewById(R.id.header_time);
		header_praise_img = (ImageView) detailHeaderView.findViewById(R.id.header_praise_img);
		header_praise_tv = (TextView) detailHeaderView.findViewById(R.id.header_praise_tv);
		header_commentNum_iv = (ImageView) detailHeaderView.findViewById(R.id.header_commentNum_iv);
		header_commentNum = (TextView) detailHeaderView.findViewById(R.id.header_commentNum);
		header_content = (TextView) detailHeaderView.findViewById(R.id.header_content);
		header_content_rl = (RelativeLayout) detailHeaderView.findViewById(R.id.header_content_rl);
		header_video_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_video_ll);
		header_audio_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_audio_ll);
		header_pic_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_pic_ll);
		header_location_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_location_ll);
		header_location_iv = (ImageView) detailHeaderView.findViewById(R.id.header_location_iv);
		header_location_tv = (TextView) detailHeaderView.findViewById(R.id.header_location_tv);
		header_attention_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_attention_ll);
		header_attention_view = detailHeaderView.findViewById(R.id.header_attention_view);
		header_attention_margin_view = detailHeaderView.findViewById(R.id.header_attention_margin_view);
		header_attention_autoll = (AutoNextLineLinearlayout) detailHeaderView.findViewById(R.id.header_attention_autoll);
		header_bottom_view = detailHeaderView.findViewById(R.id.header_bottom_view);
		header_postcomment = (TextView) detailHeaderView.findViewById(R.id.header_postcomment);
		header_postcomment_line = detailHeaderView.findViewById(R.id.header_postcomment_line);
		video_item_iv_fl = (FrameLayout) detailHeaderView.findViewById(R.id.video_item_iv_fl);
		video_item_iv = (ImageView) detailHeaderView.findViewById(R.id.video_item_iv);
	}
	
	// Sets up the reply list, the adapter, the footer like button and the more-operations popup.
	// Pull-to-load starts disabled and is switched on later by onLoadMore when a full page
	// arrives.
	private void initViews() {
		mListView = (ListViewLayout) findViewById(R.id.listView);
		video_parent_ll = (LinearLayout) findViewById(R.id.video_play_full_ll);
		note_footer_ll = (RelativeLayout)findViewById(R.id.note_footer_ll);
		mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
		mListView.setListLoadCall(this);
		mListView.getListView().init(0, 0);
		mListView.setHeaderView(detailHeaderView);
		adapter = new CommunityNoteDetailAdapter(mContext, sign, fdb, record_handler);
		mListView.setAdapter(adapter);
		mListView.getListView().setPullLoadEnable(false);
		communitynote_detail_footer_like_layout = (LinearLayout)findViewById(R.id.detail_footer_like_ll);
		detailFooterLike = (ImageView) findViewById(R.id.detail_footer_like);
		detailFooterComment = (TextView) findViewById(R.id.detail_footer_tv);
		operateView = mLayoutInflater.inflate(R.layout.community_note_detail_more_operate, null);
		operatlayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_layout);
		operatlayout.setAlpha(249);
		setlayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_set_layout);
		faverlayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_faver_layout);
		reportlayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_report_layout);
		sharelayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_share_layout);
		delLayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_del_layout);
		faver = (ImageView) operateView.findViewById(R.id.communitynote_operate_faver);
		// The popup spans the full screen width and is 70dp tall. A transparent background
		// combined with outside-touchable and focusable lets a tap outside dismiss it.
		moreOperatePop = new PopupWindow(operateView, Variable.WIDTH,Util.toDip(70));
		sharelayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_share_layout);
		moreOperatePop.setContentView(operateView);
		moreOperatePop.setOutsideTouchable(true);
		moreOperatePop.setBackgroundDrawable(new ColorDrawable(0));
		moreOperatePop.setFocusable(true);
		// The footer like state comes from the local like table for this user and post, not from
		// the server, so it is correct before the detail loads.
		ArrayList<LikeBean> praiseNum = LikeDbUtil.getFooterLikeDate(fdb,Variable.SETTING_USER_ID, postId);
		if (praiseNum != null && praiseNum.size() > 0) {
			ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.community_note_detail_footer_like_active);
			isLike = true;
		} else {
			ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.post_detail_like_footer_seletor);
			isLike = false;
		}
		// currentJoinData is still empty here, so this only clears the "liked by" row and hides
		// its container.
		setJointData(currentJoinData);
	}
	
	// Favourite state is re-checked from the local store on every resume, because the user may
	// have changed it on another screen.
	@Override
	protected void onResume() {
		super.onResume();
		FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
			@Override
			public void isFavorite() {
				if (FavoriteUtil.isFavor(fdb, postId, "community")) {
					ThemeUtil.setImageResource(mContext, faver,R.drawable.community_note_detail_more_faver_active);
					isFavor = true;
				} else {
					ThemeUtil.setImageResource(mContext, faver,R.drawable.post_detail_faver_seletor);
					isFavor = false;
				}
			}
		});
		// Re-fetches the forums this user manages, which decide whether the manage and delete rows
		// are shown in the popup.
		if (detailBean!=null) {
			getDataManage();
		}
		if (toManage) {
			toManage = false;
			getDataFromNet(false);
		}
		if (adapter != null) {
			adapter.resetState();
		}
		if (mVideoViewLayout != null) {
			mVideoViewLayout.onResume();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// audio_layout holds the audio widget created last in setDataToView, and that is the one
		// paused here. The reply player is paused too, not released.
		if (audio_layout!=null) {
			audio_layout.pausePlayer();
		}
		if (player != null) {
			player.pause();
		}
		if (mVideoViewLayout != null) {
			mVideoViewLayout.onPause();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mVideoViewLayout != null) {
			mVideoViewLayout.onStop();
		}
	}

	// Replaces any earlier player, so only one reply clip plays at a time. An empty URL returns
	// before the current player is touched. When a clip finishes, the adapter is told which
	// position stopped so its play icon can reset.
	private void playRecord(String url, final int position) throws Exception {
		if (TextUtils.isEmpty(url)) {
			return;
		}
			if (player != null) {
				player.release();
				player = null;
			}
		player = new MediaPlayer();
		player.reset();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(url);
				// prepareAsync() reports completion on this thread's looper, so the prepared
				// listener set below is in place by then. Preparation errors are only logged, and
				// the player is kept anyway.
				player.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
			public void onPrepared(MediaPlayer mp) {
					// A callback from a player that has since been replaced is ignored, so only
					// the current player starts.
					if (mp == player) {
						player.start();
					}
				}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (adapter != null) {
					adapter.setPlayState(position);
				}
			}
		});
		
	}
	
	// Adds two menu items to the action bar: the owner-only toggle image (OWERN_OPERATE), and a
	// "more" button that shows or hides the operations popup under the action bar. The popup does
	// nothing until detailBean is loaded.
	@Override
	protected void initActionBar() {
		super.initActionBar();
		just_lz = new ImageView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(26),Util.toDip(20));
		lp.setMargins(0, 0, Util.toDip(10), 0);
		just_lz.setLayoutParams(lp);
		ThemeUtil.setBackground(mContext, just_lz, R.drawable.community_just_lz);
		actionBar.addMenu(OWERN_OPERATE, just_lz, false);
		
		View opeImgView = mLayoutInflater.inflate(R.layout.community_detail_header_ope_img, null);
		LinearLayout opeLayout = (LinearLayout)opeImgView.findViewById(R.id.community_detail_more_layout);
		actionBar.addMenu(MORE_OPERATE, opeImgView, false);
		opeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( detailBean!= null) {
					if(moreOperatePop != null && moreOperatePop.isShowing()){
						moreOperatePop.dismiss();
					}else {
						moreOperatePop.showAsDropDown(actionBar);
					}
				}
			}
		});
	}
	
	// For the owner filter, the icon is looked up again by tag from the clicked view. The pressed
	// image shows while only the original poster's replies are listed (isAgain false), and the
	// list is reloaded from offset 0.
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case OWERN_OPERATE:
			if (detailBean != null && isClickIn(status)) {
				isAgain = !isAgain;
				isShowOwnerProcess = CommunityProgress.showProgress(mContext, true);
				just_lz = (ImageView)v.findViewWithTag(OWERN_OPERATE);
				if (isAgain) {
					ThemeUtil.setBackground(mContext, just_lz, R.drawable.community_just_lz);
				}else {
					ThemeUtil.setBackground(mContext, just_lz, R.drawable.community_just_lz_press);
				}
				onLoadMore(mListView, true);
			}
			break;

		default:
			super.onMenuClick(mid, v);
			break;
		}
	}
	
	// Fills the header from detailBean, or hides it when the detail is null. It also refreshes
	// manage permissions and, when a user token is set, updates the local browsing history.
	private void setDataToView(){
		if (detailBean!=null) {
			userId = detailBean.getUser_id();
			getDataManage();
			Util.setVisibility(header_main_ll, View.VISIBLE);
			// The avatar is a square of one tenth of the screen width; for example, a width of
			// 1080 gives 108 px.
			int user_photo_size = (int) (Variable.WIDTH * 0.1);
			top = detailBean.getIs_top();
			hot = detailBean.getIs_hot();
			essence = detailBean.getIs_essence();
			status = detailBean.getStatus();
			actionBar.setTitle(detailBean.getForum_title());
			if (actionBar.getTitleView()!=null) {
				// Tapping the title opens the post's forum. It reuses the activity's own bundle,
				// overwriting its "id" with the forum id.
				actionBar.getTitleView().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (detailBean!=null) {
							bundle.putString("id", detailBean.getForum_id());
							Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityForDetails", null), null, null, bundle);	
						}
					}
				});
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header_user_photo.getLayoutParams();
			params.height = user_photo_size;
			params.width = user_photo_size;
			header_user_photo.setLayoutParams(params);
			CommunityCommonUtil.loadImage(mContext, detailBean.getAvatar(), header_user_photo,user_photo_size,user_photo_size,R.drawable.community_default_user_2x);
			// A trailing space separates the name from the original-poster badge. The badge is
			// scaled to half its intrinsic size and passed to SpannableStringUtil with the name
			// length as the position.
			final String name = detailBean.getUsername()+" ";
			Drawable lz = mContext.getResources().getDrawable(R.drawable.community_reply_lz);
			// 这一步必须要做,否则不会显示.
			lz.setBounds(0, 0, lz.getIntrinsicWidth()/2, lz.getIntrinsicHeight()/2);
			SpannableString spannableString = SpannableStringUtil.addDrawable(mContext, name, name.length(), lz);
			header_user_name.setText(spannableString);
			header_content.setText(detailBean.getContent());
			if (!TextUtils.isEmpty(detailBean.getCreate_time())) {
				// create_time is in seconds, so it is multiplied by 1000 for milliseconds before
				// formatting; for example, "1500000000" becomes 1500000000000.
				header_time.setText(DataConvertUtil.getRefrshTime(Long.parseLong(detailBean.getCreate_time()) * 1000, "yyyy-MM-dd"));
			}
			
			header_commentNum.setText(TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());
			header_praise_tv.setText(TextUtils.isEmpty(detailBean.getClick_num()) ? "0" : detailBean.getClick_num());
			Util.setVisibility(header_praise_tv, View.VISIBLE);
			Util.setVisibility(header_praise_img, View.VISIBLE);
			
			// Integer.parseInt throws on a non-numeric comment_num. Only an empty value falls back
			// to 0.
			num = Integer.parseInt(TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());
			
			// The title is hidden only when is_have_title is exactly "0". An empty or missing flag
			// still shows the title.
			if (!TextUtils.isEmpty(detailBean.getIs_have_title()) && detailBean.getIs_have_title().equals("0")) {
				Util.setVisibility(header_title, View.GONE);
				Util.setVisibility(header_title_line, View.GONE);
			}else {
				Util.setVisibility(header_title_line, View.VISIBLE);
				header_title.setText(detailBean.getTitle());
				Util.setVisibility(header_title, View.VISIBLE);
			}
			
			if (!TextUtils.isEmpty(detailBean.getAddress())) {
				Util.setVisibility(header_location_ll, View.VISIBLE);
				header_location_tv.setText(detailBean.getAddress());
			}else {
				Util.setVisibility(header_location_ll, View.GONE);
			}
			
			// Pictures are laid out across the screen width minus 24dp. Old picture views are
			// removed first, so a reload does not duplicate them.
			ArrayList<ImageData> pics = detailBean.getPicList();
			if (pics != null && pics.size() > 0) {
				Util.setVisibility(header_pic_ll, View.VISIBLE);
				header_pic_ll.removeAllViews();
				CommunityCommonUtil.setImgView(pics, Variable.WIDTH - Util.dip2px(24), mContext, sign, header_pic_ll);
			}else {
				Util.setVisibility(header_pic_ll, View.GONE);
			}
			
			
			// 音视频
			ArrayList<CommunityVideoBean> videoList = detailBean.getVideoList();
			
			// Each entry is audio when is_audio is "1" and video otherwise. Every audio entry with
			// a source gets its own inflated widget, while all video entries share the single
			// thumbnail view, so the last video entry wins.
			if (videoList != null&&videoList.size()>0) {
				header_audio_ll.removeAllViews();
				
				for (int i = 0; i < videoList.size(); i++) {
					final CommunityVideoBean vbean = videoList.get(i);
					if (!TextUtils.isEmpty(vbean.getIs_audio())&&"1".equals(vbean.getIs_audio())) {
						Util.setVisibility(header_audio_ll, View.VISIBLE);
						//音频处理
						if (!TextUtils.isEmpty(vbean.getSource())) {
							View audioView = LayoutInflater.from(mContext).inflate(R.layout.community_detail_audio_layout, null);
							audio_layout = (CommunityAudioViewLayout) audioView.findViewById(R.id.community_audio_layout);
							Util.setVisibility(audio_layout, View.VISIBLE);
							// 设置路径
							String audioUrl = vbean.getSource();
							audio_layout.setAudioUrl(audioUrl);
							audio_layout.setTimeText(vbean.getTime());
							
							header_audio_ll.addView(audioView);
							
							// Each widget registers its own receiver and is tracked in
							// audioLayouts so onDestroy can unregister it.
							audio_layout.registerReceiver();
							audioLayouts.add(audio_layout);
						} else {
							Util.setVisibility(audio_layout, View.GONE);
						}
					}else{
						// The thumbnail box is 4:3 at full width minus 24dp. For example, with a
						// width of 1080 and a density of 3, width is 1080 - 72 = 1008 and height
						// is 1008 * 3 / 4 = 756.
						int videoWidth = Variable.WIDTH - Util.dip2px(24);
						int videoHeight = videoWidth * 3 / 4;
						video_item_iv_fl.getLayoutParams().width = videoWidth;
						video_item_iv_fl.getLayoutParams().height = videoHeight;
						
						CommunityCommonUtil.loadImage(mContext, vbean.getVideoImg(), video_item_iv, 
								videoWidth, videoHeight,0);
						Util.setVisibility(header_video_ll, View.VISIBLE);
						// Tapping the thumbnail opens the separate video player with the source
						// URL and, when an image is present, its width and height as the ratio.
						video_item_iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Bundle bundle = new Bundle();
								bundle.putString("url", vbean.getSource());
								ImageData videoImg = vbean.getVideoImg();
								if (videoImg != null) {
									bundle.putString("ratio_width", videoImg.getWidth()+"");
									bundle.putString("ratio_height", videoImg.getHeight()+"");
								}
								Go2Util.goTo(mContext, Go2Util.join(sign,"VideoPlayer", null), "", "", bundle);
							}
						});
					}
				}
			} else {
				Util.setVisibility(audio_layout, View.GONE);
				Util.setVisibility(header_video_ll, View.GONE);
			}
					
					
			// The "liked by" row is shown only when focus pictures exist, but its names come from
			// getFocusname.
			if (detailBean.getFocusPics() != null && detailBean.getFocusPics().size() > 0) {
				Util.setVisibility(header_attention_ll, View.VISIBLE);
				setJointData(detailBean.getFocusname());
			}else {
				Util.setVisibility(header_attention_ll, View.GONE);
			}
			mListView.showData(true);
		}else{
			Util.setVisibility(header_main_ll, View.GONE);
		}
		
		// This block runs whenever a token is set and detailBean has been loaded.
		if (detailBean != null && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			// Keeps one history entry per post for this user, with at most 50 per user. When the
			// post is new and 50 or more exist, the first record the query returns is deleted
			// first. When the post already exists, its old row is deleted and a fresh one is saved
			// so savetime is updated.
			List<BrowsingRecordBean> records = fdb.findAllByWhere(BrowsingRecordBean.class, "userId='"+escapeSql(Variable.SETTING_USER_ID)+"' and postId='"+escapeSql(postId)+"'");
			BrowsingRecordBean bean = new BrowsingRecordBean();
			bean.setModule_id("community");
			bean.setTitle(detailBean.getTitle());
			bean.setSavetime(System.currentTimeMillis()+"");
			bean.setPostId(postId);
			bean.setForum_title(detailBean.getForum_title());
			bean.setUserId(Variable.SETTING_USER_ID);
			List<BrowsingRecordBean> recordList = fdb.findAllByWhere(BrowsingRecordBean.class, "userId='"+escapeSql(Variable.SETTING_USER_ID)+"'");
			// records holds this user's rows for the current post, and recordList holds all of the
			// user's rows.
			if (records.size() == 0) {
				if (recordList != null && recordList.size() >= 50) {
					BrowsingRecordBean rb = recordList.get(0);
					fdb.deleteByWhere(BrowsingRecordBean.class, "userId='"+escapeSql(Variable.SETTING_USER_ID)+"' and postId='"+escapeSql(rb.getPostId())+"'");
					fdb.save(bean);
				}else {
					fdb.save(bean);
				}
			}else {
				if (recordList != null && recordList.size() >= 50) {
					BrowsingRecordBean rb = recordList.get(0);
					fdb.deleteByWhere(BrowsingRecordBean.class, "userId='"+escapeSql(Variable.SETTING_USER_ID)+"' and postId='"+escapeSql(rb.getPostId())+"'");
					fdb.deleteByWhere(BrowsingRecordBean.class, "userId='"+escapeSql(Variable.SETTING_USER_ID)+"' and postId='"+escapeSql(postId)+"'");
					fdb.save(bean);
				}else {
					fdb.deleteByWhere(BrowsingRecordBean.class, "userId='"+escapeSql(Variable.SETTING_USER_ID)+"' and postId='"+escapeSql(postId)+"'");
					fdb.save(bean);
				}
			}
		}
	}
	
	//转义单引号，防止拼接的查询条件被注入
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	// Renders the "liked by" names into the wrapping layout. An empty or null list clears the row,
	// hides it and returns before detailBean is read, which is what makes the call from initViews
	// possible before any data is loaded.
	private void setJointData(ArrayList<String> data) {
		currentJoinData = data;
		if (data!=null&&data.size()>0) {
			header_attention_autoll.removeAllViews();
		}else {
			header_attention_autoll.removeAllViews();
			Util.setVisibility(header_attention_ll, View.GONE);
			return;
		}
		
		// A praise_num that is missing or not numeric leaves the count at 0, so the "and N others"
		// text is never used.
		int praiseNum = 0;
		try {
			praiseNum = Integer.parseInt(detailBean.getPraise_num());
		} catch (Exception e1) {
			
		}
		
		int size = data.size();
		for (int i = 0; i < size; i++) {
			// A name is shown only when a focus user id exists at the same index, and tapping it
			// opens that user's home page.
			ArrayList<String> fuList = detailBean.getFocusUserid();
			if (fuList==null||fuList.size()<=i) {
				continue;
			}else {
				final String userid = fuList.get(i);
				
				TextView tv = Util.getNewTextView(mContext);
				// The first name carries the like icon (active when isLike), scaled to four fifths
				// of its minimum size. A comma follows it unless it is the only name.
				if (i == 0 ) {
					Resources res = getResources();
					Drawable img;
					if (isLike) {
						img = res.getDrawable(R.drawable.community_note_detail_like_active);
					}else {
						img = res.getDrawable(R.drawable.community_note_detail_like);
					}
					// 这一步必须要做,否则不会显示.
					img.setBounds(0, 0, img.getMinimumWidth()*4/5, img.getMinimumHeight()*4/5);
					tv.setCompoundDrawables(img, null, null, null);
					if (size==1) {
						tv.setText(Html.fromHtml("<font color=\"#22ade6\"> "+data.get(i) + "</font>"));
					}else {
						tv.setText(Html.fromHtml("<font color=\"#22ade6\"> "+data.get(i) + "</font><font color=\"#000000\">"+","+"</font>"));
					}
				}else {
					tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+data.get(i) + "</font><font color=\"#000000\">"+","+"</font>"));
				}
				
				// This rewrites the last name. When the praise count exceeds the number of names
				// and is above 10, the text adds the total with a "N people like it" suffix.
				// Example: 3 names and praise_num "15" give "A," "B," "C…15…". With praise_num
				// "3", the last entry is just "C", with no comma.
				if (praiseNum>size) {
					if ((size-1) == i) {
						if (ConvertUtils.toInt(detailBean.getPraise_num(), 0 ) > 10) {
							tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + data.get(i) + "</font>" + "等"
									+ detailBean.getPraise_num() + "人觉得很赞"));
						}else {
							tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + data.get(i) + "</font>"));
						}
					}
				}else {
					if ((size -1) == i && size > 1) {
						tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + data.get(i) + "</font>"));
					}
				}
				tv.setTextSize(12);
				header_attention_autoll.addView(tv);
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("user_id",userid);
						CommunityCommonUtil.goToHomePage(mContext, sign,bundle);
					}
				});
			}
		}
		
	}
	
	//注册广播
	private void registerBroadCast() {
		// The receiver is registered once and unregistered in onDestroy. It listens only for
		// "CommunityNote_Updata".
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CommunityNote_Updata");
			receiver = new CommunityNoteReceiver();
			registerReceiver(receiver, intentFilter);
		}
	}
	
	//设置事件监听
	private void setLisetents(){
		// Tapping the "liked by" row opens the attention list for this post. It writes into the
		// activity's shared bundle.
		header_attention_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bundle.putBoolean("isfromNoteDe", true);
				bundle.putString("id", postId);
				Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityMyAttention", null), null, null, bundle);
			}
		});
				
		sharelayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				}
				
				if( detailBean!= null) {
					Bundle bundle = new Bundle();
					// Sharing uses the post title, the content processed by ShareUtils, the
					// content URL and the index picture URL, or an empty string when there is no
					// picture.
					if (isClickIn(status)) {
						bundle.putString("title", detailBean.getTitle());
						bundle.putString("content",
								ShareUtils.getShareContent(detailBean.getContent()));
						bundle.putString("content_url", detailBean.getContent_url());
						if (!TextUtils.isEmpty(CommunityConstants.SHARE_NOTICE)) {
							bundle.putString("share_from", CommunityConstants.SHARE_NOTICE);
						}
						if (detailBean.getIndexpic() != null && detailBean.getIndexpic().getUrl() != null) {
							bundle.putString("pic_url", detailBean.getIndexpic().getUrl());
						}else {
							bundle.putString("pic_url", "");
						}
						Go2Util.goShareActivity(mContext, sign, bundle,null);
					}
				}
			}
		});
		
		// Without a user token, the user is sent to login first; after a successful login goLogin
		// retries likeAction.
		communitynote_detail_footer_like_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					goLogin();
				}else {
					likeAction();
				}
			}
		});
		
		detailFooterComment.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				Bundle bundle = new Bundle();
				if (detailBean!=null) {
					if (isClickIn(status)) {
						bundle.putString("id", postId);
						bundle.putString("forumId", detailBean.getForum_id());
						bundle.putString("title", detailBean.getForum_title());
						LoginUtil.goLoginGo2(mContext, sign, "CommunityReplyEdit", bundle);
					}
				}
			}
		});
		
		// Flags toManage so onResume reloads the post on return. Reads detailBean without a null
		// check, so this row must only be reachable after the detail has loaded.
		setlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toManage = true;
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				}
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
				LoginUtil.goLoginGo2(mContext,sign,"CommunityManage",bundle);
			}
		});
		
		// Deletion runs only after the confirm dialog's OK. The result is left to
		// CommunityRequestUtil.
		delLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MMAlert.showAlert(mContext,
						null,
						"确定删除该帖子?",
						"提示",
						null,
						null,
						new MMAlert.OnDialogClick() {
							@Override
							public void onOkListener(String content) {
								CommunityRequestUtil.detelePostAction(mContext,api_data,postId,2);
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
		
		faverlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goFaver();
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				}
			}
		});
		
		reportlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				}
				
				if (detailBean!= null) {
					if (isClickIn(status)) {
						Bundle bundle = new Bundle();
						bundle.putString("forum", detailBean.getForum_title());
						bundle.putString("content", detailBean.getContent());
						bundle.putString("id", postId);
						LoginUtil.goLoginGo2(mContext, sign, "CommunitySubmitReport", bundle);
					}
				}
			}
		});
		
		header_user_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("user_id", detailBean.getUser_id());
				CommunityCommonUtil.goToHomePage(mContext, sign,bundle);
			}
		});
			
	}
	
	// The local like table and icon change first, then the server is told. If the local step
	// throws, the toast reports it and the server call is skipped. Finally the "liked by" row is
	// redrawn so its first icon matches.
	private void likeAction(){
		//判断是否可点击
		if (isClickIn(status)) {
			if (isLike) {//判断是否已喜欢
				try {
					LikeDbUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID, postId);
					ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.post_detail_like_footer_seletor);
					isLike = false;
					cancleLikeAction();//同步post取消喜欢按钮
				} catch (Exception e) {
					showToast("取消喜欢失败", 0);
				}
			}else {
				try {
					LikeDbUtil.saveSupportDate(fdb, sign, postId, Variable.SETTING_USER_ID);
					ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.community_note_detail_footer_like_active);
					isLike = true;
					clickLikeAction();//同步post喜欢按钮
				} catch (Exception e) {
					showToast("点击喜欢失败", 0);
				}
			}
			setJointData(currentJoinData);
		}
	}
	
	// Shows a prompt, then opens login 500 ms later through a one-off handler. A successful login
	// re-runs likeAction, and cancelling calls goBack on the returned context.
	private void goLogin(){
		CustomToast.showToast(mContext, "请先登录",100);
       Handler mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
					
					@Override
					public void onLoginSuccess(Context mContext) {
						likeAction();
					}
					
					@Override
					public void onLoginCancel(Context mContext) {
						((BaseSimpleActivity) mContext).goBack();
					}
				});
			}
		};
		mHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	// Without a loaded post this only shows the failure toast. Otherwise, when the status allows
	// it, the post is added to or removed from favourites depending on isFavor, and the callbacks
	// update the icon and the flag.
	private void goFaver(){
		Map<String, String> map = new HashMap<String, String>();//新搞集合 存储信息
		map.put("id", postId);//收藏内容的id
		map.put("module_id", "community");//模块id
		if (detailBean!= null) {
			if (isClickIn(status)) {
				map.put("title",detailBean.getTitle());//收藏标题
				map.put("pic1", detailBean.getUsername());//要闻发布者等等
				map.put("comment_count", TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());//评论数
				FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
					@Override
					public void removeFavorite() {
						ThemeUtil.setImageResource(mContext, faver,R.drawable.post_detail_faver_seletor);
						isFavor = false;
						CustomToast.showToast(mActivity, R.string.remove_favor_success,0);
					}

					@Override
					public void addFavorite() {
						ThemeUtil.setImageResource(mContext, faver,R.drawable.community_note_detail_more_faver_active);
						isFavor = true;
						CustomToast.showToast(mActivity, R.string.add_favor_success,0);
					}
				});
			}
		}else {
			CustomToast.showToast(mActivity, R.string.add_favor_fail,0);
		}
	}
	
	// Both like calls hit bbs_post_praise; cancelling adds op=del. An empty reply or one
	// containing "ErrorCode" is ignored. Otherwise the detail is reloaded without replies, so
	// counts and the "liked by" names refresh.
	private void clickLikeAction() {
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id=" + postId;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (TextUtils.isEmpty(response) || response.contains("ErrorCode")) {
					return;
				}
				getDataFromNet(false);
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError((Activity) mContext, error);
			}
		});
	}
	
	private void cancleLikeAction() {
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id=" + postId+"&op=del";
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (TextUtils.isEmpty(response) || response.contains("ErrorCode")) {
					return;
				}
				getDataFromNet(false);
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError((Activity) mContext, error);
			}
		});
	}
	
	// The reply lists the forums this user manages. The adapter gets it for per-reply options, and
	// showVisibility uses it with the post's forum title and author to show or hide the manage and
	// delete rows.
	private void getDataManage() {
		String url = ConfigureUtils.getUrl(api_data, "bbs_forum_ManageForums")+"&user_id=" + Variable.SETTING_USER_ID;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if(TextUtils.isEmpty(response)){
					return;
				}
				manageList = CommunityJsonParse.getBBSBeanList(response);
				adapter.setManager(manageList);
				CommunityRequestUtil.showVisibility(manageList, detailBean.getForum_title(), userId, setlayout, delLayout,null,null);
			}
		}, null);
	}
	
	// Loads the post detail. refreshComment also reloads replies from offset 0 once the header has
	// been filled, which is what onCreate and the retry button ask for.
	private void getDataFromNet(final boolean refreshComment) {
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_detail") + "&post_id=" + postId;

		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(final String response) {
				// An invalid response leaves the screen. A response carrying both ErrorCode and
				// ErrorText shows that text and leaves too.
				if (!ValidateHelper.isValidData(mActivity, response)) {
					goBackFI_SR();
				} else {
					if (!TextUtils.isEmpty(response)) {
						if (Pattern.compile("ErrorCode").matcher(response).find() && Pattern.compile("ErrorText").matcher(response).find()) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String errorText = JsonUtil.parseJsonBykey(jsonObject, "ErrorText");
								showToast(errorText, 100);
								goBackFI_SR();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// The raw response is cached under its URL before parsing.
							Util.save(fdb, DBDetailBean.class, response, url);
							detailBean = CommunityJsonParse.getCommunityDetailList(response);
							mListView.setRefreshTime(System.currentTimeMillis() + "");
							setDataToView();
							if (refreshComment) {
								onLoadMore(mListView, true);//刷新评论
							}
						}
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// On failure, a toast tells "no connection" apart from other errors, and the
				// failure layout replaces the loading one. Tapping it retries with replies
				// included.
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection), 100);
				} else {
					showToast(getResources().getString(R.string.error_connection), 100);
				}
				Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
				Util.setVisibility(mListView.getmFailureLayout(), View.VISIBLE);
				mListView.getmFailureLayout().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Util.setVisibility(mListView.getmRequestLayout(), View.VISIBLE);
						Util.setVisibility(mListView.getmFailureLayout(), View.GONE);
						getDataFromNet(true);
					}
				});
			}
		});
	}

	// Pages replies for this post. A refresh starts at offset 0; otherwise the offset is the
	// adapter's current count, for example 20 after one full page.
	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
		int offset = 0;
		if (!isRefresh) {
			offset = adapter.getCount();
		}
		final String url; 
		if (isAgain) {//显示所有帖子
			url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&post_fid=" + postId+ "&offset=" + offset;
		}else {//只显示楼主
			url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&post_fid=" + postId+"&show_orig_user_post=1" + "&offset=" + offset;			
		}
		// On a refresh with an empty list, a cached copy stored under the same URL is shown first,
		// so something appears before the network reply.
		if (isRefresh &&(adapter.getCount() == 0)) {
			DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
			if (bean != null ) {
				adapter.clearData();
				commentList = CommunityJsonParse.getCommentList(bean.getData());
				mListView.setRefreshTime(bean.getSave_time());
				adapter.appendData(commentList);
				adapter.setStatue(commentList);
				xListLayout.showData(false);
			}
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String rs) {
				try {
					boolean flag = false;
					
					// An invalid page hides the replies heading and, on refresh, empties the list.
					if (!ValidateHelper.isValidData(mActivity, rs, flag)){
						Util.setVisibility(header_postcomment, View.GONE);
						Util.setVisibility(header_postcomment_line, View.GONE);
					 if(isRefresh){
						adapter.clearData();//在刷新、非数据有效的时候，需要将数据清空
					 }
					
					}else{
						// Only refreshed first pages are cached, so the cache always matches
						// offset 0.
						if (isRefresh) {
							Util.save(fdb, DBListBean.class, rs, url);
						}
						commentList =  CommunityJsonParse.getCommentList(rs);
						// An empty page hides the replies heading. On refresh it clears the list;
						// when loading more it only toasts that there is no more data.
						if (commentList.size() == 0) {
							Util.setVisibility(header_postcomment, View.GONE);
							Util.setVisibility(header_postcomment_line, View.GONE);
							if (isRefresh) {
								adapter.clearData();//没有数据时将本地数据也一起清理掉
							}
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据", 0);
							}
						}else {
							Util.setVisibility(header_postcomment, View.VISIBLE);
							Util.setVisibility(header_postcomment_line, View.VISIBLE);
							if (isRefresh)adapter.clearData();
							adapter.appendData(commentList);
							adapter.setStatue(commentList);
							xListLayout.setRefreshTime(System.currentTimeMillis() + "");
						}
						
						// For example, a page of 20 keeps loading more enabled, while a page of 12
						// disables it (flag is always false here).
						mListView.getListView().setPullLoadEnable(commentList.size() >= DETAULT_COUNT ? true : flag);
					}
				} catch (Exception e) {
				}finally {
					// Runs whether parsing succeeded or threw, so the list is shown and any
					// owner-filter dialog is closed.
					mListView.showData(true);
					if (isShowOwnerProcess!=null) {
						isShowOwnerProcess.dismiss();
						isShowOwnerProcess=null;
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String err) {
				ValidateHelper.showFailureError(mActivity, err);
				if (isShowOwnerProcess!=null) {
					isShowOwnerProcess.dismiss();
					isShowOwnerProcess=null;
				}
			}
		});
		
	}

	@Override
	public void comment() {
		
	}

	@Override
	public void share() {
	
	}

	@Override
	public void download() {
		
	}

	// Handles the video layout's back action only in landscape, where goBack returns to portrait.
	@Override
	public void back() {
		//横竖屏处理
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			goBack();
		}
	}

	@Override
	public void next() {
	}

	@Override
	public String sendDanmu() {
		return null;
	}
	
	// Status "1" or empty allows the action. "0" (under review) and "2" (rejected) each show a
	// toast and refuse. Any other value refuses silently.
	private boolean isClickIn(String statuClick) {
		String errcode = "";
		boolean isClickIn = false;
		if (TextUtils.equals("1", statuClick) || Util.isEmpty(statuClick)) {// status:1 或为空，可以点击查看帖子
			isClickIn = true;
		}else if (TextUtils.equals("0", statuClick)) {// status:0 帖子正在审核中，弹出toast 请耐心等候
			errcode = "该帖正在审核中，请耐心等候";
			CustomToast.showToast(mContext, errcode, 0);
		}else if(TextUtils.equals("2", statuClick)) {// status:2 不通过审核，弹出toast 该帖未通过审核
			errcode = "该帖未通过审核";
			CustomToast.showToast(mContext, errcode, 0);
		}	
		return isClickIn;
	}
	
	// Reacts to upload and status broadcasts through the "upload_state" extra: "update" moves the
	// action-bar progress, "fail" hides it, "success" hides it and reloads replies, "refresh" and
	// "refreshPass" reload the post, and "finish" leaves the screen.
	private class CommunityNoteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("CommunityNote_Updata")){
				String state = intent.getStringExtra("upload_state");
				boolean from_setStatus = intent.getBooleanExtra("from_setStatus", false);
				boolean isAddNum = intent.getBooleanExtra("isAddComnum", false);
				if(TextUtils.equals(state, "update")){
					int currentProgress = intent.getIntExtra("progress", 0);
					actionBar.setProgress(currentProgress);
				}else if(TextUtils.equals(state, "fail")){
					actionBar.hideProgress();
				}else if(TextUtils.equals(state, "success")){
					actionBar.hideProgress();
					onLoadMore(mListView, true);//刷新评论
					// The header count is bumped locally only when the sender did not mark the
					// count as already added.
					if (!isAddNum) {
						header_commentNum.setText("" + ++num);
					}
				}else if(TextUtils.equals(state, "refresh")) {
					// A status-change refresh reloads only the post detail. Other refreshes reload
					// the replies as well.
					if (from_setStatus) {
						getDataFromNet(false);
					}else {
						getDataFromNet(true);
					}
				}else if (TextUtils.equals(state, "finish")) {
					goBackFI_SR();
				}else if (TextUtils.equals(state, "refreshPass")) {
					getDataFromNet(true);
				}
			}
		}
	}


	@Override
	public void newShare(ArrayList<String> shareList) {
		
	}
	
	// Builds the floating video player once; isInitVideoLayout stops a second build. It starts
	// hidden inside video_parent_ll and follows the list through a scroll listener.
	private void initVideoView() {
		if (!isInitVideoLayout) {
			video_parent_ll.setVisibility(View.GONE);
			mVideoViewLayout = new VideoViewLayout(mContext);
			// 设置监听
			mVideoViewLayout.setOnVideoLayoutListener(this);
			mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, 40, 30, 40).setProgramName("")
					.setOnVideoLayoutListener(this).onOrientationPortrait();

			videoPlayer_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			videoPlayer_LayoutParams.gravity = Gravity.CENTER;
			mVideoViewLayout.setLayoutParams(videoPlayer_LayoutParams);

			videoPlayerParent_rl_pramas = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			video_parent_ll.setLayoutParams(videoPlayerParent_rl_pramas);
			video_parent_ll.addView(mVideoViewLayout, videoPlayer_LayoutParams);

			// Both scroll callbacks position the player. When the playing row is among the first
			// five and so is the list's first visible item, the player tracks that row's window
			// position minus the action bar and status bar. Otherwise it tracks the row while the
			// row is visible, and docks above the bottom when it is not.
			mListView.getListView().setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (video_parent_ll.getVisibility() == View.VISIBLE && current_ll != null && mVideoViewLayout != null) {
						if (playerPosition < 5 && firstVisible < 5) {
							int[] startLocation = new int[2];
							current_ll.getLocationInWindow(startLocation);// 获取在当前窗口内的绝对坐标
							screen_location_y = startLocation[1] - getMenuHeight();

							video_parent_ll.setY(screen_location_y);
						} else {
							int size = firstVisible + visibleItem;
							if (playerPosition > firstVisible - 1 && playerPosition < size) {
								int[] startLocation = new int[2];
								current_ll.getLocationInWindow(startLocation);// 获取在当前窗口内的绝对坐标
								screen_location_y = startLocation[1] - getMenuHeight();
								video_parent_ll.setY(screen_location_y);
							} else {
								// Docked position: screen height minus the player height, 50dp and
								// getMenuHeight().
								video_parent_ll.setY(Variable.HEIGHT - player_height - Util.dip2px(50) - getMenuHeight());
							}
						}
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					CommunityNoteDetailActivity.this.firstVisible = firstVisibleItem;
					CommunityNoteDetailActivity.this.visibleItem = visibleItemCount;

					if (video_parent_ll.getVisibility() == View.VISIBLE && current_ll != null && mVideoViewLayout != null) {
						if (playerPosition < 5 && firstVisibleItem < 5) {
							int[] startLocation = new int[2];
							current_ll.getLocationInWindow(startLocation);// 获取在当前窗口内的绝对坐标
							screen_location_y = startLocation[1] - getMenuHeight();

							video_parent_ll.setY(screen_location_y);
						} else {
							int size = firstVisibleItem + visibleItemCount;
							if (playerPosition > firstVisibleItem - 1 && playerPosition < size) {
								int[] startLocation = new int[2];

								// After the row has scrolled out, its view may have been reused,
								// so the row view is fetched again from the adapter when it comes
								// back into range.
								if (needReGet) {
									needReGet = false;
									current_ll = adapter.getLinearlayoutById(playerPosition);
								}

								current_ll.getLocationInWindow(startLocation);// 获取在当前窗口内的绝对坐标
								screen_location_y = startLocation[1] - getMenuHeight();
								video_parent_ll.setY(screen_location_y);
							} else {
								needReGet = true;
								video_parent_ll.setY(Variable.HEIGHT - player_height - Util.dip2px(50) - getMenuHeight());
							}
						}
					}

				}
			});

			// When playback ends, the player is hidden and reset, and landscape is forced back to
			// portrait.
			mVideoViewLayout.setOnCompletionListener(new VideoViewLayout.VideoCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

					video_parent_ll.setVisibility(View.GONE);

					mVideoViewLayout.resetSetting();

					if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}

				}
			});
			isInitVideoLayout = true;
		}
	}

	private boolean needReGet;

	// Vertical offset between window coordinates and the player's parent: 45dp of action bar plus
	// the status bar. For example, at density 3 with a 72 px status bar this is 135 + 72 = 207.
	private int getMenuHeight() {
		int actionBarHeight = Util.dip2px(45);
		int statusBar = ScreenUtil.getStatusBarHeight(this);
		return actionBarHeight + statusBar;
	}

	// Moves and resizes the floating player, then reconfigures it with the new size.
	private void videoSetParams(int width, int height, int x, int y) {
		video_parent_ll.setY(y);
		video_parent_ll.setX(x);

		videoPlayerParent_rl_pramas.width = width;
		videoPlayerParent_rl_pramas.height = height;

		videoPlayer_LayoutParams.width = width;
		videoPlayer_LayoutParams.height = height;

		mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, width, height, width).setProgramName("")
				.setOnVideoLayoutListener(this).onOrientationPortrait();

		// The player is stopped and reset before the new URL is set. The URL is posted to the main
		// looper, so it loads after the current work, including these layout changes, has
		// finished.
		mVideoViewLayout.onStop();
		mVideoViewLayout.resetSetting();

		// 延迟加载
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				loadVideoUrl(video_url);
			}
		});
		video_parent_ll.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadVideoUrl(String url) {

		mVideoViewLayout.setVideoUrl(url);

	}

	// Landscape makes the player full-screen and hides the list, action bar and footer; if no
	// video is showing, it turns straight back to portrait. Portrait restores the list and returns
	// the player to its saved position and size.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//横竖屏监听处理
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mVideoViewLayout.onOrientationLandscape();

			mListView.setVisibility(View.GONE);
			actionBar.setVisibility(View.GONE);
			note_footer_ll.setVisibility(View.GONE);
			Util.enabledSystemBarTintManager(tintManager, CommunityNoteDetailActivity.this, layout_4, false);

			video_parent_ll.setY(0);
			video_parent_ll.setX(0);

			videoPlayerParent_rl_pramas.width = LinearLayout.LayoutParams.MATCH_PARENT;
			videoPlayerParent_rl_pramas.height = LinearLayout.LayoutParams.MATCH_PARENT;

			videoPlayer_LayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			videoPlayer_LayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

			if(video_parent_ll.getVisibility() == View.GONE){//当不是播放视频时，手动切回竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mVideoViewLayout.onOrientationPortrait();

			mListView.setVisibility(View.VISIBLE);
			actionBar.setVisibility(View.VISIBLE);
			note_footer_ll.setVisibility(View.VISIBLE);
			Util.enabledSystemBarTintManager(tintManager, CommunityNoteDetailActivity.this, layout_4, true);

			video_parent_ll.setY(screen_location_y);
			video_parent_ll.setX(screen_location_x);

			videoPlayerParent_rl_pramas.width = player_width;
			videoPlayerParent_rl_pramas.height = player_height;

			videoPlayer_LayoutParams.width = player_width;
			videoPlayer_LayoutParams.height = player_height;
		}

	}

	// Toggles the requested orientation; onConfigurationChanged then applies the matching layout.
	@Override
	public void fullScreen() {
		//视频全屏监听，手动切换横竖屏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {// 竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	// In landscape, back first returns to portrait instead of leaving the screen.
	@Override
	public void goBack() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else {
			super.goBack();
		}
	}
	
	// The back key is always consumed here and routed through goBack, so the landscape-to-portrait
	// step also applies to the hardware key.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			goBack();
			flag = true;
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	@Override
	protected void left2Right() {
		
	}
}
