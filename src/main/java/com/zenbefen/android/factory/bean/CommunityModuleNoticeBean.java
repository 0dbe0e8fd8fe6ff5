/*
 * Holds one notice's title, content, creation time, id and user name as strings with plain get/set
 * pairs, doing no parsing or validation.
 */
package com.zenbefen.android.factory.bean;

/**
 * 社区版块公告
 */
public class CommunityModuleNoticeBean {
    private String title;
    private String content;
    /**
     * create_time stays as the string it was given, so any date handling or formatting is left to
     * the caller.
     */
    private String create_time;
    private String id;
    private String user_name;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
