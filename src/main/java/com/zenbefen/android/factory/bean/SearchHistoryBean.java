/*
 * Holds one past search term with an int id that reads 0 until setId is called.
 */
package com.zenbefen.android.factory.bean;

/**
 * 搜索历史(本地表)
 */
public class SearchHistoryBean {
    // 搜索过的词
    private String title;

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
