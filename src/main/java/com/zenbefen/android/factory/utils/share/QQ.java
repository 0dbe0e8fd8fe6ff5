/*
 * Shares to QQ friends through AppShare with package com.tencent.mobileqq; finishActivity always
 * closes the calling page.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * QQ 好友：交给手机 QQ 分享
 */
public class QQ extends AppShare {

	public QQ(Activity activity) {
		super(activity, "com.tencent.mobileqq", R.string.qq_plat, SharePlatform.SHARE_QQ, true);
	}
}
