/*
 * Represents one comment on a voting event together with the media and replies attached to it. The
 * comment's own text and author fields sit beside three lists: ImageData pictures,
 * ModEventVotingVideoBean videos and ModEventVotingReplyBean replies. One bean therefore holds a
 * comment with one level of replies. All lists are stored and returned by reference and stay null
 * until set. Counts such as comment_num and praise_num are Strings that are never checked against
 * the list sizes.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 投票活动的评论
 */
public class ModEventVotingCommentBean {
    private ImageData avatar;
    private String username;
    /**
     * ouser_id and userid are separate fields that this class never compares or merges.
     */
    private String ouser_id;
    private String userid;
    /**
     * create_time is kept as the raw string, and no format is enforced.
     */
    private String create_time;
    private String content;
    private ArrayList<ImageData> picList;
    private ArrayList<ModEventVotingVideoBean> videoList;
    /**
     * Nothing keeps replyList in step with comment_num; adding a reply here does not change that
     * count.
     */
    private ArrayList<ModEventVotingReplyBean> replyList;
    private String id;
    private String forum_title;
    private String comment_num;
    private String title;
    private String forum_id;
    private String status;
    private String post_fid;
    /**
     * praise_num is text. Incrementing it locally means parsing it, adding one and setting the new
     * string back.
     */
    private String praise_num;

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOuser_id() {
        return ouser_id;
    }

    public void setOuser_id(String ouser_id) {
        this.ouser_id = ouser_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<ImageData> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<ImageData> picList) {
        this.picList = picList;
    }

    public ArrayList<ModEventVotingVideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<ModEventVotingVideoBean> videoList) {
        this.videoList = videoList;
    }

    /**
     * Returns the same list object that was set, so adding to it changes this comment's replies
     * directly.
     */
    public ArrayList<ModEventVotingReplyBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<ModEventVotingReplyBean> replyList) {
        this.replyList = replyList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getForum_title() {
        return forum_title;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPost_fid() {
        return post_fid;
    }

    public void setPost_fid(String post_fid) {
        this.post_fid = post_fid;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }
}
