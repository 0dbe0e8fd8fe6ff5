/*
 * Screen where the user enters an emailed verification code. The opration_type read from the
 * inherited bundle (2, 5 or 10, defaulting to 2) picks the tip text, which controls are hidden and
 * what happens after the code validates. onCreate and onNewIntent both load the email and type
 * before calling initView and setListener, because those two methods read the fields. Sending and
 * checking codes, binding and rebinding all go through the shared MobileLoginUtil instance. On a
 * successful check, type 2 moves on to password setting, type 5 binds the email and type 10
 * rebinds it.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.Util;

public class EmailConfirmForNewActivity extends BaseSimpleActivity {
    @InjectByName
    private Button email_confirm_btn;

    @InjectByName
    private TextView email_text;//提示语
    @InjectByName
    private EditText email_code_et;//验证码
    @InjectByName
    private TextView email_send_again;//重新发送验证码
    @InjectByName
    private TextView email_change_mobile;//更换手机号
    @InjectByName
    private TextView email_code_send_again;
    @InjectByName
    private LinearLayout login_edit_layout;
    @InjectByName
    private LinearLayout email_bottom_layout;

    /**
     * Address shown in the tip and passed to every send, validate, bind and rebind call; it stays
     * null when no bundle is present.
     */
    private String email;
    /**
     * Flow selector; only 2, 5 and 10 have branches, so any other value leaves the tip text
     * unchanged, hides nothing and does nothing after a successful check.
     */
    private int opration_type;
    private MobileLoginUtil loginUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_confirm_new);
        LoginConstant.login_activities.add(this);
        // Fills the @InjectByName view fields, so it must run before any of them is touched below.
        Injection.init(this);
        actionBar.setTitle(getString(R.string.user_confirm_email));
        if (bundle != null) {
            email = bundle.getString("email");
            // A missing type falls back to 2, which means the register tip and the register flow.
            opration_type = bundle.getInt("opration_type", 2);
            switch (opration_type) {
                case 2:
                    email_text.setText(getResources().getString(R.string.register_email_tip, email));
                    break;
                case 5:
                    email_text.setText(getResources().getString(R.string.bind_email_tip, email));
                    break;
                case 10:
                    email_text.setText(getResources().getString(R.string.reset_email_tip, email));
                    break;
            }

        }
        // Fetched before initView, which uses it to paint the button backgrounds.
        loginUtil = MobileLoginUtil.getInstance(mActivity);
        initView();
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats the onCreate setup so a reused instance reloads email and type from the bundle
        // and redraws; the listeners are replaced by new ones.
        super.onNewIntent(intent);
        actionBar.setTitle(getString(R.string.user_confirm_email));
        if (bundle != null) {
            email = bundle.getString("email");
            opration_type = bundle.getInt("opration_type", 2);
            switch (opration_type) {
                case 2:
                    email_text.setText(getResources().getString(R.string.register_email_tip, email));
                    break;
                case 5:
                    email_text.setText(getResources().getString(R.string.bind_email_tip, email));
                    break;
                case 10:
                    email_text.setText(getResources().getString(R.string.reset_email_tip, email));
                    break;

            }
        }
        initView();
        setListener();
    }

    private void initView() {
        // Theme main colour from the template map, white if the key is absent; it tints the two
        // links, fills the confirm button and outlines the inline resend button.
        int main_color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff");
        email_send_again.setTextColor(main_color);
        email_change_mobile.setTextColor(main_color);
        loginUtil.setSolideBg(email_confirm_btn, main_color);
        loginUtil.setStrokeBg(email_code_send_again, main_color);
        email_code_send_again.setTextColor(main_color);
        // Type 2 hides the inline resend button and keeps the bottom layout; types 5 and 10 hide
        // the bottom layout instead.
        switch (opration_type) {
            case 2:
                Util.setVisibility(email_code_send_again, View.GONE);
                break;
            case 5:
                email_bottom_layout.setVisibility(View.GONE);
                break;
            case 10:
                email_bottom_layout.setVisibility(View.GONE);
                break;
        }
    }

    private void setListener() {
        email_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckEmailAction();
            }
        });

        //更换手机号
        email_change_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("opration_type", 1);
                // Opens RegisterForNew with type 1 in a new bundle built here.
                Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, bundle);
            }
        });

        //重新发送验证码
        email_send_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends to the same address under the current type, handing this view to the
                // helper.
                loginUtil.sendEmailCode(email, opration_type, true, email_send_again, null);
            }
        });

        //重新发送验证码
        email_code_send_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email_code_send_again.setTag("show");
                loginUtil.sendEmailCode(email, opration_type, true, email_code_send_again, null);
            }
        });
    }

    /**
     * 校验邮箱验证码
     */
    private void onCheckEmailAction() {
        // An empty field stops here with a toast and no validation call; the text is not trimmed,
        // so spaces count as a code.
        final String code = email_code_et.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入邮箱验证码", 0);
            return;
        }
        loginUtil.onValidateCodeAction(null, email, code, opration_type, new MobileLoginUtil.IMobileLogin() {
            @Override
            public void callBack(Object object) {
                // Runs only when validation succeeds and the callback fires; the entered code is
                // reused by the next step.
                switch (opration_type) {
                    case 2:
                        Bundle bundle = new Bundle();
                        bundle.putString("email", email);
                        bundle.putString("code", code);
                        bundle.putInt("opration_type", 2);
                        // Register flow: hands email and code on to PasswordSettingForNew with
                        // type 2.
                        Go2Util.goTo(mContext, Go2Util.join(sign, "PasswordSettingForNew", null), null, null, bundle);
                        break;
                    case 5:
                        // Bind flow: binds under the kind "email" with the validated code; success
                        // only shows a toast and this screen stays open.
                        loginUtil.onBindAction(email, "email", code, new MobileLoginUtil.IMobileLogin() {
                            @Override
                            public void callBack(Object object) {
                                showToast(R.string.user_bind_email_success, 0);
                            }
                        });
                        break;
                    case 10:
                        loginUtil.onEmailRebindAction(email, code, new MobileLoginUtil.IMobileLogin() {
                            @Override
                            public void callBack(Object object) {
                                showToast(R.string.user_update_email_success, 0);
                            }
                        });
                        break;
                }
            }
        });

    }

}
