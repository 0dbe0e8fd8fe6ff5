/*
 * Wraps the activity's content in a SlidingMenu. onCreate builds the menu, then a subclass sets
 * its content and calls setBehindContentView for the menu layout, and onPostCreate moves the
 * finished content into the menu. findViewById searches the activity first and the menu second.
 * The remaining methods forward straight to the menu.
 */
package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单的页面：setContentView 的内容放在 SlidingMenu 上面，setBehindContentView 的布局是菜单
 */
public class BaseSlidingActivity extends BaseActivity {
    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu is created after super.onCreate, so a subclass can call setBehindContentView in
        // its own onCreate once it has called super; a call made before that point throws a
        // NullPointerException.
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 页面内容已设置好，移进侧滑菜单
        mSlidingMenu.attachToActivity(this);
    }

    /**
     * 菜单里的控件（如放 Fragment 的容器）在菜单加入页面之前也能找到
     */
    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // The null check covers lookups made before onCreate assigns the menu, such as any made
        // from inside super.onCreate; those return the activity's own result alone.
        if (view == null && mSlidingMenu != null) {
            view = mSlidingMenu.findViewById(id);
        }
        return view;
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    // 菜单的布局
    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(layoutResID);
    }

    // 打开或关闭菜单
    public void toggle() {
        mSlidingMenu.toggle();
    }

    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    public void showSecondaryMenu() {
        mSlidingMenu.showSecondaryMenu();
    }
}
