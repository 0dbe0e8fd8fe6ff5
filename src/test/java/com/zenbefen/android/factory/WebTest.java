package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InfoJSCallBack;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages: a link opens its page in WebActivity; the web module opens the page its module links. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private File data;

    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
    }

    @After
    public void stop() {
        server.stop();
        // Removes the link that webModuleOpensThePageItsModuleLinks puts in, so other tests see
        // the web module without it.
        ConfigureUtils.getModuleData("web").remove("webview");
    }

    /**
     * The shadow records the last URL passed to loadUrl, including the javascript: calls the
     * bridge makes, which the bridge tests rely on.
     */
    private static String loadedUrl(Activity activity) {
        WebView web = (WebView) activity.findViewById(com.garriza.android.xigotv.R.id.web_view);
        return shadowOf(web).getLastLoadedUrl();
    }

    // the object the page's scripts call as window.android
    private static InfoJSCallBack bridge(Activity activity) {
        WebView web = (WebView) activity.findViewById(com.garriza.android.xigotv.R.id.web_view);
        // Returns the object registered under the name android; the cast fails if an object of
        // another type was registered.
        return (InfoJSCallBack) shadowOf(web).getJavascriptInterface("android");
    }

    /**
     * Opens page as a plain link, with an empty module name, from a bare host activity, and
     * returns the activity that opens.
     */
    private static Activity openLink(String page) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "", page, "", null);
        return HostExample.openNext(from);
    }

    @Test
    public void linkOpensItsPageInWebActivity() throws Exception {
        // Uses the running server's own port, so the URL points at a page the server can answer.
        String page = "http://127.0.0.1:" + server.getPort() + "/page.html";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "", page, "", null);
        Activity web = HostExample.openNext(from);
        assertEquals(WebActivity.class, web.getClass());
        assertEquals(page, loadedUrl(web));
    }

    @Test
    public void webModuleOpensThePageItsModuleLinks() throws Exception {
        String page = "http://127.0.0.1:" + server.getPort() + "/notice.html";
        // Only the module data carries the link here; no webview_url answer is written for this
        // test.
        ConfigureUtils.getModuleData("web").put("webview", page);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "web", "", "", null);
        Activity module = HostExample.openNext(from);
        assertEquals(ModuleActivity.class, module.getClass());
        assertEquals(page, loadedUrl(module));
    }

    @Test
    public void webModuleWithoutALinkOpensThePageTheServerNames() throws Exception {
        String page = "http://127.0.0.1:" + server.getPort() + "/notice.html";
        // Removed so the page has to come from the served webview/webview_url answer.
        ConfigureUtils.getModuleData("web").remove("webview");
        HostExample.serve(data, "webview/webview_url", "{\"url\":\"" + page + "\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "web", "", "", null);
        assertEquals(page, loadedUrl(HostExample.openNext(from)));
    }

    @Test
    public void theSettingsWebPageIsOnTheRunningServer() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "web", "", "", null);
        // the settings' address (the host example's server where that port is free), whose page the shipped data holds
        assertEquals(ConfigureUtils.baseset_map.get("base_url") + "webview/page.html", loadedUrl(HostExample.openNext(from)));
        // The path is relative to the test's working directory.
        assertTrue(new File("stubs/data/webview/page.html").isFile());
    }

    @Test
    public void onlyThePagesOnTheAppsServerAreToldTheSignedInUser() throws Exception {
        // A known token, so the test can check whether it appears in the answer; it is reset in
        // finally because it is static.
        Variable.SETTING_USER_TOKEN = "tok";
        try {
            Activity own = openLink("http://127.0.0.1:" + server.getPort() + "/page.html");
            bridge(own).callUserInfo();
            HostExample.loop(200);
            // The own page receives a javascript: call carrying the token.
            assertTrue(loadedUrl(own).contains("tok"));

            // a link to another site: its page is answered as for a signed-out user
            Activity other = openLink("http://localhost:" + server.getPort() + "/page.html");
            bridge(other).callUserInfo();
            HostExample.loop(200);
            // The other site's page receives getUserInfo() with no arguments.
            assertEquals("javascript:getUserInfo()", loadedUrl(other));
        } finally {
            Variable.SETTING_USER_TOKEN = "";
        }
    }

    @Test
    public void onlyThePagesOnTheAppsServerInstallAnApp() throws Exception {
        FileOutputStream apk = new FileOutputStream(new File(data, "app.apk"));
        // A four-byte file, enough for the server to answer the download.
        apk.write(new byte[]{'P', 'K', 3, 4});
        apk.close();
        Activity own = openLink("http://127.0.0.1:" + server.getPort() + "/page.html");
        bridge(own).installApp("http://127.0.0.1:" + server.getPort() + "/app.apk");
        // Waits for the download before the install intent is read.
        HostExample.loop(2000);
        Intent install = shadowOf(own).getNextStartedActivity();
        assertNotNull(install);
        // The install intent carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());

        Activity other = openLink("http://localhost:" + server.getPort() + "/page.html");
        // The same APK address is requested from the other site; nothing is started, and the
        // assertions expect the install-address-error toast.
        bridge(other).installApp("http://127.0.0.1:" + server.getPort() + "/app.apk");
        HostExample.loop(2000);
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals("安装地址有误", HostExample.toast());
    }

    @Test
    public void onlyThePagesOnTheAppsServerGetTheDevicesLocation() throws Exception {
        final Map<String, Boolean> allowed = new HashMap<String, Boolean>();
        // Records each origin's answer, so both prompts can be checked afterwards.
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed.put(origin, allow);
            }
        };
        String own = "http://127.0.0.1:" + server.getPort() + "/";
        String other = "http://localhost:" + server.getPort() + "/";
        Activity web = openLink(own + "page.html");
        WebView view = (WebView) web.findViewById(com.garriza.android.xigotv.R.id.web_view);
        // Calls the chrome client directly once per origin; the own origin must be allowed and the
        // other denied.
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(own, callback);
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(other, callback);
        assertTrue(allowed.get(own));
        assertFalse(allowed.get(other));
    }

    @Test
    public void onlyThePagesOnTheAppsServerAreToldTheLocationTheyAskTheAppFor() throws Exception {
        Activity own = openLink("http://127.0.0.1:" + server.getPort() + "/page.html");
        bridge(own).callLocation();
        HostExample.loop(200);
        // The own page receives a getLocation call whose arguments include the configured
        // city_latitude.
        assertTrue(loadedUrl(own).startsWith("javascript:getLocation("));
        assertTrue(loadedUrl(own).contains(ConfigureUtils.baseset_map.get("city_latitude")));

        String page = "http://localhost:" + server.getPort() + "/page.html";
        Activity other = openLink(page);
        bridge(other).callLocation();
        HostExample.loop(200);
        // The other page's last load is still the page itself, so no getLocation call was made.
        assertEquals(page, loadedUrl(other));
    }
}
