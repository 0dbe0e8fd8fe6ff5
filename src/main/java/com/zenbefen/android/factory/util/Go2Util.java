/*
 * Opens app pages from short link strings or from explicit arguments. goTo picks one of three
 * links, and go parses that link into a web page, a named Activity under this package, or a module
 * page. Every path ends in startActivity, which loads the class by name through ReflectUtil and
 * hands it a Bundle under the key "extra". join builds the same link form that go parses, so
 * startDetailActivity passes its arguments through a link. If a class can't be loaded, or isn't an
 * Activity, a "no such module" toast is shown and nothing opens.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转。链接的写法：
 * "sign#ClassName?k=v&k2=v2" 打开 com.zenbefen.android.factory.ClassNameActivity，
 * "sign?k=v" 打开模块 sign 自己的页面，"http://..." 打开网页；
 * 参数和 sign 放进 bundle，以 "extra" 交给要打开的页面。找不到页面时提示"没有此模块"。
 */
public class Go2Util {

    /**
     * Base package for every page class name built here.
     */
    private static final String PACKAGE = "com.zenbefen.android.factory";

    /**
     * 拼出链接：sign、页面名(可为空)、参数
     */
    public static String join(String sign, String className, Map<String, String> params) {
        // Parameter names and values are percent-encoded, so '&', '=' or '#' inside them don't
        // break parsing in go. For sign news, page NewsDetail and {id: 5}, this gives
        // news#NewsDetail?id=5. Parameter order follows the map's iteration order.
        StringBuilder link = new StringBuilder(ConvertUtils.toString(sign));
        if (!TextUtils.isEmpty(className)) {
            link.append('#').append(className);
        }
        if (params != null && params.size() > 0) {
            char sep = '?';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                link.append(sep).append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(ConvertUtils.toString(entry.getValue())));
                sep = '&';
            }
        }
        return link.toString();
    }

    // 页面名对应的 Activity 类名
    public static String getActivityName(String name) {
        // For name Web, this gives com.zenbefen.android.factory.WebActivity.
        return PACKAGE + "." + name + "Activity";
    }

    /**
     * 打开链接：内容自己的 outlink 优先，其次是配置的 goLink，最后是默认的 link
     */
    public static void goTo(Context context, String link, String outlink, String goLink, Bundle bundle) {
        // An empty or null link falls through to the next one.
        if (!TextUtils.isEmpty(outlink)) {
            go(context, outlink, bundle);
        } else if (!TextUtils.isEmpty(goLink)) {
            go(context, goLink, bundle);
        } else {
            go(context, link, bundle);
        }
    }

    private static void go(Context context, String link, Bundle bundle) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Works on a copy, so the keys added below don't change the caller's Bundle.
        Bundle extra = bundle == null ? new Bundle() : new Bundle(bundle);
        if (link.startsWith("http://") || link.startsWith("https://") || link.startsWith("www.")) {
            String url = link.startsWith("www.") ? "http://" + link : link;
            extra.putString("url", url);
            extra.putString("outLink", url);
            startActivity(context, getActivityName("Web"), extra, null, -1);
            return;
        }
        int q = link.indexOf('?');
        if (q >= 0) {
            // Each k=v pair is decoded into the bundle. Pairs without '=' or with an empty name
            // are skipped, and a name that appears twice keeps its last value.
            for (String pair : link.substring(q + 1).split("&")) {
                int e = pair.indexOf('=');
                if (e > 0) {
                    extra.putString(Uri.decode(pair.substring(0, e)), Uri.decode(pair.substring(e + 1)));
                }
            }
            link = link.substring(0, q);
        }
        String sign = link;
        String className = "";
        // Without '#', the whole remaining link is the sign and the class name stays empty, which
        // sends the link to startExtraModule.
        int h = link.indexOf('#');
        if (h >= 0) {
            sign = link.substring(0, h);
            className = link.substring(h + 1);
        }
        if (!TextUtils.isEmpty(sign)) {
            extra.putString("sign", sign);
        }
        if (TextUtils.isEmpty(className)) {
            startExtraModule(context, extra);
        } else {
            startActivity(context, getActivityName(className), extra, null, -1);
        }
    }

    /**
     * 单独打开模块(bundle 里的 sign)：有模块页面(Fragment)时放在 ModuleActivity 里，模块的 ui 是页面时直接打开；没有 sign 时不打开
     */
    public static void startExtraModule(Context context, Bundle bundle) {
        // bundle must not be null. A module that supplies a Fragment wins over its ui setting. If
        // neither exists and sign is empty, nothing happens and no toast is shown.
        Map<String, String> data = ConfigureUtils.getModuleData(bundle.getString("sign"));
        String ui = data == null ? null : data.get("ui");
        if (ConfigureUtils.getFragment(bundle) != null) {
            startActivity(context, ModuleActivity.class.getName(), bundle, null, -1);
        } else if (!TextUtils.isEmpty(ui)) {
            startActivity(context, getActivityName(ui), bundle, null, -1);
        } else if (!TextUtils.isEmpty(bundle.getString("sign"))) {
            CustomToast.showToast(context, R.string.no_module, 0);
        }
    }

    public static void startDetailActivity(Context context, String sign, String className, Map<String, String> params, Bundle bundle) {
        go(context, join(sign, className, params), bundle);
    }

    public static void startDetailActivityForResult(Context context, String sign, String className, Map<String, String> params,
                                                    Bundle bundle, int requestCode) {
        startDetailActivityForResult(context, null, sign, className, params, bundle, requestCode);
    }

    // fragment 不为空时结果回到 fragment
    public static void startDetailActivityForResult(Context context, Fragment fragment, String sign, String className,
                                                    Map<String, String> params, Bundle bundle, int requestCode) {
        // Unlike startDetailActivity, this skips building and parsing a link. Parameter values go
        // into the bundle unencoded, and web links are not recognized.
        Bundle extra = bundle == null ? new Bundle() : new Bundle(bundle);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                extra.putString(entry.getKey(), entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(sign)) {
            extra.putString("sign", sign);
        }
        startActivity(context, getActivityName(className), extra, fragment, requestCode);
    }

    // 登录页面由模板的 go/login 指定
    public static void goLoginActivity(Context context, String sign) {
        startDetailActivity(context, sign, ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "go/login", "Login"), null, null);
    }

    public static void goUserCenterActivity(Context context, String sign) {
        startDetailActivity(context, sign, ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "go/userCenter", "UserCenter"), null, null);
    }

    // 绑定手机：手机号验证页面，带上绑定标记
    public static void goBindActivity(Context context, String sign) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from", true);
        startDetailActivity(context, sign, "MobileCheck", null, bundle);
    }

    /**
     * 分享页面由模板的 go/share 指定；shareMap 以 "share_map" 放进 bundle
     */
    public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> shareMap) {
        Bundle extra = bundle == null ? new Bundle() : new Bundle(bundle);
        if (shareMap != null) {
            // The map is copied into a HashMap so it can be stored with putSerializable, whatever
            // Map type the caller passed.
            extra.putSerializable("share_map", (Serializable) new HashMap<String, String>(shareMap));
        }
        startDetailActivity(context, sign, ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "go/share", "ShareNew"), null, extra);
    }

    // 写评论或看评论列表
    public static void goToComment(Context context, String sign, boolean toCreate, Bundle bundle) {
        startDetailActivity(context, sign, toCreate ? "CreateComment" : "CommentList", null, bundle);
    }

    // 从相册选多张图片
    public static void go2ImagesSelection(Context context, Bundle bundle) {
        startActivity(context, PACKAGE + ".images.ImagesSelectionActivity", bundle, null, -1);
    }

    // 预览已选的图片
    public static void go2ImagesPreview(Context context, Bundle bundle) {
        startActivity(context, PACKAGE + ".images.ImagesPreviewActivity", bundle, null, -1);
    }

    /**
     * 拍摄页面(images.CameraActivity)。应用里没有这个页面，会提示没有此模块；拍摄选项没有页面接收，未传递
     */
    public static void goCamera(Context context, String sign, int type, int maxDuration, int maxSize, boolean option1,
                                boolean option2, boolean option3, int num, boolean option4, String path,
                                boolean option5, boolean option6) {
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        startActivity(context, PACKAGE + ".images.CameraActivity", bundle, null, -1);
    }

    /**
     * 按类名打开页面，bundle 以 "extra" 传递；requestCode 不小于 0 时等结果
     */
    private static void startActivity(Context context, String className, Bundle bundle, Fragment fragment, int requestCode) {
        Class<?> cls = ReflectUtil.getClass(className);
        // Also guards against a name that loads some class other than an Activity, which an Intent
        // could not start.
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            CustomToast.showToast(context, R.string.no_module, 0);
            return;
        }
        Intent intent = new Intent(context, cls);
        // A null bundle becomes an empty one, so the target can always read "extra" without a null
        // check.
        intent.putExtra("extra", bundle == null ? new Bundle() : bundle);
        // A negative requestCode means no result is wanted. With a fragment, the result goes to
        // that fragment. Otherwise an Activity context is needed, and with any other context the
        // page still opens but returns no result.
        if (requestCode >= 0 && fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting an Activity from a context that is not an Activity, such as the
            // Application, requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
