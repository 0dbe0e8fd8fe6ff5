/*
 * Asks once for a location fix when a page opens and passes no listener, so the caller gets no
 * result directly.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.location.LocationUtil;

/**
 * 页面打开时的初始化
 */
public class InitUtil {

    /**
     * 定位一次，结果写入 Variable.LAT、Variable.LNG 等，供计算距离用
     */
    public static void initLocation(Context context) {
        LocationUtil.getLocation(context, null);
    }
}
