/*
 * Requests a comment count in the background and reports it to a Handler as message 2000, with the
 * count in arg1. ConfigureUtils builds the URL from map, and DataRequestUtil delivers the body on
 * the main thread. No error listener is passed, so a failed request sends no message.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 评论数：带着 map 里的参数请求评论数接口，得到后给 handler 发 what 为 2000、arg1 为评论数的消息
 */
public class CommentCountProcessor {

    public void getCommentCount(Context context, Map<String, String> map, final Handler handler) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_count", map);
        DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // 接口答 {"comment_count":n} 或 [{"comment_count":n}]
                Object json = JSON.parse(response);
                JSONObject obj = json instanceof JSONArray ? ((JSONArray) json).getJSONObject(0) : (JSONObject) json;
                Message msg = handler.obtainMessage(2000);
                // A missing or non-numeric count becomes 0 through ConvertUtils.toInt.
                msg.arg1 = ConvertUtils.toInt(obj.getString("comment_count"));
                handler.sendMessage(msg);
            }
        }, null);
    }
}
