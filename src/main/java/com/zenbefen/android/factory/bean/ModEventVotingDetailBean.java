/*
 * Holds the full detail of one voting-event post: its text, author, forum, counters, flags, time
 * window and attached media. The class implements Serializable, so an instance can be passed whole
 * through Java serialization. That writes every non-transient field, including the ImageData
 * values and the lists, so every object they reference must itself be serializable at run time.
 * Each field has one getter and one setter that store and return the value unchanged, with no
 * validation and no defensive copies. Flags, counts and times are all Strings, so callers must
 * parse them.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 投票活动详情
 */
public class ModEventVotingDetailBean implements Serializable {
    private String title;
    private String content;
    private String content_url;
    private ImageData indexpic;
    private String forum_id;
    private String forum_title;
    private String username;
    private String user_id;
    private String status;
    /**
     * comment_num is a plain String that this class never recomputes.
     */
    private String comment_num;
    /**
     * is_top, is_hot and is_essence are independent String flags; setting one never clears
     * another.
     */
    private String is_top;
    private String is_hot;
    private String is_essence;
    private ImageData avatar;
    private String create_time;
    /**
     * click_num, like the other counts here, is text, and a missing value is null rather than
     * zero.
     */
    private String click_num;
    /**
     * is_have_title, is_have_indexpic and is_have_video are kept apart from title, indexpic and
     * the video fields. A flag can therefore disagree with whether the matching value is null.
     */
    private String is_have_title;
    private String act_title;
    /**
     * focusPics, focusname and focusUserid are three separate lists whose lengths this class never
     * compares. Code reading them by the same index must check each size.
     */
    private ArrayList<ImageData> focusPics;
    private ArrayList<String> focusname;
    private String address;
    private ArrayList<ImageData> picList;
    /**
     * Java serialization of this field works only if the list's elements are serializable at run
     * time.
     */
    private ArrayList<ModEventVotingVideoBean> videoList;
    /**
     * praise_num is text. Showing one more like means parsing it, adding one and setting the
     * result, so "12" becomes "13".
     */
    private String praise_num;
    private ArrayList<String> focusUserid;
    /**
     * picListLocal holds Strings while picList holds ImageData. The two are set independently and
     * are never converted into each other here.
     */
    private ArrayList<String> picListLocal;
    /**
     * audioUrl and videoUrl are single strings, separate from the videoList entries; setting one
     * does not touch the other.
     */
    private String audioUrl;
    /**
     * audio_duration is text, and this class fixes no unit for it.
     */
    private String audio_duration;
    private String videoUrl;
    private String video_file;
    /**
     * order_id is text, so ordering by it needs a numeric parse; plain string order puts "10"
     * before "9".
     */
    private String order_id;
    private String notice;
    private String id;
    private String post_fid;
    private String brief;
    /**
     * share is a single String; any structure inside it is left for the reader to parse.
     */
    private String share;
    /**
     * picsnum is stored apart from picList, so it is not updated when pictures are added to that
     * list.
     */
    private String picsnum;
    private String ouser_id;
    private String is_have_indexpic;
    private String is_have_video;
    private String is_activity;
    /**
     * start_time and end_time are unchecked strings; this class does not ensure the start comes
     * before the end.
     */
    private String start_time;
    private String end_time;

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

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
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

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getIs_have_title() {
        return is_have_title;
    }

    public void setIs_have_title(String is_have_title) {
        this.is_have_title = is_have_title;
    }

    public String getAct_title() {
        return act_title;
    }

    public void setAct_title(String act_title) {
        this.act_title = act_title;
    }

    public ArrayList<ImageData> getFocusPics() {
        return focusPics;
    }

    public void setFocusPics(ArrayList<ImageData> focusPics) {
        this.focusPics = focusPics;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of this
     * bean.
     */
    public ArrayList<String> getFocusname() {
        return focusname;
    }

    public void setFocusname(ArrayList<String> focusname) {
        this.focusname = focusname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public ArrayList<String> getFocusUserid() {
        return focusUserid;
    }

    public void setFocusUserid(ArrayList<String> focusUserid) {
        this.focusUserid = focusUserid;
    }

    public ArrayList<String> getPicListLocal() {
        return picListLocal;
    }

    /**
     * Stores the given list reference, so later changes by the caller also change this bean's
     * list.
     */
    public void setPicListLocal(ArrayList<String> picListLocal) {
        this.picListLocal = picListLocal;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(String audio_duration) {
        this.audio_duration = audio_duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideo_file() {
        return video_file;
    }

    public void setVideo_file(String video_file) {
        this.video_file = video_file;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPost_fid() {
        return post_fid;
    }

    public void setPost_fid(String post_fid) {
        this.post_fid = post_fid;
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

    public String getOuser_id() {
        return ouser_id;
    }

    public void setOuser_id(String ouser_id) {
        this.ouser_id = ouser_id;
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

    public String getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(String is_activity) {
        this.is_activity = is_activity;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
