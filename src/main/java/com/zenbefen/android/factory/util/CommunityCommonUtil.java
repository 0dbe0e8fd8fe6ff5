/*
 * Lays out community post images inside a LinearLayout, one ImageView per picture, sized from the
 * picture's known or decoded dimensions. Each image opens the module's ImageViewer with the full
 * URL list and the tapped index. setImgView works on remote ImageData and routes loading through
 * loadImage, which skips loading once the hosting Activity is finishing or destroyed.
 * setImgViewWithFile does the same for local paths, reading dimensions through
 * getImgWidth/getImgHeight. The class also computes AMR recording length by walking frame headers,
 * and has small navigation helpers for the community home page and login.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class CommunityCommonUtil {


    /**
     * 根据图片url加载图片
     */
    public static void setImgView(final ArrayList<ImageData> pics, final int width, final Context mContext, final String module, LinearLayout mPicsLayout) {
        // Each picture gets one of three sizes. Unknown size (0x0) gives a width-by-width square.
        // A picture wider than half the layout width is scaled to the full width. Anything else is
        // shown at twice its natural size. Every view gets a 10dp bottom margin.
        for (int i = 0; i < pics.size(); i++) {
            // The loop index is copied into a final local so each click listener keeps its own
            // position and does not see the loop's final value.
            final int position = i;
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (pics.get(i).width == 0 && pics.get(i).height == 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(0, 0, 0, Util.toDip(10));
                img.setLayoutParams(params);
                loadImage(mContext, pics.get(i), img, width, width,0);

            } else {
                int pics_width = pics.get(i).width;
                int pics_height = pics.get(i).height;
                // With width 600 and a 400x300 picture, 400 > 300, so dey = 1.5 and the view is
                // 600x450, keeping the aspect ratio.
                if (pics_width > width / 2) {
                    float dey = (float) width / (float) pics_width;
                    int height = (int) ((float) pics_height * dey);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    img.setLayoutParams(params);
                    loadImage(mContext, pics.get(i), img, width, height,0);
                } else {
                    // With width 600 and a 200x100 picture, 200 is not above 300, so the view is
                    // 400x200. The same doubled size is passed to the loader as the target.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pics_width * 2, pics_height * 2);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    img.setLayoutParams(params);
                    loadImage(mContext, pics.get(i), img, pics_width * 2, pics_height * 2,0);
                }
            }
            mPicsLayout.addView(img);
            // The URL list is rebuilt at click time from the captured list, so the viewer gets
            // every picture in order and opens at this picture's index.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ArrayList<String> pic = new ArrayList<>();
                    for (int i = 0; i < pics.size(); i++) {
                        pic.add(pics.get(i).url);
                    }
                    // From here on, the local array shadows the pics parameter. The loop above
                    // still reads the list.
                    String[] pics = new String[pic.size()];
                    pic.toArray(pics);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", pics);
                    bundle.putInt("position", position);
                    Go2Util.goTo(mContext, Go2Util.join(module, "ImageViewer", null), "", "", bundle);
                }
            });

        }
    }
    /**
     * 根据本地url加载图片
     */
    public static void setImgViewWithFile(final ArrayList<String> pics, final int width, final Context mContext, final String module, LinearLayout mPicsLayout) {
        // Same layout rules as setImgView, but each entry is a local file path and CENTER_CROP is
        // used. Each path's bounds are decoded up to four times, because width and height are read
        // separately by both the check and the sizing branch.
        for (int i = 0; i < pics.size(); i++) {
            final int position = i;
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (getImgWidth(pics.get(i)) == 0 && getImgHeight(pics.get(i)) == 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(0, 0, 0, Util.toDip(10));
                img.setLayoutParams(params);
                // The local loader gets the file and the loading_50 placeholder but no target
                // size, so only the layout params bound the displayed size.
                ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), img, ImageLoaderUtil.loading_50);

            } else {
                int pics_width = getImgWidth(pics.get(i));
                int pics_height = getImgHeight(pics.get(i));
                if (pics_width > width / 2) {
                    float dey = (float) width / (float) pics_width;
                    int height = (int) ((float) pics_height * dey);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    img.setLayoutParams(params);
                    ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), img, ImageLoaderUtil.loading_50);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pics_width * 2, pics_height * 2);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    img.setLayoutParams(params);
                    ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), img, ImageLoaderUtil.loading_50);
                }
            }
            mPicsLayout.addView(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ArrayList<String> pic = new ArrayList<>();
                    for (int i = 0; i < pics.size(); i++) {
                        pic.add(pics.get(i));
                    }
                    String[] pics = new String[pic.size()];
                    pic.toArray(pics);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", pics);
                    bundle.putInt("position", position);
                    Go2Util.goTo(mContext, Go2Util.join(module, "ImageViewer", null), "", "", bundle);
                }
            });

        }
    }

    /**
     * Opens the CommunityHomePage detail screen under the given module sign, forwarding the
     * bundle.
     */
    public static void goToHomePage(Context c, String sign, Bundle bundle) {
        String className = "CommunityHomePage";
        Go2Util.startDetailActivity(c, sign, className, null, bundle);
    }

    /**
     * Shows a "please log in first" toast, then starts the login flow for the given sign.
     */
    public static void goLogin(Context mContext, String sign) {
        CustomToast.showToast(mContext,"请先登录",100);
        LoginUtil.getInstance(mContext).goLogin(sign, null);
    }

    /**
     * 获取amr格式的录音文件时间长度
     */
    public static long getAmrDuration(File file) throws IOException {
        // Starts at -1. If the loop ends with pos past the file end, that -1 stays in the result
        // before the frame time is added.
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        int frameCount = 0;//初始帧数
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();//文件的长度
            // Offset 6 skips the six-byte AMR file magic that precedes the first frame header.
            int pos = 6;//设置初始位置
            int packedPos = -1;
            //初始数据值
            byte[] datas = new byte[1];
            // The loop only stops on a failed read, which happens when pos lands exactly on the
            // file length. That path swaps in a length-based estimate for the -1 start value.
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // Bits 3–6 of the frame header give the frame type. For example, header 0x3C gives
                // (0x3C >> 3) & 0x0F = 7, so packedSize[7] = 31 payload bytes plus the header byte
                // advance pos by 32. The mask keeps the index within the 16-entry table, even for
                // negative bytes.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        // Each counted frame adds 20 ms to the result.
        duration += frameCount * 20;//帧数*20
        return duration;
    }


    public static void loadImage(Context mContext, ImageData imagesData, ImageView imageView, int width, int height, int default_pic) {
        // A zero default_pic means "use the standard loading_400 placeholder". Callers in this
        // file always pass 0.
        if (default_pic == 0) {
            default_pic = ImageLoaderUtil.loading_400;
        }
        // isActivityRun returns true when the Activity is finishing or destroyed, so loading
        // proceeds only for a live Activity or a non-Activity context. Otherwise, or for null
        // data, only the placeholder is set.
        if (imagesData != null && !isActivityRun(mContext)) {
            if (TextUtils.isEmpty(imagesData.getUrl())) {
                ThemeUtil.setImageResource(mContext, imageView, default_pic);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(imagesData.getUrl()) ? "" : imagesData.getUrl());
                int pic_w = 0;
                if (!TextUtils.isEmpty(imagesData.getWidth() + "")) {
                    pic_w = imagesData.getWidth();
                }
                int pic_h = 0;
                if (!TextUtils.isEmpty(imagesData.getHeight() + "")) {
                    pic_h = imagesData.getHeight();
                }
                map.put(ImageLoaderUtil.PLEASE_HOLDER, default_pic);
                // The loader receives the picture's original size and the target view size, each
                // as a "w,h" string, for example "400,300" and "600,450".
                map.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, pic_w + "," + pic_h);
                map.put(ImageLoaderUtil.WIDTH_HEIGHT, width + "," + height);
                ImageLoaderUtil.loadingImg(mContext, imageView, map, null);
            }
        } else {
            ThemeUtil.setImageResource(mContext, imageView, default_pic);
        }
    }


    @SuppressLint("NewApi")
    private static boolean isActivityRun(Context mContext) {
        // A context that is not an Activity yields false, so loading always proceeds for it.
        boolean isFinishing = false;
        if (mContext instanceof Activity) {
            // Activity.isDestroyed exists only from API 17. Older devices fall back to
            // isFinishing, which the SuppressLint annotation allows.
            if (Build.VERSION.SDK_INT < 17) {
                isFinishing = ((Activity) mContext).isFinishing();
            } else {
                isFinishing = ((Activity) mContext).isDestroyed();
            }
        }

        return isFinishing;
    }

    /**
     * 获取图片文件的宽度
     */
    public static int getImgWidth(String file) {
        BitmapFactory.Options options;
        try {
            options = new BitmapFactory.Options();
            // inJustDecodeBounds fills only outWidth/outHeight from the file header without
            // allocating the bitmap, so sizing local files stays cheap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception yields 0, which callers treat together with a 0 height as unknown
            // size.
            return 0;
        }
        return options.outWidth;
    }

    /**
     * 获取图片文件的高度
     */
    public static int getImgHeight(String file) {
        BitmapFactory.Options options;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return options.outHeight;
    }

}
