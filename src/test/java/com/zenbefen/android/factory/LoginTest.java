/*
 * Checks how LoginUtil handles a job that needs a user. Each test sets the static
 * Variable.SETTING_USER_TOKEN, where empty means logged out. It then calls goLogin with a listener
 * that records "success" or "cancel" into calls, and may post LoginEvent objects to the instance
 * that getInstance returns. The order and count of the entries in calls show which callback fired
 * and how often.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;

import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A job that needs a user waits for the login and runs after it; with a user it runs at once; a cancelled login cancels it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Holds the callbacks in the order they fired. JUnit 4 builds a new LoginTest for each test
     * method, so this list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * The listener ignores the Context and only appends a word, so the assertions can see nothing
     * but which callback ran.
     */
    private ILoginListener listener() {
        return new ILoginListener() {
            @Override
            public void onLoginSuccess(Context mContext) {
                calls.add("success");
            }

            @Override
            public void onLoginCancel(Context mContext) {
                calls.add("cancel");
            }
        };
    }

    /**
     * The token is static, so a test that sets it would leave the next test logged in; clearing it
     * here keeps the tests independent of their run order.
     */
    @After
    public void logout() {
        Variable.SETTING_USER_TOKEN = "";
    }

    @Test
    public void jobRunsAfterTheLoginSucceeds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Variable.SETTING_USER_TOKEN = "";
        // With an empty token the listener must wait, which the next assertion checks by expecting
        // no entries yet.
        LoginUtil.getInstance(activity).goLogin("news", listener());
        assertEquals(0, calls.size());
        LoginUtil.getInstance(activity).post(new LoginEvent("", LoginEvent.LOGIN_STATE.LOGIN_SUCCESS));
        assertEquals("[success]", calls.toString());
    }

    @Test
    public void cancelledLoginCancelsTheJobOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Variable.SETTING_USER_TOKEN = "";
        LoginUtil.getInstance(activity).goLogin("news", listener());
        // The cancel comes first, so the job ends there and the success posted after it must add
        // nothing.
        LoginUtil.getInstance(activity).post(new LoginEvent("", LoginEvent.LOGIN_STATE.LOGIN_CANCEL));
        LoginUtil.getInstance(activity).post(new LoginEvent("", LoginEvent.LOGIN_STATE.LOGIN_SUCCESS));
        assertEquals("[cancel]", calls.toString());
    }

    @Test
    public void loggedInUserRunsTheJobAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Variable.SETTING_USER_TOKEN = "token";
        // A non-empty token counts as logged in, so success arrives without any posted event.
        LoginUtil.getInstance(activity).goLogin("news", listener());
        assertEquals("[success]", calls.toString());
    }
}
