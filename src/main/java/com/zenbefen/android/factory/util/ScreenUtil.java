/*
 * Reads the system status bar height in pixels, or 0 when the platform dimension cannot be found.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

/**
 * 屏幕相关尺寸
 */
public class ScreenUtil {

    /**
     * 状态栏高度(px)，取系统的 status_bar_height
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown resource name, which is why 0 is the fallback
        // here.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
