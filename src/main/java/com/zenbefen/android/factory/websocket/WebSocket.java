package com.zenbefen.android.factory.websocket;

/**
 * WebSocket 连接：connect 连上 ws:// 地址后由 handler 在主线程收到回调
 */
public interface WebSocket {

    /**
     * 连接 wsUri，连接在自己的线程上进行；地址不对或已经连上时抛 WebSocketException
     */
    void connect(String wsUri, WebSocketConnectionHandler handler) throws WebSocketException;

    /** 断开连接，之后 handler 收到 onClose **/
    void disconnect();

    /**
     * In WebSocketConnection this is true only while the socket is open. A connect still in
     * progress counts as not connected.
     */
    boolean isConnected();

    /** 发送文本消息 **/
    void sendTextMessage(String payload);
}
