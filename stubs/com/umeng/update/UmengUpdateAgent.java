// Stand-in for Umeng's update agent: its update server can't be had, so a check finds no update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "update: no update server, no update");
    }
}
