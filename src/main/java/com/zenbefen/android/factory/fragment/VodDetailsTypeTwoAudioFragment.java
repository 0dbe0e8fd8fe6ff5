/*
 * Shows the details of one audio item and controls its playback through a separate AudioService,
 * which it drives with intents and listens to through broadcasts. getContentView builds the view
 * once: it injects the views, styles the player, copies the item's fields and starts playback,
 * builds the tab pager, and then wires the listeners. The `play` string holds the playback state.
 * It is refreshed from shared preferences on resume and from the media-state and telephone
 * broadcasts, and button clicks change it through the handler. Each tab's list loads through
 * onLoadMore, which fetches comments for the "detail" tab and related content for every other tab.
 * The lists tags, views, listViews and dataIsInViewList are all indexed by tab position.
 */
package com.zenbefen.android.factory.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.adapter.VodNewSingleListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.ExpandableTextView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DataLoadListener so that each tab's ListViewLayout can call back into onLoadMore for
 * refreshes.
 */
public class VodDetailsTypeTwoAudioFragment extends BaseSimpleFragment implements DataLoadListener {

    @InjectByName
    private RelativeLayout audio_layout;
    @InjectByName
    private LinearLayout tabpager_layout;
    @InjectByName
    private CircleImageView vod_played_image;
    @InjectByName
    private ImageView vod_play_pause_but;
    @InjectByName
    private TextView cur_time;
    @InjectByName
    private SeekBar audio_seekbar;
    @InjectByName
    private TextView end_time;
    @InjectByName
    private TextView vod_detail2_title;
    @InjectByName
    private ImageView vod_detail2_play_back;
    @InjectByName
    private ImageView vod_detail2_play_share;

    /**
     * The fields from pic_url to content_id are copied from bean in setVodDetailDate. They are
     * later read by share, comment, the comment adapter and the request parameters in onLoadMore.
     */
    private String pic_url;
    private String title;
    private String logo_url;
    private String content_url;
    private String content_id;
    private String vod_id;
    private String column_id;
    private String module_id;
    private String bundle_id;
    private int listbackgroundcolor;
    /**
     * Set only by the two-argument constructor. setVodDetailDate, share and playAudio read it
     * without a null check, so it must be set before the view is built.
     */
    private VodBean bean;

    /* 当前列表的请求地址 */
    private String requesturl;
    /**
     * Read in initView. It decides in setTopView whether the play count is visible. initView runs
     * first, because setTopView is reached later through setTabPagerView, getTags, initDetailView
     * and initDetailTopView.
     */
    private boolean showVodPayNum;
    private SimplePagerView dataView;
    /**
     * Height of the tab bar, read before the lists are created so that each list can be offset by
     * this height plus 10.
     */
    private int tabHight;
    /**
     * Index of the selected tab. onLoadMore uses it to choose the tag and the dataIsInViewList
     * slot, regardless of which list is passed in.
     */
    private int currentindex = 0;


    /*是否进入过 对应第几个tab*/
    private List<Boolean> dataIsInViewList = new ArrayList<Boolean>();
    /*内容view集合*/
    private List<View> views = new ArrayList<>();
    private Map<String, String> share_map;
    /*每个tab下面列表的集合*/
    private List<ListViewLayout> listViews = new ArrayList<ListViewLayout>();
    /**
     * Sent in comment requests under three keys: cid, contentid and content_id.
     */
    private String content_fromid;
    /**
     * Filled by getTags in config order. Each entry has a matching element at the same index in
     * views, listViews and dataIsInViewList.
     */
    private List<TabData> tags = new ArrayList<TabData>();

    /**
     * Message codes for the handler. STATE_PLAY starts a URL, STATE_PAUSE pauses, and
     * STATE_PLAYING resumes.
     */
    private final static int STATE_PLAY = 0;
    private final static int STATE_PLAYING = 1;
    private final static int STATE_PAUSE = 2;

    /**
     * Leaves vod_id and bean null, while the view-building path dereferences bean.
     */
    public VodDetailsTypeTwoAudioFragment() {
    }

    public VodDetailsTypeTwoAudioFragment(String vod_id, VodBean bean) {
        super();
        this.vod_id = vod_id;
        this.bean = bean;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is built only on the first call. Later calls return the same cached view.
        if (mContentView == null) {
            mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.vod_detail_typetwo_audio_player, null);
            Injection.init(this, mContentView);

            // Hides the base action bar, because the layout has its own back and share buttons.
            actionBar.setVisibility(View.GONE);
            initView();
            // Must run before setTabPagerView: the comment adapter and the first onLoadMore use
            // the ids it copies from bean. setListener runs last because it needs dataView.
            setVodDetailDate();
            setTabPagerView();
            setListener();
        }

        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned for re-adding.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    private void initView() {
        //默认显示播放次数
        showVodPayNum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showVodPayNum", "1"));
        String buttonBgColor = ConfigureUtils.getMultiValue(module_data, "attrs/button_backgroundcolor", "#929292");
        // The color is clipped horizontally from the left, so the seek bar's level shows as a
        // filled strip of the configured color.
        ClipDrawable drawable = new ClipDrawable(new ColorDrawable(Color.parseColor(buttonBgColor)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // Inserts an alpha byte after '#'. For example, "#929292" becomes "#50929292", which is
        // 0x50 (80 of 255) opaque. This produces a valid color only when the configured value has
        // the #RRGGBB form.
        String board_color = buttonBgColor.replaceFirst("#", "#50");

        audio_seekbar.setProgressDrawable(drawable);
        // Both rings are 5dp wide. The first uses the translucent variant of the color and the
        // second uses the opaque color.
        vod_played_image.setBorderWidth(Util.dip2px(5));
        vod_played_image.setBorderColor(Color.parseColor(board_color));
        vod_played_image.setBorderWidth2(Util.dip2px(5));
        vod_played_image.setBorderColor2(Color.parseColor(buttonBgColor));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also overwrites play, which the click handler branches on. Any value other than "play",
        // "playing" or "pause", including an unset key, shows the play icon with no animation, the
        // same as "pause".
        play = mSharedPreferenceService.get("audio_play_state", "");
        if ("play".equals(play) || "playing".equals(play)) {
            ThemeUtil.setImageResource(mContext, vod_play_pause_but, R.drawable.vod_detail_audio_pause);
            playAnim(true);
        } else if ("pause".equals(play)) {
            ThemeUtil.setImageResource(mContext, vod_play_pause_but, R.drawable.vod_detail_audio_play);
            playAnim(false);
        } else {
            ThemeUtil.setImageResource(mContext, vod_play_pause_but, R.drawable.vod_detail_audio_play);
            playAnim(false);
        }
    }

    private String play;
    private TelephoneBroadcastReceiver telReceiver;
    private MyProgressBroadCastReceiver progressreceiver;
    private MediaStateBroadcastReceiver stateReceiver;

    @Override
    public void left2Right() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The receivers stay registered until onDestroy. Without this guard, a repeated onStart
        // would register a second set.
        if (telReceiver != null) {
            return;
        }
        telReceiver = new TelephoneBroadcastReceiver();
        // Each action is the package name plus a suffix, such as "<package>.telephone". This
        // matches the format used for the ".seekBar" broadcast this fragment sends.
        IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".telephone");
        mContext.registerReceiver(telReceiver, filter);
        progressreceiver = new MyProgressBroadCastReceiver();
        IntentFilter filter1 = new IntentFilter(mContext.getPackageName() + ".progress");
        mContext.registerReceiver(progressreceiver, filter1);
        stateReceiver = new MediaStateBroadcastReceiver();
        IntentFilter filter2 = new IntentFilter(mContext.getPackageName() + ".media.state");
        mContext.registerReceiver(stateReceiver, filter2);
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        /* 进度条广播接收者 */
        if (progressreceiver != null) {
            // All three receivers were registered on mContext in onStart, so they are unregistered
            // on the same context.
            mContext.unregisterReceiver(progressreceiver);
        }

        /* 电话广播接收者 */
        if (telReceiver != null) {
            mContext.unregisterReceiver(telReceiver);
        }

        if (stateReceiver != null) {
            mContext.unregisterReceiver(stateReceiver);
        }

        // Nothing here stops the service. If audio is still playing off Wi-Fi, a toast tells the
        // user that playback continues.
        if (!Util.isWifiActive(mContext) && AudioService.playing) {
            showToast(mContext.getString(R.string.audio_playing_tip), 100);
        }
        super.onDestroy();
    }

    /**
     * Maps the service's "pause", "playing" and "stop" states to the button icon and the cover
     * animation. Any other value only updates play.
     */
    private class MediaStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After "stop", play matches none of the click handler's cases, so the next tap goes
            // to playAudio and starts the item again.
            play = intent.getStringExtra("state");
            if (play.equals("pause")) {
                ThemeUtil.setImageResource(mContext, vod_play_pause_but, R.drawable.vod_detail_audio_play);
                playAnim(false);
            }
            if (play.equals("playing")) {
                ThemeUtil.setImageResource(mContext, vod_play_pause_but, R.drawable.vod_detail_audio_pause);
                playAnim(true);
            }
            if (play.equals("stop")) {
                ThemeUtil.setImageResource(mContext, vod_play_pause_but, R.drawable.vod_detail_audio_play);
                playAnim(false);
            }
        }

    }

    /**
     * Moves the seek bar and the time labels to the playback position the service broadcasts.
     */
    private class MyProgressBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long position = intent.getLongExtra("position", 0);
            long total = intent.getLongExtra("total", 0);
            // A total of zero or less is skipped, which also avoids dividing by zero.
            if (total > 0) {
                // Scales the position to 0–100. For example, position 45000 of total 180000 gives
                // 4500000 / 180000 = 25.
                int progress = (int) ((position * 100) / total);
                audio_seekbar.setProgress(progress);
                audio_seekbar.invalidate();
                String time = Util.generateTime(position);
                cur_time.setText(time);
                // The tag records that the total has been shown. The end label is set from the
                // first broadcast with a positive total and is not updated afterwards.
                if (end_time.getTag() == null) {
                    end_time.setText(Util.generateTime(total));
                    end_time.setTag(total);
                }
            }
        }
    }

    /**
     * Only switches the icon to play and marks the state as paused. It sends nothing to the
     * service and leaves the animation as it is.
     */
    private class TelephoneBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ThemeUtil.setImageResource(mContext, vod_play_pause_but, R.drawable.vod_detail_audio_play);
            play = "pause";
        }
    }

    private void setVodDetailDate() {
        // Falls back to indexpic when the item has no logo.
        logo_url = TextUtils.isEmpty(bean.getLogo()) ? bean.getIndexpic() : bean.getLogo();
        vod_detail2_title.setText(bean.getTitle() + " " + bean.getPublish_time());
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, logo_url, vod_played_image, R.drawable.vod_detail_audio_top_pic);
        title = bean.getTitle();
        pic_url = bean.getIndexpic();
        content_url = bean.getContent_url();
        share_map = bean.getShareMap();
        column_id = bean.getColumn_id();
        bundle_id = bean.getBundle_id();
        module_id = bean.getModule_id();
        content_id = bean.getContent_id();
        content_fromid = bean.getContent_fromid();
        // Called while the view is first built, so opening the fragment starts playback
        // automatically.
        playAudio();
    }

    private void setTabPagerView() {
        dataView = new SimplePagerView(mContext, R.layout.default_tag_pager_layout, module_data, actionBar);
        dataView.enableTabBar(true);
        dataView.getTagLayout().setShowType(1);
        // Read before getTags creates the lists, because each list uses it for its top offset.
        tabHight = dataView.getTagLayout().getTagHeight();
        // Builds one content view per tab as a side effect, so views is filled before setViews is
        // called.
        List<TabData> tags = getTags();
        dataView.getTagLayout().setTags(tags);

        dataView.setViews(views);
        tabpager_layout.addView(dataView);
        // Loads the first tab after 100 ms. currentindex is still 0 at that point.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMore(listViews.get(currentindex), true);
            }
        }, 100);
    }

    private List<TabData> getTags() {
        // The config is a comma-separated list of "key=label" pairs. The default gives two tabs:
        // "correlation" at index 0 and "detail" at index 1. Each entry needs an '=', because index
        // 1 of its split is read.
        String[] help_column = ConfigureUtils.getMultiValue(module_data, "attrs/vodDetailTypeTwoColumnSet", "correlation=相关,detail=详情·评论").split(",");
        for (String s : help_column) {
            String[] columnarray = s.split("=");
            tags.add(new TabData(columnarray[1], columnarray[0]));
        }
        // The key "detail" gets the comment list. Any other key gets a related-content list, so
        // the views are created in tab order.
        for (TabData data : tags) {
            if (TextUtils.equals((String) data.getTag(), "detail")) {
                initDetailView();
            } else {
                initRelatedView();
            }
        }
        return tags;
    }

    private void initRelatedView() {
        // The list's top is offset by the tab bar height plus 10, converted by Util.toDip, so the
        // content starts below the bar.
        ListViewLayout relatedList = new ListViewLayout(mContext, null, Util.toDip(tabHight + 10), 0);
        relatedList.setListLoadCall(this);
        relatedList.setAdapter(new VodNewSingleListAdapter(mContext, module_data));
        relatedList.setEmptyText("没有相关信息");
        relatedList.setEmptyTextColor("#999999");
        relatedList.setBackgroundColor(listbackgroundcolor);
        relatedList.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Paging starts disabled. onLoadMore turns it on only after a full page arrives.
        relatedList.getListView().setPullLoadEnable(false);
        // Each tab adds exactly one entry to dataIsInViewList, views and listViews, which keeps
        // their indexes aligned with tags.
        dataIsInViewList.add(false);
        views.add(relatedList);
        listViews.add(relatedList);
    }

    private void initDetailView() {
        // The comment list is placed inside the inflated layout. views receives that outer layout,
        // while listViews receives the list itself.
        View comment_layout = LayoutInflater.from(mContext).inflate(R.layout.vod_detail_typetwo_player_comment, null);
        LinearLayout list_layout = (LinearLayout) comment_layout.findViewById(R.id.list_layout);
        TextView comment_img = (TextView) comment_layout.findViewById(R.id.comment_img);
        comment_img.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the comment editor. comment() does nothing when module_id is empty.
                comment();
            }
        });

        ListViewLayout detailList = new ListViewLayout(mContext, null, Util.toDip(tabHight + 10), 0);
        detailList.setListLoadCall(this);
        // The header holds the item's area, year, type, play count and brief, shown above the
        // comments.
        detailList.setHeaderView(initDetailTopView());
        NewCommentListAdapter comment_adapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb);
        comment_adapter.setBundleData(sign, vod_id, content_id, module_id, null, column_id, null, vod_id);
        comment_adapter.setCloseOther(false);
        detailList.setAdapter(comment_adapter);
        detailList.setEmptyText("没有相关评论");
        detailList.setEmptyTextColor("#999999");
        detailList.setBackgroundColor(listbackgroundcolor);
        detailList.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        detailList.getListView().setPullLoadEnable(false);
        dataIsInViewList.add(false);
        listViews.add(detailList);
        list_layout.addView(detailList);
        views.add(comment_layout);
    }

    /**
     * Assigned in initDetailTopView. They stay null when the config has no "detail" tab.
     */
    private TextView vod_detail_area;
    private TextView vod_detail_year;
    private TextView vod_detail_type;
    private TextView vod_detail_playernum;
    private View vod_detail_mark;
    private View vod_detail_brief_line;
    private ExpandableTextView vod_detail_brief;
    private RelativeLayout vod_detail_mark_layout;

    private View initDetailTopView() {
        View topView = mLayoutInflater.inflate(R.layout.vod_detail_typetwo_player_top, null);
        vod_detail_area = (TextView) topView.findViewById(R.id.vod_detail_area);
        vod_detail_year = (TextView) topView.findViewById(R.id.vod_detail_year);
        vod_detail_type = (TextView) topView.findViewById(R.id.vod_detail_type);
        vod_detail_playernum = (TextView) topView.findViewById(R.id.vod_detail_playernum);
        vod_detail_mark = topView.findViewById(R.id.vod_detail_mark);
        vod_detail_brief_line = topView.findViewById(R.id.vod_detail_brief_line);
        vod_detail_brief = (ExpandableTextView) topView.findViewById(R.id.vod_detail_brief);
        vod_detail_mark_layout = (RelativeLayout) topView.findViewById(R.id.vod_detail_mark_layout);
        // Colors the mark view from the same config key as the player button, with its own
        // fallback color.
        vod_detail_mark.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850"));
        setTopView();
        return topView;
    }

    private void setTopView() {
        // Does nothing unless the detail header has been inflated and bean is set.
        if (vod_detail_area != null && bean != null) {
            vod_detail_area.setText("地区：" + Variable.CITY_NAME);
            // publish_time is taken as seconds and multiplied by 1000 to get the milliseconds the
            // formatter expects. For example, 1500000000 becomes 1500000000000.
            vod_detail_year.setText("年份：" + DataConvertUtil.timestampToString((long) Long.valueOf(bean.getPublish_time()) * 1000, "yyyy-MM-dd"));
            vod_detail_type.setText("类型：" + ConvertUtils.toString(bean.getColumn_name()));
            // INVISIBLE hides the play count but keeps its space in the layout.
            Util.setVisibility(vod_detail_playernum, showVodPayNum ? View.VISIBLE : View.INVISIBLE);
            vod_detail_playernum.setText("播放次数：" + ConvertUtils.toString(bean.getClick_num()));

            // An empty brief hides both the text and its divider line.
            if (TextUtils.isEmpty(bean.getBrief())) {
                vod_detail_brief.setVisibility(View.GONE);
                vod_detail_brief_line.setVisibility(View.GONE);
            } else {
                vod_detail_brief.setVisibility(View.VISIBLE);
                vod_detail_brief_line.setVisibility(View.VISIBLE);
                vod_detail_brief.setText("简介：" + ConvertUtils.toString(bean.getBrief()));
            }
        }
    }

    private void setListener() {
        vod_detail2_play_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        vod_detail2_play_share.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                share();
            }
        });
        vod_play_pause_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between pause and resume. Any other state, such as null or "stop", goes
                // through playAudio to start the item.
                if ("play".equals(play) || "playing".equals(play)) {
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else if ("pause".equals(play)) {
                    handler.sendEmptyMessage(STATE_PLAYING);
                } else {
                    playAudio();
                }
            }
        });

        audio_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                // Broadcasts the progress on the 0–100 scale that the progress receiver uses,
                // under the action "<package>.seekBar" and the extra seekBarPosition.
                audio_seekbar.setProgress(sb.getProgress());
                Intent intent = new Intent(mContext.getPackageName() + ".seekBar");
                intent.putExtra("seekBarPosition", sb.getProgress());
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags count, because the progress receiver's updates have fromUser
                // false. The state check switches the UI to playing once per drag rather than once
                // per event, and no intent is sent here.
                if (fromUser && !TextUtils.equals(play, "play")) {
                    ThemeUtil.setImageResource(mContext, vod_play_pause_but, R.drawable.vod_detail_audio_pause);
                    playAnim(true);
                    play = "play";
                }
            }
        });

        dataView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentindex = position;
                dataView.getTagLayout().updatePosition(position, false);
                // A tab loads automatically only on its first visit. After that, its
                // dataIsInViewList slot is true.
                if (!dataIsInViewList.get(currentindex)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // currentindex is read when the runnable runs, so after a second swipe
                            // within 100 ms, the newer tab is loaded.
                            ListViewLayout lsitview = listViews.get(currentindex);
                            lsitview.showRefreshProgress((int) (60 * Variable.DESITY));
                            lsitview.setSelection(0);
                            onLoadMore(lsitview, true);
                        }
                    }, 100);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Keeps the tab indicator in step with the pager while it is dragged.
                dataView.getTagLayout().move(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case STATE_PLAY:
                    // Records which item is playing before the service is started with its URL.
                    mSharedPreferenceService.put("vod_play_id", vod_id);
                    mSharedPreferenceService.put("vod_play_name", title);
                    AudioService.MODE = "vod";
                    Intent intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "play");
                    // Converts the URL in msg.obj to a String. A null URL would become the text
                    // "null", but loadVideoHandler sends only non-empty URLs.
                    intent.putExtra("url", msg.obj + "");
                    Map<String, String> args = new HashMap<>();
                    args.put("id", vod_id);
                    // The outLink is built from sign and an args map holding this item's id, and
                    // is passed to the service with the play request.
                    intent.putExtra("outLink", Go2Util.join(sign, "VodDetailsTypeTwoPlayer", args));
                    mContext.startService(intent);
                    ThemeUtil.setImageResource(mContext, vod_play_pause_but, R.drawable.vod_detail_audio_pause);
                    playAnim(true);
                    play = "play";
                    break;
                case STATE_PAUSE:
                    Intent intent2 = new Intent(mContext, AudioService.class);
                    intent2.putExtra("state", "pause");
                    mContext.startService(intent2);
                    ThemeUtil.setImageResource(mContext, vod_play_pause_but, R.drawable.vod_detail_audio_play);
                    playAnim(false);
                    play = "pause";
                    break;
                case STATE_PLAYING:
                    Intent intent3 = new Intent(mContext, AudioService.class);
                    intent3.putExtra("state", "playing");
                    mContext.startService(intent3);
                    ThemeUtil.setImageResource(mContext, vod_play_pause_but, R.drawable.vod_detail_audio_pause);
                    playAnim(true);
                    play = "playing";
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // A list without an adapter is ignored. A refresh requests from offset 0, and paging
        // starts at the number of items already held.
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter != null) {
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getSize();
            }
            // The tag of the current tab decides the request type: "detail" loads comments, and
            // anything else loads related content.
            final String mark = (String) tags.get(currentindex).getTag();

            Map<String, String> map = new HashMap<>();
            if ("detail".equals(mark)) {
                map.put("cid", content_fromid);
                map.put("contentid", content_fromid);
                map.put("content_id", content_fromid);
                map.put("column_id", column_id);
                map.put("mod_uniqueid", module_id);
                map.put("app_uniqueid", bundle_id);
                map.put("offset", String.valueOf(offset));
                requesturl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
            } else {
                // Related content is built from bean, so without it no request is made.
                if (this.bean == null) return;
                map.put("site_id", this.bean.getSite_id());
                map.put("column_id", this.bean.getColumn_id());
                map.put("title", this.bean.getTitle());
                map.put("exclude_id", this.bean.getContent_id());
                map.put("bundle_id", this.bean.getBundle_id());
                map.put("keywords", this.bean.getKeywords());
                map.put("offset", String.valueOf(offset));
                map.put("count", String.valueOf(Variable.DEFAULT_COUNT));
                requesturl = ConfigureUtils.getUrl(api_data, "related_content", map);
            }

            // On a refresh of an empty list, any response cached under the same URL is shown
            // first. The network request below still runs.
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                DBListBean bean = Util.find(fdb, DBListBean.class, requesturl);
                if (bean != null) {
                    adapter.clearData();
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(bean.getSave_time());
                    ArrayList<?> listItems = null;
                    if ("detail".equals(mark)) {
                        listItems = JsonUtil.getCommentBeanList(bean.getData());
                    } else {
                        listItems = VodJsonParse.getVodDetailList(bean.getData());
                    }
                    adapter.appendData(listItems);
                    xListLayout.showData(false);
                }
            }

            // Sent whether or not cached data was shown. Its result replaces that data on success.
            mDataRequestUtil.requestForVod(requesturl, 0, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String t) {
                    try {
                        // Invalid data clears the list on a refresh and hides the header's mark
                        // row, then returns. The finally block still runs.
                        if (!ValidateHelper.isValidData(mActivity, t, false)) {
                            if (isRefresh) {
                                adapter.clearData();
                                vod_detail_mark_layout.setVisibility(View.GONE);
                            }
                            return;
                        }

                        if (isRefresh) {
                            // Only refresh responses are cached, under the same URL key that the
                            // cache lookup above reads.
                            Util.save(fdb, DBListBean.class, t, requesturl);
                        }
                        ArrayList<?> listItems = null;
                        if ("detail".equals(mark)) {
                            listItems = JsonUtil.getCommentBeanList(t);
                        } else {
                            listItems = VodJsonParse.getVodDetailList(t);
                        }

                        int lsitsize = listItems.size();
                        // An empty refresh keeps whatever is already shown, such as cached data.
                        // An empty page during paging shows a "no more data" toast instead.
                        if (lsitsize == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.setSelection(0);
                                xListLayout.updateRefreshTime();
                                vod_detail_mark_layout.setVisibility(View.VISIBLE);
                            }
                            adapter.appendData(listItems);
                        }
                        // A page shorter than DEFAULT_COUNT is taken as the end of the list, so
                        // pull-to-load is turned off.
                        xListLayout.setPullLoadEnable(lsitsize >= Variable.DEFAULT_COUNT ? true : false);
                    } finally {
                        // Runs even when the data is invalid or parsing throws, marking the tab as
                        // loaded so that onPageSelected does not load it again. The slot is taken
                        // from currentindex when the response arrives.
                        dataIsInViewList.set(currentindex, true);
                        xListLayout.showData(true);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    // On error the tab is not marked as loaded, so revisiting it retries the
                    // request.
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, error);
                }
            });
        }
    }

    private void comment() {
        // Without module_id, the comment screen is not opened.
        if (!TextUtils.isEmpty(module_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("cmid", vod_id);
            bundle.putString("app_uniqueid", bundle_id);
            bundle.putString("mod_uniqueid", module_id);
            bundle.putString("content_id", content_id);
            bundle.putString("column_id", column_id);
            Go2Util.goToComment(mContext, sign, true, bundle);
        }
    }

    public void share() {
        String content = "我正通过@" + Variable.APP_NAME_ZH + " 客户端观看《" + title + "》 ";
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("module", sign);
        String outlink;
        // Picks the separator from whether the URL already has a query. For example, "a?b=1" gets
        // "&_hgOutLink=..." appended, while "a" gets "?_hgOutLink=...". The test reads bean's URL,
        // and the result is appended to content_url, which was copied from it.
        if (bean.getContent_url().contains("?")) {
            outlink = "&_hgOutLink=vod/NewsDetail&id=" + vod_id;
        } else {
            outlink = "?_hgOutLink=vod/NewsDetail&id=" + vod_id;
        }
        bundle.putString("content_url", content_url + outlink);
        bundle.putString("pic_url", pic_url);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    /**
     * 音频播放
     */
    protected void playAudio() {
        // The item's video field is used as the audio URL.
        loadVideoHandler(bean.getVideo());
    }

    private void loadVideoHandler(String url) {
        // Without a connection, only a toast is shown. An empty URL does nothing.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else if (!TextUtils.isEmpty(url)) {
            // Reopening the same URL while it is still in the "play" or "playing" state only
            // restores the UI and does not restart the service. An unset state counts as "play".
            String playState = mSharedPreferenceService.get("audio_play_state", "play");
            if (TextUtils.equals(url, mSharedPreferenceService.get("vod_play_url", "")) && ("play".equals(playState) || "playing".equals(playState))) {
                ThemeUtil.setImageResource(mContext, vod_play_pause_but, R.drawable.vod_detail_audio_pause);
                playAnim(true);
                play = "play";
            } else {
                // The message is queued on the handler, so the preferences below are written
                // before STATE_PLAY starts the service. vod_play_url is what the same-URL check
                // reads on the next call.
                Message msg = new Message();
                msg.what = STATE_PLAY;
                msg.obj = url;
                handler.sendMessage(msg);
                mSharedPreferenceService.put("vod_play_program", title);
                mSharedPreferenceService.put("vod_play_position", 0);
                mSharedPreferenceService.put("vod_play_url", bean.getVideo());
            }
        }
    }

    private void playAnim(boolean isplay) {
        if (isplay) {
            // Each call loads a new animation and starts it on the cover, replacing any running
            // one. fillAfter keeps its end state, and the linear interpolator keeps its speed
            // constant. Passing false clears it.
            Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.vod_detail2_audio_anim);
            anim1.setFillAfter(true);
            LinearInterpolator lir = new LinearInterpolator();
            anim1.setInterpolator(lir);
            vod_played_image.startAnimation(anim1);
        } else {
            vod_played_image.clearAnimation();
        }
    }
}
