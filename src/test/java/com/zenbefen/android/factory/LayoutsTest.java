package com.zenbefen.android.factory;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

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
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Screens whose layouts had to give the views, view types and parents that their code uses: each opens and scrolls with its data. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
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
    }

    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /** Scrolls each scroll view and list of the screen to its end, as the user would, and lets the screen lay out again. */
    private static void scrollThrough(View view) {
        // Lists with no items are skipped, since getCount() - 1 would be -1.
        if (view instanceof ScrollView) {
            ((ScrollView) view).fullScroll(View.FOCUS_DOWN);
        } else if (view instanceof AbsListView && ((AbsListView) view).getCount() > 0) {
            ((AbsListView) view).setSelection(((AbsListView) view).getCount() - 1);
        }
        // Children are walked even under a view just scrolled, so nested lists and scroll views
        // are reached too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollThrough(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static List<String> scrolledTexts(Activity activity) {
        scrollThrough(activity.getWindow().getDecorView());
        // The 500 ms loop lets the scroll's new layout and any loads it starts run before the
        // texts are read.
        HostExample.loop(500);
        return HostExample.texts(activity);
    }

    /** Contributions: the column's quick phrases come in under their label, which the layout must hold. */
    @Test
    public void contributionShowsTheColumnsQuickPhrases() throws Exception {
        serve("contribute/contribute_sort", "[{\"dataId\":\"5\",\"name\":\"城建\",\"brief\":\"说说城建的事\"},"
                + "{\"dataId\":\"6\",\"name\":\"交通\",\"brief\":\"说说交通的事\"}]");
        // The quick phrases are keyed by the column's dataId; 5 is the first column.
        serve("contribute/contribute_fastinput/5", "[\"路灯坏了\",\"道路积水\"]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "contribute", "", "", null);
        Activity module = HostExample.openNext(from);
        List<String> texts = scrolledTexts(module);
        // The message lists every text on the screen, to show what was there when a check fails.
        assertTrue(texts.toString(), texts.contains("城建"));
        assertTrue(texts.toString(), texts.contains(module.getString(com.garriza.android.xigotv.R.string.contribute_fastinput)));
        assertTrue(texts.toString(), texts.contains("路灯坏了"));
        assertTrue(texts.toString(), texts.contains("道路积水"));
    }

    /** Users: the sign-in screen's grid of other platforms, padded to an even count with a centred "other ways" cell. */
    @Test
    public void loginPlatformGridShowsEachPlatform() throws Exception {
        // Three platforms is an odd count, so the grid adds the "other ways" cell to make four;
        // login_extra checks for it.
        serve("userInfo/m_plat", "[{\"mark\":\"sina\"},{\"mark\":\"qq\"},{\"mark\":\"weixin\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "mine", "LoginForWX", null, null);
        Activity login = HostExample.openNext(from);
        assertEquals(LoginForWXActivity.class, login.getClass());
        List<String> texts = scrolledTexts(login);
        assertTrue(texts.toString(), texts.contains(login.getString(com.garriza.android.xigotv.R.string.login_weibo)));
        assertTrue(texts.toString(), texts.contains(login.getString(com.garriza.android.xigotv.R.string.login_qq)));
        assertTrue(texts.toString(), texts.contains(login.getString(com.garriza.android.xigotv.R.string.login_weixin)));
        assertTrue(texts.toString(), texts.contains(login.getString(com.garriza.android.xigotv.R.string.login_extra)));
    }
}
