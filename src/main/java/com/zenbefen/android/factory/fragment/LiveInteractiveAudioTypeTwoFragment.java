/*
 * Shows the screen for one live audio channel. It fetches the channel's details by id_2, then its
 * notice count, then builds a pager of child fragments and a matching row of tab buttons from one
 * configured list of tab titles. Playback commands go through the handler, which sends
 * AudioService an intent whose "state" extra is "play", "playing" or "pause", or stops the
 * service. Four broadcast receivers, registered in initView and unregistered in onDetach, keep the
 * play button icon and the seek bar in step with the service. The play string is shared by the
 * handler, the click listeners, onResume and the receivers, and it decides whether a tap pauses or
 * resumes.
 */
package com.zenbefen.android.factory.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.constants.LiveApi;
import com.zenbefen.android.factory.live.interfaces.LiveInteractiveListener;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService2;
import com.zenbefen.android.factory.views.tab.FragmentPagerView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LiveInteractiveListener so that the program-list child fragment, which is given this
 * instance in initView, can call setProgramText and loadVideoHandler.
 */
public class LiveInteractiveAudioTypeTwoFragment extends BaseSimpleFragment implements LiveInteractiveListener {
    /**
     * These view fields are filled by Injection.init(this, mContentView) in getContentView, so
     * they are null until that call has run.
     */
    @InjectByName
    private RelativeLayout root_layout;
    @InjectByName
    private RelativeLayout top_layout;
    @InjectByName
    private RelativeLayout control_layout;
    @InjectByName
    private LinearLayout live_audio_tag_layout;
    @InjectByName
    private TextView program_name_tv;
    @InjectByName
    private ImageView play_pause_btn;
    @InjectByName
    private SeekBar seekbar;
    @InjectByName
    private FrameLayout pager_layout;
    @InjectByName
    private ImageView top_bg;

    /**
     * Channel id, sent as channel_id in the channel request, as topic_id in the notice-count
     * request and as "id" in every outLink. If it is empty, getChannelData returns early and no
     * pager is built.
     */
    private String id_2 = "";
    /**
     * Read from the "live_play_position" preference on each resume, defaulting to -1, and passed
     * to the program-list fragment when the pager is built.
     */
    private int nowPosition = 0;
    private String channel_name = "";
    private String program_name = "";
    private String logo = "";
    private String content_url = "";
    /**
     * Config flag "canShowQuickEntry", defaulting to "0". Only the value "1" makes onDestroy save
     * the playback state.
     */
    private String isOpenQuitEnter;

    private String brief;
    /**
     * A value of "1" marks the current stream as live. It is set in loadVideoHandler and read by
     * the progress receiver.
     */
    private String isLive;
    private String live_shareImage_isLogo;
    /**
     * Passed to Color.parseColor in changeState, so it must be a parseable color string. The
     * default is "#ff4c87".
     */
    private String checkedColor;


    public LiveInteractiveAudioTypeTwoFragment() {
    }

    /**
     * Stores the channel id that getChannelData uses to load the channel.
     */
    public LiveInteractiveAudioTypeTwoFragment(String id_2) {
        this.id_2 = id_2;

    }

    private FragmentPagerView mPagerView;
    private Map<String, String> sharemap;
    /**
     * Set to true when id_2 differs from the stored "live_play_chinnal_id" preference. It is
     * handed to the program-list fragment.
     */
    private boolean isFirst = false;
    private int day = 0;
    /**
     * Tab button views, kept in the same index order as tagList. changeState relies on this order
     * when it highlights by position.
     */
    private ArrayList<View> rbtivelist = new ArrayList<View>();
    /**
     * Message codes: 0 starts a new URL carried in msg.obj, 1 resumes, 2 pauses and 3 stops
     * AudioService. The chat fragments receive this handler as well.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Live mode is set on AudioService before the start intent is sent.
                    AudioService.MODE = "live";
                    Intent intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "play");
                    intent.putExtra("url", msg.obj + "");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", id_2);
                    // Every start command carries an outLink built from sign, the
                    // "LiveInteractiveTypeTwo" target and the channel id.
                    intent.putExtra("outLink", Go2Util.join(sign, "LiveInteractiveTypeTwo", map));
                    mContext.startService(intent);
                    ThemeUtil.setImageResource(mContext, play_pause_btn, R.drawable.live_radio_button_play_on);
                    // Records the new state so that the next button tap or onResume picks the
                    // matching action or icon.
                    play = "play";
                    break;
                case 1:
                    Intent simpleIntent = new Intent(mContext, AudioService.class);
                    simpleIntent.putExtra("state", "playing");
                    Map<String, String> simpleMap = new HashMap<String, String>();
                    simpleMap.put("id", id_2);
                    simpleIntent.putExtra("outLink", Go2Util.join(sign, "LiveInteractiveTypeTwo", simpleMap));
                    mContext.startService(simpleIntent);
                    ThemeUtil.setImageResource(mContext, play_pause_btn, R.drawable.live_radio_button_play_on);
                    play = "playing";
                    break;
                case 2:
                    Intent simple2Intent = new Intent(mContext, AudioService.class);
                    simple2Intent.putExtra("state", "pause");
                    Map<String, String> simple2Map = new HashMap<String, String>();
                    simple2Map.put("id", id_2);
                    simple2Intent.putExtra("outLink", Go2Util.join(sign, "LiveInteractiveTypeTwo", simple2Map));
                    mContext.startService(simple2Intent);
                    ThemeUtil.setImageResource(mContext, play_pause_btn, R.drawable.live_radio_button_play_off);
                    play = "pause";
                    break;
                // Stopping the service leaves the play field and the button icon as they were.
                case 3:
                    Intent simple3Intent = new Intent(mContext, AudioService.class);
                    mContext.stopService(simple3Intent);
                    break;
            }

            super.handleMessage(msg);
        }
    };
    private PlayCompletionBroadCastReceiver playreceiver;
    private MyProgressBroadCastReceiver receiver;
    private MediaStateBroadcastReceiver stateReceiver;
    private TelephoneBroadcastReceiver telReceiver;
    private String audiourl;
    private List<Fragment> views;
    private List<TabData> tags;
    /**
     * Null until the first command is sent. Afterwards it holds "play", "playing" or "pause", or
     * any state string delivered by MediaStateBroadcastReceiver, such as "stop".
     */
    private String play;
    private Animation anim_top_in;
    private Animation anim_top_out;
    private ArrayList<String> tagList = new ArrayList<String>();

    /**
     * Inflates and sets up the view only once. Later calls reuse mContentView and first detach it
     * from any old parent, because a view can be added to only one parent.
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        if (mContentView == null) {
            mContentView = (RelativeLayout) mLayoutInflater.inflate(
                    R.layout.live_audio_interactive2, null);
            Injection.init(this, mContentView);
            isOpenQuitEnter = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "canShowQuickEntry", "0");
            // If the floating window service is running, it is stopped and OPENSHOWQUICKENTRY is
            // set to "0" while this screen is open.
            boolean isRun = Util.isServiceRunning("com.zenbefen.android.factory.views.floatwindow.FloatWindowService2");
            if (isRun) {
                Variable.OPENSHOWQUICKENTRY = "0";
                mContext.stopService(new Intent(mContext, FloatWindowService2.class));
            }

            // The animations must be loaded before setTopLayout(0) below, which starts
            // anim_top_in.
            anim_top_in = AnimationUtils.loadAnimation(mContext,
                    R.anim.abc_fade_in);
            anim_top_out = AnimationUtils.loadAnimation(mContext,
                    R.anim.abc_fade_out);

            live_shareImage_isLogo = ConfigureUtils.getMultiValue(api_data, "live_shareImage_isLogo", "");//0不隐藏 1隐藏
            checkedColor = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "colorScheme/main", "#ff4c87");
            // Starts with the tall header and the playback controls visible.
            setTopLayout(0);
            // Starts the request chain: channel detail, then notice count, then initView.
            getChannelData();
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    /**
     * Decides whether the notice tab shows its badge. The fetched total is compared with the count
     * stored when the notice tab was last opened. For example, stored 3 and total 5 resets the
     * clicked flag and shows the badge. Stored 5, total 5 and clicked true hides it. initView runs
     * on both success and error, so the pager is built either way.
     */
    private void getNewNotice() {

        String url = ConfigureUtils.getUrl(api_data, "live_interactive_new_count") + "&topic_id=" + id_2;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {

                if (!Util.isEmpty(response)) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // If parsing fails, LIVE_NOTICE_NUM keeps its previous value and the
                        // comparison below uses that value.
                        LiveApi.LIVE_NOTICE_NUM = ConvertUtils.toInt(JsonUtil.parseJsonBykey(result, "total"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int notice_num = mSharedPreferenceService.get("LIVE_IINTERACTIVE_NOTICE_NUM", 0);

                    if (notice_num < LiveApi.LIVE_NOTICE_NUM) {
                        mSharedPreferenceService.put("LIVE_IINTERACTIVE_NOTICE_CLICK", false);
                        LiveApi.LIVE_NOTICE_SHOW = true;
                    } else {
                        boolean isClicked = mSharedPreferenceService.get("LIVE_IINTERACTIVE_NOTICE_CLICK", false);
                        LiveApi.LIVE_NOTICE_SHOW = isClicked ? false : true;
                    }
                }
                // Reached even with an empty response, so the pager is still built.
                initView();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                initView();
            }
        });
    }


    /**
     * Registers four receivers on actions prefixed with the package name: ".complete",
     * ".progress", ".media.state" and ".telephone". It runs only from initView. onDetach skips any
     * receiver field that is still null, which covers the case where initView never ran.
     */
    private void initReceiver() {
        playreceiver = new PlayCompletionBroadCastReceiver();
        IntentFilter filter = new IntentFilter(mContext.getPackageName()
                + ".complete");
        mContext.registerReceiver(playreceiver, filter);

        receiver = new MyProgressBroadCastReceiver();
        mContext.registerReceiver(receiver, new IntentFilter(mContext.getPackageName() + ".progress"));

        stateReceiver = new MediaStateBroadcastReceiver();
        mContext.registerReceiver(stateReceiver, new IntentFilter(mContext.getPackageName() + ".media.state"));

        telReceiver = new TelephoneBroadcastReceiver();
        mContext.registerReceiver(telReceiver, new IntentFilter(mContext.getPackageName() + ".telephone"));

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
        // Adds the share menu under id 3, which onMenuClick maps to share().
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"), true)) {
            actionBar.addMenu(3, R.drawable.photo_share_selector);
        }
    }

    /**
     * Saves the playback state for the quick entry only when isOpenQuitEnter is "1".
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!Util.isEmpty(isOpenQuitEnter) && TextUtils.equals("1", isOpenQuitEnter)) {
            saveSharePre();
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Id -2 is the back button. The soft keyboard is hidden as the screen closes.
            case -2:
                goBack();
                Util.hideSoftInput(v);
                break;
            case 3:
                share();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume, defaulting to -1 when no position is stored.
        nowPosition = mSharedPreferenceService.get("live_play_position", -1);
        // Only "play" and "playing" show the on icon. Null, "pause", "stop" and any other value
        // show the off icon.
        if ("play".equals(play) || "playing".equals(play)) {
            ThemeUtil.setImageResource(mContext, play_pause_btn, R.drawable.live_radio_button_play_on);
        } else if ("pause".equals(play)) {
            ThemeUtil.setImageResource(mContext, play_pause_btn, R.drawable.live_radio_button_play_off);
        } else {
            ThemeUtil.setImageResource(mContext, play_pause_btn, R.drawable.live_radio_button_play_off);
        }
    }

    /**
     * Unregisters every receiver created in initReceiver. If audio is still playing and Wi-Fi is
     * not active, it shows a toast.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (playreceiver != null) {
            mContext.unregisterReceiver(playreceiver);
        }
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        if (telReceiver != null) {
            mContext.unregisterReceiver(telReceiver);
        }
        if (stateReceiver != null) {
            mContext.unregisterReceiver(stateReceiver);
        }
        if (!Util.isWifiActive(mContext) && AudioService.playing) {
            showToast(mContext.getString(R.string.audio_playing_tip), 100);
        }

    }


    private void setActionBarTab() {
        String interactive_tab_str = ConfigureUtils.getMultiValue(api_data, "audio", "节目单,聊天室,主持人,直播主题,公告");
        String interactive_tab_arr[] = interactive_tab_str.split(",");
        for (String title : interactive_tab_arr) {
            if (title.equals("@主持人")) {
                title = title.replace("@主持人", "主持人");
            }
            tagList.add(title);
        }

        int width = 0;
        // More than three tabs lays out four per screen width; otherwise three. For example, with
        // WIDTH 1080 and Util.toDip(48) giving 144, each button is (1080 - 144) / 4 = 234 px wide.
        if (tagList.size() > 3) {
            width = (Variable.WIDTH - Util.toDip(48)) / (4);
        } else {
            width = (Variable.WIDTH - Util.toDip(40)) / (3);
        }
        for (int i = 0; i < tagList.size(); i++) {
            final View btn = LayoutInflater.from(mContext)
                    .inflate(R.layout.live_video_interactive2_radiobtn2, null);
            ImageView tagImg = (ImageView) btn.findViewById(R.id.live_video_interactive3_rbt_img);
            TextView tagTv = (TextView) btn.findViewById(R.id.live_video_interactive3_rbt_txt);
            ImageView live_tab_lable = (ImageView) btn.findViewById(R.id.live_tab_lable);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, Util.toDip(30));
            params.setMargins(0, 0, Util.toDip(8), 0);
            btn.setLayoutParams(params);
            // The index stored as the tag tells the click listener which page to select.
            btn.setTag(i);
            tagTv.setText(tagList.get(i));
            StateListDrawable drawable = null;
            // A title that is not one of the five listed here leaves the drawable null.
            if ("节目单".equals(tagList.get(i))) {
                drawable = getSelecorDrawableByRes(R.drawable.live_video_interactive3_rbt_program_active,
                        R.drawable.live_video_interactive3_rbt_program);

            } else if ("聊天室".equals(tagList.get(i))) {
                drawable = getSelecorDrawableByRes(R.drawable.live_video_interactive3_rbt_chat_active,
                        R.drawable.live_video_interactive3_rbt_chat);

            } else if ("直播主题".equals(tagList.get(i))) {
                drawable = getSelecorDrawableByRes(R.drawable.live_video_interactive3_rbt_theme_active,
                        R.drawable.live_video_interactive3_rbt_theme);
            } else if ("主持人".equals(tagList.get(i))) {
                drawable = getSelecorDrawableByRes(R.drawable.live_video_interactive3_rbt_manager_activce,
                        R.drawable.live_video_interactive3_rbt_manager);
            } else if ("公告".equals(tagList.get(i))) {
                drawable = getSelecorDrawableByRes(R.drawable.live_video_interactive3_rbt_notice_activce,
                        R.drawable.live_video_interactive3_rbt_notice);
            }
            // The badge appears only on the "公告" tab, and only while LIVE_NOTICE_SHOW is true.
            if (TextUtils.equals(tagList.get(i), "公告") && LiveApi.LIVE_NOTICE_SHOW) {
                Util.setVisibility(live_tab_lable, View.VISIBLE);
            } else {
                Util.setVisibility(live_tab_lable, View.GONE);
            }
            tagImg.setBackgroundDrawable(drawable);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPagerView.getViewPager().setCurrentItem((Integer) btn.getTag());
                }
            });
            final int index = i;
            live_audio_tag_layout.addView(btn, index);
            rbtivelist.add(btn);
        }
        // Highlights the first button to match the pager's first page.
        changeState(0);
    }

    /**
     * Builds a selector from an active drawable and a normal drawable, so that setSelected on the
     * tab image switches between them.
     */
    public StateListDrawable getSelecorDrawableByRes(int pressedname, int normalname) {
        Drawable pressedDrawable = mContext.getResources().getDrawable(pressedname);
        Drawable normalDrawable = mContext.getResources().getDrawable(normalname);
        return ThemeUtil.getButtonSelector(pressedDrawable, normalDrawable, true);
    }

    /**
     * Highlights the button at pos: white text, a solid checkedColor background with a 5 dp radius
     * and a selected image. Every other button gets grey text and a grey stroke. When the title at
     * pos is "公告", it hides the badge on each button and stores the current total as the seen
     * count, so getNewNotice shows the badge again only if the total grows. pos must be a valid
     * index into tagList.
     */
    private void changeState(int pos) {
        for (int i = 0; i < rbtivelist.size(); i++) {
            if (null != tagList && tagList.size() > 0 && tagList.get(pos).equals("公告")) {
                mSharedPreferenceService.put("LIVE_IINTERACTIVE_NOTICE_CLICK", true);
                View tabView = rbtivelist.get(i);
                ImageView live_tab_lable = (ImageView) tabView.findViewById(R.id.live_tab_lable);
                live_tab_lable.setVisibility(View.GONE);
                LiveApi.LIVE_NOTICE_SHOW = false;
                mSharedPreferenceService.put("LIVE_IINTERACTIVE_NOTICE_CLICK", true);
                mSharedPreferenceService.put("LIVE_IINTERACTIVE_NOTICE_NUM", LiveApi.LIVE_NOTICE_NUM);
            }
            if (i == pos) {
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

    @Override
    public void left2Right() {

    }

    /**
     * Builds one child fragment for each recognised configured title and hands them to the pager.
     * tags receives every title but views only recognised ones, so button indexes line up with
     * page indexes only while every configured title is one of the five handled here.
     */
    private void initView() {
        mPagerView = new FragmentPagerView(mContext,
                R.layout.default_tag_pager_layout, module_data, null);
        mPagerView.setEnablePager(true);
        mPagerView.enableTabBar(false);
        mPagerView.setPageSelectListener(new OnPageSelectListener() {
            // A page change from swiping or a tab click hides the keyboard and re-highlights the
            // matching button.
            @Override
            public void onPageSelect(int position) {
                Util.hideSoftInput(mPagerView);
                changeState(position);
            }
        });
        views = new ArrayList<Fragment>();
        tags = new ArrayList<TabData>();

        String interactive_tab_str = ConfigureUtils.getMultiValue(api_data, "audio", "节目单,聊天室,主持人,直播主题,公告");
        String interactive_tab_arr[] = interactive_tab_str.split(",");
        for (int i = 0, j = interactive_tab_arr.length; i < j; i++) {
            String title = interactive_tab_arr[i];
            if (TextUtils.equals("节目单", title)) {
                // This fragment gets this instance as its listener, so choosing a program there
                // calls setProgramText and loadVideoHandler here.
                LiveInteractiveProgramTypeTwoFragment mLiveInteractiveProgramTypeTwoFragment = new LiveInteractiveProgramTypeTwoFragment(module_data, channel_name, id_2, nowPosition, isFirst, false, day);
                mLiveInteractiveProgramTypeTwoFragment.setLiveInteractiveListener(this);
                views.add(mLiveInteractiveProgramTypeTwoFragment);
            } else if (TextUtils.equals("聊天室", title)) {
                // The chat room and host fragments share one class and differ in the boolean flag.
                // Both receive the playback handler and the header image view.
                views.add(new LiveInteractiveChatTypeTwoFragment(module_data, id_2, false, null, handler, top_bg));
            } else if (TextUtils.equals("主持人", title) || TextUtils.equals("@主持人", title)) {
                views.add(new LiveInteractiveChatTypeTwoFragment(module_data, id_2, true, null, handler, top_bg));
            } else if (TextUtils.equals("直播主题", title)) {
                views.add(new LiveInteractiveDetailTypeTwoFragment(module_data, id_2));
            } else if (TextUtils.equals("公告", title)) {
                views.add(new LiveInteractiveNoticeFragment(module_data, id_2));
            }
            tags.add(new TabData(interactive_tab_arr[i], i));
        }
        // Uses the child fragment manager, so the pages are nested under this fragment.
        mPagerView.setViews(views, getChildFragmentManager());
        pager_layout.addView(mPagerView);

        // Receivers, listeners and tab buttons are set up only after mPagerView exists, because
        // the tab click listeners use it.
        initReceiver();
        setListeners();
        setActionBarTab();
    }


    /**
     * Type 0 makes the header WIDTH * 0.625 tall and shows the controls. Any other type makes it
     * WIDTH * 0.198 tall and hides them. For example, WIDTH 1080 gives 675 px or 213 px, since the
     * int cast truncates 213.84.
     */
    private void setTopLayout(int type) {
        RelativeLayout.LayoutParams params = null;
        if (type == 0) {
            params = new RelativeLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * 0.625));
            control_layout.setVisibility(View.VISIBLE);
            control_layout.startAnimation(anim_top_in);
        } else {

            params = new RelativeLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * 0.198));
            control_layout.setVisibility(View.GONE);
            control_layout.startAnimation(anim_top_out);
        }
        top_layout.setLayoutParams(params);

    }

    /**
     * The play button toggles by the play field: "play" or "playing" sends a pause (2), "pause"
     * sends a resume (1), and any other value only shows a toast.
     */
    private void setListeners() {
        play_pause_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("play".equals(play) || "playing".equals(play)) {
                    handler.sendEmptyMessage(2);
                } else if ("pause".equals(play)) {
                    handler.sendEmptyMessage(1);
                } else {
                    showToast("请选择要播放的节目", 0);
                }

            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            // When the user releases the bar, its progress is broadcast on the package's
            // ".seekBar" action under "seekBarPosition".
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekbar.setProgress(seekBar.getProgress());
                Intent intent = new Intent(mContext.getPackageName() + ".seekBar");
                intent.putExtra("seekBarPosition", seekBar.getProgress());
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags count: the button switches to the on icon and play becomes
                // "play". Progress set by the receiver does not change the state.
                if (fromUser) {
                    ThemeUtil.setImageResource(mContext, play_pause_btn, R.drawable.live_radio_button_play_on);
                    play = "play";
                }

            }
        });


    }


    /**
     * Updates the label and also stores the channel and program names in preferences. saveSharePre
     * later reads "live_play_name" from there.
     */
    @Override
    public void setProgramText(String channel_name, String name) {
        this.channel_name = channel_name;
        this.program_name = name;
        program_name_tv.setText(name);
        mSharedPreferenceService.put("live_play_program", channel_name);
        mSharedPreferenceService.put("live_play_name", name);

    }

    /**
     * No network shows a toast and stops; an empty URL is ignored. For a live item ("1") the
     * channel's audiourl is played instead of videoUrl, and seeking is disabled. If the resolved
     * URL equals the stored "vod_play_url", the call acts like a button tap (pause or resume).
     * Otherwise the URL is stored and message 0 starts it.
     */
    @Override
    public void loadVideoHandler(String videoUrl, String isLive, ArrayList<VideoRateBean> channel_stream) {

        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            this.isLive = isLive;
            Message msg = new Message();
            if (!Util.isEmpty(isLive) && TextUtils.equals("1", isLive)) {
                seekbar.setEnabled(false);
                //直播
                msg.obj = audiourl;
            } else {
                seekbar.setEnabled(true);
                msg.obj = videoUrl;
            }
            // A repeat of the same URL toggles the current stream instead of restarting it.
            if (!Util.isEmpty(mSharedPreferenceService.get("vod_play_url", "")) && TextUtils.equals(mSharedPreferenceService.get("vod_play_url", ""), (String) msg.obj)) {
                if ("play".equals(play) || "playing".equals(play)) {
                    handler.sendEmptyMessage(2);
                } else if ("pause".equals(play)) {
                    handler.sendEmptyMessage(1);
                } else {
                    showToast("请选择要播放的节目", 0);
                }
            } else {
                mSharedPreferenceService.put("vod_play_url", (String) msg.obj);
                msg.what = 0;
                handler.sendMessage(msg);
            }


        }

    }

    /**
     * Loads channel details for id_2. The first parsed channel fills the share fields, the title
     * and audiourl. If parsing throws, the exception is dropped and the fields keep their
     * defaults. Auto-play starts only when id_2 differs from the stored playing channel id.
     */
    private void getChannelData() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        if (TextUtils.isEmpty(id_2)) {
            return;
        }

        String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + id_2;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (!Util.isEmpty(response)) {
                    try {
                        LiveChannelBean bean = LiveJsonParse.getChannelData(response).get(0);
                        channel_name = bean.getName();
                        program_name = bean.getCur_program_name();
                        sharemap = bean.getShareMap();
                        logo = bean.getLogo_square();
                        content_url = bean.getContent_url();
                        brief = bean.getBrief();
                        actionBar.setTitle(bean.getName());
                        // audiourl must be set before loadVideoHandler below, because the live
                        // branch there plays audiourl.
                        audiourl = bean.getM3u8();
                        if (id_2.equals(mSharedPreferenceService.get("live_play_chinnal_id", ""))) {
                            isFirst = false;
                        } else {
                            isFirst = true;
                            day = 0;
                            // Passing "1" takes the live branch, so msg.obj becomes the audiourl
                            // assigned just above.
                            loadVideoHandler(bean.getM3u8(), "1", null);
                            setProgramText(channel_name, program_name);

                        }
                    } catch (Exception e) {
                    }

                }
                // Runs after both the parse and any swallowed failure, so the chain continues to
                // initView.
                getNewNotice();
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Without a connection, only a toast is shown and no pager is built. Otherwise the
                // chain continues.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    getNewNotice();
                }

            }
        });
    }


    /**
     * 打开分享页面，分享当前直播频道
     */
    public void share() {

        // The title defaults to "直播分享: <program> 正在热播". A configured prefix replaces it with
        // "<prefix> <program>", and a configured suffix is sent as share_from.
        String live_shareCopy_prefix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_prefix", "");
        String live_shareCopy_suffix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_suffix", "");
        String title = "直播分享: " + program_name + " 正在热播";
        if (!TextUtils.isEmpty(live_shareCopy_prefix)) {
            title = live_shareCopy_prefix + " " + program_name;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content", brief);
        // The logo is attached as the share picture unless live_shareImage_isLogo is "1".
        if (!TextUtils.equals("1", live_shareImage_isLogo)) {
            bundle.putString("pic_url", logo);
        }

        bundle.putString("module", "common");
        if (!TextUtils.isEmpty(live_shareCopy_suffix)) {
            bundle.putString("share_from", live_shareCopy_suffix);
        }
        bundle.putString("title", title);
        // An empty content URL falls back to the default share URL before the channel link
        // parameters are appended.
        if (TextUtils.isEmpty(content_url)) {
            // Assigned to the field, so later shares reuse the default.
            content_url = Variable.SHARE_URL_DEFAULT;
        }
        String share_url = content_url;
        if (!TextUtils.isEmpty(share_url)) {
            // The channel link parameters join with "&" when the URL already has a query,
            // otherwise with "?". For example, ".../page?a=1" becomes
            // ".../page?a=1&_hgOutLink=live/livedetail&channel_id=<id_2>".
            if (share_url.contains("?")) {
                share_url += "&_hgOutLink=live/livedetail&channel_id=" + id_2;
            } else {
                share_url += "?_hgOutLink=live/livedetail&channel_id=" + id_2;
            }
        }
        bundle.putString("content_url", share_url);
        Go2Util.goShareActivity(mContext, sign, bundle, sharemap);
    }

    /**
     * Saves a state only when a play state exists and a program name is stored. A missing
     * floating-window permission shows a toast, but the save still happens. Clearing first removes
     * keys left by an earlier save. Each write opens its own editor and commits on its own.
     * OPENSHOWQUICKENTRY is then set from the config flag.
     */
    public void saveSharePre() {
        if (!Util.isEmpty(play) && !TextUtils.isEmpty(mSharedPreferenceService.get("live_play_name", ""))) {
            if (!Util.isMiuiFloatWindowOpAllowed(mContext)) {
                CustomToast.showToast(mContext, "请开启悬浮框权限", 0);
            }
            VodBean b = new VodBean();
            b.setTitle(mSharedPreferenceService.get("live_play_name", ""));
            b.setIndexpic(logo);
            SharedPreferences share = BaseApplication.getInstance().getSharedPreferences("audios", Context.MODE_PRIVATE);
            share.edit().clear().commit();
            share.edit().putString("vod_bean", JsonUtil.getJsonFromObject(b)).commit();
            share.edit().putBoolean("isLiveAudio", true).commit();
            share.edit().putString("play", play).commit();
            Variable.OPENSHOWQUICKENTRY = isOpenQuitEnter;
        }
    }


    private class MyProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A live stream has no length, so the bar is held at 0.
            if (TextUtils.equals("1", isLive)) {
                //直播
                seekbar.setProgress(0);
                seekbar.invalidate();
            } else {
                long secondaryProgress = intent.getLongExtra("position", 0);
                long current = intent.getLongExtra("total", 0);
                // A total of 0 or less is skipped, which avoids dividing by zero. The long
                // multiplication keeps position * 100 from overflowing an int. For example,
                // position 30000 and total 120000 give 30000 * 100 / 120000 = 25.
                if (current > 0) {
                    int progress = (int) (secondaryProgress * 100 / current);
                    seekbar.setProgress(progress);
                    seekbar.invalidate();
                }
            }

        }
    }


    private class TelephoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the icon and the play field change here. No pause message is sent to the
            // service.
            ThemeUtil.setImageResource(mContext, play_pause_btn, R.drawable.live_radio_button_play_off);
            play = "pause";
        }
    }

    private class MediaStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state string replaces play outright. Values other than "pause", "playing" and
            // "stop" leave the icon unchanged.
            play = intent.getStringExtra("state");
            if (play.equals("pause")) {
                ThemeUtil.setImageResource(mContext, play_pause_btn, R.drawable.live_radio_button_play_off);
            }
            if (play.equals("playing")) {
                ThemeUtil.setImageResource(mContext, play_pause_btn, R.drawable.live_radio_button_play_on);
            }
            if (play.equals("stop")) {
                ThemeUtil.setImageResource(mContext, play_pause_btn, R.drawable.live_radio_button_play_off);
            }

        }
    }


    private class PlayCompletionBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets the icon and the progress bar, but leaves the play field unchanged.
            ThemeUtil.setImageResource(mContext, play_pause_btn, R.drawable.live_radio_button_play_off);
            seekbar.setProgress(0);
        }
    }


}
