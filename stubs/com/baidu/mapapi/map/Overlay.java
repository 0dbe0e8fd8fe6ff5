// Stand-in for the Baidu map SDK's Overlay: something drawn on the map (a Marker or a Polyline).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;

public abstract class Overlay {
    BaiduMap mMap;
    int mZIndex;

    public int getZIndex() {
        return mZIndex;
    }

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
        }
    }

    abstract void draw(Canvas canvas, Projection projection, Context context);

    /** 屏幕上的点 (x, y) 是否点中了它 */
    abstract boolean hit(float x, float y, Projection projection, Context context);
}
