/*
 * Stand-in for the maker's live-comment (danmaku) WebSocket server (the baseset key barrage_websocket),
 * which can't be had. A WebSocket server on 127.0.0.1 (Java-WebSocket's WebSocketServer):
 * - a client joins the room named by the channel_id of its address (ws://127.0.0.1:PORT/?channel_id=11&content_id=..);
 * - each text message a client sends (the JSON of player/DanmakuLiveDataUtil.getLiveMessage: content, color,
 *   play_time, font_size, model, content_id, ...) goes to the other clients of the same room, with the
 *   sender's device_token and access_token left out; what is not a JSON object is dropped.
 * Run alone: java -cp <classes>:Java-WebSocket.jar:slf4j-api.jar:fastjson.jar danmakuserver.DanmakuServer PORT
 */
package danmakuserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DanmakuServer extends WebSocketServer {
    // client -> its room (channel_id)
    private final Map<WebSocket, String> mRooms = new ConcurrentHashMap<WebSocket, String>();
    private final CountDownLatch mStarted = new CountDownLatch(1);

    public DanmakuServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts the server and waits until it listens. */
    public DanmakuServer begin() throws InterruptedException {
        start();
        mStarted.await(10, TimeUnit.SECONDS);
        return this;
    }

    /** Stops the server, closing its clients. */
    public void end() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        mStarted.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        mRooms.put(conn, room(handshake.getResourceDescriptor()));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        mRooms.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        String room = mRooms.get(conn);
        JSONObject obj;
        try {
            obj = JSON.parseObject(message);
        } catch (Exception e) {
            return;
        }
        if (room == null || obj == null) {
            return;
        }
        obj.remove("device_token");
        obj.remove("access_token");
        String out = obj.toJSONString();
        for (Map.Entry<WebSocket, String> entry : mRooms.entrySet()) {
            if (entry.getKey() != conn && room.equals(entry.getValue()) && entry.getKey().isOpen()) {
                entry.getKey().send(out);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            mStarted.countDown();
        }
    }

    // channel_id of the address's query, "" when it has none
    private static String room(String resource) {
        String query = URI.create(resource).getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("channel_id=")) {
                    try {
                        return URLDecoder.decode(pair.substring("channel_id=".length()), "UTF-8");
                    } catch (Exception e) {
                        return pair.substring("channel_id=".length());
                    }
                }
            }
        }
        return "";
    }

    public static void main(String[] args) throws Exception {
        DanmakuServer server = new DanmakuServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081).begin();
        System.out.println("danmaku server on ws://127.0.0.1:" + server.getPort() + "/");
    }
}
