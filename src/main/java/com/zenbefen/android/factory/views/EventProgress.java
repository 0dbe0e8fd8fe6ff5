/*
 * Creates and immediately shows a progress dialog in the community style. isShow only sets whether
 * it can be cancelled, and the caller must dismiss the returned dialog.
 */
package com.zenbefen.android.factory.views;

import android.app.Dialog;
import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.MyProgressDialog;

public class EventProgress {

	public static Dialog showProgress(Context context, boolean isShow){
		MyProgressDialog mDialog = new MyProgressDialog(context, R.style.CommunityDialogStyle, false);
		mDialog.setCancelable(isShow);
		mDialog.show();
		return mDialog;
	}
	
}
