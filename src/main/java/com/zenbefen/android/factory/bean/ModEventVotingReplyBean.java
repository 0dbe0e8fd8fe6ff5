/*
 * Holds one reply under a voting-event comment: the reply text, an ImageData avatar, an address,
 * and two name-and-id pairs. The username and userid pair sits beside the reply_uname and
 * reply_uid pair. All values are set and read through plain accessors.
 */
package com.zenbefen.android.factory.bean;

/**
 * 投票活动评论的回复
 */
public class ModEventVotingReplyBean {
    private String username;
    /**
     * reply_uname and reply_uid are set independently of each other and of username and userid. A
     * reply with only one of them filled is therefore possible.
     */
    private String reply_uname;
    private String reply_uid;
    private String userid;
    private String id;
    private String content;
    private ImageData avatar;
    private String address;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReply_uname() {
        return reply_uname;
    }

    public void setReply_uname(String reply_uname) {
        this.reply_uname = reply_uname;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
