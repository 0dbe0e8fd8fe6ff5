/*
 * Shares to chat friends through AppShare with package com.tencent.mm. The second constructor lets
 * a caller keep the calling page open after sharing.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * 微信好友：交给微信应用分享
 */
public class WeiXin extends AppShare {

	public WeiXin(Activity activity) {
		super(activity, "com.tencent.mm", R.string.wxchat_plat, SharePlatform.SHARE_WEIXINFRIEND, true);
	}

	public WeiXin(Activity activity, boolean finishActivity) {
		super(activity, "com.tencent.mm", R.string.wxchat_plat, SharePlatform.SHARE_WEIXINFRIEND, finishActivity);
	}
}
