/*
 * Holds one entry's title, picture, id, brief, fid and two counts, with plain get/set pairs that
 * store values unchanged.
 */
package com.zenbefen.android.factory.bean;

/**
 * 活动版块
 */
public class EventBBSBean {
    private String title;
    private ImageData picUrl;
    private String id;
    private String brief;
    /**
     * Spelled fid here but f_id in EventColumnBean, so data moved between the two must be mapped
     * by hand.
     */
    private String fid;
    /**
     * Both counts are strings. A caller adding 1 to "41" must parse it to 41 and store "42", and
     * null text fails to parse.
     */
    private String all_post_num;
    private String cares_num;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ImageData getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(ImageData picUrl) {
        this.picUrl = picUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getAll_post_num() {
        return all_post_num;
    }

    public void setAll_post_num(String all_post_num) {
        this.all_post_num = all_post_num;
    }

    public String getCares_num() {
        return cares_num;
    }

    public void setCares_num(String cares_num) {
        this.cares_num = cares_num;
    }
}
