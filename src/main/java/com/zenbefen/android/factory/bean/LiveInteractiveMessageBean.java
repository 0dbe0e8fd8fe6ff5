/*
 * Carries one message of an interactive live session as mutable fields with paired getters and
 * setters. Every value is kept as a String exactly as set, including coordinates, duration and
 * time. A caller that needs a number or a date must parse it and handle null or malformed text
 * itself. Nothing here validates, copies or links fields. A message with only text, only images or
 * only media is simply one with the other fields left null.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 互动直播的一条消息
 */
public class LiveInteractiveMessageBean {
    private String send_uavatar;
    private String tag_url;
    /**
     * The image list is held by reference: the same ArrayList object is stored and returned, so
     * edits made through either side show up in this bean.
     */
    private ArrayList<String> imgs;
    private String audio_url;
    private String video_pic_url;
    private String id;
    private String session_id;
    private String send_uid;
    private String send_uname;
    private String send_time;
    private String message;
    /**
     * Longitude and latitude are Strings here, unlike LocationBean, which keeps them as doubles.
     * Moving a value between the two needs an explicit parse or format.
     */
    private String longitude;
    private String latitude;
    /**
     * The duration is stored as text, and this class fixes no unit for it.
     */
    private String audio_duration;
    private String video_url;

    public String getSend_uavatar() {
        return send_uavatar;
    }

    public void setSend_uavatar(String send_uavatar) {
        this.send_uavatar = send_uavatar;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getVideo_pic_url() {
        return video_pic_url;
    }

    public void setVideo_pic_url(String video_pic_url) {
        this.video_pic_url = video_pic_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getSend_uid() {
        return send_uid;
    }

    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    public String getSend_uname() {
        return send_uname;
    }

    public void setSend_uname(String send_uname) {
        this.send_uname = send_uname;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(String audio_duration) {
        this.audio_duration = audio_duration;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
