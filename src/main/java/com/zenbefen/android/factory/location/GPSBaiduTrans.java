/*
 * Converts coordinates between GPS, "common" and Baidu coordinate systems, either through Baidu's
 * remote convert endpoint or locally with the Baidu map SDK's CoordinateConverter. The network
 * methods return nothing. They request the endpoint, Base64-decode the "x" (longitude) and "y"
 * (latitude) fields of the JSON reply, and hand a result to a Baidu2GPSListener. On an empty
 * reply, a parse failure or a request error they pass the input coordinates back unchanged
 * instead. The local methods return a LatLng directly, or null when either input is empty.
 */
package com.zenbefen.android.factory.location;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.security.Base64;

import org.json.JSONObject;

/**
 * Static helpers only; no state is kept between calls.
 */
@SuppressWarnings("deprecation")
public class GPSBaiduTrans {

    /**
     * Approximates the reverse of the Baidu offset: it sends the Baidu point through the same
     * GPS-to-Baidu conversion and mirrors the result around the input. An empty latitude or
     * longitude returns at once without invoking the listener.
     */
    public static void Baidu2GPS(final String baiduLat, final String baiduLng, final Baidu2GPSListener listener) {
        if (TextUtils.isEmpty(baiduLat) || TextUtils.isEmpty(baiduLng)) {
            return;
        }
        // Longitude goes in x and latitude in y, matching the reply fields read back below.
        String url = "http://api.map.baidu.com/ag/coord/convert?from=0&to=4&x=" + baiduLng + "&y=" + baiduLat;
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    listener.baiduGPSListener(Double.parseDouble(baiduLat), Double.parseDouble(baiduLng));
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String lat = new String(Base64.decode(JsonUtil.parseJsonBykey(obj, "y")));
                        String lng = new String(Base64.decode(JsonUtil.parseJsonBykey(obj, "x")));
                        // 近似反算：GPS ≈ 2×百度坐标 − 转换(百度坐标)
                        double lat2 = Double.parseDouble(baiduLat) * 2 - Double.parseDouble(lat);
                        // Example: Baidu longitude 116.4040 converting to 116.4105 gives 2 ×
                        // 116.4040 − 116.4105 = 116.3975, the input shifted back by the same
                        // offset.
                        double lng2 = Double.parseDouble(baiduLng) * 2 - Double.parseDouble(lng);
                        if (listener != null) {
                            listener.baiduGPSListener(lat2, lng2);
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a non-numeric decoded value lands here, and the
                        // unconverted Baidu input is reported instead.
                        e.printStackTrace();
                        listener.baiduGPSListener(Double.parseDouble(baiduLat), Double.parseDouble(baiduLng));
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failed request also reports the input coordinates unchanged rather than
                // signalling an error.
                listener.baiduGPSListener(Double.parseDouble(baiduLat), Double.parseDouble(baiduLng));
            }
        });
    }

    /**
     * Receives the converted pair, or the caller's input parsed as doubles when conversion could
     * not complete.
     */
    public interface Baidu2GPSListener {
        void baiduGPSListener(double lat, double lng);
    }

    /**
     * GPS坐标转换（网络接口）
     */
    public static void GPS2Baidu2(final String gpsLat, final String gpsLng, final Baidu2GPSListener listener) {
        // Returns without a callback when either coordinate is empty. Otherwise the decoded
        // endpoint result is reported as is, with no mirroring as in Baidu2GPS.
        if (TextUtils.isEmpty(gpsLng) || TextUtils.isEmpty(gpsLat)) {
            return;
        }
        String url = "http://api.map.baidu.com/ag/coord/convert?from=0&to=4&x=" + gpsLng + "&y=" + gpsLat;
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    listener.baiduGPSListener(Double.parseDouble(gpsLat), Double.parseDouble(gpsLng));
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String lat = new String(Base64.decode(JsonUtil.parseJsonBykey(obj, "y")));
                        String lng = new String(Base64.decode(JsonUtil.parseJsonBykey(obj, "x")));
                        double lat2 = Double.parseDouble(lat);
                        double lng2 = Double.parseDouble(lng);
                        listener.baiduGPSListener(lat2, lng2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.baiduGPSListener(Double.parseDouble(gpsLat), Double.parseDouble(gpsLng));
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listener.baiduGPSListener(Double.parseDouble(gpsLat), Double.parseDouble(gpsLng));
            }
        });
    }

    /**
     * GPS坐标转换（本地SDK）
     */
    public static LatLng GPS2Baidu2(final String baiduLat, final String baiduLng) {
        // Stays null and is returned when either input is empty. A non-numeric string makes
        // Double.parseDouble throw NumberFormatException, which is not caught here.
        LatLng latLngConvert = null;
        if (TextUtils.isEmpty(baiduLat) || TextUtils.isEmpty(baiduLng)) {
            return latLngConvert;
        }
        
        // 将GPS设备采集的原始GPS坐标转换成百度坐标
        CoordinateConverter converter  = new CoordinateConverter();

        // The two inputs are converted from the GPS source type set here.
        converter.from(CoordinateConverter.CoordType.GPS);

        // sourceLatLng待转换坐标
        double lat = Double.parseDouble(baiduLat);
        double lng = Double.parseDouble(baiduLng);
        LatLng sourceLatLng = new LatLng(lat, lng);
        // The source type and the point are both set on the converter before convert() produces
        // the Baidu-system LatLng.
        converter.coord(sourceLatLng);
        latLngConvert = converter.convert();
        return latLngConvert;
    }

    /**
     * 通用坐标转换成百度坐标（本地SDK）
     */
    public static LatLng Common2Baidu(final String gpsLat, final String gpsLng) {
        // Null is returned for empty input, as in the local GPS variant.
        LatLng latLngConvert = null;
        if (TextUtils.isEmpty(gpsLng) || TextUtils.isEmpty(gpsLat)) {
            return latLngConvert;
        }
        
        // 将通用坐标转换成百度坐标
        CoordinateConverter converter  = new CoordinateConverter();

        // Only the source type differs from the local GPS2Baidu2; the remaining steps are the
        // same.
        converter.from(CoordinateConverter.CoordType.COMMON);

        // sourceLatLng待转换坐标
        double lat = Double.parseDouble(gpsLat);
        double lng = Double.parseDouble(gpsLng);
        LatLng sourceLatLng = new LatLng(lat, lng);
        converter.coord(sourceLatLng);
        latLngConvert = converter.convert();
        return latLngConvert;
    }

    public static void test() {
    }

}
