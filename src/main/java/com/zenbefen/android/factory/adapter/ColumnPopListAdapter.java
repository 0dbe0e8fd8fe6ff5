/*
 * Supplies the rows of the column drop-down list, building each row as a plain TextView and
 * tinting the row at mCurrentPosition with the module's configured button color while other rows
 * stay dark grey. The owner calls setCurrentPosition when the selection changes, and the redraw
 * that follows recolors every visible row.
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

import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.List;
import java.util.Map;

/**
 * 下拉栏目弹出的列表：每行一个栏目名，当前栏目用模块的主色
 */
public class ColumnPopListAdapter extends BaseAdapter {
    private Context mContext;
    private List<TagBean> mTags;
    private Map<String, String> module_data;
    /**
     * Starts at 0, so the first column is highlighted until setCurrentPosition is called; a value
     * outside 0..count-1, such as -1, highlights no row.
     */
    private int mCurrentPosition = 0;

    public ColumnPopListAdapter(Context context, List<TagBean> tags, Map<String, String> module_data) {
        this.mContext = context;
        this.mTags = tags;
        this.module_data = module_data;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are bare TextViews, so a recycled view is cast back directly; size, gravity, single
        // line and height are set only when the view is created.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(mContext);
            text.setTextSize(16);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(45)));
        }
        text.setText(mTags.get(position).getName());
        // The color is set on every bind, not only at creation, so a recycled row that was
        // highlighted goes back to #333333.
        text.setTextColor(position == mCurrentPosition
                ? ConfigureUtils.getMultiColor(module_data, "attrs/button_color", "#ee3e3e") : Color.parseColor("#333333"));
        return text;
    }
}
