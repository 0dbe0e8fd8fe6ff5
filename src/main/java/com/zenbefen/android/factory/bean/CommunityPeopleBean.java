/*
 * Mutable serializable profile record holding counts, an ImageData avatar, name, brief, id, sign
 * and flag values, all but the avatar kept as Strings. The accessor pairs only store and return
 * values and nothing is derived, so is_manager and is_manager_show can disagree and the counts
 * never update from each other.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding a field
 * breaks older serialized copies, and the ImageData held in avatar must itself be serializable.
 */
public class CommunityPeopleBean implements Serializable {
    private String is_manager;//是否为管理员 0不是

    private String is_manager_show;//是否显示管理员标识

    public String getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(String is_manager) {
        this.is_manager = is_manager;
    }

    public String getIs_manager_show() {
        return is_manager_show;
    }

    public void setIs_manager_show(String is_manager_show) {
        this.is_manager_show = is_manager_show;
    }

    /**
     * 粉丝数
     */
    private String fans_num;
    /**
     * 发帖数
     */
    private String post_num;
    /**
     * 关注数
     */
    private String cares_num;
    /**
     * 回复数
     */
    private String reply_post_num;
    /**
     * 头像
     */
    private ImageData avatar;
    /**
     * 用户名
     */
    private String user_name;
    /**
     * 个人简介
     */
    private String brief;
    /**
     * 用户id
     */
    private String user_id;
    private String sign;

    /**
     * 记录是否已关注
     */
    private String isMyCare;

    /**
     * Counts come back as text; parse them with a null check, since Integer.parseInt(null) throws
     * NumberFormatException.
     */
    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getPost_num() {
        return post_num;
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    public String getCares_num() {
        return cares_num;
    }

    public void setCares_num(String cares_num) {
        this.cares_num = cares_num;
    }

    public String getReply_post_num() {
        return reply_post_num;
    }

    public void setReply_post_num(String reply_post_num) {
        this.reply_post_num = reply_post_num;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Returns the String as stored; an unset state is null, which differs from any stored value.
     */
    public String getIsMyCare() {
        return isMyCare;
    }

    public void setIsMyCare(String isMyCare) {
        this.isMyCare = isMyCare;
    }
}
