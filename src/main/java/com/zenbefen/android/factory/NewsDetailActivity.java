/*
 * Shows one news item: it fetches the item's JSON by id, either from the network or from a
 * database copy, and fills an HTML template from the assets by replacing {##name##} placeholders.
 * The filled page is then loaded into a WebView. onCreate reads the bundle, the template settings,
 * the views and the template, then calls loadData 200 ms later. loadData calls showDataToView,
 * whose doNext callback calls inflateData, which runs martch and loadDataWithBaseURL;
 * onPageFinished then loads text size, images, related news and hot comments. Page scripts call
 * back through the "news" JavaScript interface to report where video, audio and download widgets
 * sit, and those widgets are laid over the page as absolute-positioned children of the WebView.
 * The footer, header and favourite icons are picked by contentDetailStyle, and the video, audio,
 * scroll and favourite state is kept in fields shared by the lifecycle callbacks.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.SerializableMap;
import com.zenbefen.android.factory.player.PlayBean;
import com.zenbefen.android.factory.player.TextureVideoView;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.AudioSharedPreference;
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
import com.zenbefen.android.factory.util.NewDetailsPreference;
import com.zenbefen.android.factory.util.NewsDetailJSCallback;
import com.zenbefen.android.factory.util.NewsDetailUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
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
import com.zenbefen.android.factory.views.NewAudioViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;
import com.lidroid.xutils.http.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:显示详情的WebViewActivity
 * <p>
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled", "InflateParams", "HandlerLeak"})
public class NewsDetailActivity extends BaseSimpleActivity implements VideoViewLayout.VideoLayoutListener {

    // -----------------------------------------变量声明---------------------------------------------------------//
    /**
     * MenuId
     */
    private final int MENU_FAVER = 2;
    private final int MENU_SHARE = 3;
    private final int MENU_COMMENTS = 4 ;
    private final int MENU_CHANGESTYLE = 5 ;
    private final int MENU_MORE = 6 ;
    /**
     * 定义WebView
     */
    private WebView mWebView;

    /**
     * 样式文件夹目录
     */
    private String LOCAL_PATH = "file:///android_asset/";

    /**
     * bundle
     */
    private String detailId;
    // Set by the Audio callback of handelHtmlThread; when it equals "1", setFontSize also asks the
    // page for the audio widget position again.
    private String isAudio;

    // Cover image URL that the openVideoUrl callback delivers; addVideoView shows it on the video
    // layout, and hides the cover when this is empty.
    private String imageUrlOfVideo;//视频图片地址

    /**
     * Data
     */
    private NewsDetailBean bean;

    /**
     * 是否已收藏
     */
    private boolean isFavor = false;

    /**
     * 底部按钮的Layout
     */
    private DetailBottomLayout2 detailBottomLayout2;
    private DetailBottomLayout3 detailBottomLayout3;
    private DetailBottomLayout6 detailBottomLayout6;

    /**
     * 详情Util
     */
    private NewsDetailUtil mNewsDetailUtil;

    /* 字体大小 默认为1中号 */
    private int fontSize = 1;

    // Created during field initialisation, so it posts to the thread that builds the Activity, the
    // main thread. onDestroy clears every pending runnable, including the delayed loadData and the
    // audio tasks.
    private Handler handler = new Handler();

    // Spacer shown and hidden together with whichever bottom footer is active, in setFooterLayout,
    // showFooter and hideFooter.
    private View mEmptySpace;

    // 计时器
    private Timer timer;

    // Header comment counter format: 1 shows the bare number, any other value shows the number
    // followed by a label.
    private int commentCountStyle;

    private TextView commentCount;

    // NewsBean list passed in the bundle under "list"; left2Right and right2Left index it with
    // currentIndex to open the neighbouring item and pass the same list on.
    private ArrayList items;
    private int size;
    // Index of detailId inside items. It stays 0 when the list is absent or holds no matching id,
    // and when several entries match it holds the last one.
    private int currentIndex = 0;

    // Rebuilt on each goToShare call, and stays null for a platform key that is not recognised.
    private IShare iShare = null;

    // Holds template text, not a URL. getHtmlUrl fills it from the assets, martch replaces its
    // placeholders in place, and inflateData loads the result into the WebView.
    private String htmlUrl = "";
    // Latest detail response parsed as JSON, set by showDataToView; getMatchData looks up dotted
    // placeholder paths in it.
    private JSONObject obj;

    //video
    private int mCurrentPoint;// 当前webview滚动高度
    private TextureVideoView mVideoView;
    private VideoViewLayout mVideoViewLayout;

    // x, y, ratioWidth and ratioHeight hold the overlay box in screen pixels. addVideoView and
    // addAudioView both overwrite them, so updatePortraitVideo restores whichever box was placed
    // last.
    private int x;
    private int y;
    private int ratioWidth;
    private int ratioHeight;

    // Local server for cached video, started lazily in loadVideoUrl when a finished download
    // exists and stopped in onDestroy.
    private VideoServer server;

    private View convertView;

    // Current night flag. getStyle sets it in initView and changeStyle updates it; onPageFinished
    // and initActionBarColor read it to choose night or day rendering.
    private boolean isNight;//是否夜间模式
    private View detail_footer4_line;
    private LinearLayout detail_footer4_ll;
    private MixFooterViewLayout footer4Layout;
    private ImageView favorImageView;
    private FontPopWindow fontPop;

    /**
     * 娃报
     */
    private ImageView news_wabao_img;
    // True while the detail carries a getTreasure_img value that has not been clicked;
    // dispatchTouchEvent and inflateData only reveal news_wabao_img while it holds.
    private boolean isShowWabao = false;
    // Scroll threshold in page units, picked at random in inflateData; an ACTION_UP past it
    // multiplied by the WebView scale reveals news_wabao_img.
    private int radomY;
    /**
     * 模块里面的一些配置
     **/
    private String hgOutlink = "news/NewsDetail";
    // contentDetailStyle picks the footer, header and favourite-icon variant: 1 by default, with
    // 2, 3, 4, 5 and 6 handled specially in the switches below.
    private int contentDetailStyle, showDraftNigthModeBtn;
    // Cache lifetime in seconds for the stored detail response; 0 means the network is always
    // asked first.
    private int textDetailsDatabaseCacheTime;
    // When true, NewsDetailUtil manages download widgets and watcher forwards download changes to
    // it.
    private boolean needVideoDownload;
    private String draftHideAudio;//草稿隐藏音频挂件
    // Draft sign from the bundle. It is stored in audioSharedPreference so that a start without a
    // bundle can read it back; getSingleSubscription and goToMoreNews fall back to sign when it is
    // empty.
    private String sign_draft ;

    /* 下载 */
    private DownloadManager downloadmanager;

    /**
     * audio
     */
    private String audio_url = null;
    private String audio_title = null;
    private String audio_time = null;
    private String postion = null;
    // When true, addAudio takes URL, name and time from audioSharedPreference and addAudioView
    // does not call play; when false, it uses the fields openAudioUrl set and starts playback.
    private boolean isCache = false;
    // Gates the polling timer: each tick sends REFRESH_AUDIO only while this is true, and
    // refreshAudio clears it once playback has stopped.
    private boolean isRefresh = true;
    private AudioSharedPreference audioSharedPreference = null;
    private NewAudioViewLayout newAudioViewLayout;
    private String audio_state;
    private int audio_progess;
    // Message code posted from the timer thread to newDetailHandler so that the audio view is
    // changed on the main thread.
    private static final int REFRESH_AUDIO = 1;
    // Set by getLink when the page opens a related item; the next onResume reapplies the saved day
    // or night style and clears it.
    private boolean isGoAboutNews;//浮层相关新闻是否跳转前后台

    // Delay in milliseconds before addAudioView shows the seekbar: onPageFinished sets 300 when
    // restoring saved audio, and openAudioUrl sets 3000 for a fresh open.
    private long seekbar_show = 0;

    // -----------------------------------------系统调用---------------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before getBundleData, which writes sign_draft through it or reads it
        // back.
        audioSharedPreference = AudioSharedPreference.getInstance(mContext);
        getBundleData();
        convertView = mLayoutInflater.inflate(R.layout.news_detail_layout, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#ffffff"));
        // Runs before initView because initView hands needVideoDownload to NewsDetailUtil, and
        // before the footer and header setup that read contentDetailStyle.
        initModuleData();
        initView();
        getHtmlUrl();
        // Both overlay widgets are added to mWebView hidden, so initView must already have found
        // the WebView.
        initVideoView();
        initAudioView();
        // The bottom footer and its action-bar menus are only set up when Variable.HAS_NEW_FONT is
        // false; the header counter is set up either way.
        if (!Variable.HAS_NEW_FONT) {
            setFooterLayout();
        }
        setHeaderLayout();
        // The first request runs 200 ms after creation on the main handler, so by then the views,
        // template and overlays are all in place.
        handler.postDelayed(new Runnable() {
            public void run() {
                loadData(detailId);
            }
        }, 200);

        // Paired with deleteObserver and unregister in onDestroy, so download changes and events
        // stop reaching a destroyed Activity.
        DataChanger.getInstance().addObserver(watcher);
        EventUtil.getInstance().register(this);
    }


    // Reads the detail-page settings from the template map. Any setting that is missing gets the
    // default given in the call, for example style 1 and cache time 0.
    private void initModuleData() {
        contentDetailStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "contentDetailStyle", 1);
        commentCountStyle = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "comment_count_style", 0);
        textDetailsDatabaseCacheTime = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "textDetailsDatabaseCacheTime", 0);
        showDraftNigthModeBtn = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "showDraftNigthModeBtn", 0);
        // Only the value 1 turns video caching on; 0, a missing key or any other number leaves it
        // off.
        needVideoDownload = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "newsDetailVideoCache", 0) == 1;
        draftHideAudio = ConfigureUtils.getMultiValue(ConfigureUtils.template_map,"draftHideAudio","");
    }

    // A bundle wins when present: it supplies id, list and sign_of_draft, and the draft sign is
    // saved. Without a bundle, the id comes from the Intent extra and the draft sign from the
    // preference. The loop then finds the item's index in the list.
    private void getBundleData() {
        if (bundle != null) {
            detailId = bundle.getString("id");
            items = bundle.getParcelableArrayList("list");
            sign_draft = bundle.getString("sign_of_draft");
            audioSharedPreference.putString("sign_draft",sign_draft);
        } else {
            detailId = getIntent().getStringExtra("id");
            sign_draft = audioSharedPreference.getString("sign_draft","");
        }
        if (items != null && items.size() > 0) {
            size = items.size();
            for (int i = 0; i < size; i++) {
                NewsBean bean = (NewsBean) items.get(i);
                if (bean.getId().equals(detailId)) {
                    currentIndex = i;
                }
            }
        }
    }

    // Sets up the footer for the active style. Styles 2 and 3 show their bottom layouts with share
    // buttons only if a share platform exists. Style 4 shows the mixed footer and may add the
    // night-mode menu. Style 6 shows a counter set to "0" and a more menu. Style 5 adds nothing,
    // and any other value adds favourite, share and comment menus to the action bar.
    private void setFooterLayout() {
        switch (contentDetailStyle) {
            case 2:
                // FooterShowMode2
                setVisibility(detailBottomLayout2, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                detailBottomLayout2.resetView(mNewsDetailUtil.has_SharePlat());
                break;
            case 3:
                // FooterShowMode3
                setVisibility(detailBottomLayout3, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                detailBottomLayout3.resetView(mNewsDetailUtil.has_SharePlat());
                break;
            case 4:
                setVisibility(footer4Layout, View.VISIBLE);
                setVisibility(detail_footer4_ll, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                footer4Layout.isShow("0");
                if (showDraftNigthModeBtn == 1) {
                    actionBar.addMenu(MENU_CHANGESTYLE, R.drawable.more_menu_selector);
                }
                break;
            case 5:
                //MongnolianMode
                break;
            case 6:
                //红蓝模式
                TextView comment_num = (TextView) detailBottomLayout6.findViewById(R.id.comment_num);
                comment_num.setText("0");
                setVisibility(comment_num, View.VISIBLE);
                ImageView img = new ImageView(mContext);
                img.setPadding(0, 0, Util.toDip(8), 0);
                ThemeUtil.setImageResource(mContext, img, R.drawable.content_6_more_2x);
                actionBar.addMenu(MENU_MORE, img, false);
                break;
            default:
                // FooterShowMode1
                if (ConfigureUtils.isCanFaver()) {
                    favorImageView = actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
                }
                if (mNewsDetailUtil.has_SharePlat()) {
                    actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
                }
                actionBar.addMenu(MENU_COMMENTS, R.drawable.photo_comment_selector);
                break;
        }
    }

    // Only styles 2 and 3 get a header comment counter, and commentCount stays null for every
    // other style, so the count callbacks skip the header for them. Counter style 1 uses the
    // header3 layout; any other counter style uses header2, tinted with the main scheme colour.
    private void setHeaderLayout() {
        if (contentDetailStyle == 2 || contentDetailStyle == 3) {
            switch (commentCountStyle) {
                case 1:
                    View view3 = mLayoutInflater.inflate(R.layout.header3_comment_layout, null);
                    commentCount = (TextView) view3.findViewById(R.id.comment_list_count);
                    actionBar.addMenu(MENU_COMMENTS, view3, false);
                    break;
                case 0:
                default:
                    View view2 = mLayoutInflater.inflate(R.layout.header2_comment_layout, null);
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
        mVideoViewLayout.onPause();
        mCurrentPoint = mWebView.getScrollY();
        NewDetailsPreference.addNewsDetailPos(detailId, mCurrentPoint);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVideoViewLayout.onStop();
    }



    @Override
    protected void onDestroy() {
        // Tear-down order matters: the WebView is detached from its parent and stopped before
        // destroy, and any Throwable from destroy is swallowed. The server, pending handler tasks,
        // the audio timer, the audio receiver and the observers are all released afterwards.
        super.onDestroy();
        if (items != null) {
            items.clear();
            items = null;
        }
        if (null != mVideoViewLayout) {
            mVideoViewLayout.onDestroy();
        }

        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {

            }
        }
        if (server != null) {
            server.stop();
        }
        mNewsDetailUtil.clearVariable();
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        if (newAudioViewLayout != null) {
            newAudioViewLayout.unregisterReceiver(true);
        }
        DataChanger.getInstance().deleteObserver(watcher);
        EventUtil.getInstance().unregister(this);
        System.gc();
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        if (EventUtil.isEvent(event, sign, "share_action_collect")) {
            faver();
        } else if (EventUtil.isEvent(event, sign, "share_action_change_font")) {
            fontPop = new FontPopWindow(mContext, fdb, listener);
            fontPop.show(fontSize);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case -2:
                finish();
                break;
            case MENU_FAVER:
                faver();
                break;
            case MENU_SHARE: {
                mNewsDetailUtil.goShareActivity(sign, bean, detailId, hgOutlink, isFavor);
                break;
            }
            case MENU_COMMENTS:
                mNewsDetailUtil.goCommentActivity(sign, bean, detailId, false);
                break;
            case MENU_CHANGESTYLE:
                mNewsDetailUtil.showRightDialog(fontSize, fdb, listener);
                break;
            case MENU_MORE:
                mNewsDetailUtil.goShareActivity(sign, bean, detailId, hgOutlink, isFavor);
                break;
        }
    }

    @Override
    protected void initActionBarColor() {
        if (showDraftNigthModeBtn == 0) {
            super.initActionBarColor();
        } else {
            if (isNight) {
                actionBar.setBackgroundColor(mNewsDetailUtil.night_bg_color);
                actionBar.setBackView(R.drawable.nav_back_selector_night);
                actionBar.addMenu(MENU_CHANGESTYLE, R.drawable.more_menu_selector_night);
            } else {
                super.initActionBarColor();
                if (contentDetailStyle == 4) {
                    actionBar.setBackView(R.drawable.nav_back_selector);
                    actionBar.addMenu(MENU_CHANGESTYLE, R.drawable.more_menu_selector);
                }
            }
        }
    }

    // -----------------------------------------自定义函数---------------------------------------------------------//

    /**
     * 方法摘要：点击收藏时收藏该内容
     */
    private void faver() {
        // Entry that FavoriteUtil stores; the outlink is built so that opening the favourite later
        // leads back to NewsDetail with this id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", detailId);
        map.put("module_id", "news");
        // 收藏里点开时回到这条内容
        map.put("outlink", Go2Util.join(sign, "NewsDetail", Collections.singletonMap("id", detailId)));
        // Before showDataToView has produced a bean with a title, for example during the first 200
        // ms, the favourite is refused with a failure toast.
        if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
            CustomToast.showToast(mContext, R.string.add_favor_fail, 0);
        } else {
            map.put("title", bean.getTitle());
            map.put("pic1", bean.getIndexpic());
            // An empty comment count is stored as "0", so the favourite entry always has a numeric
            // string.
            String comment = TextUtils.isEmpty(bean.getComm_num()) ? "0" : bean.getComm_num();
            map.put("comment_count", comment);
            // handlerFavor chooses to add or remove from isFavor; each callback switches the
            // active style's icon, flips isFavor and shows a toast. Style 4 uses the same two
            // drawables as onResume.
            FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
                @Override
                public void removeFavorite() {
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

                    isFavor = false;
                    CustomToast.showToast(mContext, R.string.remove_favor_success, 0);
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
                    CustomToast.showToast(mContext, R.string.add_favor_success, 0);
                }
            });
        }
    }

    /**
     * 方法摘要：初始化控件
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initView() {
        // Sets up the WebView, footers and NewsDetailUtil; runs after initModuleData and before
        // getHtmlUrl in onCreate.
        initBaseViews();
        mEmptySpace = findViewById(R.id.empty_space);

        mWebView = (WebView) findViewById(R.id.webView);
        // JavaScript must be on for both the "news" bridge object that page scripts call and the
        // javascript: URLs this class loads, such as the font-size and subscription calls.
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "news");

        news_wabao_img = (ImageView) findViewById(R.id.news_wabao_img);
        detailBottomLayout2 = (DetailBottomLayout2) findViewById(R.id.detail_bottom_layout2);
        // Layouts 2, 3, 4 and 6 share footerListener, so their share, favourite and comment
        // buttons all act the same way.
        detailBottomLayout2.setCallBackListener(footerListener);
        detailBottomLayout2.setFontListener(fdb, listener);


        detailBottomLayout3 = (DetailBottomLayout3) findViewById(R.id.detail_bottom_layout3);
        detailBottomLayout3.setCallBackListener(footerListener);
        detailBottomLayout3.setViewBackground(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", "#ffffff"));

        detail_footer4_line = findViewById(R.id.detail_footer4_line);
        detail_footer4_ll = (LinearLayout) findViewById(R.id.detail_footer4_ll);

        footer4Layout = (MixFooterViewLayout) findViewById(R.id.detail_footer4_layout);
        footer4Layout.setMixFooterLayoutListener(footerListener);

        detailBottomLayout6 = (DetailBottomLayout6) findViewById(R.id.detail_bottom_layout6);
        detailBottomLayout6.setCallBackListener(footerListener);

        // NewsDetailUtil shares this WebView and handler and receives the subscribe flag read from
        // bundle.
        mNewsDetailUtil = new NewsDetailUtil(mContext, mWebView, handler, needVideoDownload, bundle.getBoolean("subscribe"));
        mNewsDetailUtil.setDraftHideAudio(draftHideAudio);
        // Reads the saved style and returns the night flag; footer4Layout is then drawn in the
        // matching style.
        isNight = mNewsDetailUtil.getStyle(fdb, false, listener);
        footer4Layout.setStyle(isNight);

        setListeners();
    }

    /**
     * 方法摘要：设置监听器
     */

    private void setListeners() {

        // Tapping the failure layout retries the same id and shows the progress view over the
        // WebView.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(detailId);
                showProgressView(true, mWebView);
            }
        });

        news_wabao_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the item behind the treasure id, then hides news_wabao_img and clears
                // isShowWabao, so later touches no longer reveal it.
                String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/get_treasure") + "&id=" + bean.getTreasure_id();
                mNewsDetailUtil.getWabaoData(url);
                isShowWabao = false;
                Util.setVisibility(news_wabao_img, View.GONE);
            }
        });


        // onPageFinished runs after loadDataWithBaseURL in inflateData has rendered the filled
        // template.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // In night mode the loading layout is hidden 300 ms after changeNight has been run
                // on the page; in day mode it is hidden at once.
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

                // 500 ms after load, if this item has a saved audio position, the widget is
                // restored from the saved state. "playing" or "play" restores the progress and a
                // playing state, "pause" restores a paused state, and any other state leaves the
                // widget hidden. isCache is set first, so addAudio reads the stored track and play
                // is not called.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(postion)) {
                            seekbar_show = 300;
                            audio_state = audioSharedPreference.getString(NewAudioViewLayout.AUDIO_STATE, "");
                            if (TextUtils.equals(audio_state, "playing") || TextUtils.equals(audio_state, "play")) {//播放状态
                                audio_progess = audioSharedPreference.getInt(NewAudioViewLayout.AUDIO_PROGRESS, 0);
                                isCache = true;
                                addAudioView(postion);
                                newAudioViewLayout.setState("playing");
                            } else if (TextUtils.equals(audio_state, "pause")) {
                                isCache = true;
                                addAudioView(postion);
                                newAudioViewLayout.setState("pause");
                            }
                        }
                    }
                }, 500);

                // Loads the follow-up content once the page exists, because these calls act on the
                // rendered page.
                mNewsDetailUtil.getTextSize(fdb, listener);
                mNewsDetailUtil.startLoadImage();
                mNewsDetailUtil.getAboutNews(bean, new NewsDetailUtil.AboutNewsCallBack() {
                    @Override
                    public void aboutNews(String content) {
                        if (Variable.VIDEOPLAYERTYPE == 1) {
                        }
                    }
                });
                mNewsDetailUtil.getHotCommentList(detailId, bean);

                // The subscription script only runs when the bundle marks this as a subscribed
                // item.
                if (bundle.getBoolean("subscribe")) {
                    mWebView.loadUrl("javascript:getSubscription()");
                }
            }
        });
    }

    /**
     * 方法摘要：Load数据
     */

    private void loadData(final String id) {
        // Uses the stored copy only while it is fresh. For example, with a 60 s lifetime, a copy
        // saved 30 s ago is shown without a request, while one saved 90 s ago is requested again;
        // a lifetime of 0, or no stored row, always requests.
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url") + "&id=" + id;
        long updateTime = NewDetailsPreference.getUpdateTime(id);
        final DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
        if ((bean == null || System.currentTimeMillis() - updateTime > textDetailsDatabaseCacheTime * 1000) || textDetailsDatabaseCacheTime == 0) {
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    // 使用ValidateHelper验证data是否合法
                    if (!ValidateHelper.isHogeValidData(mActivity, response)) {
                        NewsDetailActivity.this.finish();
                    } else {
                        // The response is shown, timestamped and stored only when
                        // getIsSuccessLoadImageMap returns non-null.
                        if (mNewsDetailUtil.getIsSuccessLoadImageMap() != null) {
                            NewDetailsPreference.setUpdateTime(id, System.currentTimeMillis());
                            showDataToView(response);
                            Util.save(fdb, DBDetailBean.class, response, url);
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // Errors after finish are ignored. Otherwise the toast depends on
                    // connectivity, and the stored copy, even a stale one, is shown when it
                    // exists; with no copy the failure layout appears.
                    if (NewsDetailActivity.this.isFinishing()) {
                        return;
                    }
                    if (!Util.isConnected()) {
                        CustomToast.showToast(mContext, R.string.no_connection, 100);
                    } else {
                        CustomToast.showToast(mContext, R.string.error_connection, 100);
                    }
                    if (bean == null) {
                        showLoadingFailureContainer(true, mWebView);
                    } else {
                        showDataToView(bean.getData());
                    }
                }
            });
        } else {
            // Fresh-cache path: no network call; nothing is shown when no row exists.
            if (bean != null) {
                showDataToView(bean.getData());
            }
        }
    }

    /**
     * 方法摘要：读取assets字符串
     */
    private void getHtmlUrl() {
        // Picks the alternate template when the new font is on or the language is "English", and
        // reads the whole asset in one buffer sized by available(). If the asset cannot be read,
        // htmlUrl stays "".
        InputStream in = null;
        try {
            if (Variable.HAS_NEW_FONT || TextUtils.equals("English", Variable.APP_LANGUAGE)) {
                in = getResources().getAssets().open("newspage_en.html");
            } else {
                in = getResources().getAssets().open("newspage.html");
            }
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            htmlUrl = new String(buffer, "UTF-8");
            if (Variable.HAS_NEW_FONT) {
                htmlUrl = htmlUrl.replace("{##hogefont##}", "file:///android_asset/fonts/hogefont.ttf");
            }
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

    // Placeholders are {##name##} where name is word characters, '/' or '.'; the lazy group keeps
    // neighbours apart, for example "{##a##}{##b##}" gives "a" then "b". The matcher walks the
    // template as it was when martch started, while the replacements go into htmlUrl;
    // String.replace fills every copy of a placeholder on its first match.
    private void martch() {
        Pattern p = Pattern.compile("\\{##([\\w/.]+?)##\\}");
        Matcher m = p.matcher(htmlUrl);
        while (m.find()) {
            // "content" and "adinfo" are filled by NewsDetailUtil from the bean; every other name
            // is looked up in obj by getMatchData.
            if (TextUtils.equals("content", m.group(1))) {
                htmlUrl = htmlUrl.replace("{##content##}", mNewsDetailUtil.getBody(bean));
                continue;
            }

            if (TextUtils.equals("adinfo", m.group(1))) {
                htmlUrl = htmlUrl.replace("{##adinfo##}", mNewsDetailUtil.getSpecialData(bean));
                continue;
            }
            getMatchData(m.group(0), m.group(1));
        }
    }

    // Splits a dotted path such as "column.name" into keys, resets the shared DetailJsonUtil
    // buffer, walks obj and replaces every copy of the placeholder. An empty result hides the
    // element whose class starts with that name. For example, class="brief" becomes class="brief
    // hide"; the greedy (.*) runs to the last quote on that line.
    private void getMatchData(String replaceStr, String name) {
        try {
            String[] keyarray = name.split("\\.");
            DetailJsonUtil.initJsonString();
            DetailJsonUtil.parseJson(obj, keyarray, 0);
            String replace = DetailJsonUtil.getJsonString();
            htmlUrl = htmlUrl.replace(replaceStr, replace);// 将替换后的率属性添加到Html记录中

            if (TextUtils.isEmpty(replace)) {
                Pattern p = Pattern.compile("class=\"" + name + "(.*)\"");
                Matcher m = p.matcher(htmlUrl);
                if (m.find()) {
                    htmlUrl = htmlUrl.replace(m.group(), m.group().substring(0, m.group().length() - 1) + " hide\"");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法摘要：显示数据到view
     */
    @SuppressLint("NewApi")
    private void showDataToView(String data) {
        // Exceptions from parsing or from any step below are caught and printed, leaving the page
        // unchanged. The column name becomes the title only for non-subscribed items when
        // showDraftTitle is "0".
        try {
            obj = new JSONObject(data);
            bean = DetailJsonUtil.getNewsDetailContent(data);
            if (bean != null) {
                if(!bundle.getBoolean("subscribe") && !TextUtils.isEmpty(bean.getColumn_name()) && "0".equals(ConfigureUtils.getMultiValue (ConfigureUtils.template_map,"showDraftTitle","0"))){
                    actionBar.setTitle(bean.getColumn_name());
                }
                // A non-empty treasure image arms isShowWabao and preloads the 32 dp image, which
                // stays hidden until inflateData or dispatchTouchEvent reveals it.
                if (!TextUtils.isEmpty(bean.getTreasure_img())) {
                    isShowWabao = true;
                    ImageLoaderUtil.loadingImg(mContext, bean.getTreasure_img(), news_wabao_img, Util.toDip(32), Util.toDip(32));
                }
                // The style 6 footer only appears when comments are allowed, that is when
                // getIsComment is not "0".
                if (!TextUtils.equals("0", bean.getIsComment()) && contentDetailStyle == 6) {
                    setVisibility(detailBottomLayout6, View.VISIBLE);
                    setVisibility(mEmptySpace, View.VISIBLE);
                }

                // The count goes to the style 4 or style 6 footer counter, and to the header
                // counter when one exists for a style other than 0 or 1. For example, a count of
                // 12 shows "12" with counter style 1, or 12 plus a label otherwise.
                mNewsDetailUtil.getCommentCount(bean, detailId, new NewsDetailUtil.ICommentCountListener() {
                    @Override
                    public void onNext(int count) {
                        switch (contentDetailStyle) {
                            case 4:
                                Util.setVisibility(footer4Layout.getCommentNumView(), View.VISIBLE);
                                footer4Layout.getCommentNumView().setText(String.valueOf(count));
                                break;
                            case 6:
                                detailBottomLayout6.setCommentNum("" + count);
                                break;
                            default:
                                break;
                        }

                        if (commentCount != null) {
                            Util.setVisibility(commentCount, View.VISIBLE);
                            if (contentDetailStyle != 0 && contentDetailStyle != 1) {
                                switch (commentCountStyle) {
                                    case 1:
                                        commentCount.setText("" + count);
                                        break;
                                    default:
                                        commentCount.setText(count + " 评论");
                                        break;
                                }
                            }
                        }
                    }
                });

                // doNext starts the template fill. The Audio callback records the audio flag and,
                // for "1", reads this item's saved widget position, which onPageFinished uses to
                // restore the widget.
                mNewsDetailUtil.handelHtmlThread(bean, new NewsDetailUtil.HandelHtmlListener() {
                    @Override
                    public void doNext() {
                        inflateData();
                    }

                    @Override
                    public void Audio(String is_audio) {
                        isCache = false;
                        isAudio=is_audio;
                        if(TextUtils.equals(is_audio,"1")){
                            postion = audioSharedPreference.getString(detailId,"");
                        }
                    }
                });

                if (mCurrentPoint != -1) {
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCurrentPoint = NewDetailsPreference.getNewDetailPos(detailId);
        if (mCurrentPoint != -1) {
            mWebView.setScrollY(mCurrentPoint);
        }
    }

    /**
     * 方法摘要：填充数据
     */
    private void inflateData() {
        // The asset base URL lets relative references in the template load from assets. 200 ms
        // later radomY is drawn from [0, contentHeight/2): for a content height of 2000 it lies in
        // 0..999. If the page at its current scale fits within the view, news_wabao_img is shown
        // at once.
        try {
            martch();
            mWebView.loadDataWithBaseURL(LOCAL_PATH, htmlUrl, "text/html", "UTF-8", "");
            Util.setVisibility(mWebView, View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    radomY = (int) (Math.random() * (mWebView.getContentHeight() / 2));
                    if (isShowWabao && (mWebView.getContentHeight() * mWebView.getScale() <= mWebView.getHeight())) {
                        Util.setVisibility(news_wabao_img, View.VISIBLE);
                    }
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Skips the call when the visibility already matches; view must be non-null.
    private void setVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility)
            view.setVisibility(visibility);
    }

    /**
     * 刷新收藏状态和评论数
     */
    @Override
    protected void onResume() {
        // Reloads the saved scroll, refreshes the favourite flag and icon for the active style,
        // and refreshes comment counts. It also resumes the video and, after a related-item visit,
        // reapplies the saved style.
        super.onResume();
        mCurrentPoint = NewDetailsPreference.getNewDetailPos(detailId);
        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
            @Override
            public void isFavorite() {
                // Style 5 leaves isFavor unchanged; style 6 updates only the flag; the default
                // branch does nothing when no favourite menu was added.
                switch (contentDetailStyle) {
                    case 2:
                        if (FavoriteUtil.isFavor(fdb, detailId, "news")) {
                            isFavor = true;
                        } else {
                            isFavor = false;
                        }
                        detailBottomLayout2.setFavorState(false, isFavor);
                        break;
                    case 3:
                        if (FavoriteUtil.isFavor(fdb, detailId, "news")) {
                            isFavor = true;
                        } else {
                            isFavor = false;
                        }
                        detailBottomLayout3.setFavorState(isFavor);
                        break;
                    case 4:
                        if (FavoriteUtil.isFavor(fdb, detailId, "news")) {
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
                        if (FavoriteUtil.isFavor(fdb, detailId, "news")) {
                            isFavor = true;
                        } else {
                            isFavor = false;
                        }
                        break;
                    default:
                        if (favorImageView != null) {
                            if (FavoriteUtil.isFavor(fdb, detailId, "news")) {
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

        // Same routing as in showDataToView, except that the header label comes from the
        // news_detail_ping_lun string resource.
        mNewsDetailUtil.getCommentCount(bean, detailId, new NewsDetailUtil.ICommentCountListener() {
            @Override
            public void onNext(int count) {
                switch (contentDetailStyle) {
                    case 4:
                        Util.setVisibility(footer4Layout.getCommentNumView(), View.VISIBLE);
                        footer4Layout.getCommentNumView().setText(String.valueOf(count));
                        break;
                    case 6:
                        detailBottomLayout6.setCommentNum("" + count);
                        break;
                    default:
                        break;
                }

                if (commentCount != null) {
                    Util.setVisibility(commentCount, View.VISIBLE);
                    if (contentDetailStyle != 0 && contentDetailStyle != 1) {
                        switch (commentCountStyle) {
                            case 1:
                                commentCount.setText("" + count);
                                break;
                            default:
                                commentCount.setText(count + mContext.getString(R.string.news_detail_ping_lun).toString());
                                break;
                        }
                    }
                }
            }
        });

        if (mVideoView != null) {
            mVideoViewLayout.onResume();
        }
        if (isGoAboutNews) {
            mNewsDetailUtil.getStyle(fdb, true, listener);
            isGoAboutNews = false;
        }
    }

    /**
     * JavaScript Interface.
     */
    public class MyJavaScriptInterface implements NewsDetailJSCallback {

        boolean isInstalled;

        /**
         * Returns 0 to 3, the size last chosen in setFontSize.
         */
        @JavascriptInterface
        public int getTextSize() {
            return fontSize;
        }

        @JavascriptInterface
        public void submitVote(String id) {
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
            if (!TextUtils.isEmpty(url)) {
                Go2Util.goTo(mContext, "", url, "", null);
            }

        }

        @Override
        @JavascriptInterface
        public void goToShare(final String plat_name) {
            // "more" opens the full share screen. Each of the five known platform keys builds its
            // IShare, and any other key shares nothing. With an index image, it is loaded first
            // and attached as PNG bytes under "bitmap", or left out if loading returns null;
            // without one, the text bundle is shared directly.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (TextUtils.equals(plat_name, "more")) {
                        mNewsDetailUtil.goShareActivity(sign, bean, detailId, hgOutlink, isFavor);
                    } else {
                        iShare = null;
                        if (TextUtils.equals("weiXinFriend", plat_name)) {
                            iShare = new WeiXin(mActivity, false);
                        } else if (TextUtils.equals("weiXinTimeline", plat_name)) {
                            iShare = new WeiXinMoments(mActivity, false);
                        } else if (TextUtils.equals("sina", plat_name)) {
                            iShare = new SinaWeibo(mActivity);
                        } else if (TextUtils.equals("qq", plat_name)) {
                            iShare = new QQ(mActivity);
                        } else if (TextUtils.equals("qzone", plat_name)) {
                            iShare = new QQZone(mActivity);
                        }
                        if (iShare != null && bean != null) {
                            String img_url = Util.getImageUrlByWidthHeight(bean.getIndexpic(), Util.toDip(640), Util.toDip(480));
                            if (!TextUtils.isEmpty(img_url)) {
                                ShareUtils.displayImg(NewsDetailActivity.this, img_url, new ShareUtils.IDisplayImgListener() {
                                    @Override
                                    public void displayListener(Bitmap loadedImage) {
                                        Bundle b = mNewsDetailUtil.getShareBundle(bean, detailId, hgOutlink);
                                        if (loadedImage != null) {
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                            byte[] bitmapByte = baos.toByteArray();
                                            b.putByteArray("bitmap", bitmapByte);
                                        }
                                        ShareUtils.startShare(mActivity, sign, iShare, b, null, false);
                                    }
                                });
                            } else {
                                ShareUtils.startShare(mActivity, sign, iShare, mNewsDetailUtil.getShareBundle(bean, detailId, hgOutlink), null, false);
                            }

                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void getSingleSubscription() {
            Bundle bundle = new Bundle();
            bundle.putString("column_id", bean.getColumn_id());
            String draftSign = sign_draft;
            if(TextUtils.isEmpty(draftSign)){
                draftSign = sign;
            }
            Go2Util.goTo(mContext, Go2Util.join(draftSign, "SubscribeSingleList", null), null, null, bundle);
        }

        @Override
        @JavascriptInterface
        public void goToCommentList() {
            mNewsDetailUtil.goCommentActivity(sign, bean, detailId, false);
        }

        @JavascriptInterface
        public void getLink(String outlink,String module_id, String id, String content_fromid) {
            isGoAboutNews = true;
            if (!TextUtils.isEmpty(outlink) && !TextUtils.equals("undefined",outlink)) {
                Go2Util.goTo(mContext, "", outlink, "", null);
            } else {
                if (TextUtils.equals("news", module_id) || TextUtils.equals("vod", module_id)||TextUtils.equals("tuji", module_id)) {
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
        public void openVideoUrl(String column) {
            // Only records the cover URL; addVideoView uses it once getPosition reports the video
            // box.
            mNewsDetailUtil.openVideoUrl(column, new NewsDetailUtil.OpenVideoListener() {
                @Override
                public void setImageOnVideo(String imgUrl) {
                    imageUrlOfVideo = imgUrl;
                }
            });
        }

        @Override
        @JavascriptInterface
        public void openAudioUrl(String column) {
            // Clears every stored audio value and keeps the new URL, title and duration in fields.
            // With isCache false, the next getAudioPosition plays this track after a 3000 ms
            // seekbar delay.
            seekbar_show = 3000;
            mNewsDetailUtil.openAudioUrl(column, new NewsDetailUtil.OpenAudioListener() {
                @Override
                public void setAudio(String url,String title,String duration) {
                    isCache = false;
                    audioSharedPreference.clear();
                    audio_url = url;
                    audio_title = title;
                    audio_time = duration;
                }
            });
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

        @JavascriptInterface
        public void downloadVideo(String videoUrl) {
            mNewsDetailUtil.downloadVideo(videoUrl);
        }

        @JavascriptInterface
        public void getPosition(final String positionStr, final String column) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addVideoView(positionStr);
                    mNewsDetailUtil.addDownloadView(positionStr, column, true);
                }
            });
        }

        @JavascriptInterface
        public void getAudioPosition(final String positionStr, String column) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(audio_url)){
                        addAudioView(positionStr);
                        if (detailId !=null){
                            audioSharedPreference.putString(detailId,positionStr);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void getDownloadPosition(final String positionStr, final String column) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNewsDetailUtil.addDownloadView(positionStr, column, false);
                }
            });
        }


        @Override
        @JavascriptInterface
        public void goToMoreNews() {
            // Opens the module's attrs/draftMore link, which defaults to the draft sign and then
            // to sign, and closes this page.
            String draftMore = ConfigureUtils.getMultiValue(module_data, "attrs/draftMore",sign_draft);
            if(TextUtils.isEmpty(draftMore)){
                draftMore = sign;
            }
            goToLink(draftMore);
            finish();
        }

        @Override
        public boolean openApp(final String packageName, final String mainActivity, final String params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isInstalled = Util.getAppState(packageName, mContext);
                    if (isInstalled) {
                        if (TextUtils.isEmpty(packageName)) {
                            showToast(mContext.getString(R.string.news_detail_da_kai_shi_bai).toString(), 100);
                        } else {
                            Util.openApp(mContext, packageName, mainActivity, params);
                        }
                    }
                }
            });
            return isInstalled;
        }


    }

    // Shared by footers 2, 3, 4 and 6. comment opens the comment screen with its last argument
    // true, while goCommentList passes false.
    MixFooterViewLayout.MixFooterLayoutListener footerListener = new MixFooterViewLayout.MixFooterLayoutListener() {

        @Override
        public void share() {
            mNewsDetailUtil.goShareActivity(sign, bean, detailId, hgOutlink, isFavor);
        }

        @Override
        public void goFaver() {
            faver();
        }

        @Override
        public void goCommentList() {
            mNewsDetailUtil.goCommentActivity(sign, bean, detailId, false);
        }

        @Override
        public void downloadPic() {

        }

        @Override
        public void comment() {
            mNewsDetailUtil.goCommentActivity(sign, bean, detailId, true);
        }

    };

    // Callbacks through which NewsDetailUtil and the font controls report size, favourite and
    // style changes back to this page.
    NewsDetailUtil.INewsDetailCallBack listener = new NewsDetailUtil.INewsDetailCallBack() {
        @Override
        public void setFontSize(int font) {
            // Values 0 to 3 map to the four page size scripts; any other value falls back to 1, so
            // 7 shows the middle size. Footer 2 mirrors the choice.
            switch (font) {
                case 0:
                    fontSize = 0;
                    mWebView.loadUrl("javascript:showSmallSize()");
                    break;
                case 1:
                    fontSize = 1;
                    mWebView.loadUrl("javascript:showMidSize()");
                    break;
                case 2:
                    fontSize = 2;
                    mWebView.loadUrl("javascript:showBigSize()");
                    break;
                case 3:
                    fontSize = 3;
                    mWebView.loadUrl("javascript:showSuperBigSize()");
                    break;
                default:
                    fontSize = 1;
                    mWebView.loadUrl("javascript:showMidSize()");
                    break;
            }
            if (contentDetailStyle == 2) {
                detailBottomLayout2.setFontSize(fontSize);
            }
            // After a size change the page is asked for download widget positions again, and for
            // the audio position when isAudio is "1". isCache is set first so that a following
            // addAudioView reads the stored track and does not restart it.
            mNewsDetailUtil.loadDownloadPosition(mWebView);
            if (TextUtils.equals(isAudio, "1") && !TextUtils.isEmpty(isAudio)) {
                isCache = true;
                mNewsDetailUtil.loadAudioPosition(mWebView);
            }
        }

        @Override
        public void setFavor(boolean is_favor) {
            isFavor = is_favor;
        }

        @Override
        public void changeStyle(boolean is_night, boolean need_change_webview) {
            if (is_night != isNight) {
                isNight = is_night;
                if (need_change_webview) {
                    if (is_night) {
                        mNewsDetailUtil.changeNight();
                    } else {
                        mNewsDetailUtil.changeDay();
                    }
                }
                initActionBarColor();
                footer4Layout.changeStyle(isNight);
                if (is_night) {
                    mRequestLayout.setBackgroundResource(R.color.night_bg_color);
                    mLoadingFailureLayout.setBackgroundResource(R.color.night_bg_color);
                } else {
                    mRequestLayout.setBackgroundColor(0xfff9f9f9);
                    mLoadingFailureLayout.setBackgroundColor(0xfff9f9f9);
                }
                detail_footer4_line.setBackgroundColor(is_night ? mNewsDetailUtil.night_line_color : 0xffd9d9d9);
            }
        }
    };


    @Override
    protected void left2Right() {
        if (ConfigureUtils.getMultiValue(module_data, "attrs/moduleDetailSlide", "0").equals("1") && currentIndex != 0) {
            NewsBean bean = (NewsBean) items.get(--currentIndex);
            Map<String, String> args = new HashMap<String, String>();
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

    @Override
    protected void right2Left() {
        if (!ConfigureUtils.getMultiValue(module_data, "attrs/moduleDetailSlide", "0").equals("1")) {
            super.right2Left();
        } else if (size != 0 && currentIndex != size - 1) {
            NewsBean bean = (NewsBean) items.get(++currentIndex);
            Map<String, String> args = new HashMap<String, String>();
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

    //--------------------------------------------------------视频----------------------------------------------------------------


    @Override
    public void share() {
        // Video layout callbacks reuse the same share and comment screens as the footers.
        mNewsDetailUtil.goShareActivity(sign, bean, detailId, hgOutlink, isFavor);
    }

    @Override
    public void comment() {
        mNewsDetailUtil.goCommentActivity(sign, bean, detailId, true);
    }


    // Converts the page box to pixels and adds the current WebView scroll to y. For example,
    // "10,200.5,300,169" at density 3 and scroll 0 gives x 30, y 601, width 900 and height 507.
    // The video URL is loaded in a posted task after the layout is in place.
    private void addVideoView(String positionStr) {
        String[] position = positionStr.split(",");
        x = (int) (ConvertUtils.toFloat(position[0]) * Variable.DESITY);
        y = (int) (ConvertUtils.toFloat(position[1].trim()) * Variable.DESITY + mWebView.getScrollY());
        ratioWidth = (int) (ConvertUtils.toFloat(position[2]) * Variable.DESITY);
        ratioHeight = (int) (ConvertUtils.toFloat(position[3]) * Variable.DESITY);

        addVideo();

        ImageView img = mVideoViewLayout.getImageOnVideoView();
        if (!TextUtils.isEmpty(imageUrlOfVideo) && img != null) {
            Util.setVisibility(img, View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, Util.getImageUrlByWidthHeight(imageUrlOfVideo, ratioWidth + 1, ratioHeight + 1), img);
        } else {
            Util.setVisibility(img, View.GONE);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                loadVideoUrl(mNewsDetailUtil.getmCurrentVideoUrl());
            }
        });
    }

    // The layout is removed before it is added, because adding a view that already has a parent
    // throws IllegalStateException. Its box is one pixel larger in each direction than the
    // reported size.
    private void addVideo() {
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, ratioWidth).setProgramName(bean.getTitle())
                .setAutoRoate(false).setOnVideoLayoutListener(this).onOrientationPortrait();
        setVisibility(mVideoViewLayout, View.VISIBLE);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ratioWidth + 1, ratioHeight + 1, x, y);
        mWebView.removeView(mVideoViewLayout);
        mWebView.addView(mVideoViewLayout, params);
    }

    // Fills the WebView from its top-left corner, with Variable.HEIGHT as the width and
    // Variable.WIDTH as the height, and scrolls to the top so the box is on screen.
    private void updateLandScapeVideo() {
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH, 0, 0);
        mVideoViewLayout.setLayoutParams(params);
        mWebView.setScrollY(0);
    }

    // Puts back the inline box from the last addVideoView or addAudioView and the scroll position
    // that fullScreen saved.
    private void updatePortraitVideo() {
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ratioWidth + 1, ratioHeight + 1, x, y);
        mVideoViewLayout.setLayoutParams(params);
        mWebView.setScrollY(mCurrentPoint);
    }

    // Built once and kept hidden inside the WebView. On completion with vodPlayAutoNext "1", it
    // leaves full screen or hides the layout and tries right2Left unless currentIndex is size - 1.
    // Otherwise it leaves full screen and detaches the layout.
    private void initVideoView() {
        if (mVideoView == null) {
            mVideoViewLayout = new VideoViewLayout(mContext);
            mVideoViewLayout.setOnVideoLayoutListener(this);
            mVideoView = mVideoViewLayout.getVideoView();
            mWebView.addView(mVideoViewLayout);
            setVisibility(mVideoViewLayout, View.GONE);
            mVideoViewLayout.setOnCompletionListener(new VideoViewLayout.VideoCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (module_data != null && ConfigureUtils.getMultiValue(module_data, "attrs/vodPlayAutoNext", "").equals("1")) {
                        if (mVideoViewLayout.isFull()) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            setVisibility(mVideoViewLayout, View.GONE);
                        }
                        if (currentIndex != size - 1) {
                            right2Left();
                        }
                    } else {
                        if (mVideoViewLayout.isFull()) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        mWebView.removeView(mVideoViewLayout);
                    }
                }
            });
        }
    }

    @Override
    public void loadVideoUrl(String url) {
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
                String timestamp = downloadInfo.getWatched_time() + "";
                if (!TextUtils.isEmpty(timestamp) && timestamp.contains(".")) {
                    timestamp = timestamp.subSequence(0, timestamp.indexOf(".")).toString();
                }
                mVideoViewLayout.setPlay_position(Long.parseLong(timestamp));
                mVideoViewLayout.setUploadData(false, mNewsDetailUtil.getmCurrentVideoId(), "", "", "").setVideoUrl("http://localhost:12345"
                        + downloadInfo.getFileSavePath() + "m3u8File.m3u8");
            } catch (Exception e) {
                e.printStackTrace();
                mVideoViewLayout.setUploadData(false, mNewsDetailUtil.getmCurrentVideoId(), "", "", "").setVideoUrl(url);
            }
        } else {
            mVideoViewLayout.setUploadData(false, mNewsDetailUtil.getmCurrentVideoId(), "", "", "").setVideoUrl(url);
            if (Variable.VIDEOPLAYERTYPE == 1) {
                PlayBean playBean = new PlayBean();
                playBean.setId(bean.getId());
                mVideoViewLayout.setDanmu(playBean);
            }
        }
    }

    @Override
    public void fullScreen() {
        mCurrentPoint = mWebView.getScrollY();
        mWebView.setScrollY(0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void back() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVideoViewLayout.setPlay_position(mVideoViewLayout.getCurrentPosition());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横竖屏切换
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enabledActionBar(false);
            hideFooter();
            updateLandScapeVideo();
            mVideoViewLayout.onOrientationLandscape();
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
            mNewsDetailUtil.updateDownloadIcon(null, View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            enabledActionBar(true);
            showFooter();
            updatePortraitVideo();
            mVideoViewLayout.onOrientationPortrait();
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
            mNewsDetailUtil.updateDownloadIcon(null, View.VISIBLE);
        }
    }

    // Shows the same footer pieces that setFooterLayout enabled, for the styles that have one.
    // Style 6 needs a loaded bean and only shows when comments are allowed.
    private void showFooter() {
        switch (contentDetailStyle) {
            case 2:
                // FooterShowMode2
                setVisibility(detailBottomLayout2, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                break;
            case 3:
                // FooterShowMode3
                setVisibility(detailBottomLayout3, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                break;
            case 4:
                setVisibility(footer4Layout, View.VISIBLE);
                setVisibility(detail_footer4_ll, View.VISIBLE);
                setVisibility(mEmptySpace, View.VISIBLE);
                break;
            case 6:
                //红蓝模式
                if (!TextUtils.equals("0", bean.getIsComment())) {
                    setVisibility(detailBottomLayout6, View.VISIBLE);
                    setVisibility(mEmptySpace, View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    // Hides every footer piece for the active style while the video is in landscape.
    private void hideFooter() {
        switch (contentDetailStyle) {
            case 2:
                // FooterShowMode2
                setVisibility(detailBottomLayout2, View.GONE);
                setVisibility(mEmptySpace, View.GONE);
                break;
            case 3:
                // FooterShowMode3
                setVisibility(detailBottomLayout3, View.GONE);
                setVisibility(mEmptySpace, View.GONE);
                break;
            case 4:
                setVisibility(footer4Layout, View.GONE);
                setVisibility(detail_footer4_ll, View.GONE);
                setVisibility(mEmptySpace, View.GONE);
                break;
            case 6:
                //红蓝模式
                setVisibility(detailBottomLayout6, View.GONE);
                setVisibility(mEmptySpace, View.GONE);
                break;
            default:
                break;
        }
    }


    // Created once; a failing receiver registration is printed and the widget is still added,
    // hidden.
    private void initAudioView() {
        if (newAudioViewLayout == null) {
            newAudioViewLayout = new NewAudioViewLayout(mContext, mSharedPreferenceService, detailId);
            try {
                newAudioViewLayout.registerReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebView.addView(newAudioViewLayout);
            setVisibility(newAudioViewLayout, View.GONE);
        }
    }

    // Converts the page box like addVideoView, but without adding the scroll offset. It then
    // removes every WebView child, the video layout included, before adding the audio widget.
    // Three tasks follow: play unless cached, show the seekbar after seekbar_show ms, and start
    // polling after 5 s.
    private void addAudioView(String positionStr) {
        String[] position = positionStr.split(",");
        x = (int) (ConvertUtils.toFloat(position[0]) * Variable.DESITY);
        y = (int) (ConvertUtils.toFloat(position[1].trim()) * Variable.DESITY);
        ratioWidth = (int) (ConvertUtils.toFloat(position[2]) * Variable.DESITY);
        ratioHeight = (int) (ConvertUtils.toFloat(position[3]) * Variable.DESITY);
        if (mWebView.getChildCount() > 0) {
            mWebView.removeAllViews();
        }
        addAudio();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCache) {
                    newAudioViewLayout.play();
                }
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                newAudioViewLayout.showSeekbar();
            }
        }, seekbar_show);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = true;
                checkAudioClick();
            }
        }, 5000);
    }

    // isCache decides whether name, URL and time come from the openAudioUrl fields or from the
    // stored preferences; the widget is placed with the same one-pixel-larger box as the video.
    private void addAudio() {
        newAudioViewLayout.initProgress();
        if (!isCache) {
            newAudioViewLayout.setUrl(audio_url);
            newAudioViewLayout.setName(audio_title);
            newAudioViewLayout.setTime(audio_time);
            setVisibility(newAudioViewLayout, View.VISIBLE);
        } else {
            newAudioViewLayout.setUrl(audioSharedPreference.getString(NewAudioViewLayout.AUDIO_URL, ""));
            newAudioViewLayout.setName(audioSharedPreference.getString(NewAudioViewLayout.AUDIO_NAME, ""));
            newAudioViewLayout.setTime(audioSharedPreference.getString(NewAudioViewLayout.AUDIO_TIME, ""));
            setVisibility(newAudioViewLayout, View.VISIBLE);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ratioWidth, ratioHeight);
        newAudioViewLayout.setLayoutParams(layoutParams);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ratioWidth + 1, ratioHeight + 1, x, y);
        mWebView.addView(newAudioViewLayout, params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mVideoViewLayout.setPlay_position(mVideoViewLayout.getCurrentPosition());
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isShowWabao) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (mWebView.getScrollY() > radomY * mWebView.getScale()) {
                        Util.setVisibility(news_wabao_img, View.VISIBLE);
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    // Keeps a single poller by cancelling the previous timer. The first check runs 10 s after
    // scheduling, about 15 s after addAudioView, and then every second. The state is read on the
    // timer thread, and a message hands the view work to the main thread.
    public void checkAudioClick() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isRefresh) {
                    audio_state = audioSharedPreference.getString(NewAudioViewLayout.AUDIO_STATE, "");
                    Message message = Message.obtain();
                    message.what = REFRESH_AUDIO;
                    newDetailHandler.sendMessage(message);

                }
            }
        }, 10000, 1000);
    }

    // Forwards download data changes to NewsDetailUtil only when video caching is on.
    private Watcher watcher = new Watcher() {
        @Override
        public void ontifyDownloadDataChange() {
            if (needVideoDownload) {
                if (mNewsDetailUtil != null) {
                    mNewsDetailUtil.notifyDownloadDataChange(null, null);
                }
            }
        }
    };


    // Built with a callback during field initialisation, so REFRESH_AUDIO messages are handled on
    // the main thread.
    private Handler newDetailHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_AUDIO:
                    refreshAudio();
                    break;
            }
            return false;
        }
    });

    // When AudioService reports no playback, the widget is hidden and isRefresh is cleared, so the
    // timer keeps ticking but sends nothing more.
    public void refreshAudio() {
        if (!AudioService.isPlay) {
            isCache = false;
            if (newAudioViewLayout != null) {
                setVisibility(newAudioViewLayout, View.GONE);
                isRefresh = false;
            }
        }
    }

    public void setDanmu() {

    }

    @Override
    public void download() {
        if (downloadmanager == null) {
            downloadmanager = DownloadService.getDownloadManager(mContext);
        }
        final String id = bean.getId();
        final String target = DownLoadUtil.getPath() + Util.md5(mNewsDetailUtil.getmCurrentVideoUrl()) + "/";
        File fileDir = new File(target);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setDownloadUrl(mNewsDetailUtil.getmCurrentVideoUrl());
            downloadInfo.setAutoRename(true);
            downloadInfo.setAutoResume(true);
            downloadInfo.setFileName(bean.getTitle());
            downloadInfo.setFileSavePath(target);
            downloadInfo.setVideo_id(Integer.parseInt(id));
            downloadInfo.setIndexpic(bean.getIndexpic());
            downloadInfo.setIs_audio(bean.getIs_audio());
            downloadInfo.setCreate_time(System.currentTimeMillis() + "");
            try {
                downloadInfo.setDuration(Long.parseLong(bean.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            downloadmanager.addNewDownload(mContext, downloadInfo, new DownloadRequestCallBack());
        } else {
            Go2Util.goTo(mContext, Go2Util.join(sign, "MyCache", null), "", "", null);
        }
    }

    @Override
    public String sendDanmu() {
        return ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_barrage_create") + "&bundle_id=" + bean.getBundle_id() + "&module_id="
                + bean.getModule_id() + "&content_id=" + bean.getContent_id();
    }

    @Override
    public void next() {

    }

    @Override
    public void newShare(ArrayList<String> pics) {

        Bundle bundle = new Bundle();
        String outlink;
        if (bean.getContent_url().contains("?")) {
            outlink = "&_hgOutLink=" + hgOutlink + "&id=" + detailId;
        } else {
            outlink = "?_hgOutLink=" + hgOutlink + "&id=" + detailId;
        }

        String pic_url = bean.getIndexpic();
        bundle.putString("content", ShareUtils.getShareContent(bean.getBrief()));
        bundle.putString("content_url", bean.getContent_url() + outlink);
        bundle.putString("title", bean.getTitle());
        bundle.putString("pic_url", Util.getImageUrlByWidthHeight(pic_url, Util.toDip(320), Util.toDip(240)));

        SerializableMap map = new SerializableMap();
        map.setMap(bean.getShareMap());
        bundle.putSerializable("share_map", map);
        bundle.putSerializable("pictures",pics);
        Go2Util.startDetailActivity(mContext,sign,"PictureEdit",null,bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Variable.REQUEST_MEDIA_PROJECTION && resultCode == Activity.RESULT_OK) {
            if (Variable.CAPTUREINTENT == null) {
                Variable.CAPTUREINTENT = data;
                Variable.CAPTURERESULT = resultCode;
                mSharedPreferenceService.put("screenpermission",true);
            }
        }
    }
}
