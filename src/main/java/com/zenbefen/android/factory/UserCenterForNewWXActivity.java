/*
 * Shows the signed-in user's profile screen: nickname, credits, level with an animated progress
 * bar, check-in state, masked phone number, avatar, and a server-defined list of extra menu rows.
 * On each resume with a non-empty token it first draws the cached user row from the local
 * database, then fetches fresh user info and redraws through the same showData2View. The extra
 * menu rows follow the same pattern: first from a cached response, then from the network, and the
 * network response is saved over the cache. A time-tick receiver registered in onCreate calls
 * onResume every minute, so the screen reloads until onDestroy unregisters it.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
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
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人中心模板
 */
public class UserCenterForNewWXActivity extends BaseSimpleActivity {

    /**
     * Menu id of the message button added in initActionBar; onMenuClick matches taps against it.
     */
    private static final int MESSAGE_MID = 102;
    /**
     * New-message marker inside the message button; visible while the MSGCHECKED preference is
     * true and hidden once the button is tapped.
     */
    private ImageView msgLab;

    /**
     * 延时时间
     **/
    public static final int TIMEDELAY = 2000;
    @InjectByName
    private LinearLayout user_center_extra_ll;
    @InjectByName
    private LinearLayout user_level_layout;
    @InjectByName
    private LinearLayout user_center_update_layout;
    @InjectByName
    private CircleImageView user_center_head_img;// 头像
    @InjectByName
    private TextView user_center_name_tv;// 昵称
    @InjectByName
    private TextView user_center_level_tv;// 等级
    @InjectByName
    private TextView user_center_level_detial_tv;// 等级详情
    @InjectByName
    private TextView user_center_jifen_tv;// 积分
    @InjectByName
    private ProgressBar user_center_level_pro;
    @InjectByName
    private TextView user_center_jifen;// 我的积分
    @InjectByName
    private TextView user_center_check_tv;// 签到
    @InjectByName
    private TextView user_center_duihuan;// 兑换
    @InjectByName
    private TextView user_center_bind_tel_tv;
    @InjectByName
    private Button user_center_exit_btn;

    @InjectByName
    private LinearLayout user_center_bind_layout;
    @InjectByName
    private RelativeLayout frame_layout;


    /**
     * Latest user, from the database or the network; stays null until one of them loads, yet it is
     * still passed to the update-info and bind-phone actions.
     */
    private UserBean bean;
    /**
     * Login type taken from the loaded bean; empty until a bean arrives.
     */
    private String type = "";
    /**
     * Parsed check-in flag: 0 means not checked in, and a parse failure also gives 0. It is passed
     * to goCheckIn.
     */
    private int isSign;
    /**
     * Last next-grade rate shown; the progress animation runs up to pro * 1000, so 0.45 targets
     * 450.
     */
    private float pro = 0;
    private String tel;
    /**
     * Non-null only between registerTimeTickReceiver and unregisterTimeTickReceiver.
     */
    private TimeTickReceiver mTimeTickReceiver;
    private UserSettingUtil settingUtil;
    /**
     * Read from the template config in initActionBar; it selects goUpdateInfoNew or goUpdateInfo2.
     */
    private boolean isUseNewUpdateInfo = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.user_center_newwx);
        // initView dereferences the injected views, so injection has to run after setContentView
        // and before initView.
        Injection.init(this);
        initView();
        // Each minute tick reruns onResume; the receiver is released in onDestroy.
        registerTimeTickReceiver();//注册广播接收器(监听系统每分钟时间广播)
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.user_center));

        View messageBut = mLayoutInflater.inflate(R.layout.mark_layout, null);
        msgLab = (ImageView) messageBut.findViewById(R.id.menu_right_new_lab);

        // The same preference service is later used by onMenuClick and handed to UserSettingUtil
        // in initView.
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        // Defaults to true, so the marker shows until the user first opens the message list.
        if (mSharedPreferenceService.get("MSGCHECKED", true)) {
            msgLab.setVisibility(ImageView.VISIBLE);
        }
        isUseNewUpdateInfo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "use_updateinfo_new", ""));
        // Registering under MESSAGE_MID routes taps on this button to onMenuClick.
        actionBar.addMenu(MESSAGE_MID, messageBut, false);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case MESSAGE_MID:
                msgLab.setVisibility(ImageView.INVISIBLE);
                // Persisting false keeps the marker hidden on later visits, not just on this
                // screen.
                mSharedPreferenceService.put("MSGCHECKED", false);
                // 消息推送
                Intent intent = new Intent(mContext, MessageActivity.class);
                startActivity(intent);//打开信息列表页面

                Intent intentBR = new Intent();
                // Any receiver listening for this action can update its own marker as well.
                intentBR.setAction("cn.abel.action.broadcast.updatemsglab");  //更新msgLab
                sendBroadcast(intentBR);

                break;
            default:
                // Every other menu id falls through to the base class handling.
                super.onMenuClick(mid, v);
                break;
        }
    }

    private void initView() {

        // The helper shares this screen's context, database, preferences and sign, and performs
        // the avatar, check-in, logout and bind actions.
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);

        user_center_head_img.setBorderColor(Color.parseColor("#10000000"));
        // 2 dip border drawn in a mostly transparent black.
        user_center_head_img.setBorderWidth(Util.toDip(2));

        //设置界面根据是否有签到进行布局调整
        user_center_check_tv.setVisibility(ConfigureUtils.isHasCheckIn() ? View.VISIBLE : View.GONE);
        // The credits-shop button appears only when the configuration has a credits shop.
        user_center_duihuan.setVisibility(ConfigureUtils.isHasCreditsShop() ? View.VISIBLE : View.GONE);

        setListener();
    }

    private void setListener() {
        user_center_head_img.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goSelectUserAvatar();
            }
        });

        user_center_check_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // After a check-in the user info is fetched again, so isSign, the button text and
                // the credits redraw.
                settingUtil.goCheckIn(isSign, user_center_check_tv, new UserSettingUtil.CheckInActionListener() {
                    @Override
                    public void checkInAction() {
                        getUserInfo();
                    }
                });
            }
        });

        user_center_duihuan.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "duihuan", "", null);
            }
        });

        user_level_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUsForUserLevel();
            }
        });

        user_center_update_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (isUseNewUpdateInfo) {
                    // Either path receives bean and type as they stand now, which may still be
                    // null and "".
                    settingUtil.goUpdateInfoNew(bean, type);
                } else {
                    settingUtil.goUpdateInfo2(bean, type);
                }
            }
        });

        user_center_exit_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // After logout the screen closes via goBack.
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        goBack();
                    }
                });
            }
        });

        user_center_bind_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goBindPhone(bean);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a token nothing reloads, and views keep whatever was drawn before.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // Cached data is drawn first for an immediate display; the network requests then
            // overwrite it.
            getUserFromDB();
            getMenuWebContentDataFromDB();
            getMenuWebContentDataFromNet();
        }
    }


    /**
     * 从数据库获取用户信息
     */
    private void getUserFromDB() {

        // Only the first cached row that matches the current token is used.
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + Variable.SETTING_USER_TOKEN + "'");
        if (list != null && list.size() > 0) {
            UserBean bean = list.get(0);
            if (bean != null) {
                this.bean = bean;
                type = bean.getType();
                showData2View(bean);
            }
        }
        // Runs whether or not a cached row was found, so the display is always refreshed from the
        // server.
        getUserInfo();
    }


    /**
     * 功能描述: 从数据库获取userinfo/rmenu的数据(根据接口实现功能)
     */

    private void getMenuWebContentDataFromDB() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("debug", Util.getDebug());
        map.put("access_token", Variable.SETTING_USER_TOKEN);
        // Uses the same parameters as getMenuWebContentDataFromNet, so this URL matches the key
        // that the network response is saved under.
        String menuUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map,
                "userInfo/rmenu", map);
        DBListBean bean = Util.find(fdb, DBListBean.class, menuUrl);
        if (bean != null && bean.getData() != null) {
            List<ModuleBean> list = JsonUtil.parseModule(bean.getData());
            configModelLL(list);
        }

    }

    /**
     * 功能描述: 从网络获取userinfo/rmenu的数据(根据接口实现功能)
     */

    private void getMenuWebContentDataFromNet() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("debug", Util.getDebug());
        map.put("access_token", Variable.SETTING_USER_TOKEN);
        final String menuUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/rmenu", map);
        mDataRequestUtil.request(menuUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The raw response is stored under menuUrl before parsing, so the next resume can
                // draw it from the database.
                Util.save(fdb, DBListBean.class, response, menuUrl);
                // Rendering is skipped when mContext is null; the cache is still saved.
                if (mContext != null) {
                    List<ModuleBean> list = JsonUtil.parseModule(response);
                    configModelLL(list);
                }
            }
        }, null);
    }


    /**
     * 动态布局
     */

    @SuppressLint({"InlinedApi", "InflateParams"})
    private void configModelLL(List<ModuleBean> list) {
        // Null lists and lists with fewer than two modules return early, which leaves the
        // container and any rows drawn earlier unchanged.
        if (list == null || list.size() <= 1) {
            return;
        }
        // One 55dp-high params object is shared by every row.
        LinearLayout.LayoutParams menuFrameRightWebItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(55));
        user_center_extra_ll.setVisibility(View.VISIBLE);
        // The method runs twice per resume (cache, then network) and again every minute, so old
        // rows are cleared to avoid duplicates.
        user_center_extra_ll.removeAllViews();
        int l = list.size();
        for (int i = 0; i < l; i++) {
            final ModuleBean bean = list.get(i);
            LinearLayout webContentItem = (LinearLayout) mLayoutInflater.inflate(R.layout.user_center_newwx_item, null);
            View topview = webContentItem.findViewById(R.id.user_center_item_topview);
            View bottonline = webContentItem.findViewById(R.id.user_center_item_bottomline);
            View itemlayout = webContentItem.findViewById(R.id.user_center_item_layout);
            ImageView icon = (ImageView) webContentItem.findViewById(R.id.user_center_item_icon);
            TextView name = (TextView) webContentItem.findViewById(R.id.user_center_item_name);

            ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), icon, R.drawable.user_icon_info_collect);

            name.setText(bean.getTitle());

            itemlayout.setLayoutParams(menuFrameRightWebItemParams);
            user_center_extra_ll.addView(webContentItem);

            // Rows form groups of three: the top spacer shows on the first row of each group (i =
            // 0, 3, 6), and the bottom line shows on the third (i = 2, 5). With five rows, row 0
            // and row 3 get the spacer, row 2 gets the line, and row 4 gets neither.
            if (i % 3 == 0) {
                topview.setVisibility(View.VISIBLE);
            } else {
                topview.setVisibility(View.GONE);
            }
            if (i % 3 == 2) {
                bottonline.setVisibility(View.VISIBLE);
            } else {
                bottonline.setVisibility(View.GONE);
            }
            webContentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row opens its own module's outlink, because bean is captured per loop
                    // iteration.
                    Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
                }
            });
        }


    }


    /**
     * 获取UserInfo(使用公共方法)
     */

    private void getUserInfo() {
        // The request is asynchronous; errors are ignored, so the cached values stay on screen.
        Util.getUserInfo(mContext, new LoadUserInfoListener() {
            @Override
            public void success(UserBean bean) {
                if (bean != null) {
                    UserCenterForNewWXActivity.this.bean = bean;
                    // The fetched bean is stamped with the current token before it replaces
                    // this.bean.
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


    /**
     * 用来展示用户数据
     */

    @SuppressLint("NewApi")
    private void showData2View(UserBean bean) {

        // The global mobile value is overwritten on every draw, even when the bean has none.
        Variable.SETTING_USER_MOBILE = bean.getMobile();
        // Each text field is written only when the value is non-empty, so an empty server value
        // leaves the previous text in place.
        if (!TextUtils.isEmpty(bean.getNick_name())) {
            user_center_name_tv.setText(bean.getNick_name());
        }
        if (!TextUtils.isEmpty(bean.getCredit1())) {
            user_center_jifen_tv.setText(bean.getCredit1());
        }

        // A non-empty rate shows the level row; an empty one makes the row INVISIBLE, which keeps
        // its space in the layout.
        if (!TextUtils.isEmpty(bean.getNextgraderate())) {
            user_level_layout.setVisibility(View.VISIBLE);
            // A non-numeric rate such as "abc" counts as 0; the comparison only skips the
            // animation when the rate is unchanged.
            float rate;
            try {
                rate = Float.valueOf(bean.getNextgraderate());
            } catch (Exception e) {
                rate = 0;
            }
            if (pro != rate) {
                pro = rate;
                // On the first load with "0.45", pro is 0, so pro becomes 0.45 and the bar runs to
                // 450; a later "0.45" skips the restart.
                starProAin();
            }
        } else {
            user_level_layout.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(bean.getGraname())) {
            // When digital is set, the level shows the grade name, two spaces, then the digital
            // name.
            if (!TextUtils.isEmpty(bean.getDigital())) {
                user_center_level_tv.setText(bean.getGraname() + "  " + bean.getDigitalname());
            } else {
                user_center_level_tv.setText(bean.getGraname());
            }
        }
        if (!TextUtils.isEmpty(bean.getNextgrade())) {
            user_center_level_detial_tv.setText(bean.getNextgrade());
        }

        if (!TextUtils.isEmpty(bean.getIsSign())) {
            try {
                // Any non-zero number counts as signed; text that is not a number counts as 0 (not
                // signed).
                isSign = Integer.valueOf(bean.getIsSign());
            } catch (Exception e) {
                isSign = 0;
            }
            if (isSign == 0) {
                user_center_check_tv.setText(getString(R.string.user_sign));
                user_center_check_tv.setAlpha(1);
                user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));

            } else {
                user_center_check_tv.setText(getString(R.string.user_signed));
                // The signed state keeps white text but dims the button to 30% opacity.
                user_center_check_tv.setAlpha((float) 0.3);
                user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
            }

        }

        if (!TextUtils.isEmpty(bean.getAvatar())) {
            // The avatar loads at 200x200 with the default avatar as placeholder.
            ImageLoaderUtil.loadingImg(mContext,bean.getAvatar(), user_center_head_img, R.drawable.user_info_avatar, 200, 200);
        }

        if (!TextUtils.isEmpty(bean.getMobile())) {
            tel = bean.getMobile();
            String telStr;
            try {
                // Keeps the first three and the eighth to eleventh characters: "13812345678"
                // becomes "138****5678". Input shorter than 11 characters throws, which hides the
                // text; characters after the eleventh are dropped.
                telStr = tel.substring(0, 3) + "****" + tel.substring(7, 11);
                user_center_bind_tel_tv.setText(getString(R.string.user_binded) + telStr);
            } catch (Exception e) {
                user_center_bind_tel_tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Resets the bar to 0, then a Timer thread starts after 300 ms and adds 1 every 2 ms until
     * progress reaches pro * 1000. For 0.45 that is 450 steps, about 0.9 s.
     */
    private void starProAin() {
        user_center_level_pro.setProgress(0);
        final Timer mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // pro is read on every tick, so a pro changed mid-run moves the stopping point.
                if (user_center_level_pro.getProgress() < pro * 1000) {
                    user_center_level_pro.setProgress(user_center_level_pro.getProgress() + 1);
                } else {
                    mTimer.cancel();
                }
            }
        };
        mTimer.schedule(task, 300, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of the avatar picker opened from the head image; after a successful
        // upload the user info is fetched again to show the new avatar.
        settingUtil.goHandelAvatarFile(user_center_head_img, requestCode, resultCode, data, new UserSettingUtil.UploadUserAvatarListener() {
            @Override
            public void uploadUserAvatar() {
                getUserInfo();
            }
        }, true);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the minute reloads started in onCreate.
        unregisterTimeTickReceiver();//注销广播
    }


    /**
     * @功能描述 : 注册广播接收器(监听系统每分钟时间广播)
     */

    private void registerTimeTickReceiver() {
        //意图对象-意向过滤器
        IntentFilter filter = new IntentFilter();
        //增加action
        filter.addAction(Intent.ACTION_TIME_TICK);//广播接收系统每分钟时间广播
        //广播接收器第一个参数=TimeTickListener-监听时间广播的接口 实现了方法 isTimeTick() 每分钟运行方法

        mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {
            @Override
            public void isTimeTick() {
                // Reruns the token check and the full user and menu reload each minute.
                onResume();

            }
        });

        // Registered on mContext, the same context that unregisterTimeTickReceiver releases it
        // from.
        mContext.registerReceiver(mTimeTickReceiver, filter);
    }


    /**
     * @功能描述 : 注销广播
     */

    private void unregisterTimeTickReceiver() {
        // The null check and reset make a second call a no-op.
        if (mTimeTickReceiver != null) {
            mContext.unregisterReceiver(mTimeTickReceiver);
            mTimeTickReceiver = null;
        }
    }
}
