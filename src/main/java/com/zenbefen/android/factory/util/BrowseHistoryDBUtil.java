/*
 * Records a browsed item as a JSON string in the local FinalDb cache table. save picks content_id,
 * or id when content_id is empty, as the record key. It builds a string map of the item's fields,
 * converts it to JSON with BaseJsonUtil.map2json, and hands it to Util.save under URL_PREFIX plus
 * that key.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;

import net.tsz.afinal.db.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * 浏览记录：点开的内容记在本地缓存表(DBListBean)里，地址为 "browsehistory/" 加内容 id，
 * 数据为该内容的 JSON；再次浏览时覆盖旧记录，保存时间即浏览时间
 */
public class BrowseHistoryDBUtil {
    public static final String URL_PREFIX = "browsehistory/";

    public static void save(FinalDb fdb, String content_id, String id, String content_fromid, String imgUrl, String outlink,
                            String module_id, String title) {
        // content_id wins when present, so the same content opened with different ids is stored
        // under one key.
        String key = TextUtils.isEmpty(content_id) ? id : content_id;
        // Without a database or any key the call does nothing.
        if (fdb == null || TextUtils.isEmpty(key)) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // Empty or null field values are stored as given; only the key must be non-empty.
        map.put("content_id", content_id);
        map.put("id", id);
        map.put("content_fromid", content_fromid);
        map.put("indexpic", imgUrl);
        map.put("outlink", outlink);
        map.put("module_id", module_id);
        map.put("title", title);
        // Example: content_id 123 is stored under browsehistory/123, with the field map as JSON.
        Util.save(fdb, DBListBean.class, BaseJsonUtil.map2json(map), URL_PREFIX + key);
    }
}
