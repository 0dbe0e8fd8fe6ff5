/*
 * Mutable holder of five String values tying a card_num to a patient_id and a hospital_id, with
 * hospital_name carried as separate text. The accessors do no checks and keep no link between the
 * id and the name.
 */
package com.zenbefen.android.factory.bean;

/**
 * 就诊人的医院就诊卡
 */
public class HospitalPatientCardBean {
    private String hospital_name;
    private String id;
    private String patient_id;
    /**
     * card_num stays a String, so leading zeros are kept intact.
     */
    private String card_num;
    private String hospital_id;

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getCard_num() {
        return card_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }
}
