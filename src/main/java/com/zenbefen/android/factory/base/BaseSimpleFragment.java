/*
 * Builds the fragment's view as a reused RelativeLayout that holds the subclass content from
 * getContentView and one HogeActionBar, which lives as long as the fragment. Arguments read at
 * attach decide whether the bar is hidden, which extra request parameters to use and which tab to
 * start on. onResume consumes index to switch tabs through dynamicChangeTab. When the fragment is
 * nested in another, activity results are requested through the parent and forwarded down to the
 * child fragments.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;

import java.util.List;

/**
 * 模块页面（Fragment）的基类：页面为导航栏（HogeActionBar）加 getContentView 的内容；
 * 单独打开时导航栏有返回按钮，在侧栏首页里有打开右侧菜单的按钮（菜单 id 1）
 */
public class BaseSimpleFragment extends BaseFragment implements HogeActionBar.OnMenuClickListener {
    // 侧栏首页打开右侧菜单的按钮
    private static final int MENU_RIGHT = 1;

    protected Activity mActivity;
    protected HogeActionBar actionBar;
    // 页面根布局：内容加导航栏
    protected RelativeLayout layout_4;
    // 沉浸式状态栏的色条（Util.initBarForLollipop 返回）
    protected View tintManager;
    // 嵌在组合页面里时由参数指定：隐藏导航栏、请求附加的参数
    protected boolean hide_actionBar;
    protected String mxu_param = "";
    // 打开时要切到的栏目位置（参数 "index"）
    protected int index;
    // 是否响应从左向右滑动（返回）
    protected boolean mCanL2R = true;
    // 分享用的内容链接
    protected String content_url;
    private boolean mActionBarInited;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The bar survives detach and reattach, so it is created only once and keeps any menus
        // already added to it.
        if (actionBar == null) {
            actionBar = new HogeActionBar(activity);
            actionBar.setId(R.id.actionbar1);
            actionBar.setOnMenuClickListener(this);
        }
        Bundle args = getArguments();
        if (args != null) {
            hide_actionBar = args.getBoolean("hide_actionBar", false);
            mxu_param = args.getString("mxu_param", "");
            // Read through String.valueOf so both int and string arguments work. An absent key
            // gives "null", and 0 is passed as the default.
            index = ConvertUtils.toInt(String.valueOf(args.get("index")), 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is reused when the view is recreated, so its old children are cleared and it is
        // detached from its previous container first.
        if (layout_4 == null) {
            layout_4 = new RelativeLayout(mContext);
        } else {
            layout_4.removeAllViews();
            if (layout_4.getParent() != null) {
                ((ViewGroup) layout_4.getParent()).removeView(layout_4);
            }
        }
        View content = getContentView(inflater);
        // A null content leaves only the action bar in the page.
        if (content != null) {
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (isBelowActionBar()) {
                lp.addRule(RelativeLayout.BELOW, R.id.actionbar1);
            }
            layout_4.addView(content, lp);
        }
        if (actionBar.getParent() != null) {
            ((ViewGroup) actionBar.getParent()).removeView(actionBar);
        }
        // Added after the content so the bar draws on top when the content fills the page.
        layout_4.addView(actionBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBar.getActionBarHeight()));
        // Runs once per fragment rather than once per view, so menus aren't added twice when the
        // view is rebuilt. hide_actionBar is also applied only at this point.
        if (!mActionBarInited) {
            mActionBarInited = true;
            initActionBar();
            if (hide_actionBar) {
                actionBar.setVisibility(View.GONE);
            }
        }
        return layout_4;
    }

    /**
     * 页面内容，子类重写
     */
    protected View getContentView(LayoutInflater inflater) {
        return null;
    }

    // 内容是否在导航栏下面；为 false 时内容铺满，导航栏浮在上面
    protected boolean isBelowActionBar() {
        return true;
    }

    /**
     * 导航栏：模块标题、颜色，单独打开时的返回按钮，侧栏首页的右侧菜单按钮(底部菜单的主界面没有右侧菜单)；页面在此添加自己的菜单
     */
    protected void initActionBar() {
        actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
        actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#333333"));
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "navBarTitle", ConfigureUtils.getMultiValue(module_data, "name", "")));
        // Only a fragment that isn't nested gets a back button; a nested fragment gets none.
        if (getParentFragment() == null) {
            actionBar.setBackView(R.drawable.nav_back_selector);
        }
        // The tag check keeps a second button from being added if initActionBar runs again.
        if (getActivity() instanceof HomeEvent && !(getActivity() instanceof MainActivity) && actionBar.findViewWithTag(MENU_RIGHT) == null) {
            actionBar.addMenu(MENU_RIGHT, R.drawable.navbar_icon_rightsetting);
        }
    }

    /**
     * 导航栏按钮点击：-2 返回，1 打开侧栏首页的右侧菜单
     */
    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case HogeActionBar.BACK_ID:
                goBack();
                break;
            case MENU_RIGHT:
                if (getActivity() instanceof HomeEvent) {
                    ((HomeEvent) getActivity()).rightClick();
                }
                break;
        }
    }

    /**
     * 关闭模块所在的页面
     */
    public void goBack() {
        // A BaseActivity host closes with its slide animation, and any other host is simply
        // finished. Before attach, mActivity is null and nothing happens.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).goBack();
        } else if (mActivity != null) {
            mActivity.finish();
        }
    }

    // 从左向右滑动返回（ModuleActivity 转来）
    public void left2Right() {
        goBack();
    }

    // 从右向左滑动
    public void right2Left() {
    }

    /**
     * 重新显示时参数里带了 "index"：切到该栏目
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        // onAttach doesn't remove index, so the first resume also switches tabs. Removing it here
        // stops later resumes from switching again.
        if (args != null && args.containsKey("index")) {
            index = ConvertUtils.toInt(String.valueOf(args.get("index")), 0);
            args.remove("index");
            dynamicChangeTab();
        }
    }

    // 切换到 index 位置的栏目，子类重写
    protected void dynamicChangeTab() {
    }

    protected View findViewById(int id) {
        // Falls back to getView when layout_4 is missing, and returns null before any view exists.
        View root = layout_4 != null ? layout_4 : getView();
        return root == null ? null : root.findViewById(id);
    }

    /**
     * 嵌在其它 Fragment 里时由外层发起，结果才能回到这里（外层的 onActivityResult 转给子 Fragment）
     */
    public void startActivityForResultByChild(Intent intent, int requestCode) {
        // A nested fragment asks its parent to start the activity, so the result reaches the
        // parent's onActivityResult, which forwards it to its children below.
        Fragment parent = getParentFragment();
        if (parent != null) {
            parent.startActivityForResult(intent, requestCode);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child receives every result, so each child must check requestCode itself. A null
        // list and null entries are skipped.
        List<Fragment> children = getChildFragmentManager().getFragments();
        if (children != null) {
            for (Fragment child : children) {
                if (child != null) {
                    child.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    // 加载中：显示加载布局，隐藏失败布局和内容
    protected void showProgressView(boolean withAnim, View contentView) {
        // Null views are skipped, so this also works before initBaseViews has run or with no
        // content view.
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
                view.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
            }
        }
    }

    private void setGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
