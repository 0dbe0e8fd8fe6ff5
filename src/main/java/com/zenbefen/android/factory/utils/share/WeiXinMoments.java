/*
 * Shares through AppShare to the same com.tencent.mm package as WeiXin, with a different name and
 * platform key. The second constructor lets a caller keep the calling page open.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * 微信朋友圈：交给微信应用分享
 */
public class WeiXinMoments extends AppShare {

	public WeiXinMoments(Activity activity) {
		super(activity, "com.tencent.mm", R.string.wxmonent_plat, SharePlatform.SHARE_WEIXINTIMELINE, true);
	}

	public WeiXinMoments(Activity activity, boolean finishActivity) {
		super(activity, "com.tencent.mm", R.string.wxmonent_plat, SharePlatform.SHARE_WEIXINTIMELINE, finishActivity);
	}
}
