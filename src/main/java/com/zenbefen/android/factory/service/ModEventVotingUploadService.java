/*
 * Uploads a voting post's photos, optional video with its cover image, and optional audio with its
 * length as one multipart request, running in the background as a started service. onStartCommand
 * copies the payload from the intent into fields and starts a worker thread, whose run calls
 * sendData to build the part map and post it with progress callbacks. Every callback is turned
 * into a Message for the handler field, which updates the progress notification, shows toasts,
 * posts upload-state events through sendBroad and stops the service. Message codes are 0 success,
 * 1 failure, 2 progress and 3 server-reported error.
 */
package com.zenbefen.android.factory.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ModEventVotingUploadService
 * @Description:投票后台上传服务
 */
public class ModEventVotingUploadService extends Service implements Runnable {
    /**
     * Replaced wholesale by the list from each start intent; sendData turns each non-empty path
     * into one photos[i] file part.
     */
    private List<String> picUrlList = new ArrayList<String>(); // 图片
    private String id_2; // 话题id
    private String videoUrl; // 视频路径
    private String videoFile; //视频第一帧
    private String audioUrl; // 音频
    private String duration; // 音频时长
    /**
     * Target address for the multipart post, taken from the start intent.
     */
    private String uploadUrl;
    private int buttonColor;
    private RemoteViews view = null; // 通知栏
    /**
     * Built once in onCreate and then changed in place by progress updates; id 0 is used for both
     * notify and cancel.
     */
    private Notification notification = new Notification();
    private NotificationManager manager = null; // 通知管理器
    private Intent intent = null;
    private PendingIntent pIntent = null; // 挂起的意图
    /**
     * Last progress percentage shown in the notification; the handler only applies a progress
     * value exactly five above it.
     */
    private int currentCount = 0; // 初始设置为0

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); // 获取通知管理器
        // The custom notification layout supplies the progress bar (R.id.pb) and text (R.id.tv)
        // that case 2 of the handler updates.
        view = new RemoteViews(getPackageName(), R.layout.voting_upload_progressbar);
        view.setImageViewResource(R.id.image, R.drawable.uplpoading);
        intent = new Intent(this, Notification.class); // 固定写法
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 固定写法
        pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.icon = R.drawable.uplpoading;
        notification.contentIntent = pIntent;
        notification.contentView = view;
        // Listeners get the start event before any start intent is handled, so it fires once per
        // service instance.
        sendBroad("EVENTBUS_ACTION_UPLOAD_START", -1);
    }

    /**
     * Every upload-state event goes to the "bbs_sign" channel; arg1 carries the percentage for
     * rate events and -1 otherwise.
     */
    private void sendBroad(String action, int arg1) {
        EventUtil.getInstance().post("bbs_sign", action, arg1);
    }

    /**
     * picUrlList 为从投票页传过来的多张图片地址
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a killed service; with no payload the
        // service stops and asks not to be restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Each start overwrites all payload fields, which the worker thread reads, so a second
        // start during an upload changes the shared state.
        picUrlList = intent.getStringArrayListExtra("picUrlList");
        id_2 = intent.getStringExtra("id");
        videoUrl = intent.getStringExtra("videoUrl");
        videoFile = intent.getStringExtra("videoFile");
        audioUrl = intent.getStringExtra("audioUrl");
        duration = intent.getStringExtra("duration");
        uploadUrl = intent.getStringExtra("uploadUrl");
        buttonColor = intent.getIntExtra("buttonColor", 0);
        // The upload runs off the calling thread; results reach the handler as messages.
        new Thread(this).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void run() {
        sendData();
    }

    private void sendData() {
        // File values become file parts and String values plain form fields.
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(id_2)) {
            map.put("post_id", id_2);
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            map.put("videofiles[]", new File(videoUrl));
            if (!TextUtils.isEmpty(videoFile)) {
                map.put("videoimages[]", new File(videoFile));
            } else {
                // Without a first-frame path the video file itself is sent as its cover image.
                map.put("videoimages[]", new File(videoUrl));
            }
        }
        // The key keeps the list index, so skipping empty paths leaves gaps, e.g. ["a", "", "c"]
        // gives photos[0] and photos[2].
        for (int i = 0; i < picUrlList.size(); i++) {
            String photoPath = picUrlList.get(i);
            if (!TextUtils.isEmpty(photoPath)) {
                map.put("photos[" + i + "]", new File(photoPath));
            }
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            map.put("audios[]", new File(audioUrl));
            // Integer division drops the remainder, e.g. duration "65432" is sent as "65".
            long l = Long.parseLong(duration) / 1000;
            map.put("audios_info[]", l + "");
        }
        DataRequestUtil.getInstance(ModEventVotingUploadService.this).postWithProgress(uploadUrl,
                new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // A body containing ErrorText becomes message 3 carrying the server's
                        // text; if that body isn't valid JSON it is reported as the generic
                        // failure 1.
                        if (!TextUtils.isEmpty(response) && response.contains("ErrorText")) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(response);
                                String errotText = JsonUtil.parseJsonBykey(obj, "ErrorText");
                                Message msg = new Message();
                                msg.obj = errotText;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } catch (JSONException e) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // The default success text is replaced by notice and the credit text
                            // is appended after a full-width comma, e.g. notice "OK" and credit
                            // "+5" give "OK，+5"; the return stops the fallback message below from
                            // being sent as well.
                            if (!TextUtils.isEmpty(response) && response.contains("notice")) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    String text = "发布成功";
                                    String notice = JsonUtil.parseJsonBykey(obj, "notice");
                                    String copywriting_credit = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
                                    if (!TextUtils.isEmpty(notice)) {
                                        text = notice;
                                    }
                                    if (!TextUtils.isEmpty(copywriting_credit)) {
                                        text += "，" + copywriting_credit;
                                    }
                                    Message msg = new Message();
                                    msg.obj = text;
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                    return;
                                } catch (JSONException e) {

                                }
                            }
                            // Reached when the body has no notice, or its JSON failed to parse, so
                            // the upload still counts as a success.
                            Message msg = new Message();
                            msg.obj = "发布成功";
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String VolleyError) {
                        handler.sendEmptyMessage(1);
                    }
                }, new DataRequestUtil.ProgressResponseListener() {
                    @Override
                    public void progressResponse(int progress) {
                        // Progress percentages are forwarded as message 2, with the value in arg1.
                        Message msg1 = new Message();
                        msg1.what = 2;
                        msg1.arg1 = progress;
                        handler.sendMessage(msg1);
                    }
                }, map);
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * service, the main thread, so toasts, notification changes and stopSelf all run there, not on
     * the upload thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Context mContext = BaseApplication.getInstance();
            switch (msg.what) {
                case 0:
                    CustomToast.showToast(mContext, (String) msg.obj, 102);
                    // The manager null checks here guard only the cancel call; case 2 calls notify
                    // without one.
                    if (manager != null)
                        manager.cancel(0); // 取消
                    sendBroad("EVENTBUS_ACTION_UPLOAD_SUCCESS", -1);
                    stopSelf();
                    break;
                case 1:
                    CustomToast.showToast(mContext, "提交失败", 101);
                    if (manager != null)
                        manager.cancel(0); // 取消
                    sendBroad("EVENTBUS_ACTION_UPLOAD_FAIL", -1);
                    stopSelf();
                    break;
                case 2:
                    // Starting from 0, only 5 is accepted, then only 10 and so on; values such as
                    // 7 or 12 leave the notification and currentCount unchanged.
                    if (msg.arg1 == currentCount + 5) {
                        currentCount = msg.arg1;
                        notification.contentView.setProgressBar(R.id.pb, 100, msg.arg1, false); // 进度条
                        notification.contentView.setTextViewText(R.id.tv, "上传" + msg.arg1 + "%");
                        manager.notify(0, notification);

                        // Listeners get the same percentage as the notification through arg1.
                        sendBroad("EVENTBUS_ACTION_UPLOAD_RATE", msg.arg1);
                    }
                    break;
                case 3:
                    // Shows the server's ErrorText message, then ends the service like a failure.
                    CustomToast.showToast(mContext, (String) msg.obj, 0);
                    if (manager != null)
                        manager.cancel(0); // 取消
                    sendBroad("EVENTBUS_ACTION_UPLOAD_FAIL", -1);
                    stopSelf();
                    break;
                default:
                    break;
            }

        }

    };

}
