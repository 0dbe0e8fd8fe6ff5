// Stand-in for the Youzan shop SDK's IBridgeEnv: what the web page's bridge hands to an event, the
// activity showing the page.
package com.youzan.sdk.web.bridge;

import android.app.Activity;

public interface IBridgeEnv {
    Activity getActivity();
}
