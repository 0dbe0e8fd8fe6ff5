// Stand-in for the Baidu map SDK's RoutePlanSearch: transit routes from the records of "map/route"
// of the content-server stand-in, each {city, start_latitude, start_longitude, end_latitude,
// end_longitude, steps: [{type: BUSLINE|SUBWAY|WAKLING, instructions, pass_station_num,
// exit_latitude, exit_longitude}]}; a record whose start and end lie within 500 m of the asked ones
// is one route line.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SearchServer;
import com.baidu.mapapi.search.core.VehicleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoutePlanSearch {
    private static final double RANGE = 500;

    private OnGetRoutePlanResultListener mListener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    /**
     * The SDK's destroy also frees the search's own resources; here it only clears the listener,
     * so an answer still in flight is dropped when it arrives instead of being delivered.
     */
    public void destroy() {
        mListener = null;
    }

    public boolean transitSearch(final TransitRoutePlanOption option) {
        SearchServer.inBackground(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("city", option.mCity);
                JSONArray records = SearchServer.fetch("map/route", params);
                TransitRouteResult result;
                if (records == null) {
                    result = new TransitRouteResult(SearchResult.ERRORNO.NETWORK_ERROR, null);
                } else {
                    List<TransitRouteLine> lines = new ArrayList<TransitRouteLine>();
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.optJSONObject(i);
                        // Unlike the SDK, which plans a route between any two points, only stored
                        // records whose start and end both lie within RANGE metres of the asked
                        // points become lines.
                        if (record != null
                                && SearchServer.distance(SearchServer.latLng(record, "start_"), option.mFrom.getLocation()) <= RANGE
                                && SearchServer.distance(SearchServer.latLng(record, "end_"), option.mTo.getLocation()) <= RANGE) {
                            lines.add(line(record.optJSONArray("steps")));
                        }
                    }
                    result = lines.isEmpty() ? new TransitRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                            : new TransitRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
                }
                final TransitRouteResult answer = result;
                SearchServer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGetTransitRouteResult(answer);
                        }
                    }
                });
            }
        });
        return true;
    }

    private static TransitRouteLine line(JSONArray steps) {
        List<TransitRouteLine.TransitStep> list = new ArrayList<TransitRouteLine.TransitStep>();
        for (int i = 0; steps != null && i < steps.length(); i++) {
            JSONObject step = steps.optJSONObject(i);
            if (step == null) {
                continue;
            }
            TransitRouteLine.TransitStep.TransitRouteStepType type =
                    TransitRouteLine.TransitStep.TransitRouteStepType.valueOf(step.optString("type", "WAKLING"));
            VehicleInfo vehicle = type == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING
                    ? null : new VehicleInfo(step.optInt("pass_station_num"));
            list.add(new TransitRouteLine.TransitStep(type, step.optString("instructions"), vehicle,
                    new RouteNode(SearchServer.latLng(step, "exit_"))));
        }
        return new TransitRouteLine(list);
    }
}
