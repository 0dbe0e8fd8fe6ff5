package com.zenbefen.android.factory.constants;

/**
 * 各模块配置键名常量类的父类
 */
public class ModuleData {
}
