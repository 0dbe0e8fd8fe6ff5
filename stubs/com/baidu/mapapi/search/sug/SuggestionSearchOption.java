// Stand-in for the Baidu map SDK's SuggestionSearchOption: the text typed so far, in a city.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    String mKeyword;
    String mCity;

    public SuggestionSearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        mCity = city;
        return this;
    }
}
