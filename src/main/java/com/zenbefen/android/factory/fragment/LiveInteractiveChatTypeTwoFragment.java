/*
 * Shows a polled chat room for a live channel, either as a public room or, when isPrivate is set,
 * as a private "@host" thread. On the first view creation it fetches the channel's current topic
 * to learn chatroom_id. From then on, onLoadMore loads messages and refreshChatList reschedules it
 * through handler, so the list keeps polling every REFRESH_TIME until onPause or onDestroyView
 * clears canAutoRefresh. The composer keeps text plus one image, one audio and one video path in
 * fields; checkSendButton derives checkSend from them, sendMsg posts them as one request, and
 * resetSendDate clears them. Voice clips in the list play through record_handler, which is handed
 * to the adapter and drives a single MediaPlayer.
 */
package com.zenbefen.android.factory.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.LiveInteractiveChatTypeTwoAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LiveInteractiveCompereBean;
import com.zenbefen.android.factory.bean.LiveInteractiveMessageBean;
import com.zenbefen.android.factory.images.CameraConfig;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.HandlerImage;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.RecordButton;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.emoji.EmojiSelectFaceHelper;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 栏目——互动直播，包含【@主持人】【聊天室】
 *
 */
@SuppressLint("UnusedDeclaration")
public class LiveInteractiveChatTypeTwoFragment extends BaseFragment implements DataLoadListener {

    private VideoViewLayout video_layout;
    private Handler audio_handler;
    /**
     * Header image that getChatRoomData fills with the topic picture in public mode; when it is
     * null that image load is skipped.
     */
    private ImageView audio_top_bg;

    /**
     * Request codes matched in onActivityResult: 11 for a camera capture, 21 for a gallery pick
     * and 23 for an audio file pick.
     */
    public static final int IMAGE_CAPTURE_CODE = 11;
    public static final int IMAGE_CODE = 21;
    public static final int RECORD_CODE = 23;
    /**
     * Created and registered by registerBroadCast, then unregistered and set back to null in
     * onDestroyView; the null check stops a second registration while one is live.
     */
    private CameraSelectorReceiver receiver;
    /**
     * Fetched at the start of each recording; onFinish, onCancle and onDestroy use it with
     * currentVolume to put the music volume back.
     */
    private AudioManager mAM;
    /**
     * Values of msg.what for record_handler: 0 plays a clip from the start, 1 resumes the current
     * player or starts one, and 2 pauses it.
     */
    public static final int STATE_PLAY = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;

    @InjectByName
    private TextView compere_brief;
    @InjectByName
    private TextView compere_name;
    @InjectByName
    private CircleImageView compere_header;
    @InjectByName
    private LinearLayout compere_layout;
    @InjectByName
    private ListViewLayout live_chat_list_layout;
    @InjectByName
    private TextView send_btn;
    @InjectByName
    private EditText input;
    @InjectByName
    private ImageView camear_selected;
    @InjectByName
    private ImageView photo_selected;
    @InjectByName
    private ImageView audio_selected;
    @InjectByName
    private ImageView video_selected;
    @InjectByName
    private FrameLayout camera_btn;
    @InjectByName
    private FrameLayout photo_btn;
    @InjectByName
    private FrameLayout audio_btn;
    @InjectByName
    private FrameLayout video_btn;
    @InjectByName
    private RecordButton record_btn;
    @InjectByName
    private ImageView reply_emoji;
    @InjectByName
    private ImageView show_btn;
    @InjectByName
    private LinearLayout main_layout;
    @InjectByName
    private LinearLayout media_layout;
    @InjectByName
    private View emoji_layout;
    @InjectByName
    private ProgressBar send_pressbar;
    /**
     * Folder from StorageUtils where recordings are saved; init creates it if it is absent.
     */
    private File dir;
    /**
     * Text colour of the send button while something is ready to send; otherwise the button is
     * grey 0xff999999.
     */
    private int buttonColor;
    /**
     * Static target path of the camera capture, written just before the camera starts and copied
     * into filepath by onActivityResult.
     */
    protected static String imgPath = "";
    private String url;
    /**
     * Local path of the audio attachment, set by the recorder or the audio picker; empty means
     * there is no audio.
     */
    private String audio_url = "";
    /**
     * Local path of the recorded video, taken from CameraConfig by CameraSelectorReceiver; empty
     * means there is no video.
     */
    private String video_url = "";
    /**
     * Path of the single image attachment, shared by the camera and the gallery, so a new image
     * replaces the old one; empty means there is no image.
     */
    private String filepath = "";
    private String send_url = "";
    /**
     * Channel id sent to the current-topic request in getChatRoomData.
     */
    private String id = "";
    /**
     * Empty until getChatRoomData succeeds; while it is empty, onLoadMore falls back to that fetch
     * and onResume does not poll.
     */
    private String chatroom_id = "";
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;
    /**
     * Static host profile, set outside this class, which refreshChatList shows once in private
     * mode.
     */
    public static LiveInteractiveCompereBean comperebean;
    private LiveInteractiveChatTypeTwoAdapter adapter;
    /**
     * Selects the private thread: the request sends is_pm=1 and the poll delay is 60 s, against
     * is_pm=2 and 10 s in public mode.
     */
    private boolean isPrivate = false;
    /**
     * True while record_btn takes the place of the text input; the panel handlers switch back
     * before they open a panel.
     */
    private boolean isRecord = false;
    /**
     * These two flags track the media and emoji panels; each click handler closes the other panel,
     * so at most one of them is open.
     */
    private boolean isMediaShow = false;
    private boolean isEmojiShow = false;
    /**
     * Gate for the polling chain: refreshChatList does nothing while it is false.
     */
    private boolean canAutoRefresh = true;
    /**
     * Stays -1 until a recording starts, so onDestroy leaves the volume alone if nothing was
     * recorded.
     */
    private int currentVolume = -1;
    /**
     * Folder where video thumbnails are written; init creates it.
     */
    private String video_pic_path = Variable.FILE_PATH + "video/";
    /**
     * File name of the thumbnail for the current video, made from a timestamp in
     * CameraSelectorReceiver.
     */
    private String video_pic_name = null;
    /**
     * Static poll delay in milliseconds, overwritten by the constructor with arguments, so the
     * most recently built instance sets it for all of them.
     */
    private static int REFRESH_TIME = 10000;
    /**
     * The one player for voice clips; playRecord releases the previous player before it creates a
     * new one.
     */
    private MediaPlayer player = null;

    private static final int MSG_REFRESH = 0;
    /**
     * Runs onLoadMore with isRefresh false on each MSG_REFRESH, which reloads the newest page;
     * refreshChatList is the only place that sends the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    onLoadMore(live_chat_list_layout, false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created lazily on the first emoji click and bound to emoji_layout.
     */
    private EmojiSelectFaceHelper mFaceHelper;
    EmojiSelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new EmojiSelectFaceHelper.OnFaceOprateListener() {
        @Override
        public void onFaceSelected(String spanEmojiStr) {
            // The emoji goes in at the cursor, not at the end, so the user can add it in the
            // middle of text.
            int index = input.getSelectionStart();//获取光标所在位置
            Editable edit = input.getText();//获取EditText的文字
            edit.insert(index, spanEmojiStr);//光标所在位置插入文字
        }

        @Override
        public void onFaceDeleted() {

        }
    };
    /**
     * Receives play and pause requests, with the clip URL in obj and the list row in arg1, and
     * turns them into MediaPlayer calls.
     */
    private Handler record_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Starts the clip over in a new player; arg1 is kept so that the completion
                // callback can tell the adapter which row finished.
                case STATE_PLAY: {
                    String url = msg.obj + "";
                    int position = msg.arg1;
                    try {
                        playRecord(url, position);
                        play = "play";
                    } catch (Exception e) {
                    }
                }
                break;
                case STATE_PLAYING: {
                    // Resumes a paused player if there is one; otherwise it loads the URL the same
                    // way STATE_PLAY does.
                    if (player != null) {
                        player.start();
                        play = "playing";
                    } else {
                        String url = msg.obj + "";
                        int position = msg.arg1;
                        try {
                            playRecord(url, position);
                            play = "play";
                        } catch (Exception e) {
                        }
                    }

                }
                break;
                case STATE_PAUSE: {
                    // Does nothing when no clip has been played yet; onDestroyView relies on this
                    // when it sends the pause.
                    if (player != null) {
                        player.pause();
                        play = "pause";
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Makes the list scroll to its last row once, after the first load that returns rows.
     */
    private boolean isfirst = true;
    /**
     * State of the clip player as text, set by record_handler to play, playing or pause.
     */
    private String play = "";
    /**
     * Recording length as text from RecordButton, sent with the audio as audio_duration.
     */
    private String duration = "";
    /**
     * Lets refreshChatList fill the host header only once per instance.
     */
    private boolean isSetCompere = true;
    /**
     * True when there is text or any attachment; checkSendButton computes it and sendMsg will not
     * post while it is false.
     */
    private boolean checkSend = false;

    /**
     * Constructor with no arguments for recreation by the system; id stays empty and isPrivate
     * stays false.
     */
    public LiveInteractiveChatTypeTwoFragment() {
    }

    /**
     * Takes the channel id, the mode and the host's player views; none of this is saved in
     * arguments, so only an instance built this way knows them.
     */
    public LiveInteractiveChatTypeTwoFragment(Map<String, String> module_data,
                                              String id,
                                              boolean isPrivate,
                                              VideoViewLayout video_layout,
                                              Handler audio_handler,
                                              ImageView audio_top_bg) {
        this.id = id;
        this.isPrivate = isPrivate;
        this.module_data = module_data;
        this.video_layout = video_layout;
        this.audio_handler = audio_handler;
        this.audio_top_bg = audio_top_bg;
        // For example, isPrivate true gives (60) * 1000 = 60000 ms between polls, and false gives
        // 10000 ms.
        REFRESH_TIME = (isPrivate ? 60 : 10) * 1000;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations. Setup, listeners and the room fetch
        // happen only on the first inflate; the receiver is registered with every view.
        if (mContentView == null) {
            // Inflated with no parent; the container attaches it after it is returned.
            mContentView = mLayoutInflater.inflate(R.layout.live_interactive_chat2, null);
            // Fills the @InjectByName fields from the inflated view, so it must run before any of
            // those fields is used below.
            Injection.init(this, mContentView);
            live_chat_list_layout.setListLoadCall(this);
            // Loading older rows by a pull-up gesture is off; onLoadMore is driven by the poll
            // timer and by pull-to-refresh.
            live_chat_list_layout.setPullLoadEnable(false);
            // The adapter gets record_handler so that it can post play and pause messages for its
            // voice rows.
            adapter = new LiveInteractiveChatTypeTwoAdapter(mContext, record_handler, sign);
            live_chat_list_layout.setAdapter(adapter);

            // Button colour comes from module_data, falling back to the grey #929292 when the
            // attribute is missing.
            buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#929292");

            // A horizontal ClipDrawable draws the colour from the left in proportion to the bar's
            // progress.
            ClipDrawable drawable = new ClipDrawable(new ColorDrawable(buttonColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            send_pressbar.setProgressDrawable(drawable);
            // Upload progress is reported in percent, so 100 is full width.
            send_pressbar.setMax(100);

            init();
            setListeners();
            // Starts the load chain: the topic request sets chatroom_id and then starts polling.
            getChatRoomData();
        }
        registerBroadCast();
        // The kept view may still be attached to the old container; adding a view that already has
        // a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    /**
     * Sets the recording file path once for this view, named from the current milliseconds with an
     * .aac suffix, and makes sure the recording and thumbnail folders exist.
     */
    private void init() {
        dir = new File(StorageUtils.getPath(mContext.getApplicationContext()));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        record_btn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".aac");
        record_btn.setRecordType(3);

        File file_video = new File(video_pic_path);
        if (!file_video.exists()) {
            file_video.mkdirs();
        }
    }

    /**
     * Listens for the camera screen's video broadcast so that a new video reaches
     * CameraSelectorReceiver.
     */
    private void registerBroadCast() {
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CameraConfig.camera_broadcast_action);
            receiver = new CameraSelectorReceiver();
            mContext.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Resuming sets the gate again and fetches at once instead of waiting one interval.
     */
    @Override
    public void onResume() {
        super.onResume();
        canAutoRefresh = true;
        if (!TextUtils.isEmpty(chatroom_id)) {
            refreshChatList(true);
        }
    }

    /**
     * Clearing the gate ends the poll chain; a message already queued still runs one load, and the
     * refreshChatList call that follows it then does nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        canAutoRefresh = false;
    }

    /**
     * Pauses any clip, stops polling, drops the video receiver and clears CameraConfig's shared
     * container so that a later screen starts empty.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清除播放声音
        record_handler.sendEmptyMessage(STATE_PAUSE);
        canAutoRefresh = false;
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        CameraConfig.cleanContainer();
    }

    /**
     * Handles the screen-capture permission result as well as the three attachment pickers.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The capture grant is stored in Variable and in preferences only the first time, while
        // Variable.CAPTUREINTENT is still null.
        if (requestCode == Variable.REQUEST_MEDIA_PROJECTION
                && resultCode == Activity.RESULT_OK && Variable.CAPTUREINTENT == null) {
            Variable.CAPTUREINTENT = data;
            Variable.CAPTURERESULT = resultCode;
            mSharedPreferenceService.put("screenpermission", true);
        } else {
            ContentResolver cr = mContext.getContentResolver();
            Cursor cursor = null;
            // Cancelled pickers change nothing, and checkSendButton runs only after a successful
            // result.
            if (Activity.RESULT_OK == resultCode) {
                switch (requestCode) {
                    case IMAGE_CAPTURE_CODE:
                        // The camera wrote to imgPath through EXTRA_OUTPUT, so that path becomes
                        // the image attachment.
                        filepath = imgPath;
                        Util.setVisibility(camear_selected, View.VISIBLE);
                        break;
                    case IMAGE_CODE:
                        try {
                            if (data != null && data.getData() != null) {
                                try {
                                    Uri uri = data.getData();
                                    String[] filePath = {MediaStore.Images.Media.DATA};
                                    if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
                                        filepath = data.getData().getPath();
                                    } else {
                                        if (mIsKitKat) {
                                            filepath = ImagePathUtil.getPath(mContext, uri);
                                        } else {
                                            cursor = cr.query(uri, filePath, null, null, null);
                                            cursor.moveToFirst();
                                            filepath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                                        }
                                    }
                                    Util.setVisibility(photo_selected, View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // The cursor is closed here because it is only opened on the
                                    // pre-API-19 path.
                                    if (cursor != null)
                                        cursor.close();
                                }
                            }
                        } finally {
                        }
                        break;
                    // The picked audio is resolved the same way as a gallery image, using the same
                    // DATA column name.
                    case RECORD_CODE:
                        if (data != null) {
                            Uri uri = data.getData();
                            try {
                                String[] filePath = {MediaStore.Images.Media.DATA};
                                if (uri != null && data.getData().toString().startsWith("file:///")) {
                                    audio_url = data.getData().getPath();
                                } else {
                                    cursor = cr.query(uri, filePath, null, null, null);
                                    cursor.moveToFirst();
                                    audio_url = cursor.getString(cursor.getColumnIndex(filePath[0]));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Util.setVisibility(audio_selected, View.VISIBLE);
                        }
                        break;
                }
                checkSendButton();
            }
        }
    }

    private void setListeners() {

        // Tapping the message list hides the keyboard.
        live_chat_list_layout.getListView().setTapListener(new XListView.ListTapClickListener() {
            @Override
            public void onTapClick() {
                Util.hideSoftInput(input);
            }
        });

        // Both the send button and the keyboard's send action lead to sendMsg.
        send_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                sendMsg();
            }
        });
        //输入框获得焦点后收起多媒体和表情面板
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    media_layout.setVisibility(View.GONE);
                    isMediaShow = false;
                    emoji_layout.setVisibility(View.GONE);
                    isEmojiShow = false;
                }
            }
        });
        // A click also closes the panels, because the focus listener does not fire again when the
        // field already has focus.
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                media_layout.setVisibility(View.GONE);
                isMediaShow = false;
                emoji_layout.setVisibility(View.GONE);
                isEmojiShow = false;
            }
        });
        // The send action is ignored while the button is disabled during an upload; returning
        // false lets the editor's default handling run as well.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND && send_btn.isEnabled()) {
                    sendMsg();
                }
                return false;
            }
        });
        // Every edit rechecks whether there is anything to send.
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSendButton();
            }
        });
        // Toggles the media panel: opening it hides the keyboard and the emoji panel and leaves
        // record mode, and closing it shows the keyboard again.
        show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMediaShow) {
                    Util.showSoftInput(input);
                    media_layout.setVisibility(View.GONE);
                    isMediaShow = false;
                } else {
                    Util.hideSoftInput(input);
                    if (isEmojiShow) {
                        emoji_layout.setVisibility(View.GONE);
                        isEmojiShow = false;
                    }
                    media_layout.setVisibility(View.VISIBLE);
                    if (isRecord) {
                        input.setVisibility(View.VISIBLE);
                        record_btn.setVisibility(View.GONE);
                        reply_emoji.setVisibility(View.VISIBLE);
                        send_btn.setVisibility(View.VISIBLE);
                        isRecord = false;
                    }
                    isMediaShow = true;
                }
            }
        });

        // Toggles the emoji panel in the same way, closing the media panel and leaving record mode
        // when it opens.
        reply_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmojiShow) {
                    Util.showSoftInput(input);
                    emoji_layout.setVisibility(View.GONE);
                    isEmojiShow = false;
                } else {
                    Util.hideSoftInput(input);
                    if (isMediaShow) {
                        media_layout.setVisibility(View.GONE);
                        isMediaShow = false;
                    }
                    if (isRecord) {
                        input.setVisibility(View.VISIBLE);
                        record_btn.setVisibility(View.GONE);
                        reply_emoji.setVisibility(View.VISIBLE);
                        isRecord = false;
                    }

                    if (mFaceHelper == null) {
                        mFaceHelper = new EmojiSelectFaceHelper(mContext, emoji_layout);
                        mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
                    }
                    emoji_layout.setVisibility(View.VISIBLE);
                    isEmojiShow = true;
                }
            }

        });
        record_btn.setRecordListener(new RecordButton.OnRecordListener() {
            @Override
            public void onStart() {
                // The volume is read before recording and halved by integer division, so 7 becomes
                // 3; onFinish and onCancle put the saved value back, so they need onStart to have
                // run first.
                mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAM.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }

            @Override
            public void onFinish(String path) {
                // The finished file becomes the audio attachment, and the media panel reopens with
                // its marker visible.
                audio_url = path;
                duration = record_btn.getRecordTime() + "";
                Util.setVisibility(audio_selected, View.VISIBLE);
                media_layout.setVisibility(View.VISIBLE);
                // 录音恢复默认
                if (isRecord) {
                    input.setVisibility(View.VISIBLE);
                    record_btn.setVisibility(View.GONE);
                    reply_emoji.setVisibility(View.VISIBLE);
                    send_btn.setVisibility(View.VISIBLE);
                    isRecord = false;
                }
                isMediaShow = true;
                mAM.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                checkSendButton();
            }

            @Override
            public void onCancle() {
                mAM.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                checkSendButton();
            }
        });
        // With no image, the camera opens straight away; otherwise a confirm dialog first warns
        // that the new photo will replace the current image.
        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isEmpty(filepath)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Capture target: the StorageUtils folder plus a yyyyMMdd_HHmmss timestamp and
                    // .jpg, for example 20240101_120000.jpg.
                    imgPath = StorageUtils.getPath(BaseApplication.getInstance()) + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
                    startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                } else {
                    MMAlert.showAlert(mContext, "图片已存在，继续拍照将替换之前的图片", "提示：", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    imgPath = StorageUtils.getPath(BaseApplication.getInstance()) + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
                                    startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                                    checkSendButton();
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            }
                    );
                }
            }
        });
        // With no image, the gallery picker opens; with an image, confirming the dialog only
        // removes that image, so a second tap is needed to pick a new one.
        photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isEmpty(filepath)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, IMAGE_CODE);
                } else {
                    MMAlert.showAlert(mContext, "图片已存在，继续拍照将替换之前的图片", "提示：", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    filepath = "";
                                    Util.setVisibility(photo_selected, View.GONE);
                                    Util.setVisibility(camear_selected, View.GONE);
                                    checkSendButton();
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            }
                    );
                }
            }
        });
        // With no audio, the bar switches to the record button and closes both panels; with audio,
        // the dialog offers to delete it.
        audio_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isEmpty(audio_url)) {
                    input.setVisibility(View.GONE);
                    record_btn.setVisibility(View.VISIBLE);
                    send_btn.setVisibility(View.GONE);
                    isRecord = true;
                    Util.hideSoftInput(input);
                    if (isMediaShow) {
                        media_layout.setVisibility(View.GONE);
                        isMediaShow = false;
                    }
                    if (isEmojiShow) {
                        emoji_layout.setVisibility(View.GONE);
                        isEmojiShow = false;
                    }
                } else {
                    MMAlert.showAlert(mContext, "是否删除音频文件?", "提示：", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    audio_url = "";
                                    Util.setVisibility(audio_selected, View.GONE);
                                    checkSendButton();
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            }
                    );
                }
            }
        });
        // The camera screen reports the video by broadcast, which CameraSelectorReceiver handles;
        // its container is cleared first so no earlier result is picked up.
        video_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isEmpty(video_url)) {
                    CameraConfig.cleanContainer();
                    Go2Util.goCamera(mContext, sign, 1, Integer.MAX_VALUE, Integer.MAX_VALUE, false, true, false, 0, false, "", false, false);
                } else {
                    MMAlert.showAlert(mContext, "是否删除视频文件?", "提示：", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    video_url = "";
                                    Util.setVisibility(video_selected, View.GONE);
                                    checkSendButton();
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Without a user token, it opens login and calls itself again once login succeeds, then
     * unregisters the login listener.
     */
    private void sendMsg() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            showToast("请先登录", 0);
            LoginUtil.getInstance(mContext).register(mContext);
            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                @Override
                public void onLoginSuccess(Context mContext) {
                    sendMsg();
                    LoginUtil.getInstance(mContext).unregister(mContext);
                }
            });
        } else {
            // Nothing is posted unless checkSend is true; the button stays disabled until
            // sendMsgOK or sendMsgFail enables it again.
            if (checkSend) {
                send_btn.setEnabled(false);
                send_btn.setTextColor(0xff999999);
                send_url = ConfigureUtils.getUrl(api_data, "replay_message") + "&chatroom_id=" + chatroom_id;
                HashMap<String, Object> params = new HashMap<String, Object>();
                String content = input.getText().toString().trim();
                // is_pm is 1 for the private thread and 2 for the public room; only attachments
                // that are set are added as parameters.
                params.put("is_pm", isPrivate ? 1 : 2);
                if (!TextUtils.isEmpty(content))
                    params.put("message", content);
                if (!TextUtils.isEmpty(filepath))
                    params.put("imgs[]", new File(filepath));
                if (!TextUtils.isEmpty(audio_url)) {
                    params.put("audiofile", new File(audio_url));
                    params.put("audio_duration", duration);
                }
                // The video is sent only when its thumbnail file exists, and the two are always
                // sent together.
                if (!TextUtils.isEmpty(video_url)) {
                    File pic_f = new File(video_pic_path + video_pic_name);
                    if (pic_f.exists()) {
                        params.put("videofile", new File(video_url));
                        params.put("videoimg[]", new File(video_pic_path + video_pic_name));
                    }
                }
                // Progress callbacks show the bar and set it in percent, up to the 100 set in
                // onCreateView.
                mDataRequestUtil.postWithProgress(send_url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        sendMsgOK(response);
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        sendMsgFail();
                    }
                }, new DataRequestUtil.ProgressResponseListener() {
                    @Override
                    public void progressResponse(int progress) {
                        Util.setVisibility(send_pressbar, View.VISIBLE);
                        send_pressbar.setProgress(progress);
                    }
                }, params);

            }
        }
    }

    /**
     * Status 0 means the message is sent but awaits review, and 1 means it is published; other
     * values show no toast.
     */
    private void sendMsgOK(String json) {
        send_btn.setEnabled(true);
        Util.setVisibility(send_pressbar, View.GONE);
        if (ValidateHelper.isValidData(getActivity(), json, false)) {
            // Only a valid response that contains "message" clears the composer and refreshes the
            // list; otherwise the content stays so the user can send it again.
            if (!TextUtils.isEmpty(json) && json.contains("message")) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object != null) {
                        String status = object.getJSONObject("message")
                                .getString("status");
                        if (TextUtils.equals("0", status)) {
                            showToast("发送成功,请等待审核");
                        } else if (TextUtils.equals("1", status)) {
                            showToast("发送成功");
                        }
                    }
                } catch (Exception e) {

                }
                // A JSON error only skips the toast; the refresh and the reset still run.
                refreshChatList(true);
                resetSendDate();
            }
            checkSendButton();
        }
    }

    /**
     * On failure the composer keeps its content; the button is enabled again and recoloured.
     */
    private void sendMsgFail() {
        send_btn.setEnabled(true);
        Util.setVisibility(send_pressbar, View.GONE);
        checkSendButton();
    }

    /**
     * Empties the text and every attachment field, closes the panels and hides all four markers,
     * so checkSend is false afterwards.
     */
    private void resetSendDate() {
        // 重置发送数据
        input.setText("");
        audio_url = "";
        video_url = "";
        video_pic_name = "";
        filepath = "";
        duration = "";
        checkSend = false;
        CameraConfig.cleanContainer();
        Util.hideSoftInput(input);
        if (isMediaShow) {
            Util.setVisibility(media_layout, View.GONE);
            isMediaShow = false;
        }
        if (isEmojiShow) {
            Util.setVisibility(emoji_layout, View.GONE);
            isEmojiShow = false;
        }

        Util.setVisibility(audio_selected, View.GONE);
        Util.setVisibility(camear_selected, View.GONE);
        Util.setVisibility(photo_selected, View.GONE);
        Util.setVisibility(video_selected, View.GONE);
    }

    /**
     * The listeners are set after prepareAsync; an empty URL does nothing and leaves any current
     * player in place.
     */
    private void playRecord(String url, final int position) throws Exception {
        if (!TextUtils.isEmpty(url)) {
            if (player != null) {
                player.release();
                player = null;
            }
            player = new MediaPlayer();
            // prepareAsync() returns at once and onPrepared starts the clip. If setting up the
            // source fails, the exception is only logged and the player stays unprepared.
            player.reset();
            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(url);
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Only the current player starts, so a prepare callback from a replaced player
                    // does nothing.
                    if (mp == player) {
                        player.start();
                    }
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When a clip ends, AudioService is started with state playing and mode live,
                    // and the adapter is told which row finished.
                    Intent intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "playing");
                    intent.putExtra("mode", "live");
                    mContext.startService(intent);
                    if (adapter != null) {
                        adapter.setPlayState(position);
                    }
                }
            });
        }
    }

    /**
     * Fetches the channel's current topic, whose chatroom_id is needed by every message request.
     */
    private void getChatRoomData() {
        String url = ConfigureUtils.getUrl(api_data, "channel_curr_topic") + "&channel_id=" + id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                if (!Util.isEmpty(result)) {
                    try {
                        JSONObject data = new JSONObject(result);
                        JSONObject info = data.getJSONObject("info");
                        chatroom_id = JsonUtil.parseJsonBykey(info, "chatroom_id");
                        // The topic picture goes into the header only in public mode, when a
                        // header view was passed in.
                        if (audio_top_bg != null && !isPrivate) {
                            JSONObject indexpic = info.getJSONObject("indexpic_url");
                            // The image URL is host, dir, filepath and filename joined in that
                            // order.
                            String newpic = JsonUtil.parseJsonBykey(indexpic, "host")
                                    + JsonUtil.parseJsonBykey(indexpic, "dir")
                                    + JsonUtil.parseJsonBykey(indexpic, "filepath")
                                    + JsonUtil.parseJsonBykey(indexpic, "filename");
                            // The height is 0.625 of the screen width, so a width of 1080 gives
                            // 675.
                            ImageLoaderUtil.loadingImg(mContext, audio_top_bg, ImageLoaderUtil.setImageLoadMap(newpic, R.drawable.live_avatar_bg, Variable.WIDTH, (int) (Variable.WIDTH * 0.625), 0, 0), null);
                        }
                        // Once the room is known, polling starts with an immediate load.
                        refreshChatList(true);
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // When the device is connected, the generic connection error string is shown; when
                // it is offline, a room-failure message is shown instead.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast("获取聊天室信息失败");
                }
            }
        });

    }

    //消息队列循环自动刷新聊天室界面
    private void refreshChatList(boolean isSoon) {
        // All polling stops while the fragment is paused or its view is destroyed. onResume sets
        // the flag back and starts the loop again.
        if (canAutoRefresh) {
            // The log names the mode and whether this call loads at once or after the delay.
            LogUtil.d((isPrivate ? "@主持人" : "聊天室") + "    " + (isSoon ? "立即刷新" : "延时刷新"));
            // The host header is filled from the static comperebean only once, in private mode.
            if (isPrivate && isSetCompere && comperebean != null) {
                if (comperebean.getIndexpic() != null)
                    ImageLoaderUtil.loadingImg(mContext, comperebean.getIndexpic().
                            getUrl(), compere_header, 100, 100);
                if (!Util.isEmpty(comperebean.getUsername()))
                    compere_name.setText(comperebean.getUsername());
                if (!Util.isEmpty(comperebean.getBrief()))
                    compere_brief.setText(comperebean.getBrief());
                compere_layout.setVisibility(View.VISIBLE);
                isSetCompere = false;
            }

            // Pending refresh messages are removed first, so a scheduled refresh and an immediate
            // one never run two poll chains side by side.
            handler.removeMessages(MSG_REFRESH);
            handler.removeMessages(MSG_REFRESH);

            // isSoon posts the load at once; otherwise it waits REFRESH_TIME, for example 10000 ms
            // in public mode.
            if (isSoon) {
                handler.sendEmptyMessage(MSG_REFRESH);
            } else {
                handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_TIME);
            }
        }
    }

    //获取聊天室或是@主持人的聊天内容
    @Override
    public void onLoadMore(DataListView xListLayout, final boolean isRefresh) {
        // Without a room id this falls back to getChatRoomData, which starts polling itself once
        // the id arrives.
        if (TextUtils.isEmpty(chatroom_id)) {
            getChatRoomData();
        } else {
            // The loading bar at 60 dp times the density shows on a user pull or while the list is
            // still empty.
            if (isRefresh || (adapter == null || adapter.getCount() == 0)) {
                live_chat_list_layout.showRefreshProgress(((int) (60 * Variable.DESITY)));
            }
            url = ConfigureUtils.getUrl(api_data, "get_chatroom_messages") + "&chatroom_id=" + chatroom_id + "&is_pm=" + (isPrivate ? 1 : 2);
            if (isRefresh) {
                // A pull asks for 5 rows after the ones already shown; with 12 rows the request
                // carries count=5 and offset=12, and the results are appended.
                url += "&count=" + 5 + "&offset=" + adapter.getCount();
            } else {
                // A poll reloads the newest window as large as the list, with a minimum of 5; with
                // 12 rows it sends count=12, and the results replace the list.
                url += "&count=" + (adapter.getCount() == 0 ? 5 : adapter.getCount());
            }
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    live_chat_list_layout.stopRefresh();
                    // An invalid response still schedules the next poll but turns off
                    // pull-to-refresh.
                    if (!ValidateHelper.isValidData(LiveInteractiveChatTypeTwoFragment.this.mContext, result, false)) {
                        refreshChatList(false);
                        live_chat_list_layout.setPullRefreshEnable(false);
                    } else {
                        // Only poll responses are cached in fdb, keyed by the request URL.
                        if (!isRefresh) {
                            Util.save(fdb, DBListBean.class, result, url);
                        }
                        List<LiveInteractiveMessageBean> mList = LiveJsonParse.parseInteractiveMessageData(result);
                        if (mList != null && mList.size() > 0) {
                            // A poll clears the list before appending, so the list mirrors the
                            // newest window; an empty result leaves the current rows in place.
                            if (!isRefresh) {
                                adapter.clearData();
                            }
                            adapter.appendData((ArrayList<LiveInteractiveMessageBean>) mList);
                            live_chat_list_layout.setPullRefreshEnable(true);
                        } else {
                            live_chat_list_layout.setPullRefreshEnable(false);
                        }
                        live_chat_list_layout.showData(true);
                        // Only the first load that has rows scrolls to the last message; later
                        // polls keep the user's position.
                        if (isfirst && adapter.getCount() > 0) {
                            live_chat_list_layout.getListView().smoothScrollToPosition(live_chat_list_layout.getListView().getCount() - 1);
                            isfirst = false;
                        }
                        live_chat_list_layout.setPullLoadEnable(false);
                        refreshChatList(false);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // Offline failures show no toast; every failure schedules the next poll
                    // anyway, so polling goes on while the gate is open.
                    if (Util.isConnected()) {
                        showToast(R.string.error_connection, 100);
                    }
                    live_chat_list_layout.stopRefresh();
                    if (adapter == null || adapter.getCount() == 0) {
                        live_chat_list_layout.showFailure();
                    }
                    refreshChatList(false);
                }
            });
        }
    }

    /**
     * checkSend is true when the trimmed text or any one of the image, audio or video paths is
     * non-empty; text made only of spaces counts as empty.
     */
    private void checkSendButton() {
        if (TextUtils.isEmpty(input.getText().toString().trim())
                && TextUtils.isEmpty(filepath)
                && TextUtils.isEmpty(audio_url)
                && TextUtils.isEmpty(video_url)) {
            checkSend = false;
        } else {
            checkSend = true;
        }
        if (checkSend) {
            send_btn.setTextColor(buttonColor);
        } else {
            send_btn.setTextColor(0xff999999);
        }
    }

    /**
     * Puts the music volume back to its saved level if a recording changed it and the fragment is
     * destroyed before that recording finished.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Util.hideSoftInput(input);
        if (mAM != null && currentVolume != -1) {
            mAM.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    //接收拍摄的视频并生成缩略图
    private class CameraSelectorReceiver extends BroadcastReceiver {

        /**
         * Takes the video path from CameraConfig and writes a 960x720 thumbnail named from the
         * current milliseconds; an empty path clears video_url and makes no thumbnail.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(CameraConfig.camera_broadcast_action)) {
                video_url = CameraConfig.video_url;
                if (!TextUtils.isEmpty(video_url)) {
                    video_pic_name = System.currentTimeMillis() + ".png";
                    HandlerImage.getVideoThumbnail(video_url, video_pic_path + video_pic_name, 960, 720);
                    Util.setVisibility(video_selected, View.VISIBLE);
                }
            }
            // The button state is rechecked after every broadcast, including one that cleared the
            // video.
            checkSendButton();
        }

    }
}
