/*
 * Opens screens that other parts reach by name through Go2Util, against a local ContentServer, and
 * follows each flow screen by screen. The flows are: a hot shot's detail from a user's posts, with
 * its picture viewer and full-screen player; the player's screenshot into the picture screen and
 * on to sharing; and a news item's comments with the write form. Each test first writes the JSON
 * it needs into the data folder. It then reaches every next activity with HostExample.openNext
 * from the one that launched it. base holds the server's own address, so media URLs in the served
 * JSON point back at this server.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.bean.CommentBean;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that many parts open by name: a hot shot's detail from the community (with its pictures in the
 * image viewer and its video in the full-screen player), the player's screenshot on the picture screen and
 * its share, and a news item's comments with writing one.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private File data;
    private String base;

    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
        // The port is known only once the server runs, so base is built after startServer.
        base = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void stop() {
        server.stop();
    }

    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /**
     * The served JSON and the assertions both use this URL, so they compare equal.
     */
    private String video() {
        return base + "video/clip.mp4";
    }

    /** A reader's hot shot, with two pictures and a video. */
    private void serveHotShot() throws Exception {
        // Two records, of which only the first has id 12 and carries pictures and a video; the
        // second checks that other records' text stays off the detail screen.
        serve("contribute/contribute_detail", "[{\"id\":\"12\",\"title\":\"路口积水\",\"nickName\":\"小李\",\"text\":\"西固路口积水很深\","
                + "\"picList\":[\"" + base + "pic/1.png\",\"" + base + "pic/2.png\"],\"videoSource\":\"" + video() + "\","
                + "\"ratioWidth\":\"16\",\"ratioHeight\":\"9\",\"is_follow_text\":\"未跟踪\",\"user_id\":\"5\"},"
                + "{\"id\":\"13\",\"text\":\"另一条爆料\",\"is_follow_text\":\"未跟踪\",\"user_id\":\"6\"}]");
    }

    /**
     * Serves the records and opens record 12 by the name joined from module and screen, with the
     * id passed in the bundle.
     */
    private Activity openHotShot() throws Exception {
        serveHotShot();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("id", "12");
        Go2Util.goTo(from, Go2Util.join("contribute", "ContributeDetail", null), "", "", bundle);
        return HostExample.openNext(from);
    }

    @Test
    public void aHotShotInAUsersPostsOpensItsDetail() throws Exception {
        serveHotShot();
        serve("community/bbs_post_index", "[{\"id\":\"12\",\"user_id\":\"5\",\"source\":\"1\",\"status\":\"1\",\"title\":\"路口积水\","
                + "\"forum_title\":\"爆料\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("get_post_type", "0");
        bundle.putString("user_id", "5");
        Go2Util.goTo(from, Go2Util.join("community", "CommunityPostRecord", null), "", "", bundle);
        Activity record = HostExample.openNext(from);
        // The row is found by its title and climbed until an ancestor handles clicks, which is
        // then clicked like a finger tap.
        View row = HostExample.find(record.getWindow().getDecorView(), "路口积水");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = HostExample.openNext(record);
        assertEquals(ContributeDetailActivity.class, detail.getClass());
        assertTrue(HostExample.texts(detail).toString(), HostExample.texts(detail).contains("西固路口积水很深"));
        assertTrue(HostExample.texts(detail).contains("小李"));
        // The second record's text must be absent, so the detail shows only the record with id 12.
        assertFalse(HostExample.texts(detail).contains("另一条爆料"));
    }

    @Test
    public void aHotShotsPicturesOpenInTheImageViewer() throws Exception {
        Activity detail = openHotShot();
        // Tapping the picture area opens the viewer on the first of two pictures, which is why
        // "1/2" is on screen.
        detail.findViewById(R.id.submit_detail_img_layout).performClick();
        Activity viewer = HostExample.openNext(detail);
        assertEquals(ImageViewerActivity.class, viewer.getClass());
        assertTrue(HostExample.texts(viewer).contains("1/2"));
        ViewPager pager = findPager(viewer.getWindow().getDecorView());
        assertEquals(2, pager.getAdapter().getCount());
        // 点图片关闭
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    /**
     * Searches depth-first for the first ViewPager and returns null when there is none.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aHotShotsVideoPlaysItsUrlFullScreenAndBackCloses() throws Exception {
        Activity detail = openHotShot();
        detail.findViewById(R.id.submit_detail_video_layout).performClick();
        Activity player = HostExample.openNext(detail);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        VideoViewLayout layout = (VideoViewLayout) player.findViewById(R.id.video_view);
        // The player must play exactly the videoSource that was served.
        assertEquals(video(), layout.getCurrentUrl());
        assertTrue(layout.isFull());
        // Full screen goes with landscape orientation; a back key then finishes the player.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
    }

    @Test
    public void thePlayersScreenshotOpensThePictureScreenWhichSharesIt() throws Exception {
        // Registers a 16 by 9 frame at time 0 for this URL, so the screenshot click has a frame to
        // read.
        ShadowMediaMetadataRetriever.addFrame(video(), new HashMap<String, String>(), 0, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", video());
        Go2Util.goTo(from, Go2Util.join("contribute", "VideoPlayer", null), "", "", bundle);
        Activity player = HostExample.openNext(from);
        player.findViewById(R.id.video_player_shot).performClick();
        // The shot is saved and the next screen started after the click, and 1000 ms of loop time
        // lets that finish.
        HostExample.loop(1000);
        Activity pictures = HostExample.openNext(player);
        assertEquals(PictureEditActivity.class, pictures.getClass());
        // The picture screen receives a list under "pictures"; its first entry is a path that must
        // exist as a file.
        String shot = ((ArrayList<?>) pictures.getIntent().getBundleExtra("extra").getSerializable("pictures")).get(0).toString();
        assertTrue(shot, new File(shot).isFile());
        LinearLayout list = (LinearLayout) pictures.findViewById(R.id.picture_edit_list);
        assertEquals(1, list.getChildCount());
        assertTrue(list.getChildAt(0) instanceof ImageView);
        // The action button tagged 1 opens the share screen, which must get the same path as
        // "pic_path".
        pictures.findViewById(R.id.actionbar_actions).findViewWithTag(1).performClick();
        Activity share = HostExample.openNext(pictures);
        assertEquals(ShareNewActivity.class, share.getClass());
        assertEquals(shot, share.getIntent().getBundleExtra("extra").getString("pic_path"));
    }

    @Test
    public void aNewsItemsCommentsAreListedAndANewOneIsStored() throws Exception {
        serve("publish/detail_url", "{\"id\":\"101\",\"title\":\"西固区新建三座口袋公园\",\"module_id\":\"news\",\"bundle_id\":\"news\","
                + "\"content_id\":\"101\",\"content\":\"<p>三座公园本月开放。</p>\"}");
        // Two comments with different cmid values; only the one whose cmid matches the news item's
        // content_id 101 should be listed.
        serve("comment/comment_url", "[{\"id\":\"1\",\"cmid\":\"101\",\"userName\":\"老王\",\"content\":\"周末去看看\",\"pubTime\":\"1765350000\"},"
                + "{\"id\":\"2\",\"cmid\":\"201\",\"userName\":\"老张\",\"content\":\"别的新闻的评论\",\"pubTime\":\"1765350000\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "101");
        Go2Util.startDetailActivity(from, "news", "NewsDetail", params, null);
        Activity detail = HostExample.openNext(from);
        // The action-bar button tagged 4 opens the comments list.
        detail.findViewById(R.id.actionbar_actions).findViewWithTag(4).performClick();
        Activity comments = HostExample.openNext(detail);
        assertEquals(CommentListActivity.class, comments.getClass());
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // One adapter item out of the two served shows that the list is filtered by cmid.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("周末去看看", ((CommentBean) list.getAdapter().getItem(0)).getContent());
        assertTrue(HostExample.texts(comments).toString(), HostExample.texts(comments).contains("老王"));

        comments.findViewById(R.id.comment_list_write).performClick();
        Activity write = HostExample.openNext(comments);
        assertEquals(CreateCommentActivity.class, write.getClass());
        // Submitting empty text is refused with this toast, and the form stays on screen.
        write.findViewById(R.id.create_comment_submit).performClick();
        assertEquals("请输入评论内容", HostExample.toast());
        ((EditText) write.findViewById(R.id.create_comment_edit)).setText("公园什么时候开门？");
        write.findViewById(R.id.create_comment_submit).performClick();
        HostExample.loop(1000);
        assertTrue(write.isFinishing());
        assertEquals("评论成功", HostExample.toast());
        // The posted comment is read back from the file the server keeps for this path, and it
        // must hold both the typed text and the cmid of the news item.
        String stored = new String(Files.readAllBytes(new File(data, "comment/comment_create.json").toPath()), "UTF-8");
        assertTrue(stored, stored.contains("\"content\":\"公园什么时候开门？\"") && stored.contains("\"cmid\":\"101\""));
    }

    @Test
    public void aFailedCommentListShowsTheFailureLayoutAndAFailedWriteStaysOpen() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("cmid", "101");
        // With false, goToComment opens the comments list; no list answer is served, so the
        // failure layout shows. With true, further down, it opens the write form.
        Go2Util.goToComment(from, "news", false, bundle);
        Activity comments = HostExample.openNext(from);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.loading_failure_layout).getVisibility());
        // 写评论的地址不在时提示失败，页面留着可以再发
        server.stop();
        Go2Util.goToComment(comments, "news", true, bundle);
        Activity write = HostExample.openNext(comments);
        ((EditText) write.findViewById(R.id.create_comment_edit)).setText("好");
        write.findViewById(R.id.create_comment_submit).performClick();
        HostExample.loop(1000);
        assertFalse(write.isFinishing());
        assertEquals("评论失败", HostExample.toast());
        // The submit button is enabled again after the failure, so the same text can be sent once
        // more.
        assertTrue(write.findViewById(R.id.create_comment_submit).isEnabled());
        // 服务器不收时提示它的话
        server = HostExample.startServer(data);
        // The restarted server uses the same folder, and its answer for this path carries an
        // ErrorText that the form shows as its toast.
        HostExample.serve(data, "comment/comment_create.answer", "{\"ErrorText\":\"评论已关闭\"}");
        write.findViewById(R.id.create_comment_submit).performClick();
        HostExample.loop(1000);
        assertFalse(write.isFinishing());
        assertEquals("评论已关闭", HostExample.toast());
    }
}
