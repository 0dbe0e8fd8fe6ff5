/*
 * Produces two kinds of derived images and writes them to disk as PNG. blur shrinks a bitmap to an
 * eighth of each side, softens it with two box-blur passes, shows it and saves it under
 * Variable.FILE_PATH, named after the module sign. getVideoThumbnail grabs one frame from a video,
 * crops it to the requested size and saves it to the given path.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：模糊背景、视频缩略图
 */
public class HandlerImage {

    /**
     * 把图片缩小后做模糊，显示到 imageView，并存为 FILE_PATH 下的 "模块标识.png" 供下次直接使用
     */
    public static void blur(Context context, String sign, Bitmap bitmap, ImageView imageView, boolean recycleSource) {
        if (bitmap == null) {
            return;
        }
        // Example: a 1080x1920 bitmap becomes 135x240; Math.max keeps an image narrower than 8
        // pixels from scaling to zero.
        int w = Math.max(1, bitmap.getWidth() / 8);
        int h = Math.max(1, bitmap.getHeight() / 8);
        // The copy to a mutable ARGB_8888 bitmap is needed because boxBlur writes the result back
        // with setPixels.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (recycleSource) {
            // The source is recycled only after the scaled copy exists; callers must not use it
            // afterwards when recycleSource is true.
            bitmap.recycle();
        }
        boxBlur(small, 4);
        if (imageView != null) {
            imageView.setImageBitmap(small);
        }
        saveBitmap(small, new File(Variable.FILE_PATH, sign + ".png"), Bitmap.CompressFormat.PNG);
    }

    /**
     * 取视频一帧作缩略图，缩放到 width x height 存到 outPath
     */
    public static void getVideoThumbnail(String videoPath, String outPath, int width, int height) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return;
        }
        // OPTIONS_RECYCLE_INPUT frees the frame once the centre-cropped width x height copy has
        // been made.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        saveBitmap(bitmap, new File(outPath), Bitmap.CompressFormat.PNG);
    }

    // 横竖两遍均值模糊
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // A horizontal pass followed by a vertical one gives the same box average over
        // (2*radius+1)^2 pixels as a 2-D kernel, at far lower cost.
        pix = blurPass(pix, w, h, radius, true);
        pix = blurPass(pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
    }

    private static int[] blurPass(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = -r; k <= r; k++) {
                    int xx = horizontal ? x + k : x;
                    int yy = horizontal ? y : y + k;
                    // Neighbours outside the image are skipped, and n counts only the ones used,
                    // so edge pixels average fewer samples instead of reading zeros.
                    if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                        continue;
                    }
                    int c = in[yy * w + xx];
                    // The unsigned shift keeps alpha in 0..255, and each channel is summed
                    // separately; with radius 4, an interior pixel averages n = 9 samples.
                    a += c >>> 24;
                    rr += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates each channel's average, and n is at least 1 because
                // offset 0 is always in range.
                out[y * w + x] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }

    private static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        try {
            // Parent directories are created first so the stream can open. PNG compression ignores
            // the quality value of 100, and an IOException is only logged.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
