/*
 * Wraps one play_state boolean, which reads false until it is set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 社区音频播放状态
 */
public class CommunityAudioPlayBean {
    private boolean play_state;

    public boolean isPlay_state() {
        return play_state;
    }

    public void setPlay_state(boolean play_state) {
        this.play_state = play_state;
    }
}
