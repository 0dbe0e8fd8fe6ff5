/*
 * Holds one option item, made of an id, a title and three string lists, and implements Parcelable
 * so it can be written into an Android Parcel. writeToParcel writes the five fields in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two must always change together.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EventOptionBean implements Parcelable  {
    private String id;                                  // 选项的ID
    private String title;                               // 选项的标题
    private List<String> single_options;                // 类型为单选的时候性多个Option
    private List<String> muilt_options;                 // 类型为多选的时候性的多个Option
    private List<String> options_result;                // 调查显示，调查的结束的结果数组类型List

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

    public List<String> getSingle_options() {
        return single_options;
    }

    public void setSingle_options(List<String> single_options) {
        this.single_options = single_options;
    }

    public List<String> getMuilt_options() {
        return muilt_options;
    }

    public void setMuilt_options(List<String> muilt_options) {
        this.muilt_options = muilt_options;
    }

    public List<String> getOptions_result() {
        return options_result;

    }
    public void setOptions_result(List<String> options_result) {
        this.options_result = options_result;
    }

    @Override
    public int describeContents() {
        // Zero, because nothing here holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        // writeStringList writes a null list as a -1 length, and createStringArrayList reads that
        // back as null, so a null list comes back as null.
        dest.writeStringList(this.single_options);
        dest.writeStringList(this.muilt_options);
        dest.writeStringList(this.options_result);
    }

    public EventOptionBean() {
    }

    protected EventOptionBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        // Lists always come back as ArrayList, whatever List type was written, and the read order
        // must mirror writeToParcel exactly.
        this.single_options = in.createStringArrayList();
        this.muilt_options = in.createStringArrayList();
        this.options_result = in.createStringArrayList();
    }

    /**
     * Parcel unmarshalling looks up this public static field by the name CREATOR, so renaming it
     * breaks reading.
     */
    public static final Parcelable.Creator<EventOptionBean> CREATOR = new Parcelable.Creator<EventOptionBean>() {
        @Override
        public EventOptionBean createFromParcel(Parcel source) {
            return new EventOptionBean(source);
        }

        @Override
        public EventOptionBean[] newArray(int size) {
            return new EventOptionBean[size];
        }
    };
}
