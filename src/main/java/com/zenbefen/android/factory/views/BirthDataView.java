/*
 * Builds its whole view tree in code: a title, three equal-width wheels for year, month and day,
 * and a row of cancel and confirm buttons. Confirm reports the wheels' current indexes as strings,
 * and cancel calls goFinish; without a listener both buttons do nothing. Callers convert between
 * indexes and dates themselves, and setTime takes indexes in the same form.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.wheel.secondary.ArrayWheelAdapter;
import com.zenbefen.android.factory.wheel.secondary.WheelView3;

/**
 * 选生日的弹窗内容：标题，年（从 1930 年起）、月、日三个滚轮，取消与确定。
 * 回调给的是三个滚轮的序号（年份减 1930，月、日从 0 起）
 */
public class BirthDataView extends LinearLayout {
    private static final int START_YEAR = 1930;
    private WheelView3 mYear, mMonth, mDay;
    private OnDateSelectListener mListener;

    public BirthDataView(Context context, String title) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setTextSize(16);
        titleTv.setTextColor(0xff333333);
        int p = Util.toDip(15);
        titleTv.setPadding(p, p, p, p);
        addView(titleTv);

        LinearLayout wheels = new LinearLayout(context);
        // numbers(1930, 2050) gives 121 entries, so year index 0 is 1930 and index 60 is 1990.
        mYear = newWheel(context, wheels, numbers(START_YEAR, 2050));
        mMonth = newWheel(context, wheels, numbers(1, 12));
        // The day wheel lists 1 to 31 whatever month is chosen; nothing here links it to the month
        // wheel.
        mDay = newWheel(context, wheels, numbers(1, 31));
        // Height 0 with weight 1 lets the wheels take whatever space the title and buttons leave.
        addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.user_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.goFinish();
                }
            }
        });
        Button ok = new Button(context);
        ok.setText(R.string.user_confirm);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Indexes, not values: choosing 1990, March and the 5th sends "60", "2" and
                    // "4".
                    mListener.onDateSelect(String.valueOf(mYear.getCurrentItem()),
                            String.valueOf(mMonth.getCurrentItem()), String.valueOf(mDay.getCurrentItem()));
                }
            }
        });
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.setGravity(Gravity.CENTER);
        addView(buttons);
    }

    private WheelView3 newWheel(Context context, LinearLayout parent, String[] items) {
        WheelView3 wheel = new WheelView3(context);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
        parent.addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return wheel;
    }

    private static String[] numbers(int from, int to) {
        // Inclusive range: numbers(1, 12) gives 12 strings, "1" to "12"; to must not be below from
        // - 1, or the array size is negative.
        String[] items = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            items[i - from] = String.valueOf(i);
        }
        return items;
    }

    // 年、月、日的序号
    public void setTime(int year, int month, int day) {
        // Example: to show 1990-03-05, pass 60, 2 and 4.
        mYear.setCurrentItem(year);
        mMonth.setCurrentItem(month);
        mDay.setCurrentItem(day);
    }

    public void setCyclic(boolean cyclic) {
        mYear.setCyclic(cyclic);
        mMonth.setCyclic(cyclic);
        mDay.setCyclic(cyclic);
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        mListener = listener;
    }

    public interface OnDateSelectListener {
        // 选中的年、月、日序号
        void onDateSelect(String year, String month, String day);

        // 关掉弹窗
        void goFinish();
    }
}
