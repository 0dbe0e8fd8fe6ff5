/*
 * Checked exception holding only a message, thrown by WebSocketConnection.connect.
 */
package com.zenbefen.android.factory.websocket;

/**
 * WebSocket 地址不对或连接状态不对时抛出
 */
public class WebSocketException extends Exception {

    private static final long serialVersionUID = 1L;

    public WebSocketException(String message) {
        super(message);
    }
}
