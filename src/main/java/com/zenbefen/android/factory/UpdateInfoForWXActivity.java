/*
 * Lets the user edit their nickname, email, phone and, for some account types, password, then
 * posts the changes to the server. onCreate reads the user bean and account type from the bundle,
 * and initView builds the views and the UserSettingUtil. setData then fills the form from the
 * bean. The submit menu runs onUpdateAction, which checks the fields in a fixed order, shows a
 * progress dialog and calls changeUserInfo2; a valid reply saves the user and closes the screen.
 * Avatar picking goes through settingUtil, from the head-layout click to onActivityResult, and
 * leaving by back asks for confirmation first.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateInfoForWXActivity extends BaseSimpleActivity {
    private ImageView mHeadImg;
    private EditText mNameEt, mEmailEt, mPhoneEt, mPwdEt, mRePwdEt, mOldPwdEt;
    private LinearLayout mHeadLayout, mPwdLayout;
    private UserSettingUtil settingUtil;
    /**
     * User as passed in through the bundle; changeUserInfo2 compares its email with the edited
     * one, so it is read after the request is sent as well as when the form is filled.
     */
    private UserBean bean;
    private ProgressDialog mDialog;
    /**
     * Menu id added in initActionBar and matched in onMenuClick to trigger submission.
     */
    private final int MENU_SUBMIT = 3;
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_update_info2);
        // bean and type must be read before initView, which uses type, and setData, which uses
        // bean; setData comes after initView because it writes into the views found there.
        bean = (UserBean) bundle.getSerializable("bean");
        type = bundle.getString("type");
        initView();
        setListener();
        setData();
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.user_update_info));
        actionBar.addMenu(MENU_SUBMIT, R.drawable.navbar_icon_sure_selector);
    }

    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MENU_SUBMIT:
                Util.hideSoftInput(v);
                onUpdateAction();
                break;

            default:
                break;
        }
    }

    private void initView() {
        // The same helper serves the avatar click, onActivityResult and the upload call in
        // changeUserInfo2, so it must exist before setListener runs.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);

        mHeadImg = (ImageView) findViewById(R.id.update_head_img);
        mNameEt = (EditText) findViewById(R.id.update_nick_et);
        mEmailEt = (EditText) findViewById(R.id.update_email_et);
        mPhoneEt = (EditText) findViewById(R.id.update_phone_et);
        mPwdEt = (EditText) findViewById(R.id.update_pwd_et);
        mRePwdEt = (EditText) findViewById(R.id.update_repwd_et);
        mOldPwdEt = (EditText) findViewById(R.id.update_old_pwd_et);
        mHeadLayout = (LinearLayout) findViewById(R.id.update_head_layout);
        mPwdLayout = (LinearLayout) findViewById(R.id.user_update_pwd_layout);

        // The password section is shown only for type "shouji" or "m2o"; any other value,
        // including a missing one, hides it, so the password fields stay empty and onUpdateAction
        // skips the password checks.
        if (!TextUtils.isEmpty(type)
                && ("shouji".equals(type) || "m2o".equals(type))) {
            mPwdLayout.setVisibility(View.VISIBLE);
        } else {
            mPwdLayout.setVisibility(View.GONE);
        }
    }

    private void setData() {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getNick_name())) {
                mNameEt.setText(bean.getNick_name());
            }
            if (!TextUtils.isEmpty(bean.getEmail())) {
                mEmailEt.setText(bean.getEmail());
            }
            // Phone prefers extensionTel and falls back to the bound "shouji" entry of bindMap; if
            // neither has a value the field keeps its layout default.
            if (!TextUtils.isEmpty(bean.getExtensionTel())) {
                mPhoneEt.setText(bean.getExtensionTel());
            } else {
                if (bean.getBindMap() != null
                        && bean.getBindMap().size() > 0
                        && !TextUtils.isEmpty(bean.getBindMap().get(
                        "shouji"))) {
                    mPhoneEt.setText(bean.getBindMap()
                            .get("shouji"));
                }
            }

            // Avatar is loaded only when a URL exists, scaled to a 40dp square.
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(),
                        mHeadImg, Util.toDip(40), Util.toDip(40));
            }
        }
    }

    /**
     * Returns true only for a nickname whose weighted length is 4 to 14, showing a toast on each
     * failure. Characters in U+4E00 to U+9FA5 count 2 and others count 1, so "ab中文" gives 1+1+2+2
     * = 6 and passes, "abc" gives 3 and fails, and eight such characters give 16 and fail. An
     * empty name gets its own message.
     */
    private boolean judgeNickName(String name) {
        boolean result = false;
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.user_name_unempty));
        } else {
            int leng = 0;
            // Each substring is one UTF-16 unit, so a character outside the basic plane is seen as
            // two non-matching units and counts 2.
            String chinese = "[\u4e00-\u9fa5]";
            for (int i = 0, length = name.length(); i < length; i++) {
                String temp = name.substring(i, i + 1);
                if (temp.matches(chinese)) {
                    leng += 2;
                } else {
                    leng += 1;
                }
            }
            if (leng < 4 || leng > 14) {
                showToast(R.string.user_name_rule, 0);
            } else {
                result = true;
            }
        }
        return result;
    }

    private void onUpdateAction() {
        // Without a connection nothing is read or validated.
        if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection), 100);
            return;
        }
        String newName = mNameEt.getText().toString().trim();
        String newEmail = mEmailEt.getText().toString().trim();
        String newPhone = mPhoneEt.getText().toString().trim();
        String newPwd = mPwdEt.getText().toString().trim();
        String newRepwd = mRePwdEt.getText().toString().trim();
        String oldPwd = mOldPwdEt.getText().toString().trim();
        // Phone is optional; a non-empty value must pass either the mobile or the landline check.
        if (!TextUtils.isEmpty(newPhone) && (!CheckUtil.checkPHONE(newPhone) && !CheckUtil.checkTEL(newPhone))) {
            showToast(R.string.error_tel, 0);
            return;
        }
        if (!judgeNickName(newName)) {
            return;
        }
        int leng = 0;
        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0, length = newName.length(); i < length; i++) {
            String temp = newName.substring(i, i + 1);
            if (temp.matches(chinese)) {
                leng += 2;
            } else {
                leng += 1;
            }
        }
        if (leng < 4 || leng > 14) {
            String illegalNickName = getString(R.string.user_name_rule);
            showToast(illegalNickName, 0);
            return;
        }


        // Email is optional; only a non-empty value is format-checked.
        if (!TextUtils.isEmpty(newEmail) && !CheckUtil.checkEMAIL(newEmail)) {
            showToast(R.string.user_email_error, 0);
            return;
        }
        // Filling any of the three password fields starts the password rules: old password first,
        // then new, then the repeat, then equality, each failure stopping with its own message.
        if (!TextUtils.isEmpty(oldPwd) || !TextUtils.isEmpty(newPwd) || !TextUtils.isEmpty(newRepwd)) {
            if (TextUtils.isEmpty(oldPwd)) {
                showToast(R.string.user_input_old_pwd, 0);
                return;
            }
            if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newRepwd)) {
                if (TextUtils.isEmpty(newPwd)) {
                    showToast(R.string.user_input_new_pwd, 0);
                } else {
                    showToast(R.string.user_input_pwd_again, 0);
                }
                return;
            }
            if (!TextUtils.equals(newRepwd, newPwd)) {
                showToast(R.string.user_pwd_differ, 101);
                return;
            }
        }
        // Kept in a field so both request callbacks can close it.
        mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_updating, false, true, null);
        changeUserInfo2(newName, newEmail, newPhone, oldPwd, newPwd);
    }

    private void changeUserInfo2(String nickName, String email, String phone, String oldPwd, String pwd) {
        settingUtil.uploadPhoto(null, false);

        String url = "";
        Map<String, String> params = new HashMap<>();
        params.put("nick_name", nickName);
        params.put("email", (TextUtils.equals(email, bean.getEmail())) ? ("") : (email));
        params.put("extensionTel", phone);
        // 密码放在表单里提交，不进地址；没填新密码时不发，原密码不变
        Map<String, Object> form = new HashMap<>();
        if (!TextUtils.isEmpty(pwd)) {
            form.put("password", pwd);
            form.put("old_password", oldPwd);
        }
        // Nickname, email and phone go into the URL through ConfigureUtils.getUrl, while form is
        // passed as the post's last argument.
        url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_update_baseinfo", params);
        mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // The dialog is closed before the reply is examined, so it goes away whatever the
                // outcome.
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }
                // Only a reply that ValidateHelper accepts is parsed; otherwise this callback does
                // nothing more and the screen stays open.
                boolean valid = ValidateHelper.isHogeValidData(mContext, response);
                try {
                    if (valid) {
                        // The first parsed element is the updated user; an empty list throws
                        // inside the try, is caught, and leaves the screen open without saving.
                        List<UserBean> list = JsonUtil.getSettingList(response);
                        final UserBean bean = list.get(0);
                        if (bean != null) {
                            Util.saveUserInfo(bean);
                            showToast(R.string.user_update_success, 102);
                        } else {
                            showToast(R.string.user_update_fail, 101);
                        }
                        // The screen closes whether or not the parsed user was null, after the
                        // matching toast.
                        finish();
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                        // A credit animation is shown only when the value is non-empty and neither
                        // "false" nor "0".
                        if (!TextUtils.isEmpty(bean.getCopywriting_credit())
                                && !"false".equals(bean.getCopywriting_credit())
                                && !"0".equals(bean.getCopywriting_credit())) {
                            ShareCallBack.showScoreAnimofCenterText(mContext,
                                    bean.getCopywriting_credit(), "", 0, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }
                // Connectivity is checked again at failure time to choose between a server error
                // and a no-connection message.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        }, form);
    }

    private void setListener() {
        mHeadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picked image comes back through onActivityResult.
                settingUtil.goSelectUserAvatar();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded with the head image view; settingUtil decides from the request
        // and result codes whether it concerns the avatar.
        settingUtil.goHandelAvatarFile(mHeadImg, requestCode, resultCode, data, null, false);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the system does not close the screen; goBack
        // asks first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void goBack() {
        // 确认放弃修改后退出
        MMAlert.showAlert(mContext, null, getString(R.string.user_giveup_update),
                getString(R.string.user_tips), null, null, new MMAlert.OnDialogClick() {

                    @Override
                    public void onOkListener(String content) {
                        // Only the confirm button closes the screen, using the same slide
                        // animation as a successful update.
                        finish();
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                    }

                    @Override
                    public void onClickPreListener(EditText et) {

                    }

                    @Override
                    public void onCancelListener(EditText et) {

                    }
                }, true);
    }

}
