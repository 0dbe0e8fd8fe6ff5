/*
 * Lists a user's fans in pages. The screen is titled as the viewer's own fans when user_id is
 * empty or equals Variable.SETTING_USER_ID, and as another user's fans otherwise. Each onResume
 * schedules onLoadMore to reload from offset zero. onLoadMore fetches one page, appends it to a
 * FansAdapter and turns pull-to-load on only after a full page. On the viewer's own list each row
 * has a button; addAttention uses it to add or remove a care depending on the row's isMyCare
 * value, then reloads.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityPeopleBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;

/**
 * 我的粉丝列表
 */
public class CommunityMyFansActivity extends BaseSimpleActivity implements DataLoadListener {
	private FansAdapter myAdapter;
	private View mContentView;
	private String user_id = "";//查询的用户的id
	/**
	 * 是否是自己（1.查自己的粉丝  2.查看他人的粉丝 ）
	 */
	private boolean self = false;
	/**
	 * 列表加载
	 */
	private ListViewLayout listViewLayout;//上拉刷新类
	/**
	 * Page size sent as count, and also the threshold for keeping pull-to-load enabled.
	 */
	private int DEFAULT_COUNT = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user_id = bundle.getString("user_id");

		if (mContentView == null) {
			mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
		}
		// A null or empty user_id counts as the viewer, sets self and becomes "" so the URL does
		// not carry "null". A different, non-empty id shows another user's fans.
		if (!TextUtils.isEmpty(user_id) && !TextUtils.equals(user_id, Variable.SETTING_USER_ID)) {
			actionBar.setTitle("他的粉丝");

		} else {
			if (TextUtils.isEmpty(user_id)) {
				user_id = "";
			}
			actionBar.setTitle("我的粉丝");
			self = true;

		}
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground",
				"#ffffff"));

		// initView inserts the list into mContentView at index 0, so the view must be inflated and
		// set first.
		setContentView(mContentView);
		initBaseViews();
		initView();
		setListener();

	}

	@SuppressWarnings("deprecation")
	private void setListener() {


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, the first included, schedules a reload from offset zero 200 ms later on
		// the main thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onLoadMore(listViewLayout, true);
			}
		}, 200);
	}

	@SuppressLint("NewApi")
	private void initView() {
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true,module_data);
		listViewLayout.setDividerPadding(Util.toDip(1));
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground",
				"#ffffff"));
		listViewLayout.setListLoadCall(this);
		myAdapter = new FansAdapter(mContext);
		listViewLayout.setAdapter(myAdapter);
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Pull-to-load starts off; onLoadMore enables it after a page of DEFAULT_COUNT items.
		listViewLayout.getListView().setPullLoadEnable(false);
		((ViewGroup) mContentView).addView(listViewLayout, 0);

	}


	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		int localoffset = 0;
		if (!isRefresh) {
			// Example: a load-more with 20 rows shown sends offset=20&count=20; a refresh always
			// sends offset 0.
			localoffset = adapter.getCount();
		}
		String url;
			url = ConfigureUtils.getUrl(api_data, "bbs_care_showFans") + "&user_id=" + user_id + "&offset="
					+ localoffset + "&count=" + DEFAULT_COUNT;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					try {
						// Invalid data clears the list only on refresh; the finally block still
						// runs.
						if (!ValidateHelper.isValidData(mActivity, response)) {
							if(isRefresh){
								adapter.clearData();
							}
							return;
						}

						ArrayList<CommunityPeopleBean>data= CommunityJsonParse.getFansList(response);

						// An empty page toasts on load-more and clears the list on refresh, which
						// reveals the empty text.
						if (data.size() == 0 || data == null) {
							if (!isRefresh) {
								showToast("没有更多数据", 0);
							} else {
								adapter.clearData();
							}
						}else{
							if(isRefresh){
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(data);
							xListLayout.setRefreshTime(System.currentTimeMillis() + "");
						}
						// A full page of 20 keeps loading enabled; a short page such as 5 ends
						// paging.
						xListLayout.setPullLoadEnable(data.size() >= DEFAULT_COUNT ? true : false);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}finally {
					// Runs after the early return and after caught exceptions too, so the loading
					// state always ends.
					listViewLayout.showData(true);
				}

			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String msg) {
				// A failed request shows the list's failure view plus the error message.
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, msg);
			}
		});
	}
	/**
	 * 添加或取消关注
	 */
	private void addAttention(String is_care,String user_id){
		// Offline, no request is sent and only a toast appears.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			String url;
			// Only "0" sends a care request. Any other value, including "1" or null, sends
			// deleteCare. Both use uorf_id and care_type=2.
			if(TextUtils.equals(is_care, "0")) {//0 未关注
				url = ConfigureUtils.getUrl(api_data, "bbs_care_care") + "&uorf_id=" + user_id + "&care_type=2";
			}else{//已关注
				url = ConfigureUtils.getUrl(api_data, "bbs_care_deleteCare") + "&uorf_id=" + user_id + "&care_type=2";
			}
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					if (ValidateHelper.isHogeValidData(mContext,response)){
						// After a valid reply the whole list reloads from offset zero, so the
						// button state comes from the server.
						onLoadMore(listViewLayout, true);
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {
				@Override
				public void errorResponse(String msg) {
					showToast(msg, 100);
				}
			});
		}

	}
	/**
	 * 粉丝列表的adapter
	 */
	class FansAdapter extends DataListAdapter {
		private Context mContext;
		/**
		 * 15% of screen width, used both for the avatar view size and for the load size; 720
		 * pixels wide gives 108.
		 */
		private int wid = (int) (Variable.WIDTH * 0.15);

		public FansAdapter(Context context) {
			this.mContext = context;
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
			items.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public void clearData() {
			items.clear();
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflation, child lookup and avatar sizing happen once per new row; recycled rows
			// reuse the holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.community_fans_content_item, null);
				holder.nameTV = (TextView) convertView.findViewById(R.id.fans_item_name_tv);
				holder.headIV = (CircleImageView) convertView.findViewById(R.id.fans_item_top_img_iv);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.headIV.getLayoutParams();
				params.height = wid;
				params.width = wid;
				holder.headIV.setLayoutParams(params);

				holder.addAttentioLL = (LinearLayout) convertView.findViewById(R.id.fans_item_right_ll);
				holder.addAttentionIV = (ImageView) convertView.findViewById(R.id.fans_item_added_attention_iv);
				holder.addedTV = (TextView) convertView.findViewById(R.id.fans_item_added_attention_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CommunityPeopleBean bean = (CommunityPeopleBean) items.get(position);
			holder.nameTV.setText(bean.getUser_name());
			//我自己的粉丝显示关注按钮
			if(self){
				// Only "0" and "1" are matched. For other values the label and icon are not set
				// during this bind.
				Util.setVisibility(holder.addAttentioLL, View.VISIBLE);
				if (TextUtils.equals(bean.getIsMyCare(), "0")) {//未关注
					holder.addedTV.setText("关注");
					ThemeUtil.setImageResource(mContext, holder.addAttentionIV,
							R.drawable.community_join_add_2x);
				} else if(TextUtils.equals(bean.getIsMyCare(), "1")){//已关注
					holder.addedTV.setText("已关注");
					ThemeUtil.setImageResource(mContext, holder.addAttentionIV,
							R.drawable.community_join_tick_2x);

				}
			}else{//他人的粉丝不显示关注按钮
				Util.setVisibility(holder.addAttentioLL, View.GONE);
			}

			// Passes the row's current isMyCare, so tapping a not-cared row cares and tapping a
			// cared row removes the care.
			holder.addAttentioLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addAttention( bean.getIsMyCare(),bean.getUser_id());
				}
			});
			// Loads the avatar at the same wid used for the view size, with a default user image
			// as placeholder.
			CommunityCommonUtil.loadImage(mContext, bean.getAvatar(), holder.headIV, wid, wid,
					R.drawable.community_default_user_2x);
			convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color",
					"#ffffff"));

			// Tapping the row opens that user's home page with their user_id in a new bundle.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("user_id", bean.getUser_id());
					CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
				}
			});

			return convertView;
		}

		/**
		 * Holds one row's child views so recycled rows skip repeated lookups.
		 */
		class ViewHolder {
			CircleImageView headIV;
			TextView nameTV;//用户名称
			LinearLayout addAttentioLL;
			ImageView addAttentionIV;
			TextView addedTV;
		}
	}
}
