/*
 * Carries one row of a points ranking: credit1, nick_name, avatar, and the digital and digitalname
 * pair, all held as given through plain accessors.
 */
package com.zenbefen.android.factory.bean;

/**
 * 积分排行榜的一项
 */
public class MyBillboardBean {
    private String credit1;
    /**
     * Unlike the other fields, avatar is an ImageData object rather than a string.
     */
    private ImageData avatar;
    private String nick_name;
    /**
     * digital stays a string; nothing here turns it into a number or orders rows by it.
     */
    private String digital;
    private String digitalname;

    public String getCredit1() {
        return credit1;
    }

    public void setCredit1(String credit1) {
        this.credit1 = credit1;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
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
}
