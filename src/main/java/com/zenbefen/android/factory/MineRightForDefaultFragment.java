/*
 * Builds the default-style "mine" panel on the right of the sliding menu: an avatar and nickname
 * that lead to the user center or to login, plus a settings button. Injection.init binds the views
 * to fields by name when the content view is created. onResume refreshes the login state each time
 * the panel shows. It uses the saved token, then the first stored UserBean, then a fresh user info
 * request. Each click opens a page and then closes the menu, if one was passed to the constructor.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * 侧栏主界面右侧的"我的"面板（默认样式）：头像和昵称，未登录时点击登录；设置。
 * 打开页面后收起侧栏
 */
@SuppressLint("InflateParams")
public class MineRightForDefaultFragment extends BaseSimpleFragment {

    @InjectByName
    private RelativeLayout user_photo_rl;
    @InjectByName
    private CircleImageView user_photo;
    @InjectByName
    private TextView login_account;
    @InjectByName
    private LinearLayout info_setting_btn;

    /**
     * Null when the no-argument constructor is used; closeMenu then does nothing.
     */
    private SlidingMenu menu;

    // 系统恢复页面时用
    public MineRightForDefaultFragment() {
    }

    public MineRightForDefaultFragment(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.mine_right_default, null);
        // Must run before setListeners and onResume, because the injected fields stay null until
        // it does.
        Injection.init(this, mContentView);
        // 面板没有导航栏
        actionBar.setVisibility(View.GONE);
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
        ThemeUtil.setImageResource(mContext, user_photo, R.drawable.info_user_avatar_right);
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // 昵称同"我的"页：先显示登录时存下的用户（数据库里只留当前这一个），再以用户资料刷新
            List<UserBean> list = fdb.findAll(UserBean.class);
            if (list != null && list.size() > 0) {
                // The stored user is shown at once, and the request below may replace it; adding
                // an empty string hands setText a String even if the nickname is null.
                login_account.setText(list.get(0).getNick_name() + "");
            }
            Util.getUserInfo(mContext, new LoadUserInfoListener() {
                @Override
                public void success(UserBean bean) {
                    // A successful request overwrites the stored nickname; on error the stored one
                    // stays.
                    login_account.setText(bean.getNick_name() + "");
                }

                @Override
                public void error() {
                }
            });
            if (!TextUtils.isEmpty(Variable.SETTING_USER_AVATAR)) {
                // Without a saved avatar URL the default image set above stays; the same default
                // is passed for the loader to use.
                ImageLoaderUtil.loadingImg(mContext, Variable.SETTING_USER_AVATAR, user_photo, R.drawable.info_user_avatar_right);
            }
        } else {
            login_account.setText(R.string.mine_right_login);
        }
    }

    private void setListeners() {
        user_photo_rl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A non-empty token counts as logged in, which sends the user to the user center,
                // otherwise to login.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    Go2Util.goUserCenterActivity(mContext, sign);
                } else {
                    Go2Util.goLoginActivity(mContext, sign);
                }
                closeMenu();
            }
        });
        info_setting_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.startDetailActivity(mContext, sign, "SettingForNew", null, null);
                closeMenu();
            }
        });
    }

    // 打开页面后收起侧栏，回来时是首页
    private void closeMenu() {
        if (menu != null) {
            // showContent brings back the main content and hides this panel, so returning from the
            // page lands on the home screen.
            menu.showContent();
        }
    }
}
