/*
 * Lets the user pick how long another user in a forum is silenced, then sends that duration to the
 * server. The prompt shows the target's name as a link to their home page. Three fixed durations
 * and a custom one from a time-picker popup all write the shared day, hours and minutes fields
 * through gagSelect or the picker listener. The action bar's complete item reads those fields in
 * sendGagAction. initViews must run before the indicator list is filled, and the popup must exist
 * before setLisents attaches its listener.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.timeoptions.lib.CommunityTimePopupWindow;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class CommunityGagActivity extends BaseSimpleActivity {
	private String userId;
	private String forum_id;
	private String username;
	private CommunityTimePopupWindow pwTime;

	private TextView gag_username_tv;
	private RelativeLayout gag_layout_1;
	private ImageView gag_img1;
	private TextView gag_tv1;
	
	private RelativeLayout gag_layout_2;
	private ImageView gag_img2;
	private TextView gag_tv2;
	
	private RelativeLayout gag_layout_3;
	private ImageView gag_img3;
	private TextView gag_tv3;
	
	private RelativeLayout gag_layout_defined;
	private ImageView gag_img4;
	private TextView gag_defined_tv;
	private TextView gag_defined_time;
	
	private String day;
	private String hours;
	private String minutes;
	
	private TextView complete;
	
	/**
	 * Selection indicators, one per option; a view's position in this list is the option index
	 * gagSelect uses, and only the selected one is made visible.
	 */
	private List<ImageView> img = new ArrayList<ImageView>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_gag_layout);
		initViews();
		userId=bundle.getString("userId");
		forum_id=bundle.getString("forum_id");
		username=bundle.getString("username");
		// The order of these adds fixes the mapping, so index 3 must stay the custom option's
		// indicator.
		img.add(gag_img1);
		img.add(gag_img2);
		img.add(gag_img3);
		img.add(gag_img4);
		String text_1="禁言用户：";
		String text_2= "，请选择禁言时长";
		// The link covers only the name: text_1 is 5 characters, so for the name "abc" both spans
		// run from 5 to 8.
		SpannableString s=new SpannableString(text_1+username+text_2);
		s.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
			@Override
			public void onClick(View widget) {
				// Writes user_id into the shared bundle before it is handed to the home-page
				// navigation.
				bundle.putString("user_id", userId);
				CommunityCommonUtil.goToHomePage(mContext, sign, bundle);
			}
		}, text_1.length(), text_1.length()+username.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(Color.parseColor("#00abf0")), text_1.length(), text_1.length()+username.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A transparent highlight stops the link from flashing a background colour when it is
		// tapped.
		gag_username_tv.setHighlightColor(0x00000000);
		gag_username_tv.setText(s);
		// ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
		gag_username_tv.setMovementMethod(LinkMovementMethod.getInstance());

		pwTime = new CommunityTimePopupWindow(mContext);
		// The picker starts at zero; setLisents needs it already created because it registers the
		// picker's listener.
		pwTime.setTime(0,0,0);
		pwTime.setCyclic(true);
		
		// Preselects the first fixed duration, so currentIndex is 0 and day, hours and minutes are
		// set before any tap.
		gagSelect(0);
		setLisents();
	}

	private void initViews() {
		gag_username_tv=(TextView) findViewById(R.id.gag_username_tv);
		
		gag_layout_1=(RelativeLayout) findViewById(R.id.gag_layout_1);
		gag_img1=(ImageView) findViewById(R.id.gag_img1);
		gag_tv1=(TextView) findViewById(R.id.gag_tv1);
		
		gag_layout_2=(RelativeLayout) findViewById(R.id.gag_layout_2);
		gag_img2=(ImageView) findViewById(R.id.gag_img2);
		gag_tv2=(TextView) findViewById(R.id.gag_tv2);
		
		gag_layout_3=(RelativeLayout) findViewById(R.id.gag_layout_3);
		gag_img3=(ImageView) findViewById(R.id.gag_img3);
		gag_tv3=(TextView) findViewById(R.id.gag_tv3);
		
		gag_layout_defined=(RelativeLayout) findViewById(R.id.gag_layout_defined);
		gag_img4=(ImageView) findViewById(R.id.gag_img4);
		gag_defined_tv=(TextView) findViewById(R.id.gag_defined_tv);
		gag_defined_time=(TextView) findViewById(R.id.gag_defined_time);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("禁言时长");
		complete = Util.getNewTextView(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, Util.dip2px(15), 0);
		complete.setText("完成");
		complete.setTextSize(15);
		complete.setLayoutParams(layoutParams);
		complete.setTextColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		actionBar.addMenu(COMPLETE, complete, false);
	}

	/**
	 * Menu id registered with the complete view in initActionBar and matched in onMenuClick.
	 */
	public final int COMPLETE=10;
	
	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		switch (mid) {
		case COMPLETE:
			// -1 means no duration chosen; otherwise a request is sent only if at least one
			// duration field is set.
			if(currentIndex==-1){
				showToast("请选择禁言时长", 100);
			}else {
				if(day==null&&hours==null&&minutes==null){
					return;
				}else {
					sendGagAction();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Index of the chosen option, 0 to 3, or -1 before the first gagSelect call.
	 */
	private int currentIndex=-1;
	
	private void setLisents() {
		gag_layout_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing a fixed duration closes the custom picker if it is open.
				if(pwTime != null && pwTime.isShowing()){
					pwTime.dismiss();
				}
				gagSelect(0);
			}
		});
		
		gag_layout_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pwTime != null && pwTime.isShowing()){
					pwTime.dismiss();
				}
				gagSelect(1);
			}
		});
		
		gag_layout_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pwTime != null && pwTime.isShowing()){
					pwTime.dismiss();
				}
				gagSelect(2);
			}
		});
		
		gag_layout_defined.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting index 3 first resets the fields to zero and hides the other
				// indicators, then the picker opens below the tapped row.
				gagSelect(3);
				pwTime.showAsDropDown(v);
			}
		});
		
		pwTime.setOnTimeSelectListener(new CommunityTimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(String day, String hours, String minutes) {
				// Picker results replace the fields, so the last confirmed custom time is what
				// gets sent. A later fixed choice overwrites them and resets the label.
				CommunityGagActivity.this.day=day;
				CommunityGagActivity.this.hours=hours;
				CommunityGagActivity.this.minutes=minutes;
				gag_defined_time.setText(day+"天"+hours+"小时"+minutes+"分钟");
			}
		});
		
	}
	
	// Indexes 0-2 are fixed durations of 1-3 days; index 3 is the custom duration from the time picker.
	protected void gagSelect(int i) {
		int tempIndex = i;
		// Re-tapping the current option changes nothing, so tapping the custom row again keeps the
		// values already picked.
		if(tempIndex==currentIndex){
			return;
		}
		currentIndex=tempIndex;
		for (int j = 0; j < img.size(); j++) {
			if(j==currentIndex){
				if(currentIndex!=3){
					// Index 0 gives "1", index 1 gives "2" and index 2 gives "3" days, with no hours or minutes.
					day = currentIndex+1+"";
					hours="0";
					minutes="0";
					gag_defined_time.setText("0天0小时0分钟");
				}
				if(currentIndex==3){
					day="0";
					hours="0";
					minutes="0";
				}
				Util.setVisibility(img.get(j), View.VISIBLE);
			} else {
				Util.setVisibility(img.get(j), View.INVISIBLE);
			}
		}
	}
	
	private void sendGagAction() {
		String url = ConfigureUtils.getUrl(api_data, "bbs_silenced_addsilenced");
		// The duration goes into query parameters. For example, index 1 appends
		// day=2&hours=0&minute=0 after the forum and user ids.
		url=url+"&forum_id="+forum_id+"&user_id="+userId+"&day="+day+"&hours="+hours+"&minute="+minutes;
		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						// The toast and leaving the screen happen only when the response passes
						// the validity check; otherwise nothing further happens here.
						if(ValidateHelper.isHogeValidData(mContext, response)){
							CustomToast.showToast(mContext, "禁言成功", 102);
							goBackT2B();
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						// A request error is reported and the screen stays open, so the user can
						// retry.
						ValidateHelper.showFailureError(mActivity, error);
					}
				});	
	}

}
