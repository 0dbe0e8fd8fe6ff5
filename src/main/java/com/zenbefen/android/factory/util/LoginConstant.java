/*
 * Holds two static lists of open login-flow activities that callers add to. Each clear method
 * finishes every listed activity that is not already finishing, then empties its list.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录流程中打开的页面，登录完成或取消时一起关闭
 */
public class LoginConstant {
    // 登录、注册、找回密码等页面
    public static List<Activity> login_activities = new ArrayList<Activity>();
    // 手机登录(发验证码、设密码)页面
    public static List<Activity> mobile_activities = new ArrayList<Activity>();

    public static void clearLoginActivities() {
        finishAll(login_activities);
    }

    public static void clearMobileLoginActivities() {
        finishAll(mobile_activities);
    }

    public static void clearAll() {
        clearLoginActivities();
        clearMobileLoginActivities();
    }

    private static void finishAll(List<Activity> activities) {
        // Loops over a copy, so the list can change while activities are finishing without
        // breaking the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
