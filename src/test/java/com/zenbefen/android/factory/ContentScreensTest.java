/*
 * Drives several content screens end to end under Robolectric against a local content server
 * started on a temporary data folder. Each test serves canned JSON for the paths a screen asks for
 * and opens the screen through the app's navigation helpers. It then acts on the screen's widgets
 * and runs the main looper for a set time. Finally it checks the texts on screen, the last toast,
 * or the JSON records found under the data folder. Setup adds three module settings to a shared
 * static module map, and teardown removes them and stops the server, so later test classes see the
 * map as before.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenbefen.android.factory.util.ConfigureUtils;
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
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screens the news module's items and modules lead to: a vote, a contribution, the search, a photo set and a
 * special. Modules the shipped settings don't list are given as the server's module list would give them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    /**
     * A new folder for each test, so records written in one test cannot show up in the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private File data;

    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        // The server is bound to this test's data folder, the same folder that serve() fills and
        // that the tests read stored records from.
        server = HostExample.startServer(data);
        // 爆料模块：直接提交，不先问手机号
        ConfigureUtils.mAppMap.put("contribute", ConfigureUtils.toMap("{\"sign\":\"contribute\",\"ui\":\"ContributeEdit\",\"name\":\"爆料\","
                + "\"attrs\":{\"isNeedPhoneNum\":\"1\"},\"api\":{\"contribute\":\"contribute/contribute\"}}"));
        // The search settings name two endpoints, the result list and the filter types; the
        // keyword test serves both under these paths.
        ConfigureUtils.mAppMap.put("search", ConfigureUtils.toMap("{\"sign\":\"search\",\"ui\":\"NewsSearch\",\"name\":\"搜索\","
                + "\"api\":{\"search_list\":\"search/search_list\",\"search_type\":\"search/search_type\"}}"));
        // The special module has no ui entry; it is only reached by screen name through open(),
        // and its detail and content paths are the ones specialListsItsContents serves.
        ConfigureUtils.mAppMap.put("special", ConfigureUtils.toMap("{\"sign\":\"special\",\"name\":\"专题\","
                + "\"api\":{\"special_detail\":\"special/special_detail\",\"special_content\":\"special/special_content\"}}"));
    }

    /**
     * The module map is static and shared by the whole process, so the three entries added in
     * start() must be removed here or they would stay in the settings for other tests.
     */
    @After
    public void stop() {
        server.stop();
        ConfigureUtils.mAppMap.remove("contribute");
        ConfigureUtils.mAppMap.remove("search");
        ConfigureUtils.mAppMap.remove("special");
    }

    /**
     * Gives the shared helper a canned JSON answer for a server path, bound to this test's data
     * folder.
     */
    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /**
     * Starts a module's named detail screen from a bare host activity, with the id as its only
     * parameter, and returns the activity that this started; the caller must serve the screen's
     * data first.
     */
    private Activity open(String sign, String screen, String id) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        Go2Util.startDetailActivity(from, sign, screen, params, null);
        return HostExample.openNext(from);
    }

    /** The check box of the list row that shows the text. */
    private static CheckBox checkBoxOf(Activity activity, String text) {
        // Climbs from the view showing the text until its parent is the list itself, so the view
        // reached is the adapter's row and its check box belongs to that option; the text must sit
        // inside a list row.
        View row = HostExample.find(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return (CheckBox) row.findViewById(com.garriza.android.xigotv.R.id.vote_option_check);
    }

    /**
     * Vote 7 is single choice, with min and max both 1, and needs no login and no verify code. Its
     * two options have ids 1 and 2. The test later reads the submitted fields back from
     * vote/vote.json.
     */
    private void serveVote() throws Exception {
        serve("vote/vote_detail/7", "{\"id\":\"7\",\"title\":\"最美街道评选\",\"optionType\":\"1\",\"total\":4,\"min_option\":1,"
                + "\"max_option\":1,\"status_flag\":\"ing\",\"isVerifyCode\":\"0\",\"isUserLogin\":\"0\","
                + "\"optionsBean\":[{\"id\":\"1\",\"title\":\"福利路\",\"num\":3},{\"id\":\"2\",\"title\":\"玉门街\",\"num\":1}]}");
        serve("vote/vote.answer", "{\"status\":\"success\"}");
    }

    @Test
    public void votingForAnOptionSendsItAndSaysSo() throws Exception {
        serveVote();
        Activity vote = open("vote", "VoteDetail", "7");
        List<String> texts = HostExample.texts(vote);
        assertTrue(texts.toString(), texts.contains("最美街道评选"));
        checkBoxOf(vote, "福利路").setChecked(true);
        vote.findViewById(com.garriza.android.xigotv.R.id.voteSubmit).performClick();
        // 1500 ms of looper time lets the submit request and its reply be handled before the toast
        // is read.
        HostExample.loop(1500);
        assertEquals(vote.getString(com.garriza.android.xigotv.R.string.vote_success), HostExample.toast());
        // The stored record is the first entry of a JSON array: vote 7 with option_id 1, the id
        // served for 福利路, the box checked above.
        JSONArray stored = JSON.parseArray(new String(Files.readAllBytes(new File(data, "vote/vote.json").toPath()), "UTF-8"));
        assertEquals("7", stored.getJSONObject(0).getString("id"));
        assertEquals("1", stored.getJSONObject(0).getString("option_id"));
    }

    @Test
    public void votingWithNoOptionPickedAsksForOne() throws Exception {
        serveVote();
        Activity vote = open("vote", "VoteDetail", "7");
        // With no box checked, submitting must stop at the check; only the toast is asserted.
        vote.findViewById(com.garriza.android.xigotv.R.id.voteSubmit).performClick();
        HostExample.loop(300);
        assertEquals(vote.getString(com.garriza.android.xigotv.R.string.vote_no_selected), HostExample.toast());
    }

    /**
     * The submit action is the action bar child tagged with the Integer 1; findViewWithTag
     * compares with equals, so a String tag "1" would not match.
     */
    private static void submit(Activity activity) {
        activity.findViewById(com.garriza.android.xigotv.R.id.actionbar_actions).findViewWithTag(1).performClick();
    }

    @Test
    public void contributionSendsItsTextToTheServer() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // With empty extra arguments, goTo opens the contribute module's own screen, as set up in
        // start().
        Go2Util.goTo(from, "contribute", "", "", null);
        Activity module = HostExample.openNext(from);
        ((EditText) module.findViewById(com.garriza.android.xigotv.R.id.submit_content_edit)).setText("东街口路灯坏了三天");
        submit(module);
        // Two seconds lets the upload finish; exactly one record holding the typed text must then
        // be stored.
        HostExample.loop(2000);
        File stored = new File(data, "contribute/contribute.json");
        assertTrue(stored.isFile());
        JSONArray records = JSON.parseArray(new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
        assertEquals(1, records.size());
        assertEquals("东街口路灯坏了三天", records.getJSONObject(0).getString("content"));
    }

    @Test
    public void emptyContributionIsRejected() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "contribute", "", "", null);
        Activity module = HostExample.openNext(from);
        submit(module);
        HostExample.loop(300);
        assertEquals(module.getString(com.garriza.android.xigotv.R.string.input_submit), HostExample.toast());
        // No record file means the empty text never reached the server.
        assertFalse(new File(data, "contribute/contribute.json").exists());
    }

    @Test
    public void searchShowsTheNewsFoundForTheKeyword() throws Exception {
        // Both results are in the served list, each with its own search_text; the test expects
        // only the one matching 公园 on screen.
        serve("search/search_type", "{\"type\":[{\"title\":\"全部\",\"bundle_id\":\"\"}],\"time\":[{\"title\":\"不限\",\"day\":\"\"}]}");
        serve("search/search_list", "[{\"id\":\"101\",\"title\":\"西固区新建三座口袋公园\",\"module_id\":\"news\",\"search_text\":\"公园\"},"
                + "{\"id\":\"102\",\"title\":\"冬季供暖热线开通\",\"module_id\":\"news\",\"search_text\":\"供暖\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "search", "", "", null);
        Activity module = HostExample.openNext(from);
        ((EditText) module.findViewById(com.garriza.android.xigotv.R.id.news_search_edit)).setText("公园");
        module.findViewById(com.garriza.android.xigotv.R.id.news_search_btn).performClick();
        HostExample.loop(2000);
        List<String> texts = HostExample.texts(module);
        assertTrue(texts.toString(), texts.contains("西固区新建三座口袋公园"));
        assertFalse(texts.toString(), texts.contains("冬季供暖热线开通"));
    }

    @Test
    public void searchWithoutAKeywordAsksForOne() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "search", "", "", null);
        Activity module = HostExample.openNext(from);
        // The button is clicked with the keyword field left empty.
        module.findViewById(com.garriza.android.xigotv.R.id.news_search_btn).performClick();
        HostExample.loop(300);
        assertEquals(module.getString(com.garriza.android.xigotv.R.string.search_empty_hint), HostExample.toast());
    }

    @Test
    public void photoSetShowsEachPictureCaptionAsTheUserPages() throws Exception {
        // The pictures' host is the local server's own address, built from its port.
        String host = "http://127.0.0.1:" + server.getPort() + "/";
        serve("publish/detail_url", "{\"id\":\"301\",\"title\":\"初雪中的西固\",\"module_id\":\"tuji\",\"imgs\":["
                + "{\"brief\":\"河畔雪景\",\"host\":\"" + host + "\",\"dir\":\"\",\"filepath\":\"\",\"filename\":\"a.jpg\"},"
                + "{\"brief\":\"街头扫雪\",\"host\":\"" + host + "\",\"dir\":\"\",\"filepath\":\"\",\"filename\":\"b.jpg\"}]}");
        // Opened by screen name under the news module, with id 301 matching the served record.
        Activity photos = open("news", "PhotosDetailType2", "301");
        List<String> texts = HostExample.texts(photos);
        assertTrue(texts.toString(), texts.contains("初雪中的西固"));
        // The pager counter shows the total as its own text "/2"; after paging to item 1 the
        // current index reads "2".
        assertTrue(texts.toString(), texts.contains("/2"));
        // Captions are searched in the joined text of the whole list, since a caption may sit
        // inside a longer text.
        assertTrue(texts.toString(), texts.toString().contains("河畔雪景"));
        ((android.support.v4.view.ViewPager) photos.findViewById(com.garriza.android.xigotv.R.id.photo_pager)).setCurrentItem(1);
        // 300 ms lets the page change settle before the texts are read again.
        HostExample.loop(300);
        texts = HostExample.texts(photos);
        assertTrue(texts.toString(), texts.toString().contains("街头扫雪"));
        assertTrue(texts.toString(), texts.contains("2"));
    }

    @Test
    public void specialListsItsContents() throws Exception {
        // Special 9 has one content item, served from special_content; its title must appear on
        // the detail screen.
        serve("special/special_detail", "{\"list\":[{\"id\":\"9\",\"title\":\"冬季供暖专题\",\"brief\":\"供暖季的那些事\"}],\"slideImgs\":[]}");
        serve("special/special_content", "[{\"content_id\":\"102\",\"title\":\"冬季供暖热线开通\",\"module_id\":\"news\","
                + "\"outlink\":\"news#NewsDetail?id=102\",\"column_name\":\"动态\"}]");
        Activity special = open("special", "SpecialDetail", "9");
        List<String> texts = HostExample.texts(special);
        assertTrue(texts.toString(), texts.contains("冬季供暖热线开通"));
    }
}
