/*
 * Weather-screen helpers: a rectangle drawable with per-corner radii, and a check of whether two
 * city lists hold the same city names in the same order.
 */
package com.zenbefen.android.factory.util;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.WeatherNewDataBean;

import java.util.List;

/**
 * 天气模块的小工具
 */
public class WeatherCommonUtil {

    /**
     * 纯色圆角背景：填充色、描边色、描边宽，四角半径依次为 左上、左下、右上、右下
     */
    public static GradientDrawable getDrawable(int fillColor, int strokeColor, int strokeWidth,
                                               float leftTop, float leftBottom, float rightTop, float rightBottom) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        // The stroke width is in pixels, as GradientDrawable.setStroke takes it.
        drawable.setStroke(strokeWidth, strokeColor);
        // setCornerRadii 的顺序为 左上、右上、右下、左下，每角两个值
        drawable.setCornerRadii(new float[]{leftTop, leftTop, rightTop, rightTop,
                rightBottom, rightBottom, leftBottom, leftBottom});
        return drawable;
    }

    /**
     * 两个城市列表的城市名及顺序是否一样
     */
    public static boolean compareWeatherCityNameList(List<WeatherNewDataBean> oldList, List<WeatherNewDataBean> newList) {
        if (oldList == null || newList == null) {
            // Two null lists count as equal, but exactly one null list does not.
            return oldList == newList;
        }
        if (oldList.size() != newList.size()) {
            return false;
        }
        for (int i = 0; i < oldList.size(); i++) {
            // Names are compared by position, so [A, B] and [B, A] differ. Two null names count as
            // equal under TextUtils.equals.
            if (!TextUtils.equals(oldList.get(i).getCity_name(), newList.get(i).getCity_name())) {
                return false;
            }
        }
        return true;
    }
}
