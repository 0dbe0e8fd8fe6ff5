/*
 * Shows the appointment rules as HTML in a WebView. getData requests the rule URL, takes the first
 * entry from JsonUtil.getSettingList, and, if its about text is non-empty, adds a style block in
 * front and loads the result.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;

@SuppressLint("InflateParams")
public class HospitalOrderRuleActivity extends BaseSimpleActivity {

	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		actionBar.setTitle(getString(R.string.hospital_reservation_rule));
		View convertView = mLayoutInflater.inflate(R.layout.hospital_rules, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map,"attrs/listBackground", "globalBackground", "#ffffff"));
		mWebView = (WebView) findViewById(R.id.web_view);
		getData();
	}

	private void getData() {
		String url = ConfigureUtils.getUrl(api_data, "yuyue_rule");
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void successResponse(String response) {
				if(ValidateHelper.isHogeValidData(mContext, response)){
					try {
						// If the list is empty, get(0) throws; the catch below prints the
						// exception and the WebView stays blank.
						UserBean userBean = JsonUtil.getSettingList(response).get(0);
						if(!TextUtils.isEmpty(userBean.getAbout())){
							String content = userBean.getAbout();
							
							// The style block clears backgrounds, removes the top margin, sets
							// 10px side padding, a 16px font with line-height 1.5, forced word
							// breaking and a 2em first-line indent for paragraphs. It also defines
							// larger font sizes for the middle and big body classes.
							content = "<style>*{background: none;} body, body.small{margin:0;padding-top:0; padding-left:10px; padding-right:10px; font-size:16px; line-height:1.5;word-wrap:break-word;word-break:break-all;}body.middle{font-size:26px;}body.big{font-size:38px;}p{text-indent:2em;}</style>"+content;
							// The HTML is loaded with a null base URL as UTF-8 text/html.
							mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// This screen has no failure layout, so a failed request only shows a toast, and
				// only when the device is connected.
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

}
