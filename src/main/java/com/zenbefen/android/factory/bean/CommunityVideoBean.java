/*
 * Describes one video item with a cover ImageData and several string fields. It implements
 * Serializable, so the cover's type must also be serializable for an instance to be written out.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 社区帖子里的视频
 */
public class CommunityVideoBean implements Serializable {
    private ImageData videoImg;
    private String mtype;
    private String source;
    /**
     * is_audio and time are strings, so any boolean test or duration arithmetic needs parsing by
     * the caller.
     */
    private String is_audio;
    private String time;

    public ImageData getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(ImageData videoImg) {
        this.videoImg = videoImg;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
