/*
 * Shows the detail screen for one live channel. It starts with a delayed request for the channel.
 * The reply decides between a video player and an audio-only footer, builds a row of day tabs that
 * each own a program list page, and starts loading the comment preview and the comment count. Each
 * day's program list is fetched when that day is first selected; the raw reply is saved in the
 * local database under its request URL, and that copy is shown when a later reply is invalid or
 * fails. Audio playback goes through a Handler that sends state intents to AudioService. Shared
 * preferences and three broadcast receivers keep this screen in step with the service, recording
 * which channel, day and program is playing and what state it is in. Sharing, favorites and
 * comment votes are driven from the footer, the share grid and the comment rows.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.LiveDetailTypeThreeListAdapter;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.DataBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.constants.LiveUtil;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.BaseScrollView;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.QQ;
import com.zenbefen.android.factory.utils.share.QQZone;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.utils.share.WeiXin;
import com.zenbefen.android.factory.utils.share.WeiXinMoments;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MixFooterViewLayout;
import com.zenbefen.android.factory.views.NoScrollViewPager;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.tab.TabLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the video layout, the tab layout, the bottom scroll view
 * and the footer. Those views call back here for full screen, tab item views, tab selection,
 * scroll-driven hiding and the footer's comment, share and favorite actions.
 */
public class LiveDetailTypeThreeActivity extends BaseSimpleActivity implements
        VideoViewLayout.VideoLayoutListener, OnPageSelectListener, TabLayout.InitTagCallback,
        BaseScrollView.ScrollViewListener, MixFooterViewLayout.MixFooterLayoutListener {

    private View mContentView;
    @InjectByName
    private ImageView live_detail_back;
    @InjectByName
    private ImageView live_detail_like_iv;
    private ImageView mCursorView;
    @InjectByName
    private LinearLayout live_detail_list_ll;
    @InjectByName
    private NoScrollViewPager live_detail_list_slidViewPager;
    @InjectByName
    private BaseScrollView live_detail_bottom_scrollview;
    @InjectByName
    private NoScrollGridView live_detail_share_gv;
    @InjectByName
    private ImageView live_detail_share_iv;
    @InjectByName
    private VideoViewLayout live_detail_video_layout;
    @InjectByName
    private LinearLayout live_detail_header;
    @InjectByName
    private TextView live_detail_comment_count_tv;
    @InjectByName
    private RelativeLayout live_detail_audio_layout;
    @InjectByName
    private ImageView live_detail_audio_back_btn;
    @InjectByName
    private TextView live_detail_audio_program_name;
    @InjectByName
    private ImageView footer_left_btn;
    @InjectByName
    private SeekBar footer_seekbar;
    @InjectByName
    private MixFooterViewLayout detail_footer4_layout;
    /**
     * Outer footer container, found in init(). It is hidden in landscape and shown again in
     * portrait.
     */
    private View live_detail_footer4;
    @InjectByName
    private TextView live_detail_comment_count_tv_stop;
    private LinearLayout tab_tag_layout;
    private TabLayout tab_classify_tablayout;

    /**
     * Only initialised to false here; onCreate loads channel data only while it is false.
     */
    private boolean dataIsInView = false;
    /**
     * Share is turned on only by the value "1" from module config. Any other value, including the
     * default "0", hides the share grid and disables the footer share button, and goShare then
     * does nothing.
     */
    private String isOpenShare = "";
    /**
     * Weekday labels indexed from Sunday at 0. This matches Calendar.DAY_OF_WEEK minus one as
     * computed in setTagData, so week[i % 7] labels any weekday index.
     */
    private final static String[] week = {"周日", "周一", "周二", "周三",
            "周四", "周五", "周六"};
    /**
     * Tab titles for the day row. It is created in onCreate before channel data is requested and
     * refilled by setTagData.
     */
    private ArrayList<TabData> tabs;
    @InjectByName
    private NoScrollListview live_detail_comment_list;
    @InjectByName
    private View live_detail_comment_divider;
    @InjectByName
    private LinearLayout live_detail_comment_layout;
    @InjectByName
    private TextView live_detail_comment_tv;
    @InjectByName
    private TextView live_detail_comment_tv_stop;
    @InjectByName
    private View live_detail_comment_divider_stop;
    @InjectByName
    private View live_detail_comment_layout_stop;
    /**
     * Comment preview list. It is filled once by getCommmentFromNet, and its count decides whether
     * the pinned comment header may appear while scrolling.
     */
    private CommentAdapter commentAdapter;
    /**
     * Today's weekday, with 0 for Sunday and 6 for Saturday.
     */
    private int dayOfWeek;
    /**
     * Zone (day offset) of the program playing in audio mode. It is restored from "live_play_zone"
     * in onResume and written whenever a program starts. setProgramData only highlights a program
     * in the list whose zone equals it.
     */
    private int day = 0;
    private String save_time;
    private String brief;
    protected List<View> views;
    private RadioGroup mRadioGroup;
    /**
     * Number of day tabs, derived from the channel's save_time and never below 3.
     */
    private int num;
    /**
     * Weekday index of the first tab, chosen so the last three tabs are yesterday, today and
     * tomorrow.
     */
    private int begin;

    /**
     * Default 4:3 video aspect. For video channels it is replaced with the channel's own ratio
     * before the layout is set up.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    private String id_2 = "";
    private String channel_name = "";
    private String program_name = "";
    private String content_url = "";
    private String logo = "";
    private String m3u8;
    /**
     * Stays true until a first program list has placed the live program. In audio mode it controls
     * the one-time saving of the live position. In video mode, today's list highlights the live
     * program only while it is true, and tapping a program clears it.
     */
    private boolean isFirst = true;
    /**
     * Set from the channel's audio_only flag in initLiveDate. Until channel data arrives it is
     * false, so onResume and onConfigurationChanged behave as for video.
     */
    private boolean isAudio = false;

    /**
     * Message codes for handler. Each one starts AudioService with the state string "play",
     * "playing" or "pause" and stores that string in play.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    private TelephoneBroadcastReceiver telReceiver;
    /**
     * Adapter that holds the highlighted program. Keeping it lets a selection in another day's
     * list clear the old highlight, so only one row is highlighted across all days.
     */
    private LiveDetailTypeThreeListAdapter oldAdapter;
    private LiveChannelBean mLiveChannelBean;
    private MediaStateBroadcastReceiver stateReceiver;
    private MyProgressBroadCastReceiver receiver;
    /**
     * Index of the selected day page and tab, starting at 0. setTagData sets it to today (num -
     * 2), and getView uses it to style the selected tab.
     */
    private int currentSelectIndex = 0;
    private boolean isLiked = false;
    /**
     * mRequestMap, mListMap and mAdapterMap are keyed by zone numbers set in setTagData.
     * mAdapterMap gets an entry only after that zone's programs have loaded, so a missing entry
     * tells updateData the zone still needs a request.
     */
    private SparseArray<LinearLayout> mRequestMap = new SparseArray<>();
    private SparseArray<XListView> mListMap = new SparseArray<>();
    private SparseArray<LiveDetailTypeThreeListAdapter> mAdapterMap = new SparseArray<>();
    private ColorStateList tabStateList;
    private int mainColor;
    private int oldPosition;
    /**
     * Deferred program loader: msg.what carries the zone to request. updateData posts to it so the
     * request runs after the page switch has settled.
     */
    @SuppressLint("HandlerLeak")
    private Handler mLoadDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            final int zone = msg.what;
            final XListView xlist = mListMap.get(zone);
            onLoadMore1(xlist, true, zone);
        }

    };
    /**
     * Share platforms available on the device, filled by getSharePlates; only the first three are
     * shown in the grid.
     */
    private ArrayList<IShare> sharePlatsList = null;
    private ArrayList<String> keys = null;
    /**
     * Maps each share key to its icon resource. The instance initializer also fills keys in the
     * same order, and the grid click handler searches keys for the first one whose icon matches.
     * Field initializers run in textual order, so keys = null is applied before this block assigns
     * it; moving keys below this field would wipe the list.
     */
    Map<String, Integer> map = new HashMap<String, Integer>() {
        {
            put(SharePlatform.SHARE_SINA, R.drawable.share_common_weibo);
            put(SharePlatform.SHARE_MESSAGE,
                    R.drawable.share_common_message);
            put(SharePlatform.SHARE_EMAIL, R.drawable.share_common_mail);
            put("more", R.drawable.live_more_share);
            put(SharePlatform.SHARE_QQ, R.drawable.share_common_qq);
            put(SharePlatform.SHARE_QQZONE,
                    R.drawable.share_common_qzone);
            put(SharePlatform.SHARE_WEIXINFRIEND,
                    R.drawable.share_common_weixin);
            put(SharePlatform.SHARE_WEIXINTIMELINE,
                    R.drawable.share_common_pyq);
            put(SharePlatform.SHARE_TENXUN,
                    R.drawable.share_common_tencent);
            keys = new ArrayList<>();
            keys.add(SharePlatform.SHARE_SINA);
            keys.add(SharePlatform.SHARE_MESSAGE);
            keys.add(SharePlatform.SHARE_EMAIL);
            keys.add("more");
            keys.add(SharePlatform.SHARE_QQ);
            keys.add(SharePlatform.SHARE_QQZONE);
            keys.add(SharePlatform.SHARE_WEIXINFRIEND);
            keys.add(SharePlatform.SHARE_WEIXINTIMELINE);
            keys.add(SharePlatform.SHARE_TENXUN);
        }
    };
    /**
     * Share data taken from the channel bean in initLiveDate.
     */
    private Map<String, String> sharemap;
    /**
     * Platform chosen by goToShare. The image-loading callback reads it when it fires, so each
     * share request resets it first.
     */
    private IShare iShare = null;

    private float textSize = 15;
    /**
     * Horizontal padding of each tab label, converted with Util.toDip.
     */
    private int tagPading = Util.toDip(12);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's root is cast to RelativeLayout, so the root of live_detail_typethree_layout
        // has to be one.
        mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.live_detail_typethree_layout, null);
        setContentView(mContentView, false);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(
                ConfigureUtils.template_map, "globalBackground", ""));
        EventUtil.getInstance().register(this);

        // Must run before init() and setListeners(), because both dereference the injected views.
        Injection.init(this, mContentView);
        // Channel id from the launching bundle. It keys every request, the favorites list and the
        // "live_play_id" check that tells whether this channel owns the audio service.
        id_2 = bundle.getString("id");
        // Accent colour from module config, used for comment titles, the selected tab text and
        // program list adapters.
        mainColor = ConfigureUtils.getMultiColor(module_data,
                "attrs/button_backgroundcolor", "");
        isOpenShare = ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0");
        initBaseViews();
        init();
        setListeners();
        getSharePlates();
        // tabs is created here before the delayed request, because setTagData clears it as soon as
        // the reply arrives.
        if (!dataIsInView) {
            tabs = new ArrayList<>();
            // Loads the channel 200 ms later on the main thread, after init() and the share grid
            // are set up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadChannelData();
                }
            }, 200);
        }
    }

    private void init() {
        // Swiping between day pages is turned off, so days change only through the tabs.
        live_detail_list_slidViewPager.setNoScroll(true);
        live_detail_footer4 = findViewById(R.id.live_detail_footer4);
        live_detail_footer4.setBackgroundColor(0xfff4f4f4);
        // Sets up the bottom footer and disables its favorite setting; goFaver is still reached
        // through this activity as the footer listener.
        detail_footer4_layout.isShow("0");
        detail_footer4_layout.setFaverEnable(false);
        detail_footer4_layout.setMixFooterLayoutListener(this);
        // The video layout shows the action bar and hides its own top share button, because
        // sharing here goes through the share grid and footer.
        live_detail_video_layout.showWithActionBar(actionBar);
        live_detail_video_layout.setTopShareBtnVisible(false);
        // With share off, the grid and the footer share button are hidden.
        if (!TextUtils.equals("1", isOpenShare)) {
            Util.setVisibility(live_detail_share_gv, View.GONE);
            detail_footer4_layout.setShareEnable(false);
        }
        tab_classify_tablayout = (TabLayout) mContentView.findViewById(R.id.tab_classify_tablayout);
        tab_classify_tablayout.setModule_data(module_data);
        tab_classify_tablayout.setPageSelectListener(this);
        // The tab layout builds each tab from this item layout through getView below, which it
        // reaches by the callback set on the next line.
        tab_classify_tablayout.setTagItemLayout(R.layout.live_detail_typethree_tab_item);
        tab_classify_tablayout.setInitTagCallback(this);
        live_detail_comment_tv.setTextColor(mainColor);
        live_detail_comment_tv_stop.setTextColor(mainColor);
        // Comment preview adapter. It stays empty until getCommmentFromNet appends results.
        commentAdapter = new CommentAdapter(mContext);
        live_detail_comment_list.setAdapter(commentAdapter);
        // The favorite state comes from LiveUtil's stored program id list and is shown on the
        // footer icon; goFaver later flips both.
        List<String> programs = LiveUtil.getAllPrograms();
        if (programs.contains(id_2)) {
            isLiked = true;
            ThemeUtil.setImageResource(mContext, detail_footer4_layout.getFaver(), R.drawable.mix_footer_faver_active);
        } else {
            isLiked = false;
            ThemeUtil.setImageResource(mContext, detail_footer4_layout.getFaver(), R.drawable.mix_footer_faver);
        }
    }

    private void setListeners() {
        live_detail_bottom_scrollview.setScrollViewListener(this);
        // Page changes go to updateData, so the tab highlight and the day's list stay tied to the
        // page. onPageScrolled moves the tab indicator by the scroll fraction.
        live_detail_list_slidViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {

                updateData(position);
            }

            public void onPageScrolled(int position, float arg1, int arg2) {
                tab_classify_tablayout.move(position, arg1);
            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // In audio mode the audio screen's back button behaves like the action bar back.
        live_detail_audio_back_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                back();
            }
        });

        // Toggles playback from the play string. "play" and "playing" both mean sound is running,
        // so the press pauses it. "pause" resumes it. Any other value, such as "" before anything
        // played or "stop", shows a toast asking the user to pick a program.
        footer_left_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("play".equals(play) || "playing".equals(play)) {
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else if ("pause".equals(play)) {
                    handler.sendEmptyMessage(STATE_PLAYING);
                } else {
                    showToast("请选择要播放的节目", 100);
                }
            }
        });
        footer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // On release the thumb's progress is sent to the audio service as a package-scoped
                // ".seekBar" broadcast. The progress receiver sets the bar in percent, so the
                // value sent is a percent.
                footer_seekbar.setProgress(seekBar.getProgress());
                Intent intent = new Intent(getPackageName() + ".seekBar");
                intent.putExtra("seekBarPosition", seekBar.getProgress());
                sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                mCanL2R = false;
            }
        });
        // The comment count labels, both inline and pinned, open the full comment list.
        live_detail_comment_count_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goCommentList();
            }
        });
        live_detail_comment_count_tv_stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goCommentList();
            }
        });

    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Title is cleared so the action bar shows no text over the player.
        actionBar.setTitle("");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receivers are registered in the first onStart and released in onDestroy.
        if (receiver != null) {
            return;
        }
        receiver = new MyProgressBroadCastReceiver();
        IntentFilter filter = new IntentFilter(getPackageName() + ".progress");
        registerReceiver(receiver, filter);

        telReceiver = new TelephoneBroadcastReceiver();
        IntentFilter filter1 = new IntentFilter(getPackageName() + ".telephone");
        registerReceiver(telReceiver, filter1);

        stateReceiver = new MediaStateBroadcastReceiver();
        IntentFilter f = new IntentFilter(getPackageName() + ".media.state");
        registerReceiver(stateReceiver, f);

    }

    /**
     * In audio mode the play state, zone and position are reloaded from preferences, because the
     * service may have changed them while the screen was hidden. The button shows pause for "play"
     * and "playing" and play otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isAudio) {
            play = mSharedPreferenceService.get("audio_play_state", "");
            day = mSharedPreferenceService.get("live_play_zone", 0);
            nowPosition = mSharedPreferenceService.get("live_play_position",
                    -1);
            if ("play".equals(play) || "playing".equals(play)) {
                ThemeUtil.setImageResource(mContext, footer_left_btn, R.drawable.player_icon_pause_2x);
            } else if ("pause".equals(play)) {
                ThemeUtil.setImageResource(mContext, footer_left_btn, R.drawable.player_icon_play_2x);
            } else {
                ThemeUtil.setImageResource(mContext, footer_left_btn, R.drawable.player_icon_play_2x);
            }
        }
        // The video layout receives every resume, pause and stop, including on audio channels.
        live_detail_video_layout.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        live_detail_video_layout.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        live_detail_video_layout.onPause();
    }

    @Override
    protected void onDestroy() {
        // Receivers are registered only once in onStart, so each one is released here only if it
        // was created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (telReceiver != null) {
            unregisterReceiver(telReceiver);
        }
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
        // When audio keeps playing in the service without Wi-Fi, a tip is shown as the screen
        // closes.
        if (!Util.isWifiActive(mContext) && AudioService.playing) {
            showToast(mContext.getString(R.string.audio_playing_tip), 100);
        }

        live_detail_video_layout.onDestroy();
        // The event bus registration from onCreate is released before super.onDestroy().
        EventUtil.getInstance().unregister(this);

        super.onDestroy();
    }

    /**
     * Requests the channel detail by id and hands the reply to initLiveDate. Null is passed for
     * the error listener, so a failed request leaves the screen unfilled.
     */
    private void loadChannelData() {
        String url = ConfigureUtils.getUrl(api_data, "channel_detail")
                + "&channel_id=" + id_2;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                initLiveDate(response);
            }

        }, null);
    }

    /**
     * Loads the comment preview. A valid reply with at least one comment appends it to the adapter
     * and shows the comment block. An invalid or empty reply, or any exception while parsing,
     * hides the block and its divider. It reads mLiveChannelBean and so must run after
     * initLiveDate.
     */
    private void getCommmentFromNet() {
        Map<String, String> map = new HashMap<>();
        // The content id parameters are sent only when the channel has an id; the module and app
        // ids are always "live".
        if (!TextUtils.isEmpty(mLiveChannelBean.getId())) {
            map.put("contentid", mLiveChannelBean.getId());
            map.put("content_id", mLiveChannelBean.getId());
        }
        map.put("mod_uniqueid", "live");
        map.put("app_uniqueid", "live");
        // hot_comment=2 is sent as-is to the comment endpoint.
        map.put("hot_comment", "2");

        String url = ConfigureUtils.getUrl(
                ConfigureUtils.api_map, "comment/comment_url", map);
        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        try {
                            if (!ValidateHelper.isHogeValidData(mActivity, response, false)) {
                                Util.setVisibility(live_detail_comment_layout, View.GONE);
                                Util.setVisibility(live_detail_comment_divider, View.GONE);
                            } else {
                                ArrayList<?> listItems = JsonUtil.getCommentBeanList(response);
                                if (listItems != null && listItems.size() > 0) {
                                    commentAdapter.appendData(listItems);
                                    Util.setVisibility(live_detail_comment_layout, View.VISIBLE);
                                    Util.setVisibility(live_detail_comment_divider, View.VISIBLE);
                                } else {
                                    Util.setVisibility(live_detail_comment_layout, View.GONE);
                                    Util.setVisibility(live_detail_comment_divider, View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            Util.setVisibility(live_detail_comment_layout, View.GONE);
                            Util.setVisibility(live_detail_comment_divider, View.GONE);
                            e.printStackTrace();
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        ValidateHelper.showFailureError(mActivity, error);
                    }
                });
    }

    /**
     * Sends a vote for one comment, built from the comment's own app, module, content, id and cmid
     * values. The view and position arguments are not read.
     */
    private void goZanAction(final ImageView view, final int position, final CommentBean bean) {
        String url = ConfigureUtils.getUrl(
                ConfigureUtils.api_map, "comment/comment_vote_url")
                + "&app_uniqueid="
                + bean.getApp_uniqueid()
                + "&mod_uniqueid="
                + bean.getMod_uniqueid()
                + "&content_id="
                + bean.getContentID()
                + "&id="
                + bean.getId()
                + "&cmid=" + bean.getCmid();

        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isHogeValidData(mActivity, response, false)) {
                            try {
                                // The reply is a JSON array whose first object carries status and
                                // text.
                                JSONObject obj = (JSONObject) new JSONArray(response).get(0);
                                String status = JsonUtil.parseJsonBykey(obj, "status");
                                String text = JsonUtil.parseJsonBykey(obj, "text");
                                // Status "1" records the vote locally and adds one to the count,
                                // so "4" becomes "5" and the list redraws. Status "-2" shows the
                                // server's text as a toast. Other statuses and request errors
                                // change nothing.
                                if (TextUtils.equals(status, "1")) {
                                    // This local record is what CommentAdapter.getView reads to
                                    // show the filled vote icon.
                                    LiveUtil.saveSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
                                    bean.setUseful((Integer.parseInt(bean.getUseful()) + 1) + "");
                                    commentAdapter.notifyDataSetChanged();
                                } else if (TextUtils.equals(status, "-2")) {
                                    CustomToast.showToast(mContext, text, 100);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {

                    }
                });


    }

    /**
     * Fetches the comment total with "&a=count". On success the number goes to the footer badge
     * and to both count labels; any exception, including a missing total, is ignored and the old
     * count stays. It is also rerun after the user posts a comment.
     */
    private void loadCommentList() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(mLiveChannelBean.getId())) {
            map.put("contentid", mLiveChannelBean.getId());
            map.put("content_id", mLiveChannelBean.getId());
        }
        map.put("mod_uniqueid", "live");
        map.put("app_uniqueid", "live");
        String url = ConfigureUtils.getUrl(
                ConfigureUtils.api_map, "comment/comment_url", map) + "&a=count";
        mDataRequestUtil.request(url,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        try {
                            String text = ValidateHelper
                                    .getHogeValidData(mActivity, response);
                            if (TextUtils.equals("success", text)) {
                                String total = JsonUtil.parseJsonBykey(new JSONObject(response), "total");
                                detail_footer4_layout.setCommentNum(ConvertUtils.toInt("" + total));
                                live_detail_comment_count_tv.setText(total
                                        + "条评论");
                                live_detail_comment_count_tv_stop.setText(total
                                        + "条评论");
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                    }
                });
    }

    /**
     * Keeps one highlighted program across all day lists. It clears the previous adapter's
     * highlight by setting -1, highlights the new row, and remembers the adapter and row for
     * updateData.
     */
    private void setAdapterPoition(LiveDetailTypeThreeListAdapter adapter, int zone, int position) {
        if (oldAdapter != null) {
            oldAdapter.setSelectedItem(-1);
        }
        adapter.setSelectedItem(position);
        oldAdapter = adapter;
        oldPosition = position;
    }

    /**
     * Renders one zone's program list. It replaces any earlier adapter for the zone with a new
     * one, disables pull-to-refresh, stores the item list in the list's tag for the click handler,
     * and sizes the list to its rows so it fits in the outer scroll view.
     */
    private void setProgramData(final String url, String response, final int zone) {
        final XListView mListView = mListMap.get(zone);
        LinearLayout requestLayout = mRequestMap.get(zone);
        try {
            ArrayList<LiveProgramBean> items = LiveJsonParse
                    .parseJsonData(response);
            // For an empty or unparseable reply the loading view stays and no adapter is stored,
            // so the zone is requested again the next time it is selected.
            if (items != null && items.size() > 0) {
                LiveDetailTypeThreeListAdapter adapter = new LiveDetailTypeThreeListAdapter(
                        mContext, sign, module_data, getLayoutInflater(), mainColor);
                mAdapterMap.put(zone, adapter);
                mListView.setAdapter(adapter);
                mListView.setPullLoadEnable(false);
                mListView.setPullRefreshEnable(false);
                adapter.clearData();
                adapter.appendData(items);
                mListView.setTag(items);
                LiveUtil.setListViewHeightBasedOnChildren(mListView, live_detail_list_slidViewPager);
                Util.setVisibility(requestLayout, View.GONE);
                // The program at the selected tab index is fetched here. Any exception from this
                // block goes to the catch below, and the click listener is still attached.
                LiveProgramBean bean1 = items.get(currentSelectIndex);

                if (isAudio) {
                    // On the first audio load, the live position computed by LiveJsonParse is
                    // stored as the play position, with the current day as the zone.
                    if (isFirst) {
                        nowPosition = LiveJsonParse.nowPosition;
                        isFirst = false;
                        mSharedPreferenceService.put("live_play_position", nowPosition);
                        mSharedPreferenceService.put("live_play_zone", day);
                    }

                    // A playing row is highlighted and scrolled to only in the zone that holds the
                    // playing program, and only when this channel is the one last started in the
                    // audio service. The "now playing" label is also refreshed and saved.
                    if (zone == day && id_2.equals(mSharedPreferenceService.get("live_play_id", ""))) {
                        setAdapterPoition(adapter, zone, LiveJsonParse.nowPosition);
                        mListView.setSelection(nowPosition);
                        live_detail_audio_program_name.setText("正在播放："
                                + items.get(nowPosition).getTheme());
                        program_name = items.get(nowPosition).getTheme();
                        mSharedPreferenceService.put("live_play_program", live_detail_audio_program_name.getText().toString());
                    }

                } else {
                    // For video, only the first load of today's list (zone 0) highlights and
                    // scrolls to the live program.
                    if (zone == 0 && isFirst) {
                        program_name = items.get(LiveJsonParse.nowPosition).getTheme();
                        setAdapterPoition(adapter, zone, LiveJsonParse.nowPosition);
                        mListView.setSelection(LiveJsonParse.nowPosition);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are subtracted so the position indexes the item list; taps on
                // headers give negative values and are ignored.
                position = position - mListView.getHeaderViewsCount();
                if (position >= 0) {
                    setAdapterPoition(mAdapterMap.get(zone), zone, position);
                    ArrayList<LiveProgramBean> items = (ArrayList<LiveProgramBean>) mListView.getTag();
                    if (items != null) {
                        LiveProgramBean bean = items.get(position);
                        if (bean != null) {
                            String time = bean.getDates() + " " + bean.getStart_time();
                            // programs that have not started yet cannot be played
                            if (!"0".equals(bean.getDisplay())) {
                                if (!DataConvertUtil.compareTime(DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm"),
                                        DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
                                    // In audio mode the tapped program's label, zone and position
                                    // are saved to preferences so onResume and later list loads
                                    // can restore the highlight, and then its stream is played
                                    // through the handler. In video mode the player gets the URL
                                    // for the current rate from getCurrentRateUrl.
                                    if (isAudio) {

                                        String url = bean.getM3u8();

                                        live_detail_audio_program_name.setText("正在播放："
                                                + bean.getTheme());
                                        program_name = bean.getTheme() + "";
                                        mSharedPreferenceService.put("live_play_program", live_detail_audio_program_name.getText().toString());
                                        day = zone;
                                        nowPosition = position;
                                        mSharedPreferenceService.put("live_play_position", nowPosition);
                                        mSharedPreferenceService.put("live_play_zone", day);
                                        loadAudioHandler(url);

                                    } else {
                                        program_name = bean.getTheme();
                                        isFirst = false;
                                        loadVideoUrl(live_detail_video_layout.getCurrentRateUrl(bean.getChannel_stream(), bean.getM3u8()));
                                    }
                                }
                            }
                        }
                    }

                }

            }
        });

    }

    /**
     * Handles the channel reply. It takes the first channel, copies its fields, and builds the day
     * tabs first so the lists exist before any program request. It then sets up the audio or video
     * UI and, 300 ms later, loads the comment count and preview.
     */
    private void initLiveDate(String response) {

        mLiveChannelBean = LiveJsonParse.getChannelData(response).get(0);
        save_time = mLiveChannelBean.getSave_time();
        channel_name = mLiveChannelBean.getName();
        m3u8 = mLiveChannelBean.getM3u8();
        // The audio_only flag decides the whole layout: audio channels get the portrait audio
        // footer, the others get the video player.
        isAudio = ConvertUtils.toBoolean(mLiveChannelBean.getAudio_only());
        content_url = mLiveChannelBean.getContent_url();
        brief = mLiveChannelBean.getBrief();
        sharemap = mLiveChannelBean.getShareMap();
        setTagData(save_time);
        if (isAudio) {
            // Audio channels are locked to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showAudioLayout();
            // If the service last played a different channel, or none, this channel's stream
            // starts and the audio zone resets to today. If it already plays this channel, only
            // its saved state is mirrored on the button.
            if (!id_2.equals(mSharedPreferenceService.get("live_play_id", ""))) {
                isFirst = true;
                loadAudioHandler(m3u8);
                day = 0;
            } else {
                String state = mSharedPreferenceService.get("audio_play_state", "");
                if (TextUtils.equals("play", state) || TextUtils.equals("playing", state)) {
                    ThemeUtil.setImageResource(mContext, footer_left_btn, R.drawable.player_icon_pause_2x);
                } else {
                    ThemeUtil.setImageResource(mContext, footer_left_btn, R.drawable.player_icon_play_2x);
                }
                play = state;
            }

        } else {
            showVideoLayout();
            // The video URL is resolved for the current rate before it is set. The layout then
            // gets the channel's aspect ratio, the screen width, the logo and autorotate, and this
            // activity as its listener.
            m3u8 = live_detail_video_layout.getCurrentRateUrl(mLiveChannelBean.getChannel_stream(), m3u8);
            live_detail_video_layout.setVideoUrl(m3u8);
            logo = mLiveChannelBean.getLogo();
            ratioWidth = mLiveChannelBean.getRatioWidth();
            ratioHeight = mLiveChannelBean.getRatioHeight();
            live_detail_video_layout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                    .displayLogo(logo)
                    .setOnVideoLayoutListener(this)
                    .setAutoRoate(true)
                    .setUploadData(true, id_2, channel_name, "", "")
                    .onOrientationPortrait();
            // The channel's ad data is marked as live before it is handed to the player with the
            // stream URL; a missing ad bean is passed on as null.
            AdBaseBean adbasebeab = mLiveChannelBean.getAdbean();
            if (adbasebeab != null) {
                adbasebeab.setLive(true);
            }
            live_detail_video_layout.initAdData(adbasebeab, m3u8);
        }
        // The comment requests wait 300 ms; by then mLiveChannelBean, which they both read, has
        // been set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCommentList();
                getCommmentFromNet();
            }
        }, 300);
    }

    /**
     * Builds the day tabs and one list page per tab, registers each list under its zone, and after
     * the last tab sets the pager adapter and selects today.
     */
    private void setTagData(String save_time) {
        tabs.clear();
        if (views == null) {
            views = new ArrayList<>();
        } else {
            views.clear();
        }
        TabData tab = null;
        // Tab count is save_time (in hours) divided by 24, but at least 3. For example "120" gives
        // 5 tabs, "48" gives 2 and is raised to 3, and an empty value gives 3.
        if (TextUtils.isEmpty(save_time)) {
            num = 3;
        } else {
            num = Integer.parseInt(save_time) / 24;
            if (num < 3) {
                num = 3;
            }
        }
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // The window start, as a weekday index: it is chosen so the last three tabs land on
        // yesterday, today and tomorrow. Example: today Wednesday (dayOfWeek 3) and num 5 gives
        // begin ((3+2-5)%7+7)%7 = 0, so tabs run Sunday, Monday, yesterday, today, tomorrow.
        begin = ((dayOfWeek + 2 - num) % 7 + 7) % 7;

        Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/columnHeight", "35")));
        // With num 3, begin equals the index of yesterday and the three passes give only
        // yesterday, today and tomorrow. Larger num adds weekday-named tabs in front.
        for (int i = begin; i < num + begin; i++) {
            if (i == begin + num - 3) {
                tab = new TabData("昨天", "昨天");
            } else if (i == begin + num - 2) {
                tab = new TabData("今天", "今天");
            } else if (i == begin + num - 1) {
                tab = new TabData("明天", "明天");
            } else {
                tab = new TabData(week[i % 7], week[i % 7]);
            }
            tabs.add(tab);
            View list_view = mLayoutInflater.inflate(R.layout.live_detail_typethree_list_layout, null);
            XListView listView = (XListView) list_view.findViewById(R.id.noscroll_list);
            // Each day list starts with pull-to-refresh and load-more off and a loading view sized
            // to the screen height until its programs arrive.
            listView.init(Util.toDip(0), Util.toDip(0));
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);

            LinearLayout requestLayout = (LinearLayout) list_view.findViewById(R.id.request_layout);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) requestLayout.getLayoutParams();
            rlp.height = Variable.HEIGHT;
            requestLayout.setLayoutParams(rlp);
            ConfigureUtils.getLoadingGifView(mContext, requestLayout);
            // views starts empty and i starts at begin, which is at least 0; views grows by one on
            // each pass, so this test holds on every pass.
            if (i >= views.size()) {
                views.add(list_view);
                // keyed by zone: 0 is today, 1 is tomorrow, negative values are past days
                mListMap.put(i - begin - num + 2, listView);
                mRequestMap.put(i - begin - num + 2, requestLayout);
            }

            // Only after the last tab is built are the tags and pages handed over. Today's index
            // (num - 2) is selected 100 ms later on both the pager and the tab layout.
            if (i == num + begin - 1) {
                tab_classify_tablayout.setTags(tabs);
                tab_classify_tablayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
                currentSelectIndex = num - 2;
                live_detail_list_slidViewPager.setAdapter(new MyPagerAdapter(views));
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        live_detail_list_slidViewPager
                                .setCurrentItem(currentSelectIndex);
                        tab_classify_tablayout
                                .setCurrentIndex(currentSelectIndex);
                        tab_classify_tablayout.updatePosition(currentSelectIndex, false);
                    }
                }, 100);
            }
        }
    }

    /**
     * Shows the day at a page index. The zone is 2 - num + position, the reverse of the formula in
     * setTagData; for example num 5 and position 3 give zone 0, today. A zone with no adapter yet
     * is requested 500 ms later; a loaded zone only has its list height remeasured, because all
     * pages share the pager's height.
     */
    private void updateData(int position) {
        currentSelectIndex = position;
        int currentZone = 2 - num + position;
        // currentSelectIndex is set first, because getView styles tabs by comparing against it
        // when the tab layout redraws.
        tab_classify_tablayout.updateTagsView(currentSelectIndex);
        live_detail_list_slidViewPager.setCurrentItem(position);
        if (mAdapterMap.get(currentZone) == null) {
            mLoadDataHandler.sendEmptyMessageDelayed(currentZone, 500);
            if (oldAdapter != null && oldAdapter == mAdapterMap.get(currentZone) && mListMap.get(currentZone) != null) {
                mListMap.get(currentZone).setSelection(oldPosition);
            }
        } else {
            LiveUtil.setListViewHeightBasedOnChildren(
                    mListMap.get(currentZone), live_detail_list_slidViewPager);
        }
    }

    /**
     * Video layout callback; the URL chosen for the new rate is passed straight to the player.
     */
    @Override
    public void loadVideoUrl(String url) {
        live_detail_video_layout.setVideoUrl(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation only changes the layout for video channels. Landscape hides everything but the
        // player and turns off system bar tinting; portrait restores the scroll area, header,
        // pinned comment bar and footer.
        if (!isAudio) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                live_detail_video_layout.onOrientationLandscape();
                live_detail_bottom_scrollview.setVisibility(View.GONE);
                live_detail_bottom_scrollview.setVisibility(View.GONE);
                live_detail_comment_layout_stop.setVisibility(View.GONE);
                live_detail_header.setVisibility(View.GONE);
                live_detail_comment_divider_stop.setVisibility(View.GONE);
                live_detail_footer4.setVisibility(View.GONE);
                Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                live_detail_video_layout.onOrientationPortrait();
                live_detail_bottom_scrollview.setVisibility(View.VISIBLE);
                live_detail_comment_layout_stop.setVisibility(View.VISIBLE);
                live_detail_header.setVisibility(View.VISIBLE);
                live_detail_comment_divider_stop.setVisibility(View.VISIBLE);
                live_detail_footer4.setVisibility(View.VISIBLE);
                Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
            }
        }
    }

    /**
     * In landscape, back first returns the screen to portrait; it leaves the screen only from
     * portrait.
     */
    @Override
    public void back() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    /**
     * Last known audio state as a string: "" before anything played, "play", "playing", "pause",
     * or whatever state the media broadcast last sent, such as "stop".
     */
    private String play = "";

    /**
     * Row of the playing program within its day list; -1 until a position is known.
     */
    private int nowPosition = -1;

    /**
     * Drives AudioService. STATE_PLAY records this channel as "live_play_id", which initLiveDate
     * and setProgramData compare against. It puts the service in live mode and starts it with the
     * stream URL and a link back to this detail screen. STATE_PLAYING and STATE_PAUSE only send
     * the state. Every case updates the button icon and play.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_PLAY:
                    mSharedPreferenceService.put("live_play_id", id_2);
                    AudioService.MODE = "live";
                    Intent intent = new Intent(LiveDetailTypeThreeActivity.this, AudioService.class);
                    intent.putExtra("state", "play");
                    // msg.obj carries the stream URL set by loadAudioHandler.
                    intent.putExtra("url", msg.obj + "");
                    Map<String, String> args = new HashMap<>();
                    args.put("id", id_2);
                    intent.putExtra("outLink", Go2Util.join(sign, "LiveDetail", args));

                    startService(intent);
                    ThemeUtil.setImageResource(mContext, footer_left_btn, R.drawable.player_icon_pause_2x);
                    play = "play";
                    break;
                case STATE_PLAYING:
                    intent = new Intent(LiveDetailTypeThreeActivity.this,
                            AudioService.class);
                    intent.putExtra("state", "playing");
                    startService(intent);
                    ThemeUtil.setImageResource(mContext, footer_left_btn, R.drawable.player_icon_pause_2x);
                    play = "playing";
                    break;
                case STATE_PAUSE:
                    intent = new Intent(LiveDetailTypeThreeActivity.this,
                            AudioService.class);
                    intent.putExtra("state", "pause");
                    startService(intent);
                    ThemeUtil.setImageResource(mContext, footer_left_btn, R.drawable.player_icon_play_2x);
                    play = "pause";
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Full screen is only a landscape request for video channels; onConfigurationChanged then
     * rearranges the views.
     */
    @Override
    public void fullScreen() {
        if (!isAudio) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void next() {

    }

    /**
     * Opens the comment composer behind a login check, with the channel id as both cid and
     * content_id. A successful post comes back as a "comment_action_comment" event, which reloads
     * the count.
     */
    @Override
    public void comment() {

        Bundle bundle = new Bundle();
        bundle.putString("cid", id_2);
        bundle.putString("content_id", id_2);
        bundle.putString("content_title", channel_name);
        bundle.putString("mod_uniqueid", "live");
        bundle.putString("app_uniqueid", "live");
        LoginUtil.goLoginComment(mContext, sign, bundle);
    }

    @Override
    public void download() {

    }

    private void goShare() {
        goShare("");
    }

    /**
     * Opens the general share screen only when share is enabled and channel data has loaded;
     * before that the call does nothing.
     */
    private void goShare(String full_screen) {
        if (TextUtils.equals("1", isOpenShare) && mLiveChannelBean != null) {
            Go2Util.goShareActivity(mContext, sign,
                    getShareBundle(mLiveChannelBean, id_2, ""), null);
        }
    }


    /**
     * The grid shows the first three platforms plus a null at index 3 that stands for "more". With
     * fewer than three platforms all of them are shown and no "more" item exists, so position 3
     * never comes up.
     */
    private void getSharePlates() {
        sharePlatsList = ShareUtils.getSharePlats((Activity) mContext);
        ArrayList<IShare> shareThreePlatsList = new ArrayList<IShare>();
        if (sharePlatsList.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                shareThreePlatsList.add(sharePlatsList.get(i));
            }
            // placeholder for the "more" item
            shareThreePlatsList.add(3,null);
        } else {
            shareThreePlatsList.addAll(sharePlatsList);
        }
        // Platform icons are drawn at 40 dp square.
        final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(Util.dip2px(40), Util.dip2px(40));
        live_detail_share_gv.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.live_detail_typethree_share_item, null);
                }
                ImageView img = (ImageView) convertView
                        .findViewById(R.id.item_img);
                TextView name = (TextView) convertView
                        .findViewById(R.id.item_name);
                // Position 3 is always the "more" cell, so the null placeholder is never
                // dereferenced.
                if (position == 3) {
                    ThemeUtil.setImageResource(mContext, img, R.drawable.live_more_share);
                    name.setText("更多");
                } else {
                    IShare share = shareThreePlatsList.get(position);
                    img.setLayoutParams(params2);
                    img.setImageResource(share.getIcon(map));
                    name.setText(share.getName());
                }
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return shareThreePlatsList.size();
            }
        });
        live_detail_share_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 3) {
                    goShare();
                } else {
                    // The key is the one whose icon matches the IShare shown at that position.
                    int icon = shareThreePlatsList.get(position).getIcon(map);
                    for (String key : keys) {
                        // map.get can return null for a key with no icon; comparing from the boxed
                        // icon's side handles that without unboxing.
                        if (Integer.valueOf(icon).equals(map.get(key))) {
                            goToShare(key);
                            break;
                        }
                    }
                }
            }
        });

    }

    /**
     * This is also exposed as a JavaScript bridge method, so it may be called off the UI thread;
     * the work is therefore posted with runOnUiThread. It does nothing before channel data has
     * loaded.
     */
    @JavascriptInterface
    public void goToShare(final String plat_name) {
        if (mLiveChannelBean == null) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // "more" opens the general share screen when a share bundle can be built, which
                // needs a channel name.
                if (TextUtils.equals(plat_name, "more")) {
                    Bundle bundle = getShareBundle(mLiveChannelBean,
                            id_2, "");
                    if (bundle != null) {
                        Go2Util.goShareActivity(mContext, sign, bundle, null);
                    }
                } else {
                    iShare = null;
                    // Only these five platform names map to a share target; any other name leaves
                    // iShare null, and nothing is shared.
                    if (TextUtils.equals("weiXinFriend", plat_name)) {
                        iShare = new WeiXin(mActivity, false);
                    } else if (TextUtils.equals("weiXinTimeline", plat_name)) {
                        iShare = new WeiXinMoments(mActivity, false);
                    } else if (TextUtils.equals("sina", plat_name)) {
                        iShare = new SinaWeibo(mActivity);
                    } else if (TextUtils.equals("qq", plat_name)) {
                        iShare = new QQ(mActivity);
                    } else if (TextUtils.equals("qzone", plat_name)) {
                        iShare = new QQZone(mActivity);
                    }
                    if (iShare != null && mLiveChannelBean != null) {

                        // The logo is requested at 640 by 480 dp. When an image URL comes back,
                        // the bitmap is loaded first and attached to the share bundle as PNG bytes
                        // under "bitmap"; otherwise the share starts at once without it.
                        String img_url = Util.getImageUrlByWidthHeight(
                                mLiveChannelBean.getLogo(), Util.toDip(640), Util.toDip(480));
                        if (!TextUtils.isEmpty(img_url)) {
                            ShareUtils.displayImg(LiveDetailTypeThreeActivity.this,
                                    img_url, new ShareUtils.IDisplayImgListener() {

                                        @Override
                                        public void displayListener(Bitmap loadedImage) {
                                            Bundle b = getShareBundle(mLiveChannelBean,
                                                    id_2, "");
                                            // If the image fails to load, or the channel has no
                                            // name and b is null, the share goes on without it.
                                            if (loadedImage != null && b != null) {
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                                byte[] bitmapByte = baos.toByteArray();
                                                b.putByteArray("bitmap", bitmapByte);
                                            }
                                            ShareUtils.startShare(mActivity, sign, iShare, b, null, false);
                                        }
                                    });
                        } else {
                            ShareUtils.startShare(mActivity, sign,
                                    iShare, getShareBundle(mLiveChannelBean, id_2, ""), null, false);
                        }
                    }
                }
            }

        });
    }

    /**
     * Returns null when the bean is null or has no name. The share link gets the live detail
     * outlink appended, with "?" added only when the URL has no query yet; when it has one, the
     * parameter is appended after "&".
     */
    public Bundle getShareBundle(LiveChannelBean bean, String id, String hgOutlink) {
        Bundle bundle = null;
        if (bean != null && !TextUtils.isEmpty(bean.getName())) {
            String outlink = bean.getContent_url();
            if (!TextUtils.isEmpty(outlink)) {
                // For example, a content_url of "page?x=1" with id "7" becomes
                // "page?x=1&_hgOutLink=live/livedetail&channel_id=7"; an empty content_url is left
                // empty.
                if (outlink.contains("?")) {
                    outlink += "&_hgOutLink=live/livedetail&channel_id=" + id;
                } else {
                    outlink += "?_hgOutLink=live/livedetail&channel_id=" + id;
                }
            }

            String pic_url = bean.getLogo();
            bundle = new Bundle();
            bundle.putString("content", ShareUtils.getShareContent(bean.getBrief()));
            bundle.putString("content_url", outlink);
            bundle.putString("title", bean.getName());
            bundle.putString("pic_url",
                    Util.getImageUrlByWidthHeight(pic_url, Util.toDip(640), Util.toDip(480)));
        }

        return bundle;
    }


    /**
     * Requests one zone's programs for this channel. A valid reply is saved in the database under
     * its URL and rendered. An invalid reply or a request error renders the saved copy when one
     * exists; otherwise nothing changes and the loading view stays.
     */
    public void onLoadMore1(final XListView xListLayout, boolean isRefresh, final int currentZone) {
        String url = ConfigureUtils.getUrl(api_data, "program")
                + "&channel_id=" + id_2 +"&zone=" + currentZone;
        mDataRequestUtil
                .request(
                        url,
                        new DataRequestUtil.SuccessResponseListener() {

                            @Override
                            public void successResponse(String response) {
                                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                                    DBListBean bean = Util.find(fdb, DBListBean.class, url);
                                    if (bean != null) {
                                        setProgramData(url, bean.getData(), currentZone);
                                    }
                                } else {
                                    Util.save(fdb, DBListBean.class, response, url);
                                    setProgramData(url, response, currentZone);
                                }
                            }
                        }, new DataRequestUtil.ErrorResponseListener() {

                            @Override
                            public void errorResponse(String error) {
                                DBListBean bean = Util.find(fdb, DBListBean.class, url);
                                if (bean != null) {
                                    setProgramData(url, bean.getData(), currentZone);
                                }
                            }
                        });
    }

    @Override
    public void onPageSelect(int select_pos) {
        // Tab taps take the same path as page changes.
        this.updateData(select_pos);
    }

    /**
     * Video layout callback: the captured pictures are passed to the picture edit screen.
     */
    @Override
    public void newShare(ArrayList<String> pics) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("pictures", pics);
        Go2Util.startDetailActivity(mContext, sign, "PictureEdit",
                null, bundle);
    }

    @Override
    public void downloadPic() {

    }

    @Override
    public String sendDanmu() {
        return "";
    }

    /**
     * Builds each tab for the tab layout. The tab at currentSelectIndex gets a white background,
     * accent-colored text and a hidden divider; the others get a grey background and grey text.
     */
    @Override
    public View getView(int position, TabData bean) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.live_detail_typethree_tab_item, null);
        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.live_tab_custom_rl);
        TextView textView = (TextView) v.findViewById(R.id.live_tab_custom_name);
        View divider = v.findViewById(R.id.live_tab_custom_line);
        textView.setText(bean.getTitle());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setPadding(tagPading, Util.toDip(2), tagPading, Util.toDip(2));
        if (position == currentSelectIndex) {
            rl.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setTextColor(mainColor);
            divider.setVisibility(View.INVISIBLE);
        } else {
            rl.setBackgroundColor(Color.parseColor("#f0f0f0"));
            textView.setTextColor(Color.parseColor("#979797"));
            divider.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first screen-capture grant is kept in Variable for later use and noted in
        // preferences. Later grants are ignored while one is already stored.
        if (requestCode == Variable.REQUEST_MEDIA_PROJECTION && resultCode == Activity.RESULT_OK) {
            if (Variable.CAPTUREINTENT == null) {
                Variable.CAPTUREINTENT = data;
                Variable.CAPTURERESULT = resultCode;
                mSharedPreferenceService.put("screenpermission", true);
            }

        }
    }

    /**
     * With no connection a toast is shown and nothing is played; an empty URL is ignored; any
     * other URL is played through handler's STATE_PLAY.
     */
    private void loadAudioHandler(String url) {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            if (!TextUtils.isEmpty(url)) {
                Message msg = new Message();
                msg.what = STATE_PLAY;
                msg.obj = url;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Shows the video player and hides the audio footer and the base loading view. showAudioLayout
     * below does the reverse for the player and the footer.
     */
    private void showVideoLayout() {
        if (live_detail_video_layout != null && live_detail_video_layout.getVisibility() == View.GONE) {
            live_detail_video_layout.setVisibility(View.VISIBLE);
        }
        if (live_detail_audio_layout != null && live_detail_audio_layout.getVisibility() == View.VISIBLE) {
            live_detail_audio_layout.setVisibility(View.GONE);
        }
        if (mRequestLayout.getVisibility() == View.VISIBLE) {
            mRequestLayout.setVisibility(View.GONE);
        }
    }

    private void showAudioLayout() {
        if (live_detail_video_layout != null && live_detail_video_layout.getVisibility() == View.VISIBLE) {
            live_detail_video_layout.setVisibility(View.GONE);
        }
        if (live_detail_audio_layout != null && live_detail_audio_layout.getVisibility() == View.GONE) {
            live_detail_audio_layout.setVisibility(View.VISIBLE);
        }
        if (mRequestLayout.getVisibility() == View.VISIBLE) {
            mRequestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Once the share grid's top has scrolled up to 320 dp from the screen top, the header is
     * hidden. Once the comment block reaches the same line and has comments, the pinned comment
     * header is shown. 320 dp is converted to pixels, so on a density of 2 the line is at 640 px.
     */
    @Override
    public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
        if (!TextUtils.equals("1", isOpenShare)) {
            Util.setVisibility(live_detail_share_gv, View.GONE);
        } else {
            int[] location = new int[2];
            live_detail_share_gv.getLocationOnScreen(location);
            if (location[1] <= Util.dip2px(320)) {
                Util.setVisibility(live_detail_header, View.GONE);
            } else {
                Util.setVisibility(live_detail_header, View.VISIBLE);
            }
        }
        int[] location1 = new int[2];
        live_detail_comment_layout.getLocationOnScreen(location1);
        if (location1[1] <= Util.dip2px(320) && commentAdapter.getCount() > 0) {
            Util.setVisibility(live_detail_comment_layout_stop, View.VISIBLE);
            Util.setVisibility(live_detail_comment_divider_stop, View.VISIBLE);
        } else {
            Util.setVisibility(live_detail_comment_layout_stop, View.GONE);
            Util.setVisibility(live_detail_comment_divider_stop, View.GONE);
        }
    }

    @Override
    public void share() {
        // Footer share takes the same path as the grid's "more" item.
        goShare("1");
    }

    @Override
    public void goCommentList() {
        // Opens the full comment list for the channel. It needs channel data, so it does nothing
        // before that data arrives.
        if (mLiveChannelBean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("contentid", mLiveChannelBean.getId());
            bundle.putString("content_id", mLiveChannelBean.getId());
            bundle.putString("app_uniqueid", "live");
            bundle.putString("mod_uniqueid", "live");
            Go2Util.goToComment(mContext, sign, false, bundle);
        }
    }

    @Override
    public void goFaver() {
        // LiveUtil returns 1 on success. The liked flag, the toast and the footer icon change only
        // then, so a failed add or remove leaves the state as it was.
        if (!isLiked) {

            if (LiveUtil.addProgram("" + id_2) == 1) {
                isLiked = true;
                CustomToast.showToast(mContext, "已收藏", 102);
                ThemeUtil.setImageResource(mContext, detail_footer4_layout.getFaver(), R.drawable.mix_footer_faver_active);
            }

        } else {
            if (LiveUtil.delProgram("" + id_2) == 1) {
                isLiked = false;
                CustomToast.showToast(mContext, "已取消收藏", 102);
                ThemeUtil.setImageResource(mContext, detail_footer4_layout.getFaver(), R.drawable.mix_footer_faver);
            }

        }
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Only successful comment posts from this module refresh the count; the preview list is
        // not reloaded.
        if (EventUtil.isEvent(event, sign, "comment_action_comment")) {
            if (event.object instanceof String) {
                if (TextUtils.equals((String) event.object, "success")) {
                    loadCommentList();
                }
            }
        }
    }

    /**
     * Updates the play button when the audio service reports a state change.
     */
    private class MediaStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state string is stored as-is. "pause" and "stop" show the play icon and
            // "playing" shows pause; other values such as "play" leave the icon alone.
            play = intent.getStringExtra("state");
            if (play.equals("pause")) {
                ThemeUtil.setImageResource(mContext, footer_left_btn, R.drawable.player_icon_play_2x);
            }
            if (play.equals("playing")) {
                ThemeUtil.setImageResource(mContext, footer_left_btn, R.drawable.player_icon_pause_2x);
            }
            if (play.equals("stop")) {
                ThemeUtil.setImageResource(mContext, footer_left_btn, R.drawable.player_icon_play_2x);
            }
        }
    }

    /**
     * Shows the paused state when playback is interrupted by a phone call.
     */
    private class TelephoneBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A phone interruption is shown as a pause, so the next press of the button resumes.
            ThemeUtil.setImageResource(mContext, footer_left_btn, R.drawable.player_icon_play_2x);
            play = "pause";
        }
    }

    /**
     * Updates the seek bar with the playback progress.
     */
    private class MyProgressBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Position over total is turned into a percent. For example, 30000 of 120000 gives 25.
            // A total of 0 is skipped, which avoids a division by zero, and the product is taken
            // as a long.
            long position = intent.getLongExtra("position", 0);
            long total = intent.getLongExtra("total", 0);
            if (total > 0) {
                int progress = (int) (position * 100 / total);
                footer_seekbar.setProgress(progress);
                footer_seekbar.invalidate();
            }
        }
    }

    /**
     * Comment preview rows. Voting is shown unless the template sets "comment_should_vote" to "0".
     */
    private class CommentAdapter extends DataListAdapter {

        private Context context;
        private String showZan = "";

        public CommentAdapter(Context context) {
            this.context = context;
            showZan = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "comment_should_vote", "1");
        }

        public int getCount() {
            return super.getCount();
        }

        public void appendData(ArrayList data) {
            super.appendData(data);
        }

        public void clearData() {
            super.clearData();
        }

        @SuppressLint("SimpleDateFormat")
		public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder1 holder;
            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = getLayoutInflater().inflate(R.layout.live_detail_typethree_comment_item, null);
                holder.live_detail_head_img = (CircleImageView) convertView.findViewById(R.id.live_detail_head_img);
                holder.live_detail_reporter_tv = (TextView) convertView.findViewById(R.id.live_detail_reporter_tv);
                holder.live_detail_zan_count_tv = (TextView) convertView.findViewById(R.id.live_detail_zan_count_tv);
                holder.live_detail_zan_iv = (ImageView) convertView.findViewById(R.id.live_detail_zan_iv);
                holder.live_detail_ori_zan_count_tv = (TextView) convertView.findViewById(R.id.live_detail_ori_zan_count_tv);
                holder.live_detail_ori_zan_iv = (ImageView) convertView.findViewById(R.id.live_detail_ori_zan_iv);
                holder.live_detail_content_rl = (RelativeLayout) convertView.findViewById(R.id.live_detail_content_rl);
                holder.live_detail_other_reporter_tv = (TextView) convertView.findViewById(R.id.live_detail_other_reporter_tv);
                holder.live_detail_content_tv = (TextView) convertView.findViewById(R.id.live_detail_content_tv);
                holder.live_detail_ori_content_tv = (TextView) convertView.findViewById(R.id.live_detail_ori_content_tv);
                holder.live_detail_line_v = convertView.findViewById(R.id.live_detail_line_v);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            // The rows come from the items list held by DataListAdapter.
            final CommentBean bean = (CommentBean) items.get(position);
            // A quoted original comment is shown only when ori_content is non-empty and is not the
            // literal text "null". Its vote icon is keyed by the comment's fid.
            if (!TextUtils.isEmpty(bean.getOri_content()) && !TextUtils.equals(bean.getOri_content(), "null")) {

                Util.setText(holder.live_detail_content_tv, bean.getOri_content());
                Util.setText(holder.live_detail_ori_zan_count_tv, bean.getOri_useful());
                if (!TextUtils.isEmpty(bean.getOri_username())) {
                    Util.setText(holder.live_detail_other_reporter_tv, bean.getOri_username());
                }
                ArrayList<DataBean> getSupportDate = LiveUtil.getSupportDate(fdb, sign, bean.getFid(), Variable.SETTING_USER_ID);
                if (getSupportDate != null && getSupportDate.size() > 0) {
                    ThemeUtil.setImageResource(mContext, holder.live_detail_ori_zan_iv, R.drawable.live_detail_zan_on);
                } else {
                    ThemeUtil.setImageResource(mContext, holder.live_detail_ori_zan_iv, R.drawable.live_detail_zan);
                }
                Util.setText(holder.live_detail_ori_content_tv, bean.getOri_content());
                Util.setVisibility(holder.live_detail_content_rl, View.VISIBLE);
            } else {
                Util.setVisibility(holder.live_detail_content_rl, View.GONE);
            }

            // Content, nickname, vote count and avatar are set on every bind, so recycled rows
            // never keep another comment's text.
            Util.setText(holder.live_detail_content_tv, bean.getContent());
            Util.setText(holder.live_detail_reporter_tv, bean.getNickName());
            Util.setText(holder.live_detail_zan_count_tv, bean.getUseful());
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), holder.live_detail_head_img);

            if ("0".equals(showZan)) {
                Util.setVisibility(holder.live_detail_zan_iv, View.GONE);
                Util.setVisibility(holder.live_detail_zan_count_tv, View.GONE);
            } else {
                Util.setVisibility(holder.live_detail_zan_iv, View.VISIBLE);
                Util.setVisibility(holder.live_detail_zan_count_tv, View.VISIBLE);
            }

            // The vote icon is lit when a local vote record exists for this comment id and user;
            // goZanAction creates that record.
            ArrayList<DataBean> getSupportDate = LiveUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
            if (getSupportDate != null && getSupportDate.size() > 0) {
                ThemeUtil.setImageResource(mContext, holder.live_detail_zan_iv, R.drawable.live_detail_zan_on);
            } else {
                ThemeUtil.setImageResource(mContext, holder.live_detail_zan_iv, R.drawable.live_detail_zan);
            }

            // The click listener is bound again on every getView, so a recycled row always votes
            // for the comment it now shows.
            holder.live_detail_zan_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Without a user token the user is sent to log in first, and the vote is sent
                    // only after login succeeds.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        LoginUtil.getInstance(context).goLogin(sign, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                                goZanAction(holder.live_detail_zan_iv, position, bean);
                            }
                        });

                    } else {
                        goZanAction(holder.live_detail_zan_iv, position, bean);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder1 {
            CircleImageView live_detail_head_img;
            TextView live_detail_reporter_tv;
            TextView live_detail_zan_count_tv;
            ImageView live_detail_zan_iv;
            TextView live_detail_ori_zan_count_tv;
            ImageView live_detail_ori_zan_iv;
            RelativeLayout live_detail_content_rl;
            TextView live_detail_other_reporter_tv;
            TextView live_detail_content_tv;
            TextView live_detail_ori_content_tv;
            View live_detail_line_v;
        }
    }

}
