/*
 * Runs the news module end to end against a local ContentServer whose answers are files in a
 * temporary folder. Each test writes the JSON for the paths it needs with serve, then opens a
 * screen through Go2Util. HostExample.openNext takes the activity that was launched, and the test
 * inspects its views. find and tap walk the view tree to reach a row by its visible text and click
 * it as a user would. A new folder and server are set up before each test and the server is
 * stopped after it, so served answers don't carry over.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news module (MixTypeTwo): its columns and their news, a news item's detail page, and keeping it in my favourites. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private File data;

    @Before
    public void startServer() throws Exception {
        // serve later passes this same folder to HostExample.serve, so the files written there are
        // what this server answers with.
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writing a path again replaces its answer for the next request, which the test on new columns
     * relies on.
     */
    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /**
     * Starts the module with this sign from a blank activity and returns the activity it launched;
     * the two empty strings are passed through as given.
     */
    private Activity open(String sign) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, sign, "", "", null);
        return HostExample.openNext(from);
    }

    /**
     * Two columns, each with one news item whose column_id ties it to its column, so a test can
     * tell which column's list is on screen.
     */
    private void serveNews() throws Exception {
        serve("news/column_url", "[{\"id\":\"1\",\"name\":\"本地\"},{\"id\":\"2\",\"name\":\"国内\"}]");
        serve("news/content_url", "[{\"id\":\"101\",\"column_id\":\"1\",\"title\":\"西固区新建三座口袋公园\",\"module_id\":\"news\","
                + "\"outlink\":\"news#NewsDetail?id=101\",\"publish_time\":\"2026-12-10 09:30\"},"
                + "{\"id\":\"201\",\"column_id\":\"2\",\"title\":\"全国多地迎来降雪\",\"module_id\":\"news\","
                + "\"outlink\":\"news#NewsDetail?id=201\",\"publish_time\":\"2026-12-11 10:15\"}]");
    }

    /**
     * Searches depth-first for the first visible TextView whose text matches exactly. A hidden
     * view is skipped together with all its children, so text inside a gone page is never matched.
     * It returns null when nothing matches.
     */
    static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row that shows the text, as a finger would: the row's own listener, else its list's item click. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matched view toward the root and stops at the top, whose parent is not a
        // View; if no text matched, view is null and nothing is clicked.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // A view with no listener of its own but sitting directly in an AdapterView is clicked
            // through the list, using its adapter position and that position's id.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    @Test
    public void newsModuleShowsItsColumnsAndTheFirstColumnsNews() throws Exception {
        serveNews();
        Activity module = open("news");
        // The sign "news" opens the generic ModuleActivity, not a news-specific class.
        assertEquals(ModuleActivity.class, module.getClass());
        List<String> texts = HostExample.texts(module);
        assertTrue(texts.toString(), texts.contains("本地"));
        assertTrue(texts.toString(), texts.contains("国内"));
        assertTrue(texts.toString(), texts.contains("西固区新建三座口袋公园"));
        // At first only the first column's news is listed; the item with column_id 2 stays absent
        // until that column is picked.
        assertFalse(texts.toString(), texts.contains("全国多地迎来降雪"));
    }

    @Test
    public void pickingANewsItemOpensItsDetailPage() throws Exception {
        serveNews();
        serve("publish/detail_url", "{\"id\":\"101\",\"title\":\"西固区新建三座口袋公园\",\"module_id\":\"news\","
                + "\"content\":\"<p>三座公园本月开放。</p>\",\"source\":\"西固电视台\",\"publish_time\":\"2026-12-10 09:30\"}");
        Activity module = open("news");
        tap(module, "西固区新建三座口袋公园");
        // Gives the click's work 500 ms of loop time before the started detail activity is read.
        HostExample.loop(500);
        Activity detail = HostExample.openNext(module);
        assertEquals(NewsDetailActivity.class, detail.getClass());
        // The id comes from the item's outlink, from the part after "?" in
        // "news#NewsDetail?id=101".
        assertEquals("101", detail.getIntent().getBundleExtra("extra").getString("id"));
        WebView web = (WebView) detail.findViewById(com.garriza.android.xigotv.R.id.webView);
        // The page is rendered through loadDataWithBaseURL, so the check reads the last HTML
        // passed there for both the title and the body.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("西固区新建三座口袋公园") && html.contains("三座公园本月开放。"));
    }

    @Test
    public void theDetailPagesSubscriptionOpensItsColumnsList() throws Exception {
        serveNews();
        serve("publish/detail_url", "{\"id\":\"201\",\"column_id\":\"2\",\"title\":\"全国多地迎来降雪\",\"module_id\":\"news\",\"content\":\"<p>雪</p>\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "news", "NewsDetail", java.util.Collections.singletonMap("id", "201"), null);
        Activity detail = HostExample.openNext(from);
        WebView web = (WebView) detail.findViewById(com.garriza.android.xigotv.R.id.webView);
        ((NewsDetailActivity.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("news")).getSingleSubscription();
        Activity list = HostExample.openNext(detail);
        assertEquals(SubscribeSingleListActivity.class, list.getClass());
        List<String> texts = HostExample.texts(list);
        // The list shows news of column 2, the detail's column_id, and nothing from column 1.
        assertTrue(texts.toString(), texts.contains("全国多地迎来降雪") && !texts.contains("西固区新建三座口袋公园"));
    }

    @Test
    public void pickingAnotherColumnListsItsNews() throws Exception {
        serveNews();
        Activity module = open("news");
        tap(module, "国内");
        // Switching column loads its list after the tap, and 2000 ms of loop time lets that
        // request answer.
        HostExample.loop(2000);
        List<String> texts = HostExample.texts(module);
        assertTrue(texts.toString(), texts.contains("全国多地迎来降雪"));
    }

    @Test
    public void newColumnsFromTheServerReplaceTheStoredOnes() throws Exception {
        serveNews();
        // The first opening fetches the original columns; serving new ones before the second
        // opening shows that the screen takes the fresh answer over what it held.
        open("news");
        serve("news/column_url", "[{\"id\":\"3\",\"name\":\"省内\"},{\"id\":\"4\",\"name\":\"国际\"}]");
        Activity module = open("news");
        List<String> texts = HostExample.texts(module);
        assertTrue(texts.toString(), texts.contains("省内") && !texts.contains("本地"));
    }

    @Test
    public void favouredNewsIsListedInMyFavourites() throws Exception {
        serve("publish/detail_url", "{\"id\":\"101\",\"title\":\"西固区新建三座口袋公园\",\"module_id\":\"news\","
                + "\"content\":\"<p>三座公园本月开放。</p>\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "101");
        Go2Util.startDetailActivity(from, "news", "NewsDetail", params, null);
        Activity detail = HostExample.openNext(from);
        // The action-bar button tagged 2 is clicked, and its work gets 300 ms before the
        // favourites screen opens.
        detail.findViewById(com.garriza.android.xigotv.R.id.actionbar_actions).findViewWithTag(2).performClick();
        HostExample.loop(300);
        // An empty sign with the name "Favorite" opens FavoriteActivity, where the saved item must
        // appear.
        Go2Util.startDetailActivity(detail, "", "Favorite", null, null);
        Activity favourites = HostExample.openNext(detail);
        assertEquals(FavoriteActivity.class, favourites.getClass());
        List<String> texts = HostExample.texts(favourites);
        assertTrue(texts.toString(), texts.contains("西固区新建三座口袋公园"));
    }

    @Test
    public void failedColumnRequestShowsTheFailureLayout() throws Exception {
        // No column answer is served, so the first request fails and the failure layout is shown.
        Activity module = open("news");
        assertEquals(View.VISIBLE, module.findViewById(com.garriza.android.xigotv.R.id.loading_failure_layout).getVisibility());
    }
}
