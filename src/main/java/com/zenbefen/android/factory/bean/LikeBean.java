/*
 * Mutable holder of one record with an int id and four String values: sign, contentId, userId and
 * savetime.
 */
package com.zenbefen.android.factory.bean;

/**
 * 点赞记录(本地表)
 */
public class LikeBean {
    /**
     * id is a primitive int, so an object not yet given one reads as 0 rather than null.
     */
    private int id;
    private String sign;
    private String contentId;
    private String userId;
    /**
     * savetime is text, so comparing times needs parsing.
     */
    private String savetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getSavetime() {
        return savetime;
    }

    public void setSavetime(String savetime) {
        this.savetime = savetime;
    }
}
