/*
 * Drives the community's management screens under Robolectric: a forum's notice list and its
 * detail, the gag screen reached from a post's manager, and the list of silenced users with its
 * search and lifting. A content server over a temporary data folder is started before each test
 * and stopped after it. Each test serves JSON through HostExample.serve, opens a screen through
 * Go2Util.goTo and finds views by id or by their shown text. The forms the app sends are read back
 * with stored, from the first entry of the JSON array in '<path>.json'.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.wheel.secondary.WheelView3;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Managing the community: a notice's detail, gagging a post's author, the silenced users' list with its search and its lifting. */
@RunWith(RobolectricTestRunner.class)
public class CommunityManageTest {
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

    /**
     * Serves json for path from this test's data folder.
     */
    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /**
     * Reads what the app sent to path: the file holds a JSON array and its first entry is the sent
     * form.
     */
    private JSONObject stored(String path) throws Exception {
        return JSON.parseArray(new String(Files.readAllBytes(new File(data, path + ".json").toPath()), StandardCharsets.UTF_8)).getJSONObject(0);
    }

    /**
     * Opens a community screen through a route joined from the module name and the screen name
     * with no third part, passing bundle on, and returns the activity started from the host.
     */
    private static Activity open(String screen, Bundle bundle) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, Go2Util.join("community", screen, null), "", "", bundle);
        return HostExample.openNext(from);
    }

    /** The view showing this text, or the nearest clickable view holding it. */
    private static View clickable(View root, String text) {
        // Walks up from the matching text view to the first ancestor with a click listener, so a
        // row whose text is not itself clickable is clicked as a whole. The text must be shown, or
        // find returns null.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        // Depth first, children in order: the first shown TextView whose trimmed text equals text
        // wins, so an earlier match hides a later one. Returns null when nothing matches.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void noticeOfAForumOpensItsDetail() throws Exception {
        // Two notices of forum 5; the second is tapped, so the detail must show its title and
        // content and not the first notice's content.
        serve("community/bbs_announcement_show", "[{\"id\":\"2\",\"forum_id\":\"5\",\"title\":\"版规\",\"content\":\"请文明发言\",\"create_time\":\"1700000000\"},"
                + "{\"id\":\"3\",\"forum_id\":\"5\",\"title\":\"活动预告\",\"content\":\"周六聚餐\",\"create_time\":\"1700000000\"}]");
        Bundle bundle = new Bundle();
        bundle.putString("forum_id", "5");
        Activity list = open("CommunityNoticeList", bundle);
        clickable(list.getWindow().getDecorView(), "活动预告").performClick();
        Activity detail = HostExample.openNext(list);
        assertEquals(CommunityNoticeDetailActivity.class, detail.getClass());
        List<String> texts = HostExample.texts(detail);
        assertTrue(texts.toString(), texts.contains("活动预告") && texts.contains("周六聚餐"));
        assertFalse(texts.contains("请文明发言"));
    }

    @Test
    public void gaggingAPostsAuthorStoresTheSilence() throws Exception {
        // The post names its author, user 31, and its forum, 5; the gag form must carry both.
        serve("community/bbs_post_detail", "{\"id\":\"7\",\"forum_id\":\"5\",\"forum_title\":\"美食\",\"title\":\"老街的早点铺\","
                + "\"content\":\"油条很好\",\"user_info\":{\"user_id\":\"31\",\"user_name\":\"老李\"}}");
        serve("community/bbs_silenced_addsilenced.answer", "{\"notice\":\"禁言成功\"}");
        Bundle bundle = new Bundle();
        bundle.putString("id", "7");
        Activity manager = open("CommunityPostManager", bundle);
        manager.findViewById(R.id.cpmf_footer_gag).performClick();
        Activity gag = HostExample.openNext(manager);
        assertEquals(CommunityGagActivity.class, gag.getClass());
        // a custom time picked first (5 hours) does not stay with the preset chosen after it
        HostExample.tap(gag, "自定义");
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView3) pop.findViewById(R.id.pw_time_hour)).setCurrentItem(5);
        pop.findViewById(R.id.pw_time_submit).performClick();
        assertEquals("0天5小时0分钟", ((TextView) gag.findViewById(R.id.gag_defined_time)).getText().toString());
        // Choosing the 2-day preset after the custom time marks its own image, hides the first one
        // and shows the '自定义' label again.
        HostExample.tap(gag, "2天");
        assertTrue(gag.findViewById(R.id.gag_img2).isShown() && ((ImageView) gag.findViewById(R.id.gag_img2)).getDrawable() != null);
        assertFalse(gag.findViewById(R.id.gag_img1).isShown());
        assertTrue(HostExample.texts(gag).contains("自定义"));
        // The completion button is found by the activity's COMPLETE tag.
        gag.getWindow().getDecorView().findViewWithTag(((CommunityGagActivity) gag).COMPLETE).performClick();
        HostExample.loop(2000);
        JSONObject silence = stored("community/bbs_silenced_addsilenced");
        assertEquals("31", silence.getString("user_id"));
        assertEquals("5", silence.getString("forum_id"));
        // The form holds 2 days, 0 hours and 0 minutes: the 5 hours from the custom pick do not
        // carry over.
        assertEquals("2", silence.getString("day"));
        assertEquals("0", silence.getString("hours"));
        assertEquals("0", silence.getString("minute"));
        assertEquals("禁言成功", HostExample.toast());
        assertTrue(gag.isFinishing());
    }

    @Test
    public void userManagementSearchesAndLiftsASilence() throws Exception {
        // User 31 is silenced in forum 5 and user 32 in forum 6, '招聘'.
        serve("community/bbs_silenced_getsilenced", "[{\"user_id\":\"31\",\"user_name\":\"老李\",\"forum_arr\":[{\"forum_id\":\"5\",\"forum_title\":\"美食\",\"day\":\"2\",\"hours\":\"0\",\"minute\":\"0\"}]},"
                + "{\"user_id\":\"32\",\"user_name\":\"小王\",\"forum_arr\":[{\"forum_id\":\"6\",\"forum_title\":\"招聘\",\"day\":\"1\",\"hours\":\"0\",\"minute\":\"0\"}]}]");
        serve("community/bbs_silenced_delsilenced.answer", "{\"success\":\"解禁成功\"}");
        Activity manage = open("CommunityUserManage", null);
        assertEquals(CommunityUserManageActivity.class, manage.getClass());
        List<String> texts = HostExample.texts(manage);
        assertTrue(texts.toString(), texts.contains("老李") && texts.contains("小王"));

        // Opening the search and typing '王' must leave only '小王', the one name containing it; the
        // short loop lets the filter apply.
        manage.findViewById(R.id.user_manager_search_tipLL).performClick();
        ((EditText) manage.findViewById(R.id.user_manager_search_keyET)).setText("王");
        HostExample.loop(300);
        texts = HostExample.texts(manage);
        assertTrue(texts.toString(), texts.contains("小王") && !texts.contains("老李"));

        ((View) find(manage.getWindow().getDecorView(), "小王").getParent()).findViewById(R.id.fans_item_right_ll).performClick();
        HostExample.loop(300);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup names the forum where user 32 is silenced.
        assertEquals("招聘", ((TextView) pop.findViewById(R.id.user_manager_forbidBBSTV)).getText().toString());
        // Lifting asks for confirmation in a dialog before the request goes out.
        pop.findViewById(R.id.user_manager_setfreeTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        HostExample.loop(2000);
        JSONObject lifted = stored("community/bbs_silenced_delsilenced");
        // The lift names the chosen user and that user's forum: 32 and 6.
        assertEquals("32", lifted.getString("user_id"));
        assertEquals("6", lifted.getString("forum_id"));
        // The toast shows the 'success' text from the answer.
        assertEquals("解禁成功", HostExample.toast());
    }
}
