/*
 * Builds a user-center screen with a profile header, settings rows and a "my data" row, reading
 * and changing settings through UserSettingUtil and opening other screens through Go2Util target
 * names. getContentView inflates the layout and calls Injection.init; initView then shows or hides
 * each row from a ConfigureUtils switch and attaches click listeners. onResume branches on the
 * login token: with a token it draws the cached database user, then requests fresh info, and both
 * paths render through showData2View; without a token it resets the header and hides member-only
 * rows. A minute-tick receiver and the logout callback both call onResume again, so the screen is
 * rebuilt from the current token.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.MineRemindBean;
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

public class MineForGZFragment extends BaseSimpleFragment {
    /**
     * Copied from the user's type each time a user is loaded from the database or the network.
     */
    private String type = "";
    /**
     * Last user loaded, from the database or the network; null until then. The edit-profile click
     * needs it non-null, and loadMyDate reads its list.
     */
    private UserBean bean;
    /**
     * Created in initView before setListener runs; every settings listener calls into it.
     */
    private UserSettingUtil settingUtil;
    /**
     * Set in getContentView from the template key "use_updateinfo_new" (default ""); chooses
     * goUpdateInfoNew over goUpdateInfo2 for profile editing.
     */
    private boolean isUseNewUpdateInfo = false;
    @InjectByName
    private ImageView avatar_bg;
    @InjectByName
    private ParallaxScrollView content_layout;
    // 个人资料部分
    @InjectByName
    private CircleImageView user_center_head_img; // 头像
    @InjectByName
    private TextView user_center_name_tv; // name tv
    @InjectByName
    private TextView user_center_settings_tv; // 编辑个人资料 tv
    @InjectByName
    private TextView user_center_jifen_tv; // 积分
    @InjectByName
    private TextView user_center_check_tv; // 签到
    @InjectByName
    private LinearLayout user_center_mymodule_layout; // 我的模块的父布局
    @InjectByName
    private View user_center_mymodule_layout_topline; // 我的模块的上面的line

    // 网络设置部分
    @InjectByName
    private CheckBox setting_loadimg; // 非WIFI下不加载图片 按钮
    @InjectByName
    private LinearLayout setting_loadimg_btn;
    @InjectByName
    private View setting_loadimg_btn_line;

    @InjectByName
    private CheckBox setting_notify; // 消息通知 按钮
    @InjectByName
    private LinearLayout setting_notify_btn;
    @InjectByName
    private View setting_notify_btn_line;

    // 缓存设置
    @InjectByName
    private TextView setting_clear_cache_size; // 清除缓存
    @InjectByName
    private LinearLayout setting_font_btn; // 文章字号 按钮布局
    @InjectByName
    private View setting_font_btn_line;
    @InjectByName
    private RadioGroup font_radiogroup; // 字体大小

    @InjectByName
    private CheckBox setting_neight;// 夜间模式 按钮
    @InjectByName
    private LinearLayout setting_neight_btn; // 夜间模式 按钮布局
    @InjectByName
    private View setting_neight_btn_line;

    // 其他
    @InjectByName
    private TextView setting_support_name; // 版权支持
    @InjectByName
    private TextView setting_version_name; // 应用版本
    @InjectByName
    private LinearLayout setting_version_support_layout; // 版权和应用版本的父布局

    @InjectByName
    private LinearLayout info_myfavor_btn; // 我的收藏
    @InjectByName
    private LinearLayout info_brower_btn; // 浏览历史
    @InjectByName
    private LinearLayout video_cache_btn; // 视频缓存
    @InjectByName
    private View video_cache_btn_line;
    @InjectByName
    private LinearLayout info_erweima_btn; //扫一扫
    @InjectByName
    private View info_erweima_btn_line;
    @InjectByName
    private LinearLayout info_launchimage_btn; //美图
    @InjectByName
    private View info_launchimage_btn_line;
    @InjectByName
    private LinearLayout info_guide_btn; // 用户体验指南
    @InjectByName
    private LinearLayout info_recommend_btn; // 分享给好友
    @InjectByName
    private View info_recommend_btn_line;
    @InjectByName
    private LinearLayout info_invite_btn; // 邀请好友
    @InjectByName
    private View info_invite_btn_line;
    @InjectByName
    private LinearLayout info_recommendpeople_btn; // 推荐用户
    @InjectByName
    private View info_recommendpeople_btn_line;
    @InjectByName
    private LinearLayout info_pingfen_btn; // 评分鼓励
    @InjectByName
    private View info_pingfen_btn_line;
    @InjectByName
    private LinearLayout info_feedback_btn; // 意见反馈
    @InjectByName
    private View info_feedback_btn_line;
    @InjectByName
    private LinearLayout info_update_btn; // 检查更新
    @InjectByName
    private View info_update_btn_line;
    @InjectByName
    private LinearLayout info_about_btn; // 关于我们
    @InjectByName
    private View info_about_btn_line;
    @InjectByName
    private LinearLayout info_clear_btn; //清除缓存
    @InjectByName
    private View info_clear_btn_line;


    @InjectByName
    private LinearLayout info_web_layout; // 网页视图

    @InjectByName
    private Button user_center_exit_btn; // 退出登录
    /**
     * Set only by the one-argument constructor; when true, initActionBar always shows the back
     * icon.
     */
    private boolean isDrawer;// 是否是侧栏进入

    @InjectByName
    private View info_web_layout_line;

    /**
     * Sign-in state parsed from the user's isSign string: 0 means not yet signed, any other number
     * means signed. A string that will not parse becomes 0. It is passed to goCheckIn.
     */
    private int isSign;
    /**
     * Number of item views loadMyDate placed at the front of the module layout; the next call
     * removes exactly that many.
     */
    private int myDateItemCount;
    /**
     * Leaves isDrawer false, so the back icon depends only on the module checks in initActionBar.
     */
    public MineForGZFragment() {

    }

    public MineForGZFragment(boolean isDrawer) {
        this.isDrawer = isDrawer;
    }

    public static final int TIMEDELAY = 2000;

    /**
     * When set, goBack hands the back action to this listener instead of the base class.
     */
    private OnBackBtnListener mOnBackBtnListener;

    /**
     * Lets a host replace the default back behaviour of this screen.
     */
    public interface OnBackBtnListener {
        void onClick();
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The TIME_TICK receiver is registered on every call to getContentView, replacing any
        // earlier one, and unregistered in onDestroy; it reruns onResume once a minute, which
        // re-reads the user and can reload the module row.
        unregisterTimeTickReceiver();
        registerTimeTickReceiver();
        // The layout is inflated without a parent, so no parent layout params apply; this is the
        // reason for the InflateParams suppression.
        mContentView = inflater.inflate(R.layout.user_center_gz, null);
        // A freshly inflated layout holds none of the previous items, so the count must restart at
        // 0, or loadMyDate would remove views it never added.
        myDateItemCount = 0;
        // Must come before initView, which dereferences the annotated view fields straight away.
        Injection.init(this, mContentView);
        // A missing key gives the default "", which ConvertUtils.toBoolean converts.
        isUseNewUpdateInfo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map,
                "use_updateinfo_new", ""));

        initView();
        // Bar tinting runs only when the host is a ModuleActivity; in other hosts tintManager is
        // left unchanged.
        if (getActivity() instanceof ModuleActivity) {
            tintManager = Util.initBarForLollipop(getActivity(), 0, layout_4, sign);
        }
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected void initActionBar() {
        // No divider, a transparent background and a white title let the header image show through
        // the bar.
        actionBar.hideDivider();
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setTitle(getString(R.string.user_center));
        actionBar.setTitleColor(Color.WHITE);
        // The back icon is shown when any one check holds: opened from the drawer, no module_data,
        // a "more" module sign, or a true attrs/tabar_navi value (its default "0" gives false).
        if (this.isDrawer || module_data == null || ConfigureUtils.isMoreModule(sign) || ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/tabar_navi", "0"))) {
            actionBar.setBackView(R.drawable.nav_back_reversed_selector);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Only id -2, the back menu item, is handled; every other id is ignored.
        switch (mid) {
            // 返回按钮
            case -2:
                goBack();
                break;
            default:
                break;
        }
    }

    private void initView() {

        // Links the background image to the scroll view so the image moves with scrolling.
        content_layout.setImageViewToParallax(avatar_bg);
        // One helper serves every setting and action on this screen, bound to the database, shared
        // preferences and this module's sign.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        // The helper writes the version, support name and cache size straight into the text views
        // it is given.
        settingUtil.getVersion(setting_version_name);
        settingUtil.getTechnicalSupport(setting_support_name);
        settingUtil.getCacheSize(setting_clear_cache_size);

        // Fills info_web_layout with web rows built from the given item layout; the value 40 is
        // passed through unchanged.
        settingUtil.getMenuFrameWebContentData(info_web_layout, R.layout.mine_gz_weblayout_item, 40);
        settingUtil.setNewsDetailFont(font_radiogroup);
        settingUtil.setNewsDetailNeight(setting_neight);
        // Checkbox states start from the global flags, not from saved view state.
        setting_loadimg.setChecked(Variable.NO_WIFI_NO_PIC);
        setting_notify.setChecked(Variable.IS_RECEIVE_NOTIFY);

        // Each row and its divider follow a ConfigureUtils switch. They are set only here, so a
        // switch that changes later takes effect only when the view is inflated again. Invite and
        // check-in are handled in onResume instead, because they also depend on login.
        info_brower_btn.setVisibility(ConfigureUtils.isHasBrowerHistory() ? View.VISIBLE : View.GONE);
        video_cache_btn_line.setVisibility(ConfigureUtils.isHasBrowerHistory() ? View.VISIBLE : View.GONE);
        setting_font_btn.setVisibility(ConfigureUtils.isNewsFont() ? View.VISIBLE : View.GONE);
        setting_font_btn_line.setVisibility(ConfigureUtils.isNewsFont() ? View.VISIBLE : View.GONE);
        info_clear_btn_line.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
        setting_neight_btn_line.setVisibility(ConfigureUtils.isNeightStyle() ? View.VISIBLE : View.GONE);
        setting_neight_btn.setVisibility(ConfigureUtils.isNeightStyle() ? View.VISIBLE : View.GONE);
        user_center_jifen_tv.setVisibility(ConfigureUtils.isHasGlod() ? View.VISIBLE : View.GONE);
        // 二维码及美图逻辑判断
        info_erweima_btn.setVisibility(ConfigureUtils.isHasQrcode() ? View.VISIBLE : View.GONE);
        info_erweima_btn_line.setVisibility(ConfigureUtils.isHasQrcode() ? View.VISIBLE: View.GONE);
        info_launchimage_btn.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE: View.GONE);
        info_launchimage_btn_line.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE: View.GONE);
        info_clear_btn.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
        setting_notify_btn.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);
        setting_notify_btn_line.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);
        info_guide_btn.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE : View.GONE);
        info_recommendpeople_btn_line.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE : View.GONE);
        info_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        info_recommend_btn_line.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        info_recommendpeople_btn.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);
        info_pingfen_btn.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        info_pingfen_btn_line.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        info_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);
        info_feedback_btn_line.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);
        info_update_btn.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
        info_update_btn_line.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
        info_about_btn_line.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);
        info_about_btn.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);
        setting_loadimg_btn.setVisibility(ConfigureUtils.isLoadImg() ? View.VISIBLE : View.GONE);
        setting_loadimg_btn_line.setVisibility(ConfigureUtils.isLoadImg() ? View.VISIBLE : View.GONE);
        video_cache_btn.setVisibility(ConfigureUtils.isHasVideoCache() ? View.VISIBLE : View.GONE);

        // Listeners are attached after settingUtil exists, because they call into it.
        setListener();
    }

    private void setListener() {
        // Unlike the other rows, this one uses a plain View.OnClickListener.
        video_cache_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, "", "mycache", "", null);
            }
        });

        // 非WIFI下不加载图片
        setting_loadimg_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View view) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });

        // 非WIFI下不加载图片
        setting_loadimg.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View view) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });

        info_recommendpeople_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendPersonActivity();
            }
        });
        info_myfavor_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // Go2Util.goTo is called with a fixed target name and empty or null values for the
                // other arguments; the same pattern repeats for the other navigation rows.
                Go2Util.goTo(mContext, "", "shoucang", "", null);
            }
        });
        info_brower_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "browsehistory", "", null);
            }
        });

        // 扫一扫、美图
        info_erweima_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "qrScanList", "", null);
            }
        });

        info_launchimage_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "meitu", "", null);
            }
        });

        // 个人资料部分
        user_center_head_img.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goLoginActivity(mContext, sign);
            }
        });
        user_center_name_tv.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                Go2Util.goLoginActivity(mContext, sign);
            }
        });

        user_center_settings_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Profile editing needs both a token and a loaded user; if either is missing,
                // login opens instead. The user's own type is passed along.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && null != bean) {
                    if (isUseNewUpdateInfo) {
                        settingUtil.goUpdateInfoNew(bean, bean.getType());
                    } else {
                        settingUtil.goUpdateInfo2(bean, bean.getType());
                    }

                } else {
                    Go2Util.goLoginActivity(mContext, sign);
                }
            }
        });

        user_center_check_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Check-in receives the current isSign and the label; its callback fetches user
                // info again, so isSign and the label text are refreshed through showData2View.
                settingUtil.goCheckIn(isSign, user_center_check_tv, new UserSettingUtil.CheckInActionListener() {
                    @Override
                    public void checkInAction() {
                        getUserInfo();
                    }
                });
            }
        });
        /*---------------------设置设置--------------------------------------*/
        // 清除缓存
        info_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The size text view is passed in so the helper can update the shown cache size.
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });

        // The checkbox and its row (next listener) both call setPushSwitcher2 with the same
        // checkbox.
        setting_notify.setOnClickListener(new OnClickEffectiveListener() { // 推送通知

            @Override
            public void onClickEffective(View view) {
                settingUtil.setPushSwitcher2(setting_notify);
            }
        });
        setting_notify_btn.setOnClickListener(new OnClickEffectiveListener() { // 推送通知

            @Override
            public void onClickEffective(View view) {
                settingUtil.setPushSwitcher2(setting_notify);
            }
        });
        /*-----------------------关于我们------------------------------------*/
        // 用户体验指南
        info_guide_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goGuide();
            }
        });

        // 分享给好友
        info_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendbyShare();
            }
        });

        // 邀请好友
        info_invite_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goInvite();
            }
        });

        // 评分鼓励
        info_pingfen_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goScoreAction();
            }
        });

        // 意见反馈
        info_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "yijian", "", null);
            }
        });
        // 检查更新
        info_update_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                settingUtil.goCheckUpdate();
            }
        });
        // 关于我们
        info_about_btn.setOnClickListener(new OnClickEffectiveListener() {


            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });
        user_center_exit_btn.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // After logout the extra action runs onResume, which rebuilds the header and rows
                // from whatever token remains.
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        onResume();
                    }
                });
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The login state is decided only by whether the global token is empty.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // 用户登录后，就直接掉个人信息接口
            getUserFromDB();
            // Visibility of the member-only controls is set again on every resume, because login
            // can change between resumes.
            user_center_exit_btn.setVisibility(View.VISIBLE);
            user_center_settings_tv.setVisibility(View.VISIBLE);
            info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
            info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
            user_center_check_tv.setVisibility(ConfigureUtils.isHasCheckIn() ? View.VISIBLE : View.GONE);
        } else {
            // Logged-out reset: default avatar, login prompt, no points, and every member-only row
            // hidden. The module items stay in the layout but are hidden with their parent.
            ThemeUtil.setImageResource(mContext, user_center_head_img,
                    R.drawable.user_icon_info_avatar_default);
            user_center_name_tv.setText(mContext.getResources().getString(R.string.info_login_account));
            user_center_jifen_tv.setText("");
            user_center_exit_btn.setVisibility(View.GONE);
            info_invite_btn.setVisibility(View.GONE);
            info_invite_btn_line.setVisibility(View.GONE);
            user_center_check_tv.setVisibility(View.GONE);
            user_center_settings_tv.setVisibility(View.GONE);
            user_center_mymodule_layout.setVisibility(View.GONE);
            user_center_mymodule_layout_topline.setVisibility(View.GONE);
        }
    }

    /*
     * 从数据库中读出来用户信息
     */
    private void getUserFromDB() {
        // Looks up stored users whose access_token equals the current token; if several match, the
        // first one is used.
        List<UserBean> users = fdb.findAllByWhere(UserBean.class, "access_token='"
                + Variable.SETTING_USER_TOKEN + "'");
        // With no match, nothing is drawn from the database, but the network request below still
        // runs.
        if (users != null && users.size() > 0) {
            UserBean bean = users.get(0);
            if (bean != null) {
                this.bean = bean;
                this.type = bean.getType();

                showData2View(bean);
            }
        }
        // 同时执行接口请求的操作。
        getUserInfo();
    }


    /**
     * On success with a non-null user, it replaces the field, stamps the current token onto the
     * user, updates type and redraws. On error, or on a null user, the previous display stays.
     */
    private void getUserInfo() {
        Util.getUserInfo(mContext, new LoadUserInfoListener() {

            @Override
            public void success(UserBean bean) {
                if (bean != null) {
                    MineForGZFragment.this.bean = bean;
                    bean.setAccess_token(Variable.SETTING_USER_TOKEN);
                    type = bean.getType();
                    showData2View(bean);
                }
            }

            @Override
            public void error() {
            }
        });
    }


    @SuppressLint("NewApi")
    private void showData2View(UserBean bean) {
        // Stores the mobile number in a global variable, so other code sees the last rendered
        // user's number.
        Variable.SETTING_USER_MOBILE = bean.getMobile();

        // Empty fields leave the text already shown, so a sparse server reply does not blank out
        // cached values.
        if (!TextUtils.isEmpty(bean.getNick_name())) {
            user_center_name_tv.setText(bean.getNick_name());
        }

        if (!TextUtils.isEmpty(bean.getCredit1())) {
            user_center_jifen_tv.setText(getString(R.string.user_score2) + "：" + bean.getCredit1());
        }

        // Example: "1" parses to 1 and shows the signed label at alpha 0.3; "abc" fails parsing,
        // becomes 0 and shows the sign label at alpha 1.0. An empty string leaves isSign and the
        // label unchanged.
        if (!TextUtils.isEmpty(bean.getIsSign())) {
            try {
                isSign = Integer.valueOf(bean.getIsSign());
            } catch (Exception e) {
                isSign = 0;
            }
            if (isSign == 0) {
                user_center_check_tv.setText(getString(R.string.user_sign));
                user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
                // setAlpha is called only on API level 14 and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    user_center_check_tv.setAlpha(1.0f);
                }
            } else {
                user_center_check_tv.setText(getString(R.string.user_signed));
                user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    user_center_check_tv.setAlpha(0.3f);
                }
            }
        }

        // The avatar is loaded at 200 by 200 with the default avatar as placeholder; with no URL
        // the default is set directly.
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_center_head_img,
                    R.drawable.user_icon_info_avatar_default, 200, 200);
        } else {
            ThemeUtil.setImageResource(mContext, user_center_head_img,
                    R.drawable.user_icon_info_avatar_default);
        }
        // 我的模块数据
        if (bean.getMyDate() != null && bean.getMyDate().size() > 0) {
            loadMyDate();
        }
    }

    @SuppressLint("InflateParams")
    private void loadMyDate() {
        user_center_mymodule_layout.setVisibility(View.VISIBLE);
        user_center_mymodule_layout_topline.setVisibility(View.VISIBLE);
        // Shows at most four entries: with six entries showsize is 4, and a 1080-pixel-wide parent
        // gives itemwidth 270 per item; before the first layout pass the screen width stands in.
        int showsize = bean.getMyDate().size() > 4 ? 4 : bean.getMyDate().size();
        int itemwidth = (user_center_mymodule_layout.getWidth() > 0 ? user_center_mymodule_layout.getWidth() : Variable.WIDTH) / showsize;
        // Removes only the views that the previous call counted, leaving any other children of the
        // layout in place.
        user_center_mymodule_layout.removeViews(0, myDateItemCount);
        myDateItemCount = 0;
        for (int i = 0, j = showsize; i < j; i++) {

            final MineRemindBean mineBean = bean.getMyDate().get(i);
            LinearLayout mydateitemview = (LinearLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.user_center_mydate_item, null);
            View itemline = mydateitemview.findViewById(R.id.user_center_gz_item_line);
            TextView itemnum = (TextView) mydateitemview.findViewById(R.id.user_center_gz_item_num);
            TextView itemtitle = (TextView) mydateitemview.findViewById(R.id.user_center_gz_item_title);
            // The first item hides its leading divider, so dividers appear only between items.
            if (0 == i) {
                itemline.setVisibility(View.GONE);
            } else {
                itemline.setVisibility(View.VISIBLE);
            }
            // Each item shows the entry's total and title, and a tap opens the entry's url through
            // Go2Util.
            itemnum.setText(mineBean.getTotal());
            itemtitle.setText(mineBean.getTitle());
            mydateitemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Go2Util.goTo(mContext, "", mineBean.getUrl(), "", null);
                }
            });
            // Each item gets the computed equal width and the parent's full height.
            LinearLayout.LayoutParams itemPar = new LinearLayout.LayoutParams(itemwidth, LinearLayout.LayoutParams.MATCH_PARENT);
            // Items are added at index i; the set added by the previous call is removed first, so
            // each call replaces the items at the front of the parent.
            user_center_mymodule_layout.addView(mydateitemview, i, itemPar);
            myDateItemCount++;
        }

    }
    /**
     * Called by the host to take over the back action.
     */
    public void setOnBackBtnListener(OnBackBtnListener mOnBackBtnListener) {
        this.mOnBackBtnListener = mOnBackBtnListener;
    }

    @Override
    public void goBack() {
        // A host listener takes precedence; without one, the base class back behaviour runs.
        if (this.mOnBackBtnListener != null) {
            this.mOnBackBtnListener.onClick();
        } else {
            super.goBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterTimeTickReceiver();
    }

    /**
     * Non-null only while registered; set back to null after unregistering, so a second unregister
     * call does nothing.
     */
    private TimeTickReceiver mTimeTickReceiver;

    /**
     * Listens for the system TIME_TICK broadcast, sent once a minute, and calls onResume directly
     * from the receiver callback.
     */
    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_TICK");
        mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {
            @Override
            public void isTimeTick() {
                MineForGZFragment.this.onResume();

            }

        });
        // Registered on mContext, the same object that unregisterTimeTickReceiver uses to
        // unregister it.
        mContext.registerReceiver(mTimeTickReceiver, filter);
    }

    private void unregisterTimeTickReceiver() {
        // The null check lets this run safely before any registration, as on the first
        // getContentView call.
        if (mTimeTickReceiver != null) {
            mContext.unregisterReceiver(mTimeTickReceiver);
            mTimeTickReceiver = null;
        }
    }

}
