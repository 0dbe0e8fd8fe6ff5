/*
 * Carries one feed item's data as plain mutable fields, with a getter and setter for each field
 * and no other logic. Every value is stored exactly as set: counts, flags and times are all
 * Strings, images are ImageData, and nothing here parses, validates or derives one field from
 * another. Fields stay null until a setter runs. Serializable lets Java object serialization write
 * a whole instance, together with its ImageData values and image list.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no explicit serialVersionUID, the JVM computes one from the class shape, so adding,
 * removing or retyping a field makes instances serialized before the change fail to read with
 * InvalidClassException.
 */
public class EventDataBean implements Serializable {

    private String id;                                  // 当前点赞或视频的ID
    private String account_id;                          // 该信息属于接入平台的id
    private String username;                            // 用户名
    private String account_name;                        // 平台名称
    private String content;                             // 内容描述
    private String pass_time;                           // 动态时间
    private String create_time;                         // 创建动态的时间
    /**
     * Held apart from create_time and pass_time, and no method here formats one time field into
     * another, so each must be set on its own.
     */
    private String create_time_format;
    private String address;                             // 动态地址
    private String title;                               // 标题
    private String time;                                // 时间
    /**
     * Like avatar and index_pic, this is an ImageData object rather than a String, so serializing
     * this bean also writes it and fails with NotSerializableException if its runtime class is not
     * serializable.
     */
    private ImageData videoImg;                         // 视频图片
    private String video_url;                           // 视频地址
    private String video_pic;                           // 视频封面
    private String is_audio;                            // 音视频
    /**
     * Counts are Strings, so updating one means parsing and writing back: "12" through
     * Integer.parseInt gives 12, adding 1 gives 13, then setAttention_num("13"). Integer.parseInt
     * throws NumberFormatException on null or "".
     */
    private String attention_num;                       // 赞数量
    private String joint_num;                           // 评论数量
    /**
     * Test it with "1".equals(getIs_care()) rather than ==, because the value is a String and may
     * be null; with the constant first, null gives false instead of a NullPointerException.
     */
    private String is_care;                             // 是否已经赞 0未赞 1已赞
    private String is_manager;                          // 是否管理员
    private String forum_id;
    private String forum_title;
    private String user_info_id;
    private String user_info_user_id;
    private String member_name;
    private String member_avatar;                       // 头像
    private String click_num;                           // 点击数
    private String pics_num;
    private String brief;
    private String post_num;
    private String praise_num;                          // 赞
    private String praise_user;
    private ImageData avatar;
    private String comment_num;
    private String is_reply;                            // 是否可被回复
    private String record_num;
    private String cares_num;
    private String reply_post_num;
    private String css_id;
    /**
     * The setter keeps the list reference as given and the getter returns it as is, so a caller
     * adding to the returned list changes this bean; it stays null until set.
     */
    private ArrayList<ImageData> images;                //小图地址
    private String report_status;
    private String report_status_show;
    /**
     * Held as a String code, so a check for the approved state compares with the text "2", not the
     * int 2.
     */
    private String status;                              // 1审核中 2审核成功 3审核不通过
    private String is_recommend;                        // 是否推荐 1推荐  0不推荐
    private String post_id;
    private String fans_num;
    /**
     * is_top, is_hot and is_essence are independent String flags; nothing here keeps them
     * exclusive, so one item can carry "1" in all three.
     */
    private String is_top;                              // 是否是置顶 1置顶
    private String is_hot;                              // 是否是热帖 1热帖
    private String is_essence;                          // 是否是精华 1精华
    private String post_fid;                            // 话题的ID
    private String reply_content;                       // 评论的内容
    private ImageData index_pic;                        // 图片地址
    /**
     * The getters and setters below are plain field reads and writes with no null checks or
     * copying, and each one matches a field above.
     */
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

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns null, not an empty list, until setImages has run, so iterating over the result needs
     * a null check first.
     */
    public ArrayList<ImageData> getImages() {
        return images;
    }

    /**
     * Stores the caller's ArrayList itself; passing null clears the images.
     */
    public void setImages(ArrayList<ImageData> images) {
        this.images = images;
    }

    /**
     * report_status and report_status_show are kept separately, so setting one leaves the other
     * unchanged.
     */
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

    /**
     * Returns the raw String flag; an unset value is null, which is a different value from "0".
     */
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
     * praise_num and attention_num are separate fields, so updating one count leaves the other as
     * it was.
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

    /**
     * id is a String, so comparing two beans' ids needs equals; == compares references and can be
     * false for equal text.
     */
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

    /**
     * Returned as stored, with no parsing into a date; String compareTo orders text, so "9" sorts
     * after "10".
     */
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

    /**
     * member_avatar is a String while avatar is an ImageData, and setting one does not fill the
     * other.
     */
    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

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

    /**
     * A raw String flag; EventVideoBean has its own is_audio, and nothing links the two.
     */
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

    public String getIs_care() {
        return is_care;
    }

    /**
     * Setting the like state here does not adjust attention_num, so a caller that flips is_care
     * from "0" to "1" must update the count with its own setter call.
     */
    public void setIs_care(String is_care) {
        this.is_care = is_care;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Accepts any String, including values outside the codes listed on the field; no range check
     * is made.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
