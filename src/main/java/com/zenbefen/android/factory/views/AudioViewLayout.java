/*
 * Adds no behaviour: both constructors pass straight through to CommunityAudioViewLayout, so the
 * parent's player works under this name in layouts.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 爆料详情里的音频播放条：同社区帖子的音频条（CommunityAudioViewLayout），由 AudioService 播放
 */
public class AudioViewLayout extends CommunityAudioViewLayout {

    public AudioViewLayout(Context context) {
        super(context);
    }

    public AudioViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
