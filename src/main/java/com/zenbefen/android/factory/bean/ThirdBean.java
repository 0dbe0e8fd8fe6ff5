package com.zenbefen.android.factory.bean;

/**
 * 第三方登录返回的信息
 */
public class ThirdBean {
}
