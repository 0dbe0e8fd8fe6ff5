package com.zenbefen.android.factory.websocket;

/**
 * WebSocket 回调，都在主线程调用；按需重写
 */
public class WebSocketConnectionHandler {

    /** 连接成功 **/
    public void onOpen() {
    }

    /**
     * 连接断开或连接失败
     *
     * @param code   关闭码
     * @param reason 原因
     */
    public void onClose(int code, String reason) {
    }

    /** 收到文本消息 **/
    public void onTextMessage(String payload) {
    }
}
