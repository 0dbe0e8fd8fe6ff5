// Stand-in for the WeChat SDK's IWXAPI: the app's handle on WeChat (made by WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** 把 WeChat 打开答复页时带的答复交给 handler；intent 不带答复时为 false */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
