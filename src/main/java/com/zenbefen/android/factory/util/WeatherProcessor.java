/*
 * Fetches weather for the city in Variable.CITY_NAME and reports back through the caller's
 * Handler. The city name is UTF-8 encoded into the weather URL, DataRequestUtil runs the request,
 * and each callback becomes a Message for that handler. Its handleMessage then sees what 1 with
 * the parsed list or what 2 with the error text.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 取当前城市的天气，结果发给 handler：1 成功（obj 是 List<WeatherBean>），2 失败（obj 是错误信息）
 */
public class WeatherProcessor {

    public void getWeather(Context context, final Handler handler) {
        String city = "";
        try {
            // If encoding throws, city stays as initialised and the request is still sent.
            city = Util.enCodeUtf8(Variable.CITY_NAME);
        } catch (UnsupportedEncodingException e) {
        }
        DataRequestUtil.getInstance(context).request(ConfigureUtils.getWeatherUrl(city), new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                List<WeatherBean> list = BaseJsonUtil.getWeatherList(response);
                // Message.obtain reuses a pooled message, and sendToTarget delivers it on the
                // handler's own thread.
                Message.obtain(handler, 1, list).sendToTarget();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Message.obtain(handler, 2, error).sendToTarget();
            }
        });
    }
}
