/*
 * Handles app actions requested from a web page. getApkName picks the file name off the URL path,
 * and downloadAndInstall uses it as the save name when it hands the download to DataRequestUtil.
 * When the file arrives, the callback starts the system installer on it. Opening another app and
 * checking whether one is installed are passed straight to Util.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 网页里的应用操作：下载安装 apk、打开其它应用、查询是否已安装
 */
public class HandlerWebAppUtil {

    /**
     * 链接里的 apk 文件名，不是 apk 链接时为空
     */
    public static String getApkName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        if (path == null || !path.toLowerCase().endsWith(".apk")) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 下载 apk 到 dir，下载完打开系统安装页
     */
    public static void downloadAndInstall(final Context context, String url, String dir) {
        DataRequestUtil.getInstance(context).downLoad(url, dir, getApkName(url), new DataRequestUtil.FileResponseListener() {
            @Override
            public void successResponse(File apk) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // FLAG_ACTIVITY_NEW_TASK lets the installer start even when context is not an
                // Activity, such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, null, null);
    }

    public static void openApp(Context context, String packageName, String mainActivity, String params) {
        Util.openApp(context, packageName, mainActivity, params);
    }

    public static boolean getAppState(String packageName, Context context) {
        return Util.getAppState(packageName, context);
    }
}
