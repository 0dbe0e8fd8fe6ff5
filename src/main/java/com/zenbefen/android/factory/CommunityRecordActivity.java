/*
 * Shows the current user's browsing history of community, hot-shot, event and voting posts, read
 * from the local database through fdb, and opens the matching detail screen when a row is tapped.
 * onStart schedules a load, and both that load and the list's own refresh calls go through
 * onLoadMore. onLoadMore fetches rows with getRecordLists, reverses them and refills
 * RecordAdapter. The module signs read in onCreate decide which module ids the query includes and
 * which detail screen a row opens. The clear menu item asks for confirmation, then deletes the
 * stored records and empties the list.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BrowsingRecordBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 浏览历史
 */
public class CommunityRecordActivity extends BaseSimpleActivity implements DataLoadListener {

	private RecordAdapter recordAdapter;
	private ListViewLayout listViewLayout;
	/**
	 * Checked in onStart; nothing here sets it to true, so each onStart schedules a fresh load.
	 */
	private boolean dataIsInView = false;//第一次数据已存在
	private RelativeLayout mContentView;
	/**
	 * Result of the last getRecordLists call. ClearHistory offers its dialog only when this holds
	 * at least one record, and onLoadMore appends it to the adapter.
	 */
	private ArrayList<BrowsingRecordBean> recordList;
	/**
	 * Module signs read from module_data. An empty sign leaves that module's records out of the
	 * query; a non-empty one is joined with a screen name to navigate to that module's detail
	 * page.
	 */
	private String hotShotSign;
	private String eventSign;
	private String votingSign;
	private TextView clearHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds the clear text button under POST_CLEAR, and taps on it come back through
		// onMenuClick.
		initMyActionBar();
		mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.community_listviewlayout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		setContentView(mContentView);

		hotShotSign = CommunityConstants.getHotShot(module_data);
		eventSign = CommunityConstants.getEventSign(module_data);
		votingSign = CommunityConstants.getEventVoteSign(module_data);
		listViewLayout = (ListViewLayout) findViewById(R.id.listView);
		// Registers this activity as the loader, so the list layout's load requests arrive in
		// onLoadMore.
		listViewLayout.setListLoadCall(this);
		recordAdapter = new RecordAdapter();
		listViewLayout.setAdapter(recordAdapter);
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// The whole history comes back from one query, so paging from the list footer is turned
		// off.
		listViewLayout.getListView().setPullLoadEnable(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!dataIsInView) {
			// The first load runs 200 ms after onStart, on a Handler bound to the main thread that
			// calls onStart.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					onLoadMore(listViewLayout, true);
				}
			}, 200);
		}
		//皮肤切换
		if (mContentView != null)
			ConfigureUtils.addIngoreView(mContentView);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("浏览记录");
	}
	private void initMyActionBar() {
		clearHistory = Util.getNewTextView(mContext);
		clearHistory.setText("清除");
		clearHistory.setPadding(0, 0, 14, 0);
		clearHistory.setGravity(Gravity.CENTER_VERTICAL);
		clearHistory.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		actionBar.addMenu(POST_CLEAR, clearHistory, false);
	}
	/**
	 * This is the only menu id handled here; any other id falls through to super.onMenuClick.
	 */
	public final int POST_CLEAR = 17;

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
			case POST_CLEAR:// 清除
				ClearHistory();
				break;
			default:
				super.onMenuClick(mid, v);
				break;
		}
	}
	private void ClearHistory() {
		// The confirmation dialog appears only when the last load returned records, so tapping
		// clear on an empty or never-loaded list does nothing.
		if(recordList!=null&&recordList.size()>0)
		MMAlert.showAlert(mContext, null,
				"是否删除所有记录?", "提示", null, null,
				new MMAlert.OnDialogClick() {
					@Override
					public void onOkListener(String content) {
						if (recordAdapter != null) {
							try {
								// The stored rows are deleted first, then the adapter is emptied
								// and the empty view shown so the screen matches the database; an
								// exception in any of these steps is only logged.
								fdb.deleteByWhere(BrowsingRecordBean.class, null);
								recordAdapter.clearData();
								recordAdapter.notifyDataSetChanged();
								listViewLayout.showEmpty();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onClickPreListener(EditText et) {

					}

					@Override
					public void onCancelListener(EditText et) {

					}
				}, true);

	}

	/**
	 * Binds each BrowsingRecordBean in the inherited items list to a row and wires the row's click
	 * to the detail screen chosen by its module_id.
	 */
	class RecordAdapter extends DataListAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecordViewHolder holder;
			// A new row view is inflated and its children are cached in a RecordViewHolder stored
			// as the tag; recycled views read that tag back instead of searching the layout again.
			if (convertView == null) {
				holder = new RecordViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.community_post_record_item, null);
				holder.mRecordItemMainLayout = (LinearLayout) convertView.findViewById(R.id.record_item_main_layout);
				holder.mRecordItemMainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
				holder.mRecordCommentIcon = (ImageView) convertView.findViewById(R.id.record_item_record_comment_icon);
				Util.setVisibility(holder.mRecordCommentIcon, View.GONE);
				holder.mRecordItemTitle = (TextView) convertView.findViewById(R.id.record_item_title);
				holder.mRecordItemRl = (RelativeLayout) convertView.findViewById(R.id.record_item_rl);
				holder.mRecordItemRightLl = (LinearLayout) convertView.findViewById(R.id.record_item_right_ll);
				holder.mRecordItemRecordModuleName = (TextView) convertView.findViewById(R.id.record_item_record_module_name);
				holder.mRecordItemRecordTime = (TextView) convertView.findViewById(R.id.record_item_record_time);
				holder.mDivider = convertView.findViewById(R.id.divider);

				convertView.setTag(holder);
			} else {
				holder = (RecordViewHolder) convertView.getTag();
			}
			// Only the last row hides its divider. With 5 items, position 4 hides it and positions
			// 0 to 3 show it. VISIBLE is set explicitly because a recycled view may have been the
			// last row before.
			if (getCount() != 0) {
				if (position == getCount() - 1) {
					Util.setVisibility(holder.mDivider, View.GONE);
				} else {
					Util.setVisibility(holder.mDivider, View.VISIBLE);
				}
			} else {
				Util.setVisibility(holder.mDivider, View.VISIBLE);
			}

			int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
			int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));
			// Margins change only when a card space is positive. Both values go through
			// parseSize320, and the bottom margin stays 0. For example, horizontal 10 and vertical
			// 0 give left and right margins of parseSize320(10) and a top margin of
			// parseSize320(0).
			if (card_horizontal_space > 0 || card_vertical_space > 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(Util.parseSize320(card_horizontal_space), Util.parseSize320(card_vertical_space), Util.parseSize320(card_horizontal_space), 0);
				holder.mRecordItemMainLayout.setLayoutParams(lp);
			}
			holder.mRecordItemMainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
			final BrowsingRecordBean bean = (BrowsingRecordBean) items.get(position);
			// An empty title shows the placeholder text built by SpannableStringUtil.showNoTheme.
			if (TextUtils.isEmpty(bean.getTitle())) {
				holder.mRecordItemTitle.setText(SpannableStringUtil.showNoTheme(mContext));
			} else {
				holder.mRecordItemTitle.setText(bean.getTitle());
			}
			holder.mRecordItemRecordModuleName.setText(bean.getForum_title());
			// savetime is parsed as a long before it is formatted as yyyy-MM-dd, so a non-numeric
			// value throws NumberFormatException inside getView.
			if (!TextUtils.isEmpty(bean.getSavetime()))
				holder.mRecordItemRecordTime.setText(DataConvertUtil.getRefrshTime(Long.parseLong(bean.getSavetime()), "yyyy-MM-dd"));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putString("id",bean.getPostId());
					//去帖子详情页
					if(TextUtils.equals("hotShot",bean.getModule_id())){
						Go2Util.goTo(mContext, Go2Util.join(hotShotSign,"ContributeDetail",null),"","",bundle);
					}else if(TextUtils.equals("event",bean.getModule_id())){
						Go2Util.goTo(mContext, Go2Util.join(eventSign,"EventDetail",null),"","",bundle);
					}else if(TextUtils.equals("eventVoting",bean.getModule_id())){
						Go2Util.goTo(mContext, Go2Util.join(votingSign,"ModEventVotingStyle1Detail1",null),"","",bundle);
					}else if(TextUtils.equals("community",bean.getModule_id())){
						Go2Util.goTo(mContext, Go2Util.join(sign,"CommunityNoteDetail",null),"","",bundle);
					}
				}
			});
			return convertView;
		}

	}

	class RecordViewHolder {
		RelativeLayout mRecordItemRl;
		ImageView mRecordCommentIcon;
		TextView mRecordItemTitle;
		LinearLayout mRecordItemRightLl;
		TextView mRecordItemRecordModuleName;
		TextView mRecordItemRecordTime;
		LinearLayout mRecordItemMainLayout;
		View mDivider;
	}

	/**
	 * Builds the where clause from the current user id and the modules whose sign is set. For
	 * example, with only hotShotSign set it yields userId='<id>' and (module_id='community' or
	 * module_id='hotShot').
	 */
	private ArrayList<BrowsingRecordBean> getRecordLists(){
		// The module ids are joined with "or" inside brackets, so the userId match applies to
		// every kind of record.
		String where = "userId='" + Variable.SETTING_USER_ID + "'"
				+" and (module_id='community'";
		if (!TextUtils.isEmpty(hotShotSign)) {
			where += " or module_id='hotShot'";
		}
		if (!TextUtils.isEmpty(eventSign)) {
			where += " or module_id='event'";
		}
		if (!TextUtils.isEmpty(votingSign)) {
			where += " or module_id='eventVoting'";
		}
		where += ")";
		ArrayList<BrowsingRecordBean> recordList = (ArrayList<BrowsingRecordBean>) fdb
						.findAllByWhere(BrowsingRecordBean.class, where);
		return recordList;
	}

	/**
	 * Reloads the whole history on every call. Records are fetched only when a user token is set;
	 * they are reversed from query order and replace the adapter's contents. Without a token,
	 * recordList keeps its previous value, which is null before the first load. The finally block
	 * runs showData on every path, including after a logged exception.
	 */
	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {

		try {
			if (isRefresh)
				xListLayout.updateRefreshTime();
			// Reads the adapter back from the layout, so recordAdapter refers to the instance the
			// list actually displays.
			recordAdapter = (RecordAdapter) xListLayout.getAdapter();
			if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				recordList=getRecordLists();
				Collections.reverse(recordList);
			}
			recordAdapter.clearData();
			if (isRefresh)
				xListLayout.updateRefreshTime();

			recordAdapter.appendData(recordList);
			xListLayout.setPullLoadEnable(false);//不支持加载更多
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			xListLayout.showData(true);
		}
	}
}
