package com.zenbefen.android.factory.model;

import com.zenbefen.android.factory.util.DataRequestUtil;

/**
 * 投票详情的网络请求
 */
public interface IVoteDetailModel {

    // 提交投票
    void uploadVote(DataRequestUtil mDataRequestUtil, String url);

    // 加载更多选项
    void loadMore(DataRequestUtil mDataRequestUtil, String url);

    // 加载投票详情
    void loadNetVote(DataRequestUtil mDataRequestUtil, String url);
}
