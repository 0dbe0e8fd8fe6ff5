// Stand-in for the Baidu map SDK's VehicleInfo: the bus or subway ridden in a route step.
package com.baidu.mapapi.search.core;

public class VehicleInfo {
    private final int mPassStationNum;

    public VehicleInfo(int passStationNum) {
        mPassStationNum = passStationNum;
    }

    /** 乘坐经过的站数 */
    public int getPassStationNum() {
        return mPassStationNum;
    }
}
