/*
 * Turns detail-API JSON text into NewsDetailBean and PhotosBean objects, and pulls values out of
 * JSON by a key path to fill page templates. Both detail parsers start from getFirstObject, so the
 * payload may be an object or an array whose first item is used. Picture fields go through
 * getImageUrl or CommunityJsonParse, and share fields go through getShareMap. Path lookups write
 * into one static buffer shared by every caller. Call initJsonString, then parseJson, then
 * getJsonString, and don't interleave two lookups, because they would append to the same text.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.PhotosBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 详情接口数据的解析；新闻详情页模板中的 {##a.b.c##} 按 json 路径取值
 */
public class DetailJsonUtil {
    // parseJson 取到的值
    private static StringBuilder jsonString = new StringBuilder();

    /**
     * Replaces the buffer rather than clearing it, so text from an earlier lookup is dropped.
     */
    public static void initJsonString() {
        jsonString = new StringBuilder();
    }

    public static String getJsonString() {
        return jsonString.toString();
    }

    /**
     * 沿 keys 从 index 起逐级取值；路径中遇到数组时对每一项取值并依次拼接
     */
    public static void parseJson(Object json, String[] keys, int index) throws JSONException {
        // Stops when there is nothing to read or every key has been used, which is also what ends
        // the recursion.
        if (json == null || index >= keys.length) {
            return;
        }
        // An array at any level is walked item by item with the same key index, so arrays are
        // stepped over in the path. For keys a.b and {"a":[{"b":"x"},{"b":"y"}]}, the buffer gets
        // "xy".
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                parseJson(array.get(i), keys, index);
            }
            return;
        }
        // A missing key, or a plain value reached before the path ends, adds nothing instead of
        // throwing.
        if (!(json instanceof JSONObject) || !((JSONObject) json).has(keys[index])) {
            return;
        }
        Object value = ((JSONObject) json).get(keys[index]);
        // On the last key, an array's items are appended back to back with no separator, and a
        // JSON null value adds nothing.
        if (index == keys.length - 1) {
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    jsonString.append(array.get(i));
                }
            } else if (value != JSONObject.NULL) {
                jsonString.append(value);
            }
        } else {
            parseJson(value, keys, index + 1);
        }
    }

    /**
     * 新闻详情：字段名即 json 键，indexpic 为图片对象{host,dir,filepath,filename}或地址，content 为正文 html
     */
    public static NewsDetailBean getNewsDetailContent(String data) throws JSONException {
        JSONObject obj = getFirstObject(data);
        NewsDetailBean bean = new NewsDetailBean();
        bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        // indexpic may be an object or a plain string. opt keeps the raw value so getImageUrl can
        // tell which one it is.
        bean.setIndexpic(getImageUrl(obj.opt("indexpic")));
        bean.setComm_num(JsonUtil.parseJsonBykey(obj, "comm_num"));
        bean.setTreasure_id(JsonUtil.parseJsonBykey(obj, "treasure_id"));
        bean.setTreasure_img(getImageUrl(obj.opt("treasure_img")));
        bean.setVideo_url(JsonUtil.parseJsonBykey(obj, "video_url"));
        bean.setIs_audio(JsonUtil.parseJsonBykey(obj, "is_audio"));
        bean.setDuration(JsonUtil.parseJsonBykey(obj, "duration"));
        bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
        bean.setColumn_name(JsonUtil.parseJsonBykey(obj, "column_name"));
        bean.setRatio_width(ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "ratio_width"), 0));
        bean.setRatio_height(ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "ratio_height"), 0));
        bean.setIsComment(JsonUtil.parseJsonBykey(obj, "isComment"));
        bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
        bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
        bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
        bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
        bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
        bean.setShareMap(getShareMap(obj));
        return bean;
    }

    /**
     * 图集详情：imgs 为图片对象数组(图片说明在 brief 中)
     */
    public static PhotosBean getPhotosBean(String data) throws JSONException {
        JSONObject obj = getFirstObject(data);
        PhotosBean bean = parsePhotos(obj);
        ArrayList<ImageData> imgs = new ArrayList<ImageData>();
        // Without an imgs array, the bean gets an empty list, not null.
        JSONArray array = obj.optJSONArray("imgs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an item is not an object, so one bad item makes the
                // whole call fail.
                JSONObject img = array.getJSONObject(i);
                ImageData imageData = CommunityJsonParse.parseImages(img);
                // Each picture's caption is taken from its own brief key and stored on its
                // ImageData.
                imageData.content = JsonUtil.parseJsonBykey(img, "brief");
                imgs.add(imageData);
            }
        }
        bean.setImgs(imgs);
        return bean;
    }

    /**
     * 相关图集列表
     */
    public static ArrayList<PhotosBean> getRelateList(String data) {
        ArrayList<PhotosBean> list = new ArrayList<PhotosBean>();
        // Parse errors are printed and swallowed. The list keeps whatever items were parsed before
        // the error, and it is empty if the text is not an array.
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                list.add(parsePhotos(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 详情数据为对象，或只有一项的数组
     */
    private static JSONObject getFirstObject(String data) throws JSONException {
        // Trimming first means leading whitespace before a bracket still gets recognized. An empty
        // array makes getJSONObject(0) throw JSONException.
        String text = data.trim();
        return text.startsWith("[") ? new JSONArray(text).getJSONObject(0) : new JSONObject(text);
    }

    private static PhotosBean parsePhotos(JSONObject obj) {
        PhotosBean bean = new PhotosBean();
        bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
        bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
        bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
        bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
        bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
        bean.setComment_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
        bean.setIsComment(JsonUtil.parseJsonBykey(obj, "isComment"));
        bean.setSource(JsonUtil.parseJsonBykey(obj, "source"));
        bean.setAuthor(JsonUtil.parseJsonBykey(obj, "author"));
        bean.setKeywords(JsonUtil.parseJsonBykey(obj, "keywords"));
        bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
        JSONObject indexpic = obj.optJSONObject("indexpic");
        // With no indexpic object, a default from CommunityJsonParse.setImages is used, so the
        // related image is set either way.
        bean.setRelateImg(indexpic == null ? CommunityJsonParse.setImages() : CommunityJsonParse.parseImages(indexpic));
        bean.setShareMap(getShareMap(obj));
        return bean;
    }

    /**
     * 图片对象拼成地址；本来就是文字时原样返回
     */
    private static String getImageUrl(Object pic) {
        if (pic instanceof JSONObject) {
            JSONObject obj = (JSONObject) pic;
            // Parts are joined with no separators. For example, host "h/", dir "d/", filepath "f/"
            // and filename "n.jpg" give "h/d/f/n.jpg".
            return JsonUtil.parseJsonBykey(obj, "host") + JsonUtil.parseJsonBykey(obj, "dir")
                    + JsonUtil.parseJsonBykey(obj, "filepath") + JsonUtil.parseJsonBykey(obj, "filename");
        }
        // An absent key and a JSON null both become an empty string. Any other value uses its
        // toString.
        return pic == null || pic == JSONObject.NULL ? "" : pic.toString();
    }

    /**
     * 分享用的字段：json 中 "share" 对象的各项
     */
    private static Map<String, String> getShareMap(JSONObject obj) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject share = obj.optJSONObject("share");
        if (share != null) {
            // Every key of the share object is copied as a string. Without a share object the map
            // is empty, never null.
            Iterator<?> keys = share.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                map.put(key, share.optString(key));
            }
        }
        return map;
    }
}
