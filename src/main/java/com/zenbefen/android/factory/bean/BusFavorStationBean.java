/*
 * A mutable record of an int id with station id, station name and brief strings.
 */
package com.zenbefen.android.factory.bean;

/**
 * 收藏的公交站点(本地表)
 */
public class BusFavorStationBean {
    /**
     * The id reads 0 until set, because ints default to zero.
     */
    private int id;
    private String stationid;
    private String stationname;
    private String brief;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStationid() {
        return stationid;
    }

    public void setStationid(String stationid) {
        this.stationid = stationid;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
