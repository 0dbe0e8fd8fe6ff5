/*
 * Runs one background multipart upload of a community post's text ids, photos, video, cover image
 * and audio, and reports its progress and outcome. onStartCommand copies the intent extras into
 * fields and starts a worker thread on this Runnable; run() builds the request map in sendData and
 * hands it to DataRequestUtil.postWithProgress. The response and progress callbacks only post
 * numbered messages to the handler, which updates the notification, shows toasts, sends
 * "CommunityNote_Updata" broadcasts and EventUtil events, and stops the service on every terminal
 * outcome.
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

public class CommunityUploadService extends Service implements Runnable {
	private List<String> picUrlList = new ArrayList<String>();
	private String uploadUrl,id_2, post_fid, videoUrl, audioUrl, duration, videoFile;
	private int buttonColor;
	private RemoteViews view = null;
	private Notification notification = new Notification();
	private NotificationManager manager = null;
	private Intent intent = null;
	private PendingIntent pIntent = null;
	private int currentCount = 0;
	/**
	 * The handler is built while the service is constructed, so it runs on that thread's looper;
	 * the callbacks send it codes 0 (success text in obj), 1 (generic failure), 2 (progress in
	 * arg1) and 3 (failure text in obj).
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success and both failure codes cancel notification 0, broadcast the result and call
			// stopSelf(), which stops the service even if a newer start is pending.
			case 0:
				CustomToast.showToast(getApplicationContext(), (String)msg.obj, 102);
				if (null != manager) {
					manager.cancel(0);
				}
				sendBroad("success");
				stopSelf();
				
				// Events on "bbs_sign" go out only when a post_fid was supplied.
				if(!TextUtils.isEmpty(post_fid)){
					EventUtil.getInstance().post("bbs_sign", "EVENTBUS_ACTION_UPLOAD_SUCCESS", "");
				}
				break;
			case 1:
				CustomToast.showToast(getApplicationContext(), "提交失败", 101);
				if (null != manager) {
					manager.cancel(0);
				}
				sendBroad("fail");
				stopSelf();
				if(!TextUtils.isEmpty(post_fid)){
					EventUtil.getInstance().post("bbs_sign", "EVENTBUS_ACTION_UPLOAD_FAIL", "");
				}
				break;
			case 2:
				// only advance in steps of 5%
				if (msg.arg1 == currentCount + 5) {
					// Example: with currentCount 0, progress 3 is dropped, 5 is taken, then 10; a
					// report of 12 is dropped and 15 is taken next.
					currentCount = msg.arg1;
					notification.contentView.setProgressBar(R.id.pb, 100,
							msg.arg1, false);
					notification.contentView.setTextViewText(R.id.tv, "上传"
							+ msg.arg1 + "%");
					// Uses notification id 0, the same id the terminal cases cancel; the
					// notification is first shown here.
					manager.notify(0, notification);
					sendBroad("update", msg.arg1);
					
					
					if(!TextUtils.isEmpty(post_fid)){
						EventUtil.getInstance().post("bbs_sign", "EVENTBUS_ACTION_UPLOAD_RATE", msg.arg1);
					}
				}
				break;
			case 3:
				CustomToast.showToast(getApplicationContext(), (String)msg.obj, 0);
				if (null != manager) {
					manager.cancel(0);
				}
				sendBroad("fail");
				stopSelf();
				if(!TextUtils.isEmpty(post_fid)){
					EventUtil.getInstance().post("bbs_sign", "EVENTBUS_ACTION_UPLOAD_FAIL", "");
				}
				break;
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		view = new RemoteViews(getPackageName(), R.layout.community_progressbar);
		view.setImageViewResource(R.id.image, R.drawable.uplpoading);
		intent = new Intent(this, Notification.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.icon = R.drawable.uplpoading;
		notification.contentIntent = pIntent;
		notification.contentView = view;
		// The "start" broadcast goes out in onCreate, before any intent extras are read.
		sendBroad("start");
		uploadInfo();
	}

	/**
	 * Receivers read the state from "upload_state"; only the overload below adds a "progress"
	 * extra.
	 */
	private void sendBroad(String action) {
		Intent intent = new Intent();
		intent.setAction("CommunityNote_Updata");
		intent.putExtra("upload_state", action);
		sendBroadcast(intent);
	}

	private void sendBroad(String action, int progress) {
		Intent intent = new Intent();
		intent.setAction("CommunityNote_Updata");
		intent.putExtra("upload_state", action);
		intent.putExtra("progress", progress);
		sendBroadcast(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent; it is stopped for that start id and not
		// restarted again.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// These fields are overwritten on every start, and the worker thread reads them after this
		// method returns.
		picUrlList = intent.getStringArrayListExtra("picUrlList");
		id_2=intent.getStringExtra("id");
		post_fid = intent.getStringExtra("post_fid");
		videoUrl = intent.getStringExtra("videoUrl");
		videoFile =  intent.getStringExtra("videoFile");
		audioUrl = intent.getStringExtra("audioUrl");
		duration = intent.getStringExtra("duration");
		uploadUrl = intent.getStringExtra("uploadUrl");
		buttonColor = intent.getIntExtra("buttonColor", 0);
		// The upload runs off the main thread; results come back only through the handler.
		new Thread(this).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void uploadInfo() {

	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void run() {
		sendData();
	}

	private void sendData() {
		// Values are either Strings or Files; each optional entry is added only when its source
		// string is non-empty.
		HashMap<String, Object> map = new HashMap<String, Object>();
		if(!TextUtils.isEmpty(id_2)){
			map.put("post_id", id_2);
		}
		if(!TextUtils.isEmpty(post_fid)){
			map.put("post_fid", post_fid);
		}
		if(!TextUtils.isEmpty(videoUrl)){
			map.put("videofiles[]", new File(videoUrl));
			// Without a separate cover image, the video file itself is sent as "videoimages[]".
			if(!TextUtils.isEmpty(videoFile)){
				map.put("videoimages[]", new File(videoFile));
			}else{
				map.put("videoimages[]", new File(videoUrl));
			}
		}
		// Keys use the list index, so skipped empty paths leave gaps: ["a", "", "c"] gives
		// photos[0] and photos[2].
		for(int i=0;i<picUrlList.size();i++){
			String photoPath=picUrlList.get(i);
			if(!TextUtils.isEmpty(photoPath)){
				map.put("photos["+i+"]", new File(photoPath));
			}
		}
		if(!TextUtils.isEmpty(audioUrl)){
			map.put("audios[]",new File(audioUrl));
			// Integer division truncates: a duration of "2500" is sent as "2".
			long l=Long.parseLong(duration)/1000;
			map.put("audios_info[]", ""+l);
		}
		// An empty upload URL skips the request and reports failure code 3 with a fixed text.
		if (TextUtils.isEmpty(uploadUrl)) {
			Message message = new Message();
			message.what = 3;
			message.obj = "无效地址";
			handler.sendMessage(message);
		} else {
			DataRequestUtil.getInstance(this).postWithProgress(uploadUrl,
					new DataRequestUtil.SuccessResponseListener() {

						@Override
						public void successResponse(String data) {
							// The check is a substring match on the raw body, so "ErrorText"
							// anywhere in it selects the error path.
							if (!TextUtils.isEmpty(data)
									&& data.contains("ErrorText")) {
								try {
									JSONObject jsonObject = new JSONObject(data);
									String errorText = JsonUtil.parseJsonBykey(jsonObject, "ErrorText");
									Message msg = new Message();
									msg.obj = errorText;
									msg.what = 3;
									handler.sendMessage(msg);
								} catch (JSONException e) {
									// A body that contains "ErrorText" but is not valid JSON falls
									// back to the generic failure code 1.
									handler.sendEmptyMessage(1);
								}
							} else {
								// The toast text starts as the fixed success text; a non-empty
								// notice replaces it and a non-empty credit is appended.
								if(!TextUtils.isEmpty(data)&&data.contains("notice")){
									try {
										JSONObject jsonObject = new JSONObject(data);
										String showText="发布成功";
										String notice=JsonUtil.parseJsonBykey(jsonObject, "notice");
										String copywriting_credit=JsonUtil.parseJsonBykey(jsonObject, "copywriting_credit");
										if(!TextUtils.isEmpty(notice)){
											showText=notice;
											}
										
										if(!TextUtils.isEmpty(copywriting_credit)){
											// Example: notice "N" and credit "C" give "N，C",
											// joined with a full-width comma.
											showText=showText+"，"+copywriting_credit;
										}
										
										if(!TextUtils.isEmpty(post_fid)){
											EventUtil.getInstance().post("bbs_sign", "EVENTBUS_ACTION_SUCCESS_REFRESH", "");
										}
										
										Message msg = new Message();
										msg.obj = showText;
										msg.what = 0;
										handler.sendMessage(msg);
										// Returning here prevents the fallback success message
										// below from being sent as well.
										return;
									}catch (JSONException e) {
										
									}
								}
								
								// Reached for bodies without "notice" or whose JSON failed to
								// parse; both are still treated as success.
								if(!TextUtils.isEmpty(post_fid)){
									EventUtil.getInstance().post("bbs_sign", "EVENTBUS_ACTION_SUCCESS_REFRESH", "");
								}
								
								Message msg = new Message();
								msg.obj = "发布成功";
								msg.what = 0;
								handler.sendMessage(msg);	
							}
						}
					},

					new DataRequestUtil.ErrorResponseListener() {

						@Override
						public void errorResponse(String string) {
							// Every request error maps to code 1 and ends the service.
							handler.sendEmptyMessage(1);
						}
					},

					new DataRequestUtil.ProgressResponseListener() {

						@Override
						public void progressResponse(int progress) {
							// Raw progress is forwarded unfiltered; the handler decides which
							// values update the notification.
							Message msg = new Message();
							msg.what = 2;
							msg.arg1 = progress;
							handler.sendMessage(msg);
						}
					}, map);
		}
	}

}
