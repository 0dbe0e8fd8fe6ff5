/*
 * Shows the detail screen for a community post the user has just composed, filling the header from
 * launch-bundle values while the post is still uploading. A receiver for "CommunityNote_Updata"
 * broadcasts drives the action-bar progress and, on success, fetches the server detail and its
 * comment pages. The ready and failed flags hold back liking, commenting, the owner-only filter
 * and the more-operations popup until a comment page has loaded or the upload reports failure.
 * Detail and comment responses are cached in fdb keyed by request URL. One shared MediaPlayer,
 * driven by messages to record_handler, plays comment voice clips.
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
import android.database.DatabaseUtils;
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
import android.widget.AbsListView;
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
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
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
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.AutoNextLineLinearlayout;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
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
 * Activity behind the local post detail screen; it acts as the list's load callback through
 * DataLoadListener and as the callback of an optional floating VideoViewLayout player.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class CommunityNoteDetailLocalActivity extends BaseSimpleActivity implements DataLoadListener, VideoViewLayout.VideoLayoutListener {
    private ImageView video_item_iv;
    private ListViewLayout mListView;
    // Server id of the post from the launch bundle; it goes into every request URL, the like and
    // favourite table lookups and the browsing record.
    private String postId;
    private CommunityNoteDetailAdapter adapter;
    // Stays null until the first successful detail response, so most click handlers check it
    // before reading post fields.
    private CommunityNoteDetailBean detailBean;

    private LinearLayout video_parent_ll;
    private VideoViewLayout mVideoViewLayout;
    private View detailHeaderView;
    // These three flags are copied from detailBean after each detail fetch and forwarded unchanged
    // to the manage screen.
    private String essence;
    private String hot;
    private String top;
    // msg.what codes that record_handler understands; STATE_PLAY starts a fresh clip,
    // STATE_PLAYING resumes, STATE_PAUSE pauses and STATE_STOP rewinds.
    public static final int STATE_PLAY = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    // Page-size threshold: pull-to-load-more stays enabled only when the last comment page held at
    // least this many entries.
    public static final int DETAULT_COUNT = 20;
    // msg.what code on record_handler that reloads the comment list from offset 0.
    public static final int DETELE_COMMENT = 4;
    public static final int REPLYOWNER = 222;
    // Menu ids passed to actionBar.addMenu in initActionBar and matched in onMenuClick.
    public static final int MORE_OPERATE = 7;
    public static final int OWERN_OPERATE = 8;
    // Mirrors the favourite table for this post; set on each resume and on the add or remove
    // callbacks, and passed to FavoriteUtil.handlerFavor to decide which of the two to do.
    private boolean isFavor = false;
    // True requests every comment; false adds show_orig_user_post=1 to the comment URL. The owner
    // menu flips it.
    private boolean isAgain = true;

    private LinearLayout header_main_ll, header_video_ll, header_audio_ll,
            header_pic_ll, header_attention_ll, header_location_ll,
            communitynote_detail_footer_like_layout;
    private RelativeLayout note_footer_ll, header_user_layout, header_content_rl;
    private View header_title_line, header_attention_view, header_attention_margin_view, header_bottom_view, header_postcomment_line;
    private CircleImageView header_user_photo;
    private ImageView header_praise_img, header_commentNum_iv, header_location_iv, detailFooterLike;
    private FrameLayout video_item_iv_fl;
    private TextView header_title, header_user_name, header_time, header_praise_tv, header_commentNum, header_content, header_location_tv, header_postcomment, detailFooterComment;
    private AutoNextLineLinearlayout header_attention_autoll;
    // Progress dialog opened by the owner toggle; both the success and error paths of onLoadMore
    // dismiss it and set it back to null.
    private Dialog isShowOwnerProcess;
    private PopupWindow moreOperatePop;
    private View operateView;
    private LinearLayout operatlayout, faverlayout, setlayout, reportlayout, sharelayout, delLayout;
    private ImageView faver;
    private LinearLayout current_ll;
    // firstVisible and visibleItem are refreshed by the scroll listener; screen_location_y keeps
    // the last y the floating player was moved to so portrait mode can put it back there.
    private int player_height, visibleItem, firstVisible, player_width, screen_location_x, screen_location_y;
    private LinearLayout.LayoutParams videoPlayer_LayoutParams;
    private RelativeLayout.LayoutParams videoPlayerParent_rl_pramas;
    // Set when the row holding the playing video scrolls out of view, so current_ll is looked up
    // again from the adapter once that row is visible, because list row views may be reused for
    // other positions.
    private boolean needReGet;
    // isLike reflects the local like table for the current user; toManage is set when the manage
    // screen opens so onResume refetches the detail once on return.
    private boolean isLike = false, toManage = false;
    // status is the post review state from the detail response; isClickIn only lets actions
    // through when it equals "1".
    private String video_url, userId, status;
    private CommunityNoteReceiver receiver;
    private CommunityAudioViewLayout audio_layout;
    // List row index of the playing video, compared with the visible range in the scroll listener.
    private int playerPosition;
    private TextView audio_time;
    private RelativeLayout audio_rl;
    private ImageView audio_iv;
    // Single player for comment voice clips: each new play request releases the previous one
    // first, so at most one clip plays at a time.
    private MediaPlayer player = null;
    private ImageView just_lz;
    // Forums the current user manages, as returned by getDataManage and handed to the adapter.
    private ArrayList<CommunityBBSBean> manageList = new ArrayList<>();

    //发布流程变量
    private String local_title, local_content, local_user_name,
            local_user_head, local_address, local_create_time, local_forum_id,
            local_forum_title, local_audio_duration, local_audio_url, local_video_url, local_video_file, local_is_hava_title;
    // Replaced in getBundleData by the bundle's list, which can be null, so readers check for null
    // before size.
    private ArrayList<String> local_pics = new ArrayList<>();
    // ready turns true in the finally block of the first comment page that succeeds; failed turns
    // true only on an upload "fail" broadcast and is never cleared here, so it outranks ready in
    // every gate.
    private boolean ready = false, failed = false;
    // Last parsed comment page, whether it came from the cache or from the network.
    private ArrayList<CommunityCommentBean> commentList;

    // Builds the screen in a fixed order, then shows the locally known post content at once,
    // without waiting for the network.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_note_detail_layout);
        // Bundle values must be read first: initViews looks up the like table by postId and
        // setLocalData reads the local_ fields.
        getBundleData();
        // The header view must exist before initViews attaches it to the list and before
        // setLisetents wires its children.
        initHeader();
        initViews();
        initActionBarProgressBar();
        setLisetents();
        CommunityRequestUtil.getBaseConfig(mContext, api_data);
        // Registering here, before any network result, lets the upload broadcasts that follow this
        // screen opening reach the receiver.
        registerBroadCast();
        // Runs after the views and adapter exist; it fills the header and hides the list's loading
        // and failure layouts.
        setLocalData();
        LoginUtil.getInstance(mContext).register(this);
        EventUtil.getInstance().register(this);
    }

    // When EventUtil.isEvent matches the given sign and refresh action, the comment list is
    // reloaded from offset 0.
    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        if (EventUtil.isEvent(event, "bbs_sign",
                "EVENTBUS_ACTION_SUCCESS_REFRESH")) {
            //刷新评论列表
            onLoadMore(mListView, true);
        }
    }

    // Fills the header only from the local_ fields, so the user sees the post while it uploads;
    // counts start at "0" until setDataToView overwrites them from the server detail.
    private void setLocalData() {
        // Tapping the title opens the forum detail only when a forum id came in the bundle; the
        // shared bundle field is reused and gets its "id" overwritten.
        actionBar.setTitle(local_forum_title);
        if (actionBar.getTitleView() != null) {
            actionBar.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(local_forum_id)) {
                        bundle.putString("id", local_forum_id);
                        Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityForDetails", null), null, null, bundle);
                    }
                }
            });
        }
        // The title row shows only when is_have_title is exactly "1"; any other value, null
        // included, hides the title and its divider.
        if (TextUtils.equals(local_is_hava_title, "1")) {
            Util.setVisibility(header_title, View.VISIBLE);
            header_title.setText(local_title);
            Util.setVisibility(header_title_line, View.VISIBLE);
        } else {
            Util.setVisibility(header_title, View.GONE);
            Util.setVisibility(header_title_line, View.GONE);
        }
        //用户名
        String name = local_user_name + " ";
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.community_reply_lz);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        SpannableString spannableString = SpannableStringUtil.addDrawable(mContext, name,
                name.length(), drawable);
        header_user_name.setText(spannableString);
        //头像设置
        int user_photo_size = (int) (Variable.WIDTH * 0.10);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header_user_photo.getLayoutParams();
        params.height = user_photo_size;
        params.width = user_photo_size;
        header_user_photo.setLayoutParams(params);
        HashMap<String, Object> cfg = new HashMap<String, Object>();
        // A null avatar URL is turned into an empty one so the placeholder drawable is shown
        // instead.
        cfg.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(local_user_head) ? "" : local_user_head);
        cfg.put(ImageLoaderUtil.PLEASE_HOLDER, R.drawable.community_default_user_2x);
        cfg.put(ImageLoaderUtil.WIDTH_HEIGHT, (int) (Variable.WIDTH * 0.10) + "," + (int) (Variable.WIDTH * 0.10));
        ImageLoaderUtil.loadingImg(mContext, header_user_photo, cfg, null);
        //评论，赞
        header_commentNum.setText("0");
        header_praise_tv.setText("0");
        Util.setVisibility(header_praise_tv, View.VISIBLE);
        Util.setVisibility(header_praise_img, View.VISIBLE);
        //设置时间
        if (!TextUtils.isEmpty(local_create_time)) {
            header_time.setText(DataConvertUtil.getRefrshTime(Long.parseLong(local_create_time) * 1000, "yyyy-MM-dd"));
        }
        header_content.setText(local_content);
        //位置
        if (!TextUtils.isEmpty(local_address)) {
            Util.setVisibility(header_location_ll, View.VISIBLE);
            header_location_tv.setText(local_address);
        } else {
            Util.setVisibility(header_location_ll, View.GONE);
        }
        //设置图片
        if (local_pics != null && local_pics.size() > 0) {
            Util.setVisibility(header_pic_ll, View.VISIBLE);
            header_pic_ll.removeAllViews();
            CommunityCommonUtil.setImgViewWithFile(local_pics, Variable.WIDTH - Util.dip2px(24), mContext, sign, header_pic_ll);
        } else {
            Util.setVisibility(header_pic_ll, View.GONE);
        }
        //音频
        if (TextUtils.isEmpty(local_audio_url)) {
            Util.setVisibility(header_audio_ll, View.GONE);
        } else {
            // The audio section is rebuilt from a fresh layout on each call; its receiver
            // registration is paired with unregisterReceiver in onDestroy.
            header_audio_ll.removeAllViews();
            Util.setVisibility(header_audio_ll, View.VISIBLE);

            View audioView = LayoutInflater.from(mContext).inflate(
                    R.layout.community_detail_audio_layout, null);
            audio_layout = (CommunityAudioViewLayout) audioView
                    .findViewById(R.id.community_audio_layout);
            Util.setVisibility(audio_layout, View.VISIBLE);
            audio_layout.registerReceiver();
            audio_layout.setAudioUrl(local_audio_url);
            audio_layout.setTimeText(local_audio_duration);
            header_audio_ll.addView(audioView);
            // When the header clip starts playing, the adapter's row state is reset through
            // resetState.
            audio_layout.setPlayListener(new CommunityAudioViewLayout.IPlayCallBack() {
                @Override
                public void playListener(Handler h) {
                    if (null != adapter) {
                        adapter.resetState();
                    }
                }
            });
        }
        //视频
        if (TextUtils.isEmpty(local_video_url)) {
            Util.setVisibility(header_video_ll, View.GONE);
        } else {
            // A post with a video hides the audio section even if an audio URL was also passed.
            Util.setVisibility(header_audio_ll, View.GONE);
            int width = Variable.WIDTH - Util.dip2px(24);
            // The thumbnail frame keeps a 16:9 ratio: a 1008 px wide frame gets 1008 * 9 / 16 =
            // 567 px of height.
            int height = width * 9 / 16;
            video_item_iv_fl.getLayoutParams().width = width;
            video_item_iv_fl.getLayoutParams().height = height;
            Util.setVisibility(header_video_ll, View.VISIBLE);
            // The thumbnail is loaded from the local video file path, since the server copy may
            // not exist yet.
            ImageLoaderUtil.loadingImg(mContext, new File(local_video_file), video_item_iv, ImageLoaderUtil.loading_50);
            video_item_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // Playback opens a separate VideoPlayer screen with the video URL rather than
                    // the in-list floating player.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", local_video_url);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                }
            });
        }
        // The list is marked as showing data and its request and failure layouts are hidden, so
        // the header stays visible before any comment request.
        mListView.showData(true);
        Util.setVisibility(header_main_ll, View.VISIBLE);
        Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
        Util.setVisibility(mListView.getmFailureLayout(), View.GONE);
    }

    // Releases everything this screen started: the reply editor's static data, the header audio
    // receiver, the clip player, the upload receiver and the action-bar progress, then leaves the
    // login and event registries after super.onDestroy.
    @Override
    protected void onDestroy() {
        CommunityReplyEditActivity.clearData();
        if (audio_layout != null) {
            audio_layout.unregisterReceiver(false);
        }
        if (player != null) {
            // The comment audio player is released here and dropped.
            player.release();
            player = null;
        }
        // The receiver is nulled after unregistering so a second call cannot unregister it twice.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        actionBar.hideProgress();
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
        EventUtil.getInstance().unregister(this);
    }

    // Copies the launch bundle into fields; every key may be absent, leaving null, and
    // getStringArrayList then returns null for the picture list.
    private void getBundleData() {
        postId = bundle.getString("id");
        local_user_name = bundle.getString("user_name");
        local_create_time = bundle.getString("create_time");
        local_user_head = bundle.getString("user_head");
        local_forum_id = bundle.getString("forum_id");
        local_forum_title = bundle.getString("forum_title");
        local_title = bundle.getString("post_title");
        local_content = bundle.getString("post_content");
        local_video_url = bundle.getString("videoUrl");//视频播放地址
        local_audio_url = bundle.getString("audioUrl");//音频播放地址
        local_audio_duration = bundle.getString("duration");//音频播放时长
        local_address = bundle.getString("address");//地址
        local_pics = bundle.getStringArrayList("picUrlList");//图片地址
        local_video_file = bundle.getString("video_file");//视频文件地址
        local_is_hava_title = bundle.getString("is_have_title");//是否有标题
    }

    // Inflates the list header without a parent, binds its child views, then tints the margin
    // strip with the module's list background colour, "#eeeeee" when unset.
    private void initHeader() {
        detailHeaderView = mLayoutInflater.inflate(
                R.layout.community_detail_header_layout, null);
        initHeaderViews(detailHeaderView);
        header_attention_margin_view.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
    }

    // Binds the header's child views; every later header update depends on these fields, so this
    // must run before setLocalData, setDataToView and setLisetents.
    private void initHeaderViews(View view) {
        header_main_ll = (LinearLayout) view.findViewById(R.id.header_main_ll);

        header_title = (TextView) view.findViewById(R.id.header_title);
        header_title_line = view.findViewById(R.id.header_title_line);

        header_content_rl = (RelativeLayout) view.findViewById(R.id.header_content_rl);

        header_user_layout = (RelativeLayout) view.findViewById(R.id.header_user_layout);
        header_user_photo = (CircleImageView) view.findViewById(R.id.header_user_photo);
        header_user_name = (TextView) view.findViewById(R.id.header_user_name);

        header_time = (TextView) view.findViewById(R.id.header_time);

        header_praise_img = (ImageView) view.findViewById(R.id.header_praise_img);
        header_praise_tv = (TextView) view.findViewById(R.id.header_praise_tv);
        header_commentNum_iv = (ImageView) view.findViewById(R.id.header_commentNum_iv);
        header_commentNum = (TextView) view.findViewById(R.id.header_commentNum);
        //内容
        header_content = (TextView) view.findViewById(R.id.header_content);
        //视频
        header_video_ll = (LinearLayout) view.findViewById(R.id.header_video_ll);
        //音频
        header_audio_ll = (LinearLayout) view.findViewById(R.id.header_audio_ll);

        //图片
        header_pic_ll = (LinearLayout) view.findViewById(R.id.header_pic_ll);

        //位置
        header_location_ll = (LinearLayout) view.findViewById(R.id.header_location_ll);
        header_location_iv = (ImageView) view.findViewById(R.id.header_location_iv);
        header_location_tv = (TextView) view.findViewById(R.id.header_location_tv);


        //关注
        header_attention_ll = (LinearLayout) view.findViewById(R.id.header_attention_ll);
        header_attention_view = view.findViewById(R.id.header_attention_view);
        header_attention_margin_view = view.findViewById(R.id.header_attention_margin_view);
        header_attention_autoll = (AutoNextLineLinearlayout) view.findViewById(R.id.header_attention_autoll);

        //最下方分割线
        header_bottom_view = view.findViewById(R.id.header_bottom_view);
        header_postcomment = (TextView) view.findViewById(R.id.header_postcomment);
        header_postcomment_line = view.findViewById(R.id.header_postcomment_line);

        video_item_iv_fl = (FrameLayout) view.findViewById(R.id.video_item_iv_fl);
        video_item_iv = (ImageView) view.findViewById(R.id.video_item_iv);
    }

    // Binds the list, footer and popup views, creates the adapter and sets the initial like icon
    // from the local like table.
    private void initViews() {
        mListView = (ListViewLayout) findViewById(R.id.listView);
        video_parent_ll = (LinearLayout) findViewById(R.id.video_play_full_ll);
        note_footer_ll = (RelativeLayout) findViewById(R.id.note_footer_ll);
        // This activity becomes the list's load callback, so ListViewLayout calls onLoadMore for
        // refresh and paging.
        mListView.setListLoadCall(this);
        mListView.getListView().init(0, 0);
        mListView.setHeaderView(detailHeaderView);
        // The adapter receives record_handler so it can send the play, pause, stop and delete
        // codes that handler understands.
        adapter = new CommunityNoteDetailAdapter(mContext, sign, fdb,
                record_handler);
        mListView.setAdapter(adapter);
        // Paging stays off until a page returns at least DETAULT_COUNT comments.
        mListView.getListView().setPullLoadEnable(false);
        communitynote_detail_footer_like_layout = (LinearLayout) findViewById(R.id.detail_footer_like_ll);
        detailFooterLike = (ImageView) findViewById(R.id.detail_footer_like);
        detailFooterComment = (TextView) findViewById(R.id.detail_footer_tv);

        // The more-operations popup is as wide as the screen and 70 dp high; a transparent
        // background drawable together with outside-touchable lets a tap outside close it.
        operateView = mLayoutInflater.inflate(R.layout.community_note_detail_more_operate, null);
        operatlayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_layout);
        operatlayout.setAlpha(249);
        setlayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_set_layout);
        faverlayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_faver_layout);
        reportlayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_report_layout);
        sharelayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_share_layout);
        delLayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_del_layout);
        faver = (ImageView) operateView.findViewById(R.id.communitynote_operate_faver);
        moreOperatePop = new PopupWindow(operateView, Variable.WIDTH, Util.toDip(70));
        sharelayout = (LinearLayout) operateView.findViewById(R.id.communitynote_operate_share_layout);

        moreOperatePop.setContentView(operateView);
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        moreOperatePop.setFocusable(true);


        // Any footer-like row for this user and post counts as liked; a null or empty result
        // counts as not liked.
        ArrayList<LikeBean> praiseNum = LikeDbUtil.getFooterLikeDate(fdb, Variable.SETTING_USER_ID, postId);
        if (praiseNum != null && praiseNum.size() > 0) {
            ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.community_note_detail_footer_like_active);
            isLike = true;
        } else {
            ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.post_detail_like_footer_seletor);
            isLike = false;
        }
        // currentJoinData is still the initial empty list here, so this only clears and hides the
        // liker row.
        setJointData(currentJoinData);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audio_layout != null) {
            audio_layout.pausePlayer();
        }
        if (player != null) {
            player.pause();
        }
    }

    // Each return to the screen re-reads favourite state through the callback, refreshes manage
    // permissions once a detail exists and resets the adapter's row state.
    @Override
    protected void onResume() {
        super.onResume();
        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
            @Override
            public void isFavorite() {
                if (FavoriteUtil.isFavor(fdb, postId, "community")) {
                    ThemeUtil.setImageResource(mContext, faver, R.drawable.community_note_detail_more_faver_active);
                    isFavor = true;
                } else {
                    ThemeUtil.setImageResource(mContext, faver, R.drawable.post_detail_faver_seletor);
                    isFavor = false;
                }
            }
        });
        if (detailBean != null) {
            getDataManage();
        }
        if (adapter != null) {
            adapter.resetState();
        }
        // Set by the manage button; cleared before fetching so the refetch happens once per
        // return.
        if (toManage) {
            toManage = false;
            getDataFromNet(false);
        }
    }

    // Runs on the main thread; the adapter posts play-control codes, and DETELE_COMMENT reloads
    // comments.
    private Handler record_handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case STATE_PLAY://播放
                    // The clip path is taken from msg.obj and the row index from msg.arg1; any
                    // exception from playRecord is swallowed.
                    String palyPath = "" + msg.obj;
                    int position = msg.arg1;
                    try {
                        playRecord(palyPath, position);
                    } catch (Exception e) {

                    }
                    break;
                case STATE_PLAYING:
                    // A live player is resumed in place; with none, the clip is started from
                    // scratch like STATE_PLAY.
                    if (player != null) {
                        player.start();
                    } else {
                        String playPath1 = "" + msg.obj;
                        int position1 = msg.arg1;
                        try {
                            playRecord(playPath1, position1);
                        } catch (Exception e) {

                        }
                    }
                    break;
                case STATE_PAUSE:
                    if (player != null) {
                        player.pause();
                    }
                    break;
                case STATE_STOP:
                    // Pausing and seeking to 0 keeps the player in a state where start() works
                    // again; MediaPlayer.stop() would need a fresh prepare.
                    if (player != null) {
                        player.pause();
                        player.seekTo(0);
                    }
                    break;
                case DETELE_COMMENT:
                    onLoadMore(mListView, true);
                    break;
                // Code 99 returns before super.handleMessage, so it does nothing at all.
                case 99:// hander 停止
                    return;
            }
            super.handleMessage(msg);
        }

        ;
    };

    // Does nothing for an empty path. Otherwise it releases any earlier player, prepares a new one
    // for the path on the music stream and starts it once preparation completes.
    private void playRecord(String path, final int position) throws Exception {

        if (!TextUtils.isEmpty(path)) {
            if (player != null) {
                player.release();
                player = null;
            }
            player = new MediaPlayer();
            player.reset();
            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(path);
                // prepareAsync() returns at once; the prepared listener below starts playback.
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The prepared check compares against the current field, so a player that was replaced
            // before it finished preparing never starts.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp == player) {
                        player.start();
                    }


                }
            });
            // On completion the adapter is told which row finished through setPlayState with the
            // row index from the message.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (adapter != null) {
                        adapter.setPlayState(position);
                    }

                }
            });

        }

    }

    // Adds two action-bar menus: a 26x20 dp icon for the owner-only filter and an inflated
    // more-operations button that toggles the popup.
    @Override
    protected void initActionBar() {
        super.initActionBar();
        just_lz = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util
                .toDip(26), Util.toDip(20));
        lp.setMargins(0, 0, Util.toDip(10), 0);
        just_lz.setLayoutParams(lp);
        ThemeUtil.setBackground(mContext,just_lz,R.drawable.community_just_lz);
        actionBar.addMenu(OWERN_OPERATE, just_lz, false);

        View view2 = mLayoutInflater.inflate(R.layout.community_detail_header_ope_img, null);
        LinearLayout opeLayout = (LinearLayout) view2.findViewById(R.id.community_detail_more_layout);
        actionBar.addMenu(MORE_OPERATE, view2, false);
        opeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no detail yet the button does nothing; otherwise failure is reported first,
                // then a not-ready upload, and only then is the popup toggled below the action
                // bar.
                if (detailBean != null) {
                    if (failed) {
                        showToast("上传失败，请重试", 100);
                    } else if (!ready) {
                        showToast("帖子正在上传中，请稍后", 100);
                    } else if (moreOperatePop != null && moreOperatePop.isShowing()) {
                        moreOperatePop.dismiss();
                    } else {
                        moreOperatePop.showAsDropDown(actionBar);
                    }
                }
            }
        });
    }

    // Handles the owner-only toggle; other menu ids fall through to the base class.
    @Override
    public void onMenuClick(int mid, View view) {
        switch (mid) {
            case OWERN_OPERATE:
                // isClickIn shows its own toast for posts under review or rejected, so only
                // approved posts reach the failed and ready checks.
                if (isClickIn(status)) {
                    if (failed) {
                        showToast("上传失败，请重试", 100);
                    } else if (!ready) {
                        showToast("帖子正在上传中，请稍后", 100);
                    } else {
                        // Flipping isAgain changes the comment URL used by onLoadMore; the icon is
                        // looked up by its OWERN_OPERATE tag inside the clicked view and swapped
                        // to match.
                        isAgain = !isAgain;
                        isShowOwnerProcess = CommunityProgress.showProgress(mContext, true);
                        just_lz = (ImageView) view.findViewWithTag(OWERN_OPERATE);
                        if (isAgain) {
                            just_lz.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.community_just_lz));
                        } else {
                            just_lz.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.community_just_lz_press));
                        }
                        // The progress dialog opened above is closed by either callback of this
                        // request.
                        onLoadMore(mListView, true);
                    }
                }
                break;

            default:
                super.onMenuClick(mid, view);
                break;
        }
    }

    // Applies a fresh server detail to the header, refreshes manage permissions and, for a
    // logged-in user, rewrites the browsing record for this post.
    private void setDataToView() {
        if (detailBean != null) {
            userId = detailBean.getUser_id();
            getDataManage();

            // Empty or null counts from the server are shown as "0".
            header_commentNum.setText(TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());

            header_praise_tv.setText(TextUtils.isEmpty(detailBean.getClick_num()) ? "0" : detailBean.getClick_num());

            // The liker row appears only when the detail carries focus pictures; the names come
            // from getFocusname.
            if (detailBean.getFocusPics() != null && detailBean.getFocusPics().size() > 0) {
                Util.setVisibility(header_attention_ll, View.VISIBLE);
                setJointData(detailBean.getFocusname());
            } else {
                Util.setVisibility(header_attention_ll, View.GONE);
            }

            // Browsing history is kept only when a user token exists; all values are escaped
            // through quoteSql before going into the where clause.
            if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                List<BrowsingRecordBean> records = fdb.findAllByWhere(BrowsingRecordBean.class,
                        "userId=" + quoteSql(Variable.SETTING_USER_ID) + " and postId=" + quoteSql(postId));
                BrowsingRecordBean bean = new BrowsingRecordBean();
                bean.setModule_id("community");
                bean.setTitle(detailBean.getTitle());
                bean.setSavetime(System.currentTimeMillis() + "");
                bean.setPostId(postId);
                bean.setForum_title(detailBean.getForum_title());
                bean.setUserId(Variable.SETTING_USER_ID);
                List<BrowsingRecordBean> recordList = fdb.findAllByWhere(BrowsingRecordBean.class,
                        "userId=" + quoteSql(Variable.SETTING_USER_ID));
                // History is capped at 50 rows per user. A new post at 50 rows deletes the first
                // row the query returned, then saves, so the count stays 50; below the cap it just
                // saves.
                if (records.size() == 0) {
                    if (recordList != null && recordList.size() >= 50) {
                        BrowsingRecordBean bb = recordList.get(0);
                        fdb.deleteByWhere(BrowsingRecordBean.class,
                                "userId=" + quoteSql(Variable.SETTING_USER_ID) + " and postId=" + quoteSql(bb.getPostId()));
                        fdb.save(bean);
                    } else {
                        fdb.save(bean);
                    }
                } else {
                    // A post already in history has its old row deleted and a fresh one saved with
                    // the current time; at the cap one more row is also deleted, so 50 rows become
                    // 49.
                    if (recordList != null && recordList.size() >= 50) {
                        BrowsingRecordBean bb = recordList.get(0);
                        fdb.deleteByWhere(BrowsingRecordBean.class,
                                "userId=" + quoteSql(Variable.SETTING_USER_ID) + " and postId=" + quoteSql(bb.getPostId()));
                        fdb.deleteByWhere(BrowsingRecordBean.class,
                                "userId=" + quoteSql(Variable.SETTING_USER_ID) + " and postId=" + quoteSql(postId));
                        fdb.save(bean);
                    } else {
                        fdb.deleteByWhere(BrowsingRecordBean.class,
                                "userId=" + quoteSql(Variable.SETTING_USER_ID) + " and postId=" + quoteSql(postId));
                        fdb.save(bean);
                    }
                }
            }
            Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
            Util.setVisibility(mListView.getmFailureLayout(), View.GONE);
        }

    }

    // String.valueOf turns null into the text "null"; sqlEscapeString wraps the value in single
    // quotes and doubles embedded ones, so O'Neil becomes 'O''Neil'.
    private static String quoteSql(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    // Last list given to setJointData, kept so likeAction can redraw the liker row with the new
    // like icon.
    private ArrayList<String> currentJoinData = new ArrayList<String>();
    private List<Integer> colorList = new ArrayList<Integer>();

    // Rebuilds the liker row: one clickable blue name per entry, comma separators and a like icon
    // on the first name. Entries without a matching user id are skipped. A non-empty list needs
    // detailBean to be set.
    private void setJointData(ArrayList<String> focusList) {
        currentJoinData = focusList;
        if (focusList != null && focusList.size() > 0) {
            header_attention_autoll.removeAllViews();

            // praise_num stays 0 when the count is missing or not numeric.
            int praise_num = 0;
            try {
                praise_num = Integer.parseInt(detailBean.getPraise_num());
            } catch (Exception e) {
            }
            final int size = focusList.size();
            for (int i = 0; i < size; i++) {
                ArrayList<String> fuList = detailBean.getFocusUserid();

                if (fuList != null && fuList.size() > i) {
                    final String userid = fuList.get(i);
                    TextView tv = Util.getNewTextView(mContext);
                    if (i == 0) {
                        Resources res = getResources();
                        Drawable img = null;
                        // The first name carries the like icon, filled when the current user likes
                        // the post, drawn at 4/5 of its minimum size.
                        if (isLike) {
                            img = res.getDrawable(R.drawable.community_note_detail_like_active);
                        } else {
                            img = res.getDrawable(R.drawable.community_note_detail_like);
                        }
                        img.setBounds(0, 0, img.getMinimumWidth() * 4 / 5, img.getMinimumHeight() * 4 / 5);
                        tv.setCompoundDrawables(img, null, null, null);
                        if (size == 1) {
                            tv.setText(Html.fromHtml("<font color=\"#22ade6\"> " + focusList.get(i) + "</font>"));
                        } else {
                            tv.setText(Html
                                    .fromHtml("<font color=\"#22ade6\"> " + focusList.get(i) + "</font>"
                                            + "<font color=\"#000000\">,</font>"));
                        }
                    } else {
                        tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + focusList.get(i) + "</font>"
                                + "<font color=\"#000000\">,</font>"));
                    }
                    // With more likes than names the last entry loses its comma; above 10 likes it
                    // also gets a summary suffix with the total. Example: 3 names and 15 likes
                    // gives the suffix with 15, while 3 names and 8 likes shows the last name
                    // alone.
                    if (praise_num > size) {
                        if (size - 1 == i) {
                            if (ConvertUtils.toInt(detailBean.getPraise_num(), 0) > 10) {
                                tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + focusList.get(i) + "</font>"
                                        + "等" + detailBean.getPraise_num() + "人觉得很赞"));
                            } else {
                                tv.setText(Html.fromHtml("<font color=\"#22ade6\">"
                                        + focusList.get(i) + "</font>"));
                            }
                        }
                    } else {
                        // When every liker is listed, the last of several names drops its trailing
                        // comma; a single name already got no comma above.
                        if (size - 1 == i && size > 1) {
                            tv.setText(Html.fromHtml("<font color=\"#22ade6\">"
                                    + focusList.get(i) + "</font>"));
                        }
                    }
                    tv.setTextSize(12);
                    header_attention_autoll.addView(tv);
                    // Each name opens the home page of the user id at the same index.
                    tv.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View paramView) {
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

    // Registers the upload-state receiver at most once, guarded by the null check.
    private void registerBroadCast() {
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CommunityNote_Updata");
            receiver = new CommunityNoteReceiver();
            registerReceiver(receiver, intentFilter);
        }
    }

    // Wires the attention row, the footer like and comment buttons and every item of the
    // more-operations popup.
    private void setLisetents() {
        header_attention_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The attention list gets the post id through the shared bundle field with
                // isfromNoteDe set to true.
                bundle.putBoolean("isfromNoteDe", true);
                bundle.putString("id", postId);
                Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityMyAttention", null), null, null, bundle);

            }
        });
        sharelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
                // Sharing needs a loaded detail and an approved status; with no index picture an
                // empty pic_url is sent.
                if (detailBean != null) {
                    if (isClickIn(status)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", detailBean.getTitle());
                        bundle.putString("content_url", detailBean.getContent_url());
                        if (!TextUtils.isEmpty(CommunityConstants.SHARE_NOTICE)) {
                            bundle.putString("share_from", CommunityConstants.SHARE_NOTICE);
                        }
                        bundle.putString("content", ShareUtils.getShareContent(detailBean.getContent()));
                        if (detailBean.getIndexpic() != null && detailBean.getIndexpic().getUrl() != null) {
                            bundle.putString("pic_url", detailBean.getIndexpic().getUrl());
                        } else {
                            bundle.putString("pic_url", "");
                        }
                        Go2Util.goShareActivity(mContext, sign, bundle, null);
                    }

                }
            }
        });
        //设置底部喜欢按钮
        communitynote_detail_footer_like_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate order as the popup: failure first, then not-ready; a user without a
                // token is sent to login, after which the like is applied.
                if (failed) {
                    showToast("上传失败，请重试", 100);
                } else if (!ready) {
                    showToast("帖子正在上传中，请稍后", 100);
                } else {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        goLogin();
                    } else {
                        likeAction();
                    }
                }
            }
        });


        detailFooterComment.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (failed) {
                    showToast("上传失败，请重试", 100);
                } else if (!ready) {
                    showToast("帖子正在上传中，请稍后", 100);
                } else {
                    Bundle bundle = new Bundle();
                    if (detailBean != null) {
                        // The reply editor opens through LoginUtil.goLoginGo2 only for an approved
                        // post, with the post id and forum id and title.
                        if (isClickIn(status)) {
                            bundle.putString("id", postId);
                            bundle.putString("forumId", detailBean.getForum_id());
                            bundle.putString("title", detailBean
                                    .getForum_title());
                            LoginUtil.goLoginGo2(mContext, sign, "CommunityReplyEdit", bundle);
                        }
                    }

                }
            }
        });
        setlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
                // Setting toManage makes onResume refetch the detail, so manage changes show up on
                // return.
                toManage = true;
                Bundle mBundle = new Bundle();
                mBundle.putString("id", postId);
                mBundle.putString("forum_id", detailBean.getForum_id());
                mBundle.putString("username", detailBean.getUsername());
                mBundle.putString("userId", detailBean.getUser_id());
                mBundle.putString("status", detailBean.getStatus());
                mBundle.putInt("isDeleteReplyPost", 2);
                mBundle.putString("top", top);
                mBundle.putString("essence", essence);
                mBundle.putString("hot", hot);
                LoginUtil.goLoginGo2(mContext, sign, "CommunityManage", mBundle);
            }
        });
        delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only after the confirm dialog's OK; the cancel and pre-click
                // callbacks do nothing.
                MMAlert.showAlert(mContext, null, "确定删除该帖子?",
                        "提示", null, null, new MMAlert.OnDialogClick() {
                            @Override
                            public void onOkListener(String content) {
                                CommunityRequestUtil.detelePostAction(mContext,
                                        api_data, postId,
                                        2);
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
                // Favourite is toggled before the popup is dismissed.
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
                if (detailBean != null) {
                    if (isClickIn(status)) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("forum", detailBean.getForum_title());
                        mBundle.putString("content", detailBean.getContent());
                        mBundle.putString("id", postId);
                        LoginUtil.goLoginGo2(mContext, sign, "CommunitySubmitReport", mBundle);
                    }
                }
            }
        });

        // The avatar opens the home page of Variable.SETTING_USER_ID, not of the user id in the
        // detail.
        header_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("user_id", Variable.SETTING_USER_ID);
                CommunityCommonUtil.goToHomePage(mContext, sign, mBundle);
            }
        });
    }

    // Returns true only for status "1"; "0" and "2" show a review-state toast and return false,
    // and any other value, null included, returns false without a toast.
    private boolean isClickIn(String _status) {
        boolean canKeepOn = false;
        if (TextUtils.equals("1", _status)) {
            canKeepOn = true;
        } else if (TextUtils.equals("0", _status)) {
            String err = "该帖正在审核中，请耐心等候";
            CustomToast.showToast(mContext, err, 0);
        } else if (TextUtils.equals("2", _status)) {
            String err = "该帖未通过审核";
            CustomToast.showToast(mContext, err, 0);
        }
        return canKeepOn;
    }

    // Toggles the like for an approved post. The local table is changed first, so if it throws,
    // the icon and isLike keep their old values and only a toast shows; after the table change the
    // server request is sent and the liker row is redrawn with the new icon.
    private void likeAction() {
        if (isClickIn(status)) {
            if (isLike) {
                try {
                    LikeDbUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID, postId);
                    ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.post_detail_like_footer_seletor);
                    isLike = false;
                    cancleLikeAction();
                } catch (Exception e) {
                    showToast("取消喜欢失败", 0);
                }
            } else {
                try {
                    LikeDbUtil.saveSupportDate(fdb, sign, postId, Variable.SETTING_USER_ID);
                    ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.community_note_detail_footer_like_active);
                    isLike = true;
                    clickLikeAction();
                } catch (Exception e) {
                    showToast("点击喜欢失败", 0);
                }
            }
            setJointData(currentJoinData);
        }
    }

    // Shows a login hint, then waits 500 ms before opening login; a successful login runs
    // likeAction again and a cancelled one leaves this screen through goBack.
    private void goLogin() {
        CustomToast.showToast(mContext, "请先登录", 100);
        new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context context) {
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                        likeAction();
                    }

                    @Override
                    public void onLoginCancel(Context context) {
                        ((BaseSimpleActivity) context).goBack();
                    }
                });
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    // Adds or removes the favourite according to isFavor; the map stores the username under "pic1"
    // and a comment count defaulting to "0". Without a detail only a failure toast shows.
    private void goFaver() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", postId);
        map.put("module_id", "community");
        if (detailBean != null) {
            if (isClickIn(status)) {
                map.put("title", detailBean.getTitle());
                map.put("pic1", detailBean.getUsername());
                map.put("comment_count", TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());
                FavoriteUtil.handlerFavor(isFavor, fdb, map,
                        new FavoriteUtil.HandleFavor() {

                            @Override
                            public void removeFavorite() {
                                ThemeUtil.setImageResource(mContext, faver, R.drawable.post_detail_faver_seletor);
                                isFavor = false;
                                CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
                            }

                            @Override
                            public void addFavorite() {
                                ThemeUtil.setImageResource(mContext, faver, R.drawable.community_note_detail_more_faver_active);
                                isFavor = true;
                                CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
                            }
                        });
            }
        } else {
            CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
        }
    }

    ;

    // Sends the like to the server; any non-empty reply without "ErrorCode" triggers a detail
    // refetch so counts and the liker row update.
    private void clickLikeAction() {
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise")
                + "&post_id=" + postId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (!TextUtils.isEmpty(t) && !t.contains("ErrorCode")) {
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

    // Same request as clickLikeAction with op=del appended, which removes the like on the server.
    private void cancleLikeAction() {
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise")
                + "&post_id=" + postId + "&op=" + "del";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (!TextUtils.isEmpty(t) && !t.contains("ErrorCode")) {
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

    // Fetches the forums the current user manages, hands them to the adapter and lets
    // CommunityRequestUtil.showVisibility decide whether the set and delete popup items show,
    // based on this forum's title and the author id. Request errors are ignored because no error
    // listener is given.
    private void getDataManage() {
        String url = ConfigureUtils.getUrl(api_data,
                "bbs_forum_ManageForums") + "&user_id="
                + Variable.SETTING_USER_ID;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (!TextUtils.isEmpty(t)) {
                    manageList = CommunityJsonParse.getBBSBeanList(t);
                    adapter.setManager(manageList);
                    CommunityRequestUtil.showVisibility(
                            manageList,
                            detailBean.getForum_title(),
                            userId, setlayout, delLayout, null, null);
                }
            }
        }, null);
    }

    // Loads the server detail for postId. An error reply shows its ErrorText and leaves the
    // screen; a normal one is cached by URL, parsed into detailBean and applied to the header.
    // updataState also reloads the comments.
    private void getDataFromNet(final boolean updataState) {
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_detail") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (ValidateHelper.isValidData(mActivity, t)) {
                    if (!TextUtils.isEmpty(t)) {
                        if (t.contains("ErrorCode") && t.contains("ErrorText")) {
                            try {
                                String errContent = JsonUtil.parseJsonBykey(new JSONObject(t), "ErrorText");
                                showToast(errContent, 100);
                                goBackFI_SR();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The raw reply is cached under the request URL, so a later lookup
                            // with the same URL finds it.
                            Util.save(fdb, DBDetailBean.class, t, url);
                            detailBean = CommunityJsonParse.getCommunityDetailList(t);
                            top = detailBean.getIs_top();
                            hot = detailBean.getIs_hot();
                            essence = detailBean.getIs_essence();
                            status = detailBean.getStatus();
                            mListView.setRefreshTime(System.currentTimeMillis() + "");
                            setDataToView();
                            if (updataState) {
                                onLoadMore(mListView, true);
                            }
                        }
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The toast differs between no connection and a failed request; a detail loaded
                // earlier is redrawn, otherwise the loading layout is just hidden.
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                } else {
                    showToast(getResources().getString(R.string.error_connection), 100);
                }
                if (detailBean != null) {
                    setDataToView();
                } else {
                    Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
                }
            }
        });

    }

    // Loads one comment page. A refresh starts at offset 0 and replaces the list; paging starts at
    // the adapter's count, so with 20 comments shown the offset is 20.
    @Override
    public void onLoadMore(DataListView xListLayout, final boolean isRefresh) {
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        final String url;
        if (isAgain) {
            url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&post_fid=" + postId + "&offset=" + offset;
        } else {
            url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&post_fid=" + postId + "&show_orig_user_post=1&offset=" + offset;
        }
        // On the first refresh with an empty adapter, a page cached under the same URL is shown at
        // once, before the network reply replaces it.
        if (isRefresh && adapter.getCount() == 0) {
            DBDetailBean dbbbbb = Util.find(fdb, DBDetailBean.class, url);
            if (null != dbbbbb) {
                adapter.clearData();
                commentList = CommunityJsonParse.getCommentList(dbbbbb.getData());
                mListView.setRefreshTime(dbbbbb.getSave_time());
                adapter.appendData(commentList);
                adapter.setStatue(commentList);
                xListLayout.showData(false);
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                try {
                    // An invalid reply hides the comment heading and, on refresh, empties the
                    // list.
                    if (!ValidateHelper.isValidData(mActivity, t, false)) {
                        Util.setVisibility(header_postcomment, View.GONE);
                        Util.setVisibility(header_postcomment_line, View.GONE);
                        if (isRefresh) {
                            adapter.clearData();
                        }
                    } else {
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, t, url);
                        }
                        commentList = CommunityJsonParse.getCommentList(t);
                        // An empty page hides the heading; a refresh clears the list and paging
                        // shows a no-more-data toast.
                        if (commentList.size() == 0) {
                            Util.setVisibility(header_postcomment, View.GONE);
                            Util.setVisibility(header_postcomment_line, View.GONE);
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                            }
                        } else {
                            Util.setVisibility(header_postcomment, View.VISIBLE);
                            Util.setVisibility(header_postcomment_line, View.VISIBLE);
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            adapter.appendData(commentList);
                            adapter.setStatue(commentList);
                            xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                        }
                        // Paging stays on only for a full page: 20 comments keeps it on, 13 turns
                        // it off.
                        mListView.getListView().setPullLoadEnable(commentList.size() >= DETAULT_COUNT);
                    }
                } catch (Exception e) {
                } finally {
                    // Runs after any success reply, valid or not, so the first answered page
                    // unlocks the ready gate; the error path leaves ready unchanged.
                    ready = true;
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
                ValidateHelper.showFailureError(mActivity, error);
                if (isShowOwnerProcess != null) {
                    isShowOwnerProcess.dismiss();
                    isShowOwnerProcess = null;
                }
            }
        });
    }

    // Back is routed through goBack so a landscape video returns to portrait before the screen
    // closes.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isInitVideoLayout = false;

    // Creates the floating player once, guarded by isInitVideoLayout, and attaches a scroll
    // listener that keeps it over its list row or parks it near the bottom of the screen.
    private void initVideoView() {
        if (!isInitVideoLayout) {
            video_parent_ll.setVisibility(View.GONE);
            mVideoViewLayout = new VideoViewLayout(mContext);
            mVideoViewLayout.setOnVideoLayoutListener(this);
            mVideoViewLayout
                    .setVideoLayoutBaseData(sign, module_data, 40, 30, 40)
                    .setProgramName("")
                    .setOnVideoLayoutListener(this).onOrientationPortrait();
            videoPlayer_LayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            videoPlayer_LayoutParams.gravity = Gravity.CENTER;
            mVideoViewLayout.setLayoutParams(videoPlayer_LayoutParams);
            videoPlayerParent_rl_pramas = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            video_parent_ll.setLayoutParams(videoPlayerParent_rl_pramas);
            video_parent_ll.addView(mVideoViewLayout, videoPlayer_LayoutParams);
            mListView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (video_parent_ll.getVisibility() == View.VISIBLE && current_ll != null && mVideoViewLayout != null) {
                        // Near the top of the list, meaning both the playing row and the first
                        // visible row have index below 5, the player follows the row's window y
                        // less the menu height.
                        if (playerPosition < 5 && firstVisible < 5) {
                            int[] startLocation = new int[2];
                            current_ll.getLocationInWindow(startLocation);
                            screen_location_y = startLocation[1] - getMenuHeight();
                            video_parent_ll.setY(screen_location_y);
                        } else {
                            // A playing row inside the visible range is followed; once it leaves,
                            // the player is parked at screen height less its own height, 50 dp and
                            // the menu height.
                            int lastItem = firstVisible + visibleItem;
                            if (playerPosition > firstVisible - 1 && playerPosition < lastItem) {
                                int[] startLocation = new int[2];
                                current_ll.getLocationInWindow(startLocation);
                                screen_location_y = startLocation[1] - getMenuHeight();
                                video_parent_ll.setY(screen_location_y);
                            } else {
                                video_parent_ll.setY(Variable.HEIGHT - player_height - Util.dip2px(50) - getMenuHeight());
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    firstVisible = firstVisibleItem;
                    visibleItem = visibleItemCount;
                    if (video_parent_ll.getVisibility() == View.VISIBLE && current_ll != null && mVideoViewLayout != null) {
                        if (playerPosition < 5 && firstVisible < 5) {
                            int[] startLocation = new int[2];
                            current_ll.getLocationInWindow(startLocation);
                            screen_location_y = startLocation[1] - getMenuHeight();
                            video_parent_ll.setY(screen_location_y);
                        } else {
                            int lastItem = firstVisibleItem + visibleItemCount;
                            if (playerPosition > firstVisible - 1 && playerPosition < lastItem) {
                                int[] startLocation = new int[2];
                                // After the row has been off screen, its layout is fetched again
                                // from the adapter before measuring, because the old view may now
                                // show another row.
                                if (needReGet) {
                                    needReGet = false;
                                    current_ll = adapter.getLinearlayoutById(playerPosition);
                                }
                                current_ll.getLocationInWindow(startLocation);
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

            mVideoViewLayout
                    .setOnCompletionListener(new VideoViewLayout.VideoCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When the video ends the player is hidden and reset, and landscape is
                            // switched back to portrait.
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

    // Height of the action bar area in pixels: 45 dp plus the status bar, e.g. 135 + 72 = 207 px
    // at 3x density with a 72 px status bar.
    private int getMenuHeight() {
        return Util.dip2px(45) + ScreenUtil.getStatusBarHeight(this);
    }

    // Moves and sizes the floating player, rebuilds it for the new size, then stops and resets it;
    // the URL is posted to the next message-loop pass so it is set only after the reset.
    private void videoSetParams(int w, int h, int x, int y) {
        video_parent_ll.setY(y);
        video_parent_ll.setX(x);
        videoPlayerParent_rl_pramas.width = w;
        videoPlayerParent_rl_pramas.height = h;
        videoPlayer_LayoutParams.width = w;
        videoPlayer_LayoutParams.height = h;
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, w, h, w)
                .setProgramName("").setOnVideoLayoutListener(this)
                .onOrientationPortrait();
        mVideoViewLayout.onStop();
        mVideoViewLayout.resetSetting();
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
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

    // Landscape makes the player fill the screen and hides the list, action bar and footer,
    // returning to portrait at once if no video is showing; portrait restores the saved position
    // and the player_width and player_height sizes.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoViewLayout.onOrientationLandscape();
            mListView.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
            note_footer_ll.setVisibility(View.GONE);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4,
                    false);
            video_parent_ll.setY(0);
            video_parent_ll.setX(0);
            videoPlayerParent_rl_pramas.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoPlayerParent_rl_pramas.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoPlayer_LayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            videoPlayer_LayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            if (video_parent_ll.getVisibility() == View.GONE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVideoViewLayout.onOrientationPortrait();
            mListView.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.VISIBLE);
            note_footer_ll.setVisibility(View.VISIBLE);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4,
                    true);
            video_parent_ll.setY(screen_location_y);
            video_parent_ll.setX(screen_location_x);
            videoPlayerParent_rl_pramas.width = player_width;
            videoPlayerParent_rl_pramas.height = player_height;
            videoPlayer_LayoutParams.width = player_width;
            videoPlayer_LayoutParams.height = player_height;
        }
    }

    @Override
    public String sendDanmu() {
        return null;
    }

    @Override
    public void share() {

    }

    @Override
    public void next() {

    }

    // Switches to the other orientation; the layout change itself happens in
    // onConfigurationChanged.
    @Override
    public void fullScreen() {
        // 更改全屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // In landscape, back only returns to portrait; otherwise the base class handles it.
    @Override
    public void goBack() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }

    // Only acts in landscape, where it has the same effect as goBack.
    @Override
    public void back() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            goBack();
        }
    }

    @Override
    public void comment() {
    }

    @Override
    public void newShare(ArrayList<String> tUrls) {

    }

    @Override
    public void download() {

    }

    // Reacts to the upload service's "upload_state" extra: "success" loads the detail and
    // comments, "update" shows the progress value, "fail" sets failed, "finish" closes the screen,
    // and "refresh" or "refreshPass" reloads the detail.
    private class CommunityNoteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CommunityNote_Updata")) {
                String upload_state = intent.getStringExtra("upload_state");
                boolean from_setStatus = intent.getBooleanExtra("from_setStatus", false);
                if (TextUtils.equals(upload_state, "success")) {
                    getDataFromNet(true);
                    actionBar.hideProgress();
                } else if (TextUtils.equals(upload_state, "update")) {
                    // A missing progress extra reads as 0.
                    int currentProgress = intent.getIntExtra("progress", 0);
                    actionBar.setProgress(currentProgress);
                } else if (TextUtils.equals(upload_state, "fail")) {
                    failed = true;
                    actionBar.hideProgress();
                } else if (TextUtils.equals(upload_state, "finish")) {
                    goBackFI_SR();
                } else if (TextUtils.equals(upload_state, "refreshPass") ||
                        TextUtils.equals(upload_state, "refresh")) {
                    // A refresh sent from a status change reloads only the detail; any other
                    // refresh also reloads the comment list.
                    if (from_setStatus) {
                        getDataFromNet(false);
                    } else {
                        getDataFromNet(true);
                    }
                }
            }
        }
    }
}
