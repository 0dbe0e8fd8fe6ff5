/*
 * Keeps login state and routes login results between pages. getInstance creates the singleton,
 * restoring the stored user into Variable, and records the calling context on every call. goLogin
 * runs the action at once when a token exists; otherwise it saves the listener with that context
 * and opens the login page. post(LoginEvent) invokes each registered subscriber's
 * onEventMainThread by reflection, then calls back any listener still waiting. post(String) only
 * does the reflective delivery.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态与登录回调：
 * 需要用户的操作调用 goLogin，未登录时打开配置的登录页面；登录页面结束时 post(LoginEvent)，
 * 事件交给注册的页面（onEventMainThread），发起登录的页面再回调它的 ILoginListener；
 * 微信的答复页 post(String) 把授权的 code 交给注册的登录页面。
 */
public class LoginUtil {
    private static LoginUtil mInstance;
    /**
     * Overwritten by each getInstance call, so goLogin uses whichever page asked last.
     */
    private Context mContext;
    // 等待登录结果的操作及发起它的页面
    private ILoginListener mLoginListener;
    /**
     * A snapshot of mContext taken at goLogin. onEventMainThread compares it by identity to find
     * the page that started the login.
     */
    private Context mLoginContext;
    /**
     * Objects passed to register; send visits them in registration order.
     */
    private final List<Object> mSubscribers = new ArrayList<Object>();

    private LoginUtil() {
        // 读取上次登录的用户（Util.saveUserInfo 保存在数据库里的那一个）
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // Runs only when no token is set yet, and restores only the first stored UserBean.
            List<UserBean> users = Util.getFinalDb().findAll(UserBean.class);
            if (users != null && users.size() > 0 && users.get(0) != null) {
                UserBean bean = users.get(0);
                Variable.SETTING_USER_ID = bean.getMember_id();
                Variable.SETTING_USER_NAME = bean.getMember_name();
                Variable.SETTING_USER_TOKEN = bean.getAccess_token();
                Variable.SETTING_USER_MOBILE = bean.getMobile();
                Variable.SETTING_USER_AVATAR = bean.getAvatar();
            }
        }
    }

    /**
     * 全局一个实例，第一次取时读出已登录的用户；context 为当前调用的页面，goLogin 记住它
     */
    public static LoginUtil getInstance(Context context) {
        // Creation happens once per process, so a user saved later is not reloaded here.
        if (mInstance == null) {
            mInstance = new LoginUtil();
        }
        mInstance.mContext = context;
        return mInstance;
    }

    public void register(Object subscriber) {
        // Duplicates are ignored, so a page registered twice still receives each event once.
        if (!mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    // 是否有操作在等待登录结果
    public boolean needCallback() {
        return mLoginListener != null;
    }

    /**
     * 需要登录的操作：已登录直接执行，否则打开登录页面，登录结束后回调
     */
    public void goLogin(String sign, ILoginListener listener) {
        // Any non-empty token counts as logged in, and this branch leaves the pending listener
        // untouched.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            if (listener != null) {
                listener.onLoginSuccess(mContext);
            }
            return;
        }
        // A second goLogin before a result arrives replaces the earlier listener, which is then
        // never called.
        mLoginListener = listener;
        mLoginContext = mContext;
        Go2Util.goLoginActivity(mContext, sign);
    }

    /**
     * 把登录结果交给注册的页面；发起登录的页面没有注册时直接回调
     */
    public void post(LoginEvent event) {
        // Subscribers run first. If one of them passes the event to onEventMainThread(event,
        // subscriber) and is the page that started the login, that call consumes mLoginListener.
        // The check below then finds null, so no second callback happens.
        send(event);
        if (mLoginListener != null) {
            callBack(event);
        }
    }

    /**
     * 微信授权得到的 code 交给注册的页面（onEventMainThread(String)）
     */
    public void post(String code) {
        send(code);
    }

    private void send(Object event) {
        // Iterates over a copy so a subscriber can register or unregister while being notified.
        // getMethod needs a public method whose parameter type is exactly the event's runtime
        // class, such as onEventMainThread(LoginEvent) for a LoginEvent.
        for (Object subscriber : new ArrayList<Object>(mSubscribers)) {
            try {
                Method method = subscriber.getClass().getMethod("onEventMainThread", event.getClass());
                method.invoke(subscriber, event);
            } catch (NoSuchMethodException e) {
                // 不收这种事件的页面
            } catch (Exception e) {
                // An exception thrown inside a subscriber arrives wrapped in
                // InvocationTargetException. It is printed, and the loop moves on.
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册的页面收到登录结果后调用：是发起登录的页面时回调它的 ILoginListener
     */
    public void onEventMainThread(LoginEvent event, Object subscriber) {
        if (mLoginListener == null) {
            return;
        }
        Context context = null;
        // A support Fragment is matched through its host Activity. That is null when the fragment
        // is detached, so a detached fragment never matches.
        if (subscriber instanceof Fragment) {
            context = ((Fragment) subscriber).getActivity();
        } else if (subscriber instanceof Context) {
            context = (Context) subscriber;
        }
        // Identity comparison: only the exact page object that was current at goLogin triggers the
        // callback.
        if (context != null && context == mLoginContext) {
            callBack(event);
        }
    }

    private void callBack(LoginEvent event) {
        ILoginListener listener = mLoginListener;
        Context context = mLoginContext;
        // Pending state is cleared before calling out, so the callback can start a new goLogin
        // without that state being wiped afterwards.
        mLoginListener = null;
        mLoginContext = null;
        if (listener == null) {
            return;
        }
        // A null event or a null state counts as a cancel.
        if (event != null && event.getState() == LoginEvent.LOGIN_STATE.LOGIN_SUCCESS) {
            listener.onLoginSuccess(context);
        } else {
            listener.onLoginCancel(context);
        }
    }

    /**
     * 登录后打开 sign 模块的 className 页面
     */
    public static void goLoginGo2(Context context, String sign, String className, Bundle bundle) {
        // -1 selects a plain start with no result expected.
        goLoginGo2(context, sign, className, bundle, -1);
    }

    /**
     * 登录后打开 sign 模块的 className 页面，requestCode 不小于 0 时等待页面返回结果
     */
    public static void goLoginGo2(final Context context, final String sign, final String className, final Bundle bundle, final int requestCode) {
        getInstance(context).goLogin(sign, new ILoginListener() {
            @Override
            public void onLoginSuccess(Context mContext) {
                // Uses the context captured by goLoginGo2, not the one passed to the callback.
                if (requestCode < 0) {
                    Go2Util.startDetailActivity(context, sign, className, null, bundle);
                } else {
                    Go2Util.startDetailActivityForResult(context, null, sign, className, null, bundle, requestCode);
                }
            }

            @Override
            public void onLoginCancel(Context mContext) {
            }
        });
    }

    /**
     * 登录后打开评论编辑
     */
    public static void goLoginComment(final Context context, final String sign, final Bundle bundle) {
        getInstance(context).goLogin(sign, new ILoginListener() {
            @Override
            public void onLoginSuccess(Context mContext) {
                Go2Util.goToComment(context, sign, true, bundle);
            }

            @Override
            public void onLoginCancel(Context mContext) {
            }
        });
    }
}
