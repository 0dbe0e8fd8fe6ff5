/*
 * Robolectric tests of the launcher. Each test writes module-list JSON into a temporary data
 * folder and starts a ContentServer over it through HostExample. It then builds MainActivity in
 * the tabbed or drawer2 layout and checks the tab titles, the failure layout, the settings update
 * check or the drawer login round trip. ConfigureUtils.mainUI, Variable.SETTING_USER_TOKEN and the
 * stored UserBean rows are static or persistent state shared between tests, so the teardown resets
 * them after every test. Drawer tests set ConfigureUtils.mainUI before they build MainActivity.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.main.MainActivity;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher shows one tab per module of the module list that the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so files served in one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;

    /**
     * Writes a two-entry module list (ids 1 and 2, module_ids news and weather) as
     * baseset/advertisement.json, then starts the server over the folder. The two titles written
     * here, in this order, are what every tab assertion expects.
     */
    @Before
    public void serveModules() throws Exception {
        File data = folder.newFolder("data");
        // The baseset subfolder must exist first, or the FileOutputStream below throws
        // FileNotFoundException.
        new File(data, "baseset").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(data, "baseset/advertisement.json"));
        // The bytes are encoded as UTF-8 explicitly, so the Chinese titles are written the same
        // whatever the platform's default charset is.
        out.write(("[{\"id\":\"1\",\"title\":\"新闻\",\"module_id\":\"news\"},"
                + "{\"id\":\"2\",\"title\":\"天气\",\"module_id\":\"weather\"}]").getBytes("UTF-8"));
        // The stream is closed before the server starts, so the whole list is on disk before
        // anything can request it.
        out.close();
        server = HostExample.startServer(data);
    }

    /**
     * Stops the server and restores the static and stored state that the tests change: the tabbed
     * layout, an empty user token and no saved UserBean rows.
     */
    @After
    public void stopServer() {
        server.stop();
        // The drawer tests switch this to drawer2; without the reset, a later test that builds
        // MainActivity would get the drawer template.
        ConfigureUtils.mainUI = MainUI.tabbed;
        Variable.SETTING_USER_TOKEN = "";
        // Deletes the UserBean rows, so a user stored during one test is not seen by the next.
        Util.getFinalDb().deleteByWhere(UserBean.class, null);
    }

    /**
     * Collects the text of each tab's big label, in tab order, from the launcher's tab_layout. The
     * drawer screen uses other ids for the layout and the label, so the drawer test gathers its
     * names inline.
     */
    private static List<String> tabNames(Activity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(com.garriza.android.xigotv.R.id.tab_layout);
        List<String> names = new ArrayList<String>();
        for (View tab : tabs.getTagViews()) {
            names.add(((TextView) tab.findViewById(com.garriza.android.xigotv.R.id.tv_tab_text_big)).getText().toString());
        }
        return names;
    }

    @Test
    public void launcherShowsOneTabPerServedModule() {
        // The titles must appear in the same order as the entries in the served list.
        assertEquals(Arrays.asList("新闻", "天气"), tabNames(HostExample.launch()));
    }

    @Test
    public void savedModuleListShowsWhenTheServerIsDownAtTheNextStart() {
        // The first launch runs while the server answers. After the stop, the second launch can
        // only show titles kept from the first launch, and that is what the assertion checks.
        HostExample.launch();
        server.stop();
        assertEquals(Arrays.asList("新闻", "天气"), tabNames(HostExample.launch()));
    }

    @Test
    public void emptyModuleListAtTheFirstStartShowsTheFailureLayout() throws Exception {
        // Overwrites the served list with an empty array before the first launch. The assertions
        // expect the request layout to be gone and the failure layout to be shown instead.
        HostExample.serve(new File(folder.getRoot(), "data"), "baseset/advertisement", "[]");
        Activity launcher = HostExample.launch();
        assertEquals(View.GONE, launcher.findViewById(com.garriza.android.xigotv.R.id.request_layout).getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(com.garriza.android.xigotv.R.id.loading_failure_layout).getVisibility());
    }

    @Test
    public void drawerTemplateOpensTheDrawerScreenWithTheSameTabs() throws Exception {
        // Set before the activity is built, so MainActivity is created under the drawer2 template.
        ConfigureUtils.mainUI = MainUI.drawer2;
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under drawer2, MainActivity starts the drawer screen; openNext returns that started
        // activity.
        Activity drawer = HostExample.openNext(launcher);
        assertEquals(MainSlideOnlyRightActivity.class, drawer.getClass());
        // The drawer screen keeps its tabs in tag_layout and labels them with tv_tab_text, not the
        // ids that tabNames reads.
        TabLayout tabs = (TabLayout) drawer.findViewById(com.garriza.android.xigotv.R.id.tag_layout);
        List<String> names = new ArrayList<String>();
        for (View tab : tabs.getTagViews()) {
            names.add(((TextView) tab.findViewById(com.garriza.android.xigotv.R.id.tv_tab_text)).getText().toString());
        }
        assertEquals(Arrays.asList("新闻", "天气"), names);
    }

    /** The drawer panel's 设置 opens the settings, which scroll down to their last row, 检查更新, and tell its answer. */
    @Test
    public void drawerSettingsScrollToTheUpdateCheck() throws Exception {
        // The served update answer carries version_code 1, for which the test expects the toast
        // saying the app is already up to date.
        HostExample.serve(new File(folder.getRoot(), "data"), "baseset/check_update", "{\"version_code\":\"1\"}");
        ConfigureUtils.mainUI = MainUI.drawer2;
        Activity drawer = HostExample.openNext(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Opens the left panel, which holds the 设置 entry tapped next.
        drawer.findViewById(com.garriza.android.xigotv.R.id.leftsetting).performClick();
        HostExample.tap(drawer, "设置");
        Activity settings = HostExample.openNext(drawer);
        View update = HostExample.find(settings.getWindow().getDecorView(), "检查更新");
        // Scrolls the settings until the last row is on screen; getGlobalVisibleRect returns true
        // only if some part of the row is visible.
        update.requestRectangleOnScreen(new Rect(0, 0, update.getWidth(), update.getHeight()), true);
        assertTrue(update.getGlobalVisibleRect(new Rect()));
        HostExample.tap(settings, "检查更新");
        // Runs pending work for 1000 ms, so the update request can answer and the toast can appear
        // before it is read.
        HostExample.loop(1000);
        assertEquals("已是最新版本", HostExample.toast());
    }

    /** Logging in from the drawer screen's right panel comes back to the drawer screen, whose panel shows the user's nickname. */
    @Test
    public void drawerScreenComesBackAfterItsPanelsLogin() throws Exception {
        // The login answer holds the member name zhangsan, the nickname 张三 and the token tok1.
        HostExample.serve(new File(folder.getRoot(), "data"), "userInfo/m_login", "[{\"member_id\":\"1\",\"member_name\":\"zhangsan\",\"nick_name\":\"张三\",\"access_token\":\"tok1\"}]");
        // A check file served beside the login answer. Its match names member_name, which the test
        // fills with zhangsan, the same value the answer carries.
        HostExample.serve(new File(folder.getRoot(), "data"), "userInfo/m_login.check", "[{\"in\":\"userInfo/m_login\",\"match\":{\"member_name\":\"member_name\"}}]");
        ConfigureUtils.mainUI = MainUI.drawer2;
        Activity drawer = HostExample.openNext(Robolectric.buildActivity(MainActivity.class).setup().get());
        drawer.findViewById(com.garriza.android.xigotv.R.id.user_photo_rl).performClick();
        Activity login = HostExample.openNext(drawer);
        // Pauses the drawer screen by hand while the login screen is in front, so the resume after
        // login follows a matching pause.
        new Instrumentation().callActivityOnPause(drawer);
        HostExample.type(login, com.garriza.android.xigotv.R.id.login_name_et, "zhangsan");
        HostExample.type(login, com.garriza.android.xigotv.R.id.login_pwd_et, "123456");
        login.findViewById(com.garriza.android.xigotv.R.id.login_btn).performClick();
        // Gives the login request 2000 ms to answer and the login screen time to finish.
        HostExample.loop(2000);
        assertTrue(login.isFinishing());
        new Instrumentation().callActivityOnResume(drawer);
        HostExample.loop(500);
        // After the resume, the panel's login_account shows the nickname from the answer, not the
        // typed member name.
        assertEquals("张三", ((TextView) drawer.findViewById(com.garriza.android.xigotv.R.id.login_account)).getText().toString());
    }
}
