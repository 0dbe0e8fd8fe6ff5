/*
 * Builds and fills one city's page in a scrolling weather screen: a full-screen background with a
 * blurred copy above it, and a scroller holding today's weather, tomorrow, a forecast chart, air
 * quality, life indexes, up to three ads, a horoscope carousel and a short news list. Loading is
 * one chain of network requests driven through a single Handler. show asks for the weather,
 * setDataToView then requests ads, the ad step (success or failure) requests the horoscope, and
 * the horoscope step (success or failure) requests related news. Each request first reads a cached
 * copy from the FinalDb passed to show, saves valid fresh responses under the same URL key, and
 * falls back to the cached copy on a network error. Pull-to-refresh requests the weather again,
 * which reruns the whole chain, and every message the handler receives first ends the scroller's
 * refresh state.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.WeatherTypeTwoFragment;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.Weather2HoroscopeBean;
import com.zenbefen.android.factory.bean.WeatherAdBean;
import com.zenbefen.android.factory.bean.WeatherAudioBean;
import com.zenbefen.android.factory.bean.WeatherDayBean;
import com.zenbefen.android.factory.bean.WeatherNewDataBean;
import com.zenbefen.android.factory.bean.WeatherNewIndexBean;
import com.zenbefen.android.factory.listeners.Weather2ScrollListener;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.ui.views.gallery.FancyCoverFlow;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DateLunarUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ScreenShotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.Weather2HoroscopeJsonUtil;
import com.zenbefen.android.factory.util.WeatherCommonUtil;
import com.zenbefen.android.factory.util.WeatherJsonUtil;
import com.zenbefen.android.factory.util.WeatherRequestUtil;
import com.zenbefen.android.factory.util.ui.HandlerImage;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.gallery.FancyCoverFlowSampleAdapter;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * Acts as the refresh listener of its own scroller; the four-argument constructor registers this,
 * so the scroller calls onRefresh and onLoadMore here.
 */
public class WeatherTypeTwoCityView extends RelativeLayout implements IXListViewListener {
    /** 广告取到空的情况下 **/
    public static final int AD_SHOW_FALSE = 32;
    /** 星座运势取到空的情况下 **/
    public static final int ASTROLOGY_SHOW_FALSE = 33;
    /** 新闻取到空的情况下 **/
    public static final int NEWS_SHOW_FALSE = 34;

    /**
     * Failure codes for the ad, horoscope and news steps; each shares a handler case with the
     * matching *_SHOW_FALSE value, so an error and an empty result lead to the same next step.
     */
    public static final int AD_FAIL = 22;
    public static final int ASTROLOGY_FAIL = 23;
    public static final int NEWS_FAIL = 24;

    /**
     * Private codes that carry ready data into handleMessage: the ad and news codes carry the raw
     * response string in msg.obj, while the horoscope code carries nothing and relies on
     * horoscopeBean being assigned before the message is sent.
     */
    private final int SET_DATA_AD = 10;
    private final int SET_DATA_CHART = 11;
    private final int SET_DATA_ATTENTION = 12;
    private final int SET_DATA_ASTROLOGY = 13;

    /**
     * Base URLs keyed by API name, read through ConfigureUtils.getUrl with the keys ad_weather,
     * constellation and related_content; only the four-argument constructor sets it.
     */
    private Map<String, String> api_data;
    /**
     * Maps a city name to its base background view. initView adds the single entry under the
     * cityName known at construction, and setDataToView looks it up by the city name inside the
     * weather data, so the background updates only when the two names match; setCityName does not
     * change the key.
     */
    protected Map<String, ImageView> mWeatherBgMap = new HashMap<>();
    private LayoutInflater mInflater;
    private LinearLayout weather_report_horizontal_item_layout;// 天气折线图容器
    private NoScrollListview weather_attention_xlistview;
    /**
     * Full-screen overlay that receives a blurred copy of the background through
     * HandlerImage.blur; this class starts it INVISIBLE, never changes its visibility, and hands
     * it out through getWeatherBgImg.
     */
    private ImageView weatherBg1;
    /**
     * Scrolling container with pull-to-refresh; its dataView holds the inflated page, and
     * stopRefresh is called on it for every handled message.
     */
    public WeatherTypeTwoScrollerView mWeatherScrollerView;
    /**
     * Shared request helper, obtained in init from the application instance rather than this
     * view's context.
     */
    private DataRequestUtil mDataRequestUtil;

    // 星座运势
    private FancyCoverFlowSampleAdapter adapter;
    /**
     * Horoscope carousel; setAstrologyDataToView installs its adapter, styling and selection
     * listener once, on the first horoscope draw.
     */
    private FancyCoverFlow fancyCoverFlow;
    /**
     * Recreated on every weather draw when the forecast is enabled, replacing the previous chart
     * in its container.
     */
    private WeatherChartView chartView;

    /**
     * Twelve carousel images in position order; a selected position becomes index, so position p
     * requests horoscope id p + 1.
     */
    private int[] images = {R.drawable.weather2_astrology_aquarius, R.drawable.weather2_astrology_img_pisces, R.drawable.weather2_astrology_img_aries, R.drawable.weather2_astrology_img_taurus, R.drawable.weather2_astrology_img_gemini,
            R.drawable.weather2_astrology_img_cancer, R.drawable.weather2_astrology_img_leo, R.drawable.weather2_astrology_img_virgo, R.drawable.weather2_astrology_img_libra, R.drawable.weather2_astrology_img_scorpio,
            R.drawable.weather2_astrology_img_sagittarius, R.drawable.weather2_astrology_img_capricorn};

    private String[] names = {"\u6469\u7faf\u5ea7", "\u6c34\u74f6\u5ea7", "\u53cc\u9c7c\u5ea7", "\u767d\u7f8a\u5ea7",
            "\u91d1\u725b\u5ea7", "\u53cc\u5b50\u5ea7", "\u5de8\u87f9\u5ea7", "\u72ee\u5b50\u5ea7",
            "\u5904\u5973\u5ea7", "\u5929\u79e4\u5ea7", "\u5929\u874e\u5ea7", "\u5c04\u624b\u5ea7"};

    /**
     * This is the selected horoscope position, the centre of the 12 items (5) at first. getAstrology
     * sends index + 1 as the id.
     */
    private int index = images.length / 2 - 1;
    /**
     * Root of the inflated page, placed under the scroller's dataView. The attention list,
     * first-screen layout and horoscope fields are found through it; the other lookups use this
     * view's own findViewById, which reaches the same views because the page is a descendant.
     */
    private View mContentView;
    /**
     * Set after the first weather request so repeated show calls do not request again; onRefresh
     * requests without checking it.
     */
    private boolean isLoad = false;
    private Context mContext;
    /**
     * Parsed horoscope list from the latest response or from the cache; only its first element is
     * displayed, through horoscopeBean.
     */
    private List<Weather2HoroscopeBean> beanList = new ArrayList<Weather2HoroscopeBean>();
    /**
     * Entry drawn by setAstrologyDataToView; every path in getAstrology that sends
     * SET_DATA_ASTROLOGY assigns it from beanList first.
     */
    private Weather2HoroscopeBean horoscopeBean = new Weather2HoroscopeBean();
    /**
     * Cache database handed in by show; every find and save in this class uses it, so show is the
     * entry point for loading.
     */
    private FinalDb fdb;
    /**
     * Sent with each weather request and used as the background map key at construction.
     */
    private String cityName;

    //天气语音报 begin
    WeatherTypeTwoFragment fragment;
    /**
     * Supplied by setFragment; the audio play button sends it a message with what 0 and the first
     * audio URL in obj.
     */
    Handler record_handler;
    /**
     * Passed as given to the blur helper and the share screen.
     */
    String sign;
    /**
     * Position in the weather's audio list, stepped by the change-reporter button from 0 up to
     * size - 1 and back to 0.
     */
    private int currnet_play = 0;

    /**
     * Must run before the user taps play, share or a life-index tile, since those click handlers
     * use fragment and record_handler.
     */
    public void setFragment(WeatherTypeTwoFragment fragment, Handler handler, String sign) {
        this.fragment = fragment;
        this.record_handler = handler;
        this.sign = sign;
    }
    //天气语音报 end

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message, success or failure, ends the scroller's refresh state before it is
            // handled.
            mWeatherScrollerView.stopRefresh();
            switch (msg.what) {
                // Ad JSON arrives as the response string; setDataToAdView ends by calling
                // getAstrology, continuing the chain.
                case SET_DATA_AD:
                    String adStr = (String) msg.obj;
                    setDataToAdView(adStr);
                    break;
                // On ad failure or no ads the ad views keep their current state and the chain
                // skips to the horoscope step.
                case AD_FAIL:
                case AD_SHOW_FALSE:
                    getAstrology();
                    break;
                // Weather result: a null bean shows a toast and still starts the ad request so the
                // rest of the page loads; a non-null bean goes to setDataToView, which starts the
                // ad request itself at its end.
                case 3:
                    WeatherNewDataBean bean = (WeatherNewDataBean) msg.obj;
                    if (bean == null) {
                        CustomToast.showToast(mContext, "未获取到天气信息，请稍后重试", 0);
                        getWeather_ad();
                        break;
                    }
                    setDataToView(bean);
                    break;
                // Moves straight on to the ad request without drawing any weather.
                case 2:
                    getWeather_ad();
                    break;
                // Handled exactly like case 3.
                case 1:
                    WeatherNewDataBean bean1 = (WeatherNewDataBean) msg.obj;
                    if (bean1 == null) {
                        CustomToast.showToast(mContext, "未获取到天气信息，请稍后重试", 0);
                        getWeather_ad();
                        break;
                    }
                    setDataToView(bean1);
                    break;
                // horoscopeBean was set by the request callback before this message was sent; this
                // only draws it.
                case SET_DATA_ASTROLOGY:
                    setAstrologyDataToView();
                    break;
                // The horoscope block is hidden and the chain still continues to the related news.
                case ASTROLOGY_FAIL:
                case ASTROLOGY_SHOW_FALSE:
                    Util.setVisibility(mContentView.findViewById(R.id.weather_layout_astrology_main), View.GONE);
                    getRelativeContents();
                    break;
                // News is the last step, so a failure simply ends the chain.
                case NEWS_FAIL:
                case NEWS_SHOW_FALSE:
                    break;
                // Raw response string for the related news list.
                case SET_DATA_ATTENTION:
                    String attentionStr = (String) msg.obj;
                    setDataToAttentionList(attentionStr);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * This constructor and the next set only the context; no views, request helper or API map are
     * created, so the loading methods need the four-argument constructor.
     */
    public WeatherTypeTwoCityView(Context context) {
        super(context);
        mContext = context;
    }

    public WeatherTypeTwoCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    /**
     * The scroller is created and given this as its refresh listener before initView, because
     * initView puts the page into the scroller's dataView and then adds the scroller itself;
     * cityName is assigned first since initView uses it as the background map key, and init then
     * fetches the request helper.
     */
    public WeatherTypeTwoCityView(Context context, AttributeSet attrs, String cityName, Map<String, String> api_data) {
        super(context, attrs);
        this.cityName = cityName;
        this.api_data = api_data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mWeatherScrollerView = new WeatherTypeTwoScrollerView(mContext);
        mWeatherScrollerView.setVerticalScrollBarEnabled(false);
        mWeatherScrollerView.setXListViewListener(this);
        initView();
        init();
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Changes only the name used by later weather requests; the background map entry keeps its
     * original key.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    private void init() {
        mDataRequestUtil = DataRequestUtil.getInstance(BaseApplication.getInstance());
    }

    /**
     * @description 相关新闻内容
     */
    public void getRelativeContents() {
        // The related_content base URL plus fixed parameters for the news bundle, empty keywords
        // and a count of 3; the full URL doubles as the cache key.
        String url2 = ConfigureUtils.getUrl(api_data, "related_content");
        String url = url2 + "&bundle_id=news&keywords=&count=3";
        final String url1 = url;
        // The cached copy is read before the request so the error callback can fall back to it.
        final DBDetailBean dataBean = Util.find(fdb, DBDetailBean.class, url);
        mDataRequestUtil.request(url1, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // An invalid response ends the chain silently: no message is sent, NEWS_FAIL is
                // not produced, and the page keeps whatever list it already shows.
                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                    return;
                }
                // Only a validated response overwrites the cache entry for this URL.
                Util.save(fdb, DBDetailBean.class, response, url1);
                Message msg = new Message();
                msg.what = SET_DATA_ATTENTION;
                msg.obj = response;
                handler.sendMessage(msg);

            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // With no cached copy nothing happens on error. With one, the cached string is
                // drawn both through the handler and by a direct call; setDataToAttentionList
                // empties its container first, so whichever draw runs later replaces the earlier
                // one.
                if (dataBean != null) {
                    Message msg = new Message();
                    msg.what = SET_DATA_ATTENTION;
                    msg.obj = dataBean.getData();
                    handler.sendMessage(msg);
                    setDataToAttentionList(dataBean.getData());
                }
            }
        });
    }

    /**
     * @description 请求广告
     */
    public void getWeather_ad() {
        // 请求 api 接口

        String url = ConfigureUtils.getUrl(api_data, "ad_weather");
        // The ad_weather URL is used unchanged as the cache key, and the cached entry is read
        // before the request so the error path can reuse it.
        final String url1 = url;
        final DBDetailBean dataBean = Util.find(fdb, DBDetailBean.class, url);
        mDataRequestUtil.request(url1, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // An invalid response is not saved and sends AD_FAIL, which skips straight to the
                // horoscope step.
                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                    Message msg = new Message();
                    msg.what = AD_FAIL;
                    handler.sendMessage(msg);
                    return;
                }
                // A valid response overwrites the cache before it is drawn, so a later network
                // failure shows this copy.
                Util.save(fdb, DBDetailBean.class, response, url1);
                Message msg = new Message();
                msg.what = SET_DATA_AD;
                msg.obj = response;
                handler.sendMessage(msg);
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // On error a cached response is drawn as if it were fresh, and with no cache
                // AD_FAIL continues the chain; every outcome of this request therefore leads on to
                // getAstrology.
                if (dataBean != null) {
                    handler.obtainMessage(SET_DATA_AD, dataBean.getData()).sendToTarget();
                } else {
                    Message msg = new Message();
                    msg.what = AD_FAIL;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * @description 当前城市天气聚合数据
     */
    public void show(FinalDb fdb) {
        // The cache database is replaced on every call, but the weather is requested only on the
        // first; later loads come from onRefresh. The result comes back to handler, whose cases 1,
        // 2 and 3 start the rest of the chain.
        this.fdb = fdb;
        if (!isLoad) {
            WeatherRequestUtil.getWeather(fdb, cityName, handler, mContext, 3, api_data);
            isLoad = true;
        }
    }

    /**
     * Loads the horoscope for the current index. When the fragment's show_astrology flag is not
     * "1" it only sends ASTROLOGY_SHOW_FALSE. Otherwise it requests the constellation URL with id
     * index + 1 and type 1, for example the starting index 5 gives id 6. It runs from the ad step
     * and again on each carousel selection.
     */
    public void getAstrology() {
        if (!"1".equals(WeatherTypeTwoFragment.show_astrology)) {
            Message msg = new Message();
            msg.what = ASTROLOGY_SHOW_FALSE;
            handler.sendMessage(msg);
        } else {
            String url = ConfigureUtils.getUrl(api_data, "constellation");
            url = url + "&id=" + (index + 1) + "&type=1";
            final String url1 = url;
            // The cache is keyed by the full URL, so each of the twelve ids has its own cached
            // entry.
            final DBListBean bean = Util.find(fdb, DBListBean.class, url);
            mDataRequestUtil.request(url1, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    // The try also covers parsing: a null list or an empty one makes get(0) throw,
                    // and the catch then tries the cached copy.
                    try {
                        // This uses isValidData, whereas the ad and news requests use
                        // isHogeValidData; an invalid response sends ASTROLOGY_FAIL without trying
                        // the cache.
                        if (!ValidateHelper.isValidData(mContext, response)) {

                            Message msg = new Message();
                            msg.what = ASTROLOGY_FAIL;
                            handler.sendMessage(msg);
                            return;
                        }
                        // The response is saved before it is parsed, so a response that passes
                        // validation but fails to parse is still written to the cache.
                        Util.save(fdb, DBListBean.class, response, url1);
                        beanList = Weather2HoroscopeJsonUtil.getHoroscopeList(response);
                        horoscopeBean = beanList.get(0);
                        Message msg = new Message();
                        msg.what = SET_DATA_ASTROLOGY;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Falls back to the cache only if a cached copy exists and parses to a
                        // non-empty list; the assignment inside the condition replaces beanList
                        // whenever a cached copy exists. Otherwise ASTROLOGY_FAIL hides the block
                        // and moves on to news.
                        if (bean != null && (beanList = Weather2HoroscopeJsonUtil.getHoroscopeList(bean.getData())) != null && !beanList.isEmpty()) {
                            horoscopeBean = beanList.get(0);
                            Message msg = new Message();
                            msg.what = SET_DATA_ASTROLOGY;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = ASTROLOGY_FAIL;
                            handler.sendMessage(msg);
                        }
                    }

                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // On a network error with a cached copy, the parsed cache replaces beanList;
                    // with no cached copy, ASTROLOGY_FAIL hides the block and moves on to news.
                    if (bean != null) {
                        beanList = Weather2HoroscopeJsonUtil.getHoroscopeList(bean.getData());
                        // If the cached data parses to null or empty, no message is sent, and the
                        // news request is not started from here.
                        if (beanList != null && !beanList.isEmpty()) {
                            horoscopeBean = beanList.get(0);
                            Message msg = new Message();
                            msg.what = SET_DATA_ASTROLOGY;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = ASTROLOGY_FAIL;
                        handler.sendMessage(msg);
                    }
                }
            });
        }

    }

    /**
     * Inflates the page and stacks three children in this RelativeLayout in drawing order: the
     * themed background, the invisible blur overlay above it, and the scroller carrying the page
     * on top. mInflater, mWeatherScrollerView and cityName must already be set.
     */
    private void initView() {
        // 获取布局文件
        mContentView = mInflater.inflate(R.layout.weather2_layout_2, null);
        LinearLayout weather_ad_layout1 = (LinearLayout) mContentView.findViewById(R.id.weather_ad_iv_layout1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) weather_ad_layout1.getLayoutParams();

        // The first ad slot is sized before any ad loads: full width and width / 2.7 high, for
        // example 1080 px wide gives 400 px.
        lp.width = Variable.WIDTH;
        lp.height = (int) (Variable.WIDTH / 2.7);

        weather_ad_layout1.setLayoutParams(lp);

        weather_report_horizontal_item_layout = (LinearLayout) mContentView.findViewById(R.id.weather_report_horizontal_item_layout);
        weather_attention_xlistview = (NoScrollListview) mContentView.findViewById(R.id.weather_attention_xlistview);

        fancyCoverFlow = (FancyCoverFlow) mContentView.findViewById(R.id.weather_astrology_fancyCoverFlow);

        // The page goes inside the scroller's dataView, so it scrolls and refreshes with the
        // scroller.
        mWeatherScrollerView.dataView.addView(mContentView);

        // Both background images share one full-screen size taken from Variable.WIDTH and
        // Variable.HEIGHT, and are center-cropped to fill it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.HEIGHT);

        ImageView weatherBg = new ImageView(mContext);
        weatherBg.setLayoutParams(params);
        weatherBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Themed default background, shown until setDataToView loads the city's own image.
        ThemeUtil.setBackground(mContext, weatherBg, R.drawable.weather2_bg);

        weatherBg1 = new ImageView(mContext);
        weatherBg1.setLayoutParams(params);
        weatherBg1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        weatherBg1.setVisibility(View.INVISIBLE);

        addView(weatherBg);
        addView(weatherBg1);

        addView(mWeatherScrollerView);

        // Only the base background is registered, under the construction-time cityName.
        mWeatherBgMap.put(cityName, weatherBg);

    }

    /**
     * Draws at most five news rows from the response into the attention container, replacing any
     * rows already there. The section title is shown only when at least one row is drawn; with a
     * null or empty list the old rows are still removed and the title keeps its current state.
     */
    private void setDataToAttentionList(String response) {
        List<NewsBean> list = new ArrayList<NewsBean>();
        list = WeatherJsonUtil.getNewsBeanList(fdb, response, 0);
        LinearLayout weather_attention_list_layout = (LinearLayout) mContentView.findViewById(R.id.weather_attention_list_layout);

        if (weather_attention_list_layout.getChildCount() > 0) {
            weather_attention_list_layout.removeAllViews();
        }

        // The thumbnail is 23.1 % of the screen width at a 4:3 ratio, for example 1080 px gives
        // 249 by 186 px; the text block beside it gets the same height.
        int wid = (int) (Variable.WIDTH * 0.231);
        int height = wid * 3 / 4;

        if (list != null && list.size() > 0) {
            int size;
            // Rows are capped at five, although the request asks for a count of 3.
            if (list.size() <= 5) {
                size = list.size();
            } else {
                size = 5;
            }
            for (int i = 0; i < size; i++) {
                // Each row is a freshly inflated view, so a rebuild never reuses old rows.
                View converView = mInflater.inflate(R.layout.weather2_attention_item_layout, null);

                RelativeLayout m_ContentRl;
                ImageView mImg;
                TextView mTitleTv;
                TextView mpublicTimeTv;
                TextView mSrourceTv;
                View divider;

                m_ContentRl = (RelativeLayout) converView.findViewById(R.id.weather_attention_content_rl);
                mImg = (ImageView) converView.findViewById(R.id.weather_attention_iv);
                mTitleTv = (TextView) converView.findViewById(R.id.weather_attention_title_tv);
                mpublicTimeTv = (TextView) converView.findViewById(R.id.weather_attention_public_time_tv);
                mSrourceTv = (TextView) converView.findViewById(R.id.weather_attention_source_tv);
                divider = converView.findViewById(R.id.weather_attention_divider_v);

                final NewsBean bean = list.get(i);
                mTitleTv.setText(bean.getTitle());

                mSrourceTv.setText(bean.getSource());

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
                lp.width = wid;
                lp.height = height;
                mImg.setLayoutParams(lp);
                // Rows without an image URL keep the layout's default image.
                if (!TextUtils.isEmpty(bean.getImgUrl())) {
                    ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), mImg);
                }
                m_ContentRl.getLayoutParams().height = height;

                // The timestamp is in seconds and is converted to milliseconds; a non-numeric
                // value leaves the time view unchanged instead of stopping the loop.
                if (!TextUtils.isEmpty(bean.getPublish_time_stamp())) {
                    try {
                        mpublicTimeTv.setText(DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPublish_time_stamp()) * 1000, "yyyy-MM-dd"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The divider is hidden only under the last drawn row, for example under the third
                // when three rows are drawn.
                if (i == size - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                // Each row captures its own bean; a tap builds the target from the module id with
                // id, title and content_fromid, and passes the outlink to Go2Util.goTo separately.
                converView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", bean.getId());
                        map.put("title", bean.getTitle());
                        map.put("content_fromid", bean.getContent_fromid());
                        Bundle bundle = new Bundle();
                        Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", map), bean.getOutlink(), "", bundle);
                    }
                });

                weather_attention_list_layout.addView(converView);
            }
            Util.setVisibility(mContentView.findViewById(R.id.weather_attention_title_main_rl), View.VISIBLE);
        }

    }

    /**
     * @param response
     * @description 广告的数据
     */
    private void setDataToAdView(String response) {
        // The empty list is replaced at once by the parsed result, which may be null; the null
        // case is handled together with the empty one below.
        List<WeatherAdBean> list = new ArrayList<WeatherAdBean>();
        list = WeatherJsonUtil.getWeatherAdList(response);

        // These ids are found through this view's own tree, which contains the inflated page.
        ImageView weather_ad_iv1 = (ImageView) findViewById(R.id.weather_ad_iv1);
        ImageView weather_ad_iv2 = (ImageView) findViewById(R.id.weather_ad_iv2);
        ImageView weather_ad_iv3 = (ImageView) findViewById(R.id.weather_ad_iv3);

        LinearLayout weather_ad_iv_layout1 = (LinearLayout) findViewById(R.id.weather_ad_iv_layout1);
        LinearLayout weather_ad_iv_layout2 = (LinearLayout) findViewById(R.id.weather_ad_iv_layout2);
        LinearLayout weather_ad_iv_layout3 = (LinearLayout) findViewById(R.id.weather_ad_iv_layout3);

        // Up to three ads are shown; a slot with no ad in the list is hidden.
        if (list != null && list.size() > 0) {
            final WeatherAdBean bean1 = list.get(0);
            // The second and third ads are null when the list is shorter; their slots are hidden
            // below, so the listeners capturing null sit on hidden views.
            final WeatherAdBean bean2 = list.size() > 1 ? list.get(1) : null;
            final WeatherAdBean bean3 = list.size() > 2 ? list.get(2) : null;

            weather_ad_iv1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    go2Detail(bean1);
                }
            });

            weather_ad_iv2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    go2Detail(bean2);
                }
            });

            weather_ad_iv3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    go2Detail(bean3);
                }
            });

            // The first slot is resized only when the ad has image material: full width and width
            // / 2.7 high, for example 1080 px gives 400 px, with gravity and margins cleared.
            if (bean1.getMaterial() != null && !TextUtils.isEmpty(bean1.getMaterial())) {
                LinearLayout.LayoutParams adrlp = (LinearLayout.LayoutParams) weather_ad_iv1.getLayoutParams();
                adrlp.width = Variable.WIDTH;
                adrlp.height = (int) (Variable.WIDTH / 2.7);
                adrlp.gravity = Gravity.NO_GRAVITY;
                adrlp.setMargins(0, 0, 0, 0);// 设置布局外边距
                weather_ad_iv1.setLayoutParams(adrlp);

                ImageLoaderUtil.loadingImg(mContext, bean1.getMaterial(), weather_ad_iv1, null, 0, 0);
            }
            // The second and third slots use width / 2.67 instead, for example 1080 px gives 404
            // px.
            if (bean2 != null && bean2.getMaterial() != null && !TextUtils.isEmpty(bean2.getMaterial())) {
                LinearLayout.LayoutParams adrlp = (LinearLayout.LayoutParams) weather_ad_iv2.getLayoutParams();
                adrlp.width = Variable.WIDTH;
                adrlp.height = (int) (Variable.WIDTH / 2.67);
                adrlp.setMargins(0, 0, 0, 0);// 设置布局外边距
                weather_ad_iv2.setLayoutParams(adrlp);
                ImageLoaderUtil.loadingImg(mContext, bean2.getMaterial(), weather_ad_iv2, null, 0, 0);
            }
            if (bean3 != null && bean3.getMaterial() != null && !TextUtils.isEmpty(bean3.getMaterial())) {
                LinearLayout.LayoutParams adrlp = (LinearLayout.LayoutParams) weather_ad_iv3.getLayoutParams();
                adrlp.width = Variable.WIDTH;
                adrlp.height = (int) (Variable.WIDTH / 2.67);
                adrlp.setMargins(0, 0, 0, 0);// 设置布局外边距
                weather_ad_iv3.setLayoutParams(adrlp);
                ImageLoaderUtil.loadingImg(mContext, bean3.getMaterial(), weather_ad_iv3, null, 0, 0);
            }
            // With at least one ad the first slot is shown even when its material is empty; the
            // other two follow whether their ad exists.
            weather_ad_iv_layout1.setVisibility(View.VISIBLE);
            weather_ad_iv_layout2.setVisibility(bean2 != null ? View.VISIBLE : View.GONE);
            weather_ad_iv_layout3.setVisibility(bean3 != null ? View.VISIBLE : View.GONE);
        } else {
            // With no ads the first slot becomes INVISIBLE and keeps its space, while the other
            // two become GONE and take none.
            weather_ad_iv_layout1.setVisibility(View.INVISIBLE);
            weather_ad_iv_layout2.setVisibility(View.GONE);
            weather_ad_iv_layout3.setVisibility(View.GONE);
        }
        // Runs in both branches, so the horoscope step follows every ad draw.
        getAstrology();
    }

    /**
     * Opens the ad's link; it needs a non-null bean.
     */
    private void go2Detail(WeatherAdBean bean) {
        Go2Util.goTo(mContext, "", bean.getLink(), "", null);
    }

    /**
     * @param bean
     * @description 解析数据
     */
    @SuppressLint("NewApi")
    private void setDataToView(final WeatherNewDataBean bean) {
        // Draws today, tomorrow, the forecast, air quality, life indexes and layout sizes from one
        // bean, then calls getWeather_ad at the end, so the ad, horoscope and news steps rerun
        // after every weather draw, refreshes included. A null bean returns at once, and then no
        // ad request follows.
        if (bean == null) {
            return;
        }
        RelativeLayout weather_today_tomorrow_layou_main = (RelativeLayout) findViewById(R.id.weather_today_tomorrow_layou_main);

        RelativeLayout weather_layout_report_main = (RelativeLayout) findViewById(R.id.weather_layout_report_main);
        RelativeLayout weather_layout_air_quality_main = (RelativeLayout) findViewById(R.id.weather_layout_air_quality_main);
        RelativeLayout weather_layout_index_main = (RelativeLayout) findViewById(R.id.weather_layout_index_main);

        // 天气今天
        // 数据
        TextView weather_date_day_tv = (TextView) findViewById(R.id.weather_date_day_tv);
        TextView weather_date_week_tv = (TextView) findViewById(R.id.weather_date_week_tv);
        TextView weather_date_nongli_tv = (TextView) findViewById(R.id.weather_date_nongli_tv);

        TextView weather_wind_level_tv = (TextView) findViewById(R.id.weather_wind_level_tv);
        TextView weather_rain_tv = (TextView) findViewById(R.id.weather_rain_tv);

        TextView weather_report_audio_detail_reporter_tv = (TextView) findViewById(R.id.weather_report_audio_detail_reporter_tv);
        TextView weather_audio_detail_reporter_content_tv = (TextView) findViewById(R.id.weather_audio_detail_reporter_content_tv);
        TextView weather_audio_detail_change_reporter_tv = (TextView) findViewById(R.id.weather_audio_detail_change_reporter_tv);
        TextView weather_td_temperature_tv = (TextView) findViewById(R.id.weather_td_temperature_tv);
        TextView weather_td_sistuation_tv = (TextView) findViewById(R.id.weather_td_sistuation_tv);
        RelativeLayout weather_audio_detail_ll = (RelativeLayout) findViewById(R.id.weather_audio_detail_ll);

        ImageView weather_td_audio_play_iv = (ImageView) findViewById(R.id.weather_td_audio_play_iv);
        ImageView weather_td_share_iv = (ImageView) findViewById(R.id.weather_td_share_iv);

        TextView weather_td_public_time_tv = (TextView) findViewById(R.id.weather_td_public_time_tv);
        TextView weather_td_air_quality_tv = (TextView) findViewById(R.id.weather_td_air_quality_tv);
        TextView weather_td_temperature_range_tv = (TextView) findViewById(R.id.weather_td_temperature_range_tv);
        TextView weather_tomrr_air_quality_tv = (TextView) findViewById(R.id.weather_tomrr_air_quality_tv);
        TextView weather_td_sistuation_change_tv = (TextView) findViewById(R.id.weather_td_sistuation_change_tv);
        TextView weather_tomrr_sistuation_change_tv = (TextView) findViewById(R.id.weather_tomrr_sistuation_change_tv);
        TextView weather_tomrr_temperature_range_tv = (TextView) findViewById(R.id.weather_tomrr_temperature_range_tv);

        ImageView weather_td_sistuation_change_iv = (ImageView) findViewById(R.id.weather_td_sistuation_change_iv);
        ImageView weather_tomrr_sistuation_change_iv = (ImageView) findViewById(R.id.weather_tomrr_sistuation_change_iv);

        try {
            // Date and weekday come from the device clock, not the bean; a formatting error leaves
            // both texts unchanged.
            Util.setText(weather_date_day_tv, DataConvertUtil.getNowTime("yyyy/M/dd"));
            Util.setText(weather_date_week_tv, DataConvertUtil.getNowTime(DataConvertUtil.getNowWeek()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Util.setText(weather_date_nongli_tv, DateLunarUtil.getNongLi());

        Util.setText(weather_wind_level_tv, bean.getNow_sc());

        Util.setText(weather_td_temperature_tv, bean.getNow_tmp());
        Util.setText(weather_td_sistuation_tv, bean.getNowTxt());

        Util.setText(weather_wind_level_tv, bean.getNow_sc());

        // update_timestamp is in seconds and is multiplied by 1000 before formatting as HH:mm;
        // this parse has no try around it, unlike the air-quality time further down.
        if (!TextUtils.isEmpty(bean.getUpdate_timestamp())) {
            Util.setText(weather_td_public_time_tv, "今天"+DataConvertUtil.getRefrshRoadTime(Long.parseLong(bean.getUpdate_timestamp()) * 1000, "HH:mm") + "发布");
        }
        // 天气背景
        if (mWeatherBgMap != null && mWeatherBgMap.size() > 0) {
            final ImageView weathreBg = mWeatherBgMap.get(bean.getCity_name());
            if (weathreBg != null) {
                if (bean.getBackground() != null) {
                    // A background object with an empty URL leaves both images as they are.
                    if (!TextUtils.isEmpty(bean.getBackground().getUrl())){
                        // Once loaded, the bitmap becomes the base background and is also blurred
                        // into the overlay weatherBg1; a blur error is only logged, and a failed
                        // load changes nothing.
                        ImageLoaderUtil.loadingImg(mContext, bean.getBackground().getUrl(), new ImageLoaderUtil.LoadingImageListener() {
                            @Override
                            public <T> void onResourceReady(T t) {
                                weathreBg.setImageBitmap((Bitmap) t);
                                try {
                                    Bitmap bitmap = (Bitmap) t;
                                    HandlerImage.blur(mContext, sign, bitmap, weatherBg1, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            @Override
                            public void onLoadFailed() {

                            }
                        });
                    }

                } else {
                    // With no background object in the data, the themed default is shown and the
                    // same drawable, decoded, is blurred into the overlay.
                    ThemeUtil.setBackground(mContext, weathreBg, R.drawable.weather2_bg);
                    try {
                        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.weather2_bg);
                        HandlerImage.blur(mContext, sign, bitmap, weatherBg1, false);
                    }   catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Records whether the audio block was filled; it selects the top margin of the date area
        // near the end of this method.
        boolean isHasAudio = false;

        // 天气音频提示 begin
        if (TextUtils.equals("1", WeatherTypeTwoFragment.show_play_audio)) {
            if (bean.getAudio_list() != null && bean.getAudio_list().size() > 0) {
                try {
                    // Only the first audio entry is shown and played.
                    final WeatherAudioBean audio = bean.getAudio_list().get(0);
                    Util.setText(weather_audio_detail_reporter_content_tv, audio.getAudio_content());
                    if (audio.getAudio_announcer() != null) {
                        weather_report_audio_detail_reporter_tv.setText(audio.getAudio_announcer());
                    }
                    weather_audio_detail_change_reporter_tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Wraps currnet_play through 0 to size - 1, for example with three
                            // entries it goes 0, 1, 2, 0.
                            if (currnet_play == bean.getAudio_list().size() - 1) {
                                currnet_play = 0;
                            } else {
                                currnet_play++;
                            }
                        }
                    });
                    weather_td_audio_play_iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Message code 0 with the URL in obj goes to the handler given in
                            // setFragment.
                            Message msg = new Message();
                            msg.obj = audio.getAudio_url();
                            msg.what = 0;
                            record_handler.sendMessage(msg);
                        }
                    });
                    Util.setVisibility(weather_audio_detail_ll, View.VISIBLE);
                    Util.setVisibility(weather_td_audio_play_iv, View.VISIBLE);
                    isHasAudio = true;
                } catch (Exception e) {
                    // An error while filling the block, like an empty audio list, shows the
                    // no-announcer text and hides the change button, leaving isHasAudio false.
                    e.printStackTrace();

                    Util.setText(weather_report_audio_detail_reporter_tv, "播音:暂无");
                    Util.setVisibility(weather_audio_detail_change_reporter_tv, View.INVISIBLE);
                }

            } else {
                Util.setText(weather_report_audio_detail_reporter_tv, "播音:暂无");
                Util.setVisibility(weather_audio_detail_change_reporter_tv, View.INVISIBLE);
            }
        }
        //天气音频提示 end

        // 分享控件点击事件
        weather_td_share_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button is wired on every draw regardless of flags and uses the
                // fragment from setFragment.
                goShare(bean);
            }
        });


        // Humidity text is filled only when the first hourly entry has a non-empty pop value; the
        // text written is its hum value followed by a percent sign.
        List<WeatherDayBean> hourulyBean = bean.getHourlyBean();
        if (hourulyBean != null && hourulyBean.size() > 0) {
            WeatherDayBean hourulyDayBean = hourulyBean.get(0);
            if (hourulyDayBean != null && !TextUtils.isEmpty(hourulyDayBean.getPop())) {
                Util.setText(weather_rain_tv, hourulyDayBean.getHum() + "%");
            }
        }

        List<WeatherDayBean> dailyBean = bean.getDailyBean();

        // Today's and tomorrow's cells, the air-quality badge and the forecast chart all depend on
        // the daily list; a null or empty list skips all of them and leaves those views as they
        // were.
        if (dailyBean != null && dailyBean.size() > 0) {
            int length = dailyBean.size();
            // Tomorrow's air-quality label is hidden whenever daily data exists.
            Util.setVisibility(weather_tomrr_air_quality_tv, View.GONE);

            WeatherDayBean todayBean = dailyBean.get(0);
            if (todayBean != null) {
                // Shown as max/min with a degree sign, for example 30 and 22 give 30/22°.
                Util.setText(weather_td_temperature_range_tv, todayBean.getTmpMax() + "/" + todayBean.getTmpMin() + "°");
                Util.setText(weather_td_sistuation_change_tv, todayBean.getTxt_d());
                try {
                    // Icons load at 30 dp square with the original size from the data and the
                    // sunshine drawable as default; without an icon URL the default is set
                    // directly, and any error here is ignored.
                    if (todayBean.getIcon_d() != null && !TextUtils.isEmpty(todayBean.getIcon_d().getUrl())){
                        int orw = todayBean.getIcon_d().getWidth();
                        int orh = todayBean.getIcon_d().getHeight();
                        ImageLoaderUtil.loadingImg(mContext, weather_td_sistuation_change_iv, ImageLoaderUtil.setImageLoadMap(todayBean.getIcon_d().getUrl(), R.drawable.weather2_default_sunshine_2x, false, true, Util.toDip(30), Util.toDip(30), orw, orh), null);
                    }else {
                        ThemeUtil.setImageResource(mContext, weather_td_sistuation_change_iv, R.drawable.weather2_default_sunshine_2x);
                    }
                } catch (Exception e) {

                }
            }
            // The air-quality badge shows only when the quality text is non-empty.
            WeatherNewIndexBean indexBean1 = bean.getAqiIndexBean();
            if (indexBean1 != null && !TextUtils.isEmpty(indexBean1.getQlty())) {
                Util.setText(weather_td_air_quality_tv, indexBean1.getQlty());

                try {
                    int aqi = Integer.parseInt(indexBean1.getAqi());
                    // Badge colour by AQI band: below 50, 50–99, 100–149, 150–199, 200–299 and
                    // 300–499 each get their own colour. A value of 500 or more sets none and
                    // keeps the current background, and a non-numeric value is only logged.
                    if (aqi < 50) {

                        weather_td_air_quality_tv.setBackground(ViewBackGroundUtil.myCustomShape(Util.toDip(8), 0xFF72C029, 0, 0));

                    } else if (aqi < 100 && aqi >= 50) {
                        weather_td_air_quality_tv.setBackground(ViewBackGroundUtil.myCustomShape(Util.toDip(8), 0xFFFFC90C, 0, 0));

                    } else if (aqi < 150 && aqi >= 100) {
                        weather_td_air_quality_tv.setBackground(ViewBackGroundUtil.myCustomShape(Util.toDip(8), 0xFFFFA640, 0, 0));

                    } else if (aqi < 150 && aqi >= 100) {
                        weather_td_air_quality_tv.setBackground(ViewBackGroundUtil.myCustomShape(Util.toDip(8), 0xFFFFC90C, 0, 0));

                    } else if (aqi < 200 && aqi >= 150) {
                        weather_td_air_quality_tv.setBackground(ViewBackGroundUtil.myCustomShape(Util.toDip(8), 0xFFE9773F, 0, 0));

                    } else if (aqi < 300 && aqi >= 200) {
                        weather_td_air_quality_tv.setBackground(ViewBackGroundUtil.myCustomShape(Util.toDip(8), 0xFFF44B8A, 0, 0));
                    } else if (aqi < 500 && aqi >= 300) {
                        weather_td_air_quality_tv.setBackground(ViewBackGroundUtil.myCustomShape(Util.toDip(8), 0xFFFA4D54, 0, 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Util.setVisibility(weather_td_air_quality_tv, View.VISIBLE);
            } else {
                Util.setVisibility(weather_td_air_quality_tv, View.GONE);
            }

            // Index 1 is read with no size check, so the daily list must hold at least two
            // entries; the today/tomorrow block becomes visible only when this entry is non-null.
            WeatherDayBean tommorwBean = dailyBean.get(1);
            if (tommorwBean != null) {
                Util.setText(weather_tomrr_temperature_range_tv, tommorwBean.getTmpMax() + "/" + tommorwBean.getTmpMin() + "°");
                Util.setText(weather_tomrr_sistuation_change_tv, tommorwBean.getTxt_d());

                try {
                    if (tommorwBean.getIcon_d() != null && !TextUtils.isEmpty(tommorwBean.getIcon_d().getUrl())){
                        int orw = tommorwBean.getIcon_d().getWidth();
                        int orh = tommorwBean.getIcon_d().getHeight();
                        ImageLoaderUtil.loadingImg(mContext, weather_tomrr_sistuation_change_iv, ImageLoaderUtil.setImageLoadMap(tommorwBean.getIcon_d().getUrl(), R.drawable.weather2_default_sunshine_2x, false, true, Util.toDip(30), Util.toDip(30), orw, orh), null);
                    }else {
                        ThemeUtil.setImageResource(mContext, weather_tomrr_sistuation_change_iv, R.drawable.weather2_default_sunshine_2x);
                    }
                } catch (Exception e) {

                }
                Util.setVisibility(weather_today_tomorrow_layou_main, View.VISIBLE);
            }
            // The chart is rebuilt on each draw when the fragment's show_weather_forecast flag is
            // "1", and the report section is hidden otherwise.
            if (TextUtils.equals("1", WeatherTypeTwoFragment.show_weather_forecast)) {
                chartView = new WeatherChartView(mContext, bean);
                // Width is 70 dp for each gap between days and height 800 dp, for example seven
                // days give 6 × 70 = 420 dp.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(70) * (length - 1), Util.toDip(800));
                // The old chart is removed first so only one chart is attached at a time.
                if (weather_report_horizontal_item_layout.getChildCount() > 0) {
                    weather_report_horizontal_item_layout.removeAllViews();
                }
                weather_report_horizontal_item_layout.addView(chartView, lp);
                Util.setVisibility(weather_layout_report_main, View.VISIBLE);
            } else {
                Util.setVisibility(weather_layout_report_main, View.GONE);
            }

        }


        // 空气质量
        if (TextUtils.equals("1", WeatherTypeTwoFragment.show_air_quality)) {
            // 空气质量
            LinearLayout weather_air_pm_layout_1 = (LinearLayout) findViewById(R.id.weather_air_pm_layout_1);
            // Air-quality section, filled only when the fragment's show_air_quality flag is "1";
            // its views are looked up again on each draw.
            TextView weather_air_publicer_tv = (TextView) findViewById(R.id.weather_air_publicer_tv);
            TextView weather_air_pm_pollute_tv = (TextView) findViewById(R.id.weather_air_pm_pollute_tv);
            View weather_air_pm_divider_1 = findViewById(R.id.weather_air_pm_divider_1);

            TextView weather_air_pm_pollute_level_tv = (TextView) findViewById(R.id.weather_air_pm_pollute_level_tv);
            TextView weather_air_pm2_tv = (TextView) findViewById(R.id.weather_air_pm2_tv);
            TextView weather_air_pm10_tv = (TextView) findViewById(R.id.weather_air_pm10_tv);

            LinearLayout weather_air_pm_layout_2 = (LinearLayout) findViewById(R.id.weather_air_pm_layout_2);
            TextView weather_air_no2_tv = (TextView) findViewById(R.id.weather_air_no2_tv);
            TextView weather_air_so2_tv = (TextView) findViewById(R.id.weather_air_so2_tv);
            View weather_air_pm_divider_2 = findViewById(R.id.weather_air_pm_divider_2);

            LinearLayout weather_air_pm_layout_3 = (LinearLayout) findViewById(R.id.weather_air_pm_layout_3);
            TextView weather_air_co_tv = (TextView) findViewById(R.id.weather_air_co_tv);
            TextView weather_air_o3_tv = (TextView) findViewById(R.id.weather_air_o3_tv);
            WeatherNewIndexBean indexBean = bean.getAqiIndexBean();

            // This publish time is wrapped in a try, so a bad timestamp leaves the text as it was.
            if (!TextUtils.isEmpty(bean.getUpdate_timestamp())) {
                try {
                    Util.setText(weather_air_publicer_tv, "中国环保局" + DataConvertUtil.getRefrshTime(Long.parseLong(bean.getUpdate_timestamp()) * 1000, "HH:mm") + "发布");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each pollutant row is filled only when both of its values are non-empty; otherwise
            // the row, and for rows two and three a divider, is hidden. Nothing here makes a
            // hidden row visible again on a later draw.
            if (indexBean != null) {
                Util.setText(weather_air_pm_pollute_tv, indexBean.getAqi());
                Util.setText(weather_air_pm_pollute_level_tv, indexBean.getQlty());

                if (!TextUtils.isEmpty(indexBean.getPm25()) && !TextUtils.isEmpty(indexBean.getPm10())) {
                    Util.setText(weather_air_pm2_tv, indexBean.getPm25());
                    Util.setText(weather_air_pm10_tv, indexBean.getPm10());
                } else {
                    Util.setVisibility(weather_air_pm_layout_1, View.GONE);
                }

                if (!TextUtils.isEmpty(indexBean.getNo2()) && !TextUtils.isEmpty(indexBean.getSo2())) {
                    Util.setText(weather_air_no2_tv, indexBean.getNo2());
                    Util.setText(weather_air_so2_tv, indexBean.getSo2());
                } else {
                    Util.setVisibility(weather_air_pm_layout_2, View.GONE);
                    Util.setVisibility(weather_air_pm_divider_1, View.GONE);
                }

                if (!TextUtils.isEmpty(indexBean.getCo()) && !TextUtils.isEmpty(indexBean.getO3())) {
                    Util.setText(weather_air_co_tv, indexBean.getCo());
                    Util.setText(weather_air_o3_tv, indexBean.getO3());
                } else {
                    Util.setVisibility(weather_air_pm_layout_3, View.GONE);
                    Util.setVisibility(weather_air_pm_divider_2, View.GONE);
                }
            }

            // 空气质量 滑动条
            LinearLayout layout1 = (LinearLayout) findViewById(R.id.weather_air_scroll_ll);
            SeekBar seekBar = (SeekBar) findViewById(R.id.weather_air_seekBar);
            LinearLayout layout2 = (LinearLayout) findViewById(R.id.weather_air_seekBar_ll);

            TextView tv1 = (TextView) findViewById(R.id.weather_air_seekBar_tv1);
            TextView tv2 = (TextView) findViewById(R.id.weather_air_seekBar_tv2);
            TextView tv3 = (TextView) findViewById(R.id.weather_air_seekBar_tv3);
            TextView tv4 = (TextView) findViewById(R.id.weather_air_seekBar_tv4);
            TextView tv5 = (TextView) findViewById(R.id.weather_air_seekBar_tv5);
            TextView tv6 = (TextView) findViewById(R.id.weather_air_seekBar_tv6);
            TextView tv7 = (TextView) findViewById(R.id.weather_air_seekBar_tv7);
            TextView tv_bg1 = (TextView) findViewById(R.id.weather_air_seekBar_tv_bg1);
            TextView tv_bg7 = (TextView) findViewById(R.id.weather_air_seekBar_tv_bg7);
            // The end segments of the scale get 4 dp rounded outer corners: on the left for the
            // first, on the right for the last.
            tv_bg1.setBackground(WeatherCommonUtil.getDrawable(Color.parseColor("#72c029"), Color.parseColor("#72c029"), 0, Util.toDip(4), Util.toDip(4), Util.toDip(0), Util.toDip(0)));
            tv_bg7.setBackground(WeatherCommonUtil.getDrawable(Color.parseColor("#fa4d54"), Color.parseColor("#fa4d54"), 0, Util.toDip(0), Util.toDip(0), Util.toDip(4), Util.toDip(4)));

            // The scale width minus 60 px is split into half segments at both ends and five full
            // ones in between, for example 1080 px gives 85 + 5 × 170 + 85 = 1020 px.
            int w1 = (Variable.WIDTH - 60) / 12;
            int w2 = (Variable.WIDTH - 60) / 6;
            int w3 = (Variable.WIDTH - 60) / 6;
            int w4 = (Variable.WIDTH - 60) / 6;
            int w5 = (Variable.WIDTH - 60) / 6;
            int w6 = (Variable.WIDTH - 60) / 6;
            int w7 = (Variable.WIDTH - 60) / 12;

            tv1.getLayoutParams().width = w1;
            tv2.getLayoutParams().width = w2;
            tv3.getLayoutParams().width = w3;
            tv4.getLayoutParams().width = w4;
            tv5.getLayoutParams().width = w5;
            tv6.getLayoutParams().width = w6;
            tv7.getLayoutParams().width = w7;

            // Disabled, so the bar only displays the AQI and cannot be dragged.
            seekBar.setEnabled(false);

            if (indexBean != null) {
                try {
                    // AQI is mapped piecewise onto 0 to 500: below 200 by ×5/3, for example 150
                    // gives 250; 200–299 from 339 by ×5/6, for example 250 gives 333 + 41 + 6 =
                    // 380; 300 and above from 422 by ×12/5, for example 320 gives 416 + 48 + 6 =
                    // 470. From 333 up the result passes 500 and ProgressBar clamps it to the
                    // maximum.
                    seekBar.setMax(500);
                    int aqi = Integer.parseInt(indexBean.getAqi());
                    if (aqi < 200) {
                        seekBar.setProgress(aqi * 5 / 3);
                    } else if (aqi < 300 && aqi >= 200) {
                        seekBar.setProgress(333 + ((aqi - 200) * 5 / 6) + 6);
                    } else if (aqi >= 300) {
                        seekBar.setProgress(416 + ((aqi - 300) * 12 / 5) + 6);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            Util.setVisibility(weather_layout_air_quality_main, View.VISIBLE);
        } else {
            Util.setVisibility(weather_layout_air_quality_main, View.GONE);
        }

            // Life-index section, filled only when the fragment's show_weather_index flag is "1".
            if (TextUtils.equals("1", WeatherTypeTwoFragment.show_weather_index)) {
                // 生活指数
                TextView weather_index_dress_status = (TextView) findViewById(R.id.weather_index_dress_status);
                TextView weather_index_dress_advice = (TextView) findViewById(R.id.weather_index_dress_advice);
                TextView weather_index_uv_status = (TextView) findViewById(R.id.weather_index_uv_status);
                TextView weather_index_uv_advice = (TextView) findViewById(R.id.weather_index_uv_advice);
                TextView weather_index_car_status = (TextView) findViewById(R.id.weather_index_car_status);
                TextView weather_index_car_advice = (TextView) findViewById(R.id.weather_index_car_advice);
                TextView weather_index_sport_status = (TextView) findViewById(R.id.weather_index_sport_status);
                TextView weather_index_sport_advice = (TextView) findViewById(R.id.weather_index_sport_advice);
                TextView weather_index_flu_status = (TextView) findViewById(R.id.weather_index_flu_status);
                TextView weather_index_flu_advice = (TextView) findViewById(R.id.weather_index_flu_advice);
                TextView weather_index_trav_status = (TextView) findViewById(R.id.weather_index_trav_status);
                TextView weather_index_trav_advice = (TextView) findViewById(R.id.weather_index_trav_advice);

                final List<WeatherNewIndexBean> lifeList = bean.getLifeIndexBean();

                // A non-empty list is read at indexes 0 to 5 with no further check, so it must
                // hold at least six entries; entry order fills dress, car, flu, UV, sport and
                // travel.
                if (lifeList != null && lifeList.size() > 0) {
                    Util.setText(weather_index_dress_status, lifeList.get(0).getBrf());
                    Util.setText(weather_index_dress_advice, lifeList.get(0).getTxt());

                    Util.setText(weather_index_car_status, lifeList.get(1).getBrf());
                    Util.setText(weather_index_car_advice, lifeList.get(1).getTxt());

                    Util.setText(weather_index_flu_status, lifeList.get(2).getBrf());
                    Util.setText(weather_index_flu_advice, lifeList.get(2).getTxt());

                    Util.setText(weather_index_uv_status, lifeList.get(3).getBrf());
                    Util.setText(weather_index_uv_advice, lifeList.get(3).getTxt());

                    Util.setText(weather_index_sport_status, lifeList.get(4).getBrf());
                    Util.setText(weather_index_sport_advice, lifeList.get(4).getTxt());

                    Util.setText(weather_index_trav_status, lifeList.get(5).getBrf());
                    Util.setText(weather_index_trav_advice, lifeList.get(5).getTxt());
                }
                RelativeLayout weather_index_1_layout = (RelativeLayout) findViewById(R.id.weather_index_rl1);
                RelativeLayout weather_index_2_layout = (RelativeLayout) findViewById(R.id.weather_index_rl2);
                RelativeLayout weather_index_3_layout = (RelativeLayout) findViewById(R.id.weather_index_rl3);
                RelativeLayout weather_index_4_layout = (RelativeLayout) findViewById(R.id.weather_index_rl4);
                RelativeLayout weather_index_5_layout = (RelativeLayout) findViewById(R.id.weather_index_rl5);
                RelativeLayout weather_index_6_layout = (RelativeLayout) findViewById(R.id.weather_index_rl6);

                RelativeLayout[] weather_index_ll_arr = {weather_index_1_layout, weather_index_2_layout, weather_index_3_layout, weather_index_4_layout,
                        weather_index_5_layout, weather_index_6_layout};
                // Each tile opens the fragment's index view at a fixed position: tiles 1 to 6 map
                // to positions 0, 3, 1, 4, 2 and 5. The captured lifeList is passed on as is, even
                // when it is null or empty.
                for (int i = 0; i < weather_index_ll_arr.length; i++) {
                    weather_index_ll_arr[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.weather_index_rl1) {
                                fragment.showIndex(0, lifeList);
                            } else if (v.getId() == R.id.weather_index_rl2) {
                                fragment.showIndex(3, lifeList);
                            } else if (v.getId() == R.id.weather_index_rl3) {
                                fragment.showIndex(1, lifeList);
                            } else if (v.getId() == R.id.weather_index_rl4) {
                                fragment.showIndex(4, lifeList);
                            } else if (v.getId() == R.id.weather_index_rl5) {
                                fragment.showIndex(2, lifeList);
                            } else if (v.getId() == R.id.weather_index_rl6) {
                                fragment.showIndex(5, lifeList);
                            }
                        }
                    });
                }

                Util.setVisibility(weather_layout_index_main, View.VISIBLE);
            }else {
                Util.setVisibility(weather_layout_index_main, View.GONE);
            }


        // 布局适配
        LinearLayout weather_first_layout = (LinearLayout) mContentView.findViewById(R.id.weather_first_layout);
        // The first screen fills the display height minus 50 dp, so the sections after it start
        // below that height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) weather_first_layout.getLayoutParams();
        params.width = Variable.WIDTH;
        params.height = Variable.HEIGHT - Util.toDip(50);
        weather_first_layout.setLayoutParams(params);

        LinearLayout weather_date_main_layout = (LinearLayout) mContentView.findViewById(R.id.weather_date_main_layout);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) weather_date_main_layout.getLayoutParams();
        // Without audio the date area gets a 60 dp top margin instead of 20 dp.
        if (isHasAudio) {
            params1.setMargins(Util.toDip(15), Util.toDip(20), Util.toDip(15), Util.toDip(16));
        } else {
            params1.setMargins(Util.toDip(15), Util.toDip(60), Util.toDip(15), Util.toDip(16));
        }
        weather_date_main_layout.setLayoutParams(params1);


        // Final step: continues the chain with the ad request.
        getWeather_ad();
    }

    /**
     * @description 分享
     */
    private void goShare(final WeatherNewDataBean bean) {

        // Takes a screenshot of the fragment's activity, stores it PNG-encoded in the static
        // Variable.PURE_BITMAP, and opens the share screen in image-only mode; fragment must
        // already be set through setFragment.
        Bundle bundle = new Bundle();

        Bitmap bitmap = ScreenShotUtil.takeScreenShot(fragment.getActivity());
        // 将Bitmap压缩成PNG编码，质量为100%存储
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Running out of memory while copying the bytes or opening the share screen is logged, and
        // the share does not happen.
        try {
            byte[] bitmapByte = baos.toByteArray();
            Variable.PURE_BITMAP = bitmapByte;
            bundle.putBoolean("only_image", true);
            Go2Util.goShareActivity(fragment.getActivity(), sign, bundle, null);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * This builds the carousel the first time, fills the horoscope fields from horoscopeBean, then
     * starts the news request, which is the last step of the chain.
     */
    public void setAstrologyDataToView() {
        // The carousel is configured and its listener attached only on the first call; later calls
        // just refresh the stars and text.
        if (adapter == null) {
        adapter = new FancyCoverFlowSampleAdapter();
        adapter.setImages(images);
        fancyCoverFlow.setAdapter(adapter);
        // Unselected items stay opaque but turn grey and shrink to half size, and the spacing of
        // -75 makes neighbours overlap.
        fancyCoverFlow.setUnselectedAlpha(1.0f);
        fancyCoverFlow.setUnselectedSaturation(0.0f);
        fancyCoverFlow.setUnselectedScale(0.5f);

        fancyCoverFlow.setSpacing(-75);
        fancyCoverFlow.setMaxRotation(0);
        fancyCoverFlow.setScaleDownGravity(0.5f);
        fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);

        // Starts on the current index, which is 5 at first, before the listener is attached.
        fancyCoverFlow.setSelection(index);
        fancyCoverFlow.setCallbackDuringFling(true);

        fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection stores the new position and reloads the horoscope, which after
                // drawing requests the news again, so each selection also refreshes the news list.
                index = position;
                getAstrology();
                // 刷新view
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        }

        LinearLayout zhys_layout = (LinearLayout) mContentView.findViewById(R.id.zhys_layout);
        LinearLayout aqys_layout = (LinearLayout) mContentView.findViewById(R.id.aqys_layout);
        LinearLayout caiys_layout = (LinearLayout) mContentView.findViewById(R.id.caiys_layout);
        LinearLayout gzys_layout = (LinearLayout) mContentView.findViewById(R.id.gzys_layout);
        TextView weather_astrology_yunshi_tv = (TextView) mContentView.findViewById(R.id.weather_astrology_yunshi_tv);
        TextView health_index = (TextView) mContentView.findViewById(R.id.health_index);
        TextView lucky_color = (TextView) mContentView.findViewById(R.id.lucky_color);
        TextView lucky_num = (TextView) mContentView.findViewById(R.id.lucky_num);
        TextView match_astrology = (TextView) mContentView.findViewById(R.id.match_astrology);

        // Star ratings are parsed with Integer.parseInt with no catch here, so these fields must
        // be integer strings.
        setYsStars(Integer.parseInt(horoscopeBean.getZhys()), zhys_layout);
        setYsStars(Integer.parseInt(horoscopeBean.getAqys()), aqys_layout);
        setYsStars(Integer.parseInt(horoscopeBean.getGzzk()), caiys_layout);
        setYsStars(Integer.parseInt(horoscopeBean.getLctz()), gzys_layout);

        // Text fields are trimmed, and the matching-sign field also drops &nbsp; entities; a null
        // field throws on trim.
        Util.setText(weather_astrology_yunshi_tv, horoscopeBean.getZhgs().trim());
        Util.setText(health_index, horoscopeBean.getJkzs().trim());
        Util.setText(lucky_color, horoscopeBean.getXyys().trim());
        Util.setText(lucky_num, horoscopeBean.getXysz().trim());
        Util.setText(match_astrology, horoscopeBean.getSpxz().replace("&nbsp;", "").trim());

        // The block is shown only after every field is filled, and then the chain moves on to
        // news.
        Util.setVisibility(mContentView.findViewById(R.id.weather_layout_astrology_main), View.VISIBLE);
        getRelativeContents();
    }

    // 星座运势 刷新
    private void setYsStars(int num, LinearLayout layout1) {
        // Replaces the layout's content with the star layout for num 0 to 5; any other value,
        // negative ones included, falls back to the zero-star layout.
        View view;
        switch (num) {
            case 0:
                view = mInflater.inflate(R.layout.weather2_astrology_star0, null);
                layout1.removeAllViews();
                layout1.addView(view);
                break;
            case 1:
                view = mInflater.inflate(R.layout.weather2_astrology_star1, null);
                layout1.removeAllViews();
                layout1.addView(view);
                break;
            case 2:
                view = mInflater.inflate(R.layout.weather2_astrology_star2, null);
                layout1.removeAllViews();
                layout1.addView(view);
                break;
            case 3:
                view = mInflater.inflate(R.layout.weather2_astrology_star3, null);
                layout1.removeAllViews();
                layout1.addView(view);
                break;
            case 4:
                view = mInflater.inflate(R.layout.weather2_astrology_star4, null);
                layout1.removeAllViews();
                layout1.addView(view);
                break;
            case 5:
                view = mInflater.inflate(R.layout.weather2_astrology_star5, null);
                layout1.removeAllViews();
                layout1.addView(view);
                break;
            default:
                view = mInflater.inflate(R.layout.weather2_astrology_star0, null);
                layout1.removeAllViews();
                layout1.addView(view);
                break;
        }
    }

    /**
     * Returns the blurred overlay, not the base background.
     */
    public ImageView getWeatherBgImg() {
        return weatherBg1;
    }

    /**
     * Forwards to the scroller, which exists only after the four-argument constructor.
     */
    public void setWeatherScrollListener(Weather2ScrollListener scrollViewListener) {
        mWeatherScrollerView.setWeatherScrollListener(scrollViewListener);
    }

    @Override
    public void onRefresh() {
        // Requests the weather again after 600 ms on the looper of the calling thread, without
        // checking isLoad; the result goes through handler, which stops the refresh and reruns the
        // chain.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeatherRequestUtil.getWeather(fdb,cityName,handler, mContext, 3, api_data);
            }
        },600);
    }

    @Override
    public void onLoadMore() {

    }
}
