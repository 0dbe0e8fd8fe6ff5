/*
 * Shows a second card-style list that flattens each CardBean into an optional header row plus item
 * rows. getCardListViewData adds ad rows to the second, third and fourth cards and sets per-row
 * flags and default styles before rows reach CardListTypeTwoAdapter. getContentView builds the
 * list, footer, adapter and scroll listener and registers a refresh broadcast receiver and an
 * EventUtil subscriber. onStart schedules the first load, and onLoadMore shows a copy cached in
 * fdb for an empty list and then the network copy. Slide images run only near the visible rows and
 * only between onResume and onStop, and ad-report events for this fragment's sign go into the
 * adapter.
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
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.CardListTypeTwoAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CustomAdBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.YoudaoAdBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.CardJosnUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.YouDaoAdUtil;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

/**
 * 主 要 功 能：卡片式模板二
 */

public class CardTypeTwoFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    /**
     * Holds the flattened rows and the SlideImageViews that setSlideImageAnim walks through.
     */
    private CardListTypeTwoAdapter cardAdapter;
    private ListViewLayout listViewLayout;
    private RefreshModuleListBR mRefreshModuleListBR;

    /**
     * Set once a response has reached the success handler, which stops onStart from scheduling
     * more first loads.
     */
    private boolean dataIsInView = false;//标记数据是否已加载
    /**
     * Literal "null" means no footer; an empty or missing value makes the footer send the user
     * home.
     */
    private String moreLink;
    /**
     * Stays null when no footer was added, which setMoreView checks before setting padding.
     */
    private RelativeLayout moreView;
    private RelativeLayout mContentView;

    private int card_item_topline_color;   //卡片item 上顶线
    private int card_item_baseline_color;  //卡片item 底线
    /**
     * Card-slot ad entries taken from Variable.YD_AD_BEAN, re-read on every parse; entries 0, 1
     * and 2 go to cards 1, 2 and 3.
     */
    private ArrayList<YoudaoAdBean.YouDaoeChildAdBean> cardAd;

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = (RelativeLayout) inflater.inflate(R.layout.cardlayout_main, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f5f5f5"));
        // Both line colors must be read before addFooterView below, which paints the footer's
        // lines with them.
        card_item_topline_color = ConfigureUtils.getMultiColor(module_data, "attrs/card_item_topline_color", "#eeeeee");
        card_item_baseline_color = ConfigureUtils.getMultiColor(module_data, "attrs/card_item_baseline_color", "#eeeeee");
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        // Prefers menuActualHeight, then menuHeight, then 0, giving the bottom offset in dp; the
        // top offset is 45dp unless the action bar is hidden.
        int menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
        listViewLayout = new ListViewLayout(mContext, null, hide_actionBar ? 0 : Util.toDip(45), Util.toDip(menuHight));
        listViewLayout.setListLoadCall(this);

        // The footer is added before the adapter is set, which older ListView versions require for
        // footers.
        addFooterView(inflater);
        cardAdapter = new CardListTypeTwoAdapter(mContext, module_data);
        listViewLayout.setAdapter(cardAdapter);
        listViewLayout.setEmptyText(getString(R.string.no_data));
        // Pull-up loading is off, so the list is filled by refreshes rather than by paging.
        listViewLayout.getListView().setPullLoadEnable(false);
        listViewLayout.getListView().setDividerHeight(0);
        mContentView.addView(listViewLayout, 0);

        setListener();
        initBR();
        // Lets onEventMainThread receive events; onDestroy unsubscribes.
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    private void setListener() {
        listViewLayout.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll-state change, including the return to idle, re-checks which slide
                // images should run.
                setSlideImageAnim(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 将停留在屏幕内的图片开启轮播，其余的停止
     */
    private void setSlideImageAnim(boolean isStop) {
        // Slide view index i is compared with list positions, with one extra position on each side
        // counted as visible. Example: first visible 3 and last visible 6 start views 2 to 7 and
        // stop the rest; isStop true stops every view.
        if (cardAdapter != null && cardAdapter.getSlideImageViews().size() > 0) {
            for (int i = 0, j = cardAdapter.getSlideImageViews().size(); i < j; i++) {
                SlideImageView itemview = cardAdapter.getSlideImageViews().get(i);
                if (itemview != null) {
                    if (isStop) {
                        itemview.setPageStop();
                    } else if (i >= listViewLayout.getListView().getFirstVisiblePosition() - 1 && i <= listViewLayout.getListView().getLastVisiblePosition() + 1) {
                        itemview.setPageStart();
                    } else {
                        itemview.setPageStop();
                    }
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private void addFooterView(LayoutInflater inflater) {
        moreLink = api_data.get("moreLink");
        // Only the exact string "null" suppresses the footer; a real null from a missing key still
        // adds it.
        if (!"null".equals(moreLink)) {
            moreView = (RelativeLayout) inflater.inflate(R.layout.home_cardnew_more, null);
            // The footer's top and bottom lines take the colors read in getContentView.
            View mCardTopLine = moreView.findViewById(R.id.card_item_topline);
            View mCardBaseLine = moreView.findViewById(R.id.card_item_baseline);
            mCardTopLine.setBackgroundColor(card_item_topline_color);
            mCardBaseLine.setBackgroundColor(card_item_baseline_color);
            listViewLayout.getListView().addFooterView(moreView);

            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        // later, so a failed first load is retried.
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
    public void onResume() {
        super.onResume();
        // Restarts the visible slide images on resume; onStop stops all of them, so none run while
        // the fragment is stopped.
        setSlideImageAnim(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        setSlideImageAnim(true);
    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // This URL is both the request and the fdb cache key.
        final String url = ConfigureUtils.getUrl(api_data, "card") + "&app_type=android&" + mxu_param;
        ArrayList<CardItemBean> cardItems = null;
        // On the cache path the adapter is cleared first and refilled only if the cached copy
        // yields rows; otherwise showData is skipped and the list waits for the network.
        if (isRefresh && cardAdapter.getCount() == 0) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                cardAdapter.clearData();
                cardItems = getCardListViewData(bean.getData());
                if (null != cardItems && cardItems.size() > 0) {
                    cardAdapter.appendData(cardItems);
                    listViewLayout.getListView().setRefreshTime(bean.getSave_time());
                    xListLayout.showData(false);
                }
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Returning here still runs the finally block, so a rejected response also
                    // sets dataIsInView.
                    if (!ValidateHelper.isValidData(mActivity, response))
                        return;
                    if (isRefresh) {
                        // Only refresh responses are cached, so the cache always holds a first
                        // page.
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    // Network data goes through the same ad insertion and flattening as the cached
                    // copy.
                    ArrayList<CardItemBean> cardItems = getCardListViewData(response);
                    // A null or empty result keeps the current rows; only a load-more gets the
                    // no-more-data toast.
                    if (null == cardItems || cardItems.size() == 0) {// 在没有数据的时候特殊处理
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, R.string.no_more_data, 0);
                        }
                    } else {
                        if (isRefresh) {
                            cardAdapter.clearData();
                            // A refresh with rows also empties the shared YouDaoAdUtil.youdaoMap
                            // together with the adapter.
                            YouDaoAdUtil.youdaoMap.clear();
                        }
                        cardAdapter.appendData(cardItems);
                        // The footer's padding follows the last flattened row, which carries its
                        // card's outer flag.
                        setMoreView(cardItems.get(cardItems.size() - 1));
                    }
                    listViewLayout.getListView().setRefreshTime(System.currentTimeMillis() + "");
                } catch (Exception e) {
                    // The message is logged and the finally block still marks data as loaded and
                    // shows the list.
                    LogUtil.e(e.getMessage());
                } finally {
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }

        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                // dataIsInView stays false, so the next onStart retries.
                listViewLayout.showFailure();
            }
        });


    }

    /**
     * Parses the response into CardBeans, adds ad rows to cards 1 to 3, and flattens everything
     * into rows. Returns null only when parsing throws or yields null; an empty card list gives an
     * empty row list. The parsed item beans are changed in place.
     */
    private ArrayList<CardItemBean> getCardListViewData(String response) {
        ArrayList<CardBean> cardlist = null;
        try {
            cardlist = (ArrayList<CardBean>) CardJosnUtil.parseCard(fdb, response);//首先解析原始数据
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cardlist == null) {
            return null;
        }
        // With no YD_AD_BEAN or no card entries, no ad rows are added.
        cardAd = null == Variable.YD_AD_BEAN ? null : Variable.YD_AD_BEAN.getCard();
        if (cardAd != null) {
            // Card i, for i from 1 to 3, gets ad entry i - 1 at the end of its items if that entry
            // exists and has a non-empty ad id. Example: four cards and two entries put entry 0 in
            // card 1 and entry 1 in card 2, and card 3 gets none.
            for (int i = 0, j = cardlist.size(); i < j; i++) {
                if (i == 1) {
                    if (cardAd.size() >= 1 && !TextUtils.isEmpty(cardAd.get(0).getAd_id())) {
                        CardItemBean youdaoadbean = new CardItemBean();
                        youdaoadbean.setAD(true);
                        youdaoadbean.setAd_id(cardAd.get(0).getAd_id());
                        // The ad id is written to both ad id fields of the row.
                        youdaoadbean.setYoudao_ad_id(cardAd.get(0).getAd_id());
                        youdaoadbean.setCssid(cardAd.get(0).getCssid());
                        cardlist.get(i).getCardItems().add(youdaoadbean);
                    }
                }
                if (i == 2) {
                    if (cardAd.size() >= 2 && !TextUtils.isEmpty(cardAd.get(1).getAd_id())) {
                        CardItemBean youdaoadbean = new CardItemBean();
                        youdaoadbean.setAD(true);
                        youdaoadbean.setAd_id(cardAd.get(1).getAd_id());
                        youdaoadbean.setYoudao_ad_id(cardAd.get(1).getAd_id());
                        youdaoadbean.setCssid(cardAd.get(1).getCssid());
                        cardlist.get(i).getCardItems().add(youdaoadbean);
                    }
                }
                if (i == 3) {
                    if (cardAd.size() >= 3 && !TextUtils.isEmpty(cardAd.get(2).getAd_id())) {
                        CardItemBean youdaoadbean = new CardItemBean();
                        youdaoadbean.setAD(true);
                        youdaoadbean.setAd_id(cardAd.get(2).getAd_id());
                        youdaoadbean.setYoudao_ad_id(cardAd.get(2).getAd_id());
                        youdaoadbean.setCssid(cardAd.get(2).getCssid());
                        cardlist.get(i).getCardItems().add(youdaoadbean);
                    }
                }
            }
        }
        // Example: card A with a title and two items, then card B with no title and one item,
        // gives header A (first), A1, A2 (last), B1 (first and last).
        ArrayList<CardItemBean> itemlist = new ArrayList<>();
        boolean isFirstSlider = true;//可以加多个轮播

        for (int i = 0, j = cardlist.size(); i < j; i++) {
            // Reset for each card, so the first row of every card, header or item, is marked
            // first.
            boolean isFirstItem = true;// 专门处理带头的布局 去除点边
            CardBean bean = cardlist.get(i);

            if (ConvertUtils.toBoolean(bean.getIs_title())) {
                CardItemBean headerbean = new CardItemBean();
                headerbean.setTitle(bean.getTitle());
                headerbean.setIs_front_title(bean.getIs_front_title());
                headerbean.setFront_color(bean.getFront_color());
                headerbean.setIs_title(bean.getIs_title());
                headerbean.setMore_link(bean.getMore_link());
                // Always true here, so a card with a title has its header marked first and none of
                // its items.
                if (isFirstItem) {
                    headerbean.setFirstItem(isFirstItem);
                    isFirstItem = false;
                }
                headerbean.setDingbian_inner_show(bean.getDingbian_inner_show());
                headerbean.setDingbian_outer_show(bean.getDingbian_outer_show());
                itemlist.add(headerbean);
            }

            if (null != bean.getCardItems() && bean.getCardItems().size() > 0) {
                for (int k = 0, n = bean.getCardItems().size(); k < n; k++) {
                    CardItemBean itembean = bean.getCardItems().get(k);
                    // Every row takes its card's inner and outer flags, which setMoreView later
                    // reads from the last row.
                    itembean.setDingbian_inner_show(bean.getDingbian_inner_show());
                    itembean.setDingbian_outer_show(bean.getDingbian_outer_show());
                    if (isFirstItem) {
                        itembean.setFirstItem(isFirstItem);
                        isFirstItem = false;
                    }
                    //判断是否是了最后一个元素
                    if (k == n - 1) {
                        itembean.setLastItem(true);
                    } else {
                        itembean.setLastItem(false);
                    }
                    // A style sent with the data is kept; otherwise ad rows get "6", "tuji" items
                    // get "4", and all others get "2".
                    if (TextUtils.isEmpty(itembean.getCssid())) {
                        if (itembean.isAD()) {
                            itembean.setCssid("6");
                        } else if (TextUtils.equals(itembean.getModule_id(), "tuji")) {
                            itembean.setCssid("4");
                        } else {
                            itembean.setCssid("2");
                        }
                    }

                    // The first "17" row in the whole list gets firstSlider true, and every later
                    // one gets false.
                    if (TextUtils.equals("17", itembean.getCssid())) {
                        itembean.setFirstSlider(isFirstSlider);
                        isFirstSlider = false;
                    }
                    itemlist.add(itembean);
                }

            }
        }

        return itemlist;
    }


    /**
     * 判断是否是外部版心 设置padding值
     */
    private void setMoreView(CardItemBean cBean) {
        // Example: outer flag "1" with the default spacing gives padding 0, 0, 0, 15dp; any other
        // value gives 15dp left and right, 0 on top, and the same bottom.
        if (null != moreView) {
            //判断是否是外部版心 内部 外部只能是一种 不能同存
            boolean outet_noraml = "1".equals(cBean.getDingbian_outer_show());
            int padding = Util.toDip(15);
            if (outet_noraml) {
                padding = 0;
            }
            // The bottom padding is the card_horizontal_space attribute (default 15) converted to
            // dp.
            moreView.setPadding(padding, 0, padding
                    , Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", 15)));
        }
    }

    private void initBR() {
        mRefreshModuleListBR = new RefreshModuleListBR();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.REFRESH_MODULE_LIST);
        mContext.registerReceiver(mRefreshModuleListBR, intentFilter);
    }

    @Override
    public void onEventMainThread(EventBean event) {
        // Events with another sign are ignored entirely, including the base handling; matching
        // events reach the superclass first.
        if (event != null && TextUtils.equals(sign, event.sign)) {
            super.onEventMainThread(event);
            if (TextUtils.equals(event.action, "CustomAdBean")) {
                CustomAdBean bean = (CustomAdBean) event.object;
                if (bean != null) {
                    LogUtil.d(bean.getAd_id());
                    // The reported ad is stored in the adapter under its ad id.
                    cardAdapter.getAdReportedMap().put(bean.getAd_id(), bean);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContentView != null) {
            ConfigureUtils.removeIngoreView(mContentView);
        }
        // unregisterReceiver throws when the receiver is not registered; catching it lets the
        // EventUtil unsubscribe below still run.
        try {
            if (mRefreshModuleListBR != null) {
                mContext.unregisterReceiver(mRefreshModuleListBR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventUtil.getInstance().unregister(this);
    }

    public class RefreshModuleListBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A REFRESH_MODULE_LIST broadcast reloads the list as a refresh; current rows are
            // replaced only if the new response has rows.
            onLoadMore(listViewLayout, true);
        }
    }

}
