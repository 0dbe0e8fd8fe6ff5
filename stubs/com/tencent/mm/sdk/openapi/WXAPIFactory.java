// Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat here: a payment request sent is
// recorded as unpaid, and only a test's own call to setPaid marks it paid; a sign-in request is
// answered at once with a code of the stand-in's own, handed to the handler given to handleIntent
// (WeChat would hand it to the app's entry screen).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class WXAPIFactory {
    // prepayId -> 是否已付
    private static final Map<String, Boolean> sPayments = new HashMap<String, Boolean>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private IWXAPIEventHandler mHandler;

            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof PayReq) {
                    synchronized (sPayments) {
                        sPayments.put(((PayReq) req).prepayId, false);
                    }
                } else if (req instanceof SendAuth.Req) {
                    final SendAuth.Resp resp = new SendAuth.Resp();
                    resp.errCode = BaseResp.ErrCode.ERR_OK;
                    resp.code = "standin-" + UUID.randomUUID();
                    resp.state = ((SendAuth.Req) req).state;
                    resp.transaction = req.transaction;
                    // 在主线程下一轮答复
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mHandler != null) {
                                mHandler.onResp(resp);
                            }
                        }
                    });
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                mHandler = handler;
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
