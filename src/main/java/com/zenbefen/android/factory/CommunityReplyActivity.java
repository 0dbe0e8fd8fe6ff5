/*
 * Collects a reply to a community post in a panel that slides up from the bottom, and posts it to
 * the bbs_post_comment endpoint. getIntentData reads the post id, reply target and user name
 * before initViews builds the title and listeners, so the title can name the user being replied
 * to. The submit listener checks for text and a connection before calling createComment, which
 * sends the content, location and, when replying, reply_id. On success it sets result 111 and
 * broadcasts CommunityNote_Updata; each response and each error then closes the panel through
 * goBack.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复发送
 */
public class CommunityReplyActivity extends BaseSimpleActivity {

	public static final String TAG = "CreateCommentActivity";
	private Context mContext;
	private TextView mTitle;
	private EditText mContent;
	private LinearLayout mSubmitLayout;
	private TextView mSubmitTv;
	private LinearLayout mCloseLayout;
	private TextView mCloseView;

	private String post_id;
	/**
	 * Latest input text. The text watcher refreshes it, and createComment reads it again before
	 * sending.
	 */
	private String content;
	/**
	 * When true, createComment also sends reply_id.
	 */
	private boolean sendReply;
	private String reply_id;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setVisibility(actionBar, View.GONE);
		mContext = this;
		// Slides the panel in from the bottom; goBack plays the same pair of animations in reverse
		// when closing.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		setContentView(R.layout.community_reply);
		// Stretches the window to the display width; the height stays as the layout and theme set
		// it.
		setFullScreen();
		getIntentData();
		initViews();
	}

	private void setFullScreen() {
		WindowManager manager = this.getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getBundleExtra("extra");
		// Without an "extra" bundle, sign is empty and the other fields keep their defaults.
		sign = bundle != null ? bundle.getString("sign") : "";
		if (bundle == null) {
			return;
		}
		post_id = bundle.getString("id");
		sendReply = bundle.getBoolean("sendReply");
		reply_id = bundle.getString("reply_id");
		username = bundle.getString("username");
	}

	/**
	 * The only caller is createComment, which passes success and true. isAddComnum carries the
	 * flag unchanged to receivers of CommunityNote_Updata.
	 */
	private void sendBroad(String state, boolean isAddNum) {
		Intent uploadIntent = new Intent();
		uploadIntent.setAction("CommunityNote_Updata");
		uploadIntent.putExtra("upload_state", state);
		uploadIntent.putExtra("isAddComnum", isAddNum);
		sendBroadcast(uploadIntent);
	}

	private void initViews() {
		mSubmitTv = (TextView) findViewById(R.id.comment_submit_to);
		mSubmitTv.setEnabled(true);
		mCloseView = (TextView) findViewById(R.id.comment_cancle_btn);
		mSubmitLayout = (LinearLayout) findViewById(R.id.comment_submit_to_layout);
		mCloseLayout = (LinearLayout) findViewById(R.id.comment_cancle_btn_layout);
		mTitle = (TextView) findViewById(R.id.share_title);
		if (!TextUtils.isEmpty(username)) {
			mTitle.setText("回复" + username);
		} else {
			mTitle.setText("回复");
		}
		mCloseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});

		// Empty input is ignored without feedback; with no connection a toast is shown and nothing
		// is sent.
		mSubmitLayout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View view) {
				if (TextUtils.isEmpty(mContent.getText().toString())) {
					return;
				} else {
					if (!Util.isConnected()) {
						CustomToast.showToast(CommunityReplyActivity.this,
								R.string.no_connection, 100);
					} else {
						createComment();
					}
				}
			}
		});
		// mContent is found after the submit listener is set, which works because that listener
		// reads it only when clicked.
		mContent = (EditText) findViewById(R.id.comment_edit_input);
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
				// The submit label turns darker grey once any text exists and lighter grey when
				// the input is empty; it stays clickable either way.
				content = mContent.getText().toString();
				if (content != null && content.length() > 0) {
					mSubmitTv.setTextColor(Color.parseColor("#696969"));
				} else {
					mSubmitTv.setTextColor(Color.parseColor("#acacac"));
				}
			}
		});
	}

	@Override
	public void goBack() {
		finish();
		overridePendingTransition(R.anim.push_bottom_out, R.anim.push_bottom_in);
	}

	/**
	 * Any touch that no child view consumes closes the activity, without the exit animation that
	 * goBack plays.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * Reads the text again instead of trusting the watcher. With text present, the submit label is
	 * disabled before sending and is never re-enabled, because every response path ends in goBack.
	 */
	private void createComment() {
		content = mContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			CustomToast.showToast(CommunityReplyActivity.this,
					R.string.create_comment_content, 100);
		} else {
			mSubmitTv.setEnabled(false);

			HashMap<String, Object> params = new HashMap<String, Object>();
			// Plain string concatenation, so a null province, city or district appears in the
			// address as the text null.
			String address = Variable.LOCATION_PROVINCE_NAME
					+ Variable.LOCATION_CITY_NAME
					+ Variable.LOCATION_DISTRICT_NAME;
			params.put("post_id", post_id);
			params.put("content", content);
			params.put("baidu_longitude", Variable.LNG);
			params.put("baidu_latitude", Variable.LAT);
			params.put("address", address);
			if (sendReply) {
				params.put("reply_id", reply_id);
			}

			String url = ConfigureUtils.getUrl(api_data, "bbs_post_comment");
			mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					// A response that fails isHogeValidData is parsed for ErrorText, then
					// ErrorCode. The first one that is neither empty nor the literal "null" is
					// shown as a toast, and a JSON parse failure is only logged.
					if (ValidateHelper.isHogeValidData(mContext, response)) {
						CustomToast.showToast(mContext, "发送成功", 102);
						setResult(111);
						sendBroad("success", true);
					} else {
						if (response.contains("ErrorText") || response.contains("ErrorCode")) {
							try {
								JSONObject obj = new JSONObject(response);
								if (obj != null) {
									String eText = JsonUtil.parseJsonBykey(obj,
											"ErrorText");
									String eCode = JsonUtil.parseJsonBykey(obj,
											"ErrorCode");

									if (!TextUtils.isEmpty(eText)
											&& !TextUtils.equals(eText, "null")) {
										CustomToast.showToast(mContext,
												eText, 102);

									} else {

										if (!TextUtils.isEmpty(eCode)
												&& !TextUtils.equals(eCode, "null")) {
											CustomToast.showToast(mContext,
													eCode, 102);

										}
									}
								}

							} catch (JSONException e) {

								e.printStackTrace();
							}
						}
					}
					// Runs after both valid and invalid responses, so the panel closes either way.
					goBack();
				}
			}, new DataRequestUtil.ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					ValidateHelper.showFailureError(CommunityReplyActivity.this, error);
					CustomToast.showToast(mContext, "发送失败", 101);
					goBack();
				}
			}, params);
		}

	}

}
