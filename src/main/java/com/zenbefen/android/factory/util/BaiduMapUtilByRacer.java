/*
 * Looks up a place with the Baidu geocoder and reports its address and nearby points of interest
 * through GeoCodePoiListener. A text lookup first geocodes the keyword within the city in
 * Variable.LOCATION_CITY_NAME, then passes the resulting coordinates to the coordinate lookup. The
 * coordinate lookup reverse-geocodes them to an address and a point list. Each step uses its own
 * GeoCoder and destroys it when its result arrives.
 */
package com.zenbefen.android.factory.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenbefen.android.factory.bean.LocationBean;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

/**
 * 百度地图的地址查询：由地址或经纬度取得位置和附近的地点
 */
public class BaiduMapUtilByRacer {

    /**
     * 查询结果的回调
     */
    public interface GeoCodePoiListener {
        /**
         * poiList is whatever the reverse geocode result returns and is passed on unchecked, so it
         * may be empty.
         */
        void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList);

        void onGetFailed();
    }

    /**
     * 在当前城市里查地址 keyword，再取该点附近的地点
     */
    public static void getPoisByGeoCode(String keyword, final GeoCodePoiListener listener) {
        // A new GeoCoder per call, kept alive by the callback's reference until the result
        // arrives.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Destroyed before the result is checked, so it is released on failure as well as
                // on success.
                geoCoder.destroy();
                // A missing result, an error code or no location all count as failure; a null
                // listener is skipped.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getLocation() == null) {
                    if (listener != null) {
                        listener.onGetFailed();
                    }
                    return;
                }
                LatLng ll = result.getLocation();
                // Chains into the coordinate lookup, so a successful keyword search ends with that
                // overload's callback.
                getPoisByGeoCode(ll.latitude, ll.longitude, listener);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });
        // The search is limited to the city name held in Variable at call time.
        geoCoder.geocode(new GeoCodeOption().city(Variable.LOCATION_CITY_NAME).address(keyword));
    }

    /**
     * 由经纬度反查地址和附近的地点
     */
    public static void getPoisByGeoCode(final double latitude, final double longitude, final GeoCodePoiListener listener) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                geoCoder.destroy();
                // With no listener the geocoder is still destroyed, but the result is discarded.
                if (listener == null) {
                    return;
                }
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    listener.onGetFailed();
                    return;
                }
                // The bean takes the coordinates passed in rather than coordinates from the
                // result, so callers get back exactly the point they asked about.
                LocationBean bean = new LocationBean();
                bean.setAddress(result.getAddress());
                bean.setLatitude(latitude);
                bean.setLongitude(longitude);
                listener.onGetSucceed(bean, result.getPoiList());
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }
}
