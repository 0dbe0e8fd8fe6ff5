/*
 * Prepares shared helpers and the page's module configuration in onCreate, so subclasses can read
 * bundle, sign, module_data and api_data right after calling super. The back key and horizontal
 * swipes are routed to goBack, left2Right and right2Left, which subclasses override. The touch
 * handler only watches events and never consumes them.
 */
package com.zenbefen.android.factory.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.Map;

/**
 * 所有页面的基类：取出 intent 里的 "extra"（bundle）和其中 sign 对应的模块配置，
 * 提供加载中/加载失败布局、提示、返回和左右滑动手势
 */
public class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected SharedPreferenceService mSharedPreferenceService;
    protected DataRequestUtil mDataRequestUtil;
    // 打开页面时传入的参数
    protected Bundle bundle;
    // 模块标识及其配置
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    // 加载中、加载失败（点击重试）的布局
    protected LinearLayout mRequestLayout;
    protected LinearLayout mLoadingFailureLayout;
    // 是否响应从左向右滑动（返回）
    protected boolean mCanL2R = true;

    private int mDownX;
    private int mDownY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mLayoutInflater = LayoutInflater.from(this);
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        bundle = getIntent().getBundleExtra("extra");
        // A missing extra becomes an empty Bundle, so subclasses can call getString on it without
        // a null check.
        if (bundle == null) {
            bundle = new Bundle();
        }
        sign = bundle.getString("sign");
        if (!TextUtils.isEmpty(sign)) {
            module_data = ConfigureUtils.getModuleData(sign);
        }
        // module_data stays null when sign is empty, and api_data is left null whenever
        // module_data is null.
        if (module_data != null) {
            api_data = ConfigureUtils.toMap(module_data.get("api"));
        }
    }

    /**
     * 找到页面布局里的加载中、加载失败布局
     */
    protected void initBaseViews() {
        // Looks only in the current content, so it must be called after setContentView. Either
        // field is null if the layout lacks that id.
        mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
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
     * 关闭页面（从右侧滑出）
     */
    public void goBack() {
        finish();
        // Called after finish so the closing page uses these transitions instead of the default
        // ones.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 关闭页面（从上往下滑出，底部弹出的页面用）
     */
    public void goBackT2B() {
        finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go through goBack, so they get the same slide animation as every other exit
        // through goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 横向滑动超过 LEFT_RIGHT_DISTANCE、与水平方向夹角小于 15 度时，
     * 从左向右调用 left2Right（mCanL2R 为 false 时不调用），从右向左调用 right2Left
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // dx keeps its sign to give the direction; dy only needs its size.
                int dx = (int) ev.getX() - mDownX;
                int dy = Math.abs((int) ev.getY() - mDownY);
                // tan 15° is about 0.268. If dx 200 exceeds LEFT_RIGHT_DISTANCE, dy 40 gives 0.2
                // and counts as a swipe, while dy 60 gives 0.3 and is ignored.
                if (Math.abs(dx) > Variable.LEFT_RIGHT_DISTANCE
                        && (double) dy / Math.abs(dx) < Math.tan(Math.toRadians(15.0))) {
                    if (dx > 0) {
                        if (mCanL2R) {
                            left2Right();
                        }
                    } else {
                        right2Left();
                    }
                }
                break;
        }
        // Always passes the event on, so child views still receive every touch, including swipes.
        return super.dispatchTouchEvent(ev);
    }

    // 从左向右滑动
    protected void left2Right() {
    }

    // 从右向左滑动
    protected void right2Left() {
    }
}
