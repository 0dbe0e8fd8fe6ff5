/*
 * Shows a forum user's profile page for the user_id passed in the launching bundle: avatar, name,
 * manager badge, counters and a follow button. onCreate binds the views, sizes the header and
 * avatar from the screen width, and registers with LoginUtil; onDestroy unregisters. Each onResume
 * calls getData, whose response setData parses into a CommunityDataBean and renders. The follow
 * button calls either the care or the deleteCare endpoint, then calls getData again so is_care and
 * the counts are reloaded. If there is no token, goLogin first sends the user to login.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛个人首页
 */
public class CommunityHomePageActivity extends BaseSimpleActivity {

    private TextView                  homepage_title_name;
    private LinearLayout              homepage_ll01, homepage_layout01;
    private RelativeLayout            homepage_title, homepage_rl01, homepage_rl02, homepage_rl03, homepage_rl04,
            homepage_bottom_rl, homepage_rl05;
    private LinearLayout              homepage_layout02, homepage_layout03, homepage_layout04, homepage_layout05;
    private CircleImageView           homepage_head_img;
    private ScrollView                homepage_scrollview;
    private TextView                  homepage_function_name01, homepage_function_count01, homepage_function_2name01,
            homepage_function_name02, homepage_function_count02, homepage_function_name03, homepage_function_count03,
            homepage_function_name04, homepage_function_count04, homepage_function_name05, homepage_function_count05;
    private ImageView                 homepage_function_right01;
    private Button                    homepage_bottom_add;
    /**
     * Starts as an empty bean so that setAttentionState can call getIs_care before any response
     * has arrived, for example when login succeeds before the first getData result.
     */
    private CommunityDataBean         communityDataBean = new CommunityDataBean();
    /**
     * is_care is the server's follow flag ("1" means followed, "0" means not followed) and stays
     * null until setData runs; user_id is the viewed user's id from the launching bundle.
     */
    private String                    is_care, user_id;
    private List<CommunityDataBean>   dataList;
    /**
     * True when the viewed user_id equals the logged-in user's id; goLogin recomputes it after a
     * successful login.
     */
    private boolean                   self;
    private LinearLayout              homepage_ismanager;

    /**
     * initViews must run first, because the next lines and setViewsLayout dereference the view
     * fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_homepage_layout);
        initViews();
        // bundle is provided by the base activity; this id is sent with every request and passed
        // to every screen this page opens.
        user_id = bundle.getString("user_id");//跳过来的userid,如果相同，则为"我的"
        self = TextUtils.equals(user_id, Variable.SETTING_USER_ID);
        homepage_scrollview.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ebebeb"));
        // Registered here and unregistered in onDestroy, so the listener's lifetime matches the
        // activity's.
        LoginUtil.getInstance(mContext).register(this);
        setViewsLayout();
        initBaseViews();
        setListener();
    }

    private void initViews() {
        homepage_scrollview = (ScrollView) findViewById(R.id.homepage_scrollview);
        homepage_ll01 = (LinearLayout) findViewById(R.id.homepage_ll01);
        homepage_title = (RelativeLayout) findViewById(R.id.homepage_title);
        homepage_ismanager = (LinearLayout) findViewById(R.id.homepage_ismanager);
        homepage_head_img = (CircleImageView) findViewById(R.id.homepage_head_img);
        homepage_title_name = (TextView) findViewById(R.id.homepage_title_name);
        homepage_rl01 = (RelativeLayout) findViewById(R.id.homepage_rl01);
        homepage_layout01 = (LinearLayout) findViewById(R.id.homepage_layout01);
        homepage_function_name01 = (TextView) findViewById(R.id.homepage_function_name01);
        homepage_function_count01 = (TextView) findViewById(R.id.homepage_function_count01);
        homepage_function_2name01 = (TextView) findViewById(R.id.homepage_function_2name01);
        homepage_function_right01 = (ImageView) findViewById(R.id.homepage_function_right01);
        homepage_rl02 = (RelativeLayout) findViewById(R.id.homepage_rl02);
        homepage_layout02 = (LinearLayout) findViewById(R.id.homepage_layout02);
        homepage_function_name02 = (TextView) findViewById(R.id.homepage_function_name02);
        homepage_function_count02 = (TextView) findViewById(R.id.homepage_function_count02);
        homepage_rl03 = (RelativeLayout) findViewById(R.id.homepage_rl03);
        homepage_layout03 = (LinearLayout) findViewById(R.id.homepage_layout03);
        homepage_function_name03 = (TextView) findViewById(R.id.homepage_function_name03);
        homepage_function_count03 = (TextView) findViewById(R.id.homepage_function_count03);
        homepage_rl04 = (RelativeLayout) findViewById(R.id.homepage_rl04);
        homepage_layout04 = (LinearLayout) findViewById(R.id.homepage_layout04);
        homepage_function_name04 = (TextView) findViewById(R.id.homepage_function_name04);
        homepage_function_count04 = (TextView) findViewById(R.id.homepage_function_count04);
        homepage_rl05 = (RelativeLayout) findViewById(R.id.homepage_rl05);
        homepage_layout05 = (LinearLayout) findViewById(R.id.homepage_layout05);
        homepage_function_name05 = (TextView) findViewById(R.id.homepage_function_name05);
        homepage_function_count05 = (TextView) findViewById(R.id.homepage_function_count05);
        homepage_bottom_rl = (RelativeLayout) findViewById(R.id.homepage_bottom_rl);
        homepage_bottom_add = (Button) findViewById(R.id.homepage_bottom_add);
    }

    /**
     * Refetching on every resume keeps the counts and the follow state current after returning
     * from a list screen, a post record screen or login.
     */
    @Override
    protected void onResume() {
        getData();
        super.onResume();
    }

    /**
     * Shows the toast first, then opens login 500 ms later through a Handler created on the
     * calling thread, which is the UI thread when called from a click.
     */
    private void goLogin() {
        CustomToast.showToast(mContext, "请先登录", 100);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context mContext) {
                        // A user who has just logged in may be the viewed user, so self is
                        // recomputed before the follow bar is redrawn with the stored is_care.
                        self = TextUtils.equals(user_id, Variable.SETTING_USER_ID);
                        setAttentionState(is_care);
                    }

                    // Cancelling login closes this profile page; the callback's context is cast to
                    // BaseSimpleActivity to reach goBack.
                    @Override
                    public void onLoginCancel(Context mContext) {
                        ((BaseSimpleActivity) mContext).goBack();
                    }
                });
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Every row opens another forum screen and passes user_id, so the target screen shows data for
     * the viewed user, not the logged-in one.
     */
    private void setListener() {
        homepage_rl01.setOnClickListener(new View.OnClickListener() {//论坛管理
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", user_id);
                Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityManagementForum", null), "", "", bundle);
            }
        });
        homepage_bottom_add.setOnClickListener(new View.OnClickListener() {//关注
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    goLogin();
                } else {
                    // Clicks are ignored until setData has stored an is_care value, so no follow
                    // request can be sent before the current state is known.
                    if (!TextUtils.isEmpty(is_care)) {
                        addAttention();
                    }
                }
            }
        });
        homepage_rl02.setOnClickListener(new View.OnClickListener() {//关注的人
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", user_id);
                Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityMyAttention", null), "", "", bundle);
            }
        });
        homepage_rl03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", user_id);
                Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityMyFans", null), "", "", bundle);
            }
        });
        homepage_rl04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // "0" opens the post record list for the "发帖" row; rl05 sends "1" for the "回帖"
                // row.
                bundle.putString("get_post_type", "0");
                bundle.putString("user_id", user_id);
                Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityPostRecord", null), "", "", bundle);
            }
        });
        homepage_rl05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("get_post_type", "1");
                bundle.putString("user_id", user_id);
                Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityPostRecord", null), "", "", bundle);
            }
        });
    }

    /**
     * The user id is appended to the configured bbs_otherhome_index URL, so the URL from api_data
     * must already contain a query string for the "&" to be valid.
     */
    private void getData() {
        String url = ConfigureUtils.getUrl(api_data, "bbs_otherhome_index") + "&user_id=" + user_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                // setData runs only for responses that ValidateHelper accepts; other successful
                // responses change nothing on screen.
                if (ValidateHelper.isHogeValidData(mContext, t)) {
                    setData(t);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a request error the loading layout is hidden; a toast appears only when there
                // is no network connection.
                Util.setVisibility(mRequestLayout, View.GONE);
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * Only the first parsed bean is shown. In both branches the loading layout is hidden and the
     * scroll view is revealed at the end.
     */
    protected void setData(String t) {
        dataList = CommunityJsonParse.getHomePageDataList(t);
        if (null == dataList || Util.isEmpty(dataList.toString())) {//无数据
        } else {
            communityDataBean = dataList.get(0);
            // An is_manager of exactly "0" hides the badge with INVISIBLE, which keeps its space,
            // and hides the management row with GONE; any other value, including null, shows both.
            if (TextUtils.equals("0", communityDataBean.getIs_manager())) {
                Util.setVisibility(homepage_ismanager, View.INVISIBLE);
                Util.setVisibility(homepage_rl01, View.GONE);
            } else {
                Util.setVisibility(homepage_ismanager, View.VISIBLE);
                Util.setVisibility(homepage_rl01, View.VISIBLE);
            }
            // The avatar is requested at 17% of the screen width in both dimensions, for example
            // (int)(0.17 × 1080) = 183 px, which matches the size set in setViewsLayout.
            CommunityCommonUtil.loadImage(mContext, communityDataBean.getAvatar(), homepage_head_img, (int) (0.17 * Variable.WIDTH), (int) (0.17 * Variable.WIDTH), R.drawable.community_default_user_2x);
            homepage_title_name.setText(communityDataBean.getUsername());
            // The prefix personalises the fans, posts and replies labels, for example "他的粉丝" on
            // another user's page; the "关注的人" row gets no prefix.
            String current = self ? "我的" : "他的";//是自己
            // A missing count shows as "(0)" rather than "()".
            String care = TextUtils.isEmpty(communityDataBean.getCares_num()) ? "0" : communityDataBean.getCares_num();
            homepage_function_name02.setText("关注的人");
            homepage_function_count02.setText("(" + care + ")");
            String fans = TextUtils.isEmpty(communityDataBean.getFans_num()) ? "0" : communityDataBean.getFans_num();
            homepage_function_name03.setText(current + "粉丝");
            homepage_function_count03.setText("(" + fans + ")");
            String post = TextUtils.isEmpty(communityDataBean.getPost_num()) ? "0" : communityDataBean.getPost_num();
            homepage_function_name04.setText(current + "发帖");
            homepage_function_count04.setText("(" + post + ")");
            String reply = TextUtils.isEmpty(communityDataBean.getReply_post_num()) ? "0" : communityDataBean.getReply_post_num();
            homepage_function_name05.setText(current + "回帖");
            homepage_function_count05.setText("(" + reply + ")");
            // is_care is stored before the bar is drawn so that the click handler and addAttention
            // read the state just loaded.
            is_care = communityDataBean.getIs_care();
            setAttentionState(is_care);
        }
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(homepage_scrollview, View.VISIBLE);
    }

    /**
     * On the user's own page the follow bar is hidden whatever is_care holds.
     */
    private void setAttentionState(String is_care) {
        if (self) {//自己的主页没有关注的状态
            Util.setVisibility(homepage_bottom_rl, View.GONE);
        } else {
            Util.setVisibility(homepage_bottom_rl, View.VISIBLE);
            if (TextUtils.equals(is_care, "1")) {//已关注
                homepage_bottom_add.setText("已关注");
                ThemeUtil.setBackground(mContext, homepage_bottom_add, R.drawable.attention_shape_gray_bg);
                // setBackgroundDrawable replaces the themed background set on the previous line,
                // so the custom grey shape is what appears.
                homepage_bottom_add.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, 0xafafafaf, 0, 0xffffffff));
            } else if (TextUtils.equals(communityDataBean.getIs_care(), "0")) {//未关注
                homepage_bottom_add.setText("+  关注");
                // Uses the module's button colour and falls back to the app's main colour scheme
                // value when that colour is not configured.
                homepage_bottom_add.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "colorScheme/main", "")), 0, 0xffffffff));
            }
        }
    }

    /**
     * The header height is 47% of the screen width, for example (int)(0.47 × 1080) = 507 px, and
     * its width is the full screen width; the cast assumes the header's parent is a LinearLayout.
     */
    private void setViewsLayout() {
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) homepage_title.getLayoutParams();
        params.height = (int) (0.47 * Variable.WIDTH);
        params.width = Variable.WIDTH;
        homepage_title.setLayoutParams(params);
        // An OutOfMemoryError while loading the default header image is caught, so the header is
        // left without a background instead of crashing the activity.
        try {
            homepage_title.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.community_homepage_default));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) homepage_head_img.getLayoutParams();
        img_params.width = (int) (Variable.WIDTH * 0.17);   //头像
        img_params.height = (int) (Variable.WIDTH * 0.17);
        homepage_head_img.setLayoutParams(img_params);

    }

    private void addAttention() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            String url = "";
            // Any value other than "1", for example "0", sends a follow request; "1" sends an
            // unfollow request. Both requests carry care_type=2 and the viewed user's id as
            // uorf_id.
            if (!TextUtils.equals(is_care, "1")) {//未关注
                url = ConfigureUtils.getUrl(api_data, "bbs_care_care") + "&uorf_id=" + user_id + "&care_type=2";
            } else {
                url = ConfigureUtils.getUrl(api_data, "bbs_care_deleteCare") + "&uorf_id=" + user_id + "&care_type=2";
            }
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String t) {
                    // A response containing "care" is treated as success and triggers getData to
                    // reload the state. The toast reads is_care, which chose the endpoint above,
                    // so "1" means an unfollow was sent.
                    if (t.contains("care")) {
                        getData();
                        if (TextUtils.equals(is_care, "1")) {
                            showToast("取消关注成功", 102);
                        } else {
                            showToast("关注成功", 102);
                        }
                    } else {
                        // Any other response is parsed as JSON, and its ErrorText, if not empty,
                        // is shown. A response that is not JSON is only logged.
                        try {
                            String ErrorText = JsonUtil.parseJsonBykey(new JSONObject(t), "ErrorText");
                            if (!TextUtils.isEmpty(ErrorText)) {
                                showToast(ErrorText, 101);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // The transport error text is shown to the user unchanged.
                    showToast(error, 100);
                }
            });
        }
    }

    /**
     * Balances the register call in onCreate, so LoginUtil no longer holds this activity after it
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

}
