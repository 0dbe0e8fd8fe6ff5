/*
 * A mutable record that pairs a station name with its stationid, plus an int id that reads 0 until
 * set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 公交站点查询历史(本地表)
 */
public class BusHistoryStationBean {
    private int id;
    private String station;
    private String stationid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getStationid() {
        return stationid;
    }

    public void setStationid(String stationid) {
        this.stationid = stationid;
    }
}
