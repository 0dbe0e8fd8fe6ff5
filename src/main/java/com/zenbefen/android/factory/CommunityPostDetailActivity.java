/*
 * Shows one forum reply (跟帖) in detail: a header with the author, text, pictures, audio, a video
 * thumbnail, a location and a row of users who liked it, then a paged comment list and a footer
 * bar for like, reply and report. onCreate reads the bundle, builds the header and list, wires the
 * listeners, then getDataFromDB loads any cached detail and always calls getDataFromNet. A network
 * success caches and renders the detail through setDataToView, then refreshes the comments through
 * onLoadMore. Like state lives in isLike, read from a local like table and redrawn through
 * setJointData. Reply and delete flows reload comments through onActivityResult or the refresh
 * Handler, and a floating video player, once built, follows the list's scrolling and fills the
 * screen in landscape.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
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
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.CommunityRequestUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LikeDbUtil;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.AutoNextLineLinearlayout;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning about inflating with a null parent, which this class does for the
 * content view, the header, each audio row and each comment row.
 */
@SuppressLint({"InflateParams"})
public class CommunityPostDetailActivity extends BaseSimpleActivity implements DataLoadListener, VideoViewLayout.VideoLayoutListener {
    // Page size for comment requests: it is sent as count, and a page that returns at least this
    // many comments keeps pull-to-load enabled, while a shorter page disables it.
    public static final int DETAULT_COUNT = 20;
    // Used as the request code when CommunityReply is started, and also as the result code:
    // onActivityResult tests resultCode against it, and detelePostComment passes it to setResult.
    public static final int POSTCREATECALLBACK = 111;

    /**
     * 组件
     */
    private ListViewLayout xlistView;
    // Footer bar views, found in initLayout; their click handlers are attached in setListener, so
    // initLayout must run first.
    private LinearLayout footerLike_layout;
    private LinearLayout footerReply_layout;
    private LinearLayout footerReport_layout;
    private ImageView footerLike;
    private LinearLayout note_footer_ll;
    /**
     * 视频播放部分
     */
    private VideoViewLayout mVideoViewLayout;
    // Both parameter objects are kept so videoSetParams and onConfigurationChanged can resize the
    // player and its container by changing width and height in place.
    private RelativeLayout.LayoutParams videoPlayerParent_rl_pramas;
    private LinearLayout.LayoutParams videoPlayer_LayoutParams;
    // video_parent_ll is the container that floats over the list; current_ll is the row whose
    // on-screen position the floating player follows while the list scrolls.
    private LinearLayout video_parent_ll, current_ll;
    // Last computed position of the floating player; onConfigurationChanged moves the container
    // back to it when the screen returns to portrait.
    private int screen_location_y, screen_location_x;
    // Size that the player and its container are given again when returning from full-screen
    // landscape to portrait.
    private int player_width, player_height;
    // Read by the runnable that videoSetParams posts, so it must be set before that runnable runs.
    private String video_url;

    /**
     * 其他
     */
    private ArrayList<CommunityCommentBean> pcList;
    // Forums the current user manages, replaced by getDataManage when its response arrives; it
    // starts empty, so any manager check made before then finds no match.
    private ArrayList<CommunityBBSBean> manageList = new ArrayList<>();
    // Target of a reply when the screen is opened from a tap on a comment elsewhere; forwarded to
    // CommunityReply in onCreate.
    private String replyname, replyId;
    private String post_id;
    // Forum title used by CommunityRequestUtil.isManager; taken from the bundle first, then
    // replaced by the loaded detail's forum title in setDataToView.
    private String Ftitle;
    // When false, getBundleData adds a menu button that opens the parent post.
    private boolean isshow;
    // When true, onCreate opens the reply screen straight away after setting up the page.
    private boolean isFromDetailClick;
    private boolean isClickReply;
    private RelativeLayout mContentView;
    // Created with the activity on the main thread, so messages sent from request callbacks are
    // handled there; a RESFSRESH message reloads the first comment page, and detelePostComment
    // sends one after a deletion.
    private Handler refresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESFSRESH:
                    onLoadMore(xlistView, true);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    // Message code that the refresh Handler reacts to; other codes are passed to the default
    // handling only.
    public static final int RESFSRESH = 1;
    // Inflated once in initHeader and added to the list as its header view, so all header fields
    // live inside it.
    private View detailHeaderView;
    private PostDetailCommentAdapter adapter;
    private LinearLayout header_main_ll, header_video_ll, header_attention_ll, header_audio_ll, header_pic_ll, header_location_ll, header_attention_autoll;
    private RelativeLayout header_user_layout, header_content_rl;
    private TextView header_title, header_user_name, header_time, header_content, header_commentNum, header_location_tv;
    private CircleImageView header_user_photo;
    private View header_title_line, header_attention_view, header_attention_margin_view, header_bottom_view;
    private RelativeLayout audio_rl;
    private ImageView audio_iv, header_commentNum_iv, header_location_iv;
    private FrameLayout video_item_iv_fl;
    private ImageView video_item_iv;
    // Whether the current user liked this post; set from the local like table in initLayout and
    // onNewIntent, flipped by the footer like button, and used to pick both the footer icon and
    // the heart drawn in setJointData.
    private boolean isLike = false;
    private TextView audio_time;

    // 音频播放类
    private CommunityAudioViewLayout audio_layout;
    // Every audio view that registered a receiver is added here so onDestroy can unregister each
    // one.
    private ArrayList<CommunityAudioViewLayout> audioLayouts = new ArrayList<>();

    // 查看原帖菜单
    private final int LOOK_POST = 20;
    // Null until the cache or network supplies a detail; the like, reply, report and parent-post
    // actions return early while it is null.
    private CommunityNoteDetailBean detailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept as a RelativeLayout so its background can be set from the
        // module's listBackground color, defaulting to white.
        mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.community_post_detail_layout, null);
        setContentView(mContentView);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        // getBundleData must come first because initLayout queries likes by post_id and the
        // loaders build URLs with it; initHeader must precede initLayout, which attaches the
        // header to the list, and setListener needs views found by both.
        getBundleData();
        initHeader();
        initLayout();
        CommunityRequestUtil.getBaseConfig(mContext, api_data);
        setListener();
        // Loads the cached detail and then always starts the network request for it.
        getDataFromDB();
        // When the page was opened by tapping a reply elsewhere, the reply screen is started at
        // once; with isClickReply it also carries the target user and reply id, and its result
        // returns through onActivityResult.
        if (isFromDetailClick) {
            Bundle bundle = new Bundle();
            bundle.putString("id", post_id);
            if (isClickReply) {
                bundle.putBoolean("sendReply", true);
                bundle.putString("username", replyname);
                bundle.putString("reply_id", replyId);
            }
            Go2Util.startDetailActivityForResult(mActivity, null, sign, "CommunityReply", null, bundle, POSTCREATECALLBACK);
        }
        // 界面销毁时register置为false
        LoginUtil.getInstance(mContext).register(this);
    }

    /**
     * 获取数据
     */
    private void getBundleData() {
        // Reads from the inherited bundle field, which the base class is expected to fill before
        // onCreate reaches this call.
        post_id = bundle.getString("id");
        isFromDetailClick = bundle.getBoolean("isFromDetailClick");
        replyname = bundle.getString("username");
        replyId = bundle.getString("reply_id");
        isClickReply = bundle.getBoolean("isClickReply");
        isshow = bundle.getBoolean("isshow");
        Ftitle = bundle.getString("Ftitle");
        // When isshow is false a menu button opening the parent post is added: it is 13dp tall,
        // full width, with 10dp margins above, right and below, and its drawable bounds are set to
        // half the intrinsic size, for example 40x40 becomes 20x20.
        if (!isshow) {
            ImageView goPost = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(13));
            lp.setMargins(0, Util.toDip(10), Util.toDip(10), Util.toDip(10));
            goPost.setLayoutParams(lp);
            Drawable rigth = mContext.getResources().getDrawable(R.drawable.community_base_post);
            rigth.setBounds(0, 0, rigth.getIntrinsicWidth() / 2, rigth.getIntrinsicHeight() / 2);
            goPost.setImageDrawable(rigth);
            actionBar.addMenu(LOOK_POST, goPost, false);
        }
        // The title is always the fixed 跟帖详情 text, whatever the forum.
        actionBar.setTitle("跟帖详情");
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // LOOK_POST opens the parent post given by post_fid; any other menu id falls through to
        // the base class.
        switch (mid) {
            case LOOK_POST:
                // Nothing happens until the detail has loaded and carries a parent id.
                if (null != detailBean && !TextUtils.isEmpty(detailBean.getPost_fid())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", detailBean.getPost_fid());
                    String eventSign = CommunityConstants.getEventSign(module_data);
                    String votingSign = CommunityConstants.getEventVoteSign(module_data);
                    // is_activity selects the target: "1" with an event module sign opens
                    // EventDetail, "2" with a voting sign opens the voting detail, and any other
                    // value, or a missing sign, opens the normal note detail of this module.
                    if (TextUtils.equals("1", detailBean.getIs_activity()) && !TextUtils.isEmpty(eventSign)) {
                        Go2Util.goTo(mContext, Go2Util.join(eventSign, "EventDetail", null), "", "", bundle);
                    } else if (TextUtils.equals("2", detailBean.getIs_activity()) && !TextUtils.isEmpty(votingSign)) {
                        Go2Util.goTo(mContext, Go2Util.join(votingSign, "ModEventVotingStyle1Detail1", null), "", "", bundle);
                    } else {
                        Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityNoteDetail", null), "", "", bundle);
                    }
                }
                break;
            default:
                super.onMenuClick(mid, v);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The bundle is not re-read here, so post_id stays the post already shown; only the like
        // state is checked again for the current user and that post.
        super.onNewIntent(intent);
        // 查询是否已赞
        ArrayList<LikeBean> praiseNum = LikeDbUtil.getFooterLikeDate(fdb, Variable.SETTING_USER_ID, post_id);
        if (praiseNum != null && praiseNum.size() > 0) {
            ThemeUtil.setImageResource(mContext, footerLike, R.drawable.community_note_detail_footer_like_active);
            isLike = true;
        } else {
            ThemeUtil.setImageResource(mContext, footerLike, R.drawable.post_detail_like_footer_seletor);
            isLike = false;
        }
        // Redraws the liker row with the saved names so the first entry's heart icon matches the
        // refreshed isLike.
        setJointData(currentJoinData);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Releases the broadcast receivers that the audio views registered in setDataToView.
        for (CommunityAudioViewLayout layout : audioLayouts) {
            layout.unregisterReceiver(false);
        }
        audioLayouts.clear();
        // The player is destroyed before super.onDestroy, while the base class has not yet torn
        // anything down.
        if (null != mVideoViewLayout) {
            mVideoViewLayout.onDestroy();
        }
        super.onDestroy();
        // 注销登录监听
        LoginUtil.getInstance(mContext).unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume and stop are passed to the player only after initVideoView has created it.
        if (null != mVideoViewLayout) {
            mVideoViewLayout.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mVideoViewLayout) {
            mVideoViewLayout.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mVideoViewLayout) {
            mVideoViewLayout.onStop();
        }
    }

    private void setListener() {
        // Opens the user list of likes for this post; it writes into the activity's shared bundle
        // field rather than a new Bundle, so the added keys stay in that object afterwards.
        header_attention_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bundle.putBoolean("isfromNoteDe", true);
                bundle.putString("id", post_id);
                Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityMyAttention", null), null, null, bundle);
            }
        });
        // Toggles the like; it needs a loaded detail and a post id, and sends a user without a
        // token to login instead.
        footerLike_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean == null || TextUtils.isEmpty(post_id)) {
                    return;
                }
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CommunityCommonUtil.goLogin(mContext, sign);
                } else {
                    // 说明已经赞过了,再次点击，则取消赞
                    if (isLike) {
                        try {
                            LikeDbUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID, post_id);
                            ThemeUtil.setImageResource(mContext, footerLike, R.drawable.post_detail_like_footer_seletor);
                            isLike = false;
                            cancleLikeAction();
                        } catch (Exception e) {
                            showToast("取消喜欢失败", 0);
                        }
                    } else {
                        try {
                            LikeDbUtil.saveSupportDate(fdb, sign, post_id, Variable.SETTING_USER_ID);
                            ThemeUtil.setImageResource(mContext, footerLike, R.drawable.community_note_detail_footer_like_active);
                            isLike = true;
                            clickLikeAction();
                        } catch (Exception e) {
                            showToast("点击喜欢失败", 0);
                        }
                    }
                    // Redraws the liker row right away so its first heart icon follows the new
                    // isLike, before the reloaded detail arrives.
                    setJointData(currentJoinData);
                }
            }
        });
        // Opens the reply screen for the post itself, with no reply target, and only once the
        // detail has loaded and the user has a token.
        footerReply_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != detailBean && !TextUtils.isEmpty(post_id)) {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        CommunityCommonUtil.goLogin(mContext, sign);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", post_id);
                        Go2Util.startDetailActivityForResult(mActivity, null, sign, "CommunityReply", null, bundle, POSTCREATECALLBACK);
                    }
                }
            }
        });
        // Reporting requires a token; the report screen receives the forum title, the post content
        // and the post id, and nothing opens while the detail is missing.
        footerReport_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CommunityCommonUtil.goLogin(mContext, sign);
                } else {
                    Bundle bundle = new Bundle();
                    if (null != detailBean) {
                        bundle.putString("forum", detailBean.getForum_title());
                        bundle.putString("content", detailBean.getContent());
                        bundle.putString("id", post_id);
                        Go2Util.goTo(mContext, Go2Util.join(sign, "CommunitySubmitReport", null), "", "", bundle);
                    }
                }
            }
        });
        // Opens the post author's home page with the user id taken from the loaded detail.
        header_user_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", detailBean.getUser_id());
                CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
            }
        });
    }

    /**
     * 喜欢接口
     */
    private void clickLikeAction() {
        // Adds a like on the server; the URL is the configured praise endpoint plus the post id.
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id=" + post_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // A non-empty body without ErrorCode counts as success; the detail is then fetched
                // again so the praise count and liker names reflect the change.
                if (!TextUtils.isEmpty(response) && !response.contains("ErrorCode")) {
                    ThemeUtil.setImageResource(mContext, footerLike, R.drawable.community_note_detail_footer_like_active);
                    getDataFromNet();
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
     * 取消喜欢接口
     */
    private void cancleLikeAction() {
        // Same endpoint as clickLikeAction with op=del appended to remove the like; a success
        // reloads the detail in the same way.
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id=" + post_id + "&op=del";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response) && !response.contains("ErrorCode")) {
                    getDataFromNet();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError((Activity) mContext, error);
            }
        });

    }

    private void initHeader() {
        // Inflated without a parent because initLayout attaches it to the list as a header; the
        // margin view uses the module's listBackground color, defaulting to #eeeeee.
        detailHeaderView = mLayoutInflater.inflate(R.layout.community_detail_header_layout, null);
        initHeaderViews(detailHeaderView);
        header_attention_margin_view.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
    }

    private void initHeaderViews(View view) {
        header_main_ll = (LinearLayout) view.findViewById(R.id.header_main_ll);
        header_title = (TextView) view.findViewById(R.id.header_title);
        header_title_line = view.findViewById(R.id.header_title_line);
        header_content_rl = (RelativeLayout) view.findViewById(R.id.header_content_rl);
        header_user_layout = (RelativeLayout) view.findViewById(R.id.header_user_layout);
        header_user_photo = (CircleImageView) view.findViewById(R.id.header_user_photo);
        header_user_name = (TextView) view.findViewById(R.id.header_user_name);
        header_time = (TextView) view.findViewById(R.id.header_time);
        header_commentNum_iv = (ImageView) view.findViewById(R.id.header_commentNum_iv);
        header_commentNum = (TextView) view.findViewById(R.id.header_commentNum);
        header_content = (TextView) view.findViewById(R.id.header_content);
        header_video_ll = (LinearLayout) view.findViewById(R.id.header_video_ll);
        header_audio_ll = (LinearLayout) view.findViewById(R.id.header_audio_ll);
        header_pic_ll = (LinearLayout) view.findViewById(R.id.header_pic_ll);
        header_location_ll = (LinearLayout) view.findViewById(R.id.header_location_ll);
        header_location_iv = (ImageView) view.findViewById(R.id.header_location_iv);
        header_location_tv = (TextView) view.findViewById(R.id.header_location_tv);
        header_attention_ll = (LinearLayout) view.findViewById(R.id.header_attention_ll);
        header_attention_view = view.findViewById(R.id.header_attention_view);
        header_attention_margin_view = view.findViewById(R.id.header_attention_margin_view);
        header_attention_autoll = (AutoNextLineLinearlayout) view.findViewById(R.id.header_attention_autoll);
        header_bottom_view = view.findViewById(R.id.header_bottom_view);
        video_item_iv_fl = (FrameLayout) view.findViewById(R.id.video_item_iv_fl);
        video_item_iv = (ImageView) view.findViewById(R.id.video_item_iv);

    }

    /**
     * 初始化列表和底部栏
     */
    private void initLayout() {
        // Sets up the comment list with the prepared header and adapter; pull-to-load starts
        // disabled and is enabled only after a full page arrives in onLoadMore.
        xlistView = (ListViewLayout) findViewById(R.id.post_detail_list_view);
        video_parent_ll = (LinearLayout) findViewById(R.id.video_play_full_ll);
        note_footer_ll = (LinearLayout) findViewById(R.id.pdc_footer_layout);
        xlistView.setListLoadCall(this);
        xlistView.getListView().init(0, Util.toDip(60));
        xlistView.setHeaderView(detailHeaderView);
        adapter = new PostDetailCommentAdapter();
        xlistView.setAdapter(adapter);
        xlistView.getListView().setPullLoadEnable(false);
        footerLike_layout = (LinearLayout) findViewById(R.id.pdc_footer_like_layout);
        footerReply_layout = (LinearLayout) findViewById(R.id.pdc_footer_reply_layout);
        footerReport_layout = (LinearLayout) findViewById(R.id.pdc_footer_report_layout);
        footerLike = (ImageView) findViewById(R.id.pdc_footer_like);

        // 查询是否已赞
        ArrayList<LikeBean> praiseNum = LikeDbUtil.getFooterLikeDate(fdb, Variable.SETTING_USER_ID, post_id);
        if (praiseNum != null && praiseNum.size() > 0) {
            ThemeUtil.setImageResource(mContext, footerLike, R.drawable.community_note_detail_footer_like_active);
            isLike = true;
        } else {
            ThemeUtil.setImageResource(mContext, footerLike, R.drawable.post_detail_like_footer_seletor);
            isLike = false;
        }
    }


    // Renders detailBean into the header; it runs after a network success and, on a network error,
    // when a cached detail exists, so every step clears or overwrites what an earlier run drew.
    private void setDataToView() {
        if (detailBean != null) {
            // Starts a fresh manager-forum request on every render.
            getDataManage();
            Ftitle = detailBean.getForum_title();
            Util.setVisibility(header_main_ll, View.VISIBLE);
            // The avatar is a square 10% of the screen width, for example 108 px on a 1080 px wide
            // screen.
            int user_photo_size = (int) (Variable.WIDTH * 0.1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header_user_photo.getLayoutParams();
            params.height = user_photo_size;
            params.width = user_photo_size;
            header_user_photo.setLayoutParams(params);
            CommunityCommonUtil.loadImage(mContext, detailBean.getAvatar(), header_user_photo, user_photo_size, user_photo_size, R.drawable.community_default_user_2x);
            // When the two user ids match, a space and a drawable at half its intrinsic size are
            // appended after the name; otherwise the plain name is shown.
            if (TextUtils.equals(detailBean.getOuser_id(), detailBean.getUser_id())) {
                String name = detailBean.getUsername() + " ";
                Drawable lz = mContext.getResources().getDrawable(R.drawable.community_reply_lz);
                lz.setBounds(0, 0, lz.getIntrinsicWidth() / 2, lz.getIntrinsicHeight() / 2);
                SpannableString spannableString = SpannableStringUtil.addDrawable(mContext, name, name.length(), lz);
                header_user_name.setText(spannableString);
            } else {
                header_user_name.setText(detailBean.getUsername());
            }
            if (!TextUtils.isEmpty(detailBean.getContent())) {
                header_content.setText(detailBean.getContent());
                Util.setVisibility(header_content, View.VISIBLE);
            } else {
                Util.setVisibility(header_content, View.GONE);
            }
            header_commentNum.setText(detailBean.getComment_num());
            // create_time holds seconds, so it is multiplied by 1000 for milliseconds:
            // "1500000000" becomes 1500000000000 before formatting as yyyy-MM-dd; an empty value
            // leaves the old text.
            if (!TextUtils.isEmpty(detailBean.getCreate_time())) {
                header_time.setText(DataConvertUtil.getRefrshTime(Long.parseLong(detailBean.getCreate_time()) * 1000, "yyyy-MM-dd"));
            }
            if (!TextUtils.isEmpty(detailBean.getAddress())) {
                Util.setVisibility(header_location_ll, View.VISIBLE);
                header_location_tv.setText(detailBean.getAddress());
            } else {
                Util.setVisibility(header_location_ll, View.GONE);
            }
            // Old pictures are removed before adding new ones so a second render does not
            // duplicate them; the images get the screen width minus 24dp.
            ArrayList<ImageData> pics = detailBean.getPicList();
            if (null != pics && pics.size() > 0) {
                Util.setVisibility(header_pic_ll, View.VISIBLE);
                header_pic_ll.removeAllViews();
                CommunityCommonUtil.setImgView(pics, Variable.WIDTH - Util.dip2px(24), mContext, sign, header_pic_ll);
            } else {
                Util.setVisibility(header_pic_ll, View.GONE);
            }
            // Entries flagged is_audio "1" each add an audio row; every other entry configures the
            // single video thumbnail, so with several videos the last one sets both the image and
            // the click target.
            ArrayList<CommunityVideoBean> videoList = detailBean.getVideoList();
            if (null != videoList && videoList.size() > 0) {
                // Clearing the container removes earlier audio rows from the screen, but those
                // views stay in audioLayouts, so onDestroy still unregisters them.
                header_audio_ll.removeAllViews();
                for (int i = 0; i < videoList.size(); i++) {
                    final CommunityVideoBean vbean = videoList.get(i);
                    if (!TextUtils.isEmpty(vbean.getIs_audio()) && "1".equals(vbean.getIs_audio())) {
                        Util.setVisibility(header_audio_ll, View.VISIBLE);
                        if (!TextUtils.isEmpty(vbean.getSource())) {

                            // Each audio entry with a source gets its own inflated view that
                            // registers a receiver and is recorded for unregistering in onDestroy.
                            View audioView = LayoutInflater.from(mContext).inflate(R.layout.community_detail_audio_layout, null);
                            audio_layout = (CommunityAudioViewLayout) audioView.findViewById(R.id.community_audio_layout);
                            Util.setVisibility(audio_layout, View.VISIBLE);
                            String audioUrl = vbean.getSource();
                            audio_layout.setAudioUrl(audioUrl);
                            audio_layout.setTimeText(vbean.getTime());
                            header_audio_ll.addView(audioView);
                            // 注册广播
                            audio_layout.registerReceiver();
                            audioLayouts.add(audio_layout);
                        } else {
                            Util.setVisibility(audio_layout, View.GONE);
                        }
                    } else {
                        // The thumbnail is the screen width minus 24dp with a 4:3 shape: on a 1080
                        // px screen at 3x density, 1080 - 72 = 1008 wide and 1008 * 3 / 4 = 756
                        // high.
                        int videoWidth = Variable.WIDTH - Util.dip2px(24);
                        int videoHeight = (videoWidth * 3) / 4;
                        video_item_iv_fl.getLayoutParams().width = videoWidth;
                        video_item_iv_fl.getLayoutParams().height = videoHeight;
                        CommunityCommonUtil.loadImage(mContext, vbean.getVideoImg(), video_item_iv, videoWidth, videoHeight, 0);
                        Util.setVisibility(header_video_ll, View.VISIBLE);
                        // A tap opens the video player screen with the source URL and, when a
                        // thumbnail exists, its width and height as ratio strings.
                        video_item_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View paramView) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", vbean.getSource());
                                ImageData videoImg = vbean.getVideoImg();
                                if (videoImg != null) {
                                    bundle.putString("ratio_width", videoImg.getWidth() + "");
                                    bundle.putString("ratio_height", videoImg.getHeight() + "");
                                }
                                Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                            }
                        });
                    }
                }
            } else {
                // With no media at all, the audio and video sections are hidden.
                Util.setVisibility(audio_layout, View.GONE);
                Util.setVisibility(header_video_ll, View.GONE);
            }
            // The liker row is shown only when focus pictures exist; its names come from
            // getFocusname and are drawn by setJointData.
            if (detailBean.getFocusPics() != null && detailBean.getFocusPics().size() > 0) {
                Util.setVisibility(header_attention_ll, View.VISIBLE);
                setJointData(detailBean.getFocusname());
            } else {
                Util.setVisibility(header_attention_ll, View.GONE);
            }
            xlistView.showData(true);
        } else {
            // Without a detail the whole header body stays hidden.
            Util.setVisibility(header_main_ll, View.GONE);
        }
    }

    // Last names passed to setJointData, kept so onNewIntent and the like button can redraw the
    // row with a new heart icon.
    private ArrayList<String> currentJoinData = new ArrayList<>();

    /**
     * 点赞数据展示
     *
     * @param data
     */
    private void setJointData(ArrayList<String> data) {
        // Builds one clickable text view per liker, each opening that user's home page; a name
        // gets a view only when getFocusUserid has an id at the same index.
        currentJoinData = data;
        if (data != null && data.size() > 0) {
            header_attention_autoll.removeAllViews();
            int praiseNum = 0;
            try {
                // A praise_num that does not parse as an integer leaves praiseNum at 0, which
                // takes the branch that drops the last comma.
                praiseNum = Integer.parseInt(detailBean.getPraise_num());
            } catch (Exception e1) {
            }
            int size = data.size();
            for (int i = 0; i < size; i++) {
                final ArrayList<String> fuList = detailBean.getFocusUserid();
                if (fuList != null && fuList.size() > i) {
                    final String userid = fuList.get(i);
                    TextView tv = Util.getNewTextView(mContext);
                    // The first name gets a heart, liked or not per isLike, scaled to 4/5 of its
                    // minimum size (40 px becomes 32); it has a comma after it only when more
                    // names follow.
                    if (i == 0) {
                        Drawable img;
                        Resources res = getResources();
                        if (isLike) {
                            img = res.getDrawable(R.drawable.community_note_detail_like_active);
                        } else {
                            img = res.getDrawable(R.drawable.community_note_detail_like);
                        }
                        img.setBounds(0, 0, (img.getMinimumWidth() * 4) / 5, (img.getMinimumHeight() * 4) / 5);
                        tv.setCompoundDrawables(img, null, null, null);
                        if (size == 1) {
                            tv.setText(Html.fromHtml("<font color=\"#22ade6\"> " + data.get(i) + "</font>"));
                        } else {
                            tv.setText(Html.fromHtml("<font color=\"#22ade6\"> " + data.get(i) + "</font>" + "<font color=\"#000000\">," + "</font>"));
                        }
                    } else {
                        tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + data.get(i) + "</font>" + "<font color=\"#000000\">," + "</font>"));
                    }
                    // The last label depends on the total count. With names a, b, c and praise_num
                    // 10 the labels read "a,", "b," and "c等10人觉得很赞"; with praise_num 3 they read
                    // "a,", "b," and "c".
                    if (praiseNum > size) {
                        if (size - 1 == i) {
                            tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + data.get(i) + "</font>" + "等" + detailBean.getPraise_num() + "人觉得很赞"));
                        }
                    } else {
                        if (size - 1 == i && size > 1) {
                            tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + data.get(i) + "</font>"));
                        }
                    }
                    tv.setTextSize(12);
                    header_attention_autoll.addView(tv);
                    tv.setOnClickListener(new View.OnClickListener() {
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
            // A null or empty list just clears the row.
            header_attention_autoll.removeAllViews();
        }
    }

    /**
     * 管理版块数据
     */
    private void getDataManage() {
        // Requests the forums managed by the current user id; a non-empty response replaces
        // manageList, and with no error listener a failure keeps the previous list.
        String url = ConfigureUtils.getUrl(api_data, "bbs_forum_ManageForums") + "&user_id=" + Variable.SETTING_USER_ID;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    manageList = CommunityJsonParse.getBBSBeanList(response);
                }
            }
        }, null);
    }

    /**
     * 本地加载数据
     */
    private void getDataFromDB() {
        // The full detail URL is the cache key, the same string getDataFromNet saves under.
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_detail") + "&post_id=" + post_id;
        DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            // The cached detail is parsed but not drawn here; it is drawn only if the network
            // request fails, and a successful response replaces it.
            detailBean = CommunityJsonParse.getCommunityDetailList(bean.getData());
        }
        getDataFromNet();
    }

    /**
     * 网络加载数据
     */
    private void getDataFromNet() {
        // Success caches and renders the detail, then refreshes the first comment page; failure
        // falls back to the cached detail or a retry layout.
        final String url = ConfigureUtils.getUrl(api_data, "bbs_post_detail") + "&post_id=" + post_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (!TextUtils.isEmpty(t)) {
                    // A body holding both ErrorCode and ErrorText is treated as a missing post:
                    // its ErrorText is shown, or the fixed text if the JSON fails to parse, and
                    // nothing is cached or drawn.
                    if (t.contains("ErrorCode") && t.contains("ErrorText")) {
                        Util.setVisibility(xlistView.getmRequestLayout(), View.GONE);
                        Util.setVisibility(xlistView.getmFailureLayout(), View.GONE);
                        String error = "帖子不存在或已删除";
                        try {
                            error = JsonUtil.parseJsonBykey(new JSONObject(t), "ErrorText");
                        } catch (JSONException e) {
                        }
                        showToast(error, 101);
                        return;
                    }
                    // Only a valid body is cached, under the same URL that getDataFromDB reads.
                    Util.save(fdb, DBDetailBean.class, t, url);
                    detailBean = CommunityJsonParse.getCommunityDetailList(t);
                    xlistView.setRefreshTime("" + System.currentTimeMillis());
                    setDataToView();
                    // Each successful detail load also reloads comments from offset 0, including
                    // the reloads after a like change.
                    onLoadMore(xlistView, true);
                } else {
                    showToast("帖子不存在或已删除", 101);
                }
                Util.setVisibility(xlistView.getmRequestLayout(), View.GONE);
                Util.setVisibility(xlistView.getmFailureLayout(), View.GONE);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The toast text depends on whether any connection exists.
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                } else {
                    showToast(getResources().getString(R.string.error_connection), 100);
                }
                Util.setVisibility(xlistView.getmRequestLayout(), View.GONE);
                // With a cached detail the header is drawn from it; otherwise a failure layout
                // appears whose tap shows the loading layout and retries.
                if (detailBean != null) {
                    setDataToView();
                } else {
                    Util.setVisibility(xlistView.getmFailureLayout(), View.VISIBLE);
                    xlistView.getmFailureLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Util.setVisibility(xlistView.getmRequestLayout(), View.VISIBLE);
                            Util.setVisibility(xlistView.getmFailureLayout(), View.GONE);
                            getDataFromNet();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // A refresh starts at offset 0; a load-more starts after the comments already shown, so
        // with 20 rows the request is offset=20&count=20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        final String url = ConfigureUtils.getUrl(api_data, "bbs_get_post_comment") + "&post_id=" + post_id + "&offset=" + offset + "&count=" + DETAULT_COUNT;
        // On the first refresh, while the list is empty, a page stored under this same URL is
        // shown at once before the network answer.
        if (isRefresh && adapter.getCount() == 0) {
            DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
            if (null != bean) {
                pcList = CommunityJsonParse.getPostComment(bean.getData());
                adapter.clearData();
                adapter.appendData(pcList);
                xlistView.setRefreshTime(bean.getSave_time());
                xListLayout.showData(false);
            }
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    // An invalid response empties the list on refresh but keeps the shown rows on
                    // load-more.
                    if (!ValidateHelper.isValidData(mActivity, response, false)) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        return;
                    }
                    // Only first pages are written to the database, keyed by the URL with offset
                    // 0.
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    pcList = CommunityJsonParse.getPostComment(response);
                    // An empty page clears the list on refresh, while on load-more it only shows a
                    // no-more-data toast.
                    if (pcList.size() == 0) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, "没有更多数据", 0);
                        }
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        adapter.appendData(pcList);
                        xListLayout.setRefreshTime("" + System.currentTimeMillis());
                    }
                    // Pull-to-load stays on only when this page was full: 20 or more comments keep
                    // it, 7 turn it off.
                    xlistView.getListView().setPullLoadEnable(pcList.size() >= DETAULT_COUNT);
                } catch (Exception e) {
                } finally {
                    // Parse exceptions are swallowed, and the list is told to show its data in
                    // every case.
                    xlistView.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check is on resultCode, not requestCode, so the reply screen must return
        // POSTCREATECALLBACK as its result; the next page is then appended after the shown
        // comments instead of reloading from offset 0.
        if (resultCode == POSTCREATECALLBACK) {
            onLoadMore(xlistView, false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发送广播
     *
     * @param state
     * @param isAddNum 控制评论数目的调整
     */
    private void sendBroad(String state, boolean isAddNum) {
        // Broadcasts the CommunityNote_Updata action with upload_state and isAddComnum;
        // detelePostComment sends ("success", true) after a deletion.
        Intent uploadIntent = new Intent();
        uploadIntent.setAction("CommunityNote_Updata");
        uploadIntent.putExtra("upload_state", state);
        uploadIntent.putExtra("isAddComnum", isAddNum);
        sendBroadcast(uploadIntent);
    }

    // Adapter over the comment list; appendData adds a page and clearData empties it, and both
    // redraw the list at once.
    public class PostDetailCommentAdapter extends DataListAdapter {
        private ArrayList<CommunityCommentBean> list = new ArrayList<CommunityCommentBean>();

        @Override
        public int getCount() {
            // The list is created with the adapter and only cleared, never replaced, so these null
            // checks do not change the result.
            return null == list ? 0 : list.size();
        }

        @Override
        public void appendData(ArrayList data) {
            list.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return null == list ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through the ViewHolder tag and rebinds every field for the given
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.community_post_detail_comment, null);
                holder.pdc_tv_username = (TextView) convertView.findViewById(R.id.pdc_tv_username);
                holder.pcd_tv_time = (TextView) convertView.findViewById(R.id.pcd_tv_time);
                holder.pdc_tv_main = (TextView) convertView.findViewById(R.id.pdc_tv_main);
                holder.pdc_head_img_circle = (CircleImageView) convertView.findViewById(R.id.pdc_head_img_circle);
                holder.detail_layout = (RelativeLayout) convertView.findViewById(R.id.detail_layout);
                holder.line = convertView.findViewById(R.id.detial_content_divider2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The divider is hidden under the last row only.
            if (getCount() != 0 && position == getCount() - 1) {
                Util.setVisibility(holder.line, View.GONE);
            } else {
                Util.setVisibility(holder.line, View.VISIBLE);
            }
            // Card spacing comes from the module config, defaulting to 0; when either value is
            // positive, each row gets side margins of the horizontal value and a top margin of the
            // vertical value, both converted from dp.
            int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
            int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));
             android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (card_horizontal_space > 0 || card_vertical_space > 0) {
                lp.setMargins(Util.dip2px(card_horizontal_space), Util.dip2px(card_vertical_space), Util.dip2px(card_horizontal_space), 0);
                holder.detail_layout.setLayoutParams(lp);
            }
            // The first row, when vertical spacing is set, gets no top margin and its side margins
            // are passed as the configured numbers without dip2px; with values 10 and 8, later
            // rows get 10dp sides and an 8dp top, the first 10 px sides and no top.
            if (position == 0 && card_vertical_space > 0) {
                lp.setMargins(card_horizontal_space, 0, card_horizontal_space, 0);
                holder.detail_layout.setLayoutParams(lp);
            }
            holder.detail_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));

            // The avatar view is 10% of the screen width but the image is loaded at 11%: on a 1080
            // px screen the view is 108 px and the request 118 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Variable.WIDTH * 0.1), (int) (Variable.WIDTH * 0.1));
            holder.pdc_head_img_circle.setLayoutParams(params);
            final CommunityCommentBean bean = list.get(position);
            CommunityCommonUtil.loadImage(mContext, bean.getAvatar(), holder.pdc_head_img_circle, (int) (Variable.WIDTH * 0.11), (int) (Variable.WIDTH * 0.11), R.drawable.community_default_user_2x);
            holder.pdc_tv_username.setText(bean.getUsername());
            if (!TextUtils.isEmpty(bean.getCreate_time())) {
                holder.pcd_tv_time.setText(DataConvertUtil.getRefrshTime(Long.parseLong(bean.getCreate_time()) * 1000, "yyyy-MM-dd"));
            }
            // The text reads 回复 + reply name + ": " + content when there is a reply name, and just
            // the content otherwise.
            String replyname = bean.getReply_uname();
            String reply = "";
            String fuhao = "";
            // 格式: 回复 + 被回复人 + ": " + 内容
            if (!TextUtils.isEmpty(replyname)) {
                reply = "回复";
            }
            if (!TextUtils.isEmpty(replyname)) {
                fuhao = ": ";
            }
            SpannableString ss;
            ss = new SpannableString(reply + replyname + fuhao + bean.getContent());
            // The name span covers reply.length() to reply.length() + replyname.length(); with
            // reply name "abc" that is 2 to 5, and with no reply name it is empty at 0.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", bean.getReply_uid());
                    CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
                }
            }, reply.length(), reply.length() + replyname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The content span runs from the end of the name to the end of the text, and its empty
            // updateDrawState keeps the default link color and underline off.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                }

                @Override
                public void onClick(View widget) {
                    // Tapping the content needs a token. Managers of this forum, and the author
                    // when CAN_DELETE_MY_COMMENT is "1", get a two-item menu: item 0 replies, item
                    // 1 asks before deleting; everyone else goes straight to the reply screen.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        CommunityCommonUtil.goLogin(mContext, sign);
                    } else if (CommunityRequestUtil.isManager(manageList, Ftitle)) {
                        MMAlert.showAlert(mContext, null, mContext.getResources().getStringArray(R.array.select_statu_item), null, new MMAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        goCommunityReplyDetail(bean.getUsername(), bean.getId());
                                        break;
                                    case 1:
                                        MMAlert.showAlert(mContext, null, "确定删除该评论?", "提示", null, null, new MMAlert.OnDialogClick() {
                                            @Override
                                            public void onOkListener(String content) {
                                                detelePostComment(bean.getId());
                                            }

                                            @Override
                                            public void onCancelListener(EditText et) {
                                            }

                                            @Override
                                            public void onClickPreListener(EditText et) {
                                            }
                                        }, true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    } else {
                        if (Variable.SETTING_USER_ID.equals(bean.getUserid())) {
                            if (TextUtils.equals("1", CommunityConstants.CAN_DELETE_MY_COMMENT)) {
                                // 如果是自己的评论的话，也是自己的可以删除
                                MMAlert.showAlert(mContext, null, mContext.getResources().getStringArray(R.array.select_statu_item), null, new MMAlert.OnAlertSelectId() {
                                    @Override
                                    public void onClick(int whichButton) {
                                        switch (whichButton) {
                                            case 0:
                                                goCommunityReplyDetail(bean.getUsername(), bean.getId());
                                                break;
                                            case 1:
                                                MMAlert.showAlert(mContext, null, "确定删除该评论?", "提示", null, null, new MMAlert.OnDialogClick() {
                                                    @Override
                                                    public void onOkListener(String content) {
                                                        detelePostComment(bean.getId());
                                                    }

                                                    @Override
                                                    public void onCancelListener(EditText et) {
                                                    }

                                                    @Override
                                                    public void onClickPreListener(EditText et) {
                                                    }
                                                }, true);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            } else {
                                goCommunityReplyDetail(bean.getUsername(), bean.getId());
                            }

                        } else {
                            goCommunityReplyDetail(bean.getUsername(), bean.getId());
                        }
                    }
                }
            }, reply.length() + replyname.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only the reply name is colored; the content keeps the text view's own color.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00abf0")), reply.length(), reply.length() + replyname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 去除点击事件背景
            holder.pdc_tv_main.setHighlightColor(Color.TRANSPARENT);
            holder.pdc_tv_main.setText(ss);
            // LinkMovementMethod is what lets the ClickableSpans receive taps.
            holder.pdc_tv_main.setMovementMethod(LinkMovementMethod.getInstance());
            holder.pdc_head_img_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", bean.getUserid());
                    CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
                }
            });
            // A tap anywhere on the row runs the same decision as a tap on the content, so both
            // give the same menu or reply screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        CommunityCommonUtil.goLogin(mContext, sign);
                    } else if (CommunityRequestUtil.isManager(manageList, Ftitle)) {
                        MMAlert.showAlert(mContext, null, mContext.getResources().getStringArray(R.array.select_statu_item), null, new MMAlert.OnAlertSelectId() {
                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        goCommunityReplyDetail(bean.getUsername(), bean.getId());
                                        break;
                                    case 1:
                                        MMAlert.showAlert(mContext, null, "确定删除该评论?", "提示", null, null, new MMAlert.OnDialogClick() {
                                            @Override
                                            public void onOkListener(String content) {
                                                detelePostComment(bean.getId());
                                            }

                                            @Override
                                            public void onCancelListener(EditText et) {
                                            }

                                            @Override
                                            public void onClickPreListener(EditText et) {
                                            }
                                        }, true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    } else {
                        if (Variable.SETTING_USER_ID.equals(bean.getUserid())) {
                            if (TextUtils.equals("1", CommunityConstants.CAN_DELETE_MY_COMMENT)) {
                                MMAlert.showAlert(mContext, null, mContext.getResources().getStringArray(R.array.select_statu_item), null, new MMAlert.OnAlertSelectId() {
                                    @Override
                                    public void onClick(int whichButton) {
                                        switch (whichButton) {
                                            case 0:
                                                goCommunityReplyDetail(bean.getUsername(), bean.getId());
                                                break;
                                            case 1:
                                                MMAlert.showAlert(mContext, null, "确定删除该评论?", "提示", null, null, new MMAlert.OnDialogClick() {
                                                    @Override
                                                    public void onOkListener(String content) {
                                                        detelePostComment(bean.getId());
                                                    }

                                                    @Override
                                                    public void onCancelListener(EditText et) {
                                                    }

                                                    @Override
                                                    public void onClickPreListener(EditText et) {
                                                    }
                                                }, true);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            } else {
                                goCommunityReplyDetail(bean.getUsername(), bean.getId());
                            }
                        } else {
                            goCommunityReplyDetail(bean.getUsername(), bean.getId());
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Opens the reply screen for result, addressed to one comment through its user name and
         * id; the result reloads comments through onActivityResult.
         */
        private void goCommunityReplyDetail(String username, String reply_id) {
            Bundle bundle = new Bundle();
            bundle.putString("id", post_id);
            bundle.putBoolean("sendReply", true);
            bundle.putString("username", username);
            bundle.putString("reply_id", reply_id);
            Go2Util.startDetailActivityForResult(mActivity, null, sign, "CommunityReply", null, bundle, POSTCREATECALLBACK);
        }

        /**
         * 删除跟帖评论
         *
         * @param id
         */
        public void detelePostComment(String id) {
            // Deletes one comment by post id and comment id, using the shared DataRequestUtil
            // instance instead of the activity's field.
            String url = ConfigureUtils.getUrl(api_data, "bbs_post_delete_comment") + "&post_id=" + post_id + "&id=" + id;
            DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    if (ValidateHelper.isHogeValidData(mContext, response)) {
                        try {
                            // Only a body containing "error" is processed; a zero error code shows
                            // the server message, but the result, the broadcast and the refresh
                            // happen whatever the code.
                            if (!TextUtils.isEmpty(response) && response.contains("error")) {
                                JSONObject obj = new JSONObject(response);
                                String error = JsonUtil.parseJsonBykey(obj, "error");
                                String msg2 = JsonUtil.parseJsonBykey(obj, "message");
                                if (error.equals("0")) { // 删除成功
                                    CustomToast.showToast(mContext, msg2, 102);
                                }
                                setResult(POSTCREATECALLBACK);
                                sendBroad("success", true); // 这里是删除评论
                                Message msg = new Message();
                                msg.what = RESFSRESH;
                                // The message makes the refresh Handler reload comments from
                                // offset 0, so the deleted row disappears.
                                refresh.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
    }

    // Caches a comment row's subviews in the row's tag so recycled rows skip findViewById.
    public class ViewHolder {
        RelativeLayout detail_layout;
        CircleImageView pdc_head_img_circle;
        TextView pdc_tv_username, pcd_tv_time, pdc_tv_main;
        View line;
    }

    // 视频
    private boolean isInitVideoLayout = false;

    /**
     * 初始化video
     */
    private void initVideoView() {
        // The flag makes setup run only once; the container starts hidden and holds the player at
        // wrap-content size, centered.
        if (!isInitVideoLayout) {
            video_parent_ll.setVisibility(View.GONE);
            mVideoViewLayout = new VideoViewLayout(mContext);
            mVideoViewLayout.setOnVideoLayoutListener(this);
            mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, 40, 30, 40).setProgramName("").setOnVideoLayoutListener(this).onOrientationPortrait();
            videoPlayer_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            videoPlayer_LayoutParams.gravity = Gravity.CENTER;
            mVideoViewLayout.setLayoutParams(videoPlayer_LayoutParams);
            // 包裹视频的父布局的参数，用于动态指定宽高
            videoPlayerParent_rl_pramas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            video_parent_ll.setLayoutParams(videoPlayerParent_rl_pramas);
            video_parent_ll.addView(mVideoViewLayout, videoPlayer_LayoutParams);

            // This replaces any scroll listener already set on the inner list; while the floating
            // player is shown, each scroll moves it to the tracked row's window Y minus the menu
            // height.
            xlistView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (video_parent_ll.getVisibility() == View.VISIBLE && current_ll != null && mVideoViewLayout != null) {
                        int[] startLocation = new int[2];
                        current_ll.getLocationInWindow(startLocation);
                        // Example: the row at window Y 600 on a 3x screen with a 72 px status bar
                        // gives 600 - (135 + 72) = 393.
                        screen_location_y = startLocation[1] - getMenuHeight();
                        video_parent_ll.setY(screen_location_y);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (video_parent_ll.getVisibility() == View.VISIBLE && current_ll != null && mVideoViewLayout != null) {
                        int[] startLocation = new int[2];
                        current_ll.getLocationInWindow(startLocation);
                        screen_location_y = startLocation[1] - getMenuHeight();
                        video_parent_ll.setY(screen_location_y);
                    }
                }
            });
            // When playback ends, the floating player is hidden and reset, and a landscape screen
            // is turned back to portrait.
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

    // Height above the content: a 45dp action bar plus the status bar, in pixels.
    private int getMenuHeight() {
        return Util.dip2px(45) + ScreenUtil.getStatusBarHeight(this);
    }

    // Positions and sizes the floating player, rebuilds its base data with the new size, and stops
    // and resets it before showing the container.
    private void videoSetParams(int w, int h, int x, int y) {
        video_parent_ll.setY(y);
        video_parent_ll.setX(x);
        videoPlayerParent_rl_pramas.width = w;
        videoPlayerParent_rl_pramas.height = h;
        videoPlayer_LayoutParams.width = w;
        videoPlayer_LayoutParams.height = h;
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, w, h, w).setProgramName("").setOnVideoLayoutListener(this).onOrientationPortrait();
        mVideoViewLayout.onStop();
        mVideoViewLayout.resetSetting();
        // Loading the URL is posted to the main message queue so it runs after the current layout
        // changes have been applied.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadVideoUrl(video_url);
            }
        });
        video_parent_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void share() {
    }

    @Override
    public void comment() {
    }

    @Override
    public void loadVideoUrl(String url) {
        // Hands the URL to the player; videoSetParams calls this with video_url.
        mVideoViewLayout.setVideoUrl(url);
    }

    @Override
    public void back() {
        // The player's back button acts only in landscape, where goBack returns to portrait; in
        // portrait it does nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            goBack();
        }
    }

    @Override
    public void download() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This callback runs only when the activity declares that it handles orientation changes
        // itself; otherwise Android recreates the activity instead.
        super.onConfigurationChanged(newConfig);
        // Landscape hides the list, action bar and footer, turns off system bar tinting, and
        // stretches the container and player to fill the screen from 0,0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoViewLayout.onOrientationLandscape();
            xlistView.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
            note_footer_ll.setVisibility(View.GONE);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
            video_parent_ll.setY(0);
            video_parent_ll.setX(0);
            videoPlayerParent_rl_pramas.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoPlayerParent_rl_pramas.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoPlayer_LayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            videoPlayer_LayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

            // If no video is showing when the screen turns landscape, portrait is requested again
            // at once.
            if (video_parent_ll.getVisibility() == View.GONE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait brings the hidden views and tinting back and restores the saved position
            // and size of the floating player.
            mVideoViewLayout.onOrientationPortrait();
            xlistView.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.VISIBLE);
            note_footer_ll.setVisibility(View.VISIBLE);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
            video_parent_ll.setY(screen_location_y);
            video_parent_ll.setX(screen_location_x);
            videoPlayerParent_rl_pramas.width = player_width;
            videoPlayerParent_rl_pramas.height = player_height;
            videoPlayer_LayoutParams.width = player_width;
            videoPlayer_LayoutParams.height = player_height;
        }
    }

    @Override
    public void newShare(ArrayList<String> pics) {
    }

    @Override
    public void next() {
    }

    @Override
    public String sendDanmu() {
        // No danmu text is supplied, so the player gets null.
        return null;
    }

    @Override
    public void fullScreen() {
        // Switches to the opposite orientation; onConfigurationChanged then does the relayout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void goBack() {
        // In landscape, back only leaves full screen and the activity stays open; in portrait the
        // base class handles it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        } else {
            super.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through goBack and consumed, so in landscape it first exits full
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
