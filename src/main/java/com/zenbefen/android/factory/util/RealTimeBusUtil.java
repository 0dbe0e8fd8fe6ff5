/*
 * Checks whether the Baidu or Amap app is installed by looking up its package, converts Baidu
 * coordinates to the GCJ-02 system, and opens Amap navigation through an androidamap URI. Callers
 * check the install state before navigating.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.base.BaseApplication;

/**
 * 实时公交：外部地图应用(百度、高德)的检查与导航
 */
public class RealTimeBusUtil {

    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    private static final String GAODE_MAP_PACKAGE = "com.autonavi.minimap";

    public static boolean isInstallBaiMap() {
        return isInstalled(BAIDU_MAP_PACKAGE);
    }

    public static boolean isInstallGaoDeMap() {
        return isInstalled(GAODE_MAP_PACKAGE);
    }

    private static boolean isInstalled(String packageName) {
        try {
            // Flag 0 asks for basic package info only. A missing package throws
            // NameNotFoundException, which maps to false.
            BaseApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度坐标(BD-09)转国测局坐标(GCJ-02)，高德地图用后者
     */
    public static LatLng bd2gcj(LatLng bd) {
        // Removes the fixed BD-09 offset, then recomputes radius and angle with small sine and
        // cosine corrections. LatLng takes latitude first, so the sine component is returned as
        // the latitude.
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    /**
     * 打开高德地图导航到 (lat, lon)：dev 为 0 表示坐标已是国测局坐标，style 为导航方式
     */
    public static void goToNaviActivity(Context context, String sourceApplication, String poiname,
                                        String lat, String lon, String dev, String style) {
        // The values are joined as given, so the caller must supply them ready to go into a URI.
        String uri = "androidamap://navi?sourceApplication=" + sourceApplication + "&poiname=" + poiname
                + "&lat=" + lat + "&lon=" + lon + "&dev=" + dev + "&style=" + style;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Binding the intent to Amap's package means startActivity throws
        // ActivityNotFoundException when that app is absent; call isInstallGaoDeMap first.
        intent.setPackage(GAODE_MAP_PACKAGE);
        context.startActivity(intent);
    }
}
