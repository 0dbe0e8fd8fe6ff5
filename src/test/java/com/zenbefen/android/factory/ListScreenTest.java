/*
 * Writes three help questions as JSON into a temporary data folder and serves that folder before
 * each test, stopping the server after it. The test opens the "help" module from a blank activity
 * and checks its list, expecting the entry whose status is "0" to be left out.
 */
package com.zenbefen.android.factory;

import android.app.Activity;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.HelpListBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.ListViewLayout;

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

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A list screen, opened as a module, loads its first page from the stand-in into its ListViewLayout. */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;

    @Before
    public void serveQuestions() throws Exception {
        File data = folder.newFolder("data");
        // The help folder must exist first, or the FileOutputStream constructor below throws
        // FileNotFoundException.
        new File(data, "help").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(data, "help/seekhelp.json"));
        // Encoded as UTF-8 so the Chinese titles match the literals asserted below.
        out.write(("[{\"id\":\"1\",\"title\":\"小区停水了\",\"status\":\"1\",\"is_push\":\"0\"},"
                + "{\"id\":\"2\",\"title\":\"公交改线了吗\",\"status\":\"1\",\"is_push\":\"0\"},"
                + "{\"id\":\"3\",\"title\":\"还没审核的\",\"status\":\"0\",\"is_push\":\"0\"}]").getBytes("UTF-8"));
        out.close();
        // Started only after the file is written and closed, so the first request finds the
        // complete JSON.
        server = HostExample.startServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void helpModuleListsThePublishedQuestions() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "help", "", "", null);
        Activity module = HostExample.openNext(from);
        assertEquals(ModuleActivity.class, module.getClass());
        ListViewLayout list = HostExample.list(module.getWindow().getDecorView());
        // Three entries are served but two are expected, so index 1 is the second served question,
        // not the third.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("公交改线了吗", ((HelpListBean) list.getAdapter().getItem(1)).getTitle());
        assertTrue(HostExample.texts(module).contains("小区停水了"));
    }
}
