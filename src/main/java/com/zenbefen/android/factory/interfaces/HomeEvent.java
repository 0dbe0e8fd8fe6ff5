package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

/**
 * 首页（侧栏主界面）提供给模块页面的操作
 */
public interface HomeEvent {

    // 回到首页内容
    void toHome();

    // 打开右侧菜单
    void rightClick();

    // 按 bundle 中的 sign 切换模块
    void gotoChild(Bundle bundle);

    /**
     * Lets a module page check the side menu's state before acting.
     */
    boolean isMenuOpen();
}
