/*
 * Pairs a noticetype string with a total string. Since total is text, a caller needing a number
 * must parse it and handle null.
 */
package com.zenbefen.android.factory.bean;

/**
 * 社区消息数
 */
public class CommunityMSGBean {
    private String noticetype;
    private String total;

    public String getNoticetype() {
        return noticetype;
    }

    public void setNoticetype(String noticetype) {
        this.noticetype = noticetype;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
