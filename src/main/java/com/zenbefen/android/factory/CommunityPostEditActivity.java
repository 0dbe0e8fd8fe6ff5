/*
 * Runs the screen for writing a community post: the user picks a board from a popup grid, types an
 * optional title and required content, and can attach up to 10 images, one audio recording or one
 * video, plus a location. The board list comes from the network, is cached under its URL, and
 * falls back to that cache when the request fails. Image paths live in the shared Bimp.drr list,
 * and media thumbnails live in videoList; currentCount is the sum of both and drives the content
 * box height. Submitting first posts the text. If anything is attached, doSth hands the files to
 * CommunityUploadService and opens a local detail screen; otherwise it opens the server detail
 * screen. onCreate must run initMyActionBar and initViews before getColumns, because the board
 * callbacks write into views those two create.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityColumnBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.ImagesSelectionActivity;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.service.CommunityUploadService;
import com.zenbefen.android.factory.ui.views.CommunityProgress;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.RecordImageView;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMAlert.OnDialogClick;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that builds the post editor, collects the post's text, location and attachments, and
 * submits them in one or two stages depending on whether anything is attached.
 */
@SuppressLint("InflateParams") public class CommunityPostEditActivity extends BaseSimpleActivity {

	/**
	 * Board id passed in the launching bundle as "id". It preselects a board in setColumns and is
	 * sent to the upload service as the "forum_id" extra; the board actually chosen is kept in
	 * current_plate_id.
	 */
	private String forum_id;

	private View operateView;
	private LinearLayout mainLayout;
	private LinearLayout itemLayout;
	private GridView choose_plate_grid;

	private String title;
	private TextView cancel;
	private TextView send;

	private ImageView post_column_image;
	private TextView post_column_text;

	/**
	 * Outline drawables for board chips in the popup grid: grey for unselected, button colour for
	 * the selected board.
	 */
	private GradientDrawable selected_nor;
	private GradientDrawable selected_pre;

	private int buttonColor;
	/**
	 * Read from module config in onCreate; initViews makes the camera, record and video buttons
	 * visible only when the matching flag is true.
	 */
	private boolean showPicButton;
	private boolean showAudioButton;
	private boolean showVideoButton;

	/**
	 * Request codes that onActivityResult switches on: camera capture versus picking from the
	 * media library.
	 */
	private final static int VIDEO_CAPTURE_CODE = 12;
	private final static int VIDEO_CODE = 22;

	protected String fileDir;
	private Dialog upLoadDialog;
	/**
	 * Both are set by requestFirst from currentCount; hasAttachment then picks the branch in
	 * doSth.
	 */
	private boolean hasAttachment;
	private String attachment;

	/**
	 * Filled from the create-post response in requestFirst and forwarded to whichever detail
	 * screen doSth opens.
	 */
	private String id_2;
	private String my_user_name;
	private String my_user_head;
	private String my_create_time;
	private String post_title;
	private String post_content;
	private String status;

	private String notice;
	private String copywriting_credit;
	private String is_have_title;

	Cursor cursor;
	private ImageView mPostEditCameraImg;
	private EditText mPostEditContentTv;
	private RelativeLayout mPostEditFunctionFooterLayout;
	private TextView mPostEditLocationBtn;
	private ImageView mPostEditLocationImg;
	private LinearLayout mPostEditLocationLayout;
	private RelativeLayout mPostEditMainLayout;
	private LinearLayout mPostEditPicLayout;
	private RecordImageView mPostEditRecordBtn;
	private ImageView mPostEditRecordImg;
	private LinearLayout mPostEditRecordLl;
	private EditText mPostEditTitle;
	private LinearLayout mPostEditTitleLl;
	private ImageView mPostEditVideoImg;
	private NoScrollGridView noScrollgridview;
	private LinearLayout.LayoutParams params_linear;
	private RelativeLayout.LayoutParams params_relative;
	private View infoContent = null;

	/**
	 * Board list for the popup. getColumns replaces it on every response, and the popup adapter
	 * reads this field directly, so it always shows the latest list.
	 */
	private List<CommunityColumnBean> plate = new ArrayList<CommunityColumnBean>();
	/**
	 * Id of the chosen board, set only through setTitle; onSubmitAction refuses to submit while it
	 * is empty.
	 */
	private String current_plate_id;
	private GridViewAdapter gridViewAdapter;
	/**
	 * Makes onGetLocation a toggle: false means fetch a location, true means ask to remove the
	 * current one.
	 */
	private boolean location_is_add = false;

	/**
	 * Blocks a second submit while the create request is in flight. It is set in onSubmitAction
	 * and reset on every failure path.
	 */
	private boolean isUploading = false;
	private String latitude = "";
	private String longitude = "";
	/**
	 * Thumbnails of the single audio or video attachment. Grid positions after the images map into
	 * this list.
	 */
	private ArrayList<Bitmap> videoList = new ArrayList<Bitmap>();
	private String videoUrl = "";
	private String audioUrl = "";
	/**
	 * Path of the JPEG thumbnail saved for a chosen video, set when MySavePic finishes in video
	 * mode.
	 */
	private String video_file;
	/**
	 * -1 means no media, 0 means video and 1 means audio. The grid adapter uses it to show or hide
	 * the play icon on the media cell.
	 */
	private int currentVideoType = -1;
	private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	/**
	 * Number of grid cells: images plus media thumbnails, recomputed by CheckCurrentCount.
	 */
	private int currentCount = 0;
	/**
	 * Content box height with no attachments, computed once in onCreate; setRealContentHeight
	 * subtracts grid rows from it.
	 */
	private int real_height = 0;
	private int real_title_height;
	private int real_content_height;

	private String duration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_post_edit_layout);

		buttonColor = CommunityConstants.getButtonBg(module_data);

		selected_nor = new GradientDrawable();
		selected_nor.setStroke(1, Color.parseColor("#8f8f8f"));
		selected_nor.setCornerRadius(4);

		selected_pre = new GradientDrawable();
		selected_pre.setStroke(1, CommunityConstants.getButtonBg(module_data));
		selected_pre.setCornerRadius(4);

		// The third argument is passed as the fallback value when the module config lacks the key.
		showPicButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(module_data, "api/showPicButton", "1"));
		showAudioButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(module_data, "api/showAudioButton", "1"));
		showVideoButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(module_data, "api/showVideoButton", "1"));

		params_linear = new android.widget.LinearLayout.LayoutParams(Variable.WIDTH / 5, Variable.WIDTH / 5);
		params_linear.setMargins(10, 10, 10, 10);
		params_relative = new RelativeLayout.LayoutParams(Variable.WIDTH / 5, Variable.WIDTH / 5);
		params_relative.setMargins(10, 10, 10, 10);

		// dir must exist before initViews runs, because initViews uses it to build the recorder's
		// .aac save path.
		dir = new File(StorageUtils.getPath(this));
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Must precede setTitle below, because it creates post_column_text, which setTitle writes
		// to.
		initMyActionBar();
		forum_id = bundle.getString("id");
		title = bundle.getString("title");
		post_type = bundle.getString("post_type");

		// Creates moreOperatePop and choose_plate_grid, which the getColumns callbacks fill
		// through setColumns.
		initViews();

		real_title_height = 50;
		if (!TextUtils.isEmpty(title)) {
			setTitle(forum_id, title);
		}
		getColumns();

		// Subtracts 150 dp (the 50 dp title allowance plus 100), then the action bar and status
		// bar heights, each passed through dip2px. Example: HEIGHT 1920, density 3, both bar terms
		// 0 gives 1920 - 450 = 1470.
		real_height = Variable.HEIGHT - Util.dip2px(real_title_height + 100) - Util.dip2px(actionBar.getHeight()) - Util.dip2px(ScreenUtil.getStatusBarHeight((Activity) mContext));

		// MySavePic builds its output paths by appending a timestamped name to fileDir.
		fileDir = StorageUtils.getPath(mContext);
		File file = new File(fileDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		setListener();
		// Called while isFirstIn is still true, so this automatic lookup shows no progress dialog.
		onGetLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recounts the cells when returning from camera, library or image selection. Android calls
		// onActivityResult before onResume, so newly added items are counted here.
		checkImageListCount();
	}

	/**
	 * Calls finish() on each entry of the selection screen's shared list, then recounts the grid
	 * items.
	 */
	private void checkImageListCount() {
		currentCount = 0;
		if (ImagesSelectionActivity.choicePicsList != null) {
			for (int i = 0; i < ImagesSelectionActivity.choicePicsList.size(); i++) {
				ImagesSelectionActivity.choicePicsList.get(i).finish();
			}
		}
		CheckCurrentCount();
	}

	/**
	 * Example: 5 image paths plus 1 video thumbnail give currentCount 6.
	 */
	private void CheckCurrentCount() {
		currentCount = 0;
		if (Bimp.drr != null && Bimp.drr.size() > 0) {
			currentCount = Bimp.drr.size();
		}
		if (videoList != null && videoList.size() > 0) {
			currentCount += videoList.size();
		}
		setRealContentHeight();
	}

	/**
	 * Reserves a quarter of the screen width per grid row: 1 to 4 cells take one row, 5 to 8 take
	 * two, more take three. Example: real_height 1470, WIDTH 1080, 6 cells gives 1470 - 540 = 930.
	 */
	private void setRealContentHeight() {

		if (currentCount > 0) {
			Util.setVisibility(mPostEditPicLayout, View.VISIBLE);
			if (currentCount > 8) {
				real_content_height = (int) (real_height - Variable.WIDTH * 3 * 0.25);
			} else if (currentCount > 4) {
				real_content_height = (int) (real_height - Variable.WIDTH * 2 * 0.25);
			} else {
				real_content_height = (int) (real_height - Variable.WIDTH * 1 * 0.25);
			}
		} else {
			Util.setVisibility(mPostEditPicLayout, View.GONE);
			real_content_height = real_height;
		}

		// Sets only a minimum height, so the content box still grows with its text.
		mPostEditContentTv.setMinHeight(real_content_height);
	}

	/**
	 * Preselects a board. With no forum_id it takes the first board; otherwise it takes the board
	 * whose id matches, and the loop does not stop, so the last duplicate wins. If nothing
	 * matches, the header keeps its earlier text and no board is selected.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @SuppressWarnings("deprecation") private void setColumns() {
		if (plate != null && plate.size() > 0) {
			if (TextUtils.isEmpty(forum_id)) {
				setTitle(plate.get(0).getId(), plate.get(0).getTitle());
			} else {
				for (int i = 0; i < plate.size(); i++) {
					if (TextUtils.equals(plate.get(i).getId(), forum_id)) {
						setTitle(plate.get(i).getId(), plate.get(i).getTitle());
					}
				}
			}
			// The inline adapter reads the plate field each time, and it highlights the chip whose
			// id equals current_plate_id.
			choose_plate_grid.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = mLayoutInflater.inflate(R.layout.community_post_choose_plate_item, null);
					}
					TextView name = (TextView) convertView.findViewById(R.id.choose_plate_item_name);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) name.getLayoutParams();
					// Chip width is 20% of screen width; height is 30% of that, i.e. 6% of the
					// width.
					params.width = (int) (Variable.WIDTH * 0.2);
					params.height = (int) (Variable.WIDTH * 0.2 * 0.3);
					CommunityColumnBean columnBean = plate.get(position);
					if (TextUtils.equals(current_plate_id, plate.get(position).getId())) {
						name.setBackgroundDrawable(selected_pre);
						name.setTextColor(CommunityConstants.getButtonBg(module_data));
					} else {
						name.setBackgroundDrawable(selected_nor);
						name.setTextColor(Color.parseColor("#8f8f8f"));
					}
					// Longer titles get smaller text: 16 minus the length, but never below 5. A
					// 6-character title gets 10, a 12-character title gets 5, and titles under 5
					// characters get 13.
					if (columnBean.getTitle().length() >= 5) {
						int size = 16 - columnBean.getTitle().length();
						name.setTextSize(size > 5 ? size : 5);
					} else {
						name.setTextSize(13);
					}
					name.setText(columnBean.getTitle());
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					return plate.size();
				}
			});

			choose_plate_grid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Selecting a board dismisses the popup, and the dismiss listener then reopens
					// the keyboard on the content field.
					setTitle(plate.get(position).getId(), plate.get(position).getTitle());
					moreOperatePop.dismiss();

				}
			});
		} else {
			// With no boards, the chip area of the popup is hidden.
			Util.setVisibility(itemLayout, View.GONE);
		}

	}

	/**
	 * Sets the selected board id and the header text. The title is later sent to the local detail
	 * screen as forum_title.
	 */
	protected void setTitle(String id, String forumtitle) {
		current_plate_id = id;
		title = forumtitle;
		post_column_text.setText(title);
	}

	/**
	 * Clears plate first so the header tap cannot open the popup until a response arrives. On
	 * success the raw response is cached under the request URL before parsing. On error a toast
	 * appears only when the device is connected, then the cached copy for the same URL is used if
	 * one exists.
	 */
	private void getColumns() {
		plate = new ArrayList<CommunityColumnBean>();
		// The post_type filter is appended only when the launching bundle supplied one.
		final String url = ConfigureUtils.getUrl(api_data, "bbs_forum_for_post") + (TextUtils.isEmpty(post_type) ? "" : "&post_type=" + post_type);
		mDataRequestUtil.request(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				Util.save(fdb, DBListBean.class, t, url);
				plate = CommunityJsonParse.getColumnData(t);
				if (plate != null && plate.size() > 0) {
					setColumns();
				}
			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
				DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
				if (dbListBean != null && !TextUtils.isEmpty(dbListBean.getData())) {
					plate = CommunityJsonParse.getColumnData(dbListBean.getData());
					if (plate != null && plate.size() > 0) {
						setColumns();
					}
				}
			}
		});
	}

	private PopupWindow moreOperatePop;
	private String post_type;

	/**
	 * Builds a send text view registered as menu POST_SEND, and a cancel text view that replaces
	 * the left-side back view. The header title view toggles the board popup.
	 */
	private void initMyActionBar() {
		super.initActionBar();

		send = Util.getNewTextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, Util.dip2px(15), 0);
		send.setText("完成");
		send.setTextSize(15);
		send.setLayoutParams(params);
		send.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		actionBar.addMenu(POST_SEND, send, false);

		cancel = Util.getNewTextView(mContext);
		LinearLayout.LayoutParams cancel_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cancel_params.setMargins(Util.dip2px(15), 0, 0, 0);
		cancel.setText("取消");
		cancel.setTextSize(15);
		cancel.setLayoutParams(cancel_params);
		cancel.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		actionBar.removeAllLeftView();
		actionBar.setBackView(cancel);

		infoContent = LayoutInflater.from(mContext).inflate(R.layout.community_post_edit_header, null);
		post_column_text = (TextView) infoContent.findViewById(R.id.post_edit_header_title);
		post_column_image = (ImageView) infoContent.findViewById(R.id.post_edit_header_img);
		post_column_image.setImageBitmap(Util.getBitMapFromResource(mContext, R.drawable.community_post_down));
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) post_column_image.getLayoutParams();
		params2.height = Util.toDip(15);
		params2.width = Util.toDip(15);
		post_column_image.setLayoutParams(params2);

		// Tapping the header toggles the popup. It opens only when boards are loaded, and hides
		// the keyboard first so the popup is not covered.
		actionBar.setTitleView(infoContent);
		post_column_text.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		post_column_text.setText("选择版块");
		infoContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				} else {
					if (plate != null && plate.size() > 0) {
						Util.hideSoftInput(v);
						moreOperatePop.showAsDropDown(actionBar);
					}
				}

			}
		});

	}

	@Override
	public void onMenuClick(int mid, View v) {

		Util.hideSoftInput(getCurrentFocus());

		switch (mid) {
		// Same path as the hardware back key: the shared image list is cleared so paths do not
		// carry over to the next editor.
		case -2:
			clearCurrentPics();
			goBackFI_SR();
			break;

		case POST_SEND:
			onSubmitAction();
			break;

		default:
			super.onMenuClick(mid, v);
			break;
		}
	}

	/**
	 * Checks in order: no upload in progress, non-empty trimmed content, a chosen board, then
	 * connectivity. The title is optional. Only when all pass does it show the progress dialog and
	 * send.
	 */
	private void onSubmitAction() {

		if (isUploading) {
			showToast("正在上传,请稍后...", 0);
		} else {

			post_title = mPostEditTitle.getText().toString().trim();
			post_content = mPostEditContentTv.getText().toString().trim();

			if (TextUtils.isEmpty(post_content)) {
				showToast("内容不能为空", 0);
			} else if (TextUtils.isEmpty(current_plate_id)) {
				showToast("请选择版块", 0);
			} else {
				if (Util.isConnected()) {
					isUploading = true;
					upLoadDialog = CommunityProgress.showProgress(mContext, true);
					requestFirst();
				} else {
					showToast(getResources().getString(R.string.no_connection), 100);
				}

			}
		}
	}

	/**
	 * complete_status=0 tells the create call that attachments will follow through the update URL;
	 * 1 marks a text-only post as complete. Because currentCount includes videoList, a lone audio
	 * or video also counts as an attachment.
	 */
	private void requestFirst() {
		if (currentCount > 0) {
			hasAttachment = true;
			attachment = "&complete_status=0";
		} else {
			hasAttachment = false;
			attachment = "&complete_status=1";
		}

		String url = ConfigureUtils.getUrl(api_data, "bbs_post_create") + "&forum_id=" + current_plate_id + attachment;

		// Optional fields are sent only when non-empty. The address comes from the location label,
		// so it is omitted after the location is removed.
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(post_title)) {
			params.put("title", post_title);
		}
		if (!TextUtils.isEmpty(mPostEditLocationBtn.getText().toString())) {
			params.put("address", mPostEditLocationBtn.getText().toString());
		}
		if (!TextUtils.isEmpty(latitude)) {
			params.put("baidu_latitude", latitude);
		}
		if (!TextUtils.isEmpty(longitude)) {
			params.put("baidu_longitude", longitude);
		}
		params.put("content", post_content);

		mDataRequestUtil.post(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				// An invalid response only resets the guard and dialog; no screen change happens.
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					try {
						JSONObject obj = new JSONObject(response);
						id_2 = JsonUtil.parseJsonBykey(obj, "order_id");
						my_user_name = JsonUtil.parseJsonBykey(obj, "user_name");
						my_create_time = JsonUtil.parseJsonBykey(obj, "create_time");
						post_title = JsonUtil.parseJsonBykey(obj, "title");
						post_content = JsonUtil.parseJsonBykey(obj, "content");
						is_have_title = JsonUtil.parseJsonBykey(obj, "is_have_title");
						status = JsonUtil.parseJsonBykey(obj, "status");
						notice = JsonUtil.parseJsonBykey(obj, "notice");
						copywriting_credit = JsonUtil.parseJsonBykey(obj, "copywriting_credit");

						// getJSONObject throws when user_info is missing. The outer catch then
						// shows the failure toast and stays on this screen.
						JSONObject jsonObject = obj.getJSONObject("user_info");
						try {
							JSONObject user_pic = jsonObject.getJSONObject("avatar");
							if (user_pic != null) {
								// The avatar URL is the concatenation of host, dir, filepath and
								// filename from the avatar object. If the avatar lookup throws,
								// the post still continues to doSth with no avatar.
								my_user_head = JsonUtil.parseJsonBykey(user_pic, "host") + JsonUtil.parseJsonBykey(user_pic, "dir") + JsonUtil.parseJsonBykey(user_pic, "filepath")
										+ JsonUtil.parseJsonBykey(user_pic, "filename");
							}
						} catch (Exception e) {
							e.printStackTrace();
							isUploading = false;
						}

						doSth();

					} catch (JSONException e) {
						e.printStackTrace();
						isUploading = false;
						CustomToast.showToast(getApplicationContext(), "提交失败", 101);

					} finally {
						if (upLoadDialog != null) {
							upLoadDialog.dismiss();
							upLoadDialog = null;
						}
					}
				} else {
					isUploading = false;
					if (upLoadDialog != null) {
						upLoadDialog.dismiss();
						upLoadDialog = null;
					}
				}
			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// Network or server errors show the failure message, close the dialog and allow
				// another submit.
				ValidateHelper.showFailureError(mActivity, error);

				if (upLoadDialog != null) {
					upLoadDialog.dismiss();
					upLoadDialog = null;
				}
				isUploading = false;
			}
		}, params);
	}

	/**
	 * With attachments, it starts the upload service, opens the local detail screen using the data
	 * from this screen and the create response, then clears the shared images. Without
	 * attachments, it shows the server notice, broadcasts success and opens the server detail
	 * screen. The activity finishes in both cases.
	 */
	protected void doSth() {
		if (hasAttachment) {
			// Started before clearCurrentPics, so the intent receives the list of image paths.
			requestUpdate();
			Bundle bundle = new Bundle();
			bundle.putString("id", id_2);
			bundle.putString("forum_id", current_plate_id);
			bundle.putString("forum_title", title);
			bundle.putString("user_head", my_user_head);
			bundle.putString("user_name", my_user_name);
			bundle.putString("create_time", my_create_time);
			bundle.putString("post_title", post_title);
			bundle.putString("post_content", post_content);
			bundle.putString("videoUrl", videoUrl);
			bundle.putString("audioUrl", audioUrl);
			bundle.putString("is_have_title", is_have_title);
			if (!TextUtils.isEmpty(duration))
				bundle.putString("duration", Long.parseLong(duration) / 1000 + "");
			bundle.putString("address", mPostEditLocationBtn.getText().toString());
			ArrayList<String> picPathList = new ArrayList<String>();
			// This casts the shared Bimp.drr instead of copying it; clearCurrentPics then gives Bimp
			// a new list, so the bundle and the service intent keep these paths.
			picPathList = (ArrayList<String>) Bimp.drr;
			bundle.putStringArrayList("picUrlList", picPathList);
			bundle.putString("video_file", video_file);
			Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityNoteDetailLocal", null), "", "", bundle);
			clearCurrentPics();
		} else {
			Bundle bundle = new Bundle();
			// The notice comes first, then a full-width comma and the credit text. Notice "A" with
			// credit "B" gives "A，B"; an empty notice leaves a leading comma.
			String showText = "";
			if (!TextUtils.isEmpty(notice)) {
				showText = notice;
			}
			if (!TextUtils.isEmpty(copywriting_credit)) {
				showText = showText + "，" + copywriting_credit;
			}
			CustomToast.showToast(mContext, showText, 102);
			// Sent only on the text-only branch; receivers filter on the action and read
			// upload_state.
			sendSucessBroad();
			bundle.putString("status", status);
			bundle.putString("id", id_2);
			Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityNoteDetail", null), "", "", bundle);
		}
		finish();

	}

	private void sendSucessBroad() {
		Intent uploadIntent = new Intent();
		uploadIntent.setAction("CommunityNote_Updata");
		uploadIntent.putExtra("upload_state", "success");
		sendBroadcast(uploadIntent);
	}

	/**
	 * The update URL uses the chosen current_plate_id, while the "forum_id" extra carries the id
	 * from the launching bundle. The picture extra is the same shared list that doSth puts in its
	 * bundle.
	 */
	private void requestUpdate() {
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_update") + "&forum_id=" + current_plate_id;
		Intent intent = new Intent(this, CommunityUploadService.class);
		intent.putExtra("id", id_2);
		intent.putExtra("uploadUrl", url);
		intent.putExtra("videoUrl", videoUrl);
		intent.putExtra("videoFile", video_file);
		intent.putExtra("audioUrl", audioUrl);
		intent.putExtra("duration", duration);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("forum_id", forum_id);
		ArrayList<String> picPathList = new ArrayList<String>();
		picPathList = (ArrayList<String>) Bimp.drr;
		intent.putStringArrayListExtra("picUrlList", picPathList);
		intent.putExtra("buttonColor", buttonColor);
		startService(intent);
	}

	/**
	 * Menu id given to actionBar.addMenu and matched in onMenuClick.
	 */
	public final int POST_SEND = 8;

	private void setListener() {
		// Returning false leaves every touch on the footer to normal handling.
		mPostEditFunctionFooterLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		mPostEditLocationLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(v);
				onGetLocation();
			}
		});

		// Audio and video are mutually exclusive: either button works only while both URLs are
		// empty.
		mPostEditVideoImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
					Util.hideSoftInput(v);
					onUploadVideoAction();
				} else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				}
			}
		});

		// Swaps this image for the record button and enables long press on it. The image comes
		// back when a recording finishes or the attachment is deleted.
		mPostEditRecordImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
					Util.setVisibility(mPostEditRecordBtn, View.VISIBLE);
					Util.setVisibility(mPostEditRecordImg, View.GONE);
					mPostEditRecordBtn.setLongClickable(true);
				} else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				}
			}
		});

		// A finished recording stores its path and time, swaps the buttons back, and adds a fixed
		// audio bitmap as the media cell with type 1.
		mPostEditRecordBtn.setOnFinishedRecordListener(new RecordImageView.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath) {
				audioUrl = audioPath;
				duration = mPostEditRecordBtn.getRecordTime() + "";
				Util.setVisibility(mPostEditRecordImg, View.VISIBLE);
				Util.setVisibility(mPostEditRecordBtn, View.GONE);
				Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.community_post_edit_audio_2x);
				currentVideoType = 1;
				videoList.add(bm);
				CheckCurrentCount();
				gridViewAdapter.update();
			}
		});

		// Consumes the long press only when no audio or video is attached; otherwise it shows the
		// one-media toast and returns false.
		mPostEditRecordBtn.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				boolean flag = false;
				if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
					flag = true;
				} else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				}
				return flag;
			}
		});

		mPostEditCameraImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(v);
				// The same 10-image limit is passed to the selection screen as
				// camera_image_max_num.
				if (Bimp.drr != null && Bimp.drr.size() >= 10) {
					showToast("为保证上传效率，每次提交仅限10张图片", 0);
				} else {
					showChoice();
				}
			}
		});
	}
	/**
	 * 相机
	 */
	private final static int IMAGE_CAPTURE_CODE = 11;

	/**
	 * 图片
	 */
	private final static int IMAGE_CODE = 21;

	/**
	 * Directory for the recorder output, created in onCreate.
	 */
	private File dir;

	/**
	 * Static, so the camera output path outlives this instance within the process while the camera
	 * app runs.
	 */
	private static String imgPath;
	/**
	 * Set to "image" or "video" just before a MySavePic runs. It is one field shared by every
	 * task, and onPostExecute reads it again when the task finishes.
	 */
	private String savaType = "";

	/**
	 * Option 0 launches the camera with EXTRA_OUTPUT pointing at a file named from the
	 * yyyyMMdd_HHmmss pattern. Option 1 opens the multi-image selector, which returns through
	 * onResume.
	 */
	@SuppressLint("SimpleDateFormat") protected void showChoice() {
		MMAlert.showAlert(mContext, "选择图片", getResources().getStringArray(R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
					imgPath = StorageUtils.getPath(BaseApplication.getInstance()) + dateFormat.format(new Date()) + ".jpg";
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
					startActivityForResult(intent1, IMAGE_CAPTURE_CODE);
					break;
				case 1:
					Bundle cameraBundle = new Bundle();
					cameraBundle.putInt(CameraConfig.camera_button_color, buttonColor);
					cameraBundle.putInt(CameraConfig.camera_image_max_num, 10);
					Go2Util.go2ImagesSelection(mContext, cameraBundle);
					break;
				default:
					break;
				}
			}
		});
	}

	private void onUploadVideoAction() {
		MMAlert.showAlert(mContext, "选择视频", getResources().getStringArray(R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					try {
						Intent intent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						startActivityForResult(intent2, VIDEO_CAPTURE_CODE);
					} catch (Exception e) {
						// Starting an intent with no matching app throws, and the exception is
						// reported here as a toast.
						showToast("该设备没有相机", 100);
					}
					break;
				case 1:
					Intent intent5 = new Intent();
					intent5.setAction(Intent.ACTION_GET_CONTENT);
					intent5.setType("video/*");
					intent5.putExtra("return-data", true);
					intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent5, VIDEO_CODE);
					break;
				default:
					break;
				}
			}
		});
	}

	private Dialog locationDialog;

	/**
	 * If a location is attached, it asks to remove it and clears coordinates and label. Otherwise,
	 * when connected, it requests a fix. The values are read from Variable.LNG and Variable.LAT,
	 * not from the BDLocation argument. Coordinates are stored even when no province name comes
	 * back, but the label and location_is_add then stay unchanged.
	 */
	private void onGetLocation() {
		if (location_is_add) {
			MMAlert.showAlert(mContext, null, "确定要删除地址信息吗？", "提示", null, null, new OnDialogClick() {
				@Override
				public void onCancelListener(EditText et) {

				}

				@Override
				public void onClickPreListener(EditText et) {

				}

				@Override
				public void onOkListener(String content) {
					latitude = "";
					longitude = "";
					ThemeUtil.setImageResource(mContext, mPostEditLocationImg, R.drawable.community_post_edit_location_off);
					mPostEditLocationBtn.setText("");
					mPostEditLocationBtn.setHint("显示位置");
					location_is_add = false;
				}
			}, true);
		} else {
			if (Util.isConnected()) {
				if (!isFirstIn) {
					locationDialog = MMProgress.showProgress(mContext, "正在定位,请稍后...", true);
				}
				LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {

					@Override
					public void onReceiveLocationSuccess(BDLocation location) {
						isFirstIn = false;
						if (locationDialog != null && locationDialog.isShowing()) {
							locationDialog.dismiss();
						}
						longitude = Variable.LNG;
						latitude = Variable.LAT;
						if (!TextUtils.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
							String address = Variable.LOCATION_PROVINCE_NAME + Variable.LOCATION_CITY_NAME + Variable.LOCATION_DISTRICT_NAME;
							mPostEditLocationBtn.setTextColor(Color.parseColor("#22b4f1"));
							mPostEditLocationBtn.setText(address);
							ThemeUtil.setImageResource(mContext, mPostEditLocationImg, R.drawable.community_post_edit_location_on);
							ThemeUtil.setImageResource(mContext, mPostEditLocationImg, R.drawable.community_post_edit_location_on);
							location_is_add = true;
						}
					}

					@Override
					public void onReceiveLocationFail() {
						isFirstIn = false;
						if (locationDialog != null && locationDialog.isShowing()) {
							locationDialog.dismiss();
						}
						CustomToast.showToast(mContext, "获取定位失败", 101);
					}
				});
			} else {
				showToast(getResources().getString(R.string.no_connection), 0);
			}

		}

	}

	/**
	 * Cleared by the first location callback, so later lookups show the progress dialog.
	 */
	private boolean isFirstIn = true;

	@SuppressLint("ClickableViewAccessibility") private void initViews() {
		mPostEditFunctionFooterLayout = (RelativeLayout) findViewById(R.id.post_edit_function_footer_layout);
		mPostEditTitleLl = (LinearLayout) findViewById(R.id.post_edit_title_ll);
		mPostEditTitle = (EditText) findViewById(R.id.post_edit_title);
		mPostEditTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires only when the length is exactly 40; it warns and does not truncate.
				if (s.length() == 40) {
					CustomToast.showToast(mContext, "标题内容字数已达40(不能超过40个字)", 100);
				}
			}
		});

		mPostEditContentTv = (EditText) findViewById(R.id.post_edit_content_tv);
		mPostEditPicLayout = (LinearLayout) findViewById(R.id.post_edit_pic_layout);
		noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridViewAdapter = new GridViewAdapter(this);
		gridViewAdapter.update();
		noScrollgridview.setAdapter(gridViewAdapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Only image cells open the viewer, at the tapped index; media cells ignore taps.
				// The paths are copied into a String array so they can go into the bundle as one
				// Serializable value.
				if (videoList == null || position < Bimp.drr.size()) {
					ArrayList<String> pic = new ArrayList<String>();
					for (int i = 0; i < Bimp.drr.size(); i++) {
						pic.add(Bimp.drr.get(i));
					}
					String[] pics = new String[pic.size()];
					pic.toArray(pics);
					Bundle bundle = new Bundle();
					bundle.putSerializable("urls", pics);
					bundle.putInt("position", position);
					bundle.putString("needSave", "0");
					Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
				}
			}
		});

		mPostEditLocationLayout = (LinearLayout) findViewById(R.id.post_edit_location_layout);
		mPostEditLocationLayout.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(125, 0xfff2f2f2, 1.0, 0, 0xfff2f2f2));
		mPostEditLocationImg = (ImageView) findViewById(R.id.post_edit_location_img);
		mPostEditLocationBtn = (TextView) findViewById(R.id.post_edit_location_btn);
		mPostEditLocationBtn.setHint("显示位置");
		mPostEditCameraImg = (ImageView) findViewById(R.id.post_edit_camera_img);
		mPostEditVideoImg = (ImageView) findViewById(R.id.post_edit_audio_img);
		mPostEditRecordLl = (LinearLayout) findViewById(R.id.post_edit_record_ll);
		mPostEditRecordBtn = (RecordImageView) findViewById(R.id.post_edit_record_btn);
		mPostEditRecordImg = (ImageView) findViewById(R.id.post_edit_video_img);
		if (dir != null) {
			// The timestamp is taken once, so every recording in this activity instance uses the
			// same .aac path.
			mPostEditRecordBtn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".aac");
		}
		mPostEditRecordBtn.setRecordType(3);
		mPostEditMainLayout = (RelativeLayout) findViewById(R.id.post_edit_content_layout);

		operateView = mLayoutInflater.inflate(R.layout.community_post_edit_pop, null);
		mainLayout = (LinearLayout) operateView.findViewById(R.id.community_edit_pop_mainlayout);
		mainLayout.setAlpha(127);
		itemLayout = (LinearLayout) operateView.findViewById(R.id.community_edit_pop_itemlayout);
		choose_plate_grid = (GridView) operateView.findViewById(R.id.choose_plate_grid);

		// The popup is full-screen and focusable. Any touch on its root view dismisses it, and the
		// listener returns false so the event still gets normal handling.
		moreOperatePop = new PopupWindow(operateView, Variable.WIDTH, Variable.HEIGHT, true);
		moreOperatePop.setContentView(operateView);
		moreOperatePop.setOutsideTouchable(true);
		moreOperatePop.setFocusable(true);

		operateView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();
				}
				return false;
			}
		});

		moreOperatePop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.showSoftInput(mPostEditContentTv);
			}
		});

		// Each button is made visible only when its flag is true; otherwise it keeps the
		// visibility the layout gives it.
		if (showPicButton) {
			Util.setVisibility(mPostEditCameraImg, View.VISIBLE);
		}
		if (showAudioButton) {
			Util.setVisibility(mPostEditRecordLl, View.VISIBLE);
		}
		if (showVideoButton) {
			Util.setVisibility(mPostEditVideoImg, View.VISIBLE);
		}
	}
	

	/**
	 * Only RESULT_OK results are handled. A camera image is downscaled from imgPath and saved at
	 * quality 80, and the save task appends its path to Bimp.drr.
	 */
	@SuppressLint("InlinedApi") @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver cr = mContext.getContentResolver();
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case IMAGE_CAPTURE_CODE:
				savaType = "image";
				Bitmap bitmap = Bimp.getSmallBitmap(imgPath);
				new MySavePic().execute(bitmap);
				break;
			// Looks up _ID and DATA for the returned URI, builds a MINI_KIND thumbnail, saves it
			// at quality 100 as video_file, and shows it as the media cell. Any failure, such as a
			// null cursor, shows a toast.
			case VIDEO_CAPTURE_CODE:
				if (data != null) {
					try {
						String[] filePath = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };
						Cursor videoCursor = cr.query(data.getData(), filePath, null, null, null);
						videoCursor.moveToFirst();
						String id = videoCursor.getString(videoCursor.getColumnIndex(filePath[0]));
						videoUrl = videoCursor.getString(videoCursor.getColumnIndex(filePath[1]));
						videoCursor.close();
						long videoId = Long.parseLong(id);
						Bitmap b = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Images.Thumbnails.MINI_KIND, null);
						savaType = "video";
						new MySavePic().execute(b);
						currentVideoType = 0;
						videoList.add(b);
						gridViewAdapter.update();
						Util.setVisibility(mPostEditRecordImg, View.VISIBLE);
						Util.setVisibility(mPostEditRecordBtn, View.GONE);
					} catch (Exception e) {
						showToast("视频资源错误，请进入媒体库选择", 0);
					}

				}
				break;

			case VIDEO_CODE:
				if (data != null) {
					try {
						String[] filePath = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };
						Bitmap b = null;
						String id = "";
						if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
							videoUrl = data.getData().getPath();
							b = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
						} else {
							Cursor videoCursor = cr.query(data.getData(), filePath, null, null, null);
							// On KitKat and later, the path and id come from ImagePathUtil; the
							// cursor's _ID is used only when that id is empty.
							if (mIsKitKat) {
								videoUrl = ImagePathUtil.getPath(mContext, data.getData());
								id = ImagePathUtil.getSelectionId();
								if (TextUtils.isEmpty(id)) {
									if (videoCursor != null) {
										videoCursor.moveToFirst();
										id = videoCursor.getString(videoCursor.getColumnIndex(filePath[0]));
										videoCursor.close();
									} else {
										showToast("视频选择不正确", 0);
										// break leaves the switch, so no attachment is added for
										// an unresolvable selection.
										break;
									}
								}
							} else {
								if (videoCursor != null) {
									videoCursor.moveToFirst();
									id = videoCursor.getString(videoCursor.getColumnIndex(filePath[0]));
									videoUrl = videoCursor.getString(videoCursor.getColumnIndex(filePath[1]));
									videoCursor.close();
								} else {
									showToast("视频选择不正确", 0);
									break;
								}
							}
							if (!TextUtils.isEmpty(id)) {
								long videoId = Long.parseLong(id);
								b = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Images.Thumbnails.MINI_KIND, null);
							}
						}
						// A null thumbnail adds no cell.
						if (b != null) {
							savaType = "video";
							new MySavePic().execute(b);
							currentVideoType = 0;
							videoList.add(b);
							gridViewAdapter.update();
							Util.setVisibility(mPostEditRecordImg, View.VISIBLE);
							Util.setVisibility(mPostEditRecordBtn, View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	/**
	 * Back clears the shared images before leaving. The method returns true for every key, so all
	 * key events are consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearCurrentPics();
			goBackFI_SR();
		}
		return true;
	}

	@Override
	protected void left2Right() {

	}

	/**
	 * Called on cancel, on back, in onDestroy and after attachment hand-off, so each editor
	 * session starts with no images.
	 */
	public void clearCurrentPics() {
		Bimp.clearContainer();
	}


	@Override
	protected void onRestart() {// 活动重新启动之后的回调函数
		if (gridViewAdapter == null) {
			gridViewAdapter = new GridViewAdapter(mContext);
		}
		// Refreshes the grid after returning, since the shared image list may have changed.
		gridViewAdapter.update();
		super.onRestart();
	}

	/**
	 * Writes the given bitmap as a JPEG to fileDir, named from yyyyMMddHHmmss, so two saves in the
	 * same second share a name. Video thumbnails use quality 100 and images 80. onPostExecute runs
	 * on the UI thread and ignores the result string, so it records the path even if the write
	 * failed.
	 */
	protected class MySavePic extends AsyncTask<Bitmap, String, String> {
		Bitmap bitmap = null;
		String filepath2;

		@Override
		protected String doInBackground(Bitmap... params) {
			bitmap = params[0];
			filepath2 = fileDir + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
			File file = new File(filepath2);
			FileOutputStream fout;
			String s;
			try {
				fout = new FileOutputStream(file.getPath());
				if (TextUtils.equals(savaType, "video")) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
				}
				fout.flush();
				fout.close();
				s = "Handler Success";
			} catch (Exception e) {
				e.printStackTrace();
				s = "Handler Fail";
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (TextUtils.equals(savaType, "video")) {
				video_file = filepath2;
			} else {
				Bimp.drr.add(filepath2);
				checkImageListCount();
				gridViewAdapter.update();
			}
		}
	}

	/**
	 * Cells list the image paths first, then the media thumbnails. Example: 3 images and 1 audio
	 * give getCount 4, and position 3 shows videoList.get(0).
	 */
	@SuppressLint("HandlerLeak") private class GridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridViewAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Posts a message instead of calling notifyDataSetChanged directly. The handler, created
		 * when the adapter is built, does the refresh later.
		 */
		public void update() {
			loading();
		}

		public int getCount() {
			return Bimp.drr.size() + videoList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.community_grid_edit_pic_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.grid_item_image);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
				// Each thumbnail is 22.2% of the screen width on both sides.
				params.height = (int) (Variable.WIDTH * 0.222);
				params.width = (int) (Variable.WIDTH * 0.222);
				holder.image.setLayoutParams(params);

				holder.delete_image = (ImageView) convertView.findViewById(R.id.grid_item_delete);
				holder.video_icon_image = (ImageView) convertView.findViewById(R.id.grid_item_video_icon);
				ThemeUtil.setImageResource(mContext, holder.video_icon_image, R.drawable.video_play_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Image cells hide the play icon, load the file from its path, and delete by position
			// in Bimp.drr.
			if (position < Bimp.drr.size() && position >= 0) {
				Util.setVisibility(holder.video_icon_image, View.GONE);
				ImageLoaderUtil.loadingImg(mContext, new File(Bimp.drr.get(position)), holder.image, ImageLoaderUtil.loading_50);
				holder.delete_image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						deleteImage(position);
					}
				});
			} else {
				// Media cells show the play icon only for video (type 0). Both types delete
				// through deleteAtt with the grid position.
				if (currentVideoType == 0) {
					Util.setVisibility(holder.video_icon_image, View.VISIBLE);
					holder.delete_image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							deleteAtt(position);
						}
					});
				} else if (currentVideoType == 1) {
					Util.setVisibility(holder.video_icon_image, View.GONE);
					holder.delete_image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							deleteAtt(position);
						}
					});
				}
				holder.image.setImageBitmap(videoList.get(position - Bimp.drr.size()));

			}
			return convertView;
		}

		/**
		 * After confirmation, it restores the record button, removes the thumbnail at the grid
		 * index minus the image count, and clears the type and both media URLs so another audio or
		 * video can be added.
		 */
		protected void deleteAtt(final int index) {
			MMAlert.showAlert(mContext, null, "删除附件?", "提示", null, null, new OnDialogClick() {
				@Override
				public void onCancelListener(EditText et) {

				}

				@Override
				public void onClickPreListener(EditText et) {

				}

				@Override
				public void onOkListener(String content) {
					Util.setVisibility(mPostEditRecordImg, View.GONE);
					Util.setVisibility(mPostEditRecordBtn, View.VISIBLE);
					videoList.remove(index - Bimp.drr.size());
					currentVideoType = -1;
					audioUrl = "";
					videoUrl = "";
					CheckCurrentCount();
					gridViewAdapter.update();
				}
			}, true);
		}

		/**
		 * After confirmation, it removes the path at the grid index and recounts, which may hide
		 * the grid when it empties.
		 */
		protected void deleteImage(final int index) {
			MMAlert.showAlert(mContext, null, "删除图片?", "提示", null, null, new OnDialogClick() {
				@Override
				public void onCancelListener(EditText et) {

				}

				@Override
				public void onClickPreListener(EditText et) {

				}

				@Override
				public void onOkListener(String content) {
					Bimp.drr.remove(index);
					CheckCurrentCount();
					gridViewAdapter.update();
				}
			}, true);
		}

		/**
		 * Created on the thread that builds the adapter. what == 1 refreshes the grid.
		 */
		Handler picsHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					gridViewAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void loading() {
			Message message = new Message();
			message.what = 1;
			picsHandler.sendMessage(message);
		}

		private class ViewHolder {
			public ImageView image;
			public ImageView delete_image;
			public ImageView video_icon_image;
		}
	}


	public String getString(String s) {
		String path = null;
		if (s == null) {
			return "";
		}
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Clears the shared image list so the next editor session does not inherit these paths.
	 */
	@Override
	protected void onDestroy() {
		clearCurrentPics();
		super.onDestroy();
	}

}
