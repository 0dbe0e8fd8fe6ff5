/*
 * Holds one question entry with its asker, answering account, media, counters and status as plain
 * fields. Each getter returns exactly what its setter last received, with no parsing or derived
 * values. The only collection is pic, a list of strings shared by reference with the caller.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 帮帮团问题
 */
public class HelpListBean {
    /**
     * member_* fields and account_* fields are kept separately, and nothing here ties the member
     * to the account.
     */
    private String member_avatar;
    /**
     * setPic stores the caller's list itself and getPic returns it, so edits through either
     * reference change this bean. The field is null, not empty, until set.
     */
    private ArrayList<String> pic;
    private String video_pic;
    private String account_name;
    private String member_name;
    private String account_id;
    /**
     * is_reply, is_recommend and is_audio are Strings, not booleans, and this class attaches no
     * meaning to their values.
     */
    private String is_reply;
    private String is_recommend;
    private String title;
    private String create_time;
    /**
     * m3u8 and video_pic are independent of each other and of is_audio. No check ties a media flag
     * to the fields it refers to.
     */
    private String m3u8;
    private String is_audio;
    /**
     * joint_num, comment_num and attention_num are counter-style fields kept as text.
     * Integer.parseInt on them throws NumberFormatException when the value is null, empty or not
     * numeric.
     */
    private String joint_num;
    private String comment_num;
    private String id;
    /**
     * status_name and state are set separately and never derived from each other.
     */
    private String status_name;
    private String state;
    private String pass_time;
    private String attention_num;

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public ArrayList<String> getPic() {
        return pic;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }

    public String getVideo_pic() {
        return video_pic;
    }

    public void setVideo_pic(String video_pic) {
        this.video_pic = video_pic;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(String is_reply) {
        this.is_reply = is_reply;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getJoint_num() {
        return joint_num;
    }

    public void setJoint_num(String joint_num) {
        this.joint_num = joint_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPass_time() {
        return pass_time;
    }

    public void setPass_time(String pass_time) {
        this.pass_time = pass_time;
    }

    public String getAttention_num() {
        return attention_num;
    }

    public void setAttention_num(String attention_num) {
        this.attention_num = attention_num;
    }
}
