/*
 * Success and failure callbacks for voting, loading more and the first network load, each
 * receiving a string.
 */
package com.zenbefen.android.factory.view;

/**
 * 投票详情页面显示请求结果
 */
public interface IVoteDetailView {

    void onVoteSuccess(String t);

    void onVoteFail(String error);

    void loadMoreSuccess(String t);

    void loadMoreFail(String error);

    void loadNetSuccess(String t);

    void loadNetFail(String error);
}
