// Stand-in for the Baidu map SDK's Projection: converts between points of the map and pixels of
// the MapView (a flat projection about the map centre, 256 pixels for the whole world at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    static final int TILE = 256;

    private final LatLng mCenter;
    private final double mPixelsPerDegree;
    private final int mWidth;
    private final int mHeight;

    Projection(MapStatus status, int width, int height) {
        mCenter = status.target;
        mPixelsPerDegree = TILE * Math.pow(2, status.zoom) / 360;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(mWidth / 2.0 + (point.longitude - mCenter.longitude) * mPixelsPerDegree),
                (int) Math.round(mHeight / 2.0 - (point.latitude - mCenter.latitude) * mPixelsPerDegree));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(mCenter.latitude - (point.y - mHeight / 2.0) / mPixelsPerDegree,
                mCenter.longitude + (point.x - mWidth / 2.0) / mPixelsPerDegree);
    }
}
