/*
 * Shows a paged list of replies for one account, whose id comes from the launching bundle under
 * "id". onCreate builds the list and registers this activity as its load callback. onStart
 * schedules a first refresh until some response has been shown. onLoadMore first paints any page
 * cached under the exact request URL, then fetches that URL and either replaces the rows (refresh)
 * or appends them (load more). The dataIsInView flag links onStart and the response handler, so
 * coming back to the screen after a load does not fetch again.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.HelpExperReplyAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HelpListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

public class HelpExpertReplyActivity extends BaseSimpleActivity implements DataLoadListener {
    private RelativeLayout mContentView;
    private ListViewLayout mlistView;
    private boolean dataIsInView = false; // 在onStart时，判断界面上是否有数据，如果没有数据，自动请求数据
    private HelpExperReplyAdapter adapter;
    private String id_2;// 专家的id
    /**
     * Holds only the last parsed page, because both the cache read and each server response
     * overwrite it; the adapter holds the full list.
     */
    private ArrayList<HelpListBean> replylist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.help_expert_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground",
                "#ffffff"));
        setContentView(mContentView);
        // If the bundle has no "id", id_2 is null, and string concatenation puts the literal text
        // account_id=null into the request URL.
        id_2 = bundle.getString("id");
        mlistView = (ListViewLayout) findViewById(R.id.listView);
        mlistView.setListLoadCall(this);
        adapter = new HelpExperReplyAdapter(mContext,module_data);
        mlistView.setAdapter(adapter);
        mlistView.setEmptyText("无相关内容");
        mlistView.setEmptyTextColor("#999999");
        mlistView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Load-more stays off until a server page comes back with at least 10 rows.
        mlistView.getListView().setPullLoadEnable(false);

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackView(R.drawable.nav_back_selector);
        actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground",
                "#ffffff"));
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor",
                "#ffffff"));
        actionBar.setTitle("他的回答");

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!dataIsInView) {
            // This keeps firing on every onStart until a successful response sets dataIsInView; an
            // error response leaves the flag false, so the next onStart tries again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(mlistView, true);
                }
            }, 200);
        }

        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        DataListAdapter adapter = xListLayout.getAdapter();
        // A refresh always asks for the first page; load-more continues after the rows already
        // shown, e.g. 10 rows on screen gives offset=10.
        final int offset = isRefresh ? 0 : adapter.getCount();
        int count = 10;
        String api_url = ConfigureUtils.getUrl(api_data, "seekhelp_account_show_reply");
        // For example, the URL ends with "&account_id=<id>&offset=10&count=10". The same string is
        // the cache key, so only a URL built with identical offset and id can hit the cache.
        String url = api_url + "&account_id=" + id_2 + "&offset=" + offset + "&count=" + count;

        //初始化缓存
        if (isRefresh && adapter.getCount() == 0) {

            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                replylist = HelpUtil.getExpertReplyList(dbListBean.getData());
                adapter.clearData();
                adapter.appendData(replylist);
                // The cached save time is shown as the refresh time, so the user can tell these
                // rows are not live.
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                xListLayout.showData(false);
            }

        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An early return here still runs the finally block, so the list is marked as
                    // shown even when the data is rejected.
                    if (!ValidateHelper.isValidData(mActivity,response)) {
                        return;
                    }
                    replylist = HelpUtil.getExpertReplyList(response);
                    // An empty page on load-more shows a toast; in both cases paging is switched
                    // off.
                    if (replylist == null || replylist.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, "没有更多数据", 0);
                        }
                        mlistView.getListView().setPullLoadEnable(false);
                    } else {
                        // 刷新时先清空旧数据
                        if (isRefresh) {
                            adapter.clearData();
                            mlistView.updateRefreshTime();
                        }

                        adapter.appendData(replylist);
                        xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                        // A full page of 10 suggests more rows may exist; a shorter page ends
                        // paging. For example, 7 rows disables pull-up loading.
                        mlistView.getListView().setPullLoadEnable(replylist.size() >= 10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs after success, rejection or a parse exception, so onStart will not
                    // schedule an automatic refresh again.
                    dataIsInView = true;
                    xListLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Errors do not set dataIsInView, so the next onStart retries automatically.
                mlistView.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }
}
