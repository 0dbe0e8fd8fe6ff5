/*
 * Caches child view lookups for each list row in a SparseArray stored as the row view's tag, so
 * findViewById runs once per id per row view.
 */
package com.zenbefen.android.factory.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的通用 ViewHolder：子 view 缓存在 convertView 的 tag 里
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View convertView, int id) {
        // Nothing else may use this view's tag, because any other tag object fails this cast.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment.
        return (T) childView;
    }
}
