package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewHolder;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 互动直播的公告页：频道的公告列表(标题、内容、时间)，接口 channel_notice
 */
public class LiveInteractiveNoticeFragment extends BaseFragment {
    @InjectByName
    private LinearLayout request_layout;
    @InjectByName
    private ListView live_notice_list;
    @InjectByName
    private TextView live_notice_empty;

    private String channel_id = "";
    private NoticeAdapter adapter;

    public LiveInteractiveNoticeFragment() {
    }

    public LiveInteractiveNoticeFragment(Map<String, String> module_data, String id) {
        this.module_data = module_data;
        this.channel_id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.live_interactive_notice, null);
            Injection.init(this, mContentView);
            adapter = new NoticeAdapter();
            live_notice_list.setAdapter(adapter);
            getNoticeData();
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    private void getNoticeData() {
        String url = ConfigureUtils.getUrl(api_data, "channel_notice") + "&channel_id=" + channel_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                request_layout.setVisibility(View.GONE);
                ArrayList<String[]> list = new ArrayList<String[]>();
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        list.add(new String[]{JsonUtil.parseJsonBykey(obj, "title"), JsonUtil.parseJsonBykey(obj, "content"),
                                JsonUtil.parseJsonBykey(obj, "create_time")});
                    }
                } catch (Exception e) {
                }
                adapter.clearData();
                adapter.appendData(list);
                Util.setVisibility(live_notice_empty, list.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                request_layout.setVisibility(View.GONE);
                live_notice_empty.setVisibility(View.VISIBLE);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        });
    }

    /**
     * 一条公告：{标题, 内容, 时间}
     */
    private class NoticeAdapter extends DataListAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.live_interactive_notice_item, null);
            }
            String[] notice = (String[]) items.get(position);
            ((TextView) ViewHolder.getView(convertView, R.id.live_notice_title)).setText(notice[0]);
            ((TextView) ViewHolder.getView(convertView, R.id.live_notice_content)).setText(notice[1]);
            ((TextView) ViewHolder.getView(convertView, R.id.live_notice_time)).setText(notice[2]);
            return convertView;
        }
    }
}
