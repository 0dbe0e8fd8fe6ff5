/*
 * Describes one option of a vote by an id, a title, a picture and video address, and an int count
 * that reads 0 until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 投票选项
 */
public class VoteOptionsBean {
    private String id;
    // 选项名、图片、视频地址和得票数（投票详情的选项列表显示）
    private String title;
    private String pic;
    private String video;
    /**
     * Per-option count; VoteBean keeps its own total and does not sum these.
     */
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
