/*
 * Shows a paged list of community users: either the people who praised one post (when isfromNoteDe
 * is set) or the people a given user_id cares about. onCreate reads the extras and builds a
 * ListViewLayout backed by a FansAdapter. Each onResume schedules onLoadMore to reload from offset
 * zero. onLoadMore requests one page, hands the parsed CommunityPeopleBean list to the adapter,
 * and turns pull-to-load on only after a full page. When the list is the viewer's own, each row's
 * button calls cancelAttention, and a valid reply triggers a fresh reload.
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
 * 社区 我的关注
 */
public class CommunityMyAttentionActivity extends BaseSimpleActivity implements DataLoadListener {
	private View mContentView;
	private FansAdapter myAdapter;
	/**
	 * 帖子id  用来查询哪些人点赞了
	 */
	private String post_id;

	private String user_id = "";//查询的用户的id
	private boolean isfromNoteDe = false;//是否从帖子中进入点赞的人
	/**
	 * True only when user_id equals Variable.SETTING_USER_ID; getView uses it to decide whether
	 * each row's care button is shown.
	 */
	private boolean self;
	//列表加载
	private ListViewLayout listViewLayout;//上拉刷新类
	/**
	 * Page size sent as count, and also the threshold that decides whether pull-to-load stays
	 * enabled.
	 */
	private int DEFAULT_COUNT = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These extras choose the request: with isfromNoteDe the post id drives it, otherwise
		// user_id does.
		user_id = bundle.getString("user_id");
		isfromNoteDe = bundle.getBoolean("isfromNoteDe");
		post_id = bundle.getString("id");
		// Compares the raw extra, before the null-to-empty step below.
		self = TextUtils.equals(user_id, Variable.SETTING_USER_ID);

		if (mContentView == null) {
			mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
		}
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground",
				"#ffffff"));

		//判断从帖子后来还是我的好友后来  或者是他人的关注
		if ((!TextUtils.isEmpty(user_id) && !self) || TextUtils.isEmpty(user_id)) {
			if (TextUtils.isEmpty(user_id)) {
				user_id = "";
			}
		}
		if (isfromNoteDe) {
			actionBar.setTitle("赞过的人");
		} else {
			actionBar.setTitle("关注的人");
		}
		// initView inserts the list into mContentView as its first child, so the view must be
		// inflated and set before initView runs.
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
		// Runs on every resume, including the first after onCreate, so the list is reloaded from
		// offset zero whenever the screen returns to the front.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onLoadMore(listViewLayout, true);
			}
		}, 200);
	}

	@SuppressLint("NewApi")
	private void initView() {
		// Hides both the loading and the failure layouts so the list layout is what the user sees.
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
		listViewLayout.setDividerPadding(Util.toDip(1));
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground",
				"#ffffff"));
		listViewLayout.setListLoadCall(this);
		myAdapter = new FansAdapter(mContext);
		listViewLayout.setAdapter(myAdapter);
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Pull-to-load starts off; onLoadMore enables it once a page comes back with DEFAULT_COUNT
		// items.
		listViewLayout.getListView().setPullLoadEnable(false);
		((ViewGroup) mContentView).addView(listViewLayout, 0);

	}


	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		// Offset is the number of rows already loaded. A refresh sends offset 0; a load-more with
		// 40 rows shown sends offset=40&count=20.
		final DataListAdapter adapter = xListLayout.getAdapter();
		int localoffset = 0;
		if (!isRefresh) {
			localoffset = adapter.getCount();
		}
		String url;
		if (isfromNoteDe) {
			url = ConfigureUtils.getUrl(api_data, "bbs_praise_show") + "&post_id=" + post_id + "&offset="
					+ localoffset + "&count=" + DEFAULT_COUNT;
		} else {
			url = ConfigureUtils.getUrl(api_data, "bbs_care_cares") + "&user_id=" + user_id + "&offset="
					+ localoffset + "&count=" + DEFAULT_COUNT;
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					try {
						// On invalid data a refresh empties the list, while a load-more keeps what
						// is shown. The finally block still calls showData.
						if (!ValidateHelper.isValidData(mActivity, response)) {
							if(isRefresh){
								adapter.clearData();
							}
							return;
						}

						ArrayList<CommunityPeopleBean>data= CommunityJsonParse.getFansList(response);

						// An empty page on load-more only shows a toast. On refresh it clears the
						// adapter so the empty text and image appear.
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
						// Example: 20 rows returned enables loading the next page; 7 rows disables
						// it.
						xListLayout.setPullLoadEnable(data.size() >= DEFAULT_COUNT ? true : false);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}finally {
					// Runs after the early return and after a caught exception too, so the list
					// always leaves its loading state.
					listViewLayout.showData(true);
				}

			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String msg) {
				// Network or request failure switches the list to its failure view and shows the
				// message.
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, msg);
			}
		});
	}
	/**
	 * 取消关注
	 */
	private void cancelAttention(String user_id){
		// With no connection the request is never sent; only a toast is shown.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			String url;
			// Removes the care for the given user, sent as uorf_id with care_type=2.
			url = ConfigureUtils.getUrl(api_data, "bbs_care_deleteCare") + "&uorf_id=" + user_id + "&care_type=2";
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					if (ValidateHelper.isHogeValidData(mContext,response)){
						// Reloads from offset zero instead of editing the row locally, so the list
						// reflects what the server now returns.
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
		 * Avatar size is 15% of screen width. The image is loaded at 17%: on a 1080-pixel-wide
		 * screen that is 162 shown and 183 loaded.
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
			// The row position serves as the item id.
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
			// Child lookups and avatar sizing happen only for a freshly inflated row. Recycled
			// rows get their holder back from the tag.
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
			if (isfromNoteDe) {//从帖子点赞进来时不显示
				Util.setVisibility(holder.addAttentioLL, View.GONE);
			} else {
				Util.setVisibility(holder.addAttentioLL, View.VISIBLE);
			}
			final CommunityPeopleBean bean = (CommunityPeopleBean) items.get(position);
			holder.nameTV.setText(bean.getUser_name());
			// The care button is shown only on the viewer's own list. "0" shows the add label and
			// icon; any other value, including null, shows the tick.
			if(!self){
				Util.setVisibility(holder.addAttentioLL, View.GONE);
			}else{
				Util.setVisibility(holder.addAttentioLL, View.VISIBLE);
				if (TextUtils.equals(bean.getIsMyCare(), "0")) {//未关注
					holder.addedTV.setText("关注");
					ThemeUtil.setImageResource(mContext, holder.addAttentionIV,
							R.drawable.community_join_add_2x);
				} else{//已关注
					holder.addedTV.setText("已关注");
					ThemeUtil.setImageResource(mContext, holder.addAttentionIV,
							R.drawable.community_join_tick_2x);

				}
			}
			CommunityCommonUtil.loadImage(mContext, bean.getAvatar(), holder.headIV, (int) (Variable.WIDTH * 0.17), (int) (Variable.WIDTH * 0.17),
					R.drawable.community_default_user_2x);
			convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color",
					"#ffffff"));

			// Listeners are reattached on every bind so a recycled row acts on its current bean.
			// The click removes the care for this row's user.
			holder.addAttentioLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelAttention(bean.getUser_id());
				}
			});

			// Tapping the row opens that user's home page, passing their user_id in a new bundle.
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
		 * Caches the child views of one row so getView does not repeat findViewById on recycled
		 * rows.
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
