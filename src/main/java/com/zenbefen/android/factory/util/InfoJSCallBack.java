/*
 * Declares the methods a WebView page script may call on the object exposed as "android". Device,
 * user and location data go back to the page through the named page functions. The other calls
 * navigate, place calls or send mail and texts, pick photos or video, share, pay, or install and
 * open other apps.
 */
package com.zenbefen.android.factory.util;

/**
 * 网页模块 WebView 中的 js 调用的方法(对象名 "android")
 */
public interface InfoJSCallBack {

    // 设备信息，回调页面的 getSystemInfo
    void callSystemInfo();

    // 用户信息，回调页面的 getUserInfo
    void callUserInfo();

    void getUserInfo();

    void goOutlink(String outlink);

    void makeTelephone(String tel);

    void makeMail(String email);

    void makeMsm(String tel);

    void goUcenter();

    void goLogin();

    void goHome();

    void goBack();

    void onRefresh();

    void hideTopView(boolean isShow);

    void showPhotoActionSheet();

    void showVideoActionSheet();

    void sharePlatsAction(String content, String content_url, String pic);

    void checkLoginAction();

    // 位置，回调页面的 getLocation
    void callLocation();

    void installApp(String url);

    void openApp(String packageName, String mainActivity);

    /**
     * This overload takes extra params and returns a boolean to the script, while the two-argument
     * form returns nothing.
     */
    boolean openApp(String packageName, String mainActivity, String params);

    boolean getAppState(String packageName);

    void makeTel(String tel);

    void goToMap(String address, String lat, String lng, String name);

    void hgPay(String param, String type);

    void appALiPay(String order_id);

    void appWXPay(String param);

    void showShareBtn(String title, String brief, String content_url, String imgUrl);

    void clickImage(String url);

    void appCommonPay(String params);

    void openPay();
}
