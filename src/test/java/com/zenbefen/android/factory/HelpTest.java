/*
 * Tests the help module's screens under Robolectric against a local content server started on a
 * temporary data folder. It covers the question list, a question's detail, posting a question,
 * replying, and an expert's page. Each test serves the JSON its screens ask for and opens them
 * through the navigation helper with a Bundle of extras. It then checks screen texts, toasts,
 * finishing state, or the record kept in the data folder. Tests that post set a user token, and
 * teardown clears it and stops the server.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.util.DataConvertUtil;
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

import java.io.File;
import java.nio.file.Files;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help module: a question opens its detail, a question is posted, a question is replied to, an expert's page
 * opens from the question, and the list's failure branch.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File data;
    private ContentServer server;

    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
    }

    @After
    public void stop() {
        server.stop();
        // The token is static, so it is cleared after each test that set it.
        Variable.SETTING_USER_TOKEN = "";
    }

    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /**
     * Opens the question form with id 7, name 水电 and account 3 as extras; the tests assert only
     * the posted title and content.
     */
    private Activity openQuestionForm() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("id", "7");
        bundle.putString("name", "水电");
        bundle.putString("account_id", "3");
        Go2Util.startDetailActivity(from, "help", "HelpQuestion", null, bundle);
        return HostExample.openNext(from);
    }

    /**
     * Opens the detail of question 1; callers must serve help/seekhelp_detail first.
     */
    private Activity openDetail() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("id", "1");
        Go2Util.startDetailActivity(from, "help", "HelpDetail", null, bundle);
        return HostExample.openNext(from);
    }

    @Test
    public void aReplyIsSentAndTheDetailShowsItWithItsTime() throws Exception {
        serve("help/seekhelp_detail", "[{\"id\":\"1\",\"title\":\"小区停水了\",\"content\":\"东区三号楼停水两天了\",\"member_name\":\"老王\"}]");
        serve("help/seekhelp_comment_create.answer", "{}");
        Variable.SETTING_USER_TOKEN = "tok";
        Activity detail = openDetail();
        HostExample.tap(detail, "回复");
        // The intent the detail started is kept so that the reply's result can be delivered back
        // to the detail later with receiveResult.
        Intent request = shadowOf(detail).peekNextStartedActivity();
        Activity reply = HostExample.openNext(detail);
        assertEquals(HelpCommentCreateActivity.class, reply.getClass());

        ((EditText) reply.findViewById(R.id.help_comment_content)).setText("我来帮你问物业");
        HostExample.tap(reply, "发送");
        HostExample.loop(1500);
        // The stored reply carries question id 1 as cid, the typed text, and the token set above.
        JSONObject stored = JSON.parseArray(new String(Files.readAllBytes(new File(data, "help/seekhelp_comment_create.json").toPath()), "UTF-8")).getJSONObject(0);
        assertEquals("1", stored.getString("cid"));
        assertEquals("我来帮你问物业", stored.getString("content"));
        assertEquals("tok", stored.getString("access_token"));
        // The reply screen ends with result code 100 and finishes, which is what the detail
        // reloads on.
        assertEquals(100, shadowOf(reply).getResultCode());
        assertTrue(reply.isFinishing());

        // the detail reloads its replies on the result; a reply's time (seconds) shows as the list's time text
        long time = System.currentTimeMillis() / 1000 - 7200;
        // The replies are served only now, after the reply was sent, so the reload is what brings
        // this row in.
        serve("help/seekhelp_comment", "[{\"id\":\"1\",\"cid\":\"1\",\"content\":\"我来帮你问物业\",\"member_name\":\"小李\",\"create_time\":\"" + time + "\"}]");
        shadowOf(detail).receiveResult(request, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        HostExample.loop(1500);
        ListView list = (ListView) detail.findViewById(R.id.list_view);
        // The list has header views, so the row is built from the wrapped adapter, where position
        // 0 is the first reply.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        assertEquals("我来帮你问物业", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals(DataConvertUtil.getRefrshTime(time * 1000), ((TextView) row.findViewById(R.id.item_time)).getText().toString());
    }

    @Test
    public void anEmptyReplyIsRefused() throws Exception {
        Variable.SETTING_USER_TOKEN = "tok";
        Bundle bundle = new Bundle();
        bundle.putString("id", "1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened for a result with request code 0, the way a detail screen would open it.
        Go2Util.startDetailActivityForResult(from, "help", "HelpCommentCreate", null, bundle, 0);
        Activity reply = HostExample.openNext(from);
        HostExample.tap(reply, "发送");
        HostExample.loop(500);
        assertEquals("请输入回复内容", HostExample.toast());
        // An empty reply stores nothing and leaves the screen open.
        assertFalse(new File(data, "help/seekhelp_comment_create.json").exists());
        assertFalse(reply.isFinishing());
    }

    @Test
    public void theExpertAskedOpensTheExpertsPageWithTheirAnswers() throws Exception {
        // The detail names expert 9; the reply list holds answers from experts 9 and 8, and only
        // expert 9's answers must show.
        serve("help/seekhelp_detail", "[{\"id\":\"1\",\"title\":\"押金不退\",\"content\":\"房东不退押金\",\"member_name\":\"老王\","
                + "\"account_name\":\"王律师\",\"account_id\":\"9\"}]");
        serve("help/seekhelp_account_show_reply", "[{\"id\":\"5\",\"account_id\":\"9\",\"name\":\"王律师\",\"title\":\"押金不退\",\"reply_content\":\"可以申请仲裁\"},"
                + "{\"id\":\"6\",\"account_id\":\"8\",\"name\":\"李医生\",\"title\":\"别人的回答\",\"reply_content\":\"不该出现\"}]");
        Activity detail = openDetail();
        // Tapping the expert's name on the detail opens the expert's page.
        detail.findViewById(R.id.item_name).performClick();

        Activity expert = HostExample.openNext(detail);
        assertEquals(HelpExpertReplyActivity.class, expert.getClass());
        assertTrue(HostExample.texts(expert).contains("他的回答"));
        assertTrue(HostExample.texts(expert).contains("可以申请仲裁"));
        assertFalse(HostExample.texts(expert).contains("不该出现"));
    }

    @Test
    public void tappingAQuestionOpensItsDetail() throws Exception {
        serve("help/seekhelp", "[{\"id\":\"1\",\"title\":\"小区停水了\",\"status\":\"1\",\"is_push\":\"0\",\"joint_num\":\"3\",\"comment_num\":\"2\"}]");
        // Two records are served for the detail; only the first, id 1, may show.
        serve("help/seekhelp_detail", "[{\"id\":\"1\",\"title\":\"小区停水了\",\"content\":\"东区三号楼停水两天了\",\"member_name\":\"老王\","
                + "\"joint_num\":\"3\",\"comment_num\":\"2\",\"is_joint\":\"0\",\"is_reply\":\"0\",\"is_recommend\":\"0\"},"
                + "{\"id\":\"2\",\"title\":\"别的问题\",\"content\":\"不该出现\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "help", "", "", null);
        Activity module = HostExample.openNext(from);
        // The module's list layout, found in the window's view tree.
        ListViewLayout list = HostExample.list(module.getWindow().getDecorView());
        // a question without pictures shows no picture cells, in the list and on its detail
        assertFalse(HostExample.rowOf(HostExample.find(module.getWindow().getDecorView(), "小区停水了")).findViewById(R.id.item_icon_layout_1).isShown());
        // Clicking the first row view that the adapter builds opens question 1's detail.
        list.getAdapter().getView(0, null, list.getListView()).performClick();

        Activity detail = HostExample.openNext(module);
        assertEquals(HelpDetailActivity.class, detail.getClass());
        assertTrue(HostExample.texts(detail).contains("东区三号楼停水两天了"));
        // joint_num 3 shows as 3人关注.
        assertTrue(HostExample.texts(detail).contains("3人关注"));
        assertFalse(HostExample.texts(detail).contains("不该出现"));
        assertFalse(detail.findViewById(R.id.reply_icon_layout_1).isShown());
    }

    @Test
    public void postingAQuestionSendsTheTextAndCloses() throws Exception {
        Variable.SETTING_USER_TOKEN = "tok";
        Activity form = openQuestionForm();
        ((EditText) form.findViewById(R.id.submit_send_content_tv)).setText("路灯坏了谁来修");
        // The send image posts the form.
        form.findViewById(R.id.submit_send_img).performClick();
        HostExample.loop(2000);

        // The typed text is sent as both the title and the content.
        JSONObject stored = JSON.parseArray(new String(Files.readAllBytes(new File(data, "help/seekhelp_create.json").toPath()), "UTF-8")).getJSONObject(0);
        assertEquals("路灯坏了谁来修", stored.getString("title"));
        assertEquals("路灯坏了谁来修", stored.getString("content"));
        assertEquals("上传成功", HostExample.toast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void emptyQuestionIsRejected() throws Exception {
        Variable.SETTING_USER_TOKEN = "tok";
        Activity form = openQuestionForm();
        ((EditText) form.findViewById(R.id.submit_send_content_tv)).setText("   ");
        // Text of spaces only counts as empty: the form refuses it, stores nothing and stays open.
        form.findViewById(R.id.submit_send_img).performClick();
        HostExample.loop(500);

        assertEquals("请输入求助内容", HostExample.toast());
        assertFalse(new File(data, "help/seekhelp_create.json").exists());
        assertFalse(form.isFinishing());
    }

    @Test
    public void failedListShowsTheFailureLayoutAndEmptyListTheEmptyText() throws Exception {
        // Nothing is served for help/seekhelp yet, so the first load fails and the failure layout
        // shows.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "help", "", "", null);
        Activity module = HostExample.openNext(from);
        ListViewLayout list = HostExample.list(module.getWindow().getDecorView());
        assertEquals(View.VISIBLE, list.getmFailureLayout().getVisibility());

        serve("help/seekhelp", "[]");
        // Clicking the failure layout loads again; the empty array now served hides it and shows
        // the empty text 无相关内容.
        list.getmFailureLayout().performClick();
        HostExample.loop(2000);
        assertEquals(View.GONE, list.getmFailureLayout().getVisibility());
        assertTrue(HostExample.texts(module).contains("无相关内容"));
    }
}
