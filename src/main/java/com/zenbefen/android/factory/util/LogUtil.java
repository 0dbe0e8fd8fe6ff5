/*
 * Wraps android.util.Log with the fixed tag "factory". String.valueOf turns a null message into
 * "null", and log() writes at info level with an optional custom tag.
 */
package com.zenbefen.android.factory.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    private static final String TAG = "factory";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
