// Stand-in for the Youzan shop SDK's entry point. The stand-in keeps no Youzan sign-in of its own,
// so signing out has nothing to clear.
package com.youzan.sdk;

import android.content.Context;

public class YouzanSDK {

    /** 替身没有保存有赞的登录，无事可做 */
    public static void userLogout(Context context) {
    }
}
