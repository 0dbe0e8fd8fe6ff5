/*
 * Shows one subscribed column whose id arrives in the bundle as column_id, titled with the
 * module's configured name. getData() requests the module's content_url with that column id,
 * stores the parsed items in mContents and adds their titles to the adapter in order. A tap opens
 * the item at that position through Go2Util with its module id, id and outlink.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订阅的单个栏目：新闻页订阅栏目时打开，bundle 里 column_id 为栏目；
 * 内容取模块的 content_url，点一条打开它
 */
public class SubscribeSingleListActivity extends BaseSimpleActivity {

    private ListView mListView;
    /**
     * Kept in the same order as the adapter's titles, so a row position picks the matching item.
     */
    private List<SpecialContent> mContents = new ArrayList<SpecialContent>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_detail_list);
        // A module with no name gives an empty title.
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "name", ""));
        mListView = (ListView) findViewById(R.id.special_detail_list_view);
        mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpecialContent content = mContents.get(position);
                Map<String, String> args = new HashMap<String, String>();
                args.put("id", content.getId());
                // Only the item id is passed as an argument, with its module id and outlink
                // choosing what opens.
                Go2Util.goTo(mContext, Go2Util.join(content.getModule_id(), "", args), content.getOutlink(), "", null);
            }
        });
        getData();
    }

    private void getData() {
        // The bundle's column_id is appended as text to the module's content_url address.
        String url = ConfigureUtils.getUrl(api_data, "content_url") + "&column_id=" + bundle.getString("column_id");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The field is replaced by the parsed list, and the loop then adds each title.
                mContents = BaseJsonUtil.getJsonList(response, SpecialContent.class);
                for (SpecialContent content : mContents) {
                    mAdapter.add(content.getTitle());
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Every failure shows the same connection message.
                showToast(R.string.error_connection, 0);
            }
        });
    }
}
