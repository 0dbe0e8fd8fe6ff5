package com.zenbefen.android.factory.bean;

/**
 * 热门搜索词
 */
public class SearchHotBean {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
