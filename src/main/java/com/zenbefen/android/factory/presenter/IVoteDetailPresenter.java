/*
 * Three request operations a vote detail page hands to its presenter, each taking the request
 * helper and a URL.
 */
package com.zenbefen.android.factory.presenter;

import com.zenbefen.android.factory.util.DataRequestUtil;

/**
 * 投票详情页面的操作
 */
public interface IVoteDetailPresenter {

    void getNetVote(DataRequestUtil mDataRequestUtil, String url);

    void vote(DataRequestUtil mDataRequestUtil, String url);

    void getMore(DataRequestUtil mDataRequestUtil, String url);
}
