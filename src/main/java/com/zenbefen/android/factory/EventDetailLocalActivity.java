/*
 * Shows an event post that was created on this device and may still be uploading. The header is
 * filled first from the EventLocalDataBean passed in the launch bundle, then from the server
 * through getDataFromNet, which hands the response to setDataToView. Replies page through
 * onLoadMore, which shows a cached first page from the local database before the network answer
 * arrives. Upload broadcasts set uploadStatus, and isClickIn checks it together with the post
 * status before sharing, reporting, favoriting, liking, commenting or signing up. Voice replies
 * play through messages to record_handler, which drives a single shared MediaPlayer.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenbefen.android.factory.bean.EventLocalDataBean;
import com.zenbefen.android.factory.bean.EventMainBean;
import com.zenbefen.android.factory.bean.EventPeopleBean;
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
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.EventCommonUtil;
import com.zenbefen.android.factory.util.EventJsonParse;
import com.zenbefen.android.factory.util.EventRequestUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LikeDbUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataLoadListener so the list layout calls onLoadMore for pull-to-refresh and for
 * paging; the base class supplies bundle, fdb, api_data, module_data, sign, actionBar and
 * mDataRequestUtil.
 */
public class EventDetailLocalActivity extends BaseSimpleActivity implements DataLoadListener {


    /**
     * Launch data read from the "localData" bundle entry; onCreate calls getId on it without a
     * null check, so the activity must be started with this entry present.
     */
    private EventLocalDataBean localBean;
    /**
     * Stays null until a server detail response is parsed in setDataToView; most click handlers
     * return or do nothing while it is null.
     */
    private EventMainBean detailBean;
    private View detailHeaderView;
    private ListViewLayout mListView;
    /**
     * Review status of the post, passed to isClickIn: "1" or empty allows actions, "0" means
     * pending review and "2" means rejected.
     */
    private String status;
    /**
     * Sign-up state from local data or the server; setDataToView enables the footer button only
     * for "4", "5" or "6".
     */
    private String enroll_detail_status;
    /**
     * Post id used in every request URL and database key; onCreate sets it and getBundleData sets
     * it again from the same bundle entry.
     */
    private String postId;
    private LinearLayout header_main_ll, header_video_ll, header_audio_ll, header_location_ll, header_pic_ll,
            header_attention_autoll, header_event_members_autoll, header_attention_ll, header_members_ll;
    private LinearLayout header_postcomment_ll;
    private TextView header_content, header_location_tv;
    private EventAudioViewLayout audio_layout;
    private FrameLayout event_item_iv_fl;
    private ImageView event_video_item_iv;
    private TextView detail_header_title_tv, header_user_name, header_time, header_title, header_postcomment,
            header_user_manager;
    private CircleImageView header_user_photo;
    private View header_title_line;
    private LinearLayout event_detail_footer_zan_layout, event_detail_footer_comment_layout;
    private TextView event_detail_footer_status, event_detail_footer_zan_tv, header_praise_tv, header_commentNum;
    private ImageView header_commentNum_iv, header_praise_img, event_detail_footer_zan_iv, just_lz;
    private EventDetailCommentAdapter adapter;
    /**
     * Page size for replies: onLoadMore enables pull-to-load only when a page returns at least
     * this many rows.
     */
    public static final int DETAULT_COUNT = 20;
    /**
     * Message code record_handler uses for a full reply refresh; the value 4 keeps it apart from
     * the STATE_ codes 0 to 3 handled by the same handler.
     */
    public static final int DETELE_COMMENT = 4;
    public static final int PLAY_VIDEO_LIST = 5;

    /**
     * True lists all replies; false adds show_orig_user_post=1 so only the original poster's
     * replies load. The "only original poster" menu item toggles it.
     */
    private boolean isAgain = true;
    /**
     * Mirrors whether this post is in local favorites; onResume and the goFaver callbacks keep it
     * in step with the faver icon.
     */
    private boolean isFavor = false;
    /**
     * Single player shared by all voice replies; playRecord releases the previous one before
     * creating a new one.
     */
    private MediaPlayer player = null;
    /**
     * Message codes sent to record_handler, through the handler passed to the reply adapter, to
     * start, resume, pause or stop a voice reply.
     */
    public static final int STATE_PLAY = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    /**
     * Set in onCreate from the local like table for this user and post, then flipped by
     * likeAction; setJointData also reads it to pick the like icon.
     */
    private boolean isLike = false;
    /**
     * Holds only the most recently parsed page of replies, not the whole list shown by the
     * adapter.
     */
    private ArrayList<EventCommentBean> commentList = new ArrayList<EventCommentBean>();
    /**
     * Module sign for community screens; while it is empty, the attention, manage and report
     * entries do nothing.
     */
    private String communitySign = "";
    /**
     * Set when the manage screen is opened so that onResume, once back here, refetches the post
     * detail a single time and clears the flag.
     */
    private boolean toManage = false;
    /**
     * Last parsed member list, from the cache or from the network, in getMembers.
     */
    private EventMainBean eventDataBean = null;
    /**
     * Forums the current user manages, filled by getDataManage and handed to the adapter.
     */
    private ArrayList<EventBBSBean> manageList = new ArrayList<EventBBSBean>();
    /**
     * Local counter shown as the comment count after each successful upload; it starts at 0, so
     * the first success shows "1" whatever the server count was.
     */
    private int num;

    /**
     * Request code for the sign-up screen; onActivityResult refetches the detail when it returns.
     */
    public static final int GOTOSIGNUP = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initHeader must inflate the header before initViews attaches it
        // to the list, and setOnListener needs views from both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_layout);
        initActionBar();
        initHeader();
        initViews();
        registerBroadCast();
        initActionBarProgressBar();
        // Reads postId early so the like lookup just below can use it; getBundleData reads it
        // again when it fills the header.
        postId = ((EventLocalDataBean) bundle.getSerializable("localData")).getId();
        // Any stored like row for this user and post starts the footer in the "liked" state, with
        // the active icon and the "cancel like" label.
        ArrayList<LikeBean> praiseNum = LikeDbUtil.getFooterLikeDate(
                fdb, Variable.SETTING_USER_ID, postId);
        if (praiseNum != null && praiseNum.size() > 0) {
            ThemeUtil.setImageResource(mContext, event_detail_footer_zan_iv, R.drawable.event_detail_footer_like_active);
            isLike = true;
            event_detail_footer_zan_tv.setText("取消点赞");
        } else {
            ThemeUtil.setImageResource(mContext, event_detail_footer_zan_iv, R.drawable.event_detail_footer_like);
            isLike = false;
            event_detail_footer_zan_tv.setText("点赞");
        }
        // Resolved before setOnListener, although listeners read it only when clicked.
        communitySign = EventConstants.getCommunitySign(module_data);
        setOnListener();
        // Fills the header from local data and shows the list; network data replaces this view
        // later.
        getBundleData();
        // Login and event-bus registrations made here are undone in onDestroy.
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
        // The toggle icon is 26 by 20 dip with a 10 dip right margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(26), Util.toDip(20));
        lp.setMargins(0, 0, Util.toDip(10), 0);
        just_lz.setLayoutParams(lp);
        ThemeUtil.setBackground(mContext, just_lz, R.drawable.event_just_lz);
        actionBar.addMenu(OWERN_OPERATE, just_lz, false);
        View view2 = mLayoutInflater.inflate(R.layout.event_detail_header_ope_img, null);
        LinearLayout opeLayout = (LinearLayout) view2.findViewById(R.id.event_detail_more_layout);
        actionBar.addMenu(MORE_OPERATE, view2, false);
        // The popup opens only after detailBean has loaded; moreOperatePop is created later in
        // initViews, but a tap here can only come after onCreate has finished.
        opeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailBean != null) {
                    if (moreOperatePop != null && moreOperatePop.isShowing()) {
                        moreOperatePop.dismiss();
                    } else {
                        moreOperatePop.showAsDropDown(actionBar);
                    }
                }
            }

        });
    }

    /**
     * Menu ids passed to actionBar.addMenu and matched in onMenuClick.
     */
    public static final int OWERN_OPERATE = 8;
    public static final int MORE_OPERATE = 7; //更多操作
    /**
     * Drop-down holding the set, favorite, report, share and delete entries; it is built in
     * initViews.
     */
    private PopupWindow moreOperatePop;

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            //只看楼主
            case OWERN_OPERATE:
                if (detailBean != null) {
                    // isClickIn may show a toast and return false, in which case the filter is not
                    // toggled.
                    if (isClickIn(status)) {
                        isAgain = !isAgain;
                        // Progress dialog stays up until onLoadMore's success or error callback
                        // dismisses it.
                        isShowOwnerProcess = EventProgress.showProgress(mContext, true);
                        // Looks up the icon again by tag from the clicked view so the right
                        // instance gets the pressed or normal background.
                        just_lz = (ImageView)v.findViewWithTag(OWERN_OPERATE);
                        if (isAgain) {
                            ThemeUtil.setBackground(mContext, just_lz, R.drawable.event_just_lz);
                        } else {
                            ThemeUtil.setBackground(mContext, just_lz, R.drawable.event_just_lz_press);
                        }
                        // A refresh at offset 0 reloads the replies with the new isAgain filter.
                        onLoadMore(mListView, true);
                    }
                }
                break;
            default:
                super.onMenuClick(mid, v);
                break;
        }

    }


    /**
     * 初始化头部布局View
     */
    private void initHeader() {
        // Inflated with no parent; initViews later attaches it as the list header.
        detailHeaderView = mLayoutInflater.inflate(R.layout.event_detail_header_layout, null);
        initViewId();
    }


    /**
     * Every lookup is on detailHeaderView rather than the activity layout, so this must run after
     * initHeader inflates it.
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
        header_title = (TextView) detailHeaderView.findViewById(R.id.header_title);
        header_title_line = detailHeaderView.findViewById(R.id.header_title_line);
        header_user_name = (TextView) detailHeaderView.findViewById(R.id.header_user_name);
        header_time = (TextView) detailHeaderView.findViewById(R.id.header_time);
        header_user_manager = (TextView) detailHeaderView.findViewById(R.id.header_user_manager);
        header_attention_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_attention_ll);
        header_members_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_members_ll);
        header_postcomment_ll = (LinearLayout) detailHeaderView.findViewById(R.id.header_postcomment_ll);
        header_praise_img = (ImageView) detailHeaderView.findViewById(R.id.header_praise_img);
        header_praise_tv = (TextView) detailHeaderView.findViewById(R.id.header_praise_tv);
        header_commentNum_iv = (ImageView) detailHeaderView.findViewById(R.id.header_commentNum_iv);
        header_commentNum = (TextView) detailHeaderView.findViewById(R.id.header_commentNum);
        //活动信息
        header_event_info_time_tv = (TextView) detailHeaderView.findViewById(R.id.header_event_info_time_tv);
        header_event_info_address_tv = (TextView) detailHeaderView.findViewById(R.id.header_event_info_address_tv);
        header_event_info_fee_tv = (TextView) detailHeaderView.findViewById(R.id.header_event_info_fee_tv);
        header_event_info_people_tv = (TextView) detailHeaderView.findViewById(R.id.header_event_info_people_tv);
        header_event_info_end_time_tv = (TextView) detailHeaderView.findViewById(R.id.header_event_info_end_time_tv);
        header_members_title_tv = (TextView) detailHeaderView.findViewById(R.id.header_members_title_tv);
        header_bottom_view = detailHeaderView.findViewById(R.id.header_bottom_view);
        header_postcomment = (TextView)detailHeaderView.findViewById(R.id.header_postcomment);
    }

    //活动信息
    private TextView header_event_info_time_tv, header_event_info_address_tv, header_event_info_fee_tv, header_event_info_people_tv,
            header_event_info_end_time_tv, header_members_title_tv;
    private View header_bottom_view;

    @SuppressLint("NewApi")
    private void initViews() {
        // The list layout reports refresh and paging back to this activity through
        // setListLoadCall.
        mListView = (ListViewLayout) findViewById(R.id.event_detail_listView);
        // Background colour comes from the module's "attrs/listBackground" setting, with #eeeeee
        // used when none is set.
        mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
        mListView.setListLoadCall(this);
        mListView.getListView().init(0, 0);
        mListView.setDividerPadding(0);
        mListView.setHeaderView(detailHeaderView);

        event_detail_footer_zan_layout = (LinearLayout) findViewById(R.id.event_detail_footer_zan_layout);
        event_detail_footer_comment_layout = (LinearLayout) findViewById(R.id.event_detail_footer_comment_layout);
        event_detail_footer_status = (TextView) findViewById(R.id.event_detail_footer_status);
        event_detail_footer_zan_iv = (ImageView) findViewById(R.id.event_detail_footer_zan_iv);
        event_detail_footer_zan_tv = (TextView) findViewById(R.id.event_detail_footer_zan_tv);

        // The adapter receives record_handler so reply rows can post play, pause, stop and delete
        // messages back to this activity.
        adapter = new EventDetailCommentAdapter(mContext, sign, fdb, record_handler);
        mListView.setAdapter(adapter);

        // Pull-to-load stays off until onLoadMore receives a full page.
        mListView.getListView().setPullLoadEnable(false);

        //更多操作弹窗初始化
        operateView = mLayoutInflater.inflate(R.layout.event_note_detail_more_operate, null);
        operatlayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_layout);
        operatlayout.setAlpha(249);
        setlayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_set_layout);
        faverlayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_faver_layout);
        reportlayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_report_layout);
        sharelayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_share_layout);
        delLayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_del_layout);
        faver = (ImageView) operateView.findViewById(R.id.event_detail_operate_faver);
        // Popup spans the screen width and is 70 dip tall.
        moreOperatePop = new PopupWindow(operateView, Variable.WIDTH, Util.toDip(70));
        moreOperatePop = new PopupWindow(operateView, Variable.WIDTH,
                Util.toDip(70));
        sharelayout = (LinearLayout) operateView.findViewById(R.id.event_detail_operate_share_layout);
        moreOperatePop.setContentView(operateView);
        // Outside touch, focusability and a non-null transparent background together let a tap
        // outside the popup dismiss it.
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setBackgroundDrawable(new ColorDrawable(0x0000000));
        moreOperatePop.setFocusable(true);
    }

    //更多操作
    private LinearLayout operatlayout, setlayout, faverlayout, reportlayout, sharelayout, delLayout;
    private ImageView faver;
    private View operateView;

    private void setOnListener() {

        // Opens the community attention list for this post; it writes into the activity's shared
        // bundle, so those keys stay there for later navigations.
        header_attention_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(communitySign)) {
                    bundle.putBoolean("isfromNoteDe", true);
                    bundle.putString("id", postId);
                    Go2Util.goTo(mContext, Go2Util.join(communitySign, "CommunityMyAttention", null),
                            null, null, bundle);
                }
            }
        });
        sharelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // Each popup entry dismisses the popup before doing its own work.
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
                if (detailBean != null) {
                    Bundle bundle = new Bundle();
                    if (isClickIn(status)) {
                        bundle.putString("title", detailBean.getTitle());
                        // Post content passes through ShareUtils.getShareContent before sharing,
                        // and the index picture URL falls back to an empty string.
                        bundle.putString("content", ShareUtils.getShareContent(detailBean.getContent()));
                        bundle.putString("content_url", detailBean.getContent_url());
                        if (!TextUtils.isEmpty(EventConstants.SHARE_NOTICE)) {
                            bundle.putString("share_from", EventConstants.SHARE_NOTICE);
                        }
                        if (detailBean.getIndexpic() != null
                                && detailBean.getIndexpic().getUrl() != null) {
                            bundle.putString("pic_url", detailBean.getIndexpic().getUrl());
                        } else {
                            bundle.putString("pic_url", "");
                        }
                        Go2Util.goShareActivity(mContext, sign, bundle, null);
                    }
                }
            }
        });
        setlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flags that onResume should refetch the detail once the user returns from the
                // manage screen.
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
                // top, essence and hot hold the values from the last setDataToView call.
                bundle.putString("top", top);
                bundle.putString("essence", essence);
                bundle.putString("hot", hot);
                if (!TextUtils.isEmpty(communitySign)) {
                    LoginUtil.goLoginGo2(mContext, communitySign, "CommunityManage", bundle);
                }
            }
        });
        delLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes only after the user confirms; the request is fired from the OK callback,
                // and the other two callbacks do nothing.
                MMAlert.showAlert(mContext, null, "确定删除该帖子?", "提示", null, null, new MMAlert.OnDialogClick() {

                    @Override
                    public void onOkListener(String content) {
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
        faverlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // goFaver decides whether to add or remove based on isFavor.
                goFaver();
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
            }
        });
        reportlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
                // Reporting requires a loaded detail and a passing isClickIn; the report screen is
                // reached through the login gate.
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
        header_user_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Avatar taps are ignored until the server detail has loaded, because the user id
                // comes from detailBean.
                if (detailBean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("user_id", detailBean.getUser_id());
                EventCommonUtil.goToHomePage(mContext, sign, bundle);
            }
        });
        event_detail_footer_zan_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a token, goLogin shows a prompt and runs likeAction again after a
                // successful login.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    goLogin();
                } else {
                    likeAction();
                }
            }
        });
        event_detail_footer_comment_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the reply editor through the login gate with the post id, forum id and
                // forum title.
                if (detailBean != null && isClickIn(status)) {
                    bundle.putString("id", postId);
                    bundle.putString("forumId", detailBean.getForum_id());
                    bundle.putString("title", detailBean.getForum_title());
                    LoginUtil.goLoginGo2(mContext, sign, "EventReplyEdit", bundle);
                }
            }
        });
        event_detail_footer_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Enroll state "5" opens sign-up for a result, "6" opens it through the login gate
                // with forum and content, and "4" cancels the sign-up; other states do nothing.
                if (detailBean != null && isClickIn(status)) {
                    if (TextUtils.equals("5", detailBean.getEnroll_detail_status())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", postId);
                        Go2Util.startDetailActivityForResult(mContext, null, sign, "EventSignUp", null, bundle, GOTOSIGNUP);
                    } else if (TextUtils.equals("6", detailBean.getEnroll_detail_status())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("forum", detailBean.getForum_title());
                        bundle.putString("content", detailBean.getContent());
                        bundle.putString("id", postId);
                        LoginUtil.goLoginGo2(mContext, sign, "EventSignUp", bundle, GOTOSIGNUP);
                    } else if (TextUtils.equals("4", detailBean.getEnroll_detail_status())) {
                        cancelSignUp(detailBean.getId());
                    }
                }
            }
        });

    }

    private void getBundleData() {
        // The same "localData" entry onCreate read; status is taken from it before setLocalData
        // runs.
        localBean = (EventLocalDataBean) bundle.getSerializable("localData");
        postId = localBean.getId();
        status = localBean.getStatus();
        setLocalData();
    }

    private boolean from_edit;

    private void setLocalData() {
        // When the bundle carries no local data, the header body is hidden and nothing else is
        // filled.
        if (localBean != null) {
            from_edit = localBean.isFrom_edit();
            actionBar.setTitle(localBean.getForum_title());
            // Tapping the title opens the forum detail when a forum id and a community sign are
            // both present.
            if (actionBar.getTitleView() != null)
                actionBar.getTitleView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(localBean.getForum_id())) {
                            bundle.putString("id", localBean.getForum_id());
                            if (!TextUtils.isEmpty(EventConstants.getCommunitySign(module_data))) {
                                Go2Util.goTo(mContext, Go2Util.join(EventConstants.getCommunitySign(module_data), "CommunityForDetails", null),
                                        null, null, bundle);
                            }
                        }
                    }
                });
            // A non-empty act title is put before the post title; otherwise a fixed event prefix
            // is used.
            if (!TextUtils.isEmpty(localBean.getAct_title()))
                detail_header_title_tv.setText(localBean.getAct_title() + localBean.getTitle());
            else {
                detail_header_title_tv.setText("【活动】" + localBean.getTitle());
            }
            Util.setVisibility(header_main_ll, View.VISIBLE);

            // Avatar side is 10% of the screen width: with WIDTH 1080 it is 108 px, and the loader
            // size string becomes "108,108".
            int user_photo_size = (int) (Variable.WIDTH * 0.1);

            status = localBean.getStatus();
            enroll_detail_status = localBean.getEnroll_detail_status();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header_user_photo.getLayoutParams();
            params.height = user_photo_size;
            params.width = user_photo_size;
            header_user_photo.setLayoutParams(params);
            HashMap<String, Object> map = new HashMap<>();
            // An empty string is passed as the URL when there is no avatar, so the placeholder
            // drawable is shown.
            map.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(localBean.getAvatar()) ? "" : localBean.getAvatar());
            map.put(ImageLoaderUtil.PLEASE_HOLDER, R.drawable.event_default_user_2x);
            map.put(ImageLoaderUtil.WIDTH_HEIGHT, (int) (Variable.WIDTH * 0.1) + "," + (int) (Variable.WIDTH * 0.1));
            ImageLoaderUtil.loadingImg(mContext, header_user_photo, map, null);

            String name = localBean.getUserName() + " ";
            header_user_name.setText(name);
            // The poster label's background is a rounded shape filled with the module button
            // colour.
            header_user_manager.setText("楼主");
            int btn_color = EventConstants.getButtonBg(module_data);
            header_user_manager.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(6, btn_color, btn_color,
                    0, btn_color));
            // Counts start at "0" while the post exists only locally; setDataToView overwrites
            // them from the server.
            header_commentNum.setText("0");
            header_praise_tv.setText("0");
            header_content.setText(localBean.getContent());

            if (!TextUtils.isEmpty(localBean.getCreate_time())) {
                try {
                    // Times are stored in seconds, so "000" is appended before parsing as
                    // milliseconds: "1500000000" becomes 1500000000000. A parse failure leaves the
                    // field unchanged.
                    header_time.setText(DataConvertUtil.getRefrshTime(
                            Long.parseLong(localBean.getCreate_time() + "000"), "yyyy-MM-dd"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(localBean.getStart_time())) {
                // If the start time fails to parse, the range stays empty; if only the end time
                // fails, the start alone is shown.
                String timeRange = "";
                try {
                    timeRange = DataConvertUtil.timestampToString(
                            Long.parseLong(localBean.getStart_time() + "000"), "MM/dd HH:mm");
                    if (!TextUtils.isEmpty(localBean.getEnd_time())) {
                        timeRange = timeRange + " - " + DataConvertUtil.timestampToString(Long.parseLong(localBean.getEnd_time() + "000"), "MM/dd HH:mm");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                header_event_info_time_tv.setText(timeRange);
            }
            if (!TextUtils.isEmpty(localBean.getEnroll_deadline())) {
                try {
                    header_event_info_end_time_tv.setText(DataConvertUtil.timestampToString(Long.parseLong(localBean.getEnroll_deadline() + "000"), "MM/dd HH:mm"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Falls back to a fixed "unknown" label when the activity address is empty.
            header_event_info_address_tv.setText(TextUtils.isEmpty(localBean.getAct_address()) ? "未知" : localBean.getAct_address());
            /**
             * 费用
             * 1：免费参与
             * 2：现场AA（有值时人均，没值时则是活动AA）
             * 3：活动AA*/
            if (TextUtils.equals("1", localBean.getCharge_type())) {
                header_event_info_fee_tv.setText("免费");
            } else if (TextUtils.equals("2", localBean.getCharge_type())) {
                // Charge type "2" with an empty or "0" per-capita amount reads as "AA after the
                // event"; any other amount is shown as a per-person on-site payment in yuan.
                if (TextUtils.isEmpty(localBean.getPer_capita()) || TextUtils.equals("0", localBean.getPer_capita())) {
                    header_event_info_fee_tv.setText("活动后AA");
                } else {
                    header_event_info_fee_tv.setText("活动现场付款 人均" + localBean.getPer_capita() + "元");
                }
            } else if (TextUtils.equals("3", localBean.getCharge_type())) {
                header_event_info_fee_tv.setText("活动后AA");
            }
            String person_limit = localBean.getPerson_limit();
            String audit_num = localBean.getEnroll_audit_num();
            // For a limit of "20" and an audit count of "3" this shows "限定20人（3人已报名）"; an empty or
            // "0" limit shows "不限", and an empty count shows 0.
            header_event_info_people_tv.setText((TextUtils.isEmpty(person_limit) || TextUtils.equals("0", person_limit) ? "不限" : ("限定" + person_limit + "人")) + "（" + (TextUtils.isEmpty(audit_num) ? "0" : audit_num) + "人已报名）");


            //状态
            event_detail_footer_status.setText("活动上传中");
            event_detail_footer_status.setEnabled(false);

            //内容详情
            //位置
            if (!TextUtils.isEmpty(localBean.getAddress())) {
                Util.setVisibility(header_location_ll, View.VISIBLE);
                header_location_tv.setText(localBean.getAddress());
            } else {
                Util.setVisibility(header_location_ll, View.GONE);
            }
            // Pictures come from local files; the row is cleared before EventCommonUtil rebuilds
            // it at screen width minus 24 dip.
            if (localBean.getPics() != null && localBean.getPics().size() > 0) {
                Util.setVisibility(header_pic_ll, View.VISIBLE);
                header_pic_ll.removeAllViews();
                EventCommonUtil.setImgViewWithFile(localBean.getPics(), Variable.WIDTH - Util.dip2px(24), mContext, sign, header_pic_ll);
            } else {
                Util.setVisibility(header_pic_ll, View.GONE);
            }
            // The audio view registers its own receiver here, and onDestroy unregisters it.
            if (!TextUtils.isEmpty(localBean.getAudioUrl())) {
                header_audio_ll.removeAllViews();
                Util.setVisibility(header_audio_ll, View.VISIBLE);
                View audioView = LayoutInflater.from(mContext).inflate(R.layout.event_detail_audio_layout, null);
                audio_layout = (EventAudioViewLayout) audioView.findViewById(R.id.event_audio_layout);
                Util.setVisibility(audio_layout, View.VISIBLE);
                String audioUrl = localBean.getAudioUrl();
                audio_layout.setAudioUrl(audioUrl);
                audio_layout.setTimeText(localBean.getAudio_duration());
                header_audio_ll.addView(audioView);
                audio_layout.registerReceiver();
            } else {
                Util.setVisibility(header_audio_ll, View.GONE);
            }
            if (!TextUtils.isEmpty(localBean.getVideoUrl())) {
                // A video hides the audio row even when audio was just added above.
                Util.setVisibility(header_audio_ll, View.GONE);
                int videoWidth = Variable.WIDTH - Util.dip2px(24);
                // Frame is 4:3: a 1032 px width gives a height of 1032 * 3 / 4 = 774.
                int videoHeight = videoWidth * 3 / 4;
                event_item_iv_fl.getLayoutParams().width = videoWidth;
                event_item_iv_fl.getLayoutParams().height = videoHeight;
                Util.setVisibility(header_video_ll, View.VISIBLE);
                // A video_file without an http or https prefix is treated as a local path and
                // loaded as a File; otherwise it is loaded as a URL.
                if (!TextUtils.isEmpty(localBean.getVideo_file()) && !localBean.getVideo_file().startsWith("http://") && !localBean.getVideo_file().startsWith("https://")) {
                    ImageLoaderUtil.loadingImg(mContext, new File(localBean.getVideo_file()), event_video_item_iv, ImageLoaderUtil.loading_50);
                } else {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, localBean.getVideo_file(), event_video_item_iv);
                }
                event_video_item_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", localBean.getVideoUrl());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                    }
                });
            } else {
                Util.setVisibility(header_video_ll, View.GONE);
            }
            // The attention row stays hidden until server data shows focus pictures.
            Util.setVisibility(header_attention_ll, View.GONE);
            mListView.showData(true);
        } else {
            Util.setVisibility(header_main_ll, View.GONE);
        }
    }

    /**
     * Makes the very first refresh in onLoadMore skip the detail and member fetch.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        // The favorite check runs through a callback, which sets the faver icon and isFavor from
        // the local favorites table.
        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {

            @Override
            public void isFavorite() {
                if (FavoriteUtil.isFavor(fdb, postId, "event")) {
                    ThemeUtil.setImageResource(mContext, faver, R.drawable.event_note_detail_more_faver_active);
                    isFavor = true;
                } else {
                    ThemeUtil.setImageResource(mContext, faver, R.drawable.event_detail_faver_seletor);
                    isFavor = false;
                }
            }
        });
        // Manager permissions are refetched on every resume once the detail has loaded, because
        // setDataToView has already fetched them the first time.
        if (detailBean != null) {
            getDataManage();
        }
        // Returning from the manage screen refetches the detail once and clears the flag.
        if (toManage) {
            toManage = false;
            getDataFromNet(false);
        }
        if (adapter != null) {
            adapter.resetState();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the reply editor's static data so it does not carry over to the next post.
        EventReplyEditActivity.clearData();
        if (audio_layout != null) {
            audio_layout.unregisterReceiver(false);// 解数据层的注册广播
        }
        // The player and the upload receiver are released before super.onDestroy; the login and
        // event-bus registrations are dropped after it.
        if (player != null) {
            player.release();
            player = null;
        }
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
        EventUtil.getInstance().unregister(this);

    }

    private void goFaver() {
        // The favorite map always carries the post id and module "event"; title, username and
        // comment count are added only when the detail is loaded and isClickIn passes.
        Map<String, String> map = new HashMap<>();
        map.put("id", postId);
        map.put("module_id", "event");
        if (detailBean != null) {
            if (isClickIn(status)) {
                map.put("title", detailBean.getTitle());
                map.put("pic1", detailBean.getUsername());
                // An empty comment count is stored as "0".
                map.put("comment_count", TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());
                // handlerFavor adds or removes based on isFavor and calls back to update the icon,
                // the flag and the toast.
                FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {

                    @Override
                    public void removeFavorite() {
                        ThemeUtil.setImageResource(mContext, faver, R.drawable.event_detail_faver_seletor);
                        isFavor = false;
                        CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
                    }

                    @Override
                    public void addFavorite() {
                        ThemeUtil.setImageResource(mContext, faver, R.drawable.event_note_detail_more_faver_active);
                        isFavor = true;
                        CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
                    }
                });
            }
        } else {
            // With no detail loaded, only a failure toast appears; a loaded detail that fails
            // isClickIn gives no toast from here.
            CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
        }
    }

    /**
     * 获取帖子详细信息
     */
    private void getDataFromNet(boolean refreshComment) {
        // Detail URL is the configured "bbs_post_detail" endpoint plus the post id.
        final String url = ConfigureUtils.getUrl(api_data, "bbs_post_detail") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
                // An invalid response closes the screen through goBackFI_SR.
                if (!ValidateHelper.isValidData(mActivity, t)) {
                    goBackFI_SR();
                } else if (!TextUtils.isEmpty(t)) {
                    // A body holding both ErrorCode and ErrorText is treated as a server error:
                    // its ErrorText is shown and the screen closes; a JSON parse failure here is
                    // only logged.
                    if (t.contains("ErrorCode") && t.contains("ErrorText")) {
                        try {
                            String errText = JsonUtil.parseJsonBykey(new JSONObject(t), "ErrorText");
                            showToast(errText, 100);
                            goBackFI_SR();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A good response is cached under the request URL before setDataToView
                        // parses it.
                        Util.save(fdb, DBDetailBean.class, t, url);
                        mListView.setRefreshTime("" + System.currentTimeMillis());
                        setDataToView(t);
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // A "no connection" toast appears only when offline; in every error case the
                // failure layout replaces the loading layout, and tapping it retries.
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                }
                Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
                Util.setVisibility(mListView.getmFailureLayout(), View.VISIBLE);
                mListView.getmFailureLayout().setOnClickListener(new View.OnClickListener() {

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

    /**
     * 获取报名的信息
     */
    private void getMembers() {
        // Members load cache-first: a cached list under the same URL is shown at once, then the
        // network result replaces it.
        if (!TextUtils.isEmpty(postId)) {
            // Fixed query of status=1 and offset=0, so only the first batch of members is
            // requested.
            final String url = ConfigureUtils.getUrl(api_data, "bbs_get_enroll_list") + "&post_id=" + postId + "&status=1&offset=0";
            final String url1 = url;
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (null != bean) {
                eventDataBean = EventJsonParse.getEventSignUpNameList(bean.getData());
                if (null != eventDataBean && null != eventDataBean.getMembers() && eventDataBean.getMembers().size() > 0) {
                    ArrayList<EventPeopleBean> list = eventDataBean.getMembers();
                    if (null != list && list.size() > 0) {
                        header_members_title_tv.setText("成员(" + eventDataBean.getTotal_num() + "人)");
                        Util.setVisibility(header_members_ll, View.VISIBLE);
                        setMembersData(list);
                    } else {
                        Util.setVisibility(header_members_ll, View.GONE);
                    }
                }
            }
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    try {
                        if (ValidateHelper.isValidData(mActivity, response)) {
                            // A valid response overwrites the cache and redraws the members row;
                            // an empty list hides the row.
                            Util.save(fdb, DBListBean.class, response, url1);
                            eventDataBean = EventJsonParse.getEventSignUpNameList(response);
                            ArrayList<EventPeopleBean> data = null;
                            if (null != eventDataBean && null != eventDataBean.getMembers() && eventDataBean.getMembers().size() > 0) {
                                data = eventDataBean.getMembers();
                            }
                            if (null != data && data.size() > 0) {
                                header_members_title_tv.setText("成员(" + eventDataBean.getTotal_num() + "人)");
                                Util.setVisibility(header_members_ll, View.VISIBLE);
                                setMembersData(data);
                            } else {
                                Util.setVisibility(header_members_ll, View.GONE);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    ValidateHelper.showFailureError(mActivity, error);
                }
            });
        }
    }

    /**
     * 查看版规权限
     */
    private void getDataManage() {
        // Fetches the forums the current user manages; there is no error listener, so failures
        // leave the set and delete entries as they were.
        final String url = ConfigureUtils.getUrl(api_data, "bbs_forum_ManageForums") + "&user_id=" + Variable.SETTING_USER_ID;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    manageList = EventJsonParse.getBBSBeanList(response);
                    // The adapter and showVisibility both use the list; showVisibility decides the
                    // visibility of the set and delete entries from the forum title and the
                    // poster's userId.
                    adapter.setManager(manageList);
                    EventRequestUtil.showVisibility(manageList, detailBean.getForum_title(), userId, setlayout, delLayout, null, null);
                }
            }
        }, null);
    }


    /**
     * 点赞接口
     */
    private void clickLikeAction() {
        // A non-empty response without ErrorCode refetches the detail so the like count updates.
        final String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response) && !response.contains("ErrorCode")) {
                    getDataFromNet(false);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError((Activity) mContext, error);
            }
        });
    }

    /**
     * 取消点赞接口
     */
    private void cancleLikeAction() {
        // The same endpoint with op=del removes the like; success also refetches the detail.
        final String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id=" + postId + "&op=del";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response) && !response.contains("ErrorCode")) {
                    getDataFromNet(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError((Activity) mContext, error);
            }
        });
    }

    /**
     * 未登录时，提示并跳转登录
     */
    private void goLogin() {
        // Shows the prompt first, then opens login 500 ms later; a successful login retries
        // likeAction, and cancelling leaves the screen.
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
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * 点赞 or 取消点赞
     */
    private void likeAction() {
        // The local table and the footer are updated before the server request is sent. If the
        // table call throws, isLike is not yet changed, so the catch only restores the label and
        // shows a toast.
        if (isClickIn(status)) {
            if (isLike) {
                //点击过赞
                try {
                    LikeDbUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID, postId);
                    ThemeUtil.setImageResource(mContext, event_detail_footer_zan_iv, R.drawable.event_detail_footer_like);
                    isLike = false;
                    event_detail_footer_zan_tv.setText("点赞");
                    cancleLikeAction();
                } catch (Exception e) {
                    event_detail_footer_zan_tv.setText("取消点赞");
                    showToast("取消喜欢失败", 0);
                }
            } else {
                //未点赞
                try {
                    LikeDbUtil.saveSupportDate(fdb, sign, postId, Variable.SETTING_USER_ID);
                    ThemeUtil.setImageResource(mContext, event_detail_footer_zan_iv, R.drawable.event_detail_footer_like_active);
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

    /**
     * 取消报名
     */
    private void cancelSignUp(String id) {
        // Cancels the sign-up with op=del on the enroll endpoint and refetches the detail when the
        // response validates.
        final String url = ConfigureUtils.getUrl(api_data, "bbs_enroll_create") + "&post_id=" + id + "&op=del";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    getDataFromNet(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles single quotes so a value stays inside the quoted literal of the where clauses in
        // setDataToView: O'Neil becomes O''Neil. Null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 解析详细页面主数据
     *
     * @param t
     */
    private void setDataToView(String t) {
        // Replaces the local view with server data; a null parse result leaves the header exactly
        // as it was.
        detailBean = EventJsonParse.getEventDetailBean(t);
        if (detailBean != null) {
            // userId is read by getDataManage's callback, and getDataManage itself reads
            // detailBean, so both are set before the call.
            userId = detailBean.getUser_id();
            getDataManage();
            Util.setVisibility(header_main_ll, View.VISIBLE);

            // Kept for the manage screen bundle built in the set-entry listener.
            top = detailBean.getIs_top();
            hot = detailBean.getIs_hot();
            essence = detailBean.getIs_essence();
            status = detailBean.getStatus();
            enroll_detail_status = detailBean.getEnroll_detail_status();
            header_commentNum.setText(TextUtils.isEmpty(detailBean.getComment_num())
                    ? "0" : detailBean.getComment_num());
            header_praise_tv.setText(TextUtils.isEmpty(detailBean.getClick_num())
                    ? "0" : detailBean.getClick_num());
            int user_photo_size = (int) (Variable.WIDTH * 0.1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header_user_photo.getLayoutParams();
            params.height = user_photo_size;
            params.width = user_photo_size;
            header_user_photo.setLayoutParams(params);
            EventCommonUtil.loadImage(mContext, detailBean.getAvatar(), header_user_photo, user_photo_size, user_photo_size, R.drawable.event_default_user_2x);
            if (!TextUtils.isEmpty(detailBean.getUsername())) {
                String name = detailBean.getUsername() + " ";
                Drawable lz = mContext.getResources()
                        .getDrawable(R.drawable.event_reply_lz);
                // The poster badge is drawn at half its intrinsic size and added after the name
                // and its trailing space.
                lz.setBounds(0, 0, lz.getIntrinsicWidth() / 2, lz.getIntrinsicHeight() / 2);
                SpannableString spannableString = SpannableStringUtil.addDrawable(mContext, name, name.length(), lz);
                header_user_name.setText(spannableString);
            }


            // The attention row appears only when focus pictures exist, yet setJointData builds it
            // from the focus names.
            if (detailBean.getFocusPics() != null && detailBean.getFocusPics().size() > 0) {
                Util.setVisibility(header_attention_ll, View.VISIBLE);
                setJointData(detailBean.getFocusname());
            } else {
                Util.setVisibility(header_attention_ll, View.GONE);
            }
            // 仅 4、5、6 状态可点击底部报名按钮
            if (!Util.isEmpty(detailBean.getEnroll_status_text())) {
                event_detail_footer_status.setText(TextUtils.isEmpty(detailBean.getEnroll_status_text()) ? "" : detailBean.getEnroll_status_text());
            }
            // Only enroll states "4", "5" and "6" enable the footer; "4" (cancel) gets a fixed red
            // background, and the others use the module button colour.
            if (TextUtils.equals("5", enroll_detail_status) || TextUtils.equals("6", enroll_detail_status)
                    || TextUtils.equals("4", enroll_detail_status)) {
                event_detail_footer_status.setEnabled(true);
                if (TextUtils.equals("4", enroll_detail_status)) {
                    event_detail_footer_status.setBackgroundColor(Color.parseColor("#f2656f"));
                } else {
                    event_detail_footer_status.setBackgroundColor(EventConstants.getButtonBg(module_data));
                }
            } else {
                event_detail_footer_status.setEnabled(false);
            }

            mListView.showData(true);

            //贴子历史纪录
            if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                List<BrowsingRecordBean> records = fdb.findAllByWhere(BrowsingRecordBean.class,
                        "userId='" + escapeSql(Variable.SETTING_USER_ID) + "' and postId='" + escapeSql(postId) + "'");
                BrowsingRecordBean bean = new BrowsingRecordBean();
                bean.setModule_id("event");
                bean.setTitle(detailBean.getTitle());
                bean.setSavetime("" + System.currentTimeMillis());
                bean.setPostId(postId);
                bean.setForum_title(detailBean.getForum_title());
                bean.setUserId(Variable.SETTING_USER_ID);
                List<BrowsingRecordBean> recordList = fdb.findAllByWhere(BrowsingRecordBean.class,
                        "userId='" + escapeSql(Variable.SETTING_USER_ID) + "'");
                // At most 50 records per user are kept: at 50 or more, the first record the query
                // returns is deleted before saving. A post already in history has its old row
                // deleted and saved again, so its save time updates.
                if (records.size() == 0) {
                    if (recordList != null && recordList.size() >= 50) {
                        BrowsingRecordBean rb = recordList.get(0);
                        fdb.deleteByWhere(BrowsingRecordBean.class, "userId='" + escapeSql(Variable.SETTING_USER_ID) + "' and postId='" + escapeSql(rb.getPostId())
                                + "'");
                        fdb.save(bean);
                    } else {
                        fdb.save(bean);
                    }
                } else {
                    if (recordList != null && recordList.size() >= 50) {
                        BrowsingRecordBean rb = recordList.get(0);
                        fdb.deleteByWhere(BrowsingRecordBean.class, "userId='" + escapeSql(Variable.SETTING_USER_ID) + "' and postId='" + escapeSql(rb.getPostId())
                                + "'");
                        fdb.deleteByWhere(BrowsingRecordBean.class, "userId='" + escapeSql(Variable.SETTING_USER_ID) + "' and postId='" + escapeSql(postId) + "'");
                        fdb.save(bean);
                    } else {
                        fdb.deleteByWhere(BrowsingRecordBean.class, "userId='" + escapeSql(Variable.SETTING_USER_ID) + "' and postId='" + escapeSql(postId) + "'");
                        fdb.save(bean);
                    }
                }
            }
        }
    }

    /**
     * Empty until the first upload broadcast; the receiver sets "0" while uploading, "2" on
     * failure and "1" on success.
     */
    private String uploadStatus = "";

    /**
     * 判断当前是否允许操作该活动
     *
     * @param data
     * @return true 可以操作，false 不能操作
     */
    private boolean isClickIn(String data) {
        boolean result = false;
        // While uploading ("0") or after a failed upload ("2") this returns false with no toast.
        if (!TextUtils.equals("0", uploadStatus) && !TextUtils.equals("2", uploadStatus)) {
            // Status "1" or empty allows the action; "0" and "2" show a toast explaining why not,
            // and any other value returns false silently.
            if (TextUtils.equals("1", data) || Util.isEmpty(data)) {
                result = true;
            } else if (TextUtils.equals("0", data)) {
                String err = "该活动正在审核中，请耐心等候";
                CustomToast.showToast(mContext, err, 0);
            } else if (TextUtils.equals("2", data)) {
                String err = "该活动未通过审核";
                CustomToast.showToast(mContext, err, 0);
            }
        }
        return result;
    }

    /**
     * 播放声音
     */
    private void playRecord(String url, final int position) throws Exception {
        // An empty URL does nothing, and the current player keeps its state.
        if (!TextUtils.isEmpty(url)) {
            // Releasing the previous player keeps only one voice reply playing at a time.
            if (player != null) {
                player.release();
                player = null;
            }
            player = new MediaPlayer();
            player.reset();
            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(url);
                // prepareAsync() returns at once and onPrepared starts playback. Failures are only
                // logged and the player is kept, so later start calls may act on an unprepared player.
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
                    // Ignores callbacks from a player that has since been replaced, so only the
                    // newest one starts.
                    if (mp == player) {
                        player.start();
                    }

                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Tells the adapter which row finished, so it can reset that row's play state.
                    if (adapter != null) {
                        adapter.setPlayState(position);
                    }
                }
            });
        }
    }

    private Handler record_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the URL and msg.arg1 the row position, both for new playback.
            switch (msg.what) {
                case STATE_PLAY:
                    String url = "" + msg.obj;
                    int position = msg.arg1;
                    try {
                        playRecord(url, position);
                        play = "play";
                    } catch (Exception e) {

                    }
                    break;
                case STATE_PLAYING:
                    // Resumes the existing player; when none exists, it starts fresh from the URL
                    // in the message.
                    if (player != null) {
                        player.start();
                        play = "playing";
                    } else {
                        String url1 = "" + msg.obj;
                        int position1 = msg.arg1;
                        try {
                            playRecord(url1, position1);
                            play = "play";
                        } catch (Exception e) {

                        }
                    }

                    break;
                case STATE_PAUSE:
                    if (player != null) {
                        player.pause();
                        play = "pause";
                    }
                    break;
                // Stop is done as pause plus seekTo(0), so the next STATE_PLAYING starts from the
                // beginning.
                case STATE_STOP:
                    if (player != null) {
                        player.pause();
                        player.seekTo(0);
                        play = "pause";
                    }
                    break;
                case DETELE_COMMENT:
                    onLoadMore(mListView, true);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private String play;
    /**
     * Once an upload succeeds, every later refresh also refetches the detail and the members.
     */
    private boolean sendSuccess = false;

    @Override
    public void onLoadMore(DataListView xListLayout, final boolean isRefresh) {
        // A refresh starts at offset 0; paging starts at the adapter's row count, so 20 shown rows
        // request offset=20 next.
        int offset = isRefresh ? 0 : adapter.getCount();
        // 非首次刷新或发送成功后，同时刷新帖子详情和报名成员
        if ((isRefresh && !isFirst) || (isRefresh && sendSuccess)) {
            getDataFromNet(false);
            getMembers();
        }
        isFirst = false;
        final String url;
        if (isAgain) {
            url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&post_fid=" + postId + "&offset=" + offset;
        } else {
            url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&post_fid=" + postId + "&show_orig_user_post=1&offset=" + offset;
        }
        // The cache is shown only on a refresh while the list is empty; since the key includes the
        // URL, each filter and offset has its own entry.
        if (isRefresh && adapter.getCount() == 0) {
            DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
            if (bean != null) {
                adapter.clearData();
                commentList = EventJsonParse.getCommentList(bean.getData());
                if (commentList.size() <= 0) {
                    Util.setVisibility(header_postcomment_ll, View.GONE);
                } else {
                    Util.setVisibility(header_postcomment_ll, View.VISIBLE);
                }
                mListView.setRefreshTime(bean.getSave_time());
                adapter.appendData(commentList);
                adapter.setStatue(commentList);
                xListLayout.showData(false);
            }
        }
        final String requestUrl = url;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {

                try {
                    // An invalid response hides the replies header row and, on refresh, clears the
                    // list.
                    if (!ValidateHelper.isValidData(mActivity, response, false)) {
                        Util.setVisibility(header_postcomment_ll, View.GONE);
                        if (isRefresh) {
                            adapter.clearData();
                        }
                    } else {
                        Util.setVisibility(header_postcomment, View.VISIBLE);
                        Util.setVisibility(header_bottom_view, View.GONE);
                        // Only refresh pages are cached, under the offset-0 URL the cache lookup
                        // above uses.
                        if (isRefresh)
                            Util.save(fdb, DBListBean.class, response, requestUrl);
                        commentList = EventJsonParse.getCommentList(response);
                        // An empty page clears the list on refresh; on load-more it shows a "no
                        // more data" toast instead.
                        if (commentList.size() == 0) {
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast
                                        .showToast(mContext, "没有更多数据", 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                            }

                            adapter.appendData(commentList);
                            Util.setVisibility(header_postcomment_ll, View.VISIBLE);
                            adapter.setStatue(commentList);
                            xListLayout.setRefreshTime(""
                                    + System.currentTimeMillis());
                        }
                        // A full page of 20 keeps pull-to-load enabled; 7 rows turn it off.
                        mListView.getListView().setPullLoadEnable(commentList.size() < DETAULT_COUNT ? false : true);
                    }
                } catch (Exception e) {
                } finally {
                    // Whatever happens in the response handling, the list is shown and the "only
                    // original poster" progress dialog is dismissed.
                    mListView.showData(true);
                    if (isShowOwnerProcess != null) {
                        isShowOwnerProcess.dismiss();
                        isShowOwnerProcess = null;
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Errors also dismiss the progress dialog so it cannot stay on screen.
                ValidateHelper.showFailureError(mActivity, error);
                if (isShowOwnerProcess != null) {
                    isShowOwnerProcess.dismiss();
                    isShowOwnerProcess = null;
                }
            }
        });
    }

    private ArrayList<String> currentJoinData = new ArrayList<>();
    /**
     * Progress dialog opened by the "only original poster" toggle and dismissed by onLoadMore's
     * callbacks.
     */
    private Dialog isShowOwnerProcess;//查看楼主进度提示

    private void setJointData(ArrayList<String> data) {
        // Rebuilds the row of focus-user names from scratch each time.
        currentJoinData = data;
        if (data != null && data.size() > 0) {
            header_attention_autoll.removeAllViews();
            int praiseNum = 0;
            try {
                // A missing or non-numeric praise count becomes 0.
                praiseNum = Integer.parseInt(detailBean
                        .getPraise_num());
            } catch (Exception e) {
            }
            int size = data.size();
            for (int i = 0; i < size; i++) {
                ArrayList<String> fuList = detailBean.getFocusUserid();
                // Names without a matching user id in the focus-user-id list are skipped, so the
                // row never has more entries than that list.
                if (fuList != null && fuList.size() > i) {
                    final String userid = fuList.get(i);
                    TextView tv = Util.getNewTextView(mContext);
                    // The first name carries the like icon at 4/5 of its minimum size, active or
                    // not depending on isLike, and a comma unless it is the only name.
                    if (i == 0) {
                        Resources res = getResources();
                        Drawable img;
                        if (isLike) {
                            img = res.getDrawable(R.drawable.event_note_detail_like_active);
                        } else {
                            img = res.getDrawable(R.drawable.event_note_detail_like);
                        }
                        img.setBounds(0, 0,
                                img.getMinimumWidth() * (4) / 5, img.getMinimumHeight() * (4) / 5);
                        tv.setCompoundDrawables(img, null, null, null);
                        if (size == 1) {
                            tv.setText(Html.fromHtml("<font color=\"#22ade6\"> "
                                    + data.get(i) + "</font>"));
                        } else {
                            tv.setText(Html.fromHtml("<font color=\"#22ade6\"> "
                                    + data.get(i) + "</font><font color=\"#000000\">,</font>"));
                        }
                    } else {
                        tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + data.get(i)
                                + "</font><font color=\"#000000\">,</font>"));
                    }
                    // When the praise count exceeds the names shown, the last name gets no comma.
                    // Above 10 it reads "name等N人觉得很赞": 3 names with a count of 25 give
                    // "C等25人觉得很赞".
                    if (praiseNum > size) {
                        if (size - 1 == i) {
                            if (ConvertUtils.toInt(detailBean
                                    .getPraise_num(), 0) > 10) {
                                tv.setText(Html.fromHtml("<font color=\"#22ade6\">"
                                        + data.get(i)
                                        + "</font>等"
                                        + detailBean
                                        .getPraise_num()
                                        + "人觉得很赞"));
                            } else {
                                tv.setText(Html.fromHtml("<font color=\"#22ade6\">"
                                        + data.get(i) + "</font>"));
                            }
                        }
                    } else if ((size - 1 == i) && size > 1) {
                        tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + data.get(i)
                                + "</font>"));
                    }
                    tv.setTextSize(12f);
                    header_attention_autoll.addView(tv);
                    // Tapping a name opens that user's home page using the matching id from the
                    // focus-user-id list.
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", userid);
                            EventCommonUtil.goToHomePage(mContext, sign, bundle);
                        }
                    });
                }
            }
        } else {
            // With no names, the row is emptied and hidden.
            header_attention_autoll.removeAllViews();
            Util.setVisibility(header_attention_ll, View.GONE);
        }
    }

    /**
     * 成员头像处理
     *
     * @param data
     */
    private void setMembersData(ArrayList<EventPeopleBean> data) {
        if (null != data && data.size() > 0) {
            int size = data.size();
            header_event_members_autoll.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(Util.toDip(4), 0, Util.toDip(4), 0);
            // At most nine avatars are drawn.
            if (size >= 9) {
                size = 9;
            }
            for (int i = 0; i < size; i++) {
                final EventPeopleBean eventPeopleBean = data.get(i);
                CircleImageView iv = new CircleImageView(mContext);
                // Each side is (WIDTH - toDip(30) - toDip(size*8)) / 9; with WIDTH 1080,
                // toDip(30)=90 and, for nine avatars, toDip(72)=216, that gives (1080-90-216)/9 =
                // 86. One LayoutParams object is shared by all avatars.
                lp.width = (Variable.WIDTH - Util.toDip(30) - Util.toDip(size * 8)) / 9;
                lp.height = (Variable.WIDTH - Util.toDip(30) - Util.toDip(size * 8)) / 9;
                iv.setLayoutParams(lp);
                ImageLoaderUtil.loadingImg(mContext, eventPeopleBean.getAvatar().getUrl(), iv, lp.width, lp.height);
                header_event_members_autoll.addView(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Avatars without a user id do not navigate anywhere.
                        if (!TextUtils.isEmpty(eventPeopleBean.getUser_id())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", eventPeopleBean.getUser_id());
                            EventCommonUtil.goToHomePage(mContext, sign, bundle);
                        }
                    }
                });
            }
        } else {
            header_event_members_autoll.removeAllViews();
        }
    }

    /**
     * Copied from the detail in setDataToView; userId is the poster's id passed to showVisibility.
     */
    private String essence, top, hot, userId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the sign-up screen, whatever its result code, refetches the detail.
        if (requestCode == GOTOSIGNUP) {
            getDataFromNet(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private EventNoteReceiver receiver;

    private void registerBroadCast() {
        // The null check stops a second registration; onDestroy unregisters the receiver and sets
        // it back to null.
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("Event_Updata");
            receiver = new EventNoteReceiver();
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Turns the "upload_state" extra into UI and lock changes: progress, failure, success,
     * refresh, refreshPass and finish.
     */
    private class EventNoteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Event_Updata")) {
                String state = intent.getStringExtra("upload_state");
                boolean from_setStatus = intent.getBooleanExtra("from_setStatus", false);
                boolean isAddNum = intent.getBooleanExtra("isAddComnum", false);
                if (TextUtils.equals(state, "update")) {
                    // Progress updates drive the action bar bar and lock actions through
                    // uploadStatus "0".
                    int currentProgress = intent.getIntExtra("progress", 0);
                    actionBar.setProgress(currentProgress);
                    uploadStatus = "0";
                } else if (TextUtils.equals(state, "fail")) {
                    event_detail_footer_status.setText("上传失败");
                    actionBar.hideProgress();
                    uploadStatus = "2";
                } else if (TextUtils.equals(state, "success")) {
                    // On success the lock lifts and sendSuccess makes this refresh also refetch
                    // the detail and members.
                    actionBar.hideProgress();
                    sendSuccess = true;
                    uploadStatus = "1";
                    onLoadMore(mListView, true);
                    // Without the isAddComnum extra, the shown comment count is bumped locally
                    // from num.
                    if (!isAddNum) {
                        header_commentNum.setText(""
                                + ++num);
                    }
                } else if (TextUtils.equals(state, "refresh")) {
                    // from_setStatus chooses getDataFromNet(false) rather than true.
                    if (from_setStatus) {
                        getDataFromNet(false);
                    } else {
                        getDataFromNet(true);
                    }
                } else if (TextUtils.equals(state, "finish")) {
                    // A "finish" state closes the screen through goBackFI_SR.
                    goBackFI_SR();
                } else if (TextUtils.equals(state, "refreshPass")) {
                    getDataFromNet(true);
                }
            }
        }
    }
}
