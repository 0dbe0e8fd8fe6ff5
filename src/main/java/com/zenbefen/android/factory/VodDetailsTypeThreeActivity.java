/*
 * Shows one column's programs on a detail screen that plays either video, through VideoViewLayout,
 * or audio, by sending intents to AudioService. getProgramFromNet pages the program list into
 * videoItems. The first refresh builds up to three inline rows, selects the first item and starts
 * it, while ProgramAdapter (popup list) and ProgramDramaAdapter (player list) receive the full
 * list. The first item's is_audio flag, kept in Is_audio, decides the layout, the rotation rules
 * and which play path runs. ProgramAdapter's selected id is the shared selection: currentPlayItem
 * resolves it for comments, recommendations, sharing, danmu and download.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SerializableMap;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.bean.VodDataBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VodShareUtil;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.videocache.util.DownLoadUtil;
import com.zenbefen.android.factory.videocache.util.DownloadInfo;
import com.zenbefen.android.factory.videocache.util.DownloadManager;
import com.zenbefen.android.factory.videocache.util.DownloadRequestCallBack;
import com.zenbefen.android.factory.videocache.util.DownloadService;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.MixFooterViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情 带专辑
 *
 */
public class VodDetailsTypeThreeActivity extends BaseSimpleActivity implements VideoViewLayout.VideoLayoutListener,
		MixFooterViewLayout.MixFooterLayoutListener, DataLoadListener {

	@InjectByName
	private VideoViewLayout vod_detail_video_layout;
	@InjectByName
	private LinearLayout vod_detail_list_ll;
	@InjectByName
	private NoScrollGridView vod_detail_share_gv;
	@InjectByName
	private TextView vod_detail_recommend_tv;
	@InjectByName
	private TextView vod_detail_recommend_count_tv;
	@InjectByName
	private NoScrollGridView vod_detail_recommend_gv;
	@InjectByName
	private TextView vod_detail_comment_tv;
	@InjectByName
	private TextView vod_detail_comment_count_tv;
	@InjectByName
	private LinearLayout vod_detail_recommend_layout;
	@InjectByName
	private LinearLayout vod_detail_comment_layout;
	@InjectByName
	private NoScrollListview vod_detail_comment_list;
	/**
	 * Not injected: init looks this footer container up with findViewById, and
	 * onConfigurationChanged hides it in landscape and shows it again in portrait.
	 */
	private View vod_detail_footer4;
	@InjectByName
	private MixFooterViewLayout detail_footer4_layout;
	@InjectByName
	private ImageView vod_detail_back;
	@InjectByName
	private LinearLayout vod_detail_select_layout;
	@InjectByName
	private ImageView vod_detail_audio_video_iv;
	@InjectByName
	private TextView vod_detail_program_name;

	@InjectByName
	private LinearLayout vod_detail_audio_layout;
	@InjectByName
	private ImageView vod_detail_audio_footer_left_btn;
	@InjectByName
	private SeekBar vod_detail_audio_footer_seekbar;
	@InjectByName
	private TextView vod_detail_audio_play_progress;
	@InjectByName
	private RoundImageView vod_detail_audio_video_logo_iv;
	@InjectByName
	private RelativeLayout vod_detail_audio_video_layout;
	@InjectByName
	private RelativeLayout vod_detail_audio_layout_1;
	@InjectByName
	private ImageView vod_detail_audio_back_btn;
	@InjectByName
	private ScrollView vod_detail_bottom_scrollview;
	@InjectByName
	private View vod_detail_recommend_tv_divider;
	@InjectByName
	private View vod_detail_recommend_gv_divider;
	@InjectByName
	private View vod_detail_comment_divider;
	@InjectByName
	private TextView vod_detail_select_xuanji_tv;
	@InjectByName
	private TextView vod_detail_select_update_time_tv;

	/**
	 * Built lazily on the first tap of vod_detail_select_layout around popView, which init
	 * inflates. Its height is fixed at that moment from the select bar's screen position, so later
	 * layout changes do not resize it.
	 */
	private PopupWindow mPopupWindow;
	private View popView;
	private View mContentView;

	/**
	 * mProgramAdapter holds the current selection; currentPlayItem, next and every row click read
	 * or change it.
	 */
	private ProgramAdapter mProgramAdapter;
	private ProgramDramaAdapter mProgramDramaAdapter;
	private RecommendAdapter recommendAdapter;
	private CommentAdapter commentAdapter;
	/**
	 * blueColor is the fixed highlight for the playing row and for the section headings; mainColor
	 * comes from the module's button_backgroundcolor and is only the initial divider color of
	 * popup rows.
	 */
	private int blueColor, mainColor;
	private ListViewLayout mPoplistView;

	/**
	 * Width to height ratio of the player area: height = width * ratioHeight / ratioWidth, so a
	 * 1080-pixel-wide screen gives 1080 * 3 / 4 = 810.
	 */
	private int ratioWidth = 4, ratioHeight = 3;
	/**
	 * Card margins from module config, passed through Util.toDip in onCreate. Rows get margins
	 * only when at least one of the two is above zero, and the bottom margin is always 0.
	 */
	private int card_Horizontal_Space = 0, card_Vertical_Space = 0;

	/**
	 * Column id from the launching bundle's "id". It is appended to the column, vod list and item
	 * URLs and sent to AudioService as vodid.
	 */
	private String column_id = "";
	/**
	 * Empty until addProgramToView processes the first row, then that item's is_audio value: "1"
	 * selects the audio layout, any other non-empty value the video layout. While it is empty,
	 * loadVideoUrl and fullScreen do nothing and rotation is forced to portrait.
	 */
	private String Is_audio = "";
	/**
	 * The inline program rows, in the same order as the first items of videoItems, at most three;
	 * changeStyle highlights by position in this list.
	 */
	private List<View> itemViews = new ArrayList<View>();

	// 获取是否开启分享，0：不开启；1：开启
	private String isOpenShare = "";
	/**
	 * Set from the column response as a timestamp in seconds; getTitleName appends "000" to turn
	 * it into milliseconds before formatting.
	 */
	private String content_update_time = "";
	private String name = "";
	/**
	 * Cover image URL joined from indexpic host, dir, filepath and filename. It stays empty unless
	 * host and filename are both present and not the text "null".
	 */
	private String logo = "";
	/**
	 * Set in init from whether VodUtil.getAllPrograms() contains column_id, together with the
	 * footer's favourite icon.
	 */
	private boolean isLiked = false;

	/**
	 * Every page returned by getProgramFromNet is appended here. playAudio and
	 * PlayCompletionBroadCastReceiver index it by position, and currentPlayItem searches it by id.
	 */
	private ArrayList<VodBean> videoItems = new ArrayList<>();
	/**
	 * Detail of the item last requested in loadAdData. Several methods declare a local named bean
	 * that hides this field.
	 */
	private VodBean bean;

	/**
	 * True until isAudio first runs. isAudio restores the saved audio state only while it is true,
	 * and onResume only once it is false, so each path restores at a different time.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Message codes for handler; each maps to one "state" extra sent to AudioService: play,
	 * playing, pause and stop.
	 */
	private static final int STATE_PLAY = 0, STATE_PLAYING = 1, STATE_PAUSE = 2, STATE_STOP = 3;
	/**
	 * Index in videoItems of the audio item last started by playAudio, -1 when none. It is saved
	 * under "vod_play_position", and PlayCompletionBroadCastReceiver plays the entry after it.
	 */
	private int nowPosition = -1;

	/**
	 * Main-thread bridge to AudioService: each case starts the service with a "state" extra plus
	 * the column id and name, swaps the footer button icon and records the new state in play. Only
	 * STATE_PLAY carries the media URL in msg.obj, the resume value in progress and an outLink,
	 * and it also saves the column id and name to preferences.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STATE_PLAY:
					mSharedPreferenceService.put("vod_play_id", column_id);
					mSharedPreferenceService.put("vod_play_name", name);
					AudioService.MODE = "vod";
					Intent intent = new Intent(VodDetailsTypeThreeActivity.this, AudioService.class);
					intent.putExtra("state", "play");
					intent.putExtra("url", msg.obj + "");
					intent.putExtra("vodid", column_id);
					intent.putExtra("vodname", name);
					// progress holds the last percentage written by MyProgressBroadCastReceiver, 0
					// to 100, and is reset to 0 only when an item completes.
					intent.putExtra("current_pos", progress);
					Map<String, String> args = new HashMap<>();
					args.put("id", column_id);
					// outLink is built by Go2Util.join from sign, "VodDetailsTypeThree" and the
					// column id, so it names this screen for this column.
					intent.putExtra("outLink", Go2Util.join(sign, "VodDetailsTypeThree", args));
					startService(intent);
					ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_pause_2x);
					play = "play";
					break;
				case STATE_PLAYING:
					Intent new_intent = new Intent(VodDetailsTypeThreeActivity.this, AudioService.class);
					new_intent.putExtra("state", "playing");
					new_intent.putExtra("vodid", column_id);
					new_intent.putExtra("vodname", name);
					startService(new_intent);
					ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_pause_2x);
					play = "playing";
					break;
				case STATE_PAUSE:
					Intent in_pause = new Intent(VodDetailsTypeThreeActivity.this, AudioService.class);
					in_pause.putExtra("state", "pause");
					in_pause.putExtra("vodid", column_id);
					in_pause.putExtra("vodname", name);
					startService(in_pause);
					ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
					play = "pause";
					break;
				case STATE_STOP:
					Intent in_stop = new Intent(VodDetailsTypeThreeActivity.this, AudioService.class);
					in_stop.putExtra("state", "stop");
					in_stop.putExtra("vodid", column_id);
					in_stop.putExtra("vodname", name);
					startService(in_stop);
					ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
					// An empty play means nothing is chosen; the footer button then only shows a
					// toast instead of sending a message.
					play = "";
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	private VodShareUtil vodShareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is cast to RelativeLayout and is also the view passed to
		// Injection.init below, so the injected ids must live inside this layout.
		mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.vod_detail_typethree_layout, null);
		setContentView(mContentView, false);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", ""));

		Injection.init(this, mContentView);
		initBaseViews();
		// "1" turns sharing on; any other value makes init hide the share grid and disable footer
		// sharing.
		isOpenShare = ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0");

		card_Horizontal_Space = Util
				.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", Variable.Card_Horizontal_Space));
		card_Vertical_Space = Util
				.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", Variable.Card_Vertical_Space));
		mainColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "");
		// Both colors must be set before init runs, because init and the row builders apply
		// blueColor and mainColor directly.
		blueColor = Color.parseColor("#0296ff");

		column_id = bundle.getString("id");
		// The telephone receiver is registered here rather than in onStart, and onDestroy
		// unregisters it along with the three receivers made in onStart.
		telReceiver = new TelephoneBroadcastReceiver();
		IntentFilter filter = new IntentFilter(getPackageName() + ".telephone");
		registerReceiver(telReceiver, filter);
		EventUtil.getInstance().register(this);

		mCanL2R = false;

		// Order matters: init creates the adapters, popView and mPoplistView that setListener's
		// handlers and the list response use, and getProgramFromNet is sent after init so
		// mPoplistView is non-null when its offset is read.
		init();
		setListener();
		getTitleName();

		getProgramFromNet(true);

		// Built after the list request is sent. The share actions still need currentPlayItem,
		// which stays null until the first page arrives and an item is selected.
		vodShareUtil = new VodShareUtil(mActivity, mContext, sign, module_data, api_data, mLayoutInflater, fdb);
		vodShareUtil.initShare(vod_detail_share_gv);

	}

	private void setListener() {

		vod_detail_share_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid position 3 opens the share activity with a bundle built from the current
				// item and is skipped while nothing is selected; every other position is mapped
				// through vodShareUtil.getKeys() to a share target and passes currentPlayItem() as
				// it is.
				if (position == 3) {
					if (currentPlayItem() != null) {
						Go2Util.goShareActivity(mContext, sign, vodShareUtil.getShareBundle(currentPlayItem()), null);
					}
				} else {
					vodShareUtil.goToShare(vodShareUtil.getKeys().get(position), currentPlayItem());
				}
			}
		});

		vod_detail_select_layout.setOnClickListener(new OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View anchor) {
				// The popup fills the screen below the select bar: with Variable.HEIGHT 1920, a
				// bar top at y 600 and 45dp of 135 pixels, it is 1920 - (600 + 135) = 1185 high
				// and is shown at y 735.
				int[] location = new int[2];
				vod_detail_select_layout.getLocationOnScreen(location);
				if (mPopupWindow == null) {
					mPopupWindow = new PopupWindow(popView, Variable.WIDTH, Variable.HEIGHT
							- (location[1] + Util.dip2px(45)));
					mPopupWindow.setAnimationStyle(R.style.AnimationRightFade);
				}
				if (!mPopupWindow.isShowing()) {
					// While the popup is open the select label turns grey and smaller and gains a
					// back arrow, and the update time is hidden; the label's own click listener
					// undoes each of these.
					vod_detail_select_xuanji_tv.setTextColor(Color.parseColor("#979797"));
					vod_detail_select_xuanji_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					ThemeUtil.setDrawableLeft(mContext, vod_detail_select_xuanji_tv, R.drawable.vod_back_left);
					Util.setVisibility(vod_detail_select_update_time_tv, View.INVISIBLE);
					mPopupWindow.showAtLocation(anchor, 0, 0, location[1] + Util.dip2px(45));
				}
			}
		});

		vod_detail_select_xuanji_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label closes the popup only while it is showing. back() and
				// onConfigurationChanged also dismiss it, but only onConfigurationChanged also
				// restores the label style.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					vod_detail_select_xuanji_tv.setTextColor(Color.parseColor("#000000"));
					vod_detail_select_xuanji_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					vod_detail_select_xuanji_tv.setCompoundDrawables(null, null, null, null);
					Util.setVisibility(vod_detail_select_update_time_tv, View.VISIBLE);
					mPopupWindow.dismiss();
				}
			}
		});

		vod_detail_audio_back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		vod_detail_audio_footer_left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles by the current play string: play or playing pauses, pause resumes
				// through STATE_PLAYING, and any other value, including null before the audio
				// state is read, shows a toast asking for a program.
				if ("play".equals(play) || "playing".equals(play)) {
					handler.sendEmptyMessage(STATE_PAUSE);
				} else if ("pause".equals(play)) {
					handler.sendEmptyMessage(STATE_PLAYING);
				} else {
					showToast("请选择要播放的节目", 0);
				}
			}
		});

		vod_detail_audio_footer_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the final position after a drag is sent, as a broadcast on the package name
				// plus ".seekBar", carrying the bar's value in the same 0–100 scale that
				// MyProgressBroadCastReceiver writes into it.
				vod_detail_audio_footer_seekbar.setProgress(seekBar.getProgress());
				Intent intent = new Intent(getPackageName() + ".seekBar");
				intent.putExtra("seekBarPosition", seekBar.getProgress());
				sendBroadcast(intent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});

		// Tapping the comment count opens the full comment list for the current item; nothing
		// happens while no item is selected.
		vod_detail_comment_count_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				goCommentList();
			}
		});
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("");
	}

	private void getTitleName() {
		// Column request: the response is an array whose first object supplies name, update time
		// and cover. Every failure is swallowed, including a missing indexpic object, on which
		// getJSONObject throws; fields read before the failure keep their new values and the rest
		// stay unchanged.
		String url = ConfigureUtils.getUrl(api_data, "column") + "&id=" + column_id;
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					JSONObject obj = new JSONArray(response).getJSONObject(0);
					content_update_time = JsonUtil.parseJsonBykey(obj, "content_update_time");
					name = JsonUtil.parseJsonBykey(obj, "name");
					JSONObject app_pic = obj.getJSONObject("indexpic");
					if (app_pic != null) {
						String host = JsonUtil.parseJsonBykey(app_pic, "host");
						String dir = JsonUtil.parseJsonBykey(app_pic, "dir");
						String filepath = JsonUtil.parseJsonBykey(app_pic, "filepath");
						String filename = JsonUtil.parseJsonBykey(app_pic, "filename");
						if (!TextUtils.isEmpty(host) && !"null".equals(host) && !TextUtils.isEmpty(filename) && !"null".equals(filename)) {
							logo = host + dir + filepath + filename;
						}
					}
					// The seconds value gets "000" appended before Long.parseLong, turning it into
					// milliseconds: "1500" becomes 1500000.
					String time_f = DataConvertUtil.timestampToString(Long.parseLong(content_update_time + "000"), "yyyyMMdd");
					setUpdateTimeToView(time_f);
				} catch (Exception e) {
				}
			}
		}, null);
	}

	/**
	 * Applies the audio-or-video decision once Is_audio is known; addProgramToView calls it when
	 * it first fills Is_audio. On a first audio call it restores the footer button from the saved
	 * "audio_play_state" and "vod_play_position", then swaps the video layout for the audio layout
	 * and loads the cover at 48 by 48. For video it sends STATE_STOP if AudioService reports
	 * playing and passes the cover to the player. logo comes from getTitleName's separate request,
	 * so it shows only if that response arrived first.
	 */
	private void isAudio() {
		if (isFirstLoad && TextUtils.equals("1", Is_audio)) {
			play = mSharedPreferenceService.get("audio_play_state", "");
			nowPosition = mSharedPreferenceService.get("vod_play_position", -1);
			if ("play".equals(play) || "playing".equals(play)) {
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_pause_2x);
			} else if ("pause".equals(play)) {
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
			} else {
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
			}
		}
		if (!TextUtils.equals("1", Is_audio)) {
			if (AudioService.playing) {
				Message msg = new Message();
				msg.what = STATE_STOP;
				handler.sendMessage(msg);
			}
			if (!TextUtils.isEmpty(logo)) {
				vod_detail_video_layout.displayLogo(logo);
			}
		} else {
			Util.setVisibility(vod_detail_video_layout, View.GONE);
			Util.setVisibility(vod_detail_audio_layout, View.VISIBLE);
			Util.setVisibility(vod_detail_audio_video_iv, View.VISIBLE);
			Util.setVisibility(vod_detail_program_name, View.VISIBLE);
			Util.setVisibility(vod_detail_audio_layout_1, View.VISIBLE);
			if (!TextUtils.isEmpty(logo)) {
				// Loading is wrapped so that an OutOfMemoryError while decoding the cover is
				// printed and the screen carries on without the image.
				try {
					ImageLoaderUtil.loadingImg(mContext, logo, vod_detail_audio_video_logo_iv, Util.toDip(48), Util.toDip(48));
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		// From here on onResume, not isAudio, re-reads the saved audio state.
		isFirstLoad = false;
	}

	private void setUpdateTimeToView(String str) {
		// The label is the vod_updateto string followed by the date that getTitleName formats as
		// yyyyMMdd.
		Util.setText(vod_detail_select_update_time_tv, mContext.getResources().getString(R.string.vod_updateto) + str);
	}

	/**
	 * Prepares the parts that need no data: footer, player, area sizes, favourite icon, the four
	 * adapters and the popup list. It reads isOpenShare, blueColor and mainColor, so onCreate must
	 * assign them first.
	 */
	@SuppressLint("NewApi")
	private void init() {
		vod_detail_footer4 = findViewById(R.id.vod_detail_footer4);
		vod_detail_footer4.setBackgroundColor(0xfff4f4f4);

		detail_footer4_layout.isShow("0");
		detail_footer4_layout.setFaverEnable(false);
		detail_footer4_layout.setMixFooterLayoutListener(this);

		vod_detail_video_layout.showWithActionBar(actionBar);
		vod_detail_video_layout.setTopShareBtnVisible(false);

		if (!TextUtils.equals("1", isOpenShare)) {
			Util.setVisibility(vod_detail_share_gv, View.GONE);
			detail_footer4_layout.setShareEnable(false);
		}

		vod_detail_recommend_tv.setTextColor(blueColor);
		vod_detail_comment_tv.setTextColor(blueColor);

		// The player gets module data, the 4:3 ratio and the screen width, with this activity as
		// its listener, so the listener callbacks implemented below are invoked by it.
		vod_detail_video_layout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
				.setOnVideoLayoutListener(this).setAutoRoate(true).onOrientationPortrait();

		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vod_detail_audio_video_layout.getLayoutParams();
		rlp.width = Variable.WIDTH;
		// The audio area follows the same ratio: 1080 * 3 / 4 = 810.
		rlp.height = rlp.width * ratioHeight / ratioWidth;
		vod_detail_audio_video_layout.setLayoutParams(rlp);

		RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) vod_detail_audio_layout_1.getLayoutParams();
		rlp1.width = Variable.WIDTH;
		// The inner audio layout is Util.toDip(50) shorter than the area: with a 1080 width and
		// toDip(50) returning 150, it is 810 - 150 = 660 high.
		rlp1.height = rlp.width * ratioHeight / ratioWidth - Util.toDip(50);
		vod_detail_audio_layout_1.setLayoutParams(rlp1);

		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) vod_detail_audio_video_iv.getLayoutParams();
		rl.width = Variable.WIDTH;
		rl.height = rlp.width * ratioHeight / ratioWidth;
		vod_detail_audio_video_iv.setLayoutParams(rl);

		// The favourite icon reflects whether this column id is among the programs stored by
		// VodUtil.
		List<String> programs = VodUtil.getAllPrograms();
		if (programs.contains(column_id)) {
			isLiked = true;
			ThemeUtil.setImageResource(mContext, detail_footer4_layout.getFaver(), R.drawable.mix_footer_faver_active);
		} else {
			isLiked = false;
			ThemeUtil.setImageResource(mContext, detail_footer4_layout.getFaver(), R.drawable.mix_footer_faver);
		}

		mProgramAdapter = new ProgramAdapter();
		mProgramDramaAdapter = new ProgramDramaAdapter();
		recommendAdapter = new RecommendAdapter();
		vod_detail_recommend_gv.setAdapter(recommendAdapter);

		commentAdapter = new CommentAdapter();
		vod_detail_comment_list.setAdapter(commentAdapter);

		// The popup list calls onLoadMore on this activity for paging. Pull-to-load starts on and
		// pull-to-refresh stays off; getProgramFromNet later toggles pull-to-load from the page
		// results.
		popView = mLayoutInflater.inflate(R.layout.vod_detail_typethree_bottom_pop, null);
		mPoplistView = (ListViewLayout) popView.findViewById(R.id.vod_detail_typethree_pop_xlist);
		mPoplistView.setPadding(0, 0, 0, 0);
		mPoplistView.setDividerPadding(0);
		mPoplistView.setDividerDrawable(null);
		mPoplistView.setListLoadCall(this);
		mPoplistView.setEmptyText("无相关数据");
		mPoplistView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		mPoplistView.setAdapter(mProgramAdapter);
		mPoplistView.setPullLoadEnable(true);
		mPoplistView.setPullRefreshEnable(false);
	}

	/**
	 * Loads one item's detail before playing it. A valid response updates bean and the player's
	 * upload data, then plays at once when there is no ad (no ad bean or no live_start_bean) or
	 * hands the ad and URL to the player; a parse failure falls back to playing directly. A
	 * request error also plays directly. Danmu is fetched after either path only when
	 * Variable.VIDEOPLAYERTYPE is 1. When the response fails validation nothing plays.
	 */
	private void loadAdData(final String url, String id) {
		String data_url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + id + "&column_id=" + column_id;
		mDataRequestUtil.request(data_url, new SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				if (ValidateHelper.isHogeValidData(mContext, t)) {
					try {
						bean = VodJsonParse.getVodBean(new JSONObject(t));
						if (bean != null) {
							vod_detail_video_layout.setUploadData(false, bean.getId(), bean.getTitle(), bean.getColumn_id(), bean.getColumn_name());
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						AdBaseBean mAdBaseBean = JsonUtil.parse2AdBaseBean(t);
						if (mAdBaseBean == null || mAdBaseBean.getLive_start_bean() == null) {
							loadVideoUrl(url);
						} else
							vod_detail_video_layout.initAdData(mAdBaseBean, url);
					} catch (Exception e) {
						e.printStackTrace();
						loadVideoUrl(url);
					}

					if (Variable.VIDEOPLAYERTYPE == 1) {
						setDanmuData();
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				loadVideoUrl(url);
				if (Variable.VIDEOPLAYERTYPE == 1) {
					setDanmuData();
				}
			}
		});
	}

	/**
	 * 请求弹幕
	 */
	public void setDanmuData() {
		// The danmu URL uses the current item's bundle, module and content ids, so
		// currentPlayItem() must be non-null when this runs.
		String url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_get_barrage") + "&bundle_id="
				+ currentPlayItem().getBundle_id() + "&module_id=" + currentPlayItem().getModule_id() + "&content_id="
				+ currentPlayItem().getContent_id();
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// Only a body that starts with "[" and ends with "]" is passed on as danmu;
				// anything else, and any request error, gives the player an empty array "[]".
				if (response.startsWith("[") && response.endsWith("]")) {
					vod_detail_video_layout.setDanmu(response);
				} else {
					vod_detail_video_layout.setDanmu("[]");
				}
			}
		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				vod_detail_video_layout.setDanmu("[]");// 设置空弹幕
			}
		});
	}

	/**
	 * 栏目下的节目列表
	 */
	private void getProgramFromNet(final boolean isRefresh) {
		// Fetches one page of 15 programs. A refresh starts at offset 0; a load-more starts at the
		// popup adapter's count, so with 15 items loaded the next request asks from offset 15.
		// Without a connection it shows a toast but still sends the request.
		if (!Util.isConnected()) {
			showToast(R.string.error_connection, 100);
		}
		int offset = 0;
		if (null != mPoplistView) {
			DataListAdapter adapter = mPoplistView.getAdapter();
			offset = isRefresh ? 0 : adapter.getCount();
		}

		String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=" + 15 + "&column_id=" + column_id + "&offset=" + offset;
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				try {
					if (ValidateHelper.isHogeValidData(mActivity, t, false)) {
						Util.setVisibility(mRequestLayout, View.GONE);
						ArrayList<VodBean> list = VodJsonParse.getVodDetailList(t);
						// An empty page on load-more means no more data, so pull-to-load turns
						// off; on refresh both list adapters are cleared. Either way nothing else
						// changes.
						if (list == null || list.size() <= 0) {
							if (!isRefresh) {
								showToast("没有更多数据", 0);
								mPoplistView.setPullLoadEnable(false);
							} else {
								mProgramAdapter.clearData();
								mProgramDramaAdapter.clearData();
							}
							return;
						}
						list = VodJsonParse.getVodDetailList(t);
						// New items are appended to videoItems, and only a refresh rebuilds the
						// inline rows, which also selects and starts the first item.
						videoItems.addAll(list);
						if (isRefresh) {
							addProgramToView(videoItems);
						}
						// Both adapters' appendData clears and refills, so each receives the whole
						// videoItems list rather than only the new page.
						mProgramAdapter.appendData(videoItems);
						mProgramDramaAdapter.appendData(videoItems);
						vod_detail_video_layout.setDramaAdapter(mProgramDramaAdapter);

						if (mPoplistView != null) {
							// Pull-to-load stays on while videoItems holds at least 10 items; with
							// 7 after a refresh it turns off.
							mPoplistView.setPullLoadEnable(videoItems.size() >= 10);
						}
					} else {
						// An invalid response on load-more is treated like an empty page; on
						// refresh the lists are left as they were.
						if (!isRefresh) {
							showToast("没有更多数据", 0);
							mPoplistView.setPullLoadEnable(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The popup list leaves its loading state on every outcome, including an
					// exception.
					if (mPoplistView != null) {
						mPoplistView.showData(true);
					}
				}
			}

		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}

	/**
	 * Finds the selected item by comparing ProgramAdapter's selected id with each item in
	 * videoItems. If ids repeat the last match wins, and it returns null until an item is selected
	 * or when no item matches.
	 */
	private VodBean currentPlayItem() {
		VodBean bean = null;
		if (videoItems == null) {
			return null;
		} else {
			for (VodBean vodBean : videoItems) {
				if (TextUtils.equals(mProgramAdapter.getSelected_Id(), vodBean.getId())) {
					bean = vodBean;
				}
			}
		}
		return bean;
	}

	/**
	 * 相关视频
	 */
	private void getRecommendFromNet() {
		// Loads related items for the current item: the request excludes its id, keeps the column
		// and sends its title UTF-8 encoded. Only a "success" result with a non-empty list shows
		// the recommend section, hides its count label and replaces the grid's items; an empty
		// list, a failed validation, a parse error or a request error hides the section.
		if (currentPlayItem() != null) {
			String url = "";
			try {
				url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/related_content_url") + "&exclude_id="
						+ currentPlayItem().getId() + "&column_id=" + column_id + "&title=" + Util.enCodeUtf8(currentPlayItem().getTitle());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mDataRequestUtil.request(url, new SuccessResponseListener() {
				@Override
				public void successResponse(String t) {
					if (TextUtils.equals("success", ValidateHelper.getHogeValidData(mContext, t))) {
						try {
							List<VodBean> list = VodJsonParse.getVodDetailList(t);
							if (list == null || list.size() <= 0) {
								vod_detail_recommend_layout.setVisibility(View.GONE);
								return;
							}
							setRecommentView(true);
							vod_detail_recommend_count_tv.setVisibility(View.GONE);
							recommendAdapter.clearData();
							recommendAdapter.appendData((ArrayList<?>) list);
						} catch (Exception e) {
							e.printStackTrace();
							setRecommentView(false);
						}
					} else {
						setRecommentView(false);
					}
				}
			}, new ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					vod_detail_recommend_layout.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Shows or hides the recommend layout, both dividers and the grid together, so they never
	 * disagree.
	 */
	private void setRecommentView(boolean isVisible) {
		if (isVisible) {
			vod_detail_recommend_layout.setVisibility(View.VISIBLE);
			vod_detail_recommend_tv_divider.setVisibility(View.VISIBLE);
			vod_detail_recommend_gv_divider.setVisibility(View.VISIBLE);
			vod_detail_recommend_gv.setVisibility(View.VISIBLE);
		} else {
			vod_detail_recommend_layout.setVisibility(View.GONE);
			vod_detail_recommend_tv_divider.setVisibility(View.GONE);
			vod_detail_recommend_gv_divider.setVisibility(View.GONE);
			vod_detail_recommend_gv.setVisibility(View.GONE);
		}
	}

	/**
	 * 评论详情
	 */
	private void getCommmentFromNet() {
		// Loads hot comments (hot_comment "2") for the current item. Each id is sent only when
		// non-empty, and content_fromid is sent twice, as contentid and content_id. A non-empty
		// result replaces the list and shows it with its heading and divider; an empty, invalid or
		// unparsable result hides them.
		if (currentPlayItem() != null) {
			Map<String, String> map = new HashMap<String, String>();
			if (!TextUtils.isEmpty(currentPlayItem().getContent_fromid())) {
				map.put("contentid", currentPlayItem().getContent_fromid());
				map.put("content_id", currentPlayItem().getContent_fromid());
			}
			if (!TextUtils.isEmpty(currentPlayItem().getColumn_id())) {
				map.put("column_id", currentPlayItem().getColumn_id());
			}
			if (!TextUtils.isEmpty(currentPlayItem().getModule_id())) {
				map.put("mod_uniqueid", currentPlayItem().getModule_id());
			}
			if (!TextUtils.isEmpty(currentPlayItem().getBundle_id())) {
				map.put("app_uniqueid", currentPlayItem().getBundle_id());
			}
			map.put("hot_comment", "2");
			url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
			mDataRequestUtil.request(url, new SuccessResponseListener() {
				@Override
				public void successResponse(String t) {
					try {
						if (ValidateHelper.isHogeValidData(mActivity, t, false)) {
							ArrayList<?> listItems = JsonUtil.getCommentBeanList(t);
							if (listItems != null && listItems.size() > 0) {
								commentAdapter.clearData();
								commentAdapter.appendData(listItems);
								Util.setVisibility(vod_detail_comment_list, View.VISIBLE);
								Util.setVisibility(vod_detail_comment_layout, View.VISIBLE);
								Util.setVisibility(vod_detail_comment_divider, View.VISIBLE);
								Util.setVisibility(vod_detail_comment_list, View.VISIBLE);
							} else {
								Util.setVisibility(vod_detail_comment_layout, View.GONE);
								Util.setVisibility(vod_detail_comment_divider, View.GONE);
								Util.setVisibility(vod_detail_comment_list, View.GONE);
							}
						} else {
							commentAdapter.clearData();
							Util.setVisibility(vod_detail_comment_layout, View.GONE);
							Util.setVisibility(vod_detail_comment_list, View.GONE);
							Util.setVisibility(vod_detail_comment_divider, View.GONE);
						}
					} catch (Exception e) {
						Util.setVisibility(vod_detail_comment_list, View.GONE);
						Util.setVisibility(vod_detail_comment_layout, View.GONE);
						Util.setVisibility(vod_detail_comment_divider, View.GONE);
						e.printStackTrace();
					}
				}
			}, new ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					Util.setVisibility(vod_detail_comment_layout, View.GONE);
					Util.setVisibility(vod_detail_comment_divider, View.GONE);
				}
			});
		}
	}

	/**
	 * Fetches only the comment count, using the same parameters as getCommmentFromNet plus
	 * "&a=count". A total other than empty or "0" goes to the footer badge, otherwise the badge is
	 * hidden. The heading text is set from the total on every successful response, and request
	 * errors change nothing.
	 */
	private void loadCommentList() {
		if (currentPlayItem() != null) {
			Map<String, String> map = new HashMap<String, String>();
			if (!TextUtils.isEmpty(currentPlayItem().getContent_fromid())) {
				map.put("contentid", currentPlayItem().getContent_fromid());
				map.put("content_id", currentPlayItem().getContent_fromid());
			}
			if (!TextUtils.isEmpty(currentPlayItem().getColumn_id())) {
				map.put("column_id", currentPlayItem().getColumn_id());
			}
			if (!TextUtils.isEmpty(currentPlayItem().getModule_id())) {
				map.put("mod_uniqueid", currentPlayItem().getModule_id());
			}
			if (!TextUtils.isEmpty(currentPlayItem().getBundle_id())) {
				map.put("app_uniqueid", currentPlayItem().getBundle_id());
			}
			String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map) + "&a=count";
			mDataRequestUtil.request(url, new SuccessResponseListener() {
				@Override
				public void successResponse(String t) {
					try {
						String text = ValidateHelper.getHogeValidData(mActivity, t);
						if (TextUtils.equals("success", text)) {
							JSONObject object = new JSONObject(t);
							String total = JsonUtil.parseJsonBykey(object, "total");
							if (!TextUtils.isEmpty(total) && !TextUtils.equals("0", total)) {
								detail_footer4_layout.setCommentNum(ConvertUtils.toInt("" + total));
							} else {
								detail_footer4_layout.getCommentNumView().setVisibility(View.GONE);
							}
							vod_detail_comment_count_tv.setText(total + "条评论");
						}
					} catch (Exception e) {
						detail_footer4_layout.getCommentNumView().setVisibility(View.GONE);
					}
				}
			}, new ErrorResponseListener() {

				@Override
				public void errorResponse(String error) {

				}
			});
		}
	}

	/**
	 * 将数据加到视图上
	 */
	private void addProgramToView(ArrayList<VodBean> videoItems) {
		// Rebuilds the inline rows and starts the first item. At most three rows are built: 10
		// items give 3 rows, 2 items give 2. The first row sets Is_audio when still empty, selects
		// index 0 in both adapters and starts playback, audio through playAudio and video through
		// loadAdData. An audio first item without a media URL ends the method there, before any
		// row is added or the panels load.
		itemViews.clear();
		if (vod_detail_list_ll.getChildCount() > 0) {
			vod_detail_list_ll.removeAllViews();
		}
		if (videoItems == null || videoItems.size() <= 0) {
			return;
		}
		int size;
		if (videoItems.size() <= 3) {
			size = videoItems.size();
		} else {
			size = 3;
		}
		for (int i = 0; i < size; i++) {
			final int j = i;
			final VodBean bean = videoItems.get(i);
			// Is_audio is taken from the first row that has a value, and isAudio runs at that
			// moment.
			if (TextUtils.isEmpty(Is_audio)) {
				Is_audio = bean.getIs_audio();
				isAudio();
			}
			if (i == 0) {
				// setSelected and setIndex each call reLoadData, so choosing the first item
				// already sends the recommend and comment requests.
				mProgramAdapter.setSelected(0, bean.getId());
				mProgramDramaAdapter.setIndex(0);
				if ("1".equals(bean.getIs_audio())) {
					if (TextUtils.isEmpty(bean.getVideo())) {
						return;
					}
					playAudio(i);
				} else {
					loadAdData(bean.getVideo(), bean.getId());
				}
			}
			View convertView = getLayoutInflater().inflate(R.layout.vod_detail_typethree_list_item, null);
			final TextView mName = (TextView) convertView.findViewById(R.id.item_name);
			TextView mProgram = (TextView) convertView.findViewById(R.id.item_publishtime);
			final ImageView mMark = (ImageView) convertView.findViewById(R.id.item_video_mark);
			RelativeLayout mVodLayout = (RelativeLayout) convertView.findViewById(R.id.item_vod_layout);
			final View mLine = convertView.findViewById(R.id.item_layout_line);
			if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVodLayout.getLayoutParams();
				lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
				mVodLayout.setLayoutParams(lp);
			}
			mVodLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", Variable.Card_Color));
			Util.setText(mName, bean.getTitle());
			Util.setText(mProgram, bean.getPublish_time().replace("-", ""));
			// The first row is highlighted because index 0 was just selected; the other rows get
			// the plain icon, a dark title and a grey divider.
			if (TextUtils.equals(mProgramAdapter.getSelected_Id(), bean.getId())) {
				ThemeUtil.setImageResource(mContext, mMark, R.drawable.vod_detail_icon_playing);
				mName.setTextColor(blueColor);
				mLine.setBackgroundColor(blueColor);
			} else {
				ThemeUtil.setImageResource(mContext, mMark, R.drawable.vod_detail_icon_play);
				mName.setTextColor(Color.parseColor("#333333"));
				mLine.setBackgroundColor(Color.parseColor("#cbcbcb"));
			}
			// The tag holds the row position, which the click listener passes to changeStyle.
			convertView.setTag(i);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicking a row plays it the same way as the first row, and for video the
					// drama list index follows. In both cases the selection then moves to this
					// row, which reloads the panels, before the rows are restyled.
					if ("1".equals(bean.getIs_audio())) {
						if (TextUtils.isEmpty(bean.getVideo())) {
							return;
						}
						playAudio(j);
					} else {
						loadAdData(bean.getVideo(), bean.getId());
						if (mProgramDramaAdapter != null) {
							mProgramDramaAdapter.setIndex(j);
						}
					}
					mProgramAdapter.setSelected(j, bean.getId());
					changeStyle(bean, (int) convertView.getTag());
				}
			});
			vod_detail_list_ll.addView(convertView);
			itemViews.add(convertView);
		}

		// Keeps a selection when none was set during the loop.
		if(TextUtils.equals(mProgramAdapter.getSelected_Id(), "")){
			mProgramAdapter.setSelected(0,videoItems.get(0).getId());
		}

		// Then loads the panels for the selected item: comments, related videos and the comment
		// count.
		getCommmentFromNet();
		// 相关视频
		getRecommendFromNet();
		// 获取评论数
		loadCommentList();
	}

	/**
	 * 改变成选中状态
	 */
	private void changeStyle(VodBean bean, int current_select) {
		// Highlights the row at current_select and resets all others. A value outside 0 to 2, such
		// as the 1000 that callers pass for items below the inline rows, leaves every row
		// unhighlighted.
		for (int i = 0; i < itemViews.size(); i++) {
			View v = itemViews.get(i);
			TextView mName = (TextView) v.findViewById(R.id.item_name);
			TextView view = (TextView) v.findViewById(R.id.item_publishtime);
			ImageView mMark = (ImageView) v.findViewById(R.id.item_video_mark);
			RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.item_vod_layout);
			View mLine = v.findViewById(R.id.item_layout_line);
			if (current_select == i) {
				ThemeUtil.setImageResource(mContext, mMark, R.drawable.vod_detail_icon_playing);
				mName.setTextColor(Color.parseColor("#0296ff"));
				mLine.setBackgroundColor(Color.parseColor("#0296ff"));
			} else {
				ThemeUtil.setImageResource(mContext, mMark, R.drawable.vod_detail_icon_play);
				mName.setTextColor(Color.parseColor("#333333"));
				mLine.setBackgroundColor(Color.parseColor("#cbcbcb"));
			}
		}
	}

	/**
	 * 重新加载数据
	 */
	private void reLoadData() {
		// 相关视频
		getRecommendFromNet();
		// 获取评论
		getCommmentFromNet();
		// 获取评论数
		loadCommentList();
	}

	/**
	 * Sends a vote for one comment built from its app, module and content ids, its id and cmid.
	 * Status "1" records the vote through VodUtil.saveSupportDate for this comment and user, adds
	 * one to its useful count and redraws the list so the icon turns on; status "-2" shows the
	 * server's text. Validation failures and request errors change nothing.
	 */
	private void goZanAction(final ImageView zan, final int position, final CommentBean bean) {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_vote_url") + "&app_uniqueid="
				+ bean.getApp_uniqueid() + "&mod_uniqueid=" + bean.getMod_uniqueid() + "&content_id=" + bean.getContentID()
				+ "&id=" + bean.getId() + "&cmid=" + bean.getCmid();
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mActivity, response, false)) {
					try {
						JSONArray array = new JSONArray(response);
						JSONObject obj = (JSONObject) array.get(0);
						String status = JsonUtil.parseJsonBykey(obj, "status");
						String text = JsonUtil.parseJsonBykey(obj, "text");
						if (TextUtils.equals(status, "1")) {
							VodUtil.saveSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
							// useful is stored as text, so it is parsed, incremented and turned
							// back into a string: "4" becomes "5".
							bean.setUseful(Integer.parseInt(bean.getUseful()) + 1 + "");
							commentAdapter.notifyDataSetChanged();
						} else if (TextUtils.equals(status, "-2")) {
							CustomToast.showToast(mContext, text, 100);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
			}
		});
	}

	/**
	 * These three receivers are created on the first onStart and released only in onDestroy.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (playreceiver == null) {
			playreceiver = new PlayCompletionBroadCastReceiver();
			// Each receiver listens on the package name plus a fixed suffix: ".complete" for the
			// completion receiver, ".progress" for position updates and ".media.state" for player
			// state.
			IntentFilter filter = new IntentFilter(getPackageName() + ".complete");
			registerReceiver(playreceiver, filter);

			receiver = new MyProgressBroadCastReceiver();
			IntentFilter filter1 = new IntentFilter(getPackageName() + ".progress");
			registerReceiver(receiver, filter1);

			stateReceiver = new MediaStateBroadcastReceiver();
			IntentFilter filter2 = new IntentFilter(getPackageName() + ".media.state");
			registerReceiver(stateReceiver, filter2);
		}
	}

	/**
	 * Starts the audio item at a position in videoItems, which must be in range. It queues
	 * STATE_PLAY with the item's URL, shows and saves the now-playing label with title and publish
	 * time, and saves the position so isAudio and onResume can restore it and the completion
	 * receiver can advance from it.
	 */
	protected void playAudio(int position) {
		final VodBean bean = videoItems.get(position);
		loadVideoHandler(bean.getVideo());
		vod_detail_program_name.setText("正在播放：" + bean.getTitle());
		mSharedPreferenceService.put("vod_play_program", "正在播放：" + bean.getTitle() + " " + bean.getPublish_time());
		nowPosition = position;
		mSharedPreferenceService.put("vod_play_position", nowPosition);
	}

	/**
	 * Offline shows a toast and plays nothing; an empty URL is ignored silently; otherwise the URL
	 * goes to the handler as STATE_PLAY.
	 */
	private void loadVideoHandler(String url) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			if (!TextUtils.isEmpty(url)) {
				Message msg = new Message();
				msg.what = STATE_PLAY;
				msg.obj = url;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// After the first load, an audio screen re-reads the saved play state on each resume so
		// the footer button matches it; isAudio does the same on the first load.
		if (!isFirstLoad && TextUtils.equals("1", Is_audio)) {
			play = mSharedPreferenceService.get("audio_play_state", "");
			nowPosition = mSharedPreferenceService.get("vod_play_position", -1);
			if ("play".equals(play) || "playing".equals(play)) {
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_pause_2x);
			} else if ("pause".equals(play)) {
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
			} else {
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
			}
		}
		vod_detail_video_layout.onResume();
	}

	/**
	 * Lifecycle calls are forwarded to the player layout along with the activity's own.
	 */
	@Override
	public void onStop() {
		super.onStop();
		vod_detail_video_layout.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		vod_detail_video_layout.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregisters each receiver that exists; the null checks cover onStart never having run.
		// If audio is still playing while Wi-Fi is not active, a tip is shown.
		super.onDestroy();
		if (playreceiver != null) {
			unregisterReceiver(playreceiver);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (telReceiver != null) {
			unregisterReceiver(telReceiver);
		}
		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
		}
		if (!Util.isWifiActive(mContext) && AudioService.playing) {
			showToast(mContext.getString(R.string.audio_playing_tip), 100);
		}
		if (vod_detail_video_layout != null) {
			vod_detail_video_layout.onDestroy();
		}
		EventUtil.getInstance().unregister(this);
	}

	/**
	 * Percentage of the current audio item, 0 to 100, set by MyProgressBroadCastReceiver and sent
	 * as current_pos on the next STATE_PLAY.
	 */
	private int progress = 0;
	private PlayCompletionBroadCastReceiver playreceiver;
	private MyProgressBroadCastReceiver receiver;
	private TelephoneBroadcastReceiver telReceiver;
	/**
	 * Audio state string: "", "play", "playing" or "pause" from the handler and receivers, or
	 * whatever state MediaStateBroadcastReceiver receives; null until isAudio or onResume reads
	 * the saved state.
	 */
	private String play;
	private MediaStateBroadcastReceiver stateReceiver;
	/**
	 * Last video URL handed to the player by loadVideoUrl.
	 */
	private String url = "";

	@Override
	public void back() {
		// Back first closes the popup. In landscape it only rotates to portrait; only in portrait
		// does it leave the screen.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			goBack();
		}
	}

	@Override
	public void loadVideoUrl(final String url) {
		// Ignored until Is_audio is known and when the URL is empty; otherwise the URL is kept and
		// handed to the player.
		if (!TextUtils.isEmpty(Is_audio) && !TextUtils.isEmpty(url)) {
			this.url = url;
			vod_detail_video_layout.setVideoUrl(url);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation policy: while the type is unknown or the screen is audio, orientation is pinned
		// to portrait. For video it closes the popup and restores the select label. In landscape
		// it hides the footer, select bar and lower scroll view and sizes the audio area to
		// Variable.HEIGHT by Variable.WIDTH; in portrait it shows them again and restores the 4:3
		// height.
		if (TextUtils.isEmpty(Is_audio)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (TextUtils.equals("1", Is_audio)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				vod_detail_select_xuanji_tv.setTextColor(Color.parseColor("#000000"));
				vod_detail_select_xuanji_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				vod_detail_select_xuanji_tv.setCompoundDrawables(null, null, null, null);
				Util.setVisibility(vod_detail_select_update_time_tv, View.VISIBLE);
				mPopupWindow.dismiss();
			}
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 全屏
				vod_detail_video_layout.onOrientationLandscape();
				vod_detail_footer4.setVisibility(View.GONE);
				vod_detail_select_layout.setVisibility(View.GONE);
				vod_detail_bottom_scrollview.setVisibility(View.GONE);
				Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);

				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vod_detail_audio_video_layout.getLayoutParams();
				rlp.width = Variable.HEIGHT;
				rlp.height = Variable.WIDTH;
				vod_detail_audio_video_layout.setLayoutParams(rlp);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
				vod_detail_video_layout.onOrientationPortrait();
				vod_detail_footer4.setVisibility(View.VISIBLE);
				vod_detail_select_layout.setVisibility(View.VISIBLE);
				vod_detail_bottom_scrollview.setVisibility(View.VISIBLE);
				Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);

				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vod_detail_audio_video_layout.getLayoutParams();
				rlp.width = Variable.WIDTH;
				rlp.height = rlp.width * ratioHeight / ratioWidth;
				vod_detail_audio_video_layout.setLayoutParams(rlp);
			}
		}
	}

	@Override
	public void fullScreen() {
		// Only a known video screen may switch to landscape.
		if (!TextUtils.isEmpty(Is_audio) && !TextUtils.equals("1", Is_audio)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void share() {
		// Sharing uses the current item, which is null until an item is selected.
		vodShareUtil.goShare(currentPlayItem());
	}

	@Override
	public void comment() {
		// Opens comment entry for the current item. The ids, with cmid taken from the item id, are
		// added only when the item has a module id; otherwise the bundle is sent empty.
		if (currentPlayItem() != null) {
			Bundle bundle = new Bundle();
			if (!TextUtils.isEmpty(currentPlayItem().getModule_id())) {
				bundle.putString("cmid", currentPlayItem().getId());
				bundle.putString("app_uniqueid", currentPlayItem().getBundle_id());
				bundle.putString("mod_uniqueid", currentPlayItem().getModule_id());
				bundle.putString("content_id", currentPlayItem().getContent_id());
				bundle.putString("column_id", column_id);
			}
			Go2Util.goToComment(mContext, sign, true, bundle);
		}
	}

	@Override
	public void downloadPic() {

	}

	@Override
	public void goCommentList() {
		// Opens the comment list with the same ids getCommmentFromNet sends, including
		// content_fromid under both contentid and content_id.
		if (currentPlayItem() != null) {
			Bundle bundle = new Bundle();
			bundle.putString("contentid", currentPlayItem().getContent_fromid());
			bundle.putString("content_id", currentPlayItem().getContent_fromid());
			bundle.putString("app_uniqueid", currentPlayItem().getBundle_id());
			bundle.putString("mod_uniqueid", currentPlayItem().getModule_id());
			bundle.putString("column_id", currentPlayItem().getColumn_id());
			Go2Util.goToComment(mContext, sign, false, bundle);
		}
	}

	@Override
	public void goFaver() {
	}

	/**
	 * Called by the popup list; isRefresh picks offset 0 or the adapter's count, as in
	 * getProgramFromNet.
	 */
	@Override
	public void onLoadMore(DataListView listLayout, boolean isRefresh) {
		getProgramFromNet(isRefresh);
	}

	@Override
	public void onEventMainThread(EventBean event) {
		super.onEventMainThread(event);
		// After a successful comment for this sign, both the comment list and the count are
		// reloaded so the new comment and total show.
		if (EventUtil.isEvent(event, sign, "comment_action_comment")) {
			if (event.object instanceof String) {
				if (TextUtils.equals((String) event.object, "success")) {
					getCommmentFromNet();
					loadCommentList();
				}
			}
		}
	}

	/**
	 * Obtained from DownloadService on the first download and reused afterwards.
	 */
	private DownloadManager downloadmanager;

	/**
	 * 保存视频信息添加到数据库进行下载视频
	 */

	public void downloadVideo(String url) {
		// Queues the current item for download. The target folder is the download path plus the
		// MD5 of the given URL; an existing folder is taken as already queued, shows a toast and
		// opens MyCache, otherwise the folder is created and a DownloadInfo queued. The file name
		// is the title followed by the publish time without dashes. The item id must be numeric
		// for Integer.parseInt, and the download URL is the item's video field, not the argument.
		VodBean bean = currentPlayItem();
		if (downloadmanager == null) {
			downloadmanager = DownloadService.getDownloadManager(this);
		}
		String videoUrl = url;
		String id = bean.getId();
		String targetPath = DownLoadUtil.getPath() + Util.md5(videoUrl) + "/";
		File fileDir = new File(targetPath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.setDownloadUrl(bean.getVideo());
			downloadInfo.setAutoRename(true);
			downloadInfo.setFileName(bean.getTitle() + bean.getPublish_time().replace("-", ""));
			downloadInfo.setFileSavePath(targetPath);
			downloadInfo.setVideo_id(Integer.parseInt(id));
			downloadInfo.setIndexpic(bean.getIndexpic());
			downloadInfo.setCreate_time(System.currentTimeMillis() + "");
			downloadInfo.setIs_audio("");
			downloadmanager.addNewDownload(mContext, downloadInfo, new DownloadRequestCallBack());
		} else {
			CustomToast.showToast(mContext, "已在下载列表中", 0);
			Go2Util.goTo(mContext, Go2Util.join(sign, "MyCache", null), "", "", null);
		}
	}

	@Override
	public void download() {
		// The URL that names the download folder is the one the player reports as current.
		downloadVideo(vod_detail_video_layout.getCurrentUrl());
	}

	@Override
	public String sendDanmu() {
		// Returns the danmu creation URL for the current item with the same ids as setDanmuData,
		// so currentPlayItem() must be non-null.
		return ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_barrage_create") + "&bundle_id="
				+ currentPlayItem().getBundle_id() + "&module_id=" + currentPlayItem().getModule_id() + "&content_id="
				+ currentPlayItem().getContent_id();
	}

	@Override
	public void newShare(ArrayList<String> pictures) {
		Bundle bundle = new Bundle();
		VodBean bean = currentPlayItem();
		String outlink = "";
		// The link joins with "&" when content_url already has a query and with "?" otherwise, so
		// "a?b=1" becomes "a?b=1&_hgOutLink=vod/videoDetail&id=" plus the item id.
		if (bean.getContent_url().contains("?")) {
			outlink = "&_hgOutLink=vod/videoDetail&id=" + bean.getId();
		} else {
			outlink = "?_hgOutLink=vod/videoDetail&id=" + bean.getId();
		}
		String pic_url = bean.getIndexpic();// 缩略图
		bundle.putString("content", ShareUtils.getShareContent(bean.getBrief()));
		bundle.putString("content_url", bean.getContent_url() + outlink);
		bundle.putString("title", bean.getTitle());
		// The thumbnail URL is requested at 640 by 480 through Util, and the bundle goes to the
		// PictureEdit screen along with the pictures.
		bundle.putString("pic_url", Util.getImageUrlByWidthHeight(pic_url, Util.toDip(640), Util.toDip(480)));
		bundle.putSerializable("pictures", pictures);
		SerializableMap map = new SerializableMap(); // map本地序列化的bean
		Go2Util.startDetailActivity(mContext, sign, "PictureEdit", null, bundle);
	}

	@Override
	public void next() {
		if (mProgramAdapter.getSize() != 0) {
			int index = mProgramAdapter.getIndex();
			if(index < mProgramAdapter.getSize() - 1){
				VodBean bean = (VodBean) mProgramAdapter.getItems().get(index + 1);
				mProgramAdapter.setSelected(index + 1, bean.getId());
				mProgramDramaAdapter.setIndex(index + 1);
				loadAdData(bean.getVideo(), bean.getId());
				if(index + 1 <= 2){
					changeStyle(bean, index + 1);
				}else {
					changeStyle(bean, 1000);
				}
			}else{
				CustomToast.showToast(mContext,"已经是最后一集",100);
			}
		}
	}

	private class MyProgressBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Turns the service's position and total into a percentage with long arithmetic, so
			// large values do not overflow before the division: position 30000 of total 120000
			// gives 25. Broadcasts with a total of 0 or none are ignored, which also avoids
			// dividing by zero.
			long position = intent.getLongExtra("position", 0);
			long total = intent.getLongExtra("total", 0);
			if (total > 0) {
				progress = (int) ((position * 100) / total);
				vod_detail_audio_footer_seekbar.setProgress(progress);
				vod_detail_audio_footer_seekbar.invalidate();
			}
		}
	}

	private class PlayCompletionBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The progress resets and the next item plays, wrapping to the first: with 5 items and
			// nowPosition 4, 4 + 1 >= 5 so item 0 plays; with nowPosition -1 item 0 plays.
			progress = 0;
			if (nowPosition + 1 >= videoItems.size()) {
				playAudio(0);
			} else {
				playAudio(nowPosition + 1);
			}
		}
	}

	private class MediaStateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The received state replaces play; "pause" and "stop" show the play icon, "playing"
			// shows the pause icon, and other values change only play.
			play = intent.getStringExtra("state");
			if (play.equals("pause")) {
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
			}
			if (play.equals("playing")) {
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_pause_2x);
			}
			if (play.equals("stop")) {
				ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
			}
		}
	}

	private class TelephoneBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Marks audio as paused and shows the play icon; nothing is sent to AudioService here.
			ThemeUtil.setImageResource(mContext, vod_detail_audio_footer_left_btn, R.drawable.player_icon_play_2x);
			play = "pause";
		}
	}

	/********************************* 第一部分评论列表 *************************************/
	class ViewHolder1 {
		/**
		 * View references of one comment row, including the block for the quoted original comment.
		 */
		RelativeLayout vod_detail_content_rl;
		CircleImageView vod_detail_head_img;
		TextView vod_detail_reporter_tv;
		ImageView vod_detail_zan_iv;
		TextView vod_detail_zan_count_tv;
		TextView vod_detail_other_reporter_tv;
		ImageView vod_detail_ori_zan_iv;
		TextView vod_detail_ori_zan_count_tv;
		TextView vod_detail_content_tv;
		TextView vod_detail_ori_content_tv;
	}

	/**
	 * Binds hot comments with avatar, name, text, vote count and an optional quoted original.
	 */
	private class CommentAdapter extends DataListAdapter {

		private String showZan = "";

		public CommentAdapter() {
			// Read once when the adapter is created; "0" hides the vote icon and count on every
			// row.
			showZan = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "comment_should_vote", "1");
		}

		@SuppressWarnings("unchecked")
		@Override
		public void appendData(@SuppressWarnings("rawtypes") ArrayList data) {
			super.appendData(data);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the holder kept in the view's tag, so a view that a branch
			// below does not set keeps the value of the comment last bound to that row.
			ViewHolder1 holder1 = null;
			if (convertView == null) {
				holder1 = new ViewHolder1();
				convertView = getLayoutInflater().inflate(R.layout.vod_detail_typethree_comment_item, null);
				holder1.vod_detail_head_img = (CircleImageView) convertView.findViewById(R.id.vod_detail_head_img);
				holder1.vod_detail_reporter_tv = (TextView) convertView.findViewById(R.id.vod_detail_reporter_tv);
				holder1.vod_detail_zan_count_tv = (TextView) convertView.findViewById(R.id.vod_detail_zan_count_tv);
				holder1.vod_detail_zan_iv = (ImageView) convertView.findViewById(R.id.vod_detail_zan_iv);
				holder1.vod_detail_content_rl = (RelativeLayout) convertView.findViewById(R.id.vod_detail_content_rl);
				holder1.vod_detail_ori_zan_count_tv = (TextView) convertView.findViewById(R.id.vod_detail_ori_zan_count_tv);
				holder1.vod_detail_ori_zan_iv = (ImageView) convertView.findViewById(R.id.vod_detail_ori_zan_iv);
				holder1.vod_detail_other_reporter_tv = (TextView) convertView.findViewById(R.id.vod_detail_other_reporter_tv);
				holder1.vod_detail_content_tv = (TextView) convertView.findViewById(R.id.vod_detail_content_tv);
				holder1.vod_detail_ori_content_tv = (TextView) convertView.findViewById(R.id.vod_detail_ori_content_tv);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}
			final CommentBean bean = (CommentBean) items.get(position);

			// The quoted block is hidden when ori_content is empty or the literal text "null";
			// otherwise it shows the original text, its votes and its author.
			if (TextUtils.isEmpty(bean.getOri_content()) || TextUtils.equals(bean.getOri_content(), "null")) {
				Util.setVisibility(holder1.vod_detail_content_rl, View.GONE);
			} else {
				Util.setText(holder1.vod_detail_ori_content_tv, bean.getOri_content());
				Util.setText(holder1.vod_detail_ori_zan_count_tv, bean.getOri_useful());
				if (!TextUtils.isEmpty(bean.getOri_username())) {
					Util.setText(holder1.vod_detail_other_reporter_tv, bean.getOri_username());
				}
				// A vote icon is on when VodUtil holds a stored vote by this user for the comment:
				// fid for the quoted original, id for the reply.
				ArrayList<VodDataBean> getSupportDate = VodUtil.getSupportDate(fdb, sign, bean.getFid(), Variable.SETTING_USER_ID);
				if (getSupportDate != null && getSupportDate.size() > 0) {
					ThemeUtil.setImageResource(mContext, holder1.vod_detail_ori_zan_iv, R.drawable.vod_detail_zan_on);
				} else {
					ThemeUtil.setImageResource(mContext, holder1.vod_detail_ori_zan_iv, R.drawable.vod_detail_zan);
				}
				Util.setVisibility(holder1.vod_detail_content_rl, View.VISIBLE);
			}

			Util.setText(holder1.vod_detail_content_tv, bean.getContent());
			ArrayList<VodDataBean> getSupportDate = VodUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
			if (getSupportDate != null && getSupportDate.size() > 0) {
				ThemeUtil.setImageResource(mContext, holder1.vod_detail_zan_iv, R.drawable.vod_detail_zan_on);
			} else {
				ThemeUtil.setImageResource(mContext, holder1.vod_detail_zan_iv, R.drawable.vod_detail_zan);
			}

			// The nickname is shown first, with the user name as fallback.
			if (!TextUtils.isEmpty(bean.getNickName())) {
				Util.setText(holder1.vod_detail_reporter_tv, bean.getNickName());
			} else {
				Util.setText(holder1.vod_detail_reporter_tv, bean.getUserName());
			}
			Util.setText(holder1.vod_detail_zan_count_tv, bean.getUseful());
			try {
				// An empty avatar shows the default head image; loading errors are printed and
				// leave the image as it was.
				if (bean.getAvatar() == null || TextUtils.isEmpty(bean.getAvatar())) {
					ThemeUtil.setImageResource(mContext, holder1.vod_detail_head_img, R.drawable.vod_touxiang);
				} else {
					ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), holder1.vod_detail_head_img);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if ("0".equals(showZan)) {
				Util.setVisibility(holder1.vod_detail_zan_iv, View.GONE);
				Util.setVisibility(holder1.vod_detail_zan_count_tv, View.GONE);
			} else {
				Util.setVisibility(holder1.vod_detail_zan_iv, View.VISIBLE);
				Util.setVisibility(holder1.vod_detail_zan_count_tv, View.VISIBLE);
			}

			final ViewHolder1 holder = holder1;
			holder1.vod_detail_zan_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Without a user token the vote waits for login and is sent from
					// onLoginSuccess; otherwise it is sent at once.
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
							@Override
							public void onLoginSuccess(Context mContext) {
								goZanAction(holder.vod_detail_zan_iv, position, bean);
							}
						});
					} else {
						goZanAction(holder.vod_detail_zan_iv, position, bean);
					}
				}
			});
			return convertView;
		}
	}

	/********************************* 第一部分评论列表 *************************************/

	public static class ViewHolder {
		/**
		 * Row views for ProgramAdapter's list items, kept in each row's tag.
		 */
		TextView mName;
		TextView mPublishTime;
		ImageView mMark;
		RelativeLayout mVodLayout;
		View mLine;

		LinearLayout mLayout02;

		LinearLayout mLayout01;
		FrameLayout mLayout03;

	}

	/**
	 * Adapter of the popup program list and owner of the shared selection, index and selected_Id.
	 * appendData replaces the items rather than adding, so callers pass the full list. setSelected
	 * and setIndex both call reLoadData and redraw, so each change sends three requests.
	 */
	private class ProgramAdapter extends DataListAdapter {

		private int index = -1;
		private String selected_Id = "";

		public String getSelected_Id() {
			return selected_Id;
		}

		/**
		 * Sets both id and index: currentPlayItem uses the id, while getView and next use the
		 * index.
		 */
		public void setSelected(int index, String Id) {
			this.selected_Id = Id;
			this.index = index;
			reLoadData();
			notifyDataSetChanged();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void appendData(@SuppressWarnings("rawtypes") ArrayList data) {
			items.clear();
			items.addAll(data);
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
			reLoadData();
			notifyDataSetChanged();

		}

		/**
		 * Valid only after an index in range has been set; with -1 the list lookup throws.
		 */
		public VodBean getSelectedItem() {
			return (VodBean) items.get(index);
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.vod_detail_typethree_list_item, null);
				holder.mName = (TextView) convertView.findViewById(R.id.item_name);
				holder.mPublishTime = (TextView) convertView.findViewById(R.id.item_publishtime);
				holder.mMark = (ImageView) convertView.findViewById(R.id.item_video_mark);
				holder.mVodLayout = (RelativeLayout) convertView.findViewById(R.id.item_vod_layout);
				holder.mLine = convertView.findViewById(R.id.item_layout_line);

				if (card_Horizontal_Space > 0 || card_Vertical_Space > 0) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mVodLayout.getLayoutParams();
					lp.setMargins(card_Horizontal_Space, card_Vertical_Space, card_Horizontal_Space, 0);
					holder.mVodLayout.setLayoutParams(lp);
				}
				holder.mLine.setBackgroundColor(mainColor);
				holder.mVodLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color",
						Variable.Card_Color));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final VodBean bean = (VodBean) items.get(position);
			holder.mName.setText(bean.getTitle());
			holder.mPublishTime.setText(bean.getPublish_time().replace("-", ""));
			// Only the row whose position equals index gets the playing icon and blue text and
			// divider.
			if (index == position) {
				ThemeUtil.setImageResource(mContext, holder.mMark, R.drawable.vod_detail_icon_playing);
				holder.mName.setTextColor(blueColor);
				holder.mLine.setBackgroundColor(blueColor);
			} else {
				ThemeUtil.setImageResource(mContext, holder.mMark, R.drawable.vod_detail_icon_play);
				holder.mName.setTextColor(Color.parseColor("#333333"));
				holder.mLine.setBackgroundColor(Color.parseColor("#cbcbcb"));
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Audio rows play through playAudio without changing the selection. Video rows
					// load the item and, when the drama list has items, close the player's drama
					// dialog and select the position in both adapters. Inline rows are then
					// restyled, with positions past 2 passed as 1000 so none stays highlighted.
					if ("1".equals(bean.getIs_audio())) {
						if (TextUtils.isEmpty(bean.getVideo())) {
							return;
						}
						playAudio(position);
					} else {
						loadAdData(bean.getVideo(), bean.getId());
						if(mProgramDramaAdapter != null && mProgramDramaAdapter.getSize() != 0){
							vod_detail_video_layout.hideDramaDialog();
							mProgramDramaAdapter.setIndex(position);
							mProgramAdapter.setSelected(position, bean.getId());
						}
					}
					if (position <= 2) {
						changeStyle(bean, position);
					}else{
						changeStyle(bean, 1000);
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Grid of related items, each image half the screen wide and 0.57 of that high: a 1080 width
	 * gives 540 by 307.
	 */
	private class RecommendAdapter extends DataListAdapter {

		private int wid = Variable.WIDTH / 2;
		private int h = (int) (wid * 0.57);

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder0 holder0 = null;
			if (convertView == null) {
				holder0 = new ViewHolder0();
				convertView = getLayoutInflater().inflate(R.layout.vod_detail_typethree_recommend_item, null);
				holder0.vod_detail_recommend_item_img = (ImageView) convertView
						.findViewById(R.id.vod_detail_recommend_item_img);
				holder0.vod_detail_recommend_name = (TextView) convertView.findViewById(R.id.vod_detail_recommend_name);
				convertView.setTag(holder0);
			} else {
				holder0 = (ViewHolder0) convertView.getTag();
			}
			final VodBean bean = (VodBean) items.get(position);
			ImageData data = bean.getPic();
			holder0.vod_detail_recommend_name.setText(bean.getTitle());

			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder0
					.vod_detail_recommend_item_img.getLayoutParams();
			param.width = wid;
			param.height = h;
			holder0.vod_detail_recommend_item_img.setLayoutParams(param);
			try {
				if (!TextUtils.isEmpty(data.getUrl())) {
					ImageLoaderUtil.loadingImg(mContext, data.getUrl(), holder0.vod_detail_recommend_item_img);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An audio item starts directly through STATE_PLAY, skipping playAudio, so
					// nowPosition and the saved label stay as they were; a video item goes through
					// loadAdData without changing the selection.
					if ("1".equals(bean.getIs_audio())) {
						if (TextUtils.isEmpty(bean.getVideo())) {
						} else {
							Message msg = new Message();
							msg.what = STATE_PLAY;
							msg.obj = bean.getVideo();
							handler.sendMessage(msg);
						}
					} else {
						loadAdData(bean.getVideo(), bean.getId());
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Views of one recommend grid cell, kept in the cell's tag.
	 */
	static class ViewHolder0 {
		ImageView vod_detail_recommend_item_img;
		TextView vod_detail_recommend_name;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == Variable.REQUEST_MEDIA_PROJECTION && resultCode == RESULT_OK){
			if(Variable.CAPTUREINTENT == null){
				Variable.CAPTUREINTENT = data;
				Variable.CAPTURERESULT = resultCode;
				mSharedPreferenceService.put("screenpermission",true);
			}
		}
	}

	/**
	 * Adapter for the drama list shown inside the player. It tracks only an index, replaces its
	 * items on appendData and reloads the panels on each setIndex.
	 */
	private class ProgramDramaAdapter extends DataListAdapter {

		private int index = -1;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
			reLoadData();
			notifyDataSetChanged();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void appendData(@SuppressWarnings("rawtypes") ArrayList data) {
			items.clear();
			items.addAll(data);
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				new com.zenbefen.android.factory.util.ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.vod_detail_typethree_drama_item_layout, null);
			}
			final VodBean bean = (VodBean) items.get(position);
			// Child views are looked up through the util ViewHolder.getView on every bind.
			ImageView DramaIcon = (ImageView) com.zenbefen.android.factory.util.ViewHolder.getView(convertView,
					R.id.vod_drama_video_icon);
			TextView tvDramaTitle = (TextView) com.zenbefen.android.factory.util.ViewHolder.getView(convertView,
					R.id.vod_drama_video_title);
			TextView tvDramaTime = (TextView) com.zenbefen.android.factory.util.ViewHolder.getView(convertView,
					R.id.vod_drama_video_time);

			tvDramaTitle.setText(bean.getTitle());
			tvDramaTime.setText(bean.getPublish_time().replace("-", ""));
			if (bean.getIndexpic() != null && !bean.getIndexpic().equals("")) {
				ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), DramaIcon, ImageLoaderUtil.loading_50,
						Util.toDip(100), Util.toDip(60));
			}

			// The playing item's title and time are green and the rest white.
			if (index == position) {
				tvDramaTitle.setTextColor(Color.parseColor("#FF148F50"));
				tvDramaTime.setTextColor(Color.parseColor("#FF148F50"));
			} else {
				tvDramaTitle.setTextColor(Color.parseColor("#FFFFFF"));
				tvDramaTime.setTextColor(Color.parseColor("#FFFFFF"));
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Selecting here closes the dialog, loads the item as video, syncs both
					// adapters and restyles the inline rows, with positions past 2 passed as 1000.
					vod_detail_video_layout.hideDramaDialog();
					loadAdData(bean.getVideo(), bean.getId());
					mProgramAdapter.setSelected(position, bean.getId());
					mProgramDramaAdapter.setIndex(position);
					if (position <= 2) {
						changeStyle(bean, position);
					}else{
						changeStyle(bean, 1000);
					}
				}
			});
			return convertView;
		}
	}
}
