package com.zenbefen.android.factory.constants;

/**
 * 互动直播的公告状态（各直播页面共用）
 */
public class LiveApi {
    // 公告条数
    public static int LIVE_NOTICE_NUM = 0;
    // 是否显示公告
    public static boolean LIVE_NOTICE_SHOW = false;
}
