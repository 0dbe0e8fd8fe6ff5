/*
 * Parses weather-screen responses. The city weather bean and the ad list go through fastjson and
 * BaseJsonUtil; the related news list is built by hand with org.json. getNewsBeanList also reads
 * every DBReadedBean row from the FinalDb to mark news already read, while the other two methods
 * use no shared state.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.DBReadedBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.WeatherAdBean;
import com.zenbefen.android.factory.bean.WeatherNewDataBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 天气模块的 JSON 解析：城市天气、天气页广告、相关新闻
 */
public class WeatherJsonUtil {

    /**
     * 城市天气：一个对象(或数组的第一个)，键名与 WeatherNewDataBean 的字段名相同；解析不了(如空数组)时抛出异常，由调用方的 catch 处理
     */
    public static WeatherNewDataBean getWeatherNewBean(String json) {
        // Empty input returns null without throwing; any other failure propagates to the caller.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        String text = json.trim();
        if (text.startsWith("[")) {
            return JSON.parseArray(text, WeatherNewDataBean.class).get(0);
        }
        return JSON.parseObject(text, WeatherNewDataBean.class);
    }

    /**
     * 天气页广告：每条有 material(图片地址) 和 link(点击去处)
     */
    public static List<WeatherAdBean> getWeatherAdList(String json) {
        // This delegates entirely to BaseJsonUtil.getJsonList, so that method's empty-input and
        // failure handling applies here.
        return BaseJsonUtil.getJsonList(json, WeatherAdBean.class);
    }

    /**
     * 相关新闻：数组，或带 "list" 数组的对象；从第 offset 条起取。读过的(数据库里有记录的)标为已读
     */
    public static List<NewsBean> getNewsBeanList(FinalDb fdb, String json, int offset) {
        List<NewsBean> list = new ArrayList<NewsBean>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        // The read ids are collected into a set once, so each news item checks its read state
        // without another database query.
        Set<String> readed = new HashSet<String>();
        if (fdb != null) {
            List<DBReadedBean> readList = fdb.findAll(DBReadedBean.class);
            if (readList != null) {
                for (DBReadedBean r : readList) {
                    readed.add(r.getDataId());
                }
            }
        }
        try {
            String text = json.trim();
            // A body starting with "{" must carry a "list" array. If that key is missing, the call
            // throws and the method returns an empty list.
            JSONArray array = text.startsWith("{") ? new JSONObject(text).getJSONArray("list") : new JSONArray(text);
            // Items before offset are skipped, so offset 20 on 30 items yields 10 beans, and an
            // offset at or past the length yields none.
            for (int i = offset; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                NewsBean bean = new NewsBean();
                bean.setId(BaseJsonUtil.parseJsonBykey(item, "id"));
                bean.setTitle(BaseJsonUtil.parseJsonBykey(item, "title"));
                bean.setBrief(BaseJsonUtil.parseJsonBykey(item, "brief"));
                bean.setSource(BaseJsonUtil.parseJsonBykey(item, "source"));
                bean.setModule_id(BaseJsonUtil.parseJsonBykey(item, "module_id"));
                bean.setOutlink(BaseJsonUtil.parseJsonBykey(item, "outlink"));
                bean.setContent_fromid(BaseJsonUtil.parseJsonBykey(item, "content_fromid"));
                bean.setPublish_time_stamp(BaseJsonUtil.parseJsonBykey(item, "publish_time_stamp"));
                JSONObject img = item.optJSONObject("indexpic");
                // Without indexpic, the image URL is left unset.
                if (img != null) {
                    // 图片地址 = host + dir + filepath + filename
                    bean.setImgUrl(BaseJsonUtil.parseJsonBykey(img, "host") + BaseJsonUtil.parseJsonBykey(img, "dir")
                            + BaseJsonUtil.parseJsonBykey(img, "filepath") + BaseJsonUtil.parseJsonBykey(img, "filename"));
                }
                // An item counts as read when its id equals the data id of any stored
                // DBReadedBean.
                bean.setRead(readed.contains(bean.getId()));
                list.add(bean);
            }
        } catch (Exception e) {
            // A failure partway through keeps the beans already added, so a bad item cuts the list
            // short instead of emptying it.
            e.printStackTrace();
        }
        return list;
    }
}
