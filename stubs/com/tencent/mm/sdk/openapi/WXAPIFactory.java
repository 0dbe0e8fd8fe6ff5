// Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat here: a payment request sent is
// recorded as unpaid, and only a test's own call to setPaid marks it paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

public final class WXAPIFactory {
    // prepayId -> 是否已付
    private static final Map<String, Boolean> sPayments = new HashMap<String, Boolean>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                synchronized (sPayments) {
                    sPayments.put(req.prepayId, false);
                }
                return true;
            }
        };
    }

    /** 发出过且已付时为 true */
    public static boolean isPaid(String prepayId) {
        synchronized (sPayments) {
            return Boolean.TRUE.equals(sPayments.get(prepayId));
        }
    }

    /** 只供测试调用：把发出过的请求记为已付 */
    public static void setPaid(String prepayId) {
        synchronized (sPayments) {
            if (sPayments.containsKey(prepayId)) {
                sPayments.put(prepayId, true);
            }
        }
    }
}
