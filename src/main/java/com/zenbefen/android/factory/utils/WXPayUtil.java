/*
 * Starts WeChat payment through the Tencent SDK, and the constructor creates and registers the
 * IWXAPI that every later request uses. goWXPay with a query string shows a progress dialog and
 * requests the prepay order from the configured orderDetailWXPay URL. On a valid response it
 * parses the order fields, saves the success, failure and cancel callback URLs to shared
 * preferences, and then sends a PayReq. The seven-argument goWXPay skips the server round trip and
 * sends a request built from values the caller already has.
 */
package com.zenbefen.android.factory.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.WXPayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMProgress;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayUtil {
	private IWXAPI api;
	private Context mContext;
	/**
	 * Held between request and response so that either listener can dismiss it; it is set to null
	 * after dismissal, so a second dismissal is skipped.
	 */
	private ProgressDialog mDialog;

	public WXPayUtil(Context mContext) {
		this.mContext = mContext;
		initWXPlat(mContext);
	}

	private void initWXPlat(Context mContext) {
		api = WXAPIFactory.createWXAPI(mContext, Variable.WEIXIN_APP_ID);
		api.registerApp(Variable.WEIXIN_APP_ID);
	}

	public void goWXPay(String param) {
		mDialog = MMProgress.showProgressDlg(mContext, null, mContext.getString(R.string.share_waiting_tip), false, true, null);
		// param is appended after an ampersand, so it should be a query string without a leading
		// separator; a=1&b=2 gives ...&a=1&b=2.
		final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"baseset/orderDetailWXPay") + "&" + param;// 获取预支付订单信息
		DataRequestUtil mDataRequestUtil = DataRequestUtil.getInstance(mContext);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				// When ValidateHelper rejects the response, this method does nothing further.
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					parse(response);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				// The network error text is shown only in debug builds; otherwise the failure is
				// silent apart from closing the dialog.
				if (Variable.IS_DEBUG)
					CustomToast.showToast(mContext,mContext.getString(R.string.share_error_tip1) + error, 0,101);
			}
		});
	}

	/**
	 * 解析得到的微信支付信息
	 * 
	 * @param response
	 */
	private void parse(String response) {
		SharedPreferenceService mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			WXPayBean bean = new WXPayBean();
			bean.setAppid(BaseJsonUtil.parseJsonBykey(jsonObject, "appid"));
			bean.setNoncestr(BaseJsonUtil.parseJsonBykey(jsonObject, "noncestr"));
			bean.setPartnerid(BaseJsonUtil.parseJsonBykey(jsonObject, "partnerid"));
			bean.setWxpackage(BaseJsonUtil.parseJsonBykey(jsonObject, "package"));
			bean.setPrepayid(BaseJsonUtil.parseJsonBykey(jsonObject, "prepayid"));
			bean.setTimestamp(BaseJsonUtil.parseJsonBykey(jsonObject, "timestamp"));
			bean.setSign(BaseJsonUtil.parseJsonBykey(jsonObject, "sign"));
			bean.setAppkey(BaseJsonUtil.parseJsonBykey(jsonObject, "appkey"));
			// 支付结果回调的地址
			mSharedPreferenceService.put("errorUrl", BaseJsonUtil.parseJsonBykey(jsonObject, "fail_callback"));
			mSharedPreferenceService.put("successUrl", BaseJsonUtil.parseJsonBykey(jsonObject, "success_callback"));
			mSharedPreferenceService.put("cancelUrl", BaseJsonUtil.parseJsonBykey(jsonObject, "cancel_callback"));

			sendPayReq(bean);
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed response shows a toast with the parser's message and sends no payment
			// request.
			CustomToast.showToast(mContext,mContext.getString(R.string.share_error_tip2) + e.getMessage(), 0,101);
		}
	}

	/**
	 * 发起微信支付
	 * 
	 * @param appid
	 *            微信分配的应用ID
	 * @param partnerid
	 *            微信支付分配的商户号
	 * @param prepayid
	 *            预支付交易会话ID
	 * @param noncestr
	 *            随机字符串
	 * @param timestamp
	 *            时间戳
	 * @param sign
	 *            签名
	 * @param wxpackage
	 *            扩展字段
	 */
	public void goWXPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String sign,
			String wxpackage) {
		WXPayBean bean = new WXPayBean();
		bean.setAppid(appid);
		bean.setPartnerid(partnerid);
		bean.setPrepayid(prepayid);
		bean.setNoncestr(noncestr);
		bean.setTimestamp(timestamp);
		bean.setSign(sign);
		bean.setWxpackage(wxpackage);
		sendPayReq(bean);
	}

	private void sendPayReq(WXPayBean bean) {
		// Copies seven order fields into the SDK request and sends it through the api registered
		// in the constructor.
		PayReq req = new PayReq();
		req.appId = bean.getAppid();
		req.partnerId = bean.getPartnerid();
		req.prepayId = bean.getPrepayid();
		req.nonceStr = bean.getNoncestr();
		req.timeStamp = bean.getTimestamp();
		req.packageValue = bean.getWxpackage();
		req.sign = bean.getSign();
		api.sendReq(req);
	}
}
