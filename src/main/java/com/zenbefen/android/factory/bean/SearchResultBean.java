/*
 * Holds one search hit as eight strings with unchecked getters and setters, so every field stays
 * null until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 搜索结果
 */
public class SearchResultBean {
    // 一条搜索结果：内容 id、标题、简介、所属模块、来源 id、外链、图片、发布时间
    private String id;
    private String title;
    private String brief;
    private String module_id;
    /**
     * content_fromid is a separate string from id, and nothing here keeps the two in step.
     */
    private String content_fromid;
    /**
     * outlink stays null when not set; this class does not decide what happens to a result without
     * one.
     */
    private String outlink;
    /**
     * imgUrl is a plain string here, unlike the beans that carry images as ImageData.
     */
    private String imgUrl;
    /**
     * publish_time is kept as text; no parsing or formatting happens in this class.
     */
    private String publish_time;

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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }
}
