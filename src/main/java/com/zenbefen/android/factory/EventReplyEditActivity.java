/*
 * Posts an event forum reply in two steps on top of CreateReplyEditActivity. requestFirst sends
 * the text, the location and an optional parent post id to the bbs_post_create API. On success it
 * stores order_id in id_2, along with notice and copywriting_credit, and then calls doSth.
 * requestUpdate passes id_2, the media fields and the picture paths to EventUploadService, which
 * uploads them to the bbs_post_update URL. Both URLs carry forum_id in the query string.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.service.EventUploadService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReplyEditActivity extends CreateReplyEditActivity {
    @Override
    protected int getButtonColor() {
        return EventConstants.getButtonBg(module_data);
    }

    @Override
    protected void requestUpdate() {
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_update") + "&forum_id=" + forum_id;
        Intent intent = new Intent(this, EventUploadService.class);
        // id_2 is the order_id that requestFirst saved from the create response, so the service
        // links the uploaded media to that post.
        intent.putExtra("id", id_2);
        intent.putExtra("post_fid", post_id);
        intent.putExtra("uploadUrl", url);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("duration", duration);
        intent.putExtra("videoFile", video_filepath);
        ArrayList<String> picUrlList = new ArrayList<>();
        // The picture paths sent are the list held in Bimp.drr, cast to ArrayList so it can go
        // through putStringArrayListExtra.
        picUrlList = (ArrayList) Bimp.drr;
        intent.putStringArrayListExtra("picUrlList", picUrlList);
        intent.putExtra("buttonColor",buttonColor);
        startService(intent);
    }

    @Override
    protected void requestFirst() {
        String params;
        // complete_status tells the create API whether the post is finished now (1) or will wait
        // for attachment uploads (0).
        if (hasAttachment) {
            params = "&complete_status=0";
        } else {
            params = "&complete_status=1";
        }
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_create") + "&forum_id=" + forum_id + params;

        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(post_id)) {
            map.put("post_fid", post_id);
        }

        String lat = Variable.LAT;
        if (!TextUtils.isEmpty(lat)) {
            map.put("baidu_latitude", lat);
        }
        String lng = Variable.LNG;
        if (!TextUtils.isEmpty(lng)) {
            map.put("baidu_longitude", lng);
        }
        // The address is sent only when a province name is known. It is the province, city and
        // district names joined with no separator, so "A", "B" and "C" give "ABC".
        if (!TextUtils.isEmpty(Variable.LOCATION_PROVINCE_NAME)) {
            String address = Variable.LOCATION_PROVINCE_NAME + Variable.LOCATION_CITY_NAME + Variable.LOCATION_DISTRICT_NAME;
            if (!TextUtils.isEmpty(address)) {
                map.put("address", address);
            }
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // A JSONException is only logged. doSth still runs, and id_2, notice and
                // copywriting_credit keep whatever they held before.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        id_2 = JsonUtil.parseJsonBykey(obj, "order_id");
                        notice = JsonUtil.parseJsonBykey(obj, "notice");
                        copywriting_credit = JsonUtil.parseJsonBykey(obj, "copywriting_credit");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    doSth();
                    if (upLoadDialog != null) {
                        upLoadDialog.dismiss();
                        upLoadDialog = null;
                    }
                } else {
                    // On a rejected response or a network error, isUploading is reset so another
                    // submit can start. The dialog is dismissed and cleared in every branch.
                    isUploading = false;
                    if (upLoadDialog != null) {
                        upLoadDialog.dismiss();
                        upLoadDialog = null;
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String response) {
                ValidateHelper.showFailureError(mActivity, response);
                if (upLoadDialog != null) {
                    upLoadDialog.dismiss();
                    upLoadDialog = null;
                }
                isUploading = false;
            }
        }, map);
    }

}
