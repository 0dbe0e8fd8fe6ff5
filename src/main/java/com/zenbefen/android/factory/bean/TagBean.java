/*
 * Describes one column tag with nine string fields and plain accessors, and adds clone so a tag
 * can be copied before it is edited. The copy from Object.clone is shallow, but every field is an
 * immutable String. Setting a field on the copy therefore leaves the original untouched.
 */
package com.zenbefen.android.factory.bean;

/**
 * 栏目标签(本地表)
 */
public class TagBean implements Cloneable {
    private String id;
    private String sign;
    /**
     * Flag-like values such as is_dy, subscribe and haveSecondColumn are kept as strings, so any
     * test on them is a text comparison and must allow for null.
     */
    private String is_dy;
    private String subscribe;
    private String name;
    private String keyword;
    private String linkUrl;
    private String title;
    private String haveSecondColumn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getIs_dy() {
        return is_dy;
    }

    public void setIs_dy(String is_dy) {
        this.is_dy = is_dy;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(String subscribe) {
        this.subscribe = subscribe;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHaveSecondColumn() {
        return haveSecondColumn;
    }

    public void setHaveSecondColumn(String haveSecondColumn) {
        this.haveSecondColumn = haveSecondColumn;
    }

    /**
     * Narrows the return type to TagBean so callers need no cast; Object.clone copies each field
     * reference without running a constructor.
     */
    @Override
    public TagBean clone() {
        try {
            return (TagBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
