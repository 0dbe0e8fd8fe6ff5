/*
 * Exercises the real-time bus module under Robolectric against a local content server whose
 * answers are JSON files written to a fresh temporary data folder per test. Tests either open the
 * whole module through Go2Util.goTo and switch its tabs, or open one bus screen by detail name
 * with a Bundle of extras. They then assert on listed texts, adapter contents, started intents and
 * toasts. Some answers are served at the path pathOf derives from the bus module's configured api,
 * so the file sits where the screen asks. The shared fixtures STATIONS, ROUTES and BUS_ROUTE feed
 * the station, line and route answers, and pickStations drives the transfer tab's two inputs.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.bean.BusAllRouteBean;
import com.zenbefen.android.factory.bean.BusHistoryStationBean;
import com.zenbefen.android.factory.bean.BusStationsBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * The real-time bus module (its tabs: line, station, nearby, transfer, favourites): searching a line and opening it, a line's stations, the
 * transfer plans the map search answers from map/route; and their failure branches.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeBusTest {
    /**
     * A new temporary folder per test, deleted by JUnit afterwards, so served files never carry
     * over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Content server over the data folder, started in start() and stopped in stop().
     */
    private ContentServer server;
    /**
     * Root the server answers from; serve() writes the answers into it.
     */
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

    /**
     * Writes json under path so the server answers that path with it; call it before the screen or
     * retry that requests the path.
     */
    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /** The path the bus module asks for the api key, as its screens build it. */
    private static String pathOf(String key) {
        // Builds the full url for key from the bus module's api map the same way the screens do,
        // then cuts off base_url and everything from the first '?'. For example base_url +
        // "p/q?k=v" gives "p/q". The url must have a query part for the cut to work.
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("bus").get("api")), key);
        return url.substring(ConfigureUtils.base_url.length(), url.indexOf('?'));
    }

    /**
     * Opens the bus screen named screen directly as a detail of module bus, with bundle as its
     * extras.
     */
    private static Activity open(String screen, Bundle bundle) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "bus", screen, null, bundle);
        return HostExample.openNext(from);
    }

    /**
     * Station bean with only a name and string coordinates, put into a bundle as the start or end
     * of a transfer.
     */
    private static BusStationsBean station(String name, String latitude, String longitude) {
        BusStationsBean bean = new BusStationsBean();
        bean.setStationname(name);
        bean.setBlatitude(latitude);
        bean.setBlongitude(longitude);
        return bean;
    }

    @Test
    public void typingALineListsTheLinesAndTappingOneOpensIt() throws Exception {
        // Two lines are served whatever is typed; typing 1 must list both in served order, with
        // 10路 at index 1.
        serve("bus/query_line", "[{\"routeid\":\"101\",\"routename\":\"1路\"},{\"routeid\":\"110\",\"routename\":\"10路\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "bus", "", "", null);
        Activity module = HostExample.openNext(from);
        ((EditText) module.findViewById(R.id.bus_line_input)).setText("1");
        // Gives the typed text time to start the query and its answer time to fill the list.
        HostExample.loop(2000);
        ListView list = (ListView) module.findViewById(R.id.bus_line_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("10路", ((BusAllRouteBean) list.getAdapter().getItem(1)).getRoutename());
        assertTrue(HostExample.texts(module).contains("1路"));

        // Clicking position 1 must start the line screen for routeid 110; the intent is read from
        // the shadow without starting it.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(module).getNextStartedActivity();
        assertEquals(RealTimeBusLineDetailListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("110", next.getBundleExtra("extra").getString("routeid"));
    }

    @Test
    public void aLineShowsItsStationsAndTheComingBus() throws Exception {
        // Three segments are served: two directions of route 101 and one of route 999. The screen
        // must head each direction of 101 with 开往 and its last station (新街口, 火车站), show the first
        // segment's times after 首末班车, and leave out route 999's station 别的线.
        serve(pathOf("segment_station2"), "[{\"routeid\":\"101\",\"starttime\":\"06:00-22:00\",\"list\":["
                + "{\"routeid\":\"101\",\"segmentid\":\"s1\",\"stationseq\":\"1\",\"stationname\":\"火车站\"},"
                + "{\"routeid\":\"101\",\"segmentid\":\"s1\",\"stationseq\":\"2\",\"stationname\":\"新街口\"}]},"
                + "{\"routeid\":\"101\",\"starttime\":\"06:30-22:30\",\"list\":["
                + "{\"routeid\":\"101\",\"segmentid\":\"s2\",\"stationseq\":\"1\",\"stationname\":\"新街口\"},"
                + "{\"routeid\":\"101\",\"segmentid\":\"s2\",\"stationseq\":\"2\",\"stationname\":\"火车站\"}]},"
                + "{\"routeid\":\"999\",\"starttime\":\"07:00-19:00\",\"list\":["
                + "{\"routeid\":\"999\",\"segmentid\":\"s9\",\"stationseq\":\"1\",\"stationname\":\"别的线\"}]}]");
        // Real-time answer for the line; its brief 距本站1站 must appear on the line screen.
        serve(pathOf("station_info_common"), "{\"result\":[{\"stationname\":\"火车站\",\"stationnum\":\"1\","
                + "\"actdatetime\":\"08:05\",\"brief\":\"距本站1站\",\"stop\":\"1\"}]}");
        Bundle bundle = new Bundle();
        bundle.putString("stationname", "1路");
        bundle.putString("routeid", "101");
        Activity line = open("RealTimeBusLineDetailList", bundle);
        List<String> texts = HostExample.texts(line);
        assertTrue(texts.contains("1路"));
        assertTrue(texts.contains("开往 新街口"));
        assertTrue(texts.contains("开往 火车站"));
        assertTrue(texts.contains("首末班车：06:00-22:00"));
        assertTrue(texts.contains("距本站1站"));
        assertTrue(!texts.contains("别的线"));
        // The absence of the failure text shows both requests succeeded.
        assertTrue(!texts.contains("加载失败，点击重试"));
    }

    @Test
    public void aLineWithoutRouteClosesWithTheFailureToast() throws Exception {
        // The bundle has no routeid, so the screen cannot load its line: it shows the failure
        // toast and finishes.
        Bundle bundle = new Bundle();
        bundle.putString("stationname", "1路");
        Activity line = open("RealTimeBusLineDetailList", bundle);
        assertEquals("加载失败，点击重试", HostExample.toast());
        assertTrue(line.isFinishing());
    }

    @Test
    public void aTransferListsThePlansOfTheMapRoutes() throws Exception {
        // One route of two steps; the plan is titled 方案1, and its summary 共4站 换乘0次 must follow
        // from the single bus step with pass_station_num 4, while that step's instructions are
        // listed as they stand.
        serve("map/route", "[{\"city\":\"兰州\",\"start_latitude\":32.0650,\"start_longitude\":118.8030,"
                + "\"end_latitude\":32.0418,\"end_longitude\":118.7842,\"steps\":["
                + "{\"type\":\"WAKLING\",\"instructions\":\"步行200米到市民广场站\",\"exit_latitude\":32.0650,\"exit_longitude\":118.8030},"
                + "{\"type\":\"BUSLINE\",\"instructions\":\"乘坐1路，经过4站到新街口站\",\"pass_station_num\":4,\"exit_latitude\":32.0420,\"exit_longitude\":118.7845}]}]");
        Bundle bundle = new Bundle();
        bundle.putSerializable("start", station("市民广场", "32.0650", "118.8030"));
        bundle.putSerializable("end", station("新街口", "32.0418", "118.7842"));
        Activity transfer = open("RealTimeBusTransferDetail", bundle);
        List<String> texts = HostExample.texts(transfer);
        // The header joins the start and end station names with " - ".
        assertTrue(texts.contains("市民广场 - 新街口"));
        assertTrue(texts.contains("方案1"));
        assertTrue(texts.contains("共4站 换乘0次"));
        assertTrue(texts.contains("乘坐1路，经过4站到新街口站"));
    }

    @Test
    public void aTransferWithNoRouteShowsNotFound() throws Exception {
        // A route with an empty steps list must count as no result: a not-found toast and no 方案1.
        serve("map/route", "[{\"city\":\"兰州\",\"start_latitude\":32.0650,\"start_longitude\":118.8030,"
                + "\"end_latitude\":32.0418,\"end_longitude\":118.7842,\"steps\":[]}]");
        Bundle bundle = new Bundle();
        bundle.putSerializable("start", station("市民广场", "32.0650", "118.8030"));
        bundle.putSerializable("end", station("鼓楼公园", "32.0614", "118.7780"));
        Activity transfer = open("RealTimeBusTransferDetail", bundle);
        assertEquals("抱歉，未找到结果", HostExample.toast());
        assertTrue(!HostExample.texts(transfer).contains("方案1"));
    }

    @Test
    public void aFailedTransferSearchIsTriedAgainFromTheFailureLayout() throws Exception {
        // Nothing is served at first, so the search fails and the failure layout shows; serving
        // BUS_ROUTE and clicking that layout must run the search again and list 方案1.
        Bundle bundle = new Bundle();
        bundle.putSerializable("start", station("市民广场", "32.0650", "118.8030"));
        bundle.putSerializable("end", station("新街口", "32.0418", "118.7842"));
        Activity transfer = open("RealTimeBusTransferDetail", bundle);
        View failure = transfer.findViewById(R.id.loading_failure_layout);
        assertEquals(View.VISIBLE, failure.getVisibility());

        serve("map/route", BUS_ROUTE);
        failure.performClick();
        HostExample.loop(1500);
        assertTrue(HostExample.texts(transfer).contains("方案1"));
    }

    /**
     * The server answers this same list whatever is typed, so the screens' filtering is not
     * tested; pickStations relies on 新街口 being row 0 and 市民广场 row 1.
     */
    private static final String STATIONS = "[{\"stationid\":\"st1\",\"stationname\":\"新街口\",\"blatitude\":\"32.0418\",\"blongitude\":\"118.7842\"},"
            + "{\"stationid\":\"st2\",\"stationname\":\"市民广场\",\"blatitude\":\"32.0650\",\"blongitude\":\"118.8030\"}]";

    /**
     * Route 101 (1路) through station st1, with one station record whose start and end stations
     * make the line text 火车站 - 新街口.
     */
    private static final String ROUTES = "[{\"routeid\":\"101\",\"segmentname2\":\"1路\",\"stationid\":\"st1\",\"station\":["
            + "{\"routeid\":\"101\",\"segmentid\":\"s1\",\"stationid\":\"st1\",\"stationseq\":\"2\",\"stationname\":\"新街口\","
            + "\"starttime\":\"06:00\",\"start_station\":\"火车站\",\"end_station\":\"新街口\"}]}]";

    /** Opens the bus module as the app does and taps its tab. */
    private static final String BUS_ROUTE = "[{\"city\":\"兰州\",\"start_latitude\":32.0650,\"start_longitude\":118.8030,"
            + "\"end_latitude\":32.0418,\"end_longitude\":118.7842,\"steps\":["
            + "{\"type\":\"BUSLINE\",\"instructions\":\"乘坐1路，经过4站到新街口站\",\"pass_station_num\":4,\"exit_latitude\":32.0420,\"exit_longitude\":118.7845}]}]";

    /** On the transfer tab, types 市 and picks 市民广场 as the start, types 新 and picks 新街口 as the end; returns the start's input. */
    private static EditText pickStations(Activity module) {
        // Both inputs fill from the one result list, so each input is focused before its text is
        // set, and the row picked afterwards goes to that input.
        ListView list = (ListView) module.findViewById(R.id.bus_transfer_list);
        EditText start = (EditText) module.findViewById(R.id.bus_transfer_start_input);
        EditText end = (EditText) module.findViewById(R.id.bus_transfer_end_input);
        start.requestFocus();
        start.setText("市");
        HostExample.loop(2000);
        // Row 1 of STATIONS is 市民广场; row 0, picked below for the end, is 新街口.
        list.performItemClick(null, 1, 1);
        end.requestFocus();
        end.setText("新");
        HostExample.loop(2000);
        list.performItemClick(null, 0, 0);
        // The start input is returned so callers can type over or replace the picked start.
        return start;
    }

    /**
     * tab is the view id of one of the module's tab buttons; the loop lets that tab's first
     * requests finish.
     */
    private static Activity openTab(int tab) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "bus", "", "", null);
        Activity module = HostExample.openNext(from);
        module.findViewById(tab).performClick();
        HostExample.loop(2000);
        return module;
    }

    @Test
    public void theStationTabFindsAStationAndOpensItsLines() throws Exception {
        // Station search and the station's routes are served; picking row 0, 新街口, must open its
        // detail listing the route as 火车站 - 新街口.
        serve("bus/query_station2", STATIONS);
        serve("bus/station", ROUTES);
        Activity module = openTab(R.id.bus_tab_station);
        ((EditText) module.findViewById(R.id.bus_station_input)).setText("新");
        HostExample.loop(2000);
        ListView list = (ListView) module.findViewById(R.id.bus_station_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Activity station = HostExample.openNext(module);
        assertEquals(RealTimeBusStationDetailListActivity.class, station.getClass());
        List<String> texts = HostExample.texts(station);
        assertTrue(texts.contains("新街口"));
        assertTrue(texts.contains("火车站 - 新街口"));
    }

    @Test
    public void theStationTabsMapButtonShowsAndOpensTheStationsNearThePlace() throws Exception {
        // A geocoded place and the stations near it are served; the map's confirm button must open
        // the near-station list showing 新街口.
        serve("map/geocode", "[{\"address\":\"兰州市城关区中山路1号\",\"city\":\"兰州\",\"latitude\":36.0611,\"longitude\":103.8343}]");
        serve("bus/get_station", "[{\"stationid\":\"st1\",\"stationname\":\"新街口\",\"segment\":[{\"segmentname2\":\"1路\"}]}]");
        Activity module = openTab(R.id.bus_tab_station);
        assertTrue(module.findViewById(R.id.bus_station_to_map).isShown());
        module.findViewById(R.id.bus_station_to_map).performClick();
        Activity map = HostExample.openNext(module);
        assertEquals(RealTimeBusNearMapActivity.class, map.getClass());
        map.findViewById(R.id.near_map_center_confirm_btn).performClick();
        Activity near = HostExample.openNext(map);
        assertEquals(RealTimeBusNearStationActivity.class, near.getClass());
        assertTrue(HostExample.texts(near).contains("新街口"));
    }

    @Test
    public void theNearTabListsTheLinesNearbyAndItsButtonsSwitchTabs() throws Exception {
        // map/poi serves two places, one in 兰州 and one in 南京; after a search on the map, the place
        // list must keep only the 兰州 one.
        serve("bus/get_segment", ROUTES);
        serve("map/poi", "[{\"name\":\"新街口地铁站\",\"address\":\"中山路\",\"city\":\"兰州\",\"latitude\":36.0618,\"longitude\":103.8348},"
                + "{\"name\":\"新街口广场\",\"address\":\"汉中路\",\"city\":\"南京\",\"latitude\":32.0418,\"longitude\":118.7842}]");
        Activity module = openTab(R.id.bus_tab_near);
        assertTrue(HostExample.texts(module).contains("1路"));
        // 列表在免责说明之上结束
        android.view.View declare = module.findViewById(R.id.bus_near_declare);
        // Layout check: within their shared parent, the list's bottom must not pass the top of the
        // disclaimer.
        assertTrue(((android.view.View) declare.getParent()).findViewById(R.id.list_view).getBottom() <= declare.getTop());
        module.findViewById(R.id.bus_select_location_btn).performClick();
        Activity map = HostExample.openNext(module);
        assertEquals(RealTimeBusNearMapActivity.class, map.getClass());
        // 在设置的城市里找地点，列出来
        ((EditText) map.findViewById(R.id.near_map_input)).setText("新街口");
        map.findViewById(R.id.near_map_input_search_btn).performClick();
        HostExample.loop(1000);
        map.findViewById(R.id.near_map_to_list_btn).performClick();
        Activity places = HostExample.openNext(map);
        assertEquals(RealTimeBusNearListActivity.class, places.getClass());
        List<String> texts = HostExample.texts(places);
        assertTrue(texts.toString(), texts.contains("新街口地铁站"));
        assertTrue(!texts.contains("新街口广场"));

        // Back on the module screen, the near tab's transfer button must check the transfer tab
        // and show its start input.
        module.findViewById(R.id.near_to_transfer_btn).performClick();
        HostExample.loop(500);
        assertTrue(((android.widget.RadioButton) module.findViewById(R.id.bus_tab_transfer)).isChecked());
        assertTrue(module.findViewById(R.id.bus_transfer_start_input).isShown());
    }

    @Test
    public void aNearStationOpensItsLines() throws Exception {
        serve("bus/get_station", "[{\"stationid\":\"st1\",\"stationname\":\"新街口\",\"segment\":[{\"segmentname2\":\"1路\"}]}]");
        serve("bus/station", ROUTES);
        Bundle bundle = new Bundle();
        // Coordinates come as strings; the screen lists stations from bus/get_station, and tapping
        // one opens its lines from bus/station.
        bundle.putString("lat", "36.06");
        bundle.putString("lng", "103.83");
        Activity near = open("RealTimeBusNearStation", bundle);
        HostExample.tap(near, "新街口");
        Activity station = HostExample.openNext(near);
        assertTrue(HostExample.texts(station).contains("火车站 - 新街口"));
    }

    @Test
    public void theTransferTabTakesTwoStationsToThePlans() throws Exception {
        serve("bus/query_station2", STATIONS);
        serve("map/route", BUS_ROUTE);
        Activity module = openTab(R.id.bus_tab_transfer);
        // With both inputs empty the query is refused with a toast and no screen opens; the later
        // openNext relies on that.
        module.findViewById(R.id.bus_transfer_qurey_btn).performClick();
        assertEquals("站点名不能为空", HostExample.toast());
        pickStations(module);
        module.findViewById(R.id.bus_transfer_qurey_btn).performClick();
        Activity transfer = HostExample.openNext(module);
        assertEquals(RealTimeBusTransferDetailActivity.class, transfer.getClass());
        List<String> texts = HostExample.texts(transfer);
        assertTrue(texts.contains("市民广场 - 新街口"));
        assertTrue(texts.contains("乘坐1路，经过4站到新街口站"));
    }

    @Test
    public void aStationTypedOverAPickedOneIsNotSearchedAsThePickedOne() throws Exception {
        serve("bus/query_station2", STATIONS);
        serve("map/route", BUS_ROUTE);
        Activity module = openTab(R.id.bus_tab_transfer);
        EditText start = pickStations(module);
        // Typing over the picked start must drop the picked 市民广场, so the search does not reuse it
        // and ends in the not-found toast.
        start.requestFocus();
        start.setText("鼓楼");
        HostExample.loop(2000);
        module.findViewById(R.id.bus_transfer_qurey_btn).performClick();
        Activity transfer = HostExample.openNext(module);
        assertTrue(!HostExample.texts(transfer).contains("市民广场 - 新街口"));
        assertEquals("抱歉，未找到结果", HostExample.toast());
    }

    @Test
    public void aStationFromTheHistoryIsNotSearchedAsTheOnePickedBefore() throws Exception {
        serve("bus/query_station2", STATIONS);
        serve("map/route", BUS_ROUTE);
        // The history table is emptied before and, in the finally block, after the test, so only
        // the saved 鼓楼 entry (st9) shows and none outlives the test.
        Util.getFinalDb().deleteByWhere(BusHistoryStationBean.class, null);
        BusHistoryStationBean history = new BusHistoryStationBean();
        history.setStation("鼓楼");
        history.setStationid("st9");
        Util.getFinalDb().save(history);
        try {
            Activity module = openTab(R.id.bus_tab_transfer);
            EditText start = pickStations(module);
            start.requestFocus();
            ((GridView) module.findViewById(R.id.bus_transfer_history)).performItemClick(null, 0, 0);
            // History entry 0 fills the focused start with 鼓楼; the search must then use it rather
            // than the earlier 市民广场.
            HostExample.loop(2000);
            assertEquals("鼓楼", start.getText().toString());
            module.findViewById(R.id.bus_transfer_qurey_btn).performClick();
            Activity transfer = HostExample.openNext(module);
            assertTrue(!HostExample.texts(transfer).contains("市民广场 - 新街口"));
            assertEquals("抱歉，未找到结果", HostExample.toast());
        } finally {
            Util.getFinalDb().deleteByWhere(BusHistoryStationBean.class, null);
        }
    }

    @Test
    public void theFavorTabShowsAFavouredLine() throws Exception {
        serve(pathOf("segment_station2"), "[{\"routeid\":\"101\",\"starttime\":\"06:00-22:00\",\"list\":["
                + "{\"routeid\":\"101\",\"segmentid\":\"s1\",\"stationseq\":\"1\",\"stationname\":\"火车站\"},"
                + "{\"routeid\":\"101\",\"segmentid\":\"s1\",\"stationseq\":\"2\",\"stationname\":\"新街口\"}]}]");
        Bundle bundle = new Bundle();
        bundle.putString("stationname", "1路");
        bundle.putString("routeid", "101");
        Activity line = open("RealTimeBusLineDetailList", bundle);
        // Tag 2 in the line screen's window favours the line; the favour tab opened afterwards
        // must list it with its times.
        line.getWindow().getDecorView().findViewWithTag(2).performClick();
        Activity module = openTab(R.id.bus_tab_favor);
        // 收藏的线路名去掉"路"字，下面是首末班时间
        List<String> texts = HostExample.texts(module);
        assertTrue(texts.toString(), texts.contains("1 "));
        assertTrue(texts.toString(), texts.contains("06:00-22:00"));
    }

    @Test
    public void aLinesMapShowsItsDirectionTabsAndFooter() throws Exception {
        // Both directions of route 101 carry coordinates for the map; the line screen's centre
        // footer opens the map screen.
        serve(pathOf("segment_station2"), "[{\"routeid\":\"101\",\"starttime\":\"06:00-22:00\",\"list\":["
                + "{\"routeid\":\"101\",\"segmentid\":\"s1\",\"stationseq\":\"1\",\"stationname\":\"火车站\",\"blatitude\":\"36.06\",\"blongitude\":\"103.83\"},"
                + "{\"routeid\":\"101\",\"segmentid\":\"s1\",\"stationseq\":\"2\",\"stationname\":\"新街口\",\"blatitude\":\"36.07\",\"blongitude\":\"103.84\"}]},"
                + "{\"routeid\":\"101\",\"starttime\":\"06:30-22:30\",\"list\":["
                + "{\"routeid\":\"101\",\"segmentid\":\"s2\",\"stationseq\":\"1\",\"stationname\":\"新街口\",\"blatitude\":\"36.07\",\"blongitude\":\"103.84\"},"
                + "{\"routeid\":\"101\",\"segmentid\":\"s2\",\"stationseq\":\"2\",\"stationname\":\"火车站\",\"blatitude\":\"36.06\",\"blongitude\":\"103.83\"}]}]");
        Bundle bundle = new Bundle();
        bundle.putString("stationname", "1路");
        bundle.putString("routeid", "101");
        Activity line = open("RealTimeBusLineDetailList", bundle);
        line.findViewById(R.id.bus_line_detail_footer_center).performClick();
        Activity map = HostExample.openNext(line);
        assertEquals(RealTimeBusLineDetailMapActivity.class, map.getClass());
        assertTrue(HostExample.texts(map).contains("开往 新街口"));
        assertEquals(android.view.View.VISIBLE, map.findViewById(R.id.bus_line_map_footer_left).getVisibility());
        // The left footer is clicked and given time to act; the centre footer must then close the
        // map screen.
        map.findViewById(R.id.bus_line_map_footer_left).performClick();
        HostExample.loop(500);
        map.findViewById(R.id.bus_line_map_footer_center).performClick();
        assertTrue(map.isFinishing());
    }
}
