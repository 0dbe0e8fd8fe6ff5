// Stand-in for the Baidu map SDK's OnGetPoiSearchResultListener: answers of PoiSearch, on the main
// thread (the stand-in offers only the city search, so only onGetPoiResult is ever called).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
