/*
 * Runs a three-step password recovery screen for the account name passed in the launch bundle:
 * choose a verification method, check a code, then set a new password. On creation it asks
 * MobileLoginUtil for the account's bound platforms and shows a mobile option, an email option or
 * both, depending on the "shouji" and "email" entries returned. Picking a method calls nextStep(2,
 * type), and the single confirm button then runs onNextStepAction, which validates the code at
 * step 2 and submits the new password at step 3. The fields step, opration_type, currentBean and
 * currentCode carry state from one step to the next, and backStep undoes the view changes when the
 * menu steps back.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

/**
 * 找回密码
 */
public class RetrievePasswordNextStepActivity extends BaseSimpleActivity {


    @InjectByName
    private LinearLayout step_1_layout;//弹框

    @InjectByName
    private RelativeLayout mobile_confirm;
    @InjectByName
    private TextView mobile_confirm_tv;//验证手机号

    @InjectByName
    private TextView step_1_mark, step_2_mark, step_3_mark;//选中 序号

    @InjectByName
    private TextView step_1_text, step_2_text, step_3_text;//选中 字体色

    @InjectByName
    private View step_1_line, step_2_line, step_3_line;//选中 线色

    /**
     * Moves between 1 and 3. onNextStepAction treats 2 as code checking and any other value as
     * password submission, and the menu goes back a step only while this is above 1.
     */
    private int step = 1;//当前步骤

    @InjectByName
    private LinearLayout step_2_mobile_layout;//验证手机号layout
    @InjectByName
    private EditText user_name_et;//手机号码
    @InjectByName
    private TextView user_send_code;//获取验证码

    @InjectByName
    private EditText user_code_et;//验证码

    @InjectByName
    private LinearLayout step_2_email_layout;//验证邮箱layout
    @InjectByName
    private EditText email_et;//邮箱验证码

    @InjectByName
    private LinearLayout step_3_layout;//重置密码layout
    @InjectByName
    private EditText pwd_et, pwd_again_et;//密码

    @InjectByName
    private RelativeLayout email_confirm;
    @InjectByName
    private TextView email_confirm_tv;//验证邮箱
    @InjectByName
    private TextView email_text;//验证邮箱弹框

    @InjectByName
    private TextView email_send_again;//重新发送邮件
    @InjectByName
    private Button confirm_btn;


    private int main_color;

    /**
     * Its email is the address that both email-sending calls pass.
     */
    private UserBean bean = new UserBean();

    private MobileLoginUtil loginUtil;

    private String name;//用户名

    private int opration_type;//请求时 验证码模块type 6 邮箱 7 手机


    /**
     * Set from the getValidatePlat result. Either one stays null when the account has no entry of
     * that type.
     */
    private BindPlatBean shoujiBean, emailBean;

    /**
     * The platform picked in step 1. It is passed along when the code is validated and when the
     * password is reset.
     */
    BindPlatBean currentBean;

    /**
     * The code entered in step 2, kept so that step 3 can send it with the new password.
     */
    String currentCode;

    @Override
    public void onMenuClick(int mid, View v) {
        // For menu id -2, --step lowers the field before backStep redraws. For example, from step
        // 3 it calls backStep(2, type), which restores the code form for the same method. At step
        // 1 the base class handles the click.
        switch (mid) {
            case -2:
                if (step > 1) {
                    //上一步
                    backStep(--step, opration_type);
                } else {
                    super.onMenuClick(mid, v);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_pwd_next_step);
        Injection.init(this);
        // Added to the shared login_activities list, which the reset-success callback later prunes
        // and clears.
        LoginConstant.login_activities.add(this);
        loginUtil = MobileLoginUtil.getInstance(mActivity);
        // The account name that getValidatePlat looks up below.
        name = bundle.getString("name");
        actionBar.setTitle(getString(R.string.user_choose_authen_mode));//方式改成“选择验证方式”
        initView();
        setListener();
        //获取用户所有注册信息
        loginUtil.getValidatePlat(name, new MobileLoginUtil.IMobileLogin() {
            @Override
            public void callBack(Object obj) {
                // A null result closes the screen because there is no method to offer.
                if (obj == null) {
                    finish();
                    return;
                }
                List<BindPlatBean> list = (List<BindPlatBean>) obj;
                if (list != null && list.size() != 0) {
                    Util.setVisibility(step_1_layout, View.VISIBLE);
                    int size = list.size();
                    // Entries of any other type are ignored. A later entry of the same type
                    // overwrites an earlier one, so the last "shouji" and the last "email" win.
                    for (int i = 0; i < size; i++) {
                        BindPlatBean item = list.get(i);
                        if ("shouji".equals(item.getType())) {
                            shoujiBean = item;
                            mobile_confirm.setVisibility(View.VISIBLE);
                            // Prefills the number field with the mobile platform id, which the
                            // send-code click later reads.
                            user_name_et.setText(item.getPlatform_id());
                        }
                        if ("email".equals(item.getType())) {
                            email_confirm.setVisibility(View.VISIBLE);
                            emailBean = item;
                            email_text.setText(getString(R.string.user_resetpwd_email_sended, item.getPlatform_id()));

                        }
                    }
                    // The line between the two options is shown only when exactly two entries
                    // arrive, checked by count rather than by type.
                    if (list.size() == 2) {
                        Util.setVisibility(step_1_line, View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initView() {
        // Theme color from the template map, white when the key is absent. It is applied to the
        // outline buttons and to step 1 as the active step.
        main_color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff");
        // The confirm button stays disabled until a later step enables it based on field contents.
        loginUtil.enableButton(confirm_btn, false);
        email_confirm_tv.setTextColor(main_color);
        mobile_confirm_tv.setTextColor(main_color);
        loginUtil.setStrokeBg(email_confirm_tv, main_color);
        loginUtil.setStrokeBg(mobile_confirm_tv, main_color);
        loginUtil.setStrokeBg(user_send_code, main_color);
        loginUtil.setStrokeBg(email_send_again, main_color);
        user_send_code.setTextColor(main_color);
        step_1_text.setTextColor(main_color);
        email_send_again.setTextColor(main_color);
    }


    /**
     * @param type 验证方式：6邮箱，7短信
     */
    private void nextStep(int step, int type) {
        // Type and step are stored first because the button handler and later sends read
        // opration_type. At step 2, type 7 shows the mobile code form and any other type shows the
        // email form. The confirm button is enabled only if the visible field already has text,
        // and listenEditView keeps it tied to that field. Step 3 switches to the password form and
        // needs both password fields to be non-empty. Any other step value changes nothing.
        this.opration_type = type;
        this.step = step;
        switch (step) {
            case 2:
                Util.setVisibility(step_1_layout, View.GONE);
                if (type == 7) {
                    //验证手机号
                    actionBar.setTitle(getString(R.string.user_verify_mobile));
                    Util.setVisibility(step_2_mobile_layout, View.VISIBLE);
                    Util.setVisibility(step_2_email_layout, View.GONE);
                    loginUtil.enableButton(confirm_btn, !TextUtils.isEmpty(user_code_et
                            .getText().toString()));
                    loginUtil.listenEditView(confirm_btn, user_code_et);
                } else {
                    //验证邮箱
                    actionBar.setTitle(getString(R.string.user_verify_email));
                    Util.setVisibility(step_2_email_layout, View.VISIBLE);
                    Util.setVisibility(step_2_mobile_layout, View.GONE);
                    loginUtil.enableButton(confirm_btn, !TextUtils.isEmpty(email_et
                            .getText().toString()));
                    loginUtil.listenEditView(confirm_btn, email_et);
                }
                // Marks step 2 as reached in the progress header.
                step_2_mark.setBackgroundResource(R.drawable.usercenter_step_bg_blue);
                step_2_text.setTextColor(main_color);
                step_2_line.setBackgroundColor(main_color);
                Util.setVisibility(confirm_btn, View.VISIBLE);
                confirm_btn.setText(getString(R.string.user_verify));
                break;
            case 3:
                actionBar.setTitle(getString(R.string.user_reset_pwd));
                Util.setVisibility(step_2_email_layout, View.GONE);
                Util.setVisibility(step_2_mobile_layout, View.GONE);
                Util.setVisibility(step_3_layout, View.VISIBLE);
                step_3_mark.setBackgroundResource(R.drawable.usercenter_step_bg_blue);
                step_3_text.setTextColor(main_color);
                step_3_line.setBackgroundColor(main_color);
                confirm_btn.setText(getString(R.string.user_confirm_submit));
                loginUtil.enableButton(confirm_btn, !TextUtils.isEmpty(pwd_et.getText()
                        .toString())
                        && !TextUtils.isEmpty(pwd_again_et.getText().toString()));
                loginUtil.listenEditView(confirm_btn, pwd_et, pwd_again_et);
                break;
            default:
                break;
        }
    }

    /**
     * 返回上一步
     */
    private void backStep(int step, int bind_type) {
        // Reverses nextStep's view changes for the step being returned to. Going to step 1 hides
        // both step 2 forms and the confirm button and greys the step 2 header. Going to step 2
        // re-shows the form for bind_type (7 for mobile, otherwise email), ties the button to that
        // field again and greys the step 3 header.
        this.opration_type = bind_type;
        this.step = step;
        switch (step) {
            case 1:
                //第一步 选择验证方式
                actionBar.setTitle(getString(R.string.user_choose_authen_mode));
                Util.setVisibility(step_1_layout, View.VISIBLE);
                Util.setVisibility(confirm_btn, View.GONE);
                step_2_mark.setBackgroundResource(R.drawable.usercenter_step_bg_grey);
                step_2_text.setTextColor(0xFF808080);
                step_2_line.setBackgroundColor(0xFFCCCCCC);
                Util.setVisibility(step_2_mobile_layout, View.GONE);
                Util.setVisibility(step_2_email_layout, View.GONE);
                break;
            case 2:
                //第二步 发送验证码
                if (bind_type == 7) {
                    //验证手机号
                    loginUtil.enableButton(confirm_btn, !TextUtils.isEmpty(user_code_et
                            .getText().toString()));
                    loginUtil.listenEditView(confirm_btn, user_code_et);
                    actionBar.setTitle(getString(R.string.user_verify_mobile));
                    // The other step 2 form needs no hiding here, since nextStep(3) hid both forms
                    // before this step could be reached.
                    Util.setVisibility(step_2_mobile_layout, View.VISIBLE);
                } else {
                    //验证邮箱
                    actionBar.setTitle(getString(R.string.user_verify_email));
                    loginUtil.enableButton(confirm_btn, !TextUtils.isEmpty(email_et
                            .getText().toString()));
                    loginUtil.listenEditView(confirm_btn, email_et);
                    Util.setVisibility(step_2_email_layout, View.VISIBLE);
                }
                confirm_btn.setText(getString(R.string.user_verify));
                Util.setVisibility(step_3_layout, View.GONE);
                step_3_mark.setBackgroundResource(R.drawable.usercenter_step_bg_grey);
                step_3_text.setTextColor(0xFF808080);
                step_3_line.setBackgroundColor(0xFFCCCCCC);
                break;
            default:
                break;
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {

        confirm_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // Confirm clicks go to onNextStepAction, which branches on the current step.
                onNextStepAction();
            }
        });
        email_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Choosing email sets type 6 and sends the mail code at once. Choosing mobile
                // waits until the user taps send code.
                currentBean = emailBean;
                nextStep(2, 6);
                loginUtil.sendEmailCode(bean.getEmail(), opration_type, false, null, emailBean);
            }
        });

        mobile_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                currentBean = shoujiBean;
                nextStep(2, 7);
            }
        });
        email_send_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The button is tagged "show" and passed to sendEmailCode with the resend flag set
                // to true. The first send, by contrast, passes false and no view.
                email_send_again.setTag("show");
                loginUtil.sendEmailCode(bean.getEmail(), opration_type, true, email_send_again, emailBean);
            }
        });

        user_send_code.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // Sends to whatever number is currently in the field, which the user may have
                // edited after the prefill. The only callback given shows the send-failure toast.
                loginUtil.sendMobileCode(user_name_et.getText().toString(),
                        opration_type, shoujiBean, new MobileLoginUtil.IMobileLogin() {
                            @Override
                            public void callBack(Object obj) {
                                showToast(R.string.user_send_fail, 0);
                            }
                        },user_send_code);
            }
        });
    }

    /**
     * 下一步：第二步校验验证码，第三步提交新密码
     */
    private void onNextStepAction() {
        // For mobile (type 7), the code comes from user_code_et and the number field must not be
        // empty. For email, the code comes from email_et. An empty code shows a toast. Otherwise
        // the code is validated against currentBean, and the callback moves on to step 3 with the
        // same type.
        if (step == 2) {

            String username = user_name_et.getText().toString();
            String code = user_code_et.getText().toString();
            String useremail = email_et.getText().toString();


            if (opration_type == 7) {
                currentCode = code;
                if (TextUtils.isEmpty(username)) {
                    showToast(R.string.user_input_username, 0);
                    return;
                }

            } else {
                currentCode = useremail;
            }


            if (TextUtils.isEmpty(currentCode)) {
                showToast(R.string.user_input_verify_code, 0);
            } else {
                loginUtil.onValidateCodeAction(username, null, currentCode, opration_type, currentBean,
                        new MobileLoginUtil.IMobileLogin() {
                            @Override
                            public void callBack(Object obj) {
                                nextStep(3, opration_type);
                            }
                        });

            }
        } else {
            // At any step other than 2, both fields must be non-empty and equal. For example,
            // "abc123" and "abc124" get the mismatch toast and no request is sent.
            String pass = pwd_et.getText().toString();
            String passAgin = pwd_again_et.getText().toString();
            if (TextUtils.isEmpty(pass) || !TextUtils.equals(pass, passAgin)) {
                showToast(R.string.user_pwd_differ_2, 0);
                return;
            }
            // Sends the code kept from step 2 together with the platform chosen in step 1.
            loginUtil.resetPassword(pass, currentCode, currentBean, new MobileLoginUtil.IMobileLogin() {
                @Override
                public void callBack(Object obj) {
                    showToast(R.string.user_reset_pwd_success, 0);
                    // Only the first LoginForNewActivity found is removed from the shared list
                    // before clearLoginActivities runs. The loop stops after that one removal, so
                    // it never walks indexes that have shifted.
                    for (int i = 0; i < LoginConstant.login_activities.size(); i++) {
                        if (LoginConstant.login_activities.get(i) instanceof LoginForNewActivity) {
                            LoginConstant.login_activities.remove(i);
                            break;
                        }
                    }
                    LoginConstant.clearLoginActivities();
                    return;
                }
            });
        }
    }

}
