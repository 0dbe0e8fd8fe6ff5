package com.zenbefen.android.factory;

/**
 * 互动直播列表打开音频频道用的名字，与 LiveInteractiveTypeTwo 同一个页面
 */
public class LiveInteractiveAudioTypeTwoActivity extends LiveInteractiveTypeTwoActivity {
}
