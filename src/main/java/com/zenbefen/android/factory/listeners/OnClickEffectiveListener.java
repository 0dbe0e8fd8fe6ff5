/*
 * Drops clicks that arrive within 600 ms of the last accepted one.
 */
package com.zenbefen.android.factory.listeners;

import android.view.View;

/**
 * 防止连续点击：两次点击间隔太短时只响应第一次
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    // 最短点击间隔（毫秒）
    private static final long MIN_CLICK_DELAY = 600;
    private long mLastClickTime = 0;

    public abstract void onClickEffective(View view);

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // The test is strictly greater, and only accepted clicks move the timestamp. Clicks at t,
        // t+500 and t+700 fire at t and t+700.
        if (time - mLastClickTime > MIN_CLICK_DELAY) {
            mLastClickTime = time;
            onClickEffective(v);
        }
    }
}
