/*
 * Shows the user center screen: the profile header, a grid of menu entries, the check-in, points
 * and level rows, and action bar buttons for settings and messages. getContentView injects views,
 * reads template settings, builds the adapter, sets the listeners and registers a once-a-minute
 * tick that calls onResume again. onResume picks the logged-in or logged-out layout and, when
 * logged in, loads the user from the local database and then from the network through getUserInfo
 * and showData2View. The grid menu comes first from the database cache and then from the network,
 * which overwrites the cache. Scrolling fades the top bar in through onScroll.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MineAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.receiver.TimeTickReceiver;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.scrollview.CustomScrollView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MineForWXFragment extends BaseSimpleFragment implements CustomScrollView.OnScrollListener {
    /**
     * Preference key for whether the comment entry has been opened; written when the "pinglun"
     * grid item is tapped.
     */
    public static final String NEW_COMMENT_CHECKED = "NEW_COMMENT_CHECKED";
    /**
     * Preference key for the comment count last seen, stored together with NEW_COMMENT_CHECKED.
     */
    public static final String NEW_COMMENT_NUM = "NEW_COMMENT_NUM";
    @InjectByName
    private LinearLayout setting_version_support_layout;
    @InjectByName
    private TextView user_center_jifen_tv, user_center_name_tv, user_center_level_tv, user_center_check_tv;
    @InjectByName
    private CircleImageView user_center_head_img;
    @InjectByName
    private LinearLayout user_level_layout;
    @InjectByName
    private Button user_center_exit_btn;
    @InjectByName
    private TextView setting_version_name, setting_support_name;
    @InjectByName
    private NoScrollGridView user_center_grid;
    @InjectByName
    private CustomScrollView user_center_scroll;
    @InjectByName
    private View user_center_topbar, user_center_bottomview;

    private MineAdapter mMineAdapter;

    private UserSettingUtil settingUtil;
    private UserBean bean;
    private TimeTickReceiver mTimeTickReceiver;
    /**
     * Starts at 0, so the top bar background is fully transparent until the user scrolls.
     */
    private int actionBarAlpha = 0;
    private String jifen_center_type;
    /**
     * isSign holds the parsed sign-in flag from the user record; 0 means not yet checked in and is
     * passed to goCheckIn.
     */
    private int commentNum = 0, isSign;
    /**
     * Scroll distance over which the top bar fades from transparent to opaque.
     */
    private int maxScrollDistance = Util.toDip(190);
    /**
     * Static, so the list is shared by every instance and outlives the fragment;
     * go2SettingFragment finishes the activities in it.
     */
    public static List<Activity> activityList = new ArrayList<Activity>();
    /**
     * Static copy of the latest credit value shown in the points row, "0" until a user with
     * credits is displayed.
     */
    public static String userJiFen = "0";
    /**
     * Column count used both by the adapter and by the padding in adapterMenuFrameRightWebContent.
     */
    private int grid_colunm = 3;
    private boolean isUseNewUpdateInfo = false;
    //是否有新消息Image
    private ImageView msgLab;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);
        // Injection.init must run right after inflation, because every @InjectByName field used
        // below is null until it does.
        mContentView = inflater.inflate(R.layout.usercenter_wx, null);
        Injection.init(this, mContentView);
        isUseNewUpdateInfo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "use_updateinfo_new", ""));
        // Bottom spacer height uses menuActualHeight when present, falls back to menuHeight, and
        // then to 0.
        int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
        user_center_bottomview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(menuHight)));
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        LoginConstant.clearLoginActivities();
        initView();
        setListeners();
        // Unregistering first means a second call of getContentView does not leave two tick
        // receivers active.
        unregisterTimeTickReceiver();
        registerTimeTickReceiver();

        // Cached menu is shown at once from the database; the network call that follows replaces
        // it and refreshes the cache.
        getMenuFrameRightWebContentDataFromDB();
        getMenuFrameRightWebContentDataFromNet();
        return mContentView;
    }

    private void setListeners() {
        // A per-module navBarBackground attribute wins; the template-wide color is used only when
        // the module leaves it empty.
        if (TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navBarBackground", ""))) {
            user_center_topbar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", ""));
        } else {
            user_center_topbar.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", ""));
        }
        // Applies the starting alpha so the bar matches the unscrolled position before onScroll
        // first fires.
        user_center_topbar.getBackground().setAlpha(actionBarAlpha);
        user_center_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a token and a loaded user bean, because the update screens take the
                // bean and its type.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || bean == null) {
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    // use_updateinfo_new from the template, read once in getContentView, chooses
                    // which profile editing screen opens.
                    if (isUseNewUpdateInfo) {
                        settingUtil.goUpdateInfoNew(bean, bean.getType());
                    } else {
                        settingUtil.goUpdateInfo2(bean, bean.getType());
                    }
                }
            }
        });
        user_center_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login check and routing as the avatar click, so name and avatar behave
                // alike.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || bean == null) {
                    Go2Util.goLoginActivity(mContext, sign);
                } else {
                    if (isUseNewUpdateInfo) {
                        settingUtil.goUpdateInfoNew(bean, bean.getType());
                    } else {
                        settingUtil.goUpdateInfo2(bean, bean.getType());
                    }
                }
            }
        });
        user_level_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, "", "jifen", "", null);
            }
        });
        user_center_check_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingUtil.goCheckIn(isSign, user_center_check_tv, new UserSettingUtil.CheckInActionListener() {
                    @Override
                    public void checkInAction() {
                        // Reloads the user after check-in so isSign and the check-in label reflect
                        // the new state.
                        getUserInfo();
                    }
                });
            }
        });
        user_center_exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        // Re-runs onResume after logout so the header switches to the logged-out
                        // layout without leaving the screen.
                        onResume();
                    }
                });
            }
        });
        user_center_scroll.setOnScrollListener(this);
        user_center_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModuleBean bean = mMineAdapter.getItem(position);
                // Skips the padding cells built in adapterMenuFrameRightWebContent; they are set
                // from the same "-1" and "null" literals, which Java interns, so the identity
                // check matches them.
                if (bean == null || (bean.getId() == "-1" && bean.getTitle() == "null")) {
                    return;
                }
                // The recommend entry opens the configured invite URL when one exists, otherwise
                // falls back to sharing.
                if (TextUtils.equals("tuijian", bean.getModule_id())) {
                    String recommendUrl = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "userInfo/inviterUserUrl", "");
                    if (!TextUtils.isEmpty(recommendUrl)) {
                        Go2Util.goTo(mContext, "", recommendUrl, null, null);
                    } else {
                        settingUtil.goRecommendbyShare();
                    }
                } else {
                    Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(), "", null);
                }

                //清除评论红点
                if (TextUtils.equals(bean.getModule_id(), "pinglun")) {
                    // Stores the count shown now as the seen count, then redraws the grid so the
                    // adapter can compare it with later counts.
                    SharedPreferenceService.getInstance(mContext).put(NEW_COMMENT_CHECKED, true);
                    SharedPreferenceService.getInstance(mContext).put(NEW_COMMENT_NUM, commentNum);
                    mMineAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        // Transparent action bar with no divider or title, since the custom top bar behind it
        // draws the background.
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.hideDivider();
        actionBar.removeTitleViews();


        //设置按钮
        ImageView settingBut = new ImageView(mContext);
        ThemeUtil.setImageResource(mContext, settingBut, R.drawable.icon_wx_setting);
        settingBut.setPadding(Util.dip2px(14), 0, Util.dip2px(8), 0);
        settingBut.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(45), Util.dip2px(45)));
        // The settings icon replaces the back view.
        actionBar.setBackView(settingBut);

        // The message button and msgLab exist only when messages are enabled, so menu id 105 can
        // only be clicked when msgLab is set.
        if (ConfigureUtils.isHasMessage()) {
            View message = LayoutInflater.from(mContext).inflate(R.layout.mark_new_layout, null);
            msgLab = (ImageView) message.findViewById(R.id.menu_right_new_lab);
            LinearLayout.LayoutParams messageButpar = new LinearLayout.LayoutParams(Util.toDip(50), Util.toDip(45));
            messageButpar.rightMargin = Util.toDip(10);
            message.setLayoutParams(messageButpar);
            // Badge shows when MSGCHECKED is true; it defaults to true, so a fresh install shows
            // it until the message screen is opened.
            if (mSharedPreferenceService.get("MSGCHECKED", true)) {
                msgLab.setVisibility(View.VISIBLE);
            }
            actionBar.addMenu(105, message, false);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Opens the SettingForNew detail screen with an empty bundle.
            case -2:
                Bundle bundle = new Bundle();
                Go2Util.startDetailActivity(mContext, sign, "SettingForNew", null, bundle);
                break;
            // 105 is the id given to addMenu in initActionBar for the message button.
            case 105:
                // With messageType "2" the message detail screen needs a login; any other type
                // opens the generic message target without one.
                if (TextUtils.equals("2", ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "messageType", ""))) {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || bean == null) {
                        Go2Util.goLoginActivity(mContext, sign);
                    } else {
                        // Hides the badge and stores MSGCHECKED false so it stays hidden until
                        // getMessageNum sees a higher count.
                        msgLab.setVisibility(View.INVISIBLE);
                        mSharedPreferenceService.put("MSGCHECKED", false);
                        Go2Util.startDetailActivity(mContext, sign, "Message", null, null);
                    }
                } else {
                    msgLab.setVisibility(View.INVISIBLE);
                    mSharedPreferenceService.put("MSGCHECKED", false);
                    Go2Util.goTo(mContext, "", "message", "", null);
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        mMineAdapter = new MineAdapter(mContext, grid_colunm);
        // The grid gives up focus, so it does not take focus when the screen is shown.
        user_center_grid.setFocusable(false);
        user_center_grid.setAdapter(mMineAdapter);
        settingUtil.getVersion(setting_version_name);
        settingUtil.getTechnicalSupport(setting_support_name);
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        user_center_grid.clearFocus();
        // A non-empty token is taken as logged in; user info and message count are only fetched
        // then.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            user_center_name_tv.setVisibility(View.VISIBLE);
            user_level_layout.setVisibility(View.VISIBLE);//积分值 用户等级 栏目
            user_center_exit_btn.setVisibility(View.VISIBLE);
            user_center_check_tv.setVisibility(ConfigureUtils.isHasCheckIn() ? View.VISIBLE : View.GONE);
            // This second setVisibility on user_level_layout wins, so its final visibility follows
            // the points switch alone.
            user_level_layout.setVisibility(ConfigureUtils.isHasJiFen() ? View.VISIBLE : View.INVISIBLE);
            getUserInfo();
            getMessageNum();
        } else {
            initCheckText(false);
            user_center_name_tv.setVisibility(View.GONE);
            user_center_exit_btn.setVisibility(View.GONE);
            user_level_layout.setVisibility(View.INVISIBLE);
            user_center_check_tv.setVisibility(View.VISIBLE);//签到可见
            // For logged-out users the check-in text becomes a login prompt and the avatar goes
            // back to the default image.
            user_center_check_tv.setText(getString(R.string.user_center_gologin));
            ThemeUtil.setImageResource(mContext, user_center_head_img, R.drawable.user_icon_login_avatar_default);
            user_center_check_tv.setAlpha(1.0F);
        }
        if (mMineAdapter != null)
            mMineAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the cached user first for a quick display, then replaces it with the network result; a
     * failed request keeps the cached data.
     */
    private void getUserInfo() {
        getUserFromDB();
        Util.getUserInfo(mContext, new LoadUserInfoListener() {
            @Override
            public void success(UserBean sbean) {
                if (sbean != null) {
                    bean = sbean;
                    // The token is written onto the fetched bean so its access_token matches the
                    // one used by getUserFromDB.
                    bean.setAccess_token(Variable.SETTING_USER_TOKEN);
                    showData2View(bean);
                }
            }

            @Override
            public void error() {
            }
        });
    }

    private void getUserFromDB() {
        // 转义单引号，避免令牌内容破坏查询条件
        String token = String.valueOf(Variable.SETTING_USER_TOKEN).replace("'", "''");
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + token + "'");
        // Only the first matching row is used; no match leaves bean and the header unchanged.
        if (list != null && list.size() > 0) {
            UserBean sbean = list.get(0);
            if (sbean != null) {
                bean = sbean;
                showData2View(bean);
            }
        }
    }

    private void showData2View(UserBean bean) {
        // Also publishes the mobile number to the global Variable holder for other screens.
        Variable.SETTING_USER_MOBILE = bean.getMobile();
        if (!TextUtils.isEmpty(bean.getNick_name()))
            user_center_name_tv.setText(bean.getNick_name());
        // Label for the points row comes from the API config, with the user_score2 string as
        // default.
        jifen_center_type = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "userInfo/jifen_center_type", getString(R.string.user_score2));
        if (!TextUtils.isEmpty(bean.getCredit1())) {
            userJiFen = bean.getCredit1();
            user_center_jifen_tv.setText(jifen_center_type + "：" + userJiFen);
        }
        // Level text joins the digital level name and grade name after the user_level prefix.
        user_center_level_tv.setText(getString(R.string.user_level) + bean.getDigitalname() + " " + bean.getGraname());
        // An empty isSign leaves both the previous isSign value and the check-in label unchanged.
        if (!TextUtils.isEmpty(bean.getIsSign())) {
            try {
                isSign = Integer.valueOf(bean.getIsSign());
            } catch (Exception e) {
                isSign = 0;
            }
            if (isSign == 0) {
                user_center_check_tv.setText(getString(R.string.user_checkin));
                initCheckText(false);
            } else {
                user_center_check_tv.setText(getString(R.string.user_checkin_already));
                initCheckText(true);
            }
        }
        if (!TextUtils.isEmpty(bean.getAvatar()))
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), user_center_head_img, R.drawable.user_icon_login_avatar_default, Util.toDip(78), Util.toDip(78));
        // Pushes the comment count into the adapter so the grid can show the comment marker.
        commentNum = ConvertUtils.toInt(bean.getComment_num());
        if (mMineAdapter != null) {
            mMineAdapter.setCommentNum(commentNum);
            mMineAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("NewApi")
    private void initCheckText(boolean isShow) {
        // Checked-in state draws a 16dp check icon and dims the label to 30% alpha; otherwise the
        // icon goes and full opacity returns.
        if (isShow) {
            Drawable drawable = getResources().getDrawable(R.drawable.checkin_icon);
            drawable.setBounds(0, 0, Util.dip2px(16), Util.dip2px(16));
            user_center_check_tv.setCompoundDrawables(drawable, null, null, null);
            user_center_check_tv.setAlpha(0.3F);
        } else {
            user_center_check_tv.setCompoundDrawables(null, null, null, null);
            user_center_check_tv.setAlpha(1.0F);
        }
    }

    /**
     * Finishes each non-null activity kept in the static activityList.
     */
    public static void go2SettingFragment() {
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void getMessageNum() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/system_message_count", null);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Responses carrying "ErrorCode" are ignored, so a server error leaves stored
                // counts and the badge unchanged.
                if (!TextUtils.isEmpty(response) && !response.contains("ErrorCode")) {
                    int msgnum = 0;
                    try {
                        // Reads "total" from the first object of the JSON array; any parse failure
                        // leaves msgnum at 0.
                        msgnum = Integer.valueOf(JsonUtil.parseJsonBykey(new JSONArray(response).getJSONObject(0), "total"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int saveNum = mSharedPreferenceService.get("MSGNUM", 0);
                    // Only a count above the stored one raises the badge: stored 3 and server 5
                    // saves 5 and shows it, while server 2 or 3 changes nothing.
                    if (msgnum != 0 && saveNum < msgnum) {
                        mSharedPreferenceService.put("MSGNUM", msgnum);
                        mSharedPreferenceService.put("MSGCHECKED", true);
                        mSharedPreferenceService.put("READALL", true);
                        if (msgLab != null) {
                            msgLab.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, null);
    }

    private void getMenuFrameRightWebContentDataFromDB() {
        // Builds the same query map as the network method so both produce the same URL, which is
        // the cache key.
        Map<String, String> map = new HashMap<String, String>();
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("version", Util.getVersionName(mContext));
        map.put("debug", Util.getDebug());
        String menuUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/rmenu", map);
        // DBListBean rows are looked up by URL; a missing row or empty data leaves the grid
        // hidden.
        DBListBean bean = Util.find(fdb, DBListBean.class, menuUrl);
        if (bean != null && bean.getData() != null) {
            List<ModuleBean> list = JsonUtil.parseModule(bean.getData());
            if (list != null && list.size() > 0) {
                adapterMenuFrameRightWebContent(list);
            }
        }
    }

    private void getMenuFrameRightWebContentDataFromNet() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("version", Util.getVersionName(mContext));
        map.put("debug", Util.getDebug());
        final String menuUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/rmenu", map);
        mDataRequestUtil.request(menuUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Drops the response when the fragment has no context any more.
                if (mContext == null) {
                    return;
                }
                List<ModuleBean> list = JsonUtil.parseModule(response);
                if (list != null && list.size() > 0) {
                    // Cache is written only for a non-empty parsed list, so an empty or unparsable
                    // response keeps the previous cached menu.
                    Util.save(fdb, DBListBean.class, response, menuUrl);
                    adapterMenuFrameRightWebContent(list);
                }
            }
        }, null);
    }


    /**
     * Lists of 0 or 1 items are ignored, so the grid stays hidden unless there are at least two
     * entries.
     */
    private void adapterMenuFrameRightWebContent(List<ModuleBean> list) {
        if (list == null || list.size() <= 1) return;
        // Pads the list in place with placeholder beans until the last row is full: 7 items with 3
        // columns gives 7 % 3 = 1, extraNum = 2, total 9.
        if ((list.size()) % grid_colunm != 0) {//调整item 保证占位满单行
            int extraNum = grid_colunm - (list.size() % grid_colunm);
            ModuleBean tempBean = null;
            for (int i = 0; i < extraNum; i++) {
                tempBean = new ModuleBean();
                tempBean.setId("-1");
                tempBean.setTitle("null");
                list.add(tempBean);
            }
        }
        user_center_grid.setVisibility(View.VISIBLE);
        mMineAdapter.setCommentNum(commentNum);
        // Needs an ArrayList at runtime, because the list is cast before being handed to the
        // adapter.
        mMineAdapter.appentItem((ArrayList<ModuleBean>) list);
    }

    @Override
    public void onScroll(int scrollY) {
        // Alpha grows linearly with scroll, for example scrollY 250 over a distance of 500 gives
        // 127; past the distance it is not updated, so the last value stays.
        if (scrollY <= maxScrollDistance) {
            actionBarAlpha = (int) (scrollY * 255 * 1.0 / maxScrollDistance);
            // Values up to 5 snap to 0 so the bar is fully clear near the top.
            if (actionBarAlpha <= 5) {
                actionBarAlpha = 0;
            }
            user_center_topbar.getBackground().setAlpha(actionBarAlpha);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the tick receiver registered in getContentView when the fragment is destroyed.
        unregisterTimeTickReceiver();
    }

    /**
     * 注册精确到分钟的广播
     */
    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Each minute tick calls onResume, which for a logged-in user refetches user info and the
        // message count.
        mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {

            @Override
            public void isTimeTick() {
                MineForWXFragment.this.onResume();
            }
        });
        mContext.registerReceiver(mTimeTickReceiver, filter);
    }

    /**
     * 注销精确到分钟的广播
     */
    private void unregisterTimeTickReceiver() {
        // unregisterReceiver throws for a receiver not registered; the catch keeps that from
        // crashing, and the field is cleared only on success.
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
