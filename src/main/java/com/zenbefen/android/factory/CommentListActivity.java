/*
 * Loads and shows the comments of one content item. getData copies the KEYS found in the launch
 * bundle into query parameters, requests the comment list, and replaces the adapter data with the
 * parsed list, switching between the list and the empty view. A failed request shows the failure
 * layout; tapping it hides itself, shows the request layout again and reruns getData. The write
 * button passes the same bundle on to the comment editor.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 评论列表：内容（bundle 的 cmid、cid、contentid、content_id、column_id、mod_uniqueid、app_uniqueid）的评论，
 * 从 comment/comment_url 取；底部"写评论"带着同样的内容信息打开写评论页面
 */
public class CommentListActivity extends BaseSimpleActivity {
    /**
     * These are the bundle keys sent as query parameters. The adapter below also receives
     * column_name, which is not sent with the list request.
     */
    private static final String[] KEYS = {"cmid", "cid", "contentid", "content_id", "column_id", "mod_uniqueid", "app_uniqueid"};

    private ListView mListView;
    private View mEmptyView;
    private NewCommentListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_layout);
        actionBar.setTitle(getString(R.string.screens_comment_title));
        initBaseViews();
        mListView = (ListView) findViewById(R.id.comment_list);
        mEmptyView = findViewById(R.id.comment_list_empty);
        mAdapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb);
        // The adapter gets the content identifiers, presumably so each row can act on the same
        // content without reading the bundle again.
        mAdapter.setBundleData(sign, bundle.getString("cmid"), bundle.getString("content_id"), bundle.getString("mod_uniqueid"),
                bundle.getString("app_uniqueid"), bundle.getString("column_id"), bundle.getString("column_name"), bundle.getString("cid"));
        mListView.setAdapter(mAdapter);
        findViewById(R.id.comment_list_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goToComment(mContext, sign, true, bundle);
            }
        });
        // Acts as a retry: the failure layout swaps back to the loading layout before the request
        // is sent again.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingFailureLayout.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                getData();
            }
        });
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : KEYS) {
            // Only keys present in the bundle become parameters. Example: a bundle holding only
            // cmid and cid gives a two-entry map.
            if (bundle.getString(key) != null) {
                map.put(key, bundle.getString(key));
            }
        }
        mDataRequestUtil.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map), new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                mRequestLayout.setVisibility(View.GONE);
                ArrayList<CommentBean> list = JsonUtil.getCommentBeanList(response);
                // The data is cleared before appending, so a retry replaces the rows instead of
                // adding the same comments twice.
                mAdapter.clearData();
                mAdapter.appendData(list);
                // An empty result hides the list and shows the empty view; any entry does the
                // opposite.
                mListView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                mEmptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The loading layout is hidden on both outcomes. Here the failure layout takes its
                // place and waits for a tap to retry.
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
