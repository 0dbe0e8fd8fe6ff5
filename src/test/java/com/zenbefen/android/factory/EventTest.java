/*
 * Exercises the event screens under Robolectric against a content server over a temporary data
 * folder: the detail page, the sign-up form, likes, the member list, chat with and without an
 * attachment, my events and the review of a sign-up. Each test serves canned JSON through serve
 * and opens a screen via Go2Util from a blank activity and HostExample.openNext. It then acts on
 * the screen's views and checks texts, toasts or the request records written to data/<path>.json.
 * Tests that change static state, namely the user token and the chat's audio fields, restore it in
 * finally so that later tests start from the same values.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.EventDataBean;
import com.zenbefen.android.factory.bean.EventMainBean;
import com.zenbefen.android.factory.service.EventUploadService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event module: an event's detail shows its info, its sign-up button opens the form and the form sends the answers; my events lists the published ones. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started over the data folder before each test and stopped after it, so no served reply
     * outlives its test.
     */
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

    /**
     * Serves one event with id 7 whose only varying field is status: 1 lets sign-up go ahead,
     * while 0 makes the footer refuse it. The other fields feed the detail texts. For example,
     * person_limit 30 and enroll_audit_num 5 become 限定30人（5人已报名）, and charge_type 1 shows as 免费.
     */
    private void serveEvent(String status) throws Exception {
        serve("event/bbs_post_detail", "{\"id\":\"7\",\"forum_id\":\"2\",\"forum_title\":\"户外\",\"title\":\"周末骑行\","
                + "\"content\":\"沿东湖骑一圈\",\"status\":\"" + status + "\",\"act_address\":\"东湖绿道\",\"charge_type\":\"1\","
                + "\"person_limit\":\"30\",\"enroll_audit_num\":\"5\",\"enroll_status_text\":\"我要报名\",\"enroll_detail_status\":\"5\"}");
    }

    /**
     * Opens the detail for id 7 from a blank activity and returns the screen that was started.
     */
    private Activity openDetail() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "event", "EventDetail", Collections.singletonMap("id", "7"), null);
        return HostExample.openNext(from);
    }

    /**
     * Depth-first walk that collects EditTexts in child order, so found.get(0) is the first field
     * on screen; it does not descend below an EditText.
     */
    private static void editTexts(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void detailShowsTheEventInfo() throws Exception {
        serveEvent("1");
        Activity detail = openDetail();
        assertEquals(EventDetailActivity.class, detail.getClass());
        List<String> texts = HostExample.texts(detail);
        // The title is shown with the 【活动】 prefix; the message lists every text if it is missing.
        assertTrue(texts.toString(), texts.contains("【活动】周末骑行"));
        assertTrue(texts.contains("东湖绿道"));
        assertTrue(texts.contains("免费"));
        assertTrue(texts.contains("限定30人（5人已报名）"));
        assertTrue(texts.contains("我要报名"));
    }

    @Test
    public void signUpFromTheDetailSendsTheAnswers() throws Exception {
        serveEvent("1");
        // Two single-line fields, so the form must contain exactly two EditTexts, in this order.
        serve("event/bbs_get_enroll_rules", "{\"id\":\"3\",\"single_text\":[\"姓名\",\"邮箱\"]}");
        serve("event/bbs_enroll_create.answer", "{\"notice\":\"报名成功\"}");
        Activity detail = openDetail();
        detail.findViewById(R.id.event_detail_footer_status).performClick();
        Activity form = HostExample.openNext(detail);
        assertEquals(EventSignUpActivity.class, form.getClass());
        List<EditText> fields = new ArrayList<EditText>();
        editTexts(form.getWindow().getDecorView(), fields);
        assertEquals(2, fields.size());
        fields.get(0).setText("张三");
        fields.get(1).setText("zhang@example.com");
        // The attend button validates the answers and sends them; the rules' id 3 comes from the
        // served reply.
        form.findViewById(R.id.event_signup_footer_attend_tv).performClick();
        HostExample.loop(2000);

        JSONArray sent = JSON.parseArray(new String(Files.readAllBytes(new File(data, "event/bbs_enroll_create.json").toPath()), StandardCharsets.UTF_8));
        assertEquals(1, sent.size());
        JSONObject record = sent.getJSONObject(0);
        // Each answer is stored as its label, the {/#?#/} marker and the typed value, in field
        // order.
        assertEquals("[\"姓名{/#?#/}张三\",\"邮箱{/#?#/}zhang@example.com\"]", record.getJSONArray("single_text").toJSONString());
        assertEquals("报名成功", HostExample.toast());
        // A successful sign-up shows the served notice and closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void likeIsSentAndTheFooterOffersToTakeItBack() throws Exception {
        serveEvent("1");
        serve("event/bbs_post_praise.answer", "{}");
        // The like is sent with a user token set. The token is static, so finally resets it to
        // empty for later tests.
        Variable.SETTING_USER_TOKEN = "token";
        try {
            Activity detail = openDetail();
            // Counting toasts before the click lets the test prove the like itself showed none.
            int toasts = ShadowToast.shownToastCount();
            detail.findViewById(R.id.event_detail_footer_zan_layout).performClick();
            HostExample.loop(2000);
            JSONObject like = JSON.parseArray(new String(Files.readAllBytes(new File(data, "event/bbs_post_praise.json").toPath()), StandardCharsets.UTF_8)).getJSONObject(0);
            assertEquals("7", like.getString("post_id"));
            // Once liked, the footer offers to take the like back.
            assertEquals("取消点赞", ((TextView) detail.findViewById(R.id.event_detail_footer_zan_tv)).getText().toString());
            assertEquals(toasts, ShadowToast.shownToastCount());
        } finally {
            Variable.SETTING_USER_TOKEN = "";
        }
    }

    @Test
    public void membersRowOpensTheNameList() throws Exception {
        serveEvent("1");
        // total_num 2 shows as 成员(2人) in the members row, and both names reach the list screen.
        serve("event/bbs_get_enroll_list", "{\"total_num\":\"2\",\"result\":[{\"id\":\"1\",\"user_name\":\"张三\",\"status\":\"1\",\"avatar\":{}},"
                + "{\"id\":\"2\",\"user_name\":\"李四\",\"status\":\"1\",\"avatar\":{}}]}");
        Activity detail = openDetail();
        assertTrue(HostExample.texts(detail).contains("成员(2人)"));
        detail.findViewById(R.id.header_event_members_autoll).performClick();
        Activity names = HostExample.openNext(detail);
        assertEquals(EventSignUpNameListActivity.class, names.getClass());
        List<String> texts = HostExample.texts(names);
        assertTrue(texts.toString(), texts.contains("张三") && texts.contains("李四"));
    }

    @Test
    public void chatSendsTheMessageToTheEvent() throws Exception {
        serve("event/bbs_post_create.answer", "{\"notice\":\"发送成功\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the id is passed, so the message is sent with post_fid 7 and no forum is given.
        Go2Util.startDetailActivity(from, "event", "EventChat", Collections.singletonMap("id", "7"), null);
        Activity chat = HostExample.openNext(from);
        assertEquals(EventChatActivity.class, chat.getClass());
        ((EditText) chat.findViewById(R.id.reply_edit)).setText("几点集合？");
        chat.findViewById(R.id.reply_send).performClick();
        HostExample.loop(2000);
        JSONObject sent = JSON.parseArray(new String(Files.readAllBytes(new File(data, "event/bbs_post_create.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals("几点集合？", sent.getString("content"));
        assertEquals("7", sent.getString("post_fid"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void chatSendsTheMessageToTheForumItWasOpenedFor() throws Exception {
        serve("event/bbs_post_create.answer", "{\"notice\":\"发送成功\"}");
        // With forumId 2 added to the extras, the sent record must carry forum_id 2.
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("id", "7");
        extras.put("forumId", "2");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "event", "EventChat", extras, null);
        Activity chat = HostExample.openNext(from);
        ((EditText) chat.findViewById(R.id.reply_edit)).setText("几点集合？");
        chat.findViewById(R.id.reply_send).performClick();
        HostExample.loop(2000);
        JSONObject sent = JSON.parseArray(new String(Files.readAllBytes(new File(data, "event/bbs_post_create.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals("2", sent.getString("forum_id"));
    }

    @Test
    public void chatSendsTheTextTogetherWithAnAttachmentThatGoesUpToIt() throws Exception {
        serve("event/bbs_post_create.answer", "{\"notice\":\"发送成功\"}");
        // Static audioUrl and duration make the chat send with an attachment; clearData in finally
        // resets them for later tests.
        EventChatActivity.audioUrl = folder.newFile("voice.amr").getPath();
        EventChatActivity.duration = "3000";
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            Go2Util.startDetailActivity(from, "event", "EventChat", Collections.singletonMap("id", "7"), null);
            Activity chat = HostExample.openNext(from);
            ((EditText) chat.findViewById(R.id.reply_edit)).setText("几点集合？");
            chat.findViewById(R.id.reply_send).performClick();
            HostExample.loop(2000);
            // The text is created first, then the upload service the chat started, run here by
            // hand, sends the attachment.
            Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(EventUploadService.class, upload).create().startCommand(0, 1);
            HostExample.loop(2000);
            JSONArray created = JSON.parseArray(new String(Files.readAllBytes(new File(data, "event/bbs_post_create.json").toPath()),
                    StandardCharsets.UTF_8));
            // Exactly one create record, so the attachment adds no second post.
            assertEquals(1, created.size());
            assertEquals("几点集合？", created.getJSONObject(0).getString("content"));
            JSONObject attached = JSON.parseArray(new String(Files.readAllBytes(new File(data, "event/bbs_post_update.json").toPath()),
                    StandardCharsets.UTF_8)).getJSONObject(0);
            // The attachment's update must point at the id the created post was given.
            assertEquals(created.getJSONObject(0).getString("id"), attached.getString("post_id"));
        } finally {
            EventChatActivity.clearData();
        }
    }

    @Test
    public void chatMembersGridShowsEachMembersName() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, Go2Util.join("event", "EventRCDChat", null), "", "", null);
        Activity members = HostExample.openNext(from);
        // The grid's adapter data is replaced directly with one member, so no server reply is
        // needed for the name to appear.
        DataListAdapter grid = (DataListAdapter) ((GridView) members.findViewById(R.id.members_list)).getAdapter();
        EventDataBean member = new EventDataBean();
        member.setUsername("张三");
        grid.clearData();
        grid.appendData(new ArrayList<EventDataBean>(Collections.singletonList(member)));
        HostExample.loop(300);
        assertTrue(HostExample.texts(members).contains("张三"));
    }

    @Test
    public void signUpSendsTheRadioOptionChosenLast() throws Exception {
        // One radio question with options S and M, joined by the marker. Clicking S and then M
        // must send index 1, the last choice.
        serve("event/bbs_get_enroll_rules", "{\"id\":\"3\",\"radio\":[\"尺码{/#?#/}S{/#?#/}M\"]}");
        serve("event/bbs_enroll_create.answer", "{\"notice\":\"报名成功\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "event", "EventSignUp", Collections.singletonMap("id", "7"), null);
        Activity form = HostExample.openNext(from);
        RadioGroup sizes = (RadioGroup) form.findViewById(R.id.event_signup_select_radiogroup);
        sizes.getChildAt(0).performClick();
        sizes.getChildAt(1).performClick();
        form.findViewById(R.id.event_signup_footer_attend_tv).performClick();
        HostExample.loop(2000);
        JSONObject record = JSON.parseArray(new String(Files.readAllBytes(new File(data, "event/bbs_enroll_create.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals("1", record.getString("radio_select"));
    }

    @Test
    public void signUpRejectsABadEmailAndSendsNothing() throws Exception {
        serve("event/bbs_get_enroll_rules", "{\"id\":\"3\",\"single_text\":[\"姓名\",\"邮箱\"]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "event", "EventSignUp", Collections.singletonMap("id", "7"), null);
        Activity form = HostExample.openNext(from);
        List<EditText> fields = new ArrayList<EditText>();
        editTexts(form.getWindow().getDecorView(), fields);
        fields.get(0).setText("张三");
        fields.get(1).setText("zhang-at-example");
        form.findViewById(R.id.event_signup_footer_attend_tv).performClick();
        HostExample.loop(1000);
        assertEquals("邮箱格式不正确，请重新输入", HostExample.toast());
        // No record file exists, so nothing was sent at all.
        assertFalse(new File(data, "event/bbs_enroll_create.json").exists());
    }

    @Test
    public void pendingEventRefusesTheSignUp() throws Exception {
        serveEvent("0");
        Activity detail = openDetail();
        detail.findViewById(R.id.event_detail_footer_status).performClick();
        assertEquals("该活动正在审核中，请耐心等候", HostExample.toast());
        // A pending event starts no screen; the footer only shows the toast.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void failedDetailRequestShowsTheFailureLayout() throws Exception {
        // No detail reply is served, so the request fails; the list must show its failure layout
        // and hide its request layout.
        Activity detail = openDetail();
        ListViewLayout list = (ListViewLayout) detail.findViewById(R.id.event_detail_listView);
        assertEquals(View.VISIBLE, list.getmFailureLayout().getVisibility());
        assertEquals(View.GONE, list.getmRequestLayout().getVisibility());
    }

    @Test
    public void myEventsListsThePublishedEvents() throws Exception {
        serve("event/bbs_show_my", "[{\"id\":\"7\",\"title\":\"周末骑行\",\"status\":\"1\",\"act_address\":\"东湖绿道\",\"enroll_audit_num\":\"5\"},"
                + "{\"id\":\"8\",\"title\":\"读书会\",\"status\":\"1\",\"act_address\":\"市图书馆\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, Go2Util.join("event", "EventMyEvents", null), "", "", null);
        Activity mine = HostExample.openNext(from);
        assertEquals(EventMyEventsActivity.class, mine.getClass());
        List<String> texts = HostExample.texts(mine);
        assertTrue(texts.toString(), texts.contains("【活动】周末骑行"));
        // The list holds both served events in order, so item 1 is the second one.
        ListViewLayout published = HostExample.list(mine.getWindow().getDecorView());
        assertEquals(2, published.getAdapter().getCount());
        assertEquals("读书会", ((EventMainBean) published.getAdapter().getItem(1)).getTitle());
        // the unselected tab 我报名的: its word in another colour than its fill
        RadioButton attended = (RadioButton) ((RadioGroup) mine.findViewById(R.id.event_mine_group)).getChildAt(1);
        // The tab's text colour is compared with its background's fill colour, so the unselected
        // label stays readable.
        assertNotEquals(attended.getCurrentTextColor(), ((GradientDrawable) attended.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void rejectedSignUpShowsItsFieldsOnce() throws Exception {
        // A sign-up with status 0 and a single one-line field.
        serve("event/bbs_enroll_detail", "{\"id\":\"44\",\"user_name\":\"小王\",\"status\":\"0\",\"status_text\":\"待审核\",\"single_text\":[\"姓名{/#?#/}小王\"]}");
        serve("event/bbs_update_enroll_status.answer", "{\"notice\":\"操作成功\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "event", "EventSignUpInfo", Collections.singletonMap("id", "44"), null);
        Activity info = HostExample.openNext(from);
        // The status button opens a choice dialog; item 1 leads to the reason dialog, whose
        // confirm sends the status update with the typed reason.
        info.findViewById(R.id.event_signup_info_status).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 1, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_reason_et)).setText("信息不全");
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_btn).performClick();
        HostExample.loop(2000);
        assertTrue(new File(data, "event/bbs_update_enroll_status.json").exists());
        // After the rejection the field's row must appear once in the layout, not appended a
        // second time.
        assertEquals(1, ((ViewGroup) info.findViewById(R.id.event_signup_singleline_layout)).getChildCount());
    }
}
