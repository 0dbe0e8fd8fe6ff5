/*
 * Shows an on-demand programme by choosing an audio or video fragment and placing it in the
 * content area. When the caller passes a full VodBean, the fragment is shown at once. Otherwise
 * the programme is fetched by id and parsed, and the same showPlayer step runs from the request's
 * success callback. The whole incoming bundle is forwarded to the fragment as its arguments.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.VodDetailsTypeTwoAudioFragment;
import com.zenbefen.android.factory.fragment.VodDetailsTypeTwoVideoFragment;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播节目的播放页：音频节目用 VodDetailsTypeTwoAudioFragment，视频用 VodDetailsTypeTwoVideoFragment；
 * bundle 里没有 vod_bean（只给了 id）时先按 id 取节目
 */
public class VodDetailsTypeTwoPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VodBean bean = (VodBean) bundle.getSerializable("vod_bean");
        if (bean != null) {
            showPlayer(bean);
            return;
        }
        // Builds the request from the "item" endpoint in api_data, with the bundle's id added as
        // the &id= parameter.
        String url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + bundle.getString("id");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // 单条节目是一个对象，同 VodDetailsTypeThree、VodPlayDetailInfo 读的 item
                try {
                    // A response that is not valid JSON lands in the catch, and no fragment is
                    // shown.
                    showPlayer(VodJsonParse.getVodBean(new JSONObject(response)));
                } catch (JSONException e) {
                }
            }
        }, null);
    }

    private void showPlayer(VodBean bean) {
        // The bundle id is used when present. The bean's own id is used only when the bundle id is
        // empty, for example when the page is opened with vod_bean alone.
        String id = TextUtils.isEmpty(bundle.getString("id")) ? bean.getId() : bundle.getString("id");
        Fragment fragment;
        // Only an is_audio value of exactly "1" selects the audio fragment; null or any other
        // value gives the video fragment.
        if (TextUtils.equals("1", bean.getIs_audio())) {
            fragment = new VodDetailsTypeTwoAudioFragment(id, bean);
        } else {
            fragment = new VodDetailsTypeTwoVideoFragment(id, bean);
        }
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the commit go through even if the response arrives after
        // the activity's state was saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
