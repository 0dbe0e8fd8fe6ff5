/*
 * Shows the current identity-verification state and lets the user retake the ID photo after a
 * rejection. The state code starts from Variable.IDENTITY_VERIFICATION_ISVERIFY and is replaced by
 * the locally stored UserBean's value when one is present; initView then picks the waiting, passed
 * or failed layout, or closes the screen for any other code. Retaking the photo runs the camera
 * into imgPath, starts UserIdentityInfoUploadService with that file, and waits for its broadcast.
 * When an upload succeeds, the user info is fetched again and the screen reopens itself through
 * Go2Util, so the new state gets shown.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.service.UserIdentityInfoUploadService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class UserIdentityVerificationResultActivity extends BaseSimpleActivity {
	
	/**
	 * Request code for the camera intent started in goToCamera and checked in onActivityResult.
	 */
	private static final int IMAGE_CAPTURE_CODE = 12;
	
	@InjectByName
	private ImageView identity_verification_status_iv,identity_verification_icon_iv;

	@InjectByName
	private TextView identity_verification_recamera_tv,identity_verification_result_tv,identity_verification_tip_tv;
	
	@InjectByName
	private LinearLayout identity_verification_tip_tv_layout;
	
	@InjectByName
	private RelativeLayout identity_verification_success_info_layout,identity_verification_tip_iv_layout;
	
	@InjectByName
	private TextView identity_verification_success_info_name_tv,identity_verification_success_info_ID_tv;
	
	private Dialog dialog;
	
	private View mContentView;

	private UserBean userBean;

	/**
	 * Status code: "1" waiting, "2" passed, "3" rejected.
	 */
	private String isVerify = "";

	/**
	 * Target file of the camera capture, saved in onSaveInstanceState because the activity may be
	 * recreated while the camera app is in front.
	 */
	private String imgPath;
	
	private int btnColor;
	
	private UpLoadReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			imgPath = savedInstanceState.getString("imgPath");
		}
		if (mContentView == null) {
			mContentView = mLayoutInflater.inflate(R.layout.identity_verification_result_layout, null);
		}
		Injection.init(mContext, mContentView);
		setContentView(mContentView);
		btnColor = ConfigureUtils.getMultiColor(module_data,"attrs/button_backgroundcolor",ConfigureUtils.getMultiValue(ConfigureUtils.template_map,"colorScheme/main","#e73b58"));
		initBaseViews();
		
		// Default status; getUserFromDB can override it, so it must run before initView reads
		// isVerify.
		isVerify = Variable.IDENTITY_VERIFICATION_ISVERIFY;
		
		getUserFromDB();
		
		initView();
		
		setOnClickListener();
		
		registerBroadCast();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imgPath", imgPath);
	}
	
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.user_trueth_name));
	}
	
	private void initView(){
		
		mRequestLayout.setVisibility(View.GONE);
		
		identity_verification_recamera_tv.setBackground(ViewBackGroundUtil.myCustomShape(10, 0xffe83b58, 0, 0));
		
		// Codes other than "1", "2" and "3", including the empty string, close the screen.
		if(TextUtils.equals("1", isVerify)){
			setData0();
		}else if(TextUtils.equals("2", isVerify)){
			setData1();
		}else if(TextUtils.equals("3", isVerify)){
			setData2();
		}else{
			finish();
		}
		
	}
	
	private void setOnClickListener(){
		identity_verification_recamera_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled for the whole capture and upload; onActivityResult
				// re-enables it on cancel, and the receiver does so on a failed upload.
				identity_verification_recamera_tv.setEnabled(false);
				goToCamera();
			}
		});
	}
	
	private void setData0(){
		identity_verification_result_tv.setText(getString(R.string.user_id_wait));
		identity_verification_tip_tv.setText(getString(R.string.user_id_upload_success));
		identity_verification_tip_tv_layout.setVisibility(View.VISIBLE);
		
		ThemeUtil.setImageResource(mContext, identity_verification_icon_iv, R.drawable.identity_verification_header_wait_2x);
	}
	
	private void setData1(){
		identity_verification_result_tv.setText(getString(R.string.user_id_passed));
		
		ThemeUtil.setImageResource(mContext, identity_verification_icon_iv, R.drawable.identity_verification_header_passed_2x);
		
		identity_verification_tip_tv_layout.setVisibility(View.GONE);
		identity_verification_success_info_layout.setVisibility(View.VISIBLE);
		
		if (userBean!=null) {
			try {
				// Only the first character of the name is shown, followed by "*": "Ann" becomes
				// "A*". A null or empty name throws here and the field is left unset.
				identity_verification_success_info_name_tv.setText(userBean.getName().subSequence(0, 1)+"*");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if(!TextUtils.isEmpty(userBean.getIdentification())){
					String ID = userBean.getIdentification();
					
					// The ID shows its first and last characters around a fixed run of 16
					// asterisks, whatever its length: "X123Y" becomes "X****************Y".
					String start = ID.substring(0,1);
					String end = ID.substring(ID.length()-1,ID.length());
					
					identity_verification_success_info_ID_tv.setText(start+"****************"+end);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	private void setData2(){
        identity_verification_result_tv.setText(getString(R.string.user_id_unpassed));

		if (userBean!=null) {
			// The server's refusal reason is shown when present, otherwise a generic message.
			identity_verification_tip_tv.setText(!TextUtils.isEmpty(userBean.getVerfy_refuse_desc())?userBean.getVerfy_refuse_desc():getString(R.string.user_id_unpassed_reason));
		}

		ThemeUtil.setImageResource(mContext, identity_verification_icon_iv, R.drawable.identity_verification_header_failed_2x);
		identity_verification_tip_tv_layout.setVisibility(View.VISIBLE);
		identity_verification_recamera_tv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 从本地数据库获取用户信息
	 */
	private void getUserFromDB() {
		// Reads the locally stored user by the current token; with no token, or no match, userBean
		// stays null and isVerify keeps its default.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			List<UserBean> list = fdb.findAllByWhere(UserBean.class,
					"access_token='" + Variable.SETTING_USER_TOKEN + "'");
			if (list != null && list.size() > 0) {
				userBean = list.get(0);
                if (!TextUtils.isEmpty(userBean.getIsVerify())) {
					isVerify = userBean.getIsVerify();
                }
			}
		}
	}

	
	private void goToCamera(){
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		
		// Each capture gets a new timestamped file name in the pattern yyyyMMdd_HHmmss under the
		// storage path, so an earlier photo is not overwritten.
		imgPath = StorageUtils.getPath(mContext)+new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.CHINA).format(new Date())+".jpg";
		
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
		
		startActivityForResult(intent, IMAGE_CAPTURE_CODE);
	}
	
	private void uploadImage(){
		
		// The progress dialog cannot be cancelled; only the fail or success broadcast dismisses
		// it.
		dialog = MMProgress.showProgress(mContext, getString(R.string.user_uploading),false);
		
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_update_baseinfo");
		
		// The service receives the upload URL and a list holding just the one captured file, and
		// reports back through the UserIdentityVerification_Updata broadcast.
		Intent intent1 = new Intent(this, UserIdentityInfoUploadService.class);
		intent1.putExtra("uploadUrl", url);
		ArrayList<String> picList = new ArrayList<String>();
		picList.add(imgPath);
		intent1.putStringArrayListExtra("picUrlList",picList);
		
		startService(intent1);
		
	}
	
	private void registerBroadCast(){
		// The null check keeps the receiver from being registered twice; onDestroy unregisters it
		// and clears the field.
		if(receiver == null){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("UserIdentityVerification_Updata");
			receiver = new UpLoadReceiver();
			registerReceiver(receiver, intentFilter);
		}
	}
	
	private void getUserInfo(){
		Util.getUserInfo(mContext, new LoadUserInfoListener() {
			
			@Override
			public void success(UserBean bean) {
				// Success and error both reopen this screen and finish the current one, so the
				// next instance reads the status again.
				Go2Util.goTo(mContext, Go2Util.join(sign, "UserIdentityVerificationResult", null), "", "", null);
				finish();
			}

			@Override
			public void error() {
				Go2Util.goTo(mContext, Go2Util.join(sign, "UserIdentityVerificationResult", null), "", "", null);
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
	
	private class UpLoadReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles upload_state values: "update" carries a progress value, "fail" re-enables
			// retake and closes the dialog, and "success" closes the dialog and refreshes the user
			// info.
			if(intent.getAction().equals("UserIdentityVerification_Updata")){
				
				String state = intent.getStringExtra("upload_state");
				if(TextUtils.equals(state, "update")){
					intent.getIntExtra("progress", 0);
					
				}else if(TextUtils.equals(state, "fail")){
					
					identity_verification_recamera_tv.setEnabled(true);
					
					if (dialog != null) {
						dialog.dismiss();
					}
				}else if(TextUtils.equals(state, "success")){
					if (dialog != null) {
						dialog.dismiss();
					}
					
					getUserInfo();
					
				}
				
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An upload starts only when the camera returned RESULT_OK and imgPath survived;
		// cancelling re-enables the button.
		if(RESULT_OK == resultCode){
			if(!Util.isEmpty(imgPath)){
				uploadImage();
			}
		}else {
			identity_verification_recamera_tv.setEnabled(true);
		}
	}
}
