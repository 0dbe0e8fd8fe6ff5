// Stand-in for the Weibo SDK's WeiboAuthListener: the answer of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    /** values 里有 access_token、expires_in（秒）、uid */
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
