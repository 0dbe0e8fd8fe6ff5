/*
 * Plays one audio stream at a time with a MediaPlayer, driven by commands in start intents and
 * reporting only through broadcasts. play releases any previous player and prepares the new one
 * asynchronously. onPrepared starts playback and the once-per-second progress task, which stops
 * rescheduling itself once playback is not running. stop, completion, errors and a pause before
 * preparation all go through release, which cancels that task and resets the prepared and playing
 * flags.
 */
package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 后台播放音频（直播电台、点播音频、语音）。
 * 由 startService 传入 "state"："play" 从头播放 "url"，"playing" 继续播放（换了 url 时从头播放 url），
 * "pause" 暂停，"stop" 停止。
 * 状态用广播告诉页面（action 以包名开头）：".media.state"（"state" 为 playing、pause、stop），
 * ".progress"（"position"、"total" 毫秒，每秒一次），".complete"（播放完），".telephone"（来电暂停）；
 * 页面拖动进度条时发 ".seekBar"（"seekBarPosition" 为 0-100）。
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    // 播放的是直播（"live"）还是点播（"vod"），由页面设置
    public static String MODE = "";
    // 是否正在播放（暂停时为 false）
    public static boolean playing = false;
    // 是否有音频（播放中或暂停），停止或播完后为 false
    public static boolean isPlay = false;

    /**
     * Null when nothing is loaded; replaced on each play.
     */
    private MediaPlayer mPlayer;
    /**
     * Keeps the last non-empty URL even after release, so a later "playing" command without a URL
     * can restart it.
     */
    private String mUrl;
    /**
     * True only between onPrepared and release. Resume, pause, seek and progress check it because
     * MediaPlayer rejects those calls before preparation.
     */
    private boolean mPrepared;
    /**
     * A Service is constructed on the main thread, so the progress task runs there.
     */
    private final Handler mHandler = new Handler();
    private SeekBarReceiver mSeekBarReceiver;
    private TelephonyManager mTelephonyManager;

    // 播放中每秒报告一次进度
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // Not rescheduled once playback is paused, unprepared or released; resume and
            // onPrepared post the task again.
            if (mPlayer != null && mPrepared && playing) {
                Intent intent = new Intent(getPackageName() + ".progress");
                // Cast to long so receivers read both extras with getLongExtra.
                intent.putExtra("position", (long) mPlayer.getCurrentPosition());
                intent.putExtra("total", (long) mPlayer.getDuration());
                sendBroadcast(intent);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    // 来电时暂停
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Any non-idle call state, ringing or off-hook, pauses playback, and nothing resumes
            // it when the call ends.
            if (state != TelephonyManager.CALL_STATE_IDLE && playing) {
                pause();
                sendBroadcast(new Intent(getPackageName() + ".telephone"));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mSeekBarReceiver = new SeekBarReceiver();
        registerReceiver(mSeekBarReceiver, new IntentFilter(getPackageName() + ".seekBar"));
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String state = intent.getStringExtra("state");
            String url = intent.getStringExtra("url");
            if ("play".equals(state)) {
                play(url);
            } else if ("playing".equals(state)) {
                // A different non-empty url restarts from the beginning. With an empty or
                // unchanged url and no player, mUrl is replayed. Otherwise the player resumes,
                // which does nothing unless it is prepared and paused.
                if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, mUrl)) {
                    play(url);
                } else if (mPlayer == null) {
                    // mUrl may itself be empty, in which case play just broadcasts stop.
                    play(mUrl);
                } else {
                    resume();
                }
            } else if ("pause".equals(state)) {
                pause();
            } else if ("stop".equals(state)) {
                stop();
            }
        }
        // Not sticky, so a killed process does not get the service recreated with a null intent.
        return START_NOT_STICKY;
    }

    // 从头播放 url
    private void play(String url) {
        // Releasing first ensures at most one MediaPlayer exists.
        release();
        if (TextUtils.isEmpty(url)) {
            sendState("stop");
            return;
        }
        mUrl = url;
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            // Set before preparation completes, so isPlay is already true while buffering.
            isPlay = true;
        } catch (Exception e) {
            e.printStackTrace();
            // A bad data source ends in stop, which tells the page playback stopped.
            stop();
        }
    }

    private void resume() {
        if (mPlayer != null && mPrepared && !playing) {
            mPlayer.start();
            playing = true;
            sendState("playing");
            mHandler.post(mProgressTask);
        }
    }

    private void pause() {
        // With no player, or a prepared player already paused, the MediaPlayer is left alone.
        if (mPlayer != null && mPrepared && playing) {
            mPlayer.pause();
        } else if (mPlayer != null && !mPrepared) {
            // 还没开始播放：不再播放，继续时重新开始
            release();
        }
        // Reached on every path, so each pause command broadcasts pause.
        playing = false;
        sendState("pause");
    }

    private void stop() {
        release();
        isPlay = false;
        sendState("stop");
    }

    private void release() {
        // Cancelling first keeps a queued progress tick from running against a released player.
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // isPlay is left alone here: stop, completion and onDestroy clear it themselves, while a
        // pause before preparation leaves it true.
        mPrepared = false;
        playing = false;
    }

    private void sendState(String state) {
        Intent intent = new Intent(getPackageName() + ".media.state");
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // Playback starts here because the player is only ready once this callback fires after
        // prepareAsync.
        mp.start();
        playing = true;
        sendState("playing");
        mHandler.post(mProgressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
        isPlay = false;
        // Completion sends .complete instead of a stop broadcast on .media.state.
        sendBroadcast(new Intent(getPackageName() + ".complete"));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onDestroy() {
        release();
        isPlay = false;
        // Pairs with the registration in onCreate; the phone listener is detached with LISTEN_NONE
        // below.
        unregisterReceiver(mSeekBarReceiver);
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is controlled only through start intents.
        return null;
    }

    // 页面拖动进度条：跳到百分比位置
    private class SeekBarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPlayer != null && mPrepared) {
                int percent = intent.getIntExtra("seekBarPosition", 0);
                // Widened to long before multiplying. A 30,000,000 ms duration at 80 gives
                // 24,000,000 ms, whereas 30,000,000 × 80 would exceed the int range. A missing
                // extra seeks to 0.
                mPlayer.seekTo((int) ((long) mPlayer.getDuration() * percent / 100));
            }
        }
    }
}
