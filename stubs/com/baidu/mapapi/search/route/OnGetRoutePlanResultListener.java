// Stand-in for the Baidu map SDK's OnGetRoutePlanResultListener: answers of RoutePlanSearch, on the
// main thread (the stand-in offers only the transit search, so only onGetTransitRouteResult is called).
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);

    void onGetBikingRouteResult(BikingRouteResult result);
}
