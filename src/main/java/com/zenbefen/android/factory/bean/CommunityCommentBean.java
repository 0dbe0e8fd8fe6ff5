/*
 * Holds one comment record as plain fields, each read and written through a matching get/set pair
 * with no checks or conversion, so what one caller sets is exactly what the next caller reads.
 * Every field starts as null, the three lists and the avatar included, until its setter runs.
 * Nested replies, videos and pictures are lists of other bean types. The list setters store the
 * very list passed in, so the caller and this object then share it.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 社区帖子的回帖
 */
public class CommunityCommentBean {
    private String id;
    private String ouser_id;
    private String title;
    private String content;
    private String create_time;
    private String post_fid;
    private String forum_id;
    private String forum_title;
    /**
     * Counts are kept as strings. To show one more like after 12, a caller must parse "12", add 1
     * and store "13". Integer.parseInt throws on null or non-numeric text.
     */
    private String praise_num;
    /**
     * Nothing ties this count to the size of replyList, so setting one leaves the other as it was.
     */
    private String comment_num;
    private String status;
    private ArrayList<CommunityReplyBean> replyList;
    private ArrayList<CommunityVideoBean> videoList;
    private ArrayList<ImageData> picList;
    private ImageData avatar;
    /**
     * Named userid and username here, while CommunityNoteDetailBean uses user_id, so copying
     * between the two has to map these names by hand.
     */
    private String userid;
    private String username;
    private String post_id;
    /**
     * reply_uid and reply_uname are independent of userid and username, and setting one pair never
     * fills the other.
     */
    private String reply_uid;
    private String reply_uname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOuser_id() {
        return ouser_id;
    }

    public void setOuser_id(String ouser_id) {
        this.ouser_id = ouser_id;
    }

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPost_fid() {
        return post_fid;
    }

    public void setPost_fid(String post_fid) {
        this.post_fid = post_fid;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getForum_title() {
        return forum_title;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<CommunityReplyBean> getReplyList() {
        // Returns the stored list itself, not a copy, or null if none was set. Callers iterating
        // it must check for null, and any change they make to it alters this bean.
        return replyList;
    }

    public void setReplyList(ArrayList<CommunityReplyBean> replyList) {
        this.replyList = replyList;
    }

    public ArrayList<CommunityVideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<CommunityVideoBean> videoList) {
        this.videoList = videoList;
    }

    public ArrayList<ImageData> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<ImageData> picList) {
        this.picList = picList;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }

    public String getReply_uname() {
        return reply_uname;
    }

    public void setReply_uname(String reply_uname) {
        this.reply_uname = reply_uname;
    }
}
