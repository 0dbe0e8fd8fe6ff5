/*
 * Lists the modules configured after the first four as a "More" tab, each row showing a themed
 * icon and the module name. The rows are a live view of ConfigureUtils.module_list starting at
 * index 4. Tapping a row hands that module's sign to the host activity through
 * HomeEvent.gotoChild.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.List;
import java.util.Map;

/**
 * 更多
 * Class MoreFragment
 */
public class MoreFragment extends BaseSimpleFragment{
	private ListView listView;
	private List<Map<String, String>> items;
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		View mContentView = inflater.inflate(com.garriza.android.xigotv.R.layout.subcription_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
		listView = (ListView) mContentView.findViewById(com.garriza.android.xigotv.R.id.listview);
		// subList is a view over module_list from index 4: exactly four modules give an empty
		// list, fewer than four throw IndexOutOfBoundsException, and structural changes to the
		// backing list make the view invalid.
		items = ConfigureUtils.module_list.subList(4, ConfigureUtils.module_list.size());
		listView.setAdapter(new DataAdapter());
		return mContentView;
	}
	
	private class DataAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return items.size();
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
			Map<String, String> map = items.get(position);
			ItemView itemView;
			// A recycled row keeps its ItemView in the tag, so the child views are looked up only
			// once per inflated row.
			if (null == convertView) {
				convertView = mLayoutInflater.inflate(com.garriza.android.xigotv.R.layout.more_item_layout, null);
				itemView = new ItemView();
				itemView.iv_icon = (ImageView) convertView.findViewById(com.garriza.android.xigotv.R.id.iv_icon);
				itemView.tv_name = (TextView) convertView.findViewById(com.garriza.android.xigotv.R.id.tv_name);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			// Rewritten on every bind because a recycled holder can move to a different module's
			// row.
			itemView.module_sign = map.get("sign");
			ThemeUtil.setTabSelector(mContext, itemView.iv_icon, ConfigureUtils.getMultiValue(map, "module_id",""));
			itemView.tv_name.setText(ConfigureUtils.getMultiValue(map, "name",""));
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The sign is read from the tag at click time, so it is the row's current
					// module; the host activity must implement HomeEvent or the cast fails.
					ItemView data = (ItemView) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putString("sign", data.module_sign);
					((HomeEvent) getActivity()).gotoChild(bundle);
				}
			});
			return convertView;
		}

	}
	
	/**
	 * View holder stored as the row's tag; module_sign carries the module sign to the click
	 * listener.
	 */
	private class ItemView {
		public ImageView iv_icon;
		public TextView tv_name;
		public String module_sign;
	}
}
