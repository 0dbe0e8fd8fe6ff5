// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre and/or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final LatLng mTarget;
    private final Float mZoom;
    private final float mZoomBy;
    private final LatLngBounds mBounds;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy, LatLngBounds bounds) {
        mTarget = target;
        mZoom = zoom;
        mZoomBy = zoomBy;
        mBounds = bounds;
    }

    /** 作用于 current；bounds 按地图的宽高选能全部看到的缩放级别 */
    MapStatus apply(MapStatus current, int width, int height) {
        LatLng target = mTarget != null ? mTarget : current.target;
        float zoom = mZoom != null ? mZoom : current.zoom + mZoomBy;
        if (mBounds != null) {
            target = mBounds.getCenter();
            double spanLat = mBounds.northeast.latitude - mBounds.southwest.latitude;
            double spanLng = mBounds.northeast.longitude - mBounds.southwest.longitude;
            double span = Math.max(spanLat / Math.max(1, height), spanLng / Math.max(1, width));
            if (span > 0 && width > 0 && height > 0) {
                // 四周各留一成空白
                zoom = (float) Math.floor(Math.log(0.8 / span * 360 / Projection.TILE) / Math.log(2));
            }
        }
        return new MapStatus(target, zoom);
    }
}
