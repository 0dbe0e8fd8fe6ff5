/*
 * Declares the calls a detail-page script makes on the object named "news": links, share, the
 * comment list, video, audio and image viewers, more news, and an app launch that returns a
 * boolean. NewsDetailUtil.getBody writes onclick handlers that call openImageUrl on this object.
 */
package com.zenbefen.android.factory.util;

/**
 * 新闻/视频详情页 WebView 中的 js 调用的方法(对象名 "news")
 */
public interface NewsDetailJSCallback {

    void goToLink(String url);

    void goToShare(String plat_name);

    void goToCommentList();

    void openVideoUrl(String column);

    void openAudioUrl(String column);

    void openImageUrl(String url);

    void openImageUrls(String column);

    void goToMoreNews();

    boolean openApp(String packageName, String mainActivity, String params);
}
