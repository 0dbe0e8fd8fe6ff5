/*
 * Shows a list of group chats. onCreate inflates a base layout and hides its space view, then
 * initViews places a ListViewLayout at index 0 of the content view, backed by an MtGroupAdapter.
 * onStart posts a delayed refresh through onLoadMore, which replaces the adapter contents with
 * four empty EventDataBean entries and shows the list. MtGroupAdapter inflates one card row per
 * position, keeps the row's child views in an MGViewHolder, and applies the configured margins and
 * card color. Each row click goes to the EventChat module through Go2Util with the activity's
 * sign.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.EventDataBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 我的群聊
 *
 */
@SuppressWarnings("rawtypes")
public class EventMyChatGroupActivity extends BaseSimpleActivity implements DataLoadListener {
	private View mContentView;
	private ListViewLayout listViewLayout;
	private List<EventDataBean> dataList;
	private MtGroupAdapter mAdapter;
	private String notice_title;
	private String notice_type;
	private int DEFAULT_COUNT = 20;
	/**
	 * Read in onStart: while it is false, every onStart schedules a refresh load.
	 */
	private boolean dataIsInView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		// The space view from main_layout is hidden, so the list fills the area it would take.
		Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
		actionBar.setTitle("我的群聊");
		setContentView(mContentView);
		initBaseViews();
		initViews();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// Hides the request and failure overlays set up by initBaseViews, so this must run after
		// initBaseViews, as onCreate orders it.
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true,
				module_data);
		listViewLayout.setDividerPadding(Util.toDip(1));
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		// Registers this activity as the DataLoadListener, so pull-to-refresh on the list calls
		// back into onLoadMore.
		listViewLayout.setListLoadCall(this);
		mAdapter = new MtGroupAdapter();
		listViewLayout.setAdapter(mAdapter);
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Pull-up loading is turned off on the inner list, leaving only refresh.
		listViewLayout.getListView().setPullLoadEnable(false);
		((ViewGroup) mContentView).addView(listViewLayout, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!dataIsInView) {
			// A new Handler on the main thread runs the load 100 ms later, after onStart has
			// returned.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoadMore(listViewLayout, true);
				}
			}, 100);
		}
	}

	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
		DataListAdapter adapter = xListLayout.getAdapter();
		// On refresh the offset is 0; otherwise it is the current row count, for example 4 after
		// one load.
		int offset = 0;
		if (!isRefresh) {
			offset = adapter.getCount();
		}
		List<EventDataBean> list = new ArrayList<>();
		list.add(new EventDataBean());
		list.add(new EventDataBean());
		list.add(new EventDataBean());
		list.add(new EventDataBean());
		// Clearing before appending means every call, refresh or not, leaves exactly four rows.
		adapter.clearData();
		adapter.appendData((ArrayList)list);
		listViewLayout.showData(true);
		
	}
	
	class MtGroupAdapter extends DataListAdapter  {
		
		/**
		 * Spacing is read once per adapter from module_data; the default of 0 means no margins are
		 * applied.
		 */
		private int horizontal_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", 0);
		private int vertical_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 0);
		
		/**
		 * One eighth of Variable.WIDTH, truncated to int: 1080 gives 135.
		 */
		private int wid = (int) (Variable.WIDTH * 0.125);
		private LinearLayout.LayoutParams params_linear;

		public MtGroupAdapter() {
		}

		@Override
		public void appendData(java.util.ArrayList data) {
			// Appends to the inherited items list, then notifies so the list redraws with the new
			// rows.
			items.addAll(data);
			notifyDataSetChanged();
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MGViewHolder holder = null;
			if (convertView == null) {
				holder = new MGViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.event_chatgroup_list_item, null);
				holder.mMainLayout = (RelativeLayout)convertView.findViewById(R.id.event_chatgroup_list_item_main_rl);
				// Margins change only when at least one spacing value is positive. The cast holds
				// only if mMainLayout's parent in event_chatgroup_list_item is a LinearLayout. The
				// bottom margin is left as it is.
				if (horizontal_space > 0 || vertical_space > 0) {
					params_linear = (LinearLayout.LayoutParams) holder.mMainLayout.getLayoutParams();
					params_linear.leftMargin = Util.toDip(horizontal_space);
					params_linear.rightMargin = Util.toDip(horizontal_space);
					params_linear.topMargin = Util.toDip(vertical_space);
					holder.mMainLayout.setLayoutParams(params_linear);
				}
				holder.mMainLayout.setBackgroundColor(ConfigureUtils
						.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
				holder.event_chatgroup_list_item_top_img_iv = (CircleImageView)convertView.findViewById(R.id.event_chatgroup_list_item_top_img_iv);
				holder.event_chatgroup_list_item_name_tv = (TextView)convertView.findViewById(R.id.event_chatgroup_list_item_name_tv);
				holder.event_chatgroup_list_item_added_attention_tv = (TextView)convertView.findViewById(R.id.event_chatgroup_list_item_added_attention_tv);
				holder.event_chatgroup_list_item_brief_tv = (TextView)convertView.findViewById(R.id.event_chatgroup_list_item_brief_tv);
				holder.mDivider = convertView.findViewById(R.id.divider);
				convertView.setTag(holder);
			} else {
				// A recycled row reuses the holder stored in its tag, skipping inflation and
				// styling.
				holder = (MGViewHolder) convertView.getTag();
			}

			
			// The listener is set on every call because convertView may be recycled. All rows open
			// the same EventChat target.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Go2Util.goTo(mContext, Go2Util.join(sign, "EventChat", null), "", "", null);
				}
			});
			return convertView;
		}
	}
	

	
	 /**
	  * Caches the child views of one row so a recycled row needs no repeated findViewById calls.
	  */
	 class MGViewHolder {
		RelativeLayout mMainLayout;
		CircleImageView event_chatgroup_list_item_top_img_iv;
		TextView event_chatgroup_list_item_name_tv,event_chatgroup_list_item_added_attention_tv,
		event_chatgroup_list_item_brief_tv;
		View mDivider;
	}
}
