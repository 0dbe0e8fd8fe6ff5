/*
 * Fills a LinearLayout with one ImageView per picture, sizing each view from the picture's pixel
 * dimensions and the available width. Every view opens an image viewer on the whole set, starting
 * at the tapped picture. setImgView takes ImageData with known sizes and loads through loadImage.
 * setImgViewWithFile takes path or URL strings, measures them with getImgWidth and getImgHeight,
 * and chooses a file or URL loader. loadImage shows only a placeholder when the context is an
 * Activity that isActivityRun reports as finishing or destroyed, and goToHomePage opens the
 * community home page for a sign.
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
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ModEventVotingImgUtil {

    /**
     * Views are appended in list order after whatever mPicsLayout already holds, each with a
     * bottom margin of Util.toDip(10).
     */
    public static void setImgView(final ArrayList<ImageData> pics, int width, final Context mContext, final String sign, LinearLayout mPicsLayout) {
        for (int i = 0; i < pics.size(); i++) {
            final int position = i;
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Zero for both dimensions is treated as unknown size, so a square of width by width
            // is used.
            if (pics.get(i).width == 0 && pics.get(i).height == 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(0, 0, 0, Util.toDip(10));
                img.setLayoutParams(params);
                loadImage(mContext, pics.get(i), img, width, width, 0);
            } else {
                int pics_width = pics.get(i).width;
                int pics_height = pics.get(i).height;
                // Pictures wider than half the width are scaled to fill the width while keeping
                // their aspect ratio: width 600 and an 800x400 picture give dey 0.75 and a 600x300
                // view.
                if (pics_width > width / 2) {
                    float dey = (float) width / (float) pics_width;
                    int height = (int) ((float) pics_height * dey);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    img.setLayoutParams(params);
                    loadImage(mContext, pics.get(i), img, width, height, 0);
                } else {
                    // Narrower pictures are shown at twice their size; because pics_width is at
                    // most width/2, the doubled width stays within width. For example, 200x100 at
                    // width 600 becomes 400x200, while the height has no such bound.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pics_width * 2, pics_height * 2);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    img.setLayoutParams(params);
                    loadImage(mContext, pics.get(i), img, pics_width * 2, pics_height * 2, 0);
                }
            }

            mPicsLayout.addView(img);
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The URL array is rebuilt from pics on each click, so it reflects the list's
                    // contents at tap time rather than when the view was made.
                    ArrayList<String> pic = new ArrayList<String>();
                    for (int i = 0; i < pics.size(); i++) {
                        pic.add(pics.get(i).url);
                    }
                    String[] pics = new String[pic.size()];
                    pic.toArray(pics);
                    Bundle bundle = new Bundle();
                    // The viewer gets every URL under "urls" and, under "position", the tapped
                    // picture's index in pics, captured when its view was built.
                    bundle.putSerializable("urls", pics);
                    bundle.putInt("position", position);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                }
            });
        }
    }


    /**
     * Uses the same sizing rules as setImgView, but the dimensions are read from each string by
     * decoding file bounds instead of being supplied.
     */
    public static void setImgViewWithFile(final ArrayList<String> pics, int width, final Context mContext, final String sign, LinearLayout mPicsLayout) {
        for (int i = 0; i < pics.size(); i++) {
            final int position = i;
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The zero case is reached when both helpers return 0, which they also do when
            // decoding throws.
            if (getImgWidth(pics.get(i)) == 0 && getImgHeight(pics.get(i)) == 0) {//默认的图片
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(0, 0, 0, Util.toDip(10));
                img.setLayoutParams(params);

                if (!TextUtils.isEmpty(pics.get(i)) && !pics.get(i).startsWith("http://") && !pics.get(i).startsWith("https://")) {
                    ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), img, ImageLoaderUtil.loading_50);
                } else {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(i), img);
                }
            } else {
                //对图片长宽度处理
                int pics_width = getImgWidth(pics.get(i));
                int pics_height = getImgHeight(pics.get(i));
                if (pics_width > width / 2) {
                    float dey = (float) width / (float) pics_width;
                    int height = (int) ((float) pics_height * dey);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    img.setLayoutParams(params);
                    if (!TextUtils.isEmpty(pics.get(i)) && !pics.get(i).startsWith("http://") && !pics.get(i).startsWith("https://")) {
                        ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), img, ImageLoaderUtil.loading_50);
                    } else {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(i), img);
                    }
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pics_width * 2, pics_height * 2);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    img.setLayoutParams(params);
                    if (!TextUtils.isEmpty(pics.get(i)) && !pics.get(i).startsWith("http://") && !pics.get(i).startsWith("https://")) {
                        ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), img, ImageLoaderUtil.loading_50);
                    } else {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(i), img);
                    }
                }
            }

            mPicsLayout.addView(img);
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    ArrayList<String> pic = new ArrayList<String>();
                    for (int i = 0; i < pics.size(); i++) {
                        pic.add(pics.get(i));
                    }
                    String[] pics = new String[pic.size()];
                    pic.toArray(pics);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", pics);
                    bundle.putInt("position", position);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);


                }
            });
        }
    }


    /**
     * 根据文件获取图片的宽度
     *
     * @param filePath
     * @return
     */
    public static int getImgWidth(String filePath) {
        int res = 0;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile reads only enough of the file to fill
            // outWidth and outHeight and allocates no pixel data.
            BitmapFactory.decodeFile(filePath, opts);
            res = opts.outWidth;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return res;
    }


    /**
     * 根据文件获取图片的高度
     *
     * @param filePath
     * @return
     */
    public static int getImgHeight(String filePath) {
        int res = 0;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            res = opts.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return res;
    }


    public static void goToHomePage(Context c, String sign, Bundle bundle) {
        // An empty or null sign makes this a no-op.
        if (!TextUtils.isEmpty(sign)) {
            // A caller-supplied bundle is passed on unchanged, so "sign" is added only when the
            // bundle is null.
            if (bundle == null) {
                bundle = new Bundle();
                bundle.putString("sign", sign);
            }
            String className = "CommunityHomePage";
            Go2Util.startDetailActivity(c, sign, className, null, bundle);
        }

    }

    public static void loadImage(Context mContext, ImageData imagesData, ImageView mImg, int width, int height, int pleaseHolder) {
        int default_pic = pleaseHolder;
        // A placeholder of 0 selects the default loading_400 image.
        if (default_pic == 0)
            default_pic = ImageLoaderUtil.loading_400;
        // Null data, or an Activity context that isActivityRun reports as finishing or destroyed,
        // gets only the placeholder and no load request.
        if (imagesData != null && !isActivityRun(mContext)) {
            if (TextUtils.isEmpty(imagesData.getUrl())) {
                ThemeUtil.setImageResource(mContext, mImg, default_pic);
            } else {
                HashMap<String, Object> maps = new HashMap<String, Object>();
                // 加载图片的地址
                maps.put(ImageLoaderUtil.IMAGE_URL,
                        TextUtils.isEmpty(imagesData.getUrl()) ? "" : imagesData.getUrl());
                int pic_w = 0, pic_h = 0;
                pic_w = TextUtils.isEmpty(imagesData.getWidth() + "") ? 0 : imagesData.getWidth();
                pic_h = TextUtils.isEmpty(imagesData.getHeight() + "") ? 0 : imagesData.getHeight();
                // 默认
                maps.put(ImageLoaderUtil.PLEASE_HOLDER, default_pic);
                // (原图片的宽和高根据宽高比例加载缩略图)
                maps.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, pic_w + ","
                        + pic_h);
                // The target size is the view size as a "w,h" string; in the earlier example the
                // original goes as "800,400" and this as "600,300".
                maps.put(ImageLoaderUtil.WIDTH_HEIGHT, width + "," + height);

                ImageLoaderUtil.loadingImg(mContext, mImg, maps, null);
            }
        } else {
            ThemeUtil.setImageResource(mContext, mImg, default_pic);
        }
    }


    @SuppressLint("NewApi")
    private static boolean isActivityRun(Context mContext) {
        if (mContext instanceof Activity) {
            // isDestroyed exists only from API level 17, so older systems fall back to
            // isFinishing; either way, true means no new image load is started.
            return Build.VERSION.SDK_INT < 17 ? ((((Activity) mContext)
                    .isFinishing()) ? true : false) : ((((Activity) mContext)
                    .isDestroyed()) ? true : false);
        } else {
            // Any non-Activity context, such as an application context, lets the load go ahead.
            return false;
        }

    }
}
