/*
 * Audio-playback backdrop: a circular image, animated from creation, held inside this FrameLayout.
 * setAudioLogo loads the picture into it, and pause and resume are passed straight to the circle
 * image.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * 音频播放背景
 */
public class VideoViewAudioLayout extends FrameLayout {
    private CircleImageView circleImageView;

    public VideoViewAudioLayout(Context context) {
        // Every constructor funnels into the three-argument one, so init runs exactly once.
        this(context, null);
    }

    public VideoViewAudioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoViewAudioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflated without a parent, so the root's layout_ attributes are not applied; addView
        // then gives it this FrameLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.videoview_audio_layout, null);
        circleImageView = (CircleImageView) view.findViewById(R.id.audio_circle_bg);
        circleImageView.setAnimation(true);
        addView(view);
    }

    public void setAudioLogo(String url){
        // Loads url into the circle at 80 by 80 dp.
        ImageLoaderUtil.loadingCircleImage(getContext(), url, circleImageView,
                Util.toDip(80),Util.toDip(80), Util.toDip(40),R.drawable.video_player_audio_circle);
    }

    public void pause(){
        circleImageView.pause();
    }

    public void resume(){
        circleImageView.resume();
    }
}
