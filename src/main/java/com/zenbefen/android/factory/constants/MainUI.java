package com.zenbefen.android.factory.constants;

/**
 * 首页样式：tabbed 底部菜单，drawer2 侧栏
 */
public enum MainUI {
    tabbed, drawer2
}
