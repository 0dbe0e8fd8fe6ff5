/*
 * Puts ContributeEditFragment full-screen in the content root, with the launch bundle as its
 * arguments. The back key calls the fragment's goBack instead of the default finish.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zenbefen.android.factory.base.BaseActivity;

/**
 * 单独打开的爆料页面：页面为 ContributeEditFragment（导航栏有返回按钮），返回键交给它处理
 */
public class ContributeEditActivity extends BaseActivity {
    private ContributeEditFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = new ContributeEditFragment();
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only on key-down and only after the fragment exists. Other
        // keys, and back before the fragment is set, fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mFragment != null) {
            mFragment.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
