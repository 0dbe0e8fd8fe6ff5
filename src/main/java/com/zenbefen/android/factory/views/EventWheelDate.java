/*
 * Drives three WheelViews found inside a given layout as a year, month and day picker. setPicker
 * fills the wv_day wheel with 1970 to 2050 and the wv_hours wheel with 1 to 12, then calls
 * setMaxDate, which sizes the wv_mins wheel to the length of the chosen month. setPicker is where
 * the wheels are looked up, so it must run before setCyclic or any getter. screenheight should be
 * set first because the text size is derived from it.
 */
package com.zenbefen.android.factory.views;

import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.views.wheelview.NumericWheelAdapter;
import com.zenbefen.android.factory.views.wheelview.WheelView;

import java.util.Calendar;

public class EventWheelDate {
	private View view;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	public int screenheight;
	public int textSize;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public EventWheelDate(View view) {
		super();
		this.view = view;
		setView(view);
	}

	/**
	 * @Description: 设置日期
	 */
	public void setPicker(int year, int month, int day) {
		this.view.getContext();
		// Integer division happens first: 1920 gives 19 times 3, which is 57, and any height under
		// 100 gives 0.
		textSize = (screenheight / 100) * 3;
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setAdapter(new NumericWheelAdapter(1970, 2050));
		wv_day.setLabel("年");
		// Items are offset from 1970: the year 2024 becomes item 54, and getYear adds 1970 back.
		wv_day.setCurrentItem(year - 1970);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_hours.setLabel("月");
		wv_hours.setCurrentItem(month);

		setMaxDate(year, month, day);

		// 设置文字大小

		wv_day.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
	}
	
	/**
	 * Calendar.MONTH counts from 0, so month is read that way: year 2024 with month 1 is February,
	 * giving lastDay 29.
	 */
	public void setMaxDate(int year, int month, int currentD) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		// 按calendar.set(year,month,day)回调大小
		int lastDay = cal.getActualMaximum(Calendar.DATE);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_mins.setAdapter(new NumericWheelAdapter(1, lastDay, "%02d"));
		wv_mins.setLabel("日");
		wv_mins.TEXT_SIZE = textSize;
		// A currentD equal to or above lastDay selects item 1. For example, with lastDay 30, both
		// 30 and 31 select item 1.
		if (currentD < lastDay) {
			wv_mins.setCurrentItem(currentD);
		} else {
			wv_mins.setCurrentItem(1);
		}
	}

	/**
	 * @Description: 是否循环滚动
	 * @param cyclic
	 */
	public void setCyclic(boolean cyclic) {
		wv_day.setCyclic(cyclic);
		wv_hours.setCyclic(cyclic);
		wv_mins.setCyclic(cyclic);
	}

	public String getYear() {
		return String.valueOf(wv_day.getCurrentItem() + 1970);
	}

	/**
	 * Returns the raw item index; only getYear adds an offset.
	 */
	public String getMonth() {
		return String.valueOf(wv_hours.getCurrentItem());
	}

	public String getDay() {
		return String.valueOf(wv_mins.getCurrentItem());
	}

}
