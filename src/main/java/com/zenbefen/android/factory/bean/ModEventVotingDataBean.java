/*
 * Holds one record's values as a mutable bean: a caller makes it with the implicit no-argument
 * constructor, fills it through setters and reads it back through getters that return each field
 * exactly as stored. Nothing here parses, checks or links fields, so every field is null until its
 * setter runs and count-like or flag-like values stay Strings. Three fields nest other types:
 * managerinfo holds ModEventVotingPeopleBean entries, images holds ImageData, and compalin_arr
 * holds ModEventVotingReportItemBean. Being Serializable, an instance can be written to an object
 * stream in one piece when everything it holds is Serializable too.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding,
 * removing or retyping a field or non-private method makes streams written under the old shape
 * fail to read back with InvalidClassException. Writing an instance also writes every non-null
 * object it reaches, so it throws NotSerializableException unless the ImageData and
 * ModEventVotingReportItemBean objects it holds are Serializable; ModEventVotingPeopleBean is.
 */
public class ModEventVotingDataBean implements Serializable {

    /**
     * Every field in this block except managerinfo and avatar is a String, including count-like
     * names (all_post_num, fans_num, cares_num) and flag-like names (is_my_care, is_manager,
     * is_care); arithmetic needs a parse, and Integer.parseInt throws NumberFormatException on
     * null, empty or non-digit text, so guard each parse.
     */
    private String fid;
    private String is_my_care;
    private String tag;
    private String day;
    private String hours;
    private String outLink;
    private String post_type;
    private String is_open_outlink;
    private String all_post_num;
    private String fans_num;
    private String reply_post_num;
    private String is_manager;
    private String is_care;
    private String cares_num;
    /**
     * Held by reference: setManagerinfo keeps the caller's ArrayList and getManagerinfo hands that
     * same object back, so adding through either side changes what both see. Its entries repeat
     * several field names of this class (fans_num, cares_num, reply_post_num, is_manager, avatar,
     * brief, post_num), but nothing copies values between them.
     */
    private ArrayList<ModEventVotingPeopleBean> managerinfo;
    /**
     * Pictures come in two shapes: avatar, picUrl, videoImg, index_pic and module_bg_url are
     * ImageData objects, while member_avatar and video_pic are plain Strings, so code that shows
     * an image must handle both.
     */
    private ImageData avatar;
    private String username;

    /**
     * From user_info_user_id to praise_user the fields are again Strings, except picUrl, images
     * and compalin_arr. Several ids sit side by side (id, post_id, post_fid, forum_id,
     * user_info_id, user_info_user_id) and nothing here relates one to another, so read the one
     * needed by its exact name.
     */
    private String user_info_user_id;
    private String user_info_id;
    private String id;
    private String post_id;
    private String post_fid;
    private String post_num;
    private String record_num;
    private String title;
    private String forum_id;
    private String forum_title;
    private ImageData picUrl;
    private String click_num;
    private String content;
    /**
     * Null and empty are different states: null means setImages was never called or was given
     * null, while an empty list was set on purpose, so check for null before iterating.
     */
    private ArrayList<ImageData> images;
    /**
     * The getter and setter keep this spelling exactly (getCompalin_arr, setCompalin_arr).
     */
    private ArrayList<ModEventVotingReportItemBean> compalin_arr;
    private String reply_content;
    private String pics_num;
    private String time;
    private String brief;
    /**
     * create_time and create_time_format are stored independently; setting one never updates the
     * other, so a caller changing one must set the other itself.
     */
    private String create_time;
    private String comment_num;
    private String praise_num;
    private String praise_user;

    /**
     * report_status and report_status_show are kept side by side and neither is derived from the
     * other.
     */
    private String address;
    private String create_time_format;
    private String report_status;
    private String report_status_show;
    private String account_name;
    private String pass_time;
    private String member_name;
    private String member_avatar;

    /**
     * attention_num and joint_num are count-like Strings too and need the same parse guard.
     */
    private String attention_num;
    private String joint_num;


    /**
     * time, is_audio, videoImg and source also exist, with the same types, in
     * ModEventVotingVideoBean; this class never refers to that bean, so moving values between them
     * is a field-by-field copy.
     */
    private String video_pic;
    private String video_url;
    private String is_audio;
    private String account_id;
    private String is_reply;
    private String is_recommend;
    private ImageData videoImg;
    private ImageData index_pic;
    /**
     * is_top, is_hot and is_essence are Strings, not booleans: compare them with equals against a
     * constant rather than with ==, which compares references, and expect null when unset.
     */
    private String is_top;
    private String is_hot;
    private String is_essence;
    private String css_id;
    private ImageData module_bg_url;


    /**
     * start_time here has no link to the start_time in ModOptionBean; enroll_num and per_capita
     * are Strings and need parsing like the other counts.
     */
    private String enroll_num;
    private String start_time;
    private String act_address;
    private String charge_type;
    private String per_capita;
    private String time_status;
    private String time_status_text;
    private String is_activity;
    private String act_title;
    private String source;

    /**
     * Accessors keep each field's underscores, so all_post_num is reached through getAll_post_num
     * and setAll_post_num. Example: after setAll_post_num("12"),
     * Integer.parseInt(getAll_post_num()) gives 12, while on a fresh instance the getter returns
     * null and the same parse throws.
     */
    public String getAll_post_num() {
        return all_post_num;
    }

    public void setAll_post_num(String all_post_num) {
        this.all_post_num = all_post_num;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getIs_my_care() {
        return is_my_care;
    }

    public void setIs_my_care(String is_my_care) {
        this.is_my_care = is_my_care;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ImageData getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(ImageData picUrl) {
        this.picUrl = picUrl;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }

    public ImageData getModule_bg_url() {
        return module_bg_url;
    }

    public void setModule_bg_url(ImageData module_bg_url) {
        this.module_bg_url = module_bg_url;
    }

    public ArrayList<ModEventVotingPeopleBean> getManagerinfo() {
        return managerinfo;
    }

    public void setManagerinfo(ArrayList<ModEventVotingPeopleBean> managerinfo) {
        this.managerinfo = managerinfo;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getIs_open_outlink() {
        return is_open_outlink;
    }

    public void setIs_open_outlink(String is_open_outlink) {
        this.is_open_outlink = is_open_outlink;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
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

    public String getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(String is_manager) {
        this.is_manager = is_manager;
    }

    public String getIs_care() {
        return is_care;
    }

    public void setIs_care(String is_care) {
        this.is_care = is_care;
    }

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

    public String getUser_info_user_id() {
        return user_info_user_id;
    }

    public void setUser_info_user_id(String user_info_user_id) {
        this.user_info_user_id = user_info_user_id;
    }

    public String getUser_info_id() {
        return user_info_id;
    }

    public void setUser_info_id(String user_info_id) {
        this.user_info_id = user_info_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_fid() {
        return post_fid;
    }

    public void setPost_fid(String post_fid) {
        this.post_fid = post_fid;
    }

    public String getPost_num() {
        return post_num;
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    public String getRecord_num() {
        return record_num;
    }

    public void setRecord_num(String record_num) {
        this.record_num = record_num;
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

    public String getForum_title() {
        return forum_title;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, not a copy; removing an element from the result removes it
     * from this bean as well.
     */
    public ArrayList<ImageData> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageData> images) {
        this.images = images;
    }

    public ArrayList<ModEventVotingReportItemBean> getCompalin_arr() {
        return compalin_arr;
    }

    public void setCompalin_arr(ArrayList<ModEventVotingReportItemBean> compalin_arr) {
        this.compalin_arr = compalin_arr;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getPics_num() {
        return pics_num;
    }

    public void setPics_num(String pics_num) {
        this.pics_num = pics_num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getPraise_user() {
        return praise_user;
    }

    public void setPraise_user(String praise_user) {
        this.praise_user = praise_user;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreate_time_format() {
        return create_time_format;
    }

    public void setCreate_time_format(String create_time_format) {
        this.create_time_format = create_time_format;
    }

    public String getReport_status() {
        return report_status;
    }

    public void setReport_status(String report_status) {
        this.report_status = report_status;
    }

    public String getReport_status_show() {
        return report_status_show;
    }

    public void setReport_status_show(String report_status_show) {
        this.report_status_show = report_status_show;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getPass_time() {
        return pass_time;
    }

    public void setPass_time(String pass_time) {
        this.pass_time = pass_time;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    /**
     * Returns a String, unlike getAvatar, which returns ImageData.
     */
    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public String getAttention_num() {
        return attention_num;
    }

    public void setAttention_num(String attention_num) {
        this.attention_num = attention_num;
    }

    public String getJoint_num() {
        return joint_num;
    }

    public void setJoint_num(String joint_num) {
        this.joint_num = joint_num;
    }

    public String getVideo_pic() {
        return video_pic;
    }

    public void setVideo_pic(String video_pic) {
        this.video_pic = video_pic;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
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

    public ImageData getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(ImageData videoImg) {
        this.videoImg = videoImg;
    }

    public ImageData getIndex_pic() {
        return index_pic;
    }

    public void setIndex_pic(ImageData index_pic) {
        this.index_pic = index_pic;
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

    public String getCss_id() {
        return css_id;
    }

    public void setCss_id(String css_id) {
        this.css_id = css_id;
    }

    public String getEnroll_num() {
        return enroll_num;
    }

    public void setEnroll_num(String enroll_num) {
        this.enroll_num = enroll_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getAct_address() {
        return act_address;
    }

    public void setAct_address(String act_address) {
        this.act_address = act_address;
    }

    public String getCharge_type() {
        return charge_type;
    }

    public void setCharge_type(String charge_type) {
        this.charge_type = charge_type;
    }

    public String getPer_capita() {
        return per_capita;
    }

    public void setPer_capita(String per_capita) {
        this.per_capita = per_capita;
    }

    public String getTime_status() {
        return time_status;
    }

    public void setTime_status(String time_status) {
        this.time_status = time_status;
    }

    public String getTime_status_text() {
        return time_status_text;
    }

    public void setTime_status_text(String time_status_text) {
        this.time_status_text = time_status_text;
    }

    public String getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(String is_activity) {
        this.is_activity = is_activity;
    }

    public String getAct_title() {
        return act_title;
    }

    public void setAct_title(String act_title) {
        this.act_title = act_title;
    }

    /**
     * No equals, hashCode or toString is defined, so two beans holding the same values are unequal
     * and print as the class name plus a hash.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
