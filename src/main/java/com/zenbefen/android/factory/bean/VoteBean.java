/*
 * Carries one vote as a mutable bean with no logic: its texts and media, an optional group of
 * p_-prefixed fields, its option list, selection limits, status and login or verification flags.
 * The three int fields default to 0, and every other field defaults to null. Options are held as
 * VoteOptionsBean entries, each with its own count, and the bean does not relate them to total or
 * to the limits. Unlike several sibling beans it is not Serializable.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 投票
 */
public class VoteBean {
    private String title;
    private String describes;
    /**
     * The p_-prefixed fields form a group separate from title, id and brief; the bean never copies
     * one set into the other.
     */
    private String p_imgInfo;
    private String indexPic;
    private String content_url;
    private String copywriting_credit;
    private String p_module;
    private String p_id;
    private String p_title;
    private String p_content_fromid;
    /**
     * List of picture strings, null until set and handed out by reference.
     */
    private List<String> picArr;
    private String videoUrl;
    private List<VoteOptionsBean> optionsBean;
    private String optionType;
    /**
     * Stored on its own and not recomputed from the option counts. With options of num 3 and 5,
     * total reads 8 only if a caller sets it, and after editing a count the caller must update
     * total too.
     */
    private int total;
    /**
     * Both limits are plain ints that read 0 if never set. Nothing ties them to each other or to
     * the size of optionsBean, so any check on a selection count happens outside this class.
     */
    private int min_option;
    private int max_option;
    /**
     * Kept separately from status_text; nothing here derives one from the other.
     */
    private String status_flag;
    private String is_next_page;
    private String status_text;
    private String p_brief;
    private String audioUrl;
    private String videoImg;
    private String duration;
    /**
     * Flags are text here. isUserLogin and isLogin are two separate fields, and the bean does not
     * reconcile them.
     */
    private String isVerifyCode;
    private String verify_type;
    private String isUserLogin;
    private String id;
    private String picUrl;
    private String isLogin;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getP_imgInfo() {
        return p_imgInfo;
    }

    public void setP_imgInfo(String p_imgInfo) {
        this.p_imgInfo = p_imgInfo;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getCopywriting_credit() {
        return copywriting_credit;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }

    public String getP_module() {
        return p_module;
    }

    public void setP_module(String p_module) {
        this.p_module = p_module;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getP_title() {
        return p_title;
    }

    public void setP_title(String p_title) {
        this.p_title = p_title;
    }

    public String getP_content_fromid() {
        return p_content_fromid;
    }

    public void setP_content_fromid(String p_content_fromid) {
        this.p_content_fromid = p_content_fromid;
    }

    public List<String> getPicArr() {
        return picArr;
    }

    public void setPicArr(List<String> picArr) {
        this.picArr = picArr;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returns the stored list itself, so adding or removing options through the result changes
     * this vote.
     */
    public List<VoteOptionsBean> getOptionsBean() {
        return optionsBean;
    }

    public void setOptionsBean(List<VoteOptionsBean> optionsBean) {
        this.optionsBean = optionsBean;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getMin_option() {
        return min_option;
    }

    public void setMin_option(int min_option) {
        this.min_option = min_option;
    }

    public int getMax_option() {
        return max_option;
    }

    public void setMax_option(int max_option) {
        this.max_option = max_option;
    }

    public String getStatus_flag() {
        return status_flag;
    }

    public void setStatus_flag(String status_flag) {
        this.status_flag = status_flag;
    }

    public String getIs_next_page() {
        return is_next_page;
    }

    public void setIs_next_page(String is_next_page) {
        this.is_next_page = is_next_page;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getP_brief() {
        return p_brief;
    }

    public void setP_brief(String p_brief) {
        this.p_brief = p_brief;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIsVerifyCode() {
        return isVerifyCode;
    }

    public void setIsVerifyCode(String isVerifyCode) {
        this.isVerifyCode = isVerifyCode;
    }

    public String getVerify_type() {
        return verify_type;
    }

    public void setVerify_type(String verify_type) {
        this.verify_type = verify_type;
    }

    public String getIsUserLogin() {
        return isUserLogin;
    }

    public void setIsUserLogin(String isUserLogin) {
        this.isUserLogin = isUserLogin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }
}
