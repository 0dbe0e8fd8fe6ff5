/*
 * Drives the event-creation screen under Robolectric. Each test starts from a blank activity and
 * opens the editor through Go2Util with a post_type bundle. It then fills the editor's fields by
 * tapping, dragging wheels and feeding results back, sends the event, and checks the records the
 * requests left in the data folder. The start hook prepares that folder, a content server over it,
 * an 8x8 PNG on disk and a fake MediaStore provider whose every query returns that picture's path.
 * Bimp's static picture list is filled during a test, directly or through the album, so stop
 * empties it before the next test.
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
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.ImagesSelectionActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.widget.DatePicker;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating an event: cover picture from the album, end time, address, optional settings, then the stored event and its upload. */
@RunWith(RobolectricTestRunner.class)
public class EventEditTest {
    /**
     * A fresh folder for each test, holding both the served data and the cover picture; JUnit
     * deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started in start over the data folder and stopped in stop, so each test gets its own server.
     */
    private ContentServer server;
    /**
     * Root of the served files; stored reads request records back from the path.json files under
     * it.
     */
    private File data;
    /**
     * A real PNG whose path the fake album returns; the upload check later expects its file name,
     * cover.png, in photos[0].
     */
    private File picture;

    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
        picture = folder.newFile("cover.png");
        // The stream is closed before any screen runs, so the album and the upload see a complete
        // image file.
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // the phone's album: one picture
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            // The uri, projection, selection and order are all ignored: every query yields one row
            // holding only the DATA column with the picture's path, so any album lookup finds
            // exactly this one picture.
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{picture.getPath()});
                return cursor;
            }

            // Only query has behaviour; the type, insert, delete and update methods return null or
            // 0 to satisfy the abstract ContentProvider.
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
    }

    @After
    public void stop() {
        // Bimp's list is static, so leaving paths in it would carry a cover into the next test.
        Bimp.clearContainer();
        server.stop();
    }

    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /**
     * Reads data/<path>.json, parses it as a JSON array and returns its first record. If the
     * request was never made, readAllBytes throws and the test fails here. Example:
     * stored("event/bbs_post_create") reads data/event/bbs_post_create.json.
     */
    private JSONObject stored(String path) throws Exception {
        return JSON.parseArray(new String(Files.readAllBytes(new File(data, path + ".json").toPath()), StandardCharsets.UTF_8)).getJSONObject(0);
    }

    /** Builds the activity the last one started, keeping its controller. */
    private static ActivityController<? extends Activity> next(Activity from) throws Exception {
        // Takes the next intent from the shadow's queue of started activities, so each call
        // consumes one start; if nothing was started the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component name, so the real screen type is built with
        // the same intent and taken through setup.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Lets queued work run through the helper before the caller inspects the new screen.
        HostExample.loop(1500);
        return controller;
    }

    /** Hands a finished screen's result back to the screen that asked for it. */
    private static void giveResult(Activity from, Activity done) {
        // Fails early if the screen never finished, so a broken flow shows here rather than as a
        // missing field later.
        assertTrue(done.isFinishing());
        // The finished screen's own intent serves as the request to match, with its result code
        // and result intent delivered to the caller's onActivityResult.
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        HostExample.loop(300);
    }

    private static void menu(Activity activity, int id) {
        // Menu items are found by a view tag equal to the given id, so values such as POST_SEND or
        // 8 must match the tags the screen set.
        activity.getWindow().getDecorView().findViewWithTag(id).performClick();
    }

    @Test
    public void theTypeRowOpensTheTypeWheelByItsText() throws Exception {
        // Two type entries of category 2 are served; the type row then shows the first entry's
        // name, which is the text the tap looks for.
        serve("event/bbs_type_list", "[{\"id\":\"21\",\"name\":\"运动\",\"category\":\"2\"},{\"id\":\"22\",\"name\":\"亲子\",\"category\":\"2\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("post_type", "2");
        Go2Util.startDetailActivity(from, "event", "EventEdit", null, bundle);
        Activity edit = next(from).get();
        // The wheel starts hidden; tapping the row's text must show it with the category title.
        assertEquals(View.GONE, edit.findViewById(R.id.wheel_main_layout).getVisibility());

        HostExample.tap(edit, "运动");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.wheel_main_layout).getVisibility());
        assertEquals("活动分类", ((TextView) edit.findViewById(R.id.wheel_title)).getText().toString());
    }

    @Test
    public void payingOnTheSpotStoresTheAmountTypedInItsRow() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("post_type", "2");
        bundle.putString("id", "2");
        Go2Util.startDetailActivity(from, "event", "EventEdit", null, bundle);
        EventEditActivity edit = (EventEditActivity) next(from).get();
        ((EditText) edit.findViewById(R.id.post_edit_title)).setText("周末骑行");
        ((EditText) edit.findViewById(R.id.post_edit_content_tv)).setText("沿东湖骑一圈");
        // The cover goes straight into Bimp's static list instead of through the album flow, which
        // the third test covers.
        Bimp.drr.add(picture.getPath());
        ((TextView) edit.findViewById(R.id.event_time_end_tv)).setText("2099-01-01 10:00");
        // The address screen is never built: its queued intent is answered by hand with an address
        // and coordinates passed as strings.
        HostExample.tap(edit, "活动地点");
        Intent place = new Intent().putExtra("address", "东湖绿道").putExtra("latitude", "30.55").putExtra("longitude", "114.41");
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, place);

        // the fee row's wheel dragged a row on to 活动现场付款, 确定: the amount row shows its input
        HostExample.tap(edit, "免费");
        // One row is 40dp converted by density (40px at density 1). The drag goes from the wheel's
        // middle up by one row, over 0, 50 and 100 ms, moving the selection one row on from 免费 to
        // 活动现场付款.
        View wheel = edit.findViewById(R.id.wheel_parent);
        float row = 40 * wheel.getResources().getDisplayMetrics().density, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, y - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, y - row, 0));
        HostExample.tap(edit, "确定");
        assertEquals("活动现场付款", ((TextView) edit.findViewById(R.id.event_fee_tv)).getText().toString());
        // isShown needs the view and all its parents visible, so this proves the amount input was
        // revealed.
        assertTrue(edit.findViewById(R.id.event_fee_detail_tv).isShown());
        ((EditText) edit.findViewById(R.id.event_fee_detail_tv)).setText("30");

        menu(edit, edit.POST_SEND);
        HostExample.loop(2000);
        JSONObject event = stored("event/bbs_post_create");
        // charge_type 2 is what the on-the-spot payment choice sends, and per_capita carries the
        // typed amount.
        assertEquals("2", event.getString("charge_type"));
        assertEquals("30", event.getString("per_capita"));
    }

    @Test
    public void creatingAnEventStoresItAndUploadsItsCover() throws Exception {
        // A path ending in .answer supplies the reply to a request, while the plain path's .json
        // file is where that request's record is read back.
        serve("event/bbs_forum_for_post", "[{\"id\":\"2\",\"title\":\"户外\"}]");
        serve("event/bbs_type_list", "[{\"id\":\"11\",\"name\":\"姓名\",\"is_default\":\"1\",\"category\":\"3\"},"
                + "{\"id\":\"12\",\"name\":\"手机\",\"is_default\":\"1\",\"category\":\"3\"},{\"id\":\"21\",\"name\":\"运动\",\"category\":\"2\"}]");
        serve("map/geocode", "[{\"address\":\"武汉市东湖绿道\",\"latitude\":30.55,\"longitude\":114.41}]");
        serve("map/poi", "[{\"name\":\"东湖绿道听涛驿站\",\"address\":\"东湖路1号\",\"latitude\":30.551,\"longitude\":114.411}]");
        serve("event/bbs_post_update.answer", "{\"notice\":\"活动发布成功\"}");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("post_type", "2");
        Go2Util.startDetailActivity(from, "event", "EventEdit", null, bundle);
        // The controller is kept so the editor can be paused and resumed after the album closes.
        ActivityController<? extends Activity> controller = next(from);
        EventEditActivity edit = (EventEditActivity) controller.get();
        assertEquals("户外", ((TextView) edit.findViewById(R.id.post_edit_header_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.post_edit_title)).setText("周末骑行");
        ((EditText) edit.findViewById(R.id.post_edit_content_tv)).setText("沿东湖骑一圈，中午野餐");

        // the cover: 从相册选择 in the picture menu, the album's picture, 完成
        edit.findViewById(R.id.post_edit_camera_img).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        // Position 2 in the picture menu is the album choice named in the comment above.
        choices.performItemClick(null, 2, 2);
        Activity album = next(edit).get();
        assertEquals(ImagesSelectionActivity.class, album.getClass());
        // The album's grid is the first child of the content root's first child; the finishing
        // button is the grid's sibling at index 1.
        GridView grid = (GridView) ((android.view.ViewGroup) ((android.view.ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        ((android.view.ViewGroup) grid.getParent()).getChildAt(1).performClick();
        // Pausing and resuming imitates the return from the album, giving the editor its chance to
        // read the chosen picture from Bimp.
        controller.pause().resume();
        HostExample.loop(500);

        // the end time: the date wheel a day on, 确定
        edit.findViewById(R.id.event_time_end_tv).performClick();
        // The date picker lives in a popup window, so it is reached through the application's
        // shadow and not the activity.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View days = ((DatePicker) picker.findViewById(R.id.dp_test)).getChildAt(0);
        float row = 40 * days.getResources().getDisplayMetrics().density;
        // With row = 40dp (40px at density 1), the day column is dragged from y=80 to y=40. That
        // is one row up, which moves the day one on.
        days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, row, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, row, 0));
        picker.findViewById(R.id.tv_ok).performClick();
        // Only checks that some end time was written, since the exact date depends on the current
        // day.
        assertTrue(((TextView) edit.findViewById(R.id.event_time_end_tv)).getText().length() > 0);

        // the address: search the map, take the place, 完成
        HostExample.tap(edit, "活动地点");
        Activity address = next(edit).get();
        EditText where = (EditText) address.findViewById(R.id.address_edit);
        where.setText("东湖绿道");
        where.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HostExample.loop(1500);
        ListView places = (ListView) address.findViewById(R.id.address_mapview_list);
        // Position 1 picks the place-search result, as the assertion on its name below shows.
        places.performItemClick(null, 1, 1);
        menu(address, ((EventSelectAddressActivity) address).RIGHT_COMPLETE);
        giveResult(edit, address);
        assertEquals("东湖绿道听涛驿站", ((TextView) edit.findViewById(R.id.event_address_tv)).getText().toString());

        // optional settings: the sign-up fields, and audit on
        edit.findViewById(R.id.event_options_rl).performClick();
        edit.findViewById(R.id.event_options_child4_iv).performClick();
        edit.findViewById(R.id.event_options_child1_rl).performClick();
        Activity settings = next(edit).get();
        assertEquals(EventOptionalSettingsActivity.class, settings.getClass());
        // Tag 8 is the settings screen's confirm item; the default fields served above then reach
        // the event's custom value.
        menu(settings, 8);
        giveResult(edit, settings);

        menu(edit, edit.POST_SEND);
        HostExample.loop(2000);
        JSONObject event = stored("event/bbs_post_create");
        assertEquals("周末骑行", event.getString("title"));
        assertEquals("2", event.getString("forum_id"));
        assertEquals("1", event.getString("is_activity"));
        assertEquals("东湖绿道听涛驿站", event.getString("act_address"));
        assertEquals("1", event.getString("is_audit"));
        // The failure message prints the whole record, so a custom value missing the phone field
        // is easy to read.
        assertTrue(event.toJSONString(), event.getString("custom").contains("手机"));

        // the cover goes up through the upload service, to the new event
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.zenbefen.android.factory.service.EventUploadService", upload.getComponent().getClassName());
        // No flags and start id 1, the first command the service receives.
        Robolectric.buildService(com.zenbefen.android.factory.service.EventUploadService.class, upload).create().startCommand(0, 1);
        HostExample.loop(2000);
        JSONObject cover = stored("event/bbs_post_update");
        // The stored create record carries the new event's id, and the upload must reference that
        // same id as post_id.
        assertEquals(event.getString("id"), cover.getString("post_id"));
        assertEquals("cover.png", cover.getString("photos[0]"));
        // The toast text comes from the notice in the upload's served answer.
        assertEquals("活动发布成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString());
    }

    @Test
    public void optionsThatNeverLoadedKeepTheChosenSignUpFields() throws Exception {
        // Opens the settings screen on its own, with from_edit and two chosen fields, and serves
        // no field list. Confirming must return both lists unchanged and in order.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_edit", true);
        bundle.putStringArrayList(EventConstants.LIST_SELECTED_IDS, new ArrayList<String>(Arrays.asList("11", "12")));
        bundle.putStringArrayList(EventConstants.LIST_SELECTED_TEXT, new ArrayList<String>(Arrays.asList("姓名", "手机")));
        Go2Util.startDetailActivity(from, "event", "EventOptionalSettings", null, bundle);
        Activity settings = next(from).get();
        menu(settings, 8);
        Bundle result = shadowOf(settings).getResultIntent().getExtras();
        assertEquals(Arrays.asList("11", "12"), result.getStringArrayList(EventConstants.LIST_SELECTED_IDS));
        assertEquals(Arrays.asList("姓名", "手机"), result.getStringArrayList(EventConstants.LIST_SELECTED_TEXT));
    }
}
