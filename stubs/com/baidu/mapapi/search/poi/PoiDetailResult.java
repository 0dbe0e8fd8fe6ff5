// Stand-in for the Baidu map SDK's PoiDetailResult: the answer to a place-detail search, which the
// stand-in PoiSearch does not offer.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Holds only the error; the SDK's also gives the place's details.
 */
public class PoiDetailResult extends SearchResult {

    PoiDetailResult(ERRORNO error) {
        super(error);
    }
}
