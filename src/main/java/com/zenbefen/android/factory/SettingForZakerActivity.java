/*
 * A settings screen that loads its layout, fills the annotated view fields, shows or hides each
 * setting row by a flag from ConfigureUtils, and sends row clicks to a UserSettingUtil helper or
 * to Go2Util page navigation. onCreate runs setContentView, Injection.init, initView and then
 * initData, in that order. initView creates the helper, and initData and the click handlers use
 * it, so initView must come first. weatherIsLoad is shared between the weather message handler and
 * the weather row's click handler, which uses it to choose between opening the weather page and
 * loading again.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.List;

public class SettingForZakerActivity extends BaseSimpleActivity {
    @InjectByName
    private LinearLayout setting_font_btn;   //多种字体按钮
    @InjectByName
    private RadioGroup font_radiogroup;
    @InjectByName
    private RadioButton font_big_rb;
    @InjectByName
    private RadioButton font_normal_rb;
    @InjectByName
    private RadioButton font_small_rb;
    @InjectByName
    private LinearLayout setting_neight_btn;  //多种风格按钮
    @InjectByName
    private CheckBox setting_neight;
    @InjectByName
    private LinearLayout setting_weather_btn;  //天气信息按钮
    @InjectByName
    private TextView setting_weather; //显示温度范围
    @InjectByName
    private LinearLayout setting_faver_btn;   //收藏按钮
    @InjectByName
    private LinearLayout setting_brower_btn;   //阅读记录按钮
    @InjectByName
    private LinearLayout setting_notify_btn;   //消息通知按钮
    @InjectByName
    private CheckBox setting_push;
    @InjectByName
    private LinearLayout setting_loadimg_btn; //无图模式
    @InjectByName
    private CheckBox setting_loadimg;
    @InjectByName
    private LinearLayout setting_clear_btn; //清理缓存按钮
    @InjectByName
    private LinearLayout setting_score_btn; //评分按钮
    @InjectByName
    private LinearLayout setting_update_btn; // 版本更新按钮
    @InjectByName
    private LinearLayout setting_feedback_btn; //反馈按钮
    @InjectByName
    private LinearLayout setting_about_btn;//关于我们按钮
    @InjectByName
    private TextView setting_clear_cache_size;  //显示清理缓存信息
    @InjectByName
    private LinearLayout setting_recommend_btn; // 推荐app按钮
    @InjectByName
    private LinearLayout setting_guide;//引导按钮
    @InjectByName
    private LinearLayout setting_bg_btn;
    /**
     * Created in initView from base-class state; null until then, so every use depends on initView
     * running before initData and before any click.
     */
    private UserSettingUtil settingUtil;
    @InjectByName
    private TextView tv_weather; //天气标题
    @InjectByName
    private ProgressBar pb_loading; //加载天气进度动画

    /**
     * Set to true only by a success message (what 1 or 3) and never reset, so once weather loads,
     * taps on the weather row always navigate instead of reloading.
     */
    private boolean weatherIsLoad = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_zaker);
        // Runs after setContentView so the layout already exists when the @InjectByName fields are
        // filled; fields used before this point would still be null.
        Injection.init(this);
        initView();
        initData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.user_setting));

    }

    private void initView(){

        // Binds the saved font choice and night-style state to the radio group and checkbox before
        // the rows' visibility is decided.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        settingUtil.setNewsDetailFont(font_radiogroup);
        settingUtil.setNewsDetailNeight(setting_neight);

        // Each row follows one ConfigureUtils flag: true gives VISIBLE, false gives GONE, which
        // also removes the row's space. Listeners below are still attached to GONE rows; they just
        // cannot be tapped.
        setting_font_btn.setVisibility(ConfigureUtils.isNewsFont() ? View.VISIBLE : View.GONE);
        setting_neight_btn.setVisibility(ConfigureUtils.isNeightStyle() ? View.VISIBLE : View.GONE);//夜间模式
        setting_weather_btn.setVisibility(ConfigureUtils.isHasWeather() ? View.VISIBLE : View.GONE);
        setting_faver_btn.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
        setting_brower_btn.setVisibility(ConfigureUtils.isHasBrowerHistory() ? View.VISIBLE : View.GONE);
        setting_notify_btn.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);
        setting_loadimg_btn.setVisibility(ConfigureUtils.isLoadImg() ? View.VISIBLE : View.GONE);
        setting_clear_btn.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
        setting_update_btn.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
        setting_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);
        setting_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        setting_score_btn.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        setting_guide.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE : View.GONE);
        setting_about_btn.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);
        // Called last so every listener can reach the settingUtil created above.
        setListener();
    }
    private void initData(){
        settingUtil.getCacheSize(setting_clear_cache_size);
        // The checkboxes show the global Variable flags as they are when the screen opens; later
        // changes go through settingUtil.
        setting_push.setChecked(Variable.IS_RECEIVE_NOTIFY);
        setting_loadimg.setChecked(Variable.NO_WIFI_NO_PIC);
        initWeather();
    }
    private void initWeather(){
        // The spinner shows and the temperature text hides before the request, so a retry from the
        // weather row also resets the display.
        pb_loading.setVisibility(View.VISIBLE);
        setting_weather.setVisibility(View.GONE);
        if (ConfigureUtils.isHasWeather()){
            WeatherProcessor weatherProcessor = new WeatherProcessor();
            // new Handler() binds to the calling thread's looper; initWeather is called from
            // onCreate or a click, so handleMessage runs on the UI thread and may touch views.
            weatherProcessor.getWeather(mContext, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    Util.logt("MenuFrameRightFragment",""+msg.what);
                    switch (msg.what) {
                        // Codes 1 and 3 both count as success, and msg.obj is cast to a list of
                        // WeatherBean. Only the first entry is shown: its city name plus the
                        // user_weather string becomes the title, and its temperature range fills
                        // setting_weather.
                        case 1:
                        case 3:
                            // 天气数据获取成功

                            pb_loading.setVisibility(View.GONE);
                            setting_weather.setVisibility(View.VISIBLE);
                            @SuppressWarnings("unchecked")
                            List<WeatherBean> data_list = (List<WeatherBean>) msg.obj;

                            // A null or empty list leaves the title and text as they were, yet
                            // weatherIsLoad still becomes true below.
                            if (data_list != null && data_list.size() > 0) {
                                WeatherBean bean = data_list.get(0);
                                tv_weather.setText(bean.getCity_name() + getString(R.string.user_weather));
                                setting_weather.setText( bean.getTemp_range());
                            }
                            weatherIsLoad = true;
                            break;
                        // On failure the spinner hides but setting_weather stays GONE and
                        // weatherIsLoad is unchanged, so the next tap on the weather row calls
                        // initWeather again. msg.obj is joined to an empty string, so a null
                        // object shows as the text "null".
                        case 2:
                            // 天气数据获取失败
                            pb_loading.setVisibility(View.GONE);
                            tv_weather.setText(getString(R.string.user_get_weather));
                            CustomToast.showToast(mActivity, msg.obj + "", 0);
                            break;
                        // Any other code changes nothing, so the spinner stays visible.
                        default:
                                break;


                    }
                }
            });
        }
    }


    @Override
    public void goBack() {
        // overridePendingTransition is called right after finish so the fade-in and
        // slide-out-right animations replace the default closing animation.
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);

    }

    private void setListener() {
        // Opens the Weather2 target built by Go2Util.join with sign once weather has loaded;
        // before that, a tap retries the load.
        setting_weather_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (weatherIsLoad){//加载成功
                    Go2Util.goTo(mContext, Go2Util.join(sign, "Weather2", null), "", "", null);
                } else {
                    initWeather();//重新加载
                }
            }
        });
        setting_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Clearing goes through the same TextView that initData filled with getCacheSize,
                // so the helper can refresh the shown size.
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });
        // The row and its checkbox below both call setPushSwitcher2 with the same checkbox, so
        // tapping either one runs the same toggle.
        setting_notify_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setPushSwitcher2(setting_push);
            }
        });
        setting_push.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setPushSwitcher2(setting_push);
            }
        });
        // As with push, the row and the setting_loadimg checkbox share one handler,
        // setNoWifiNoPic, which receives the checkbox.
        setting_loadimg_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });
        setting_loadimg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });
        // Score, recommend, update, about and guide each hand straight off to one settingUtil
        // method and pass no view.
        setting_score_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goScoreAction();
            }
        });
        setting_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendbyShare();
            }
        });

        setting_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Feedback, favourites and browse history open by module name through Go2Util.goTo
                // with empty strings and null for the other arguments; the names "yijian",
                // "shoucang" and "browsehistory" must match what Go2Util accepts.
                Go2Util.goTo(mContext, "", "yijian", "", null);
            }
        });
        setting_update_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goCheckUpdate();
            }
        });
        setting_about_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });
        setting_guide.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goGuide();
            }
        });
        setting_faver_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "shoucang", "", null);
            }
        });  //收藏
        setting_brower_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "browsehistory", "", null);
            }
        });
    }


}
