/*
 * Shows the hospital, department and doctor the user chose earlier, whose ids are read from shared
 * preferences, and links to screens for changing them, booking, orders, followed doctors and
 * patient details. getContentView reads the three saved ids and starts one request per saved
 * level; each level needs every level above it to be saved too. Each response handler looks up the
 * saved id in the returned list, fills that level's views and stores the matching entry's own id
 * in id, departmentId or doctorId. The click handlers read those fields when tapped, so each
 * selector stays blocked until the response for the level above has filled its field.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.HospitalBean;
import com.zenbefen.android.factory.bean.HospitalDepartmentChildBean;
import com.zenbefen.android.factory.bean.HospitalDepartmentParentBean;
import com.zenbefen.android.factory.bean.HospitalDoctorBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HospitalJsonParse;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class HospitalFragment extends BaseSimpleFragment implements ModuleBackEvent {

    public static List<Activity> activity_list = new ArrayList<Activity>();
    public static ModuleData moduleData;
    @InjectByName
    private RelativeLayout hospital_selected_btn;
    @InjectByName
    private TextView hospital_name;
    @InjectByName
    private TextView hospital_address;
    @InjectByName
    private RelativeLayout department_selected_btn;
    @InjectByName
    private TextView department_name;
    @InjectByName
    private RelativeLayout doctor_selected_btn;
    @InjectByName
    private TextView doctor_name;
    @InjectByName
    private TextView doctor_level;
    @InjectByName
    private TextView doctor_specialty;
    @InjectByName
    private TextView registered_btn;
    @InjectByName
    private LinearLayout reservations_layout;
    @InjectByName
    private LinearLayout focus_layout;
    @InjectByName
    private LinearLayout patient_layout;

    @InjectByName
    private TextView hospital_name_hint;
    @InjectByName
    private TextView department_name_hint;
    @InjectByName
    private TextView doctor_name_hint;

    @InjectByName
    private LinearLayout bottom_layout;

    /**
     * Ids saved in preferences, each compared against the matching field of the fetched list
     * entries; an empty string means nothing has been chosen at that level.
     */
    private String hospital_id;
    private String department_id;
    private String doctor_id;
    /**
     * Filled only from the hospital entry that matches hospital_id, and passed on when choosing a
     * department and a doctor.
     */
    private String id; // the parameter passed in the interface.
    private String departmentId; // the parameter passed in the interface.
    private String doctorId; // the parameter passed in the interface.

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The empty default is what every TextUtils.isEmpty check below treats as nothing chosen.
        hospital_id = mSharedPreferenceService.get("hospital_hospital_id", "");
        department_id = mSharedPreferenceService.get("hospital_department_id", "");
        doctor_id = mSharedPreferenceService.get("hospital_doctor_id", "");

        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.hospital, null);
        // Fills the annotated view fields from mContentView, so it has to come before any of them
        // is used below.
        Injection.init(this, mContentView);

        // The last argument is the colour used when the module configuration has no value for the
        // attribute.
        registered_btn.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#eeeeee"));// 按钮背景色背景色
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#ffffff"));

        // Each level is fetched only if every level above it is also saved. For example, with a
        // saved hospital and doctor but no department, the department and doctor both show their
        // hint and only the hospital list is requested.
        if (TextUtils.isEmpty(hospital_id))
            hospital_name_hint.setText(getString(R.string.hospital_please_choose_hospital) + "...");
        else
            getHospitalData();

        if (TextUtils.isEmpty(department_id) || TextUtils.isEmpty(hospital_id))
            department_name_hint.setText(getString(R.string.hospital_please_choose_departments) + "...");
        else
            getDepartmentData(hospital_id);

        if (TextUtils.isEmpty(doctor_id) || TextUtils.isEmpty(department_id) || TextUtils.isEmpty(hospital_id))
            doctor_name_hint.setText(getString(R.string.hospital_please_choose_doctor) + "...");
        else
            getDoctorData(hospital_id, department_id);

        // The requests above may finish before or after this point; the listeners read the id
        // fields at click time, so either order works.
        setListeners();
        return mContentView;
    }

    private void setListeners() {
        hospital_selected_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("hospital_id", hospital_id);
                Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalChoice", null), "", "", bundle);
            }
        });

        department_selected_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id stays empty until the hospital list has loaded and held the saved hospital,
                // so a tap before then only shows the toast.
                if (!TextUtils.isEmpty(id)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalChooseDepartment", null), "", "", bundle);
                } else {
                    showToast(getString(R.string.hospital_please_choose_hospital), 0);
                }
            }
        });

        doctor_selected_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on departmentId, set from the department response, but the bundle
                // carries the hospital entry's id and the two ids saved in preferences.
                if (!TextUtils.isEmpty(departmentId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("department_id", department_id);
                    bundle.putString("hospital_id", hospital_id);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalChooseDoctor", null), "", "", bundle);
                } else {
                    showToast(getString(R.string.hospital_please_choose_departments), 0);
                }

            }
        });

        registered_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no matched doctor, booking starts the choice again from the hospital
                // screen, with no extras.
                if (!TextUtils.isEmpty(doctorId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", doctorId);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalDoctorDetail", null), "", "", bundle);

                } else {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalChoice", null), "", "", null);
                }
            }
        });

        reservations_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalMyOrder", null), "", "", null);
            }
        });

        focus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalMyAttention", null), "", "", null);
            }
        });

        patient_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "edit");
                Go2Util.goTo(mContext, Go2Util.join(sign, "HospitalPatient", null), "", "", bundle);
            }
        });

    }

    /* hospital data */
    private void getHospitalData() {
        // Fetches the whole hospital list with no filter and finds the saved hospital in it on the
        // client; a response that fails validation and a network error both leave the hint
        // showing.
        String url = ConfigureUtils.getUrl(api_data, "hospital_list");
        Log.d("wuxi", "url = " + url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response))
                    setHospitalData(response);
                else
                    hospital_name_hint.setText(getString(R.string.hospital_please_choose_hospital) + "...");
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                hospital_name_hint.setText(getString(R.string.hospital_please_choose_hospital) + "...");
            }
        });
    }

    private void setHospitalData(String data) {
        List<HospitalBean> hospital_list = HospitalJsonParse.getHospitalList(data);
        // A null or empty list means nothing can be matched, so the prompt takes the place of the
        // hint text.
        if (hospital_list != null && hospital_list.size() > 0) {
            for (HospitalBean bean : hospital_list) {
                // The loop does not stop at a match, so if several entries carry the saved id the
                // last one sets the views and id. If none match, the hint keeps the text it had at
                // inflation.
                if (bean.getHospital_id().equals(hospital_id)) {
                    hospital_name_hint.setText("");
                    hospital_name.setText(bean.getName());
                    Util.setText(hospital_address, bean.getAddress());
                    id = bean.getId();
                }
            }
        } else {
            hospital_name_hint.setText(getString(R.string.hospital_please_choose_hospital) + "...");
        }

    }

    /* department data */
    private void getDepartmentData(String hospital_id) {
        // Only the departments of the saved hospital are asked for, by adding hospital_id to the
        // configured URL.
        String url = ConfigureUtils.getUrl(api_data, "depart_list") + "&hospital_id=" + hospital_id;
        Log.d("wuxi", "url = " + url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response))
                    setDepartmentData(response);
                else
                    department_name_hint.setText(getString(R.string.hospital_please_choose_departments) + "...");
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                department_name_hint.setText(getString(R.string.hospital_please_choose_departments) + "...");
            }
        });
    }

    private void setDepartmentData(String data) {
        // Each parent entry is a group whose map holds its child departments under the parent's
        // own name.
        List<HospitalDepartmentParentBean> department_parent_list = HospitalJsonParse.getDepartmentList(data);
        if (department_parent_list != null && department_parent_list.size() > 0) {
            for (int i = 0; i < department_parent_list.size(); i++) {
                if (department_parent_list.get(i).getMap() == null)
                    continue;
                // A parent with no map, or with no entry under its name, is skipped without
                // touching the views.
                List<HospitalDepartmentChildBean> department_child_list = department_parent_list.get(i).getMap().get(department_parent_list.get(i).getName());
                if (department_child_list == null)
                    continue;
                // This checks the parent list again, not the child list, so it is always true
                // inside the loop and the else branch below is never reached; a missing child list
                // is skipped above.
                if (department_parent_list != null && department_parent_list.size() > 0) {
                    for (HospitalDepartmentChildBean bean : department_child_list) {
                        // The saved department may appear under any parent; every match overwrites
                        // departmentId and the name, so the last one found wins.
                        if (bean.getDepartment_id().equals(department_id)) {
                            department_name_hint.setText("");
                            departmentId = bean.getId();
                            department_name.setText(bean.getName());
                        }
                    }
                } else {
                    department_name_hint.setText(getString(R.string.hospital_please_choose_departments) + "...");
                }
            }
        } else {
            department_name_hint.setText(getString(R.string.hospital_please_choose_departments) + "...");
        }
    }

    /* doctor data */
    private void getDoctorData(String hospital_id, String department_id) {
        // The doctor list is narrowed by both the hospital id and the department id, added to the
        // configured URL.
        String url = ConfigureUtils.getUrl(api_data, "doctor_list") + "&hospital_id=" + hospital_id + "&department_id=" + department_id;
        Log.d("wuxi", "url = " + url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response))
                    setDoctorData(response);
                else
                    doctor_name_hint.setText(getString(R.string.hospital_please_choose_doctor) + "...");
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                doctor_name_hint.setText(getString(R.string.hospital_please_choose_doctor) + "...");
            }
        });
    }

    private void setDoctorData(String data) {
        List<HospitalDoctorBean> doctor_list = HospitalJsonParse.getDoctorList(data);
        if (doctor_list != null && doctor_list.size() > 0) {
            for (HospitalDoctorBean bean : doctor_list) {
                // As with the other levels, a match clears the hint, stores the entry's id for the
                // booking button and fills name, title and speciality. The last matching entry
                // wins.
                if (bean.getDoctor_id().equals(doctor_id)) {
                    doctor_name_hint.setText("");
                    doctorId = bean.getId();
                    doctor_name.setText(bean.getName());
                    doctor_level.setText(bean.getTitle());
                    doctor_specialty.setText(bean.getSpeciality());
                }
            }
        } else {
            doctor_name_hint.setText(getString(R.string.hospital_please_choose_doctor) + "...");
        }

    }
}
