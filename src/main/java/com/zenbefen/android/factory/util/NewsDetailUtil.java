/*
 * Drives a news or video detail page shown in a WebView. getBody rewrites the image tags on a
 * worker thread so that images appear only when startLoadImage later copies data-src into src.
 * Style, font, video, audio, comment and related-content calls reach the page through javascript:
 * URLs. The image list and the load map are shared by getBody, startLoadImage and openImageUrl,
 * and clearVariable nulls the map to stop loading. openVideoUrl sets the video state (current URL,
 * id, downloadInfo), and the download methods and overlay icon read it.
 */
package com.zenbefen.android.factory.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.garriza.android.xigotv.R;
import com.lidroid.xutils.http.HttpHandler;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.videocache.util.DownLoadUtil;
import com.zenbefen.android.factory.videocache.util.DownloadInfo;
import com.zenbefen.android.factory.videocache.util.DownloadRequestCallBack;
import com.zenbefen.android.factory.videocache.util.DownloadService;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新闻/视频详情页的网页内容处理：正文图片延后加载、夜间模式与字号、视频音频挂件、评论数、相关内容、分享与评论入口。
 * 网页(assets 中的 newspage.html)需提供的 js：showNight()、showDay()、getVideoPosition()、getAudioPosition()、
 * showAboutNews(json)、showHotComment(json)
 */
public class NewsDetailUtil {
    // 夜间模式与字号存在数据库中的键(DBDetailBean 的 url)
    public static final String STYLE_URL = "myStyleUrl";
    public static final String FONT_URL = "myFontUrl";

    /**
     * changeNight uses this as the WebView background; the constructor reads it from the
     * night_bg_color resource.
     */
    public int night_bg_color;
    public int night_line_color = 0xff333333;

    private Context mContext;
    private WebView mWebView;
    /**
     * handelHtmlThread posts doNext through this Handler, so doNext runs on the thread that owns
     * the Handler's looper.
     */
    private Handler mHandler;
    /**
     * When false, openVideoUrl skips the download lookup and addDownloadView returns without
     * adding the icon.
     */
    private boolean needVideoDownload;
    private String draftHideAudio;
    private DataRequestUtil mDataRequestUtil;
    // 正文中的图片地址 -> 是否已显示；页面关闭后为 null
    private Map<String, Boolean> isSuccessLoadImageMap = new HashMap<String, Boolean>();
    /**
     * Holds the image URLs in body order. Each index becomes the element id news_img_<index>, so
     * startLoadImage and openImageUrl depend on this order.
     */
    private List<String> imageUrls = new ArrayList<String>();
    /**
     * The last bean passed to getBody; it is compared by reference to decide whether the cached
     * body can be reused.
     */
    private NewsDetailBean bodyBean;
    private String body = "";
    /**
     * Set by openVideoUrl; the icon click and notifyDownloadDataChange read it, and it is empty
     * until a video is opened.
     */
    private String mCurrentVideoUrl = "";
    private String mCurrentVideoId = "";
    /**
     * The download record for the current video. openVideoUrl, downloadVideo and
     * notifyDownloadDataChange refresh it, and clearVariable sets it to null.
     */
    private DownloadInfo downloadInfo;
    // 网页中视频上的下载图标
    private ImageView downloadIcon;

    public interface INewsDetailCallBack {
        void setFontSize(int font);

        void setFavor(boolean is_favor);

        void changeStyle(boolean is_night, boolean need_change_webview);
    }

    public interface ICommentCountListener {
        void onNext(int count);
    }

    public interface HandelHtmlListener {
        void doNext();

        void Audio(String is_audio);
    }

    public interface AboutNewsCallBack {
        void aboutNews(String content);
    }

    public interface OpenVideoListener {
        void setImageOnVideo(String imgUrl);
    }

    public interface OpenAudioListener {
        void setAudio(String url, String title, String duration);
    }

    public interface IVideoDownloadCallBack {
        void doNext(DownloadInfo downloadInfo);
    }

    public NewsDetailUtil(Context context, WebView webView, Handler handler, boolean needVideoDownload, boolean isSubscribe) {
        this.mContext = context;
        this.mWebView = webView;
        this.mHandler = handler;
        this.needVideoDownload = needVideoDownload;
        this.mDataRequestUtil = DataRequestUtil.getInstance(context);
        // The night colour is read once here; changeNight uses this stored value later.
        this.night_bg_color = context.getResources().getColor(R.color.night_bg_color);
    }

    public void setDraftHideAudio(String draftHideAudio) {
        this.draftHideAudio = draftHideAudio;
    }

    public Map<String, Boolean> getIsSuccessLoadImageMap() {
        // Returns the live map, not a copy, so changes made by the caller affect startLoadImage;
        // it is null after clearVariable.
        return isSuccessLoadImageMap;
    }

    public String getmCurrentVideoUrl() {
        return mCurrentVideoUrl;
    }

    public String getmCurrentVideoId() {
        return mCurrentVideoId;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * 是否配置了分享平台
     */
    public boolean has_SharePlat() {
        List<String> plats = ConfigureUtils.readSharePlat();
        // A null platform list is treated the same as an empty one.
        return plats != null && plats.size() > 0;
    }

    /**
     * 页面关闭时释放
     */
    public void clearVariable() {
        // The null map acts as a closed flag that getBody and startLoadImage check. Clearing
        // bodyBean makes the next getBody parse again instead of returning the cache.
        isSuccessLoadImageMap = null;
        imageUrls.clear();
        body = "";
        bodyBean = null;
        downloadInfo = null;
    }

    // ---------------- 夜间模式、字号 ----------------

    /**
     * 读出保存的夜间模式并通知页面，返回是否夜间
     */
    public boolean getStyle(FinalDb fdb, boolean needChangeWebView, INewsDetailCallBack listener) {
        DBDetailBean style = Util.find(fdb, DBDetailBean.class, STYLE_URL);
        // A missing STYLE_URL row, or any stored value other than "1", means day mode.
        boolean isNight = style != null && TextUtils.equals("1", style.getData());
        if (listener != null) {
            listener.changeStyle(isNight, needChangeWebView);
        }
        return isNight;
    }

    /**
     * 读出保存的字号(0 小，1 中，2 大，3 特大)并通知页面
     */
    public int getTextSize(FinalDb fdb, INewsDetailCallBack listener) {
        DBDetailBean font = Util.find(fdb, DBDetailBean.class, FONT_URL);
        // With no saved row the size is 1.
        int size = font == null ? 1 : ConvertUtils.toInt(font.getData(), 1);
        if (listener != null) {
            listener.setFontSize(size);
        }
        return size;
    }

    public void changeNight() {
        // The native WebView background is changed together with the page's showNight(), so areas
        // the page does not cover match as well.
        mWebView.setBackgroundColor(night_bg_color);
        mWebView.loadUrl("javascript:showNight()");
    }

    public void changeDay() {
        mWebView.setBackgroundColor(0xffffffff);
        mWebView.loadUrl("javascript:showDay()");
    }

    /**
     * 右上角菜单：字号与夜间模式
     */
    public void showRightDialog(final int fontSize, final FinalDb fdb, final INewsDetailCallBack listener) {
        DBDetailBean style = Util.find(fdb, DBDetailBean.class, STYLE_URL);
        // The night state is read from the database when the dialog opens, so the second item's
        // label and the toggle follow the stored value, not one the caller holds.
        final boolean isNight = style != null && TextUtils.equals("1", style.getData());
        new AlertDialog.Builder(mContext)
                .setItems(new String[]{"字体大小", isNight ? "日间模式" : "夜间模式"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            new FontPopWindow(mContext, fdb, listener).show(fontSize);
                        } else {
                            // Saves the opposite value, so a stored "1" writes "0" and then calls
                            // changeStyle(false, true). Unlike getStyle, listener must not be null
                            // here.
                            Util.save(fdb, DBDetailBean.class, isNight ? "0" : "1", STYLE_URL);
                            listener.changeStyle(!isNight, true);
                        }
                    }
                })
                .show();
    }

    // ---------------- 正文 ----------------

    /**
     * 在线程中整理正文，完成后回到主线程 doNext；先把是否音频稿告诉页面
     */
    public void handelHtmlThread(final NewsDetailBean bean, final HandelHtmlListener listener) {
        // Audio status is reported on the calling thread before the worker starts, so it does not
        // wait for the body to be parsed.
        listener.Audio(bean.getIs_audio());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is cached in body; a later getBody call with the same bean returns it
                // without parsing again.
                getBody(bean);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.doNext();
                    }
                });
            }
        }).start();
    }

    /**
     * 正文 html：图片先不显示(data-src)，页面加载完由 startLoadImage 填上，点击时看大图
     */
    public synchronized String getBody(NewsDetailBean bean) {
        // The comparison is by reference: the same bean object returns the cached body, while a
        // different object with equal content is parsed again.
        if (bean == bodyBean) {
            return body;
        }
        String content = bean.getContent() == null ? "" : bean.getContent();
        // imageUrls is rebuilt for each new bean, so the indexes start again at 0 and match the
        // ids written below.
        imageUrls.clear();
        StringBuffer sb = new StringBuffer();
        // Group 1 captures the attributes before src and group 2 the src value in either kind of
        // quote; attributes after src stay in the text that follows the match.
        Matcher m = Pattern.compile("<img([^>]*?)src=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(content);
        while (m.find()) {
            String url = m.group(2);
            int index = imageUrls.size();
            imageUrls.add(url);
            if (isSuccessLoadImageMap != null) {
                // A null map means the page was closed; the URLs are still collected so the body
                // stays complete.
                isSuccessLoadImageMap.put(url, false);
            }
            // With index 0, <img class="a" src="p.jpg"> becomes <img class="a" id="news_img_0"
            // data-src="p.jpg" src="" onclick="news.openImageUrl('p.jpg')">. quoteReplacement
            // stops a $ or \ in the URL from being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement("<img" + m.group(1) + "id=\"news_img_" + index + "\" data-src=\""
                    + url + "\" src=\"\" onclick=\"news.openImageUrl('" + url + "')\""));
        }
        m.appendTail(sb);
        // body and bodyBean are set together inside the synchronized method, so another call sees
        // either the old pair or the new one.
        body = sb.toString();
        bodyBean = bean;
        return body;
    }

    /**
     * 模板中广告位 {##adinfo##} 的内容：详情数据中没有广告，广告位留空
     */
    public String getSpecialData(NewsDetailBean bean) {
        return "";
    }

    /**
     * 显示正文图片；设置了非 wifi 不加载图片且不在 wifi 下时不显示
     */
    public void startLoadImage() {
        // Once clearVariable has nulled the map, nothing is loaded, whatever the network state.
        if (isSuccessLoadImageMap == null || (Variable.NO_WIFI_NO_PIC && !Util.isWifiActive(mContext))) {
            return;
        }
        for (int i = 0; i < imageUrls.size(); i++) {
            String url = imageUrls.get(i);
            // Sends one script for each image. It looks up news_img_<i> and copies data-src into
            // src, and the if(e) check skips elements that are missing from the page.
            mWebView.loadUrl("javascript:(function(){var e=document.getElementById('news_img_" + i + "');if(e){e.src=e.getAttribute('data-src');}})()");
            // The URL is marked shown as soon as its script is sent, so the map does not record
            // whether the image actually loaded.
            isSuccessLoadImageMap.put(url, true);
        }
    }

    public void openImageUrl(String url, String sign, NewsDetailBean bean) {
        // indexOf gives -1 for a URL that is not in the body; it is raised to 0, so the viewer
        // opens at the first image.
        int position = Math.max(0, imageUrls.indexOf(url));
        ArrayList<String> urls = new ArrayList<String>(imageUrls);
        // With no images in the body, the viewer still receives the tapped URL on its own.
        if (urls.isEmpty()) {
            urls.add(url);
        }
        goImageViewer(sign, urls, position);
    }

    /**
     * column 为 json：{"urls":[地址...], "position":序号}，或地址数组
     */
    public void openImageUrls(String column, String sign) {
        ArrayList<String> urls = new ArrayList<String>();
        int position = 0;
        try {
            JSONArray array;
            // Accepts a bare array such as ["a.jpg","b.jpg"], which opens at 0, or an object such
            // as {"urls":["a.jpg","b.jpg"],"position":1}, which opens at the second image.
            if (column.trim().startsWith("[")) {
                array = new JSONArray(column);
            } else {
                JSONObject obj = new JSONObject(column);
                array = obj.optJSONArray("urls");
                position = obj.optInt("position", 0);
            }
            for (int i = 0; array != null && i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!urls.isEmpty()) {
            goImageViewer(sign, urls, position);
        }
    }

    private void goImageViewer(String sign, ArrayList<String> urls, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("urls", urls.toArray(new String[urls.size()]));
        bundle.putInt("position", position);
        Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
    }

    // ---------------- 视频、音频 ----------------

    /**
     * column 为 json：{"id","url","indexpic"}；记下当前视频，封面交给页面，随后网页回报位置加上播放器
     */
    public void openVideoUrl(String column, OpenVideoListener listener) {
        try {
            JSONObject obj = new JSONObject(column);
            // optString gives "" for a missing key, so a column without "url" leaves
            // mCurrentVideoUrl empty, and later download calls then return early.
            mCurrentVideoId = obj.optString("id");
            mCurrentVideoUrl = obj.optString("url");
            if (listener != null) {
                listener.setImageOnVideo(obj.optString("indexpic"));
            }
            if (needVideoDownload) {
                // Refreshes downloadInfo for the new video URL before the page is asked for the
                // position.
                downloadInfo = DownloadService.getDownloadManager(mContext).getDownloadInfoByVideoUrl(mCurrentVideoUrl);
            }
            mWebView.loadUrl("javascript:getVideoPosition()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * column 为 json：{"url","title","duration"}；草稿设置了隐藏音频挂件(draftHideAudio 为 1)时不显示
     */
    public void openAudioUrl(String column, OpenAudioListener listener) {
        // This check comes before the listener is used, so while hiding is on the listener is
        // never called and may be null.
        if (TextUtils.equals("1", draftHideAudio)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(column);
            // The listener must not be null here. Otherwise the NullPointerException is caught and
            // logged, and getAudioPosition is never requested.
            listener.setAudio(obj.optString("url"), obj.optString("title"), obj.optString("duration"));
            mWebView.loadUrl("javascript:getAudioPosition()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 字号变了，视频位置跟着变，让网页重新回报
     */
    public void loadDownloadPosition(WebView webView) {
        // Skipped until openVideoUrl has set a video URL.
        if (!TextUtils.isEmpty(mCurrentVideoUrl)) {
            webView.loadUrl("javascript:getVideoPosition()");
        }
    }

    public void loadAudioPosition(WebView webView) {
        // Unlike the video version, this asks the page every time, even when no audio was opened.
        webView.loadUrl("javascript:getAudioPosition()");
    }

    /**
     * 在网页中视频(positionStr 为 "x,y,宽,高"，单位 dp)的右上角放下载图标；isVideo 为 false 时只挪位置
     */
    public void addDownloadView(String positionStr, String column, boolean isVideo) {
        if (!needVideoDownload) {
            return;
        }
        // For "10,200,320,180" only x, y and width are used; the icon size is fixed. With DESITY 2
        // this gives x 40 and width 640, and the icon's left edge is set to x+width-size so that
        // its right edge meets the video's right edge.
        String[] position = positionStr.split(",");
        if (position.length < 4) {
            return;
        }
        int x = (int) (ConvertUtils.toFloat(position[0]) * Variable.DESITY);
        int y = (int) (ConvertUtils.toFloat(position[1].trim()) * Variable.DESITY);
        int width = (int) (ConvertUtils.toFloat(position[2]) * Variable.DESITY);
        // The icon is created once and reused; later calls only move it.
        if (downloadIcon == null) {
            downloadIcon = new ImageView(mContext);
            downloadIcon.setImageResource(R.drawable.video_download);
            downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadVideo(mCurrentVideoUrl);
                }
            });
        }
        int size = Util.toDip(36);
        // Removing the icon first lets a repeated call add the same view again at a new position;
        // WebView takes the AbsoluteLayout params as x and y in its own coordinates.
        mWebView.removeView(downloadIcon);
        mWebView.addView(downloadIcon, new AbsoluteLayout.LayoutParams(size, size, x + width - size, y + mWebView.getScrollY()));
        // Checks the download state right away, so an already finished video hides the icon that
        // was just placed.
        notifyDownloadDataChange(null, null);
    }

    /**
     * 下载网页中的视频，已下载过的不再下载
     */
    public void downloadVideo(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        DownloadInfo info = new DownloadInfo();
        info.setDownloadUrl(videoUrl);
        info.setAutoRename(true);
        info.setAutoResume(true);
        info.setFileName(videoUrl.substring(videoUrl.lastIndexOf('/') + 1));
        info.setFileSavePath(DownLoadUtil.getPath() + Util.md5(videoUrl) + "/");
        info.setVideo_id(ConvertUtils.toInt(mCurrentVideoId, 0));
        info.setCreate_time(System.currentTimeMillis() + "");
        downloadVideo(info);
    }

    public void downloadVideo(DownloadInfo info) {
        // Duplicates are found by download URL only. A match shows a toast and keeps the existing
        // downloadInfo.
        if (DownloadService.getDownloadManager(mContext).getDownloadInfoByVideoUrl(info.getDownloadUrl()) != null) {
            CustomToast.showToast(mContext, "已在缓存列表中", 0);
            return;
        }
        DownloadService.getDownloadManager(mContext).addNewDownload(mContext, info, new DownloadRequestCallBack());
        // downloadInfo points at the new record right after it is queued, so later state checks
        // use it.
        downloadInfo = info;
    }

    public void getDownloadState(String url, IVideoDownloadCallBack callBack) {
        // The callback runs synchronously with whatever the manager returns for url.
        callBack.doNext(DownloadService.getDownloadManager(mContext).getDownloadInfoByVideoUrl(url));
    }

    /**
     * 下载进度变化：刷新当前视频的下载信息，下载完成后隐藏下载图标
     */
    public void notifyDownloadDataChange(View icon, String url) {
        // An empty url means the current video; if no current video is set either, nothing
        // changes.
        String videoUrl = TextUtils.isEmpty(url) ? mCurrentVideoUrl : url;
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        downloadInfo = DownloadService.getDownloadManager(mContext).getDownloadInfoByVideoUrl(videoUrl);
        View view = icon != null ? icon : downloadIcon;
        // State_int is mapped through HttpHandler.State.valueOf. Only SUCCESS hides the view, and
        // this method never sets it back to visible.
        if (view != null && downloadInfo != null && HttpHandler.State.valueOf(downloadInfo.getState_int()) == HttpHandler.State.SUCCESS) {
            Util.setVisibility(view, View.GONE);
        }
    }

    /**
     * 横竖屏切换时显示/隐藏下载图标(icon 为 null 时是网页中的图标)
     */
    public void updateDownloadIcon(View icon, int visibility) {
        Util.setVisibility(icon != null ? icon : downloadIcon, visibility);
    }

    // ---------------- 评论、相关、挖宝 ----------------

    public void getCommentCount(NewsDetailBean bean, String id, final ICommentCountListener listener) {
        // Needs both the bean and a comment id; otherwise the listener is not called at all.
        if (bean == null || TextUtils.isEmpty(id)) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("cmid", id);
        map.put("app_uniqueid", bean.getBundle_id());
        map.put("content_id", bean.getContent_id());
        map.put("column_id", bean.getColumn_id());
        map.put("mod_uniqueid", bean.getModule_id());
        // The no-argument Handler binds to the calling thread, which must have a Looper. Only
        // what==2000 is passed on, with the count taken from arg1.
        new CommentCountProcessor().getCommentCount(mContext, map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2000) {
                    listener.onNext(msg.arg1);
                }
            }
        });
    }

    /**
     * 热门评论(hot_comment=2)交给网页显示
     */
    public void getHotCommentList(String id, NewsDetailBean bean) {
        if (bean == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("content_id", bean.getContent_id());
        map.put("contentid", id);
        map.put("mod_uniqueid", bean.getModule_id());
        map.put("app_uniqueid", bean.getBundle_id());
        map.put("hot_comment", "2");
        mDataRequestUtil.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map), new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Only valid responses are sent to the page. The raw JSON text becomes the
                // argument to showHotComment, so it is evaluated as a script literal.
                if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                    mWebView.loadUrl("javascript:showHotComment(" + response + ")");
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            // Failures are ignored, and the page's hot-comment area stays as it was.
            @Override
            public void errorResponse(String error) {
            }
        });
    }

    /**
     * 相关新闻(publish/related_content_url)交给网页显示，并回调原始 json
     */
    public void getAboutNews(NewsDetailBean bean, final AboutNewsCallBack callBack) {
        if (bean == null) {
            return;
        }
        // The values are added directly to the base URL from ConfigureUtils; exclude_id leaves the
        // current item out of its own related list.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/related_content_url") + "&exclude_id=" + bean.getId()
                + "&column_id=" + bean.getColumn_id() + "&bundle_id=" + bean.getBundle_id();
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                    // The page is updated before callBack, and callBack receives the same raw
                    // response.
                    mWebView.loadUrl("javascript:showAboutNews(" + response + ")");
                    if (callBack != null) {
                        callBack.aboutNews(response);
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
            }
        });
    }

    /**
     * 挖宝：领取成功提示得到的积分，否则提示返回的信息
     */
    public void getWabaoData(String url) {
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                    return;
                }
                try {
                    // Takes either a single object or an array whose first element is used; for
                    // example, [{"copywriting_credit":"5"}] runs the score animation with 5.
                    JSONObject obj = new JSONObject(response.trim().startsWith("[") ? new JSONArray(response).getString(0) : response);
                    String credit = obj.optString("copywriting_credit");
                    // A credit of "0" counts as nothing earned, so the server message is shown
                    // instead, if there is one.
                    if (!Util.isEmpty(credit) && !TextUtils.equals("0", credit)) {
                        ShareCallBack.showScoreAnimofCenterText(mContext, credit, "", 0, true);
                    } else if (!Util.isEmpty(obj.optString("message"))) {
                        CustomToast.showToast(mContext, obj.optString("message"), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                CustomToast.showToast(mContext, R.string.error_connection, 0);
            }
        });
    }

    // ---------------- 分享、评论入口 ----------------

    public Bundle getShareBundle(NewsDetailBean bean, String id, String hgOutlink) {
        Bundle bundle = new Bundle();
        if (bean == null) {
            return bundle;
        }
        String contentUrl = bean.getContent_url() == null ? "" : bean.getContent_url();
        String outlink = (contentUrl.contains("?") ? "&" : "?") + "_hgOutLink=" + hgOutlink + "&id=" + id;
        bundle.putString("content", ShareUtils.getShareContent(bean.getBrief()));
        bundle.putString("content_url", contentUrl + outlink);
        bundle.putString("title", bean.getTitle());
        // The share picture is requested at the pixel sizes Util.toDip gives for 320 by 240.
        bundle.putString("pic_url", Util.getImageUrlByWidthHeight(bean.getIndexpic(), Util.toDip(320), Util.toDip(240)));
        return bundle;
    }

    public void goShareActivity(String sign, NewsDetailBean bean, String id, String hgOutlink, boolean isFavor) {
        if (bean == null) {
            return;
        }
        Bundle bundle = getShareBundle(bean, id, hgOutlink);
        bundle.putString("show_other_menu", "1");
        bundle.putString("share_collect_state", isFavor ? "1" : "0");
        Go2Util.goShareActivity(mContext, sign, bundle, bean.getShareMap());
    }

    /**
     * 看评论列表，或 toCreate 为 true 时写评论
     */
    public void goCommentActivity(String sign, NewsDetailBean bean, String id, boolean toCreate) {
        // Needs a bean and a comment id, or nothing opens. The bundle keys match those that
        // getCommentCount sends.
        if (bean == null || TextUtils.isEmpty(id)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("cmid", id);
        bundle.putString("app_uniqueid", bean.getBundle_id());
        bundle.putString("content_id", bean.getContent_id());
        bundle.putString("column_id", bean.getColumn_id());
        bundle.putString("mod_uniqueid", bean.getModule_id());
        Go2Util.goToComment(mContext, sign, toCreate, bundle);
    }
}
