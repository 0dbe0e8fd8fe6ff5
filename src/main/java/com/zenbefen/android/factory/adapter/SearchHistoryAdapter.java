/*
 * Keeps its own list of history beans, filled by appendData and emptied by clearList. Each entry
 * is rendered as a single-line TextView built in code. Tapping a row passes its title to the
 * search fragment's search method.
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

import com.zenbefen.android.factory.NewsSearchFragment;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：每行一个搜索过的词，点了再搜一次
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private NewsSearchFragment mSearchFragment;
    private List<SearchHistoryBean> mList = new ArrayList<SearchHistoryBean>();

    public SearchHistoryAdapter(Context context, NewsSearchFragment fragment) {
        this.mContext = context;
        this.mSearchFragment = fragment;
    }

    public void appendData(List<SearchHistoryBean> list) {
        if (list != null) {
            // Appends rather than replaces, so a caller reloading history should call clearList
            // first or entries repeat.
            mList.addAll(list);
        }
        // Runs even for a null list, which just redraws the current entries.
        notifyDataSetChanged();
    }

    public void clearList() {
        mList.clear();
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
        // A recycled view is cast straight to TextView, because this adapter only ever returns the
        // TextViews built below.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(mContext);
            text.setTextSize(14);
            text.setTextColor(Color.parseColor("#333333"));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setSingleLine(true);
            // Util.toDip is used for padding and height so the sizes scale with screen density.
            text.setPadding(Util.toDip(15), 0, Util.toDip(15), 0);
            // 与 SearchHistoryFragment 算列表高度用的每行 40dp 一致
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(40)));
        }
        final SearchHistoryBean bean = mList.get(position);
        text.setText(bean.getTitle());
        // The listener is set on every bind so a recycled row searches its current title, not the
        // first one it showed.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchFragment.search(bean.getTitle());
            }
        });
        return text;
    }
}
