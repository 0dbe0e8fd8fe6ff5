/*
 * Runs the login screen's server calls and reports results back through ILoginView.
 * getPlatDataToShow fetches the available login methods and passes the raw response, or an empty
 * string when the response is invalid or the request fails, to initLoginPlat. goLogin builds the
 * m_login request from the user bean's mark. "m2o" sends the password in a POST form, and every
 * other mark uses a plain request. On a valid response the parsed user is saved, and for "m2o" the
 * name and password are also stored for the next visit. The login progress is shown before the
 * request and hidden first in both callbacks.
 */
package com.zenbefen.android.factory.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ThirdBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.view.ILoginView;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.db.FinalDb;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面的请求：取登录方式，账号或第三方平台登录（userInfo/m_login），成功后保存用户
 */
public class LoginPresenter {
    private ILoginView mLoginView;
    private DataRequestUtil mDataRequestUtil;
    private Context mContext;

    public LoginPresenter(ILoginView loginView, FinalDb fdb, DataRequestUtil dataRequestUtil, Context context) {
        this.mLoginView = loginView;
        this.mDataRequestUtil = dataRequestUtil;
        this.mContext = context;
    }

    /**
     * 取可用的登录方式（各平台及账号登录、注册的设置），交给页面显示
     */
    public void getPlatDataToShow() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_plat");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                mLoginView.hideRequestLayout();
                // An empty string tells the view there is no usable platform data. The error
                // callback below passes the same empty string, so the view handles both cases
                // alike.
                mLoginView.initLoginPlat(ValidateHelper.isHogeValidData(mContext, response, false) ? response : "");
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // hideRequestLayout runs in both callbacks, so the loading layout goes away
                // whether or not the request succeeds.
                mLoginView.hideRequestLayout();
                mLoginView.initLoginPlat("");
            }
        });
    }

    /**
     * 登录：userBean 的 mark 为登录方式（"m2o" 为账号密码，其它为第三方平台），
     * loginResult 为第三方平台授权返回的内容
     */
    public void goLogin(final String user_name, String user_avatar, final UserBean userBean, String loginResult, ThirdBean thirdBean) {
        mLoginView.showLoginProgress();
        // isM2o is computed once and captured by the success listener, which uses it to decide
        // whether to store the password. It also decides POST versus GET at the end.
        final boolean isM2o = "m2o".equals(userBean.getMark());
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", userBean.getMark());
        try {
            // member_name is UTF-8 encoded here because getUrl appends parameter values without
            // encoding them. If the encoding throws, member_name is left out of the URL entirely.
            params.put("member_name", Util.enCodeUtf8(user_name));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 密码放在表单里提交，不进地址
        Map<String, Object> form = new HashMap<String, Object>();
        // The password is sent only for "m2o". Third-party marks authenticate through login_result
        // instead.
        if (isM2o) {
            form.put("password", userBean.getPassword());
        }
        if (!TextUtils.isEmpty(user_avatar)) {
            // avatar_url and login_result are appended to the URL exactly as given, with no
            // encoding.
            params.put("avatar_url", user_avatar);
        }
        if (!TextUtils.isEmpty(loginResult)) {
            params.put("login_result", loginResult);
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login", params);
        DataRequestUtil.SuccessResponseListener success = new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                mLoginView.hideLoginProgress();
                // After the progress is hidden, an invalid response or a null parsed user ends the
                // flow, and loginSuccessToView is never called.
                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                    return;
                }
                UserBean user = JsonUtil.getLoginDataOfTJ(response);
                if (user == null) {
                    return;
                }
                Util.saveUserInfo(user);
                if (isM2o) {
                    // 下次打开登录页时填入
                    UserSettingUtil.saveLastLoginPwd(SharedPreferenceService.getInstance(mContext), user_name, userBean.getPassword());
                }
                // The view is told about success only after the user is saved and, for "m2o", the
                // credentials are stored.
                mLoginView.loginSuccessToView(user);
            }
        };
        DataRequestUtil.ErrorResponseListener failure = new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mLoginView.hideLoginProgress();
                // The error text from DataRequestUtil is shown directly to the user.
                CustomToast.showToast(mContext, error, 101);
            }
        };
        // Only "m2o" has a form to send, so only it uses post. Other marks carry everything in the
        // URL.
        if (isM2o) {
            mDataRequestUtil.post(url, success, failure, form);
        } else {
            mDataRequestUtil.request(url, success, failure);
        }
    }
}
