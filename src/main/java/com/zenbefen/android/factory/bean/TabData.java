/*
 * Pairs a tab title with an arbitrary attached object.
 */
package com.zenbefen.android.factory.bean;

/**
 * 标签页：标题与附带的数据
 */
public class TabData {
    /**
     * Any type may be stored here, so callers must cast it back to whatever type they put in.
     */
    private Object tag;
    private String title;

    /**
     * Leaves both fields null, for filling through the setters.
     */
    public TabData() {
    }

    public TabData(String title, Object tag) {
        this.title = title;
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
