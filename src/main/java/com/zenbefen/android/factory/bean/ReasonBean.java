/*
 * Pairs a reason text with its reason_id, both strings with plain accessors; nothing checks that
 * either is set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 举报/拒绝原因
 */
public class ReasonBean {
    private String reason;
    private String reason_id;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason_id() {
        return reason_id;
    }

    public void setReason_id(String reason_id) {
        this.reason_id = reason_id;
    }
}
