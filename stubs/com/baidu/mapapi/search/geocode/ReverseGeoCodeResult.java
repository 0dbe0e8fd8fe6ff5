// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address of a point and the places near it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final String mAddress;
    private final LatLng mLocation;
    private final List<PoiInfo> mPoiList;

    ReverseGeoCodeResult(ERRORNO error, String address, LatLng location, List<PoiInfo> poiList) {
        super(error);
        mAddress = address;
        mLocation = location;
        mPoiList = poiList;
    }

    public String getAddress() {
        return mAddress;
    }

    /** 查询的那个点 */
    public LatLng getLocation() {
        return mLocation;
    }

    /** 附近 1 公里内的地点，近的在前 */
    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }
}
