package com.zenbefen.android.factory.live.interfaces;

import com.zenbefen.android.factory.bean.VideoRateBean;

import java.util.ArrayList;

/**
 * 互动直播节目单选中节目后通知播放页
 */
public interface LiveInteractiveListener {

    // 频道名与当前节目名
    void setProgramText(String channel_name, String program_name);

    // 播放地址、是否直播、多码率地址
    void loadVideoHandler(String m3u8, String is_live, ArrayList<VideoRateBean> channel_stream);
}
