/*
 * Maps module id strings to card labels and icons: isFooter tests membership in a fixed set of
 * five ids, and the other two methods hide their view when the id has no entry. Callers must pass
 * a non-null id to the label and icon methods, since they call m.equals.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardModuleUtil {

	/**
	 * Builds a fresh list on each call; a null id returns false.
	 */
	public static boolean isFooter(String m) {
		String[] ms = { "live", "vod", "news", "special", "tuji" };
		List<String> list = new ArrayList<String>(Arrays.asList(ms));
		return list.contains(m);
	}

	public static void getModuleLabModuleText(String m, TextView textview) {
		String labtext = "";
		if (m.equals("live")) {
			labtext = BaseApplication.getInstance().getString(R.string.card_live);
		} else if (m.equals("vod")) {
			labtext = BaseApplication.getInstance().getString(R.string.card_video);
		} else if (m.equals("special")) {
			labtext = BaseApplication.getInstance().getString(R.string.card_special);
		} else if (m.equals("tuji")) {
			labtext = BaseApplication.getInstance().getString(R.string.card_tuji);
		} else if (m.equals("newfeature")) {
			labtext = BaseApplication.getInstance().getString(R.string.card_newfuncation);
		}
		// Unmapped ids such as "news" leave labtext empty and hide the label.
		if (!TextUtils.isEmpty(labtext)) {
			textview.setText(labtext);
			textview.setVisibility(View.VISIBLE);
		} else
			textview.setVisibility(View.GONE);

	}

	public static void getModuleLabModuleResource(Context mContext, String m, ImageView imageview) {
		int labId = 0;
		// Live and vod share one icon; labId 0 marks an unmapped id.
		if (m.equals("live") || m.equals("vod")) {
			labId = R.drawable.card_newvideo_icon;
		} else if (m.equals("tuji")) {
			labId = R.drawable.card_newpic_icon;
		} else if (m.equals("special")) {
			labId = R.drawable.card_specialpic_icon;
		}
		if (labId == 0) {
			imageview.setVisibility(View.GONE);
		} else {
			ThemeUtil.setImageResource(mContext, imageview, labId);
			imageview.setVisibility(View.VISIBLE);
		}

	}
}
