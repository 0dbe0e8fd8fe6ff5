/*
 * Shows one submission list per tab inside the SimplePagerView pager, and every list uses a
 * non-user-specific SubmitAdapter. show sets the tab bar's visibility and the lists' top offset
 * from the column flag and the tab count. It then reuses existing list views by index or creates
 * new ones, and passes them to setViews and the tab bar. When columns are shown, tabs must be set
 * before show. Selecting a page triggers that page's firstLoad after 500 ms.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class SubmitDataList2 extends SimplePagerView implements BaseDataList {
    private SubmitAdapter adapter;
    /**
     * Stays 0 unless columns are shown with more than one tab, when it becomes Util.toDip(45).
     * Nothing resets it afterwards.
     */
    private int listTopMargin;
    private Context mContext;
    private Map<String, String> module_data;
    private List<TabData> tabs;
    private DataLoadListener dataLoadListener;
    private String cssid;

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }


    public void setHeaderPagerSize(int headerPagerSize) {

    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    /**
     * Only stores the arguments; isShowColumn goes into a field declared in the superclass, and
     * all layout choices wait for show.
     */
    public SubmitDataList2(Context context, boolean isShowColumn, Map<String, String> module_data, HogeActionBar actionBar, String cssid) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        this.mContext = context;
        this.isShowColumn = isShowColumn;
        this.module_data = module_data;
        this.cssid = cssid;
    }

    public SubmitDataList2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show(boolean isLocal) {
        if (isShowColumn) {
            // With columns on, one tab hides the bar. For example, 3 tabs show the bar and move
            // new lists down by Util.toDip(45).
            if (tabs.size() <= 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                listTopMargin = Util.toDip(45);
            }
        } else {
            tabs = new ArrayList<TabData>();
            tabs.add(new TabData("NO", getContext().getString(R.string.all_submit)));
            tabLayout.setVisibility(View.GONE);
        }
        // views is never cleared here, so a view created for index i is reused on every later
        // show, along with its adapter and rows.
        if (views == null) {
            views = new ArrayList<View>();
        }
        List<View> newViews = new ArrayList<View>();

        // Every list gets a fixed bottomMargin of 20, with no extra room for a bottom menu.
        int bottomMargin = 20;
        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listView = null;
            if (i >= views.size()) {//表明第一次加载，需要动态添加新的view
                listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                listView.setListLoadCall(dataLoadListener);
                adapter = new SubmitAdapter(mContext, module_data.get("sign"), false, cssid);
                listView.setAdapter(adapter);
                listView.setEmptyImage(R.drawable.submit_icon_null_2x);
                listView.setEmptyTextColor("#999999");
                listView.getListView().setPullLoadEnable(false);
            } else {
                listView = (ListViewLayout) views.get(i);
            }
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);
        }
        setViews(newViews);
        tabLayout.setTags(tabs);
    }

    public ListViewLayout getSubView(int i) {
        // No bounds or null check is made, so i must index a list that show has created.
        return (ListViewLayout) views.get(i);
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
        // After 500 ms the handler calls firstLoad on the list at the selected index, read from
        // views at that time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);
    }

    @Override
    public boolean isNonLeftView() {
        return getTagLayout().getPostion() == 0;
    }

    @Override
    public void reinit() {

    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    @Override
    public void setListAdapterType(int intValue) {

    }

    @Override
    public void destory() {

    }

    @Override
    public int getPosition() {
        return 0;
    }
}
