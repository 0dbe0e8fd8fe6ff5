/*
 * A Dialog whose content is the progress_layout view, styled by the theme passed in; outside-touch
 * cancellation is off unless requested.
 */
package com.zenbefen.android.factory.ui.views;

import android.app.Dialog;
import android.content.Context;

import com.zenbefen.android.factory.R;

/**
 * 只有一个转圈的进度框，样式由 theme 给出（R.style.CommunityDialogStyle / MyDialogStyle）
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context, int theme) {
        this(context, theme, false);
    }

    /**
     * @param canceledOnTouchOutside 点框外是否关闭
     */
    public MyProgressDialog(Context context, int theme, boolean canceledOnTouchOutside) {
        // The theme goes to the superclass constructor, where Dialog applies it.
        super(context, theme);
        setContentView(R.layout.progress_layout);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
