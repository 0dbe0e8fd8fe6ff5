/*
 * Holds one user's profile data as String and ImageData fields, with a getter and setter for each
 * and no logic. Flags and counts are stored as Strings, so callers compare them with string
 * literals such as "1" and parse counts themselves; nothing here converts or validates them.
 * Serializable lets Java serialization write an instance whole, including its avatar.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the id is computed from the class shape, so changing fields
 * breaks reading instances serialized earlier.
 */
public class EventPeopleBean implements Serializable {

    private String create_time;
    private String is_audit;
    private String user_name;                       // 用户名字
    private ImageData avatar;                       // 用户头像
    /**
     * Counts are Strings: "99" through Integer.parseInt gives 99, while null or "" makes parseInt
     * throw NumberFormatException.
     */
    private String fans_num;                        // 粉丝
    private String sign;                            // 签名
    private String post_num;                        //  动态
    private String cares_num;                       //  关注
    private String reply_post_num;
    private String brief;
    /**
     * Test it with "1".equals(getIsMyCare()), which gives false for null or "0" without a
     * NullPointerException.
     */
    private String isMyCare;                        // 是否已经关注 0没有 1已经
    private String id;
    private String user_id;
    private String status;   //状态 2 审核通过
    private String is_manager; //  是否是管理员 0不是管理员；1是
    /**
     * Kept apart from is_manager, so setting one does not change the other.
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

    public String getStatus() {
        return status;
    }

    /**
     * Stores any String; "2" is matched as text, not as a number, so " 2" with a leading space
     * would not equal it.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_audit() {
        return is_audit;
    }

    public void setIs_audit(String is_audit) {
        this.is_audit = is_audit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
