/*
 * Holds three plain fields describing what the player is showing: a content id, a channel id and a
 * live flag.
 */
package com.zenbefen.android.factory.player;

/**
 * 播放器当前播放内容的信息，用来取弹幕：id 为内容（节目）id，channel_id 为直播频道 id，
 * live 为是否正在直播（直播弹幕走长连接，点播弹幕按播放时间分段取）。
 */
public class PlayBean {

    private String id;
    private String channel_id;
    /**
     * Defaults to false, so a bean whose flag is never set counts as not live.
     */
    private boolean live;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
