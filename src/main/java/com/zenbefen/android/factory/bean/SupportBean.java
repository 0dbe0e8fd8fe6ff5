/*
 * Wraps the single int id of a liked-comment record, which reads 0 until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 评论的点赞记录(本地表)
 */
public class SupportBean {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
