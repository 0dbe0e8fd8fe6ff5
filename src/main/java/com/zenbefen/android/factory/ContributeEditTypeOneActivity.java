/*
 * Builds a submission screen where the user writes text, picks a category from a server-fetched
 * tag list and attaches up to 9 images, one video or one audio recording, and an optional
 * location. onCreate reads the config flags, builds the views and listeners, then starts the
 * location lookup and the tag fetch. A successful tag fetch builds the category popup and loads
 * quick-reply phrases for the first tag. The submit menu item runs onSubmitAction, which validates
 * the input and then either asks for a phone number or posts directly through upLoadData. Upload
 * progress and results arrive as messages on handler. Images live in the static Bimp.drr list,
 * which other screens also use, so this screen clears it when it succeeds, goes back or is
 * destroyed.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.bean.SubmitTagBean;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.CameraConfig;
import com.zenbefen.android.factory.images.ImagesSelectionActivity;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.ProgressResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.file.UploadActionUtil.OnSaveResultListener;
import com.zenbefen.android.factory.util.file.UploadActionUtil.OnUploadActionListener;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecordImageView;
import com.zenbefen.android.factory.views.RecordImageView.OnFinishedRecordListener;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投稿提交页面(选择图片上传页面)
 */

@SuppressLint({ "UseSparseArrays", "ClickableViewAccessibility" })
public class ContributeEditTypeOneActivity extends BaseSimpleActivity {

	@InjectByName
	private ScrollView submit_edit_layout;
	@InjectByName
	private NoScrollGridView submit_pager_gridview;
	@InjectByName
	private TextView submit_pager_sort_text;
	@InjectByName
	private EditText submit_content_edit;
	@InjectByName
	private ImageView submit_send_record_img;
	@InjectByName
	private RecordImageView submit_send_record_btn;
	@InjectByName
	private LinearLayout submit_send_location_layout;
	@InjectByName
	private ImageView submit_send_location_img;
	@InjectByName
	private TextView submit_send_location_btn;
	@InjectByName
	private ImageView submit_send_camera_img;
	@InjectByName
	private ImageView submit_send_audio_img;
	@InjectByName
	private LinearLayout submit_edit_pic_layout;
	@InjectByName
	private NoScrollGridView noScrollgridview;
	@InjectByName
	private TextView submit_pager_loading_text;
	@InjectByName
	private ProgressBar submit_pager_loading_progress;
	@InjectByName
	private LinearLayout submit_pager_loading_progress_layout;
	@InjectByName
	private TextView submit_send_title;
	@InjectByName
	private ImageView submit_send_title_select;
	@InjectByName
	private LinearLayout submit_send_select_layout;
	@InjectByName
	private RelativeLayout submit_send_title_layout;
	@InjectByName
	private LinearLayout change_layout;
	@InjectByName
	private TextView depart_text;
	@InjectByName
	private ImageView cursor_underline;
	@InjectByName
	private RelativeLayout submit_send_footer_layout;
	@InjectByName
	private ProgressBar submit_send_location_loading_progress;// 定位进度条
	@InjectByName
	private TextView change_text;

	protected File dir;// 存放音频或图片文件
	protected String sendUrl;// 投稿提交地址

	private boolean showPicButton;// 图片按钮是否显示
	private boolean showAudioButton;// 音频按钮是否显示
	private boolean showVideoButton;// 视频按钮是否显示
	private String videoUrl = "";// 存储视频路径，仅限一个
	private String recordUrl = "";// 存储录音路径，仅限一个
	// GridViewAdapter reads this value to show the play overlay only for a video (0) and not for
	// an audio recording (1).
	private int currentVideoType = -1;// -1为未添加，0为视频，1为音频
	// Entries follow the images in the attachment grid, so grid position p maps to index p -
	// Bimp.drr.size() here. For example, with 3 images and one recording, position 3 is index 0.
	private ArrayList<Bitmap> videoList = new ArrayList<>();// 存放视频和录音缩略图
	// True only once an address text has been shown. onGetLocation uses it to choose between
	// asking to delete the location and fetching a new one.
	protected boolean location_is_add = false;
	protected String latitude = "";// 纬度(上传数据需要)
	protected String longitude = "";// 经度(上传数据需要)
	protected String fileDir;// 储存文件夹
	protected Handler mHandler = new Handler();
	// Stays unset until the user picks an item in the popup. The first tag's hint is shown on load
	// but its id is not copied here, so onSubmitAction blocks submission until a real pick is
	// made.
	protected String sortId;// 选中的分类ID(data_id)
	// Copied from the picked tag together with wordNum. onSubmitAction uses both to require an
	// attachment and to enforce a minimum text length.
	private String isFile;// 是否需要附件，1 需要 0 非必须
	private String wordNum;// 限制字数

	private GridViewAdapter gridViewAdapter;
	private PopupWindow selectPop;
	private View selectView;
	private ListView selectList;
	private SelectAdapter selectAdapter;

	// Null until getTagFromNet succeeds. The popup and its adapter are only built when this list
	// is non-empty.
	private ArrayList<SubmitTagBean> tagList;
	// Replaced on each getSortCut response. It holds plain phrase strings that are appended to the
	// text box when tapped.
	private ArrayList<String> sortCuts;// 快速回复的数组

	// departName and did are filled from the department picker result (request 111). An empty
	// departName blocks submission when publicOpinion is "1".
	private String departName = "";
	private String did = "";

	// Menu id passed to the action bar; onMenuClick matches it to start the submit flow.
	private final int MENU_SUBMIT = 1;
	private String titleName;// 互动对应控件名称
	private String publicOpinion;
	// Set when an upload starts. It is cleared only by handler failure messages, so a second
	// submit is refused while a post is running.
	protected boolean isUploading = false;
	private UploadActionUtil uploadUtil;
	// Filled from the phone dialog. It stays empty when the upload goes straight through, and is
	// then sent as an empty "tel" field.
	protected String tel = "";
	protected int progressNum = 0;
	private String isNeedPhoneNum;
	private boolean isSelect = false;//  记录点击选择按钮状态
	// Index of the last tag tapped in the popup, or -1 before any pick. It is used to restore the
	// highlighted row.
	private int city_cur_position=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contribute_typeone_send_layout);
		// The @InjectByName view fields are never assigned elsewhere and are used right after this
		// call, so it must run before initViews and setListener.
		Injection.init(this);
		uploadUtil = new UploadActionUtil(mContext);
		publicOpinion = ConfigureUtils.getMultiValue(api_data, "publicOpinion", "");
		// Each media button flag defaults to "1", so its button is shown unless the config
		// switches it off.
		showPicButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(api_data, "showPicButton", "1"));
		showAudioButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(api_data, "showAudioButton", "1"));
		showVideoButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(api_data, "showVideoButton", "1"));
		// Uses the navBarTitle attribute, falling back to the module name. The value appears in
		// the category prompt text.
		titleName = ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", ConfigureUtils.getMultiValue(module_data, "name", ""));
		isNeedPhoneNum = ConfigureUtils.getMultiValue(module_data, "attrs/isNeedPhoneNum", "");
		initViews();
		setListener();
		// Location and tags are both requested asynchronously, so the category selector stays
		// hidden until the tag response arrives.
		onGetLocation();
		getTagFromNet();

		if (!Util.isWifiActive(mContext)) {
			showToast("当前非Wifi环境，请注意流量消耗", 100);
		}
		// Paired with the unregister call in onDestroy.
		LoginUtil.getInstance(mContext).register(this);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setVisibility(View.VISIBLE);
		actionBar.removeMenu(MENU_SUBMIT);
		actionBar.addMenu(MENU_SUBMIT, R.drawable.navbar_icon_sure_selector);
		actionBar.setBackView(R.drawable.nav_back_selector);
		actionBar.setTitleGravity(Gravity.CENTER);
		// Prefers navBarTitle, otherwise uses the module name. It guards against module_data being
		// null before reading "name".
		actionBar.setTitle(ConvertUtils.outFirstNotEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", ""), module_data != null ? module_data.get("name") : ""));
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		switch (mid) {
		case MENU_SUBMIT:
			// In publicOpinion mode, a department must be chosen first. Instead of submitting,
			// this opens the department picker; its result comes back in onActivityResult with
			// request code 111.
			if (TextUtils.equals("1", publicOpinion) && TextUtils.isEmpty(departName)) {
				showToast("请先选择部门", 0);
				Intent intent = new Intent(mContext, PublicOpinionSortActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sign", sign);
				intent.putExtra("extra", bundle);
				startActivityForResult(intent, 111);
			} else {
				// sendUrl is rebuilt on every tap, so a changed token or department is always
				// current. For example, with did "3" and sortId "5" in publicOpinion mode, the URL
				// ends "&title=&ispublic=0&did=3&typeid=5".
				sendUrl = ConfigureUtils.getUrl(api_data, "contribute")+ "&access_token=" + Variable.SETTING_USER_TOKEN;
				if (TextUtils.equals("1", publicOpinion)) {
					sendUrl += "&title=&ispublic=0&did=" + did + "&typeid=" + sortId;
				}
				onSubmitAction();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls finish() on every entry still held in the image-selection list when this screen
		// comes back to the front.
		if (ImagesSelectionActivity.choicePicsList != null) {
			for (int i = 0; i < ImagesSelectionActivity.choicePicsList.size(); i++) {
				ImagesSelectionActivity.choicePicsList.get(i).finish();
			}
		}
	}

	private void initViews() {
		// The department bar is shown only when publicOpinion is "1".
		if (TextUtils.equals("1", publicOpinion)) {
			change_layout.setVisibility(View.VISIBLE);
		}
		if (showPicButton) {
			submit_send_camera_img.setVisibility(View.VISIBLE);
		}
		if (showAudioButton) {
			submit_send_record_btn.setVisibility(View.VISIBLE);
		}
		if (showVideoButton) {
			submit_send_audio_img.setVisibility(View.VISIBLE);
		}
		change_text.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff"));
		/** 初始化文件夹变量*/
		// 生成本地路径
		dir = new File(StorageUtils.getPath(mContext));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (dir != null) {
			// The recording file name is fixed once here as <millis>.amr inside the storage
			// directory.
			submit_send_record_btn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".amr");
		}
		// fileDir points to the same storage path as dir and gets the same create-if-missing step.
		fileDir = StorageUtils.getPath(mContext);
		File file2 = new File(fileDir);
		if (!file2.exists()) {
			file2.mkdirs();
		}
		submit_send_title.setText("请选择" + titleName + "专题");
		// A transparent selector removes the default pressed highlight from the attachment grid
		// cells.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridViewAdapter = new GridViewAdapter();
		gridViewAdapter.update();
		noScrollgridview.setAdapter(gridViewAdapter);
	}

	// Called only from getTagFromNet when the tag list is non-empty, so tagList holds at least one
	// item here.
	private void initPopView() {
		selectView = LayoutInflater.from(mContext).inflate(R.layout.contribute_typeone_pop_layout, null);
		selectList = (ListView) selectView.findViewById(R.id.submit_select_list);
		selectList.setBackgroundDrawable(ThemeUtil.getDrawableOfStroke(Color.parseColor("#b5b5b5"), 0));
		int height;
		// Up to 4 tags wrap their content. More than 4 use a fixed 180 dip height so the list
		// scrolls; for example, 6 tags give a 180 dip popup.
		if (null == tagList || tagList.size() <= 4) {
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			height = Util.toDip(180);
		}
		// The popup is 20 dip narrower than the screen width stored in Variable.WIDTH. It is
		// focusable so it can take touches itself.
		selectPop = new PopupWindow(selectView, Variable.WIDTH - Util.toDip(20), height, true);
		selectPop.setContentView(selectView);
		selectPop.setOutsideTouchable(true);
		selectPop.setFocusable(true);
		// Touching the popup's background closes it and resets the arrow and isSelect. Returning
		// false lets the click listener below still run.
		selectView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != selectPop && selectPop.isShowing()) {
					selectPop.dismiss();
					isSelect=false;
					callBackPic();
				}
				return false;
			}
		});
		selectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null != selectPop && selectPop.isShowing()) {
					selectPop.dismiss();
					isSelect=false;
					callBackPic();
				}
			}
		});
		selectAdapter = new SelectAdapter(tagList);
		selectList.setAdapter(selectAdapter);
		// A row tap records the position, closes the popup, then copies the tag's id, attachment
		// flag, minimum word count, name and hint into the form.
		selectList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != selectAdapter) {
					selectAdapter.setSelectedItem(position);
					city_cur_position=position;
					if (null != selectPop && selectPop.isShowing()) {
						selectPop.dismiss();
					}
					isSelect=false;
					callBackPic();
					SubmitTagBean bean = (SubmitTagBean) selectAdapter.getItem(position);
					if (bean != null) {
						sortId = bean.getDataId();
						isFile = bean.getIs_file();
						wordNum = bean.getWord_num();
						submit_send_title.setText(bean.getName());
						submit_content_edit.setHint(bean.getBrief());
					}
				}
			}
		});
	}

	// Restores the down arrow. Every path that closes the popup calls this so the arrow matches
	// isSelect.
	private void callBackPic(){
		ThemeUtil.setImageResource(mContext, submit_send_title_select, R.drawable.contribute_typeone_send_arrow_down);
	}
	private void setListener() {
		// Touching the footer hides the keyboard. Returning false leaves the touch to the footer's
		// child buttons.
		submit_send_footer_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Util.hideSoftInput(arg0);
				return false;
			}
		});
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Positions at or past the image count are media slots. Confirming the delete
				// clears both video and recording state and brings back the record button; image
				// slots open the preview at their position instead.
				if (videoList != null && position >= Bimp.drr.size()) {
					MMAlert.showAlert(mContext, null, "删除附件?", "提示", null, null, new MMAlert.OnDialogClick() {

						@Override
						public void onClickPreListener(EditText et) {

						}

						@Override
						public void onOkListener(String s) {
							submit_send_record_img.setVisibility(View.GONE);
							submit_send_record_btn.setVisibility(View.VISIBLE);
							// For example, with 2 images, tapping position 2 removes videoList
							// index 0.
							videoList.remove(position - Bimp.drr.size());
							currentVideoType = -1;
							recordUrl = "";
							videoUrl = "";
							gridViewAdapter.update();
						}

						@Override
						public void onCancelListener(EditText et) {

						}

					}, true);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt(CameraConfig.camera_current_position, position);
					Go2Util.go2ImagesPreview(mContext, bundle);
				}
			}
		});

		change_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, PublicOpinionSortActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sign", sign);
				intent.putExtra("extra", bundle);
				startActivityForResult(intent, 111);

			}
		});

		submit_send_location_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onGetLocation();

			}
		});

		// 点击快速回复，追加到输入框
		submit_pager_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Appends the phrase plus a space and moves the cursor to the end. For example,
				// "Hi" followed by the phrase "Thanks" becomes "HiThanks ".
				submit_content_edit.setText(submit_content_edit.getText().toString() + sortCuts.get(position) + " ");
				submit_content_edit.setSelection(submit_content_edit.getText().length());
			}
		});

		submit_send_audio_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only one stream attachment is allowed, so the video picker opens only when
				// neither a video nor a recording is held.
				if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(recordUrl)) {
					uploadUtil.onUploadVideoAction(new OnUploadActionListener() {
						@Override
						public void onUploadAction(String fileName, Intent intent, int requestCode, Boolean showPre) {
							startActivityForResult(intent, requestCode);
						}
					});
				} else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				}
			}
		});
		// 视频或者录音缩略图点击事件
		submit_send_record_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(recordUrl)) {
					submit_send_record_btn.setVisibility(View.VISIBLE);
					submit_send_record_img.setVisibility(View.GONE);
					submit_send_record_btn.setLongClickable(true);
				} else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				}
			}
		});

		// 点击录音
		submit_send_record_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(recordUrl)) {
					// When UploadActionUtil reports showPre, the record button is shown again
					// instead of starting another screen.
					uploadUtil.onUploadRecordAction(new OnUploadActionListener() {
						@Override
						public void onUploadAction(String fileName, Intent intent, int requestCode, Boolean showPre) {
							if (showPre) {
								submit_send_record_btn.setVisibility(View.VISIBLE);
								submit_send_record_img.setVisibility(View.GONE);
								submit_send_record_btn.setLongClickable(true);
							} else {
								startActivityForResult(intent, requestCode);
							}
						}
					});
				} else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				}
			}
		});
		// 录音结束
		submit_send_record_btn.setOnFinishedRecordListener(new OnFinishedRecordListener() {

			@Override
			public void onFinishedRecord(String recordPath) {
				// A recording uses the shared audio icon as its grid thumbnail and sets the type
				// to 1 so no play overlay is drawn.
				recordUrl = recordPath;
				submit_send_record_img.setVisibility(View.VISIBLE);
				submit_send_record_btn.setVisibility(View.GONE);
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.audio_2x);
				currentVideoType = 1;
				videoList.add(bm);
				gridViewAdapter.update();

			}
		});
		// 长按录音
		submit_send_record_btn.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press only when no media is attached. Otherwise
				// a toast explains the one-stream limit.
				if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(recordUrl)) {
					return true;
				} else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				}
				return false;
			}
		});

		// 点击拍照按钮
		submit_send_camera_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At 9 or more images the camera is refused. For example, with drr.size() == 9 the
				// toast shows and no picker starts.
				if (Bimp.drr != null && Bimp.drr.size() >= 9) {
					showToast("为保证上传效率，每次提交仅限9张图片", 0);
				} else {
					uploadUtil.onUploadImageAction(new OnUploadActionListener() {
						@Override
						public void onUploadAction(String fileName, Intent intent, int requestCode, Boolean showPre) {
							startActivityForResult(intent, requestCode);
						}
					}, false);
				}
			}
		});

		//selectList选择
		submit_send_select_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the closed and open states. Opening flips the arrow up and drops
				// the popup below the title bar, but only when tags exist, because that is when
				// selectPop was built.
				if(isSelect){
					isSelect = false;
					callBackPic();
					if (null != selectPop && selectPop.isShowing()) {
						selectPop.dismiss();
					}
				}else{
					isSelect = true;
					ThemeUtil.setImageResource(mContext, submit_send_title_select, R.drawable.contribute_typeone_send_arrow_up);
					if (tagList != null && tagList.size() > 0) {
						selectPop.showAsDropDown(submit_send_title_layout);
						if(null == selectAdapter){
							selectAdapter.setSelectedItem(city_cur_position);
						}
					}
				}
			}
		});

	}

	// 获取网络定位
	private void onGetLocation() {
		// The location row acts as a toggle. With an address shown, it asks to delete it and
		// clears the coordinates; otherwise it starts a new lookup.
		if (location_is_add) {
			MMAlert.showAlert(mContext, null, "确定要删除地址信息吗？", "提示", null, null, new MMAlert.OnDialogClick() {

				@Override
				public void onClickPreListener(EditText et) {

				}

				@Override
				public void onOkListener(String s) {
					latitude = "";
					longitude = "";
					ThemeUtil.setImageResource(mContext, submit_send_location_img, R.drawable.share_icon_location_off_2x);
					submit_send_location_btn.setText("");
					location_is_add = false;
				}

				@Override
				public void onCancelListener(EditText et) {
				}
			}, true);

		} else {
			if (Util.isConnected()) {
				LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
					@Override
					public void onReceiveLocationFail() {
						submit_send_location_loading_progress.setVisibility(View.GONE);
					}

					@Override
					public void onReceiveLocationSuccess(BDLocation location) {
						submit_send_location_loading_progress.setVisibility(View.GONE);
						// Coordinates are read from the global Variable fields, not from the
						// location argument. When they are missing, "0.0" is sent for both.
						if (!TextUtils.isEmpty(Variable.LAT) && !TextUtils.isEmpty(Variable.LNG)) {
							latitude = Variable.LAT;
							longitude = Variable.LNG;
							// The address and the on icon appear, and location_is_add is set, only
							// when an address string exists. Coordinates can therefore be stored
							// while the row still looks off.
							if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
								submit_send_location_btn.setText(Variable.LOCATION_ADDRESS);
								ThemeUtil.setImageResource(mContext, submit_send_location_img, R.drawable.share_icon_location_on_2x);
								location_is_add = true;
							}
						} else {
							latitude = "0.0";
							longitude = "0.0";
						}
					}
				});
			} else {
				showToast(getResources().getString(R.string.no_connection), 0);
			}
		}

	}

	protected void onSubmitAction() {
		// Checks run in a fixed order: category, running upload, network, non-empty text, required
		// attachment, minimum length, login, then the phone dialog or a direct upload. Only the
		// first failing check shows its message.
		if (Util.isEmpty(sortId)) {
			showToast("请先选择分类", 0);
		} else if (isUploading) {
			showToast(R.string.uploading, 0);
		} else {
			String content = submit_content_edit.getText().toString().trim();
			if (!Util.isConnected()) {
				showToast(getResources().getString(R.string.no_connection), 100);
			} else if (TextUtils.isEmpty(content)) {
				showToast(R.string.input_submit, 0);
			} else if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(recordUrl) && (Bimp.drr == null || Bimp.drr.size() == 0) && !TextUtils.isEmpty(isFile) && TextUtils.equals("1", isFile)) {
				showToast("请添加附件");
			} else if (content.length() < ConvertUtils.toInt(wordNum)) {
				showToast("该栏目所发布的最少字数为" + wordNum);
			} else if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/need_contribute_login", "0")) && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {// 需要登录
				// When login is required and there is no token, this opens login instead of
				// uploading. The user has to submit again afterwards.
				LoginUtil.getInstance(mContext).goLogin(sign, null);
			} else if (!TextUtils.equals(isNeedPhoneNum, "1")) {
				showDialog();
			} else {
				Util.hideSoftInput(submit_content_edit);
				isUploading = true;
				upLoadData();
			}
		}
	}

	protected boolean isMobileNO(String mobiles) {
		// Empty input returns false without calling CheckUtil.
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		return CheckUtil.checkPHONE(mobiles);
	}

	protected void showDialog() {
		MMAlert.showInputDialog(mContext, Util.getBitMapFromResource(mContext, R.drawable.dialog_mobile_2x), getString(R.string.input_mobile), 0, new MMAlert.OnDialogClick() {

			@Override
			public void onClickPreListener(EditText et) {
				// Pre-fills the input with the account mobile number. Failing that, it uses the
				// number saved in preferences under the user id key by an earlier valid entry.
				if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
					et.setText(Variable.SETTING_USER_MOBILE);
					et.setSelection(Variable.SETTING_USER_MOBILE.length());
				} else {
					if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
						String tel = mSharedPreferenceService.get(Variable.SETTING_USER_ID, "");
						if (!TextUtils.isEmpty(tel)) {
							et.setText(tel);
							et.setSelection(tel.length());
						}
					}
				}
			}

			@Override
			public void onOkListener(String s) {
				tel = s;
				// A valid number is saved under the user id key, when one exists, for the next
				// pre-fill. An invalid one only shows a toast and no upload starts.
				if (isMobileNO(s)) {
					if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
						mSharedPreferenceService.put(Variable.SETTING_USER_ID, s);
					}
					upLoadData();
					// isUploading is set here and in the direct path; onSubmitAction checks it
					// to block a second submit.
					isUploading = true;
				} else {
					showToast(R.string.input_right_mobile, 0);
				}
			}

			@Override
			public void onCancelListener(EditText et) {
				Util.hideSoftInput(et);
			}

		});
	}

	private void upLoadData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Video and recording share the "videofile" key. The recording is put later, so it would
		// win if both were set.
		if (!TextUtils.isEmpty(videoUrl)) {
			map.put("videofile", new File(videoUrl));
		}
		int size = Bimp.drr.size();
		// Each non-empty path goes in as photos[i] with its list index. Empty paths are skipped
		// and leave gaps; for example, ["a", "", "c"] gives photos[0] and photos[2].
		for (int i = 0; i < size; i++) {
			String photoPath = Bimp.drr.get(i);
			if (!TextUtils.isEmpty(photoPath)) {
				map.put("photos[" + i + "]", new File(photoPath));
			}
		}

		if (!TextUtils.isEmpty(recordUrl)) {
			map.put("videofile", new File(recordUrl));
		}

		String content = submit_content_edit.getText().toString().trim();
		map.put("content", content);
		// A missing category is sent as "0". Latitude and longitude are sent as "" if no lookup
		// ever filled them.
		map.put("sort_id", TextUtils.isEmpty(sortId) ? "0" : sortId);
		map.put("tel", TextUtils.isEmpty(tel) ? "" : tel);
		map.put("baidu_latitude", latitude);
		map.put("baidu_longitude", longitude);
		mDataRequestUtil.postWithProgress(sendUrl, 1800000, new SuccessResponseListener() {

			@Override
			public void successResponse(String serverResponse) {
				try {
					// A reply containing "[{" is read as an array. Its first object counts as
					// success when msg is the success text or an id is present, and its
					// copywriting_credit value travels with message 0 for the score animation.
					if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("[{")) {
						JSONArray array = new JSONArray(serverResponse);
						JSONObject obj = array.getJSONObject(0);
						String id = JsonUtil.parseJsonBykey(obj, "id");
						String ms = JsonUtil.parseJsonBykey(obj, "msg");
						String score = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
						if (ms.equals("提交成功")) {
							Message msg = new Message();
							msg.obj = score;
							msg.what = 0;
							handler.sendMessage(msg);
						} else if (!TextUtils.isEmpty(id)) {
							Message msg = new Message();
							msg.obj = score;
							msg.what = 0;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.obj = getString(R.string.upload_fail);
							msg.what = 3;
							handler.sendMessage(msg);
						}
					} else if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("ErrorText")) {
						JSONObject errorJson = new JSONObject(serverResponse);
						String errorText = JsonUtil.parseJsonBykey(errorJson, "ErrorText");
						Message msg = new Message();
						if (!TextUtils.isEmpty(errorText) && !errorText.equalsIgnoreCase("null") && !errorText.equals("\"\"")) {
							msg.obj = errorText;
						} else {
							msg.obj = getString(R.string.upload_fail);
						}
						msg.what = 3;
						handler.sendMessage(msg);
					} else if (!TextUtils.isEmpty(serverResponse) && serverResponse.contains("msg")) {
						JSONObject json = new JSONObject(serverResponse);
						String ms = JsonUtil.parseJsonBykey(json, "msg");
						// This success path sends message 0 with no obj, so no score animation is
						// shown.
						if (ms.equals("提交成功")) {
							handler.sendEmptyMessage(0);
						} else {
							Message msg = new Message();
							msg.obj = getString(R.string.upload_fail);
							msg.what = 3;
							handler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.obj = getString(R.string.upload_fail);
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = getString(R.string.upload_fail);
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String errorString) {
				Message msg = new Message();
				msg.obj = getString(R.string.upload_fail);
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}, new ProgressResponseListener() {

			@Override
			public void progressResponse(int progress) {
				// Progress percentages are forwarded as message 2, with the value in arg1.
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = progress;
				handler.sendMessage(msg);
			}
		}, map);
	}

	/***
	 * 上传成功后的回调，mark1 为有效积分时在屏幕中间显示加分动画
	 */
	protected void upLoadSuccessCallBack(String mark1, String mark2) {
		// The score animation plays only for a real value. For example, "5" shows it, while "0",
		// "false" or an empty value show nothing.
		if (!Util.isEmpty(mark1) && !TextUtils.equals("false", mark1) && !TextUtils.equals("0", mark1)) {
			ShareCallBack.showScoreAnimofCenterText(mContext, mark1, "", 0, true);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 is success, 1 and 3 are failures, and 2 is progress. Only the
			// failure branches reset isUploading, because success finishes the screen.
			switch (msg.what) {
			case 0:
				submit_pager_loading_progress_layout.setVisibility(View.GONE);
				showToast(R.string.upload_success, 102);
				if (msg.obj != null) {
					upLoadSuccessCallBack((String) msg.obj, "");
				}
				// The shared image list is cleared before finishing so the next submission screen
				// starts empty.
				clearCurrentPics();
				finish();
				break;
			case 1:
				progressNum = 0;
				submit_pager_loading_progress_layout.setVisibility(View.GONE);
				showToast(R.string.upload_fail, 101);
				isUploading = false;
				break;
			case 2:
				progressNum = msg.arg1;
				submit_pager_loading_progress_layout.setVisibility(View.VISIBLE);
				// The progress bar and the percent label both show the same progressNum. For
				// example, arg1 37 displays "37%".
				submit_pager_loading_progress.setProgress(progressNum);
				submit_pager_loading_text.setText(progressNum + "%");
				break;
			case 3:
				progressNum = 0;
				submit_pager_loading_progress_layout.setVisibility(View.GONE);
				if (msg.obj != null) {
					showToast((String) msg.obj, 100);
				}
				isUploading = false;
				break;
			}

		}
	};

	private void getTagFromNet() {
		final String url = ConfigureUtils.getUrl(api_data, "contribute_sort");
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			@Override
			public void successResponse(String string) {
				if (!TextUtils.isEmpty(string)) {
					// The raw response is cached under its URL before parsing. A parse exception
					// is caught, so the selector just stays hidden.
					Util.save(fdb, DBAppBean.class, string, url);
					try {
						tagList = SubmitJsonUtil.getSubmitTag(string);
						if (tagList != null && tagList.size() > 0) {
							initPopView();
							submit_send_title_layout.setVisibility(View.VISIBLE);
							// Only the first tag's hint and quick phrases are loaded here. Picking
							// another tag in the popup changes the hint but does not call
							// getSortCut.
							submit_content_edit.setHint(tagList.get(0).getBrief());
							getSortCut(tagList.get(0).getDataId());
						} else {
							submit_send_title_layout.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String errorString) {
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				} else {
					showToast(R.string.no_connection, 100);
				}
			}
		});

	}

	// The tag id is appended as "&id=". The reply is parsed as a JSON array of strings only when
	// it contains "[".
	private void getSortCut(String id) {
		String url = ConfigureUtils.getUrl(api_data, "contribute_fastinput") + "&id=" + id;
		mDataRequestUtil.request(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String string) {
				sortCuts = new ArrayList<>();
				try {
					if (!TextUtils.isEmpty(string) && string.contains("[")) {
						JSONArray array = new JSONArray(string);
						for (int i = 0, l = array.length(); i < l; i++) {
							sortCuts.add(array.getString(i));
						}
					}
					// The "quick reply" label is visible only when there are phrases; an empty
					// list keeps the label invisible but still resets the grid.
					if (null != sortCuts && sortCuts.size() != 0) {
						submit_pager_sort_text.setVisibility(View.VISIBLE);
					} else {
						sortCuts = new ArrayList<>();
						submit_pager_sort_text.setVisibility(View.INVISIBLE);
					}
					getSortCutHandler();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String arg0) {
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				} else {
					showToast(R.string.no_connection, 100);
				}
			}
		});
	}

	/**
	 * 用快速回复数组生成宫格列表
	 */
	public void getSortCutHandler() {
		ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		for (String str : sortCuts) {
			map = new HashMap<String, String>();
			map.put("sort_cut", str);
			data.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.submit_tag_item, new String[] { "sort_cut" }, new int[] { R.id.submit_tag_item_text });
		// Uses 1 column for one phrase, 2 for two, and 3 otherwise, including zero. For example, 5
		// phrases fill 3 columns over two rows.
		if (sortCuts.size() == 1) {
			submit_pager_gridview.setNumColumns(1);
		} else if (sortCuts.size() == 2) {
			submit_pager_gridview.setNumColumns(2);
		} else {
			submit_pager_gridview.setNumColumns(3);
		}
		submit_pager_gridview.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every other result, including a cancelled department pick,
		// goes to uploadUtil to handle camera, video and recording returns.
		if (RESULT_OK == resultCode && requestCode == 111) {// 部门
			if (data != null) {
				// The picked department's id is later appended to sendUrl as did, and its name
				// satisfies the department check in onMenuClick.
				SubmitTagBean sortBean = (SubmitTagBean) data.getSerializableExtra("bean");
				departName = sortBean.getName();
				did = sortBean.getDataId();
				depart_text.setText("您当前已选择的部门：" + sortBean.getName());

			}

		} else {
			uploadUtil.onUploadResult(requestCode, resultCode, data, new OnSaveResultListener() {

				@Override
				public void onSaveVideoResult(String videoPath, Bitmap bitmap, Boolean isVideo) {
					// The thumbnail is added only when one was returned. Setting the type to 0
					// turns on the play overlay in the grid.
					videoUrl = videoPath;
					if (bitmap != null) {
						videoList.add(bitmap);
					}
					currentVideoType = 0;
					gridViewAdapter.update();
					submit_send_record_img.setVisibility(View.VISIBLE);
					submit_send_record_btn.setVisibility(View.GONE);
				}

				@Override
				public void onSaveRecordResult(String recordPath, Bitmap bitmap) {
					recordUrl = recordPath;
					submit_send_record_img.setVisibility(View.VISIBLE);
					submit_send_record_btn.setVisibility(View.GONE);
					Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.audio_2x);
					currentVideoType = 1;
					videoList.add(bm);
				}

				@Override
				public void onSaveImageResult(String fileName, Bitmap bitmap, Boolean modifySortId) {
					// An image is added to the shared list only when modifySortId is false.
					if (!modifySortId) {
						Bimp.drr.add(fileName);
						gridViewAdapter.update();
					}
				}
			});
		}

	}

	@Override
	protected void onRestart() {
		// The grid re-reads the static Bimp.drr list on every return to this screen, creating the
		// adapter first if it is missing.
		if (gridViewAdapter == null) {
			gridViewAdapter = new GridViewAdapter();
		}
		gridViewAdapter.update();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Clears the static image list so another instance of this screen does not pick up stale
		// paths.
		clearCurrentPics();
		super.onDestroy();
		LoginUtil.getInstance(mContext).unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the shared images before leaving. The method returns true for every key
		// code, so no key reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearCurrentPics();
			goBackFI_SR();
		}
		return true;
	}

	/**
	 * 附件宫格展示
	 */
	@SuppressLint("HandlerLeak")
	private class GridViewAdapter extends BaseAdapter {

		/**
		 * Posting to a Handler on the calling thread's looper defers the refresh until the current
		 * message has finished.
		 */
		public void update() {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			// Images come first in the grid, then media thumbnails. For example, 2 images and 1
			// video give 3 cells.
			return Bimp.drr.size() + videoList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.images_item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.item_relative = (RelativeLayout) convertView.findViewById(R.id.post_edit_video_layout);
				holder.video_image = (ImageView) convertView.findViewById(R.id.post_edit_pic_4);
				holder.video_image_play_bt = (ImageView) convertView.findViewById(R.id.post_edit_video_play_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Cells below the image count load the image from its file path. Later cells show
			// videoList[position - image count], with the play overlay only for video.
			if (position < Bimp.drr.size() && position >= 0) {
				holder.item_relative.setVisibility(View.GONE);
				holder.image.setVisibility(View.VISIBLE);
				ImageLoaderUtil.loadingImg(mContext, new File(Bimp.drr.get(position)), holder.image, ImageLoaderUtil.loading_50);
			} else {
				holder.item_relative.setVisibility(View.VISIBLE);
				holder.image.setVisibility(View.GONE);
				if (currentVideoType == 0) {
					holder.video_image_play_bt.setVisibility(View.VISIBLE);
				} else if (currentVideoType == 1) {
					holder.video_image_play_bt.setVisibility(View.GONE);
				}
				holder.video_image.setImageBitmap(videoList.get(position - Bimp.drr.size()));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public RelativeLayout item_relative;
			public ImageView video_image;
			public ImageView video_image_play_bt;
		}
	}

	// Lists the tags in the category popup and highlights the picked row in the configured button
	// colour.
	private class SelectAdapter extends BaseAdapter {

		private List<SubmitTagBean> selectList = new ArrayList<>();
		private int defaultColor;
		private int selectColor;
		private int selectedItem = -1;

		public SelectAdapter(List<SubmitTagBean> selectList) {
			// The passed list replaces the empty default. initPopView always passes a non-empty
			// tagList.
			this.selectList = selectList;
			defaultColor = Color.parseColor("#999999");
			selectColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#3d9ac6");
		}

		@Override
		public int getCount() {
			return selectList.size();
		}

		@Override
		public Object getItem(int position) {
			return selectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Stores the index and refreshes the list so only that row uses the highlight colour; -1
		 * highlights none.
		 */
		public void setSelectedItem(int index) {
			this.selectedItem = index;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute_typeone_select_item, null);
				holder.selectTv = (TextView) convertView.findViewById(R.id.send_select_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.selectTv.setText(selectList.get(position).getName());
			if (position == selectedItem) {
				holder.selectTv.setTextColor(selectColor);
			} else {
				holder.selectTv.setTextColor(defaultColor);
			}
			return convertView;
		}

		class ViewHolder {
			TextView selectTv;
		}
	}

	// Left empty with no super call, so the base class's behavior for this hook does not run on
	// this screen.
	@Override
	protected void left2Right() {
	}

	// Empties the static image container and hides the keyboard. It runs on success, on back and
	// on destroy.
	public void clearCurrentPics() {
		Bimp.clearContainer();
		Util.hideSoftInput(submit_content_edit);
	}
}
