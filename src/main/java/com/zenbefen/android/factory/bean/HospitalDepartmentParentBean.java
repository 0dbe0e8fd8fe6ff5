/*
 * Mutable holder of five String values plus a map from String keys to lists of
 * HospitalDepartmentChildBean objects, so one object carries its own values together with grouped
 * child entries. Its getters and setters do no checks.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;
import java.util.Map;

/**
 * 医院一级科室及其二级科室
 */
public class HospitalDepartmentParentBean {
    /**
     * The setter stores the caller's map itself, not a copy, so later edits to that map or its
     * lists show through getMap. It stays null until set.
     */
    private Map<String, List<HospitalDepartmentChildBean>> map;
    private String name;
    private String id;
    private String fid;
    private String department_id;
    private String hospital_id;

    public Map<String, List<HospitalDepartmentChildBean>> getMap() {
        return map;
    }

    public void setMap(Map<String, List<HospitalDepartmentChildBean>> map) {
        this.map = map;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }
}
