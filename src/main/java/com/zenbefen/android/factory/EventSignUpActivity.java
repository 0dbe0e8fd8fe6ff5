/*
 * Fetches the sign-up rules for one post, builds the form from them at runtime, checks the user's
 * input and posts it with any attached photos. The flow runs from onCreate through
 * getSignUpInFoFromNet to setDataToView. setDataToView inflates rows for custom fields, form
 * fields, multi-line text areas, radio groups and checkbox groups, and records each input view and
 * its title in parallel lists by index. The submit button calls onSubmitAction and then
 * requestFirst, which reads those lists back, stops at the first invalid field and otherwise posts
 * a parameter map. Image paths live in the static list Bimp.drr, shared by the camera result
 * handler, the thumbnail grid and the upload, and isUploading keeps a second submit from starting
 * while one is in flight.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.EventDetailCommentAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.EventOptionBean;
import com.zenbefen.android.factory.bean.EventSignUpBean;
import com.zenbefen.android.factory.bean.EventTextBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.CameraConfig;
import com.zenbefen.android.factory.images.ImagesSelectionActivity;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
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
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.EventProgress;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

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

public class EventSignUpActivity extends BaseSimpleActivity {
	public static final int DETAULT_COUNT = 20;

	/**
	 * Request code passed to the camera intent and matched in onActivityResult.
	 */
	private static final int IMAGE_CAPTURE_CODE = 11;// 图片采集code
	private static final int IMAGE_CODE = 21;
	/**
	 * Path the camera writes its photo to. showChoice sets it just before launching the camera and
	 * onActivityResult reads it back.
	 */
	private static  String imgPath ;
	/**
	 * Taken from the launch bundle's "id" extra and appended as post_id to both the rules request
	 * and the submit request.
	 */
	private String post_id= "";

	@InjectByName
	private ScrollView event_signup_scrollView;
	@InjectByName
	private LinearLayout event_signup_singleline_layout;
	@InjectByName
	private LinearLayout event_signup_muiltline_layout;
	@InjectByName
	private LinearLayout event_signup_muiltline_select_layout;
	@InjectByName
	private LinearLayout event_signup_single_select_layout;
	@InjectByName
	private TextView event_signup_muiltline_select_tv;
	@InjectByName
	private TextView event_signup_single_select_tv;
	@InjectByName
	private NoScrollGridView event_signup_attachments_noScrollgridview;
	@InjectByName
	private LinearLayout event_signup_attachments_ll;
	@InjectByName
	private LinearLayout event_signup_attachments_layout;

	@InjectByName
	private TextView event_signup_attachments_tv;

	@InjectByName
	private RelativeLayout event_signup_footer_layout;
	@InjectByName
	private TextView  event_signup_footer_attend_tv;

	@InjectByName
	private LinearLayout event_signup_content_layout;

	private EventDetailCommentAdapter adapter;

	private GridViewAdapter gridViewAdapter;

	private List<EventTextBean> custom_single_lines = new ArrayList<EventTextBean>();//自定义字段
	private List<EventTextBean> single_lines = new ArrayList<EventTextBean>();
	private List<EventTextBean> muilt_lines = new ArrayList<EventTextBean>();// 多行报名
	private List<EventOptionBean> options_single = new ArrayList<EventOptionBean>();// 单选报名（报名表模板）
	private List<EventOptionBean> options_muilt = new ArrayList<EventOptionBean>();// 多选报名（报名表模板）

	/**
	 * Each inner list is one option group with its title inserted at index 0, e.g. ["Size", "S",
	 * "M"].
	 */
	private List<List<String>> single_option_list = new ArrayList<List<String>>();// 单选选项
	private List<List<String>> muilt_option_list = new ArrayList<List<String>>();// 多选选项
	/**
	 * Title lists kept parallel to the EditText lists below: entry i is the label of input i, and
	 * requestFirst pairs them by that index.
	 */
	private List<String> custom_single_lines_texts = new ArrayList<String>();//自定义
	private List<String> single_lines_texts = new ArrayList<String>();
	private List<String> muilt_lines_texts = new ArrayList<String>();
	private ArrayList<EditText> custom_list_single_ets=new ArrayList<EditText>();
	private ArrayList<EditText> list_single_ets = new ArrayList<EditText>();// 单行报名输入框集合
	private ArrayList<EditText> list_muilt_ets = new ArrayList<EditText>();// 多行报名输入框集合
	/**
	 * Maps radio-group index to the checked option's index as a string. Every group starts at "",
	 * and requestFirst treats "" as unanswered.
	 */
	private HashMap<Integer, String> list_radio_selects = new HashMap<Integer, String>();// 单选集合
	/**
	 * One map per checkbox group, in group order. Each key is a checked option's index and its
	 * value is the same index as a string; unchecking removes the key.
	 */
	private List<HashMap<Integer, String>> list_multi_selects = new ArrayList<HashMap<Integer, String>>();// 多选集合

	/**
	 * Set when a submit starts. Every failure path clears it, through resetUpDialog or the request
	 * callbacks, so the button can be used again.
	 */
	private boolean isUploading = false;
	private Dialog upLoadDialog;

	private int bt_color;
	/**
	 * True only when the rules carry a non-empty attachment title; it makes at least one image
	 * mandatory on submit.
	 */
	private boolean hasAttachment;
	private String attachment;

	private View mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view must be inflated and passed to Injection.init before any @InjectByName field is
		// touched, because initView and setDataToView use those fields directly.
		mContentView = mLayoutInflater.inflate(R.layout.event_sign_up_layout, null);
		setContentView(mContentView);
		Injection.init(this,mContentView);
		// module_data, bundle, api_data and mLayoutInflater are inherited from BaseSimpleActivity.
		bt_color = EventConstants.getButtonBg(module_data);
		post_id = bundle.getString("id");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Directory where MySavePic writes camera photos; it is created here if missing so the
		// later FileOutputStream has a parent.
		fileDir = StorageUtils.getPath(mContext);
		File fileDirs = new File(fileDir);
		if (!fileDirs.exists()) {
			fileDirs.mkdirs();
		}
		// The order matters: initVar creates gridViewAdapter, and onResume, which follows
		// onCreate, calls gridViewAdapter.update through checkCurrentCount.
		initBaseViews();
		initActionBar();
		initVar();
		initView();
		setListener();
		getSignUpInFoFromNet();
	}

	private void initView() {
		// Rounded background filled and stroked in the module's button colour.
		event_signup_footer_attend_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(6, bt_color, 0, bt_color));
	}

	private void setListener() {
		event_signup_footer_attend_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmitAction();
			}
		});
	}

	private void initVar() {
		gridViewAdapter = new GridViewAdapter(this);
		event_signup_attachments_noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		event_signup_attachments_noScrollgridview.setAdapter(gridViewAdapter);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("报名");
	}


	/**
	 * Parses the rules JSON and builds every form section. Each section with no entries is hidden.
	 * Each EditText created here is appended to a list that requestFirst later reads by index, so
	 * list order must match row order. It is called with a fresh network response or with the
	 * cached copy.
	 */
	@SuppressLint("NewApi")
	private void setDataToView(String response) {
		mRequestLayout.setVisibility(View.GONE);
		Util.setVisibility(event_signup_footer_layout,View.VISIBLE);
		EventSignUpBean bean = EventJsonParse.getEvent_SignUpChoiceList(response);

		// Without an attachment title the section stays hidden and hasAttachment stays false, so
		// requestFirst skips the photo check.
		if (!TextUtils.isEmpty(bean.getAttachment_title())) {
			hasAttachment = true;
			event_signup_attachments_tv.setText(bean.getAttachment_title());
			event_signup_attachments_layout.setVisibility(View.VISIBLE);
		}else{
			event_signup_attachments_layout.setVisibility(View.GONE);
		}
		custom_single_lines=bean.getCustom_single_lines();//自定义输入框
		single_lines = bean.getSingle_lines();//表单输入框

		//自定义字段视图赋值
		if(custom_single_lines!=null&&custom_single_lines.size()>0){
			for (int i = 0; i < custom_single_lines.size(); i++) {
				View rl = mLayoutInflater.inflate(R.layout.event_sign_up_singleline_layout, null);
				TextView name = (TextView) rl.findViewById(R.id.event_signup_singleline_name);
				EditText content = (EditText) rl.findViewById(R.id.event_signup_singleline_content_et);
				custom_list_single_ets.add(content);
				custom_single_lines_texts.add(custom_single_lines.get(i).getTitle());
				name.setText(custom_single_lines.get(i).getTitle());
				// The last custom row drops its divider only when no form rows follow. With 3
				// custom and 2 form rows, all custom rows keep dividers and only the second form
				// row loses one.
				if (i == custom_single_lines.size() - 1 && (single_lines==null||single_lines.size()<=0)) {
					View divider_line = rl.findViewById(R.id.event_signup_singleline_divider_line);
					divider_line.setVisibility(View.GONE);
				}
				event_signup_singleline_layout.addView(rl);
			}
			Util.setVisibility(event_signup_singleline_layout, View.VISIBLE);
			//单行输入框视图赋值
			if(bean.getSingle_lines()!=null&&bean.getSingle_lines().size()>0) {
				for (int i = 0; i < single_lines.size(); i++) {
					View rl = mLayoutInflater.inflate(R.layout.event_sign_up_singleline_layout, null);
					TextView name = (TextView) rl.findViewById(R.id.event_signup_singleline_name);
					EditText content = (EditText) rl.findViewById(R.id.event_signup_singleline_content_et);
					list_single_ets.add(content);
					single_lines_texts.add(single_lines.get(i).getTitle());
					name.setText(single_lines.get(i).getTitle());
					// The last form row never shows a divider.
					if (i == single_lines.size() - 1) {
						View divider_line = rl.findViewById(R.id.event_signup_singleline_divider_line);
						divider_line.setVisibility(View.GONE);
					}
					event_signup_singleline_layout.addView(rl);
				}
			}
		}else{
			//单行输入框视图赋值
			if(bean.getSingle_lines()!=null&&bean.getSingle_lines().size()>0) {
				for (int i = 0; i < single_lines.size(); i++) {
					View rl = mLayoutInflater.inflate(R.layout.event_sign_up_singleline_layout, null);
					TextView name = (TextView) rl.findViewById(R.id.event_signup_singleline_name);
					EditText content = (EditText) rl.findViewById(R.id.event_signup_singleline_content_et);
					list_single_ets.add(content);
					single_lines_texts.add(single_lines.get(i).getTitle());
					name.setText(single_lines.get(i).getTitle());
					if (i == single_lines.size() - 1) {
						View divider_line = rl.findViewById(R.id.event_signup_singleline_divider_line);
						divider_line.setVisibility(View.GONE);
					}
					event_signup_singleline_layout.addView(rl);
				}
				Util.setVisibility(event_signup_singleline_layout, View.VISIBLE);
			}else{
				Util.setVisibility(event_signup_singleline_layout, View.GONE);
			}
		}

		//多行输入框视图赋值
		LinearLayout describeLL = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		describeLL.setOrientation(LinearLayout.VERTICAL);
		describeLL.setBackgroundColor(Color.parseColor("#ebebeb"));
		muilt_lines=bean.getMuilt_lines();
		if (muilt_lines!=null&&muilt_lines.size()>0) {
			for (int i = 0; i < bean.getMuilt_lines().size(); i++) {
				TextView tv = new TextView(mContext);
				muilt_lines_texts.add(muilt_lines.get(i).getTitle());
				tv.setText(muilt_lines.get(i).getTitle());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tv.setTextColor(Color.parseColor("#9e9e9e"));
				tv.setPadding(Util.toDip(15), Util.toDip(22), Util.toDip(15), Util.toDip(8));
				describeLL.addView(tv);

				EditText et1 = new EditText(mContext);
				et1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				et1.setBackgroundColor(Color.parseColor("#ffffff"));
				et1.setGravity(Gravity.TOP);
				// Six minimum lines give each free-text box a fixed starting height.
				et1.setMinLines(6);
				et1.setPadding(Util.toDip(15), Util.toDip(8), Util.toDip(15), Util.toDip(8));
				list_muilt_ets.add(et1);
				describeLL.addView(et1, lp);
			}
			event_signup_muiltline_layout.addView(describeLL, lp);
			Util.setVisibility(event_signup_muiltline_layout, View.VISIBLE);
		}else{
			Util.setVisibility(event_signup_muiltline_layout, View.GONE);
		}

		//单选框视图赋值
		options_single=bean.getOptions_single();

		if (options_single!=null&&options_single.size()>0) {
			for (int i = 0; i < options_single.size(); i++) {
				final int k = i;
				// Seeding "" gives every group index from 0 to n-1 a key, so requestFirst can loop
				// over 0..size-1 and catch unanswered groups.
				list_radio_selects.put(k, "");
				LinearLayout ll_1 = (LinearLayout) mLayoutInflater.inflate(R.layout.event_sign_up_options_layout, null);
				TextView event_signup_select_name = (TextView) ll_1.findViewById(R.id.event_signup_select_name);
				RadioGroup event_signup_select_radiogroup = (RadioGroup) ll_1.findViewById(R.id.event_signup_select_radiogroup);
				// One LayoutParams instance is shared by every button after the first in this
				// group, giving each a 20dp top gap.
				RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				rlp.setMargins(0, Util.toDip(20), 0, 0);
				EventOptionBean eventOptionBean= options_single.get(i);
				event_signup_select_name.setText(eventOptionBean.getTitle());
				event_signup_select_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				List<String> single_option_texts = eventOptionBean.getSingle_options();
				if (single_option_texts!=null&&single_option_texts.size()>0) {
					for (int j = 0; j < single_option_texts.size(); j++) {
						RadioButton btn = (RadioButton) mLayoutInflater.inflate(R.layout.event_sign_up_options_radiobutton_layout, null);
						if (j != 0) {
							btn.setLayoutParams(rlp);
						}
						// The button id is the option's position, and the listener stores it as
						// the answer; for example, checking the third option stores "2".
						btn.setId(j);
						btn.setText(single_option_texts.get(j));
						event_signup_select_radiogroup.addView(btn);

						btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// Stores the option index for group k. It runs on both check and
								// uncheck, so only the newly checked button writes its value.
								if (isChecked) {
									list_radio_selects.put(k, buttonView.getId() + "");
								}
							}
						});
					}
					// The title is prepended only after the buttons are built, so button ids still
					// match the option positions, and the stored list becomes [title, option0,
					// option1, …].
					single_option_texts.add(0, eventOptionBean.getTitle());
					single_option_list.add(single_option_texts);
				}
				event_signup_single_select_layout.addView(ll_1);
			}
			Util.setVisibility(event_signup_single_select_layout, View.VISIBLE);
		}else{
			Util.setVisibility(event_signup_single_select_layout, View.GONE);
		}

		//复选框视图赋值
		options_muilt=bean.getOptions_muilt();
		if (options_muilt!=null&&options_muilt.size()>0) {
			for (int i = 0; i < options_muilt.size(); i++) {
				final int ii = i;
				HashMap<Integer, String> selectes = new HashMap<Integer, String>();
				// The map is stored at index i, and the listeners below find it again by the
				// captured group index ii.
				list_multi_selects.add(i, selectes);
				LinearLayout ll_2 = (LinearLayout) mLayoutInflater.inflate(R.layout.event_sign_up_options_layout, null);
				RadioGroup event_signup_select_radiogroup = (RadioGroup) ll_2.findViewById(R.id.event_signup_select_radiogroup);
				LinearLayout event_signup_select_ll = (LinearLayout) ll_2.findViewById(R.id.event_signup_select_ll);
				TextView event_signup_select_name = (TextView) ll_2.findViewById(R.id.event_signup_select_name);
				event_signup_select_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				Util.setVisibility(event_signup_select_radiogroup, View.GONE);
				Util.setVisibility(event_signup_select_ll, View.VISIBLE);
				LinearLayout.LayoutParams ckLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				EventOptionBean eventOptionBean = options_muilt.get(i);
				event_signup_select_name.setText(eventOptionBean.getTitle());
				List<String> muilt_option_texts = eventOptionBean.getMuilt_options();
				if (muilt_option_texts!=null&&muilt_option_texts.size()>0) {
					for (int j = 0; j < muilt_option_texts.size(); j++) {
						final int k = j;
						CheckBox ck = (CheckBox) mLayoutInflater.inflate(R.layout.event_sign_up_options_checkbox_layout, null);
						String selectStr = muilt_option_texts.get(j);
						ck.setText(selectStr);
						ck.setId(j);

						ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// Looks up this group's map by its captured index, then adds or
								// removes the option key k depending on the new check state.
								HashMap<Integer, String> selectes = list_multi_selects.get(ii);
								if (isChecked) {
									selectes.put(k, buttonView.getId() + "");
								} else {
									selectes.remove(k);
								}
								// Puts the updated map back at index ii, keeping the list's group
								// order unchanged.
								list_multi_selects.remove(ii);
								list_multi_selects.add(ii, selectes);
							}
						});
						// Every checkbox after the first gets a 20dp top margin from the group's
						// shared ckLp.
						if (j != 0) {
							ckLp.setMargins(0, Util.toDip(20), 0, 0);
							ck.setLayoutParams(ckLp);
						}
						event_signup_select_ll.addView(ck);
					}
					// As with radio groups, the group title becomes element 0 of the stored option
					// list.
					muilt_option_texts.add(0, eventOptionBean.getTitle());
					muilt_option_list.add(muilt_option_texts);
				}
				event_signup_muiltline_select_layout.addView(ll_2);
			}
			Util.setVisibility(event_signup_muiltline_select_layout, View.VISIBLE);
		}else{
			Util.setVisibility(event_signup_muiltline_select_layout, View.GONE);
		}
	}

	/**
	 * Offers two sources. Item 0 launches the camera with an explicit output file. Item 1 opens
	 * the multi-image picker with the module's button colour and a 10-image limit. Other indexes
	 * do nothing.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void showChoice() {
		MMAlert.showAlert(mContext, "选择图片", getResources().getStringArray(R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
					case 0:
						// 拍照
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The file name comes from the current time in yyyyMMdd_HHmmss form under
						// the storage path; it is kept in the static imgPath for when the camera
						// returns.
						imgPath = StorageUtils.getPath(BaseApplication.getInstance())+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
						intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(imgPath)));
						startActivityForResult(intent, IMAGE_CAPTURE_CODE);
						break;
					case 1:
						// 从图库中选取图片
						Bundle bundle = new Bundle();
						bundle.putInt(CameraConfig.camera_button_color, ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/button_backgroundcolor", "colorScheme/main", "#ffffff"));
						// The picker limit of 10 matches the grid's add-cell check, which refuses
						// to open this chooser once 10 paths are held.
						bundle.putInt(CameraConfig.camera_image_max_num, 10);
						Go2Util.go2ImagesSelection(mContext, bundle);
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Removes the path at the given grid position from the shared list. The grid's delete handler
	 * calls update right after, so the thumbnails refresh.
	 */
	protected void confirmDelete(int position) {
		Bimp.drr.remove(position);
	}

	/**
	 * When offline this only shows a toast: no request, no loading view and no cache read.
	 * Otherwise a valid response is cached under the request URL and then rendered.
	 */
	private void getSignUpInFoFromNet() {
		if (!Util.isConnected()) {
			showToast(R.string.error_connection, 100);
		} else {
			Util.setVisibility(mRequestLayout,View.VISIBLE);
			String url = ConfigureUtils.getUrl(api_data, "bbs_get_enroll_rules")+"&post_id=" + post_id ;

			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					try {
						// Invalid data is neither cached nor rendered. Any exception while
						// rendering is printed and the screen stays as it is.
						if (ValidateHelper.isValidData(mContext, response)) {
							Util.save(fdb, DBListBean.class, response, url);
							setDataToView(response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					if (!Util.isConnected()) {
						showToast(R.string.error_connection, 100);
					}

					// On failure the last response cached for this URL is rendered if it has data.
					// The failure layout appears only when nothing was ever cached.
					DBListBean bean = Util.find(fdb, DBListBean.class, url);
					if (bean != null) {
						if (!TextUtils.isEmpty(bean.getData())) {
							setDataToView(bean.getData());
						}
					} else {
						mLoadingFailureLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Checks connectivity, then refuses re-entry while a submit is running. Otherwise it locks,
	 * shows the progress dialog and hands off to requestFirst, which must unlock on every early
	 * return.
	 */
	private void onSubmitAction() {

		if (!Util.isConnected()) {
			showToast(getResources().getString(R.string.no_connection), 100);
		} else {
			if (isUploading) {
				showToast("正在上传,请稍后...", 0);
			} else {
				isUploading = true;
				upLoadDialog = EventProgress.showProgress(mContext, true);
				requestFirst();
			}
		}
	}

	/**
	 * Checks the sections in a fixed order: custom fields, form fields, multi-line fields, radio
	 * answers, checkbox answers, attachments. At the first problem it shows a toast, calls
	 * resetUpDialog, scrolls toward the field and returns without posting. Text answers are sent
	 * as "title{/#?#/}value" strings, e.g. a field titled "Age" with input "30" becomes
	 * "Age{/#?#/}30".
	 */
	private void requestFirst() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		ArrayList<String> list0 = new ArrayList<String>();
		ArrayList<String> list1 = new ArrayList<String>();
		ArrayList<String> list2 = new ArrayList<String>();
		ArrayList<String> list3 = new ArrayList<String>();
		ArrayList<String> list4 = new ArrayList<String>();
		ArrayList<String> list5 = new ArrayList<String>();
		ArrayList<String> list6 = new ArrayList<String>();
		ArrayList<String> list7 = new ArrayList<String>();
		boolean isHasSingleOption=false;
		boolean isHasMuiltiOption=false;
		String mobile="";
		//自定义字段判断参数
		int emaiIdx = -1;
		int ageIdx = -1;
		int cardIdx = -1;
		if(custom_single_lines!=null&&custom_single_lines.size()>0){
			for (int i = 0; i < custom_single_lines.size(); i++) {
				EventTextBean bean=custom_single_lines.get(i);
				String title = bean.getTitle().trim();
				if (TextUtils.equals(title, "邮箱")) {
					emaiIdx = i;
				} else if (TextUtils.equals(title,"年龄")) {
					ageIdx = i;
				}else if (TextUtils.equals(title,"身份证")) {
					cardIdx = i;
				}
			}
		}
		//自定义字段判空
		if(custom_list_single_ets!=null&&custom_list_single_ets.size()>0){
			for (int i=0;i<custom_list_single_ets.size();i++){
				EditText et=custom_list_single_ets.get(i);
				String name=et.getText().toString();
				if(!TextUtils.isEmpty(name)){
					// The custom field at index 1 is checked as a mobile number whatever its
					// title. A valid value becomes the mobile URL parameter, and the title-based
					// checks below still run on it.
					if(i==1){
						if (EventCommonUtil.isMobileNO(name)) {
							mobile=name;
						}else{
							showToast("请输入11位手机号码",100);
							resetUpDialog();
							// getLocationOnScreen gives the field's y in screen pixels, which is
							// used directly as the scroll offset.
							int[] location = new int[2];
							et.getLocationOnScreen(location);
							int y = location[1];
							event_signup_scrollView.scrollTo(0,y);
							return;
						}
					}
					if(i == emaiIdx){
						if (!CheckUtil.checkEMAIL(name)) {
							showToast("邮箱格式不正确，请重新输入",100);
							resetUpDialog();
							int[] location = new int[2];
							et.getLocationOnScreen(location);
							int y = location[1];
							event_signup_scrollView.scrollTo(0,y);
							return;
						}
					}else if(i == ageIdx){
						if(!EventCommonUtil.isNumeric(name)){
							showToast("年龄输入有误，请重新输入",100);
							resetUpDialog();
							int[] location = new int[2];
							et.getLocationOnScreen(location);
							int y = location[1];
							event_signup_scrollView.scrollTo(0,y);
							return;
						}
					}else if(i==cardIdx){
						if(!EventCommonUtil.checkID(name)){
							showToast("请输入有效的身份证号码",100);
							resetUpDialog();
							int[] location = new int[2];
							et.getLocationOnScreen(location);
							int y = location[1];
							event_signup_scrollView.scrollTo(0,y);
							return;
						}
					}

					list0.add(custom_single_lines_texts.get(i)+"{/#?#/}"+name);
				}else{
					// An empty custom field blocks submission.
					showToast("请完善报名信息",100);
					resetUpDialog();
					int[] location = new int[2];
					et.getLocationOnScreen(location);
					int y = location[1];
					event_signup_scrollView.scrollTo(0,y);
					return;
				}
			}
			params.put("custom", list0);
		}
		//表单字段判断参数
		int idx = -1;
		if(single_lines!=null&&single_lines.size()>0){
			for (int i = 0; i < single_lines.size(); i++) {
				EventTextBean bean=single_lines.get(i);
				String title = bean.getTitle();
				if (TextUtils.equals(title, "邮箱")) {
					idx = i;
				}
			}
		}
		//表单字段判空
		if (list_single_ets != null &&list_single_ets.size() > 0) {
			for (int i = 0; i < list_single_ets.size(); i++) {
				EditText et = list_single_ets.get(i);
				String name = et.getText().toString();
				if (TextUtils.isEmpty(name)) {
					if (single_lines_texts!=null){
						showToast("请完善报名信息",100);
					}
					resetUpDialog();
					int[] location = new int[2];
					et.getLocationOnScreen(location);
					int y = location[1];
					event_signup_scrollView.scrollTo(0,y);
					return;
				}
				if(i == idx){
					if(!CheckUtil.checkEMAIL(name)){
						showToast("邮箱格式不正确，请重新输入",100);
						resetUpDialog();
						int[] location = new int[2];
						et.getLocationOnScreen(location);
						int y = location[1];
						event_signup_scrollView.scrollTo(0,y);
						return;
					}
				}
				// The form-field title at the same index is paired with its value.
				list1.add(single_lines_texts.get(i)+"{/#?#/}"+name);
			}
			params.put("single_text", list1);
		}
		if (list_muilt_ets != null&&list_muilt_ets.size() > 0) {
			for (int i = 0; i < list_muilt_ets.size(); i++) {
				EditText et = list_muilt_ets.get(i);
				String name = et.getText().toString();
				if (TextUtils.isEmpty(name)) {
					showToast("请完善报名信息",100);
					resetUpDialog();
					int[] location = new int[2];
					et.getLocationOnScreen(location);
					// The scroll target adds 300dp for each position, counted from one: the second
					// text area (i = 1) adds 600dp to its screen y.
					int y = location[1]+(Util.toDip(300)*(i + 1));
					event_signup_scrollView.scrollTo(0,y);
					return;
				}
				list2.add(muilt_lines_texts.get(i)+"{/#?#/}"+name);
			}
			params.put("multiple_text", list2);
		}
		// 单选循环
		if (single_option_list != null &&single_option_list.size() > 0) {
			isHasSingleOption=true;
			for (int i = 0; i < single_option_list.size(); i++) {
				List<String> options = single_option_list.get(i);
				String optionStr = "";
				int size = options.size();

				for (int j = 0; j < size; j++) {
					if (j == 0) {
						optionStr = options.get(j);
					} else {
						optionStr += "{/#?#/}" + options.get(j);
					}
				}
				list3.add(optionStr);
			}
			params.put("radio", list3);
		}

		// 多选循环
		if (muilt_option_list != null&&muilt_option_list.size() > 0) {
			isHasMuiltiOption=true;
			for (int i = 0; i < muilt_option_list.size(); i++) {
				List<String> options = muilt_option_list.get(i);
				String optionStr = "";
				int size = options.size();

				for (int j = 0; j < size; j++) {
					if (j == 0) {
						optionStr = options.get(j);
					} else {
						optionStr += "{/#?#/}" + options.get(j);
					}
				}
				list4.add(optionStr);
			}
			params.put("checkbox", list4);
		}

		// 单选项
		if (list_radio_selects != null && !list_radio_selects.isEmpty()&&list_radio_selects.size()>0) {

			// Looks groups up by keys 0..size-1, matching the seeding in setDataToView; values are
			// option indexes such as "1".
			for (int i = 0; i < list_radio_selects.size(); i++) {
				String radio_ = list_radio_selects.get(i);
				if (TextUtils.isEmpty(radio_)&&isHasSingleOption) {
					showToast("请完善报名单选选项",100);
					resetUpDialog();
					// For group i the layout's child at i+1 is used as the scroll anchor.
					View view=event_signup_single_select_layout.getChildAt(i+1);
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					int y = location[1]+(Util.toDip(300)*(i + 1));
					event_signup_scrollView.scrollTo(0,y);
					return;
				}
				list5.add(radio_);
			}
			params.put("radio_select", list5);
		}else{
			if(isHasSingleOption){
				showToast("请完善报名单选选项",100);
				resetUpDialog();
				int[] location = new int[2];
				event_signup_single_select_tv.getLocationOnScreen(location);
				int y = location[1]+Util.toDip(300);
				event_signup_scrollView.scrollTo(0,y);
				return;
			}
		}

		// 多选项
		if (list_multi_selects != null &&list_multi_selects.size() > 0) {
			for (int i = 0; i < list_multi_selects.size(); i++) {
				HashMap<Integer, String> maps = list_multi_selects.get(i);
				if (maps == null || maps.isEmpty()) {
					if(isHasMuiltiOption){
						showToast("请完善报名多选选项",100);
						resetUpDialog();
						View view=event_signup_muiltline_select_layout.getChildAt(i+1);
						int[] location = new int[2];
						view.getLocationOnScreen(location);
						int y = location[1]+(Util.toDip(300)*(i + 1));
						event_signup_scrollView.scrollTo(0,y);
						return;
					}
				}
				String multiSelect_ = "";
				boolean isFirst = false;
				// Checked indexes are joined in the map's key order; with options 0 and 2 checked
				// this gives "0{/#?#/}2" or the reverse.
				for (Integer key : maps.keySet()) {
					if (!isFirst) {
						isFirst = true;
						multiSelect_ = maps.get(key);
						continue;
					}
					multiSelect_ += "{/#?#/}" + maps.get(key);
				}
				list6.add(multiSelect_);
			}
			params.put("checkbox_select", list6);
		}else{
			if(isHasMuiltiOption){
				showToast("请完善报名多选选项",100);
				resetUpDialog();
				int[] location = new int[2];
				event_signup_muiltline_select_tv.getLocationOnScreen(location);
				int y = location[1]+Util.toDip(300);
				event_signup_scrollView.scrollTo(0,y);
				return;
			}
		}

		// The attachment title is sent under "attachment". With no stored image the submit stops;
		// otherwise each non-empty path becomes a File under "photos".
		if (hasAttachment) {
			String multiSelect_ = event_signup_attachments_tv.getText().toString();
			list7.add(multiSelect_);
			params.put("attachment", list7);
			if(Bimp.drr.size()<=0){
				attachment = "&complete_status=1";
				showToast("请上传附件",100);
				resetUpDialog();
				return;
			}else{
				attachment = "&complete_status=0";
			}
			ArrayList<File> files = new ArrayList<File>();
			int size = Bimp.drr.size();
			for (int i = 0; i < size; i++) {
				String photoPath = Bimp.drr.get(i);
				if (!TextUtils.isEmpty(photoPath)) {
					files.add(new File(photoPath));
				}
			}
			params.put("photos", files);
		}
		// mobile is still "" here when there are fewer than two custom fields or the second one
		// was left empty.
		String url =ConfigureUtils.getUrl(api_data, "bbs_enroll_create")+"&post_id="+post_id+"&mobile="+mobile;
		mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {

				// A response that fails validation only unlocks the form. A valid one goes to
				// resovleData, which decides between success and failure.
				if (!ValidateHelper.isHogeValidData(mContext, response)) {
					isUploading = false;
					if (upLoadDialog != null) {
						upLoadDialog.dismiss();
						upLoadDialog = null;
					}
				}else{
					resovleData(response);
				}

			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {

				// On a network error the user sees a failure toast and the lock is released so
				// they can retry.
				CustomToast.showToast(getApplicationContext(), "报名失败", 101);
				if (upLoadDialog != null) {
					upLoadDialog.dismiss();
					upLoadDialog = null;
				}
				isUploading = false;
			}
		}, params);
	}

	/**
	 * Clears the lock and dismisses the dialog. Setting the field to null keeps later calls from
	 * dismissing the same dialog again.
	 */
	private void resetUpDialog(){
		isUploading=false;
		if (upLoadDialog != null) {
			upLoadDialog.dismiss();
			upLoadDialog = null;
		}
	}

	/**
	 * Success is recognised only by a "notice" key. It shows that notice, returns result code 111
	 * and closes the screen. A response without "notice" closes the dialog and unlocks the form.
	 */
	private void resovleData(String response){
		if (response.contains("notice")) {
			try {
				JSONObject object = new JSONObject(response);
				showToast(JsonUtil.parseJsonBykey(object, "notice"), 102);
				setResult(111);
				goBackFI_SR();
			} catch (JSONException e) {
				e.printStackTrace();
				CustomToast.showToast(getApplicationContext(),
						"报名失败", 101);
				isUploading = false;
				if (upLoadDialog != null) {
					upLoadDialog.dismiss();
					upLoadDialog = null;
				}
			}
		} else {
			resetUpDialog();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		mContext.getContentResolver();

		// A cancelled capture adds nothing.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				// 图片采集
				case IMAGE_CAPTURE_CODE:
					// Reads back the path set in showChoice. The scaled bitmap is written to disk
					// off the main thread by MySavePic, which then adds it to the image list.
					Bitmap bitmap = Bimp.getSmallBitmap(imgPath);
					new MySavePic().execute(bitmap);
					break;
				default:
					break;
			}
		}
	}

	protected String fileDir;
	Cursor cursor;
	/**
	 * Written by MySavePic.doInBackground and read in onPostExecute to add the saved file to the
	 * list.
	 */
	private String filepath2;

	/**
	 * Overrides the base class hook with an empty body, so it does nothing on this screen.
	 */
	@Override
	protected void left2Right() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		checkImageListCount();
	}

	/**
	 * Calls finish() on each entry of the picker's choicePicsList, then refreshes the grid when
	 * images exist.
	 */
	private void checkImageListCount() {
		if (ImagesSelectionActivity.choicePicsList != null) {
			for (int i = 0; i < ImagesSelectionActivity.choicePicsList.size(); i++) {
				ImagesSelectionActivity.choicePicsList.get(i).finish();
			}
		}
		checkCurrentCount();
	}

	private void checkCurrentCount() {
		int currentCount = 0;
		if (Bimp.drr != null && Bimp.drr.size() > 0) {
			currentCount = Bimp.drr.size();
		}
		// With no stored paths the grid is not refreshed here.
		if (currentCount > 0) {
			gridViewAdapter.update();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The soft keyboard is hidden through the root view after the activity is marked
		// finishing.
		Util.hideSoftInput(mContentView);
	}

	/**
	 * Compresses the captured bitmap to JPEG at quality 80 in fileDir, named by the current time
	 * in yyyyMMddHHmmss form. onPostExecute runs on the main thread and appends that path to the
	 * shared list whatever the result string says, then refreshes the grid.
	 */
	protected class MySavePic extends AsyncTask<Bitmap, String, String> {

		Bitmap bitmap = null;

		@Override
		protected String doInBackground(Bitmap... params) {

			bitmap = params[0];
			filepath2 = fileDir + new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.CHINA).format(new Date()) + ".jpg";
			File file = new File(filepath2);
			try {
				FileOutputStream fout = new FileOutputStream(file.getPath());

				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);

				fout.flush();
				fout.close();
				return "Handler Success";
			} catch (Exception e) {
				e.printStackTrace();
				return "Handler Fail";
			}

		}

		@Override
		protected void onPostExecute(String result) {
			Bimp.drr.add(filepath2);
			gridViewAdapter.update();
		}
	}

	@Override
	protected void onDestroy() {
		// Bimp's container is cleared before the base teardown runs.
		Bimp.clearContainer();
		super.onDestroy();
	}

	/**
	 * Shows one cell per stored image path plus a final add cell. With 3 paths getCount is 4:
	 * positions 0–2 are thumbnails and position 3 is the add button.
	 */
	@SuppressLint("HandlerLeak")
	private class GridViewAdapter extends BaseAdapter {
		private Context context;

		public GridViewAdapter(Context context) {
			this.context = context;
		}

		public void update() {
			loading();
		}

		public int getCount() {
			return (Bimp.drr.size() + 1);
		}

		/**
		 * Items and ids are not used; cells read Bimp.drr directly by position.
		 */
		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.event_signup_edit_pic_item, parent, false);
				holder = new ViewHolder();
				holder.grid_item_image = (ImageView) convertView.findViewById(R.id.grid_item_image);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.grid_item_image.getLayoutParams();
				// Cells are square at 22.2% of Variable.WIDTH; a width of 1080 gives 239 pixels
				// after truncation.
				params.height = (int)(Variable.WIDTH*0.222);
				params.width = (int)(Variable.WIDTH*0.222);
				holder.grid_item_image.setLayoutParams(params);
				holder.grid_item_isselected = (ImageView) convertView.findViewById(R.id.grid_item_isselected);
				holder.grid_item_video_icon = (ImageView) convertView.findViewById(R.id.grid_item_video_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions inside the list show the thumbnail and the delete badge and hide the video
			// icon.
			if (position < Bimp.drr.size() && position >= 0) {
				holder.grid_item_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Util.setVisibility(holder.grid_item_image,View.VISIBLE);
				Util.setVisibility(holder.grid_item_isselected,View.VISIBLE);
				Util.setVisibility(holder.grid_item_video_icon,View.GONE);
				ImageLoaderUtil.loadingImg(context, new File(Bimp.drr.get(position)), holder.grid_item_image, ImageLoaderUtil.loading_50);
				holder.grid_item_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Opens the image viewer with every stored path and the tapped position.
						Bundle bundle = new Bundle();
						String[] pics = new String[Bimp.drr.size()];
						Bimp.drr.toArray(pics);
						bundle.putSerializable("urls", pics);
						bundle.putInt("position", position);
						Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null),"", "", bundle);
					}
				});

				holder.grid_item_isselected.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						// Removes the path, then asks for a delayed refresh so the grid redraws
						// without it.
						confirmDelete(position);
						gridViewAdapter.update();
					}
				});

			} else if (position < getCount()) {
				Util.setVisibility(holder.grid_item_video_icon,View.GONE);
				Util.setVisibility(holder.grid_item_isselected,View.GONE);
				Util.setVisibility(holder.grid_item_image, View.VISIBLE);
				ImageLoaderUtil.loadingImg(context, R.drawable.event_edit_pic_add, holder.grid_item_image, 0);
				holder.grid_item_image.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						// At 10 images the chooser is refused with a toast, keeping to the
						// picker's limit.
						if (Bimp.drr != null && Bimp.drr.size() >= 10) {
							showToast("为保证上传效率，每次提交仅限10张图片", 0);
						} else {
							showChoice();
						}
					}
				});

			} else {
				Util.setVisibility(holder.grid_item_image, View.GONE);
				Util.setVisibility(holder.grid_item_video_icon, View.GONE);
				Util.setVisibility(holder.grid_item_isselected, View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			ImageView grid_item_image;
			ImageView grid_item_isselected;
			ImageView grid_item_video_icon;
		}

		// 延迟300ms后通知列表刷新
		public void loading() {
			Message message = new Message();
			message.what = 1;
			picsHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					picsHandler.sendMessage(message);
				}
			}, 300);
		}

		/**
		 * Refreshes the grid only for message code 1, the code loading() sends.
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
	}
}
