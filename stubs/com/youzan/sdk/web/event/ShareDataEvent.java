// Stand-in for the Youzan shop SDK's ShareDataEvent: the web page's bridge calls call() when the
// page hands over what it offers to share.
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class ShareDataEvent {

    /** data 为 null 时页面没有给出分享内容 */
    public abstract void call(IBridgeEnv env, GoodsShareModel data);
}
