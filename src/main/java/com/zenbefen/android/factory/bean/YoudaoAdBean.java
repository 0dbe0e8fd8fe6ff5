package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 有道广告
 */
public class YoudaoAdBean {
    private ArrayList<YouDaoeChildAdBean> card;  // 卡片列表里的广告位

    public ArrayList<YouDaoeChildAdBean> getCard() {
        return card;
    }

    public void setCard(ArrayList<YouDaoeChildAdBean> card) {
        this.card = card;
    }

    // 卡片列表里的一条有道广告
    public static class YouDaoeChildAdBean {
        private String ad_id;
        private String cssid;

        public String getAd_id() {
            return ad_id;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public String getCssid() {
            return cssid;
        }

        public void setCssid(String cssid) {
            this.cssid = cssid;
        }
    }
}
