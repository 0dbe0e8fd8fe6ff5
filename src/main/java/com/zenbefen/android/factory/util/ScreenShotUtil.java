/*
 * Draws the activity's decor view into a new bitmap, and uses the display size when the view has
 * not been laid out yet.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截屏：把当前窗口的内容画成一张图
 */
public class ScreenShotUtil {

    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        // 窗口还没量好时用屏幕大小
        if (width <= 0 || height <= 0) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
            height = activity.getResources().getDisplayMetrics().heightPixels;
        }
        // ARGB_8888 takes 4 bytes per pixel, so 1080 x 1920 needs about 8.3 MB; the caller owns
        // the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
