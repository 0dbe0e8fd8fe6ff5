// Stand-in for Umeng's UMADplus (event tracking): nothing is sent anywhere; the call is written to
// the log.
package com.umeng.analytics.dplus;

import android.content.Context;
import android.util.Log;

public class UMADplus {

    public static void track(Context context, String eventName) {
        Log.d("UMADplus", "track " + eventName);
    }
}
