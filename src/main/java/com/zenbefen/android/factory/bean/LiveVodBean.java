/*
 * Holds one on-demand item listed under a live channel as a plain mutable bean whose getters and
 * setters store and return each String unchanged. The three time fields, is_audio and the rest are
 * never parsed or checked here. Any flag test or timestamp comparison is left to the code that
 * reads them.
 */
package com.zenbefen.android.factory.bean;

/**
 * 直播频道下的点播内容
 */
public class LiveVodBean {
    private String icon;
    private String id;
    private String name;
    private String outlink;
    private String publish_time;
    private String update_time;
    private String content_update_time;
    private String keywords;
    /**
     * is_audio is kept as a String rather than a boolean, so a reader must compare its text; null
     * means it was never set.
     */
    private String is_audio;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getContent_update_time() {
        return content_update_time;
    }

    public void setContent_update_time(String content_update_time) {
        this.content_update_time = content_update_time;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }
}
