/*
 * Builds a settings screen whose rows are shown or hidden by app configuration and whose actions
 * mostly go to a UserSettingUtil helper. onCreate sets the layout, runs Injection.init to fill the
 * annotated view fields, then calls initView, which creates the helper, seeds the controls and
 * wires the listeners. initData then hides each row whose configuration flag is off. Each toggle
 * row and its checkbox share one handler, so tapping either one changes the same setting.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

public class SettingForNewActivity extends BaseSimpleActivity {
    private boolean isFromWx = false;
    private UserSettingUtil settingUtil;

    /**
     * These annotated view fields are used only after Injection.init(this) in onCreate, so any
     * code that touches them must run after that call.
     */
    @InjectByName
    private RadioGroup font_radiogroup;
    @InjectByName
    private RadioButton font_small_rb, font_normal_rb, font_big_rb;
    @InjectByName
    private CheckBox setting_neight, setting_notify, setting_loadimg;
    @InjectByName
    private TextView setting_clear_cache_size;
    @InjectByName
    private Button setting_about_btn, setting_recommend_btn, setting_new_lead_btn, setting_feedback_btn, setting_score_btn, setting_userinfo_btn;
    @InjectByName
    private LinearLayout setting_font_btn, setting_neight_btn, setting_notify_btn, setting_loadimg_btn, setting_clear_btn, settinig_update_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);
        // Comes after setContentView so the layout's views exist when the fields are filled, and
        // before initView and initData, which dereference those fields.
        Injection.init(this);
        initView();
        initData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.user_setting));
    }

    private void initView() {
        // The helper takes the context, fdb, the preference service and sign from the base
        // activity; setListener runs only after this line, so every handler finds it set.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        // The helper gets the TextView itself, so it can write the cache size into it rather than
        // return a value.
        settingUtil.getCacheSize(setting_clear_cache_size);
        settingUtil.setNewsDetailFont(font_radiogroup);
        settingUtil.setNewsDetailNeight(setting_neight);
        // Unlike font and night mode, which the helper sets up, these two checkboxes take their
        // starting state straight from the global Variable flags.
        setting_notify.setChecked(Variable.IS_RECEIVE_NOTIFY);
        setting_loadimg.setChecked(Variable.NO_WIFI_NO_PIC);
        setListener();
    }

    private void initData() {
        // The user info button is always hidden, whatever the configuration says; each row below
        // follows its own ConfigureUtils flag instead.
        setting_userinfo_btn.setVisibility(View.GONE);
        // GONE removes a row from the layout, so a disabled option leaves no empty gap. For
        // example, if isNewsFont() returns false, the font row disappears and the rows below move
        // up.
        setting_font_btn.setVisibility(ConfigureUtils.isNewsFont() ? View.VISIBLE : View.GONE);
        setting_neight_btn.setVisibility(ConfigureUtils.isNeightStyle() ? View.VISIBLE : View.GONE);
        setting_notify_btn.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);
        setting_about_btn.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);
        setting_new_lead_btn.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE : View.GONE);
        setting_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);
        setting_score_btn.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        settinig_update_version.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
        setting_loadimg_btn.setVisibility(ConfigureUtils.isLoadImg() ? View.VISIBLE : View.GONE);
        setting_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        setting_clear_btn.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
    }

    private void setListener() {
        // Both the row and its checkbox pass the same checkbox to setNoWifiNoPic, so a tap on
        // either one changes the same setting.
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
        // Same pairing as the image row: the row and the checkbox both go through setPushSwitcher2
        // with the notify checkbox.
        setting_notify_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setPushSwitcher2(setting_notify);
            }
        });
        setting_notify.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setPushSwitcher2(setting_notify);
            }
        });
        setting_userinfo_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Checked in order: with no user center, only a toast is shown; with an empty user
                // token, the login screen opens; otherwise the user center route built from sign
                // opens.
                if (!ConfigureUtils.isHasUserCenter()) {
                    CustomToast.showToast(mContext, R.string.no_user_center, 100);
                } else if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "UserCenterForWX", null), "", "", null);
                }
            }
        });
        setting_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The size TextView is passed in so the helper can update the shown size after
                // clearing.
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });
        setting_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendbyShare();
            }
        });
        setting_new_lead_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goGuide();
            }
        });
        setting_about_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });
        settinig_update_version.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goCheckUpdate();
            }
        });
        setting_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Unlike the other actions, feedback skips the helper and navigates through
                // Go2Util directly, with an empty first route argument rather than one built from
                // sign.
                Go2Util.goTo(mContext, "", "yijian", "", null);
            }
        });
        setting_score_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goScoreAction();
            }
        });
    }

}
