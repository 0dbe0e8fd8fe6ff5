/*
 * A mutable record that pairs a line name with its routeid, plus an int id that reads 0 until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 公交线路查询历史(本地表)
 */
public class BusHistoryRouteBean {
    private int id;
    private String line;
    private String routeid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String routeid) {
        this.routeid = routeid;
    }
}
