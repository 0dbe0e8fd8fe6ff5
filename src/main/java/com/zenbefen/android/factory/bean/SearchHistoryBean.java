package com.zenbefen.android.factory.bean;

/**
 * 搜索历史(本地表)
 */
public class SearchHistoryBean {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
