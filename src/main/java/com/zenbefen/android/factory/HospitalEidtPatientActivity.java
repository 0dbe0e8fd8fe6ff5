/*
 * Shows a form that adds a new patient or edits an existing one, chosen by whether an "id" arrives
 * in the launch bundle. With no id the empty form is shown at once and the confirm menu posts a
 * new patient. With an id, onResume fetches the detail, parseData fills the shared string fields,
 * setData copies them into the views and builds one row per card, and confirm sends an update.
 * checkText copies the views into the same fields the add and update URLs are built from, so it
 * runs before either URL is assembled. Delete and card navigation act on the loaded id and leave
 * through finish or a new screen.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.HospitalPatientCardBean;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HospitalJsonParse;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**就诊人详情
 */
@SuppressLint("InflateParams")
public class HospitalEidtPatientActivity extends BaseSimpleActivity{

	/**
	 * Filled by Injection.init(this) in onCreate; every use, including the listeners wired in
	 * setListeners, happens after that call.
	 */
	@InjectByName
	private ScrollView patient_edit_layout;
	@InjectByName
	private EditText patient_edit_name,patient_edit_card,patient_edit_phone;
	@InjectByName
	private TextView patient_edit_brithday,patient_edit_social_card,patient_edit_sex,patient_edit_delete_btn,patient_edit_add_card_btn;
	@InjectByName
	private View patient_edit_patient_card_info_line;
	@InjectByName
	private LinearLayout patient_edit_patient_card_info_layout;
	@InjectByName
	private LinearLayout patient_edit_patient_card_info_container;
	@InjectByName
	private LinearLayout patient_edit_social_card_info_layout;
	/**
	 * Form values shared by checkText, parseData, setData and the request URLs. id_2 is the
	 * patient id from the launch bundle; when it is empty the screen is in add mode.
	 * social_security_state holds the configured need_social_security flag, where "1" shows and
	 * requires the social card.
	 */
	private String id_2,social_security_state,name,sex,id_card,cellphone,birthday,social_security,department_id,doctor_id,hospital_id,schedule_id,cond_status;
	private DatePickerFragment dialog;
	private List<HospitalPatientCardBean> list;
    /**
     * Id of the confirm button added to the action bar; onMenuClick matches on it.
     */
    private final int MENU_COMMENTS = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.addMenu(MENU_COMMENTS, R.drawable.navbar_icon_sure_selector);
		View convertView = mLayoutInflater.inflate(R.layout.hospital_patient_detail, null);
        this.setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map,
				"attrs/listBackground", "globalBackground", "#ffffff"));
        // Defaults to "0" when the key is missing from the configuration, so the social card
        // section is hidden and not checked.
        social_security_state = ConfigureUtils.getMultiValue(api_data, "need_social_security", "0");
		initBaseViews();
		// Has to run before setListeners, which attaches handlers to the injected views.
		Injection.init(this);
		// Created before setListeners because that method registers the date callback on this
		// dialog.
		dialog = new DatePickerFragment();
		setListeners();
		// The hospital, schedule, department and doctor ids are not used on this screen; they are
		// only forwarded to the card editing screen.
		id_2 = bundle.getString("id");
		hospital_id = bundle.getString("hospital_id");
		schedule_id = bundle.getString("schedule_id");
		department_id = bundle.getString("department_id");
		doctor_id = bundle.getString("doctor_id");
		cond_status = bundle.getString("cond_status");
		social_security = bundle.getString("social_security");
		// With the flag "1" the social card row is shown; otherwise it is hidden, and checkText
		// also skips its empty check.
		if (social_security_state.equals("1")) {
			patient_edit_patient_card_info_line.setVisibility(View.VISIBLE);
			patient_edit_social_card_info_layout.setVisibility(View.VISIBLE);
			patient_edit_social_card.setVisibility(View.VISIBLE);
		}else{
			patient_edit_patient_card_info_line.setVisibility(View.GONE);
			patient_edit_social_card_info_layout.setVisibility(View.GONE);
		}
		// Nothing is loaded in add mode, so the loading layout is hidden. Delete and add-card are
		// hidden because they need a patient id.
		if (Util.isEmpty(id_2)) {//id为空，为添加就诊人
			actionBar.setTitle(getString(R.string.hospital_add_attendant));
			patient_edit_layout.setVisibility(View.VISIBLE);
			mRequestLayout.setVisibility(View.GONE);
			patient_edit_delete_btn.setVisibility(View.GONE);
			patient_edit_add_card_btn.setVisibility(View.GONE);
		}else {//修改就诊人信息和就诊卡信息
			actionBar.setTitle(getString(R.string.hospital_edit_treatment_people));
		}
	}
	
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
        // Id -2 closes the screen without saving.
        case -2:
        	this.finish();
            break;
        // Uses the same empty-id test as onCreate to pick between creating and updating.
        case MENU_COMMENTS:
        	if (Util.isEmpty(id_2)) {
				addPatient();
			}else {
				updatePatient();
			}
            break;
        default:
            break;
		}
	}
	@Override
	protected void onResume() {
		// Reloads on every resume, so returning from the card editing screen shows the current
		// card list.
		if (!Util.isEmpty(id_2)) {
			getData();
		}
		
		super.onResume();
	}
	
	private void setListeners(){
		patient_edit_delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deletePatient();
			}
		});
		patient_edit_add_card_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// name and cellphone come from the last parseData or checkText, so they are null
				// until one of them has run.
				bundle.putString("patient_id", id_2);
				bundle.putString("name", name);
				bundle.putString("cellphone", cellphone);
				bundle.putString("cond_status", cond_status);
				bundle.putString("social_security", social_security);
				// When a hospital_id was passed in, this activity is added to
				// HospitalFragment.activity_list and the booking ids are forwarded with from set
				// to "select".
				if(!TextUtils.isEmpty(hospital_id)){
				    HospitalFragment.activity_list.add(HospitalEidtPatientActivity.this);
					bundle.putString("hospital_id", hospital_id);
				    bundle.putString("from", "select");
				    bundle.putString("id_card", id_card);
				    bundle.putString("schedule_id", schedule_id);
				    bundle.putString("department_id", department_id);
				    bundle.putString("doctor_id", doctor_id);
					}
		        Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalEditPatientCard", null), "", "", bundle);
			}
		});
		patient_edit_sex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // The dialog preselects index 0, and the chosen label goes straight into the sex
			    // view, which checkText later reads and encodes.
			    final String[] sex = {getString(R.string.hospital_man),getString(R.string.hospital_weman)};
			    AlertDialog.Builder builder = new AlertDialog.Builder(HospitalEidtPatientActivity.this);
			    builder.setTitle(getString(R.string.hospital_select_sex));
			    builder.setSingleChoiceItems(sex, 0, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            patient_edit_sex.setText(sex[which]);
			            dialog.dismiss();
			        }
			    });
			    builder.create().show();

			}
		});
		patient_edit_brithday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.show(getSupportFragmentManager(), "datepicker");
			}
		});
		dialog.setOnPickDateListener(new DatePickerFragment.OnPickDate() {
			
			@Override
			public void onPick(int year, int monthOfYear, int dayOfMonth) {
				// Parts are joined without padding, so a pick of 1990, 5, 3 gives "1990-5-3".
				patient_edit_brithday.setText(year+"-"+monthOfYear+"-"+dayOfMonth);
			}
		});
	}
    
    /**
     * 添加就诊人
     */
    private void addPatient(){
    	// checkText fills the shared fields; the request is only sent when every check passes.
    	if (checkText()) {
    		String url = "";
    		try {
				// Only name and sex pass through enCodeUtf8, since they can hold non-ASCII text
				// such as the localized sex labels; the other values are appended as typed.
				url = ConfigureUtils.getUrl(api_data, "patient_add")
						+"&patient_name="+ Util.enCodeUtf8(name) +"&sex="+Util.enCodeUtf8(sex)+"&id_card="+ id_card+
						"&cellphone="+cellphone+"&birthday="+birthday+"&social_security="+social_security+
						"&access_token="+ Variable.SETTING_USER_TOKEN;
			} catch (UnsupportedEncodingException e) {}
    		
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				
				@Override
				public void successResponse(String response) {
					// The screen closes only when the response passes isHogeValidData; otherwise
					// the form stays filled so the user can retry.
					if (ValidateHelper.isHogeValidData(mContext, response)) {
						showToast(getString(R.string.hospital_add_success), 0);
						finish();
					}else {
						showToast(getString(R.string.hospital_add_failure), 0);
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {
				
				@Override
				public void errorResponse(String message) {
					// The failure toast is always shown; the connection toast is added only when
					// Util.isConnected() returns true.
					showToast(getString(R.string.hospital_add_failure), 0);
					if (Util.isConnected()) {
						showToast(R.string.error_connection, 100);
					}
				}
			});
		}
    	
    }
    
    /**
     * 就诊人信息检查
     */
    private boolean checkText(){
    	// Trimmed view text is stored in the shared fields before any check, because addPatient
    	// and updatePatient build their URLs from these fields.
    	name = patient_edit_name.getText().toString().trim();
    	sex = patient_edit_sex.getText().toString().trim();
    	id_card = patient_edit_card.getText().toString().trim();
    	cellphone = patient_edit_phone.getText().toString().trim();
    	birthday = patient_edit_brithday.getText().toString().trim();
    	social_security = patient_edit_social_card.getText().toString().trim();
    	// Checks run in a fixed order and stop at the first failure, so only one toast appears.
    	// For example, an empty name together with a bad phone reports only the name.
    	if (Util.isEmpty(name)) {
    		showToast(getString(R.string.hospital_name_notempty), 0);
    		return false;
    	}else if (Util.isEmpty(sex)) {
    		showToast(getString(R.string.hospital_sex_notempty), 0);
    		return false;
    	}else if (Util.isEmpty(id_card)) {
    		showToast(getString(R.string.hospital_idcard_notempty), 0);
    		return false;
    	}else if (Util.isEmpty(cellphone)) {
    		showToast(getString(R.string.hospital_phonenum_notempty), 0);
    		return false;
    	}else if(!CheckUtil.checkPHONE(cellphone)){
    		showToast(getString(R.string.hospital_phonenum_wrong_format), 0);
	   	    return false;
	    }else if(!CheckUtil.checkIDCard(id_card)){//检查身份证格式
	     	showToast(getString(R.string.hospital_idcard_wrong_format), 0);
	   	    return false;
        }else if (Util.isEmpty(birthday)) {
			showToast(getString(R.string.hospital_birthday_notempty), 0);
			return false;
		}else if (social_security_state.equals("1")&&Util.isEmpty(social_security)) {
    		showToast(getString(R.string.hospital_socialsecurity_notempty), 0);
    		return false;
    	}
    	return true;
    }
    
    /**
     * 删除就诊人信息
     */
    private void deletePatient(){
    	// The delete request carries only the patient id and runs as soon as the button is tapped;
    	// a valid response closes the screen.
    	String url = ConfigureUtils.getUrl(api_data, "patient_delete") + "&id=" + id_2;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					showToast(getString(R.string.hospital_delet_success), 0);
					finish();
				}else {
					showToast(getString(R.string.hospital_delet_failure), 0);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String message) {
				showToast(getString(R.string.hospital_delet_failure), 0);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
    }
    
    
    /**
     * 更新就诊人信息
     */
    private void updatePatient(){
    	// Uses the same validation as add. The URL has the same parameters plus the patient id.
    	if (!checkText()) {
    		return;
    	}
    	String url = "";
    	try {
			url = ConfigureUtils.getUrl(api_data, "patient_update")
					+"&patient_name="+Util.enCodeUtf8(name)+"&sex="+Util.enCodeUtf8(sex)+"&id_card="+ id_card+
					"&cellphone="+cellphone+"&birthday="+birthday+"&social_security="+social_security+
					"&access_token="+Variable.SETTING_USER_TOKEN+"&id="+id_2;
		} catch (UnsupportedEncodingException e) {}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					showToast(getString(R.string.hospital_edit_success), 0);
					finish();
				}else {
					showToast(getString(R.string.hospital_edit_failure), 0);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String message) {
				showToast(getString(R.string.hospital_edit_failure), 0);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
    }
    
    /**
     * 获取就诊人详情
     */
private void getData(){
    	
    	String url = ConfigureUtils.getUrl(api_data, "patient_detail") + "&id=" + id_2;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				// The loading layout is hidden on success and on error alike. An invalid response
				// leaves the form hidden and empty.
				mRequestLayout.setVisibility(View.GONE);
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					setData(response);
				} 
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String message) {
				mRequestLayout.setVisibility(View.GONE);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
		
    }
    
    
private boolean parseData(String jsonStr) {
	JSONObject json;
	try {
		// The response must be a JSON array whose first element is the patient object. Any failure
		// while reading these fields returns false, so setData leaves the views untouched.
		JSONArray obj = new JSONArray(jsonStr);
		json = obj.getJSONObject(0);
		name = JsonUtil.parseJsonBykey(json, "name");
		sex= JsonUtil.parseJsonBykey(json, "sex");
		id_card = JsonUtil.parseJsonBykey(json, "id_card");
		cellphone = JsonUtil.parseJsonBykey(json, "cellphone");
		// social_security is not read from the response, so the social card view later shows the
		// bundle value or the last value checkText read.
		birthday = JsonUtil.parseJsonBykey(json, "birthday");
	} catch (Exception e) {
		return false;
	}
	try {
		// Parsed in its own try so a missing or malformed card_info does not reject the patient.
		// On failure, list keeps its previous value.
		list = HospitalJsonParse.getPatientCardList(json.getString("card_info"));
	} catch (Exception e) {}
	return true;
	}

private void setData(String data) {
	// The form is made visible before parsing, so it shows even when parseData fails.
	patient_edit_layout.setVisibility(View.VISIBLE);
	if (parseData(data)) {
		patient_edit_name.setText(name);
		patient_edit_sex.setText(sex);
		patient_edit_card.setText(id_card);
		patient_edit_phone.setText(cellphone);
		patient_edit_brithday.setText(birthday);
		patient_edit_social_card.setText(social_security);

		if (list != null && list.size() > 0) {
			patient_edit_patient_card_info_layout.setVisibility(View.VISIBLE);
			// Clears rows from an earlier load, because getData runs again on every resume and
			// would otherwise duplicate cards.
			patient_edit_patient_card_info_container.removeAllViews();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				final HospitalPatientCardBean bean = list.get(i);
				View view = mLayoutInflater.inflate(R.layout.hospital_patient_card_item, null);
				TextView item_name = (TextView) view.findViewById(R.id.item_name);
				item_name.setText(bean.getHospital_name());
				patient_edit_patient_card_info_container.addView(view);
				// The bean is stored as the row's tag, and the click handler reads the card from
				// the clicked view.
				view.setTag(bean);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HospitalPatientCardBean bean = (HospitalPatientCardBean) v.getTag();
						Bundle bundle = new Bundle();
						// Unlike the add-card button, a row sends the card's own id, card number
						// and hospital so the next screen can edit that card.
						bundle.putString("id", bean.getId());
						bundle.putString("patient_id", bean.getPatient_id());
						bundle.putString("name", name);
						bundle.putString("cellphone", cellphone);
						bundle.putString("card_num", bean.getCard_num());
						bundle.putString("hospital_name", bean.getHospital_name());
						bundle.putString("hospital_id", bean.getHospital_id());
						bundle.putString("department_id", department_id);
						bundle.putString("doctor_id", doctor_id);
						bundle.putString("schedule_id", schedule_id);
						Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalEditPatientCard", null), "", "", bundle);
					}
				});
			}
		} else {
			// Hidden when the card list is null or empty.
			patient_edit_patient_card_info_layout.setVisibility(View.GONE);
		}

	}
}

}
