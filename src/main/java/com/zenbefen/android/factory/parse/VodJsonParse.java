/*
 * Turns on-demand JSON responses into VodBean lists and a VodDetailInfoBean. Both list entry
 * points share getList, which expects a top-level array and maps each element through getVodBean.
 * getVodBean copies string fields with JsonUtil.parseJsonBykey, converts the ratio sizes to ints
 * and builds image addresses with getImageUrl. Errors in the list methods and in getVodDetailInfo
 * are caught: lists come back empty, and the detail bean comes back partly or wholly unset.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.bean.VodDetailInfoBean;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.json.ADJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点播接口的解析：栏目列表、节目列表、单条节目、栏目简介
 */
public class VodJsonParse {

    /*点播栏目列表解析*/
    public static ArrayList<VodBean> getVodList(String json) {
        // Delegates to getList, so the result has exactly the same format as getVodDetailList.
        return getList(json);
    }

    /*栏目下的节目列表解析*/
    public static ArrayList<VodBean> getVodDetailList(String json) {
        return getList(json);
    }

    /**
     * 任何一条解析出错，整个列表清空
     */
    private static ArrayList<VodBean> getList(String json) {
        // Returned even on failure, so callers get an empty list rather than null.
        ArrayList<VodBean> list = new ArrayList<VodBean>();
        try {
            // A response that is null or not a JSON array throws here and yields an empty list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on a non-object element, as in [{...}, 5]. The catch then
                // discards the entries already added.
                list.add(getVodBean(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    /**
     * 一条点播数据；图片是 {host,dir,filepath,filename} 拼成的地址，缺的子对象只留空对应字段
     */
    public static VodBean getVodBean(JSONObject obj) {
        VodBean bean = new VodBean();
        bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        bean.setVideo(JsonUtil.parseJsonBykey(obj, "video_url"));
        bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
        bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
        bean.setIs_audio(JsonUtil.parseJsonBykey(obj, "is_audio"));
        bean.setRatioWidth(ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "ratio_width"), 0));
        bean.setRatioHeight(ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "ratio_height"), 0));
        bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
        bean.setColumn_name(JsonUtil.parseJsonBykey(obj, "column_name"));
        bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
        bean.setContent_update_time(JsonUtil.parseJsonBykey(obj, "content_update_time"));
        bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
        bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
        bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
        bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
        bean.setSite_id(JsonUtil.parseJsonBykey(obj, "site_id"));
        bean.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));
        bean.setComment_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
        bean.setKeywords(JsonUtil.parseJsonBykey(obj, "keywords"));
        // optJSONObject returns null when indexpic is missing or not an object, and getImageUrl
        // turns that into an empty string.
        bean.setIndexpic(getImageUrl(obj.optJSONObject("indexpic")));
        bean.setLogo(getImageUrl(obj.optJSONObject("logo")));
        JSONObject icon = obj.optJSONObject("icon");
        // Reads icon.icon_1.default. If icon or icon_1 is missing, the icon setter is never
        // called; a missing default gives an empty string.
        if (icon != null && icon.optJSONObject("icon_1") != null) {
            bean.setIcon(getImageUrl(icon.optJSONObject("icon_1").optJSONObject("default")));
        }
        // The ad object is parsed only when present; otherwise the ad field is left untouched.
        if (obj.optJSONObject("ad") != null) {
            bean.setAd_basebean(ADJsonUtil.getAdBean(obj.optJSONObject("ad")));
        }
        bean.setShareMap(JsonUtil.getShareMap(obj));
        return bean;
    }

    /*栏目简介解析：评分、名称、简介、索引图*/
    public static VodDetailInfoBean getVodDetailInfo(String json) {
        VodDetailInfoBean bean = new VodDetailInfoBean();
        try {
            // A null json throws here, and the catch returns an empty bean.
            String text = json.trim();
            // Accepts either a bare object or an array, using the array's first element, so
            // [{"name":"x"}] and {"name":"x"} give the same bean.
            JSONObject obj = text.startsWith("[") ? new JSONArray(text).getJSONObject(0) : new JSONObject(text);
            bean.setGrade(JsonUtil.parseJsonBykey(obj, "grade"));
            bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
            bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
            bean.setIndexpic(getImageUrl(obj.optJSONObject("indexpic")));
        } catch (Exception e) {
        }
        return bean;
    }

    private static String getImageUrl(JSONObject imgObj) {
        if (imgObj == null) {
            return "";
        }
        // Joins the parts with no separators: host h/, dir d/, filepath p/ and filename f.jpg give
        // h/d/p/f.jpg.
        return JsonUtil.parseJsonBykey(imgObj, "host") + JsonUtil.parseJsonBykey(imgObj, "dir")
                + JsonUtil.parseJsonBykey(imgObj, "filepath") + JsonUtil.parseJsonBykey(imgObj, "filename");
    }
}
