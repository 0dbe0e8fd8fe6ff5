/*
 * Hosts a WebFragment in the content area, taking its link from "url" or else "outLink". The back
 * key goes to the fragment's web history before normal back handling.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbefen.android.factory.base.BaseActivity;

/**
 * 打开外链的网页页面：页面为网页模块（WebFragment），链接取自 bundle 的 "url"（或 "outLink"）
 */
public class WebActivity extends BaseActivity {
    private WebFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = bundle.getString("url");
        // An empty or missing "url" falls back to "outLink"; the fragment also gets the whole
        // bundle as its arguments.
        if (TextUtils.isEmpty(url)) {
            url = bundle.getString("outLink");
        }
        mFragment = new WebFragment(url);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commitAllowingStateLoss();
    }

    // 返回键：网页能后退时先后退，否则关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is checked. true is returned, consuming the key,
        // only when webGoBack reports it stepped back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mFragment != null
                && mFragment.webGoBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
