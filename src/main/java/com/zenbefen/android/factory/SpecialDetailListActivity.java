/*
 * Lists every item of one special-topic column, named by the bundle's title and id values.
 * getData() builds the module's special_content URL with a column_id parameter. It stores the
 * parsed items in mContents and puts their titles in the adapter in the same order. A tap opens
 * the item at that position through Go2Util, using its module id, id, content_fromid and outlink.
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
 * 专题栏目的全部内容：专题页点栏目的"更多"打开，bundle 里 id 为栏目 id、title 为栏目名；
 * 内容取专题模块的 special_content，点一条打开它
 */
public class SpecialDetailListActivity extends BaseSimpleActivity {

    private ListView mListView;
    /**
     * Parallel to the adapter: the title at position n belongs to mContents.get(n).
     */
    private List<SpecialContent> mContents = new ArrayList<SpecialContent>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_detail_list);
        actionBar.setTitle(bundle.getString("title"));
        mListView = (ListView) findViewById(R.id.special_detail_list_view);
        mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpecialContent content = mContents.get(position);
                Map<String, String> args = new HashMap<String, String>();
                args.put("id", content.getId());
                args.put("content_fromid", content.getContent_fromid());
                // The item's own module and outlink decide what opens; args supplies id and
                // content_fromid.
                Go2Util.goTo(mContext, Go2Util.join(content.getModule_id(), "", args), content.getOutlink(), "", null);
            }
        });
        getData();
    }

    private void getData() {
        // The column id is appended as text, so an id of "12" adds &column_id=12 to the module
        // URL.
        String url = ConfigureUtils.getUrl(api_data, "special_content") + "&column_id=" + bundle.getString("id");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The parsed list replaces the field, and its titles are then added to the adapter
                // one by one.
                mContents = BaseJsonUtil.getJsonList(response, SpecialContent.class);
                for (SpecialContent content : mContents) {
                    mAdapter.add(content.getTitle());
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Any request error shows the same connection toast, whatever message came back.
                showToast(R.string.error_connection, 0);
            }
        });
    }
}
