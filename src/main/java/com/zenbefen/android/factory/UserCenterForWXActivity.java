/*
 * Shows a simpler profile screen: nickname, an icon and label for the login type, the avatar and
 * the bound phone number. Logout, bind-phone and edit-profile actions are handed to
 * UserSettingUtil. On each resume with a non-empty token it draws the cached user row from the
 * local database, then fetches fresh info and redraws through the same showData2View. The
 * bind-phone row is shown only when the baseset/showPhone configuration value is "1".
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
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

/**
 * 个人中心模板
 */
public class UserCenterForWXActivity extends BaseSimpleActivity {

    @InjectByName
    private FrameLayout frame_layout;
    @InjectByName
    private ImageView user_center_head_img;// 头像
    @InjectByName
    private TextView user_center_name_tv;// 昵称
    @InjectByName
    private ImageView user_center_mark_img;// 标识
    @InjectByName
    private TextView user_center_email_tv;// 登录方式
    @InjectByName
    private Button user_center_exit_btn;
    @InjectByName
    private LinearLayout user_center_bind_layout;
    @InjectByName
    private TextView user_center_bind_tel_tv;
    @InjectByName
    private LinearLayout user_center_update_layout;

    /**
     * Latest user from the database or the network; null until one loads, yet it is passed to the
     * bind-phone and update-info actions.
     */
    private UserBean bean;

    /**
     * Login type of the loaded bean; empty until a bean arrives.
     */
    private String type = "";
    /**
     * Unlike the other profile screen, this flag is read once in onCreate.
     */
    private boolean isUseNewUpdateInfo = false;
    private UserSettingUtil settingUtil;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.user_center_wuxi);
        // initView dereferences the injected views, so this has to run first.
        Injection.init(this);
        isUseNewUpdateInfo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "use_updateinfo_new", ""));
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.user_center));
    }

    private void initView() {
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        // The default "0" means a missing setting hides the bind-phone row.
        if ("1".equals(ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "baseset/showPhone", "0"))) {
            user_center_bind_layout.setVisibility(View.VISIBLE);
        } else {
            user_center_bind_layout.setVisibility(View.GONE);
        }

        user_center_update_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (isUseNewUpdateInfo) {
                    settingUtil.goUpdateInfoNew(bean, type);
                } else {
                    settingUtil.goUpdateInfo2(bean, type);
                }
            }
        });
        user_center_exit_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        // After logout the screen simply finishes.
                        UserCenterForWXActivity.this.finish();
                    }
                });
            }
        });
        user_center_bind_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goBindPhone(bean);
            }
        });

    }


    private void getUserFromDB() {

        // Only the first cached row that matches the current token is used.
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + Variable.SETTING_USER_TOKEN + "'");
        if (list != null && list.size() > 0) {
            UserBean bean = list.get(0);
            if (bean != null) {
                this.bean = bean;
                type = bean.getType();
                showData2View(bean);
            }
        }
        // Always fetches from the server, whether or not a cached row was found.
        getUserInfo();
    }


    /**
     * 获取UserInfo(使用公共方法)
     */

    private void getUserInfo() {
        // Errors are ignored, so the cached display remains.
        Util.getUserInfo(mContext, new LoadUserInfoListener() {
            @Override
            public void success(UserBean bean) {
                if (bean != null) {
                    UserCenterForWXActivity.this.bean = bean;
                    type = bean.getType();
                    showData2View(bean);

                }
            }

            @Override
            public void error() {
            }
        });
    }


    /**
     * 用来展示用户数据
     */

    private void showData2View(UserBean bean) {

        if (!TextUtils.isEmpty(bean.getNick_name())) {
            user_center_name_tv.setText(bean.getNick_name());
        }

        // The login type is matched against fixed values; a null or unrecognised type falls to the
        // last branch, with its default icon and label.
        if (TextUtils.equals("sina", bean.getType())) {
            ThemeUtil.setImageResource(mContext, user_center_mark_img, R.drawable.user_icon_info_weibo_2x2);
            user_center_email_tv.setText(getString(R.string.user_login_by_sina));
        } else if (TextUtils.equals("tencent", bean.getType())) {
            ThemeUtil.setImageResource(mContext, user_center_mark_img, R.drawable.user_icon_info_tencent_2x2);
            user_center_email_tv.setText(getString(R.string.user_login_by_tencent));
        } else if (TextUtils.equals("qq", bean.getType())) {
            ThemeUtil.setImageResource(mContext, user_center_mark_img, R.drawable.user_icon_info_qq_2x2);
            user_center_email_tv.setText(getString(R.string.user_login_by_qq));
        } else if (TextUtils.equals(bean.getType(), "shouji")) {
            ThemeUtil.setImageResource(mContext, user_center_mark_img, R.drawable.user_icon_info_phone_2x2);
            user_center_email_tv.setText(getString(R.string.user_login_by_mobile));
        } else if (TextUtils.equals("weixin", bean.getType())) {
            ThemeUtil.setImageResource(mContext, user_center_mark_img, R.drawable.user_icon_info_weixin_2x2);
            user_center_email_tv.setText(getString(R.string.user_login_by_weixin));
        } else {
            ThemeUtil.setImageResource(mContext, user_center_mark_img, R.drawable.user_icon_info_m2o_2x);
            user_center_email_tv.setText(getString(R.string.user_login_by_m2o));
        }


        if (!TextUtils.isEmpty(bean.getAvatar())) {
            // An empty avatar resets the image to the default drawable, whereas an empty nickname
            // leaves the old text in place.
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_center_head_img, 200, 200);

        } else {
            ThemeUtil.setImageResource(mContext, user_center_head_img, R.drawable.user_info_avatar);
        }

        if (!TextUtils.isEmpty(bean.getMobile())) {
            // The number is shown in full, without masking.
            user_center_bind_tel_tv.setText(bean.getMobile());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // With no token, nothing loads, and there is no per-minute reload on this screen.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getUserFromDB();
        }
    }

}
