// Stand-in for the QQ SDK's IUiListener: the answer of a QQ sign-in.
package com.tencent.tauth;

public interface IUiListener {
    /** response 为 org.json.JSONObject：openid、access_token、expires_in */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
