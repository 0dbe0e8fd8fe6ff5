/*
 * Puts an hour wheel and a minute wheel side by side, both cyclic, with a DateObject list behind
 * each whose order matches the wheel labels. newWheel gives each wheel the same style of change
 * callback, which reads the positions of both wheels and turns them into an hour and a minute
 * through those lists. Positions start from the clock time when init ran, so position 0 is that
 * hour or minute, not 0.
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
 * 时、分两个循环滚轮。第 0 项是打开时的当前时、分，往后依次加一（到 24 时、60 分回绕）
 */
public class TimePicker extends LinearLayout {
    private WheelView3 hours;
    private WheelView3 mins;
    private ArrayList<DateObject> hourList;
    private ArrayList<DateObject> minuteList;
    private OnChangeListener onChangeListener;

    public TimePicker(Context context) {
        super(context);
        init(context);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Calendar calendar = Calendar.getInstance();
        // 24-hour clock, 0 to 23.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        hourList = new ArrayList<DateObject>();
        minuteList = new ArrayList<DateObject>();
        String[] hourItems = new String[24];
        String[] minuteItems = new String[60];
        // hour + i can pass 23; at 20 o'clock, i = 5 gives 25.
        for (int i = 0; i < 24; i++) {
            // Hour entries get -1 as the minute and true; minute entries below get -1 as the hour
            // and false.
            DateObject dateObject = new DateObject(hour + i, -1, true);
            hourList.add(dateObject);
            hourItems[i] = dateObject.getListItem();
        }
        for (int j = 0; j < 60; j++) {
            DateObject dateObject = new DateObject(-1, minute + j, false);
            minuteList.add(dateObject);
            minuteItems[j] = dateObject.getListItem();
        }
        hours = newWheel(context, hourItems);
        mins = newWheel(context, minuteItems);
        addView(hours);
        addView(mins);
    }

    private WheelView3 newWheel(Context context, String[] items) {
        WheelView3 wheel = new WheelView3(context);
        // Zero width and weight 1 give each wheel half of the row.
        wheel.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
        wheel.setVisibleItems(3);
        // After the last position the wheel wraps back to position 0, the creation-time hour or
        // minute.
        wheel.setCyclic(true);
        wheel.setOnWheelChangedListener(new WheelView3.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView3 wheel, int oldValue, int newValue) {
                if (onChangeListener != null) {
                    // Both wheels are read, so a move on either reports the full time, positions
                    // first, then hour and minute.
                    onChangeListener.onChange(hours.getCurrentItem(), mins.getCurrentItem(),
                            hourList.get(hours.getCurrentItem()).getHour(), minuteList.get(mins.getCurrentItem()).getMinute());
                }
            }
        });
        return wheel;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public int getHourCurrentItemIndex() {
        return hours.getCurrentItem();
    }

    public int getMinsCurrentItemIndex() {
        return mins.getCurrentItem();
    }

    public void setHourCurrentItem(int index) {
        // Position from the hour at creation; at 20 o'clock, hour 2 is index 6.
        hours.setCurrentItem(index);
    }

    public void setMinsCurrentItem(int index) {
        // Position from the minute at creation; at minute 40, minute 10 is index 30.
        mins.setCurrentItem(index);
    }

    /**
     * 滑动后的回调：滚轮下标和对应的时、分
     */
    public interface OnChangeListener {
        void onChange(int hour_postion, int munite_positon, int hour, int munite);
    }
}
