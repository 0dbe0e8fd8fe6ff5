/*
 * Builds a user-center tab: the layout is inflated, its views are bound to the @InjectByName
 * fields, optional menu rows are shown or hidden from configuration flags, and each row gets a
 * click handler that navigates through Go2Util or UserSettingUtil. Each onResume requests the
 * weather and, when a user token is set, fills the account row first from the local database and
 * then from a remote user-info call. Otherwise it shows the login prompt. A minute-tick broadcast
 * receiver, registered when the view is created and removed in onDestroy, calls onResume on every
 * tick, so weather and user data refresh each minute while it is registered.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.receiver.TimeTickReceiver;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.appkraft.parallax.ParallaxScrollView;

/**
 * Covers the inflate call in getContentView, which passes a null parent.
 */
@SuppressLint("InflateParams")
public class MineForHogeFragment extends BaseSimpleFragment {

    @InjectByName
    private RelativeLayout user_photo_rl;
    @InjectByName
    private CircleImageView user_photo;
    @InjectByName
    private TextView login_account;
    @InjectByName
    private LinearLayout info_setting_btn;
    @InjectByName
    private LinearLayout info_recommend_btn;
    @InjectByName
    private View info_recommend_btn_line;
    @InjectByName
    private LinearLayout info_recommendpeople_btn;
    @InjectByName
    private View info_recommendpeople_btn_line;
    @InjectByName
    private LinearLayout info_invite_btn;
    @InjectByName
    private View info_invite_btn_line;
    @InjectByName
    private LinearLayout info_pingfen_btn;
    @InjectByName
    private View info_pingfen_btn_line;
    @InjectByName
    private LinearLayout info_brower_btn;
    @InjectByName
    private View info_brower_btn_line;
    @InjectByName
    private LinearLayout info_myfavor_btn;
    @InjectByName
    private LinearLayout info_logout_btn;
    @InjectByName
    private LinearLayout video_cache_btn;
    @InjectByName
    private View video_cache_btn_line;
    @InjectByName
    private LinearLayout info_web_layout;
    @InjectByName
    private LinearLayout setting_version_support_layout;
    @InjectByName
    private TextView setting_version_name;
    @InjectByName
    private TextView setting_support_name;
    @InjectByName
    private TextView info_weather_tv;
    @InjectByName
    private ImageView info_weather_iv;
    @InjectByName
    private LinearLayout info_weather_btn;
    @InjectByName
    private ParallaxScrollView content_layout;
    @InjectByName
    private ImageView avatar_bg;

    public final int MENU_SETTINGS = 102;
    private UserSettingUtil settingUtil;

    /**
     * Last user loaded, from the database or the remote call; it stays null until one of them
     * succeeds, and the photo click handler checks it to choose between profile editing and login.
     */
    private UserBean setbean;
    /**
     * 是否使用新的个人资料编辑页
     */
    private boolean isUseNewUpdateInfo = false;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Unregistering first means a re-created view does not leave an older receiver registered;
        // mTimeTickReceiver holds only one reference, so the old receiver would otherwise be lost
        // while still getting ticks.
        unregisterTimeTickReceiver();
        registerTimeTickReceiver();
        mContentView = inflater.inflate(R.layout.usercenter_hoge, null);
        Injection.init(this, mContentView);
        // Read once per view creation; the photo click handler uses it to pick goUpdateInfoNew or
        // goUpdateInfo2.
        isUseNewUpdateInfo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map,
                "use_updateinfo_new", ""));
        initView();
        return mContentView;
    }

    private void initView() {
        // The action bar is hidden here and isBelowActionBar returns false, so the content is not
        // placed under it.
        actionBar.setVisibility(View.GONE);
        content_layout.setImageViewToParallax(avatar_bg);
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        settingUtil.getVersion(setting_version_name);
        settingUtil.getTechnicalSupport(setting_support_name);
        settingUtil.getMenuFrameWebContentData(info_web_layout, R.layout.mine_bx_weblayout_item, 44);
        // menuActualHeight is tried first, then menuHeight, then 0; for example, with only
        // menuHeight = 50 set, the bottom margin becomes Util.toDip(60), keeping the version row
        // 10 above a bottom menu of that height.
        int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight",ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
        LinearLayout.LayoutParams versionpar = (LinearLayout.LayoutParams) setting_version_support_layout.getLayoutParams();
        versionpar.setMargins(0, 0, 0, Util.toDip(menuHight+10));
        setting_version_support_layout.setLayoutParams(versionpar);

        // Each optional row and its divider line follow the same flag, so a divider is never shown
        // without its row.
        info_myfavor_btn.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
        info_brower_btn.setVisibility(ConfigureUtils.isHasBrowerHistory() ? View.VISIBLE : View.GONE);
        info_brower_btn_line.setVisibility(ConfigureUtils.isHasBrowerHistory() ? View.VISIBLE : View.GONE);
        info_pingfen_btn.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        info_pingfen_btn_line.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        info_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        info_recommend_btn_line.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        info_recommendpeople_btn.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);
        info_recommendpeople_btn_line.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);
        video_cache_btn.setVisibility(ConfigureUtils.isHasVideoCache() ? View.VISIBLE : View.GONE);
        video_cache_btn_line.setVisibility(ConfigureUtils.isHasVideoCache() ? View.VISIBLE : View.GONE);
        setListeners();
    }

    /**
     * 获取天气信息
     */
    private void getWeather() {
        // With no connection a toast is shown and the weather button keeps whatever visibility it
        // already had.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        // If encoding fails, the weather URL is built with an empty city.
        String city = "";
        try {
            city = Util.enCodeUtf8(Variable.CITY_NAME);
        } catch (UnsupportedEncodingException e1) {
        }
        String url = ConfigureUtils.getWeatherUrl(city);
        // Only a success listener is passed; with the null second listener a failed request leaves
        // the weather button unchanged.
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    List<WeatherBean> data_list = BaseJsonUtil.getWeatherList(response);
                    // The list must have an entry before the weather button is shown; the first
                    // entry supplies the temperature range and, if it has one, the first icon URL.
                    if (data_list != null && data_list.size() > 0) {
                        info_weather_btn.setVisibility(View.VISIBLE);
                        WeatherBean weather = data_list.get(0);
                        info_weather_tv.setText(weather.getTemp_range() + "");
                        if (weather.getImage_url_list() != null && weather.getImage_url_list().size() > 0) {
                            ImageLoaderUtil.loadingImg(mContext, weather.getImage_url_list().get(0), info_weather_iv,
                                    R.drawable.icon_weather);
                        }
                    } else {
                        // INVISIBLE rather than GONE, so the button's space in the layout is kept
                        // when no weather entry comes back.
                        info_weather_btn.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    // Parsing or view errors are only printed; the button keeps the state set
                    // before the exception.
                    e.printStackTrace();
                }
            }
        }, null);
    }

    private void getUserFromDB() {
        // Looks up the stored user whose access_token equals the current token; only the first
        // match is used.
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + Variable.SETTING_USER_TOKEN + "'");
        if (list != null && list.size() > 0) {
            UserBean bean = list.get(0);
            if (bean != null) {
                setbean = bean;
                login_account.setText(bean.getNick_name() + "");
                Variable.SETTING_USER_MOBILE = bean.getMobile();
                if (!TextUtils.isEmpty(bean.getAvatar())) {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), user_photo,
                            R.drawable.info_user_avatar_right, 200, 200);
                }
            }
        }
        // Runs even when the database has no match, so a cached user is shown at once and then
        // replaced by the remote result if it arrives.
        getUserInfo();
    }

    private void getUserInfo() {
        Util.getUserInfo(mContext, new LoadUserInfoListener() {

            @Override
            public void success(UserBean bean) {
                if (bean != null) {
                    setbean = bean;
                    login_account.setText(bean.getNick_name() + "");
                    Variable.SETTING_USER_MOBILE = bean.getMobile();
                    if (!TextUtils.isEmpty(bean.getAvatar())) {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), user_photo,
                                R.drawable.info_user_avatar_right, 200, 200);
                    }
                }

            }

            @Override
            public void error() {

            }
        });

    }

    @Override
    public void onResume() {
        // Also called by the logout callback and by every time tick, so each call re-requests
        // weather and user data.
        super.onResume();
        getWeather();
        // An empty token is treated as logged out: the account row falls back to the login text
        // and default avatar, and the logout and invite rows are hidden.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getUserFromDB();
            info_logout_btn.setVisibility(View.VISIBLE);
            info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
            info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
        } else {
            login_account.setText(getResources().getString(R.string.info_login_account_bx));
            ThemeUtil.setImageResource(mContext, user_photo, R.drawable.info_user_avatar_right);
            info_invite_btn.setVisibility(View.GONE);
            info_invite_btn_line.setVisibility(View.GONE);
            info_logout_btn.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        video_cache_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, "", "mycache", "", null);
            }
        });

        info_logout_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        // Re-runs onResume so the rows reflect whatever token state the logout
                        // leaves behind.
                        onResume();
                    }
                });
            }
        });
        info_setting_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The target is built by Go2Util.join from sign and "SettingForTab"; the weather
                // button below uses "Weather2" the same way.
                Go2Util.goTo(mContext, Go2Util.join(sign, "SettingForTab", null), "", "", null);
            }
        });
        info_weather_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "Weather2", null), "", "", null);
            }
        });

        user_photo_rl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Both the token and a loaded setbean are required; if the user data has not
                // loaded yet, the click goes to the login screen instead.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && setbean != null) {
                    if (isUseNewUpdateInfo) {
                        settingUtil.goUpdateInfoNew(setbean, setbean.getType());
                    } else {
                        settingUtil.goUpdateInfo2(setbean, setbean.getType());
                    }
                } else {
                    Go2Util.goLoginActivity(mContext, sign);
                }
            }
        });

        info_myfavor_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "shoucang", "", null);
            }
        });

        info_brower_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "browsehistory", "", null);
            }
        });

        info_pingfen_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goScoreAction();
            }
        });
        info_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendbyShare();
            }
        });
        info_recommendpeople_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendPersonActivity();
            }
        });
        info_invite_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goInvite();
            }
        });

    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before the view exists or after it is destroyed; otherwise the whole
        // view is hidden when the menu is not visible.
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on mContext, so it must be removed explicitly here or it
        // keeps calling onResume after the fragment is gone.
        unregisterTimeTickReceiver();
    }

    /**
     * The receiver currently registered on mContext; null when none is registered.
     */
    private TimeTickReceiver mTimeTickReceiver;

    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();

        // ACTION_TIME_TICK is sent once a minute, which sets the refresh rate of onResume.
        filter.addAction(Intent.ACTION_TIME_TICK);
        mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {
            @Override
            public void isTimeTick() {
                // 时间改变时执行
                onResume();
            }
        });
        // Registered on mContext rather than tied to the fragment view, so it stays active until
        // unregisterTimeTickReceiver runs.
        mContext.registerReceiver(mTimeTickReceiver, filter);

    }

    private void unregisterTimeTickReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch only prints it.
        try {
            if (mTimeTickReceiver != null) {
                mContext.unregisterReceiver(mTimeTickReceiver);
                // Cleared so a later call, such as the one in onDestroy after getContentView, does
                // nothing.
                mTimeTickReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
