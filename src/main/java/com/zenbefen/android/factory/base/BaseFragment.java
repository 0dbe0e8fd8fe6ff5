/*
 * Sets up helpers and the module configuration when the fragment attaches, before any view is
 * created, so subclasses can use module_data, api_data and mainColor when building views. A
 * subclass either passes a sign in the arguments or fills module_data itself before attaching, and
 * getModuleData decides which of the two is used. Login and other bus events arrive through the
 * onEventMainThread overloads.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * Fragment 的基类：模块配置取自参数里的 sign（或构造时传入的 module_data），
 * 提供请求、数据库、设置、加载中/加载失败布局和提示
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected SharedPreferenceService mSharedPreferenceService;
    protected DataRequestUtil mDataRequestUtil;
    protected FinalDb fdb;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    // 模块主色（attrs/button_backgroundcolor）
    protected int mainColor;
    // 页面内容
    protected View mContentView;
    // 加载中、加载失败（点击重试）的布局
    protected LinearLayout mRequestLayout;
    protected LinearLayout mLoadingFailureLayout;
    // 主线程的 Handler，延时刷新等用
    protected Handler mHandler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        mSharedPreferenceService = SharedPreferenceService.getInstance(activity);
        mDataRequestUtil = DataRequestUtil.getInstance(activity);
        // Opens the app's database file each time the fragment attaches.
        fdb = FinalDb.create(activity, "zenbefen.db", Variable.IS_DEBUG);
        getModuleData();
    }

    /**
     * 按参数里的 sign 取模块配置；没有 sign 时用构造时传入的 module_data
     */
    protected void getModuleData() {
        Bundle args = getArguments();
        // A sign in the arguments wins over a preset module_data and replaces it. With neither,
        // sign and module_data both stay null.
        if (args != null && !TextUtils.isEmpty(args.getString("sign"))) {
            sign = args.getString("sign");
            module_data = ConfigureUtils.getModuleData(sign);
        } else if (module_data != null) {
            sign = module_data.get("sign");
        }
        // Rebuilt on every call, so api_data always matches the module_data chosen above.
        api_data = module_data == null ? null : ConfigureUtils.toMap(module_data.get("api"));
        // #ef4850 is passed as the default color.
        mainColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
    }

    /**
     * 在 mContentView 里找加载中、加载失败布局
     */
    protected void initBaseViews() {
        initBaseViews(mContentView);
    }

    protected void initBaseViews(View view) {
        // Returns without effect when called before mContentView is set, leaving both layouts
        // null.
        if (view == null) {
            return;
        }
        mRequestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
        ConfigureUtils.getLoadingGifView(mContext, mRequestLayout);
    }

    public void showToast(String msg) {
        CustomToast.showToast(mContext, msg, 0);
    }

    public void showToast(String msg, int type) {
        CustomToast.showToast(mContext, msg, type);
    }

    public void showToast(int resId, int type) {
        CustomToast.showToast(mContext, resId, type);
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
