/*
 * Holds one popular search term with an int index that reads 0 until set; nothing here orders
 * terms by it.
 */
package com.zenbefen.android.factory.bean;

/**
 * 热门搜索词
 */
public class SearchHotBean {
    // 热词
    private String title;

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
