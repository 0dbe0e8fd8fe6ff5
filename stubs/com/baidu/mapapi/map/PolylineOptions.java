// Stand-in for the Baidu map SDK's PolylineOptions: the settings of a Polyline to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> mPoints = new ArrayList<LatLng>();
    private int mColor = 0xff000000;
    private int mWidth = 5;
    private int mZIndex;

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        // The list is taken as given here, while the SDK throws on null or on fewer than two
        // points.
        mPoints = points;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(mPoints, mColor, mWidth, mZIndex);
    }
}
