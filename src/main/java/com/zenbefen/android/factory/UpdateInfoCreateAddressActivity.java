/*
 * Edits the delivery address kept in the user profile. On open, the first locally stored user
 * fills the box. OK rejects a blank address and sends the encoded address with the login token to
 * userInfo/m_update_baseinfo. On a valid response it updates the stored user if one was loaded,
 * shows a success toast and goes back.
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
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址：填写后保存到用户资料(userInfo/m_update_baseinfo 的 address)
 */
public class UpdateInfoCreateAddressActivity extends BaseSimpleActivity {
	private EditText mAddressEt;
	private Button mOkBtn;
	/**
	 * Null when no user is stored; the server is then still updated, but no local record is.
	 */
	private UserBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_create_address);
		actionBar.setTitle(getString(R.string.user_address));
		mAddressEt = (EditText) findViewById(R.id.update_address_et);
		mOkBtn = (Button) findViewById(R.id.update_address_ok_btn);
		List<UserBean> users = fdb.findAll(UserBean.class);
		if (users != null && users.size() > 0) {
			bean = users.get(0);
			mAddressEt.setText(bean.getAddress());
		}
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(mOkBtn);
				// The address is trimmed, so input of only spaces counts as empty.
				final String address = mAddressEt.getText().toString().trim();
				if (TextUtils.isEmpty(address)) {
					showToast(R.string.user_address_empty, 0);
					return;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_token", Variable.SETTING_USER_TOKEN);
				try {
					// If encoding fails, the request goes out without an address.
					map.put("address", Util.enCodeUtf8(address));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_update_baseinfo", map);
				mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						// Invalid responses leave both the local record and the screen unchanged.
						if (ValidateHelper.isHogeValidData(mActivity, response)) {
							if (bean != null) {
								bean.setAddress(address);
								Util.saveUserInfo(bean);
							}
							showToast(R.string.user_update_success, 102);
							// Going back happens only after a successful update; errors keep the
							// screen open for another try.
							goBack();
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						showToast(Util.isConnected() ? R.string.error_connection : R.string.no_connection, 100);
					}
				});
			}
		});
	}
}
