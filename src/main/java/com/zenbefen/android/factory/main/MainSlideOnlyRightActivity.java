/*
 * Hosts the main screen inside a right-side sliding menu with a secondary pane, and routes module
 * navigation to the top tab fragment. onCreate builds both menu panes, registers the activity with
 * MainApplication, and can close the menu after a configured delay. Each onResume reads the
 * intent's "extra" bundle, forwards it through gotoChild to the tab fragment, then replaces it
 * with an empty Bundle. onNewIntent swaps in the new intent, so its extras are picked up on the
 * following resume. How the back and menu keys behave depends on whether the menu is showing.
 */
package com.zenbefen.android.factory.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zenbefen.android.factory.MineRightForDefaultFragment;
import com.zenbefen.android.factory.MineRightForNewWXFragment;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.menu.TopTabMenuFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.garriza.android.xigotv.R;
import com.slidingmenu.lib.SlidingMenu;

public class MainSlideOnlyRightActivity extends BaseSlidingActivity
        implements HomeEvent {

    /**
     * Static, so it is shared by all instances and overwritten by each onCreate; isMenuOpen and
     * the delayed close read it.
     */
    public static SlidingMenu mSlidingMenu;

    public TopTabMenuFragment tabFragment;
    private int time;

    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_slide);

        mSlidingMenu = getSlidingMenu();
        initSlidingMenu();
        MainApplication.getInstance().setActivity(MainSlideOnlyRightActivity.this);

        // Seconds to wait before closing the menu, taken from the template configuration. A
        // missing entry yields "0", which skips the delayed close.
        time = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuFirstShowTime", "0"));
        if (time > 0) {
            // Example: a value of 3 posts the close 3 × 1000 = 3000 ms later. The runnable reads
            // the static field at the moment it runs.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mSlidingMenu.showContent();
                }
            }, time * 1000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent() would keep returning the launching intent, and getModuleDate
        // in onResume would miss the new "extra" bundle.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getModuleDate();
        UmengUtil.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtil.onPause(mContext);
    }

    private void getModuleDate() {
        // getBundleExtra returns null when no "extra" was set, and that null is passed on to
        // gotoChild. tabFragment is created in onCreate, so this relies on onCreate having run
        // first.
        bundle = getIntent().getBundleExtra("extra");
        gotoChild(bundle);
        // Replacing the extra with an empty Bundle means a later resume with the same intent does
        // not hand the same bundle to gotoChild again.
        getIntent().putExtra("extra", new Bundle());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void initSlidingMenu() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Primary behind view, whose sild_menu container receives the tab fragment added below.
        setBehindContentView(R.layout.menu_frame);

        SlidingMenu menu = getSlidingMenu();
        // Right-side mode; TOUCHMODE_MARGIN limits the open gesture to the screen edge margin.
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);//滑动手势模式

        menu.setBehindOffset(ConfigureUtils.getSlideMenuWidth());
        // The secondary pane leaves 20% of Variable.WIDTH visible. For example, a width of 1080
        // gives an offset of 216.
        menu.setBehindSecondaryOffset((int) (Variable.WIDTH * 0.2));
        menu.setSecondaryMenu(R.layout.menu_frame_two);

        menu.setSecondaryShadowDrawable(com.zenbefen.android.factory.R.drawable.homepage_shadow_right);
        menu.setBehindScrollScale(0.43f);

        menu.setShadowWidth(20);
        menu.setFadeEnabled(true);
        menu.setFadeDegree(0.66f);

        menu.invalidate();

        tabFragment = new TopTabMenuFragment();
        ft.add(R.id.sild_menu, tabFragment);
        Fragment mineFragment;
        // "templateset1" and "templateset2" get the NewWX mine fragment. Every other value,
        // including the default "templateset", gets the default one, and both are given the menu.
        String userTemplateSet = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "userTemplateSet", "templateset");

        if ("templateset1".equals(userTemplateSet) || "templateset2".equals(userTemplateSet)) {
            mineFragment = new MineRightForNewWXFragment(menu);
        } else {
            mineFragment = new MineRightForDefaultFragment(menu);
        }
        ft.add(R.id.menu_frame_two, mineFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the menu hidden, the default back handling runs. With it showing, an exit
        // confirmation is shown and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!getSlidingMenu().isMenuShowing()) {
                return super.onKeyDown(keyCode, event);
            } else {
                BaseApplication.getInstance().exitApp(MainSlideOnlyRightActivity.this,
                        getString(R.string.confirm_exit_system), getString(R.string.app_name));
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key toggles the menu, yet the event is still reported as unhandled by the
            // false return below.
            if (getSlidingMenu().isMenuShowing()) {
                toggle();
            } else {
                showMenu();
            }
        }
        // Keys other than back reach this line and are not marked handled.
        return false;
    }

    @Override
    public void left2Right() {


    }


    @Override
    public void toHome() {
        getSlidingMenu().showContent();
    }

    @Override
    public void rightClick() {
        showSecondaryMenu();
    }

    @Override
    public void gotoChild(Bundle bundle) {
        // Delegates navigation to the tab fragment created in initSlidingMenu; also called from
        // every onResume through getModuleDate.
        tabFragment.switchModualBySign(bundle);
    }

    @Override
    public boolean isMenuOpen() {
        return mSlidingMenu.isMenuShowing();
    }
}
