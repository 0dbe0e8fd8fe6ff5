/*
 * Turns JSON array strings from user-related endpoints into bean lists. One method flattens the
 * nested config arrays of every platform entry into UserConfigBean objects. The other maps each
 * ranking entry to a MyBillboardBean with a parsed avatar. Both create the list before parsing and
 * catch every exception, so a failure part-way returns the beans built so far. Unparseable input
 * returns an empty list rather than null.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.MyBillboardBean;
import com.zenbefen.android.factory.bean.UserConfigBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 用户相关接口数据的解析
 */
public class UserJsonUtil {

    /**
     * 登录平台列表中各平台的 "config" 数组：每项为 {type(login/register), opened, url, member_name_hint, password_hint, text}
     */
    public static ArrayList<UserConfigBean> getSettingConfigList(String json) {
        // For input such as [{"config":[a,b]},{}] the result holds two beans, one per config item,
        // in array order.
        ArrayList<UserConfigBean> list = new ArrayList<UserConfigBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Entries without a config array are skipped: optJSONArray yields null instead of
                // throwing, so one platform lacking it does not end the loop.
                JSONArray configs = array.getJSONObject(i).optJSONArray("config");
                if (configs == null) {
                    continue;
                }
                for (int j = 0; j < configs.length(); j++) {
                    JSONObject obj = configs.getJSONObject(j);
                    UserConfigBean bean = new UserConfigBean();
                    bean.setType(JsonUtil.parseJsonBykey(obj, "type"));
                    bean.setOpened(JsonUtil.parseJsonBykey(obj, "opened"));
                    bean.setUrl(JsonUtil.parseJsonBykey(obj, "url"));
                    bean.setMember_name_hint(JsonUtil.parseJsonBykey(obj, "member_name_hint"));
                    bean.setPassword_hint(JsonUtil.parseJsonBykey(obj, "password_hint"));
                    bean.setText(JsonUtil.parseJsonBykey(obj, "text"));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 积分排行：[{credit1, avatar{host,dir,filepath,filename}, nick_name, digital, digitalname}]
     */
    public static ArrayList<MyBillboardBean> getMyBillboardData(String json) {
        ArrayList<MyBillboardBean> list = new ArrayList<MyBillboardBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                MyBillboardBean bean = new MyBillboardBean();
                bean.setCredit1(JsonUtil.parseJsonBykey(obj, "credit1"));
                bean.setNick_name(JsonUtil.parseJsonBykey(obj, "nick_name"));
                bean.setDigital(JsonUtil.parseJsonBykey(obj, "digital"));
                bean.setDigitalname(JsonUtil.parseJsonBykey(obj, "digitalname"));
                JSONObject avatar = obj.optJSONObject("avatar");
                // A missing avatar object still gets a value from CommunityJsonParse.setImages, so
                // setAvatar is called for every entry.
                bean.setAvatar(avatar == null ? CommunityJsonParse.setImages() : CommunityJsonParse.parseImages(avatar));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
