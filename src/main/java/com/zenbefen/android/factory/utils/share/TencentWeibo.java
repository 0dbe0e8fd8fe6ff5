/*
 * Shares through AppShare to the com.tencent.WBlog package; finishActivity always closes the
 * calling page.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * 腾讯微博：交给腾讯微博应用分享
 */
public class TencentWeibo extends AppShare {

	public TencentWeibo(Activity activity) {
		super(activity, "com.tencent.WBlog", R.string.tencent_plat, SharePlatform.SHARE_TENXUN, true);
	}
}
