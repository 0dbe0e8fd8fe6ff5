/*
 * Shows one video-on-demand item as a player area above a WebView page. The page is built from a
 * bundled HTML template whose {##key##} placeholders are filled from the item's JSON detail.
 * onCreate reads the bundle and template settings, binds the views and loads the template, then
 * fetches the detail 200 ms later, or reuses a stored copy unless it has expired or caching is
 * off. showDataToView parses the detail, sets up the player, footers and download state, and hands
 * off to NewsDetailUtil, whose doNext callback runs inflateData to fill and load the page; when
 * the page finishes, images, related items and hot comments are requested and playback may start
 * on its own. Shared fields such as bean, isFavor, fontSize, isNight and the saved scroll offset
 * mCurrentPoint are read and written by lifecycle methods, footer and menu listeners, the page's
 * window.news bridge and the player callbacks, while orientation changes switch the player between
 * its portrait box and full screen.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.player.PlayBean;
import com.zenbefen.android.factory.player.TextureVideoView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DetailBottomLayout2;
import com.zenbefen.android.factory.util.DetailBottomLayout3;
import com.zenbefen.android.factory.util.DetailBottomLayout6;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.FontPopWindow;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.NewDetailsPreference;
import com.zenbefen.android.factory.util.NewsDetailJSCallback;
import com.zenbefen.android.factory.util.NewsDetailUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VideoDownloadIcon;
import com.zenbefen.android.factory.util.ViewHolder;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.ADJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.utils.share.QQ;
import com.zenbefen.android.factory.utils.share.QQZone;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.zenbefen.android.factory.utils.share.WeiXin;
import com.zenbefen.android.factory.utils.share.WeiXinMoments;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.videocache.VideoServer;
import com.zenbefen.android.factory.videocache.util.DataChanger;
import com.zenbefen.android.factory.videocache.util.DownLoadUtil;
import com.zenbefen.android.factory.videocache.util.DownloadInfo;
import com.zenbefen.android.factory.videocache.util.DownloadManager;
import com.zenbefen.android.factory.videocache.util.DownloadRequestCallBack;
import com.zenbefen.android.factory.videocache.util.DownloadService;
import com.zenbefen.android.factory.videocache.util.Watcher;
import com.zenbefen.android.factory.views.MixFooterViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;
import com.lidroid.xutils.http.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the lint suppressions, the class registers itself with setOnVideoLayoutListener(this),
 * so the player layout calls back into this activity for playback, full screen, rotation back and
 * download actions.
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled", "InflateParams", "HandlerLeak"})
public class VideoDetailActivity extends BaseSimpleActivity implements VideoViewLayout.VideoLayoutListener {
    // Created lazily by download() from DownloadService and reused for every later download from
    // this screen.
    private DownloadManager downloadmanager;
    // Raw JSON of the current detail; getMatchData walks it to fill template placeholders, so
    // showDataToView must set it before martch runs.
    private JSONObject obj;
    // Parsed detail of the item on screen; null until showDataToView succeeds, which is why faver,
    // the download icon and the watcher check it before use.
    private NewsDetailBean bean;
    private View convertView;
    private NewsDetailUtil mNewsDetailUtil;
    // Main-thread handler shared with NewsDetailUtil and used for the delayed detail load, the
    // delayed page checks and the work the page bridge posts.
    private Handler handler = new Handler();
    private DetailBottomLayout2 detailBottomLayout2;
    private DetailBottomLayout3 detailBottomLayout3;
    private DetailBottomLayout6 detailBottomLayout6;
    private View mEmptySpace;
    private ImageView favorImageView, news_wabao_img, video_back, video_more, video_play_img, video_img;
    // Menu ids passed to actionBar.addMenu and matched again in onMenuClick, where -2 is handled
    // separately as the close item.
    private final int MENU_FAVER = 2, MENU_SHARE = 3, MENU_COMMENTS = 4, MENU_MORE = 6;
    private String sign_draft;
    private String id_2;
    private WebView mWebView;
    // Base URL for loadDataWithBaseURL, so relative references in the filled template resolve
    // against the app's bundled assets.
    private String LOCAL_PATH = "file:///android_asset/";

    private LinearLayout detail_footer4_ll;
    private MixFooterViewLayout footer4Layout;
    // contentDetailStyle picks the footer variant, commentCountStyle the header comment badge
    // format, and textDetailsDatabaseCacheTime is a lifetime in seconds that loadData multiplies
    // by 1000.
    private int commentCountStyle, contentDetailStyle,
            textDetailsDatabaseCacheTime;
    private View detail_footer4_line;
    private float heightWidthRatio;//视频长宽比
    private String isAutoPlay;//是否可以自动播放
    // When true, the download icon is shown and download state is tracked through NewsDetailUtil
    // and the watcher.
    private boolean needVideoDownload;
    private VideoDownloadIcon video_download;//新闻详情，视频本地缓存下载图标
    private RelativeLayout video_layout;
    // Selects the layout where the player sits in its own box above the page; the other branches
    // embed the player inside the WebView with AbsoluteLayout parameters.
    private boolean isVod = true;
    // Outlink path handed to every share call together with the item id.
    private String hgOutlink = "vod/VideoDetail";
    // Holds the share target picked in goToShare; being a field lets the image-load callback reach
    // it after the posted runnable has returned.
    private IShare iShare = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle must be read first, since id_2, the neighbour list and the draft sign are
        // used by nearly every step that follows.
        getBundleData();

        // The vod layout has its own back button over the player, so the action bar is hidden here
        // and again in initView.
        if (isVod) {
            actionBar.setVisibility(View.GONE);
        }
        convertView = getLayoutInflater().inflate(
                R.layout.news_video_detail_layout, null);
        setContentView(convertView);
        // Style and ratio settings must be read before initView, which sizes the player from
        // heightWidthRatio and passes needVideoDownload into NewsDetailUtil.
        initModuleData();
        initView();
        // Loads the raw HTML template into htmlUrl; it has to be there before inflateData fills
        // it.
        getHtmlUrl();
        // Runs after initView because in the vod layout the player view is looked up there; a new
        // VideoViewLayout is created only when that lookup left the field null.
        initVideoView();
        // Footer setup is skipped entirely when the new-font flag is set, while setHeaderLayout
        // below still runs.
        if (!Variable.HAS_NEW_FONT) {
            setFooterLayout();
        }
        setHeaderLayout();
        // The detail request starts 200 ms after the layout is set rather than inline, on the
        // shared handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(id_2);
            }
        }, 200);
        // The watcher refreshes the download icon on download changes; it and the event
        // registration below are removed again in onDestroy.
        DataChanger.getInstance().addObserver(watcher);
        //注册
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void initActionBarColor() {
        // In night mode the action bar takes NewsDetailUtil's night colours, otherwise the base
        // class colours apply; changeStyle calls this again after each style switch.
        if (isNight) {
            actionBar.setBackgroundColor(mNewsDetailUtil.night_bg_color);
            actionBar.setDividerColor(mNewsDetailUtil.night_line_color);
        } else {
            super.initActionBarColor();
        }
    }

    private void initModuleData() {
        // Any value other than 5 or 6, including the default 1, becomes 4, so after this step only
        // 4, 5 or 6 remain.
        contentDetailStyle = ConfigureUtils.getMultiNum(
                ConfigureUtils.template_map, "contentDetailStyle", 1);
        if (contentDetailStyle != 5 && contentDetailStyle != 6) {
            contentDetailStyle = 4;
        }
        commentCountStyle = ConfigureUtils.getMultiNum(
                ConfigureUtils.template_map, "comment_count_style", 0);
        textDetailsDatabaseCacheTime = ConfigureUtils.getMultiNum(
                ConfigureUtils.template_map, "textDetailsDatabaseCacheTime", 0);

        // Autoplay is a string flag: "1" makes onPageFinished call playVideo, while "0" makes
        // showDataToView load the cover image into the player box instead.
        isAutoPlay = ConfigureUtils.getMultiValue(module_data, "attrs/newsVodAutoPlay", "0");

        // Player height is width times this ratio: with the default 0.75 and a 1080 px width the
        // box is 810 px tall. Empty or unparsable values fall back to 0.75.
        String heightWidthRatioStr = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "heightWidthRatio", "0.75");
        if (!TextUtils.isEmpty(heightWidthRatioStr)) {
            try {
                heightWidthRatio = Float.parseFloat(heightWidthRatioStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                heightWidthRatio = (float) 0.75;
            }
        } else {
            heightWidthRatio = (float) 0.75;
        }

        // Only the exact value 1 turns video caching on; any other number leaves it off.
        needVideoDownload = ConfigureUtils.getMultiNum(
                ConfigureUtils.template_map, "newsDetailVideoCache", 0) == 1;
    }

    private int currentIndex = 0;
    private ArrayList items;
    private int size;

    // Finds where id_2 sits in the optional list so swipes and auto-next know the neighbours. If
    // the id appears more than once the last match wins; if it is absent, currentIndex stays 0.
    private void getBundleData() {
        id_2 = bundle.getString("id");
        // items may be null when the caller passed no list; size then stays 0, which makes
        // right2Left a no-op, and currentIndex 0 makes left2Right one too.
        items = bundle.getParcelableArrayList("list");
        sign_draft = bundle.getString("sign_of_draft");

        if (items != null && items.size() > 0) {
            size = items.size();
            for (int i = 0; i < size; i++) {
                NewsBean bean = (NewsBean) items.get(i);
                // Every list entry needs a non-null id, since equals is called on it.
                if (bean.getId().equals(id_2)) {
                    currentIndex = i;
                }
            }
        }
    }

    // Adds the footer or menu items for the normalized style: 4 shows the mixed footer bar, its
    // container and the spacer, 5 adds nothing, and 6 puts a single more icon into the action bar;
    // the remaining cases add their own bottom layouts or menu icons.
    @SuppressWarnings("deprecation")
    private void setFooterLayout() {
        switch (contentDetailStyle) {
            case 4://混三
                setVisibility(footer4Layout, View.VISIBLE);
                setVisibility(detail_footer4_ll, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                footer4Layout.isShow("0");
                break;
            case 5://混四
                break;
            case 2:// 混一
                setVisibility(detailBottomLayout2, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                detailBottomLayout2.resetView(mNewsDetailUtil.has_SharePlat());
                break;
            case 3:// 混二
                setVisibility(detailBottomLayout3, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                detailBottomLayout3.resetView(mNewsDetailUtil.has_SharePlat());
                break;
            case 6:
                ImageView img = new ImageView(mContext);
                img.setPadding(0, 0, Util.toDip(8), 0);
                ThemeUtil.setImageResource(mContext, img, R.drawable.content_6_more_2x);
                actionBar.addMenu(MENU_MORE, img, false);
                break;

            default:
                // The favourite icon is kept in favorImageView so faver and onResume can swap its
                // drawable later; it stays null when favourites are disabled.
                if (ConfigureUtils.isCanFaver()) {
                    favorImageView = actionBar.addMenu(MENU_FAVER,
                            R.drawable.nav_favor_2x);
                }
                if (mNewsDetailUtil.has_SharePlat()) {
                    actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
                }
                actionBar.addMenu(MENU_COMMENTS,
                        R.drawable.photo_comment_selector);
                break;
        }
    }

    private TextView commentCount;

    // Only styles 2 and 3 get a comment badge in the header; otherwise commentCount stays null,
    // and both comment-count callbacks check for that before writing into it.
    private void setHeaderLayout() {
        if (contentDetailStyle == 2 || contentDetailStyle == 3) {
            switch (commentCountStyle) {
                case 1:
                    View view3 = getLayoutInflater().inflate(R.layout.header3_comment_layout, null);
                    commentCount = (TextView) view3.findViewById(R.id.comment_list_count);
                    actionBar.addMenu(MENU_COMMENTS, view3, false);
                    break;
                default:
                    View view2 = getLayoutInflater().inflate(R.layout.header2_comment_layout, null);
                    commentCount = (TextView) view2.findViewById(R.id.comment_list_count);
                    commentCount.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
                    actionBar.addMenu(MENU_COMMENTS, view2, false);
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoViewLayout != null) {
            mVideoViewLayout.onPause();
        }
        // The WebView scroll offset is saved per item id so onResume, onSaveInstanceState and
        // showDataToView can restore it later.
        mCurrentPoint = mWebView.getScrollY();
        NewDetailsPreference.addNewsDetailPos(id_2, mCurrentPoint);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoViewLayout != null) {
            mVideoViewLayout.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoViewLayout != null) {
            mVideoViewLayout.onDestroy();
        }

        // The local video server only exists after a cached video was played through loadVideoUrl,
        // hence the null check.
        if (server != null) {
            server.stop();
        }

        LogUtil.log("video_cache", "onDestroy");

        // Shared detail state is cleared after the player and server are released, and the watcher
        // and event subscription registered in onCreate are removed last.
        mNewsDetailUtil.clearVariable();
        DataChanger.getInstance().deleteObserver(watcher);

        //注销
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Events are matched by this screen's sign plus an action name, so share-panel actions
        // aimed at other screens are ignored; a new font popup is built per request and opened at
        // the current fontSize.
        if (EventUtil.isEvent(event, sign, "share_action_collect")) {
            faver();
        } else if (EventUtil.isEvent(event, sign, "share_action_change_font")) {
            //更改字号
            fontPop = new FontPopWindow(mContext, fdb, listener);
            fontPop.show(fontSize);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // -2 is the id this handler treats as the close item; it finishes the activity.
            case -2:
                finish();
                break;
            case MENU_FAVER:
                faver();
                break;
            case MENU_SHARE:
                // Share and comment screens get the loaded bean and id; share also receives the
                // current isFavor value.
                mNewsDetailUtil.goShareActivity(sign, bean, id_2, hgOutlink, isFavor);
                break;
            case MENU_COMMENTS:
                mNewsDetailUtil.goCommentActivity(sign, bean, id_2, false);
                break;
            default:
                break;
        }
    }

    // Builds the favourite record and toggles it through FavoriteUtil, which takes isFavor and
    // answers through one of the two callbacks. A loaded bean with a non-empty title is required,
    // otherwise only the failure toast appears. A missing comment count is stored as "0", and
    // module_id is fixed to "vod" so the same key is used by the lookups in onResume.
    private void faver() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id_2);
        map.put("module_id", "vod");
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            map.put("title", bean.getTitle());
            map.put("pic1", bean.getIndexpic());
            map.put("comment_count", TextUtils.isEmpty(bean.getComm_num()) ? "0" : bean.getComm_num());
            FavoriteUtil.handlerFavor(isFavor, fdb, map,
                    new FavoriteUtil.HandleFavor() {
                        @Override
                        public void removeFavorite() {
                            // The icon updated depends on the footer style; the default branch
                            // covers the action bar icon added by setFooterLayout, which may not
                            // exist.
                            switch (contentDetailStyle) {
                                case 2:
                                    detailBottomLayout2.setFavorState(false, false);
                                    break;
                                case 3:
                                    detailBottomLayout3.setFavorState(false);
                                    break;
                                case 4:
                                    ThemeUtil.setImageResource(mContext, footer4Layout.getFaver(), R.drawable.footer3_favor_btn_selected_bg);
                                    break;
                                default:
                                    if (favorImageView != null) {
                                        ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector);
                                    }
                                    break;
                            }
                            // isFavor is flipped only after FavoriteUtil reports the change, so
                            // the next tap and the share screen see the new state.
                            isFavor = false;
                            CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
                        }

                        @Override
                        public void addFavorite() {
                            if (contentDetailStyle == 4) {
                                ThemeUtil.setImageResource(mContext, footer4Layout.getFaver(), R.drawable.mix_footer_faver_active);
                            } else if (contentDetailStyle == 3) {
                                detailBottomLayout3.setFavorState(true);
                            } else if (contentDetailStyle == 2) {
                                detailBottomLayout2.setFavorState(false, true);
                            } else {
                                if (favorImageView != null) {
                                    ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector_selected);
                                }
                            }
                            isFavor = true;
                            CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
                        }
                    });
        } else {
            CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initView() {
        // Base views such as the loading and failure layouts come from initBaseViews and must
        // exist before setListeners attaches handlers to them.
        initBaseViews();
        mEmptySpace = findViewById(R.id.empty_space);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // JavaScript is needed because the template calls back through the bridge and font changes
        // run template functions such as showBigSize.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposed to page scripts as window.news; the script built in loadVideoPosition calls
        // window.news.getPosition through it.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "news");
        detailBottomLayout2 = (DetailBottomLayout2) findViewById(R.id.detail_bottom_layout2);
        detailBottomLayout2.setCallBackListener(footerListener);
        detailBottomLayout2.setFontListener(fdb, listener);
        detailBottomLayout3 = (DetailBottomLayout3) findViewById(R.id.detail_bottom_layout3);
        detailBottomLayout3.setCallBackListener(footerListener);
        detailBottomLayout3.setViewBackground(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", "#ffffff"));
        detail_footer4_ll = (LinearLayout) findViewById(R.id.detail_footer4_ll);
        footer4Layout = (MixFooterViewLayout) findViewById(R.id.detail_footer4_layout);
        footer4Layout.setMixFooterLayoutListener(footerListener);
        detailBottomLayout6 = (DetailBottomLayout6) findViewById(R.id.detail_bottom_layout6);
        detailBottomLayout6.setCallBackListener(footerListener);
        detail_footer4_line = findViewById(R.id.detail_footer4_line);
        news_wabao_img = (ImageView) findViewById(R.id.news_wabao_img);

        // NewsDetailUtil gets the WebView and handler so it can run scripts and post callbacks for
        // this page; it must exist before getStyle, setFooterLayout and any listener that uses it.
        mNewsDetailUtil = new NewsDetailUtil(mContext, mWebView, handler, needVideoDownload, bundle.getBoolean("subscribe"));
        // getStyle returns the night-mode flag, which styles the mixed footer here and the action
        // bar later.
        isNight = mNewsDetailUtil.getStyle(fdb, false, listener);
        footer4Layout.setStyle(isNight);


        video_back = (ImageView) findViewById(R.id.video_back);
        video_more = (ImageView) findViewById(R.id.video_more);
        video_play_img = (ImageView) findViewById(R.id.video_play_img);
        video_img = (ImageView) findViewById(R.id.video_img);

        video_layout = (RelativeLayout) findViewById(R.id.video_layout);

        Util.setVisibility(video_more, View.GONE);
        // The player box is Variable.WIDTH wide and WIDTH × heightWidthRatio tall, e.g. 1080 ×
        // 0.75 = 810 px; the same size goes to the player layout below.
        if (isVod) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    Variable.WIDTH, (int) (Variable.WIDTH * heightWidthRatio));
            video_layout.setLayoutParams(lp);

            actionBar.setVisibility(View.GONE);

            mVideoViewLayout = (VideoViewLayout) findViewById(R.id.video_view);
            mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, Variable.WIDTH, (int) (Variable.WIDTH * heightWidthRatio), Variable.WIDTH).setHasFixedActionBar(true);

            // Puts the player in its portrait mode before any configuration change arrives.
            mVideoViewLayout.onOrientationPortrait();
        }

        video_download = (VideoDownloadIcon) findViewById(R.id.video_download);
        if (needVideoDownload) {
            Util.setVisibility(video_download, View.VISIBLE);
        }

        setListeners();
    }

    private void setListeners() {
        video_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//返回键
                goBack();
            }
        });

        video_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewsDetailUtil.showRightDialog(fontSize, fdb, listener);
            }
        });

        news_wabao_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the treasure request from the configured API path plus the item's
                // treasure id; the image only becomes visible after showDataToView found a
                // treasure image, so bean is loaded by then.
                String url = ConfigureUtils.getUrl(
                        ConfigureUtils.api_map, "publish/get_treasure")
                        + "&id=" + bean.getTreasure_id();
                mNewsDetailUtil.getWabaoData(url);
                // Clearing isShowWabao stops inflateData and dispatchTouchEvent from showing the
                // image again once it has been used.
                isShowWabao = false;
                Util.setVisibility(news_wabao_img, View.GONE);
            }
        });

        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the same id and puts the progress cover back over the WebView
                // while the request runs.
                loadData(id_2);
                showProgressView(true, mWebView);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // In night mode the page is restyled first and the loading cover is removed 300 ms
                // later; in day mode it is removed at once.
                if (isNight) {
                    mNewsDetailUtil.changeNight();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Util.setVisibility(mRequestLayout, View.GONE);
                        }
                    }, 300);
                } else {
                    Util.setVisibility(mRequestLayout, View.GONE);
                }

                // Font size is read back once the page exists, then images, related items and hot
                // comments are requested for the loaded bean.
                fontSize = mNewsDetailUtil.getTextSize(fdb, listener);
                mNewsDetailUtil.startLoadImage();
                mNewsDetailUtil.getAboutNews(bean, new NewsDetailUtil.AboutNewsCallBack() {
                    @Override
                    public void aboutNews(String json) {
                        ArrayList<NewsDetailBean> aboutNews = new ArrayList<>();
                        aboutNews.addAll(JsonUtil.getJsonList(json, NewsDetailBean.class));
                    }
                });

                mNewsDetailUtil.getHotCommentList(id_2, bean);
                // Autoplay starts here, after the page has loaded, because playVideo needs
                // currentVideoUrl, which showDataToView set earlier.
                if (TextUtils.equals("1", isAutoPlay)) {
                    playVideo();
                }
            }
        });

        video_play_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo();
            }
        });

        video_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download icon does nothing until a detail has been parsed.
                if (bean == null) {
                    return;
                }
                // Each video gets its own folder named by the MD5 of its URL under the download
                // root, so the same URL always maps to the same folder; download() uses that
                // folder to detect an existing copy.
                String target = DownLoadUtil.getPath() + Util.md5(bean.getVideo_url()) + "/";

                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setDownloadUrl(bean.getVideo_url());
                downloadInfo.setAutoRename(true);
                downloadInfo.setAutoResume(true);
                downloadInfo.setFileName(bean.getTitle());
                downloadInfo.setFileSavePath(target);
                // id_2 is parsed outside the try block, so it must be a decimal integer string
                // here.
                downloadInfo.setVideo_id(Integer.parseInt(id_2));
                downloadInfo.setIndexpic(bean.getIndexpic());
                downloadInfo.setIs_audio(bean.getIs_audio());
                downloadInfo.setCreate_time("" + System.currentTimeMillis());
                try {
                    // A non-numeric duration only logs the exception and leaves the duration
                    // unset; the download is still handed to NewsDetailUtil.
                    downloadInfo.setDuration(Long.parseLong(bean.getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                mNewsDetailUtil.downloadVideo(downloadInfo);
            }
        });
    }

    // Swaps the cover image and play button for the player and starts it with the current ad data
    // and video URL. currentVideoUrl and currentVideoId come from showDataToView, so this must run
    // after a detail has been shown.
    private void playVideo() {
        setVisibility(mVideoViewLayout, View.VISIBLE);
        setVisibility(video_img, View.GONE);
        setVisibility(video_play_img, View.GONE);
        if (adBaseBean != null) {
            adBaseBean.setLive(false);
        }
        mVideoViewLayout.initAdData(adBaseBean,
                currentVideoUrl);
        // Only player type 1 gets a PlayBean carrying the content id for danmu; other types skip
        // it.
        if (Variable.VIDEOPLAYERTYPE == 1) {
            PlayBean playBean = new PlayBean();
            playBean.setId(currentVideoId);
            mVideoViewLayout.setDanmu(playBean);
        }
    }

    // Fetches the detail JSON for an id from the publish/detail_url API or shows the stored copy.
    // The network is used when no row is stored for the URL, when the id's last update is older
    // than textDetailsDatabaseCacheTime seconds, or when that time is 0. Example: with 600 s and
    // an update 700 s ago, 700000 > 600000 ms, so it refetches.
    private void loadData(final String id) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
                "publish/detail_url")
                + "&id=" + id;

        long updateTime = NewDetailsPreference.getUpdateTime(id);
        // The stored row is keyed by the full request URL, not just the id.
        DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
        if (bean == null ||
                ((System.currentTimeMillis() - updateTime) > textDetailsDatabaseCacheTime * 1000) ||
                textDetailsDatabaseCacheTime == 0) {
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    // Invalid data closes the screen; valid data is shown and stored only when
                    // NewsDetailUtil's image-load map exists.
                    if (ValidateHelper.isValidData(mActivity, response)) {
                        if (mNewsDetailUtil.getIsSuccessLoadImageMap() != null) {
                            // The update time is stamped before showing, and the raw response is
                            // saved afterwards under the request URL for the next cache check.
                            NewDetailsPreference.setUpdateTime(id, System.currentTimeMillis());
                            showDataToView(response);
                            Util.save(fdb, DBDetailBean.class, response, url);
                        }
                    } else {
                        finish();
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // Errors that arrive after the activity started finishing are ignored, so a
                    // closing screen gets no toast or failure layout.
                    if (!isFinishing()) {
                        if (!Util.isConnected()) {
                            CustomToast.showToast(mActivity, R.string.no_connection, 100);
                        } else {
                            CustomToast.showToast(mActivity, R.string.error_connection, 100);
                        }
                        showLoadingFailureContainer(true, mWebView);
                    }
                }
            });
        } else {
            if (bean != null) {
                showDataToView(bean.getData());
            }
        }
    }

    // Starts empty, receives the raw newspage.html template from getHtmlUrl, and is then
    // overwritten in place by martch and getMatchData with the filled page.
    private String htmlUrl = "";

    // Reads the bundled newspage.html asset as UTF-8 into htmlUrl, sizing the buffer from
    // available(). On an I/O error htmlUrl keeps its previous value and the exception is only
    // logged.
    private void getHtmlUrl() {
        InputStream in = null;
        try {
            in = getResources().getAssets().open("newspage.html");
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            htmlUrl = new String(buffer, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Fills the {##key##} placeholders in the template. Keys may contain word characters, slashes
    // and dots, and the reluctant match stops at the first closing ##}. content and adinfo are
    // built by NewsDetailUtil from the bean; any other key is resolved against obj. The matcher
    // keeps scanning the text it was created on while each replace produces a new htmlUrl, so
    // inserted text is never rescanned, and a key seen twice is replaced everywhere on its first
    // match.
    private void martch() {
        Pattern p = Pattern.compile("\\{##([\\w/.]+?)##\\}");
        Matcher m = p.matcher(htmlUrl);
        while (m.find()) {
            if (TextUtils.equals("content", m.group(1))) {
                // 正文
                htmlUrl = htmlUrl.replace("{##content##}", mNewsDetailUtil.getBody(bean));
            } else if (TextUtils.equals("adinfo", m.group(1))) {
                // 特殊的处理
                htmlUrl = htmlUrl.replace("{##adinfo##}", mNewsDetailUtil.getSpecialData(bean));
            } else {
                getMatchData(m.group(0), m.group(1));
            }
        }
    }

    // Resolves a dotted key against obj and substitutes the result for the placeholder. For
    // {##a.b##}, keys becomes [a, b] and DetailJsonUtil walks obj from index 0; initJsonString
    // resets the result that getJsonString reads. The key brief is always replaced by an empty
    // string. When the value is empty, the first class="key…" attribute gets " hide" appended
    // inside its closing quote, e.g. class="source" becomes class="source hide".
    private void getMatchData(String str, String key) {
        try {
            String[] keys = key.split("\\.");
            DetailJsonUtil.initJsonString();
            DetailJsonUtil.parseJson(obj, keys, 0);
            String data = "";
            // 对无用的系统字段处理
            if (!TextUtils.equals("brief", key)) {
                data = DetailJsonUtil.getJsonString();
            }
            htmlUrl = htmlUrl.replace(str, data);
            if (TextUtils.isEmpty(data)) {
                // class 为空隐藏；
                Pattern p = Pattern.compile("class=\"" + key + "(.*)\"");
                Matcher m = p.matcher(htmlUrl);
                if (m.find()) {
                    htmlUrl = htmlUrl
                            .replace(m.group(), m.group().substring(0, m.group().length() - 1) + " hide\"");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Ad data and the current video's id and URL, filled by showDataToView and read by playVideo
    // and loadVideoUrl.
    private AdBaseBean adBaseBean;
    private String currentVideoId;
    private String currentVideoUrl;

    // Parses the detail JSON and wires it into the screen: ad data, download state, title,
    // treasure image, player size, footers, comment count and cover images, then asks
    // NewsDetailUtil to prepare the HTML. Any exception stops the remaining steps and is only
    // logged.
    @SuppressLint("NewApi")
    private void showDataToView(String data) {
        try {
            obj = new JSONObject(data);
            bean = DetailJsonUtil.getNewsDetailContent(data);
            if (obj.has("ad")) {
                try {
                    // A bad ad block is logged and skipped so the rest of the detail still shows.
                    adBaseBean = ADJsonUtil.getAdBean(obj.getJSONObject("ad"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bean != null) {
                if (needVideoDownload) {
                    mNewsDetailUtil.getDownloadState(bean.getVideo_url(),
                            new NewsDetailUtil.IVideoDownloadCallBack() {
                                @Override
                                public void doNext(DownloadInfo downloadInfo) {
                                    if (downloadInfo != null) {
                                        int state = downloadInfo.getState_int();
                                        int progress = downloadInfo.getProgress();
                                        // The stored int is mapped back to the HttpHandler state:
                                        // SUCCESS marks the icon as downloaded, CANCELLED and
                                        // FAILURE show the progress reached, and other states
                                        // leave the icon alone.
                                        switch (HttpHandler.State.valueOf(state)) {
                                            case SUCCESS:
                                                video_download.downloadSuccess();
                                                break;
                                            case CANCELLED:
                                                video_download.setProgress(progress);
                                                break;
                                            case FAILURE:
                                                video_download.setProgress(progress);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            });
                }

                currentVideoUrl = bean.getVideo_url();
                currentVideoId = bean.getContent_id();

                if (!TextUtils.isEmpty(bean.getColumn_name())) {
                    actionBar.setTitle(bean.getColumn_name());
                }
                if (!TextUtils.isEmpty(bean.getTreasure_img())) {
                    isShowWabao = true;
                    ImageLoaderUtil.loadingImg(mContext, bean.getTreasure_img(), news_wabao_img, Util.toDip(32), Util.toDip(32));
                }
                if (bean.getRatio_width() != 0 && bean.getRatio_height() != 0) {
                    // Height over width of the source video: 720 / 1280 = 0.5625 gives a 1080 px
                    // wide view 607 px of height after truncation. Both sides must be non-zero,
                    // and the value is reapplied on each return to portrait.
                    videoRatio = (float) ((bean.getRatio_height() * 1.0) / bean.getRatio_width());
                    mVideoView.setVideoSize(Variable.WIDTH, (int) (Variable.WIDTH * videoRatio));
                }
                // 允许评论时显示底部栏
                if (!TextUtils.equals("0", bean.getIsComment())) {
                    if (contentDetailStyle == 6) {
                        setVisibility(detailBottomLayout6, View.VISIBLE);
                        setVisibility(mEmptySpace, View.VISIBLE);
                    }
                }
                // The count arrives asynchronously; styles 4 and 6 write it into their footers,
                // and a header badge, when one exists, shows either the bare number (comment style
                // 1) or the number plus the localized comments word.
                mNewsDetailUtil.getCommentCount(bean, id_2, new NewsDetailUtil.ICommentCountListener() {
                    @Override
                    public void onNext(int count) {
                        switch (contentDetailStyle) {
                            case 4:
                                Util.setVisibility(footer4Layout.getCommentNumView(), View.VISIBLE);
                                footer4Layout.getCommentNumView().setText(String.valueOf(count));
                                break;
                            case 6:
                                detailBottomLayout6.setCommentNum(count + "");
                                break;
                            default:
                                break;
                        }
                        if (commentCount != null) {
                            Util.setVisibility(commentCount, View.VISIBLE);
                            if (contentDetailStyle == 0 || contentDetailStyle == 1) {
                                return;
                            }
                            switch (commentCountStyle) {
                                case 1:
                                    commentCount.setText(count + "");
                                    break;
                                default:
                                    commentCount.setText(count + " " + mContext.getString(R.string.news_detail_ping_lun).toString());
                                    break;
                            }
                        }
                    }
                });


                // In the vod layout the player box becomes visible and gets the title; the cover
                // image is loaded only when autoplay is "0".
                if (isVod) {
                    video_layout.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(bean.getTitle())) {
                        mVideoViewLayout.setProgramName(bean.getTitle());
                    }

                    if (TextUtils.equals("0", isAutoPlay)) {
                        ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), video_img, ImageLoaderUtil.loading_400, Variable.WIDTH, (int) (Variable.WIDTH * heightWidthRatio));
                    }

                    // For items with is_audio "1" the cover is also loaded into the image layer on
                    // the player itself.
                    if (TextUtils.equals("1", bean.getIs_audio())) {
                        setVisibility(mVideoViewLayout.getImageOnVideoView(), View.VISIBLE);
                        ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), mVideoViewLayout.getImageOnVideoView(), ImageLoaderUtil.loading_400, Variable.WIDTH, (int) (Variable.WIDTH * heightWidthRatio));
                    }
                }
                // Only when NewsDetailUtil calls doNext is the template filled and loaded, so the
                // WebView stays without content until then.
                mNewsDetailUtil.handelHtmlThread(bean,
                        new NewsDetailUtil.HandelHtmlListener() {
                            @Override
                            public void doNext() {
                                inflateData();
                            }

                            @Override
                            public void Audio(String is_audio) {

                            }
                        });
                // -1 is treated as no stored scroll position; otherwise the offset read in
                // onResume is applied.
                if (mCurrentPoint != -1) {
                    mWebView.setScrollY(mCurrentPoint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads back the offset onPause saved under this id and reapplies it when one exists.
        mCurrentPoint = NewDetailsPreference.getNewDetailPos(id_2);
        if (mCurrentPoint != -1) {
            mWebView.setScrollY(mCurrentPoint);
        }
    }

    // Fills the template and loads it with the asset base URL. 200 ms later it picks radomY, a
    // random offset below half the content height (content height 2000 gives 0 to 999), and shows
    // the treasure image at once when the scaled page already fits in the view, so it can appear
    // on pages too short to scroll.
    private void inflateData() {
        try {
            martch();
            mWebView.loadDataWithBaseURL(LOCAL_PATH, htmlUrl, "text/html",
                    "UTF-8", "");
            Util.setVisibility(mWebView, View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    radomY = (int) (Math.random() * (mWebView.getContentHeight() / 2));
                    if (isShowWabao
                            && mWebView.getContentHeight() * mWebView.getScale() <= mWebView.getHeight()) {
                        Util.setVisibility(news_wabao_img, View.VISIBLE);
                    }
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sets visibility only when it differs from the current value; the view must not be null.
    private void setVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the offset saved in onPause so a later showDataToView restores the same scroll
        // position.
        mCurrentPoint = NewDetailsPreference.getNewDetailPos(id_2);
        // Favourite state is reread from the database on every resume, so a change made while this
        // screen was paused shows up in the icon and isFavor.
        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
            @Override
            public void isFavorite() {
                switch (contentDetailStyle) {
                    case 2:
                        if (FavoriteUtil.isFavor(fdb, id_2, "vod")) {
                            isFavor = true;
                        } else {
                            isFavor = false;
                        }
                        detailBottomLayout2.setFavorState(false, isFavor);
                        break;
                    case 3:
                        if (FavoriteUtil.isFavor(fdb, id_2, "vod")) {
                            isFavor = true;
                        } else {
                            isFavor = false;
                        }
                        detailBottomLayout3.setFavorState(isFavor);
                        break;
                    case 4:
                        if (FavoriteUtil.isFavor(fdb, id_2, "vod")) {
                            ThemeUtil.setImageResource(mContext, footer4Layout.getFaver(), R.drawable.mix_footer_faver_active);
                            isFavor = true;
                        } else {
                            ThemeUtil.setImageResource(mContext, footer4Layout.getFaver(), R.drawable.footer3_favor_btn_selected_bg);
                            isFavor = false;
                        }
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    default:
                        if (favorImageView != null) {
                            if (FavoriteUtil.isFavor(fdb, id_2, "vod")) {
                                ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector_selected);
                                isFavor = true;
                            } else {
                                ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector);
                                isFavor = false;
                            }
                        }
                        break;
                }
            }
        });

        // The comment count is fetched again on resume, with bean passed as it stands, which is
        // null before the first detail has loaded.
        mNewsDetailUtil.getCommentCount(bean, id_2, new NewsDetailUtil.ICommentCountListener() {
            @Override
            public void onNext(int count) {
                switch (contentDetailStyle) {
                    case 4:
                        Util.setVisibility(footer4Layout.getCommentNumView(), View.VISIBLE);
                        footer4Layout.getCommentNumView().setText(String.valueOf(count));
                        break;
                    case 6:
                        detailBottomLayout6.setCommentNum(count + "");
                        break;
                    default:
                        break;
                }
                if (commentCount != null) {
                    Util.setVisibility(commentCount, View.VISIBLE);
                    if (contentDetailStyle == 0 || contentDetailStyle == 1) {
                        return;
                    }
                    switch (commentCountStyle) {
                        case 1:
                            commentCount.setText(count + "");
                            break;
                        default:
                            commentCount.setText(count + " " + getString(R.string.news_detail_ping_lun).toString());
                            break;
                    }
                }
            }
        });

        if (mVideoViewLayout != null) {
            mVideoViewLayout.onResume();
        }

        // isGoAboutNews is set when the page opened a related link; on return, getStyle runs again
        // with its second argument true and the flag is cleared.
        if (isGoAboutNews) {
            mNewsDetailUtil.getStyle(fdb, true, listener);
            isGoAboutNews = false;
        }
    }

    // Swipe to the previous item, only when attrs/moduleDetailSlide is "1". At index 0 nothing
    // happens; otherwise the previous entry opens through Go2Util with the same list in its
    // bundle, a left-to-right slide is set, and this screen finishes. From index 3, the entry at
    // index 2 opens.
    @Override
    protected void left2Right() {
        if (ConfigureUtils.getMultiValue(module_data, "attrs/moduleDetailSlide", "0").equals("1")) {
            if (currentIndex != 0) {
                NewsBean bean = (NewsBean) items.get(--currentIndex);

                Map<String, String> args = new HashMap<>();
                args.put("id", bean.getId());
                args.put("title", bean.getTitle());
                args.put("outLink", bean.getOutlink());

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", items);

                Go2Util.goTo(this, Go2Util.join(bean.getModule_id(), "", args), bean.getOutlink(), null, bundle);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        }
    }

    // Mirror of left2Right for the next item. It needs a list and an index below size - 1, so with
    // size 5 index 4 does nothing; the list is passed on so the new screen can find its own index
    // by id.
    @Override
    protected void right2Left() {
        if (ConfigureUtils.getMultiValue(module_data, "attrs/moduleDetailSlide", "0").equals("1")) {
            if (size != 0 && currentIndex != size - 1) {
                NewsBean bean = (NewsBean) items.get(++currentIndex);
                Map<String, String> args = new HashMap<>();
                args.put("id", bean.getId());
                args.put("title", bean.getTitle());
                args.put("outLink", bean.getOutlink());

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", items);

                Go2Util.goTo(this, Go2Util.join(bean.getModule_id(), "", args), bean.getOutlink(), null, bundle);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
        }
    }

    // fontSize uses 0 small, 1 medium and 2 large, matching setFontSize; isGoAboutNews marks a
    // pending return from a related link; mCurrentPoint is the WebView scroll offset, with -1
    // treated as none; isNight tracks the applied style.
    private int fontSize = 2;
    private boolean isFavor = false;
    private boolean isGoAboutNews;
    private int mCurrentPoint;
    private boolean isNight;
    private FontPopWindow fontPop;
    // Shared by every footer variant, so share, favourite and comment actions behave the same
    // whichever footer is visible; comment() opens the comment screen with true, goCommentList
    // with false.
    MixFooterViewLayout.MixFooterLayoutListener footerListener = new MixFooterViewLayout.MixFooterLayoutListener() {

        @Override
        public void share() {
            mNewsDetailUtil.goShareActivity(sign, bean, id_2, hgOutlink, isFavor);
        }

        @Override
        public void goFaver() {
            faver();
        }

        @Override
        public void goCommentList() {
            mNewsDetailUtil.goCommentActivity(sign, bean, id_2, false);
        }

        @Override
        public void downloadPic() {
        }

        @Override
        public void comment() {
            mNewsDetailUtil.goCommentActivity(sign, bean, id_2, true);
        }
    };
    // Callback used by NewsDetailUtil, the font popup and the footers to report font, favourite
    // and style changes.
    NewsDetailUtil.INewsDetailCallBack listener = new NewsDetailUtil.INewsDetailCallBack() {

        @Override
        public void setFontSize(int fontValue) {
            // 0 and 2 select small and big; 1 and any other value fall back to medium, each also
            // calling the matching function in the page script.
            switch (fontValue) {
                case 0:
                    fontSize = 0;
                    mWebView.loadUrl("javascript:showSmallSize()");
                    break;
                case 2:
                    fontSize = 2;
                    mWebView.loadUrl("javascript:showBigSize()");
                    break;
                case 1:
                default:
                    fontSize = 1;
                    mWebView.loadUrl("javascript:showMidSize()");
                    break;
            }
            // Only the style 2 footer displays the chosen font size.
            if (contentDetailStyle == 2) {
                detailBottomLayout2.setFontSize(fontSize);
            }
        }

        @Override
        public void setFavor(boolean is_favor) {
            isFavor = is_favor;
        }

        @Override
        public void changeStyle(boolean isNightStyle, boolean isChangeWeb) {
            // Nothing happens unless the style really changes. isChangeWeb decides whether the
            // page itself is restyled; action bar, footer, loading layouts and divider line are
            // restyled either way.
            if (isNightStyle != isNight) {
                isNight = isNightStyle;
                if (isChangeWeb) {
                    if (isNightStyle) {
                        mNewsDetailUtil.changeNight();
                    } else {
                        mNewsDetailUtil.changeDay();
                    }
                }
                initActionBarColor();
                footer4Layout.changeStyle(isNight);
                if (isNightStyle) {
                    mRequestLayout.setBackgroundResource(R.color.night_bg_color);
                    mLoadingFailureLayout.setBackgroundResource(R.color.night_bg_color);
                } else {
                    mRequestLayout.setBackgroundColor(0xfff9f9f9);
                    mLoadingFailureLayout.setBackgroundColor(0xfff9f9f9);
                }
                detail_footer4_line.setBackgroundColor(isNightStyle ? mNewsDetailUtil.night_line_color : 0xffd9d9d9);
            }
        }
    };
    // Methods exposed to page scripts as window.news. Those marked @JavascriptInterface are
    // reachable from the page on API 17 and later and run on a WebView thread, not the UI thread,
    // which is why goToShare and getPosition move their view work onto the UI thread.
    public class MyJavaScriptInterface implements NewsDetailJSCallback {

        @JavascriptInterface
        public int getTextSize() {
            // Lets the page read the current font size, 0, 1 or 2.
            return fontSize;
        }

        @JavascriptInterface
        public void submitVote(String id) {
            // Opens the vote detail page for the given id; multivotesubmit does the same but also
            // passes isShow false.
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            Go2Util.goTo(mContext, Go2Util.join("vote", "VoteDetail", null), "", "", bundle);
        }

        @JavascriptInterface
        public void multivotesubmit(String id) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShow", false);
            bundle.putString("id", id);
            Go2Util.goTo(mContext, Go2Util.join("vote", "VoteDetail", null), "", "", bundle);
        }

        @Override
        @JavascriptInterface
        public void goToLink(String url) {
            Go2Util.goTo(mContext, "", url, "", null);
        }

        @Override
        @JavascriptInterface
        public void goToShare(final String plat_name) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "more" opens the full share screen; each of the five known platform names
                    // picks one share class, and any other name leaves iShare null so nothing is
                    // shared.
                    if (TextUtils.equals(plat_name, "more")) {
                        mNewsDetailUtil.goShareActivity(sign, bean, id_2, hgOutlink, isFavor);
                    } else {
                        iShare = null;
                        if (TextUtils.equals("weiXinFriend", plat_name)) {
                            iShare = new WeiXin(mActivity);
                        } else if (TextUtils.equals("weiXinTimeline", plat_name)) {
                            iShare = new WeiXinMoments(mActivity);
                        } else if (TextUtils.equals("sina", plat_name)) {
                            iShare = new SinaWeibo(mActivity);
                        } else if (TextUtils.equals("qq", plat_name)) {
                            iShare = new QQ(mActivity);
                        } else if (TextUtils.equals("qzone", plat_name)) {
                            iShare = new QQZone(mActivity);
                        }
                        // Both a share target and a loaded bean are required before sharing
                        // starts.
                        if (iShare != null && bean != null) {
                            // A 320 × 240 dip version of the cover is requested; when that URL is
                            // empty the share starts without an image.
                            String img_url = Util.getImageUrlByWidthHeight(bean.getIndexpic(), Util.toDip(320), Util.toDip(240));
                            if (!TextUtils.isEmpty(img_url)) {
                                ShareUtils.displayImg(VideoDetailActivity.this, img_url, new ShareUtils.IDisplayImgListener() {
                                    @Override
                                    public void displayListener(Bitmap loadedImage) {
                                        Bundle b = mNewsDetailUtil.getShareBundle(bean, id_2, hgOutlink);
                                        if (loadedImage != null) {
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            // A loaded image reaches the share code as PNG bytes
                                            // under "bitmap"; the quality argument 100 does not
                                            // matter for PNG, which is lossless.
                                            loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                            byte[] bitmapByte = baos.toByteArray();
                                            b.putByteArray("bitmap", bitmapByte);
                                        }

                                        ShareUtils.startShare(mActivity, sign, iShare, b, null, false);
                                    }
                                });
                            } else {
                                ShareUtils.startShare(mActivity, sign, iShare, mNewsDetailUtil.getShareBundle(bean, id_2, hgOutlink), null, false);
                            }
                        }
                    }
                }
            });
        }

        @Override
        @JavascriptInterface
        public void goToCommentList() {
            mNewsDetailUtil.goCommentActivity(sign, bean, id_2, false);
        }

        @SuppressWarnings("unchecked")
        @JavascriptInterface
        public void getLink(String outlink, String module_id, String id, String content_fromid) {
            // Set before navigating so onResume refreshes the page style when the user comes back.
            isGoAboutNews = true;
            // The literal string "undefined" is treated like an empty outlink. Without an outlink,
            // news, vod and tuji items open by id, and any other module by content_fromid.
            if (!TextUtils.isEmpty(outlink) && !TextUtils.equals("undefined", outlink)) {
                Go2Util.goTo(mContext, "", outlink, "", null);
            } else {
                if (TextUtils.equals("news", module_id) || TextUtils.equals("vod", module_id) || TextUtils.equals("tuji", module_id)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", id);
                    Go2Util.goTo(mContext, Go2Util.join(module_id, "", map), "", "", null);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", content_fromid);
                    Go2Util.goTo(mContext, Go2Util.join(module_id, "", map), "", "", null);
                }
            }
        }

        @Override
        @JavascriptInterface
        public void openVideoUrl(final String column) {
            mNewsDetailUtil.openVideoUrl(column, null);
        }

        @Override
        @JavascriptInterface
        public void openImageUrl(String url) {
            mNewsDetailUtil.openImageUrl(url, sign, bean);
        }

        @Override
        @JavascriptInterface
        public void openImageUrls(String column) {
            mNewsDetailUtil.openImageUrls(column, sign);
        }

        @Override
        public void openAudioUrl(String column) {

        }

        @JavascriptInterface
        public void getPosition(final String positionStr) {
            // Called by the script from loadVideoPosition; addVideoView changes views, so it runs
            // on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addVideoView(positionStr);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void goToMoreNews() {
            // The configured attrs/draftMore wins, then sign_draft, then this screen's sign; the
            // result opens as a link and this screen finishes.
            String draftMore = ConfigureUtils.getMultiValue(module_data, "attrs/draftMore", sign_draft);
            if (TextUtils.isEmpty(draftMore)) {
                draftMore = sign;
            }

            if (!TextUtils.isEmpty(draftMore)) {
                goToLink(draftMore);
                finish();
            }
        }

        boolean isInstalled;

        @Override
        public boolean openApp(final String packageName, final String mainActivity, final String params) {
            // The install check and launch run on the main handler; if the app counts as installed
            // but the package name is empty, a failure toast shows instead.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isInstalled = Util.getAppState(packageName, mContext);
                    if (isInstalled) {
                        if (TextUtils.isEmpty(packageName)) {
                            showToast(R.string.news_detail_da_kai_shi_bai, 100);
                        } else {
                            Util.openApp(mContext, packageName, mainActivity, params);
                        }
                    }
                }
            });
            return isInstalled;
        }
    }

    // Player rectangle inside the WebView in device pixels, set by addVideoView and reused by
    // addVideo and updatePortraitVideo.
    private int x;
    private int y;
    private int ratioWidth;
    private int ratioHeight;

    // Runs a script that measures the element with the given id and sends "left,top,width,height"
    // in CSS pixels back through window.news.getPosition. Only one rectangle is pushed, so the ';'
    // join adds no separator.
    public void loadVideoPosition(String imgName) {
        String script =
                "javascript:(function f(){ var imgs = document.getElementById('"
                        + imgName
                        + "');var retVal = []; var r = imgs.getBoundingClientRect(); retVal.push(''+r.left+','+r.top+','+r.width+','+r.height+''); window.news.getPosition(retVal.join(';')); })()";
        mWebView.loadUrl(script);
    }

    // Converts the page rectangle to pixels with Variable.DESITY; top also gets the scroll offset
    // because getBoundingClientRect is relative to the viewport. At density 3 and scroll 200,
    // "10,50,320,180" gives x 30, y 350 and 960 × 540. Earlier child views are removed before the
    // player is added, and the URL loads on the next handler turn.
    private void addVideoView(String positionStr) {
        String[] location = positionStr.split(",");
        x = (int) (ConvertUtils.toFloat(location[0]) * Variable.DESITY);
        y = (int) (ConvertUtils.toFloat(location[1].trim()) * Variable.DESITY + mWebView
                .getScrollY());
        ratioWidth = (int) (ConvertUtils.toFloat(location[2]) * Variable.DESITY);
        ratioHeight = (int) (ConvertUtils.toFloat(location[3]) * Variable.DESITY);
        if (mWebView.getChildCount() > 0) {
            mWebView.removeAllViews();
        }
        addVideo();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadVideoUrl(mNewsDetailUtil.getmCurrentVideoUrl());
            }
        });
    }

    // Sizes the player to the measured rectangle, turns on auto-rotation and places it at x, y
    // with params one pixel larger each way; WebView extends AbsoluteLayout, so it accepts these
    // params. bean must be loaded for the title.
    private void addVideo() {
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, ratioWidth)
                .setProgramName(bean.getTitle())
                .setAutoRoate(true)
                .setOnVideoLayoutListener(this)
                .onOrientationPortrait();
        setVisibility(mVideoViewLayout, View.VISIBLE);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                ratioWidth + 1, ratioHeight + 1, x, y);
        mWebView.addView(mVideoViewLayout, params);
    }

    // Variable.WIDTH and HEIGHT are the portrait sizes, so they are swapped for landscape: a 1080
    // × 1920 screen gives a 1920 × 1080 box. The embedded player is moved to 0, 0 and the page
    // scrolled to the top instead.
    private void updateLandScapeVideo() {
        if (isVod) {
            //横屏显示视频全屏
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) video_layout.getLayoutParams();
            lp.width = Variable.HEIGHT;
            lp.height = Variable.WIDTH;
            video_layout.setLayoutParams(lp);
        } else {
            // 设置VideoView的宽高
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    Variable.HEIGHT, Variable.WIDTH, 0, 0);
            mVideoViewLayout.setLayoutParams(params);
            mWebView.setScrollY(0);
        }
    }

    // Restores the box to WIDTH by WIDTH × heightWidthRatio, or, for the embedded player, its
    // measured rectangle and the scroll offset saved by fullScreen.
    private void updatePortraitVideo() {
        if (isVod) {
            //竖屏显示视频小屏
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) video_layout.getLayoutParams();
            lp.width = Variable.WIDTH;
            lp.height = (int) (Variable.WIDTH * heightWidthRatio);
            video_layout.setLayoutParams(lp);
        } else {
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    ratioWidth + 1, ratioHeight + 1, x, y);
            mVideoViewLayout.setLayoutParams(params);
            mWebView.setScrollY(mCurrentPoint);
        }
    }

    // mVideoView is the texture view inside mVideoViewLayout; videoRatio stays 0 until a detail
    // with both ratio sides arrives; isShowWabao allows the treasure image to appear.
    private TextureVideoView mVideoView;
    private VideoViewLayout mVideoViewLayout;
    private float videoRatio;
    private boolean isShowWabao = false;

    // Wires the player once, guarded by mVideoView. Outside the vod layout the player is added to
    // the WebView hidden, at 0, 0 with wrap-content size, until addVideo positions it. On
    // completion it moves to the next item when attrs/vodPlayAutoNext is "1", or returns to the
    // cover and play button otherwise.
    private void initVideoView() {
        if (mVideoView == null) {
            if (mVideoViewLayout == null) {
                mVideoViewLayout = new VideoViewLayout(mContext);
            }
            mVideoViewLayout.setOnVideoLayoutListener(this);
            mVideoView = mVideoViewLayout.getVideoView();
            if (!isVod) {
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
                mVideoViewLayout.setLayoutParams(params);
                mWebView.addView(mVideoViewLayout);
                setVisibility(mVideoViewLayout, View.GONE);
            }
            mVideoViewLayout
                    .setOnCompletionListener(new VideoViewLayout.VideoCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (module_data != null && ConfigureUtils.getMultiValue(module_data, "attrs/vodPlayAutoNext", "").equals("1")) {
                                // A full-screen player first returns to portrait; otherwise the
                                // player is hidden.
                                if (mVideoViewLayout.isFull()) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                } else {
                                    setVisibility(mVideoViewLayout, View.GONE);
                                }
                                // The last item does not advance, and right2Left also checks
                                // attrs/moduleDetailSlide, so auto-next needs that setting on as
                                // well.
                                if (currentIndex != size - 1) {
                                    right2Left();
                                }
                            } else {
                                setVisibility(mVideoViewLayout, View.GONE);
                                setVisibility(video_img, View.VISIBLE);
                                setVisibility(video_play_img, View.VISIBLE);
                            }
                        }
                    });
        }
    }

    // Local HTTP server started on demand in loadVideoUrl for cached playlists and stopped in
    // onDestroy.
    private VideoServer server;

    @Override
    public void loadVideoUrl(String url) {
        // A finished download (state SUCCESS) plays from disk through the local server at
        // localhost port 12345, using the saved folder plus m3u8File.m3u8 and resuming at the
        // watched time; any other state streams the given URL.
        DownloadInfo downloadInfo = mNewsDetailUtil.getDownloadInfo();
        if (downloadInfo != null && HttpHandler.State.valueOf(downloadInfo.getState_int()) == HttpHandler.State.SUCCESS) {
            try {
                if (server == null) {
                    server = new VideoServer();
                    server.start();
                }

                if (downloadInfo.getDuration() != 0) {
                    mVideoViewLayout.setmDuration(downloadInfo.getDuration());
                }
                // The watched time is cut at the decimal point before parsing, e.g. "1234.5"
                // becomes "1234".
                String timestamp = downloadInfo.getWatched_time() + "";
                if (!TextUtils.isEmpty(timestamp)) {
                    if (timestamp.contains("."))
                        timestamp = timestamp.subSequence(0, timestamp.indexOf(".")).toString();
                }
                mVideoViewLayout.setPlay_position(Long.parseLong(timestamp));
                mVideoViewLayout.setUploadData(false, mNewsDetailUtil.getmCurrentVideoId(),
                        "", "", "")
                        .setVideoUrl("http://localhost:12345" +
                                downloadInfo.getFileSavePath() + "m3u8File.m3u8");
            } catch (Exception e) {
                // Any failure with the local copy, such as a bad timestamp, falls back to
                // streaming the original URL.
                e.printStackTrace();
                mVideoViewLayout.setUploadData(false, mNewsDetailUtil.getmCurrentVideoId(), "", "", "")
                        .setVideoUrl(url);
            }
        } else {
            // Streaming path: the remote URL is used, and player type 1 also gets danmu set up for
            // the current content id.
            mVideoViewLayout.setUploadData(false, mNewsDetailUtil.getmCurrentVideoId(), "", "", "")
                    .setVideoUrl(url);
            if (Variable.VIDEOPLAYERTYPE == 1) {
                PlayBean playBean = new PlayBean();
                playBean.setId(currentVideoId);
                mVideoViewLayout.setDanmu(playBean);
            }
        }

    }

    // Requests danmu for the current content by bundle, module and content id; invalid data or a
    // network error passes "[]", so the player gets an empty list. bean must be loaded first.
    public void setDanmuData() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_get_barrage") +
                "&bundle_id=" + bean.getBundle_id() + "&module_id=" + bean.getModule_id() + "&content_id="
                + bean.getContent_id();

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    mVideoViewLayout.setDanmu(response);
                } else {
                    mVideoViewLayout.setDanmu("[]");
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mVideoViewLayout.setDanmu("[]");
            }
        });
    }

    @Override
    public void fullScreen() {
        // The scroll offset is saved before scrolling to the top, so updatePortraitVideo can bring
        // the page back there.
        mCurrentPoint = mWebView.getScrollY();
        mWebView.setScrollY(0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void back() {
        // The current play position is stored so playback continues from the same point after
        // rotating back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVideoViewLayout.setPlay_position(mVideoViewLayout.getCurrentPosition());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the footers, the back and more buttons and the page (or the action bar
        // for the embedded player), turns off the system bar tint and hides the download icon;
        // portrait reverses each step.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            hideFooter();
            updateLandScapeVideo();
            if (isVod) {
                setVisibility(video_back, View.GONE);
                setVisibility(video_more, View.GONE);
                setVisibility(mWebView, View.GONE);
            } else {
                enabledActionBar(false);
            }
            mVideoViewLayout.onOrientationLandscape();
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
            mNewsDetailUtil.updateDownloadIcon(video_download, View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            updatePortraitVideo();
            showFooter();
            if (isVod) {
                setVisibility(video_back, View.VISIBLE);
                setVisibility(video_more, View.GONE);
                setVisibility(mWebView, View.VISIBLE);
            } else {
                enabledActionBar(true);
            }
            mVideoViewLayout.onOrientationPortrait();
            // The video's own ratio from showDataToView is reapplied after rotation when it is
            // known.
            if (videoRatio != 0) {
                mVideoView.setVideoSize(Variable.WIDTH, (int) (Variable.WIDTH * videoRatio));
            }
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
            mNewsDetailUtil.updateDownloadIcon(video_download, View.VISIBLE);
        }
    }

    // Brings back the current style's footer after rotation; style 6 returns only when comments
    // are allowed, which needs bean to be loaded.
    private void showFooter() {
        switch (contentDetailStyle) {
            case 2:
                setVisibility(detailBottomLayout2, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                break;
            case 3:
                setVisibility(detailBottomLayout3, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                break;
            case 4:
                setVisibility(footer4Layout, View.VISIBLE);
                setVisibility(detail_footer4_ll, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                break;
            case 5:
                break;
            case 6:
                if (!TextUtils.equals("0", bean.getIsComment())) {
                    setVisibility(detailBottomLayout6, View.VISIBLE);
                    setVisibility(mEmptySpace, View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    // Counterpart of showFooter for landscape; style 6 is hidden whatever the comment setting.
    private void hideFooter() {
        switch (contentDetailStyle) {
            case 2:
                setVisibility(detailBottomLayout2, View.GONE);
                setVisibility(mEmptySpace, View.GONE);
                break;
            case 3:
                setVisibility(detailBottomLayout3, View.GONE);
                setVisibility(mEmptySpace, View.GONE);
                break;
            case 4:
                setVisibility(footer4Layout, View.GONE);
                setVisibility(detail_footer4_ll, View.GONE);
                setVisibility(mEmptySpace, View.GONE);
                break;
            case 5:
                break;
            case 6:
                setVisibility(detailBottomLayout6, View.GONE);
                setVisibility(mEmptySpace, View.GONE);
                break;
            default:
                break;
        }
    }

    // Related-video adapter backed by the activity's items list, which appendData replaces. A row
    // is highlighted when its position equals selectedId or its id equals selected_Id; tapping a
    // row closes the player's dialog, selects it and switches the player to its URL.
    private class VideoDetailAboutAdapter extends DataListAdapter {
        /**
         * -1 means no row is selected by position, and an empty string means none by id.
         */
        private int selectedId = -1;
        private String selected_Id = "";

        public String getSelected_Id() {
            return selected_Id;
        }

        public void setSelected_Id(String selected_Id) {
            this.selected_Id = selected_Id;
            // Only the id setter refreshes the list; setSelectedId leaves the redraw to the
            // caller.
            notifyDataSetChanged();
        }

        @Override
        public void appendData(ArrayList data) {
            items.clear();
            items.addAll(data);
        }

        public int getSelectedId() {
            return selectedId;
        }

        public void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
        }

        public NewsDetailBean getVideo() {
            return (NewsDetailBean) items.get(selectedId);
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.news_detail_about_news_item_layout, null);
            }
            final NewsDetailBean bean = (NewsDetailBean) items.get(position);
            ImageView dramaIcon = ViewHolder.getView(convertView,
                    R.id.news_about_video_icon);
            TextView dramaTitle = ViewHolder.getView(convertView,
                    R.id.news_about_video_title);

            TextView dramaTime = ViewHolder.getView(convertView, R.id.news_about_video_time);
            dramaTitle.setText(bean.getTitle());
            // Dashes are removed from the publish time before display.
            dramaTime.setText(bean.getPublish_time().replace("-", ""));

            if (bean.getIndexpic() != null && !bean.getIndexpic().equals("")) {
                ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), dramaIcon, ImageLoaderUtil.loading_50, Util.toDip(100), Util.toDip(60));
            }

            if (selectedId == position || TextUtils.equals(selected_Id, bean.getId())) {
                dramaTitle.setTextColor(Color.parseColor("#FF148F50"));
                dramaTime.setTextColor(Color.parseColor("#FF148F50"));
            } else {
                dramaTitle.setTextColor(Color.parseColor("#FFFFFF"));
                dramaTime.setTextColor(Color.parseColor("#FFFFFF"));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {// 推荐视频点击事件
                    mVideoViewLayout.hideDramaDialog();
                    mAboutAdapter.setSelectedId(position);
                    mVideoViewLayout.setVideoUrl(bean.getVideo_url());
                }
            });
            return convertView;
        }
    }

    // Related-video adapter whose selection next() advances.
    private VideoDetailAboutAdapter mAboutAdapter = new VideoDetailAboutAdapter();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape only rotates to portrait and keeps the play position; back in portrait
        // closes the screen. Back is consumed in both cases, and any other key goes to the base
        // class.
        boolean is = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mVideoViewLayout.setPlay_position(mVideoViewLayout.getCurrentPosition());
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏

                finish();
            }
        } else {
            is = super.onKeyDown(keyCode, event);
        }
        return is;
    }

    // Random scroll threshold set in inflateData; scrolling past it, times the WebView scale,
    // reveals the treasure image.
    private int radomY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger lift the scroll offset is compared with radomY × scale, e.g. radomY 500
        // at scale 2 needs a scroll above 1000. The event is always passed on.
        if (isShowWabao) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (mWebView.getScrollY() > radomY * mWebView.getScale()) {
                        Util.setVisibility(news_wabao_img, View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    // 下载
    @Override
    public void download() {
        // Queues the current video with the shared download manager, in a folder named by the MD5
        // of its URL. If that folder already exists the video counts as cached and this module's
        // MyCache page opens instead. The item id must parse as an int.
        if (downloadmanager == null) {
            downloadmanager = DownloadService.getDownloadManager(mContext);
        }

        String id = bean.getId();
        String target = DownLoadUtil.getPath() + Util.md5(bean.getVideo_url()) + "/";
        File fileDir = new File(target);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        } else {
            Go2Util.goTo(mContext, Go2Util.join(sign, "MyCache", null), "", "", null);
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(bean.getVideo_url());
        downloadInfo.setAutoRename(true);//true 文件名重复自动改名
        downloadInfo.setAutoResume(true);//true 断点续传
        downloadInfo.setFileName(bean.getTitle());
        downloadInfo.setFileSavePath(target);
        downloadInfo.setVideo_id(Integer.parseInt(id));
        downloadInfo.setIndexpic(bean.getIndexpic());
        downloadInfo.setIs_audio(bean.getIs_audio());
        downloadInfo.setCreate_time("" + System.currentTimeMillis());
        try {
            downloadInfo.setDuration(Long.parseLong(bean.getDuration()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        downloadmanager.addNewDownload(mContext, downloadInfo, new DownloadRequestCallBack());
    }

    @Override
    public String sendDanmu() {
        // Returns the URL for posting danmu, built from the configured create path and the loaded
        // bean's ids; bean must not be null.
        return ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_barrage_create") +
                "&bundle_id=" + bean.getBundle_id() + "&module_id=" + bean.getModule_id() + "&content_id="
                + bean.getContent_id() + "&vid" + bean.getVideo_url();
    }

    @Override
    public void newShare(ArrayList<String> pics) {
        // Passes the picture list to this module's PictureEdit screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("pictures", pics);
        Go2Util.startDetailActivity(mContext, sign, "PictureEdit", null, bundle);
    }

    @Override
    public void next() {
        // When the adapter has items, moves the selection one forward and resets the player's
        // upload data to the current video id.
        if (mAboutAdapter.getSize() != 0) {
            int selected = mAboutAdapter.getSelectedId();
            if (selected < mAboutAdapter.getSize()) {
                mAboutAdapter.setSelectedId(selected + 1);
                mVideoViewLayout.setUploadData(false, mNewsDetailUtil.getmCurrentVideoId(), "", "", "");
            } else if (selected < mAboutAdapter.getSize()) {

            }
        }
    }

    // 下载进度监听
    private Watcher watcher = new Watcher() {
        // Runs on every download data change, but only refreshes the icon when caching is on and a
        // detail is loaded.
        @Override
        public void ontifyDownloadDataChange() {
            if (needVideoDownload && mNewsDetailUtil != null && bean != null) {
                mNewsDetailUtil.notifyDownloadDataChange(video_download, bean.getVideo_url());
            }
        }
    };

    // 回调截屏权限
    @SuppressLint("InlinedApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A granted screen-capture request is kept in Variable only the first time, with its
        // result code, and a stored flag records the grant; later grants leave the first intent in
        // place.
        if (requestCode == Variable.REQUEST_MEDIA_PROJECTION) {
            if (resultCode == Activity.RESULT_OK && Variable.CAPTUREINTENT == null) {
                Variable.CAPTUREINTENT = data;
                Variable.CAPTURERESULT = resultCode;
                mSharedPreferenceService.put("screenpermission", true);
            }
        }
    }
}
