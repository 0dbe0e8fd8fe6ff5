// Stand-in for the Baidu map SDK's CoordinateConverter: the stand-in map uses the coordinates it is
// given as they are, so conversion passes them through.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        GPS, COMMON
    }

    private LatLng mCoord;

    /** 各种来源的坐标都原样通过 */
    public CoordinateConverter from(CoordType from) {
        // Ignores the source type; the SDK converts GPS or COMMON coordinates.
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    /** 返回 coord 给的坐标本身 */
    public LatLng convert() {
        return mCoord;
    }
}
