/*
 * Mutable holder for one channel's data: names and logos, stream addresses, a list of
 * VideoRateBean entries, start and pause AdBean entries, an AdBaseBean, share data, program names
 * and times, and two int ratio values. Every accessor stores or returns a reference unchanged, so
 * lists, maps and nested objects are shared with the caller, and any of them can be null.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 直播频道
 */
public class LiveChannelBean {
    private String name;
    /**
     * cur_program_name, cur_program_time, next_program_name and next_program_time are four
     * independent fields. Nothing swaps next into current, so a caller must reset all four when
     * the schedule moves on.
     */
    private String cur_program_name;
    /**
     * shareMap and share_url are kept apart, and setting one leaves the other as it was. Code that
     * reads either must not assume they agree.
     */
    private Map<String, String> shareMap;
    private String logo_square;
    private String content_url;
    /**
     * ratioWidth and ratioHeight are ints that default to 0, so an unset pair reads as 0 by 0. A
     * caller deriving a height as width * ratioHeight / ratioWidth must check that ratioWidth is
     * non-zero. For example, 16 and 9 with a width of 1080 give 1080 * 9 / 16 = 607 in integer
     * division.
     */
    private int ratioWidth;
    private int ratioHeight;
    private AdBaseBean adbean;
    /**
     * The setter keeps the caller's channel_stream list, not a copy, so later edits show through
     * the getter.
     */
    private ArrayList<VideoRateBean> channel_stream;
    /**
     * m3u8 and content_url are separate address fields, and neither setter derives or updates the
     * other.
     */
    private String m3u8;
    private String brief;
    private String save_time;
    private String id;
    /**
     * audio_only is text, not a boolean, so callers compare it as a string.
     */
    private String audio_only;
    private String logo;
    private AdBean start_ad;
    private AdBean pause_ad;
    private String share_url;
    private String cur_program_time;
    private String next_program_time;
    private String next_program_name;
    private String copywriting_credit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCur_program_name() {
        return cur_program_name;
    }

    public void setCur_program_name(String cur_program_name) {
        this.cur_program_name = cur_program_name;
    }

    public Map<String, String> getShareMap() {
        return shareMap;
    }

    public void setShareMap(Map<String, String> shareMap) {
        this.shareMap = shareMap;
    }

    public String getLogo_square() {
        return logo_square;
    }

    public void setLogo_square(String logo_square) {
        this.logo_square = logo_square;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public void setRatioWidth(int ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    public AdBaseBean getAdbean() {
        return adbean;
    }

    public void setAdbean(AdBaseBean adbean) {
        this.adbean = adbean;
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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAudio_only() {
        return audio_only;
    }

    public void setAudio_only(String audio_only) {
        this.audio_only = audio_only;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public AdBean getStart_ad() {
        return start_ad;
    }

    public void setStart_ad(AdBean start_ad) {
        this.start_ad = start_ad;
    }

    public AdBean getPause_ad() {
        return pause_ad;
    }

    public void setPause_ad(AdBean pause_ad) {
        this.pause_ad = pause_ad;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getCur_program_time() {
        return cur_program_time;
    }

    public void setCur_program_time(String cur_program_time) {
        this.cur_program_time = cur_program_time;
    }

    public String getNext_program_time() {
        return next_program_time;
    }

    public void setNext_program_time(String next_program_time) {
        this.next_program_time = next_program_time;
    }

    public String getNext_program_name() {
        return next_program_name;
    }

    public void setNext_program_name(String next_program_name) {
        this.next_program_name = next_program_name;
    }

    public String getCopywriting_credit() {
        return copywriting_credit;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }
}
