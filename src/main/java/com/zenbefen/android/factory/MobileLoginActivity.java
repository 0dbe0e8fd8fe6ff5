/*
 * Second step of a phone-number login: the screen takes a phone number and a user record from the
 * screen that opened it, asks for a password, and submits them through MobileLoginUtil. The login
 * callback stores the returned access token in Variable.SETTING_USER_TOKEN, then uses it to fetch
 * the user profile, which is saved before LoginConstant.clearAll() runs. A tap on the forget
 * layout opens the "MobileSendCode" screen for the same number. The activity adds itself to two
 * shared LoginConstant lists when created.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

public class MobileLoginActivity extends BaseSimpleActivity {
	private LinearLayout mForgetLayout;
	private Button mLoginEt;
	private EditText mPwdEt;
	private String tel = "";
	private UserBean bean;
	private MobileLoginUtil mobileLoginUtil;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mobile_login_layout);

		actionBar.setTitle(getString(R.string.user_login_mobile));
		LoginConstant.login_activities.add(this);
		LoginConstant.mobile_activities.add(this);

		// If "telBean" is missing from the extras, bean stays null and onLoginAction submits
		// nothing.
		tel = bundle.getString("tel");
		bean = (UserBean) bundle.getSerializable("telBean");
		mobileLoginUtil=MobileLoginUtil.getInstance(this);
		initView();
		setListener();
	}

	@SuppressWarnings("deprecation")
	private void initView() {

		mPwdEt = (EditText) findViewById(R.id.login_tel_pwd_et);
		mLoginEt = (Button) findViewById(R.id.login_tel_login_btn);
		mLoginEt.setBackgroundColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		mForgetLayout = (LinearLayout) findViewById(R.id.login_tel_forgte_layout);

	}

	private void setListener() {
		mLoginEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.hideSoftInput(mLoginEt);
				String pwd = mPwdEt.getText().toString().trim();
				// The trim comes first, so a password of only spaces counts as empty and shows the
				// hint toast instead of submitting.
				if (TextUtils.isEmpty(pwd)) {
					showToast(R.string.pwd_hint, 0);
				} else {
					onLoginAction(pwd);
				}
			}
		});

		mForgetLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.hideSoftInput(mForgetLayout);
				Bundle bundle = new Bundle();
				bundle.putBoolean("flag", true);
				// The code screen receives the number already entered, so the user need not type
				// it again.
				bundle.putString("tel", tel);
				Go2Util.goTo(mContext, Go2Util.join(sign, "MobileSendCode", null), "", "", bundle);
			}
		});
	}

	private void getUserInfo(final String access_token) {
		mobileLoginUtil.getUserInfo(new MobileLoginUtil.IMobileLogin() {

			@Override
			public void callBack(Object obj) {
				UserBean bean=(UserBean) obj;
				// A null profile is ignored with no message, leaving the user on this screen with
				// the global token already set.
				if (bean != null) {
					bean.setAccess_token(access_token);
					Util.saveUserInfo(bean);
					LoginConstant.clearAll();
					// When a login listener is waiting, it gets the success event; otherwise only
					// a slide transition is applied, with no finish() called here.
					if (LoginUtil.getInstance(mContext).needCallback()) {
						LoginUtil.getInstance(mContext).post(
								new LoginEvent(getString(R.string.user_login_success), LoginEvent.LOGIN_STATE.LOGIN_SUCCESS));
					} else {
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}
			}
		});
	}

	private void onLoginAction(String pwd) {
		if (bean != null) {
			UserBean user = new UserBean();
			// The phone number fills member name, platform id and nick name; mark and name come
			// from the record passed in.
			user.setMember_name(tel);
			user.setMark(bean.getMark());
			user.setPlatform_id(tel);
			user.setNick_name(tel);
			user.setPassword(pwd);
			user.setName(bean.getName());
			mobileLoginUtil.onLoginAction(user, new MobileLoginUtil.IMobileLogin() {

				@Override
				public void callBack(Object obj) {
					UserBean userBean=(UserBean) obj;
					// obj must be a non-null UserBean here, since getAccess_token is called on it
					// directly.
					Variable.SETTING_USER_TOKEN = userBean.getAccess_token();
					getUserInfo(userBean.getAccess_token());
				}
			});

		}
	}

}
