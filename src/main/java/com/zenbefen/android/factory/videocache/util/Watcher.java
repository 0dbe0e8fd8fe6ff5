/*
 * Adapts java.util.Observer so that subclasses only implement ontifyDownloadDataChange; update
 * ignores the Observable and the argument it receives.
 */
package com.zenbefen.android.factory.videocache.util;

import java.util.Observable;
import java.util.Observer;

/**
 * 下载数据的观察者：DataChanger 通知时回调 ontifyDownloadDataChange
 */
public abstract class Watcher implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        ontifyDownloadDataChange();
    }

    public abstract void ontifyDownloadDataChange();
}
