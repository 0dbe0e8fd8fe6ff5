/*
 * Runs a reply composer whose draft lives in static state: the text in draftContent and the images
 * in the shared Bimp.drr list. Both therefore survive leaving and reopening the page until
 * clearData or a successful send. onCreate restores the draft; the pickers and the recorder fill
 * Bimp.drr, videoUrl or audioUrl, and each change redraws through showAttachments. onSubmitAction
 * checks the input, sets isUploading and shows a progress dialog before the subclass's
 * requestFirst; doSth then resets the draft, clears the flag and finishes.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.ui.views.CommunityProgress;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecordImageView;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 回复编辑页（社区帖子、活动共用）：文字、图片、一段视频或录音。
 * 子类给出按钮颜色和两个请求：requestFirst 先建回复（带附件时 complete_status=0），
 * 成功后 doSth；有附件时 requestUpdate 交给上传服务补传。
 * 未发出的文字和图片作为草稿保留，详情页关闭时 clearData 清空。
 */
public abstract class CreateReplyEditActivity extends BaseSimpleActivity {
    /**
     * Menu id of the send item, matched in onMenuClick.
     */
    private static final int REPLY_SEND = 8;
    /**
     * Request codes for the camera (11, 12) and the gallery (21, 22). onActivityResult switches on
     * them to decide whether the result is an image or a video.
     */
    private static final int IMAGE_CAPTURE_CODE = 11;
    private static final int VIDEO_CAPTURE_CODE = 12;
    private static final int IMAGE_CODE = 21;
    private static final int VIDEO_CODE = 22;
    /**
     * Checked before the image chooser opens. Once ten images are held the camera button only
     * shows a toast, so each pick can add at most one image past nine.
     */
    private static final int MAX_PICS = 10;

    /** 草稿文字，图片草稿在 Bimp.drr */
    private static String draftContent = "";

    protected String id_2;
    protected String post_id;
    protected String forum_id;
    protected String content;
    /**
     * An empty string means "none". The checks use TextUtils.isEmpty, and the remove handlers
     * reset these fields to "" rather than null.
     */
    protected String videoUrl = "";
    /**
     * Path of the saved video thumbnail. It is "" when no thumbnail could be made.
     */
    protected String video_filepath = "";
    protected String audioUrl = "";
    /**
     * Recording length as text. showAttachments reads it as milliseconds; for example "12500" is
     * shown as 12 seconds.
     */
    protected String duration = "";
    /**
     * notice and copywriting_credit are joined into the success toast in doSth when a text-only
     * reply is created.
     */
    protected String notice;
    protected String copywriting_credit;
    protected int buttonColor;
    /**
     * Worked out again on every submit. doSth uses it to choose between requestUpdate and the
     * text-only success path.
     */
    protected boolean hasAttachment;
    /**
     * Set just before requestFirst and cleared in this class only in doSth. While it is set,
     * submit shows a waiting toast instead of sending again.
     */
    protected boolean isUploading = false;
    protected Dialog upLoadDialog;

    private EditText mContentET;
    private LinearLayout mAttachLayout;
    private ImageView mRecordIV;
    private RecordImageView mRecordBtn;
    /**
     * Target file for the camera. It is chosen before the capture starts and checked again in
     * onActivityResult.
     */
    private String imgPath;

    /** 发送按钮等使用的模块颜色 */
    protected abstract int getButtonColor();

    /** 回复建好后，把附件交给上传服务 */
    protected abstract void requestUpdate();

    /** 建回复的请求，成功时调 doSth */
    protected abstract void requestFirst();

    /**
     * 清空草稿（详情页关闭时调用）
     */
    public static void clearData() {
        // Resets both parts of the static draft, the text and the shared image list.
        draftContent = "";
        Bimp.clearContainer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_reply_edit_layout_p1);
        // The color is fetched once here, before addLabel uses it for the attachment labels.
        buttonColor = getButtonColor();
        post_id = bundle.getString("id");
        forum_id = bundle.getString("forumId");

        initMyActionBar(bundle.getString("title"));
        mContentET = (EditText) findViewById(R.id.reply_edit_content);
        mAttachLayout = (LinearLayout) findViewById(R.id.reply_edit_attach_layout);
        mRecordIV = (ImageView) findViewById(R.id.reply_edit_audio_img);
        mRecordBtn = (RecordImageView) findViewById(R.id.reply_edit_record_btn);
        // Restores the text draft and puts the cursor at its end.
        mContentET.setText(draftContent);
        mContentET.setSelection(mContentET.getText().length());
        setListener();
        // Bimp.drr may still hold draft images from an earlier visit, so they are drawn straight
        // away.
        showAttachments();
    }

    private void initMyActionBar(String title) {
        // Falls back to the default title when the bundle has none.
        actionBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.reply_edit_title_p1) : title);
        TextView send = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, Util.dip2px(15), 0);
        send.setText(R.string.reply_edit_send_p1);
        send.setTextSize(15);
        send.setLayoutParams(params);
        send.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
        // The send item is registered under REPLY_SEND and is routed through onMenuClick.
        actionBar.addMenu(REPLY_SEND, send, false);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // The keyboard is hidden for every menu tap, including ones handed to the base class.
        Util.hideSoftInput(getCurrentFocus());
        if (mid == REPLY_SEND) {
            onSubmitAction();
        } else {
            super.onMenuClick(mid, v);
        }
    }

    @Override
    public void goBack() {
        // 返回时保留草稿
        draftContent = mContentET.getText().toString();
        super.goBack();
    }

    private void onSubmitAction() {
        if (isUploading) {
            showToast("正在上传,请稍后...", 0);
            return;
        }
        // The trimmed text is stored in the content field, where the subclass's requestFirst can
        // read it.
        content = mContentET.getText().toString().trim();
        // An attachment is any image, a video path or a recording.
        hasAttachment = Bimp.drr.size() > 0 || !TextUtils.isEmpty(videoUrl) || !TextUtils.isEmpty(audioUrl);
        // Example: blank text with one image passes, while blank text with no attachment only
        // shows the empty-content toast.
        if (TextUtils.isEmpty(content) && !hasAttachment) {
            showToast("内容不能为空", 0);
        } else if (!Util.isConnected()) {
            showToast(getResources().getString(R.string.no_connection), 100);
        } else {
            // The flag is set before the request starts, so taps made during the request hit the
            // isUploading guard.
            isUploading = true;
            upLoadDialog = CommunityProgress.showProgress(mContext, true);
            requestFirst();
        }
    }

    /**
     * 回复建好：有附件时交给上传服务（它负责进度和结果的通知）；纯文字时提示服务端文案并通知详情页刷新
     */
    protected void doSth() {
        if (hasAttachment) {
            requestUpdate();
            // 上传服务已拿到图片列表，草稿换成新的空列表
            Bimp.drr = new ArrayList<String>();
        } else {
            // Example: notice "A" and credit "B" give "A，B". A credit alone gives "，B", and when
            // both are empty no toast is shown.
            String showText = "";
            if (!TextUtils.isEmpty(notice)) {
                showText = notice;
            }
            if (!TextUtils.isEmpty(copywriting_credit)) {
                showText = showText + "，" + copywriting_credit;
            }
            if (!TextUtils.isEmpty(showText)) {
                CustomToast.showToast(mContext, showText, 102);
            }
            // 社区详情、活动详情各听自己的广播
            sendSuccessBroad("CommunityNote_Updata");
            sendSuccessBroad("Event_Updata");
        }
        // Both branches end here: the draft is cleared and the page finishes.
        draftContent = "";
        Bimp.clearContainer();
        isUploading = false;
        finish();
    }

    private void sendSuccessBroad(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Receivers read the upload_state extra, which is "success" here.
        intent.putExtra("upload_state", "success");
        sendBroadcast(intent);
    }

    private void setListener() {
        findViewById(R.id.reply_edit_camera_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftInput(v);
                // At ten or more images the chooser is not opened.
                if (Bimp.drr.size() >= MAX_PICS) {
                    showToast("为保证上传效率，每次提交仅限10张图片", 0);
                } else {
                    showChoice(true);
                }
            }
        });
        findViewById(R.id.reply_edit_video_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video can be chosen only while neither a video nor a recording is held, so at
                // most one streaming attachment exists.
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                    Util.hideSoftInput(v);
                    showChoice(false);
                } else {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                }
            }
        });
        // 点录音图标后出现录音按钮，长按录音
        mRecordIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                    // The record icon is swapped for the record button, which records on a long
                    // press.
                    Util.setVisibility(mRecordBtn, View.VISIBLE);
                    Util.setVisibility(mRecordIV, View.GONE);
                } else {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                }
            }
        });
        mRecordBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when neither a video nor a recording is
                // attached.
                return TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl);
            }
        });
        mRecordBtn.setOnFinishedRecordListener(new RecordImageView.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                // Stores the recorded file and takes its length from the button before the label
                // is drawn.
                audioUrl = audioPath;
                duration = mRecordBtn.getRecordTime() + "";
                // Restores the icon and hides the record button once recording ends.
                Util.setVisibility(mRecordIV, View.VISIBLE);
                Util.setVisibility(mRecordBtn, View.GONE);
                showAttachments();
            }
        });
    }

    /**
     * 拍摄或从相册选择（select_img_item：0 拍摄，1 相册）
     */
    private void showChoice(final boolean isImage) {
        MMAlert.showAlert(mContext, isImage ? "选择图片" : "选择视频", getResources().getStringArray(R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                Intent intent;
                if (whichButton == 0) {
                    if (isImage) {
                        // Makes sure the storage directory exists and names the photo file by the
                        // current time.
                        File dir = new File(StorageUtils.getPath(mContext));
                        dir.mkdirs();
                        imgPath = new File(dir, "reply_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full image into imgPath. For this request the
                        // result intent's data is therefore not read.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
                        startActivityForResult(intent, IMAGE_CAPTURE_CODE);
                    } else {
                        intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // EXTRA_VIDEO_QUALITY 1 asks the camera for high quality.
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, VIDEO_CAPTURE_CODE);
                    }
                } else if (whichButton == 1) {
                    // Picks from external storage, from the image or the video collection
                    // depending on isImage.
                    intent = new Intent(Intent.ACTION_PICK, isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, isImage ? IMAGE_CODE : VIDEO_CODE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing and skips the redraw.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case IMAGE_CAPTURE_CODE:
                // The photo is added only if the file is really there after the capture.
                if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
                    Bimp.drr.add(imgPath);
                }
                break;
            case IMAGE_CODE:
                if (data != null && data.getData() != null) {
                    String path = ImagePathUtil.getPath(mContext, data.getData());
                    if (!TextUtils.isEmpty(path)) {
                        Bimp.drr.add(path);
                    }
                }
                break;
            case VIDEO_CAPTURE_CODE:
            // Both video sources resolve the returned content uri to a file path. A path that
            // cannot be resolved only shows a toast.
            case VIDEO_CODE:
                if (data != null && data.getData() != null) {
                    String path = ImagePathUtil.getPath(mContext, data.getData());
                    if (TextUtils.isEmpty(path)) {
                        showToast("视频选择不正确", 0);
                    } else {
                        videoUrl = path;
                        // The thumbnail may come back as "". The video is still kept in that case.
                        video_filepath = saveThumbnail(path);
                    }
                }
                break;
            default:
                break;
        }
        // Redraws after every successful result, whichever request it was.
        showAttachments();
    }

    /**
     * 视频缩略图存成文件，随视频交给上传服务
     */
    private String saveThumbnail(String videoPath) {
        // MINI_KIND makes a small frame. A null result, when the video cannot be decoded, means no
        // thumbnail.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return "";
        }
        File file = new File(StorageUtils.getPath(mContext), "reply_video_" + System.currentTimeMillis() + ".jpg");
        try {
            // Creates the storage directory, then writes the frame as JPEG at quality 90.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 附件一行：图片缩略图（点按移除），视频、录音各一个标签（点按移除）
     */
    private void showAttachments() {
        // The row is rebuilt from scratch on every call. Each remove handler calls this method
        // again.
        mAttachLayout.removeAllViews();
        // Each thumbnail is a square one fifth of the screen width wide.
        int size = Variable.WIDTH / 5;
        // Loops over a snapshot of the shared list.
        for (final String path : new ArrayList<String>(Bimp.drr)) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageBitmap(Bimp.getSmallBitmap(path));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(Util.dip2px(4), 0, Util.dip2px(4), 0);
            mAttachLayout.addView(iv, lp);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the first entry equal to this path, then redraws.
                    Bimp.drr.remove(path);
                    showAttachments();
                }
            });
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            addLabel(getString(R.string.reply_edit_video_p1), true);
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            // Example: a duration of "12500" shows 12, and an empty duration shows 0.
            long seconds = TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration) / 1000;
            addLabel(getString(R.string.reply_edit_audio_p1, seconds), false);
        }
    }

    /**
     * Tapping a label clears that attachment's fields: both paths for the video, or the path and
     * length for the recording.
     */
    private void addLabel(String text, final boolean isVideo) {
        TextView tv = Util.getNewTextView(mContext);
        tv.setText(text);
        tv.setTextColor(buttonColor);
        tv.setPadding(Util.dip2px(8), Util.dip2px(8), Util.dip2px(8), Util.dip2px(8));
        mAttachLayout.addView(tv);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideo) {
                    videoUrl = "";
                    video_filepath = "";
                } else {
                    audioUrl = "";
                    duration = "";
                }
                showAttachments();
            }
        });
    }
}
