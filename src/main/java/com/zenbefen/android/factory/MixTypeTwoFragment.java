/*
 * Shows a tabbed news module: it loads the list of columns (tags), optionally with a location
 * column inserted, caches and sorts it, gives it to a MultipleDataListTypeTwo view, and pages
 * content for each tab through onLoadMore. getContentView reads the module settings, builds the
 * view, registers two broadcast receivers and schedules the first tab load; when a local city is
 * configured, loadLocateTab resolves that column before it calls loadTab. Every change to tag_list
 * goes through setTagsToView, which rebuilds the tabs and drops the cached popup view. Paging
 * state for each list (next offset and ids used for de-duplication) lives in two maps keyed by the
 * list view, and the action bar offers list or grid column popups and a subscribe toggle that
 * stores the choice and broadcasts a column refresh.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ColumnPopListAdapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.GridColumnPopListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ColumnSortUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.TagSortUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.MultipleDataListTypeTwo;
import com.zenbefen.android.factory.views.ListHeadViewForGZ;
import com.zenbefen.android.factory.views.tab.ColumnStyleEnum;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataLoadListener, so the data view calls onLoadMore for each of its lists. It also
 * implements ModuleBackEvent, so goBack can hold the user in the module while the data view is not
 * on its left view.
 */
public class MixTypeTwoFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    // 控件间点击间隔
    private static long lastClickTime;
    /**
     * Menu ids given to actionBar.addMenu and matched in onMenuClick. MENU_COLUMN opens or closes
     * the grid column popup.
     */
    protected final int MENU_COLUMN = 4;
    /**
     * Id of the text menu that flips the stored subscription of column_id.
     */
    protected final int SUBSCRIBE_COLUMN = 5;
    /**
     * Tags currently shown as tabs, in sorted order. Both popups also read this list, so whenever
     * it is replaced, setTagsToView must run to clear popView.
     */
    private ArrayList<TagBean> tag_list;
    private Animation topInAnimation;
    private Animation bottomOutAnimation;
    /**
     * Cached popup content. Null means the next popup inflates a new view from the current
     * tag_list.
     */
    private View popView = null;
    /**
     * Non-null while a popup is open; its dismiss listener sets it back to null. getColumnPop
     * reads this to decide whether to close or open.
     */
    private PopupWindow columnpop;
    private String fid;
    private String fid_name;
    private boolean canSubscribe;
    private String column_id;
    private String subscribeSign;
    TextView textmenu;
    /**
     * Location column built by loadLocateTab with id "-1". Each time the column list is parsed, it
     * is inserted at localTagIndex - 1.
     */
    private TagBean localTag;
    /**
     * Expected as "index|name"; any non-empty value makes loadTabDelay call loadLocateTab instead
     * of loadTab.
     */
    private String columnLocalCity;
    private int openColumnSort;
    /**
     * Second, separately parsed copy of the column list, given to dataView.setNetList before
     * tag_list is sorted.
     */
    private List<TagBean> netList;
    protected MultipleDataListTypeTwo dataView;
    /**
     * Set in the finally block of a content response. Once it is true, loadTabDelay no longer
     * reloads the tabs, including from the failure view.
     */
    private boolean dataIsInView = false;
    private boolean showCoverColumn = false;
    private DetailReceiver receiver;
    private ColumnSortUtil sortUtil;
    /**
     * Set in onPause and cleared in onResume and getContentView. dynamicChangeTab only moves the
     * pager while it is true.
     */
    private boolean changeTab = false;
    // 位置号
    private int localTagIndex = 1;
    /**
     * When 1, choosing a column in the list popup leaves the drop title text unchanged.
     */
    private int colomnUnchangeTitle;
    private TextView titleView;
    private RefreshColumnBR mRefreshColumnBR;
    /**
     * Set at the start of loadTab from attrs/columnStyle. onLoadMore and the popups read it.
     */
    private ColumnStyleEnum columnStyle;
    /**
     * The list last passed to onLoadMore. DetailReceiver and the list popup act on this list.
     */
    private DataListView localListLayout;
    /**
     * Column picked in the list popup. For the drop styles, onLoadMore uses it instead of the
     * list's own tab.
     */
    private TagBean localtagBean;

    /**
     * 防止重复点击
     */
    private static boolean isFastDoubleClick() {
        // Returns true for any call within 1500 ms of the last accepted call, and only accepted
        // calls move lastClickTime. The field is static, so the window is shared by all instances.
        // Calls at T, T+1000 and T+1600 ms give false, true, false.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Builds the module screen. The order matters: initModuleData must fill subscribeSign before
     * ColumnSortUtil is created, and the data view must exist before the receivers and the delayed
     * tab load can use it.
     */
    @Override
    @SuppressLint("InflateParams")
    protected View getContentView(LayoutInflater inflater) {

        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        initBaseViews(mContentView);
        // The loading layout stays visible until a tab load hides it.
        Util.setVisibility(mRequestLayout, View.VISIBLE);

        topInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out);

        initModuleData();
        // Column storage is keyed by subscribeSign when one is configured and by the module sign
        // otherwise. Modules that share a subscribeSign therefore read and write the same key.
        sortUtil = new ColumnSortUtil(fdb, TextUtils.isEmpty(subscribeSign) ? sign : subscribeSign);

        // The tab-bar flag is true unless attrs/openColumn is exactly "0". loadTab checks the same
        // value to skip the column request.
        dataView = new MultipleDataListTypeTwo(mContext, !TextUtils.equals("0", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1")), ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowSlideTitle", "1"), module_data, actionBar);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#ffffff"));
        dataView.setMapping(null, fdb);
        dataView.setDataLoadListener(this);
        dataView.setTabListener(listener);
        dataView.setDynamicChangeTabIndex(index);
        mContentView.addView(dataView.getView(), 0);

        // Tapping the failure view retries the tab load at once. loadTabDelay skips the retry if
        // content has already been shown.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTabDelay(0);
            }
        });

        // fid is appended to the column URL. A non-empty fid_name becomes the fixed action bar
        // title in initActionBar.
        fid = getArguments().getString("fid");
        fid_name = getArguments().getString("fid_name");

        receiver = new DetailReceiver();
        // Listens for actions named after the package plus ".grtn". The receiver is unregistered
        // in onDestroy.
        IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".grtn");
        mContext.registerReceiver(receiver, filter);
        // The column-refresh receiver is registered only when a subscribeSign is configured.
        if (!TextUtils.isEmpty(subscribeSign)) {
            initColumnBR();
        }

        dataView.setContentView(layout_4);
        // The first load waits 70 ms. new Handler() posts to the looper of the thread that calls
        // getContentView.
        loadTabDelay(70);
        changeTab = false;

        return mContentView;
    }

    /**
     * Copies module attributes into fields. Each default applies when its key is missing: an empty
     * string for columnLocalCity, column_id and subscribeSign, 0 for the numbers, and "0" for the
     * flags.
     */
    private void initModuleData() {
        columnLocalCity = ConfigureUtils.getMultiValue(module_data, "attrs/columnLocalCity", "");
        colomnUnchangeTitle = ConfigureUtils.getMultiNum(module_data, "attrs/colomnUnchangeTitle", 0);
        // 模块级的canSubscribe
        canSubscribe = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/canSubscribe", "0"));
        // 订阅栏目的标识
        subscribeSign = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "subscribeSign", "");
        column_id = ConfigureUtils.getMultiValue(module_data, "attrs/column_id", "");
        openColumnSort = ConfigureUtils.getMultiNum(module_data, "attrs/openColumnSort", 0);
        showCoverColumn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showCoverColumn", "0"));
    }

    // 动态切换Tab的位置
    @Override
    protected void dynamicChangeTab() {
        // Moves the pager to index only when changeTab is true, which happens only after onPause
        // and before onResume.
        if (changeTab) {
            dataView.getViewPager().setCurrentItem(index, true);
        }
    }

    /**
     * A non-empty fid_name fixes the title. Otherwise the column menu may be added when
     * showCoverColumn is set, and the subscribe toggle when its conditions hold.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        // 设置导航栏标题
        boolean isSubscribed;
        if (!TextUtils.isEmpty(fid_name)) {
            actionBar.setTitle(fid_name);
        } else {
            if (showCoverColumn) {
                // Replaces menu 1 with the add icon that opens the grid popup through MENU_COLUMN.
                actionBar.removeMenu(1);
                actionBar.addMenu(MENU_COLUMN, R.drawable.nav_icon_add);
            }

            TagBean bean = sortUtil.getColumnByKeyword(module_data.get("name"));
            // The toggle is added only when the module can subscribe, a column_id is configured
            // and sortUtil finds no column matching the module name. Any exception while building
            // it leaves the menu out.
            if (canSubscribe && !TextUtils.isEmpty(column_id) && bean == null) {
                try {
                    textmenu = Util.getNewTextView(mContext);
                    textmenu.setTextSize(18);
                    textmenu.setGravity(Gravity.CENTER_VERTICAL);
                    textmenu.setPadding(0, 0, Util.toDip(10), 0);
                    // 获取模块导航字体颜色
                    textmenu.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor",
                            "#ffffff"));
                    actionBar.addMenu(SUBSCRIBE_COLUMN, textmenu, false);
                    // The label shows the stored state when the toggle is built; onMenuClick flips
                    // the text after each change.
                    isSubscribed = sortUtil.isSubscribed(column_id);
                    if (isSubscribed) {
                        textmenu.setText(getString(R.string.mix_cancle_subscribe));
                    } else {
                        textmenu.setText(getString(R.string.mix_subscribe));
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Listens for REFRESH_MIXTYPETWO_COLUMN followed by "." and this module's sign.
     * RefreshColumnBR then reloads tag_list from storage.
     */
    private void initColumnBR() {
        mRefreshColumnBR = new RefreshColumnBR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.REFRESH_MIXTYPETWO_COLUMN + "." + sign);
        mContext.registerReceiver(mRefreshColumnBR, intentFilter);
    }

    /**
     * Routes action bar menus. MENU_COLUMN toggles the grid popup, and SUBSCRIBE_COLUMN saves or
     * deletes column_id in storage, then updates the label.
     */
    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MENU_COLUMN:
                getColumnPop(1);
                break;
            case SUBSCRIBE_COLUMN:
                try {
                    // A tap within 1500 ms of the last accepted tap is ignored, so a double tap
                    // cannot save and delete in a single gesture.
                    if (!isFastDoubleClick()) {// 防止重复操作
                        if (!sortUtil.isSubscribed(column_id)) {
                            // Stores the column, then broadcasts on subscribeSign so every
                            // registered RefreshColumnBR with that action suffix reloads the
                            // selected tags.
                            sortUtil.saveSubscribeColumn(column_id, module_data.get("name"));
                            // 用于栏目菜单的刷新栏目
                            mContext.sendBroadcast(new Intent(Constants.REFRESH_MIXTYPETWO_COLUMN + "." + subscribeSign));
                            textmenu.setText(getString(R.string.mix_cancle_subscribe));
                        } else {
                            // Deletes the stored column and sends the same broadcast, so listening
                            // modules drop the tab.
                            sortUtil.deleteSubscribeColumn(column_id);
                            // 用于栏目菜单的刷新栏目
                            mContext.sendBroadcast(new Intent(Constants.REFRESH_MIXTYPETWO_COLUMN + "." + subscribeSign));
                            textmenu.setText(getString(R.string.mix_subscribe));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void goBack() {
        // Leaves the module only when dataView exists and reports isNonLeftView. In every other
        // case the back event does nothing here.
        if (dataView != null && dataView.isNonLeftView()) {
            super.goBack();
        }
    }

    @Override
    public void onStart ( ) {
        super.onStart();
        if (dataView != null) {
            // The data view is reinitialised each time the fragment starts.
            dataView.reinit();
        }

    }

    /**
     * Runs a tab load after delay ms. It is skipped once content has been shown (dataIsInView);
     * otherwise it shows the spinner and hides the failure view first. With columnLocalCity set,
     * the local column is resolved before loadTab runs.
     */
    private void loadTabDelay(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dataIsInView) {
                    mRequestLayout.setVisibility(View.VISIBLE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(columnLocalCity)) {
                        loadTab();
                    } else {
                        loadLocateTab();
                    }
                }
            }
        }, delay);
    }

    @Override
    public void onResume() {
        super.onResume();
        changeTab = false;
        // When the tag layout is an out-link, returning to the fragment moves the pager back to
        // the first tab.
        if (null != dataView && dataView.getTagLayout().isOutLink()) {
            dataView.getViewPager().setCurrentItem(0, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets dynamicChangeTab move the pager to index while the fragment is paused.
        changeTab = true;
    }

    /**
     * Loads the column list. With openColumn "0", a single default tab is shown and no request is
     * made. Otherwise a cached list, if present, is shown at once, and a network request then
     * replaces it. Both paths parse twice, insert localTag, sort and push the result to the view.
     */
    public void loadTab() {
        columnStyle = ColumnStyleEnum.parseEnum(ConfigureUtils.getMultiValue(module_data, "attrs/columnStyle", "default"));
        // The drop styles put the column choice in an action bar drop-down title.
        switch (columnStyle) {
            case drop:
            case drop_nopop:
            case drop_fullpop:
                setDropActionBar();
                break;
        }

        if (TextUtils.equals("0", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"))) {
            setTagsToView();
            dataView.show(false);
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        } else {
            if (Variable.IS_FIRST_OPEN) {
                // On the first open of the app, stored columns are deleted before the list is
                // compared.
                sortUtil.deleteAllColumn();
            }
            String params = "";
            if (!TextUtils.isEmpty(fid)) {
                // A fid of 12 adds "&fid=12" to the column URL.
                params = "&fid=" + fid;
            }

            final String url = ConfigureUtils.getUrl(api_data, "column_url", null) + params;
            // The cached column list is keyed by the full request URL, including fid.
            final DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                try {
                    tag_list = JsonUtil.getTagBeanList(bean.getData());
                    netList = JsonUtil.getTagBeanList(bean.getData());
                    // localTagIndex counts from 1. An index of 2 inserts the local tag at position
                    // 1, right after the first network column; an index of 0 inserts nothing.
                    if (localTagIndex > 0 && localTag != null) {
                        tag_list.add(localTagIndex - 1, localTag);
                        netList.add(localTagIndex - 1, localTag.clone());
                    }
                    dataView.setNetList(netList);
                    // Sorts by openColumnSort and the stored columns for subscribeSign, using
                    // localTag. The cast needs the result to be an ArrayList.
                    tag_list = (ArrayList<TagBean>) sortUtil.getComparedList2(tag_list, openColumnSort, localTag, subscribeSign);
                    setTagsToView();
                    dataView.show(false);
                } catch (Exception e) {

                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }

            // The request runs even after a cache hit, so fresh data replaces the cached tabs when
            // it arrives.
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    try {
                        // An invalid response keeps the tags already in place and only shows the
                        // view.
                        if (!ValidateHelper.isValidData(mActivity, response)) {
                            dataView.show(false);
                            return;
                        }
                        // The raw response is cached under the URL before parsing, for the next
                        // loadTab.
                        Util.save(fdb, DBListBean.class, response, url);
                        tag_list = JsonUtil.getTagBeanList(response);
                        netList = JsonUtil.getTagBeanList(response);
                        if (localTagIndex > 0 && localTag != null) {
                            tag_list.add(localTagIndex - 1, localTag);
                            netList.add(localTagIndex - 1, localTag.clone());
                        }
                        dataView.setNetList(netList);
                        tag_list = (ArrayList<TagBean>) sortUtil.getComparedList2(tag_list, openColumnSort, localTag, subscribeSign);
                        setTagsToView();
                        // The two-argument show is used only when a cached list was found,
                        // openColumnSort is 1 and the comparison with the cached data holds.
                        // Otherwise the one-argument form is used.
                        if (bean != null && openColumnSort == 1 && !url.equals(bean.getData())) {
                            dataView.show(false, true);
                        } else {
                            dataView.show(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mRequestLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.GONE);
                    }

                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    mRequestLayout.setVisibility(View.GONE);
                    // A failed request still shows the view when tags were loaded from cache or a
                    // previous load.
                    if (null != tag_list && 0 != tag_list.size()) {
                        // 无网络时不显示失败页
                        dataView.show(false);
                    } else {
                        //开启了栏目还未设置栏目，需要显示数据获取失败
                        if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"))) {
                            ValidateHelper.showFailureError(mActivity, error);
                            mLoadingFailureLayout.setVisibility(View.VISIBLE);
                        } else {
                            dataView.show(false);
                        }
                    }
                }
            });

            // Runs right after the request is issued, so it moves the pager over the tabs already
            // in the view.
            dynamicChangeTab();
        }
    }

    private void setTagsToView() {
        // The column popup lists tag_list, so it is built again for the new list.
        popView = null;
        // A null list is replaced with an empty one, so the popups and getTagIds always get a
        // list.
        if (null == tag_list) {
            tag_list = new ArrayList<TagBean>();
        }
        // With no columns, a single tab is built from the module name and its column_id, and the
        // tab bar is disabled.
        if (0 == tag_list.size()) {
            TagBean def = new TagBean();
            def.setName(module_data.get("name"));
            def.setId(ConfigureUtils.getMultiValue(module_data, "column_id" , ""));
            module_data.put(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"), "0");
            dataView.enableTabBar(false);
            tag_list.add(def);
        }
        List<TabData> datas = new ArrayList<>();
        // Each TabData carries its TagBean, which onLoadMore later reads through tab.getTag().
        for (int i = 0; i < tag_list.size(); i++) {
            datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
        }
        dataView.setTabs(datas);
    }

    // 位置服务 位置号在本地，名字通过接口获取。
    private void loadLocateTab() {
        // For "3|X", localTagIndex becomes 3 and X is the fallback name. If the index does not
        // parse, localTagIndex keeps its current value and the fallback stays empty; if there is
        // no name part, only the index is taken.
        String[] columnInfo = columnLocalCity.split("\\|");
        String defaultcity = "";
        try {
            localTagIndex = Integer.valueOf(columnInfo[0]);
            if (TextUtils.isEmpty(defaultcity)) {
                defaultcity = columnInfo[1];
            }
        } catch (Exception e) {
        }

        // The fallback fills the static Variable.LOCATION_DISTRICT_NAME only when no location name
        // is set yet.
        if (TextUtils.isEmpty(Variable.LOCATION_DISTRICT_NAME)) {
            Variable.LOCATION_DISTRICT_NAME = defaultcity;
        }

        // Placeholder column with id "-1" and the location name. It is used unchanged if the
        // lookup fails or returns nothing valid.
        localTag = new TagBean();
        localTag.setId("-1");
        localTag.setName(Variable.LOCATION_DISTRICT_NAME);
        localTag.setHaveSecondColumn("1");
        localTag.setIs_dy("1");

        // Asks the locate_column API for the column matching the location name.
        String url = ConfigureUtils.getUrl(api_data, "locate_column", null) + "&name=" + Variable.LOCATION_DISTRICT_NAME;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    if (ValidateHelper.isHogeValidData(mContext, response)) {
                        try {
                            // Takes id and name from the first element of the returned JSON array.
                            // A JSON error keeps the placeholder values.
                            JSONObject cityobj = new JSONArray(response).getJSONObject(0);
                            localTag.setId(JsonUtil.parseJsonBykey(cityobj, "id"));
                            localTag.setName(JsonUtil.parseJsonBykey(cityobj, "name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // loadTab runs on success, empty or invalid data.
                loadTab();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // loadTab also runs on error, so the tabs load even when the location lookup
                // fails.
                loadTab();
            }
        });
    }

    /**
     * Receives the reordered columns from the tab view. It copies the new order into the existing
     * tag_list, rebuilds the tabs and, after 600 ms, moves the pager to index. An empty or null
     * list changes no tabs, but the pager still moves.
     */
    TagSortUtil.ITagSort listener = new TagSortUtil.ITagSort() {

        @Override
        public void callBack(ArrayList<TagBean> list, final int index) {

            if (null != list && !list.isEmpty()) {
                // 栏目需要做排序
                tag_list.clear();
                for (TagBean tagBean : list) {
                    tag_list.add(tagBean);
                }
                setTagsToView();
                dataView.show(false, true);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dataView.getViewPager().setCurrentItem(index, true);
                }
            }, 600);
        }
    };

    @Override
    public void onDestroy() {
        // Releases the data view, then unregisters each receiver that was created, both registered
        // on mContext.
        super.onDestroy();
        if (dataView != null) {
            dataView.destory();
        }
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        if (mRefreshColumnBR != null) {
            mContext.unregisterReceiver(mRefreshColumnBR);
        }
    }

    /**
     * Puts an empty drop-down title in the action bar. A tap opens the list popup only when there
     * are at least two columns and the title has text.
     */
    private void setDropActionBar() {
        titleView = actionBar.setDropTitle("");
        titleView.setCompoundDrawablePadding(Util.toDip(5));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read again from the action bar at click time, not taken from the
                // earlier reference.
                titleView = actionBar.getDropTitle();
                if (tag_list != null && tag_list.size() > 1 && titleView != null && !TextUtils.isEmpty(titleView.getText())) {
                    getColumnPop(0);
                }
            }
        });
    }

    /**
     * Handles the column-refresh broadcast. It replaces tag_list with the selected tags from
     * storage, selects the last tab and, after Variable.DYNAMIC_TAB_DELAY, shows the view again
     * and resets the drag base.
     */
    public class RefreshColumnBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            tag_list = (ArrayList<TagBean>) sortUtil.getSelectedTags();
            setTagsToView();
            // Selects the last tab: with 5 tags the index is 4.
            dataView.setIndex(tag_list.size() - 1);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dataView.show(false, true);
                    dataView.reSetSortColumnDragBase();
                }
            }, Variable.DYNAMIC_TAB_DELAY);
        }

    }

    //------------------辅助类接口------------------------

    public String getTagIds() {
        // Joins all tag ids with commas and drops the trailing comma: ids 3, 7 and 9 give "3,7,9".
        // A null or empty list gives "".
        StringBuilder sb = new StringBuilder();
        if (tag_list != null) {
            for (int i = 0; i < tag_list.size(); i++) {
                sb.append(tag_list.get(i).getId() + ",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Handles broadcasts from the detail page. A position moves localListLayout to a row, and a
     * missing position loads the next page of that list.
     */
    private class DetailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context contex, Intent intent) {

            int position = intent.getIntExtra("position", -1);
            if (position != -1) {
                int prePosition = intent.getIntExtra("prePosition", -1);
                // The list moves only when the position differs from prePosition; both default to
                // -1 when absent.
                if (prePosition != position) {
                    XListView mListView = (XListView) localListLayout.getListView();
                    // The row selected is position + 4, so position 10 selects row 14.
                    mListView.setSelection(position + 4);
                }
            } else {
                // Calls the three-argument onLoadMore with isRefresh false and isForDetail true,
                // which appends the next page.
                onLoadMore(localListLayout, false, true);
            }

        }
    }

    /**
     * DataLoadListener entry used by the data view. It runs a normal load that is not triggered by
     * the detail page.
     */
    @Override
    public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
        onLoadMore(xListLayout, isRefresh, false);
    }

    /**
     * Offset of the latest request. It is recomputed at the start of each onLoadMore.
     */
    int offset = 0;
    /**
     * Loaded-id string for each list, passed to NewsJsonUtil for de-duplication and removed on
     * refresh.
     */
    private final Map<DataListView, String> loadedIds = new HashMap<>();
    /**
     * Running item count for each list, used as the next offset.
     */
    private final Map<DataListView, Integer> loadedCounts = new HashMap<>();

    //------------------数据加载流程----------------------

    /****
     * 重载方法，isForDetail 为 true 时由详情页广播触发加载更多
     */
    public void onLoadMore(DataListView xListLayout, boolean isRefresh, boolean isForDetail) {
        // Remembered for DetailReceiver and the list popup.
        localListLayout = xListLayout;
        offset = 0;
        String params = "";
        // Paging uses the list's running loaded count as offset; a refresh starts at 0 and clears
        // the list's loaded ids so de-duplication starts over.
        if (!isRefresh) {
            offset = loadedCounts.containsKey(xListLayout) ? loadedCounts.get(xListLayout) : 0;
        } else {
            loadedIds.remove(xListLayout);
        }
        // Kept as a final copy for the callback, because the offset field may change with another
        // load before the response arrives.
        final int pageOffset = offset;
        TabData tab;
        // A column picked in the list popup overrides the list's own tab, but only for the drop
        // styles.
        if (null != localtagBean) {
            switch (columnStyle) {
                case drop:
                case drop_nopop:
                case drop_fullpop:
                    tab = new TabData(localtagBean.getName(), localtagBean);
                    break;
                default:
                    tab = xListLayout.getTab();
                    break;
            }

        } else {
            tab = xListLayout.getTab();
        }

        String column_id = "";
        // A tab titled "NO" sends no column parameters.
        if (!"NO".equals(tab.getTitle())) {
            String column_name = "";
            // A subtag of the list takes precedence over the tab's tag.
            TagBean subtag = xListLayout.getSubTag();
            if (subtag != null) {
                column_id = subtag.getId();
                try {
                    column_name = Util.enCodeUtf8(subtag.getName());
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            } else {
                TagBean tag_bean = (TagBean) tab.getTag();
                // A tag with a keyword is loaded by keyword search instead of by column id.
                if (!TextUtils.isEmpty(tag_bean.getKeyword())) {
                    params += "&a=xs_get_content&title=" + tag_bean.getKeyword() + "&search_text=" + tag_bean.getKeyword();
                } else if (!TextUtils.isEmpty(tag_bean.getId())) {
                    column_id = tag_bean.getId();
                    try {
                        column_name = Util.enCodeUtf8(tag_bean.getName());
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // Both keys are always appended, even when empty. A keyword tab ends with
            // "&column_id=&column_name=".
            params += "&column_id=" + column_id + //
                    "&column_name=" + column_name;
        }

        final DataListAdapter adapter = xListLayout.getAdapter();
        // Page size is 20. After two full pages the list's loaded count is 40, so the next URL has offset=40.
        final String url = ConfigureUtils.getUrl(api_data, "content_url") + "&count=20&offset=" + offset + params;
        // Refreshing an empty list first shows the cached page for this exact URL, then the
        // network response replaces it.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                hasNewMsg(bean.getData(), xListLayout);
                // The cached page is parsed with an empty loaded-id string, so no item is skipped.
                ArrayList<NewsBean> newItems = NewsJsonUtil.getNewsBeanList(fdb, bean.getData(), offset, "");
                adapter.clearData();
                switch (columnStyle) {
                    case drop:
                    case drop_nopop:
                    case drop_fullpop:
                        break;
                    default:
                        // Styles other than drop show a refresh header 60 dp high, scaled by
                        // Variable.DESITY.
                        xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                        break;
                }
                xListLayout.setRefreshTime(bean.getSave_time());
                adapter.appendData(newItems);
                xListLayout.showData(false);
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An empty response clears the list on refresh and leaves the items as they
                    // are when loading more.
                    if (Util.isEmpty(response)) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        return;
                    }

                    // A refresh resets the list's loaded ids and count, then caches the first page
                    // under its URL.
                    if (isRefresh) {
                        loadedIds.put(xListLayout, "");
                        loadedCounts.put(xListLayout, 0);
                        Util.save(fdb, DBListBean.class, response, url);
                    }

                    hasNewMsg(response, xListLayout);
                    String layoutLoadedId = loadedIds.containsKey(xListLayout) ? loadedIds.get(xListLayout) : "";
                    // NewsJsonUtil skips ids already loaded, then reports the updated ids and this
                    // page's count through getters read straight after the call.
                    ArrayList<NewsBean> newItems = NewsJsonUtil.getNewsBeanList(fdb, response, pageOffset, layoutLoadedId);

                    loadedIds.put(xListLayout, NewsJsonUtil.getLoadedId());
                    Integer layoutCount = loadedCounts.get(xListLayout);
                    // The count grows by each parsed page: two pages of 20 give 40, the next
                    // offset.
                    loadedCounts.put(xListLayout, (layoutCount == null ? 0 : layoutCount) + NewsJsonUtil.getLoadedCount());

                    // Old items are cleared only after the new page has parsed, so an exception
                    // while parsing keeps them.
                    if (isRefresh) {
                        adapter.clearData();
                        xListLayout.updateRefreshTime();
                    }

                    // An empty page shows the no-more-data toast only when loading more.
                    if (newItems.size() == 0) {
                        if (!isRefresh) {//再次判断是否有后续数据
                            CustomToast.showToast(mContext, getString(R.string.mix_no_more_data), 0);
                        }
                    } else {
                        if (isForDetail) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 300);
                        }
                        adapter.appendData(newItems);
                    }

                    // Loading more stays enabled only when this page counted at least 20 items; a
                    // page of 13 turns it off.
                    xListLayout.setPullLoadEnable(NewsJsonUtil.getLoadedCount() < 20 ? false : true);

                } catch (Exception e) {

                } finally {
                    // Runs even after an exception, so loadTabDelay stops reloading tabs once any
                    // content response has arrived.
                    dataIsInView = true;
                    xListLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    private void hasNewMsg(String t, DataListView xListLayout) {
        // Sets the new-message flag only for a JSON object whose "tag" array has a non-null first
        // element. Other text, a missing or empty array and parse errors set it to false.
        if (t.startsWith("{")) {
            try {
                JSONArray tagArray = new JSONObject(t).getJSONArray("tag");
                if (tagArray != null && tagArray.get(0) != null) {
                    xListLayout.setNewMsg(true);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        xListLayout.setNewMsg(false);
    }

    // 通过栏目弹出ColumnPop
    private void getColumnPop(int type) {
        // Toggles the popup. An open one animates out and is dismissed, and an absent one is
        // built. Type 0 is the list popup and 1 is the grid. Nothing happens while tag_list is
        // null.
        if (tag_list != null) {
            if (columnpop != null) {
                hideAnim(popView);
                actionBar.setDividerVisible(true);
            } else {
                initColumnPop(type);
                actionBar.setDividerVisible(false);
            }
        }
    }

    private void initColumnPop(int type) {
        // The content view is built once per column list and reused, so the first type requested
        // (list or grid) for that list is kept for later popups.
        if (null == popView) {
            switch (type) {
                case 0:
                    popView = getListPopView();
                    if (columnStyle == ColumnStyleEnum.drop_fullpop) {
                        // The drop arrow is updated with state 2 when the list popup opens; the
                        // dismiss listener passes 1, and a list click passes 0.
                        ListHeadViewForGZ.setDropBottomImg(mContext, 2, tag_list.size(), actionBar);
                    } else {
                        ListHeadViewForGZ.setDropRightImg(mContext, 2, tag_list.size(), actionBar);
                    }
                    break;
                case 1:
                    popView = getGridPopView();
                    break;
            }
        }

        // A new window is made on each open and shown full-screen and focusable under the action
        // bar, around the cached content view.
        columnpop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        columnpop.setFocusable(true);
        columnpop.setBackgroundDrawable(new ColorDrawable(0));
        columnpop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (titleView != null && !TextUtils.isEmpty(titleView.getText()) && columnStyle != ColumnStyleEnum.drop_fullpop) {
                    ListHeadViewForGZ.setDropRightImg(mContext, 1, tag_list.size(), actionBar);
                }
                // Clearing the field lets the next getColumnPop build a new window.
                columnpop = null;
            }
        });
        // The window's own animation is off; showAnim plays topInAnimation on the content view
        // instead.
        columnpop.setAnimationStyle(0);
        columnpop.showAsDropDown(actionBar);
        showAnim(popView);
    }

    private void showAnim(View view) {
        if (view != null) {
            view.startAnimation(topInAnimation);
        }
    }

    private void hideAnim(View view) {
        // Plays the out animation. When it ends, the popup is dismissed on a later pass of the
        // message loop, so the window stays until the animation finishes.
        if (view != null) {
            view.startAnimation(bottomOutAnimation);
            // The listener is set on the shared Animation object after the animation starts,
            // replacing any earlier listener.
            bottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (columnpop != null && columnpop.isShowing()) {
                        // Posting defers dismiss until the animation callback has returned.
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                columnpop.dismiss();
                            }
                        });
                    }

                }
            });
        }
    }

    @SuppressLint({"NewApi", "InflateParams"})
    private View getListPopView() {

        // The list shows at most 8 rows: 5 tags give 5 rows, and 12 tags give 8 rows that scroll.
        int popsize = 8;
        if (tag_list.size() < 8) {
            popsize = tag_list.size();
        } else {
            popsize = 8;
        }
        final View columnpop_view = LayoutInflater.from(mContext).inflate(R.layout.column_pop_layout, null, false);
        final ImageView column_pop_mark = (ImageView) columnpop_view.findViewById(R.id.column_pop_mark);
        final ListView column_pop_list = (ListView) columnpop_view.findViewById(R.id.column_pop_list);
        final ColumnPopListAdapter columnAdapter = new ColumnPopListAdapter(mContext, tag_list, module_data);
        column_pop_list.setAdapter(columnAdapter);
        column_pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap reloads the current list with the chosen column, shows the refresh header,
                // scrolls to the top, updates the title unless colomnUnchangeTitle is 1, and
                // closes the popup.
                if (tag_list.get(position) != null) {
                    localtagBean = tag_list.get(position);
                    // localtagBean must be set before the refresh so onLoadMore uses the chosen
                    // column.
                    onLoadMore(localListLayout, true);
                    localListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    localListLayout.setSelection(0);
                    if (columnStyle != ColumnStyleEnum.drop_fullpop) {
                        ListHeadViewForGZ.setDropRightImg(mContext, 0, tag_list.size(), actionBar);
                    }
                    if (colomnUnchangeTitle != 1) {
                        TextView droptitle = actionBar.getDropTitle();
                        droptitle.setText(localtagBean.getName());
                    }
                    columnAdapter.setCurrentPosition(position);
                    hideAnim(columnpop_view);
                }
            }
        });

        // A touch that reaches the outer view closes the popup; returning false leaves the event
        // unconsumed.
        columnpop_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideAnim(columnpop_view);
                return false;
            }
        });

        //------------根据配置情况设置样式 start-----------
        if (columnStyle == ColumnStyleEnum.drop_fullpop) {
            column_pop_list.setBackgroundResource(R.drawable.round_background_column_top);
            // The fullpop list is 75% of the screen width and the screen height minus 125 dp,
            // centred, with the mark image shown.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (Variable.WIDTH * 0.75), Variable.HEIGHT - Util.toDip(125));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            column_pop_list.setLayoutParams(lp);
            Util.setVisibility(column_pop_mark, View.VISIBLE);
        } else {
            column_pop_list.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", "#ffffff"));
            column_pop_list.setAlpha((float) 0.9);
            // The list height is the height of row 0, measured with unspecified size, times
            // popsize; 6 rows of 120 px give 720 px.
            View item = columnAdapter.getView(0, null, column_pop_list);
            item.measure(0, 0);
            int itemHight = item.getMeasuredHeight();
            column_pop_list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHight * popsize));
            Util.setVisibility(column_pop_mark, View.GONE);
        }
        //------------根据配置情况设置样式 end-----------

        return columnpop_view;
    }

    @SuppressLint({"NewApi", "InflateParams"})
    private View getGridPopView() {
        // Column count follows the tag count: up to 4 tags get one column each, 5 or 6 get 3, and
        // 7 or more get 4. Rows round up, so 10 tags give 4 columns and 3 rows.
        int columnNum = 4;
        int rownum;
        final int tagsize = tag_list.size();
        if (tagsize <= 4) {
            columnNum = tagsize;
        } else if (4 < tagsize && tagsize < 7) {
            columnNum = 3;
        } else if (tagsize >= 7) {
            columnNum = 4;
        }
        if (tagsize % columnNum == 0) {
            rownum = tagsize / columnNum;
        } else {
            rownum = tagsize / columnNum + 1;
        }
        final View gridcolumnpop_view = LayoutInflater.from(mContext).inflate(R.layout.gridcolumn_pop_layout, null, false);
        final GridView column_pop_grid = (GridView) gridcolumnpop_view.findViewById(R.id.column_pop_grid);
        column_pop_grid.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", "#ffffff"));
        column_pop_grid.setAlpha((float) 0.9);
        column_pop_grid.setNumColumns(columnNum);
        final GridColumnPopListAdapter gridcolumnAdapter = new GridColumnPopListAdapter(mContext, tag_list);
        column_pop_grid.setAdapter(gridcolumnAdapter);
        column_pop_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap closes the popup and moves the pager to that tab.
                if (tag_list.get(position) != null) {
                    hideAnim(gridcolumnpop_view);
                    dataView.getViewPager().setCurrentItem(position, true);
                }
            }
        });

        gridcolumnpop_view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                hideAnim(gridcolumnpop_view);
                return false;
            }
        });
        View item = gridcolumnAdapter.getView(0, null, column_pop_grid);
        item.measure(0, 0);
        int itemHight = item.getMeasuredHeight();
        // The height is rows of measured item height plus 8 dp gaps between rows. With 3 rows of
        // 100 px and 8 dp as 16 px, it is 332 px.
        LinearLayout.LayoutParams gridpar = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHight * rownum + Util.dip2px(8) * (rownum - 1));
        // The around style adds an 8 dp top margin above the grid.
        if (columnStyle == ColumnStyleEnum.around) {
            gridpar.setMargins(0, Util.dip2px(8), 0, 0);
        }
        column_pop_grid.setLayoutParams(gridpar);

        return gridcolumnpop_view;
    }

    private View getColumnHeadView(String title) {
        // Builds a head view filled from module_data and the given title.
        ListHeadViewForGZ view = new ListHeadViewForGZ(mContext);
        view.setDate(module_data, title);
        return view;
    }


}
