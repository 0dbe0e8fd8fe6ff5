/*
 * A mutable record of an int id and four strings for segment, route and brief text.
 */
package com.zenbefen.android.factory.bean;

/**
 * 收藏的公交线路(本地表)
 */
public class BusFavorRouteBean {
    /**
     * The id is a primitive int, so it reads 0 before a value is set.
     */
    private int id;
    /**
     * segmentid and routeid are separate strings, and nothing here ties them together or checks
     * that they match.
     */
    private String segmentid;
    private String routeid;
    private String segmentname;
    private String brief;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSegmentid() {
        return segmentid;
    }

    public void setSegmentid(String segmentid) {
        this.segmentid = segmentid;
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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
