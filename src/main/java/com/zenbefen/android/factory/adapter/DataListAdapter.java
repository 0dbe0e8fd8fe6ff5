/*
 * Base adapter for paged lists: appendData adds a page to the shared items list, clearData empties
 * it, and both trigger a redraw. Subclasses read items directly in their own getView; when getView
 * is not overridden, rows come from the ItemViewCallBack, whose ItemView is kept in the row's tag
 * and handed each position and item.
 */
package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.views.viewstyle.item.ItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListViewLayout 的数据适配器：appendData 追加一页，clearData 清空。
 * 子类多数自己实现 getView；只传 ItemViewCallBack 时由回调给出每行的 ItemView。
 */
public class DataListAdapter extends BaseAdapter {
    /**
     * Raw list so subclasses can store any element type, including groups of beans.
     */
    protected List items = new ArrayList();
    /**
     * 装着本适配器的列表布局（ListViewLayout），由它在 setAdapter 时设置
     */
    protected View listView;
    private ItemViewCallBack itemViewCallBack;

    public DataListAdapter() {
    }

    public DataListAdapter(ItemViewCallBack itemViewCallBack) {
        this.itemViewCallBack = itemViewCallBack;
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    @SuppressWarnings("unchecked")
    public void appendData(ArrayList data) {
        // A null page adds nothing but still triggers a redraw.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 全部数据
     */
    public List getItems() {
        // Returns the live list, not a copy; changes made through it show on screen after the next
        // notifyDataSetChanged.
        return items;
    }

    /**
     * 数据条数（getCount 在一行多条的子类里是行数）
     */
    public int getSize() {
        return items.size();
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        if (convertView == null) {
            // Reached only in the base implementation, so an adapter relying on it must be built
            // with a non-null callback.
            itemView = itemViewCallBack.getItemView();
            convertView = itemView.getView();
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        itemView.setData(position, items.get(position));
        return convertView;
    }

    /**
     * 给出一行的样式
     */
    public interface ItemViewCallBack {
        ItemView getItemView();
    }
}
