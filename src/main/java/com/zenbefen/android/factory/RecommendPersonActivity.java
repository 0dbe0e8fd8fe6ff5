/*
 * Sends a phone number to the server as a referral. The last accepted number is kept in shared
 * preferences under "recommend_user_tel" and shown as the input hint next time. A tap needs a
 * connection and a non-empty number that passes CheckUtil.checkPHONE. It then disables the button,
 * stores the number and sends the request. The reply decides whether the screen closes or the
 * button is enabled again.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐给好友
 */
public class RecommendPersonActivity extends BaseSimpleActivity {

	private EditText	userTel;
	private Button		okBtn;
	/**
	 * Written on each tap and read by sendRecommedPersonAction as the "mobile" query value.
	 */
	private String		tel	= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the prompt string when no number has been saved yet.
		String hintTel = mSharedPreferenceService.get("recommend_user_tel", getString(R.string.user_input_recommend_mobile));
		actionBar.setTitle(getResources().getString(R.string.setting_recommendpeople));
		setContentView(R.layout.setting_recommend_person);
		userTel = (EditText) findViewById(R.id.user_tel);
		okBtn = (Button) findViewById(R.id.edit_ok_recom_btn);
		okBtn.setBackgroundDrawable(ThemeUtil.getButtonSelector(new ColorDrawable(Color.parseColor("#dddddd")),
				new ColorDrawable(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"))));
		userTel.setHint(hintTel);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					tel = userTel.getText().toString();
					// An empty number is ignored with no message.
					if (!TextUtils.isEmpty(tel)) {
						if (!CheckUtil.checkPHONE(tel)) {
							showToast(R.string.user_mobile_error, 100);
						} else {
							// Disabled so repeated taps cannot send duplicate requests; it is
							// enabled again only when the server replies with a message.
							okBtn.setClickable(false);
							mSharedPreferenceService.put("recommend_user_tel", tel);
							sendRecommedPersonAction();
						}
					}
				}
			}
		});
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.login));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void sendRecommedPersonAction() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", tel);
		// The server address comes from the "recommendUserUrl" entry of the base settings, with
		// the number added as the "mobile" parameter.
		String url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "recommendUserUrl", map);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					String msg = JsonUtil.parseJsonBykey(jsonObj, "msg");
					// A non-empty "msg" is treated as a rejection: it is shown and the screen
					// stays open so the user can retry.
					if (!TextUtils.isEmpty(msg)) {
						showToast(msg, 0);
						okBtn.setClickable(true);
					} else {
						showToast(R.string.user_submit_success, 102);
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is handled like an accepted one: the success
					// toast is shown and the screen closes.
					showToast(R.string.user_submit_success, 102);
					e.printStackTrace();
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}

			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// On a request error the screen closes with no message, and the button is left
				// disabled.
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}

}
