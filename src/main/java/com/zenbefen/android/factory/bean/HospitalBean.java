/*
 * Mutable holder of six String values, each read and written through a plain getter and setter
 * pair that stores exactly what it is given, null included, with no checks or conversion.
 */
package com.zenbefen.android.factory.bean;

/**
 * 医院
 */
public class HospitalBean {
    private String index_pic;
    /**
     * hospital_id and id are separate fields. Nothing here links them, so setting one leaves the
     * other unchanged.
     */
    private String hospital_id;
    private String name;
    private String id;
    private String level;
    private String address;

    public String getIndex_pic() {
        return index_pic;
    }

    public void setIndex_pic(String index_pic) {
        this.index_pic = index_pic;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
