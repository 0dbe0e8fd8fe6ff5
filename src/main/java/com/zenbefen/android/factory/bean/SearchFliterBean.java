/*
 * Describes one filter option with a title plus bundle_id and day strings. It is the element type
 * of both lists in SearchFliterBaseBean, and nothing requires any field to be set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 一个搜索筛选项
 */
public class SearchFliterBean {
    private String bundle_id;
    private String day;
    private String title;

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
