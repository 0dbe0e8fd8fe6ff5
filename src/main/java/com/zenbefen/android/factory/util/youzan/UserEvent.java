/*
 * Answers the getUserInfo message from a bridged web page. When no user is logged in, it starts
 * login with the stored sign and reloads the page once login succeeds.
 */
package com.zenbefen.android.factory.util.youzan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.jsbridge.MyBridgeWebView;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.youzan.sdk.web.bridge.IBridgeEnv;

/**
 * 网页（有赞商城）要求用户信息("getUserInfo")：未登录时打开登录，登录成功后重新载入网页
 */
public final class UserEvent implements MyBridgeWebView.BridgeEvent {
    private String sign;

    public UserEvent(String sign) {
        this.sign = sign;
    }

    @Override
    public String subscribe() {
        return "getUserInfo";
    }

    @Override
    public void call(final IBridgeEnv env, String data) {
        Activity activity = env.getActivity();
        // An empty Variable.SETTING_USER_TOKEN means logged out. When a token exists, or the env
        // has no activity, nothing happens.
        if (activity == null || !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            return;
        }
        LoginUtil.getInstance(activity).goLogin(sign, new ILoginListener() {
            @Override
            public void onLoginSuccess(Context context) {
                // The reload only happens when env is itself a MyBridgeWebView; otherwise a
                // successful login does nothing here.
                if (env instanceof MyBridgeWebView) {
                    ((MyBridgeWebView) env).reload();
                }
            }
        });
    }
}
