/*
 * Lets the user pick a place on a Baidu map and pass its address and coordinates on. When the map
 * stops moving, the point under a fixed center pin is reverse-geocoded. That fills the caption and
 * the selected_* fields, which the confirm button sends. Typing requests city suggestions, and
 * submitting a keyword or tapping a suggestion runs a city POI search whose markers replace the
 * pin. A list screen started for result can return one place, which is drawn as a single marker
 * with an info window. Every choice ends in jumpPager, and the three search clients live from
 * onCreate until onDestroy.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.util.BaiduMapUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

/**
 * Implements the three Baidu search listener interfaces, so reverse-geocoding, POI and suggestion
 * callbacks all arrive on this activity.
 */
public class RealTimeBusNearMapActivity extends BaseSimpleActivity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener {
    @InjectByName
    private MapView map;
    @InjectByName
    private LinearLayout near_map_input_layout;
    @InjectByName
    private ImageView near_map_center_confirm_btn;
    @InjectByName
    private ImageView near_map_center_mark;
    @InjectByName
    private LinearLayout near_map_center_text_layout;
    @InjectByName
    private TextView near_map_center_text;
    @InjectByName
    private ProgressBar near_map_center_prgressbar;
    @InjectByName
    private ImageView near_map_location_btn;
    @InjectByName
    private Button map_zoomup;
    @InjectByName
    private Button map_zoomdown;
    @InjectByName
    private View line;
    @InjectByName
    private LinearLayout near_map_search_layout;
    @InjectByName
    private EditText near_map_input;
    @InjectByName
    private ImageView near_map_input_clear_btn;
    @InjectByName
    private ListView near_map_list;
    @InjectByName
    private TextView near_map_input_search_btn;
    @InjectByName
    private ImageView near_map_to_list_btn;

    private BaiduMapUtils mBaiduMapUtils;
    private BaiduMap mBaiduMap;
    private SuggestionAdapter adapter;
    private BitmapDescriptor location_bd;
    /**
     * Pixel position, inside the map view, of the bottom middle of the center mark. It is set in
     * onWindowFocusChanged and read each time the map stops moving.
     */
    private int x, y;
    private GeoCoder mSearch = null;
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;

    /**
     * Last successful reverse-geocoding result under the pin. These stay null until the first
     * success, and the confirm button does nothing while any of them is empty.
     */
    private String selected_lat;
    private String selected_lng;
    private String selected_address;
    /**
     * Place chosen from a POI marker or returned by the list screen.
     */
    private String search_lat = "";
    private String search_lng = "";
    private String search_name = "";
    /**
     * Last submitted search keyword, also handed to the list screen as its "name" extra.
     */
    private String keyword = "";
    /**
     * Both come from the launch bundle. A type of "line" makes jumpPager post action as an event
     * instead of opening a detail screen.
     */
    private String type;
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View convertView = mLayoutInflater.inflate(R.layout.bus_near_map, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        // Must follow setContentView so the named views exist; every view use below depends on it.
        Injection.init(this);

        // Zoom buttons and info windows go through this wrapper around the injected MapView.
        mBaiduMapUtils = new BaiduMapUtils(map);
        mBaiduMap = mBaiduMapUtils.getBaiduMap();
        // One icon is shared by every current-location marker and recycled in onDestroy.
        location_bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Registering this activity routes each search callback to the onGet*Result methods below.
        mSearch.setOnGetGeoCodeResultListener(this);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        actionBar.setTitle("地图选位置");

        adapter = new SuggestionAdapter();
        near_map_list.setAdapter(adapter);

        setListeners();

        // type is read here but used only in jumpPager, which runs on user action, after onCreate
        // has returned.
        type = bundle.getString("type");
        action = bundle.getString("action");
    }

    private void setListeners() {
        // While the map moves, the spinner replaces the confirm button. Only a successful reverse
        // geocode swaps them back.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
                near_map_center_prgressbar.setVisibility(View.VISIBLE);
                near_map_center_confirm_btn.setVisibility(View.GONE);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                // x and y are the map view coordinates of the center mark's tip captured in
                // onWindowFocusChanged, so the address is looked up under the pin rather than the
                // map center; before focus arrives both are 0 and the top-left corner is used.
                LatLng ll = mBaiduMap.getProjection().fromScreenLocation(new Point(x, y));
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {

            }
        });

        // Runs once the map has loaded. It hides the SDK's built-in zoom controls because
        // map_zoomup and map_zoomdown replace them.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                int count = map.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = map.getChildAt(i);
                    if (child instanceof ZoomControls) {
                        child.setVisibility(View.INVISIBLE);
                    }
                }

                // 定位到用户指定的城市
                double latitude = Double.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "city_latitude", "32.064792"));
                // The fallback strings apply when the map config lacks city coordinates, and
                // Double.valueOf needs numeric text.
                double longitude = Double.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "city_longitude", "118.802962"));
                // Zooms to two levels below the maximum, then animates to the city. The city point
                // is also reverse-geocoded directly, so the caption fills in at once.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel() - 2));
                LatLng ll = new LatLng(latitude, longitude);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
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

        // Brings back the pin and caption, which POI results and list returns hide, then moves to
        // the device location.
        near_map_location_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                near_map_center_mark.setVisibility(View.VISIBLE);
                near_map_center_text_layout.setVisibility(View.VISIBLE);
                location();

            }
        });

        near_map_center_confirm_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three values must be non-empty, so a tap before the first successful lookup
                // is ignored.
                if (!TextUtils.isEmpty(selected_lat) && !TextUtils.isEmpty(selected_lng) && !TextUtils.isEmpty(selected_address)) {
                    jumpPager(selected_address, selected_lat, selected_lng);
                }
            }
        });

        near_map_input_clear_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                near_map_input.setText("");

            }
        });

        near_map_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text only hides the list; it is repopulated by suggestion
                // callbacks, which replace the previous entries.
                if (s.length() <= 0) {
                    near_map_list.setVisibility(View.GONE);
                } else {
                    // Each non-empty edit requests suggestions limited to Variable.CITY_NAME; the
                    // results land in onGetSuggestionResult.
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(Variable.CITY_NAME));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        near_map_input_search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // keyword keeps its value after the box is cleared, so the list screen can reuse
                // it.
                keyword = near_map_input.getText().toString();
                if (keyword.length() > 0) {
                    Util.hideSoftInput(v);
                    mPoiSearch.searchInCity(new PoiCitySearchOption().keyword(keyword).city(Variable.CITY_NAME));
                    // Clearing the box fires onTextChanged with empty text, which hides the list.
                    // The adapter is then emptied as well, so stale entries never reappear.
                    near_map_input.setText("");
                    adapter.clear();
                    near_map_list.setVisibility(View.GONE);
                }
            }
        });

        near_map_to_list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RealTimeBusNearMapActivity.this, RealTimeBusNearListActivity.class);
                intent.putExtra("name", keyword);
                // Request code 111 is the one onActivityResult matches.
                startActivityForResult(intent, 111);
            }
        });

        near_map_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    Util.hideSoftInput(near_map_list);
                    // getItem returns the suggestion string itself, which becomes the POI search
                    // keyword.
                    keyword = adapter.getItem(position).toString();
                    mPoiSearch.searchInCity(new PoiCitySearchOption().keyword(keyword).city(Variable.CITY_NAME));
                    near_map_input.setText("");
                    adapter.clear();
                    near_map_list.setVisibility(View.GONE);
                }
            }
        });

        // After a successful POI search, the overlay replaces this listener. Returning true
        // consumes every tap, including taps on markers whose z-index is not 101.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getZIndex() == 101) {

                    Point p = mBaiduMap.getProjection().toScreenLocation(marker.getPosition());
                    // Moves the anchor 10 screen pixels up so the window sits above the marker.
                    // For example, a marker at (200,500) anchors the window at (200,490), which is
                    // then converted back to LatLng.
                    p.y -= 10;
                    final LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
                    View mPopView = mLayoutInflater.inflate(R.layout.bus_map_pop, null);
                    TextView mPopViewText = (TextView) mPopView.findViewById(R.id.pop_item_name);
                    mPopViewText.setText(marker.getTitle());
                    BitmapDescriptor bd = BitmapDescriptorFactory.fromView(mPopView);

                    mBaiduMapUtils.showInfoWindow(bd, llInfo, new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            // Sends search_name together with the coordinates from the last
                            // reverse geocode.
                            jumpPager(search_name, selected_lat, selected_lng);
                        }
                    });
                }
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any returned data with lat and lng extras is shown, and both
        // extras must parse as doubles.
        if (requestCode == 111 && data != null) {
            near_map_center_mark.setVisibility(View.GONE);
            near_map_center_text_layout.setVisibility(View.GONE);
            // Clearing removes earlier POI and location markers along with any open info window,
            // leaving only the returned place.
            mBaiduMap.clear();


            search_name = data.getStringExtra("address");
            search_lat = data.getStringExtra("lat");
            search_lng = data.getStringExtra("lng");

            LatLng ll = new LatLng(Double.parseDouble(search_lat), Double.parseDouble(search_lng));

            OverlayOptions ovp = new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.realtimebus_marka));
            mBaiduMap.addOverlay(ovp);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
            Point p = mBaiduMap.getProjection().toScreenLocation(ll);
            // This path uses a 20 pixel offset, where the marker taps use 10.
            p.y -= 20;
            final LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
            View mPopView = mLayoutInflater.inflate(R.layout.bus_map_pop, null);
            TextView mPopViewText = (TextView) mPopView.findViewById(R.id.pop_item_name);
            mPopViewText.setText(search_name);
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(mPopView);
            mBaiduMapUtils.showInfoWindow(bd, llInfo, new InfoWindow.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick() {
                    // Sends the info window's anchor coordinates, which lie 20 pixels above the
                    // marker, rather than search_lat and search_lng.
                    jumpPager(search_name, llInfo.latitude + "", llInfo.longitude + "");
                }
            });
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void location() {
        // On success it reads Variable.LAT and Variable.LNG, not the BDLocation argument. Each
        // success adds another marker without clearing earlier ones, and a failure changes
        // nothing.
        LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
            @Override
            public void onReceiveLocationSuccess(BDLocation location) {
                LatLng ll = new LatLng(Double.parseDouble(Variable.LAT), Double.parseDouble(Variable.LNG));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));

                OverlayOptions ovp = new MarkerOptions().position(ll).icon(location_bd);
                mBaiduMap.addOverlay(ovp);
            }

            @Override
            public void onReceiveLocationFail() {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        int[] location = new int[2];
        near_map_center_mark.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
        int[] mapLocation = new int[2];
        map.getLocationInWindow(mapLocation);
        // The pin's window position minus the map's window position gives the pin inside the map.
        // Half the width and the full height are then added to reach its tip. Example: pin at
        // (500,900), map at (0,200), pin size 40x60 gives x=520 and y=760.
        x = location[0] - mapLocation[0] + near_map_center_mark.getWidth() / 2;
        y = location[1] - mapLocation[1] + near_map_center_mark.getHeight();
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        // MapView has to follow the activity lifecycle, so pause and resume are forwarded to it.
        map.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        map.onResume();
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Map resources are released before super.onDestroy. Destroying the search clients stops
        // any further callbacks.
        map.onDestroy();
        map=null;
        if (location_bd != null) {
            location_bd.recycle();
        }
        mSearch.destroy(); // 释放检索对象
        mSuggestionSearch.destroy();
        mPoiSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void left2Right() {

    }

    /**
     * Forward geocoding is never requested, so this callback has nothing to do.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On failure only a toast is shown. The selected_* fields keep their previous values, and
        // the spinner stays visible.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未能找到结果", 0);
        } else {
            near_map_center_prgressbar.setVisibility(View.GONE);
            near_map_center_confirm_btn.setVisibility(View.VISIBLE);
            selected_address = result.getAddress();
            near_map_center_text.setText(selected_address);

            // The coordinates are stored as strings through concatenation, the same format
            // jumpPager sends.
            selected_lat = result.getLocation().latitude + "";
            selected_lng = result.getLocation().longitude + "";
        }
    }

    /**
     * Holds suggestion keys as plain strings. add notifies the list once per item, and clear
     * empties it and notifies.
     */
    private class SuggestionAdapter extends BaseAdapter {

        private ArrayList<String> list = new ArrayList<>();

        public SuggestionAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks use the position instead.
            return 0;
        }

        public void add(String arg) {
            if (list == null) {
                list = new ArrayList<String>();
            }
            list.add(arg);
            notifyDataSetChanged();
        }

        public void clear() {
            list.clear();
            notifyDataSetChanged();

        }

        /**
         * Rows are recycled: a new row stores its TextView in a ViewHolder tag, and a reused row
         * reads it back.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.bus_suggestion_list_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.bus_list_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position));
            return convertView;
        }

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // Suggestions replace whatever the adapter already holds; a null key is skipped.
        if (res != null && res.getAllSuggestions() != null) {
            adapter.clear();
            for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                if (info.key != null) {
                    adapter.add(info.key);
                }
            }
            near_map_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the row's name TextView so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView name;
    }


    @Override
    public void onGetPoiResult(PoiResult result) {
        // A not-found result returns silently. Errors other than NO_ERROR and AMBIGUOUS_KEYWORD
        // also fall through with no effect.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Hides the pin and caption and clears the map before drawing. It makes the overlay
            // the marker click listener so taps reach onPoiClick, and zoomToSpan fits every result
            // on screen.
            near_map_center_mark.setVisibility(View.GONE);
            near_map_center_text_layout.setVisibility(View.GONE);
            mBaiduMap.clear();
            PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result);
            overlay.addToMap();
            overlay.zoomToSpan();

        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // Builds the city list with a trailing comma. For cities A and B the text is
            // "在A,B,找到结果".
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            showToast(strInfo, 0);
        }
    }

    /**
     * PoiOverlay subclass whose marker taps record the tapped POI and open a tappable info window
     * above it.
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            // index points into the current result's POI list, and the chosen place is copied into
            // the search_* fields.
            super.onPoiClick(index);
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            search_name = poi.name;
            search_lat = poi.location.latitude + "";
            search_lng = poi.location.longitude + "";


            LatLng ll = poi.location;
            Point p = mBaiduMap.getProjection().toScreenLocation(ll);
            // Lifts the anchor 10 pixels, as the marker listener in setListeners does.
            p.y -= 10;
            final LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
            View mPopView = mLayoutInflater.inflate(R.layout.bus_map_pop, null);
            TextView mPopViewText = (TextView) mPopView.findViewById(R.id.pop_item_name);
            mPopViewText.setText(poi.name);
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(mPopView);

            mBaiduMapUtils.showInfoWindow(bd, llInfo, new InfoWindow.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick() {
                    // Sends the name with the info window's anchor coordinates, not the POI's own
                    // location.
                    jumpPager(search_name, llInfo.latitude + "", llInfo.longitude + "");

                }
            });

            return true;
        }
    }

    /**
     * Uses the keys address, lat and lng, the same ones the list screen returns.
     */
    private void jumpPager(String address_name, String latitude, String longitude) {
        Bundle bundle = new Bundle();
        bundle.putString("address", address_name);
        bundle.putString("lat", latitude);
        bundle.putString("lng", longitude);
        // For type "line" it posts the place under sign and action, then closes this screen.
        // Otherwise it opens the station detail page and keeps this screen in the stack.
        if (type.equals("line")) {
            EventUtil.getInstance().post(sign, action, bundle);
            finish();
        } else {
            Go2Util.startDetailActivity(mContext, sign, "RealTimeBusNearStation", null, bundle);
        }
    }

    /**
     * Required by the listener interface; detail and indoor searches are never started.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

}
