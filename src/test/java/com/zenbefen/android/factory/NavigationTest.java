/*
 * Covers Go2Util's navigation by name and ConfigureUtils' address building. A screen name with a
 * module sign starts the matching activity, with an "extra" bundle holding the sign and the given
 * parameters. A name with no class starts nothing and shows a custom toast. An API key is joined
 * to the static base address with its params.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Go2Util opens a screen by its name with the sign and parameters, and says "no module" for a name no class holds. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void screenNameOpensItsActivityWithSignAndParameters() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The name "XxShare" resolves to XxShareActivity, and both the sign "news" and the map
        // entry go into the bundle under the key "extra".
        Go2Util.startDetailActivity(from, "news", "XxShare", Collections.singletonMap("max", "3"), null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(XxShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("news", intent.getBundleExtra("extra").getString("sign"));
        assertEquals("3", intent.getBundleExtra("extra").getString("max"));
    }

    @Test
    public void unknownScreenShowsNoModule() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "news", "NoSuchScreen", null, null);
        // Nothing is started, so the toast is the only result, and its text is read from the
        // custom layout's text view.
        assertNull(shadowOf(from).getNextStartedActivity());
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(com.garriza.android.xigotv.R.id.custom_toast_text);
        assertEquals(from.getString(com.garriza.android.xigotv.R.string.no_module), text.getText().toString());
    }

    /** The callers hand their params already encoded (Util.enCodeUtf8); they go into the address as given. */
    @Test
    public void apiKeyResolvesAgainstTheBaseAddress() {
        // base_url is static, so this value stays in place for any test that runs after this one.
        ConfigureUtils.base_url = "http://127.0.0.1:9/";
        // The expected address traces the rule: base, then key, then "?", then "&member_name="
        // with the value copied unchanged, so it stays encoded exactly once.
        assertEquals("http://127.0.0.1:9/userInfo/m_login?&member_name=%E5%BC%A0",
                ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login", Collections.singletonMap("member_name", "%E5%BC%A0")));
    }
}
