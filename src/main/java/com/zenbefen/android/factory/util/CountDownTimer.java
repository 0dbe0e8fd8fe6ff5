/*
 * An abstract countdown that drives one Runnable through a main-looper Handler. start fixes an end
 * time on the elapsed-realtime clock, and each run compares the time left with the interval. It
 * then calls onTick, waits out a final partial interval, or calls onFinish. cancel sets a flag
 * that each run checks before calling back.
 */
package com.zenbefen.android.factory.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：start 后立刻 onTick 一次，之后每隔 countDownInterval 毫秒 onTick，时间到了 onFinish；
 * 回调都在主线程。cancel 之后（包括在 onTick 里 cancel）不再回调。
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;// 总时间(毫秒)
    private final long mCountdownInterval;// 间隔(毫秒)
    /**
     * The end time is on SystemClock.elapsedRealtime, which keeps counting through wall-clock
     * changes and device sleep.
     */
    private long mStopTimeInFuture;
    private boolean mCancelled = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
            } else if (millisLeft < mCountdownInterval) {
                // 不够一个间隔，不再 onTick，等到结束
                mHandler.postDelayed(this, millisLeft);
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                if (mCancelled) {
                    return;
                }
                // 扣掉 onTick 自己用的时间，跳过已经错过的间隔
                long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                while (delay < 0) {
                    delay += mCountdownInterval;
                }
                mHandler.postDelayed(this, delay);
            }
        }
    };

    /**
     * @param millisInFuture    总共的时间，单位是毫秒
     * @param countDownInterval 时间间隔，即每隔多长时间调用一次onTick
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public void start() {
        mCancelled = false;
        // Removing any pending run keeps a restart from leaving two ticks in flight; a zero or
        // negative total calls onFinish at once, on the caller's thread.
        mHandler.removeCallbacks(mTick);
        if (mMillisInFuture <= 0) {
            onFinish();
            return;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
    }

    public void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * 每个间隔回调一次
     *
     * @param millisUntilFinished 剩余时间(毫秒)
     */
    public abstract void onTick(long millisUntilFinished);

    /** 时间到 **/
    public abstract void onFinish();
}
