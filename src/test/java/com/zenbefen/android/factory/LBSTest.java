package com.zenbefen.android.factory;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The places module: its list opens a place's detail; the places on the map open theirs; the route to a place from the
 * device's location; an empty list and a failed one; the list shown again from its cache.
 */
@RunWith(RobolectricTestRunner.class)
public class LBSTest {
    /**
     * Two place records; the second has no distance. The list test expects the rows to be shown
     * numbered from 1, as in "2.城东药店".
     */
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
        // The sorts and areas record every list screen asks for; the list test expects its sort
        // name 美食 to be shown.
        serve("lbs/lbs_sort_all", "{\"sort\":[{\"id\":\"5\",\"name\":\"美食\",\"selected\":\"1\"}],"
                + "\"areas\":[{\"id\":\"1\",\"name\":\"离我最近\",\"subset\":[{\"id\":\"2\",\"name\":\"1公里\"}]}]}");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Stores the record as <data>/<path>.json, so "lbs/lbs" answers the module's list request.
     */
    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /**
     * A plain activity serves as the screen the module is opened from. openNext builds the
     * activity that goTo started, runs setup and loops for 3000 ms so the first list request comes
     * back before the test looks.
     */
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
        // Skips the list's header views, so this is the second place record, 城东药店 with id 22,
        // whose detail record is served above.
        int position = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        // The detail screen finds the clicked place's record by id among the served ones; only 22
        // carries the address it is checked for.
        Activity detail = HostExample.openNext(places);
        assertEquals(LBSDetailActivity.class, detail.getClass());
        assertTrue(HostExample.texts(detail).contains("城东药店"));
        assertTrue(HostExample.texts(detail).contains("东门路3号"));
    }

    /** A finger's tap on the map, a little above this point (a marker stands on its point). */
    private static void tapMap(MapView map, double lat, double lng) {
        // Projects the latitude and longitude through the map's current projection to a screen
        // point. The tap lands 5 pixels above it, where the marker is drawn.
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
    }

    @Test
    public void thePlacesOnTheMapOpenTheirDetail() throws Exception {
        serve("lbs/lbs", "[{\"id\":\"21\",\"title\":\"老街面馆\",\"baidu_latitude\":\"36.0650\",\"baidu_longitude\":\"103.8300\"},"
                + "{\"id\":\"22\",\"title\":\"城东药店\",\"baidu_latitude\":\"36.0580\",\"baidu_longitude\":\"103.8400\"}]");
        Activity places = openModule();
        HostExample.tap(places, "地图");
        Activity map = HostExample.openNext(places);
        assertEquals(LBSMapActivity.class, map.getClass());
        assertTrue(HostExample.texts(map).contains("周边"));

        MapView view = (MapView) map.findViewById(R.id.lbs_map_view);
        tapMap(view, 36.0580, 103.8400);
        tapMap(view, 36.0580, 103.8400);
        Activity detail = HostExample.openNext(map);
        assertEquals(LBSDetailActivity.class, detail.getClass());
        // The place's id reaches the detail screen inside the intent's "extra" bundle, not as a
        // plain extra.
        assertEquals("22", detail.getIntent().getBundleExtra("extra").getString("id"));
    }

    @Test
    public void theRouteToAPlaceStartsAtTheDevicesLocation() throws Exception {
        serve("lbs/lbs_detail", "[{\"id\":\"22\",\"title\":\"城东药店\",\"address\":\"东门路3号\",\"baidu_latitude\":\"36.0580\",\"baidu_longitude\":\"103.8400\"}]");
        // the device's location is the settings' city_latitude/city_longitude: 36.0611, 103.8343
        serve("map/route", "[{\"start_latitude\":36.0611,\"start_longitude\":103.8343,\"end_latitude\":36.0580,\"end_longitude\":103.8400,\"steps\":["
                + "{\"type\":\"BUSLINE\",\"instructions\":\"乘坐3路，经过2站到东门站\",\"pass_station_num\":2,\"exit_latitude\":36.0585,\"exit_longitude\":103.8395},"
                + "{\"type\":\"WAKLING\",\"instructions\":\"步行80米到达终点\",\"exit_latitude\":36.0580,\"exit_longitude\":103.8400}]},"
                + "{\"start_latitude\":32.0650,\"start_longitude\":118.8030,\"end_latitude\":36.0580,\"end_longitude\":103.8400,\"steps\":["
                + "{\"type\":\"WAKLING\",\"instructions\":\"别处出发的路线\",\"exit_latitude\":36.0580,\"exit_longitude\":103.8400}]}]");
        // The served records hold two routes to the same end point. Only the first one starts at
        // the device's location, so the second one's step must not appear in the result.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("id", "22");
        Go2Util.startDetailActivity(from, "lbs", "LBSDetail", null, bundle);
        Activity detail = HostExample.openNext(from);
        // Tapping the detail's address row starts the route screen, which requests map/route.
        detail.findViewById(R.id.lbs_detail_address_layout).performClick();

        Activity route = HostExample.openNext(detail);
        assertEquals(LBSNavActivity.class, route.getClass());
        assertTrue(HostExample.texts(route).contains("城东药店"));
        // The chosen route's step instructions, joined by newline in step order.
        assertEquals("乘坐3路，经过2站到东门站\n步行80米到达终点", ((TextView) route.findViewById(R.id.lbs_nav_route)).getText().toString());
    }

    @Test
    public void aPlaceWithNoRouteSaysSo() throws Exception {
        // No route at all: the screen is expected to show a not-found toast and leave the route
        // text empty.
        serve("map/route", "[]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("lat", "36.0580");
        bundle.putString("lng", "103.8400");
        bundle.putString("name", "城东药店");
        // Opens the route screen directly, with the end point's coordinates and name in the bundle
        // and no detail screen before it.
        Go2Util.startDetailActivity(from, "lbs", "LBSNav", null, bundle);
        Activity route = HostExample.openNext(from);
        assertEquals("抱歉，未找到结果", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString());
        assertFalse(((TextView) route.findViewById(R.id.lbs_nav_route)).getText().length() > 0);
    }

    @Test
    public void emptyAndFailedListsShowTheirLayouts() throws Exception {
        // With no lbs/lbs record served, the list request is expected to fail and show the failure
        // layout rather than the no-data one.
        Activity failed = openModule();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.loading_failure_layout).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.lbs_sort_nodata_layout).getVisibility());

        serve("lbs/lbs", "[]");
        // Tapping the failure layout sends the request again, now answered with an empty list. The
        // loop lets the answer arrive before the layouts are checked.
        failed.findViewById(R.id.loading_failure_layout).performClick();
        HostExample.loop(1500);
        assertEquals(View.GONE, failed.findViewById(R.id.loading_failure_layout).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.lbs_sort_nodata_layout).getVisibility());
    }

    @Test
    public void placesSeenOnceShowWhenTheRequestFails() throws Exception {
        serve("lbs/lbs", PLACES);
        // The first open is expected to store the list in its cache. Deleting the record
        // afterwards makes the second open's request fail.
        openModule();
        new File(data, "lbs/lbs.json").delete();

        Activity again = openModule();
        // The cached rows are shown, and the failure layout stays hidden even though the request
        // failed.
        assertTrue(HostExample.texts(again).contains("1.老街面馆"));
        assertEquals(View.GONE, again.findViewById(R.id.loading_failure_layout).getVisibility());
    }
}
