/*
 * Drives the community's reply and post editors under Robolectric against a local content server
 * rooted in a temporary data folder, started before each test and stopped after it. Each test
 * opens an editor through Go2Util from a plain host activity, types into it and taps its button by
 * label. What the app sent is read back from '<path>.json' under the data folder, a JSON array
 * whose first entry holds the sent form fields. An absent file shows that no request went out.
 * Files written beforehand under names ending in '.answer' hold the server's reply, as the '发布成功'
 * toast at the end of the picture test shows.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.service.CommunityUploadService;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing in the community: a reply is sent to its post; a reply without content and a post without a section are refused. */
@RunWith(RobolectricTestRunner.class)
public class CommunityEditTest {
    /**
     * A fresh folder for each test, removed afterwards; it holds the server's data and the picture
     * and video files made for the media test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    /**
     * The root the server answers from and records into; every assertion on a sent form reads a
     * file under it.
     */
    private File data;

    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
    }

    @After
    public void stop() {
        CreateReplyEditActivity.clearData();
        server.stop();
    }

    /**
     * Writes json as UTF-8 to '<path>.json' under the data folder, making missing parent folders
     * first. For example 'community/bbs_forum_for_post' becomes
     * data/community/bbs_forum_for_post.json. An existing file is overwritten.
     */
    private void write(String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Starts the named community screen from a plain host activity, passing bundle to Go2Util, and
     * returns the activity that HostExample.openNext finds started from the host.
     */
    private static Activity open(String screen, Bundle bundle) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "community", screen, null, bundle);
        return HostExample.openNext(from);
    }

    @Test
    public void replySendsTheTextToThePostAndCloses() throws Exception {
        // Post id '7' must come back as post_fid in the sent form; forumId and title go along but
        // are not checked.
        Bundle bundle = new Bundle();
        bundle.putString("id", "7");
        bundle.putString("forumId", "5");
        bundle.putString("title", "美食");
        CommunityReplyEditActivity reply = (CommunityReplyEditActivity) open("CommunityReplyEdit", bundle);
        ((EditText) reply.findViewById(R.id.reply_edit_content)).setText("我也去过");
        // The button is found by its label; the loop gives the create request time to finish
        // before its record is read.
        HostExample.tap(reply, "发送");
        HostExample.loop(2000);
        JSONObject sent = JSON.parseArray(new String(Files.readAllBytes(new File(data, "community/bbs_post_create.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals("我也去过", sent.getString("content"));
        assertEquals("7", sent.getString("post_fid"));
        // A successful send closes the reply editor.
        assertTrue(reply.isFinishing());
    }

    @Test
    public void replyWithoutContentIsRefused() throws Exception {
        // Only the post id is given and nothing is typed, so the content is empty when '发送' is
        // tapped.
        Bundle bundle = new Bundle();
        bundle.putString("id", "7");
        CommunityReplyEditActivity reply = (CommunityReplyEditActivity) open("CommunityReplyEdit", bundle);
        HostExample.tap(reply, "发送");
        HostExample.loop(500);
        assertEquals("内容不能为空", HostExample.toast());
        // No record file means no create request reached the server; the editor stays open.
        assertFalse(new File(data, "community/bbs_post_create.json").exists());
        assertFalse(reply.isFinishing());
    }

    @Test
    public void postWithoutASectionIsRefused() throws Exception {
        // An empty bundle names no section, so typed content alone must not be posted.
        CommunityPostEditActivity post = (CommunityPostEditActivity) open("CommunityPostEdit", new Bundle());
        ((EditText) post.findViewById(R.id.post_edit_content_tv)).setText("路口的灯坏了");
        HostExample.tap(post, "完成");
        HostExample.loop(500);
        assertEquals("请选择版块", HostExample.toast());
        assertFalse(new File(data, "community/bbs_post_create.json").exists());
    }

    @Test
    public void postWithAPictureAndAVideoIsCreatedAndItsMediaUploaded() throws Exception {
        // An 8x8 PNG, so the picture is a decodable image; the video file stays empty because only
        // its name is checked later.
        final File picture = folder.newFile("street.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final File video = folder.newFile("street.mp4");
        // the phone's media: one picture, one video
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            // Answers every MediaStore query with one row built from the requested columns.
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                boolean isVideo = uri.getPath().contains("video");
                MatrixCursor cursor = new MatrixCursor(projection);
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = MediaStore.MediaColumns._ID.equals(projection[i]) ? "5" : (isVideo ? video : picture).getPath();
                }
                cursor.addRow(row);
                return cursor;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Thumbnails asked of MediaStore come back as this 8x8 bitmap, so the editor's previews
        // have an image.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Forum 5 is the only section offered; the two answer files are the replies to the create
        // and the update, the update's notice being the toast checked at the end.
        write("community/bbs_forum_for_post", "[{\"id\":\"5\",\"title\":\"美食\"}]");
        write("community/bbs_post_create.answer", "{\"user_info\":{\"user_name\":\"小王\"}}");
        write("community/bbs_post_update.answer", "{\"notice\":\"发布成功\"}");
        // Built through an ActivityController rather than open(), so the editor can be paused and
        // resumed after the album screen is done.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "community", "CommunityPostEdit", null, new Bundle());
        Intent started = shadowOf(from).getNextStartedActivity();
        ActivityController<CommunityPostEditActivity> controller = Robolectric.buildActivity(CommunityPostEditActivity.class, started).setup();
        // Gives the editor time to load the forum list.
        HostExample.loop(1500);
        CommunityPostEditActivity post = controller.get();
        ((EditText) post.findViewById(R.id.post_edit_content_tv)).setText("老街的早点铺");

        // the picture: 从相册选择, the album's picture, 完成
        post.findViewById(R.id.post_edit_camera_img).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 2, 2);
        Activity album = HostExample.openNext(post);
        // The album's content root holds the image grid as its first child and the confirm button
        // as its second; the first picture is chosen, then confirmed.
        ViewGroup root = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(0)).performItemClick(null, 0, 0);
        root.getChildAt(1).performClick();
        // The editor goes through pause and resume, as it would on coming back from the album.
        controller.pause().resume();

        // the video: 从相册选择 in the video menu, the phone's video
        post.findViewById(R.id.post_edit_audio_img).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 2, 2);
        // The video menu starts an activity for a result; the test answers it directly with a
        // content URI whose path contains 'video', so the provider above resolves it to
        // street.mp4.
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/5")));
        HostExample.loop(1500);

        // The create request carries the text; the picture and video follow through the upload
        // service.
        HostExample.tap(post, "完成");
        HostExample.loop(2000);
        JSONObject created = JSON.parseArray(new String(Files.readAllBytes(new File(data, "community/bbs_post_create.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals("老街的早点铺", created.getString("content"));
        // After creating, the editor opens a local detail of the new post that shows its text.
        Activity local = HostExample.openNext(post);
        assertEquals(CommunityNoteDetailLocalActivity.class, local.getClass());
        assertTrue(HostExample.texts(local).toString(), HostExample.texts(local).contains("老街的早点铺"));

        // the media go up through the upload service, to the new post
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(CommunityUploadService.class, upload).create().startCommand(0, 1);
        HostExample.loop(2000);
        JSONObject media = JSON.parseArray(new String(Files.readAllBytes(new File(data, "community/bbs_post_update.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject(0);
        // The update must name the post the create record holds; on failure the whole update form
        // is printed.
        assertEquals(media.toJSONString(), created.getString("id"), media.getString("post_id"));
        // The media go up by file name: the picture under photos[0], the video under videofiles[].
        assertEquals("street.png", media.getString("photos[0]"));
        assertEquals("street.mp4", media.getString("videofiles[]"));
        // The notice from the update's answer is shown in the app's custom toast layout.
        assertTrue(ShadowToast.showedCustomToast("发布成功", R.id.custom_toast_text));
    }

    @Test
    public void postWithARecordingUploadsTheAudio() throws Exception {
        // Same section and answers as the picture and video test.
        write("community/bbs_forum_for_post", "[{\"id\":\"5\",\"title\":\"美食\"}]");
        write("community/bbs_post_create.answer", "{\"user_info\":{\"user_name\":\"小王\"}}");
        write("community/bbs_post_update.answer", "{\"notice\":\"发布成功\"}");
        CommunityPostEditActivity post = (CommunityPostEditActivity) open("CommunityPostEdit", new Bundle());
        ((EditText) post.findViewById(R.id.post_edit_content_tv)).setText("早点铺老板的吆喝");
        // This icon brings up the record button; the short loop lets it appear.
        post.findViewById(R.id.post_edit_video_img).performClick();
        HostExample.loop(200);
        View record = post.findViewById(R.id.post_edit_record_btn);
        // A long click starts recording; after 1.5 seconds of loop an ACTION_UP at the button's
        // centre, with event time 1500 ms, ends it.
        record.performLongClick();
        HostExample.loop(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, record.getWidth() / 2, record.getHeight() / 2, 0));
        HostExample.tap(post, "完成");
        HostExample.loop(2000);
        // The upload intent names under audioUrl the file the recorder was to fill.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // the recorder's file, as the phone's microphone would have written it
        new File(upload.getStringExtra("audioUrl")).createNewFile();
        Robolectric.buildService(CommunityUploadService.class, upload).create().startCommand(0, 1);
        HostExample.loop(2000);
        JSONObject media = JSON.parseArray(new String(Files.readAllBytes(new File(data, "community/bbs_post_update.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject(0);
        // The audio goes up as an .aac file and audios_info[] holds a whole number of at least 1.
        assertTrue(media.toJSONString(), media.getString("audios[]").endsWith(".aac"));
        assertTrue(Integer.parseInt(media.getString("audios_info[]")) >= 1);
    }
}
