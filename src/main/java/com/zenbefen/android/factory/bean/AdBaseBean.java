/*
 * Serializable holder for three ad slots and a live flag. AdBean extends this class, so every ad
 * carries these same fields and can hold further ads.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 视频/直播的广告：片头、暂停广告，以及是否直播
 */
public class AdBaseBean implements Serializable {
    private AdBean start_bean;
    private AdBean pause_bean;
    /**
     * This is a primitive, so it reads false when never set, and the bean cannot tell a missing
     * value from "not live".
     */
    private boolean live;
    private AdBean live_start_bean;

    public AdBean getStart_bean() {
        return start_bean;
    }

    public void setStart_bean(AdBean start_bean) {
        this.start_bean = start_bean;
    }

    public AdBean getPause_bean() {
        return pause_bean;
    }

    public void setPause_bean(AdBean pause_bean) {
        this.pause_bean = pause_bean;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public AdBean getLive_start_bean() {
        return live_start_bean;
    }

    public void setLive_start_bean(AdBean live_start_bean) {
        this.live_start_bean = live_start_bean;
    }
}
