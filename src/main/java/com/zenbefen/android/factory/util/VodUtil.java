/*
 * Static helpers for video items. They choose the detail screen from the module's
 * attrs/vod_detail_type, build the Bundle those screens read from a VodBean, list saved program
 * keys, and record per-user support marks as VodDataBean rows in a FinalDb. goVodPlayDetail
 * combines the type switch with getBundle and hands both to Go2Util.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.bean.VodDataBean;
import com.zenbefen.android.factory.variable.Variable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class VodUtil {
	/**
	 * Types 1 and 2 map to "VodDetailsTypeTwo"; every other value, including the default 0, gives
	 * "VodDetails".
	 */
	public static String getDetailName(Map<String, String> module_data) {
		String detailName = "VodDetails";
		int type = ConfigureUtils.getMultiNum(module_data, "attrs/vod_detail_type", 0);
		switch (type) {
			case 1:
			case 2:
				detailName = "VodDetailsTypeTwo";
				break;
		}
		return detailName;
	}

	public static void goVodPlayDetail(Context mContext, VodBean bean, Map<String, String> module_data) {
		String sign = ConfigureUtils.getMultiValue(module_data, "sign", "");
		if (bean == null) {
			return;
		}
		Bundle bundle = getBundle(bean);

		String className = "VideoPlayer";
		int type = ConfigureUtils.getMultiNum(module_data, "attrs/vod_detail_type", 0);
		// Type 0 or any unlisted value opens "VideoPlayer". The go/ config key below still comes
		// from getDetailName, so types 3 and 4 look up "go/VodDetails" while opening a different
		// class.
		switch (type) {
			case 1:
			case 2:
				className = "VodDetailsTypeTwo";
				break;
			case 3:
				className = "VideoDetail";
				break;
			case 4:
				className = "VodDetailsTypeThree";
				break;
		}
		String gotoType = Go2Util.join(sign, className, null);
		Go2Util.goTo(mContext, gotoType, bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/" + getDetailName(module_data), ""), bundle);
	}

	/**
	 * Returns null for a null bean. Numeric fields become strings by appending "", so a ratio
	 * width of 16 is stored as "16".
	 */
	public static Bundle getBundle(VodBean bean) {
		Bundle bundle = null;
		if(bean == null){
			return null;
		}
		bundle = new Bundle();
		bundle.putSerializable("share_map", (Serializable) bean.getShareMap());
		bundle.putSerializable("vod_bean", bean);
		bundle.putString("id", bean.getId());
		bundle.putString("url", bean.getVideo());
		bundle.putString("title", bean.getTitle());
		bundle.putString("pic_url", bean.getIndexpic());
		String outLink;
		// An empty content_url takes the "?" form, so the stored link is the suffix alone.
		if (!TextUtils.isEmpty(bean.getContent_url()) && bean.getContent_url().contains("?")) {
			outLink = "&_hgOutLink=vod/newsDetail&id=" + bean.getId();
		} else {
			outLink = "?_hgOutLink=vod/newsDetail&id=" + bean.getId();
		}
		bundle.putString("content_url", bean.getContent_url() + outLink);
		bundle.putString("is_audio", bean.getIs_audio());
		bundle.putString("ratio_width", bean.getRatioWidth() + "");
		bundle.putString("ratio_height", bean.getRatioHeight() + "");
		bundle.putString("column_id", bean.getColumn_id() + "");
		bundle.putString("column_name", bean.getColumn_name() + "");
		bundle.putString("publish_time", bean.getPublish_time() + "");
		bundle.putString("logo_url", bean.getLogo());
		bundle.putString("bundle_id", bean.getBundle_id());
		bundle.putString("module_id", bean.getModule_id());
		bundle.putString("content_fromid", bean.getContent_fromid());
		return bundle;
	}

	// 获取所有条目
	public static List<String> getAllPrograms() {
		// Returns the key names saved in the "programs" preferences file, or an empty list if
		// reading fails for any reason.
		List<String> list;
		try {
			SharedPreferences p = getPres2();
			list = new ArrayList<String>(p.getAll().keySet());
		} catch (Exception e) {
			list = new ArrayList<>();
		}

		return list;
	}

	private static SharedPreferences getPres2() {
		return BaseApplication.getInstance().getSharedPreferences("programs", Context.MODE_PRIVATE);
	}

	public static void saveSupportDate(FinalDb fdb, String sign, String contentId, String userId) {
		VodDataBean mVodDataBean = new VodDataBean();
		// Stores the save time as epoch milliseconds in text form, along with the current global
		// user token and the given ids.
		mVodDataBean.setSavetime(System.currentTimeMillis() + "");
		mVodDataBean.setSign(sign);
		mVodDataBean.setContentId(contentId);
		mVodDataBean.setUserId(userId);
		mVodDataBean.setAccess_token(Variable.SETTING_USER_TOKEN);
		fdb.save(mVodDataBean);
	}

	public static void deleteSupportDate(FinalDb fdb, String sign, String contentId, String userId) {
		// Rows are matched only on the global Variable.SETTING_USER_ID and the escaped contentId.
		fdb.deleteByWhere(VodDataBean.class, "userId='" + Variable.SETTING_USER_ID + "' and contentId='" + escapeSql(contentId) + "'");
	}

	public static ArrayList<VodDataBean> getSupportDate(FinalDb fdb, String sign, String contentId, String userId) {
		ArrayList<VodDataBean> hasSupportList = null;
		// Returns null rather than an empty list when contentId or userId is empty or userId is
		// "0", so callers can tell "not checked" apart from "no rows".
		if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(userId) && !userId.equals("0")) {
			hasSupportList = new ArrayList<VodDataBean>();
			hasSupportList.addAll(fdb.findAllByWhere(VodDataBean.class, "sign='" + escapeSql(sign) + "' and contentId='" + escapeSql(contentId) + "' and userId='" + escapeSql(userId) + "'"));
		}
		return hasSupportList;
	}

	// doubles single quotes so a value cannot break out of its SQL string literal
	private static String escapeSql(String value) {
		// A null value stays null; "it's" becomes "it''s".
		return value == null ? null : value.replace("'", "''");
	}
}
