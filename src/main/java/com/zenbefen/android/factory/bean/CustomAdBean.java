/*
 * Holds an ad's id, outlink and title as strings. Since every field is a String, Java
 * serialization of an instance needs no other type to be serializable.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 自定义广告
 */
public class CustomAdBean implements Serializable {
    private String ad_id;
    private String ad_outlink;
    private String ad_title;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_outlink() {
        return ad_outlink;
    }

    public void setAd_outlink(String ad_outlink) {
        this.ad_outlink = ad_outlink;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }
}
