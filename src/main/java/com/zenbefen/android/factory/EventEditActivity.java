/*
 * Builds the screen that creates or edits an event post and submits it to the server. The post has
 * a title, body text, board, type, start and end times, an optional enrollment deadline, a fee, a
 * venue, sign-up form fields, pictures, and one audio or video attachment. In edit mode the screen
 * first loads the existing post and fills the controls and the picker state from it. Pictures are
 * kept in the shared static list Bimp.drr, and the attachment thumbnail sits in videoList; the
 * thumbnail grid shows the pictures first and then the attachment. Submitting checks the fields in
 * a fixed order and posts the form with a complete_status flag. If files still need sending, it
 * starts EventUploadService and opens a local preview; otherwise it opens the server's detail
 * screen.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.EventColumnBean;
import com.zenbefen.android.factory.bean.EventLocalDataBean;
import com.zenbefen.android.factory.bean.EventMainBean;
import com.zenbefen.android.factory.bean.EventOptionBean;
import com.zenbefen.android.factory.bean.EventSignUpBean;
import com.zenbefen.android.factory.bean.EventTextBean;
import com.zenbefen.android.factory.bean.EventVideoBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.CameraConfig;
import com.zenbefen.android.factory.images.ImagesSelectionActivity;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.service.EventUploadService;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.EventCommonUtil;
import com.zenbefen.android.factory.util.EventJsonParse;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.EventProgress;
import com.zenbefen.android.factory.views.RecordImageView;
import com.zenbefen.android.factory.wheel.secondary.ArrayWheelAdapter;
import com.zenbefen.android.factory.wheel.secondary.WheelView3;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.DatePicker;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMAlert.OnAlertSelectId;
import com.zenbefen.android.factory.widget.MMAlert.OnDialogClick;
import com.zenbefen.android.factory.widget.MMProgress;
import com.zenbefen.android.factory.widget.TimePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three date/time targets (begin, end and enrollment deadline) each keep their picker state in
 * an eight-slot array. The picture list Bimp.drr is static and shared, so it is cleared by back()
 * and by the upload branch of doSth before the screen goes away.
 */
@SuppressLint("NewApi")
public class EventEditActivity extends BaseSimpleActivity {

	/**
	 * Root view of the board-choosing popup. Any touch that reaches it closes the popup.
	 */
	private View operateView;
	private LinearLayout mainLayout;
	private LinearLayout itemLayout;
	/**
	 * Filled by setColumns with one cell per board in plate. Tapping a cell calls setTitle.
	 */
	private GridView choose_plate_grid;
	@InjectByName
	private EditText post_edit_title;
	@InjectByName
	private EditText post_edit_content_tv;
	@InjectByName
	private TextView post_edit_location_btn;
	@InjectByName
	private RecordImageView post_edit_record_btn;
	@InjectByName
	private ImageView post_edit_camera_img;
	@InjectByName
	private ImageView post_edit_video_img;
	@InjectByName
	private ImageView post_edit_record_iv;
	@InjectByName
	private NoScrollGridView noScrollgridview;
	@InjectByName
	private View post_edit_divider01;
	@InjectByName
	private View post_edit_divider02;
	@InjectByName
	private LinearLayout post_edit_pic_layout;
	@InjectByName
	private LinearLayout post_edit_location_layout;
	@InjectByName
	private LinearLayout post_edit_record_ll;
	/**
	 * Board popup. It is shown below the action bar when the title view is tapped, and only once
	 * plate holds at least one board.
	 */
	private PopupWindow moreOperatePop;
	private GridViewAdapter gridViewAdapter;
	@InjectByName
	private LinearLayout post_edit_title_ll;
	private ImageView post_column_image;
	private TextView post_column_text;
	private TextView send;
	private TextView cancel;
	/**
	 * Directory where MySavePic writes its JPEG files. It comes from the same StorageUtils.getPath
	 * call as dir, and createDir makes sure it exists.
	 */
	protected String fileDir;
	private File dir;
	/**
	 * A non-empty value switches the screen into edit mode in getBundleData. It is also sent as
	 * post_id with the form.
	 */
	private String edit_id;
	/**
	 * Static. showChoice sets it just before the camera starts, and onActivityResult reads it back
	 * for IMAGE_CAPTURE_CODE to load the captured photo.
	 */
	private static String imgPath;

	/**
	 * Request code for the camera photo. onActivityResult dispatches on the six request codes
	 * declared here, so their values must stay distinct.
	 */
	private static final int IMAGE_CAPTURE_CODE = 11;
	private static final int VIDEO_CAPTURE_CODE = 12;
	/**
	 * Static, so it outlives the activity. requestUpdate refills it on each submit, and doSth hands
	 * it to the local detail screen as the picture list.
	 */
	public static List<String> new_drr = new ArrayList<String>();
	/**
	 * Request code for picking an existing video from a content chooser, as opposed to
	 * VIDEO_CAPTURE_CODE, which records a new one.
	 */
	private static final int VIDEO_CODE = 22;
	private static final int SET_NUMS = 23;
	private static final int GET_ACTIVE_ADDRESS = 24;
	private static final int SET_OPTIONS = 25;
	/**
	 * Menu id of the submit button added in initMyActionBar. onMenuClick routes this id to
	 * onSubmitAction.
	 */
	public final int POST_SEND = 8;
	/**
	 * True on API 19 and above. Picked videos then have their path resolved through ImagePathUtil
	 * instead of the cursor's DATA column.
	 */
	private final boolean mIsKitKat = Build.VERSION.SDK_INT >= 19;

	// 是否添加定位
	private boolean location_is_add = false;
	/**
	 * The first location lookup runs without a progress dialog. Any result, success or failure,
	 * sets this to false, so later lookups show the dialog.
	 */
	private boolean isFirstIn = true;
	private Dialog locationDialog;
	/**
	 * The post's own location. An empty string means none; requestFirst sends each coordinate only
	 * when it is non-empty, and confirming removal in getLocation clears both.
	 */
	private String latitude = "";
	private String longitude = "";

	private String current_plate_id;// 当前板块id
	private String title;// 当前板块名
	/**
	 * Board list. getColumns replaces it from the network or the cache, and the popup grid reads
	 * it by position.
	 */
	private List<EventColumnBean> plate = new ArrayList<EventColumnBean>();

	/**
	 * Besides the values in the existing comment, -1 means there is no attachment. deleteAtt sets
	 * it back to -1, and the grid adapter reads it to decide whether a play icon is shown.
	 */
	private int currentVideoType = -1;// 1为音频 0为视频
	/**
	 * Thumbnail bitmaps for the attachment. In the grid they come after every picture, so grid
	 * position minus Bimp.drr.size() is the index into this list.
	 */
	private ArrayList<Bitmap> videoList = new ArrayList<Bitmap>();
	private String video_file;// 视频截屏文件
	/**
	 * Both empty means no attachment. The video button, record button and long-press check this to
	 * allow only one audio or video attachment per post.
	 */
	private String videoUrl = "";
	private String audioUrl = "";
	/**
	 * Length of the recorded or loaded audio, kept as a string. doSth divides it by 1000 before it
	 * goes into the preview bean.
	 */
	private String duration;// 文件时长
	private Dialog upLoadDialog;// 加载圈
	private boolean showPicButton;
	private boolean showAudioButton;
	private boolean showVideoButton;

	/**
	 * Sum of pictures and attachment thumbnails. The thumbnail strip is shown only when it is
	 * above zero, and requestFirst uses it to choose complete_status.
	 */
	private int currentCount = 0; // 当前消息选择图片的个数
	/**
	 * savaType is "image" or "video". MySavePic reads it both when it compresses and when it
	 * finishes, so it must not change while a save is running.
	 */
	private String post_type, savaType = ""; // 是否指定了发送的分类，没有为空
	/**
	 * Query suffix added to the submit URL: "&complete_status=0" when files will follow through
	 * the upload service, "&complete_status=1" when nothing more is sent.
	 */
	private String attachment; // 是否有附件（视频、图片和录音）
	/**
	 * Decides which branch doSth takes after a successful submit: upload service plus local
	 * preview, or a toast plus the server detail screen.
	 */
	private boolean hasAttachment; // 是否有附件（视频、图片和录音）
	/**
	 * Theme color used for the selected board outline and text. It is also passed to the picture
	 * picker and to the upload service.
	 */
	private int buttonColor;
	/**
	 * Filled from the submit response by resovleData and read by doSth to build the preview bean
	 * or the detail-screen bundle.
	 */
	private String id_2, my_user_name, my_user_head, my_create_time,
			my_audit_num, time_status, time_status_text;
	private String active_content, is_have_title, status, notice,
			copywriting_credit;

	/**
	 * The post loaded by checkResponse in edit mode; it is null for a new post.
	 */
	private EventMainBean editBean;
	/**
	 * Name of the event type. It is matched by name against the loaded type list to find
	 * current_type_index, both here and in getActiveType.
	 */
	private String active_type;
	@InjectByName
	private TextView event_address, event_fee, event_options;
	@InjectByName
	private TextView event_time_begain, event_time_end;
	@InjectByName
	private TextView event_time_begain_tv, event_time_end_tv,
			event_fee_detail_tv;
	@InjectByName
	private ImageView event_time_begain_iv, event_time_end_iv;
	@InjectByName
	private TextView event_type, event_fee_detail;
	/**
	 * One date wheel and one time wheel serve all three targets. showDataPicker loads them from
	 * the target's slot array each time the popup opens.
	 */
	private DatePicker dp_test;
	private TimePicker tp_test;
	/**
	 * Created once in initGradientDrawable. Calendar.getInstance fixes the time at creation, so
	 * getCurrentTime always reads that same moment.
	 */
	private Calendar calendar;
	@InjectByName
	private LinearLayout choose_type;
	@InjectByName
	private RelativeLayout wheel_title_rl;
	@InjectByName
	private RelativeLayout wheel_main_layout;
	@InjectByName
	private RelativeLayout edit_main_rl;
	@InjectByName
	private TextView wheel_cancel;
	@InjectByName
	private TextView wheel_confirm;
	@InjectByName
	private TextView wheel_title;
	@InjectByName
	private WheelView3 wheel_parent;

	@InjectByName
	private ImageView event_fee_detail_iv;
	/**
	 * Bottom popup that holds the date and time wheels and the OK and cancel buttons.
	 */
	private PopupWindow pw;
	/**
	 * Date part ("yyyy-MM-dd ", with a trailing space) and time part ("HH:mm") of the picker's
	 * output. Together they match the "yyyy-MM-dd HH:mm" format parsed elsewhere.
	 */
	private String selectDate;
	private String selectTime;
	/**
	 * Outline backgrounds for board cells: grey for unselected, buttonColor for the current board.
	 */
	private GradientDrawable selected_nor;
	private GradientDrawable selected_pre;

	@InjectByName
	private RelativeLayout event_time_rl;
	@InjectByName
	private View event_time_top_view;
	@InjectByName
	private View event_time_center_view;
	@InjectByName
	private View event_time_bottom_view;

	// 参加费用
	@InjectByName
	private RelativeLayout event_fee_rl;
	@InjectByName
	private View event_fee_top_view;
	@InjectByName
	private View event_fee_bottom_view;
	@InjectByName
	private RelativeLayout event_fee_detail_rl;
	@InjectByName
	private View event_fee_detail_top_view;
	@InjectByName
	private View event_fee_detail_bottom_view;
	@InjectByName
	private ImageView event_fee_iv;
	@InjectByName
	private TextView event_fee_tv;
	@InjectByName
	private RelativeLayout event_options_rl;
	@InjectByName
	private View event_options_top_view;
	@InjectByName
	private View event_options_bottom_view;
	@InjectByName
	private ImageView event_options_iv;
	@InjectByName
	private TextView event_options_tv;
	@InjectByName
	private RelativeLayout event_options_child1_rl;
	@InjectByName
	private RelativeLayout event_options_child2_rl;
	@InjectByName
	private RelativeLayout event_options_child3_rl;
	@InjectByName
	private RelativeLayout event_options_child4_rl;
	@InjectByName
	private View event_options_child1_view;
	@InjectByName
	private View event_options_child2_view;
	@InjectByName
	private View event_options_child3_view;
	@InjectByName
	private View event_options_child4_view;
	@InjectByName
	private TextView event_options_child1;
	@InjectByName
	private TextView event_options_child2;
	@InjectByName
	private TextView event_options_child3;
	@InjectByName
	private TextView event_options_child4_1;
	@InjectByName
	private TextView event_options_child4_2;
	@InjectByName
	private ImageView event_options_child1_iv;
	@InjectByName
	private ImageView event_options_child2_iv;
	@InjectByName
	private ImageView event_options_child3_iv;
	@InjectByName
	private ImageView event_options_child4_iv;
	@InjectByName
	private TextView event_options_child1_tv;
	@InjectByName
	private TextView event_options_child2_tv;
	@InjectByName
	private TextView event_options_child3_tv;
	@InjectByName
	private LinearLayout event_options_child_ll;
	@InjectByName
	private RelativeLayout event_bottom_rl;
	@InjectByName
	private TextView event_bottom_tp1;
	@InjectByName
	private TextView event_bottom_tp2;
	@InjectByName
	private ScrollView edit_main_sv;
	@InjectByName
	private CheckBox event_bottom_checkbox;
	/**
	 * Slide animations for the fee and type wheel overlay, loaded in initGradientDrawable.
	 */
	private Animation bottomInAnimation;
	private Animation bottomOutAnimation;
	@InjectByName
	private RelativeLayout event_type_rl;
	@InjectByName
	private TextView event_type_tv;
	@InjectByName
	private ImageView event_type_iv;
	@InjectByName
	private View event_type_top_view;
	@InjectByName
	private View event_type_bottom_view;

	@InjectByName
	private RelativeLayout event_address_rl;
	@InjectByName
	private ImageView event_address_iv;
	@InjectByName
	private TextView event_address_tv;
	@InjectByName
	private View event_address_top_view;
	@InjectByName
	private View event_address_bottom_view;

	/**
	 * Placeholders until initTimePicker calls getCurrentTime. getBundleData reads them again to
	 * prefill the begin time of a new post.
	 */
	private int current_year = 1990;
	private int current_month = 1;
	private int current_day = 1;
	private int current_hour = 0;
	private int current_minute = 0;
	/**
	 * Committed date-wheel index for begin, end and deadline; -1 means not yet chosen. The end
	 * picker cannot go below cur_index1, and the deadline picker cannot go above cur_index2 once
	 * it is set.
	 */
	private int cur_index1 = -1, cur_index2 = -1, cur_index3 = -1;
	/**
	 * Working hour and minute wheel positions. All three targets share them, and every setSelect
	 * call and every popup opening overwrites them.
	 */
	private int cur_hour = -1;
	private int cur_mins = -1;
	/**
	 * Slot layout of each array: 0 date-wheel index, 1 year, 2 month, 3 day, 4 hour-wheel
	 * position, 5 hour, 6 minute-wheel position, 7 minute. select1 is begin, select2 is end and
	 * select3 is the enrollment deadline.
	 */
	private int[] select1 = new int[8];
	private int[] select2 = new int[8];
	private int[] select3 = new int[8];
	/**
	 * Working values while the picker popup is open. OK commits them into a slot array, and cancel
	 * leaves the arrays as they were.
	 */
	private int temp1, temp2, temp3, temp_year, temp_month, temp_day, temp_hour,
			temp_mins, base_hour, base_minute;
	/**
	 * Which list the bottom wheel shows: 0 for the fee choices, 1 for event types. wheel_confirm
	 * branches on it.
	 */
	private int wheel_choose_type = -1;
	/**
	 * Values submitted with the form. Several are refilled from the server response in resovleData
	 * so that doSth shows what the server stored.
	 */
	private String active_begain_time, active_end_time,
			active_registration_deadline, charge_type = "",
			active_title,
			active_latitude,
			active_longitude,
			active_address,
			active_fee,
			active_nums;
	private TextView tv_ok, tv_cancel;
	/**
	 * The index order matters: requestFirst maps index 0, 1, 2 to charge_type "1", "2", "3", and
	 * only index 1 asks for a per-person amount.
	 */
	private String[] fee_arr = { "免费", "活动现场付款", "活动后再AA" };
	/**
	 * Null until getActiveType succeeds. Tapping the type row while it is still null starts
	 * another fetch instead of opening the wheel.
	 */
	private String[] active_type_arr = null;
	private ArrayList<EventColumnBean> active_type_list;
	/**
	 * The audit switch. It is sent as is_audit=1 only when on; when off, the key is left out.
	 */
	private boolean is_open_audit = false;
	/**
	 * Sign-up form configuration. It goes to the optional-settings screen and is replaced by that
	 * screen's result, so the screen opens again with the earlier choices.
	 */
	private ArrayList<String> selected_list = new ArrayList<>(); // 选中的Id
	private ArrayList<String> selected_text_list = new ArrayList<>();
	private ArrayList<String> list_single = new ArrayList<String>();
	private ArrayList<String> list_muilText = new ArrayList<String>();
	private ArrayList<String> list_attenchment = new ArrayList<String>();
	private ArrayList<EventOptionBean> list_radio = new ArrayList<EventOptionBean>();
	private ArrayList<EventOptionBean> list_multiSelect = new ArrayList<EventOptionBean>();
	/**
	 * Set in getBundleData from whether edit_id is empty. It selects the edit endpoints and the
	 * edit branches of requestFirst and requestUpdate.
	 */
	private boolean edit = false;
	/**
	 * Positions in fee_arr and in the type list, used to open the wheels at the current choice and
	 * to map the choice to request parameters.
	 */
	private int current_fee_index = 0, current_type_index = 0;
	/**
	 * Pictures that already exist on the server for the post being edited. Their URLs fill the
	 * first entries of Bimp.drr, and deleting one removes it here as well.
	 */
	private ArrayList<ImageData> net_pics = new ArrayList<>();
	/**
	 * Server ids of existing pictures the user deleted, sent to the upload service.
	 */
	private ArrayList<String> delete_pics_ids = new ArrayList<>();
	/**
	 * True when the edited post had no attachment or the user deleted it. requestFirst reads it
	 * and requestUpdate passes it to the upload service.
	 */
	private boolean is_delete_video = false;
	/**
	 * The date-wheel index the picker reported when first built. Neither the begin nor the
	 * deadline picker can be scrolled below it.
	 */
	private int cur_index1_base;

	/**
	 * The setup order matters. Injection.init must come before any injected view is used, and
	 * initGradientDrawable creates the calendar that initTimePicker reads. createDir supplies the
	 * record path used in setViews, and initMyActionBar creates post_column_text, which setTitle
	 * writes during getBundleData and getColumns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_edit_layout);
		Injection.init(this);
		buttonColor = EventConstants.getButtonBg(module_data);
		initGradientDrawable();
		mCanL2R = false;
		showEnter();
		createDir();
		setViews();
		initTimePicker();
		initTitlePop();
		getActiveType();
		initMyActionBar();
		getBundleData();
		setListener();
	}

	// 时间段选择器
	private void initTimePicker() {
		// The popup is inflated on every call, but the slot arrays are seeded only while
		// cur_index1 and cur_hour are still -1. That happens on the first call from onCreate.
		getCurrentTime();
		View view = View.inflate(this, R.layout.dialog_select_time, null);
		dp_test = (DatePicker) view.findViewById(R.id.dp_test);
		if (cur_index1 == -1) {
			// Whatever index the new date wheel reports as current becomes both the committed
			// begin index and the lower bound cur_index1_base. All three slot arrays start from
			// it.
			cur_index1 = dp_test.getCurrentItemIndex();
			cur_index1_base = cur_index1;
			setTimes(cur_index1, current_year, current_month, current_day,
					current_hour, current_minute);
		}

		tp_test = (TimePicker) view.findViewById(R.id.tp_test);
		if (cur_hour == -1) {
			// The wheel position and the clock value are recorded as a pair (cur_hour with
			// base_hour, cur_mins with base_minute). checkResponse turns a loaded time into a
			// wheel position by offsetting from this pair.
			cur_hour = tp_test.getHourCurrentItemIndex();
			base_hour = current_hour;
			cur_mins = tp_test.getMinsCurrentItemIndex();
			base_minute = current_minute;
			setPositions(cur_hour, cur_mins);
		}

		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		// The third argument makes the popup focusable. A background drawable is set because
		// outside touches dismiss a PopupWindow reliably only when it has one.
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());

	}

	// 获取活动类别
	private void getActiveType() {
		// The list is reset before the request, so until success arrives the type row falls back
		// to retrying. A failure only toasts, and only when the device is offline.
		active_type_list = new ArrayList<>();
		String url = ConfigureUtils.getUrl(api_data, "bbs_type_list")
				+ "&category=2";
		mDataRequestUtil.request(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String data) {
				if (ValidateHelper.isValidData(mContext, data,
						false)) {
					active_type_list = EventJsonParse.getColumnData(data);
					if (active_type_list != null && active_type_list.size() > 0) {
						active_type_arr = new String[active_type_list.size()];
						for (int i = 0, j = active_type_list.size(); i < j; i++) {
							active_type_arr[i] = active_type_list.get(i)
									.getName();
						}
						// Shows the first type as a default label, unless the loaded edit post's
						// type is in the list, which then sets the label and current_type_index.
						event_type_tv.setText(active_type_arr[0]);
						for (int i = 0; i < active_type_arr.length; i++) {
							if (TextUtils.equals(active_type, active_type_arr[i])) {
								current_type_index = i;
								event_type_tv.setText(active_type);
								break;
							}
						}
					}
				}
			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	/**
	 * 获取系统当前时间
	 */
	private void getCurrentTime() {
		// Calendar.MONTH counts from zero, so 1 is added to give the month as written: the first
		// month reads 0 and is stored as 1.
		current_year = calendar.get(Calendar.YEAR);
		current_month = calendar.get(Calendar.MONTH) + 1;
		current_day = calendar.get(Calendar.DAY_OF_MONTH);
		current_hour = calendar.get(Calendar.HOUR_OF_DAY);
		current_minute = calendar.get(Calendar.MINUTE);
	}

	/**
	 * 数据不足两位补0
	 */
	private String getFDate(int f_data) {
		// The padding test is on the digit count of the string, so 7 gives "07" and 12 stays "12".
		// A negative one-digit value such as -5 is already two characters long and gets no zero.
		return String.valueOf(f_data).length() == 1 ? "0" + f_data : f_data
				+ "";
	}

	/**
	 * Builds the board popup once. setColumns later fills its grid, and the title view in the
	 * action bar shows and hides it.
	 */
	private void initTitlePop() {
		operateView = mLayoutInflater.inflate(R.layout.event_edit_pop, null);
		mainLayout = (LinearLayout) operateView
				.findViewById(R.id.event_edit_pop_mainlayout);
		mainLayout.setAlpha(127);

		itemLayout = (LinearLayout) operateView
				.findViewById(R.id.event_edit_pop_itemlayout);
		choose_plate_grid = (GridView) operateView
				.findViewById(R.id.choose_plate_grid);

		// The popup is sized to the whole screen from Variable.WIDTH and Variable.HEIGHT, so its
		// root catches touches outside the grid.
		moreOperatePop = new PopupWindow(operateView, Variable.WIDTH,
				Variable.HEIGHT, true);
		moreOperatePop.setContentView(operateView);
		moreOperatePop.setOutsideTouchable(true);
		// 设置弹出窗体可获取焦点
		moreOperatePop.setFocusable(true);
		// Returning false lets the touch carry on normally after the popup is dismissed.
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

			}
		});
	}

	/**
	 * createDir must run first, because the record path is built under dir. The path is computed
	 * once here from the current milliseconds with an .aac extension.
	 */
	private void setViews() {
		if (dir != null) {
			post_edit_record_btn.setSavePath(dir.getAbsolutePath() + "/"
					+ System.currentTimeMillis() + ".aac");
			post_edit_record_btn.setRecordType(3);
		}
		// A fully transparent selector, so tapping a thumbnail draws no highlight.
		noScrollgridview.setSelector(new ColorDrawable(0));
		gridViewAdapter = new GridViewAdapter(this);
		gridViewAdapter.update();
		noScrollgridview.setAdapter(gridViewAdapter);
		post_edit_location_btn.setBackgroundDrawable(ViewBackGroundUtil
				.myCustomShape(125, 0xFFF2F2F2, 1.0, 0, 0xFFF2F2F2));
	}

	private void setListener() {

		// While a finger is down or moving on the body text, the parent is told not to intercept,
		// so the edit box scrolls its own text instead of the outer ScrollView. On lift,
		// interception is allowed again; returning false keeps normal editing.
		post_edit_content_tv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		// Any touch on the outer scroll view hides the soft keyboard. Returning false lets
		// scrolling go on as usual.
		edit_main_sv.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.hideSoftInput(v);
				return false;
			}
		});

		post_edit_location_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getLocation();
			}
		});

		// Only one streaming attachment is allowed. The video chooser opens only while neither a
		// video nor an audio path is set.
		post_edit_video_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (TextUtils.isEmpty(videoUrl)
						&& TextUtils.isEmpty(audioUrl)) {
					onUploadVideoAction();
				} else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				}
			}
		});
		// Shows the record button in place of the record icon, under the same one-attachment rule
		// as the video button.
		post_edit_record_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (TextUtils.isEmpty(videoUrl)
						&& TextUtils.isEmpty(audioUrl)) {
					Util.setVisibility(post_edit_record_btn, View.VISIBLE);
					Util.setVisibility(post_edit_record_iv, View.GONE);
					post_edit_record_btn.setLongClickable(true);
				} else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
				}
			}
		});
		// When a recording ends, its path and length are kept and the record button is swapped
		// back for the icon. A fixed audio icon is added as the attachment thumbnail with type 1
		// (audio), then the count and grid are refreshed.
		post_edit_record_btn
				.setOnFinishedRecordListener(new RecordImageView.OnFinishedRecordListener() {
					@Override
					public void onFinishedRecord(String audioPath) {
						audioUrl = audioPath;
						duration = "" + post_edit_record_btn.getRecordTime();
						Util.setVisibility(post_edit_record_iv, View.VISIBLE);
						Util.setVisibility(post_edit_record_btn, View.GONE);
						Bitmap bm = BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.event_edit_audio_icon);
						currentVideoType = 1;
						videoList.add(bm);
						checkCurrentCount();
						gridViewAdapter.update();
					}
				});

		// The long press is reported as handled only while no attachment exists. Otherwise the
		// rule is toasted and false is returned.
		post_edit_record_btn.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (TextUtils.isEmpty(videoUrl)
						&& TextUtils.isEmpty(audioUrl)) {
					return true;
				} else {
					showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
					return false;
				}
			}
		});
		// At most 10 pictures per post. The same limit is passed to the gallery picker in
		// showChoice.
		post_edit_camera_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Bimp.drr != null && Bimp.drr.size() >= 10) {
					showToast("为保证上传效率，每次提交仅限10张图片", 0);
				} else {
					showChoice();
				}

			}
		});
		// Expands or collapses the optional-settings section and flips the arrow icon. After
		// expanding, the view scrolls to the bottom so the new rows can be seen.
		event_options_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event_options_child_ll.getVisibility() == View.GONE) {
					Util.setVisibility(event_options_child_ll, View.VISIBLE);
					ThemeUtil.setImageResource(mContext, event_options_iv,
							R.drawable.event_options_up);
					scrollToBottom();
				} else {
					Util.setVisibility(event_options_child_ll, View.GONE);
					ThemeUtil.setImageResource(mContext, event_options_iv,
							R.drawable.event_options_down);
				}
			}
		});
		// Sends the current sign-up configuration and whether this is an edit to the
		// optional-settings screen. The reply arrives in onActivityResult under SET_OPTIONS.
		event_options_child1_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("from_edit", edit);
				bundle.putStringArrayList(EventConstants.LIST_SELECTED_IDS,
						selected_list);
				bundle.putStringArrayList(EventConstants.LIST_SELECTED_TEXT,
						selected_text_list);
				bundle.putStringArrayList(EventConstants.LIST_SINGLE,
						list_single);
				bundle.putStringArrayList(EventConstants.LIST_MULTITEXT,
						list_muilText);
				bundle.putStringArrayList(EventConstants.LIST_ATTENCHMENT,
						list_attenchment);
				bundle.putParcelableArrayList(EventConstants.LIST_RADIO,
						list_radio);
				bundle.putParcelableArrayList(EventConstants.LIST_MULTISELECT,
						list_multiSelect);
				Go2Util.startDetailActivityForResult(mContext, sign,
						"EventOptionalSettings", null, bundle, SET_OPTIONS);
			}
		});
		// Opens the shared picker on the deadline target (index 3) and writes its text view.
		event_options_child2_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataPicker(3, event_options_child2_tv);
			}
		});
		// Opens the description screen in mode 0 with the current person limit. The reply arrives
		// under SET_NUMS.
		event_options_child3_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt(EventConstants.TYPE, 0);
				bundle.putString(EventConstants.BRIEF, active_nums);
				Go2Util.startDetailActivityForResult(mContext, sign,
						"EventDescribeInfo", null, bundle, SET_NUMS);
			}
		});

		// Flips the audit switch and its icon. The value is only read when the form is built in
		// requestFirst.
		event_options_child4_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_open_audit) {
					ThemeUtil.setImageResource(mContext,
							event_options_child4_iv, R.drawable.event_switchon);
					is_open_audit = true;
				} else {
					ThemeUtil.setImageResource(mContext,
							event_options_child4_iv,
							R.drawable.event_switchoff);
					is_open_audit = false;
				}
			}
		});

		// Both the begin text and its icon open the picker on target 1, and both write the begin
		// text view.
		event_time_begain_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataPicker(1, event_time_begain_tv);
			}
		});

		event_time_begain_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataPicker(1, event_time_begain_tv);
			}
		});

		// Both the end text and its icon open the picker on target 2.
		event_time_end_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataPicker(2, event_time_end_tv);
			}
		});

		event_time_end_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataPicker(2, event_time_end_tv);
			}
		});

		// If the types have not loaded yet, the tap only refetches them. Otherwise the wheel is
		// filled with the type names, five rows are shown, and it opens at the current type.
		event_type_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (active_type_arr == null) {
					getActiveType();
				} else {
					wheel_choose_type = 1;
					wheel_parent.setViewAdapter(new ArrayWheelAdapter<String>(
							mContext, active_type_arr));
					wheel_parent.setVisibleItems(5);
					wheel_parent.setCurrentItem(current_type_index);
					wheel_title.setText("活动分类");
					viewAnimBottomIn();
				}
			}
		});
		// An empty click listener makes the title bar clickable. Its touches are then used up
		// there and do not reach the overlay's touch listener, which would close the wheel.
		wheel_title_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Any touch that reaches the dim overlay closes the wheel. Returning false leaves the
		// event free for other handling.
		wheel_main_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				viewAnimBottomOut();
				return false;
			}
		});

		// Opens the shared wheel on the fee list with five rows visible, starting at the current
		// fee choice.
		event_fee_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wheel_choose_type = 0;
				wheel_parent.setViewAdapter(new ArrayWheelAdapter<String>(
						mContext, fee_arr));
				wheel_parent.setVisibleItems(5);
				wheel_parent.setCurrentItem(current_fee_index);
				viewAnimBottomIn();
			}
		});

		wheel_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewAnimBottomOut();
			}
		});

		// On confirm, the fee list's index 1 shows the per-person amount row and hides the divider
		// above it. Any other choice hides the row and clears its text, so a stale amount is not
		// submitted. For the type list, the chosen name becomes active_type.
		wheel_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (wheel_choose_type == 0) {
					current_fee_index = wheel_parent.getCurrentItem();
					if (current_fee_index == 1) {
						Util.setVisibility(event_fee_bottom_view, View.GONE);
						Util.setVisibility(event_fee_detail_rl, View.VISIBLE);

					} else {
						Util.setVisibility(event_fee_bottom_view, View.VISIBLE);
						Util.setVisibility(event_fee_detail_rl, View.GONE);
						event_fee_detail_tv.setText("");
					}
					event_fee_tv.setText(fee_arr[current_fee_index]);
				} else if (wheel_choose_type == 1) {
					current_type_index = wheel_parent.getCurrentItem();
					active_type = active_type_arr[current_type_index];
					event_type_tv.setText(active_type);
				}
				viewAnimBottomOut();
			}
		});

		// Opens the venue picker. The reply under GET_ACTIVE_ADDRESS sets the venue coordinates
		// and text.
		event_address_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Go2Util.startDetailActivityForResult(mContext, sign,
						"EventSelectAddress", null, null, GET_ACTIVE_ADDRESS);
			}
		});

		// Only picture cells (positions below Bimp.drr.size()) open the image viewer. Attachment
		// cells after them do nothing on tap.
		noScrollgridview
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						if (videoList == null || arg2 < Bimp.drr.size()) {
							// The picture list is copied into a String array for the bundle. The
							// tapped position becomes the viewer's start index, and "0" is passed
							// as needSave.
							ArrayList<String> pic = new ArrayList<>();
							for (int i = 0; i < Bimp.drr.size(); i++) {
								pic.add(Bimp.drr.get(i));
							}
							String[] pics = new String[pic.size()];
							pic.toArray(pics);

							Bundle bundle = new Bundle();
							bundle.putSerializable("urls", pics);
							bundle.putInt("position", arg2);
							bundle.putString("needSave", "0");
							Go2Util.goTo(mContext, Go2Util.join(sign,
									"ImageViewer", null), "", "", bundle);
						}
					}
				});

	}

	/**
	 * The scroll is posted rather than run at once, so it happens after the current event, once
	 * the views just made visible have been laid out.
	 */
	protected void scrollToBottom() {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				edit_main_sv.fullScroll(ScrollView.FOCUS_DOWN);
			}

		});

	}

	/**
	 * Seeds all three targets with the same date-wheel index, date and clock values, so each
	 * picker first opens at the starting point. Slots 4 and 6 are filled separately by
	 * setPositions.
	 */
	private void setTimes(int year_index, int year, int month, int day,
			int hour, int minute) {
		select1[0] = year_index;
		select1[1] = year;
		select1[2] = month;
		select1[3] = day;
		select1[5] = hour;
		select1[7] = minute;

		select2[0] = year_index;
		select2[1] = year;
		select2[2] = month;
		select2[3] = day;
		select2[5] = hour;
		select2[7] = minute;

		select3[0] = year_index;
		select3[1] = year;
		select3[2] = month;
		select3[3] = day;
		select3[5] = hour;
		select3[7] = minute;
	}

	/**
	 * Copies the fields cur_hour and cur_mins into slots 4 and 6 of all three arrays. In the only
	 * call, the arguments hold those same values.
	 */
	private void setPositions(int hour_postion, int minute_position) {
		select1[4] = cur_hour;
		select2[4] = cur_hour;
		select3[4] = cur_hour;

		select1[6] = cur_mins;
		select2[6] = cur_mins;
		select3[6] = cur_mins;
	}

	/**
	 * Commits begin into select1 and leaves the working temp and cur fields equal to what was
	 * stored. cur_index1 becomes the lowest index the end picker will accept.
	 */
	private void setSelect1(int year_index, int year, int month, int day,
			int hour_postion, int hour, int minute_position, int minute) {
		temp1 = year_index;
		cur_index1 = temp1;
		select1[0] = cur_index1;
		select1[1] = temp_year = year;
		select1[2] = temp_month = month;
		select1[3] = temp_day = day;
		select1[4] = cur_hour = hour_postion;
		select1[5] = temp_hour = hour;
		select1[6] = cur_mins = minute_position;
		select1[7] = temp_mins = minute;
	}

	/**
	 * Commits end into select2. cur_index2 then becomes the highest index the deadline picker will
	 * accept.
	 */
	private void setSelect2(int year_index, int year, int month, int day,
			int hour_postion, int hour, int minute_position, int minute) {
		temp2 = year_index;
		cur_index2 = temp2;
		select2[0] = cur_index2;
		select2[1] = temp_year = year;
		select2[2] = temp_month = month;
		select2[3] = temp_day = day;
		select2[4] = cur_hour = hour_postion;
		select2[5] = temp_hour = hour;
		select2[6] = cur_mins = minute_position;
		select2[7] = temp_mins = minute;
	}

	/**
	 * Commits the deadline into select3 in the same way as setSelect1 and setSelect2.
	 */
	private void setSelect3(int year_index, int year, int month, int day,
			int hour_postion, int hour, int minute_position, int minute) {
		temp3 = year_index;
		cur_index3 = temp3;
		select3[0] = cur_index3;
		select3[1] = temp_year = year;
		select3[2] = temp_month = month;
		select3[3] = temp_day = day;
		select3[4] = cur_hour = hour_postion;
		select3[5] = temp_hour = hour;
		select3[6] = cur_mins = minute_position;
		select3[7] = temp_mins = minute;
	}

	/**
	 * index 1 is begin, 2 is end and 3 is the deadline; tv is the text view that OK writes. The
	 * working fields are loaded from that target's slot array, so cancelling leaves the stored
	 * values untouched.
	 */
	private void showDataPicker(final int index, final TextView tv) {
		switch (index) {
		case 1:
			temp1 = select1[0];
			dp_test.setCurrentItem(select1[0]);
			temp_year = select1[1];
			temp_month = select1[2];
			temp_day = select1[3];
			temp_hour = select1[5];
			temp_mins = select1[7];
			cur_hour = select1[4];
			cur_mins = select1[6];

			break;
		case 2:
			dp_test.setCurrentItem(select2[0]);
			temp2 = select2[0];
			temp_year = select2[1];
			temp_month = select2[2];
			temp_day = select2[3];
			temp_hour = select2[5];
			temp_mins = select2[7];
			cur_hour = select2[4];
			cur_mins = select2[6];
			break;
		case 3:
			dp_test.setCurrentItem(select3[0]);
			temp3 = select3[0];
			temp_year = select3[1];
			temp_month = select3[2];
			temp_day = select3[3];
			temp_hour = select3[5];
			temp_mins = select3[7];
			cur_hour = select3[4];
			cur_mins = select3[6];
			break;

		default:
			break;
		}
		tp_test.setHourCurrentItem(cur_hour);
		tp_test.setMinsCurrentItem(cur_mins);

		// The wheel listeners and button handlers are replaced on every opening, so they capture
		// the current index and tv.
		dp_test.setOnChangeListener(new DatePicker.OnChangeListener() {

			@Override
			public void onChange(int position, int year, int month, int day,
					int day_of_week) {
				// The date wheel snaps back when scrolled out of range. For example, with
				// cur_index1_base 0 and begin committed at 3, the end picker moved to 2 jumps back
				// to 3. The deadline picker stays between 0 and cur_index2 once an end exists.
				if (index == 1) {
					if (position != cur_index1_base) {
						if (position < cur_index1_base) {
							dp_test.setCurrentItem(cur_index1_base);
							return;
						}
					}

					temp1 = position;
				} else if (index == 2) {
					if (position != cur_index1) {
						if (position < cur_index1) {
							dp_test.setCurrentItem(cur_index1);
							return;
						}
					}

					temp2 = position;
				} else if (index == 3) {
					if (position < cur_index1_base
							|| (cur_index2 >= 0 && position > cur_index2)) {
						if (position < cur_index1_base) {
							dp_test.setCurrentItem(cur_index1_base);
						} else {
							dp_test.setCurrentItem(cur_index2);
						}
						return;
					}
					temp3 = position;
				}
				// Only accepted positions reach here, so the working date never holds a day
				// outside the target's range.
				temp_year = year;
				temp_month = month;
				temp_day = day;
			}
		});

		// Time wheel changes only update the working fields. They reach a slot array when OK is
		// pressed.
		tp_test.setOnChangeListener(new TimePicker.OnChangeListener() {

			@Override
			public void onChange(int hour_postion, int munite_positon,
					int hour, int munite) {
				checkHourMimute(index, hour_postion, munite_positon, hour,
						munite);

			}
		});
		pw.showAtLocation(edit_main_rl, Gravity.BOTTOM, 0, 0);

		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The date and time are formatted with zero padding: month 3, day 7, hour 9 and
				// minute 5 give "-03-07 " and "09:05".
				selectDate = "" + temp_year + "-"
						+ (temp_month < 10 ? "0" + temp_month : temp_month)
						+ "-" + (temp_day < 10 ? "0" + temp_day : temp_day)
						+ " ";

				selectTime = "" + (temp_hour < 10 ? "0" + temp_hour : temp_hour)
						+ ":"
						+ (temp_mins < 10 ? "0" + temp_mins : temp_mins);

				switch (index) {
				// Committing begin can move the end. If an end is shown and it is not after the
				// new begin, end is pushed just past begin. For example, begin 10:30 with end
				// 10:20 becomes end 10:31 on begin's date.
				case 1:
					setSelect1(temp1, temp_year, temp_month, temp_day,
							cur_hour, temp_hour, cur_mins, temp_mins);
					if (!TextUtils.isEmpty(event_time_end_tv.getText()
							.toString())) {
						long begain_data = DataConvertUtil.stringToTimestamp(
								selectDate + selectTime, "yyyy-MM-dd HH:mm");
						long end_data = DataConvertUtil.stringToTimestamp(
								event_time_end_tv.getText().toString(),
								"yyyy-MM-dd HH:mm");
						if (end_data < begain_data || end_data == begain_data) {
							// At 23:59 there is no later minute on the same day. The end moves to
							// the next date-wheel entry at 00:00, using the year, month and day
							// returned by getCustomItem. If there is no next entry, begin is
							// committed again unchanged.
							if (temp_mins == 59) {
								if (temp_hour == 23) {
									int[] s2 = dp_test
											.getCustomItem(temp1 + 1);
									if (s2 != null) {
										setSelect2(temp1 + 1, s2[0], s2[1],
												s2[2], cur_hour + 1, 0,
												cur_mins + 1, 0);
									} else {
										setSelect1(temp1, temp_year,
												temp_month, temp_day,
												cur_hour, temp_hour, cur_mins,
												temp_mins);
									}
								} else {
									setSelect1(temp1, temp_year, temp_month,
											temp_day, (cur_hour + 1),
											(temp_hour + 1), (cur_mins + 1), 0);
								}
							} else {
								setSelect2(temp1, temp_year, temp_month,
										temp_day, cur_hour, temp_hour,
										(cur_mins + 1), (temp_mins + 1));
							}
							// The end text is rebuilt from select2 with the same padding as the
							// picker output, so it parses with the same pattern.
							String endSelectDate = ""
									+ select2[1]
									+ "-"
									+ (select2[2] < 10 ? "0" + select2[2]
											: select2[2])
									+ "-"
									+ (select2[3] < 10 ? "0" + select2[3]
											: select2[3]) + " ";

							String endSelectTime = ""
									+ (select2[5] < 10 ? "0" + select2[5]
											: select2[5])
									+ ":"
									+ (select2[7] < 10 ? "0" + select2[7]
											: select2[7]);
							event_time_end_tv.setText(endSelectDate
									+ endSelectTime);
						}
					}
					break;
				case 2:
					setSelect2(temp2, temp_year, temp_month, temp_day,
							cur_hour, temp_hour, cur_mins, temp_mins);
					break;
				case 3:
					setSelect3(temp3, temp_year, temp_month, temp_day,
							cur_hour, temp_hour, cur_mins, temp_mins);
					break;
				default:
					break;
				}
				// selectDate and selectTime were built before any adjustment of end, so tv always
				// shows the value the user picked.
				tv.setText(selectDate + selectTime);
				pw.dismiss();

			}
		});

		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pw.dismiss();
			}
		});
	}

	/**
	 * Stores the wheel positions and clock values from the time wheel. Target bounds are applied
	 * only to the date wheel, not here.
	 */
	protected void checkHourMimute(int index, int hour_postion,
			int munite_positon, int hour, int munite) {
		cur_hour = hour_postion;
		cur_mins = munite_positon;
		temp_hour = hour;
		temp_mins = munite;
	}

	/**
	 * The overlay is made visible before the slide-in animation starts, so the animation plays on
	 * a shown view.
	 */
	private void viewAnimBottomIn() {
		wheel_main_layout.setVisibility(View.VISIBLE);
		wheel_main_layout.startAnimation(bottomInAnimation);

	}

	private void viewAnimBottomOut() {
		wheel_main_layout.setVisibility(View.GONE);
		wheel_main_layout.startAnimation(bottomOutAnimation);
	}

	/**
	 * Runs again after returning from the picture picker or camera, so the count and the thumbnail
	 * strip pick up changes made to Bimp.drr meanwhile.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkImageListCount();
	}

	/**
	 * Resets the count, closes every picker screen still listed in choicePicsList, and then
	 * recounts from Bimp.drr and videoList.
	 */
	private void checkImageListCount() {
		currentCount = 0;
		if (ImagesSelectionActivity.choicePicsList != null) {
			for (int i = 0; i < ImagesSelectionActivity.choicePicsList.size(); i++) {
				ImagesSelectionActivity.choicePicsList.get(i).finish();
			}
		}
		checkCurrentCount();
	}

	/**
	 * The thumbnail strip is shown only when the count is above zero. The grid refresh is delayed
	 * 200 ms after the strip becomes visible.
	 */
	private void checkCurrentCount() {
		if (Bimp.drr != null && Bimp.drr.size() > 0) {
			currentCount = Bimp.drr.size();
		}

		if (videoList != null && videoList.size() > 0) {
			currentCount += videoList.size();
		}

		if (currentCount > 0) {
			Util.setVisibility(post_edit_pic_layout, View.VISIBLE);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					gridViewAdapter.update();
				}
			}, 200);

		} else {
			Util.setVisibility(post_edit_pic_layout, View.GONE);
		}
	}

	/**
	 * Choice 0 starts the camera with an output file named by the current time under
	 * StorageUtils.getPath. The result comes back as IMAGE_CAPTURE_CODE. Choice 1 opens the
	 * gallery picker with buttonColor and a maximum of 10.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void showChoice() {
		MMAlert.showAlert(mContext, "选择图片", getResources().getStringArray(
				R.array.select_img_item), null, new OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					imgPath = StorageUtils.getPath(BaseApplication
							.getInstance())
							+ new SimpleDateFormat("yyyyMMdd_HHmmss")
									.format(new Date()) + ".jpg";
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(imgPath)));
					startActivityForResult(intent, IMAGE_CAPTURE_CODE);
					break;
				case 1:
					Bundle bundle = new Bundle();
					bundle.putInt(CameraConfig.camera_button_color, buttonColor);
					bundle.putInt(CameraConfig.camera_image_max_num, 10);
					Go2Util.go2ImagesSelection(mContext, bundle);
					break;
				default:
					break;
				}
			}
		});
	}

	private void onUploadVideoAction() {
		MMAlert.showAlert(mContext, "选择视频", getResources().getStringArray(
				R.array.select_img_item), null, new OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					try {
						Intent intent = new Intent(
								MediaStore.ACTION_VIDEO_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						startActivityForResult(intent, VIDEO_CAPTURE_CODE);
					} catch (Exception e) {
						showToast("该设备没有相机", 100);
					}

					break;
				case 1:
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("video/*");
					intent.putExtra("return-data", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, VIDEO_CODE);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Acts as a toggle. When a location is shown, it asks for confirmation and then clears the
	 * coordinates and text. Otherwise it requests a fix, but only while online.
	 */
	private void getLocation() {
		if (location_is_add) {
			MMAlert.showAlert(mContext, null, "确定要删除地址信息吗？", "提示", null, null,
					new OnDialogClick() {

						@Override
						public void onOkListener(String content) {
							latitude = "";
							longitude = "";
							post_edit_location_btn.setText("");
							post_edit_location_btn.setHint(" 显示位置");
							setLeftDrawable(post_edit_location_btn,
									R.drawable.event_edit_location_off);
							location_is_add = false;

						}

						@Override
						public void onClickPreListener(EditText et) {

						}

						@Override
						public void onCancelListener(EditText et) {

						}
					}, true);
		} else {
			if (!Util.isConnected()) {
				showToast(getResources().getString(R.string.no_connection), 0);
			} else {
				if (!isFirstIn) {
					locationDialog = MMProgress.showProgress(mContext,
							"正在定位,请稍后...", true);
				}
				LocationUtil.getLocation(BaseApplication.getInstance(),
						new CurrentLocationListener() {
							@Override
							public void onReceiveLocationSuccess(
									BDLocation location) {
								isFirstIn = false;
								if (locationDialog != null
										&& locationDialog.isShowing())
									locationDialog.dismiss();

								// The coordinates and place names are read from the global
								// Variable fields, not from the BDLocation argument. Coordinates
								// are kept even when no province name is known, but the text and
								// the on state are set only when one is.
								longitude = Variable.LNG;
								latitude = Variable.LAT;
								if (!TextUtils
										.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
									String address = Variable.LOCATION_PROVINCE_NAME
											+ Variable.LOCATION_CITY_NAME
											+ Variable.LOCATION_DISTRICT_NAME;
									post_edit_location_btn
											.setTextColor(Color
													.parseColor("#22b4f1"));
									post_edit_location_btn
											.setText(" " + address);
									setLeftDrawable(post_edit_location_btn,
											R.drawable.event_edit_location_on);
									location_is_add = true;
								}
							}

							@Override
							public void onReceiveLocationFail() {
								isFirstIn = false;
								if (locationDialog != null
										&& locationDialog.isShowing())
									locationDialog.dismiss();

								CustomToast.showToast(mContext, "获取定位失败",
										101);
							}
						});
			}
		}

	}

	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
	 * size first or the icon would not show.
	 */
	private void setLeftDrawable(TextView tv, int left_icon) {
		Drawable d = getResources().getDrawable(left_icon);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tv.setCompoundDrawables(d, null, null, null);
	}

	/**
	 * Each button is shown when its configured value (default "1") converts to true. Any enabled
	 * button also reveals the shared divider and the button row.
	 */
	private void showEnter() {
		showPicButton = ConvertUtils.toBoolean(ConfigureUtils.getSingleValue(
				api_data, "showPicButton", "1"));
		showAudioButton = ConvertUtils.toBoolean(ConfigureUtils
				.getSingleValue(api_data, "showAudioButton", "1"));
		showVideoButton = ConvertUtils
				.toBoolean(ConfigureUtils.getSingleValue(api_data,
						"showVideoButton", "1"));

		if (showPicButton) {
			Util.setVisibility(post_edit_divider02, View.VISIBLE);
			Util.setVisibility(choose_type, View.VISIBLE);
			Util.setVisibility(post_edit_camera_img, View.VISIBLE);
		}
		if (showAudioButton) {
			Util.setVisibility(post_edit_divider02, View.VISIBLE);
			Util.setVisibility(choose_type, View.VISIBLE);
			Util.setVisibility(post_edit_record_ll, View.VISIBLE);
		}
		if (showVideoButton) {
			Util.setVisibility(post_edit_divider02, View.VISIBLE);
			Util.setVisibility(choose_type, View.VISIBLE);
			Util.setVisibility(post_edit_video_img, View.VISIBLE);
		}
	}

	/**
	 * Besides the two board backgrounds, this creates the slide animations and the calendar. It
	 * must run before initTimePicker, which reads the calendar.
	 */
	private void initGradientDrawable() {
		selected_nor = new GradientDrawable();
		selected_nor.setStroke(1, Color.parseColor("#8f8f8f"));
		selected_nor.setCornerRadius(4);

		selected_pre = new GradientDrawable();
		selected_pre.setStroke(1, buttonColor);
		selected_pre.setCornerRadius(4);
		buttonColor = EventConstants.getButtonBg(module_data);
		bottomInAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_bottom_in);
		bottomOutAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_bottom_out);
		calendar = Calendar.getInstance();
	}

	/**
	 * Makes sure the storage directory exists. dir feeds the record path in setViews, and fileDir
	 * is where MySavePic writes.
	 */
	private void createDir() {
		dir = new File(StorageUtils.getPath(this));
		if (!dir.exists()) {
			dir.mkdirs();
		}

		fileDir = StorageUtils.getPath(mContext);
		File file = new File(fileDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * With an edit_id, a progress dialog opens and the post is fetched; checkResponse closes the
	 * dialog when the reply arrives. Without one, a location fix is started, begin is set to now,
	 * end is left blank and the fee is set to free. The board list is fetched in both cases.
	 */
	private void getBundleData() {
		post_type = bundle.getString("post_type");
		current_plate_id = bundle.getString("id");
		title = bundle.getString("title");
		edit_id = bundle.getString("edit_id");
		if (!TextUtils.isEmpty(edit_id)) {
			upLoadDialog = EventProgress.showProgress(mContext, true);
			getEditContent(edit_id);
			edit = true;
		} else {
			edit = false;
			getLocation();
			getCurrentTime();

			selectDate = "" + current_year
					+ "-"
					+ (current_month < 10 ? "0" + current_month : current_month)
					+ "-" + (current_day < 10 ? "0" + current_day : current_day)
					+ " ";

			selectTime = ""
					+ (current_hour < 10 ? "0" + current_hour : current_hour)
					+ ":"
					+ (current_minute < 10 ? "0" + current_minute
							: current_minute);
			event_time_begain_tv.setText(selectDate + selectTime);
			event_time_end_tv.setText("");

			current_fee_index = 0;
			event_fee_tv.setText(fee_arr[0]);

		}
		getColumns();
	}

	/**
	 * A reply that fails validation leaves the progress dialog open. A network error closes it
	 * and, when offline, toasts.
	 */
	private void getEditContent(final String edit_id) {
		String url = ConfigureUtils.getUrl(api_data,
				"bbs_activity_edit_detail")
				+ "&post_id=" + edit_id;
		mDataRequestUtil.request(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response, false)) {
					checkResponse(response);
				}
			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
				if (upLoadDialog != null) {
					upLoadDialog.dismiss();
					upLoadDialog = null;
				}
			}
		});
	}

	/**
	 * Copies the loaded post into the fields, the views and the three picker slot arrays, then
	 * appends its pictures and attachment. The progress dialog is closed whether or not parsing
	 * gave a bean.
	 */
	protected void checkResponse(String response) {

		editBean = EventJsonParse.getEditContent(response);
		if (editBean != null) {

			current_plate_id = editBean.getForum_id();
			title = editBean.getForum_title();
			setTitle(current_plate_id, title);

			active_title = editBean.getTitle();
			post_edit_title.setText(active_title);

			active_content = editBean.getContent();
			post_edit_content_tv.setText(active_content);

			// Puts the cursor after the title, but never past position 40.
			if (!TextUtils.isEmpty(active_title)) {
				int length = active_title.length();
				if (length > 40) {
					post_edit_title.setSelection(40);
				} else {
					post_edit_title.setSelection(length);
				}
			}

			String[] data_ = null, time_ = null;
			Date bdate = null;
			try {
				// The server gives seconds. Adding "000" turns the ten-digit seconds value into a
				// thirteen-digit millisecond value for timestampToString. requestFirst later cuts
				// back to the first ten digits.
				active_begain_time = editBean.getStart_time() + "000";
				String forMatterData = DataConvertUtil.timestampToString(
						Long.parseLong(active_begain_time), "yyyy-MM-dd HH:mm");
				event_time_begain_tv.setText(forMatterData);
				String[] str = forMatterData.split(" ");
				data_ = str[0].split("-");
				time_ = str[1].split(":");
				bdate = DataConvertUtil.formatTimeToDate(forMatterData,
						"yyyy-MM-dd HH:mm");
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// The whole-day gap from today to the start date is added to the date-wheel index
			// recorded for today, so the wheel lands on the start date.
			int daysBetween = 0;
			try {
				Date today_Date = new Date();
				daysBetween = DataConvertUtil.daysBetween(today_Date, bdate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				int hour_index, m_index, hour_between, m_between;
				// Wheel positions are worked out from the base pair recorded in initTimePicker.
				// With base_hour 14 at position p, a start hour of 16 gives p + 2, and a start
				// hour of 10 gives 24 - 4 = 20. Minutes follow the same rule against base_minute
				// with 60.
				if (ConvertUtils.toInt(time_[0], 0) > base_hour) {
					hour_between = ConvertUtils.toInt(time_[0], 0) - base_hour;
					hour_index = select1[4] + hour_between;
				} else {
					hour_between = base_hour - ConvertUtils.toInt(time_[0], 0);
					hour_index = (24 - hour_between);
				}

				if (ConvertUtils.toInt(time_[1], 0) > base_minute) {
					m_between = ConvertUtils.toInt(time_[1], 0) - base_minute;
					m_index = select1[6] + m_between;
				} else {
					m_between = base_minute - ConvertUtils.toInt(time_[1], 0);
					m_index = 60 - m_between;
				}
				setSelect1(select1[0] + daysBetween, Integer.valueOf(data_[0]),
						Integer.valueOf(data_[1]), Integer.valueOf(data_[2]),
						hour_index, Integer.valueOf(time_[0]), m_index,
						Integer.valueOf(time_[1]));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			String[] data2_ = null, time2_ = null;
			Date bdate2 = null;
			try {
				active_end_time = editBean.getEnd_time() + "000";
				String forMatterData = DataConvertUtil.timestampToString(
						Long.parseLong(active_end_time), "yyyy-MM-dd HH:mm");
				event_time_end_tv.setText(forMatterData);
				String[] str = forMatterData.split(" ");
				data2_ = str[0].split("-");
				time2_ = str[1].split(":");
				bdate2 = DataConvertUtil.formatTimeToDate(forMatterData,
						"yyyy-MM-dd HH:mm");
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			int daysBetween2 = 0;
			try {
				Date today_Date = new Date();
				daysBetween2 = DataConvertUtil.daysBetween(today_Date, bdate2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				int hour_index, m_index, hour_between, m_between;
				if (ConvertUtils.toInt(time2_[0], 0) > base_hour) {
					hour_between = ConvertUtils.toInt(time2_[0], 0) - base_hour;
					hour_index = select2[4] + hour_between;
				} else {
					hour_between = base_hour - ConvertUtils.toInt(time2_[0], 0);
					hour_index = (24 - hour_between);
				}

				if (ConvertUtils.toInt(time2_[1], 0) > base_minute) {
					m_between = ConvertUtils.toInt(time2_[1], 0) - base_minute;
					m_index = select2[6] + m_between;
				} else {
					m_between = base_minute - ConvertUtils.toInt(time2_[1], 0);
					m_index = 60 - m_between;
				}
				setSelect2(select2[0] + daysBetween2,
						Integer.valueOf(data2_[0]), Integer.valueOf(data2_[1]),
						Integer.valueOf(data2_[2]), hour_index,
						Integer.valueOf(time2_[0]), m_index,
						Integer.valueOf(time2_[1]));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// An empty deadline or "0" means none. In that case the deadline text is cleared and
			// select3 copies the end's slots, so the deadline picker opens at the end time.
			if (!TextUtils.isEmpty(editBean.getEnroll_deadline())
					&& !TextUtils.equals("0", editBean.getEnroll_deadline())) {
				String[] data3_ = null, time3_ = null;
				Date bdate3 = null;
				try {
					active_registration_deadline = editBean
							.getEnroll_deadline() + "000";
					String forMatterData = DataConvertUtil.timestampToString(
							Long.parseLong(active_registration_deadline),
							"yyyy-MM-dd HH:mm");
					event_options_child2_tv.setText(forMatterData);
					String[] str = forMatterData.split(" ");
					data3_ = str[0].split("-");
					time3_ = str[1].split(":");
					bdate3 = DataConvertUtil.formatTimeToDate(forMatterData,
							"yyyy-MM-dd HH:mm");
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				int daysBetween3 = 0;
				try {
					Date today_Date = new Date();
					daysBetween3 = DataConvertUtil
							.daysBetween(today_Date, bdate3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					int hour_index, m_index, hour_between, m_between;
					if (ConvertUtils.toInt(time3_[0], 0) > base_hour) {
						hour_between = ConvertUtils.toInt(time3_[0], 0)
								- base_hour;
						hour_index = select3[4] + hour_between;
					} else {
						hour_between = base_hour
								- ConvertUtils.toInt(time3_[0], 0);
						hour_index = (24 - hour_between);
					}

					if (ConvertUtils.toInt(time3_[1], 0) > base_minute) {
						m_between = ConvertUtils.toInt(time3_[1], 0)
								- base_minute;
						m_index = select3[6] + m_between;
					} else {
						m_between = base_minute
								- ConvertUtils.toInt(time3_[1], 0);
						m_index = 60 - m_between;
					}
					setSelect3(select3[0] + daysBetween3,
							Integer.valueOf(data3_[0]),
							Integer.valueOf(data3_[1]),
							Integer.valueOf(data3_[2]), hour_index,
							Integer.valueOf(time3_[0]), m_index,
							Integer.valueOf(time3_[1]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				event_options_child2_tv.setText("");
				setSelect3(select2[0], select2[1], select2[2], select2[3],
						select2[4], select2[5], select2[6], select2[7]);
			}

			active_type = editBean.getType_name();
			event_type_tv.setText(active_type);
			if (active_type_list != null && active_type_list.size() > 0) {
				for (int i = 0; i < active_type_list.size(); i++) {
					if (TextUtils.equals(active_type,
							active_type_list.get(i).getName())) {
						current_type_index = i;
						break;
					}
				}
			}
			// Server charge types 1 to 3 map to fee_arr indexes 0 to 2; an unparsable value falls
			// back to 1, which is free. Only index 1 shows the per-person amount.
			int fee_id = ConvertUtils.toInt(editBean.getCharge_type(), 1);
			current_fee_index = fee_id - 1;
			event_fee_tv.setText(fee_arr[current_fee_index]);
			if (current_fee_index == 1) {
				active_fee = editBean.getPer_capita();
				Util.setVisibility(event_fee_bottom_view, View.GONE);
				Util.setVisibility(event_fee_detail_rl, View.VISIBLE);
				event_fee_detail_tv.setText(TextUtils.isEmpty(active_fee) ? ""
						: active_fee);
			} else {
				Util.setVisibility(event_fee_bottom_view, View.VISIBLE);
				Util.setVisibility(event_fee_detail_rl, View.GONE);
				event_fee_detail_tv.setText("");
			}
			active_latitude = editBean.getAct_baidu_latitude();
			active_longitude = editBean.getAct_baidu_longitude();
			active_address = editBean.getAct_address();
			event_address_tv.setText(TextUtils.isEmpty(active_address) ? ""
					: active_address);

			// An empty limit or "0" means no limit. It is stored as empty so requestFirst leaves
			// person_limit out.
			active_nums = editBean.getPerson_limit();
			if (!TextUtils.isEmpty(active_nums)
					&& !TextUtils.equals("0", active_nums)) {
				event_options_child3_tv.setText(active_nums);
			} else {
				active_nums = "";
				event_options_child3_tv.setText("不限");
			}
			// This is the post's own location, kept apart from the venue coordinates above. A
			// blank address shows the off state, and a present one shows the address with the on
			// state.
			latitude = editBean.getBaidu_latitude();
			longitude = editBean.getBaidu_longitude();
			if (TextUtils.isEmpty(editBean.getAddress())) {
				post_edit_location_btn.setText("");
				post_edit_location_btn.setHint(" 显示位置");
				setLeftDrawable(post_edit_location_btn,
						R.drawable.event_edit_location_off);
				location_is_add = false;
			} else {
				post_edit_location_btn.setTextColor(Color.parseColor("#22b4f1"));
				post_edit_location_btn.setText(" " + editBean.getAddress());
				setLeftDrawable(post_edit_location_btn,
						R.drawable.event_edit_location_on);
				location_is_add = true;
			}

			is_open_audit = TextUtils.equals("1", editBean.getIs_audit());
			if (is_open_audit) {
				ThemeUtil.setImageResource(mContext, event_options_child4_iv,
						R.drawable.event_switchon);
			} else {
				ThemeUtil.setImageResource(mContext, event_options_child4_iv,
						R.drawable.event_switchoff);
			}

			// Existing picture URLs are appended to Bimp.drr. requestUpdate assumes they occupy
			// its first net_pics.size() entries.
			net_pics = editBean.getPicList();
			if (net_pics != null && net_pics.size() > 0) {
				for (int i = 0; i < net_pics.size(); i++) {
					Bimp.drr.add(net_pics.get(i).getUrl());
				}
			}
			// Only the first media entry is used. An audio entry gets the fixed audio icon as its
			// thumbnail; a video gets a thumbnail loaded from its image URL.
			ArrayList<EventVideoBean> video_bean = editBean.getVideoList();
			EventVideoBean vbean;
			if (video_bean != null && video_bean.size() > 0) {
				videoList = new ArrayList<>();
				vbean = video_bean.get(0);
				if (!TextUtils.isEmpty(vbean.getIs_audio())
						&& "1".equals(vbean.getIs_audio())) {
					audioUrl = vbean.getSource();
					duration = vbean.getTime();
					currentVideoType = 1;
					Bitmap bimp = BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.event_edit_audio_icon);
					videoList.add(bimp);

				} else {
					HashMap<String, Object> video_img_map = EventCommonUtil
							.getPicMap(mContext, vbean.getVideoImg(),
									(int) (Variable.WIDTH * 0.222),
									(int) (Variable.WIDTH * 0.222), 0);

					videoUrl = vbean.getSource();
					currentVideoType = 0;
					final Bitmap default_bimp = BitmapFactory.decodeResource(
							mContext.getResources(),
							R.drawable.default_logo_50);
					if (vbean.getVideoImg() != null) {

						video_file = ImageLoaderUtil.getImageUrlByWidthHeight(
								video_img_map,
								(int) (Variable.WIDTH * 0.222),
								(int) (Variable.WIDTH * 0.222));

						// The thumbnail arrives asynchronously and is appended to videoList when
						// done, falling back to the default logo on failure. The grid shows it on
						// its next refresh.
						ImageLoaderUtil.loadingImg(mContext, video_file,
								new ImageLoaderUtil.LoadingImageListener() {

									@Override
									public <T> void onResourceReady(T t) {
										videoList.add((Bitmap) t);
									}

									@Override
									public void onLoadFailed() {
										videoList.add(default_bimp);
									}
								});

					} else {
						videoList.add(default_bimp);
					}

				}
			}
			// A post loaded without any media counts as having its attachment deleted.
			// requestFirst then treats any media added now as new.
			if (video_bean != null && video_bean.size() > 0) {
				is_delete_video = false;
			} else {
				is_delete_video = true;
			}
			gridViewAdapter.update();

			// Field titles from the sign-up rules are appended to the same lists the
			// optional-settings screen edits, so that screen opens with the saved form. Custom
			// single-line titles go into selected_text_list.
			EventSignUpBean ruleBean = editBean.getRuleBean();
			if (ruleBean != null) {
				ArrayList<EventTextBean> list = ruleBean.getCustom_single_lines();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						selected_text_list.add(list.get(i).getTitle());
					}
				}

				ArrayList<EventTextBean> list2 = ruleBean.getSingle_lines();
				if (list2 != null && list2.size() > 0) {
					for (int i = 0; i < list2.size(); i++) {
						list_single.add(list2.get(i).getTitle());
					}
				}

				ArrayList<EventTextBean> list3 = ruleBean.getMuilt_lines();
				if (list3 != null && list3.size() > 0) {
					for (int i = 0; i < list3.size(); i++) {
						list_muilText.add(list3.get(i).getTitle());
					}
				}

				list_radio = ruleBean.getOptions_single();

				list_multiSelect = ruleBean.getOptions_muilt();

				if (!TextUtils.isEmpty(ruleBean.getAttachment_title())) {
					list_attenchment.add(ruleBean.getAttachment_title());
				}
			}
			checkCurrentCount();
		}
		if (upLoadDialog != null) {
			upLoadDialog.dismiss();
			upLoadDialog = null;
		}
	}

	/**
	 * 获取栏目列表
	 */
	private void getColumns() {
		// A successful reply is cached in fdb under its URL. On error the cached copy is used if
		// it parses to at least one board; otherwise the user gets an offline toast when there is
		// no connection.
		plate = new ArrayList<>();
		final String url = ConfigureUtils.getUrl(api_data,
				"bbs_forum_for_post")
				+ (TextUtils.isEmpty(post_type) ? "" : "&post_type=" + post_type);
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				Util.save(fdb, DBListBean.class, t, url);
				plate = EventJsonParse.getColumnData(t);
				if (plate != null && plate.size() > 0) {
					setColumns();
				}
			}
		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				DBListBean bean = Util.find(fdb, DBListBean.class, url);
				if (bean != null && !TextUtils.isEmpty(bean.getData())) {
					plate = EventJsonParse.getColumnData(bean.getData());
					if (plate != null && plate.size() > 0) {
						setColumns();
						return;
					}
				}
				if (!Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setColumns() {
		if (plate != null && plate.size() > 0) {

			if (TextUtils.isEmpty(current_plate_id)) {
				setTitle(plate.get(0).getId(), plate.get(0).getTitle());
			} else {
				for (int i = 0; i < plate.size(); i++) {
					if (TextUtils
							.equals(plate.get(i).getId(), current_plate_id)) {
						setTitle(plate.get(i).getId(), plate.get(i).getTitle());
					}
				}
			}
			choose_plate_grid.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return plate.size();
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					if (convertView == null) {
						convertView = mLayoutInflater.inflate(
								R.layout.event_edit_select_plate_item, null);
					}
					TextView name = (TextView) convertView
							.findViewById(R.id.choose_plate_item_name);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) name
							.getLayoutParams();
					// Each cell is 20% of the screen width wide and 30% of that tall: on a 1080 px
					// screen that is 216 by 64 px, since 64.8 is truncated.
					params.width = (int) (Variable.WIDTH * 0.2);
					params.height = (int) (Variable.WIDTH * 0.2 * 0.3);

					EventColumnBean eventColumnBean = plate.get(position);
					if (TextUtils.equals(current_plate_id, plate
							.get(position).getId())) {
						name.setBackgroundDrawable(selected_pre);
						name.setTextColor(buttonColor);
					} else {
						name.setBackgroundDrawable(selected_nor);
						name.setTextColor(Color.parseColor("#8f8f8f"));
					}

					// Longer titles shrink to fit: a length of 6 gives size 10, and a length of 12
					// gives 4, which is raised to the minimum of 5. Titles under 5 characters use
					// 13.
					if (eventColumnBean.getTitle().length() >= 5) {
						int size = 16 - eventColumnBean.getTitle().length();
						name.setTextSize(size > 5 ? size : 5);
					} else {
						name.setTextSize(13);
					}
					name.setText(plate.get(position).getTitle());
					return convertView;
				}
			});
			choose_plate_grid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					setTitle(plate.get(position).getId(),
							plate.get(position).getTitle());
					moreOperatePop.dismiss();
				}
			});
		} else {
			Util.setVisibility(itemLayout, View.GONE);
		}
	}

	/**
	 * Stores the board id that is submitted as forum_id and shows its title in the action bar.
	 * post_column_text must already exist, so initMyActionBar runs before any caller.
	 */
	protected void setTitle(String id, String forumtitle) {
		this.current_plate_id = id;
		this.title = forumtitle;

		post_column_text.setText(title);
	}

	private View infoContent = null;

	/**
	 * Replaces the back button with a cancel text and adds the submit text under POST_SEND. The
	 * title area becomes a tappable board selector that shows "choose board" until a board is set.
	 */
	private void initMyActionBar() {
		super.initActionBar();
		send = Util.getNewTextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, Util.dip2px(15), 0);
		send.setText("完成");
		send.setTextSize(15);
		send.setLayoutParams(params);
		send.setTextColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		actionBar.addMenu(POST_SEND, send, false);

		cancel = Util.getNewTextView(mContext);
		LinearLayout.LayoutParams cancel_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		cancel_params.setMargins(Util.dip2px(15), 0, 0, 0);
		cancel.setText("取消");
		cancel.setTextSize(15);
		cancel.setLayoutParams(cancel_params);
		cancel.setTextColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		actionBar.removeAllLeftView();
		actionBar.setBackView(cancel);

		infoContent = LayoutInflater.from(mContext).inflate(
				R.layout.event_edit_header, null);
		post_column_text = (TextView) infoContent
				.findViewById(R.id.post_edit_header_title);
		post_column_image = (ImageView) infoContent
				.findViewById(R.id.post_edit_header_img);
		post_column_image.setImageBitmap(Util.getBitMapFromResource(mContext,
				R.drawable.event_edit_title_down));
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) post_column_image
				.getLayoutParams();
		params2.height = Util.toDip(15);
		params2.width = Util.toDip(15);
		post_column_image.setLayoutParams(params2);

		actionBar.setTitleView(infoContent);

		post_column_text.setTextColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		post_column_text.setText("选择版块");
		// Tapping the title closes the popup if it is open. Otherwise it hides the keyboard and
		// shows the popup, but only once boards have loaded.
		infoContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (moreOperatePop != null && moreOperatePop.isShowing()) {
					moreOperatePop.dismiss();// 让popupWindow消失
				} else if (plate != null && plate.size() > 0) {
					Util.hideSoftInput(v);
					moreOperatePop.showAsDropDown(actionBar);
				}
			}
		});
	}

	/**
	 * The keyboard is hidden first for every menu action. Id -2 is the cancel view and leaves
	 * through back(); other ids go to the base class.
	 */
	@Override
	public void onMenuClick(int mid, View v) {
		Util.hideSoftInput(getCurrentFocus());
		switch (mid) {
		case -2:
			back();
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
	 * The checks run in order, and the first failure toasts and stops: connection, upload already
	 * running, title, body, board, at least one picture as the cover, end time, time order,
	 * deadline, venue, and the per-person amount when the fee choice needs one. Only then is
	 * isUploading set and the form sent.
	 */
	private void onSubmitAction() {
		if (!Util.isConnected()) {
			showToast(getResources().getString(R.string.no_connection), 100);
		} else if (isUploading) {
			showToast("正在上传,请稍后...", 0);
		} else {
			active_title = post_edit_title.getText().toString().trim();
			active_content = post_edit_content_tv.getText().toString().trim();
			if (TextUtils.isEmpty(active_title)) {

				showToast("请输入活动标题", 0);
			} else if (TextUtils.isEmpty(active_content)) {
				showToast("请输入活动内容", 0);
			} else if (TextUtils.isEmpty(current_plate_id)) {
				showToast("请选择版块", 0);
			} else if (Bimp.drr == null || Bimp.drr.size() == 0) {
				showToast("请至少上传一张图片作为活动封面", 0);
			} else {
				long t1 = 0L;
				String begain_time = event_time_begain_tv.getText().toString();
				if (!TextUtils.isEmpty(begain_time)) {
					t1 = DataConvertUtil.stringToTimestamp(begain_time,
							"yyyy-MM-dd HH:mm");
				}
				String end_time = event_time_end_tv.getText().toString();
				if (TextUtils.isEmpty(end_time)) {
					showToast("请选择活动结束时间");

				} else {
					long t2 = 0;
					if (!TextUtils.isEmpty(end_time)) {
						t2 = DataConvertUtil.stringToTimestamp(end_time,
								"yyyy-MM-dd HH:mm");
					}

					// End must come strictly after begin. If the two texts are equal, the message
					// depends on whether that time has already passed.
					if (t2 < t1 || t2 == t1
							|| TextUtils.equals(begain_time, end_time)) {
						if (TextUtils.equals(begain_time, end_time)) {
							if (t2 < System.currentTimeMillis()) {
								showToast("活动结束时间不能早于当前时间");
							} else {
								showToast("活动开始时间和活动结束时间不能相同");
							}
						} else {
							showToast("活动结束时间需大于活动开始时间");
						}
						return;
					}

					active_registration_deadline = event_options_child2_tv
							.getText().toString();
					// A deadline is optional. When set, it must not be in the past, must be
					// strictly after begin, and must not be after end. For example, begin 10:00
					// and end 12:00 allow a deadline from 10:01 to 12:00.
					if (!TextUtils.isEmpty(active_registration_deadline)) {
						long t3 = DataConvertUtil.stringToTimestamp(
								active_registration_deadline,
								"yyyy-MM-dd HH:mm");
						if (t3 < System.currentTimeMillis()) {
							showToast("报名截止时间不能早于系统当前时间");
							return;
						} else if (t3 < t1 || t3 == t1
								|| TextUtils.equals(begain_time,
										active_registration_deadline)) {
							if (TextUtils.equals(begain_time,
									active_registration_deadline)) {
								showToast("报名截止时间和活动结束时间不能相同");
							} else {
								showToast("报名截止时间需大于活动开始时间");
							}
							return;
						} else if (t3 > t2) {
							showToast("报名截止时间不能晚于活动结束时间");
							return;
						}
					}
					if (TextUtils.isEmpty(active_address)) {
						showToast("请选择活动地点", 0);
					} else {
						if (current_fee_index == 1) {
							active_fee = event_fee_detail_tv.getText().toString();
							if (TextUtils.isEmpty(active_fee)) {
								showToast("请输入人均金额", 0);
								return;
							}
						}
						// isUploading blocks a second submit until a failure path in requestFirst
						// or resovleData clears it, or the activity finishes.
						isUploading = true;
						upLoadDialog = EventProgress.showProgress(mContext, true);
						requestFirst();
					}
				}
			}
		}
	}

	/**
	 * True from a passed submit check until the request fails. onSubmitAction refuses to send
	 * again while it is set.
	 */
	private boolean isUploading;

	/**
	 * Works out whether files remain to upload, builds the form and posts it. In edit mode, files
	 * remain when pictures were added or deleted, or when the old attachment is gone and a new one
	 * is present; a kept old attachment alone does not count.
	 */
	private void requestFirst() {
		if (currentCount > 0) {
			if (edit) {
				if ((net_pics != null && Bimp.drr.size() > net_pics.size())
						|| delete_pics_ids.size() > 0) {
					hasAttachment = true;
					attachment = "&complete_status=0";
				} else if (!is_delete_video) {
					hasAttachment = false;
					attachment = "&complete_status=1";
				} else {
					if (videoList != null && videoList.size() > 0) {
						hasAttachment = true;
						attachment = "&complete_status=0";
					} else {
						hasAttachment = false;
						attachment = "&complete_status=1";
					}
				}
			} else {
				hasAttachment = true;
				attachment = "&complete_status=0";
			}
		} else {
			hasAttachment = false;
			attachment = "&complete_status=1";
		}
		String url = null;
		if (edit) {
			url = ConfigureUtils.getUrl(api_data, "bbs_activity_edit")
					+ attachment;
		} else {
			url = ConfigureUtils.getUrl(api_data, "bbs_post_create")
					+ attachment;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("is_activity", "1");
		if (!TextUtils.isEmpty(current_plate_id)) {
			params.put("forum_id", current_plate_id);
		}

		if (!TextUtils.isEmpty(edit_id)) {
			params.put("post_id", edit_id);
		}

		if (!TextUtils.isEmpty(active_title)) {
			params.put("title", active_title);
		}

		if (!TextUtils.isEmpty(active_content)) {
			params.put("content", active_content);
		}

		if (!TextUtils.isEmpty(post_edit_location_btn.getText().toString()
				.trim())) {
			params.put("address", post_edit_location_btn.getText().toString()
					.trim());
		}
		if (!TextUtils.isEmpty(latitude)) {
			params.put("baidu_latitude", latitude);
		}

		if (!TextUtils.isEmpty(longitude)) {
			params.put("baidu_longitude", longitude);
		}

		// The times are parsed from the visible texts, not the slot arrays. The first ten digits
		// of the millisecond value give seconds for the server.
		active_begain_time = event_time_begain_tv.getText().toString();
		if (!TextUtils.isEmpty(active_begain_time)) {
			String t1 = DataConvertUtil.stringToTimestamp(active_begain_time,
					"yyyy-MM-dd HH:mm") + "";
			params.put("start_time", t1.substring(0, 10));
		}

		active_end_time = event_time_end_tv.getText().toString();
		if (!TextUtils.isEmpty(active_end_time)) {
			String t2 = DataConvertUtil.stringToTimestamp(active_end_time,
					"yyyy-MM-dd HH:mm") + "";

			params.put("end_time", t2.substring(0, 10));
		}

		// The fee index becomes the server's charge type. charge_type is also kept for the preview
		// bean in doSth.
		switch (current_fee_index) {
		case 0:
			charge_type = "1";
			params.put("charge_type", "1");
			break;
		case 1:
			charge_type = "2";
			params.put("charge_type", "2");
			if (!TextUtils.isEmpty(active_fee)) {
				params.put("per_capita", active_fee);
			}
			break;
		case 2:
			charge_type = "3";
			params.put("charge_type", "3");
			break;

		default:
			break;
		}

		// type_id is sent only after the type list has loaded and the index is inside it.
		if (active_type_arr != null && current_type_index < active_type_list.size()) {
			params.put("type_id",
					active_type_list.get(current_type_index).getId());
		}

		if (!TextUtils.isEmpty(active_address)) {
			params.put("act_address", active_address);
		}

		if (!TextUtils.isEmpty(active_latitude)) {
			params.put("act_baidu_latitude", active_latitude);
		}
		if (!TextUtils.isEmpty(active_longitude)) {
			params.put("act_baidu_longitude", active_longitude);
		}
		if (!TextUtils.isEmpty(active_nums)) {
			params.put("person_limit", active_nums);
		}
		active_registration_deadline = event_options_child2_tv.getText()
				.toString();
		if (!TextUtils.isEmpty(active_registration_deadline)) {
			String t = DataConvertUtil.stringToTimestamp(
					active_registration_deadline, "yyyy-MM-dd HH:mm") + "";
			params.put("enroll_deadline", t.substring(0, 10));

		}

		if (is_open_audit) {
			params.put("is_audit", "1");
		}

		ArrayList<String> list2 = new ArrayList<String>();
		ArrayList<String> list3 = new ArrayList<String>();

		if (selected_text_list != null && selected_text_list.size() > 0) {
			params.put("custom", selected_text_list);
		}
		if (list_single != null && list_single.size() > 0) {
			params.put("single_text", list_single);
		}
		if (list_muilText != null && list_muilText.size() > 0) {
			params.put("multiple_text", list_muilText);
		}

		// Each radio question becomes one string: its title followed by each option, every one
		// joined with the literal separator "{/#?#/}". A title with options A and B gives
		// "Title{/#?#/}A{/#?#/}B". Multi-select questions below use the same format.
		if (list_radio != null && list_radio.size() > 0) {
			EventOptionBean name;
			int size;
			String radio_;
			for (int i = 0; i < list_radio.size(); i++) {
				name = list_radio.get(i);
				radio_ = name.getTitle();
				size = name.getSingle_options().size();
				for (int j = 0; j < size; j++) {
					radio_ += "{/#?#/}" + name.getSingle_options().get(j);
				}
				list2.add(radio_);
			}
			params.put("radio", list2);
		}
		if (list_multiSelect != null && list_multiSelect.size() > 0) {
			EventOptionBean name;
			String multiSelect_;
			int size;
			for (int i = 0; i < list_multiSelect.size(); i++) {
				name = list_multiSelect.get(i);
				multiSelect_ = name.getTitle();
				size = name.getMuilt_options().size();
				for (int j = 0; j < size; j++) {
					multiSelect_ += "{/#?#/}" + name.getMuilt_options().get(j);
				}
				list3.add(multiSelect_);
			}
			params.put("checkbox", list3);
		}

		if (list_attenchment != null && list_attenchment.size() > 0) {
			params.put("attachment", list_attenchment);
		}

		// A valid reply is parsed and then doSth runs. If either throws, the submit-failed toast
		// is shown and the upload flag is cleared. The progress dialog is closed on every path.
		mDataRequestUtil.post(url, new SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper
						.isHogeValidData(mContext, response)) {
					try {
						resovleData(response);
						doSth();
					} catch (Exception e) {
						e.printStackTrace();
						isUploading = false;
						CustomToast.showToast(getApplicationContext(), "提交失败",
								101);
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
	 * Overwrites the submitted values with what the server returned, so the preview shows server
	 * data. The avatar URL is joined from host, dir, filepath and filename.
	 */
	protected void resovleData(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			id_2 = JsonUtil.parseJsonBykey(obj, "order_id");
			my_user_name = JsonUtil.parseJsonBykey(obj, "user_name");
			my_create_time = JsonUtil.parseJsonBykey(obj, "create_time");
			active_title = JsonUtil.parseJsonBykey(obj, "title");
			active_content = JsonUtil.parseJsonBykey(obj, "content");
			is_have_title = JsonUtil.parseJsonBykey(obj, "is_have_title");
			status = JsonUtil.parseJsonBykey(obj, "status");
			notice = JsonUtil.parseJsonBykey(obj, "notice");
			copywriting_credit = JsonUtil
					.parseJsonBykey(obj, "copywriting_credit");
			active_begain_time = JsonUtil.parseJsonBykey(obj, "start_time");
			active_end_time = JsonUtil.parseJsonBykey(obj, "end_time");
			active_address = JsonUtil.parseJsonBykey(obj, "act_address");
			active_fee = JsonUtil.parseJsonBykey(obj, "per_capita");
			active_nums = JsonUtil.parseJsonBykey(obj, "person_limit");
			active_registration_deadline = JsonUtil.parseJsonBykey(obj,
					"enroll_deadline");
			my_audit_num = JsonUtil.parseJsonBykey(obj, "enroll_audit_num");

			time_status = JsonUtil.parseJsonBykey(obj, "time_status");
			time_status_text = JsonUtil.parseJsonBykey(obj, "time_status_text");
			try {
				JSONObject user_info = obj.getJSONObject("user_info");
				JSONObject user_pic = user_info.getJSONObject("avatar");
				if (user_pic != null) {
					my_user_head = JsonUtil.parseJsonBykey(user_pic, "host")
							+ JsonUtil.parseJsonBykey(user_pic, "dir")
							+ JsonUtil.parseJsonBykey(user_pic, "filepath")
							+ JsonUtil.parseJsonBykey(user_pic, "filename");
				}
			} catch (Exception e) {
				e.printStackTrace();
				isUploading = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isUploading = false;
		}
	}

	/**
	 * With files still to send, this starts the upload service and opens the local preview built
	 * from the response and the local media, then clears the shared picture list. Otherwise it
	 * toasts the notice, adds the credit text if present, broadcasts success and opens the server
	 * detail screen. Both branches end the activity.
	 */
	private void doSth() {
		if (hasAttachment) {
			requestUpdate();
			EventLocalDataBean bean = new EventLocalDataBean();
			bean.setId(id_2);
			bean.setFrom_edit(edit);
			bean.setForum_id(current_plate_id);
			bean.setForum_title(title);

			bean.setStatus(status);
			bean.setCreate_time(my_create_time);
			bean.setUserName(my_user_name);

			bean.setAvatar(my_user_head);
			bean.setTitle(active_title);
			bean.setContent(active_content);
			bean.setStart_time(active_begain_time);
			bean.setEnd_time(active_end_time);
			bean.setEnroll_deadline(active_registration_deadline);
			bean.setAct_address(active_address);

			bean.setPer_capita(active_fee);
			bean.setCharge_type(charge_type);
			bean.setPerson_limit(active_nums);
			bean.setEnroll_audit_num(my_audit_num);
			bean.setTime_status(time_status);
			bean.setTime_status_text(time_status_text);

			if (!TextUtils.isEmpty(duration)) {
				// Duration is divided by 1000 with integer division, so 12500 becomes "12".
				bean.setAudio_duration(Long.parseLong(duration) / 1000
						+ "");
			}

			bean.setAudioUrl(audioUrl);
			bean.setVideoUrl(videoUrl);
			bean.setVideo_file(video_file);
			bean.setAddress(post_edit_location_btn.getText().toString());
			new ArrayList<String>();
			ArrayList<String> pics = (ArrayList<String>) new_drr;
			bean.setPics(pics);
			Bundle bundle = new Bundle();
			bundle.putSerializable("localData", bean);
			Go2Util.goTo(mContext,
					Go2Util.join(sign, "EventDetailLocal", null), "", "",
					bundle);
			Bimp.clearContainer();
		} else {
			Bundle bundle = new Bundle();
			String showText = "";
			if (!TextUtils.isEmpty(notice)) {
				showText = notice;
			}
			if (!TextUtils.isEmpty(copywriting_credit)) {
				showText += "，" + copywriting_credit;
			}
			CustomToast.showToast(mContext, showText, 102);
			sendSucessBroad();
			bundle.putString("status", status);
			bundle.putString("id", id_2);
			Go2Util.goTo(mContext, Go2Util.join(sign, "EventDetail", null), "",
					"", bundle);
		}

		finish();
	}

	/**
	 * Broadcasts action "Event_Updata" with upload_state "success" for any receiver that refreshes
	 * event lists.
	 */
	private void sendSucessBroad() {
		Intent uploadIntent = new Intent();
		uploadIntent.setAction("Event_Updata");
		uploadIntent.putExtra("upload_state", "success");
		sendBroadcast(uploadIntent);
	}

	/**
	 * new_drr gets a full copy of Bimp.drr before existing pictures are removed, so the preview
	 * still lists every picture. In edit mode only the local paths after the existing URLs go to
	 * the service as picUrlList.
	 */
	private void requestUpdate() {
		Intent intent = new Intent(this, EventUploadService.class);
		new_drr = new ArrayList<String>();
		if (Bimp.drr.size() > 0) {
			new_drr.addAll(Bimp.drr);
		}

		String url = "";
		if (edit) {
			url = ConfigureUtils.getUrl(api_data,
					"bbs_activity_edit_update")
					+ "&forum_id=" + current_plate_id;

			if (net_pics != null && net_pics.size() > 0) {
				if (Bimp.drr.size() > net_pics.size()
						|| Bimp.drr.size() == net_pics.size()) {

					if (Bimp.drr.size() == net_pics.size()) {
						Bimp.drr.clear();
					} else {
						// Removing from the highest index down deletes exactly the first
						// net_pics.size() entries. With 2 existing and 5 in total, index 1 and
						// then index 0 go, leaving the 3 local paths.
						for (int i = net_pics.size() - 1; i > -1; i--) {
							Bimp.drr.remove(i);
						}
					}

					if (Bimp.drr.size() > 0) {
						new ArrayList<String>();
						ArrayList<String> pics = (ArrayList<String>) Bimp.drr;
						intent.putStringArrayListExtra("picUrlList", pics);
					}
				}
			} else if (Bimp.drr.size() > 0) {
				new ArrayList<String>();
				ArrayList<String> pics = (ArrayList<String>) Bimp.drr;
				intent.putStringArrayListExtra("picUrlList", pics);
			}
			intent.putExtra("is_edit_update", edit);

			intent.putExtra("is_delete_video", is_delete_video);
			if (delete_pics_ids != null && delete_pics_ids.size() > 0) {
				intent.putStringArrayListExtra("delete_pics_ids",
						delete_pics_ids);
			}

		} else {
			url = ConfigureUtils.getUrl(api_data, "bbs_post_update")
					+ "&forum_id=" + current_plate_id;
			new ArrayList<String>();
			ArrayList<String> pics = (ArrayList<String>) Bimp.drr;
			intent.putStringArrayListExtra("picUrlList", pics);
		}

		intent.putExtra("id", id_2);
		intent.putExtra("uploadUrl", url);
		intent.putExtra("videoUrl", videoUrl);
		intent.putExtra("videoFile", video_file);
		intent.putExtra("audioUrl", audioUrl);
		intent.putExtra("duration", duration);
		intent.putExtra("buttonColor", buttonColor);
		startService(intent);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver cr = mContext.getContentResolver();
		// Cancelled or failed results are ignored for every request.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// The captured photo is scaled down by Bimp.getSmallBitmap and saved by MySavePic. Its
			// file path joins Bimp.drr only when the save finishes.
			case IMAGE_CAPTURE_CODE:
				savaType = "image";
				Bitmap bitmap = Bimp.getSmallBitmap(imgPath);
				new MySavePic().execute(bitmap);
				break;
			// The recorded video is looked up through the returned URI to get its media id and
			// file path. A mini thumbnail is saved as video_file and shown as the attachment, and
			// any lookup failure asks the user to pick from the gallery instead.
			case VIDEO_CAPTURE_CODE:
				if (null != data) {
					try {
						String[] filePath = { MediaStore.Video.Media._ID,
								MediaStore.Video.Media.DATA, };

						Cursor cursor = cr.query(data.getData(), filePath,
								null, null, null);
						cursor.moveToFirst();
						String id = cursor.getString(cursor
								.getColumnIndex(filePath[0]));
						videoUrl = cursor.getString(cursor
								.getColumnIndex(filePath[1]));
						cursor.close();

						long videoId = Long.parseLong(id);
						Bitmap b = MediaStore.Video.Thumbnails.getThumbnail(cr,
								videoId, MediaStore.Video.Thumbnails.MINI_KIND,
								null);
						savaType = "video";
						new MySavePic().execute(b);
						currentVideoType = 0;
						videoList.add(b);
						gridViewAdapter.update();
						Util.setVisibility(post_edit_record_iv, View.VISIBLE);
						Util.setVisibility(post_edit_record_btn, View.GONE);
					} catch (Exception e) {
						showToast("视频资源错误，请进入媒体库选择", 0);
					}
				}
				break;
			case VIDEO_CODE:
				if (null != data) {
					try {
						String[] filePath = { MediaStore.Video.Media._ID,
								MediaStore.Video.Media.DATA };

						Bitmap b = null;
						if (data.getData() != null
								&& data.getData().toString()
										.startsWith("file:///")) {
							videoUrl = data.getData().getPath();
							b = ThumbnailUtils.createVideoThumbnail(videoUrl,
									MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
						} else {
							Cursor cursor = cr.query(data.getData(), filePath,
									null, null, null);
							String id;
							if (mIsKitKat) { // V4.4
								videoUrl = ImagePathUtil.getPath(mContext,
										data.getData());
								id = ImagePathUtil.getSelectionId();
								if (TextUtils.isEmpty(id)) {
									if (cursor != null) {
										cursor.moveToFirst();
										id = cursor.getString(cursor
												.getColumnIndex(filePath[0]));
										cursor.close();
									} else {
										showToast("视频选择不正确", 0);
										return;
									}
								}
							} else {
								if (cursor != null) {
									cursor.moveToFirst();
									id = cursor.getString(cursor
											.getColumnIndex(filePath[0]));
									videoUrl = cursor.getString(cursor
											.getColumnIndex(filePath[1]));
									cursor.close();
								} else {
									showToast("视频选择不正确", 0);
									return;
								}
							}
							if (!TextUtils.isEmpty(id)) {
								long videoId = Long.parseLong(id);
								b = MediaStore.Video.Thumbnails.getThumbnail(
										cr,
										videoId,
										MediaStore.Video.Thumbnails.MINI_KIND,
										null);
							}
						}
						// Without a thumbnail, the pick is dropped. The path may still be set, but
						// no attachment shows.
						if (b != null) {
							savaType = "video";
							new MySavePic().execute(b);
							currentVideoType = 0;
							videoList.add(b);
							gridViewAdapter.update();
							Util.setVisibility(post_edit_record_iv,
									View.VISIBLE);
							Util.setVisibility(post_edit_record_btn, View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// A missing result or an empty value means no limit: the limit is stored as empty and
			// the row shows the no-limit text. The view scrolls back down to the options section
			// either way.
			case SET_NUMS:
				if (null != data) {
					Bundle num_b = data.getExtras();
					if (num_b != null
							&& !TextUtils.isEmpty(num_b
									.getString(EventConstants.BRIEF))) {
						active_nums = num_b.getString(EventConstants.BRIEF);
						event_options_child3_tv.setText(num_b
								.getString(EventConstants.BRIEF));
					} else {
						active_nums = "";
						event_options_child3_tv.setText("不限");
					}

				} else {
					active_nums = "";
					event_options_child3_tv.setText("不限");
				}
				scrollToBottom();
				break;
			// A missing result clears the venue, so the submit check for a venue fails until one
			// is picked again.
			case GET_ACTIVE_ADDRESS:
				if (null != data) {
					Bundle active_address_b = data.getExtras();
					if (active_address_b != null) {
						active_longitude = active_address_b
								.getString("longitude");
						active_latitude = active_address_b
								.getString("latitude");
						active_address = active_address_b.getString("address");
						event_address_tv.setText(active_address);
					} else {
						active_longitude = "";
						active_latitude = "";
						active_address = "";
						event_address_tv.setText("");
					}

				} else {
					active_longitude = "";
					active_latitude = "";
					active_address = "";
					event_address_tv.setText("");
				}
				break;
			// Replaces every sign-up list with the returned ones, which requestFirst then sends.
			case SET_OPTIONS:
				if (null != data) {
					Bundle bundle = data.getExtras();
					selected_list = bundle
							.getStringArrayList(EventConstants.LIST_SELECTED_IDS);

					selected_text_list = bundle
							.getStringArrayList(EventConstants.LIST_SELECTED_TEXT);
					list_single = bundle
							.getStringArrayList(EventConstants.LIST_SINGLE);
					list_muilText = bundle
							.getStringArrayList(EventConstants.LIST_MULTITEXT);
					list_attenchment = bundle
							.getStringArrayList(EventConstants.LIST_ATTENCHMENT);
					list_radio = bundle
							.getParcelableArrayList(EventConstants.LIST_RADIO);
					list_multiSelect = bundle
							.getParcelableArrayList(EventConstants.LIST_MULTISELECT);
				}
				break;
			}
		}
	}

	/**
	 * Writes a bitmap as a JPEG named by the current second into fileDir: quality 100 for video
	 * thumbnails, 80 for photos. On the main thread, a video path becomes video_file, and a photo
	 * path is appended to Bimp.drr and the grid is recounted.
	 */
	protected class MySavePic extends AsyncTask<Bitmap, String, String> {
		Bitmap bitmap = null;
		String filepath2;

		@Override
		protected String doInBackground(Bitmap... params) {
			bitmap = params[0];
			filepath2 = fileDir
					+ new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
							.format(new Date()) + ".jpg";
			File file = new File(filepath2);
			String s;
			try {
				FileOutputStream fout = new FileOutputStream(file.getPath());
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
	 * Grid over Bimp.drr followed by videoList. Positions below Bimp.drr.size() are pictures, and
	 * later positions index videoList after subtracting that size.
	 */
	@SuppressLint("HandlerLeak")
	private class GridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		/**
		 * With 3 pictures and 1 attachment thumbnail the count is 4, and position 3 shows
		 * videoList entry 0.
		 */
		public int getCount() {
			return Bimp.drr.size() + videoList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.event_grid_edit_pic_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.grid_item_image);
				holder.delete_image = (ImageView) convertView
						.findViewById(R.id.grid_item_delete);
				holder.video_icon_image = (ImageView) convertView
						.findViewById(R.id.grid_item_video_icon);
				holder.video_image = (ImageView) convertView
						.findViewById(R.id.grid_item_video_image);

				ThemeUtil.setImageResource(mContext, holder.video_icon_image,
						R.drawable.video_play_icon);

				holder.images_rl = (RelativeLayout) convertView
						.findViewById(R.id.images_rl);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.images_rl
						.getLayoutParams();
				params.height = (int) (Variable.WIDTH * 0.222);
				params.width = (int) (Variable.WIDTH * 0.222);
				holder.images_rl.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Attachment cells show the bitmap and, for video only, the play icon. Their delete
			// button goes through deleteAtt.
			if (position >= Bimp.drr.size() || position < 0) {
				if (currentVideoType == 0) {
					Util.setVisibility(holder.video_icon_image, View.VISIBLE);
					holder.delete_image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteAtt(position);
						}
					});
				} else if (currentVideoType == 1) {
					Util.setVisibility(holder.video_icon_image, View.GONE);
					holder.delete_image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteAtt(position);
						}
					});
				}
				holder.video_image.setImageBitmap(videoList.get(position
						- Bimp.drr.size()));
				Util.setVisibility(holder.video_image, View.VISIBLE);
				Util.setVisibility(holder.image, View.GONE);
			} else {
				String picUrl = Bimp.drr.get(position);
				// Empty or http(s) paths load through the network loader at the thumbnail size
				// (22.2% of screen width: 239 px on a 1080 px screen). Anything else is treated as
				// a local file.
				if (TextUtils.isEmpty(picUrl) || picUrl.startsWith("http://")
						|| picUrl.startsWith("https://")) {
					ImageLoaderUtil.loadingImgWithOutAnim(mContext, picUrl,
							holder.image, (int) (Variable.WIDTH * 0.222),
							(int) (Variable.WIDTH * 0.222));
				} else {
					ImageLoaderUtil.loadingImg(mContext, new File(picUrl),
							holder.image, ImageLoaderUtil.loading_50);
				}
				holder.delete_image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteImage(position);
					}
				});
				Util.setVisibility(holder.video_image, View.GONE);
				Util.setVisibility(holder.image, View.VISIBLE);
				Util.setVisibility(holder.video_icon_image, View.GONE);
			}
			return convertView;
		}

		/**
		 * After confirmation, drops the attachment thumbnail, clears both media paths and marks
		 * the attachment deleted. The record button comes back, so a new recording is allowed.
		 */
		protected void deleteAtt(final int index) {
			MMAlert.showAlert(mContext, null, "删除附件?", "提示", null, null,
					new OnDialogClick() {

						@Override
						public void onOkListener(String content) {
							is_delete_video = true;
							Util.setVisibility(post_edit_record_iv, View.GONE);
							Util.setVisibility(post_edit_record_btn,
									View.VISIBLE);
							videoList.remove(index - Bimp.drr.size());
							currentVideoType = -1;
							audioUrl = "";
							videoUrl = "";
							checkCurrentCount();
							gridViewAdapter.update();
						}

						@Override
						public void onClickPreListener(EditText et) {

						}

						@Override
						public void onCancelListener(EditText et) {

						}
					}, true);
		}

		/**
		 * Existing pictures come first in Bimp.drr, so an index below net_pics.size() is one of
		 * them. Its server id is queued for deletion before both lists drop the entry.
		 */
		protected void deleteImage(final int index) {
			MMAlert.showAlert(mContext, null, "删除图片?", "提示", null, null,
					new OnDialogClick() {

						@Override
						public void onOkListener(String content) {
							if (index < net_pics.size()) {
								delete_pics_ids.add(net_pics.get(index)
										.getModule_id());
								net_pics.remove(index);
							}

							Bimp.drr.remove(index);
							checkCurrentCount();
							gridViewAdapter.update();
						}

						@Override
						public void onClickPreListener(EditText et) {

						}

						@Override
						public void onCancelListener(EditText et) {

						}
					}, true);
		}

		/**
		 * Refreshes the grid through a message, so callers can request a redraw from any point and
		 * it runs on the looper this handler was created on.
		 */
		Handler picsHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					gridViewAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * update() goes through here, so every refresh is queued instead of run at once.
		 */
		public void loading() {
			Message message = new Message();
			message.what = 1;
			picsHandler.sendMessage(message);
		}

		private class ViewHolder {
			ImageView image, delete_image;
			RelativeLayout images_rl;
			ImageView video_icon_image;
			ImageView video_image;
		}
	}

	/**
	 * Every key is reported as handled. Only back does anything, going through back(), which also
	 * clears the shared picture list.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return true;
	}

	/**
	 * Clears Bimp.drr before leaving, so the next edit screen does not start with this screen's
	 * pictures.
	 */
	private void back() {
		Bimp.clearContainer();
		goBackFI_SR();
	}
}
