/*
 * Reports a location lookup as either a BDLocation on success or a bare failure.
 */
package com.zenbefen.android.factory.listeners;

import com.baidu.location.BDLocation;

/**
 * 定位结果回调
 */
public interface CurrentLocationListener {

    void onReceiveLocationSuccess(BDLocation location);

    void onReceiveLocationFail();
}
