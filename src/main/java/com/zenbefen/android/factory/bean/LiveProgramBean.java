/*
 * Describes one entry of a live channel's program schedule as a mutable bean with one getter and
 * setter per field. All the time-named fields are Strings (stime, dates, start_time, duration,
 * end_time). Nothing here keeps them consistent with each other, so a caller comparing or sorting
 * entries must parse them. The stream options sit in a list of VideoRateBean, beside a single m3u8
 * string.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 直播节目单的一个节目
 */
public class LiveProgramBean {
    private String id;
    private String display;
    private String zhi_play;
    /**
     * This list is held and returned by reference and is null until set, so callers iterating it
     * should check for null first.
     */
    private ArrayList<VideoRateBean> channel_stream;
    private String m3u8;
    private String theme;
    private String stime;
    private String dates;
    private String start_time;
    /**
     * duration is separate from start_time and end_time; setting one does not update the others.
     */
    private String duration;
    private String end_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getZhi_play() {
        return zhi_play;
    }

    public void setZhi_play(String zhi_play) {
        this.zhi_play = zhi_play;
    }

    public ArrayList<VideoRateBean> getChannel_stream() {
        return channel_stream;
    }

    public void setChannel_stream(ArrayList<VideoRateBean> channel_stream) {
        this.channel_stream = channel_stream;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
