/*
 * Converts a news-list JSON response into NewsBean objects and marks the items that are already
 * read by looking up their ids in a FinalDb table. The input is either a bare array, or an object
 * whose "slide" array becomes beans flagged as slides followed by the beans from its "list" array.
 * Image URLs are built by concatenating host, dir, filepath and filename. Parse failures are
 * absorbed at several levels, so the method returns whatever beans were built before the failure.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBReadedBean;
import com.zenbefen.android.factory.bean.NewsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeBusJsonUtil {
    /**
     * Returns "" when json is null, the key is absent or getString throws. Values that are not
     * strings are coerced to their string form by getString.
     */
    public static String parseJsonBykey(JSONObject json, String key) {
        String values = "";
        if (json != null && json.has(key)) {
            try {
                values = json.getString(key);
            } catch (JSONException e) {
                values = "";
            }
        }
        return values;
    }

    /**
     * Slide beans come first and carry publish_user and subtitle. List beans carry keywords and a
     * read flag. A null jsonString throws inside the outer try, so the result is an empty list.
     */
    public static ArrayList<NewsBean> getNewsBeanList(FinalDb fdb, String jsonString) {
        ArrayList<NewsBean> newsList = new ArrayList<NewsBean>();

        try {
            JSONArray json = null;
            // Only a leading "{" selects the object form; any other first character, including
            // whitespace, is parsed as an array.
            if (jsonString.startsWith("{")) {
                JSONObject object = new JSONObject(jsonString);
                // A failure partway through the slides keeps the slides already added and still
                // goes on to read "list".
                try {
                    JSONArray slide = object.getJSONArray("slide");
                    int len = slide.length();
                    for (int i = 0; i < len; i++) {
                        NewsBean bean = new NewsBean();
                        JSONObject item = slide.getJSONObject(i);
                        String id = parseJsonBykey(item, "id");
                        bean.setId(id);
                        bean.setTitle(parseJsonBykey(item, "title"));
                        bean.setBrief(parseJsonBykey(item, "brief"));
                        bean.setModule_id(parseJsonBykey(item, "module_id"));
                        bean.setOutlink(parseJsonBykey(item, "outlink"));
                        bean.setPublish_time(parseJsonBykey(item, "publish_time"));
                        bean.setPublish_user(parseJsonBykey(item, "publish_user"));
                        bean.setSource(parseJsonBykey(item, "source"));
                        bean.setCssid(parseJsonBykey(item, "cssid"));
                        bean.setContent_fromid(parseJsonBykey(item, "content_fromid"));
                        bean.setSub_title(parseJsonBykey(item, "subtitle"));
                        bean.setColumn_name(parseJsonBykey(item, "column_name"));
                        try {
                            JSONObject img_obj = new JSONObject(parseJsonBykey(item, "indexpic"));
                            String host = parseJsonBykey(img_obj, "host");
                            String dir = parseJsonBykey(img_obj, "dir");
                            String filepath = parseJsonBykey(img_obj, "filepath");
                            String filename = parseJsonBykey(img_obj, "filename");
                            bean.setImgUrl(host + dir + filepath + filename);
                        } catch (Exception e) {
                        }

                        List<String> child_datas = new ArrayList<String>();
                        // When Util.isEmpty reports childs_data empty, this step sets no child
                        // list on the slide bean.
                        if (!Util.isEmpty(parseJsonBykey(item, "childs_data"))) {
                            JSONArray child_array = new JSONArray(parseJsonBykey(item, "childs_data"));
                            int child_lenght = child_array.length();
                            for (int j = 0; j < child_lenght; j++) {
                                JSONObject childs_data = child_array.getJSONObject(j);
                                // Child entries without a host are skipped, so the URL list can be
                                // shorter than the array.
                                if (!TextUtils.isEmpty(parseJsonBykey(childs_data, "host"))) {
                                    String host = parseJsonBykey(childs_data, "host");
                                    String dir = parseJsonBykey(childs_data, "dir");
                                    String filepath = parseJsonBykey(childs_data, "filepath");
                                    String filename = parseJsonBykey(childs_data, "filename");
                                    String url = host + dir + filepath + filename;
                                    child_datas.add(url);
                                }
                            }
                            bean.setChild_datas(child_datas);
                        }


                        bean.setSlide(true);
                        newsList.add(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If "list" is missing this throws to the outer handler, and only the slide beans
                // are returned.
                json = object.getJSONArray("list");
            } else {
                json = new JSONArray(jsonString);
            }
            // builder collects a text of the form ",'id1','id2'" for the SQL IN clause. beanMap
            // maps each id to its bean; with duplicate ids the later bean replaces the earlier
            // one, so only the last of them can be marked read.
            StringBuilder builder = new StringBuilder();
            HashMap<String, NewsBean> beanMap = new HashMap<String, NewsBean>();
            for (int i = 0, l = json.length(); i < l; i++) {
                NewsBean bean = new NewsBean();
                JSONObject item = json.getJSONObject(i);
                String id = parseJsonBykey(item, "id");
                bean.setId(id);
                bean.setTitle(parseJsonBykey(item, "title"));
                bean.setBrief(parseJsonBykey(item, "brief"));
                bean.setModule_id(parseJsonBykey(item, "module_id"));
                bean.setOutlink(parseJsonBykey(item, "outlink"));
                bean.setPublish_time(parseJsonBykey(item, "publish_time"));
                bean.setCssid(parseJsonBykey(item, "cssid"));
                bean.setSource(parseJsonBykey(item, "source"));
                bean.setContent_fromid(parseJsonBykey(item, "content_fromid"));
                bean.setColumn_name(parseJsonBykey(item, "column_name"));
                bean.setKeywords(parseJsonBykey(item, "keywords"));
                try {
                    JSONObject img_obj = new JSONObject(parseJsonBykey(item, "indexpic"));
                    String host = parseJsonBykey(img_obj, "host");
                    String dir = parseJsonBykey(img_obj, "dir");
                    String filepath = parseJsonBykey(img_obj, "filepath");
                    String filename = parseJsonBykey(img_obj, "filename");
                    bean.setImgUrl(host + dir + filepath + filename);
                } catch (Exception e) {
                }

                List<String> child_datas = new ArrayList<String>();
                try {
                    // A missing childs_data makes new JSONArray("") throw. Unlike slides, the bean
                    // still receives an empty list rather than none.
                    JSONArray child_array = new JSONArray(parseJsonBykey(item, "childs_data"));
                    int child_lenght = child_array.length();
                    for (int j = 0; j < child_lenght; j++) {
                        JSONObject childs_data = child_array.getJSONObject(j);
                        if (!TextUtils.isEmpty(parseJsonBykey(childs_data, "host"))) {
                            String host = parseJsonBykey(childs_data, "host");
                            String dir = parseJsonBykey(childs_data, "dir");
                            String filepath = parseJsonBykey(childs_data, "filepath");
                            String filename = parseJsonBykey(childs_data, "filename");
                            String url = host + dir + filepath + filename;
                            child_datas.add(url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bean.setChild_datas(child_datas);

                // quotes in the id are doubled so it stays a single SQL literal
                builder.append(",'").append(id.replace("'", "''")).append("'");
                bean.setRead(false);

                newsList.add(bean);
                beanMap.put(id, bean);
            }
            // builder is non-empty whenever "list" had at least one item. substring(1) turns
            // ",'7','9'" into "'7','9'", which gives the query "dataId in ('7','9')".
            if (builder.length() > 0) {
                try {
                    List<DBReadedBean> rs = fdb.findAllByWhere(DBReadedBean.class, "dataId in (" + builder.substring(1) + // 去掉首个逗号
                            ")");
                    if (rs != null && rs.size() >= 0) {
                        for (int i = 0, l = rs.size(); i < l; i++) {
                            // Each returned row marks the bean with the same dataId as read. Any
                            // exception in the lookup is swallowed, leaving every list bean
                            // unread.
                            beanMap.get(rs.get(i).getDataId()).setRead(true);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsList;
    }
}
