/*
 * Tracks one on/off play flag that starts false and changes only through setPlay_state.
 */
package com.zenbefen.android.factory.bean;

/**
 * 存储音频播放状态---moduleEvent
 */

public class ModEventVotingAudioPlayBean {

    private boolean play_state = false;     //音频播放状态

    public boolean isPlay_state() {
        return play_state;
    }

    public void setPlay_state(boolean play_state) {
        this.play_state = play_state;
    }
}
