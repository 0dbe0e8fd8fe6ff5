/*
 * Shows one saved bus transfer plan and lets the user remove it from, or re-add it to, the local
 * favorites store. onCreate reads the station name, the plan text and the transfer count from the
 * launching bundle, puts the first and last in the header, and splits the plan on '%' so each
 * segment becomes one list row. The favor button toggles the favored flag, deleting the matching
 * BusFavorTransferBean by its plan text or saving a new one built from the displayed values. The
 * flag changes only after the database call succeeds.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BusFavorTransferBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

public class RealTimeBusTransferFavorActivity extends BaseSimpleActivity {
	private ListView mListView;
	private ImageView mFavorBtn;
	private ImageView mLeftBtn;
	private TextView mTransferText;
	/**
	 * Starts true because the screen opens on a plan that is already a favorite, so the first tap
	 * deletes it.
	 */
	private boolean favored = true;
	private String stationname;
	/**
	 * The full '%'-joined plan text; it is both the source of the list rows and the key used to
	 * find the stored favorite.
	 */
	private String plan;
	private String num;
	private TextView mTransferNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View convertView = mLayoutInflater.inflate(
				R.layout.bus_transfer_favor, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		getViews();
		setListeners();
		stationname = bundle.getString("stationname");
		plan = bundle.getString("plan");
		num = bundle.getString("num");
		mTransferText.setText(stationname);
		mTransferNum.setText(num);
		// For example "A%B%C" gives three rows; String.split drops trailing empty segments, so
		// "A%B%" gives two.
		String[] res = plan.split("%");
		mListView.setAdapter(new MyAdapter(res));
	}
	
	/**
	 * 获取视图
	 */
	private void getViews(){
		mTransferText = (TextView) findViewById(R.id.bus_transfer_favor_name);
		mListView = (ListView) findViewById(R.id.bus_transfer_favor_listview);
		mFavorBtn = (ImageView) findViewById(R.id.bus_transfer_favor_btn);
		mTransferNum = (TextView)findViewById(R.id.bus_transfer_favor_num);
	}

	/**
	 * 按钮事件监听
	 */
	private void setListeners(){
		mFavorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (favored) {// 默认已收藏 ，点击取消收藏
					try {
						// Single quotes are doubled so a plan containing an apostrophe stays a
						// valid SQL string literal; every stored row with this exact plan text is
						// removed.
						fdb.deleteByWhere(BusFavorTransferBean.class, "plan='" + plan.replace("'", "''") + "'");
						ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.bus_interchange_favor_btn_select_bg);
						// Set after the delete and icon change; if the delete throws, the flag
						// stays true and the next tap tries the delete again.
						favored = false;
						showToast(R.string.remove_favor_success, 102);
					} catch (Exception e) {
						showToast(R.string.remove_favor_fail, 101);
					}
				} else {// 未收藏 ，点击收藏
					try {
						BusFavorTransferBean bean = new BusFavorTransferBean();
						// Uses the header text, which onCreate set from stationname, so the saved
						// bean matches what was loaded.
						bean.setStationname(mTransferText.getText().toString());
						bean.setPlan(plan);
						bean.setNum(num);
						fdb.save(bean);
						
						ThemeUtil.setImageResource(mContext, mFavorBtn, R.drawable.bus_interchange_favored_btn_select_bg);
						favored = true;
						showToast(R.string.add_favor_success, 102);
					} catch (Exception e) {
						showToast(R.string.add_favor_fail, 101);
					}
				}
			}
		});
	}

	/**
	 * Binds each plan segment to one row; getView uses only the position, which is why getItem and
	 * getItemId return fixed values.
	 */
	private class MyAdapter extends BaseAdapter {
		private String[] array;
		
		public MyAdapter(String[] res) {
			array = res;
		}
		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when the list has no recycled view; otherwise the holder
			// stored in the tag is reused, so both fields must be reset on every call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.bus_transfer__favor_list_item, null);
				holder.name = ((TextView) convertView
						.findViewById(R.id.child_item_content));
				holder.icon = ((ImageView) convertView
						.findViewById(R.id.child_item_icon));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(array[position]);
			// A segment containing "步行" gets the walking icon and every other segment the bus
			// icon, so a row's icon depends only on its text.
			if (array[position].contains("步行")) {
				ThemeUtil.setImageResource(mContext, holder.icon, R.drawable.realtimebus_icon_walk_2x);
			} else {
				ThemeUtil.setImageResource(mContext, holder.icon, R.drawable.realtimebus_icon_bus_2x);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView name;
		ImageView icon;
	}
}
