/*
 * Drives attachment picking for photos, videos and audio in two halves. The onUpload*Action
 * methods show a two-item dialog and pass the chosen Intent and request code to
 * OnUploadActionListener, which the page uses to start the activity. The page then hands its
 * onActivityResult arguments to onUploadResult. That method maps the request code back to a media
 * type, resolves a file path and builds a thumbnail before calling OnSaveResultListener. The
 * camera photo path is kept in mImagePath between the two halves, so the same instance must handle
 * both.
 */
package com.zenbefen.android.factory.util.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.garriza.android.xigotv.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 投稿、求助等页面添加附件：拍照/选图、拍视频/选视频、录音/选音频，
 * 先由 OnUploadActionListener 让页面打开系统的相机或相册，结果交给 onUploadResult 取出文件
 */
public class UploadActionUtil {

    /**
     * onUploadResult switches on these codes, so other request codes used by the page must not
     * collide with them.
     */
    private static final int CAMERA_IMAGE = 2101;
    private static final int SELECT_IMAGE = 2102;
    private static final int CAMERA_VIDEO = 2103;
    private static final int SELECT_VIDEO = 2104;
    private static final int SELECT_AUDIO = 2105;
    // 缩略图的最大边长
    private static final int THUMB_SIZE = 480;

    /**
     * 要打开的页面：path 为拍照保存的路径，updateUI 为 true 时不打开页面，改由当前页面直接录音
     */
    public interface OnUploadActionListener {
        /**
         * path is non-null only for a camera photo, and the record choice passes a null intent
         * with request code 0.
         */
        void onUploadAction(String path, Intent intent, int requestCode, Boolean updateUI);
    }

    /**
     * 取到的文件及其缩略图
     */
    public interface OnSaveResultListener {
        // isFromSelect：图片来自相册
        void onSaveImageResult(String path, Bitmap bitmap, Boolean isFromSelect);

        // isFromCamera：视频是刚拍的
        void onSaveVideoResult(String path, Bitmap bitmap, Boolean isFromCamera);

        /**
         * Audio results always arrive with a null bitmap.
         */
        void onSaveRecordResult(String path, Bitmap bitmap);
    }

    /**
     * choose builds an AlertDialog from this context, and showing a dialog needs an Activity
     * context.
     */
    private Context mContext;
    // 拍照保存的路径
    private String mImagePath;

    public UploadActionUtil(Context context) {
        mContext = context;
    }

    /**
     * canSelect 为 true 时让用户选拍照或相册，否则直接拍照
     */
    public void onUploadImageAction(final OnUploadActionListener listener, boolean canSelect) {
        if (!canSelect) {
            takePhoto(listener);
            return;
        }
        choose(new int[]{R.string.util_take_photo, R.string.util_choose_photo}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped item in the array passed to choose, so 0 is the
                // first string (take photo) and 1 is the second.
                if (which == 0) {
                    takePhoto(listener);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // A picked image has no known path yet, so path is null and the file is
                    // resolved later from the returned Uri.
                    listener.onUploadAction(null, intent, SELECT_IMAGE, false);
                }
            }
        });
    }

    private void takePhoto(OnUploadActionListener listener) {
        // The file name is the capture time formatted as yyyyMMdd_HHmmss plus .jpg, placed in the
        // StorageUtils directory. It is stored because the result is read back from this path
        // rather than from the returned Intent.
        mImagePath = StorageUtils.getPath(mContext) + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mImagePath)));
        listener.onUploadAction(mImagePath, intent, CAMERA_IMAGE, false);
    }

    // 拍视频或从相册选视频
    public void onUploadVideoAction(final OnUploadActionListener listener) {
        choose(new int[]{R.string.util_take_video, R.string.util_choose_video}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // No output Uri is set, so the camera app picks the location and reports it as
                    // the data Uri of the result.
                    listener.onUploadAction(null, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), CAMERA_VIDEO, false);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    listener.onUploadAction(null, intent, SELECT_VIDEO, false);
                }
            }
        });
    }

    // 当前页面录音(updateUI 为 true)或选一个音频文件
    public void onUploadRecordAction(final OnUploadActionListener listener) {
        choose(new int[]{R.string.util_record, R.string.util_choose_audio}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    listener.onUploadAction(null, null, 0, true);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // The Uri returned for this request is resolved in onUploadResult with the
                    // audio DATA column.
                    intent.setType("audio/*");
                    listener.onUploadAction(null, intent, SELECT_AUDIO, false);
                }
            }
        });
    }

    private void choose(int[] items, DialogInterface.OnClickListener listener) {
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // The resource ids are resolved in array order, so the dialog rows line up with the
            // which index each callback checks.
            texts[i] = mContext.getString(items[i]);
        }
        new AlertDialog.Builder(mContext).setItems(texts, listener).show();
    }

    /**
     * 在页面的 onActivityResult 里调用：取出拍到或选中的文件，生成缩略图后回调
     */
    public void onUploadResult(int requestCode, int resultCode, Intent data, OnSaveResultListener listener) {
        // Cancelled or failed results return without calling the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAMERA_IMAGE:
                // Uses whatever path the last takePhoto call stored; if mImagePath is null, both
                // the path and the bitmap reach the listener as null.
                listener.onSaveImageResult(mImagePath, decodeImage(mImagePath), false);
                break;
            case SELECT_IMAGE: {
                String path = getPath(data, MediaStore.Images.Media.DATA);
                listener.onSaveImageResult(path, decodeImage(path), true);
                break;
            }
            case CAMERA_VIDEO:
            // Both video cases share the lookup, and the flag passed on tells the listener whether
            // the clip was just recorded.
            case SELECT_VIDEO: {
                String path = getPath(data, MediaStore.Video.Media.DATA);
                // MINI_KIND asks ThumbnailUtils for a small frame, and the result can be null for
                // an unreadable file.
                Bitmap bitmap = path == null ? null : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                listener.onSaveVideoResult(path, bitmap, requestCode == CAMERA_VIDEO);
                break;
            }
            case SELECT_AUDIO:
                listener.onSaveRecordResult(getPath(data, MediaStore.Audio.Media.DATA), null);
                break;
        }
    }

    // 相册返回的 content:// 地址换成文件路径
    private String getPath(Intent data, String column) {
        // Null data, or an Intent with no Uri, yields a null path, which callers pass straight to
        // the listener.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{column}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first column of the first row is read, an empty cursor gives null, and the
            // finally block closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // 按比例缩小读入，最大边不超过 THUMB_SIZE
    private Bitmap decodeImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the image dimensions and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int size = Math.max(options.outWidth, options.outHeight);
        // Example: a 4000x3000 photo gives size 4000 and a sample of 4000 / 480 = 8, so it decodes
        // at about 500x375. A file that cannot be decoded reports a width of -1, which gives a
        // sample of 1.
        options.inSampleSize = size > THUMB_SIZE ? size / THUMB_SIZE : 1;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
