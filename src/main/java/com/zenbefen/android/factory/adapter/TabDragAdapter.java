/*
 * Keeps its own copy of the shown tag list and renders each tag as an inflated cell with a title
 * and a delete badge. exchange moves one tag for drag reordering. setShowDelete toggles the badge
 * on every cell but the first. The current tag is tinted with the template main color. The hidden
 * last item and the pending removal work as in the hidden-tag list: addItem with
 * setVisible(false), then setRemove, then remove once the animation ends.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目排序里显示中的栏目：可拖动换位置；删除状态下显示删除角标（第一个栏目不能删）；
 * 当前栏目(oldId)用主色。移动动画期间新加的最后一项先不显示，移走的一项等动画结束再删
 */
public class TabDragAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TagBean> mList;
    private String mOldId;
    private boolean isShowDelete = false;
    // 最后一项是否显示（移入动画结束前不显示）
    private boolean isVisible = true;
    // 等动画结束后删除的位置
    private int mRemovePosition = -1;

    public TabDragAdapter(Context context, List<TagBean> list) {
        this.mContext = context;
        setListDate(list);
    }

    public void setListDate(List<TagBean> list) {
        // Copies the input so reordering and removal here leave the caller's list unchanged.
        mList = list == null ? new ArrayList<TagBean>() : new ArrayList<TagBean>(list);
    }

    public List<TagBean> getTagList() {
        return mList;
    }

    public void setOldId(String oldId) {
        // Does not redraw; the tint shows on the next notify.
        mOldId = oldId;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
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
        if (mRemovePosition >= 0 && mRemovePosition < mList.size()) {
            mList.remove(mRemovePosition);
        }
        mRemovePosition = -1;
        notifyDataSetChanged();
    }

    // 拖动换位置：from 处的栏目移到 to
    public void exchange(int from, int to) {
        // Equal or out-of-range positions do nothing.
        if (from == to || from < 0 || to < 0 || from >= mList.size() || to >= mList.size()) {
            return;
        }
        // Removing and then inserting shifts the items in between. For example, moving from 1 to 3
        // on [A,B,C,D] removes B to give [A,C,D], then inserts it at 3 for [A,C,D,B].
        mList.add(to, mList.remove(from));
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_drag_item, parent, false);
        TextView title = (TextView) view.findViewById(R.id.life_sort_drag_item_title);
        View delete = view.findViewById(R.id.tab_drag_item_delete);
        TagBean bean = mList.get(position);
        title.setText(bean.getName());
        // TextUtils.equals treats two nulls as equal, so a tag with a null id is tinted while no
        // old id is set.
        if (TextUtils.equals(mOldId, bean.getId())) {
            title.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#000000"));
        }
        // Position 0 never gets a delete badge, even in delete mode.
        delete.setVisibility(isShowDelete && position > 0 ? View.VISIBLE : View.GONE);
        // Each position gets a fresh view, so the invisibility set here applies only to this cell.
        if ((!isVisible && position == mList.size() - 1) || position == mRemovePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
