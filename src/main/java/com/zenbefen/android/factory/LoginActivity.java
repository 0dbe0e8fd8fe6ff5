/*
 * Login screen with a name and password form plus one row per login platform found in the platform
 * data. onCreate inflates the layout, binds the views through initView and requests the platform
 * data. initLoginPlat then parses that data, reveals the forgot-password link when a phone
 * platform exists, and adds a styled row for each platform through initPlatItem. Row clicks pass
 * the platform's UserBean to the inherited login methods, and the config list parsed from the same
 * data goes to handlerPlatConfig.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserConfigBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class LoginActivity extends LoginBaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);	
		initView();
		getPlatData();
	}
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.login));
	}
	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		// Menu id 11 opens the forgot-password flow; other ids get only the inherited handling.
		switch (mid) {
		case 11:
			forgetPwdAction();
			break;
		default:
			break;
		}
	}
	@Override
	protected void initView() {
		super.initView();
		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mNameEt = (EditText) findViewById(R.id.login_name_et);
		mPwdEt = (EditText) findViewById(R.id.login_pwd_et);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		// The login button uses the template's main color, or white when that color is not set.
		mLoginBtn.setBackgroundColor(
				ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff")
		);
		mM2oLayout = (LinearLayout) findViewById(R.id.login_m2o_layout);
		mEditLayout = (LinearLayout) findViewById(R.id.login_edit_layout);
		forgot_psw = (TextView) findViewById(R.id.forgot_psw);
		mLoginLine = findViewById(R.id.login_line);
		
		setListener();
	}

	@Override
	public void initLoginPlat(String data) {
		super.initLoginPlat(data);
		try {
			mM2oLayout.setVisibility(View.VISIBLE);
			ArrayList<UserBean> list = JsonUtil.getSettingList(data);
			for (UserBean bean : list) {
				// The forgot-password link is shown as soon as one platform has the mark "shouji".
				if (TextUtils.equals("shouji", bean.getMark())) {
					forgot_psw.setVisibility(View.VISIBLE);
					break;
				}
			}
			ArrayList<UserConfigBean> configBeans = null;
			// Config entries are parsed only when the raw data contains "config"; otherwise null
			// is passed on.
			if (!TextUtils.isEmpty(data) && data.contains("config")) {
				configBeans = UserJsonUtil.getSettingConfigList(data);
			}
			// With no platforms, the platform layout and its divider are hidden and no config is
			// applied.
			if (list == null || list.size() == 0) {
				if (mLoginLayout != null && mLoginLayout.getVisibility() == View.VISIBLE) {
					mLoginLayout.setVisibility(View.GONE);
					mLoginLine.setVisibility(View.GONE);
				}
				return;
			}
			Util.setVisibility(mLoginLine, View.VISIBLE);
			for (final UserBean bean : list) {
				initPlatItem(bean);
			}
			handlerPlatConfig(configBeans);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adds one platform row to mLoginLayout, styled and wired according to the platform mark.
	 */
	protected void initPlatItem(final UserBean bean){
		RelativeLayout platLayout = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.login_plat_item, null);
		ImageView icon = (ImageView) platLayout.findViewById(R.id.login_plat_icon_img);
		TextView textView = (TextView) platLayout.findViewById(R.id.login_plat_text);
		String mark = bean.getMark();
		// The filter uses contains, while the branches below use exact equals. A mark such as
		// "sina2" therefore passes here, matches no branch, and is added without an icon, text or
		// click handler.
		if (!mark.contains("sina") && !mark.contains("tencent") && !mark.contains("shouji")&&
				!mark.contains("qq")&& !mark.contains("weixin") && !mark.contains("businessVerify")){
			return;
		}
		if ("shouji".equals(mark)) {
			// Stored in a field; the click handler reads telBean at the moment of the click.
			telBean = bean;
			ThemeUtil.setBackground(mContext, platLayout, R.drawable.login_item_shouji_selector);
			ThemeUtil.setImageResource(mContext, icon, R.drawable.user_icon_phone_2x);
			textView.setText(getString(R.string.login_shouji));
			platLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loginOfShouji(telBean);

				}
			});
		} else if ("sina".equals(mark)) {
			ThemeUtil.setBackground(mContext, platLayout, R.drawable.login_item_sina_selector);
			ThemeUtil.setImageResource(mContext, icon, R.drawable.user_icon_weibo_2x);
			textView.setText(getString(R.string.login_sina));
			platLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loginOfSina(bean);
				}
			});
		} else if ("qq".equals(mark)) {
			ThemeUtil.setBackground(mContext, platLayout, R.drawable.login_item_qq_selector);
			ThemeUtil.setImageResource(mContext, icon, R.drawable.user_icon_qq_2x);
			textView.setText(getString(R.string.login_qq));
			platLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loginOfQQ(bean);
				}
			});
		} else if ("weixin".equals(mark)) {
			ThemeUtil.setBackground(mContext, platLayout, R.drawable.login_item_weixin_selector);
			ThemeUtil.setImageResource(mContext, icon, R.drawable.user_icon_weixin_2x);
			textView.setText(getString(R.string.login_weixin));
			platLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loginOfWeixin(bean);
				}
			});
		}else if ("businessVerify".equals(mark)) {
			ThemeUtil.setBackground(mContext, platLayout, R.drawable.round_btn_select_bg_no_solid);
			// The row text is the platform name, or the default merchant-verify string when the
			// name is empty.
			textView.setText(TextUtils.isEmpty(bean.getName())?getString(R.string.user_merchant_verify) : bean.getName());
			textView.setTextColor(ConfigureUtils.getMultiColor(
					ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
			platLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
		}
		// Top margin of 10 density-scaled units, so DESITY 3 gives 30 px; the params are applied
		// after addView.
		if (mLoginLayout != null) {
			mLoginLayout.addView(platLayout);
			LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpLayout.setMargins(
					0,
					((int) (10 * Variable.DESITY)), 0, 0);
			platLayout.setLayoutParams(lpLayout);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard tied to the name field as the screen is destroyed.
		Util.hideSoftInput(mNameEt);
	}
}
