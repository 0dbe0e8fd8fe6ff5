package com.zenbefen.android.factory.interfaces;

/**
 * 列表需要数据时回调（下拉刷新 isRefresh 为 true，上拉加载更多为 false）
 */
public interface DataLoadListener {

    /**
     * xListLayout is the list asking for data. Fill it, then call its showData or showFailure.
     */
    void onLoadMore(DataListView xListLayout, boolean isRefresh);
}
