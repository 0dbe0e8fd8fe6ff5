/*
 * Shows and hides progress dialogs: either a platform ProgressDialog with title and message, or a
 * bare Dialog built from R.layout.process_dialog with one line of text. Both are shown at once and
 * returned; the caller keeps the Dialog and later hands it to dismissProgress.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * 进度框
 */
public class MMProgress {

    public static ProgressDialog showProgressDlg(Context context, String title, int msgResId, boolean indeterminate,
                                                 boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Resolves msgResId to text, then delegates.
        return showProgressDlg(context, title, context.getString(msgResId), indeterminate, cancelable, cancelListener);
    }

    public static ProgressDialog showProgressDlg(Context context, String title, String msg, boolean indeterminate,
                                                 boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return ProgressDialog.show(context, title, msg, indeterminate, cancelable, cancelListener);
    }

    /**
     * 居中的转圈加文字
     */
    public static Dialog showProgress(Context context, String msg, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.MMAlertDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.process_dialog, null);
        ((TextView) view.findViewById(R.id.process_dialog_text)).setText(msg);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // Taps outside never close it; only the back key can, and only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void dismissProgress(Dialog dialog) {
        // Accepts null and already closed dialogs, so calls after the first do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
