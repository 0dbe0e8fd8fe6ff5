/*
 * Shows one event post: a header with the author, text, time range, fee, headcount, pictures,
 * video, audio clips and likers, then a paged list of replies, and a footer with like, reply and
 * enroll buttons. onCreate builds the views and calls getDataFromNet. On success that call fills
 * the header through setDataToView and, when asked, loads members through getMembers and the first
 * reply page through onLoadMore. Fields such as detailBean, status, isLike, isFavor and isAgain
 * carry state between click handlers, the upload broadcast receiver and the audio Handler. Each of
 * these reruns the loaders after something changes.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.EventDetailCommentAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BrowsingRecordBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.EventBBSBean;
import com.zenbefen.android.factory.bean.EventCommentBean;
import com.zenbefen.android.factory.bean.EventMainBean;
import com.zenbefen.android.factory.bean.EventPeopleBean;
import com.zenbefen.android.factory.bean.EventVideoBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.EventCommonUtil;
import com.zenbefen.android.factory.util.EventJsonParse;
import com.zenbefen.android.factory.util.EventRequestUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LikeDbUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.EventAudioViewLayout;
import com.zenbefen.android.factory.views.EventProgress;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailActivity extends BaseSimpleActivity implements DataLoadListener {
	/**
	 * Parsed post detail. It stays null until the first valid detail response, so the popup, menu
	 * and footer handlers check it before using it.
	 */
	private EventMainBean detailBean;
	private ListViewLayout mListView;
	/**
	 * True lists every reply. False adds show_orig_user_post=1 to the reply request. The
	 * OWERN_OPERATE menu item toggles it.
	 */
	private boolean isAgain=true;
	private EventDetailCommentAdapter adapter;
	private TextView header_user_name,header_commentNum,header_content,header_time,header_praise_tv,header_postcomment;
	private TextView header_location_tv,detail_header_title_tv;
	private TextView header_user_manager;
	private ImageView just_lz,header_praise_img,header_commentNum_iv,faver;
	private String postId;
	/**
	 * Starts as the "status" passed in the bundle and is replaced by the server's status in
	 * setDataToView. isClickIn checks it before share, report, reply, like, favor and enroll
	 * actions.
	 */
	private String status;
	/**
	 * The post author's id, copied from detailBean. getDataManage passes it on when deciding which
	 * manage buttons to show.
	 */
	private String userId;
    private TextView header_members_title_tv; 
    private ImageView event_detail_footer_zan_iv; 

	private CircleImageView header_user_photo;
	private LinearLayout header_attention_ll,header_members_ll,header_main_ll, header_attention_autoll, header_postcomment_ll, header_location_ll,header_event_members_autoll;
	private LinearLayout header_video_ll, header_pic_ll;
	private LinearLayout event_detail_footer_zan_layout,event_detail_footer_comment_layout;
	private TextView event_detail_footer_status,event_detail_footer_zan_tv; 

	/**
	 * Dropdown shown under the action bar. It holds the manage, favorite, report, share and delete
	 * rows built in initViews.
	 */
	private PopupWindow moreOperatePop;
	private View operateView;
	private LinearLayout operatlayout,setlayout,faverlayout,reportlayout,sharelayout;
	private LinearLayout delLayout;
	/**
	 * Mirrors whether this post is in the local favorites. onResume sets it, and the goFaver
	 * callbacks flip it. goFaver passes it to handlerFavor to decide between adding and removing.
	 */
	private boolean isFavor = false;
	private ImageView event_video_item_iv;
	private FrameLayout event_item_iv_fl;
	private View header_title_line, header_bottom_view;
	private EventAudioViewLayout audio_layout;
	/**
	 * Every audio view that setDataToView registers for broadcasts is kept here so that onDestroy
	 * can unregister each one.
	 */
	private ArrayList<EventAudioViewLayout> audioLayouts = new ArrayList<>();
	private LinearLayout header_audio_ll;
	/**
	 * The single MediaPlayer used for reply audio. playRecord releases the old one before creating
	 * a new one, so at most one clip plays.
	 */
	private MediaPlayer player = null;
	/**
	 * Whether the current user liked this post. onCreate reads it from the local like table and
	 * likeAction flips it. setJointData also uses it to pick the liker icon.
	 */
	private boolean isLike = false;
	/**
	 * Menu id for the author-only toggle icon. onMenuClick also uses this value as the tag when it
	 * looks the icon up.
	 */
	public static final int OWERN_OPERATE = 8;
	private ArrayList<EventCommentBean> commentList = new ArrayList<EventCommentBean>();
	/**
	 * Sign of the community module, read from module_data. When it is empty, the attention, manage
	 * and report handlers do nothing.
	 */
	private String communitySign = "";
	private TextView header_event_info_time_tv, header_event_info_address_tv,
			header_event_info_fee_tv, header_event_info_people_tv,
			header_event_info_end_time_tv;

	public static final int MORE_OPERATE = 7;
	/**
	 * onResume reads this flag and clears it, then refetches the detail without reloading replies.
	 */
	private boolean toManage = false;// 从管理页面返回标识，防止管理操作之后，不刷新页面，又进入原来页面
	public static final int PLAY_VIDEO_LIST = 5;
	/**
	 * Sent through record_handler, where it triggers a reply refresh.
	 */
	public static final int DETELE_COMMENT = 4;
	/**
	 * Page size threshold. Pull-to-load-more is enabled only when a page returns at least this
	 * many replies.
	 */
	public static final int DETAULT_COUNT = 20;
	
	/**
	 * onActivityResult compares the result code, not the request code, with this value.
	 */
	public static final int GOTOSIGNUP = 111;// 报名返回码
	
	/**********播放所处于的状态***********/ 
	public static final int STATE_PLAY = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_STOP = 3;
	
	/**
	 * Forums the current user manages, parsed in getDataManage and handed to the adapter and
	 * EventRequestUtil.showVisibility.
	 */
	private ArrayList<EventBBSBean> manageList = new ArrayList<>();
	/**
	 * top, essence and hot are copied from the detail and forwarded to the community manage
	 * screen.
	 */
	private String top;
	private String essence;
	private String hot;
	/**
	 * Enrollment list parsed by getMembers, from the cache first and then from the network.
	 */
	private EventMainBean eventDataBean = null;
	/**
	 * Enroll state of the post. Only "4", "5" and "6" enable the footer button, and "4" also turns
	 * it red.
	 */
	private String enroll_detail_status;// 活动en状态 主要用于显示报名按钮
	private EventNoteReceiver receiver;
	/**
	 * Progress dialog shown while the author-only filter reloads replies. onLoadMore dismisses it
	 * and sets it to null on both success and error.
	 */
	private Dialog isShowOwnerProcess;
	/**
	 * Last action applied by record_handler: "play", "playing" or "pause".
	 */
	private String play;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail_layout);
		// postId and status must be read first, because the like lookup below and every request
		// URL use them.
		getBundleData();
		initActionBar();
		// initHeader must run before initViews, which attaches detailHeaderView to the list as its
		// header.
		initHeader();
		initViews();
		registerBroadCast();
		initActionBarProgressBar();

		// Initial like state comes only from the local like table for this user and post. The
		// footer icon and label follow it.
		ArrayList<LikeBean> praiseNum = LikeDbUtil.getFooterLikeDate(fdb,
				Variable.SETTING_USER_ID, postId);// 点赞
		if (praiseNum != null && praiseNum.size() > 0) {
			ThemeUtil.setImageResource(mContext,
					event_detail_footer_zan_iv,R.drawable.event_detail_footer_like_active);
			isLike = true;
			event_detail_footer_zan_tv.setText("取消点赞");
		} else {
			ThemeUtil.setImageResource(mContext, event_detail_footer_zan_iv,R.drawable.event_detail_footer_like);
			event_detail_footer_zan_tv.setText("点赞");
			isLike = false;
		}
		// setListener's community handlers read this value when clicked, so it must be set before
		// any of them can fire.
		communitySign = EventConstants.getCommunitySign(module_data);

		setListener();
		// Passing true makes the success path also load members and the first page of replies.
		getDataFromNet(true);
		// Both registrations are undone in onDestroy.
		LoginUtil.getInstance(mContext).register(this);
		EventRequestUtil.getBaseConfig(mContext, api_data);
		EventUtil.getInstance().register(this);
	}


	@Override
	public void onEventMainThread(EventBean event) {
		super.onEventMainThread(event);
		if (EventUtil.isEvent(event, "bbs_sign",
				"EVENTBUS_ACTION_SUCCESS_REFRESH")) {
			onLoadMore(mListView, true);
		}
	}


	@Override
	protected void initActionBar() {
		super.initActionBar();

		actionBar.setBackView(R.drawable.nav_back_selector);
		just_lz = new ImageView(mContext);
		LayoutParams lp = new LayoutParams(Util.toDip(26), Util.toDip(20));
		lp.setMargins(0, 0, Util.toDip(10), 0);
		just_lz.setLayoutParams(lp);
		ThemeUtil.setBackground(mContext, just_lz, R.drawable.event_just_lz);
		actionBar.addMenu(OWERN_OPERATE, just_lz, false);

		View view2=mLayoutInflater.inflate(R.layout.event_detail_header_ope_img, null);
		LinearLayout opeLayout=(LinearLayout) view2.findViewById(R.id.event_detail_more_layout);
		actionBar.addMenu(MORE_OPERATE,view2, false);
		opeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup opens only after the detail has loaded, so every popup row handler can
				// assume detailBean is set.
				if(detailBean != null){
					if (moreOperatePop != null && moreOperatePop.isShowing()) {
						moreOperatePop.dismiss();
					} else {
						moreOperatePop.showAsDropDown(actionBar);
					}
				}
			}
		});
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case OWERN_OPERATE:
			if (detailBean != null && isClickIn(status)) {
				isAgain = !isAgain;
				isShowOwnerProcess = EventProgress.showProgress(mContext, true);
				just_lz = (ImageView) v.findViewWithTag(OWERN_OPERATE);
				if (isAgain) {
					ThemeUtil.setBackground(mContext, just_lz,
							R.drawable.event_just_lz);
				} else {
					ThemeUtil.setBackground(mContext, just_lz,
							R.drawable.event_just_lz_press);
				}

				onLoadMore(mListView, true);
			}
			break;
		default:
			super.onMenuClick(mid, v);
			break;
		}
	}



	private View detailHeaderView;

	/**
	 * Inflates the header layout without a parent. initViews later hands it to the list.
	 */
	private void initHeader() {
		detailHeaderView = mLayoutInflater.inflate(R.layout.event_detail_header_layout, null);
		initViewId();
	}


	/**
	 * Looks up every header child view. It must run after detailHeaderView is inflated, since all
	 * lookups go through it.
	 */
	private void initViewId() {
		header_main_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_main_ll);
		header_attention_autoll = (LinearLayout) detailHeaderView.findViewById(R.id.header_attention_autoll);
		header_event_members_autoll = (LinearLayout) detailHeaderView.findViewById(R.id.header_event_members_autoll);
		header_content = (TextView) detailHeaderView.findViewById(R.id.header_content);
		header_video_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_video_ll);
		header_audio_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_audio_ll);
		header_pic_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_pic_ll);
		header_location_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_location_ll);
		header_location_tv = (TextView) detailHeaderView.findViewById(R.id.header_location_tv);

		event_item_iv_fl = (FrameLayout) detailHeaderView.findViewById(R.id.event_item_iv_fl);
		event_video_item_iv = (ImageView) detailHeaderView.findViewById(R.id.event_video_item_iv);
		detail_header_title_tv = (TextView) detailHeaderView.findViewById(R.id.detail_header_title_tv);

		header_user_photo = (CircleImageView) detailHeaderView.findViewById(R.id.header_user_photo);
		header_title_line = detailHeaderView.findViewById(R.id.header_title_line);

		header_user_name = (TextView) detailHeaderView.findViewById(R.id.header_user_name);
		header_time = (TextView) detailHeaderView.findViewById(R.id.header_time);
		header_user_manager = (TextView) detailHeaderView.findViewById(R.id.header_user_manager);

		header_attention_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_attention_ll);
		header_members_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_members_ll);
		//用于判断是否有评论列表
		header_postcomment_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_postcomment_ll);
		header_praise_img = (ImageView) detailHeaderView.findViewById(R.id.header_praise_img);
		header_praise_tv = (TextView) detailHeaderView.findViewById(R.id.header_praise_tv);

		header_commentNum_iv = (ImageView) detailHeaderView.findViewById(R.id.header_commentNum_iv);
		header_commentNum = (TextView) detailHeaderView.findViewById(R.id.header_commentNum);

		// 活动信息
		header_event_info_time_tv = (TextView) detailHeaderView.findViewById(R.id.header_event_info_time_tv);
		header_event_info_address_tv = (TextView) detailHeaderView.findViewById(R.id.header_event_info_address_tv);
		header_event_info_fee_tv = (TextView) detailHeaderView.findViewById(R.id.header_event_info_fee_tv);
		header_event_info_people_tv = (TextView) detailHeaderView.findViewById(R.id.header_event_info_people_tv);
		header_event_info_end_time_tv = (TextView) detailHeaderView.findViewById(R.id.header_event_info_end_time_tv);

		header_members_title_tv = (TextView) detailHeaderView.findViewById(R.id.header_members_title_tv);

		header_bottom_view = detailHeaderView.findViewById(R.id.header_bottom_view);
		header_postcomment = (TextView) detailHeaderView.findViewById(R.id.header_postcomment);
	}


	@SuppressLint("NewApi")
	private void initViews() {
		mListView = (ListViewLayout) findViewById(R.id.event_detail_listView);
		mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground","#eeeeee"));
		mListView.setListLoadCall(this); 
		mListView.getListView().init(0,0);

		mListView.setDividerPadding(0);
		mListView.setHeaderView(detailHeaderView);

		event_detail_footer_zan_layout=(LinearLayout) findViewById(R.id.event_detail_footer_zan_layout);
		event_detail_footer_comment_layout=(LinearLayout) findViewById(R.id.event_detail_footer_comment_layout);
		event_detail_footer_status = (TextView) findViewById(R.id.event_detail_footer_status);
		event_detail_footer_zan_iv = (ImageView) findViewById(R.id.event_detail_footer_zan_iv);
		event_detail_footer_zan_tv = (TextView) findViewById(R.id.event_detail_footer_zan_tv);

		adapter = new EventDetailCommentAdapter(mContext, sign,fdb,record_handler);

		mListView.setAdapter(adapter);
		// Load-more stays off until onLoadMore receives a full page.
		mListView.getListView().setPullLoadEnable(false);

		operateView = mLayoutInflater.inflate(R.layout.event_note_detail_more_operate, null);
		operatlayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_layout);
		operatlayout.setAlpha(249.0f);
		setlayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_set_layout);
		faverlayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_faver_layout);
		reportlayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_report_layout);
		sharelayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_share_layout);
		delLayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_del_layout);
		faver = (ImageView) operateView.findViewById(R.id.event_detail_operate_faver);

		moreOperatePop = new PopupWindow(operateView, Variable.WIDTH, Util.toDip(70));

		moreOperatePop = new PopupWindow(operateView, Variable.WIDTH, Util.toDip(70));
		sharelayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_share_layout);

		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the popup or the back key dismiss it.
		moreOperatePop.setContentView(operateView);
		moreOperatePop.setOutsideTouchable(true);
		moreOperatePop.setBackgroundDrawable(new ColorDrawable(0));
		moreOperatePop.setFocusable(true);
	}

	/**
	 * The first onLoadMore call comes from getDataFromNet's own success path. This flag stops that
	 * call from refetching the detail and members a second time.
	 */
	private boolean isFirst = true;

	/**
	 * Attaches click handlers to the header, popup and footer views. Most of them require a loaded
	 * detailBean and a status that isClickIn allows.
	 */
	private void setListener() {
		header_attention_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(communitySign)) {
					// Writes into the activity's own bundle field rather than a new Bundle, so
					// these keys stay in it afterwards.
					bundle.putBoolean("isfromNoteDe", true);
					bundle.putString("id", postId);
					Go2Util.goTo(mContext, Go2Util.join(communitySign, "CommunityMyAttention", null),null, null, bundle);
				}
			}
		});
		sharelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				}
				
				if(detailBean != null){
					Bundle bundle = new Bundle();
					if (isClickIn(status)) {
						bundle.putString("title", detailBean.getTitle());// 标题
						bundle.putString("content",ShareUtils.getShareContent(detailBean.getContent()));// 分享内容
						bundle.putString("content_url", detailBean.getContent_url());
						
						if (!TextUtils.isEmpty(EventConstants.SHARE_NOTICE)) {
							bundle.putString("share_from",EventConstants.SHARE_NOTICE);
						}
						
						// pic_url is always present in the bundle; it is an empty string when the
						// post has no index picture.
						if (detailBean.getIndexpic()!=null&&detailBean.getIndexpic().getUrl()!= null) {
							 bundle.putString("pic_url",detailBean.getIndexpic().getUrl());
						}else {
							bundle.putString("pic_url","");
						}
						
						Go2Util.goShareActivity(mContext, sign, bundle, null);
					}
				}
			}
		});
		setlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before leaving so that onResume refetches the detail when this screen comes
				// back.
				toManage = true;
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				}

				Bundle bundle = new Bundle();
				bundle.putString("id", postId);
				// detailBean is read without a null check. The row is only reachable through
				// moreOperatePop, which opens only when detailBean is set.
				bundle.putString("forum_id", detailBean.getForum_id());
				bundle.putString("username", detailBean.getUsername());
				bundle.putString("userId", detailBean.getUser_id());
				bundle.putString("status", detailBean.getStatus());
				bundle.putInt("isDeleteReplyPost", 2);
				bundle.putString("top", top);
				bundle.putString("essence", essence);
				bundle.putString("hot", hot);
				if (!TextUtils.isEmpty(communitySign)) {
					LoginUtil.goLoginGo2(mContext, communitySign, "CommunityManage", bundle);
				}
			}
		});

		delLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Deletion runs only after the user confirms. The post id and the constant 2 go to
				// EventRequestUtil.detelePostAction.
				MMAlert.showAlert(mContext, null, "确定删除该帖子?", "提示", null,
						null, new MMAlert.OnDialogClick() {
							
							@Override
							public void onOkListener(String content) {
								// 删除操作
								EventRequestUtil.detelePostAction(mContext, api_data, postId, 2);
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
				if (detailBean != null && isClickIn(status)) {
					Bundle bundle = new Bundle();
					bundle.putString("forum", detailBean.getForum_title());
					bundle.putString("content", detailBean.getContent());
					bundle.putString("id", postId);

					if (!TextUtils.isEmpty(communitySign)) {
						LoginUtil.goLoginGo2(mContext, communitySign, "CommunitySubmitReport", bundle);
					}
				}
			}
		});
		
		header_user_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("user_id", detailBean.getUser_id());
				EventCommonUtil.goToHomePage(mContext, sign, bundle);
			}
		});
		
		event_detail_footer_zan_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty token means the user is logged out. goLogin retries likeAction after a
				// successful login.
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					goLogin();
				}else {
					likeAction();
				}
			}
		});
		event_detail_footer_comment_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				if (detailBean != null && isClickIn(status)) {
					bundle.putString("id",postId);
					bundle.putString("forumId",detailBean.getForum_id());
					bundle.putString("title", detailBean.getForum_title());
					
					// goLoginGo2 opens the reply editor, going through login first if needed.
					LoginUtil.goLoginGo2(mContext, sign, "EventReplyEdit", bundle);
				}
			}
		});
		
		event_detail_footer_status.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (detailBean != null && isClickIn(status)) {
					// The three enroll states here match the ones setDataToView enables the button
					// for. "5" opens sign-up for a result, "6" opens it through login with the
					// same code, and "4" asks for confirmation before cancelling the enrollment.
					if(TextUtils.equals("5", detailBean.getEnroll_detail_status())) {// 前往报名
						Bundle bundle=new Bundle();
						bundle.putString("id",postId);
						Go2Util.startDetailActivityForResult(mContext, null, sign, "EventSignUp", null, bundle, GOTOSIGNUP);
					}else if (TextUtils.equals("6", detailBean.getEnroll_detail_status())){
						Bundle bundle = new Bundle();
						bundle.putString("forum", detailBean.getForum_title());
						bundle.putString("content", detailBean.getContent());
						bundle.putString("id",postId);
						LoginUtil.goLoginGo2(mContext, sign, "EventSignUp", bundle, GOTOSIGNUP);
					}else if (TextUtils.equals("4", detailBean.getEnroll_detail_status())) {// 取消报名
						MMAlert.showAlert(mContext, null, "确认取消吗?", "提示", "确定", "取消",
								new MMAlert.OnDialogClick() {
									@Override
									public void onOkListener(String content) {
										cancelSignUp(detailBean.getId());
									}
									@Override
									public void onClickPreListener(EditText et) {

									}
									@Override
									public void onCancelListener(EditText et) {
									}

								}, true);

					}

				}
			}
		});
		
	}

	private void getBundleData() {
		// Both values come from the activity's bundle. status is later replaced by the server's
		// value.
		postId = bundle.getString("id");
		status = bundle.getString("status");
	}


	@Override
	protected void onResume() {
		super.onResume();
		//判断当前活动是否收藏
		FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {

			@Override
			public void isFavorite() {
				if (FavoriteUtil.isFavor(fdb, postId, "event")) {
					ThemeUtil.setImageResource(mContext, faver,R.drawable.event_note_detail_more_faver_active);
					isFavor = true;
				} else {
					ThemeUtil.setImageResource(mContext, faver,R.drawable.event_detail_faver_seletor);
					isFavor = false;
				}
			}
		});

		if (detailBean != null) {
			getDataManage();
		}

		if (toManage) {
			toManage = false;
			getDataFromNet(false);

		}
		if (adapter != null)
			adapter.resetState();
	}


	@Override
	protected void onDestroy() {
		// Audio receivers, the player and the upload receiver are released before super.onDestroy.
		// The login and event bus registrations are removed after it.
		EventReplyEditActivity.clearData();
		for (EventAudioViewLayout layout : audioLayouts) {
			layout.unregisterReceiver(false);
		}
		audioLayouts.clear();
		if (player != null) {
			player.release();
			player = null;
		}
		if(receiver!=null){
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
		LoginUtil.getInstance(mContext).unregister(this);
		EventUtil.getInstance().unregister(this);
	}

	/**
	 * Adds the post to favorites or removes it, chosen by isFavor. The stored map holds id, module
	 * "event", title, the username under "pic1", and a comment count that defaults to "0". With no
	 * detail yet, it shows a failure toast. When isClickIn refuses, nothing happens beyond its
	 * toast.
	 */
	private void goFaver() {
		Map<String, String> map = new HashMap<>();
		map.put("id", postId);
		map.put("module_id", "event");

		if (detailBean != null) {
			if (isClickIn(status)) {
				map.put("title", detailBean.getTitle());
				map.put("pic1", detailBean.getUsername());
				map.put("comment_count",
						TextUtils.isEmpty(detailBean.getComment_num()) ? "0"
								: detailBean.getComment_num());

				FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
					
					@Override
					public void removeFavorite() {
						ThemeUtil.setImageResource(mContext, faver,R.drawable.event_detail_faver_seletor);
						isFavor = false;
						CustomToast.showToast(mActivity,R.string.remove_favor_success, 0);
					}
					
					@Override
					public void addFavorite() {
						ThemeUtil.setImageResource(mContext, faver,R.drawable.event_note_detail_more_faver_active);
						isFavor = true;
						CustomToast.showToast(mActivity,R.string.add_favor_success, 0);
					}
				});
			}
		} else {
			CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
		}

	}

	// 获取帖子详情数据
	private void getDataFromNet(boolean refreshComment) {
		// The URL comes from the configured "bbs_post_detail" API plus the post id. The same URL
		// is the key under which the raw response is saved in fdb.
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_detail") + "&post_id=" + postId;
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			

			@Override
			public void successResponse(String t) {
				// A response that fails validation closes the screen through goBackFI_SR.
				if (!ValidateHelper.isValidData(mActivity, t)) {
					goBackFI_SR();
					return;
				}
				if (!TextUtils.isEmpty(t)) {
					// A body containing both ErrorCode and ErrorText is a server error. Its text
					// is shown and the screen closes. A body that fails JSON parsing here is only
					// logged.
					if (t.contains("ErrorCode") && t.contains("ErrorText")) {
						try {
							String errorText = JsonUtil.parseJsonBykey(
									new JSONObject(t), "ErrorText");
							showToast(errorText, 100);
							goBackFI_SR();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						Util.save(fdb, DBDetailBean.class, t, url);
						mListView.setRefreshTime(""+System.currentTimeMillis());
						setDataToView(t);
						// false is used after likes, manage actions and status refreshes, so that
						// only the header updates. true also reloads members and replies.
						if (refreshComment) {
							getMembers(); 
							onLoadMore(mListView, true);
						}
					}
				}
			}
		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection),
							100);
				}
				// On failure, the loading view is swapped for the failure view, and tapping it
				// retries a full load with replies.
				Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
				Util.setVisibility(mListView.getmFailureLayout(),
						View.VISIBLE);
				mListView.getmFailureLayout().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Util.setVisibility(mListView.getmRequestLayout(), View.VISIBLE);
								Util.setVisibility(mListView.getmFailureLayout(),
										View.GONE);
								getDataFromNet(true);
							}
						});
			}
		});
	}

	// 取消报名
	private void cancelSignUp(String id) {
		// Same enroll endpoint with op=del. A valid response reloads the detail with replies, so
		// the footer shows the new enroll state.
		String url = ConfigureUtils.getUrl(api_data, "bbs_enroll_create") + "&post_id=" + id+"&op=del"; 
		mDataRequestUtil.request(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					getDataFromNet(true);
				}
			}
		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}

	// 判断当前用户是否为版主
	private void getDataManage() {
		
		String url = ConfigureUtils.getUrl(api_data, "bbs_forum_ManageForums") + "&user_id="+Variable.SETTING_USER_ID;
		
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					manageList = EventJsonParse.getBBSBeanList(response);
					adapter.setManager(manageList);
					EventRequestUtil.showVisibility(manageList,
							detailBean.getForum_title(), userId, setlayout,
							delLayout, null, null);
				}
			}
		}, null);
		
	}
	// 获取活动成员 通过接口
	private void getMembers() {
		// Shows the cached enrollment list at once, then replaces it with the network result. For
		// example, Total_num 12 sets the title to "成员(12人)". A valid response with no members
		// hides the member section. Nothing happens when postId is empty.
		if (!TextUtils.isEmpty(postId)) {
			String url = ConfigureUtils.getUrl(api_data, "bbs_get_enroll_list") + "&post_id=" + postId + "&status=1&offset=0";
			DBListBean bean = Util.find(fdb, DBListBean.class, url);
			if (bean != null) {
				eventDataBean = EventJsonParse.getEventSignUpNameList(bean.getData());
				if(eventDataBean != null && eventDataBean.getMembers() != null && eventDataBean.getMembers().size() > 0) {
					ArrayList<EventPeopleBean> list = eventDataBean.getMembers();
					if(list != null && list.size() > 0) {
						header_members_title_tv.setText("成员(" + eventDataBean.getTotal_num() + "人)");
						Util.setVisibility(header_members_ll, View.VISIBLE);
						setMembersData(list);
					}else {
						Util.setVisibility(header_members_ll, View.GONE);
					}
				}
			}
			
			final String url1 = url;
			mDataRequestUtil.request(url,new SuccessResponseListener() {

				@Override
				public void successResponse(String response) {
					try {
						if(ValidateHelper.isValidData(mActivity, response)){
							// Saved under the same URL that the cache lookup above uses.
							Util.save(fdb, DBListBean.class, response, url1);
							eventDataBean = EventJsonParse.getEventSignUpNameList(response);
						    ArrayList<EventPeopleBean> data  = null;
							if(eventDataBean != null && eventDataBean.getMembers() != null && eventDataBean.getMembers().size() > 0){
								data = eventDataBean.getMembers();
							}
							if(data != null && data.size() > 0){
								header_members_title_tv.setText("成员(" + eventDataBean.getTotal_num() + "人)");
								Util.setVisibility(header_members_ll, View.VISIBLE);
								setMembersData(data);
							}else{
								Util.setVisibility(header_members_ll, View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			},new ErrorResponseListener(){
				@Override
				public void errorResponse(String error) {
					ValidateHelper.showFailureError(mActivity, error);
				}
			});

		}
	}


	// 云端数据同步 点赞
	private void clickLikeAction() {
		// Sends the like to the server after likeAction has already updated the local table and
		// the footer. A body with ErrorCode is ignored. Any other non-empty body refetches the
		// detail only, so the like count refreshes.
		String url;
		url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id="+ postId;
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					if (response.contains("ErrorCode")) {
						return;
					} else {
						getDataFromNet(false);
					}
				}
				
			}
		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError((Activity) mContext, error);
			}
		});
	}

	// 取消点赞
	private void cancleLikeAction() {
		// Same endpoint as clickLikeAction with op=del, and the same handling of ErrorCode and of
		// success.
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id="+ postId + "&op=del";
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					if (response.contains("ErrorCode")) {
						return;
					} else {
						getDataFromNet(false);
					}
				}
			}
		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError((Activity) mContext, error);
			}
		});
	}


	/**
	 * Shows a toast, then after 500 ms opens login. Success retries likeAction. Cancel calls
	 * goBack on the context passed to the listener.
	 */
	private void goLogin() {
		CustomToast.showToast(mContext, "请先登录", 100);
		new Handler() {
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
			};
		}.sendEmptyMessageDelayed(0, 500);
	}


	private void likeAction() {

		if (isClickIn(status)) {
			if (isLike) {
				try {

					LikeDbUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID,
							postId);
					ThemeUtil.setImageResource(mContext,event_detail_footer_zan_iv,R.drawable.event_detail_footer_like);
					isLike = false;
					event_detail_footer_zan_tv.setText("点赞");
					cancleLikeAction();
				} catch (Exception e) {
					event_detail_footer_zan_tv.setText("取消点赞");
					showToast("取消喜欢失败", 0);
				}

			} else {
				try {
					LikeDbUtil.saveSupportDate(fdb, sign, postId,
							Variable.SETTING_USER_ID);
					ThemeUtil.setImageResource(mContext,event_detail_footer_zan_iv,R.drawable.event_detail_footer_like_active);
					isLike = true;
					event_detail_footer_zan_tv.setText("取消点赞");
					clickLikeAction();
				} catch (Exception e) {
					event_detail_footer_zan_tv.setText("点赞");
					showToast("点击喜欢失败", 0);
				}
			}
		}
	}


	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}


	// 设置详情
	private void setDataToView(String t) {


		detailBean = EventJsonParse.getEventDetailBean(t);
		if (detailBean != null) {
			userId = detailBean.getUser_id();
			// The action bar title shows the forum name, and tapping it opens that forum when it
			// has an id.
			actionBar.setTitle(detailBean.getForum_title());
			if(actionBar.getTitleView()!=null)
			actionBar.getTitleView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(detailBean.getForum_id())){
						bundle.putString("id",detailBean.getForum_id());
						if(!TextUtils.isEmpty(EventConstants.getCommunitySign(module_data))) {		
							Go2Util.goTo(mContext, Go2Util.join(EventConstants.getCommunitySign(module_data),"CommunityForDetails", null), null, null, bundle);
						}
					}
				}
			});
			// Without an activity title prefix, the post title gets the fixed "【活动】" prefix.
			if (!TextUtils.isEmpty(detailBean.getAct_title())) {
				detail_header_title_tv.setText(detailBean.getAct_title()+detailBean.getTitle());
			} else {
				detail_header_title_tv.setText("【活动】"+detailBean.getTitle());
			}

			// Runs after detailBean is assigned, because its callback reads the forum title from
			// it.
			getDataManage();
			Util.setVisibility(header_main_ll, View.VISIBLE);
			top = detailBean.getIs_top();
			hot = detailBean.getIs_hot();
			essence = detailBean.getIs_essence();
			// The server's status replaces the one from the bundle, so later isClickIn checks use
			// it.
			status = detailBean.getStatus();


			enroll_detail_status = detailBean.getEnroll_detail_status();// 详情活动报名状态
			
			// The avatar side is one tenth of the screen width. For example, 1080 gives 108.
			int user_photo_size = (int) (Variable.WIDTH*0.1);//近似十分之一 
			RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams) header_user_photo.getLayoutParams();
			params.height = user_photo_size;
			params.width = user_photo_size;
			header_user_photo.setLayoutParams(params);
			EventCommonUtil.loadImage(mContext, detailBean.getAvatar(), header_user_photo, user_photo_size, user_photo_size, R.drawable.event_default_user_2x);
			if (!TextUtils.isEmpty(detailBean.getUsername())) {
				// A trailing space is added and the drawable is placed at name.length(), after the
				// name. For example, "abc" becomes "abc " with the icon at index 3.
				String name = detailBean.getUsername() + " ";
				Drawable lz = mContext.getResources().getDrawable(R.drawable.event_reply_lz);
				lz.setBounds(0, 0, lz.getIntrinsicWidth()/2, lz.getIntrinsicHeight()/2);
				SpannableString spannableString = SpannableStringUtil.addDrawable(mContext, name, name.length(), lz);
				header_user_name.setText(spannableString);
			}
			header_commentNum.setText(TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());
			
			header_praise_tv.setText(TextUtils.isEmpty(detailBean.getClick_num()) ? "0" : detailBean.getClick_num());
			
			header_content.setText(detailBean.getContent());

			if (!TextUtils.isEmpty(detailBean.getCreate_time())) {
				try {
					// Timestamps arrive in seconds and become milliseconds by appending "000". For
					// example, "1234567890" becomes 1234567890000. A non-numeric value is only
					// logged and leaves the text unchanged.
					header_time.setText(DataConvertUtil.getRefrshTime(
							Long.parseLong(detailBean.getCreate_time() + "000"),"yyyy-MM-dd"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}


			if (!TextUtils.isEmpty(detailBean.getStart_time())) {
				String timeRange = "";
				try {
					// The text is "start - end" in MM/dd HH:mm. Without an end time it is only the
					// start. If parsing fails, an empty string is shown.
					timeRange = DataConvertUtil.timestampToString(
							Long.parseLong(detailBean.getStart_time() + "000"),
							"MM/dd HH:mm");
					if (!TextUtils.isEmpty(detailBean.getEnd_time())) {
						timeRange += " - "
								+ DataConvertUtil.timestampToString(Long
										.parseLong(detailBean.getEnd_time()
												+ "000"), "MM/dd HH:mm");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				header_event_info_time_tv.setText(timeRange);
			}
			
			if (!TextUtils.isEmpty(detailBean.getEnroll_deadline())) {
				try {
					header_event_info_end_time_tv
							.setText(DataConvertUtil.timestampToString(Long.parseLong(detailBean.getEnroll_deadline()
											+ "000"), "MM/dd HH:mm"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			header_event_info_address_tv.setText(TextUtils.isEmpty(detailBean.getAct_address()) ? "未知"
							: detailBean.getAct_address());
			
			// Charge type "1" means free. "2" means paid on site with a per-person amount, and
			// becomes "活动后AA" when that amount is empty or "0". "3" means AA. Any other value
			// leaves the previous text.
			if (TextUtils.equals("1", detailBean.getCharge_type())) {
				header_event_info_fee_tv.setText("免费");
			} else if (TextUtils.equals("2", detailBean.getCharge_type())) {
				if (!TextUtils.isEmpty(detailBean.getPer_capita())&& !TextUtils.equals("0",detailBean.getPer_capita())) {
					header_event_info_fee_tv.setText("活动现场付款 人均"+ detailBean.getPer_capita() + "元");
				} else {
					header_event_info_fee_tv.setText("活动后AA");
				}
			}else if (TextUtils.equals("3", detailBean.getCharge_type())) {
				header_event_info_fee_tv.setText("活动后AA");
			}
				
			String person_limit = detailBean.getPerson_limit();
			String audit_num = detailBean.getEnroll_audit_num();
			String span_s;
			// An empty or "0" limit means unlimited. For example, limit 30 with 5 enrolled gives
			// "限定30人（5人已报名）".
			if(!TextUtils.isEmpty(person_limit) && !TextUtils.equals("0",person_limit)) {
				span_s = "限定" + person_limit + "人";
			}else {
				span_s = "不限";
			}
			header_event_info_people_tv.setText(span_s + "（"+ (TextUtils.isEmpty(audit_num)?"0":audit_num) + "人已报名）");
			
			if (!Util.isEmpty(detailBean.getEnroll_status_text())) {
				event_detail_footer_status.setText(TextUtils.isEmpty(detailBean.getEnroll_status_text())?"":detailBean.getEnroll_status_text());
			}

			// Only the three enroll states that the footer handler acts on enable the button.
			// State "4", cancel, gets a fixed red background, and the others use the module's
			// button color.
			if (TextUtils.equals("5", enroll_detail_status) || TextUtils.equals("6", enroll_detail_status) || TextUtils.equals("4", enroll_detail_status)) {
				event_detail_footer_status.setEnabled(true);
				if (TextUtils.equals("4", enroll_detail_status)) {
					event_detail_footer_status.setBackgroundColor(Color.parseColor("#f2656f"));
				} else {
					event_detail_footer_status.setBackgroundColor(EventConstants.getButtonBg(module_data));
				}
			} else {
				event_detail_footer_status.setEnabled(false);
			}

			ArrayList<ImageData> pics = detailBean.getPicList();
			if (pics != null && pics.size() > 0) {
				Util.setVisibility(header_pic_ll, View.VISIBLE);
				header_pic_ll.removeAllViews();
				// Pictures span the screen width minus 24 dp.
				EventCommonUtil.setImgView(pics, Variable.WIDTH - Util.dip2px(24), mContext, sign, header_pic_ll);
			} else {
				Util.setVisibility(header_pic_ll, View.GONE);
			}

			final ArrayList<EventVideoBean> videoList = detailBean.getVideoList();
			if (videoList != null && videoList.size() > 0) {
				// Audio views are rebuilt on each detail load. Every audio entry gets its own
				// inflated view with its own registered receiver.
				header_audio_ll.removeAllViews();

				for (int i = 0; i < videoList.size(); i++) {
					final EventVideoBean vbean = videoList.get(i);
					if (!TextUtils.isEmpty(vbean.getIs_audio()) && "1".equals(vbean.getIs_audio())) {
						Util.setVisibility(header_audio_ll, View.VISIBLE);
						if (!TextUtils.isEmpty(vbean.getSource())) {
							View audioView = LayoutInflater.from(mContext).inflate(
									R.layout.event_detail_audio_layout, null);
							audio_layout = (EventAudioViewLayout) audioView
									.findViewById(R.id.event_audio_layout);
							Util.setVisibility(audio_layout, View.VISIBLE);
							String audioUrl = vbean.getSource();
							audio_layout.setAudioUrl(audioUrl);
							audio_layout.setTimeText(vbean.getTime());
							header_audio_ll.addView(audioView);
							// Each audio view registers a receiver; all of them are kept in
							// audioLayouts and unregistered in onDestroy.
							audio_layout.registerReceiver();
							audioLayouts.add(audio_layout);
						} else {
							Util.setVisibility(audio_layout, View.GONE);
						}
					}else {
						// Video entries share one preview frame sized 4:3 to the content width.
						// For example, a width of 1032 gives 774. With several videos, the last
						// one sets the image and click target.
						int videoWidth = Variable.WIDTH - Util.dip2px(24);
						int videoHeight = videoWidth * 3 / 4;
						event_item_iv_fl.getLayoutParams().width = videoWidth;
						event_item_iv_fl.getLayoutParams().height = videoHeight;
						EventCommonUtil.loadImage(mContext, vbean.getVideoImg(), event_video_item_iv, videoWidth, videoHeight, 0);
						Util.setVisibility(header_video_ll, View.VISIBLE);
						event_video_item_iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping the preview opens the player with the source URL and,
								// when known, the preview image size as the aspect ratio.
								Bundle bundle = new Bundle();
								bundle.putString("url", vbean.getSource());
								ImageData videoImg = vbean.getVideoImg();
								if (videoImg != null) {
									bundle.putString("ratio_width",videoImg.getWidth() + "");
									bundle.putString("ratio_height",videoImg.getHeight() + "");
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

			if (!TextUtils.isEmpty(detailBean.getAddress())) {
				Util.setVisibility(header_location_ll, View.VISIBLE);
				header_location_tv.setText(detailBean.getAddress());
			} else {
				Util.setVisibility(header_location_ll, View.GONE);
			}

			// The liker row appears only when there are focus pictures. Its names come from
			// getFocusname.
			if (detailBean.getFocusPics() != null
					&& detailBean.getFocusPics().size() > 0) {
				Util.setVisibility(header_attention_ll, View.VISIBLE);
				setJointData(detailBean.getFocusname());
			} else {
				Util.setVisibility(header_attention_ll, View.GONE);
			}
			
			mListView.showData(true);
			// Only logged-in users get history. Each user has at most 50 records. At 50 or more,
			// the first record fdb returns is deleted before saving. An existing record for this
			// post is deleted and saved again, so its savetime updates.
			if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {

				List<BrowsingRecordBean> records = fdb.findAllByWhere(BrowsingRecordBean.class, "userId='" + escapeSql(Variable.SETTING_USER_ID)+ "' and postId='" + escapeSql(postId) + "'");
				BrowsingRecordBean bean = new BrowsingRecordBean();
				bean.setModule_id("event");
				bean.setTitle(detailBean.getTitle());
				bean.setSavetime(System.currentTimeMillis() + "");
				bean.setPostId(postId);
				bean.setForum_title(detailBean.getForum_title());
				bean.setUserId(Variable.SETTING_USER_ID);
				BrowsingRecordBean rb = null;
				List<BrowsingRecordBean> recordList = fdb.findAllByWhere(BrowsingRecordBean.class,"userId='" + escapeSql(Variable.SETTING_USER_ID)+ "'");
				if (records.size()==0) {
					if (recordList!=null&&recordList.size()>=50) {
						rb = recordList.get(0);
						fdb.deleteByWhere(BrowsingRecordBean.class, "userId='" + escapeSql(Variable.SETTING_USER_ID)+ "' and postId='" + escapeSql(rb.getPostId()) + "'");
						fdb.save(bean);
					}else {
						fdb.save(bean);
					}
				}else {
					if (recordList!=null&&recordList.size()>=50) {
						rb = recordList.get(0);
						fdb.deleteByWhere(BrowsingRecordBean.class, "userId='" + escapeSql(Variable.SETTING_USER_ID)+ "' and postId='" + escapeSql(rb.getPostId()) + "'");
						
						fdb.deleteByWhere(BrowsingRecordBean.class, "userId='"	+ escapeSql(Variable.SETTING_USER_ID) + "' and postId='"
								+ escapeSql(postId) + "'");
						fdb.save(bean);
					}else {
						fdb.deleteByWhere(BrowsingRecordBean.class, "userId='" + escapeSql(Variable.SETTING_USER_ID)+ "' and postId='" + escapeSql(postId) + "'");
						fdb.save(bean);
					}
					

				}

			}

		} else {
			Util.setVisibility(header_main_ll, View.GONE);
		}
	}



	/**
	 * Empty or "1" allows the action. "0" (pending) and "2" (rejected) show a toast and refuse.
	 * Any other value refuses silently.
	 */
	private boolean isClickIn(String data) {
		boolean allowed = false;
		if (TextUtils.equals("1", data) || Util.isEmpty(data)) {
			allowed = true;
		}else if (TextUtils.equals("0", data)) {
			String err = "该活动正在审核中，请耐心等候";
			CustomToast.showToast(mContext, err, 0);
		}else if (TextUtils.equals("2", data)) {
			String err = "该活动未通过审核";
			CustomToast.showToast(mContext, err, 0);

		}
		return allowed;
	}

	/**
	 * Runs on the main thread and receives playback and delete messages from the comment adapter.
	 * msg.obj holds the audio URL and arg1 holds the row position. Exceptions from playRecord are
	 * swallowed.
	 */
	private Handler record_handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case STATE_PLAY:
				String url = msg.obj+"";
				int position = msg.arg1;
				
				try {
					playRecord(url, position);
					play = "play";
				} catch (Exception e) {
					
				}
				 break;
			case STATE_PLAYING:
				// Resumes the current player if one exists. Otherwise it starts the given URL from
				// the beginning.
				if (player != null) {
					player.start();
					play="playing";
					break;
				} else {
					String url1 = msg.obj+"";
					int position1 = msg.arg1;
					
					try {
						playRecord(url1, position1);
						play = "play";
					} catch (Exception e) {
						
					}
					break;
				}
			case STATE_PAUSE:
				if (player != null) {
					player.pause();
					play="pause";
				}
				break;
			// Stop pauses and seeks to 0 rather than releasing, so the player can be reused by the
			// next STATE_PLAYING message.
			case STATE_STOP:
				if (player != null) {
					player.pause();
					player.seekTo(0);
					play="pause";
				}
				break;
			case DETELE_COMMENT:
				onLoadMore(mListView, true);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Does nothing for an empty URL. The position is kept only so the completion callback can tell
	 * the adapter which row finished.
	 */
	private void playRecord(String url2, final int position) throws Exception {
		if(TextUtils.isEmpty(url2))
			return;
				
		if (player != null) {
			player.release();
			player = null;
		}

		player = new MediaPlayer();
		player.reset();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(url2);

			// prepareAsync() returns at once; onPrepared starts playback. Errors are only printed.
			player.prepareAsync();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The listener is set before the prepared callback can arrive on this thread. The mp == player check ignores
		// callbacks from a player that has already been replaced.
		player.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mp == player) {
					player.start();
				}

			}
		});
		player.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (adapter != null) {
					adapter.setPlayState(position);
				}

			}
		});

	}

	/**
	 * Holds the liker names last passed to setJointData.
	 */
	private ArrayList<String> currentJoinData = new ArrayList<>();

	@Override
	public void onLoadMore(DataListView xListLayout, final boolean isRefresh) {
		int offset = 0;
		if (!isRefresh) {
			offset = adapter.getCount();
		}
		
		if (isRefresh&& !isFirst) {
			getDataFromNet(false);
			getMembers();
		}
		isFirst = false;
		final String url;
		// Switches the URL between all replies and author-only replies. Load-more keeps the
		// filter, since isAgain is read on every call.
		if (isAgain) {
			url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&post_fid="+ postId + "&offset="+offset;
		} else {
			url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&post_fid="+ postId + "&show_orig_user_post=1"+"&offset="+offset;
		}
		// Before the network answers, a refresh with an empty adapter tries to show the copy
		// stored in fdb under this URL.
		if (isRefresh && adapter.getCount() == 0) {// 有缓存，并且是刷新 就读缓存
			DBDetailBean bean = Util.find(fdb,DBDetailBean.class, url);
			if (bean != null) {
				adapter.clearData();
				commentList = EventJsonParse.getCommentList(bean.getData());

				if(commentList.size() <= 0){
					Util.setVisibility(header_postcomment_ll, View.GONE);
				}else{
					Util.setVisibility(header_postcomment_ll, View.VISIBLE);
				}
				
				mListView.setRefreshTime(bean.getSave_time());
				adapter.appendData(commentList);
				adapter.setStatue(commentList);
				xListLayout.showData(false);
			}
		}
		
		mDataRequestUtil.request(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String response) {

				try {
					if(ValidateHelper.isValidData(mActivity, response, false)){
						
						if (isRefresh) {
							// Only refresh pages are stored, so the cache holds the first page for
							// each filter.
							Util.save(fdb, DBListBean.class, response, url);
						}
						commentList = EventJsonParse.getCommentList(response);

						if (commentList.size() == 0) {
							if (isRefresh) {
								adapter.clearData();
							}
							if (!isRefresh) {
								CustomToast.showToast(mContext,"没有更多数据", 0);
							}
						} else {
							
							if (isRefresh) {
								adapter.clearData();
							}
							adapter.appendData(commentList);
							Util.setVisibility(header_postcomment_ll, View.VISIBLE);
							adapter.setStatue(commentList);
							xListLayout.setRefreshTime("" + System.currentTimeMillis());
						}
						// A full page, 20 or more replies, enables pull-to-load. For example, 7
						// replies disables it.
						mListView.getListView().setPullLoadEnable(commentList.size() >= DETAULT_COUNT);
					}else{
						// An invalid reply response hides the reply section and, on refresh,
						// empties the list.
						Util.setVisibility(header_postcomment_ll, View.GONE);
						if (isRefresh) {
							adapter.clearData();
						}
					}
					
				} catch (Exception e) {

				}finally{
					// Always runs, even when parsing throws, so the list is shown and the
					// author-only progress dialog is closed.
					mListView.showData(true);
					if(isShowOwnerProcess != null) {
						isShowOwnerProcess.dismiss();
						isShowOwnerProcess = null;
					}
				}
			}
		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError(mActivity, error);
				if(isShowOwnerProcess != null) {
					isShowOwnerProcess.dismiss();
					isShowOwnerProcess = null;
				}
			}
		});
	}


	/**
	 * Builds one clickable text view per liker name. Each opens that user's home page, using the
	 * user id at the same index. Names without a matching id in getFocusUserid are skipped. An
	 * empty or null list hides the whole row.
	 */
	private void setJointData(ArrayList<String> data) {

		currentJoinData = data;

		if (data != null && data.size() > 0) {
			header_attention_autoll.removeAllViews();
			int praiseNum = 0;
			try {
				// A non-numeric praise count leaves praiseNum at 0, so the trailing "等N人" text
				// never appears.
				praiseNum = Integer.parseInt(detailBean.getPraise_num());
			} catch (Exception e) {
			}

			int size = data.size();

			for (int i = 0; i < size; i++) {
				final ArrayList<String> fuList = detailBean.getFocusUserid();
				
				if (fuList != null && fuList.size() > i) {
					final String userid = fuList.get(i);
					
					TextView tv = Util.getNewTextView(mContext);
					
					// The first name gets the like icon at four fifths of its size, chosen by
					// isLike. Each name except the last ends with a black comma.
					if (i == 0) {
						Resources res = getResources();
						Drawable img;
						if (isLike) {
							img = res.getDrawable(R.drawable.event_note_detail_like_active);
						}else{
							img = res.getDrawable(R.drawable.event_note_detail_like);
						}
						img.setBounds(0, 0, img.getMinimumWidth() * 4 / 5,img.getMinimumHeight() * 4 / 5);
						tv.setCompoundDrawables(img, null, null, null);

						if (size == 1) {
							tv.setText(Html.fromHtml("<font color=\"#22ade6\"> "
									+ data.get(i) + "</font>"));
						} else {
							tv.setText(Html.fromHtml("<font color=\"#22ade6\"> "
									+ data.get(i)
									+ "</font><font color=\"#000000\">,</font>"));
						}
					} else {
						tv.setText(Html.fromHtml("<font color=\"#22ade6\">"
								+ data.get(i)
								+ "</font><font color=\"#000000\">,</font>"));
					}

					
					
					// The last name is rewritten without the comma. For example, names A, B, C
					// with praise_num 25 give "A," "B," "C等25人觉得很赞". With praise_num 5, the last
					// name is plain "C". With praise_num 3, equal to the size, the last name is
					// also plain.
					if (praiseNum > size) {
						if (size - 1 == i) {
							if (ConvertUtils.toInt(detailBean.getPraise_num(),0) > 10) {
								tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+ data.get(i) + "</font>等"
												+ detailBean.getPraise_num()+ "人觉得很赞"));
							} else {
								tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+ data.get(i) + "</font>"));
							}
						}
					} else {
						if (size - 1 == i && size > 1) {
							tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+ data.get(i) + "</font>"));
						}
					}

					tv.setTextSize(12);

					header_attention_autoll.addView(tv);

					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("user_id", userid);

							EventCommonUtil.goToHomePage(mContext, sign,
									bundle);

						}
					});

				}
			}
		} else {
			header_attention_autoll.removeAllViews();
			Util.setVisibility(header_attention_ll, View.GONE);
		}
	}

	// 设置成员数据
	private void setMembersData(ArrayList<EventPeopleBean> data) {

		if (data != null && data.size() > 0) {
			int size = data.size();
			header_event_members_autoll.removeAllViews();
			// One LayoutParams object is shared by every avatar, so they all get the same size and
			// 4 dp side margins.
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(Util.toDip(4), 0, Util.toDip(4), 0);
			if (size >= 9)
				size = 9;
			
			for (int i = 0; i < size; i++) {
				final EventPeopleBean eventPeopleBean = data.get(i);
				CircleImageView iv = new CircleImageView(mContext);
				// 这个算法是以Variable.WIDTH-Util.toDip(30)为父宽度，然后平均分布，后面的就是计算点赞间距之后，可用的最大空间
				lp.width = (Variable.WIDTH - Util.toDip(30) -Util.toDip((size * 8))) / 9;
				lp.height = (Variable.WIDTH - Util.toDip(30) -Util.toDip((size * 8))) / 9;
				iv.setLayoutParams(lp);
				ImageLoaderUtil.loadingImg(mContext, eventPeopleBean.getAvatar().getUrl(), iv, lp.width, lp.height);
				header_event_members_autoll.addView(iv);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("post_id", postId);
						bundle.putString("is_from_detail", "0");
						Go2Util.goTo(mContext, Go2Util.join(sign, "EventSignUpNameList", null),"", "", bundle);
					}
				});
			}
			
			header_event_members_autoll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("post_id", postId);
					bundle.putString("is_from_detail", "0");
					Go2Util.goTo(mContext, Go2Util.join(sign, "EventSignUpNameList", null),"", "", bundle);
				}
			});

		} else {

			header_event_members_autoll.removeAllViews();
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from sign-up with this result code reloads the detail, members and replies, so
		// the enroll button updates.
		if (resultCode == GOTOSIGNUP) {// 报名之后进行刷新
			getDataFromNet(true);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void registerBroadCast() {
		// Registers only once. onDestroy unregisters the receiver and sets it back to null.
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("Event_Updata");
			receiver = new EventNoteReceiver();
			registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * Counter written to header_commentNum after each successful upload broadcast without
	 * isAddComnum. It starts at 0.
	 */
	private int num;

	/**
	 * Handles "Event_Updata" broadcasts by their upload_state extra. "update" moves the action bar
	 * progress. "fail" hides it. "success" hides it, reloads replies and may bump the comment
	 * count. "refresh" reloads the detail, with replies unless from_setStatus is set. "finish"
	 * closes the screen. "refreshPass" does a full reload.
	 */
	private class EventNoteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("Event_Updata")) {
				// 根据 upload_state 区分不同的更新状态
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
					onLoadMore(mListView, true);
					if(!isAddNum){
						header_commentNum.setText((++num)+"");
					}
				}else if(TextUtils.equals(state, "refresh")){
					if(from_setStatus){
						getDataFromNet(false);
					}else{
						getDataFromNet(true);
					}
				}else if(TextUtils.equals(state, "finish")){
					goBackFI_SR();
				}else if (TextUtils.equals(state, "refreshPass")) {
					getDataFromNet(true);
				}
			}
		}
	};



}
