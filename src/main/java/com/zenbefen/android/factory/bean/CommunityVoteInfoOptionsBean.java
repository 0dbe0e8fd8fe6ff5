/*
 * Holds one vote option's id, title, brief, counts, rate, cover picture and video list, and is
 * Serializable. Its ImageData field must be serializable for an instance to be written out, while
 * the video list already holds Serializable beans.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 社区投票的一个选项
 */
public class CommunityVoteInfoOptionsBean implements Serializable {
    private ImageData index_pic;
    private ArrayList<CommunityVideoBean> videoList;
    private String title;
    /**
     * num, vote_rate and total_num are separate strings. Changing num does not recompute
     * vote_rate, so a caller must update both.
     */
    private String num;
    private String vote_rate;
    private String id;
    private String brief;
    private String total_num;

    public ImageData getIndex_pic() {
        return index_pic;
    }

    public void setIndex_pic(ImageData index_pic) {
        this.index_pic = index_pic;
    }

    public ArrayList<CommunityVideoBean> getVideoList() {
        // Returned as the stored list itself, or null when unset.
        return videoList;
    }

    public void setVideoList(ArrayList<CommunityVideoBean> videoList) {
        this.videoList = videoList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getVote_rate() {
        return vote_rate;
    }

    public void setVote_rate(String vote_rate) {
        this.vote_rate = vote_rate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }
}
