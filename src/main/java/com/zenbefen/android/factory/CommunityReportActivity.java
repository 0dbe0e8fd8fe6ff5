/*
 * Shows a paged list of community complaint/report records, either the manager's view or the
 * current user's own, with a title-bar popup that filters by all, handled or unhandled. onCreate
 * builds the layout, reads isManager from the launch bundle, then creates the list with its
 * ReportAdapter and the popup. onStart schedules the first load while nothing has been shown yet.
 * onLoadMore builds the request URL from isManager, the paging offset and the popup position, then
 * appends the parsed beans to the adapter. Tapping a row opens another screen, and a GOTODETAIL
 * result code triggers a full reload from offset zero.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.CommunityPopWindow;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 申诉/举报
 */
@SuppressLint("InflateParams")
public class CommunityReportActivity extends BaseSimpleActivity implements
		DataLoadListener {
	/**
	 * Set to true in the success handler's finally block, so onStart stops reloading once a
	 * response has arrived; after a network error it stays false and the next onStart tries again.
	 */
	private boolean dataIsInView;
	private View mContentView;
	private LayoutInflater inflater;
	private ListViewLayout listViewLayout;
	private ReportAdapter recordAdapter;
	private CommunityPopWindow pop;
	/**
	 * Popup index: 0 is all, 1 is handled, 2 is unhandled, matching the order of the list built in
	 * initMyActionBar; onLoadMore reads it on every request.
	 */
	private int position = 0;
	/**
	 * Picks both the endpoint in onLoadMore and which screen a row tap opens.
	 */
	private boolean isManager = false;
	/** 跳转详情界面requestCode标示 */
	public static final int GOTODETAIL = 0x6f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataIsInView = false;

		inflater = LayoutInflater.from(mContext);
		mContentView = inflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(
				module_data, "attrs/listBackground", "#ffffff"));
		Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
		setContentView(mContentView);
		// isManager must be read before any load, because onLoadMore uses it to choose the
		// endpoint.
		if (bundle != null) {
			isManager = bundle.getBoolean("isManager");
		}
		// initViews must run before initMyActionBar and onStart, since the popup callback and the
		// delayed load both use listViewLayout.
		initBaseViews();
		initViews();
		initMyActionBar();
	}

	private void initMyActionBar() {
		pop = new CommunityPopWindow(mContext,
				new CommunityPopWindow.CallBackInterface() {
					@Override
					public void callBack(int which) {
						// Storing the new filter and then refreshing with offset 0 replaces the
						// list instead of appending filtered rows to the old ones.
						position = which;
						onLoadMore(listViewLayout, true);
					}
				});
		actionBar.setTitleView(pop.initTitleView(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff")));
		// The order of these labels defines the meaning of position: index 1 maps to status 2 and
		// index 2 to status 1 in onLoadMore.
		ArrayList<String> list = new ArrayList<>();
		list.add("全部举报");
		list.add("已处理");
		list.add("未处理");
		pop.setList(list);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!dataIsInView) {
			// The first load is posted 100 ms after onStart rather than run immediately.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					onLoadMore(listViewLayout, true);
				}
			}, 100);
		}

	}

	@SuppressLint("NewApi")
	private void initViews() {
		// The base request and failure layouts are hidden because listViewLayout shows its own
		// loading, failure and empty states.
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0),
				Util.toDip(0), true, module_data);
		listViewLayout.setDividerPadding(Util.toDip(1));
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(
				module_data, "attrs/listBackground", "#ffffff"));
		listViewLayout.setListLoadCall(this);
		recordAdapter = new ReportAdapter();
		listViewLayout.setAdapter(recordAdapter);
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Pull-to-load-more starts disabled; the success handler turns it on only when a page
		// comes back large enough.
		listViewLayout.getListView().setPullLoadEnable(false);
		((ViewGroup) mContentView).addView(listViewLayout, 0);
	}

	private String url = "";

	@Override
	public void onLoadMore(final DataListView xListLayout,
			final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh always starts at 0; loading more uses the rows already held, so with 20 rows
		// shown the next request asks for offset=20&count=20.
		int offset = isRefresh ? 0 : adapter.getCount();
		if (isManager) {
			url = ConfigureUtils
					.getUrl(api_data, "bbs_complain_manager")
					+ "&offset=" + offset + "&count=" + 20;
			// For managers, position 1 adds status=2 and position 2 adds status=1, while position
			// 0 adds no filter.
			switch (position) {
			case 1:// 已处理举报
				url = url + "&status=" + 2;
				break;
			case 2:// 未处理举报
				url = url + "&status=" + 1;
				break;
			default:
				break;
			}
		} else {
			url = ConfigureUtils.getUrl(api_data, "bbs_complain_getComplain")
					+ "&offset=" + offset + "&count=" + 20;
			// The user endpoint takes the same values under the parameter name complain_status
			// instead of status.
			switch (position) {
			case 1:// 已处理举报
				url = url + "&complain_status=" + 2;
				break;
			case 2:// 未处理举报
				url = url + "&complain_status=" + 1;
				break;
			default:
				break;
			}
		}

		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						try {
							// Returning early here still runs the finally block, so the list is
							// shown and dataIsInView is set even for an invalid response.
							if (!ValidateHelper.isValidData(mActivity,
									response)) {
								return;
							}

							ArrayList<CommunityDataBean> dataList = CommunityJsonParse
									.getRecordListData(response);
							if (dataList != null && dataList.size() > 0) {
								// On a refresh, old rows are cleared only once new data has
								// arrived, so the list never blanks before the replacement rows
								// are ready.
								if (isRefresh) {
									adapter.clearData();
									xListLayout.updateRefreshTime();
								}
								adapter.appendData(dataList);
								xListLayout
										.setRefreshTime(System
												.currentTimeMillis() + "");

							} else {
								// An empty refresh clears the list so the empty text appears; an
								// empty load-more keeps the rows and only shows a toast.
								if (isRefresh) {
									if (recordAdapter != null) {
										adapter.clearData();
									}
								} else {
									showToast("没有更多数据", 0);
								}
							}

							// Load-more is enabled only when at least 10 items arrived: a page of
							// 20 enables it, and a page of 7 disables it.
							xListLayout
									.setPullLoadEnable(dataList.size() >= 10);

						} catch (Exception e) {
						} finally {
							dataIsInView = true;
							// Exceptions during parsing are swallowed by the catch, and this block
							// still marks data as shown and reveals the list.
							listViewLayout.showData(true);
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String msg) {
						// The failure path leaves dataIsInView unchanged.
						xListLayout.showFailure();
						ValidateHelper.showFailureError(mActivity, msg);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is checked, not the request code, so the opened screen asks for a reload
		// by finishing with GOTODETAIL as its result.
		if (resultCode == GOTODETAIL) {
			onLoadMore(listViewLayout, true);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private class ReportViewHolder {
		TextView mRecordItemTitle;

		RelativeLayout mRecordItemRl;

		LinearLayout mRecordItemRightLl;

		TextView mRecordItemRecordModuleName;

		TextView mRecordItemRecordTime;

		View mDivider;

		ImageView mRecordCommentIcon;
		/** 整个item */
		LinearLayout mRecordItemMainLayout;
		TextView mReportStatus;
	}

	private class ReportAdapter extends DataListAdapter {
		/**
		 * Backing rows for the list; refreshData can replace the whole reference, which is why
		 * getCount guards against null.
		 */
		private List<CommunityDataBean> list = new ArrayList<>();
		/**
		 * Card margins come from the module configuration; the default of 0 leaves the layout's
		 * own margins untouched.
		 */
		private int horizontal_space = ConfigureUtils.getMultiNum(module_data,
				"attrs/card_horizontal_space", 0);// 左右边距
		private int vertical_space = ConfigureUtils.getMultiNum(module_data,
				"attrs/card_vertical_space", 0);// 上下间距
		private LinearLayout.LayoutParams params_linear;

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void appendData(ArrayList data) {
			list.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public void clearData() {
			list.clear();
			notifyDataSetChanged();
		}

		/**
		 * Stores the caller's list reference directly, so later changes to that list show up in
		 * the adapter.
		 */
		public void refreshData(List<CommunityDataBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ReportViewHolder holder = null;
			// Only a freshly inflated row gets configured: its margins, card colour, hidden
			// comment icon and visible status label are set here. Recycled rows keep these
			// settings through the holder in their tag.
			if (convertView == null) {
				holder = new ReportViewHolder();
				convertView = inflater.inflate(
						R.layout.community_post_record_item, null);

				holder.mRecordItemMainLayout = (LinearLayout) convertView
						.findViewById(R.id.record_item_main_layout);
				// Either spacing being nonzero rewrites all three margins, so the one that is
				// still 0 becomes a margin of 0 dip.
				if (horizontal_space > 0 || vertical_space > 0) {// 1.设置左右边距和上间距
					params_linear = (LinearLayout.LayoutParams) holder.mRecordItemMainLayout
							.getLayoutParams();
					params_linear.leftMargin = Util.toDip(horizontal_space);
					params_linear.rightMargin = Util.toDip(horizontal_space);
					params_linear.topMargin = Util.toDip(vertical_space);
					holder.mRecordItemMainLayout.setLayoutParams(params_linear);
				}
				holder.mRecordItemMainLayout.setBackgroundColor(ConfigureUtils
						.getMultiColor(module_data, "attrs/card_color",
								"#ffffff"));// 2.设置card颜色
				holder.mRecordCommentIcon = (ImageView) convertView
						.findViewById(R.id.record_item_record_comment_icon);
				Util.setVisibility(holder.mRecordCommentIcon, View.GONE);
				holder.mRecordItemTitle = (TextView) convertView
						.findViewById(R.id.record_item_title);
				holder.mRecordItemRl = (RelativeLayout) convertView
						.findViewById(R.id.record_item_rl);
				holder.mRecordItemRightLl = (LinearLayout) convertView
						.findViewById(R.id.record_item_right_ll);
				holder.mRecordItemRecordModuleName = (TextView) convertView
						.findViewById(R.id.record_item_record_module_name);
				holder.mRecordItemRecordTime = (TextView) convertView
						.findViewById(R.id.record_item_record_time);
				holder.mDivider = convertView.findViewById(R.id.divider);
				holder.mReportStatus = (TextView) convertView
						.findViewById(R.id.for_report_status);
				Util.setVisibility(holder.mReportStatus, View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ReportViewHolder) convertView.getTag();
			}

			final CommunityDataBean bean = list.get(position);

			if (!TextUtils.isEmpty(bean.getTitle())) {
				holder.mRecordItemTitle.setText(bean.getTitle());
			} else {
				holder.mRecordItemTitle
						.setText(SpannableStringUtil.showNoTheme(mContext));
			}
			// create_time is in seconds; appending "000" turns it into milliseconds, so
			// "1500000000" becomes 1500000000000 before it is formatted as yyyy-MM-dd.
			String create_time = bean.getCreate_time() + "000";
			long time = Long.parseLong(create_time);
			holder.mRecordItemRecordModuleName.setText(DataConvertUtil
					.getRefrshTime(time, "yyyy-MM-dd"));
			String status=bean.getReport_status();
			String status_show=bean.getReport_status_show();
			holder.mReportStatus.setText(status_show);
			// Only status "1" gets the gray shape and text; any other value, including null, gets
			// red.
			if(!TextUtils.equals(status, "1")){
			    ThemeUtil.setBackground(mContext,holder.mReportStatus, R.drawable.report_item_red_shape);
			    holder.mReportStatus.setTextColor(Color.parseColor("#ff3b30"));
			}else{
                ThemeUtil.setBackground(mContext,holder.mReportStatus, R.drawable.report_item_gray_shape);
                holder.mReportStatus.setTextColor(Color.parseColor("#afafaf"));
			}
			
			// The divider is hidden on the last row only, and re-shown on other rows because
			// recycled views may carry the hidden state.
			if (getCount() - 1 == position) {
				Util.setVisibility(holder.mDivider, View.GONE);
			} else {
				Util.setVisibility(holder.mDivider, View.VISIBLE);
			}

			// The listener is replaced on every bind, so a recycled row always opens the bean it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getPost_id());
					// Managers open the detail screen for a result with GOTODETAIL, enabling the
					// reload in onActivityResult; other users open the submit screen with no
					// result expected.
					if (isManager) {
						Go2Util.startDetailActivityForResult(mContext, null,
								sign, "CommunityReportDetail", null, bundle,
								GOTODETAIL);
					} else {
						Go2Util.goTo(mContext, Go2Util.join(sign,
								"CommunitySubmitReport", null), "", "", bundle);
					}
				}
			});

			return convertView;
		}
	}

}
