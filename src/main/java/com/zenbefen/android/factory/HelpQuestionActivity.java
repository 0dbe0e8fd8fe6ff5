/*
 * Composes and posts a help request made of free text, an optional location, up to three photos
 * and one video or audio clip, addressed to a chosen account category. onCreate builds the views,
 * wires the listeners, starts a location lookup and loads the category list through getColumn;
 * when the launch bundle named no category, the first entry from that list fills the header.
 * Attachments come back through onActivityResult, where MySavePic writes photos to disk and places
 * each into the first free thumbnail slot tracked by pathMap and pathList, or through the record
 * button. Submitting goes from onSubmitAction through an optional phone dialog to sendData, which
 * posts a multipart request and reports progress, success and errors to handler as message codes.
 * isUploading blocks a second submit until one of the final codes arrives.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.HelpAccountBean;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecordButton;
import com.zenbefen.android.factory.views.ResizeLayout;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members used here but not declared in this class, such as mContext, bundle, module_data,
 * api_data, mDataRequestUtil, mLayoutInflater, sign, showToast and goBack, are inherited from
 * BaseActivity.
 */
@SuppressLint("InflateParams")
public class HelpQuestionActivity extends BaseActivity{
	/**
	 * Values placed in msg.arg1 by the resize listener: BIGGER when the root layout grew or kept
	 * its height, SMALLER when it shrank (h < oldh). MSG_RESIZE is the msg.what code that
	 * resizeHandler acts on.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int MSG_RESIZE = 1;

	/**
	 * Public and static, so it outlives this instance. onCreate adds the activity here only when
	 * no user token is set, just before sending the user to login.
	 */
	public static ArrayList<Activity> SUBMIT_LIST = new ArrayList<Activity>();

	/**
	 * Shortcut phrases shown in the tag grid. Tapping item n appends sortCuts.get(n) plus a space
	 * to the text, and showTag reveals the grid only when this list is non-empty.
	 */
	private ArrayList<String> sortCuts = new ArrayList<String>();

	private RelativeLayout mHeader;
	private ImageView mCancleBtn, mSendBtn, mLocationImg, mInputImg,
			mCameraImg, mVideoImg, mAudioImg, picImg1, picImg2, picImg3,
			picImg4, mVideoPlayImg;
	private TextView mInputBtn, mLocationBtn;
	private LinearLayout mLocationLayout, mInputLayout, mTagLayout;
	private RelativeLayout mVideoLayout;
	private ScrollView mSendLayout;
	private ResizeLayout mResizeLayout;
	private EditText mContentEt;
	private NoScrollGridView mGridView;
	private RecordButton mRecordBtn;

	/**
	 * Square thumbnail sizes set up in onCreate: each side is a fifth of Variable.WIDTH, with 10
	 * px margins. params is for the three photo slots and params1 for the video/audio preview
	 * picImg4.
	 */
	private LinearLayout.LayoutParams params;
	private RelativeLayout.LayoutParams params1;

	/**
	 * location_is_add becomes true only after a lookup produced a non-empty address; it turns the
	 * location button into a remove toggle. isShowInput tracks the shortcut panel state for
	 * onShowInputTag.
	 */
	private boolean location_is_add = false;
	private boolean isShowInput = false;
	private String fileDir;

	private String tel;// 联系电话

	private String latitude = "";// 纬度
	private String longitude = "";// 经度

	private ProgressBar progressBar;
	private TextView progressText;
	private LinearLayout progress_layout;

	/**
	 * pathMap maps a photo slot's view id to its saved file path, and a slot is free when it is
	 * GONE and has no entry. pathList holds the same paths in insertion order; sendData uploads it
	 * and the 3-photo limit counts it. confirmDelete removes from both so they stay in step.
	 */
	private SparseArray<String> pathMap;
	private String sortId = "";
	private String accountId = "";
	private String name = "";
	private ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * Local paths of the single streaming attachment. A non-empty value in either one blocks
	 * picking the other kind, and both are cleared together when the preview slot is deleted.
	 */
	private String videoUrl = "";
	private String audioUrl = "";
	private UploadActionUtil uploadActionUtil;
	/**
	 * Set right after sendData is called and reset by handler codes 0, 1 and 3. While it is true,
	 * the send button only shows a wait toast.
	 */
	private boolean isUploading = false;
	private int progressNum = 0;
	/**
	 * Module setting attrs/isNeedPhoneNumToSend. Only the exact string "1" makes submit ask for a
	 * phone number first.
	 */
	private String isNeedPhoneNum;
	private SharedPreferenceService mSharedPreferenceService;

	/**
	 * Order matters here. pathMap, params, params1 and dir must exist before initView, because
	 * initView sets picImg4's layout and the record save path from them. The bundle extras are
	 * read after initView so that mSortName exists. For example, a Variable.WIDTH of 1080 gives
	 * 216 px thumbnails.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadActionUtil = new UploadActionUtil(mContext);
		setContentView(R.layout.help_question);
		pathMap = new SparseArray<String>();
		isNeedPhoneNum = ConfigureUtils.getMultiValue(module_data,
				"attrs/isNeedPhoneNumToSend", "");
		params = new LinearLayout.LayoutParams(Variable.WIDTH / 5,
				Variable.WIDTH / 5);
		params.setMargins(10, 10, 10, 10);

		params1 = new RelativeLayout.LayoutParams(Variable.WIDTH / 5,
				Variable.WIDTH / 5);
		params1.setMargins(10, 10, 10, 10);

		mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
		dir = new File(StorageUtils.getPath(this));

		if (!dir.exists()) {
			dir.mkdirs();
		}

		initView();
		sortId = bundle.getString("id");
		name = bundle.getString("name");
		accountId = bundle.getString("account_id");
		// The title reads as the module nav title (or the module name), then "• ", then the
		// category name. It is set here only when id, name and account_id all came in the bundle;
		// otherwise getColumn fills it in from its first entry.
		mSortName.setTextColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		if (!TextUtils.isEmpty(sortId) && !TextUtils.isEmpty(name)
				&& !TextUtils.isEmpty(accountId)) {
			mSortName.setText(ConfigureUtils.getMultiValue(module_data,
					"attrs/navBarTitle",
					ConfigureUtils.getMultiValue(module_data, "name", ""))
					+ "• " + name);
		}
		// Both run on every open: the location lookup starts at once, and getColumn loads the
		// categories asynchronously.
		onGetLocation();
		getColumn();
		// Without a token the form stays open, but the user is sent to login and this activity is
		// kept in SUBMIT_LIST.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			SUBMIT_LIST.add(this);
			showToast("请先登录", 0);
			Go2Util.goLoginActivity(mContext, sign);
		}
	}

	private RelativeLayout mSortNameLayout;
	private TextView mSortName;
	private ImageView submit_header_drop_img;

	/**
	 * Looks up every view and applies theme colours and icons; the header alpha comes from
	 * Variable.ACTIONBAR_ALPHA. It ends with changeFile, so fileDir is ready before any photo
	 * result, and then setListener, which needs every view found above.
	 */
	private void initView() {
		mHeader = (RelativeLayout) findViewById(R.id.detail_header);
		mHeader.setBackgroundColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
		mHeader.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		mCancleBtn = (ImageView) findViewById(R.id.submit_back_img);
		mSendBtn = (ImageView) findViewById(R.id.submit_send_img);
		ThemeUtil.setBackground(mContext, mSendBtn,
				R.drawable.navbar_icon_sure_selector);
		ThemeUtil.setImageResource(mContext, mCancleBtn,
				R.drawable.nav_back_selector);
		mContentEt = (EditText) findViewById(R.id.submit_send_content_tv);

		mLocationBtn = (TextView) findViewById(R.id.submit_send_location_btn);
		mLocationBtn.setText("插入位置");
		mLocationImg = (ImageView) findViewById(R.id.submit_send_location_img);
		mLocationLayout = (LinearLayout) findViewById(R.id.submit_send_location_layout);
		mInputBtn = (TextView) findViewById(R.id.submit_send_input_btn);
		mInputImg = (ImageView) findViewById(R.id.submit_send_input_img);
		mInputLayout = (LinearLayout) findViewById(R.id.submit_send_input_layout);
		mCameraImg = (ImageView) findViewById(R.id.submit_send_camera_img);
		mVideoImg = (ImageView) findViewById(R.id.submit_send_video_img);
		mAudioImg = (ImageView) findViewById(R.id.submit_send_audio_img);
		mTagLayout = (LinearLayout) findViewById(R.id.submit_send_input_tag_layout);
		mGridView = (NoScrollGridView) findViewById(R.id.submit_send_tag_gv);
		mRecordBtn = (RecordButton) findViewById(R.id.submit_send_record_btn);

		progressBar = (ProgressBar) findViewById(R.id.send_upload_bar);

		progressText = (TextView) findViewById(R.id.send_progress_txt);
		progress_layout = (LinearLayout) findViewById(R.id.send_progress_layout);

		submit_header_drop_img = (ImageView) findViewById(R.id.submit_header_drop_img);

		picImg1 = (ImageView) findViewById(R.id.submit_send_pic_1);
		picImg2 = (ImageView) findViewById(R.id.submit_send_pic_2);
		picImg3 = (ImageView) findViewById(R.id.submit_send_pic_3);
		picImg4 = (ImageView) findViewById(R.id.submit_send_pic_4);
		picImg4.setLayoutParams(params1);
		mVideoLayout = (RelativeLayout) findViewById(R.id.submit_send_video_layout);
		mResizeLayout = (ResizeLayout) findViewById(R.id.submit_send_resize_layout);
		mVideoPlayImg = (ImageView) findViewById(R.id.submit_send_video_play_btn);
		mSendLayout = (ScrollView) findViewById(R.id.submit_send_layout);

		mSortName = (TextView) findViewById(R.id.submit_header_sort_name);
		mSortNameLayout = (RelativeLayout) findViewById(R.id.submit_center_layout);
		// Each recording gets a file under dir named by the current millisecond, with the .amr
		// extension. onCreate sets dir before calling initView.
		if (dir != null) {
			mRecordBtn.setSavePath(dir.getAbsolutePath() + "/"
					+ System.currentTimeMillis() + ".amr");
		}
		changeFile();
		setListener();
	}

	/**
	 * Screen coordinates of the last ACTION_DOWN; -1 means no touch has been seen yet.
	 */
	private float mLastY = -1, mLastX = -1;
	private final boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;

	/**
	 * Wires every control. The photo and video buttons pass UploadActionUtil's intent to
	 * startActivityForResult, so their results come back through onActivityResult. Audio instead
	 * reveals the RecordButton, whose onFinish sets audioUrl directly.
	 */
	@SuppressLint({ "SimpleDateFormat", "ClickableViewAccessibility" })
	private void setListener() {
		mSendLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A -1 value is seeded from the current event, so the first ACTION_UP compares
				// against a real point.
				if (mLastY == -1) {
					mLastY = event.getRawY();
				}
				if (mLastX == -1) {
					mLastX = event.getRawX();
				}

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mLastX = event.getRawX();
					mLastY = event.getRawY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					float yUp = event.getRawY();
					if (Math.abs(yUp - mLastY) < 10 * Variable.DESITY) {
						hideTag();
					}
				}
				return false;
			}
		});
		mCancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Util.hideSoftInput(mInputLayout);
				goBack();
			}
		});
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onSubmitAction();
			}
		});
		mLocationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onGetLocation();
			}
		});
		mInputLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onShowInputTag();
			}
		});
		mVideoImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Video picking is offered only while neither a video path nor an audio path is
				// set.
				if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
					// 选择视频
					uploadActionUtil
							.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {

								@Override
								public void onUploadAction(String imgUrl,
										Intent intent, int requestCode,
										Boolean updateUI) {
									startActivityForResult(intent, requestCode);
								}
							});
				} else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				}
			}
		});
		// 录音
		mAudioImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the recorder hides the audio icon and shows the RecordButton in its
				// place; onFinish swaps them back.
				if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
					mRecordBtn.setVisibility(View.VISIBLE);
					mAudioImg.setVisibility(View.GONE);
					mRecordBtn.setLongClickable(true);
				} else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				}
			}
		});
		mRecordBtn.setRecordListener(new RecordButton.OnRecordListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish(String audioPath) {
				// A finished recording takes the video preview slot (picImg4), showing an audio
				// icon and no play button. Tapping that slot later deletes the audio through
				// confirmDelete.
				audioUrl = audioPath;
				mAudioImg.setVisibility(View.VISIBLE);
				mRecordBtn.setVisibility(View.GONE);
				mVideoLayout.setVisibility(View.VISIBLE);
				ThemeUtil.setImageResource(mContext, picImg4,
						R.drawable.help_audio_2x);
				mVideoPlayImg.setVisibility(View.GONE);
			}

			@Override
			public void onCancle() {
			}
		});
		// Consumes long presses, so no other long-click handling runs on the record button.
		mRecordBtn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mCameraImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The 3-photo limit counts pathList, which grows only when MySavePic places a
				// picture.
				if (pathList != null && pathList.size() >= 3) {
					showToast("为保证上传效率，每次提交仅限3张图片", 0);
				} else {
					uploadActionUtil
							.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {

								@Override
								public void onUploadAction(String imgUrl,
										Intent intent, int requestCode,
										Boolean updateUI) {
									startActivityForResult(intent, requestCode);
								}
							}, true);
				}
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Appends the chosen shortcut and a space to the existing text, then moves the
				// cursor to the end.
				mContentEt.setText(mContentEt.getText().toString()
						+ sortCuts.get(arg2) + " ");
				mContentEt.setSelection(mContentEt.getText().length());
			}
		});
		// Tapping any attachment thumbnail asks for confirmation first. The slot's view id tells
		// confirmDelete which data to clear.
		mVideoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDelete(R.id.submit_send_video_layout);
			}
		});
		picImg1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDelete(R.id.submit_send_pic_1);
			}
		});
		picImg2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDelete(R.id.submit_send_pic_2);
			}
		});
		picImg3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDelete(R.id.submit_send_pic_3);
			}
		});
		mResizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Only the direction of the height change is passed on, through resizeHandler.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				resizeHandler.sendMessage(msg);
			}
		});
		mSortNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap rebuilds and shows the category popup. isShow only tracks which arrow
				// icon the header shows, and the popup's dismiss listener resets it to the
				// dropdown arrow.
				setSortData();
				if (isShow) {
					submit_header_drop_img
							.setImageResource(R.drawable.help_submit_icon_dropup_2x);
					isShow = false;
				} else {
					submit_header_drop_img
							.setImageResource(R.drawable.help_submit_icon_dropdown_2x);
					isShow = true;
				}
			}
		});
	}

	/**
	 * mPop is replaced by a new PopupWindow on every setSortData call. sorts is filled by
	 * getColumn and stays null until that request succeeds.
	 */
	private ListView mSortList;
	private PopupWindow mPop;
	private List<HelpAccountBean> sorts;

	/**
	 * Builds the category popup from sorts; with no sorts yet, the list has no adapter but an
	 * empty popup is still shown. Picking a row updates the title, sortId, accountId and
	 * cur_position together, and puts the entry's brief into the text hint when it has one.
	 */
	private void setSortData() {
		View view = mLayoutInflater.inflate(R.layout.help_question_sort, null);
		mSortList = (ListView) view.findViewById(R.id.list_view);
		if (sorts != null && sorts.size() > 0) {
			final MyAdapter adapter = new MyAdapter(sorts);
			mSortList.setAdapter(adapter);
			adapter.setSelectedItem(cur_position);
			mSortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (mPop != null && mPop.isShowing()) {
						mPop.dismiss();
					}
					HelpAccountBean bean = sorts.get(arg2);
					mSortName.setText(ConfigureUtils.getMultiValue(module_data,
							"attrs/navBarTitle",
							ConfigureUtils.getMultiValue(module_data, "name",
									""))
							+ "• " + bean.getName());
					sortId = bean.getSort_id();
					accountId = bean.getId();
					cur_position = arg2;
					adapter.setSelectedItem(arg2);
					if (!Util.isEmpty(sorts.get(arg2).getBrief())) {
						mContentEt.setHint(sorts.get(arg2).getBrief());
					}
				}
			});
		}
		// Width is 220 dp and height -2 (WRAP_CONTENT). Setting a background drawable together
		// with outside-touchable lets a touch outside the popup dismiss it.
		mPop = new PopupWindow(view, Util.dip2px(220), -2);
		mPop.setFocusable(true);
		mPop.setOutsideTouchable(true);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setAnimationStyle(R.style.popAnimation);
		mPop.update();

		// Centres the popup under the header. For example, a 660 px popup under a 400 px header
		// gives x = -330 + 200 = -130, and the popup sits 20 px above the header's bottom edge.
		int x = -mPop.getWidth() / 2 + mSortNameLayout.getWidth() / 2;
		mPop.showAsDropDown(mSortNameLayout, x, -20);

		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				submit_header_drop_img
						.setImageResource(R.drawable.help_submit_icon_dropdown_2x);
				isShow = true;
			}
		});

	}

	/**
	 * 删除提示
	 * 
	 * @param viewId
	 */
	private void confirmDelete(final int viewId) {
		// On OK the tapped view is hidden. The video slot is shared by video and audio, so
		// deleting it clears both paths and resets both icons. Deleting a photo slot clears its
		// image and drops its path from pathList and pathMap.
		MMAlert.showAlert(mContext, null, "确定要删除选中的附件吗？", "删除附件", null, null,
				new MMAlert.OnDialogClick() {
					@Override
					public void onOkListener(String str) {
						findViewById(viewId).setVisibility(View.GONE);
						if (viewId == R.id.submit_send_video_layout) {
							audioUrl = "";
							videoUrl = "";
							((ImageView) findViewById(R.id.submit_send_pic_4))
									.setImageBitmap(null);
							ThemeUtil.setImageResource(mContext, mVideoImg,
									R.drawable.button_camera_selector);
							ThemeUtil.setImageResource(mContext, mAudioImg,
									R.drawable.button_camera_selector);
						} else {
							((ImageView) findViewById(viewId))
									.setImageBitmap(null);
							// pathMap.get must run before pathMap.remove; in the reverse order
							// pathList.remove would receive null and the path would stay in the
							// upload list.
							pathList.remove(pathMap.get(viewId));
							pathMap.remove(viewId);
							// The camera icon is reset only once no photos remain.
							if (pathList == null || pathList.size() <= 0) {
								ThemeUtil.setImageResource(mContext,
										mCameraImg,
										R.drawable.button_camera_selector);
							}
						}
					}

					@Override
					public void onClickPreListener(EditText edit) {
					}

					@Override
					public void onCancelListener(EditText edit) {

					}
				}, true);
	}

	/**
	 * Index into sorts of the selected category. It is highlighted in the popup and kept in step
	 * by getColumn and the row click listener.
	 */
	private int cur_position = 0;

	// 键盘监听事件
	private boolean isShow = true;
	/**
	 * Receives MSG_RESIZE from the resize listener. Whenever the layout shrank (arg1 is SMALLER),
	 * it closes the shortcut panel and sets the input button back to its off look.
	 */
	@SuppressLint("HandlerLeak")
	private Handler resizeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 != BIGGER) {
					mTagLayout.setVisibility(View.GONE);
					mInputBtn.setTextColor(0xff666666);
					ThemeUtil.setImageResource(mContext, mInputImg,
							R.drawable.help_submit_icon_keyboard_off_2x);
					ThemeUtil.setBackground(mContext, mInputLayout,
							R.drawable.button_gray_selector);
					isShowInput = false;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled picker, are ignored. UploadActionUtil
		// decodes the result and calls back by type; the record callback is empty because the
		// RecordButton reports recordings itself.
		if (RESULT_OK == resultCode) {
			uploadActionUtil.onUploadResult(requestCode, resultCode, data,
					new UploadActionUtil.OnSaveResultListener() {

						@Override
						public void onSaveRecordResult(String path,
								Bitmap bitmap) {

						}

						@Override
						public void onSaveVideoResult(String path, Bitmap bitmap,
								Boolean isFromCamera) {
							// videoUrl is kept even when a gallery video has no thumbnail. In that
							// case the preview slot stays hidden, but the file is still uploaded
							// and still blocks audio.
							videoUrl = path;
							if (isFromCamera) {
								mVideoLayout.setVisibility(View.VISIBLE);
								mVideoPlayImg.setVisibility(View.VISIBLE);
								picImg4.setImageBitmap(bitmap);
							} else {
								if (bitmap != null) {
									mVideoLayout.setVisibility(View.VISIBLE);
									mVideoPlayImg.setVisibility(View.VISIBLE);
									picImg4.setImageBitmap(bitmap);
								}
							}
						}

						@Override
						public void onSaveImageResult(String path,
								Bitmap bitmap, Boolean isFromCamera) {
							// The bitmap is written to disk off the main thread, and MySavePic
							// then places it into a photo slot.
							new MySavePic().execute(bitmap);
						}
					});
		}
	}

	/**
	 * 获取栏目数据
	 */
	private void getColumn() {
		// Loads up to 1000 account categories. When a name came in the bundle, the entry with that
		// name sets cur_position and the hint; the last match wins because the loop does not stop.
		// When the title is still empty, the first entry becomes the selection and performClick
		// opens the popup. Request errors are ignored.
		String url = ConfigureUtils.getUrl(api_data, "seekhelp_account")
				+ "&count=1000";
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String json) {

				if (ValidateHelper.isHogeValidData(mContext, json)) {
					sorts = HelpUtil.getSortsListData(json);
					if (sorts != null && sorts.size() > 0) {
						if (!TextUtils.isEmpty(sortId)
								&& !TextUtils.isEmpty(name)) {
							for (int i = 0; i < sorts.size(); i++) {
								if (TextUtils.equals(name, sorts.get(i)
										.getName())) {
									cur_position = i;
									if (!Util
											.isEmpty(sorts.get(i).getBrief())) {
										mContentEt.setHint(sorts.get(i)
												.getBrief());
									}
								}
							}
						} else {
							if (!Util.isEmpty(sorts.get(0).getBrief())) {
								mContentEt.setHint(sorts.get(0).getBrief());
							}
						}
						if (Util.isEmpty(mSortName.getText().toString())) {
							mSortName.setText(ConfigureUtils.getMultiValue(
									module_data, "attrs/navBarTitle",
									ConfigureUtils.getMultiValue(module_data,
											"name", ""))
									+ "• " + sorts.get(0).getName());
							sortId = sorts.get(0).getSort_id();
							accountId = sorts.get(0).getId();
							mSortNameLayout.performClick();
						}
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {

			}
		});
	}

	/**
	 * Shows the soft keyboard, then 50 ms later, through a main-thread Handler, closes the
	 * shortcut panel and resets the input button. It also sets the header arrow to dropup with
	 * isShow false.
	 */
	@SuppressLint("HandlerLeak")
	private void hideTag() {
		Util.showSoftInput(mInputLayout);
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mTagLayout.setVisibility(View.GONE);
				mInputBtn.setTextColor(0xff666666);
				ThemeUtil.setImageResource(mContext, mInputImg,
						R.drawable.help_submit_icon_keyboard_off_2x);
				ThemeUtil.setBackground(mContext, mInputLayout,
						R.drawable.button_gray_selector);
				isShowInput = false;
				isShow = false;
				submit_header_drop_img
						.setImageResource(R.drawable.help_submit_icon_dropup_2x);
			}
		}.sendEmptyMessageDelayed(0, 50);
	}

	/**
	 * Hides the keyboard. 500 ms later it highlights the input button and shows the shortcut
	 * panel, but only if there are shortcuts.
	 */
	@SuppressLint("HandlerLeak")
	private void showTag() {
		Util.hideSoftInput(mInputLayout);
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ThemeUtil.setBackground(mContext, mInputLayout,
						R.drawable.button_sort_blue);
				mInputBtn.setTextColor(Color.WHITE);
				if (sortCuts != null && sortCuts.size() > 0) {
					mTagLayout.setVisibility(View.VISIBLE);
				}
			}
		}.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * 输入状态
	 */
	private void onShowInputTag() {
		if (isShowInput) {
			hideTag();
		} else {
			showTag();
		}
	}

	/**
	 * 位置信息
	 */
	private void onGetLocation() {
		// With a location attached, the button asks to remove it and clears both coordinates on
		// OK. Otherwise it needs a network connection, shows a progress dialog that an outside tap
		// can cancel, and starts a lookup.
		if (location_is_add) {
			MMAlert.showAlert(mContext, null, "确定要删除地址信息吗？", "提示", null, null,
					new MMAlert.OnDialogClick() {

						@Override
						public void onOkListener(String str) {
							longitude = "";
							latitude = "";
							ThemeUtil.setImageResource(mContext,
									mLocationImg,
									R.drawable.share_icon_location_off_2x);
							mLocationBtn.setText("插入位置");
							location_is_add = false;
						}

						@Override
						public void onClickPreListener(EditText edit) {

						}

						@Override
						public void onCancelListener(EditText edit) {
						}
					}, true);

		} else {
			if (!Util.isConnected())
				showToast(getResources().getString(R.string.no_connection), 0);
			else {
				final Dialog dialog = ProgressDialog.show(mContext, null,
						"正在定位,请稍后...");
				dialog.setCanceledOnTouchOutside(true);
				LocationUtil.getLocation(BaseApplication.getInstance(),
						new CurrentLocationListener() {

							@Override
							public void onReceiveLocationSuccess(
									BDLocation location) {
								dialog.dismiss();
								// The coordinates are read from the shared Variable.LAT and
								// Variable.LNG, not from the location argument. If either is
								// empty, both become "0.0". The button switches to the attached
								// state only when an address is also known, so coordinates can be
								// sent while the button still offers to insert a location.
								if (TextUtils.isEmpty(Variable.LAT)
										|| TextUtils.isEmpty(Variable.LNG)) {
									latitude = "0.0";
									longitude = "0.0";
								} else {
									longitude = Variable.LNG;
									latitude = Variable.LAT;
									if (!TextUtils
											.isEmpty(Variable.LOCATION_ADDRESS)) {
										mLocationBtn
												.setText(Variable.LOCATION_ADDRESS);
										ThemeUtil
												.setImageResource(
														mContext,
														mLocationImg,
														R.drawable.share_icon_location_on_2x);
										location_is_add = true;
									}
								}
							}

							@Override
							public void onReceiveLocationFail() {
								dialog.dismiss();
							}
						});
			}
		}
	}

	/**
	 * Trimmed text captured by onSubmitAction; sendData reads it when replacing spaces.
	 */
	private String content;

	/**
	 * Empty input is rejected before CheckUtil.checkPHONE sees it.
	 */
	private boolean isMobileNO(String mobiles) {
		return TextUtils.isEmpty(mobiles) ? false : CheckUtil
				.checkPHONE(mobiles);

	}

	/**
	 * Asks for a contact number, prefilled from Variable.SETTING_USER_MOBILE or, failing that, the
	 * stored "mobile" preference. A valid number is kept in tel for the request URL and saved
	 * under "mobile", then the upload starts. An invalid one only shows a toast.
	 */
	private void showDialog() {
		MMAlert.showInputDialog(mContext,
				"请留下您的联系方式，方便为您的问题提供帮助", 0, new MMAlert.OnDialogClick() {

					@Override
					public void onOkListener(String str) {
						tel = str;
						if (isMobileNO(tel)) {
							mSharedPreferenceService.put("mobile", tel);
							sendData();
							isUploading = true;
						} else {
							showToast("请输入正确的电话号码", 100);
						}
					}

					@Override
					public void onClickPreListener(EditText edit) {
						String userMobile = mSharedPreferenceService.get(
								"mobile", "");
						if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
							edit.setText(Variable.SETTING_USER_MOBILE);
							edit.setSelection(Variable.SETTING_USER_MOBILE
									.length());
						} else if (!TextUtils.isEmpty(userMobile)) {
							edit.setText(userMobile);
							edit.setSelection(userMobile.length());
						}
					}

					@Override
					public void onCancelListener(EditText edit) {

					}
				});
	}

	/**
	 * 确认当前发表
	 */
	private void onSubmitAction() {
		// Checks run in this order: upload in progress, empty trimmed text, no network, then
		// whether a phone number is required. On both paths isUploading is set only after sendData
		// is called.
		if (isUploading) {
			showToast("正在上传,请稍后...", 0);
		} else {
			content = mContentEt.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast("请输入求助内容", 0);
			} else {
				if (!Util.isConnected()) {
					showToast(getResources().getString(R.string.no_connection),
							100);
				} else {
					if (TextUtils.equals("1", isNeedPhoneNum)) {
						showDialog();
					} else {
						sendData();
						isUploading = true;
					}
				}
			}
		}
	}

	private void sendData() {
		// Builds the multipart params. The video file goes under "video[]" and each photo under
		// "photos[i]" with its pathList index; two photos, for example, give photos[0] and
		// photos[1].
		HashMap<String, Object> param = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(videoUrl)) {
			param.put("video[]", new File(videoUrl));
		}
		for (int i = 0; i < pathList.size(); i++) {
			String photoPath = pathList.get(i);
			if (!TextUtils.isEmpty(photoPath)) {
				param.put("photos[" + i + "]", new File(photoPath));
			}
		}
		// Audio goes under the same "video[]" key, and a HashMap keeps only the last value per
		// key. The video and audio pickers each refuse to start once either path is set.
		if (!TextUtils.isEmpty(audioUrl)) {
			param.put("video[]", new File(audioUrl));
		}
		// The text is read again here and not taken from the field set in onSubmitAction; spaces
		// are sent as "&nbsp;" in both title and content.
		String content = mContentEt.getText().toString().trim();
		if (content.contains(" ")) {
			content = this.content.replace(" ", "&nbsp;");
		}
		param.put("title", content);
		param.put("content", content);
		// Missing category ids are sent as "0" and a missing phone as an empty string. Latitude
		// and longitude are "" with no location, or "0.0" when a lookup gave none. These values
		// are appended to the URL unencoded, while the files and text go in the post body.
		String sort_id = TextUtils.isEmpty(sortId) ? "0" : sortId;
		String account_id = TextUtils.isEmpty(accountId) ? "0" : accountId;
		String telNum = TextUtils.isEmpty(tel) ? "" : tel;

		String url = ConfigureUtils.getUrl(api_data, "seekhelp_create")
				+ "&access_token=" + Variable.SETTING_USER_TOKEN + "&sort_id="
				+ sort_id + "&account_id=" + account_id + "&tel=" + telNum
				+ "&baidu_latitude=" + latitude + "&baidu_longitude="
				+ longitude;
		mDataRequestUtil.postWithProgress(url,
				new DataRequestUtil.SuccessResponseListener() {

					@Override
					public void successResponse(String json) {
						// A reply containing both ErrorCode and ErrorText is an error: its
						// ErrorText, or the code when the text is empty, goes to handler as code
						// 3, and an unparsable reply becomes code 1. Any other reply, including an
						// empty one, counts as success (code 0).
						if (!Util.isEmpty(json) && json.contains("ErrorCode")
								&& json.contains("ErrorText")) {
							try {
								JSONObject object = new JSONObject(json);
								String error = JsonUtil.parseJsonBykey(object,
										"ErrorText");
								if (TextUtils.isEmpty(error)) {
									error = JsonUtil.parseJsonBykey(object,
											"ErrorCode");
								}
								Message msg = new Message();
								msg.obj = error;
								msg.what = 3;
								handler.sendMessage(msg);
							} catch (JSONException e) {
								handler.sendEmptyMessage(1);
							}
						} else {
							handler.sendEmptyMessage(0);
						}

					}
				}, new DataRequestUtil.ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						handler.sendEmptyMessage(1);
					}
				}, new DataRequestUtil.ProgressResponseListener() {

					@Override
					public void progressResponse(int progress) {
						// Progress values travel in a message so the UI update runs on the main
						// thread.
						Message msg1 = new Message();
						msg1.what = 2;
						msg1.arg1 = progress;
						handler.sendMessage(msg1);
					}
				}, param);
	}

	/**
	 * Message codes from sendData: 0 is success and closes the form via goBack; 1 (failure) and 3
	 * (server error) show a toast and keep the form; 2 shows the progress value as a percentage.
	 * Every code except 2 clears isUploading and hides the progress bar.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressNum = 0;
				progress_layout.setVisibility(View.GONE);
				showToast("上传成功", 102);
				isUploading = false;
				goBack();
				break;
			case 1:
				progressNum = 0;
				progress_layout.setVisibility(View.GONE);
				showToast("上传失败", 101);
				isUploading = false;
				break;
			case 2:
				progressNum = msg.arg1;
				progress_layout.setVisibility(View.VISIBLE);
				progressBar.setProgress(progressNum);
				progressText.setText(progressNum + "%");
				break;
			case 3:
				String error = (String) msg.obj;
				progressNum = 0;
				progress_layout.setVisibility(View.GONE);
				showToast(error, 0);
				isUploading = false;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Folder for audio recordings, created in onCreate if missing.
	 */
	private File dir;

	/**
	 * Resolves fileDir, where MySavePic writes photos, and creates it if missing.
	 */
	private void changeFile() {
		fileDir = StorageUtils.getPath(BaseApplication.getInstance());
		File file = new File(fileDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * The three photo slots, scanned in this order when a new picture is placed. picImg4 is not
	 * listed because it is the video/audio preview.
	 */
	private int[] imageIds = new int[] { R.id.submit_send_pic_1,
			R.id.submit_send_pic_2, R.id.submit_send_pic_3 };
	/**
	 * Path of the last saved photo, written by doInBackground and read by onPostExecute.
	 */
	private String filepath;

	/**
	 * Writes the picked bitmap as a JPEG at quality 80 into fileDir, named by the current time to
	 * the second. It returns a status text that onPostExecute shows as a toast.
	 */
	@SuppressLint("SimpleDateFormat")
	class MySavePic extends AsyncTask<Bitmap, String, String> {

		Bitmap bitmap = null;

		@Override
		protected String doInBackground(Bitmap... bitmaps) {
			String result = "";
			bitmap = bitmaps[0];
			filepath = fileDir
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ ".jpg";
			File file = new File(filepath);
			try {
				FileOutputStream fout = new FileOutputStream(file.getPath());
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
				fout.flush();
				fout.close();
				result = "处理成功";
			} catch (Exception e) {
				e.printStackTrace();
				result = "处理失败";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			showToast(result, 0);
			// Fills the first slot that is hidden and has no path. When all three slots are in
			// use, the picture is saved but not attached.
			for (int imgid : imageIds) {
				ImageView imageview = (ImageView) findViewById(imgid);
				String path = pathMap.get(imgid);
				if (imageview.getVisibility() == View.GONE && path == null
						&& !TextUtils.isEmpty(filepath)) {
					imageview.setImageBitmap(bitmap);
					imageview.setVisibility(View.VISIBLE);
					imageview.setLayoutParams(params);
					pathMap.put(imgid, filepath);
					pathList.add(filepath);
					break;
				}
			}

		}
	}

	/**
	 * Adapter for the category popup. getView builds a fresh row on every call instead of reusing
	 * convertView, colouring the selected row yellow (#f9c100) and the others white. getItem and
	 * getItemId return fixed values, so the click listener indexes sorts by position.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<HelpAccountBean> list;
		private int selectedItem;

		public MyAdapter(List<HelpAccountBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Changing the selection redraws the list so the highlight moves.
		 */
		public void setSelectedItem(int position) {
			this.selectedItem = position;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = new LinearLayout(HelpQuestionActivity.this);
			TextView tv = Util.getNewTextView(HelpQuestionActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Util.dip2px(220), Util.dip2px(30));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setSingleLine(true);
			((LinearLayout) convertView).addView(tv, params);
			HelpAccountBean item = list.get(position);
			tv.setText(item.getName());
			if (position == selectedItem) {
				tv.setTextColor(Color.parseColor("#f9c100"));
			} else {
				tv.setTextColor(Color.parseColor("#ffffff"));
			}
			return convertView;
		}

	}

}
