/*
 * Login callback where success handling is required and cancellation is optional to override.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;

/**
 * 需要登录的操作：登录成功后回调；取消登录时默认不做什么
 */
public abstract class ILoginListener {

    public abstract void onLoginSuccess(Context mContext);

    public void onLoginCancel(Context mContext) {
    }
}
