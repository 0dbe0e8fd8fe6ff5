/*
 * A plain mutable record with an int id and text fields for the module, save time, post, titles
 * and user, none of them validated.
 */
package com.zenbefen.android.factory.bean;

/**
 * 浏览记录(本地表)
 */
public class BrowsingRecordBean {
    /**
     * The id is an int, so it reads 0 until set, and an unsaved record looks the same as a row
     * whose id is 0.
     */
    private int id;
    private String module_id;
    /**
     * The save time is kept as text, so ordering or comparing records by time depends on the
     * string format the caller writes.
     */
    private String savetime;
    private String postId;
    private String title;
    private String forum_title;
    private String userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getSavetime() {
        return savetime;
    }

    public void setSavetime(String savetime) {
        this.savetime = savetime;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForum_title() {
        return forum_title;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
