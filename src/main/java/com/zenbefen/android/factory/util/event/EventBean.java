/*
 * Event value posted through EventUtil: isEvent matches sign and action, and object carries the
 * payload.
 */
package com.zenbefen.android.factory.util.event;

/**
 * 页面之间传递的事件：模块标识、动作、附带数据
 */
public class EventBean {
    public String sign;
    public String action;
    public Object object;

    public EventBean(String sign, String action, Object object) {
        this.sign = sign;
        this.action = action;
        this.object = object;
    }
}
