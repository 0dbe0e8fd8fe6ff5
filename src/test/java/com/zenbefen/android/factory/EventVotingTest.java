/*
 * Tests the event voting module under Robolectric against a local content server started on a
 * temporary data folder. Setup serves the post detail and a vote create answer for every test and
 * sets a user token, so the screens see a logged-in user. Each detail test then serves the option
 * list, with multi-select off or on, before opening vote 9. The last test opens the vote create
 * form instead. Teardown clears the static token and stops the server, so no login state carries
 * over to other tests.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The voting module: a vote's detail lists its options and a logged-in user votes for one; the choice rules hold. */
@RunWith(RobolectricTestRunner.class)
public class EventVotingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private File data;

    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
        // Post 9 is served for every test; the vote create answer has error 0 and the message that
        // the voting test expects as its toast.
        serve("eventVoting/bbs_post_detail", "{\"id\":\"9\",\"forum_id\":\"4\",\"forum_title\":\"评选\",\"title\":\"最美社区\","
                + "\"content\":\"选出你心中的最美社区\",\"status\":\"1\"}");
        serve("eventVoting/bbs_vote_create", "{\"error\":\"0\",\"message\":\"投票成功\"}");
        // A non-empty token marks the user as logged in for the vote screens.
        Variable.SETTING_USER_TOKEN = "token";
    }

    @After
    public void stop() {
        // The token is static, so it is cleared here or later tests would start logged in.
        Variable.SETTING_USER_TOKEN = "";
        server.stop();
    }

    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /**
     * Serves three options with min and max both 2, and multi as the is_multi_select flag, "0" or
     * "1". The counts 12, 5 and 3 give the rates 60%, 25% and 15% of total 20, and voter_num 12
     * gives the line 已有12人参与投票.
     */
    private void serveOptions(String multi) throws Exception {
        serve("eventVoting/bbs_vote_index", "{\"type\":\"1\",\"is_multi_select\":\"" + multi + "\",\"max\":\"2\",\"min\":\"2\","
                + "\"vote_status\":\"2\",\"voter_num\":\"12\",\"total_num\":\"20\",\"show_progress\":\"1\",\"option\":["
                + "{\"id\":\"31\",\"title\":\"东湖社区\",\"num\":\"12\",\"vote_rate\":\"60%\"},"
                + "{\"id\":\"32\",\"title\":\"西苑社区\",\"num\":\"5\",\"vote_rate\":\"25%\"},"
                + "{\"id\":\"33\",\"title\":\"南山社区\",\"num\":\"3\",\"vote_rate\":\"15%\"}]}");
    }

    /**
     * Opens the style-1 detail of vote 9 from a bare host activity.
     */
    private Activity openVote() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "eventVoting", "ModEventVotingStyle1Detail1", Collections.singletonMap("id", "9"), null);
        return HostExample.openNext(from);
    }

    /**
     * Collects the check boxes under the window's decor view in the order the helper walks them,
     * which the tests take as option order.
     */
    private static List<CheckBox> boxes(Activity activity) {
        List<CheckBox> found = new ArrayList<CheckBox>();
        HostExample.boxes(activity.getWindow().getDecorView(), found);
        return found;
    }

    @Test
    public void voteListsItsOptionsAndSendsTheChoice() throws Exception {
        serveOptions("0");
        Activity vote = openVote();
        assertEquals(ModEventVotingStyle1Detail1Activity.class, vote.getClass());
        List<String> texts = HostExample.texts(vote);
        assertTrue(texts.toString(), texts.contains("最美社区"));
        // Options are numbered from 1, so the second one reads 2、西苑社区.
        assertTrue(texts.contains("2、西苑社区"));
        assertTrue(texts.contains("已有12人参与投票"));
        List<CheckBox> boxes = boxes(vote);
        assertEquals(3, boxes.size());
        boxes.get(1).setChecked(true);
        // The state image acts as the submit button.
        vote.findViewById(R.id.detail_option_state_iv).performClick();
        HostExample.loop(2000);
        assertEquals("投票成功", HostExample.toast());
    }

    @Test
    public void votingWithoutAChoiceAsksForOne() throws Exception {
        serveOptions("0");
        Activity vote = openVote();
        vote.findViewById(R.id.detail_option_state_iv).performClick();
        // No looper run is needed: the check happens on click, before any request.
        assertEquals("请选择投票选项", HostExample.toast());
    }

    @Test
    public void multiSelectKeepsToItsMaximum() throws Exception {
        serveOptions("1");
        Activity vote = openVote();
        List<CheckBox> boxes = boxes(vote);
        boxes.get(0).setChecked(true);
        boxes.get(1).setChecked(true);
        boxes.get(2).setChecked(true);
        // With multi-select on and max 2, the third box is unchecked at once and a toast names the
        // limit.
        assertEquals("最多选择2项", HostExample.toast());
        assertFalse(boxes.get(2).isChecked());
    }

    @Test
    public void voteFormScrollsToItsEndAndShowsTheCountsForMultiSelect() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The create form is opened with no parameters; the most-count field stays hidden until
        // multi-select is checked.
        Go2Util.startDetailActivity(from, "eventVoting", "ModEventVotingStyle1Edit", null, null);
        Activity edit = HostExample.openNext(from);
        View most = edit.findViewById(R.id.most_count);
        assertFalse(most.isShown());
        ((CheckBox) edit.findViewById(R.id.support_multiselect_checkBox)).setChecked(true);
        assertTrue(most.isShown());
        // Lets layout run before scrolling, so the scroll view has a content height to scroll
        // through.
        HostExample.loop(100);
        // Scrolling far past the end stops at the bottom; the last check box must then be on
        // screen, which getGlobalVisibleRect reports as true.
        edit.findViewById(R.id.edit_main_sv).scrollTo(0, 100000);
        assertTrue(edit.findViewById(R.id.need_bind_checkBox).getGlobalVisibleRect(new Rect()));
    }
}
