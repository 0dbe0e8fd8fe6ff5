// Stand-in for the Baidu map SDK's PoiInfo: a place found by a search (a plain value).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
