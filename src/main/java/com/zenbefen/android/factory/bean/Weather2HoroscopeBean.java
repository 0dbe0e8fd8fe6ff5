/*
 * Carries eleven Strings between Android components as a Parcelable: writeToParcel flattens them
 * in a fixed order, and CREATOR rebuilds a bean by reading them back in that same order through
 * the setters. Each field is null until set, and a null written by writeString comes back as null
 * from readString, so absent values survive the round trip.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Weather2HoroscopeBean implements Parcelable {
    private String name;
    private String zhys;
    private String aqys;
    private String gzzk;
    private String lctz;
    private String jkzs;
    private String stzs;

    private String xyys;
    private String xysz;
    private String spxz;
    private String zhgs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZhys() {
        return zhys;
    }

    public void setZhys(String zhys) {
        this.zhys = zhys;
    }

    public String getAqys() {
        return aqys;
    }

    public void setAqys(String aqys) {
        this.aqys = aqys;
    }

    public String getGzzk() {
        return gzzk;
    }

    public void setGzzk(String gzzk) {
        this.gzzk = gzzk;
    }

    public String getLctz() {
        return lctz;
    }

    public void setLctz(String lctz) {
        this.lctz = lctz;
    }

    public String getJkzs() {
        return jkzs;
    }

    public void setJkzs(String jkzs) {
        this.jkzs = jkzs;
    }

    public String getStzs() {
        return stzs;
    }

    public void setStzs(String stzs) {
        this.stzs = stzs;
    }

    public String getXyys() {
        return xyys;
    }

    public void setXyys(String xyys) {
        this.xyys = xyys;
    }

    public String getXysz() {
        return xysz;
    }

    public void setXysz(String xysz) {
        this.xysz = xysz;
    }

    public String getSpxz() {
        return spxz;
    }

    public void setSpxz(String spxz) {
        this.spxz = spxz;
    }

    public String getZhgs() {
        return zhgs;
    }

    public void setZhgs(String zhgs) {
        this.zhgs = zhgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these eleven writes is the contract with createFromParcel below, so a new
        // field must be written and read at the same position. For example, writing an extra
        // string after name without reading it would give zhys that value, aqys the value of zhys,
        // and so on down the list.
        dest.writeString(name);
        dest.writeString(zhys);
        dest.writeString(aqys);
        dest.writeString(gzzk);
        dest.writeString(lctz);
        dest.writeString(jkzs);
        dest.writeString(stzs);
        dest.writeString(xyys);
        dest.writeString(xysz);
        dest.writeString(spxz);
        dest.writeString(zhgs);
    }

    /**
     * Android looks up this field to rebuild beans from a Parcel; it has to stay public, static,
     * final and named CREATOR for unmarshalling to find it.
     */
    public static final Creator<Weather2HoroscopeBean> CREATOR = new Creator<Weather2HoroscopeBean>() {
        @Override
        public Weather2HoroscopeBean createFromParcel(Parcel source) {
            // A fresh bean from the implicit constructor is filled by the setters in write order,
            // one readString per field.
            Weather2HoroscopeBean weather2HoroscopeBean = new Weather2HoroscopeBean();
            weather2HoroscopeBean.setName(source.readString());
            weather2HoroscopeBean.setZhys(source.readString());
            weather2HoroscopeBean.setAqys(source.readString());
            weather2HoroscopeBean.setGzzk(source.readString());
            weather2HoroscopeBean.setLctz(source.readString());
            weather2HoroscopeBean.setJkzs(source.readString());
            weather2HoroscopeBean.setStzs(source.readString());
            weather2HoroscopeBean.setXyys(source.readString());
            weather2HoroscopeBean.setXysz(source.readString());
            weather2HoroscopeBean.setSpxz(source.readString());
            weather2HoroscopeBean.setZhgs(source.readString());
            return weather2HoroscopeBean;
        }

        @Override
        public Weather2HoroscopeBean[] newArray(int size) {
            return new Weather2HoroscopeBean[size];
        }
    };
}
