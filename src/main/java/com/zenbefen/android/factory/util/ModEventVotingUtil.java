/*
 * Helpers for the event-voting community screens. deletePost sends a delete request built from
 * api_data through DataRequestUtil, shows the server message as a toast and posts a refresh or
 * finish-page event through EventUtil. getBaseConfig fetches settings and stores them in static
 * fields of ModEventVotingConstants, and showVisibility reads CAN_DELETE_MY_POST from there when
 * deciding whether the author may delete. The other methods check manager status by title, open a
 * progress dialog and read colours and a sign from configuration maps.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ModEventVotingDataBean;
import com.zenbefen.android.factory.constants.ModEventVotingConstants;
import com.zenbefen.android.factory.ui.views.MyProgressDialog;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModEventVotingUtil {
    public static final String EVENTBUS_ACTION_ADVANCEVOTING = "EVENTBUS_ACTION_ADVANCEVOTING";

    /**
     * Type 1 uses the reply-delete endpoint and posts a refresh event on success. Any other type
     * uses the post-delete endpoint, but only type 2 posts the finish-page event, so other values
     * delete with a toast and no follow-up event.
     */
    public static void deletePost(final String sign, final Context mContext, Map<String, String> api_data,
                                  String id, final int type) {
        String mDeletePostUrl;
        if (type == 1) {
            // The post id is joined with "&", so a base URL ending in "?a=b" with id "42" becomes
            // "?a=b&post_id=42".
            mDeletePostUrl = ConfigureUtils.getUrl(api_data, "bbs_post_delete_reply") + "&post_id=" + id;
        } else {
            mDeletePostUrl = ConfigureUtils.getUrl(api_data, "bbs_post_delete") + "&post_id=" + id;
        }
        DataRequestUtil.getInstance(mContext).request(mDeletePostUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // A body is parsed only if it passes ValidateHelper and contains the substring
                // "error", so a successful reply must still carry an error field, as in
                // {"error":"0","message":"..."}.
                if (ValidateHelper.isHogeValidData(mContext, result)) {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }

                    if (result.contains("error")) {
                        try {
                            JSONObject obs = new JSONObject(result);
                            String error = JsonUtil.parseJsonBykey(obs, "error");
                            String msg = JsonUtil.parseJsonBykey(obs, "message");
                            // The message is always shown; the refresh or finish event below is
                            // posted only when error is "0".
                            CustomToast.showToast(mContext, msg, 102);
                            if (!error.equals("0")) {
                                return;
                            }

                            // 删除成功刷新列表
                            switch (type) {
                                case 1:
                                    EventUtil.getInstance().post("bbs_sign", "EVENTBUS_ACTION_SUCCESS_REFRESH", "");
                                    break;

                                case 2:
                                    EventUtil.getInstance().post("bbs_sign", "EVENTBUS_ACTION_SUCCESS_FINISH_PAGE", "");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String result) {
                // On this path mContext must be an Activity, or the cast throws
                // ClassCastException.
                ValidateHelper.showFailureError((Activity)mContext, result);
            }
        });
    }

    /**
     * The manage controls (setLayout, view1) are shown when any manager entry's title equals
     * title, and hidden when the list is null or empty. When the list is non-empty but nothing
     * matches, their visibility is left as it was. title must be non-null when the list is
     * non-empty, since equals is called on it.
     */
    public static void showVisibility(ArrayList<ModEventVotingDataBean> manageList, String title, String userId,
                                      LinearLayout setLayout, LinearLayout delLayout, View view1, View view2) {
        if (manageList != null && manageList.size() > 0) {
            int size = manageList.size();
            for (int i = 0; i < size; i++) {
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

        //是否可以删除自己的帖子
        if (Variable.SETTING_USER_ID.equals(userId) && (setLayout.getVisibility() != View.VISIBLE)) {
            if (TextUtils.equals("1", ModEventVotingConstants.CAN_DELETE_MY_POST)) {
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
     * An empty or null title returns false before the scan. Otherwise the first exact match
     * returns true; for example, titles ["a","b"] with title "b" gives true.
     */
    public static boolean isManager(ArrayList<ModEventVotingDataBean> manageList, String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }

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
     * No request is made while offline, and request errors are ignored, so the static settings
     * keep whatever values they already had.
     */
    public static void getBaseConfig(final Context mContext, Map<String, String> api_data) {
        if (Util.isConnected()) {
            String bbsConfigUrl = ConfigureUtils.getUrl(api_data, "bbs_configSet");
            DataRequestUtil.getInstance(mContext).request(bbsConfigUrl, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    // Bodies that are empty, "[]", "\"\"" or "null" in any case are skipped. Any
                    // other body that is not a JSON object throws JSONException and is caught
                    // below.
                    if (!TextUtils.isEmpty(result) && !result.equals("[]") && !result.equals("\"\"") && !result.equalsIgnoreCase("null")) {
                        try {
                            JSONObject obs = new JSONObject(result);
                            if (obs != null) {
                                String can_delete_my_post = JsonUtil.parseJsonBykey(obs, "can_delete_my_post"); // 删除自己的帖子的权限
                                String can_delete_my_comment = JsonUtil.parseJsonBykey(obs, "can_delete_my_comment"); // 删除自己的评的权限
                                String share_notice = JsonUtil.parseJsonBykey(obs, "share_notice"); // 参与活动新发帖提示窗口

                                // All three settings are replaced together from the same response.
                                // This is shared static state that later calls to showVisibility
                                // read.
                                ModEventVotingConstants.CAN_DELETE_MY_POST = can_delete_my_post;
                                ModEventVotingConstants.CAN_DELETE_MY_COMMENT = can_delete_my_comment;
                                ModEventVotingConstants.SHARE_NOTICE = share_notice;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String result) {

                }
            });
        }
    }

    /**
     * The dialog is already showing when it is returned, and the caller is responsible for
     * dismissing it.
     */
    public static Dialog showProgress(Context context, boolean cancelable) {
        MyProgressDialog mDialog = new MyProgressDialog(context, R.style.CommunityDialogStyle, false);
        mDialog.setCancelable(cancelable);
        mDialog.show();
        return mDialog;
    }

    /**
     * Passes module_data, the shared template map, two lookup keys and the default "#ffffff" to
     * ConfigureUtils.getMultiColor.
     */
    public static final int getButtonBg(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/button_backgroundcolor", "colorScheme/main", "#ffffff");
    }

    /**
     * Only ConfigureUtils.template_map is consulted here; the module_data argument is not passed
     * on.
     */
    public static final int getTitleColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff");
    }

    /**
     * A null map returns "" without calling ConfigureUtils.
     */
    public static final String getCommunitySign(Map<String, String> module_data) {
        if (module_data == null) {
            return "";
        } else {
            return ConfigureUtils.getMultiValue(module_data, "api/communitySign", "");
        }
    }
}
