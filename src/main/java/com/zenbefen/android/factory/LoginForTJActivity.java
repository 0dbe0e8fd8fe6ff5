/*
 * Drives a username and password login screen. onCreate registers the activity in a shared list of
 * login activities, injects the views and calls setListener. setListener either reports success at
 * once when a token already exists, or pre-fills the fields and wires the button. goLogin posts
 * the credentials; on a valid reply it stores the user in the Variable globals and in preferences,
 * then either posts a success LoginEvent or finishes. Backing out goes through goBackFI_SR, which
 * posts a cancel event when a result is awaited and may exit the app instead of going back.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMProgress;

import java.util.HashMap;
import java.util.Map;

public class LoginForTJActivity extends BaseSimpleActivity {
	@InjectByName
	private LinearLayout login_edit_layout;
	@InjectByName
	private EditText login_name_et;
	@InjectByName
	private EditText login_pwd_et;
	@InjectByName
	private Button login_btn;

	protected ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added first so that clearLoginActivities can reach this screen together with the other
		// login screens.
		LoginConstant.login_activities.add(LoginForTJActivity.this);
		setContentView(R.layout.login_4_tj);
		// Fills the @InjectByName fields from the inflated layout, so it must follow
		// setContentView and come before the button is styled.
		Injection.init(this);
		actionBar.removeAllLeftView();
		actionBar.setTitle(getString(R.string.login));
		// The button takes the template's navBarBackground colour, or white when the key is
		// absent.
		login_btn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
		setListener();
		mCanL2R = false;
	}

	private void setListener() {
		// A non-empty token means a session already exists, so the form is skipped and success is
		// reported immediately.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			LoginConstant.clearLoginActivities();
			LoginEvent event = new LoginEvent(getString(R.string.user_login_success));
			event.setState(LoginEvent.LOGIN_STATE.LOGIN_SUCCESS);
			LoginUtil.getInstance(mContext).post(event);
			finish();
		} else {
			// The fields first get the last saved credentials; the Variable values below can then
			// overwrite them.
			String lastloginName = mSharedPreferenceService.get("last_login_name", "");
			if (!TextUtils.isEmpty(lastloginName)) {
				login_name_et.setText(lastloginName);
			}
			String lastloginPwd = mSharedPreferenceService.get("last_login_pwd", "");
			if (!TextUtils.isEmpty(lastloginPwd)) {
				login_pwd_et.setText(lastloginPwd);
			}
			// When both global credentials are set, login starts without waiting for a tap.
			if (!TextUtils.isEmpty(Variable.user_name) && !TextUtils.isEmpty(Variable.pwd)) {
				login_name_et.setText(Variable.user_name);
				login_pwd_et.setText(Variable.pwd);
				goLogin(Variable.user_name, Variable.pwd);
			}

			login_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Input is trimmed, so a name made only of spaces counts as empty and is
					// rejected.
					String name = login_name_et.getText().toString().trim();
					String pwd = login_pwd_et.getText().toString().trim();
					if (TextUtils.isEmpty(name)) {
						showToast(getString(R.string.user_input_username));
					} else if (TextUtils.isEmpty(pwd)) {
						showToast(getString(R.string.pwd_hint));
					} else if (!Util.isConnected()) {
						showToast(R.string.error_connection, 100);
					} else {
						goLogin(name, pwd);
					}
				}
			});
		}
	}

	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// Only menu id -2 is handled; any other id is ignored.
		case -2:
			goBackFI_SR();
			break;
		default:
			break;
		}
	}

	public void goBackFI_SR() {

		// A cancel event is posted only when a caller is waiting for a login result.
		if (LoginUtil.getInstance(mContext).needCallback()) {
			LoginEvent event = new LoginEvent(getString(R.string.user_login_cancel));
			event.setState(LoginEvent.LOGIN_STATE.LOGIN_CANCEL);
			LoginUtil.getInstance(mContext).post(event);
		}

		// If startAppLoginFirst equals "1", exiting is delegated by reflection to
		// MainApplication.exitApp with a confirm message and the app name. Any other value,
		// including the empty default, uses the base back behaviour.
		String value = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "startAppLoginFirst", "");
		if (TextUtils.equals("1", value)) {
			ReflectUtil.invoke("com.zenbefen.android.factory.application.MainApplication", "exitApp", new Class[]{Activity.class, String.class, String.class},
					(Activity) mContext, mContext.getString(R.string.confirm_exit_system), Variable.APP_NAME_ZH);
		} else {
			super.goBackFI_SR();
		}
	}

	protected void left2Right() {

	}

	protected void right2Left() {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking ACTION_DOWN makes one back press run goBackFI_SR once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBackFI_SR();
		}
		return false;
	}

	private void goLogin(final String name, final String pwd) {
		// An existing dialog is reused, so repeated login calls do not stack dialogs.
		if (mDialog == null) {
			mDialog = MMProgress.showProgressDlg(mContext, null, getString(R.string.logining), false, true, null);
		}
		// Uri.encode escapes characters such as spaces or "&" in the username, so they cannot
		// break the query string.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login") + "&username=" + Uri.encode(name);
		// 密码放在表单里提交，不进地址
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("password", pwd);
		mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				hideLoginProgress();
				// If the data is invalid, or the parsed user is null, the screen simply stays
				// open.
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					UserBean user = JsonUtil.getLoginDataOfTJ(response);
					if (user != null) {
						Util.saveUserInfo(user);
						Variable.SETTING_USER_NAME = user.getNick_name();
						Variable.SETTING_USER_TOKEN = user.getAccess_token();
						Variable.SETTING_USER_ID = user.getMember_id();
						mSharedPreferenceService.put("last_login_name", name);
						mSharedPreferenceService.put("last_login_pwd", pwd);

						// When a caller is waiting, the login activity list is cleared before
						// success is posted; otherwise this screen just finishes.
						if (LoginUtil.getInstance(mContext).needCallback()) {
							LoginConstant.clearLoginActivities();
							LoginEvent event = new LoginEvent(getString(R.string.user_login_success));
							event.setState(LoginEvent.LOGIN_STATE.LOGIN_SUCCESS);
							LoginUtil.getInstance(mContext).post(event);
						} else {
							finish();
						}
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				hideLoginProgress();
				// An empty or null error text falls back to the generic no-connection message.
				if (!TextUtils.isEmpty(error)) {
					showToast(error);
				} else {
					showToast(getString(R.string.no_connection));
				}
			}
		}, form);
	}

	public void hideLoginProgress() {
		// Setting mDialog to null lets goLogin create a fresh dialog next time. The null check
		// makes repeated calls harmless, such as the one from onDestroy after a reply.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog.cancel();
			mDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoginProgress();
	}
}
