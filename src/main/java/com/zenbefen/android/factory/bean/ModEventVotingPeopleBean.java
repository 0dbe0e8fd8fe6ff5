/*
 * Holds one person's entry as a Serializable bean of Strings plus one ImageData avatar, filled
 * through setters and read back unchanged through getters. Every field is null until set, and
 * counts such as post_num and fans_num stay text that callers must parse.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class ModEventVotingPeopleBean implements Serializable{
    /**
     * Serializing this bean also serializes avatar, so it succeeds only when the ImageData held
     * there is Serializable or null.
     */
    private ImageData avatar;

    private String user_id; //用户ID
    private String user_name; //用户名称

    private String sign;

    private String brief;
    private String post_num;
    private String cares_num;
    private String reply_post_num;//回复数
    /**
     * Unlike the other fields, isMyCare is camel case, so its accessors are getIsMyCare and
     * setIsMyCare; the similar field in ModEventVotingDataBean is is_my_care, and the two are not
     * linked.
     */
    private String isMyCare;

    private String fans_num;
    private String is_manager;
    /**
     * is_manager and is_manager_show are separate Strings; setting one leaves the other untouched.
     */
    private String is_manager_show;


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

    public String getIsMyCare() {
        return isMyCare;
    }

    public void setIsMyCare(String isMyCare) {
        this.isMyCare = isMyCare;
    }
}
