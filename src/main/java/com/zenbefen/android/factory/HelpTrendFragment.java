/*
 * Lists help requests, filtered by is_push=0 and status=1, inside a fragment whose own action bar
 * is hidden. getContentView inflates the root layout. initView then builds a ListViewLayout in
 * code, passing the template's menu height, and adds it to that root. onStart schedules the first
 * refresh until a response has been shown. onLoadMore paints the cached first page and then
 * fetches from the server. Each valid refresh response is written to the database under its URL,
 * so the next empty refresh can show it at once. onDestroy reverses the ignore-view registration
 * made in onStart.
 */
package com.zenbefen.android.factory;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.HelpTrendAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HelpListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

public class HelpTrendFragment extends BaseSimpleFragment implements DataLoadListener {
    private ListViewLayout mlistView;
    private boolean dataIsInView = false; // 在onStart时，判断界面上是否有数据，如果没有数据，自动请求数据
    private HelpTrendAdapter adapter;

    /**
     * Holds only the most recently parsed page; the adapter accumulates the rows that are shown.
     */
    private ArrayList<HelpListBean> helplist = new ArrayList<>();// 咨询列表数据

    public static final int DETAULT_COUNT = 10;
    /**
     * The request URL from the latest onLoadMore call; it serves as both the request address and
     * the cache key.
     */
    String url ;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setVisibility(View.GONE);
        mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"globalBackground","#eeeeee"));
        View space = mContentView.findViewById(R.id.space);
        space.setVisibility(View.GONE);
        initBaseViews(mContentView);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        initView();
        return mContentView;
    }

    private void initView() {
        // Uses menuActualHeight when the template defines it, otherwise menuHeight, otherwise 0.
        int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
        mlistView = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(menuHight));
        mlistView.setListLoadCall(this);
        adapter = new HelpTrendAdapter(mContext,module_data);
        mlistView.setAdapter(adapter);
        mlistView.setEmptyText("无相关内容");
        mlistView.setEmptyTextColor("#999999");
        mlistView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        mlistView.getListView().setPullLoadEnable(false);
        // Pull-up loading starts off and is enabled only after a full page arrives.
        mlistView.getListView().setDividerHeight(0);
        ((ViewGroup) mContentView).addView(mlistView);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            // This repeats on each onStart while dataIsInView is false; the flag is set only in
            // the success handler.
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
    public void goBack() {
        super.goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContentView != null) {
            // Pairs with the addIngoreView call in onStart, so the root view is unregistered once
            // the fragment is destroyed.
            ConfigureUtils.removeIngoreView(mContentView);
        }
    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {

        // A refresh always starts at row 0; load-more continues after the rows already shown, e.g.
        // 20 rows gives offset=20.
        final int offset = isRefresh ? 0 : adapter.getCount();

        String api_url = ConfigureUtils.getUrl(api_data,"seekhelp");
        // With 10 rows shown, load-more requests "...&is_push=0&status=1&offset=10&count=10".
        url = api_url +"&is_push=0&status=1"+"&offset="+offset+"&count="+10;
        //初始化缓存
        if(isRefresh && adapter.getCount()==0-0){
            // This lookup can only match a first-page URL, because only refresh responses, which
            // use offset=0, are saved below.
            DBListBean dbListBean = Util.find(fdb, DBListBean.class,url);
            if(dbListBean!=null){
                try {
                   // A cached payload that fails to parse is only logged, and the previous
                   // helplist contents are then appended.
                   helplist = HelpUtil.getHelpListData(dbListBean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.clearData();
                adapter.appendData(helplist);
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                xListLayout.showData(false);
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if(!ValidateHelper.isValidData(mActivity,response)){
                        return;
                    }
                    if(isRefresh) {
                        // Only refresh responses are cached, after the validity check, so the
                        // stored entry is always the latest valid first page.
                        Util.save(fdb, DBListBean.class, response, url);
                    }

                    helplist = HelpUtil.getHelpListData(response);
                    // An empty refresh clears the stale rows but leaves the paging state as it
                    // was; an empty load-more shows a toast and stops paging.
                    if(helplist!=null&&helplist.size()==0){
                        if(isRefresh){
                            adapter.clearData();
                        }
                        if(!isRefresh){
                            CustomToast.showToast(mContext, "没有更多数据", 0);
                            mlistView.getListView().setPullLoadEnable(false);
                        }
                    }else{
                        // 刷新时先清空旧数据
                        if(isRefresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData(helplist);
                        xListLayout.setRefreshTime(System.currentTimeMillis()+"");
                        // A page of at least DETAULT_COUNT (10) rows keeps paging on; for example,
                        // 6 rows turns it off.
                        mlistView.getListView().setPullLoadEnable(helplist.size() >= DETAULT_COUNT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs after success, rejection or exception alike, so the automatic
                    // refresh in onStart stops after the first response.
                    dataIsInView = true;
                    mlistView.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                xListLayout.showFailure();
               // A toast appears only when the device is offline or the error text is empty; any
               // other error only shows the failure layout.
               if(!Util.isConnected()){
                   CustomToast.showToast(mContext,R.string.error_connection,100);
               }else if(TextUtils.isEmpty(error)){
                   CustomToast.showToast(mContext,R.string.error_connection ,100);
               }
            }
        });
    }
}
