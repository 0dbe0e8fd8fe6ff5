package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen logs in and stores the user, registering makes and stores one, phone login checks the number first. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private final List<String> calls = new ArrayList<String>();

    private void serve(String path, String json) throws Exception {
        File data = new File(folder.getRoot(), "data");
        HostExample.serve(data, path, json);
        if (server == null) {
            server = HostExample.startServer(data);
        }
    }

    /** Serves the shipped users' data (stubs/data/userInfo): members, sign-in, register, codes and their checks. */
    private File serveShippedUsers() throws Exception {
        File data = new File(folder.getRoot(), "data");
        Path from = Paths.get("stubs/data/userInfo");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve("userInfo/" + from.relativize(p));
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        server = HostExample.startServer(data);
        return data;
    }

    /** The code the stand-in stored as sent by SMS to the number last (the phone's SMS). */
    private static String sentCode(File data, String mobile) throws Exception {
        String code = null;
        for (Object o : JSON.parseArray(new String(Files.readAllBytes(new File(data, "userInfo/m_sendcode.json").toPath()), "UTF-8"))) {
            if (mobile.equals(((JSONObject) o).getString("mobile"))) {
                code = ((JSONObject) o).getString("verifycode");
            }
        }
        return code;
    }

    @After
    public void stopWatchingAddresses() {
        HostExample.stopWatchingAddresses();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        LoginConstant.clearAll();
        Util.getFinalDb().deleteByWhere(UserBean.class, null);
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_MOBILE = "";
        Variable.SETTING_USER_AVATAR = "";
        Variable.IS_EXIST_PASSWORD = "";
    }

    /** A job waiting for a user opens the login screen; logging in there stores the user and runs the job. */
    @Test
    public void loginScreenStoresTheUserAndReportsSuccess() throws Exception {
        serve("userInfo/m_login", "[{\"member_id\":\"1\",\"member_name\":\"zhangsan\",\"access_token\":\"tok1\",\"nick_name\":\"张三\"},"
                + "{\"member_id\":\"2\",\"member_name\":\"lisi\",\"access_token\":\"tok2\",\"nick_name\":\"李四\"}]");
        serve("userInfo/m_login.check", "[{\"in\":\"userInfo/m_login\",\"match\":{\"member_name\":\"member_name\"}}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtil.getInstance(from).goLogin("mine", new ILoginListener() {
            @Override
            public void onLoginSuccess(Context mContext) {
                calls.add("success");
            }

            @Override
            public void onLoginCancel(Context mContext) {
                calls.add("cancel");
            }
        });
        Activity login = HostExample.openNext(from);
        assertEquals(LoginActivity.class, login.getClass());
        signIn(login, "zhangsan", "123456");

        assertEquals("[success]", calls.toString());
        assertEquals("tok1", Variable.SETTING_USER_TOKEN);
        List<UserBean> stored = Util.getFinalDb().findAll(UserBean.class);
        assertEquals(1, stored.size());
        assertEquals("1", stored.get(0).getMember_id());
        assertTrue(login.isFinishing());
    }

    /** On the shipped data, a name and password sign in, and the password goes in the request's form, not in an address that a proxy or the server logs. */
    @Test
    public void theLoginPasswordStaysOutOfTheAddress() throws Exception {
        serveShippedUsers();
        List<String> addresses = HostExample.watchAddresses();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goLoginActivity(from, "mine");
        Activity login = HostExample.openNext(from);
        signIn(login, "zhangsan", "123456");
        assertEquals("token1", Variable.SETTING_USER_TOKEN);
        assertTrue(addresses.toString(), addresses.toString().contains("userInfo/m_login"));
        assertFalse(addresses.toString(), addresses.toString().contains("123456"));
    }

    /** The TJ login screen signs in with a name and password, and the password goes in the request's form, not in the address. */
    @Test
    public void tjLoginPasswordStaysOutOfTheAddress() throws Exception {
        serve("userInfo/m_login", "[{\"member_id\":\"1\",\"member_name\":\"zhangsan\",\"password\":\"123456\",\"access_token\":\"tok1\",\"nick_name\":\"张三\"}]");
        serve("userInfo/m_login.check", "[{\"in\":\"userInfo/m_login\",\"match\":{\"member_name\":\"username\",\"password\":\"password\"}}]");
        List<String> addresses = HostExample.watchAddresses();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "mine", "LoginForTJ", null, null);
        Activity login = HostExample.openNext(from);
        assertEquals(LoginForTJActivity.class, login.getClass());
        signIn(login, "zhangsan", "123456");
        assertEquals("tok1", Variable.SETTING_USER_TOKEN);
        assertFalse(addresses.toString(), addresses.toString().contains("123456"));
    }

    /** The server's refusal (a wrong password) is shown as its error text and nobody is logged in; an empty password is not sent. */
    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        serve("userInfo/m_login.check", "[{\"in\":\"userInfo/m_register\",\"match\":{\"password\":\"password\"},\"else\":{\"ErrorCode\":\"password_error\",\"ErrorText\":\"密码错误\"}}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goLoginActivity(from, "mine");
        Activity login = HostExample.openNext(from);
        HostExample.type(login, R.id.login_name_et, "zhangsan");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.user_pwd_isnot_empty), HostExample.toast());

        HostExample.type(login, R.id.login_pwd_et, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        HostExample.loop(2000);
        assertEquals("密码错误", HostExample.toast());
        assertEquals("", Variable.SETTING_USER_TOKEN);
        assertFalse(login.isFinishing());
    }

    /** On the shipped data, the login screen's register button opens registering; a valid form makes a member with a new id and token, stores it and closes the screens; signed out, the name signs in again with its password. */
    @Test
    public void aRegisteredNameSignsInAgainWithItsPassword() throws Exception {
        serveShippedUsers();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goLoginActivity(from, "mine");
        Activity login = HostExample.openNext(from);
        login.findViewById(R.id.register_btn).performClick();
        Activity register = HostExample.openNext(login);
        assertEquals(RegisterActivity.class, register.getClass());
        HostExample.type(register, R.id.user_name_et, "wangwu");
        HostExample.type(register, R.id.user_email_et, "wangwu@example.com");
        HostExample.type(register, R.id.user_pwd_et, "secret88");
        register.findViewById(R.id.submit).performClick();
        HostExample.loop(2000);

        String token = Variable.SETTING_USER_TOKEN;
        assertTrue(token.length() > 20);
        assertEquals("5", Util.getFinalDb().findAll(UserBean.class).get(0).getMember_id());
        assertEquals("wangwu", Util.getFinalDb().findAll(UserBean.class).get(0).getNick_name());
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());

        // signed out, as the mine page's 退出登录 does
        Variable.SETTING_USER_TOKEN = "";
        Util.getFinalDb().deleteByWhere(UserBean.class, null);
        Go2Util.goLoginActivity(from, "mine");
        login = HostExample.openNext(from);
        signIn(login, "wangwu", "secret88");
        assertEquals(token, Variable.SETTING_USER_TOKEN);
    }

    /** On the shipped data, a signed-in member's password changed in 设置密码 signs in after signing out, and the old one is refused. */
    @Test
    public void aChangedPasswordSignsIn() throws Exception {
        serveShippedUsers();
        Variable.SETTING_USER_TOKEN = "token1";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("opration_type", 11);
        Go2Util.startDetailActivity(from, "mine", "PasswordSettingForNew", null, bundle);
        Activity pwd = HostExample.openNext(from);
        HostExample.type(pwd, R.id.set_pwd_old_et, "123456");
        HostExample.type(pwd, R.id.set_pwd_et, "abc789");
        HostExample.type(pwd, R.id.set_pwd_again_et, "abc789");
        pwd.findViewById(R.id.set_pwd_ok_btn).performClick();
        HostExample.loop(1500);

        // signed out, as the mine page's 退出登录 does
        Variable.SETTING_USER_TOKEN = "";
        Go2Util.goLoginActivity(from, "mine");
        Activity login = HostExample.openNext(from);
        signIn(login, "zhangsan", "123456");
        assertEquals("用户名或密码错误", HostExample.toast());
        signIn(login, "zhangsan", "abc789");
        assertEquals("token1", Variable.SETTING_USER_TOKEN);
    }

    /** Registering checks the form in order: name given, e-mail well formed, name and password lengths; nothing is sent until it passes. */
    @Test
    public void registeringRejectsBadInput() throws Exception {
        serve("userInfo/m_register", "[{\"member_id\":\"7\",\"member_name\":\"wangwu\",\"access_token\":\"tok7\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "mine", "Register", null, null);
        Activity register = HostExample.openNext(from);
        String[][] cases = {
                {"", "wangwu@example.com", "secret88", register.getString(R.string.user_input_username)},
                {"wangwu", "wangwu.example.com", "secret88", register.getString(R.string.user_email_error)},
                {"王", "wangwu@example.com", "secret88", register.getString(R.string.user_name_rule)},
                {"wangwu", "wangwu@example.com", "12345", register.getString(R.string.user_pwd_rule)},
        };
        for (String[] c : cases) {
            HostExample.type(register, R.id.user_name_et, c[0]);
            HostExample.type(register, R.id.user_email_et, c[1]);
            HostExample.type(register, R.id.user_pwd_et, c[2]);
            register.findViewById(R.id.submit).performClick();
            HostExample.loop(700);
            assertEquals(c[3], HostExample.toast());
        }
        assertEquals("", Variable.SETTING_USER_TOKEN);
        assertFalse(register.isFinishing());
    }

    /** Phone login: a badly formed number is refused; a number the server knows as bound goes on to the phone-login screen. */
    @Test
    public void mobileCheckSendsABoundNumberToPhoneLogin() throws Exception {
        serve("userInfo/m_check_mobile_bind", "[{\"tel\":\"13800000001\",\"is_bind\":\"1\"},{\"tel\":\"13800000002\",\"is_bind\":\"0\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "mine", "MobileCheck", null, new Bundle());
        Activity check = HostExample.openNext(from);
        assertEquals(MobileCheckActivity.class, check.getClass());
        HostExample.type(check, R.id.tel_login_input_et, "1380000");
        check.findViewById(R.id.tel_login_ok_btn).performClick();
        assertEquals(check.getString(R.string.user_mobile_error), HostExample.toast());
        assertNull(shadowOf(check).getNextStartedActivity());

        HostExample.type(check, R.id.tel_login_input_et, "13800000001");
        check.findViewById(R.id.tel_login_ok_btn).performClick();
        HostExample.loop(2000);
        Activity next = HostExample.openNext(check);
        assertEquals(MobileLoginActivity.class, next.getClass());
        assertEquals("13800000001", next.getIntent().getBundleExtra("extra").getString("tel"));
    }

    /** Taps the login screen's row of a sign-in platform, found by its text. */
    private static void tapPlat(Activity login, int textId) {
        android.view.ViewGroup rows = (android.view.ViewGroup) login.findViewById(R.id.login_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.login_plat_text);
            if (login.getString(textId).equals(text.getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + login.getString(textId));
    }

    private Activity openLoginWaitingForUser() throws Exception {
        serve("userInfo/m_plat", "[{\"mark\":\"sina\"},{\"mark\":\"qq\"},{\"mark\":\"weixin\"}]");
        serve("userInfo/m_login", "[{\"type\":\"m2o\",\"member_id\":\"1\",\"access_token\":\"tok1\"},"
                + "{\"type\":\"weixin\",\"member_id\":\"3\",\"access_token\":\"tokwx\"},"
                + "{\"type\":\"qq\",\"member_name\":\"standin-qq-user\",\"member_id\":\"4\",\"access_token\":\"tokqq\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtil.getInstance(from).goLogin("mine", new ILoginListener() {
            @Override
            public void onLoginSuccess(Context mContext) {
                calls.add("success");
            }

            @Override
            public void onLoginCancel(Context mContext) {
                calls.add("cancel");
            }
        });
        Activity login = HostExample.openNext(from);
        HostExample.loop(1500);
        return login;
    }

    /** WeChat sign-in: WeChat answers to the app's entry screen, whose code goes to the app's server as a weixin login, whose user is stored and logged in. */
    @Test
    public void weixinSignInLogsIn() throws Exception {
        Activity login = openLoginWaitingForUser();
        tapPlat(login, R.string.login_weixin);
        HostExample.loop(500);
        Activity entry = HostExample.openNext(login);
        assertEquals(com.garriza.android.xigotv.wxapi.WXEntryActivity.class, entry.getClass());
        assertTrue(entry.isFinishing());

        assertEquals("[success]", calls.toString());
        assertEquals("tokwx", Variable.SETTING_USER_TOKEN);
        assertEquals("3", Util.getFinalDb().findAll(UserBean.class).get(0).getMember_id());
    }

    /** QQ sign-in: QQ's openid and token go to the app's server as a qq login, whose user is stored and logged in. */
    @Test
    public void qqSignInLogsIn() throws Exception {
        Activity login = openLoginWaitingForUser();
        tapPlat(login, R.string.login_qq);
        HostExample.loop(2000);

        assertEquals("[success]", calls.toString());
        assertEquals("tokqq", Variable.SETTING_USER_TOKEN);
        assertEquals("4", Util.getFinalDb().findAll(UserBean.class).get(0).getMember_id());
    }

    /** On the shipped data, the send-code screen has a code sent (stored as the SMS); a code not sent to the number is refused with the app's message and opens nothing; the sent one goes on to setting the password. */
    @Test
    public void wrongMobileCodeIsRefused() throws Exception {
        File data = serveShippedUsers();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("tel", "13800000002");
        Go2Util.startDetailActivity(from, "mine", "MobileSendCode", null, bundle);
        Activity send = HostExample.openNext(from);
        HostExample.loop(1000);
        String code = sentCode(data, "13800000002");
        HostExample.type(send, R.id.tel_confirm_code_et, code.equals("999999") ? "999998" : "999999");
        send.findViewById(R.id.tel_confirm_ok_btn).performClick();
        HostExample.loop(1500);
        assertEquals(send.getString(R.string.user_verify_code_error), HostExample.toast());
        assertNull(shadowOf(send).getNextStartedActivity());

        HostExample.type(send, R.id.tel_confirm_code_et, code);
        send.findViewById(R.id.tel_confirm_ok_btn).performClick();
        HostExample.loop(1500);
        assertEquals(MobileSetPasswordActivity.class, HostExample.openNext(send).getClass());
    }

    /** On the shipped data, a forgotten password: the login screen's link checks the bound number, sends it a code, and the new password set with that code signs the member in. */
    @Test
    public void aForgottenPasswordIsResetWithTheSentCodeAndSignsIn() throws Exception {
        File data = serveShippedUsers();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.goLoginActivity(from, "mine");
        Activity login = HostExample.openNext(from);
        login.findViewById(R.id.forgot_psw).performClick();
        Activity check = HostExample.openNext(login);
        HostExample.type(check, R.id.tel_login_input_et, "13900000002");
        check.findViewById(R.id.tel_login_ok_btn).performClick();
        HostExample.loop(1500);
        Activity send = HostExample.openNext(check);
        HostExample.type(send, R.id.tel_confirm_code_et, sentCode(data, "13900000002"));
        send.findViewById(R.id.tel_confirm_ok_btn).performClick();
        HostExample.loop(1500);
        Activity set = HostExample.openNext(send);
        assertEquals(MobileSetPasswordActivity.class, set.getClass());
        HostExample.type(set, R.id.set_pwd_et, "lisi888");
        HostExample.type(set, R.id.set_pwd_again_et, "lisi888");
        set.findViewById(R.id.set_pwd_login_btn).performClick();
        HostExample.loop(3000);

        // the screen signs in with the new password: 李四 (token2)
        assertEquals("token2", Variable.SETTING_USER_TOKEN);
    }

    /** On the shipped data, a password reset with the sent code signs in, and neither the new password nor the code goes in the requests' addresses. */
    @Test
    public void aResetPasswordAndItsCodeStayOutOfTheAddresses() throws Exception {
        File data = serveShippedUsers();
        HostExample.serve(data, "userInfo/m_sendcode", "[{\"mobile\":\"13900000002\",\"verifycode\":\"246810\"}]");
        List<String> addresses = HostExample.watchAddresses();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("tel", "13900000002");
        bundle.putString("code", "246810");
        bundle.putBoolean("flag", true);
        Go2Util.startDetailActivity(from, "mine", "MobileSetPassword", null, bundle);
        Activity set = HostExample.openNext(from);
        HostExample.type(set, R.id.set_pwd_et, "lisi888");
        HostExample.type(set, R.id.set_pwd_again_et, "lisi888");
        set.findViewById(R.id.set_pwd_login_btn).performClick();
        HostExample.loop(3000);
        assertEquals("token2", Variable.SETTING_USER_TOKEN);
        assertFalse(addresses.toString(), addresses.toString().contains("lisi888"));
        assertFalse(addresses.toString(), addresses.toString().contains("246810"));
    }

    /** On the shipped data, registering sends the password in the request's form, not in its address, and signs the new member in. */
    @Test
    public void aRegisteredPasswordStaysOutOfTheAddress() throws Exception {
        serveShippedUsers();
        List<String> addresses = HostExample.watchAddresses();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "mine", "Register", null, null);
        Activity register = HostExample.openNext(from);
        HostExample.type(register, R.id.user_name_et, "wangwu");
        HostExample.type(register, R.id.user_email_et, "wangwu@example.com");
        HostExample.type(register, R.id.user_pwd_et, "secret88");
        register.findViewById(R.id.submit).performClick();
        HostExample.loop(2000);
        assertTrue(Variable.SETTING_USER_TOKEN.length() > 20);
        assertFalse(addresses.toString(), addresses.toString().contains("secret88"));
    }

    /** On the shipped data, the code typed on the send-code screen is checked in the request's form, not in its address, and goes on to setting the password. */
    @Test
    public void aCheckedCodeStaysOutOfTheAddress() throws Exception {
        File data = serveShippedUsers();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("tel", "13800000002");
        Go2Util.startDetailActivity(from, "mine", "MobileSendCode", null, bundle);
        Activity send = HostExample.openNext(from);
        HostExample.loop(1000);
        String code = sentCode(data, "13800000002");
        List<String> addresses = HostExample.watchAddresses();
        HostExample.type(send, R.id.tel_confirm_code_et, code);
        send.findViewById(R.id.tel_confirm_ok_btn).performClick();
        HostExample.loop(1500);
        assertEquals(MobileSetPasswordActivity.class, HostExample.openNext(send).getClass());
        assertFalse(addresses.toString(), addresses.toString().contains(code));
    }

    /** On the shipped data, the phone register screen sends the password and the code in the request's form, not in its address, and signs the new member in. */
    @Test
    public void phoneRegisterPasswordAndCodeStayOutOfTheAddress() throws Exception {
        serveShippedUsers();
        List<String> addresses = HostExample.watchAddresses();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "mine", "MobileRegisterForEline", null, null);
        Activity register = HostExample.openNext(from);
        HostExample.type(register, R.id.register_mobile_et, "13800000009");
        HostExample.type(register, R.id.register_pwd_et, "secret88");
        HostExample.type(register, R.id.register_verify_et, "246810");
        register.findViewById(R.id.register_btn).performClick();
        HostExample.loop(2000);
        assertTrue(Variable.SETTING_USER_TOKEN.length() > 20);
        assertFalse(addresses.toString(), addresses.toString().contains("secret88"));
        assertFalse(addresses.toString(), addresses.toString().contains("246810"));
    }

    /** On the shipped data, changing the bound mobile (the profile's phone row, type 9): a code is sent to the new number, and with it the member's mobile becomes the new one. */
    @Test
    public void aBoundMobileIsChangedWithTheSentCode() throws Exception {
        File data = serveShippedUsers();
        Variable.SETTING_USER_TOKEN = "token1";
        Variable.SETTING_USER_MOBILE = "13800000001";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("opration_type", 9);
        Go2Util.startDetailActivity(from, "mine", "RegisterForNew", null, bundle);
        Activity rebind = HostExample.openNext(from);
        HostExample.type(rebind, R.id.user_name_et, "13800000009");
        rebind.findViewById(R.id.user_send_code).performClick();
        HostExample.loop(1500);
        HostExample.type(rebind, R.id.user_code_et, sentCode(data, "13800000009"));
        rebind.findViewById(R.id.register_next_btn).performClick();
        HostExample.loop(1500);

        assertTrue(rebind.isFinishing());
        assertEquals("13800000009", Variable.SETTING_USER_MOBILE);
        assertEquals("13800000009", JSON.parseArray(new String(Files.readAllBytes(new File(data, "userInfo/m_register.json").toPath()), "UTF-8")).getJSONObject(0).getString("mobile"));
    }

    /** Signs in on the login screen with a name and password, as a user types them and taps 登录. */
    private static void signIn(Activity login, String name, String password) {
        HostExample.type(login, R.id.login_name_et, name);
        HostExample.type(login, R.id.login_pwd_et, password);
        login.findViewById(R.id.login_btn).performClick();
        HostExample.loop(2000);
    }
}
