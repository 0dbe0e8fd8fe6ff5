/*
 * Shows the account screen. Fields marked with InjectByName are bound by Injection.init when the
 * content view is built, and initView then hides menu rows according to ConfigureUtils flags and
 * attaches click handlers that open other screens through Go2Util or UserSettingUtil. onResume is
 * the single refresh point: with a token it shows the cached database user and then asks the
 * network for fresh data, and without one it resets to a logged-out view. A once-a-minute
 * time-tick receiver and the logout callback both call onResume. The receiver is registered when
 * the view is built and released in onDestroy.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.receiver.TimeTickReceiver;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

import net.appkraft.parallax.ParallaxScrollView;

/**
 * The layout is inflated with a null root in getContentView, which this annotation keeps lint from
 * flagging.
 */
@SuppressLint("InflateParams")
public class MineForXZFragment extends BaseSimpleFragment {

    /**
     * Menu id that initActionBar passes to addMenu and onMenuClick matches on, so both places must
     * keep using this one constant.
     */
    public final int MENU_SETTINGS = 102;
    /**
     * Held so the same instance can be unregistered later. It is null whenever no receiver is
     * registered.
     */
    private TimeTickReceiver mTimeTickReceiver;

    @InjectByName
    private ParallaxScrollView content_layout;
    @InjectByName
    private ImageView avatar_bg;
    @InjectByName
    private CircleImageView user_photo;

    @InjectByName
    private RelativeLayout user_photo_rl;
    @InjectByName
    private ImageView user_login_bind;

    @InjectByName
    private ImageView user_login_unbind;
    @InjectByName
    private TextView login_account;

    @InjectByName
    private LinearLayout info_logout_btn;

    @InjectByName
    private View video_cache_btn_line;
    @InjectByName
    private LinearLayout video_cache_btn;

    @InjectByName
    private View info_feedback_btn_line;
    @InjectByName
    private LinearLayout info_feedback_btn;

    @InjectByName
    private LinearLayout info_invite_btn;

    @InjectByName
    private LinearLayout info_recommend_btn;

    @InjectByName
    private View info_recommend_btn_line;

    @InjectByName
    private View info_recommendpeople_btn_line;
    @InjectByName
    private LinearLayout info_recommendpeople_btn;

    @InjectByName
    private View info_pingfen_btn_line;
    @InjectByName
    private LinearLayout info_pingfen_btn;

    @InjectByName
    private View info_myfavor_btn_line;
    @InjectByName
    private LinearLayout info_myfavor_btn;

    @InjectByName
    private View info_brower_btn_line;
    @InjectByName
    private LinearLayout info_brower_btn;

    @InjectByName
    private TextView setting_version_name;
    @InjectByName
    private TextView setting_support_name;
    @InjectByName
    private LinearLayout setting_version_support_layout;
    @InjectByName
    private LinearLayout slist;

    @InjectByName
    private LinearLayout user_jifen_layout;
    @InjectByName
    private TextView user_info_jifen;
    @InjectByName
    private TextView user_info_duihuan;
    /**
     * Built in initView. Every click handler and the check-in and logout flows go through it, so
     * setListeners must run after it is created.
     */
    private UserSettingUtil settingUtil;
    @InjectByName
    private TextView user_center_check_tv;

    @InjectByName
    private LinearLayout info_web_layout;

    /**
     * Config value from the api map. Only the exact string "1" lets a tap on the bound-phone icon
     * open the phone binding flow.
     */
    private String replacePhoneNumber;

    /**
     * Latest user shown, from the database or the network. It is reset to null on logout and is
     * needed before the avatar tap opens profile editing.
     */
    private UserBean setbean;
    /**
     * Check-in state parsed from the server. Zero means not checked in, and any other value counts
     * as done. It is passed to goCheckIn.
     */
    private int isSign;
    /**
     * Chooses between goUpdateInfoNew and goUpdateInfo2 when the avatar is tapped.
     */
    private boolean isUseNewUpdateInfo = false;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Unregistering first keeps only one receiver alive if the view is rebuilt. Without it the
        // old receiver would stay registered with its reference overwritten.
        unregisterTimeTickReceiver();
        registerTimeTickReceiver();
        mContentView = inflater.inflate(R.layout.usercenter_xz, null);
        // The annotated view fields are assigned only through this call, so it must come before
        // initView, which uses them at once.
        Injection.init(this, mContentView);
        isUseNewUpdateInfo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                ConfigureUtils.template_map, "use_updateinfo_new", ""));
        replacePhoneNumber = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "userInfo/replacePhoneNumber", "");
        initView();
        return mContentView;
    }

    private void initView() {

        content_layout.setImageViewToParallax(avatar_bg);

        // Version, support text and the web menu rows below are all filled by the helper and not
        // by this class.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        settingUtil.getVersion(setting_version_name);
        settingUtil.getTechnicalSupport(setting_support_name);
        settingUtil.getMenuFrameWebContentData(info_web_layout, R.layout.mine_xz_weblayout_item, 60);

        // Uses menuActualHeight if set, else menuHeight, else 0. For example, with only menuHeight
        // = 50 the bottom margin becomes Util.toDip(60).
        int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight",
                ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
        LinearLayout.LayoutParams versionpar = (LinearLayout.LayoutParams) setting_version_support_layout.getLayoutParams();
        versionpar.setMargins(0, 0, 0, Util.toDip(menuHight + 10));
        setting_version_support_layout.setLayoutParams(versionpar);

        // Each row and its divider line are driven by the same flag, so they appear or disappear
        // together.
        info_myfavor_btn.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
        info_myfavor_btn_line.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);

        info_brower_btn.setVisibility(ConfigureUtils.isHasBrowerHistory() ? View.VISIBLE : View.GONE);
        info_brower_btn_line.setVisibility(ConfigureUtils.isHasBrowerHistory() ? View.VISIBLE : View.GONE);

        info_pingfen_btn.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        info_pingfen_btn_line.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);

        info_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);
        info_feedback_btn_line.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);

        info_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        info_recommend_btn_line.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);

        // The points block has no divider line, so only the layout is toggled.
        user_jifen_layout.setVisibility(ConfigureUtils.isHasJiFen() ? View.VISIBLE : View.GONE);

        info_recommendpeople_btn.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);
        info_recommendpeople_btn_line.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);

        video_cache_btn.setVisibility(ConfigureUtils.isHasVideoCache() ? View.VISIBLE : View.GONE);
        video_cache_btn_line.setVisibility(ConfigureUtils.isHasVideoCache() ? View.VISIBLE : View.GONE);
        setListeners();

    }

    @Override
    protected void initActionBar() {
        // The base action bar is set up first. The settings icon is then added under
        // MENU_SETTINGS.
        super.initActionBar();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.toDip(35), Util.toDip(35));
        ImageView img = new ImageView(mContext);
        img.setLayoutParams(params);
        ThemeUtil.setImageResource(mContext, img, R.drawable.xz_usercenter_settings);
        actionBar.addMenu(MENU_SETTINGS, img, false);

    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case MENU_SETTINGS:
                // Opens the settings screen, addressed by joining this fragment's sign with
                // "SettingForTab".
                Go2Util.goTo(mContext, Go2Util.join(sign, "SettingForTab", null), "", "", null);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the first cached user whose access_token matches the current token, so the screen
     * fills without waiting. It then calls getUserInfo whether or not a row was found. An empty or
     * null list skips straight to the network refresh.
     */
    private void getUserFromDB() {
        // quotes in the token are doubled so it stays inside the SQL string literal
        List<UserBean> list = fdb.findAllByWhere(UserBean.class,
                "access_token='" + Variable.SETTING_USER_TOKEN.replace("'", "''") + "'");
        if (list != null && list.size() > 0) {
            UserBean bean = list.get(0);
            if (bean != null) {
                setbean = bean;
                login_account.setText("" + bean.getNick_name());
                // Shared global that later code reads, so it is updated from every user loaded
                // here.
                Variable.SETTING_USER_MOBILE = bean.getMobile();
                // An empty avatar leaves whatever image user_photo already shows.
                if (!TextUtils.isEmpty(bean.getAvatar())) {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), user_photo,
                            R.drawable.info_user_avatar_right, 200, 200);
                }
                setLoginType(bean);
            }
        }
        getUserInfo();
    }

    /**
     * Shows the bound icon only when the login type is non-empty and is_bind_mobile is exactly
     * "1". A type of "2" with is_bind_mobile "0" shows the unbound icon. INVISIBLE rather than
     * GONE keeps the layout from shifting.
     */
    private void setLoginType(UserBean bean) {
        if (TextUtils.isEmpty(bean.getType()) || !"1".equals(bean.getIs_bind_mobile())) {
            user_login_bind.setVisibility(View.INVISIBLE);
            user_login_unbind.setVisibility(View.VISIBLE);
        } else {
            user_login_bind.setVisibility(View.VISIBLE);
            user_login_unbind.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Refreshes from the network through Util.getUserInfo. The callback replaces setbean and the
     * same labels the database path set. A failed request is ignored, so the cached values stay on
     * screen.
     */
    private void getUserInfo() {
        Util.getUserInfo(mContext, new LoadUserInfoListener() {

            @Override
            public void success(UserBean bean) {
                if (bean != null) {
                    setbean = bean;
                    login_account.setText("" + bean.getNick_name());

                    // An empty isSign leaves both the earlier isSign and the check-in label as
                    // they were. A non-numeric value falls back to 0. "1" shows the signed text at
                    // 0.3 alpha, and "0" shows the sign-in text at full alpha.
                    if (!TextUtils.isEmpty(bean.getIsSign())) {
                        try {
                            isSign = Integer.valueOf(bean.getIsSign());
                        } catch (Exception e) {
                            isSign = 0;
                        }
                        if (isSign == 0) {
                            user_center_check_tv.setText(getString(R.string.user_sign));
                            user_center_check_tv.setAlpha(1.0f);
                            user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            user_center_check_tv.setText(getString(R.string.user_signed));
                            user_center_check_tv.setAlpha(0.3f);
                            user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
                        }
                    }

                    // The points text is only replaced when both the grade name and credit1 are
                    // present. Otherwise the previous text stays.
                    if (!TextUtils.isEmpty(bean.getGraname()) && !TextUtils.isEmpty(bean.getCredit1())) {
                        user_info_jifen.setText(getString(R.string.my_integration) + " " + bean.getCredit1());
                    }
                    Variable.SETTING_USER_MOBILE = bean.getMobile();
                    if (!TextUtils.isEmpty(bean.getAvatar())) {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), user_photo,
                                R.drawable.info_user_avatar_right, 200, 200);
                    }
                    setLoginType(bean);
                }
            }

            @Override
            public void error() {

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also called by the time-tick receiver and after logout, so this branch decides the whole
        // logged-in or logged-out view.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getUserFromDB();
            // Check-in and invite are shown only for a logged-in user, and then only if config
            // enables them.
            user_center_check_tv.setVisibility(ConfigureUtils.isHasCheckIn() ? View.VISIBLE : View.GONE);
            info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
            info_logout_btn.setVisibility(View.VISIBLE);
        } else {
            // setbean is cleared here, and both bind icons are hidden, so no earlier user's state
            // remains after logout.
            setbean = null;
            user_login_bind.setVisibility(View.INVISIBLE);
            user_login_unbind.setVisibility(View.INVISIBLE);
            // Restores the logged-out placeholder name, default avatar and bare points label that
            // the logged-in path overwrote.
            login_account.setText(getResources().getString(R.string.info_login_account_xz));
            ThemeUtil.setImageResource(mContext, user_photo, R.drawable.info_user_avatar_right);
            user_center_check_tv.setVisibility(View.GONE);
            info_invite_btn.setVisibility(View.GONE);
            info_logout_btn.setVisibility(View.GONE);
            user_info_jifen.setText(getString(R.string.my_integration));
        }
    }

    private void setListeners() {
        video_cache_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, "", "mycache", "", null);
            }
        });

        user_center_check_tv.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {

                // Hands over the current isSign. After a check-in the callback fetches user info
                // again so the label and isSign update.
                settingUtil.goCheckIn(isSign, user_center_check_tv, new UserSettingUtil.CheckInActionListener() {
                    @Override
                    public void checkInAction() {
                        getUserInfo();
                    }
                });
            }
        });

        info_logout_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        // Re-running onResume redraws the screen for whatever token remains after
                        // logout.
                        onResume();
                    }
                });
            }
        });

        user_photo_rl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Profile editing needs both a token and a loaded user. Until one of the loads
                // sets setbean, the tap opens the login screen instead.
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

        user_login_unbind.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The unbound icon starts phone binding only while a token exists.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    settingUtil.goBindPhone(setbean);
                }
            }
        });

        user_login_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already-bound icon only reopens binding when replacing the phone
                // number is enabled in config.
                if (TextUtils.equals("1", replacePhoneNumber)) {
                    settingUtil.goBindPhone(setbean);
                }
            }
        });

        user_info_jifen.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "jifen", "", null);
            }
        });

        user_info_duihuan.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "duihuan", "", null);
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

        info_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "yijian", "", null);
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
        // Lays this fragment's content out below the action bar.
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in getContentView so the context stops calling onResume
        // on a destroyed fragment.
        unregisterTimeTickReceiver();
    }

    // refreshes the user info once a minute
    private void registerTimeTickReceiver() {
        // ACTION_TIME_TICK can only be received by a receiver registered in code, which is why it
        // is registered here. Each tick calls onResume directly, so the database read and network
        // fetch repeat even while the fragment is not resumed.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {
            @Override
            public void isTimeTick() {
                onResume();
            }
        });
        mContext.registerReceiver(mTimeTickReceiver, filter);
    }

    private void unregisterTimeTickReceiver() {
        // unregisterReceiver throws if the receiver is not registered. The exception is logged,
        // and the reference is cleared only after a successful unregister.
        try {
            if (mTimeTickReceiver != null) {
                mContext.unregisterReceiver(mTimeTickReceiver);
                mTimeTickReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
