/*
 * Carries the same four fields as DBDetailBean, an int id and string data, save_time and url. It
 * is still its own type, so one cannot be passed where the other is expected.
 */
package com.zenbefen.android.factory.bean;

/**
 * 列表接口的缓存(本地表)，按 url 存取
 */
public class DBListBean {
    private int id;
    private String data;
    private String save_time;
    private String url;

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

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
