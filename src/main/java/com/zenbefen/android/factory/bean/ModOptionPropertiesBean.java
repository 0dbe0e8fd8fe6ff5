/*
 * Describes one voting option and lets it travel between Android components as a Parcelable; it
 * also implements Serializable. Fields are set through setters, or rebuilt from a Parcel through
 * CREATOR, which calls the protected Parcel constructor. Adding, removing or reordering a field in
 * writeToParcel needs the same change in that constructor. Otherwise every later value is read
 * into the wrong field.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 投票的一个选项
 */
public class ModOptionPropertiesBean implements Serializable, Parcelable {
    private String id;
    private String title;
    private String num;
    private String vote_rate;
    private ArrayList<ModEventVotingVideoBean> videoList;
    private ImageData index_pic;
    private ArrayList<ImageData> pics;
    private String brief;
    private String total_num;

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

    public ArrayList<ModEventVotingVideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<ModEventVotingVideoBean> videoList) {
        this.videoList = videoList;
    }

    public ImageData getIndex_pic() {
        return index_pic;
    }

    public void setIndex_pic(ImageData index_pic) {
        this.index_pic = index_pic;
    }

    public ArrayList<ImageData> getPics() {
        return pics;
    }

    public void setPics(ArrayList<ImageData> pics) {
        this.pics = pics;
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

    /**
     * This constructor is needed because the Parcel constructor exists; without it, the class
     * would have no no-argument constructor for code that creates it with new.
     */
    public ModOptionPropertiesBean() {
    }

    protected ModOptionPropertiesBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.num = in.readString();
        this.vote_rate = in.readString();
        // A negative count leaves videoList null, matching the -1 written for a null list. A count
        // of 0 gives an empty list, and 2 reads two videos of five values each.
        int videoCount = in.readInt();
        if (videoCount >= 0) {
            this.videoList = new ArrayList<ModEventVotingVideoBean>();
            for (int i = 0; i < videoCount; i++) {
                // Each video is rebuilt from the same five values writeToParcel writes, in the
                // same order: time, is_audio, videoImg, source, mtype.
                ModEventVotingVideoBean video = new ModEventVotingVideoBean();
                video.setTime(in.readString());
                video.setIs_audio(in.readString());
                video.setVideoImg((ImageData) in.readSerializable());
                video.setSource(in.readString());
                video.setMtype(in.readString());
                this.videoList.add(video);
            }
        }
        this.index_pic = (ImageData) in.readSerializable();
        // The list is read back whole through Java serialization, so each ImageData element must
        // be serializable; the cast is unchecked.
        this.pics = (ArrayList<ImageData>) in.readSerializable();
        this.brief = in.readString();
        this.total_num = in.readString();
    }

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // 写入顺序与 Parcel 构造里的读取顺序一致
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.num);
        dest.writeString(this.vote_rate);
        // Writing -1 for a null list, rather than 0, lets the reader tell null from empty; in that
        // case the loop below runs zero times.
        int videoCount = this.videoList == null ? -1 : this.videoList.size();
        dest.writeInt(videoCount);
        for (int i = 0; i < videoCount; i++) {
            ModEventVotingVideoBean video = this.videoList.get(i);
            dest.writeString(video.getTime());
            dest.writeString(video.getIs_audio());
            dest.writeSerializable(video.getVideoImg());
            dest.writeString(video.getSource());
            dest.writeString(video.getMtype());
        }
        dest.writeSerializable(this.index_pic);
        dest.writeSerializable(this.pics);
        dest.writeString(this.brief);
        dest.writeString(this.total_num);
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<ModOptionPropertiesBean> CREATOR = new Parcelable.Creator<ModOptionPropertiesBean>() {
        @Override
        public ModOptionPropertiesBean createFromParcel(Parcel source) {
            return new ModOptionPropertiesBean(source);
        }

        @Override
        public ModOptionPropertiesBean[] newArray(int size) {
            return new ModOptionPropertiesBean[size];
        }
    };
}
