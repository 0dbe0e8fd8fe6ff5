/*
 * Builds one wheel of dates around the day it is created, keeping a DateObject list and a label
 * array in step so that wheel position n, label n and dateList entry n are the same day. The
 * wheel's change callback looks up the selected entry and passes its fields to the listener, and
 * getCustomItem reads the same list by position. Everything is computed once in init, so the range
 * stays where it was even if the view outlives that day.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.wheel.secondary.ArrayWheelAdapter;
import com.zenbefen.android.factory.wheel.secondary.WheelView3;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期滚轮：从今天前 DAYS_BEFORE 天到今天后 DAYS_AFTER 天，每项显示“yyyy年MM月dd日 星期”，
 * 打开时停在今天（getCurrentItemIndex）
 */
public class DatePicker extends LinearLayout {
    /**
     * Wheel position DAYS_BEFORE is today; with 30 and 365 the wheel holds 396 days, positions 0
     * to 395.
     */
    private static final int DAYS_BEFORE = 30;
    private static final int DAYS_AFTER = 365;
    private WheelView3 newDays;
    /**
     * Same order and length as the wheel labels, so any wheel position is a valid index here.
     */
    private ArrayList<DateObject> dateList;
    private OnChangeListener onChangeListener;

    public DatePicker(Context context) {
        super(context);
        init(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to give 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        dateList = new ArrayList<DateObject>();
        // One label per day from -DAYS_BEFORE to DAYS_AFTER inclusive, hence the + 1.
        String[] items = new String[DAYS_BEFORE + DAYS_AFTER + 1];
        // The weekday argument adds 7 * (30 / 7 + 1) = 35, a multiple of 7 that leaves the weekday
        // unchanged modulo 7 and keeps the value at least week - 30 + 35 = week + 5, so it stays
        // positive for every i.
        for (int i = -DAYS_BEFORE; i <= DAYS_AFTER; i++) {
            // DateObject 会把超出本月的日子换算到前后的月份
            DateObject dateObject = new DateObject(year, month, day + i, week + i + 7 * (DAYS_BEFORE / 7 + 1));
            dateList.add(dateObject);
            // Shifting by DAYS_BEFORE turns i = -30 into index 0 and today (i = 0) into index 30.
            items[i + DAYS_BEFORE] = dateObject.getListItem();
        }
        newDays = new WheelView3(context);
        newDays.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        newDays.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
        newDays.setVisibleItems(3);
        // Opens on today, index DAYS_BEFORE.
        newDays.setCurrentItem(DAYS_BEFORE);
        newDays.setOnWheelChangedListener(new WheelView3.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView3 wheel, int oldValue, int newValue) {
                // With no listener the change is dropped; setting one later does not replay
                // earlier moves.
                if (onChangeListener != null) {
                    // newValue is the wheel position, used directly as the dateList index because
                    // both were filled in the same loop.
                    DateObject dateObject = dateList.get(newValue);
                    onChangeListener.onChange(newValue, dateObject.getYear(), dateObject.getMonth(), dateObject.getDay(), dateObject.getWeek());
                }
            }
        });
        addView(newDays);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * 当前选中项的下标
     */
    public int getCurrentItemIndex() {
        return newDays.getCurrentItem();
    }

    public void setCurrentItem(int index) {
        // Takes a wheel position, not a date: 0 is DAYS_BEFORE days ago and 30 is today.
        newDays.setCurrentItem(index);
    }

    /**
     * 第 index 项的 {年, 月, 日}，超出范围时为 null
     */
    public int[] getCustomItem(int index) {
        if (index < 0 || index >= dateList.size()) {
            return null;
        }
        DateObject dateObject = dateList.get(index);
        // The weekday is not part of this result; only the change callback reports it.
        return new int[]{dateObject.getYear(), dateObject.getMonth(), dateObject.getDay()};
    }

    /**
     * 滑动选中另一天的回调，month 从 1 起，day_of_week 1..7
     */
    public interface OnChangeListener {
        void onChange(int position, int year, int month, int day, int day_of_week);
    }
}
