/*
 * Holds a type string, an ImageData image, an audio flag, a source and a time, each with a plain
 * getter and setter. Unlike the other beans here, it implements neither Serializable nor
 * Parcelable, so as it stands it cannot be written by Java serialization or into a Parcel.
 */
package com.zenbefen.android.factory.bean;

public class EventVideoBean  {
    private String mtype;                           // 类型
    private ImageData videoImg;                     // 视频图片
    private String is_audio;                        // 音视频
    private String source;
    private String time;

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


}
