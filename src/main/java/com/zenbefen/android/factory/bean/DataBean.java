/*
 * Holds an int id plus string savetime, sign, contentId and userId. The id reads 0 until set, and
 * every string reads null.
 */
package com.zenbefen.android.factory.bean;

/**
 * 直播评论的点赞记录(本地表)
 */
public class DataBean {
    private int id;
    /**
     * These fields use camelCase or run-together names, unlike the underscore names elsewhere, so
     * code mapping keys to fields must use these exact spellings.
     */
    private String savetime;
    private String sign;
    private String contentId;
    private String userId;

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
}
