/*
 * Builds a two-section forum list: the bbs_care_careForum request fills the first section, and its
 * completion, whether success, invalid data or failure, chains into the bbs_index_forum request
 * for the second. Both callbacks append into the shared bbsList, each non-empty section led by a
 * header bean tagged "1" with its title. Only the second request's completion pushes bbsList into
 * the adapter and shows the list. onResume schedules a reload 300 ms later, and tapping the
 * failure layout reloads as well.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.CommunityBBSListAdapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;

public class CommunityBBSAttentionActivity extends BaseSimpleActivity implements DataLoadListener{
	private ListViewLayout listViewLayout;
	private CommunityBBSListAdapter adapter;
	/**
	 * Shared by both requests: onLoadMore clears it, the first request appends the followed
	 * section and loadRecommendData appends the recommended one before handing it to the adapter.
	 */
	ArrayList<CommunityBBSBean> bbsList = new ArrayList<CommunityBBSBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mContentView=mLayoutInflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		setContentView(mContentView);
		initBaseViews();
		initView(mContentView);
		setListener();
	}
	
	private void setListener() {
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the failure layout starts the load again.
				listViewLayout.onLoadMore();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Handler handler = new Handler();
		// Each onResume posts a fresh reload 300 ms later, so returning to the screen refreshes
		// both sections.
		handler.postDelayed(new Runnable() {
			public void run() {
				listViewLayout.onLoadMore();
			}
		}, 300);
	}

	@SuppressLint("NewApi")
	private void initView(View mContentView) {
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		
		listViewLayout=new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0),true,module_data);
		listViewLayout.setDividerPadding(Util.toDip(1));
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		listViewLayout.setListLoadCall(this);
		adapter=new CommunityBBSListAdapter(mContext,sign, module_data,false);
		listViewLayout.setAdapter(adapter);
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		//关闭分页加载功能
		listViewLayout.setPullLoadEnable(false);
		((ViewGroup)mContentView).addView(listViewLayout, 0);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("关注版块");
	}


	@Override
	public void onLoadMore(final DataListView xListLayout,boolean isRefresh) {
		
		// Cleared before the connection check, so the offline path leaves bbsList empty while the
		// adapter keeps its earlier items.
		bbsList.clear();
		if(!Util.isConnected()){
			showToast(R.string.no_connection, 100);
		}else {
			final DataListAdapter adapter=xListLayout.getAdapter();
			// With no adapter on the list view neither request is sent.
			if(adapter!=null){
				String url = ConfigureUtils.getUrl(api_data, "bbs_care_careForum");
				mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						try {
							// The early return still runs the finally block, so the recommended
							// section loads even when this response is invalid.
							if(!ValidateHelper.isValidData(mActivity, response))return;
							ArrayList<CommunityBBSBean> dataList = CommunityJsonParse.getBBSBeanList(response);
							CommunityBBSBean attentionBean = new CommunityBBSBean();
							attentionBean.setTag("1");
							attentionBean.setTitle("关注版块");
							// A section header is added only when the section has items; for
							// example, 0 followed and 3 recommended forums give 4 rows: the "推荐版块"
							// header plus 3.
							if(dataList != null && dataList.size() > 0){
								bbsList.add(attentionBean);
								for (CommunityBBSBean bbsBean : dataList) {
									bbsList.add(bbsBean);
								}
							}
						} catch (Exception e) {
							// A parse error is only printed, and any items already appended stay
							// in bbsList.
							e.printStackTrace();
						}finally{
							loadRecommendData(xListLayout, adapter);
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						loadRecommendData(xListLayout, adapter);
					}
					
				});
			}

		}
	}
	private void loadRecommendData(final DataListView xListLayout,final DataListAdapter adapter){
		String recommendUrl = ConfigureUtils.getUrl(api_data, "bbs_index_forum");
		mDataRequestUtil.request(recommendUrl, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					// Hides the loading and failure layouts as soon as the second response
					// arrives, before it is validated.
					Util.setVisibility(mRequestLayout, View.GONE);
					if(mLoadingFailureLayout.getVisibility() != View.GONE){
						Util.setVisibility(mLoadingFailureLayout, View.GONE);
					}
					if(!ValidateHelper.isValidData(mActivity, response))return;
					ArrayList<CommunityBBSBean> dataList = CommunityJsonParse.getBBSBeanList(response);
					CommunityBBSBean attentionBean = new CommunityBBSBean();
					attentionBean.setTag("1");
					attentionBean.setTitle("推荐版块");
					if(dataList != null && dataList.size() > 0){
						bbsList.add(attentionBean);
						for (CommunityBBSBean bbsBean : dataList) {
							bbsList.add(bbsBean);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs even after invalid data or an exception, so the adapter always receives
					// whatever bbsList holds at this point.
					adapter.clearData();
					adapter.appendData(bbsList);
					xListLayout.updateRefreshTime();
					xListLayout.showData(true);
				}
				
				
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				// On failure of the second request only the followed section, if any, is shown.
				adapter.clearData();
				adapter.appendData(bbsList);
				xListLayout.updateRefreshTime();
				xListLayout.showData(true);
			}
		});
	}
}
