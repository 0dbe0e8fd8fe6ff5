// Stand-in for Umeng's MobclickAgent (analytics): nothing is sent anywhere; with debug mode on, each
// call is written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean sDebug;

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        log("scenario " + type);
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        log("event " + eventId);
    }

    /**
     * Umeng's agent saves its pending statistics here before the process is killed; this stub only
     * writes a log line.
     */
    public static void onKillProcess(Context context) {
        log("kill process");
    }

    private static void log(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}
