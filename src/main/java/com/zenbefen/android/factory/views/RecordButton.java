/*
 * Turns a Button into a hold-to-record control around MediaRecorder. Once a save path exists,
 * performLongClick starts recording. onTouchEvent then follows the same gesture: moving swaps the
 * hint text, lifting finishes or cancels, and a system cancel always cancels. The recorder, the
 * recording flag and startTime are shared by startRecording, stopRecording and the finish and
 * cancel paths. Each ending path stops and releases the recorder before it reports to
 * OnRecordListener.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;

/**
 * 长按录音按钮：长按开始录音（设置了长按监听时，监听返回 true 才录），松开结束，
 * 按住上滑到按钮外松开则取消。录到 setSavePath 给的文件，recordType 为 3 时用 AAC 编码，
 * 其他用 AMR_NB。不足 1 秒的录音删除并当作取消。
 */
public class RecordButton extends Button {

    /**
     * Only this recordType value selects AAC; 0 (the default) and any other value record AMR_NB.
     */
    public static final int AAC = 3;
    private static final int MIN_INTERVAL_TIME = 1000; // 最短录音时长(毫秒)

    private String mFileName;
    private int recordType;
    private long recordTime;
    private long startTime;
    private MediaRecorder recorder;
    private boolean recording;
    private OnRecordListener recordListener;
    /**
     * Copy of the listener given to setOnLongClickListener, which performLongClick uses to tell
     * whether one is set.
     */
    private OnLongClickListener longClickListener;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setText(R.string.views2_record_press);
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

    public void setRecordListener(OnRecordListener listener) {
        this.recordListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        longClickListener = l;
    }

    @Override
    public boolean performLongClick() {
        // Without a save path the button acts as a plain button and never records.
        if (mFileName == null) {
            return super.performLongClick();
        }
        // With no listener, recording starts directly; with one, super runs it, and recording
        // starts only if super reports the long click as handled.
        if (longClickListener == null || super.performLongClick()) {
            startRecording();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first for press state and long-press detection, so the long press
        // that starts recording comes from this same event stream.
        boolean result = super.onTouchEvent(event);
        if (recording) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A negative y means the finger is above the top edge; only that exit switches
                    // to the cancel hint.
                    setText(event.getY() < 0 ? R.string.views2_record_cancel : R.string.views2_record_release);
                    break;
                case MotionEvent.ACTION_UP:
                    // Leaving sideways or downward still finishes the recording; only a release
                    // above the top cancels.
                    if (event.getY() < 0) {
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
            return;
        }
        recording = true;
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
        // duration below can't jump.
        startTime = SystemClock.elapsedRealtime();
        // 录音中不让外层滚动控件抢走手势
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setText(R.string.views2_record_release);
        if (recordListener != null) {
            recordListener.onStart();
        }
    }

    private void stopRecording() {
        // Cleared before teardown so that no later event in this gesture can end the recording a
        // second time.
        recording = false;
        setText(R.string.views2_record_press);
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
        // Measured after stopping; for example, a release 800 ms after the start gives 800 < 1000,
        // so the file is deleted and onCancle is reported.
        long intervalTime = SystemClock.elapsedRealtime() - startTime;
        if (intervalTime < MIN_INTERVAL_TIME) {
            CustomToast.showToast(getContext(), getContext().getString(R.string.views2_record_too_short), 0);
            new File(mFileName).delete();
            if (recordListener != null) {
                recordListener.onCancle();
            }
            return;
        }
        // recordTime changes only for kept recordings, so a too-short attempt leaves the previous
        // duration.
        recordTime = intervalTime;
        if (recordListener != null) {
            recordListener.onFinish(mFileName);
        }
    }

    private void cancelRecord() {
        stopRecording();
        CustomToast.showToast(getContext(), getContext().getString(R.string.views2_record_canceled), 0);
        // The partly written file is removed whatever its length.
        new File(mFileName).delete();
        if (recordListener != null) {
            recordListener.onCancle();
        }
    }

    public interface OnRecordListener {
        /** 开始录音 */
        void onStart();

        /** 录音完成，audioPath 为录音文件 */
        void onFinish(String audioPath);

        /** 取消录音或录音太短 */
        void onCancle();
    }
}
