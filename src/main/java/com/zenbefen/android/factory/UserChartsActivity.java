/*
 * Shows a ranking screen: a header with the signed-in user's avatar, level, own rank and credit,
 * above a list of ranked members. onCreate builds the header and list, then starts two requests:
 * getTitleData fills the name, avatar and level, and getRankData reads the own rank. When the rank
 * request ends, with or without success, getRankData calls onLoadMore with isRefresh true, which
 * loads the list into MyBillboardAdapter. The rank is fetched before the list so that getView can
 * compare each row's position with myRank. Pull-to-refresh repeats both header requests and so
 * reloads the list the same way.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MyBillboardBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UserChartsActivity extends BaseSimpleActivity implements DataLoadListener{
	
	/**
	 * Created in initView and passed to listViewLayout; onLoadMore reaches it again through
	 * xListLayout.getAdapter().
	 */
	private MyBillboardAdapter dataAdapter;
	
	@InjectByName
	private CircleImageView mybill_img;
	
	@InjectByName
	private TextView mybill_name_tv,mybill_level_tv,mybill_count,mybill_integration;
	
	@InjectByName
	private LinearLayout mybill_left_ll;

	@InjectByName
	private RelativeLayout mybill_bg_rl;
	
	private View mContentView,mHeaderView;
	/**
	 * Own rank as the raw string from the member_rank response. getView compares it with each
	 * row's 1-based position, so no row is highlighted while it is still "" (before the response
	 * arrives or when the request fails).
	 */
	private String myRank = "";
	private ListViewLayout listViewLayout;

	/**
	 * Menu id that onMenuClick consumes here instead of passing it to the base class.
	 */
	public final int POINT_RULE = 66;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated only when still null, so the same root view is reused.
		if (mContentView == null) {
			mContentView = mLayoutInflater.inflate(R.layout.main_layout,null);
		}
		setContentView(mContentView);
		// initHeaderView must run before initView, because initView hands mHeaderView to the list
		// as its header.
		initBaseViews(mContentView);
		initHeaderView();
		initView();
		initMyActionBar();
		
		// The user info and the own rank are requested here; the list loads after the rank
		// response, via onLoadMore.
		getTitleData();
		getRankData();
	}
	
	private void getTitleData()
	{
		Util.getUserInfo(mContext, new LoadUserInfoListener() {
			
			@Override
			public void success(UserBean bean) {
				if (bean != null) {
					setData2view(bean);
				}
			}
			@Override
			public void error() {}
		});
	}
	
	/**
	 * Fills the header from the cached user bean; it runs only for a non-null bean and falls back
	 * to the default icon when the avatar URL is empty.
	 */
	protected void setData2view(UserBean bean) {
		String member_name = bean.getMember_name();
		String level = bean.getDigital();
		
		String avatar = bean.getAvatar();
		if(!TextUtils.isEmpty(avatar)){
			ImageLoaderUtil.loadingImg(mContext, avatar, mybill_img, R.drawable.user_default_icon, 50, 50);
		}else{
			ThemeUtil.setImageResource(mContext, mybill_img, R.drawable.user_default_icon);
		}
		
		mybill_name_tv.setText(member_name);
		// The numeric level gets a "Lv." prefix, e.g. "5" becomes "Lv.5".
		mybill_level_tv.setText("Lv."+level);
	}

	/**
	 * 获取自己的排名
	 */
	private void getRankData() {
		// The member_rank request carries the current user's token, so the reply describes that
		// user only.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/member_rank") + "&access_token=" + Variable.SETTING_USER_TOKEN;

		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					JSONArray array = new JSONArray(response);
					// Only the first object of the returned array is read, for its "rank" and
					// "credit" keys; an empty array leaves the header values unchanged.
					if (array != null && array.length() > 0) {
						JSONObject obj = array.getJSONObject(0);
						if (obj != null) {
							myRank = JsonUtil.parseJsonBykey(obj, "rank");
							mybill_count.setText(myRank);
							String integration = JsonUtil.parseJsonBykey(obj, "credit");
							mybill_integration.setText(integration + getString(R.string.user_score));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The list is loaded only from here, after myRank is set, so rows can be
				// highlighted on their first draw.
				onLoadMore(listViewLayout,true);
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// The list still loads when the rank request fails; myRank then stays as it was.
				onLoadMore(listViewLayout,true);
			}
		});
	}

	private void initHeaderView(){
		mHeaderView = mLayoutInflater.inflate(R.layout.usercharts_header,null);

		// The header's @InjectByName fields are used right after this call, so it must come before
		// them.
		Injection.init(mContext, mHeaderView);

		mybill_level_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(10, 0xff54473a, 0, 0));

		RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) mybill_bg_rl.getLayoutParams();
		// Header height is 22.4% of Variable.WIDTH, cast down: a width of 1080 gives (int)241.92 =
		// 241.
		params.height = (int)(Variable.WIDTH * 0.224);
		mybill_bg_rl.setLayoutParams(params);
	}

	private void initMyActionBar() {
		actionBar.setTitle(getString(R.string.user_ranking_list));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onMenuClick(int mid,View v)
	{
		switch (mid) {
			case POINT_RULE:

				break;
			default:
				super.onMenuClick(mid, v);
				break;
		}

	}

	private void initView() {

		// The base layout's request and failure views are hidden; the list shows its own loading
		// and failure states.
		Util.setVisibility(mRequestLayout,View.GONE);

		Util.setVisibility(mLoadingFailureLayout,View.GONE);

		// The list reports loads through this activity's onLoadMore (setListLoadCall below) and
		// shows the rank header above its rows.
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
		listViewLayout.setDividerPadding(Util.toDip(1));

		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));

		listViewLayout.setListLoadCall(this);

		listViewLayout.setHeaderView(mHeaderView);

		dataAdapter = new MyBillboardAdapter();
		listViewLayout.setAdapter(dataAdapter);
		listViewLayout.setEmptyText(getString(R.string.no_data));
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);

		// 禁止上拉加载
		listViewLayout.getListView().setPullLoadEnable(false);

		((ViewGroup) mContentView).addView(listViewLayout, 0);

		listViewLayout.getListView().setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the header user info and the own rank; the list is
				// reloaded when getRankData reaches onLoadMore.
				getTitleData();
				getRankData();
			}

			// Left empty because pull-up loading is switched off above; the list arrives in a
			// single request.
			@Override
			public void onLoadMore() {

			}
		});
	}

	/**
	 * Fetches the whole ranking from member_orderby; there is no paging parameter, so isRefresh
	 * only decides between clearing and appending.
	 */
	@Override
	public void onLoadMore(final DataListView xListLayout, final  boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/member_orderby");

		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					// An invalid response returns early, but the finally block still calls
					// showData.
					if (!ValidateHelper.isValidData(mActivity, response,false)) {
						return;
					}
					if (isRefresh) {
						// Only a refresh result is written to fdb under the request URL.
						Util.save(fdb, DBListBean.class, response, url);// 保存下来
					}

					ArrayList<MyBillboardBean> data = UserJsonUtil.getMyBillboardData(response);
					// With no rows, a refresh clears the old list so that the empty view shows,
					// while a load-more only shows a toast.
					if (data.size() == 0 || data == null) {
						if (!isRefresh) {// 没加载到数据
							showToast(R.string.no_more_data, 0);
						}else{
							adapter.clearData();
						}
						return;
					}
					// A refresh replaces the old rows instead of adding to them.
					if (isRefresh) {
						adapter.clearData();
						xListLayout.updateRefreshTime();
					}

					adapter.appendData(data);
					xListLayout.setRefreshTime("" + System.currentTimeMillis());

				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					// Runs on every path, including early returns and exceptions, so the list
					// never stays in its loading state.
					listViewLayout.showData(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// A network error shows the list's failure view together with the error message.
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}

	/**
	 * Holds the rows in the inherited items list; the row's position is the member's rank.
	 */
	public class MyBillboardAdapter extends DataListAdapter {

		@Override
		public void appendData(ArrayList data) {
            items.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public void clearData() {
			items.clear();
			notifyDataSetChanged();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.usercharts_item, null);
				holder.item_mybill_main_rl = (RelativeLayout) convertView.findViewById(R.id.item_mybill_main_rl);
				holder.item_mybill_rank = (TextView) convertView.findViewById(R.id.item_mybill_rank);
				holder.item_mybill_img = (CircleImageView) convertView.findViewById(R.id.item_mybill_img);
				holder.item_mybill_name_tv = (TextView) convertView.findViewById(R.id.item_mybill_name_tv);
				holder.item_mybill_level_tv = (TextView) convertView.findViewById(R.id.item_mybill_level_tv);
				holder.item_mybill_integration = (TextView) convertView.findViewById(R.id.item_mybill_integration);
		
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyBillboardBean bean = (MyBillboardBean) items.get(position);

			// Rank text is position + 1, so the first row shows "1".
			holder.item_mybill_rank.setText(""+(position+1));

			holder.item_mybill_integration.setText(bean.getCredit1()+"分");

			// The row whose rank string equals myRank gets a different background: with myRank
			// "3", the row at position 2.
			if(TextUtils.equals(""+(position+1),myRank)){
				holder.item_mybill_main_rl.setBackgroundColor(0xfff4f4f4);
			}else{
				holder.item_mybill_main_rl.setBackgroundColor(0xffffffff);
			}

			// Position 0 gets the red badge, positions 1 and 2 the yellow one, and all later rows
			// the gray one.
			if(position == 0){
				holder.item_mybill_rank.setBackgroundResource(R.drawable.tab_round_red);
			}else if(position == 1 || position == 2){
				holder.item_mybill_rank.setBackgroundResource(R.drawable.tab_round_yellow);
			}else{
				holder.item_mybill_rank.setBackgroundResource(R.drawable.tab_round_gray);
			}

			// A null avatar object or an empty URL falls back to the default icon.
			if(bean.getAvatar() != null && !TextUtils.isEmpty(bean.getAvatar().getUrl())){
				ImageLoaderUtil.loadingImg(mContext, bean.getAvatar().getUrl(), holder.item_mybill_img, R.drawable.user_default_icon, 41, 41);
			}else{
				holder.item_mybill_img.setImageResource(R.drawable.user_default_icon);
			}

			holder.item_mybill_name_tv.setText(bean.getNick_name());

			// Every branch below sets the same shape; the last matching threshold wins, and a
			// level below 0 keeps whatever background the reused view had.
			int currentLevel = ConvertUtils.toInt(bean.getDigital());

			holder.item_mybill_level_tv.setText(bean.getDigitalname());

			if(currentLevel >= 0){
				holder.item_mybill_level_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(20, 0xfffea201, 0, 0));
			}

			if(currentLevel > 9){
				holder.item_mybill_level_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(20, 0xfffea201, 0, 0));
			}

			if(currentLevel > 19){
				holder.item_mybill_level_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(20, 0xfffea201, 0, 0));
			}

			if(currentLevel > 29){
				holder.item_mybill_level_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(20, 0xfffea201, 0, 0));
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
				}
			});

			return convertView;
		}

		/**
		 * Caches a row's child views in the tag of convertView, so recycled rows skip
		 * findViewById.
		 */
		private class ViewHolder {
			CircleImageView item_mybill_img;
			RelativeLayout item_mybill_main_rl;
			TextView item_mybill_name_tv, item_mybill_level_tv, item_mybill_rank, item_mybill_integration;
		}

	}

}
