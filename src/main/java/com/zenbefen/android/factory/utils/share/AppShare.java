/*
 * Shares plain text through another app's ACTION_SEND activity. It targets one package and falls
 * back to a chooser when that package cannot take the intent. auth completes at once, and
 * byThirdApp is true, so callers send directly. Subclasses only supply the package, name resource,
 * platform key and finish flag.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.utils.IShare;

import java.util.Map;

/**
 * 交给平台自己的应用分享（没装时让用户选一个应用）；用它自己登录的帐号，不需在这里授权
 */
public class AppShare implements IShare {
	private Activity mActivity;
	private String mPackage;
	private int mNameId;
	private String mPlat;
	private ShareListener mShareListener;
	// 分享成功后是否关闭发起分享的页面（详情页里分享时传 false）
	private boolean mFinishActivity;

	public AppShare(Activity activity, String packageName, int nameId, String plat, boolean finishActivity) {
		mActivity = activity;
		mPackage = packageName;
		mNameId = nameId;
		mPlat = plat;
		mFinishActivity = finishActivity;
	}

	@Override
	public String getName() {
		return mActivity.getString(mNameId);
	}

	@Override
	public int getIcon(Map<String, Integer> map) {
		// The map must hold an entry for mPlat, since the Integer is unboxed to int.
		return map.get(mPlat);
	}

	@Override
	public boolean isSessionValid() {
		return true;
	}

	@Override
	public boolean byThirdApp() {
		return true;
	}

	@Override
	public void auth(AuthListener listener, boolean reAuth) {
		listener.onComplete();
	}

	@Override
	public void send(Bundle bundle) {
		String title = bundle.getString("title");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, ShareUtils.getContent(mActivity, title, bundle.getString("content"), bundle.getString("content_url")));
		intent.setPackage(mPackage);
		// resolveActivity returns null when nothing in mPackage handles ACTION_SEND with
		// text/plain. In that case the package is cleared and a chooser over all apps is shown
		// instead.
		if (intent.resolveActivity(mActivity.getPackageManager()) == null) {// 没装平台的应用
			intent.setPackage(null);
			intent = Intent.createChooser(intent, mActivity.getString(R.string.share_choose_app));
		}
		// setShareListener must be called before send. shareSuccess only means the activity
		// started, not that anything was posted.
		mShareListener.startShare();
		try {
			mActivity.startActivity(intent);
			mShareListener.shareSuccess();
		} catch (ActivityNotFoundException e) {
			mShareListener.shareFail();
		}
	}

	@Override
	public void setShareListener(ShareListener listener) {
		mShareListener = listener;
	}

	@Override
	public void finishActivity() {
		if (mFinishActivity) {
			mActivity.finish();
		}
	}
}
