/*
 * Groups the search filter options into two lists, type and time, each an ArrayList of
 * SearchFliterBean that stays null until its setter runs.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 搜索的筛选项：类型与时间
 */
public class SearchFliterBaseBean {
    private ArrayList<SearchFliterBean> type;
    private ArrayList<SearchFliterBean> time;

    public ArrayList<SearchFliterBean> getType() {
        return type;
    }

    public void setType(ArrayList<SearchFliterBean> type) {
        this.type = type;
    }

    public ArrayList<SearchFliterBean> getTime() {
        return time;
    }

    public void setTime(ArrayList<SearchFliterBean> time) {
        this.time = time;
    }
}
