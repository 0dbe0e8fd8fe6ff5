/*
 * Mutable holder of twenty String values for one record. It combines display text (hospital,
 * department and doctor names, doctor title, patient name, status text) with the ids of the
 * hospital, department, doctor, schedule, patient and member. Each getter and setter reads or
 * writes a single field with no checks, and no field is derived from another.
 */
package com.zenbefen.android.factory.bean;

/**
 * 挂号订单
 */
public class HospitalOrderBean {
    private String id;
    private String hospital_name;
    private String department_name;
    private String doctor_name;
    /**
     * status_text is kept apart from status. Changing status leaves the text as it was, so both
     * must be set together to stay in step.
     */
    private String status_text;
    /**
     * reg_date, week_day and reg_time are three independent text values, with no parsing or
     * cross-check here.
     */
    private String reg_date;
    private String week_day;
    private String reg_time;
    private String patient_name;
    private String status;
    /**
     * Id fields sit next to the matching name fields, but nothing here links them. Setting
     * hospital_id does not change hospital_name, and the same holds for department and doctor.
     */
    private String hospital_id;
    private String department_id;
    private String doctor_id;
    private String schedule_id;
    /**
     * price is stored as text. Callers must parse it and handle null, empty or non-numeric content
     * before doing arithmetic.
     */
    private String price;
    private String remark;
    private String doctor_title;
    /**
     * patient_id and member_id are separate values, and nothing here checks that the patient
     * belongs to the member.
     */
    private String patient_id;
    private String member_id;
    /**
     * yuyue_id is another independent id, distinct from id and schedule_id, with no link to either
     * enforced.
     */
    private String yuyue_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getWeek_day() {
        return week_day;
    }

    public void setWeek_day(String week_day) {
        this.week_day = week_day;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDoctor_title() {
        return doctor_title;
    }

    public void setDoctor_title(String doctor_title) {
        this.doctor_title = doctor_title;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getYuyue_id() {
        return yuyue_id;
    }

    public void setYuyue_id(String yuyue_id) {
        this.yuyue_id = yuyue_id;
    }
}
