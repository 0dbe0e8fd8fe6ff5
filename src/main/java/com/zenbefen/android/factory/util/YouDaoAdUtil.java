/*
 * Supplies native ad data and ad images through callbacks. loadYoudaoAdData answers from the
 * shared youdaoMap cache, keyed by slot id. loadYoudaoAdImage takes the NativeResponse it
 * returned, loads the main image URL through ImageLoaderUtil and reports either a Bitmap or a
 * failure.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.youdao.sdk.nativeads.NativeResponse;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 有道信息流广告：按广告位 id 取广告，再取广告图
 */
public class YouDaoAdUtil {

    /**
     * 已取到的广告，按广告位 id 存放；卡片列表刷新时清空
     */
    public static Map<String, NativeResponse> youdaoMap = new HashMap<String, NativeResponse>();

    public interface YouDaoAdDataListener {
        void success(NativeResponse nativeResponse);

        void failed();
    }

    public interface YouDaoAdImageListener {
        void success(Bitmap bitmap);

        void failed();
    }

    /**
     * 取广告位 adId 的广告。本构建没有有道 SDK（只有 NativeResponse 的替身），
     * 只能用 youdaoMap 里已有的广告，没有时按取广告失败处理
     */
    public static void loadYoudaoAdData(Context context, String adId, ImageView imageView, YouDaoAdDataListener listener) {
        // The listener is called synchronously, before this method returns, in both branches.
        NativeResponse response = youdaoMap.get(adId);
        if (response != null) {
            listener.success(response);
        } else {
            listener.failed();
        }
    }

    /**
     * 取广告的主图
     */
    public static void loadYoudaoAdImage(Context context, NativeResponse nativeResponse, final YouDaoAdImageListener listener) {
        // A null response or an empty image URL fails at once, without starting a load.
        if (nativeResponse == null || TextUtils.isEmpty(nativeResponse.getMainImageUrl())) {
            listener.failed();
            return;
        }
        ImageLoaderUtil.loadingImg(context, nativeResponse.getMainImageUrl(), new ImageLoaderUtil.LoadingImageListener() {
            @Override
            public <T> void onResourceReady(T t) {
                // The loader callback is generic, so the result is type-checked, and anything
                // other than a Bitmap counts as a failure.
                if (t instanceof Bitmap) {
                    listener.success((Bitmap) t);
                } else {
                    listener.failed();
                }
            }

            @Override
            public void onLoadFailed() {
                listener.failed();
            }
        });
    }
}
