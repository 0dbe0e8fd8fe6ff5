package com.zenbefen.android.factory;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    private static Activity openCommunity() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "community", "", "", null);
        return HostExample.openNext(from);
    }

    /** The shown ListViewLayout of the screen. */
    private static ListViewLayout list(View view) {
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

    /** The text view showing this text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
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

    private static final String HOT = "{\"id\":\"7\",\"title\":\"周末去哪儿玩\",\"forum_title\":\"本地生活\",\"user_info\":{\"user_name\":\"小王\"}}";

    @Test
    public void lifeTabShowsTheHotAndGoodPosts() throws Exception {
        serve("community/bbs_index", "{\"bbs_index_hot_post\":[" + HOT + "],"
                + "\"bbs_index_good_post\":[{\"id\":\"2\",\"title\":\"老街的早点铺\",\"forum_title\":\"美食\",\"user_info\":{\"user_name\":\"老李\"}}]}");
        Activity module = openCommunity();
        assertEquals(ModuleActivity.class, module.getClass());
        String texts = HostExample.texts(module).toString();
        assertTrue(texts, texts.contains("热帖, 本地生活, 小王") && texts.contains("周末去哪儿玩"));
        assertTrue(texts, texts.contains("精华帖, 美食, 老李") && texts.contains("老街的早点铺"));
    }

    @Test
    public void sectionsTabListsTheForumsOfTheFirstSection() throws Exception {
        serve("community/bbs_forum_index", "[{\"id\":\"1\",\"title\":\"本地生活\",\"fid\":\"0\"},"
                + "{\"id\":\"5\",\"title\":\"美食\",\"brief\":\"城里的好味道\",\"fid\":\"1\"},"
                + "{\"id\":\"6\",\"title\":\"招聘\",\"brief\":\"找工作\",\"fid\":\"2\"}]");
        Activity module = openCommunity();
        module.findViewById(R.id.community_tab_bbs).performClick();
        HostExample.loop(3000);
        assertTrue(HostExample.texts(module).contains("城里的好味道"));
        assertTrue(!HostExample.texts(module).contains("找工作"));
    }

    @Test
    public void tappingAPostOpensItsDetailWithItsReplies() throws Exception {
        serve("community/bbs_index", "{\"bbs_index_hot_post\":[" + HOT + "]}");
        serve("community/bbs_post_detail", "{\"id\":\"7\",\"forum_id\":\"1\",\"forum_title\":\"本地生活\",\"title\":\"周末去哪儿玩\","
                + "\"content\":\"想找个近一点的地方\",\"user_info\":{\"user_name\":\"小王\"}}");
        serve("community/bbs_post_index", "[{\"id\":\"8\",\"post_fid\":\"7\",\"content\":\"去湿地公园\",\"user_info\":{\"user_name\":\"老李\"}},"
                + "{\"id\":\"9\",\"post_fid\":\"3\",\"content\":\"别的帖子的回复\",\"user_info\":{\"user_name\":\"老张\"}}]");
        Activity module = openCommunity();
        View row = find(module.getWindow().getDecorView(), "周末去哪儿玩");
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
        Activity module = openCommunity();
        ListViewLayout list = list(module.getWindow().getDecorView());
        assertEquals(View.VISIBLE, list.getmFailureLayout().getVisibility());
        assertTrue(HostExample.texts(module).contains("加载失败，点击重试"));
    }

    @Test
    public void postingFromTheLifeTabAsksForALogin() throws Exception {
        Variable.SETTING_USER_TOKEN = "";
        Activity module = openCommunity();
        module.findViewById(R.id.post_send_rl).performClick();
        assertEquals("请先登录", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString());
    }
}
