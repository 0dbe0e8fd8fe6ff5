/*
 * Holds one event as a flat, mutable set of values that callers fill through setters and read back
 * through getters. No method computes, validates or converts anything, so each getter returns
 * exactly the reference last passed to its setter, or the Java default if it was never set.
 * Because the class is Serializable, an instance can be written with standard Java serialization,
 * which works only while every field type stays serializable. Many field names match
 * EventMainBean, but several differ in type or spelling, so copying between the two beans needs
 * explicit conversion.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动发布后的本地预览数据
 */
public class EventLocalDataBean implements Serializable {
    /**
     * Until setId is called, this and every other String or list field is null, not empty. Code
     * that concatenates or compares these values must handle null.
     */
    private String id;
    private String status;
    /**
     * The only primitive field. It reads false until setFrom_edit(true) is called, and it has no
     * counterpart in EventMainBean.
     */
    private boolean from_edit;
    private String forum_title;
    private String forum_id;
    private String act_title;
    private String title;
    private String enroll_detail_status;
    /**
     * A plain String here, whereas EventMainBean stores its avatar as ImageData, so the two avatar
     * fields cannot be assigned to each other directly.
     */
    private String avatar;
    /**
     * Spelled userName, unlike username in EventMainBean. Each accessor pair follows its own
     * spelling, so code copying between the beans must map these names by hand.
     */
    private String userName;
    private String content;
    private String create_time;
    private String start_time;
    private String end_time;
    private String enroll_deadline;
    private String act_address;
    private String charge_type;
    private String per_capita;
    private String person_limit;
    private String enroll_audit_num;
    private String address;
    /**
     * Stored by reference: setPics keeps the caller's list and getPics hands back that same list,
     * so a change made through either side shows up in this bean. ArrayList and its String
     * elements are both serializable, which keeps the whole bean serializable. EventMainBean keeps
     * its pictures as ImageData in picList instead.
     */
    private ArrayList<String> pics;
    /**
     * The audio and video fields below are plain strings with no counterpart in EventMainBean,
     * which keeps video as a list of EventVideoBean. Nothing ties audioUrl to audio_duration or
     * videoUrl to video_file.
     */
    private String audioUrl;
    private String audio_duration;
    private String videoUrl;
    private String video_file;
    /**
     * time_status and time_status_text are set separately and neither is derived from the other,
     * so updating only one leaves them out of step.
     */
    private String time_status;
    private String time_status_text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isFrom_edit() {
        return from_edit;
    }

    public void setFrom_edit(boolean from_edit) {
        this.from_edit = from_edit;
    }

    public String getForum_title() {
        return forum_title;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getAct_title() {
        return act_title;
    }

    public void setAct_title(String act_title) {
        this.act_title = act_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnroll_detail_status() {
        return enroll_detail_status;
    }

    public void setEnroll_detail_status(String enroll_detail_status) {
        this.enroll_detail_status = enroll_detail_status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public String getEnroll_deadline() {
        return enroll_deadline;
    }

    public void setEnroll_deadline(String enroll_deadline) {
        this.enroll_deadline = enroll_deadline;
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

    public String getPerson_limit() {
        return person_limit;
    }

    public void setPerson_limit(String person_limit) {
        this.person_limit = person_limit;
    }

    public String getEnroll_audit_num() {
        return enroll_audit_num;
    }

    public void setEnroll_audit_num(String enroll_audit_num) {
        this.enroll_audit_num = enroll_audit_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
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
}
