/*
 * A pair of route name and route id, both strings with no checks.
 */
package com.zenbefen.android.factory.bean;

/**
 * 公交线路搜索结果
 */
public class BusAllRouteBean {
    private String routename;
    private String routeid;

    public String getRoutename() {
        return routename;
    }

    public void setRoutename(String routename) {
        this.routename = routename;
    }

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String routeid) {
        this.routeid = routeid;
    }
}
