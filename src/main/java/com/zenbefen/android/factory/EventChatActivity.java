/*
 * Composes a chat reply: text with emoji, up to ten pictures, and either one recorded audio clip
 * or one video, with a single panel below the input shown at a time. The draft lives in static
 * fields and in Bimp.drr, so it outlasts the activity; goBack keeps the text unless a submit
 * succeeded, and then clearData wipes everything. Submitting posts the text to bbs_post_create;
 * when attachments exist, the returned order_id goes to EventUploadService, which sends the media
 * to bbs_post_update. Audio playback is driven by intents sent to AudioService through a Handler.
 * Three receivers, registered in initVoice and unregistered in onDestroy, track the playback state
 * it broadcasts back.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.CameraConfig;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.service.EventUploadService;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.EventCommonUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.EventProgress;
import com.zenbefen.android.factory.views.EventVoiceImageView;
import com.zenbefen.android.factory.views.emoji.EmojiSelectFaceHelper;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EventChatActivity extends BaseSimpleActivity {
	@InjectByName
	private ImageView reply_add_menu, reply_emoji;
	@InjectByName
	private EditText reply_edit;
	@InjectByName
	private TextView reply_send, result_voice_right_tv, result_voice_center_tv, result_voice_left_tv, reply_voice_notice, reply_pic_notice, reply_video_notice;
	@InjectByName
	private ImageView result_voice_left_iv, result_voice_right_iv, reply_pic, reply_video, reply_voice, video_item_iv, voice_micro, result_voice_center_iv,
	video_item_delete;
	@InjectByName
	private LinearLayout reply_voice_rl, reply_pic_rl, reply_video_rl;
	@InjectByName
	private RelativeLayout reply_click_rl, result_voice_left_rl, result_voice_right_rl, result_rl, reply_menu_rl, relpy_main_rl, voice_rl,
	result_voice_center_rl, result_pic_rl, result_video_rl, result_voice_rl, reply_menu_container;
	@InjectByName
	private View emoji_add_tool;
	@InjectByName
	private FrameLayout video_item_iv_fl;
	@InjectByName
	private NoScrollGridView result_pic_gridview;
	@InjectByName
	private EventVoiceImageView voice_iv;

	private View mContentView;
	private Animation mRotateAnim;// 麦克风动画

	private CompleteBroadCastReceiver completeReceiver;
	private MediaStateBroadcastReceiver stateReceiver;
	private TelephoneBroadcastReceiver telReceiver;
	/**
	 * Toggled only by renewPlaybtForStart and renewPlaybtForPause. The left result button reads it
	 * to choose which look to switch to before playRecord picks the command.
	 */
	private boolean isPlaying = false;
	/**
	 * Message codes handled by handler. STOP sends AudioService the same "pause" command as PAUSE,
	 * so both leave state at "pause".
	 */
	private static final int PLAY = 0, PLAYING = 1, PAUSE = 2, STOP = 3;
	/**
	 * state mirrors the last command sent or the state AudioService broadcast. Empty means nothing
	 * has started, "play" and "playing" mean active, and "pause" and "stop" mean resumable.
	 */
	private String state, post_id;
	private int buttonColor;

	/**
	 * Set once a submit succeeds; goBack() then discards the draft instead of saving the
	 * text.
	 */
	private boolean submmit = false;
	/**
	 * Static, so the draft attachments survive this instance and are restored when the activity
	 * reopens; only clearData and the delete buttons reset them. duration holds milliseconds as a
	 * decimal string, taken from getRecordTime.
	 */
	static String videoUrl = "", video_filepath = "", audioUrl = "", duration;
	static String editContent = "";
	private GridViewAdapter gridViewAdapter;
	/**
	 * Activity request codes for onActivityResult. LOOK_MEMBERS shares the value 11 with
	 * IMAGE_CAPTURE_CODE, but it is an action bar menu id, so the two never meet.
	 */
	private static final int IMAGE_CAPTURE_CODE = 11, IMAGE_CODE = 21, VIDEO_CAPTURE_CODE = 12, VIDEO_CODE = 22;
	public static final int LOOK_MEMBERS=11;
	private EmojiSelectFaceHelper mFaceHelper;
	/**
	 * id_2 receives order_id from the create response and is passed to EventUploadService as "id".
	 */
	private String forum_id, id_2, content;
	private String notice, copywriting_credit;
	private File dir;
	protected String fileDir;
	private final boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;
	/**
	 * The one panel currently shown under the input bar; showView hides it before showing the
	 * next.
	 */
	private View currentView;
	/**
	 * Computed in onSubmmit; it chooses complete_status in requestFirst and whether doSth hands
	 * off to the upload service.
	 */
	private boolean hasAttachment;
	private ImageView members_iv;//聊天成员
	private String forum_title;//群标题

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Injection.init below needs this inflated tree, so every other setup call must come after
		// it.
		mContentView = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.event_chat_edit_layout, null);
		setContentView(mContentView);
		Injection.init(this, mContentView);
		// Passed on to the image selector and the upload service so their buttons match this
		// module's colour.
		buttonColor = EventConstants.getButtonBg(module_data);
		post_id = bundle.getString("id");
		forum_id = bundle.getString("forumId");
		actionBar.setTitle("当前聊天群:南京活不下去了");
		setFullScreen();
		initViewSize();
		initVoice();
		initGridView();
		setLisener();
		// ADJUST_RESIZE shrinks the layout when the keyboard opens, keeping the input bar above
		// it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		reply_edit.setFocusable(true);
		reply_edit.setFocusableInTouchMode(true);
		reply_edit.requestFocus();
		// Restores the text saved by goBack from an earlier unsent visit, with the caret at the
		// end.
		if (!TextUtils.isEmpty(editContent)) {
			reply_edit.setText(editContent);
			reply_edit.setSelection(editContent.length());
		}


	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		members_iv=new ImageView(mContext);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(Util.toDip(22),Util.toDip(20));
		lp.setMargins(0, 0, Util.toDip(10), 0);
		members_iv.setLayoutParams(lp);
		ThemeUtil.setBackground(mContext, members_iv ,R.drawable.event_chat_members_2x);
		actionBar.addMenu(LOOK_MEMBERS, members_iv, false);
	}
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case LOOK_MEMBERS:
			// Any other menu id falls through to the base class handling in the default branch.
			Go2Util.goTo(mContext, Go2Util.join(sign, "EventRCDChat",null), "", "", null);
			break;
		
		default:
			super.onMenuClick(mid, v);
			break;
		}
	}
	/**
	 * Wires every control. The panel buttons hide the keyboard first and then call showView, so
	 * the keyboard and a panel are never meant to be open together.
	 */
	private void setLisener() {
		reply_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (reply_edit.getText().toString().length() > 0) {
					reply_send.setTextColor(0xff007AFF);
				} else {
					reply_send.setTextColor(0xff999999);
				}
			}
		});
		// A tap on this area hides the keyboard and leaves through goBack, which keeps the draft.
		reply_click_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput();
				goBack();
			}
		});
		reply_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Tapping the text field closes whichever panel is open so the keyboard can take
				// its place.
				stopAnimation();
				Util.setVisibility(currentView,View.GONE);
				Util.showSoftInput(paramView);
			}
		});
		reply_add_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput();
				// Re-shows the menu only if it is not already the visible current panel, so
				// repeated taps do nothing.
				if ((reply_menu_container != currentView||reply_menu_container.getVisibility()!=View.VISIBLE)) {
					showMenu();
				}
			}
		});
		reply_emoji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput();
				if ((emoji_add_tool != currentView||emoji_add_tool.getVisibility()!=View.VISIBLE)) {
					// The emoji helper is built on first open and reused afterwards.
					if (mFaceHelper == null) {
						mFaceHelper = new EmojiSelectFaceHelper(EventChatActivity.this, emoji_add_tool);
						mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
					}
					showView(emoji_add_tool);
				}
			}
		});
		reply_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSubmmit();
			}
		});
		reply_pic_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput();
				// With pictures already chosen, this shows the grid; with none, it goes straight
				// to the camera/gallery choice.
				if (Bimp.drr.size() > 0) {
					showView(result_pic_rl);
				} else {
					// 选择图片
					showChoice();
				}
			}
		});
		reply_video_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput();
				// Video and audio exclude each other. An existing video is shown with its saved
				// thumbnail; existing audio blocks a video with a toast; otherwise the video
				// picker opens.
				if (!TextUtils.isEmpty(videoUrl)) {
					Util.setVisibility(video_item_iv_fl,View.VISIBLE);
					if (!TextUtils.isEmpty(video_filepath)) {
						ImageLoaderUtil.loadingImg(mContext, new File(
								video_filepath), video_item_iv,
								ImageLoaderUtil.loading_50);
					}
					showView(result_video_rl);
				} else if (!TextUtils.isEmpty(audioUrl)) {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				} else {
					onUploadVideoAction();
				}
			}
		});
		video_item_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Clears both the video path and its thumbnail path, then returns to the menu so
				// its badges are recomputed.
				videoUrl = "";
				video_filepath = "";
				showMenu();
			}
		});
		reply_voice_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInput();
				// duration is milliseconds, so "65000" becomes 65 seconds for getAudioTime. A
				// non-numeric value blanks the label instead of failing.
				if (!TextUtils.isEmpty(audioUrl)) {
					if (!TextUtils.isEmpty(duration)) {
						try {
							result_voice_center_tv
									.setText(EventCommonUtil.getAudioTime(
											Long.parseLong(duration) / 1000));
						} catch (NumberFormatException e) {
							result_voice_center_tv.setText("");
							e.printStackTrace();
						}
					}
					showView(result_voice_rl);
				} else if (!TextUtils.isEmpty(videoUrl)) {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				} else {
					showView(voice_rl);
				}
			}
		});
		// Recording shows the microphone and spins the button; cancel, touch-up and finish each
		// stop the spin and restore the idle icon.
		voice_iv.setOnStartListener(new EventVoiceImageView.OnStartListener() {
			@Override
			public void onStartRecord() {
				Util.setVisibility(voice_micro, View.VISIBLE);
				voice_iv.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.event_chat_reply_recording));
				voice_iv.startAnimation(mRotateAnim);
			}
		});
		voice_iv.setOnCancelListener(new EventVoiceImageView.OnCancelListener() {
			@Override
			public void onCancel() {
				voice_iv.clearAnimation();
				Util.setVisibility(voice_micro, View.GONE);
				voice_iv.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.event_chat_reply_record));
			}
		});
		voice_iv.setOnTouchUpListener(new EventVoiceImageView.OnTouchUpListener() {
			@Override
			public void onTouchUp() {
				voice_iv.clearAnimation();
				Util.setVisibility(voice_micro, View.GONE);
				voice_iv.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.event_chat_reply_record));
			}
		});
		voice_iv.setOnFinishedRecordListener(new EventVoiceImageView.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath) {
				voice_iv.clearAnimation();
				Util.setVisibility(voice_micro, View.GONE);
				voice_iv.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.event_chat_reply_record));
				// A finished recording becomes the audio attachment, with its duration kept in
				// milliseconds and shown in seconds.
				audioUrl = audioPath;
				duration = "" + voice_iv.getRecordTime();
				result_voice_center_tv.setText(EventCommonUtil
						.getAudioTime((voice_iv.getRecordTime() / 1000)));
				showView(result_voice_rl);
			}
		});
		voice_iv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View paramView) {
				// Returning true marks the long click as handled so it goes no further.
				return true;
			}
		});

		result_voice_left_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the button look first; playRecord then picks the actual command from
				// state.
				if (isPlaying) {
					renewPlaybtForPause();
				} else {
					renewPlaybtForStart();
				}
				playRecord();
			}
		});
		result_voice_right_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting audio first pauses playback if it is active, then clears the audio
				// fields and returns to the record panel.
				if ("play".equals(state) || "playing".equals(state)) {
					handler.sendEmptyMessage(STOP);
				}
				voice_iv.clearAnimation();
				Util.setVisibility(voice_micro, View.GONE);
				voice_iv.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.event_chat_reply_record));
				audioUrl = "";
				duration = "";
				result_voice_center_tv.setText("");
				renewVoiceIv();
				showView(voice_rl);
			}
		});
	}

	/**
	 * Marks playback active, starts the frame animation in the centre image and relabels the left
	 * button as pause.
	 */
	private void renewPlaybtForStart() {
		isPlaying = true;
		startAnim();
		ThemeUtil.setImageResource(mContext, result_voice_left_iv,
				R.drawable.event_chat_reply_stop);
		voice_iv.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.event_chat_reply_recording));
		result_voice_left_tv.setText("暂停");
	}

	/**
	 * Marks playback inactive, stops the frame animation and relabels the left button as play.
	 */
	private void renewPlaybtForPause() {
		isPlaying = false;
		stopAnimation();
		ThemeUtil.setImageResource(mContext, result_voice_left_iv,
				R.drawable.event_chat_reply_play);
		result_voice_left_tv.setText("播放");
	}

	/**
	 * Refreshes the menu badges: the picture count, or "1" for video or audio. INVISIBLE rather
	 * than GONE keeps each badge's space reserved when it is hidden.
	 */
	private void showMenu() {
		if (Bimp.drr.size() > 0) {
			reply_pic_notice.setText(Bimp.drr.size()+"");
			Util.setVisibility(reply_pic_notice, View.VISIBLE);
		} else {
			Util.setVisibility(reply_pic_notice, View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(videoUrl)) {
			reply_video_notice.setText("1");
			Util.setVisibility(reply_video_notice, View.VISIBLE);
		} else {
			Util.setVisibility(reply_video_notice, View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(audioUrl)) {
			reply_voice_notice.setText("1");
			Util.setVisibility(reply_voice_notice, View.VISIBLE);
		} else {
			Util.setVisibility(reply_voice_notice, View.INVISIBLE);
		}
		showView(reply_menu_container);
	}

	private AnimationDrawable animation;
	/**
	 * Frames for the playback animation; startAnim shows each one for 500 ms in a loop.
	 */
	private int[] res = new int[] { R.drawable.comment_voice01,
			R.drawable.comment_voice02, R.drawable.event_chat_reply_recorded };

	private void stopAnimation() {
		if (animation != null) {
			animation.stop();
		}
	}

	/**
	 * Reuses the single AnimationDrawable created in initVoice, adds the frames from res, sets
	 * looping and starts it on the centre image.
	 */
	private void startAnim() {
		stopAnimation();
		for (int i = 0; i < res.length; ++i) {
			animation.addFrame(mContext.getResources().getDrawable(res[i]), 500);
		}
		animation.setOneShot(false);
		result_voice_center_iv.setImageDrawable(animation);
		animation.start();
	}

	/**
	 * Stops the animation and puts the static "recorded" image back in the centre.
	 */
	private void renewVoiceIv() {
		stopAnimation();
		ThemeUtil.setImageResource(mContext, result_voice_center_iv,
				R.drawable.event_chat_reply_recorded);
	}

	/**
	 * Stops any playback animation first, so switching panels never leaves frames running behind a
	 * hidden view.
	 */
	private void showView(View view) {
		stopAnimation();
		Util.setVisibility(currentView,View.GONE);
		Util.setVisibility(view,View.VISIBLE);
		currentView = view;
	}
	/**
	 * Blocks a second submit while the create request is pending; the error path and an invalid
	 * response clear it.
	 */
	private boolean isUploading = false;
	/**
	 * 提交
	 */
	private void onSubmmit() {
		content = reply_edit.getText().toString().trim();
		if (Bimp.drr.size() > 0
				|| !TextUtils.isEmpty(audioUrl)
				|| !TextUtils.isEmpty(videoUrl)) {
			hasAttachment = true;
		} else {
			hasAttachment = false;
			if (TextUtils.isEmpty(content)) {
				showToast("内容不能为空", 0);
				return;
			}
		}
		if(isUploading){
			showToast("正在上传,请稍后...", 0);
		}else if (!Util.isConnected()) {
			showToast(getResources().getString(R.string.no_connection),
					100);
		} else {
			isUploading = true;
			upLoadDialog = EventProgress.showProgress(mContext, true);
			requestFirst();
		}
	}

	private Dialog upLoadDialog;

	/**
	 * A post with pending attachments is created with complete_status=0; text-only posts are
	 * created complete with 1.
	 */
	private void requestFirst() {
		String attachment;
		if (hasAttachment) {
			attachment = "&complete_status=0";
		} else {
			attachment = "&complete_status=1";
		}
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_create")
				+ "&forum_id=" + forum_id + attachment;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Each optional field is sent only when non-empty. The address is province, city and
		// district joined, and it is tried only when the province is known.
		if (!TextUtils.isEmpty(post_id)) {
			// 回复操作时需要填写回复主贴或子贴的id
			params.put("post_fid", post_id);
		}
		// 发布时加入位置信息
		String latitude = Variable.LAT;
		if (!TextUtils.isEmpty(latitude)) {
			params.put("baidu_latitude", latitude);
		}

		String longitude = Variable.LNG;
		if (!TextUtils.isEmpty(longitude)) {
			params.put("baidu_longitude", longitude);
		}

		if (!TextUtils.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
			String address = Variable.LOCATION_PROVINCE_NAME
					+ Variable.LOCATION_CITY_NAME
					+ Variable.LOCATION_DISTRICT_NAME;

			if (!TextUtils.isEmpty(address)) {
				params.put("address", address);
			}
		}

		if (!TextUtils.isEmpty(content)) {
			params.put("content", content);
		}
		mDataRequestUtil.post(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						// On a valid response, the parsed fields are kept for doSth. A JSON parse
						// failure is only logged, and doSth still runs with whatever was parsed.
						if (ValidateHelper.isHogeValidData(mContext, response)) {
							try {
								JSONObject obj = new JSONObject(response);
								id_2 = JsonUtil.parseJsonBykey(obj, "order_id");// 后面使用
								notice=JsonUtil.parseJsonBykey(obj, "notice");//文本通知
								copywriting_credit=JsonUtil.parseJsonBykey(obj, "copywriting_credit");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// doSth runs before the progress dialog is dismissed.
							doSth();
							if(upLoadDialog!=null){
								upLoadDialog.dismiss();
								upLoadDialog=null;
							}
						}else{
							isUploading = false;
							if(upLoadDialog!=null){
								upLoadDialog.dismiss();
								upLoadDialog=null;
							}
						}
					}
				},
				new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						ValidateHelper.showFailureError(mActivity, error);
						if(upLoadDialog!=null){
							upLoadDialog.dismiss();
							upLoadDialog=null;
						}
						isUploading = false;
					}
				}, params);
	}

	/**
	 * With attachments, the upload is handed to EventUploadService. Otherwise the notice and
	 * credit text are joined with a full-width comma (notice "A" and credit "B" give "A，B"; credit
	 * alone gives "，B"), and an Event_Updata success broadcast is sent. Either way, submmit makes
	 * goBack clear the draft.
	 */
	protected void doSth() {
		if (hasAttachment) {
			requestUpdate();
		} else {
			String showText = "";
			if(!TextUtils.isEmpty(notice)){
				showText = notice;
			}
			if(!TextUtils.isEmpty(copywriting_credit)){
				showText = showText + "，"+copywriting_credit;
			}
			CustomToast.showToast(mContext, showText, 102);
			//发送通知
			Intent uploadIntent = new Intent();
			uploadIntent.setAction("Event_Updata");
			uploadIntent.putExtra("upload_state", "success");
			uploadIntent.putExtra("backstr", "");
			uploadIntent.putExtra("type", -1);
			sendBroadcast(uploadIntent);
		}
		submmit = true;
		goBack();
	}

	@SuppressWarnings("unchecked")
	private void requestUpdate() {
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_update") + "&forum_id=" + forum_id;
		Intent intent = new Intent(EventChatActivity.this,EventUploadService.class);
		intent.putExtra("id", id_2);
		intent.putExtra("uploadUrl", url);
		intent.putExtra("videoUrl", videoUrl);
		intent.putExtra("audioUrl", audioUrl);
		intent.putExtra("duration", duration);
		intent.putExtra("post_fid", post_id);
		intent.putExtra("forum_id", forum_id);
		// The picture path list is passed as a string array list extra.
		ArrayList<String> urls = (ArrayList<String>) Bimp.drr;
		intent.putStringArrayListExtra("picUrlList", urls);
		intent.putExtra("buttonColor", buttonColor);
		intent.putExtra("isMainPost", false);
		startService(intent);
	}

	@SuppressLint("SimpleDateFormat")
	protected void showChoice() {
		MMAlert.showAlert(mContext, "选择图片", getResources().getStringArray(
				R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					Intent cameraIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					imgPath = StorageUtils.getPath(BaseApplication.getInstance())
							+ new SimpleDateFormat("yyyyMMdd_HHmmss")
									.format(new Date()) + ".jpg";
					Uri uri = Uri.fromFile(new File(imgPath));
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(cameraIntent,
							IMAGE_CAPTURE_CODE);
					showView(result_pic_rl);
					break;
				case 1:
					Bundle bundle = new Bundle();
					bundle.putInt(CameraConfig.camera_button_color, buttonColor);// 色值针对自定义色值
					bundle.putInt(CameraConfig.camera_image_max_num, 10);//选取图片数量
					Go2Util.go2ImagesSelection(mContext, bundle);
					showView(result_pic_rl);
					break;
				default:
					break;
				}
			}
		});
	}

	private void onUploadVideoAction() {
		MMAlert.showAlert(mContext, "选择视频", getResources().getStringArray(
				R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					try {
						Intent intent = new Intent(
								MediaStore.ACTION_VIDEO_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						startActivityForResult(intent, VIDEO_CAPTURE_CODE);
					} catch (Exception e) {
						showToast("该设备没有相机", 100);
					}
					break;
				case 1:
					Intent innerIntent = new Intent();
					innerIntent.setAction(Intent.ACTION_GET_CONTENT);
					innerIntent.setType("video/*");
					innerIntent.putExtra("return-data", true);
					innerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(innerIntent, VIDEO_CODE);
					break;
				default:
					break;
				}
			}
		});
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver cr = mContext.getContentResolver();
		// Cancelled or failed results leave the draft unchanged.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case IMAGE_CAPTURE_CODE:
				// The camera wrote to imgPath, so the path itself is appended as a new picture.
				Bimp.drr.add(imgPath);
				gridViewAdapter.update();
				break;
			case VIDEO_CAPTURE_CODE:
				// Looks up the returned URI's id and file path, and asks MediaStore for a mini
				// thumbnail by that id. Without a thumbnail, or on any exception such as a null
				// cursor, the video is discarded.
				if (data != null) {
					try {
						String[] filePath = { MediaStore.Video.Media._ID,
								MediaStore.Video.Media.DATA };
						Cursor cursor = cr.query(data.getData(), filePath,
								null, null, null);
						cursor.moveToFirst();
						String id = cursor.getString(cursor
								.getColumnIndex(filePath[0]));
						videoUrl = cursor.getString(cursor
								.getColumnIndex(filePath[1]));
						cursor.close();
						long videoId = Long.parseLong(id);
						Bitmap b = MediaStore.Video.Thumbnails.getThumbnail(cr,
								videoId, MediaStore.Video.Thumbnails.MINI_KIND,
								null);
						if (b != null) {
							// MySavePic stores the thumbnail as a file and then shows the video
							// panel.
							new MySavePic().execute(b);
						} else {
							videoUrl = "";
						}
					} catch (Exception e) {
						showToast("视频资源错误，请进入媒体库选择",100);
						videoUrl = "";
					}
				}
				break;
			case VIDEO_CODE:
				if (data != null) {
					try {
						Bitmap b = null;
						String[] filePath = { MediaStore.Video.Media._ID,
								MediaStore.Video.Media.DATA };
						
						// Plain file URIs skip the content resolver: the path is the URI's path, and
						// the thumbnail is built straight from the file.
						if(data.getData() != null && data.getData().toString().startsWith("file:///")){
							videoUrl = data.getData().getPath();
							b = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
						}else{
							Cursor cursor = cr.query(data.getData(), filePath,
									null, null, null);

							String id = null;
							// From API 19, the path comes from ImagePathUtil, and the id from its
							// selection id, falling back to the cursor only when that id is empty.
							if (mIsKitKat) {
								videoUrl = ImagePathUtil.getPath(mContext,
										data.getData());
								id = ImagePathUtil.getSelectionId();
								if (TextUtils.isEmpty(id)) {
									if (cursor == null) {
										showToast("视频选择不正确", 0);
										break;
									}
									cursor.moveToFirst();
									id = cursor.getString(cursor
											.getColumnIndex(filePath[0]));
									cursor.close();
								}
							} else {
								// Before API 19, both the id and the path come from the cursor; a
								// null cursor rejects the pick with a toast.
								if (cursor == null) {
									showToast("视频选择不正确", 0);
									break;
								}
								cursor.moveToFirst();
								id = cursor.getString(cursor
										.getColumnIndex(filePath[0]));
								videoUrl = cursor.getString(cursor
										.getColumnIndex(filePath[1]));
								cursor.close();
							}

							// Without an id, no thumbnail is fetched, so b stays null and the
							// check below rejects the video.
							if (!TextUtils.isEmpty(id)) {
								long videoId = Long.parseLong(id);
								b = MediaStore.Video.Thumbnails.getThumbnail(
										cr, videoId,
										MediaStore.Video.Thumbnails.MINI_KIND,
										null);
							}
						}	
						if (b != null) {
							new MySavePic().execute(b);
						} else {
							showToast("视频选择不正确", 0);
							videoUrl = "";
						}
					} catch (Exception e) {
						e.printStackTrace();
						videoUrl = "";
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Clicking a cell at or beyond the picture count (the add tile) opens the chooser; any other
	 * cell opens the preview at that position.
	 */
	private void initGridView() {
		gridViewAdapter = new GridViewAdapter(this);
		gridViewAdapter.update();
		result_pic_gridview.setAdapter(gridViewAdapter);
		result_pic_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if (arg2 >= Bimp.drr.size()) {
					// 选择图片
					showChoice();
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt(CameraConfig.camera_current_position, arg2);
					Go2Util.go2ImagesPreview(mContext, bundle);
				}
			}
		});
	}

	/**
	 * Makes sure the storage directory exists and fixes the recording path once with a timestamped
	 * .aac name, so recordings in this instance share that one file name.
	 */
	private void initVoice() {
		fileDir = StorageUtils.getPath(mContext);
		File file = new File(fileDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		dir = new File(StorageUtils.getPath(this));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (dir != null) {
			voice_iv.setSavePath(dir.getAbsolutePath() + "/"
					+ System.currentTimeMillis() + ".aac");
		}
		voice_iv.setRecordType(3);
		voice_iv.setShowDialog(false);
		voice_iv.setLongClickable(true);
		animation = new AnimationDrawable();
		// Spins the record button a full turn every 2000 ms around its centre, at constant speed
		// and without end.
		mRotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnim.setDuration(2000);
		mRotateAnim.setInterpolator(new LinearInterpolator());
		mRotateAnim.setRepeatCount(Animation.INFINITE);
		mRotateAnim.setFillAfter(true);
		// Pairs with unregisterReceiver in onDestroy.
		registerReceiver();
	}

	/**
	 * Compresses the thumbnail to a quality-100 JPEG under fileDir with a timestamp name, stored
	 * in the static video_filepath. onPostExecute shows the video panel whatever the result string
	 * is.
	 */
	protected class MySavePic extends AsyncTask<Bitmap, String, String> {
		Bitmap bitmap = null;

		@Override
		protected String doInBackground(Bitmap... params) {
			bitmap = params[0];
			video_filepath = fileDir+ new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA).format(new Date()) + ".jpg";
			File file = new File(video_filepath);
			try {
				FileOutputStream fout = new FileOutputStream(file.getPath());
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.flush();
				fout.close();
				return "Handler Success";
			} catch (Exception e) {
				e.printStackTrace();
				return "Handler Fail";

			}
		}

		@Override
		protected void onPostExecute(String result) {
			showView(result_video_rl);
			ImageLoaderUtil.loadingImg(mContext, new File(video_filepath),video_item_iv, ImageLoaderUtil.loading_50);
		}
	}

	private static String imgPath;

	/**
	 * Sizes everything as fractions of the screen width. At a width of 720, the figures are 58
	 * (0.08125), 28 (0.04), 120 (0.168), 193 (0.269) and 662 (0.92) pixels, after int truncation.
	 */
	private void initViewSize() {
		int size_008125 = (int) (Variable.WIDTH * 0.08125);
		int size_004 = (int) (Variable.WIDTH * 0.04);
		int size_0168 = (int) (Variable.WIDTH * 0.168);
		int size_0269 = (int) (Variable.WIDTH * 0.269);
		int size_092 = (int) (Variable.WIDTH * 0.92);

		RelativeLayout.LayoutParams add_params = (RelativeLayout.LayoutParams) reply_add_menu
				.getLayoutParams();
		add_params.width = size_008125;
		add_params.height = size_008125;
		reply_add_menu.setLayoutParams(add_params);

		RelativeLayout.LayoutParams emoji_params = (RelativeLayout.LayoutParams) reply_emoji
				.getLayoutParams();
		emoji_params.width = size_008125;
		emoji_params.height = size_008125;
		reply_emoji.setLayoutParams(emoji_params);

		LinearLayout.LayoutParams size_params = new LinearLayout.LayoutParams(
				size_0168, size_0168);
		reply_pic.setLayoutParams(size_params);
		reply_pic_rl.getLayoutParams().width = size_0168;
		reply_video.setLayoutParams(size_params);
		reply_video_rl.getLayoutParams().width = size_0168;
		reply_voice.setLayoutParams(size_params);
		reply_voice_rl.getLayoutParams().width = size_0168;

		// Each badge's left edge is 10 dip plus one icon width, minus half a badge, and each later
		// badge is shifted by 28 dip plus an icon width. At a width of 720, the first offset is 10
		// dip plus 106 px.
		int margin_left01 = Util.dip2px(10) + size_0168 - (size_004 / 2);
		int margin_left02 = Util.dip2px(28) + margin_left01 + size_0168;
		int margin_left03 = Util.dip2px(28) + margin_left02 + size_0168;
		int margin_top = Util.dip2px(25) - (size_004 / 2);
		
		RelativeLayout.LayoutParams pic_notice_params = (RelativeLayout.LayoutParams) reply_pic_notice.getLayoutParams();
		pic_notice_params.width =size_004;
		pic_notice_params.height =size_004;
		pic_notice_params.setMargins(margin_left01, margin_top, 0, 0);
		reply_pic_notice.setLayoutParams(pic_notice_params);
		
		RelativeLayout.LayoutParams video_notice_params = (RelativeLayout.LayoutParams) reply_video_notice.getLayoutParams();
		video_notice_params.width =size_004;
		video_notice_params.height =size_004;
		video_notice_params.setMargins(margin_left02, margin_top, 0, 0);
		reply_video_notice.setLayoutParams(video_notice_params);
		
		RelativeLayout.LayoutParams voice_notice_params = (RelativeLayout.LayoutParams) reply_voice_notice.getLayoutParams();
		voice_notice_params.width =size_004;
		voice_notice_params.height =size_004;
		voice_notice_params.setMargins(margin_left03, margin_top, 0, 0);
		reply_voice_notice.setLayoutParams(voice_notice_params);

		RelativeLayout.LayoutParams voice_iv_params = (RelativeLayout.LayoutParams) voice_iv
				.getLayoutParams();
		voice_iv_params.height = size_0269;
		voice_iv_params.width = size_0269;
		voice_iv.setLayoutParams(voice_iv_params);

		RelativeLayout.LayoutParams result_voice_params = (RelativeLayout.LayoutParams) result_voice_center_iv
				.getLayoutParams();
		result_voice_params.height = size_0269;
		result_voice_params.width = size_0269;
		result_voice_center_iv.setLayoutParams(result_voice_params);

		// Keeps the microphone at a 53:92 ratio scaled from a 258 base: a 193 px button gives a
		// 39x68 px microphone.
		int size_micro_width = size_0269 * 53 / 258;
		int size_micro_height = size_0269 * 92 / 258;
		voice_micro.getLayoutParams().height = size_micro_height;
		voice_micro.getLayoutParams().width = size_micro_width;

		video_item_iv_fl.getLayoutParams().width = size_092;
		// A 16:9 video frame: 662 px wide gives 372 px high.
		video_item_iv_fl.getLayoutParams().height = size_092 * 9 / 16;

		// Room for three rows of 0.222-width tiles plus 20 dip: at a width of 720, that is
		// 159x3=477 px plus 20 dip.
		result_pic_rl.getLayoutParams().height = (int) (Variable.WIDTH * 0.222)
				* 3 + Util.dip2px(20);
	}

	@Override
	public void goBack() {
		stopAnimation();
		if (!submmit) {
			editContent = reply_edit.getText().toString().trim();
		} else {
			clearData();
		}
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Resets every static draft field and empties the shared picture container.
	 */
	static void clearData() {
		editContent = "";
		videoUrl = "";
		video_filepath = "";
		audioUrl = "";
		duration = "";
		Bimp.clearContainer();
	}

	@Override
	protected void left2Right() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the image selector or preview may have changed Bimp.drr, so the grid is
		// redrawn when it is the visible panel.
		if (currentView == result_pic_rl) {
			gridViewAdapter.update();
		}
	}

	@Override
	protected void onStop() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void hideInput() {
		// Without a decor view there is no window token, so nothing is hidden.
		View view = mActivity.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private void setFullScreen() {
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		// Passing false also stops AudioService, so playback ends with the activity.
		unregisterReceiver(false);
		super.onDestroy();
	}

	/**
	 * No audio gives a toast. An empty state starts playback; "play" or "playing" pauses; "pause"
	 * or "stop" resumes through PLAYING. Any other state gives a toast.
	 */
	private void playRecord() {
		if (!TextUtils.isEmpty(audioUrl)) {
			if (TextUtils.isEmpty(state)) {
				handler.sendEmptyMessage(PLAY);
			} else {
				if ("play".equals(state) || "playing".equals(state)) {
					handler.sendEmptyMessage(PAUSE);
				} else if ("pause".equals(state) || "stop".equals(state)) {
					handler.sendEmptyMessage(PLAYING);
				} else {
					renewPlaybtForStart();
					CustomToast.showToast(mContext, "请选择要播放的音频", 100);
				}
			}
		} else {
			renewPlaybtForStart();
			CustomToast.showToast(mContext, "播放地址不存在", 100);
		}
	}

	/**
	 * 接收电话状态，停止播放
	 */
	private class TelephoneBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			renewVoiceIv();
			state = "pause";
		}

	}

	/**
	 * Copies the state AudioService broadcasts: "pause" and "stop" reset to the play look, and
	 * "playing" switches to the active look.
	 */
	private class MediaStateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			state = intent.getStringExtra("state");
			if (state.equals("pause")) {
				renewVoiceIv();
				renewPlaybtForPause();
			}
			if (state.equals("playing")) {
				renewPlaybtForStart();
			}
			if (state.equals("stop")) {
				renewVoiceIv();
				renewPlaybtForPause();
			}

		}
	}

	/**
	 * Completion empties state, so the next tap sends PLAY and starts from the beginning.
	 */
	private class CompleteBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			state = "";
			renewVoiceIv();
			renewPlaybtForPause();
		}

	}

	/**
	 * PLAY and PLAYING send the audio path with the command; PAUSE and STOP send only the state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAY:
				Intent intent = new Intent(mContext, AudioService.class);
				intent.putExtra("state", "play");
				intent.putExtra("url", audioUrl);
				mContext.startService(intent);
				state = "play";
				break;
			case PLAYING:
				Intent intent2 = new Intent(mContext, AudioService.class);
				intent2.putExtra("state", "playing");
				intent2.putExtra("url", audioUrl);
				mContext.startService(intent2);
				state = "playing";
				break;
			case PAUSE:
				Intent intent3 = new Intent(mContext, AudioService.class);
				intent3.putExtra("state", "pause");
				mContext.startService(intent3);
				state = "pause";
				break;
			case STOP:
				Intent intent4 = new Intent(mContext, AudioService.class);
				intent4.putExtra("state", "pause");
				mContext.startService(intent4);
				state = "pause";
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 注销Receiver
	 */
	public void unregisterReceiver(boolean needPlayBack) {
		if (telReceiver != null) {
			mContext.unregisterReceiver(telReceiver);
		}
		if (stateReceiver != null) {
			mContext.unregisterReceiver(stateReceiver);
		}
		if (completeReceiver != null) {
			mContext.unregisterReceiver(completeReceiver);
		}
		if (!needPlayBack) {
			mContext.stopService(new Intent(mContext, AudioService.class));
		} else {
			if (!Util.isWifiActive(mContext) && AudioService.playing) {
				CustomToast.showToast(mContext,
						mContext.getString(R.string.audio_playing_tip),
						100);
			}
		}
	}

	/**
	 * 注册Receiver
	 */
	public void registerReceiver() {
		// Each action name is prefixed with the package name.
		telReceiver = new TelephoneBroadcastReceiver();
		IntentFilter filter1 = new IntentFilter(mContext.getPackageName()
				+ ".telephone");
		mContext.registerReceiver(telReceiver, filter1);

		stateReceiver = new MediaStateBroadcastReceiver();
		IntentFilter filter2 = new IntentFilter(mContext.getPackageName()
				+ ".media.state");
		mContext.registerReceiver(stateReceiver, filter2);

		completeReceiver = new CompleteBroadCastReceiver();
		IntentFilter filter3 = new IntentFilter(mContext.getPackageName()
				+ ".complete");
		mContext.registerReceiver(completeReceiver, filter3);
	}


	EmojiSelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener=new EmojiSelectFaceHelper.OnFaceOprateListener() {
		
		@Override
		public void onFaceSelected(String spanEmojiStr) {
			// Appends the emoji string to the end of the text, not at the caret, then moves the
			// caret to the end.
			reply_edit.setText(reply_edit.getText() + spanEmojiStr);
			reply_edit.setSelection(reply_edit.length());
		}
		
		@Override
		public void onFaceDeleted() {

		}
	};

	/**
	 * Shows one cell per chosen picture plus one add tile. With 3 pictures, there are 4 cells and
	 * position 3 is the add tile; with 10, the eleventh cell is hidden because the limit is
	 * reached.
	 */
	private class GridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public GridViewAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			// There is no adapter-side copy; it redraws from Bimp.drr.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (Bimp.drr.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId are not used; cells read Bimp.drr by position directly.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Builds each new cell once with a square tile 0.222 of the screen wide and keeps its
			// views in a ViewHolder for recycled cells.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.comment_replyedit_pic_item, parent, false);
				holder = new ViewHolder();
				holder.grid_item_image = (ImageView) convertView
						.findViewById(R.id.grid_item_image);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						(int) (Variable.WIDTH * 0.222),
						(int) (Variable.WIDTH * 0.222));
				holder.grid_item_image.setLayoutParams(params);
				holder.grid_item_image
						.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.grid_item_isselected = (ImageView) convertView
						.findViewById(R.id.grid_item_isselected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Picture cells show the image and its delete mark. Other cells hide the mark and show
			// either the add image or nothing.
			if (position < Bimp.drr.size() && position >= 0) {
				Util.setVisibility(holder.grid_item_image,View.VISIBLE);
				Util.setVisibility(holder.grid_item_isselected,View.VISIBLE);
				ImageLoaderUtil.loadingImg(context, new File(Bimp.drr
								.get(position)), holder.grid_item_image,
						ImageLoaderUtil.loading_50);
			} else {
				Util.setVisibility(holder.grid_item_isselected,View.GONE);
				if (position == Bimp.drr.size() && Bimp.drr.size()< 10) {
					Util.setVisibility(holder.grid_item_image,View.VISIBLE);
					ImageLoaderUtil.loadingImg(context,R.drawable.event_chat_reply_pic_add,holder.grid_item_image, R.drawable.event_chat_reply_pic_add);
				}else{
					Util.setVisibility(holder.grid_item_image,View.GONE);
				}
			}
			// The delete listener is rebound on every call, so a recycled cell removes its current
			// position and then redraws the grid.
			holder.grid_item_isselected.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramView) {
							Bimp.drr.remove(position);
							gridViewAdapter.update();
						}

					});
			return convertView;
		}
		/**
		 * Caches the two looked-up image views of a cell.
		 */
		public class ViewHolder {
			public ImageView grid_item_image;
			public ImageView grid_item_isselected;
		}
	}
}
