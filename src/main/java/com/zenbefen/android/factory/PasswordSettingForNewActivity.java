/*
 * Collects a new password, plus the old one for operation type 11, and sends it to the server in
 * one of two ways. For types 1 and 2 it is a registration that uses the mobile or email and the
 * verification code passed in the launch bundle. For every other type it is an update for the
 * logged-in user. onCreate reads the type and account data from the bundle, and the OK button
 * checks the inputs in a fixed order before routing to onRegistAction or onUpdateAction. Both
 * actions put query values in a map for getUrl and send secrets in a separate POST form. They act
 * only on responses that ValidateHelper.isHogeValidData accepts.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码：opration_type 1 手机注册、2 邮箱注册(带 mobile 或 email 及验证码 code)，
 * 8 给已登录的用户设置密码，11 修改密码(要原密码)
 */
public class PasswordSettingForNewActivity extends BaseSimpleActivity {
	private EditText mOldPwdEt, mPwdEt, mRePwdEt;
	private Button mOkBtn;
	/**
	 * Defaults to 1 when the bundle has no value. It decides whether the old-password field shows,
	 * which action runs and which success message appears.
	 */
	private int opration_type;
	private String mobile, email, code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_setting_for_new);
		actionBar.setTitle(getString(R.string.user_set_pwd));
		// Adds this activity to LoginConstant.login_activities. After a successful registration,
		// onRegistAction calls LoginConstant.clearAll.
		LoginConstant.login_activities.add(this);
		opration_type = bundle.getInt("opration_type", 1);
		mobile = bundle.getString("mobile");
		email = bundle.getString("email");
		code = bundle.getString("code");
		mOldPwdEt = (EditText) findViewById(R.id.set_pwd_old_et);
		mPwdEt = (EditText) findViewById(R.id.set_pwd_et);
		mRePwdEt = (EditText) findViewById(R.id.set_pwd_again_et);
		mOkBtn = (Button) findViewById(R.id.set_pwd_ok_btn);
		// The old-password field is shown only for type 11, which is also the only type whose
		// update sends old_password.
		mOldPwdEt.setVisibility(opration_type == 11 ? View.VISIBLE : View.GONE);
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(mOkBtn);
				String oldPwd = mOldPwdEt.getText().toString().trim();
				String pwd = mPwdEt.getText().toString().trim();
				String repwd = mRePwdEt.getText().toString().trim();
				// The checks run in order, so only the first failing rule shows a toast: a missing
				// old password (type 11 only), then an empty new or repeated password, then a
				// mismatch. Inputs are trimmed first, so a password of only spaces counts as
				// empty.
				if (opration_type == 11 && TextUtils.isEmpty(oldPwd)) {
					showToast(R.string.user_input_old_pwd, 0);
				} else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd)) {
					showToast(R.string.pwd_empty, 0);
				} else if (!pwd.equals(repwd)) {
					showToast(R.string.user_pwd_differ, 100);
				} else if (opration_type == 1 || opration_type == 2) {
					onRegistAction(pwd);
				} else {
					onUpdateAction(oldPwd, pwd);
				}
			}
		});
	}

	/**
	 * 注册：手机号或邮箱及验证码
	 */
	private void onRegistAction(String pwd) {
		Map<String, String> map = new HashMap<String, String>();
		// 密码和验证码放在表单里提交，不进地址
		Map<String, Object> form = new HashMap<String, Object>();
		// Type 1 sends the mobile as member_name with type "shouji" and the code as
		// mobile_verifycode. Any other type sends the email with type "email" and the code as
		// verifycode.
		if (opration_type == 1) {
			map.put("member_name", mobile);
			map.put("type", "shouji");
			form.put("mobile_verifycode", code);
		} else {
			map.put("member_name", email);
			map.put("type", "email");
			form.put("verifycode", code);
		}
		form.put("password", pwd);
		// The map entries are appended to the query string by getUrl, while form is handed to post
		// as the request body.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_register", map);
		mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// An invalid response skips everything below. A null UserBean from parsing also
				// returns before anything is saved or any event is posted.
				if (ValidateHelper.isHogeValidData(mActivity, response)) {
					UserBean b = JsonUtil.getLoginDataOfTJ(response);
					if (b == null) {
						return;
					}
					Util.saveUserInfo(b);
					// Records that the user now has a password. The update path sets the same
					// flag.
					Variable.IS_EXIST_PASSWORD = "1";
					showToast(R.string.user_register_success, 102);
					LoginConstant.clearAll();
					// The LOGIN_SUCCESS event is posted only when LoginUtil reports that a caller
					// is waiting for one.
					if (LoginUtil.getInstance(mContext).needCallback()) {
						LoginUtil.getInstance(mContext).post(
								new LoginEvent(getString(R.string.user_register_success), LoginEvent.LOGIN_STATE.LOGIN_SUCCESS));
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// The error toast depends on connectivity: error_connection when the device is
				// connected, no_connection otherwise.
				showToast(Util.isConnected() ? R.string.error_connection : R.string.no_connection, 100);
			}
		}, form);
	}

	/**
	 * 已登录的用户设置或修改密码
	 */
	private void onUpdateAction(String oldPwd, String pwd) {
		Map<String, String> map = new HashMap<String, String>();
		// 密码放在表单里提交，不进地址
		Map<String, Object> form = new HashMap<String, Object>();
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		form.put("password", pwd);
		// old_password is added only for type 11. Type 8 sets a password without one.
		if (opration_type == 11) {
			form.put("old_password", oldPwd);
		}
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_update_baseinfo", map);
		mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mActivity, response)) {
					Variable.IS_EXIST_PASSWORD = "1";
					// Type 11 shows the update message and all other types show the set message.
					// Both then leave the page through goBack.
					showToast(opration_type == 11 ? R.string.user_update_success : R.string.user_set_success, 102);
					goBack();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				showToast(Util.isConnected() ? R.string.error_connection : R.string.no_connection, 100);
			}
		}, form);
	}
}
