/*
 * Mutable holder of five String values with plain getters and setters. Nothing is validated, so
 * any field can be null or empty until a caller sets it.
 */
package com.zenbefen.android.factory.bean;

/**
 * 医院二级科室
 */
public class HospitalDepartmentChildBean {
    private String id;
    private String department_id;
    private String name;
    /**
     * fid is kept as text like every other field, and nothing here ties it to another object's id.
     */
    private String fid;
    private String hospital_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }
}
