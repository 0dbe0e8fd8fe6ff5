/*
 * Hosts one module's Fragment as the whole page. onCreate gets the fragment from the inherited
 * bundle through ConfigureUtils, closes the activity if none is found, and otherwise places it in
 * the content area. Back-key presses and left/right swipes are then handed to the fragment when it
 * implements the matching interface or base class.
 */
package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * 单独打开一个模块：页面为模块的 Fragment（bundle 中 sign 对应的），
 * 返回键和左右滑动交给模块处理
 */
public class ModuleActivity extends BaseActivity {
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = ConfigureUtils.getFragment(bundle);
        if (mFragment == null) {
            showToast(R.string.no_module, 100);
            finish();
            // Returning here keeps the code below from running on a null fragment; the later
            // handlers still work because instanceof on null is false.
            return;
        }
        // Arguments are filled in only when the fragment has none, so any arguments it already
        // carries are kept.
        if (mFragment.getArguments() == null) {
            mFragment.setArguments(bundle);
        }
        // commitAllowingStateLoss does not throw when the state is already saved, but the
        // transaction can then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && mFragment instanceof ModuleBackEvent) {
            ((ModuleBackEvent) mFragment).goBack();
            // Returning true consumes the press and stops the default back handling, so the
            // fragment decides whether to leave.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void left2Right() {
        // Right-to-left swipes go to any BaseSimpleFragment, while left-to-right swipes also need
        // its mCanL2R flag to be set.
        if (mFragment instanceof BaseSimpleFragment && ((BaseSimpleFragment) mFragment).mCanL2R) {
            ((BaseSimpleFragment) mFragment).left2Right();
        }
    }

    @Override
    protected void right2Left() {
        if (mFragment instanceof BaseSimpleFragment) {
            ((BaseSimpleFragment) mFragment).right2Left();
        }
    }
}
