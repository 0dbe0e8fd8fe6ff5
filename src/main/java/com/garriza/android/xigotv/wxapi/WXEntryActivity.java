/*
 * Receives callbacks from the WeChat SDK. Every incoming intent goes to the IWXAPI, whether it
 * arrives at creation or later to the running instance, and the SDK then calls back onReq or
 * onResp on this activity. Both callbacks call finish, so the page closes once an intent has been
 * handled.
 */
package com.garriza.android.xigotv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * 微信的答复页：微信按应用包名下的 wxapi.WXEntryActivity 打开它，答复交给 IWXAPI.handleIntent；
 * 登录授权得到的 code 交给登录页面的 onEventMainThread(String)
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api must be built before the first handleIntent. onNewIntent reuses this same
        // instance and does not create one.
        api = WXAPIFactory.createWXAPI(this, Variable.WEIXIN_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns this newest delivery, not
        // the one the activity was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The success path casts the response to SendAuth.Resp and posts its code through the
            // LoginUtil singleton. Any other errCode only shows the cancel toast.
            LoginUtil.getInstance(this).post(((SendAuth.Resp) resp).code);
        } else {
            CustomToast.showToast(this, getString(R.string.user_login_cancel), 100);
        }
        finish();
    }
}
