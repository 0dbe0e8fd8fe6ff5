/*
 * Shows one sign-up entry of an event read-only and lets the viewer approve or reject it while it
 * is pending. onCreate binds the views and reads the entry id. getSignUpDataFromNet then fetches
 * the detail JSON, caching it by request URL and falling back to that cache on error, and passes
 * it to setDataToView. setDataToView parses the JSON into the shared bean field and rebuilds the
 * avatar, status, attachment grid, text fields and checked options. A pending status turns the
 * status label into a button for showOperateMM, whose choices reach statusReview directly or
 * through the reject dialog from showDialog, and each successful review reloads the detail.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.EventDetailCommentAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.EventCommentBean;
import com.zenbefen.android.factory.bean.EventOptionBean;
import com.zenbefen.android.factory.bean.EventSignUpBean;
import com.zenbefen.android.factory.bean.EventTextBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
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
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMAlert.OnAlertSelectId;

import java.util.ArrayList;
import java.util.List;

/**
 * Attachment URLs in picList are shared with the inner GridViewAdapter, which reads that list
 * directly for both its count and its images.
 */
public class EventSignUpInfoActivity extends BaseSimpleActivity {
	
	/**
	 * Reject-reason dialog, built on first use by showDialog and reused afterwards; both
	 * statusReview callbacks dismiss it if it is showing.
	 */
	private Dialog dlg;
	@InjectByName
	private ScrollView event_signup_scrollView;
	@InjectByName
	private CircleImageView event_signup_info_headImg;
	@InjectByName
	private TextView event_signup_info_name;
	@InjectByName
	private TextView event_signup_info_status;
	@InjectByName
	private LinearLayout event_signup_attachments_layout;
	@InjectByName
	private NoScrollGridView event_signup_attachments_noScrollgridview;
	@InjectByName
	private TextView event_signup_attachments_tv;
	
	@InjectByName
	private LinearLayout event_signup_content_layout;
	@InjectByName
	private LinearLayout event_signup_singleline_layout;
	@InjectByName
	private LinearLayout event_signup_muiltline_layout;
	
	@InjectByName
	private LinearLayout event_signup_single_select_layout;
	@InjectByName
	private LinearLayout event_signup_muiltline_select_layout;
	
	@InjectByName
	private LinearLayout event_signup_sendmsg_ll;
	@InjectByName
	private TextView event_signup_sendmsg_tv;
	@InjectByName
	private LinearLayout event_signup_call_ll;
	@InjectByName
	private TextView event_signup_call_tv;
	@InjectByName
	private TextView event_signup_single_select_tv;
	@InjectByName
	private TextView event_signup_muiltline_select_tv;
	
	
	private View mContentView;
	/**
	 * Sign-up id taken from the launch bundle's "id" key and appended to the detail request URL; a
	 * missing key leaves it null, so the URL would end in "&id=null".
	 */
	private String id_2="";
	/**
	 * Parsed detail of the current entry. It is null until the first bind, which the click
	 * listeners check before reading the phone number, and it is replaced on every reload.
	 */
	private EventSignUpBean bean;
	private View view;
	private EventDetailCommentAdapter adapter;
	private ArrayList<EventCommentBean> commentList;
	public static final int DETAULT_COUNT = 20;
	/**
	 * Theme color from EventConstants.getButtonBg, reused for the contact texts, the pending
	 * status badge and the dialog buttons.
	 */
	private int bt_color;
	private GridViewAdapter gridViewAdapter;
	
	/**
	 * These lists are replaced by the bean's own lists on each bind, so they can become null if
	 * the parser yields none; each use in setDataToView checks for null first.
	 */
	private List<EventTextBean> custom_single_lines = new ArrayList<>();
	private List<EventTextBean> single_lines = new ArrayList<>();
	private List<EventTextBean> muilt_lines = new ArrayList<>();
	
	private List<EventOptionBean> options_single = new ArrayList<>();
	private List<EventOptionBean> options_muilt = new ArrayList<>();
	
	protected ArrayList<String> picList = new ArrayList<>();   //附件图片地址的集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = mLayoutInflater.inflate(R.layout.event_sign_up_info_layout, null);
		setContentView(mContentView);
		// Must run before the injected text views are styled on the next lines.
		Injection.init(this, mContentView);
		bt_color = EventConstants.getButtonBg(module_data);
		id_2 = bundle.getString("id");
		
		event_signup_sendmsg_tv.setTextColor(bt_color);
		event_signup_call_tv.setTextColor(bt_color);
		
		// initVar and setListener run before the request, so the grid adapter is attached before
		// setDataToView calls update.
		initBaseViews();
		initActionBar();
		initVar();
		setListener();
		getSignUpDataFromNet();
	}
	
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("报名");
	}


	private void initVar() {
		// The adapter is created only once; setDataToView just refills picList and notifies it.
		gridViewAdapter = new GridViewAdapter(this);
		// A transparent selector removes the default press highlight on the attachment thumbnails.
		event_signup_attachments_noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		event_signup_attachments_noScrollgridview.setAdapter(gridViewAdapter);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// Both contact rows read the number from bean at click time, so they only act after a
		// load. A number failing isMobileNO is ignored silently, while a missing bean or empty
		// number shows a toast and disables the row's label.
		event_signup_sendmsg_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bean != null && !TextUtils.isEmpty(bean.getMobile_num())) {
					String mobile = bean.getMobile_num();
					//判断是否手机号码
					if (EventCommonUtil.isMobileNO(bean.getMobile_num())) {
						//调用发短信的界面
						EventCommonUtil.sendGroupMsg(mContext, mobile);
					}
					
				}else {
					showToast("电话号码返回有误", 100);
					event_signup_sendmsg_tv.setEnabled(false);
				}
				
			}
		});
		
		event_signup_call_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bean != null && !TextUtils.isEmpty(bean.getMobile_num())) {
					String mobile = bean.getMobile_num();
					//判断是否手机号码
					if (EventCommonUtil.isMobileNO(bean.getMobile_num())) {
						//拨打电话
						EventCommonUtil.makePhoneCall(mContext, mobile);
					}
					
				}else {
					showToast("电话号码返回有误", 100);
					event_signup_call_tv.setEnabled(false);
				}
				
			}
		});
		
	}
	
	/**
	 * Rebuilds the whole detail area from a JSON response. It runs on every load and again after
	 * each review, so each dynamic container and picList is emptied first; otherwise rows would be
	 * added twice.
	 */
	@SuppressLint("NewApi")
	private void setDataToView (String json){
	    // Hides the loading layout that getSignUpDataFromNet showed before the request.
	    mRequestLayout.setVisibility(View.GONE);
	    bean = EventJsonParse.getEventSignUpDetailChoiceList(json); 
	    event_signup_singleline_layout.removeAllViews();
	    event_signup_muiltline_layout.removeAllViews();
	    event_signup_single_select_layout.removeAllViews();
	    event_signup_muiltline_select_layout.removeAllViews();
	    picList.clear();
	    
	    try {
	    	// Avatar side is 18% of Variable.WIDTH, e.g. 1080 gives 194. Any exception here, such
	    	// as one from a missing avatar, is only logged, so the rest of the entry still binds.
	    	int wid = (int) (Variable.WIDTH * 0.18);
	    	ImageLoaderUtil.loadingImg(mContext,  bean.getSignerAvatar().getUrl(), event_signup_info_headImg, wid, wid);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	    Util.setText(event_signup_info_name, bean.getUser_name());
	    Util.setText(event_signup_info_status, bean.getStatus_text());
	    
	    // Only status "0", which showOperateMM treats as pending review, makes the label a
	    // tappable badge with padding and white text. Any other status gets a grey label with no
	    // padding or background and is disabled, so taps do nothing.
	    if (TextUtils.equals("0", bean.getStatus())) {
	    	event_signup_info_status.setEnabled(true);
			event_signup_info_status.setPadding(Util.toDip(8), Util.toDip(4), Util.toDip(8), Util.toDip(4));
			event_signup_info_status.setTextColor(Color.parseColor("#ffffff"));
			event_signup_info_status.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(6, bt_color, 0, bt_color));
			event_signup_info_status.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showOperateMM();
				}
			});
		}else {
			event_signup_info_status.setPadding(0, 0, 0, 0);
			event_signup_info_status.setTextColor(0xff999999);
			event_signup_info_status.setBackground(null);
			event_signup_info_status.setEnabled(false);
		}
	    
	    
	   
	    // Attachment URLs are copied into picList in order. The grid is refreshed, titled and
	    // shown only when there is at least one attachment.
	    List<ImageData> pics =  bean.getAttachments();
	    	    
	    if (pics != null && pics.size() > 0) {
	    	for (int i = 0; i < pics.size(); i++) {
	    		
	    		picList.add(pics.get(i).getUrl());
	    	}
	    	gridViewAdapter.update();
	    	
	    	event_signup_attachments_tv.setText(bean.getAttachment_title());
	    	event_signup_attachments_layout.setVisibility(View.VISIBLE);
		}
	    
	    custom_single_lines = bean.getCustom_single_lines();
	    single_lines = bean.getSingle_lines();
	    muilt_lines = bean.getMuilt_lines();

	    options_single = bean.getOptions_single();
	    options_muilt = bean.getOptions_muilt();
	    
	    // Custom single-line fields come first, then the normal ones, each shown as a disabled
	    // EditText row. Only the last row overall hides its divider: with 2 custom and 0 normal
	    // fields the second custom row hides it, and with 2 custom and 1 normal only the normal
	    // row does.
	    if (custom_single_lines != null && custom_single_lines.size() >0) {
		    for (int i = 0; i < custom_single_lines.size(); i++) {
		    	View rl = mLayoutInflater.inflate(R.layout.event_sign_up_singleline_layout, null);
		    	TextView name = (TextView) rl.findViewById(R.id.event_signup_singleline_name);
		    	EditText content = (EditText) rl.findViewById(R.id.event_signup_singleline_content_et);
		    	content.setEnabled(false);
		    	content.setTextColor(Color.parseColor("#333333"));
		    	
		    	Util.setText(name, custom_single_lines.get(i).getTitle());
		    	Util.setText(content, custom_single_lines.get(i).getContent());
		    	
	    		if (i == custom_single_lines.size() -1 && (single_lines == null || single_lines.size() <= 0)) {
	    			View divider = rl.findViewById(R.id.event_signup_singleline_divider_line);
			    	divider.setVisibility(View.GONE);
				} 
		    	event_signup_singleline_layout.addView(rl);
		    }
		    Util.setVisibility(event_signup_singleline_layout, View.VISIBLE);
		    
		    // This branch is reached only when custom fields exist, and the container was already
		    // made visible above.
		    if (single_lines != null && single_lines.size() >0) {
			    for (int i = 0; i < single_lines.size(); i++) {
			    	View rl = mLayoutInflater.inflate(R.layout.event_sign_up_singleline_layout, null);
			    	TextView name = (TextView) rl.findViewById(R.id.event_signup_singleline_name);
			    	EditText content = (EditText) rl.findViewById(R.id.event_signup_singleline_content_et);
			    	content.setEnabled(false);
			    	content.setTextColor(Color.parseColor("#333333"));
			    	Util.setText(name, single_lines.get(i).getTitle());
			    	Util.setText(content, single_lines.get(i).getContent());
			    	if (i == single_lines.size() -1) {
			    		View divider = rl.findViewById(R.id.event_signup_singleline_divider_line);
				    	divider.setVisibility(View.GONE);
					} 
			    	event_signup_singleline_layout.addView(rl);
			    }
			}
		}else {
			// With no custom fields, the container is shown only if normal single-line fields
			// exist and is hidden otherwise.
			if (single_lines != null && single_lines.size() >0) {
			    for (int i = 0; i < single_lines.size(); i++) {
			    	View rl = mLayoutInflater.inflate(R.layout.event_sign_up_singleline_layout, null);
			    	TextView name = (TextView) rl.findViewById(R.id.event_signup_singleline_name);
			    	EditText content = (EditText) rl.findViewById(R.id.event_signup_singleline_content_et);
			    	content.setEnabled(false);
			    	content.setTextColor(Color.parseColor("#333333"));
			    	Util.setText(name, single_lines.get(i).getTitle());
			    	Util.setText(content, single_lines.get(i).getContent());
			    	if (i == single_lines.size() -1) {
			    		View divider = rl.findViewById(R.id.event_signup_singleline_divider_line);
				    	divider.setVisibility(View.GONE);
					} 
			    	event_signup_singleline_layout.addView(rl);
			    }
			    Util.setVisibility(event_signup_singleline_layout, View.VISIBLE);
			}else {
				Util.setVisibility(event_signup_singleline_layout, View.GONE);
			}
		
		}
	    // All multi-line fields share one vertical grey container. Each field adds a grey title
	    // TextView and a white content TextView at least six lines tall.
	    LinearLayout describeLL = new LinearLayout(mContext);
		LinearLayout.LayoutParams describelp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		describelp.gravity = Gravity.CENTER_VERTICAL;
		describeLL.setPadding(Util.toDip(0), 0, Util.toDip(0), 0);
		describeLL.setOrientation(LinearLayout.VERTICAL);
		describeLL.setBackgroundColor(Color.parseColor("#ebebeb"));
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		describeLL.setOrientation(LinearLayout.VERTICAL);
		describeLL.setBackgroundColor(Color.parseColor("#ebebeb"));
		
	    // The loop bound reads bean's list while the body reads muilt_lines; both are the same
	    // list, assigned above.
	    if (muilt_lines != null && muilt_lines.size() > 0) {
    		for (int i = 0; i < bean.getMuilt_lines().size(); i++) {
    			TextView tv = new TextView(mContext);
    			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    			tv.setTextColor(Color.parseColor("#9e9e9e"));
    			tv.setPadding(Util.toDip(15), Util.toDip(22), Util.toDip(30), Util.toDip(8));
    			Util.setText(tv, muilt_lines.get(i).getTitle());
    			describeLL.addView(tv);
    			
    			TextView et1 = new TextView(mContext);
    			et1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    			et1.setBackgroundColor(Color.parseColor("#ffffff"));
    			et1.setPadding(Util.toDip(15), Util.toDip(8), Util.toDip(15), Util.toDip(8));
    			et1.setMinLines(6);
    			Util.setText(et1, muilt_lines.get(i).getContent());
    			describeLL.addView(et1, lp);
			}
    		
    		// The container is added only when there is at least one multi-line field.
    		event_signup_muiltline_layout.addView(describeLL, describelp);
    		Util.setVisibility(event_signup_muiltline_layout, View.VISIBLE);
			
		}else {
			Util.setVisibility(event_signup_muiltline_layout, View.GONE);
		}
	    
	   
	    // Each single-choice question inflates an options block whose RadioGroup gets one disabled
	    // button per option. The first entry of getOptions_result is parsed as the zero-based
	    // index to check, e.g. "1" checks the second button.
	    if (options_single != null && options_single.size() > 0) {
	    	for (int i = 0; i < options_single.size(); i++) {
	    		final LinearLayout ll_1 = (LinearLayout)mLayoutInflater.inflate(R.layout.event_sign_up_options_layout, null);
	    		TextView event_signup_select_name = (TextView) ll_1.findViewById(R.id.event_signup_select_name);
	    		RadioGroup event_signup_select_radiogroup = (RadioGroup) ll_1.findViewById(R.id.event_signup_select_radiogroup);
	    		// Buttons after the first use rlp for a 20dp top gap; the first keeps its inflated
	    		// params.
	    		RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
	    		rlp.setMargins(0, Util.toDip(20), 0, 0);
	    		
    			EventOptionBean eventOptionBean = bean.getOptions_single().get(i);
    			event_signup_select_name.setText(eventOptionBean.getTitle());
    			int result = Integer.parseInt(eventOptionBean.getOptions_result().get(0));
    			List<String> single_option_texts = eventOptionBean.getSingle_options();
    			if (single_option_texts != null && single_option_texts.size() > 0) {
    				for (int j = 0; j < single_option_texts.size(); j++) {
    					final RadioButton btn = (RadioButton)mLayoutInflater.inflate(R.layout.event_sign_up_options_radiobutton_layout, null);
    					if (j != 0 ) {
    						btn.setLayoutParams(rlp);
						}
    					// Button ids run from 1 upward inside each group, so j == result compares
    					// against the zero-based loop index, not the id.
    					btn.setId(j+1);
    					btn.setText(single_option_texts.get(j));
    					
    					if (j == result ) {
							btn.setChecked(true);
						}
    					
    					btn.setEnabled(false);
    					
    					event_signup_select_radiogroup.addView(btn);
						
					}
    				single_option_texts.add(0, eventOptionBean.getTitle());
				}
    			
    			event_signup_single_select_layout.addView(ll_1);
			}
	    	Util.setVisibility(event_signup_single_select_layout, View.VISIBLE);
		}else {
			Util.setVisibility(event_signup_single_select_layout, View.GONE);
		}
	    
	    
	    // Multi-choice questions reuse the same options layout but hide its RadioGroup and add
	    // disabled CheckBoxes to its LinearLayout instead.
	    if (options_muilt != null && options_muilt.size() > 0) {
	    	for (int i = 0; i < options_muilt.size(); i++) {
	    		final LinearLayout ll_2 = (LinearLayout)mLayoutInflater.inflate(R.layout.event_sign_up_options_layout, null);
	    		
	    		RadioGroup event_signup_select_radiogroup = (RadioGroup) ll_2.findViewById(R.id.event_signup_select_radiogroup);
	    		LinearLayout event_signup_select_ll = (LinearLayout) ll_2.findViewById(R.id.event_signup_select_ll);
	    		TextView event_signup_select_name = (TextView) ll_2.findViewById(R.id.event_signup_select_name);
	    		
	    		Util.setVisibility(event_signup_select_radiogroup, View.GONE);
	    		Util.setVisibility(event_signup_select_ll, View.VISIBLE);
	    		// One params object is shared by every box after the first, and each gets the same
	    		// 20dp top margin.
	    		LinearLayout.LayoutParams ckLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    			
    			EventOptionBean eventOptionBean = options_muilt.get(i);
    			event_signup_select_name.setText(eventOptionBean.getTitle());
    			List<String> result = eventOptionBean.getOptions_result();
    			
    			List<String> muilt_option_texts = eventOptionBean.getMuilt_options();
    			if (muilt_option_texts != null && muilt_option_texts.size() > 0) {
    				for (int j = 0; j < muilt_option_texts.size(); j++) {
    					final CheckBox ck = (CheckBox)mLayoutInflater.inflate(R.layout.event_sign_up_options_checkbox_layout, null);
    					ck.setText(muilt_option_texts.get(j));
    					ck.setId(j+1);
    					// Results are zero-based indexes stored as strings, so ["0","2"] checks
    					// the first and third boxes.
    					if (result.contains(j+"")) {
    						ck.setChecked(true);
						}
    					ck.setEnabled(false);
    					if (j != 0 ) {
    						ckLp.setMargins(0, Util.toDip(20), 0, 0);
    						ck.setLayoutParams(ckLp);
    					}
    					
    					event_signup_select_ll.addView(ck);
    				}
    				muilt_option_texts.add(0, eventOptionBean.getTitle());
				}
    			
    			event_signup_muiltline_select_layout.addView(ll_2);
			}
	    	Util.setVisibility(event_signup_muiltline_select_layout, View.VISIBLE);
		}else {
			Util.setVisibility(event_signup_muiltline_select_layout, View.GONE);
		}
	    	    
	}

	/**
	 *  显示审核操作
	 */
	private void showOperateMM() {
			//status为0，待审核
			MMAlert.showAlert(mContext, "", mContext.getResources().getStringArray(R.array.select_signup_operate_item), null, new OnAlertSelectId() {
				
				@Override
				public void onClick(int whichButton) {
					// Index 0 of select_signup_operate_item approves at once with status "1".
					// Index 1 opens the reject dialog so a reason can be entered first. Any other
					// index does nothing.
					switch (whichButton) {
					case 0:
						//审核通过
						statusReview(bean.getId(), "1", "", false);
						break;
					case 1:
						//审核不通过
						showDialog();
						break;

					default:
						break;
					}
					
				}
			});
	}

	
	/**  控制状态
	 * @param req_id 报名id
	 * @param status 控制状态
	 * @param repluse_reason 打回理由
	 */
	private void statusReview (String req_id,String status,String repluse_reason,final boolean isSingle){
		
		// Status "1" approves and "2" rejects. The reject reason is appended only for status "2",
		// and it is appended URL-encoded.
		String url = ConfigureUtils.getUrl(api_data, "bbs_update_enroll_status") + "&id="+req_id+"&status="+status ;
		if (TextUtils.equals("2", status)) {
			url +="&repluse_reason=" + Uri.encode(repluse_reason);
		}
		// On success the response is validated and any exception is only logged. The finally block
		// then always closes the dialog and reloads the detail, so the status label reflects the
		// new state.
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			
			@Override
			public void successResponse(
					String response) {
				try {
					ValidateHelper.isValidData(mActivity, response);
				} catch (Exception e) {
					e.printStackTrace();
					
				}finally{
					if(dlg != null && dlg.isShowing()) {
						dlg.dismiss();
					}
					getSignUpDataFromNet();
				}
				
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// On failure the dialog is closed and an error shown, but nothing is reloaded, so
				// the pending badge stays as it was.
				if(dlg != null && dlg.isShowing()) {
					dlg.dismiss();
				}
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}
	
	/**
	 * Builds the reject dialog once and keeps it in dlg and view. Later calls only clear the
	 * reason field and show it again, so the listeners attached here stay in place.
	 */
	private void showDialog(){
		
		if(dlg == null){
			// The dialog is 82% of Variable.WIDTH wide, with height width/1.2: for 1080 that is
			// 885 by 737.
			int width = (int) (Variable.WIDTH * 0.82);
			int height = (int) (width/1.2);
			final EditText inputET;
			TextView okBtn;
			TextView cancelBtn;
			
			view = mLayoutInflater.inflate(
					R.layout.event_signup_namelist_repulse_dialog, null);
			inputET = (EditText)view.findViewById(R.id.dlg_reason_et);
			okBtn = (TextView) view.findViewById(R.id.dlg_ok_btn);
			cancelBtn = (TextView) view.findViewById(R.id.dlg_cancel_btn);
			
			view.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, Color.parseColor("#ffffff"), 0, Color.parseColor("#ffffff")));
			inputET.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(Color.parseColor("#9e9e9e"),Color.parseColor("#f0f0f0") , 8, 8, 8, 8));
			inputET.setWidth(width - Util.toDip(20));
			inputET.setHeight((width - Util.toDip(30))/2);
			
			okBtn.setPadding(Util.toDip(20), Util.toDip(10), Util.toDip(20), Util.toDip(10));
			// OK is 28% of Variable.WIDTH wide and cancel is 25%, each with a height of 2/9 of its
			// width. At 1080 that gives 302 by 67 for OK and 270 by 60 for cancel.
			okBtn.setWidth((int)(Variable.WIDTH*0.28));
			okBtn.setHeight((int)(Variable.WIDTH*0.28*2/9.0));
			cancelBtn.setPadding(Util.toDip(20), Util.toDip(10), Util.toDip(20), Util.toDip(10));
			cancelBtn.setWidth((int)(Variable.WIDTH*0.25));
			cancelBtn.setHeight((int)(Variable.WIDTH*0.25*2/9.0));
			
			okBtn.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, Color.WHITE, 
					0.0, Util.toDip(1), bt_color));
			cancelBtn.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, Color.WHITE, 
					0.0, Util.toDip(1), bt_color));
			
			okBtn.setTextColor(bt_color);
			cancelBtn.setTextColor(bt_color);
			
			// The returned dialog is kept in dlg so the cancel button and both statusReview
			// callbacks can dismiss it.
			dlg = MMAlert.showAlert(mContext, view, false, width, height);
			
			
			okBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty reason only shows a toast and sends nothing. Otherwise status "2"
					// is sent with the text, and the dialog closes once the request returns.
					if (TextUtils.isEmpty(inputET.getText())) {
						showToast("打回理由不能为空", 100);
					}else {
						
							if (bean != null) {
								statusReview(bean.getId(), "2", inputET.getText()+"", false);
							}
					}
				}
			});
			cancelBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancel only hides the dialog; the typed reason is cleared on the next
					// showDialog call.
					dlg.dismiss();
				}
			});
			
		}else{
			((EditText)view.findViewById(R.id.dlg_reason_et)).setText("");
			dlg.show();
		}
	}

	
	/**
	 * 获取报名详情数据
	 */
	private void getSignUpDataFromNet() {
		// 判断是否有网络连接
		if (!Util.isConnected()) {
			// When offline only a toast is shown: no request is made and the cache is not read, so
			// the screen keeps whatever it already shows.
			showToast(R.string.error_connection, 100);
		} else {
			// The loading layout shown here is hidden again by setDataToView.
			Util.setVisibility(mRequestLayout, View.VISIBLE);
			String url = ConfigureUtils.getUrl(api_data, "bbs_enroll_detail")
					+ "&id="+id_2;
			mDataRequestUtil.request(url, new SuccessResponseListener() {

				@Override
				public void successResponse(String response) {
					try {
						if (ValidateHelper.isValidData(mContext, response)) {
							// Only valid responses are cached, keyed by the same request URL that
							// the error path looks up.
							Util.save(fdb, DBListBean.class, response, url);
							setDataToView(response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new ErrorResponseListener() {

				@Override
				public void errorResponse(String error) {
					if (!Util.isConnected()) {
						showToast(R.string.error_connection, 100);
					}
					// This local bean is the cached DBListBean row and hides the sign-up bean
					// field. A cache row with non-empty data is shown; when there is no row, the
					// failure layout appears.
					DBListBean bean = Util.find(fdb, DBListBean.class, url);
					if (bean != null) {
						if (!TextUtils.isEmpty(bean.getData())) {
							setDataToView(bean.getData());
						}
					}else {
						mLoadingFailureLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	
	@SuppressLint("HandlerLeak") 
	private class GridViewAdapter extends BaseAdapter {
		private Context context;
		
		public GridViewAdapter(Context context){
			this.context = context;
		}
		
		/**
		 * Called by setDataToView after it refills picList, so the grid re-reads the count.
		 */
		public void update() {
			this.notifyDataSetChanged();
		}
		
		public int getCount() {
			return picList.size();
		}
		
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Item views are recycled through a ViewHolder. The thumbnail is sized square to 22.2%
			// of Variable.WIDTH only when the view is first inflated, e.g. 239 px at 1080.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.event_signup_edit_pic_item, parent, false);
				holder = new ViewHolder();
				
				holder.grid_item_image = (ImageView) convertView.findViewById(R.id.grid_item_image);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.grid_item_image.getLayoutParams();
				params.height = (int) (Variable.WIDTH * 0.222);
				params.width = (int) (Variable.WIDTH * 0.222);
				holder.grid_item_image.setLayoutParams(params);
				
				holder.grid_item_isselected = (ImageView) convertView.findViewById(R.id.grid_item_isselected);
				holder.grid_item_video_icon = (ImageView) convertView.findViewById(R.id.grid_item_video_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// For a position inside picList the image is loaded with a center crop, and the
			// selection and video badges are hidden.
			if (position < picList.size() && position >= 0) {
				holder.grid_item_image.setScaleType(ScaleType.CENTER_CROP);
				Util.setVisibility(holder.grid_item_image, View.VISIBLE);
				Util.setVisibility(holder.grid_item_isselected, View.GONE);
				Util.setVisibility(holder.grid_item_video_icon, View.GONE);
				try {
				    ImageLoaderUtil.loadingImg(context, picList.get(position), holder.grid_item_image, ImageLoaderUtil.loading_50);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				holder.grid_item_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
							// Tapping a thumbnail opens the ImageViewer page with every attachment
							// URL as a String array under "urls" and the tapped index under
							// "position".
							Bundle bundle = new Bundle();
							String[] pics = new String[picList.size()];
							picList.toArray(pics);
							bundle.putSerializable("urls", pics);
							bundle.putInt("position", position);
							Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
					}
				});
			}else if (position >= getCount() && position != picList.size()) {
			    
				Util.setVisibility(holder.grid_item_image, View.GONE);
				Util.setVisibility(holder.grid_item_video_icon, View.GONE);
				Util.setVisibility(holder.grid_item_isselected, View.GONE);
				
			}else {
				
				Util.setVisibility(holder.grid_item_video_icon, View.GONE);

				Util.setVisibility(holder.grid_item_isselected, View.GONE);

				Util.setVisibility(holder.grid_item_image, View.VISIBLE);
				ImageLoaderUtil.loadingImg(context, R.drawable.event_edit_pic_add, holder.grid_item_image,0);
			}

			return convertView;

		}

		/**
		 * Holds the three image views, looked up once for each recycled item view.
		 */
		public class ViewHolder {
			ImageView grid_item_image;
			ImageView grid_item_isselected;
			ImageView grid_item_video_icon;
		}
	}
}
