/*
 * Builds a bottom tab bar from a module list that comes from a server response, which is also
 * cached in a local database, and swaps child fragments in a frame as tabs are picked.
 * onCreateView shows the cached copy first, then requests the network copy, which replaces it only
 * when its text differs. adapterModuleData turns either copy into tab entries and then selects the
 * first tab. A tab tap or a bundle from outside goes through changeChild, which may run a password
 * check, and then goChild, which either opens the module elsewhere or shows its fragment in the
 * frame. The fields mPos, bundle, sign and oldSign carry the current selection between these
 * calls.
 */
package com.zenbefen.android.factory.main.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.TabLayout;
import com.zenbefen.android.factory.widget.CustomToast;
import com.garriza.android.xigotv.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabMenuFragment extends BaseSimpleFragment {
    private View mContentView;
    private TabLayout tabLayout;
    /**
     * Tab entries in display order; adapterModuleData rebuilds them, and switchModual and
     * containsModual index into them by tab position.
     */
    private final List<TabData> titles = new ArrayList<>();
    /**
     * Stays true until a non-empty cached response has been applied; while true, network results
     * control the loading and failure views, so a failed refresh never hides tabs that are already
     * on screen.
     */
    private boolean mDBIsNull = true;
    /**
     * Guards the one-time selection of the first tab, or the login prompt, after tabs are built;
     * it is cleared only once tab 0 has actually been shown.
     */
    private boolean isFirstFocus = true;
    private Fragment fragment;
    /**
     * Reused for every child switch: its "sign" is overwritten on each switch, and
     * switchModual(Bundle) replaces it with the caller's bundle.
     */
    private Bundle bundle;
    private int mPos = 0;
    /**
     * Child fragments keyed by module sign; passed to Util.changeMainFragment so a revisited tab
     * can reuse its instance.
     */
    private HashMap<String, Fragment> fmap = new HashMap<String, Fragment>();
    private int menuHeight;
    private int menuIconSize;
    /**
     * Sign of the module currently shown in the frame; goChild does nothing when the requested
     * sign equals it, and it is replaced by the value changeMainFragment returns.
     */
    private String oldSign = null;

    /**
     * Lookups are scoped to the inflated content view, so this only works after onCreateView has
     * set mContentView.
     */
    @Override
    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both sizes are read from the template on every call, before the null check. A missing or
        // unparsable menuHeight falls back to 1.
        menuHeight = Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuHeight", "1"), 1));
        menuIconSize = Util.toDip(ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuIconSize", "0")));
        // The view is built and data is loaded once per fragment instance; later calls return the
        // same view with its tabs and child already in place.
        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.main_tab, null);
            initBaseViews(mContentView);
            initTabLayout();
            // Tapping the failure view retries only the network request, not the database read.
            mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    getAppDataFromNet();
                }
            });
            // The database is read first so cached tabs appear at once, and so mDBIsNull is
            // settled before the network call decides whether to show the loading view.
            getAppDataFromDB();
            getAppDataFromNet();
        }
        // A reused view can still be attached to its previous parent; Android throws when a view
        // that already has a parent is added again, so it is detached here.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // Login events arrive in onEventMainThread; onDetach undoes this registration.
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    private void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        //设置menu高度
        RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        // Bar height comes from the template value computed in onCreateView, so this must run
        // after menuHeight is set.
        lpt.height = menuHeight;
        tabLayout.setLayoutParams(lpt);
        //初始化TabLayout的背景及背景透明度
        String pic = "menu_picture.9.png";
        // A bundled nine-patch image takes precedence; only when it is absent are the configured
        // color and alpha applied.
        if (FileHelper.isAssetsExists(pic)) {
            ThemeUtil.setAssetsDrawable(mContext, tabLayout, pic, 0);
        } else {
            tabLayout.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuBackgroundColor", "#ffffff")));//菜单背景色
            // The alpha fraction is scaled to 0–255; the default 0.2 gives (int)(255 * 0.2) = 51.
            tabLayout.getBackground().setAlpha((int) (255 * ConvertUtils.toFloat(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuBackgroundAlpha", "0.2"), 0.2f)));//0是透明，1是不透明
        }

        // 设置菜单分隔线高度和颜色
        View divider = findViewById(R.id.divider);
        RelativeLayout.LayoutParams dividerpar = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        dividerpar.height = Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuDividerHeight", 1));
        divider.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuDividerColor", "#00ffffff")));//菜单分隔颜色
    }

    /**
     * 先读取本地的应用列表
     */
    private void getAppDataFromDB() {
        // Only the first stored row is used; the network handler clears stored rows before saving
        // a new one.
        List<DBAppBean> appDatas = fdb.findAll(DBAppBean.class);
        if (appDatas != null && appDatas.size() > 0) {
            DBAppBean bean = appDatas.get(0);
            if (bean != null) {
                final String data = bean.getData();
                if (!TextUtils.isEmpty(data)) {
                    // The flag is cleared only for non-empty data, so an empty cached row still
                    // lets the loading view appear.
                    mDBIsNull = false;
                    adapterModuleData(data);
                }
            }
        }
    }

    private void getAppDataFromNet() {
        if (!Util.isConnected()) {
            // The toast is only a warning; the request below is still sent.
            showToast(R.string.no_connection, 100);
        }
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/advertisement")
                + "&version_code=" + String.valueOf(Util.getVersionCode(mContext))
                + "&version=" + Util.getVersionName(mContext) + "&debug=" + Util.getDebug() + "&adimg=" + mSharedPreferenceService.get("AD_IMG", "");
        // The loading view is shown only when no cached tabs are on screen.
        if (mDBIsNull) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(mActivity, response)) {
                    List<DBAppBean> appDatas = fdb.findAll(DBAppBean.class);
                    if (appDatas != null && appDatas.size() > 0) {
                        DBAppBean bean = appDatas.get(0);
                        // A response identical to the cached one is ignored, so tabs are not
                        // rebuilt and the current child stays as it is.
                        if (TextUtils.equals(response, bean.getData())) {
                            return;
                        }
                    }
                    // A changed response is stored together with its request URL, replacing the
                    // previous row, and is then applied to the tabs.
                    DBAppBean dbAppBean = new DBAppBean();
                    dbAppBean.setData(response);
                    dbAppBean.setUrl(url);
                    fdb.deleteByWhere(DBAppBean.class, null);
                    fdb.save(dbAppBean);
                    adapterModuleData(response);
                } else if (mDBIsNull) {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The toast tells a lost connection apart from other request failures.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
                if (mDBIsNull) {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Parses the response, registers every module, rebuilds the tabs and schedules the first
     * selection; used for both cached and fresh data.
     */
    protected void adapterModuleData(String response) {
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        ConfigureUtils.mAppList = JsonUtil.parseModule(response);
        // An empty or unparsable list returns before the tabs change, although the loading and
        // failure views have already been hidden above.
        if (ConfigureUtils.mAppList == null || ConfigureUtils.mAppList.size() == 0) return;
        // module_list is reset here and read back below, after putModuleToAppMap has run for each
        // bean.
        ConfigureUtils.module_list = new ArrayList<>();
        for (final ModuleBean bean : ConfigureUtils.mAppList) {
            ConfigureUtils.putModuleToAppMap(bean);
        }
        List<Map<String, String>> list = ConfigureUtils.module_list;
        titles.clear();
        if (list != null && list.size() > 0) {
            int count = list.size();
            // With more than five modules, the first four become tabs plus a synthetic "More" tab
            // (sign "more"); for example, 7 modules give 4 + More = 5 tabs. With five or fewer,
            // every module gets a tab and its sign is recorded in tabModuleList.
            if (list.size() > 5) {
                count = 4;
                for (int i = 0; i < count; i++) {
                    titles.add(new TabData(list.get(i).get("name"), list.get(i)));
                }
                Map<String, String> map = new HashMap<>();
                map.put("id", "0");
                map.put("name", "更多");
                map.put("english_name", "More");
                map.put("module_type", "more");
                map.put("navBarTitle", "更多");
                map.put("sign", "more");
                titles.add(new TabData("更多", map));
                // The synthetic entry is stored in mAppMap under the key "more", next to the real
                // module entries.
                ConfigureUtils.mAppMap.put("more", map);
            } else {
                ConfigureUtils.tabModuleList.clear();
                for (int i = 0; i < count; i++) {
                    titles.add(new TabData(list.get(i).get("name"), list.get(i)));
                    ConfigureUtils.tabModuleList.add(list.get(i).get("sign"));
                }
            }
            tabLayout.setMaxCount(5);
            tabLayout.setShowType(1);

            /**
             * tab字体颜色的设置
             */
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected}, // 选中状态
                    new int[]{-android.R.attr.state_selected},// 非选中状态
            };

            // Colors pair with the states above by index; ColorStateList uses the first state set
            // that matches, so the selected state must come before the not-selected one.
            final int[] color = new int[]{
                    ConfigureUtils.parseAttrColor("menuTextPressColor"),// 对应上面 状态
                    ConfigureUtils.parseAttrColor("menuTextNormalColor")
            };
            final ColorStateList colorStateList = new ColorStateList(states, color);
            final int textSize = ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuTextSize", "1"), 1);
            // Builds each tab's view from its TabData; it is installed before setTags below.
            tabLayout.setInitTagCallback(new TabLayout.InitTagCallback() {
                @Override
                public View getView(int position, TabData bean) {
                    Map<String, String> map = (Map<String, String>) bean.getTag();
                    View tabView = mLayoutInflater.inflate(R.layout.main_tab_item, null);
                    ImageView icon = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
                    TextView textBig = (TextView) tabView.findViewById(R.id.tv_tab_text_big);
                    TextView text = (TextView) tabView.findViewById(R.id.tv_tab_text);
                    text.setTextColor(colorStateList);
                    textBig.setTextColor(colorStateList);
                    text.setTextSize(textSize);
                    textBig.setTextSize(textSize);
                    String id = ConfigureUtils.getMultiValue(map, "id", "");//菜单ID
                    String name = ConfigureUtils.getMultiValue(map, "name", "");//菜单名称:中文
                    String english_name = ConfigureUtils.getMultiValue(map, "english_name", "");//菜单名称:英文
                    // The menu style picks which views show: 1 shows the Chinese and English names
                    // on two lines, 2 shows only the icon at menuIconSize, and 3 shows a fixed
                    // 30-size icon with the name. Any other value leaves the inflated defaults.
                    switch (ConfigureUtils.getMenuStyle()) {
                        case 1:// 文字菜单
                            textBig.setVisibility(View.VISIBLE);
                            text.setVisibility(View.VISIBLE);
                            textBig.setText(name);
                            text.setText(english_name);
                            break;
                        case 2:// 图片菜单
                            icon.setVisibility(View.VISIBLE);
                            int menuHW = menuIconSize;
                            icon.setLayoutParams(new LinearLayout.LayoutParams(menuHW, menuHW));
                            ThemeUtil.setTabSelector(mContext, icon, id);
                            break;
                        case 3:// 图文菜单
                            icon.setVisibility(View.VISIBLE);
                            text.setVisibility(View.VISIBLE);
                            text.setText(name);
                            icon.setLayoutParams(new LinearLayout.LayoutParams(Util.toDip(30), Util.toDip(30)));
                            ThemeUtil.setTabSelector(mContext, icon, id);
                            break;
                    }
                    return tabView;
                }
            });
            // Tab taps go through switchModual(int), the same path used for the first selection.
            tabLayout.setPageSelectListener(new OnPageSelectListener() {
                @Override
                public void onPageSelect(int position) {
                    switchModual(position);
                }
            });
            tabLayout.setTags(titles);
            ImageView cursor_underline = (ImageView) tabLayout.getCursorView().findViewById(R.id.cursor);
            cursor_underline.setBackgroundColor(ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "tabmoduleselectcolor", "#ffffff")));//菜单选中颜色
            // The default alpha "1" gives 255, which is fully opaque.
            cursor_underline.getBackground().setAlpha((int) (255 * Float.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "tabmoduleselectcolorAlpha", "1"))));
            // The 1 ms post defers the first selection to a later message on this thread's looper,
            // after the current tab setup finishes. If the template demands a login first and no
            // user token exists, the login prompt opens instead, and isFirstFocus stays true.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFirstFocus) {
                        String value = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "startAppLoginFirst", "");
                        if (TextUtils.equals("1", value) && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                            goLogin();
                        } else {
                            switchModual(0);
                            isFirstFocus = false;
                        }
                    }
                }
            }, 1);
        }
    }

    /**
     * On success, tab 0 is shown and first-focus handling ends; cancelling does nothing, so no
     * child is shown.
     */
    public void goLogin() {
        LoginUtil.getInstance(mContext).goLogin("sign", new ILoginListener() {
            @Override
            public void onLoginSuccess(Context mContext) {
                switchModual(0);
                isFirstFocus = false;
            }

            @Override
            public void onLoginCancel(Context mContext) {

            }
        });
    }


    /**
     * The position must be a valid index into titles, or ArrayList.get throws. It is stored in
     * mPos so goChild can move the tab highlight.
     */
    public void switchModual(int position) {
        mPos = position;
        TabData bean = titles.get(position);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("sign", ((Map<String, String>) bean.getTag()).get("sign"));
        // Drops any "index" value left over from a bundle passed to switchModual(Bundle).
        bundle.remove("index");
        this.changeChild(bundle);
    }

    /**
     * Navigates from outside by a bundle's sign. If the module's id matches a tab, that tab is
     * shown; otherwise the module is opened with Go2Util. A sign with no module data does nothing.
     */
    public void switchModual(Bundle bundle) {
        if (bundle != null) {
            this.bundle = bundle;
            sign = bundle.getString("sign");
            Map<String, String> moduleData = ConfigureUtils.getModuleData(sign);
            if (moduleData != null) {
                mPos = containsModual(moduleData.get("id"));
                // A -1 result from containsModual lands here, as does any index past the current
                // tabs.
                if (titles.size() <= mPos || mPos < 0) {
                    Go2Util.startExtraModule(mContext, bundle);
                } else {
                    bundle.putString("sign", ((Map<String, String>) titles.get(mPos).getTag()).get("sign"));
                    this.changeChild(bundle);
                }
            }
        }
    }

    /**
     * Linear search by the "id" entry that returns the first matching index. A null entry stops
     * the search with -1, even if later entries would match.
     */
    public int containsModual(String id) {
        if (titles != null) {
            for (int i = 0, j = titles.size(); i < j; i++) {
                TabData tabDate = titles.get(i);
                if (tabDate == null) {
                    return -1;
                }
                Map<String, String> modualData = (Map<String, String>) tabDate.getTag();
                if (modualData != null && modualData.get("id") != null) {
                    if (modualData.get("id").equals(id)) {
                        return i;
                    }
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    @SuppressLint("CommitTransaction")
    public void changeChild(Bundle bundle) {
        sign = bundle.getString("sign");
        // The module's "api" entry is turned into a map, which decides below whether a password
        // check is needed.
        Map<String, String> chlidData = ConfigureUtils.getModuleData(sign);
        Map<String, String> api_data = null;
        if (chlidData != null) {
            api_data = ConfigureUtils.toMap(chlidData.get("api"));

        }

		/*
         * 如果参数不为null,并且配置表中需要密码验证,则进行验证,
		 */
        if (api_data != null && TextUtils.equals("1", ConfigureUtils.getMultiValue(api_data, "needVerifyPassword", ""))) {//需要密码验证调用
            // When the api config sets needVerifyPassword to "1", goChild runs only if
            // Util.isNeedCheck reports goNext(true); false leaves the current child in place.
            String url = ConfigureUtils.getUrl(api_data, "activity_go");
            Util.isNeedCheck(mContext, url, sign, new Util.IGoNext() {

                @Override
                public void goNext(boolean bln) {
                    if (bln) {
                        goChild(chlidData);
                    }
                }
            });
        } else {
            goChild(chlidData);
        }
    }

    /**
     * Has three outcomes: a module with a tabar_navi flag opens as a separate module, a non-web
     * outlink is handed to Go2Util.goTo, and anything else is shown in the frame.
     */
    private void goChild(Map<String, String> chlidData) {
        String tabar_navi = ConfigureUtils.getMultiValue(chlidData, "attrs/tabar_navi", "0");
        if (ConvertUtils.toBoolean(tabar_navi)) {
            bundle.putString("sign", sign);
            Go2Util.startExtraModule(mContext, bundle);
        } else {
            ModuleBean mBean = ConfigureUtils.getModuleBeanBySign(sign);
            String outlink = mBean == null ? "" : mBean.getOutlink();
            if (TextUtils.isEmpty(outlink) || outlink.startsWith("http://") || outlink.startsWith("https://") || outlink.startsWith("www.")) {
                LogUtil.d(oldSign + "  " + sign);
                // Requesting the sign already shown does nothing, so tapping the current tab again
                // neither logs an event nor rebuilds the child.
                if (!TextUtils.equals(oldSign, sign)) {
                    UmengUtil.onEvent(mContext, sign);
                    tabLayout.updatePosition(mPos, true);
                    // Reuses a cached fragment when possible; if a new one cannot be built, a
                    // toast is shown and oldSign stays unchanged.
                    fragment = fmap.get(sign);
                    //若不存在，则获取到
                    if (fragment == null) {
                        bundle.putString("sign", sign);
                        fragment = ConfigureUtils.getFragment(bundle);
                        if (fragment == null) {
                            CustomToast.showToast(mContext, R.string.no_module, 100);
                            return;
                        }
                    }

                    FragmentTransaction tran = getChildFragmentManager().beginTransaction();
                    // Each switch uses a fresh transaction from the child manager; the returned
                    // sign becomes the new oldSign.
                    oldSign = Util.changeMainFragment(tran, R.id.frameLayout, fmap, oldSign, sign, fragment, bundle);
                }
            } else {
                Go2Util.goTo(mContext, "", outlink, "", null);
            }

        }
    }

    /**
     * Unregisters from login events, then clears the support Fragment's private
     * mChildFragmentManager field by reflection, so a later getChildFragmentManager call builds a
     * new manager. Reflection failures are rethrown unchecked and will crash on detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            LoginUtil.getInstance(mContext).unregister(this);
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        LoginUtil.getInstance(mContext).onEventMainThread(event, this);
    }

}
