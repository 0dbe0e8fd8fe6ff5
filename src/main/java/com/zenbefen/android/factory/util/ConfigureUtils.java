/*
 * Holds the app's configuration as static state and answers lookups from it. init must run first.
 * It reads assets/configure.json into four flat string maps and a local module list, then derives
 * base_url, the city name and mainUI. Server modules are later merged with local module data by
 * putModuleToAppMap into mAppMap and module_list, which getModuleData, isMoreModule and
 * getFragment read. The lookup helpers walk slash-separated paths through nested JSON strings and
 * fall back to defaults on missing, empty or malformed values. getUrl combines api_map paths,
 * base_url, the session token and parameters into request URLs.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用的配置：启动时从 assets/configure.json 读入模板、接口、基础设置、应用设置和本地模块，
 * 模块列表由服务器的 baseset/advertisement 给出(putModuleToAppMap)。
 * 各 Map 是一层的 Map&lt;String, String&gt;，嵌套的对象以 JSON 字符串存放，用 "attrs/tabar_navi" 这样的路径取值。
 */
public class ConfigureUtils {

    private static final String SETTINGS_FILE = "configure.json";
    /**
     * getFragment looks for Fragment classes by name inside this package.
     */
    private static final String PACKAGE = "com.zenbefen.android.factory";

    /**
     * init replaces these maps with new instances rather than filling them. A reference taken
     * before init keeps pointing at the old map.
     */
    public static Map<String, String> template_map = new HashMap<String, String>();
    public static Map<String, String> api_map = new HashMap<String, String>();
    public static Map<String, String> baseset_map = new HashMap<String, String>();
    public static Map<String, String> config_map = new HashMap<String, String>();

    // 本地配置的全部模块数据
    public static List<Map<String, String>> module_list_local = new ArrayList<Map<String, String>>();
    // 服务器给出的模块(按顺序)，及其 sign 到模块数据的对照
    public static List<Map<String, String>> module_list = new ArrayList<Map<String, String>>();
    /**
     * getModuleBeanBySign searches this list by module_id.
     */
    public static List<ModuleBean> mAppList = new ArrayList<ModuleBean>();
    public static Map<String, Map<String, String>> mAppMap = new HashMap<String, Map<String, String>>();
    // 底部菜单上的模块 sign
    public static List<String> tabModuleList = new ArrayList<String>();

    /**
     * Stays tabbed when temp_name is missing or does not name a MainUI constant.
     */
    public static MainUI mainUI = MainUI.tabbed;

    // 内容服务器地址，如 "http://127.0.0.1:8080/"；取自 baseset 的 base_url，系统属性 base_url 优先，宿主也可直接改写
    public static String base_url = "";

    /**
     * 读入 assets 里的配置，应用启动时调用
     */
    public static void init(Context context) {
        try {
            // Any failure here, such as a missing asset, bad JSON or a bad module entry, is
            // logged. The maps assigned before the failure keep their values, and the steps after
            // the catch still run with defaults.
            JSONObject settings = new JSONObject(readAssets(context, SETTINGS_FILE));
            // optString returns "" for a missing section, and toMap turns that into an empty map.
            template_map = toMap(settings.optString("template"));
            api_map = toMap(settings.optString("api"));
            baseset_map = toMap(settings.optString("baseset"));
            config_map = toMap(settings.optString("config"));
            module_list_local = new ArrayList<Map<String, String>>();
            JSONArray modules = settings.optJSONArray("modules");
            // The null check sits in the loop condition, so a missing modules array just leaves
            // the local list empty.
            for (int i = 0; modules != null && i < modules.length(); i++) {
                module_list_local.add(toMap(modules.getJSONObject(i).toString()));
            }
        } catch (Exception e) {
            LogUtil.e("read " + SETTINGS_FILE + " failed: " + e);
        }
        // A base_url system property overrides the baseset value. When neither is set, base_url is
        // "".
        base_url = System.getProperty("base_url", getSingleValue(baseset_map, "base_url", ""));
        Variable.CITY_NAME = getSingleValue(baseset_map, "city_name", "");
        try {
            // For example, temp_name "tabbed" gives MainUI.tabbed. An unknown name makes valueOf
            // throw IllegalArgumentException, which falls back to tabbed.
            mainUI = MainUI.valueOf(getSingleValue(template_map, "temp_name", MainUI.tabbed.name()));
        } catch (IllegalArgumentException e) {
            mainUI = MainUI.tabbed;
        }
    }

    /**
     * Reads the whole asset into memory in 4096-byte chunks. The input stream is closed even when
     * a read fails.
     */
    private static String readAssets(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
        // Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
        // split across two chunks still decodes correctly.
        return out.toString("UTF-8");
    }

    /**
     * JSON 对象转成一层的 Map，嵌套的对象、数组存为 JSON 字符串；空或不是对象时为空 Map
     */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null is stored as "". getString turns numbers, booleans, nested objects
                // and arrays into text, so {"attrs":{"a":1}} stores attrs as the string {"a":1}.
                map.put(key, obj.isNull(key) ? "" : obj.getString(key));
            }
        } catch (JSONException e) {
            // Clearing the map means a parse error returns an empty map, never a partly filled
            // one.
            map.clear();
        }
        return map;
    }

    // ---------------- 取值 ----------------

    public static String getSingleValue(Map<String, String> map, String key, String defValue) {
        // A null map, a missing key or an empty value all give defValue.
        String value = map == null ? null : map.get(key);
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    /**
     * 按路径取值，如 "attrs/tabar_navi" 先取 attrs 的 JSON 再取 tabar_navi；没有或为空时返回默认值
     */
    public static String getMultiValue(Map<String, String> map, String path, String defValue) {
        if (map == null || path == null) {
            return defValue;
        }
        // A key that literally equals the whole path wins over walking the path.
        if (map.containsKey(path)) {
            return getSingleValue(map, path, defValue);
        }
        // For example, path "attrs/tabar_navi" where attrs holds {"tabar_navi":"1"} first takes
        // that JSON text, then parses it and returns "1". A missing or null step sets value to
        // null and ends the loop. A step whose value is not a JSON object throws, and the catch
        // turns that into the default.
        String[] keys = path.split("/");
        String value = map.get(keys[0]);
        try {
            for (int i = 1; i < keys.length && value != null; i++) {
                JSONObject obj = new JSONObject(value);
                value = obj.has(keys[i]) && !obj.isNull(keys[i]) ? obj.getString(keys[i]) : null;
            }
        } catch (JSONException e) {
            value = null;
        }
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    // 先在 map1 取 path1，没有再在 map2 取 path2
    public static String getMultiValue(Map<String, String> map1, Map<String, String> map2, String path1, String path2, String defValue) {
        // The second lookup runs first and becomes the default of the first. So map1/path1 wins
        // whenever it has a non-empty value, and map2/path2 is used only otherwise.
        return getMultiValue(map1, path1, getMultiValue(map2, path2, defValue));
    }

    public static int getMultiNum(Map<String, String> map, String path, int defValue) {
        // The lookup default is "", and ConvertUtils.toInt is given defValue as its fallback for
        // the looked-up text.
        return ConvertUtils.toInt(getMultiValue(map, path, ""), defValue);
    }

    public static int getMultiNum(Map<String, String> map1, Map<String, String> map2, String path1, String path2, int defValue) {
        return ConvertUtils.toInt(getMultiValue(map1, map2, path1, path2, ""), defValue);
    }

    public static int getMultiColor(Map<String, String> map, String path, String defColor) {
        // defColor is used twice: as the lookup default, and as the fallback when the configured
        // text is not a valid color.
        return parseColor(getMultiValue(map, path, defColor), defColor);
    }

    public static int getMultiColor(Map<String, String> map1, Map<String, String> map2, String path1, String path2, String defColor) {
        return parseColor(getMultiValue(map1, map2, path1, path2, defColor), defColor);
    }

    // "#rrggbb" 或 "#aarrggbb"；格式不对时为透明
    public static int parseColor(String color) {
        try {
            // A null color makes trim throw, and that exception is caught too, giving transparent.
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    private static int parseColor(String color, String defColor) {
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            // A bad configured color falls back to defColor, and a bad defColor falls back to
            // transparent.
            return parseColor(defColor);
        }
    }

    // 模板里的颜色，如菜单文字颜色 menuTextPressColor
    public static int parseAttrColor(String name) {
        // Uses black when the template has no value for the name or the value is not a valid
        // color.
        return getMultiColor(template_map, name, "#000000");
    }

    /**
     * 接口地址：map 里 key 对应的路径(没有配置时就用 key 本身)接在服务器地址后，
     * 已带 "?"(登录后还带 access_token)，调用处再接 "&x=y"；params 的各项也接在后面(调用处已编码好，这里不再编码)
     */
    public static String getUrl(Map<String, String> map, String key) {
        return getUrl(map, key, null);
    }

    public static String getUrl(Map<String, String> map, String key, Map<String, String> params) {
        // The key doubles as the default path. For example, "userInfo/m_login" with no matching
        // entry in api_map is used as the path itself.
        String path = getMultiValue(map, key, key);
        StringBuilder url = new StringBuilder();
        // Absolute http, https, ws and wss paths are used as they are. Anything else is prefixed
        // with base_url.
        if (!path.startsWith("http://") && !path.startsWith("https://") && !path.startsWith("ws://") && !path.startsWith("wss://")) {
            url.append(base_url);
        }
        url.append(path);
        if (path.indexOf('?') < 0) {
            url.append('?');
        }
        // 登录后每个请求都带上当前用户的 access_token，服务器凭它认出是谁(发帖、点赞等)
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            url.append("&access_token=").append(Variable.SETTING_USER_TOKEN);
        }
        // Values are appended without encoding. Iteration order of a HashMap is not fixed, so the
        // order of parameters in the URL can vary.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.append('&').append(entry.getKey()).append('=').append(ConvertUtils.toString(entry.getValue()));
            }
        }
        return url.toString();
    }

    // 用户中心的天气
    public static String getWeatherUrl(String city) {
        // The city is appended without encoding.
        return getUrl(api_map, "weather/weather_url") + "&city=" + city;
    }

    // ---------------- 模块 ----------------

    public static MainUI getMainUI() {
        return mainUI;
    }

    // 菜单样式：1 文字，2 图片，3 图文
    public static int getMenuStyle() {
        // Defaults to 3, the text-and-image style, when menuStyle is missing.
        return getMultiNum(template_map, "menuStyle", 3);
    }

    /**
     * Linear search that returns the first local module whose sign matches, or null.
     */
    private static Map<String, String> getLocalModuleData(String sign) {
        for (Map<String, String> data : module_list_local) {
            if (TextUtils.equals(sign, data.get("sign"))) {
                return data;
            }
        }
        return null;
    }

    /**
     * 模块数据：先找服务器给出的模块，再找本地配置的模块；没有 sign 时为空的模块数据
     */
    public static Map<String, String> getModuleData(String sign) {
        // An empty sign returns a new empty map, never null. A non-empty sign known to neither
        // source returns null.
        if (TextUtils.isEmpty(sign)) {
            return new HashMap<String, String>();
        }
        Map<String, String> data = mAppMap.get(sign);
        return data != null ? data : getLocalModuleData(sign);
    }

    public static ModuleBean getModuleBeanBySign(String sign) {
        if (mAppList != null) {
            for (ModuleBean bean : mAppList) {
                if (bean != null && TextUtils.equals(sign, bean.getModule_id())) {
                    return bean;
                }
            }
        }
        return null;
    }

    public static void putModuleToAppMap(ModuleBean bean) {
        putModuleToAppMap(bean, true);
    }

    /**
     * 服务器的模块(module_id 即 sign)合上本地的模块数据，记入 mAppMap；addToList 时也加到 module_list 末尾
     */
    public static void putModuleToAppMap(ModuleBean bean, boolean addToList) {
        // Local data is copied first, then the server fields overwrite it. id, sign, module_id and
        // icon are always set. name and outlink are set only when non-empty, so a local name
        // survives an empty server title.
        String sign = bean.getModule_id();
        Map<String, String> map = new HashMap<String, String>();
        Map<String, String> local = getLocalModuleData(sign);
        if (local != null) {
            map.putAll(local);
        }
        map.put("id", ConvertUtils.toString(bean.getId()));
        map.put("sign", ConvertUtils.toString(sign));
        map.put("module_id", ConvertUtils.toString(sign));
        if (!TextUtils.isEmpty(bean.getTitle())) {
            map.put("name", bean.getTitle());
        }
        map.put("icon", ConvertUtils.toString(bean.getIcon()));
        if (!TextUtils.isEmpty(bean.getOutlink())) {
            map.put("outlink", bean.getOutlink());
            // The outlink is also stored as webview, which getFragment uses to pick the Web page
            // and fill outLink.
            map.put("webview", bean.getOutlink());
        }
        // Calling again with the same sign replaces the mAppMap entry. With addToList, it also
        // appends another copy to module_list.
        mAppMap.put(sign, map);
        if (addToList) {
            module_list.add(map);
        }
    }

    /**
     * 底部菜单样式下，不在菜单上(在"更多"里)的模块；菜单放不下时前四个上菜单
     */
    public static boolean isMoreModule(String sign) {
        // For example, with 7 modules, indexes 0 to 3 are on the tab bar and 4 to 6 go under
        // "more". With 5 or fewer modules, every listed module is on the bar. A sign not found in
        // module_list always counts as "more".
        int index = -1;
        for (int i = 0; i < module_list.size(); i++) {
            if (TextUtils.equals(sign, module_list.get(i).get("sign"))) {
                index = i;
                break;
            }
        }
        return index < 0 || (module_list.size() > 5 && index >= 4);
    }

    /**
     * 模块的页面：模块数据的 ui(只有链接的模块为 Web，都没有时用 module_type)加 Fragment，
     * 如 ui 为 "MixTypeTwo" 得 MixTypeTwoFragment；带着 bundle 的副本创建，没有这个类时为 null
     */
    public static Fragment getFragment(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Map<String, String> data = getModuleData(bundle.getString("sign"));
        if (data == null) {
            return null;
        }
        String ui = data.get("ui");
        // ui is chosen in this order: the module's ui, then "Web" when it has a webview link, then
        // module_type. A module with none of these gets no Fragment.
        if (TextUtils.isEmpty(ui) && !TextUtils.isEmpty(data.get("webview"))) {
            ui = "Web";
        }
        if (TextUtils.isEmpty(ui)) {
            ui = data.get("module_type");
        }
        if (TextUtils.isEmpty(ui)) {
            return null;
        }
        // The first letter is upper-cased, so module_type "web" resolves to the class WebFragment
        // in PACKAGE.
        Class<?> cls = ReflectUtil.getClass(PACKAGE + "." + Character.toUpperCase(ui.charAt(0)) + ui.substring(1) + "Fragment");
        // The class must be a support Fragment subclass, otherwise null is returned.
        if (cls == null || !Fragment.class.isAssignableFrom(cls)) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor. Any failure is logged and
            // gives null.
            Fragment fragment = (Fragment) cls.newInstance();
            // The bundle is copied so that adding outLink does not change the caller's bundle.
            Bundle args = new Bundle(bundle);
            // An outLink already in the bundle wins over the module's webview link.
            if (!args.containsKey("outLink") && !TextUtils.isEmpty(data.get("webview"))) {
                args.putString("outLink", data.get("webview"));
            }
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            LogUtil.e("create " + cls.getName() + " failed: " + e);
            return null;
        }
    }

    // 栏目标签的文字颜色：选中为模块主色，未选中为 columnFontColor
    public static ColorStateList getTabTextColor(Map<String, String> module_data) {
        int checked = getMultiColor(module_data, "attrs/button_backgroundcolor", "#3d9ac6");
        int normal = getMultiColor(module_data, "attrs/columnFontColor", "#333333");
        // ColorStateList uses the first state set that matches. Selected or checked tabs get the
        // main color, and the empty final set catches every other state with the normal color.
        int[][] states = {{android.R.attr.state_selected}, {android.R.attr.state_checked}, {}};
        return new ColorStateList(states, new int[]{checked, checked, normal});
    }

    // 栏目下划线颜色，与选中的栏目文字同色
    public static int getUnderLineColor(Map<String, String> module_data) {
        return getMultiColor(module_data, "attrs/button_backgroundcolor", "#3d9ac6");
    }

    // 侧滑菜单打开后内容露出的宽度，屏宽乘 leftMenuWeight
    public static int getSlideMenuWidth() {
        // For example, a WIDTH of 1080 and leftMenuWeight "0.2" give 216 pixels. A value that
        // cannot be converted falls back to 0.2.
        return (int) (Variable.WIDTH * ConvertUtils.toFloat(getMultiValue(template_map, "leftMenuWeight", "0.2"), 0.2f));
    }

    /**
     * 在 layout 里放一个播放 gif 的加载动画
     */
    public static void getLoadingGifView(Context context, ViewGroup layout) {
        getLoadingGifView(context, layout, R.raw.request_layout_gif);
    }

    public static void getLoadingGifView(Context context, ViewGroup layout, int rawId) {
        if (layout == null) {
            return;
        }
        // When the resource cannot be decoded, the method returns before removeAllViews, leaving
        // the layout unchanged.
        final Movie movie = Movie.decodeStream(context.getResources().openRawResource(rawId));
        if (movie == null) {
            return;
        }
        View gifView = new View(context) {
            private long mStart;

            @Override
            protected void onDraw(Canvas canvas) {
                long now = SystemClock.uptimeMillis();
                // The start time is taken on the first draw, so playback begins at the first frame
                // whenever the view is first drawn.
                if (mStart == 0) {
                    mStart = now;
                }
                // A movie reporting zero duration uses 1000 ms, which keeps the modulo below from
                // dividing by zero.
                int duration = movie.duration() > 0 ? movie.duration() : 1000;
                movie.setTime((int) ((now - mStart) % duration));
                movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
                // Invalidating on every draw makes the view redraw continuously, which advances
                // the animation.
                invalidate();
            }
        };
        // Movie 只能软件绘制
        gifView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Any existing children, such as a previous loading view, are replaced. The gif view is
        // sized to the movie's own dimensions.
        layout.removeAllViews();
        layout.addView(gifView, new ViewGroup.LayoutParams(movie.width(), movie.height()));
    }

    /**
     * 侧滑菜单不响应在这个控件上的滑动(如图片轮播)
     */
    public static void addIngoreView(View view) {
        // Views whose context is not a BaseSlidingActivity are ignored.
        if (view != null && view.getContext() instanceof BaseSlidingActivity) {
            ((BaseSlidingActivity) view.getContext()).getSlidingMenu().addIgnoredView(view);
        }
    }

    public static void removeIngoreView(View view) {
        if (view != null && view.getContext() instanceof BaseSlidingActivity) {
            ((BaseSlidingActivity) view.getContext()).getSlidingMenu().removeIgnoredView(view);
        }
    }

    // ---------------- 分享 ----------------

    // 模板 share_plant 里的分享平台，逗号分隔
    public static List<String> readSharePlat() {
        List<String> list = new ArrayList<String>();
        // For example, "a, ,b" gives ["a", "b"]. Blank entries are dropped and the rest are
        // trimmed.
        for (String plat : getMultiValue(template_map, "share_plant", "").split(",")) {
            if (!TextUtils.isEmpty(plat.trim())) {
                list.add(plat.trim());
            }
        }
        return list;
    }

    // 分享内容后面的"来自…客户端"
    public static String getShareClientName() {
        return getSingleValue(config_map, "share_client_name", "");
    }

    // ---------------- 功能开关(应用设置里为 "1" 时打开) ----------------

    private static boolean isOpen(String key) {
        // A missing switch is read as "0", so a feature stays off unless config_map enables it.
        return ConvertUtils.toBoolean(getSingleValue(config_map, key, "0"));
    }

    public static boolean isCanFaver() {
        return isOpen("canFaver");
    }

    public static boolean isHasBrowerHistory() {
        return isOpen("hasBrowerHistory");
    }

    public static boolean isHasMeiTu() {
        return isOpen("hasMeiTu");
    }

    public static boolean isHasRecommendUser() {
        return isOpen("hasRecommendUser");
    }

    public static boolean isHasInviteUser() {
        return isOpen("hasInviteUser");
    }

    public static boolean isHasQrcode() {
        return isOpen("hasQrcode");
    }

    public static boolean isHasUpdate() {
        return isOpen("hasUpdate");
    }

    public static boolean isHasVideoCache() {
        return isOpen("hasVideoCache");
    }

    public static boolean isHasJiFen() {
        return isOpen("hasJiFen");
    }

    public static boolean isHasGlod() {
        return isOpen("hasGlod");
    }

    public static boolean isHasCheckIn() {
        return isOpen("hasCheckIn");
    }

    public static boolean isHasCreditsShop() {
        return isOpen("hasCreditsShop");
    }

    public static boolean isHasMessage() {
        return isOpen("hasMessage");
    }

    public static boolean isHasScore() {
        return isOpen("hasScore");
    }

    public static boolean isHasRecommend() {
        return isOpen("hasRecommend");
    }

    public static boolean isNewsFont() {
        return isOpen("newsFont");
    }

    public static boolean isNeightStyle() {
        return isOpen("neightStyle");
    }

    public static boolean isHasWeather() {
        return isOpen("hasWeather");
    }

    public static boolean isHasPush() {
        return isOpen("hasPush");
    }

    public static boolean isLoadImg() {
        return isOpen("loadImg");
    }

    public static boolean isHasClearCache() {
        return isOpen("hasClearCache");
    }

    public static boolean isHasFeedback() {
        return isOpen("hasFeedback");
    }

    public static boolean isHasGuide() {
        return isOpen("hasGuide");
    }

    public static boolean isHasAboutUs() {
        return isOpen("hasAboutUs");
    }

    public static boolean isHasUserCenter() {
        return isOpen("hasUserCenter");
    }
}
