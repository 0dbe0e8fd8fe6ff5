package com.zenbefen.android.factory.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中图片的容器：各编辑页与选图页共用
 */
public class Bimp {
    // 选中图片的本地路径
    public static List<String> drr = new ArrayList<String>();

    // 换一个空容器：交给上传服务的旧列表（Intent 里的）不被清空
    public static void clearContainer() {
        drr = new ArrayList<String>();
    }

    /**
     * 按 480x800 以内缩小读取图片
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
