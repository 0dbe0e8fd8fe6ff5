/*
 * Builds an audio bar in code: a row with a play/pause icon, a one-line name and a duration, plus
 * a 0 to 100 seek bar that stays hidden until showSeekbar is called. A tap sends the wanted state
 * and the current url to AudioService through startService, and the icon follows the locally
 * stored state at once. Later broadcasts from AudioService correct the state and move the bar, but
 * they are received only between registerReceiver and unregisterReceiver. Every setter and state
 * change is also written to AudioSharedPreference, so a returning page can restore the bar through
 * setUrl, setName, setTime, setState and initProgress. Releasing the seek bar broadcasts the new
 * percentage under the package name plus ".seekBar".
 */
package com.zenbefen.android.factory.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.AudioSharedPreference;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;

/**
 * 新闻详情页网页里的音频播放条：播放/暂停按钮、名字、时长和进度条，由 AudioService 播放。
 * 地址、名字、时长、状态和进度记在 AudioSharedPreference，回到页面时恢复
 */
public class NewAudioViewLayout extends LinearLayout {
    /**
     * Keys for the values this bar writes to AudioSharedPreference.
     */
    public static final String AUDIO_URL = "audio_url";
    public static final String AUDIO_NAME = "audio_name";
    public static final String AUDIO_TIME = "audio_time";
    public static final String AUDIO_STATE = "audio_state";
    public static final String AUDIO_PROGRESS = "audio_progress";

    private Context mContext;
    private AudioSharedPreference mAudioPreference;
    private ImageView mPlayBtn;
    private TextView mNameView;
    private TextView mTimeView;
    private SeekBar mSeekBar;
    /**
     * Sent with every service command; it stays null until setUrl is called.
     */
    private String mUrl;
    // "play"/"playing" 播放中，"pause" 暂停，空为未播放
    private String mState = "";
    private BroadcastReceiver mReceiver;

    public NewAudioViewLayout(Context context, SharedPreferenceService sharedPreferenceService, String detailId) {
        super(context);
        mContext = context;
        mAudioPreference = AudioSharedPreference.getInstance(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#f2f2f2"));
        setPadding(Util.toDip(8), Util.toDip(4), Util.toDip(8), Util.toDip(4));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        mPlayBtn = new ImageView(context);
        mPlayBtn.setImageResource(android.R.drawable.ic_media_play);
        row.addView(mPlayBtn, new LayoutParams(Util.toDip(32), Util.toDip(32)));
        mNameView = new TextView(context);
        mNameView.setSingleLine(true);
        mNameView.setTextColor(Color.parseColor("#333333"));
        mNameView.setPadding(Util.toDip(8), 0, Util.toDip(8), 0);
        // Zero width with weight 1 lets the name take whatever space the button and the time
        // leave.
        row.addView(mNameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTimeView = new TextView(context);
        mTimeView.setTextColor(Color.parseColor("#999999"));
        row.addView(mTimeView);
        addView(row);

        mSeekBar = new SeekBar(context);
        // The bar works in percent: the receiver turns position/total into 0 to 100, and the seek
        // broadcast sends that same percent back.
        mSeekBar.setMax(100);
        mSeekBar.setVisibility(View.GONE);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice uses the local state, which startService sets before the service
                // confirms anything.
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the released position is sent, not each intermediate change, so one drag
                // produces one seek request.
                Intent intent = new Intent(mContext.getPackageName() + ".seekBar");
                intent.putExtra("seekBarPosition", seekBar.getProgress());
                mContext.sendBroadcast(intent);
            }
        });
    }

    private boolean isPlaying() {
        // Both "play" and "playing" count as playing; "pause", "" and any other value do not.
        return "play".equals(mState) || "playing".equals(mState);
    }

    public void setUrl(String url) {
        mUrl = url;
        mAudioPreference.putString(AUDIO_URL, url);
    }

    public void setName(String name) {
        mNameView.setText(name);
        mAudioPreference.putString(AUDIO_NAME, name);
    }

    public void setTime(String time) {
        mTimeView.setText(time);
        mAudioPreference.putString(AUDIO_TIME, time);
    }

    /**
     * 恢复的状态：播放中的继续播放，暂停的只显示暂停
     */
    public void setState(String state) {
        // A restored playing state is resent as "playing" rather than "play", so by play()'s rule
        // the service resumes instead of starting over.
        if ("playing".equals(state) || "play".equals(state)) {
            startService("playing");
        } else {
            // Any other value, null and "pause" included, only updates the icon and the stored
            // state and never contacts the service.
            updateState(state);
        }
    }

    // 从头播放；已暂停的同一音频继续播放
    public void play() {
        // For example, after a pause mState is "pause", so "playing" is sent; from "" (never
        // played, stopped or finished) "play" is sent.
        startService("pause".equals(mState) ? "playing" : "play");
    }

    private void pause() {
        startService("pause");
    }

    private void startService(String state) {
        Intent intent = new Intent(mContext, AudioService.class);
        intent.putExtra("state", state);
        intent.putExtra("url", mUrl);
        mContext.startService(intent);
        // The state is set right after the request, with no confirmation; a later ".media.state"
        // broadcast overwrites it.
        updateState(state);
    }

    private void updateState(String state) {
        // Null is turned into "", so isPlaying and the isEmpty check in unregisterReceiver never
        // see null.
        mState = state == null ? "" : state;
        mAudioPreference.putString(AUDIO_STATE, mState);
        mPlayBtn.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void showSeekbar() {
        mSeekBar.setVisibility(View.VISIBLE);
    }

    // 进度条回到上次记下的进度
    public void initProgress() {
        mSeekBar.setProgress(mAudioPreference.getInt(AUDIO_PROGRESS, 0));
    }

    /**
     * 接收 AudioService 的进度、状态、播完和来电暂停
     */
    public void registerReceiver() {
        // A second call without unregistering is ignored, so at most one receiver is registered.
        if (mReceiver != null) {
            return;
        }
        // Action names use the package name as prefix, the same prefix used for the seek
        // broadcast.
        final String pkg = mContext.getPackageName();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ((pkg + ".progress").equals(action)) {
                    long total = intent.getLongExtra("total", 0);
                    // A total of 0 or less is skipped, which avoids dividing by zero.
                    if (total > 0) {
                        // Multiplying before dividing keeps precision; for example, position 45000
                        // of total 180000 gives 4500000 / 180000 = 25.
                        int progress = (int) (intent.getLongExtra("position", 0) * 100 / total);
                        mSeekBar.setProgress(progress);
                        mAudioPreference.putInt(AUDIO_PROGRESS, progress);
                    }
                } else if ((pkg + ".media.state").equals(action)) {
                    String state = intent.getStringExtra("state");
                    // A "stop" report is stored as "", the same state as never having played.
                    updateState("stop".equals(state) ? "" : state);
                } else if ((pkg + ".complete").equals(action)) {
                    // Completion resets the bar and the saved progress to 0 and clears the state,
                    // so the next tap sends "play".
                    mSeekBar.setProgress(0);
                    mAudioPreference.putInt(AUDIO_PROGRESS, 0);
                    updateState("");
                } else if ((pkg + ".telephone").equals(action)) {
                    // Only the local state changes here; no command goes to the service.
                    updateState("pause");
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(pkg + ".progress");
        filter.addAction(pkg + ".media.state");
        filter.addAction(pkg + ".complete");
        filter.addAction(pkg + ".telephone");
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * @param needPlayBack false 时同时停止播放；true 时离开页面音频继续播放
     */
    public void unregisterReceiver(boolean needPlayBack) {
        // Nothing happens to the receiver when none is registered, so this can run more than once.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // The service is stopped only when playback should not continue and something was played
        // or paused; an empty state means there is nothing to stop.
        if (!needPlayBack && !TextUtils.isEmpty(mState)) {
            mContext.stopService(new Intent(mContext, AudioService.class));
            updateState("");
        }
    }
}
