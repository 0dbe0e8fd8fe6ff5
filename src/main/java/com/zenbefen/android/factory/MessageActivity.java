/*
 * Lists the user's system messages in a plain ListView. onCreate builds the list with an empty
 * adapter and calls getMessages, which requests the "userInfo/system_message" API. Each element of
 * the returned JSON array becomes one three-line row: title, content and create time. A result
 * with no rows shows a no-data toast, and a failed request shows its error as a toast.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 消息列表：系统发给用户的消息（标题、内容、时间）
 */
public class MessageActivity extends BaseSimpleActivity {
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        setContentView(listView);
        actionBar.setTitle(getString(R.string.user_message));
        getMessages();
    }

    private void getMessages() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/system_message", null);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A response that ValidateHelper rejects ends here, with no rows and no no-data
                // toast.
                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                    return;
                }
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // optString gives an empty string for an absent field, so the row is still
                        // added with that line blank.
                        mAdapter.add(obj.optString("title") + "\n" + obj.optString("content") + "\n" + obj.optString("create_time"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This also covers an empty array, and a response that failed to parse before any
                // row was added.
                if (mAdapter.getCount() == 0) {
                    showToast(R.string.no_data, 0);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                showToast(error, 101);
            }
        });
    }
}
