/*
 * Shows video-on-demand data as a pager of ListViewLayout pages, one per tab, each filled by a
 * VodTypeSevenAdapter and showing a text when empty. With columns shown, lists start below the tab
 * strip. show builds or reuses one page per tab and passes pages and tags to the pager and strip;
 * selecting a page calls its firstLoad after 300 ms. No selected index is kept, so getPosition
 * always returns 0 and getCurrentListViewLayout always returns null, while isNonLeftView asks the
 * tag layout for its position.
 */
package com.zenbefen.android.factory.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.VodTypeSevenAdapter;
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

public class VodTypeSevenDataList extends SimplePagerView implements BaseDataList {
    private List<TabData> tabs;
    /**
     * Each new page copies this in show, so set it before show; reused pages keep their old
     * listener.
     */
    private DataLoadListener dataLoadListener;

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    public VodTypeSevenDataList(Context context, Map<String, String> module_data, HogeActionBar actionBar, boolean isShowColumn) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        this.isShowColumn = isShowColumn;
        // Only a shown strip pushes the lists down; the strip keeps its layout position here.
        if (isShowColumn)
            listTopMargin = Util.toDip(tabLayout.getTagHeight());
    }

    public void setHeaderPagerSize(int headerPagerSize) {
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {

    }

    @Override
    public void setTabs(List<TabData> tabs) {

        this.tabs = tabs;
    }

    public VodTypeSevenDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show(boolean isLocal) {
        // Hiding columns replaces any tabs from setTabs with one placeholder; showing them needs
        // setTabs called first, or tabs is null.
        if (isShowColumn) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // single placeholder tab when columns are hidden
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
            // Reuse is by index: 1 existing page and 3 tabs reuse page 0 and build pages 1 and 2.
            if (i >= views.size()) {
                // Unlike the raw base of 20 in the other lists, this base is itself converted by
                // Util.toDip.
                int bottomMargin = Util.toDip(10);
                if (ConfigureUtils.getMainUI() == MainUI.tabbed) {
                    // Tabbed main UI adds the menu height from menuActualHeight, with the
                    // menuHeight lookup (default 0) as fallback: 50 gives Util.toDip(10) +
                    // Util.toDip(50).
                    bottomMargin += Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0)));
                }
                listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                listView.setListLoadCall(dataLoadListener);
                listView.setAdapter(new VodTypeSevenAdapter(getContext(), module_data));
                listView.setEmptyText("无相关数据");
                listView.getListView().setPullLoadEnable(false);
            } else {
                listView = (ListViewLayout) views.get(i);
            }
            // Re-stamped on every show, so reused pages follow the current tab order.
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);
        }
        setViews(newViews);
        tabLayout.setTags(tabs);
        // Repeats the visibility chosen at the top of show, after setTags has run.
        tabLayout.setVisibility(isShowColumn ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setShowHeader(boolean isShowHeader) {
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The parameter, not any stored index, picks the page to load after 300 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 300);

    }

    @Override
    public boolean isNonLeftView() {
        // True only when the tag layout reports position 0.
        return getTagLayout().getPostion() == 0;
    }

    @Override
    public void reinit() {

    }

    @Override
    public void destory() {

    }

    @Override
    public int getPosition() {
        // Fixed at 0 regardless of selection.
        return 0;
    }

    @Override
    public void setListAdapterType(int adapterType) {

    }

    @Override
    public View getCurrentListViewLayout() {
        // Always null, whatever page is showing.
        return null;
    }

}
