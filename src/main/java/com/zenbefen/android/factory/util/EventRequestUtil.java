/*
 * Sends forum post moderation requests: changing a post's type flag, changing its review status,
 * and deleting a post or a reply. It also loads the forum settings that control self-deletion and
 * decides which management views a post shows. Each request method builds its URL from the
 * api_data map, appends query parameters and runs it through DataRequestUtil. On a response it
 * accepts, it may show a toast and sends a broadcast with the BRACTION action so listening screens
 * refresh or close. getBaseConfig stores the server flags in EventConstants static fields, which
 * showVisibility reads later, so the delete view depends on that config having loaded first.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.EventBBSBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRequestUtil {
    /**
     * Action shared by every broadcast sent here; receivers read the "upload_state" extra, which
     * is "refresh", "refreshPass" or "finish", or is absent in some cases below.
     */
    public static final String BRACTION = "Event_Updata";

    /**
     * 修改帖子的类型状态,成功后发送刷新广播
     *
     * @param context
     * @param api_data
     * @param id       对应的id
     * @param type     状态类型
     * @param value    状态值
     */
    public static void setPostStatus(final Context context, final Map<String, String> api_data, String id, String type, String value) {
        // The application context carries the request, toast and broadcast; the caller's context
        // is only used in the error listener.
        final Context mContext = BaseApplication.getInstance();
        String mUrl = ConfigureUtils.getUrl(api_data, "bbs_post_update_type");
        // Parameters are appended as given after the configured URL, so the result of getUrl is
        // expected to already hold a query string.
        mUrl += "&id=" + id + "&type=" + type + "&value=" + value;

        DataRequestUtil.getInstance(mContext).request(mUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The body is parsed only if ValidateHelper accepts it and it contains the text
                // "error"; any other response is dropped with no feedback.
                if (ValidateHelper.isHogeValidData(mContext, response) && !TextUtils.isEmpty(response) && response.contains("error")) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String error = JsonUtil.parseJsonBykey(obj, "error");
                        String msg = JsonUtil.parseJsonBykey(obj, "message");
                        // Only an error value of "0" counts as success; for example
                        // {"error":"0","message":""} toasts the default success text and then
                        // broadcasts a refresh.
                        if (error.equals("0")) {
                            if (TextUtils.isEmpty(msg)) {
                                msg = "操作成功";
                            }
                            CustomToast.showToast(mContext, msg, 102);
                            Intent uploadIntent = new Intent();
                            uploadIntent.setAction(BRACTION);
                            uploadIntent.putExtra("upload_state", "refresh");
                            // Marks the refresh as coming from a status change so receivers can
                            // tell it apart from other refresh broadcasts.
                            uploadIntent.putExtra("from_setStatus", true);
                            mContext.sendBroadcast(uploadIntent);
                        } else {
                            // On failure the server's ErrorText is shown only when that key is
                            // present and non-empty; otherwise the user sees nothing.
                            if (response.contains("ErrorText")) {
                                String error_text = JsonUtil.parseJsonBykey(obj, "ErrorText");
                                if (!TextUtils.isEmpty(error_text)) {
                                    CustomToast.showToast(mContext, error_text, 0);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A body that passes the checks above but is not a JSON object ends here
                        // with no toast and no broadcast.
                        e.printStackTrace();
                    }

                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Only an Activity can host the failure message, so callers passing another kind
                // of context get no feedback on network errors.
                if (context instanceof Activity) {
                    ValidateHelper.showFailureError((Activity) context, error);
                }
            }
        });
    }

    /**
     * 通过接口修改帖子的审核状态,并发送刷新广播
     *
     * @param context
     * @param api_data
     * @param status   审核状态,1或者2
     * @param postId
     */
    public static void manageAction(final Context context, final Map<String, String> api_data, final String status, String postId) {
        final Context mContext = BaseApplication.getInstance();
        String mUrl = ConfigureUtils.getUrl(api_data, "bbs_post_update_post");
        // The same status string is checked again in the response handler to pick the broadcast
        // state.
        mUrl += "&status=" + status + "&post_id=" + postId;

        DataRequestUtil.getInstance(mContext).request(mUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response) && !TextUtils.isEmpty(response) && response.contains("error")) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String error = JsonUtil.parseJsonBykey(obj, "error");
                        String msg = JsonUtil.parseJsonBykey(obj, "message");
                        if (error.equals("0")) {
                            // An empty message is toasted as it is, and a non-zero error shows
                            // nothing, yet the broadcast below is still sent.
                            CustomToast.showToast(mContext, msg, 102);
                        }
                        Intent uploadIntent = new Intent();
                        uploadIntent.setAction(BRACTION);
                        // Status "1" asks receivers for "refreshPass" and "2" for "refresh"; any
                        // other value sends the broadcast with no upload_state extra.
                        if (status.equals("1")) {
                            uploadIntent.putExtra("upload_state", "refreshPass");
                        } else if (status.equals("2")) {
                            uploadIntent.putExtra("upload_state", "refresh");
                        }
                        mContext.sendBroadcast(uploadIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (context instanceof Activity) {
                    ValidateHelper.showFailureError((Activity) context, error);
                }
            }
        });
    }


    /***
     * 删除帖子
     *
     * @param context
     * @param api_data
     */
    public static void detelePostAction(final Context context, final Map<String, String> api_data, String postId, final int isDeleteReplyPost) {
        final Context mContext = BaseApplication.getInstance();
        String mUrl = null;
        // Modes 1 and 4 delete through the reply endpoint; every other mode, including 2 and 3,
        // uses the post delete endpoint.
        if (isDeleteReplyPost == 1 || isDeleteReplyPost == 4) {
            mUrl = ConfigureUtils.getUrl(api_data, "bbs_post_delete_reply");
        } else {
            mUrl = ConfigureUtils.getUrl(api_data, "bbs_post_delete");
        }
        mUrl += "&post_id=" + postId;

        DataRequestUtil.getInstance(mContext).request(mUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response) && !TextUtils.isEmpty(response) && response.contains("error")) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String error = JsonUtil.parseJsonBykey(obj, "error");
                        String msg = JsonUtil.parseJsonBykey(obj, "message");
                        if (error.equals("0")) {
                            CustomToast.showToast(mContext, msg, 102);
                        }
                        Intent uploadIntent = new Intent();
                        uploadIntent.setAction(BRACTION);
                        /**3和4时同时关闭当前页面*/
                        if (isDeleteReplyPost == 1) {
                            // Mode 1 asks for a list refresh with isReduce set, and this is sent
                            // whether or not the server reported success.
                            uploadIntent.putExtra("upload_state", "refresh");
                            uploadIntent.putExtra("isReduce", true);
                        } else if (isDeleteReplyPost == 2) {
                            // Mode 2 asks receivers to finish without checking the error value.
                            uploadIntent.putExtra("upload_state", "finish");
                        } else if (error.equals("0") && ((isDeleteReplyPost == 3) || (isDeleteReplyPost == 4))) {
                            // For modes 3 and 4 this branch, including the finish broadcast, runs
                            // only when error is "0"; otherwise the broadcast goes out with no
                            // upload_state.
                            uploadIntent.putExtra("upload_state", "finish");
                            ((Activity) context).finish();
                        }
                        // Sent for every parsed response, so receivers must handle an intent that
                        // has no upload_state extra.
                        mContext.sendBroadcast(uploadIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (context instanceof Activity) {
                    ValidateHelper.showFailureError((Activity) context, error);
                }

            }
        });
    }

    /**
     * Sets the visibility of the management view (setLayout, view1) and the delete view
     * (delLayout, view2); view1 and view2 may be null. The management view is shown when title
     * matches any entry in manageList and hidden when the list is null or empty. When the list is
     * non-empty but no entry matches, it is left as it was. The delete view is decided afterwards
     * from that result.
     */
    public static void showVisibility(ArrayList<EventBBSBean> manageList, String title, String userId,
                                      LinearLayout setLayout, LinearLayout delLayout, View view1, View view2) {
        //权限控制
        if ((manageList != null && manageList.size() > 0)) {
            int size = manageList.size();
            for (int i = 0; i < size; i++) {
                // title must be non-null here; duplicate matches only set the same views visible
                // again.
                if (title.equals(manageList.get(i).getTitle())) {
                    Util.setVisibility(setLayout, View.VISIBLE);
                    if (view1 != null) {
                        Util.setVisibility(view1, View.VISIBLE);

                    }
                }
            }
        } else {
            Util.setVisibility(setLayout, View.GONE);
            if (view1 != null) {
                Util.setVisibility(view1, View.GONE);
            }
        }
        // setLayout is read after the block above, so a post that shows the management view never
        // also shows the separate delete view. Example: own post, no manager match,
        // CAN_DELETE_MY_POST "1" makes delLayout visible; any other flag value hides it.
        if (Variable.SETTING_USER_ID.equals(userId) && setLayout.getVisibility() != View.VISIBLE) {
            if (TextUtils.equals("1", EventConstants.CAN_DELETE_MY_POST)) {
                Util.setVisibility(delLayout, View.VISIBLE);
                if (view2 != null) {
                    Util.setVisibility(view2, View.VISIBLE);
                }
            } else {
                Util.setVisibility(delLayout, View.GONE);
                if (view2 != null) {
                    Util.setVisibility(view2, View.GONE);
                }
            }
        } else {
            Util.setVisibility(delLayout, View.GONE);
            if (view2 != null) {
                Util.setVisibility(view2, View.GONE);
            }
        }
    }

    /**
     * 判断该用户是否是圈子的管理员
     *
     * @param manageList 圈子管理员列表
     * @param title      用户title
     * @return true:是管理者
     * 否则false
     */
    public static boolean isManager(ArrayList<EventBBSBean> manageList, String title) {
        // A null or empty title returns false, even if the list holds an entry with an empty
        // title.
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        // Linear scan with exact, case-sensitive equality; a null or empty list returns false.
        if (manageList != null && manageList.size() > 0) {
            int size = manageList.size();
            for (int i = 0; i < size; i++) {
                if (title.equals(manageList.get(i).getTitle())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取系统设置
     *
     * @param mContext
     * @param api_data
     */

    public static void getBaseConfig(Context mContext, Map<String, String> api_data) {
        // When offline no request is made, so EventConstants keeps whatever values it held before.
        if (Util.isConnected()) {
            String configUrl = ConfigureUtils.getUrl(api_data, "bbs_configSet");
            DataRequestUtil.getInstance(mContext).request(configUrl, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    // Empty text, "[]", a quoted empty string and null, in any letter case, count
                    // as no settings and leave the previous flags in place.
                    if (!TextUtils.isEmpty(response) && !response.equals("[]") && !response.equals("\"\"") && !response.equalsIgnoreCase("null")) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(response);
                            if (obj != null) {
                                String can_delete_my_post = JsonUtil.parseJsonBykey(obj, "can_delete_my_post");
                                String can_delete_my_comment = JsonUtil.parseJsonBykey(obj, "can_delete_my_comment");
                                String share_notice = JsonUtil.parseJsonBykey(obj, "share_notice");
                                // These static fields are shared across the process, and
                                // showVisibility reads CAN_DELETE_MY_POST, so any visibility
                                // decided before this callback runs used the older value.
                                EventConstants.CAN_DELETE_MY_POST = can_delete_my_post;
                                EventConstants.CAN_DELETE_MY_COMMENT = can_delete_my_comment;
                                EventConstants.SHARE_NOTICE = share_notice;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                // Network errors are ignored, and the previously stored settings stay in effect.
                @Override
                public void errorResponse(String error) {
                }
            });
        }
    }

}
