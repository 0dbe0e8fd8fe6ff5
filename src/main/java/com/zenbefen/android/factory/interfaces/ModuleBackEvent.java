/*
 * Single-method hook that lets a module take over back-key handling.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * 模块自己处理返回键（ModuleActivity 里按返回时调用）
 */
public interface ModuleBackEvent {

    void goBack();
}
