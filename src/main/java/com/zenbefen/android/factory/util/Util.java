/*
 * Gathers static helpers used across screens: unit conversion, network and device queries, text
 * and view tweaks, status bar tinting, fragment switching, password-gated module entry, a FinalDb
 * cache keyed by url, user persistence and intent launchers. Helpers without a Context argument
 * use BaseApplication.getInstance, so they need the application to exist first. Several share
 * global state in Variable: saveUserInfo writes the current-user fields that getRequestHeader and
 * getUserInfo later read, and IS_DEBUG gates logging and the database debug flag. find and save
 * form one cache, where save replaces any earlier row for the same url before find reads it back.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 各页面共用的小工具：尺寸换算、网络、版本、软键盘、缓存、用户信息等
 */
public class Util {
    private static final String TAG = "Util";

    /**
     * 进入需要密码验证的模块前的回调，bln 为是否验证通过
     */
    public interface IGoNext {
        /**
         * Receives false on an empty password, cancel, a rejected or failed verification, and true
         * once the module is verified.
         */
        void goNext(boolean bln);
    }

    /**
     * Source of the Context for helpers that take none.
     */
    private static Context getContext() {
        return BaseApplication.getInstance();
    }

    // ---------------- 尺寸 ----------------

    /**
     * dp 转 px
     */
    public static int toDip(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // which becomes 11.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return toDip(dp);
    }

    /**
     * 按 320 宽的设计稿换算到当前屏宽
     */
    public static int parseSize320(int size) {
        // Scales a size from a 320-wide design to Variable.WIDTH, truncating: 100 at width 1080 is
        // 337.5, which gives 337.
        return (int) (size * Variable.WIDTH / 320f);
    }

    public static int parseColor(String color) {
        try {
            // A null or unparseable string falls back to white instead of throwing.
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    // ---------------- 网络 ----------------

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress addr = addrs.nextElement();
                    // Returns the first non-loopback address in 4-byte (IPv4) form, skipping IPv6;
                    // an empty string means none was found or enumeration failed.
                    if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // ---------------- 应用与设备 ----------------

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Never null: missing package info or a missing versionName both give an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when package info is unavailable; goCheckUpdate compares the server code
        // against this value.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 接口的 debug 参数：调试包为 1
     */
    public static String getDebug() {
        return Variable.IS_DEBUG ? "1" : "0";
    }

    public static String getUserAgent() {
        // Package name and version joined by a slash, e.g. com.example.app/2.3.1.
        return getContext().getPackageName() + "/" + getVersionName(getContext());
    }

    /**
     * WebView 请求带上的头：当前用户的 access_token 与版本
     */
    public static Map<String, String> getRequestHeader(Context context) {
        Map<String, String> header = new HashMap<String, String>();
        // A null token is sent as an empty header value rather than left out.
        header.put("access_token", Variable.SETTING_USER_TOKEN == null ? "" : Variable.SETTING_USER_TOKEN);
        header.put("version", getVersionName(context));
        return header;
    }

    public static String getDeviceToken(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns ANDROID_ID, or an empty string when the platform returns null.
        return id == null ? "" : id;
    }

    public static String getDeviceInfo(Context context) {
        return getDeviceToken(context);
    }

    /**
     * 设备信息的 json，给网页的 js 用
     */
    public static String getDeviceInfo(Context context, String lat, String lng) {
        // Every value is a string put as given; lat and lng come straight from the caller.
        JSONObject obj = new JSONObject();
        obj.put("device_token", getDeviceToken(context));
        obj.put("system", "android");
        obj.put("system_version", Build.VERSION.RELEASE);
        obj.put("device_model", Build.MODEL);
        obj.put("app_version", getVersionName(context));
        obj.put("lat", lat);
        obj.put("lng", lng);
        return obj.toJSONString();
    }

    public static boolean isApkExist(Context context, String packageName) {
        // An empty name returns false at once; otherwise the package counts as installed when the
        // package manager can find it.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean getAppState(String packageName, Context context) {
        return isApkExist(context, packageName);
    }

    /**
     * 打开其它应用的页面，params 为 "a=1&b=2" 形式，放进 extras
     */
    public static void openApp(Context context, String packageName, String mainActivity, String params) {
        Intent intent;
        if (TextUtils.isEmpty(mainActivity)) {
            // Without an activity name, the package's launcher intent is used; when the package
            // has none, the method returns without starting anything.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return;
            }
        } else {
            intent = new Intent();
            intent.setComponent(new ComponentName(packageName, mainActivity));
        }
        if (!TextUtils.isEmpty(params)) {
            for (String pair : params.split("&")) {
                // Splits on the first = only, so values may contain =: "a=1&b=x=y&c" gives extras
                // a=1, b=x=y and c set to an empty string.
                String[] kv = pair.split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        // NEW_TASK lets a non-Activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the exact fully qualified class name of any running service.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 悬浮窗权限(4.4 起由 AppOps 管理，之前默认允许)
     */
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        try {
            Object manager = context.getSystemService("appops");
            // Calls checkOp through reflection with the op code shown, this process's uid and the
            // package name; a mode of 0 counts as allowed, and any reflection failure is also
            // treated as allowed.
            Object mode = manager.getClass().getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(manager, 24, android.os.Process.myUid(), context.getPackageName());
            return ((Integer) mode) == 0;
        } catch (Exception e) {
            return true;
        }
    }

    // ---------------- 文字 ----------------

    public static boolean isEmpty(String str) {
        // Null, whitespace-only text and the literal "null" all count as empty: "  " and "null"
        // are empty, but "NULL" is not.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static String enCodeUtf8(String str) throws UnsupportedEncodingException {
        // Null encodes as an empty string; URLEncoder uses form encoding, so spaces become +.
        return URLEncoder.encode(str == null ? "" : str, "UTF-8");
    }

    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes; null hashes the same as the empty string.
            byte[] bytes = md.digest((str == null ? "" : str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two lowercase hex digits, giving a 32-character result.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, since every Java platform must
            // provide MD5 and UTF-8.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 毫秒转 "分:秒"，满一小时为 "时:分:秒"
     */
    public static String generateTime(long time) {
        // Truncates to whole seconds: 3,725,000 ms is 3725 s, shown as 01:02:05, and 65,000 ms
        // gives 01:05; hours are not wrapped at 24.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static void log(String msg) {
        if (Variable.IS_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void logt(String tag, String msg) {
        if (Variable.IS_DEBUG) {
            Log.d(tag, msg);
        }
    }

    // ---------------- View ----------------

    public static void setVisibility(View view, int visibility) {
        // Tolerates a null view and skips the call when the visibility would not change.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            // Null text clears the view instead of showing "null".
            textView.setText(text == null ? "" : text);
        }
    }

    /**
     * 有内容时显示 layout 并填字，没有内容时隐藏整个 layout
     */
    public static void setText(String text, TextView textView, View layout) {
        // Uses isEmpty, so blank text and the literal "null" also hide the layout; textView must
        // be non-null whenever there is text.
        if (isEmpty(text)) {
            setVisibility(layout, View.GONE);
        } else {
            setVisibility(layout, View.VISIBLE);
            textView.setText(text);
        }
    }

    public static TextView getNewTextView(Context context) {
        return new TextView(context);
    }

    public static void setWebViewData(WebView webView, String content) {
        // Base URL and history URL are null; null content loads an empty page.
        webView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
    }

    /**
     * 按显示大小取图片的地址：图片服务不提供按尺寸缩放，原地址返回，缩放在解码时按显示大小进行
     */
    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        // Width and height are ignored; the URL is returned unchanged.
        return url;
    }

    public static Bitmap getBitMapFromResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to hide the keyboard for the window this view is attached to.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 沉浸式状态栏：4.4 起状态栏透明，在其下放一条 color 色(为 0 时取模块导航栏色)的 view，内容下移一个状态栏高度。
     * 返回这条 view，更低的版本没有透明状态栏，返回 null
     */
    public static View initBarForLollipop(Activity activity, int color, View layout, String sign) {
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        activity.getWindow().addFlags(0x04000000);// WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        if (color == 0) {
            // A color of 0 means none was passed: the module's navBarBackground attribute is used,
            // falling back to the template value and then to white.
            color = ConfigureUtils.getMultiColor(ConfigureUtils.getModuleData(sign), "attrs/navBarBackground",
                    ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
        }
        int height = ScreenUtil.getStatusBarHeight(activity);
        // The tint view is added to the decor view at full width and status bar height, so it
        // covers the area behind the translucent status bar.
        View tintView = new View(activity);
        tintView.setBackgroundColor(color);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (layout != null) {
            // Only the top padding changes, and it is set to the bar height rather than added to
            // it.
            layout.setPadding(layout.getPaddingLeft(), height, layout.getPaddingRight(), layout.getPaddingBottom());
        }
        return tintView;
    }

    /**
     * enabled 为 false 时全屏(横屏播放)，去掉状态栏色条和留白；为 true 时恢复
     */
    public static void enabledSystemBarTintManager(View tintView, Activity activity, View layout, boolean enabled) {
        if (enabled) {
            // Flags toggle the fullscreen window; the tint view and padding are touched only when
            // a tint view exists, which initBarForLollipop returns only from API 19 up.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (tintView != null) {
            tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (layout != null) {
                // The padding is worked out again from the current status bar height rather than
                // remembered, matching initBarForLollipop.
                int top = enabled ? ScreenUtil.getStatusBarHeight(activity) : 0;
                layout.setPadding(layout.getPaddingLeft(), top, layout.getPaddingRight(), layout.getPaddingBottom());
            }
        }
    }

    // ---------------- 主页切换 ----------------

    /**
     * 在 containerId 里显示 sign 对应的 fragment：隐藏 oldSign 的，新的加入 fmap 缓存，已加过的直接显示。
     * 返回现在显示的 sign
     */
    public static String changeMainFragment(FragmentTransaction tran, int containerId, HashMap<String, Fragment> fmap,
                                            String oldSign, String sign, Fragment fragment, Bundle bundle) {
        // A null oldSign, or one missing from fmap, leaves nothing to hide; the fragment being
        // shown is never hidden in the same transaction.
        Fragment oldFragment = oldSign == null ? null : fmap.get(oldSign);
        if (oldFragment != null && oldFragment != fragment) {
            tran.hide(oldFragment);
        }
        if (fragment.isAdded()) {
            tran.show(fragment);
        } else {
            // Arguments are set only before the first add and only when the fragment has none,
            // since setArguments is rejected once a fragment is active; the bundle is copied so
            // the caller's later changes do not reach it.
            if (fragment.getArguments() == null && bundle != null) {
                fragment.setArguments(new Bundle(bundle));
            }
            tran.add(containerId, fragment, sign);
            // The sign serves as both the fragment tag and the fmap key, which is how the next
            // call finds this fragment to hide it.
            fmap.put(sign, fragment);
        }
        // Commits here, so the caller must not commit the same transaction again; committing with
        // state loss allows switching after onSaveInstanceState.
        tran.commitAllowingStateLoss();
        return sign;
    }

    /**
     * 需要密码的模块：验证过的直接进入；否则弹框输入密码，请求 url 校验，通过后记住并回调 true
     */
    public static void isNeedCheck(final Context context, final String url, final String sign, final IGoNext goNext) {
        // Verification is remembered per sign in the module_verify preferences, so after one
        // success the dialog is skipped for that sign.
        final SharedPreferences sp = context.getSharedPreferences("module_verify", Context.MODE_PRIVATE);
        if (sp.getBoolean(sign, false)) {
            goNext.goNext(true);
            return;
        }
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle("请输入密码")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pwd = input.getText().toString().trim();
                        if (TextUtils.isEmpty(pwd)) {
                            goNext.goNext(false);
                            return;
                        }
                        // The password is URI-encoded and appended with &, so url must already
                        // contain a query string.
                        DataRequestUtil.getInstance(context).request(url + "&password=" + Uri.encode(pwd), new DataRequestUtil.SuccessResponseListener() {
                            @Override
                            public void successResponse(String response) {
                                // Only a response accepted by isHogeValidData counts as correct;
                                // the flag is written with commit before the callback runs.
                                boolean ok = ValidateHelper.isHogeValidData(context, response);
                                if (ok) {
                                    sp.edit().putBoolean(sign, true).commit();
                                }
                                goNext.goNext(ok);
                            }
                        }, new DataRequestUtil.ErrorResponseListener() {
                            @Override
                            public void errorResponse(String error) {
                                CustomToast.showToast(context, "验证失败", 0);
                                goNext.goNext(false);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goNext.goNext(false);
                    }
                })
                .show();
    }

    // ---------------- 数据缓存 ----------------

    // 同一个库文件的 FinalDb 共用一个连接，按当前应用取，与页面的 fdb 是同一个库
    public static FinalDb getFinalDb() {
        return FinalDb.create(getContext(), "zenbefen.db", Variable.IS_DEBUG);
    }

    /**
     * 按 url 取缓存的一行(DBListBean/DBDetailBean/DBAppBean)，没有则为 null
     */
    public static <T> T find(FinalDb fdb, Class<T> cls, String url) {
        // sqlEscapeString wraps the url in quotes and doubles any quote inside, so it's becomes
        // 'it''s'; String.valueOf turns null into the text null. When several rows match, the
        // first is returned.
        List<T> list = fdb.findAllByWhere(cls, "url=" + android.database.DatabaseUtils.sqlEscapeString(String.valueOf(url)));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * 以 url 为键缓存接口返回的数据，同一 url 只留最新一行
     */
    public static void save(FinalDb fdb, Class<?> cls, String data, String url) {
        // Deleting before inserting keeps one row per url in each table, with save_time set to the
        // current epoch milliseconds; a class other than the three cache beans has its matching
        // rows deleted and nothing saved.
        fdb.deleteByWhere(cls, "url=" + android.database.DatabaseUtils.sqlEscapeString(String.valueOf(url)));
        String time = System.currentTimeMillis() + "";
        if (cls == DBListBean.class) {
            DBListBean bean = new DBListBean();
            bean.setUrl(url);
            bean.setData(data);
            bean.setSave_time(time);
            fdb.save(bean);
        } else if (cls == DBDetailBean.class) {
            DBDetailBean bean = new DBDetailBean();
            bean.setUrl(url);
            bean.setData(data);
            bean.setSave_time(time);
            fdb.save(bean);
        } else if (cls == DBAppBean.class) {
            DBAppBean bean = new DBAppBean();
            bean.setUrl(url);
            bean.setData(data);
            bean.setSave_time(time);
            fdb.save(bean);
        }
    }

    /**
     * 把列表按每组 size 个切开
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<List> splitList(List list, int size) {
        ArrayList<List> result = new ArrayList<List>();
        // A null list or a size of zero or less gives an empty result instead of throwing or
        // looping forever.
        if (list == null || size <= 0) {
            return result;
        }
        for (int i = 0; i < list.size(); i += size) {
            // Each chunk is copied out of subList, so chunks stay valid if the source list changes
            // later; 5 items with size 2 give chunks of 2, 2 and 1.
            result.add(new ArrayList(list.subList(i, Math.min(i + size, list.size()))));
        }
        return result;
    }

    // ---------------- 用户 ----------------

    /**
     * 登录成功后保存用户：写入 Variable 中的当前用户，数据库里只留这一个 UserBean
     */
    public static void saveUserInfo(UserBean bean) {
        if (bean == null) {
            return;
        }
        // Only these five fields are set here; IS_EXIST_PASSWORD and the verification state are
        // left alone, and getUserInfo fills the latter.
        Variable.SETTING_USER_ID = bean.getMember_id();
        Variable.SETTING_USER_NAME = bean.getMember_name();
        Variable.SETTING_USER_TOKEN = bean.getAccess_token();
        Variable.SETTING_USER_MOBILE = bean.getMobile();
        Variable.SETTING_USER_AVATAR = bean.getAvatar();
        // Uses the shared application database rather than a screen's own fdb.
        FinalDb db = getFinalDb();
        db.deleteByWhere(UserBean.class, null);
        db.save(bean);
    }

    /**
     * 取当前用户的资料(userInfo/m_member)，记下其实名认证状态
     */
    public static void getUserInfo(final Context context, final LoadUserInfoListener listener) {
        // The token is appended unencoded with &, so the getUrl result must already have a query
        // string.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member") + "&access_token=" + Variable.SETTING_USER_TOKEN;
        DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                UserBean bean = null;
                if (ValidateHelper.isHogeValidData(context, response)) {
                    try {
                        // Uses the first parsed user; an empty or unparseable list throws inside
                        // the try and ends as an error callback.
                        bean = JsonUtil.getSettingList(response).get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bean != null) {
                    // 实名认证的状态随用户资料而来(资料页的认证一栏读它)
                    Variable.IDENTITY_VERIFICATION_ISVERIFY = bean.getIsVerify();
                    // listener must be non-null; each request ends in exactly one call to success
                    // or error.
                    listener.success(bean);
                } else {
                    listener.error();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listener.error();
            }
        });
    }

    // ---------------- 其它 ----------------

    /**
     * 视频截图保存的目录
     */
    public static String getScreenShotPath() {
        String path = Variable.FILE_PATH + "screenshot/";
        // Creates the directory on every call if it is absent; the path ends with a slash, so
        // callers append a file name directly.
        new File(path).mkdirs();
        return path;
    }

    /**
     * 通知图库扫描新存的图片
     */
    public static void updateGallery(Context context, String path) {
        // Broadcasts a media-scan request for this single file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static void sendEmail(Context context, String email, String subject, String content) {
        // ACTION_SENDTO with a mailto URI narrows the choice to email apps; a null subject or body
        // is simply left out.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (content != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendMsg(Context context, String tel, String content) {
        // The body goes in the sms_body extra, which messaging apps read for smsto URIs.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
        if (content != null) {
            intent.putExtra("sms_body", content);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 广告统计：type 3 为展示成功，4 为加载失败；发往 ad/statistics 接口
     */
    public static void customADStatistics(Context context, String type, String outlink, String adId, String title, Map<String, String> extra) {
        Map<String, String> params = new HashMap<String, String>();
        // Null ids, titles and links become empty strings; extra entries are added last and
        // replace same-named keys such as type.
        params.put("type", type);
        params.put("ad_id", adId == null ? "" : adId);
        params.put("title", title == null ? "" : title);
        params.put("outlink", outlink == null ? "" : outlink);
        if (extra != null) {
            params.putAll(extra);
        }
        StringBuilder url = new StringBuilder(ConfigureUtils.getUrl(ConfigureUtils.api_map, "ad/statistics"));
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Values are URI-encoded but keys are appended as given; HashMap iteration means the
            // parameter order is not fixed.
            url.append("&").append(e.getKey()).append("=").append(Uri.encode(e.getValue()));
        }
        // Fire and forget: the response is ignored, and a failure is only logged in debug builds.
        DataRequestUtil.getInstance(context).request(url.toString(), new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                log("ad statistics failed: " + error);
            }
        });
    }

    /**
     * 网页支付用的 BeeCloud 注册：本应用没有接入 BeeCloud 支付 SDK，模块数据中的配置无处可注册
     */
    public static void registerBeeCloud(Map<String, String> module_data) {
    }
}
