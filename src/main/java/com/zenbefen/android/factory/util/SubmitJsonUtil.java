/*
 * Parses submission details and categories into bean lists, and formats submission times as
 * relative text.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SubmitBean;
import com.zenbefen.android.factory.bean.SubmitTagBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 爆料的数据解析（字段名同 SubmitBean、SubmitTagBean）
 */
public class SubmitJsonUtil {

    // 爆料详情：数组，取第一条
    public static ArrayList<SubmitBean> getSubmitList(String json) {
        return BaseJsonUtil.getJsonList(json, SubmitBean.class);
    }

    // 爆料的分类
    public static ArrayList<SubmitTagBean> getSubmitTag(String json) {
        return BaseJsonUtil.getJsonList(json, SubmitTagBean.class);
    }

    /**
     * 发布时间（秒）转成显示文字：一分钟内为"刚刚"，一小时内为"n分钟前"，一天内为"n小时前"，其余为日期；
     * 不是数字时原样返回
     */
    public static String getConverTime(String time) {
        long seconds;
        try {
            seconds = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return time;
        }
        // Both values are in seconds, and the division is integer. A diff of 125 gives "2分钟前" and
        // 7300 gives "2小时前"; a future time gives a negative diff and so "刚刚".
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        }
        // Anything older than a day shows the date, with the seconds multiplied back to
        // milliseconds for Date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
