// Stand-in for the Weibo SDK's Oauth2AccessToken: the token a sign-in hands back.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Holds no refresh token, unlike the Weibo SDK's class.
 */
public class Oauth2AccessToken {
    private final String mToken;
    private final String mUid;
    private final long mExpiresTime;

    private Oauth2AccessToken(String token, String uid, long expiresTime) {
        mToken = token;
        mUid = uid;
        mExpiresTime = expiresTime;
    }

    /** 从 access_token、expires_in（秒）、uid 读出；没有 access_token 时返回 null */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        String token = values.getString("access_token");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        long expiresIn = Long.parseLong(values.getString("expires_in", "0"));
        return new Oauth2AccessToken(token, values.getString("uid"), System.currentTimeMillis() + expiresIn * 1000);
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    /** 到期的时刻，毫秒 */
    public long getExpiresTime() {
        return mExpiresTime;
    }
}
