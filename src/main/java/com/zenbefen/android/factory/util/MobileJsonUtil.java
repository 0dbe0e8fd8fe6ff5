/*
 * Turns a JSON array string into a list of MobileBean objects, one per array element. Plain fields
 * are copied by key, and image addresses, a primary phone, a catalog link and a name-to-number
 * phone map are built from nested values. Each optional nested section is read in its own try
 * block, so a failure there is printed and leaves only that bean field unset, while the bean is
 * still added. A JSONException outside those blocks empties the list, so callers get either beans
 * or an empty list.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.MobileBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileJsonUtil {

    /**
     * Returns a new list on each call; element order follows the order of the JSON array.
     */
    public static ArrayList<MobileBean> getMobileList(String data){
        ArrayList<MobileBean> list = new ArrayList<>();
        try {
            // Malformed input throws JSONException here, and the outer catch turns that into an
            // empty list.
            JSONArray array = new JSONArray(data);
            int size = array.length();
            for(int i=0 ; i<size; i++){
                MobileBean bean = new MobileBean();
                JSONObject obj = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(obj,"id")); //id
                bean.setName(JsonUtil.parseJsonBykey(obj,"name")); //name
                bean.setIs_last(JsonUtil.parseJsonBykey(obj,"is_last")); //is_last
                bean.setSortId(JsonUtil.parseJsonBykey(obj,"sort_id")); //sortId
                bean.setTitle(JsonUtil.parseJsonBykey(obj,"title")); //title
                bean.setSortName(JsonUtil.parseJsonBykey(obj,"sort_name")); //sortName
                // The "content" key is stored as the brief rather than under a field named after
                // it.
                bean.setBrief(JsonUtil.parseJsonBykey(obj,"content")); //content
                try {
                    if(!Util.isEmpty(JsonUtil.parseJsonBykey(obj,"image"))){
                        JSONObject imgObj = obj.getJSONObject("image");
                        // The four parts are joined with nothing between them, so any separators
                        // must already be inside the parts: host "h/", dir "d/", filepath "f/" and
                        // filename "a.jpg" give "h/d/f/a.jpg".
                        StringBuilder builder = new StringBuilder(JsonUtil.parseJsonBykey(imgObj,"host")).
                                append(JsonUtil.parseJsonBykey(imgObj,"dir")).
                                append(JsonUtil.parseJsonBykey(imgObj,"filepath")).
                                append(JsonUtil.parseJsonBykey(imgObj,"filename"));
                        bean.setIcon(builder.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    if(!Util.isEmpty(JsonUtil.parseJsonBykey(obj,"tel"))){
                        JSONArray mobiles = obj.getJSONArray("tel");
                        // Only the first tel entry's number becomes the mobile; the full tel list
                        // goes into the map built further down.
                        bean.setMobile(JsonUtil.parseJsonBykey(mobiles.getJSONObject(0),"tel"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    if(!Util.isEmpty(JsonUtil.parseJsonBykey(obj,"img_info"))){
                        JSONObject imgObj = obj.getJSONObject("img_info");
                        StringBuilder builder = new StringBuilder(JsonUtil.parseJsonBykey(imgObj,"host")).
                                append(JsonUtil.parseJsonBykey(imgObj,"dir")).
                                append(JsonUtil.parseJsonBykey(imgObj,"filepath")).
                                append(JsonUtil.parseJsonBykey(imgObj,"filename"));
                        bean.setIndexPic(builder.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    if(!Util.isEmpty(JsonUtil.parseJsonBykey(obj,"field"))){
                        JSONArray fieldArr = obj.getJSONArray("field");
                        int lenght = fieldArr.length();
                        // The loop does not stop at a match, so if several entries have field
                        // "catalog[url]", the last one sets net and net_name.
                        for(int j=0 ; j<lenght ; j++){
                            JSONObject fieldObj = fieldArr.getJSONObject(j);
                            if(TextUtils.equals("catalog[url]",JsonUtil.parseJsonBykey(fieldObj,"field"))){
                                bean.setNet(JsonUtil.parseJsonBykey(fieldObj,"selected"));
                                bean.setNet_name(JsonUtil.parseJsonBykey(fieldObj,"zh_name"));
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    if(!Util.isEmpty(JsonUtil.parseJsonBykey(obj,"tel"))){
                        JSONArray telArr = obj.getJSONArray("tel");
                        // LinkedHashMap keeps the tel entries in array order; a repeated telname
                        // keeps its first position but takes the later number.
                        Map<String,String> map = new LinkedHashMap<>();
                        ArrayList<String> tels = new ArrayList<>();
                        int size1 = telArr.length();
                        for(int j = 0 ; j<size1 ; j++){
                            JSONObject telObj = telArr.getJSONObject(j);
                            map.put(JsonUtil.parseJsonBykey(telObj,"telname"),JsonUtil.parseJsonBykey(telObj,"tel"));
                        }
                        bean.setMap(map);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                list.add(bean);
            }

        }catch (JSONException e){
            e.printStackTrace();
            // Beans already built before the failure are also discarded, so a partly parsed array
            // yields nothing.
            list.clear();
        }
        return list;
    }

}
