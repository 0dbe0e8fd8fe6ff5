/*
 * Callback pair for fetching user info: success delivers the UserBean, and error carries nothing.
 */
package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.bean.UserBean;

/**
 * 获取用户信息的回调
 */
public interface LoadUserInfoListener {

    void success(UserBean bean);

    void error();
}
