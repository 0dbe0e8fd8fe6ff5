/*
 * Holds one configuration entry for the login or registration screens: a type, an opened switch, a
 * link, two input hints and a text. All six fields are plain strings with no defaults. Any value
 * left unset reads as null, and the caller decides the fallback.
 */
package com.zenbefen.android.factory.bean;

/**
 * 登录/注册页配置项
 */
public class UserConfigBean {
    private String type;
    /**
     * An on/off value kept as text, so checks on it compare strings.
     */
    private String opened;
    private String url;
    private String member_name_hint;
    private String password_hint;
    private String text;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpened() {
        return opened;
    }

    public void setOpened(String opened) {
        this.opened = opened;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMember_name_hint() {
        return member_name_hint;
    }

    public void setMember_name_hint(String member_name_hint) {
        this.member_name_hint = member_name_hint;
    }

    public String getPassword_hint() {
        return password_hint;
    }

    public void setPassword_hint(String password_hint) {
        this.password_hint = password_hint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
