/*
 * Popup with three wheels that choose a duration as days, hours and minutes. The constructor
 * inflates the layout, fills each wheel with labelled numbers, and wires the cancel and confirm
 * buttons. Callers can preset positions with setTime and register a listener. Confirm passes the
 * three wheel positions to that listener, then closes the popup.
 */
package com.zenbefen.android.factory.timeoptions.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.wheel.secondary.ArrayWheelAdapter;
import com.zenbefen.android.factory.wheel.secondary.WheelView3;

/**
 * 选时长（天、小时、分钟）的弹出框，点确定回调 OnTimeSelectListener
 */
public class CommunityTimePopupWindow extends PopupWindow {
    /**
     * Highest selectable day; the day wheel holds MAX_DAYS + 1 entries, 0 through 30.
     */
    private static final int MAX_DAYS = 30;
    private WheelView3 wv_day;
    private WheelView3 wv_hours;
    private WheelView3 wv_mins;
    private OnTimeSelectListener timeSelectListener;

    public CommunityTimePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focus plus the background drawable below let a touch outside or the back key dismiss the
        // popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        View rootView = LayoutInflater.from(context).inflate(R.layout.community_pw_time, null);
        wv_day = (WheelView3) rootView.findViewById(R.id.pw_time_day);
        wv_hours = (WheelView3) rootView.findViewById(R.id.pw_time_hour);
        wv_mins = (WheelView3) rootView.findViewById(R.id.pw_time_min);
        // Hours run 0..23 and minutes 0..59. Each wheel index equals the number shown, so current
        // positions can be reported directly as values.
        wv_day.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(MAX_DAYS + 1, context.getString(R.string.pw_time_day))));
        wv_hours.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(24, context.getString(R.string.pw_time_hour))));
        wv_mins.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(60, context.getString(R.string.pw_time_min))));
        rootView.findViewById(R.id.pw_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.pw_time_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSelectListener != null) {
                    // Positions are sent as decimal strings; for example, the third day entry
                    // arrives as "2".
                    timeSelectListener.onTimeSelect(wv_day.getCurrentItem() + "", wv_hours.getCurrentItem() + "", wv_mins.getCurrentItem() + "");
                }
                dismiss();
            }
        });
        setContentView(rootView);
    }

    /**
     * Builds count labels from 0 upward with the unit appended: count 3 and unit "h" give "0h",
     * "1h", "2h".
     */
    private static String[] numbers(int count, String unit) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = i + unit;
        }
        return items;
    }

    /**
     * 设置打开时选中的天、小时、分钟
     */
    public void setTime(int day, int hours, int minutes) {
        // The arguments are wheel indexes, which equal the day, hour and minute values shown.
        wv_day.setCurrentItem(day);
        wv_hours.setCurrentItem(hours);
        wv_mins.setCurrentItem(minutes);
    }

    /**
     * 滚轮是否循环
     */
    public void setCyclic(boolean cyclic) {
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(String day, String hours, String minutes);
    }
}
