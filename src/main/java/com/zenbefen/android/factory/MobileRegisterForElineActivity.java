/*
 * Drives one screen that uses an SMS verification code to register a phone account, reset a
 * forgotten password, or bind or rebind a mobile number, depending on intent extras and flags. The
 * send-code link first validates the number, then may run a bind check, then requests a code and
 * starts a 60-second countdown. The countdown start time and phone are kept in shared preferences,
 * so reopening the screen within the window resumes the countdown. The submit button validates the
 * inputs and sends one POST per mode, with the password and code in the form body. Every request
 * shows a progress dialog that its callbacks dismiss.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in LoginConstant.login_activities in onCreate, so a successful registration can close
 * it together with the other login screens.
 */
public class MobileRegisterForElineActivity extends BaseSimpleActivity {

    /**
     * Preference key holding the millisecond time of the last code request, or 0 when no countdown
     * is pending.
     */
    public static String VERIFY_SP_NAME = "verify_sp_time";
    /**
     * Preference key holding the number the last code was sent to, restored into the mobile field
     * when the countdown resumes.
     */
    public static String VERIFY_SP_PHONE = "verify_sp_phone";

    /**
     * Length of the resend countdown in seconds.
     */
    public static int DEFAULT_TIME_DELAY = 60;

    @InjectByName
    private EditText register_verify_et;
    @InjectByName
    private Button register_btn;
    @InjectByName
    private TextView register_send_verify;
    @InjectByName
    private EditText register_mobile_et;
    @InjectByName
    private EditText register_pwd_et;

    /**
     * Intent extra "id"; the value "1" forces forgot-password mode.
     */
    private String isForPwdId;

    /**
     * When true, the submit button resets the password and the send-code link uses the retrieve
     * endpoint.
     */
    private boolean isForget;
    private TimerTask task;
    /**
     * Seconds left on the countdown; the Timer thread decrements it and the handler reads it on
     * the UI thread.
     */
    private int TIME = DEFAULT_TIME_DELAY;
    private Timer timer = new Timer();

    /**
     * 0 means no saved countdown, which tells startTimeTask to record a fresh start instead of
     * restoring the phone field.
     */
    private long lastVartime;//上次验证码获取的时间

    /**
     * Selects the bind flow on both buttons: check the number before sending a code, then bind or
     * rebind on submit.
     */
    private boolean isFromBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_register);
        LoginConstant.login_activities.add(this);

        isForget = getIntent().getBooleanExtra("isForget", false);
        isForPwdId = getIntent().getStringExtra("id");
        // The string extra can turn on forget mode even when the boolean extra is absent or false.
        if (TextUtils.equals("1", isForPwdId)) {
            isForget = true;
        }

        if (isForget) {
            actionBar.setTitle(getString(R.string.user_forget_pwd));
        } else {
            actionBar.setTitle(getString(R.string.user_register));
        }

        // Must run before setListener and initTimeTask, because both touch the injected views.
        Injection.init(this);
        setListener();
        initTimeTask();
    }

    /**
     * Resumes a countdown left running when the screen was closed. For example, a code saved 20 s
     * ago gives lastVartime_between 20, so TIME becomes 40 and the timer restarts with the saved
     * phone. A gap of 0 s or of 60 s or more resets the field to 0 and starts nothing.
     */
    private void initTimeTask() {
        lastVartime = mSharedPreferenceService.get(VERIFY_SP_NAME, 0L);
        String lastVarphone = mSharedPreferenceService.get(VERIFY_SP_PHONE, "");
        if (lastVartime != 0) {
            long nowtime = System.currentTimeMillis();
            long lastVartime_between = (nowtime - lastVartime) / 1000;
            if (lastVartime_between > 0 && lastVartime_between < DEFAULT_TIME_DELAY) {
                TIME = (int) (DEFAULT_TIME_DELAY - lastVartime_between);
                startTimeTask(lastVarphone);
            } else {
                lastVartime = 0;
            }
        }
    }

    /**
     * Ends the countdown: TIME returns to 60 so the next countdown starts full, and the link
     * becomes clickable again in the theme's main colour, with white as the fallback.
     */
    private void hideTimeBtn() {
        TIME = DEFAULT_TIME_DELAY;
        register_send_verify.setClickable(true);
        register_send_verify.setText(getString(R.string.send_code));
        register_send_verify.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
    }

    /**
     * Starts the one-second countdown and disables the send-code link. A zero lastVartime means a
     * new request, so the time and phone are saved for initTimeTask. Otherwise the countdown is
     * being resumed and the saved phone is put back into the field with the cursor at its end.
     */
    private void startTimeTask(String tel) {
        if (lastVartime == 0) {
            lastVartime = System.currentTimeMillis();
            mSharedPreferenceService.put(VERIFY_SP_NAME, lastVartime);
            mSharedPreferenceService.put(VERIFY_SP_PHONE, tel);
        } else {
            register_mobile_et.setText(tel);
            register_mobile_et.setSelection(tel.length());
        }

        // A new Timer is needed each time, because the previous one may have been cancelled when
        // its countdown ended.
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                TIME = TIME - 1;
                // On reaching zero, the timer stops and the saved time and phone are cleared, so a
                // reopened screen will not resume.
                if (TIME == 0) {
                    msg.what = 0;
                    timer.cancel();
                    mSharedPreferenceService.put(VERIFY_SP_NAME, 0L);
                    mSharedPreferenceService.put(VERIFY_SP_PHONE, "");
                } else {
                    msg.what = 1;
                }
                handler.sendMessage(msg);
            }
        };
        // The first run has no delay, so the label shows 59 at once. Starting from 60, the link
        // reads the resend text with (59), (58) and so on down to (1), and then message 0 restores
        // it.
        timer.schedule(task, 0, 1000);
        register_send_verify.setTextColor(Color.parseColor("#c6c6c6"));
        register_send_verify.setClickable(false);
    }

    /**
     * Created on the UI thread with the default constructor, so handleMessage runs on the main
     * looper, where the views may be changed. Message 1 refreshes the count and message 0 ends the
     * countdown.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    register_send_verify.setText(getString(R.string.send_code_again) + "(" + TIME + ")");
                    break;
                case 0:
                    hideTimeBtn();
                    break;
            }

        }
    };

    @Override
    public void onMenuClick(int mid, View v) {
        // Any menu item closes the screen after the base class handles it.
        super.onMenuClick(mid, v);
        finish();
    }

    private void setListener() {

        register_btn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
        register_send_verify.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
        // Forget mode only relabels the button and hints; the submit handler picks the reset
        // request separately.
        if (isForget) {
            register_btn.setText(getString(R.string.user_reset_pwd2));
            register_pwd_et.setHint(getString(R.string.user_input_new_pwd));
            register_mobile_et.setHint(getString(R.string.user_input_binded_mobile));
        }

        register_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Util.hideSoftInput(register_mobile_et);
                String mobile = register_mobile_et.getText().toString();
                String pwd = register_pwd_et.getText().toString();
                String verifyCode = register_verify_et.getText().toString();
                if (judgeInput(mobile, pwd)) {
                    if (TextUtils.isEmpty(verifyCode)) {
                        showToast(R.string.confirm_hint, 0);
                    } else {
                        if (isForget) {
                            onResetAction(mobile, pwd, verifyCode);
                        } else {
                            if (isFromBind) {
                                if (TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
                                    onBindMobileAction(mobile, pwd, verifyCode);
                                } else {
                                    onReBindMobileAction(mobile, pwd, verifyCode);
                                }
                            } else {
                                onRegisterAction(mobile, pwd, verifyCode);
                            }
                        }
                    }
                }
            }
        });
        register_send_verify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String tel = register_mobile_et.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    showToast(R.string.user_input_mobile, 0);
                } else if (!CheckUtil.checkPHONE(tel)) {
                    showToast(getString(R.string.user_mobile_error), 0);
                } else {
                    if (isFromBind) {
                        onCheckBindAction(tel);
                    } else {
                        sendCodeAction();
                    }
                }
            }
        });

    }

    private ProgressDialog mDialog;

    /**
     * Safe to call with no dialog showing; every request callback calls it before handling the
     * response.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog.dismiss();
        }
    }

    /**
     * Percent-encodes a query value in UTF-8 so characters such as '&', '+' or spaces cannot split
     * the URL. For example, "+86 138" becomes "%2B86+138". A null input returns null, and the raw
     * value is returned if the encoding is unsupported.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * 重置密码
     *
     * @param mobile
     * @param pwd
     * @param verifyCode
     */
    private void onResetAction(String mobile, String pwd, String verifyCode) {
        // Any earlier dialog is closed first, so only one progress dialog stays on screen.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_pwd_reseting, false, true, null);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_mobile_rebind_retrieve") + "&member_name=" + encodeParam(mobile);
        // 密码和验证码放在表单里提交，不进地址
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("password", pwd);
        form.put("mobile_verifycode", verifyCode);
        // The same code goes under both form keys.
        form.put("verifycode", verifyCode);
        mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
                dismissDialog();
                try {
                    // After a valid reset, the in-memory session is cleared and every stored
                    // UserBean row is deleted, so the user has to log in again with the new
                    // password.
                    if (ValidateHelper.isHogeValidData(mActivity, t)) {
                        showToast(R.string.user_reset_pwd_success, 0);
                        Variable.SETTING_USER_ID = "";
                        Variable.SETTING_USER_NAME = "";
                        Variable.SETTING_USER_TOKEN = "";
                        Variable.IS_EXIST_PASSWORD = "";
                        Variable.SETTING_USER_MOBILE = "";
                        fdb.deleteByWhere(UserBean.class, null);
                        finish();
                    }
                } catch (Exception e) {
                    // A failure while handling the response is only printed; the dialog has
                    // already been dismissed.
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                dismissDialog();
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, form);
    }

    /***
     * 注册
     */
    private void onRegisterAction(String mobile, String pwd, String verifyCode) {
        // Stays empty if UTF-8 encoding of the label fails, so the request is still sent with an
        // empty type_name.
        String typeName = "";
        try {
            typeName = Util.enCodeUtf8(getString(R.string.user_mobile));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        dismissDialog();
        mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_registing, false, true, null);
        // avatar and signature are sent as empty query values, and type is fixed to shouji.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_register") + "&member_name=" + encodeParam(mobile) + "&type=shouji&type_name=" + typeName + "&avatar=&signature=";
        // 密码和验证码放在表单里提交，不进地址
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("password", pwd);
        form.put("mobile_verifycode", verifyCode);
        mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
                dismissDialog();
                try {
                    if (ValidateHelper.isHogeValidData(mActivity, t)) {
                        // The first entry of the parsed list is taken as the new user; if the list
                        // is empty, get(0) throws and the catch below prints the error.
                        UserBean bean = JsonUtil.getSettingList(t).get(0);
                        Util.saveUserInfo(bean);
                        Variable.IS_EXIST_PASSWORD = "1";
                        mSharedPreferenceService.put("member_name", bean.getNick_name());
                        // A pending login callback gets a success event; otherwise every tracked
                        // login screen is closed, including this one.
                        if (LoginUtil.getInstance(mContext).needCallback()) {
                            LoginUtil.getInstance(mContext).post(new LoginEvent(getString(R.string.user_login_success), LoginEvent.LOGIN_STATE.LOGIN_SUCCESS));
                        } else {
                            LoginConstant.clearLoginActivities();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                dismissDialog();
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, form);
    }

    /**
     * Shows a toast and returns false at the first failed rule. The password must be 6 to 14
     * characters inclusive, so "abc12" (5) and a 15-character entry are rejected and a
     * 14-character entry passes.
     */
    private boolean judgeInput(String mobile, String pwd) {
        boolean result = false;
        if (!CheckUtil.checkPHONE(mobile)) {
            showToast(R.string.user_input_mobile, 0);
            result = false;
        } else if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.user_pwd_rule, 0);
            result = false;
        } else if (pwd.length() < 6 || pwd.length() > 14) {
            showToast(R.string.user_pwd_rule, 0);
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 检查手机号是否绑定了其他账号
     *
     * @param tel
     */
    private void onCheckBindAction(String tel) {
        // Sent as a GET request. The reply is expected to be a JSON array whose first object
        // carries is_bind.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_check_mobile_bind") + "&tel=" + encodeParam(tel);
        mDialog = MMProgress.showProgressDlg(mContext, null, getString(R.string.user_check_mobile_bind), false, true, null);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
                try {
                    dismissDialog();
                    JSONArray array = new JSONArray(t);
                    String is_bind = JsonUtil.parseJsonBykey(array.getJSONObject(0), "is_bind");
                    // Only "0" counts as unbound and goes on to request a code; any other value,
                    // including a missing key, sends no code.
                    if (!TextUtils.equals("0", is_bind)) {
                        if (isFromBind) {
                            showToast(R.string.user_mobile_binded, 100);
                        }
                    } else {
                        sendCodeAction();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                dismissDialog();
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void onReBindMobileAction(String mobile, String pwd, String verifyCode) {
        // A dialog is only created when none is held, so an existing one is reused.
        if (mDialog == null) {
            mDialog = MMProgress.showProgressDlg(mContext, null, R.string.binding, false, true, null);
        }
        // The access token and the currently stored mobile identify the old binding; the typed
        // number is the new one.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_mobile_rebind") + "&access_token=" + encodeParam(Variable.SETTING_USER_TOKEN) + "&old_mobile=" + encodeParam(Variable.SETTING_USER_MOBILE) + "&new_mobile=" + encodeParam(mobile);
        // 验证码放在表单里提交，不进地址
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("verifycode", verifyCode);
        mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
                dismissDialog();
                if (ValidateHelper.isHogeValidData(mActivity, t)) {
                    showToast(R.string.user_bind_success, 102);
                    finish();
                    // Called after finish to set the slide animation used for leaving this screen.
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                dismissDialog();
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, form);
    }


    /**
     * 绑定手机号
     *
     * @param mobile
     * @param pwd
     * @param verifyCode
     */
    private void onBindMobileAction(String mobile, String pwd, String verifyCode) {
        // This map is filled but not sent; only the URL and the form built below go to the server.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", Variable.SETTING_USER_TOKEN);
        map.put("mobile_verifycode", verifyCode);
        map.put("type", "shouji");
        map.put("platform_id", mobile);
        map.put("nick_name", mobile);
        try {
            map.put("type_name", Util.enCodeUtf8(getString(R.string.user_mobile)));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        map.put("avatar_url", "");
        if (mDialog == null) {
            mDialog = MMProgress.showProgressDlg(mContext, null, R.string.binding, false, true, null);
        }
        // The bind request is identified in the URL by the token, type shouji and the typed number
        // used as both platform_id and nick_name.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_bind") + "&access_token=" + encodeParam(Variable.SETTING_USER_TOKEN) + "&type=shouji&platform_id=" + encodeParam(mobile) + "&nick_name=" + encodeParam(mobile);
        // 验证码放在表单里提交，不进地址
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("verifycode", verifyCode);
        mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
                dismissDialog();
                try {
                    if (ValidateHelper.isHogeValidData(mActivity, t)) {
                        showToast(R.string.user_bind_success, 102);
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                } catch (Exception e) {
                    showToast(R.string.user_bind_fail, 101);
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                dismissDialog();
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, form);
    }

    /**
     * 获取验证码
     */
    private void sendCodeAction() {
        // The countdown starts before the request is sent, so the link is disabled at once and
        // stays disabled even if the request fails.
        final String mobile = register_mobile_et.getText().toString();
        startTimeTask(mobile);
        mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_validatecode_geting, false, true, null);
        String url = "";
        // Forget mode requests the code from the retrieve endpoint; all other modes use the normal
        // send endpoint.
        if (isForget) {
            url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_sendcode_retrieve") + "&mobile=" + encodeParam(mobile);
        } else {
            url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_sendcode") + "&mobile=" + encodeParam(mobile);
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
                dismissDialog();
                // An empty reply is ignored with no toast. A reply holding both ErrorCode and
                // ErrorText is parsed as a JSON object error; anything else counts as success.
                if (!Util.isEmpty(t)) {
                    try {
                        if (t.contains("ErrorCode") && t.contains("ErrorText")) {
                            JSONObject obj = new JSONObject(t);
                            String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
                            // This one error code shows a fixed message and closes the screen.
                            // Other errors show the server's ErrorText and close only if that text
                            // is non-empty.
                            if ("0x0072".equals(error)) {
                                showToast(R.string.user_mobile_abnormal, 100);
                                finish();
                            } else {
                                String error1 = JsonUtil.parseJsonBykey(obj, "ErrorText");
                                if (!Util.isEmpty(error1)) {
                                    showToast(error1, 100);
                                    finish();
                                }
                            }
                        } else {
                            showToast(R.string.user_send_success, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                dismissDialog();
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the screen is gone. The saved start time is kept, so a reopened
        // screen resumes the countdown through initTimeTask.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
