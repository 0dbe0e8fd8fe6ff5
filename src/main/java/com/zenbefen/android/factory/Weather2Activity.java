/*
 * Hosts the second weather module as a fragment filling the activity's content area. On creation
 * and on each new intent, getModuleDate reads the extra bundle and stores the sign of the first
 * WeatherTypeTwo module in it. It then passes the bundle to gotoChild, which replaces
 * android.R.id.content with a fresh WeatherTypeTwoFragment. dispatchTouchEvent turns long, nearly
 * horizontal swipes into page calls on that fragment. The back key and toHome both lead to goBack.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Map;

public class Weather2Activity extends BaseActivity implements HomeEvent{
	/**
	 * Coordinates of the last ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), compared to detect
	 * swipes.
	 */
	int x1 = 0;
	int y1 = 0;
	int x2 = 0;
	int y2 = 0;
	private Bundle bundle;
	private WeatherTypeTwoFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getModuleDate();

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getModuleDate();
	}
	
	private void getModuleDate() {
		bundle = getIntent().getBundleExtra("extra");
		// Only the first module whose ui is WeatherTypeTwo supplies the sign; the loop stops
		// there. If none match, the bundle goes on without one.
		for(Map<String, String> data:ConfigureUtils.module_list_local){
			if(TextUtils.equals("WeatherTypeTwo", data.get("ui"))){
				sign = data.get("sign");
				bundle.putString("sign", sign);
				break;
			}
		}
		gotoChild(bundle);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		// Returns false even after goBack, so the key event is reported as not consumed.
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = (int) event.getX();
			y1 = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			x2 = (int) event.getX();
			y2 = (int) event.getY();
			// A swipe counts when horizontal travel exceeds LEFT_RIGHT_DISTANCE and the slope
			// stays under tan 15° ≈ 0.268. With 200 px across, 50 px vertical (0.25) qualifies,
			// while 60 px (0.3) does not. A right-to-left move (x1 > x2) calls right2Left.
			int absy = Math.abs(y1 - y2);
			int absx = Math.abs(x1 - x2);

			double angle = Math.toRadians(15.0);

			if (absx > Variable.LEFT_RIGHT_DISTANCE
					&& (double) absy / absx < Math.tan(angle) && mFragment!=null) {
				if (x1 > x2) {
					mFragment.right2Left();
				} else {
					mFragment.left2Right();
				}
			
			}
			break;
		}
		// The event is passed on whether or not a swipe was detected, so the fragment's views
		// still receive it.
		return super.dispatchTouchEvent(event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public boolean isMenuOpen() {
		return false;
	}

	@Override
	public void rightClick() {
		
	}

	@Override
	public void left2Right() {
		
	}

	@Override
	public void toHome() {
		goBack();
	}

	@Override
	public void gotoChild(Bundle bundle) {
		if(bundle != null){
			// A new fragment is built on every call, so each new intent replaces the previous one;
			// a null bundle leaves the content unchanged.
			mFragment = new WeatherTypeTwoFragment();
			if(mFragment == null){
				showToast("该模块未配置", 100);
				goBack();
			}else{
				mFragment.setArguments(bundle);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(android.R.id.content, mFragment);
				// commitAllowingStateLoss lets the swap run even after the activity's state was
				// saved, at the cost of losing it if that state is restored.
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}
}
