package com.zenbefen.android.factory.fragment;

import com.zenbefen.android.factory.views.VideoViewLayout;

import java.util.Map;

/**
 * 互动直播(样式一)的聊天室页：公共聊天室，不是 @主持人
 */
public class LiveInteractiveChatFragment extends LiveInteractiveChatTypeTwoFragment {

    public LiveInteractiveChatFragment() {
    }

    public LiveInteractiveChatFragment(Map<String, String> module_data, String id, VideoViewLayout video_layout) {
        super(module_data, id, false, video_layout, null, null);
    }
}
