/*
 * Holds one weather-page advertisement as two strings, a material value and a link, both null
 * until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 天气页广告
 */
public class WeatherAdBean {
    private String material;
    private String link;

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
