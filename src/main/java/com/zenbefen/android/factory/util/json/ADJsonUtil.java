/*
 * Builds an AdBean from the "ad" object of a video or live response, filling the start, pause and
 * live-start ads independently.
 */
package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.parse.LiveJsonParse;

import org.json.JSONObject;

/**
 * 视频/直播接口里 "ad" 对象的解析：片头(vod_start)、暂停(vod_pause)、直播片头(mlive_start)
 */
public class ADJsonUtil {

    /**
     * 每种广告取数组第一条；缺哪一种，对应字段就留空
     */
    public static AdBean getAdBean(JSONObject adObj) {
        AdBean bean = new AdBean();
        if (adObj == null) {
            // A null object yields an empty bean rather than null, so callers need no null check.
            return bean;
        }
        try {
            // Each field has its own try block, so a missing or malformed array skips only that
            // field; getJSONArray throws when the key is absent.
            bean.setStart_bean(LiveJsonParse.parseLiveStartAd(adObj.getJSONArray("vod_start")));
        } catch (Exception e) {
        }
        try {
            bean.setPause_bean(LiveJsonParse.parseLivePauseAd(adObj.getJSONArray("vod_pause")));
        } catch (Exception e) {
        }
        try {
            bean.setLive_start_bean(LiveJsonParse.parseLiveStartAd(adObj.getJSONArray("mlive_start")));
        } catch (Exception e) {
        }
        return bean;
    }
}
