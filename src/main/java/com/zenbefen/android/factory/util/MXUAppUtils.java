/*
 * Loads an image into an ImageView through ImageLoaderUtil at the requested size. When the image
 * data or its URL is missing, it shows only the placeholder resource.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * 应用(样式 MXU)模块的小工具
 */
public class MXUAppUtils {

    /**
     * 按给定大小加载图片；没有图片时显示占位图（placeholder 为 0 时不显示）
     */
    public static void loadImage(Context context, ImageData img, ImageView imageView, int width, int height, int placeholder) {
        // A null bean, a null URL and an empty URL all take the placeholder path; with placeholder
        // 0 the view keeps whatever it showed before.
        if (img == null || img.url == null || img.url.length() == 0) {
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            }
            return;
        }
        ImageLoaderUtil.loadingImg(context, img.url, imageView, placeholder, width, height);
    }
}
