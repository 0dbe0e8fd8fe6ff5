/*
 * Shows the places passed in the bundle as "data" as markers on a Baidu map. Once the map has
 * loaded, addMarkers parses each place's coordinates, adds a marker, records its place in mPlaces
 * and fits the view to all markers. A marker tap looks the place up in mPlaces and shows its title
 * in an info window. Tapping that window opens the place's detail page with its id. The map
 * wrapper receives the activity's resume, pause and destroy calls.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.LBSSortBean;
import com.zenbefen.android.factory.util.BaiduMapUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 周边地图：列表里的地点在地图上各一个标记，点标记弹出地点名，点地点名进入地点详情
 */
public class LBSMapActivity extends BaseSimpleActivity {
    private MapView mMapView;
    private BaiduMapUtils mBaiduMapUtils;
    private BaiduMap mBaiduMap;
    private ArrayList<LBSSortBean> items;
    /**
     * Links each added marker back to its place so the click listener can find it; only addMarkers
     * fills it.
     */
    private HashMap<Marker, LBSSortBean> mPlaces = new HashMap<Marker, LBSSortBean>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lbs_map);
        mMapView = (MapView) findViewById(R.id.lbs_map_view);
        mBaiduMapUtils = new BaiduMapUtils(mMapView);
        mBaiduMap = mBaiduMapUtils.getBaiduMap();
        // Stays null when the bundle has no "data"; addMarkers then returns without adding
        // anything.
        items = (ArrayList<LBSSortBean>) bundle.getSerializable("data");
        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
        setListeners();
    }

    private void setListeners() {
        // 地图排好版后才能按标记的范围缩放
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Markers are added only after the map reports it has loaded, because fitting the
                // view to their bounds needs a laid-out map.
                addMarkers();
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                final LBSSortBean bean = mPlaces.get(marker);
                if (bean == null) {
                    // Returning false leaves taps on markers not added here unhandled, so the map
                    // treats them itself.
                    return false;
                }
                TextView name = new TextView(mContext);
                name.setText(bean.getTitle());
                name.setTextColor(Color.BLACK);
                name.setBackgroundColor(Color.WHITE);
                name.setPadding(Util.toDip(10), Util.toDip(5), Util.toDip(10), Util.toDip(5));
                mBaiduMapUtils.showInfoWindow(name, marker.getPosition(), new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        // Opens the "LBSDetail" page with the place's id as the only entry in its
                        // bundle.
                        Go2Util.startDetailActivity(mContext, sign, "LBSDetail", null, bundle);
                    }
                });
                // Returning true marks the tap as consumed after the info window is shown.
                return true;
            }
        });
    }

    /**
     * 有坐标的地点各加一个标记，地图缩放到能看到所有标记
     */
    private void addMarkers() {
        if (items == null) {
            return;
        }
        // One icon descriptor is shared by every marker.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LBSSortBean bean : items) {
            LatLng ll;
            try {
                // Coordinates arrive as strings. A place whose latitude or longitude is missing or
                // not a number is skipped: it gets no marker and does not count toward the bounds.
                ll = new LatLng(Double.parseDouble(bean.getBaidu_latitude()), Double.parseDouble(bean.getBaidu_longitude()));
            } catch (Exception e) {
                continue;
            }
            Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(icon).title(bean.getTitle()));
            mPlaces.put(marker, bean);
            builder.include(ll);
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            // Zooms and pans so that every marker that was added is in view.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map wrapper must get the activity's resume, pause and destroy calls to manage the
        // map view.
        mBaiduMapUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaiduMapUtils.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBaiduMapUtils.onDestroy();
    }
}
