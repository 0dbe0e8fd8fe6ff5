/*
 * Shared JSON helpers. fastjson maps text into bean lists by field name, while org.json handles
 * key lookup and map serialisation; JsonUtil extends this class with parsers for each type.
 */
package com.zenbefen.android.factory.util.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.WeatherBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON 解析的基础方法：按键取值、转成 bean 列表、Map 转 JSON
 */
public class BaseJsonUtil {

    /**
     * 取 obj 中 key 的值，统一返回字符串；没有这个键或值为 null 时返回空串，对象和数组返回其 JSON 文本
     */
    public static String parseJsonBykey(JSONObject obj, String key) {
        // has and isNull are both checked because optString would turn a JSON null into the text
        // "null".
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    /**
     * 把 JSON 数组(或单个对象)按字段名转成 cls 的列表；解析不了时返回空列表
     */
    public static <T> ArrayList<T> getJsonList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<T>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            String text = json.trim();
            // The first non-blank character chooses between array and single-object parsing; any
            // other text, such as a bare number, leaves the list empty.
            if (text.startsWith("[")) {
                List<T> items = JSON.parseArray(text, cls);
                if (items != null) {
                    list.addAll(items);
                }
            } else if (text.startsWith("{")) {
                T item = JSON.parseObject(text, cls);
                if (item != null) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing keeps the empty-on-failure rule even if an item was added before the
            // exception.
            list.clear();
        }
        return list;
    }

    // 天气列表，第一条为当天
    public static List<WeatherBean> getWeatherList(String json) {
        return getJsonList(json, WeatherBean.class);
    }

    public static String map2json(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
