/*
 * Models one entry of the user's comment list: username and pub_time, content and content_title,
 * the ori_content and ori_username pair, and three string ids. The commenter's avatar sits in the
 * nested MemberInfo rather than on the comment itself. Every field has a plain getter and setter
 * with no checks.
 */
package com.zenbefen.android.factory.bean;

/**
 * 我的评论
 */
public class MyCommentBean {
    private String username;
    /**
     * pub_time is stored as a string; no date parsing or formatting happens here.
     */
    private String pub_time;
    /**
     * Reading the avatar takes getMember_info().getAvatar(), which throws a NullPointerException
     * when member_info was never set, so callers must check it first.
     */
    private MemberInfo member_info;
    private String ori_content;
    private String ori_username;
    private String content;
    private String content_title;
    /**
     * mod_uniqueid, cmid and contentid are strings, so comparing them numerically needs parsing
     * outside this class.
     */
    private String mod_uniqueid;
    private String cmid;
    private String contentid;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public MemberInfo getMember_info() {
        return member_info;
    }

    public void setMember_info(MemberInfo member_info) {
        this.member_info = member_info;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_title() {
        return content_title;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    /**
     * 评论人的信息：头像
     */
    public static class MemberInfo {
        /**
         * MemberInfo is static, so it can be built on its own before being set on a comment.
         */
        private ImageData avatar;

        public ImageData getAvatar() {
            return avatar;
        }

        public void setAvatar(ImageData avatar) {
            this.avatar = avatar;
        }
    }
}
