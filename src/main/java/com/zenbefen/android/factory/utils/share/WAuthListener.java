/*
 * Bridges the Weibo SDK authorization callbacks to an IShare.AuthListener. A successful token is
 * saved in the private "sina_weibo" preferences, and every other outcome shows a toast before
 * notifying the listener.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.widget.CustomToast;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WAuthListener implements WeiboAuthListener {
	private IShare.AuthListener authListener;
	private SharedPreferences pres;

	public WAuthListener(IShare.AuthListener authListener, Activity context){
		this.authListener = authListener;
		pres = context.getSharedPreferences("sina_weibo",
				Context.MODE_PRIVATE);
	}

    @Override
    public void onComplete(Bundle values) {
    	if (values == null) {
    		showToast(BaseApplication.getInstance().getString(R.string.share_getCode_failed), 101);
    		authListener.onFail();
        } else {
            // If parsing yields null, onFail is called on authListener.
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken != null) {
				// Saves the token, the expiry time as a decimal string and the uid with commit,
				// which writes synchronously, so they are stored before the listener's onComplete
				// runs.
				SharedPreferences.Editor editor = pres.edit();
				editor.putString("token", mAccessToken.getToken());	
				editor.putString("expirestime", "" + mAccessToken.getExpiresTime());
				editor.putString("uid", mAccessToken.getUid());
				editor.commit();
				authListener.onComplete();
            } else {
            	showToast(BaseApplication.getInstance().getString(R.string.share_getCode_failed), 101);
            	authListener.onFail();
            }
        }
    }

    @Override
    public void onCancel() {
    	// Cancel is forwarded as onCancel, while an SDK exception is reported to the listener as
    	// onFail after a toast with its message.
    	showToast(BaseApplication.getInstance().getString(R.string.cancle_auth), 100);
    	authListener.onCancel();
    }

    @Override
    public void onWeiboException(WeiboException e) {
    	showToast("Auth exception : " + e.getMessage(), 101);
    	authListener.onFail();
    }
    
    /**
     * Uses the application context, so toasts do not depend on the Activity given to the
     * constructor.
     */
    private void showToast(String message,int type){
    	CustomToast.showToast(BaseApplication.getInstance(), message, type);
    }

	
}
