package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LiveInteractiveCompereBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Map;

import org.json.JSONObject;

/**
 * 互动直播的详情页：当前话题的图片、标题、简介；话题里的主持人交给聊天室的 @主持人 页显示
 */
public class LiveInteractiveDetailTypeTwoFragment extends BaseFragment {
    @InjectByName
    private LinearLayout request_layout;
    @InjectByName
    private ScrollView live_interactive_detail_scroll;
    @InjectByName
    private ImageView live_interactive_detail_img;
    @InjectByName
    private TextView live_interactive_detail_title;
    @InjectByName
    private TextView live_interactive_detail_brief;

    protected String channel_id = "";

    public LiveInteractiveDetailTypeTwoFragment() {
    }

    public LiveInteractiveDetailTypeTwoFragment(Map<String, String> module_data, String id) {
        this.module_data = module_data;
        this.channel_id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 视图只建一次，话题也只取一次
        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.live_interactive_detail2, null);
            Injection.init(this, mContentView);
            getTopicData();
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    private void getTopicData() {
        String url = ConfigureUtils.getUrl(api_data, "channel_curr_topic") + "&channel_id=" + channel_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                request_layout.setVisibility(View.GONE);
                if (Util.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject info = new JSONObject(response).getJSONObject("info");
                    live_interactive_detail_title.setText(JsonUtil.parseJsonBykey(info, "title"));
                    live_interactive_detail_brief.setText(Html.fromHtml(JsonUtil.parseJsonBykey(info, "brief")));
                    String pic = getImageUrl(info.optJSONObject("indexpic_url"));
                    if (!Util.isEmpty(pic)) {
                        live_interactive_detail_img.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.loadingImg(mContext, pic, live_interactive_detail_img, Variable.WIDTH, (int) (Variable.WIDTH * 0.625));
                    }
                    JSONObject compere = info.optJSONObject("compere");
                    if (compere != null) {
                        LiveInteractiveCompereBean bean = new LiveInteractiveCompereBean();
                        bean.setUsername(JsonUtil.parseJsonBykey(compere, "username"));
                        bean.setBrief(JsonUtil.parseJsonBykey(compere, "brief"));
                        ImageData img = new ImageData();
                        img.setUrl(getImageUrl(compere.optJSONObject("indexpic")));
                        bean.setIndexpic(img);
                        LiveInteractiveChatTypeTwoFragment.comperebean = bean;
                    }
                    live_interactive_detail_scroll.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                request_layout.setVisibility(View.GONE);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        });
    }

    private String getImageUrl(JSONObject imgObj) {
        if (imgObj == null) {
            return "";
        }
        return JsonUtil.parseJsonBykey(imgObj, "host") + JsonUtil.parseJsonBykey(imgObj, "dir")
                + JsonUtil.parseJsonBykey(imgObj, "filepath") + JsonUtil.parseJsonBykey(imgObj, "filename");
    }
}
