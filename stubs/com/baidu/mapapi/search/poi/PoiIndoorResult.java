// Stand-in for the Baidu map SDK's PoiIndoorResult: the answer to an indoor search, which the
// stand-in PoiSearch does not offer.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {

    PoiIndoorResult(ERRORNO error) {
        super(error);
    }
}
