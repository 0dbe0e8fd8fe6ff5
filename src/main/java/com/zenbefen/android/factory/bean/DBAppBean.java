/*
 * Holds one locally stored row with an int id and string data, url and save_time. The string
 * fields start null, while the id starts at 0 until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 应用配置缓存(本地表)
 */
public class DBAppBean {
    private int id;
    private String data;
    private String url;
    private String save_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }
}
