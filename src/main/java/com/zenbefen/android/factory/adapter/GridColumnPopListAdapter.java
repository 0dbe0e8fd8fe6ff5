/*
 * Supplies the cells of the column grid popup, each a centered single-line TextView with the grid
 * cell background and the column name.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

/**
 * 栏目按钮弹出的栏目格子：每格一个栏目名，点了切到该栏目
 */
public class GridColumnPopListAdapter extends BaseAdapter {
    private Context mContext;
    private List<TagBean> mTags;

    public GridColumnPopListAdapter(Context context, List<TagBean> tags) {
        this.mContext = context;
        this.mTags = tags;
    }

    @Override
    public int getCount() {
        // A null tag list yields an empty grid instead of a crash.
        return mTags == null ? 0 : mTags.size();
    }

    @Override
    public Object getItem(int position) {
        return mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cells are plain TextViews, so a recycled one is cast back directly without a holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        // All styling is constant, so it is applied only when a cell is first created; binding
        // just changes the text.
        if (text == null) {
            text = new TextView(mContext);
            text.setTextSize(14);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            text.setTextColor(Color.parseColor("#333333"));
            text.setBackgroundResource(R.drawable.column_pop_grid_item_bg);
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(36)));
        }
        text.setText(mTags.get(position).getName());
        return text;
    }
}
