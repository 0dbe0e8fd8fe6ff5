/*
 * Parsers for API responses, one per bean type. Most are thin calls to BaseJsonUtil.getJsonList
 * with a bean class, plus helpers that pull the "ad" and "share" objects out of detail JSON. Each
 * list method returns an empty list, not null, for empty or unparsable text.
 */
package com.zenbefen.android.factory.util.json;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.UserBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 把接口返回的 JSON 解析成 bean；JSON 的字段名与 bean 的属性名相同
 */
public class JsonUtil extends BaseJsonUtil {

    // 模块列表(baseset/advertisement、userInfo/rmenu、app_list 等)
    public static ArrayList<ModuleBean> parseModule(String json) {
        return getJsonList(json, ModuleBean.class);
    }

    // 用户信息(登录、注册、修改资料的返回)
    public static ArrayList<UserBean> getSettingList(String json) {
        return getJsonList(json, UserBean.class);
    }

    // 登录返回的第一个用户，没有时为 null
    public static UserBean getLoginDataOfTJ(String json) {
        ArrayList<UserBean> list = getSettingList(json);
        // Only the first user is returned, and an empty or unparsable response gives null.
        return list.size() > 0 ? list.get(0) : null;
    }

    // 栏目列表
    public static ArrayList<TagBean> getTagBeanList(String json) {
        return getJsonList(json, TagBean.class);
    }

    // 评论列表
    public static ArrayList<CommentBean> getCommentBeanList(String json) {
        return getJsonList(json, CommentBean.class);
    }

    public static String getJsonFromObject(Object obj) {
        // Serialises with fastjson, the same library getJsonList uses for parsing.
        return JSON.toJSONString(obj);
    }

    /**
     * 详情(对象或数组的第一项)里 "ad" 对象的广告设置；没有广告时为 null
     */
    public static AdBaseBean parse2AdBaseBean(String json) throws JSONException {
        // json must be non-null, and trim lets a leading "[" be recognised after whitespace.
        String text = json.trim();
        // A top-level array uses its first element; an empty array or malformed text throws
        // JSONException to the caller.
        JSONObject obj = text.startsWith("[") ? new JSONArray(text).getJSONObject(0) : new JSONObject(text);
        JSONObject ad = obj.optJSONObject("ad");
        // The ad object is serialised again and handed to fastjson, so AdBaseBean fields bind by
        // name.
        return ad == null ? null : JSON.parseObject(ad.toString(), AdBaseBean.class);
    }

    /**
     * 内容的分享设置："share" 对象里的各项，没有时为空 Map
     */
    public static Map<String, String> getShareMap(JSONObject obj) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject share = obj == null ? null : obj.optJSONObject("share");
        if (share != null) {
            Iterator<String> keys = share.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // parseJsonBykey turns each value into text, so numbers and nested objects become
                // strings and JSON nulls become empty strings.
                map.put(key, parseJsonBykey(share, key));
            }
        }
        return map;
    }
}
