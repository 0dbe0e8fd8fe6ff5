/*
 * Shows a paged list of community posts, either the featured set or the hot set depending on the
 * isGoodPost bundle flag, with a button that passes through LoginUtil to a post editor. onCreate
 * builds the layout and list and registers with LoginUtil; onDestroy unregisters. onStart
 * schedules a first refresh until a response has been shown. onLoadMore serves both
 * pull-to-refresh and load-more: on the first refresh it fills the adapter from the local cache,
 * then asks the server for a page of 15 and replaces or appends rows. The fields dataIsInView and
 * postList are shared by these callbacks and decide whether a reload is scheduled and whether the
 * post button responds.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.CommunityItemViewAdapter;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

public class CommunityPostListActivity extends BaseSimpleActivity implements DataLoadListener {

    private ListViewLayout listViewLayout;
    private DataListAdapter dataListAdapter;
    private ImageView post_iv;

    /**
     * Set in the finally block of every success callback; until then onStart schedules a refresh
     * each time the activity starts.
     */
    private boolean dataIsInView = false;
    /**
     * Holds only the most recently parsed page, from the cache or the server, because each load
     * replaces it rather than adding to it.
     */
    private ArrayList<CommunityDataBean> postList;

    private LayoutInflater inflater;


    /**
     * True selects the featured-post endpoint and title, false the hot-post ones; read from bundle
     * in onCreate and again in onNewIntent.
     */
    private boolean isGoodPost;

    private View mContentView;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(mContext);
        mContentView = inflater.inflate(R.layout.community_main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
        setContentView(mContentView);
        isGoodPost = bundle.getBoolean("isGoodPost");
        initBaseViews();
        getViews();
        // Must follow getViews, because post_iv is only assigned there.
        setListener();
        if (isGoodPost) {
            actionBar.setTitle("精华帖");
        } else {
            actionBar.setTitle("热帖");
        }
        LoginUtil.getInstance(mContext).register(this);//监听登录
    }

    private void setListener() {
        post_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // The editor target opens only once a page has been parsed or a response shown;
                // CommunityPostEdit is passed to LoginUtil.goLoginGo2 as the target.
                if (postList != null || dataIsInView) {
                    LoginUtil.goLoginGo2(mContext, sign, "CommunityPostEdit", null);
                }
            }
        });

    }

    private void getViews() {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);

        // Built in code rather than from the layout, then inserted as the first child of the
        // content view.
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        listViewLayout.setDividerPadding(Util.toDip(1));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);
        dataListAdapter = new CommunityItemViewAdapter(mContext, module_data);
        listViewLayout.setAdapter(dataListAdapter);
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Load-more stays off until a response brings back a full page.
        listViewLayout.getListView().setPullLoadEnable(false);
        post_iv = (ImageView) findViewById(R.id.post_send_iv);
        ((ViewGroup) mContentView).addView(listViewLayout, 0);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the flag is re-read here and no reload starts, so a new value takes effect on the
        // next onLoadMore.
        isGoodPost = bundle.getBoolean("isGoodPost");
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!dataIsInView) {
            // The 200 ms delay defers the first load; it is scheduled again on every start until a
            // response has been shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 200);
        }
        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // offset is 0 on refresh and the current row count on load-more; with 15 rows loaded, the
        // next request carries offset=15&count=15.
        DataListAdapter adapter = xListLayout.getAdapter();
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        final String url;
        if (isGoodPost) {
            url = ConfigureUtils.getUrl(api_data, "bbs_index_good_post") + "&offset=" + offset + "&count=15";
        } else {
            url = ConfigureUtils.getUrl(api_data, "bbs_index_hot_post") + "&offset=" + offset + "&count=15";
        }
        // Only the first refresh of an empty list reads the cache, keyed by the full url, which
        // always has offset=0 here, so cached rows appear before the network answer.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                // Cleared first so that a parse failure leaves it null rather than holding the
                // previous page.
                postList = null;
                try {
                    postList = CommunityJsonParse.getModuleListData(dbListBean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.clearData();
                adapter.appendData(postList);
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                xListLayout.showData(false);
            }
        }

        final DataListAdapter finalAdapter = adapter;
        final String cacheKey = url;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, result)) {
                        return;
                    }
                    // Only refresh responses are saved, which matches the offset=0 key read above.
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, result, cacheKey);
                    }
                    postList = CommunityJsonParse.getModuleListData(result);
                    // An empty page turns load-more off; the toast is for load-more only, and on
                    // refresh the rows already shown stay.
                    if (postList == null || postList.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, "没有更多数据", 0);
                        }
                        listViewLayout.getListView().setPullLoadEnable(false);
                    } else {

                        if (isRefresh) {
                            finalAdapter.clearData();
                            listViewLayout.updateRefreshTime();
                        }
                        finalAdapter.appendData(postList);
                        listViewLayout.setRefreshTime(System.currentTimeMillis() + "");
                        // A page of 15 or more leaves load-more on; a shorter page, e.g. 9 rows,
                        // ends paging.
                        listViewLayout.getListView().setPullLoadEnable(postList.size() >= 15 ? true : false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after a parse exception and after the early return for invalid data
                    // too.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Errors leave dataIsInView false, so the next onStart tries again.
                listViewLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);//取消监听
    }
}
