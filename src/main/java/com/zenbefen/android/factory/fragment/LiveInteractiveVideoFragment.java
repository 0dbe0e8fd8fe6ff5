/*
 * Hosts a live channel screen: a video player on top and a three-page pager with program list,
 * detail and chat fragments below. On first build it fetches the channel by its id, configures the
 * player and starts playback, with an ad first if the response carries one. The program list page
 * reports the current program adapter through an event-bus "RefreshFaver" event. From that adapter
 * a drama adapter is built for the player's episode dialog, and the selected program is kept in
 * the shared field bean. Selection, next episode, download, barrage and sharing all read that bean
 * and the channel fields, so most of them need the event to have arrived first.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.LiveInteractiveProgramAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.bean.SerializableMap;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.live.interfaces.LiveInteractiveListener;
import com.zenbefen.android.factory.parse.LiveJsonParse;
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
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.videocache.util.DownLoadUtil;
import com.zenbefen.android.factory.videocache.util.DownloadInfo;
import com.zenbefen.android.factory.videocache.util.DownloadManager;
import com.zenbefen.android.factory.videocache.util.DownloadRequestCallBack;
import com.zenbefen.android.factory.videocache.util.DownloadService;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as listener for the program list (LiveInteractiveListener) and for the player's own
 * controls (VideoLayoutListener), so calls arrive both from child fragments and from the player.
 */
public class LiveInteractiveVideoFragment extends BaseSimpleFragment implements LiveInteractiveListener, VideoViewLayout.VideoLayoutListener {

    /**
     * Day offset handed to the program fragment; reset to 0 whenever a new channel starts playing.
     */
    private int day = 0;
    /**
     * Current pager page, 0 to 2; read from config on build and kept in sync by onPageSelected,
     * then used to bound swipe navigation.
     */
    private int pagerPosition = 1;
    private String program_name = "";
    private String channel_name = "";
    /**
     * Passed to the program fragment when it is created; set true again when a channel other than
     * the stored "live_play_id" starts.
     */
    private boolean isFirst = true;
    private String logo;
    private String brief;
    private String content_url;
    /**
     * Video aspect ratio, 4:3 until the channel response supplies its own values.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    private String live_shareImage_isLogo;
    private Map<String, String> sharemap;
    private AdBaseBean adBean;
    /**
     * Channel id; it goes into the channel and barrage URLs and into each pager fragment, and is
     * parsed as an int for downloads.
     */
    private String id_2;
    private DownloadManager downloadmanager;
    private LiveInteractiveProgramDramaAdapter dramaAdapter;
    private int nowPosition;
    /**
     * Currently selected program, assigned from the "RefreshFaver" event and by
     * LiveInteractiveProgramDramaAdapter.setSelectedItem; null until one of those runs.
     */
    private LiveProgramBean bean;
    private LiveInteractiveProgramFragment mLiveInteractiveProgramFragment;
    private LiveInteractiveDetailFragment mLiveInteractiveDetailFragment;
    private LiveInteractiveChatFragment mLiveInteractiveChatFragment;
    /**
     * Program adapter received through the event bus; next() and drama clicks move its selection
     * together with dramaAdapter's.
     */
    private LiveInteractiveProgramAdapter currentAdapter;

    public LiveInteractiveVideoFragment() {
    }

    /**
     * Stores the channel id; a fragment built with the no-argument constructor has a null id, and
     * getChannelData then puts "null" into the URL.
     */
    public LiveInteractiveVideoFragment(String id) {
        id_2 = id;
    }

    @InjectByName
    private RelativeLayout live_detail_top_layout;
    @InjectByName
    private VideoViewLayout live_video_detail_video_layout;
    @InjectByName
    private ViewPager view_pager;
    @InjectByName
    private RelativeLayout root_layout;


    /**
     * Builds the view only once and reuses mContentView afterwards, detaching it from any old
     * parent so it can be attached again. Injection.init must run before the injected fields are
     * touched, and the event-bus registration runs on every call, not only the first.
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        if (mContentView == null) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mContentView = (RelativeLayout) inflater.inflate(R.layout.live_video_interactive, null);
            actionBar.setVisibility(View.GONE);
            Injection.init(this, mContentView);
            live_shareImage_isLogo = ConfigureUtils.getMultiValue(api_data, "live_shareImage_isLogo", "");
            pagerPosition = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/defaultpager", "1"));
            //判断是不是第一次查看
            if (mSharedPreferenceService.get("live_interactive_is_first_open", true)) {
                final RelativeLayout guide_layout = new RelativeLayout(mContext);
                guide_layout.setBackgroundColor(Color.parseColor("#000000"));
                // Alpha 230 of 255 leaves the black overlay about 90% opaque.
                guide_layout.getBackground().setAlpha(230);
                ImageView img = new ImageView(mContext);
                ThemeUtil.setImageResource(mContext, img, R.drawable.live_interactive_guide_icon);
                // The guide image spans the screen width with its height scaled from it; for a
                // width of 1080 this gives (int)(1080 * 0.234375) = 253 pixels.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * 0.234375));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                guide_layout.addView(img, params);
                guide_layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                root_layout.addView(guide_layout);
                guide_layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mSharedPreferenceService.put("live_interactive_is_first_open", false);
                        root_layout.removeView(guide_layout);
                        // Returning false does not consume the touch, so views below still receive
                        // it.
                        return false;
                    }
                });

            }
            // The channel request is asynchronous; initView runs at once with the 4:3 default
            // ratio, and the response later reconfigures the player.
            getChannelData();
            initView();
            setListeners();
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        EventUtil.getInstance().register(this);
        return mContentView;

    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onDestroy() {
        super.onDestroy();
        live_video_detail_video_layout.onDestroy();

    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected void initActionBar() {
        actionBar.setBackView(R.drawable.nav_back_selector);
        actionBar.hideDivider();
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setBackgroundColor(Color.TRANSPARENT);

        // Sharing is on by default: the second argument is used when the config value cannot be
        // read as a boolean.
        boolean isOpenShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"), true);
        if (isOpenShare) {
            actionBar.addMenu(3, R.drawable.photo_share_selector);
        }

    }

    /**
     * Id -2 is handled as the back button, and 3 is the share menu added in initActionBar.
     */
    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case -2:
                back();
                break;
            case 3:
                goShare("");
                break;
            default:
                break;
        }
    }


    /**
     * Puts the player in portrait mode under the action bar and opens the pager on the configured
     * default page.
     */
    private void initView() {
        live_video_detail_video_layout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH).setOnVideoLayoutListener(this).setAutoRoate(true).
                showWithActionBar(actionBar).onOrientationPortrait();
        view_pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        view_pager.setCurrentItem(pagerPosition);
    }

    private void setListeners() {
        // Only onPageSelected matters here; it keeps pagerPosition current for left2Right and
        // right2Left.
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                pagerPosition = arg0;
            }
        });
    }

    /**
     * Gives up with a toast when offline. On success it fills the channel fields, title and
     * player, then starts playback only if this channel differs from the stored "live_play_id".
     */
    private void getChannelData() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + id_2 + "&ad_group=mobile";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (Util.isEmpty(result)) {
                    return;
                }

                // An empty parse result, such as a channel list of size 0, leaves the screen
                // without a channel and nothing plays.
                if (null == LiveJsonParse.getChannelData(result) || LiveJsonParse.getChannelData(result).size() == 0) {
                    return;
                }

                LiveChannelBean bean = LiveJsonParse.getChannelData(result).get(0);

                channel_name = bean.getName();
                program_name = bean.getCur_program_name();
                sharemap = bean.getShareMap();
                logo = bean.getLogo_square();
                content_url = bean.getContent_url();
                actionBar.setTitle(channel_name);
                ratioWidth = bean.getRatioWidth();
                ratioHeight = bean.getRatioHeight();
                // Re-applies the base data with the ratio from the response, so the player resizes
                // before the stream starts.
                live_video_detail_video_layout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH).
                        setUploadData(true, id_2, channel_name, "", "").displayLogo(logo).
                        setProgramName(channel_name + " " + bean.getCur_program_name()).
                        onOrientationPortrait();
                // When the ids match, no URL is set or ad loaded here.
                if (!id_2.equals(mSharedPreferenceService.get("live_play_id", ""))) {
                    isFirst = true;
                    adBean = bean.getAdbean();

                    // With an ad, initAdData receives the stream URL for the current rate;
                    // otherwise that URL goes straight to loadVideoUrl, which also fetches
                    // barrage.
                    if (null != adBean) {
                        adBean.setLive(true);
                        live_video_detail_video_layout.initAdData(adBean, live_video_detail_video_layout.getCurrentRateUrl(bean.getChannel_stream(), bean.getM3u8()));
                    } else {
                        loadVideoUrl(live_video_detail_video_layout.getCurrentRateUrl(bean.getChannel_stream(), bean.getM3u8()));
                    }

                    day = 0;

                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                // Offline errors stay silent because the no-connection toast already covers that
                // case.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }

            }

        });

    }

    /**
     * Page 0 is the program list, 1 the detail, 2 the chat; any other index falls back to the
     * program list.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int arg0) {
            // Each fragment is created once and cached, so FragmentPagerAdapter gets the same
            // instance back; the program fragment captures channel_name, day, nowPosition and
            // isFirst as they are at that moment, and later changes to those fields are not passed
            // on.
            switch (arg0) {
                case 1:
                    if (mLiveInteractiveDetailFragment == null) {
                        mLiveInteractiveDetailFragment = new LiveInteractiveDetailFragment(module_data, id_2, view_pager);
                    }
                    return mLiveInteractiveDetailFragment;
                case 2:
                    if (mLiveInteractiveChatFragment == null) {
                        mLiveInteractiveChatFragment = new LiveInteractiveChatFragment(module_data, id_2, null);
                    }
                    return mLiveInteractiveChatFragment;
                case 0:
                default:
                    if (mLiveInteractiveProgramFragment == null) {
                        mLiveInteractiveProgramFragment = new LiveInteractiveProgramFragment(module_data, channel_name, id_2, day, nowPosition, isFirst, false);
                        mLiveInteractiveProgramFragment.setLiveInteractiveListener(LiveInteractiveVideoFragment.this);
                    }
                    return mLiveInteractiveProgramFragment;
            }
        }

    }

    /**
     * Landscape gives the whole screen to the player: pager and action bar are hidden and mCanL2R
     * is turned off; portrait restores them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCanL2R = false;
            live_video_detail_video_layout.onOrientationLandscape();
            actionBar.setVisibility(View.GONE);
            view_pager.setVisibility(View.GONE);
            Util.enabledSystemBarTintManager(tintManager, mActivity, layout_4, false);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCanL2R = true;
            live_video_detail_video_layout.onOrientationPortrait();
            actionBar.setVisibility(View.VISIBLE);
            view_pager.setVisibility(View.VISIBLE);
            Util.enabledSystemBarTintManager(tintManager, mActivity, layout_4, true);
        }
    }

    @Override
    public void left2Right() {
        // pagerPosition is clamped at the ends: on page 0 a left-to-right gesture does nothing,
        // and on page 2 right2Left does nothing.
        if (pagerPosition > 0) {
            view_pager.setCurrentItem(pagerPosition - 1);
        }
    }

    @Override
    public void right2Left() {
        if (pagerPosition < 2) {
            view_pager.setCurrentItem(pagerPosition + 1);
        }
    }

    /**
     * Empty URLs are ignored; a non-empty one starts playback and then the barrage load.
     */
    @Override
    public void loadVideoUrl(String m3u8) {
        if (!TextUtils.isEmpty(m3u8)) {
            live_video_detail_video_layout.setVideoUrl(m3u8);
            getDanmuData();
        }
    }

    /**
     * Live programs cannot be played offline and get no barrage; replays allow offline play and
     * request barrage for the program id. A null bean counts as live through isLive, so
     * bean.getId() is reached only with a program set.
     */
    public void getDanmuData() {
        if (bean == null) {
            live_video_detail_video_layout.setCanOffline(false);
        }
        if (isLive(bean)) {
            live_video_detail_video_layout.setCanOffline(false);
        } else {
            live_video_detail_video_layout.setCanOffline(true);
            String url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_get_barrage") + "&bundle_id=" + sign + "&module_id=" + sign + "&content_id=" + bean.getId();

            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    // Only a body that starts with "[" and ends with "]" is passed on as a JSON
                    // array; anything else, and any failed request, becomes an empty "[]" list.
                    if (result.startsWith("[") && result.endsWith("]")) {
                        live_video_detail_video_layout.setDanmu(result);
                    } else {
                        live_video_detail_video_layout.setDanmu("[]");
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String msg) {
                    live_video_detail_video_layout.setDanmu("[]");
                }
            });

        }
    }

    /**
     * Forcing landscape triggers onConfigurationChanged, which switches the layout.
     */
    @Override
    public void fullScreen() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    @Override
    public void share() {
        // "1" marks the share as coming from the full-screen player; the menu share passes "".
        goShare("1");
    }

    @Override
    public void comment() {

    }

    /**
     * Builds the share bundle from channel fields filled by the channel response. A configured
     * prefix replaces the default title, the logo is left out when live_shareImage_isLogo is "1",
     * and a suffix is sent as share_from.
     */
    private void goShare(String full_screen) {
        String live_shareCopy_prefix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_prefix", "");
        String live_shareCopy_suffix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_suffix", "");
        String share_title = "直播分享: " + program_name + " " + "正在热播";
        if (!TextUtils.isEmpty(live_shareCopy_prefix)) {
            share_title = live_shareCopy_prefix + " " + program_name;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content", brief);
        if (!TextUtils.equals("1", live_shareImage_isLogo)) {
            bundle.putString("pic_url", logo);
        }
        bundle.putString("module", "common");
        if (!TextUtils.isEmpty(live_shareCopy_suffix)) {
            bundle.putString("share_from", live_shareCopy_suffix);
        }
        bundle.putString("title", share_title);
        bundle.putString("content_url", content_url);
        if (!TextUtils.isEmpty(full_screen)) {
            bundle.putString("from_full_video", full_screen);
        }

        Go2Util.goShareActivity(mContext, sign, bundle, sharemap);
    }

    /**
     * With an ad, the ad gets live status and a URL from bean, not from the parameters; without
     * one, the given stream list and m3u8 pick the URL.
     */
    @Override
    public void loadVideoHandler(String m3u8, String live, ArrayList<VideoRateBean> channel_stream) {
        if (null != adBean) {
            // Live means both display and zhi_play are "1"; bean must be non-null here or this
            // throws.
            adBean.setLive(bean.getDisplay().equals("1") && bean.getZhi_play().equals("1"));
            live_video_detail_video_layout.initAdData(adBean, live_video_detail_video_layout.getCurrentRateUrl(bean.getChannel_stream(), bean.getM3u8()));
        } else {
            loadVideoUrl(live_video_detail_video_layout.getCurrentRateUrl(channel_stream, m3u8));
        }
    }

    /**
     * Stores the names so later share titles use the new program, and updates the caption on the
     * player.
     */
    @Override
    public void setProgramText(String channel, String program) {
        channel_name = channel;
        program_name = program;
        live_video_detail_video_layout.setProgramName(channel + " " + program);
    }

    /**
     * Releases the player here as well as in onDestroy, so its onDestroy can run twice.
     */
    @Override
    public void onDetach() {
        live_video_detail_video_layout.onDestroy();
        super.onDetach();
    }

    /**
     * In landscape, back only rotates to portrait; leaving needs a second back in portrait.
     */
    @Override
    public void back() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    /**
     * Null counts as live. Otherwise live only when display and zhi_play are both "1"; for example
     * display "1" and zhi_play "0" give false, so getDanmuData allows offline play and loads
     * barrage.
     */
    public boolean isLive(LiveProgramBean bean) {
        boolean isLive = true;
        if (bean != null) {
            if ("1".equals(bean.getDisplay())) {
                if ("1".equals(bean.getZhi_play())) {
                    isLive = true;
                } else {
                    isLive = false;
                }
            } else {
                isLive = false;
            }
        }
        return isLive;
    }

    @Override
    public void onEventMainThread(EventBean event) {
        // Events for other modules, told apart by sign, are dropped before the base class
        // handling.
        if (event == null || !TextUtils.equals(sign, event.sign)) {
            return;
        }
        super.onEventMainThread(event);
        if (TextUtils.equals(event.action, "RefreshFaver")) {
            // The event object is expected to be a LiveInteractiveProgramAdapter; another type
            // throws ClassCastException.
            currentAdapter = (LiveInteractiveProgramAdapter) event.object;
            ArrayList<LiveProgramBean> list = currentAdapter.getListVideo();
            bean = currentAdapter.getListVideo().get(currentAdapter.getSeletedItem());
            // The drama adapter shares the program adapter's list, so both show the same programs;
            // its setSelectedItem sets bean again to the same item.
            dramaAdapter = new LiveInteractiveProgramDramaAdapter(mContext, list);
            dramaAdapter.setSelectedItem(currentAdapter.getSeletedItem());
            live_video_detail_video_layout.setDramaAdapter(dramaAdapter);
        }
    }

    @Override
    public void finish() {

    }

    @Override
    public void download() {
        // Needs bean set; the program's m3u8 is the download source.
        downloadVideo(bean.getM3u8());
    }

    public void downloadVideo(String url) {
        /**
         * 下载
         */

        if (downloadmanager == null) {
            downloadmanager = DownloadService.getDownloadManager(mContext);
        }


        // The folder name is the md5 of the URL, so its existence marks the video as already
        // queued; in that case the user is sent to the cache screen.
        String target = DownLoadUtil.getPath() + Util.md5(url) + "/";
        File fileDir = new File(target);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadUrl(url);
            downloadInfo.setAutoRename(true);
            downloadInfo.setFileName(bean.getTheme());
            downloadInfo.setFileSavePath(target);
            // Integer.parseInt throws NumberFormatException if the channel id is not numeric.
            downloadInfo.setVideo_id(Integer.parseInt(id_2));
            downloadInfo.setIndexpic(logo);
            downloadInfo.setCreate_time(System.currentTimeMillis() + "");
            downloadInfo.setIs_audio("");
            downloadmanager.addNewDownload(mContext, downloadInfo, new DownloadRequestCallBack());
        } else {
            CustomToast.showToast(mContext, "已在下载列表中", 0);
            Go2Util.goTo(mContext, Go2Util.join(sign, "MyCache", null), "", "", null);
        }


    }

    /**
     * Returns the URL the player posts barrage to, tied to the current program id and the user
     * token; bean must be set.
     */
    @Override
    public String sendDanmu() {
        return ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_barrage_create") + "&bundle_id=" + sign + "&module_id=" + sign + "&content_id=" + bean.getId() + "&access_token=" + Variable.SETTING_USER_TOKEN;
    }

    /**
     * Same title, logo and suffix rules as goShare, plus the given picture list and the share map
     * wrapped in SerializableMap, opened in the "PictureEdit" screen.
     */
    @Override
    public void newShare(ArrayList<String> arrayList) {
        String live_shareCopy_prefix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_prefix", "");
        String live_shareCopy_suffix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_suffix", "");
        String share_title = "直播分享: " + program_name + " " + "正在热播";
        if (!TextUtils.isEmpty(live_shareCopy_prefix)) {
            share_title = live_shareCopy_prefix + " " + program_name;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content", brief);
        if (!TextUtils.equals("1", live_shareImage_isLogo)) {
            bundle.putString("pic_url", logo);
        }
        bundle.putString("module", "common");
        if (!TextUtils.isEmpty(live_shareCopy_suffix)) {
            bundle.putString("share_from", live_shareCopy_suffix);
        }
        bundle.putString("title", share_title);
        bundle.putString("content_url", content_url);
        bundle.putSerializable("pictures", arrayList);
        final SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(sharemap);
        bundle.putSerializable("share_map", serializableMap);

        Go2Util.startDetailActivity(mContext, sign, "PictureEdit", null, bundle);
    }

    /**
     * Lists programs in the player's episode dialog. Being an inner class, selecting an item also
     * writes the fragment's bean field, which next() relies on.
     */
    public class LiveInteractiveProgramDramaAdapter extends BaseAdapter {
        private Context context;
        private List<LiveProgramBean> list;
        /**
         * -1 means nothing is selected yet; selected_Id is a second way to mark the current item
         * by program id.
         */
        private int selectedItem = -1;
        private String selected_Id = "";

        public LiveInteractiveProgramDramaAdapter(Context context,
                                                  List<LiveProgramBean> list) {
            super();
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Besides the highlight, this changes the fragment's current program; an index outside the
         * list throws.
         */
        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
            bean = list.get(selectedItem);
            notifyDataSetChanged();
        }

        public List<LiveProgramBean> getListVideo() {
            return list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView; ViewHolder.getView looks the child views up on
            // the row.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.live_interactive_program_list_drama_item, null);
            }
            final LiveProgramBean bean = list.get(position);
            ImageView dramaIcon = (ImageView) ViewHolder.getView(convertView, R.id.live_drama_video_icon);
            TextView dramaTitle = (TextView) ViewHolder.getView(convertView, R.id.live_drama_video_title);
            TextView dramaTime = (TextView) ViewHolder.getView(convertView, R.id.live_drama_video_time);
            dramaTitle.setText(bean.getTheme());
            dramaTime.setText(bean.getStime());
            dramaTitle.setTextColor(Color.WHITE);
            dramaTime.setTextColor(Color.WHITE);
            ImageLoaderUtil.loadingImg(context, logo, dramaIcon, ImageLoaderUtil.loading_50, Util.toDip(100), Util.toDip(60));
            final String time = bean.getDates() + " " + bean.getStart_time();
            // A program is greyed out when display is "0" or when compareTime returns true for its
            // start time against now; otherwise the selected one gets the highlight color.
            if ("0".equals(bean.getDisplay()) || DataConvertUtil.compareTime(DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm"), DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
                dramaTitle.setTextColor(Color.LTGRAY);
                dramaTime.setTextColor(Color.LTGRAY);

            } else {
                if (selectedItem == position || TextUtils.equals(selected_Id, bean.getId())) {
                    dramaTitle.setTextColor(Color.parseColor("#FF148F50"));
                    dramaTime.setTextColor(Color.parseColor("#FF148F50"));
                } else {
                    dramaTitle.setTextColor(Color.parseColor("#FFFFFF"));
                    dramaTime.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Greyed or already selected rows only close the dialog. Any other row updates
                    // the caption and both adapters, then plays it.
                    if ("0".equals(bean.getDisplay()) || DataConvertUtil.compareTime(DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm"), DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
                        live_video_detail_video_layout.hideDramaDialog();
                        return;
                    } else if (selectedItem == position || TextUtils.equals(selected_Id, bean.getId())) {
                        live_video_detail_video_layout.hideDramaDialog();
                        return;
                    } else {
                        setProgramText(channel_name, bean.getTheme());
                        dramaAdapter.setSelectedItem(position);
                        // currentAdapter must have come from the event; it is kept in step so the
                        // program list shows the same selection.
                        currentAdapter.setSelectedItem(position);
                        loadVideoWithAd(bean);
                        live_video_detail_video_layout.hideDramaDialog();
                    }

                }
            });

            return convertView;
        }

    }

    /**
     * Without an ad it plays the program through loadVideoHandler; with one, the ad's live flag
     * follows the program, and display must be non-null.
     */
    public void loadVideoWithAd(LiveProgramBean bean) {
        if (null == adBean) {
            loadVideoHandler(bean.getM3u8(), bean.getZhi_play(), bean.getChannel_stream());
        } else {
            adBean.setLive(bean.getDisplay().equals("1") && bean.getZhi_play().equals("1"));
            live_video_detail_video_layout.initAdData(adBean, live_video_detail_video_layout.getCurrentRateUrl(bean.getChannel_stream(), bean.getM3u8()));
        }
    }

    /**
     * Moves to the following program. dramaAdapter.setSelectedItem sets bean first, so
     * loadVideoWithAd plays the new item; for example, with 5 programs and index 3 selected, index
     * 4 plays, while index 4 only shows a toast.
     */
    @Override
    public void next() {
        if (currentAdapter.getCount() == 0) {
            return;
        }
        int position = currentAdapter.getSeletedItem();
        if (position + 1 < currentAdapter.getCount()) {
            currentAdapter.setSelectedItem(position + 1);
            dramaAdapter.setSelectedItem(position + 1);
            loadVideoWithAd(bean);
        } else {
            if (position < currentAdapter.getCount()) {
                CustomToast.showToast(mContext, "已经是最后一集", 100);
            }
        }
    }

    /**
     * A screen-capture grant is saved only when none is held yet; a refusal is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Variable.REQUEST_MEDIA_PROJECTION) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (Variable.CAPTUREINTENT == null) {
                Variable.CAPTUREINTENT = data;
                Variable.CAPTURERESULT = resultCode;
                mSharedPreferenceService.put("screenpermission", true);
            }
        }
    }
}
