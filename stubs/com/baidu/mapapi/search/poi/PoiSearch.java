// Stand-in for the Baidu map SDK's PoiSearch: finds places whose name holds a keyword among the
// records of "map/poi" ({name, address, city, latitude, longitude}) of the content-server stand-in.
package com.baidu.mapapi.search.poi;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** 本市（没给城市时为所有城市）有就返回本市的；本市没有而别的城市有时，error 为 AMBIGUOUS_KEYWORD 并列出那些城市 */
    public boolean searchInCity(final PoiCitySearchOption option) {
        // An empty city here searches every city and a null keyword matches nothing, while the SDK
        // throws IllegalArgumentException when option, city or keyword is null.
        SearchServer.inBackground(new Runnable() {
            @Override
            public void run() {
                JSONArray records = SearchServer.fetch("map/poi", null);
                PoiResult result;
                if (records == null) {
                    result = new PoiResult(SearchResult.ERRORNO.NETWORK_ERROR, null, null);
                } else {
                    List<PoiInfo> inCity = new ArrayList<PoiInfo>();
                    Set<String> otherCities = new LinkedHashSet<String>();
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.optJSONObject(i);
                        if (record == null || option.mKeyword == null || !record.optString("name").contains(option.mKeyword)) {
                            continue;
                        }
                        String city = record.optString("city");
                        if (TextUtils.isEmpty(option.mCity) || option.mCity.equals(city)) {
                            inCity.add(SearchServer.poi(record));
                        } else {
                            otherCities.add(city);
                        }
                    }
                    if (!inCity.isEmpty()) {
                        result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, inCity, null);
                    } else if (!otherCities.isEmpty()) {
                        List<CityInfo> cities = new ArrayList<CityInfo>();
                        for (String name : otherCities) {
                            CityInfo info = new CityInfo();
                            info.city = name;
                            cities.add(info);
                        }
                        result = new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, null, cities);
                    } else {
                        result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
                    }
                }
                final PoiResult answer = result;
                SearchServer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetPoiResult(answer);
                        }
                    }
                });
            }
        });
        return true;
    }

    /** 不再回调 */
    public void destroy() {
        mListener = null;
    }
}
