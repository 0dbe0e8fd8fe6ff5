/*
 * Robolectric tests that drive the hospital booking screens against a local ContentServer whose
 * responses are files written under a temporary data folder. Each test serves JSON for the request
 * paths it needs, opens a screen through Go2Util from a plain launcher activity, and then checks
 * the views or the request bodies that the server leaves as files. A static user token in Variable
 * gates the screens that need a signed-in user, and it is cleared after every test. Opening a
 * screen goes through open, and each screen the app starts next is built with
 * HostExample.openNext.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hospital booking: choosing a hospital and its department, a doctor's page booked to the stored order, confirming a
 * booking, its patient gate, and a new patient's birthday.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalTest {
    /**
     * Gives each test its own empty folder, so files served or recorded by one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Folder the server answers from; the booking and cancel tests also read the recorded request
     * bodies back from here, for example hospital/yuyue_order.json.
     */
    private File data;
    private ContentServer server;

    /**
     * Runs before each test, so every test gets its own server over its own fresh data folder.
     */
    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
    }

    @After
    public void stop() {
        // Variable.SETTING_USER_TOKEN is static and outlives the test, so it is reset here;
        // otherwise a test that never sets a token would still act as signed in.
        server.stop();
        Variable.SETTING_USER_TOKEN = "";
    }

    /**
     * Shorthand that fixes the data folder, so a test only names the request path and its JSON
     * body.
     */
    private void serve(String path, String json) throws Exception {
        HostExample.serve(data, path, json);
    }

    /**
     * A null screen opens the module's home through goTo; any other value opens that named
     * hospital screen with the bundle as its extras. Either way the launch comes from a throwaway
     * activity, and the screen it starts is what the method returns.
     */
    private static Activity open(String screen, Bundle bundle) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (screen == null) {
            Go2Util.goTo(from, "hospital", "", "", null);
        } else {
            Go2Util.startDetailActivity(from, "hospital", screen, null, bundle);
        }
        return HostExample.openNext(from);
    }

    /**
     * Ids that match the served schedules, doctor and department JSON (s9, h2, d5, doc3). No
     * patient is set, so callers that need one add patient_id themselves.
     */
    private static Bundle schedule() {
        Bundle bundle = new Bundle();
        bundle.putString("schedule_id", "s9");
        bundle.putString("hospital_id", "h2");
        bundle.putString("department_id", "d5");
        bundle.putString("doctor_id", "doc3");
        return bundle;
    }

    @Test
    public void pickingAHospitalListsItsDepartments() throws Exception {
        // Two hospitals are served, so the click below can pick the second one (id 12, hospital_id
        // h2) and the department screen has to keep only that hospital's departments.
        serve("hospital/hospital_list", "[{\"id\":\"11\",\"hospital_id\":\"h1\",\"name\":\"市人民医院\",\"level\":\"三甲\",\"address\":\"人民路1号\"},"
                + "{\"id\":\"12\",\"hospital_id\":\"h2\",\"name\":\"市中医院\",\"level\":\"二甲\",\"address\":\"健康路8号\"}]");
        serve("hospital/hospital_detail", "[{\"id\":\"11\",\"hospital_id\":\"h1\",\"name\":\"市人民医院\"},"
                + "{\"id\":\"12\",\"hospital_id\":\"h2\",\"name\":\"市中医院\",\"address\":\"健康路8号\"}]");
        serve("hospital/depart_list", "[{\"hospital_id\":\"h1\",\"father\":{\"id\":\"1\",\"name\":\"外科\"},\"depart_child\":[{\"id\":\"2\",\"name\":\"骨科\",\"department_id\":\"d2\"}]},"
                + "{\"hospital_id\":\"h2\",\"father\":{\"id\":\"3\",\"name\":\"内科\"},\"depart_child\":["
                + "{\"id\":\"4\",\"name\":\"心内科\",\"department_id\":\"d4\"},{\"id\":\"5\",\"name\":\"消化内科\",\"department_id\":\"d5\"}]}]");
        Activity choice = open("HospitalChoice", null);
        // The second hospital's level and address appear joined with " | ", which shows that its
        // row was filled from the list response.
        assertTrue(HostExample.texts(choice).contains("二甲 | 健康路8号"));
        XListView hospitals = (XListView) choice.findViewById(R.id.list_view);
        // Positions in the XListView count its header rows, so header count + 1 is the second
        // hospital.
        hospitals.performItemClick(null, hospitals.getHeaderViewsCount() + 1, 0);

        Activity departments = HostExample.openNext(choice);
        assertEquals(HospitalChooseDepartmentActivity.class, departments.getClass());
        ListView parents = (ListView) departments.getWindow().getDecorView().findViewById(R.id.parent_list);
        ListView children = (ListView) departments.getWindow().getDecorView().findViewById(R.id.child_list);
        // depart_list holds one parent for h1 and one for h2, so a count of 1 parent and 2
        // children shows the list was filtered to h2.
        assertEquals(1, parents.getAdapter().getCount());
        assertEquals(2, children.getAdapter().getCount());
        assertTrue(HostExample.texts(departments).contains("消化内科"));

        // Position 1 in the child list is the second child of the h2 parent, whose department_id
        // is d5.
        children.performItemClick(null, 1, 0);
        Intent doctors = shadowOf(departments).getNextStartedActivity();
        assertEquals(HospitalChooseDoctorActivity.class.getName(), doctors.getComponent().getClassName());
        // The doctor screen receives its ids inside a Bundle stored under the "extra" key, not as
        // top-level intent extras.
        assertEquals("d5", doctors.getBundleExtra("extra").getString("department_id"));
        assertEquals("h2", doctors.getBundleExtra("extra").getString("hospital_id"));
    }

    @Test
    public void aHospitalsPicturesFillTheBandAtTheTopOfItsDetail() throws Exception {
        // Two pictures are served, so the header pager should get exactly two pages.
        serve("hospital/hospital_detail", "[{\"id\":\"12\",\"hospital_id\":\"h2\",\"name\":\"市中医院\",\"pic_info\":["
                + "{\"host\":\"http://127.0.0.1:1/\",\"filename\":\"a.png\"},{\"host\":\"http://127.0.0.1:1/\",\"filename\":\"b.png\"}]}]");
        Bundle bundle = new Bundle();
        bundle.putString("id", "12");
        Activity detail = open("HospitalChooseDepartment", bundle);
        HostExample.loop(1500);
        ViewPager pictures = (ViewPager) detail.findViewById(R.id.hospital_detail_pager);
        assertEquals(2, pictures.getAdapter().getCount());
        // The band is a third of the screen width, truncated to int; a width of 480 gives 480 *
        // 0.33 = 158.4, so 158.
        assertEquals((int) (Variable.WIDTH * 0.33), pictures.getHeight());
    }

    @Test
    public void aHospitalWhoseDetailFailsStillListsItsDepartments() throws Exception {
        // No hospital_detail is served, so the detail request fails; the department list must
        // still load from the hospital_id in the bundle.
        serve("hospital/depart_list", "[{\"hospital_id\":\"h2\",\"father\":{\"id\":\"3\",\"name\":\"内科\"},\"depart_child\":[{\"id\":\"5\",\"name\":\"消化内科\",\"department_id\":\"d5\"}]}]");
        Bundle bundle = new Bundle();
        bundle.putString("id", "12");
        bundle.putString("hospital_id", "h2");
        Activity departments = open("HospitalChooseDepartment", bundle);
        HostExample.loop(1500);
        assertTrue(HostExample.texts(departments).contains("消化内科"));
    }

    @Test
    public void aDoctorsScheduleIsBookedForTheChosenPatient() throws Exception {
        // doctor_detail, the doctor's schedules, the schedule lookup, the patient list and the
        // order answer together cover every request from the doctor page through to a confirmed
        // booking.
        serve("hospital/doctor_detail", "[{\"id\":\"30\",\"doctor_id\":\"doc3\",\"hospital_id\":\"h2\",\"department_id\":\"d5\",\"name\":\"李医生\","
                + "\"title\":\"主任医师\",\"hospital_name\":\"市中医院\",\"department_name\":\"消化内科\",\"attention_tag\":\"0\"}]");
        serve("hospital/doctor_schedules", "[{\"schedule_id\":\"s9\",\"hospital_id\":\"h2\",\"department_id\":\"d5\",\"doctor_id\":\"doc3\","
                + "\"reg_date\":\"2026-12-14\",\"week_day\":\"周一\",\"reg_time\":\"上午\",\"price\":\"15\",\"order_status\":\"1\",\"order_text\":\"预约\"}]");
        serve("hospital/schedules", "[{\"schedule_id\":\"s9\",\"hospital_id\":\"h2\",\"department_id\":\"d5\",\"doctor_id\":\"doc3\","
                + "\"hospital_name\":\"市中医院\",\"department_name\":\"消化内科\",\"doctor_name\":\"李医生\",\"price\":\"15\"}]");
        serve("hospital/patient_list", "[{\"id\":\"p1\",\"name\":\"张三\",\"id_card\":\"330102199001011234\",\"cond_status\":\"2\"}]");
        serve("hospital/yuyue_order.answer", "{\"msg\":\"预约成功\"}");
        // The confirmation and patient screens need a signed-in user, so a token is set; stop
        // clears it again.
        Variable.SETTING_USER_TOKEN = "tok";
        Bundle bundle = new Bundle();
        bundle.putString("id", "30");
        Activity doctor = open("HospitalDoctorDetail", bundle);
        HostExample.loop(1500);
        assertTrue(HostExample.texts(doctor).contains("李医生"));
        XListView schedules = (XListView) doctor.findViewById(R.id.list_view);
        // The first row after the headers is the only schedule, s9, which opens the confirmation
        // screen for it.
        schedules.performItemClick(null, schedules.getHeaderViewsCount(), 0);

        Activity confirm = HostExample.openNext(doctor);
        assertEquals(HospitalBookingConfirmationActivity.class, confirm.getClass());
        HostExample.tap(confirm, "选择就诊人");
        // The request intent is captured with peek before openNext takes it, because it is needed
        // below to route the patient screen's result back.
        Intent request = shadowOf(confirm).peekNextStartedActivity();
        Activity patients = HostExample.openNext(confirm);
        XListView list = (XListView) patients.findViewById(R.id.list_view);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Robolectric does not carry a result from one activity to another by itself, so the
        // patient screen's result code and intent are fed to the confirmation screen here.
        shadowOf(confirm).receiveResult(request, shadowOf(patients).getResultCode(), shadowOf(patients).getResultIntent());
        assertTrue(HostExample.texts(confirm).contains("张三"));

        confirm.findViewById(R.id.reservations_comfirm_btn).performClick();
        HostExample.loop(1500);
        // The server recorded the posted order as a JSON array; its first element must carry the
        // chosen schedule, doctor and patient ids.
        JSONObject order = JSON.parseArray(new String(Files.readAllBytes(new File(data, "hospital/yuyue_order.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals("s9", order.getString("schedule_id"));
        assertEquals("doc3", order.getString("doctor_id"));
        assertEquals("p1", order.getString("patient_id"));
        // The share area appears only after the order answer comes back successfully.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.reservations_share_layout).getVisibility());
    }

    @Test
    public void confirmedBookingIsWhatTheModuleShowsNext() throws Exception {
        serve("hospital/schedules", "[{\"schedule_id\":\"s9\",\"hospital_id\":\"h2\",\"department_id\":\"d5\",\"doctor_id\":\"doc3\","
                + "\"hospital_name\":\"市中医院\",\"department_name\":\"消化内科\",\"doctor_name\":\"李医生\",\"doctor_title\":\"主任医师\","
                + "\"price\":\"15\",\"reg_date\":\"2026-12-14\",\"reg_time\":\"上午\",\"week_day\":\"周一\"}]");
        // An order is served here as well, so the confirmation can succeed and the module home can
        // then show the stored booking.
        serve("hospital/yuyue_order", "[{\"id\":\"1\",\"schedule_id\":\"s9\",\"patient_id\":\"p1\"}]");
        serve("hospital/hospital_list", "[{\"id\":\"12\",\"hospital_id\":\"h2\",\"name\":\"市中医院\",\"address\":\"健康路8号\"}]");
        serve("hospital/depart_list", "[{\"hospital_id\":\"h2\",\"father\":{\"id\":\"3\",\"name\":\"内科\"},\"depart_child\":[{\"id\":\"5\",\"name\":\"消化内科\",\"department_id\":\"d5\"}]}]");
        serve("hospital/doctor_list", "[{\"id\":\"30\",\"doctor_id\":\"doc3\",\"hospital_id\":\"h2\",\"department_id\":\"d5\",\"name\":\"李医生\",\"title\":\"主任医师\",\"speciality\":\"胃病\"}]");
        Variable.SETTING_USER_TOKEN = "tok";
        // Unlike the doctor-page test, the patient comes in with the bundle, so the confirmation
        // is complete without picking anyone.
        Bundle bundle = schedule();
        bundle.putString("patient_id", "p1");
        bundle.putString("name", "张三");
        bundle.putString("id_card", "330102199001011234");
        Activity confirm = open("HospitalBookingConfirmation", bundle);
        assertTrue(HostExample.texts(confirm).contains("李医生"));
        assertTrue(HostExample.texts(confirm).contains("张三"));

        confirm.findViewById(R.id.reservations_comfirm_btn).performClick();
        HostExample.loop(1500);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.reservations_share_layout).getVisibility());
        // On success the confirm button is hidden, so the same schedule cannot be submitted twice
        // from this screen.
        assertEquals(View.GONE, confirm.findViewById(R.id.reservations_comfirm_btn).getVisibility());

        // Opening the module home afterwards must show the hospital, department and doctor of the
        // booking just made.
        Activity module = open(null, null);
        assertEquals(ModuleActivity.class, module.getClass());
        assertTrue(HostExample.texts(module).contains("市中医院"));
        assertTrue(HostExample.texts(module).contains("消化内科"));
        assertTrue(HostExample.texts(module).contains("李医生"));
    }

    @Test
    public void theModuleShowsTheStoredDepartmentBesideAParentWithoutChildren() throws Exception {
        // The first parent has no depart_child at all; the home must cope with it and still find
        // d5 under the second parent.
        serve("hospital/depart_list", "[{\"hospital_id\":\"h2\",\"father\":{\"id\":\"1\",\"name\":\"外科\"}},"
                + "{\"hospital_id\":\"h2\",\"father\":{\"id\":\"3\",\"name\":\"内科\"},\"depart_child\":[{\"id\":\"5\",\"name\":\"消化内科\",\"department_id\":\"d5\"}]}]");
        // These preference keys hold the stored hospital and department that the home shows
        // without any booking flow.
        SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).put("hospital_hospital_id", "h2");
        SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).put("hospital_department_id", "d5");
        Activity module = open(null, null);
        HostExample.loop(1500);
        assertTrue(HostExample.texts(module).contains("消化内科"));
    }

    @Test
    public void theHomesBottomBarOpensTheOrdersAndThePatientsByTheirWords() throws Exception {
        serve("hospital/yuyue_order_list", "[{\"id\":\"401\",\"status\":\"0\",\"status_text\":\"待就诊\",\"hospital_name\":\"市中医院\"}]");
        serve("hospital/patient_list", "[{\"id\":\"1\",\"name\":\"张三\",\"sex\":\"男\"}]");
        Variable.SETTING_USER_TOKEN = "tok";
        Activity module = open(null, null);
        // Each bottom-bar entry is found by its visible words and starts its own screen; the
        // orders screen and the patients screen each show their served data.
        HostExample.tap(module, "我的预约");
        assertTrue(HostExample.texts(HostExample.openNext(module)).contains("市中医院"));
        HostExample.tap(module, "就诊人");
        assertTrue(HostExample.texts(HostExample.openNext(module)).contains("张三"));
    }

    @Test
    public void cancellingAnOrderStoresTheOrdersOwnId() throws Exception {
        serve("hospital/yuyue_order_detail", "[{\"id\":\"402\",\"status\":\"0\",\"status_text\":\"待就诊\",\"hospital_name\":\"市中医院\"}]");
        serve("hospital/yuyue_cancel.answer", "{}");
        Bundle bundle = new Bundle();
        bundle.putString("id", "402");
        // The bundle's id is the order's own id (402), and it is what the cancel request must
        // send.
        Activity order = open("HospitalOrderDetail", bundle);
        order.findViewById(R.id.order_cancel_btn).performClick();
        HostExample.loop(1000);
        assertEquals(order.getString(R.string.hospital_cancle_reservation_success), HostExample.toast());
        // The server recorded the cancel request body; its first element's id must be 402.
        JSONObject cancel = JSON.parseArray(new String(Files.readAllBytes(new File(data, "hospital/yuyue_cancel.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals("402", cancel.getString("id"));
    }

    @Test
    public void bookingWithoutAPatientAsksForOne() throws Exception {
        serve("hospital/schedules", "[{\"schedule_id\":\"s9\",\"hospital_name\":\"市中医院\",\"doctor_name\":\"李医生\"}]");
        serve("hospital/yuyue_order", "[{\"id\":\"1\"}]");
        Variable.SETTING_USER_TOKEN = "tok";
        // schedule() sets no patient_id, so the confirm tap has no patient to book for.
        Activity confirm = open("HospitalBookingConfirmation", schedule());
        confirm.findViewById(R.id.reservations_comfirm_btn).performClick();
        HostExample.loop(1000);

        assertEquals(confirm.getString(R.string.hospital_add_attendant_first), HostExample.toast());
        // The button stays visible, unlike a successful booking where it is hidden, so the user
        // can try again after adding a patient.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.reservations_comfirm_btn).getVisibility());
    }

    @Test
    public void aPickedBirthdayShowsThatDate() throws Exception {
        Activity patient = open("HospitalEidtPatient", null);
        patient.findViewById(R.id.patient_edit_brithday).performClick();
        HostExample.loop(300);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 11 is December and the field must read
        // 2026-12-13.
        picker.updateDate(2026, 11, 13);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostExample.loop(300);
        assertEquals("2026-12-13", ((TextView) patient.findViewById(R.id.patient_edit_brithday)).getText().toString());
    }

    @Test
    public void followedDoctorsDropOutWhenTheRefreshedListIsEmpty() throws Exception {
        serve("hospital/attention_list", "[{\"id\":\"30\",\"name\":\"李医生\",\"title\":\"主任医师\",\"hospital_name\":\"市中医院\",\"department_name\":\"消化内科\"}]");
        Variable.SETTING_USER_TOKEN = "tok";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "hospital", "HospitalMyAttention", null, null);
        // A controller is kept rather than a bare activity, so the same screen can be paused and
        // resumed below.
        ActivityController<HospitalMyAttentionActivity> controller = Robolectric.buildActivity(HospitalMyAttentionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        HostExample.loop(1500);
        assertTrue(HostExample.texts(controller.get()).contains("李医生"));
        // The list is re-served empty before the resume, so the reload must clear the earlier rows
        // instead of keeping them.
        serve("hospital/attention_list", "[]");
        // Pausing and resuming the screen makes it request the list again, which now returns no
        // doctors.
        controller.pause().resume();
        HostExample.loop(1500);
        assertFalse(HostExample.texts(controller.get()).contains("李医生"));
    }

    @Test
    public void aRecycledRowShowsTheDefaultAvatarForADoctorWithoutAPicture() throws Exception {
        // An 8x8 PNG is written to data/hospital/a.png, where the first doctor's indexpic (host
        // ConfigureUtils.base_url, dir hospital/, file a.png) points.
        new File(data, "hospital").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(data, "hospital/a.png"));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The first doctor has a picture and the second has none, so reusing the first row for the
        // second shows whether the picture is cleared.
        String doctorsJson = "[{\"id\":\"30\",\"name\":\"李医生\",\"indexpic\":{\"host\":\"" + ConfigureUtils.base_url
                + "\",\"dir\":\"hospital/\",\"filename\":\"a.png\"}},{\"id\":\"31\",\"name\":\"王医生\"}]";
        serve("hospital/attention_list", doctorsJson);
        serve("hospital/doctor_list", doctorsJson);
        Variable.SETTING_USER_TOKEN = "tok";
        // the followed doctors, then a department's doctors
        for (String screen : new String[]{"HospitalMyAttention", "HospitalChooseDoctor"}) {
            // Both screens get the schedule() bundle, which gives the department's doctor screen
            // the hospital and department ids.
            Activity doctorsScreen = open(screen, schedule());
            HostExample.loop(1000);
            XListView list = (XListView) doctorsScreen.findViewById(R.id.list_view);
            // getAdapter returns the header wrapper, so the doctors' own adapter is taken out of
            // it to call getView by data position.
            ListAdapter doctors = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            View row = doctors.getView(0, null, list);
            HostExample.loop(1500);
            ImageView img = (ImageView) row.findViewById(R.id.item_img);
            assertTrue(screen, img.getDrawable() instanceof BitmapDrawable);
            // The row built for the first doctor is passed back as convertView for the second
            // doctor, the way a scrolling list recycles rows.
            doctors.getView(1, row, list);
            HostExample.loop(500);
            // The recycled row must fall back to the default avatar resource; the screen name is
            // the assertion message, so a failure tells which screen kept the old bitmap.
            assertEquals(screen, R.drawable.hospital_doctor_avatar_2x, shadowOf(img.getDrawable()).getCreatedFromResId());
        }
    }
}
