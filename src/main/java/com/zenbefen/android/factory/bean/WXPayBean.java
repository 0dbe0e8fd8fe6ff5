/*
 * Carries the parameters for a WeChat Pay request as eight plain strings with accessors. Nothing
 * is generated, signed or checked here. Every value, including sign and timestamp, must come from
 * outside already formed and is handed on unchanged.
 */
package com.zenbefen.android.factory.bean;

/**
 * 微信支付参数
 */
public class WXPayBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as text, so it is passed on in whatever form it was received rather than as a number.
     */
    private String timestamp;
    private String sign;
    /**
     * Named differently from the other fields because package is a Java keyword and cannot be used
     * as a field name.
     */
    private String wxpackage;
    private String appkey;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getWxpackage() {
        return wxpackage;
    }

    public void setWxpackage(String wxpackage) {
        this.wxpackage = wxpackage;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
