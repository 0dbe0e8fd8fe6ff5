/*
 * Shows one help question as a list screen: the header holds the question (asker, text, images,
 * video or audio, recommended answer and expert reply), a row of follower avatars sits below it,
 * and the rows are the other answers. onCreate finds the views and wires listeners first, then
 * fires three independent requests: getData (detail), getJointData (follower avatars) and
 * getComments (first page of answers). Pull-to-refresh, the retry layout, a successful follow
 * change and a returning comment screen all repeat some or all of those requests. getData passes
 * the JSON to parseData, which fills the string and list fields, and setData then reads those
 * fields to show or hide each header part. A failed detail request falls back to the copy cached
 * under the same URL. Question audio plays in a MediaPlayer whose position a self-rescheduling
 * Handler message mirrors onto the seek bar.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.HelpDetailAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HelpAccountBean;
import com.zenbefen.android.factory.bean.HelpListBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情
 */
@SuppressLint("InflateParams")
public class HelpDetailActivity extends BaseSimpleActivity {

    /**
     * Pull-to-refresh list. mHeader is its header view and carries the whole question detail. Its
     * rows are the answers supplied by HelpDetailAdapter, and its load-more callback pages through
     * further answers.
     */
    private XListView mListView;
    /**
     * 头部控件
     */
    private View mHeader;
    private ImageView mHeaderImg;  //头像
    private TextView mHeaderName; //姓名
    private TextView mHeaderTime;  //时间
    private TextView mHeaderTitle;  //内容
    private RelativeLayout mHeaderVideoLayout;  //视频布局
    private LinearLayout mHeaderAudioLayout;  //音频布局
    private ImageView mHeaderVideoPic;  //视频封面图
    private ImageView mHeaderPic1;  //图片1
    private ImageView mHeaderPic2;  //图片2
    private ImageView mHeaderPic3;  //图片3
    private ImageView mHeaderPic4;  //图片4
    private TextView mHeaderAttention;  //关注
    private TextView mHeaderMessage;  //回复
    private LinearLayout mHeaderContainer;  //关注人头像栏
    private ImageView mPlayBtn;  //播放
    private SeekBar mSeekBar;  //进度条

    //推荐回答布局
    private LinearLayout mRecommenedLayout;  //推荐布局
    private TextView mRecommenedName;  //推荐人名字
    private TextView mRecommenedAnswer;
    private TextView mRecommenedTime;  //推荐时间
    private ImageView mRecommenedImg;  //推荐人头像
    private View mRecommenedLine;  //推荐底部的线

    //专家解答布局
    private LinearLayout mReplyLayout;  //专家解答布局
    private TextView mReplyName;  //回复人名字
    private TextView mReplyTitle;  //回复内容
    private TextView mReplyTime;
    private ImageView mReplyImg;
    private LinearLayout mReplyIconLayout;
    //如果回复带图片的话 这个布局里最多显示3张图片
    private RelativeLayout mReplyIconLayout1;
    private ImageView mReplyIcon1;
    private ImageView mReplyPlayIcon;
    private RelativeLayout mReplyIconLayout2;
    private ImageView mReplyIcon2;
    private RelativeLayout mReplyIconLayout3;
    private ImageView mReplyIcon3;
    private View mReplyLine;

    //底部按钮
    private LinearLayout mAttentionBtn;
    private LinearLayout mCommentsBtn;
    private ImageView mAttentionIcon;
    private TextView mAttentionText;

    /**
     * Replaced by a fresh adapter each time setComments gets a non-empty first page.
     * getMoreComments appends to whichever instance is current and also uses its count as the
     * paging offset.
     */
    private HelpDetailAdapter adapter;
    /**
     * Holds the first page of answers parsed by parseComments. It stays null until the first
     * answer request succeeds.
     */
    private List<HelpListBean> items;

    /**
     * Full image URLs for the question. Each one is host + dir + filepath + filename from one
     * "pic" entry. The header shows at most four, but the image viewer always receives the whole
     * list.
     */
    private ArrayList<String> pics;
    /**
     * Full image URLs attached to the expert reply, built the same way as pics. It stays null when
     * the response has no "reply_pic" array, which setData guards against with a try around
     * size().
     */
    private ArrayList<String> reply_pics;

    private String member_avatar = "";
    private String member_name = "";
    private String account_name = "";   //答疑人的名字
    private String title = "";   //标题
    private String content = "";
    private String time = "";

    private String is_reply = "";  //是否回复 0：否 1：是
    private String is_recommend = ""; //是否有推荐回复 0：否 1：是
    private String joint_num = "";  //关注人数
    private String comment_num = "";  //回复人数
    /**
     * The footer follow button reads this to choose between joint_cancel() ("1") and joint()
     * (anything else). setData reads it to pick the eye icon and the button label.
     */
    private String is_joint = "";  // 是否关注 0：未关注 1：已关注

    private String video_pic = ""; //视频封面图地址
    private String video_url = ""; //视频播放地址
    /**
     * The "-1" default equals neither "0" nor "1", so the header shows no video or audio block
     * until parseData stores a real value. The audio block in parseData runs after the video
     * block, so its value replaces the video one.
     */
    private String is_audio = "-1"; // 0：视频 1：音频
    private String audio_url = ""; //音频播放地址

    private String reply = ""; //回复内容
    private String reply_avatar = ""; //回复人头像
    private String reply_pass_time = ""; // 回复时间
    private String reply_video_pic = ""; //视频封面图地址
    private String reply_video_url = ""; //视频播放地址
    /**
     * Only consulted when the reply has a video or audio URL. There, "0" shows the video cover
     * with a play overlay, and any other value, including this default, shows the audio icon
     * instead.
     */
    private String reply_is_audio = "-1"; // 0：视频 1：音频
    private String reply_audio_url = ""; //音频播放地址

    private String recommend_user_name = "";
    private String recommend_avatar = "";
    private String recommend_time = "";
    private String recommend_answer = "";

    /**
     * Id of the answering account. The asker line, the reply avatar and the reply name all pass it
     * as "id" when they open the HelpExpertReply page.
     */
    private String account_id = "";

    /**
     * Question id taken from the launching bundle's "id". Every request URL and the comment-create
     * screen use it, so it must be set before the first request runs.
     */
    private String id_2;

    /**
     * Null means no audio is loaded. The play button relies on this to choose between a fresh
     * play() and pause/resume. The player is released and nulled when playback completes and in
     * onDestroy.
     */
    private MediaPlayer mPlayer;
    /**
     * Track length in milliseconds, taken from the prepared player. setProgress and the seek
     * listener both use it to map between playback position and a 0–1000 seek bar scale.
     */
    private long duration = 0;
    private static final int PROGRESS_CHANGED = 0;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_CHANGED:
                    // setProgress returns the current position in milliseconds, or 0 when no
                    // player exists.
                    long pos = setProgress();
                    msg = obtainMessage(PROGRESS_CHANGED);
                    // Waits only until the next whole second of playback. For example, at position
                    // 30400 ms the delay is 1000 - 400 = 600 ms, so the bar moves on second
                    // boundaries. onDestroy, play() and onCompletion remove pending messages so
                    // that only one loop runs.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                    updatePausePlay();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // Action bar colours come from the template map, with white as the fallback for both the
        // background and the title.
        actionBar.setBackView(R.drawable.nav_back_selector);
        actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,
                "navBarBackground", "#ffffff"));
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,
                "moduleNavTitleColor", "#ffffff"));
        View convertView = mLayoutInflater.inflate(R.layout.help_detail, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,
                "globalBackground", "#eeeeee"));
        // getViews must run before setListeners, because every listener is attached to a view that
        // getViews looks up or inflates.
        getViews();
        setListeners();
        // 设置标题：模块标题后加“详情”
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data,
                "attrs/navBarTitle", ConfigureUtils.getMultiValue(module_data,
                        "name", "")) + "详情");

        id_2 = bundle.getString("id");

        // The three requests are independent, and each success callback updates only its own part
        // of the screen.
        getData();
        getJointData();
        getComments();

        /**注册登录监听器**/
        LoginUtil.getInstance(mContext).register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        // Only resultCode 100 triggers a reload. The request code is ignored, so any screen
        // started for a result that answers with 100 refreshes the detail, the followers and the
        // answers.
        if (100 == resultCode) {
            getData();
            getJointData();
            getComments();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress loop before the player is released, so no queued message reads the
        // player afterwards.
        mHandler.removeMessages(PROGRESS_CHANGED);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Pairs with the register call in onCreate.
        LoginUtil.getInstance(mContext).unregister(this);
    }

    private void getViews() {
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.init(Util.toDip(5), Util.toDip(50));

        initBaseViews();

        mAttentionBtn = (LinearLayout) findViewById(R.id.footer_attention_btn);
        mCommentsBtn = (LinearLayout) findViewById(R.id.footer_comment_btn);
        mAttentionIcon = (ImageView) findViewById(R.id.footer_attention_icon);
        mAttentionText = (TextView) findViewById(R.id.footer_attention_text);

        // The header layout is inflated without a parent. Its child views are looked up on
        // mHeader, not on the activity, because they are not part of the content view.
        mHeader = mLayoutInflater.inflate(R.layout.help_detial_list_header, null);
        mHeaderImg = (ImageView) mHeader.findViewById(R.id.item_header);
        mHeaderName = (TextView) mHeader.findViewById(R.id.item_name);
        mHeaderTime = (TextView) mHeader.findViewById(R.id.item_time);
        mHeaderTitle = (TextView) mHeader.findViewById(R.id.item_title);
        mHeaderVideoLayout = (RelativeLayout) mHeader.findViewById(R.id.item_video_layout);
        mHeaderAudioLayout = (LinearLayout) mHeader.findViewById(R.id.item_audio_layout);
        mHeaderVideoPic = (ImageView) mHeader.findViewById(R.id.item_video_pic);
        mHeaderPic1 = (ImageView) mHeader.findViewById(R.id.item_pic_1);
        mHeaderPic2 = (ImageView) mHeader.findViewById(R.id.item_pic_2);
        mHeaderPic3 = (ImageView) mHeader.findViewById(R.id.item_pic_3);
        mHeaderPic4 = (ImageView) mHeader.findViewById(R.id.item_pic_4);
        mHeaderAttention = (TextView) mHeader.findViewById(R.id.item_attention);
        mHeaderMessage = (TextView) mHeader.findViewById(R.id.item_msg);
        mHeaderContainer = (LinearLayout) mHeader.findViewById(R.id.item_container);
        mPlayBtn = (ImageView) mHeader.findViewById(R.id.footer_left_btn);
        mSeekBar = (SeekBar) mHeader.findViewById(R.id.footer_seekbar);

        mRecommenedLayout = (LinearLayout) mHeader.findViewById(R.id.recommened_layout);
        mRecommenedName = (TextView) mHeader.findViewById(R.id.recommened_name);
        mRecommenedAnswer = (TextView) mHeader.findViewById(R.id.recommened_title);
        mRecommenedTime = (TextView) mHeader.findViewById(R.id.recommened_time);
        mRecommenedImg = (ImageView) mHeader.findViewById(R.id.recommened_header);
        mRecommenedLine = mHeader.findViewById(R.id.recommened_line);
        mReplyLayout = (LinearLayout) mHeader.findViewById(R.id.reply_layout);
        mReplyName = (TextView) mHeader.findViewById(R.id.reply_name);
        mReplyTitle = (TextView) mHeader.findViewById(R.id.reply_title);
        mReplyTime = (TextView) mHeader.findViewById(R.id.reply_time);
        mReplyImg = (ImageView) mHeader.findViewById(R.id.reply_header);
        mReplyIconLayout = (LinearLayout) mHeader.findViewById(R.id.reply_icon_layout);
        mReplyIconLayout1 = (RelativeLayout) mHeader.findViewById(R.id.reply_icon_layout_1);
        mReplyIconLayout2 = (RelativeLayout) mHeader.findViewById(R.id.reply_icon_layout_2);
        mReplyIconLayout3 = (RelativeLayout) mHeader.findViewById(R.id.reply_icon_layout_3);
        mReplyIcon1 = (ImageView) mHeader.findViewById(R.id.reply_icon_1);
        mReplyIcon2 = (ImageView) mHeader.findViewById(R.id.reply_icon_2);
        mReplyIcon3 = (ImageView) mHeader.findViewById(R.id.reply_icon_3);
        mReplyPlayIcon = (ImageView) mHeader.findViewById(R.id.reply_play_icon);
        mReplyLine = mHeader.findViewById(R.id.reply_line);

        mListView.addHeaderView(mHeader);

        // Media and question images share a size: full width minus 30dp, with height 0.52 of that
        // width. For example, if Variable.WIDTH is 1080 and dip2px(30) is 90, the box is 990 × 514
        // (990 × 0.52 = 514.8, truncated).
        int itemWidth = Variable.WIDTH - Util.dip2px(30);
        int itemHPic = (int) (itemWidth * 0.52);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHPic);
        params.topMargin = Util.dip2px(5);
        mHeaderVideoLayout.setLayoutParams(params);
        mHeaderPic1.setLayoutParams(params);
        mHeaderPic2.setLayoutParams(params);
        mHeaderPic3.setLayoutParams(params);
        mHeaderPic4.setLayoutParams(params);

        // Three square reply thumbnails share the width minus 50dp. With WIDTH 1080 and dip2px(50)
        // = 150, each square is (1080 − 150) / 3 = 310 px.
        int widthRP = (Variable.WIDTH - Util.dip2px(50)) / 3;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(widthRP, widthRP);
        mReplyIconLayout1.setLayoutParams(params1);
        mReplyIconLayout2.setLayoutParams(params1);
        mReplyIconLayout3.setLayoutParams(params1);

        // items is still null here. setComments later swaps in an adapter built from the first
        // page of answers.
        adapter = new HelpDetailAdapter(mContext, module_data, items);
        mListView.setAdapter(adapter);

        // Load-more stays off until setComments sees a full page of five answers.
        mListView.setPullLoadEnable(false);
    }

    private void setListeners() {
        mListView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull to refresh reloads the detail, the followers and the first page of
                // answers, in the same order as onCreate.
                getData();
                getJointData();
                getComments();
            }

            @Override
            public void onLoadMore() {
                getMoreComments();
            }
        });

        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry shows the loading layout again and hides the failure layout before
                // repeating all three requests.
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
                getData();
                getJointData();
                getComments();
            }
        });

        mAttentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user token the button only opens login, and its success callback does
                // nothing, so the user must tap again once logged in. With a token, is_joint from
                // the last parse picks unfollow or follow.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                        }
                    });
                } else if (is_joint.equals("1")) {
                    joint_cancel();
                } else {
                    joint();
                }
            }
        });

        mCommentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id_2);
                    // Starts the comment screen with request code 0. When that screen returns
                    // resultCode 100, onActivityResult reloads everything.
                    Go2Util.startDetailActivityForResult(mContext, sign, "HelpCommentCreate", null, bundle, 0);
                }
            }
        });

        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any playback, or after a track completes (which nulls mPlayer), a tap
                // loads audio_url from the start. Otherwise it toggles pause and resume on the
                // current player.
                if (mPlayer == null && !TextUtils.isEmpty(audio_url)) {
                    play(audio_url);
                } else {
                    doPauseResume();
                }
            }
        });

        mHeaderVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays video_url in the VideoPlayer page. An empty URL only shows a toast.
                if (!TextUtils.isEmpty(video_url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", video_url);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "",
                            "", bundle);
                } else {
                    showToast("无效地址", 100);
                }
            }
        });

        mHeaderPic1.setOnClickListener(new HeaderPicClickListener(0));
        mHeaderPic2.setOnClickListener(new HeaderPicClickListener(1));
        mHeaderPic3.setOnClickListener(new HeaderPicClickListener(2));
        mHeaderPic4.setOnClickListener(new HeaderPicClickListener(3));

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                // Only drags by the user seek. Programmatic updates from setProgress are ignored
                // here, so they do not feed back into the player. For example, progress 250 on a
                // 120000 ms track seeks to 120000 × 250 / 1000 = 30000 ms.
                if (fromuser && mPlayer != null) {
                    long newposition = (duration * progress) / 1000;
                    mPlayer.seekTo((int) newposition);
                }
            }
        });

        mReplyIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first reply thumbnail opens, in order of priority: the reply video, else the
                // reply audio (also handed to VideoPlayer), else the image viewer at the first
                // reply image. This matches what setData draws into that slot.
                if (!TextUtils.isEmpty(reply_video_url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", reply_video_url);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "",
                            "", bundle);
                } else if (!TextUtils.isEmpty(reply_audio_url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", reply_audio_url);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "",
                            "", bundle);
                } else if (reply_pics != null && reply_pics.size() > 0) {
                    String[] picArray = new String[reply_pics.size()];
                    reply_pics.toArray(picArray);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", picArray);
                    bundle.putInt("position", 0);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "",
                            "",
                            bundle);
                }
            }
        });

        mReplyIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icons 2 and 3 open the viewer at position 1 or 2 of reply_pics, or 0 or 1 when
                // icon 1 holds the reply video or audio.
                if (reply_pics != null && reply_pics.size() > 0) {
                    String[] picArray = new String[reply_pics.size()];
                    reply_pics.toArray(picArray);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", picArray);
                    bundle.putInt("position", TextUtils.isEmpty(reply_video_url) && TextUtils.isEmpty(reply_audio_url) ? 1 : 0);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "",
                            "",
                            bundle);
                }
            }
        });

        mReplyIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reply_pics != null && reply_pics.size() > 0) {
                    String[] picArray = new String[reply_pics.size()];
                    reply_pics.toArray(picArray);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", picArray);
                    bundle.putInt("position", TextUtils.isEmpty(reply_video_url) && TextUtils.isEmpty(reply_audio_url) ? 2 : 1);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "",
                            "",
                            bundle);
                }
            }
        });

    }

    /**
     * 获取顶部详情数据
     */
    private void getData() {
        // When offline this only warns. The request still goes out, and its error path then falls
        // back to the cached copy.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        final String url;
        // The access token is appended only when a user is logged in. Otherwise the detail is
        // requested without one.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            url = ConfigureUtils.getUrl(api_data, "seekhelp_detail") + "&id=" + id_2;
        } else {
            url = ConfigureUtils.getUrl(api_data, "seekhelp_detail") + "&id=" + id_2 +
                    "&access_token=" + Variable.SETTING_USER_TOKEN;
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                mRequestLayout.setVisibility(View.GONE);
                mListView.stopRefresh();
                if (result != null) {
                    // Caches the raw response under the exact request URL. errorResponse looks it
                    // up with the same URL. Because the token is part of the URL, logged-in and
                    // anonymous responses are cached separately.
                    Util.save(fdb, DBListBean.class, result, url);
                    // A fresh response is labelled with the current time as its refresh time. A
                    // cached copy is shown with its stored save time instead.
                    setData(result, "" + System.currentTimeMillis());
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                mRequestLayout.setVisibility(View.GONE);
                mListView.stopRefresh();
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                DBListBean helpDetailFdb = null;
                helpDetailFdb = Util.find(fdb, DBListBean.class, url);
                // With nothing cached for this URL the failure layout is shown, and tapping it
                // retries. Otherwise the old data is displayed as if freshly loaded.
                if (helpDetailFdb == null) {
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                } else {
                    setData(helpDetailFdb.getData(), helpDetailFdb.getSave_time());
                }
                ValidateHelper.showFailureError(mActivity, msg);
            }
        });
    }

    /**
     * Fills every header part from the fields that parseData has just set, so parseData must run
     * first. Each block either shows its layout and fills it, or hides it.
     */
    private void setData(String data, String refresh_time) {
        mListView.setVisibility(View.VISIBLE);
        mListView.setRefreshTime(refresh_time);
        parseData(data);
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, member_avatar, mHeaderImg, R.drawable.help_info_user_avatar, Util.toDip(30), Util.toDip(30));
        if (!Util.isEmpty(account_name)) {
            // When there is an answering account, the line reads "<asker> 向 <account> 提问", with
            // the account name in blue via Html.fromHtml. Tapping the line opens that account's
            // HelpExpertReply page.
            StringBuilder sb = new StringBuilder();
            sb.append("<font color='#000000'>").append(member_name).append(" 向  ").append("</font>")
                    .append("<font color='#3b9ac6'>").append(account_name).append("</font>").append("<font color='#000000'> 提问</font>");
            mHeaderName.setText(Html.fromHtml(sb.toString()));
            mHeaderName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", account_id);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "HelpExpertReply", null), "",
                            "",
                            bundle);
                }
            });
        } else {
            mHeaderName.setText(member_name);
        }

        // time is a millisecond string built in parseData. A value that cannot be parsed is
        // skipped, leaving the time text unchanged, so the rest of the header still renders.
        try {
            mHeaderTime.setText(DataConvertUtil.getRefrshTime(Long.parseLong(time)));
        } catch (Exception e) {

        }
        mHeaderAttention.setText(joint_num + "人关注");
        mHeaderMessage.setText(comment_num + "人回复");

        // Footer state follows is_joint from the server: "1" shows the highlighted eye and "取消关注",
        // anything else shows the plain eye and "关注".
        if (TextUtils.equals(is_joint, "1")) {
            ThemeUtil.setImageResource(mContext, mAttentionIcon, R.drawable.help_eye_click);
            mAttentionText.setText("取消关注");
        } else {
            ThemeUtil.setImageResource(mContext, mAttentionIcon, R.drawable.help_eye);
            mAttentionText.setText("关注");
        }

        // content takes precedence over title. If both are empty, the text view keeps whatever it
        // showed before.
        if (!Util.isEmpty(content)) {
            mHeaderTitle.setText(content);
        } else if (!Util.isEmpty(title)) {
            mHeaderTitle.setText(title);
        }

        //有视频 或者音频
        if (is_audio.equals("0") && !TextUtils.isEmpty(video_url)) {  //视频
            mHeaderVideoLayout.setVisibility(View.VISIBLE);
            mHeaderAudioLayout.setVisibility(View.GONE);
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, video_pic, mHeaderVideoPic);
        } else if (is_audio.equals("1") && !TextUtils.isEmpty(audio_url)) {
            mHeaderVideoLayout.setVisibility(View.GONE);
            mHeaderAudioLayout.setVisibility(View.VISIBLE);
        } else {
            mHeaderVideoLayout.setVisibility(View.GONE);
            mHeaderAudioLayout.setVisibility(View.GONE);
        }

        //展示图片
        if (pics != null && pics.size() > 0) {
            int size = pics.size();
            if (size == 1) {
                mHeaderPic1.setVisibility(View.VISIBLE);
                mHeaderPic2.setVisibility(View.GONE);
                mHeaderPic3.setVisibility(View.GONE);
                mHeaderPic4.setVisibility(View.GONE);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(0), mHeaderPic1);
            } else if (size == 2) {
                mHeaderPic1.setVisibility(View.VISIBLE);
                mHeaderPic2.setVisibility(View.VISIBLE);
                mHeaderPic3.setVisibility(View.GONE);
                mHeaderPic4.setVisibility(View.GONE);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(0), mHeaderPic1);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(1), mHeaderPic2);
            } else if (size == 3) {
                mHeaderPic1.setVisibility(View.VISIBLE);
                mHeaderPic2.setVisibility(View.VISIBLE);
                mHeaderPic3.setVisibility(View.VISIBLE);
                mHeaderPic4.setVisibility(View.GONE);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(0), mHeaderPic1);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(1), mHeaderPic2);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(2), mHeaderPic3);
            } else if (size > 3) {
                mHeaderPic1.setVisibility(View.VISIBLE);
                mHeaderPic2.setVisibility(View.VISIBLE);
                mHeaderPic3.setVisibility(View.VISIBLE);
                mHeaderPic4.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(0), mHeaderPic1);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(1), mHeaderPic2);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(2), mHeaderPic3);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(3), mHeaderPic4);
            }
        } else {
            mHeaderPic1.setVisibility(View.GONE);
            mHeaderPic2.setVisibility(View.GONE);
            mHeaderPic3.setVisibility(View.GONE);
            mHeaderPic4.setVisibility(View.GONE);
        }

        // The recommended answer block and its divider appear only when is_recommend is "1". An
        // empty name or answer leaves the previous text in place.
        if (is_recommend.equals("1")) {
            mRecommenedLayout.setVisibility(View.VISIBLE);
            mRecommenedLine.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, recommend_avatar, mRecommenedImg, R.drawable.help_info_user_avatar);
            if (!Util.isEmpty(recommend_user_name)) {
                mRecommenedName.setText(recommend_user_name);
            }

            try {
                mRecommenedTime.setText(HelpUtil.getRefrshTime(Long.parseLong(recommend_time)));
            } catch (Exception e) {

            }

            if (!Util.isEmpty(recommend_answer)) {
                mRecommenedAnswer.setText(recommend_answer);
            }
        } else {
            mRecommenedLayout.setVisibility(View.GONE);
            mRecommenedLine.setVisibility(View.GONE);
        }

        // The expert reply block needs is_reply "1". Its avatar always links to the expert page,
        // and the name links there only when account_name is not empty.
        if (is_reply.equals("1")) {
            mReplyLayout.setVisibility(View.VISIBLE);
            mReplyLine.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, reply_avatar, mReplyImg, R.drawable.help_info_user_avatar);
            mReplyImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", account_id);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "HelpExpertReply", null), "", "", bundle);
                }
            });
            if (!Util.isEmpty(account_name)) {
                mReplyName.setText(account_name);

                mReplyName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", account_id);
                        Go2Util.goTo(mContext, Go2Util.join(sign, "HelpExpertReply", null), "", "", bundle);
                    }
                });
            }
            try {
                mReplyTime.setText(HelpUtil.getRefrshTime(Long.parseLong(reply_pass_time)));
            } catch (Exception e) {

            }

            if (!Util.isEmpty(reply)) {
                mReplyTitle.setText(reply);
            }
            // The thumbnail row appears if the reply has images, a video URL or an audio URL.
            if ((reply_pics != null && reply_pics.size() > 0) || !TextUtils.isEmpty(reply_video_url) || !TextUtils.isEmpty(reply_audio_url)) {
                mReplyIconLayout.setVisibility(View.VISIBLE);
                int size = 0;
                // With only video or audio, reply_pics can be null. size() then throws, and the
                // catch leaves size at 0, so no image is loaded into the second or third slot.
                try {
                    size = reply_pics.size();
                } catch (Exception e) {

                }
                mReplyPlayIcon.setVisibility(View.GONE);
                // Without media, images fill slots 1–3 in order. The final else covers three or
                // more images, because size is at least 1 on this path. Unused slots are made
                // INVISIBLE rather than GONE, so the squares keep their positions.
                if (TextUtils.isEmpty(reply_video_url) && TextUtils.isEmpty(reply_audio_url)) {
                    if (size == 1) {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, reply_pics.get(0), mReplyIcon1);
                        mReplyIcon2.setVisibility(View.INVISIBLE);
                        mReplyIcon3.setVisibility(View.INVISIBLE);
                    } else if (size == 2) {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, reply_pics.get(0), mReplyIcon1);
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, reply_pics.get(1), mReplyIcon2);
                        mReplyIcon2.setVisibility(View.VISIBLE);
                        mReplyIcon3.setVisibility(View.INVISIBLE);
                    } else {  //图片不少于3张
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, reply_pics.get(0), mReplyIcon1);
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, reply_pics.get(1), mReplyIcon2);
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, reply_pics.get(2), mReplyIcon3);
                        mReplyIcon2.setVisibility(View.VISIBLE);
                        mReplyIcon3.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With media, slot 1 holds the video cover with a play overlay, or the audio
                    // icon. Images then shift one slot right: one image fills slot 2, and two or
                    // more fill slots 2 and 3. This matches the viewer positions the click
                    // listeners use.
                    if (TextUtils.equals(reply_is_audio, "0")) {
                        mReplyPlayIcon.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, reply_video_pic, mReplyIcon1);
                    } else {
                        ThemeUtil.setImageResource(mContext, mReplyIcon1, R.drawable.help_help_audio_icon);
                    }

                    if (size == 1) {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, reply_pics.get(0), mReplyIcon2);
                        mReplyIcon2.setVisibility(View.VISIBLE);
                        mReplyIcon3.setVisibility(View.INVISIBLE);
                    } else if (size > 1) { //有视频或音频，图片大于1张
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, reply_pics.get(0), mReplyIcon2);
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, reply_pics.get(1), mReplyIcon3);
                        mReplyIcon2.setVisibility(View.VISIBLE);
                        mReplyIcon3.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mReplyIconLayout.setVisibility(View.GONE);
            }
        } else {
            mReplyLayout.setVisibility(View.GONE);
            mReplyLine.setVisibility(View.GONE);
        }
    }

    /**
     * The response is a JSON array, and only its first object describes the question. Each
     * optional part is parsed inside its own try, so a missing or malformed part leaves only that
     * field as it was. A failure in the outer array or object leaves all fields unchanged.
     */
    private void parseData(String data) {
        String temp = "";
        try {
            JSONArray array = new JSONArray(data);
            JSONObject obj = array.getJSONObject(0);
            try {
                // Every image object is joined into one URL as host + dir + filepath + filename.
                JSONObject imgObj = obj.getJSONObject("member_avatar");
                member_avatar = JsonUtil.parseJsonBykey(imgObj, "host") + JsonUtil.parseJsonBykey(imgObj, "dir")
                        + JsonUtil.parseJsonBykey(imgObj, "filepath") + JsonUtil.parseJsonBykey(imgObj, "filename");
            } catch (Exception e) {

            }

            member_name = JsonUtil.parseJsonBykey(obj, "member_name");
            account_name = JsonUtil.parseJsonBykey(obj, "account_name");
            title = JsonUtil.parseJsonBykey(obj, "title");
            content = JsonUtil.parseJsonBykey(obj, "content");
            // The server time appears to be in seconds, and appending "000" gives milliseconds:
            // for example 1500 becomes "1500000". An empty value becomes "000", which parses to 0.
            time = JsonUtil.parseJsonBykey(obj, "create_time") + "000";
            joint_num = JsonUtil.parseJsonBykey(obj, "joint_num");
            comment_num = JsonUtil.parseJsonBykey(obj, "comment_num");
            is_joint = JsonUtil.parseJsonBykey(obj, "is_joint");
            is_reply = JsonUtil.parseJsonBykey(obj, "is_reply");
            account_id = JsonUtil.parseJsonBykey(obj, "account_id");

            // Builds a new list only when "pic" is an array. If an entry fails part way, the
            // images read before it stay in the list.
            try {
                JSONArray picArray = obj.getJSONArray("pic");
                pics = new ArrayList<>();
                for (int j = 0, count = picArray.length(); j < count; j++) {
                    JSONObject picObj = picArray.getJSONObject(j);
                    StringBuilder sb = new StringBuilder();
                    temp = sb.append(JsonUtil.parseJsonBykey(picObj, "host")).append(JsonUtil.parseJsonBykey(picObj, "dir"))
                            .append(JsonUtil.parseJsonBykey(picObj, "filepath")).append(JsonUtil.parseJsonBykey(picObj, "filename")).toString();
                    pics.add(temp);
                }
            } catch (Exception e) {

            }

            try {
                // Only the first "video" entry is used. Its cover image sits in a nested "img"
                // object, which has its own try so that a missing cover does not lose the URL.
                JSONArray videoArray = obj.getJSONArray("video");
                JSONObject videoObj = videoArray.getJSONObject(0);
                try {
                    JSONObject imgObj = videoObj.getJSONObject("img");
                    StringBuilder sb = new StringBuilder();
                    temp = sb.append(JsonUtil.parseJsonBykey(imgObj, "host")).append(JsonUtil.parseJsonBykey(imgObj, "dir"))
                            .append(JsonUtil.parseJsonBykey(imgObj, "filepath")).append(JsonUtil.parseJsonBykey(imgObj, "filename")).toString();
                    video_pic = temp;
                } catch (Exception e) {

                }

                video_url = JsonUtil.parseJsonBykey(videoObj, "m3u8");
                is_audio = JsonUtil.parseJsonBykey(videoObj, "is_audio");
            } catch (Exception e) {

            }

            try {
                // Reads the first "vodeo_audio" entry after the video block. When present, its
                // is_audio replaces the one set from the video entry.
                JSONArray audioArray = obj.getJSONArray("vodeo_audio");
                JSONObject audioObj = audioArray.getJSONObject(0);
                audio_url = JsonUtil.parseJsonBykey(audioObj, "m3u8");
                is_audio = JsonUtil.parseJsonBykey(audioObj, "is_audio");
            } catch (Exception e) {

            }

            is_recommend = JsonUtil.parseJsonBykey(obj, "is_recommend");
            // The recommended-answer fields are read only when is_recommend is "1", so a question
            // without one keeps the earlier values; setData hides that block anyway.
            if (is_recommend.equals("1")) {
                recommend_user_name = JsonUtil.parseJsonBykey(obj, "recommend_user_name");
                recommend_time = JsonUtil.parseJsonBykey(obj, "recommend_time") + "000";
                recommend_answer = JsonUtil.parseJsonBykey(obj, "recommend_answer");
                try {
                    JSONObject imgObj = obj.getJSONObject("recommend_avatar");
                    recommend_avatar = JsonUtil.parseJsonBykey(imgObj, "host") + JsonUtil.parseJsonBykey(imgObj, "dir")
                            + JsonUtil.parseJsonBykey(imgObj, "filepath") + JsonUtil.parseJsonBykey(imgObj, "filename");
                } catch (Exception e) {

                }
            }

            // The reply fields are parsed only for a replied question. setData hides the reply
            // block in every other case, so the values left in these fields are never shown.
            if (!is_reply.equals("1")) {
                return;
            }

            reply = JsonUtil.parseJsonBykey(obj, "reply");
            reply_pass_time = JsonUtil.parseJsonBykey(obj, "reply_time") + "000";
            try {
                JSONObject imgObj = obj.getJSONObject("account_avatar");
                reply_avatar = JsonUtil.parseJsonBykey(imgObj, "host") + JsonUtil.parseJsonBykey(imgObj, "dir")
                        + JsonUtil.parseJsonBykey(imgObj, "filepath") + JsonUtil.parseJsonBykey(imgObj, "filename");
            } catch (Exception e) {

            }

            try {
                JSONArray picArray = obj.getJSONArray("reply_pic");
                reply_pics = new ArrayList<>();
                for (int j = 0, count = picArray.length(); j < count; j++) {
                    JSONObject picObj = picArray.getJSONObject(j);
                    StringBuilder sb = new StringBuilder();
                    temp = sb.append(JsonUtil.parseJsonBykey(picObj, "host")).append(JsonUtil.parseJsonBykey(picObj, "dir"))
                            .append(JsonUtil.parseJsonBykey(picObj, "filepath")).append(JsonUtil.parseJsonBykey(picObj, "filename")).toString();
                    reply_pics.add(temp);
                }
            } catch (Exception e) {

            }

            try {
                JSONArray videoArray = obj.getJSONArray("reply_video");
                JSONObject videoObj = videoArray.getJSONObject(0);
                try {
                    JSONObject imgObj = videoObj.getJSONObject("img");
                    StringBuilder sb = new StringBuilder();
                    temp = sb.append(JsonUtil.parseJsonBykey(imgObj, "host")).append(JsonUtil.parseJsonBykey(imgObj, "dir"))
                            .append(JsonUtil.parseJsonBykey(imgObj, "filepath")).append(JsonUtil.parseJsonBykey(imgObj, "filename")).toString();
                    reply_video_pic = temp;
                } catch (Exception e) {

                }

                // The reply media follows the same rules as the question media: the audio array,
                // read last, overrides reply_is_audio.
                reply_video_url = JsonUtil.parseJsonBykey(videoObj, "m3u8");
                reply_is_audio = JsonUtil.parseJsonBykey(videoObj, "is_audio");
            } catch (Exception e) {

            }

            try {
                JSONArray audioArray = obj.getJSONArray("reply_video_audio");
                JSONObject audioObj = audioArray.getJSONObject(0);
                reply_audio_url = JsonUtil.parseJsonBykey(audioObj, "m3u8");
                reply_is_audio = JsonUtil.parseJsonBykey(audioObj, "is_audio");
            } catch (Exception e) {

            }
        } catch (Exception e) {

        }
    }

    //获取回答列表
    private void getComments() {
        // Requests the first page of five answers for this question. The same page size of 5 is
        // the threshold setComments and getMoreComments use to decide whether more pages may
        // exist.
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_comment") + "&count=5&is_recommend=0&status=1&cid=" + id_2;

        Log.d("tianyu", "url = " + url);

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (result != null) {
                    setComments(result);
                }

            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {

            }
        });
    }

    /**
     * An empty or unparsable page leaves the current adapter and the load-more state as they were.
     * A non-empty page replaces the adapter.
     */
    private void setComments(String result) {
        items = parseComments(result);
        if (items != null && items.size() > 0) {
            adapter = new HelpDetailAdapter(mContext, module_data, items);
            mListView.setAdapter(adapter);
            // A short page (fewer than five answers) means there is nothing more to load, so
            // pull-up loading is switched off.
            if (items.size() < 5) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
        }
    }

    //获取更多回复
    private void getMoreComments() {

        // Without an adapter there is no offset to page from, so nothing is requested.
        if (adapter != null) {
            if (!Util.isConnected()) {
                showToast(R.string.no_connection, 100);
            }
            // The offset is the number of rows the adapter currently reports. For example, after
            // two full pages the offset is 10 and the server is asked for answers 11–15.
            String url = ConfigureUtils.getUrl(api_data, "seekhelp_comment") + "&count=5&is_recommend=0&status=1&cid=" + id_2 +
                    "&offset=" + adapter.getCount();

            Log.d("tianyu", "url = " + url);

            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    if (result != null) {
                        List<HelpListBean> more_items = parseComments(result);
                        // Rows are appended only when the page is non-empty. An empty page, a null
                        // result or an error all turn load-more off.
                        if (more_items != null && more_items.size() > 0) {
                            adapter.addAll(more_items);
                            if (more_items.size() < 5) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String msg) {
                    mListView.setPullLoadEnable(false);
                    if (Util.isConnected()) {
                        showToast(R.string.error_connection, 100);
                    }
                }
            });
        }
    }

    /**
     * Never returns null. A malformed response gives an empty list, and a failure part way through
     * returns the beans parsed before that point.
     */
    private List<HelpListBean> parseComments(String result) {
        List<HelpListBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            HelpListBean bean;
            String temp = "";
            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                bean = new HelpListBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                // The answer's "content" is stored as the bean's title, which the adapter
                // presumably displays.
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "content"));
                bean.setMember_name(JsonUtil.parseJsonBykey(obj, "member_name"));
                bean.setPass_time(JsonUtil.parseJsonBykey(obj, "pass_time"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));

                try {
                    // The avatar URL is built like every other image URL. A missing avatar leaves
                    // the bean without one, and the bean is still added.
                    JSONObject imgObj = obj.getJSONObject("avatar");
                    StringBuilder sb = new StringBuilder();
                    temp = sb.append(JsonUtil.parseJsonBykey(imgObj, "host")).append(JsonUtil.parseJsonBykey(imgObj, "dir"))
                            .append(JsonUtil.parseJsonBykey(imgObj, "filepath")).append(JsonUtil.parseJsonBykey(imgObj, "filename")).toString();
                    bean.setMember_avatar(temp);
                } catch (Exception e) {

                }

                list.add(bean);
            }
        } catch (Exception e) {

        }
        return list;
    }

    //获取关注头像信息
    private void getJointData() {
        // The follower request carries only the question id, never the access token.
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_joint") + "&cid=" + id_2;

        Log.d("tianyu", "url = " + url);

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (result != null) {
                    setJointData(result);
                } else {
                    mHeaderContainer.removeAllViews();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {

            }
        });
    }

    private void setJointData(String result) {
        // Each call rebuilds the avatar row from scratch, so a refresh never duplicates avatars.
        // An empty or null list clears the row.
        List<HelpAccountBean> joints = HelpUtil.getJointCountListData(result);
        if (joints != null && joints.size() > 0) {
            mHeaderContainer.removeAllViews();
            for (int i = 0, size = joints.size(); i < size; i++) {
                // One small circular image layout is inflated per follower, with its avatar loaded
                // at 28dp and the default user avatar as placeholder.
                View view = mLayoutInflater.inflate(R.layout.help_circle, null);
                CircleImageView img = (CircleImageView) view.findViewById(R.id.circle);
                mHeaderContainer.addView(view);
                HelpAccountBean bean = joints.get(i);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), img, R.drawable.help_info_user_avatar, Util.toDip(28), Util.toDip(28));
            }
        } else {
            mHeaderContainer.removeAllViews();
        }
    }

    //关注
    private void joint() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            // The follow request carries the token, so it is only reached from the footer after
            // the login check.
            String url = ConfigureUtils.getUrl(api_data, "seekhelp_joint_create") + "&cid=" + id_2 +
                    "&access_token=" + Variable.SETTING_USER_TOKEN;
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    if (result != null) {
                        showToast("关注成功", 102);
                        // A follow reloads the detail so the follower count and is_joint match the
                        // server, and reloads the avatar row. The footer is also switched right
                        // away, without waiting for that reload.
                        getData();
                        getJointData();
                        ThemeUtil.setImageResource(mContext, mAttentionIcon, R.drawable.help_eye_click);
                        mAttentionText.setText("取消关注");
                    } else {
                        showToast("关注失败", 101);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String msg) {
                    showToast("关注失败", 101);
                }
            });
        }
    }

    //取消关注
    private void joint_cancel() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            String url = ConfigureUtils.getUrl(api_data, "seekhelp_joint_delete") + "&cid=" + id_2
                    + "&access_token=" + Variable.SETTING_USER_TOKEN;
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    // An unfollow counts as successful only when the first element of the response
                    // has a non-empty "cid". Anything else, including unparsable JSON, shows the
                    // failure toast.
                    if (result != null) {
                        try {
                            JSONArray array = new JSONArray(result);
                            JSONObject obj = array.getJSONObject(0);
                            String cid = JsonUtil.parseJsonBykey(obj, "cid");
                            if (!TextUtils.isEmpty(cid)) {
                                showToast("取消关注成功", 102);
                                getData();
                                getJointData();
                                ThemeUtil.setImageResource(mContext, mAttentionIcon, R.drawable.help_eye);
                                mAttentionText.setText("关注");
                            } else {
                                showToast("取消关注失败", 101);
                            }
                        } catch (Exception e) {
                            showToast("取消关注失败", 101);
                        }
                    } else {
                        showToast("取消关注失败", 101);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String msg) {
                    showToast("取消关注失败", 101);
                }
            });
        }
    }


    /**
     * Opens the image viewer on the full question image list at a fixed slot index. Header image N
     * opens at position N−1, because header images map one-to-one to list entries.
     */
    private class HeaderPicClickListener implements View.OnClickListener {
        private int index;

        public HeaderPicClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (pics != null && pics.size() > 0) {
                String[] picArray = new String[pics.size()];
                pics.toArray(picArray);
                Bundle bundle = new Bundle();
                bundle.putSerializable("urls", picArray);
                bundle.putInt("position", index);
                Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "",
                        bundle);
            }
        }
    }

    /**
     * Always starts from a new player. Any previous one is released first, so only one track is
     * loaded at a time. Preparation is asynchronous, and playback starts in onPrepared.
     */
    private void play(String audioPath) {
        if (!TextUtils.isEmpty(audioPath)) {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }

            mPlayer = new MediaPlayer();
            // A failing data source only prints the stack trace. The listeners are still attached,
            // and the player stays non-null.
            mPlayer.reset();
            try {
                mPlayer.setDataSource(audioPath);
                mPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    // Once prepared, playback starts, the button switches to the pause icon, and
                    // the length is stored for the seek bar scale.
                    mPlayer.start();
                    if (mPlayBtn != null) {
                        ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_pause_2x);
                    }

                    duration = mPlayer.getDuration();

                    Log.d("tianyu", "duration = " + duration);

                    // Clears any queued tick before starting the loop, so restarting playback
                    // never runs two loops at once.
                    mHandler.removeMessages(PROGRESS_CHANGED);
                    mHandler.sendEmptyMessage(PROGRESS_CHANGED);
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // After completion the player is released and nulled, so the next tap of the
                    // play button calls play() again from the start. The progress loop is stopped
                    // as well.
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }

                    if (mPlayBtn != null) {
                        ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_play_2x);
                    }

                    mHandler.removeMessages(PROGRESS_CHANGED);
                }
            });
        }
    }

    /**
     * Called on every tick and after each toggle, so the icon follows the player's real state even
     * after the seek bar changes it.
     */
    private void updatePausePlay() {
        if (mPlayBtn == null || mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_pause_2x);
        } else {
            ThemeUtil.setImageResource(mContext, mPlayBtn, R.drawable.player_icon_play_2x);
        }
    }

    /**
     * Does nothing before playback starts or after it ends. Otherwise it flips between pause and
     * start and refreshes the icon.
     */
    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        } else {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.start();
            }
            updatePausePlay();
        }
    }

    /**
     * Returns the position in milliseconds so the Handler can align its next tick to a whole
     * second.
     */
    private long setProgress() {
        if (mPlayer == null) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        if (duration > 0) {
            // Converts the position to parts per thousand of the track. For example, 30000 ms of a
            // 120000 ms track gives 250. The bar is left untouched while duration is still 0.
            long pos = 1000 * position / duration;
            mSeekBar.setProgress((int) pos);
        }
        return position;
    }

}
