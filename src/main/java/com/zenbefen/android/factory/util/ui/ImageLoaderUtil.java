/*
 * Loads images from web URLs, file paths or resources into ImageViews or callbacks. Every public
 * overload funnels into load, which records the view's latest URL and shows the placeholder. It
 * then checks the Wi-Fi setting and an 8 MB in-memory LRU cache, and otherwise decodes on a
 * three-thread pool; web images are first saved to the app's cache directory. Results are posted
 * to the main thread, where show drops any result whose URL no longer matches the view's current
 * entry, so recycled list items don't show stale images.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：网络图片在线程中下载到缓存目录并按显示大小解码，本地文件、资源图直接显示；
 * 加载中与失败时显示占位图
 */
public class ImageLoaderUtil {
    // 默认占位图
    public static final int loading_50 = R.drawable.default_logo_50;
    public static final int loading_400 = R.drawable.default_logo_loading_400;

    // setImageLoadMap / loadingImg(context, imageView, map, listener) 使用的参数名
    public static final String IMAGE_URL = "image_url";
    public static final String PLEASE_HOLDER = "please_holder";
    // "宽,高"：显示大小
    public static final String WIDTH_HEIGHT = "width_height";
    // "宽,高"：原图大小，显示高度为 0 时按原图比例算
    public static final String ORIGINAL_WIDTH_HEIGHT = "original_width_height";
    /**
     * These crop and fade keys are written only by the eight-argument setImageLoadMap and read
     * back by the map-based loadingImg.
     */
    private static final String IS_CROP = "is_crop";
    private static final String IS_ANIM = "is_anim";

    /**
     * Three workers limit how many downloads and decodes run at once, and further requests wait in
     * the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Decoded results are posted to the main thread, where ImageView calls must run.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * sizeOf counts bytes, so the capacity is 8 * 1024 * 1024 = 8388608 bytes. For example, a
     * 480x480 ARGB_8888 bitmap counts 921600, so about nine fit.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    // 每个 ImageView 最近一次要显示的图，列表复用时丢弃旧的结果
    private static final Map<ImageView, String> current = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * onResourceReady receives the decoded Bitmap, from cache hits and fresh loads alike.
     * onLoadFailed covers empty URLs, loads blocked off Wi-Fi and failed decodes.
     */
    public interface LoadingImageListener {
        <T> void onResourceReady(T t);

        void onLoadFailed();
    }

    // ---------------- 网络或本地路径 ----------------

    public static void loadingImg(Context context, String url, ImageView imageView) {
        // Defaults: no placeholder, no listener, no crop, fade-in on, full-size decode and no
        // circle.
        load(context, url, imageView, 0, null, false, true, 0, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, imageView, placeholder, null, false, true, 0, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        load(context, url, imageView, 0, null, false, true, width, height, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder, int width, int height) {
        load(context, url, imageView, placeholder, null, false, true, width, height, 0);
    }

    /**
     * width and height limit the decode size and are part of the cache key, so the same URL at two
     * sizes is cached twice.
     */
    public static void loadingImg(Context context, String url, ImageView imageView, LoadingImageListener listener, int width, int height) {
        load(context, url, imageView, 0, listener, false, true, width, height, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder, LoadingImageListener listener) {
        load(context, url, imageView, placeholder, listener, false, true, 0, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder, LoadingImageListener listener,
                                  int width, int height) {
        load(context, url, imageView, placeholder, listener, false, true, width, height, 0);
    }

    /**
     * isCrop：按 CENTER_CROP 铺满；isAnim：显示时淡入
     */
    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder, LoadingImageListener listener,
                                  boolean isCrop, boolean isAnim, int width, int height) {
        load(context, url, imageView, placeholder, listener, isCrop, isAnim, width, height, 0);
    }

    /**
     * 只取图片，结果(Bitmap)交给 listener
     */
    public static void loadingImg(Context context, String url, LoadingImageListener listener) {
        // With no ImageView, only the listener sees the result: on the main thread after a load,
        // or on the caller's thread for a cache hit.
        load(context, url, null, 0, listener, false, false, 0, 0, 0);
    }

    public static void loadingImg(Context context, File file, ImageView imageView, int placeholder) {
        // A null file becomes a null url, which load reports as a failure, leaving the placeholder
        // showing.
        load(context, file == null ? null : file.getAbsolutePath(), imageView, placeholder, null, false, true, 0, 0, 0);
    }

    public static void loadingImg(Context context, int resId, ImageView imageView, int placeholder) {
        // Removing the view's entry makes any pending load for this view fail the URL check in
        // show, so it cannot overwrite this resource; resId 0 falls back to the placeholder.
        current.remove(imageView);
        imageView.setImageResource(resId != 0 ? resId : placeholder);
    }

    /**
     * 参数放在 map 里：IMAGE_URL、PLEASE_HOLDER、WIDTH_HEIGHT、ORIGINAL_WIDTH_HEIGHT
     */
    public static void loadingImg(Context context, ImageView imageView, Map<String, Object> map, LoadingImageListener listener) {
        if (map == null) {
            return;
        }
        // Missing or malformed size strings parse as 0,0.
        int[] size = parseSize(map.get(WIDTH_HEIGHT));
        int[] original = parseSize(map.get(ORIGINAL_WIDTH_HEIGHT));
        int width = size[0];
        int height = size[1];
        // With only a width, the height follows the original aspect ratio: width 720 with an
        // original of 1080,1920 gives 720 * 1920 / 1080 = 1280.
        if (height == 0 && width > 0 && original[0] > 0 && original[1] > 0) {
            height = width * original[1] / original[0];
        }
        Object placeholder = map.get(PLEASE_HOLDER);
        // A placeholder that is not an Integer becomes 0; when the flags are absent, crop defaults
        // to off and fade to on.
        load(context, (String) map.get(IMAGE_URL), imageView, placeholder instanceof Integer ? (Integer) placeholder : 0, listener,
                Boolean.TRUE.equals(map.get(IS_CROP)), !Boolean.FALSE.equals(map.get(IS_ANIM)), width, height, 0);
    }

    public static HashMap<String, Object> setImageLoadMap(String url, int placeholder, int width, int height, int originalWidth, int originalHeight) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(IMAGE_URL, url);
        map.put(PLEASE_HOLDER, placeholder);
        // Sizes are stored as "width,height" strings, the form parseSize reads back.
        map.put(WIDTH_HEIGHT, width + "," + height);
        map.put(ORIGINAL_WIDTH_HEIGHT, originalWidth + "," + originalHeight);
        return map;
    }

    public static HashMap<String, Object> setImageLoadMap(String url, int placeholder, boolean isCrop, boolean isAnim, int width, int height,
                                                          int originalWidth, int originalHeight) {
        HashMap<String, Object> map = setImageLoadMap(url, placeholder, width, height, originalWidth, originalHeight);
        map.put(IS_CROP, isCrop);
        map.put(IS_ANIM, isAnim);
        return map;
    }

    /**
     * map 中图片按显示大小取的地址
     */
    public static String getImageUrlByWidthHeight(Map<String, Object> map, int width, int height) {
        // Passes the map's URL, or null when the map itself is null, to
        // Util.getImageUrlByWidthHeight.
        return Util.getImageUrlByWidthHeight(map == null ? null : (String) map.get(IMAGE_URL), width, height);
    }

    // ---------------- 不带淡入 ----------------

    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0, null, false, false, 0, 0, 0);
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, imageView, placeholder, null, false, false, 0, 0, 0);
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int width, int height) {
        load(context, url, imageView, 0, null, false, false, width, height, 0);
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int placeholder, int width, int height) {
        load(context, url, imageView, placeholder, null, false, false, width, height, 0);
    }

    /**
     * 裁成半径为 radius 的圆形显示
     */
    public static void loadingCircleImage(Context context, String url, ImageView imageView, int width, int height, int radius, int placeholder) {
        // radius is part of the cache key, and the decoded image is scaled to a 2*radius square
        // before the circle is drawn.
        load(context, url, imageView, placeholder, null, false, true, width, height, radius);
    }

    // ---------------- 实现 ----------------

    private static void load(Context context, final String url, final ImageView imageView, final int placeholder,
                             final LoadingImageListener listener, final boolean isCrop, final boolean isAnim,
                             final int width, final int height, final int radius) {
        // Downloads go to image_cache inside the app's cache directory, which the system may clear
        // when storage runs low.
        final File cacheDir = new File(context.getCacheDir(), "image_cache");
        if (imageView != null) {
            // The URL is recorded before any early return, so a later result for an older URL on
            // this view is discarded; a null URL is stored as empty.
            current.put(imageView, url == null ? "" : url);
            // Placeholder 0 leaves the view's current image in place until the new one arrives.
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            }
        }
        // Only http and https count as network; decode reads every other string as a local path.
        boolean isNet = url != null && (url.startsWith("http://") || url.startsWith("https://"));
        // 设置了"非 wifi 不加载图片"时，移动网络下只显示占位图
        if (TextUtils.isEmpty(url) || (isNet && Variable.NO_WIFI_NO_PIC && !Util.isWifiActive(context))) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        // Example: for url u at 200x100 with no circle, the key is u#200x100#0.
        final String key = url + "#" + width + "x" + height + "#" + radius;
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            // A cache hit is shown synchronously, before load returns, and never fades in.
            show(imageView, url, cached, listener, isCrop, false);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Any exception from download or decode leaves bitmap null, which becomes
                    // onLoadFailed on the main thread.
                    bitmap = decode(url, cacheDir, width, height);
                    if (bitmap != null && radius > 0) {
                        bitmap = toCircle(bitmap, radius);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    // This runs on the worker thread; LruCache synchronises its own access.
                    memoryCache.put(key, result);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            show(imageView, url, result, listener, isCrop, isAnim);
                        } else if (listener != null) {
                            listener.onLoadFailed();
                        }
                    }
                });
            }
        });
    }

    private static void show(ImageView imageView, String url, Bitmap bitmap, LoadingImageListener listener, boolean isCrop, boolean isAnim) {
        if (imageView != null) {
            // 这个 ImageView 已经换去显示别的图了
            if (!TextUtils.equals(url, current.get(imageView))) {
                // A stale result returns here, so the listener is not called for it either.
                return;
            }
            if (isCrop) {
                // Without isCrop, the view's existing scale type is left as it is.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            imageView.setImageBitmap(bitmap);
            if (isAnim) {
                // A 300 ms fade from transparent to opaque.
                AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                anim.setDuration(300);
                imageView.startAnimation(anim);
            }
        }
        if (listener != null) {
            listener.onResourceReady(bitmap);
        }
    }

    /**
     * 网络图片先下载到缓存目录(文件名为地址的 md5)，再按显示大小缩小解码
     */
    private static Bitmap decode(String url, File cacheDir, int width, int height) throws Exception {
        File file;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // The MD5 of the URL names the cached file, so one download serves every size and
            // radius requested for that URL.
            file = new File(cacheDir, Util.md5(url));
            if (!file.exists()) {
                // Once downloaded, the file is reused on later loads until the cache directory is
                // cleared.
                download(url, file);
            }
        } else if (url.startsWith("file://")) {
            file = new File(url.substring("file://".length()));
        } else {
            file = new File(url);
        }
        if (!file.exists()) {
            // A failed or non-200 download leaves no file, so the load ends here with null.
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // The sample doubles while the image at twice the sample still covers both targets, so
            // the result stays at least width x height. Example: 2000x1500 for 400x300 passes at
            // 1000x750 and 500x375 but stops at 250x187, leaving a sample of 4 (500x375).
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        } else if (width > 0) {
            while (options.outWidth / (sample * 2) >= width) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static void download(String url, File file) throws Exception {
        file.getParentFile().mkdirs();
        // The data goes to a .tmp file that is renamed only after the full copy, so a partial
        // download never appears under the name decode looks for.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 20 s between reads; a timeout throws, and the load fails.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(20000);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A response other than 200 returns without writing a file, so decode returns
                // null.
                return;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The stream is closed and nulled before the rename, so the data is flushed and the
            // finally block does not close it twice.
            out.close();
            out = null;
            tmp.renameTo(file);
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            // Disconnect runs on every path, including the early return and any exception.
            conn.disconnect();
        }
    }

    private static Bitmap toCircle(Bitmap source, int radius) {
        int size = radius * 2;
        // The source is scaled to a square, so an image that isn't square is stretched rather than
        // cropped.
        Bitmap scaled = Bitmap.createScaledBitmap(source, size, size, true);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader paints the scaled bitmap, and drawing a circle of that radius at its
        // centre keeps only the disc, leaving the corners of the ARGB_8888 output transparent.
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }

    private static int[] parseSize(Object value) {
        int[] size = new int[2];
        if (value instanceof String) {
            // Example: "720, 0" gives [720, 0], a single number sets only the width, and "abc" or
            // a value that is not a String gives [0, 0].
            String[] parts = ((String) value).split(",");
            try {
                size[0] = Integer.parseInt(parts[0].trim());
                size[1] = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            } catch (NumberFormatException e) {
                size[0] = 0;
                size[1] = 0;
            }
        }
        return size;
    }
}
