// Stand-in for the Baidu map SDK's WalkingRouteResult: the answer to a walking route search, which the
// stand-in RoutePlanSearch does not offer.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

    WalkingRouteResult(ERRORNO error) {
        super(error);
    }
}
