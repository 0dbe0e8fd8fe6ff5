/*
 * Callbacks a login presenter uses to drive the screen: the progress indicator, the available
 * login platforms and buttons, and the logged-in user.
 */
package com.zenbefen.android.factory.view;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserConfigBean;

import java.util.ArrayList;

/**
 * 登录页面：显示 LoginPresenter 的结果
 */
public interface ILoginView {

    void showLoginProgress();

    void hideLoginProgress();

    // 登录方式（各平台）的数据
    void initLoginPlat(String json);

    // 账号登录、注册按钮的设置
    void handlerPlatConfig(ArrayList<UserConfigBean> configInfoModels);

    void hideRequestLayout();

    void loginSuccessToView(UserBean userBean);
}
