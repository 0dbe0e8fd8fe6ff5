package com.zenbefen.android.factory;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ModEventVotingColumnBean;
import com.zenbefen.android.factory.bean.ModEventVotingDetailBean;
import com.zenbefen.android.factory.bean.ModOptionPropertiesBean;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.ImagesSelectionActivity;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.service.ModEventVotingUploadService;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModEventVotingJsonParse;
import com.zenbefen.android.factory.util.ModEventVotingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecordImageView;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.EventVotingDatePicker;
import com.zenbefen.android.factory.widget.EventVotingTimePicker;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The fields module_data, api_data, bundle, sign, actionBar, mDataRequestUtil, mLayoutInflater,
 * fdb and mContext are read throughout but not declared here, so they come from
 * BaseSimpleActivity.
 */
public class ModEventVotingStyle1EditActivity extends BaseSimpleActivity {
    /**
     * Containers for the three option kinds; each addViews2Function method shows its own container
     * and hides the other two.
     */
    private LinearLayout function_1_ll, function_2_ll, function_3_ll;
    /**
     * Tab headers for text, picture and advanced options; tapping one calls setFunction with 0, 1
     * or 2.
     */
    private RelativeLayout function_1_rl, function_2_rl, function_3_rl;
    private TextView funtion_add_tv;
    private TextView function_1_tv, function_2_tv, function_3_tv;
    /**
     * Tab underlines, tinted with btColor in assignViews; setFunction shows only the one under the
     * selected tab.
     */
    private ImageView function_1_iv, function_2_iv, function_3_iv;
    private RelativeLayout editMainRl;
    private ScrollView editMainSv;
    /**
     * Theme button color read from module data in initGradientDrawable; it has to be set before
     * assignViews, which tints several views with it.
     */
    private int btColor;
    private LinearLayout editTitleLl;
    private EditText editTitle;
    private EditText editContentTv;
    private LinearLayout editPicLayout;
    private NoScrollGridView noScrollgridview;
    /**
     * Holds at most one thumbnail, a video frame or the audio icon, because every place that adds
     * to it clears it first; the grid shows it after the pictures.
     */
    private ArrayList<Bitmap> videoList = new ArrayList<Bitmap>();
    private LinearLayout editLocationLayout;
    private TextView editLocationBtn;
    private View editDivider02;
    private LinearLayout chooseType;
    private ImageView editCameraImg;
    private ImageView editVideoImg;
    private LinearLayout editRecordLl;
    private RecordImageView editRecordBtn;
    private ImageView editRecordIv;

    /**
     * Bottom popup with the date and time pickers, built once in initTimePicker and reused by
     * showDataPicker for both the begin and the end time.
     */
    private PopupWindow pw;
    /*
     * 0：添加附件图片
     * 1：添加图片选项的配图
     */
    private int typeOfSelector = 0;
    /**
     * Row of the picture option whose cover is being chosen; read when a picked or captured
     * picture arrives while typeOfSelector is 1.
     */
    private int function2_index = 0;
    /**
     * Row of the advanced option opened for editing; onEventMainThread replaces the list entry at
     * this position with the edited result.
     */
    private int function3_selected_position;
    /**
     * Mirrors the multi-select checkbox; only when it is true does submmit read and check the most
     * and least count fields.
     */
    private boolean isSupportMultiSelect;
    /**
     * Per-person total and per-day counts, parsed from their fields in submmit, which requires the
     * daily count to be at most the total.
     */
    private int totalCountPer = 1;
    private int daily_times = 1;

    /**
     * Consumes paths left in the static Bimp.drr list by the picture picker. With typeOfSelector 0
     * all of them are appended to the attachments; with 1 only the first becomes the cover of the
     * picture option at function2_index, and the picture rows are rebuilt to show it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (drrContainer == null)
            drrContainer = new ArrayList<String>();
        if (Bimp.drr.size() > 0) {
            if (typeOfSelector == 0) {
                for (int i = 0; i < Bimp.drr.size(); i++) {
                    drrContainer.add(Bimp.drr.get(i));
                }
            } else if (typeOfSelector == 1) {
                if (function2_index < function2_list.size()) {
                    ImageData imageData = new ImageData();
                    imageData.setUrl(Bimp.drr.get(0));
                    function2_list.get(function2_index).setIndex_pic(imageData);
                    addViews2Function2(function2_list);
                }
            }

            // Emptied after use so the same selection is not applied again on the next resume.
            Bimp.clearContainer();
        }

        // The recount runs 600 ms later; it also finishes any picker activities still listed in
        // ImagesSelectionActivity.choicePicsList.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                checkImageListCount();
            }
        }, 600);

    }

    /**
     * Finishes every activity still held in ImagesSelectionActivity.choicePicsList, then recounts
     * the attachments and shows or hides the grid through checkCurrentCount.
     */
    private void checkImageListCount() {
        currentCount = 0;
        if (ImagesSelectionActivity.choicePicsList != null) {
            for (int i = 0; i < ImagesSelectionActivity.choicePicsList.size(); i++) {
                ImagesSelectionActivity.choicePicsList.get(i).finish();
            }

        }

        checkCurrentCount();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of onCreate, so no further events reach this
        // activity after it is destroyed.
        EventUtil.getInstance().unregister(this);
    }

    /**
     * Receives the result of the advanced option editor opened from addView2Function3. It acts
     * only while the advanced tab (index 2) is selected and only for events that match this page's
     * sign and the advanced-voting action name.
     */
    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        if (currentFunctionIndex == 2) {
            if (EventUtil.isEvent(event, sign, "EVENTBUS_ACTION_ADVANCEVOTING")) {
                Bundle data = (Bundle) event.object;
                // A type of "0" means the option was cleared; any other type carries the edited
                // bean under advanceVotingData.
                String type = data.getString("type");
                // The size check keeps the remove and add inside the list bounds if the list
                // shrank while the editor was open.
                if (function3_list.size() > function3_selected_position) {
                    function3_list.remove(function3_selected_position);
                    if (TextUtils.equals("0", type)) {
                        // After a clear, an empty placeholder goes back only while fewer than
                        // three rows are on screen, so the tab keeps two rows; with three or more
                        // rows the option is simply dropped. Example: rows [A, B] with B cleared
                        // give [A, empty], while rows [A, B, C] with B cleared give [A, C].
                        if (function_3_ll.getChildCount() < 3) {
                            function3_list.add(function3_selected_position, new ModOptionPropertiesBean());
                        }
                    } else {
                        ModOptionPropertiesBean bean = data.getParcelable("advanceVotingData");
                        function3_list.add(function3_selected_position, bean);
                    }
                    // Rebuilds every row so labels and captured indexes match the changed list.
                    addViews2Function3(function3_list);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voting_edit_layout);
        // Order matters here. initGradientDrawable sets btColor and calendar, which assignViews
        // and initTimePicker read. createDir prepares the folder that setViews gives the recorder.
        // initTitlePop builds the section popup that initMyActionBar and getBundleData (through
        // setColumns) use. The views must exist before setListener attaches to them.
        initGradientDrawable();
        assignViews();
        showEnter();
        createDir();
        setViews();
        initTimePicker();
        initTitlePop();
        initMyActionBar();
        getBundleData();
        setListener();
        // Registered last; onDestroy unregisters.
        EventUtil.getInstance().register(this);
    }

    /**
     * Attaches listeners to views found in assignViews and to the time fields; it relies on both
     * having run.
     */
    private void setListener() {
        // Each tab tap hides the keyboard and then switches tabs; setFunction ignores a tap on the
        // tab that is already selected.
        function_1_rl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Util.hideSoftInput(v);
                setFunction(0);
            }
        });
        function_2_rl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Util.hideSoftInput(v);
                setFunction(1);
            }
        });
        function_3_rl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Util.hideSoftInput(v);
                setFunction(2);
            }
        });
        // Lets the multi-line description field scroll its own text inside the outer ScrollView:
        // on down and move the parent is told not to intercept the touch, and on up it may
        // intercept again.
        editContentTv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false keeps the normal EditText touch handling.
                return false;
            }
        });
        // Any touch on the scroll area hides the keyboard; returning false lets the scroll
        // continue.
        editMainSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(v);
                return false;
            }
        });
        // Toggles the location: it looks one up when none is shown and asks to remove it when one
        // is (see getLocation).
        editLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation();
            }
        });
        // The label and the icon of a time row both open the picker; 1 edits the begin time, 2 the
        // end time, and the chosen value is written back into timeBegainTv or timeEndTv.
        timeBegainTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDataPicker(1, timeBegainTv);
            }
        });
        timeBegainIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataPicker(1, timeBegainTv);
            }
        });
        timeEndTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataPicker(2, timeEndTv);
            }
        });
        timeEndIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataPicker(2, timeEndTv);
            }
        });
        // Appends an empty option to the list of the selected tab and adds one row at the end. The
        // current row count is used as its index, so the label continues the numbering. New text
        // and picture rows take focus.
        funtion_add_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                switch (currentFunctionIndex) {
                    case 0:
                        function1_list.add("");
                        addView2Index(function_1_ll, function_1_ll.getChildCount(), "", "", true);
                        break;
                    case 1:
                        function2_list.add(new ModOptionPropertiesBean());
                        addView2Index(function_2_ll, function_2_ll.getChildCount(), "", "", true);
                        break;
                    case 2:
                        function3_list.add(new ModOptionPropertiesBean());
                        addView2Function3(function_3_ll, function_3_ll.getChildCount(), "");
                        break;
                }
            }
        });
        // Shows the most/least count row only while multi-select is on; submmit checks those
        // fields only in that case.
        supportMultiselectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isSupportMultiSelect = isChecked;
                if (isChecked) {
                    supportMultiselectLl.setVisibility(View.VISIBLE);
                } else {
                    supportMultiselectLl.setVisibility(View.GONE);
                }
            }
        });
        needBindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isNeedBindTel = isChecked;
            }
        });
        // Video and audio exclude each other. With neither attached, the video picker opens. With
        // a recording attached, a toast asks to delete it first. With a video already attached, a
        // confirm dialog offers to replace it.
        editVideoImg.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                    onUploadVideoAction();
                } else if (!TextUtils.isEmpty(audioUrl)) {
                    showToast("视频和录音只能上传一个，请先删除音频文件", 0);
                } else {
                    showSelect(0);
                }
            }

        });
        // The recorder follows the same rule. With nothing attached, the icon is swapped for the
        // press-to-record button. An attached video blocks it with a toast, and an attached
        // recording leads to the replace dialog.
        editRecordIv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                    Util.setVisibility(editRecordBtn, View.VISIBLE);
                    Util.setVisibility(editRecordIv, View.GONE);
                    editRecordBtn.setLongClickable(true);
                } else if (!TextUtils.isEmpty(videoUrl)) {
                    showToast("视频和录音只能上传一个，请先删除视频文件", 0);
                } else {
                    showSelect(1);
                }
            }
        });
        // A finished recording becomes the audio attachment: its path and length are stored, the
        // type becomes 1 (audio), and the audio icon replaces whatever thumbnail videoList held,
        // so the grid still shows a single media tile.
        editRecordBtn.setOnStateChangedListener(new RecordImageView.OnStateChangedListener() {
            @Override
            public void onFinish(String audioPath, long recordTime) {
                audioUrl = audioPath;
                // Kept as a string because it is passed on as text to the detail bean and the
                // upload service.
                duration = recordTime + "";
                Util.setVisibility(editRecordIv, View.VISIBLE);
                Util.setVisibility(editRecordBtn, View.GONE);
                Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.eventvoting_edit_audio_icon);
                currentVideoType = 1;
                if (videoList != null && videoList.size() > 0) {
                    videoList.clear();
                }
                videoList.add(bm);
                checkCurrentCount();
                gridViewAdapter.update();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailure() {

            }
        });
        // Returns true, consuming the long press, only when nothing is attached; otherwise it
        // returns false, after a toast when a video is the blocker.
        editRecordBtn.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                boolean is_allow = false;
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                    return true;
                } else if (!TextUtils.isEmpty(videoUrl)) {
                    showToast("视频和录音只能上传一个，请先删除视频文件", 0);
                }

                return is_allow;
            }
        });
        // Attachments are capped at ten pictures, and the picker is given the remaining room as
        // its maximum. Example: seven pictures attached gives showChoice(3).
        editCameraImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (drrContainer != null && drrContainer.size() >= 10) {
                    showToast("为保证上传效率，每次提交仅限10张图片", 0);
                } else {
                    // Marks the coming pick as attachment pictures, so onResume and MySavePic add
                    // the result to drrContainer rather than to a picture option.
                    typeOfSelector = 0;
                    showChoice(10 - drrContainer.size());
                }
            }
        });
    }


    /**
     * Confirms replacing existing media. Index 0 names the video and reopens the video picker on
     * confirm. Index 1 names the recording and brings back the record button. Any other index
     * shows a generic delete prompt with no title and does nothing on confirm.
     */
    protected void showSelect(final int index) {
        String tip = "删除附件？";
        String title = "";
        if (index == 0) {
            title = "你已经选择过视频了";
            tip = "继续将会覆盖当前的视频，确认继续吗？";
        } else if (index == 1) {
            title = "你已经选择过音频了";
            tip = "继续将会覆盖当前的音频，确认继续吗？";
        }
        MMAlert.showAlert(mContext, null, tip, title,
                "继续", "取消", new MMAlert.OnDialogClick() {

                    @Override
                    public void onOkListener(String content) {
                        if (index == 0) {
                            onUploadVideoAction();
                        } else if (index == 1) {
                            Util.setVisibility(editRecordBtn, View.VISIBLE);
                            Util.setVisibility(editRecordIv, View.GONE);
                        }
                    }

                    @Override
                    public void onClickPreListener(EditText et) {

                    }

                    @Override
                    public void onCancelListener(EditText et) {

                    }

                }, true);
    }

    /**
     * 打开相机选择图片
     */
    private static final int IMAGE_CAPTURE_CODE = 11;
    /**
     * Target file of the camera shot, set just before the capture intent starts and read in
     * onActivityResult under IMAGE_CAPTURE_CODE.
     */
    private static String imgPath;

    /**
     * Offers camera or gallery. The camera writes to a new time-named jpg in the storage folder
     * and returns through onActivityResult. The gallery opens the picker with the theme color and
     * max_num as its limit, and its result arrives later through Bimp.drr in onResume.
     */
    protected void showChoice(final int max_num) {
        MMAlert.showAlert(mContext, "选择图片", getResources().getStringArray(R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        imgPath = StorageUtils.getPath(BaseApplication.getInstance())
                                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
                        startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                        break;
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putInt(CameraConfig.camera_button_color, btColor);
                        bundle.putInt(CameraConfig.camera_image_max_num, max_num);
                        Go2Util.go2ImagesSelection(mContext, bundle);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Multi-select limits; the defaults of 2 are overwritten from the fields in submmit before
     * being sent.
     */
    private int max = 2, min = 2;
    private static final int VIDEO_CAPTURE_CODE = 12;

    /**
     * Offers to record a new video or choose an existing one; the result returns through
     * onActivityResult under VIDEO_CAPTURE_CODE or VIDEO_CODE.
     */
    private void onUploadVideoAction() {
        MMAlert.showAlert(mContext, "选择视频", getResources().getStringArray(R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        Intent intent = null;
                        try {
                            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            // A quality extra of 1 asks the camera app for high quality.
                            intent.putExtra(
                                    android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(intent, VIDEO_CAPTURE_CODE);
                        } catch (Exception e) {
                            showToast("该设备没有相机", 100);
                        }
                        break;
                    case 1:
                        // Picks any video through the system content chooser; the returned Uri may
                        // be a file Uri or a content Uri, and both are handled under VIDEO_CODE.
                        Intent intent2 = new Intent();
                        intent2.setAction("android.intent.action.GET_CONTENT");
                        intent2.setType("video/*");
                        intent2.putExtra("return-data", true);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent2, VIDEO_CODE);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Opens the shared date/time popup for the begin (index 1) or end (index 2) time. It loads the
     * stored selection from select1 or select2 into the working temp_ and cur_ fields and points
     * both pickers at it. Fresh listeners are installed on each call so they capture the right
     * index and TextView.
     */
    private void showDataPicker(final int index, final TextView tv) {
        Util.hideSoftInput(tv);
        switch (index) {
            case 1:
                // temp1 and temp2 hold the date item chosen in the open popup until OK stores it.
                temp1 = select1[0];
                dp_test.setCurrentItem(select1[0]);
                temp_year = select1[1];
                temp_month = select1[2];
                temp_day = select1[3];
                temp_hour = select1[5];
                temp_mins = select1[7];
                cur_hour = select1[4];
                cur_mins = select1[6];
                break;
            case 2:
                dp_test.setCurrentItem(select2[0]);
                temp2 = select2[0];
                temp_year = select2[1];
                temp_month = select2[2];
                temp_day = select2[3];
                temp_hour = select2[5];
                temp_mins = select2[7];
                cur_hour = select2[4];
                cur_mins = select2[6];
                break;

            default:
                break;
        }
        tp_test.setHourCurrentItem(cur_hour);
        tp_test.setMinsCurrentItem(cur_mins);

        // Date limits: the begin date cannot go before cur_index1_base, the item that was current
        // when the popup was built, and the end date cannot go before cur_index1, the stored begin
        // date. A rejected move snaps the picker back and leaves the temp values unchanged.
        dp_test.setOnChangeListener(new EventVotingDatePicker.OnChangeListener() {

            @Override
            public void onChange(int position, int year, int month, int day, int day_of_week) {
                if (index == 1) {
                    if ((position != cur_index1_base) && position < cur_index1_base) {
                        dp_test.setCurrentItem(cur_index1_base);
                        return;
                    } else {
                        temp1 = position;
                    }
                } else if (index == 2) {
                    if ((position != cur_index1) && position < cur_index1) {
                        dp_test.setCurrentItem(cur_index1);
                        return;
                    } else {
                        temp2 = position;
                    }
                }
                temp_year = year;
                temp_month = month;
                temp_day = day;
            }
        });
        // Hour and minute changes only update the working fields; nothing is checked until OK.
        tp_test.setOnChangeListener(new EventVotingTimePicker.OnChangeListener() {

            @Override
            public void onChange(int hour_postion, int munite_positon, int hour, int munite) {
                checkHourMimute(index, hour_postion, munite_positon, hour, munite);
            }
        });


        pw.showAtLocation(editMainRl, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
        // OK builds the display text before any store call. setSelect1 and setSelect2 overwrite
        // the shared temp_ fields, so building selectDate and selectTime first keeps the text
        // shown in tv equal to what the user picked.
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Month, day, hour and minute below 10 get a leading zero, e.g. month 3 and day 7
                // give "-03-07 " and 9:05 gives "09:05", matching the yyyy-MM-dd HH:mm pattern
                // parsed elsewhere.
                selectDate = temp_year + "-" + (temp_month < 10 ? "0" + temp_month : temp_month) + "-" + (temp_day < 10 ? "0" + temp_day : temp_day) + " ";
                selectTime = (temp_hour < 10 ? "0" + temp_hour : temp_hour) + ":" + (temp_mins < 10 ? "0" + temp_mins : temp_mins);
                switch (index) {
                    case 1:
                        setSelect1(temp1, temp_year, temp_month, temp_day, cur_hour, temp_hour, cur_mins, temp_mins);
                        // After a new begin time is stored, an existing end time that is not later
                        // than it is pushed forward.
                        if (!TextUtils.isEmpty(timeEndTv.getText().toString())) {
                            long begain_data = DataConvertUtil.stringToTimestamp(selectDate + selectTime, "yyyy-MM-dd HH:mm");
                            long end_data = DataConvertUtil.stringToTimestamp(timeEndTv.getText().toString(), "yyyy-MM-dd HH:mm");
                            // Three cases. Minute below 59: the end becomes begin plus one minute,
                            // e.g. 10:30 gives 10:31. Minute 59 with hour below 23: the end
                            // becomes the next full hour, e.g. 10:59 gives 11:00. At 23:59: the
                            // end moves to 00:00 on the next date item.
                            if ((end_data < begain_data) || (end_data == begain_data)) {
                                if (temp_mins == 59) {
                                    if (temp_hour == 23) {
                                        // getCustomItem gives the values of the next date item,
                                        // used here as year, month and day, or null past the end
                                        // of the picker's range. With null, the begin values are
                                        // stored again, and select2 and the end text keep the
                                        // earlier end time.
                                        int[] s2 = dp_test.getCustomItem(temp1 + 1);
                                        if (s2 != null) {
                                            setSelect2(temp1 + 1, s2[0], s2[1], s2[2], cur_hour+1, 0,
                                                    cur_mins+1, 0);
                                        } else {
                                            setSelect1(temp1, temp_year, temp_month, temp_day, cur_hour, temp_hour,
                                                    cur_mins, temp_mins);
                                        }
                                    } else {
                                        // Only the minute is 59 here, so the hour is increased by
                                        // one. This call writes select2, which the end text is
                                        // built from next.
                                        setSelect2(temp1, temp_year, temp_month, temp_day, cur_hour+1, temp_hour+1,
                                                cur_mins+1, 0);
                                    }
                                } else {
                                    setSelect2(temp1, temp_year, temp_month, temp_day, cur_hour, temp_hour,
                                            cur_mins+1, temp_mins+1);
                                }

                                // The end text is rebuilt from select2 with the same zero padding,
                                // since the store calls above wrote the adjusted end there.
                                String selectDate2 = select2[1] + "-" + ((select2[2]) < 10 ? "0" + (select2[2]) : (select2[2])) + "-" + ((select2[3]) < 10 ? "0" + (select2[3]) : (select2[3])) + " ";
                                String selectTime2 = ((select2[5]) < 10 ? "0" + (select2[5]) : (select2[5])) + ":" + ((select2[7]) < 10 ? "0" + (select2[7]) : (select2[7]));
                                timeEndTv.setText(selectDate2 + selectTime2);
                            }
                        }
                        break;
                    // The end time is stored as picked; its order against the begin time is
                    // checked only in submmit.
                    case 2:
                        setSelect2(temp2, temp_year, temp_month, temp_day, cur_hour, temp_hour,
                                cur_mins, temp_mins);
                        break;
                }
                // The edited field shows the value built at the top of this handler.
                tv.setText(selectDate + selectTime);

                pw.dismiss();

            }
        });
        // Cancel closes the popup without storing anything; the next opening reloads from select1
        // or select2, which drops the unsaved temp values.
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    /**
     * Stores the picker positions in cur_hour and cur_mins and the clock values in temp_hour and
     * temp_mins; OK later passes both to setSelect1 or setSelect2.
     */
    protected void checkHourMimute(int index, int hour_postion, int munite_positon,
                                   int hour, int munite) {
        cur_hour = hour_postion;
        cur_mins = munite_positon;
        temp_hour = hour;
        temp_mins = munite;
    }

    /**
     * Rebuilds the text-option rows from the list and makes it the current list. An empty list
     * first gets two blank entries, so the tab always starts with two rows. Only this tab's
     * container is left visible.
     */
    private void addViews2Function1(List<String> list) {
        if (list == null || list.size() == 0) {
            for (int i = 0; i < 2; i++) {
                list.add("");
            }
        }
        function1_list = list;
        // Old rows are dropped because each row's listeners captured a fixed index; rebuilding
        // from scratch keeps labels and indexes in step with the list.
        if (function_1_ll.getChildCount() > 0) {
            function_1_ll.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            addView2Index(function_1_ll, function_1_ll.getChildCount(), list.get(i), "", false);
        }
        Util.setVisibility(function_1_ll, View.VISIBLE);
        Util.setVisibility(function_2_ll, View.GONE);
        Util.setVisibility(function_3_ll, View.GONE);
    }

    /**
     * Works like the text-option rebuild, but each row also shows the option's cover picture when
     * it has a URL.
     */
    private void addViews2Function2(List<ModOptionPropertiesBean> list) {
        if (list == null || list.size() == 0) {
            for (int i = 0; i < 2; i++) {
                list.add(new ModOptionPropertiesBean());
            }
        }
        function2_list = list;
        if (function_2_ll.getChildCount() > 0) {
            function_2_ll.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            // A missing ImageData passes a null URL, so that row keeps its default add icon.
            addView2Index(function_2_ll, function_2_ll.getChildCount(), list.get(i).getTitle(),
                    list.get(i).getIndex_pic() == null ? null : list.get(i).getIndex_pic().getUrl(), false);
        }
        Util.setVisibility(function_2_ll, View.VISIBLE);
        Util.setVisibility(function_1_ll, View.GONE);
        Util.setVisibility(function_3_ll, View.GONE);
    }

    /**
     * Advanced options appear as rows that open the editor; an empty list first gets two empty
     * beans.
     */
    private void addViews2Function3(List<ModOptionPropertiesBean> list) {
        if (list == null || list.size() == 0) {
            for (int i = 0; i < 2; i++) {
                list.add(new ModOptionPropertiesBean());
            }
        }
        function3_list = list;
        if (function_3_ll.getChildCount() > 0) {
            function_3_ll.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            addView2Function3(function_3_ll, function_3_ll.getChildCount(), list.get(i).getTitle());
        }
        Util.setVisibility(function_3_ll, View.VISIBLE);
        Util.setVisibility(function_2_ll, View.GONE);
        Util.setVisibility(function_1_ll, View.GONE);
    }

    /**
     * 添加文字选项或图片选项的输入项
     */
    private void addView2Index(LinearLayout parentLl, final int index, String content, String indexPicUrl,
                               boolean has_focus) {
        // Builds one editable option row for tab 0 or tab 1 at the given index. Tab 0 allows 15
        // characters; tab 1 allows 10 and adds a tappable cover picture. The delete, picture and
        // text listeners all capture the index, so after any removal the whole list is rebuilt to
        // renumber the rows.
        int length = 15;
        View view = mLayoutInflater.inflate(R.layout.voting_function_item, null);
        final EditText editText = (EditText) view.findViewById(R.id.funtion_content);
        ImageView delete = (ImageView) view.findViewById(R.id.function_delete_icon);
        final ImageView indexPic = (ImageView) view.findViewById(R.id.function_indexPic);
        TextView index_tv = (TextView) view.findViewById(R.id.function_index);
        // Labels are 1-based, e.g. index 0 shows option 1.
        index_tv.setText("选项" + (index + 1));
        if (currentFunctionIndex == 0) {
            length = 15;
            editText.setHint("写下你的选项内容噢（15字以内）");
            // The length filter stops input at the limit; the watcher below shows a toast when the
            // limit is reached.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            Util.setVisibility(indexPic, View.GONE);
        } else if (1 == currentFunctionIndex) {
            Util.setVisibility(indexPic, View.VISIBLE);
            length = 10;
            editText.setHint("写下你的标题（10字以内）");
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            if (!TextUtils.isEmpty(indexPicUrl)) {
                ImageLoaderUtil.loadingImg(mContext, new File(indexPicUrl), indexPic, ImageLoaderUtil.loading_50);
            }
            // Tapping the cover marks the coming pick as a picture option (typeOfSelector 1) for
            // this row and allows one picture.
            indexPic.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    typeOfSelector = 1;
                    function2_index = index;
                    showChoice(1);
                }
            });
        }
        // Delete keeps at least two rows. Above two, the entry is removed and all rows are
        // rebuilt; at two or fewer, the slot is blanked in place. Example: with three text
        // options, deleting option 2 leaves two rows, labeled 1 and 2.
        delete.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (currentFunctionIndex == 0) {
                    if (function1_list.size() > 2) {
                        function1_list.remove(index);
                        addViews2Function1(function1_list);
                    } else {
                        function1_list.remove(index);
                        function1_list.add(index, "");
                        editText.setText("");
                    }
                } else if (currentFunctionIndex == 1) {
                    if (function2_list.size() > 2) {
                        function2_list.remove(index);
                        addViews2Function2(function2_list);
                    } else {
                        // For picture options a fresh bean replaces the old one, which also drops
                        // its cover picture; the icon is reset to the add icon to match.
                        if (function2_list.size() > index) {
                            function2_list.remove(index);
                            function2_list.add(index, new ModOptionPropertiesBean());
                        }
                        ThemeUtil.setImageResource(mContext, indexPic, R.drawable.eventvoting_add_icon);
                        editText.setText("");
                    }
                }
            }
        });
        // The text is set before the watcher is attached, so filling in stored content neither
        // writes back to the list nor triggers the length toast.
        editText.setText(TextUtils.isEmpty(content) ? "" : content);
        final int maxLength = length;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Typing writes into this row's list slot: a replacement String for text options,
                // or the bean's title for picture options.
                if (currentFunctionIndex == 0) {
                    if (function1_list.size() > index) {
                        function1_list.remove(index);
                        function1_list.add(index, text);
                    }
                } else if (1 == currentFunctionIndex) {
                    function2_list.get(index).setTitle(s.toString());
                }
                // Equality is enough because the length filter never lets the text exceed
                // maxLength.
                if (text.length() == maxLength) {
                    CustomToast.showToast(mContext, "选项描述字数已达" + maxLength + "(不能超过" + maxLength + "字)", 100);
                }
            }
        });
        parentLl.addView(view);
        // Rows added by the add button ask for focus; rows built during a rebuild do not, so a
        // rebuild does not move the cursor.
        if (has_focus) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    /**
     * 添加高级投票选项，点击进入编辑页
     */
    private void addView2Function3(LinearLayout parentLl, final int index, String content) {
        // Builds one advanced option row at the given index. A stored title replaces the tip text.
        // Tapping the row opens the advanced editor with the row label, the index and the current
        // bean, and the result comes back through onEventMainThread.
        View view = mLayoutInflater.inflate(R.layout.voting_function3_item, null);
        final TextView indexTv = (TextView) view.findViewById(R.id.function_index);
        TextView contentTv = (TextView) view.findViewById(R.id.function_content);
        TextView tipsTv = (TextView) view.findViewById(R.id.function_tip);
        indexTv.setText("选项" + (index + 1));
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
            Util.setVisibility(contentTv, View.VISIBLE);
            Util.setVisibility(tipsTv, View.GONE);
        } else {
            Util.setVisibility(contentTv, View.GONE);
            Util.setVisibility(tipsTv, View.VISIBLE);
        }
        view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Remembered so onEventMainThread knows which entry to replace.
                function3_selected_position = index;
                Bundle bundle = new Bundle();
                bundle.putString("optionText", indexTv.getText().toString());
                bundle.putInt("index", index);
                if (function3_list.get(index) != null) {
                    bundle.putParcelable("advanceVotingData", (Parcelable) function3_list.get(index));
                }
                Go2Util.startDetailActivity(mContext, sign, "ModEventVotingStyle1AdvancedVoting", null, bundle);
            }
        });
        parentLl.addView(view);
    }

    /**
     * Current date and time fields; getCurrentTime overwrites these initial values before they are
     * used.
     */
    private int current_year = 1990;
    private int current_month = 1;
    private int current_day = 1;
    private int current_hour = 0;
    private int current_minute = 0;
    private RelativeLayout timeRl;
    private View timeTopView;
    private TextView timeBegainTv;
    private ImageView timeBegainIv;
    private View timeCenterView;
    private TextView timeEndTv;
    private ImageView timeEndIv;
    private View postEditDivider01;
    private EditText totalNumberPerPerson;
    private TextView tvTips1;
    private EditText totalNumberPerDay;
    private TextView tvTips2;
    private TextView tv_ok, tv_cancel;
    private EventVotingDatePicker dp_test;
    private EventVotingTimePicker tp_test;
    /**
     * Working values of the open picker popup: showDataPicker loads them, the picker listeners
     * change them, and OK stores them through setSelect1 or setSelect2.
     */
    private int temp_year;
    private int temp_month;
    private int temp_day;
    private int temp_hour;
    private int temp_mins;

    /**
     * Formatted date and time strings; getBundleData also sets them to the current time for the
     * initial begin text.
     */
    private String selectDate;
    private String selectTime;
    /**
     * cur_index1 is the stored begin date item and limits the end date. cur_index1_base is the
     * item that was current when the pickers were built and limits the begin date. A value of -1
     * tells initTimePicker the pickers have not been read yet.
     */
    private int cur_index1 = -1;
    private int cur_index2 = -1;
    /**
     * Hour and minute picker positions, not clock values; -1 until initTimePicker reads them.
     */
    private int cur_hour = -1;
    private int cur_mins = -1;
    private int cur_index1_base;
    private int temp1, temp2;
    private int base_hour, base_minute;
    /**
     * Layout of both arrays: [0] date-picker item index, [1] year, [2] month, [3] day, [4] hour
     * picker position, [5] hour, [6] minute picker position, [7] minute. select1 holds the begin
     * time and select2 the end time.
     */
    private int[] select1 = new int[8];
    private int[] select2 = new int[8];


    /**
     * Backing lists for the three option kinds. Each keeps its content while another tab is
     * selected, and checkSelectedOptions refuses submission when more than one kind holds content.
     */
    private List<String> function1_list = new ArrayList<String>();
    private List<ModOptionPropertiesBean> function2_list = new ArrayList<ModOptionPropertiesBean>();
    private List<ModOptionPropertiesBean> function3_list = new ArrayList<ModOptionPropertiesBean>();
    /**
     * Local paths of attached pictures. The camera button limits them to ten. The same list is
     * passed as picListLocal and picUrlList when attachments are uploaded after posting.
     */
    private ArrayList<String> drrContainer = new ArrayList<String>();

    /**
     * -1 means no media tile; the grid and deleteAtt use this value to pick the icon and the
     * prompt.
     */
    private int currentVideoType = -1;    //0:视频 1：音频
    private static final int VIDEO_CODE = 22;
    /**
     * Number of attachment tiles (pictures plus the media thumbnail), recomputed by
     * checkCurrentCount. A non-zero value makes submmit send complete_status 0 and makes update
     * start the upload service.
     */
    private int currentCount = 0;
    /**
     * Menu id of the done button added in initMyActionBar and matched in onMenuClick.
     */
    public final int POST_SEND = 8;
    private Dialog locationDialog;
    /**
     * Filled from the location lookup; sent only when not empty.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Path of the saved JPEG thumbnail of the chosen video, set by MySavePic.
     */
    private String video_file;
    private String videoUrl = "";
    private String audioUrl = "";
    private String duration;
    /**
     * Keeps the progress dialog hidden until a location lookup has answered once; either callback
     * clears it.
     */
    private boolean isFirstIn = true;
    private CheckBox supportMultiselectCheckBox;
    private LinearLayout supportMultiselectLl;
    private EditText mostCount;
    private EditText leastCount;

    /**
     * Inflates the date/time popup once. While nothing is stored yet, it reads the pickers'
     * current date item and hour and minute positions and seeds select1 and select2 with the
     * current date and time, so begin and end both start at now.
     */
    private void initTimePicker() {
        getCurrentTime();
        View view = View.inflate(this, R.layout.voting_dialog_select_time, null);
        dp_test = (EventVotingDatePicker) view.findViewById(R.id.dp_test);
        if (cur_index1 == -1) {
            cur_index1 = dp_test.getCurrentItemIndex();
            cur_index1_base = cur_index1;
            setTimes(cur_index1, current_year, current_month, current_day, current_hour, current_minute);
        }

        tp_test = (EventVotingTimePicker) view.findViewById(R.id.tp_test);
        if (cur_hour == -1) {
            cur_hour = tp_test.getHourCurrentItemIndex();
            base_hour = current_hour;
            cur_mins = tp_test.getMinsCurrentItemIndex();
            base_minute = current_minute;
            setPositions();
        }
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        pw = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);

        // A background drawable is set because on older platform versions a PopupWindow only
        // dismisses on outside touches when it has one.
        pw.setBackgroundDrawable(new BitmapDrawable());


    }

    /**
     * 获取系统当前时间
     */
    private void getCurrentTime() {
        // Reads the calendar created in initGradientDrawable, so it must not run before that
        // method. Calendar months are 0-based, hence the +1. Because the Calendar instance is
        // created once, every call returns the moment it was created.
        current_year = calendar.get(Calendar.YEAR);
        current_month = calendar.get(Calendar.MONTH) + 1;
        current_day = calendar.get(Calendar.DAY_OF_MONTH);
        current_hour = calendar.get(Calendar.HOUR_OF_DAY);
        current_minute = calendar.get(Calendar.MINUTE);
    }

    private File dir;
    private GridViewAdapter gridViewAdapter;
    protected String fileDir;
    private GradientDrawable selected_nor;
    private GradientDrawable selected_pre;
    private Calendar calendar;

    /**
     * Makes sure that the storage folder used for recordings and the folder at Variable.FILE_PATH,
     * where MySavePic writes, both exist before anything writes into them.
     */
    private void createDir() {
        dir = new File(StorageUtils.getPath(this));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        fileDir = Variable.FILE_PATH;
        File file = new File(fileDir);
        if (!file.exists())
            file.mkdirs();
    }

    /**
     * Gives the recorder a save path named after the current time with an .aac extension, sets up
     * the attachment grid with a transparent selector, and opens the text-option tab.
     */
    private void setViews() {
        if (dir != null) {
            editRecordBtn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".aac");
            editRecordBtn.setRecordType(3);
        }

        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridViewAdapter = new GridViewAdapter(this);
        gridViewAdapter.update();
        noScrollgridview.setAdapter(gridViewAdapter);
        editLocationBtn.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(125, 0xFFF2F2F2, 1, 0, 0xFFF2F2F2));

        setFunction(0);
    }

    /**
     * -1 means no tab is selected yet, so the first setFunction(0) call is not ignored.
     */
    private int currentFunctionIndex = -1;

    /**
     * Switches the option tab. The chosen header gets btColor and the others gray, only the chosen
     * underline shows, and the chosen tab's rows are rebuilt from its list. A call with the
     * current index does nothing.
     */
    private void setFunction(int index) {
        if (currentFunctionIndex != index) {
            currentFunctionIndex = index;
            switch (index) {
                case 0:
                    function_1_tv.setTextColor(btColor);
                    function_2_tv.setTextColor(0xff333333);
                    function_3_tv.setTextColor(0xff333333);

                    Util.setVisibility(function_1_iv, View.VISIBLE);
                    Util.setVisibility(function_2_iv, View.INVISIBLE);
                    Util.setVisibility(function_3_iv, View.INVISIBLE);


                    addViews2Function1(function1_list);
                    break;
                case 1:
                    function_2_tv.setTextColor(btColor);
                    function_1_tv.setTextColor(0xff333333);
                    function_3_tv.setTextColor(0xff333333);

                    Util.setVisibility(function_2_iv, View.VISIBLE);
                    Util.setVisibility(function_1_iv, View.INVISIBLE);
                    Util.setVisibility(function_3_iv, View.INVISIBLE);

                    addViews2Function2(function2_list);
                    break;
                case 2:
                    function_3_tv.setTextColor(btColor);
                    function_2_tv.setTextColor(0xff333333);
                    function_1_tv.setTextColor(0xff333333);

                    Util.setVisibility(function_3_iv, View.VISIBLE);
                    Util.setVisibility(function_2_iv, View.INVISIBLE);
                    Util.setVisibility(function_1_iv, View.INVISIBLE);

                    addViews2Function3(function3_list);

                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Each of the three attachment buttons appears when its configuration flag is true, with "1"
     * as the default. Any visible button also reveals the divider and the button row.
     */
    private void showEnter() {
        boolean showPicButton = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "api/showPicButton", "1"));
        boolean showAudioButton = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "api/showAudioButton", "1"));
        boolean showVideoButton = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "api/showVideoButton", "1"));

        if (showPicButton) {
            Util.setVisibility(editDivider02, View.VISIBLE);
            Util.setVisibility(chooseType, View.VISIBLE);
            Util.setVisibility(editCameraImg, View.VISIBLE);
        }
        if (showAudioButton) {
            Util.setVisibility(editDivider02, View.VISIBLE);
            Util.setVisibility(chooseType, View.VISIBLE);
            Util.setVisibility(editRecordLl, View.VISIBLE);
        }
        if (showVideoButton) {
            Util.setVisibility(editDivider02, View.VISIBLE);
            Util.setVisibility(chooseType, View.VISIBLE);
            Util.setVisibility(editVideoImg, View.VISIBLE);
        }
    }

    /**
     * Builds the two chip backgrounds for the section grid: a gray border for unselected sections
     * and a btColor border for the chosen one. It also creates the calendar that getCurrentTime
     * reads.
     */
    private void initGradientDrawable() {
        btColor = ModEventVotingUtil.getButtonBg(module_data);
        selected_nor = new GradientDrawable();
        selected_nor.setStroke(1, Color.parseColor("#8f8f8f"));//设置边框
        selected_nor.setCornerRadius(4);//自定义圆角值

        selected_pre = new GradientDrawable();
        selected_pre.setStroke(1, btColor);//设置边框
        selected_pre.setCornerRadius(4);//自定义圆角值

        calendar = Calendar.getInstance();
    }

    /**
     * Counts pictures plus the media thumbnail, e.g. three pictures and one video give 3 + 1 = 4.
     * A non-zero count shows the grid area and refreshes the adapter 300 ms later; zero hides the
     * area.
     */
    private void checkCurrentCount() {
        currentCount = 0;
        if (drrContainer != null && drrContainer.size() > 0) {
            currentCount = drrContainer.size();
        }

        if (videoList != null && videoList.size() > 0) {
            currentCount += videoList.size();
        }

        if (currentCount > 0) {
            Util.setVisibility(editPicLayout, View.VISIBLE);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    gridViewAdapter.update();
                }
            }, 300);

        } else {
            Util.setVisibility(editPicLayout, View.GONE);
        }
    }

    /**
     * 设置初始时间
     *
     * @param year_index
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     */
    private void setTimes(int year_index, int year, int month, int day, int hour, int minute) {
        // Seeds begin and end with the same date item and clock values; setPositions fills the
        // hour and minute positions separately.
        select1[0] = year_index;
        select1[1] = year;
        select1[2] = month;
        select1[3] = day;
        select1[5] = hour;
        select1[7] = minute;

        select2[0] = year_index;
        select2[1] = year;
        select2[2] = month;
        select2[3] = day;
        select2[5] = hour;
        select2[7] = minute;
    }

    /**
     * 记录时、分的初始选中位置
     */
    private void setPositions() {
        // Called right after initTimePicker reads the pickers' positions, so begin and end share
        // them at the start.
        select1[4] = cur_hour;
        select2[4] = cur_hour;
        select1[6] = cur_mins;
        select2[6] = cur_mins;
    }

    /**
     * 确认的真实时间
     *
     * @param year_index
     * @param year
     * @param month
     * @param day
     * @param hour_postion
     * @param hour
     * @param minute_position
     * @param minute
     */
    private void setSelect1(int year_index, int year, int month, int day,
                            int hour_postion, int hour, int minute_position, int minute) {
        // Stores a confirmed begin time in select1 and copies every value into the shared working
        // fields. cur_index1 becomes the lower limit for the end date picker.
        temp1 = year_index;
        cur_index1 = year_index;
        select1[0] = cur_index1;
        select1[1] = temp_year = year;
        select1[2] = temp_month = month;
        select1[3] = temp_day = day;
        select1[4] = cur_hour = hour_postion;
        select1[5] = temp_hour = hour;
        select1[6] = cur_mins = minute_position;
        select1[7] = temp_mins = minute;
    }

    /**
     * Stores the end time in select2 and, like setSelect1, overwrites the shared working fields;
     * that is why OK builds its text first.
     */
    private void setSelect2(int year_index, int year, int month, int day,
                            int hour_postion, int hour, int minute_position, int minute) {
        temp2 = year_index;
        cur_index2 = year_index;
        select2[0] = cur_index2;
        select2[1] = temp_year = year;
        select2[2] = temp_month = month;
        select2[3] = temp_day = day;
        select2[4] = cur_hour = hour_postion;
        select2[5] = temp_hour = hour;
        select2[6] = cur_mins = minute_position;
        select2[7] = temp_mins = minute;
    }

    /**
     * 初始化版块选择弹窗
     */
    private void initTitlePop() {
        // Builds the section chooser popup. Touching its background dismisses it, and setColumns
        // fills the grid inside once the sections load.
        operateView = mLayoutInflater.inflate(R.layout.voting_edit_pop, null);
        mainLayout = (LinearLayout) operateView.findViewById(R.id.event_edit_pop_mainlayout);
        itemLayout = (LinearLayout) operateView.findViewById(R.id.event_edit_pop_itemlayout);
        choose_plate_grid = (GridView) operateView.findViewById(R.id.choose_plate_grid);
        // Sized to the full screen from Variable.WIDTH and Variable.HEIGHT.
        moreOperatePop = new PopupWindow(operateView, Variable.WIDTH, Variable.HEIGHT, true);
        moreOperatePop.setContentView(operateView);
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setFocusable(true);
        operateView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
                return false;
            }
        });
        moreOperatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {


            }
        });
    }

    private View operateView;
    private LinearLayout mainLayout;
    private LinearLayout itemLayout;
    private GridView choose_plate_grid;
    private PopupWindow moreOperatePop;

    /**
     * Adds the done button under menu id POST_SEND and a title view that shows the chosen section.
     * Tapping the title toggles the section popup, which stays closed while no sections are
     * loaded.
     */
    private void initMyActionBar() {
        //头部标题栏
        TextView send = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, Util.dip2px(15), 0);
        send.setText("完成");
        send.setTextSize(15);
        send.setLayoutParams(params);
        send.setTextColor(ModEventVotingUtil.getTitleColor(module_data));
        actionBar.addMenu(POST_SEND, send, false);

        infoContent = LayoutInflater.from(mContext).inflate(R.layout.voting_edit_header, null);
        post_column_text = (TextView) infoContent.findViewById(R.id.post_edit_header_title);
        post_column_image = (ImageView) infoContent.findViewById(R.id.post_edit_header_img);
        post_column_image.setImageBitmap(Util.getBitMapFromResource(mContext,
                R.drawable.eventvoting_edit_title_down));

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) post_column_image.getLayoutParams();
        params2.height = Util.toDip(15);
        params2.width = Util.toDip(15);
        post_column_image.setLayoutParams(params2);

        actionBar.setTitleView(infoContent);
        post_column_text.setTextColor(ModEventVotingUtil.getTitleColor(module_data));
        post_column_text.setText("选择版块");
        infoContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                } else {
                    if (plate == null || plate.size() <= 0) {
                        return;
                    }
                    Util.hideSoftInput(v);
                    moreOperatePop.showAsDropDown(actionBar);
                }
            }
        });
    }

    private View infoContent = null;
    private TextView post_column_text;
    private ImageView post_column_image;

    /**
     * The isUploading flag ignores repeated taps on done while a post request is running; other
     * menu ids go to the base class.
     */
    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case POST_SEND:
                if (!isUploading) {
                    submmit();
                }
                break;

            default:
                super.onMenuClick(mid, v);
                break;
        }
    }

    /**
     * Counts how many of the three option kinds hold any content, each kind at most once: a
     * non-empty text, a picture option with a picture or a title, or an advanced option with an
     * id. It returns true when zero or one kind has content. Example: filled text options plus one
     * chosen picture give 2, so submission is refused.
     */
    private boolean checkSelectedOptions() {
        int selectons = 0;
        for (int i = 0, size = function1_list.size(); i < size; i++) {
            if (!TextUtils.isEmpty(function1_list.get(i))) {
                selectons++;
                break;
            }
        }

        for (int i = 0, size = function2_list.size(); i < size; i++) {
            ImageData imageData = function2_list.get(i).getIndex_pic();
            if (imageData != null || !TextUtils.isEmpty(function2_list.get(i).getTitle())) {
                selectons++;
                break;
            }
        }

        for (int i = 0, size = function3_list.size(); i < size; i++) {
            if (!TextUtils.isEmpty(function3_list.get(i).getId())) {
                selectons++;
                break;
            }
        }

        return selectons > 1 ? false : true;
    }

    /**
     * Validates the form in a fixed order and stops at the first problem with a toast. The order
     * is: single option kind, section, title, description, vote counts, options of the selected
     * tab, multi-select limits, then times. If all pass, everything is posted as fields to the
     * post-create URL.
     */
    private void submmit() {
        if (!checkSelectedOptions()) {
            CustomToast.showToast(mContext, "只能填写一种类型的投票哦", 0);
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        if (TextUtils.isEmpty(current_plate_id)) {
            CustomToast.showToast(mContext, "请选择所属版块", 0);
            return;
        }
        params.put("forum_id", current_plate_id);

        // The title is checked trimmed but sent as typed.
        if (TextUtils.isEmpty(editTitle.getText().toString().trim())) {
            CustomToast.showToast(mContext, "请输入投票标题", 0);
            return;
        } else {
            params.put("title", editTitle.getText().toString());
        }
        if (TextUtils.isEmpty(editContentTv.getText().toString())) {
            CustomToast.showToast(mContext, "请输入投票描述内容", 0);
            return;
        } else {
            params.put("content", editContentTv.getText().toString());
        }

        totalCountPer = ConvertUtils.toInt(totalNumberPerPerson.getText().toString());
        if (totalCountPer < 1) {
            CustomToast.showToast(mContext, "请设置每人投票总次数", 0);
            return;
        }

        daily_times = ConvertUtils.toInt(totalNumberPerDay.getText().toString());
        if (daily_times < 1) {
            CustomToast.showToast(mContext, "请设置每人每天投票总次数", 0);
            return;
        } else if (daily_times > totalCountPer) {
            CustomToast.showToast(mContext, "每人每天投票总次数不可大于每人投票总次数", 0);
            return;
        }

        params.put("times", totalCountPer + "");
        params.put("daily_times", daily_times + "");
        params.put("is_multi_select", isSupportMultiSelect ? "1" : "0");
        // vote_type is the tab number counted from 1: text 1, picture 2, advanced 3, and also 1
        // when no tab is set.
        params.put("vote_type", currentFunctionIndex < 0 ? "1" : (currentFunctionIndex + 1) + "");

        int selectons = 0;
        String ids = "";
        switch (currentFunctionIndex) {
            case 0:
                // Only non-empty texts are sent, renumbered without gaps. Example: ["A", "", "B"]
                // sends option[title][0]=A and option[title][1]=B, so selectons ends at 2.
                for (int i = 0, size = function1_list.size(); i < size; i++) {
                    if (!TextUtils.isEmpty(function1_list.get(i))) {
                        params.put("option[title][" + selectons + "]", function1_list.get(i));
                        selectons++;
                    }
                }
                break;
            case 1:
                for (int i = 0, size = function2_list.size(); i < size; i++) {
                    ImageData imageData = function2_list.get(i).getIndex_pic();
                    // A picture option needs both a title and a picture. A half-filled option
                    // stops submission and names its 1-based number; fully empty options are
                    // skipped.
                    if (!TextUtils.isEmpty(function2_list.get(i).getTitle()) || imageData != null) {
                        if (imageData == null || TextUtils.isEmpty(function2_list.get(i).getTitle())) {
                            showToast("请完善选项" + (i + 1));
                            return;
                        }

                        params.put("option[title][" + selectons + "]", function2_list.get(i).getTitle());
                        String path = imageData.getUrl();
                        // The picture is put as a File object under the same index as its title.
                        params.put("indexpic[" + selectons + "]", TextUtils.isEmpty(path) ? "" : new File(path));
                        selectons++;
                    }
                }
                break;
            case 2:
                for (int i = 0, size = function3_list.size(); i < size; i++) {
                    if (!TextUtils.isEmpty(function3_list.get(i).getId())) {
                        // Advanced options are sent by id only, comma-joined, e.g. ids 4 and 9
                        // give "4,9".
                        ids += (TextUtils.isEmpty(ids) ? "" : ",") + function3_list.get(i).getId();
                        selectons++;
                    }
                }
                params.put("option_ids", ids);
                break;
            default:
                break;
        }
        // At least two options must remain after the empty ones are dropped.
        if (selectons < 2) {
            showToast("选项数不可低于两个");
            return;
        }

        // Limits: max must be at least 2 and no more than the option count; min must be at least 1
        // and no more than max. Example: with 3 options, max 2 and min 1 pass, and max 4 fails.
        if (isSupportMultiSelect) {
            max = ConvertUtils.toInt(mostCount.getText().toString());
            if (max < 2) {
                CustomToast.showToast(mContext, "最多可选项数需大于1", 0);
                return;
            }
            if (max > selectons) {
                showToast("最多可选项数不可超出总选项数");
                return;
            }

            min = ConvertUtils.toInt(leastCount.getText().toString());
            if (min < 1) {
                CustomToast.showToast(mContext, "最少可选项不能为空", 0);
                return;
            }

            if (min > max) {
                CustomToast.showToast(mContext, "最少可选项数不可大于最多可选项数", 0);
                return;
            }

            params.put("max", max);
            params.put("min", min);

        }

        // An empty begin field leaves t1 at 0; the end time is required.
        long t1 = 0, t2 = 0;
        begain_time = timeBegainTv.getText().toString();
        if (!TextUtils.isEmpty(begain_time)) {
            t1 = DataConvertUtil.stringToTimestamp(begain_time, "yyyy-MM-dd HH:mm");
        }
        end_time = timeEndTv.getText().toString();
        if (TextUtils.isEmpty(end_time)) {
            showToast("请选择投票结束时间");
            return;
        } else {
            if (!TextUtils.isEmpty(end_time)) {
                t2 = DataConvertUtil.stringToTimestamp(end_time, "yyyy-MM-dd HH:mm");
            }
            // The end must be later than the begin. When both texts are identical, one of two
            // messages appears, depending on whether that time has already passed. Any other end
            // that is not after the begin gets the general message.
            if (t2 < t1 || (t2 == t1) || TextUtils.equals(begain_time, end_time)) {
                if (TextUtils.equals(begain_time, end_time)) {
                    if (t2 < System.currentTimeMillis()) {
                        showToast("投票结束时间不能早于当前时间");
                    } else {
                        showToast("投票开始时间和投票结束时间不能相同");
                    }
                } else {
                    showToast("投票结束时间需大于投票开始时间");
                }
                return;
            }
        }

        // Timestamps are in milliseconds; for a 13-digit value the first ten digits give seconds,
        // e.g. 1234567890123 becomes 1234567890.
        params.put("start_time", String.valueOf(t1).substring(0, 10));
        params.put("end_time", String.valueOf(t2).substring(0, 10));

        // complete_status is 0 when attachments exist, since the upload service started in update
        // sends them later, and 1 otherwise.
        params.put("complete_status", currentCount > 0 ? "0" : "1");
        params.put("is_activity", "2");

        // Address and coordinates are sent only when present, so a removed location sends none of
        // them.
        if (!TextUtils.isEmpty(editLocationBtn.getText().toString())) {
            params.put("address", editLocationBtn.getText().toString());
        }
        if (!TextUtils.isEmpty(latitude)) {
            params.put("baidu_latitude", latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            params.put("baidu_longitude", longitude);
        }
        params.put("is_bind_mobile", isNeedBindTel ? "1" : "0");

        // Set before the request so onMenuClick ignores further taps; both callbacks reset it and
        // close the progress dialog.
        isUploading = true;
        uploadingDialog = ModEventVotingUtil.showProgress(mContext, true);
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_create");
        mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                isUploading = false;
                if (uploadingDialog != null && uploadingDialog.isShowing()) {
                    uploadingDialog.dismiss();
                }

                // Only responses that pass ValidateHelper reach update.
                if (ValidateHelper.isHogeValidData(mContext, s)) {
                    update(s);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                isUploading = false;
                if (uploadingDialog != null && uploadingDialog.isShowing()) {
                    uploadingDialog.dismiss();
                }

                // A failed request shows a toast only when the device is offline.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, params);
    }

    private boolean isUploading = false;
    private Dialog uploadingDialog;
    private ModEventVotingDetailBean detailBean;

    /**
     * Routes the user after a successful post. With no parsed bean: success toast and close. With
     * no order id: the server notice, or a default success text, and close. With no attachments:
     * open the published detail page with id and status. Otherwise: open a local detail page built
     * from the local pictures and media, start ModEventVotingUploadService with the order id, the
     * update URL and all attachment paths, then close.
     */
    private void update(String data) {
        Bundle bundle = new Bundle();
        detailBean = ModEventVotingJsonParse.getCommunityDetailList(data);
        if (detailBean == null) {
            showToast("发布成功");
            goBack();
        } else {
            String order_id = detailBean.getOrder_id();
            String notice = detailBean.getNotice();
            bundle.putString("id", order_id);
            bundle.putString("status", detailBean.getStatus());
            notice = TextUtils.isEmpty(notice) ? "发布成功" : notice;
            if (TextUtils.isEmpty(order_id)) {
                showToast(notice);
                goBack();
            } else {
                if (currentCount == 0) {
                    showToast(notice);
                    Go2Util.startDetailActivity(mContext, sign, "ModEventVotingStyle1Detail1", null, bundle);
                    goBack();
                } else {
                    if (!TextUtils.isEmpty(videoUrl)) {
                        detailBean.setVideo_file(video_file);
                        detailBean.setVideoUrl(videoUrl);
                    }

                    if (!TextUtils.isEmpty(audioUrl)) {
                        detailBean.setAudioUrl(audioUrl);
                        detailBean.setAudio_duration(duration);
                    }

                    // The local page gets the same list of picture paths that the service
                    // receives.
                    detailBean.setPicListLocal(drrContainer);
                    bundle.putSerializable("detailBean", detailBean);
                    Go2Util.startDetailActivity(mContext, sign, "ModEventVotingStyle1LocalDetail", null, bundle);
                    String url = ConfigureUtils.getUrl(api_data, "bbs_post_update");

                    Intent intent = new Intent(this, ModEventVotingUploadService.class);
                    intent.putExtra("id", order_id);
                    intent.putExtra("uploadUrl", url);
                    intent.putExtra("videoUrl", videoUrl);
                    intent.putExtra("videoFile", video_file);
                    intent.putExtra("audioUrl", audioUrl);
                    intent.putExtra("duration", duration);
                    intent.putStringArrayListExtra("picUrlList", drrContainer);
                    intent.putExtra("buttonColor", btColor);

                    startService(intent);

                    goBack();
                }
            }
        }
    }

    /**
     * Writes a bitmap to a new JPEG in fileDir off the main thread, then routes the path on the
     * main thread. It reads the shared savaType and typeOfSelector fields when it runs, so both
     * must be set before execute is called.
     */
    protected class MySavePic extends AsyncTask<Bitmap, String, String> {
        Bitmap bitmap = null;
        String filepath2;

        @Override
        protected String doInBackground(Bitmap... params) {
            bitmap = params[0];
            // The file is named after the current time to the second, in yyyyMMddHHmmss form.
            filepath2 = fileDir + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
            File file = new File(filepath2);
            try {
                FileOutputStream fout = new FileOutputStream(file.getPath());
                // Video thumbnails are written at quality 100 and other pictures at 80.
                if (TextUtils.equals(savaType, "video")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                }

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
            // A video thumbnail path becomes video_file. A picture goes to the attachments when
            // typeOfSelector is 0, or becomes the cover of the picture option at function2_index
            // when it is 1.
            if (TextUtils.equals(savaType, "video")) {
                video_file = filepath2;
            } else {
                if (typeOfSelector == 0) {
                    drrContainer.add(filepath2);
                    checkImageListCount();
                    gridViewAdapter.update();
                } else if (typeOfSelector == 1) {
                    // Bounds check in case the option list shrank before the save finished.
                    if (function2_index < function2_list.size()) {
                        ImageData imageData = new ImageData();
                        imageData.setUrl(filepath2);
                        function2_list.get(function2_index).setIndex_pic(imageData);
                        addViews2Function2(function2_list);
                    }
                }
            }

        }
    }


    /**
     * Either "image" or "video"; set in onActivityResult right before MySavePic runs.
     */
    private String savaType;

    /**
     * Refresh path for the grid. GridViewAdapter.update sends message 1 here, and the handler
     * calls notifyDataSetChanged on the looper of the thread that created the activity.
     */
    private Handler picsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    gridViewAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * True on API level 19 and above, where onActivityResult resolves chosen video paths through
     * ImagePathUtil.
     */
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;

    /**
     * Shows pictures first and then the single media thumbnail, each with a delete button.
     * Positions below drrContainer.size() are pictures; the rest index into videoList after
     * subtracting that size. Example: 3 pictures and a video give 4 items, and position 3 maps to
     * videoList index 0.
     */
    private class GridViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GridViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return drrContainer.size() + videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.voting_grid_edit_pic_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.grid_item_image);
                holder.delete_image = (ImageView) convertView.findViewById(R.id.grid_item_delete);
                holder.video_icon_image = (ImageView) convertView.findViewById(R.id.grid_item_video_icon);
                holder.video_image = (ImageView) convertView.findViewById(R.id.grid_item_video_image);
                ThemeUtil.setImageResource(mContext, holder.video_icon_image, R.drawable.video_play_icon);
                holder.images_rl = (RelativeLayout) convertView.findViewById(R.id.images_rl);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.images_rl.getLayoutParams();
                // Tiles are square at 22.2% of the screen width, e.g. a width of 1080 px gives 239
                // px after the int cast.
                params.height = (int) (Variable.WIDTH * 0.222);
                params.width = (int) (Variable.WIDTH * 0.222);
                holder.images_rl.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position < drrContainer.size() && position >= 0) {
                String picUrl = drrContainer.get(position);
                // Local paths load from a File; http or https addresses, and empty values, go
                // through the URL loader at tile size.
                if (!TextUtils.isEmpty(picUrl) && !picUrl.startsWith("http://") && !picUrl.startsWith("https://")) {
                    ImageLoaderUtil.loadingImg(mContext, new File(picUrl), holder.image, ImageLoaderUtil.loading_50);
                } else {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, picUrl, holder.image,
                            (int) (Variable.WIDTH * 0.222), (int) (Variable.WIDTH * 0.222));
                }
                // The listener is set on every bind because convertView may be reused for another
                // position.
                holder.delete_image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        deleteImage(position);
                    }
                });
                Util.setVisibility(holder.video_image, View.GONE);
                Util.setVisibility(holder.image, View.VISIBLE);
                Util.setVisibility(holder.video_icon_image, View.GONE);

            } else {
                // Type 0 (video) shows the play icon over the thumbnail and type 1 (audio) hides
                // it; both delete through deleteAtt.
                if (currentVideoType == 0) {
                    Util.setVisibility(holder.video_icon_image, View.VISIBLE);

                    holder.delete_image.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            deleteAtt(position);
                        }
                    });
                } else if (currentVideoType == 1) {
                    Util.setVisibility(holder.video_icon_image, View.GONE);
                    holder.delete_image.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            deleteAtt(position);
                        }
                    });
                }
                holder.video_image.setImageBitmap(videoList.get(position - drrContainer.size()));
                Util.setVisibility(holder.video_image, View.VISIBLE);
                Util.setVisibility(holder.image, View.GONE);
            }

            return convertView;
        }

        /**
         * Confirms and removes the media tile, with a prompt that names video or recording
         * according to currentVideoType. On confirm, both media URLs are cleared, the type resets
         * to -1 and the record button comes back.
         */
        protected void deleteAtt(final int index) {
            String tip = "删除附件？";
            if (currentVideoType == 0) {
                tip = "删除视频？";
            } else if (currentVideoType == 1) {
                tip = "删除录音？";
            }
            MMAlert.showAlert(mContext, null, tip, "提示", null, null, new MMAlert.OnDialogClick() {
                @Override
                public void onOkListener(String content) {
                    Util.setVisibility(editRecordIv, View.GONE);
                    Util.setVisibility(editRecordBtn, View.VISIBLE);
                    // Converts the grid position back to a videoList index.
                    videoList.remove(index - drrContainer.size());
                    currentVideoType = -1;
                    audioUrl = "";
                    videoUrl = "";
                    checkCurrentCount();
                    gridViewAdapter.update();
                }

                @Override
                public void onClickPreListener(EditText et) {

                }

                @Override
                public void onCancelListener(EditText et) {

                }
            }, true);
        }

        private class ViewHolder {
            ImageView image;
            ImageView video_icon_image;
            ImageView video_image;
            ImageView delete_image;
            RelativeLayout images_rl;
        }

        /**
         * Confirms and removes the picture at that position from drrContainer, then recounts and
         * refreshes the grid.
         */
        protected void deleteImage(final int index) {
            MMAlert.showAlert(mContext, null, "删除图片?", "提示", null, null, new MMAlert.OnDialogClick() {
                @Override
                public void onOkListener(String content) {
                    drrContainer.remove(index);
                    checkCurrentCount();
                    gridViewAdapter.update();
                }

                @Override
                public void onClickPreListener(EditText et) {

                }

                @Override
                public void onCancelListener(EditText et) {

                }
            }, true);
        }

        /**
         * Refreshes go through picsHandler, so notifyDataSetChanged runs on that handler's thread.
         */
        public void update() {
            loading();
        }

        public void loading() {
            Message message = new Message();
            message.what = 1;
            picsHandler.sendMessage(message);
        }
    }


    /**
     * Reads the post type, preselected section id and title from the start bundle. It then starts
     * the first location lookup without a progress dialog, fills the begin field with the current
     * time, leaves the end field empty and loads the sections.
     */
    private void getBundleData() {
        post_type = bundle.getString("post_type");
        current_plate_id = bundle.getString("id");
        title = bundle.getString("title");
        getLocation();

        getCurrentTime();
        selectDate = current_year + "-" + (current_month < 10 ? "0" + current_month : current_month) + "-" + (current_day < 10 ? "0" + current_day : current_day) + " ";
        selectTime = (current_hour < 10 ? "0" + current_hour : current_hour) + ":" + (current_minute < 10 ? "0" + current_minute : current_minute);

        timeBegainTv.setText(selectDate + selectTime);
        timeEndTv.setText("");

        getColumns();
    }


    /**
     * Sections from the server or the cache; the title popup stays closed while this list is
     * empty.
     */
    private List<ModEventVotingColumnBean> plate = new ArrayList<ModEventVotingColumnBean>();
    private String post_type;

    /**
     * Loads the sections a post can go to, adding post_type to the URL when one is given. A
     * successful response is saved in the local database under the URL. On error, the saved copy
     * is used if it parses to at least one section. In both cases setColumns fills the popup.
     */
    private void getColumns() {
        plate = new ArrayList<ModEventVotingColumnBean>();
        final String url = ConfigureUtils.getUrl(api_data, "bbs_forum_for_post")
                + (TextUtils.isEmpty(post_type) ? "" : "&post_type=" + post_type);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String data) {
                Util.save(fdb, DBListBean.class, data, url);
                plate = ModEventVotingJsonParse.getColumnData(data);
                if (plate != null && plate.size() > 0) {
                    setColumns();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
                if (dbListBean != null && !TextUtils.isEmpty(dbListBean.getData())) {
                    plate = ModEventVotingJsonParse.getColumnData(dbListBean.getData());
                    if (plate != null && plate.size() > 0) {
                        setColumns();
                        return;
                    }
                }
                // With no usable cache, a toast appears only when the device is offline.
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * Chosen section id and name; submmit requires the id and sends it as forum_id.
     */
    private String current_plate_id, title;

    /**
     * Selects the first section when none was preset, or the section whose id matches the preset
     * one. If none matches, current_plate_id stays as given and the title keeps its placeholder
     * text. Then fills the chooser grid, where tapping a chip selects that section and closes the
     * popup.
     */
    private void setColumns() {
        if (plate != null && plate.size() > 0) {
            if (TextUtils.isEmpty(current_plate_id)) {
                setTitle(plate.get(0).getId(), plate.get(0).getTitle());
            } else {
                for (int i = 0; i < plate.size(); i++) {
                    if (TextUtils.equals(plate.get(i).getId(), current_plate_id)) {
                        setTitle(plate.get(i).getId(), plate.get(i).getTitle());
                    }
                }
            }

            choose_plate_grid.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return plate.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = mLayoutInflater.inflate(R.layout.voting_edit_select_plate_item, null);
                    }

                    TextView name = (TextView) convertView.findViewById(R.id.choose_plate_item_name);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) name.getLayoutParams();
                    // Chips are 20% of the screen width wide and 30% of that high, e.g. a width of
                    // 1080 px gives 216 by 64 px.
                    params.width = (int) (Variable.WIDTH * 0.2);
                    params.height = (int) (Variable.WIDTH * 0.2 * 0.3);
                    ModEventVotingColumnBean eventColumnBean = plate.get(position);
                    // The chosen section gets btColor border and text; the others get the gray
                    // style.
                    if (TextUtils.equals(current_plate_id, plate.get(position).getId())) {
                        name.setBackgroundDrawable(selected_pre);
                        name.setTextColor(btColor);
                    } else {
                        name.setBackgroundDrawable(selected_nor);
                        name.setTextColor(Color.parseColor("#8f8f8f"));
                    }
                    // Long titles shrink: from five characters the size is 16 minus the length,
                    // but not below 5, e.g. 7 characters give 9 and 12 give 5. Shorter titles use
                    // 13.
                    if (eventColumnBean.getTitle().length() >= 5) {
                        int size = 16 - eventColumnBean.getTitle().length();
                        name.setTextSize(size > 5 ? size : 5);
                    } else {
                        name.setTextSize(13);
                    }
                    name.setText(eventColumnBean.getTitle());

                    return convertView;
                }
            });

            choose_plate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setTitle(plate.get(position).getId(),
                            plate.get(position).getTitle());
                    moreOperatePop.dismiss();
                }
            });

        } else {
            // With no sections, the item area of the popup is hidden.
            Util.setVisibility(itemLayout, View.GONE);
        }

    }

    /**
     * Records the chosen section and shows its name in the title bar.
     */
    protected void setTitle(String id, String forumtitle) {
        current_plate_id = id;
        title = forumtitle;
        post_column_text.setText(title);
    }

    /**
     * True while an address is shown; getLocation then asks to remove it instead of locating
     * again.
     */
    private boolean location_is_add = false;
    /**
     * Mirrors the bind checkbox; sent as is_bind_mobile.
     */
    private boolean isNeedBindTel;

    /**
     * Toggles the location. When an address is shown, a confirm dialog clears the coordinates and
     * address and restores the placeholder and the off icon. Otherwise, if the device is online, a
     * lookup starts. On success the coordinates are copied from the shared Variable fields and,
     * when a province name exists, province, city and district are joined into the address.
     */
    private void getLocation() {
        if (location_is_add) {
            MMAlert.showAlert(mContext, null, "确定要删除地址信息吗？", "提示", null, null, new MMAlert.OnDialogClick() {
                @Override
                public void onOkListener(String content) {
                    latitude = "";
                    longitude = "";

                    editLocationBtn.setText("");
                    editLocationBtn.setHint(" 显示位置");
                    setLeftDrawable(editLocationBtn, R.drawable.eventvoting_edit_location_off);
                    location_is_add = false;
                }

                @Override
                public void onClickPreListener(EditText et) {

                }

                @Override
                public void onCancelListener(EditText et) {

                }
            }, true);


        } else {
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection), 0);
                return;
            } else {
                // No progress dialog until a lookup has answered once, which covers the automatic
                // lookup from getBundleData.
                if (!isFirstIn) {
                    locationDialog = MMProgress.showProgress(mContext, "正在定位,请稍后...", true);
                }

                LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
                    @Override
                    public void onReceiveLocationSuccess(BDLocation location) {
                        isFirstIn = false;
                        if (locationDialog != null && locationDialog.isShowing()) {
                            locationDialog.dismiss();
                        }
                        // The coordinates are taken from Variable, not from the location argument.
                        longitude = Variable.LNG;
                        latitude = Variable.LAT;
                        // Without a province name the coordinates are kept, but no address is
                        // shown and location_is_add stays false.
                        if (!TextUtils.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
                            String address = Variable.LOCATION_PROVINCE_NAME + Variable.LOCATION_CITY_NAME + Variable.LOCATION_DISTRICT_NAME;
                            editLocationBtn.setTextColor(Color.parseColor("#22b4f1"));
                            editLocationBtn.setText(" " + address);
                            setLeftDrawable(editLocationBtn, R.drawable.eventvoting_edit_location_on);
                            location_is_add = true;
                        }
                    }

                    @Override
                    public void onReceiveLocationFail() {
                        isFirstIn = false;
                        if (locationDialog != null && locationDialog.isShowing()) {
                            locationDialog.dismiss();
                        }
                        CustomToast.showToast(mContext, "获取定位失败", 101);
                    }
                });
            }
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
     * minimum size; without that the icon would have no size.
     */
    private void setLeftDrawable(TextView tv, int left_icon) {
        Drawable d = getResources().getDrawable(left_icon);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        tv.setCompoundDrawables(d, null, null, null);
    }

    private String end_time;
    private String begain_time;


    /**
     * Handles camera pictures and chosen or recorded videos. Any result code other than -1
     * (RESULT_OK) is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentResolver cr = mContext.getContentResolver();
        Bitmap b = null;
        if (-1 != resultCode) {
            return;
        }
        switch (requestCode) {
            case IMAGE_CAPTURE_CODE:
                savaType = "image";
                // The captured file is read back scaled down through Bimp.getSmallBitmap and saved
                // as a new JPEG by MySavePic, which adds it to the attachments or to a picture
                // option depending on typeOfSelector.
                Bitmap bitmap = Bimp.getSmallBitmap(imgPath);
                new MySavePic().execute(bitmap);
                break;
            case VIDEO_CODE:
                if (data != null) {
                    try {
                        String[] filePath = {"_id", "_data"};
                        Cursor cursor = null;
                        // A file Uri carries the path directly, and the thumbnail is made from the
                        // file itself.
                        if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
                            videoUrl = data.getData().getPath();
                            b = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                        } else {
                            // For a content Uri, the id and data columns are queried. On API 19
                            // and above the path comes from ImagePathUtil and the id from
                            // ImagePathUtil.getSelectionId, with the cursor as a fallback for the
                            // id. Below 19 both come from the cursor.
                            cursor = cr.query(data.getData(), filePath, null, null, null);
                            String id = "";
                            if (mIsKitKat) {
                                videoUrl = ImagePathUtil.getPath(mContext, data.getData());
                                id = ImagePathUtil.getSelectionId();

                                if (TextUtils.isEmpty(id)) {
                                    if (cursor != null) {
                                        cursor.moveToFirst();
                                        id = cursor.getString(cursor.getColumnIndex(filePath[0]));
                                        cursor.close();
                                    } else {
                                        showToast("视频选择不正确", 0);
                                        return;
                                    }
                                }
                            } else {
                                if (cursor != null) {
                                    cursor.moveToFirst();
                                    id = cursor.getString(cursor.getColumnIndex(filePath[0]));
                                    videoUrl = cursor.getString(cursor.getColumnIndex(filePath[1]));
                                    cursor.close();
                                } else {
                                    showToast("视频选择不正确", 0);
                                    return;
                                }
                            }

                            // The id selects the media store's small thumbnail; an id that is not
                            // a number throws and ends in the catch below.
                            if (!TextUtils.isEmpty(id)) {
                                long videoId = Long.parseLong(id);
                                b = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                            }
                        }

                        // A thumbnail is required. It is saved to disk as video_file, replaces any
                        // earlier media tile, and switches the recorder to its icon because video
                        // and audio exclude each other.
                        if (b != null) {
                            savaType = "video";
                            new MySavePic().execute(b);
                            currentVideoType = 0;
                            if (videoList != null && videoList.size() > 0) {
                                videoList.clear();
                            }
                            videoList.add(b);
                            gridViewAdapter.update();
                            Util.setVisibility(editRecordIv, View.VISIBLE);
                            Util.setVisibility(editRecordBtn, View.GONE);
                        } else {
                            showToast("视频资源流错误", 0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("视频资源错误", 0);
                    }
                }
                break;
            case VIDEO_CAPTURE_CODE:
                if (data != null) {
                    try {
                        String[] filePath = {"_id", "_data"};
                        // A recorded video is resolved through the cursor only; any failure,
                        // including a missing cursor, shows a toast that points to the media
                        // library instead.
                        Cursor cursor = cr.query(data.getData(), filePath, null, null, null);
                        cursor.moveToFirst();
                        String id = cursor.getString(cursor
                                .getColumnIndex(filePath[0]));
                        videoUrl = cursor.getString(cursor
                                .getColumnIndex(filePath[1]));
                        cursor.close();
                        long videoId = Long.parseLong(id);
                        b = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                        savaType = "video";
                        new MySavePic().execute(b);
                        currentVideoType = 0;
                        if (videoList != null && videoList.size() > 0) {
                            videoList.clear();
                        }
                        videoList.add(b);
                        gridViewAdapter.update();
                        Util.setVisibility(editRecordIv, View.VISIBLE);
                        Util.setVisibility(editRecordBtn, View.GONE);
                    } catch (Exception e) {
                        showToast("视频资源错误，请进入媒体库选择", 0);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Finds all views of voting_edit_layout and tints the add link, tab underlines, count fields
     * and multi-select fields with btColor, so btColor has to be set first.
     */
    private void assignViews() {
        //findViewById
        funtion_add_tv = (TextView) findViewById(R.id.funtion_add_tv);
        funtion_add_tv.setTextColor(btColor);

        function_1_rl = (RelativeLayout) findViewById(R.id.function_1_rl);
        function_1_ll = (LinearLayout) findViewById(R.id.function_1_ll);
        function_1_tv = (TextView) findViewById(R.id.function_1_tv);
        function_1_iv = (ImageView) findViewById(R.id.function_1_iv);

        function_2_rl = (RelativeLayout) findViewById(R.id.function_2_rl);
        function_2_ll = (LinearLayout) findViewById(R.id.function_2_ll);
        function_2_tv = (TextView) findViewById(R.id.function_2_tv);
        function_2_iv = (ImageView) findViewById(R.id.function_2_iv);

        function_3_rl = (RelativeLayout) findViewById(R.id.function_3_rl);
        function_3_ll = (LinearLayout) findViewById(R.id.function_3_ll);
        function_3_tv = (TextView) findViewById(R.id.function_3_tv);
        function_3_iv = (ImageView) findViewById(R.id.function_3_iv);

        function_1_iv.setBackgroundColor(btColor);
        // The underlines are plain color bars: the image is cleared and the background set to
        // btColor.
        function_1_iv.setImageDrawable(null);
        function_2_iv.setBackgroundColor(btColor);
        function_2_iv.setImageDrawable(null);
        function_3_iv.setBackgroundColor(btColor);
        function_3_iv.setImageDrawable(null);

        editMainRl = (RelativeLayout) findViewById(R.id.edit_main_rl);
        editMainSv = (ScrollView) findViewById(R.id.edit_main_sv);
        editTitleLl = (LinearLayout) findViewById(R.id.edit_title_ll);
        editTitle = (EditText) findViewById(R.id.edit_title);
        postEditDivider01 = findViewById(R.id.post_edit_divider01);
        editContentTv = (EditText) findViewById(R.id.edit_content_tv);

        editPicLayout = (LinearLayout) findViewById(R.id.edit_pic_layout);
        noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);

        editLocationLayout = (LinearLayout) findViewById(R.id.edit_location_layout);
        editLocationBtn = (TextView) findViewById(R.id.edit_location_btn);

        editDivider02 = findViewById(R.id.edit_divider02);
        chooseType = (LinearLayout) findViewById(R.id.choose_type);
        editCameraImg = (ImageView) findViewById(R.id.edit_camera_img);
        editVideoImg = (ImageView) findViewById(R.id.edit_video_img);
        editRecordLl = (LinearLayout) findViewById(R.id.edit_record_ll);
        editRecordBtn = (RecordImageView) findViewById(R.id.edit_record_btn);
        editRecordIv = (ImageView) findViewById(R.id.edit_record_iv);

        timeRl = (RelativeLayout) findViewById(R.id.time_rl);
        timeTopView = findViewById(R.id.time_top_view);
        timeBegainTv = (TextView) findViewById(R.id.time_begain_tv);
        timeBegainIv = (ImageView) findViewById(R.id.time_begain_iv);
        timeCenterView = findViewById(R.id.time_center_view);
        timeEndTv = (TextView) findViewById(R.id.time_end_tv);
        timeEndIv = (ImageView) findViewById(R.id.time_end_iv);

        totalNumberPerPerson = (EditText) findViewById(R.id.total_number_perPerson);
        totalNumberPerPerson.setTextColor(btColor);
        tvTips1 = (TextView) findViewById(R.id.tv_tips1);
        totalNumberPerDay = (EditText) findViewById(R.id.total_number_perDay);
        totalNumberPerDay.setTextColor(btColor);
        tvTips2 = (TextView) findViewById(R.id.tv_tips2);

        supportMultiselectCheckBox = (CheckBox) findViewById(R.id.support_multiselect_checkBox);
        supportMultiselectLl = (LinearLayout) findViewById(R.id.support_multiselect_ll);
        mostCount = (EditText) findViewById(R.id.most_count);
        leastCount = (EditText) findViewById(R.id.least_count);
        mostCount.setTextColor(btColor);
        leastCount.setTextColor(btColor);

        needBindCheckBox = (CheckBox) findViewById(R.id.need_bind_checkBox);
    }

    private CheckBox needBindCheckBox;
}
