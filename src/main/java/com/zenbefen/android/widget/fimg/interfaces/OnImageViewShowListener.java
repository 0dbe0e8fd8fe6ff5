/*
 * PhotoView calls show() when a single tap brings back the extras.
 */
package com.zenbefen.android.widget.fimg.interfaces;

/**
 * 单击图片、要显示标题栏和说明等附属内容时回调
 */
public interface OnImageViewShowListener {
    void show();
}
