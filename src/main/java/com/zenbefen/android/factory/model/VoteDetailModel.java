/*
 * Sends vote-related requests through a caller-supplied DataRequestUtil and turns each outcome
 * into a call on the presenter given at construction. Upload responses are screened by
 * ValidateHelper before being reported as success or failure. Paging and network-load responses,
 * and their error text, go to the presenter unchanged.
 */
package com.zenbefen.android.factory.model;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.presenter.OnVoteDetailPresenter;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;

public class VoteDetailModel implements IVoteDetailModel {

	/**
	 * Receiver of every result callback. It is set once in the constructor and must not be null,
	 * because each listener calls it directly.
	 */
	private OnVoteDetailPresenter presenter;
	
	public VoteDetailModel(OnVoteDetailPresenter presenter) {
        this.presenter = presenter;  
    }
	
	@Override
	public void uploadVote(DataRequestUtil mDataRequestUtil, String url) {
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
            	// A response that arrives but fails this check is still reported as a failure,
            	// with its body text passed along.
            	if (!ValidateHelper.isHogeValidData(BaseApplication.getInstance(), t)) {
        			presenter.getVoteFail(t);
        		} else {
        			presenter.getVoteSuccess(t);
        		}
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
            	// The error text is dropped and an empty string is reported here, unlike the other
            	// two requests, which forward it.
            	presenter.getVoteFail("");
            }
        });
		
	}

	@Override
	public void loadMore(DataRequestUtil mDataRequestUtil, String url) {
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
            	presenter.getLoadMoreSuccess(t);
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
            	presenter.getLoadMoreFail(error);
            }
        });
	}

	@Override
	public void loadNetVote(DataRequestUtil mDataRequestUtil, String url) {
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String t) {
            	presenter.getloadNetSuccess(t);
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
            	presenter.getLoadNetFail(error);
            }
        });
	}

}
