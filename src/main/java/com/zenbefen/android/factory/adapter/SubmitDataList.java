/*
 * Builds a tabbed pager of submission lists, with one ListViewLayout per tab, on top of
 * SimplePagerView. The constructor places the tab bar and works out the lists' top offset from the
 * column flag, and it reads the "api/columnSet" config. Callers set the tabs, names and load
 * listener before calling show. show reuses existing list views by index or creates new ones, each
 * with a SubmitAdapter, then passes them to setViews and the tab bar. Selecting a page triggers
 * that page's firstLoad after a delay.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class SubmitDataList extends SimplePagerView implements BaseDataList {
    private SubmitAdapter adapter;
    private boolean isShowColumn;
    /**
     * Top offset shared by every list: Util.toDip(45), plus Util.toDip(35) when columns are shown,
     * so the lists start below the tab bar.
     */
    private int listTopMargin;
    private String allName;
    private String mineName;
    private FinalDb fdb;
    /**
     * Raw "api/columnSet" value, empty when absent. If it contains "mine", a single-tab pager can
     * get the user-specific list, and getSubView can return its only view.
     */
    private String columnSet;
    private Map<String, String> module_data;
    private List<TabData> tabs;
    /**
     * Becomes true when the login prompt's button opens the login activity.
     */
    private boolean isLogin = false;
    private DataLoadListener dataLoadListener;
    private String cssid;
    /**
     * When true, show drops every existing list view and rebuilds all tabs with new adapters.
     */
    private boolean isResume = false;

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    public void setIsResume(boolean isResume) {
        this.isResume = isResume;
    }

    public void setName(String allName, String mineName) {
        this.allName = allName;
        this.mineName = mineName;
    }

    public void setHeaderPagerSize(int headerPagerSize) {
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    public SubmitDataList(Context context, boolean isShowColumn, Map<String, String> module_data, HogeActionBar actionBar, String cssid) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        this.mContext = context;
        this.isShowColumn = isShowColumn;
        listTopMargin = Util.toDip(45);
        this.module_data = module_data;
        // The tab bar gets the offset before the column height is added, so it sits at
        // Util.toDip(45) and the lists start below it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lp.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lp);
        if (isShowColumn) {
            listTopMargin += Util.toDip(35);
        }
        columnSet = ConfigureUtils.getMultiValue(module_data, "api/columnSet", "");
        this.cssid = cssid;
    }

    public SubmitDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show(boolean isLocal) {
        if (isShowColumn) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // Without columns, any tabs from setTabs are replaced by one tab with id "NO" and the
            // all_submit title, and the tab bar is hidden.
            tabs = new ArrayList<TabData>();
            tabs.add(new TabData("NO", getContext().getString(R.string.all_submit)));
            tabLayout.setVisibility(View.GONE);
        }

        // A fresh empty views list pushes every index past views.size(), so each tab is built anew
        // instead of reused.
        if (views == null || isResume) {
            views = new ArrayList<View>();
        }
        List<View> newViews = new ArrayList<View>();

        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listView = null;
            if (i >= views.size()) {//表明第一次加载，需要动态添加新的view
                int bottomMargin = 20;
                // In the tabbed template the lists are lifted above the bottom menu: bottomMargin
                // becomes 20 plus Util.toDip of "menuActualHeight", which falls back to
                // "menuHeight" and then to 0.
                if (MainUI.tabbed == MainUI.valueOf(ConfigureUtils.template_map.get("temp_name"))) {
                    bottomMargin += Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0)));
                }
                // A tab gets the user-specific list when its title equals mineName and either
                // several tabs exist, or only one does and columnSet contains "mine". Example:
                // with tabs [all, mine] the second tab matches; a lone "mine" tab matches only
                // with "mine" in columnSet.
                if ((tabs.size() <= 1 && !TextUtils.isEmpty(columnSet) && columnSet.contains("mine") && tabs.get(i).getTitle().equals(mineName)) ||
                        (tabs.size() > 1 && tabs.get(i).getTitle().equals(mineName))) {
                    // The true flag creates the adapter in user-specific mode; the other branch
                    // passes false.
                    adapter = new SubmitAdapter(mContext, module_data.get("sign"), true, cssid);
                    adapter.setName(allName, mineName);
                    listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin, true, module_data);
                    listView.setListLoadCall(dataLoadListener);
                    // With no user token the list shows a login prompt and gets no adapter. Only a
                    // later show that recreates this view, for example with isResume set, attaches
                    // one.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        listView.showLoginLayout(new ListViewLayout.ILogin() {
                            @Override
                            public void goLogin() {
                                Go2Util.goLoginActivity(mContext, module_data.get("sign"));
                                isLogin = true;
                            }
                        });
                    } else {
                        listView.setAdapter(adapter);
                        listView.setEmptyImage(R.drawable.submit_icon_null_2x);
                        listView.setEmptyTextColor("#999999");
                        // Pull-to-load-more is turned off for both kinds of list.
                        listView.getListView().setPullLoadEnable(false);
                    }
                } else {
                    listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                    listView.setListLoadCall(dataLoadListener);
                    adapter = new SubmitAdapter(mContext, module_data.get("sign"), false, cssid);
                    adapter.setName(allName, mineName);
                    adapter.setName(allName, mineName);
                    listView.setAdapter(adapter);
                    listView.setEmptyImage(R.drawable.submit_icon_null_2x);
                    listView.getListView().setPullLoadEnable(false);
                }
            } else {
                // A reused view keeps its adapter and login state; only its index, local flag and
                // tab data are refreshed below.
                listView = (ListViewLayout) views.get(i);
            }
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);
        }
        // newViews holds exactly one view per tab, in tab order, so page positions match tab
        // indices.
        setViews(newViews);
        tabLayout.setTags(tabs);
    }

    /**
     * Returns the list at i when there are several pages. With one page it returns that page only
     * if columnSet contains "mine"; otherwise, or when views is null, it returns null.
     */
    public ListViewLayout getSubView(int i) {
        if (views != null && views.size() > 1) {
            return (ListViewLayout) views.get(i);
        } else if (views != null && views.size() == 1 && !TextUtils.isEmpty(columnSet) && columnSet.contains("mine")) {
            return (ListViewLayout) views.get(0);
        }
        return null;
    }

    @Override
    public View getView() {
        return this;
    }


    @Override
    public void setShowHeader(boolean isShowHeader) {
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {

    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // After 500 ms the handler calls firstLoad on the list at the selected position, reading
        // views at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);

    }

    @Override
    public boolean isNonLeftView() {
        // True when the tab bar's current position is the first tab.
        return getTagLayout().getPostion() == 0;
    }

    @Override
    public void reinit() {

    }

    @Override
    public void setListAdapterType(int intValue) {

    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    @Override
    public void destory() {

    }

    @Override
    public int getPosition() {
        return 0;
    }
}
