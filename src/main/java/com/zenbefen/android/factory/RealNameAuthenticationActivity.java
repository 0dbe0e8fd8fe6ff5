/*
 * Collects a real name and ID number, checks them, and sends them to the user-info update API. A
 * valid response marks identity checking as submitted ("1"), copies the name and ID into the first
 * stored user record, opens the verification result page and closes this screen. Validation and
 * request errors only show toasts and leave the screen open.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名认证：提交真实姓名和身份证号，之后等待审核，打开认证结果页
 */
public class RealNameAuthenticationActivity extends BaseSimpleActivity {
	/**
	 * Read only when the OK button is pressed.
	 */
	private EditText mNameEt, mIdEt;
	private Button mOkBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.real_name_authentication);
		actionBar.setTitle(getString(R.string.user_trueth_name));
		mNameEt = (EditText) findViewById(R.id.realname_name_et);
		mIdEt = (EditText) findViewById(R.id.realname_id_et);
		mOkBtn = (Button) findViewById(R.id.realname_ok_btn);
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before any check runs.
				Util.hideSoftInput(mOkBtn);
				String name = mNameEt.getText().toString().trim();
				String id = mIdEt.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					showToast(R.string.user_realname_notempty, 0);
				} else if (!UpdateInfo2Activity.checkID(id)) {
					showToast(R.string.user_id_uncorrect, 0);
				} else {
					onSubmitAction(name, id);
				}
			}
		});
	}

	/**
	 * The request carries the login token, the name encoded by Util.enCodeUtf8 and the ID as
	 * typed.
	 */
	private void onSubmitAction(final String name, final String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		try {
			map.put("name", Util.enCodeUtf8(name));
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the map is sent without a name.
			e.printStackTrace();
		}
		map.put("ID", id);
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_update_baseinfo", map);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// Nothing changes locally unless isHogeValidData accepts the response.
				if (ValidateHelper.isHogeValidData(mActivity, response)) {
					// 提交后等待审核("1")
					Variable.IDENTITY_VERIFICATION_ISVERIFY = "1";
					// Only the first stored user is updated; with no stored user, only the global
					// flag changes.
					List<UserBean> users = fdb.findAll(UserBean.class);
					if (users != null && users.size() > 0) {
						UserBean bean = users.get(0);
						bean.setName(name);
						bean.setIdentification(id);
						bean.setIsVerify("1");
						Util.saveUserInfo(bean);
					}
					Go2Util.goTo(mContext, Go2Util.join(sign, "UserIdentityVerificationResult", null), "", "", null);
					finish();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// The message depends on whether the device is online when the error arrives.
				showToast(Util.isConnected() ? R.string.error_connection : R.string.no_connection, 100);
			}
		});
	}
}
