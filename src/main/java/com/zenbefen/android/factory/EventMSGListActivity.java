/*
 * Shows a paged list of notices of one fixed notice type, fetched from the "bbs_notice_show" URL
 * with offset and count parameters. onCreate inflates the page and title, and initViews builds a
 * ListViewLayout around the inner MSGDetailAdapter with this activity as its load callback.
 * onStart posts the first refresh until a response has been handled. onLoadMore either replaces or
 * appends the adapter's rows. Each row shows a clickable user name, the content and a date.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.EventDataBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.EventCommonUtil;
import com.zenbefen.android.factory.util.EventJsonParse;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表页
 *
 */
public class EventMSGListActivity extends BaseSimpleActivity implements DataLoadListener {
	
	private View mContentView;
	private ListViewLayout listViewLayout;
	private MSGDetailAdapter mAdapter;
	
	private List<EventDataBean> dataList;
	
	private String notice_title;
	private String notice_type;
	
	/**
	 * Page size, sent as the count parameter.
	 */
	private int DEFAULT_COUNT = 20;
	
	/**
	 * Set in the success handler's finally block, so later onStart calls skip reloading. After a
	 * network error it stays false and the next onStart retries.
	 */
	private boolean dataIsInView = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
		notice_title = bundle.getString("noticetitle");
		// Fixed notice type sent as noticetype in every request.
		notice_type = "12";
		actionBar.setTitle(notice_title);
		setContentView(mContentView);
		
		initBaseViews();
		initViews();
	}
	
	
	@SuppressLint("NewApi")
	private void initViews() {
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
		listViewLayout.setDividerPadding(Util.toDip(1));
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		listViewLayout.setListLoadCall(this);
		mAdapter = new MSGDetailAdapter();
		listViewLayout.setAdapter(mAdapter);
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		
		// Paging starts off. onLoadMore turns it on again after a full enough page.
		listViewLayout.getListView().setPullLoadEnable(false);
		
		((ViewGroup) mContentView).addView(listViewLayout, 0);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (!dataIsInView) {
			// The first load runs 100 ms later on a Handler created on the main thread.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					onLoadMore(listViewLayout, true);
				}
			}, 100);
		}
	}
	
	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh starts at 0. Loading more uses the rows already shown, e.g. 20 rows give
		// offset=20&count=20.
		int offset = 0;
		if (!isRefresh) {
			offset = adapter.getCount();
		}

		String url = ConfigureUtils.getUrl(api_data, "bbs_notice_show") + "&noticetype=" + notice_type + "&ed_userid=" + Variable.SETTING_USER_ID + "&offset=" + offset + "&count=" + DEFAULT_COUNT;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					// On invalid data the handler returns early, but the finally block still marks
					// data as shown.
					if (!ValidateHelper.isValidData(mActivity, response, false)) {
						return;
					}
					dataList = EventJsonParse.getMSGDetailData(response);
					if (null != dataList && dataList.size() > 0) {
						if (isRefresh) {
							adapter.clearData();
							xListLayout.updateRefreshTime();
						}
						adapter.appendData((ArrayList) dataList);
						xListLayout.setRefreshTime(System.currentTimeMillis() + "");
					} else {
						// An empty page when loading more only shows a toast. On refresh it clears
						// the rows, so the empty view appears.
						if (!isRefresh) {
							showToast("没有更多数据", 0);
						} else {
							adapter.clearData();
						}
					}
					// Loading more is allowed when the page held at least 10 items.
					xListLayout.setPullLoadEnable(dataList.size() >= 10 ? true : false);
				} catch (Exception e) {
				} finally {
					// Runs after success, early return or any exception thrown while parsing or
					// updating.
					dataIsInView = true;
					listViewLayout.showData(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// dataIsInView is left false here, so a later onStart loads again.
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}
	
	/**
	 * Cached on each row view via setTag, so recycled rows skip the findViewById calls.
	 */
	class MSGViewHolder {
		LinearLayout mMainLayout;
		TextView mTime;
		TextView mTitle;
		View mDivider;
	}
	
	class MSGDetailAdapter extends DataListAdapter {

		private List<EventDataBean> list = new ArrayList<EventDataBean>();
		
		private LinearLayout.LayoutParams params_linear;
		
		/**
		 * Spacing values are read once, when the adapter is built, and converted with toDip when
		 * applied.
		 */
		private int horizontal_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", 0);
		private int vertical_space = ConfigureUtils.getMultiNum(module_data,	 "attrs/card_vertical_space", 0);
		
		public MSGDetailAdapter(){
		}

		@Override
		public int getCount() {
			return null == list ? 0 : list.size();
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
		 * Keeps the given list itself, so later appendData and clearData calls change that same
		 * list.
		 */
		public void refreshData(List<EventDataBean> list){
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MSGViewHolder holder;
			if (convertView == null) {
				holder = new MSGViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.event_msg_list_item, null);
				holder.mMainLayout = (LinearLayout)convertView.findViewById(R.id.msg_list_item_ll);
				// Margins are changed only for positive configured spacing; otherwise the layout's
				// own params stay.
				if (horizontal_space > 0 || vertical_space > 0) {
					params_linear = (LinearLayout.LayoutParams) holder.mMainLayout.getLayoutParams();
					params_linear.leftMargin = Util.toDip(horizontal_space);
					params_linear.rightMargin = Util.toDip(horizontal_space);
					params_linear.topMargin = Util.toDip(vertical_space);
					holder.mMainLayout.setLayoutParams(params_linear);
				}
				holder.mMainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
				holder.mTime = (TextView)convertView.findViewById(R.id.msg_list_item_time_tv);
				holder.mTitle = (TextView)convertView.findViewById(R.id.msg_list_item_title_tv);
				holder.mDivider = convertView.findViewById(R.id.divider);
				if (TextUtils.equals("7", notice_type)) {
					holder.mTitle.setMaxLines(20);
					holder.mTitle.setEllipsize(TextUtils.TruncateAt.END);
				}
				convertView.setTag(holder);
			} else {
				holder = (MSGViewHolder)convertView.getTag();
			}
			
			final EventDataBean bean = list.get(position);
			
			// The span ranges below depend on this prefix. For user "Ann" and content "hi", the
			// text is "Ann hi"; the name span covers 0–4, including the space, and the content
			// span covers 4–6.
			String userName = "";
			if (!TextUtils.equals("7", notice_type)) {
				userName = bean.getUsername() + " ";
			}
			
			SpannableString ss = new SpannableString(userName+bean.getContent());
			// Tapping the name opens that user's home page with user_id in the bundle.
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
					Bundle bundle = new Bundle();
					bundle.putString("user_id", bean.getUser_info_user_id());
					EventCommonUtil.goToHomePage(mContext, sign, bundle);
				}
			}, 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
				}
			}, userName.length(), userName.length()+bean.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The name is drawn in blue and the content in dark grey over the same ranges as the
			// click spans.
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00abf0")), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), userName.length(), userName.length()+bean.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A transparent highlight hides the pressed-link background. LinkMovementMethod lets
			// the ClickableSpans receive taps.
			holder.mTitle.setHighlightColor(Color.TRANSPARENT);
			holder.mTitle.setText(ss);
			holder.mTitle.setMovementMethod(LinkMovementMethod.getInstance());
			
			// create_time is in seconds; appending "000" as text turns it into milliseconds, e.g.
			// "1500000000" becomes 1500000000000.
			long time = Long.parseLong(bean.getCreate_time()+"000");
			holder.mTime.setText(DataConvertUtil.getRefrshTime(time, "yyyy-MM-dd"));
			return convertView;
		}
	}
	
	/**
	 * A forum_id that is non-empty and not "0" opens CommunityPostDetail, but only when a
	 * community sign is configured. Otherwise EventDetail under this module's sign opens, with the
	 * post id as "id".
	 */
	private void load(EventDataBean bean) {
		Bundle bundle = new Bundle();
		bundle.putString("id", bean.getPost_id());
		if (!TextUtils.isEmpty(bean.getForum_id()) && !TextUtils.equals(bean.getForum_id(), "0")) {
			if (!TextUtils.isEmpty(EventConstants.getCommunitySign(api_data))) {
				Go2Util.goTo(mContext, Go2Util.join(EventConstants.getCommunitySign(api_data), "CommunityPostDetail", null), "", "", bundle);
			}
		} else {
			Go2Util.goTo(mContext, Go2Util.join(sign, "EventDetail", null), "", "", bundle);
		}
	}
}
