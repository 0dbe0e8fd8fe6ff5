/*
 * Stores values for each detail id in the private "news_detail" preferences file. The read
 * position goes under "pos_"+id and the update time under "time_"+id, and both are written with
 * the synchronous commit().
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbefen.android.factory.base.BaseApplication;

/**
 * 新闻详情的阅读位置与数据更新时间，按详情 id 存
 */
public class NewDetailsPreference {

    private static SharedPreferences getPres() {
        return BaseApplication.getInstance().getSharedPreferences("news_detail", Context.MODE_PRIVATE);
    }

    public static void addNewsDetailPos(String id, int pos) {
        // A null id becomes the key "pos_null", which every call with a null id shares.
        getPres().edit().putInt("pos_" + id, pos).commit();
    }

    // 没有记录时为 -1
    public static int getNewDetailPos(String id) {
        return getPres().getInt("pos_" + id, -1);
    }

    public static void setUpdateTime(String id, long time) {
        getPres().edit().putLong("time_" + id, time).commit();
    }

    // 没有记录时为 0
    public static long getUpdateTime(String id) {
        return getPres().getLong("time_" + id, 0);
    }
}
