/*
 * Shows the details of one doctor's schedule and books it for a chosen patient. onCreate reads the
 * schedule, hospital, department, doctor and patient values from the launch bundle. Each onResume
 * shows either the login prompt or calls getData, whose response parseData copies into fields and
 * setData renders. The patient row opens a picker for a result, and onActivityResult replaces the
 * patient fields. The confirm button calls order(), which sends the ids and user token; a valid
 * reply shows the share area and stores the ids in shared preferences.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约诊疗确认界面
 */
@SuppressLint("InflateParams")
public class HospitalBookingConfirmationActivity extends BaseSimpleActivity {

    @InjectByName
    private ScrollView reservations_layout;

    @InjectByName
    private TextView reservations_hospital_name, reservations_department_name, reservations_doctor_name, reservations_doctor_level,
            reservations_price, reservations_time, reservations_patient_name, reservations_patient_card_no;

    @InjectByName
    private LinearLayout reservations_patient_layout, reservations_share_layout, reservations_notice_layout;

    @InjectByName
    private TextView reservations_comfirm_btn, reservations_share_btn;

    private View mLoginLayout;
    private Button mLoginBtn;

    /**
     * onCreate sets the ids from the launch bundle, but parseData then overwrites the hospital,
     * department, doctor and schedule ids with the server's values, and order() sends whatever is
     * current.
     */
    private String hospital_id, department_id, doctor_id, schedule_id, patient_id, price, reg_date, reg_time, week_day;
    private String hospital_name, department_name, doctor_name, doctor_title;
    private String id_card, name, social_security;
    /**
     * Menu id passed to actionBar.addMenu and matched in onMenuClick to open the booking rules
     * page.
     */
    private final int MENU_COMMENTS = 4;
    /**
     * Set from the "clear" extra; when true, onResume finishes the activities collected in
     * HospitalFragment.activity_list.
     */
    private boolean iscanclear = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu is added before setContentView, and Injection.init runs after the content view
        // exists, so injected views resolve against this layout.
        actionBar.addMenu(MENU_COMMENTS, R.drawable.hospital_navbar_icon_jifen_2x);
        View convertView = mLayoutInflater.inflate(R.layout.hospital_reservations, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#ffffff"));
        initBaseViews();
        Injection.init(this);
        reservations_comfirm_btn.setBackgroundColor(Color.parseColor("#dddddd"));
        reservations_comfirm_btn.setEnabled(true);
        getViews();
        setListeners();
        actionBar.setTitle(getResources().getString(R.string.hospital_appointment_sure));
        // Missing keys give null strings, which are then appended to the request URLs as the text
        // "null".
        schedule_id = bundle.getString("schedule_id");
        hospital_id = bundle.getString("hospital_id");
        department_id = bundle.getString("department_id");
        doctor_id = bundle.getString("doctor_id");
        patient_id = bundle.getString("patient_id");
        name = bundle.getString("name");
        id_card = bundle.getString("id_card");
        social_security = bundle.getString("social_security");
        iscanclear = bundle.getBoolean("clear");
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Menu id -2 closes the screen; MENU_COMMENTS opens the rules page.
        switch (mid) {
            case -2:
                finish();
                break;
            case MENU_COMMENTS:
                //预约规则
                Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalOrderRule", null), "", "", null);
                break;
        }
    }

    @Override
    protected void onResume() {
        // The token is checked on every resume, so returning from login swaps the login prompt for
        // the request layout and loads the data. Returning from the patient picker also reloads
        // it.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            mLoginLayout.setVisibility(View.VISIBLE);
            mRequestLayout.setVisibility(View.GONE);
        } else {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoginLayout.setVisibility(View.GONE);
            getData();
        }

        // The 200 ms delay lets this screen finish resuming before the earlier screens in the
        // shared list are finished.
        if (iscanclear) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (!HospitalFragment.activity_list.isEmpty() && HospitalFragment.activity_list.size() > 0) {
                        for (int i = 0; i < HospitalFragment.activity_list.size(); i++) {
                            HospitalFragment.activity_list.get(i).finish();
                        }
                    }
                }
            }, 200);
        }

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any returned intent with data, whatever its request or result code. The picked
        // patient comes from the "extra" bundle.
        if (data != null) {
            Bundle bundle = data.getBundleExtra("extra");
            patient_id = bundle.getString("patient_id");
            name = bundle.getString("name");
            id_card = bundle.getString("id_card");
            reservations_patient_name.setText(name);
            reservations_patient_card_no.setVisibility(View.VISIBLE);
            reservations_patient_card_no.setText(id_card);
            // The button only gets the configured colour once a patient id exists; a name and card
            // number alone are not enough.
            if (!Util.isEmpty(patient_id)) {
                reservations_comfirm_btn.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor",
                        "#eeeeee"));
                reservations_comfirm_btn.setEnabled(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getViews() {
        mLoginLayout = findViewById(R.id.login_layout);
        // The login button lives inside the login layout, so it is looked up there rather than in
        // the whole content view.
        mLoginBtn = (Button) mLoginLayout.findViewById(R.id.submit_login_btn);
    }

    private void setListeners() {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goLoginActivity(mContext, sign);
            }
        });
        // Retry: hides the content and failure views, shows the loading view and repeats the
        // schedule request.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRequestLayout.setVisibility(View.VISIBLE);
                reservations_layout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
                getData();
            }
        });
        reservations_patient_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is added to the shared list before the picker opens, so a later
                // screen started with "clear" can finish it.
                HospitalFragment.activity_list.add(HospitalBookingConfirmationActivity.this);
                Bundle data = new Bundle();
                data.putString("from", "selected");
                data.putString("hospital_id", hospital_id);
                data.putString("schedule_id", schedule_id);
                data.putString("department_id", department_id);
                data.putString("doctor_id", doctor_id);
                // Request code 111 marks the result handled in onActivityResult.
                Go2Util.startDetailActivityForResult(mContext, sign, "HospitalPatient", null, data, 111);
            }
        });
        reservations_comfirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    showToast(getResources().getString(R.string.hospital_login_first), 0);
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    // A hidden card-number view means no patient has been chosen yet. The view is
                    // only made visible by setData or onActivityResult.
                    if (reservations_patient_card_no.getVisibility() == View.GONE) {
                        showToast(getResources().getString(R.string.hospital_add_attendant_first), 0);
                    } else {
                        order();
                    }
                }
            }
        });
        reservations_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();

                // The share screen is opened with an empty bundle.
                Go2Util.goShareActivity(mContext, sign, data, null);
            }
        });
    }

    private void getData() {
        // The schedule query is built by appending each id to the configured "schedules" URL,
        // which is expected to already contain a query string because every id is added with "&".
        String url = ConfigureUtils.getUrl(api_data, "schedules") + "&schedule_id=" + schedule_id + "&hospital_id=" + hospital_id
                + "&department_id=" + department_id + "&doctor_id=" + doctor_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                mRequestLayout.setVisibility(View.GONE);
                // The loading view is hidden before validation, so an invalid reply leaves neither
                // content nor failure view shown.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    setData(response);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
                // The connection error toast is shown only while the device reports a network
                // connection.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private boolean parseData(String data) {
        try {
            // Only the first object of the reply array is read. An empty array, or any other parse
            // error, makes this return false so setData shows the failure view.
            JSONArray array = new JSONArray(data);
            JSONObject obj = array.getJSONObject(0);
            hospital_id = JsonUtil.parseJsonBykey(obj, "hospital_id");
            department_id = JsonUtil.parseJsonBykey(obj, "department_id");
            doctor_id = JsonUtil.parseJsonBykey(obj, "doctor_id");
            schedule_id = JsonUtil.parseJsonBykey(obj, "schedule_id");
            hospital_name = JsonUtil.parseJsonBykey(obj, "hospital_name");
            doctor_name = JsonUtil.parseJsonBykey(obj, "doctor_name");
            doctor_title = JsonUtil.parseJsonBykey(obj, "doctor_title");
            department_name = JsonUtil.parseJsonBykey(obj, "department_name");
            price = JsonUtil.parseJsonBykey(obj, "price");
            reg_date = JsonUtil.parseJsonBykey(obj, "reg_date");
            reg_time = JsonUtil.parseJsonBykey(obj, "reg_time");
            week_day = JsonUtil.parseJsonBykey(obj, "week_day");
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    private void setData(String data) {
        if (parseData(data)) {
            reservations_layout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            Util.setText(reservations_hospital_name, hospital_name);
            Util.setText(reservations_department_name, department_name);
            Util.setText(reservations_doctor_name, doctor_name);
            Util.setText(reservations_doctor_level, doctor_title);
            // The fee label and price are joined with no separator, e.g. label "Fee:" and price
            // "10" give "Fee:10".
            Util.setText(reservations_price, getResources().getString(R.string.hospital_registration_fee) + price);
            // The time line is date, weekday and time joined by single spaces: reg_date D,
            // week_day W and reg_time T give the label followed by "D W T".
            Util.setText(reservations_time, getResources().getString(R.string.hospital_treatment_time) + reg_date + " " + week_day + " " + reg_time);
            // Patient details from the launch bundle are shown only when both name and ID card are
            // non-empty.
            if (!Util.isEmpty(name) && !Util.isEmpty(id_card)) {
                reservations_patient_name.setText(name);
                reservations_patient_card_no.setVisibility(View.VISIBLE);
                reservations_patient_card_no.setText(id_card);
                if (!Util.isEmpty(patient_id)) {
                    reservations_comfirm_btn.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor",
                            "#eeeeee"));
                    reservations_comfirm_btn.setEnabled(true);
                }
            }
        } else {
            mLoadingFailureLayout.setVisibility(View.VISIBLE);
        }
    }

    private void order() {
        // The button is disabled before the request so repeated taps cannot send a second order;
        // both listeners enable it again.
        reservations_comfirm_btn.setEnabled(false);
        // The order request carries the patient id, the four schedule ids and the user token as
        // query parameters.
        String url = ConfigureUtils.getUrl(api_data, "yuyue_order") + "&patient_id=" + patient_id + "&hospital_id=" + hospital_id
                + "&department_id=" + department_id + "&doctor_id=" + doctor_id + "&schedule_id="
                + schedule_id + "&access_token=" + Variable.SETTING_USER_TOKEN;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                Log.d("wuxi", "response = " + response);
                reservations_comfirm_btn.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor",
                        "#eeeeee"));
                reservations_comfirm_btn.setEnabled(true);
                // The button is enabled again before validation, so an invalid reply leaves the
                // confirm button usable for another try.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    reservations_share_layout.setVisibility(View.VISIBLE);
                    reservations_notice_layout.setVisibility(View.GONE);
                    // After a successful booking the notice and confirm button are hidden and the
                    // share area is shown.
                    reservations_comfirm_btn.setVisibility(View.GONE);
                    // The booked hospital, department and doctor ids are saved under fixed keys in
                    // shared preferences.
                    mSharedPreferenceService.put("hospital_hospital_id", hospital_id);
                    mSharedPreferenceService.put("hospital_department_id", department_id);
                    mSharedPreferenceService.put("hospital_doctor_id", doctor_id);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                reservations_comfirm_btn.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor",
                        "#eeeeee"));
                reservations_comfirm_btn.setEnabled(true);
            }
        });
    }
}
