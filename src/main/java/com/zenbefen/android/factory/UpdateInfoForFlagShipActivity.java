/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, brief, phone, password and
 * linked third-party accounts. onCreate injects the views, reads the UserBean passed in the launch
 * bundle, wires one click listener per row and fills the labels from that bean. The nickname,
 * brief and sex rows open dialogs whose confirmed values go to changeUserInfo, which sends only
 * the changed field to the update API and, on success, writes it back into both the label and the
 * shared bean. The phone, password and third-party rows open other screens; their results come
 * back through onResume, the "updatePlat" event or onActivityResult. The event-bus registration
 * made in onCreate is undone in onDestroy.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.SelectSexView;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 个人信息修改
 */
public class UpdateInfoForFlagShipActivity extends BaseSimpleActivity {

    @InjectByName
    private LinearLayout update_head_layout, update_nickname_layout, update_tel_layout,
            update_pwd_layout, update_third_platform_layout, update_brief_layout, update_sex_layout, update_plat_ll;
    @InjectByName
    private TextView update_nick_tv, update_tel_tv, update_pwd_tv, update_third_platform_tv, update_brief_tv, update_sex_tv;
    @InjectByName
    private View update_pwd_line;
    @InjectByName
    private CircleImageView update_head_img;
    /**
     * Profile passed in the launch bundle under "bean"; may be null, in which case the phone,
     * password and sex rows do nothing. Successful single-field updates write into this same
     * object, so the dialogs pre-fill with the latest saved value.
     */
    private UserBean bean;

    /**
     * Progress dialog shared by both changeUserInfo overloads; each request replaces it, and both
     * response listeners close it before handling the result.
     */
    private ProgressDialog mDialog;

    /**
     * Handles avatar picking and upload; created in initView and used by the avatar row and
     * onActivityResult.
     */
    private UserSettingUtil settingUtil;

    private final int MENU_SUBMIT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before Injection.init, because the annotated view fields are
        // filled from it, and every later step in this method reads those fields.
        setContentView(R.layout.user_update_info_type_flagship);
        Injection.init(mActivity);
        // Registration here is matched by the unregister in onDestroy.
        EventUtil.getInstance().register(this);
        bean = (UserBean) bundle.getSerializable("bean");
        initView();
        setListener();
        // setListener and setData both dereference the injected views, so they must run after
        // Injection.init.
        setData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.user_edit_info));
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
    }

    private void initView() {
        // Built from the base-class database, preference service and sign, so it must run after
        // super.onCreate.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so the phone label and the password row also
        // reflect a number bound on the phone screen opened from this one.
        if (!Util.isEmpty(Variable.SETTING_USER_MOBILE)) {
            Util.setVisibility(update_pwd_layout, View.VISIBLE);
            String phone = Variable.SETTING_USER_MOBILE;
            try {
                // Masks the middle of the number, e.g. "13812345678" becomes "138****5678". A
                // number shorter than 4 characters makes substring throw; the catch leaves the
                // label unchanged.
                phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
                Util.setText(update_tel_tv, phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Util.setVisibility(update_pwd_layout, View.GONE);
        }
    }

    /**
     * Fills the labels only from non-empty bean fields, so empty values keep whatever the layout
     * shows by default.
     */
    private void setData() {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getNick_name())) {
                update_nick_tv.setText(bean.getNick_name());
            }

            if (!TextUtils.isEmpty(bean.getAvatar())) {
                // Avatar is requested at 38 dip square.
                ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), update_head_img, Util.toDip(38), Util.toDip(38));
            }

            if (!TextUtils.isEmpty(bean.getSex())) {
                update_sex_tv.setText(bean.getSex());
            }

            if (!TextUtils.isEmpty(bean.getBrief())) {
                update_brief_tv.setText("" + bean.getBrief());
            }

            List<BindPlatBean> plats = bean.getBindPlats();
            setBindPlats(plats);
        }
    }

    /**
     * A null or empty list returns early and leaves the row as it was. Otherwise the text
     * placeholder and the icon strip swap visibility, and the strip is rebuilt from scratch.
     */
    private void setBindPlats(List<BindPlatBean> plats) {
        if (plats != null && plats.size() > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(26), Util.toDip(26));
            lp.leftMargin = Util.toDip(10);
            String net_listString = "";
            for (BindPlatBean bindPlatBean : plats) {
                // Joins every type with a trailing space, e.g. ["qq", "sina"] gives "qq sina ", so
                // one contains() call can test all types at once.
                net_listString += bindPlatBean.getType() + " ";
            }
            // contains() matches substrings, so any type that includes "qq", "sina" or "weixin"
            // shows the icon strip. The loop below adds icons only for exact matches, so such a
            // type can leave the strip visible but empty.
            if (net_listString.contains("sina") || net_listString.contains("weixin") || net_listString.contains("qq")) {
                update_third_platform_tv.setVisibility(View.GONE);
                update_plat_ll.setVisibility(View.VISIBLE);
            } else {
                update_third_platform_tv.setVisibility(View.VISIBLE);
                update_plat_ll.setVisibility(View.GONE);
                update_third_platform_tv.setText(getString(R.string.user_bind_third_plat));
            }
            // Clearing first keeps repeated calls, such as from the "updatePlat" event, from
            // stacking duplicate icons.
            update_plat_ll.removeAllViews();
            ImageView imageView;
            // All icons share one 26 dip square LayoutParams with a 10 dip left margin. An unknown
            // type still creates an ImageView but never adds it.
            for (BindPlatBean bindPlatBean : plats) {
                imageView = new ImageView(mContext);
                if ("sina".equals(bindPlatBean.getType())) {
                    ThemeUtil.setImageResource(mContext, imageView, R.drawable.bind_sina);
                    update_plat_ll.addView(imageView, lp);
                }
                if ("weixin".equals(bindPlatBean.getType())) {
                    ThemeUtil.setImageResource(mContext, imageView, R.drawable.bind_weixin);
                    update_plat_ll.addView(imageView, lp);
                }
                if ("qq".equals(bindPlatBean.getType())) {
                    ThemeUtil.setImageResource(mContext, imageView, R.drawable.bind_qq);
                    update_plat_ll.addView(imageView, lp);
                }
            }
        }
    }

    /**
     * Sends only the non-empty arguments, so each dialog passes null for the fields it does not
     * change. On success only those same fields are copied into the label and the shared bean. The
     * label has usually been set before this call, so a failed request leaves it showing the
     * unsaved value.
     */
    private void changeUserInfo(String nickName, String sex, String biref) {
        if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection), 100);
            return;
        }

        mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_updating, false, true, null);
        Map<String, String> params = new HashMap<String, String>();
        String nickname = "";
        // Nickname and brief are UTF-8 encoded before being put into the query; sex is a plain
        // code ("1" or "2") and goes in as is.
        if (!Util.isEmpty(nickName)) {
            try {
                nickname = Util.enCodeUtf8(nickName);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            params.put("nick_name", nickname);
        }

        if (!Util.isEmpty(sex)) {
            params.put("sex", sex);
        }
        if (!TextUtils.isEmpty(biref)) {
            String brif = biref;
            try {
                brif = Util.enCodeUtf8(brif);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            params.put("brief", brif);
        }
        // The parameters travel in the URL built from the "userInfo/m_update_baseinfo" path; the
        // request is asynchronous and answers on one of the two listeners below.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_update_baseinfo", params);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }

                if (!TextUtils.isEmpty(response)) {
                    try {
                        // A body that contains both "ErrorCode" and "ErrorText" is treated as a
                        // failure: a toast shows the message and the screen closes.
                        if (response.contains("ErrorCode") && response.contains("ErrorText")) {
                            JSONObject obj = new JSONObject(response);
                            String error = JsonUtil.parseJsonBykey(obj, "ErrorText");
                            // Falls back to ErrorCode when ErrorText is empty, starts with "0x" or
                            // is the string "null".
                            if (TextUtils.isEmpty(error) || error.startsWith("0x") || error.equalsIgnoreCase("null")) {
                                error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
                            }
                            showToast(error, 100);
                            finish();
                        } else {
                            // The local bean is the server's reply and shadows the field; the
                            // updates below go to the field through the outer-class reference.
                            UserBean bean = JsonUtil.getSettingList(response).get(0);
                            if (bean != null) {
                                if (!TextUtils.isEmpty(nickName)) {
                                    UpdateInfoForFlagShipActivity.this.bean.setNick_name(nickName);
                                    Util.setText(update_nick_tv, nickName);
                                }
                                if (!TextUtils.isEmpty(biref)) {
                                    UpdateInfoForFlagShipActivity.this.bean.setBrief(biref);
                                    Util.setText(update_brief_tv, biref);
                                }
                                if (!TextUtils.isEmpty(sex)) {
                                    // The code maps back to a label for both the view and the
                                    // bean: "1" becomes the male label and any other code the
                                    // female label, the same form setData and the sex dialog
                                    // compare against.
                                    if (sex.equals("1")) {
                                        Util.setText(update_sex_tv, getString(R.string.user_male));
                                        UpdateInfoForFlagShipActivity.this.bean.setSex(getString(R.string.user_male));
                                    } else {
                                        Util.setText(update_sex_tv, getString(R.string.user_female));
                                        UpdateInfoForFlagShipActivity.this.bean.setSex(getString(R.string.user_female));
                                    }
                                }
                                showToast(R.string.user_update_success, 102);
                            } else {
                                showToast(R.string.user_update_fail, 101);
                            }

                            // The credit animation reads the activity's bean, not the reply. It
                            // runs only when the value is non-empty and not "false" or "0"; e.g.
                            // "5" plays it.
                            if (!TextUtils.isEmpty(UpdateInfoForFlagShipActivity.this.bean.getCopywriting_credit())
                                    && !"false".equals(UpdateInfoForFlagShipActivity.this.bean.getCopywriting_credit())
                                    && !"0".equals(UpdateInfoForFlagShipActivity.this.bean.getCopywriting_credit())) {
                                ShareCallBack.showScoreAnimofCenterText(mContext, UpdateInfoForFlagShipActivity.this.bean.getCopywriting_credit(), "", 0, true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }
                // Checks the connection again when the request fails, to tell a server error apart
                // from a lost network.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        });

    }

    /**
     * Sends every field at once, read back from the current labels instead of taken as arguments.
     * A sex label that matches neither string resource gives an empty code, so sex is left out of
     * the request.
     */
    private void changeUserInfo() {
        if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection), 100);
            return;
        }
        String nickName = update_nick_tv.getText().toString();
        String sexStr = update_sex_tv.getText().toString();
        String sex = "";
        if (TextUtils.equals(sexStr, getString(R.string.user_male))) {
            sex = "1";
        } else if (TextUtils.equals(sexStr, getString(R.string.user_female))) {
            sex = "2";
        }
        String biref = update_brief_tv.getText().toString();

        mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_updating, false, true, null);
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(nickName)) {
            try {
                nickName = Util.enCodeUtf8(nickName);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            params.put("nick_name", nickName);
        }

        if (!TextUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }
        if (!TextUtils.isEmpty(biref)) {
            try {
                biref = Util.enCodeUtf8(biref);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            params.put("brief", biref);
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_update_baseinfo", params);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }

                try {
                    // Only data that ValidateHelper.isHogeValidData accepts is parsed. On success
                    // the profile is saved through Util.saveUserInfo and the screen closes, unlike
                    // the single-field overload, which stays open.
                    if (ValidateHelper.isHogeValidData(mContext, response)) {
                        UserBean bean = JsonUtil.getSettingList(response).get(0);
                        if (bean != null) {
                            Util.saveUserInfo(bean);
                            showToast(R.string.user_update_success, 102);
                            finish();
                        } else {
                            showToast(R.string.user_update_fail, 101);
                        }
                        if (!TextUtils.isEmpty(bean.getCopywriting_credit()) && !"false".equals(bean.getCopywriting_credit()) && !"0".equals(bean.getCopywriting_credit())) {
                            ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", 0, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                    mDialog.dismiss();
                }
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        });
    }

    /**
     * Weighs CJK ideographs in the U+4E00 to U+9FA5 range as 2 and every other UTF-16 unit as 1,
     * and accepts totals from 4 to 14. For example "ab" plus two ideographs scores 6 and passes,
     * "abc" scores 3 and fails, and eight ideographs score 16 and fail.
     */
    private boolean judgeNickName(String name) {
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.user_name_unempty));
            return false;
        }
        int leng = 0;
        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0, l = name.length(); i < l; i++) {
            String temp = name.substring(i, i + 1);
            if (temp.matches(chinese)) {
                leng += 2;
                continue;
            }
            leng++;
        }
        if (leng < 4 || leng > 14) {
            showToast(R.string.user_name_rule, 0);
            return false;
        }

        return true;
    }

    private void setListener() {
        update_head_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking and cropping go through settingUtil; the result arrives in
                // onActivityResult.
                settingUtil.goSelectUserAvatar();
            }
        });

        update_nickname_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens an input dialog whose field onClickPreListener pre-fills with the current
                // nickname, cursor at the end, or a hint when there is none.
                MMAlert.showInputDialog(mContext, getString(R.string.user_update_nickname), Color.parseColor("#007aff"), new MMAlert.OnDialogClick() {

                    @Override
                    public void onOkListener(String content) {
                        if (judgeNickName(content)) {
                            // Leaves without a request when the valid new name equals the saved
                            // one.
                            if (bean != null && !Util.isEmpty(bean.getNick_name()) &&
                                    TextUtils.equals(content, bean.getNick_name())) {
                                return;
                            }
                            // The label is set before the request goes out, so it shows the new
                            // name while the update is in flight.
                            update_nick_tv.setText(content);
                            changeUserInfo(content, null, null);
                        }
                    }

                    @Override
                    public void onCancelListener(EditText et) {

                    }

                    @Override
                    public void onClickPreListener(EditText et) {
                        if (bean != null && !Util.isEmpty(bean.getNick_name())) {
                            et.setText(bean.getNick_name());
                            et.setSelection(bean.getNick_name().length());
                        } else {
                            et.setHint(getString(R.string.user_nickname));
                        }
                    }
                });

                // Called right after the dialog is requested, so the keyboard toggle, run 100 ms
                // later, finds the dialog's field on screen.
                showWindowSoft();
            }
        });

        update_tel_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The opration_type passed on depends only on whether is_bind_mobile is "1".
                // Nothing happens when bean is null.
                if (bean == null) {
                    return;
                }
                if ("1".equals(bean.getIs_bind_mobile())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("opration_type", 9);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("opration_type", 4);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, bundle);
                }
            }
        });

        update_pwd_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 是否设置过显示true为设置过，它的类型为11 false（没设置过）
                if (bean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // A bean value of "1" selects 11; anything else, including null, selects 8.
                bundle.putInt("opration_type", "1".equals(bean.getIs_exist_password()) ? 11 : 8);
                Go2Util.goTo(mContext, Go2Util.join(sign, "PasswordSettingForNew", null), "", "", bundle);
            }
        });

        update_third_platform_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Asks the bind screen to show its header; changes made there come back as an
                // "updatePlat" event.
                bundle.putBoolean("isShowHeader", true);
                Go2Util.goTo(mContext, Go2Util.join(sign, "BindTypeTwo", null), "", "", bundle);
            }
        });

        update_brief_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MMAlert.showInputDialog(mContext, getString(R.string.user_update_brief), Color.parseColor("#007aff"), new MMAlert.OnDialogClick() {

                    @Override
                    public void onOkListener(String content) {
                        // An empty brief is ignored, so this dialog can set or change the brief
                        // but never clear it.
                        if (!TextUtils.isEmpty(content)) {
                            update_brief_tv.setText(content);
                            changeUserInfo(null, null, content);
                        }
                    }

                    @Override
                    public void onClickPreListener(EditText et) {
                        if (bean != null && !Util.isEmpty(bean.getBrief())) {
                            et.setText(bean.getBrief());
                            et.setSelection(bean.getBrief().length());
                        } else {
                            et.setHint(getString(R.string.user_brief));
                        }
                    }

                    @Override
                    public void onCancelListener(EditText et) {

                    }
                });

                showWindowSoft();
            }
        });

        update_sex_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(bean != null) {
                    String title = "";
                    String sex = "";
                    // The title switches between "update" and "set" depending on whether the bean
                    // already holds a sex. That stored label is passed in as the initial choice.
                    if (!Util.isEmpty(bean.getSex())) {
                        title = getString(R.string.user_update_sex);
                        sex = bean.getSex();
                    } else {
                        title = getString(R.string.user_set_sex);
                    }
                    SelectSexView view = new SelectSexView(mActivity, title, sex);
                    // The dialog is 75% of the screen width; -2 is the Android WRAP_CONTENT
                    // height.
                    final Dialog dialog = MMAlert.showAlert(mActivity, view, true, (int) (Variable.WIDTH * 0.75), -2);
                    view.setOnSexSelectListener(new SelectSexView.OnSexSelectListener() {
                        @Override
                        public void onSexSelect(String sex) {
                            if (!Util.isEmpty(sex)) {
                                // Picking the same label as the saved one sends nothing.
                                if (!Util.isEmpty(bean.getSex()) &&
                                        TextUtils.equals(sex, bean.getSex())) {
                                    return;
                                }
                                Util.setText(update_sex_tv, sex);
                                // Converts the picked label to the API code: the male label sends
                                // "1" and any other non-empty label sends "2".
                                if (sex.equals(getString(R.string.user_male))) {
                                    changeUserInfo(null, "1", null);
                                } else {
                                    changeUserInfo(null, "2", null);
                                }
                            }
                        }


                        @Override
                        public void goFinish() {
                            // goFinish from the picker view is the only path in this class that
                            // dismisses the sex dialog.
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * The Timer runs the task once on its own background thread after 100 ms. toggleSoftInput with
     * HIDE_NOT_ALWAYS flips the keyboard, so it opens it when it is hidden.
     */
    private void showWindowSoft() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to settingUtil, which filters the avatar request codes; the
        // final true and the listener are passed through unchanged. After an upload, getUserInfo
        // reloads the profile to refresh the avatar.
        settingUtil.goHandelAvatarFile(update_head_img, requestCode, resultCode, data,
                new UserSettingUtil.UploadUserAvatarListener() {
                    @Override
                    public void uploadUserAvatar() {
                        getUserInfo();
                    }
                }, true);
    }

    @Override
    public void onEventMainThread(EventBean event) {
        // Only events carrying this screen's sign are handled, including the base-class handling,
        // so other screens' events are ignored.
        if (event != null && TextUtils.equals(sign, event.sign)) {
            super.onEventMainThread(event);
            if (TextUtils.equals(event.action, "updatePlat")) {
                // An "updatePlat" event must carry a List of BindPlatBean in object; the cast is
                // unchecked and would fail when the list is read.
                setBindPlats((List<BindPlatBean>) event.object);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so a destroyed activity no longer receives
        // events.
        EventUtil.getInstance().unregister(this);
    }

    /**
     * Reloads the profile only to refresh the avatar; here it is loaded at 200 px square, not the
     * 38 dip used by setData.
     */
    private void getUserInfo() {
        Util.getUserInfo(mContext, new LoadUserInfoListener() {
            @Override
            public void success(UserBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.getAvatar())) {
                    ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), update_head_img, 200, 200);
                } else {
                    // A null bean or an empty avatar URL shows the default avatar drawable. Load
                    // errors are ignored and leave the current image.
                    ThemeUtil.setImageResource(mContext, update_head_img, R.drawable.info_user_avatar);
                }
            }

            @Override
            public void error() {
            }
        });
    }
}
