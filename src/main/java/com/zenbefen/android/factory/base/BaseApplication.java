/*
 * Keeps a static reference to the running Application and to whichever Activity was registered as
 * the main page through setActivity, so exitApp can close both.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.service.AudioService;

/**
 * 应用：全局实例、当前的主页面、退出应用
 */
public class BaseApplication extends Application {
    private static BaseApplication mInstance;
    // 当前的主页面
    private Activity mActivity;

    public static BaseApplication getInstance() {
        // Null until onCreate runs.
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 确认后退出应用：停止音频播放，关闭主页面和当前页面
     */
    public static void exitApp(final Activity activity, String message, String title) {
        // Nothing happens until the user confirms. The cancel button has no listener and only
        // dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.user_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The audio service is stopped explicitly because finishing activities
                        // doesn't stop a started service.
                        activity.stopService(new Intent(activity, AudioService.class));
                        // The main page is skipped when it is the calling activity, which is
                        // finished once below. The reference is cleared so the same page isn't
                        // finished again later.
                        if (mInstance != null && mInstance.mActivity != null && mInstance.mActivity != activity) {
                            mInstance.mActivity.finish();
                            mInstance.mActivity = null;
                        }
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.user_cancel, null)
                .show();
    }
}
