/*
 * Shows a card-style list filled from the "card" URL in api_data. When the list is empty it first
 * shows a copy cached in fdb, then replaces it with the network response. getContentView builds
 * the list, footer and CardListAdapter and registers a refresh broadcast receiver. onStart
 * schedules the first load until a successful response sets dataIsInView, and onLoadMore handles
 * both the cache and the network steps. onDestroy releases the receiver and the view registered
 * with ConfigureUtils.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.CardListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.CardJosnUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

/**
 * 这是一个卡片式模板 （Card）
 *
 */
public class CardFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    /**
     * Holds the CardBeans on screen; it is cleared on a refresh that returns items and appended to
     * on each load, and its count tells onLoadMore whether to read the cache.
     */
    private CardListAdapter cardAdapter;
    private ListViewLayout listViewLayout;
    /**
     * Created and registered in initBR during getContentView and unregistered in onDestroy; it is
     * still null if the view was never built.
     */
    private RefreshModuleListBR mRefreshModuleListBR;

    private boolean dataIsInView = false;//标记数据是否已加载
    /**
     * Raw "moreLink" value from api_data: the literal text "null" means no footer, and an empty or
     * missing value makes the footer send the user home instead of opening a link.
     */
    private String moreLink;
    /**
     * Stays null when no footer was added, which setMoreView checks before setting padding.
     */
    private RelativeLayout moreView;
    private RelativeLayout mContentView;

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = (RelativeLayout) inflater.inflate(R.layout.cardlayout_main, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        // Prefers menuActualHeight, then menuHeight, then 0; the result in dp becomes the list's
        // bottom offset, and the top offset is 45dp unless the action bar is hidden.
        int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
        listViewLayout = new ListViewLayout(mContext, null, hide_actionBar ? 0 : Util.toDip(45), Util.toDip(menuHight));
        listViewLayout.setListLoadCall(this);

        // The footer is added before the adapter is set, which older ListView versions require for
        // footers.
        addFooterView(inflater);

        cardAdapter = new CardListAdapter(mContext, module_data, fdb);
        listViewLayout.setAdapter(cardAdapter);
        listViewLayout.setEmptyText(getString(R.string.no_data));
        // Pull-up loading is switched off, so the list is filled by refreshes rather than by
        // paging.
        listViewLayout.getListView().setPullLoadEnable(false);

        // Index 0 puts the list beneath the layout's existing children.
        mContentView.addView(listViewLayout, 0);

        initBR();
        return mContentView;
    }

    @SuppressLint("InflateParams")
    private void addFooterView(LayoutInflater inflater) {
        moreLink = api_data.get("moreLink");
        // Only the exact string "null" suppresses the footer; a real null from a missing key still
        // adds it.
        if (!"null".equals(moreLink)) {
            moreView = (RelativeLayout) inflater.inflate(R.layout.home_card_more, null);
            listViewLayout.getListView().addFooterView(moreView);
            listViewLayout.getListView().setDividerHeight(0);

            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no usable link the click goes to the host activity, which must
                    // implement HomeEvent for this cast to work.
                    if (!TextUtils.isEmpty(moreLink)) {
                        Go2Util.goTo(mContext, "", moreLink, "", null);
                    } else {
                        ((HomeEvent) getActivity()).toHome();
                    }
                }
            });

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Until a response has reached the success handler, each start posts a refresh 100 ms
        // later, so a failed first load is retried on the next start.
        if (!dataIsInView) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 100);
        }
        if (mContentView != null) {
            // Added on every start and removed only in onDestroy.
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // This URL is both the request and the fdb key, so the copy Util.save stores on a refresh
        // is the one Util.find reads on the next empty refresh.
        final String url = ConfigureUtils.getUrl(api_data, "card") + "&app_type=android&" + mxu_param;
        ArrayList<CardBean> cardItems = null;
        // Cached data is used only for a refresh into an empty list; a parse failure is printed
        // and leaves cardItems null.
        if (isRefresh && cardAdapter.getCount() == 0) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                try {
                    cardItems = (ArrayList<CardBean>) CardJosnUtil.parseCard(fdb, bean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cardAdapter.clearData();
                cardAdapter.appendData(cardItems);
                listViewLayout.getListView().setRefreshTime(bean.getSave_time());
                // Shows the cached rows while the network request below is still running.
                xListLayout.showData(false);
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Returning here still runs the finally block, so a rejected response also
                    // sets dataIsInView and shows the list.
                    if (!ValidateHelper.isValidData(mActivity, response))
                        return;
                    if (isRefresh) {
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    ArrayList<CardBean> cardItems = (ArrayList<CardBean>) CardJosnUtil.parseCard(fdb, response);
                    // An empty page keeps the current rows; only a load-more gets the no-more-data
                    // toast.
                    if (cardItems.size() == 0) {// 在没有数据的时候特殊处理
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, R.string.no_more_data, 0);
                        }
                    } else {
                        if (isRefresh) {
                            cardAdapter.clearData();
                        }
                        cardAdapter.appendData(cardItems);
                        // The footer's padding follows the last card's outer flag.
                        setMoreView(cardItems.get(cardItems.size() - 1));
                    }
                    listViewLayout.getListView().setRefreshTime(System.currentTimeMillis() + "");
                } catch (Exception e) {

                } finally {
                    // Also reached after a swallowed exception, which stops the first-load retries
                    // in onStart.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                // dataIsInView stays false here, so the next onStart retries the load.
                listViewLayout.showFailure();
            }
        });

    }


    //判断是否是外部版心 设置padding值
    private void setMoreView(CardBean cBean) {
        // Example: a last card whose outer flag is "1" gives padding 0, 15dp, 0, 15dp; any other
        // value gives 15dp on all four sides.
        if (null != moreView) {
            //判断是否是外部版心 内部 外部只能是一种 不能同存
            boolean outet_noraml = "1".equals(cBean.getDingbian_outer_show());
            int padding = Util.toDip(15);
            if (outet_noraml) {
                padding = 0;
            }
            moreView.setPadding(padding, Util.toDip(15), padding, Util.toDip(15));
        }
    }

    private void initBR() {
        mRefreshModuleListBR = new RefreshModuleListBR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.REFRESH_MODULE_LIST);
        mContext.registerReceiver(mRefreshModuleListBR, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContentView != null) {
            ConfigureUtils.removeIngoreView(mContentView);
        }
        if (mRefreshModuleListBR != null) {
            mContext.unregisterReceiver(mRefreshModuleListBR);
        }
    }

    public class RefreshModuleListBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A REFRESH_MODULE_LIST broadcast reloads the list as a refresh; current rows are
            // replaced only if the new response has items.
            onLoadMore(listViewLayout, true);
        }
    }

}
