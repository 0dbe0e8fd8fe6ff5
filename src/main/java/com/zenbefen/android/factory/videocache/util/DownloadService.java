/*
 * Keeps one DownloadManager in a static field guarded by the class lock. getDownloadManager
 * creates it and starts the service on first use, and onDestroy stops, saves and drops it under
 * the same lock, so the next call builds a new one.
 */
package com.zenbefen.android.factory.videocache.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 视频下载的后台服务：下载进行时让应用留在后台；它持有唯一的 DownloadManager。
 */
public class DownloadService extends Service {

    private static DownloadManager sDownloadManager;

    /**
     * 第一次取时启动服务，并从数据库建出 DownloadManager(会续传未完成的任务)
     */
    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (sDownloadManager == null) {
            // The application context is used so that neither the manager nor the service holds on
            // to an Activity.
            Context appContext = context.getApplicationContext();
            appContext.startService(new Intent(appContext, DownloadService.class));
            sDownloadManager = new DownloadManager(appContext);
        }
        return sDownloadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so it offers no binder.
        return null;
    }

    /**
     * 服务被停掉时暂停所有下载并把状态存库，下次取 DownloadManager 时重新建
     */
    @Override
    public void onDestroy() {
        synchronized (DownloadService.class) {
            if (sDownloadManager != null) {
                sDownloadManager.stopAllDownload();
                sDownloadManager.backupDownloadInfoList();
                sDownloadManager = null;
            }
        }
        super.onDestroy();
    }
}
