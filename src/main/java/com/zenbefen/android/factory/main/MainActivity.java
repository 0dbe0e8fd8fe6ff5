/*
 * Entry screen for the tabbed main layout. onCreate checks the configured main UI first: for any
 * other template it opens MainSlideOnlyRightActivity and closes itself; otherwise it registers
 * itself with MainApplication, inflates the tab layout and calls the update helper. The resume and
 * pause hooks forward to UmengUtil. Of the HomeEvent callbacks, only gotoChild does work, handing
 * the bundle to the TabMenuFragment in the layout.
 */
package com.zenbefen.android.factory.main;

import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.menu.TabMenuFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UmengUtil;
import com.garriza.android.xigotv.R;

public class MainActivity extends BaseActivity implements HomeEvent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 配置的模板不是底部菜单时，打开侧滑菜单的主界面
        if (ConfigureUtils.getMainUI() != MainUI.tabbed) {
            startActivity(new Intent(this, MainSlideOnlyRightActivity.class));
            finish();
            // finish() does not end onCreate, so this return stops a closing activity from
            // registering itself with MainApplication and inflating the tab layout.
            return;
        }
        MainApplication.getInstance().setActivity(this);
        setContentView(R.layout.main_fragment_layout);
        //umeng升级
        UmengUtil.umengUpdateAgent(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        UmengUtil.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtil.onPause(this);
    }

    /**
     * Left empty, so home and right-click events from HomeEvent take no action on this screen.
     */
    @Override
    public void toHome() {
    }

    @Override
    public void rightClick() {
    }

    // 按 sign 切换到模块的菜单，不在菜单上的模块单独打开
    @Override
    public void gotoChild(Bundle bundle) {
        ((TabMenuFragment) getSupportFragmentManager().findFragmentById(R.id.main_tab_fragment)).switchModual(bundle);
    }

    /**
     * Always reports false.
     */
    @Override
    public boolean isMenuOpen() {
        return false;
    }
}
