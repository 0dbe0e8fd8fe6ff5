/*
 * One community board as mutable fields: ids, a title, two ImageData pictures, a list of
 * CommunityPeopleBean managers, links, counts, a brief, time parts and several flags. Almost all
 * of them are strings, and none is checked.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 社区版块
 */
public class CommunityBBSBean {
    /**
     * id, moduleId and fid are independent strings, and nothing here relates them.
     */
    private String id;
    private String title;
    /**
     * picUrl and module_bg_url are separate ImageData objects, each null until set.
     */
    private ImageData picUrl;
    private ImageData module_bg_url;
    /**
     * The field is declared as ArrayList, not List, so the setter accepts only that class. The
     * getter returns the stored list itself, which is null until set.
     */
    private ArrayList<CommunityPeopleBean> managerinfo;
    private String moduleId;
    /**
     * outLink and is_open_outlink are kept apart. The flag is text, so callers compare strings and
     * decide what null means.
     */
    private String outLink;
    private String fid;
    /**
     * The counts are text. For example, raising cares_num from "12" means parsing to 12, adding 1
     * and storing "13", with null and bad input handled first.
     */
    private String all_post_num;
    private String cares_num;
    private String brief;
    private String is_open_outlink;
    /**
     * day, hours and minute are three separate strings. Nothing joins them or checks their range,
     * so values such as "25" hours or "70" minutes pass through unchanged.
     */
    private String day;
    private String hours;
    private String minute;
    private String tag;
    /**
     * is_my_care, post_type and css_id are plain strings, and their allowed values are not
     * enforced here.
     */
    private String is_my_care;
    private String post_type;
    private String css_id;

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

    public ImageData getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(ImageData picUrl) {
        this.picUrl = picUrl;
    }

    public ImageData getModule_bg_url() {
        return module_bg_url;
    }

    public void setModule_bg_url(ImageData module_bg_url) {
        this.module_bg_url = module_bg_url;
    }

    public ArrayList<CommunityPeopleBean> getManagerinfo() {
        return managerinfo;
    }

    public void setManagerinfo(ArrayList<CommunityPeopleBean> managerinfo) {
        this.managerinfo = managerinfo;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getAll_post_num() {
        return all_post_num;
    }

    public void setAll_post_num(String all_post_num) {
        this.all_post_num = all_post_num;
    }

    public String getCares_num() {
        return cares_num;
    }

    public void setCares_num(String cares_num) {
        this.cares_num = cares_num;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIs_open_outlink() {
        return is_open_outlink;
    }

    public void setIs_open_outlink(String is_open_outlink) {
        this.is_open_outlink = is_open_outlink;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIs_my_care() {
        return is_my_care;
    }

    public void setIs_my_care(String is_my_care) {
        this.is_my_care = is_my_care;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getCss_id() {
        return css_id;
    }

    public void setCss_id(String css_id) {
        this.css_id = css_id;
    }
}
