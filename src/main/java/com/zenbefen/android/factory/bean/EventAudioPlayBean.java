package com.zenbefen.android.factory.bean;

//event Bean设定 音频播放后的信息传递界面
public class EventAudioPlayBean{
	/**
	 * Not Serializable; instances are passed as in-memory event objects only.
	 */
	private boolean play_state;

	/**
	 * @return the play_state  是否播放
	 */
	public boolean isPlay_state() {
		return play_state;
	}

	/**
	 * @param play_state the play_state to set
	 */
	public void setPlay_state(boolean play_state) {
		this.play_state = play_state;
	}
}
