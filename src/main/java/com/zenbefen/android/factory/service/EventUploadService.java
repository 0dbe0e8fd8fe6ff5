/*
 * Runs a background multipart upload for an event post, either a new post or an edit of an
 * existing one. onStartCommand copies the intent extras, including the edit flags and the ids of
 * pictures to delete, into fields and runs sendData on a new thread. sendData picks which fields
 * to send from those flags and calls DataRequestUtil.postWithProgress. Its callbacks post numbered
 * messages to the handler, which shows toasts, updates the notification and sends "Event_Updata"
 * broadcasts.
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
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUploadService extends Service implements Runnable {
	private List<String> picUrlList = new ArrayList<String>();
	private String uploadUrl,id_2, post_fid, videoUrl, audioUrl, duration,videoFile;
	private int buttonColor;
	private RemoteViews view = null;
	private Notification notification = new Notification();
	private NotificationManager manager = null;
	private Intent intent = null;
	private PendingIntent pIntent = null;
	private int currentCount = 0;
	/**
	 * Message codes match the callbacks below: 0 success text, 1 generic failure, 2 progress
	 * percentage, 3 failure text; the three terminal codes end the service.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CustomToast.showToast(getApplicationContext(), (String)msg.obj, 102);
				if (null != manager) {
					manager.cancel(0);
				}
				sendBroad("success");
				stopSelf();
				break;
			case 1:
				CustomToast.showToast(getApplicationContext(), "提交失败", 101);
				if (null != manager) {
					manager.cancel(0);
				}
				sendBroad("fail");
				stopSelf();
				break;
			case 2:
				// only advance in steps of 5%
				if (msg.arg1 == currentCount + 5) {
					// Only a report exactly 5 above the last accepted value counts: from 20, a
					// report of 25 is shown and 23 is ignored.
					currentCount = msg.arg1;
					notification.contentView.setProgressBar(R.id.pb, 100,
							msg.arg1, false);
					notification.contentView.setTextViewText(R.id.tv, "上传"
							+ msg.arg1 + "%");
					// Notification id 0 is the one the terminal cases cancel.
					manager.notify(0, notification);
					sendBroad("update", msg.arg1);
				}
				break;
			case 3:
				CustomToast.showToast(getApplicationContext(), (String)msg.obj, 0);
				if (null != manager) {
					manager.cancel(0);
				}
				sendBroad("fail");
				stopSelf();
				break;
			}
		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		view = new RemoteViews(getPackageName(), R.layout.event_progressbar);
		view.setImageViewResource(R.id.image, R.drawable.uplpoading);
		intent = new Intent(this, Notification.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.icon = R.drawable.uplpoading;
		notification.contentIntent = pIntent;
		notification.contentView = view;
		// Listeners get "start" as soon as the service is created, before the upload begins.
		sendBroad("start");
		uploadInfo();
	}

	/**
	 * Action "Event_Updata" with the state under "upload_state"; the two-argument overload also
	 * sets "progress".
	 */
	private void sendBroad(String action) {
		Intent intent = new Intent();
		intent.setAction("Event_Updata");
		intent.putExtra("upload_state", action);
		sendBroadcast(intent);
	}

	private void sendBroad(String action, int progress) {
		Intent intent = new Intent();
		intent.setAction("Event_Updata");
		intent.putExtra("upload_state", action);
		intent.putExtra("progress", progress);
		sendBroadcast(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a restart, stops this start id and asks not to be restarted.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		picUrlList = intent.getStringArrayListExtra("picUrlList");
		id_2=intent.getStringExtra("id");
		post_fid = intent.getStringExtra("post_fid");
		videoUrl = intent.getStringExtra("videoUrl");
		videoFile =  intent.getStringExtra("videoFile");
		audioUrl = intent.getStringExtra("audioUrl");
		duration = intent.getStringExtra("duration");
		uploadUrl = intent.getStringExtra("uploadUrl");
		buttonColor = intent.getIntExtra("buttonColor", 0);
		
		// Both flags default to false, so a start without them is handled as a new post.
		is_edit_update = intent.getBooleanExtra("is_edit_update", false);
		is_delete_video = intent.getBooleanExtra("is_delete_video", false);
		delete_pics_ids = intent.getStringArrayListExtra("delete_pics_ids");
		
		try {
			// Each start launches its own thread reading the shared fields, so a second start
			// replaces the values an earlier upload may still be reading.
			new Thread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
	
	/**
	 * Picture ids to remove, sent in edit mode as one comma-separated string.
	 */
	private ArrayList<String> delete_pics_ids;
	private boolean is_edit_update = false;
	private boolean is_delete_video = false;
	
	private void sendData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if(!TextUtils.isEmpty(post_fid)){
			map.put("post_fid", post_fid);
		}
		if(!TextUtils.isEmpty(id_2)){
			map.put("post_id", id_2);
		}
		
		// A null or empty photo list adds nothing; keys keep the list index, so empty paths leave
		// gaps in the numbering.
		if(picUrlList != null && picUrlList.size() > 0) {
			for(int i=0;i<picUrlList.size();i++){
				String photoPath = picUrlList.get(i);
				if(!TextUtils.isEmpty(photoPath)){
					map.put("photos["+i+"]", new File(photoPath));
				}
			}
		}
		
		// In edit mode, media is sent only together with the "is_delete_video" flag; otherwise the
		// existing media is left out of the request.
		if(is_edit_update) {
			
			if(is_delete_video) {
				
				map.put("is_delete_video", "1");
				
				// With no separate cover image, the video file is reused as "videoimages[]".
				if(!TextUtils.isEmpty(videoUrl)){
					map.put("videofiles[]", new File(videoUrl));
					if(!TextUtils.isEmpty(videoFile)){
						map.put("videoimages[]", new File(videoFile));
					}else{
						map.put("videoimages[]", new File(videoUrl));
					}
				}
				if(!TextUtils.isEmpty(audioUrl)){
					map.put("audios[]",new File(audioUrl));
					// Whole thousands of the duration are sent: "1999" becomes "1".
					long l=Long.parseLong(duration)/1000;
					map.put("audios_info[]", ""+l);
				}
				
			}
			
			if(delete_pics_ids != null && delete_pics_ids.size() > 0) {
				
				String delete_pics_idsStr = "";
				// Only the last id gets no trailing comma: ["7", "9"] becomes "7,9", and a single
				// id is sent as-is.
				for(int i=0;i<delete_pics_ids.size();i++){
					String delete_pics_id = delete_pics_ids.get(i);
					if(i != delete_pics_ids.size() - 1) {
						delete_pics_idsStr += delete_pics_id + ",";
					}else {
						delete_pics_idsStr += delete_pics_id;
					}
				}
				
				map.put("need_del_pics_ids", delete_pics_idsStr);
			}
			
		}else {
			// New posts send video and audio whenever paths are present, without the delete flag.
			if(!TextUtils.isEmpty(videoUrl)){
				map.put("videofiles[]", new File(videoUrl));
				if(!TextUtils.isEmpty(videoFile)){
					map.put("videoimages[]", new File(videoFile));
				}else{
					map.put("videoimages[]", new File(videoUrl));
				}
			}
			if(!TextUtils.isEmpty(audioUrl)){
				map.put("audios[]",new File(audioUrl));
				long l=Long.parseLong(duration)/1000;
				map.put("audios_info[]", ""+l);
			}
		}
		
		// No empty-URL check is made here, so whatever uploadUrl holds is passed straight to the
		// request.
		DataRequestUtil.getInstance(this).postWithProgress(uploadUrl,
		new DataRequestUtil.SuccessResponseListener() {

					@Override
					public void successResponse(String data) {
						// A substring match on the raw body; any body mentioning "ErrorText" takes
						// the failure path.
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
								// Unparsable error bodies become the generic failure code 1.
								handler.sendEmptyMessage(1);
							}
						} else {
							// The toast shows the notice if non-empty, otherwise the default text,
							// with a non-empty credit appended after a full-width comma.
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
										showText=showText+"，"+copywriting_credit;
									}
									
									Message msg = new Message();
									msg.obj = showText;
									msg.what = 0;
									handler.sendMessage(msg);
									// Stops the fallback success message below from also being
									// sent.
									return;
								}catch (JSONException e) {
									
								}
							}
							
							// Bodies without "notice", or whose JSON failed to parse, still end as
							// success with the default text.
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
						// Any request error becomes code 1, which toasts, broadcasts "fail" and
						// stops the service.
						handler.sendEmptyMessage(1);
					}
				},

				new DataRequestUtil.ProgressResponseListener() {

					@Override
					public void progressResponse(int progress) {
						// Every raw progress value is queued; filtering to 5% steps happens in the
						// handler.
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = progress;
						handler.sendMessage(msg);
					}
				}, map);
		
	}

}
