/*
 * Shows the saved favorites for the community module in a refreshable list, plus hotshot, event
 * and voting favorites when their signs are configured in module_data. onCreate reads those signs,
 * builds the layout and attaches a CollectAdapter. onStart schedules the first load, which runs
 * onLoadMore after 200 ms unless dataIsInView is true. onLoadMore and the long-press delete both
 * clear the adapter and refill it from getCollecttions, which queries fdb with a where clause
 * built from the signs. Tapping a row opens a detail screen chosen by the favorite's module id.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.MMAlert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CommunityCollectActivity extends BaseSimpleActivity implements DataLoadListener{

/**
 * Reassigned in onLoadMore from the list layout's adapter. The delete handler refills the list
 * through this field.
 */
private CollectAdapter adapter;
private ListViewLayout listViewLayout;
/**
 * A null or empty sign drops that module's favorites from the query and is the routing target for
 * its detail screen.
 */
private String hotShotSign;
private String eventSign;
private String votingSign;
private RelativeLayout mContentView;
/**
 * Gates the delayed first load in onStart.
 */
private boolean dataIsInView = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.community_listviewlayout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		hotShotSign = CommunityConstants.getHotShot(module_data);
		eventSign = CommunityConstants.getEventSign(module_data);
		votingSign = CommunityConstants.getEventVoteSign(module_data);
		setContentView(mContentView);
		listViewLayout = (ListViewLayout) findViewById(R.id.listView);
		listViewLayout.setListLoadCall(this);
		adapter = new CollectAdapter();
		listViewLayout.setAdapter(adapter);
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Load-more is off because getCollecttions returns every matching favorite in one call.
		listViewLayout.getListView().setPullLoadEnable(false);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		if (!dataIsInView) {
			// The 200 ms delay runs the load on this thread's looper after onStart returns;
			// isRefresh=true also updates the refresh time.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoadMore(listViewLayout, true);
				}
			}, 200);
		}
		if (mContentView != null) {
			ConfigureUtils.addIngoreView(mContentView);
		}
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("我的收藏");
	}
	
	/**
	 * Builds a where clause with one OR term per enabled module. For example, with hotShotSign and
	 * eventSign set and votingSign empty, it gives "module_id='community' or module_id='hotshot'
	 * or module_id='hotShot' or module_id='event'". Both hotshot spellings are listed because the
	 * click handler matches them case-insensitively.
	 */
	private ArrayList<FavorBean> getCollecttions(){
		String where = "module_id='community'";
		if(!TextUtils.isEmpty(hotShotSign)){
			where += " or module_id='hotshot' or module_id='hotShot'";
		}
		if(!TextUtils.isEmpty(eventSign)){
			where += " or module_id='event'";
		}
		if(!TextUtils.isEmpty(votingSign)){
			where += " or module_id='eventVoting'";
		}
		// Wraps the result in a new ArrayList so it can be passed to appendData.
		return new ArrayList<FavorBean>(FavoriteUtil.getFavorListByWhere(fdb,where));
	}

	/**
	 * Binds FavorBean rows from the inherited items list. Card margins and colors are re-read from
	 * module_data on every bind.
	 */
	public class CollectAdapter extends DataListAdapter{

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.community_collect_item, null);
				holder.mTitle = (TextView) convertView.findViewById(R.id.collect_item_title);
				holder.mTime = (TextView) convertView.findViewById(R.id.collect_item_time);
				holder.mUsername = (TextView) convertView.findViewById(R.id.collect_item_person);
				holder.mList = (RelativeLayout) convertView.findViewById(R.id.collect_item_layout);
				holder.line = convertView.findViewById(R.id.collect_item_line);
				convertView.setTag(holder);
			}else{
				holder =(ViewHolder) convertView.getTag();
			}
			int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
			int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));
			// Margins are applied only when a spacing value is positive. Top, left and right
			// margins are scaled by parseSize320, and the bottom margin stays 0.
			if(card_horizontal_space > 0 || card_vertical_space > 0){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(Util.parseSize320(card_horizontal_space),
						Util.parseSize320(card_vertical_space),
						Util.parseSize320(card_horizontal_space), 0);
				holder.mList.setLayoutParams(lp);
			}
			// Hides the divider under the last row only. With 3 items, position 2 is GONE and
			// positions 0 and 1 are VISIBLE.
			if(getCount()!=0 && position == getCount()-1)Util.setVisibility(holder.line,View.GONE);
			else Util.setVisibility(holder.line, View.VISIBLE);
			holder.mList.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/card_color", "#ffffff"));
			final FavorBean bean = (FavorBean) items.get(position);
			// A missing title shows the placeholder from SpannableStringUtil instead of an empty
			// line.
			if (TextUtils.isEmpty(bean.getTitle())) {
				holder.mTitle.setText(SpannableStringUtil.showNoTheme(mContext));
			} else {
				holder.mTitle.setText(bean.getTitle());
			}
			holder.mUsername.setText(bean.getPic1());//用户名
			// save_time is parsed as epoch milliseconds. A non-numeric value throws
			// NumberFormatException out of getView.
			if(!TextUtils.isEmpty(bean.getSave_time())){
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(bean.getSave_time())));
				holder.mTime.setText("收藏时间:"+time);
			}
			convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
			// The listener captures this position's bean, so a recycled view always opens the item
			// it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getData_id());
					// Only hotShot is compared ignoring case. Event, eventVoting and community
					// need exact matches, and any other module id does nothing on tap. Community
					// items route through sign, a member this class does not declare.
					if("hotShot".equalsIgnoreCase(bean.getModule_id())){
						Go2Util.goTo(mContext, Go2Util.join(hotShotSign, "ContributeDetail", null),"","", bundle);
					}else if(TextUtils.equals("event", bean.getModule_id())){
						Go2Util.goTo(mContext, Go2Util.join(eventSign, "EventDetail", null),"","", bundle);
					}else if(TextUtils.equals("eventVoting", bean.getModule_id())){
						Go2Util.goTo(mContext, Go2Util.join(votingSign, "ModEventVotingStyle1Detail1", null),"","", bundle);
					}else if(TextUtils.equals("community", bean.getModule_id())){
						Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityNoteDetail", null),"","", bundle);
					}
				}
			});
			// Returning true consumes the long press, so the click listener does not also fire.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					MMAlert.showAlert(mContext, null, "确定删除该收藏?", "提示", null, null, new MMAlert.OnDialogClick() {
						@Override
						public void onClickPreListener(EditText et) {}
						@Override
						public void onOkListener(String content) {
							// After removing the favorite, the whole list is rebuilt from the
							// database rather than removing one row.
							FavoriteUtil.removeFavor(fdb, bean.getData_id(),bean.getModule_id());
							if(adapter != null){
								adapter.clearData();
								adapter.appendData(getCollecttions());
							}
						}
						@Override
						public void onCancelListener(EditText et) {}
					}, true);
					return true;
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Caches a row's child views in its tag so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder{
		TextView mTitle;
		TextView mTime;
		TextView mUsername;
		RelativeLayout mList;
		View line;
	}


	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
		try {
			if (isRefresh) {
				xListLayout.updateRefreshTime();
			}
			// A cast failure or query exception is caught and printed, leaving whatever the
			// adapter holds at that point.
			adapter = (CollectAdapter) xListLayout.getAdapter();
			adapter.clearData();
			if (isRefresh) {
				xListLayout.updateRefreshTime();
			}
			adapter.appendData(getCollecttions());
			xListLayout.setPullLoadEnable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs even after an exception, so the list or its empty view is always shown.
			xListLayout.showData(true);
		}
	}
}
