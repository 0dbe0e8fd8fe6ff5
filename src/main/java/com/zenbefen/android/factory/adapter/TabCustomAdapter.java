/*
 * Keeps its own copy of the hidden tag list and renders each tag as an inflated name cell. A move
 * animation works in two steps each way. addItem appends a tag, and with setVisible(false) the new
 * last cell stays invisible until visible is set again. setRemove hides a cell, and remove later
 * deletes it and clears the mark.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目排序里隐藏的栏目：点了移回显示中的栏目。移动动画期间新加的最后一项先不显示，
 * 移走的一项等动画结束再删
 */
public class TabCustomAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TagBean> mList;
    private boolean isVisible = true;
    private int mRemovePosition = -1;

    public TabCustomAdapter(Context context, List<TagBean> list) {
        this.mContext = context;
        setListDate(list);
    }

    public void setListDate(List<TagBean> list) {
        // Copies the input so adds and removes here do not change the caller's list.
        mList = list == null ? new ArrayList<TagBean>() : new ArrayList<TagBean>(list);
    }

    public List<TagBean> getChannnelLst() {
        // Returns the internal list itself, so changes the caller makes show up here.
        return mList;
    }

    public void setVisible(boolean visible) {
        // Does not redraw; the next notify applies it.
        isVisible = visible;
    }

    public void addItem(TagBean bean) {
        mList.add(bean);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        mRemovePosition = position;
        notifyDataSetChanged();
    }

    public void remove() {
        // A -1 or out-of-range mark removes nothing but still clears the mark and redraws.
        if (mRemovePosition >= 0 && mRemovePosition < mList.size()) {
            mList.remove(mRemovePosition);
        }
        mRemovePosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TagBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every position instead of reusing convertView, so the
        // INVISIBLE state set below never carries over to another cell.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_custom_item, parent, false);
        ((TextView) view.findViewById(R.id.sort_hide_item)).setText(mList.get(position).getName());
        if ((!isVisible && position == mList.size() - 1) || position == mRemovePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
