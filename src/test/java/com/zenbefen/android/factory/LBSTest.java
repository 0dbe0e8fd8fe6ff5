package com.zenbefen.android.factory;

import android.app.Activity;
import android.view.View;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.xlistview.XListView;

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

/** The places module: its list opens a place's detail; an empty list and a failed one; the list shown again from its cache. */
@RunWith(RobolectricTestRunner.class)
public class LBSTest {
    private static final String PLACES = "[{\"id\":\"21\",\"title\":\"老街面馆\",\"address\":\"老街12号\",\"distance\":\"300\"},"
            + "{\"id\":\"22\",\"title\":\"城东药店\",\"address\":\"东门路3号\"}]";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File data;
    private ContentServer server;

    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
        serve("lbs/lbs_sort_all", "{\"sort\":[{\"id\":\"5\",\"name\":\"美食\",\"selected\":\"1\"}],"
                + "\"areas\":[{\"id\":\"1\",\"name\":\"离我最近\",\"subset\":[{\"id\":\"2\",\"name\":\"1公里\"}]}]}");
    }

    @After
    public void stop() {
        server.stop();
    }

    private void serve(String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    private static Activity openModule() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "lbs", "", "", null);
        return HostExample.openNext(from);
    }

    @Test
    public void placeListOpensThePlaceDetail() throws Exception {
        serve("lbs/lbs", PLACES);
        serve("lbs/lbs_detail", "[{\"id\":\"21\",\"title\":\"老街面馆\"},"
                + "{\"id\":\"22\",\"title\":\"城东药店\",\"address\":\"东门路3号\",\"sort_name\":\"药店\",\"content\":\"二十四小时营业\"}]");
        Activity places = openModule();
        assertEquals(LBSSortDetailActivity.class, places.getClass());
        assertTrue(HostExample.texts(places).contains("美食"));
        assertTrue(HostExample.texts(places).contains("2.城东药店"));

        XListView list = (XListView) places.findViewById(R.id.list_view);
        int position = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        Activity detail = HostExample.openNext(places);
        assertEquals(LBSDetailActivity.class, detail.getClass());
        assertTrue(HostExample.texts(detail).contains("城东药店"));
        assertTrue(HostExample.texts(detail).contains("东门路3号"));
    }

    @Test
    public void emptyAndFailedListsShowTheirLayouts() throws Exception {
        Activity failed = openModule();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.loading_failure_layout).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.lbs_sort_nodata_layout).getVisibility());

        serve("lbs/lbs", "[]");
        failed.findViewById(R.id.loading_failure_layout).performClick();
        HostExample.loop(1500);
        assertEquals(View.GONE, failed.findViewById(R.id.loading_failure_layout).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.lbs_sort_nodata_layout).getVisibility());
    }

    @Test
    public void placesSeenOnceShowWhenTheRequestFails() throws Exception {
        serve("lbs/lbs", PLACES);
        openModule();
        new File(data, "lbs/lbs.json").delete();

        Activity again = openModule();
        assertTrue(HostExample.texts(again).contains("1.老街面馆"));
        assertEquals(View.GONE, again.findViewById(R.id.loading_failure_layout).getVisibility());
    }
}
