/*
 * A mutable record of an int id with stationname, plan and num strings.
 */
package com.zenbefen.android.factory.bean;

/**
 * 收藏的换乘方案(本地表)
 */
public class BusFavorTransferBean {
    private int id;
    private String stationname;
    private String plan;
    /**
     * num is held as text, so any count or index use needs parsing, with null and bad input
     * handled first.
     */
    private String num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
