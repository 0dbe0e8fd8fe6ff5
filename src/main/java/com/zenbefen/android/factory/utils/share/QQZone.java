/*
 * Shares through AppShare to the com.qzone package; finishActivity always closes the calling page.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * QQ 空间：交给 QQ 空间应用分享
 */
public class QQZone extends AppShare {

	public QQZone(Activity activity) {
		super(activity, "com.qzone", R.string.qzone_plat, SharePlatform.SHARE_QQZONE, true);
	}
}
