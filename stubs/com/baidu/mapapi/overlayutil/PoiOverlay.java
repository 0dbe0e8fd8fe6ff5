// Stand-in for the Baidu map SDK's PoiOverlay (overlay utilities): a marker for each place of a
// poi search result; a tap on one calls onPoiClick with its index.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {
    private PoiResult mPoiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(PoiResult poiResult) {
        mPoiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    /** 每个地点一个标记，标题为地点名 */
    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> list = new ArrayList<OverlayOptions>();
        if (mPoiResult != null && mPoiResult.getAllPoi() != null) {
            for (PoiInfo poi : mPoiResult.getAllPoi()) {
                list.add(new MarkerOptions().position(poi.location).title(poi.name));
            }
        }
        return list;
    }

    /** index 为结果里 getAllPoi() 的下标；返回 true 表示已处理 */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        int index = mOverlayList.indexOf(marker);
        return index >= 0 && onPoiClick(index);
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
