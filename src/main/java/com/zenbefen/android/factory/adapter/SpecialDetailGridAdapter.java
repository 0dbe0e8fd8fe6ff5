/*
 * Shows a list of column names as fixed-height, centered TextView cells with white text on the
 * module's button color. setData swaps in a new list and redraws. A styled subclass calls this
 * getView and then repaints the colors.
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

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专题页顶部的栏目格子：每格一个栏目名（模块按钮色底白字），点了跳到该栏目
 */
public class SpecialDetailGridAdapter extends BaseAdapter {
    protected Context mContext;
    protected Map<String, String> module_data;
    protected List<String> mList = new ArrayList<String>();

    public SpecialDetailGridAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
    }

    public void setData(List<String> list) {
        // A null list becomes an empty one, so getCount and getItem never see null. A non-null
        // list is kept by reference, not copied.
        mList = list == null ? new ArrayList<String>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            text.setTextSize(13);
            // Every cell is 32dp high, converted by Util.toDip.
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(32)));
        }
        // 没有栏目的内容在 "null" 下
        String name = mList.get(position);
        // The literal string "null" shows as a blank cell rather than the word.
        text.setText("null".equals(name) ? "" : name);
        text.setTextColor(Color.WHITE);
        // Falls back to "#2f8dd4" when no button color is configured.
        text.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#2f8dd4"));
        return text;
    }
}
