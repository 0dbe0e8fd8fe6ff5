/*
 * Lets the user type a new password twice and then, depending on flags read from the launch
 * bundle, either binds a mobile number to the current account, resets the password and then logs
 * in, or registers a new account. The tel and code extras are sent with every request. Query
 * parameters go into the URL through ConfigureUtils.getUrl, while the password and verification
 * code go in the POST form body. The progress dialog opened in the click handler is closed by
 * dismissDialog in the callbacks. The success paths update static Variable fields and clear the
 * activity lists registered in onCreate.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MobileSetPasswordActivity extends BaseSimpleActivity {

	private Button mLoginBtn;
	private EditText mPwdEt,mRePwdEt;
	/**
	 * Set in onCreate from the bundle, so the empty defaults are replaced and may become null if
	 * an extra is absent, since Bundle.getString returns null for a missing key.
	 */
	private String tel = "";
	private String code = "";
	/**
	 * When false, the screen registers a new account and shows mText; when true, it binds or
	 * resets according to isToBind and hides mText.
	 */
	private boolean flag = false;
	/**
	 * Created in the click handler before any request and replaced on every valid click; all the
	 * callbacks go through dismissDialog to close it.
	 */
	private ProgressDialog mDialog;
	private boolean isToBind = false;//是否是绑定用户
	private TextView mText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_set_pwd);
		
		actionBar.setTitle(getString(R.string.user_set_pwd));
		// Registered in both static lists so the success handlers can close the whole chain of
		// screens through clearLoginActivities and clearMobileLoginActivities.
		LoginConstant.login_activities.add(this);
		LoginConstant.mobile_activities.add(this);

		tel = bundle.getString("tel");
		code = bundle.getString("code");
		flag = bundle.getBoolean("flag",false);
		isToBind = bundle.getBoolean("isToBind", false);
		initView();
	}

	private void initView() {
		mPwdEt = (EditText) findViewById(R.id.set_pwd_et);
		mRePwdEt = (EditText) findViewById(R.id.set_pwd_again_et);
		mLoginBtn = (Button) findViewById(R.id.set_pwd_login_btn);
		// The button colour comes from the template colour scheme, with white as the fallback.
		mLoginBtn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		mText = (TextView) findViewById(R.id.set_pwd_text);
		if (flag) {
			mText.setVisibility(View.GONE);
		}else {
			mText.setVisibility(View.VISIBLE);
		}
		mLoginBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.hideSoftInput(mLoginBtn);
				String pwd = mPwdEt.getText().toString().trim();
				String repwd = mRePwdEt.getText().toString().trim();
				
				// Connectivity is checked first, so when offline no dialog is shown and no request
				// is sent.
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection),100);
				}else {
					// The input was trimmed above, so a whitespace-only entry such as "  " becomes
					// "" and shows the pwd_empty toast.
					if (TextUtils.isEmpty(pwd)||TextUtils.isEmpty(repwd)) {
						showToast(R.string.pwd_empty,0);
					}else {
						if (pwd.equals(repwd)) {
							// Branch choice: flag false calls onRegistAction, flag true with
							// isToBind calls onBindMobileAction, and flag true without isToBind
							// calls onResetAction.
							mDialog = MMProgress.showProgressDlg(mContext, null, R.string.logining, false, true, null);

							if (flag) {
								if (isToBind) {
									onBindMobileAction(pwd);
								}else {
									onResetAction(pwd);
								}
							}else {
								onRegistAction(pwd);
							}
						}else {
							showToast(R.string.pwd_again,100);
							// On a mismatch both fields are cleared, so both must be typed again.
							mPwdEt.setText("");mRePwdEt.setText("");
						}
					}
				}
				
			}
		});
	}

	/**
	 * 绑定手机号并设置密码
	 * @param pwd
	 */
	private void onBindMobileAction(final String pwd) {
		// The click handler normally sets mDialog before this runs, so this dialog with its own
		// message appears only when mDialog is still null.
		if (mDialog == null) {
			mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_pwd_setting, false, true, null);
		}
		
		Map<String, String> map = new HashMap<>();
		Map<String, Object> form = new HashMap<>();
		// Binds to the account identified by the current user token, using tel as both platform_id
		// and nick_name.
		map.put("access_token",Variable.SETTING_USER_TOKEN);   
		form.put("mobile_verifycode",code);  
		map.put("platform_id", tel);  
		map.put("nick_name", tel);
		form.put("password", pwd);  
		map.put("type", "shouji");
		// If encoding fails, type_name is left out and the request is still sent.
		try {
			map.put("type_name", Util.enCodeUtf8(getString(R.string.user_mobile)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_bind", map);
		mDataRequestUtil.post(url,  new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					dismissDialog();
					// On a valid response, the success toast shows, both activity chains close,
					// and a LoginEvent is posted only when LoginUtil needs a callback.
					if (ValidateHelper.isHogeValidData(mActivity, response)) {
						showToast(R.string.user_set_success,102);
						LoginConstant.clearLoginActivities();
						LoginConstant.clearMobileLoginActivities();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						if(LoginUtil.getInstance(mContext).needCallback()){
							LoginUtil.getInstance(mContext).post(
									new LoginEvent(getString(R.string.user_login_success), LoginEvent.LOGIN_STATE.LOGIN_SUCCESS));
						}
					}else {
						showToast(R.string.user_set_fail,101);
					}
				}
			},new DataRequestUtil.ErrorResponseListener() {
				
				@Override
				public void errorResponse(String arg0) {
					dismissDialog();
					if (!Util.isConnected()) {
						showToast(R.string.no_connection,100);
					}else {
						showToast(R.string.error_connection,100);
					}
				}
			}, form);
	}
	
	/**
	 * 重置密码
	 * @param pwd
	 */
	private void onResetAction(final String pwd) {
		Map<String, String> map = new HashMap<>();
		Map<String, Object> form = new HashMap<>();
		map.put("access_token",Variable.SETTING_USER_TOKEN);   
		// The reset endpoint takes the code under verifycode, unlike the bind, login and register
		// requests, which use mobile_verifycode.
		form.put("verifycode",code);  
		map.put("member_name", tel);  
		form.put("password", pwd);  
		
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_reset_password", map);
		mDataRequestUtil.post(url,  new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					// The dialog stays open on success because onLoginAction dismisses it when the
					// login responds. An invalid response only closes the dialog.
					if (ValidateHelper.isHogeValidData(mActivity, response)) {
						onLoginAction(pwd);
					}else {
						dismissDialog();
					}
				}
			},new DataRequestUtil.ErrorResponseListener() {
				
				@Override
				public void errorResponse(String arg0) {
					dismissDialog();
					if (!Util.isConnected()) {
						showToast(R.string.no_connection,100);
					}else {
						showToast(R.string.error_connection,100);
					}
				}
			}, form);
		
	}

	/**
	 * 获取用户信息
	 * @param access_token
	 */
	private void getUserInfo(final String access_token) {
		Util.getUserInfo(mContext, new LoadUserInfoListener() {
			
			@Override
			public void success(UserBean b) {
				// The error callback is empty, so a failed fetch leaves the screen as it is, with
				// the dialog already dismissed by the login callback.
				if (b!=null) {
					b.setAccess_token(access_token);
					LoginConstant.clearLoginActivities();
					LoginConstant.clearMobileLoginActivities();

					if(LoginUtil.getInstance(mContext).needCallback()){
						LoginUtil.getInstance(mContext).post(
								new LoginEvent(getString(R.string.user_set_pwd_success), LoginEvent.LOGIN_STATE.LOGIN_SUCCESS));
					}else{
						// The transition is set only when no callback is needed; otherwise the
						// event is posted instead.
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}
			}

			@Override
			public void error() {
			}
		});
	}

	/**
	 * 重置密码成功后。调用登陆接口
	 * @param pwd
	 */
	private void onLoginAction(final String pwd) {
		Map<String, String> map = new HashMap<>();
		Map<String, Object> form = new HashMap<>();
		// Everything is built in one try block, so an encoding failure at type_name skips
		// mobile_verifycode, avatar_url, platform_id, nick_name and the push client id, and the
		// request still goes out.
		try {
			map.put("member_name", tel);  
			form.put("password", pwd);  
			map.put("type", "shouji");
			map.put("type_name", Util.enCodeUtf8(getString(R.string.user_mobile)));
			form.put("mobile_verifycode", code);
			map.put("avatar_url", "");
			map.put("platform_id", tel);
			map.put("nick_name", tel);
			// The push client id is added only when non-empty.
			if(!TextUtils.isEmpty(Variable.GETUI_INSTALLATIONID)){
				map.put("client_id_android", Variable.GETUI_INSTALLATIONID);//用于个推推送
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login", map);
		mDataRequestUtil.post(url,  new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					dismissDialog();
					if (ValidateHelper.isHogeValidData(mActivity, response)) {
						// The password is saved only after the server accepts the login.
						UserSettingUtil.saveLastLoginPwd(mSharedPreferenceService, tel, pwd);
						try {
							// An empty list or a parse failure throws and is caught, which leaves
							// SETTING_USER_ID and SETTING_USER_TOKEN unchanged and skips
							// getUserInfo.
							UserBean b = JsonUtil.getSettingList(response).get(0);
							Variable.SETTING_USER_ID = b.getMember_id();
							// The globals are updated before getUserInfo is called, so later
							// requests carry the new token.
							Variable.SETTING_USER_TOKEN = b.getAccess_token();
							getUserInfo(b.getAccess_token());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			},new DataRequestUtil.ErrorResponseListener() {
				
				@Override
				public void errorResponse(String arg0) {
					dismissDialog();
					if (!Util.isConnected()) {
						showToast(R.string.no_connection,100);
					}else {
						showToast(R.string.error_connection,100);
					}
				}
			}, form);
	}
	
	private void dismissDialog() {
		// The null guard covers the case where no dialog was created, and both cancel and dismiss
		// are called on it.
		if (mDialog!=null) {
			mDialog.cancel();
			mDialog.dismiss();
		}
	}

	/**
	 * 注册接口
	 * @param pwd
	 */
	private void onRegistAction(final String pwd)  {
		Map<String, String> map = new HashMap<>();
		Map<String, Object> form = new HashMap<>();
		// As in onLoginAction, an encoding failure at type_name skips mobile_verifycode, avatar
		// and signature.
		try {
			map.put("member_name", tel);  
			form.put("password", pwd);  
			map.put("type", "shouji");
			map.put("type_name", Util.enCodeUtf8(getString(R.string.user_mobile)));
			form.put("mobile_verifycode", code);
			map.put("avatar", "");
			map.put("signature", "");
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_register", map);
		mDataRequestUtil.post(url,  new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					dismissDialog();
					// The try covers validation and parsing, so an empty result list is caught
					// here and shows no toast.
					try {
						if (ValidateHelper.isHogeValidData(mActivity, response)) {
							
							UserSettingUtil.saveLastLoginPwd(mSharedPreferenceService, tel, pwd);
							UserBean b = JsonUtil.getSettingList(response).get(0);
							Variable.SETTING_USER_ID = b.getMember_id();
							// Unlike the login path, only SETTING_USER_ID is set here, and the
							// bean is persisted through Util.saveUserInfo.
							Util.saveUserInfo(b);
							Variable.IS_EXIST_PASSWORD="1";
							// When a callback is needed, the event is posted and the activity
							// lists stay open; otherwise the lists are cleared. The bind path, by
							// contrast, clears them on every valid response.
							if(LoginUtil.getInstance(mContext).needCallback()){
								LoginUtil.getInstance(mContext).post(
										new LoginEvent(getString(R.string.user_register_success), LoginEvent.LOGIN_STATE.LOGIN_SUCCESS));
							}else{
								LoginConstant.clearLoginActivities();
								LoginConstant.clearMobileLoginActivities();
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},new DataRequestUtil.ErrorResponseListener() {
				
				@Override
				public void errorResponse(String arg0) {
					dismissDialog();
					if (!Util.isConnected()) {
						showToast(R.string.no_connection,100);
					}else {
						showToast(R.string.error_connection,100);
					}
				}
			}, form);
	}

	@Override
	public void goBack() {
		// Only the mobile list is cleared, so screens registered only in login_activities remain
		// open.
		LoginConstant.clearMobileLoginActivities();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
