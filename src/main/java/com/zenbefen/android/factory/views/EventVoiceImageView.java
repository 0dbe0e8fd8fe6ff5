/*
 * Turns an image view into a hold-to-record microphone button. Pressing starts a MediaRecorder
 * that writes to the path given to setSavePath, lifting the finger finishes, and a cancelled
 * gesture deletes the file. While recording, a background thread samples the recorder's peak
 * amplitude every 200 ms and sends a level from 0 to 3 to a handler, which swaps the image of a
 * top-of-screen indicator dialog. Each stop is posted to a Handler and delayed so that the
 * recorder runs for at least DEFAULT_DELAY ms. Recordings shorter than MIN_INTERVAL_TIME are
 * deleted and a failure image is shown; longer ones go to the finished listener.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.io.IOException;

public class EventVoiceImageView extends ImageView {

	/**
	 * Static so that the static ShowVolumeHandler can reach it; each new indicator dialog replaces
	 * it, so every instance updates the most recently shown indicator.
	 */
	private static ImageView view;
	private MediaRecorder recorder;
	private String mFileName = null;

	private ObtainDecibelThread thread;

	/**
	 * Indexed by the volume level 0 to 3 that ObtainDecibelThread sends as the message's what.
	 */
	private static int[] res = new int[] {R.drawable.micro_loading_0_2x, R.drawable.micro_loading_1_2x, R.drawable.micro_loading_2_2x, R.drawable.micro_loading_3_2x};
	private Handler volumeHandler;
	private Dialog recordIndicator;
	private Dialog failureDialog;
	private OnFinishedRecordListener finishedListener;
	
	public static final int AAC = 3;
	/**
	 * Read by startRecording: the value AAC selects the AAC encoder, and any other value,
	 * including the default 0, selects AMR-NB.
	 */
	private int recordType = 0;

	/**
	 * Duration in ms of the last recording that passed the minimum-length check; short or
	 * cancelled recordings leave it unchanged.
	 */
	private long recordTime = 0L;
	private long startTime;
	private boolean showDialog = true;
	private OnStartListener onStartListener;
	private OnTouchUpListener onTouchUpListener;
	private OnCancelListener onCancelListener;
	public static final int DEFAULT_DELAY = 1000;
	private long clicktime;
	private long downTime;				// 按下的最后时间
	private static final int MIN_INTERVAL_TIME= 2000;	// 声音录制的最小间隙时间
	/**
	 * Static and overwritten by every init, so ShowVolumeHandler uses the context of the most
	 * recently constructed instance.
	 */
	private static Context mContext;
	/**
	 * Must be set before touches arrive: while it is null, onTouchEvent returns false and the view
	 * ignores the gesture.
	 */
	public void setSavePath(String path) {
		mFileName = path;
	}

	public void setShowDialog(boolean show) {
		showDialog = show;
	}

	public void setOnFinishedRecordListener(
			OnFinishedRecordListener onFinishedRecordListener) {
		this.finishedListener = onFinishedRecordListener;
	}
	
	public long getRecordTime() {
		return recordTime;
	}
	
	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}
	
	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}
	public void setOnTouchUpListener(OnTouchUpListener onTouchUpListener) {
		this.onTouchUpListener = onTouchUpListener;
	}
	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener ;
	}

	public EventVoiceImageView(Context context) {
		super(context);
		init();
	}

	public EventVoiceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EventVoiceImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		volumeHandler = new ShowVolumeHandler();
		mContext = getContext();
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean result = true;
		if (mFileName == null) {
			return false;
		}
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:// 手指按下时开始录制
				onStartListener.onStartRecord() ;
				// downTime starts at 0, so the first press always records. A second press 600 ms
				// after the last accepted one gives 600, which is below 1000, so no recorder
				// starts, although onStartRecord has already been called.
				clicktime = System.currentTimeMillis() - downTime;				// 用点击事件最后时间-按下的最后时间,现在时间
				if(clicktime>=DEFAULT_DELAY){									// 点击间隔没大于1秒,不录制音频
					downTime = System.currentTimeMillis();						// 变量更新
					startTime = System.currentTimeMillis();
					startRecording();
					if (showDialog) {
						initDialogAndStartRecord();
					}
				}
				break;
			// Up and cancel run even when the press was ignored; the posted stop checks thread and
			// recorder for null first.
			case MotionEvent.ACTION_UP:// 手指抬起时停止
				onTouchUpListener.onTouchUp() ;
				finishRecord();
				break;
			case MotionEvent.ACTION_CANCEL:
				onCancelListener.onCancel() ;
				cancelRecord();
				break;
		}
		return result;
	}

	/**
	 * Only builds and shows the indicator, since recording has already started. Dismissing this
	 * dialog in any way also schedules a stop through onDismiss.
	 */
	private void initDialogAndStartRecord() {
		recordIndicator = new Dialog(getContext(),
				R.style.like_toast_dialog_style);
		// Replaces the shared static image so that volume updates land on this dialog.
		view = new ImageView(getContext());
		ThemeUtil.setImageResource(getContext(), view, R.drawable.micro_loading_0_2x);
		recordIndicator.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		recordIndicator.setOnDismissListener(onDismiss);
		recordIndicator.getWindow().getAttributes().gravity = Gravity.TOP
				| Gravity.CENTER_HORIZONTAL;
		
		recordIndicator.show();
	}

	/**
	 * A stop is requested twice here, once through the dialog's dismiss listener and once
	 * directly; whichever runs second finds thread and recorder null and does nothing.
	 */
	private void finishRecord() {
		if (recordIndicator != null)
			recordIndicator.dismiss();
		stopRecording();
		// Measured when the finger lifts. Lifting 1500 ms after the press gives less than 2000, so
		// the failure image shows and the file is deleted; lifting at 2500 ms stores 2500 in
		// recordTime and reports the path.
		long intervalTime = System.currentTimeMillis() - startTime;	// 录制时间
		if (intervalTime < MIN_INTERVAL_TIME) {		// 录制时间小于2秒钟
			showFailureDialog();
			File file = new File(mFileName);
			file.delete();
		} else {
			recordTime = intervalTime;
			final String path = mFileName;
			// Posted after the stop queued above, so the file is finalized when reported.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (finishedListener != null)
						finishedListener.onFinishedRecord(path);
				}
			});
		}
	}

	/**
	 * Shows the failure image for 1000 ms and then dismisses it. That dismissal fires onDismiss,
	 * which posts one more stop that finds nothing left to stop.
	 */
	private void showFailureDialog() {
		failureDialog = new Dialog(getContext(),
				R.style.like_toast_dialog_style);
		ImageView view = new ImageView(getContext());
		ThemeUtil.setImageResource(getContext(), view, R.drawable.micro_failure_2x);
		failureDialog.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		failureDialog.setOnDismissListener(onDismiss);
		failureDialog.getWindow().getAttributes().gravity = Gravity.TOP
				| Gravity.CENTER_HORIZONTAL;
		failureDialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				failureDialog.dismiss();
			}
		}, 1000);
	}

	/**
	 * Shared by the indicator and failure dialogs, so closing either one schedules a stop.
	 */
	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			stopRecording();
		}
	};

	private void cancelRecord() {
		stopRecording();
		if (recordIndicator != null)
			recordIndicator.dismiss();
		CustomToast.showToast(getContext(), "取消录音！", 0, 0);
		File file = new File(mFileName);
		file.delete();
	}

	/**
	 * Records from the microphone into the platform's default container. If prepare fails, the
	 * recorder is released and left null and the sampling thread is never started.
	 */
	@SuppressLint("InlinedApi")
	private void startRecording() {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		
		if(recordType == AAC){
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		}else {
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		
		recorder.setOutputFile(mFileName);
		try {
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			return;
		}
		recorder.start();

		// Started only after recorder.start, so getMaxAmplitude is called on a running recorder.
		thread = new ObtainDecibelThread();
		thread.start();
	}

	/**
	 * Example: a stop requested 300 ms after the start waits 700 ms; one requested at 1500 ms gets
	 * a delay of 0 but still runs later on the handler's queue. Any exception thrown while
	 * stopping is swallowed.
	 */
	private void stopRecording() {
		long intervalTime = System.currentTimeMillis() - startTime;
		long delayTime = 0;
		if(intervalTime < DEFAULT_DELAY){
			delayTime = DEFAULT_DELAY - intervalTime;
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					// The sampler is told to exit before the recorder is released and set to null.
					if (thread != null) {
						thread.exit();
						thread = null;
					}
					if (recorder != null) {
						recorder.stop();
						recorder.release();
						recorder = null;
					}
				} catch (Exception e) {
				}
			}
		}, delayTime);
	}

	private class ObtainDecibelThread extends Thread {

		/**
		 * Volatile so that exit, called from another thread, is seen by the loop.
		 */
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		public void run() {
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked again after the sleep, because exit or a stop may have happened while
				// the thread slept.
				if (recorder == null || !running) {
					break;
				}
				if (showDialog) {
					int x = recorder.getMaxAmplitude();
					if (x != 0) {
						// f is 10 times log10 of the amplitude. An amplitude of 100 gives 20,
						// which is level 0; 1000 gives 30, level 1; 10000 gives 40, level 3. Zero
						// is skipped because its logarithm is negative infinity.
						int f = (int) (10 * Math.log(x) / Math.log(10));
						if (f < 26)
							volumeHandler.sendEmptyMessage(0);
						else if (f < 32)
							volumeHandler.sendEmptyMessage(1);
						else if (f < 38)
							volumeHandler.sendEmptyMessage(2);
						else
							volumeHandler.sendEmptyMessage(3);
					}
				}
			}
		}
	}

	/**
	 * Created in init without a Looper argument, so messages run on the thread that constructed
	 * the view.
	 */
	static class ShowVolumeHandler extends Handler {
		public void handleMessage(Message msg) {
			ThemeUtil.setImageResource(mContext, view, res[msg.what]);
		}
	}
	
	public interface OnStartListener{
		void onStartRecord() ;
	}

	public interface OnTouchUpListener{
		void onTouchUp() ;
	}

	public interface OnCancelListener{
		void onCancel() ;
	}
	
	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath);
	}
}
