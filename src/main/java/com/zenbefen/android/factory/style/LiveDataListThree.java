/*
 * Shows live-stream data as a pager of ListViewLayout pages, one per tab, each filled by a
 * LiveTypeThreeAdapter. The host calls setTabs and setDataLoadListener, then show, which builds or
 * reuses one page per tab and passes the pages to the pager and the tags to the tab strip.
 * Selecting a page records its index and, after 500 ms, calls that page's firstLoad. getPosition
 * and getCurrentListViewLayout both read the recorded index, so they follow the last selected
 * page, starting at 0.
 */
package com.zenbefen.android.factory.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.LiveTypeThreeAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class LiveDataListThree extends SimplePagerView implements BaseDataList {
    /**
     * Index from the latest onPageSelected call; 0 until a page is selected.
     */
    private int position = 0;
    private List<TabData> tabs;
    /**
     * Each page copies this when show first builds it, so it must be set before show to reach
     * those pages; reused pages keep the listener they were built with.
     */
    private DataLoadListener mDataLoadListener;

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {

    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.mDataLoadListener = dataLoadListener;
    }

    public LiveDataListThree(Context context, Map<String, String> module_data, HogeActionBar actionBar, boolean isShowColumn) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        this.isShowColumn = isShowColumn;
        // With the tab strip shown, lists start below its height; otherwise listTopMargin keeps
        // whatever the superclass set.
        if (isShowColumn) {
            listTopMargin = Util.toDip(tabLayout.getTagHeight());
        }
    }


    public LiveDataListThree(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show(boolean isLocal) {
        // Without columns, any tabs from setTabs are replaced, so exactly one page exists; with
        // columns, setTabs must run before show or tabs.size() is called on null.
        if (isShowColumn) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // single placeholder tab when columns are hidden
            tabs = new ArrayList<>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }

        if (views == null) {
            views = new ArrayList<>();
        }

        List<View> newViews = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listView;
            // Existing pages are reused by index and only indices past the end get new pages: 2
            // existing pages and 3 tabs reuse pages 0 and 1 and build page 2, while 1 tab keeps
            // only page 0 in newViews.
            if (i >= views.size()) {
                int bottomMargin = 20;
                if (ConfigureUtils.getMainUI() == MainUI.tabbed) {
                    // In the tabbed main UI the bottom gap grows by the menu height; the
                    // menuHeight lookup (default 0) is passed as the fallback for
                    // menuActualHeight, so a height of 50 gives 20 + Util.toDip(50).
                    bottomMargin += Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0)));
                }
                listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                listView.setListLoadCall(mDataLoadListener);
                listView.setAdapter(new LiveTypeThreeAdapter(getContext(), module_data));
                listView.setEmptyText("无相关数据");
                listView.getListView().setPullLoadEnable(false);
            } else {
                listView = (ListViewLayout) views.get(i);
            }
            // Reused pages are re-stamped too, so index, local flag and tab data always match the
            // current tab list.
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);
        }
        // Pages go to the pager before the tags go to the strip; both lists have the same length
        // and order.
        setViews(newViews);
        tabLayout.setTags(tabs);
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {

    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        this.position = position;
        // The task reads the parameter, not the field, so each selection loads its own page even
        // if another selection follows within the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);

    }

    @Override
    public boolean isNonLeftView() {
        return false;
    }

    @Override
    public void reinit() {

    }

    @Override
    public void destory() {

    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setListAdapterType(int adapterType) {

    }

    @Override
    public View getCurrentListViewLayout() {
        // Valid only after show has built the pages; the cast relies on every page being a
        // ListViewLayout, as show creates them.
        return (ListViewLayout) views.get(position);
    }

}
