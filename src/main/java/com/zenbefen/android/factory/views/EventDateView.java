/*
 * A date picker panel with submit and cancel buttons, whose wheels are driven by EventWheelDate.
 * The two buttons are told apart by the string tag set on each. Submit reports the wheel's year,
 * month and day strings and then calls goFinish. Cancel only calls goFinish.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 日期选择器
 */
public class EventDateView extends LinearLayout implements View.OnClickListener {

	public static final int MIN_YEAR = 1970;

	public static final int MIN_MONTH = 1;

	public static final int MIN_DAY = 1;

	private View rootView;
	private View btnSubmit, btnCancel;
	EventWheelDate wheelTime;
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";
	private OnDateSelectListener dateSelectListener;

	public EventDateView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.event_brith_time, null);
		btnSubmit = rootView.findViewById(R.id.btnSubmit);
		btnSubmit.setTag(TAG_SUBMIT);
		btnCancel = rootView.findViewById(R.id.btnCancel);
		btnCancel.setTag(TAG_CANCEL);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// 时间选择器
		View timepickerview = rootView.findViewById(R.id.timepicker);
		wheelTime = new EventWheelDate(timepickerview);
		// The wheel is given the screen height from Variable.HEIGHT before the panel is added to
		// this layout.
		wheelTime.screenheight = Variable.HEIGHT;
		addView(rootView);
	}

	
	public void setTime(int day,int hours,int minute) {
		// Arguments are forwarded to setPicker unchanged and in the same order.
		wheelTime.setPicker(day,hours, minute);
	}

	public void setCyclic(boolean cyclic) {
		wheelTime.setCyclic(cyclic);
	}

	@Override
	public void onClick(View v) {

		// Any clicked view whose tag is not the cancel tag is handled as submit. With no listener
		// set, a click does nothing.
		if (((String) v.getTag()).equals(TAG_CANCEL)) {
			if(dateSelectListener != null){
				dateSelectListener.goFinish();
			}
		} else {
			if(dateSelectListener != null){
				dateSelectListener.onDateSelect(wheelTime.getYear(), wheelTime.getMonth(), wheelTime.getDay());
				dateSelectListener.goFinish();
			}
 		}

	}
	
	public void setOnDateSelectListener(OnDateSelectListener dateSelectListener){
		this.dateSelectListener = dateSelectListener;
	}
	
	public static interface OnDateSelectListener{
		public void onDateSelect(String year,String month,String day);
		public void goFinish();
	}

}
