/*
 * Runs the user settings screen: loading images without Wi-Fi, the cache size with a clear action,
 * about us, and logout. UserSettingUtil carries out each action, and the screen passes it the
 * views it must update. onCreate sets the layout, reads the user bean from the launch bundle and
 * injects the views before initView. initView wires the listeners, and each onResume shows or
 * hides the logout button from the saved user token.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

/**
 * 设置Activity
 */
public class SettingForFlagShipActivity extends BaseSimpleActivity {

    @InjectByName
    private CheckBox setting_loadimg;
    @InjectByName
    private TextView setting_clear_cache_size;
    @InjectByName
    private TextView setting_clear_cache_text;
    @InjectByName
    private LinearLayout setting_loadimg_btn;
    @InjectByName
    private View setting_loadimg_btn_line;
    @InjectByName
    private TextView setting_loadimg_text;
    @InjectByName
    private LinearLayout setting_clear_btn;
    @InjectByName
    private LinearLayout setting_clear_btn_layout;
    @InjectByName
    private TextView setting_aboutus_btn;
    @InjectByName
    private LinearLayout setting_aboutus_btn_layout;
    @InjectByName
    private LinearLayout setting_logout_btn;
    @InjectByName
    private View setting_logout_line;

    /**
     * User passed in the launch bundle under "bean"; it may be null, in which case no bound
     * platforms are handled.
     */
    private UserBean bean;
    /**
     * Replaced in initView by a new instance built from this activity's context, store,
     * preferences and sign.
     */
    @InjectByName
    private UserSettingUtil settingUtil;


    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mContext = this;
        // The layout must be set before Injection.init so the named views exist.
        setContentView(R.layout.set_activity_flagship);
        bean = (UserBean) bundle.getSerializable("bean");
        Injection.init(this);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.user_setting));
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning after a login or logout shows the right state.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            setting_logout_btn.setVisibility(View.VISIBLE);
        } else {
            setting_logout_btn.setVisibility(View.GONE);
        }
    }


    private void initView() {
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        // The util writes the computed cache size into this text view.
        settingUtil.getCacheSize(setting_clear_cache_size);
        // The checkbox starts from the global Variable.NO_WIFI_NO_PIC setting.
        setting_loadimg.setChecked(Variable.NO_WIFI_NO_PIC);
        // The separator is hidden here only, at creation, and is not shown again on resume.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            setting_logout_line.setVisibility(View.GONE);
        }
        if (bean != null) {
            List<BindPlatBean> plats = bean.getBindPlats();
            if (plats != null && plats.size() > 0) {
                // Each bound platform gets its own ImageView whose icon matches the type: sina,
                // weixin, qq, shouji or email. Any other type leaves the image empty.
                for (BindPlatBean bindPlatBean : plats) {
                    ImageView imageView = new ImageView(mContext);
                    if ("sina".equals(bindPlatBean.getType())) {
                        ThemeUtil.setImageResource(mContext, imageView, R.drawable.bind_sina);
                    }
                    if ("weixin".equals(bindPlatBean.getType())) {
                        ThemeUtil.setImageResource(mContext, imageView, R.drawable.bind_weixin);
                    }
                    if ("qq".equals(bindPlatBean.getType())) {
                        ThemeUtil.setImageResource(mContext, imageView, R.drawable.bind_qq);
                    }
                    if ("shouji".equals(bindPlatBean.getType())) {
                        ThemeUtil.setImageResource(mContext, imageView, R.drawable.bind_mobile);
                    }
                    if ("email".equals(bindPlatBean.getType())) {
                        ThemeUtil.setImageResource(mContext, imageView, R.drawable.bind_email);
                    }
                }
            }
        }
        setListener();
    }

    private void setListener() {
        // The row and the checkbox both run the same toggle and pass the checkbox to the util.
        setting_loadimg_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });
        setting_loadimg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });

        setting_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The util clears the cache and updates the size text view it is given.
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });

        setting_aboutus_btn_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });

        setting_logout_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // After logout, the callback hides the logout button straight away, without
                // waiting for the next resume.
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        setting_logout_btn.setVisibility(View.GONE);
                    }
                });

            }
        });

    }



}
