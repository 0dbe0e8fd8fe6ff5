/*
 * PhotoView calls hide() when a single tap switches to image only.
 */
package com.zenbefen.android.widget.fimg.interfaces;

/**
 * 单击图片、要隐藏标题栏和说明等附属内容（只看图）时回调
 */
public interface OnImageViewHideListener {
    void hide();
}
