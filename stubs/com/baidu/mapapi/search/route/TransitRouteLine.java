// Stand-in for the Baidu map SDK's TransitRouteLine: one way to go by bus, as a list of steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

/**
 * The SDK's line also carries distance, duration and start and end nodes; this stub holds only its
 * steps.
 */
public class TransitRouteLine {

    public static class TransitStep {

        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        private final TransitRouteStepType mStepType;
        private final String mInstructions;
        private final VehicleInfo mVehicleInfo;
        private final RouteNode mExit;

        TransitStep(TransitRouteStepType stepType, String instructions, VehicleInfo vehicleInfo, RouteNode exit) {
            mStepType = stepType;
            mInstructions = instructions;
            mVehicleInfo = vehicleInfo;
            mExit = exit;
        }

        public TransitRouteStepType getStepType() {
            return mStepType;
        }

        /** 这一步的说明，如“步行200米到xx站” */
        public String getInstructions() {
            return mInstructions;
        }

        /** 步行时为 null */
        public VehicleInfo getVehicleInfo() {
            return mVehicleInfo;
        }

        /** 这一步结束的地方 */
        public RouteNode getExit() {
            return mExit;
        }
    }

    private final List<TransitStep> mSteps;

    TransitRouteLine(List<TransitStep> steps) {
        mSteps = steps;
    }

    public List<TransitStep> getAllStep() {
        return mSteps;
    }
}
