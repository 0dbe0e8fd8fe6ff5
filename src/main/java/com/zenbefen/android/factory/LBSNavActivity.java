/*
 * Plans a public transit route from the device's current position to a place given in the bundle
 * by "lat" and "lng", with "name" as the title. onCreate parses the destination, asks
 * BaiduMapUtils for the current location and, on success, starts a transit search. The result
 * arrives in onGetTransitRouteResult. It lists the steps below the map and draws the first route
 * as a line with start and end markers. mStart and mEnd carry the two ends between these steps.
 * The walking, driving and biking callbacks do nothing. The search object and the map wrapper
 * follow the activity lifecycle.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.BaiduMapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 去一个地点的路线：从本机的位置出发，公交路线画在地图上，每一步的说明列在地图下面
 */
public class LBSNavActivity extends BaseSimpleActivity implements OnGetRoutePlanResultListener {
    private MapView mMapView;
    private TextView mRouteText;
    private BaiduMapUtils mBaiduMapUtils;
    private BaiduMap mBaiduMap;
    private RoutePlanSearch mSearch;
    /**
     * Set in the location callback just before the search starts, so it is in place when the
     * transit result is drawn.
     */
    private LatLng mStart;
    /**
     * Set once in onCreate from the bundle; setup stops if it cannot be parsed.
     */
    private LatLng mEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lbs_nav);
        mMapView = (MapView) findViewById(R.id.lbs_nav_map);
        mRouteText = (TextView) findViewById(R.id.lbs_nav_route);
        actionBar.setTitle(bundle.getString("name"));
        mBaiduMapUtils = new BaiduMapUtils(mMapView);
        mBaiduMapUtils.setOpenToastShow(true);
        mBaiduMap = mBaiduMapUtils.getBaiduMap();
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // 地点的坐标是字符串，没有或不是数字时无法规划路线
        try {
            mEnd = new LatLng(Double.parseDouble(bundle.getString("lat")), Double.parseDouble(bundle.getString("lng")));
        } catch (Exception e) {
            showToast("抱歉，未找到结果", 0);
            // Closes the screen, and the return skips the rest of setup, because there is no
            // destination to route to.
            finish();
            return;
        }
        mBaiduMapUtils.getLocation(new BaiduMapUtils.LocationListener() {
            @Override
            public void getLocationSuccess(BDLocation location) {
                mStart = new LatLng(location.getLatitude(), location.getLongitude());
                // The city of the current location is passed as the search city, with both ends
                // given as coordinates.
                mSearch.transitSearch(new TransitRoutePlanOption().from(PlanNode.withLocation(mStart))
                        .city(location.getCity()).to(PlanNode.withLocation(mEnd)));
            }
        });
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // A missing result or any error code shows the same not-found toast and leaves the map
        // unchanged.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未找到结果", 0);
            return;
        }
        // 取第一条路线：起点、每一步的终点、地点连成线
        TransitRouteLine line = result.getRouteLines().get(0);
        StringBuilder steps = new StringBuilder();
        List<LatLng> points = new ArrayList<LatLng>();
        // The path runs from the start, through each step's exit point in order, to the
        // destination; two steps give four points.
        points.add(mStart);
        for (TransitRouteLine.TransitStep step : line.getAllStep()) {
            steps.append(step.getInstructions()).append("\n");
            points.add(step.getExit().getLocation());
        }
        points.add(mEnd);
        // trim drops the newline added after the last step.
        mRouteText.setText(steps.toString().trim());

        // Clears earlier overlays first so that a repeated result does not stack lines and
        // markers.
        mBaiduMap.clear();
        // Draws a 10-pixel blue line whose alpha of 0xb2 out of 0xff makes it about 70% opaque.
        mBaiduMap.addOverlay(new PolylineOptions().width(10).color(Color.argb(0xb2, 0, 0x4e, 0xff)).points(points));
        mBaiduMap.addOverlay(new MarkerOptions().position(mStart).icon(BitmapDescriptorFactory.fromResource(R.drawable.realtimebus_map_mark_myloc_2x)));
        mBaiduMap.addOverlay(new MarkerOptions().position(mEnd).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo)));
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // Fits the view to all route points, not just the two ends, so detours stay visible.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Releases the route search along with the map wrapper when the screen goes away.
        mSearch.destroy();
        mBaiduMapUtils.onDestroy();
    }
}
