/*
 * Mutable holder of ten String values for one record, each behind a plain getter and setter with
 * no checks. Besides its id values it carries hospital_name and department_name as text next to
 * hospital_id and department_id, so the names travel with the object rather than being derived
 * from the ids.
 */
package com.zenbefen.android.factory.bean;

/**
 * 医生
 */
public class HospitalDoctorBean {
    private String index_pic;
    /**
     * id and doctor_id are distinct fields, and neither setter touches the other.
     */
    private String id;
    private String name;
    private String title;
    /**
     * hospital_name and department_name are not derived from hospital_id or department_id here. A
     * caller that changes an id must also set the matching name itself, or the two will disagree.
     */
    private String hospital_name;
    private String department_name;
    private String speciality;
    private String doctor_id;
    private String hospital_id;
    private String department_id;

    public String getIndex_pic() {
        return index_pic;
    }

    public void setIndex_pic(String index_pic) {
        this.index_pic = index_pic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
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
}
