/*
 * Builds the home screen's top tab bar of modules and pages between their fragments. The content
 * view is built once: it shows any menu cached in the local database at once, then asks the
 * network for a fresh one. adapterModuleData parses a menu response into shared ConfigureUtils
 * state and fills the parallel titles and fralist lists, and the TabLayout and FragmentPagerView
 * are driven from those lists. switchModual either moves the ViewPager to a tab or, when that tab
 * has no fragment, opens the module as a separate screen. mDBIsNull decides whether the loading
 * and failure views may cover the screen.
 */
package com.zenbefen.android.factory.main.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.tab.FragmentPagerView;
import com.zenbefen.android.factory.views.tab.TabLayout;
import com.garriza.android.xigotv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopTabMenuFragment extends BaseSimpleFragment {

    /**
     * Reassigned to a new Bundle for every fragment created in adapterModuleData, so afterwards it
     * only holds the sign of the last one.
     */
    private Bundle bundle;

    private FragmentPagerView dataView;

    //标签栏
    private TabLayout tabLayout;
    //列表
    private List<TabData> titles = new ArrayList<>();
    //Fragment
    private List<Fragment> fralist = new ArrayList<>();
    private ImageView leftsetting;
    /**
     * Set to false only by getAppDataFromDB. While a cached menu is on screen, network failures
     * leave it visible instead of showing the failure layout.
     */
    private boolean mDBIsNull = true;  //是否数据库里没有数据
    /**
     * Can hold -1 after switchModualBySign when the sign is not one of the tabs.
     */
    private int mPos = 0;
    /**
     * Parsed from the template config in getConfigData and shared by the settings button and the
     * tab bar background.
     */
    private int menuBackgroundColor;//底色
    /**
     * A 0 to 255 drawable alpha, derived from a 0 to 1 fraction in the config.
     */
    private int menuBackgroundAlpha;//透明度

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initTopLayout, which paints with these colour and alpha values.
        getConfigData();
        // The view is cached across calls, so the database and network loads run only the first
        // time the view is created.
        if (mContentView == null) {
            mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.main_layout, null);
            mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
            initBaseViews(mContentView);
            dataView = new FragmentPagerView(mContext, R.layout.main_top_tab, module_data,actionBar);
            dataView.setEnablePager(true);
            ((ViewGroup) mContentView).addView(dataView, 0);
            initTopLayout();
            mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The failure layout doubles as a retry button that repeats the network
                    // request.
                    getAppDataFromNet();
                }
            });
            // Cached data is shown first so tabs appear without waiting; the network call then
            // replaces them if its response is valid.
            getAppDataFromDB();
            getAppDataFromNet();
        }

        // The cached view may still be attached from an earlier creation, and a view that already
        // has a parent cannot be returned to be attached again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        tintManager = Util.initBarForLollipop((Activity)mContext,0,mContentView,sign);

        return mContentView;
    }

    private void initTopLayout() {
        // The settings button lives inside the tab pager layout, and its click is forwarded to the
        // host activity, which must implement HomeEvent or the cast fails.
        leftsetting = (ImageView) dataView.getTabPagerView().findViewById(R.id.leftsetting);
        leftsetting.setBackgroundColor(menuBackgroundColor);
        // The alpha is applied to the background drawable, not the view, so only the fill colour
        // turns translucent.
        leftsetting.getBackground().setAlpha(menuBackgroundAlpha);
        leftsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeEvent) mContext).rightClick();
            }
        });

        //设置tab的风格
        tabLayout = dataView.getTagLayout();
        tabLayout.setShowType(1);
        tabLayout.setExtraWidthPixels(Util.toDip(40));
        RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        // Fixes the tab bar height at 45, converted through Util.toDip, overriding the layout's
        // own value.
        lpt.height = Util.toDip(45);
        tabLayout.setLayoutParams(lpt);

        //为tablayout设置背景,有图片用图片,否则用底色
        String pic = "menu_picture.9.png";
        // A nine-patch image in assets takes priority; only without it does the bar use the
        // configured colour and alpha.
        if (FileHelper.isAssetsExists(pic)) {
            ThemeUtil.setAssetsDrawable(mContext, tabLayout, pic, 0);
        } else {
            tabLayout.setBackgroundColor(menuBackgroundColor);
            tabLayout.getBackground().setAlpha(menuBackgroundAlpha);
        }
    }

    private void getConfigData() {
        menuBackgroundColor = ConfigureUtils.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuBackgroundColor", "#ffffff"));
        // For example, a config value of "0.5" gives (int)(255 * 0.5) = 127. The 0.2f second
        // argument is the fallback, which gives 51.
        menuBackgroundAlpha = (int) (255 * ConvertUtils.toFloat(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuBackgroundAlpha", "0.2"), 0.2f));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 需要先显示默认菜单，需要读取本地数据
     */
    private void getAppDataFromDB() {
        // Only the first row is read; the network path deletes every row before saving, so one row
        // is normally stored.
        List<DBAppBean> appDatas = fdb.findAll(DBAppBean.class);
        if (appDatas != null && appDatas.size() > 0) {
            DBAppBean bean = appDatas.get(0);
            if (bean != null) {
                String data = bean.getData();
                if (!TextUtils.isEmpty(data)) {
                    mDBIsNull = false;
                    adapterModuleData(data);
                }
            }
        }
    }

    /**
     * 获取当前的数据
     */
    private void getAppDataFromNet() {
        // With no connection the user is warned, but the request below is still sent.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        // The advertisement endpoint is extended with the app's version code, version name, debug
        // flag and the last stored AD_IMG value.
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/advertisement")
                + "&version_code=" + String.valueOf(Util.getVersionCode(mContext)) + "&version=" + Util.getVersionName(mContext) + "&debug=" + Util.getDebug()
                + "&adimg=" + mSharedPreferenceService.get("AD_IMG", "");

        // The loading view is shown only when there is no cached menu, so a cached menu is never
        // hidden by a refresh.
        if (mDBIsNull) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // If the response is invalid and a cached menu is shown, it is kept silently.
                if (ValidateHelper.isValidData(mActivity, response)) {
                    DBAppBean dbAppBean = new DBAppBean();
                    dbAppBean.setData(response);
                    dbAppBean.setUrl(url);
                    // Every old cached row is deleted before the new one is saved, so the next
                    // start reads this response.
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

    protected void adapterModuleData(String response) {
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        //咱们得到配置项了
        ConfigureUtils.mAppList = JsonUtil.parseModule(response);
        if (ConfigureUtils.mAppList == null || ConfigureUtils.mAppList.size() == 0) {
            return;
        }

        //认真处理下module数据
        ConfigureUtils.module_list = new ArrayList<>();
        for (ModuleBean bean : ConfigureUtils.mAppList) {
            ConfigureUtils.putModuleToAppMap(bean);
        }

        List<Map<String, String>> list = ConfigureUtils.module_list;
        titles.clear();
        fralist.clear();
        if (list != null && list.size() > 0) {
            int count = list.size();
            // Five or fewer modules each become a tab. With more, only four get tabs plus a "more"
            // tab. For example, 7 modules give 5 tabs but at most 4 fragments.
            if (list.size() > 5) {
                count = 4;
                for (int i = 0; i < count; i++) {
                    titles.add(new TabData(list.get(i).get("name"), list.get(i)));
                    //加载Fragment列表
                    bundle = new Bundle();
                    bundle.putString("sign", list.get(i).get("sign"));
                    Fragment fra = ConfigureUtils.getFragment(bundle);
                    // A null fragment is skipped, so fralist can be shorter than titles.
                    if (fra != null) fralist.add(fra);
                }
                //更多的设置区别于其他
                Map<String, String> map = new HashMap<>();
                map.put("id", "0");
                map.put("name", "更多");
                map.put("english_name", "More");
                map.put("module_type", "more");
                map.put("navBarTitle", "更多");
                map.put("sign", "more");

                titles.add(new TabData("更多", map));

                //将更多内容放到我们的总表中
                ConfigureUtils.mAppMap.put("more", map);
            } else {
                // tabModuleList is cleared and refilled only in this branch; when there are more
                // than five modules it keeps its previous contents.
                ConfigureUtils.tabModuleList.clear();
                for (int i = 0; i < count; i++) {
                    titles.add(new TabData(list.get(i).get("name"), list.get(i)));
                    //加载Fragment列表

                    String cur_sign = list.get(i).get("sign");
                    ConfigureUtils.tabModuleList.add(cur_sign);

                    bundle = new Bundle();
                    bundle.putString("sign", cur_sign);
                    Fragment fra = ConfigureUtils.getFragment(bundle);
                    if (fra != null) fralist.add(fra);
                }
            }

            // The selected state is listed first because a ColorStateList returns the colour of
            // the first state set that matches.
            int[][] states = {{android.R.attr.state_selected}, {-android.R.attr.state_selected}};
            int[] color = {ConfigureUtils.parseAttrColor("menuTextPressColor"),
                    ConfigureUtils.parseAttrColor("menuTextNormalColor")};
            final ColorStateList colorStateList = new ColorStateList(states, color);
            // The size comes from template config, and both the missing default and the parse
            // fallback are 1.
            final int textSize = ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuTextSize", "1"), 1);

            //设置view 绘制
            tabLayout.setInitTagCallback(new TabLayout.InitTagCallback() {
                @Override
                public View getView(int position, TabData bean) {
                    // Each tab's tag is the module map it was built from, which gives the name
                    // shown and the id used for the icon selector.
                    Map<String, String> map = (Map<String, String>) bean.getTag();
                    View tabView = mLayoutInflater.inflate(R.layout.main_top_tab_item, null);
                    ImageView icon = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
                    TextView text = (TextView) tabView.findViewById(R.id.tv_tab_text);
                    text.setTextColor(colorStateList);
                    text.setTextSize(textSize);

                    icon.setVisibility(View.VISIBLE);
                    text.setVisibility(View.VISIBLE);
                    String id = ConfigureUtils.getMultiValue(map, "id", "");
                    String name = ConfigureUtils.getMultiValue(map, "name", "");
                    text.setText(name);

                    icon.setLayoutParams(new LinearLayout.LayoutParams(Util.toDip(30), Util.toDip(30)));
                    //对我们tabView做处理

                    ThemeUtil.setTabSelector(mContext, icon, id);
                    return tabView;
                }
            });

            //设置点击回调
            tabLayout.setPageSelectListener(new OnPageSelectListener() {
                @Override
                public void onPageSelect(int position) {
                    // A tab click goes through switchModual, which also handles the fragmentless
                    // "more" tab.
                    switchModual(position);
                }
            });

            tabLayout.setTags(titles);

            //设置底部跟随动画效果
            ImageView cursor_underline = (ImageView) tabLayout.getCursorView().findViewById(R.id.cursor);
            // The underline cursor defaults to fully transparent when no colour is configured.
            cursor_underline.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "tabmoduleselectcolor", "#00000000"));

            // Only fralist is paged, so tabs whose index is at or past its size have no page.
            dataView.setViews(fralist, getChildFragmentManager());


            // The first tab is selected 100 ms later on the handler's looper, after setTags and
            // setViews above have been applied.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchModual(0);
                }
            }, 100);
        }
    }

    /**
     * 切换到指定位置的模块
     */
    public void switchModual(int position) {
        mPos = position;

        // position must be a valid index into titles.
        TabData bean = titles.get(position);
        // For example, with 4 fragments the "more" tab at index 4 starts a separate screen with
        // sign "more" instead of paging.
        if (position >= fralist.size()) {
            Bundle extra = new Bundle();
            extra.putString("sign", ((Map<String, String>) bean.getTag()).get("sign"));
            Go2Util.startExtraModule(mContext, extra);
            return;
        }
        dataView.getViewPager().setCurrentItem(position);
        // The analytics event is named after the module's sign.
        UmengUtil.onEvent(mContext, ((Map<String, String>) bean.getTag()).get("sign"));
    }

    public void switchModualBySign(Bundle bundle) {
        if (bundle != null) {
            sign = bundle.getString("sign");
            // The sign is mapped to its module id, which is then looked up among the tabs; -1
            // means it is not a tab.
            mPos = containsModual((ConfigureUtils.getModuleData(sign).get("id")));
            if (titles.size() > mPos && mPos >= 0) {
                switchModual(mPos);
            } else {
                // Modules without a tab are opened as separate screens with the caller's bundle.
                Go2Util.startExtraModule(mContext, bundle);
            }
        }
    }

    public int containsModual(String id) {
        for (int i = 0; i < titles.size(); i++) {
            TabData bean = titles.get(i);
            // Matching is by the "id" string of each tab's map; the synthetic "more" tab has id
            // "0".
            if (((Map<String, String>) bean.getTag()).get("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

}
