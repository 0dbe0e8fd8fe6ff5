package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * 下拉刷新、上拉加载的回调
 */
public interface IXListViewListener {
    /**
     * 下拉松手后刷新
     */
    void onRefresh();

    /**
     * 滑到底部或点击底部时加载下一页
     */
    void onLoadMore();
}
