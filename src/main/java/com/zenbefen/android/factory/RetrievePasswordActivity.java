/*
 * Collects an account name on a single-field screen and forwards it to the
 * RetrievePasswordNextStep page in a bundle under "name". The next button starts in the state
 * enableButton gives for false. listenEditView then ties that button to the name field, and a
 * click runs nextStep.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.MobileLoginUtil;

public class RetrievePasswordActivity extends BaseSimpleActivity {
	@InjectByName
	private EditText	user_name_et;
	@InjectByName
	private Button		next_btn;
	MobileLoginUtil loginUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_pwd);
		Injection.init(this);
		// Adds this screen to the shared login_activities list alongside the other login screens.
		LoginConstant.login_activities.add(this);
		loginUtil=MobileLoginUtil.getInstance(mActivity);
		actionBar.setTitle(getString(R.string.user_get_pwd));
		
		initView();
		setListener();
	}	

	private void initView() {
		loginUtil.enableButton(next_btn, false);
	}

	private void setListener() {
		loginUtil.listenEditView(next_btn, user_name_et);
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextStep();
			}
		});
	}

	private void nextStep() {
		String name = user_name_et.getText().toString();
		// The empty check stays even though the button is tied to the field, so a click with no
		// text shows a toast instead of navigating.
		if (TextUtils.isEmpty(name)) {
			showToast(R.string.user_input_username, 0);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			Go2Util.goTo(mContext, Go2Util.join(sign, "RetrievePasswordNextStep", null), null, null, bundle);
		}
	}
}
