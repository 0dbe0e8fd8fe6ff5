/*
 * Returns a directory path for app-created files, preferring the app-specific external files
 * directory and falling back to internal storage.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;

import java.io.File;

/**
 * 应用存放拍照、录音、下载等文件的目录
 */
public class StorageUtils {

    /**
     * 有外部存储时用外部存储的应用目录，否则用内部目录；目录会先建好，返回的路径以 "/" 结尾
     */
    public static String getPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing slash lets callers append a file name directly, as UploadActionUtil does
        // for photos.
        return dir.getAbsolutePath() + "/";
    }
}
