/*
 * Builds a location from configured coordinates instead of a device fix. If both values from
 * ConfigureUtils.baseset_map parse, it fills the shared Variable location fields and a BDLocation.
 * When a listener is given, the outcome is posted through the main-thread Handler. The callback
 * therefore runs after getLocation returns, even though no real lookup happens.
 */
package com.zenbefen.android.factory.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 定位：位置取自设置(baseset 中的 city_latitude、city_longitude 与 location_province、location_city、
 * location_district、location_address)，写入 Variable 后通过 listener 回调
 */
public class LocationUtil {
    /**
     * Bound to the main looper, so callbacks arrive on the UI thread whichever thread calls
     * getLocation.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void getLocation(Context context, final CurrentLocationListener listener) {
        final String lat = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "city_latitude", "");
        final String lng = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "city_longitude", "");
        final BDLocation location = new BDLocation();
        boolean success = false;
        try {
            // An empty or non-numeric value throws NumberFormatException, leaving success false.
            // If latitude parses but longitude does not, the BDLocation keeps the latitude but
            // failure is still reported.
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(lng));
            success = true;
        } catch (NumberFormatException e) {
            // 没有设置位置，定位失败
        }
        if (success) {
            // Variable fields are written only on success, so after a failure they keep their
            // earlier values.
            Variable.LAT = lat;
            Variable.LNG = lng;
            Variable.LOCATION_PROVINCE_NAME = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "location_province", "");
            Variable.LOCATION_CITY_NAME = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "location_city", "");
            Variable.LOCATION_DISTRICT_NAME = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "location_district", "");
            Variable.LOCATION_ADDRESS = ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "location_address", "");
            // The fallback joins province, city and district with no separator: P, C and D give
            // PCD.
            if (TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                Variable.LOCATION_ADDRESS = Variable.LOCATION_PROVINCE_NAME + Variable.LOCATION_CITY_NAME + Variable.LOCATION_DISTRICT_NAME;
            }
            location.setCity(Variable.LOCATION_CITY_NAME);
            location.setAddrStr(Variable.LOCATION_ADDRESS);
        }
        // Without a listener the Variable fields are still updated; only the callback is skipped.
        if (listener == null) {
            return;
        }
        // Copied into a final local because the anonymous Runnable can only capture final values,
        // and success is reassigned.
        final boolean ok = success;
        // 与真实定位一样在稍后回调
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onReceiveLocationSuccess(location);
                } else {
                    listener.onReceiveLocationFail();
                }
            }
        });
    }
}
