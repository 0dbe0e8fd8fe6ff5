package com.zenbefen.android.factory.fragment;

import java.util.Map;

/**
 * 互动直播(样式一)的节目单页：与样式二相同，只是构造参数的次序不同
 */
public class LiveInteractiveProgramFragment extends LiveInteractiveProgramTypeTwoFragment {

    public LiveInteractiveProgramFragment() {
    }

    public LiveInteractiveProgramFragment(Map<String, String> module_data, String channel_name, String id,
                                          int day, int nowPosition, boolean isFirst, boolean isAudio) {
        super(module_data, channel_name, id, nowPosition, isFirst, isAudio, day);
    }
}
