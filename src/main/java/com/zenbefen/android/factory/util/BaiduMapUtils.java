/*
 * Wraps one MapView and its BaiduMap for map screens. It forwards the activity lifecycle to the
 * view and animates zooming and recentring. It shows info windows, relays map status changes to a
 * listener, and can own a RoutePlanSearch. getLocation asks LocationUtil for a fix and animates
 * the map to it. onDestroy destroys the MapView and, if initRoutePlan was called, the route
 * search.
 */
package com.zenbefen.android.factory.util;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * 地图页面共用：地图生命周期、缩放、定位到当前位置、弹出信息窗、地图拖动回调
 */
public class BaiduMapUtils {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Created only by initRoutePlan and released in onDestroy.
     */
    private RoutePlanSearch mSearch;
    // 定位失败时是否提示
    private boolean openToastShow;

    public interface LocationListener {
        void getLocationSuccess(BDLocation location);
    }

    public interface MapTouchListener {
        void touchMapStart(MapStatus mapStatus);

        void touchMaping(MapStatus mapStatus);

        void touchMapFinish(MapStatus mapStatus);
    }

    public BaiduMapUtils(MapView mapView) {
        mMapView = mapView;
        // The BaiduMap is read once here, so every later call works on this same map.
        mBaiduMap = mapView.getMap();
    }

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    public void setOpenToastShow(boolean openToastShow) {
        this.openToastShow = openToastShow;
    }

    /**
     * 线路规划检索，结果交给 listener
     */
    public void initRoutePlan(OnGetRoutePlanResultListener listener) {
        // Each call makes a new search object and replaces the field; an earlier one is not
        // destroyed.
        mSearch = RoutePlanSearch.newInstance();
        if (listener != null) {
            mSearch.setOnGetRoutePlanResultListener(listener);
        }
    }

    /**
     * 定位并把地图移到当前位置，成功后回调 listener
     */
    public void getLocation(final LocationListener listener) {
        // The application context is passed to LocationUtil, so the request does not hold the map
        // screen.
        LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
            @Override
            public void onReceiveLocationSuccess(BDLocation location) {
                // The map moves before the listener runs, so the listener sees the map already
                // heading to the fix.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                if (listener != null) {
                    listener.getLocationSuccess(location);
                }
            }

            @Override
            public void onReceiveLocationFail() {
                // On failure the listener is not called; only the optional toast reports it.
                if (openToastShow) {
                    CustomToast.showToast(mMapView.getContext(), "定位失败", 0);
                }
            }
        });
    }

    /**
     * The listener must not be null, because each callback calls it directly; setting it replaces
     * any earlier map status listener.
     */
    public void setMapTouchListener(final MapTouchListener listener) {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                // Start, change and finish map to the three listener methods in that order for
                // each drag or animated move.
                listener.touchMapStart(status);
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
                listener.touchMaping(status);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                listener.touchMapFinish(status);
            }
        });
    }

    public void mapZoomIn() {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public void mapZoomOut() {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    /**
     * 在 position 处弹出 view 做的信息窗，点击时回调 listener
     */
    public void showInfoWindow(View view, LatLng position, final InfoWindow.OnInfoWindowClickListener listener) {
        if (listener != null) {
            // The view's own click handler forwards to the listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoWindowClick();
                }
            });
        }
        // A y offset of 0 anchors the window at position; showing a window replaces any window
        // already shown on the map.
        mBaiduMap.showInfoWindow(new InfoWindow(view, position, 0));
    }

    /**
     * 在 position 处弹出图片信息窗，点击时回调 listener
     */
    public void showInfoWindow(BitmapDescriptor bitmap, LatLng position, InfoWindow.OnInfoWindowClickListener listener) {
        // Here the InfoWindow itself takes the click listener instead of a view click handler.
        mBaiduMap.showInfoWindow(new InfoWindow(bitmap, position, 0, listener));
    }

    /**
     * Must be called from the host's onResume so the map view resumes drawing.
     */
    public void onResume() {
        mMapView.onResume();
    }

    public void onPause() {
        mMapView.onPause();
    }

    public void onDestroy() {
        // The MapView is destroyed before the route search, and the route search only if one was
        // created.
        mMapView.onDestroy();
        if (mSearch != null) {
            mSearch.destroy();
        }
    }
}
