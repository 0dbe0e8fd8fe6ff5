/*
 * Holds the detail of one news item: title, brief, content, media fields, counters and ids, plus a
 * map of share values. Every field is a plain value behind an unchecked getter and setter. Any
 * field that is never set stays null, or 0 for the two ratio ints.
 */
package com.zenbefen.android.factory.bean;

import java.util.Map;

/**
 * 新闻详情
 */
public class NewsDetailBean {
    private String title;
    private String indexpic;
    /**
     * comm_num is a string, so treating it as a count needs parsing and a guard for null or
     * non-numeric text.
     */
    private String comm_num;
    /**
     * treasure_id and treasure_img are kept as a pair of strings, but nothing here links or
     * validates them together.
     */
    private String treasure_id;
    private String video_url;
    /**
     * is_audio and isComment are strings rather than booleans; their accepted values are not
     * checked here.
     */
    private String is_audio;
    private String duration;
    /**
     * content_id and id are two separate strings, and nothing here keeps them equal.
     */
    private String content_id;
    private String column_name;
    private String treasure_img;
    /**
     * ratio_width and ratio_height are ints that default to 0. Any ratio derived from them, such
     * as 16 over 9, needs a check that the height is not 0 before dividing.
     */
    private int ratio_width;
    private int ratio_height;
    private String isComment;
    private String bundle_id;
    private String module_id;
    private String publish_time;
    private String id;
    private String column_id;
    private String content_url;
    private String brief;
    /**
     * setShareMap keeps the caller's map itself, not a copy, so later changes to that map show
     * through getShareMap.
     */
    private Map<String, String> shareMap;
    /**
     * content is held as one string, separate from content_url; nothing here chooses between the
     * two.
     */
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getComm_num() {
        return comm_num;
    }

    public void setComm_num(String comm_num) {
        this.comm_num = comm_num;
    }

    public String getTreasure_id() {
        return treasure_id;
    }

    public void setTreasure_id(String treasure_id) {
        this.treasure_id = treasure_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getTreasure_img() {
        return treasure_img;
    }

    public void setTreasure_img(String treasure_img) {
        this.treasure_img = treasure_img;
    }

    public int getRatio_width() {
        return ratio_width;
    }

    public void setRatio_width(int ratio_width) {
        this.ratio_width = ratio_width;
    }

    public int getRatio_height() {
        return ratio_height;
    }

    public void setRatio_height(int ratio_height) {
        this.ratio_height = ratio_height;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public Map<String, String> getShareMap() {
        return shareMap;
    }

    public void setShareMap(Map<String, String> shareMap) {
        this.shareMap = shareMap;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
