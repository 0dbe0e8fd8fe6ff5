/*
 * Serializable holder of one place entry: a list of phone strings, a title, an address, a
 * distance, an image string, a longitude and latitude pair and two ids. Accessors pass values
 * through with no checks.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 周边的一个地点
 */
public class LBSSortBean implements Serializable {
    /**
     * The setter keeps the caller's tel list, not a copy.
     */
    private ArrayList<String> tel;
    private String id;
    private String img_info;
    private String title;
    private String address;
    /**
     * distance is text, so sorting by it needs parsing by the caller. Compared as strings, "10"
     * sorts before "9".
     */
    private String distance;
    /**
     * baidu_longitude and baidu_latitude are stored as separate strings. They must be parsed to
     * numbers, in the matching order, before use as coordinates.
     */
    private String baidu_longitude;
    private String baidu_latitude;
    private String sort_id;

    public ArrayList<String> getTel() {
        return tel;
    }

    public void setTel(ArrayList<String> tel) {
        this.tel = tel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_info() {
        return img_info;
    }

    public void setImg_info(String img_info) {
        this.img_info = img_info;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBaidu_longitude() {
        return baidu_longitude;
    }

    public void setBaidu_longitude(String baidu_longitude) {
        this.baidu_longitude = baidu_longitude;
    }

    public String getBaidu_latitude() {
        return baidu_latitude;
    }

    public void setBaidu_latitude(String baidu_latitude) {
        this.baidu_latitude = baidu_latitude;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }
}
