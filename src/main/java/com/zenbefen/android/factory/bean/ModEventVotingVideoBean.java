/*
 * Keeps five values (time, is_audio, videoImg, source, mtype) behind plain getters and setters and
 * declares the Parcelable interface, so instances can be passed where a Parcelable is expected.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ModEventVotingVideoBean implements Parcelable {
    private String time;
    private String is_audio;
    private ImageData videoImg;
    private String source;
    /**
     * mtype is the one field here with no same-named field in ModEventVotingDataBean.
     */
    private String mtype;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public ImageData getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(ImageData videoImg) {
        this.videoImg = videoImg;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
