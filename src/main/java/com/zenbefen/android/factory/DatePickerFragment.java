/*
 * Shows a DatePickerDialog that opens on today's date. The chosen date goes to the listener set
 * with setOnPickDateListener, and with no listener set the choice is dropped.
 */
package com.zenbefen.android.factory;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择对话框，选中后通过 OnPickDate 回调年、月、日(月份为日历上的月，1 到 12)
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private OnPickDate mOnPickDate;

    public interface OnPickDate {
        void onPick(int year, int monthOfYear, int dayOfMonth);
    }

    public void setOnPickDateListener(OnPickDate onPickDate) {
        this.mOnPickDate = onPickDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 默认显示今天
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, which is also what DatePickerDialog expects.
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (mOnPickDate != null) {
            // Example: picking March gives monthOfYear 2, so onPick receives 3.
            mOnPickDate.onPick(year, monthOfYear + 1, dayOfMonth);
        }
    }
}
