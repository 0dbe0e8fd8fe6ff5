/*
 * Three strings for a small picture: outlink, url and title, each null until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 卡片内容里的小图
 */
public class CardPicBean {
    private String outlink;
    private String url;
    private String title;

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
