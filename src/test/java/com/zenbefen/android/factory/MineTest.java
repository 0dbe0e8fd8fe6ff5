/*
 * Robolectric tests for the mine module. Before each test a member list is written into a
 * temporary data folder and a ContentServer is started on it. Each test then seeds the app
 * database and the static Variable token to stand in for a login, opens screens through Go2Util
 * and HostExample.openNext, and checks views, dialogs, toasts, files in the data folder and
 * watched request addresses. The database and Variable fields are app-wide state that outlives a
 * test, so tearDown resets them. Tests that change server data must overwrite or add files before
 * opening a screen, because screens fetch while they load.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.UserBean;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import contentserver.ContentServer;
import net.tsz.afinal.db.FinalDb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The "mine" module (MineForHoge): logged out it invites to log in, logged in it shows the user and can log out. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Each test gets a fresh root, so the data folder and every file the server reads or writes
     * start empty per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started in serveMember and stopped in tearDown, so exactly one server runs per test.
     */
    private ContentServer server;

    @Before
    public void serveMember() throws Exception {
        File data = folder.newFolder("data");
        // FileOutputStream does not create parent directories, so without this mkdirs the write
        // below would throw FileNotFoundException.
        new File(data, "userInfo").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(data, "userInfo/m_member.json"));
        // One member whose token is tok1, the same token signIn stores. A signed-in screen that
        // refreshes from the server therefore shows this nickname rather than whatever is stored
        // locally.
        out.write("[{\"member_id\":\"1\",\"member_name\":\"zhangsan\",\"nick_name\":\"张三\",\"access_token\":\"tok1\",\"isVerify\":\"0\"}]".getBytes("UTF-8"));
        out.close();
        // The server starts only after the member file exists, so its first answer already has the
        // member.
        server = HostExample.startServer(data);
    }

    @After
    public void tearDown() {
        server.stop();
        // The database is app-wide, so a test's stored user would otherwise still be there, logged
        // in, in the next test.
        db().deleteByWhere(UserBean.class, null);
        // An empty token is what the logged-out test sets, so resetting every user field to ""
        // returns the app to logged out.
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_MOBILE = "";
        Variable.SETTING_USER_AVATAR = "";
        Variable.IDENTITY_VERIFICATION_ISVERIFY = "";
    }

    @After
    public void stopWatchingAddresses() {
        HostExample.stopWatchingAddresses();
    }

    /** The app's database, as its screens open it (Util keeps the first test's one). */
    private static FinalDb db() {
        // Opened under the same database name the screens use, so rows saved here are the ones the
        // screens read and clear.
        return FinalDb.create(RuntimeEnvironment.getApplication(), "zenbefen.db", false);
    }

    private static Activity openMine() throws Exception {
        // A bare activity serves only as a context to start from; openNext then returns the
        // activity it started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goTo(from, "mine", "", "", null);
        Activity module = HostExample.openNext(from);
        // The mine module is hosted inside the generic ModuleActivity rather than its own activity
        // class.
        assertEquals(ModuleActivity.class, module.getClass());
        return module;
    }

    private static String account(Activity module) {
        // The header's account text: the login prompt string when logged out, the user's nickname
        // when logged in.
        return ((TextView) module.findViewById(R.id.login_account)).getText().toString();
    }

    /** Logged out, from the launcher's mine tab: the header invites to log in, there is no logout row, and tapping what the avatar's row shows opens the login screen. */
    @Test
    public void loggedOutMineOpensLogin() throws Exception {
        // The second entry has module_id mine and the title the test taps next, which gives the
        // launcher its mine tab.
        HostExample.serve(new File(folder.getRoot(), "data"), "baseset/advertisement",
                "[{\"id\":\"1\",\"title\":\"新闻\",\"module_id\":\"news\"},{\"id\":\"4\",\"title\":\"我的\",\"module_id\":\"mine\"}]");
        Variable.SETTING_USER_TOKEN = "";
        Activity main = HostExample.launch();
        HostExample.tap(main, "我的");
        // Lets posted work and server answers run before the header is read.
        HostExample.loop(500);
        assertEquals(main.getString(R.string.info_login_account_bx), account(main));
        assertEquals(View.GONE, main.findViewById(R.id.info_logout_btn).getVisibility());

        // The row is found by its visible text, the same login prompt the header shows.
        HostExample.tap(main, main.getString(R.string.info_login_account_bx));
        assertEquals(LoginActivity.class, HostExample.openNext(main).getClass());
    }

    /** Logged in: the header shows the stored user, refreshed from the server; logging out forgets the user and the header invites to log in again. */
    @Test
    public void loggedInMineShowsTheUserAndLogsOut() throws Exception {
        // The stored nickname differs from the served one, so seeing the served nickname on the
        // header proves it was refreshed from the server.
        UserBean stored = new UserBean();
        stored.setMember_id("1");
        stored.setNick_name("老张");
        stored.setAccess_token("tok1");
        db().save(stored);
        Variable.SETTING_USER_TOKEN = "tok1";
        Activity module = openMine();
        assertEquals("张三", account(module));
        assertEquals(View.VISIBLE, module.findViewById(R.id.info_logout_btn).getVisibility());

        module.findViewById(R.id.info_logout_btn).performClick();
        // Clicking logout opens a confirmation dialog, and its positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostExample.loop(500);
        // Logout must clear the token, the verify flag and every stored user row, and put the
        // header back to the login prompt.
        assertEquals("", Variable.SETTING_USER_TOKEN);
        assertEquals("", Variable.IDENTITY_VERIFICATION_ISVERIFY);
        assertEquals(0, db().findAll(UserBean.class).size());
        assertEquals(module.getString(R.string.info_login_account_bx), account(module));
        assertEquals(View.GONE, module.findViewById(R.id.info_logout_btn).getVisibility());
    }

    /** The header shows the user who is logged in, not the server's first member. */
    @Test
    public void mineShowsTheLoggedInUser() throws Exception {
        // Overwrites the member file from serveMember. The logged-in user is the second entry, so
        // a screen that took the first member would show the wrong name.
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "data/userInfo/m_member.json"));
        out.write(("[{\"member_id\":\"1\",\"nick_name\":\"张三\",\"access_token\":\"tok1\"},"
                + "{\"member_id\":\"2\",\"nick_name\":\"李四\",\"access_token\":\"tok2\"}]").getBytes("UTF-8"));
        out.close();
        UserBean stored = new UserBean();
        stored.setMember_id("2");
        stored.setAccess_token("tok2");
        db().save(stored);
        // Only tok2 links the login to the second member, since no nickname is stored.
        Variable.SETTING_USER_TOKEN = "tok2";
        Activity module = openMine();
        assertEquals("李四", account(module));
    }

    /** Each link of the mine page and of the profile it opens starts its own screen; the real-name row goes by the user's isVerify. */
    @Test
    public void mineAndProfileLinksOpenTheirScreens() throws Exception {
        signIn();
        Activity module = openMine();
        // Waits for the mine page to load before clicking its rows.
        HostExample.loop(1000);
        module.findViewById(R.id.info_setting_btn).performClick();
        assertEquals(SettingForTabActivity.class, HostExample.openNext(module).getClass());

        module.findViewById(R.id.user_photo_rl).performClick();
        Activity profile = HostExample.openNext(module);
        assertEquals(UpdateInfo2Activity.class, profile.getClass());
        HostExample.loop(1000);
        // Pairs each profile row's view id with the activity class that clicking it must start.
        Object[][] links = {
                {R.id.update_info_pwd_layout, PasswordSettingForNewActivity.class},
                {R.id.update_info_plat_layout, BindTypeTwoActivity.class},
                {R.id.update_info_address_layout, UpdateInfoCreateAddressActivity.class},
                {R.id.update_info_certification_layout, RealNameAuthenticationActivity.class},
                {R.id.update_info_invite_person_layout, RecommendPersonActivity.class},
        };
        // The rows are clicked in turn on the same profile screen, and openNext takes the activity
        // that each click started.
        for (Object[] link : links) {
            // The id is stored autoboxed in Object[], so it is cast back to Integer.
            profile.findViewById((Integer) link[0]).performClick();
            assertEquals(link[1], HostExample.openNext(profile).getClass());
        }
    }

    /** Tapping the user's name opens the profile, and tapping the nickname there its editor; a Chinese nickname set there is stored as typed. */
    @Test
    public void profileNicknameIsStoredAsTyped() throws Exception {
        // stored() reads m_update_baseinfo.json from the data folder, and the checks below expect
        // it to hold the sent fields.
        HostExample.serve(new File(folder.getRoot(), "data"), "userInfo/m_update_baseinfo.answer", "{}");
        signIn();
        Activity module = openMine();
        HostExample.loop(1000);
        // The first tap finds the name on the mine page, the second finds the nickname row on the
        // profile it opened.
        HostExample.tap(module, "张三");
        Activity profile = HostExample.openNext(module);
        HostExample.tap(profile, "张三");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_dialog_edit)).setText("张大侠");
        dialog.findViewById(R.id.input_dialog_ok).performClick();
        HostExample.loop(1500);
        assertTrue(stored().contains("\"nick_name\":\"张大侠\""));
        assertTrue(stored().contains("\"access_token\":\"tok1\""));
    }

    /** The menu's ranking row opens the ranking: the header shows the user's own rank and credit, the list the members in the server's order. */
    @Test
    public void rankingRowShowsMyRankAndTheMembers() throws Exception {
        File data = new File(folder.getRoot(), "data");
        // The outlink mine#UserCharts makes this menu row open the ranking screen.
        HostExample.serve(data, "userInfo/rmenu", "[{\"id\":\"2\",\"title\":\"积分排行榜\",\"module_id\":\"mine\",\"outlink\":\"mine#UserCharts\"}]");
        // The user's tok1 is the second entry, so the header must pick its own row by token. The
        // expected header is rank "2" and "80" plus 积分, not the first row's 1 and 90.
        HostExample.serve(data, "userInfo/member_rank", "[{\"access_token\":\"tok2\",\"rank\":\"1\",\"credit\":\"90\"},{\"access_token\":\"tok1\",\"rank\":\"2\",\"credit\":\"80\"}]");
        // The list is served with 90 before 80, and the adapter must keep that order.
        HostExample.serve(data, "userInfo/member_orderby", "[{\"nick_name\":\"李四\",\"credit1\":\"90\"},{\"nick_name\":\"张三\",\"credit1\":\"80\"}]");
        signIn();
        Activity module = openMine();
        HostExample.loop(1000);
        HostExample.tap(module, "积分排行榜");
        Activity charts = HostExample.openNext(module);
        HostExample.loop(1500);
        assertEquals("2", ((TextView) charts.findViewById(R.id.mybill_count)).getText().toString());
        assertEquals("80积分", ((TextView) charts.findViewById(R.id.mybill_integration)).getText().toString());
        // The decor view is searched for the screen's list, and its adapter is taken as a
        // DataListAdapter.
        com.zenbefen.android.factory.adapter.DataListAdapter rows = HostExample.list(charts.getWindow().getDecorView()).getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("李四", ((com.zenbefen.android.factory.bean.MyBillboardBean) rows.getItem(0)).getNick_name());
        assertEquals("张三", ((com.zenbefen.android.factory.bean.MyBillboardBean) rows.getItem(1)).getNick_name());
    }

    /** When the user's own rank can't be had, the ranking still lists the members. */
    @Test
    public void rankingListsTheMembersWhenMyRankFails() throws Exception {
        // No member_rank file is served, so the request for the user's own rank fails while the
        // member list still loads.
        HostExample.serve(new File(folder.getRoot(), "data"), "userInfo/member_orderby", "[{\"nick_name\":\"李四\",\"credit1\":\"90\"},{\"nick_name\":\"张三\",\"credit1\":\"80\"}]");
        signIn();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the ranking directly by its detail name, without the menu.
        Go2Util.startDetailActivity(from, "mine", "UserCharts", null, null);
        Activity charts = HostExample.openNext(from);
        HostExample.loop(1500);
        assertEquals(2, HostExample.list(charts.getWindow().getDecorView()).getAdapter().getCount());
    }

    /** The user 1 is signed in, as a login leaves it: stored, with its token. */
    private void signIn() {
        // No nickname is stored, so a signed-in screen must take its name from the server's member
        // with token tok1.
        UserBean stored = new UserBean();
        stored.setMember_id("1");
        stored.setAccess_token("tok1");
        db().save(stored);
        Variable.SETTING_USER_TOKEN = "tok1";
    }

    private String stored() throws Exception {
        // Reads the whole file as UTF-8, so Chinese values compare as typed.
        return new String(java.nio.file.Files.readAllBytes(new File(folder.getRoot(), "data/userInfo/m_update_baseinfo.json").toPath()), "UTF-8");
    }

    /** The profile's screens check their input, then send the change with the user's token: a new password with the old one, an address, a real name and ID, which then awaits review. */
    @Test
    public void profileScreensSendTheirChanges() throws Exception {
        // Writes the {} answer by hand; the other tests use HostExample.serve for the same
        // purpose.
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "data/userInfo/m_update_baseinfo.answer.json"));
        out.write("{}".getBytes("UTF-8"));
        out.close();
        UserBean user = new UserBean();
        user.setMember_id("1");
        user.setAccess_token("tok1");
        db().save(user);
        Variable.SETTING_USER_TOKEN = "tok1";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        android.os.Bundle bundle = new android.os.Bundle();
        // Uses the same extra key and value as the other password test.
        bundle.putInt("opration_type", 11);
        Go2Util.startDetailActivity(from, "mine", "PasswordSettingForNew", null, bundle);
        Activity pwd = HostExample.openNext(from);
        // The first submit leaves the old password empty and gets the user_input_old_pwd toast.
        // The second has the old password but a confirm of newpass2, so it gets user_pwd_differ.
        // Only the third, with matching new passwords, is sent.
        HostExample.type(pwd, R.id.set_pwd_et, "newpass1");
        HostExample.type(pwd, R.id.set_pwd_again_et, "newpass1");
        pwd.findViewById(R.id.set_pwd_ok_btn).performClick();
        assertEquals(pwd.getString(R.string.user_input_old_pwd), HostExample.toast());
        HostExample.type(pwd, R.id.set_pwd_old_et, "oldpass1");
        HostExample.type(pwd, R.id.set_pwd_again_et, "newpass2");
        pwd.findViewById(R.id.set_pwd_ok_btn).performClick();
        assertEquals(pwd.getString(R.string.user_pwd_differ), HostExample.toast());
        HostExample.type(pwd, R.id.set_pwd_again_et, "newpass1");
        pwd.findViewById(R.id.set_pwd_ok_btn).performClick();
        HostExample.loop(1500);
        assertTrue(stored().contains("\"old_password\":\"oldpass1\""));
        assertTrue(stored().contains("\"password\":\"newpass1\""));
        // After a successful change the password screen closes itself.
        assertTrue(pwd.isFinishing());

        Go2Util.startDetailActivity(from, "mine", "UpdateInfoCreateAddress", null, null);
        Activity address = HostExample.openNext(from);
        HostExample.type(address, R.id.update_address_et, "西固区福利路 1 号");
        address.findViewById(R.id.update_address_ok_btn).performClick();
        HostExample.loop(1500);
        assertTrue(stored().contains("\"address\":\"西固区福利路 1 号\""));
        // The address is also written to the first stored user row, not only sent to the server.
        assertEquals("西固区福利路 1 号", db().findAll(UserBean.class).get(0).getAddress());

        Go2Util.startDetailActivity(from, "mine", "RealNameAuthentication", null, null);
        Activity realname = HostExample.openNext(from);
        HostExample.type(realname, R.id.realname_name_et, "张三");
        // A 4-digit ID is rejected with user_id_uncorrect before anything is sent; the
        // 18-character one below passes.
        HostExample.type(realname, R.id.realname_id_et, "1234");
        realname.findViewById(R.id.realname_ok_btn).performClick();
        assertEquals(realname.getString(R.string.user_id_uncorrect), HostExample.toast());
        HostExample.type(realname, R.id.realname_id_et, "11010519491231002X");
        realname.findViewById(R.id.realname_ok_btn).performClick();
        HostExample.loop(1500);
        assertTrue(stored().contains("\"ID\":\"11010519491231002X\""));
        assertTrue(stored().contains("\"name\":\"张三\""));
        assertTrue(stored().contains("\"access_token\":\"tok1\""));
        // A successful submission opens the verification result screen, which shows the
        // waiting-for-review text.
        Activity result = HostExample.openNext(realname);
        assertEquals(UserIdentityVerificationResultActivity.class, result.getClass());
        assertTrue(HostExample.texts(result).contains(result.getString(R.string.user_id_wait)));
    }

    /** 设置密码 sends the old and the new password in the request's form, not in its address. */
    @Test
    public void passwordSettingKeepsThePasswordsOutOfTheAddress() throws Exception {
        HostExample.serve(new File(folder.getRoot(), "data"), "userInfo/m_update_baseinfo.answer", "{}");
        signIn();
        // The returned list collects request addresses. Its toString is both the failure message
        // and the text searched for pass1, which occurs in both the old and the new password.
        List<String> addresses = HostExample.watchAddresses();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("opration_type", 11);
        Go2Util.startDetailActivity(from, "mine", "PasswordSettingForNew", null, bundle);
        Activity pwd = HostExample.openNext(from);
        HostExample.type(pwd, R.id.set_pwd_old_et, "oldpass1");
        HostExample.type(pwd, R.id.set_pwd_et, "newpass1");
        HostExample.type(pwd, R.id.set_pwd_again_et, "newpass1");
        pwd.findViewById(R.id.set_pwd_ok_btn).performClick();
        HostExample.loop(1500);
        assertTrue(stored().contains("\"password\":\"newpass1\""));
        assertFalse(addresses.toString(), addresses.toString().contains("pass1"));
    }

    /** Opens the profile editor (UpdateInfoForWX) for the signed-in 张三 of this login type, as the mine page does. */
    private static Activity openProfileEditor(String type) throws Exception {
        // The editor receives a bean holding only a nickname under "bean", and the login type
        // under "type".
        UserBean bean = new UserBean();
        bean.setNick_name("张三");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putString("type", type);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "mine", "UpdateInfoForWX", null, bundle);
        Activity edit = HostExample.openNext(from);
        assertEquals(UpdateInfoForWXActivity.class, edit.getClass());
        return edit;
    }

    /** The profile editor's password change sends the old and the new password in the form, not in the request's address. */
    @Test
    public void profileEditorPasswordsStayOutOfTheAddress() throws Exception {
        HostExample.serve(new File(folder.getRoot(), "data"), "userInfo/m_update_baseinfo.answer", "{}");
        signIn();
        List<String> addresses = HostExample.watchAddresses();
        Activity edit = openProfileEditor("m2o");
        HostExample.type(edit, R.id.update_old_pwd_et, "oldpass1");
        HostExample.type(edit, R.id.update_pwd_et, "newpass1");
        HostExample.type(edit, R.id.update_repwd_et, "newpass1");
        // findViewWithTag compares with equals, so the autoboxed Integer 3 matches a button tagged
        // with Integer 3.
        edit.getWindow().getDecorView().findViewWithTag(3).performClick();
        HostExample.loop(1500);
        assertTrue(stored().contains("\"old_password\":\"oldpass1\""));
        assertTrue(stored().contains("\"password\":\"newpass1\""));
        assertFalse(addresses.toString(), addresses.toString().contains("pass1"));
    }

    /** On the shipped profile check, a nickname changed in the profile editor with the password fields left empty keeps the member's password. */
    @Test
    public void profileEditorKeepsThePasswordWhenNoneIsTyped() throws Exception {
        File data = new File(folder.getRoot(), "data");
        // Copies the shipped check file from a path relative to the working directory. Files.copy
        // throws if the target already exists.
        Files.copy(Paths.get("stubs/data/userInfo/m_update_baseinfo.check.json"), data.toPath().resolve("userInfo/m_update_baseinfo.check.json"));
        // The registered member has a known password, so the test can see whether an empty
        // password field overwrote it.
        HostExample.serve(data, "userInfo/m_register", "[{\"member_id\":\"1\",\"member_name\":\"zhangsan\",\"password\":\"123456\",\"nick_name\":\"张三\",\"access_token\":\"tok1\"}]");
        signIn();
        Activity edit = openProfileEditor("m2o");
        HostExample.type(edit, R.id.update_nick_et, "张大侠");
        edit.getWindow().getDecorView().findViewWithTag(3).performClick();
        HostExample.loop(1500);
        // The member file itself is read back and used as the failure message, so a failure shows
        // what was saved.
        String members = new String(Files.readAllBytes(new File(data, "userInfo/m_register.json").toPath()), "UTF-8");
        assertTrue(members, members.contains("\"nick_name\":\"张大侠\""));
        assertTrue(members, members.contains("\"password\":\"123456\""));
    }

    /** A phone number typed in the profile editor is sent with the change. */
    @Test
    public void profileEditorSendsTheTypedPhone() throws Exception {
        HostExample.serve(new File(folder.getRoot(), "data"), "userInfo/m_update_baseinfo.answer", "{}");
        signIn();
        // Uses the weixin login type, unlike the m2o type of the password tests.
        Activity edit = openProfileEditor("weixin");
        HostExample.type(edit, R.id.update_phone_et, "13800000009");
        edit.getWindow().getDecorView().findViewWithTag(3).performClick();
        HostExample.loop(1500);
        assertTrue(stored(), stored().contains("\"extensionTel\":\"13800000009\""));
    }
}
