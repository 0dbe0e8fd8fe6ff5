// Stand-in for the QQ SDK's Tencent: QQ sign-in. There is no QQ app or server here, so login
// completes at once with an openid and token of the stand-in's own, and the code after it runs.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private Tencent() {
    }

    /**
     * appId and context are ignored here, unlike the real SDK.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** 在主线程下一轮回调 onComplete，给一个替身自己的 openid 和令牌，有效一天 */
    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject values = new JSONObject();
                try {
                    values.put("openid", "standin-qq-user");
                    values.put("access_token", "standin-" + UUID.randomUUID());
                    values.put("expires_in", "86400");
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(values);
            }
        });
        return 0;
    }
}
