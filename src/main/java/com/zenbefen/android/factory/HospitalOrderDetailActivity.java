/*
 * Shows one appointment's details, loaded by the "id" passed in the starting bundle. onCreate
 * injects the views, hides the action button and calls getData. A valid response goes to setData,
 * which parses the first array element into the string fields and fills the views. setData also
 * uses the status to turn the single order_cancel_btn into a cancel button ("0"), a share button
 * ("1") or to hide it ("2"). The click listener branches on that same status field. A menu icon
 * opens the rules screen, and a successful cancel closes this one.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class HospitalOrderDetailActivity extends BaseSimpleActivity {

	@InjectByName
	private TextView order_status;
	@InjectByName
	private TextView order_hospital_name;
	@InjectByName
	private TextView order_department_name;
	@InjectByName
	private TextView order_doctor_name;
	@InjectByName
	private TextView order_doctor_level;
	@InjectByName
	private TextView order_price;
	@InjectByName
	private TextView order_time;
	@InjectByName
	private TextView order_patient_name;
	@InjectByName
	private TextView order_patient_card_no;
	@InjectByName
	private TextView order_number;
	@InjectByName
	private TextView order_cancel_btn;
	@InjectByName
	private LinearLayout order_number_layout;
	@InjectByName
	private LinearLayout order_status_layout;
	@InjectByName
	private ScrollView order_layout;
	private String id;

	/**
	 * Filled by parseData from the detail response and null until the first successful parse.
	 */
	private String yuyue_id;
	private String status;
	private String status_text;
	private String patient_name;
	private String id_card;
	private String hospital_name;
	private String doctor_name;
	private String doctor_title;
	private String department_name;
	private String price;
	private String reg_date;
	private String reg_time;
	private String week_day;
	/**
	 * Passed to addMenu and matched again in onMenuClick.
	 */
	private final int MENU_COMMENTS = 4;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		actionBar.addMenu(MENU_COMMENTS, R.drawable.hospital_navbar_icon_jifen_2x);
		View convertView = mLayoutInflater.inflate(R.layout.hospital_order_detail, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map,"attrs/listBackground", "globalBackground", "#ffffff"));
		initBaseViews();
		// Injection has to run before setListeners and the visibility change below, because both
		// use order_cancel_btn.
		Injection.init(this);
		setListeners();
		actionBar.setTitle(getString(R.string.hospital_reservation_detail));
		// The id is appended to both the detail URL and the cancel URL.
		id = bundle.getString("id");
		// Stays hidden until setData knows the status, so the button cannot be clicked before
		// status is parsed.
		order_cancel_btn.setVisibility(View.GONE);
		getData();
	}
	@Override
	public void onMenuClick(int menuId, View view) {
		switch (menuId) {
		// Menu id -2 closes the screen.
		case -2:
			finish();
			break;
		case MENU_COMMENTS:
			Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalOrderRule", null), "", "", null);
			break;
		default:
			break;
		}
	}
	private void setListeners() {
		order_cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button becomes visible only in the "0" and "1" branches of setData, so one
				// of these two branches runs when it is clicked.
				if(status.equals("0")){
					cancel();
				}else if(status.equals("1")){
					Bundle bundle = new Bundle();
					// The share screen is opened with an empty bundle.
					Go2Util.goShareActivity(mContext, sign, bundle, null);
				}
			}
		});
		mLoadingFailureLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRequestLayout.setVisibility(View.VISIBLE);
				// Retry hides the content and the failure view and shows the spinner while the
				// request repeats.
				order_layout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.GONE);
				getData();
			}
		});
	}

	private void getData() {
		// The id is added with "&", so the configured URL is expected to already have a query
		// string.
		String url = ConfigureUtils.getUrl(api_data, "yuyue_order_detail")+"&id="+id;
		Log.d("wuxi", "url = "+url);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// The spinner is hidden before the response is checked. An invalid response shows
				// neither the content nor the failure layout.
				mRequestLayout.setVisibility(View.GONE);
				if(ValidateHelper.isHogeValidData(mContext, response)){
					setData(response);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	/**
	 * Expects a JSON array and reads only element 0. Any exception, such as "[]" failing on
	 * getJSONObject(0) or a non-array body, returns false. Fields are assigned in order, so a
	 * failure partway through leaves the earlier fields holding new values.
	 */
	private boolean parseData(String result) {
		try {
			JSONArray items = new JSONArray(result);
			JSONObject jsonObj = items.getJSONObject(0);
			yuyue_id = JsonUtil.parseJsonBykey(jsonObj, "yuyue_id");
			status = JsonUtil.parseJsonBykey(jsonObj, "status");
			status_text = JsonUtil.parseJsonBykey(jsonObj, "status_text");
			patient_name = JsonUtil.parseJsonBykey(jsonObj, "patient_name");
			id_card = JsonUtil.parseJsonBykey(jsonObj, "id_card");
			hospital_name = JsonUtil.parseJsonBykey(jsonObj, "hospital_name");
			doctor_name = JsonUtil.parseJsonBykey(jsonObj, "doctor_name");
			doctor_title = JsonUtil.parseJsonBykey(jsonObj, "doctor_title");
			department_name = JsonUtil.parseJsonBykey(jsonObj, "department_name");
			price = JsonUtil.parseJsonBykey(jsonObj, "price");
			reg_date = JsonUtil.parseJsonBykey(jsonObj, "reg_date");
			reg_time = JsonUtil.parseJsonBykey(jsonObj, "reg_time");
			week_day = JsonUtil.parseJsonBykey(jsonObj, "week_day");
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	private void setData(String result) {
		if (parseData(result)) {
			order_layout.setVisibility(View.VISIBLE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			Util.setText(order_hospital_name, hospital_name);
			Util.setText(order_department_name, department_name);
			Util.setText(order_doctor_name, doctor_name);
			Util.setText(order_doctor_level, doctor_title);
			// Price gets a fixed label and a yuan sign, so price "10" shows as the label followed
			// by "￥10".
			Util.setText(order_price, "挂号费用："+"￥"+price);
			Util.setText(order_time, "就诊时间："+reg_date+" "+week_day+" "+reg_time);
			Util.setText(order_patient_name, patient_name);
			Util.setText(order_patient_card_no, id_card);
			Util.setText(yuyue_id, order_number, order_number_layout);
			Util.setText(status_text, order_status, order_status_layout);
			// The status sets the status text color and decides the button's role. An unknown code
			// leaves the button hidden, as onCreate left it.
			if(status.equals("0")){
				order_status.setTextColor(Color.parseColor("#dd5858"));
				order_cancel_btn.setVisibility(View.VISIBLE);
				ThemeUtil.setBackground(mContext, order_cancel_btn, R.drawable.hospital_order_detail_cancel_btn);
				order_cancel_btn.setText(getString(R.string.hospital_cancle_reservation));
			}else if(status.equals("1")){
				order_cancel_btn.setVisibility(View.VISIBLE);
				order_status.setTextColor(Color.parseColor("#3BC697"));
				ThemeUtil.setBackground(mContext, order_cancel_btn, R.drawable.hospital_share_btn_bg);
				order_cancel_btn.setText(getString(R.string.hospital_share_experience));
			}else if(status.equals("2")){
				order_status.setTextColor(Color.parseColor("#bbbbbb"));
				order_cancel_btn.setVisibility(View.GONE);
			}
		} else {
			mLoadingFailureLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancels the appointment with the same id. A valid response shows a success toast and
	 * finishes the activity. An invalid response or a request error shows the failure toast, and
	 * on error a connection toast is added when the device is online.
	 */
	private void cancel() {
		String url = ConfigureUtils.getUrl(api_data, "yuyue_cancel")+"&id="+id;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					showToast(getString(R.string.hospital_cancle_reservation_success), 0);
					finish();
				}else {
					showToast(getString(R.string.hospital_cancle_reservation_failure), 0);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				showToast(getString(R.string.hospital_cancle_reservation_failure), 0);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}
}
