/*
 * Base screen for account login. It wires the login, register, forgot-password and quick-login
 * controls, sends typed credentials to LoginPresenter, and passes third-party platform results
 * from ThirdPlatUtil to the same presenter. onCreate registers the activity with LoginConstant and
 * LoginUtil and reads the last saved name and password. getPlatData puts these into the fields and
 * asks the presenter for platform settings, which come back through initLoginPlat and
 * handlerPlatConfig to hide, relabel or redirect controls. Back key, menu and swipe exits post a
 * cancel LoginEvent when a caller is waiting. Success posts a success event or just finishes, and
 * onDestroy unregisters from LoginUtil.
 */
package com.zenbefen.android.factory.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ThirdBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserConfigBean;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.presenter.LoginPresenter;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.ThirdPlatUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.view.ILoginView;
import com.zenbefen.android.factory.views.LoginGridView;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMProgress;

import java.util.ArrayList;

/**
 * 用户登录账号类
 */
public class LoginBaseActivity extends BaseSimpleActivity implements ThirdPlatUtil.IThirdPlat, ILoginView {
    protected final int RIGHT_MENU = 11;
    protected TextView forgot_psw, mobile_quick_login;
    protected ThirdPlatUtil platUtil;
    protected Button mLoginBtn, mRegisterBtn;
    protected EditText mNameEt;
    protected EditText mPwdEt;
    protected LoginGridView mGridLayout;
    protected LinearLayout mLoginLayout, mM2oLayout, mEditLayout;
    protected View mLoginLine;
    protected LoginPresenter loginPresenter;
    protected ProgressDialog mDialog;
    protected UserBean telBean;
    /**
     * Read from shared preferences in onCreate and used only by getPlatData to fill the input
     * fields.
     */
    private String last_login_name, last_login_pwd;
    /**
     * Bundle key under which forgetPwdAction stores true.
     */
    public static String IS_FROM_FORGET = "flag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before the presenter and LoginUtil below receive it.
        mContext = this;
        // Joins the shared list of login screens so that loginSuccessBack can close all of them at
        // once through clearLoginActivities.
        LoginConstant.login_activities.add(this);
        platUtil = new ThirdPlatUtil(mActivity, this);
        loginPresenter = new LoginPresenter(this, fdb, mDataRequestUtil, mContext);
        // Paired with unregister in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        last_login_name = mSharedPreferenceService.get("last_login_name", "");
        last_login_pwd = mSharedPreferenceService.get("last_login_pwd", "");
    }

    protected void initView() {
        initBaseViews();
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Menu id -2 takes the same exit path as the back key, so the cancel event is posted.
            case -2:
                goBackFI_SR();
                break;

            default:
                break;
        }
    }

    @Override
    public void goBackFI_SR() {
        // The cancel event is posted only when LoginUtil reports that a caller is waiting;
        // otherwise this just goes back.
        if (LoginUtil.getInstance(mContext).needCallback()) {
            LoginEvent event = new LoginEvent(getString(R.string.user_login_cancel));
            event.setState(LoginEvent.LOGIN_STATE.LOGIN_CANCEL);
            LoginUtil.getInstance(mContext).post(event);
        }
        super.goBackFI_SR();
    }


    @Override
    protected void left2Right() {
        // A left-to-right swipe also passes through goBackFI_SR, so it posts the cancel event as
        // well.
        super.left2Right();
        goBackFI_SR();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only ACTION_DOWN starts the exit; the method returns false for every key without
                // calling super.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    goBackFI_SR();
                }
                break;
        }
        return false;
    }


    protected void setListener() {
        if (mLoginBtn != null) {
            mLoginBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tag means handlerPlatConfig found an external login URL, so the button
                    // opens that URL instead of submitting the local form.
                    if (mLoginBtn.getTag() != null) {
                        String url = mLoginBtn.getTag().toString();
                        Go2Util.goTo(mContext, "", url, "", null);
                    } else {
                        Util.hideSoftInput(mLoginBtn);
                        String name = mNameEt.getText().toString();
                        String pwd = mPwdEt.getText().toString();
                        // Each empty field shows its own toast and stops before any request is
                        // made.
                        if (TextUtils.isEmpty(name)) {
                            showToast(getString(R.string.user_name_isnot_empty), 100);
                            return;
                        }
                        if (TextUtils.isEmpty(pwd)) {
                            showToast(getString(R.string.user_pwd_isnot_empty), 100);
                            return;
                        }
                        loginOfM2o(name, pwd);
                    }
                }
            });
        }
        if (mRegisterBtn != null) {
            mRegisterBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Util.hideSoftInput(mRegisterBtn);
                    // The same tag rule applies: a configured URL wins, and otherwise the Register
                    // route is built from sign.
                    if (mRegisterBtn.getTag() != null) {
                        String url = mRegisterBtn.getTag().toString();
                        Go2Util.goTo(mContext, "", url, "", null);
                    } else {
                        /**
                         * 注册逻辑
                         */
                        Go2Util.goTo(mContext, Go2Util.join(sign, "Register", null), "", "", null);
                    }

                }
            });
        }
        if (forgot_psw != null) {
            forgot_psw.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    forgetPwdAction();

                }
            });
        }

        if (mobile_quick_login != null) {
            mobile_quick_login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mobileLoginQiuck();

                }
            });
        }
    }

    @Override
    public void showLoginProgress() {
        // Posted to the UI thread so the presenter can call this from any thread. The null check
        // keeps a single dialog, and a failure while showing it is only printed.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mDialog == null) {
                        mDialog = MMProgress.showProgressDlg(mContext, null, getString(R.string.logining), false, true, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void hideLoginProgress() {
        // Clearing mDialog lets the next showLoginProgress create a new dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }
    }

    @Override
    public void initLoginPlat(String login_big_logo) {
        if (mRequestLayout != null) {
            mRequestLayout.setVisibility(View.GONE);
        }
        // The divider line is hidden only when no large logo URL is given.
        if (TextUtils.isEmpty(login_big_logo) && mLoginLine != null) {
            mLoginLine.setVisibility(View.GONE);
        }

    }


    @Override
    public void handlerPlatConfig(ArrayList<UserConfigBean> configInfoModels) {
        // Nothing changes unless the config list and all five required views are present.
        if (mEditLayout != null && mLoginBtn != null && mNameEt != null && mPwdEt != null && mM2oLayout != null && configInfoModels != null) {
            for (UserConfigBean userConfigBean : configInfoModels) {
                if (TextUtils.equals("login", userConfigBean.getType())) {
                    // Any opened value other than "0" turns off the local form: the name and
                    // password fields are hidden, and the login button is hidden or given the URL
                    // as a tag, depending on whether a URL is set.
                    if (!TextUtils.equals("0", userConfigBean.getOpened())) {
                        mEditLayout.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(userConfigBean.getUrl())) {
                            mLoginBtn.setVisibility(View.GONE);
                        } else {
                            mLoginBtn.setTag(userConfigBean.getUrl());
                        }
                    } else {
                        // Hint order for the name field: the config hint, then any hint the layout
                        // already had, then the default string. The password field skips the
                        // middle step.
                        mNameEt.setHint(TextUtils.isEmpty(userConfigBean.getMember_name_hint()) ?
                                (TextUtils.isEmpty(mNameEt.getHint()) ? getString(R.string.user_login_account2) : mNameEt.getHint()) : userConfigBean.getMember_name_hint());
                        mPwdEt.setHint(TextUtils.isEmpty(userConfigBean.getPassword_hint()) ? getString(R.string.user_password2) : userConfigBean.getPassword_hint());
                    }
                    // The button label applies whether the entry is opened or not, with a default
                    // string when the config gives no text.
                    mLoginBtn.setText(TextUtils.isEmpty(userConfigBean.getText()) ? getString(R.string.login) : userConfigBean.getText());
                }


                if (mRegisterBtn != null && TextUtils.equals("register", userConfigBean.getType())) {
                    if (mRegisterBtn != null) {
                        mRegisterBtn.setText(TextUtils.isEmpty(userConfigBean.getText()) ? getString(R.string.user_register) : userConfigBean.getText());
                        if (!TextUtils.equals("0", userConfigBean.getOpened())) {
                            if (TextUtils.isEmpty(userConfigBean.getUrl())) {
                                mRegisterBtn.setVisibility(View.GONE);
                            } else {
                                // A register URL containing "shouji_login" also shows the
                                // forgot-password link.
                                if (userConfigBean.getUrl().contains("shouji_login")) {
                                    addForgetMenu();
                                }
                                mRegisterBtn.setTag(userConfigBean.getUrl());
                            }
                        }
                    }
                }
            }
            // The whole button area is hidden only when both buttons are gone. For example, an
            // opened login entry with no URL, plus either no register button or an opened register
            // entry with no URL, hides mM2oLayout.
            if ((mRegisterBtn == null || mRegisterBtn.getVisibility() == View.GONE) && mLoginBtn.getVisibility() == View.GONE) {
                mM2oLayout.setVisibility(View.GONE);
            }
        }
    }

    public void getPlatData() {
        if (mNameEt != null && !TextUtils.isEmpty(last_login_name)) {
            mNameEt.setText(last_login_name);
        }
        if (mPwdEt != null && !TextUtils.isEmpty(last_login_pwd)) {
            mPwdEt.setText(last_login_pwd);
        }
        // The fields are filled before the request, so the config handling above may then hide
        // them.
        loginPresenter.getPlatDataToShow();
    }

    public void loginOfM2o(String userName, String password) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            UserBean userBean = new UserBean();
            // Marks this as an account-and-password login; the presenter receives an empty avatar,
            // an empty result and no ThirdBean.
            userBean.setMark("m2o");
            userBean.setPassword(password);
            loginPresenter.goLogin(userName, "", userBean, "", null);
        } else {
            showToast(R.string.ucenter_name_empty, 100);
        }
    }

    public void loginOfSina(UserBean userBean) {
        // Each third-party entry stores the bean on platUtil before starting the platform step;
        // results come back through callBack.
        platUtil.setUserBean(userBean);
        platUtil.getSinaData();
    }

    public void loginOfQQ(UserBean userBean) {
        platUtil.setUserBean(userBean);
        platUtil.getQQData();
    }

    public void loginOfWeixin(UserBean userBean) {
        platUtil.setUserBean(userBean);
        platUtil.bindOfWeixin();
    }

    protected void loginOfShouji(UserBean userBean) {
        Bundle bundle = new Bundle();
        // Passes the bean to the MobileCheck page under the "telBean" key.
        bundle.putSerializable("telBean", userBean);
        Go2Util.goTo(mContext, Go2Util.join(sign, "MobileCheck", null), "", "", bundle);
    }

    @Override
    public void hideRequestLayout() {
        Util.setVisibility(mRequestLayout, View.GONE);

    }

    @Override
    public void loginSuccessToView(UserBean userBean) {
        loginSuccessBack();
    }

    protected void loginSuccessBack() {
        // When a caller is waiting, every registered login screen is closed and a success event is
        // posted; otherwise only this screen finishes.
        if (LoginUtil.getInstance(mContext).needCallback()) {
            LoginConstant.clearLoginActivities();
            LoginEvent event = new LoginEvent(getString(R.string.user_login_success));
            event.setState(LoginEvent.LOGIN_STATE.LOGIN_SUCCESS);
            LoginUtil.getInstance(mContext).post(event);
        } else {
            finish();
        }
    }

    /**
     * 第三方登录，上次登录用户未绑定手机
     *
     * @param goBindAfterLogin
     */
    protected void showBindChoice(final String goBindAfterLogin) {
        // Every button ends in loginSuccessBack, so login completes whichever choice is made.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTitle(getString(R.string.user_bind_phonenum_ornot));

        dialog.addButton(getString(R.string.user_goto_bind), 13, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Go2Util.goBindActivity(mContext, "my");
                loginSuccessBack();
            }
        });

        dialog.addButton(getString(R.string.user_bind_later), 13, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginSuccessBack();
            }
        });

        // The "don't remind again" button is added only when goBindAfterLogin is not "2"; it saves
        // false under goBindAfterLogin before completing.
        if (!"2".equals(goBindAfterLogin)) {
            dialog.addButton(getString(R.string.user_nomore_remind), 13, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mSharedPreferenceService.put("goBindAfterLogin", false);
                    loginSuccessBack();
                }
            });
        }

        dialog.show();
    }

    protected void mobileLoginQiuck() {
    }

    protected void forgetPwdAction() {
        Bundle bundle = new Bundle();
        // telBean is sent as it is, so it is null unless a subclass has set it.
        bundle.putSerializable("telBean", telBean);
        bundle.putBoolean(IS_FROM_FORGET, true);
        Go2Util.goTo(mContext, Go2Util.join(sign, "MobileCheck", null), "", "", bundle);
    }

    public void onEventMainThread(String result) {
        // A string event is treated as a platform result code and passed to platUtil.
        platUtil.getCode(result);
    }

    @Override
    public void callBack(String user_name, String user_avatar, UserBean userBean, String loginResult, ThirdBean thirdBean) {
        // Third-party results go to the same presenter goLogin call as the local form.
        loginPresenter.goLogin(user_name, user_avatar, userBean, loginResult, thirdBean);
    }

    @Override
    public void callBack(String type, String param1, String param2, String login, ThirdBean param3) {

    }

    protected void addForgetMenu() {
        if (forgot_psw != null) {
            forgot_psw.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so platUtil can process the result of the platform login
        // screen.
        platUtil.onActivityResultAction(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        //供子类调用
    }
}
