/*
 * A screen that lists users who are silenced in forums, lets the moderator filter them by name,
 * and lifts a ban per forum. onLoadMore fetches pages from the "bbs_silenced_getsilenced" API into
 * dataList, which holds every loaded row, while FansAdapter shows either all of it or a
 * name-filtered subset built by getSearchResult or reShowData. Tapping a row's arrow calls
 * setDataToW, which fills a bottom popup with one row per forum the user is banned in. Confirming
 * a release calls setFree, which sets setFreeSuccess and dismisses the popup; the dismiss listener
 * then calls updateData, which reloads the list only when that flag is set.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityForbidDataBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommunityUserManageActivity extends BaseSimpleActivity implements DataLoadListener {
	private ListViewLayout listViewLayout;
	private FansAdapter myAdapter;
	private boolean dataIsInView = false;
	/**
	 * Master copy of every row loaded so far; the adapter may hold only a filtered subset, so
	 * paging offsets and search filtering both read this list, not the adapter.
	 */
	private ArrayList<CommunityForbidDataBean> dataList = null;
	private LayoutInflater inFlater;
	private View searchHeaderView;

	//搜索部分
	private LinearLayout searchTipLL,searchInputLL;
	private TextView searchCancelTV;
	private EditText searchKeyET;
	private ImageView delIV;

	/**
	 * Set by setFree after a validated release and cleared at the start of each successful list
	 * response, so a popup dismissal reloads the list only after a release.
	 */
	private Boolean setFreeSuccess = false;
	/**
	 * Page size sent as "count"; a response with at least this many rows turns pull-to-load-more
	 * on.
	 */
	private int DEFAULT_COUNT = 20;
	private View mContentView;

	private PopupWindow popupWindow = null;
	private View mPopView;
	private LinearLayout contentListLL;
	private TextView cancelTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inFlater = LayoutInflater.from(mContext);
		mContentView  = inFlater.inflate(R.layout.community_user_manage_layout,null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground","#ffffff"));
		// Created before initView and setListener so that no callback or filter can find it null.
		dataList = new ArrayList<CommunityForbidDataBean>();
		setContentView(mContentView);
		initView();
		setListener();
	}

	private void initView() {
		searchHeaderView = mContentView.findViewById(R.id.user_manager_search_header);
		searchTipLL = (LinearLayout) searchHeaderView.findViewById(R.id.user_manager_search_tipLL);
		searchInputLL = (LinearLayout) searchHeaderView.findViewById(R.id.user_manager_search_inputLL);
		searchCancelTV = (TextView) searchHeaderView.findViewById(R.id.user_manager_search_cancelTV);
		searchKeyET = (EditText) searchHeaderView.findViewById(R.id.user_manager_search_keyET);
		delIV = (ImageView) searchHeaderView.findViewById(R.id.user_manager_search_delIV);

		listViewLayout = (ListViewLayout)mContentView.findViewById(R.id.user_manage_listView);
		listViewLayout.setDividerPadding(Util.toDip(1));
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		// The list layout calls back into onLoadMore for pull-to-refresh and load-more.
		listViewLayout.setListLoadCall(this);
		myAdapter = new FansAdapter(mContext);
		listViewLayout.setAdapter(myAdapter);
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Load-more starts disabled; onLoadMore enables it only after a full page arrives.
		listViewLayout.getListView().setPullLoadEnable(false);

		// Popup spans the screen width with height -1, the match-parent value, so its translucent
		// backdrop covers the screen behind the bottom panel.
		popupWindow = new PopupWindow(mContentView,Variable.WIDTH,-1);
		mPopView  = mLayoutInflater.inflate(R.layout.community_user_manage_pop,null);
		LinearLayout alphaLL = (LinearLayout)mPopView.findViewById(R.id.manage_user_alpha_bg);
		alphaLL.setAlpha(0.5F);
		// Tapping the half-transparent backdrop closes the popup, which triggers updateData
		// through the dismiss listener.
		alphaLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setContentView(mPopView);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		// Every way of closing the popup (backdrop, cancel button, or setFree finishing) passes
		// through here, so the refresh after a release happens on dismissal.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			    updateData();
			}
		});
		contentListLL = (LinearLayout) mPopView.findViewById(R.id.user_manager_layout2);
		cancelTV = (TextView)mPopView.findViewById(R.id.user_manager_cancelTV);
		cancelTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		});
	}

	private void setListener(){
		searchTipLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the tap-to-search hint for the input row, then focuses the field and
				// toggles the soft keyboard so typing can start at once.
				Util.setVisibility(searchTipLL, View.GONE);
				Util.setVisibility(searchInputLL, View.VISIBLE);
				Util.setVisibility(searchCancelTV, View.VISIBLE);
				searchKeyET.setFocusable(true);
				searchKeyET.setFocusableInTouchMode(true);
				searchKeyET.requestFocus();
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		searchCancelTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text first fires afterTextChanged with an empty string, which only
				// hides the delete icon; reShowData then restores the unfiltered list.
				searchKeyET.setText("");
				Util.setVisibility(searchTipLL,View.VISIBLE);
				Util.setVisibility(searchInputLL,View.GONE);
				Util.setVisibility(searchCancelTV,View.GONE);
				Util.hideSoftInput(searchKeyET);
				reShowData();
			}
		});
		searchKeyET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Filters on every non-empty edit, so the list narrows as the user types; an empty
				// field does not re-filter, leaving restoration to reShowData.
				if (s.length() == 0) {
					Util.setVisibility(delIV,View.GONE);
				} else {
					Util.setVisibility(delIV,View.VISIBLE);
					getSearchResult();
				}
			}
		});
		searchKeyET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Acts only when a key event with key code 66 accompanies the action; the 200 ms
				// delay runs the keyboard hide and search after the event is handled, and
				// returning false leaves default handling in place.
				if(event != null && event.getKeyCode() == 66 ){
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Util.hideSoftInput(searchKeyET);
							getSearchResult();
						}
					},200);
				}
				return false;
			}
		});

		// Clears the key but keeps the search row open, then shows the full list again.
		delIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchKeyET.setText("");
				reShowData();
			}
		});
	}
	
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("用户管理");
	}
	
	//根据关键字获取到响应的数据
	private void getSearchResult() {
		// Builds a new subset from dataList each time, so repeated searches never narrow an
		// already filtered list.
		ArrayList<CommunityForbidDataBean> resultList = new ArrayList<CommunityForbidDataBean>();
		if(dataList != null){
			for (CommunityForbidDataBean bean : dataList){
				// Substring match on the trimmed key, case-sensitive; for example key "li" keeps
				// "alice" but not "Li".
				if (bean.getUser_name().contains(searchKeyET.getText().toString().trim())){
					resultList.add(bean);
				}
			}
			myAdapter.clearData();
			myAdapter.appendData(resultList);
			listViewLayout.showData(true);
		}
	}
	private void reShowData(){
		// Only restores when rows exist; with an empty dataList the adapter keeps whatever it
		// showed.
		if (dataList != null && dataList.size() > 0){
			myAdapter.clearData();
			myAdapter.appendData(dataList);
			listViewLayout.showData(true);
		}
	}

	private void updateData(){
		// The 100 ms delay lets the popup finish closing before the reload starts; without a
		// release only the adapter is redrawn.
		if (setFreeSuccess) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoadMore(listViewLayout,true);
				}
			},100);
		}
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		int offset = 0;
		// A refresh always starts at offset 0; load-more continues after the rows already held,
		// e.g. 20 loaded rows give "&offset=20&count=20".
		if (!isRefresh){
			offset = dataList.size();
		}
		final String jsonUrl = ConfigureUtils.getUrl(api_data, "bbs_silenced_getsilenced") + "&offset=" + offset +"&count="+DEFAULT_COUNT;
		mDataRequestUtil.request(jsonUrl, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					// Cleared before validation, so even a rejected response prevents a second
					// automatic reload.
					setFreeSuccess = false;
					if (!ValidateHelper.isValidData(mActivity, response)) {
						return;
					}
					ArrayList<CommunityForbidDataBean> data = CommunityJsonParse.getForbidUserData(response);
					// An empty refresh empties both lists, while an empty load-more keeps existing
					// rows and only shows a toast.
					if (data == null || data.size() == 0) {
						if (!isRefresh) {
							showToast("没有更多数据", 0);
						}else {
							adapter.clearData();
							dataList.clear();
						}
					} else {
						if (isRefresh) {
							dataList.clear();
							adapter.clearData();
							xListLayout.updateRefreshTime();
						}
						if (dataList.size() != 0){
							dataList.addAll(dataList.size(),data);
						}else {
							dataList.addAll(data);
						}
						// During an active search a new page is merged into dataList and the whole
						// filter rerun, so unmatched new rows stay hidden; otherwise the raw page
						// is appended.
						if (!isRefresh && searchKeyET.getText().toString().trim().length() > 0){
							getSearchResult();
						}else {
							adapter.appendData(data);
						}
						xListLayout.setRefreshTime("" + System.currentTimeMillis());
					}
					// A short page, e.g. 7 rows against 20, means the end was reached, so
					// load-more is switched off.
					if (data.size() >= DEFAULT_COUNT) {
						xListLayout.setPullLoadEnable(true);
					} else {
						xListLayout.setPullLoadEnable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
				    // Runs after success, rejection or parse failure alike; the search header is
				    // shown only when the adapter has rows, so an empty list hides the search box.
				    if (adapter.getCount() > 0){
						if(searchHeaderView.getVisibility() == View.GONE){
							Util.setVisibility(searchHeaderView,View.VISIBLE);
						}
					}else{
						if(searchHeaderView.getVisibility() == View.VISIBLE){
							Util.setVisibility(searchHeaderView,View.GONE);
						}
					}
					listViewLayout.showData(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, error);
				// On network failure the last cached response stored under the same request URL
				// replaces both lists, and the cached save time is shown as the refresh time.
				DBListBean dbListBean = Util.find(fdb, DBListBean.class, jsonUrl);
				if (dbListBean != null) {
					ArrayList<CommunityForbidDataBean> data =  CommunityJsonParse.getForbidUserData(dbListBean.getData());
					dataList.clear();
					adapter.clearData();
					if(searchHeaderView.getVisibility() == View.GONE){
						Util.setVisibility(searchHeaderView,View.VISIBLE);
					}
					dataList.addAll(data);
					adapter.appendData(data);
					xListLayout.setRefreshTime(dbListBean.getSave_time());
					xListLayout.showData(false);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While dataIsInView is false, every resume schedules a full refresh after 100 ms.
		if (!dataIsInView) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoadMore(listViewLayout,true);
				}
			},100);
		}
	}

	private void setDataToW(final CommunityForbidDataBean forbidBean){
		// The popup content is rebuilt from scratch for each user, so rows from the previously
		// opened user never remain.
		contentListLL.removeAllViews();
		int length = forbidBean.getBbsList().size();
		for(int i = 0;i < length;i++){
			final CommunityBBSBean bbsBean = forbidBean.getBbsList().get(i);
			View view = mLayoutInflater.inflate(R.layout.community_user_manage_item,null);
			TextView forbidBBSTV = (TextView) view.findViewById(R.id.user_manager_forbidBBSTV);
			TextView forbidTimeTV = (TextView) view.findViewById(R.id.user_manager_forbidTimeTV);
			TextView setFreeTV = (TextView) view.findViewById(R.id.user_manager_setfreeTV);
			forbidBBSTV.setText(bbsBean.getTitle());
			String day,hours,minute;
			day = bbsBean.getDay();
			hours = bbsBean.getHours();
			minute = bbsBean.getMinute();

			// The literal string "null" from the server is treated as a zero count.
			if (!TextUtils.isEmpty(day) && TextUtils.equals(day,"null")){
				day = "0";
			}
			if (!TextUtils.isEmpty(hours) && TextUtils.equals(hours,"null")){
				hours = "0";
			}
			if (!TextUtils.isEmpty(minute) && TextUtils.equals(minute,"null")){
				minute = "0";
			}
			String timeStr = null;
			// All three zero gives an empty label; zero hours and minutes gives days only, e.g.
			// "3天"; otherwise the full form, e.g. day "1", hours "2", minute "5" gives "1天2时5分".
			if (TextUtils.equals(hours,"0") && TextUtils.equals(minute,"0") && TextUtils.equals(day,"0")){
				timeStr = "";
			}else if (TextUtils.equals(hours,"0") && TextUtils.equals(minute,"0")){
				timeStr = day +"天";
			}else{
				timeStr = day + "天" + hours + "时" + minute +"分";
			}

			forbidTimeTV.setText(timeStr);
			setFreeTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MMAlert.showAlert(mContext,null, "确认解禁?",
							"提示", null, null, new MMAlert.OnDialogClick() {

								@Override
								public void onOkListener(String content) {
									// Releases the user only in this row's forum; bbsBean and
									// forbidBean are captured per row so each button targets its
									// own forum.
									setFree(forbidBean.getUser_id(),bbsBean.getFid() + "");
								}

								@Override
								public void onClickPreListener(EditText et) {

								}

								@Override
								public void onCancelListener(EditText et) {

								}
							}, true);
				}
			});
			contentListLL.addView(view);
		}
		Util.setVisibility(cancelTV,View.VISIBLE);
		Util.hideSoftInput(searchKeyET);
		// Keyboard is hidden first so the bottom-anchored popup is not covered by it.
		popupWindow.showAtLocation(mContentView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
	}

	private void setFree(String userId,String bbsId){
		// The user and forum ids are sent as query parameters on the release endpoint.
		String url = ConfigureUtils.getUrl(api_data, "bbs_silenced_delsilenced") + "&user_id="+ userId +"&forum_id=" +bbsId;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					if (!ValidateHelper.isValidData(mActivity, response)) {
						return;
					}

					JSONObject result = new JSONObject(response);
					String success = JsonUtil.parseJsonBykey(result,"success");
					// The toast shows the text of the response's "success" field.
					CustomToast.showToast(mContext,success, 102);
					setFreeSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					// The popup closes even after a rejected or unparsable response, but
					// setFreeSuccess is then still false, so no reload follows; on a network error
					// the popup stays open.
					if (popupWindow.isShowing()){
						popupWindow.dismiss();
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}
	//关闭界面隐藏键盘
	@Override
	public void finish() {
		super.finish();
		// Hides the keyboard on close so it does not remain over the next screen.
		Util.hideSoftInput(searchKeyET);
	}

	class FansAdapter extends DataListAdapter {
		private Context mContext;
		/**
		 * Avatar side is 15% of the screen width, e.g. 162 px on a 1080 px wide screen.
		 */
		private int wid = (int) (Variable.WIDTH * 0.15);

		public FansAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void appendData(ArrayList data) {
			super.appendData(data);
			// Redraws right after appending, so callers of appendData need no separate notify.
			notifyDataSetChanged();
		}

		@Override
		public void clearData() {
			items.clear();
			notifyDataSetChanged();
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inFlater.inflate(R.layout.community_user_manager_user_item, null);
				holder.nameTV = (TextView) convertView.findViewById(R.id.fans_item_name_tv);
				holder.headIV = (CircleImageView) convertView.findViewById(R.id.fans_item_top_img_iv);
				// Head image size is fixed only when a row view is first inflated; recycled views
				// keep it through the ViewHolder.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.headIV.getLayoutParams();
				params.height = wid;
				params.width = wid;
				holder.headIV.setLayoutParams(params);
				holder.addAttentioLL = (LinearLayout) convertView.findViewById(R.id.fans_item_right_ll);
				holder.addAttentionIV = (ImageView) convertView.findViewById(R.id.fans_item_added_attention_iv);
				// Arrow icon is a square of 4% of screen width, e.g. 43 px at 1080 px.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(Variable.WIDTH * 0.04),(int)(Variable.WIDTH * 0.04));
				holder.addAttentionIV.setLayoutParams(lp);
				holder.addedTV = (TextView) convertView.findViewById(R.id.fans_item_added_attention_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CommunityForbidDataBean  bean = (CommunityForbidDataBean) items.get(position);
			holder.nameTV.setText(bean.getUser_name());
			Util.setVisibility(holder.addAttentioLL, View.VISIBLE);
			holder.addAttentioLL.setBackground(null);
			// Each bind resets the arrow to the down icon, because a recycled view may still show
			// the up icon set by an earlier click.
			ThemeUtil.setImageResource(mContext,holder.addAttentionIV, R.drawable.community_down);
			// Turns the arrow up and opens the per-forum ban popup for this row's user.
			holder.addAttentioLL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView ivIcon = (ImageView)v.findViewById(R.id.fans_item_added_attention_iv);
					ThemeUtil.setImageResource(mContext,ivIcon, R.drawable.community_up);
					setDataToW(bean);
				}
			});
			final ImageData imgData = bean.getAvatar();
			CommunityCommonUtil.loadImage(mContext,imgData, holder.headIV,wid,wid, R.drawable.community_default_user_2x);
			convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/card_color","#ffffff"));
			// Tapping elsewhere on the row opens the user's home page with the user id in the
			// bundle.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("user_id", bean.getUser_id());
					CommunityCommonUtil.goToHomePage(mContext,sign,bundle);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView nameTV;
			LinearLayout addAttentioLL;
			ImageView addAttentionIV;
			TextView addedTV;
			CircleImageView headIV;
		}
	}
}
