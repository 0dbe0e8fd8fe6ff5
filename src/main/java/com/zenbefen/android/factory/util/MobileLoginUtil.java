/*
 * Wraps the server calls for verification codes, login, binding, rebinding and password reset for
 * one activity, along with input checks and button-state helpers. Every call goes through request.
 * request checks connectivity, sends a GET or, when a form is given, a POST, and ends in a success
 * callback with the raw response text or a fail callback with null. The public methods build query
 * params and a form, then turn the raw text into what their IMobileLogin listener receives, such
 * as a list, a UserBean or an is_bind string. One static instance is tied to one activity. destory
 * drops its pending countdown ticks and clears the static reference if it still points here.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 手机/邮箱登录、注册、绑定、找回密码用到的接口与输入检查。
 * 操作类型 type：1 手机注册，2 邮箱注册，3 短信登录，4 绑定手机，5 绑定邮箱，6 邮箱验证，7 短信验证，
 * 9 更换手机，10 更换邮箱，12 重置密码
 */
public class MobileLoginUtil {
    /**
     * Replaced whenever getInstance is called with a different activity.
     */
    private static MobileLoginUtil instance;
    private Activity mActivity;
    private DataRequestUtil mDataRequestUtil;
    /**
     * Created with the constructing thread's Looper. The countdown ticks run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Read once at construction from colorScheme/main. Later template changes do not affect an
     * existing instance.
     */
    private int mainColor;

    public interface IMobileLogin {
        /**
         * The type of obj depends on the method: raw response text, a list, a UserBean, an is_bind
         * string, or null on failure.
         */
        void callBack(Object obj);
    }

    private MobileLoginUtil(Activity activity) {
        this.mActivity = activity;
        this.mDataRequestUtil = DataRequestUtil.getInstance(activity);
        this.mainColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff");
    }

    public static MobileLoginUtil getInstance(Activity activity) {
        return getInstance(activity, Util.getFinalDb());
    }

    /**
     * 每个页面用自己的实例，页面换了就重建；用户数据存在应用的数据库(即 fdb，见 Util.saveUserInfo)
     */
    public static MobileLoginUtil getInstance(Activity activity, FinalDb fdb) {
        // The comparison is by reference, so each new activity gets a fresh instance with its own
        // handler.
        if (instance == null || instance.mActivity != activity) {
            instance = new MobileLoginUtil(activity);
        }
        return instance;
    }

    public void destory() {
        // Passing null removes every pending countdown tick. The static reference is cleared only
        // if it still points here, so a newer activity's instance is left alone.
        mHandler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
    }

    // ---------------- 界面 ----------------

    public void setSolideBg(View view, int color) {
        ThemeUtil.setSolideBg(view, color, Util.toDip(4));
    }

    public void setStrokeBg(View view, int color) {
        ThemeUtil.setStrokeBg(view, color, Util.toDip(4));
    }

    /**
     * 按钮可用时为主色，不可用时为灰色
     */
    public void enableButton(View button, boolean enable) {
        button.setEnabled(enable);
        // The disabled color is a fixed grey rather than a template color.
        button.setBackgroundColor(enable ? mainColor : Color.parseColor("#cccccc"));
    }

    /**
     * 所有输入框都有内容时按钮才可用
     */
    public void listenEditView(final View button, final EditText... editTexts) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One shared watcher rechecks every field after any edit, and whitespace-only text
                // counts as empty. The button state is first set by the first edit, not when the
                // listener is attached.
                boolean enable = true;
                for (EditText et : editTexts) {
                    if (TextUtils.isEmpty(et.getText().toString().trim())) {
                        enable = false;
                    }
                }
                enableButton(button, enable);
            }
        };
        for (EditText et : editTexts) {
            et.addTextChangedListener(watcher);
        }
    }

    // ---------------- 输入检查 ----------------

    public boolean judgeMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            showToast(mActivity.getString(R.string.user_input_mobile));
            return false;
        }
        if (!CheckUtil.checkPHONE(mobile)) {
            showToast(mActivity.getString(R.string.user_mobile_error));
            return false;
        }
        return true;
    }

    public boolean judgeEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            showToast("请输入邮箱");
            return false;
        }
        if (!CheckUtil.checkEMAIL(email)) {
            showToast(mActivity.getString(R.string.user_email_error));
            return false;
        }
        return true;
    }

    /**
     * The mobile is checked first, so a missing code is reported only once the mobile is valid.
     */
    public boolean valideJudge(String mobile, String code) {
        if (!judgeMobile(mobile)) {
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(mActivity.getString(R.string.user_input_verify_code));
            return false;
        }
        return true;
    }

    // ---------------- 验证码 ----------------

    /**
     * 发短信验证码；成功后 timeView 倒计时 60 秒，失败时回调 failListener
     */
    public void sendMobileCode(String mobile, int type, BindPlatBean bean, IMobileLogin failListener, View timeView) {
        // Types 7 and 12 use the retrieve endpoint and every other type uses m_sendcode. For
        // example, type 12 gives "userInfo/m_sendcode_retrieve".
        sendMobileCode(mobile, type, bean, failListener, timeView, type == 7 || type == 12 ? "userInfo/m_sendcode_retrieve" : "userInfo/m_sendcode");
    }

    public void sendMobileCode(String mobile, int type, BindPlatBean bean, final IMobileLogin failListener, final View timeView, String apiKey) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("type", type + "");
        if (bean != null) {
            params.put("platform_id", bean.getPlatform_id());
        }
        // There is no form, so this is a GET. The success toast and countdown happen only after a
        // valid response, and failures reach failListener with null.
        request(ConfigureUtils.getUrl(ConfigureUtils.api_map, apiKey, params), null, new IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                showToast(mActivity.getString(R.string.user_send_success));
                startCountDown(timeView);
            }
        }, failListener);
    }

    /**
     * 发邮箱验证码；countDown 为 true 时 timeView 倒计时 60 秒
     */
    public void sendEmailCode(String email, int type, final boolean countDown, final View timeView, BindPlatBean bean) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("type", type + "");
        if (bean != null) {
            params.put("platform_id", bean.getPlatform_id());
        }
        // With no fail callback, network errors and invalid responses only show the toast from
        // request.
        request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_send_email", params), null, new IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                showToast("验证邮件已发送");
                if (countDown) {
                    startCountDown(timeView);
                }
            }
        }, null);
    }

    public void onValidateCodeAction(String mobile, String email, String code, int type, IMobileLogin listener) {
        onValidateCodeAction(mobile, email, code, type, null, listener);
    }

    /**
     * 校验验证码，通过后回调
     */
    public void onValidateCodeAction(String mobile, String email, String code, int type, BindPlatBean bean, final IMobileLogin listener) {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, Object> form = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        if (bean != null) {
            params.put("platform_id", bean.getPlatform_id());
        }
        // The code goes in the form, so this request is a POST and the code stays out of the URL.
        form.put("verifycode", code);
        params.put("type", type + "");
        request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_check_verifycode", params), form, new IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                // 服务器不认识的验证码答空列表
                if (ValidateHelper.isValidData(mActivity, (String) obj)) {
                    // The listener receives the raw response text, and only after the response
                    // also passes ValidateHelper.isValidData.
                    listener.callBack(obj);
                } else {
                    showToast(mActivity.getString(R.string.user_verify_code_error));
                }
            }
        }, null);
    }

    // ---------------- 账号 ----------------

    /**
     * 手机或邮箱是否已被绑定，回调 is_bind("0" 为未绑定)
     */
    public void checkBind(String mobile, String email, final IMobileLogin listener) {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(mobile)) {
            params.put("tel", mobile);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_check_mobile_bind", params), null, new IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                String isBind = "";
                try {
                    // is_bind is read from the first object of the response array. If parsing
                    // fails, isBind stays "" and the listener is still called with it.
                    isBind = JsonUtil.parseJsonBykey(new JSONArray((String) obj).getJSONObject(0), "is_bind");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.callBack(isBind);
            }
        }, null);
    }

    /**
     * 当前用户绑定手机(type "shouji")或邮箱(type "email")，成功后关闭登录流程的页面
     */
    public void onBindAction(final String account, final String type, String code, final IMobileLogin listener) {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, Object> form = new HashMap<String, Object>();
        params.put("access_token", Variable.SETTING_USER_TOKEN);
        form.put("verifycode", code);
        params.put("type", type);
        // The account is sent both as platform_id and as nick_name.
        params.put("platform_id", account);
        params.put("nick_name", account);
        request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_bind", params), form, new IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                // Only a mobile binding updates the local user state. An email binding leaves the
                // Variable fields untouched.
                if ("shouji".equals(type)) {
                    Variable.SETTING_USER_MOBILE = account;
                    Variable.IS_BIND_MOBILE = true;
                }
                // The listener is called before LoginConstant.clearAll.
                listener.callBack(obj);
                LoginConstant.clearAll();
            }
        }, null);
    }

    public void onMobileRebindAction(final String mobile, String code, final IMobileLogin listener) {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, Object> form = new HashMap<String, Object>();
        params.put("access_token", Variable.SETTING_USER_TOKEN);
        form.put("verifycode", code);
        // The current mobile is read from Variable before the request. On success it is replaced
        // with the new number.
        params.put("old_mobile", Variable.SETTING_USER_MOBILE);
        params.put("new_mobile", mobile);
        request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_mobile_rebind", params), form, new IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                Variable.SETTING_USER_MOBILE = mobile;
                listener.callBack(obj);
                LoginConstant.clearAll();
            }
        }, null);
    }

    public void onEmailRebindAction(String email, String code, final IMobileLogin listener) {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, Object> form = new HashMap<String, Object>();
        params.put("access_token", Variable.SETTING_USER_TOKEN);
        form.put("verifycode", code);
        params.put("new_email", email);
        request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_email_rebind", params), form, new IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                listener.callBack(obj);
                LoginConstant.clearAll();
            }
        }, null);
    }

    /**
     * 账号已绑定的验证方式，回调 List&lt;BindPlatBean&gt;，失败时回调 null
     */
    public void getValidatePlat(String name, final IMobileLogin listener) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            // If the encoding throws, member_name is left out of the URL.
            params.put("member_name", Util.enCodeUtf8(name));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // listener also serves as the fail callback, so it gets null on failure. On success it
        // gets a list, which is empty or partly filled if parsing fails.
        request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_bind_plat", params), null, new IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                ArrayList<BindPlatBean> list = new ArrayList<BindPlatBean>();
                try {
                    JSONArray array = new JSONArray((String) obj);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        BindPlatBean bean = new BindPlatBean();
                        bean.setType(JsonUtil.parseJsonBykey(item, "type"));
                        bean.setPlatform_id(JsonUtil.parseJsonBykey(item, "platform_id"));
                        list.add(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.callBack(list);
            }
        }, listener);
    }

    public void resetPassword(String password, String code, BindPlatBean bean, IMobileLogin listener) {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("password", password);
        form.put("verifycode", code);
        if (bean != null) {
            // The account name comes from the bean's platform_id. Without a bean, neither
            // member_name nor type is sent.
            params.put("member_name", bean.getPlatform_id());
            params.put("type", bean.getType());
        }
        // The listener receives the raw response text on success. Failures only show a toast,
        // because no fail callback is given.
        request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_reset_password", params), form, listener, null);
    }

    /**
     * 当前用户资料，回调 UserBean(失败为 null)
     */
    public void getUserInfo(final IMobileLogin listener) {
        request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member") + "&access_token=" + Variable.SETTING_USER_TOKEN, null, new IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                // A response parseUser cannot read yields null, so the listener can get null on
                // success as well as on failure.
                listener.callBack(parseUser((String) obj));
            }
        }, listener);
    }

    /**
     * 账号密码登录，回调登录返回的 UserBean(带 access_token)
     */
    public void onLoginAction(UserBean user, final IMobileLogin listener) {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, Object> form = new HashMap<String, Object>();
        params.put("member_name", user.getMember_name());
        form.put("password", user.getPassword());
        params.put("type", user.getMark());
        params.put("platform_id", user.getPlatform_id());
        params.put("nick_name", user.getNick_name());
        request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login", params), form, new IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                UserBean bean = parseUser((String) obj);
                // If the user cannot be parsed, the listener is not called. Network failures do
                // not call it either, because no fail callback is given.
                if (bean != null) {
                    listener.callBack(bean);
                }
            }
        }, null);
    }

    /**
     * 短信验证码登录：登录后取资料保存，关闭登录流程的页面并通知登录成功
     */
    public void onLoginAction(final String mobile, String code) {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, Object> form = new HashMap<String, Object>();
        // The mobile is used as member_name, platform_id and nick_name, and the code goes in the
        // form as mobile_verifycode.
        params.put("member_name", mobile);
        params.put("type", "shouji");
        form.put("mobile_verifycode", code);
        params.put("platform_id", mobile);
        params.put("nick_name", mobile);
        request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login", params), form, new IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                final UserBean login = parseUser((String) obj);
                if (login == null) {
                    return;
                }
                // The token is set before getUserInfo so that the profile request is sent with it.
                Variable.SETTING_USER_TOKEN = login.getAccess_token();
                getUserInfo(new IMobileLogin() {
                    @Override
                    public void callBack(Object obj) {
                        // If the profile fetch fails or cannot be parsed, the login result is used
                        // instead. The login token is copied onto whichever bean is saved.
                        UserBean bean = obj instanceof UserBean ? (UserBean) obj : login;
                        bean.setAccess_token(login.getAccess_token());
                        Util.saveUserInfo(bean);
                        LoginConstant.clearAll();
                        if (LoginUtil.getInstance(mActivity).needCallback()) {
                            LoginUtil.getInstance(mActivity).post(new LoginEvent(mActivity.getString(R.string.user_login_success),
                                    LoginEvent.LOGIN_STATE.LOGIN_SUCCESS));
                        }
                    }
                });
            }
        }, null);
    }

    // ---------------- 内部 ----------------

    private UserBean parseUser(String response) {
        try {
            // Takes the first user in the parsed list. An empty list or a parse error returns
            // null.
            return JsonUtil.getSettingList(response).get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 请求接口：数据有效时回调 success(参数为返回的文字)，无效或网络错误时回调 fail(参数为 null)；
     * form 不为 null 时以 POST 提交，密码、验证码放在表单里，不进地址
     */
    private void request(String url, Map<String, Object> form, final IMobileLogin success, final IMobileLogin fail) {
        // When offline, no request is sent: the no_connection toast shows and fail is called at
        // once.
        if (!Util.isConnected()) {
            showToast(mActivity.getString(R.string.no_connection));
            if (fail != null) {
                fail.callBack(null);
            }
            return;
        }
        DataRequestUtil.SuccessResponseListener onSuccess = new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid response calls fail with null and never calls success.
                if (ValidateHelper.isHogeValidData(mActivity, response)) {
                    if (success != null) {
                        success.callBack(response);
                    }
                } else if (fail != null) {
                    fail.callBack(null);
                }
            }
        };
        DataRequestUtil.ErrorResponseListener onError = new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                showToast(mActivity.getString(R.string.error_connection));
                if (fail != null) {
                    fail.callBack(null);
                }
            }
        };
        // A null form means GET. Any form, even an empty one, means POST.
        if (form == null) {
            mDataRequestUtil.request(url, onSuccess, onError);
        } else {
            mDataRequestUtil.post(url, onSuccess, onError, form);
        }
    }

    /**
     * timeView 显示 "重新发送(秒)" 倒计时，期间不可点
     */
    private void startCountDown(final View timeView) {
        // A null or non-TextView view is ignored, and no countdown runs.
        if (!(timeView instanceof TextView)) {
            return;
        }
        final TextView tv = (TextView) timeView;
        // The original text is saved so it can be put back when the countdown ends.
        final CharSequence text = tv.getText();
        tv.setEnabled(false);
        // The first tick runs immediately and shows 60. Ticks follow one second apart down to 1,
        // and the next run restores the text and re-enables the view about 60 seconds after the
        // start.
        mHandler.post(new Runnable() {
            // The count lives in the Runnable, so it persists across each repost of this same
            // object.
            int time = 60;

            @Override
            public void run() {
                if (time <= 0) {
                    tv.setText(text);
                    tv.setEnabled(true);
                    return;
                }
                tv.setText("重新发送(" + time + ")");
                time--;
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    private void showToast(String msg) {
        // Shown with the same duration argument, 0, for every message from this class.
        CustomToast.showToast(mActivity, msg, 0);
    }
}
