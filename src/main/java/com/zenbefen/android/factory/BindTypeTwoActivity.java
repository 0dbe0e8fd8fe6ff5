/*
 * Loads the current user's profile asynchronously through Util.getUserInfo. On success it appends
 * one padded text row per bound platform to the layout. getPlatName turns the type strings into
 * display labels, and the error callback and a null binding list both leave the layout empty.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.util.Util;

/**
 * 已绑定的帐号：当前用户资料里的各个绑定(类型、帐号)；isShowHeader 为 false 时不显示导航栏
 */
public class BindTypeTwoActivity extends BaseSimpleActivity {
	private LinearLayout mPlatLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_type_two);
		actionBar.setTitle(getString(R.string.user_bind_third_plat));
		// The default is true, so the bar stays visible when the bundle has no isShowHeader entry.
		actionBar.setVisibility(bundle.getBoolean("isShowHeader", true) ? View.VISIBLE : View.GONE);
		mPlatLayout = (LinearLayout) findViewById(R.id.bind_plat_layout);
		Util.getUserInfo(mContext, new LoadUserInfoListener() {
			@Override
			public void success(UserBean bean) {
				if (bean.getBindPlats() == null) {
					return;
				}
				for (BindPlatBean plat : bean.getBindPlats()) {
					TextView row = new TextView(mContext);
					// Each row gets 15dp of horizontal padding and 12dp of vertical padding.
					row.setPadding(Util.toDip(15), Util.toDip(12), Util.toDip(15), Util.toDip(12));
					// Example: a binding of type "weixin" with platform id "abc" becomes the
					// binded text, then the weixin label, then " abc".
					row.setText(getString(R.string.user_binded) + getPlatName(plat.getType()) + " " + plat.getPlatform_id());
					mPlatLayout.addView(row);
				}
			}

			@Override
			public void error() {
			}
		});
	}

	private String getPlatName(String type) {
		if ("shouji".equals(type)) {
			return getString(R.string.user_mobile);
		} else if ("qq".equals(type)) {
			return getString(R.string.login_qq3);
		} else if ("weixin".equals(type)) {
			return getString(R.string.login_weixin3);
		}
		// Any type other than the three known ones is shown as it is. A null type makes the
		// concatenation in the row text print "null".
		return type;
	}
}
