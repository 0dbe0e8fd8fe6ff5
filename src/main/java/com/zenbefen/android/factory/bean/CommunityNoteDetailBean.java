/*
 * Holds the full detail of one post as mutable fields read and written through plain get/set
 * pairs, with no logic between them. Most values are strings, counts and yes/no flags included,
 * while pictures and videos use ImageData, CommunityVideoBean and lists of these. Several fields
 * describe the same thing from two sides, such as a flag and the data it announces, and nothing
 * here keeps them in step. Code that updates one must therefore update the other. Every field is
 * null until set.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 社区帖子详情
 */
public class CommunityNoteDetailBean {
    private String id;
    /**
     * Flags such as this one are strings with no check on their value, so a comparison must match
     * the exact text stored rather than test a boolean.
     */
    private String is_have_title;
    private String ouser_id;
    private String status;
    private ArrayList<CommunityVideoBean> videoList;
    private ArrayList<ImageData> focusPics;
    /**
     * focusPics, focusUserid and focusname are three separate lists, and nothing makes them the
     * same length. Pairing them by index needs a size check on each.
     */
    private ArrayList<String> focusUserid;
    private ArrayList<String> focusname;
    /**
     * indexpic and is_have_indexpic are set separately, and clearing one leaves the other as it
     * was.
     */
    private ImageData indexpic;
    private ArrayList<ImageData> picList;
    private ImageData avatar;
    /**
     * Named user_id here but userid in CommunityCommentBean and CommunityReplyBean, so copying
     * between them needs explicit mapping.
     */
    private String user_id;
    private String username;
    /**
     * Counts are strings. Showing one more comment after 99 means parsing "99", adding 1 and
     * storing "100", and Integer.parseInt throws on null or non-numeric text.
     */
    private String comment_num;
    private String click_num;
    private String title;
    private String forum_title;
    private String praise_num;
    /**
     * content_url and content are two separate fields, and setting one neither fills nor clears
     * the other.
     */
    private String content_url;
    private String content;
    private String forum_id;
    /**
     * is_top, is_hot and is_essence are three independent string flags, and nothing prevents any
     * combination of them.
     */
    private String is_top;
    private String is_hot;
    private String is_essence;
    private String create_time;
    private String address;
    private String post_fid;
    private String is_activity;
    private String brief;
    private String share;
    /**
     * picsnum is not derived from picList, so a list of 3 images can sit beside any picsnum text.
     */
    private String picsnum;
    private String is_have_indexpic;
    /**
     * is_have_video and videoList are likewise set independently of each other.
     */
    private String is_have_video;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_have_title() {
        return is_have_title;
    }

    public void setIs_have_title(String is_have_title) {
        this.is_have_title = is_have_title;
    }

    public String getOuser_id() {
        return ouser_id;
    }

    public void setOuser_id(String ouser_id) {
        this.ouser_id = ouser_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<CommunityVideoBean> getVideoList() {
        // Returns the stored list itself, not a copy, or null if it was never set. A caller that
        // adds to it changes this bean too.
        return videoList;
    }

    public void setVideoList(ArrayList<CommunityVideoBean> videoList) {
        this.videoList = videoList;
    }

    public ArrayList<ImageData> getFocusPics() {
        return focusPics;
    }

    public void setFocusPics(ArrayList<ImageData> focusPics) {
        this.focusPics = focusPics;
    }

    public ArrayList<String> getFocusUserid() {
        return focusUserid;
    }

    public void setFocusUserid(ArrayList<String> focusUserid) {
        this.focusUserid = focusUserid;
    }

    public ArrayList<String> getFocusname() {
        return focusname;
    }

    public void setFocusname(ArrayList<String> focusname) {
        this.focusname = focusname;
    }

    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getIs_essence() {
        return is_essence;
    }

    public void setIs_essence(String is_essence) {
        this.is_essence = is_essence;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPost_fid() {
        return post_fid;
    }

    public void setPost_fid(String post_fid) {
        this.post_fid = post_fid;
    }

    public String getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(String is_activity) {
        this.is_activity = is_activity;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getPicsnum() {
        return picsnum;
    }

    public void setPicsnum(String picsnum) {
        this.picsnum = picsnum;
    }

    public String getIs_have_indexpic() {
        return is_have_indexpic;
    }

    public void setIs_have_indexpic(String is_have_indexpic) {
        this.is_have_indexpic = is_have_indexpic;
    }

    public String getIs_have_video() {
        return is_have_video;
    }

    public void setIs_have_video(String is_have_video) {
        this.is_have_video = is_have_video;
    }
}
