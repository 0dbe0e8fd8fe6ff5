/*
 * Shows one vote and lets the user cast it. Detail JSON is requested through the presenter, and a
 * copy cached in the local database under the same URL is kept as a fallback. parseData fills the
 * header (title, status, linked content, video, audio, pictures) and a VoteAdapter with the
 * options. The adapter reports selection and media events back through the Handler. Submitting
 * reads the adapter's state map, checks it against the choice type and the min/max limits, then
 * asks for a verification code, sends the user to log in first, or posts directly. Fields such as
 * bean, options, option_id and the display flags carry state between these asynchronous callbacks.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.adapter.VoteAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.VoteBean;
import com.zenbefen.android.factory.bean.VoteOptionsBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.presenter.IVoteDetailPresenter;
import com.zenbefen.android.factory.presenter.VoteDetailPresenter;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.MyProgressDialog;
import com.zenbefen.android.factory.ui.views.imageview.RoundAngleImageView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VerifyUtil;
import com.zenbefen.android.factory.util.VoteDetailUtil;
import com.zenbefen.android.factory.util.VoteJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.IVoteDetailView;
import com.zenbefen.android.factory.views.CommunityAudioViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity that acts as the presenter's view, the list's pull-to-load listener and the
 * verification-code listener, so network, paging and verification results all arrive as callbacks
 * on this class.
 */
public class VoteDetailActivity extends BaseSimpleActivity implements IXListViewListener, IVoteDetailView, VerifyUtil.VerifyListener {
    private XListView mListView;
    private VoteAdapter adapter;
    /**
     * Backing option list: replaced on every full load and extended on load-more, and its size is
     * the paging offset.
     */
    private List<VoteOptionsBean> options = new ArrayList<>();
    @InjectByName
    private TextView voteTitle, voteBrief;
    @InjectByName
    private TextView voteType, voteState, voteTime;
    @InjectByName
    private RelativeLayout p_voteImageLayout;
    @InjectByName
    private ImageView p_voteIndexPic;
    @InjectByName
    private TextView p_voteTitle;
    @InjectByName
    private RelativeLayout p_layout;
    @InjectByName
    private RelativeLayout p_voteBriefLayout;
    @InjectByName
    private TextView p_voteBrief;
    @InjectByName
    private ImageView p_voteImageBtn;
    private VoteBean bean;

    private Button voteSubmit;
    private LinearLayout votesubmitLl;
    /**
     * Selection limits from the vote JSON; the submit colour and the multiple-choice checks in
     * postVote compare against them.
     */
    private int minOption = 0;
    private int maxOption = 0;
    private int total;
    /**
     * Maps option position to its selected flag, taken from the adapter each time it is needed.
     */
    private HashMap<Integer, Boolean> states = new HashMap<>();
    private String type;
    private IVoteDetailPresenter presenter;
    private String voteUrl = "";
    @InjectByName
    private RelativeLayout vote_img_layout;
    @InjectByName
    private TextView vote_img_index;
    @InjectByName
    private ImageView vote_img;
    @InjectByName
    private LinearLayout other_info_layout;
    @InjectByName
    private LinearLayout vote_other_layout;
    private String netUrl = "";
    private String moreUrl = "";

    private String headTitle;
    /**
     * True while the vote is running. It starts from the bundle and is overwritten by status_flag
     * on every full parse.
     */
    private boolean isActivitive = true;
    /**
     * Whether selectable options are shown rather than results; the result menu and a successful
     * vote both set it false.
     */
    private boolean isShowOption = true;
    /**
     * Set once a vote succeeds, which stops onMenuClick from bringing the options back.
     */
    private boolean isVoted = false;
    /**
     * The option flag passed to the latest loadDataFromNet, kept so the asynchronous response or
     * the cached fallback is parsed with it.
     */
    private boolean showOption = false;
    /**
     * Selected option ids, comma-joined for multiple choice. It lives in a field because the login
     * and verification callbacks vote later with it.
     */
    private String option_id = "";
    private boolean isChecked = false;
    private VoteDetailUtil voteDetailUtil;
    /**
     * Stays true unless the emulator-address check in setListener clears it; the submit touch
     * listener reads it.
     */
    private boolean voteMac = true;
    private boolean canSize = false;
    private boolean canMac = false;
    @InjectByName
    private ImageView vote_video_play;
    @InjectByName
    private ImageView vote_video_img;
    @InjectByName
    private RelativeLayout vote_video_layout;
    @InjectByName
    private CommunityAudioViewLayout audio_layout;
    private String id_2;
    private String dbData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run first: it creates the presenter and utilities and reads the flags.
        // initHeader injects the header views that setListener then wires up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_detail_list);
        initData();
        initBaseViews();
        initHeader();
        setListener();
    }

    @Override
    protected void initActionBar() {
        // Adds two menu entries. Id 11 (result icon, also kept in titleRightTV so it can be hidden
        // and shown) switches to results, and id 12 shares.
        super.initActionBar();
        titleRightTV = new ImageView(mContext);
        titleRightTV.setPadding(0, Util.toDip(10), Util.toDip(7), Util.toDip(10));
        ThemeUtil.setImageResource(mContext, titleRightTV, R.drawable.vote_detail_result);
        actionBar.addMenu(11, titleRightTV, false);

        ImageView shareRightTV = new ImageView(mContext);
        shareRightTV.setPadding(0, Util.toDip(10), Util.toDip(7), Util.toDip(10));
        ThemeUtil.setImageResource(mContext, shareRightTV, R.drawable.vote_detail_share);
        actionBar.addMenu(12, shareRightTV, false);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Id 11 hides the options and its own icon. Any other id first restores the options when
        // the vote is running, options are hidden and nothing has been voted; only otherwise is it
        // passed to the base class. Example: during a running vote, press 11, then another menu:
        // options return instead of the base action.
        switch (mid) {
            case 11:
                isShowOption = false;
                if (adapter != null) {
                    adapter.showOption(false);
                }
                Util.setVisibility(titleRightTV, View.INVISIBLE);
                break;
            case 12:
                voteDetailUtil.goShare(bean, sign, id_2);
                break;
            default:
                if (!isActivitive || isShowOption || isVoted) {
                    super.onMenuClick(mid, v);
                } else {
                    isShowOption = true;
                    if (adapter != null) {
                        adapter.showOption(true);
                    }
                    Util.setVisibility(titleRightTV, View.VISIBLE);
                }
                break;
        }

    }

    private ImageView titleRightTV;
    private int show_percent_count;

    private void initData() {
        voteDetailUtil = new VoteDetailUtil(this);
        presenter = new VoteDetailPresenter(this);
        // A missing or empty "isActive" counts as running; otherwise only the exact value "ing"
        // does, so "close" gives false.
        isActivitive = TextUtils.isEmpty(bundle.getString("isActive")) ? true : (TextUtils.equals("ing", bundle.getString("isActive")));
        show_percent_count = ConfigureUtils.getMultiNum(api_data, "show_percent_count", 0);
        mListView = (XListView) findViewById(R.id.listView);
        mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#eeeeee"));
        votesubmitLl = (LinearLayout) findViewById(R.id.votesubmitLl);
        votesubmitLl.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#eeeeee"));
        voteSubmit = (Button) findViewById(R.id.voteSubmit);
        // Inactive votes drop the result menu, since there are no options to switch away from.
        if (isActivitive) {
            votesubmitLl.setVisibility(View.VISIBLE);
        } else {
            actionBar.removeMenu(11);
        }
        myProgressDialog = new MyProgressDialog(this, R.style.MyDialogStyle);
        mListView.init(0, 0);
        mListView.setXListViewListener(this);
        // Shared size for every header image: full width by 36/60 of it. A 1080 px width gives
        // 1080 × 648.
        params = new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * 36 / 60);
        isShowOption = bundle.getBoolean("isShow", true);
        id_2 = bundle.getString("id");
        headTitle = bundle.getString("title");
        // Stops any audio service still playing before this page offers its own audio.
        stopService(new Intent(VoteDetailActivity.this, AudioService.class));
        loadDataFromDB(isShowOption);
        // Registered for login events here and unregistered in onDestroy.
        LoginUtil.getInstance(mContext).register(this);

        canMac = Variable.EMU_MAC;
        canSize = Variable.EMU_SIZE;
    }

    @InjectByName
    private RoundAngleImageView vote_round;

    @SuppressLint("InflateParams")
    private void initHeader() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vote_detail_list_header, null);
        Injection.init(this, view);
        // 50 dp square expand button. Its top margin puts its centre on the lower edge of the
        // 36/60 image: width 1080 at density 3 gives a top of 648 − 75 = 573, so the 150 px button
        // spans 573 to 723 around 648.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (50 * Variable.DESITY), (int) (50 * Variable.DESITY));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.setMargins(0, (int) (Variable.WIDTH * 36 / 60 - 25 * Variable.DESITY), 0, 0);
        p_voteImageLayout.setLayoutParams(lp);

        vote_round.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ff0000"));
        mListView.addHeaderView(view);
    }

    private void setListener() {
        p_voteImageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Toggles the extra media block and flips the arrow icon. Expanding it also makes
                // the adapter hide all media in the option rows.
                if (other_info_layout.getVisibility() == View.GONE) {
                    other_info_layout.setVisibility(View.VISIBLE);
                    ThemeUtil.setImageResource(mContext, p_voteImageBtn, R.drawable.vote_sanjiao_up_2x);
                    if (adapter != null) {
                        adapter.hideAllMedia();
                    }
                } else if (other_info_layout.getVisibility() == View.VISIBLE) {
                    other_info_layout.setVisibility(View.GONE);
                    ThemeUtil.setImageResource(mContext, p_voteImageBtn, R.drawable.vote_sanjiao_2x);
                }
            }
        });
        p_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the linked content only when a module is set and is not the literal text
                // "null".
                if (bean != null && !TextUtils.isEmpty(bean.getP_module()) && !"null".equalsIgnoreCase(bean.getP_module())) {
                    Map<String, String> map = new HashMap<>();
                    // News, picture-set ("tuji") and video ("vod") modules open by p_id; every
                    // other module uses p_content_fromid.
                    if ("news".equals(bean.getP_module()) || "tuji".equals(bean.getP_module()) || "vod".equals(bean.getP_module())) {
                        map.put("id", bean.getP_id());
                        map.put("title", bean.getP_title());
                    } else {
                        map.put("id", bean.getP_content_fromid());
                        map.put("title", bean.getP_title());
                    }
                    Go2Util.goTo(mContext, Go2Util.join(bean.getP_module(), "", map), "", "", null);
                }
            }
        });
        vote_img_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                voteDetailUtil.playPics(bean.getPicArr(), sign);
            }
        });
        vote_video_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                voteDetailUtil.playVideo(bean.getVideoUrl(), bean, headTitle, sign);
            }
        });
        // On a local address containing "%eth", voteMac is cleared. An empty address leaves it
        // true.
        if (canMac) {
            String localIpAd = Util.getLocalIpAddress();
            if (!TextUtils.isEmpty(localIpAd)) {
                if (localIpAd.contains("%eth")) {
                    voteMac = false;
                } else {
                    voteMac = true;
                }
            }
        }

        // Swallow presses that look like they come from an emulator
        voteSubmit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_DOWN (returning true) keeps the click from ever firing. With
                // canSize set, a press is blocked only when its reported size is 0 and voteMac is
                // false. Without it, every press is blocked while voteMac is false. Other actions
                // always pass through.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (canSize) {
                        if (event.getSize() == 0) {
                            if (!voteMac) {
                                return true;
                            }
                        }
                    } else if (!voteMac) {
                        return true;
                    }
                }
                return false;
            }
        });
        voteSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // postVote declares Exception, so any failure while collecting the selection ends
                // in the generic vote-failed toast.
                try {
                    postVote(type, options, maxOption, minOption);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.vote_fail), 0);
                }
            }
        });
    }

    /**
     * Looks up the cached response under the same URL that loadNetSuccess saves to, and keeps it
     * in dbData for loadNetFail. The network request is always made afterwards.
     */
    private void loadDataFromDB(boolean isShowOption) {
        String url = ConfigureUtils.getUrl(api_data, "vote_detail", null) + "&id=" + id_2;
        DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
        if (bean != null) {
            dbData = bean.getData();
        }
        loadDataFromNet(isShowOption);
    }

    private void loadDataFromNet(boolean isShowOption) {
        showOption = isShowOption;
        // Starts a fresh list so a reload does not keep options from earlier pages.
        options = new ArrayList<>();
        netUrl = ConfigureUtils.getUrl(api_data, "vote_detail", null) + "&id=" + id_2;
        presenter.getNetVote(mDataRequestUtil, netUrl);
    }

    /**
     * With isMore false, the response replaces the bean, type, totals and limits and redraws the
     * header. With isMore true, its options are only appended. The adapter is built once with the
     * first response's option list and afterwards fed the whole options list. Pull-to-load is
     * enabled only when is_next_page is "1", and refresh is always off.
     */
    private void parseData(String t, boolean isMore, boolean isShowOption) {
        VoteBean voteBean = VoteJsonUtil.parse(t);
        if (voteBean == null) {
            Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
        } else {
            if (!isMore) {
                bean = voteBean;
                options = voteBean.getOptionsBean();
                type = voteBean.getOptionType();
                total = voteBean.getTotal();
                minOption = voteBean.getMin_option();
                maxOption = voteBean.getMax_option();
                if (TextUtils.equals("ing", voteBean.getStatus_flag())) {
                    isActivitive = true;
                } else {
                    isActivitive = false;
                }
                showData2View();
            }
            if (adapter == null) {
                adapter = new VoteAdapter(this, voteBean.getOptionsBean(), isActivitive && isShowOption, type, total, handler, show_percent_count);
                mListView.setAdapter(adapter);
            } else {
                if (isMore) {
                    options.addAll(voteBean.getOptionsBean());
                }
                adapter.updateTotal(total);
                adapter.updateItem(options);
                adapter.showOption(isActivitive && isShowOption);
            }
            // With options hidden the result menu has nothing to switch, so it is removed.
            if (!isShowOption) {
                actionBar.removeMenu(11);
            }
            if (TextUtils.equals(voteBean.getIs_next_page(), "1")) {
                mListView.setPullLoadEnable(true);
            } else if (!TextUtils.equals(voteBean.getIs_next_page(), "1")) {
                mListView.setPullLoadEnable(false);
            }
            mListView.setPullRefreshEnable(false);
        }
    }

    /**
     * Fills the list header from bean. A title passed in the bundle takes precedence over the
     * vote's own title in the action bar.
     */
    private void showData2View() {
        voteTitle.setText(bean.getTitle());

        actionBar.setTitle(TextUtils.isEmpty(headTitle) ? bean.getTitle() : headTitle);
        if (actionBar.getTitleView() != null) {
            actionBar.getTitleView().setPadding(Util.toDip(20), 0, Util.toDip(20), 0);
        } else if (actionBar.getTitleView() == null && actionBar.getTitleTextView() != null) {
            actionBar.getTitleTextView().setPadding(Util.toDip(20), 0, Util.toDip(20), 0);
        }

        if (!TextUtils.isEmpty(bean.getDescribes())) {
            voteBrief.setText(bean.getDescribes());
        } else {
            voteBrief.setVisibility(View.GONE);
        }
        // Type "1" is single choice; any other value, including null, is shown as multiple choice.
        voteType.setText(TextUtils.equals(type, "1") ? getString(R.string.vote_choice) : getString(R.string.vote_multiple_choice));
        voteType.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
        // A server status text wins. Otherwise status_flag maps "ing", "close" and "will" to their
        // strings, and anything else shows the ended text.
        if (!Util.isEmpty(bean.getStatus_text())) {
            voteState.setText(bean.getStatus_text());
        } else {
            if (TextUtils.equals("ing", bean.getStatus_flag())) {
                voteState.setText(getString(R.string.vote_in));
            } else if (TextUtils.equals("close", bean.getStatus_flag())) {
                voteState.setText(getString(R.string.vote_closed));
            } else if (TextUtils.equals("will", bean.getStatus_flag())) {
                voteState.setText(getString(R.string.vote_begin));
            } else {
                voteState.setText(getString(R.string.vote_over));
            }
        }
        p_voteIndexPic.setLayoutParams(params);
        // With linked content, its title, image and brief are shown, the brief indented with
        // spaces. Without it, the vote's own index picture fills the image area.
        if (!Util.isEmpty(bean.getP_title())) {
            p_voteTitle.setText(bean.getP_title());
            disPlay360View(bean.getP_imgInfo(), p_voteIndexPic);
            if (Util.isEmpty(bean.getP_brief())) {
                p_voteBriefLayout.setVisibility(View.GONE);
            } else {
                p_voteBrief.setText("        " + bean.getP_brief());
            }
        } else {
            p_voteBriefLayout.setVisibility(View.GONE);
            p_voteTitle.setVisibility(View.GONE);
            disPlay360View(bean.getIndexPic(), p_voteIndexPic);
        }

        // The expand button appears as soon as the vote has audio, video or a picture list.
        if ((!TextUtils.isEmpty(bean.getAudioUrl()) || !TextUtils.isEmpty(bean.getVideoUrl()) || bean.getPicArr() != null) && p_voteImageLayout.getVisibility() == View.GONE) {
            p_voteImageLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bean.getVideoUrl())) {
            vote_video_layout.setVisibility(View.VISIBLE);
            vote_video_img.setLayoutParams(params);
            disPlay360View(bean.getVideoImg(), vote_video_img);
        }

        if (!TextUtils.isEmpty(bean.getAudioUrl())) {
            audio_layout.resetViewSize(Variable.WIDTH, 0);
            audio_layout.showPlayTime(bean.getDuration());
            audio_layout.setAudioUrl(bean.getAudioUrl());
            audio_layout.setVisibility(View.VISIBLE);
        }

        // Shows the first picture and an index such as "1/5"; the full list opens through
        // vote_img_layout.
        if (bean.getPicArr() != null && bean.getPicArr().size() > 0) {
            vote_img_layout.setVisibility(View.VISIBLE);
            vote_img.setLayoutParams(params);
            disPlay360View(bean.getPicArr().get(0), vote_img);
            vote_img_index.setText("1/" + bean.getPicArr().size());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The audio view's receiver is registered only between onStart and onStop.
        audio_layout.registerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        audio_layout.unregisterReceiver(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.destory();
        }
        LoginUtil.getInstance(mContext).unregister(VoteDetailActivity.this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 34:
                    try {
                        if (adapter != null) {
                            states = adapter.getStates();
                            // Uses the number of entries in the adapter's state map. With min 1
                            // and max 3, two entries give the theme colour; otherwise the button
                            // turns grey. It stays clickable either way.
                            if (states != null && states.size() <= maxOption && states.size() >= minOption) {
                                voteSubmit.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
                                voteSubmit.setTextColor(Color.parseColor("#FFFFFF"));
                            } else {
                                voteSubmit.setBackgroundColor(Color.parseColor("#CBCBCB"));
                                voteSubmit.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 35:
                    if (votesubmitLl.getVisibility() == View.VISIBLE)
                        votesubmitLl.setVisibility(View.GONE);
                    break;
                case 36:
                    if (votesubmitLl.getVisibility() == View.GONE)
                        votesubmitLl.setVisibility(View.VISIBLE);

                    break;
                case 37:
                    voteDetailUtil.playVideo(msg.obj.toString(), bean, headTitle, sign);
                    break;
                case 39:
                    voteDetailUtil.playPics((List) msg.obj, sign);
                    break;
                case 40:
                    // Collapsing the media block also pauses any vote audio that was playing.
                    if (other_info_layout.getVisibility() == View.VISIBLE) {
                        other_info_layout.setVisibility(View.GONE);
                        ThemeUtil.setImageResource(getApplicationContext(), p_voteImageBtn, R.drawable.vote_sanjiao_2x);
                        if (!TextUtils.isEmpty(bean.getAudioUrl()) && audio_layout != null) {
                            audio_layout.pausePlayer();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * For type "1", the last selected entry seen sets option_id, and with none selected it becomes
     * "0" and submission stops. Otherwise the ids of all selected entries are joined with trailing
     * commas and counted against the limits. Example: limits 2..3 and ids 11 and 15 selected give
     * "11,15," with a count of 2, which passes and is trimmed to "11,15".
     */
    public void postVote(String type, List<VoteOptionsBean> options, int maxOption, int minOption) throws Exception {

        states = adapter.getStates();
        int option_count = 0;
        Iterator<Map.Entry<Integer, Boolean>> iter = states.entrySet().iterator();
        if ("1".equals(type)) {
            isChecked = false;
            while (iter.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iter.next();
                if (entry.getValue()) {
                    option_id = "" + options.get(entry.getKey()).getId();
                    isChecked = true;
                }
            }
            if (!isChecked) {
                option_id = "0";
                showToast(getString(R.string.vote_no_selected), 0);
                return;
            }
        } else {
            StringBuilder builder = new StringBuilder();
            while (iter.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iter.next();
                Integer key = entry.getKey();
                Boolean value = entry.getValue();
                if (value) {
                    try {
                        // A position with no matching option is logged and skipped, but it is
                        // still counted toward the limits.
                        builder.append(options.get(key).getId()).append(",");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    option_count++;
                }
            }
            option_id = builder.toString();
            if (option_count > maxOption) {
                showToast(getString(R.string.vote_selected_up, maxOption), 0);
                return;
            } else if (option_count < minOption) {
                showToast(getString(R.string.vote_selected_least, minOption), 0);
                return;
            }
        }
        // An empty id string, for example no selection in multiple choice with a minimum of 0,
        // ends in the not-selected toast.
        if (!TextUtils.isEmpty(option_id)) {
            if (option_id.endsWith(",")) {
                option_id = option_id.substring(0, option_id.length() - 1);
            }
            // Submit stays disabled until the verification flow reports back through
            // onVerifyListener, onVerifyFail or onVerifyDlgCallBack. The vote itself is sent from
            // onVerifyListener.
            if (TextUtils.equals(bean.getIsVerifyCode(), "1")) {
                voteSubmit.setEnabled(false);
                // 投票时获取验证码的sessionId
                String url = ConfigureUtils.getUrl(api_data, "verifycode", null) + "&type=" + bean.getVerify_type();
                VerifyUtil.getVerifyCode(mContext, url, bean.getVerify_type(), this, null);
            } else {
                // 投票要求用户登录时，未登录则先跳转登录
                if (TextUtils.equals("1", bean.getIsUserLogin()) && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    showToast(getString(R.string.vote_login_hint), 0);
                    // Waits 2000 ms so the login hint can be read before the login screen opens.
                    // After login, the vote is sent with the option_id field.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context mContext) {
                                    vote(option_id, null, null);
                                }
                            });
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    vote(option_id, null, null);
                }
            }
        } else {
            showToast(getString(R.string.vote_no_selected), 100);
        }
    }

    private MyProgressDialog myProgressDialog;

    /**
     * Shows the progress dialog if it still exists, then builds the vote URL. session_id and
     * verify_code are added only when both are present, and access_token only when the user is
     * logged in.
     */
    private void vote(String option_id, String ver, String sessionId) {
        if (myProgressDialog != null) {
            myProgressDialog.show();
        }
        voteUrl = ConfigureUtils.getUrl(api_data, "vote") + "&id=" + id_2 + "&option_id=" + option_id;
        if (!TextUtils.isEmpty(ver) && !TextUtils.isEmpty(sessionId)) {
            voteUrl += "&session_id=" + sessionId + "&verify_code=" + ver;
        }
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            voteUrl += ("&access_token=" + Variable.SETTING_USER_TOKEN);
        }
        presenter.vote(mDataRequestUtil, voteUrl);
    }

    /**
     * Empty because pull-to-refresh is always disabled in parseData.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The offset is the number of options already loaded, so with 10 loaded the next request
        // asks for items 10 onward, 10 at a time.
        int offset = options.size();
        moreUrl = ConfigureUtils.getUrl(api_data, "vote_detail") + "&id=" + id_2 + "&offset=" + offset + "&count=10";
        presenter.getMore(mDataRequestUtil, moreUrl);
    }

    private RelativeLayout.LayoutParams params;

    /**
     * Every header image loads at full width by 36/60 of it, the same size as params.
     */
    private void disPlay360View(String imgUrl, ImageView imageView) {
        ImageLoaderUtil.loadingImg(mContext, imgUrl, imageView, Variable.WIDTH, Variable.WIDTH * 36 / 60);
    }

    @Override
    public void onVoteSuccess(String t) {
        // The success toast and the points handling run only when the reply contains "success". A
        // reload with options hidden follows in every case. The dialog is then dismissed and
        // cleared, so later calls to vote show none.
        isVoted = true;
        try {
            // 投票成功
            if (t.contains("success")) {
                showToast(getString(R.string.vote_success), 0);
                voteDetailUtil.handlerJifen(VoteJsonUtil.parse(t));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isShowOption = false;
        loadDataFromNet(false);
        if (myProgressDialog != null) {
            try {
                myProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                myProgressDialog = null;
            }
        }

    }

    @Override
    public void onVoteFail(String error) {
        // 投票失败，判断是否网络问题
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
        // An empty error becomes a connection message. Otherwise the JSON's ErrorCode text is
        // shown, and unparseable text falls back to the connection message.
        if (TextUtils.isEmpty(error)) {
            if (!Util.isConnected()) {
                showToast(R.string.no_connection, 100);
            } else {
                showToast(R.string.error_connection, 100);
            }
        } else {
            try {
                String msg = JSONObject.parseObject(error).getString("ErrorCode");
                showToast(msg);
            } catch (Exception e) {
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        }
    }

    @Override
    public void loadMoreSuccess(String t) {
        // Loading stops on both success and failure; only data that passes validation is appended.
        mListView.stopLoadMore();
        if (ValidateHelper.isHogeValidData(mContext, t)) {
            parseData(t, true, isActivitive && isShowOption);
        }
    }

    @Override
    public void loadMoreFail(String error) {
        mListView.stopLoadMore();
    }

    @Override
    public void loadNetSuccess(final String t) {
        Util.setVisibility(mRequestLayout, View.GONE);
        if (ValidateHelper.isHogeValidData(mContext, t, new ValidateHelper.IValidateListener() {

            @Override
            public void doNextAction() {
                Util.save(fdb, DBDetailBean.class, t, netUrl);
                Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
            }
        })) {
            Util.setVisibility(mLoadingFailureLayout, View.GONE);
            Util.save(fdb, DBDetailBean.class, t, netUrl);
            parseData(t, false, showOption);
        }
    }

    @Override
    public void loadNetFail(String error) {
        // After the toast, the cached dbData is used when it validates; otherwise the failure
        // layout is shown.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            showToast(R.string.error_connection, 100);
        }
        if (ValidateHelper.isHogeValidData(mContext, dbData)) {
            parseData(dbData, false, showOption);
        } else {
            Util.setVisibility(mRequestLayout, View.GONE);
            Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
        }

    }

    @Override
    public void onVerifyListener(String ver, String sessionId) {
        vote(option_id, ver, sessionId);
    }

    @Override
    public void onVerifyFail() {

        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
        showToast(getString(R.string.vote_get_code_fail), 100);
        voteSubmit.setEnabled(true);
    }

    @Override
    public void onVerifyDlgCallBack() {
        // The verification dialog ended, so submit is enabled again.
        voteSubmit.setEnabled(true);
    }

}
