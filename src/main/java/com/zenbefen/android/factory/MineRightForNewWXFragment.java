/*
 * Builds the "mine" panel of the sliding menu in the new WX style: a header in the navigation
 * bar's colour with the avatar and name, and a settings button. Injection.init binds the views by
 * field name when the content view is created. onResume reads the login state from the saved
 * Variable fields each time the panel shows. The header opens the user center or login; settings
 * opens "SettingForTab". Each click then closes the menu, if one was passed to the constructor.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.slidingmenu.lib.SlidingMenu;

/**
 * 侧栏主界面右侧的"我的"面板（新微信样式，用户模板 templateset1、templateset2）：
 * 导航栏颜色的头部放头像和昵称，已登录时点开个人中心，未登录时点击登录；设置。打开页面后收起侧栏
 */
@SuppressLint("InflateParams")
public class MineRightForNewWXFragment extends BaseSimpleFragment {

    @InjectByName
    private View user_center_topbar;
    @InjectByName
    private CircleImageView user_center_head_img;
    @InjectByName
    private TextView user_center_name_tv;
    @InjectByName
    private LinearLayout user_center_setting_btn;

    /**
     * Null when the no-argument constructor is used; closeMenu then does nothing.
     */
    private SlidingMenu menu;

    // 系统恢复页面时用
    public MineRightForNewWXFragment() {
    }

    public MineRightForNewWXFragment(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.mine_right_new_wx, null);
        // Must run before the header colour and listeners are set, because the injected fields
        // stay null until it does.
        Injection.init(this, mContentView);
        // 面板没有导航栏，头部用导航栏的颜色
        actionBar.setVisibility(View.GONE);
        // Takes the header colour from navBarBackground in the template configuration, falling
        // back to white when it is not set.
        user_center_topbar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
        setListeners();
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 有 token 即已登录：显示昵称和头像，否则提示登录
        ThemeUtil.setImageResource(mContext, user_center_head_img, R.drawable.info_user_avatar_right);
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // The name comes straight from the saved Variable.SETTING_USER_NAME, with no request
            // made here.
            user_center_name_tv.setText(Variable.SETTING_USER_NAME + "");
            if (!TextUtils.isEmpty(Variable.SETTING_USER_AVATAR)) {
                // Without a saved avatar URL the default image set above stays.
                ImageLoaderUtil.loadingImg(mContext, Variable.SETTING_USER_AVATAR, user_center_head_img, R.drawable.info_user_avatar_right);
            }
        } else {
            user_center_name_tv.setText(R.string.mine_right_login);
        }
    }

    private void setListeners() {
        user_center_topbar.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    // A logged-in user opens the "UserCenterForNewWX" page with no bundle; anyone
                    // else goes to login.
                    Go2Util.startDetailActivity(mContext, sign, "UserCenterForNewWX", null, null);
                } else {
                    Go2Util.goLoginActivity(mContext, sign);
                }
                closeMenu();
            }
        });
        user_center_setting_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.startDetailActivity(mContext, sign, "SettingForTab", null, null);
                closeMenu();
            }
        });
    }

    // 打开页面后收起侧栏，回来时是首页
    private void closeMenu() {
        if (menu != null) {
            // showContent brings back the main content and hides this panel.
            menu.showContent();
        }
    }
}
