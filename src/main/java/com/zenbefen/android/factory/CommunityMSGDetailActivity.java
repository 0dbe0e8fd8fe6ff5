/*
 * Shows a paged list of community notices of one type, with the title and type read from the
 * launch bundle in onCreate. initViews builds a ListViewLayout around an MSGDetailAdapter and
 * registers the activity as its load listener. onStart then starts the first load through
 * onLoadMore, and the request's success callback fills the adapter. Each row renders the user name
 * and the content as two clickable spans: the name opens the user's home page and the content is
 * routed by load(). The dataIsInView flag, set after any successful response, stops onStart from
 * reloading once data has been shown.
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
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;
import java.util.List;

public class CommunityMSGDetailActivity extends BaseSimpleActivity implements
		DataLoadListener {
	/**
	 * Page size sent as the count parameter of every request.
	 */
	private int DEFAULT_COUNT = 20;
	private MSGDetailAdapter mAdapter;
	private List<CommunityDataBean> dataList;
	private View mContentView;
	private ListViewLayout listViewLayout;
	/**
	 * Set to true in the success callback's finally block, so later onStart calls, such as on
	 * returning from a detail screen, do not reload; after a failed request it stays false and the
	 * next onStart retries.
	 */
	private boolean dataIsInView = false;
	private String notice_title;
	/**
	 * Selects the noticetype request parameter, whether rows show a user name prefix, and what a
	 * content click does; type "7" hides the name and lets the text wrap to 20 lines.
	 */
	private String notice_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is later inserted at index 0 of this view, so the layout's root must be a
		// ViewGroup.
		mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground","#ffffff"));
		Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
		notice_title = bundle.getString("noticetitle");
		notice_type = bundle.getString("noticetype");
		actionBar.setTitle(notice_title);
		setContentView(mContentView);
		initBaseViews();
		// Runs after setContentView, so the list is added to a view already shown by the activity.
		initViews();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0),
				Util.toDip(0), true,module_data);
		listViewLayout.setDividerPadding(Util.toDip(1));
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground","#ffffff"));
		listViewLayout.setListLoadCall(this);
		mAdapter = new MSGDetailAdapter();
		listViewLayout.setAdapter(mAdapter);
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Load-more starts disabled; onLoadMore enables it again when a response carries at least
		// 10 items.
		listViewLayout.getListView().setPullLoadEnable(false);
		((ViewGroup) mContentView).addView(listViewLayout, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!dataIsInView) {
			// The first load is delayed by 100 ms and passed isRefresh true, so it requests from
			// offset 0 and replaces whatever the adapter holds.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoadMore(listViewLayout, true);
				}
			}, 100);
		}
	}

	class MSGDetailAdapter extends DataListAdapter {
		/**
		 * refreshData can replace this list with a caller's list, which may be null, hence the
		 * null check in getCount.
		 */
		private List<CommunityDataBean> list = new ArrayList<CommunityDataBean>();
		/**
		 * Card spacing values from the module config, converted with Util.toDip when applied.
		 */
		private int horizontal_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space",0);
		private int vertical_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space",0);
		private LinearLayout.LayoutParams params_linear;
		
		public MSGDetailAdapter() {
		};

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

		public void refreshData(List<CommunityDataBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MSGViewHolder holder;
			if (convertView == null) {
				holder = new MSGViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.community_msg_detail_item, null);
				holder.mMainLayout = (LinearLayout) convertView.findViewById(R.id.msg_detail_item_ll);
				// Margins are set only when a spacing is positive and only on newly inflated rows;
				// recycled rows keep their params. The bottom margin is never changed.
				if (horizontal_space > 0 || vertical_space > 0) {
					params_linear = (LinearLayout.LayoutParams) holder.mMainLayout.getLayoutParams();
					params_linear.leftMargin = Util.toDip(horizontal_space);
					params_linear.rightMargin = Util.toDip(horizontal_space);
					params_linear.topMargin = Util.toDip(vertical_space);
					holder.mMainLayout.setLayoutParams(params_linear);
				}
				holder.mMainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
				holder.mTime = (TextView) convertView.findViewById(R.id.msg_detail_item_time);
				holder.mTitle = (TextView) convertView.findViewById(R.id.msg_detail_item_title);
				holder.mDivider = convertView.findViewById(R.id.divider);
				// Applied once per inflated row; because notice_type does not change for the
				// activity, recycled rows already carry these settings.
				if(TextUtils.equals("7", notice_type)){
					holder.mTitle.setMaxLines(20);
					holder.mTitle.setEllipsize(TextUtils.TruncateAt.END);
				}
				convertView.setTag(holder);
			} else {
				holder = (MSGViewHolder) convertView.getTag();
			}

			final CommunityDataBean bean = list.get(position);
			// For types other than "7", the text is the name, a space and the content; for name
			// "Ann" and content "hi" this gives "Ann hi", with the name span covering 0–4 and the
			// content span 4–6. For type "7" the name span is empty (0–0).
			String userName = "";
			if(!TextUtils.equals("7", notice_type)){
				userName = bean.getUsername() + " ";
			}
			SpannableString ss = new SpannableString(userName + bean.getContent());
			// The name span, including its trailing space, opens the user's home page with the
			// bean's user id.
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
					CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
				}
			}, 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The content span hands the bean to load(), which picks the detail screen.
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
				@Override
				public void onClick(View widget) {
					load(bean);
				}
			}, userName.length(), userName.length() + bean.getContent().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00abf0")), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),userName.length(), userName.length() + bean.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// A transparent highlight stops a tap from tinting the text, and LinkMovementMethod is
			// what lets the ClickableSpans receive clicks.
			holder.mTitle.setHighlightColor(Color.TRANSPARENT);
			holder.mTitle.setText(ss);
			holder.mTitle.setMovementMethod(LinkMovementMethod.getInstance());
			// Appending "000" as text multiplies create_time by 1000, treating it as seconds; for
			// example "1500000000" becomes 1500000000000 ms.
			long time = Long.parseLong(bean.getCreate_time() + "000");
			holder.mTime.setText(DataConvertUtil.getRefrshTime(time, "yyyy-MM-dd"));

			return convertView;
		}
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		// A refresh requests from offset 0; load-more uses the current row count, so after 20 rows
		// it sends offset=20&count=20.
		final DataListAdapter adapter = xListLayout.getAdapter();
		int offset = 0;
		if(!isRefresh){
			offset = adapter.getCount();
		}
		String url = ConfigureUtils.getUrl(api_data,"bbs_notice_show") + "&noticetype=" + notice_type + "&ed_userid=" + Variable.SETTING_USER_ID + "&offset=" + offset + "&count=" + DEFAULT_COUNT;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					if(ValidateHelper.isValidData(mActivity, response)) {
						dataList = CommunityJsonParse.getMSGDetailData(response);
						// On a refresh with data, the adapter is cleared before appending. An
						// empty page on load-more shows a "no more data" toast, and an empty
						// refresh clears the list.
						if (dataList != null && dataList.size() > 0) {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData((ArrayList) dataList);
							xListLayout.setRefreshTime("" + System.currentTimeMillis());
						} else if (!isRefresh) {
							showToast("没有更多数据", 0);
						} else {
							adapter.clearData();
						}
						// A page of 10 or more rows keeps load-more enabled; a shorter page turns
						// it off.
						xListLayout.setPullLoadEnable(dataList.size() >= 10);
					}
				} catch (Exception e) {
				} finally {
					// Runs even when validation or parsing fails, marking data as shown so onStart
					// does not reload.
					dataIsInView = true;
					listViewLayout.showData(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// On a network error the failure layout and message are shown, and dataIsInView is
				// left unchanged.
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}

	/**
	 * Caches a row's views on convertView through setTag, so recycled rows skip findViewById.
	 */
	class MSGViewHolder {
		LinearLayout mMainLayout;
		TextView mTime, mTitle;
		View mDivider;
	}
	
	/**
	 * A content click does nothing for notice types 6, 7, 8, 9 and 10; for the other types it
	 * opens a detail screen, passing the post id as "id".
	 */
	private void load(CommunityDataBean bean){
		if(TextUtils.equals("6", notice_type) || TextUtils.equals("8", notice_type) || 
				TextUtils.equals("9", notice_type) || TextUtils.equals("10", notice_type) || TextUtils.equals("7", notice_type)){
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("id", bean.getPost_id());
			String methodName;
			// A forum id that is present and not "0" means a forum post. Otherwise, the post's
			// activity flag and source choose a configured module.
			if(!TextUtils.isEmpty(bean.getForum_id()) && !TextUtils.equals(bean.getForum_id(),"0")){
				methodName = "CommunityPostDetail";
			} else {
				String event = CommunityConstants.getEventSign(module_data);
				String vote = CommunityConstants.getEventVoteSign(module_data);
				String hotshot = CommunityConstants.getHotShot(module_data);
				// Each special target is used only when its module sign is configured and returns
				// early; otherwise the checks fall through to the note detail screen.
				if(TextUtils.equals("1", bean.getIs_activity()) && !TextUtils.isEmpty(event)){
					Go2Util.goTo(mContext, Go2Util.join(event, "EventDetail", null), "", "", bundle);
					return;
				}
				if(TextUtils.equals("2", bean.getIs_activity()) && !TextUtils.isEmpty(vote)){
					Go2Util.goTo(mContext, Go2Util.join(vote, "ModEventVotingStyle1Detail1", null), "", "", bundle);
					return;
				}
				if(TextUtils.equals("1", bean.getSource()) && !TextUtils.isEmpty(hotshot)){
					Go2Util.goTo(mContext, Go2Util.join(hotshot, "ContributeDetail", null), "", "", bundle);
					return;
				}
				methodName = "CommunityNoteDetail";
			}
			// Both post and note details open under this activity's own sign.
			Go2Util.goTo(mContext,Go2Util.join(sign, methodName, null), "","", bundle);
		}
	}
}
