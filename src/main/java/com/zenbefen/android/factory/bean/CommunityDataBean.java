/*
 * Flat, mutable record for one community item, with post, user, count, activity, vote and report
 * fields side by side, almost all as Strings. Four fields hold nested objects (three ImageData and
 * one CommunityVoteInfoBean), and two hold ArrayLists. Every getter returns the stored reference
 * and every setter replaces it, so a list taken from a getter is the bean's own list. Nothing is
 * derived, defaulted or validated: each field is null until its setter runs, and callers must
 * null-check before use.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing a field changes it, and earlier serialized copies then fail to load. Serializing also
 * needs any ImageData, CommunityReportItemBean or CommunityVoteInfoBean values present to be
 * serializable themselves.
 */
public class CommunityDataBean implements Serializable {
    //首页置顶
    private String is_top;
    //首页推荐
    private String is_recommend;
    // 详情推荐
    private String is_hot;
    // 帖子精华
    private String is_essence;
    /**
     * Kept separate from post_id and post_fid; the bean never links these three ids, so callers
     * pick the one an action needs.
     */
    private String id;
    private String username;
    private String content;
    /**
     * avatar is an ImageData object while member_avatar is a plain String, so the two are read
     * differently and neither is filled from the other.
     */
    private ImageData avatar;
    private ImageData index_pic;
    private String post_id;
    private String title;
    private String create_time;
    /**
     * time, create_time, pass_time and create_time_format are four independent Strings; none is
     * computed from another, so updating one leaves the rest unchanged.
     */
    private String time;
    private String account_id;
    private String account_name;
    private String brief;
    private String address;
    /**
     * Count fields such as fans_num, comment_num and praise_num are text, so a change means parse,
     * adjust and store back. For example, "5" parses to 5, plus one gives 6, which is stored as
     * "6"; Integer.parseInt throws on null or empty text.
     */
    private String fans_num;
    private String record_num;// 点击查看评论显示几条
    private String cares_num;// 关注人的数量
    private String reply_post_num;// 回复我的帖子数量
    private String pass_time;
    private String member_name;
    /**
     * An ImageData, unlike video_pic, which is a String; both may be set or null independently.
     */
    private ImageData videoImg;
    private String video_url;//视频视频
    private String member_avatar;
    private String comment_num;
    private String attention_num;
    private String click_num;//查看数
    private String joint_num;
    private String video_pic;
    /**
     * Flag-like values here, such as is_audio, is_reply and is_care, are Strings rather than
     * booleans, so an unset flag is null and tests compare text. For example, "1".equals(value)
     * gives false for null instead of throwing.
     */
    private String is_audio;
    private String css_id;
    // 社区内容中的图片
    private ArrayList<ImageData> images;
    private String post_num;
    // 发表社区内容者的id
    private String user_info_user_id;
    /**
     * user_info_id and user_info_user_id are separate values; the bean does not derive either from
     * the other.
     */
    private String user_info_id;
    private String reply_content;//评论内容字符串
    /**
     * The setter stores the passed list reference, not a copy; null and an empty list are both
     * possible and distinct.
     */
    private ArrayList<CommunityReportItemBean> compalin_arr;//投诉类型
    private String is_reply;//是否可评论
    private String post_fid;//取消点赞需要的id
    private String report_status;//投诉状态
    private String report_status_show;//1投诉显示0不投诉
    private String praise_user;//是否点赞
    private String praise_num;//点赞数
    private String is_care;//是否关注
    private String create_time_format;//评论时间
    private String is_manager; //是否为管理员的标识 0不显示 1显示
    /**
     * forum_id and forum_title are set separately; the bean never looks one up from the other.
     */
    private String forum_id;
    private String forum_title;
    private String pics_num;
    /**
     * The activity fields from here to per_capita are set independently; nothing ties them to
     * is_activity, so they can hold values while the flag says otherwise.
     */
    private String is_activity;//活动标示
    private String act_title;//活动标题
    private String enroll_num;//参与人数
    private String start_time;//开始时间展示
    private String act_address;//活动地址
    private String charge_type;//收费类型
    private String per_capita;//人均消费

    /**
     * time_status and its text form are set separately, and nothing keeps the text matching the
     * status value.
     */
    private String time_status;
    private String time_status_text;

    private String source;
    /**
     * Stored by reference, so changes made through getVote_info() show up in this bean.
     */
    private CommunityVoteInfoBean vote_info;//投票信息


    public CommunityVoteInfoBean getVote_info() {
        return vote_info;
    }

    /**
     * Replaces the nested object; passing null clears it with no check.
     */
    public void setVote_info(CommunityVoteInfoBean vote_info) {
        this.vote_info = vote_info;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAct_title() {
        return act_title;
    }

    public void setAct_title(String act_title) {
        this.act_title = act_title;
    }

    public String getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(String is_activity) {
        this.is_activity = is_activity;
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

    public String getCss_id() {
        return css_id;
    }

    public void setCss_id(String css_id) {
        this.css_id = css_id;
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

    public ImageData getIndex_pic() {
        return index_pic;
    }

    public void setIndex_pic(ImageData index_pic) {
        this.index_pic = index_pic;
    }

    /**
     * Its setter sits further down, after the post_fid pair; together the two read and write
     * videoImg only.
     */
    public ImageData getVideoImg() {
        return videoImg;
    }

    public String getPost_fid() {
        return post_fid;
    }

    public void setPost_fid(String post_fid) {
        this.post_fid = post_fid;
    }

    public void setVideoImg(ImageData videoImg) {
        this.videoImg = videoImg;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    /**
     * Returns the live list, so adding or removing entries alters this bean without any setter
     * call.
     */
    public ArrayList<CommunityReportItemBean> getCompalin_arr() {
        return compalin_arr;
    }

    /**
     * Stores the passed list itself, so later edits by the caller show through getCompalin_arr.
     */
    public void setCompalin_arr(ArrayList<CommunityReportItemBean> compalin_arr) {
        this.compalin_arr = compalin_arr;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the bean's own list or null, so iterate only after a null check. pics_num is a
     * separate String and is not recomputed from this list's size.
     */
    public ArrayList<ImageData> getImages() {
        return images;
    }

    /**
     * Replaces the list reference; later edits to the passed list stay visible through getImages
     * because no copy is made.
     */
    public void setImages(ArrayList<ImageData> images) {
        this.images = images;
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

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getRecord_num() {
        return record_num;
    }

    public void setRecord_num(String record_num) {
        this.record_num = record_num;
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

    public String getPics_num() {
        return pics_num;
    }

    public void setPics_num(String pics_num) {
        this.pics_num = pics_num;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPost_num() {
        return post_num;
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    /**
     * praise_num and praise_user are independent; toggling a like means updating both, since
     * neither setter touches the other.
     */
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    /**
     * comment_num is not linked to reply_content or compalin_arr; it changes only through
     * setComment_num.
     */
    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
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

    /**
     * Returns the raw String; callers decide what its non-null values mean, since the class
     * defines none.
     */
    public String getIs_care() {
        return is_care;
    }

    public void setIs_care(String is_care) {
        this.is_care = is_care;
    }
}
