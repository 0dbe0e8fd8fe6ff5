/*
 * A flat, mutable record of thirteen string fields covering station, route, segment, coordinates,
 * start and end stations, start time, sequence and two status values. Nothing is parsed or checked
 * here.
 */
package com.zenbefen.android.factory.bean;

/**
 * 站点经过的一条线路及其实时信息
 */
public class BusStationDetailBean {
    private String stationid;
    private String routeid;
    private String segmentname;
    /**
     * The coordinates are strings, so map or distance code must parse them and decide what to do
     * when either is null or not a number.
     */
    private String blatitude;
    private String blongitude;
    private String start_station;
    private String end_station;
    /**
     * The start time is kept as text in whatever format it arrives, so comparing times needs
     * parsing first.
     */
    private String starttime;
    private String segmentid;
    /**
     * The sequence number is stored as text, so sorting the strings puts "10" before "9"; parse it
     * before ordering.
     */
    private String stationseq;
    private String stationname;
    /**
     * station_flag and removing are plain strings here, and any meaning of their values is set by
     * the code that fills and reads them.
     */
    private String station_flag;
    private String removing;

    public String getStationid() {
        return stationid;
    }

    public void setStationid(String stationid) {
        this.stationid = stationid;
    }

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String routeid) {
        this.routeid = routeid;
    }

    public String getSegmentname() {
        return segmentname;
    }

    public void setSegmentname(String segmentname) {
        this.segmentname = segmentname;
    }

    public String getBlatitude() {
        return blatitude;
    }

    public void setBlatitude(String blatitude) {
        this.blatitude = blatitude;
    }

    public String getBlongitude() {
        return blongitude;
    }

    public void setBlongitude(String blongitude) {
        this.blongitude = blongitude;
    }

    public String getStart_station() {
        return start_station;
    }

    public void setStart_station(String start_station) {
        this.start_station = start_station;
    }

    public String getEnd_station() {
        return end_station;
    }

    public void setEnd_station(String end_station) {
        this.end_station = end_station;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getSegmentid() {
        return segmentid;
    }

    public void setSegmentid(String segmentid) {
        this.segmentid = segmentid;
    }

    public String getStationseq() {
        return stationseq;
    }

    public void setStationseq(String stationseq) {
        this.stationseq = stationseq;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getStation_flag() {
        return station_flag;
    }

    public void setStation_flag(String station_flag) {
        this.station_flag = station_flag;
    }

    public String getRemoving() {
        return removing;
    }

    public void setRemoving(String removing) {
        this.removing = removing;
    }
}
