/*
 * Forwards the system minute-tick broadcast to the single listener given at construction.
 */
package com.zenbefen.android.factory.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统每分钟一次的时间广播（ACTION_TIME_TICK），收到后回调页面
 */
public class TimeTickReceiver extends BroadcastReceiver {

    public interface TimeTickListener {
        void isTimeTick();
    }

    private TimeTickListener mListener;

    public TimeTickReceiver(TimeTickListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and a null listener turns the receiver into a no-op.
        // ACTION_TIME_TICK reaches only receivers registered in code, not in the manifest.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction()) && mListener != null) {
            mListener.isTimeTick();
        }
    }
}
