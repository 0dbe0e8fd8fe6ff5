/*
 * Parses search responses. Hot words and results become bean lists, and the filter options become
 * one bean through fastjson. Result parsing accepts a bare array or an object with a "list" array,
 * and builds each image address from the indexpic parts.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.SearchFliterBaseBean;
import com.zenbefen.android.factory.bean.SearchHotBean;
import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 搜索的数据解析
 */
public class SearchParseJson {

    /**
     * 热词：[{"title"}]
     */
    public static ArrayList<SearchHotBean> getHotList(String json) {
        return BaseJsonUtil.getJsonList(json, SearchHotBean.class);
    }

    /**
     * 筛选项：{"type": [{"title", "bundle_id"}], "time": [{"title", "day"}]}，解析不了时为 null
     */
    public static SearchFliterBaseBean getFliterList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // fastjson maps fields by name onto SearchFliterBaseBean. Malformed text is caught and
            // gives null, the same as empty input.
            return JSON.parseObject(json.trim(), SearchFliterBaseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 搜索结果：数组，或带 "list" 数组的对象；图片地址 = host + dir + filepath + filename
     */
    public static ArrayList<SearchResultBean> getNewsResultBeanList(String json) {
        ArrayList<SearchResultBean> list = new ArrayList<SearchResultBean>();
        if (TextUtils.isEmpty(json)) {
            // Empty or null input returns an empty list, never null.
            return list;
        }
        try {
            String text = json.trim();
            // An object without a "list" key throws JSONException here and ends with an empty
            // list.
            JSONArray array = text.startsWith("{") ? new JSONObject(text).getJSONArray("list") : new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                SearchResultBean bean = new SearchResultBean();
                bean.setId(BaseJsonUtil.parseJsonBykey(item, "id"));
                bean.setTitle(BaseJsonUtil.parseJsonBykey(item, "title"));
                bean.setBrief(BaseJsonUtil.parseJsonBykey(item, "brief"));
                bean.setModule_id(BaseJsonUtil.parseJsonBykey(item, "module_id"));
                bean.setContent_fromid(BaseJsonUtil.parseJsonBykey(item, "content_fromid"));
                bean.setOutlink(BaseJsonUtil.parseJsonBykey(item, "outlink"));
                bean.setPublish_time(BaseJsonUtil.parseJsonBykey(item, "publish_time"));
                JSONObject img = item.optJSONObject("indexpic");
                // Without indexpic the image url is left unset, not set to an empty string as the
                // news parser does.
                if (img != null) {
                    bean.setImgUrl(BaseJsonUtil.parseJsonBykey(img, "host") + BaseJsonUtil.parseJsonBykey(img, "dir")
                            + BaseJsonUtil.parseJsonBykey(img, "filepath") + BaseJsonUtil.parseJsonBykey(img, "filename"));
                }
                list.add(bean);
            }
        } catch (Exception e) {
            // A failing element stops the loop, but the beans added before it are still returned.
            e.printStackTrace();
        }
        return list;
    }
}
