/*
 * Drives the community module under Robolectric: the main screen's life and sections tabs, post
 * and forum details, likes, reports, following, search and voting, each against JSON served from a
 * temporary data folder. Each test opens a screen through Go2Util.goTo from a plain host activity,
 * acts on views by id, tag or shown text, then checks shown texts, list adapters, toasts or the
 * forms read back from '<path>.json'. Variable.SETTING_USER_TOKEN is static and several tests set
 * it to act logged in or out. Its value is therefore saved before each test and put back after,
 * along with starting and stopping the server.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.CommunityCommentBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community module: the life tab shows the hot and good posts, the sections tab lists a section's forums,
 * a post opens its detail with its replies; a failed load shows the failure layout; posting needs a login.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private File data;
    /**
     * The login token as found before the test; stop() puts it back so a test's login state does
     * not leak into the next.
     */
    private String token;

    @Before
    public void start() throws Exception {
        token = Variable.SETTING_USER_TOKEN;
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
    }

    @After
    public void stop() {
        Variable.SETTING_USER_TOKEN = token;
        server.stop();
    }

    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /**
     * Reads what the app sent to path: the first entry of the JSON array in '<path>.json'.
     */
    private JSONObject stored(String path) throws Exception {
        return JSON.parseArray(new String(Files.readAllBytes(new File(data, path + ".json").toPath()), StandardCharsets.UTF_8)).getJSONObject(0);
    }

    /**
     * Opens the community module's main screen from a plain host activity and returns the activity
     * started from it.
     */
    private static Activity openCommunity() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "community", "", "", null);
        return HostExample.openNext(from);
    }

    /** The shown ListViewLayout of the screen. */
    private static ListViewLayout list(View view) {
        // Depth first, children in order: the first shown ListViewLayout, hidden ones being
        // skipped; null if none is found.
        if (view instanceof ListViewLayout && view.isShown()) {
            return (ListViewLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListViewLayout found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One hot post, id 7, shared by the life tab test and the detail test.
     */
    private static final String HOT = "{\"id\":\"7\",\"title\":\"周末去哪儿玩\",\"forum_title\":\"本地生活\",\"user_info\":{\"user_name\":\"小王\"}}";

    @Test
    public void lifeTabShowsTheHotAndGoodPosts() throws Exception {
        // One hot and one good post, each with its own forum and author.
        serve("community/bbs_index", "{\"bbs_index_hot_post\":[" + HOT + "],"
                + "\"bbs_index_good_post\":[{\"id\":\"2\",\"title\":\"老街的早点铺\",\"forum_title\":\"美食\",\"user_info\":{\"user_name\":\"老李\"}}]}");
        Activity module = openCommunity();
        assertEquals(ModuleActivity.class, module.getClass());
        String texts = HostExample.texts(module).toString();
        // The shown texts are joined by List.toString with ', ', so '热帖, 本地生活, 小王' checks that
        // label, forum and author appear next to each other in that order.
        assertTrue(texts, texts.contains("热帖, 本地生活, 小王") && texts.contains("周末去哪儿玩"));
        assertTrue(texts, texts.contains("精华帖, 美食, 老李") && texts.contains("老街的早点铺"));
    }

    @Test
    public void sectionsTabListsTheForumsOfTheFirstSection() throws Exception {
        // Forum 1 has fid 0 and is the first section; forum 5 has fid 1 and belongs to it; forum 6
        // has fid 2, a section not in the list.
        serve("community/bbs_forum_index", "[{\"id\":\"1\",\"title\":\"本地生活\",\"fid\":\"0\"},"
                + "{\"id\":\"5\",\"title\":\"美食\",\"brief\":\"城里的好味道\",\"fid\":\"1\"},"
                + "{\"id\":\"6\",\"title\":\"招聘\",\"brief\":\"找工作\",\"fid\":\"2\"}]");
        Activity module = openCommunity();
        module.findViewById(R.id.community_tab_bbs).performClick();
        // The loop gives the tab's list time to load.
        HostExample.loop(3000);
        // Only forum 5's brief is shown, not forum 6's.
        assertTrue(HostExample.texts(module).contains("城里的好味道"));
        assertTrue(!HostExample.texts(module).contains("找工作"));
    }

    @Test
    public void tappingAPostOpensItsDetailWithItsReplies() throws Exception {
        serve("community/bbs_index", "{\"bbs_index_hot_post\":[" + HOT + "]}");
        serve("community/bbs_post_detail", "{\"id\":\"7\",\"forum_id\":\"1\",\"forum_title\":\"本地生活\",\"title\":\"周末去哪儿玩\","
                + "\"content\":\"想找个近一点的地方\",\"user_info\":{\"user_name\":\"小王\"}}");
        // Two replies come back, one with post_fid 7 and one with post_fid 3; the detail's list
        // must hold only the reply to post 7.
        serve("community/bbs_post_index", "[{\"id\":\"8\",\"post_fid\":\"7\",\"content\":\"去湿地公园\",\"user_info\":{\"user_name\":\"老李\"}},"
                + "{\"id\":\"9\",\"post_fid\":\"3\",\"content\":\"别的帖子的回复\",\"user_info\":{\"user_name\":\"老张\"}}]");
        Activity module = openCommunity();
        View row = HostExample.find(module.getWindow().getDecorView(), "周末去哪儿玩");
        // Walks up from the title to the first ancestor with a click listener, the row itself.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = HostExample.openNext(module);
        assertEquals(CommunityNoteDetailActivity.class, detail.getClass());
        assertTrue(HostExample.texts(detail).contains("想找个近一点的地方"));
        ListViewLayout replies = list(detail.getWindow().getDecorView());
        assertEquals(1, replies.getAdapter().getCount());
        assertEquals("去湿地公园", ((CommunityCommentBean) replies.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void lifeTabShowsTheFailureLayoutWhenTheRequestFails() throws Exception {
        // Nothing is served for bbs_index, so the life tab's request fails; its list must show the
        // failure layout with the retry text.
        Activity module = openCommunity();
        ListViewLayout list = list(module.getWindow().getDecorView());
        assertEquals(View.VISIBLE, list.getmFailureLayout().getVisibility());
        assertTrue(HostExample.texts(module).contains("加载失败，点击重试"));
    }

    @Test
    public void postingFromTheLifeTabAsksForALogin() throws Exception {
        // An empty token means logged out; the post button must answer with a toast in the app's
        // custom toast layout.
        Variable.SETTING_USER_TOKEN = "";
        Activity module = openCommunity();
        module.findViewById(R.id.post_send_rl).performClick();
        assertEquals("请先登录", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString());
    }

    @Test
    public void aForumsPostButtonOpensTheEditorOfItsOnePostType() throws Exception {
        // Logged in, and forum 6 has post type '1', so the post button must open the editor
        // directly.
        Variable.SETTING_USER_TOKEN = "token";
        serve("community/bbs_forum_detail", "{\"id\":\"6\",\"title\":\"出行\",\"post_type\":\"1\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "community#CommunityForDetails?id=6", "", "", null);
        Activity forum = HostExample.openNext(from);
        View post = forum.findViewById(R.id.post_send_iv);
        assertTrue(post.isShown());
        post.performClick();
        assertEquals(CommunityPostEditActivity.class, HostExample.openNext(forum).getClass());
    }

    @Test
    public void aForumShowsItsCountsWithTheirWordsAndItsNoticesInTheNoticeBarThatOpenTheirDetail() throws Exception {
        // cares_num 3 and all_post_num 2 must show joined to their words as '关注3' and '帖子2'; of
        // the two notices only the one for forum 5 may appear.
        serve("community/bbs_forum_detail", "{\"id\":\"5\",\"title\":\"美食\",\"cares_num\":\"3\",\"all_post_num\":\"2\",\"post_type\":\"1\"}");
        serve("community/bbs_announcement_show", "[{\"id\":\"1\",\"forum_id\":\"1\",\"title\":\"版规\"},{\"id\":\"2\",\"forum_id\":\"5\",\"title\":\"美食版公告\",\"content\":\"欢迎分享本地美食。\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "community#CommunityForDetails?id=5", "", "", null);
        Activity forum = HostExample.openNext(from);
        HostExample.loop(3000);
        List<String> texts = HostExample.texts(forum);
        assertTrue(texts.toString(), texts.contains("关注3") && texts.contains("帖子2"));
        assertTrue(texts.toString(), texts.contains("美食版公告") && !texts.contains("版规"));
        // Tapping the notice's text must open its detail with its content.
        HostExample.tap(forum, "美食版公告");
        Activity notice = HostExample.openNext(forum);
        assertEquals(CommunityNoticeDetailActivity.class, notice.getClass());
        assertTrue(HostExample.texts(notice).contains("欢迎分享本地美食。"));
    }

    @Test
    public void aForumIsFollowedByItsIcon() throws Exception {
        // Logged in; the follow request must carry forum id 5 as uorf_id.
        Variable.SETTING_USER_TOKEN = "token";
        serve("community/bbs_forum_detail", "{\"id\":\"5\",\"title\":\"美食\",\"isMyCare\":\"0\",\"post_type\":\"1\"}");
        serve("community/bbs_care_care.answer", "{\"care\":\"关注成功\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "community#CommunityForDetails?id=5", "", "", null);
        View icon = HostExample.openNext(from).findViewById(R.id.module_title_content_right_img);
        // The icon must be shown and laid out with a height; the click goes to its parent.
        assertTrue(icon.isShown() && icon.getHeight() > 0);
        ((View) icon.getParent()).performClick();
        HostExample.loop(2000);
        assertEquals("5", stored("community/bbs_care_care").getString("uorf_id"));
    }

    @Test
    public void aForumWhoseHeaderFailsStillListsItsPosts() throws Exception {
        // Only the post list is served, so the forum's header request finds nothing; the post must
        // still be listed.
        serve("community/bbs_post_index", "[{\"id\":\"7\",\"forum_id\":\"5\",\"title\":\"老街的早点铺\",\"forum_title\":\"美食\",\"user_info\":{\"user_name\":\"老李\"}}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "community#CommunityForDetails?id=5", "", "", null);
        Activity forum = HostExample.openNext(from);
        HostExample.loop(3000);
        assertTrue(HostExample.texts(forum).toString(), HostExample.texts(forum).contains("老街的早点铺"));
    }

    @Test
    public void aForumsPostWithoutAnAuthorLeavesTheLaterPostsListed() throws Exception {
        serve("community/bbs_forum_detail", "{\"id\":\"5\",\"title\":\"美食\",\"post_type\":\"1\"}");
        // The first post has no user_info; both posts must still be in the list, so the missing
        // author does not drop the row after it.
        serve("community/bbs_post_index", "[{\"id\":\"6\",\"forum_id\":\"5\",\"title\":\"本版公告帖\",\"forum_title\":\"美食\"},"
                + "{\"id\":\"7\",\"forum_id\":\"5\",\"title\":\"老街的早点铺\",\"forum_title\":\"美食\",\"user_info\":{\"user_name\":\"老李\"}}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "community#CommunityForDetails?id=5", "", "", null);
        Activity forum = HostExample.openNext(from);
        HostExample.loop(3000);
        assertEquals(2, list(forum.getWindow().getDecorView()).getAdapter().getCount());
    }

    @Test
    public void aPostsLikeAndReportAreTappedByTheirWords() throws Exception {
        // Logged in; the post has status '1' and the list of managed forums is served.
        Variable.SETTING_USER_TOKEN = "token";
        serve("community/bbs_post_detail", "{\"id\":\"7\",\"forum_id\":\"5\",\"forum_title\":\"美食\",\"title\":\"老街的早点铺\",\"status\":\"1\"}");
        serve("community/bbs_post_praise.answer", "{}");
        serve("community/bbs_forum_ManageForums", "[{\"id\":\"6\",\"title\":\"出行\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "community#CommunityNoteDetail?id=7", "", "", null);
        Activity detail = HostExample.openNext(from);
        // The like is tapped by its word and must send post_id 7.
        HostExample.tap(detail, "喜欢");
        HostExample.loop(2000);
        assertEquals("7", stored("community/bbs_post_praise").getString("post_id"));
        HostExample.tap(detail, "更多");
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The more popup offers no '设置' entry here; the report entry is clicked through its
        // parent.
        assertNull(HostExample.find(pop, "设置"));
        ((View) HostExample.find(pop, "举报").getParent()).performClick();
        Activity report = HostExample.openNext(detail);
        ((EditText) report.findViewById(R.id.submit_reason)).setText("内容与本版无关");
        // The report must send the post id with the typed reason and end in the '举报成功' toast.
        HostExample.tap(report, "完成");
        HostExample.loop(2000);
        assertEquals("举报成功", HostExample.toast());
        JSONObject complain = stored("community/bbs_complain_addComplain");
        assertEquals("7", complain.getString("post_id"));
        assertEquals("内容与本版无关", complain.getString("content"));
    }

    @Test
    public void searchSendsTheKeyAndListsTheFoundPosts() throws Exception {
        // the stand-in answers <path>/<value>.json for a query value: this file answers the key 骑行
        serve("community/bbs_post_index/骑行", "[{\"id\":\"7\",\"title\":\"周末骑行去东湖\",\"forum_title\":\"户外\",\"comment_num\":\"3\",\"user_info\":{\"user_name\":\"小王\"}}]");
        serve("community/bbs_post_index", "[{\"id\":\"8\",\"title\":\"老街的早点铺\",\"forum_title\":\"美食\",\"comment_num\":\"1\",\"user_info\":{\"user_name\":\"老李\"}}]");
        Activity module = openCommunity();
        // The view tagged 5 opens the search screen.
        module.getWindow().getDecorView().findViewWithTag(5).performClick();
        Activity search = HostExample.openNext(module);
        assertEquals(CommunitySearchActivity.class, search.getClass());
        // The chooser's popup entry is picked before the key is typed; Enter then starts the
        // search.
        search.findViewById(R.id.community_search_choose_ll).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_search_post_tv).performClick();
        EditText key = (EditText) search.findViewById(R.id.community_search_input_et);
        key.setText("骑行");
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        HostExample.loop(2000);
        List<String> texts = HostExample.texts(search);
        // Only the post served for the key is listed, not the one from the general post list.
        assertTrue(texts.toString(), texts.contains("周末骑行去东湖"));
        assertTrue(!texts.contains("老街的早点铺"));
    }

    @Test
    public void aVotePostOpensItsVoteAndTheChoiceIsStored() throws Exception {
        Variable.SETTING_USER_TOKEN = "token";
        // A hot post with is_activity '2' must open the voting detail, whose requests go under
        // eventVoting rather than community.
        serve("community/bbs_index", "{\"bbs_index_hot_post\":[{\"id\":\"9\",\"title\":\"最美社区\",\"is_activity\":\"2\",\"forum_title\":\"评选\",\"user_info\":{\"user_name\":\"小王\"}}]}");
        serve("eventVoting/bbs_post_detail", "{\"id\":\"9\",\"forum_id\":\"4\",\"forum_title\":\"评选\",\"title\":\"最美社区\",\"content\":\"选出你心中的最美社区\",\"status\":\"1\"}");
        // Two options, shown numbered, so the second appears as '2、西苑社区'.
        serve("eventVoting/bbs_vote_index", "{\"type\":\"1\",\"is_multi_select\":\"0\",\"vote_status\":\"2\",\"voter_num\":\"12\",\"total_num\":\"20\",\"option\":["
                + "{\"id\":\"31\",\"title\":\"东湖社区\",\"num\":\"12\"},{\"id\":\"32\",\"title\":\"西苑社区\",\"num\":\"8\"}]}");
        serve("eventVoting/bbs_vote_create.answer", "{\"error\":\"0\",\"message\":\"投票成功\"}");
        try {
            Activity module = openCommunity();
            View row = HostExample.find(module.getWindow().getDecorView(), "最美社区");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            Activity vote = HostExample.openNext(module);
            assertEquals(ModEventVotingStyle1Detail1Activity.class, vote.getClass());
            assertTrue(HostExample.texts(vote).contains("2、西苑社区"));
            List<CheckBox> boxes = new ArrayList<CheckBox>();
            // Collects the screen's check boxes; the second one is checked before the state icon
            // submits the vote.
            HostExample.boxes(vote.getWindow().getDecorView(), boxes);
            boxes.get(1).setChecked(true);
            vote.findViewById(R.id.detail_option_state_iv).performClick();
            HostExample.loop(2000);
            assertEquals("投票成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString());
            JSONObject stored = JSON.parseArray(new String(Files.readAllBytes(new File(data, "eventVoting/bbs_vote_create.json").toPath()),
                    StandardCharsets.UTF_8)).getJSONObject(0);
            // The stored vote must name post 9.
            assertEquals("9", stored.getString("post_id"));
        } finally {
            Variable.SETTING_USER_TOKEN = "";
        }
    }
}
