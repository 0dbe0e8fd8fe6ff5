/*
 * Shows a pager of community forum lists, with one ListViewLayout page per tab and a tab bar that
 * is hidden when columns are off or there is only one tab. When columns are on, setTabs must
 * supply the tabs before show is called. show then builds or reuses one page per tab and hands the
 * tabs to the tab bar. Selecting a page stores its index in position, notifies any page listener
 * and starts that page's first load after 500ms. refresh and getCurrentListViewLayout act on the
 * stored index.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.CommunityBBSFragment;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class CommunityBBSDataList extends SimplePagerView implements BaseDataList {

    private OnPageSelectListener pageSelectListener;

    private int position = 0; // 没有选中 就是第一个

    private List<TabData> tabs;
    private int type = 0;
    private String sign;
    private CommunityBBSFragment fragment;
    private DataLoadListener mDataLoadListener;
    private int index;

    public CommunityBBSDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommunityBBSDataList(Context context, int tagPagerLayoutId,
                                boolean isShowColumn, Map<String, String> module_data,
                                HogeActionBar mHogeActionbar, String sign, int index) {
        super(context, tagPagerLayoutId, module_data, mHogeActionbar);
        this.sign = sign;

        // The tab bar is placed at the current listTopMargin before that margin grows. Lists
        // created later therefore start a further 35dp plus 9dp lower.
        RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);
        this.isShowColumn = isShowColumn;

        if (this.isShowColumn) {
            listTopMargin += Util.toDip(35) + Util.toDip(9);
        }

        this.index = index;
    }

    public void setFragment(CommunityBBSFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setListAdapterType(int type) {
        this.type = type;
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {

    }


    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        mDataLoadListener = dataLoadListener;
    }

    /**
     * Returns the selected page, read from the position field rather than the argument, or null
     * while no pages exist.
     */
    public ListViewLayout getSubView(int position) {
        if (views != null && views.size() > 0) {
            return (ListViewLayout) views.get(this.position);
        } else {
            return null;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @SuppressLint("NewApi")
    @Override
    public void show(boolean isLocal) {
        if (isShowColumn) {
            Util.setVisibility(tabLayout, View.VISIBLE);
        } else {

            // With columns off, any tabs from setTabs are replaced by one placeholder tab, so a
            // single list is shown.
            tabs = new ArrayList<>();
            TabData tabData = new TabData("NO", "NO");
            tabs.add(tabData);
            Util.setVisibility(tabLayout, View.GONE);
        }

        // With one tab, the bar stays hidden and the list margin drops to 9dp. This only reaches
        // pages created below, because reused pages are not given the new margin.
        if (tabs.size() < 2) {
            Util.setVisibility(tabLayout, View.GONE);
            listTopMargin = Util.toDip(9);
        }


        if (views == null) {
            views = new ArrayList<>();
        }
        // Pages at indexes that already exist are reused and reconfigured. New ones get the data
        // listener, a list adapter and empty-state text. newViews holds exactly tabs.size() pages,
        // so older pages past that count are not passed to setViews.
        List<View> newViews = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listView;
            if (i >= views.size()) {
                listView = new ListViewLayout(getContext(), null, listTopMargin, 0);
                listView.setListLoadCall(mDataLoadListener);
                listView.setAdapter(new CommunityBBSListAdapter(mContext, sign, module_data, true));
                listView.setEmptyText("无相关数据");
                listView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
                listView.getListView().setPullLoadEnable(false);
            } else {
                listView = (ListViewLayout) views.get(i);
            }
            listView.setPullLoadEnable(false);
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);

        }

        setViews(newViews);

        this.tabLayout.setTags(index, tabs);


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
        if (pageSelectListener != null) {
            pageSelectListener.onPageSelect(position);
        }
        // The first load runs 500ms after selection, on the page index captured when the selection
        // fired.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);

    }

    /**
     * Reloads the page at the stored selection.
     */
    public void refresh() {
        ((ListViewLayout) views.get(position)).onRefresh();
    }

    @Override
    public void setPageSelectListener(OnPageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }


    @Override
    public void reinit() {
    }

    @Override
    public void destory() {
    }


    @Override
    public boolean isNonLeftView() {
        // True when the tab bar's current position is the first tab.
        return getTagLayout().getPostion() == 0;
    }


    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getCurrentListViewLayout() {
        return (ListViewLayout) views.get(position);
    }


}
