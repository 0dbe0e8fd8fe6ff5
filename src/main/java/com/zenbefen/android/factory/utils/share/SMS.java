/*
 * Opens a messaging app with the text filled in. The smsto: Uri has no number, so the user picks
 * the recipient. No authorization is needed, and finishActivity always closes the calling
 * activity.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;

import java.util.Map;

/**
 * 短信：打开手机的短信应用，内容填好，由用户选收件人发送
 */
public class SMS implements IShare {
	private Activity mActivity;
	private ShareListener mShareListener;

	public SMS(Activity activity) {
		mActivity = activity;
	}

	@Override
	public String getName() {
		return mActivity.getString(R.string.sms_plat);
	}

	@Override
	public int getIcon(Map<String, Integer> map) {
		return map.get(SharePlatform.SHARE_MESSAGE);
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
		String content = ShareUtils.getContent(mActivity, title, bundle.getString("content"), bundle.getString("content_url"));
		// No subject is sent, unlike Email; title only reaches the text through
		// ShareUtils.getContent. The text goes in the sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", content);
		// setShareListener must be called first. shareSuccess only means the messaging app opened.
		mShareListener.startShare();
		try {
			mActivity.startActivity(intent);
			mShareListener.shareSuccess();
		} catch (ActivityNotFoundException e) {// 手机上没有能发短信的应用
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
