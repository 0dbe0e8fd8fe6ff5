// Stand-in for the Baidu map SDK's TransitRouteResult: the ways found by a transit search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {
    private final List<TransitRouteLine> mRouteLines;

    TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines) {
        super(error);
        mRouteLines = routeLines;
    }

    public List<TransitRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
