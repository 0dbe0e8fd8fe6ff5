/*
 * Screen where the user enters a mobile number for login, binding or password recovery. The click
 * handler checks connectivity, then for an empty value, then the number format, and only then asks
 * MobileLoginUtil whether the number is bound. The callback routes the user either to a
 * code-sending screen or to the mobile login screen, depending on the result and on the from-bind
 * and from-forget flags read at creation. While a forced bind is still pending in the bind flow,
 * back shows an alert instead of closing.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;

public class MobileCheckActivity extends BaseSimpleActivity {
    /**
     * Bundle key both for reading the from-bind flag and for passing it on to the next screen.
     */
    public static String IS_FROM_BIND = "from";
    private EditText mPhoneEt;
    private Button mOkBtn;
    private boolean isFromBind = false;
    private UserBean bean;
    private boolean isFromForget = false;
    private MobileLoginUtil mobileLoginUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added to the shared login_activities list.
        LoginConstant.login_activities.add(this);
        setContentView(R.layout.mobile_check_layout);
        mobileLoginUtil = MobileLoginUtil.getInstance(this, fdb);
        isFromBind = bundle.getBoolean(IS_FROM_BIND, false);
        isFromForget = bundle.getBoolean(LoginBaseActivity.IS_FROM_FORGET, false);
        bean = (UserBean) bundle.getSerializable("telBean");
        // With no telBean passed in, a default one is built with mark "shouji" and a name from
        // resources; it is passed on to MobileLogin.
        if (bean == null) {
            bean = new UserBean();
            bean.setMark("shouji");
            bean.setName(getString(R.string.user_mobile));
        }
        if (!isFromBind) {
            actionBar.setTitle(getString(R.string.user_login_mobile));
        } else {
            actionBar.setTitle(getString(R.string.bind_mobile));
        }
        initView();
        // False only in the case where goBack refuses to close: mobile not yet bound, binding
        // forced, and opened from the bind flow.
        mCanL2R = Variable.IS_BIND_MOBILE || !Variable.IS_FORCE_MOBILE_BIND || !isFromBind;
    }

    private void initView() {
        mPhoneEt = (EditText) findViewById(R.id.tel_login_input_et);
        mOkBtn = (Button) findViewById(R.id.tel_login_ok_btn);
        mOkBtn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftInput(mOkBtn);
                final String tel = mPhoneEt.getText().toString().trim();
                if (!Util.isConnected()) {
                    showToast(getResources().getString(
                            R.string.no_connection), 100);

                } else if (TextUtils.isEmpty(tel)) {
                    showToast(R.string.user_input_mobile, 0);
                } else {
                    if (CheckUtil.checkPHONE(tel)) {
                        checkBind(tel);
                    } else {
                        showToast(R.string.user_mobile_error, 0);
                    }
                }
            }
        });
    }

    private void checkBind(String tel) {
        mobileLoginUtil.checkBind(tel, null, new MobileLoginUtil.IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                // The callback result is read as a String. "0" leads to MobileSendCode in every
                // flow; any other value is routed by the flags below.
                final String is_bind = (String) obj;
                if (TextUtils.equals("0", is_bind)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(IS_FROM_BIND, isFromBind);
                    bundle.putString("tel", tel);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "MobileSendCode", null), "", "", bundle);
                } else {
                    // Bind flow with a non-"0" result: only a toast is shown, and the screen stays
                    // open.
                    if (isFromBind) {
                        showToast(R.string.user_mobile_binded, 0);
                    } else {
                        // The forget flow goes to MobileSendCode with the forget flag set; a plain
                        // login goes to MobileLogin with telBean and the number.
                        if (isFromForget) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(IS_FROM_BIND, isFromBind);
                            bundle.putString("tel", tel);
                            bundle.putBoolean(LoginBaseActivity.IS_FROM_FORGET, isFromForget);
                            Go2Util.goTo(mContext, Go2Util.join(sign, "MobileSendCode", null), "", "", bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("telBean", bean);
                            bundle.putString("tel", tel);
                            Go2Util.goTo(mContext, Go2Util.join(sign, "MobileLogin", null), "", "", bundle);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through goBack and always consumed, so the forced-bind alert also
        // covers the hardware key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void goBack() {
        if (!Variable.IS_BIND_MOBILE && Variable.IS_FORCE_MOBILE_BIND && isFromBind) {
            // Every listener of this alert is empty, so dismissing it leaves the screen open.
            MMAlert.showAlert(mContext, null, getString(R.string.user_bind_mobile), getString(R.string.user_tips), getString(R.string.user_i_know), null, new MMAlert.OnDialogClick() {
                @Override
                public void onOkListener(String flag) {
                }

                @Override
                public void onClickPreListener(EditText editText) {

                }

                @Override
                public void onCancelListener(EditText editText) {

                }
            }, true, false);
        } else {
            // The closing animation slides the screen out to the right.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
