/*
 * Holds a user's profile and account state as one mutable object: identity, login password and
 * token, contact details, level and credit figures, verification status and linked platforms.
 * Nearly every value is a String, including counts, flags and dates. Callers therefore parse and
 * compare text, and must expect null for anything that was never set. The class implements
 * Serializable, so Java serialization can write the whole object. That succeeds only when the
 * runtime List and Map and their elements are also serializable.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 用户信息(本地表)
 */
public class UserBean implements Serializable {
    /**
     * The only int field, so it reads 0 rather than null when unset, and an unset id cannot be
     * told apart from a real id of 0.
     */
    private int id;
    private String mark;
    /**
     * Stored exactly as given; the class neither transforms nor clears it, so it lasts as long as
     * the object and is written out with it on serialization.
     */
    private String password;
    private String type;
    private String nick_name;
    private String mobile;
    private String avatar;
    private String isSign;
    /**
     * The level and credit figures from graname through nextgrade are text, so arithmetic or
     * sorting on them needs parsing first and must handle null or non-numeric values.
     */
    private String graname;
    private String credit1;
    private String groupname;
    private String is_exist_password;
    /**
     * Null until set, which callers must tell apart from an empty list.
     */
    private List<MineRemindBean> myDate;
    private String email;
    private String nextgraderate;
    private String digital;
    private String digitalname;
    private String nextgrade;
    /**
     * Replaced only through its setter; nothing in this class expires or refreshes it.
     */
    private String access_token;
    private String member_name;
    private String platform_id;
    private String name;
    private String about;
    private String comment_num;
    private String sex;
    private String brief;
    /**
     * Held next to bindMap below, and the class does not keep the two in step, so a caller that
     * updates one must update the other itself.
     */
    private List<BindPlatBean> bindPlats;
    private String copywriting_credit;
    /**
     * A flag kept as text, like isVerify below, so checks on it are string comparisons.
     */
    private String is_bind_mobile;
    private String identification;
    private String birthday;
    private String address;
    /**
     * Independent of isVerify; nothing here checks that the two agree.
     */
    private String verfy_refuse_desc;
    private String isVerify;
    private String extensionTel;
    /**
     * No keys are fixed here, and a lookup of an absent key returns null.
     */
    private Map<String, String> bindMap;
    private String member_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getGraname() {
        return graname;
    }

    public void setGraname(String graname) {
        this.graname = graname;
    }

    public String getCredit1() {
        return credit1;
    }

    public void setCredit1(String credit1) {
        this.credit1 = credit1;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getIs_exist_password() {
        return is_exist_password;
    }

    public void setIs_exist_password(String is_exist_password) {
        this.is_exist_password = is_exist_password;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result show up in
     * this object.
     */
    public List<MineRemindBean> getMyDate() {
        return myDate;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list also
     * change this bean.
     */
    public void setMyDate(List<MineRemindBean> myDate) {
        this.myDate = myDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNextgraderate() {
        return nextgraderate;
    }

    public void setNextgraderate(String nextgraderate) {
        this.nextgraderate = nextgraderate;
    }

    public String getDigital() {
        return digital;
    }

    public void setDigital(String digital) {
        this.digital = digital;
    }

    public String getDigitalname() {
        return digitalname;
    }

    public void setDigitalname(String digitalname) {
        this.digitalname = digitalname;
    }

    public String getNextgrade() {
        return nextgrade;
    }

    public void setNextgrade(String nextgrade) {
        this.nextgrade = nextgrade;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    /**
     * Like getMyDate, this hands out the live list rather than a copy.
     */
    public List<BindPlatBean> getBindPlats() {
        return bindPlats;
    }

    public void setBindPlats(List<BindPlatBean> bindPlats) {
        this.bindPlats = bindPlats;
    }

    public String getCopywriting_credit() {
        return copywriting_credit;
    }

    public void setCopywriting_credit(String copywriting_credit) {
        this.copywriting_credit = copywriting_credit;
    }

    public String getIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(String is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVerfy_refuse_desc() {
        return verfy_refuse_desc;
    }

    public void setVerfy_refuse_desc(String verfy_refuse_desc) {
        this.verfy_refuse_desc = verfy_refuse_desc;
    }

    public String getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(String isVerify) {
        this.isVerify = isVerify;
    }

    public String getExtensionTel() {
        return extensionTel;
    }

    public void setExtensionTel(String extensionTel) {
        this.extensionTel = extensionTel;
    }

    /**
     * Hands out the live map, so a put through the result changes this bean.
     */
    public Map<String, String> getBindMap() {
        return bindMap;
    }

    public void setBindMap(Map<String, String> bindMap) {
        this.bindMap = bindMap;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }
}
