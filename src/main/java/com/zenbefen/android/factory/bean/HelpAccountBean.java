/*
 * Holds one account's name, brief, avatar, ordering key and ids as Strings, each stored and
 * returned unchanged by its accessor pair.
 */
package com.zenbefen.android.factory.bean;

/**
 * 帮帮团专家/机构
 */
public class HelpAccountBean {
    private String name;
    /**
     * sort_id is text, so sorting by it compares strings unless the caller parses it first. In a
     * string comparison, "10" sorts before "9".
     */
    private String sort_id;
    private String id;
    private String brief;
    private String avatar;
    private String account_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }
}
