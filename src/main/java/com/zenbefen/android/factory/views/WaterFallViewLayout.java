/*
 * Shows a DataListAdapter's items as a multi-column list by wrapping it in a row adapter, where
 * each list row holds mColumnCount consecutive items side by side. setAdapter hands the original
 * adapter to ListViewLayout, then puts the wrapping RowAdapter on the inner list view. The wrapper
 * passes on the data adapter's change events and reads mColumnCount on every query, so the current
 * column count applies at the next refresh.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;

/**
 * 多列的列表（瀑布流）：数据仍在 DataListAdapter 里，列表每行依次放 mColumnCount 条
 */
public class WaterFallViewLayout extends ListViewLayout {
    private int mColumnCount = 1;

    public WaterFallViewLayout(Context context, AttributeSet attrs, int topMargin, int bottomMargin) {
        super(context, attrs, topMargin, bottomMargin);
    }

    @Override
    public void setColumnCount(int count) {
        // Values below 1 are raised to 1, which also keeps the divisions in getCount and getView
        // from dividing by zero.
        mColumnCount = Math.max(1, count);
    }

    @Override
    public void setAdapter(DataListAdapter adapter) {
        super.setAdapter(adapter);
        getListView().setAdapter(new RowAdapter(adapter));
    }

    /**
     * 把一列的数据排成每行 mColumnCount 条，数据变化时跟着刷新
     */
    private class RowAdapter extends BaseAdapter {
        private DataListAdapter mAdapter;

        RowAdapter(DataListAdapter adapter) {
            mAdapter = adapter;
            // Re-broadcasts the data adapter's change and invalidate events, so the list refreshes
            // its rows when the underlying items change.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            // Ceiling division: 7 items in 3 columns give (7+2)/3 = 3 rows, and the last row holds
            // one item.
            return (mAdapter.getCount() + mColumnCount - 1) / mColumnCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the first item of the row.
            return mAdapter.getItem(position * mColumnCount);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh row on every call and ignores convertView, so rows are not recycled;
            // each cell asks the data adapter for a new view with a null convertView.
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < mColumnCount; i++) {
                int index = position * mColumnCount + i;
                // Slots past the last item get an empty View, so every cell keeps the same width
                // share (width 0, weight 1).
                View cell = index < mAdapter.getCount() ? mAdapter.getView(index, null, row) : new View(getContext());
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }
    }
}
