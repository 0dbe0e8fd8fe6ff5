// Stand-in for the Baidu map SDK's DrivingRouteResult: the answer to a driving route search, which the
// stand-in RoutePlanSearch does not offer.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

    DrivingRouteResult(ERRORNO error) {
        super(error);
    }
}
