/*
 * Renders hot-search beans from the inherited items list as single-line TextViews showing the rank
 * and the title. Ranks 1 to 3 are red, and tapping a cell searches its title through the fragment.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenbefen.android.factory.NewsSearchFragment;
import com.zenbefen.android.factory.bean.SearchHotBean;
import com.zenbefen.android.factory.util.Util;

/**
 * 热词格子：序号加热词，前三名序号为红色，点了搜索该词
 */
public class SearchHotAdapter extends DataListAdapter {
    private Context mContext;
    private NewsSearchFragment mSearchFragment;

    public SearchHotAdapter(Context context, NewsSearchFragment fragment) {
        this.mContext = context;
        this.mSearchFragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(mContext);
            text.setTextSize(14);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setSingleLine(true);
            text.setPadding(Util.toDip(15), 0, Util.toDip(5), 0);
            // 与 SearchHistoryFragment 算格子高度用的每行 36dp 一致
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(36)));
        }
        // The cast assumes items holds only SearchHotBean objects.
        final SearchHotBean bean = (SearchHotBean) items.get(position);
        // Two spaces separate rank and title; for example, index 2 with title "abc" shows "2
        // abc".
        text.setText(bean.getIndex() + "  " + bean.getTitle());
        // The color is set on every bind, not at creation, so a recycled red cell turns dark grey
        // again at rank 4 and above. Rank 3 is still red.
        text.setTextColor(bean.getIndex() <= 3 ? Color.parseColor("#f44336") : Color.parseColor("#333333"));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchFragment.search(bean.getTitle());
            }
        });
        return text;
    }
}
