package com.zenbefen.android.factory;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.HttpHandler;
import com.zenbefen.android.factory.fragment.LiveInteractiveDetailTypeTwoFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.videocache.util.DownloadDBHelper;
import com.zenbefen.android.factory.videocache.util.DownloadInfo;
import com.zenbefen.android.factory.videocache.util.DownloadService;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.tab.FragmentPagerView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The live module (LiveTypeFour): its tabs and channel lists, the broadcast tab, a channel's live detail, downloading a past programme and my cache, and the interactive live with its comments. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * A new folder for each test, deleted after it, so record files written by one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started in start and stopped in stop; each test talks to its own instance.
     */
    private ContentServer server;
    /**
     * The folder the server answers from: serve writes into it and openShippedChannel copies the
     * shipped data into it.
     */
    private File data;

    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
        // Clearing before the test as well as after it keeps a download left by an earlier run
        // from changing the counts asserted below.
        clearDownloads();
    }

    @After
    public void stop() {
        server.stop();
        clearDownloads();
    }

    /** Stops the download service (dropping its DownloadManager) and deletes the stored downloads, which outlive a test. */
    private static void clearDownloads() {
        // Runs the service through create and destroy once, so its destroy step runs whether or
        // not this test started the service.
        Robolectric.buildService(DownloadService.class).create().destroy();
        // Deletes each record that getListOfDownloadFinish returns, one call per record.
        for (DownloadInfo info : DownloadDBHelper.getListOfDownloadFinish()) {
            DownloadDBHelper.delete(info);
        }
    }

    /**
     * HostExample.serve writes data/<path>.json, creating parent folders, so "live/channel"
     * becomes data/live/channel.json; a second call with the same path overwrites the file.
     */
    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    private void serveChannels() throws Exception {
        // Two nodes, ids 1 and 2, become the module's two tabs. Channels 11 and 12 carry node_id
        // 1, and 21 carries node_id 2 and audio_only. Only channel 11 has a cur_program, which the
        // first test expects as "正在播放：晚间新闻".
        serve("live/channel_node", "[{\"id\":\"1\",\"name\":\"电视\"},{\"id\":\"2\",\"name\":\"广播\"}]");
        serve("live/channel", "[{\"id\":\"11\",\"name\":\"新闻综合\",\"node_id\":\"1\",\"cur_program\":{\"program\":\"晚间新闻\",\"start_time\":\"19:00\"}},"
                + "{\"id\":\"12\",\"name\":\"都市频道\",\"node_id\":\"1\"},"
                + "{\"id\":\"21\",\"name\":\"交通广播\",\"node_id\":\"2\",\"audio_only\":\"1\"}]");
    }

    private static Activity openLive() throws Exception {
        // A plain activity serves only as the starter: Go2Util records the intent on it, and
        // openNext builds that intent's screen with setup() and runs the looper for 3000 ms so its
        // first requests come back. If nothing was started, openNext returns the starter itself.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "live", "", "", null);
        return HostExample.openNext(from);
    }

    @Test
    public void liveModuleShowsItsTabsAndTheFirstTabsChannels() throws Exception {
        serveChannels();
        Activity module = openLive();
        List<String> texts = HostExample.texts(module);
        assertTrue(texts.contains("电视"));
        assertTrue(texts.contains("广播"));
        assertTrue(texts.contains("新闻综合"));
        assertTrue(texts.contains("正在播放：晚间新闻"));
        assertTrue(texts.contains("都市频道"));
        // Channel 21 belongs to node 2, the tab that is not selected, so the first tab's list must
        // leave it out.
        assertFalse(texts.contains("交通广播"));
    }

    @Test
    public void tappingAChannelOpensItsLiveDetailWithTheProgrammes() throws Exception {
        serveChannels();
        serve("live/channel_detail", "[{\"id\":\"12\",\"name\":\"都市频道\",\"m3u8\":\"http://127.0.0.1:1/live.m3u8\"}]");
        serve("live/program", "[{\"id\":\"101\",\"theme\":\"早间新闻\",\"start\":\"07:00\",\"zhi_play\":\"0\"},"
                + "{\"id\":\"102\",\"theme\":\"城市夜话\",\"start\":\"21:00\",\"zhi_play\":\"1\"}]");
        Activity module = openLive();
        // tap looks for a shown text view with exactly this text and clicks its nearest clickable
        // holder, or performs the item click of its list row. If no view shows the text, find
        // returns null and the click throws a NullPointerException.
        HostExample.tap(module, "都市频道");
        // Builds the screen that the channel tap started, which the assertions below expect to be
        // the live detail.
        Activity detail = HostExample.openNext(module);

        assertEquals(LiveDetailActivity.class, detail.getClass());
        // The app passes its parameters inside a bundle under "extra"; the id comes from the
        // tapped channel.
        Bundle extra = detail.getIntent().getBundleExtra("extra");
        assertEquals("12", extra.getString("id"));
        List<String> texts = HostExample.texts(detail);
        assertTrue(texts.contains("都市频道"));
        assertTrue(texts.contains("今天"));
        assertTrue(texts.contains("早间新闻"));
        assertTrue(texts.contains("城市夜话"));
    }

    @Test
    public void failedChannelDetailShowsTheFailureLayout() throws Exception {
        // No channel_detail record is written in this test, so the detail's request has no file to
        // answer it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "12");
        // Opens the detail the way the app does, by module sign, screen name and parameters, with
        // no extra bundle.
        Go2Util.startDetailActivity(from, "live", "LiveDetail", params, null);
        Activity detail = HostExample.openNext(from);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loading_failure_layout).getVisibility());
    }

    @Test
    public void sharingAChannelTwiceAddsItsOutlinkToTheLinksQueryOnce() throws Exception {
        serve("live/channel_detail", "[{\"id\":\"12\",\"name\":\"都市频道\",\"m3u8\":\"http://127.0.0.1:1/live.m3u8\",\"content_url\":\"http://example.com/live?from=app\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "12");
        Go2Util.startDetailActivity(from, "live", "LiveDetail", params, null);
        Activity detail = HostExample.openNext(from);
        // Two rounds with the same expected address: a second share must not append the outlink
        // parameters again.
        for (int i = 0; i < 2; i++) {
            // The tag is the Integer 3 (autoboxed), so a view tagged with the string "3" would not
            // match; findViewWithTag returns the first match under the decor view.
            detail.getWindow().getDecorView().findViewWithTag(3).performClick();
            // getNextStartedActivity takes the intent off the record, so the second round reads
            // only the intent started by the second click.
            Bundle extra = shadowOf(detail).getNextStartedActivity().getBundleExtra("extra");
            // The channel's own query "from=app" is kept, and the outlink parameters follow it
            // after an ampersand.
            assertEquals("http://example.com/live?from=app&_hgOutLink=live/livedetail&channel_id=12", extra.getString("content_url"));
        }
    }

    @Test
    public void downloadingAPastProgrammeOnMobileDataStoresItAsWaiting() throws Exception {
        // Both addresses point at this test's server because start has already set base_url.
        serve("live/channel_detail", "[{\"id\":\"12\",\"name\":\"都市频道\",\"m3u8\":\"" + ConfigureUtils.base_url + "live/stream\"}]");
        serve("live/program", "[{\"id\":\"101\",\"theme\":\"早间新闻\",\"dates\":\"2020-01-01\",\"start\":\"07:00\",\"zhi_play\":\"0\","
                + "\"m3u8\":\"" + ConfigureUtils.base_url + "live/replay101\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "12");
        Go2Util.startDetailActivity(from, "live", "LiveDetail", params, null);
        Activity detail = HostExample.openNext(from);
        // rowOf climbs parents until it reaches the child of a ListView; a text that sits outside
        // any ListView makes it climb past the root and fail with an exception.
        View row = HostExample.rowOf(HostExample.find(detail.getWindow().getDecorView(), "早间新闻"));
        ListView list = (ListView) row.getParent();
        // Selecting the programme in the list is what makes the player show its download button;
        // the item id passed is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        HostExample.loop(500);
        View download = detail.findViewById(R.id.video_player_download);
        assertEquals(View.VISIBLE, download.getVisibility());

        download.performClick();
        HostExample.loop(500);
        // Choosing cancle_label rather than ok_label, which download uses, leaves the stored
        // record in the WAITING state checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle_label).performClick();
        List<DownloadInfo> stored = DownloadDBHelper.getListOfDownloading();
        assertEquals(1, stored.size());
        assertEquals(ConfigureUtils.base_url + "live/replay101", stored.get(0).getDownloadUrl());
        assertEquals("早间新闻", stored.get(0).getFileName());
        assertEquals(HttpHandler.State.WAITING.value(), stored.get(0).getState_int());

        // A second tap on the same programme must only toast and store nothing more, so the count
        // stays at 1.
        download.performClick();
        HostExample.loop(500);
        // toasts reads each toast through custom_toast_text; a toast without that view would throw
        // a NullPointerException there.
        assertTrue(toasts().contains("已在下载列表中"));
        assertEquals(1, DownloadDBHelper.getListOfDownloading().size());
    }

    @Test
    public void interactiveLiveShowsTheRoomsCommentsAndSendsItsOwnToTheRoom() throws Exception {
        serve("live/channel_node", "[{\"id\":\"1\",\"name\":\"电视\"}]");
        serve("live/channel", "[{\"id\":\"11\",\"name\":\"新闻综合\",\"node_id\":\"1\"}]");
        serve("live/channel_detail", "[{\"id\":\"11\",\"name\":\"新闻综合\",\"m3u8\":\"http://127.0.0.1:1/live.m3u8\"}]");
        serve("live/program", "[{\"id\":\"102\",\"theme\":\"城市夜话\",\"start\":\"00:00\",\"zhi_play\":\"1\",\"display\":\"1\"}]");
        // An empty answer for the comment-create request; the comments themselves travel over the
        // websocket.
        serve("comment/barrage_create", "[]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "liveinteract", "", "", null);
        Activity module = HostExample.openNext(from);
        HostExample.tap(module, "新闻综合");
        Activity live = HostExample.openNext(module);
        assertEquals(LiveInteractiveVideoActivity.class, live.getClass());
        assertTrue(HostExample.texts(live).contains("城市夜话"));

        // another viewer in the same room
        final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
        WebSocketClient viewer = new WebSocketClient(URI.create(ConfigureUtils.baseset_map.get("barrage_websocket") + "?channel_id=11")) {
            public void onOpen(ServerHandshake handshake) {
            }

            public void onMessage(String message) {
                got.add(message);
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        // connectBlocking waits up to 5 s and returns false if no connection was made.
        assertTrue(viewer.connectBlocking(5, TimeUnit.SECONDS));
        viewer.send("{\"content\":\"大家好\",\"color\":\"FFFFFF\",\"font_size\":\"1\",\"model\":\"1\"}");
        // Gives the app's socket thread time to deliver the message and the main looper time to
        // queue it in the player.
        HostExample.loop(1000);
        VideoViewLayout player = (VideoViewLayout) live.findViewById(R.id.live_video_detail_video_layout);
        assertTrue(danmakuTexts(player).contains("大家好"));

        ((EditText) player.findViewById(R.id.video_player_danmu_edit)).setText("晚上好");
        player.findViewById(R.id.video_player_danmu_send).performClick();
        HostExample.loop(1500);
        // Waits up to 5 s for a message to reach this viewer. The app's message must carry
        // content_id 102, the id of the programme served above, and no access_token key.
        JSONObject sent = JSON.parseObject(got.poll(5, TimeUnit.SECONDS));
        viewer.closeBlocking();
        assertEquals("晚上好", sent.getString("content"));
        assertEquals("102", sent.getString("content_id"));
        assertFalse(sent.containsKey("access_token"));
        assertTrue(danmakuTexts(player).contains("晚上好"));
    }

    @Test
    public void anInteractiveRoomsAtHostTabKeepsEachLaterButtonOnItsOwnPage() throws Exception {
        serve("live/channel_detail", "[{\"id\":\"3\",\"name\":\"交通广播\",\"audio_only\":\"1\"},{\"id\":\"4\",\"name\":\"新闻频道\"}]");
        serve("live/live_interactive_new_count", "{\"total\":\"0\"}");
        // The module settings are changed in place for this test and the original api string is
        // put back in finally, so later tests see the shipped tabs.
        Map<String, String> module = ConfigureUtils.getModuleData("liveinteract");
        String api = module.get("api");
        JSONObject tabs = JSON.parseObject(api);
        // The audio rooms' tab list, with "@主持人" before "直播主题", so the later button is not the
        // first tab.
        tabs.put("audio", "节目单,聊天室,@主持人,直播主题,公告");
        module.put("api", tabs.toJSONString());
        try {
            // an audio room, then a video room
            for (String id : new String[]{"3", "4"}) {
                // Channel 3 is the audio_only one served above, so it opens the audio room screen;
                // 4 opens the video room.
                String screen = "3".equals(id) ? "LiveInteractiveTypeTwo" : "LiveInteractiveVideo";
                Activity from = Robolectric.buildActivity(Activity.class).setup().get();
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                Go2Util.startDetailActivity(from, "liveinteract", screen, params, null);
                Activity room = HostExample.openNext(from);
                HostExample.loop(1000);
                HostExample.tap(room, "直播主题");
                HostExample.loop(500);
                ViewPager pager = ((FragmentPagerView) ((ViewGroup) room.findViewById(R.id.pager_layout)).getChildAt(0)).getViewPager();
                Object page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
                // The message argument names the room, so a failure shows which of the two rooms
                // went to the wrong page.
                assertEquals(id, LiveInteractiveDetailTypeTwoFragment.class, page.getClass());
            }
        } finally {
            module.put("api", api);
        }
    }

    /** The texts of the comments the player shows or is about to show. */
    @SuppressWarnings("unchecked")
    static List<String> danmakuTexts(VideoViewLayout player) throws Exception {
        List<String> texts = new ArrayList<String>();
        // Reads the private lists mPending and mShowing by reflection, in that order, then each
        // item's private text field. Renaming any of them makes getDeclaredField throw
        // NoSuchFieldException.
        Object danmaku = player.getDanmakuUtil();
        for (String name : new String[]{"mPending", "mShowing"}) {
            Field field = danmaku.getClass().getDeclaredField(name);
            field.setAccessible(true);
            for (Object item : (List<Object>) field.get(danmaku)) {
                Field text = item.getClass().getDeclaredField("text");
                text.setAccessible(true);
                texts.add((String) text.get(item));
            }
        }
        return texts;
    }

    /**
     * Serves a past programme whose playlist has three segments (each a record file answered as is), opens the
     * channel's detail on it, taps download and goes on over mobile data; returns the detail once the download ended.
     */
    private Activity downloadReplay() throws Exception {
        // Read once, after start has pointed it at this test's server, so the playlist and
        // programme name the right port.
        String base = ConfigureUtils.base_url;
        serve("live/channel_detail", "[{\"id\":\"12\",\"name\":\"都市频道\",\"m3u8\":\"" + base + "live/stream\"}]");
        serve("live/program", "[{\"id\":\"101\",\"theme\":\"早间新闻\",\"dates\":\"2020-01-01\",\"start\":\"07:00\",\"zhi_play\":\"0\","
                + "\"m3u8\":\"" + base + "live/replay?id=101\"}]");
        // A playlist of three 10-second entries ending with EXT-X-ENDLIST, so these three segments
        // are the whole programme.
        serve("live/replay/101", "#EXTM3U\n#EXTINF:10,\n" + base + "live/segment?n=1\n#EXTINF:10,\n" + base + "live/segment?n=2\n"
                + "#EXTINF:10,\n" + base + "live/segment?n=3\n#EXT-X-ENDLIST\n");
        // Each segment's body is "segment n", which the tests later compare with the saved n.ts
        // files.
        for (int n = 1; n <= 3; n++) {
            serve("live/segment/" + n, "segment " + n);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "12");
        Go2Util.startDetailActivity(from, "live", "LiveDetail", params, null);
        Activity detail = HostExample.openNext(from);
        View row = HostExample.rowOf(HostExample.find(detail.getWindow().getDecorView(), "早间新闻"));
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        HostExample.loop(500);
        download(detail);
        return detail;
    }

    /** Taps the player's download button, accepts the mobile-data dialog and waits for the download to finish. */
    private static void download(Activity detail) {
        detail.findViewById(R.id.video_player_download).performClick();
        HostExample.loop(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_label).performClick();
        // Waits at most 100 rounds of loop(100), about 10 s of real time, stopping early once
        // finished() holds. A timeout does not fail here; the callers' assertions do.
        for (int i = 0; i < 100 && !finished(); i++) {
            HostExample.loop(100);
        }
    }

    private static boolean finished() {
        List<DownloadInfo> stored = DownloadDBHelper.getListOfDownloadFinish();
        // Holds only for exactly one finished record in the SUCCESS state; a second record would
        // keep the wait going to its limit.
        return stored.size() == 1 && stored.get(0).getState_int() == HttpHandler.State.SUCCESS.value();
    }

    @Test
    public void downloadingAPastProgrammeFetchesEverySegmentAndPointsItsPlaylistAtThem() throws Exception {
        downloadReplay();

        List<DownloadInfo> finished = DownloadDBHelper.getListOfDownloadFinish();
        assertEquals(1, finished.size());
        assertEquals(HttpHandler.State.SUCCESS.value(), finished.get(0).getState_int());
        // The save path is a folder holding 1.ts to 3.ts and the rewritten playlist m3u8File.m3u8.
        String dir = finished.get(0).getFileSavePath();
        for (int n = 1; n <= 3; n++) {
            assertEquals("segment " + n, new String(Files.readAllBytes(new File(dir, n + ".ts").toPath()), "UTF-8"));
        }
        String playlist = new String(Files.readAllBytes(new File(dir, "m3u8File.m3u8").toPath()), "UTF-8");
        // The saved playlist names the segments through the address localhost:12345 by file name,
        // and none of the server's segment addresses remain.
        assertTrue(playlist.contains("http://localhost:12345/1.ts\n"));
        assertTrue(playlist.contains("http://localhost:12345/3.ts\n"));
        assertFalse(playlist.contains("live/segment"));
    }

    @Test
    public void myCacheListsTheFinishedDownloadAndPlaysItsLocalPlaylist() throws Exception {
        Activity detail = downloadReplay();
        // the programme is in the download list already: its download button opens my cache
        detail.findViewById(R.id.video_player_download).performClick();
        Activity cache = HostExample.openNext(detail);

        assertEquals(MyCacheActivity.class, cache.getClass());
        List<String> texts = HostExample.texts(cache);
        assertTrue(texts.contains("早间新闻"));
        assertTrue(texts.contains("已完成"));
        View row = HostExample.rowOf(HostExample.find(cache.getWindow().getDecorView(), "早间新闻"));
        // the first row shows whole, below the title bar
        int[] rowAt = new int[2], barAt = new int[2];
        row.getLocationOnScreen(rowAt);
        cache.findViewById(R.id.actionbar1).getLocationOnScreen(barAt);
        // The row's top must be at or below the bar's bottom, which is its top plus its height.
        assertTrue(rowAt[1] >= barAt[1] + cache.findViewById(R.id.actionbar1).getHeight());
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        VideoViewLayout player = (VideoViewLayout) cache.findViewById(R.id.mycache_video_layout);
        assertEquals(View.VISIBLE, player.getVisibility());
        String dir = DownloadDBHelper.getListOfDownloadFinish().get(0).getFileSavePath();
        // The player gets the local address followed by the save folder's path and the playlist's
        // file name.
        assertEquals("http://localhost:12345" + dir + "m3u8File.m3u8", player.getCurrentUrl());
        // the local server answers the playlist and the segments it names
        assertTrue(read(player.getCurrentUrl()).contains("http://localhost:12345/2.ts"));
        assertEquals("segment 2", read("http://localhost:12345/2.ts"));
    }

    /**
     * Closes the stream even when reading fails. readAllBytes needs Java 9 or later.
     */
    private static String read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static List<String> toasts() {
        List<String> texts = new ArrayList<String>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((TextView) toast.getView().findViewById(R.id.custom_toast_text)).getText().toString());
        }
        return texts;
    }

    /** Serves the shipped data folder (stubs/data), its links to the settings' port pointed at this server's, and opens the live detail of its channel with this id. */
    private Activity openShippedChannel(String id) throws Exception {
        // Files.walk visits each folder before its contents, so createDirectories always runs
        // before files are written into it. The root maps to data itself, which already exists.
        Path from = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else if (p.toString().endsWith(".json") || p.toString().endsWith(".m3u8")) {
                    Files.write(to, new String(Files.readAllBytes(p), "UTF-8").replace("http://127.0.0.1:8080/", ConfigureUtils.base_url).getBytes("UTF-8"));
                } else {
                    Files.copy(p, to);
                }
            }
        }
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        Go2Util.startDetailActivity(start, "live", "LiveDetail", params, null);
        return HostExample.openNext(start);
    }

    @Test
    public void aShippedChannelListsItsOwnProgrammesOfEachDay() throws Exception {
        Activity detail = openShippedChannel("2");
        List<String> texts = HostExample.texts(detail);
        assertTrue(texts.contains("家居课堂"));
        // Depends on view order: in collect's depth-first walk, the text right after the
        // programme's title is its status label.
        assertEquals("直播", texts.get(texts.indexOf("生活百事通") + 1));
        assertFalse(texts.contains("城市播报"));
        assertFalse(texts.contains("健康讲堂"));

        // Switches the day tab and then runs the looper long enough for that day's request to come
        // back.
        HostExample.tap(detail, "昨天");
        HostExample.loop(2000);
        texts = HostExample.texts(detail);
        assertTrue(texts.contains("健康讲堂"));
        // Yesterday's programme shows the replay label rather than the live one.
        assertEquals("回看", texts.get(texts.indexOf("健康讲堂") + 1));
    }

    @Test
    public void aShippedReplayPlaysDownloadsToCompletionAndShowsInMyCache() throws Exception {
        Activity detail = openShippedChannel("1");
        View row = HostExample.rowOf(HostExample.find(detail.getWindow().getDecorView(), "城市播报"));
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        HostExample.loop(500);
        VideoViewLayout player = (VideoViewLayout) detail.findViewById(R.id.live_video_detail_video_layout);
        assertEquals(ConfigureUtils.base_url + "live/media/103.m3u8", player.getCurrentUrl());
        // The full-screen button changes the orientation the screen asks for. turn then rotates
        // the host only if the screen asks for landscape or portrait that differs from the current
        // one; otherwise it returns at once.
        detail.findViewById(R.id.video_player_full).performClick();
        HostExample.turn(detail);
        // The download button is checked only after the turn, in the full-screen layout.
        assertTrue(detail.findViewById(R.id.video_player_download).isShown());
        download(detail);

        // The programme is already in the download list, so this tap opens my cache instead of
        // downloading again.
        detail.findViewById(R.id.video_player_download).performClick();
        Activity cache = HostExample.openNext(detail);
        assertEquals(MyCacheActivity.class, cache.getClass());
        List<String> texts = HostExample.texts(cache);
        assertTrue(texts.contains("城市播报"));
        assertTrue(texts.contains("已完成"));
    }

    @Test
    public void broadcastTabListsTheAudioColumnsTwoARow() throws Exception {
        serveChannels();
        serve("live/ccolumn", "[{\"id\":\"31\",\"name\":\"音乐之声\",\"is_audio\":\"1\"},{\"id\":\"32\",\"name\":\"午夜书场\",\"is_audio\":\"1\"},"
                + "{\"id\":\"33\",\"name\":\"戏曲天地\",\"is_audio\":\"1\"}]");
        Activity module = openLive();
        // Clicks the tab's own text view directly, not through HostExample.click, so that text
        // view must take the click itself.
        HostExample.find(module.getWindow().getDecorView(), "广播").performClick();
        HostExample.loop(2000);

        List<String> texts = HostExample.texts(module);
        assertTrue(texts.contains("音乐之声"));
        assertTrue(texts.contains("午夜书场"));
        assertTrue(texts.contains("戏曲天地"));
        View firstRow = HostExample.rowOf(HostExample.find(module.getWindow().getDecorView(), "音乐之声"));
        // The first two columns share a row and the third starts the next one: two columns a row.
        assertSame(firstRow, HostExample.rowOf(HostExample.find(module.getWindow().getDecorView(), "午夜书场")));
        assertNotSame(firstRow, HostExample.rowOf(HostExample.find(module.getWindow().getDecorView(), "戏曲天地")));
    }

    @Test
    public void failedTabRequestShowsTheFailureLayout() throws Exception {
        // Only the channel record is written, not channel_node, so the tab request has nothing to
        // answer it.
        serve("live/channel", "[{\"id\":\"11\",\"name\":\"新闻综合\",\"node_id\":\"1\"}]");
        Activity module = openLive();
        assertEquals(View.VISIBLE, module.findViewById(R.id.loading_failure_layout).getVisibility());
        assertFalse(HostExample.texts(module).contains("新闻综合"));
    }

    @Test
    public void myCachesLocalServerAnswersNoFileOutsideTheCacheFolder() throws Exception {
        Activity detail = downloadReplay();
        detail.findViewById(R.id.video_player_download).performClick();
        Activity cache = HostExample.openNext(detail);
        View row = HostExample.rowOf(HostExample.find(cache.getWindow().getDecorView(), "早间新闻"));
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // A file written straight into Variable.FILE_PATH, which the local cache server must not
        // answer.
        File other = new File(Variable.FILE_PATH, "avatar_upload.jpg");
        Files.write(other.toPath(), "avatar".getBytes("UTF-8"));

        VideoViewLayout player = (VideoViewLayout) cache.findViewById(R.id.mycache_video_layout);
        // The playlist and its segments are still served, so the refusal below is not a server
        // that answers nothing.
        assertTrue(read(player.getCurrentUrl()).contains("http://localhost:12345/2.ts"));
        assertEquals("segment 2", read("http://localhost:12345/2.ts"));
        // For an HTTP error status such as 404, URL.openStream throws FileNotFoundException, which
        // is the outcome expected here; any answer with a body reaches fail().
        try {
            // The absolute path starts with a slash, so it follows the host directly.
            read("http://localhost:12345" + other.getAbsolutePath());
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void interactiveLiveConnectsToAnEncryptedCommentAddressOverTls() throws Exception {
        // A plain socket on a free loopback port with a backlog of 50. The 5000 ms timeout makes
        // accept throw instead of hanging if the app never connects.
        ServerSocket room = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        room.setSoTimeout(5000);
        ConfigureUtils.baseset_map.put("barrage_websocket", "wss://127.0.0.1:" + room.getLocalPort() + "/");
        serve("live/channel_node", "[{\"id\":\"1\",\"name\":\"电视\"}]");
        serve("live/channel", "[{\"id\":\"11\",\"name\":\"新闻综合\",\"node_id\":\"1\"}]");
        serve("live/channel_detail", "[{\"id\":\"11\",\"name\":\"新闻综合\",\"m3u8\":\"http://127.0.0.1:1/live.m3u8\"}]");
        serve("live/program", "[{\"id\":\"102\",\"theme\":\"城市夜话\",\"start\":\"00:00\",\"zhi_play\":\"1\",\"display\":\"1\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "liveinteract", "", "", null);
        Activity module = HostExample.openNext(from);
        HostExample.tap(module, "新闻综合");
        // The screen is not kept; building it is what makes the app connect to the room.
        HostExample.openNext(module);

        Socket client = room.accept();
        // the first byte a TLS client sends: a handshake record
        assertEquals(0x16, client.getInputStream().read());
        client.close();
        room.close();
    }
}
