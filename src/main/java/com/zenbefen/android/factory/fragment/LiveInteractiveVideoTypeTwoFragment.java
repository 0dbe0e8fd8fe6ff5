/*
 * Shows a live channel's video player above a swipeable set of interactive pages, with a row of
 * custom tab buttons that drive the pager. On first view creation it starts two requests: one for
 * channel details, which set the player, title and share data and may start playback, and one for
 * the new-notice count. Only the notice request's callbacks, on success or error, call initView,
 * so the notice badge state is known before the buttons are drawn. Page titles come from one
 * comma-separated config value, read once for pages and once for buttons in the same order, so
 * button i selects page i. Player callbacks such as share, full screen, download, next and danmu
 * are answered through the drama adapter, which is built from a program adapter delivered by an
 * event.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.LiveInteractiveProgramTypeTwoAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.bean.SerializableMap;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.constants.LiveApi;
import com.zenbefen.android.factory.live.interfaces.LiveInteractiveListener;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.player.PlayBean;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewHolder;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.videocache.util.DownLoadUtil;
import com.zenbefen.android.factory.videocache.util.DownloadInfo;
import com.zenbefen.android.factory.videocache.util.DownloadManager;
import com.zenbefen.android.factory.videocache.util.DownloadRequestCallBack;
import com.zenbefen.android.factory.videocache.util.DownloadService;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.tab.FragmentPagerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the LiveInteractiveListener for the program page, which pushes urls and names back here,
 * and as the player's VideoLayoutListener.
 */
public class LiveInteractiveVideoTypeTwoFragment extends BaseSimpleFragment implements LiveInteractiveListener, VideoViewLayout.VideoLayoutListener {

    /**
     * The injected views stay null until Injection.init runs in getContentView, so nothing may
     * touch them before the content view is built.
     */
    @InjectByName
    private LinearLayout live_video_tag_layout;
    @InjectByName
    private RelativeLayout main_layout, live_detail_top_layout;
    @InjectByName
    private VideoViewLayout live_video_detail_video_layout;
    @InjectByName
    private FrameLayout pager_layout;

    /**
     * When this holds "1", share bundles leave out pic_url.
     */
    private String live_shareImage_isLogo;
    /**
     * Background colour of the selected tab button, read from the template with a fallback.
     */
    private String checkedColor;
    private String logo, brief, channel_id;

    /**
     * Program-list adapter received through the RefreshFaver event; next() and drama row clicks
     * keep its selection in step with dramaadapter.
     */
    private LiveInteractiveProgramTypeTwoAdapter currentAdapter;

    /**
     * Default 4:3 ratio, replaced by the channel response; initView uses whichever values are set
     * when it runs.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    private int nowPosition = 0;

    private FragmentPagerView mPagerView;
    private List<Fragment> views;

    /**
     * day is reset to 0 when a new channel starts playing and, like isFirst, is handed to the
     * program page when initView builds it.
     */
    private int day = 0;
    private boolean isFirst;
    private String channel_name = "", program_name = "";

    /**
     * Parallel to tagList: the view at index i is the button for title i and page i.
     */
    private ArrayList<View> rbtivelist = new ArrayList<View>();
    private ArrayList<String> tagList = new ArrayList<String>();

    /**
     * Share data from the channel bean, passed through to the share screens.
     */
    private Map<String, String> sharemap;
    /**
     * If empty at share time, goShare stores the default share URL here, so a later newShare also
     * sees that default.
     */
    private String content_url;

    /**
     * Null until a RefreshFaver event arrives; until then currentProgram() returns null.
     */
    private LiveInteractiveProgramTypeTwoDramaAdapter dramaadapter;

    /**
     * Channel id given to the one-argument constructor; it is sent as channel_id or topic_id in
     * requests and handed to the pages and the player.
     */
    private String id_2;
    /**
     * Fetched lazily on the first download.
     */
    private DownloadManager downloadmanager;

    public LiveInteractiveVideoTypeTwoFragment() {
    }

    public LiveInteractiveVideoTypeTwoFragment(String id) {
        this.id_2 = id;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is built only once per fragment instance, so the channel and notice requests
        // are not repeated when the view is reused.
        if (mContentView == null) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.live_video_interactive2, null);
            initBaseViews(mContentView);
            // Must run right after inflation so the injected fields exist before they are used
            // below.
            Injection.init(this, mContentView);
            live_shareImage_isLogo = ConfigureUtils.getMultiValue(api_data, "live_shareImage_isLogo", "");
            checkedColor = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "colorScheme/main", "#ff4c87");
            // Tapping the failure layout retries only the channel request.
            mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getChannelData();
                }
            });
            getChannelData();
            getNewNotice();
        }
        // A reused view still attached to its old container cannot be added to a new one, because
        // Android throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events
        // while the fragment is alive.
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle calls are forwarded so the player can pause and resume playback along with the
        // fragment.
        live_video_detail_video_layout.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        live_video_detail_video_layout.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        live_video_detail_video_layout.onPause();
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    /*
    * 获取新公告总数
    * */
    private void getNewNotice() {
        // Fetches the total notice count, stores it in LiveApi.LIVE_NOTICE_NUM and compares it
        // with the count saved when the notice tab was last opened. For example, with a saved
        // count of 3 and a total of 5, the badge is shown and the clicked flag is reset. With a
        // saved count of 5 and a total of 5, the badge is shown only if the clicked flag is false.
        String url = ConfigureUtils.getUrl(api_data, "live_interactive_new_count") + "&topic_id=" + id_2;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (!Util.isEmpty(result)) {
                    try {
                        // If parsing fails, LIVE_NOTICE_NUM keeps its previous value and the
                        // comparison below still runs on it.
                        LiveApi.LIVE_NOTICE_NUM = ConvertUtils.toInt(JsonUtil.parseJsonBykey(new JSONObject(result), "total"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int notice_num = mSharedPreferenceService.get("LIVE_IINTERACTIVE_NOTICE_NUM", 0);
                    if (notice_num < LiveApi.LIVE_NOTICE_NUM) {
                        mSharedPreferenceService.put("LIVE_IINTERACTIVE_NOTICE_CLICK", false);
                        LiveApi.LIVE_NOTICE_SHOW = true;
                    } else {
                        boolean click = mSharedPreferenceService.get("LIVE_IINTERACTIVE_NOTICE_CLICK", false);
                        LiveApi.LIVE_NOTICE_SHOW = click ? false : true;
                    }

                }
                // The page is built whether the result was empty or not.
                initView();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                // Even on error the page is built; the badge then uses whatever LIVE_NOTICE_SHOW
                // already held.
                initView();
            }
        });

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("");
        // Menu id 3 matches the share case in onMenuClick.
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"), true)) {
            actionBar.addMenu(3, R.drawable.photo_share_selector);
        }
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        // -2 goes back, which in landscape only rotates to portrait, and hides the keyboard; 3
        // opens sharing without the full-screen marker.
        switch (menuId) {
            case -2:
                back();
                Util.hideSoftInput(view);
                break;
            case 3:
                goShare("");
                break;
            default:
                break;
        }
    }

    /**
     * Builds one button per configured title, sizes them to fit the screen width, sets their icons
     * and the notice badge, and wires each button to select the page at its own index.
     */
    private void setActionBarTab() {
        // Same key and default as in initView; both split on commas in the same order, which keeps
        // the buttons aligned with the pages.
        String interactive_tab = ConfigureUtils.getMultiValue(api_data, "audio", "\u8282\u76ee\u5355,\u804a\u5929\u5ba4,\u4e3b\u6301\u4eba,\u76f4\u64ad\u4e3b\u9898,\u516c\u544a");
        String[] interactive_tab_arr = interactive_tab.split(",");
        int j = interactive_tab_arr.length;
        for (int i = 0; i < j; i++) {
            String title = interactive_tab_arr[i];
            if (title.equals("@\u4e3b\u6301\u4eba")) {// 标签上去掉主持人前的 @
                title = title.replace("@\u4e3b\u6301\u4eba", "\u4e3b\u6301\u4eba");
            }
            // initView accepts both the plain and the "@" form of this title, so stripping it here
            // does not break the button-to-page pairing.
            tagList.add(title);
        }

        int width = 0;
        // With more than three titles each button gets a quarter of (screen width minus 48dp),
        // otherwise a third of (width minus 40dp). For example, if Variable.WIDTH is 1080 and
        // toDip(48) is 144, five titles give buttons 234 wide.
        if (tagList.size() > 3) {
            width = (Variable.WIDTH - Util.toDip(48)) / 4;
        } else {
            width = (Variable.WIDTH - Util.toDip(40)) / 3;
        }

        for (int i = 0; i < tagList.size(); i++) {
            View btn = LayoutInflater.from(mContext).inflate(R.layout.live_video_interactive2_radiobtn2, null);
            ImageView tagImg = (ImageView) btn.findViewById(R.id.live_video_interactive3_rbt_img);
            TextView tagTv = (TextView) btn.findViewById(R.id.live_video_interactive3_rbt_txt);
            ImageView live_tab_lable = (ImageView) btn.findViewById(R.id.live_tab_lable);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, Util.toDip(30));
            params.setMargins(0, 0, Util.toDip(8), 0);
            btn.setLayoutParams(params);
            // The tag holds the index that the click listener uses to select the page.
            btn.setTag(i);
            tagTv.setText(tagList.get(i));

            // A title matching none of the five default titles keeps a null drawable, so its
            // button shows no icon.
            StateListDrawable drawable1 = null;
            if ("\u8282\u76ee\u5355".equals(tagList.get(i))) {
                drawable1 = getSelecorDrawableByRes(R.drawable.live_video_interactive3_rbt_program_active, R.drawable.live_video_interactive3_rbt_program);
            } else if ("\u804a\u5929\u5ba4".equals(tagList.get(i))) {
                drawable1 = getSelecorDrawableByRes(R.drawable.live_video_interactive3_rbt_chat_active, R.drawable.live_video_interactive3_rbt_chat);
            } else if ("\u76f4\u64ad\u4e3b\u9898".equals(tagList.get(i))) {
                drawable1 = getSelecorDrawableByRes(R.drawable.live_video_interactive3_rbt_theme_active, R.drawable.live_video_interactive3_rbt_theme);
            } else if ("\u4e3b\u6301\u4eba".equals(tagList.get(i))) {
                drawable1 = getSelecorDrawableByRes(R.drawable.live_video_interactive3_rbt_manager_activce, R.drawable.live_video_interactive3_rbt_manager);
            } else if ("\u516c\u544a".equals(tagList.get(i))) {
                drawable1 = getSelecorDrawableByRes(R.drawable.live_video_interactive3_rbt_notice_activce, R.drawable.live_video_interactive3_rbt_notice);

            }

            // The badge appears only on the button titled like the fifth default title, and only
            // while LIVE_NOTICE_SHOW is true.
            if (TextUtils.equals(tagList.get(i), "\u516c\u544a") && LiveApi.LIVE_NOTICE_SHOW) {
                Util.setVisibility(live_tab_lable, View.VISIBLE);
            } else {
                Util.setVisibility(live_tab_lable, View.GONE);
            }

            tagImg.setBackgroundDrawable(drawable1);

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mPagerView.getViewPager().setCurrentItem((int) btn.getTag());
                }
            });
            // Inserted at index i so the row order matches tagList and the pages.
            live_video_tag_layout.addView(btn, i);
            rbtivelist.add(btn);
        }
        // Highlights the first button to match the pager's first page.
        changeState(0);
    }

    /**
     * Builds a two-state drawable from a pressed resource and a normal resource; the icons use the
     * selected state, which changeState sets.
     */
    public StateListDrawable getSelecorDrawableByRes(int pressedname, int normalname) {
        Drawable pressedDrawable = mContext.getResources().getDrawable(pressedname);
        Drawable normalDrawable = mContext.getResources().getDrawable(normalname);
        return ThemeUtil.getButtonSelector(pressedDrawable, normalDrawable, true);

    }

    /**
     * Highlights the button at position and greys the others. If the selected title is the notice
     * title, it also hides every badge, marks the notice as clicked and saves the current total,
     * so getNewNotice shows the badge again only when the server total grows beyond this saved
     * count.
     */
    private void changeState(int position) {
        for (int i = 0; i < rbtivelist.size(); i++) {
            if (tagList != null && tagList.size() > 0 && tagList.get(position).equals("\u516c\u544a")) {
                mSharedPreferenceService.put("LIVE_IINTERACTIVE_NOTICE_CLICK", true);
                View view = rbtivelist.get(i);
                ImageView live_tab_lable = (ImageView) view.findViewById(R.id.live_tab_lable);

                live_tab_lable.setVisibility(View.GONE);
                LiveApi.LIVE_NOTICE_SHOW = false;
                mSharedPreferenceService.put("LIVE_IINTERACTIVE_NOTICE_CLICK", true);
                mSharedPreferenceService.put("LIVE_IINTERACTIVE_NOTICE_NUM", LiveApi.LIVE_NOTICE_NUM);
            }

            // The selected button gets white text on a solid checkedColor background with 5dp
            // corners; the others get grey text and a grey outline.
            if (i == position) {
                ((TextView) rbtivelist.get(i).findViewById(R.id.live_video_interactive3_rbt_txt)).setTextColor(Color.parseColor("#ffffff"));
                ThemeUtil.setSolideBg(rbtivelist.get(i), Color.parseColor(checkedColor), Util.toDip(5));
                ((ImageView) rbtivelist.get(i).findViewById(R.id.live_video_interactive3_rbt_img)).setSelected(true);
            } else {
                ((TextView) rbtivelist.get(i).findViewById(R.id.live_video_interactive3_rbt_txt)).setTextColor(Color.parseColor("#999999"));
                ThemeUtil.setStrokeBg(rbtivelist.get(i), Color.parseColor("#999999"), Util.toDip(5));
                ((ImageView) rbtivelist.get(i).findViewById(R.id.live_video_interactive3_rbt_img)).setSelected(false);
            }
        }
    }

    /**
     * Sets up the player with the current ratio and channel_name, builds one page per configured
     * title, then builds the matching buttons. The pager's own tab bar is disabled because the
     * custom button row replaces it.
     */
    private void initView() {
        live_video_detail_video_layout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH).setUploadData(true, id_2, channel_name, "", "").setOnVideoLayoutListener(this).showWithActionBar(actionBar).setAutoRoate(true).onOrientationPortrait();

        mPagerView = new FragmentPagerView(mContext, R.layout.default_tag_pager_layout, module_data, null);
        mPagerView.setEnablePager(true);
        mPagerView.enableTabBar(false);
        // Both swipes and button clicks end here, keeping the button highlight and the notice
        // flags in step with the visible page.
        mPagerView.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                Util.hideSoftInput(mPagerView);
                changeState(position);
            }
        });

        views = new ArrayList<>();
        String interactive_tab = ConfigureUtils.getMultiValue(api_data, "audio", "\u8282\u76ee\u5355,\u804a\u5929\u5ba4,\u4e3b\u6301\u4eba,\u76f4\u64ad\u4e3b\u9898,\u516c\u544a");
        String[] interactive_tab_arr = interactive_tab.split(",");
        int j = interactive_tab_arr.length;

        // Each title maps to a page by exact match; the chat fragment class serves both the second
        // and third default titles, and only its boolean flag differs.
        for (int i = 0; i < j; i++) {
            String title = interactive_tab_arr[i];

            if (TextUtils.equals("\u8282\u76ee\u5355", title)) {
                LiveInteractiveProgramTypeTwoFragment mLiveInteractiveProgramTypeTwoFragment = new LiveInteractiveProgramTypeTwoFragment(module_data, channel_name, id_2, nowPosition, isFirst, false, day);
                mLiveInteractiveProgramTypeTwoFragment.setLiveInteractiveListener(this);
                views.add(mLiveInteractiveProgramTypeTwoFragment);
            } else if (TextUtils.equals("\u804a\u5929\u5ba4", title)) {
                LiveInteractiveChatTypeTwoFragment mLiveInteractiveChatFragment = new LiveInteractiveChatTypeTwoFragment(module_data, id_2, false, live_video_detail_video_layout, null, null);
                views.add(mLiveInteractiveChatFragment);
            } else if (TextUtils.equals("\u4e3b\u6301\u4eba", title) || TextUtils.equals("@\u4e3b\u6301\u4eba", title)) {
                LiveInteractiveChatTypeTwoFragment mLiveInteractiveChatFragment = new LiveInteractiveChatTypeTwoFragment(module_data, id_2, true, live_video_detail_video_layout, null, null);
                views.add(mLiveInteractiveChatFragment);
            } else if (TextUtils.equals("\u76f4\u64ad\u4e3b\u9898", title)) {
                LiveInteractiveDetailTypeTwoFragment mLiveInteractiveDetailFragment = new LiveInteractiveDetailTypeTwoFragment(module_data, id_2);
                views.add(mLiveInteractiveDetailFragment);
            } else if (TextUtils.equals("\u516c\u544a", title)) {
                LiveInteractiveNoticeFragment mLiveInteractiveNoticeTestFragment = new LiveInteractiveNoticeFragment(module_data, id_2);
                views.add(mLiveInteractiveNoticeTestFragment);
            }
        }
        // Pages are attached through the child fragment manager, so they are nested inside this
        // fragment.
        mPagerView.setViews(views, getChildFragmentManager());
        pager_layout.addView(mPagerView);
        // Buttons are created after the pages so that every button index refers to an existing
        // page.
        setActionBarTab();
    }

    /**
     * Without a connection it only shows a toast, leaving the current state in place. Otherwise it
     * shows a progress view, loads the channel, applies the first bean to the fields, the title
     * and the player, and may start playback. An empty result, an empty list or any exception
     * shows the failure layout, whose click retries.
     */
    private void getChannelData() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            showProgressView(false, main_layout);
            String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + id_2;
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    if (!Util.isEmpty(result)) {
                        try {
                            List<LiveChannelBean> channellist = LiveJsonParse.getChannelData(result);
                            if (channellist != null && channellist.size() != 0) {
                                // Only the first channel in the list is used.
                                LiveChannelBean bean = channellist.get(0);
                                channel_id = bean.getId();
                                channel_name = bean.getName();
                                program_name = bean.getCur_program_name();
                                sharemap = bean.getShareMap();
                                logo = bean.getLogo_square();
                                content_url = bean.getContent_url();
                                actionBar.setTitle(channel_name);

                                ratioWidth = bean.getRatioWidth();
                                ratioHeight = bean.getRatioHeight();

                                // Reconfigures the player with the server's ratio, logo and
                                // "channel program" label, replacing the defaults set in initView.
                                live_video_detail_video_layout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH).setUploadData(true, id_2, channel_name, "", "").setChannel_Id(channel_id).displayLogo(logo).setProgramName(channel_name + " " + bean.getCur_program_name()).onOrientationPortrait();
                                // Playback starts here only when this channel id differs from the
                                // stored live_play_id.
                                if (!id_2.equals(mSharedPreferenceService.get("live_play_id",
                                        ""))) {
                                    isFirst = true;
                                    // loadVideoHandler lets the player pick a URL from the stream
                                    // list and m3u8, and loadVideoUrl skips it if empty.
                                    loadVideoHandler(bean.getM3u8(), "1", bean.getChannel_stream());
                                    day = 0;
                                }

                                showContentView(false, main_layout);
                            } else {
                                showLoadingFailureContainer(false, main_layout);
                            }
                        } catch (Exception e) {
                            showLoadingFailureContainer(false, main_layout);
                        }
                    } else {
                        showLoadingFailureContainer(false, main_layout);
                    }

                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String message) {
                    // The toast is shown only when the connection is gone; the failure layout is
                    // shown in both cases.
                    if (!Util.isConnected()) {
                        showToast(R.string.error_connection, 100);
                    }
                    showLoadingFailureContainer(false, main_layout);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the pager so the player fills the screen, and turns the system bar tint
        // off; portrait restores both.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCanL2R = false;
            live_video_detail_video_layout.onOrientationLandscape();
            pager_layout.setVisibility(View.GONE);
            Util.enabledSystemBarTintManager(tintManager, mActivity, layout_4, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCanL2R = true;
            live_video_detail_video_layout.onOrientationPortrait();
            pager_layout.setVisibility(View.VISIBLE);
            Util.enabledSystemBarTintManager(tintManager, mActivity, layout_4, true);
        }
    }

    @Override
    public void loadVideoUrl(String m3u8) {
        // Empty URLs are ignored, leaving the current stream playing.
        if (!TextUtils.isEmpty(m3u8)) {
            live_video_detail_video_layout.setVideoUrl(m3u8);
        }
    }

    /**
     * Forcing landscape triggers onConfigurationChanged, which hides the pages.
     */
    @Override
    public void fullScreen() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void share() {
        // The "1" flag is sent as from_full_video, marking a share started from the full-screen
        // player.
        goShare("1");
    }

    /**
     * Builds the share title and URL and opens the share screen. A non-empty prefix replaces the
     * fixed title with "prefix programName". The URL gets the live-detail out-link and this
     * channel's id appended.
     */
    private void goShare(String param) {
        String live_shareCopy_prefix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_prefix", "");
        String live_shareCopy_suffix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_suffix", "");

        String title = "\u76f4\u64ad\u5206\u4eab: " + program_name + " \u6b63\u5728\u70ed\u64ad";
        if (!TextUtils.isEmpty(live_shareCopy_prefix)) {
            title = (new StringBuilder()).append(live_shareCopy_prefix).append(" ").append(program_name).toString();
        }
        if (Util.isEmpty(content_url)) {
            content_url = Variable.SHARE_URL_DEFAULT;
        }
        String share_url = content_url;
        if (!TextUtils.isEmpty(content_url)) {
            // A URL that already has a query string gets the parameters appended after "&".
            // Otherwise "?" is added first.
            if (content_url.contains("?")) {
                share_url = (new StringBuilder()).append(content_url).append("&_hgOutLink=live/livedetail&channel_id=").append(id_2).toString();
            } else {
                share_url = (new StringBuilder()).append(content_url).append("?_hgOutLink=live/livedetail&channel_id=")
                        .append(id_2).toString();
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("content", brief);
        // The channel logo is sent as the share picture unless live_shareImage_isLogo is "1".
        if (!TextUtils.equals("1", live_shareImage_isLogo)) {
            bundle.putString("pic_url", logo);
        }
        bundle.putString("module", "common");
        if (!TextUtils.isEmpty(live_shareCopy_suffix)) {
            bundle.putString("share_from", live_shareCopy_suffix);
        }
        bundle.putString("title", title);
        bundle.putString("content_url", share_url);
        // The menu share passes "" and so leaves this key out.
        if (!TextUtils.isEmpty(param)) {
            bundle.putString("from_full_video", param);
        }
        Go2Util.goShareActivity(mContext, sign, bundle, sharemap);
    }

    @Override
    public void comment() {
    }

    /**
     * Asks the player to choose the URL for its current rate from channel_stream, falling back to
     * m3u8, and plays the result.
     */
    @Override
    public void loadVideoHandler(String m3u8, String is_live, ArrayList<VideoRateBean> channel_stream) {
        String playurl = live_video_detail_video_layout.getCurrentRateUrl(channel_stream, m3u8);
        loadVideoUrl(playurl);
    }

    /**
     * Called back by the program page; the names stored here are also used for share titles.
     */
    @Override
    public void setProgramText(String channel_name, String program_name) {
        this.channel_name = channel_name;
        this.program_name = program_name;
        live_video_detail_video_layout.setProgramName(channel_name + " " + program_name);
    }

    @Override
    public void onDetach() {
        // Releases the player when the fragment leaves its activity.
        live_video_detail_video_layout.onDestroy();
        super.onDetach();
    }

    /**
     * In landscape, back only rotates to portrait; it leaves the screen only in portrait.
     */
    @Override
    public void back() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    @Override
    public void finish() {

    }

    @Override
    public void left2Right() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        live_video_detail_video_layout.onDestroy();
        // Balances the register call in getContentView.
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        // Events for other modules, and null events, are ignored before the base class sees them.
        if (eventBean == null || !TextUtils.equals(sign, eventBean.sign)) {
            return;
        }
        super.onEventMainThread(eventBean);// 从事件中获得广播
        // The event carries the program adapter. The drama adapter is built on the same list
        // object, so both adapters show the same programs and can share selection indexes.
        if (TextUtils.equals(eventBean.action, "RefreshFaver") && Variable.VIDEOPLAYERTYPE == 1) {
            currentAdapter = (LiveInteractiveProgramTypeTwoAdapter) eventBean.object;
            ArrayList<LiveProgramBean> mlist = currentAdapter.getListVideo();
            dramaadapter = new LiveInteractiveProgramTypeTwoDramaAdapter(mContext, sharemap, mlist);
            dramaadapter.setSelectedItem(currentAdapter.getSeletedItem());
            live_video_detail_video_layout.setDramaAdapter(dramaadapter);
            // The program at the adapter's selected index is treated as live only when both
            // getZhi_play() and getDisplay() are "1".
            LiveProgramBean bean = mlist.get(currentAdapter.getSeletedItem());
            PlayBean playBean = new PlayBean();
            boolean is_live = false;
            if ("1".equals(bean.getZhi_play()) && bean.getDisplay().equals("1")) {
                is_live = true;
            }
            playBean.setId(bean.getId());
            playBean.setLive(is_live);
            live_video_detail_video_layout.setDanmu(playBean);
        }
    }

    /**
     * Returns the drama adapter's selected program, or null when there is no adapter or its
     * selection is still -1.
     */
    public LiveProgramBean currentProgram() {
        LiveProgramBean currentBean = null;
        if (dramaadapter != null && dramaadapter.getSelectedItem() != -1) {
            currentBean = dramaadapter.getItem(dramaadapter.getSelectedItem());
        }
        return currentBean;
    }

    /**
     * With a current program, gives the player danmu data that includes the channel id. Without
     * one, it turns off danmu and offline saving.
     */
    public void getDanmuData() {
        LiveProgramBean temp = currentProgram();
        if (temp != null) {
            PlayBean playBean = new PlayBean();
            boolean is_live = false;
            if ("1".equals(temp.getZhi_play()) && temp.getDisplay().equals("1")) {
                is_live = true;
            }
            playBean.setId(temp.getId());
            playBean.setChannel_id(channel_id);
            playBean.setLive(is_live);
            live_video_detail_video_layout.setDanmu(playBean);
        } else {
            live_video_detail_video_layout.setHasDanmu(false);
            live_video_detail_video_layout.setCanOffline(false);
        }
    }

    /**
     * Saves the current program's stream into a folder named by the md5 of its m3u8 under the
     * download root. An existing folder counts as already downloaded or queued, so the user is
     * sent to the MyCache screen instead of starting a second download.
     */
    @Override
    public void download() {
        if (downloadmanager == null) {
            downloadmanager = DownloadService.getDownloadManager(mContext);
        }
        String videoid = currentProgram().getId();
        String path = DownLoadUtil.getPath() + Util.md5(currentProgram().getM3u8()) + "/";
        File filepath = new File(path);
        if (!filepath.exists()) {
            filepath.mkdirs();

            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadUrl(currentProgram().getM3u8());
            downloadInfo.setAutoRename(true);
            downloadInfo.setFileName(currentProgram().getTheme());
            downloadInfo.setFileSavePath(path);
            downloadInfo.setVideo_id(Integer.parseInt(videoid));
            downloadInfo.setIndexpic(logo);
            downloadInfo.setIs_audio("");
            // The creation time is stored as a millisecond timestamp string.
            downloadInfo.setCreate_time("" + System.currentTimeMillis());
            try {
                // A non-numeric duration only leaves the duration unset; the download is still
                // queued.
                downloadInfo.setDuration(Long.parseLong(currentProgram().getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            downloadmanager.addNewDownload(mContext, downloadInfo, new DownloadRequestCallBack());
        } else {
            Go2Util.goTo(mContext, Go2Util.join(sign, "MyCache", null), "", "", null);
        }
    }

    /**
     * Builds the barrage-create URL; sign serves as both bundle_id and module_id, and content_id
     * is the current program's id.
     */
    @Override
    public String sendDanmu() {
        String str = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_barrage_create");
        str += "&bundle_id=" + sign;
        str += "&module_id=" + sign;
        str += "&content_id=" + currentProgram().getId();
        return str;
    }

    /**
     * Builds the same title, URL and extras as goShare, with no full-screen marker and no
     * default-URL fallback, then adds the captured pictures and the share map. It opens the
     * PictureEdit screen instead of the share screen.
     */
    @Override
    public void newShare(ArrayList<String> pics) {
        Bundle bundle = new Bundle();
        String live_shareCopy_prefix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_prefix", "");
        String live_shareCopy_suffix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_suffix", "");

        String title = "\u76f4\u64ad\u5206\u4eab: " + program_name + " \u6b63\u5728\u70ed\u64ad";
        if (!TextUtils.isEmpty(live_shareCopy_prefix)) {
            title = (new StringBuilder()).append(live_shareCopy_prefix).append(" ").append(program_name).toString();
        }
        String share_url = content_url;
        if (!TextUtils.isEmpty(content_url)) {
            if (content_url.contains("?")) {
                share_url = (new StringBuilder()).append(content_url).append("&_hgOutLink=live/livedetail&channel_id=").append(id_2).toString();
            } else {
                share_url = (new StringBuilder()).append(content_url).append("?_hgOutLink=live/livedetail&channel_id=").append(id_2).toString();
            }
        }

        bundle.putString("content", brief);
        if (!TextUtils.equals("1", live_shareImage_isLogo)) {
            bundle.putString("pic_url", logo);
        }
        bundle.putString("module", "common");
        if (!TextUtils.isEmpty(live_shareCopy_suffix)) {
            bundle.putString("share_from", live_shareCopy_suffix);
        }
        bundle.putString("title", title);
        bundle.putString("content_url", share_url);
        bundle.putSerializable("pictures", pics);

        SerializableMap shareMap = new SerializableMap();
        shareMap.setMap(sharemap);
        bundle.putSerializable("share_map", shareMap);
        Go2Util.startDetailActivity(mContext, sign, "PictureEdit", null, bundle);
    }

    /**
     * Moves the selection to the next program only if the current one is not live (display and
     * zhi_play not both "1"), does not have display "0", and fails the time check that getView
     * uses to grey rows. A following row must also exist. For example, with row 2 of 5 selected
     * and all checks passed, both adapters move to row 3 and its m3u8 plays. With row 4 of 5
     * selected, the next button is disabled.
     */
    @Override
    public void next() {
        if (dramaadapter != null && dramaadapter.getCount() > 0) {
            int pos = dramaadapter.getSelectedItem();
            if (pos < currentAdapter.getCount()) {
                LiveProgramBean bean = dramaadapter.getItem(pos);
                String live_time = bean.getDates() + " " + bean.getStart_time();

                if ((!"1".equals(bean.getDisplay()) || !"1".equals(bean.getZhi_play()))
                        && (!"0".equals(bean.getDisplay())
                        && !DataConvertUtil.compareTime(
                        DataConvertUtil.formatTime(live_time, "yyyy-MM-dd HH:mm"),
                        DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"))
                        && pos + 1 < dramaadapter.getCount()) {

                    dramaadapter.setSelectedItem(pos + 1);
                    currentAdapter.setSelectedItem(pos + 1);
                    loadVideoUrl(dramaadapter.getItem(pos + 1).getM3u8());
                    live_video_detail_video_layout.resetNextBtn();
                } else {
                    live_video_detail_video_layout.banNextBtn();
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {// 保存录屏授权结果
        super.onActivityResult(requestCode, resultCode, data);
        // The capture permission is saved only the first time; once Variable.CAPTUREINTENT is set,
        // later results are ignored.
        if (requestCode == Variable.REQUEST_MEDIA_PROJECTION && resultCode == Activity.RESULT_OK && Variable.CAPTUREINTENT == null) {
            Variable.CAPTUREINTENT = data;
            Variable.CAPTURERESULT = resultCode;
            mSharedPreferenceService.put("screenpermission", true);
        }
    }

    /**
     * An inner class, so its rows can use the fragment's logo, the player layout and both
     * adapters. A selectedItem of -1 means nothing is selected.
     */
    public class LiveInteractiveProgramTypeTwoDramaAdapter extends DataListAdapter {
        private int selectedItem = -1, buttonBgColor;
        private String selected_Id = "";
        private Context mContext;
        private ArrayList<LiveProgramBean> list = new ArrayList<LiveProgramBean>();

        public LiveInteractiveProgramTypeTwoDramaAdapter(Context mContext,
                                                         Map<String, String> sharemap,
                                                         ArrayList<LiveProgramBean> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public LiveProgramBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Redraws the list so the highlight follows the new selection.
         */
        public void setSelectedItem(int i) {
            selectedItem = i;
            notifyDataSetChanged();
        }

        public int getSelectedItem() {
            return selectedItem;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                new ViewHolder();
                convertView = LayoutInflater.from(mContext)
                        .inflate(
                                R.layout.live_interactive_program_list_drama_item,
                                null);
            }

            ImageView live_drama_video_icon = (ImageView) ViewHolder.getView(convertView,
                    R.id.live_drama_video_icon);
            TextView live_drama_video_title = (TextView) ViewHolder.getView(convertView,
                    R.id.live_drama_video_title);
            TextView live_drama_video_time = (TextView) ViewHolder.getView(convertView,
                    R.id.live_drama_video_time);

            final LiveProgramBean bean = list.get(position);
            live_drama_video_title.setText(bean.getTheme());
            live_drama_video_time.setText(bean.getStime());
            // Every row shows the channel logo, not a per-program image.
            ImageLoaderUtil.loadingImg(mContext, logo, live_drama_video_icon, ImageLoaderUtil.loading_50, Util.toDip(100), Util.toDip(60));

            String live_time = bean.getDates() + " " + bean.getStart_time();
            // Rows with display "0", or that pass the time check, are greyed. Otherwise the
            // selected row uses the main colour and the rest are white.
            if ("0".equals(bean.getDisplay())
                    || DataConvertUtil.compareTime(
                    DataConvertUtil.formatTime(live_time, "yyyy-MM-dd HH:mm"),
                    DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
                live_drama_video_title.setTextColor(Color.LTGRAY);
                live_drama_video_time.setTextColor(Color.LTGRAY);
                live_video_detail_video_layout.banNextBtn();
            } else {
                if (selectedItem == position) {
                    live_drama_video_title.setTextColor(mainColor);
                    live_drama_video_time.setTextColor(mainColor);
                    // A selected live program disables the player's next button; a selected
                    // non-live one re-enables it.
                    if (bean.getZhi_play().equals("1")) {
                        live_video_detail_video_layout.banNextBtn();
                    } else {
                        live_video_detail_video_layout.resetNextBtn();
                    }
                } else {
                    live_drama_video_title
                            .setTextColor(Color.parseColor("#FFFFFF"));
                    live_drama_video_time
                            .setTextColor(Color.parseColor("#FFFFFF"));
                    live_video_detail_video_layout.resetNextBtn();
                }
            }
            // Rows that pass the same test used by next() turn danmu and offline saving on; other
            // rows turn them off.
            if ((!"1".equals(bean.getDisplay()) || !"1".equals(bean.getZhi_play()))
                    && (!"0".equals(bean.getDisplay())
                    && !DataConvertUtil.compareTime(
                    DataConvertUtil.formatTime(live_time, "yyyy-MM-dd HH:mm"),
                    DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"))) {
                live_video_detail_video_layout.setHasDanmu(true);
                live_video_detail_video_layout.setCanOffline(true);
            } else {
                live_video_detail_video_layout.setCanOffline(false);
                live_video_detail_video_layout.setHasDanmu(false);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LiveProgramBean bean = list.get(position);
                    String live_time = bean.getDates() + " " + bean.getStart_time();
                    // A tap switches programs only for a different row that is not greyed. Both
                    // adapters are updated, the stream is loaded and danmu data is refreshed.
                    if (position != dramaadapter.getSelectedItem() && (!"0".equals(bean.getDisplay())
                            && !DataConvertUtil.compareTime(
                            DataConvertUtil.formatTime(live_time, "yyyy-MM-dd HH:mm"),
                            DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"))) {
                        currentAdapter.setSelectedItem(position);
                        dramaadapter.setSelectedItem(position);
                        loadVideoUrl(bean.getM3u8());
                        getDanmuData();
                    }
                    // The program dialog closes after every tap, even when the selection does not
                    // change.
                    live_video_detail_video_layout.hideDramaDialog();
                }
            });
            return convertView;
        }

    }

}
