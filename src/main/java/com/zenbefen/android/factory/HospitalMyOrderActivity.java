/*
 * Shows the signed-in user's hospital appointment list. Each time the screen resumes, it checks
 * Variable.SETTING_USER_TOKEN and shows either a login prompt or the loading spinner. When a token
 * is present, getOrderData fetches the list, caches a valid response and passes it to
 * setOrderData, which builds a new MyAdapter over the parsed beans. Pull-to-refresh and a tap on
 * the failure layout both repeat that request. Tapping a row opens the order detail screen with
 * the row's id in a bundle.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HospitalOrderBean;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HospitalJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.List;

@SuppressLint("InflateParams")
public class HospitalMyOrderActivity extends BaseSimpleActivity {

	private XListView mListView;
	/**
	 * Replaced by a new adapter on each successful non-empty load and null until the first one,
	 * which is why the item-click listener checks it before use.
	 */
	private MyAdapter adapter;
	private View mLoginLayout;
	private Button mLoginBtn;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Inflated without a parent view, which is what the class-level InflateParams suppression
		// covers.
		View convertView = mLayoutInflater.inflate(R.layout.hospital_list_layout, null);
		setContentView(convertView);
		// Background comes from the module's template config, with "#ffffff" used when neither
		// attribute is set.
		convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map,"attrs/listBackground", "globalBackground", "#ffffff"));
		// Base views must be set up before setListeners runs, because it attaches a listener to
		// mLoadingFailureLayout, which this class uses but never assigns.
		initBaseViews();
		getViews();
		setListeners();
		actionBar.setTitle(getString(R.string.hospital_myreservation));
	}

	@Override
	protected void onResume() {
		// The check runs on every resume, so coming back from the login screen with a new token
		// reloads the list without any extra callback.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			mLoginLayout.setVisibility(View.VISIBLE);
			mRequestLayout.setVisibility(View.GONE);
		}else{
			mRequestLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
			getOrderData();
		}
		super.onResume();
	}

	private void getViews() {
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.init(0, 0);
		mLoginLayout = findViewById(R.id.login_layout);
		mLoginBtn = (Button) mLoginLayout.findViewById(R.id.submit_login_btn);
	}

	private void setListeners() {
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No result is read back here; the token check in onResume decides what shows
				// after the user returns.
				Go2Util.goLoginActivity(mContext, sign);
			}
		});
		// Retry path: the spinner is shown again and the failure layout is hidden before the same
		// request is repeated.
		mLoadingFailureLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
				getOrderData();
			}
		});
		mListView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				getOrderData();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(adapter!=null){
					// XListView counts its header rows in the position, so the header count is
					// subtracted to get the adapter index. For example, with one header, position
					// 1 maps to item 0, and a tap on the header gives -1 and is ignored.
					int i = position - mListView.getHeaderViewsCount();
					if(i>=0){
						HospitalOrderBean bean = (HospitalOrderBean) adapter.getItem(i);
						Bundle bundle = new Bundle();
						bundle.putString("id", bean.getId());
						// The detail screen reads this "id" key from its bundle to build its
						// request URLs.
						Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalOrderDetail", null), "", "", bundle);
					}
				}
			}
		});
	}

	private void getOrderData() {
		String url = ConfigureUtils.getUrl(api_data, "yuyue_order_list");
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// Refreshing is stopped in both the success and error callbacks, so the pull
				// indicator always ends.
				mListView.stopRefresh();
				mRequestLayout.setVisibility(View.GONE);
				// If the data is not valid, nothing is cached or shown, but the spinner has
				// already been hidden.
				if(ValidateHelper.isHogeValidData(mContext, response)){
					// The raw response is stored under the request URL.
					Util.save(fdb, DBListBean.class, response, url);
					// The refresh label gets the current epoch milliseconds as a string.
					setOrderData(response, System.currentTimeMillis()+"");
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				mListView.stopRefresh();
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	private void setOrderData(String result, String time) {
		mListView.setRefreshTime(time);
		List<HospitalOrderBean> list = HospitalJsonParse.getOrderList(result);
		// A null or empty list changes nothing, so an earlier adapter and its rows stay on screen.
		if (list!=null && list.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			adapter = new MyAdapter(list);
			mListView.setAdapter(adapter);
			// Pull-to-load is switched off after every load, so onLoadMore is never reached.
			mListView.setPullLoadEnable(false);
		}
	}

	private class MyAdapter extends BaseAdapter {
		private List<HospitalOrderBean> list;

		public MyAdapter(List<HospitalOrderBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are not used; row clicks look up the bean by position.
			return 0;
		}

		public void appendItem(List<HospitalOrderBean> i) {
			list.addAll(i);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses its tagged holder, so findViewById runs only once per inflated
			// row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.hospital_order_list_item, null);
				holder.status = (TextView) convertView.findViewById(R.id.item_status);
				holder.hospital = (TextView) convertView.findViewById(R.id.item_hospital);
				holder.department = (TextView) convertView.findViewById(R.id.item_department);
				holder.doctor = (TextView) convertView.findViewById(R.id.item_doctor);
				holder.time = (TextView) convertView.findViewById(R.id.item_time);
				holder.patient = (TextView) convertView.findViewById(R.id.item_patient);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HospitalOrderBean bean = list.get(position);
			holder.hospital.setText(bean.getHospital_name());
			holder.department.setText(bean.getDepartment_name());
			holder.doctor.setText(bean.getDoctor_name());
			holder.status.setText(bean.getStatus_text());
			// The time line joins a string resource prefix, the date, the weekday and the time,
			// with two spaces between each part.
			holder.time.setText(getString(R.string.hospital_treatment_time)+bean.getReg_date()+"  "+bean.getWeek_day()+"  "+bean.getReg_time());
			String patient_name = bean.getPatient_name();
			// A literal "null" string is treated like a missing name, so the line shows only the
			// prefix and the full-width colon.
			if (TextUtils.isEmpty(patient_name) || TextUtils.equals(patient_name, "null")) {
				patient_name = "";
			}
			holder.patient.setText(getString(R.string.hospital_treatment)+"："+patient_name);
			// Status codes "0", "1" and "2" each get their own status background. Any other code
			// leaves the background as it was, which on a recycled row is the previous row's
			// color.
			if(bean.getStatus().equals("0")){
				holder.status.setBackgroundColor(Color.parseColor("#dd5858"));
			}else if(bean.getStatus().equals("1")){
				holder.status.setBackgroundColor(Color.parseColor("#3BC697"));
			}else if(bean.getStatus().equals("2")){
				holder.status.setBackgroundColor(Color.parseColor("#BBBBBB"));
			}
			return convertView;
		}
	}

	/**
	 * Holds the six text views of one row, stored as the row's tag.
	 */
	static class ViewHolder {
		TextView status;
		TextView hospital;
		TextView department;
		TextView doctor;
		TextView time;
		TextView patient;
	}
}
