/*
 * Shows search history for the community forum search screen from CommunityBBSBean rows stored in
 * FinalDb. An item with a non-empty title is a past query; an item with an empty title is the row
 * that clears all history. Tapping a query copies it into the search field with the caret at the
 * end and broadcasts a search request. Deleting one removes its database rows by title and its
 * list entry. update() then empties the list once one item or fewer is left, so a lone remaining
 * row is dropped as well.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 
 * @ClassName: CommunityBBSSearchAdapter
 * @Description: 论坛搜索适配
 */
public class CommunityBBSSearchAdapter extends DataListAdapter {
	private Context mContext;
	FinalDb fdb;
	private EditText keyET;
	private Map<String, String> module_data;

	public CommunityBBSSearchAdapter(Context mContext,Map<String, String> module_data, int color, EditText keyET, FinalDb fdb) {
		this.mContext = mContext;
		this.fdb = fdb;
		this.keyET = keyET;
		this.module_data=module_data;
	}

	@Override
	public int getCount() {
		// items is used without a null check, so it must be set before the list is shown.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void appendData(ArrayList data) {
		super.appendData(data);
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		super.clearData();
		items.clear();
	}

	/**
	 * Runs after each deletion. Two entries left stay; one left, such as the clear-all row, is
	 * dropped too. The list then rebinds.
	 */
	private void update() {
		if (items.size() <= 1) {
			items.clear();
		}
		notifyDataSetChanged();
	}

	// doubles single quotes so the value stays inside the SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.community_search_record_item, null);
			convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/card_color","#ffffff"));
			holder.textView = (TextView) convertView.findViewById(R.id.tv_search_match);
			holder.imgdel = (ImageView) convertView.findViewById(R.id.community_search_del_iv);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.linear_back);
			holder.line = convertView.findViewById(R.id.community_search_line);
			holder.linear_del = (LinearLayout) convertView
					.findViewById(R.id.community_linear_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null title counts as non-empty here and takes the history-entry branch.
		final CommunityBBSBean bean = (CommunityBBSBean) items.get(position);
		if (!"".equals(bean.getTitle())) {
			holder.linear.setGravity(Gravity.CENTER_VERTICAL);
			holder.textView.setTextColor(Color.BLACK);
			Util.setVisibility(holder.imgdel, View.VISIBLE);
			final String str = bean.getTitle();
			holder.textView.setText(str);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Setting the text and then moving the selection to its length puts the caret
					// after the chosen query.
					keyET.setText(str);
					CharSequence text = keyET.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
					// The search screen is asked to run the query by broadcast, with the extra
					// name=search carrying the request.
					Intent intent = new Intent();
					intent.setAction("com.zenbefen.android.factory.CommunitySearchActivity");
					intent.putExtra("name", "search");
					mContext.sendBroadcast(intent);
				}
			});

			// Both the icon and its surrounding layout delete the entry. position is the one
			// captured at bind time, and update rebinds all rows so their listeners pick up the
			// shifted positions.
			holder.imgdel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A title such as it's becomes title='it''s', so every stored row with that
					// title is deleted.
					fdb.deleteByWhere(CommunityBBSBean.class, "title='" + escapeSql(str)
							+ "'");
					items.remove(position);
					update();
				}
			});
			holder.linear_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					fdb.deleteByWhere(CommunityBBSBean.class, "title='" + escapeSql(str)
							+ "'");
					items.remove(position);
					update();
				}
			});

		} else {
			holder.linear.setGravity(Gravity.CENTER);
			holder.textView.setGravity(Gravity.CENTER);
			Util.setVisibility(holder.line, View.INVISIBLE);
			holder.textView.setTextColor(Color.parseColor("#9f9f9f"));
			holder.textView.setText("清空所有历史记录");
			Util.setVisibility(holder.imgdel, View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Asks for confirmation first. Only the OK callback deletes every stored
					// history row, by passing a null where clause, and then clears the list.
					MMAlert.showAlert(mContext, null, "确认清空?", "提示",
							null, null, new MMAlert.OnDialogClick() {
								public void onOkListener(String content) {
									fdb.deleteByWhere(CommunityBBSBean.class,
											null);
									items.clear();
									update();
								}

								public void onClickPreListener(EditText et) {
								}

								@Override
								public void onCancelListener(EditText et) {

								}

							}, true);

				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView imgdel;
		LinearLayout linear;
		LinearLayout linear_del;
		View line;
	}

}
