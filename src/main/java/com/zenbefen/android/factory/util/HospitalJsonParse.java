/*
 * Turns JSON array text from the appointment-booking service into lists of beans for hospitals,
 * doctors, departments, doctor schedules, patients, patient cards and orders. Every method follows
 * one pattern: it parses the text as a JSONArray, reads each element as an object, copies each
 * named key into a bean through JsonUtil.parseJsonBykey, and appends the bean. The methods share
 * no state and can be called in any order. A failure in the outer parse clears the list, so the
 * caller gets every element or none. Optional nested parts, such as pictures or child departments,
 * sit in inner try blocks that skip just that part.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.HospitalBean;
import com.zenbefen.android.factory.bean.HospitalDepartmentChildBean;
import com.zenbefen.android.factory.bean.HospitalDepartmentParentBean;
import com.zenbefen.android.factory.bean.HospitalDoctorBean;
import com.zenbefen.android.factory.bean.HospitalDoctorReserveBean;
import com.zenbefen.android.factory.bean.HospitalOrderBean;
import com.zenbefen.android.factory.bean.HospitalPatientBean;
import com.zenbefen.android.factory.bean.HospitalPatientCardBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约挂号json解析
 */
public class HospitalJsonParse {

    /**
     * 医院列表
     */
    public static List<HospitalBean> getHospitalList(String json) {
        // The list is created before the try so it can be returned even when parsing fails, which
        // means the result is never null.
        List<HospitalBean> list = new ArrayList<>();
        try {
            // This throws if the text is not a JSON array, for example an object or an error
            // payload. That lands in the outer catch and gives an empty list.
            JSONArray array = new JSONArray(json);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                // getJSONObject throws if element i is not an object, such as a bare number, and
                // that aborts the whole list, not just this entry.
                JSONObject obj = array.getJSONObject(i);
                HospitalBean bean = new HospitalBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                bean.setAddress(JsonUtil.parseJsonBykey(obj, "address"));
                bean.setLevel(JsonUtil.parseJsonBykey(obj, "level"));
                bean.setHospital_id(JsonUtil.parseJsonBykey(obj, "hospital_id"));

                // The picture is optional. If "indexpic" is absent or not an object, the exception
                // is swallowed, index_pic stays unset, and the hospital is still added below.
                try {
                    JSONObject indexObj = obj.getJSONObject("indexpic");
                    StringBuilder indexString = new StringBuilder();
                    // The four parts are joined with no separator, so any slashes must already be
                    // in the values: host "h/", dir "d/", filepath "p/" and filename "a.jpg" give
                    // "h/d/p/a.jpg".
                    indexString
                            .append(JsonUtil.parseJsonBykey(indexObj, "host"))
                            .append(JsonUtil.parseJsonBykey(indexObj, "dir"))
                            .append(JsonUtil.parseJsonBykey(indexObj, "filepath"))
                            .append(JsonUtil.parseJsonBykey(indexObj, "filename"));
                    bean.setIndex_pic(indexString.toString());

                } catch (Exception ex) {

                }

                // No element is skipped once it is read, so list index i matches array index i.
                list.add(bean);
            }
        } catch (Exception ex) {
            // This drops the beans already parsed. If element 3 of 5 fails, the caller gets an
            // empty list rather than the first two, so an empty result cannot tell no hospitals
            // apart from bad input.
            list.clear();
        }

        return list;
    }

    /**
     * 医生列表
     */
    public static List<HospitalDoctorBean> getDoctorList(String json) {
        List<HospitalDoctorBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                HospitalDoctorBean bean = new HospitalDoctorBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setSpeciality(JsonUtil.parseJsonBykey(obj, "speciality"));
                bean.setHospital_id(JsonUtil.parseJsonBykey(obj, "hospital_id"));
                bean.setDepartment_id(JsonUtil.parseJsonBykey(obj, "department_id"));
                bean.setDoctor_id(JsonUtil.parseJsonBykey(obj, "doctor_id"));
                bean.setHospital_name(JsonUtil.parseJsonBykey(obj, "hospital_name"));
                bean.setDepartment_name(JsonUtil.parseJsonBykey(obj, "department_name"));
                // Picture handling is the same as in the hospital list: a missing or malformed
                // "indexpic" only leaves index_pic unset.
                try {
                    JSONObject indexObj = obj.getJSONObject("indexpic");
                    StringBuilder indexString = new StringBuilder();
                    indexString
                            .append(JsonUtil.parseJsonBykey(indexObj, "host"))
                            .append(JsonUtil.parseJsonBykey(indexObj, "dir"))
                            .append(JsonUtil.parseJsonBykey(indexObj, "filepath"))
                            .append(JsonUtil.parseJsonBykey(indexObj, "filename"));
                    bean.setIndex_pic(indexString.toString());

                } catch (Exception ex) {

                }
                list.add(bean);
            }
        } catch (Exception ex) {
            // As in getHospitalList, one bad element empties the whole result.
            list.clear();
        }

        return list;
    }

    /**
     * 科室列表
     */
    public static List<HospitalDepartmentParentBean> getDepartmentList(String json) {
        List<HospitalDepartmentParentBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                // Unlike "indexpic", "father" is required. It sits in the outer try, so any
                // element without it empties the entire department list.
                JSONObject fatherObj = obj.getJSONObject("father");
                HospitalDepartmentParentBean fatherBean = new HospitalDepartmentParentBean();
                fatherBean.setId(JsonUtil.parseJsonBykey(fatherObj, "id"));
                fatherBean.setFid(JsonUtil.parseJsonBykey(fatherObj, "fid"));
                fatherBean.setName(JsonUtil.parseJsonBykey(fatherObj, "name"));
                fatherBean.setDepartment_id(JsonUtil.parseJsonBykey(fatherObj, "department_id"));
                fatherBean.setHospital_id(JsonUtil.parseJsonBykey(fatherObj, "hospital_id"));
                // Children are optional. If "depart_child" is missing or any child fails to parse,
                // the parent is still added, but setMap is never called for it.
                try {
                    JSONArray childArray = obj.getJSONArray("depart_child");
                    // A fresh map is made per parent, and it ends up with exactly one entry, keyed
                    // by the parent's name and holding all its children in array order.
                    Map<String, List<HospitalDepartmentChildBean>> map = new HashMap<>();
                    // The children are collected locally and only attached after the loop
                    // completes, so a failure at child j discards children 0 to j-1 as well.
                    List<HospitalDepartmentChildBean> childBeans = new ArrayList<>();
                    int childLen = childArray.length();
                    for (int j = 0; j < childLen; j++) {
                        JSONObject childObj = childArray.getJSONObject(j);
                        HospitalDepartmentChildBean bean = new HospitalDepartmentChildBean();
                        bean.setId(JsonUtil.parseJsonBykey(childObj, "id"));
                        bean.setFid(JsonUtil.parseJsonBykey(childObj, "fid"));
                        bean.setName(JsonUtil.parseJsonBykey(childObj, "name"));
                        bean.setDepartment_id(JsonUtil.parseJsonBykey(childObj, "department_id"));
                        bean.setHospital_id(JsonUtil.parseJsonBykey(childObj, "hospital_id"));
                        childBeans.add(bean);
                    }
                    // The name is read from fatherObj again rather than from fatherBean, but both
                    // come from the same key, so the map key equals the parent's name.
                    map.put(JsonUtil.parseJsonBykey(fatherObj, "name"), childBeans);
                    fatherBean.setMap(map);
                } catch (Exception ex) {

                }
                list.add(fatherBean);
            }
        } catch (Exception ex) {
            list.clear();
        }

        return list;
    }

    /**
     * 医生预约列表
     */
    public static List<HospitalDoctorReserveBean> getDoctorResrveList(String json) {
        List<HospitalDoctorReserveBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                HospitalDoctorReserveBean bean = new HospitalDoctorReserveBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setHospital_id(JsonUtil.parseJsonBykey(obj, "hospital_id"));
                bean.setDepartment_id(JsonUtil.parseJsonBykey(obj, "department_id"));
                bean.setDoctor_id(JsonUtil.parseJsonBykey(obj, "doctor_id"));
                bean.setSchedule_id(JsonUtil.parseJsonBykey(obj, "schedule_id"));
                // The seat count, price, dates and times are all stored as the strings
                // parseJsonBykey returns; no numeric or date parsing happens here.
                bean.setLeft_num(JsonUtil.parseJsonBykey(obj, "left_num"));
                bean.setCall_type(JsonUtil.parseJsonBykey(obj, "call_type"));
                bean.setPrice(JsonUtil.parseJsonBykey(obj, "price"));
                bean.setReg_date(JsonUtil.parseJsonBykey(obj, "reg_date"));
                bean.setReg_time(JsonUtil.parseJsonBykey(obj, "reg_time"));
                bean.setRemark(JsonUtil.parseJsonBykey(obj, "remark"));
                bean.setWeek_day(JsonUtil.parseJsonBykey(obj, "week_day"));
                bean.setStatus(JsonUtil.parseJsonBykey(obj, "status"));
                bean.setOrder_id(JsonUtil.parseJsonBykey(obj, "order_id"));
                bean.setOrder_status(JsonUtil.parseJsonBykey(obj, "order_status"));
                bean.setOrder_text(JsonUtil.parseJsonBykey(obj, "order_text"));

                list.add(bean);
            }
        } catch (Exception ex) {
            // This is all-or-nothing, as in the other parsers: one bad element empties the list.
            list.clear();
        }
        return list;
    }

    /**
     * 联系人列表
     */
    public static List<HospitalPatientBean> getPatientList(String json) {
        List<HospitalPatientBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                HospitalPatientBean bean = new HospitalPatientBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setMember_id(JsonUtil.parseJsonBykey(obj, "member_id"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                bean.setSex(JsonUtil.parseJsonBykey(obj, "sex"));
                // The identity card, phone and birthday are kept as plain strings with no format
                // check.
                bean.setId_card(JsonUtil.parseJsonBykey(obj, "id_card"));
                bean.setCellphone(JsonUtil.parseJsonBykey(obj, "cellphone"));
                bean.setBirthday(JsonUtil.parseJsonBykey(obj, "birthday"));
                bean.setCard_tag(JsonUtil.parseJsonBykey(obj, "card_tag"));
                bean.setCond_status(JsonUtil.parseJsonBykey(obj, "cond_status"));
                bean.setSocial_status(JsonUtil.parseJsonBykey(obj, "social_status"));
                bean.setSocial_security(JsonUtil.parseJsonBykey(obj, "social_security"));
                list.add(bean);
            }
        } catch (Exception ex) {
            list.clear();
        }
        return list;
    }

    /**
     * 挂号凭证卡列表
     */
    public static List<HospitalPatientCardBean> getPatientCardList(String json) {
        List<HospitalPatientCardBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                HospitalPatientCardBean bean = new HospitalPatientCardBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setHospital_id(JsonUtil.parseJsonBykey(obj, "hospital_id"));
                bean.setCard_num(JsonUtil.parseJsonBykey(obj, "card_num"));
                bean.setPatient_id(JsonUtil.parseJsonBykey(obj, "patient_id"));
                bean.setHospital_name(JsonUtil.parseJsonBykey(obj, "hospital_name"));
                list.add(bean);
            }
        } catch (Exception ex) {
            // One element that is not an object discards every card parsed before it.
            list.clear();
        }
        return list;
    }

    /**
     * 预约记录列表
     */
    public static List<HospitalOrderBean> getOrderList(String json) {
        List<HospitalOrderBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                HospitalOrderBean bean = new HospitalOrderBean();

                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setHospital_id(JsonUtil.parseJsonBykey(obj, "hospital_id"));
                bean.setDepartment_id(JsonUtil.parseJsonBykey(obj, "department_id"));
                bean.setDoctor_id(JsonUtil.parseJsonBykey(obj, "doctor_id"));
                bean.setSchedule_id(JsonUtil.parseJsonBykey(obj, "schedule_id"));
                bean.setPrice(JsonUtil.parseJsonBykey(obj, "price"));
                bean.setReg_date(JsonUtil.parseJsonBykey(obj, "reg_date"));
                bean.setReg_time(JsonUtil.parseJsonBykey(obj, "reg_time"));
                bean.setRemark(JsonUtil.parseJsonBykey(obj, "remark"));
                bean.setWeek_day(JsonUtil.parseJsonBykey(obj, "week_day"));
                bean.setStatus(JsonUtil.parseJsonBykey(obj, "status"));
                bean.setStatus_text(JsonUtil.parseJsonBykey(obj, "status_text"));
                bean.setDoctor_name(JsonUtil.parseJsonBykey(obj, "doctor_name"));
                bean.setDoctor_title(JsonUtil.parseJsonBykey(obj, "doctor_title"));
                bean.setDepartment_name(JsonUtil.parseJsonBykey(obj, "department_name"));
                bean.setHospital_name(JsonUtil.parseJsonBykey(obj, "hospital_name"));
                bean.setPatient_name(JsonUtil.parseJsonBykey(obj, "patient_name"));
                bean.setPatient_id(JsonUtil.parseJsonBykey(obj, "patient_id"));
                bean.setMember_id(JsonUtil.parseJsonBykey(obj, "member_id"));
                // yuyue_id is read from its own key next to id, and neither value is derived from
                // the other.
                bean.setYuyue_id(JsonUtil.parseJsonBykey(obj, "yuyue_id"));
                list.add(bean);
            }
        } catch (Exception ex) {
            // Failure clears the list here too, so partial order histories are never returned.
            list.clear();
        }
        return list;
    }
}
