// Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat here: a payment request sent is
// recorded as unpaid, and only a test's own call to setPaid marks it paid; a sign-in request is
// answered at once with a code of the stand-in's own: as WeChat does, the answer opens the app's
// entry screen (<package>.wxapi.WXEntryActivity), whose handleIntent hands it to its handler.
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
    // 登录答复在打开答复页的 Intent 里的键
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String CODE = "_wxapi_sendauth_resp_token";
    private static final String STATE = "_wxapi_sendauth_resp_state";
    private static final String TRANSACTION = "_wxapi_baseresp_transaction";
    // prepayId -> 是否已付
    private static final Map<String, Boolean> sPayments = new HashMap<String, Boolean>();

    private WXAPIFactory() {
    }

    /**
     * appId is ignored here.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Other request types are dropped but still return true, unlike WeChat.
                if (req instanceof PayReq) {
                    synchronized (sPayments) {
                        sPayments.put(((PayReq) req).prepayId, false);
                    }
                } else if (req instanceof SendAuth.Req) {
                    final Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
                    intent.putExtra(CODE, "standin-" + UUID.randomUUID());
                    intent.putExtra(STATE, ((SendAuth.Req) req).state);
                    intent.putExtra(TRANSACTION, req.transaction);
                    // 在主线程下一轮答复：打开应用的答复页
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            context.startActivity(intent);
                        }
                    });
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only sign-in answers are read and onReq is never called, unlike the real SDK.
                if (intent == null || !intent.hasExtra(CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.code = intent.getStringExtra(CODE);
                resp.state = intent.getStringExtra(STATE);
                resp.transaction = intent.getStringExtra(TRANSACTION);
                handler.onResp(resp);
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
