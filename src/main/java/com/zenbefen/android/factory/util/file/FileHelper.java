/*
 * Checks whether a named file exists in the app's assets by trying to open it through the
 * application's AssetManager.
 */
package com.zenbefen.android.factory.util.file;

import com.zenbefen.android.factory.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * assets 里的文件
 */
public class FileHelper {

    // assets 里是否有这个文件
    public static boolean isAssetsExists(String fileName) {
        try {
            // An IOException from open or from close is reported as the file being absent.
            InputStream in = BaseApplication.getInstance().getAssets().open(fileName);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
