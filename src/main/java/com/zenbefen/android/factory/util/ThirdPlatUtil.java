/*
 * Runs third-party login for Weibo, QQ and WeChat in the given activity and hands each result to
 * the IThirdPlat listener. Call setUserBean before a login, since every callback passes the stored
 * bean. Weibo's authorization returns through the activity, so the activity must forward
 * onActivityResult to onActivityResultAction. WeChat's reply arrives outside this class, and its
 * code comes back through getCode. Cancel and error show a toast instead of calling back.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ThirdBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.widget.CustomToast;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONObject;

/**
 * 第三方登录：取到平台的帐号后交给 IThirdPlat.callBack，由页面去登录自己的服务器
 */
public class ThirdPlatUtil {
    private Activity mActivity;
    private IThirdPlat mThirdPlat;
    private UserBean mUserBean;
    /**
     * This is set only by getSinaData, so onActivityResultAction ignores results until a Weibo
     * login has started.
     */
    private SsoHandler mSsoHandler;

    public ThirdPlatUtil(Activity activity, IThirdPlat thirdPlat) {
        mActivity = activity;
        mThirdPlat = thirdPlat;
    }

    // 登录方式（mark 为 sina、qq、weixin 等）
    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }

    // 新浪微博授权，得到 uid 和令牌
    public void getSinaData() {
        mSsoHandler = new SsoHandler(mActivity);
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                String uid = values.getString("uid");
                String token = values.getString("access_token");
                // The uid goes in the first argument and the token in the fourth; the avatar is
                // empty and no ThirdBean is built.
                mThirdPlat.callBack(uid, "", mUserBean, token, null);
            }

            @Override
            public void onCancel() {
                CustomToast.showToast(mActivity, mActivity.getString(R.string.user_login_cancel), 100);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                CustomToast.showToast(mActivity, mActivity.getString(R.string.user_get_plat_error), 101);
            }
        });
    }

    // QQ 授权，得到 openid 和令牌
    public void getQQData() {
        // A new Tencent instance is created for each login, using the configured QQ app id.
        Tencent tencent = Tencent.createInstance(Variable.QQ_APP_ID, mActivity);
        tencent.login(mActivity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The response is read as a JSONObject, and a missing key gives an empty string
                // from optString.
                JSONObject values = (JSONObject) response;
                mThirdPlat.callBack(values.optString("openid"), "", mUserBean, values.optString("access_token"), null);
            }

            @Override
            public void onError(UiError e) {
                CustomToast.showToast(mActivity, mActivity.getString(R.string.user_get_plat_error), 101);
            }

            @Override
            public void onCancel() {
                CustomToast.showToast(mActivity, mActivity.getString(R.string.user_login_cancel), 100);
            }
        });
    }

    // 微信授权：微信答复给应用的 wxapi.WXEntryActivity，它把 code 交给登录页面的 onEventMainThread(String)，再到 getCode
    public void bindOfWeixin() {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, Variable.WEIXIN_APP_ID);
        api.registerApp(Variable.WEIXIN_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state "login" travels with the request and comes back from WeChat together with the
        // code.
        req.state = "login";
        api.sendReq(req);
    }

    // 微信授权得到的 code，交给服务器换帐号
    public void getCode(String code) {
        // Only the code is passed, in the fourth argument; the first two arguments are empty.
        mThirdPlat.callBack("", "", mUserBean, code, null);
    }

    public void onActivityResultAction(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Every call in this class passes mUserBean, which is declared as UserBean, so the first
     * overload is the one used.
     */
    public interface IThirdPlat {
        // 取到第三方帐号：昵称、头像、登录方式、平台返回的结果
        void callBack(String user_name, String user_avatar, UserBean userBean, String loginResult, ThirdBean thirdBean);

        void callBack(String type, String param1, String param2, String login, ThirdBean param3);
    }
}
