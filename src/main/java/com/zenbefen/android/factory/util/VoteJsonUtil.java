/*
 * Turns vote detail JSON into a VoteBean with fastjson. It accepts an object or an array and
 * returns null for empty input or any parse failure.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.VoteBean;

/**
 * 投票详情的解析：字段名同 VoteBean（选项列表为 "optionsBean"，图片列表为 "picArr"）；
 * 数组时取第一个，解析不了时为 null
 */
public class VoteJsonUtil {

    public static VoteBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            String text = json.trim();
            if (text.startsWith("[")) {
                // An empty array makes get(0) throw, which the catch below turns into null.
                return JSON.parseArray(text, VoteBean.class).get(0);
            }
            return JSON.parseObject(text, VoteBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
