/*
 * Holds one entry's picture, name, title, id, f_id, brief and two counts as separate fields. Each
 * has a plain get/set pair and is null until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 活动版块分类
 */
public class EventColumnBean {
    private ImageData picUrl;
    /**
     * name and title are independent fields, so setting one leaves the other null or unchanged.
     */
    private String name;
    private String id;
    private String title;
    /**
     * Named f_id here, while EventBBSBean has fid, so code copying between the two beans must map
     * the names explicitly.
     */
    private String f_id;
    private String all_post_num;
    private String brief;
    /**
     * cares_num and all_post_num are strings and must be parsed before any arithmetic.
     */
    private String cares_num;

    public ImageData getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(ImageData picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getAll_post_num() {
        return all_post_num;
    }

    public void setAll_post_num(String all_post_num) {
        this.all_post_num = all_post_num;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCares_num() {
        return cares_num;
    }

    public void setCares_num(String cares_num) {
        this.cares_num = cares_num;
    }
}
