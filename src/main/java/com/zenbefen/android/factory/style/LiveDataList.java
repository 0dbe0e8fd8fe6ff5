/*
 * Shows live channels as a pager of lists, one list per tab, with a tab bar only when columns are
 * enabled. setTabs supplies the tabs and show builds or reuses one ListViewLayout per tab, then
 * hands the lists to the pager and the tags to the tab bar. With columns off, show swaps the tabs
 * for a single placeholder and hides the bar. Selecting a page records its position and starts
 * that list's first load after a short delay.
 */
package com.zenbefen.android.factory.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.LiveAdapter;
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

/**
 * 直播频道类表
 */
public class LiveDataList extends SimplePagerView implements BaseDataList {

    private List<TabData> tabs;
    private DataLoadListener mDataLoadListener;

    /**
     * Index of the selected page, set in onPageSelected and used by getCurrentListViewLayout.
     */
    private int position = 0;

    public LiveDataList(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public LiveDataList(Context context, Map<String, String> module_data, HogeActionBar actionBar, boolean isShowColumn) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        this.isShowColumn = isShowColumn;
        if (isShowColumn) {
            /**栏目外头多出来的高度*/
            listTopMargin = Util.toDip(tabLayout.getTagHeight());
        }
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {

    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.mDataLoadListener = dataLoadListener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show(boolean isLocal) {
        // With columns shown, setTabs must have been called before show; with columns hidden, any
        // earlier tabs are discarded for one placeholder tab, so exactly one list is built.
        if (isShowColumn) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabs = new ArrayList<TabData>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }
        if (views == null) {
            views = new ArrayList<View>();
        }

        List<View> newViews = new ArrayList<View>();

        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listView;
            // Lists are reused by index: only tabs beyond the existing views get a new list, and
            // views beyond the tab count are left out of newViews.
            if (i >= views.size()) {
                int bottomMargin = 20;
                // In the tabbed main UI the configured menu height is added to the base margin of
                // 20; menuActualHeight is preferred, then menuHeight, then 0.
                if (ConfigureUtils.getMainUI() == MainUI.tabbed) {
                    bottomMargin += Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0)));
                }

                listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                listView.setListLoadCall(mDataLoadListener);
                listView.setAdapter(new LiveAdapter(getContext(), module_data));
                listView.setEmptyImage(R.drawable.nodata_pic);
                listView.getListView().setPullLoadEnable(false);
            } else {
                listView = (ListViewLayout) views.get(i);
            }
            // Index, local flag and tab data are set again on every show, so reused lists pick up
            // the new tabs.
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);
        }

        // Pages are replaced before the tags, so the tab bar and pager agree on the count.
        setViews(newViews);
        tabLayout.setTags(tabs);


    }


    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        this.position = position;
        // The 500 ms delay defers the selected list's first load; the final position parameter is
        // what the Runnable captures.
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
    public void setListAdapterType(int type) {

    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getCurrentListViewLayout() {
        // Only valid after show has built the views; position indexes the list of the selected
        // page.
        return (ListViewLayout) views.get(position);
    }
}
