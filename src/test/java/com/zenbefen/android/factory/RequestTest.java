/*
 * Calls DataRequestUtil against a local ContentServer and waits for its callbacks. success stores
 * the body in answer[0] and error stores the message in answer[1], while await runs the loop until
 * one of them is set. One test posts a form and reads the record back by the id it got. The other
 * asks for an unknown path and expects the error callback with the app's connection-error text.
 */
package com.zenbefen.android.factory;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The app's request code against the content-server stand-in: a posted record reads back; a failure reaches the error callback. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    /**
     * Slot 0 holds the last success body and slot 1 the last error text; both are null at the
     * start of each test's new instance.
     */
    private final String[] answer = new String[2];

    @Before
    public void start() throws Exception {
        server = HostExample.startServer(folder.newFolder("data"));
    }

    @After
    public void stop() {
        server.stop();
    }

    private DataRequestUtil.SuccessResponseListener success() {
        return new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                answer[0] = response;
            }
        };
    }

    private DataRequestUtil.ErrorResponseListener error() {
        return new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                answer[1] = error;
            }
        };
    }

    /**
     * Runs up to 100 rounds of 50 ms, about five seconds, and stops as soon as either callback has
     * written; after a timeout both slots stay null.
     */
    private void await() {
        for (int i = 0; i < 100 && answer[0] == null && answer[1] == null; i++) {
            HostExample.loop(50);
        }
    }

    @Test
    public void postedRecordReadsBackByItsField() {
        Application app = RuntimeEnvironment.getApplication();
        DataRequestUtil request = DataRequestUtil.getInstance(app);
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("title", "路灯坏了");
        form.put("content", "东街口");
        request.post(ConfigureUtils.getUrl(ConfigureUtils.api_map, "contribute/create"), success(), error(), form);
        await();
        // The create answer is a JSON object whose id names the stored record.
        String id = JSON.parseObject(answer[0]).getString("id");

        // Cleared so the next await waits for the read's answer instead of returning at once with
        // the create's.
        answer[0] = null;
        // Reading the same path with an id filter returns an array, here with exactly the one
        // posted row.
        request.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "contribute/create") + "&id=" + id, success(), error());
        await();
        JSONArray rows = JSON.parseArray(answer[0]);
        assertEquals(1, rows.size());
        assertEquals("路灯坏了", rows.getJSONObject(0).getString("title"));
    }

    @Test
    public void missingPathGivesTheErrorText() {
        Application app = RuntimeEnvironment.getApplication();
        DataRequestUtil.getInstance(app).request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "no/such/path"), success(), error());
        await();
        // A missing path gives no success body, only the error text.
        assertNull(answer[0]);
        assertEquals(app.getString(com.garriza.android.xigotv.R.string.error_connection), answer[1]);
    }
}
