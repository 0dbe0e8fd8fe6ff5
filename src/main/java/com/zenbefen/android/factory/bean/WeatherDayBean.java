package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 一天/一时段的天气
 */
public class WeatherDayBean implements Serializable {
    private String pop;
    private String hum;
    private String tmpMax;
    private String tmpMin;
    private String txt_d;
    private ImageData icon_d;

    public String getPop() {
        return pop;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }

    public String getHum() {
        return hum;
    }

    public void setHum(String hum) {
        this.hum = hum;
    }

    public String getTmpMax() {
        return tmpMax;
    }

    public void setTmpMax(String tmpMax) {
        this.tmpMax = tmpMax;
    }

    public String getTmpMin() {
        return tmpMin;
    }

    public void setTmpMin(String tmpMin) {
        this.tmpMin = tmpMin;
    }

    public String getTxt_d() {
        return txt_d;
    }

    public void setTxt_d(String txt_d) {
        this.txt_d = txt_d;
    }

    public ImageData getIcon_d() {
        return icon_d;
    }

    public void setIcon_d(ImageData icon_d) {
        this.icon_d = icon_d;
    }
}
