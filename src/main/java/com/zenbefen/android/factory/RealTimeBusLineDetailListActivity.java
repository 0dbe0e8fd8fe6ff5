/*
 * Shows the stations of one bus route, one pager page per direction, and marks where buses are
 * relative to a chosen station. onCreate reads the route from the launch bundle and posts
 * GET_LINE_DATA. The station response returns as SET_TAGS, which builds one list page per
 * direction. SET_LINE_DATA fills a page and requests real-time data for a selected station, and
 * that response (SET_REAL_TIME_DATA) places bus icons in the list and fills the bottom pop-up.
 * Network callbacks only post messages to handler, per-page views and adapters sit in maps keyed
 * by page index, and a 10-second timer repeats the last station request.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BusFavorRouteBean;
import com.zenbefen.android.factory.bean.BusHistoryRouteBean;
import com.zenbefen.android.factory.bean.BusLineDetailBean;
import com.zenbefen.android.factory.bean.BusRealTimeBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.ui.views.MyProgressDialog;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Silences the lint advice to use SparseArray for the Integer-keyed HashMaps below.
 */
@SuppressLint("UseSparseArrays")
public class RealTimeBusLineDetailListActivity extends BaseSimpleActivity {
    /**
     * Tab strip plus ViewPager with one page per direction; created in onCreate and filled in
     * setTags.
     */
    private SimplePagerView dataView;

    private String name;
    private String routeid = "";
    private String segmentid;
    private String station_flag;
    /**
     * Start time of the page last loaded by setLineData, empty when missing; saved as the
     * favourite's brief and passed to the map screen.
     */
    private String starttime = "";// 发车时间
    /**
     * Station name from the launch bundle; when set, setLineData selects the matching station
     * instead of the last one.
     */
    private String near_station = "";
    /**
     * Raw JSON of the last usable station response, passed unparsed to the map screen.
     */
    private String lineData;

    private final int MENU_FAVER = 2;
    private ImageView favorImageView;
    /**
     * Mirrors whether a favourite row exists for routeid; onMenuClick flips it only after its
     * database call returns without throwing.
     */
    private boolean favored;
    private Animation anim_bottom_in;
    private Animation anim_bottom_out;
    /**
     * Tracks whether the bottom pop-up is visible; only show and hide write it.
     */
    private boolean isShow = false;
    /**
     * Progress dialog opened by the refresh button and dismissed at the end of setRealTimeData.
     */
    private Dialog dialog;
    /**
     * Fields marked InjectByName are left for Injection.init(this) in onCreate to assign; this
     * class never assigns them itself.
     */
    @InjectByName
    private LinearLayout bus_line_detail_pop;
    @InjectByName
    private LinearLayout bus_line_detail_pop_layout01;
    @InjectByName
    private LinearLayout bus_line_detail_pop_layout02;
    @InjectByName
    private TextView bus_line_detail_pop_text01;
    @InjectByName
    private TextView bus_line_detail_pop_text02;
    @InjectByName
    private RelativeLayout bus_line_detail_footer;
    @InjectByName
    private ImageView bus_line_detail_footer_left;
    @InjectByName
    private ImageView bus_line_detail_footer_center;
    @InjectByName
    private ImageView bus_line_detail_footer_right;
    @InjectByName
    private FrameLayout bus_line_detail_container;

    /**
     * Stations per direction, index-aligned with names, times and the page keys of the maps below.
     */
    private List<ArrayList<BusLineDetailBean>> items;
    private ArrayList<BusRealTimeBean> realDatas;
    /**
     * Per-page views from setTags, keyed by page index; setLineData and the request callbacks look
     * them up by the position they were given.
     */
    private Map<Integer, ListView> mListMap = new HashMap<Integer, ListView>();
    private Map<Integer, TextView> mHeaderTextMap1 = new HashMap<Integer, TextView>();
    private Map<Integer, TextView> mHeaderTextMap2 = new HashMap<Integer, TextView>();
    /**
     * Holds an entry only once setLineData has run for that page.
     */
    private Map<Integer, LineAdapter> mAdapterMap = new HashMap<Integer, RealTimeBusLineDetailListActivity.LineAdapter>();
    private Map<Integer, LinearLayout> mRequestLayoutMap = new HashMap<Integer, LinearLayout>();
    private Map<Integer, LinearLayout> mFailureLayoutMap = new HashMap<Integer, LinearLayout>();
    private List<View> views;
    private ArrayList<String> names;
    private ArrayList<String> times;
    /**
     * Server message from the last real-time response; when non-empty, no bus positions are drawn.
     */
    private String realMessage;

    private String line_url;
    private String real_url;
    /**
     * Arguments of the last getRealTimeData call that went to the network; GET_REAL_TIME_DATA
     * repeats that request for the timer and the refresh button.
     */
    private int cur_position;
    private int cur_index;
    private String cur_routeid;
    private String cur_segmentid;
    private String cur_stationseq;

    /**
     * True while the selection is the automatic default (last station); setRealTimeData opens the
     * pop-up only when it is false.
     */
    private boolean isFirst = true;
    /**
     * nowPosition is the 1-based station index of the last real-time result and nowIndex the page
     * last selected; both go to the map screen.
     */
    private int nowPosition;
    private int nowIndex;

    /**
     * Message codes for handler. The Handler is created with the activity on the main thread, so
     * callbacks that post these codes get their view changes run there.
     */
    private static final int GET_LINE_DATA = 0;
    private static final int SET_TAGS = 1;
    private static final int SET_LINE_DATA = 2;
    private static final int SET_REAL_TIME_DATA = 3;
    private static final int GET_REAL_TIME_DATA = 4;

    @SuppressWarnings("unchecked")
    Handler handler = new Handler() {

        // SET_TAGS carries the station JSON in obj; SET_REAL_TIME_DATA carries the page in arg1,
        // the 1-based station index in arg2 and the JSON in obj. Appending "" turns a null obj
        // into the text null.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_LINE_DATA:
                    getLineData();
                    break;
                case SET_TAGS:
                    setTags(msg.obj + "");
                    break;
                case SET_LINE_DATA:
                    setLineData(msg.arg1);
                    break;
                case SET_REAL_TIME_DATA:
                    setRealTimeData(msg.arg1, msg.arg2, msg.obj + "");
                    break;
                case GET_REAL_TIME_DATA:
                    // Repeats the last station request, and does nothing until a first
                    // getRealTimeData has stored all three ids. This case falls through into
                    // default, which only breaks.
                    if (!TextUtils.isEmpty(cur_routeid) && !TextUtils.isEmpty(cur_segmentid) && !TextUtils.isEmpty(cur_stationseq)) {
                        getRealTimeData(cur_position, cur_index, cur_routeid, cur_segmentid, cur_stationseq);
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void left2Right() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anim_bottom_in = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
        anim_bottom_out = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
        View convertView = mLayoutInflater.inflate(R.layout.bus_line_detail_list, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        Injection.init(this);

        // The map button appears only when the API config sets hasMapFun to "1".
        if (ConfigureUtils.getMultiValue(api_data, "hasMapFun", "0").equals("1")) {
            bus_line_detail_footer_center.setVisibility(View.VISIBLE);
        } else {
            bus_line_detail_footer_center.setVisibility(View.GONE);
        }

        dataView = new SimplePagerView(this, R.layout.default_tag_pager_layout, module_data, actionBar);
        bus_line_detail_container.addView(dataView);

        setListeners();

        name = bundle.getString("stationname");
        routeid = bundle.getString("routeid");
        segmentid = bundle.getString("segmentid");
        station_flag = bundle.getString("station_flag");
        near_station = bundle.getString("near_station");

        if (!TextUtils.isEmpty(name)) {
            actionBar.setTitle(name);
        }

        // A route id is required; without it the screen shows a failure toast and closes.
        if (!TextUtils.isEmpty(routeid)) {
            // The star icon starts filled when any favourite row already has this routeid.
            List<BusFavorRouteBean> mList = fdb.findAllByWhere(BusFavorRouteBean.class, "routeid='" + escapeSql(routeid) + "'");
            if (mList.size() > 0) {
                ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector_selected);
                favored = true;
            } else {
                ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector);
                favored = false;
            }

            // Posted rather than called, so the line request runs after onCreate returns.
            handler.sendEmptyMessage(GET_LINE_DATA);

            // History is keyed by line name: the first visit under a name saves a row, later
            // visits add nothing.
            List<BusHistoryRouteBean> historyBeans = fdb.findAllByWhere(BusHistoryRouteBean.class, "line='" + escapeSql(name) + "'");
            if (historyBeans.size() == 0) {
                BusHistoryRouteBean bean = new BusHistoryRouteBean();
                bean.setLine(name);
                bean.setRouteid(routeid);
                fdb.save(bean);
            }
        } else {
            showToast(R.string.load_failure, 100);
            finish();
        }

        // Shown by getRealTimeData only once showDialog has been set by the refresh timer.
        mDialog = new MyProgressDialog(mContext, R.style.CommunityDialogStyle, false);
        mDialog.setCancelable(false);

    }

    // 转义单引号，用于拼接到 SQL 字符串字面量中
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside the quoted SQL literal, e.g. a'b becomes
        // a''b; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        favorImageView = actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
    }

    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // -2 is handled as back and closes the screen.
            case -2:
                finish();
                break;
            case MENU_FAVER:
                // Removing deletes every favourite row with this routeid; the icon and flag change
                // only if the delete did not throw.
                if (favored) {
                    try {
                        fdb.deleteByWhere(BusFavorRouteBean.class, "routeid='" + escapeSql(routeid) + "'");
                        ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector);
                        favored = false;
                        showToast(R.string.remove_favor_success, 102);
                    } catch (Exception e) {
                        showToast(R.string.remove_favor_fail, 101);
                    }
                } else {
                    try {
                        // The saved brief is the start time of the page last loaded, so it depends
                        // on which direction was showing.
                        BusFavorRouteBean b = new BusFavorRouteBean();
                        b.setSegmentid(segmentid);
                        b.setRouteid(routeid);
                        b.setSegmentname(name);
                        b.setBrief(starttime);
                        fdb.save(b);
                        ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector_selected);
                        favored = true;
                        showToast(R.string.add_favor_success, 102);
                    } catch (Exception e) {
                        showToast(R.string.add_favor_fail, 101);
                    }
                }
                break;
        }
    }

    private void setListeners() {
        dataView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Switching direction stops the timer, rebuilds the new page through SET_LINE_DATA and
            // restarts the timer 10 s later, so refreshes follow the visible page's selection.
            @Override
            public void onPageSelected(int position) {
                if (timer != null) {
                    timer.removeCallbacks(run);
                }
                nowIndex = position;
                dataView.getTagLayout().updatePosition(position, false);
                if (isShow) {
                    hide();
                }
                Message msg = new Message();
                msg.what = SET_LINE_DATA;
                msg.arg1 = position;
                handler.sendMessage(msg);
                timer.postDelayed(run, 10000);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the tab indicator with the drag offset as the page scrolls.
                dataView.getTagLayout().move(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bus_line_detail_footer_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShow) {
                    hide();
                }

                // Blocking dialog that setRealTimeData dismisses; tapping outside also cancels it.
                dialog = ProgressDialog.show(mContext, "正在获取实时信息", "请您稍候");
                dialog.setCanceledOnTouchOutside(true);
                handler.sendEmptyMessage(GET_REAL_TIME_DATA);
            }
        });

        bus_line_detail_footer_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From page 0 goes to page 1, from any other page back to page 0; setTags shows
                // this button only when there are at least two directions.
                if (dataView.getTagLayout().getPostion() == 0) {
                    dataView.getViewPager().setCurrentItem(1, true);
                } else {
                    dataView.getViewPager().setCurrentItem(0, true);
                }
            }
        });

        bus_line_detail_footer_center.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShow) {
                    hide();
                }

                // Passes the route, the current page and station index, the tab names and the raw
                // station JSON to the map screen.
                Bundle bundle = new Bundle();
                bundle.putString("stationname", name);
                bundle.putString("segmentid", segmentid);
                bundle.putString("routeid", routeid);
                bundle.putInt("nowindex", nowIndex);
                bundle.putInt("nowposition", nowPosition);
                bundle.putStringArrayList("tags", names);
                bundle.putString("linedata", lineData);
                bundle.putString("starttime", starttime);
                Go2Util.startDetailActivity(mContext, sign, "RealTimeBusLineDetailMap", null, bundle);
            }
        });

    }

    //获取线路站点详细信息
    private void getLineData() {
        // Offline only shows a toast; the request below is still made.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        line_url = ConfigureUtils.getUrl(api_data, "segment_station2") + "&routeid=" + routeid;
        mDataRequestUtil.request(line_url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                Message msg = new Message();
                msg.what = SET_TAGS;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // A failed request shows an error toast only while a connection exists; the screen
                // is left as it was.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * Expects a JSON array of directions, each with a station list and a starttime. A station
     * entry that throws ends its direction's list, keeping the stations before it. A direction
     * left with no stations is dropped together with its start time, so times stays index-aligned
     * with the returned list. Also replaces times.
     */
    private List<ArrayList<BusLineDetailBean>> parseLineData(String data) throws Exception {
        List<ArrayList<BusLineDetailBean>> v = new ArrayList<ArrayList<BusLineDetailBean>>();
        BusLineDetailBean bean;
        times = new ArrayList<String>();

        JSONArray array = new JSONArray(data);
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject obj = array.getJSONObject(i);

            JSONArray arr = obj.getJSONArray("list");
            int l = arr.length();

            ArrayList<BusLineDetailBean> beans = new ArrayList<BusLineDetailBean>();
            for (int j = 0; j < l; j++) {
                try {
                    JSONObject o = arr.getJSONObject(j);
                    bean = new BusLineDetailBean();
                    bean.setRouteid(JsonUtil.parseJsonBykey(o, "routeid"));
                    bean.setSegmentid(JsonUtil.parseJsonBykey(o, "segmentid"));
                    bean.setStationid(JsonUtil.parseJsonBykey(o, "stationid"));
                    bean.setStationseq(JsonUtil.parseJsonBykey(o, "stationseq"));
                    bean.setStationname(JsonUtil.parseJsonBykey(o, "stationname"));
                    // gps and bgps are each a comma-separated pair; a missing or malformed pair
                    // leaves those coordinates unset instead of dropping the station.
                    try {
                        String gps = JsonUtil.parseJsonBykey(o, "gps");
                        String[] ss = gps.split(",");
                        bean.setLongitude(ss[0]);
                        bean.setLatitude(ss[1]);
                    } catch (Exception e) {
                    }
                    try {
                        String bgps = JsonUtil.parseJsonBykey(o, "bgps");
                        String[] ss = bgps.split(",");
                        bean.setBlatitude(ss[0]);
                        bean.setBlongitude(ss[1]);
                    } catch (Exception e) {
                    }
                    beans.add(bean);
                } catch (Exception e) {
                    break;
                }
            }
            if (beans.size() > 0) {
                times.add(JsonUtil.parseJsonBykey(obj, "starttime"));
                v.add(beans);
            }
        }
        return v;
    }

    /**
     * Labels each direction by its final station, e.g. stations A, B, C give "开往 C". parseLineData
     * drops empty directions, so datas.size() - 1 is always a valid index.
     */
    private ArrayList<String> parseData() {
        ArrayList<String> list = new ArrayList<String>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ArrayList<BusLineDetailBean> datas = items.get(i);
            BusLineDetailBean bean = datas.get(datas.size() - 1);
            list.add("开往 " + bean.getStationname());
        }
        return list;
    }

    /**
     * If parsing throws, items keeps its earlier value (null on first load) and nothing is rebuilt
     * while it is null or empty.
     */
    private void setTags(String data) {
        try {
            items = parseLineData(data);
        } catch (Exception e) {
            Log.d("wuxi", "BusLineDetailListActivity setTags e = " + e);
        }
        if (items != null && items.size() > 0) {
            lineData = data;
            names = parseData();
            int size = names.size();
            if (size > 1) {
                bus_line_detail_footer_left.setVisibility(View.VISIBLE);
            } else {
                bus_line_detail_footer_left.setVisibility(View.INVISIBLE);
            }
            List<TabData> tags = new ArrayList<TabData>();
            views = new ArrayList<View>();
            for (int i = 0; i < size; i++) {
                tags.add(new TabData(names.get(i), names.get(i)));
                View view = mLayoutInflater.inflate(R.layout.bus_line_detail_list_pager, null);
                View header = mLayoutInflater.inflate(R.layout.bus_line_detail_list_header, null);
                View footer = mLayoutInflater.inflate(R.layout.list_footer_50dip, null);
                TextView text01 = (TextView) header.findViewById(R.id.header_text01);
                TextView text02 = (TextView) header.findViewById(R.id.header_text02);
                ListView listView = (ListView) view.findViewById(R.id.listview);
                // The header takes list row 0, which is why station indexes are shifted by one in
                // the click handler and in getRealTimeData.
                listView.addHeaderView(header);
                listView.addFooterView(footer);
                LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
                LinearLayout failureLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
                ConfigureUtils.getLoadingGifView(mContext, requestLayout);
                // Keys are page indexes, so a reload overwrites the entries of the earlier pages.
                mListMap.put(i, listView);
                mHeaderTextMap1.put(i, text01);
                mHeaderTextMap2.put(i, text02);
                mRequestLayoutMap.put(i, requestLayout);
                mFailureLayoutMap.put(i, failureLayout);

                views.add(view);
            }
            dataView.getTagLayout().setTags(tags);
            dataView.setViews(views);

            // station_flag is a 1-based direction number. Without it, or when it is 1 and the
            // first page is already current, SET_LINE_DATA is posted directly; for other values
            // the page loads only when the switch reaches onPageSelected. Both branches parse the
            // flag with Integer.parseInt.
            if (TextUtils.isEmpty(station_flag)) {
                Message msg = new Message();
                msg.what = SET_LINE_DATA;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            } else {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dataView.getTagLayout().setCurrentIndex(Integer.parseInt(station_flag) - 1);
                        if (Integer.parseInt(station_flag) - 1 == 0) {
                            Message msg = new Message();
                            msg.what = SET_LINE_DATA;
                            msg.arg1 = 0;
                            handler.sendMessage(msg);
                        }
                    }
                }, 200);
                // Only this branch starts the 10-second refresh here; without a flag it starts on
                // the first page change.
                timer.postDelayed(run, 10000);
            }
        }
    }

    /**
     * Builds a fresh adapter for the page on every call, shows the start time in the header and
     * picks a station: the one named near_station, or else the last one. It then requests
     * real-time data with a 1-based station index, which matches list positions that include the
     * header row.
     */
    private void setLineData(final int position) {
        ListView mListView = mListMap.get(position);
        LinearLayout failedLayout = mFailureLayoutMap.get(position);
        TextView text01 = mHeaderTextMap1.get(position);
        final LineAdapter adapter = new LineAdapter(items.get(position));
        mListView.setAdapter(adapter);
        mAdapterMap.put(position, adapter);

        // The server may send the text "null"; it is treated like an empty value.
        if ("null".equals(times.get(position)) || TextUtils.isEmpty(times.get(position))) {
            text01.setVisibility(View.GONE);
            starttime = "";
        } else {
            text01.setText("首末班车：" + times.get(position));
            starttime = times.get(position);
        }

        // If no station name matches, index stays 0 and the first station is used. isFirst becomes
        // false, so the pop-up opens when the data arrives.
        if (!TextUtils.isEmpty(near_station)) {
            isFirst = false;
            int index = 0;
            int size = items.get(position).size();
            for (int i = 0; i < size; i++) {
                BusLineDetailBean bean = items.get(position).get(i);
                if (bean.getStationname().equals(near_station)) {
                    index = i;
                    break;
                }
            }

            BusLineDetailBean bean = items.get(position).get(index);
            adapter.setSelectItem(index);
            adapter.notifyDataSetInvalidated();
            getRealTimeData(position, index + 1, bean.getRouteid(), bean.getSegmentid(), bean.getStationseq());
        } else {
            // Default selection is the terminal, and isFirst keeps the pop-up closed for this
            // automatic request; e.g. 12 stations select row 11 and request index 12.
            isFirst = true;
            int size = items.get(position).size();
            BusLineDetailBean bean = items.get(position).get(size - 1);
            adapter.setSelectItem(size - 1);
            adapter.notifyDataSetInvalidated();
            getRealTimeData(position, size, bean.getRouteid(), bean.getSegmentid(), bean.getStationseq());
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Log.d("wuxi", "arg2 = " + arg2);
                if (mAdapterMap.get(position) == null) {
                    return;
                }

                // arg2 counts the header view as row 0, so arg2 - 1 is the station index and arg2
                // itself is the 1-based index passed on. Taps on the header or the footer are
                // ignored, because getItem returns null for their indices.
                if (mAdapterMap.get(position).getItem(arg2 - 1) == null) {
                    return;
                }

                // A tap counts as a user choice, so the pop-up opens once the result arrives.
                isFirst = false;
                if (isShow) {
                    hide();
                }
                mAdapterMap.get(position).setSelectItem(arg2 - 1);
                mAdapterMap.get(position).notifyDataSetInvalidated();
                BusLineDetailBean bean = (BusLineDetailBean) mAdapterMap.get(position).getItem(arg2 - 1);
                getRealTimeData(position, arg2, bean.getRouteid(), bean.getSegmentid(), bean.getStationseq());
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling hides the pop-up; slow scrolls leave it open.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (isShow) {
                        hide();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Tapping the failure layout retries by rebuilding the page through SET_LINE_DATA.
        failedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = SET_LINE_DATA;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });

    }

    private MyProgressDialog mDialog;

    /**
     * index is the 1-based row of the selected station and is later compared with each bus's
     * station count. Offline only a toast is shown and the cur_ fields keep their old values.
     */
    private void getRealTimeData(final int position, final int index, String routeid, String segmentid, String stationseq) {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            if (mDialog != null && showDialog) {
                mDialog.show();
            }
            cur_position = position;
            cur_index = index;
            cur_routeid = routeid;
            cur_segmentid = segmentid;
            cur_stationseq = stationseq;

            real_url = ConfigureUtils.getUrl(api_data, "station_info_common") + "&routeid=" + routeid + "&segmentid=" + segmentid + "&stationseq=" + stationseq;
            mDataRequestUtil.request(real_url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // A response that arrives once the activity is finishing is dropped.
                    if (isFinishing())
                        return;
                    Message msg = new Message();
                    msg.what = SET_REAL_TIME_DATA;
                    msg.arg1 = position;
                    msg.arg2 = index;
                    msg.obj = response;
                    handler.sendMessage(msg);
                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    if (Util.isConnected()) {
                        showToast(R.string.error_connection, 100);
                    }

                    // Hides the loading view of the requesting page and shows its failure layout.
                    LinearLayout requestLayout = mRequestLayoutMap.get(position);
                    LinearLayout failedLayout = mFailureLayoutMap.get(position);
                    requestLayout.setVisibility(View.GONE);
                    failedLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Either the response has a non-empty message, stored in realMessage with realDatas left
     * empty, or a result array of approaching buses. If the text is not JSON the constructor
     * throws before either field is reset, so both keep their previous values.
     */
    private void parseRealTimeData(String data) throws Exception {
        BusRealTimeBean bean;
        JSONObject object = new JSONObject(data);
        realMessage = "";

        realDatas = new ArrayList<BusRealTimeBean>();
        if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(object, "message"))) {
            JSONArray array = object.getJSONArray("result");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                bean = new BusRealTimeBean();
                bean.setStationname(JsonUtil.parseJsonBykey(obj, "stationname"));
                bean.setStationnum(JsonUtil.parseJsonBykey(obj, "stationnum"));
                bean.setActdatetime(JsonUtil.parseJsonBykey(obj, "actdatetime"));
                bean.setFlag_title(JsonUtil.parseJsonBykey(obj, "flag_title"));
                bean.setBusselfid(JsonUtil.parseJsonBykey(obj, "busselfid"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setDescr(JsonUtil.parseJsonBykey(obj, "descr"));
                bean.setStop(JsonUtil.parseJsonBykey(obj, "stop"));
                realDatas.add(bean);
            }
        } else {
            realMessage = JsonUtil.parseJsonBykey(object, "message");
        }
    }

    /**
     * Parse errors are swallowed; the rest works with whatever realMessage and realDatas hold at
     * that point.
     */
    private void setRealTimeData(int position, int index, String data) {
        try {
            parseRealTimeData(data);
        } catch (Exception e) {
        }

        // A server message replaces the pop-up text and clears the bus markers from the page.
        if (!TextUtils.isEmpty(realMessage)) {
            bus_line_detail_pop_layout02.setVisibility(View.GONE);
            bus_line_detail_pop_text01.setText(realMessage);
            bus_line_detail_pop_text01.setTextColor(Color.WHITE);

            mAdapterMap.get(position).setChangeItem(null);
            mAdapterMap.get(position).setList(realDatas);
            mAdapterMap.get(position).notifyDataSetInvalidated();
        }

        if (realDatas != null && realDatas.size() > 0) {
            BusRealTimeBean bean = realDatas.get(0);
            int size = realDatas.size();
            // One bus fills only the first pop-up line; two or more fill both lines.
            if (size > 1) {
                //显示第二辆车的实时信息
                bus_line_detail_pop_layout02.setVisibility(View.VISIBLE);
                setRealText(bean, bus_line_detail_pop_text01);
                BusRealTimeBean bean1 = realDatas.get(1);
                setRealText(bean1, bus_line_detail_pop_text02);
            } else {
                bus_line_detail_pop_layout02.setVisibility(View.GONE);
                setRealText(bean, bus_line_detail_pop_text01);
            }

            // Each bus is mapped to a 1-based row: the selected index minus its stationnum. E.g.
            // selected index 8 and a bus 3 stations away give 5, drawn at list position 4. An
            // unparsable stationnum leaves 0, which matches no row because rows compare against
            // position + 1.
            int[] positions = new int[size];
            for (int i = 0; i < size; i++) {
                bean = realDatas.get(i);

                try {
                    if (bean.getStop().equals("1")) {
                        positions[i] = index - Integer.parseInt(bean.getStationnum());
                    } else {
                        positions[i] = index - Integer.parseInt(bean.getStationnum());
                    }
                } catch (Exception e) {
                }
            }
            mAdapterMap.get(position).setChangeItem(positions);
            mAdapterMap.get(position).setList(realDatas);
            mAdapterMap.get(position).notifyDataSetChanged();
        }

        // Automatic default selections never open the pop-up; user selections open it if closed.
        if (!isShow && !isFirst) {
            show();
        }

        // Records the station index just loaded and hides the page's loading and failure views.
        nowPosition = index;
        LinearLayout requestLayout = mRequestLayoutMap.get(position);
        LinearLayout failedLayout = mFailureLayoutMap.get(position);
        requestLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A non-empty descr is shown as is. Otherwise the text joins fixed labels in white with values
     * in a highlight colour; the bus id and arrival time each appear only when present, and the
     * station name and stations remaining always do. Html.fromHtml renders the markup.
     */
    private void setRealText(BusRealTimeBean bean, TextView view) {
        StringBuilder sb = new StringBuilder();
        if (Util.isEmpty(bean.getDescr())) {
            if (Util.isEmpty(bean.getBusselfid()) && !Util.isEmpty(bean.getActdatetime())) {//自定义号码空，到达有值
                sb = new StringBuilder();
                sb.append("<font color='#ffffff'>").append(" 车辆 ").append("</font>").append("<font color='#6addeb'>").append("<font color='#ffffff'>").append(" 已于 ").append("</font>").append("<font color='#6addeb'>").append(bean.getActdatetime()).append("</font>").append("<font color='#ffffff'>").append(" 到达 ").append("</font>").append("<font color='#6addeb'>").append(bean.getStationname()).append("</font>").append("<font color='#ffffff'>").append(" ,距离本站还有 ").append("</font>").append("<font color='#6addeb'>").append(bean.getStationnum() + "站").append("</font>");
            } else if (!Util.isEmpty(bean.getBusselfid()) && Util.isEmpty(bean.getActdatetime())) {//自定义号码有值，到达为空
                sb = new StringBuilder();
                sb.append("<font color='#ffffff'>").append(" 车辆 ").append("</font>").append("<font color='#6addeb'>").append(bean.getBusselfid()).append("</font>").append("<font color='#ffffff'>").append(" 到达 ").append("</font>").append("<font color='#6addeb'>").append(bean.getStationname()).append("</font>").append("<font color='#ffffff'>").append(" ,距离本站还有 ").append("</font>").append("<font color='#6addeb'>").append(bean.getStationnum() + "站").append("</font>");
            } else if (Util.isEmpty(bean.getBusselfid()) && Util.isEmpty(bean.getActdatetime())) { //自定义号码空，到达为空
                sb = new StringBuilder();
                sb.append("<font color='#ffffff'>").append(" 车辆 ").append("</font>").append("<font color='#ffffff'>").append(" 到达 ").append("</font>").append("<font color='#6addeb'>").append(bean.getStationname()).append("</font>").append("<font color='#ffffff'>").append(" ,距离本站还有 ").append("</font>").append("<font color='#6addeb'>").append(bean.getStationnum() + "站").append("</font>");
            } else {//自定义号码有值，到达有值
                sb = new StringBuilder();
                sb.append("<font color='#ffffff'>").append(" 车辆 ").append("</font>").append("<font color='#6addeb'>").append(bean.getBusselfid()).append("</font>").append("<font color='#ffffff'>").append(" 已于 ").append("</font>").append("<font color='#6addeb'>").append(bean.getActdatetime()).append("</font>").append("<font color='#ffffff'>").append(" 到达 ").append("</font>").append("<font color='#6addeb'>").append(bean.getStationname()).append("</font>").append("<font color='#ffffff'>").append(" ,距离本站还有 ").append("</font>").append("<font color='#6addeb'>").append(bean.getStationnum() + "站").append("</font>");
            }
        } else {
            sb.append(bean.getDescr());
        }
        view.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * False until the refresh runnable first runs and true afterwards, so every later request,
     * tapped or timed, shows mDialog.
     */
    private boolean showDialog = false;
    Handler timer = new Handler();
    /**
     * Re-posts itself every 10 s until removed in onPageSelected or onDestroy.
     */
    Runnable run = new Runnable() {
        public void run() {
            showDialog = true;
            handler.sendEmptyMessage(GET_REAL_TIME_DATA);
            timer.postDelayed(this, 10000);
        }
    };

    protected void onDestroy() {
        // Removing the runnable stops timed refreshes from posting to a destroyed activity.
        timer.removeCallbacks(run);
        super.onDestroy();
    }

    /**
     * Rows are the stations of one direction. setChangeItem and setList give parallel arrays:
     * station_position[i] is the 1-based row of bus data.get(i). selectItem is the 0-based
     * selected row, -1 for none.
     */
    private class LineAdapter extends BaseAdapter {
        private ArrayList<BusLineDetailBean> list;
        private int selectItem = -1;
        private ArrayList<BusRealTimeBean> data;
        private int[] station_position;

        public LineAdapter(ArrayList<BusLineDetailBean> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            // Out-of-range positions return null, which the click handler uses to ignore header
            // and footer taps.
            return list != null && position < list.size() && position >= 0 ? list.get(position) : null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        public void setChangeItem(int[] station_position) {
            this.station_position = station_position;
        }

        public void setList(ArrayList<BusRealTimeBean> data) {
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, ignoring convertView, so each row's views are
            // set fully below.
            View view = mLayoutInflater.inflate(R.layout.bus_line_detail_list_item, null);
            ImageView spot = (ImageView) view.findViewById(R.id.line_list_item_icon_spot);
            ImageView fourG = (ImageView) view.findViewById(R.id.line_list_item_icon_4g);
            ImageView bus = (ImageView) view.findViewById(R.id.line_list_item_icon_bus);
            TextView station = (TextView) view.findViewById(R.id.line_list_item_station);
            TextView time = (TextView) view.findViewById(R.id.line_list_item_time);

            BusLineDetailBean bean = list.get(position);
            station.setText(bean.getStationname());

            Map<Integer, BusRealTimeBean> map = new HashMap<Integer, BusRealTimeBean>();

            // map holds only this row's bus; when two buses share a row, the later one in data
            // wins.
            boolean[] positions = new boolean[list.size()];
            if (station_position != null) {
                for (int i = 0; i < station_position.length; i++) {
                    if (station_position[i] == position + 1) {
                        positions[position] = true;
                        map.put(position, data.get(i));
                    }
                }
            }

            // The selected row shows the own-location icon, plus the brief of any bus on that row.
            if (position == selectItem) {
                BusRealTimeBean b = map.get(position);
                if (b != null) {
                    if (!Util.isEmpty(b.getBrief())) {
                        time.setText(b.getBrief());
                        time.setVisibility(View.VISIBLE);
                    } else {
                        time.setVisibility(View.GONE);
                    }
                } else {
                    time.setVisibility(View.GONE);
                }

                ThemeUtil.setImageResource(mContext, spot, R.drawable.realtimebus_icon_myloc_2x);
                fourG.setVisibility(View.GONE);
                bus.setVisibility(View.GONE);
                station.setTextColor(0xFF3BC697);
            } else if (station_position != null) {
                // A row with a bus shows its brief, or the arrival time when the brief is empty,
                // in red.
                if (positions[position]) {
                    BusRealTimeBean b = map.get(position);
                    if (Util.isEmpty(b.getBrief())) {
                        time.setText("到站时间 " + b.getActdatetime());
                    } else {
                        time.setText(b.getBrief());
                    }
                    spot.setVisibility(View.GONE);
                    station.setTextColor(0xFFDD5858);
                    time.setVisibility(View.VISIBLE);

                    // stop equal to "1" chooses the 2x bus icon; a non-empty flag_title also shows
                    // the 4G icon.
                    if (b.getStop().equals("1")) {
                        ThemeUtil.setImageResource(mContext, bus, R.drawable.realtimebus_icon_bus_2x);
                    } else {
                        ThemeUtil.setImageResource(mContext, bus, R.drawable.realtimebus_icon_bus);
                    }

                    if (TextUtils.isEmpty(b.getFlag_title())) {
                        fourG.setVisibility(View.GONE);
                        bus.setVisibility(View.VISIBLE);
                    } else {
                        fourG.setVisibility(View.VISIBLE);
                        bus.setVisibility(View.VISIBLE);
                    }
                } else {
                    ThemeUtil.setImageResource(mContext, spot, R.drawable.realtimebus_icon_spot_2x);
                    fourG.setVisibility(View.GONE);
                    bus.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                    station.setTextColor(0xFF999999);
                }
            } else {
                ThemeUtil.setImageResource(mContext, spot, R.drawable.realtimebus_icon_spot_2x);
                fourG.setVisibility(View.GONE);
                bus.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
                station.setTextColor(0xFF999999);
            }
            return view;
        }

    }

    /**
     * Visibility and isShow change before the animation runs; hide does the same in reverse.
     */
    private void show() {
        bus_line_detail_pop.setVisibility(View.VISIBLE);
        bus_line_detail_pop.startAnimation(anim_bottom_in);
        isShow = true;
    }

    private void hide() {
        bus_line_detail_pop.setVisibility(View.GONE);
        bus_line_detail_pop.startAnimation(anim_bottom_out);
        isShow = false;
    }
}
