/*
 * Carries a login result message and a state to subscribers.
 */
package com.zenbefen.android.factory.login;

/**
 * 登录结果，由登录页面通过 LoginUtil.post 发给注册的页面
 */
public class LoginEvent {

    public enum LOGIN_STATE {
        LOGIN_SUCCESS, LOGIN_CANCEL
    }

    private String msg;
    private LOGIN_STATE state;

    /**
     * Leaves state null. LoginUtil.callBack treats anything other than LOGIN_SUCCESS, including
     * null, as a cancel.
     */
    public LoginEvent(String msg) {
        this.msg = msg;
    }

    public LoginEvent(String msg, LOGIN_STATE state) {
        this.msg = msg;
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public LOGIN_STATE getState() {
        return state;
    }

    public void setState(LOGIN_STATE state) {
        this.state = state;
    }
}
