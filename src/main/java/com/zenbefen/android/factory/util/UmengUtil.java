/*
 * Static wrappers around the analytics, update-check and feedback SDK calls, giving screens a
 * single entry point. initUmeng turns off debug mode, sets the normal scenario type and syncs
 * feedback. onResume and onPause are meant to be called in pairs from each screen, and saveUmeng
 * hands the analytics data over when the process is killed.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class UmengUtil {
	public static void initUmeng(Context mContext)
	{
		MobclickAgent.setDebugMode(false);
		// SDK在统计Fragment时，需要关闭Activity自带的页面统计，
		// 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		initFeedback(mContext);
	}

	/**
	 * 友盟检查更新
	 */
	public static void umengUpdateAgent(Context mContext) {
		UmengUpdateAgent.update(mContext);
	}

	/**
	 * 初始化意见反馈
	 *
	 * @param context
	 */
	private static void initFeedback(Context context) {
		FeedbackAgent agent = new FeedbackAgent(context);
		if (agent != null) {
			agent.sync();
		}
	}

	public static void saveUmeng(Context context) {
		MobclickAgent.onKillProcess(context);
	}

	/**
	 * Sends the same sign to both analytics APIs.
	 */
	public static void onEvent(Context context, String sign) {
		MobclickAgent.onEvent(context, sign);
		UMADplus.track(context,sign);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
	
	public static void goFeedbackAgent(Context context){
		// Starts the feedback screen through an implicit action built from the package name; if no
		// activity matches that action, startActivity throws ActivityNotFoundException.
		context.startActivity(new Intent(context.getPackageName()+".umengfeed"));
	}
}
