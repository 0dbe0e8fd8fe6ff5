/*
 * Pairs an int id, which is 0 until set, with a string dataId, through plain get/set pairs.
 */
package com.zenbefen.android.factory.bean;

/**
 * 已读内容(本地表)
 */
public class DBReadedBean {
    private int id;
    private String dataId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
}
