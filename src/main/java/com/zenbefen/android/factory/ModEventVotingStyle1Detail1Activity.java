/*
 * Shows one voting post and handles actions on it: a header with author, text, media, liker names
 * and vote options sits above a paged reply list, with a like and reply footer and an action-bar
 * popup. onCreate ends with onLoadMore, whose refresh also calls getDataFromNet; setDataToView
 * renders the parsed detailBean, and getOptions feeds showOptions2View, which picks text rows or
 * GridViewAdapter by option type. Both option views share the picks in optionsIds, which
 * createVote submits before reloading the options. Reply rows post play, pause, stop and delete
 * messages to record_handler, and event-bus messages trigger reloads or drive the upload progress
 * bar.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ModEventVotingNoteDetailAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BrowsingRecordBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LikeBean;
import com.zenbefen.android.factory.bean.ModEventVotingCommentBean;
import com.zenbefen.android.factory.bean.ModEventVotingDataBean;
import com.zenbefen.android.factory.bean.ModEventVotingDetailBean;
import com.zenbefen.android.factory.bean.ModEventVotingVideoBean;
import com.zenbefen.android.factory.bean.ModOptionBean;
import com.zenbefen.android.factory.bean.ModOptionPropertiesBean;
import com.zenbefen.android.factory.constants.ModEventVotingConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LikeDbUtil;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.ModEventVotingImgUtil;
import com.zenbefen.android.factory.util.ModEventVotingJsonParse;
import com.zenbefen.android.factory.util.ModEventVotingUtil;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.AutoNextLineLinearlayout;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataLoadListener so the list layout calls onLoadMore for refreshes and further pages,
 * and VideoViewLayout.VideoLayoutListener so the floating player can call back for full screen,
 * back and URL loading. Fields such as bundle, sign, api_data, module_data, fdb, mDataRequestUtil,
 * mContext and actionBar are not declared here and come from BaseSimpleActivity.
 */
public class ModEventVotingStyle1Detail1Activity extends BaseSimpleActivity implements DataLoadListener,VideoViewLayout.VideoLayoutListener {
    /**
     * Id of the post shown. It is read from the launch bundle key "id", appended as post_id or
     * post_fid to every request, and used as the key of the local like, favourite and browsing
     * records.
     */
    protected String postId;
    protected NoScrollGridView detailOptionVideoGridview;
    protected RelativeLayout detail1FooterLl;
    protected LinearLayout delLayout, sharelayout, reportlayout, setlayout, operatlayout, faverlayout;
    /**
     * Row container that the floating video follows while the list scrolls. After that row has
     * left the screen, it is fetched again from the adapter by playerPosition.
     */
    private LinearLayout current_ll;

    /**
     * Favourite icon in the more-operations popup. onResume and goFaver switch its image between
     * the active and inactive drawables to match isFavor.
     */
    protected ImageView faverIv;

    protected View headerAttentionMarginView;

    protected View headerBottomView;

    /**
     * Message code that record_handler treats as a request to reload the replies from the first
     * page. The adapter receives the handler in its constructor, so reply rows can send it.
     */
    public static final int DETELE_COMMENT = 0x04;
    /**
     * Menu ids passed to actionBar.addMenu. onMenuClick handles OWERN_OPERATE itself and passes
     * any other id to the base class.
     */
    public static final int MORE_OPERATE = 0x07;//更多操作
    public static final int OWERN_OPERATE = 0x08;//只看楼主

    /**
     * Total votes from the options response, used as the denominator of every option's progress
     * bar. showOptions2View sets it, and it is 0 when the field is missing.
     */
    protected int total_num;

    /**
     * Post flags copied from detailBean in setDataToView and handed unchanged to the community
     * manage screen.
     */
    protected String hot, essence, top;

    protected PopupWindow sort_pop, moreOperatePop;
    protected GridViewAdapter videoGridView;
    /**
     * status starts as the launch bundle value and is replaced by the server's value in
     * setDataToView. isClickIn reads it to gate share, like, reply, favourite and report.
     * start_time and end_time are epoch seconds kept as strings from the options response.
     */
    protected String status, start_time, end_time;
    protected ImageView video_item_iv;

    protected TextView detailOptionVoteTime;


    /**
     * Sort order for options: false asks the server for order_type=desc and true for asc. Rank
     * medals on ended polls are drawn only in descending order, when the first three rows are the
     * leaders.
     */
    protected boolean asc = false;//默认倒序
    protected TextView detailOptionMenuTv;


    protected String communitySign;
    /**
     * type picks how options are drawn: 1 as text rows, 2 and 3 as an image grid, 4 as a video
     * grid. totalNum is filled from the same field as total_num.
     */
    protected int type, totalNum;
    protected boolean supportMuilt = false;//默认单选
    /**
     * Selection limits for multi-select polls, read only when supportMuilt is true. Both fall back
     * to 2 when the server omits them or sends something that does not parse.
     */
    protected int max, min;
    /**
     * Ids of the options currently ticked, shared by the text rows and the grid so that a
     * re-render can restore the ticks. setSelectedIds keeps the list within the limits, and
     * createVote swaps in a new empty list after a valid submission.
     */
    protected ArrayList<String> optionsIds = new ArrayList<>();
    /**
     * The last checkbox ticked in single-select mode, kept so that ticking another one can untick
     * it.
     */
    private CompoundButton oldCKB;

    /**
     * While true, the post is treated as still uploading. checkLocal then blocks every user action
     * with a toast, and onLoadMore only stops the refresh spinner. The upload-success event sets
     * it back to false; setLocalData is the hook in which it can be raised.
     */
    protected boolean localData = false;

    protected FrameLayout video_item_iv_fl;

    /**
     * audio_layout is the most recently inflated header audio view and the only one onPause
     * pauses. audioLayouts keeps every one created, so onDestroy can unregister each receiver.
     */
    protected CommunityAudioViewLayout audio_layout;
    private ArrayList<CommunityAudioViewLayout> audioLayouts = new ArrayList<>();


    /**
     * msg.what codes for record_handler. Messages that carry them put the recording URL in obj and
     * the row position in arg1.
     */
    public static final int STATE_PLAY = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    /**
     * The single player for reply recordings. playRecord releases the old player before creating a
     * new one, so only one recording plays at a time, and onDestroy releases it.
     */
    private MediaPlayer player = null;


    /**
     * Created in a field initializer, so it runs on the looper of the thread that builds the
     * activity. It turns messages posted through the reply adapter into player actions, which
     * keeps every MediaPlayer call on that one thread.
     */
    protected Handler record_handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATE_PLAY:
                    // obj is turned into text by string concatenation. Exceptions from playRecord
                    // are swallowed, so a bad URL does not end the activity.
                    String url = msg.obj + "";
                    final int position = msg.arg1;
                    try {
                        playRecord(url, position);
                    } catch (Exception e) {
                    }
                    break;
                case STATE_PLAYING:
                    // Resumes the existing player. When there is none, the URL is started from
                    // scratch, as in STATE_PLAY.
                    if (player != null) {
                        player.start();
                    } else {

                        String url1 = msg.obj + "";
                        final int position1 = msg.arg1;
                        try {
                            playRecord(url1, position1);
                        } catch (Exception e) {
                        }

                    }
                    break;
                case STATE_PAUSE:
                    if (player != null) {
                        player.pause();
                    }
                    break;
                case STATE_STOP:
                    if (player != null) {
                        // Pausing and then seeking to 0 keeps the player prepared, so a later
                        // STATE_PLAYING can call start() directly. After stop(), the player would
                        // have to be prepared again.
                        player.pause();
                        player.seekTo(0);
                    }
                    break;
                case DETELE_COMMENT:
                    // A refresh load. needRefreshTitle is normally true, so the post detail is
                    // fetched again as well, which updates the comment count.
                    onLoadMore(mListView, true);
                    break;

                default:
                    break;
            }

        }

        ;
    };
    ;

    /**
     * Number of grid columns, 3 or 2. The left menu icon toggles it and addVideoOption re-renders;
     * cell width and the title line count in GridViewAdapter follow it.
     */
    protected int column_nums = 3;

    /**
     * Colours and corner radius of the option vote bars: the track colour, the fill colour (also
     * the percent text colour in text rows) and the radius passed to
     * ViewBackGroundUtil.myCustomShape.
     */
    protected int progressBar_bg = Color.WHITE;
    protected int progressBar_select = 0xff20b4f1;
    protected int progressBar_radius = 25;
    protected TextView detailOptionTotalCount, detailOptionTotalCountTip;
    protected ImageView header_location_iv;
    protected LinearLayout header_options_ll, detailOptionTopLl, detailOptionsTextLl, detailOptionMenuRightLl;
    protected RelativeLayout detailOptionMenuRl;
    protected ImageView detailOptionMenuLeftIv, detailOptionStateIv;
    protected LinearLayout header_video_ll, header_audio_ll, header_pic_ll, header_location_ll, detail1FooterIvLl;
    protected TextView detail1FooterTv, header_location_tv;

    /**
     * true lists every reply. false adds show_orig_user_post=1, so the server returns only the
     * poster's replies. onMenuClick flips it, and the menu icon shows its pressed image while the
     * filter is on.
     */
    protected boolean isAgain = true;
    /**
     * Progress dialog shown while the poster-only filter reloads. The reply response dismisses it
     * and clears the field on success and on error alike.
     */
    protected Dialog isShowOwnerProcess;

    //Header
    protected View headerAttentionView, detailHeaderView, operateView;
    protected LinearLayout headerMainLl;
    /**
     * Order matters. initBundleData must run first, because initHeaderViews reads postId for the
     * saved like state. The views and popups must exist before setLisetents attaches listeners to
     * them, and communitySign is derived before any listener can fire. The closing refresh also
     * fetches the detail, because needRefreshTitle starts as true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voting_detail1_main_layout);
        initBundleData();
        initCustomBar();
        initHeaderViews();
        initSortPop();
        initMenuPop();
        initActionBarProgressBar();
        LoginUtil.getInstance(mContext).register(this);
        EventUtil.getInstance().register(this);

        ModEventVotingUtil.getBaseConfig(mContext, api_data);

        communitySign = ModEventVotingUtil.getCommunitySign(module_data);

        setLisetents();
        setLocalData();
        onLoadMore(mListView, true);
    }

    /**
     * Hook run just before the first load; its body is empty here.
     */
    protected void setLocalData() {
    }


    /**
     * isLike and isFavor mirror the local like and favourite records and decide which way the next
     * tap goes. needRefreshTitle says whether the next refresh also fetches the post detail again.
     * onLoadMore resets it to true after every refresh, so a false value skips the detail only
     * once.
     */
    protected boolean isLike = false;
    protected boolean isFavor = false;
    protected boolean needRefreshTitle = true;


    /**
     * Attaches click handlers to header, footer and popup views. Each handler first calls
     * checkLocal, which stops it while the post is still uploading. Handlers that open a community
     * page also need communitySign, and sharing, replying and reporting also need isClickIn to
     * accept the post status.
     */
    protected void setLisetents() {
        headerAttentionLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes into the activity's own inherited bundle rather than a new one. The next
                // screen therefore gets the flag and post id together with whatever the launch
                // bundle already held.
                if (!checkLocal(true) && !TextUtils.isEmpty(communitySign)) {
                    bundle.putBoolean("isfromNoteDe", true);
                    bundle.putString("id", postId);

                    Go2Util.goTo(mContext, Go2Util.join(communitySign, "CommunityMyAttention", null), null, null, bundle);
                }

            }
        });
        sharelayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!checkLocal(true)) {
                    if (moreOperatePop != null && moreOperatePop.isShowing()) {
                        moreOperatePop.dismiss();
                    }

                    // When the post is pending or rejected, isClickIn shows its own toast. pic_url
                    // is sent as an empty string when the post has no index picture.
                    if (detailBean != null) {
                        Bundle bundle = new Bundle();
                        if (isClickIn(status)) {
                            bundle.putString("title", detailBean.getTitle());
                            bundle.putString("content", ShareUtils.getShareContent(detailBean.getContent()));
                            bundle.putString("content_url", detailBean.getContent_url());
                            if (!TextUtils.isEmpty(ModEventVotingConstants.SHARE_NOTICE)) {
                                bundle.putString("share_from", ModEventVotingConstants.SHARE_NOTICE);
                            }
                            if (detailBean.getIndexpic() != null && detailBean.getIndexpic().getUrl() != null) {
                                bundle.putString("pic_url", detailBean.getIndexpic().getUrl());
                            } else {
                                bundle.putString("pic_url", "");
                            }
                            Go2Util.goShareActivity(mContext, sign, bundle,null);
                        }
                    }
                }
            }
        });

        detail1FooterIvLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (checkLocal(true))
                    return;
                // Not logged in: goLogin shows a toast and opens login after a delay, and a
                // successful login runs likeAction, so the original tap still takes effect.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    goLogin();
                    return;
                }
                likeAction();
            }
        });
        detail1FooterTv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (!checkLocal(true)) {
                    Bundle bundle = new Bundle();
                    if (detailBean != null && isClickIn(status)) {
                        bundle.putString("id", postId);
                        bundle.putString("forumId", detailBean.getForum_id());
                        bundle.putString("title", detailBean.getForum_title());

                        // Opens the reply editor through LoginUtil.goLoginGo2, passing the post
                        // id, its forum id and the forum title.
                        LoginUtil.goLoginGo2(mContext, sign, "CommunityReplyEdit", bundle);
                    }
                }
            }
        });
        setlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!checkLocal(true)) {
                    if (moreOperatePop != null && moreOperatePop.isShowing()) {
                        moreOperatePop.dismiss();
                    }
                    if (!TextUtils.isEmpty(communitySign)) {
                        // The manage screen gets the post's author and status, isDeleteReplyPost
                        // set to 2, and the top, essence and hot flags from the last
                        // setDataToView.
                        Bundle bundle = new Bundle();
                        bundle.putString("id", postId);
                        bundle.putString("forum_id", detailBean.getForum_id());
                        bundle.putString("username", detailBean.getUsername());
                        bundle.putString("userId", detailBean.getUser_id());
                        bundle.putString("status", detailBean.getStatus());
                        bundle.putInt("isDeleteReplyPost", 2);
                        bundle.putString("top", top);
                        bundle.putString("essence", essence);
                        bundle.putString("hot", hot);

                        LoginUtil.goLoginGo2(mContext, communitySign, "CommunityManage", bundle);
                    }
                }

            }
        });

        delLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!checkLocal(true)) {

                    // Deletion needs confirmation. Only the OK branch acts, passing type 2 to
                    // ModEventVotingUtil.deletePost; the other two callbacks do nothing.
                    MMAlert.showAlert(mContext, null, "确定删除该帖子?", "提示", null, null, new MMAlert.OnDialogClick() {
                        @Override
                        public void onOkListener(String content) {
                            ModEventVotingUtil.deletePost(sign, mContext, api_data, postId, 2);
                        }

                        @Override
                        public void onClickPreListener(EditText et) {
                        }

                        @Override
                        public void onCancelListener(EditText et) {
                        }
                    }, true);
                }

            }
        });
        faverlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!checkLocal(true)) {
                    // goFaver toggles the favourite against the local database and updates
                    // faverIv; the popup is closed afterwards.
                    goFaver();
                    if (moreOperatePop != null && moreOperatePop.isShowing()) {
                        moreOperatePop.dismiss();
                    }
                }

            }
        });
        reportlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!checkLocal(true)) {
                    if (moreOperatePop != null && moreOperatePop.isShowing()) {
                        moreOperatePop.dismiss();
                    }
                    // The report screen receives the forum title, the full post text and the id.
                    // The popup is closed even when the status check blocks the report.
                    if (detailBean != null && isClickIn(status) && !TextUtils.isEmpty(communitySign)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("forum", detailBean.getForum_title());
                        bundle.putString("content", detailBean.getContent());
                        bundle.putString("id", postId);

                        LoginUtil.goLoginGo2(mContext, communitySign, "CommunitySubmitReport", bundle);
                    }
                }

            }
        });


        headerUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLocal(true)) {
                    return;
                }
                // The author's home page opens through the community module by user id, so nothing
                // happens without communitySign.
                if (TextUtils.isEmpty(communitySign)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("user_id", detailBean.getUser_id());
                ModEventVotingImgUtil.goToHomePage(mContext, communitySign, bundle);
            }
        });
    }

    /**
     * A toast comes first, then a message delayed by 500 ms opens login, so the toast shows before
     * the login screen covers it. A successful login retries likeAction. Cancelling closes this
     * screen through goBack, which first returns to portrait when the screen is in landscape.
     */
    private void goLogin() {
        CustomToast.showToast(mContext, "请先登录", 100);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context context) {
                        likeAction();
                    }

                    @Override
                    public void onLoginCancel(Context context) {
                        ((BaseSimpleActivity) context).goBack();
                    }
                });

            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }


    /**
     * Builds the record that FavoriteUtil.handlerFavor stores: module_id is "eventVoting", pic1
     * carries the author's username, and comment_count falls back to "0". The current isFavor is
     * passed in, and whichever callback runs updates isFavor, the icon and a toast. With no detail
     * loaded, only the add-failed toast appears; a pending or rejected status gets isClickIn's
     * toast and nothing more.
     */
    private void goFaver() {
        final Map<String, String> map = new HashMap<>();
        map.put("id", postId);
        map.put("module_id", "eventVoting");
        if (detailBean != null) {
            if (isClickIn(status)) {
                map.put("title", detailBean.getTitle());
                map.put("pic1", detailBean.getUsername());
                map.put("comment_count", TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());

                FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
                    @Override
                    public void removeFavorite() {
                        isFavor = false;
                        ThemeUtil.setImageResource(mContext, faverIv, R.drawable.eventvoting_detail1_pop_faver);
                        CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
                    }

                    @Override
                    public void addFavorite() {
                        isFavor = true;
                        ThemeUtil.setImageResource(mContext, faverIv, R.drawable.eventvoting_detail1_pop_faver_active);
                        CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
                    }
                });
            }
        } else {
            CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
        }

    }


    /**
     * Toggles the like optimistically. The flag, the local LikeDbUtil record and the footer icon
     * change first, then the server call goes out, and its success refetches the detail so the
     * count and liker names update. An exception in the local step shows a failure toast. Nothing
     * happens when isClickIn rejects the status.
     */
    private void likeAction() {
        if (isClickIn(status)) {
            if (isLike) {
                try {
                    isLike = false;
                    LikeDbUtil.deleteLikeDate(fdb, Variable.SETTING_USER_ID, postId);
                    ThemeUtil.setImageResource(mContext, detail1FooterIv, R.drawable.eventvoting_detail1_footer_like);
                    cancleLikeAction();
                } catch (Exception e) {
                    showToast("取消喜欢失败", 0);
                }
            } else {
                try {
                    isLike = true;
                    LikeDbUtil.saveSupportDate(fdb, sign, postId, Variable.SETTING_USER_ID);
                    ThemeUtil.setImageResource(mContext, detail1FooterIv, R.drawable.eventvoting_detail1_footer_like_on);
                    clickLikeAction();
                } catch (Exception e) {
                    showToast("点击喜欢失败", 0);
                }
            }
        }
    }

    /**
     * Sends the like to the server. An empty reply, or one containing "ErrorCode", is ignored;
     * otherwise the detail is reloaded without touching the reply list. Request errors go to
     * ValidateHelper.showFailureError.
     */
    private void clickLikeAction() {
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (TextUtils.isEmpty(result) || result.contains("ErrorCode"))
                    return;
                getDataFromNet(false);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                ValidateHelper.showFailureError((Activity) mContext, msg);
            }
        });
    }

    /**
     * Same request as clickLikeAction, with op=del added to remove the like.
     */
    private void cancleLikeAction() {
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_praise") + "&post_id=" + postId + "&op=del";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (TextUtils.isEmpty(result) || result.contains("ErrorCode"))
                    return;
                getDataFromNet(false);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                ValidateHelper.showFailureError((Activity) mContext, msg);
            }
        });
    }

    /**
     * A reused instance only re-reads postId and status here. No request is sent, so the data
     * shown changes on the next load; onResume, for example, fetches the options again when the
     * user is logged in.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initBundleData();
    }

    /**
     * Reads the post id and the initial status from the inherited bundle. The status is replaced
     * as soon as a detail response is rendered.
     */
    protected void initBundleData() {
        postId = bundle.getString("id");
        status = bundle.getString("status");
    }

    /**
     * Reacts to events tagged bbs_sign. The object of a refresh event picks the scope: "2" reloads
     * the detail and the replies, "1" only the detail, and anything else only the replies,
     * including a non-string object, which leaves type empty. Upload start, rate, success and
     * failure drive the action-bar progress; success also ends the uploading state, and the
     * finish-page event leaves through goBack.
     */
    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, "bbs_sign", "EVENTBUS_ACTION_SUCCESS_REFRESH")) {
            String type = "";
            try {
                type = (String) eventBean.object;
            } catch (Exception e) {
            }
            if (TextUtils.equals("2", type)) {
                needRefreshTitle = true;
                onLoadMore(mListView, true);

            } else if (TextUtils.equals("1", type)) {
                getDataFromNet(false);
            } else {

                needRefreshTitle = false;
                onLoadMore(mListView, true);
            }
        }
        if (EventUtil.isEvent(eventBean, "bbs_sign", "EVENTBUS_ACTION_UPLOAD_START")) {
            actionBar.setProgress(0);
        }
        if (EventUtil.isEvent(eventBean, "bbs_sign", "EVENTBUS_ACTION_UPLOAD_SUCCESS")) {

            actionBar.hideProgress();
            localData = false;
        }
        if (EventUtil.isEvent(eventBean, "bbs_sign", "EVENTBUS_ACTION_UPLOAD_FAIL")) {
            actionBar.hideProgress();
        }
        if (EventUtil.isEvent(eventBean, "bbs_sign", "EVENTBUS_ACTION_UPLOAD_RATE")) {
            // The rate event's object is cast straight to int, so it must hold an Integer.
            int rate = (int) eventBean.object;
            actionBar.setProgress(rate);
        }
        if (EventUtil.isEvent(eventBean, "bbs_sign", "EVENTBUS_ACTION_SUCCESS_FINISH_PAGE")) {
            goBack();
        }
    }

    /**
     * The local player and the audio receivers are released before `super.onDestroy()`. Login and
     * event listeners are unregistered after it.
     */
    @Override
    protected void onDestroy() {
        // clearData is called on the CreateReplyEditActivity class itself, so it clears state held
        // by that class rather than by this screen.
        CreateReplyEditActivity.clearData();
        for (CommunityAudioViewLayout layout : audioLayouts) {
            layout.unregisterReceiver(false);
        }
        audioLayouts.clear();

        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
        EventUtil.getInstance().unregister(this);


    }

    /**
     * Runs only when a mobile number is cached. If the bind check reports "0", the cached number
     * is cleared, and the vote button then asks for binding on polls whose is_bind_mobile is "1".
     */
    private void checkIsBind() {
        String phone_num = Variable.SETTING_USER_MOBILE;
        if (!TextUtils.isEmpty(phone_num)) {
            MobileLoginUtil loginUtil = MobileLoginUtil.getInstance(this);
            loginUtil.checkBind(phone_num, null, new MobileLoginUtil.IMobileLogin() {
                @Override
                public void callBack(Object obj) {
                    if (TextUtils.equals("0", obj.toString())) {
                        Variable.SETTING_USER_MOBILE = "";
                    }
                }
            });

        }
    }

    /**
     * Refreshes what may have changed while the screen was away. Options (remaining votes, voted
     * state) and the mobile binding are checked only for logged-in users. The favourite icon is
     * read again from the local database. Manage rights are fetched only once detailBean exists,
     * since getDataManage reads its forum and author. The reply adapter and the floating player
     * are resumed too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getOptions();
            checkIsBind();
        }
        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
            @Override
            public void isFavorite() {
                if (FavoriteUtil.isFavor(fdb, postId, "eventVoting")) {
                    ThemeUtil.setImageResource(mContext, faverIv, R.drawable.eventvoting_detail1_pop_faver_active);
                    isFavor = true;
                } else {
                    ThemeUtil.setImageResource(mContext, faverIv, R.drawable.eventvoting_detail1_pop_faver);
                    isFavor = false;
                }
            }
        });

        if (detailBean!=null){
            getDataManage();
        }

        if (adapter != null) {
            adapter.resetState();
        }
        if(mVideoViewLayout!=null){
            mVideoViewLayout.onResume();
        }








    }

    /**
     * Pauses the header audio, the reply recording and the floating video. Only the latest header
     * audio view is paused, since audio_layout holds the last one created.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audio_layout != null) {
            audio_layout.pausePlayer();
        }
        if (player != null) {
            player.pause();
        }
        if(mVideoViewLayout!=null){
            mVideoViewLayout.onPause();
        }
    }

    /**
     * The floating player gets its own stop call after the base class has run.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mVideoViewLayout!= null){
            mVideoViewLayout.onStop();
        }
    }

    protected ListViewLayout mListView;
    protected View headerPostcommentLine, headerTitleLine;
    protected TextView headerPostcomment, headerUserName, headerTitle, headerUserOwner, headerUserManager, headerContent, headerTime, headerPraiseTv, headerCommentNum;
    protected LinearLayout headerAttentionLl;
    protected AutoNextLineLinearlayout headerAttentionAutoll;
    protected RelativeLayout headerContentRl, headerUserLayout;
    protected CircleImageView headerUserPhoto;
    protected ImageView headerPraiseImg, headerCommentNumIv, detail1FooterIv;
    protected LinearLayout video_parent_ll;

    /**
     * Inflates the header, binds its views and sets it above the reply list. The like icon is
     * chosen from the local like table for this user and postId, so postId must already be set.
     * Loading more stays off until a full page of replies arrives.
     */
    private void initHeaderViews() {
        detailHeaderView = mLayoutInflater.inflate(R.layout.voting_detail1_header_layout, null);
        initHeaderViews(detailHeaderView);

        headerAttentionMarginView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
        mListView = (ListViewLayout) findViewById(R.id.listView);

        video_parent_ll = (LinearLayout) findViewById(R.id.video_play_full_ll);

        detail1FooterLl = (RelativeLayout) findViewById(R.id.detail1_footer_ll);
        detail1FooterIvLl = (LinearLayout) findViewById(R.id.detail_footer_like_ll);
        detail1FooterIv = (ImageView) findViewById(R.id.detail_footer_like);
        detail1FooterTv = (TextView) findViewById(R.id.detail_footer_tv);


        // Any stored like row for this user and post counts as liked; a null or empty result
        // counts as not liked.
        ArrayList<LikeBean> praiseNum = LikeDbUtil.getFooterLikeDate(fdb, Variable.SETTING_USER_ID, postId);
        if (praiseNum != null && praiseNum.size() > 0) {
            isLike = true;
            ThemeUtil.setImageResource(mContext, detail1FooterIv, R.drawable.eventvoting_detail1_footer_like_on);
        } else {
            isLike = false;
            ThemeUtil.setImageResource(mContext, detail1FooterIv, R.drawable.eventvoting_detail1_footer_like);
        }


        mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
        mListView.setListLoadCall(this);
        mListView.getListView().init(0, 0);
        mListView.setHeaderView(detailHeaderView);
        // The adapter gets record_handler, so reply rows can ask this activity to play, pause,
        // stop or reload.
        adapter = new ModEventVotingNoteDetailAdapter(mContext, sign, fdb, record_handler);
        mListView.setAdapter(adapter);
        mListView.getListView().setPullLoadEnable(false);
    }


    /**
     * The popup spans the screen width and is 70 dip high. A transparent background combined with
     * outside-touchable and focusable lets a tap outside it, or the back key, dismiss it. The more
     * button toggles it below the action bar.
     */
    private void initMenuPop() {
        operateView = mLayoutInflater.inflate(R.layout.voting_detail1_more_operate, null);
        operatlayout = (LinearLayout) operateView.findViewById(R.id.detail1_pop_layout);
        operatlayout.setAlpha(249f);
        setlayout = (LinearLayout) operateView.findViewById(R.id.detail1_pop_set_layout);
        faverlayout = (LinearLayout) operateView.findViewById(R.id.detail1_pop_faver_layout);
        faverIv = (ImageView) operateView.findViewById(R.id.detail1_pop_faver);
        reportlayout = (LinearLayout) operateView.findViewById(R.id.detail1_pop_report_layout);
        sharelayout = (LinearLayout) operateView.findViewById(R.id.detail1_pop_share_layout);
        delLayout = (LinearLayout) operateView.findViewById(R.id.detail1_pop_del_layout);
        moreOperatePop = new PopupWindow(operateView, Variable.WIDTH, Util.toDip(70));
        sharelayout = (LinearLayout) operateView.findViewById(R.id.detail1_pop_share_layout);

        moreOperatePop.setContentView(operateView);
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setBackgroundDrawable(new ColorDrawable(0));
        moreOperatePop.setFocusable(true);
    }

    /**
     * Adds two action-bar menus. The poster-only image (26 by 20 dip, with a 10 dip right margin)
     * goes under OWERN_OPERATE and is handled in onMenuClick. An inflated more button goes under
     * MORE_OPERATE; its own click listener toggles moreOperatePop and does nothing until
     * detailBean has loaded.
     */
    private void initCustomBar() {
        just_lz = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(26), Util.toDip(20));
        lp.setMargins(0, 0, Util.toDip(10), 0);
        just_lz.setLayoutParams(lp);
        ThemeUtil.setBackground(mContext, just_lz, R.drawable.eventvoting_just_lz);
        actionBar.addMenu(OWERN_OPERATE, just_lz, false);

        View view2 = mLayoutInflater.inflate(R.layout.voting_detail1_header_right_menu, null);
        final LinearLayout opeLayout = (LinearLayout) view2.findViewById(R.id.detail1_more_ll);
        actionBar.addMenu(MORE_OPERATE, view2, false);
        opeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!checkLocal(true)) {
                    if (detailBean == null) {
                        return;
                    }
                    if (moreOperatePop != null && moreOperatePop.isShowing()) {
                        moreOperatePop.dismiss();
                    } else {
                        moreOperatePop.showAsDropDown(actionBar);
                    }
                }
            }
        });
    }

    private ImageView just_lz;

    /**
     * Poster-only toggle, which needs a loaded and approved post. It flips isAgain and shows a
     * progress dialog that the reply response dismisses. It swaps the icon it finds by tag 8, the
     * value of OWERN_OPERATE, and reloads replies from the first page. needRefreshTitle is
     * cleared, so the detail is not fetched again.
     */
    @Override
    public void onMenuClick(int mid, View mView) {
        switch (mid) {
            case OWERN_OPERATE:
                if (!checkLocal(true)) {
                    if (detailBean == null || !isClickIn(status)) {
                        return;
                    }
                    isAgain = !isAgain;
                    isShowOwnerProcess = ModEventVotingUtil.showProgress(mContext, true);
                    just_lz = (ImageView) mView.findViewWithTag(8);

                    if (isAgain) {
                        ThemeUtil.setBackground(mContext, just_lz, R.drawable.eventvoting_just_lz);
                    } else {
                        ThemeUtil.setBackground(mContext, just_lz, R.drawable.eventvoting_just_lz_press);
                    }
                    needRefreshTitle = false;
                    onLoadMore(mListView, true);
                }
                break;
            default:
                super.onMenuClick(mid, mView);
                break;
        }
    }

    protected ModEventVotingDetailBean detailBean;

    // 转义单引号，避免拼接的查询条件被改写
    private static String sqlEscape(String value) {
        // Example: the value it's becomes it''s inside the quoted condition. A null value stays
        // null, and string concatenation then writes the word null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Renders detailBean into the header. When the user is logged in and nothing is uploading, it
     * also records the visit in the local browsing history. It requests the options and the manage
     * rights as well, because both depend on the loaded post. With no detail, the whole header
     * body is hidden.
     */
    protected void setDataToView() {
        if (detailBean != null) {
            getOptions();
            getDataManage();

            Util.setVisibility(headerMainLl, View.VISIBLE);


            // The avatar side is a tenth of the screen width, e.g. 108 px on a screen 1080 px
            // wide.
            int user_photo_size = (int) (Variable.WIDTH * 0.1);
            top = detailBean.getIs_top();
            hot = detailBean.getIs_hot();
            essence = detailBean.getIs_essence();
            // The server's status replaces the one from the launch bundle, so isClickIn judges
            // later taps by the current approval state.
            status = detailBean.getStatus();

            actionBar.setTitle(detailBean.getForum_title());
            if (actionBar.getTitleView() != null) {
                // Tapping the title opens the forum's detail page in the community module, using
                // the forum id.
                actionBar.getTitleView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (detailBean != null && !TextUtils.isEmpty(communitySign)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", detailBean.getForum_id());
                            Go2Util.goTo(mContext, Go2Util.join(communitySign, "CommunityForDetails", null), null, null, bundle);
                        }
                    }
                });

            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerUserPhoto
                    .getLayoutParams();
            params.height = user_photo_size;
            params.width = user_photo_size;
            headerUserPhoto.setLayoutParams(params);

            ModEventVotingImgUtil.loadImage(mContext, detailBean.getAvatar(), headerUserPhoto, user_photo_size, user_photo_size, R.drawable.eventvoting_default_user_2x);

            // The trailing space separates the name from the poster badge that
            // SpannableStringUtil.addDrawable places at the end. The badge is drawn at half its
            // intrinsic size.
            String name = detailBean.getUsername() + " ";
            Drawable Drawable = mContext.getResources().getDrawable(R.drawable.eventvoting_reply_lz);
            Drawable.setBounds(0, 0, Drawable.getIntrinsicWidth() / 2, Drawable.getIntrinsicHeight() / 2);
            SpannableString spannableString = SpannableStringUtil.addDrawable(mContext, name, name.length(), Drawable);
            headerUserName.setText(spannableString);
            if (!TextUtils.isEmpty(detailBean.getContent())) {
                Util.setVisibility(headerContent, View.VISIBLE);
                headerContent.setText(detailBean.getContent());
            } else {
                Util.setVisibility(headerContent, View.GONE);
            }

            if (!TextUtils.isEmpty(detailBean.getCreate_time())) {
                // create_time is in seconds; multiplying by 1000 turns it into milliseconds before
                // formatting as a date.
                headerTime.setText(DataConvertUtil.getRefrshTime(Long.parseLong(detailBean.getCreate_time()) * 1000, "yyyy-MM-dd"));
            }
            headerCommentNum.setText(TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());
            headerPraiseTv.setText(TextUtils.isEmpty(detailBean.getClick_num()) ? "0" : detailBean.getClick_num());
            Util.setVisibility(headerPraiseTv, View.VISIBLE);
            Util.setVisibility(headerPraiseImg, View.VISIBLE);

            // An empty comment_num counts as 0 for both the label and the comment_num field.
            comment_num = Integer.parseInt(TextUtils.isEmpty(detailBean.getComment_num()) ? "0" : detailBean.getComment_num());

            // Only an explicit "0" hides the title. When act_title is present, it is put directly
            // in front of the title text.
            if (!TextUtils.isEmpty(detailBean.getIs_have_title()) && detailBean.getIs_have_title().equals("0")) {
                Util.setVisibility(headerTitle, View.GONE);
                Util.setVisibility(headerTitleLine, View.GONE);
            } else {
                Util.setVisibility(headerTitleLine, View.VISIBLE);
                Util.setVisibility(headerTitle, View.VISIBLE);

                if (!TextUtils.isEmpty(detailBean.getAct_title())) {
                    headerTitle.setText(detailBean.getAct_title() + detailBean.getTitle());
                } else {
                    headerTitle.setText(detailBean.getTitle());
                }
            }


            // The liker row shows only when focus pictures exist. setJointData writes the names,
            // and hides the row itself when the name list is empty.
            if (detailBean.getFocusPics() != null && detailBean.getFocusPics().size() > 0) {
                Util.setVisibility(headerAttentionLl, View.VISIBLE);
                setJointData(detailBean.getFocusname());
            } else {
                Util.setVisibility(headerAttentionLl, View.GONE);
            }


            if (!TextUtils.isEmpty(detailBean.getAddress())) {
                Util.setVisibility(header_location_ll, View.VISIBLE);
                header_location_tv.setText(detailBean.getAddress());
            } else {
                Util.setVisibility(header_location_ll, View.GONE);
            }


            setVideoPics();

            mListView.showData(true);
        } else {
            Util.setVisibility(headerMainLl, View.GONE);
        }
        // The browsing history keeps at most 50 records per user, and a revisited post is deleted
        // and saved again so it gets a fresh savetime. When the user already has 50 or more, the
        // first record findAllByWhere returns is deleted. Example: 50 records and a new post leave
        // 49 plus the new one. 50 records that already include this post leave 49, or 50 if the
        // first record was this post.
        if (!localData && detailBean != null && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){

            String userId = sqlEscape(Variable.SETTING_USER_ID);
            List<BrowsingRecordBean> records= fdb.findAllByWhere(BrowsingRecordBean.class,"userId='"+ userId+"' and postId='"+sqlEscape(postId)+"'");
            BrowsingRecordBean bean=new BrowsingRecordBean();
            bean.setModule_id("eventVoting");
            // This block runs only when `detailBean` is loaded.
            bean.setTitle(detailBean.getTitle());
            bean.setSavetime(System.currentTimeMillis() + "");
            bean.setPostId(postId);
            bean.setForum_title(detailBean.getForum_title());
            bean.setUserId(Variable.SETTING_USER_ID);
            List<BrowsingRecordBean> recordList=fdb.findAllByWhere(BrowsingRecordBean.class, "userId='"+ userId+"'");
            if (records.size()==0){
                if (recordList!=null&&recordList.size()>=50){
                    BrowsingRecordBean rb=recordList.get(0);
                    fdb.deleteByWhere(BrowsingRecordBean.class,"userId='"+ userId+"' and postId='"+sqlEscape(rb.getPostId())+"'");
                    fdb.save(bean);
                }else {
                    fdb.save(bean);
                }
            }else {
                if (recordList!=null&&recordList.size()>=50){
                    BrowsingRecordBean rb=recordList.get(0);
                    fdb.deleteByWhere(BrowsingRecordBean.class,"userId='"+ userId+"' and postId='"+sqlEscape(rb.getPostId())+"'");
                    fdb.deleteByWhere(BrowsingRecordBean.class,"userId='"+ userId+"' and postId='"+sqlEscape(postId)+"'");
                    fdb.save(bean);
                }else {
                    fdb.deleteByWhere(BrowsingRecordBean.class,"userId='"+ userId+"' and postId='"+sqlEscape(postId)+"'");
                    fdb.save(bean);
                }
            }

        }
    }

    /**
     * Fills the picture, audio and video parts of the header from detailBean. Pictures get the
     * screen width minus 24 dp. Each video entry whose is_audio is "1" adds an audio view with a
     * registered receiver. Every other entry sets the one video thumbnail, so with several videos
     * the last one is the one shown and played.
     */
    protected void setVideoPics() {
        ArrayList<ImageData> pics = detailBean.getPicList();
        if (pics != null && pics.size() > 0) {
            Util.setVisibility(header_pic_ll, View.VISIBLE);
            header_pic_ll.removeAllViews();
            ModEventVotingImgUtil.setImgView(pics, Variable.WIDTH - Util.dip2px(24f), mContext, sign, header_pic_ll);

        } else {
            Util.setVisibility(header_pic_ll, View.GONE);
        }

        ArrayList<ModEventVotingVideoBean> videoList = detailBean.getVideoList();
        if (videoList != null && videoList.size() > 0) {
            // Clearing the audio container keeps repeated renders from stacking views. The earlier
            // layouts stay in audioLayouts until onDestroy unregisters them.
            header_audio_ll.removeAllViews();

            for (int i = 0; i < videoList.size(); i++) {
                final ModEventVotingVideoBean vbean = videoList.get(i);
                if (!TextUtils.isEmpty(vbean.getIs_audio()) && "1".equals(vbean.getIs_audio())) {
                    Util.setVisibility(header_audio_ll, View.VISIBLE);
                    if (!TextUtils.isEmpty(vbean.getSource())) {

                        View view = mLayoutInflater.inflate(R.layout.voting_detail_audio_layout, null);
                        audio_layout = (CommunityAudioViewLayout) view.findViewById(R.id.community_audio_layout);
                        Util.setVisibility(audio_layout, View.VISIBLE);
                        String url = vbean.getSource();
                        audio_layout.setAudioUrl(url);
                        audio_layout.setTimeText(vbean.getTime());
                        header_audio_ll.addView(view);
                        // Each audio view registers a receiver; all of them are kept in
                        // `audioLayouts` and unregistered in `onDestroy`.
                        audio_layout.registerReceiver();
                        audioLayouts.add(audio_layout);
                    } else {
                        Util.setVisibility(audio_layout, View.GONE);
                    }
                } else {
                    // The thumbnail takes the full content width at 4:3, e.g. a width of 1008 px
                    // gives a height of 756 px.
                    int videoWidth = Variable.WIDTH - Util.dip2px(24f);
                    int videoHeight = videoWidth * 3 / 4;
                    video_item_iv_fl.getLayoutParams().width = videoWidth;
                    video_item_iv_fl.getLayoutParams().height = videoHeight;
                    ModEventVotingImgUtil.loadImage(mContext, vbean.getVideoImg(), video_item_iv, videoWidth, videoHeight, 0);
                    Util.setVisibility(header_video_ll, View.VISIBLE);
                    // Tapping opens the video player page with the source URL, plus the
                    // thumbnail's width and height as ratio_width and ratio_height when an image
                    // exists.
                    video_item_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            ImageData imgData = vbean.getVideoImg();
                            if (imgData != null) {
                                bundle.putString("ratio_width", imgData.getWidth() + "");
                                bundle.putString("ratio_height", imgData.getHeight() + "");
                            }
                            bundle.putString("url", vbean.getSource());
                            Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                        }
                    });
                }
            }
        } else {
            Util.setVisibility(audio_layout, View.GONE);
            Util.setVisibility(header_video_ll, View.GONE);

        }
    }

    /**
     * Shows the options as a grid of picture or video cells instead of text rows. state is the
     * vote status: 1 not started, 2 open, 3 ended, 4 already voted. Only state 2 gives
     * GridViewAdapter checkboxes, only state 3 asks for rank medals, and bars appear whenever
     * show_progress is set. For video polls the menu row is hidden, except that an ended poll
     * shows the sort menu without the column switch.
     */
    private void addVideoOption(boolean isVideo, final ArrayList<ModOptionPropertiesBean> optionsList, final int state) {
        Util.setVisibility(detailOptionsTextLl, View.GONE);
        Util.setVisibility(detailOptionVideoGridview, View.VISIBLE);
        detailOptionVideoGridview.setNumColumns(column_nums);
        detailOptionVideoGridview.setHorizontalSpacing(0);
        // Switches between 3 and 2 columns and swaps the icon. It then renders again with the same
        // arguments, so cell sizes and separators are recomputed.
        detailOptionMenuLeftIv.setOnClickListener(new OnClickEffectiveListener() {//切换列数
            @Override
            public void onClickEffective(View v) {
                if (column_nums == 3) {
                    column_nums = 2;
                    ThemeUtil.setImageResource(mContext, detailOptionMenuLeftIv, R.drawable.eventvoting_detail_option_icon_nine);
                } else if (column_nums == 2) {
                    column_nums = 3;
                    ThemeUtil.setImageResource(mContext, detailOptionMenuLeftIv, R.drawable.eventvoting_detail_option_icon_four);
                }
                addVideoOption(isVideo, optionsList, state);
            }
        });

        switch (state) {
            case 1: //即将开始
                if (!isVideo) {
                    Util.setVisibility(detailOptionMenuRl, View.VISIBLE);
                    Util.setVisibility(detailOptionMenuLeftIv, View.VISIBLE);
                    Util.setVisibility(detailOptionMenuRightLl, View.GONE);
                } else {
                    Util.setVisibility(detailOptionMenuRl, View.GONE);
                }
                Util.setVisibility(detailOptionTotalCountTip, View.GONE);
                ThemeUtil.setImageResource(mContext, detailOptionStateIv, R.drawable.eventvoting_option_vote_start);
                videoGridView.showData(optionsList, isVideo, false, show_progress, false);
                break;
            case 2: //进行中
                // The remaining-votes tip is shown only to logged-in users, and only in states 2
                // and 4.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    Util.setVisibility(detailOptionTotalCountTip, View.VISIBLE);
                } else {
                    Util.setVisibility(detailOptionTotalCountTip, View.GONE);
                }
                if (!isVideo) {
                    Util.setVisibility(detailOptionMenuRl, View.VISIBLE);
                    Util.setVisibility(detailOptionMenuLeftIv, View.VISIBLE);
                    Util.setVisibility(detailOptionMenuRightLl, View.GONE);
                } else {
                    Util.setVisibility(detailOptionMenuRl, View.GONE);
                }
                ThemeUtil.setImageResource(mContext, detailOptionStateIv, R.drawable.eventvoting_option_vote);
                videoGridView.showData(optionsList, isVideo, true, show_progress, false);//视频的全部显示复选框
                break;
            case 3://已结束
                Util.setVisibility(detailOptionTotalCountTip, View.GONE);
                Util.setVisibility(detailOptionMenuRl, View.VISIBLE);
                Util.setVisibility(detailOptionMenuRightLl, View.VISIBLE);
                if (!isVideo) {
                    Util.setVisibility(detailOptionMenuLeftIv, View.VISIBLE);
                } else {
                    Util.setVisibility(detailOptionMenuLeftIv, View.GONE);
                }
                ThemeUtil.setImageResource(mContext, detailOptionStateIv, R.drawable.eventvoting_option_vote_finish);
                videoGridView.showData(optionsList, isVideo, false, show_progress, true);//最后一个TRUE是显示前三甲的
                detailOptionMenuRightLl.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        if (!checkLocal(true)) {
                            showSortPop();
                        }
                    }
                });
                break;
            case 4:
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    Util.setVisibility(detailOptionTotalCountTip, View.VISIBLE);
                } else {
                    Util.setVisibility(detailOptionTotalCountTip, View.GONE);
                }
                if (!isVideo) {
                    Util.setVisibility(detailOptionMenuRl, View.VISIBLE);
                    Util.setVisibility(detailOptionMenuLeftIv, View.VISIBLE);
                    Util.setVisibility(detailOptionMenuRightLl, View.GONE);
                } else {
                    Util.setVisibility(detailOptionMenuRl, View.GONE);
                }
                ThemeUtil.setImageResource(mContext, detailOptionStateIv, R.drawable.eventvoting_option_voted);
                videoGridView.showData(optionsList, isVideo, false, show_progress, false);
                break;

        }
    }

    /**
     * Text counterpart of addVideoOption. state picks the arguments for addTextOptions (checkboxes
     * only in state 2, sort menu only in state 3) and the vote button image. An unknown state
     * draws nothing new.
     */
    private void addTextOption(final ArrayList<ModOptionPropertiesBean> optionsList, final int state) {
        switch (state) {
            case 1://即将开始
                Util.setVisibility(detailOptionTotalCountTip, View.GONE);
                addTextOptions(optionsList, false, false, state);
                ThemeUtil.setImageResource(mContext, detailOptionStateIv, R.drawable.eventvoting_option_vote_start);
                break;
            case 2://进行中
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    Util.setVisibility(detailOptionTotalCountTip, View.VISIBLE);
                } else {
                    Util.setVisibility(detailOptionTotalCountTip, View.GONE);
                }
                addTextOptions(optionsList, true, false, state);
                ThemeUtil.setImageResource(mContext, detailOptionStateIv, R.drawable.eventvoting_option_vote);
                break;
            case 3://已结束

                Util.setVisibility(detailOptionTotalCountTip, View.GONE);
                addTextOptions(optionsList, false, true, state);
                ThemeUtil.setImageResource(mContext, detailOptionStateIv, R.drawable.eventvoting_option_vote_finish);
                break;
            case 4://已投票
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    Util.setVisibility(detailOptionTotalCountTip, View.VISIBLE);
                } else {
                    Util.setVisibility(detailOptionTotalCountTip, View.GONE);
                }
                addTextOptions(optionsList, false, false, state);
                ThemeUtil.setImageResource(mContext, detailOptionStateIv, R.drawable.eventvoting_option_voted);
                break;
        }
    }

    /**
     * Rebuilds every text row from scratch. Each row shows a title, an optional checkbox, an
     * optional rank medal and, when show_progress is set, a bar with the vote count and the
     * server's vote_rate text. The divider is hidden under the last row.
     */
    private void addTextOptions(final ArrayList<ModOptionPropertiesBean> optionsList, boolean showCheckBox, boolean showTopView, final int state) {
        if (detailOptionsTextLl.getChildCount() > 0) {
            detailOptionsTextLl.removeAllViews();
        }
        if (showTopView) {
            Util.setVisibility(detailOptionMenuRl, View.VISIBLE);
            Util.setVisibility(detailOptionMenuLeftIv, View.GONE);
            Util.setVisibility(detailOptionMenuRightLl, View.VISIBLE);
            detailOptionMenuRightLl.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (!checkLocal(true))
                        showSortPop();
                }
            });
        } else {
            Util.setVisibility(detailOptionMenuRl, View.GONE);
        }

        final int size = optionsList.size();
        for (int i = 0; i < size; i++) {
            View view = mLayoutInflater.inflate(R.layout.voting_detail_option_text_item, null);
            final ModOptionPropertiesBean bean = optionsList.get(i);
            RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.option_text_item_rl);
            ImageView option_text_rank_iv = (ImageView) view.findViewById(R.id.option_text_rank_iv);
            TextView optionTextItemTitle = (TextView) view.findViewById(R.id.option_text_item_title);
            final CheckBox optionTextItemSelector = (CheckBox) view.findViewById(R.id.option_text_item_selector);
            optionTextItemSelector.setChecked(false);
            final RelativeLayout optionTextItemBottomRl = (RelativeLayout) view.findViewById(R.id.option_text_item_bottom_rl);
            final LinearLayout optionTextItemBottomLl = (LinearLayout) view.findViewById(R.id.option_text_item_bottom_ll);
            final TextView optionTextItemBottomLlTv = (TextView) view.findViewById(R.id.option_text_item_bottom_ll_tv);
            TextView optionTextItemPercentTv = (TextView) view.findViewById(R.id.option_text_item_percent_tv);
            optionTextItemPercentTv.setTextColor(progressBar_select);
            TextView optionTextItemTotalTv = (TextView) view.findViewById(R.id.option_text_item_total_tv);
            View optionTextItemLine = view.findViewById(R.id.option_text_item_line);

            if (showCheckBox) {
                Util.setVisibility(optionTextItemSelector, View.VISIBLE);
                if (optionsIds.size() > 0) {
                    if (optionsIds.contains(bean.getId())) {
                        optionTextItemSelector.setChecked(true);
                    }
                }

                // The restored tick is set before this listener is attached, so restoring a tick
                // does not add the id to optionsIds a second time.
                optionTextItemSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setSelectedIds(buttonView, isChecked, bean.getId());
                    }
                });
            } else {
                Util.setVisibility(optionTextItemSelector, View.GONE);
            }
            // Medals replace the number prefix only for the first three rows of an ended poll in
            // descending order. Every other row is numbered from 1.
            if (!asc) {
                if (state == 3 && i < 3) {
                    Util.setVisibility(option_text_rank_iv, View.VISIBLE);
                    optionTextItemTitle.setText(bean.getTitle());
                    switch (i) {
                        case 0:
                            ThemeUtil.setImageResource(mContext, option_text_rank_iv, R.drawable.eventvoting_gold);
                            break;
                        case 1:
                            ThemeUtil.setImageResource(mContext, option_text_rank_iv, R.drawable.eventvoting_silver);
                            break;
                        case 2:
                            ThemeUtil.setImageResource(mContext, option_text_rank_iv, R.drawable.eventvoting_bronze);
                            break;
                        default:
                            Util.setVisibility(option_text_rank_iv, View.GONE);
                            break;
                    }
                } else {
                    optionTextItemTitle.setText((i + 1) + "、" + bean.getTitle());
                    Util.setVisibility(option_text_rank_iv, View.GONE);
                }
            } else {
                optionTextItemTitle.setText((i + 1) + "、" + bean.getTitle());
                Util.setVisibility(option_text_rank_iv, View.GONE);
            }

            Util.setVisibility(optionTextItemLine, i == size - 1 ? View.GONE : View.VISIBLE);
            if (show_progress) {
                // Bar geometry: the track is 46/75 of the screen width, and the fill is that width
                // times num / total_num. Example: width 750, num 30 and total_num 120 give a
                // percent of 0.25, a 460 px track and a 115 px fill.
                final int num = ConvertUtils.toInt(bean.getNum(), 0);
                final float percent = num / (total_num * 1f);
                optionTextItemTotalTv.setText(num + "票");
                optionTextItemPercentTv.setText(TextUtils.isEmpty(bean.getVote_rate()) ? "0%" : bean.getVote_rate());
                optionTextItemBottomLl.getLayoutParams().width = (Variable.WIDTH * 46 / 75);
                optionTextItemBottomLlTv.getLayoutParams().width = (int) (Variable.WIDTH * percent * 46 / 75);
                optionTextItemBottomLl.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(progressBar_radius, progressBar_bg, 0, progressBar_bg));
                optionTextItemBottomLlTv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(progressBar_radius, progressBar_select, 0, progressBar_select));
                Util.setVisibility(optionTextItemBottomRl, View.VISIBLE);
            } else {
                Util.setVisibility(optionTextItemBottomRl, View.GONE);
            }
            detailOptionsTextLl.addView(view);
        }
        Util.setVisibility(detailOptionsTextLl, View.VISIBLE);
        Util.setVisibility(detailOptionVideoGridview, View.GONE);
    }

    /**
     * Keeps optionsIds in step with the checkboxes. Multi-select adds ids until max is reached; a
     * further tick shows a toast and unticks the box, and that untick calls back here with false
     * and finds nothing to remove. Single-select clears the list, unticks the previous box (whose
     * callback likewise removes nothing) and adds the new id. Example: with max 2 and a and b
     * ticked, ticking c leaves [a, b].
     */
    private void setSelectedIds(CompoundButton ckb, boolean state, String id) {
        if (state) {
            if (supportMuilt) {
                if (optionsIds.size() < max) {
                    optionsIds.add(id);
                } else {
                    if (!optionsIds.contains(id)) {
                        showToast("最多选择" + max + "项");
                        ckb.setChecked(false);
                    }
                }
            } else {
                if (optionsIds.size() == 0) {
                    optionsIds.add(id);
                } else {
                    optionsIds.clear();
                    if (oldCKB != null)
                        oldCKB.setChecked(false);
                    optionsIds.add(id);
                }
                oldCKB = ckb;
            }
        } else {
            if (optionsIds.contains(id)) {
                optionsIds.remove(id);
            }
        }
    }

    /**
     * Toggles the sort popup, anchored under the sort menu and shifted 12 dip left and 10 dip up.
     */
    private void showSortPop() {
        if (sort_pop != null) {
            if (sort_pop.isShowing()) {
                sort_pop.dismiss();
            } else {
                sort_pop.showAsDropDown(detailOptionMenuRightLl, -Util.toDip(12), -Util.toDip(10));
            }
        }
    }

    /**
     * Draws optionBean into the header. getOptions calls it after success, after an invalid
     * response and after an error alike, so a failed reload draws the previous options again, or
     * hides the section when there are none. It fills in the limits, the vote period, the voter
     * count and the remaining-vote tip, hands the list to the renderer for its type, and wires up
     * the vote button.
     */
    protected void showOptions2View() {
        if (optionBean != null) {

            final ArrayList<ModOptionPropertiesBean> optionsList = optionBean.getOptions();
            if (optionsList != null && optionsList.size() > 0) {
                Util.setVisibility(header_options_ll, View.VISIBLE);

                supportMuilt = TextUtils.equals("1", optionBean.getIs_multi_select());
                total_num = ConvertUtils.toInt(optionBean.getTotal_num(), 0);
                if (supportMuilt) {
                    // min and max are read only for multi-select polls; missing or unparsable
                    // values fall back to 2.
                    max = ConvertUtils.toInt(optionBean.getMax(), 2);
                    min = ConvertUtils.toInt(optionBean.getMin(), 2);
                }
                start_time = optionBean.getStart_time();
                end_time = optionBean.getEnd_time();
                // Times are in seconds. A value that does not parse leaves a single space in place
                // of the date, and the separator between start and end is added even when both are
                // missing.
                String vote_time = "投票时间：";
                if (!TextUtils.isEmpty(start_time)) {
                    String t = " ";
                    try {
                        t = DataConvertUtil.timestampToString(Long.parseLong(start_time) * 1000, "yyyy-MM-dd HH:mm");
                    } catch (Exception e) {
                    }
                    vote_time += t;
                }
                vote_time += "至";
                if (!TextUtils.isEmpty(end_time)) {
                    String t = " ";
                    try {
                        t = DataConvertUtil.timestampToString(Long.parseLong(end_time) * 1000, "yyyy-MM-dd HH:mm");
                    } catch (Exception e) {
                    }
                    vote_time += t;
                }
                detailOptionVoteTime.setText(vote_time);
                Util.setVisibility(detailOptionVoteTime, View.VISIBLE);

                // show_progress turns on the vote bars in both renderers; any value other than "1"
                // hides them.
                show_progress = TextUtils.equals("1", optionBean.getShow_progress());
                type = ConvertUtils.toInt(optionBean.getType());
                totalNum = ConvertUtils.toInt(optionBean.getTotal_num(), 0);
                int voterNum = ConvertUtils.toInt(optionBean.getVoter_num(), 0);
                detailOptionTotalCount.setText("已有" + voterNum + "人参与投票");
                String totolTimes, daily_times;
                if (TextUtils.isEmpty(optionBean.getTimes())) {
                    totolTimes = "0";
                } else {
                    totolTimes = optionBean.getTimes();
                }
                if (TextUtils.isEmpty(optionBean.getDaily_times())) {
                    daily_times = "0";
                } else {
                    daily_times = optionBean.getDaily_times();
                }
                detailOptionTotalCountTip.setText("(剩余投票总次数:" + totolTimes + "次;今日剩余投票总次数:" + daily_times + "次)");

                // Type 1 draws text rows, 2 and 3 an image grid (type 3 cells open an option
                // detail page, see GridViewAdapter), and 4 a video grid. Other types draw nothing
                // new.
                switch (type) {
                    case 1:
                        addTextOption(optionsList, ConvertUtils.toInt(optionBean.getVote_status()));
                        break;
                    case 2:
                        addVideoOption(false, optionsList, ConvertUtils.toInt(optionBean.getVote_status()));
                        break;
                    case 3:
                        addVideoOption(false, optionsList, ConvertUtils.toInt(optionBean.getVote_status()));
                        break;
                    case 4:
                        addVideoOption(true, optionsList, ConvertUtils.toInt(optionBean.getVote_status()));
                        break;
                }
            } else {
                Util.setVisibility(header_options_ll, View.GONE);
            }

            // The vote button acts only while vote_status is "2". It checks, in order: login (a
            // toast, then the login screen after 500 ms); a bound mobile, when the poll needs one;
            // at least one choice; and, for multi-select, at least min choices. It stops accepting
            // clicks before createVote, and both createVote callbacks make it clickable again, so
            // only one submission runs at a time.
            detailOptionStateIv.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (!checkLocal(true) && TextUtils.equals("2", optionBean.getVote_status())) {
                        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                            CustomToast.showToast(mContext, "请先登录", 100);
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    LoginUtil.getInstance(mContext).goLogin(sign, null);
                                }
                            };
                            handler.sendEmptyMessageDelayed(0, 500);
                            return;
                        }
                        if (TextUtils.isEmpty(Variable.SETTING_USER_MOBILE) && TextUtils.equals("1", optionBean.getIs_bind_mobile())) {
                            CustomToast.showToast(mContext, "请先绑定手机号", 100);
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    Go2Util.goBindActivity(mContext, sign);
                                }
                            };
                            handler.sendEmptyMessageDelayed(0, 500);
                            return;
                        }
                        if (optionsIds.size() == 0) {
                            showToast("请选择投票选项");
                            return;
                        }
                        if (supportMuilt && min > optionsIds.size()) {
                            showToast("至少选择" + min + "项");
                            return;
                        }
                        detailOptionStateIv.setClickable(false);
                        createVote();
                    }
                }
            });
        } else {
            Util.setVisibility(header_options_ll, View.GONE);
        }

    }

    /**
     * Writes the liker names as separate text views, each opening that user's home page. A name is
     * added only if focusUserid has an id at the same index. The first name carries the like icon
     * at 4/5 size, shown active when isLike is set. Names are coloured and separated by commas,
     * except the last one. Example: 5 names with praise_num 23 end with the total of 23, while
     * praise_num 8 ends with the bare name.
     */
    private void setJointData(ArrayList<String> data) {
        if (data != null && data.size() > 0) {
            headerAttentionAutoll.removeAllViews();
            int praiseNum = 0;
            try {
                praiseNum = Integer.parseInt(detailBean.getPraise_num());
            } catch (Exception e) {
            }
            int size = data.size();
            for (int i = 0; i < size; i++) {
                ArrayList<String> fuList = detailBean.getFocusUserid();
                if (fuList != null && fuList.size() > i) {
                    final String userid = fuList.get(i);
                    TextView tv = Util.getNewTextView(mContext);

                    if (i == 0) {
                        Resources res = getResources();
                        Drawable img = res.getDrawable(isLike ? R.drawable.eventvoting_detail_center_like_active : R.drawable.eventvoting_detail_center_like);
                        img.setBounds(0, 0, img.getMinimumWidth() * 4 / 5, img.getMinimumHeight() * 4 / 5);
                        tv.setCompoundDrawables(img, null, null, null);
                        if (size == 1) {
                            tv.setText(Html.fromHtml("<font color=\"#22ade6\"> " + data.get(i) + "</font>"));
                        } else {
                            tv.setText(Html.fromHtml("<font color=\"#22ade6\"> " + data.get(i) + "</font><font color=\"#000000\">,</font>"));
                        }

                    } else {
                        tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + data.get(i) + "</font><font color=\"#000000\">,</font>"));
                    }
                    if (praiseNum > size) {
                        if ((size - 1) == i) {
                            if (ConvertUtils.toInt(detailBean.getPraise_num(), 0) > 10)
                                tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + data.get(i) + "</font>" + "等" + detailBean.getPraise_num() + "人觉得很赞"));
                            else
                                tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + data.get(i) + "</font>"));
                        }
                    } else {
                        if ((size - 1) == i) {
                            if (size > 1) {
                                tv.setText(Html.fromHtml("<font color=\"#22ade6\">" + data.get(i) + "</font>"));
                            }
                        }
                    }
                    tv.setTextSize(12f);
                    headerAttentionAutoll.addView(tv);

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(communitySign)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("user_id", userid);
                                ModEventVotingImgUtil.goToHomePage(mContext, communitySign, bundle);
                            }
                        }
                    });
                }
            }

        } else {
            headerAttentionAutoll.removeAllViews();
            Util.setVisibility(headerAttentionLl, View.GONE);
        }
    }


    /**
     * Logged-in users only. Fetches the forums this user manages, gives the list to the reply
     * adapter, and lets ModEventVotingUtil.showVisibility show or hide the manage and delete
     * entries for this post's forum and author. No error listener is passed, and an empty reply
     * changes nothing.
     */
    private void getDataManage() {
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            String url = ConfigureUtils.getUrl(api_data, "bbs_forum_ManageForums") + "&user_id=" + Variable.SETTING_USER_ID;

            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {

                    if (result != null && !TextUtils.isEmpty(result)) {

                        manageList = ModEventVotingJsonParse.getBBSBeanList(result);

                        adapter.setManager(manageList);

                        ModEventVotingUtil.showVisibility(manageList, detailBean.getForum_title(), detailBean.getUser_id(),
                                setlayout, delLayout, null, null);

                    }
                }

            }, null);
        }
    }


    /**
     * Fetches the post detail. Data that ValidateHelper rejects, or a body with both ErrorCode and
     * ErrorText (after toasting the text), leaves the screen through goBackFI_SR. Anything else is
     * parsed into detailBean and rendered, and isRefreshComment also reloads the replies. On error
     * the failure layout appears, and tapping it retries with the replies included. getOptions is
     * sent right after this request, without waiting for the detail.
     */
    private void getDataFromNet(boolean isRefreshComment) {

        String url = ConfigureUtils.getUrl(api_data, "bbs_post_detail") + "&post_id=" + postId;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (!ValidateHelper.isValidData(mActivity, result)) {
                    goBackFI_SR();
                } else {
                    if (!TextUtils.isEmpty(result)) {
                        if (result.contains("ErrorCode") && result.contains("ErrorText")) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                String errorText = JsonUtil.parseJsonBykey(jsonObject,
                                        "ErrorText");
                                showToast(errorText, 100);
                                goBackFI_SR();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {

                            detailBean = ModEventVotingJsonParse.getCommunityDetailList(result);
                            mListView.setRefreshTime("" + System.currentTimeMillis());
                            setDataToView();
                            if (isRefreshComment) {
                                onLoadMore(mListView, true);
                            }
                        }

                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                }
                Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
                Util.setVisibility(mListView.getmFailureLayout(), View.VISIBLE);
                mListView.getmFailureLayout().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Util.setVisibility(mListView.getmRequestLayout(), View.VISIBLE);
                        Util.setVisibility(mListView.getmFailureLayout(), View.GONE);
                        getDataFromNet(true);
                    }
                });
            }
        });
        getOptions();
    }
    protected ModOptionBean optionBean;

    protected boolean show_progress;

    /**
     * Requests the options in the current asc order. showOptions2View runs whatever the outcome;
     * only a valid response replaces optionBean.
     */
    protected void getOptions() {//投票详情
        String url = ConfigureUtils.getUrl(api_data, "bbs_vote_index") + "&post_id=" + postId;
        if (asc) {
            url += "&order_type=asc";
        } else {
            url += "&order_type=desc";
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (!ValidateHelper.isValidData(mActivity, result, false)) {
                    showOptions2View();
                } else {
                    optionBean = ModEventVotingJsonParse.getOptionsData(result);
                    showOptions2View();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                showOptions2View();
            }
        });
    }

    /**
     * Submits the ticked ids as a single comma-joined id parameter, e.g. [11, 12, 13] becomes
     * 11,12,13; a single id is sent as it is. After a valid response, it shows the server message
     * when error is "0", empties the selection and reloads the options so the new state is drawn.
     * An invalid response only makes the button clickable again.
     */
    private void createVote() {//提交选中
        String ids = "";
        if (optionsIds.size() == 1) {
            ids = optionsIds.get(0);
        } else {
            final int size = optionsIds.size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(optionsIds.get(i))) {
                    ids += optionsIds.get(i) + (i == size - 1 ? "" : ",");
                }
            }
        }

        String url = ConfigureUtils.getUrl(api_data, "bbs_vote_create") + "&post_id=" + postId + "&id=" + ids;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                detailOptionStateIv.setClickable(true);
                if (!ValidateHelper.isValidData(mActivity, result)) {

                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String error = JsonUtil.parseJsonBykey(obj, "error");
                        String message = JsonUtil.parseJsonBykey(obj, "message");
                        if (TextUtils.equals("0", error) && !TextUtils.isEmpty(message)) {
                            showToast(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    optionsIds = new ArrayList<>();
                    getOptions();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                detailOptionStateIv.setClickable(true);
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection), 100);
                }
            }
        });
    }

    protected ModEventVotingNoteDetailAdapter adapter;
    protected ArrayList<ModEventVotingCommentBean> commentList;
    protected ArrayList<ModEventVotingDataBean> manageList;

    protected int comment_num;


    /**
     * Loads a page of replies. A refresh starts at offset 0 and, when needRefreshTitle is set,
     * fetches the detail first. Loading more starts at the adapter's count, e.g. 40 after two full
     * pages. A refresh replaces the list; loading more appends to it.
     */
    @Override
    public void onLoadMore(DataListView xListLayout, final boolean is_refresh) {
        if (localData) {
            if (is_refresh) {
                mListView.stopListRefresh(true);
            }
            return;
        }
        if (is_refresh) {
            if (needRefreshTitle) {
                getDataFromNet(false);
            }
            needRefreshTitle = true;
        }
        int offset = 0;
        if (!is_refresh) {
            offset = adapter.getCount();
        }
        String url;

        if (isAgain) {
            url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&post_fid=" + postId + "&offset=" + offset;
        } else {
            url = ConfigureUtils.getUrl(api_data, "bbs_post_index") + "&post_fid=" + postId + "&show_orig_user_post=1&offset=" + offset;
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                try {
                    // Invalid data hides the reply heading and, on a refresh, clears the list. The
                    // return skips the load-more switch, but the finally block still shows the
                    // list and dismisses the poster-only dialog.
                    if (!ValidateHelper.isValidData(mActivity, result, false)) {
                        Util.setVisibility(headerPostcomment, View.GONE);
                        Util.setVisibility(headerPostcommentLine, View.GONE);
                        if (is_refresh) {
                            adapter.clearData();
                        }
                        return;
                    } else {
                        commentList = ModEventVotingJsonParse.getCommentList(result);
                        if (commentList.size() == 0) {
                            Util.setVisibility(headerPostcomment, View.GONE);
                            Util.setVisibility(headerPostcommentLine, View.GONE);
                            if (is_refresh) {
                                adapter.clearData();
                            }
                            // An empty page while loading more means the end has been reached, and
                            // a toast says so.
                            if (!is_refresh) {
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                            }

                        } else {
                            Util.setVisibility(headerPostcomment, View.VISIBLE);
                            Util.setVisibility(headerPostcommentLine, View.VISIBLE);
                        }
                        if (commentList.size() > 0) {
                            if (is_refresh) {
                                adapter.clearData();
                            }
                            adapter.appendData(commentList);
                            adapter.setStatue(commentList);

                            xListLayout.setRefreshTime("" + System.currentTimeMillis());
                        }
                    }
                    /**
                     * 当一页请求到的数据不足每页数量时 禁止加载更多
                     */
                    mListView.getListView().setPullLoadEnable(commentList.size() < 20 ? false : true);
                } catch (Exception e) {
                } finally {
                    mListView.showData(true);
                    if (isShowOwnerProcess != null) {
                        isShowOwnerProcess.dismiss();
                        isShowOwnerProcess = null;
                    }
                }


            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {

                if (isShowOwnerProcess != null) {
                    isShowOwnerProcess.dismiss();
                    isShowOwnerProcess = null;
                }

            }
        });

    }


    /**
     * Plays one recording with a fresh player. Any earlier player is released first. An empty URL
     * does nothing. Preparation is asynchronous. `onPrepared` starts playback only if `mp` is still
     * the current player, and completion tells the adapter which row finished.
     */
    private void playRecord(String url, final int position) throws Exception {
        if (TextUtils.isEmpty(url)) {


        } else {

            if (player != null) {

                player.release();
                player = null;

            }
            player = new MediaPlayer();
            player.reset();
            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(url);
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The listeners are attached after prepareAsync. MediaPlayer delivers its callbacks
            // through the looper of the thread that created it, here the handler's thread, so they
            // are in place before onPrepared can arrive. A data source that throws is only logged.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp == player) {

                        player.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (adapter != null) {
                        adapter.setPlayState(position);
                    }
                }
            });
        }

    }

    /**
     * Returns localData and shows the still-uploading toast when asked; every caller here passes
     * true.
     */
    private boolean checkLocal(boolean isToast) {
        boolean bl = false;
        if (localData) {
            if (isToast)
                showToast("投票内容正在上传中，请稍后");
            bl = true;
        }
        return bl;
    }

    /**
     * Judges the post's approval status. "1", or a value that Util.isEmpty accepts, allows the
     * action. "0" (pending) and "2" (rejected) show a toast and block it. Any other value blocks
     * it without a toast.
     */
    private boolean isClickIn(String status) {
        boolean isCurrent = false;
        if (TextUtils.equals("1", status) || Util.isEmpty(status)) {
            isCurrent = true;
        } else if (TextUtils.equals("0", status)) {
            String err = "该帖正在审核中，请耐心等候";
            CustomToast.showToast(mContext, err, 0);
            isCurrent = false;
        } else if (TextUtils.equals("2", status)) {
            String err = "该帖未通过审核";
            CustomToast.showToast(mContext, err, 0);
            isCurrent = false;
        }
        return isCurrent;
    }

    /**
     * Overridden with an empty body, so the base class's handling of this hook does nothing on
     * this screen.
     */
    @Override
    protected void left2Right() {
    }

    /**
     * Binds the header's views by id. The sort label is set from asc, the options box gets a
     * rounded, bordered background, and GridViewAdapter is created and attached here so
     * addVideoOption can use it.
     */
    private void initHeaderViews(View view) {
        header_options_ll = (LinearLayout) view.findViewById(R.id.header_options_ll);
        detailOptionTopLl = (LinearLayout) view.findViewById(R.id.detail_option_top_ll);
        detailOptionMenuRl = (RelativeLayout) view.findViewById(R.id.detail_option_menu_rl);
        detailOptionMenuLeftIv = (ImageView) view.findViewById(R.id.detail_option_menu_left_iv);
        detailOptionMenuRightLl = (LinearLayout) view.findViewById(R.id.detail_option_menu_right_ll);
        detailOptionMenuTv = (TextView) view.findViewById(R.id.detail_option_menu_tv);
        if (asc) {
            detailOptionMenuTv.setText("投票票数正序");
        } else {
            detailOptionMenuTv.setText("投票票数倒序");
        }
        detailOptionsTextLl = (LinearLayout) view.findViewById(R.id.detail_options_text_ll);
        detailOptionVideoGridview = (NoScrollGridView) view.findViewById(R.id.detail_option_video_gridview);
        detailOptionVoteTime = (TextView) view.findViewById(R.id.detail_option_vote_time);
        detailOptionStateIv = (ImageView) view.findViewById(R.id.detail_option_state_iv);
        detailOptionTotalCount = (TextView) view.findViewById(R.id.detail_option_total_count);
        detailOptionTotalCountTip = (TextView) view.findViewById(R.id.detail_option_total_count_tip);
        detailOptionTopLl.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, 0xfff2f2f2, 1.0, 1, 0xffdbdbdb));
        videoGridView = new GridViewAdapter(mContext);
        detailOptionVideoGridview.setAdapter(videoGridView);
        header_video_ll = (LinearLayout) view.findViewById(R.id.header_video_ll);
        video_item_iv_fl = (FrameLayout) view.findViewById(R.id.video_item_iv_fl);
        video_item_iv = (ImageView) view.findViewById(R.id.video_item_iv);
        header_audio_ll = (LinearLayout) view.findViewById(R.id.header_audio_ll);
        header_pic_ll = (LinearLayout) view.findViewById(R.id.header_pic_ll);
        header_location_ll = (LinearLayout) view.findViewById(R.id.header_location_ll);
        header_location_iv = (ImageView) view.findViewById(R.id.header_location_iv);
        header_location_tv = (TextView) view.findViewById(R.id.header_location_tv);
        headerMainLl = (LinearLayout) view.findViewById(R.id.header_main_ll);
        headerTitle = (TextView) view.findViewById(R.id.header_title);
        headerTitleLine = view.findViewById(R.id.header_title_line);
        headerContentRl = (RelativeLayout) view.findViewById(R.id.header_content_rl);
        headerUserLayout = (RelativeLayout) view.findViewById(R.id.header_user_layout);
        headerUserPhoto = (CircleImageView) view.findViewById(R.id.header_user_photo);
        headerUserName = (TextView) view.findViewById(R.id.header_user_name);
        headerTime = (TextView) view.findViewById(R.id.header_time);
        headerUserOwner = (TextView) view.findViewById(R.id.header_user_owner);
        headerUserManager = (TextView) view.findViewById(R.id.header_user_manager);
        headerPraiseImg = (ImageView) view.findViewById(R.id.header_praise_img);
        headerPraiseTv = (TextView) view.findViewById(R.id.header_praise_tv);
        headerCommentNumIv = (ImageView) view.findViewById(R.id.header_commentNum_iv);
        headerCommentNum = (TextView) view.findViewById(R.id.header_commentNum);
        headerContent = (TextView) view.findViewById(R.id.header_content);
        headerAttentionLl = (LinearLayout) view.findViewById(R.id.header_attention_ll);
        headerAttentionView = view.findViewById(R.id.header_attention_view);
        headerAttentionMarginView = view.findViewById(R.id.header_attention_margin_view);
        headerAttentionAutoll = (AutoNextLineLinearlayout) view.findViewById(R.id.header_attention_autoll);
        headerBottomView = view.findViewById(R.id.header_bottom_view);
        headerPostcomment = (TextView) view.findViewById(R.id.header_postcomment);
        headerPostcommentLine = view.findViewById(R.id.header_postcomment_line);
    }

    /**
     * Builds the 130 by 90 dip sort popup. Each choice closes it, and fetches the options again
     * only when it changes asc, updating the menu label to match.
     */
    private void initSortPop() {
        View view = mLayoutInflater.inflate(R.layout.voting_detail_sort_pop, null);
        sort_pop = new PopupWindow(view, Util.toDip(130), Util.toDip(90));
        sort_pop.setContentView(view);
        sort_pop.setOutsideTouchable(true);
        sort_pop.setBackgroundDrawable(new ColorDrawable(0));
        sort_pop.setFocusable(true);
        TextView ascTv = (TextView) view.findViewById(R.id.pop_sort_asc);
        TextView desc = (TextView) view.findViewById(R.id.pop_sort_desc);
        ascTv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                sort_pop.dismiss();
                if (!asc) {
                    asc = true;
                    detailOptionMenuTv.setText("投票票数正序");
                    getOptions();
                }
            }
        });
        desc.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                sort_pop.dismiss();
                if (asc) {
                    asc = false;
                    detailOptionMenuTv.setText("投票票数倒序");
                    getOptions();
                }
            }
        });
    }


    /**
     * Grid adapter for picture and video options. showData stores the list and the display flags;
     * getView sizes each cell from column_nums and reads optionsIds, total_num, asc and type from
     * the activity. getItem returns null and getItemId returns 0.
     */
    private class GridViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<ModOptionPropertiesBean> optionsList = new ArrayList<>();
        private boolean isVideo;
        private boolean showCheckBox;
        private boolean showRank;
        private boolean showBottomLl;
        private int beforeLineIndex;

        public GridViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return optionsList == null ? 0 : optionsList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.voting_detail_option_video_item, parent, false);
                holder = new ViewHolder();
                holder.optionVideoItemRl = (RelativeLayout) convertView.findViewById(R.id.option_video_item_rl);
                holder.optionVideoItemIv = (ImageView) convertView.findViewById(R.id.option_video_item_iv);
                holder.optionVideoItemRankIv = (ImageView) convertView.findViewById(R.id.option_video_item_rank_iv);
                holder.optionVideoItemSelector = (CheckBox) convertView.findViewById(R.id.option_video_item_selector);
                holder.optionVideoItemVideoIcon = (ImageView) convertView.findViewById(R.id.option_video_item_video_icon);
                holder.optionVideoItemBottomRl = (RelativeLayout) convertView.findViewById(R.id.option_video_item_bottom_rl);
                holder.optionVideoItemProgressBar = (TextView) convertView.findViewById(R.id.option_video_item_progressBar);
                holder.optionVideoItemLefttv = (TextView) convertView.findViewById(R.id.option_video_item_lefttv);
                holder.optionVideoItemRighttv = (TextView) convertView.findViewById(R.id.option_video_item_righttv);
                holder.optionVideoItemTitle = (TextView) convertView.findViewById(R.id.option_video_item_title);
                holder.optionVideoItemLine = convertView.findViewById(R.id.option_video_item_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cells share the screen width minus 27 dip and keep a 4:3 shape. Example: if that
            // leaves 999 px across 3 columns, each cell is 333 by 249 px.
            int index_w = (Variable.WIDTH - Util.toDip(27)) / column_nums;
            int index_h = index_w * 3 / 4;
            holder.optionVideoItemRl.getLayoutParams().width = index_w;
            holder.optionVideoItemRl.getLayoutParams().height = index_h;

            // The old listener is removed before the box is reset, so a recycled view does not
            // report an untick for the option it showed before.
            holder.optionVideoItemSelector.setOnCheckedChangeListener(null);
            holder.optionVideoItemSelector.setChecked(false);


            final ModOptionPropertiesBean bean = optionsList.get(position);

            // Narrow three-column cells allow two title lines; two-column cells allow one.
            if (column_nums == 3)
                holder.optionVideoItemTitle.setLines(2);
            else
                holder.optionVideoItemTitle.setLines(1);

            holder.optionVideoItemTitle.setText((position + 1) + "." + bean.getTitle());


            //加载视频或图片
            if (isVideo) {
                // Video cells use the first video's image. When the list or its first entry is
                // missing, null is passed to loadImage.
                ImageData imgData = null;
                if (bean.getVideoList() != null && bean.getVideoList().size() > 0 && bean.getVideoList().get(0) != null) {
                    imgData = bean.getVideoList().get(0).getVideoImg();
                }
                ModEventVotingImgUtil.loadImage(mContext, imgData, holder.optionVideoItemIv, index_w, index_h, 0);
                Util.setVisibility(holder.optionVideoItemVideoIcon, View.VISIBLE);

            } else {
                ModEventVotingImgUtil.loadImage(mContext, bean.getIndex_pic(), holder.optionVideoItemIv, index_w, index_h, 0);
                Util.setVisibility(holder.optionVideoItemVideoIcon, View.GONE);
            }


            if (showCheckBox) {
                Util.setVisibility(holder.optionVideoItemSelector, View.VISIBLE);
                if (optionsIds.size() > 0) {
                    if (optionsIds.contains(bean.getId())) {
                        holder.optionVideoItemSelector.setChecked(true);
                    }
                }

                holder.optionVideoItemSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setSelectedIds(buttonView, isChecked, bean.getId());
                    }
                });
            } else {
                Util.setVisibility(holder.optionVideoItemSelector, View.GONE);
            }

            if (showBottomLl) {
                final int num = ConvertUtils.toInt(bean.getNum(), 0);
                // The fill width is the cell width minus 6 dip, times num / total_num, and a zero
                // count hides the fill. Only the right corners are rounded, since the radii come
                // in pairs for top-left, top-right, bottom-right and bottom-left.
                final float percent = num / (total_num * 1f);
                if (num == 0 || percent <= 0) {

                    Util.setVisibility(holder.optionVideoItemProgressBar, View.GONE);
                } else {
                    GradientDrawable drawable1 = new GradientDrawable();
                    drawable1.setColor(progressBar_select);
                    drawable1.setCornerRadii(new float[]{0, 0, 25, 25, 25, 25, 0, 0});
                    holder.optionVideoItemProgressBar.getLayoutParams().width = (int) ((index_w - Util.toDip(6)) * percent);
                    holder.optionVideoItemProgressBar.setBackgroundDrawable(drawable1);
                    Util.setVisibility(holder.optionVideoItemProgressBar, View.VISIBLE);
                }
                holder.optionVideoItemLefttv.setText(num + "票");
                holder.optionVideoItemRighttv.setText(TextUtils.isEmpty(bean.getVote_rate()) ? "0%" : bean.getVote_rate());
                Util.setVisibility(holder.optionVideoItemBottomRl, View.VISIBLE);
            } else {
                Util.setVisibility(holder.optionVideoItemBottomRl, View.GONE);
            }

            if (showRank) {
                if (!asc) {
                    Util.setVisibility(holder.optionVideoItemRankIv, View.VISIBLE);
                    switch (position) {
                        case 0:
                            ThemeUtil.setImageResource(mContext, holder.optionVideoItemRankIv, R.drawable.eventvoting_gold);
                            break;
                        case 1:
                            ThemeUtil.setImageResource(mContext, holder.optionVideoItemRankIv, R.drawable.eventvoting_silver);
                            break;
                        case 2:
                            ThemeUtil.setImageResource(mContext, holder.optionVideoItemRankIv, R.drawable.eventvoting_bronze);
                            break;
                        default:
                            Util.setVisibility(holder.optionVideoItemRankIv, View.GONE);
                            break;
                    }
                } else {
                    Util.setVisibility(holder.optionVideoItemRankIv, View.GONE);
                }
            } else {
                Util.setVisibility(holder.optionVideoItemRankIv, View.GONE);
            }

            // beforeLineIndex marks where the last row starts, and cells before it show a
            // separator. Example: 7 options in 3 columns give 6, so cells 0 to 5 show it and cell
            // 6 does not. When there are no more options than columns, showData leaves the
            // previous value, which starts at 0.
            if (position < beforeLineIndex) {
                Util.setVisibility(holder.optionVideoItemLine, View.VISIBLE);
            } else {
                Util.setVisibility(holder.optionVideoItemLine, View.INVISIBLE);
            }

            // Video cells open the player with the first video's URL and image size. Type 3 opens
            // that option's detail page. Other picture polls open the image viewer on all the
            // options' index pictures, starting at this position.
            convertView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (isVideo) {
                        String url = "";
                        ImageData videoImg = null;
                        if (bean.getVideoList() != null && bean.getVideoList().size() > 0 && bean.getVideoList().get(0) != null) {
                            url = bean.getVideoList().get(0).getSource();
                            videoImg = bean.getVideoList().get(0).getVideoImg();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        if (videoImg != null) {
                            bundle.putString("ratio_width", videoImg.getWidth() + "");
                            bundle.putString("ratio_height", videoImg.getHeight() + "");
                        }
                        Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                    } else {
                        if (type == 3) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean.getId());
                            bundle.putInt("position", position);
                            Go2Util.startDetailActivity(mContext, sign, "ModEventVotingStyle1OptionDetail", null, bundle);
                        } else {
                            ArrayList<String> pic = new ArrayList<>();
                            for (int i = 0; i < optionsList.size(); i++) {
                                pic.add(optionsList.get(i).getIndex_pic().getUrl());
                            }
                            String[] pics = new String[pic.size()];
                            pic.toArray(pics);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("urls", pics);
                            bundle.putInt("position", position);
                            Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                        }
                    }
                }
            });


            return convertView;
        }

        /**
         * Stores the list reference and the flags, then redraws the grid.
         */
        public void showData(ArrayList<ModOptionPropertiesBean> optionsList, boolean isVideo, boolean showCheckBox, boolean showBottomLl, boolean showRank) {
            this.optionsList = optionsList;
            this.isVideo = isVideo;
            this.showCheckBox = showCheckBox;
            this.showBottomLl = showBottomLl;
            this.showRank = showRank;
            if (optionsList != null) {
                if (optionsList.size() > column_nums)
                    beforeLineIndex = optionsList.size() - optionsList.size() % column_nums;
            }
            notifyDataSetChanged();
        }

        private class ViewHolder {
            RelativeLayout optionVideoItemRl;
            ImageView optionVideoItemIv;
            ImageView optionVideoItemRankIv;
            CheckBox optionVideoItemSelector;
            ImageView optionVideoItemVideoIcon;
            RelativeLayout optionVideoItemBottomRl;
            TextView optionVideoItemProgressBar;
            TextView optionVideoItemLefttv;
            TextView optionVideoItemRighttv;
            TextView optionVideoItemTitle;
            View optionVideoItemLine;
        }
    }

    /**
     * The floating player and the layout parameters it shares with its container.
     * onConfigurationChanged switches both between full screen and the saved portrait size.
     */
    private VideoViewLayout mVideoViewLayout;
    private LinearLayout.LayoutParams videoPlayer_LayoutParams;
    private RelativeLayout.LayoutParams videoPlayerParent_rl_pramas;


    /**
     * Builds the floating player once, guarded by isInitVideoLayout, inside video_parent_ll, which
     * stays hidden until a video is set up. The list's scroll listener keeps the player on top of
     * the playing row, current_ll, and docks it near the bottom when that row scrolls away. When
     * playback completes, the player is hidden and reset, and the screen returns to portrait if
     * needed.
     */
    private void initVideoView() {
        if (isInitVideoLayout) {
            return;
        }
        video_parent_ll.setVisibility(View.GONE);
        mVideoViewLayout = new VideoViewLayout(mContext);
        mVideoViewLayout.setOnVideoLayoutListener(this);
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, 40, 30, 40).setProgramName("").setOnVideoLayoutListener(this).onOrientationPortrait();
        videoPlayer_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        videoPlayer_LayoutParams.gravity = Gravity.CENTER;
        mVideoViewLayout.setLayoutParams(videoPlayer_LayoutParams);
        videoPlayerParent_rl_pramas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        video_parent_ll.setLayoutParams(videoPlayerParent_rl_pramas);
        video_parent_ll.addView(mVideoViewLayout, videoPlayer_LayoutParams);

        mListView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (video_parent_ll.getVisibility() == View.VISIBLE && current_ll != null && mVideoViewLayout != null) {
                    // While both the playing row and the first visible row are among the first
                    // five, the player simply follows the row's window position minus the bar
                    // height.
                    if (playerPosition < 5 && firstVisible < 5) {
                        int[] startLocation = new int[2];
                        current_ll.getLocationInWindow(startLocation);
                        screen_location_y= startLocation[1]-getMenuHeight();
                        video_parent_ll.setY(screen_location_y);
                        return;
                    }
                    int size = firstVisible + visibleItem;
                    if (playerPosition > (firstVisible - 1) && playerPosition < size) {
                        int[] startLocation = new int[2];
                        current_ll.getLocationInWindow(startLocation);
                        screen_location_y= startLocation[1]-getMenuHeight();
                        video_parent_ll.setY(screen_location_y);
                    } else {


                        // Row off screen: the player is docked player_height plus 50 dp above the
                        // screen height, less the menu height.
                        video_parent_ll.setY(Variable.HEIGHT - player_height - Util.dip2px(50f) -getMenuHeight());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalCount) {
                firstVisible = firstVisibleItem;
                visibleItem = visibleItemCount;
                if (video_parent_ll.getVisibility() == View.VISIBLE && current_ll != null && mVideoViewLayout != null) {
                    if (playerPosition < 5 && firstVisibleItem < 5) {
                        int[] startLocation = new int[2];
                        current_ll.getLocationInWindow(startLocation);
                        screen_location_y= startLocation[1]-getMenuHeight();
                        video_parent_ll.setY(screen_location_y);
                        return;
                    }
                    int size = firstVisibleItem + visibleItemCount;
                    if (playerPosition > (firstVisibleItem - 1) && playerPosition < size) {
                        int[] startLocation = new int[2];
                        // The row view may have been recycled while it was off screen, so it is
                        // fetched again from the adapter the first time the row comes back into
                        // view.
                        if (needReGet) {
                            needReGet = false;
                            current_ll = adapter.getLinearlayoutById(playerPosition);
                        }
                        current_ll.getLocationInWindow(startLocation);
                        screen_location_y= startLocation[1]-getMenuHeight();
                        video_parent_ll.setY(screen_location_y);
                    } else {
                        needReGet = true;

                        video_parent_ll.setY(Variable.HEIGHT - player_height - Util.dip2px(50f) -getMenuHeight());
                    }
                }
            }
        });
        mVideoViewLayout.setOnCompletionListener(new VideoViewLayout.VideoCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                video_parent_ll.setVisibility(View.GONE);
                mVideoViewLayout.resetSetting();
                // 2 is Configuration.ORIENTATION_LANDSCAPE.
                if (mContext.getResources().getConfiguration().orientation == 2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });


        isInitVideoLayout = true;
    }

    private int screen_location_x, screen_location_y, player_width, player_height;
    private int playerPosition,visibleItem,firstVisible;
    private boolean isInitVideoLayout = false, needReGet;

    /**
     * Height subtracted from window coordinates: a 45 dp bar plus the status bar.
     */
    private int getMenuHeight(){
        return Util.dip2px(45f) + ScreenUtil.getStatusBarHeight(this);
    }

    /**
     * Moves the container to the given point and size, then reconfigures, stops and resets the
     * player. It posts loadVideoUrl(video_url) so the call runs after the current message, and
     * finally shows the container.
     */
    private void videoSetParams(int width, int height, int videoX, int videoY) {

        video_parent_ll.setY(videoY);
        video_parent_ll.setX(videoX);
        videoPlayerParent_rl_pramas.width = width;
        videoPlayerParent_rl_pramas.height = height;
        videoPlayer_LayoutParams.width = width;
        videoPlayer_LayoutParams.height = height;
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, width, height, width).setProgramName("").setOnVideoLayoutListener(this).onOrientationPortrait();
        mVideoViewLayout.onStop();
        mVideoViewLayout.resetSetting();
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                loadVideoUrl(video_url);

            }
        });

        video_parent_ll.setVisibility(View.VISIBLE);

    }

    private String video_url;

    /**
     * VideoLayoutListener callback that hands a URL to the floating player.
     */
    @Override
    public void loadVideoUrl(String url) {
        mVideoViewLayout.setVideoUrl(url);
    }

    /**
     * Landscape (orientation 2) makes the player fill the screen and hides the list, the action
     * bar and the footer; if no video is showing, it asks for portrait straight back. Portrait (1)
     * restores those views and puts the player back at the saved screen_location and player size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == 2) {
            mVideoViewLayout.onOrientationLandscape();
            mListView.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
            detail1FooterLl.setVisibility(View.GONE);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
            video_parent_ll.setY(0);
            video_parent_ll.setX(0);

            videoPlayerParent_rl_pramas.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoPlayerParent_rl_pramas.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoPlayer_LayoutParams.width =  LinearLayout.LayoutParams.MATCH_PARENT;
            videoPlayer_LayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            if(video_parent_ll.getVisibility() == View.GONE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (getResources().getConfiguration().orientation == 1) {
            mVideoViewLayout.onOrientationPortrait();
            mListView.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.VISIBLE);
            detail1FooterLl.setVisibility(View.VISIBLE);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
            video_parent_ll.setY(screen_location_y);
            video_parent_ll.setX(screen_location_x);
            videoPlayerParent_rl_pramas.width = player_width;
            videoPlayerParent_rl_pramas.height = player_height;
            videoPlayer_LayoutParams.width = player_width;
            videoPlayer_LayoutParams.height =player_height;
        }




    }

    /**
     * The share, comment, next, download, sendDanmu and newShare callbacks do nothing on this
     * screen; sendDanmu returns null.
     */
    @Override
    public void share() {

    }

    @Override
    public void comment() {

    }

    /**
     * Toggles between portrait and landscape; onConfigurationChanged then lays the screen out for
     * the new orientation.
     */
    @Override
    public void fullScreen() {
        if(getResources().getConfiguration().orientation == 2){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void next() {

    }

    /**
     * The player's back acts only in landscape, where goBack returns the screen to portrait.
     */
    @Override
    public void back() {
        //后退
        if (getResources().getConfiguration().orientation == 2) {
            goBack();
        }
    }

    /**
     * In landscape, the back action only rotates the screen back to portrait; in portrait, it
     * leaves through the base class.
     */
    @Override
    public void goBack() {
        //返回按钮
        if (getResources().getConfiguration().orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }


    @Override
    public void download() {

    }

    @Override
    public String sendDanmu() {
        return null;
    }

    @Override
    public void newShare(ArrayList<String> data) {

    }


    /**
     * The back key always goes through goBack and is consumed, so during landscape playback it
     * rotates the screen back instead of closing it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

}
