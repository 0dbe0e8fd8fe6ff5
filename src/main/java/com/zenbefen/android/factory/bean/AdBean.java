/*
 * Holds one ad's fields, all kept as text. Because it inherits AdBaseBean, it is Serializable and
 * also has the start, pause and live-start slots and the live flag.
 */
package com.zenbefen.android.factory.bean;

/**
 * 一条广告(图片或视频素材、时长、链接)
 */
public class AdBean extends AdBaseBean {
    private String type;
    private String material;
    /**
     * The time is held as a String, so any numeric use needs parsing, and the caller must allow
     * for null or non-numeric text.
     */
    private String time;
    private String is_over;
    private String link;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIs_over() {
        return is_over;
    }

    public void setIs_over(String is_over) {
        this.is_over = is_over;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
