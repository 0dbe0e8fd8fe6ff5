/*
 * Mutable holder of nine String values shared by list entries: ids, a title, a publish time, an
 * image address and an outlink. Each accessor stores or returns one field unchanged, so empty or
 * null values pass straight through.
 */
package com.zenbefen.android.factory.bean;

/**
 * 列表条目的公共字段
 */
public class ItemBaseBean {
    private String cssid;
    private String module_id;
    /**
     * publish_time is text, not a date type, so ordering or formatting needs the caller to parse
     * it.
     */
    private String publish_time;
    private String title;
    private String imgUrl;
    /**
     * id, content_id and content_fromid are three separate values, and no accessor keeps them in
     * step.
     */
    private String id;
    /**
     * outlink may be null or empty until set, so a caller must check it before use.
     */
    private String outlink;
    private String content_fromid;
    private String content_id;

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }
}
