// Stand-in for the Weibo SDK's SsoHandler: Weibo sign-in. There is no Weibo app or server here, so
// authorize completes at once with a plain token of the stand-in's own, and the code after it runs.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    /**
     * The activity goes unused; the SDK starts sign-in from it.
     */
    public SsoHandler(Activity activity) {
    }

    /** 在主线程下一轮回调 onComplete，给一个替身自己的令牌，有效一天 */
    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("access_token", "standin-" + UUID.randomUUID());
                values.putString("expires_in", "86400");
                values.putString("uid", "standin-user");
                listener.onComplete(values);
            }
        });
    }

    /** 替身的登录在 authorize 里就完成了，activity 的返回结果里没有要处理的 */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
