/*
 * Edits one advanced voting option: a title of at most 15 characters, a required cover picture, a
 * required description, up to 10 grid pictures and one video. If the incoming bean has an id, the
 * option's detail is fetched from the server and shown; otherwise a new bean is filled in. Camera
 * shots and video thumbnails come back through onActivityResult and are written to JPEG files by
 * MySavePic. Gallery picks arrive through Bimp.drr in onResume. typeOfSelector decides whether a
 * picked image becomes the cover or a grid picture. Save or delete sends a request, posts an
 * EVENTBUS_ACTION_ADVANCEVOTING event with type "1" (saved bean) or "0" (deleted) and closes the
 * screen.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ModEventVotingVideoBean;
import com.zenbefen.android.factory.bean.ModOptionPropertiesBean;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModEventVotingJsonParse;
import com.zenbefen.android.factory.util.ModEventVotingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票编辑界面
 *
 */
public class ModEventVotingStyle1AdvancedVotingActivity extends BaseSimpleActivity {
	/**
	 * Touches on this scroll view hide the soft keyboard (see setListener).
	 */
	private ScrollView root;

	/**
	 * Shows the optionText string passed in the bundle.
	 */
	private TextView advance_options_index;
	/**
	 * Limited to 15 characters by the LengthFilter set in setListener.
	 */
	private EditText advanceTitle;
	private ImageView advanceAdd;
	/**
	 * Cover thumbnail; it and its delete button are shown together, in place of advanceAdd, by
	 * setIndexPic.
	 */
	private ImageView advanceIndexPic;
	private ImageView advanceIndexPicDelete;
	private EditText advanceContent;
	/**
	 * Grid of picture tiles, an add-picture tile and an add-video or video tile, driven by
	 * GridViewAdapter.
	 */
	private NoScrollGridView noScrollgridview;
	/**
	 * Directory taken from Variable.FILE_PATH and created in createDir; MySavePic appends a file
	 * name to it directly.
	 */
	protected String fileDir;
	private GridViewAdapter gridViewAdapter;

	/**
	 * True from the moment save or delete starts a request until initRequestState runs;
	 * onMenuClick ignores SAVE and DELETE while it is set, so repeated taps cannot start a second
	 * request.
	 */
	private boolean inRequesting;
	/**
	 * Chooses how the VIDEO_CODE branch of onActivityResult resolves a content URI into a file
	 * path.
	 */
	private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int IMAGE_CAPTURE_CODE = 11;
	private static final int VIDEO_CAPTURE_CODE = 12;
	private static final int VIDEO_CODE = 22;

	/**
	 * Menu ids given to actionBar.addMenu and switched on in onMenuClick.
	 */
	public final int SAVE = 8;
	public final int DELETE = 9;

	/**
	 * Set to 1 by the cover add button and to 0 by the add-picture tile, so it must be set before
	 * showChoice. onResume and MySavePic read it later to route a picked image.
	 */
	private int typeOfSelector = 0;// 0 表示多图上传,1表示单图上传

	/**
	 * Cover path, either a local file or a server URL; empty means no cover. save refuses to
	 * proceed while it is empty.
	 */
	private String index_pic = "";
	/**
	 * Local path of a newly picked video; when non-empty, create and update upload it.
	 */
	private String videoUrl = "";
	/**
	 * Set just before the camera is launched and read back in the IMAGE_CAPTURE_CODE result.
	 */
	private static String imgPath;// 选择图片时存取url_地址

	/**
	 * Grid picture entries, which are local paths or server URLs. Their count drives getCount and
	 * is capped at 10 by the maximum passed to showChoice.
	 */
	private ArrayList<String> drrContainer = new ArrayList<String>();
	/**
	 * Server pictures of an edited option. Their order matches the first entries of drrContainer,
	 * which lets deleteImage map a grid position to a module id.
	 */
	private ArrayList<ImageData> netPics = new ArrayList<ImageData>();
	/**
	 * Module ids of removed server media (cover, pictures, video thumbnail); update joins them
	 * with commas into del_pics_id.
	 */
	private ArrayList<String> delete_pics_ids = new ArrayList<String>();
	/**
	 * Set when a server video is removed in edit mode; update then sends delete_videos=1.
	 */
	private boolean is_delete_video = false;
	
	/**
	 * Videos of an edited option; only the first entry is read.
	 */
	private ArrayList<ModEventVotingVideoBean> netVideos;
	
	/**
	 * Progress dialog shown while a request runs, dismissed by initRequestState.
	 */
	private Dialog processDialog;
	/**
	 * The option being edited; it comes from the bundle, is replaced by the parsed detail in edit
	 * mode and is sent back in the success event.
	 */
	private ModOptionPropertiesBean bean;
	/**
	 * True when the incoming bean has an id. It picks update over create, shows the DELETE menu,
	 * and makes deletions of server media be recorded by id.
	 */
	private boolean isEdit;
	private int currentOptionIndex;
	private String optionText;
	private int btColor;
	/**
	 * Path or URL of the video thumbnail. When non-empty, the grid's last tile shows the video,
	 * and it is uploaded as the screenshot.
	 */
	private String video_file;
	/**
	 * Either "image" or "video"; it is set right before a MySavePic task starts and is read by
	 * that task for JPEG quality and routing.
	 */
	private String savaType;
	/**
	 * Size at which setIndexPic loads the cover thumbnail.
	 */
	private int index_pic_width;
	private int index_pic_height;

	private void assignViews() {
		// Cover thumbnail size is computed once from 80 via Util.toDip.
		index_pic_width = Util.toDip(80);
		index_pic_height = Util.toDip(80);
		root = (ScrollView) findViewById(R.id.root);
		advance_options_index = (TextView) findViewById(R.id.advance_options_index);
		advanceTitle = (EditText) findViewById(R.id.advance_title);
		advanceAdd = (ImageView) findViewById(R.id.advance_add);
		advanceIndexPic = (ImageView) findViewById(R.id.advance_index_pic);
		advanceIndexPicDelete = (ImageView) findViewById(R.id.advance_index_pic_delete);
		advanceContent = (EditText) findViewById(R.id.advance_content);
		// Gives the description box a custom shape background built by ViewBackGroundUtil.
		advanceContent.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, -855310, 1.0, 1, -2368549));
		
		noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
	}

	/**
	 * Consumes gallery picks, which arrive in the shared Bimp.drr list. For example, with
	 * typeOfSelector 0 and three paths, all three are appended to the grid; with typeOfSelector 1,
	 * only the first becomes the cover.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Guards against drrContainer having been left null before appending.
		if (drrContainer == null) {
			drrContainer = new ArrayList<String>();
		}
		if (Bimp.drr.size() > 0) {
			if (typeOfSelector == 0) {
				for (int i = 0; i < Bimp.drr.size(); i++) {
					drrContainer.add(Bimp.drr.get(i));
				}
				// Refreshes the grid 300 ms later through loading, which posts to the adapter's
				// handler.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						gridViewAdapter.loading();
					}
				}, 300);
			} else if (typeOfSelector == 1) {
				index_pic = Bimp.drr.get(0);
				setIndexPic(index_pic);
			}

			// Clears the shared list so the same picks are not added again on the next resume.
			Bimp.clearContainer();
		}
	}

	/**
	 * Overridden with an empty body, so the base class's left2Right behaviour does not run on this
	 * screen.
	 */
	@Override
	protected void left2Right() {
	}

	/**
	 * Keeps index_pic in step with what is displayed. A null or empty path clears the cover and
	 * shows the add button; otherwise it loads the image and shows it with its delete button.
	 */
	private void setIndexPic(String path) {
		if (TextUtils.isEmpty(path)) {
			index_pic = "";
			Util.setVisibility(advanceIndexPic, View.GONE);
			Util.setVisibility(advanceIndexPicDelete, View.GONE);
			Util.setVisibility(advanceAdd, View.VISIBLE);
		} else {
			index_pic = path;
			ImageLoaderUtil.loadingImgWithOutAnim(mContext, path, advanceIndexPic, index_pic_width, index_pic_height);
			Util.setVisibility(advanceIndexPic, View.VISIBLE);
			Util.setVisibility(advanceIndexPicDelete, View.VISIBLE);
			Util.setVisibility(advanceAdd, View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. Views are found first, and the adapter is created before getBundle,
		// whose edit request calls gridViewAdapter.loading. getBundle runs before iniMyActionBar,
		// which reads currentOptionIndex and isEdit to decide whether to add the delete menu.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voting_advancedvoting_layout);
		assignViews();
		createDir();
		setViews();
		getBundle();
		iniMyActionBar();
		initActionBarProgressBar();
		setListener();
	}

	/**
	 * Reads the option bean, its index and label from the base class bundle. A bean with a
	 * non-empty id switches to edit mode and fetches its detail; otherwise a fresh bean is used so
	 * create can fill it.
	 */
	private void getBundle() {
		// Button colour for the image selector, derived from module_data.
		btColor = ModEventVotingUtil.getButtonBg(module_data);
		
		bean = bundle.getParcelable("advanceVotingData");
		currentOptionIndex = bundle.getInt("index", 0);
		optionText = bundle.getString("optionText");
		advance_options_index.setText(optionText);
		if(bean != null && !TextUtils.isEmpty(bean.getId())){
			isEdit = true;
			setEditData(bean.getId());
		}else{
			isEdit = false;
			bean = new ModOptionPropertiesBean();
		}
	}

	private void createDir() {
		// Creates the save directory, with any missing parents, if it does not exist yet.
		fileDir = Variable.FILE_PATH;
		File file = new File(fileDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	private void setViews() {
		gridViewAdapter = new GridViewAdapter(mContext);
		// A transparent colour drawable removes the default grid selection highlight.
		noScrollgridview.setSelector(new ColorDrawable(0));
		noScrollgridview.setAdapter(gridViewAdapter);
	}
	
	/**
	 * Fetches the option detail by appending "&id=" to the configured detail URL. On a valid
	 * response it replaces bean with the parsed data, restores the id on it so later update and
	 * delete calls keep addressing this option, and fills the form. On error it toasts only when
	 * there is no connection.
	 */
	private void setEditData(String edit_id) {
		String url = ConfigureUtils.getUrl(api_data,"bbs_vote_advancedOptionDetail") + "&id=" + edit_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if(ValidateHelper.isHogeValidData(mContext,response)){
                    bean = ModEventVotingJsonParse.getEditData(response);
                    bean.setId(edit_id);
                    setEditData();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
        	@Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
	}
	
	/**
	 * Copies the bean into the form. Server picture URLs replace drrContainer in the same order as
	 * netPics, so grid position i matches netPics index i. The first video's image URL becomes
	 * video_file, which makes the grid show a video tile.
	 */
	private void setEditData() {
		if (bean != null) {
			advanceTitle.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
			ImageData inex_ = bean.getIndex_pic();
			if(inex_ != null && !TextUtils.isEmpty(inex_.getUrl())){
				setIndexPic(inex_.getUrl());
			}
			advanceContent.setText(TextUtils.isEmpty(bean.getBrief()) ? "" : bean.getBrief());
			
			netPics = bean.getPics();
			netVideos = bean.getVideoList();

			if (netPics != null && netPics.size() > 0) {
				drrContainer = new ArrayList<String>();
				for (int i = 0; i < netPics.size(); i++) {
					drrContainer.add(netPics.get(i).getUrl());
				}
			}
			if (netVideos != null && netVideos.size() > 0) {
				if(netVideos.get(0).getVideoImg() != null && !TextUtils.isEmpty(netVideos.get(0).getVideoImg().getUrl())){
					video_file = netVideos.get(0).getVideoImg().getUrl();
				}
			}
			
			// Refreshes the grid 300 ms later only if there is a picture or a video to show.
			if (drrContainer.size() > 0 || !TextUtils.isEmpty(video_file)) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						gridViewAdapter.loading();
					}
				}, 300);
			}
		}
	}

	private void setListener() {
		// Caps the title at 15 characters. The watcher below toasts a notice once the length
		// reaches exactly 15.
		InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(15)};
		advanceTitle.setFilters(filters);
		advanceTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 15){
					CustomToast.showToast(mContext,"选项描述字数已达15(不能超过15字)", 100);
				}
			}
		});
		root.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the scroll view still handle the touch after the keyboard
				// is hidden.
				Util.hideSoftInput(v);
				return false;
			}
		});
		advanceAdd.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// A maximum of 1 lets only a single picture be chosen, and selector 1 routes it to
				// the cover.
				typeOfSelector = 1;
				showChoice(1);
			}
		});
		advanceIndexPicDelete.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				// After confirmation, in edit mode the server cover's module id is queued for
				// deletion if the bean had a cover URL; the cover is then cleared in every case.
				MMAlert.showAlert(mContext, null, "删除图片", "提示", null, null, new MMAlert.OnDialogClick(){
					@Override
					public void onClickPreListener(EditText et) {
					}
					@Override
					public void onOkListener(String content) {
						if(isEdit){
							ImageData inex_ = bean.getIndex_pic();
							if(inex_ != null && !TextUtils.isEmpty(inex_.getUrl())){
								delete_pics_ids.add(inex_.getModule_id());
							}
						}
						setIndexPic(null);
					}
					@Override
					public void onCancelListener(EditText et) {
					}
				}, true);
			}
		});
	}
	
	/**
	 * Replaces the left action bar views with a "cancel" back text and adds "save". "Delete" is
	 * added only for an edited option or an index above 1; for example, a new option at index 0 or
	 * 1 has no delete.
	 */
	private void iniMyActionBar() {
		actionBar.setTitle("高级投票设置");
		if(currentOptionIndex > 1 || isEdit){
			TextView delete = getNewTextView("删除", 0, 15);
			delete.setTextColor(ModEventVotingUtil.getTitleColor(module_data));
			actionBar.addMenu(DELETE, delete, false);
		}
		TextView save = getNewTextView("保存", 0, 15);
		save.setTextColor(ModEventVotingUtil.getTitleColor(module_data));
		actionBar.addMenu(SAVE, save, false);
		TextView cancel = getNewTextView("取消", 15, 0);
		cancel.setTextColor(ModEventVotingUtil.getTitleColor(module_data));
		actionBar.removeAllLeftView();
		actionBar.setBackView(cancel);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Hides the keyboard before any menu action; unknown ids go to the base class.
		Util.hideSoftInput(v);
		switch (mid) {
		case SAVE:
			if (!inRequesting) {
				save();
			}
			break;
		case DELETE:
			if (!inRequesting) {
				// Asks for confirmation before deleting the whole option.
				MMAlert.showAlert(mContext, null, "删除该选项", "提示", null,
						null, new MMAlert.OnDialogClick() {
					@Override
					public void onClickPreListener(EditText et) {
					}
					@Override
					public void onOkListener(String content) {
						delete();
					}
					@Override
					public void onCancelListener(EditText et) {
					}
				}, true);
			}
			break;
		default:
			super.onMenuClick(mid, v);
		}
	}
	
	/**
	 * A new option exists only on the caller's side, so it is dropped by posting a type "0" event
	 * and leaving. An edited option is deleted on the server first.
	 */
	private void delete() {
        if(!isEdit){
        	Bundle bundle = new Bundle();
        	bundle.putString("type", "0");
        	EventUtil.getInstance().post(sign,"EVENTBUS_ACTION_ADVANCEVOTING",bundle);
        	goBack();
        }else{
        	if(bean != null){
        		inRequesting = true;
        		processDialog = ModEventVotingUtil.showProgress(mContext, false);
        		delete(bean.getId());
        	}
        }
    }

    /**
     * Called first in every success and error callback. It clears the request flag, action bar
     * progress and dialog, so the screen is usable again even if the response is rejected.
     */
    private void initRequestState(){
        inRequesting = false;
        actionBar.hideProgress();
        if(processDialog!=null && processDialog.isShowing()){
        	processDialog.dismiss();
        }
    }
    
    /**
     * Upload progress arrives here as what 2. Only multiples of 5 update the action bar: 37 is
     * skipped and 40 is shown.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    int pro = msg.arg1;
                    if(pro%5==0){
                        actionBar.setProgress(pro);
                    }
                    break;
            }
        }
    };
    
    /**
     * Calls the delete endpoint with "&id=". A valid response toasts, posts a type "0" event and
     * closes the screen; on error it toasts only when offline.
     */
    private void delete(String delete_id) {
		String url = ConfigureUtils.getUrl(api_data,"bbs_vote_deleteAdvancedOption") + "&id=" + delete_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
            	initRequestState();
                if(ValidateHelper.isHogeValidData(mContext,response)){
                    showToast("删除成功");
                    Bundle bundle = new Bundle();
                	bundle.putString("type", "0");
                	EventUtil.getInstance().post(sign,"EVENTBUS_ACTION_ADVANCEVOTING",bundle);
                	goBack();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
            	initRequestState();
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
	}

	/**
	 * Validates in this order: trimmed title, cover, trimmed description. The first failure toasts
	 * and returns before inRequesting is set, so nothing is locked.
	 */
	private void save() {
		if (TextUtils.isEmpty(advanceTitle.getText().toString().trim())) {
			CustomToast.showToast(mContext, "请输入选项标题", 0);
			return;
		}
		if (TextUtils.isEmpty(index_pic)) {
			CustomToast.showToast(mContext, "请选择选项封面", 0);
			return;
		}
		if (TextUtils.isEmpty(advanceContent.getText().toString().trim())) {
			CustomToast.showToast(mContext, "请填写选项描述", 0);
			return;
		}
		inRequesting = true;
		processDialog = ModEventVotingUtil.showProgress(mContext, false);
		if(isEdit){
			update();
		}else{
			create();
		}
	}
	
	/**
	 * Builds multipart params for an existing option. Server URLs are skipped because they already
	 * exist: the cover is sent only when index_pic is a local path.
	 */
	private void update() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", bean.getId());
		bean.setTitle(advanceTitle.getText().toString());
		params.put("title", advanceTitle.getText().toString());
		if (!TextUtils.isEmpty(index_pic)) {
			if(!index_pic.startsWith("http")){
				params.put("indexpic[0]", new File(index_pic.toString()));
			}
		}
		params.put("brief", advanceContent.getText().toString());
		// Only local pictures are sent, renumbered from 0. For example, [http a, /sd/b, http c,
		// /sd/d] gives pics[0]=/sd/b and pics[1]=/sd/d.
		if(drrContainer.size() > 0){
			ArrayList<String> newPic = new ArrayList<String>();
			for (int i = 0; i < drrContainer.size(); i++) {
				String photoPath = drrContainer.get(i);
				if(!photoPath.startsWith("http")){
					newPic.add(photoPath);
				}
			}
			if(newPic.size() > 0){
				for (int i = 0; i < newPic.size(); i++) {
					String photoPath = newPic.get(i);
					params.put("pics[" + i + "]", new File(photoPath));
				}
			}
		}
		if(is_delete_video){
        	params.put("delete_videos","1");
        }
		// A new video is sent with its saved thumbnail as screenshot. When there is no thumbnail,
		// the video file itself fills that key.
		if (!TextUtils.isEmpty(videoUrl)) {
			params.put("videos[0]", new File(videoUrl));
			if(!TextUtils.isEmpty(video_file)){
				params.put("screenshot[0]", new File(video_file));
			}else{
				params.put("screenshot[0]", new File(videoUrl));
			}
		}
		if(delete_pics_ids.size() > 0){
			String deleteIds = "";
			int size = delete_pics_ids.size();
			for (int i = 0; i < size; i++) {
				// The comma is omitted after the last id, so [7, 9, 12] becomes "7,9,12".
				deleteIds = deleteIds + delete_pics_ids.get(i) + (i == (size - 1) ? "":",");
			}
			params.put("del_pics_id",deleteIds);
		}
		String url = ConfigureUtils.getUrl(api_data,"bbs_vote_updateAdvancedOption");
		// On a valid response it posts the updated bean with type "1" and closes the screen;
		// progress is relayed through handler.
		mDataRequestUtil.postWithProgress(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				initRequestState();
				if(ValidateHelper.isHogeValidData(mContext,response)){
					Bundle bundle = new Bundle();
					bundle.putParcelable("advanceVotingData", bean);
		        	bundle.putString("type", "1");
		        	EventUtil.getInstance().post(sign,"EVENTBUS_ACTION_ADVANCEVOTING",bundle);
					goBack();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
            	initRequestState();
				if (!Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		}, new DataRequestUtil.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                Message msg1 = new Message();
                msg1.what = 2;
                msg1.arg1 = progress;
                handler.sendMessage(msg1);
            }
        }, params);
	}
	
	/**
	 * Builds multipart params for a new option, where every entry is a local file.
	 */
	private void create() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		bean.setTitle(advanceTitle.getText().toString());
		params.put("title", advanceTitle.getText().toString());
		if (!TextUtils.isEmpty(index_pic)) {
			params.put("indexpic[]", new File(index_pic.toString()));
		}
		bean.setBrief(advanceContent.getText().toString());
		params.put("brief", advanceContent.getText().toString());
		// Pictures are keyed by their grid position and empty paths are skipped, so keys can have
		// gaps.
		if(drrContainer.size() > 0){
			for (int i = 0; i < drrContainer.size(); i++) {
				String photoPath = drrContainer.get(i);
				if(!TextUtils.isEmpty(photoPath)){
					params.put("pics[" + i + "]", new File(photoPath));
				}
			}
		}
		if (!TextUtils.isEmpty(videoUrl)) {
			params.put("videos[]", new File(videoUrl));
			if(!TextUtils.isEmpty(video_file)){
				params.put("screenshot[]", new File(video_file));
			}else{
				params.put("screenshot[]", new File(videoUrl));
			}
		}
		String url = ConfigureUtils.getUrl(api_data,"bbs_vote_addAdvancedOptions");
		mDataRequestUtil.postWithProgress(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				initRequestState();
				// Reads the new option's id from the response into the bean so the receiver can
				// edit it later. A JSON error leaves the id empty, and then the bean keeps none.
				if(ValidateHelper.isHogeValidData(mContext,response)){
					String id = "";
					try {
						id = JsonUtil.parseJsonBykey(new JSONObject(response), "id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(!TextUtils.isEmpty(id)){
						bean.setId(id);
					}
					Bundle bundle = new Bundle();
					bundle.putParcelable("advanceVotingData", bean);
		        	bundle.putString("type", "1");
		        	EventUtil.getInstance().post(sign,"EVENTBUS_ACTION_ADVANCEVOTING",bundle);
					goBack();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
            	initRequestState();
				if (!Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		}, new DataRequestUtil.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                Message msg1 = new Message();
                msg1.what = 2;
                msg1.arg1 = progress;
                handler.sendMessage(msg1);
            }
        }, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver cr = mContext.getContentResolver();
		// Only successful results are handled; cancelled picks change nothing.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case IMAGE_CAPTURE_CODE:
				// The camera wrote the full image to imgPath. A reduced bitmap of it is saved into
				// fileDir, and MySavePic then routes the new path by typeOfSelector.
				savaType = "image";
				Bitmap bitmap = Bimp.getSmallBitmap(imgPath);
				new MySavePic().execute(bitmap);
				break;
			case VIDEO_CAPTURE_CODE:
				if (data != null) {
					try {
						String id = null;
						// Looks up the recorded video's _ID and DATA columns. DATA gives the file
						// path, and _ID is parsed to a long to fetch a MINI_KIND thumbnail; any
						// failure ends in the toast below.
						String[] dataShow = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };
						Cursor cursor = cr.query(data.getData(), dataShow, null,
								null, null);
						cursor.moveToFirst();
						id = cursor.getString(cursor
								.getColumnIndex(dataShow[0]));
						videoUrl = cursor.getString(cursor
								.getColumnIndex(dataShow[1]));
						cursor.close();
						long videoId = Long.parseLong(id);
						Bitmap b = MediaStore.Video.Thumbnails.getThumbnail(cr,
								videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
						savaType = "video";
						new MySavePic().execute(b);
						gridViewAdapter.update();
					} catch (Exception e) {
						showToast("视频资源错误，请进入媒体库选择", 0);
					}
				}
				break;
			case VIDEO_CODE:
				if (data != null) {
					try {
						String id = null;
						Bitmap b = null;
						String[] dataShow = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA };
						if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
							videoUrl = data.getData().getPath();
							b = ThumbnailUtils.createVideoThumbnail(videoUrl,MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
						} else {
							Cursor cursor = cr.query(data.getData(), dataShow, null, null, null);
							// On KitKat and later, ImagePathUtil resolves the path and id; the
							// cursor is used only when no id came back. A null cursor toasts and
							// breaks out of the switch.
							if (mIsKitKat) {
								videoUrl = ImagePathUtil.getPath(mContext,data.getData());
								id = ImagePathUtil.getSelectionId();
								if (TextUtils.isEmpty(id)) {
									if (cursor != null) {
										cursor.moveToFirst();
										id = cursor.getString(cursor.getColumnIndex(dataShow[0]));
										cursor.close();
									} else {
										showToast("视频选择不正确", 0);
										break;
									}
								}
							} else {
								if (cursor != null) {
									cursor.moveToFirst();
									id = cursor.getString(cursor.getColumnIndex(dataShow[0]));
									videoUrl = cursor.getString(cursor.getColumnIndex(dataShow[1]));
									cursor.close();
								} else {
									showToast("视频选择不正确", 0);
									break;
								}
							}
							if (!TextUtils.isEmpty(id)) {
								long videoId = Long.parseLong(id);
								b = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
							}
						}
						// Without a thumbnail, both video fields are reset so no half-picked video
						// is uploaded.
						if (b != null) {
							savaType = "video";
							new MySavePic().execute(b);
						} else {
							videoUrl = "";
							video_file = "";
							showToast("视频资源流错误", 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("视频资源错误", 0);
						videoUrl = "";
						video_file = "";
					}

				}
				break;
			default:
				break;
			}
		}
	}

	private void onUploadVideoAction() {
		MMAlert.showAlert(mContext, "选择视频",getResources().getStringArray(R.array.select_img_item), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						// 视频拍摄录像
						case 0:
							try {
								Intent intent = new Intent(
										MediaStore.ACTION_VIDEO_CAPTURE);
								intent.putExtra(
										MediaStore.EXTRA_VIDEO_QUALITY, 1);
								startActivityForResult(intent,
										VIDEO_CAPTURE_CODE);
							} catch (Exception e) {
								showToast("该设备没有相机", 100);
							}
							break;
						// 我的视频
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
	 * 上传照片
	 */
	protected void showChoice(final int max_num) {
		// Item 0 has the camera write a full-size photo to a timestamped file under StorageUtils'
		// path. Item 1 opens the image selector with the button colour and max_num, and its
		// results reach onResume through Bimp.drr. max_num is 1 for the cover, or 10 minus the
		// current count for the grid: with 7 pictures, 3 more may be picked.
		MMAlert.showAlert(mContext, "选择图片",getResources().getStringArray(R.array.select_img_item), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						// 拍照
						case 0:
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							imgPath = StorageUtils.getPath(BaseApplication.getInstance())
									+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
									+ ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(imgPath)));// 指定存储路径
							startActivityForResult(intent, IMAGE_CAPTURE_CODE);
							break;
						// 从相册中选择图片
						case 1:
							Bundle bundle = new Bundle();
							bundle.putInt(CameraConfig.camera_button_color,btColor);
							bundle.putInt(CameraConfig.camera_image_max_num, max_num);
							Go2Util.go2ImagesSelection(mContext,bundle);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
     * 保存图片或者视频
     *
     */
    protected class MySavePic extends AsyncTask<Bitmap, String, String> {
        /**
         * Target file in fileDir named by the current time to the second; onPostExecute hands this
         * path on.
         */
        String filepath2;
        Bitmap bitmap=null;

        @Override
        protected String doInBackground(Bitmap... params) {
            // Video thumbnails are written at JPEG quality 100 and camera images at 80.
            bitmap = params[0];
            filepath2 = fileDir
                    + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                    + ".jpg";
            File file = new File(filepath2);
            String s = null;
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

        /**
         * A video save sets video_file for the video tile. An image save goes to the grid when
         * typeOfSelector is 0 or to the cover when it is 1.
         */
        @Override
        protected void onPostExecute(String result) {
            if (TextUtils.equals(savaType, "video")) {
                video_file = filepath2;
                gridViewAdapter.update();
            } else {
                if (typeOfSelector == 0) {
                    drrContainer.add(filepath2);
                    gridViewAdapter.update();
                } else if (typeOfSelector == 1) {
                    index_pic = filepath2;
                    setIndexPic(index_pic);
                }
            }
        }

    }
	
	private class GridViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Tiles are sized for three columns: screen width less 24dp, divided by 3, with height
		 * three quarters of that. For example, with 1080 px and 24dp = 72 px, this gives 336 by
		 * 252.
		 */
		private int pic_width;
		private int pic_heigth;

		public GridViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			pic_width = (Variable.WIDTH - Util.dip2px(24.0F))/3;
			pic_heigth = pic_width*3/4;
		}

		public void update() {
			loading();
		}

		/**
		 * Without pictures or a video, there are 2 tiles: add-picture and add-video. Otherwise the
		 * count is the pictures, plus 1 add-picture tile while under 10, plus 1 last tile for the
		 * video or add-video. For example, 3 pictures give 5 tiles and 10 pictures give 11.
		 */
		@Override
		public int getCount() {
			int pic_size = drrContainer.size();
			boolean hasVideo = TextUtils.isEmpty(video_file);
			int count ;
			if(pic_size == 0 && hasVideo){
				count = 2;
			}else{
				count = pic_size;
				if(pic_size < 10){
					count += 1;
				}
				count += 1;
			}
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * The position picks the tile kind. Positions below the picture count are pictures; the
		 * next one is add-picture while there are under 10; the last is add-video when video_file
		 * is empty; anything else is the video tile. Click listeners are set on every bind because
		 * recycled views change position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.voting_grid_edit_pic_item2,parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.grid_item_image);
				holder.delete_image = (ImageView) convertView.findViewById(R.id.grid_item_delete);
				holder.video_icon_image = (ImageView) convertView.findViewById(R.id.grid_item_video_icon);
				holder.video_image = (ImageView) convertView.findViewById(R.id.grid_item_video_image);
				holder.grid_item_index = (ImageView) convertView.findViewById(R.id.grid_item_index);
				holder.images_rl = (RelativeLayout)convertView.findViewById(R.id.images_rl);
				holder.grid_bottom_line = convertView.findViewById(R.id.grid_bottom_line);
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.images_rl.getLayoutParams();
				params.width = pic_width;
				params.height = pic_heigth;
				holder.images_rl.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Picture tile with a delete button bound to this position.
			if (position < drrContainer.size() && position >= 0) {
				String picUrl = drrContainer.get(position);
				ImageLoaderUtil.loadingImgWithOutAnim(mContext, picUrl, holder.image, pic_width, pic_heigth);
				holder.delete_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteImage(position);
					}
				});
				Util.setVisibility(holder.delete_image, View.VISIBLE);
				Util.setVisibility(holder.grid_item_index, View.GONE);
				Util.setVisibility(holder.image, View.VISIBLE);
				Util.setVisibility(holder.video_image, View.GONE);
				Util.setVisibility(holder.video_icon_image, View.GONE);
			} else if (drrContainer.size() < 10 && position == drrContainer.size()) {
				ThemeUtil.setImageResource(mContext,holder.grid_item_index, R.drawable.eventvoting_advanced_addpic);
				Util.setVisibility(holder.grid_item_index, View.VISIBLE);
				Util.setVisibility(holder.delete_image, View.GONE);
				Util.setVisibility(holder.image, View.GONE);
				Util.setVisibility(holder.video_image, View.GONE);
				Util.setVisibility(holder.video_icon_image, View.GONE);
				holder.grid_item_index.setOnClickListener(new OnClickEffectiveListener() {

					@Override
					public void onClickEffective(View v) {
						typeOfSelector = 0;
						showChoice(10 - drrContainer.size());
					}
				});
			}else if(position == getCount() - 1 && TextUtils.isEmpty(video_file)){
				ThemeUtil.setImageResource(mContext,holder.grid_item_index, R.drawable.eventvoting_advanced_addvideo);
				Util.setVisibility(holder.grid_item_index, View.VISIBLE);
				Util.setVisibility(holder.image, View.GONE);
				Util.setVisibility(holder.delete_image, View.GONE);
				Util.setVisibility(holder.video_image, View.GONE);
				Util.setVisibility(holder.video_icon_image, View.GONE);
				holder.grid_item_index.setOnClickListener(new OnClickEffectiveListener() {

					@Override
					public void onClickEffective(View v) {
						onUploadVideoAction();
					}
				});
			}else{
				ImageLoaderUtil.loadingImgWithOutAnim(mContext, video_file, holder.video_image, pic_width, pic_heigth);
				Util.setVisibility(holder.grid_item_index, View.GONE);
				Util.setVisibility(holder.image, View.GONE);
				Util.setVisibility(holder.video_image, View.VISIBLE);
				Util.setVisibility(holder.delete_image, View.VISIBLE);
				Util.setVisibility(holder.video_icon_image, View.VISIBLE);
				holder.delete_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteAtt();
					}
				});
			}
			// Draws a divider under the first rows. With 5 tiles, positions 0–2 get a line and 3–4
			// do not; with 8 tiles, positions 0–5 get one.
			if(getCount()>3){
                if(position<3){
                    Util.setVisibility(holder.grid_bottom_line, View.VISIBLE);
                }else if(getCount()>6){
                    if(position<6){
                        Util.setVisibility(holder.grid_bottom_line, View.VISIBLE);
                    }else if(getCount()>9){
                        if(position<9){
                            Util.setVisibility(holder.grid_bottom_line, View.VISIBLE);
                        }
                    }else{
                        Util.setVisibility(holder.grid_bottom_line, View.INVISIBLE);
                    }
                }else{
                    Util.setVisibility(holder.grid_bottom_line, View.INVISIBLE);
                }
            }else{
                Util.setVisibility(holder.grid_bottom_line, View.INVISIBLE);
            }
			return convertView;
		}

		/**
		 * After confirmation, in edit mode a server video's thumbnail module id is queued and
		 * delete_videos is flagged. Otherwise the local thumbnail file is removed. Both paths
		 * clear the video fields so the add-video tile returns.
		 */
		protected void deleteAtt() {
			MMAlert.showAlert(mContext, null, "删除附件?", "提示", null, null, new MMAlert.OnDialogClick() {
				@Override
				public void onOkListener(String content) {
					if (isEdit) {
						if(netVideos != null && netVideos.size() > 0){
							if (netVideos.get(0).getVideoImg() != null) {
								delete_pics_ids.add(netVideos.get(0).getVideoImg().getModule_id());
							}
							is_delete_video = true;
							netVideos.clear();
						}
					} else {
						if (!TextUtils.isEmpty(video_file)) {
							try {
								File file = new File(video_file);
								file.delete();
							} catch (Exception e) {
							}
						}
					}
					videoUrl = "";
					video_file = "";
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
		 * An index below netPics.size() is a server picture because the two lists share order. Its
		 * module id is queued and it is removed from both lists to keep them aligned. For example,
		 * with two server pictures, deleting index 1 queues that id, while deleting index 2
		 * touches only drrContainer.
		 */
		protected void deleteImage(final int index) {
			MMAlert.showAlert(mContext, null, "删除图片?", "提示", null, null, new MMAlert.OnDialogClick() {
				@Override
				public void onOkListener(String content) {
					if (isEdit && netPics != null && index < netPics.size()) {
						delete_pics_ids.add(netPics.get(index).getModule_id());
						netPics.remove(index);
					}
					if (index < drrContainer.size()) {
						drrContainer.remove(index);
						gridViewAdapter.update();
					}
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
		 * Refreshes the grid by sending message 1 to picsHandler, which calls
		 * notifyDataSetChanged.
		 */
		public void loading() {
			Message message = new Message();
			message.what = 1;
			picsHandler.sendMessage(message);
		}

		Handler picsHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					gridViewAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Child views of one tile, cached in the tile's tag so recycled views skip findViewById.
		 */
		private class ViewHolder {
			ImageView image;
			ImageView delete_image;
			ImageView video_image;
			ImageView video_icon_image;
			ImageView grid_item_index;
			RelativeLayout images_rl;
			View grid_bottom_line;
		}
	}
	
	/**
	 * Builds an action bar text item at size 15, with left and right margins converted from dp.
	 */
	private TextView getNewTextView(String text,int left_margin,int right_margin){
    	TextView tv = Util.getNewTextView(mContext);
    	LinearLayout.LayoutParams cancel_params = new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.WRAP_CONTENT,
    			LinearLayout.LayoutParams.WRAP_CONTENT);
    	cancel_params.setMargins(Util.dip2px(left_margin), 0, Util.dip2px(right_margin), 0);
    	tv.setText(text);
    	tv.setTextSize(15);
    	tv.setLayoutParams(cancel_params);
    	return tv;
    }
}
