/*
 * Lets the user pick a department for a public-opinion submission and hands the pick back to the
 * caller. A code-built ListView shows names from mList, which loadData() fills from the module's
 * public_opinion_sort URL. Tapping a row returns that SubmitTagBean under "bean" with RESULT_OK
 * and closes. If the load fails, the list stays empty and only a toast shows the error.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SubmitTagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SubmitJsonUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;

/**
 * 爆料（问政）选择部门：部门列表取自模块 api "public_opinion_sort"，点一个部门后
 * 以 "bean"(SubmitTagBean) 返回 RESULT_OK
 */
public class PublicOpinionSortActivity extends BaseSimpleActivity {
    /**
     * The adapter reads this list directly, so loadData() replaces its contents in place and then
     * notifies the adapter.
     */
    private ArrayList<SubmitTagBean> mList = new ArrayList<SubmitTagBean>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);
        setContentView(listView);
        actionBar.setTitle(getString(R.string.public_opinion_sort_title));
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are just positions, since the beans carry no id used here.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is always a TextView made in this method, so the cast holds; a
                // new row is 48 high with 15 of side padding, both passed through Util.toDip.
                TextView text = (TextView) convertView;
                if (text == null) {
                    text = new TextView(mContext);
                    text.setTextSize(15);
                    text.setTextColor(Color.parseColor("#333333"));
                    text.setGravity(Gravity.CENTER_VERTICAL);
                    text.setPadding(Util.toDip(15), 0, Util.toDip(15), 0);
                    text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(48)));
                }
                text.setText(mList.get(position).getName());
                return text;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The tapped position indexes mList, which is the list the adapter shows.
                data.putExtra("bean", mList.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        loadData();
    }

    private void loadData() {
        mDataRequestUtil.request(ConfigureUtils.getUrl(api_data, "public_opinion_sort"), new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Each response replaces the whole list rather than adding to it.
                mList.clear();
                mList.addAll(SubmitJsonUtil.getSubmitTag(response));
                mAdapter.notifyDataSetChanged();
                // An empty parse still refreshes the list and then shows a no-data toast.
                if (mList.isEmpty()) {
                    showToast(getString(R.string.no_data), 0);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                showToast(error, 0);
            }
        });
    }
}
