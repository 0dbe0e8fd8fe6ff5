/*
 * Renders the program schedule for live detail style three, labeling each playable program as live
 * or replay and coloring the selected row with mainColor. The owner sets the selection through
 * setSelectedItem, which redraws; programs that cannot be played are dimmed.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.ViewHolder;

import java.util.Map;

/**
 * 直播详情样式三的节目单：时间、节目名、状态(直播/回看)；选中的一项用主色
 */
public class LiveDetailTypeThreeListAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    private Map<String, String> module_data;
    private LayoutInflater mInflater;
    private int mainColor;
    /**
     * -1 means no row is selected.
     */
    private int selectedItem = -1;

    public LiveDetailTypeThreeListAdapter(Context context, String sign, Map<String, String> module_data, LayoutInflater inflater, int mainColor) {
        this.mContext = context;
        this.sign = sign;
        this.module_data = module_data;
        this.mInflater = inflater;
        this.mainColor = mainColor;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_program_list_item, null);
        }
        // Child views are fetched by id through the shared util ViewHolder on every bind.
        TextView time = ViewHolder.getView(convertView, R.id.live_program_time);
        TextView theme = ViewHolder.getView(convertView, R.id.live_program_theme);
        TextView state = ViewHolder.getView(convertView, R.id.live_program_state);
        LiveProgramBean bean = (LiveProgramBean) items.get(position);
        time.setText(bean.getStart_time());
        theme.setText(bean.getTheme());

        // The date and start time are joined with a space, then formatted as yyyy-MM-dd HH:mm for
        // comparison with the current time in the same pattern.
        String startTime = bean.getDates() + " " + bean.getStart_time();
        // A program is playable only if display is not "0" and compareTime returns false for its
        // start against now.
        boolean canPlay = !"0".equals(bean.getDisplay()) && !DataConvertUtil.compareTime(DataConvertUtil.formatTime(startTime, "yyyy-MM-dd HH:mm"),
                DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
        if (canPlay) {
            // zhi_play "1" shows the living label, any other value the review label.
            state.setText("1".equals(bean.getZhi_play()) ? R.string.live_program_living : R.string.live_program_review);
        } else {
            state.setText("");
        }
        // Selection wins over state: the selected row uses mainColor, otherwise playable rows get
        // #333333 and the rest #999999.
        int color = selectedItem == position ? mainColor : (canPlay ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        time.setTextColor(color);
        theme.setTextColor(color);
        state.setTextColor(color);
        return convertView;
    }
}
