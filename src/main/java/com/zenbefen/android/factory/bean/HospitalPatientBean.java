/*
 * Mutable holder of eleven String values for one person record, pairing personal details with
 * status values and a member_id. Getters and setters pass values through unchanged, so the formats
 * of dates, sex or phone numbers are whatever the caller supplies.
 */
package com.zenbefen.android.factory.bean;

/**
 * 就诊人
 */
public class HospitalPatientBean {
    private String id;
    /**
     * cond_status, social_status, social_security and card_tag are all free text here. Nothing
     * restricts them to a fixed set of values, so callers comparing them must match the exact
     * strings they expect.
     */
    private String cond_status;
    private String social_security;
    private String card_tag;
    private String social_status;
    private String name;
    /**
     * id_card and birthday are stored separately, and nothing here checks that one agrees with the
     * other.
     */
    private String id_card;
    /**
     * sex is text, so its encoding is set by whoever fills the object.
     */
    private String sex;
    private String member_id;
    private String cellphone;
    private String birthday;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCond_status() {
        return cond_status;
    }

    public void setCond_status(String cond_status) {
        this.cond_status = cond_status;
    }

    public String getSocial_security() {
        return social_security;
    }

    public void setSocial_security(String social_security) {
        this.social_security = social_security;
    }

    public String getCard_tag() {
        return card_tag;
    }

    public void setCard_tag(String card_tag) {
        this.card_tag = card_tag;
    }

    public String getSocial_status() {
        return social_status;
    }

    public void setSocial_status(String social_status) {
        this.social_status = social_status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
