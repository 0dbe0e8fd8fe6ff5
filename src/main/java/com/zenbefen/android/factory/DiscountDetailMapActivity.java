/*
 * Places one marker at the bundle's coordinates on a Baidu MapView and centers the map on it. The
 * name becomes the title and the address is shown in a text view. The MapView is destroyed
 * together with the activity.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.base.BaseSimpleActivity;

/**
 * 网页里商家的位置：bundle 里 name、address、lat、lng，地图上标出这一点
 */
public class DiscountDetailMapActivity extends BaseSimpleActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_detail_map);
        actionBar.setTitle(bundle.getString("name"));
        ((TextView) findViewById(R.id.discount_map_address)).setText(bundle.getString("address"));
        mMapView = (MapView) findViewById(R.id.discount_map);
        BaiduMap map = mMapView.getMap();
        // lat and lng are stored as strings. Double.parseDouble throws on null or non-numeric
        // text, which ends onCreate with an exception.
        LatLng ll = new LatLng(Double.parseDouble(bundle.getString("lat")), Double.parseDouble(bundle.getString("lng")));
        map.addOverlay(new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.realtimebus_marka)));
        // Centers the map on the marker at the map's current zoom.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before the activity's own teardown in super.onDestroy.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
