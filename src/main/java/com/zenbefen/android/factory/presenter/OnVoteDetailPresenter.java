/*
 * Success and failure callbacks, one pair per vote request kind, each carrying a response or error
 * string.
 */
package com.zenbefen.android.factory.presenter;

/**
 * 投票详情请求的结果（model 回调 presenter）
 */
public interface OnVoteDetailPresenter {

    void getVoteSuccess(String t);

    void getVoteFail(String error);

    void getLoadMoreSuccess(String t);

    void getLoadMoreFail(String error);

    void getloadNetSuccess(String t);

    void getLoadNetFail(String error);
}
