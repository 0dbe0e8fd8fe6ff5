// Stand-in for the Baidu map SDK's PoiResult: the places a city search found, or (error
// AMBIGUOUS_KEYWORD) the other cities where it found some.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> mAllPoi;
    private final List<CityInfo> mSuggestCityList;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi, List<CityInfo> suggestCityList) {
        super(error);
        mAllPoi = allPoi;
        mSuggestCityList = suggestCityList;
    }

    public List<PoiInfo> getAllPoi() {
        return mAllPoi;
    }

    public List<CityInfo> getSuggestCityList() {
        return mSuggestCityList;
    }
}
