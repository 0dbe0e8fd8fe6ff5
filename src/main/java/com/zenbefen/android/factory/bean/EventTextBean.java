/*
 * Holds one text row of a sign-up form as four Strings (title, content, id and state), each stored
 * and returned unchanged. EventSignUpBean groups these rows in its line lists.
 */
package com.zenbefen.android.factory.bean;

/**
 * 报名表里的一个填写项
 */
public class EventTextBean {
    private String title;
    private String content;
    private String id;
    private String state;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
