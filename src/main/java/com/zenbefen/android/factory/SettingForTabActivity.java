/*
 * Builds a user-center and settings screen: it inflates the layout, reads a template flag and
 * background colour from ConfigureUtils, fills the view fields by name, hides each setting row the
 * configuration turns off, and wires clicks to UserSettingUtil or Go2Util. On each resume it shows
 * the UserBean stored in fdb under the current Variable.SETTING_USER_TOKEN, then asks
 * Util.getUserInfo for a fresh copy and renders that too. checkLogin then shows or hides the views
 * that need a login. The fields bean and type carry the loaded user from those loads to the header
 * click handlers. Weather arrives through a Handler, and weatherIsLoad decides whether tapping the
 * weather row opens the weather page or fetches again.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.List;

public class SettingForTabActivity extends BaseSimpleActivity {
    /**
     * Picks goUpdateInfoNew over goUpdateInfo in the header click handlers; it is read once in
     * onCreate from the template key "use_updateinfo_new".
     */
    private boolean isUseNewUpdateInfo = false;
    @InjectByName
    private LinearLayout setting_font_btn;    //字体大小点击item
    @InjectByName
    private RadioButton font_big_rb;        //大字体
    @InjectByName
    private RadioButton font_normal_rb;        //默认字体
    @InjectByName
    private RadioButton font_small_rb;        //小字体
    @InjectByName
    private RadioGroup font_radiogroup;        //选择字体容器

    @InjectByName
    private CheckBox setting_neight;        //夜间模式
    @InjectByName
    private LinearLayout setting_neight_btn;//夜间模式点击item

    @InjectByName
    private LinearLayout setting_weather_btn;    //天气点击item
    @InjectByName
    private ProgressBar pb_loading;            //天气加载进度条
    @InjectByName
    private TextView setting_weather;            //天气内容
    @InjectByName
    private TextView tv_weather;            //天气

    @InjectByName
    private LinearLayout setting_faver_btn;    //我的收藏点击item

    @InjectByName
    private LinearLayout setting_brower_btn;    //浏览记录点击item

    @InjectByName
    private LinearLayout setting_notify_btn;    //消息推送点击item
    @InjectByName
    private CheckBox setting_push;            //消息推送

    @InjectByName
    private LinearLayout setting_clear_btn;    //清理缓存点击item
    @InjectByName
    private TextView setting_clear_cache_size;            //缓存大小

    @InjectByName
    private LinearLayout setting_score_btn;    //给我评价点击item

    @InjectByName
    private CheckBox setting_loadimg;        //省流量模式
    @InjectByName
    private LinearLayout setting_loadimg_btn;    //省流量模式点击item

    @InjectByName
    private LinearLayout setting_recommend_btn;    //推荐给朋友点击item

    @InjectByName
    private LinearLayout setting_feedback_btn;    //意见反馈点击item

    @InjectByName
    private LinearLayout setting_update_btn;    //检查更新点击item

    @InjectByName
    private LinearLayout setting_about_btn;    //关于我们点击item

    @InjectByName
    private RelativeLayout setting_user_center;    //用户中心点击item

    @InjectByName
    private LinearLayout setting_guide;    //新手指南点击item

    @InjectByName
    private CircleImageView user_center_head_img;
    @InjectByName
    private ImageView user_center_update_info_btn;
    @InjectByName
    private TextView user_center_name;

    @InjectByName
    private Button user_center_logout_btn;
    @InjectByName
    private ImageView user_center_login_mark_img;
    @InjectByName
    private TextView user_center_login_mark;
    @InjectByName
    private LinearLayout settings_login_mark_btn;

    @InjectByName
    private ScrollView scrollView;
    /**
     * Created in initView before setListener runs; every row handler and both initial checkbox
     * bindings call into it.
     */
    private UserSettingUtil settingUtil;
    /**
     * Last user shown in the header, set by the stored row or by the network refresh; it stays
     * null until one of them succeeds, so header taps before then go to login.
     */
    private UserBean bean;
    /**
     * Login type copied from bean alongside it and passed to the profile-edit screens.
     */
    private String type;

    /**
     * Becomes true only after a weather success message (what 1 or 3); a failure leaves it false,
     * so the next tap on the weather row retries instead of navigating.
     */
    private boolean weatherIsLoad = false;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in the shared field because the helpers and anonymous listeners below use
        // mContext rather than this.
        mContext = this;
        View view = mLayoutInflater.inflate(R.layout.user_center_tab, null);
        setContentView(view);
        // When the key is absent, the empty default is handed to ConvertUtils.toBoolean, so the
        // flag then depends on how that method treats an empty string.
        isUseNewUpdateInfo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "use_updateinfo_new", ""));
        view.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
        // Must run before initView and initData: the @InjectByName fields are assigned nowhere
        // else, and both methods dereference them.
        Injection.init(this);
        initView();
        initData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.user_setting));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so profile edits or a login made on another screen
        // appear when the user returns.
        getUserFromDB();
        // Called after getUserFromDB so it can override the GONE set there on the login mark when
        // a token exists; the network callback may still hide it later.
        checkLogin();
    }

    private void initView() {
        // Must come before the font and night-mode bindings and before setListener, which all use
        // settingUtil.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        settingUtil.setNewsDetailFont(font_radiogroup);
        settingUtil.setNewsDetailNeight(setting_neight);

        // Each row is shown only when its ConfigureUtils switch is on; GONE also removes it from
        // the layout, so the rows collapse without gaps.
        setting_font_btn.setVisibility(ConfigureUtils.isNewsFont() ? View.VISIBLE : View.GONE);
        setting_neight_btn.setVisibility(ConfigureUtils.isNeightStyle() ? View.VISIBLE : View.GONE);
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
        setListener();
    }

    private void setListener() {

        // The edit button and the avatar share the same rule: a non-empty token and a loaded bean
        // open profile editing, anything else opens login.
        user_center_update_info_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && bean != null) {
                    if (isUseNewUpdateInfo) {
                        settingUtil.goUpdateInfoNew(bean, type);
                    } else
                        settingUtil.goUpdateInfo(bean, type);
                } else {
                    Go2Util.goLoginActivity(mContext, sign);
                }
            }
        });
        user_center_head_img.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && bean != null) {
                    if (isUseNewUpdateInfo) {
                        settingUtil.goUpdateInfoNew(bean, type);
                    } else
                        settingUtil.goUpdateInfo(bean, type);
                } else {
                    Go2Util.goLoginActivity(mContext, sign);
                }
            }
        });
        user_center_logout_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The callback calls checkLogin, which rereads Variable.SETTING_USER_TOKEN; the
                // header collapses only if that token is empty by the time the callback runs.
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {

                    @Override
                    public void loginOutExtraAction() {
                        checkLogin();
                    }
                });
            }
        });
        setting_weather_btn.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                // After a successful load this opens the weather page; otherwise it starts another
                // fetch, which also brings the spinner back.
                if (weatherIsLoad) {
                    Go2Util.goTo(mContext, Go2Util.join("MineRightForNewWX", "Weather2", null), "", "", null);
                } else {
                    initWeather();
                }
            }
        });
        setting_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });
        // The row and the checkbox itself both call the same toggle with the checkbox, so tapping
        // either changes the setting the same way.
        setting_notify_btn.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                settingUtil.setPushSwitcher2(setting_push);
            }
        });
        setting_push.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                settingUtil.setPushSwitcher2(setting_push);
            }
        });
        setting_score_btn.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                settingUtil.goScoreAction();
            }
        });
        // Same pairing as push: the row and its checkbox both go through setNoWifiNoPic.
        setting_loadimg_btn.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });
        setting_loadimg.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });
        setting_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                settingUtil.goRecommendbyShare();
            }
        });
        setting_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "yijian", "", null);
            }
        });
        setting_update_btn.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                settingUtil.goCheckUpdate();
            }
        });
        setting_about_btn.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });
        setting_faver_btn.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "shoucang", "", null);
            }
        });
        setting_brower_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "browsehistory", "", null);
            }
        });
        setting_guide.setOnClickListener(new OnClickEffectiveListener() {
            public void onClickEffective(View v) {
                settingUtil.goGuide();
            }
        });
    }

    private void initData() {
        // Fills the cache label and sets both checkboxes from the global Variable flags, then
        // starts the first weather load.
        settingUtil.getCacheSize(setting_clear_cache_size);
        setting_push.setChecked(Variable.IS_RECEIVE_NOTIFY);
        setting_loadimg.setChecked(Variable.NO_WIFI_NO_PIC);
        initWeather();
    }

    private void initWeather() {
        // The spinner is shown and the text hidden before the configuration check, so they are in
        // place before any reply arrives.
        pb_loading.setVisibility(View.VISIBLE);
        setting_weather.setVisibility(View.GONE);
        if (ConfigureUtils.isHasWeather()) {
            WeatherProcessor wp = new WeatherProcessor();
            // Built with no Looper argument, this Handler uses the calling thread's looper;
            // onCreate and click handlers run on the main thread, so the callbacks may touch
            // views.
            wp.getWeather(mContext, new Handler() {
                @SuppressWarnings("unchecked")
                @Override
                public void handleMessage(Message msg) {
                    Util.logt("MenuFrameRightFragment", msg.what + "");
                    // what 1 and 3 are handled the same way; 2 is the failure path; any other code
                    // is only logged and leaves the spinner showing.
                    switch (msg.what) {
                        case 1:
                        case 3:
                            pb_loading.setVisibility(View.GONE);
                            setting_weather.setVisibility(View.VISIBLE);
                            List<WeatherBean> data_list = (List<WeatherBean>) msg.obj;
                            // An empty or null list still marks weather as loaded and leaves the
                            // previous labels, because weatherIsLoad is set outside this check.
                            if (data_list != null && data_list.size() > 0) {
                                // This local WeatherBean shadows the field bean only inside the
                                // block; the user held in the field is untouched.
                                WeatherBean bean = data_list.get(0);
                                tv_weather.setText(bean.getCity_name() + getString(R.string.user_weather));
                                setting_weather.setText(bean.getTemp_range());
                            }
                            weatherIsLoad = true;
                            break;
                        case 2:
                            pb_loading.setVisibility(View.GONE);
                            // On failure setting_weather stays GONE and tv_weather shows the retry
                            // prompt; the toast text is msg.obj as a string, so a null obj shows
                            // "null".
                            tv_weather.setText(getString(R.string.user_get_weather));
                            CustomToast.showToast(SettingForTabActivity.this, msg.obj + "", 0);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void goBack() {
        finish();
        // Called after finish so that this closing screen slides out to the right while the screen
        // beneath fades in.
        overridePendingTransition(R.anim.anim_fade_in,
                R.anim.slide_out_right);
    }

    private void getUserFromDB() {
        String token = Variable.SETTING_USER_TOKEN;
        // Only the first matching row is used; with no match nothing in the header changes here
        // and the display waits for the network refresh.
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + token + "'");
        if (list != null && list.size() > 0) {
            UserBean bean = list.get(0);
            if (bean != null) {
                this.bean = bean;
                this.type = bean.getType();
                showData2View(bean);
            } else {
                settings_login_mark_btn.setVisibility(View.GONE);
            }
        }
        // Runs whether or not a stored row was found, so a cached user is drawn first and then
        // redrawn from the refresh.
        getUserInfo();
    }

    private void getUserInfo() {
        Util.getUserInfo(mContext, new LoadUserInfoListener() {
            @Override
            public void success(UserBean userBean) {
                // A null user from a successful call hides the login mark but keeps bean and type,
                // so header clicks still count as logged in.
                if (userBean != null) {
                    bean = userBean;
                    type = userBean.getType();
                    showData2View(userBean);
                } else {
                    settings_login_mark_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * Sets the login-source icon through ThemeUtil and the matching label side by side.
     */
    private void initLoginMark(int resId, String mark) {
        ThemeUtil.setImageResource(mContext, user_center_login_mark_img, resId);
        user_center_login_mark.setText(mark);
    }

    private void showData2View(UserBean userBean) {
        // An empty nick name leaves the previous text in place instead of clearing it.
        if (!TextUtils.isEmpty(userBean.getNick_name())) {
            user_center_name.setText(userBean.getNick_name());
        }
        // Copies the user's password flag into the global Variable so other screens can read it.
        Variable.IS_EXIST_PASSWORD = userBean.getIs_exist_password();
        // The type string chooses icon and label; null or any value other than sina, tencent,
        // shouji, qq and weixin falls through to the m2o default.
        if (TextUtils.equals("sina", userBean.getType())) {
            initLoginMark(R.drawable.settings_icon_sina, getString(R.string.user_login_by_sina));
        } else if (TextUtils.equals("tencent", userBean.getType())) {
            initLoginMark(R.drawable.settings_icon_tengxun, getString(R.string.user_login_by_tencent));
        } else if (TextUtils.equals("shouji", userBean.getType())) {
            initLoginMark(R.drawable.user_icon_info_phone_2x, getString(R.string.user_login_by_mobile));
        } else if (TextUtils.equals("qq", userBean.getType())) {
            initLoginMark(R.drawable.user_icon_info_qq_2x, getString(R.string.user_login_by_qq));
        } else if (TextUtils.equals("weixin", userBean.getType())) {
            initLoginMark(R.drawable.user_icon_info_weixin_2x, getString(R.string.user_login_by_weixin));
        } else {
            initLoginMark(R.drawable.user_icon_info_m2o_2x, getString(R.string.user_login_by_m2o));
        }

        // The avatar loads at 100 by 100 only when a URL is present; otherwise the current image
        // stays.
        if (!TextUtils.isEmpty(userBean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, userBean.getAvatar(), user_center_head_img, 100, 100);
        }
    }

    private void checkLogin() {
        // Logged-in checks here only show the controls; the name and avatar are left to
        // showData2View.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            settings_login_mark_btn.setVisibility(View.VISIBLE);
            user_center_logout_btn.setVisibility(View.VISIBLE);
            user_center_update_info_btn.setVisibility(View.VISIBLE);
        } else {
            settings_login_mark_btn.setVisibility(View.GONE);
            user_center_logout_btn.setVisibility(View.GONE);
            user_center_update_info_btn.setVisibility(View.GONE);
            // When logged out the name is cleared and the default avatar drawn, so a signed-out
            // user's details do not remain on screen.
            user_center_name.setText("");
            ThemeUtil.setImageResource(mContext, user_center_head_img, R.drawable.info_user_avatar);
        }
    }
}
