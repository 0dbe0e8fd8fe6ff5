/*
 * Holds the state shared by program list adapters: the day's program list, the module map, the
 * theme color and the highlighted position. Subclasses call initDate from their constructor and
 * supply getView.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 直播节目单的适配器基类：一天的节目，selectedItem 为正在播放(高亮)的一项，-1 为没有
 */
public abstract class ProgramBaseAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList<LiveProgramBean> list = new ArrayList<LiveProgramBean>();
    protected Map<String, String> module_data;
    // 模块主色，高亮用
    protected int themeColor;
    protected int selectedItem = -1;

    /**
     * 子类在构造里调用
     */
    protected void initDate(Context context, ArrayList<LiveProgramBean> list, Map<String, String> module_data) {
        this.context = context;
        this.module_data = module_data;
        // A null list keeps the empty default, so getCount returns 0 instead of failing.
        if (list != null) {
            this.list = list;
        }
        // Falls back to the given red when the module map has no button color.
        themeColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        // Redraws so the old and the new row swap colors.
        notifyDataSetChanged();
    }

    /**
     * 能观看(直播或回看)：没有标为 display "0"，且开始时间不在将来
     */
    protected boolean canPlay(LiveProgramBean bean) {
        // Date and start time are joined with a space, formatted with the same yyyy-MM-dd HH:mm
        // pattern used for now, and compared at minute precision. A hidden program is never
        // playable, whatever its time.
        String time = bean.getDates() + " " + bean.getStart_time();
        return !"0".equals(bean.getDisplay()) && !DataConvertUtil.compareTime(DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm"),
                DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
