/*
 * Holds one item of a news list and lets Android pass it between components as a Parcelable. Its
 * own nineteen fields travel together with nine more values that it reaches only through methods
 * inherited from ItemBaseBean. The Parcel constructor and writeToParcel handle the own fields
 * first and the inherited values after them. CREATOR is the entry point Android uses to rebuild an
 * instance, and it simply calls that constructor.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 新闻列表项
 */
public class NewsBean extends ItemBaseBean implements Parcelable {
    private String brief;
    private String publish_user;
    private String source;
    private String sub_title;
    private String column_name;
    private List<String> child_datas;
    /**
     * slide, read and module are plain booleans, false until set, and cross the parcel as one byte
     * each.
     */
    private boolean slide;
    private String keywords;
    private boolean read;
    /**
     * publish_time_stamp is a string separate from the inherited publish_time; each is parcelled
     * on its own.
     */
    private String publish_time_stamp;
    private String comment_num;
    private String video;
    private String duration;
    private String isComment;
    private String bundle_id;
    private String column_id;
    private String content_url;
    private boolean module;
    /**
     * adPos is an int, so an unset value reads back as 0, not null.
     */
    private int adPos;

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPublish_user() {
        return publish_user;
    }

    public void setPublish_user(String publish_user) {
        this.publish_user = publish_user;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public List<String> getChild_datas() {
        return child_datas;
    }

    public void setChild_datas(List<String> child_datas) {
        this.child_datas = child_datas;
    }

    public boolean isSlide() {
        return slide;
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getPublish_time_stamp() {
        return publish_time_stamp;
    }

    public void setPublish_time_stamp(String publish_time_stamp) {
        this.publish_time_stamp = publish_time_stamp;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public boolean isModule() {
        return module;
    }

    public void setModule(boolean module) {
        this.module = module;
    }

    public int getAdPos() {
        return adPos;
    }

    public void setAdPos(int adPos) {
        this.adPos = adPos;
    }

    /**
     * The no-argument constructor leaves every field at its default (null, false or 0) for filling
     * through setters.
     */
    public NewsBean() {
    }

    /**
     * Reads back exactly what writeToParcel wrote. Any field that is added, removed or moved must
     * change both methods together, or every later value is read into the wrong field.
     */
    protected NewsBean(Parcel in) {
        this.brief = in.readString();
        this.publish_user = in.readString();
        this.source = in.readString();
        this.sub_title = in.readString();
        this.column_name = in.readString();
        this.child_datas = in.createStringArrayList();
        // Any non-zero byte counts as true, matching the 1 or 0 written for each flag.
        this.slide = in.readByte() != 0;
        this.keywords = in.readString();
        this.read = in.readByte() != 0;
        this.publish_time_stamp = in.readString();
        this.comment_num = in.readString();
        this.video = in.readString();
        this.duration = in.readString();
        this.isComment = in.readString();
        this.bundle_id = in.readString();
        this.column_id = in.readString();
        this.content_url = in.readString();
        this.module = in.readByte() != 0;
        this.adPos = in.readInt();
        // The inherited values come last and go through setters, since their fields are not
        // declared in this class.
        setCssid(in.readString());
        setModule_id(in.readString());
        setPublish_time(in.readString());
        setTitle(in.readString());
        setImgUrl(in.readString());
        setId(in.readString());
        setOutlink(in.readString());
        setContent_fromid(in.readString());
        setContent_id(in.readString());
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    // 写入顺序与 Parcel 构造里的读取顺序一致
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brief);
        dest.writeString(this.publish_user);
        dest.writeString(this.source);
        dest.writeString(this.sub_title);
        dest.writeString(this.column_name);
        // writeStringList writes a length before the strings, so a null list and an empty list
        // stay distinct after the round trip through createStringArrayList.
        dest.writeStringList(this.child_datas);
        dest.writeByte(this.slide ? (byte) 1 : (byte) 0);
        dest.writeString(this.keywords);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeString(this.publish_time_stamp);
        dest.writeString(this.comment_num);
        dest.writeString(this.video);
        dest.writeString(this.duration);
        dest.writeString(this.isComment);
        dest.writeString(this.bundle_id);
        dest.writeString(this.column_id);
        dest.writeString(this.content_url);
        dest.writeByte(this.module ? (byte) 1 : (byte) 0);
        dest.writeInt(this.adPos);
        // Inherited values are read through getters here because their fields live in
        // ItemBaseBean, not in this class.
        dest.writeString(getCssid());
        dest.writeString(getModule_id());
        dest.writeString(getPublish_time());
        dest.writeString(getTitle());
        dest.writeString(getImgUrl());
        dest.writeString(getId());
        dest.writeString(getOutlink());
        dest.writeString(getContent_fromid());
        dest.writeString(getContent_id());
    }

    /**
     * CREATOR must be public, static and named exactly this, since Android looks it up by that
     * name when unparcelling a NewsBean.
     */
    public static final Parcelable.Creator<NewsBean> CREATOR = new Parcelable.Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel source) {
            return new NewsBean(source);
        }

        @Override
        public NewsBean[] newArray(int size) {
            // newArray returns an array of nulls of the requested size for Android to fill.
            return new NewsBean[size];
        }
    };
}
