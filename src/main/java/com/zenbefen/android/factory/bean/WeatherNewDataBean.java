/*
 * Holds one weather snapshot for a city in a serializable bean: identity and share fields, a
 * background image, update times, a group of current readings, hourly and daily lists, one
 * air-quality index entry, a list of life index entries, and article and audio fields. Each field
 * is private and has a getter and setter pair that stores or returns the reference exactly as
 * given, with no validation or conversion. Current readings such as now_tmp are kept as String, so
 * callers parse any numbers themselves.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this bean also writes the ImageData, WeatherDayBean, WeatherNewIndexBean
 * and WeatherAudioBean values it holds. It fails with NotSerializableException if a non-null one
 * is not Serializable. No serialVersionUID is declared, so the JVM computes one from the class
 * shape.
 */
public class WeatherNewDataBean implements Serializable {

    private String id;
    private String city_name;
    private String share_url;
    private ImageData background;
    /**
     * update_timestamp and update_time are independent strings; setting one never changes the
     * other.
     */
    private String update_timestamp;
    private String update_time;

    /**
     * The name nowICon keeps its capital C, so its accessors are getNowICon and setNowICon.
     */
    private ImageData nowICon;
    private String nowTxt;
    private String now_hum;
    private String now_pcpn;
    private String now_pres;
    private String now_tmp;
    private String now_vis;
    private String now_deg;
    private String now_dir;
    private String now_sc;
    private String now_spd;
    private String now_fl;

    /**
     * hourlyBean and dailyBean share the element type WeatherDayBean, so only the field a caller
     * reads tells hourly entries from daily ones.
     */
    private List<WeatherDayBean> hourlyBean;
    private List<WeatherDayBean> dailyBean;
    /**
     * aqiIndexBean is a single WeatherNewIndexBean, while lifeIndexBean holds a list of the same
     * type.
     */
    private WeatherNewIndexBean aqiIndexBean;
    private List<WeatherNewIndexBean> lifeIndexBean;

    /**
     * title, brief, source, indexPic, adId and audio_list form a group apart from the weather
     * readings and are set on their own.
     */
    private String title;
    private String brief;
    private String source;
    private ImageData indexPic;
    private String adId;
    private List<WeatherAudioBean> audio_list;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public ImageData getBackground() {
        return background;
    }

    public void setBackground(ImageData background) {
        this.background = background;
    }

    public String getUpdate_timestamp() {
        return update_timestamp;
    }

    public void setUpdate_timestamp(String update_timestamp) {
        this.update_timestamp = update_timestamp;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public ImageData getNowICon() {
        return nowICon;
    }

    public void setNowICon(ImageData nowICon) {
        this.nowICon = nowICon;
    }

    public String getNowTxt() {
        return nowTxt;
    }

    public void setNowTxt(String nowTxt) {
        this.nowTxt = nowTxt;
    }

    public String getNow_fl() {
        return now_fl;
    }

    public void setNow_fl(String now_fl) {
        this.now_fl = now_fl;
    }

    public String getNow_hum() {
        return now_hum;
    }

    public void setNow_hum(String now_hum) {
        this.now_hum = now_hum;
    }

    public String getNow_pcpn() {
        return now_pcpn;
    }

    public void setNow_pcpn(String now_pcpn) {
        this.now_pcpn = now_pcpn;
    }

    public String getNow_pres() {
        return now_pres;
    }

    public void setNow_pres(String now_pres) {
        this.now_pres = now_pres;
    }

    public String getNow_tmp() {
        return now_tmp;
    }

    public void setNow_tmp(String now_tmp) {
        this.now_tmp = now_tmp;
    }

    public String getNow_vis() {
        return now_vis;
    }

    public void setNow_vis(String now_vis) {
        this.now_vis = now_vis;
    }

    public String getNow_deg() {
        return now_deg;
    }

    public void setNow_deg(String now_deg) {
        this.now_deg = now_deg;
    }

    public String getNow_dir() {
        return now_dir;
    }

    public void setNow_dir(String now_dir) {
        this.now_dir = now_dir;
    }

    public String getNow_sc() {
        return now_sc;
    }

    public void setNow_sc(String now_sc) {
        this.now_sc = now_sc;
    }

    public String getNow_spd() {
        return now_spd;
    }

    public void setNow_spd(String now_spd) {
        this.now_spd = now_spd;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this bean's
     * list.
     */
    public List<WeatherDayBean> getHourlyBean() {
        return hourlyBean;
    }

    /**
     * Stores the given reference without copying it; null is accepted and later returned as is by
     * getHourlyBean.
     */
    public void setHourlyBean(List<WeatherDayBean> hourlyBean) {
        this.hourlyBean = hourlyBean;
    }

    public List<WeatherDayBean> getDailyBean() {
        return dailyBean;
    }

    public void setDailyBean(List<WeatherDayBean> dailyBean) {
        this.dailyBean = dailyBean;
    }

    public WeatherNewIndexBean getAqiIndexBean() {
        return aqiIndexBean;
    }

    public void setAqiIndexBean(WeatherNewIndexBean aqiIndexBean) {
        this.aqiIndexBean = aqiIndexBean;
    }

    public List<WeatherNewIndexBean> getLifeIndexBean() {
        return lifeIndexBean;
    }

    public void setLifeIndexBean(List<WeatherNewIndexBean> lifeIndexBean) {
        this.lifeIndexBean = lifeIndexBean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ImageData getIndexPic() {
        return indexPic;
    }

    public void setIndexPic(ImageData indexPic) {
        this.indexPic = indexPic;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public List<WeatherAudioBean> getAudio_list() {
        return audio_list;
    }

    public void setAudio_list(List<WeatherAudioBean> audio_list) {
        this.audio_list = audio_list;
    }
}
