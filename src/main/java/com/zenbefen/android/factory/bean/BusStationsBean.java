/*
 * A Serializable station record of four strings: name, longitude, latitude and stationid.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 公交站点
 */
public class BusStationsBean implements Serializable {
    private String stationname;
    /**
     * The coordinates are text, so parse them before use and handle null or malformed values.
     * Longitude is declared before latitude here, unlike in BusStationDetailBean, so copy between
     * the two by name rather than by position.
     */
    private String blongitude;
    private String blatitude;
    private String stationid;

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getBlongitude() {
        return blongitude;
    }

    public void setBlongitude(String blongitude) {
        this.blongitude = blongitude;
    }

    public String getBlatitude() {
        return blatitude;
    }

    public void setBlatitude(String blatitude) {
        this.blatitude = blatitude;
    }

    public String getStationid() {
        return stationid;
    }

    public void setStationid(String stationid) {
        this.stationid = stationid;
    }
}
