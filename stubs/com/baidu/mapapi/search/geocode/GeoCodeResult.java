// Stand-in for the Baidu map SDK's GeoCodeResult: where an address is.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private final String mAddress;
    private final LatLng mLocation;

    GeoCodeResult(ERRORNO error, String address, LatLng location) {
        super(error);
        mAddress = address;
        mLocation = location;
    }

    public String getAddress() {
        return mAddress;
    }

    public LatLng getLocation() {
        return mLocation;
    }
}
