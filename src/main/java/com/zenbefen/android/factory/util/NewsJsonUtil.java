/*
 * Turns a news-list response, either a bare array or an object wrapping a "list" array, into
 * NewsBean items, and does the same for list ads, which also carry a slot position. Both list
 * methods trim the text, pick the array and pass each element through parseNews. parseNews copies
 * the string fields, builds image addresses from the picture parts and asks ReadedUtil whether the
 * item was already opened. getNewsBeanList also stores two static values, the raw item count and
 * the running id string, which callers read through getLoadedCount and getLoadedId after the call;
 * the next call overwrites them.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 新闻列表的解析：数组，或带 "list" 数组的对象。分页时去掉前几页已有的内容(按 id)，
 * 读过的标为已读；本次的条数和已加载的 id 由 getLoadedCount/getLoadedId 取
 */
public class NewsJsonUtil {
    // 已加载内容的 id，逗号分隔
    private static String loadedId = "";
    // 本次返回的条数(含去掉的重复)，不足一页说明没有下一页
    private static int loadedCount = 0;

    /**
     * @param offset   第一页为 0，此时不去重
     * @param loadedId 之前几页已加载的 id
     */
    public static ArrayList<NewsBean> getNewsBeanList(FinalDb fdb, String json, int offset, String loadedId) {
        ArrayList<NewsBean> list = new ArrayList<NewsBean>();
        // On the first page, or with no earlier ids, the dedup string starts empty so nothing is
        // skipped; the parameter loadedId here hides the static field of the same name.
        String ids = offset == 0 || loadedId == null ? "" : loadedId;
        // Reset before parsing so that a parse failure leaves the count at 0 instead of the
        // previous call's value.
        NewsJsonUtil.loadedCount = 0;
        try {
            String text = json.trim();
            JSONArray array = text.startsWith("{") ? new JSONObject(text).getJSONArray("list") : new JSONArray(text);
            // Counted before duplicates are dropped. A page of 20 in which 5 repeat gives
            // loadedCount 20 but only 15 returned items, so a page-size check still sees a full
            // page.
            NewsJsonUtil.loadedCount = array.length();
            for (int i = 0; i < array.length(); i++) {
                NewsBean bean = parseNews(fdb, array.getJSONObject(i));
                // Commas wrap both sides so ids match whole. With ids "12,3", id "2" becomes
                // ",2,", which is not found in ",12,3,", so that item is kept. Items with an empty
                // id are never skipped.
                if (!TextUtils.isEmpty(bean.getId()) && ("," + ids + ",").contains("," + bean.getId() + ",")) {
                    continue;
                }
                // Kept ids are appended at once, so a repeat later in the same response is dropped
                // too.
                ids = TextUtils.isEmpty(ids) ? bean.getId() : ids + "," + bean.getId();
                list.add(bean);
            }
        } catch (Exception e) {
            // Any failure, including a null json throwing at trim, stops the loop; items parsed
            // before it stay in the list and loadedId keeps the ids collected so far.
            e.printStackTrace();
        }
        NewsJsonUtil.loadedId = ids;
        return list;
    }

    /**
     * 列表里插的广告：数组，每条同新闻内容，另有 "pos" 为插在一页里的位置
     */
    public static ArrayList<NewsBean> getNewsAdBeanList(FinalDb fdb, String json) {
        ArrayList<NewsBean> list = new ArrayList<NewsBean>();
        try {
            String text = json.trim();
            JSONArray array = text.startsWith("{") ? new JSONObject(text).getJSONArray("list") : new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                NewsBean bean = parseNews(fdb, item);
                // A missing "pos" gives 0.
                bean.setAdPos(item.optInt("pos", 0));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String getLoadedId() {
        return loadedId;
    }

    public static int getLoadedCount() {
        return loadedCount;
    }

    private static NewsBean parseNews(FinalDb fdb, JSONObject item) {
        NewsBean bean = new NewsBean();
        bean.setId(BaseJsonUtil.parseJsonBykey(item, "id"));
        bean.setContent_id(BaseJsonUtil.parseJsonBykey(item, "content_id"));
        bean.setTitle(BaseJsonUtil.parseJsonBykey(item, "title"));
        bean.setBrief(BaseJsonUtil.parseJsonBykey(item, "brief"));
        bean.setCssid(BaseJsonUtil.parseJsonBykey(item, "cssid"));
        bean.setModule_id(BaseJsonUtil.parseJsonBykey(item, "module_id"));
        bean.setOutlink(BaseJsonUtil.parseJsonBykey(item, "outlink"));
        bean.setContent_fromid(BaseJsonUtil.parseJsonBykey(item, "content_fromid"));
        bean.setContent_url(BaseJsonUtil.parseJsonBykey(item, "content_url"));
        bean.setSource(BaseJsonUtil.parseJsonBykey(item, "source"));
        bean.setPublish_time(BaseJsonUtil.parseJsonBykey(item, "publish_time"));
        bean.setPublish_time_stamp(BaseJsonUtil.parseJsonBykey(item, "publish_time_stamp"));
        bean.setColumn_id(BaseJsonUtil.parseJsonBykey(item, "column_id"));
        bean.setColumn_name(BaseJsonUtil.parseJsonBykey(item, "column_name"));
        bean.setComment_num(BaseJsonUtil.parseJsonBykey(item, "comment_num"));
        bean.setBundle_id(BaseJsonUtil.parseJsonBykey(item, "bundle_id"));
        // A missing indexpic gives an empty image url through getImgUrl.
        bean.setImgUrl(getImgUrl(item.optJSONObject("indexpic")));
        // 轮播图的内容、放在列表头卡片里的模块入口
        bean.setSlide(ConvertUtils.toBoolean(BaseJsonUtil.parseJsonBykey(item, "is_slide")));
        bean.setModule(ConvertUtils.toBoolean(BaseJsonUtil.parseJsonBykey(item, "is_module")));
        // 图集的几张小图
        JSONArray childs = item.optJSONArray("childs_data");
        // Without childs_data the bean's child list is left unset rather than empty.
        if (childs != null) {
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < childs.length(); i++) {
                JSONObject child = childs.optJSONObject(i);
                // Entries that are not objects are skipped, so the url list can be shorter than
                // the array.
                if (child != null) {
                    urls.add(getImgUrl(child));
                }
            }
            bean.setChild_datas(urls);
        }
        // This runs one database query per parsed item.
        bean.setRead(ReadedUtil.isReaded(fdb, bean.getId()));
        return bean;
    }

    // 图片地址 = host + dir + filepath + filename
    private static String getImgUrl(JSONObject img) {
        if (img == null) {
            return "";
        }
        return BaseJsonUtil.parseJsonBykey(img, "host") + BaseJsonUtil.parseJsonBykey(img, "dir")
                + BaseJsonUtil.parseJsonBykey(img, "filepath") + BaseJsonUtil.parseJsonBykey(img, "filename");
    }
}
