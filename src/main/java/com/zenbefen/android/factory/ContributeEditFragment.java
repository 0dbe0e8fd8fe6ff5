/*
 * Builds and runs a contribution screen where the user writes text, picks a category tab, and may
 * attach up to three photos, one audio recording or one video, a location and a phone number
 * before posting it all to the server. getContentView wires the views, reads display flags from
 * api_data and module_data, and starts the location lookup and the category download. Category
 * data flows from getTagFromNet into tagList, the tab layout and the quick-input grid, and each
 * tab change refreshes sortId, isFile and wordNum. Media results come back through
 * onActivityResult and land in picList, pathMap, videoUrl and recordUrl. The submit menu runs
 * onSubmitAction's checks, then upLoadData posts a field map and reports progress and outcome to
 * the handler on the UI thread.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.SubmitTagBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecordButton;
import com.zenbefen.android.factory.views.tab.TabLayout;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投稿界面
 */
public class ContributeEditFragment extends BaseSimpleFragment implements ModuleBackEvent {

    /**
     * Empty, so callers such as the login-cancel listener in onSubmitAction leave the screen as it
     * is.
     */
    @Override
    public void goBack() {
    }

    /**
     * Empty callback required by ModuleBackEvent.
     */
    @Override
    public void right2Left() {

    }

    /**
     * Empty callback required by ModuleBackEvent.
     */
    @Override
    public void left2Right() {

    }


    /**
     * Set to the path reported when a photo action starts; being static, it is shared by every
     * instance of this fragment.
     */
    protected static String imgPath;
    /**
     * Upload helper created in getContentView; it supplies the media-launch intents and turns
     * activity results back into file paths and bitmaps.
     */
    private UploadActionUtil fc;
    /**
     * Storage folder from StorageUtils, created if missing; the record button's save path is built
     * inside it.
     */
    protected File dir;
    protected String filepath;
    /**
     * Same storage path as dir, filled and created again by changeFile.
     */
    protected String fileDir;
    /**
     * 栏目id
     */
    protected String sortId;
    /**
     * 部门名称
     */
    private String departName = "";
    /**
     * 部门id
     */
    private String did = "";
    /**
     * The three photo slot view ids, in the order onSaveImageResult fills them.
     */
    protected int[] imageIds;
    /**
     * View id of the audio thumbnail; confirmDelete compares against it to clear recordUrl instead
     * of a photo entry.
     */
    protected int RECORD_ID;
    /**
     * View id of the video thumbnail image inside the video layout, cleared when the video layout
     * is deleted.
     */
    protected int VIDEO_ID;
    /**
     * View id of the whole video block; confirmDelete treats it as the video entry and clears
     * videoUrl.
     */
    protected int VIDEO_LAYOUT_ID;
    /**
     * 视频与录音的本地路径
     **/
    protected String videoUrl, recordUrl;
    /**
     * 上传的路径
     */
    protected ArrayList<String> picList = new ArrayList<>();
    /**
     * 图片控件id与图片路径的对应
     **/
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, String> pathMap = new HashMap<>();
    /**
     * 发送地址
     */
    protected String sendUrl;
    /**
     * 提示布局,进度，进度文本
     */
    protected LinearLayout progress_layout;
    /**
     * Upload progress bar, set from 0 to 100 by handler message 2.
     */
    protected ProgressBar progressBar;
    /**
     * Shows the same progress as a percentage, for example "45%".
     */
    protected TextView progressText;
    /**
     * 进度与加载
     */
    protected int progressNum = 0;
    /**
     * 设置发送电话号码
     */
    protected String tel = "";
    /**
     * 公共意见需要发送栏目与部门ID
     **/
    private String publicOpinion;
    /**
     * Submit button view; submission actually goes through the action-bar menu in onMenuClick.
     */
    protected LinearLayout mSendBtn;
    /**
     * Contribution text; its hint follows the selected category's brief and quick-input taps
     * append to it.
     */
    protected EditText mContentEt;
    private ImageView picImg1, picImg2, picImg3;
    /**
     * recordImg shows the audio icon after a recording, videoImg the video thumbnail, and
     * mVideoPlayImg the play overlay shown only for video.
     */
    protected ImageView recordImg, mVideoPlayImg, videoImg;
    /**
     * Container for either the video thumbnail or the recorded-audio icon; tapping it offers
     * deletion.
     */
    protected RelativeLayout mVideoLayout;
    protected ImageView mLocationImg;
    /**
     * True only once an address was shown; the next tap on the location icon then asks to remove
     * it instead of locating again.
     */
    protected boolean location_is_add = false;
    protected TextView mLocationText;
    /**
     * Starts the audio flow; hidden while the record button is shown and shown again when
     * recording finishes.
     */
    protected ImageView mMicorBtn;
    private ImageView mCameraBtn, mVideoBtn;
    /**
     * Press-to-record control; its file path is fixed once per view creation from the current time
     * in milliseconds.
     */
    protected RecordButton mRecordBtn;
    protected Long totalSize;
    protected ProgressBar mLocationProgress;
    protected TextView mTitleTv;
    protected ImageView mBackBtn;
    /**
     * Stay empty until a location arrives, become "0.0" when the fix has no coordinates, and are
     * posted as the baidu_latitude and baidu_longitude fields.
     */
    protected String latitude = "",
            longitude = "";
    /**
     * Blocks a second submission; set after upLoadData is called and cleared by handler messages
     * 0, 1 and 3.
     */
    protected boolean isUploading = false;
    /**
     * Separate from the handler field that receives upload results.
     */
    protected Handler mHandler = new Handler();
    /**
     * Scroll container for the secondary column menu, shown only when column tags were fetched.
     */
    private HorizontalScrollView contribute_tablayout;
    /**
     * Holds the secondary column buttons built by setMenuView.
     */
    private LinearLayout contribute_title_menu;
    /**
     * Action-bar id of the confirm button handled in onMenuClick.
     */
    private final int MENU_SUBMIT = 1;
    private TextView changeText;
    /**
     * Shows the chosen department after the picker returns with request code 111.
     */
    private TextView departText;
    /**
     * "1" when the selected category requires at least one attachment before submitting.
     */
    private String isFile;
    /**
     * Minimum content length for the selected category, as text; onSubmitAction converts it with
     * ConvertUtils.toInt.
     */
    private String wordNum;
    private LinearLayout change_layout;
    /**
     * When "20", each category selection also fetches secondary column tags.
     */
    private String cssid;
    /**
     * Top-level categories from the server; index 0 is the default and tab positions index into
     * it.
     */
    private ArrayList<SubmitTagBean> tagList;
    /**
     * Secondary column tags for the current category; button i in mapBt maps to menuList entry i.
     */
    private ArrayList<SubmitTagBean> menuList;
    /**
     * Index into tagList of the current top tab; isFile and wordNum are read from it even when a
     * secondary column is chosen.
     */
    private int selectedTagPosition = 0;
    private TabLayout tabLayout;
    /**
     * Maps each secondary button's index to its view, and the index is also used as the button id.
     */
    private Map<Integer, TextView> mapBt = new HashMap<>();
    /**
     * When "1", onSubmitAction uploads straight away; any other value opens the phone-number
     * dialog first.
     */
    private String isNeedPhoneNum;
    /**
     * These three flags default to true when the config value is missing, since the default text
     * "1" is passed through ConvertUtils.toBoolean.
     */
    private boolean showPicButton;
    private boolean showAudioButton;
    private boolean showVideoButton;

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The upload helper must exist before any media button listener or onActivityResult uses
        // it.
        fc = new UploadActionUtil(mContext);
        LinearLayout mContentView = (LinearLayout) inflater.inflate(R.layout.submit_send_edit, null);

        // publicOpinion "1" shows the department chooser and makes a department mandatory before
        // submitting.
        publicOpinion = ConfigureUtils.getMultiValue(api_data, "publicOpinion", "");
        showPicButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(api_data, "showPicButton", "1"));
        showAudioButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(api_data, "showAudioButton", "1"));
        showVideoButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(api_data, "showVideoButton", "1"));
        cssid = ConfigureUtils.getMultiValue(api_data, "cssid", "");
        isNeedPhoneNum = ConfigureUtils.getMultiValue(module_data, "attrs/isNeedPhoneNum", "");
        tabLayout = mContentView.findViewById(R.id.tab_layout);
        tabLayout.setModule_data(module_data);
        // On a tab change, copy that category's id, hint, attachment rule and minimum length into
        // the fields the submit checks read, then refresh quick input and, for style "20",
        // secondary columns.
        tabLayout.setPageSelectListener(new OnPageSelectListener() {

            @Override
            public void onPageSelect(int position) {
                // The bounds check guards taps made before tagList has loaded or after it shrank;
                // the tab highlight below is moved in either case.
                if (tagList != null && tagList.size() > position) {
                    selectedTagPosition = position;
                    sortId = tagList.get(position).getDataId();
                    getSortCut(sortId);
                    mContentEt.setHint(tagList.get(position).getBrief());

                    isFile = tagList.get(position).getIs_file();
                    wordNum = tagList.get(position).getWord_num();
                    if (cssid.equals("20")) {//栏目样式
                        getColumnTagFromNet(sortId);
                    }
                }
                // Runs even when no category matched, so the visible tab still follows the tap.
                tabLayout.updatePosition(position, true);
            }
        });

        // The underline uses the module's configured color instead of an image.
        ImageView cursor_underline = mContentView.findViewById(R.id.cursor_underline);
        cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(module_data));
        cursor_underline.setImageDrawable(null);

        imageIds = new int[]{R.id.submit_send_photo1,
                R.id.submit_send_photo2, R.id.submit_send_photo3};
        // Creates the app storage folder up front so recordings can be saved into it.
        dir = new File(StorageUtils.getPath(mContext));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        contribute_tablayout = mContentView.findViewById(R.id.contribute_tablayout);
        contribute_title_menu = mContentView.findViewById(R.id.contribute_title_menu);

        mGridView = mContentView.findViewById(R.id.submit_pager_gridview);
        mContentEt = mContentView.findViewById(R.id.submit_content_edit);
        mCameraBtn = mContentView.findViewById(R.id.submit_send_photo_btn);
        mVideoBtn = mContentView.findViewById(R.id.submit_send_video_btn);
        mMicorBtn = mContentView.findViewById(R.id.submit_send_record_btn);
        mRecordBtn = mContentView.findViewById(R.id.submit_send_recordbtn_btn);
        mLocationImg = mContentView.findViewById(R.id.submit_send_location_img);
        mLocationText = mContentView.findViewById(R.id.submit_send_location_text);
        mLocationProgress = mContentView.findViewById(R.id.submit_send_location_loading_progress);

        picImg1 = mContentView.findViewById(R.id.submit_send_photo1);
        picImg2 = mContentView.findViewById(R.id.submit_send_photo2);
        picImg3 = mContentView.findViewById(R.id.submit_send_photo3);
        videoImg = mContentView.findViewById(R.id.submit_send_video);
        recordImg = mContentView.findViewById(R.id.submit_send_record);
        mVideoLayout = mContentView.findViewById(R.id.submit_send_video_layout);
        mVideoPlayImg = mContentView.findViewById(R.id.submit_send_video_play_btn);
        progressText = mContentView.findViewById(R.id.submit_pager_loading_text);
        progressBar = mContentView.findViewById(R.id.submit_pager_loading_progress);
        progress_layout = mContentView.findViewById(R.id.submit_pager_loading_progress_layout);

        // Builds a name such as "<storage path>/1700000000000.amr" from the current time; the
        // recorder reuses this one path for this view.
        if (dir != null) {
            mRecordBtn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".amr");
        }

        changeText = mContentView.findViewById(R.id.change_text);
        departText = mContentView.findViewById(R.id.depart_text);
        change_layout = mContentView.findViewById(R.id.change_layout);
        // The department row stays in its layout default state unless publicOpinion is "1".
        if (TextUtils.equals("1", publicOpinion)) {
            change_layout.setVisibility(View.VISIBLE);
        }

        // Each media button is only made visible here; when its flag is false it keeps the
        // layout's default visibility.
        if (showPicButton)
            mCameraBtn.setVisibility(View.VISIBLE);
        if (showAudioButton)
            mMicorBtn.setVisibility(View.VISIBLE);
        if (showVideoButton)
            mVideoBtn.setVisibility(View.VISIBLE);

        // Creates the storage folder, starts locating, loads categories and attaches listeners;
        // the network results arrive later through callbacks.
        changeFile();
        onGetLocation();
        getTagFromNet();
        setListener();

        // Warns about data usage when not on Wi-Fi, because photos and videos are uploaded.
        if (!Util.isWifiActive(mContext)) {
            showToast("当前非Wifi环境，请注意流量消耗", 100);
        }

        // These ids are set after setListener, which is harmless because they are read only when a
        // user action runs.
        RECORD_ID = R.id.submit_send_record;
        VIDEO_LAYOUT_ID = R.id.submit_send_video_layout;
        VIDEO_ID = R.id.submit_send_video;

        changeText.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));

        // Registers with LoginUtil for login events; onDestroy unregisters it.
        LoginUtil.getInstance(mContext).register(this);

        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setVisibility(View.VISIBLE);
        actionBar.removeMenu(MENU_SUBMIT);
        actionBar.addMenu(MENU_SUBMIT, R.drawable.navbar_icon_sure_selector);
        // Back icon and status bar tint are applied only when hosted by ContributeEditActivity.
        if (getActivity() instanceof ContributeEditActivity) {
            actionBar.setBackView(R.drawable.nav_back_selector);
            Util.enabledSystemBarTintManager(tintManager, mActivity, layout_4, true);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case -2:
                Util.hideSoftInput(mContentEt);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case MENU_SUBMIT:
                // With publicOpinion on and no department chosen yet, opens the department picker
                // and stops; the user must press submit again after choosing.
                if (TextUtils.equals("1", publicOpinion) && TextUtils.isEmpty(departName)) {
                    showToast("请先选择部门", 0);
                    Intent intent = new Intent(mContext, PublicOpinionSortActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sign", sign);
                    intent.putExtra("extra", bundle);
                    startActivityForResultByChild(intent, 111);
                    return;
                }

                // The URL is rebuilt on every submit, so it picks up a token that changed after
                // login.
                sendUrl = ConfigureUtils.getUrl(api_data, "contribute") + "&access_token=" + Variable.SETTING_USER_TOKEN;
                // For public opinion the URL also carries the chosen department id and the
                // category id, for example "&title=&ispublic=0&did=12&typeid=5".
                if (TextUtils.equals("1", publicOpinion)) {
                    sendUrl += ("&title=&ispublic=" + "0" + "&did=" + did + "&typeid=" + sortId);
                }

                onSubmitAction();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the storage path into fileDir and creates the folder when it does not exist yet.
     */
    protected void changeFile() {
        fileDir = StorageUtils.getPath(mContext);
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Attaches every click and record listener; the photo, video and audio rules here keep at most
     * three photos and only one of audio or video.
     */
    protected void setListener() {
        // Opens the department picker with request code 111; onActivityResult reads the chosen
        // department from it.
        changeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, PublicOpinionSortActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sign", sign);
                intent.putExtra("extra", bundle);
                startActivityForResultByChild(intent, 111);
            }
        });
        // The same icon both fetches a location and, once one is shown, offers to remove it; see
        // onGetLocation.
        mLocationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetLocation();
            }
        });

        // Appends the tapped quick-input phrase plus a space, then moves the cursor to the end;
        // for example "Road" + "Pothole" becomes "RoadPothole ".
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mContentEt.setText(mContentEt.getText().toString() + sortCuts.get(position) + " ");
                mContentEt.setSelection(mContentEt.getText().length());
            }
        });
        mCameraBtn.setOnClickListener(new View.OnClickListener() {
            // The limit is three photos because there are only three thumbnail slots in imageIds.
            @Override
            public void onClick(View arg0) {
                if (picList != null && picList.size() >= 3) {
                    showToast("为保证上传效率，每次提交仅限3张图片", 0);
                    return;
                }
                // The helper supplies the intent and request code; the result comes back through
                // onActivityResult to onSaveImageResult.
                fc.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {

                    @Override
                    public void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI) {
                        imgPath = imgUrl;
                        startActivityForResultByChild(intent, requestCode);
                    }
                }, true);

            }

        });
        mVideoBtn.setOnClickListener(new View.OnClickListener() {
            // Audio blocks video; an existing video is deleted only after the user confirms, then
            // the video flow starts.
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(recordUrl)) {
                    showToast("录音和视频只能上传一个，如要上传视频，请先删除录音文件", 0);
                    return;
                }
                if (!TextUtils.isEmpty(videoUrl)) {
                    MMAlert.showAlert(mContext, null, "继续将会覆盖之前的视频，确认继续吗?", "您已经录制过视频", "继续选择", "取消选择", new MMAlert.OnDialogClick() {

                        @Override
                        public void onOkListener(String content) {
                            confirmDelete(VIDEO_LAYOUT_ID);
                            startRecord();
                        }

                        @Override
                        public void onClickPreListener(EditText et) {
                        }

                        @Override
                        public void onCancelListener(EditText et) {
                        }
                    }, true);
                } else {
                    startRecord();
                }
            }


        });
        mMicorBtn.setOnClickListener(new View.OnClickListener() {
            // Video blocks audio; an existing recording is deleted only after confirmation, then
            // the audio flow in startVideo starts.
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(videoUrl)) {
                    showToast("录音和视频只能上传一个，如要上传录音，请先删除视频文件", 0);
                    return;
                }
                if (!TextUtils.isEmpty(recordUrl)) {
                    MMAlert.showAlert(mContext, null, "继续将会覆盖之前的录音，确认继续吗?", "您已经录制过录音", "继续选择", "取消选择", new MMAlert.OnDialogClick() {

                        @Override
                        public void onOkListener(String content) {
                            confirmDelete(RECORD_ID);
                            startVideo();
                        }

                        @Override
                        public void onClickPreListener(EditText et) {
                        }

                        @Override
                        public void onCancelListener(EditText et) {
                        }
                    }, true);
                } else {
                    startVideo();
                }
            }
        });

        // Consumes long presses so they are not handled further.
        mRecordBtn.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // When recording ends, store the path, swap the record button back to the mic button and
        // show an audio icon in the shared video layout without the play overlay.
        mRecordBtn.setRecordListener(new RecordButton.OnRecordListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(String audioPath) {
                recordUrl = audioPath;
                mMicorBtn.setVisibility(View.VISIBLE);
                mRecordBtn.setVisibility(View.GONE);
                mVideoLayout.setVisibility(View.VISIBLE);
                Bitmap b = Util.getBitMapFromResource(mContext, R.drawable.audio_2x);
                // handlerBitmap shrinks the icon to an 80 by 80 thumbnail and recycles the decoded
                // resource bitmap.
                recordImg.setImageBitmap(handlerBitmap(b));
                recordImg.setVisibility(View.VISIBLE);
                mVideoPlayImg.setVisibility(View.GONE);
            }

            @Override
            public void onCancle() {
            }
        });

        // Tapping the video block offers only deletion, which clears whichever of video or audio
        // it holds.
        mVideoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                updateDailog(VIDEO_LAYOUT_ID, new String[]{"删除"});

            }
        });
        // Photo slots offer delete (index 0) and preview (index 1), matching the cases in
        // updateDailog.
        picImg1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDailog(R.id.submit_send_photo1, new String[]{"删除", "预览"});

            }
        });
        picImg2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDailog(R.id.submit_send_photo2, new String[]{"删除", "预览"});

            }
        });
        picImg3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDailog(R.id.submit_send_photo3, new String[]{"删除", "预览"});

            }
        });
        // The audio icon offers only deletion, which clears recordUrl.
        recordImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDailog(RECORD_ID, new String[]{"删除"});

            }
        });
    }

    /**
     * Runs the helper's video action and starts the returned intent; onSaveVideoResult receives
     * the chosen video.
     */
    private void startRecord() {
        fc.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
            @Override
            public void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI) {
                startActivityForResultByChild(intent, requestCode);
            }
        });
    }

    /**
     * Runs the helper's record action; when the callback asks for a UI update it shows the in-page
     * record button, otherwise it launches the returned intent for a result.
     */
    private void startVideo() {
        fc.onUploadRecordAction(new UploadActionUtil.OnUploadActionListener() {
            @Override
            public void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI) {
                if (updateUI) {
                    mRecordBtn.setVisibility(View.VISIBLE);
                    mMicorBtn.setVisibility(View.GONE);
                    mRecordBtn.setLongClickable(true);
                } else {
                    startActivityForResultByChild(intent, requestCode);
                }
            }
        });
    }

    /**
     * Toggles location: with an address already shown it asks to remove it, otherwise it checks
     * the network and requests a fix.
     */
    protected void onGetLocation() {
        if (location_is_add) {
            MMAlert.showAlert(mContext, null, getString(R.string.delete_location), "提示", null, null, new MMAlert.OnDialogClick() {

                @Override
                public void onOkListener(String content) {
                    // Resetting to empty strings means the next upload posts blank coordinates.
                    latitude = "";
                    longitude = "";
                    ThemeUtil.setImageResource(mContext, mLocationImg, R.drawable.share_icon_location_off_2x);
                    mLocationText.setText("");
                    location_is_add = false;
                }

                @Override
                public void onClickPreListener(EditText et) {
                }

                @Override
                public void onCancelListener(EditText et) {
                }
            }, true);
            return;
        }

        if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection), 100);
            return;
        }

        // The listener reads the coordinates from the global Variable fields instead of the
        // BDLocation argument.
        LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
            @Override
            public void onReceiveLocationSuccess(BDLocation location) {
                mLocationProgress.setVisibility(View.GONE);
                mLocationText.setVisibility(View.VISIBLE);
                // A fix without stored coordinates posts "0.0" for both values and leaves the
                // location icon off.
                if (TextUtils.isEmpty(Variable.LAT) || TextUtils.isEmpty(Variable.LNG)) {
                    latitude = "0.0";
                    longitude = "0.0";
                    return;
                }

                latitude = Variable.LAT;
                longitude = Variable.LNG;
                // Only a non-empty address turns the icon on and sets location_is_add.
                if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                    mLocationText.setText(Variable.LOCATION_ADDRESS);
                    ThemeUtil.setImageResource(mContext, mLocationImg, R.drawable.share_icon_location_on_2x);
                    location_is_add = true;
                }
            }

            @Override
            public void onReceiveLocationFail() {
                mLocationProgress.setVisibility(View.GONE);
                mLocationText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows a list of actions for a view; item 0 always deletes, and item 1 previews, so callers
     * pass one or two labels in that order.
     */
    protected void updateDailog(final int viewId, String[] strs) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(mContext);
        builder.setItems(strs, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        confirmDelete(viewId);
                        break;
                    case 1:
                        previewPic(viewId);
                        break;

                    default:
                        break;
                }
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Hides the tapped view first, then clears the data behind it: recordUrl for RECORD_ID,
     * videoUrl for VIDEO_LAYOUT_ID, and otherwise that slot's photo path.
     */
    protected void confirmDelete(int viewId) {

        findViewById(viewId).setVisibility(View.GONE);

        if (viewId == RECORD_ID) {
            recordUrl = "";
            // The audio icon is itself the hidden view, so only its bitmap is cleared here.
            ImageView view = (ImageView) findViewById(RECORD_ID);
            view.setImageBitmap(null);
            return;
        }
        // For the video block, the hidden view is the layout, so the bitmap is cleared on the
        // inner VIDEO_ID image.
        if (viewId == VIDEO_LAYOUT_ID) {
            videoUrl = "";
            ImageView view = (ImageView) findViewById(VIDEO_ID);
            view.setImageBitmap(null);
            return;
        }

        ImageView view = (ImageView) findViewById(viewId);
        view.setImageBitmap(null);
        // The path is removed from picList by value using the slot's pathMap entry, then the slot
        // mapping is dropped so onSaveImageResult can reuse the slot.
        picList.remove(pathMap.get(viewId));
        pathMap.remove(viewId);
    }

    /**
     * Opens the image viewer with the slot's local file path passed as "url" inside an "extra"
     * bundle.
     */
    private void previewPic(int viewId) {
        Intent intent = new Intent(mContext, ImageViewerActivity.class);
        String pic = pathMap.get(viewId);
        Bundle bundle = new Bundle();
        bundle.putString("url", pic);
        intent.putExtra("extra", bundle);
        startActivity(intent);
    }

    /**
     * Checks run in this order: upload already running, network, empty text, required attachment,
     * minimum length, required login, then phone number.
     */
    protected void onSubmitAction() {
        if (isUploading) {
            showToast(R.string.uploading, 0);
            return;
        }
        final String content = mContentEt.getText().toString().trim();
        if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection), 100);
            return;
        }

        if (TextUtils.isEmpty(content)) {
            showToast(R.string.input_submit, 0);
            return;
        }

        // The attachment rule applies only when isFile is "1" and there is no video, no recording
        // and no photo.
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(recordUrl) && (picList == null || picList.size() == 0) && !TextUtils.isEmpty(isFile) && TextUtils.equals("1", isFile)) {
            showToast("请添加附件");
            return;
        }
        // For example, wordNum "10" with an 8-character trimmed text shows the minimum-length
        // toast and stops.
        if (content.length() < ConvertUtils.toInt(wordNum)) {
            showToast("该栏目所发布的最少字数为" + wordNum);
            return;
        }

        // When the module requires login and no token is set, opens login; a successful login does
        // not resubmit, so the user taps submit again.
        if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/need_contribute_login", "0")) && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                @Override
                public void onLoginSuccess(Context mContext) {
                    return;
                }

                @Override
                public void onLoginCancel(Context mContext) {
                    goBack();
                }
            });
            return;
        }

        // With isNeedPhoneNum "1" the post goes out with the current tel value and no dialog.
        if (TextUtils.equals(isNeedPhoneNum, "1")) {
            Util.hideSoftInput(mContentEt);
            upLoadData();
            // Set right after upLoadData is called; the handler clears it when a result message
            // arrives.
            isUploading = true;
        } else {
            showDialog();
        }

    }

    /**
     * Empty or null input is rejected before CheckUtil validates the number.
     */
    protected boolean isMobileNO(String mobiles) {
        return TextUtils.isEmpty(mobiles) ? false : CheckUtil.checkPHONE(mobiles);
    }

    /**
     * Asks for a mobile number, prefilled from the stored user mobile or from a number saved
     * earlier under the user id.
     */
    protected void showDialog() {
        MMAlert.showInputDialog(mContext, Util.getBitMapFromResource(mContext, R.drawable.dialog_mobile_2x), getString(R.string.input_mobile), 0, new MMAlert.OnDialogClick() {

            @Override
            public void onClickPreListener(EditText et) {
                if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
                    et.setText(Variable.SETTING_USER_MOBILE);
                    et.setSelection(Variable.SETTING_USER_MOBILE.length());
                } else if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                    String tel = mSharedPreferenceService.get(Variable.SETTING_USER_ID, "");
                    if (!TextUtils.isEmpty(tel)) {
                        et.setText(tel);
                        et.setSelection(tel.length());
                    }
                }

            }

            @Override
            public void onOkListener(String content) {
                // tel is stored before validation, so an invalid entry still replaces the previous
                // value even though no upload starts.
                tel = content;

                if (isMobileNO(content)) {
                    // Saves the number under the user id key so the next dialog can prefill it.
                    if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                        mSharedPreferenceService.put(Variable.SETTING_USER_ID, content);
                    }
                    Util.hideSoftInput(mContentEt);
                    upLoadData();
                    isUploading = true;
                } else {
                    showToast(R.string.input_right_mobile, 0);
                }

            }

            @Override
            public void onCancelListener(EditText et) {
                Util.hideSoftInput(et);
            }
        });
        // After 100 ms, toggles the soft keyboard so it opens over the dialog; this runs on the
        // Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /**
     * Collects the multipart fields and posts them to sendUrl with progress; the three listeners
     * report back to handler as messages 2 (progress), 0 (success) and 3 (failure text).
     */
    private void upLoadData() {

        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(videoUrl)) {
            map.put("videofile", new File(videoUrl));
        }

        // Photo keys follow picList positions, for example photos[0] and photos[1]; an empty path
        // is skipped, which leaves a gap in the numbering.
        int size = picList.size();

        for (int i = 0; i < size; i++) {
            String photoPath = picList.get(i);
            if (!TextUtils.isEmpty(photoPath))
                map.put("photos[" + i + "]", new File(photoPath));
        }

        // The recording uses the same "videofile" key, so if both paths were set the recording
        // would replace the video in the map.
        if (!TextUtils.isEmpty(recordUrl)) {
            map.put("videofile", new File(recordUrl));
        }

        String content = mContentEt.getText().toString().trim();
        map.put("content", content);
        // A missing category posts sort_id "0".
        map.put("sort_id", TextUtils.isEmpty(sortId) ? "0" : sortId);
        map.put("tel", TextUtils.isEmpty(tel) ? "" : tel);

        map.put("baidu_latitude", latitude);
        map.put("baidu_longitude", longitude);

        // Responses are handled in this order: a JSON array holding an object, an object carrying
        // ErrorCode and ErrorText, an object with msg, then anything else as failure.
        mDataRequestUtil.postWithProgress(sendUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String serverResponse) {
                String ms;
                try {
                    // For an array, the first object counts as success when its msg equals the
                    // success text or it carries a non-empty id; its copywriting_credit goes in
                    // msg.obj for the score animation.
                    if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("[{")) {
                        JSONArray array = new JSONArray(serverResponse);
                        JSONObject obj = array.getJSONObject(0);
                        String id = JsonUtil.parseJsonBykey(obj, "id");
                        ms = JsonUtil.parseJsonBykey(obj, "msg");
                        String score = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
                        if (ms.equals("提交成功")) {
                            Message msg = new Message();
                            msg.obj = score;
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else if (!TextUtils.isEmpty(id)) {
                            Message msg = new Message();
                            msg.obj = score;
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.obj = "提交失败";
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    } else if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("ErrorCode") && serverResponse.contains("ErrorText")) {
                        // Uses the server's ErrorText unless it is empty, "null" or a pair of
                        // quote marks, in which case the generic failure text is shown.
                        JSONObject obj = new JSONObject(serverResponse);
                        String errorText = JsonUtil.parseJsonBykey(obj, "ErrorText");
                        Message msg = new Message();
                        if (!TextUtils.isEmpty(errorText) && !errorText.equalsIgnoreCase("null") && !errorText.equals("\"\"")) {
                            msg.obj = errorText;
                        } else {
                            msg.obj = "提交失败";
                        }
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("msg")) {
                        JSONObject obj = new JSONObject(serverResponse);
                        ms = JsonUtil.parseJsonBykey(obj, "msg");
                        if (ms.equals("提交成功")) {
                            // This success path sends no obj, so the score animation is skipped.
                            handler.sendEmptyMessage(0);
                        } else {
                            Message msg = new Message();
                            msg.obj = "提交失败";
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.obj = "提交失败";
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = "提交失败";
                    msg.what = 3;
                    handler.sendMessage(msg);
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Message msg = new Message();
                msg.obj = "提交失败";
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }, new DataRequestUtil.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }
        }, map);

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressNum = 0;
                    progress_layout.setVisibility(View.GONE);
                    showToast(R.string.upload_success, 102);
                    // msg.obj carries the credit string from the server; upLoadSuccessCallBack
                    // filters out empty and zero values.
                    if (msg.obj != null) {
                        upLoadSuccessCallBack((String) msg.obj, "");
                    }
                    // The form is cleared before the activity finishes.
                    clearView();
                    isUploading = false;
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                case 1:
                    progressNum = 0;
                    progress_layout.setVisibility(View.GONE);
                    showToast(R.string.upload_fail, 101);
                    isUploading = false;
                    break;
                case 2:
                    // arg1 is the percentage from progressResponse; the layout is shown on the
                    // first progress message.
                    progressNum = msg.arg1;

                    progress_layout.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progressNum);
                    progressText.setText(progressNum + "%");
                    break;
                case 3:
                    progressNum = 0;
                    progress_layout.setVisibility(View.GONE);
                    // A null obj hides the progress layout without showing any toast.
                    if (msg.obj != null)
                        showToast((String) msg.obj, 100);
                    isUploading = false;
                    break;

            }
        }
    };


    /**
     * Shows the score animation only for a real credit value; empty, "false" and "0" are skipped,
     * so "5" animates while "0" does not.
     */
    protected void upLoadSuccessCallBack(String mark1, String mark2) {
        if (Util.isEmpty(mark1) || TextUtils.equals("false", mark1) || TextUtils.equals("0", mark1)) {
            return;
        }
        ShareCallBack.showScoreAnimofCenterText(mContext, mark1, "", 0, true);
    }

    /**
     * Clears the text, both media paths and every thumbnail, and replaces picList with a new list;
     * pathMap is left as it is.
     */
    private void clearView() {
        mContentEt.setText("");
        videoUrl = "";
        recordUrl = "";
        picList = new ArrayList<>();
        picImg1.setImageBitmap(null);
        picImg1.setVisibility(View.GONE);
        picImg2.setImageBitmap(null);
        picImg2.setVisibility(View.GONE);
        picImg3.setImageBitmap(null);
        picImg3.setVisibility(View.GONE);
        recordImg.setImageBitmap(null);
        recordImg.setVisibility(View.GONE);
        videoImg.setImageBitmap(null);

        mVideoLayout.setVisibility(View.GONE);
        Util.hideSoftInput(mContentEt);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 111 is the department picker. Every other result,
        // including a cancelled 111, is passed to fc as a media result.
        if (Activity.RESULT_OK == resultCode && requestCode == 111) {
            if (data != null) {
                SubmitTagBean bean = (SubmitTagBean) data.getSerializableExtra("bean");
                departName = bean.getName();
                did = bean.getDataId();
                departText.setText("您当前已选择的部门：" + bean.getName());
            }
        } else {
            // The helper decides which of the three callbacks below to call from the request code
            // and result.
            fc.onUploadResult(requestCode, resultCode, data, new UploadActionUtil.OnSaveResultListener() {
                @Override
                public void onSaveRecordResult(String filepath, Bitmap b) {
                    recordUrl = filepath;
                    recordImg.setImageBitmap(handlerBitmap(b));
                    recordImg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSaveVideoResult(String filepath, Bitmap b, Boolean isCamera) {
                    videoUrl = filepath;
                    // A camera capture shows the block even when the bitmap is null; a picked file
                    // shows it only when a thumbnail exists, although videoUrl is set either way.
                    if (isCamera) {
                        mVideoLayout.setVisibility(View.VISIBLE);
                        mVideoPlayImg.setVisibility(View.VISIBLE);
                        videoImg.setImageBitmap(handlerBitmap(b));
                    } else {
                        if (b != null) {
                            mVideoLayout.setVisibility(View.VISIBLE);
                            mVideoPlayImg.setVisibility(View.VISIBLE);
                            videoImg.setImageBitmap(handlerBitmap(b));
                        }
                    }
                }

                @Override
                public void onSaveImageResult(String filepath, Bitmap bitmap, Boolean isFromSelect) {
                    // Puts the image in the first hidden slot with no path; for example, with slot
                    // 1 filled and slot 2 empty it goes into slot 2, and with all three filled the
                    // image is dropped.
                    for (int imgid : imageIds) {
                        ImageView imageview = (ImageView) findViewById(imgid);
                        if (imageview.getVisibility() == View.GONE && (pathMap.get(imgid) == null) && !TextUtils.isEmpty(filepath)) {
                            imageview.setImageBitmap(handlerBitmap(bitmap));
                            imageview.setVisibility(View.VISIBLE);
                            pathMap.put(imgid, filepath);
                            picList.add(filepath);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the category list, caches the raw response under its URL and makes the first category
     * current before building the tabs.
     */
    private void getTagFromNet() {
        final String url = ConfigureUtils.getUrl(api_data, "contribute_sort");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (!TextUtils.isEmpty(t)) {
                    Util.save(fdb, DBAppBean.class, t, url);
                    try {

                        // A parse failure is caught below, leaving the previous tagList and tab
                        // state in place.
                        tagList = SubmitJsonUtil.getSubmitTag(t);
                        if (tagList != null && tagList.size() > 0) {
                            sortId = tagList.get(0).getDataId();
                            mContentEt.setHint(tagList.get(0).getBrief());
                            isFile = tagList.get(0).getIs_file();
                            wordNum = tagList.get(0).getWord_num();
                            initRadioGroup();
                            getSortCut(sortId);
                            if (cssid.equals("20")) {//栏目样式
                                getColumnTagFromNet(sortId);
                            }
                        } else {
                            // An empty category list hides the tabs, leaving sortId unset, so the
                            // upload posts sort_id "0".
                            tabLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }

                // On error, any tagList loaded earlier is reused to rebuild the tabs.
                if (tagList != null && tagList.size() > 0) {
                    sortId = tagList.get(0).getDataId();
                    initRadioGroup();
                    getSortCut(sortId);
                } else
                    tabLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Converts each category into a tab entry with its name and id, then selects tab 0 to match
     * the defaults set by the caller.
     */
    private void initRadioGroup() {
        List<TabData> tags = new ArrayList<>();
        for (SubmitTagBean tagBean : tagList) {
            tags.add(new TabData(tagBean.getName(), tagBean.getDataId()));
        }
        tabLayout.setTags(tags);
        tabLayout.updateTagsView(0);
    }


    /**
     * Fetches secondary columns for a category by adding its id to the category URL, then shows or
     * hides the column menu.
     */
    private void getColumnTagFromNet(String sortId) {

        final String url = ConfigureUtils.getUrl(api_data, "contribute_sort") + "&id=" + sortId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                if (!TextUtils.isEmpty(t)) {
                    Util.save(fdb, DBAppBean.class, t, url);
                    try {

                        menuList = SubmitJsonUtil.getSubmitTag(t);
                        if (menuList != null && menuList.size() > 0) {
                            contribute_tablayout.setVisibility(View.VISIBLE);
                            setMenuView();
                        } else {
                            contribute_tablayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }

                if (menuList != null && menuList.size() > 0) {
                    contribute_tablayout.setVisibility(View.VISIBLE);
                    setMenuView();
                } else {
                    contribute_tablayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Rebuilds the column buttons from menuList, each with its index as both view id and mapBt
     * key, and makes column 0 current.
     */
    private void setMenuView() {
        contribute_title_menu.removeAllViews();
        if (menuList != null && menuList.size() > 0) {
            int l = menuList.size();

            for (int i = 0; i < l; i++) {
                TextView btv = Util.getNewTextView(mContext);
                LinearLayout.LayoutParams btparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                btparams.setMargins(Util.dip2px(15), 0, 0, 0);
                // Padding is in raw pixels while the left margin above is converted from dp.
                btv.setPadding(15, 0, 15, 0);
                btv.setLayoutParams(btparams);
                btv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btv.setGravity(Gravity.CENTER);
                btv.setSingleLine(true);
                btv.setId(i);
                btv.setText(menuList.get(i).getName());
                mapBt.put(i, btv);
                // Re-applied for every new button, so after the loop column 0 is highlighted and
                // sortId holds its id.
                setTagTextColor(0);

                btv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (Integer k : mapBt.keySet()) {
                            // Finds the tapped button's key by comparing view ids and highlights
                            // that column.
                            if (v.getId() == mapBt.get(k).getId()) {
                                setTagTextColor(k);
                            }
                        }

                    }
                });
                contribute_title_menu.addView(btv);
            }
        }

        // The column id replaces sortId, while the attachment rule and minimum length still come
        // from the selected top-level category.
        sortId = menuList.get(0).getDataId();
        isFile = tagList.get(selectedTagPosition).getIs_file();
        wordNum = tagList.get(selectedTagPosition).getWord_num();

    }


    /**
     * Resets every button to the default background, then highlights the one at the given index
     * and makes its column id the current sortId.
     */
    private void setTagTextColor(int postion) {

        // Colors come from module config with fallbacks; text stays white in both states.
        int selectColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#3d9ac6");
        int defaultColor = ConfigureUtils.getMultiColor(module_data, "attrs/columnFontColor", "#757575");

        for (TextView bt : mapBt.values()) {
            bt.setBackgroundColor(defaultColor);
            bt.setTextColor(Color.parseColor("#ffffff"));
        }
        for (Integer key : mapBt.keySet()) {

            if (key.equals(postion)) {
                sortId = menuList.get(key).getDataId();
                mapBt.get(key).setBackgroundColor(selectColor);
                mapBt.get(key).setTextColor(Color.parseColor("#ffffff"));
                isFile = tagList.get(selectedTagPosition).getIs_file();
                wordNum = tagList.get(selectedTagPosition).getWord_num();
            }
        }
    }


    /**
     * Quick-input phrases for the current category, indexed the same way as the grid items.
     */
    private ArrayList<String> sortCuts;
    private NoScrollGridView mGridView;

    /**
     * Fetches quick-input phrases for a category id; a response without "[" gives an empty list
     * and hides the label.
     */
    private void getSortCut(String id) {
        String url = ConfigureUtils.getUrl(api_data, "contribute_fastinput") + "&id=" + id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                // A new list is built on every response, so phrases from the previous category do
                // not carry over.
                sortCuts = new ArrayList<>();
                try {
                    if (!TextUtils.isEmpty(t) && t.contains("[")) {
                        JSONArray array = new JSONArray(t);
                        for (int i = 0, l = array.length(); i < l; i++) {
                            sortCuts.add(array.getString(i));
                        }
                    }
                    if (sortCuts == null || sortCuts.size() == 0) {
                        sortCuts = new ArrayList<>();
                        // INVISIBLE keeps the label's space in the layout while hiding it.
                        findViewById(R.id.submit_pager_sort_text).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.submit_pager_sort_text).setVisibility(View.VISIBLE);
                    }
                    getSortCutHandler();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        });
    }

    /**
     * Binds sortCuts to the grid through a SimpleAdapter keyed by "sort_cut" and sets the column
     * count to the item count capped at three; an empty list also gets three columns.
     */
    public void getSortCutHandler() {
        ArrayList<Map<String, String>> data = new ArrayList<>();
        for (String s : sortCuts) {
            Map<String, String> map = new HashMap<>();
            map.put("sort_cut", s);
            data.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.submit_tag_item, new String[]{"sort_cut"}, new int[]{R.id.submit_tag_item_text});
        if (sortCuts.size() == 1) {
            mGridView.setNumColumns(1);
        } else if (sortCuts.size() == 2) {
            mGridView.setNumColumns(2);
        } else {
            mGridView.setNumColumns(3);
        }
        mGridView.setAdapter(adapter);

    }

    /**
     * Scales a bitmap to an 80 by 80 thumbnail, so a 400 by 200 image is scaled by 0.2 and 0.4,
     * and recycles the input; a failure shows a toast and returns null.
     */
    private Bitmap handlerBitmap(Bitmap bitmap) {
        Bitmap bitmap1 = null;
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int newWidth = 80;
            int newHeight = 80;
            float scaleWidth = ((float) newWidth) / w;
            float scaleHeight = ((float) newHeight) / h;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            // The pivot affects only translation, which createBitmap drops, so the result is 80 by
            // 80.
            matrix.postScale(scaleWidth, scaleHeight, w / 2, h / 2);
            // 得到新的图片
            bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            if (bitmap != null || !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception ex) {
            showToast("你选择的照片不存在！", 0);

            return null;
        }
        return bitmap1;
    }

    /**
     * Unregisters from LoginUtil, balancing the register call in getContentView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

}
