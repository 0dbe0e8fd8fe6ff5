/*
 * Fills in the community-specific parts of CreateReplyEditActivity: the button colour from module
 * settings and the two network steps for a reply. requestFirst posts the reply's text and location
 * to bbs_post_create, stores the returned order_id in id_2 along with the notice fields, and then
 * calls doSth. requestUpdate hands id_2, the media paths and the picture list to
 * CommunityUploadService, which uploads them in the background to bbs_post_update. Both steps
 * share their state through fields inherited from the base class.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.service.CommunityUploadService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityReplyEditActivity extends CreateReplyEditActivity {

    @Override
    protected int getButtonColor() {
        return CommunityConstants.getButtonBg(module_data);
    }

    @Override
    protected void requestUpdate() {
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_update");
        Intent intent = new Intent(CommunityReplyEditActivity.this, CommunityUploadService.class);
        intent.putExtra("id", id_2);
        intent.putExtra("uploadUrl", url);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoFile", video_filepath);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("duration", duration);
        intent.putExtra("post_fid", post_id);
        intent.putExtra("forum_id", forum_id);
        // The empty list created here is replaced at once by Bimp.drr, which is what the service
        // actually receives.
        ArrayList<String> picUrlList = new ArrayList<>();
        picUrlList = (ArrayList<String>) Bimp.drr;
        intent.putStringArrayListExtra("picUrlList", picUrlList);
        intent.putExtra("buttonColor", buttonColor);
        // isMainPost false, together with post_fid, tells the service that this upload belongs to
        // a reply rather than a main post.
        intent.putExtra("isMainPost", false);
        CommunityReplyEditActivity.this.startService(intent);
    }

    @Override
    protected void requestFirst() {
        String attPath = "";
        // complete_status is 0 when hasAttachment is set and 1 otherwise. For example, with
        // hasAttachment true and forum_id 5 the URL ends in &forum_id=5&complete_status=0.
        if (hasAttachment) {
            attPath = "&complete_status=0";
        } else {
            attPath = "&complete_status=1";
        }
        String url = ConfigureUtils.getUrl(api_data, "bbs_post_create") + "&forum_id=" + forum_id + attPath;
        HashMap<String, Object> params = new HashMap<>();

        // Each parameter is added only when non-empty, so missing location or content is left out
        // instead of being sent blank. The address is built only when a province is known.
        if (!TextUtils.isEmpty(post_id)) {
            params.put("post_fid", post_id);
        }
        String latitude = Variable.LAT;
        if (!TextUtils.isEmpty(latitude)) {
            params.put("baidu_latitude", latitude);
        }
        String lng = Variable.LNG;
        if (!TextUtils.isEmpty(lng)) {
            params.put("baidu_longitude", lng);
        }
        String province = Variable.LOCATION_PROVINCE_NAME;
        String address = "";
        if (!TextUtils.isEmpty(province)) {
            String city = Variable.LOCATION_CITY_NAME;
            String district = Variable.LOCATION_DISTRICT_NAME;
            address = province + city + district;
            if (!TextUtils.isEmpty(address)) {
                params.put("address", address);
            }
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }

        mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // On a valid response the ids and notices are parsed, and a JSON error is only
                // logged, so doSth still runs with whatever was set. An invalid response clears
                // isUploading and closes the dialog without calling doSth.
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
                    isUploading = false;
                    if (upLoadDialog != null) {
                        upLoadDialog.dismiss();
                        upLoadDialog = null;
                    }
                    return;
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A network failure shows the error, closes the dialog and clears isUploading, the
                // same cleanup as the invalid-response path.
                ValidateHelper.showFailureError(mActivity, error);
                if (upLoadDialog != null) {
                    upLoadDialog.dismiss();
                    upLoadDialog = null;
                }
                isUploading = false;
            }
        }, params);
    }
}
