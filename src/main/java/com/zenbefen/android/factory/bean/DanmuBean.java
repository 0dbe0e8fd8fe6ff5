/*
 * Holds one item's content, color, fontsize, model and content_id as strings with plain get/set
 * pairs.
 */
package com.zenbefen.android.factory.bean;

/**
 * 弹幕
 */
public class DanmuBean {
    private String content;
    /**
     * color and fontsize are text and nothing here checks them, so drawing code must parse them
     * itself and handle null or malformed values.
     */
    private String color;
    private String fontsize;
    private String model;
    private String content_id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFontsize() {
        return fontsize;
    }

    public void setFontsize(String fontsize) {
        this.fontsize = fontsize;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }
}
