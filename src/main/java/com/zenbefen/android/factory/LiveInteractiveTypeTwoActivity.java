/*
 * Hosts the audio live interactive fragment in the content area, passing it the bundle's "id" and
 * the whole bundle as its arguments.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.fragment.LiveInteractiveAudioTypeTwoFragment;

/**
 * 互动直播（音频频道）：LiveInteractiveAudioTypeTwoFragment，频道 id 为 bundle 的 id；
 * 播放服务的 outLink（LiveInteractiveTypeTwo）也回到这里
 */
public class LiveInteractiveTypeTwoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveInteractiveAudioTypeTwoFragment fragment = new LiveInteractiveAudioTypeTwoFragment(bundle.getString("id"));
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, at the cost of not being kept in that saved state.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
