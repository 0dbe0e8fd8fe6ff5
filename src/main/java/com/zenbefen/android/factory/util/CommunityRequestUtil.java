/*
 * Sends community post moderation requests (status change, review, delete) and reacts to the JSON
 * reply. On success it shows a toast, sends a BRACTION broadcast whose upload_state extra tells
 * listening pages to refresh or close, and posts a refresh or finish event on the bbs_sign
 * channel. Requests and toasts use the application context, while the caller's context is used
 * only to show errors or to finish the page. getBaseConfig fills static flags in
 * CommunityConstants, and showVisibility reads CAN_DELETE_MY_POST from them. The delete control
 * can therefore only appear after that config has loaded with a "1".
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityRequestUtil {

	/**
	 * Broadcast action for post changes. Its upload_state extra is "refresh", "refreshPass" or
	 * "finish", depending on the operation.
	 */
	public static final String BRACTION = "CommunityNote_Updata";

	public static void setPostStatus(final Context context, Map<String, String> api_data, String id,
			String type, String value) {
		// Using the application context keeps the pending request from holding the calling page.
		// The page is still needed for error display, since that requires an Activity.
		final Context mContext = BaseApplication.getInstance();
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_update_type");
		// Parameters are appended raw, so id, type and value must already be URL-safe.
		url = url + "&id=" + id + "&type=" + type + "&value=" + value;
		DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					// Only replies whose text contains "error" are parsed. The server's "error"
					// field equal to "0" means success.
					if (!TextUtils.isEmpty(response) && response.contains("error")) {
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							String error = JsonUtil.parseJsonBykey(obj, "error");
							String msg = JsonUtil.parseJsonBykey(obj, "message");

							if (error.equals("0")) {
								if (TextUtils.isEmpty(msg)) {
									// An empty server message falls back to the default "operation
									// succeeded" text.
									msg = "操作成功";
								}
								CustomToast.showToast(mContext, msg, 102);
								Intent uploadIntent = new Intent();
								uploadIntent.setAction(BRACTION);
								uploadIntent.putExtra("upload_state", "refresh");
								// from_setStatus lets receivers tell this refresh apart from other
								// BRACTION refreshes. The event payload "1" marks it the same way.
								uploadIntent.putExtra("from_setStatus", true);
								mContext.sendBroadcast(uploadIntent);
								EventUtil.getInstance().post("bbs_sign",
										"EVENTBUS_ACTION_SUCCESS_REFRESH", "1");
							} else if (response.contains("ErrorText")) {
								String error_text = JsonUtil.parseJsonBykey(obj, "ErrorText");
								if (!TextUtils.isEmpty(error_text)) {
									CustomToast.showToast(mContext, error_text, 0);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// 应用级Context不是Activity，只能用调用方的页面展示错误
				if (context instanceof Activity) {
					ValidateHelper.showFailureError((Activity) context, error);
				}
			}
		});
	}

	public static void manageAction(final Context context, Map<String, String> api_data, String status,
			String postId) {
		final Context mContext = BaseApplication.getInstance();
		String url = ConfigureUtils.getUrl(api_data, "bbs_post_update_post");
		// status "1" approves and "2" rejects, as the branch below reads it.
		url = url + "&status=" + status + "&post_id=" + postId;
		DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					if (!TextUtils.isEmpty(response) && response.contains("error")) {
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							String error = JsonUtil.parseJsonBykey(obj, "error");
							String msg = JsonUtil.parseJsonBykey(obj, "message");

							// The toast appears only on success, but the broadcast and the "2"
							// refresh event are sent whatever the error value is.
							if (error.equals("0")) {
								CustomToast.showToast(mContext, msg, 102);
							}
							Intent uploadIntent = new Intent();
							uploadIntent.setAction(BRACTION);
							// 审核操作完成后通知刷新页面
							if (status.equals("1")) {// 通过
								uploadIntent.putExtra("upload_state", "refreshPass");
							} else if (status.equals("2")) {// 驳回
								uploadIntent.putExtra("upload_state", "refresh");
							}
							mContext.sendBroadcast(uploadIntent);
							EventUtil.getInstance().post("bbs_sign",
									"EVENTBUS_ACTION_SUCCESS_REFRESH", "2");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// 应用级Context不是Activity，只能用调用方的页面展示错误
				if (context instanceof Activity) {
					ValidateHelper.showFailureError((Activity) context, error);
				}
			}
		});
	}

	/**
	 * 删除社区帖子
	 *
	 * @param isDeleteReplyPost 1 帖子详情删除主楼评论回复 2 帖子详情删除帖子 3回复列表页删除主楼评论回复 4个人中心删除主楼评论回复
	 */
	public static void detelePostAction(final Context mContext, Map<String, String> api_data,
			String postId, final int isDeleteReplyPost) {
		final Context context = BaseApplication.getInstance();
		String url;
		// Types 1 and 4 hit the reply-delete endpoint, and types 2 and 3 the post-delete endpoint.
		// Types 3, 4 and any request error cast mContext to Activity, so callers must pass an
		// Activity there.
		if (isDeleteReplyPost == 1 || isDeleteReplyPost == 4) {
			// 删除回复或回复的评论
			url = ConfigureUtils.getUrl(api_data, "bbs_post_delete_reply");
		} else {
			// 删除帖子
			url = ConfigureUtils.getUrl(api_data, "bbs_post_delete");
		}
		url = url + "&post_id=" + postId;
		DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(context, response)) {
					if (!TextUtils.isEmpty(response) && response.contains("error")) {
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							String error = JsonUtil.parseJsonBykey(obj, "error");
							String msg = JsonUtil.parseJsonBykey(obj, "message");

							if (error.equals("0")) {
								CustomToast.showToast(context, msg, 102);
							}
							Intent uploadIntent = new Intent();
							uploadIntent.setAction(BRACTION);
							// 删除成功刷新页面
							if (isDeleteReplyPost == 1) {
								// 只有从帖子详情删除主楼评论回复，从列表进没有这种情况
								uploadIntent.putExtra("upload_state", "refresh");
								// isReduce tells the receiving page a reply was removed, alongside
								// the plain refresh.
								uploadIntent.putExtra("isReduce", true);
								EventUtil.getInstance().post("bbs_sign",
										"EVENTBUS_ACTION_SUCCESS_REFRESH", "");
							} else if (isDeleteReplyPost == 2) {
								// 2 帖子详情删除帖子，离开帖子详情，刷新帖子列表
								uploadIntent.putExtra("upload_state", "finish");
								EventUtil.getInstance().post("bbs_sign",
										"EVENTBUS_ACTION_SUCCESS_FINISH_PAGE", "");
							} else if (isDeleteReplyPost == 3 || isDeleteReplyPost == 4) {
								// 3 回复列表删除主楼评论回复 4 个人中心删除主楼评论回复，返回刷新上一页面
								uploadIntent.putExtra("upload_state", "finish");
								((Activity) mContext).finish();
							}
							context.sendBroadcast(uploadIntent);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError((Activity) mContext, error);
			}
		});
	}

	public static void showVisibility(ArrayList<CommunityBBSBean> manageList, String title, String userId,
			LinearLayout setLayout, LinearLayout delLayout, View view1, View view2) {
		// The manage layout is shown when any manager entry's title equals title. With a non-empty
		// list and no match, its current visibility is left unchanged. Title must be non-null when
		// the list is non-empty.
		if (manageList != null && manageList.size() > 0) {
			for (int i = 0, size = manageList.size(); i < size; i++) {
				if (title.equals(manageList.get(i).getTitle())) {
					Util.setVisibility(setLayout, View.VISIBLE);
					if (view1!=null) {
						Util.setVisibility(view1, View.VISIBLE);
					}
				}
			}
		} else {
			Util.setVisibility(setLayout, View.GONE);
			if (view1!=null) {
				Util.setVisibility(view1, View.GONE);
			}
		}

		// The delete control shows only for the user's own post, when the manage control is hidden
		// and the server config allows deleting one's own posts. For example, the own post of a
		// non-manager with CAN_DELETE_MY_POST "1" shows it.
		if (!Variable.SETTING_USER_ID.equals(userId) || setLayout.getVisibility() == View.VISIBLE) {
			// 非本人帖子或已显示管理按钮时，隐藏删除按钮
			Util.setVisibility(delLayout, View.GONE);
			if (view2!=null) {
				Util.setVisibility(view2, View.GONE);
			}
		} else {
			if (TextUtils.equals("1", CommunityConstants.CAN_DELETE_MY_POST)) {
				Util.setVisibility(delLayout, View.VISIBLE);
				if (view2!=null) {
					Util.setVisibility(view2, View.VISIBLE);
				}
			} else {
				Util.setVisibility(delLayout, View.GONE);
				if (view2!=null) {
					Util.setVisibility(view2, View.GONE);
				}
			}
		}
	}

	/**
	 * 是否为管理员
	 */
	public static boolean isManager(ArrayList<CommunityBBSBean> manageList, String title) {
		// An empty title never matches. Otherwise any entry with an equal title makes the user a
		// manager, and a null or empty list does not.
		if (TextUtils.isEmpty(title)) {
			return false;
		} else {
			if (manageList != null && manageList.size() > 0) {
				for (int i = 0, size = manageList.size(); i < size; i++) {
					if (title.equals(manageList.get(i).getTitle())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static void getBaseConfig(final Context mContext, Map<String, String> api_data) {
		// Without a connection no request is made, so the CommunityConstants flags keep their
		// earlier values.
		if (Util.isConnected()) {
			String configUrl = ConfigureUtils.getUrl(api_data, "bbs_configSet");

			DataRequestUtil.getInstance(mContext).request(configUrl, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String response) {
					// Bodies that are empty, "[]", an empty JSON string or "null" are ignored
					// rather than parsed, leaving the flags unchanged.
					if (!TextUtils.isEmpty(response) && !response.equals("[]")
							&& !response.equals("\"\"") && !response.equalsIgnoreCase("null")) {
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							if (obj != null) {
								String can_delete_my_post = JsonUtil.parseJsonBykey(obj,
										"can_delete_my_post");
								String can_delete_my_comment = JsonUtil.parseJsonBykey(obj,
										"can_delete_my_comment");
								String share_notice = JsonUtil.parseJsonBykey(obj, "share_notice");
								// These static flags are global state: showVisibility checks
								// CAN_DELETE_MY_POST against "1" on every call.
								CommunityConstants.CAN_DELETE_MY_POST = can_delete_my_post;
								CommunityConstants.CAN_DELETE_MY_COMMENT = can_delete_my_comment;
								CommunityConstants.SHARE_NOTICE = share_notice;

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {

				// Request errors are ignored, so a failed fetch also leaves the previous flags in
				// place.
				@Override
				public void errorResponse(String error) {
				}
			});
		}
	}
}
