/*
 * Shows a registration form for user name, e-mail and password, checks the input locally, and
 * posts it to the register API. Tapping submit runs RegisterAction, which hides the keyboard,
 * checks the connection, validates through emptyJudge and only then shows a progress dialog and
 * sends the request. On a valid response the returned user is saved, every screen in the shared
 * login list is finished, and either a login-success event is posted or the screen goes back. A
 * second click listener on an eye icon switches the password field between masked and visible
 * text.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseSimpleActivity{
    
	private EditText userNameEt,userEmailEt,passWordEt;
	private Button submitBtn;
	private Context mContext;
	private ProgressDialog mDialog;
	private ImageView mPushImg;
	/**
	 * Tracks whether the password is currently shown; it starts false to match the masked input
	 * type and is flipped on each tap of the eye icon.
	 */
	private boolean isShowPwd = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mContext = this;
        
        // Joins the shared login screen list so that a successful registration can close this
        // screen together with the other login screens.
        LoginConstant.login_activities.add(this);
        
        setContentView(R.layout.register_layout);
        
        initView();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.user_register));
	}

    /**
     * 初始化
     */
    private void initView() {

        userNameEt = (EditText) findViewById(R.id.user_name_et);
        userEmailEt = (EditText) findViewById(R.id.user_email_et);
        passWordEt = (EditText) findViewById(R.id.user_pwd_et);
        submitBtn = (Button) findViewById(R.id.submit);
        // The button color comes from the template's main color scheme, with white used when none
        // is configured.
        submitBtn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
        mPushImg = (ImageView)findViewById(R.id.user_regist_on_off);
        
        setListener();
    }
    
    private void setListener(){
    	submitBtn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				RegisterAction();
			}
		});

    	mPushImg.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				// When visible, go back to a masked password field; otherwise switch to the
				// visible variation and swap the icon to match.
				if(isShowPwd){
					ThemeUtil.setImageResource(mContext,mPushImg,R.drawable.show_off);
					passWordEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					// Changing the input type can move the caret, so it is put back at the end of
					// the text; an empty field gives position 0, and "abc" gives 3.
					passWordEt.setSelection(Integer.parseInt(TextUtils.isEmpty(passWordEt.getText().toString())?"0":""+passWordEt.getText().toString().length()));
					isShowPwd = false;
				}else{
					ThemeUtil.setImageResource(mContext,mPushImg,R.drawable.show_on);
					passWordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passWordEt.setSelection(Integer.parseInt(TextUtils.isEmpty(passWordEt.getText().toString())?"0":""+passWordEt.getText().toString().length()));
					isShowPwd = true;
				}
			}
		});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the screen closes with a slide-out animation instead of the
        // default transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void RegisterAction() {
		Util.hideSoftInput(submitBtn);
		// With no connection the user only gets a toast, and no validation or request takes place.
		if (!Util.isConnected()) {
			showToast(getString(R.string.no_connection), 100);
		} else {
			String name = userNameEt.getText().toString();
			String email = userEmailEt.getText().toString();
			final String pwd = passWordEt.getText().toString();

			// The same password is passed for both password arguments, since the form has a single
			// password field.
			if (emptyJudge(name, pwd, pwd, email)) {

				mDialog = MMProgress.showProgressDlg(mContext, "", R.string.user_registing, false, true, null);
				mDialog.show();
				try {
					// The name is UTF-8 encoded because it goes into the URL query; if encoding
					// fails, the raw name is sent.
					name = Util.enCodeUtf8(name);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Map<String, String> params = new HashMap<String, String>();
				// 密码放在表单里提交，不进地址
				Map<String, Object> form = new HashMap<String, Object>();

				params.put("member_name", name);
				form.put("password", pwd);
				params.put("type", "m2o");
				params.put("email", email);

				// Only name, type and e-mail become URL parameters; the password stays in the form
				// map passed to post.
				String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_register", params);

				mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {

					@Override
					public void successResponse(String response) {
						try {

							// The dialog is dismissed first so that it closes on every outcome,
							// including the early return for invalid data.
							if (mDialog != null) {
								mDialog.dismiss();
							}
							
							if(!ValidateHelper.isHogeValidData(mActivity, response, getString(R.string.user_register_fail))){
								return;
							}

							// Stores the name as typed in the field, not the encoded form,
							// together with the password for the next login.
							UserSettingUtil.saveLastLoginPwd(mSharedPreferenceService, userNameEt.getText().toString(), pwd);

							// Only the first entry of the parsed list is used, and nothing further
							// happens when that entry is null.
							UserBean bean = JsonUtil.getSettingList(response).get(0);
							if (bean != null) {
								Util.saveUserInfo(bean);
								Variable.IS_EXIST_PASSWORD = "1";
								LoginConstant.clearLoginActivities();

								// If a caller is waiting for a login result, it gets a success
								// event; otherwise this screen just goes back.
								if (LoginUtil.getInstance(mContext).needCallback()) {
									LoginUtil.getInstance(mContext).post(new LoginEvent(getString(R.string.user_register_success),LoginEvent.LOGIN_STATE.LOGIN_SUCCESS));
								} else {
									goBack();
								}
							}

						} catch (Exception e) {
							// Any exception while handling the response, such as an empty parsed
							// list, ends in the generic failure toast.
							showToast(R.string.user_register_fail, 101);
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						showToast(R.string.user_register_fail, 101);
						try {
							if (mDialog != null) {
								mDialog.dismiss();
							}
						} catch (Exception e) {
						}
					}
				}, form);
			}
		}

	}

    /**
     * 非空判断
     * 
     * @param user_name
     *            用户名
     * @param pwd
     *            密码一
     * @param repwd
     *            密码二
     * @param email
     *            e-mail
     * @return 是否通过验证
     */
    private boolean emptyJudge(String user_name, String pwd, String repwd, String email) {
        // Checks run in a fixed order and stop at the first failure, which shows a single toast;
        // result stays false unless every check passes.
        boolean result = false;
        if (TextUtils.isEmpty(user_name)) {
            showToast(R.string.user_input_username, 0);
        } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd)) {
            showToast(R.string.pwd_hint, 0);
        } else if (TextUtils.isEmpty(email)) {
            showToast(R.string.user_input_email, 0);
        } else if (!CheckUtil.checkEMAIL(email)) {
            showToast(R.string.user_email_error, 0);
        } else {
            int leng = 0;
            // Each character matching this range counts as 2 toward the name length, and every
            // other character counts as 1.
            String chinese = "[\u4e00-\u9fa5]";

            int nameLength = user_name.length();
            for (int i = 0; i < nameLength; i++) {
                String temp = user_name.substring(i, i + 1);
                if (temp.matches(chinese)) {
                    // 中文字符长度为2
                    leng += 2;
                } else {
                    // 其他字符长度为1
                    leng += 1;
                }
            }
            // The weighted length must be 4 to 14; for example "ab" plus one matched character
            // gives 1+1+2=4 and passes, while "abc" gives 3 and fails.
            if (leng < 4 || leng > 14) {
                showToast(R.string.user_name_rule, 0);
            } else {
                // A password outside 6 to 20 characters is cleared and the field is focused so the
                // user can type it again.
                if (pwd.length() < 6 || pwd.length() > 20) {
                    showToast(R.string.user_pwd_rule, 0);
                    passWordEt.setText("");
                    passWordEt.setFocusable(true);
                    passWordEt.setFocusableInTouchMode(true);
                    passWordEt.requestFocus();
                } else {
                    if (!pwd.equals(repwd)) {
                        showToast(R.string.user_pwd_differ, 100);
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

}
