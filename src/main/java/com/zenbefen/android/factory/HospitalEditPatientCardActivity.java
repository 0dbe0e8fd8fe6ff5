/*
 * Android screen for adding, editing or deleting one hospital treatment card for a patient.
 * onCreate copies the launch bundle into fields, fills the form, and picks add mode when id is
 * empty or edit mode otherwise. The confirm menu item then sends an add or update request, and the
 * delete button sends a delete request after a confirmation dialog. The hospital list is fetched
 * from the server to show the chosen hospital's name and to back a picker dialog. Picking a
 * hospital rewrites the shared hospital_id field that the add and update URLs read.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.HospitalBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HospitalJsonParse;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.List;

@SuppressLint({ "NewApi", "InflateParams" })
public class HospitalEditPatientCardActivity extends BaseSimpleActivity {

	// Menu id of the confirm item. It is added in onCreate and matched in onMenuClick.
	private final int MENU_COMMENTS = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar.addMenu(MENU_COMMENTS, R.drawable.navbar_icon_sure_selector);
		View rootView = mLayoutInflater.inflate(
				R.layout.hospital_patient_card_detail, null);
		setContentView(rootView);
		rootView.setBackgroundColor(ConfigureUtils.getMultiColor(
				module_data, ConfigureUtils.template_map,
				"attrs/listBackground", "globalBackground", "#ffffff"));

		// Runs before setListeners and the setText calls below, which use the @InjectByName view
		// fields.
		Injection.init(this);
		setListeners();
		// Bundle.getString returns null for a missing key, so each of these fields may be null.
		id = bundle.getString("id");
		name = bundle.getString("name");
		cellphone = bundle.getString("cellphone");
		hospital_id = bundle.getString("hospital_id");
		hospital_name = bundle.getString("hospital_name");
		card_num = bundle.getString("card_num");
		patient_id = bundle.getString("patient_id");
		from = bundle.getString("from");
		id_card = bundle.getString("id_card");
		schedule_id = bundle.getString("schedule_id");
		department_id = bundle.getString("department_id");
		doctor_id = bundle.getString("doctor_id");
		social_security = bundle.getString("social_security");

		patient_edit_name.setText(name);
		patient_edit_phone.setText(cellphone);
		patient_edit_card.setText(card_num);

		// An empty id means a new card: the delete button is hidden, and confirming calls addCard
		// instead of updateCard.
		if (Util.isEmpty(id)) {
			actionBar.setTitle(getString(R.string.hospital_add_treatment_card));
			patient_edit_delete_btn.setVisibility(View.GONE);
		} else {
			actionBar
					.setTitle(getString(R.string.hospital_edit_treatment_card));
		}

		// The hospital list is fetched now only to show the preset hospital's name. With no
		// hospital yet, it is fetched when the hospital field is tapped, and the picker then opens
		// on its own.
		if (!TextUtils.isEmpty(hospital_id)) {
			getHospitalData();
		}

	}

	@Override
	public void onMenuClick(int mid, View view) {
		switch (mid) {
		case MENU_COMMENTS:

			if (Util.isEmpty(id)) {
				addCard();
			} else {
				updateCard();
			}

			break;
		// Menu id -2 is the back action, which closes the screen without saving.
		case -2: // back
			finish();
			break;
		}
	}

	@InjectByName
	private LinearLayout patient_edit_patient_card_info_layout;
	@InjectByName
	private LinearLayout patient_edit_patient_card_info_container;

	@InjectByName
	private TextView patient_edit_name;
	@InjectByName
	private TextView patient_edit_phone;
	@InjectByName
	private TextView patient_edit_hospital;
	@InjectByName
	private EditText patient_edit_card;

	@InjectByName
	private TextView patient_edit_delete_btn;

	// Shared state for the requests. card_num is reread from the input before each add or update,
	// and hospital_id can be replaced by the picker.
	private String id, name, patient_id, cellphone, hospital_id, hospital_name,
			card_num, from, id_card, social_security;
	private String schedule_id, department_id, doctor_id;

	private void setListeners() {
		patient_edit_delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MMAlert.showAlert(
						HospitalEditPatientCardActivity.this,
						getString(R.string.hospital_delet_treatment_info),
						getString(R.string.hospital_warn),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteCard();
								dialog.dismiss();
							}
						},
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
		});

		patient_edit_hospital.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no list loaded, this tap only fetches it. getHospitalData opens the picker
				// afterwards only when hospital_id is still empty.
				if (hospitals == null || hospitals.size() <= 0) {
					getHospitalData();
				} else {
					showSelector();
				}
			}
		});
	}

	/**
	 * 增加就诊卡
	 */
	private void addCard() {
		// Trimmed before the check, so an input of only spaces counts as empty and nothing is
		// sent.
		card_num = patient_edit_card.getText().toString().trim();
		if (Util.isEmpty(card_num)) {
			showToast(getString(R.string.hospital_treatmentnum_notempty), 0);
			return;
		} else if (Util.isEmpty(hospital_id)) {
			showToast(getString(R.string.hospital_please_choose_hospital), 0);
			return;
		}

		// Only card_num is passed through Uri.encode. The other values are appended to the query
		// as they are.
		String url = ConfigureUtils.getUrl(api_data, "card_add")
				+ "&patient_id=" + patient_id + "&hospital_id=" + hospital_id
				+ "&card_num=" + Uri.encode(card_num)
				+ "&social_security=" + social_security;

		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					showToast(getString(R.string.hospital_add_success), 0);
					// 从预约跳转过来时 返回预约确认页
					if (!TextUtils.isEmpty(from)) {
						Bundle bundle = new Bundle();
						bundle.putString("patient_id", patient_id);
						bundle.putString("id_card", id_card);
						bundle.putString("social_security", social_security);
						bundle.putString("name", name);
						bundle.putString("hospital_id", hospital_id);
						bundle.putString("schedule_id", schedule_id);
						bundle.putString("department_id", department_id);
						bundle.putString("doctor_id", doctor_id);
						bundle.putBoolean("clear", true);
						Go2Util.goTo(
								mContext,
								Go2Util.join(sign, "HospitalBookingConfirmation",
										null), "", "",bundle);
					}

					finish();
				} else {
					showToast(getString(R.string.hospital_add_failure), 0);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// The failure toast is always shown on error. The connection toast follows only
				// when Util.isConnected() returns true.
				showToast(getString(R.string.hospital_add_failure), 0);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	/**
	 * 删除就诊卡
	 */
	private void deleteCard() {

		// Only the card id is sent. This is reached only from the delete button, which is hidden
		// when id is empty.
		String url = ConfigureUtils.getUrl(api_data, "card_delete") + "&id="
				+ id;

		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					showToast(getString(R.string.hospital_delet_success), 0);
					finish();
				} else {
					showToast(getString(R.string.hospital_delet_failure), 0);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				showToast(getString(R.string.hospital_delet_failure), 0);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	/**
	 * 更新就诊卡
	 */
	private void updateCard() {
		// Same checks as addCard, but a different message is shown for a missing hospital. The URL
		// adds the card id and leaves out social_security.
		card_num = patient_edit_card.getText().toString().trim();
		if (Util.isEmpty(card_num)) {
			showToast(getString(R.string.hospital_treatmentnum_notempty), 0);
			return;
		} else if (Util.isEmpty(hospital_id)) {
			showToast(getString(R.string.hospital_notempty), 0);
			return;
		}

		String url = ConfigureUtils.getUrl(api_data, "card_update")
				+ "&patient_id=" + patient_id + "&hospital_id=" + hospital_id
				+ "&card_num=" + Uri.encode(card_num) + "&id=" + id;

		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					showToast(getString(R.string.hospital_edit_success), 0);
					finish();
				} else {
					showToast(getString(R.string.hospital_edit_failure), 0);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				showToast(getString(R.string.hospital_edit_failure), 0);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	// 医院相关
	private List<HospitalBean> hospitals;
	// Rebuilt by every showSelector call from the current hospitals list.
	private MyAdapter adapter;

	/**
	 * 获取医院列表
	 */
	private void getHospitalData() {
		// count=1000 asks for up to 1000 hospitals in one response, and the picker lists whatever
		// comes back.
		String url = ConfigureUtils.getUrl(api_data, "hospital_list")
				+ "&count=1000";
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					hospitals = HospitalJsonParse.getHospitalList(response);
					// The loop does not stop at the first match, so if two entries share
					// hospital_id, the last one's name is shown.
					for (HospitalBean bean : hospitals) {
						if (bean.getHospital_id().equals(hospital_id)) {
							patient_edit_hospital.setText(bean.getName());
						}
					}
					// An empty hospital_id means the fetch came from tapping the hospital field,
					// so the picker opens right away.
					if (TextUtils.isEmpty(hospital_id)) {
						showSelector();
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	/**
	 * 显示选择列表
	 */
	private void showSelector() {
		// A new adapter wraps the current list on each call, so the dialog reflects the latest
		// fetch.
		adapter = new MyAdapter(hospitals);
		if (adapter != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.hospital_choose_hospital))
					.setAdapter(adapter, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the row position in the adapter. Setting hospital_id here
							// makes the next add or update use this hospital.
							HospitalBean bean = (HospitalBean) adapter
									.getItem(which);
							patient_edit_hospital.setText(bean.getName());
							hospital_id = bean.getHospital_id();
							dialog.dismiss();
						}
					}).create().show();
		}
	}

	// List-backed adapter for the picker. Each row is a padded horizontal layout holding one dark
	// 14sp text view with the hospital name.
	private class MyAdapter extends BaseAdapter {
		private List<HospitalBean> list;

		public MyAdapter(List<HospitalBean> hospitals) {
			this.list = hospitals;
		}

		@Override
		public int getCount() {

			// A null list shows as an empty picker instead of throwing.
			return list == null ? 0 : list.size();

		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int id) {
			// Every row reports id 0. The picker only uses the position passed to its click
			// listener.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup group) {
			// A new row is built on every call. The recycled view argument is not reused.
			LinearLayout contain = new LinearLayout(
					HospitalEditPatientCardActivity.this);
			contain.setOrientation(LinearLayout.HORIZONTAL);
			// Util.dip2px turns 10 dp into pixels for padding on all four sides.
			contain.setPadding(Util.dip2px(10), Util.dip2px(10),
					Util.dip2px(10), Util.dip2px(10));

			TextView tv_key = Util
					.getNewTextView(HospitalEditPatientCardActivity.this);
			tv_key.setTextColor(Color.parseColor("#333333"));
			tv_key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// Zero width with weight 1 lets the text view take the row's full width.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			contain.addView(tv_key, params1);
			HospitalBean bean = list.get(position);
			tv_key.setText(bean.getName());
			return contain;
		}

	}
}
