/*
 * Drives the on-demand video module through its screens against a local ContentServer.
 * serveColumns supplies the slide list and the column grid, and openVod starts the module by its
 * sign. HostExample.tap and openNext then move from the grid to a column's detail and from there
 * to the player. Each test serves only the paths it needs, so a path left unserved leads to the
 * failure layout. A video programme is checked by the URL in its VideoViewLayout, and an audio one
 * by the intent sent to AudioService.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.VideoViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The on-demand video module (VodTypeOne): its slide and column grid, a column's detail with its videos, playing a programme or an audio, and the failure retry. */
@RunWith(RobolectricTestRunner.class)
public class VodTest {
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

    private void serveColumns() throws Exception {
        // vod/column feeds the slides, and its first name heads the screen; the entry for id 6
        // carries the brief that the column's detail shows.
        serve("vod/column", "[{\"id\":\"1\",\"name\":\"城市故事\"},{\"id\":\"6\",\"name\":\"少儿\",\"brief\":\"动画与故事\",\"grade\":\"8\"}]");
        // vod/ccolumn feeds the grid; four columns fill one row of three and start a second.
        serve("vod/ccolumn", "[{\"id\":\"5\",\"name\":\"纪录片\",\"is_audio\":\"0\"},{\"id\":\"6\",\"name\":\"少儿\",\"is_audio\":\"0\"},"
                + "{\"id\":\"7\",\"name\":\"戏曲\",\"is_audio\":\"0\"},{\"id\":\"8\",\"name\":\"体育\",\"is_audio\":\"0\"}]");
    }

    private static Activity openVod() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "vod", "", "", null);
        return HostExample.openNext(from);
    }

    @Test
    public void vodModuleShowsTheSlideTitleAndTheColumnsThreeARow() throws Exception {
        serveColumns();
        Activity module = openVod();
        List<String> texts = HostExample.texts(module);
        // The first text on screen is the first slide's name wrapped in 《 》.
        assertTrue(texts.get(0).startsWith("《城市故事》"));
        View root = module.getWindow().getDecorView();
        // rowOf gives the row that holds each cell: the first three columns share one row and the
        // fourth is in another, so the grid has three per row.
        View firstRow = HostExample.rowOf(HostExample.find(root, "纪录片"));
        assertSame(firstRow, HostExample.rowOf(HostExample.find(root, "少儿")));
        assertSame(firstRow, HostExample.rowOf(HostExample.find(root, "戏曲")));
        assertNotSame(firstRow, HostExample.rowOf(HostExample.find(root, "体育")));
    }

    @Test
    public void theNextSlideArrowOfAModuleWithNoSlidesKeepsTheScreen() throws Exception {
        // With an empty slide list, the right arrow must neither close nor break the screen.
        serve("vod/column", "[]");
        Activity module = openVod();
        module.findViewById(R.id.vod_header_right_btn).performClick();
        HostExample.loop(500);
        assertFalse(module.isFinishing());
    }

    @Test
    public void tappingAColumnOpensItsDetailWithItsVideos() throws Exception {
        serveColumns();
        serve("vod/vod", "[{\"id\":\"61\",\"title\":\"小熊过河\",\"column_id\":\"6\"},{\"id\":\"62\",\"title\":\"森林音乐会\",\"column_id\":\"6\"},"
                + "{\"id\":\"51\",\"title\":\"大河之源\",\"column_id\":\"5\"}]");
        Activity module = openVod();
        // Tapping column id 6 opens its detail, with "6" as the id in the extra bundle.
        HostExample.tap(module, "少儿");
        Activity detail = HostExample.openNext(module);

        assertEquals(VodDetailsTypeTwoActivity.class, detail.getClass());
        Bundle extra = detail.getIntent().getBundleExtra("extra");
        assertEquals("6", extra.getString("id"));
        List<String> texts = HostExample.texts(detail);
        // The brief from vod/column is shown after its label, and only videos with column_id 6 are
        // listed, so 51 of column 5 is absent.
        assertTrue(texts.contains("简介：动画与故事"));
        assertTrue(texts.contains("小熊过河"));
        assertTrue(texts.contains("森林音乐会"));
        assertFalse(texts.contains("大河之源"));
    }

    /** Opens the column "少儿" and taps the programme with this title in its list. */
    private static Activity playFromColumn(String title) throws Exception {
        Activity module = openVod();
        HostExample.tap(module, "少儿");
        Activity detail = HostExample.openNext(module);
        HostExample.tap(detail, title);
        return HostExample.openNext(detail);
    }

    @Test
    public void tappingAProgrammePlaysItWithItsDetail() throws Exception {
        serveColumns();
        // One item with is_audio 0, so the player shows a video layout that plays its video_url.
        serve("vod/vod", "[{\"id\":\"61\",\"title\":\"小熊过河\",\"column_id\":\"6\",\"column_name\":\"少儿\",\"brief\":\"小熊学会了过河\","
                + "\"is_audio\":\"0\",\"publish_time\":\"1577836800\",\"video_url\":\"http://127.0.0.1:1/61.m3u8\"}]");
        Activity player = playFromColumn("小熊过河");

        assertEquals(VodDetailsTypeTwoPlayerActivity.class, player.getClass());
        List<String> texts = HostExample.texts(player);
        assertTrue(texts.contains("简介：小熊学会了过河"));
        // Each detail line joins a label with a field: brief after the 简介 label and column_name
        // after the 类型 label.
        assertTrue(texts.contains("类型：少儿"));
        VideoViewLayout video = (VideoViewLayout) player.findViewById(R.id.video_layout);
        assertEquals("http://127.0.0.1:1/61.m3u8", video.getCurrentUrl());
    }

    @Test
    public void tappingAnAudioProgrammePlaysItInTheAudioService() throws Exception {
        serveColumns();
        serve("vod/vod", "[{\"id\":\"63\",\"title\":\"睡前故事\",\"column_id\":\"6\",\"is_audio\":\"1\",\"publish_time\":\"1577836800\",\"video_url\":\"http://127.0.0.1:1/63.mp3\"}]");
        Activity player = playFromColumn("睡前故事");

        assertEquals(VodDetailsTypeTwoPlayerActivity.class, player.getClass());
        // An audio item gets no video layout; instead the player starts AudioService with state
        // "play" and the item's URL.
        assertNull(player.findViewById(R.id.video_layout));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioService.class.getName(), service.getComponent().getClassName());
        assertEquals("play", service.getStringExtra("state"));
        assertEquals("http://127.0.0.1:1/63.mp3", service.getStringExtra("url"));
    }

    @Test
    public void aProgrammeOpenedByItsIdPlaysItsItem() throws Exception {
        // Only the item path for id 61 is served, so opening the player by id alone must load this
        // single record.
        serve("vod/item/61", "{\"id\":\"61\",\"title\":\"小熊过河\",\"column_id\":\"6\",\"column_name\":\"少儿\",\"brief\":\"小熊学会了过河\","
                + "\"is_audio\":\"0\",\"publish_time\":\"1577836800\",\"video_url\":\"http://127.0.0.1:1/61.m3u8\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "61");
        Go2Util.startDetailActivity(from, "vod", "VodDetailsTypeTwoPlayer", params, null);
        Activity player = HostExample.openNext(from);
        // The item request answers after the player starts, so the checks wait 1000 ms of loop
        // time.
        HostExample.loop(1000);

        assertTrue(HostExample.texts(player).contains("简介：小熊学会了过河"));
        VideoViewLayout video = (VideoViewLayout) player.findViewById(R.id.video_layout);
        assertEquals("http://127.0.0.1:1/61.m3u8", video.getCurrentUrl());
    }

    @Test
    public void failedLoadShowsTheFailureLayoutAndTappingItRetries() throws Exception {
        // Nothing is served yet, so the first load fails.
        Activity module = openVod();
        View failure = module.findViewById(R.id.loading_failure_layout);
        assertEquals(View.VISIBLE, failure.getVisibility());

        // The columns are served only now, so what loads them is the retry started by the tap;
        // 3000 ms lets it answer and the failure layout is hidden.
        serveColumns();
        failure.performClick();
        HostExample.loop(3000);
        assertEquals(View.GONE, failure.getVisibility());
        assertTrue(HostExample.texts(module).contains("体育"));
    }
}
