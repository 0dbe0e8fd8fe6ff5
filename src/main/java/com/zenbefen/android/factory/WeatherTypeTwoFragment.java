/*
 * Shows one swipeable weather page per saved city in a pager, and keeps the action bar title, the
 * dot indicator and the audio player in step with the selected page. init reads the city rows from
 * the database and stores one city if there are none. It then builds one city view per row and
 * selects a page through switchCity. The same init runs again when an event with this module's
 * sign arrives. Each city view gets this fragment, sign and the shared record_handler, so its
 * audio requests reach the handler that drives the single MediaPlayer.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.WeatherDBNewBean;
import com.zenbefen.android.factory.bean.WeatherNewIndexBean;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.Weather2ScrollListener;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherDBUtil;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.WeatherTypeTwoCityView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 天气-聚合主Fragment
 */
public class WeatherTypeTwoFragment extends BaseSimpleFragment implements ModuleBackEvent, Weather2ScrollListener {
    /**
     * Module switches read from configuration in init; they are static, so every instance shares
     * the values loaded last.
     */
    public static String show_astrology = "";//是否显示星座模块
    public static String show_weather_forecast = "";//是否显示天气预报模块
    public static String show_weather_index = "";//是否显示天气指数模块
    public static String show_air_quality = "";//是否显示空气质量模块
    public static String show_play_audio = "";//是否显示播放声音
    /**
     * Message codes handled by record_handler; city views receive the handler, and switchCity
     * sends STATE_STOP on every city change.
     */
    public static final int STATE_PLAY = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;

    private MyViewPager viewPager;
    private List<WeatherTypeTwoCityView> views;
    private String currentCityName = "";
    private List<WeatherDBNewBean> cities;
    private TextView mCursorTextView;//指示点

    /**
     * Set by scrollPoint: true only while page 0 is shown, and goBack ignores back presses
     * otherwise.
     */
    private boolean isCanScrollToRight = true;//当前是否为第一个城市页，为true时才响应返回
    private ImageView alpha_bg;
    private ImageView mWeatherBg;

    public ImageView getAlpha_bg() {
        return alpha_bg;
    }

    public void setAlpha_bg(ImageView alpha_bg) {
        this.alpha_bg = alpha_bg;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The layout is inflated and init runs only on the first call; later calls reuse the view,
        // detaching it from any old parent so it can be attached again.
        if (mContentView == null) {
            mContentView = (RelativeLayout) inflater.inflate(R.layout.weather2_layout, null);
            mContentView.setBackgroundColor(Color.TRANSPARENT);
            viewPager = (MyViewPager) mContentView.findViewById(R.id.weather_pager);
            mCursorTextView = (TextView) mContentView.findViewById(R.id.cursor_point);
            init(0);
        }
        // Registration happens on every call, not only the first; onDestroy unregisters.
        EventUtil.getInstance().register(this);
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (null != parent) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @SuppressWarnings("unchecked")
    private void init(int position) {
        //读取天气-聚合各模块开关
        show_astrology = ConfigureUtils.getMultiValue(api_data, ConfigureUtils.api_map, "show_constellation", "weather/show_constellation", "");
        show_weather_forecast = ConfigureUtils.getMultiValue(api_data, ConfigureUtils.api_map, "show_weather_forecast", "weather/show_weather_forecast", "");
        show_weather_index = ConfigureUtils.getMultiValue(api_data, ConfigureUtils.api_map, "show_weather_index", "weather/show_weather_index", "");
        show_air_quality = ConfigureUtils.getMultiValue(api_data, ConfigureUtils.api_map, "show_air_quality", "weather/show_air_quality", "");
        show_play_audio = ConfigureUtils.getMultiValue(api_data, ConfigureUtils.api_map, "show_play_audio", "weather/show_play_audio", "");
        views = new ArrayList<WeatherTypeTwoCityView>();
        // Page index i, views index i and cities index i all refer to the same city, in the order
        // the database returns the rows.
        cities = fdb.findAll(WeatherDBNewBean.class);
        // With no saved cities, one is stored first (the located city name if known, otherwise a
        // fixed default) and the list is read again.
        if (cities == null || cities.size() == 0) {
            if (!TextUtils.isEmpty(Variable.CITY_NAME)) {
                WeatherDBUtil.saveWeatherDBNewBean(fdb, Variable.CITY_NAME, "", 0L);
                cities = fdb.findAll(WeatherDBNewBean.class);
            } else {
                WeatherDBUtil.saveWeatherDBNewBean(fdb, "南京", "", 0L);
                cities = fdb.findAll(WeatherDBNewBean.class);
            }
        }
        for (int i = 0; i < cities.size(); i++) {
            String cityname = cities.get(i).getCity();
            WeatherTypeTwoCityView weatherCityView = new WeatherTypeTwoCityView(mActivity, null, cityname, api_data);
            // Every view gets the same handler, so play and pause requests from any page drive the
            // one player below.
            weatherCityView.setFragment(this, record_handler, sign);
            weatherCityView.mWeatherScrollerView.setWeatherScrollListener((Weather2ScrollListener) this);
            weatherCityView.setCityName(cityname);
            views.add(weatherCityView);
        }

        //滑动引导点
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                WeatherTypeTwoFragment.this.switchCity(position);//修改天气数据的地方
                scrollPoint(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // A new adapter is set on every init, so a rerun after a city is added or removed rebuilds
        // all pages.
        viewPager.setAdapter(new ViewPagerAdapter());
        if (views.size() > 0) {
            if (!TextUtils.isEmpty(currentCityName)) {
                for (int i = 0; i < cities.size(); i++) {
                    if (currentCityName.equals(cities.get(i))) {
                        break;
                    }
                }
            }
            // position comes from the caller: 0 on first load or an update event, or the index
            // parsed from an event action.
            switchCity(position);
        }
        scrollPoint(viewPager.getCurrentItem());//先重新实例化的时候移动至第一项，然后再调用scrollPoint函数去实现移动的效果
    }

    /**
     * 头部ActionBar,和ActionBar上的图标
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Back and add buttons are each a RelativeLayout holding a selector-backed image sized in
        // dp.
        RelativeLayout backRl = new RelativeLayout(mContext);
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundResource(R.drawable.weather2_back_icon_selector);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Util.toDip(12), Util.toDip(25));
        lp1.setMargins(Util.toDip(10), Util.toDip(10), Util.toDip(0), Util.toDip(0));
        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        backRl.addView(imageView, lp1);
        actionBar.setBackView(backRl);
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setDividerColor(Color.TRANSPARENT);
        actionBar.removeMenu(Menu.FIRST);
        // Status bar tinting is switched on only when hosted by one of these two activities.
        if (getActivity() instanceof ModuleActivity || getActivity() instanceof Weather2AddCityActivity) {
            actionBar.setBackView(backRl);
            Util.enabledSystemBarTintManager(tintManager, getActivity(), layout_4, true);
        }
        RelativeLayout addRl = new RelativeLayout(mContext);
        ImageView imageView1 = new ImageView(mContext);
        imageView1.setBackgroundResource(R.drawable.weather2_add_icon_selector);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(Util.toDip(25), Util.toDip(25));
        lp2.setMargins(Util.toDip(0), Util.toDip(10), Util.toDip(5), Util.toDip(0));
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView1.setLayoutParams(lp2);
        addRl.addView(imageView1, lp2);
        actionBar.addMenu(MENU_Add, addRl);
        // The title starts as the first stored city; switchCity replaces it with the selected
        // city.
        if (cities != null && cities.size() != 0) {
            actionBar.setTitle(cities.get(0).getCity());
        }
    }

    /**
     * Menu id for the add-city button, matched in onMenuClick.
     */
    protected final int MENU_Add = 2;

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MENU_Add://添加城市
                Bundle bundle = new Bundle();
                // The add-city screen receives the name of the city currently shown.
                bundle.putString("current_city", currentCityName);
                Go2Util.goTo(mContext, Go2Util.join(sign, "Weather2AddCity", null), "", "", bundle);
                break;
        }
    }


    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    //当前选中的城市
    int current = 0;

    /**
     * Loads the city view's data from the database and records it as current. It also updates the
     * title and pager, keeps its background image for fading in onScrollChanged, and rewinds any
     * audio to the start.
     */
    private void switchCity(int pos) {
        views.get(pos).show(fdb);
        currentCityName = views.get(pos).getCityName();
        current = pos;
        actionBar.setTitle(currentCityName);
        // When called from onPageSelected the pager is already on pos; from init this moves it
        // there.
        viewPager.setCurrentItem(pos);
        mWeatherBg = views.get(pos).getWeatherBgImg();
        //跳到其他城市暂停声音
        Message msg = new Message();
        msg.what = STATE_STOP;
        record_handler.sendMessage(msg);
    }

    //恢复时隐藏键盘
    @Override
    public void onResume() {
        super.onResume();
        if (views.size() > 0 && views != null) {
            Util.hideSoftInput(views.get(current));
        }
    }

    //    播放声音
    private MediaPlayer player = null;
    //当前播放状态
    private String play;

    /**
     * Replaces any existing player with a new one streaming recordAddr on the music stream; an
     * empty address leaves the current player untouched. Setup errors are only printed, so a
     * failed prepare still leaves a player object in place, and length is not used.
     */
    private void playRecord(String recordAddr, final int length) throws Exception {
        if (TextUtils.isEmpty(recordAddr)) {
            return;
        }
        // Releasing the old player first keeps at most one MediaPlayer alive.
        if (null != player) {
            player.release();
            player = null;
        }
        player = new MediaPlayer();
        player.reset();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(recordAddr);
            player.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                // The identity check ignores callbacks from a player that has since been replaced.
                if (arg0 == player) {
                    player.start();
                }
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; play records the last action
     * as a string.
     */
    private Handler record_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String url;
            int length;
            switch (msg.what) {
                case STATE_PLAY:// 播放
                    // msg.obj is turned into text by string concatenation; arg1 carries a length
                    // that playRecord does not use.
                    url = msg.obj + "";
                    length = msg.arg1;
                    try {
                        playRecord(url, length);
                        play = "play";
                    } catch (Exception e) {

                    }
                    break;
                // Resumes the existing player; when there is none yet, it falls back to a fresh
                // start from msg.obj.
                case STATE_PLAYING://暂停播放后重新播放
                    if (null != player) {
                        player.start();
                        play = "playing";
                    } else {
                        url = msg.obj + "";
                        length = msg.arg1;
                        try {
                            playRecord(url, length);
                            play = "play";
                        } catch (Exception e) {

                        }
                    }
                    break;
                case STATE_PAUSE://暂停
                    if (null != player) {
                        player.pause();
                        play = "pause";
                    }
                    break;
                // Stop is a pause plus rewind, so the player stays allocated and a later
                // STATE_PLAYING resumes from the beginning.
                case STATE_STOP://暂停到开始处
                    if (null != player) {
                        player.pause();
                        player.seekTo(0);
                        play = "pause";
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    //    点击天气状况弹出天气状况框
    public void showIndex(int type, List<WeatherNewIndexBean> mIndexList) {
        // type is both the index into mIndexList and the name extra, e.g. type 2 with three
        // entries opens entry 2 with name "2"; an empty list or out-of-range type opens nothing.
        WeatherNewIndexBean bean = null;
        if (mIndexList != null && mIndexList.size() > 0 && type < mIndexList.size()) {
            bean = mIndexList.get(type);
        }
        if (bean != null) {
            Intent intent = new Intent(mContext, Weather2IndexActivity.class);
            intent.putExtra("name", type + "");
            intent.putExtra("hint", bean.getBrf());
            intent.putExtra("des", bean.getTxt());
            startActivity(intent);
        }
    }

    //添加了城市或者什么之后的更新
    @Override
    public void onEventMainThread(EventBean event) {
        // Only events carrying this module's sign are handled.
        if (event != null && TextUtils.equals(sign, event.sign)) {
            super.onEventMainThread(event);

            // Action "update" rebuilds at page 0; any other action is parsed as a page index, so
            // "2" rebuilds and selects the third city, and a non-numeric action is printed and
            // ignored.
            if (TextUtils.equals(event.action, "update")) {
                init(0);
            } else {
                try {
                    int pos = Integer.parseInt(event.action);
                    init(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
        // Releasing here frees the native player when the fragment goes away.
        if (null != player) {
            player.release();
            player = null;
        }
    }

    @Override
    public void goBack() {
        if (isCanScrollToRight) {
            super.goBack();
        }
    }

    /**
     * Builds one HTML bullet per city, white for the selected one and with an empty color for the
     * rest. For example, three cities at position 1 give three bullets with the middle one white;
     * with one city or none the row is hidden.
     */
    private void scrollPoint(int new_position) {
        if (new_position == 0) {
            isCanScrollToRight = true;
        } else {
            isCanScrollToRight = false;
        }

        if (cities != null && cities.size() > 1) {
            mCursorTextView.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < cities.size(); i++) {
                builder.append("<font size='8' color='" + (new_position == i ? "#ffffff" : "") + "'>● </font>");
            }
            mCursorTextView.setText(Html.fromHtml(builder.toString()));
        } else {
            mCursorTextView.setVisibility(View.GONE);
        }
    }


    @Override
    @SuppressLint("NewApi")
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldl, int oldt) {

        // setAlpha needs API 11. Alpha grows linearly as 10*y/HEIGHT and reaches 1 once y is a
        // tenth of Variable.HEIGHT, e.g. HEIGHT 1920 and y 96 give 0.5.
        if (Build.VERSION.SDK_INT >= 11 && mWeatherBg != null) {
            if (View.INVISIBLE == mWeatherBg.getVisibility()) {
                mWeatherBg.setVisibility(View.VISIBLE);
            }

            mWeatherBg.setAlpha(10f * y / Variable.HEIGHT);
        }
    }

    //设置它的View适配器
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * POSITION_NONE makes the pager drop and re-create every page when the data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Removes the stored view while that index still exists, otherwise the object the pager
         * passed in, because init can replace views with a shorter list.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < views.size()) {
                ((ViewPager) container).removeView(views.get(position));
            } else {
                ((ViewPager) container).removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = (View) views.get(position);
            // A view that already has a parent is not added again, since addView throws for a
            // child that is already attached.
            if (view.getParent() == null) {
                ((ViewPager) container).addView(view, 0);
            }
            return view;
        }
    }

}
