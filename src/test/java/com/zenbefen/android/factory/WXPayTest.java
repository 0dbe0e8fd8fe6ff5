/*
 * Drives WeChat pay against a local ContentServer: each test writes an order JSON into a temporary
 * folder and serves it, then starts a payment either through WXPayUtil.goWXPay or through the
 * JavaScript interface of a web page opened with Go2Util. The checks read WXAPIFactory's paid flag
 * for the prepay id, the callback addresses kept in SharedPreferenceService, and the failure toast
 * shown for the page's other payment methods. Each test must call serveOrder before anything uses
 * server, because stopServer runs after every test and calls it with no null check.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.webkit.WebView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.utils.WXPayUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat pay: the prepay order is fetched from the server and handed to WeChat, which alone can make it paid. */
@RunWith(RobolectricTestRunner.class)
public class WXPayTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;

    /**
     * Writes the JSON as data/baseset/orderDetailWXPay.json under the rule's temporary folder and
     * starts a server on data; TemporaryFolder.newFolder fails when the folder already exists, so
     * call this at most once per test.
     */
    private void serveOrder(String json) throws Exception {
        File data = folder.newFolder("data");
        // FileOutputStream does not create missing parent folders, so baseset must exist before
        // the write.
        new File(data, "baseset").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(data, "baseset/orderDetailWXPay.json"));
        out.write(json.getBytes("UTF-8"));
        out.close();
        server = HostExample.startServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The order's prepay id goes to WeChat unpaid (paid only when WeChat says so) and the result addresses are kept for the answer. */
    @Test
    public void payFetchesTheOrderAndSendsItToWeChat() throws Exception {
        serveOrder("{\"appid\":\"wxapp\",\"partnerid\":\"p1\",\"prepayid\":\"wxPrepay1\",\"noncestr\":\"n\",\"timestamp\":\"1\","
                + "\"package\":\"Sign=WXPay\",\"sign\":\"s\",\"success_callback\":\"http://127.0.0.1/paid\","
                + "\"fail_callback\":\"http://127.0.0.1/failed\",\"cancel_callback\":\"http://127.0.0.1/cancelled\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WXPayUtil(activity).goWXPay("order_id=5");
        HostExample.loop(2000);

        // The prepay id from the served JSON is still unpaid when the flow ends; only the explicit
        // setPaid makes it paid.
        assertFalse(WXAPIFactory.isPaid("wxPrepay1"));
        WXAPIFactory.setPaid("wxPrepay1");
        assertTrue(WXAPIFactory.isPaid("wxPrepay1"));
        SharedPreferenceService prefs = SharedPreferenceService.getInstance(activity);
        // fail_callback is kept under errorUrl, while success_callback and cancel_callback are
        // kept under successUrl and cancelUrl.
        assertEquals("http://127.0.0.1/paid", prefs.get("successUrl", ""));
        assertEquals("http://127.0.0.1/failed", prefs.get("errorUrl", ""));
        assertEquals("http://127.0.0.1/cancelled", prefs.get("cancelUrl", ""));
    }

    /** A web page's WeChat pay fetches its order and stays unpaid; its Alipay and UnionPay are answered as not paid. */
    @Test
    public void webPagePayEndsUnpaid() throws Exception {
        // This order carries no callback addresses, so this test checks only the paid flag and the
        // toasts.
        serveOrder("{\"appid\":\"wxapp\",\"partnerid\":\"p1\",\"prepayid\":\"wxPrepay2\",\"noncestr\":\"n\",\"timestamp\":\"1\","
                + "\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "", "http://127.0.0.1:" + server.getPort() + "/shop.html", "", null);
        Activity web = HostExample.openNext(from);
        WebView view = (WebView) web.findViewById(R.id.web_view);
        // Gets the page's bridge object by the name it was registered under, android, and calls it
        // directly, as page script would.
        WebFragment.MyJavaScript page = (WebFragment.MyJavaScript) shadowOf(view).getJavascriptInterface("android");
        page.appWXPay("order_id=6");
        HostExample.loop(2000);
        assertFalse(WXAPIFactory.isPaid("wxPrepay2"));
        WXAPIFactory.setPaid("wxPrepay2");
        assertTrue(WXAPIFactory.isPaid("wxPrepay2"));

        // Alipay is given a bare id, not an order_id= query.
        page.appALiPay("6");
        HostExample.loop(300);
        assertEquals(web.getString(R.string.web_pay_fail), HostExample.toast());
        // Clears the toasts Robolectric has recorded, so the UnionPay check cannot match the
        // Alipay failure toast.
        ShadowToast.reset();
        page.appUnionPay("order_id=6");
        HostExample.loop(300);
        assertEquals(web.getString(R.string.web_pay_fail), HostExample.toast());
    }
}
