/*
 * Holds app-wide state as public static fields, most of them not final, so any class can read or
 * overwrite them. The initializers are only the values seen before other code assigns them.
 * ThemeUtil.setTextFont reads HAS_NEW_FONT, and UserEvent treats an empty SETTING_USER_TOKEN as
 * logged out.
 */
package com.zenbefen.android.factory.variable;

import android.content.Intent;

import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.YoudaoAdBean;
import com.zenbefen.android.factory.views.slide.SlideImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局变量：屏幕、用户、定位、配置等，启动时赋值，各页面读写
 */
public class Variable {

    // ---------- 屏幕（MainApplication 启动时按屏幕赋值） ----------
    public static int WIDTH = 480;
    /**
     * The initial values are 480 by 800 pixels at density 1.5, which is 320 by about 533 in
     * density-independent units.
     */
    public static int HEIGHT = 800;
    public static float DESITY = 1.5f;
    // 左右滑动超过这个距离才算手势
    public static final int LEFT_RIGHT_DISTANCE = 100;

    // ---------- 应用 ----------
    public static String APP_NAME_ZH = "";
    public static String APP_NAME_EN = "";
    public static String APP_LANGUAGE = "";
    public static boolean IS_DEBUG = false;
    // 文件保存目录（以 / 结尾）
    public static String FILE_PATH = "";
    public static String SHARE_URL_DEFAULT = "";
    public static String WEIXIN_APP_ID = "";
    public static String QQ_APP_ID = "";
    public static String GETUI_INSTALLATIONID = "";
    public static boolean IS_FIRST_OPEN = false;
    public static boolean HAS_NEW_FONT = false;
    // 无 wifi 不加载图片
    public static boolean NO_WIFI_NO_PIC = false;
    // 接收推送
    public static boolean IS_RECEIVE_NOTIFY = true;

    // ---------- 当前用户 ----------
    public static String SETTING_USER_TOKEN = "";
    /**
     * User fields start as empty strings, so TextUtils.isEmpty checks on them read as not set.
     */
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_AVATAR = "";
    public static String SETTING_USER_MOBILE = "";
    // 未登录用户点赞时使用的用户 id
    public static String ANONYMITY_SETTING_USER_ID = "0";
    public static String IS_EXIST_PASSWORD = "";
    public static boolean IS_BIND_MOBILE = false;
    public static boolean IS_FORCE_MOBILE_BIND = false;
    // 实名认证状态："0" 审核中，"1" 通过，"2" 未通过
    public static String IDENTITY_VERIFICATION_ISVERIFY = "";
    // 自动登录用的账号密码
    public static String user_name = "";
    public static String pwd = "";

    // ---------- 定位 ----------
    public static String LAT = "";
    /**
     * Coordinates are kept as strings and are empty until assigned.
     */
    public static String LNG = "";
    public static String LOCATION_ADDRESS = "";
    public static String LOCATION_PROVINCE_NAME = "";
    public static String LOCATION_CITY_NAME = "";
    public static String LOCATION_DISTRICT_NAME = "";
    // 天气等模块使用的城市
    public static String CITY_NAME = "";

    // ---------- 列表与卡片样式 ----------
    public static final int DEFAULT_COUNT = 20;
    // 动态切换栏目前的等待（毫秒）
    public static final int DYNAMIC_TAB_DELAY = 300;
    /**
     * Alpha on the 0 to 255 scale; 255 is fully opaque.
     */
    public static int ACTIONBAR_ALPHA = 255;
    /**
     * Colors are #rrggbb strings: ffffff, white, for cards and e5e5e5, light gray, for dividers.
     */
    public static String Card_Color = "#ffffff";
    public static int Card_Vertical_Space = 0;
    public static int Card_Horizontal_Space = 0;
    public static String DividerColor = "#e5e5e5";
    // 已读内容的 id
    public static ArrayList<String> READED_ITEM_IDS = new ArrayList<String>();
    // 页面上的轮播图
    public static List<SlideImageView> SLIDE_LAYOUT_LIST = new ArrayList<SlideImageView>();
    // "更多"模块的标识
    public static String MORE_LINK = "";
    // 自定义应用：模块 id -> 模块
    public static Map<String, ModuleBean> mCusAppMap = new HashMap<String, ModuleBean>();
    /**
     * Null until assigned, unlike the collections above, which start empty.
     */
    public static YoudaoAdBean YD_AD_BEAN;

    // ---------- 播放 ----------
    // 播放器类型，1 为系统播放器
    public static int VIDEOPLAYERTYPE = 0;
    // 直播退出时是否显示快捷入口
    public static String OPENSHOWQUICKENTRY = "";
    // 录屏授权
    public static final int REQUEST_MEDIA_PROJECTION = 1001;
    public static Intent CAPTUREINTENT;
    /**
     * CAPTUREINTENT is null and CAPTURERESULT is 0 until assigned.
     */
    public static int CAPTURERESULT;
    // 投票防刷：是否按网卡名、按触点大小识别模拟器
    public static boolean EMU_MAC = false;
    /**
     * Both emulator checks start off.
     */
    public static boolean EMU_SIZE = false;

    // 天气页截图
    public static byte[] PURE_BITMAP;
}
