/*
 * Holds one special with its id, title, brief, image URL and content URL, plus an array of Summary
 * items.
 */
package com.zenbefen.android.factory.bean;

/**
 * 专题
 */
public class SpecialBean {
    private String content_url;
    private String id;
    private String imgUrl;
    private String title;
    /**
     * summary is a plain array, unlike the Summary list in SpecialSlideBean. The getter hands back
     * that same array, so changes to its elements show here.
     */
    private Summary[] summary;
    private String brief;

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Summary[] getSummary() {
        return summary;
    }

    public void setSummary(Summary[] summary) {
        this.summary = summary;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
