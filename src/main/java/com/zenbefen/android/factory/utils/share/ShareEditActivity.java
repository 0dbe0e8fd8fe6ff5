/*
 * Lets the user edit share text before it goes out through the IShare platform that ShareUtils
 * stored statically. onCreate reads the "extra" bundle, shows its image and text, and starts a
 * location lookup whose coordinates are added to that same bundle. Submitting writes the edited
 * text into the bundle, passes it to iShare.send and closes the screen. A live counter shows how
 * many of 140 characters remain, or how far the text is over that limit.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

public class ShareEditActivity extends Activity{

	public static final String TAG="CreateCommentActivity";
	private ImageView mSubmitTv;
	private ImageView mCloseView;
	private EditText mContent;
	private final int MAX_LENGTH = 140;
	private TextView input_tips;
	private TextView share_location_text;
	private boolean over_max_length = false;
	private Bitmap bitmap;
	private ImageView share_img;
	private IShare iShare;
	private Handler mHandler = new Handler();
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		setContentView(R.layout.create_share_layout);
		setFullScreen();
		// getIntentData must run before initViews, which reads bundle and bitmap, and initViews
		// must run before cacul, which reads mContent and input_tips.
		getIntentData();
		initViews();
		cacul();
		getLocation();
	}
	
	private void setFullScreen(){
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Only the width is changed, to the full display width.
		lp.width = display.getWidth(); //设置宽度
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Rebuilds the counter in input_tips from the current text length. Within the limit it shows
	 * the remaining characters in gray, so 100 characters shows 40; above the limit it shows the
	 * excess in red, so 150 characters shows 10. It runs once at start and again after every edit.
	 */
	private void cacul(){
		String mText = mContent.getText().toString();
		int len = mText.length();
		StringBuilder sb;
		if (len <= MAX_LENGTH) {
			len = MAX_LENGTH - len;
			sb = new StringBuilder();
			sb.append("<font color='#333333'>").append((len)).append("</font>");
			if(!over_max_length)over_max_length = true;
		} else {
			len -= MAX_LENGTH;
			sb = new StringBuilder();
			sb.append("<font color='#FF0000'>").append((len)).append("</font>");
			if(over_max_length)over_max_length = false;
		}
		input_tips.setText(Html.fromHtml(sb.toString()));
	
	}

	
	/**
	 * Decodes the "bitmap" bytes from the bundle. When they are absent, it asks
	 * ShareUtils.displayImg for the pic_url image instead, which returns null unless its loader
	 * callback has already finished.
	 */
	private void getIntentData(){
		bundle = getIntent().getBundleExtra("extra");
		byte[] bis = bundle.getByteArray("bitmap");
		bitmap = ShareUtils.getBitmapByByte(bis);
		iShare = ShareUtils.getIShare();
		if(bitmap == null) {
			bitmap = ShareUtils.displayImg(ShareEditActivity.this, bundle.getString("pic_url"), null);
		}
	}
	
	private void initViews(){
		mSubmitTv = (ImageView) this.findViewById(R.id.comment_submit);
		mCloseView = (ImageView) this.findViewById(R.id.share_close_btn);
		mContent = (EditText) this.findViewById(R.id.comment_edit_input);
		share_img = (ImageView) this.findViewById(R.id.share_img);
		input_tips = (TextView) this.findViewById(R.id.input_tips);
		share_location_text = (TextView) this.findViewById(R.id.share_location_text);
		
		if(bitmap!=null){
			share_img.setVisibility(View.VISIBLE);
			share_img.setImageBitmap(bitmap);
		}
			
		mCloseView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Puts the title on its own line in front unless the content already contains it, so title
		// "A" and content "B" give "A\nB".
		String brief=bundle.getString("content");
		String title =bundle.getString("title");
		if(!brief.contains(title)){
			brief=title+"\n"+brief;
		}
		mContent.setText(brief);
		
		mSubmitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection only a toast is shown, and the screen stays open with the
				// text kept.
				if(!Util.isConnected()){
					CustomToast.showToast(ShareEditActivity.this, ShareEditActivity.this.getString(R.string.no_connection), 100);
					return;
				}
				// The edited text replaces the bundle's content; the bundle also carries lat and
				// lon if the location lookup has already succeeded.
				bundle.putString("content", mContent.getText().toString());
			    iShare.send(bundle);
			    goBack();
			}
		});
		
		mContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				cacul();
			}
		});
	}
	
	public void goBack(){
		finish();
		overridePendingTransition(R.anim.slide_null, R.anim.anim_bottom_out);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity, meaning no child view consumed it, closes the
		// screen without the exit animation that goBack adds.
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The callback reads the coordinates and address from Variable rather than from its BDLocation
	 * argument. It adds them to bundle only when both coordinates are non-empty.
	 */
	private void getLocation(){
		LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener(){

			@Override
			public void onReceiveLocationSuccess(BDLocation location) {
				if(!TextUtils.isEmpty(Variable.LAT)&&!TextUtils.isEmpty(Variable.LNG)){
					bundle.putString("lat",Variable.LAT);
					bundle.putString("lon",Variable.LNG);
					// The address label is updated through mHandler, which was created on the
					// thread that built the activity, so the view is touched on that thread.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)){
								share_location_text.setText(Variable.LOCATION_ADDRESS);
							}
						}
					});
				}
			}

			@Override
			public void onReceiveLocationFail() {
				
			}
			
		});
	}
}
