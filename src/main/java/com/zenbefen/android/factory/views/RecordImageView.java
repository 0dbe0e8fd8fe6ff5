/*
 * Wraps MediaRecorder in an ImageView. When a save path is set, performLongClick starts recording.
 * onTouchEvent ends it on lift: a release inside the view's bounds finishes, and a release outside
 * or a system cancel cancels. While recording, a full-screen translucent Dialog shows a microphone
 * image that a self-reposting Runnable swaps by loudness every 200 ms. stopRecording is the one
 * teardown for the flag, the Runnable, the dialog and the recorder, and both finishRecord and
 * cancelRecord call it before reporting to the listener interfaces.
 */
package com.zenbefen.android.factory.views;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;

/**
 * 长按录音的图片按钮：长按开始录音（设置了长按监听时，监听返回 true 才录），松开结束，
 * 按住移到控件外松开则取消；录音时弹出随音量变化的话筒图。录到 setSavePath 给的文件，
 * recordType 为 3 时用 AAC 编码，其他用 AMR_NB。不足 1 秒的录音删除。
 */
public class RecordImageView extends ImageView {

    /**
     * Only this recordType value selects AAC; 0 (the default) and any other value record AMR_NB.
     */
    public static final int AAC = 3;
    private static final int MIN_INTERVAL_TIME = 1000; // 最短录音时长(毫秒)
    private static final int VOLUME_INTERVAL = 200;    // 音量刷新间隔(毫秒)

    /**
     * 音量从小到大的话筒图
     */
    private static int[] res = new int[]{R.drawable.micro_loading_0_2x, R.drawable.micro_loading_1_2x,
            R.drawable.micro_loading_2_2x, R.drawable.micro_loading_3_2x};

    private String mFileName;
    private int recordType;
    private long recordTime;
    private long startTime;
    private MediaRecorder recorder;
    private boolean recording;
    private Dialog recordIndicator;
    private ImageView volumeView;
    private OnFinishedRecordListener finishedListener;
    private OnStateChangedListener stateListener;
    /**
     * Copy of the listener given to setOnLongClickListener, which performLongClick uses to tell
     * whether one is set.
     */
    private OnLongClickListener longClickListener;

    public RecordImageView(Context context) {
        super(context);
    }

    public RecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSavePath(String path) {
        mFileName = path;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    /**
     * 上一次录音的时长(毫秒)
     */
    public long getRecordTime() {
        return recordTime;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener onFinishedRecordListener) {
        this.finishedListener = onFinishedRecordListener;
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.stateListener = onStateChangedListener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        longClickListener = l;
    }

    @Override
    public boolean performLongClick() {
        if (mFileName == null) {
            return super.performLongClick();
        }
        // Recording starts only when no long-click listener is set, or when super reports the long
        // click as handled.
        if (longClickListener == null || super.performLongClick()) {
            startRecording();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (recording) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // All four edges are checked, so a release anywhere outside 0..width by
                    // 0..height cancels; a point exactly on an edge counts as inside.
                    if (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight()) {
                        cancelRecord();
                    } else {
                        finishRecord();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancelRecord();
                    break;
            }
        }
        return result;
    }

    private void startRecording() {
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (recordType == AAC) {
                // The DEFAULT container is paired with the AAC encoder, so the platform chooses
                // the file format.
                recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            recorder.setOutputFile(mFileName);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            CustomToast.showToast(getContext(), getContext().getString(R.string.views2_record_fail), 0);
            if (stateListener != null) {
                stateListener.onFailure();
            }
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        // Keeps scrolling parents from taking over the gesture, which would send ACTION_CANCEL and
        // so cancel the recording.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        showIndicator();
    }

    private void showIndicator() {
        // The translucent no-title theme keeps the page visible behind the microphone image.
        recordIndicator = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        volumeView = new ImageView(getContext());
        volumeView.setScaleType(ScaleType.CENTER_INSIDE);
        // Starts on the quietest image until a poll first hears sound.
        volumeView.setImageResource(res[0]);
        recordIndicator.setContentView(volumeView);
        recordIndicator.show();
        // The first poll runs on a later pass of the message loop, and after that the Runnable
        // reposts itself.
        post(volumeRunnable);
    }

    /**
     * 按话筒最大振幅的分贝数切换音量图：<26、<32、<38、其他
     */
    private Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting once recording has stopped, which ends the polling loop.
            if (!recording || recorder == null) {
                return;
            }
            // getMaxAmplitude gives the peak since the previous call, so each poll covers the last
            // interval.
            int amplitude = recorder.getMaxAmplitude();
            // Zero (silence, or the first call) keeps the current image and avoids log10(0).
            if (amplitude > 0) {
                // For example, amplitude 1000 gives 10 * 3 = 30 dB, which is below 32, so level 1;
                // amplitude 100 gives 20 dB, level 0.
                int db = (int) (10 * Math.log10(amplitude));
                int level = db < 26 ? 0 : db < 32 ? 1 : db < 38 ? 2 : 3;
                volumeView.setImageResource(res[level]);
            }
            postDelayed(this, VOLUME_INTERVAL);
        }
    };

    private void stopRecording() {
        recording = false;
        // Removed before the recorder is released, so no queued poll runs against a torn-down
        // recorder.
        removeCallbacks(volumeRunnable);
        if (recordIndicator != null) {
            recordIndicator.dismiss();
            recordIndicator = null;
        }
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // 录音太短时 stop 会抛异常
            }
            recorder.release();
            recorder = null;
        }
    }

    private void finishRecord() {
        stopRecording();
        // For example, a release 800 ms after the start gives 800 < 1000, so the file is deleted
        // and onFailure fires.
        long intervalTime = SystemClock.elapsedRealtime() - startTime;
        if (intervalTime < MIN_INTERVAL_TIME) {
            CustomToast.showToast(getContext(), getContext().getString(R.string.views2_record_too_short), 0);
            new File(mFileName).delete();
            if (stateListener != null) {
                stateListener.onFailure();
            }
            return;
        }
        recordTime = intervalTime;
        // On success the finished listener hears first and the state listener second, with the
        // duration; only the state listener hears about failures and cancels.
        if (finishedListener != null) {
            finishedListener.onFinishedRecord(mFileName);
        }
        if (stateListener != null) {
            stateListener.onFinish(mFileName, recordTime);
        }
    }

    private void cancelRecord() {
        stopRecording();
        CustomToast.showToast(getContext(), getContext().getString(R.string.views2_record_canceled), 0);
        // The partly written file is removed whatever its length.
        new File(mFileName).delete();
        if (stateListener != null) {
            stateListener.onCancel();
        }
    }

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);
    }

    public interface OnStateChangedListener {
        /** 录音完成，recordTime 为时长(毫秒) */
        void onFinish(String audioPath, long recordTime);

        /** 用户取消录音 */
        void onCancel();

        /** 录音失败或太短 */
        void onFailure();
    }
}
