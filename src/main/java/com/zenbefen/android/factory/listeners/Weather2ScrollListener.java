/*
 * Callback receiving a ScrollView with its new and previous x/y scroll offsets.
 */
package com.zenbefen.android.factory.listeners;

import android.widget.ScrollView;

public interface Weather2ScrollListener {
    void onScrollChanged(ScrollView scroll, int x, int y, int oldx, int oldy);
}
