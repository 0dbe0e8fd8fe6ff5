/*
 * Holds one reminder entry of the personal page as url, title and total strings. It implements
 * Serializable, and since all three fields are Strings, instances serialize without extra work.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 我的页面的提醒项
 */
public class MineRemindBean implements Serializable {
    private String url;
    private String title;
    private String total;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
