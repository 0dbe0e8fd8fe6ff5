/*
 * Base adapter for a reorderable grid. It holds a list of items plus drag and delete state for
 * subclass views. A drag calls exchange, which moves an item and records where it landed. A delete
 * takes two steps: setRemove marks a cell and remove drops it from the list. Each change that
 * affects drawing ends with notifyDataSetChanged so the grid redraws.
 */
package com.zenbefen.android.factory.views.drag;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序的格子的适配器基类：CityDragGridView 拖动时调 exchange 交换数据，
 * 子类在 getView 里按 holdPosition / isChanged / isItemShow 把正被拖着的格子画成空的
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class DragBaseAdapter extends BaseAdapter {

    protected Context context;
    protected List tabsList;
    /** 正被拖着的格子的位置 */
    protected int holdPosition = -1;
    /** 拖动中交换过位置，被拖的格子待画成空的 */
    protected boolean isChanged = false;
    /** 松手后被拖的格子重新显示 */
    protected boolean isItemShow = false;
    /** 为 false 时倒数第二格画成空的(正在往里加) */
    protected boolean isVisible = true;
    /** 要删除的格子的位置，-1 为没有 */
    protected int remove_position = -1;

    public DragBaseAdapter(Context context, List list) {
        this.context = context;
        // A null list becomes an empty one, so getCount and the bounds checks below never meet
        // null.
        this.tabsList = list == null ? new ArrayList() : list;
    }

    @Override
    public int getCount() {
        return tabsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position >= 0 && position < tabsList.size()) {
            return tabsList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 把 dragPosition 的数据挪到 dropPosition
     */
    public void exchange(int dragPosition, int dropPosition) {
        // Either position out of range makes the call a no-op, leaving the list and the flags
        // untouched.
        if (dragPosition < 0 || dragPosition >= tabsList.size() || dropPosition < 0 || dropPosition >= tabsList.size()) {
            return;
        }
        holdPosition = dropPosition;
        // This is a move, not a swap: with [A, B, C, D], exchange(1, 3) removes B to get [A, C,
        // D], then inserts it at 3 to give [A, C, D, B].
        Object item = tabsList.remove(dragPosition);
        tabsList.add(dropPosition, item);
        isChanged = true;
        notifyDataSetChanged();
    }

    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    public void remove() {
        // A mark that is no longer in range is dropped silently. Either way the mark is cleared,
        // so a second remove does nothing until setRemove is called again.
        if (remove_position >= 0 && remove_position < tabsList.size()) {
            tabsList.remove(remove_position);
        }
        remove_position = -1;
        notifyDataSetChanged();
    }
}
