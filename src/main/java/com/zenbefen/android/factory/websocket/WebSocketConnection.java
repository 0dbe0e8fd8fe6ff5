/*
 * Adapts a Java-WebSocket WebSocketClient to the WebSocket interface. connect checks the state and
 * the URI, closes any earlier client, then builds a new anonymous client. That client posts its
 * open, message and close callbacks to the main looper through mMainHandler before they reach the
 * handler. mClient is the only shared state: the caller's thread writes it, the client's threads
 * read it, and each client compares itself with it to tell whether it is still current.
 */
package com.zenbefen.android.factory.websocket;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * WebSocket 连接，收发交给 Java-WebSocket 的 WebSocketClient（自己的读写线程），
 * 回调转到主线程再交给 WebSocketConnectionHandler
 */
public class WebSocketConnection implements WebSocket {

    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile so that the client's own threads see replacements and the null written by
     * disconnect.
     */
    private volatile WebSocketClient mClient;

    @Override
    public void connect(String wsUri, final WebSocketConnectionHandler handler) throws WebSocketException {
        // isConnected is true only for an open socket, so a call made while a connect is still
        // pending passes this check.
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI");
        }
        // Only the ws and wss schemes are accepted; a URI without a scheme has a null getScheme
        // and fails here too.
        if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
            throw new WebSocketException("unsupported scheme for WebSockets URI");
        }
        // 上一次还没连上的连接先关掉
        disconnect();
        mClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                // 连接中就被断开或换掉的，连上后马上关掉
                if (this != mClient) {
                    close();
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onTextMessage(message);
                    }
                });
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onClose(code, reason);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                // 出错之后 onClose 会跟着来
            }
        };
        mClient.connect();
    }

    @Override
    public void disconnect() {
        if (mClient != null) {
            mClient.close();
            mClient = null;
        }
    }

    @Override
    public boolean isConnected() {
        return mClient != null && mClient.isOpen();
    }

    @Override
    public void sendTextMessage(String payload) {
        // Reads the volatile field once so that a concurrent disconnect cannot null it between the
        // check and the send.
        WebSocketClient client = mClient;
        if (client != null && client.isOpen()) {
            client.send(payload);
        }
    }
}
