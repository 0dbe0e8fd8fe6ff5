/*
 * Shows one live channel and its programme schedule, picked by the "id" extra. onCreate builds the
 * views and requests the channel. initLiveDate then either plays the stream in the embedded
 * VideoViewLayout or, for audio-only channels, starts AudioService through Intents and mirrors its
 * state on a play button and seek bar. setTagData builds one pager page per day, keyed by a zone
 * number where 0 is today; a page's programme list loads only when it is selected, first from the
 * local database cache and then from the network. Shared preferences hold the playing channel id,
 * zone, position and audio state across visits, and three broadcast receivers, registered in
 * onStart and removed in onDestroy, keep the audio controls in step.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ProgramAdapter;
import com.zenbefen.android.factory.adapter.ProgramBaseAdapter;
import com.zenbefen.android.factory.adapter.ProgramTwoAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.bean.SerializableMap;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.constants.LiveUtil;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewHolder;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.videocache.util.DownLoadUtil;
import com.zenbefen.android.factory.videocache.util.DownloadInfo;
import com.zenbefen.android.factory.videocache.util.DownloadManager;
import com.zenbefen.android.factory.videocache.util.DownloadRequestCallBack;
import com.zenbefen.android.factory.videocache.util.DownloadService;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the video layout's listener in getViews, so that layout's callbacks run here; they
 * read fields that list and drama clicks set, chiefly program_name, currentProgram and adbasebeab.
 */
public class LiveDetailActivity extends BaseSimpleActivity implements VideoViewLayout.VideoLayoutListener {
    /**
     * Filled in onCreate from R.array.week_array and indexed as i % 7 in setTagData, where index k
     * is shown for the day whose Calendar.DAY_OF_WEEK minus one is k, so index 0 is Sunday and the
     * array needs seven entries.
     */
    private static String[] week = null;
    /**
     * Default 4:3 aspect ratio, used by getViews before any channel data exists; initLiveDate
     * overwrites both values from the channel for video channels.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    private FrameLayout mPagerLayout;
    private SimplePagerView mPagerView;
    private LinearLayout live_detail_layout;
    /**
     * Share link from the channel; the first share replaces an empty value with
     * Variable.SHARE_URL_DEFAULT, and the replacement stays in this field.
     */
    private String content_url = "";
    private LiveChannelBean mLiveChannelBean;
    /**
     * Read from the launch bundle in onCreate; it goes into every channel and programme request,
     * and in preferences it is stored under "live_play_id" to mark which channel the audio service
     * is playing.
     */
    private String id_2 = "";// 频道id
    private String live_shareImage_isLogo;    //直播分享图是否带logo
    /**
     * Stream URL of the channel; for video channels initLiveDate replaces it with the URL chosen
     * by getCurrentRateUrl.
     */
    private String m3u8;
    /**
     * Number of hours as a decimal string; setTagData divides it by 24 to get the number of day
     * tabs.
     */
    private String save_time;// 回看时间
    private String channel_name = "";
    private String program_name = "";
    private String logo = "";
    private VideoViewLayout mVideoViewLayout;
    /**
     * Cleared once the initial highlight is applied or the user picks a programme, so later loads
     * of the same zone don't move the selection; initLiveDate sets it again when an audio channel
     * differs from the one last played.
     */
    private boolean isFirst = true; //判断是否第一次点击,如果第一次点击默认播放当前正在播放的电台
    /**
     * Set from the channel's audio_only flag; it selects the audio or video layout, and when true
     * the orientation, full-screen and back handling skip landscape.
     */
    private boolean isAudio = false;
    /**
     * Maps a zone (day offset from today) to that day's list view; keys run from 2 - num up to 1,
     * e.g. -3..1 for five tabs.
     */
    private SparseArray<XListView> mListMap = new SparseArray<>();
    /**
     * Drama-picker adapter per zone; ProgramTwoDramaAdapter looks itself up here to learn which
     * zone it belongs to.
     */
    private SparseArray<ProgramTwoDramaAdapter> dramaAdapters = new SparseArray<>();
    /**
     * List adapter per zone; a missing entry is what onPageSelected uses to decide that a zone
     * still has to be loaded.
     */
    private SparseArray<ProgramBaseAdapter> mAdapterMap = new SparseArray<>();
    /**
     * Loading-indicator layout per zone, hidden when that zone's request succeeds or fails.
     */
    private SparseArray<LinearLayout> mRequestLayoutMap = new SparseArray<>();
    private LinearLayout mAudioLayout;
    private TextView mProgramName;

    /**
     * Zone of the audio programme that is playing, persisted as "live_play_zone"; 0 means today.
     */
    private int day = 0;
    /**
     * Audio state string: "play", "playing", "pause", "stop" or empty. The play button's click
     * listener and the icon choices depend on it.
     */
    private String play = "";
    /**
     * Index in its day list of the audio programme playing, persisted as "live_play_position"; -1
     * means not yet known.
     */
    private int nowPosition = -1;

    private ImageView mPlayBtn;
    private SeekBar mSeekBar;
    private MyProgressBroadCastReceiver receiver;
    private TelephoneBroadcastReceiver telReceiver;
    private MediaStateBroadcastReceiver stateReceiver;

    /**
     * Message codes for handler: start a new URL, resume, and pause the audio service.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    private String brief;
    /**
     * Channel share data, wrapped in a SerializableMap and passed to the picture editor by
     * newShare.
     */
    private Map<String, String> sharemap;
    private AdBaseBean adbasebeab;
    private boolean isNewliveDetailStyle;
    /**
     * Obtained from DownloadService on the first download and reused afterwards.
     */
    private DownloadManager downloadmanager;
    /**
     * Programme most recently picked from a list or the drama dialog; setDanmu, download and
     * sendDanmu read it, and it stays null until the first pick.
     */
    private LiveProgramBean currentProgram;
    /**
     * Adapters built by the latest setProgramData call, whatever zone that call was for.
     */
    private ProgramBaseAdapter adapter;
    private ProgramTwoDramaAdapter dramaAdapter;

    /**
     * The order matters: the views must exist before setListeners attaches to the pager and play
     * button, and id_2 must be read before loadChannelData puts it into the request URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_detail_layout);
        // Loaded before the channel request, because setTagData reads these names when the
        // response arrives.
        week = getResources().getStringArray(R.array.week_array);

        initBaseViews();
        getViews();
        setListeners();
        id_2 = bundle.getString("id");
        loadChannelData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        isNewliveDetailStyle = ConvertUtils.toBoolean(LiveUtil.LoadLiveDetailStyle(module_data));
        // Each menu item appears only when its module attribute converts to true; the default "0"
        // leaves it out.
        String isOpenComment = ConfigureUtils.getMultiValue(module_data, "attrs/isOpenComment", "0");
        if (ConvertUtils.toBoolean(isOpenComment)) {
            if (isNewliveDetailStyle) {
                actionBar.addMenu(4, R.drawable.live_icon_detail_comment);
            } else {
                actionBar.addMenu(4, R.drawable.photo_comment_selector);
            }
        }
        String isOpenShare = ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0");
        if (ConvertUtils.toBoolean(isOpenShare)) {
            if (isNewliveDetailStyle) {
                actionBar.addMenu(3, R.drawable.live_icon_detail_share);
            } else {
                actionBar.addMenu(3, R.drawable.photo_share_selector);
            }
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case 3:
                goShare();
                break;
            case 4:
                goComment();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A non-null receiver means all three receivers are already registered, so returning to
        // the screen after onStop does not register them twice; they stay registered until
        // onDestroy.
        if (receiver != null) {
            return;
        }

        receiver = new MyProgressBroadCastReceiver();
        // Each action is the package name plus a fixed suffix; AudioService is expected to send
        // these same actions.
        IntentFilter filter2 = new IntentFilter(getPackageName() + ".progress");
        registerReceiver(receiver, filter2);

        telReceiver = new TelephoneBroadcastReceiver();
        IntentFilter filter3 = new IntentFilter(getPackageName() + ".telephone");
        registerReceiver(telReceiver, filter3);

        stateReceiver = new MediaStateBroadcastReceiver();
        IntentFilter filter4 = new IntentFilter(getPackageName() + ".media.state");
        registerReceiver(stateReceiver, filter4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For audio channels the state is read again from preferences, because the service may
        // have changed it while this screen was in the background; this class reads
        // "audio_play_state" but never writes it.
        if (isAudio) {
            play = mSharedPreferenceService.get("audio_play_state", "");
            day = mSharedPreferenceService.get("live_play_zone", 0);
            nowPosition = mSharedPreferenceService.get("live_play_position", -1);

            // "play" or "playing" shows the pause icon; "pause", "stop", empty or any other value
            // shows the play icon.
            if ("play".equals(play) || "playing".equals(play)) {
                ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_pause_2x);
            } else if ("pause".equals(play)) {
                ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_play_2x);
            } else {
                ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_play_2x);
            }
        }
        mVideoViewLayout.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVideoViewLayout.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoViewLayout.onPause();
    }

    @Override
    protected void onDestroy() {

        // Each receiver is unregistered only if onStart created it; they are removed before
        // super.onDestroy.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (telReceiver != null) {
            unregisterReceiver(telReceiver);
        }

        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }

        // Shows the audio_playing_tip message only when Wi-Fi is not active and AudioService
        // reports that it is still playing.
        if (!Util.isWifiActive(mContext)) {
            if (AudioService.playing) {
                showToast(mContext.getString(R.string.audio_playing_tip), 100);
            }
        }
        mVideoViewLayout.onDestroy();
        super.onDestroy();
    }

    private void getViews() {
        // A value of "1" keeps the channel logo out of the share bundle in goShare and newShare.
        live_shareImage_isLogo = ConfigureUtils.getMultiValue(api_data, "live_shareImage_isLogo", "");
        live_detail_layout = (LinearLayout) findViewById(R.id.live_detail_layout);
        mPagerLayout = (FrameLayout) findViewById(R.id.live_detail_pager_layout);
        mPagerView = new SimplePagerView(this, R.layout.default_tag_pager_layout, module_data, actionBar);
        mPagerView.enableTabBar(true);
        mPagerLayout.addView(mPagerView);
        mAudioLayout = (LinearLayout) findViewById(R.id.live_detail_audio_layout);
        mProgramName = (TextView) findViewById(R.id.live_audio_detail_program_name);
        mPlayBtn = (ImageView) findViewById(R.id.footer_left_btn);
        mSeekBar = (SeekBar) findViewById(R.id.footer_seekbar);
        mVideoViewLayout = (VideoViewLayout) findViewById(R.id.live_video_detail_video_layout);
        // First setup uses the default 4:3 ratio and the screen width; initLiveDate applies it
        // again with the channel's own ratio.
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                .setOnVideoLayoutListener(this).setAutoRoate(true).onOrientationPortrait();
        mPagerLayout.setBackgroundColor(LiveUtil.ColorListbackgroundColor(module_data));
        // Seek bar values are percentages, as set by MyProgressBroadCastReceiver.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the drag ends, the chosen percentage is broadcast as "seekBarPosition" on
                // the ".seekBar" action for the audio service to act on.
                mSeekBar.setProgress(seekBar.getProgress());
                Intent intent = new Intent(getPackageName() + ".seekBar");
                intent.putExtra("seekBarPosition", seekBar.getProgress());
                sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clears the inherited mCanL2R flag on every progress change, including those made
                // by setProgress in MyProgressBroadCastReceiver, not only on user drags.
                mCanL2R = false;
            }
        });
    }

    private void loadAudioHandler(String url) {
        // With no connection only a toast is shown; an empty URL is dropped without any message;
        // otherwise the URL goes to handler as STATE_PLAY.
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
     * Video and audio layouts are shown one at a time, and the inherited request layout is hidden
     * in both cases; each view is changed only when it is in the opposite state.
     */
    private void showVideoLayout() {
        if (mVideoViewLayout != null && mVideoViewLayout.getVisibility() == View.GONE) {
            mVideoViewLayout.setVisibility(View.VISIBLE);
        }

        if (mAudioLayout != null && mAudioLayout.getVisibility() == View.VISIBLE) {
            mAudioLayout.setVisibility(View.GONE);
        }

        if (mRequestLayout.getVisibility() == View.VISIBLE) {
            mRequestLayout.setVisibility(View.GONE);
        }
    }

    private void showAudioLayout() {
        if (mVideoViewLayout != null && mVideoViewLayout.getVisibility() == View.VISIBLE) {
            mVideoViewLayout.setVisibility(View.GONE);
        }

        if (mAudioLayout != null && mAudioLayout.getVisibility() == View.GONE) {
            mAudioLayout.setVisibility(View.VISIBLE);
        }

        if (mRequestLayout.getVisibility() == View.VISIBLE) {
            mRequestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread. Every branch sends one state Intent to AudioService, then sets the
     * button icon and the local play field at once instead of waiting for the service's state
     * broadcast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_PLAY:
                    // The channel id is stored before the service starts, so initLiveDate and
                    // setProgramData can later tell that this channel is the one playing.
                    mSharedPreferenceService.put("live_play_id", id_2);
                    AudioService.MODE = "live";
                    Intent intent = new Intent(LiveDetailActivity.this, AudioService.class);
                    intent.putExtra("state", "play");
                    intent.putExtra("url", msg.obj + "");

                    Map<String, String> hashmap = new HashMap<>();
                    hashmap.put("id", id_2);
                    // outLink is a route back to this screen for the same channel id, given to the
                    // service with the stream URL.
                    String url = Go2Util.join(sign, "LiveDetail", hashmap);
                    intent.putExtra("outLink", url);

                    startService(intent);
                    ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_pause_2x);
                    play = "play";
                    break;
                case STATE_PLAYING:
                    // STATE_PLAYING carries no URL; it asks the service to resume what it already
                    // has.
                    intent = new Intent(LiveDetailActivity.this, AudioService.class);
                    intent.putExtra("state", "playing");
                    startService(intent);
                    ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_pause_2x);
                    play = "playing";
                    break;
                case STATE_PAUSE:
                    intent = new Intent(LiveDetailActivity.this, AudioService.class);
                    intent.putExtra("state", "pause");
                    startService(intent);
                    ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_play_2x);
                    play = "pause";
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void loadVideoUrl(String url) {
        // The player label is the channel name and the programme name joined by one space, e.g.
        // "News" and "Morning" give "News Morning"; program_name is empty until a programme is
        // highlighted or picked.
        mVideoViewLayout.setProgramName(channel_name + " " + program_name);
        mVideoViewLayout.setVideoUrl(url);
        // Danmu is loaded only for player type 1, the same type for which initLiveDate disables
        // the next button.
        if (Variable.VIDEOPLAYERTYPE == 1) {
            setDanmu();
        }
    }

    /**
     * 根据节目id去获取弹幕，如果存在弹幕，就显示弹幕
     */
    public void setDanmu() {
        if (currentProgram != null) {
            // Offline saving is allowed unless display is "0" or zhi_play is "1"; download()
            // applies the same zhi_play test.
            if (!"0".equals(currentProgram.getDisplay()) && !"1".equals(currentProgram.getZhi_play())) {
                mVideoViewLayout.setCanOffline(true);
            } else {
                mVideoViewLayout.setCanOffline(false);
            }
            // The barrage URL from the base settings gets sign as both bundle_id and module_id and
            // the programme id as content_id.
            String url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_get_barrage")
                    + "&bundle_id=" + sign + "&module_id=" + sign + "&content_id=" + currentProgram.getId();
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    // The body is passed on only if it starts with "[" and ends with "]"; any
                    // other body, and any request error, gives the layout an empty array "[]".
                    if (response.startsWith("[") && response.endsWith("]")) {
                        mVideoViewLayout.setDanmu(response);
                    } else {
                        mVideoViewLayout.setDanmu("[]");
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    mVideoViewLayout.setDanmu("[]");
                }
            });
        } else {
            // With no programme picked yet there is no content id to look up, so danmu and offline
            // saving are both turned off.
            mVideoViewLayout.setHasDanmu(false);
            mVideoViewLayout.setCanOffline(false);
        }
    }

    private void loadChannelData() {
        // Also called by the failure layout's click listener, so a retry shows the progress view
        // again and repeats the whole channel load.
        showProgressView(false, live_detail_layout);
        String request_url = ConfigureUtils.getUrl(api_data, "channel_detail")
                + "&channel_id=" + id_2 + "&ad_group=mobile";
        mDataRequestUtil.request(request_url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                initLiveDate(response);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                showLoadingFailureContainer(false, live_detail_layout);
            }
        });
    }

    private void initLiveDate(String response) {
        // Only the first parsed channel is used; an empty result is treated the same as a failed
        // request.
        List<LiveChannelBean> mList = LiveJsonParse.getChannelData(response);
        if (mList.size() == 0) {
            showLoadingFailureContainer(false, live_detail_layout);
        } else {
            showContentView(false, live_detail_layout);
            mLiveChannelBean = mList.get(0);
            save_time = mLiveChannelBean.getSave_time();
            channel_name = mLiveChannelBean.getName();
            m3u8 = mLiveChannelBean.getM3u8();
            isAudio = ConvertUtils.toBoolean(mLiveChannelBean.getAudio_only());
            content_url = mLiveChannelBean.getContent_url();
            brief = mLiveChannelBean.getBrief();
            sharemap = mLiveChannelBean.getShareMap();

            // Day tabs are built before the player is set up; the tab count comes from this
            // channel's save_time.
            setTagData(save_time);
            actionBar.setTitle(channel_name);

            if (isAudio) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                showAudioLayout();
                // When no channel or a different channel was playing, playback starts from the
                // live stream and zone 0 is treated as the playing day; when this channel is
                // already playing, only the stored state is shown and nothing is restarted.
                if (!id_2.equals(mSharedPreferenceService.get("live_play_id", ""))) {
                    isFirst = true;
                    loadAudioHandler(m3u8);
                    day = 0;
                } else {
                    String state = mSharedPreferenceService.get("audio_play_state", "");
                    if (TextUtils.equals("play", state) || TextUtils.equals("playing", state)) {
                        ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_pause_2x);
                    } else {
                        ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_play_2x);
                    }
                    play = state;
                }
            } else {
                showVideoLayout();
                // For video channels the stream is replaced by what getCurrentRateUrl returns for
                // the channel's stream list and its plain m3u8.
                m3u8 = mVideoViewLayout.getCurrentRateUrl(mLiveChannelBean.getChannel_stream(), m3u8);
                // logo is set only here, so audio channels keep the empty initial value, and
                // shares send an empty pic_url for them.
                logo = mLiveChannelBean.getLogo();
                ratioWidth = mLiveChannelBean.getRatioWidth();
                ratioHeight = mLiveChannelBean.getRatioHeight();
                mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                        .displayLogo(logo).setUploadData(true, id_2, channel_name, "", "").onOrientationPortrait()
                        .setHasFixedActionBar(true);//直播可以横屏显示actionbar
                adbasebeab = mLiveChannelBean.getAdbean();
                if (adbasebeab != null) {
                    // The ad bean is marked live for the channel's own stream; list and drama
                    // clicks later reset this flag for the programme chosen.
                    adbasebeab.setLive(true);
                }
                if (Variable.VIDEOPLAYERTYPE == 1) {
                    mVideoViewLayout.banNextBtn();
                }
                // Video playback for the channel is started by handing the ad data and the stream
                // URL to the layout.
                mVideoViewLayout.initAdData(adbasebeab, m3u8);
            }
        }
    }

    /**
     * num is the tab count (3 to 7), dayOfWeek is today with Sunday as 0, and begin is the week
     * index of the first tab.
     */
    private int num, dayOfWeek, begin;

    private void setTagData(String time) {
        // Hours become whole days, at least 3 and at most 7: empty gives 3, "24" gives 1 and then
        // 3, "120" gives 5, "240" gives 10 and then 7; a non-numeric string makes Integer.parseInt
        // throw.
        if (TextUtils.isEmpty(time)) {
            num = 3;
        } else {
            num = Integer.parseInt(time) / 24;
            if (num < 3) {
                num = 3;
            }
        }
        // 如果回看时间大于7天，则设置为7天
        num = num > 7 ? 7 : num;

        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Chosen so that tab begin + num - 2 falls on today: on a Wednesday (dayOfWeek 3) with num
        // 5, begin is (3 + 7 - 5 + 2) % 7 = 0, giving Sunday, Monday, yesterday, today and
        // tomorrow.
        begin = (dayOfWeek + 7 - num + 2) % 7;
        List<View> views = new ArrayList<>();
        List<TabData> tabs = new ArrayList<>();
        // Column height from the module attributes, default 35, converted with Util.toDip and
        // passed as the first argument to each list's init.
        int top = Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/columnHeight", "35")));
        for (int i = begin; i < begin + num; i++) {
            TabData tab;
            // Because num is at least 3, the last three tabs are labelled yesterday, today and
            // tomorrow, and any earlier tabs take weekday names.
            if (i == begin + num - 3) {
                String yesterday = getResources().getString(R.string.yesterday_str);
                tab = new TabData(yesterday, yesterday);
            } else if (i == begin + num - 2) {
                String todayStr = getResources().getString(R.string.today_str);
                tab = new TabData(todayStr, todayStr);
            } else if (i == begin + num - 1) {
                String tomorrowStr = getResources().getString(R.string.tomorrow_str);
                tab = new TabData(tomorrowStr, tomorrowStr);
            } else {
                tab = new TabData(week[i % 7], week[i % 7]);
            }
            tabs.add(tab);
            View view = mLayoutInflater.inflate(R.layout.live_detail_pager, null);
            XListView mListView = (XListView) view.findViewById(R.id.list_view);
            mListView.init(top, 0);
            LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
            // Each page starts with a loading animation in its request layout until its zone's
            // request finishes.
            ConfigureUtils.getLoadingGifView(mContext, requestLayout);
            views.add(view);
            // Zone key is i - begin - num + 2; in the Wednesday example, i = 0..4 gives zones
            // -3..1, with today at 0.
            mListMap.put(i - begin - num + 2, mListView);
            mRequestLayoutMap.put(i - begin - num + 2, requestLayout);
        }
        mPagerView.getTagLayout().setBackgroundColor(Color.parseColor("#f4f4f4"));
        mPagerView.getTagLayout().setTags(tabs);
        mPagerView.setViews(views);
        // After 100 ms the pager moves to page num - 2, today's page; when it moves there,
        // onPageSelected schedules the load of zone 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPagerView.getViewPager().setCurrentItem(num - 2);
            }
        }, 100);
    }

    /**
     * Zone of the last load message handled by mLoadDataHandler; it is only assigned, never read.
     */
    private int current;

    private void setListeners() {
        mPagerView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPagerView.getTagLayout().updatePosition(position, false);
                // Reverses the key formula in setTagData: with num 5, page 3 is zone 0 and page 0
                // is zone -3.
                int currentZone = 2 - num + position;
                // A zone without an adapter has not been loaded yet, so its load is posted with
                // the zone as the message code, 500 ms later.
                if (mAdapterMap.get(currentZone) == null) {
                    mLoadDataHandler.sendEmptyMessageDelayed(currentZone, 500);
                } else {
                    // For a zone already loaded, the list scrolls back to the highlighted row only
                    // if the last highlighted list adapter belongs to this zone.
                    if (null != oldAdapter && oldAdapter == mAdapterMap.get(currentZone) && null != mListMap.get(currentZone)) {
                        mListMap.get(currentZone).setSelection(oldPosition);
                    }
                }

                // oldPosition is shared by both highlight helpers, so the drama highlight is
                // restored to the last position set by either of them.
                if (oldDramaAdapter != null && oldDramaAdapter == dramaAdapters.get(currentZone) && null != mListMap.get(currentZone)) {
                    dramaAdapters.get(currentZone).setSelectedItem(oldPosition);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPagerView.getTagLayout().move(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "play" or "playing" pauses and "pause" resumes; any other state, such as empty
                // or "stop", only shows the live_tip toast.
                if ("play".equals(play) || "playing".equals(play)) {
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else if ("pause".equals(play)) {
                    handler.sendEmptyMessage(STATE_PLAYING);
                } else {
                    showToast(R.string.live_tip, 100);
                }
            }
        });

        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannelData();
            }
        });
    }

    /**
     * msg.what carries the zone, which can be negative for past days.
     */
    @SuppressLint("HandlerLeak")
    private Handler mLoadDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            current = msg.what;
            getProgramDataFromDB(msg.what);
        }
    };

    private void getProgramDataFromDB(int zone) {
        // The cache key is the full request URL, so each channel and zone has its own cached
        // entry.
        String url = ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + id_2 + "&zone=" + zone;
        DBListBean bean = Util.find(fdb, DBListBean.class, url);
        LinearLayout requestLayout = mRequestLayoutMap.get(zone);
        // A cached copy is shown at once; the network request below still runs, so setProgramData
        // can run twice for one zone and rebuild its adapters.
        if (null != bean) {
            requestLayout.setVisibility(View.GONE);
            setProgramData(url, bean.getData(), zone);
        }
        getProgramData(zone);
    }

    private void getProgramData(int zone) {
        String url = ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + id_2 + "&zone=" + zone;
        final LinearLayout requestLayout = mRequestLayoutMap.get(zone);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // On success the raw response replaces the cached copy for this URL before the
                // list is rebuilt; on error only the loader is hidden, and any cached list stays.
                requestLayout.setVisibility(View.GONE);
                Util.save(fdb, DBListBean.class, response, url);
                setProgramData(url, response, zone);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                requestLayout.setVisibility(View.GONE);
            }
        });
    }

    private ProgramBaseAdapter oldAdapter;
    private int oldPosition;
    private ProgramTwoDramaAdapter oldDramaAdapter;

    private void setProgramData(String url, String data, int zone) {
        final XListView mListView = mListMap.get(zone);
        // A parse exception leaves mList null; then no adapter is set, but the tag and click
        // listener are still attached.
        ArrayList<LiveProgramBean> mList = null;
        try {
            mList = LiveJsonParse.parseJsonData(data);
        } catch (Exception e) {

        }
        if (null != mList && mList.size() > 0) {
            if (isNewliveDetailStyle) {
                adapter = new ProgramTwoAdapter(mContext, mList, module_data);
            } else {
                adapter = new ProgramAdapter(mContext, mList, module_data);
            }
            // A drama adapter is built for every loaded zone and handed to the video layout, so
            // the layout holds the one from the most recently loaded zone.
            dramaAdapter = new ProgramTwoDramaAdapter(mContext, mList, module_data);
            mAdapterMap.put(zone, adapter);
            mVideoViewLayout.setDramaAdapter(dramaAdapter);
            dramaAdapters.put(zone, dramaAdapter);
            mListView.setAdapter(adapter);
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(false);

            // In audio mode the first load after starting a channel records the position exposed
            // by LiveJsonParse.nowPosition, together with the playing zone, in preferences.
            if (isAudio) {
                if (isFirst) {
                    nowPosition = LiveJsonParse.nowPosition;
                    isFirst = false;
                    mSharedPreferenceService.put("live_play_position", nowPosition);
                    mSharedPreferenceService.put("live_play_zone", day);
                }
                // The highlight and label are applied only in the zone that is playing and only
                // when this channel is the one the service plays.
                if (zone == day && id_2.equals(mSharedPreferenceService.get("live_play_id", ""))) {
                    setAdapterPoition(adapter, zone, LiveJsonParse.nowPosition);
                    mListView.setSelection(nowPosition);
                    // Bounds check before reading the programme; the stored label is live_cur_str
                    // followed by the programme theme.
                    if (LiveJsonParse.nowPosition < mList.size()) {
                        LiveProgramBean probaen = mList.get(LiveJsonParse.nowPosition);
                        mProgramName.setText(getResources().getString(R.string.live_cur_str) + probaen.getTheme());
                        program_name = probaen.getTheme();
                        mSharedPreferenceService.put("live_play_program", mProgramName.getText().toString());
                    }
                }
            } else {
                // In video mode only today's zone, on the first load, highlights the entry at
                // LiveJsonParse.nowPosition in both adapters and scrolls to it; program_name set
                // here feeds the player label and the share title.
                if (zone == 0 && isFirst) {
                    if (LiveJsonParse.nowPosition < mList.size()) {
                        program_name = mList.get(LiveJsonParse.nowPosition).getTheme();
                        setAdapterPoition(adapter, zone, LiveJsonParse.nowPosition);
                        setDramaAdapterPoition(dramaAdapter, zone, LiveJsonParse.nowPosition);
                        mListView.setSelection(LiveJsonParse.nowPosition);
                    }
                }
            }
        }
        // The parsed list travels on the view tag so the click listener reads the list of its own
        // zone; each call replaces the previous listener.
        mListView.setTag(mList);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views, so they are subtracted; a negative result means a
                // header was clicked, which is ignored.
                int location = position - mListView.getHeaderViewsCount();
                if (location >= 0) {
                    ArrayList<LiveProgramBean> mList = (ArrayList<LiveProgramBean>) mListView.getTag();
                    if (null != mList) {
                        LiveProgramBean bean = mList.get(location);
                        if (bean != null) {
                            currentProgram = bean;
                            String time = bean.getDates() + " " + bean.getStart_time();
                            // Playback follows the rule in the inline comment: display must not be
                            // "0", and the start time, built from date and start_time in
                            // "yyyy-MM-dd HH:mm", must not be in the future by compareTime.
                            if (!"0".equals(bean.getDisplay()) && !DataConvertUtil.compareTime(DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm"), DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {//能观看，或回看，并且不是未来，就播放
                                // Audio picks restart the service with the programme's own URL,
                                // and the zone and index go into fields and preferences, so
                                // onResume and later loads highlight the same row.
                                if (isAudio) {
                                    String url = bean.getM3u8();
                                    mProgramName.setText(getResources().getString(R.string.live_cur_str) + bean.getTheme());
                                    program_name = bean.getTheme();
                                    mSharedPreferenceService.put("live_play_program", mProgramName.getText().toString());
                                    loadAudioHandler(url);
                                    setAdapterPoition(mAdapterMap.get(zone), zone, location);
                                    day = zone;
                                    nowPosition = location;
                                    mSharedPreferenceService.put("live_play_position", nowPosition);
                                    mSharedPreferenceService.put("live_play_zone", day);
                                } else {
                                    program_name = bean.getTheme();
                                    // The ad is treated as live only when both display and
                                    // zhi_play are "1"; other playable programmes count as
                                    // replays.
                                    if (adbasebeab != null) {
                                        adbasebeab.setLive(bean.getDisplay().equals("1") && bean.getZhi_play().equals("1"));
                                    }
                                    mVideoViewLayout.initAdData(adbasebeab, mVideoViewLayout.getCurrentRateUrl(bean.getChannel_stream(), bean.getM3u8()));
                                    setAdapterPoition(mAdapterMap.get(zone), zone, location);
                                    setDramaAdapterPoition(dramaAdapters.get(zone), zone, location);
                                    // Clearing isFirst stops a later reload of zone 0 from moving
                                    // the highlight back to the current programme.
                                    isFirst = false;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The previous adapter's highlight is cleared with -1 before the new row is set, so at most
     * one list row stays highlighted across all zones; both style branches do the same steps.
     */
    private void setAdapterPoition(ProgramBaseAdapter adapter, int zone, int position) {
        if (isNewliveDetailStyle) {
            if (null != oldAdapter) {
                oldAdapter.setSelectedItem(-1);
            }
            adapter.setSelectedItem(position);
        } else {
            if (null != oldAdapter) {
                oldAdapter.setSelectedItem(-1);
            }
            adapter.setSelectedItem(position);
        }
        oldAdapter = adapter;
        oldPosition = position;
    }

    /**
     * Same bookkeeping for the drama adapters; it also writes oldPosition, which both highlight
     * restores in onPageSelected read.
     */
    private void setDramaAdapterPoition(ProgramTwoDramaAdapter adapter, int zone, int position) {
        if (null != oldDramaAdapter) {
            oldDramaAdapter.setSelectedItem(-1);
        }
        adapter.setSelectedItem(position);
        oldDramaAdapter = adapter;
        oldPosition = position;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Audio channels are held in portrait, so only video channels react. Landscape hides the
        // day pager and action bar and turns off the system bar tint; portrait restores all three.
        if (!isAudio) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mVideoViewLayout.onOrientationLandscape();
                mPagerLayout.setVisibility(View.GONE);
                actionBar.setVisibility(View.GONE);
                Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mVideoViewLayout.onOrientationPortrait();
                mPagerLayout.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
            }
        }
    }

    @Override
    public void fullScreen() {
        // Only requests landscape; the layout change itself happens in onConfigurationChanged.
        if (!isAudio) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void share() {
        // The empty argument means the share bundle gets no from_full_video entry; goShare() does
        // the same.
        goShare("");
    }

    @Override
    public void comment() {
        goComment();
    }

    private void goShare() {
        goShare("");
    }

    /**
     * Title: a non-empty prefix replaces the default text, e.g. prefix "Watch" with programme
     * "News" gives "Watch News"; the suffix, if any, is sent as share_from.
     */
    private void goShare(String full_screen) {
        String live_shareCopy_prefix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_prefix", "");//文案前缀
        String live_shareCopy_suffix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_suffix", "");//文案后缀
        String title = "直播分享: " + program_name + " 正在热播";
        if (!TextUtils.isEmpty(live_shareCopy_prefix)) {
            title = live_shareCopy_prefix + " " + program_name;
        }
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(content_url)) {//如果后台没有传分享的链接，就先取默认的分享配置链接
            content_url = Variable.SHARE_URL_DEFAULT;
        }
        String share_url = content_url;
        if (!TextUtils.isEmpty(share_url)) {
            // The channel parameters are appended with "&" when the link already has a query and
            // with "?" otherwise, e.g. "page?x=1" becomes
            // "page?x=1&_hgOutLink=live/livedetail&channel_id=12".
            if (share_url.contains("?")) {
                share_url += "&_hgOutLink=live/livedetail&channel_id=" + id_2;
            } else {
                share_url += "?_hgOutLink=live/livedetail&channel_id=" + id_2;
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

        // Both callers in this class pass an empty string, so from_full_video is never set by
        // them.
        if (!TextUtils.isEmpty(full_screen)) {
            bundle.putString("from_full_video", full_screen);
        }
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    /**
     * The channel id serves as both cid and content_id, and "live" as both module and app unique
     * id.
     */
    private void goComment() {
        Bundle b = new Bundle();
        b.putString("cid", id_2);
        b.putString("content_id", id_2);
        b.putString("content_title", channel_name);
        b.putString("mod_uniqueid", "live");
        b.putString("app_uniqueid", "live");
        Go2Util.goToComment(mContext, sign, false, b);
    }

    /**
     * Overridden with an empty body, so the base-class left-to-right action does nothing on this
     * screen.
     */
    @Override
    protected void left2Right() {
    }

    @Override
    public void back() {
        // A video channel in landscape first goes back to portrait; the next back press leaves the
        // screen.
        if (!isAudio) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                goBack();
            }
        } else {
            goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            back();
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    @Override
    public void download() {
        // Downloads only a programme that has been picked and whose zhi_play is not "1".
        if (null != currentProgram) {
            if (!"1".equals(currentProgram.getZhi_play())) {
                downloadVideo();
            }
        }
    }

    public void downloadVideo() {
        // downloadVideo assumes currentProgram is non-null, which download() checks before calling
        // it.
        if (null == downloadmanager) {
            downloadmanager = DownloadService.getDownloadManager(this);
        }
        String m3u8String = currentProgram.getM3u8();
        // Each stream gets a folder named after the MD5 of its URL, so an existing folder is taken
        // to mean the stream is already queued, and the user is sent to the MyCache screen.
        String path = DownLoadUtil.getPath() + Util.md5(m3u8String) + "/";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadUrl(m3u8String);
            downloadInfo.setAutoRename(true);
            downloadInfo.setFileName(currentProgram.getTheme());
            downloadInfo.setFileSavePath(path);
            // id_2 must be a decimal integer here, or Integer.parseInt throws.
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

    @Override
    public String sendDanmu() {
        // Same URL shape as the barrage lookup in setDanmu, but for creating one; currentProgram
        // must be non-null.
        return ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_barrage_create") + "&bundle_id=" + sign + "&module_id=" + sign + "&content_id=" + currentProgram.getId();
    }

    @Override
    public void newShare(ArrayList<String> pics) {
        Bundle bundle = new Bundle();
        String live_shareCopy_prefix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_prefix", "");//文案前缀
        String live_shareCopy_suffix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_suffix", "");//文案后缀
        String title = "直播分享: " + program_name + " 正在热播";
        if (!TextUtils.isEmpty(live_shareCopy_prefix)) {
            title = live_shareCopy_prefix + " " + program_name;
        }
        if (TextUtils.isEmpty(content_url)) {//如果后台没有传分享的链接，就先取默认的分享配置链接
            content_url = Variable.SHARE_URL_DEFAULT;
        }

        String share_url = content_url;
        if (!TextUtils.isEmpty(share_url)) {
            if (share_url.contains("?")) {
                share_url += "&_hgOutLink=live/livedetail&channel_id=" + id_2;
            } else {
                share_url += "?_hgOutLink=live/livedetail&channel_id=" + id_2;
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
        SerializableMap map = new SerializableMap();
        map.setMap(sharemap);
        bundle.putSerializable("share_map", map);
        Go2Util.startDetailActivity(mContext, sign, "PictureEdit", null, bundle);
    }


    @Override
    public void next() {

    }

    private class MyProgressBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress becomes a percentage in long arithmetic before the cast, e.g. position
            // 30000 of total 120000 gives 25; a total of 0 or less is ignored, which also avoids
            // dividing by zero.
            long position = intent.getLongExtra("position", 0);
            long total = intent.getLongExtra("total", 0);
            if (total > 0) {
                int mProgress = (int) (position * 100 / total);
                mSeekBar.setProgress(mProgress);
                mSeekBar.invalidate();
            }
        }

    }

    private class TelephoneBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any telephone broadcast marks audio as paused locally and shows the play icon; the
            // service is not told anything from here.
            ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_play_2x);
            play = "pause";
        }

    }

    private class MediaStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast state is stored as is; "pause" and "stop" show the play icon and
            // "playing" the pause icon, while any other value leaves the icon unchanged.
            play = intent.getStringExtra("state");
            if (play.equals("pause")) {
                ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_play_2x);
            }

            if (play.equals("playing")) {
                ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_pause_2x);
            }

            if (play.equals("stop")) {
                ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_play_2x);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen-capture result is kept in the global Variable fields only for the first
        // granted request while CAPTUREINTENT is null; each granted request still sets the
        // "screenpermission" preference.
        if (Variable.REQUEST_MEDIA_PROJECTION == requestCode) {
            if (RESULT_OK == resultCode) {
                if (Variable.CAPTUREINTENT == null) {
                    Variable.CAPTUREINTENT = data;
                    Variable.CAPTURERESULT = resultCode;
                    mSharedPreferenceService.put("screenpermission", true);
                }
            }
        }
    }

    /**
     * An inner class, so its click handler reads and writes the activity's fields directly; list,
     * context, selectedItem and themeColor come from ProgramBaseAdapter through initDate.
     */
    public class ProgramTwoDramaAdapter extends ProgramBaseAdapter {
        private GradientDrawable selected_nor;
        private GradientDrawable selected_unselect;
        private GradientDrawable selected_pre;

        public ProgramTwoDramaAdapter(Context context, ArrayList<LiveProgramBean> list, Map<String, String> module_data) {
            // Three rounded outline drawables are prepared with 2-pixel strokes in grey, theme
            // colour and light grey.
            initDate(context, list, module_data);
            selected_nor = new GradientDrawable();
            selected_nor.setStroke(2, Color.parseColor("#a8abad"));
            selected_nor.setCornerRadius(8);
            selected_pre = new GradientDrawable();
            selected_pre.setStroke(2, themeColor);
            selected_pre.setCornerRadius(8);
            selected_unselect = new GradientDrawable();
            selected_unselect.setStroke(2, Color.parseColor("#cccccc"));
            selected_unselect.setCornerRadius(8);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.live_detail_drama_list_item, null);
            }
            ImageView view = (ImageView) ViewHolder.getView(convertView, R.id.live_drama_icon);
            TextView dramaTitle = (TextView) ViewHolder.getView(convertView, R.id.live_drama_title);
            TextView dramaTime = (TextView) ViewHolder.getView(convertView, R.id.live_drama_time);
            final LiveProgramBean bean = list.get(position);
            dramaTitle.setText(bean.getTheme());
            dramaTime.setText(bean.getStart_time());

            final String time = bean.getDates() + " " + bean.getStart_time();
            // Playable rows use the same rule as the list click: the selected row is green, other
            // rows with display "1" are white, and rows that can't be played are grey.
            if (!"0".equals(bean.getDisplay()) && !DataConvertUtil.compareTime(DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm"), DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {//能观看，或回看，并且不是未来,就播放
                if (selectedItem == position) {
                    dramaTitle.setTextColor(Color.parseColor("#FF148F50"));
                    dramaTime.setTextColor(Color.parseColor("#FF148F50"));
                } else {
                    if ("1".equals(bean.getDisplay())) {
                        dramaTitle.setTextColor(Color.parseColor("#ffffff"));
                        dramaTime.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
            } else {
                dramaTitle.setTextColor(Color.parseColor("#999999"));
                dramaTime.setTextColor(Color.parseColor("#999999"));
            }

            // A click on a row that can't be played does nothing; a playable one restarts playback
            // with the programme's stream before its ad flag is updated.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"0".equals(bean.getDisplay()) && !DataConvertUtil.compareTime(DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm"), DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {//能观看，或回看，并且不是未来,就播放
                        program_name = bean.getTheme();
                        currentProgram = bean;
                        mVideoViewLayout.initAdData(adbasebeab, mVideoViewLayout.getCurrentRateUrl(bean.getChannel_stream(), bean.getM3u8()));
                        if (adbasebeab != null) {
                            adbasebeab.setLive("1".equals(bean.getDisplay()) && "1".equals(bean.getZhi_play()));
                        }
                        // Uses the zone this adapter belongs to and that zone's list adapter, so the
                        // programme list highlight follows the drama pick.
                        int zone = dramaAdapters.keyAt(dramaAdapters.indexOfValue(ProgramTwoDramaAdapter.this));
                        // Both adapters of this zone are highlighted at the picked position, so
                        // the day list and the drama dialog show the same programme.
                        setAdapterPoition(mAdapterMap.get(zone), zone, position);
                        setDramaAdapterPoition(ProgramTwoDramaAdapter.this, zone, position);
                        // As in the list click, clearing isFirst keeps later reloads of zone 0
                        // from moving the highlight.
                        isFirst = false;
                        // The drama dialog closes once a playable programme is picked.
                        mVideoViewLayout.hideDramaDialog();
                    }
                }
            });
            return convertView;
        }
    }

}
