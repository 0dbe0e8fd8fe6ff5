/*
 * Shows one bus line on a Baidu map, with one tab per direction, station markers, a route line and
 * live bus positions around a selected station. Once the map has loaded, setTags builds the tabs
 * and, after a short delay, selects the starting tab; the tab listener then runs setTransitRoute,
 * which parses the line JSON passed in the bundle, redraws markers and the line, and requests
 * real-time data for one station. The response goes through setRealData, which recolours the
 * markers and opens a popup over the chosen station. The fields list and markers must stay
 * index-aligned, and curIndex and nowPosition carry the selected station across refreshes and tab
 * switches. The action-bar star toggles a favourite row in the local database, and opening the
 * screen records a history row.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BusFavorRouteBean;
import com.zenbefen.android.factory.bean.BusHistoryRouteBean;
import com.zenbefen.android.factory.bean.BusLineDetailBean;
import com.zenbefen.android.factory.bean.BusRealTimeBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.BaiduMapUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.RealTimeOverlayLine;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.tab.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bundle supplies all line data, so the map can be drawn without a line request; only the
 * arrival data is fetched over the network.
 */
public class RealTimeBusLineDetailMapActivity extends BaseSimpleActivity {

    @InjectByName
    private MapView bmapView;
    private BaiduMap mBaiduMap; // 地图主控制类
    private BaiduMapUtils mBaiduMapUtils;

    @InjectByName
    private ImageView bus_line_map_location_btn;
    @InjectByName
    private Button map_zoomup, map_zoomdown;
    /**
     * spot_bd marks an ordinary station, my_bd the selected station and bus_bd a station where a
     * bus currently is.
     */
    private BitmapDescriptor location_bd, spot_bd, bus_bd, my_bd;

    @InjectByName
    private TabLayout tab_layout;
    @InjectByName
    private RelativeLayout cursor;
    @InjectByName
    private ImageView cursor_underline;

    @InjectByName
    private RelativeLayout bus_line_map_footer;
    @InjectByName
    private ImageView bus_line_map_footer_left, bus_line_map_footer_center, bus_line_map_footer_right;

    /**
     * data holds the raw line JSON from the bundle; it is parsed again on every tab switch.
     */
    private String name, segmentid, routeId, data;
    private List<ArrayList<BusLineDetailBean>> items;

    private boolean favored;
    /**
     * Menu id passed to addMenu and matched again in onMenuClick.
     */
    private final int MENU_FAVER = 2;
    private ImageView favorImageView;
    /**
     * Index of the selected direction tab, updated by the page-select listener.
     */
    private int nowIndex;
    /**
     * One-based station number, so station 1 is list index 0; setRealData sets it to index + 1 so
     * that a tab switch re-centres on the same station number.
     */
    private int nowPosition;
    private ArrayList<String> tags;
    /**
     * Rebuilt in setTransitRoute in the same order as list, and each marker's zIndex equals its
     * index, so marker i, list entry i and zIndex i name the same station.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    private ArrayList<BusLineDetailBean> list;
    private Dialog dialog;
    private ArrayList<BusRealTimeBean> realDatas;
    private String realMessage, starttime = "";
    /**
     * Zero-based index of the last station whose data was requested, reused by the refresh button.
     */
    private int curIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View convertView = mLayoutInflater.inflate(R.layout.bus_line_detail_map, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        Injection.init(this);

        cursor_underline.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
        cursor_underline.setImageDrawable(null);
        RelativeLayout.LayoutParams cursor_paramgs = (RelativeLayout.LayoutParams) cursor_underline.getLayoutParams();
        // Converts the configured column height from dip to pixels for the tab underline.
        cursor_paramgs.height = Util.dip2px(ConfigureUtils.getMultiNum(module_data, "attrs/columnHeight", 0));
        cursor_underline.setLayoutParams(cursor_paramgs);

        tab_layout.setShowType(1);
        tab_layout.setModule_data(module_data);

        mBaiduMapUtils = new BaiduMapUtils(bmapView);
        mBaiduMapUtils.initRoutePlan(null);
        mBaiduMap = mBaiduMapUtils.getBaiduMap();
        location_bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
        spot_bd = BitmapDescriptorFactory.fromResource(R.drawable.realtimebus_map_mark_spot_2x);
        my_bd = BitmapDescriptorFactory.fromResource(R.drawable.realtimebus_map_mark_myloc_2x);
        bus_bd = BitmapDescriptorFactory.fromResource(R.drawable.realtimebus_map_mark_bus_2x);

        name = bundle.getString("stationname");
        segmentid = bundle.getString("segmentid");
        routeId = bundle.getString("routeid");
        nowPosition = bundle.getInt("nowposition", 0);
        nowIndex = bundle.getInt("nowindex", 0);
        tags = bundle.getStringArrayList("tags");
        data = bundle.getString("linedata");
        starttime = bundle.getString("starttime");
        if (!TextUtils.isEmpty(name)) {
            actionBar.setTitle(name);
        }

        if (!TextUtils.isEmpty(routeId)) {
            // sqlEscapeString wraps the value in quotes and escapes it before it is concatenated
            // into the where clause; favourites are keyed by route id.
            List<BusFavorRouteBean> list = fdb.findAllByWhere(BusFavorRouteBean.class, "routeid=" + DatabaseUtils.sqlEscapeString(String.valueOf(routeId)));
            if (list.size() > 0) {
                ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector_selected);
                favored = true;
            } else {
                ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector);
                favored = false;
            }

            // History is keyed by the line name rather than the route id, and a row is added only
            // if none exists for that name.
            List<BusHistoryRouteBean> history = fdb.findAllByWhere(BusHistoryRouteBean.class, "line=" + DatabaseUtils.sqlEscapeString(String.valueOf(name)));
            if (history.size() == 0) {
                BusHistoryRouteBean bean = new BusHistoryRouteBean();
                bean.setLine(name);
                bean.setRouteid(routeId);
                fdb.save(bean);
            }
        }
        setListeners();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        favorImageView = actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case -2:
                finish();
                break;
            case MENU_FAVER:
                // favored mirrors whether a favourite row exists, so the click removes or adds one
                // and swaps the star icon.
                if (favored) {
                    try {
                        // Removes every favourite row with this route id; the flag and icon change
                        // only if the delete does not throw.
                        fdb.deleteByWhere(BusFavorRouteBean.class, "routeid=" + DatabaseUtils.sqlEscapeString(String.valueOf(routeId)));
                        ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector);
                        favored = false;
                        showToast(R.string.remove_favor_success, 102);
                    } catch (Exception e) {
                        showToast(R.string.remove_favor_fail, 101);
                    }
                } else {
                    try {
                        BusFavorRouteBean b = new BusFavorRouteBean();
                        b.setSegmentid(segmentid);
                        b.setRouteid(routeId);
                        b.setSegmentname(name);
                        // The start time from the bundle is stored as the favourite's brief text.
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
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Hides the map's built-in zoom controls; the screen has its own zoom buttons
                // wired below.
                int count = bmapView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = bmapView.getChildAt(i);
                    if (child instanceof ZoomControls) {
                        child.setVisibility(View.INVISIBLE);
                    }
                }
                // The tabs, and through them the first route drawing, wait until the map has
                // loaded.
                setTags();
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker arg0) {
                // The zIndex given to each marker in setTransitRoute is its station index, so it
                // can be passed straight to getRealData.
                int index = arg0.getZIndex();
                getRealData(index);
                // Returning true marks the click as handled.
                return true;
            }
        });

        map_zoomup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMapUtils.mapZoomIn();
            }
        });
        map_zoomdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMapUtils.mapZoomOut();
            }
        });
        bus_line_map_location_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMapUtils.getLocation(null);
            }
        });

        bus_line_map_footer_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the first two directions: from tab 0 it goes to 1, from any
                // other tab back to 0.
                if (nowIndex == 0) {
                    tab_layout.setCurrentIndex(1);
                } else {
                    tab_layout.setCurrentIndex(0);
                }
            }
        });

        bus_line_map_footer_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bus_line_map_footer_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the refresh button while its dialog is still showing only dismisses it;
                // otherwise it shows the dialog and re-requests data for the current station.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    dialog = ProgressDialog.show(mContext, "正在获取实时信息", "请您稍候");
                    dialog.setCanceledOnTouchOutside(true);
                    getRealData(curIndex);
                }
            }
        });

        tab_layout.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                // setTransitRoute is reached only from this listener, so selecting a tab is what
                // draws a direction.
                nowIndex = position;
                tab_layout.updatePosition(position, false);
                tab_layout.move(position, 0);
                setTransitRoute(position);
            }
        });
    }

    private void setTags() {
        int size = tags.size();
        // The direction-switch button is shown only when there is more than one direction to
        // switch to.
        if (size > 1) {
            bus_line_map_footer_left.setVisibility(View.VISIBLE);
        } else {
            bus_line_map_footer_left.setVisibility(View.INVISIBLE);
        }
        List<TabData> tag = new ArrayList<TabData>();
        for (int i = 0; i < size; i++) {
            // Each tag is used as both values of its TabData.
            tag.add(new TabData(tags.get(i), tags.get(i)));
        }
        tab_layout.setTags(tag);
        // The starting tab, nowIndex from the bundle, is selected 300 ms after the tabs are set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tab_layout.setCurrentIndex(nowIndex);
            }
        }, 300);

    }

    /**
     * Returns one station list per direction with stations, in array order, as the list screen
     * builds its tabs, so the tab position picks the direction. Each gps and bgps value is split
     * as "longitude,latitude"; a value without a comma throws, and the whole parse then fails.
     */
    private List<ArrayList<BusLineDetailBean>> parseLineData(String data) throws Exception {
        List<ArrayList<BusLineDetailBean>> list = new ArrayList<ArrayList<BusLineDetailBean>>();
        JSONArray array = new JSONArray(data);
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject object = array.getJSONObject(i);
            JSONArray arr = object.getJSONArray("list");
            int l = arr.length();
            ArrayList<BusLineDetailBean> beans = new ArrayList<BusLineDetailBean>();
            for (int j = 0; j < l; j++) {
                JSONObject obj = arr.getJSONObject(j);
                BusLineDetailBean bean = new BusLineDetailBean();
                bean.setRouteid(JsonUtil.parseJsonBykey(obj, "routeid"));
                bean.setSegmentid(JsonUtil.parseJsonBykey(obj, "segmentid"));
                bean.setStationid(JsonUtil.parseJsonBykey(obj, "stationid"));
                bean.setStationseq(JsonUtil.parseJsonBykey(obj, "stationseq"));
                bean.setStationname(JsonUtil.parseJsonBykey(obj, "stationname"));
                String gps = JsonUtil.parseJsonBykey(obj, "gps");
                String[] ss = gps.split(",");
                bean.setLongitude(ss[0]);
                bean.setLatitude(ss[1]);
                String bgps = JsonUtil.parseJsonBykey(obj, "bgps");
                String[] ss2 = bgps.split(",");
                bean.setBlatitude(ss2[1]);
                bean.setBlongitude(ss2[0]);
                beans.add(bean);
            }
            // Directions with no stations are dropped, so a later direction moves up one position
            // in the result.
            if (beans.size() > 0) {
                list.add(beans);
            }
        }
        return list;
    }

    private void setTransitRoute(int position) {
        try {
            // If parsing fails, items keeps its previous value, which is null on the first call,
            // and nothing is drawn.
            items = parseLineData(data);
        } catch (Exception e) {
            Log.d("wuxi", "BusLineDetailMapActivity setTransitRoute e = " + e);
        }

        if (items != null && items.size() > 0) {
            list = items.get(position);
            // Map overlays and the marker list are cleared together so the new markers start again
            // at index 0.
            mBaiduMap.clear();
            markers.clear();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                BusLineDetailBean bean = list.get(i);
                // Markers use the bgps coordinates, not gps.
                LatLng ll = new LatLng(Double.parseDouble(bean.getBlatitude()), Double.parseDouble(bean.getBlongitude()));
                // zIndex(i) records the station index so that onMarkerClick can map a tapped
                // marker back to list.
                OverlayOptions oo = new MarkerOptions().position(ll).icon(spot_bd).title(bean.getStationname()).zIndex(i);
                markers.add((Marker) mBaiduMap.addOverlay(oo));
            }
            RealTimeOverlayLine overlay = new RealTimeOverlayLine(mBaiduMap, list);
            overlay.addToMap();
            overlay.zoomToSpan();

            // nowPosition is one-based; a number past the end of this direction falls back to its
            // last station. For example, with 10 stations and nowPosition 12, 11 >= 10 selects
            // index 9, while nowPosition 4 selects index 3.
            if (nowPosition - 1 >= list.size()) {
                LatLng ll = new LatLng(Double.parseDouble(list.get(list.size() - 1).getBlatitude()), Double.parseDouble(list.get(list.size() - 1).getBlongitude()));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                getRealData(list.size() - 1);
            } else {
                LatLng ll = new LatLng(Double.parseDouble(list.get(nowPosition - 1).getBlatitude()), Double.parseDouble(list.get(nowPosition - 1).getBlongitude()));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                getRealData(nowPosition - 1);
            }
        }

    }

    private void getRealData(final int index) {
        // Records the station before the request so that the refresh button can repeat it.
        curIndex = index;
        // Reads from the currently drawn direction, so index must lie within list.
        BusLineDetailBean bean = list.get(index);
        getRealTimeData(index, bean.getRouteid(), bean.getSegmentid(), bean.getStationseq());
    }

    private void getRealTimeData(final int index, String routeid, String segmentid, String stationseq) {
        // The route, segment and station sequence are appended to the configured base URL as they
        // are, without encoding.
        String url = ConfigureUtils.getUrl(api_data, "station_info_common") + "&routeid=" + routeid + "&segmentid=" + segmentid + "&stationseq=" + stationseq;
        Log.d("app_factory", "url = " + url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Both callbacks close the progress dialog, whether it was opened by the refresh
                // button or not.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The index is checked against markers because a tab switch may have redrawn a
                // shorter direction before this response arrived; the finishing check avoids
                // updating a screen that is closing.
                if (!isFinishing() && index < markers.size()) {
                    setRealData(index, response);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The error toast is shown only while a connection exists.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void parseRealTimeData(String data) throws Exception {
        // A response that is not a JSON object throws here, before the reset below, so realMessage
        // and realDatas keep their previous values.
        JSONObject object = new JSONObject(data);
        // Both results are reset before parsing, so a response with a message leaves realDatas
        // empty, and one without a message leaves realMessage empty.
        realMessage = "";
        realDatas = new ArrayList<BusRealTimeBean>();
        // A non-empty message replaces the result; the result array is read only when no message
        // is present.
        if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(object, "message"))) {
            JSONArray array = object.getJSONArray("result");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                BusRealTimeBean bean = new BusRealTimeBean();
                bean.setStationname(JsonUtil.parseJsonBykey(obj, "stationname"));
                bean.setStationnum(JsonUtil.parseJsonBykey(obj, "stationnum"));
                bean.setActdatetime(JsonUtil.parseJsonBykey(obj, "actdatetime"));
                bean.setFlag_title(JsonUtil.parseJsonBykey(obj, "flag_title"));
                realDatas.add(bean);
            }
        } else {
            realMessage = JsonUtil.parseJsonBykey(object, "message");
        }
    }

    private void setRealData(int index, String datas) {
        try {
            parseRealTimeData(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a message and no bus data, only the selected station is highlighted, and no popup
        // opens.
        if (!TextUtils.isEmpty(realMessage)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Marker marker = markers.get(i);
                if (i == index) {
                    marker.setIcon(my_bd);
                } else {
                    marker.setIcon(spot_bd);
                }
            }
        }
        if (realDatas != null && realDatas.size() > 0) {
            int len = realDatas.size();
            int[] positions = new int[len];
            // stationnum is read as how many stations before the selected one a bus is. With index
            // 5 (station 6) and stationnum 2, the bus is at position 4, which sets flags[3], so
            // marker 3 gets the bus icon.
            int position = index + 1;
            for (int i = 0; i < len; i++) {
                BusRealTimeBean bean = realDatas.get(i);
                // An entry with an empty stationnum leaves its position at 0, which never equals i
                // + 1, so it marks no station.
                if (!Util.isEmpty(bean.getStationnum())) {
                    positions[i] = position - Integer.parseInt(bean.getStationnum());
                }
            }
            int size = list.size();
            boolean[] flags = new boolean[size];
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < len; j++) {
                    // Positions outside 1..size, such as a bus counted from beyond the first
                    // station, match no marker and are ignored.
                    if (positions[j] == i + 1) {
                        flags[i] = true;
                    }
                }
            }

            for (int i = 0; i < size; i++) {
                Marker marker = markers.get(i);
                // The selected-station icon takes precedence over the bus icon on the same marker.
                if (i == index) {
                    marker.setIcon(my_bd);
                } else if (flags[i]) {
                    marker.setIcon(bus_bd);
                } else {
                    marker.setIcon(spot_bd);
                }
            }
            // Stores the selection as a one-based number so setTransitRoute centres on the same
            // station number in another direction.
            nowPosition = index + 1;
            Point p = mBaiduMap.getProjection().toScreenLocation(markers.get(index).getPosition());
            // Shifting the marker's screen point 20 pixels up and converting back to a map
            // position places the popup above the marker instead of over it.
            p.y -= 20;
            LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

            View mPopView = mLayoutInflater.inflate(R.layout.bus_line_map_pop, null);
            TextView mPopViewText = (TextView) mPopView.findViewById(R.id.bus_line_map_pop_text);
            // The popup shows the marker title, which setTransitRoute set to the station name.
            mPopViewText.setText(markers.get(index).getTitle());
            mBaiduMapUtils.showInfoWindow(mPopView, llInfo, null);
        }
    }

    @Override
    public void onPause() {
        // The map view's lifecycle is forwarded through BaiduMapUtils before the activity's own
        // handling, and likewise in onResume and onDestroy.
        mBaiduMapUtils.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mBaiduMapUtils.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mBaiduMapUtils.onDestroy();
        super.onDestroy();
    }
}
