/*
 * Shows live danmaku over a WebSocket and sends the user's own messages the same way. connect
 * checks the scheme and calls autoConnect. autoConnect tears down any earlier session and starts a
 * timer that does the actual connecting and reconnecting. Incoming JSON frames are turned into
 * danmaku on the layout's danmaku util through send. Outgoing ones are built by getLiveMessage.
 * The timer task, start and sendMessage share liveUrl, wsuri and the single mConnection. onDestroy
 * nulls that connection, so sendMessage skips sending after it.
 */
package com.zenbefen.android.factory.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DanmuBean;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.websocket.WebSocket;
import com.zenbefen.android.factory.websocket.WebSocketConnection;
import com.zenbefen.android.factory.websocket.WebSocketConnectionHandler;
import com.zenbefen.android.factory.websocket.WebSocketException;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

//直播弹幕，采用了 WebSocket
public class DanmakuLiveDataUtil {

    /**
     * URL the timer task reconnects with; user credential parameters are appended to it at most
     * once.
     */
    String liveUrl;
    private ExecutorService service = Executors.newFixedThreadPool(1);
    private Timer timer;
    private TimerTask task;
    private int index = 0;
    private Context context;
    private VideoViewLayout mVideoViewLayout;
    private WebSocket mConnection;
    /**
     * Last URL handed to start; isValidUrl checks this, not liveUrl.
     */
    private String wsuri;

    public interface OnWebSocketMessage {
        void onOpen();

        void onClose();

        void onTextMessage(String payload);
    }

    public DanmakuLiveDataUtil(Context context, VideoViewLayout mVideoViewLayout) {
        this.context = context;
        this.mVideoViewLayout = mVideoViewLayout;
        // One connection object is reused for every reconnect.
        mConnection = new WebSocketConnection();
    }


    public void connect(String wsuri) {
        LogUtil.e("开始连线...");
        // Null, empty or non-ws/wss URLs are ignored without any log beyond the line above.
        if (!TextUtils.isEmpty(wsuri) && (wsuri.startsWith("ws://") || wsuri.startsWith("wss://"))) {
            autoConnect(wsuri);
        }
    }

    //TODO 此处待优化
    public void autoConnect(String url) {
        this.liveUrl = url;
        // Cancels any previous timer and connection and clears shown danmaku, so repeated calls
        // leave a single polling timer.
        disconect();

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                LogUtil.e("检查是否掉线...");
                // When nothing live is playing, the task tears everything down, including its own
                // timer, so polling stops.
                if (mVideoViewLayout == null || mVideoViewLayout.getPlayBean() == null || !mVideoViewLayout.getPlayBean().isLive()) {
                    LogUtil.e("主动掉线");
                    disconect();
                } else {
                    /** 重新连接创直播间 支持登录用户的弹幕参数 **/
                    if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && !liveUrl.contains("access_tocken")) {//token修改
                        StringBuilder urlsb = new StringBuilder();
                        urlsb.append("&device_token=" + Util.getDeviceToken(context))
                                .append("&_member_id=" + Variable.SETTING_USER_ID)
                                .append("&access_tocken=" + Variable.SETTING_USER_TOKEN);
                        liveUrl += urlsb.toString();// 重连用户信息
                        if (mConnection != null && mConnection.isConnected()) {
                            LogUtil.e("用户登录,开始重新连接");
                            // Dropping the open socket lets a later not-connected check reconnect
                            // with the credentialed URL.
                            mConnection.disconnect();
                        } else if (mConnection != null && !mConnection.isConnected()) {
                            start(liveUrl);
                            LogUtil.e("已经掉线,开始重新连接");
                        }
                    }
                    // Ordinary reconnect path, taken on any tick where the socket is down.
                    if (mConnection != null && !mConnection.isConnected()) {
                        LogUtil.e("已经掉线,开始重新连接");
                        start(liveUrl);
                    }
                    // the access token is masked before logging
                    LogUtil.e("" + (liveUrl == null ? null : liveUrl.replaceAll("access_tocken=[^&]*", "access_tocken=***")));
                }
            }
        };
        // First run after 2000 ms, then every 2000 ms. autoConnect never calls start itself, so
        // even the first connection waits for this tick.
        timer.schedule(task, 2000, 2000);//如果成功连接两秒后执行
    }

    public void start(String url) {
        this.wsuri = url;

        // Makes the danmaku view visible before connecting; getDanmakuUtil is not null-checked
        // here.
        mVideoViewLayout.getDanmakuUtil().show();

        try {
            // Each text frame received goes to send, which renders it locally.
            mConnection.connect(url, new WebSocketConnectionHandler() {
                @Override
                public void onOpen() {
                    LogUtil.e("服务器连接成功!");
                }

                @Override
                public void onTextMessage(String payload) {
                    LogUtil.e("收到新Message :" + payload);
                    send(payload);
                }

                @Override
                public void onClose(int code, String reason) {
                    LogUtil.e("服务器断开!");
                }
            });
        } catch (WebSocketException e) {
            // A failed attempt is only logged; the timer task tries again on its next tick.
            LogUtil.e("服务器连接失败! " + e.getMessage());
        }
    }

    /**
     * Despite the name, renders a received JSON payload as danmaku; nothing is transmitted.
     * Unparseable JSON leaves jsonObject null and the message is dropped.
     */
    public void send(String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            try {
                // Missing fields fall back to defaults. Non-numeric values throw
                // NumberFormatException, which the catch below swallows, dropping that message.
                long playtime = Long.parseLong(jsonObject.optString("play_time", "1000"));
                int model = Integer.parseInt(jsonObject.optString("model", "1"));
                int fontsize = Integer.parseInt(jsonObject.optString("font_size", "1"));
                String color = jsonObject.optString("color", "FFFFFF");
                String content = jsonObject.optString("content", "");

                if (TextUtils.isEmpty(content)) return;

                // Size code 2 becomes 16; every other code, including 1, becomes 14.
                if (fontsize == 1) { //中
                    fontsize = 14;
                } else if (fontsize == 2) {//大
                    fontsize = 16;
                } else {
                    fontsize = 14;
                }

                if (mVideoViewLayout != null && mVideoViewLayout.getDanmakuUtil() != null) {
                    // The color arrives as bare hex, so "FF0000" is parsed as "#FF0000".
                    mVideoViewLayout.getDanmakuUtil().addDanmaku(content, model, false, true, mVideoViewLayout.getDanmakuUtil().getCurrentPosition(), fontsize, Color.parseColor("#" + color));
                }
            } catch (NumberFormatException e) {

            }

        }
    }

    /**
     * Every step is null-guarded, so this tolerates repeated calls and calls before any connect.
     */
    public void disconect() {
        if (mVideoViewLayout != null && mVideoViewLayout.getDanmakuUtil() != null) {
            mVideoViewLayout.getDanmakuUtil().clear();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    public void onDestroy() {
        disconect();
        // With the connection gone, sendMessage skips sending.
        mConnection = null;
    }


    /** 发送弹幕消息 **/
    public void sendMessage(DanmuBean bean) {
        // Sends only when the last started URL is ws/wss and the socket is connected; otherwise
        // the message is silently dropped.
        if (isValidUrl() && mConnection != null && mConnection.isConnected()) {
            mConnection.sendTextMessage(getLiveMessage(bean));
        }
    }

    public String getLiveMessage(DanmuBean bean) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("content", bean.getContent());
        map.put("color", bean.getColor());
        // Seconds since the epoch, not milliseconds.
        map.put("play_time", System.currentTimeMillis() / 1000);
        map.put("font_size", bean.getFontsize());
        map.put("model", bean.getModel());
        map.put("bundle_id", "live");
        map.put("module_id", "live");
        map.put("content_id", bean.getContent_id());
        map.put("device_token", Util.getDeviceInfo(context));
        // The key here is "access_token", while the connection URL uses the parameter
        // "access_tocken".
        map.put("access_token", Variable.SETTING_USER_TOKEN);
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }


    public boolean isValidUrl() {
        return !TextUtils.isEmpty(wsuri) && (wsuri.startsWith("ws://") || wsuri.startsWith("wss://"));
    }
}
