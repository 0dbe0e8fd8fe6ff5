/*
 * Shows a progress dialog that ignores outside touches; isShow decides whether the back key
 * cancels it, and the caller gets the dialog back to dismiss it.
 */
package com.zenbefen.android.factory.ui.views;

import android.app.Dialog;
import android.content.Context;

import com.zenbefen.android.factory.R;

/**
 * 社区模块的进度框
 */
public class CommunityProgress {

    /**
     * isShow 为返回键能否取消；显示后由调用方关闭
     */
    public static Dialog showProgress(Context context, boolean isShow) {
        MyProgressDialog mDialog = new MyProgressDialog(context, R.style.CommunityDialogStyle, false);
        mDialog.setCancelable(isShow);
        mDialog.show();
        return mDialog;
    }
}
