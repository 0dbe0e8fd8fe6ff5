/*
 * Plays image ads inside the video player: a timed start ad shown before the video and a still
 * pause ad shown while the video is stopped. initAdLayout stores the ad data, video URL, player
 * view and listener, then runs loadAd(AD_START); later calls to loadAd switch between start,
 * pause, resume and pause-countdown states, with action recording which ad was last started. The
 * start ad counts down in ImageAdCount, which updates the seconds label and pauseTime; when it
 * finishes or is skipped, a start ad hands the URL to the player. Image and panel sizes come from
 * initValue and setAdVideoSize.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.util.CountDownTimer;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;

/**
 * 视频播放器中的广告
 */
@SuppressWarnings("deprecation")
public class ImageViewAdLayout extends FrameLayout {
	private Context context;
	private View adview_layout;
	@InjectByName
	private FrameLayout ad_layout;// 广告容器
	private CustomDialog adImageDialog;
	// count_time总共提示的时间，单位是毫秒
	private long count_time = 5000;
	private ImageView adImageView;
	/**
	 * Countdown for the start ad; null after pauseImageAd cancels it.
	 */
	private ImageAdCount imageAdCount;
	private boolean skip = false;
	@InjectByName
	private ImageView new_ad_img;
	@InjectByName
	private TextView new_ad_time;
	@InjectByName
    private RelativeLayout new_ad_layout;
	@InjectByName
    private TextView skip_ad;
	private int ratioWidth, ratioHeight, maxWidth;// 视频（图片）的原始宽高和视屏播放窗口的最大宽度
	private boolean isAdOn;// 是否在播广告
	private AdBaseBean adbasebean;
	private int current = 0;
	private String videoUrl;
	/**
	 * Milliseconds of the start ad already counted, written on each tick and reset to 0 by
	 * AD_START, AD_PAUSE and skip; playImageAd subtracts it from the full duration.
	 */
	private long pauseTime=0;
	/**
	 * Duration in milliseconds from getTime for the ad last loaded.
	 */
	private long totalTime=0;
	private VideoViewLayout.VideoLayoutListener mVideoLayoutListener;
	private VideoViewLayout mVideoViewLayout;
	@InjectByName
    LinearLayout resume_play;
	private LinearLayout resumePlay;
	@InjectByName
    RelativeLayout image_ad_layout;
	@InjectByName
	ImageView pause_ad_image;
	@InjectByName
    private ImageView video_ad_fullscreen;
    /**
     * Player states; START and PAUSE share the values 0 and 1 with AD_START and AD_PAUSE.
     */
    public static final int START = 0;
    public static final int PAUSE = 1;
    public static final int END = 2;
    /**
     * Values accepted by loadAd; any other value matches no case and does nothing.
     */
    public static final int AD_START = 0;
    public static final int AD_PAUSE = 1;
    public static final int AD_RESUME = 3;
    public static final int PAUSE_AD=4;
    /**
     * Last ad started by loadAd, AD_START or AD_PAUSE, and -1 before the first; skip, resume and
     * onFinish use it to decide whether to start the video.
     */
    private int action=-1;
    private int adType=0;//广告类型 0 开始广告 和 1 暂停广告,END为恢复正常播放
    /**
     * True while the start-ad path is loading; the failure handler in playImageAd reads it to
     * decide whether to hand over the video URL.
     */
    private boolean isStart=false;
    private AudioManager mAM;
	public ImageViewAdLayout(Context context) {
		super(context);
		init(context);
	}

	public ImageViewAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageViewAdLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Inflating with this as root attaches the layout directly to this FrameLayout.
		adview_layout = LayoutInflater.from(context).inflate(R.layout.ad_image_layout, this);

		// The annotated view fields are read by every later method, so this has to run before any
		// of them.
		Injection.init(this, adview_layout);
		// Inside a host whose class name contains "VideoPlayerActivity", the fullscreen button is
		// hidden.
		if (context.getClass().getCanonicalName().toString().contains("VideoPlayerActivity")) {
			Util.setVisibility(video_ad_fullscreen, View.GONE);
		}
	}



	/**
	 * 是否在播广告
	 */
	public boolean isAdOn() {
		return isAdOn;
	}

	public void setAdOn(boolean isAdOn) {
		this.isAdOn = isAdOn;
	}

	/**
	 * 初始化广告界面
	 */
	public void initAdLayout(AdBaseBean adbasebean, String url, final VideoViewLayout mVideoViewLayout, VideoViewLayout.VideoLayoutListener mVideoLayoutListener) {
		this.videoUrl=url;
		this.adbasebean=adbasebean;
		this.mVideoViewLayout=mVideoViewLayout;
		this.mVideoLayoutListener=mVideoLayoutListener;
		// loadAd needs the bean, player view and listener stored above, so it runs only after
		// them.
		loadAd(AD_START);
		video_ad_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not full, the ad container is stretched to fill its parent before the
                // listener switches to full screen; otherwise the listener's back() is used.
                if (!mVideoViewLayout.isFull()) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ad_layout.setLayoutParams(layoutParams);
                    mVideoLayoutListener.fullScreen();
                } else {
                    mVideoLayoutListener.back();
                }
            }
        });
        skip_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip ends the ad at once: pauseTime is cleared so a later start ad counts its
                // full duration, and the countdown is cancelled before the layout is hidden.
                isAdOn=false;
                pauseTime=0;
            	pauseImageAd();
                setVisibility(View.GONE);
                if(action==AD_START){
                	mVideoViewLayout.setVideoUrl(videoUrl);
                }else if(action==AD_PAUSE){
                }
            }
        });
	}
	
    public void loadAd(int state){ 
    	  // Nothing happens until initAdLayout has set a non-null adbasebean.
    	  if(adbasebean!=null){
    		  isStart=false;
    		  AdBean vod_start_bean=adbasebean.getStart_bean();
    		  AdBean vod_pause_bean=adbasebean.getPause_bean();
    	        switch (state) {
    	            case AD_START:
    	            	action=AD_START;
    	            	isStart=true;
    	            	pauseTime=0;
    	            	// The pause-ad panel is hidden so only the start-ad container shows.
    	            	image_ad_layout.setVisibility(View.GONE);
    	    	    	setVisibility(View.VISIBLE);
    	                // Only an ad of type "image" is played; a missing start bean or any other
    	                // type goes straight to the video through the listener.
    	                if (vod_start_bean!= null&&vod_start_bean.getType().equals("image")) {
    	                    totalTime=getTime(vod_start_bean);
    	                    isAdOn = true;
    	                    adType=0;
    	                    isStart=true;
    	                    playImageAd(vod_start_bean);
    	                } else {// 开头没有广告直接播放
    	                	setVisibility(View.GONE);
    	                    mVideoLayoutListener.loadVideoUrl(videoUrl);
    	                }
    	                break;
    	            case AD_PAUSE:
    	            	action=AD_PAUSE;
    	            	pauseTime=0;
    	            	// Mirror of the start case: the start-ad container is hidden, and isAdOn
    	            	// stays false because the pause ad does not block playback.
    	            	ad_layout.setVisibility(View.GONE);
    	            	setVisibility(View.VISIBLE);
    	                    if (vod_pause_bean != null&&vod_pause_bean.getType().equals("image")) {
    	                    	totalTime=getTime(vod_pause_bean);
    	                        isAdOn = false;
    	                        playPauseImageAd(vod_pause_bean);
	    	            	}else{
	    	            		setVisibility(View.GONE);
	    	            	}
    	                break;
    	            case AD_RESUME:
    	            	// Resume continues the start-ad countdown from the label; after a pause ad
    	            	// it just hides this layout.
    	            	if(action==AD_START){
    	            		resumeImageAd();	
    	            	}else{
    	            		isAdOn = false;
    	            		setVisibility(View.GONE);
    	            	}
    	                
    	                break;
    	        	case PAUSE_AD:
    	        		pauseImageAd();
    	             break;
    	        }
        }
    }
    

	/**
	 * 播放图片广告
	 */
	public void playPauseImageAd(AdBean adbean) {
		// Tapping resume closes the pause panel and this layout.
		resume_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Util.setVisibility(image_ad_layout, View.GONE);
            	setVisibility(View.GONE);
            }
        });
		
		ImageLoaderUtil.loadingImg(context, adbean.getMaterial(), pause_ad_image, ImageLoaderUtil.loading_400, new ImageLoaderUtil.LoadingImageListener() {
			
			@Override
			public <T> void onResourceReady(T drawable) {
				// The panel appears only if the video is still stopped when the image arrives, so
				// a pause ad that loads after playback resumed stays hidden.
				if (!mVideoViewLayout.getVideoView().isPlaying()){
					image_ad_layout.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onLoadFailed() {
				
			}
		},false,true,Util.toDip(Variable.HEIGHT),Util.toDip(Variable.WIDTH));
       
	}

	/**
	 * 播放图片广告
	 */
	public void playImageAd(AdBean adBean) {
		isAdOn = true;
		mVideoViewLayout.hide();
		ad_layout.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
		StringBuilder builder = new StringBuilder();
		// The first label shows whole seconds, e.g. 15000 ms gives "15 秒"; onTick keeps it updated
		// afterwards.
		builder.append("<font color='#ff0000'>").append(getTime(adBean) / 1000).append("</font>")
				.append("<font color='#ffffff'> 秒</font>");
		new_ad_time.setText(Html.fromHtml(builder.toString()));
		pause_ad_image.setVisibility(View.INVISIBLE);
		ImageLoaderUtil.loadingImg(context, adBean.getMaterial(), new_ad_img, ImageLoaderUtil.loading_50, new ImageLoaderUtil.LoadingImageListener() {
			
			@Override
			public void onLoadFailed() {
				 // If the start image fails to load, the ad is dropped: the layout hides and, when
				 // a listener was given, a start ad hands the URL to the player before show(5000)
				 // is called.
				 setVisibility(View.GONE);
				 if(mVideoLayoutListener!=null){
					 if(isStart){
						 mVideoViewLayout.setVideoUrl(videoUrl);
					 }
					 mVideoViewLayout.show(5000);
				 }
			}
			
			@Override
			public <T> void onResourceReady(T drawable) {
				pause_ad_image.setVisibility(View.VISIBLE);
				// The countdown covers what is left of the ad, e.g. 5000 ms with 2000 already
				// counted starts at 3000 ms, ticking every second.
				imageAdCount = new ImageAdCount(getTime(adBean) - pauseTime, 1000);
				imageAdCount.start();
			}
		},false,true,mVideoViewLayout.getVideoViewWidth(),mVideoViewLayout.getVideoViewHight());
	}

	public void pauseImageAd() {
		// Setting the field to null lets resumeImageAd create a fresh counter.
		if (imageAdCount != null) {
			imageAdCount.cancel();
			imageAdCount = null;
		}
	}

	public void resumeImageAd() {
		// The remaining time is read back from the label text, not from the cancelled counter.
		long leaveTime = getLeaveTime();
		// More than one second left restarts the countdown; a label of "1 秒" or an unreadable one
		// (read as 0) ends the ad at once.
		if (leaveTime > 1000) {
			imageAdCount = new ImageAdCount(leaveTime, 1000);
			imageAdCount.start();
		} else {
			isAdOn = false;
			setVisibility(View.GONE);
			if(action==AD_START){
				mVideoViewLayout.setVideoUrl(videoUrl);
			}
		}
	}

	public int getTime(AdBean bean) {
		// The ad's time string is read as seconds when under 1000 and as milliseconds otherwise:
		// "15" gives 15000 and "2500" stays 2500. Unparseable text keeps 5000, and zero or
		// negative results ("0", or "-3" giving -3000) fall back to 5000.
		int time = 5000;
		try {
			time = Integer.parseInt(bean.getTime());
		} catch (NumberFormatException e) {
		}
		if (time < 1000) {
			time = time * 1000;
		}
		if (time <= 0) {
			time = 5000;
		}
		return time;
	}

	/**
	 * 
	 * @param width
	 *            视频原始宽
	 * @param height
	 *            视频原始高
	 * @param maxWidth
	 *            视频播放窗口宽
	 */
	public void initValue(int width, int height, int maxWidth) {
		this.ratioWidth = width;
		this.ratioHeight = height;
		this.maxWidth = maxWidth;
	    // Landscape fills the screen using Variable.HEIGHT as width and Variable.WIDTH as height;
	    // portrait keeps the video's aspect at maxWidth, e.g. a 1280x720 video at maxWidth 1080
	    // gives 1080x607. In portrait a ratioWidth of 0 throws ArithmeticException.
	    final Configuration newConfig=this.getResources().getConfiguration();
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            setAdVideoSize(Variable.HEIGHT,Variable.WIDTH);
        }else {
            setAdVideoSize(maxWidth, this.ratioHeight * maxWidth / this.ratioWidth);
        }
	}

	public void setAdVideoSize(int width, int height) {
		new_ad_layout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		// Existing layout params are edited in place, or created if none are set; setLayoutParams
		// at the end applies them.
		ViewGroup.LayoutParams layoutpar = this.getLayoutParams();
		if (layoutpar == null) {
			layoutpar = new ViewGroup.LayoutParams(width, height);
		} else {
			layoutpar.width = width;
			layoutpar.height = height;
		}
		new_ad_img.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		 final Configuration newConfig=this.getResources().getConfiguration();
         // The pause panel is inset on all sides: in landscape by 20% of Variable.HEIGHT left and
         // right and 20% of Variable.WIDTH top and bottom; in portrait by 15% of Variable.WIDTH,
         // e.g. 162 px for 1080.
         if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                 image_ad_layout.setPadding((int)(0.2 * Variable.HEIGHT),(int)(0.2 * Variable.WIDTH),(int)(0.2 * Variable.HEIGHT),(int)(0.2* Variable.WIDTH));
         } else {
                 int pading=(int)(0.15 * Variable.WIDTH);
                 image_ad_layout.setPadding(pading,pading,pading,pading);
         }
		this.setLayoutParams(layoutpar);
	}

	public int getAction(){
		return action;
	}
	/**
	 * Countdown for the start ad that rewrites the seconds label each second and records elapsed
	 * time in pauseTime.
	 */
	private class ImageAdCount extends CountDownTimer {
		long millisInFuture;
		/**
		 * @param millisInFuture
		 *            总共提示的时间，单位是毫秒
		 * @param countDownInterval
		 *            时间间隔，即没隔多长时间调用一次onTick
		 */
		public ImageAdCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.millisInFuture = millisInFuture;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The long division truncates before ceil is applied, so 3900 ms left shows 3.
			int time = (int) Math.ceil(millisUntilFinished / 1000);
			StringBuilder builder = new StringBuilder();
			builder.append("<font color='#ff0000'>").append(time).append("</font>")
					.append("<font color='#ffffff'> 秒</font>");
			new_ad_time.setText(Html.fromHtml(builder.toString()));
			// Elapsed time in whole seconds, e.g. a 5000 ms countdown showing 3 gives pauseTime
			// 2000.
			pauseTime=millisInFuture-time*1000;
		}

		@Override
		public void onFinish() {
			// At the end a start ad hands the URL to the player, while a pause-state countdown
			// calls show(5000) instead.
			isAdOn = false;
			setVisibility(View.GONE);
			if(action==AD_START){
				mVideoViewLayout.setVideoUrl(videoUrl);
			}else if(action==AD_PAUSE){
			    mVideoViewLayout.show(5000);
			}
			
		}
	}
	
	public long getLeaveTime() {
		// Parses the label back: "3 秒" drops its last two characters to "3", giving 3000, and "12
		// 秒" gives 12000. Text without 秒, or text that fails to parse, gives 0.
		String str = new_ad_time.getText().toString();
		long time = 0;
		if (str.contains("秒") && str.length() >= 2) {
			str = str.substring(0, str.length() - 2).trim();
			try {
				time = Long.parseLong(str) * 1000;
			} catch (Exception e) {
			}
		}
		return time;
	}
	
	public void overAd(AdBean adBean){
		// Skip is shown when is_over is 1 or cannot be parsed (including null, since parseInt
		// throws NumberFormatException); any other number hides it.
		String is_over=adBean.getIs_over();
		int over=1;
		try {
			over=Integer.parseInt(is_over);
		} catch (NumberFormatException e) {
		}
		if(over==1){
			skip_ad.setVisibility(View.VISIBLE);
		}else{
			skip_ad.setVisibility(View.GONE);
		}
	}
	
	public void onDestroy() {
		// Cancels any running start-ad countdown; the field itself stays set.
		if (imageAdCount != null) {
			imageAdCount.cancel();
		}
	}
}
