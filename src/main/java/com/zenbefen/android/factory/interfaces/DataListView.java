/*
 * Declares the contract for a pull-to-refresh, load-more list widget. Callers supply its adapter,
 * header and card views, empty image and column count, plus the tab data it shows. Data loading is
 * driven through the DataLoadListener registered here. Results are reported back with showData or
 * showFailure.
 */
package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;

import java.util.List;
import java.util.Map;

/**
 * 可下拉刷新、上拉加载的列表控件（ListViewLayout 等）
 */
public interface DataListView {

    View getView();

    View getListView();

    DataListAdapter getAdapter();

    void setAdapter(DataListAdapter adapter);

    /**
     * Registers the callback the list calls when it needs data. The listener receives this view
     * and whether the request is a refresh or a load-more.
     */
    void setListLoadCall(DataLoadListener listener);

    // 第一次进入时加载
    void firstLoad();

    // 数据回来后显示列表，isRefresh 为刷新
    void showData(boolean isRefresh);

    void showFailure();

    void showRefreshProgress(int height);

    void setPullLoadEnable(boolean enable);

    void setRefreshTime(String time);

    void updateRefreshTime();

    void setSelection(int position);

    boolean isLocal();

    void setLocal(boolean isLocal);

    TabData getTab();

    void setTabData(TabData tabData);

    TagBean getSubTag();

    void setSubTagDates(List<TabData> datas, int position, int height);

    void setModule_data(Map<String, String> module_data);

    void setEmptyImage(int resId);

    void setColumnCount(int count);

    View getHeaderView();

    void setHeaderView(View view);

    View getSecondHeaderView();

    void setSecondHeaderView(View view);

    void removeSecondHeaderView();

    View getCardView();

    void setCardHeaderView(View view);

    void setColumnHeaderView(View view, HogeActionBar actionBar, String title, int tagSize, String firstTitle);

    boolean getNewMsg();

    void setNewMsg(boolean newMsg);
}
