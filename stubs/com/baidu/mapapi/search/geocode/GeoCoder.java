// Stand-in for the Baidu map SDK's GeoCoder: address <-> point lookups answered from the records of
// "map/geocode" ({address, city, latitude, longitude}) and "map/poi" of the content-server stand-in.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoCoder {
    /** 反查地址时最远取多远的记录，米 */
    private static final double ADDRESS_RANGE = 5000;
    /** 反查时附近地点的范围，米 */
    private static final double POI_RANGE = 1000;

    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** 在城市的记录里找地址含 address 的第一条 */
    public boolean geocode(final GeoCodeOption option) {
        // Nothing is checked here: a null address gives RESULT_NOT_FOUND and a null city sends no
        // city filter, while the SDK throws IllegalArgumentException when option, address or city
        // is null.
        SearchServer.inBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("city", option.mCity);
                JSONArray records = SearchServer.fetch("map/geocode", params);
                GeoCodeResult result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
                if (records == null) {
                    result = new GeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, null, null);
                } else {
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.optJSONObject(i);
                        if (record != null && option.mAddress != null && record.optString("address").contains(option.mAddress)) {
                            result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, record.optString("address"),
                                    SearchServer.latLng(record, ""));
                            break;
                        }
                    }
                }
                final GeoCodeResult answer = result;
                SearchServer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetGeoCodeResult(answer);
                        }
                    }
                });
            }
        });
        return true;
    }

    /** 取最近的一条地址记录（5 公里内）和 1 公里内的地点 */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        // The location is not checked here, while the SDK throws IllegalArgumentException when
        // option or location is null.
        SearchServer.inBackground(new Runnable() {
            @Override
            public void run() {
                final LatLng location = option.mLocation;
                ReverseGeoCodeResult result;
                JSONArray records = SearchServer.fetch("map/geocode", null);
                if (records == null) {
                    result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, null, location, null);
                } else {
                    JSONObject nearest = null;
                    double best = ADDRESS_RANGE;
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.optJSONObject(i);
                        if (record != null) {
                            double d = SearchServer.distance(location, SearchServer.latLng(record, ""));
                            if (d <= best) {
                                best = d;
                                nearest = record;
                            }
                        }
                    }
                    if (nearest == null) {
                        result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, location, null);
                    } else {
                        result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, nearest.optString("address"),
                                location, nearbyPois(location));
                    }
                }
                final ReverseGeoCodeResult answer = result;
                SearchServer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetReverseGeoCodeResult(answer);
                        }
                    }
                });
            }
        });
        return true;
    }

    /** 不再回调 */
    public void destroy() {
        mListener = null;
    }

    private static List<PoiInfo> nearbyPois(final LatLng location) {
        List<PoiInfo> list = new ArrayList<PoiInfo>();
        JSONArray records = SearchServer.fetch("map/poi", null);
        if (records != null) {
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.optJSONObject(i);
                if (record != null) {
                    PoiInfo poi = SearchServer.poi(record);
                    if (SearchServer.distance(location, poi.location) <= POI_RANGE) {
                        list.add(poi);
                    }
                }
            }
        }
        Collections.sort(list, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(SearchServer.distance(location, a.location), SearchServer.distance(location, b.location));
            }
        });
        return list;
    }
}
