/*
 * Records one viewing of an on-demand item as a local row: a numeric id plus save time, sign,
 * content id, user id and token as strings. The id is an int and reads 0 until set, while every
 * other field reads null.
 */
package com.zenbefen.android.factory.bean;

/**
 * 点播观看记录(本地表)
 */
public class VodDataBean {
    private int id;
    /**
     * Time kept as text, so ordering rows by it uses string order unless the caller parses it.
     */
    private String savetime;
    private String sign;
    private String contentId;
    private String userId;
    private String access_token;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSavetime() {
        return savetime;
    }

    public void setSavetime(String savetime) {
        this.savetime = savetime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
