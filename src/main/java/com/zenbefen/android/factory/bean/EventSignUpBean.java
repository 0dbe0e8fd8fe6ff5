/*
 * Holds a sign-up form together with one sign-up's details. Text rows sit in lists of
 * EventTextBean, choice groups in lists of EventOptionBean and attachments in a list of ImageData,
 * alongside the signer's identity, status and creation time. Every accessor stores or returns the
 * given value as is, so lists are shared with the caller rather than copied. EventMainBean keeps
 * one instance of this class in its ruleBean field.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * 活动报名表及报名信息
 */
public class EventSignUpBean {
    private String id;
    /**
     * single_lines, custom_single_lines and muilt_lines are three separate EventTextBean lists. An
     * item placed in one is not seen in the others, and each is null until its setter runs.
     */
    private ArrayList<EventTextBean> single_lines;
    private ArrayList<EventTextBean> custom_single_lines;
    private ArrayList<EventTextBean> muilt_lines;
    /**
     * options_single and options_muilt are likewise separate lists. This class only holds them and
     * applies no selection rule.
     */
    private ArrayList<EventOptionBean> options_single;
    private ArrayList<EventOptionBean> options_muilt;
    private String attachment_title;
    private String mobile_num;
    private String post_id;
    private String user_id;
    private String user_name;
    /**
     * status and status_text are set separately and neither is derived from the other, so changing
     * one leaves the other as it was.
     */
    private String status;
    private String status_text;
    private ImageData signerAvatar;
    /**
     * attachments and attachment_title are independent. The title is kept even when the list is
     * null or empty.
     */
    private ArrayList<ImageData> attachments;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<EventTextBean> getSingle_lines() {
        return single_lines;
    }

    public void setSingle_lines(ArrayList<EventTextBean> single_lines) {
        this.single_lines = single_lines;
    }

    public ArrayList<EventTextBean> getCustom_single_lines() {
        return custom_single_lines;
    }

    public void setCustom_single_lines(ArrayList<EventTextBean> custom_single_lines) {
        this.custom_single_lines = custom_single_lines;
    }

    public ArrayList<EventTextBean> getMuilt_lines() {
        return muilt_lines;
    }

    public void setMuilt_lines(ArrayList<EventTextBean> muilt_lines) {
        this.muilt_lines = muilt_lines;
    }

    public ArrayList<EventOptionBean> getOptions_single() {
        return options_single;
    }

    public void setOptions_single(ArrayList<EventOptionBean> options_single) {
        this.options_single = options_single;
    }

    public ArrayList<EventOptionBean> getOptions_muilt() {
        return options_muilt;
    }

    public void setOptions_muilt(ArrayList<EventOptionBean> options_muilt) {
        this.options_muilt = options_muilt;
    }

    public String getAttachment_title() {
        return attachment_title;
    }

    public void setAttachment_title(String attachment_title) {
        this.attachment_title = attachment_title;
    }

    public String getMobile_num() {
        return mobile_num;
    }

    public void setMobile_num(String mobile_num) {
        this.mobile_num = mobile_num;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public ImageData getSignerAvatar() {
        return signerAvatar;
    }

    public void setSignerAvatar(ImageData signerAvatar) {
        this.signerAvatar = signerAvatar;
    }

    public ArrayList<ImageData> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<ImageData> attachments) {
        this.attachments = attachments;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
