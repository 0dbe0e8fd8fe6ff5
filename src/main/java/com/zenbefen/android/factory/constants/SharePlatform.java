package com.zenbefen.android.factory.constants;

/**
 * 分享平台标识
 */
public class SharePlatform {
    public static final String SHARE_SINA = "sina";
    public static final String SHARE_TENXUN = "tenXun";
    public static final String SHARE_MESSAGE = "message";
    public static final String SHARE_EMAIL = "email";
    public static final String SHARE_QQ = "qq";
    public static final String SHARE_QQZONE = "qqZone";
    public static final String SHARE_WEIXINFRIEND = "weiXinFriend";
    public static final String SHARE_WEIXINTIMELINE = "weiXinTimeline";
}
