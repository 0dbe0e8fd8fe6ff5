/*
 * One comment held as eighteen mutable strings: ids, author details, time, text, a second ori_
 * set, counts and source identifiers. Nothing is parsed or checked, so numbers and times arrive as
 * text.
 */
package com.zenbefen.android.factory.bean;

/**
 * 评论
 */
public class CommentBean {
    private String id;
    private String memberId;
    private String avatar;
    /**
     * nickName and userName are kept separate, and any display fallback from one to the other
     * belongs to the caller.
     */
    private String nickName;
    private String userName;
    /**
     * The time is text in whatever format it came in, so parse it before comparing or sorting.
     */
    private String pubTime;
    private String content;
    /**
     * ori_content, ori_username and ori_useful form a second set beside content, userName and
     * useful. The bean has no flag for whether that set is filled, so callers test for null.
     */
    private String ori_content;
    private String ori_username;
    /**
     * replyNum is text, so any arithmetic on it needs parsing first. For example, "4" parses to 4,
     * plus one gives 5, which is written back as "5"; null or non-numeric text must be handled
     * before that.
     */
    private String replyNum;
    private String useful;
    /**
     * tablename, app_uniqueid, mod_uniqueid, contentID and cmid are plain strings, and no link
     * between them is checked. The code that builds the bean must set them consistently.
     */
    private String tablename;
    private String app_uniqueid;
    private String mod_uniqueid;
    private String contentID;
    private String cmid;
    private String ori_useful;
    private String fid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOri_content() {
        return ori_content;
    }

    public void setOri_content(String ori_content) {
        this.ori_content = ori_content;
    }

    public String getOri_username() {
        return ori_username;
    }

    public void setOri_username(String ori_username) {
        this.ori_username = ori_username;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getUseful() {
        return useful;
    }

    public void setUseful(String useful) {
        this.useful = useful;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public String getApp_uniqueid() {
        return app_uniqueid;
    }

    public void setApp_uniqueid(String app_uniqueid) {
        this.app_uniqueid = app_uniqueid;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public String getOri_useful() {
        return ori_useful;
    }

    public void setOri_useful(String ori_useful) {
        this.ori_useful = ori_useful;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
