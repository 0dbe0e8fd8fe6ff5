/*
 * Renders one row per program with its start time, theme and a state label chosen from three
 * cases. A playable program shows live or replay, a program with display "0" is greyed with no
 * label, and a future program toggles a reservation that LiveUtil keeps. The base class's
 * selectedItem recolors the current row with the theme color. The layout id is a field so a
 * subclass can swap the row layout.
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
import com.zenbefen.android.factory.constants.LiveUtil;
import com.zenbefen.android.factory.util.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

/**
 * 直播详情的节目单：时间、节目名、状态(直播/回看/预约)。
 * 将来的节目点状态可预约或取消预约；正在播放的一项用主色显示
 */
public class ProgramAdapter extends ProgramBaseAdapter {
    /**
     * Read only at inflate time, so a subclass constructor that changes it after super still
     * applies to every row.
     */
    protected int layoutId = R.layout.live_program_list_item;

    public ProgramAdapter(Context context, ArrayList<LiveProgramBean> list, Map<String, String> module_data) {
        initDate(context, list, module_data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        TextView time = ViewHolder.getView(convertView, R.id.live_program_time);
        TextView theme = ViewHolder.getView(convertView, R.id.live_program_theme);
        final TextView state = ViewHolder.getView(convertView, R.id.live_program_state);
        final LiveProgramBean bean = list.get(position);
        time.setText(bean.getStart_time());
        theme.setText(bean.getTheme());

        int textColor = Color.parseColor("#333333");
        // Cleared first so a recycled row that once showed a future program does not keep the
        // reservation listener on a playable or hidden row.
        state.setOnClickListener(null);
        if (canPlay(bean)) {
            // Zhi_play "1" shows the living label; any other value shows the review label.
            state.setText("1".equals(bean.getZhi_play()) ? R.string.live_program_living : R.string.live_program_review);
        } else if ("0".equals(bean.getDisplay())) {
            state.setText("");
            textColor = Color.parseColor("#999999");
        } else {
            // 将来的节目：点一下预约，再点取消
            state.setText(LiveUtil.getAllPrograms().contains(bean.getId()) ? R.string.live_program_ordered : R.string.live_program_order);
            state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the stored set again at click time rather than trusting the label, so
                    // the toggle follows LiveUtil's state even if it changed after binding.
                    if (LiveUtil.getAllPrograms().contains(bean.getId())) {
                        LiveUtil.delProgram(bean.getId());
                        state.setText(R.string.live_program_order);
                    } else {
                        LiveUtil.addProgram(bean.getId());
                        state.setText(R.string.live_program_ordered);
                    }
                }
            });
        }
        // The highlight also overrides the lighter grey of a hidden program.
        if (selectedItem == position) {
            textColor = themeColor;
        }
        time.setTextColor(textColor);
        theme.setTextColor(textColor);
        state.setTextColor(selectedItem == position ? themeColor : Color.parseColor("#666666"));
        return convertView;
    }
}
