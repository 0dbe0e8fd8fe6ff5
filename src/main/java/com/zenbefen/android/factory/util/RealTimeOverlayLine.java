/*
 * A map overlay that draws one bus line as a single polyline through each BusLineDetailBean's
 * coordinates in list order. OverlayManager collects the shapes from getOverlayOptions, and both
 * click handlers return false.
 */
package com.zenbefen.android.factory.util;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.zenbefen.android.factory.bean.BusLineDetailBean;

import java.util.ArrayList;
import java.util.List;

public class RealTimeOverlayLine extends OverlayManager {
    private ArrayList<BusLineDetailBean> list;

    public RealTimeOverlayLine(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public RealTimeOverlayLine(BaiduMap baiduMap, ArrayList<BusLineDetailBean> list) {
        super(baiduMap);
        this.list = list;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<LatLng> points = new ArrayList<LatLng>();
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // list is set only by the two-argument constructor; after the one-argument constructor,
        // iterating here throws NullPointerException.
        for (BusLineDetailBean t : list) {
            // Coordinates are stored as strings, and a non-numeric value throws
            // NumberFormatException.
            LatLng point = new LatLng(Double.parseDouble(t.getBlatitude()), Double.parseDouble
                    (t.getBlongitude()));
            points.add(point);
        }

        // An empty list adds no shape. Otherwise the line is 10 wide and blue with alpha 0xb2,
        // about 70% opaque.
        if (points.size() > 0) {
            options.add(new PolylineOptions().width(10).color(Color.argb(0xb2, 0, 0x4e, 0xff))
                    .zIndex(0)
                    .points(points));
        }
        return options;
    }
}
