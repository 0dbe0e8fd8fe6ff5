/*
 * A tappable audio bar that turns taps into play or pause commands for AudioService and keeps a
 * speaker animation in step with playback. A tap picks a message code from the string state field
 * and sends it to the handler. The handler switches the animation, sends the service an Intent
 * carrying a "state" extra (and "url" when starting or resuming), and records the new state. Three
 * receivers, registered together by registerReceiver and removed together by unregisterReceiver,
 * rewrite state and the animation when the service reports a call, a state change or the end of
 * playback, so the next tap resumes or restarts as needed. setTimeText turns a seconds value into
 * the duration label.
 */
package com.zenbefen.android.factory.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * 社区帖子里的音频条：点击通过 AudioService 播放/暂停音频，播放时喇叭图标做动画，显示音频时长。
 * 播放状态来自 AudioService 的广播（包名 + ".media.state"、".complete"、".telephone"），
 * 页面在可见时 registerReceiver，离开时 unregisterReceiver。
 */
public class CommunityAudioViewLayout extends FrameLayout {

    /**
     * Filled by Injection.init in initView; they must not be used before the constructor has run.
     */
    @InjectByName
    RelativeLayout community_audio_layout;
    @InjectByName
    ImageView community_audio_btn;
    @InjectByName
    TextView community_audio_time;

    /**
     * These codes travel only as Message.what; the state field holds the matching strings instead.
     */
    private static final int STATE_PLAY = 0;    // 第一次播放
    private static final int STATE_PLAYING = 1; // 暂停后继续播放
    private static final int STATE_PAUSE = 2;   // 暂停

    private Context context;
    private String audioUrl;
    /**
     * "play"、"playing"、"pause"、"stop"，为空表示还没播放过或已播放完
     */
    private String state;
    /**
     * Frames of the playing animation, which startAnim loops in this order at 500 ms each.
     */
    private int[] res = new int[]{R.drawable.audio_player_one_icon, R.drawable.audio_player_two_icon, R.drawable.audio_player_three_icon};
    private AnimationDrawable animation;
    private MediaStateBroadcastReceiver stateReceiver;
    private TelephoneBroadcastReceiver telReceiver;
    private CompleteBroadCastReceiver completeReceiver;
    /**
     * Optional hook called on every tap that has a URL, before the play or pause message is sent;
     * it receives this bar's handler, so it can post codes such as STATE_PAUSE to this bar.
     */
    private IPlayCallBack playListener;

    public CommunityAudioViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public CommunityAudioViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommunityAudioViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context cx) {
        this.context = cx;
        // Inflated with no parent and then added to this FrameLayout; injection has to come before
        // the click listener is set, because the listener is attached to the injected
        // community_audio_layout.
        View view = LayoutInflater.from(context).inflate(R.layout.community_audio_layout, null);
        Injection.init(this, view);
        addView(view);
        community_audio_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a URL the tap only shows a toast: no callback, no command and no state
                // change.
                if (TextUtils.isEmpty(audioUrl)) {
                    CustomToast.showToast(context, context.getString(R.string.views2_audio_no_url), 100);
                    return;
                }
                if (playListener != null) {
                    playListener.playListener(handler);
                }
                // Choosing the command: an empty state (never played, or reset by
                // CompleteBroadCastReceiver) starts fresh with STATE_PLAY. "play" or "playing"
                // pauses. Any other value, such as "pause" or "stop", resumes with STATE_PLAYING.
                if (TextUtils.isEmpty(state)) {
                    handler.sendEmptyMessage(STATE_PLAY);
                } else if ("play".equals(state) || "playing".equals(state)) {
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else {
                    handler.sendEmptyMessage(STATE_PLAYING);
                }
            }
        });
    }

    /**
     * 宽或高为 0 时保持原值
     */
    public void resetViewSize(int width, int height) {
        // The cast requires the parent of community_audio_layout to give it
        // RelativeLayout.LayoutParams; null params skip the resize. For example,
        // resetViewSize(300, 0) sets the width to 300 and keeps the height.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) community_audio_layout.getLayoutParams();
        if (lp != null) {
            if (width != 0) {
                lp.width = width;
            }
            if (height != 0) {
                lp.height = height;
            }
            community_audio_layout.setLayoutParams(lp);
        }
    }

    /**
     * 直接显示时长文字
     */
    public void showPlayTime(String duration) {
        community_audio_time.setText(duration);
    }

    public void setAudioUrl(String audio_url) {
        this.audioUrl = audio_url;
    }

    /**
     * 时长为秒数，显示成 1'16" 的样子；不是数字时不改
     */
    public void setTimeText(String time) {
        if (!TextUtils.isEmpty(time)) {
            try {
                // Parsed as a double and rounded to whole seconds, so "75.6" becomes 76 and shows
                // as 1'16"; a NumberFormatException is printed and the label keeps its old text.
                community_audio_time.setText(getTime(Math.round(Double.parseDouble(time))));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPlayListener(IPlayCallBack listener) {
        this.playListener = listener;
    }

    public void pausePlayer() {
        // Goes through the handler like a tap, so it always sends a pause Intent to AudioService
        // and sets state to "pause", even if nothing is playing.
        handler.sendEmptyMessage(STATE_PAUSE);
    }

    private void startAnim() {
        // A new AnimationDrawable is built on every call, so the field refers to the latest one,
        // which is the one stopAnim stops.
        animation = new AnimationDrawable();
        for (int i = 0; i < res.length; i++) {
            animation.addFrame(context.getResources().getDrawable(res[i]), 500);
        }
        animation.setOneShot(false);
        community_audio_btn.setImageDrawable(animation);
        animation.start();
    }

    private void stopAnim() {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        // Setting the static icon also replaces the animation drawable on the button.
        community_audio_btn.setImageResource(R.drawable.audio_player_icon);
    }

    /**
     * A Handler made without a Looper argument uses the Looper of the thread that constructs this
     * view, normally the main thread, so every command and UI change below runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case builds a fresh Intent to AudioService and tells it the command through the
            // "state" extra.
            Intent intent = new Intent(context, AudioService.class);
            switch (msg.what) {
                case STATE_PLAY:
                    startAnim();
                    intent.putExtra("state", "play");
                    intent.putExtra("url", audioUrl);
                    context.startService(intent);
                    state = "play";
                    break;
                case STATE_PLAYING:
                    // Resuming sends the URL as well, together with "playing" instead of "play".
                    startAnim();
                    intent.putExtra("state", "playing");
                    intent.putExtra("url", audioUrl);
                    context.startService(intent);
                    state = "playing";
                    break;
                case STATE_PAUSE:
                    // Pausing sends no URL; state becomes "pause" at once, without waiting for a
                    // broadcast from the service.
                    intent.putExtra("state", "pause");
                    context.startService(intent);
                    stopAnim();
                    state = "pause";
                    break;
            }
        }
    };

    /**
     * 开始接收 AudioService 的播放状态广播，重复调用只注册一次
     */
    public void registerReceiver() {
        // telReceiver stands for all three receivers: they are created and registered together, so
        // a non-null value means all three are registered.
        if (telReceiver != null) {
            return;
        }
        telReceiver = new TelephoneBroadcastReceiver();
        // Each action is the app package name plus a suffix; only broadcasts with exactly these
        // action strings reach this bar.
        context.registerReceiver(telReceiver, new IntentFilter(context.getPackageName() + ".telephone"));
        stateReceiver = new MediaStateBroadcastReceiver();
        context.registerReceiver(stateReceiver, new IntentFilter(context.getPackageName() + ".media.state"));
        completeReceiver = new CompleteBroadCastReceiver();
        context.registerReceiver(completeReceiver, new IntentFilter(context.getPackageName() + ".complete"));
    }

    /**
     * @param needPlayBack false 时同时停止音频服务；true 时离开页面音频继续播放
     */
    public void unregisterReceiver(boolean needPlayBack) {
        // Mirrors registerReceiver by removing all three receivers. The fields are nulled so that
        // a later registerReceiver registers again and a repeated call skips the unregistering.
        if (telReceiver != null) {
            context.unregisterReceiver(telReceiver);
            context.unregisterReceiver(stateReceiver);
            context.unregisterReceiver(completeReceiver);
            telReceiver = null;
            stateReceiver = null;
            completeReceiver = null;
        }
        if (!needPlayBack) {
            // The service is stopped whether or not receivers were registered.
            context.stopService(new Intent(context, AudioService.class));
        }
    }

    /**
     * 来电时音频已被暂停
     */
    private class TelephoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this bar's UI and state change here; no command goes to the service.
            stopAnim();
            state = "pause";
        }
    }

    /**
     * 播放状态变化
     */
    private class MediaStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // state is copied from the broadcast as is. A missing extra makes it null, which the
            // next tap treats as empty and answers with a fresh STATE_PLAY. Values other than
            // those below, such as "play", leave the animation unchanged.
            state = intent.getStringExtra("state");
            if ("playing".equals(state)) {
                startAnim();
            } else if ("pause".equals(state) || "stop".equals(state)) {
                stopAnim();
            }
        }
    }

    /**
     * 播放完成，下次点击从头播放
     */
    private class CompleteBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty state makes the next tap send STATE_PLAY with the URL, starting from the
            // beginning.
            state = "";
            stopAnim();
        }
    }

    /**
     * 秒数转成显示文字：0 为 0"，45 为 45"，125 为 2'5"
     */
    private String getTime(long time) {
        // Under a minute only seconds are shown; otherwise minutes and leftover seconds, unpadded,
        // so 65 gives 1'5" and 3600 gives 60'0".
        if (time < 60) {
            return time + "\"";
        }
        return time / 60 + "'" + time % 60 + "\"";
    }

    /**
     * 点击播放条时回调（在发出播放/暂停命令之前）
     */
    public static interface IPlayCallBack {
        /**
         * Receives this bar's handler, so the listener can send it STATE_* codes.
         */
        void playListener(Handler handler);
    }
}
