// Stand-in plumbing for the Baidu map SDK's searches (no class of the SDK): instead of Baidu's
// servers, each search reads the records of one path of the content-server stand-in ("map/poi",
// "map/suggestion", "map/geocode", "map/route") with java.net on a worker thread, and answers its
// listener on the main thread.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.util.ConfigureUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class SearchServer {

    private SearchServer() {
    }

    /** 在工作线程上做 work */
    public static void inBackground(Runnable work) {
        Thread thread = new Thread(work, "MapSearch");
        thread.setDaemon(true);
        thread.start();
    }

    /** 回到主线程 */
    public static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    /**
     * GET 内容服务地址（ConfigureUtils.base_url）+ path，params 的值为 null 或空的不带上；
     * 返回记录数组，连不上、出错或不是数组时返回 null
     */
    public static JSONArray fetch(String path, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            String base = ConfigureUtils.base_url;
            StringBuilder url = new StringBuilder(base);
            if (!base.endsWith("/")) {
                url.append('/');
            }
            url.append(path);
            char sep = '?';
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null && e.getValue().length() > 0) {
                        url.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                        sep = '&';
                    }
                }
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 记录里 prefix + "latitude"、prefix + "longitude" 两个字段组成的坐标 */
    public static LatLng latLng(JSONObject record, String prefix) {
        return new LatLng(record.optDouble(prefix + "latitude"), record.optDouble(prefix + "longitude"));
    }

    /** 两点间大约的距离，米 */
    public static double distance(LatLng a, LatLng b) {
        double dy = (a.latitude - b.latitude) * 110540;
        double dx = (a.longitude - b.longitude) * 111320 * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** 地点记录 {name, address, latitude, longitude} */
    public static PoiInfo poi(JSONObject record) {
        PoiInfo poi = new PoiInfo();
        poi.name = record.optString("name");
        poi.address = record.optString("address");
        poi.location = latLng(record, "");
        return poi;
    }
}
