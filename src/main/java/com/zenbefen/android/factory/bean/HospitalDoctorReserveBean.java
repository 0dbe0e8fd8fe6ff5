/*
 * Mutable holder of sixteen String values for one entry: hospital, department, doctor and schedule
 * ids, a date and time, a price, a remaining count and several status values. Every accessor
 * stores or returns the value as given, so no field is parsed, range-checked or kept consistent
 * with another.
 */
package com.zenbefen.android.factory.bean;

/**
 * 医生的一个预约号源
 */
public class HospitalDoctorReserveBean {
    /**
     * order_status, status and order_text are three separate fields. Setting one never updates the
     * others, so callers must set each one they rely on.
     */
    private String order_status;
    private String schedule_id;
    private String hospital_id;
    private String department_id;
    private String doctor_id;
    /**
     * reg_date, week_day and reg_time are stored apart as text, and nothing here checks that
     * week_day matches reg_date.
     */
    private String reg_date;
    private String week_day;
    private String reg_time;
    /**
     * price is text, not a number, so any arithmetic or comparison needs parsing by the caller.
     * That caller must handle null, empty or non-numeric values.
     */
    private String price;
    private String order_text;
    private String id;
    /**
     * left_num is also text, so a caller comparing it to zero must parse it first. Compared as
     * strings, "10" sorts before "9".
     */
    private String left_num;
    private String call_type;
    private String remark;
    private String status;
    private String order_id;

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrder_text() {
        return order_text;
    }

    public void setOrder_text(String order_text) {
        this.order_text = order_text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeft_num() {
        return left_num;
    }

    public void setLeft_num(String left_num) {
        this.left_num = left_num;
    }

    public String getCall_type() {
        return call_type;
    }

    public void setCall_type(String call_type) {
        this.call_type = call_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
