/*
 * Holds one submitted report with its author details, tel, media, and satisfy fields. Text, times,
 * scores and flags are all kept as strings. Images come both as a list of strings and as a list of
 * ImageData, and the avatar is an ImageData too. Every field has a plain getter and setter with no
 * checks, so absent values stay null.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 报料
 */
public class SubmitBean {
    // 爆料 id（列表点开详情用）
    private String id;
    private String brief;
    private String content_url;
    private String title;
    /**
     * Despite its name, avatarUrl holds an ImageData object, not a string.
     */
    private ImageData avatarUrl;
    private String nickName;
    private String userName;
    /**
     * tel is stored as given, with no format check.
     */
    private String tel;
    private String client;
    /**
     * create_time is a string; no date parsing happens in this class.
     */
    private String create_time;
    private String opinion;
    private String dname;
    private String text;
    private String videoSource;
    /**
     * is_audio and is_follow_text are strings, not booleans, and their accepted values are not
     * checked here.
     */
    private String is_audio;
    private String indexPic;
    /**
     * ratioWidth and ratioHeight are strings, unlike the int ratio fields of NewsDetailBean.
     * Computing a ratio needs parsing, and a null, empty or zero height must be handled before
     * dividing.
     */
    private String ratioWidth;
    private String ratioHeight;
    /**
     * picList and picImageDataLists are separate lists; setting one leaves the other unchanged, so
     * nothing keeps them the same length or order.
     */
    private ArrayList<String> picList;
    /**
     * The list setters keep the caller's ArrayList itself, so later changes to it show through the
     * getters.
     */
    private ArrayList<ImageData> picImageDataLists;
    private String is_follow_text;
    /**
     * satisfy_score, unsatisfy_score and satisfy are strings; nothing here parses them or checks
     * that they agree.
     */
    private String satisfy_score;
    private String unsatisfy_score;
    /**
     * user_id is held apart from userName and nickName, and nothing here ties the three together.
     */
    private String user_id;
    private String satisfy;

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ImageData getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(ImageData avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(String indexPic) {
        this.indexPic = indexPic;
    }

    public String getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(String ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public String getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(String ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }

    public ArrayList<ImageData> getPicImageDataLists() {
        return picImageDataLists;
    }

    public void setPicImageDataLists(ArrayList<ImageData> picImageDataLists) {
        this.picImageDataLists = picImageDataLists;
    }

    public String getIs_follow_text() {
        return is_follow_text;
    }

    public void setIs_follow_text(String is_follow_text) {
        this.is_follow_text = is_follow_text;
    }

    public String getSatisfy_score() {
        return satisfy_score;
    }

    public void setSatisfy_score(String satisfy_score) {
        this.satisfy_score = satisfy_score;
    }

    public String getUnsatisfy_score() {
        return unsatisfy_score;
    }

    public void setUnsatisfy_score(String unsatisfy_score) {
        this.unsatisfy_score = unsatisfy_score;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSatisfy() {
        return satisfy;
    }

    public void setSatisfy(String satisfy) {
        this.satisfy = satisfy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
