/*
 * Wraps every layout a subclass sets in a RelativeLayout, together with the single HogeActionBar
 * created in onCreate, so subclasses call setContentView as usual and get the bar. Each
 * setContentView call rebuilds the wrapper and reruns initActionBar, which subclasses override to
 * add their menus. The show methods switch between the loading, failure and content views and skip
 * any of them that is null.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

/**
 * 模块详情等页面的基类：页面内容上方显示导航栏（HogeActionBar），
 * 返回按钮和页面添加的菜单点击时回调 onMenuClick
 */
public class BaseSimpleActivity extends BaseActivity implements HogeActionBar.OnMenuClickListener {
    protected Activity mActivity;
    protected FinalDb fdb;
    protected HogeActionBar actionBar;
    // 页面根布局：内容加导航栏
    protected RelativeLayout layout_4;
    // 沉浸式状态栏的色条（Util.initBarForLollipop 返回）
    protected View tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Opens the same database file name that BaseFragment uses.
        fdb = FinalDb.create(this, "zenbefen.db", Variable.IS_DEBUG);
        actionBar = new HogeActionBar(this);
        // The id must be set before any content is added, because the content's BELOW rule refers
        // to it.
        actionBar.setId(R.id.actionbar1);
        actionBar.setOnMenuClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload ends in the two-argument version, so every page gets the
        // action bar.
        setContentView(mLayoutInflater.inflate(layoutResID, null), true);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, true);
    }

    public void setContentView(int layoutResID, boolean isBelowActionBar) {
        setContentView(mLayoutInflater.inflate(layoutResID, null), isBelowActionBar);
    }

    /**
     * isBelowActionBar 为 false 时内容铺满页面，导航栏浮在内容上面
     */
    public void setContentView(View view, boolean isBelowActionBar) {
        // A new wrapper is built on each call, so setting content again replaces the whole page.
        layout_4 = new RelativeLayout(this);
        // A view can have only one parent, and adding it while it is still attached elsewhere
        // throws, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isBelowActionBar) {
            lp.addRule(RelativeLayout.BELOW, R.id.actionbar1);
        }
        layout_4.addView(view, lp);
        if (actionBar.getParent() != null) {
            ((ViewGroup) actionBar.getParent()).removeView(actionBar);
        }
        // The bar is added after the content so it draws on top, which matters when the content
        // fills the page beneath it.
        layout_4.addView(actionBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBar.getActionBarHeight()));
        super.setContentView(layout_4);
        // Runs on every setContentView call, after the bar is attached to the new wrapper.
        initActionBar();
    }

    /**
     * 导航栏：返回按钮、模块标题、颜色；页面在此添加自己的菜单
     */
    protected void initActionBar() {
        actionBar.setBackView(R.drawable.nav_back_selector);
        // The title falls back from navBarTitle to the module name, then to an empty string.
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "navBarTitle", ConfigureUtils.getMultiValue(module_data, "name", "")));
        initActionBarColor();
    }

    // 导航栏背景色和标题颜色
    protected void initActionBarColor() {
        actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
        actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#333333"));
    }

    // 导航栏底部的上传进度条
    protected void initActionBarProgressBar() {
        // Not called by this class; a page calls it when it needs the progress bar.
        actionBar.initProgressBar(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#3d9ac6"));
    }

    // 显示或隐藏导航栏
    protected void enabledActionBar(boolean enabled) {
        actionBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 导航栏按钮点击：-2 为返回
     */
    @Override
    public void onMenuClick(int mid, View v) {
        // Other ids are left to subclasses that override this to handle their own menus.
        if (mid == HogeActionBar.BACK_ID) {
            goBack();
        }
    }

    /**
     * 关闭页面（淡入上一页，本页从右侧滑出）
     */
    public void goBackFI_SR() {
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);
    }

    // 从左向右滑动返回
    @Override
    protected void left2Right() {
        // BaseActivity calls this only while mCanL2R is true, so a page turns swipe-back off
        // through that flag.
        goBack();
    }

    /**
     * 在页面布局里找加载中、加载失败布局
     */
    protected void initBaseViews(View view) {
        // Unlike the BaseActivity version, this searches the given view, which must not be null.
        mRequestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, mRequestLayout);
    }

    // 加载中：显示加载布局，隐藏失败布局和内容
    protected void showProgressView(boolean withAnim, View contentView) {
        // Any of the three views may be null; showView and setGone do nothing for a null view.
        showView(mRequestLayout, withAnim);
        setGone(mLoadingFailureLayout);
        setGone(contentView);
    }

    // 加载失败：显示失败布局（点击重试），隐藏加载布局和内容
    protected void showLoadingFailureContainer(boolean withAnim, View contentView) {
        showView(mLoadingFailureLayout, withAnim);
        setGone(mRequestLayout);
        setGone(contentView);
    }

    // 加载完成：显示内容
    protected void showContentView(boolean withAnim, View contentView) {
        showView(contentView, withAnim);
        setGone(mRequestLayout);
        setGone(mLoadingFailureLayout);
    }

    private void showView(View view, boolean withAnim) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            if (withAnim) {
                // withAnim adds the platform fade-in on top of the visibility change.
                view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
        }
    }

    private void setGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * EventUtil 投递的事件，注册了的页面重写处理
     */
    public void onEventMainThread(EventBean event) {
    }

    /**
     * LoginUtil 发来的登录结果：是本页面发起的登录时回调它的 ILoginListener
     */
    public void onEventMainThread(LoginEvent event) {
        LoginUtil.getInstance(mContext).onEventMainThread(event, this);
    }
}
