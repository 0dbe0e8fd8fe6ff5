/*
 * Shares text to the com.sina.weibo app, or to any app through a chooser, after authorizing with
 * the Weibo SDK's SsoHandler. The session lives in the sina_weibo preferences under token and
 * expirestime, which isSessionValid reads. byThirdApp is false, so by IShare's contract the share
 * edit page opens before send.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.Map;

/**
 * 新浪微博：先授权（令牌存在 "sina_weibo" 里，见 WAuthListener），在分享编辑页改好内容后交给新浪微博应用分享
 * （没装时让用户选一个应用）
 */
public class SinaWeibo implements IShare {
	private static final String PACKAGE = "com.sina.weibo";
	private Activity mActivity;
	private ShareListener mShareListener;
	private SharedPreferences mPres;
	// 授权中的 SsoHandler，页面的 onActivityResult 把结果交给它
	private static SsoHandler mSsoHandler;

	public SinaWeibo(Activity activity) {
		mActivity = activity;
		mPres = activity.getSharedPreferences("sina_weibo", Context.MODE_PRIVATE);
	}

	public static SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

	@Override
	public String getName() {
		return mActivity.getString(R.string.sina_plat);
	}

	@Override
	public int getIcon(Map<String, Integer> map) {
		return map.get(SharePlatform.SHARE_SINA);
	}

	/**
	 * With a token and expirestime T, the session is valid only while System.currentTimeMillis()
	 * is below T. A missing expirestime defaults to "0", so the session is invalid.
	 */
	@Override
	public boolean isSessionValid() {
		// 有令牌且没到期（expirestime 存的是毫秒数的字符串）
		return !TextUtils.isEmpty(mPres.getString("token", ""))
				&& Long.parseLong(mPres.getString("expirestime", "0")) > System.currentTimeMillis();
	}

	@Override
	public boolean byThirdApp() {
		return false;
	}

	@Override
	public void auth(AuthListener listener, boolean reAuth) {
		if (reAuth) {
			// Clears every key in sina_weibo, not only token and expirestime, so isSessionValid
			// stays false until new values are stored.
			mPres.edit().clear().commit();
		}
		// Each auth call replaces the static handler. getSsoHandler therefore returns the handler
		// from the latest call, whichever SinaWeibo instance made it.
		mSsoHandler = new SsoHandler(mActivity);
		mSsoHandler.authorize(new WAuthListener(listener, mActivity));
	}

	@Override
	public void send(Bundle bundle) {
		String title = bundle.getString("title");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, ShareUtils.getContent(mActivity, title, bundle.getString("content"), bundle.getString("content_url")));
		intent.setPackage(PACKAGE);
		if (intent.resolveActivity(mActivity.getPackageManager()) == null) {// 没装新浪微博
			intent.setPackage(null);
			intent = Intent.createChooser(intent, mActivity.getString(R.string.share_choose_app));
		}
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
		mActivity.finish();
	}
}
