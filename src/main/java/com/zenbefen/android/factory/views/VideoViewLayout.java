/*
 * Plays a video URL in a TextureVideoView and lays a control overlay, an optional audio cover, an
 * optional image ad layer and a danmaku (scrolling comment) layer over it. The host configures it
 * through chained setters, then calls initAdData or setVideoUrl. The prepared callback seeks to
 * any saved position and starts the progress loop. mHandler refreshes progress every 500 ms while
 * playing and hides the controls 5 s after the last show. updateControls recomputes which buttons
 * are visible from shared flags such as isFull, mIsLive and mHasDanmu. The host must forward its
 * lifecycle (onResume, onPause, onStop, onDestroy) and its orientation changes to the matching
 * methods.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.DanmuBean;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.player.DanmakuDataUtil;
import com.zenbefen.android.factory.player.DanmakuLiveDataUtil;
import com.zenbefen.android.factory.player.PlayBean;
import com.zenbefen.android.factory.player.TextureVideoView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频播放器：用系统 VideoView 播放地址，上面盖一层控制栏（顶部：返回、标题、评论、下载、分享；
 * 底部：播放/暂停、进度、码率、选集、弹幕、截图、下一个、全屏），点击画面显示/隐藏控制栏，
 * 5 秒无操作自动隐藏。全屏、返回、分享等交给页面实现的 VideoLayoutListener；
 * 页面在横竖屏切换时调用 onOrientationLandscape / onOrientationPortrait 调整大小。
 * 另外负责片头/暂停图片广告（ImageViewAdLayout）、音频封面（VideoViewAudioLayout）和弹幕层。
 */
public class VideoViewLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Message codes for mHandler: one drives the self-repeating progress refresh, the other the
     * delayed auto-hide of the controls.
     */
    private static final int MSG_PROGRESS = 1;     // 刷新进度
    private static final int MSG_HIDE = 2;         // 隐藏控制栏
    /**
     * Auto-hide delay in milliseconds; every show call made inside this class passes this value.
     */
    private static final int DEFAULT_TIMEOUT = 5000;

    private Context mContext;
    private String sign;
    private Map<String, String> module_data;
    /**
     * Defaults to 4:3 until setVideoLayoutBaseData supplies positive values. The portrait
     * container height is maxWidth * ratioHeight / ratioWidth, so a width of 1080 gives 810.
     */
    private int ratioWidth = 4, ratioHeight = 3;   // 视频宽高比
    /**
     * Starts as the screen width in pixels and can be replaced only by a positive value from
     * setVideoLayoutBaseData.
     */
    private int maxWidth;                          // 竖屏时播放器宽度

    private FrameLayout mVideoContainer;
    private TextureVideoView mVideoView;
    private ImageView mImageOnVideoView;
    private ImageView mLogoView;
    private ProgressBar mLoadingView;
    private LinearLayout mTopLayout;
    private TextView mTitleView;
    private View mCommentBtn;
    private View mDownloadBtn;
    private View mShareBtn;
    private LinearLayout mBottomLayout;
    private ImageView mPlayBtn;
    private TextView mCurrentTimeView;
    private SeekBar mSeekBar;
    private TextView mTotalTimeView;
    private TextView mRateBtn;
    private TextView mDramaBtn;
    private ImageView mDanmuBtn;
    private View mShotBtn;
    private ImageView mNextBtn;
    private ImageView mFullBtn;
    private LinearLayout mDanmuInputLayout;
    private EditText mDanmuEdit;
    private ListView mDramaList;
    private LinearLayout mRateLayout;
    private DanmakuUtil mDanmakuUtil;
    private VideoViewAudioLayout mAudioLayout;
    private ImageViewAdLayout mAdLayout;

    private VideoLayoutListener mListener;
    private VideoCompletionListener mCompletionListener;
    private HogeActionBar mActionBar;
    private OrientationEventListener mOrientationListener;

    /**
     * Stays null until the first non-empty setVideoUrl. While it is null, getCurrentPosition
     * returns -1 and togglePlay and screenShot do nothing.
     */
    private String mCurrentUrl;
    private String mLogoUrl;
    private String mProgramName = "";
    private String mUploadTitle = "";
    // 直播频道 id：直播弹幕的内容没带频道时用它
    private String mChannelId = "";
    private boolean isFull;
    private boolean mAutoRotate;
    private boolean mHasFixedActionBar;
    private boolean mTopShareVisible = true;
    private boolean mCanOffline;
    private boolean mHasDanmu;
    private boolean mIsLive;
    private boolean mIsAudio;
    /**
     * Set by onPause or onStop only when the video was playing. onResume consumes and clears it,
     * so a video the user had paused stays paused.
     */
    private boolean mPlayingBeforePause;
    /**
     * True after onStop has released the player. togglePlay and onResume then reopen mCurrentUrl
     * through setVideoUrl, because start alone would not play.
     */
    private boolean mStopped;
    /**
     * Consumed and reset to 0 by onPrepared, or by onResume when the player was only paused, so a
     * later prepare does not seek again.
     */
    private long mPlayPosition;    // 下次开始播放时跳到的位置(毫秒)
    private long mDuration;        // 播放器拿不到时长时用的时长(毫秒)
    /**
     * Keeps a second onOrientationLandscape call from overwriting the saved portrait size with
     * MATCH_PARENT.
     */
    private boolean mPortraitSizeSaved;
    private int mPortraitWidth, mPortraitHeight;   // 进入全屏前自身布局的宽高

    private ArrayList<VideoRateBean> mRateList;
    /**
     * Holds the stream_name of the last rate the user picked. Because it outlives each rate list,
     * the next getCurrentRateUrl call can pick the same stream again.
     */
    private String mCurrentRateName;
    private PlayBean mPlayBean;
    private DanmakuDataUtil mDanmakuDataUtil;
    private DanmakuLiveDataUtil mDanmakuLiveDataUtil;

    public VideoViewLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The default portrait width is the full screen width in pixels.
        maxWidth = getResources().getDisplayMetrics().widthPixels;
        setBackgroundColor(Color.BLACK);
        // Inflating into this view must come before every findViewById below, or they return null.
        LayoutInflater.from(context).inflate(R.layout.video_layout, this);
        mVideoContainer = (FrameLayout) findViewById(R.id.video_player_container);
        mVideoView = (TextureVideoView) findViewById(R.id.video_player_view);
        mImageOnVideoView = (ImageView) findViewById(R.id.video_player_image);
        mLogoView = (ImageView) findViewById(R.id.video_player_logo);
        mLoadingView = (ProgressBar) findViewById(R.id.video_player_loading);
        mTopLayout = (LinearLayout) findViewById(R.id.video_player_top);
        mTitleView = (TextView) findViewById(R.id.video_player_title);
        mCommentBtn = findViewById(R.id.video_player_comment);
        mDownloadBtn = findViewById(R.id.video_player_download);
        mShareBtn = findViewById(R.id.video_player_share);
        mBottomLayout = (LinearLayout) findViewById(R.id.video_player_bottom);
        mPlayBtn = (ImageView) findViewById(R.id.video_player_play);
        mCurrentTimeView = (TextView) findViewById(R.id.video_player_current);
        mSeekBar = (SeekBar) findViewById(R.id.video_player_seekbar);
        mTotalTimeView = (TextView) findViewById(R.id.video_player_total);
        mRateBtn = (TextView) findViewById(R.id.video_player_rate);
        mDramaBtn = (TextView) findViewById(R.id.video_player_drama);
        mDanmuBtn = (ImageView) findViewById(R.id.video_player_danmu);
        mShotBtn = findViewById(R.id.video_player_shot);
        mNextBtn = (ImageView) findViewById(R.id.video_player_next);
        mFullBtn = (ImageView) findViewById(R.id.video_player_full);
        mDanmuInputLayout = (LinearLayout) findViewById(R.id.video_player_danmu_input);
        mDanmuEdit = (EditText) findViewById(R.id.video_player_danmu_edit);
        mDramaList = (ListView) findViewById(R.id.video_player_drama_list);
        mRateLayout = (LinearLayout) findViewById(R.id.video_player_rate_layout);

        // Sizes the container for portrait before any data arrives. With a 1080 px screen and the
        // default 4:3 ratio, that is 1080 x 810.
        setContainerSize(maxWidth, maxWidth * ratioHeight / ratioWidth);
        // 弹幕层盖在视频上面、控制栏下面
        mDanmakuUtil = new DanmakuUtil(context, mVideoView);
        mVideoContainer.addView(mDanmakuUtil, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A tap on the video area toggles the controls (see onClick) instead of running a button
        // action.
        mVideoContainer.setOnClickListener(this);
        findViewById(R.id.video_player_back).setOnClickListener(this);
        mCommentBtn.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mRateBtn.setOnClickListener(this);
        mDramaBtn.setOnClickListener(this);
        mDanmuBtn.setOnClickListener(this);
        mShotBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mFullBtn.setOnClickListener(this);
        findViewById(R.id.video_player_danmu_send).setOnClickListener(this);

        // Seek bar progress is in thousandths of the duration. For a 200000 ms video, a progress
        // of 250 maps to 50000 ms, shown as "00:50".
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user update the time text here; playback updates come from the
                // MSG_PROGRESS loop.
                if (fromUser) {
                    mCurrentTimeView.setText(formatTime(getDuration() * progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the auto-hide while the finger is down; onStopTrackingTouch restarts it
                // through show.
                mHandler.removeMessages(MSG_HIDE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the final thumb position back to milliseconds with the same duration
                // fallback that onProgressChanged uses.
                mVideoView.seekTo((int) (getDuration() * seekBar.getProgress() / 1000));
                show(DEFAULT_TIMEOUT);
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoadingView.setVisibility(View.GONE);
                // The resume position can come from setPlay_position, onStop or a rate switch. It
                // is cleared after use so that a later prepare of the same player does not seek
                // back.
                if (mPlayPosition > 0) {
                    mVideoView.seekTo((int) mPlayPosition);
                    mPlayPosition = 0;
                }
                mTotalTimeView.setText(formatTime(getDuration()));
                updatePlayButton();
                // Starts the progress loop, which keeps re-posting itself only while the player
                // reports it is playing.
                mHandler.sendEmptyMessage(MSG_PROGRESS);
                show(DEFAULT_TIMEOUT);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the progress loop at the end so the seek bar keeps its last value.
                mHandler.removeMessages(MSG_PROGRESS);
                updatePlayButton();
                if (mAudioLayout != null) {
                    mAudioLayout.pause();
                }
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion(mp);
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mLoadingView.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_PROGRESS);
                updatePlayButton();
                CustomToast.showToast(mContext, mContext.getString(R.string.views2_video_error), 0);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener. The toast is the only feedback the user gets.
                return true;
            }
        });

        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Reacts only when auto-rotate is on, a listener exists, the angle is known and
                // video is actually playing.
                if (!mAutoRotate || mListener == null || orientation == ORIENTATION_UNKNOWN || !mVideoView.isPlaying()) {
                    return;
                }
                // 手机转到横向时全屏，转回竖直时退出全屏
                boolean landscape = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
                boolean portrait = orientation < 20 || orientation > 340;
                if (landscape && !isFull) {
                    mListener.fullScreen();
                } else if (portrait && isFull) {
                    mListener.back();
                }
            }
        };
        // Applies the default flags (not full, not live, no danmu, no rates) to the buttons before
        // any setter runs.
        updateControls();
    }

    /**
     * @param ratioWidth  视频宽高比的宽
     * @param ratioHeight 视频宽高比的高
     * @param maxWidth    竖屏时播放器的宽度
     */
    public VideoViewLayout setVideoLayoutBaseData(String sign, Map<String, String> module_data, int ratioWidth, int ratioHeight, int maxWidth) {
        this.sign = sign;
        this.module_data = module_data;
        // A zero or negative part is ignored, which also keeps the ratio division from dividing by
        // zero. The container is not resized here: the new ratio applies at the next orientation
        // call. For example, 16:9 with width 1080 gives a height of 607.
        if (ratioWidth > 0 && ratioHeight > 0) {
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
        }
        if (maxWidth > 0) {
            this.maxWidth = maxWidth;
        }
        return this;
    }

    public VideoViewLayout setOnVideoLayoutListener(VideoLayoutListener listener) {
        this.mListener = listener;
        return this;
    }

    public void setOnCompletionListener(VideoCompletionListener listener) {
        this.mCompletionListener = listener;
    }

    /**
     * 标题栏显示的节目名
     */
    public VideoViewLayout setProgramName(String programName) {
        // Null becomes "" so that updateTitle falls back to the upload title.
        mProgramName = programName == null ? "" : programName;
        updateTitle();
        return this;
    }

    /**
     * 当前播放内容的信息：直播时不显示进度条
     */
    public VideoViewLayout setUploadData(boolean isLive, String id, String title, String column_id, String column_name) {
        // The live flag makes updateControls hide the seek bar and times, and stops a rate switch
        // from saving the current position.
        mIsLive = isLive;
        mUploadTitle = title == null ? "" : title;
        updateTitle();
        updateControls();
        return this;
    }

    /**
     * 正在播放的直播频道 id
     */
    public VideoViewLayout setChannel_Id(String channel_id) {
        // Used by setDanmu(PlayBean) when a live PlayBean has no channel id of its own.
        mChannelId = channel_id == null ? "" : channel_id;
        return this;
    }

    /**
     * 竖屏播放时，手机转到横向是否自动全屏
     */
    public VideoViewLayout setAutoRoate(boolean autoRotate) {
        mAutoRotate = autoRotate;
        // The listener only receives angles while enabled. onPause disables it, and onResume
        // re-enables it only if this flag is still true.
        if (autoRotate) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
        return this;
    }

    /**
     * 竖屏时页面的标题栏跟控制栏一起显示和隐藏
     */
    public VideoViewLayout showWithActionBar(HogeActionBar actionBar) {
        mActionBar = actionBar;
        return this;
    }

    /**
     * "1" 为音频：画面上显示旋转的封面
     */
    public VideoViewLayout setIs_audio(String is_audio) {
        // Any value other than "1", null included, means not audio.
        mIsAudio = "1".equals(is_audio);
        // The audio layer is created at most once. The danmaku layer added in init guarantees the
        // container already has a child, so inserting at index 1 is valid and places the layer
        // right above the first child.
        if (mIsAudio && mAudioLayout == null) {
            mAudioLayout = new VideoViewAudioLayout(mContext);
            mVideoContainer.addView(mAudioLayout, 1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mAudioLayout != null) {
            mAudioLayout.setVisibility(mIsAudio ? View.VISIBLE : View.GONE);
            // Copies a logo that was set before audio mode was turned on onto the cover.
            if (mIsAudio && !TextUtils.isEmpty(mLogoUrl)) {
                mAudioLayout.setAudioLogo(mLogoUrl);
            }
        }
        return this;
    }

    /**
     * 画面右上角的台标；音频时也作为旋转封面
     */
    public VideoViewLayout displayLogo(String logo) {
        mLogoUrl = logo;
        // A null or empty logo hides the badge but leaves any existing audio cover as it was.
        if (TextUtils.isEmpty(logo)) {
            mLogoView.setVisibility(View.GONE);
        } else {
            mLogoView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, logo, mLogoView);
            if (mAudioLayout != null) {
                mAudioLayout.setAudioLogo(logo);
            }
        }
        return this;
    }

    /**
     * 页面自己有固定的标题栏：竖屏时不显示播放器的顶部栏，全屏时才显示
     */
    public void setHasFixedActionBar(boolean hasFixedActionBar) {
        mHasFixedActionBar = hasFixedActionBar;
        updateControls();
    }

    public void setTopShareBtnVisible(boolean visible) {
        mTopShareVisible = visible;
        updateControls();
    }

    /**
     * 是否可以下载（离线）
     */
    public void setCanOffline(boolean canOffline) {
        mCanOffline = canOffline;
        updateControls();
    }

    /**
     * 是否有弹幕（显示弹幕开关和发送框）
     */
    public void setHasDanmu(boolean hasDanmu) {
        mHasDanmu = hasDanmu;
        // Turning danmu off drops all queued and shown items and hides the layer. Turning it on
        // does not show the layer; setDanmu does that.
        if (!hasDanmu) {
            mDanmakuUtil.clear();
            mDanmakuUtil.hide();
        }
        updateControls();
    }

    public void banNextBtn() {
        // Disabled and dimmed to 40% opacity; resetNextBtn restores both.
        mNextBtn.setEnabled(false);
        mNextBtn.setAlpha(0.4f);
    }

    public void resetNextBtn() {
        mNextBtn.setEnabled(true);
        mNextBtn.setAlpha(1.0f);
    }

    /**
     * 全屏时“选集”列表用的适配器，条目点击由适配器自己处理（选完调 hideDramaDialog）
     */
    public void setDramaAdapter(BaseAdapter adapter) {
        // The drama button appears only in full screen and only when an adapter is set, so
        // updateControls must run after this.
        mDramaList.setAdapter(adapter);
        updateControls();
    }

    public void hideDramaDialog() {
        mDramaList.setVisibility(View.GONE);
    }

    /**
     * 记下可选的码率，返回当前所选码率的地址；没选过或找不到时返回 url
     */
    public String getCurrentRateUrl(ArrayList<VideoRateBean> rateList, String url) {
        // The list is stored even when null, which hides the rate button and empties the panel.
        mRateList = rateList;
        String result = url;
        String rateName = null;
        if (rateList != null) {
            for (VideoRateBean bean : rateList) {
                // A previous choice wins only if its m3u8 is non-empty, and the loop stops there.
                // Otherwise the label comes from the first entry whose m3u8 equals url. For
                // example, with a prior choice "hd" whose m3u8 is X, the method returns X under
                // that entry's name. With no choice and url matching the second entry, it returns
                // url under that entry's name.
                if (mCurrentRateName != null && mCurrentRateName.equals(bean.getStream_name()) && !TextUtils.isEmpty(bean.getM3u8())) {
                    result = bean.getM3u8();
                    rateName = bean.getName();
                    break;
                }
                if (rateName == null && url != null && url.equals(bean.getM3u8())) {
                    rateName = bean.getName();
                }
            }
        }
        // With no matching entry, the button shows the generic rate label instead of a blank.
        mRateBtn.setText(TextUtils.isEmpty(rateName) ? mContext.getString(R.string.views2_video_rate) : rateName);
        initRateLayout();
        updateControls();
        return result;
    }

    /**
     * 有广告时先播片头广告（广告结束后由广告层调 setVideoUrl），没有时直接交给页面加载地址
     */
    public void initAdData(AdBaseBean adBaseBean, String url) {
        // With no ad, the host gets to load the URL through loadVideoUrl; without a listener, the
        // URL is played directly.
        if (adBaseBean == null) {
            if (mListener != null) {
                mListener.loadVideoUrl(url);
            } else {
                setVideoUrl(url);
            }
            return;
        }
        // The ad layer is created once and added to this outer frame after the inflated content,
        // so it covers the controls as well as the video.
        if (mAdLayout == null) {
            mAdLayout = new ImageViewAdLayout(mContext);
            addView(mAdLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Sizes are passed again on every call because the ratio or width may have changed since
        // the layer was created.
        mAdLayout.initValue(ratioWidth, ratioHeight, maxWidth);
        mAdLayout.initAdLayout(adBaseBean, url, this, mListener);
    }

    /**
     * 播放地址
     */
    public void setVideoUrl(String url) {
        // An empty URL is ignored and the previous URL and playback are kept.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mCurrentUrl = url;
        // Clearing the stopped flag lets togglePlay and onResume use a plain start again.
        mStopped = false;
        mLoadingView.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(Uri.parse(url));
        // Start is called before preparation finishes; VideoView waits until the player is
        // prepared, and onPrepared then applies any saved position.
        mVideoView.start();
        if (mAudioLayout != null && mIsAudio) {
            mAudioLayout.resume();
        }
        updatePlayButton();
        show(DEFAULT_TIMEOUT);
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    /**
     * 下次开始播放时跳到的位置(毫秒)
     */
    public void setPlay_position(long position) {
        mPlayPosition = position;
    }

    /**
     * 播放器拿不到时长时（如本地缓存的 m3u8）使用的时长(毫秒)
     */
    public void setmDuration(long duration) {
        mDuration = duration;
    }

    /**
     * 当前播放位置(毫秒)，还没有播放地址时为 -1
     */
    public long getCurrentPosition() {
        // Returns -1 before any URL has been set, so callers can tell "nothing loaded" apart from
        // position 0.
        if (mCurrentUrl == null) {
            return -1;
        }
        return mVideoView.getCurrentPosition();
    }

    public TextureVideoView getVideoView() {
        return mVideoView;
    }

    /**
     * 盖在视频上的图片（如音频的封面），默认不显示
     */
    public ImageView getImageOnVideoView() {
        return mImageOnVideoView;
    }

    public boolean isFull() {
        return isFull;
    }

    public int getVideoViewWidth() {
        // Before the first layout pass the measured size is 0, so the portrait size computed from
        // maxWidth and the ratio is reported instead.
        if (mVideoContainer.getWidth() > 0) {
            return mVideoContainer.getWidth();
        }
        return maxWidth;
    }

    public int getVideoViewHight() {
        if (mVideoContainer.getHeight() > 0) {
            return mVideoContainer.getHeight();
        }
        return maxWidth * ratioHeight / ratioWidth;
    }

    /**
     * 横屏：播放器铺满屏幕
     */
    public VideoViewLayout onOrientationLandscape() {
        isFull = true;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // Saves the layout size the host gave this view only once, so leaving full screen can
            // restore it exactly.
            if (!mPortraitSizeSaved) {
                mPortraitSizeSaved = true;
                mPortraitWidth = lp.width;
                mPortraitHeight = lp.height;
            }
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
        setContainerSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (mAdLayout != null) {
            // The ad layer receives the same ratio and width so it can size itself for the new
            // mode.
            mAdLayout.initValue(ratioWidth, ratioHeight, maxWidth);
        }
        mFullBtn.setImageResource(R.drawable.video_outfull_btn_hover);
        updateControls();
        show(DEFAULT_TIMEOUT);
        return this;
    }

    /**
     * 竖屏：宽为 maxWidth，高按视频宽高比
     */
    public VideoViewLayout onOrientationPortrait() {
        isFull = false;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Restores only a size that onOrientationLandscape saved. If this view had no layout
        // params when entering landscape, there is nothing to put back.
        if (lp != null && mPortraitSizeSaved) {
            mPortraitSizeSaved = false;
            lp.width = mPortraitWidth;
            lp.height = mPortraitHeight;
            setLayoutParams(lp);
        }
        // Portrait height is derived from the width, e.g. 720 * 9 / 16 = 405.
        int height = maxWidth * ratioHeight / ratioWidth;
        setContainerSize(maxWidth, height);
        if (mAdLayout != null) {
            mAdLayout.initValue(ratioWidth, ratioHeight, maxWidth);
        }
        mFullBtn.setImageResource(R.drawable.video_full_btn_hover);
        // The drama and rate panels are closed because the drama button is hidden in portrait.
        mDramaList.setVisibility(View.GONE);
        mRateLayout.setVisibility(View.GONE);
        updateControls();
        show(DEFAULT_TIMEOUT);
        return this;
    }

    private void setContainerSize(int width, int height) {
        // Relies on the container having layout params from the inflated layout; only width and
        // height are changed.
        ViewGroup.LayoutParams lp = mVideoContainer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mVideoContainer.setLayoutParams(lp);
    }

    /**
     * 显示控制栏，timeout 毫秒后自动隐藏（0 为不自动隐藏）
     */
    public void show(int timeout) {
        mBottomLayout.setVisibility(View.VISIBLE);
        // In portrait, a host with its own fixed title bar hides the top bar; in full screen it
        // always shows.
        mTopLayout.setVisibility(isFull || !mHasFixedActionBar ? View.VISIBLE : View.GONE);
        // The danmu input is opened only here and only in full screen with danmu. hide keeps it
        // open while the edit field has focus.
        if (isFull && mHasDanmu) {
            mDanmuInputLayout.setVisibility(View.VISIBLE);
        }
        // The host's action bar follows the controls only in portrait.
        if (mActionBar != null && !isFull) {
            mActionBar.setVisibility(View.VISIBLE);
        }
        // Removing the pending hide first makes each show restart the timer. A timeout of 0 or
        // less leaves the controls up until hide is called.
        mHandler.removeMessages(MSG_HIDE);
        if (timeout > 0) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE, timeout);
        }
    }

    /**
     * 隐藏控制栏
     */
    public void hide() {
        mHandler.removeMessages(MSG_HIDE);
        mBottomLayout.setVisibility(View.GONE);
        mTopLayout.setVisibility(View.GONE);
        // Leaves the input open while the user is typing, so an auto-hide does not pull it away.
        if (!mDanmuEdit.hasFocus()) {
            mDanmuInputLayout.setVisibility(View.GONE);
        }
        mRateLayout.setVisibility(View.GONE);
        if (mActionBar != null && !isFull) {
            mActionBar.setVisibility(View.GONE);
        }
    }

    /**
     * 停止后恢复到初始状态：进度清零、清空弹幕、收起面板
     */
    public void resetSetting() {
        // The duration fallback is cleared too, so a stale value cannot drive the seek bar for the
        // next item.
        mPlayPosition = 0;
        mDuration = 0;
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mCurrentTimeView.setText(formatTime(0));
        mTotalTimeView.setText(formatTime(0));
        // Stops the progress loop and hides the spinner without touching the player itself.
        mHandler.removeMessages(MSG_PROGRESS);
        mLoadingView.setVisibility(View.GONE);
        mDanmakuUtil.clear();
        mDramaList.setVisibility(View.GONE);
        mRateLayout.setVisibility(View.GONE);
        updatePlayButton();
    }

    public void onResume() {
        if (mAutoRotate) {
            mOrientationListener.enable();
        }
        // While an ad is active, resuming goes to the ad layer and the video is not restarted
        // here.
        if (mAdLayout != null && mAdLayout.isAdOn()) {
            mAdLayout.loadAd(ImageViewAdLayout.AD_RESUME);
            return;
        }
        if (mPlayingBeforePause && mCurrentUrl != null) {
            mPlayingBeforePause = false;
            // After onStop the player is released, so the URL is reopened and onPrepared seeks to
            // the position onStop saved.
            if (mStopped) {
                // onStop 时已释放播放器，重新打开并跳回原位置
                setVideoUrl(mCurrentUrl);
            } else {
                // After a plain pause the player still holds the stream, so it is enough to seek
                // back, restart it and restart the progress loop.
                mVideoView.seekTo((int) mPlayPosition);
                mPlayPosition = 0;
                mVideoView.start();
                mHandler.sendEmptyMessage(MSG_PROGRESS);
                updatePlayButton();
            }
        }
    }

    public void onPause() {
        mOrientationListener.disable();
        if (mAdLayout != null) {
            mAdLayout.loadAd(ImageViewAdLayout.PAUSE_AD);
        }
        // The position is saved only when playing. A video paused by the user stays paused on
        // resume.
        if (mVideoView.isPlaying()) {
            mPlayingBeforePause = true;
            mPlayPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
            updatePlayButton();
        }
    }

    public void onStop() {
        // When onPause ran first the video is already paused, so the flag and position that
        // onPause saved are kept.
        if (mVideoView.isPlaying()) {
            mPlayingBeforePause = true;
            mPlayPosition = mVideoView.getCurrentPosition();
        }
        // Releases the player; mStopped makes the next play reopen mCurrentUrl.
        mVideoView.stopPlayback();
        mStopped = true;
        mHandler.removeMessages(MSG_PROGRESS);
        if (mAudioLayout != null) {
            mAudioLayout.pause();
        }
        updatePlayButton();
    }

    public void onDestroy() {
        mOrientationListener.disable();
        // Passing null removes every pending message, so no progress or hide callbacks run after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        mVideoView.stopPlayback();
        if (mAdLayout != null) {
            mAdLayout.onDestroy();
        }
        // Stops the polling request or the live socket before the danmaku queue is emptied.
        cancelDanmuData();
        mDanmakuUtil.clear();
    }

    /**
     * 弹幕列表（JSON 数组，每条有 content、play_time(秒)、color、font_size、model）
     */
    public void setDanmu(String json) {
        // Marks the content as having danmu and replaces the whole queue with the parsed list.
        mHasDanmu = true;
        mDanmakuUtil.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Entries that are not objects or have empty content are skipped, not added as
                // blanks.
                if (obj == null || TextUtils.isEmpty(obj.optString("content"))) {
                    continue;
                }
                // Seconds become milliseconds, e.g. 12.5 becomes 12500.
                long playTime = (long) (obj.optDouble("play_time", 0) * 1000);
                // "2" selects 16 sp and anything else 14 sp, before conversion to pixels in
                // addDanmaku.
                int fontSize = "2".equals(obj.optString("font_size")) ? 16 : 14;
                int color = Color.WHITE;
                try {
                    // Accepts the colour with or without a leading '#'; "FF0000" and "#FF0000"
                    // both parse. Invalid text keeps white.
                    color = Color.parseColor("#" + obj.optString("color", "FFFFFF").replace("#", ""));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                int model = obj.optInt("model", 1);
                // For live content the stored time is ignored and each item is due immediately.
                mDanmakuUtil.addDanmaku(obj.optString("content"), model, false, mIsLive, playTime, fontSize, color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDanmakuUtil.show();
        updateControls();
    }

    /**
     * 按播放内容取弹幕：直播连弹幕长连接，点播按播放时间分段请求
     */
    public void setDanmu(PlayBean playBean) {
        mPlayBean = playBean;
        mHasDanmu = true;
        // Cancels the previous source first, so at most one polling or socket source feeds the
        // layer. A null bean only cancels.
        cancelDanmuData();
        if (playBean == null) {
            return;
        }
        if (playBean.isLive()) {
            if (TextUtils.isEmpty(playBean.getChannel_id())) {
                // Fills the channel from setChannel_Id when the bean has none, because the socket
                // query needs it.
                playBean.setChannel_id(mChannelId);
            }
            String url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "barrage_websocket");
            if (!TextUtils.isEmpty(url) && (url.startsWith("ws://") || url.startsWith("wss://"))) {
                mDanmakuLiveDataUtil = new DanmakuLiveDataUtil(mContext, this);
                mDanmakuLiveDataUtil.start(url + (url.contains("?") ? "&" : "?") + "channel_id=" + playBean.getChannel_id()
                        + "&content_id=" + playBean.getId());
            }
        } else {
            String url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_get_barrage");
            // Appends "&content_id=" directly, so the configured URL is expected to carry a query
            // string already.
            mDanmakuDataUtil = new DanmakuDataUtil(mContext, this, url + "&content_id=" + playBean.getId());
            mDanmakuDataUtil.start();
        }
        updateControls();
    }

    /**
     * Both sources are nulled after stopping. sendDanmu only forwards to the socket while the live
     * source is non-null.
     */
    private void cancelDanmuData() {
        if (mDanmakuDataUtil != null) {
            mDanmakuDataUtil.cancel();
            mDanmakuDataUtil = null;
        }
        if (mDanmakuLiveDataUtil != null) {
            mDanmakuLiveDataUtil.onDestroy();
            mDanmakuLiveDataUtil = null;
        }
    }

    public PlayBean getPlayBean() {
        return mPlayBean;
    }

    public DanmakuUtil getDanmakuUtil() {
        return mDanmakuUtil;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == mVideoContainer) {
            // Decides between hiding and showing by the bottom bar, which show always makes
            // visible and hide always removes.
            if (mBottomLayout.getVisibility() == View.VISIBLE) {
                hide();
            } else {
                show(DEFAULT_TIMEOUT);
            }
            return;
        }
        // Any button press restarts the auto-hide timer before its action runs.
        show(DEFAULT_TIMEOUT);
        if (id == R.id.video_player_play) {
            togglePlay();
        } else if (id == R.id.video_player_full) {
            if (mListener != null) {
                if (isFull) {
                    mListener.back();
                } else {
                    mListener.fullScreen();
                }
            }
        } else if (id == R.id.video_player_back) {
            if (mListener != null) {
                mListener.back();
            }
        } else if (id == R.id.video_player_share) {
            if (mListener != null) {
                mListener.share();
            }
        } else if (id == R.id.video_player_comment) {
            if (mListener != null) {
                mListener.comment();
            }
        } else if (id == R.id.video_player_download) {
            if (mListener != null) {
                mListener.download();
            }
        } else if (id == R.id.video_player_next) {
            if (mListener != null) {
                mListener.next();
            }
        } else if (id == R.id.video_player_drama) {
            mRateLayout.setVisibility(View.GONE);
            // The drama and rate panels exclude each other: opening one closes the other.
            mDramaList.setVisibility(mDramaList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.video_player_rate) {
            mDramaList.setVisibility(View.GONE);
            mRateLayout.setVisibility(mRateLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.video_player_danmu) {
            // Toggles the layer's visibility and dims the button to 40% when danmu is hidden.
            if (mDanmakuUtil.getVisibility() == View.VISIBLE) {
                mDanmakuUtil.hide();
                mDanmuBtn.setAlpha(0.4f);
            } else {
                mDanmakuUtil.show();
                mDanmuBtn.setAlpha(1.0f);
            }
        } else if (id == R.id.video_player_danmu_send) {
            sendDanmu();
        } else if (id == R.id.video_player_shot) {
            screenShot();
        }
    }

    private void togglePlay() {
        if (mVideoView.isPlaying()) {
            // Pausing stops the progress loop and the audio cover, and asks the ad layer for its
            // pause ad.
            mVideoView.pause();
            mHandler.removeMessages(MSG_PROGRESS);
            if (mAudioLayout != null) {
                mAudioLayout.pause();
            }
            if (mAdLayout != null) {
                mAdLayout.loadAd(ImageViewAdLayout.AD_PAUSE);
            }
        } else if (mCurrentUrl != null) {
            // Removes a pause ad that is on screen before playback resumes.
            if (mAdLayout != null && mAdLayout.getAction() == ImageViewAdLayout.AD_PAUSE) {
                mAdLayout.setVisibility(View.GONE);
            }
            // A stopped player must be reopened. setVideoUrl updates the play button itself, hence
            // the early return.
            if (mStopped) {
                setVideoUrl(mCurrentUrl);
                return;
            }
            mVideoView.start();
            if (mAudioLayout != null && mIsAudio) {
                mAudioLayout.resume();
            }
            mHandler.sendEmptyMessage(MSG_PROGRESS);
        }
        updatePlayButton();
    }

    /**
     * 发送弹幕：提交到页面给的地址，成功后自己的弹幕带边框显示出来
     */
    private void sendDanmu() {
        // Whitespace-only text is rejected with a toast.
        final String content = mDanmuEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CustomToast.showToast(mContext, mContext.getString(R.string.views2_danmu_empty), 0);
            return;
        }
        if (mListener == null) {
            return;
        }
        // The submit URL is requested from the listener on every send, so it can change between
        // sends.
        String url = mListener.sendDanmu();
        // Uses the danmaku clock: the playback position for on-demand content, elapsed time for
        // live.
        final long position = mDanmakuUtil.getCurrentPosition();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("content", content);
        // Sent in whole seconds, e.g. 65400 ms becomes 65.
        params.put("play_time", position / 1000);
        params.put("color", "FFFFFF");
        params.put("font_size", "1");
        params.put("model", "1");
        DataRequestUtil.getInstance(mContext).post(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                mDanmuEdit.setText("");
                // Added as live so it appears at once whatever the stored time; self gives it the
                // yellow border.
                mDanmakuUtil.addDanmaku(content, 1, true, true, position, 14, Color.WHITE);
                // 直播的弹幕再经长连接发给同一直播间的人
                if (mDanmakuLiveDataUtil != null && mPlayBean != null) {
                    DanmuBean bean = new DanmuBean();
                    bean.setContent(content);
                    bean.setColor("FFFFFF");
                    bean.setFontsize("1");
                    bean.setModel("1");
                    bean.setContent_id(mPlayBean.getId());
                    mDanmakuLiveDataUtil.sendMessage(bean);
                }
                CustomToast.showToast(mContext, mContext.getString(R.string.views2_danmu_sent), 0);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On failure the typed text is kept so the user can try again.
                CustomToast.showToast(mContext, mContext.getString(R.string.views2_danmu_fail), 0);
            }
        }, params);
    }

    /**
     * 截取当前画面存到缓存目录，交给页面的 newShare 分享
     */
    private void screenShot() {
        // Needs a loaded URL and a listener to receive the picture.
        if (mCurrentUrl == null || mListener == null) {
            return;
        }
        // URL and position are captured on the UI thread at tap time; the worker thread reads only
        // these copies.
        final String url = mCurrentUrl;
        final long position = mVideoView.getCurrentPosition();
        new Thread() {
            @Override
            public void run() {
                String path = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (url.startsWith("http")) {
                        retriever.setDataSource(url, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(url.startsWith("file://") ? url.substring(7) : url);
                    }
                    // getFrameAtTime takes microseconds, so 5000 ms becomes 5,000,000.
                    Bitmap bitmap = retriever.getFrameAtTime(position * 1000);
                    if (bitmap != null) {
                        // The timestamp makes each shot's file name unique in the app cache
                        // directory; JPEG quality is 90.
                        File file = new File(mContext.getCacheDir(), "video_shot_" + System.currentTimeMillis() + ".jpg");
                        FileOutputStream out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                        path = file.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final String shotPath = path;
                // The result is posted back to the view's UI thread, because toasts and listener
                // calls must not run on the worker.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (shotPath == null) {
                            CustomToast.showToast(mContext, mContext.getString(R.string.views2_shot_fail), 0);
                        } else if (mListener != null) {
                            ArrayList<String> pics = new ArrayList<String>();
                            pics.add(shotPath);
                            mListener.newShare(pics);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 码率面板：每个码率一行，点了记下所选码率，从当前位置用新地址继续播放
     */
    private void initRateLayout() {
        // The panel is rebuilt from scratch each time a rate list arrives.
        mRateLayout.removeAllViews();
        if (mRateList == null) {
            return;
        }
        for (final VideoRateBean bean : mRateList) {
            TextView tv = new TextView(mContext);
            tv.setText(bean.getName());
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(14);
            // Converts 10 dp of padding to pixels for the current screen density.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            tv.setPadding(padding, padding, padding, padding);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRateLayout.setVisibility(View.GONE);
                    // Remembers the stream_name, not the URL, so getCurrentRateUrl can find the
                    // same stream in a fresh list.
                    mCurrentRateName = bean.getStream_name();
                    mRateBtn.setText(bean.getName());
                    // For on-demand content the current position is saved and applied in
                    // onPrepared after the new URL loads. Live content carries no position.
                    if (!mIsLive && mCurrentUrl != null) {
                        mPlayPosition = mVideoView.getCurrentPosition();
                    }
                    if (mListener != null) {
                        mListener.loadVideoUrl(bean.getM3u8());
                    } else {
                        setVideoUrl(bean.getM3u8());
                    }
                }
            });
            mRateLayout.addView(tv);
        }
    }

    private void updateTitle() {
        // The program name takes priority, and the upload title is used only when the name is
        // empty.
        mTitleView.setText(TextUtils.isEmpty(mProgramName) ? mUploadTitle : mProgramName);
    }

    /**
     * 按当前状态（全屏、直播、是否有弹幕/选集/码率等）决定各按钮是否显示
     */
    private void updateControls() {
        mShareBtn.setVisibility(mTopShareVisible ? View.VISIBLE : View.GONE);
        mDownloadBtn.setVisibility(mCanOffline ? View.VISIBLE : View.GONE);
        mCommentBtn.setVisibility(isFull ? View.VISIBLE : View.GONE);
        // The seek bar is made INVISIBLE, so it still holds its place in the bar, while the time
        // labels are removed with GONE.
        int progressVisible = mIsLive ? View.INVISIBLE : View.VISIBLE;
        mSeekBar.setVisibility(progressVisible);
        mCurrentTimeView.setVisibility(mIsLive ? View.GONE : View.VISIBLE);
        mTotalTimeView.setVisibility(mIsLive ? View.GONE : View.VISIBLE);
        // A single rate gives nothing to switch to, so the button needs at least two.
        mRateBtn.setVisibility(mRateList != null && mRateList.size() > 1 ? View.VISIBLE : View.GONE);
        mDramaBtn.setVisibility(isFull && mDramaList.getAdapter() != null ? View.VISIBLE : View.GONE);
        mDanmuBtn.setVisibility(mHasDanmu ? View.VISIBLE : View.GONE);
        mShotBtn.setVisibility(isFull ? View.VISIBLE : View.GONE);
        // The danmu input is opened here only while the bottom bar is showing, matching the rule
        // in show.
        mDanmuInputLayout.setVisibility(isFull && mHasDanmu && mBottomLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        if (!isFull && mHasFixedActionBar) {
            mTopLayout.setVisibility(View.GONE);
        }
    }

    private void updatePlayButton() {
        // The icon reflects the player's real state, so it stays correct after errors and
        // completion.
        mPlayBtn.setImageResource(mVideoView.isPlaying() ? R.drawable.video_pause_btn_hover : R.drawable.video_play_btn_hover);
    }

    private long getDuration() {
        int duration = mVideoView.getDuration();
        // Uses the fallback whenever the player reports zero or less, e.g. before it is prepared
        // or for streams it cannot measure.
        return duration > 0 ? duration : mDuration;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, which
     * is where every message here is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    long duration = getDuration();
                    long position = mVideoView.getCurrentPosition();
                    if (duration > 0) {
                        // Maps position to the 0–1000 scale, e.g. 30000 of 120000 ms gives 250.
                        // Buffer percentage 40 becomes secondary progress 400.
                        mSeekBar.setProgress((int) (position * 1000 / duration));
                        mSeekBar.setSecondaryProgress(mVideoView.getBufferPercentage() * 10);
                    }
                    mCurrentTimeView.setText(formatTime(position));
                    mTotalTimeView.setText(formatTime(duration));
                    // The loop ends once playback stops; onPrepared, onResume and togglePlay start
                    // it again.
                    if (mVideoView.isPlaying()) {
                        sendEmptyMessageDelayed(MSG_PROGRESS, 500);
                    }
                    break;
                case MSG_HIDE:
                    // Auto-hide applies only while playing, so the controls stay up when paused.
                    if (mVideoView.isPlaying()) {
                        hide();
                    }
                    break;
            }
        }
    };

    /**
     * 毫秒转成 mm:ss，超过一小时为 h:mm:ss
     */
    private static String formatTime(long millis) {
        // Negative input counts as 0. For example, 65000 gives "01:05" and 3725000 gives
        // "1:02:05".
        long totalSeconds = Math.max(millis, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 播放器上的按钮操作，由页面实现
     */
    public interface VideoLayoutListener {
        /** 返回（全屏时退出全屏） */
        void back();

        /** 评论（不处理的页面可以不实现） */
        default void comment() {
        }

        /** 下载（离线） */
        void download();

        /** 进入全屏 */
        void fullScreen();

        /** 播放下一个 */
        void next();

        /** 分享（不处理的页面可以不实现） */
        default void share() {
        }

        /** 发送弹幕的提交地址 */
        String sendDanmu();

        /** 加载播放地址（广告结束、切换码率时），页面处理后调 setVideoUrl */
        void loadVideoUrl(String url);

        /** 分享截图 */
        void newShare(ArrayList<String> pics);

        /** 关闭播放器所在的页面（Activity 实现者即 Activity.finish；播放器自己不调用） */
        default void finish() {
        }
    }

    /**
     * 播放完成
     */
    public interface VideoCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    /**
     * 弹幕层：滚动弹幕从右向左移过画面，顶部/底部弹幕居中停留 4 秒。
     * 点播弹幕按播放位置出现（time 为视频时间，毫秒），直播弹幕加进来就显示。
     * 可以在后台线程添加。
     */
    public static class DanmakuUtil extends View {

        private static final int SCROLL_DURATION = 8000; // 滚动弹幕走完画面的时间
        private static final int FIX_DURATION = 4000;    // 顶部/底部弹幕停留时间
        /**
         * Model values 4 and 5 are fixed bottom and top items; every other value scrolls.
         */
        private static final int MODE_BOTTOM = 4;
        private static final int MODE_TOP = 5;

        /**
         * Items wait in mPending until the clock reaches their time, then move to mShowing. Both
         * lists are touched only inside synchronized(this), because addDanmaku and clear may run
         * off the UI thread.
         */
        private final List<Item> mPending = new ArrayList<Item>();
        private final List<Item> mShowing = new ArrayList<Item>();
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private VideoView mVideoView;
        /**
         * Base of the live clock, taken when the layer is constructed.
         */
        private long mStartTime = SystemClock.uptimeMillis();
        /**
         * Each displayed item takes the next value; modulo the row count spreads items over the
         * rows.
         */
        private int mRowCursor;

        private static class Item {
            String text;
            int mode;
            boolean self;
            long time;
            float size;
            int color;
            int row;
        }

        public DanmakuUtil(Context context, VideoView videoView) {
            super(context);
            mVideoView = videoView;
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(Color.YELLOW);
            // Starts hidden; show makes it visible and starts drawing.
            setVisibility(View.GONE);
        }

        public void show() {
            setVisibility(View.VISIBLE);
            invalidate();
        }

        public void hide() {
            setVisibility(View.GONE);
        }

        public void clear() {
            synchronized (this) {
                mPending.clear();
                mShowing.clear();
            }
            // postInvalidate is used instead of invalidate so the call works from any thread.
            postInvalidate();
        }

        /**
         * 弹幕时钟：点播为视频播放位置，直播为开始后经过的时间(毫秒)
         */
        public long getCurrentPosition() {
            // A positive duration means a video with a known length, so the clock is the playback
            // position; otherwise it is time since construction.
            if (mVideoView != null && mVideoView.getDuration() > 0) {
                return mVideoView.getCurrentPosition();
            }
            return SystemClock.uptimeMillis() - mStartTime;
        }

        /**
         * @param content  弹幕文字
         * @param model    1 滚动，4 底部，5 顶部
         * @param self     自己发的（带边框）
         * @param live     马上显示，不按 time 排期
         * @param time     出现的时间(毫秒)
         * @param fontSize 字号(sp)
         * @param color    颜色
         */
        public void addDanmaku(String content, int model, boolean self, boolean live, long time, int fontSize, int color) {
            Item item = new Item();
            item.text = content;
            item.mode = model;
            item.self = self;
            // Live items take the current clock time, so they are due on the next draw.
            item.time = live ? getCurrentPosition() : time;
            // Converts sp to pixels once, so onDraw can use the size directly.
            item.size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getResources().getDisplayMetrics());
            item.color = color;
            synchronized (this) {
                mPending.add(item);
            }
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long now = getCurrentPosition();
            int width = getWidth();
            boolean hasMore;
            synchronized (this) {
                // Walks backwards so removing an entry does not skip the next one.
                for (int i = mPending.size() - 1; i >= 0; i--) {
                    Item item = mPending.get(i);
                    if (item.time <= now) {
                        mPending.remove(i);
                        // Items already more than 8 s overdue, e.g. after a seek forward, are
                        // dropped instead of shown.
                        if (now - item.time < SCROLL_DURATION) {
                            item.row = mRowCursor++;
                            mShowing.add(item);
                        }
                    }
                }
                for (int i = mShowing.size() - 1; i >= 0; i--) {
                    Item item = mShowing.get(i);
                    long elapsed = now - item.time;
                    mPaint.setTextSize(item.size);
                    mPaint.setColor(item.color);
                    float textWidth = mPaint.measureText(item.text);
                    float lineHeight = item.size * 1.4f;
                    // Rows fill only the top half. For example, a height of 600 and a text size of
                    // 42 px give a line height of 58.8, so 300 / 58.8 fits 5 rows.
                    int rows = Math.max(1, (int) (getHeight() / 2 / lineHeight)); // 只用上半部分
                    float x;
                    float y;
                    if (item.mode == MODE_TOP || item.mode == MODE_BOTTOM) {
                        // Fixed items last 4 s. A negative elapsed time, for instance after a seek
                        // backwards, also removes them.
                        if (elapsed > FIX_DURATION || elapsed < 0) {
                            mShowing.remove(i);
                            continue;
                        }
                        x = (width - textWidth) / 2;
                        // Top items stack downward from the first line. Bottom items stack upward,
                        // with row 0 on the bottom edge.
                        y = item.mode == MODE_TOP ? lineHeight * (item.row % rows + 1)
                                : getHeight() - lineHeight * (item.row % rows);
                    } else {
                        // x moves from the right edge to -textWidth over 8 s. For example, width
                        // 1000, text 200 and elapsed 4000 give 1000 - 1200 * 0.5 = 400.
                        x = width - (width + textWidth) * elapsed / SCROLL_DURATION;
                        if (x + textWidth < 0 || elapsed < 0) {
                            mShowing.remove(i);
                            continue;
                        }
                        y = lineHeight * (item.row % rows + 1);
                    }
                    canvas.drawText(item.text, x, y, mPaint);
                    if (item.self) {
                        // The item the user sent gets a yellow outline with a 4 px margin around
                        // its text.
                        canvas.drawRect(x - 4, y - item.size, x + textWidth + 4, y + item.size * 0.3f, mBorderPaint);
                    }
                }
                hasMore = !mShowing.isEmpty() || !mPending.isEmpty();
            }
            if (hasMore) {
                // Redraws about every 30 ms while anything is queued or shown, and stops when both
                // lists are empty until addDanmaku or show invalidates again.
                postInvalidateDelayed(30);
            }
        }
    }
}
