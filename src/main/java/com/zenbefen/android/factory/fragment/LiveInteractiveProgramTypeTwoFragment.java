/*
 * Shows a channel's program schedule as swipeable weekday tabs, one list per day, and passes
 * program picks to a LiveInteractiveListener. onCreateView builds the pager once and calls
 * getChannelData. Its save_time result sizes the tabs in setTagData, and selecting a tab queues a
 * load for that day's zone through mLoadDataHandler. getProgramDataFromDB shows any cached list
 * first, getProgramData fetches and caches the fresh one, and setProgramData builds the adapter
 * and the click handling. Zone 0 is today, negative zones are earlier days and zone 1 is tomorrow;
 * mListMap, mRequestLayoutMap and mAdapterMap are all keyed by zone, while oldAdapter and
 * oldPosition track the one highlighted row.
 */
package com.zenbefen.android.factory.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.LiveInteractiveProgramTypeTwoAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.live.interfaces.LiveInteractiveListener;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LiveInteractiveProgramTypeTwoFragment extends BaseFragment {
    @InjectByName
    private LinearLayout loading_failure_layout;
    @InjectByName
    private LinearLayout request_layout;
    @InjectByName
    private FrameLayout program_layout;
    private String channel_name = "";
    private String channel_id = "";
    /**
     * When true, the first audio-mode list load takes its playing position from
     * LiveJsonParse.nowPosition and stores it in preferences, then clears this flag.
     */
    private boolean isFirst;
    private boolean isAudio = false;

    /**
     * Hours of playback the channel keeps, as a string from channel_detail; setTagData divides it
     * by 24 to get the tab count.
     */
    private String save_time;
    private int nowPosition = 0;
    /**
     * In audio mode, the zone of the playing program; only the list for this zone gets the playing
     * row highlighted.
     */
    private int day = 0;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
     */
    private static final String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Keyed by zone, not by tab index; setTagData stores tab t under zone t - num + 2.
     */
    private SparseArray<XListView> mListMap = new SparseArray<>();
    private SparseArray<LiveInteractiveProgramTypeTwoAdapter> mAdapterMap = new SparseArray<>();
    private SparseArray<LinearLayout> mRequestLayoutMap = new SparseArray<>();
    /**
     * Adapter that last received a selected item, and its row in oldPosition, used to scroll back
     * when that day's page is shown again.
     */
    private LiveInteractiveProgramTypeTwoAdapter oldAdapter;
    private int oldPosition;
    private int dayOfWeek;

    private SimplePagerView mPagerView;
    /**
     * num is the tab count, never below 3 once setTagData runs; begin is the week index of the
     * first tab.
     */
    private int num;
    private int begin;
    public LiveInteractiveProgramTypeTwoFragment() {
    }

    private int index = 0;
    /**
     * nowPosition, day and isFirst describe the currently playing program so audio mode can
     * highlight it again after a rebuild.
     */
    public LiveInteractiveProgramTypeTwoFragment(Map<String, String> module_data, String channel_name, String id,
                                                 int nowPosition, boolean isFirst, boolean isAudio, int day) {
        this.module_data = module_data;
        this.channel_name = channel_name;
        this.channel_id = id;
        this.isAudio = isAudio;
        this.isFirst = isFirst;
        this.nowPosition = nowPosition;
        this.day = day;
    }

    private LiveInteractiveListener mLiveInteractiveListener;

    public void setLiveInteractiveListener(LiveInteractiveListener mLiveInteractiveListener) {
        this.mLiveInteractiveListener = mLiveInteractiveListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is built once and reused on later calls, so tabs, listeners and loaded lists
        // survive the fragment's view being recreated.
        if (mContentView == null) {
            mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.live_interactive_program2, null);
            initBaseViews();
            Injection.init(this, mContentView);//主要是获取控件

            mPagerView = new SimplePagerView(mContext, R.layout.default_tag_pager_layout, module_data, null);
            mPagerView.enableTabBar(true);
            mPagerView.setEnablePager(true);

            program_layout.addView(mPagerView);
            // Registration here is balanced by unregister in onDestroy, not onDestroyView, so it
            // lasts as long as the fragment.
            EventUtil.getInstance().register(this);
            setListeners();//设置页码改变的监听
            getChannelData();
        }

        // A reused view may still sit in the previous container, and Android throws when adding a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        return mContentView;
    }

    private void setListeners() {
        mPagerView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPagerView.getTagLayout().updatePosition(position, true);
                // Maps the tab position to a zone so today's tab, position num-2, gives 0; with
                // num 3, positions 0, 1 and 2 give zones -1, 0 and 1.
                int currentZone = 2-num+position;
                index = currentZone;
                // A zone without an adapter is loaded after a 500 ms delay; returning to the page
                // that holds the highlighted adapter scrolls back to oldPosition.
                if (mAdapterMap.get(currentZone) == null) {
                    mLoadDataHandler.sendEmptyMessageDelayed(currentZone, 500);
                } else if (oldAdapter != null && oldAdapter == mAdapterMap.get(currentZone)) {
                    if (mListMap.get(currentZone) != null){
                        mListMap.get(currentZone).setSelection(oldPosition);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPagerView.getTagLayout().move(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void getChannelData() {
        // Without a connection only a toast is shown, with no retry layout; an empty channel_id
        // makes no request at all.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else if (!TextUtils.isEmpty(channel_id)) {
            String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + channel_id;
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    request_layout.setVisibility(View.GONE);
                    if (!Util.isEmpty(response)) {
                        try {
                            // Only the first parsed channel is used; an exception while parsing or
                            // building tabs is ignored, with the loading layout already hidden.
                            LiveChannelBean channelBean = LiveJsonParse.getChannelData(response).get(0);
                            save_time = channelBean.getSave_time();
                            program_layout.setVisibility(View.VISIBLE);
                            setTagData(save_time);
                        } catch (Exception e) {
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    if (Util.isConnected()) {
                        showToast(R.string.error_connection, 100);
                    }
                    loading_failure_layout.setVisibility(View.VISIBLE);
                    // Tapping the failure layout hides it, shows the loading layout again and
                    // repeats the whole channel request.
                    loading_failure_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            program_layout.setVisibility(View.GONE);
                            loading_failure_layout.setVisibility(View.GONE);
                            request_layout.setVisibility(View.VISIBLE);
                            getChannelData();
                        }
                    });
                }
            });
        }
    }

    private void setTagData(String save_time) {
        // Tab count is whole days of saved playback, at least 3: "48" gives 2, raised to 3, and
        // "168" gives 7.
        if (TextUtils.isEmpty(save_time)) {
            num = 3;
        } else {
            num = Integer.parseInt(save_time) / 24;
            if (num < 3) {
                num = 3;
            }
        }
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        // Gives 0 for Sunday through 6 for Saturday, matching the week array.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // First tab weekday, chosen so that tab num-2 falls on today. With Wednesday (3) and num =
        // 3, begin is ((3+2-3)%7+7)%7 = 2, so the tabs read Tuesday, Wednesday, Thursday.
        begin = ((dayOfWeek + 2 - num) % 7 + 7) % 7;
        java.util.List<View> views = new ArrayList<>();
        List<TabData> tags = new ArrayList<TabData>();
        View vie;
        // Row height comes from the module's attrs/columnHeight, default 35, converted to dip and
        // passed to each list.
        int type = Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/columnHeight", "35")));
        // i runs from begin to begin+num-1 and i % 7 wraps past Saturday; with num 7 the lists are
        // stored under zones -5 through 1.
        for (int i = begin; i < num + begin; i++) {
            TabData data = new TabData(week[i % 7], week[i % 7]);
            tags.add(data);
            vie = mLayoutInflater.inflate(R.layout.live_detail_pager, null);
            XListView xListView = (XListView) vie.findViewById(R.id.list_view);
            xListView.init(type, 0);
            LinearLayout requestLayout = (LinearLayout) vie.findViewById(R.id.request_layout);
            ConfigureUtils.getLoadingGifView(mContext, requestLayout);
            views.add(vie);
            mListMap.put(i - begin - num + 2, xListView);
            mRequestLayoutMap.put(i - begin - num + 2, requestLayout);
        }
        mPagerView.getTagLayout().setTags(tags);
        mPagerView.setViews(views);
        // Today's tab is selected after a 100 ms delay, once the views are set; the load for zone
        // 0 then comes from onPageSelected, not from this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPagerView.getViewPager().setCurrentItem(num-2, true);
            }
        }, 100);
    }

    @SuppressLint("HandlerLeak")
    private Handler mLoadDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getProgramDataFromDB(msg.what);
        }
    };

    private void getProgramDataFromDB(final int zone) {
        // The full request URL is the cache key, the same one getProgramData saves under; a cached
        // list is shown at once and the network request always follows.
        String url = ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + channel_id + "&zone=" + zone;
        DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
        final LinearLayout requestLayout = mRequestLayoutMap.get(zone);
        if (dbListBean != null) {
            requestLayout.setVisibility(View.GONE);
            setProgramData(url, dbListBean.getData(), zone);
        }
        getProgramData(zone);
    }

    private void getProgramData(final int zone) {
        final String url = ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + channel_id + "&zone=" + zone;
        final LinearLayout requestLayout = mRequestLayoutMap.get(zone);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (requestLayout != null) {
                    requestLayout.setVisibility(View.GONE);
                }
                if (!Util.isEmpty(response)) {
                    // Saved before rendering so later visits and failed requests can fall back to
                    // this response.
                    Util.save(fdb, DBListBean.class, response, url);
                    setProgramData(url, response, zone);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String arg0) {
                if (requestLayout != null) {
                    requestLayout.setVisibility(View.GONE);
                }
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                // On failure the cached list for the same URL is shown, if one exists.
                DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
                if (dbListBean != null) {
                    setProgramData(url, dbListBean.getData(), zone);
                }
            }
        });
    }

    private void setProgramData(final String url, String response, final int zone) {
        // Each call builds a new adapter that replaces the zone's previous one, so a cached load
        // followed by a network load renders the list twice. A zone with no list, or an empty
        // parsed result, changes nothing.
        final XListView listview = mListMap.get(zone);
        if (listview != null) {
            final ArrayList<LiveProgramBean> BeanList = LiveJsonParse.parseJsonData(response);
            if (BeanList != null && BeanList.size() > 0) {
                listview.setVisibility(View.VISIBLE);
                final LiveInteractiveProgramTypeTwoAdapter adapter = new LiveInteractiveProgramTypeTwoAdapter(mContext, module_data, BeanList);
                mAdapterMap.put(zone, adapter);
                listview.setAdapter(adapter);
                listview.setPullLoadEnable(false);
                listview.setPullRefreshEnable(false);
                LiveProgramBean liveProgramBean = null;
                // Audio mode highlights the playing row only in zone day, and only when this
                // channel matches the stored live_play_id.
                if(isAudio) {
                    if(isFirst){
                        // Reads LiveJsonParse.nowPosition as left by the parse above and saves it
                        // as live_play_position.
                        nowPosition = LiveJsonParse.nowPosition;
                        isFirst = false;
                        mSharedPreferenceService.put("live_play_position", nowPosition);
                    }
                    if(zone == day){
                        if(channel_id.equals(mSharedPreferenceService.get("live_play_id", ""))){
                            setAdapterPoition(mAdapterMap.get(zone), zone, LiveJsonParse.nowPosition);
                            listview.setSelection(nowPosition);
                            // Guards against a stored position past the end of this day's list.
                            if(nowPosition < BeanList.size()) {
                                liveProgramBean = BeanList.get(nowPosition);
                            }
                            if (liveProgramBean != null) {
                                mLiveInteractiveListener.setProgramText(channel_name, liveProgramBean.getTheme());
                                mSharedPreferenceService.put("live_play_program", liveProgramBean.getTheme());
                            }
                        }
                    }
                } else {
                    // Video mode highlights today's current program and posts RefreshFaver with
                    // the adapter for other subscribers.
                    if(zone == 0){
                        setAdapterPoition(mAdapterMap.get(zone), zone, LiveJsonParse.nowPosition);
                        listview.setSelection(LiveJsonParse.nowPosition);
                        EventUtil.getInstance().post(new EventBean(sign, "RefreshFaver", mAdapterMap.get(zone)));
                    }
                }

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // ListView positions count header rows, so they are subtracted; a negative
                        // result means a header was tapped and is ignored.
                        int customPosition = position - listview.getHeaderViewsCount();
                        if (customPosition >= 0) {
                            final LiveProgramBean mLiveProgramBean = (LiveProgramBean) mAdapterMap.get(zone).getItem(customPosition);
                            String startTime = mLiveProgramBean.getDates() + " " + mLiveProgramBean.getStart_time();
                            // Programs with display "0" are not playable, and playback starts only
                            // when compareTime returns false for the start time against now, both
                            // formatted as yyyy-MM-dd HH:mm.
                            if (!"0".equals(mLiveProgramBean.getDisplay())) {
                                if (!DataConvertUtil.compareTime(DataConvertUtil.formatTime(startTime, "yyyy-MM-dd HH:mm"), DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
                                    mLiveInteractiveListener.setProgramText(channel_name, mLiveProgramBean.getTheme());
                                    mLiveInteractiveListener.loadVideoHandler(mLiveProgramBean.getM3u8(), mLiveProgramBean.getZhi_play(), mLiveProgramBean.getChannel_stream());

                                    // Audio mode stores the picked zone, row and theme in
                                    // preferences so a rebuilt fragment can restore the highlight.
                                    if(isAudio) {
                                        day = zone;
                                        nowPosition = customPosition;
                                        mSharedPreferenceService.put("live_play_program", mLiveProgramBean.getTheme());
                                        mSharedPreferenceService.put("live_play_position", nowPosition);
                                        mSharedPreferenceService.put("live_play_zone", day);
                                    }
                                    setAdapterPoition(mAdapterMap.get(zone), zone, customPosition);
                                    EventUtil.getInstance().post(new EventBean(sign, "RefreshFaver", mAdapterMap.get(zone)));
                                }
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Clears the previous adapter's highlight first, even when it belongs to another day, so one
     * row at most stays selected across all lists.
     */
    private void setAdapterPoition(LiveInteractiveProgramTypeTwoAdapter mAdapter, int zone, int position) {
        if(oldAdapter != null){
            oldAdapter.setSelectedItem(-1);
        }
        mAdapter.setSelectedItem(position);
        oldAdapter = mAdapter;
        oldPosition = position;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }
}
