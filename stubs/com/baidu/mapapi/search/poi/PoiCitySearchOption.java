// Stand-in for the Baidu map SDK's PoiCitySearchOption: a keyword to look for in a city.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String mKeyword;
    String mCity;

    public PoiCitySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiCitySearchOption city(String city) {
        mCity = city;
        return this;
    }
}
