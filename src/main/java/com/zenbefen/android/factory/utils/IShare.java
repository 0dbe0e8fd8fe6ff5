package com.zenbefen.android.factory.utils;

import android.os.Bundle;

import java.util.Map;

/**
 * 一个分享平台：新浪微博、腾讯微博、短信、邮件、QQ、QQ空间、微信好友、微信朋友圈
 */
public interface IShare {

	/**
	 * 平台名称，显示在分享列表里
	 */
	String getName();

	/**
	 * 从 map（平台标识 -> 图标资源）里取本平台的图标
	 */
	int getIcon(Map<String, Integer> map);

	/**
	 * 已授权（或不需要授权）时为 true
	 */
	boolean isSessionValid();

	/**
	 * 交给第三方应用去编辑、发送时为 true，直接 send；否则先打开分享编辑页
	 */
	boolean byThirdApp();

	/**
	 * 授权，结果回调 listener；reAuth 为 true 时先清掉已存的授权再重新授权
	 */
	void auth(AuthListener listener, boolean reAuth);

	/**
	 * 分享 bundle 里的 title、content、content_url
	 */
	void send(Bundle bundle);

	/**
	 * The shown implementations call the listener in send without a null check, so set it before
	 * calling send.
	 */
	void setShareListener(ShareListener listener);

	/**
	 * 分享成功后关闭发起分享的页面
	 */
	void finishActivity();

	/**
	 * In the shown implementations startShare comes first, then exactly one of shareSuccess or
	 * shareFail.
	 */
	public interface ShareListener {
		void startShare();

		void shareSuccess();

		void shareFail();
	}

	public interface AuthListener {
		void onComplete();

		void onFail();

		void onCancel();
	}
}
