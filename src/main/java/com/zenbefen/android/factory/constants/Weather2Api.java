/*
 * Holds weather page keys. Some values differ from their names, for example CURRENT_CITY_NAME is
 * "current_city" and CURRENT_IMAGE_URL is "current_bgUrl".
 */
package com.zenbefen.android.factory.constants;

public class Weather2Api {
    //默认城市
    public static final String CURRENT_CITY_NAME = "current_city";
    //默认图片
    public static final String CURRENT_IMAGE_URL = "current_bgUrl";
    //相关内容
    public static final String RELATED_CONTENT = "related_content";
    //广告类型
    public static final String AD_WEATHER = "ad_weather";
    //详情url
    public static final String DETAIL_URL = "detail_url";
    //星座查询
    public static final String CONSTELLATION = "constellation";
}
