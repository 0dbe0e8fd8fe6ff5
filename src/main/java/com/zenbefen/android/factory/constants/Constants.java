package com.zenbefen.android.factory.constants;

/**
 * 应用内广播的 action
 */
public class Constants {
    // 栏目订阅变化后刷新 MixTypeTwo 的栏目（后面接 "." + 订阅标识）
    public static final String REFRESH_MIXTYPETWO_COLUMN = "com.zenbefen.android.factory.REFRESH_MIXTYPETWO_COLUMN";
    // 模块列表变化后刷新卡片首页
    public static final String REFRESH_MODULE_LIST = "com.zenbefen.android.factory.REFRESH_MODULE_LIST";
}
