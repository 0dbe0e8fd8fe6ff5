/*
 * A dark audio bar that drives playback by sending intents with a "state" extra to AudioService,
 * and mirrors the service's broadcasts back into its button icon and a state string. A tap on the
 * layout is routed through a Handler. The current state string picks which message is sent, and
 * each handler case starts the service and records the new state. Three receivers, registered at
 * construction, listen for telephone, media-state and completion broadcasts scoped by package
 * name, and update the same state and animation. Owners must call unregisterReceiver when done and
 * decide there whether the service keeps playing.
 */
package com.zenbefen.android.factory.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.CustomToast;

public class EventAudioViewLayout extends FrameLayout {
	
	@InjectByName
    RelativeLayout community_audio_layout;
	@InjectByName
    ImageView community_audio_btn;
	@InjectByName
	TextView community_audio_time;
	private Context context;
	private String audioUrl;
	
    /**
     * Message codes for the handler only. The state field instead holds the strings "play",
     * "playing", "pause" or "stop", or is null or empty.
     */
    private static final int STATE_PLAY = 0;  //播放
    private static final int STATE_PLAYING = 1; //播放中
    private static final int STATE_PAUSE = 2;  //暂停
    private static final int STATE_STOP = 3;  //停止
    /**
     * Null before the first tap and empty after a completion broadcast. Both count as empty in the
     * click handler, so the next tap sends STATE_PLAY.
     */
    private String state;
    /**
     * Frames of the playing animation, each shown for 500 ms on a loop, so one full cycle takes
     * 1.5 s.
     */
    private int[] res = new int[]{R.drawable.audio_player_one_icon,R.drawable.audio_player_two_icon,R.drawable.audio_player_three_icon};
    private AnimationDrawable animation;
    private MediaStateBroadcastReceiver stateReceiver;
    private TelephoneBroadcastReceiver telReceiver;
    private CompleteBroadCastReceiver completeReceiver;
    private AudioLayoutListener listener;
    private IPlayCallBack playListener;
		
	public EventAudioViewLayout(Context context) {
		super(context);
		initView(context);
	}
	
    public EventAudioViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EventAudioViewLayout(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        initView(context);
    }

	/**
	 * 销毁音频服务
	 */
	public void stopAudioService(){
        Intent intent = new Intent(context,AudioService.class);
        context.stopService(intent);
	}
	
	private void initView(Context cx) {
		this.context = cx;
		View view = LayoutInflater.from(context).inflate(R.layout.community_audio_layout, null);
		Injection.init(this,view);
		setBackgroundColor(0xFF404141);
		addView(view);
		// Receivers are registered as soon as the view is built and stay registered until
		// unregisterReceiver is called.
		registerReceiver();
		setListener();
	}

	public void resetViewSize(int width,int height){
		// A zero argument keeps the current size on that axis. For example, resetViewSize(300, 0)
		// changes only the width. Nothing changes if the layout has no params yet.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) community_audio_layout.getLayoutParams();
		if(lp != null){
			if(width != 0){
				lp.width = width;
			}
			if(height != 0){
				lp.height = height;
			}
			community_audio_layout.setLayoutParams(lp);
		}
	}
	
    /**
     * Builds a fresh AnimationDrawable on every call and replaces the field. The receivers' stop
     * checks therefore only ever reach the most recent one.
     */
    public void startAnim() {
      animation = new AnimationDrawable();
      for(int i=0;i<res.length;i++) {
          animation.addFrame(context.getResources().getDrawable(res[i]), 500);
      }
      animation.setOneShot(false);
      community_audio_btn.setImageDrawable(animation);
      animation.start();
	}
    
    /**
     * 用来显示音频播放时间
     * @param duration
     */
	public void showPlayTime(String duration) {
		community_audio_time.setText(duration);
	}
	
	public void setTextColor(){
		community_audio_time.setTextColor(Color.parseColor("#999999"));
	}
	
	/**
	 * 获取用于显示音频播放时间的TextView
	 * @return
	 */
	public TextView getTextTimeView() {
		return community_audio_time;
	}
	
	/**
	 * 用来设置播放的音频url地址
	 * @param audio_url
	 */
	public void setAudioUrl(String audio_url) {
		this.audioUrl = audio_url;
	}

	private void setListener() {
		community_audio_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//先判断audioUrl中是否有数据
				if(!TextUtils.isEmpty(audioUrl)){
					if(playListener != null){
						playListener.playListener(handler);
					}
					if(TextUtils.isEmpty(state)){
						handler.sendEmptyMessage(STATE_PLAY);
					}else {
						if("play".equals(state) || "playing".equals(state)){
							handler.sendEmptyMessage(STATE_PAUSE);
						}else if("pause".equals(state) || "stop".equals(state)){
							handler.sendEmptyMessage(STATE_PLAYING);
						}else {
							CustomToast.showToast(context, "请选择要播放的音频", 100);
						}
					}
				}else{
					CustomToast.showToast(context, "播放地址不存在", 100);
				}
			}
		});
	}
	
    /**
     * Taps and pausePlayer post messages instead of acting inline, so state changes only when the
     * message is handled. A second tap before then still sees the old state.
     */
    private Handler handler = new Handler(){
  	  @Override
  	  public void handleMessage(Message msg) {
  		  switch (msg.what) {
			case STATE_PLAY: //第一次播放 （状态为空）
				startAnim();
				// A first play and a resume differ only in the "state" extra ("play" versus
				// "playing"). Both carry the url and restart the animation.
				Intent intent = new Intent(context, AudioService.class);
				intent.putExtra("state", "play");
				intent.putExtra("url", audioUrl);
				context.startService(intent);
				state = "play";
				break;
			case STATE_PLAYING:
				startAnim();
				Intent intent2 = new Intent(context, AudioService.class);
				intent2.putExtra("state", "playing");
				intent2.putExtra("url", audioUrl);
				context.startService(intent2);
				state = "playing";
				break;
			case STATE_PAUSE:
				// Pause intents carry no url. Setting the static icon also replaces the animated
				// drawable on the button.
				Intent intent1 = new Intent(context, AudioService.class);
				intent1.putExtra("state", "pause");
				context.startService(intent1);
				community_audio_btn.setImageResource(R.drawable.audio_player_icon);
				state = "pause";
				break;
			case STATE_STOP:
				// STATE_STOP sends the same "pause" extra and records "pause", exactly like
				// STATE_PAUSE.
				Intent intent3 = new Intent(context, AudioService.class);
				intent3.putExtra("state", "pause");
				context.startService(intent3);
				community_audio_btn.setImageResource(R.drawable.audio_player_icon);
				state = "pause";
				break;
			}
  		  super.handleMessage(msg);
  	  }
    };
    
    public void pausePlayer(){
    	handler.sendEmptyMessage(STATE_PAUSE);
    }
    
    public void setPlayListener(IPlayCallBack listener){
    	this.playListener = listener;
    }
    
    /**
     * Treats the text as a number of seconds and rounds it. For example, "75.4" becomes 75, which
     * shows as 1'15". Empty text is ignored. Text that fails to parse leaves the label unchanged
     * and only prints the stack trace.
     */
    public void setTimeText(String time){
    	if(!TextUtils.isEmpty(time)){
			try {
	    		String vtime = getTime(Math.round(Double.parseDouble(time)));
	    		community_audio_time.setText(vtime);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
    }
    
	public void registerReceiver(){
        telReceiver = new TelephoneBroadcastReceiver();
        // Actions are the package name plus a suffix, so only broadcasts using these exact action
        // strings reach the receivers.
        IntentFilter filter1 = new IntentFilter(context.getPackageName()+".telephone");
        context.registerReceiver(telReceiver,filter1);

        stateReceiver = new MediaStateBroadcastReceiver();
        IntentFilter filter2 = new IntentFilter(context.getPackageName()+".media.state");
        context.registerReceiver(stateReceiver,filter2);
        
        completeReceiver = new CompleteBroadCastReceiver();
        IntentFilter filter3 = new IntentFilter(context.getPackageName()+".complete");
        context.registerReceiver(completeReceiver,filter3);
	}
	
	/**
	 * With needPlayBack false the service is stopped. With true it keeps running, and a tip toast
	 * appears only when Wi-Fi is not active and AudioService.playing is set.
	 */
	public void unregisterReceiver(boolean needPlayBack) {		
		if(telReceiver != null)
			context.unregisterReceiver(telReceiver);
		
		if(stateReceiver != null)
			context.unregisterReceiver(stateReceiver);
		
		if(completeReceiver != null)
			context.unregisterReceiver(completeReceiver);
		
		if(!needPlayBack){
	        Intent intent = new Intent(context,AudioService.class);
	        context.stopService(intent);
		}else{
			if(!Util.isWifiActive(context) && AudioService.playing){
				CustomToast.showToast(context, context.getString(R.string.audio_playing_tip), 100);
			}
		}
		
	}
	
	public void setAudioLayoutListener(AudioLayoutListener listener){
		this.listener = listener;
	}

    /**
     * 专门监听电话的广播接收器，一旦有电话进来需要暂停音频的播放
     */
    private class TelephoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Shows the paused icon and records "pause", so the next tap sends STATE_PLAYING to
        	// resume. The service is not contacted here.
        	community_audio_btn.setImageResource(R.drawable.audio_player_icon);
        	state = "pause";
        }
    }
    /**
     * 播放状态发生变化的广播接收器
     */
    private class MediaStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// State is taken straight from the broadcast. "playing" restarts the animation,
        	// "pause" and "stop" stop it and show the static icon, and any other value only
        	// updates the field.
        	state = intent.getStringExtra("state");
        	if(state.equals("pause")){
        		if(animation != null && animation.isRunning()){
        			animation.stop();
        		}
        		community_audio_btn.setImageResource(R.drawable.audio_player_icon);
        	}
        	if(state.equals("playing")){
        		startAnim();
        	}
        	if(state.equals("stop")){
        		if(animation != null && animation.isRunning()){
        			animation.stop();
        		}
        		community_audio_btn.setImageResource(R.drawable.audio_player_icon);
        	}
        }
    }
    /**
     * 播放完成接收器
     */
    private class CompleteBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
        	// Clearing state makes the next tap count as a first play again, resending the url.
        	state = "";
    		if(animation != null && animation.isRunning()){
    			animation.stop();
    		}
        	community_audio_btn.setImageResource(R.drawable.audio_player_icon);
        	if(listener != null){
    			listener.onCompleteListener();
    		}
        }
    }
    
    /**
     * Of the two methods, only onCompleteListener is called by this view, from the completion
     * receiver.
     */
    public static interface AudioLayoutListener{
    	/**
    	 * 播放进度条改变监听接口
    	 * @param progress
    	 */
    	void onProgressChangedListener(long progress);
    	/**
    	 * 播放完成时监听接口
    	 */
    	void onCompleteListener();
    }
    
    /**
     * Seconds become minutes and seconds, with no zero padding. For example, 0 gives 0", 45 gives
     * 45", and 125 gives 125/60 = 2 and 125%60 = 5, so 2'5".
     */
    private String getTime(long time){
		String formatTime="";
		if(time == 0){
			formatTime = "0\"";
		}else{
		if(time<60){
			formatTime=time+"\"";
		}else{
			long seconds=time%60;
			long minute=time/60;
			if(minute>0){
				formatTime=minute+"'";
			}
			if(seconds>=0){
				formatTime=formatTime+seconds+"\"";
			}
		}
		}
		return formatTime;
	}
    /**
     * 接口：自定义播放条点击监听播放
     *
     */
    public static interface IPlayCallBack{
    	/**
    	 * Receives this view's handler on every tap that has a url, before the view sends its own
    	 * message. Messages sent to it are dispatched by the what codes 0 to 3 above.
    	 */
    	void playListener(Handler handler);
    }

}
