package com.zenbefen.android.factory.bean;

/**
 * 投票选项
 */
public class VoteOptionsBean {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
