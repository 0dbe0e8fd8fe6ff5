/*
 * Shows the inherited items list two experts per row. getCount reports rows, not items, and
 * getView maps row p to items 2p and 2p+1. A final row with one expert shows only its left cell.
 * Each filled cell shows a name and a 60dp avatar, and a tap opens HelpExpertReply with that
 * expert's id. Only sign is kept from module_data, so there is no card styling here.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.HelpAccountBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

public class HelpExpertLineNumTwoAdapter extends DataListAdapter {
	
	private Context mContext;
	private String sign;

	public HelpExpertLineNumTwoAdapter(Context mContext, Map<String, String> module_data) {
		this.mContext = mContext;
		sign = module_data.get("sign");
	}

	@Override
	public int getCount() {
		// Rows are the item count halved and rounded up: 5 items give (5-1)/2+1 = 3 rows, 4 give
		// 2, and a null or empty list gives 0.
		return items != null && items.size() != 0 ? (items.size()-1)/2+1 : 0;
	}

    /**
     * getItemsCount returns the raw item count, unlike getCount, which returns rows.
     */
    public int getItemsCount(){
        return items.size();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.help_expert_list_line2_item, null);
			holder.item_layout1 = (LinearLayout) convertView.findViewById(R.id.item_layout1);
			holder.item_header1 = (ImageView) convertView.findViewById(R.id.item_header1);
			holder.item_name1 = (TextView) convertView.findViewById(R.id.item_name1);
			holder.item_layout2 = (LinearLayout) convertView.findViewById(R.id.item_layout2);
			holder.item_header2 = (ImageView) convertView.findViewById(R.id.item_header2);
			holder.item_name2 = (TextView) convertView.findViewById(R.id.item_name2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 1 covers items 2 and 3, and row 2 covers items 4 and 5.
		int index01 = 2*position;
		int index02 = 2*position+1;
		// With 5 items, row 2 equals 5/2 and holds the lone fifth expert; the size/2 == 0 test
		// covers a single item, where row 0 is that row.
		if (position == items.size()/2 || items.size()/2 == 0) {
			if (items.size() % 2 == 1) {
				holder.item_layout1.setVisibility(View.VISIBLE);
				// INVISIBLE, unlike GONE, keeps the empty right cell's space in the layout.
				holder.item_layout2.setVisibility(View.INVISIBLE);
				final HelpAccountBean bean01 = (HelpAccountBean)items.get(index01);
				if (bean01 != null) {
					Util.setText(holder.item_name1, bean01.getName());
					ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean01.getAvatar(), holder.item_header1, R.drawable.help_info_user_avatar, Util.toDip(60), Util.toDip(60));
					// Listeners go on each cell's layout rather than the whole row, so each half
					// opens its own expert.
					holder.item_layout1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("id", bean01.getId());
							Go2Util.goTo(mContext, Go2Util.join(sign, "HelpExpertReply", null), "", "", bundle);
							
						}
					});
				}
			} 
		} else {
			// Both cells are made visible again because a reused row may have had its right cell
			// hidden as a final odd row.
			holder.item_layout1.setVisibility(View.VISIBLE);
			holder.item_layout2.setVisibility(View.VISIBLE);
			final HelpAccountBean bean01 = (HelpAccountBean)items.get(index01);
			if (bean01 != null) {
				Util.setText(holder.item_name1, bean01.getName());
				ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean01.getAvatar(), holder.item_header1, R.drawable.help_info_user_avatar, Util.toDip(60), Util.toDip(60));
				holder.item_layout1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", bean01.getId());
						Go2Util.goTo(mContext, Go2Util.join(sign, "HelpExpertReply", null), "", "", bundle);
						
					}
				});
			}
			// In this branch index02 is always within range, since only the final row of an odd
			// count holds one expert.
			final HelpAccountBean bean02 = (HelpAccountBean)items.get(index02);
			if (bean02 != null) {
				Util.setText(holder.item_name2, bean02.getName());
				ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean02.getAvatar(), holder.item_header2, R.drawable.help_info_user_avatar, Util.toDip(60), Util.toDip(60));
				holder.item_layout2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", bean02.getId());
						Go2Util.goTo(mContext, Go2Util.join(sign, "HelpExpertReply", null), "", "", bundle);
						
					}
				});
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		LinearLayout item_layout1;
		ImageView item_header1;
		TextView item_name1;
		LinearLayout item_layout2;
		ImageView item_header2;
		TextView item_name2;
	}
}
