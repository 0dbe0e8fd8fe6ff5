/*
 * Process-wide Observable: download code calls notifyDownloadDataChange and every registered
 * observer, such as a Watcher, is called back.
 */
package com.zenbefen.android.factory.videocache.util;

import java.util.Observable;

/**
 * 下载数据有变化时通知各个 Watcher
 */
public class DataChanger extends Observable {
    private static DataChanger mInstance;

    public static synchronized DataChanger getInstance() {
        if (mInstance == null) {
            mInstance = new DataChanger();
        }
        return mInstance;
    }

    public void notifyDownloadDataChange() {
        // setChanged must come first; without it notifyObservers does nothing.
        setChanged();
        notifyObservers();
    }
}
