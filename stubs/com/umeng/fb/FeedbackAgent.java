// Stand-in for Umeng's FeedbackAgent (user feedback): there is no feedback server, so there are no
// replies to fetch; sync writes that to the log.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    /** 取开发者的新回复：替身没有 */
    public void sync() {
        Log.d("FeedbackAgent", "sync: no feedback server");
    }
}
