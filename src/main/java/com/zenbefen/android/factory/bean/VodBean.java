/*
 * Carries one on-demand video or audio item as a mutable, Serializable bean: identifiers, title
 * and pictures, column and site placement, counters, an ad payload, a share map and a display
 * ratio. Most values are strings, so counts, flags and times need parsing by the caller. Only
 * ratioWidth and ratioHeight are ints, and both default to 0. Serializing an instance also writes
 * shareMap, ad_basebean and pic. That works only when the runtime map and those two classes are
 * serializable.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 点播内容
 */
public class VodBean implements Serializable {
    private String outlink;
    /**
     * No keys are fixed here, and an absent key reads as null.
     */
    private Map<String, String> shareMap;
    private String id;
    private String video;
    private String title;
    private String indexpic;
    private String content_url;
    /**
     * A flag kept as text, so callers compare strings and must allow for null.
     */
    private String is_audio;
    /**
     * Width and height of the display ratio; both stay 0 until set, so a caller dividing one by
     * the other must guard against zero. With width 16 and height 9 a floating-point division
     * gives about 1.78, while int division gives 1.
     */
    private int ratioWidth;
    private int ratioHeight;
    private String column_id;
    private String column_name;
    private String publish_time;
    private String logo;
    private String bundle_id;
    private String module_id;
    private String content_fromid;
    private String brief;
    /**
     * Counters are text, for example "1200", so they need parsing before any arithmetic and may be
     * null or non-numeric.
     */
    private String click_num;
    private String comment_num;
    private String content_id;
    private String site_id;
    private String keywords;
    /**
     * Nested ad data, which stays null unless set.
     */
    private AdBaseBean ad_basebean;
    private String content_update_time;
    private String name;
    private String icon;
    /**
     * Picture held as an ImageData object, separate from the indexpic and icon strings; the bean
     * does not keep them consistent.
     */
    private ImageData pic;

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    /**
     * Returns the stored map itself, so edits through the result change this bean.
     */
    public Map<String, String> getShareMap() {
        return shareMap;
    }

    /**
     * Stores the caller's map by reference without copying it.
     */
    public void setShareMap(Map<String, String> shareMap) {
        this.shareMap = shareMap;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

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

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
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

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Returns the nested object itself, so changes through it affect this bean.
     */
    public AdBaseBean getAd_basebean() {
        return ad_basebean;
    }

    public void setAd_basebean(AdBaseBean ad_basebean) {
        this.ad_basebean = ad_basebean;
    }

    public String getContent_update_time() {
        return content_update_time;
    }

    public void setContent_update_time(String content_update_time) {
        this.content_update_time = content_update_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ImageData getPic() {
        return pic;
    }

    public void setPic(ImageData pic) {
        this.pic = pic;
    }
}
