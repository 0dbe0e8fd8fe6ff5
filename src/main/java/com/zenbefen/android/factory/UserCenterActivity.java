/*
 * Shows the signed-in user's profile and offers logout, profile editing and phone binding.
 * onCreate injects the views, reads a config flag, builds a UserSettingUtil and wires the buttons,
 * then getUserFromDB fills the screen from the local row matching the current token and asks
 * Util.getUserInfo for fresh data. Both loads write the shared bean and type fields, which the
 * click handlers later pass to settingUtil. onResume repeats the load so edits made on other
 * screens show up.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.TopZoomScrollView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

public class UserCenterActivity extends BaseSimpleActivity {
    /**
     * Assigned by Injection.init in onCreate; they are null before that call.
     */
    @InjectByName
    private View setting_user_center;    //ScrollView设置标题布局为目标滑动View
    @InjectByName
    private CircleImageView user_center_head_img;
    @InjectByName
    private TextView user_center_name;
    @InjectByName
    private ImageView user_center_login_mark_img;
    @InjectByName
    private TextView user_center_login_mark;

    @InjectByName
    private LinearLayout user_center_bind_tel_btn;
    @InjectByName
    private TextView user_center_bind_tel;
    @InjectByName
    private ImageView user_center_update_info_btn;
    @InjectByName
    private Button btn_logoff;
    @InjectByName
    private LinearLayout settings_login_mark_btn;
    @InjectByName
    private TopZoomScrollView scrollView;

    /**
     * bean and type stay null until a load succeeds, and the click handlers pass them on
     * unchecked.
     */
    private String type;
    private UserSettingUtil settingUtil;
    private UserBean bean;
    /**
     * Set once in onCreate from the template config key use_updateinfo_new; it picks which
     * update-info flow the edit button opens.
     */
    private boolean isUseNewUpdateInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_zaker_info);
        // Must follow setContentView so the views exist to inject, and precede setListener and
        // scrollView.setTargetView, which use them.
        Injection.init(this);
        isUseNewUpdateInfo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                ConfigureUtils.template_map, "use_updateinfo_new", ""));
        // Built before setListener so every handler has a non-null settingUtil.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        setListener();
        // onResume also calls getUserFromDB, so on first start the local and remote loads each run
        // twice.
        getUserFromDB();
        scrollView.setTargetView(setting_user_center);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.user_center));
    }

    private void setListener() {
        btn_logoff.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
        // The bind-phone row is shown only when baseset/showPhone is exactly "1"; a missing value
        // falls back to "0" and hides it.
        if("1".equals(ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "baseset/showPhone", "0"))){
            user_center_bind_tel_btn.setVisibility(View.VISIBLE);
        }else{
            user_center_bind_tel_btn.setVisibility(View.GONE);
        }
        btn_logoff.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View arg0) {
                // The activity closes only through the extra-action callback that goLoginOut
                // invokes.
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        finish();
                    }
                });
            }
        });

        user_center_update_info_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View arg0) {
                if (isUseNewUpdateInfo) {
                    settingUtil.goUpdateInfoNew(bean, type);
                } else {
                    settingUtil.goUpdateInfo(bean, type);
                }
            }
        });

        user_center_bind_tel_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goBindPhone(bean);
            }
        });
    }

    private void getUserFromDB() {
        // The token is concatenated into the where clause; when several rows match, only the first
        // is used.
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + Variable.SETTING_USER_TOKEN + "'");
        if (list != null && list.size() > 0) {
            UserBean bean = list.get(0);
            if (bean != null) {
                this.bean = bean;
                type = bean.getType();
                showData2View(bean);
            }
        }
        // Runs even when no local row was found, so the screen can be filled by the remote result
        // alone.
        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserFromDB();
    }

    private void getUserInfo() {
        Util.getUserInfo(mContext, new LoadUserInfoListener() {

            @Override
            public void success(UserBean bean) {
                // A null result is ignored and error() does nothing, so on failure the views keep
                // whatever the local load showed.
                if (bean != null) {
                    UserCenterActivity.this.bean = bean;
                    type = bean.getType();
                    showData2View(bean);
                }
            }

            @Override
            public void error() {

            }
        });
    }

    private void initLoginMark(int resId, String content) {
        ThemeUtil.setImageResource(mContext, user_center_login_mark_img, resId);
        user_center_login_mark.setText(content);
    }

    /**
     * Empty nickname or mobile leave those views unchanged, so text from an earlier load stays;
     * the password flag is written to a global in Variable as a side effect.
     */
    private void showData2View(UserBean bean) {
        if (!TextUtils.isEmpty(bean.getNick_name())) {
            user_center_name.setText(bean.getNick_name());
        }
        Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
        // TextUtils.equals accepts null, so a null or unrecognised type, e.g. "email", falls
        // through to the last branch and its default icon and label.
        if (TextUtils.equals("sina", bean.getType())) {
            initLoginMark(R.drawable.settings_icon_sina, getString(R.string.user_login_by_sina));
        } else if (TextUtils.equals("tencent", bean.getType())) {
            initLoginMark(R.drawable.settings_icon_tengxun, getString(R.string.user_login_by_tencent));
        } else if (TextUtils.equals("shouji", bean.getType())) {
            initLoginMark(R.drawable.user_icon_info_phone_2x, getString(R.string.user_login_by_mobile));
        } else if (TextUtils.equals("qq", bean.getType())) {
            initLoginMark(R.drawable.user_icon_info_qq_2x, getString(R.string.user_login_by_qq));
        } else if (TextUtils.equals("weixin", bean.getType())) {
            initLoginMark(R.drawable.user_icon_info_weixin_2x, getString(R.string.user_login_by_weixin));
        } else {
            initLoginMark(R.drawable.user_icon_info_m2o_2x, getString(R.string.user_login_by_m2o));
        }
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            // The avatar is requested at 200 by 200; without a URL the default icon is set so a
            // previous avatar does not linger.
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_center_head_img, 200, 200);
        }else{
            ThemeUtil.setImageResource(mContext, user_center_head_img, R.drawable.user_default_icon);
        }
        if (!TextUtils.isEmpty(bean.getMobile())) {
            user_center_bind_tel.setText(bean.getMobile());
        }
    }

}
