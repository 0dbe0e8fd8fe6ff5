/*
 * Relays between a vote detail view and a VoteDetailModel. Each page operation goes to the model
 * with the same arguments. The model reports back through the OnVoteDetailPresenter methods here,
 * and each of those passes its string unchanged to the matching view method.
 */
package com.zenbefen.android.factory.presenter;

import com.zenbefen.android.factory.model.IVoteDetailModel;
import com.zenbefen.android.factory.model.VoteDetailModel;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.view.IVoteDetailView;

/**
 * 投票详情：页面的操作交给 model 请求，结果转给页面
 */
public class VoteDetailPresenter implements IVoteDetailPresenter, OnVoteDetailPresenter {
    private IVoteDetailView view;
    private IVoteDetailModel model;

    public VoteDetailPresenter(IVoteDetailView view) {
        this.view = view;
        // The model gets this presenter as its callback target, so its results reach view through
        // this object.
        this.model = new VoteDetailModel(this);
    }

    @Override
    public void getNetVote(DataRequestUtil mDataRequestUtil, String url) {
        // Loading the detail, voting and loading more map to loadNetVote, uploadVote and loadMore
        // respectively.
        model.loadNetVote(mDataRequestUtil, url);
    }

    @Override
    public void vote(DataRequestUtil mDataRequestUtil, String url) {
        model.uploadVote(mDataRequestUtil, url);
    }

    @Override
    public void getMore(DataRequestUtil mDataRequestUtil, String url) {
        model.loadMore(mDataRequestUtil, url);
    }

    @Override
    public void getVoteSuccess(String t) {
        view.onVoteSuccess(t);
    }

    @Override
    public void getVoteFail(String error) {
        view.onVoteFail(error);
    }

    @Override
    public void getLoadMoreSuccess(String t) {
        view.loadMoreSuccess(t);
    }

    @Override
    public void getLoadMoreFail(String error) {
        view.loadMoreFail(error);
    }

    @Override
    public void getloadNetSuccess(String t) {
        view.loadNetSuccess(t);
    }

    @Override
    public void getLoadNetFail(String error) {
        view.loadNetFail(error);
    }
}
