/*
 * Shows a video live interactive fragment in the content area, choosing between two kinds by the
 * module's detail-style setting. LiveUtil.LoadLiveDetailStyle reads that setting from module_data
 * and ConvertUtils.toBoolean turns it into a flag. Either fragment gets the bundle's "id" and the
 * whole bundle as its arguments.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.constants.LiveUtil;
import com.zenbefen.android.factory.fragment.LiveInteractiveVideoFragment;
import com.zenbefen.android.factory.fragment.LiveInteractiveVideoTypeTwoFragment;
import com.zenbefen.android.factory.util.ConvertUtils;

/**
 * 互动直播（视频频道）：新的直播详情样式（attrs/newLiveDetailStyle 为 1）用 LiveInteractiveVideoTypeTwoFragment，
 * 否则用 LiveInteractiveVideoFragment；频道 id 为 bundle 的 id
 */
public class LiveInteractiveVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = bundle.getString("id");
        Fragment fragment;
        if (ConvertUtils.toBoolean(LiveUtil.LoadLiveDetailStyle(module_data))) {
            fragment = new LiveInteractiveVideoTypeTwoFragment(id);
        } else {
            fragment = new LiveInteractiveVideoFragment(id);
        }
        // Both branches receive the same arguments, so the chosen fragment sees the full incoming
        // bundle.
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
