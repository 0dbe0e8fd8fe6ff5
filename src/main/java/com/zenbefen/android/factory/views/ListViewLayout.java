/*
 * Wraps an XListView with state views: a loading view, a tap-to-retry failure view, a login view
 * and an empty-data footer. It routes the list's pull-to-refresh and load-more events to one
 * DataLoadListener. The loader reports back through showData, showFailure, showEmpty or
 * showLoginLayout, which switch the visible state and stop the list's indicators. Each header view
 * (banner, new-message notice, card, column header) has its own field, so setting it again
 * replaces the earlier one. An optional sub-tag bar chooses the TagBean read through getSubTag and
 * refreshes on every selection.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.tab.TabLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.List;
import java.util.Map;

/**
 * 通用列表布局：XListView 加上加载中、加载失败（点击重试）、空数据、未登录几种状态。
 * 数据由 DataLoadListener.onLoadMore(this, isRefresh) 加载：首次显示（firstLoad）和下拉刷新时
 * isRefresh 为 true，滑到底部加载下一页时为 false；加载完调用 showData 或 showFailure。
 */
public class ListViewLayout extends RelativeLayout implements DataListView, IXListViewListener {
    private Context mContext;
    private XListView mListView;
    private View mRequestLayout;
    private View mFailureLayout;
    private View mLoginLayout;
    private View mEmptyLayout;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private DataListAdapter mAdapter;
    private DataLoadListener mListLoadCall;
    private Map<String, String> module_data;
    private int mTopMargin;
    private int mBottomMargin;

    private int mIndex;
    private boolean isLocal;
    private boolean isLoaded;
    private boolean mNewMsg;
    private TabData mTab;
    private TagBean mSubTag;
    private TabLayout mSubTagLayout;

    /**
     * One field per header, so each setter can remove its own previous view without touching the
     * others.
     */
    private View mHeaderView;
    private View mSecondHeaderView;
    private View mCardView;
    private View mColumnHeaderView;

    public ListViewLayout(Context context, AttributeSet attrs) {
        // Created from XML, the layout has no top or bottom margin.
        this(context, attrs, 0, 0);
    }

    /**
     * @param topMargin    列表顶部留白（盖在上面的标签栏等的高度）
     * @param bottomMargin 列表底部留白（底部菜单的高度）
     */
    public ListViewLayout(Context context, AttributeSet attrs, int topMargin, int bottomMargin) {
        super(context, attrs);
        mContext = context;
        mTopMargin = topMargin;
        mBottomMargin = bottomMargin;
        initView();
    }

    /**
     * @param isModuleStyle 为 true 时列表底色取模块的 attrs/listBackground
     */
    public ListViewLayout(Context context, AttributeSet attrs, int topMargin, int bottomMargin, boolean isModuleStyle, Map<String, String> module_data) {
        // module_data is stored after initView has run; setSubTagDates later hands it to the
        // sub-tag bar.
        this(context, attrs, topMargin, bottomMargin);
        this.module_data = module_data;
        if (isModuleStyle) {
            // Falls back to white when the module gives no list background.
            setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        }
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.x_list_layout, this, true);
        mListView = (XListView) findViewById(R.id.xlist_view);
        mRequestLayout = findViewById(R.id.request_layout);
        mFailureLayout = findViewById(R.id.failure_layout);
        // The list gets the same margins, and the loading and failure views the same padding, so
        // all three line up between whatever covers the top and bottom.
        mListView.init(mTopMargin, mBottomMargin);
        mRequestLayout.setPadding(0, mTopMargin, 0, mBottomMargin);
        mFailureLayout.setPadding(0, mTopMargin, 0, mBottomMargin);
        mListView.setXListViewListener(this);

        // 空数据放在列表尾部，列表头（轮播图等）仍然显示
        FrameLayout emptyFooter = new FrameLayout(mContext);
        mEmptyLayout = LayoutInflater.from(mContext).inflate(R.layout.empty, emptyFooter, false);
        emptyFooter.addView(mEmptyLayout);
        mEmptyImage = (ImageView) mEmptyLayout.findViewById(R.id.empty_image);
        mEmptyText = (TextView) mEmptyLayout.findViewById(R.id.empty_text);
        // Hidden until showEmpty makes it visible.
        mEmptyLayout.setVisibility(View.GONE);
        // Added as a footer with no data that cannot be selected, so the empty notice scrolls
        // under the headers and does not act as a list item.
        mListView.addFooterView(emptyFooter, null, false);

        mFailureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击重试：重新请求第一页
                mFailureLayout.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                // Retrying goes through the refresh path, so the loader is asked for the first
                // page with isRefresh true.
                onRefresh();
            }
        });
    }

    public void setListLoadCall(DataLoadListener listLoadCall) {
        mListLoadCall = listLoadCall;
    }

    public void setAdapter(DataListAdapter adapter) {
        mAdapter = adapter;
        // The adapter gets a reference back to this layout before it is attached to the list.
        adapter.setListView(this);
        mListView.setAdapter(adapter);
    }

    public DataListAdapter getAdapter() {
        return mAdapter;
    }

    public XListView getListView() {
        return mListView;
    }

    public View getView() {
        // The DataListView's view is this layout itself, overlays included.
        return this;
    }

    /**
     * 首次显示时加载第一页，之后再调用不重复加载
     */
    public void firstLoad() {
        // showData also sets isLoaded, so once rows have been shown (for example from a cache)
        // firstLoad does nothing.
        if (isLoaded) {
            return;
        }
        isLoaded = true;
        Util.setVisibility(mFailureLayout, View.GONE);
        // The loading view appears only when there is nothing to show yet; with existing rows the
        // refresh runs behind the list.
        if (mAdapter == null || mAdapter.isEmpty()) {
            Util.setVisibility(mRequestLayout, View.VISIBLE);
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (mListLoadCall != null) {
            // Without a listener no page is requested.
            mListLoadCall.onLoadMore(this, true);
        }
    }

    @Override
    public void onLoadMore() {
        if (mListLoadCall != null) {
            mListLoadCall.onLoadMore(this, false);
        }
    }

    /**
     * 显示列表数据；没有数据时显示空数据提示
     *
     * @param isStop 是否结束下拉刷新和加载更多（先显示缓存、网络还在请求时传 false）
     */
    public void showData(boolean isStop) {
        isLoaded = true;
        // For example, cached rows shown while the request runs call showData(false), which hides
        // the state views but leaves the refresh header running; the response then calls
        // showData(true) to end it.
        if (isStop) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mFailureLayout, View.GONE);
        Util.setVisibility(mLoginLayout, View.GONE);
        // A missing adapter counts as empty, so showData before setAdapter shows the empty footer.
        if (mAdapter == null || mAdapter.isEmpty()) {
            showEmpty();
        } else {
            Util.setVisibility(mEmptyLayout, View.GONE);
        }
    }

    /**
     * 加载失败：已有数据时保留列表，没有数据时显示失败页（点击重试）
     */
    public void showFailure() {
        // Both indicators are stopped because the failed request may have been a refresh or a
        // load-more.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        Util.setVisibility(mRequestLayout, View.GONE);
        // With rows present nothing else changes, so a failed next page leaves the list as it was.
        if (mAdapter == null || mAdapter.isEmpty()) {
            Util.setVisibility(mEmptyLayout, View.GONE);
            Util.setVisibility(mFailureLayout, View.VISIBLE);
        }
    }

    public void showEmpty() {
        // Leaves the refresh indicators alone; showData stops them itself when isStop is true.
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mFailureLayout, View.GONE);
        Util.setVisibility(mEmptyLayout, View.VISIBLE);
    }

    /**
     * 未登录时盖住列表，点击去登录
     */
    public void showLoginLayout(final ILogin login) {
        // Inflated once and added last, so it is drawn above the list and the other state views;
        // later calls only rebind the button and show it again.
        if (mLoginLayout == null) {
            mLoginLayout = LayoutInflater.from(mContext).inflate(R.layout.x_list_layout_login, this, false);
            mLoginLayout.setPadding(0, mTopMargin, 0, mBottomMargin);
            addView(mLoginLayout);
        }
        // The listener is replaced on each call, so the latest ILogin gets the tap.
        mLoginLayout.findViewById(R.id.login_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login.goLogin();
            }
        });
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mFailureLayout, View.GONE);
        // Among these methods, only showData hides it again.
        mLoginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 下拉刷新头显示加载状态（代码发起的刷新）
     */
    public void showRefreshProgress(int height) {
        mListView.showRefreshProgress(height);
    }

    public void stopRefresh() {
        mListView.stopRefresh();
    }

    /**
     * @param isRefresh true 结束下拉刷新，false 结束加载更多
     */
    public void stopListRefresh(boolean isRefresh) {
        if (isRefresh) {
            mListView.stopRefresh();
        } else {
            mListView.stopLoadMore();
        }
    }

    public void setRefreshTime(String time) {
        mListView.setRefreshTime(time);
    }

    /**
     * 刷新时间记为现在
     */
    public void updateRefreshTime() {
        // Hands setRefreshTime the current time in milliseconds as a decimal string.
        mListView.setRefreshTime(System.currentTimeMillis() + "");
    }

    public void setPullLoadEnable(boolean enable) {
        mListView.setPullLoadEnable(enable);
    }

    public void setPullRefreshEnable(boolean enable) {
        mListView.setPullRefreshEnable(enable);
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }

    /**
     * 行间隔高度
     */
    public void setDividerPadding(int height) {
        mListView.setDividerHeight(height);
    }

    public void setDividerDrawable(Drawable divider) {
        mListView.setDivider(divider);
    }

    public void setEmptyText(String text) {
        mEmptyText.setText(text);
    }

    public void setEmptyTextColor(String color) {
        mEmptyText.setTextColor(Color.parseColor(color));
    }

    /**
     * 空数据文字上方的小图标
     */
    public void setEmptyHeadImage(int resId) {
        mEmptyImage.setImageResource(resId);
        mEmptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * 空数据图片
     */
    public void setEmptyImage(int resId) {
        mEmptyImage.setImageResource(resId);
        mEmptyImage.setVisibility(View.VISIBLE);
    }

    public View getmRequestLayout() {
        return mRequestLayout;
    }

    public View getmFailureLayout() {
        return mFailureLayout;
    }

    /**
     * 列表头（轮播图），再次设置时替换
     */
    public void setHeaderView(View view) {
        if (mHeaderView != null) {
            mListView.removeHeaderView(mHeaderView);
        }
        mHeaderView = view;
        // A replaced header is added after the headers already present, so setting it again can
        // change its place in the header order.
        mListView.addHeaderView(view);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * 第二个列表头（有新消息的提示）
     */
    public void setSecondHeaderView(View view) {
        // Unlike the other headers, this one can also be removed on its own, which clears its
        // field.
        removeSecondHeaderView();
        mSecondHeaderView = view;
        mListView.addHeaderView(view);
    }

    public View getSecondHeaderView() {
        return mSecondHeaderView;
    }

    public void removeSecondHeaderView() {
        if (mSecondHeaderView != null) {
            mListView.removeHeaderView(mSecondHeaderView);
            mSecondHeaderView = null;
        }
    }

    /**
     * 卡片列表头
     */
    public void setCardHeaderView(View view) {
        if (mCardView != null) {
            mListView.removeHeaderView(mCardView);
        }
        mCardView = view;
        mListView.addHeaderView(view);
    }

    public View getCardView() {
        return mCardView;
    }

    /**
     * 下拉样式栏目：列表顶部放栏目头，导航栏标题换成当前栏目名，栏目多于一个时带下拉箭头
     *
     * @param name    模块名，没有当前栏目名时显示它
     * @param tagSize 栏目数
     * @param title   当前栏目名
     */
    public void setColumnHeaderView(View view, HogeActionBar actionBar, String name, int tagSize, String title) {
        if (mColumnHeaderView != null) {
            mListView.removeHeaderView(mColumnHeaderView);
        }
        mColumnHeaderView = view;
        mListView.addHeaderView(view);
        if (actionBar != null) {
            actionBar.setDividerVisible(true);
            // Falls back to the module name when there is no current column name. The arrow
            // appears only for more than one column, the same choice as the closed state in
            // ListHeadViewForGZ.getArrow.
            TextView dropTitle = actionBar.setDropTitle(TextUtils.isEmpty(title) ? name : title);
            dropTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, tagSize > 1 ? R.drawable.x_list_drop_arrow : 0, 0);
        }
    }

    /**
     * 二级栏目：在列表上方（topMargin 处）显示二级栏目条，默认选第一个并刷新，
     * 点选其它栏目时按新栏目刷新
     */
    public void setSubTagDates(final List<TabData> datas, int topMargin, int bottomMargin) {
        // A null or empty list adds no bar and triggers no refresh.
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (mSubTagLayout == null) {
            // The bar is inflated and added once; later calls reuse it and only reset its margin,
            // listener and tags.
            mSubTagLayout = (TabLayout) LayoutInflater.from(mContext).inflate(R.layout.listview_subtag_item, this, false);
            addView(mSubTagLayout);
            mSubTagLayout.setModule_data(module_data);
            mSubTagLayout.setTagItemLayout(R.layout.listview_subtag_textview_item);
        }
        ((LayoutParams) mSubTagLayout.getLayoutParams()).topMargin = topMargin;
        mSubTagLayout.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                // The selected tab's tag must be a TagBean; it is set before the refresh, so the
                // loader can read it through getSubTag.
                mSubTag = (TagBean) datas.get(position).getTag();
                mSubTagLayout.updatePosition(position, true);
                // Shows the refresh header with Util.toDip(60) as its height, then asks for the
                // first page of the new sub-tag.
                showRefreshProgress(Util.toDip(60));
                onRefresh();
            }
        });
        mSubTagLayout.setTags(datas);
        // The list's top margin grows by the bar's layout-param height so the rows start under the
        // bar; for example, topMargin 100 with a bar height of 80 passes 180.
        mListView.init(topMargin + mSubTagLayout.getLayoutParams().height, bottomMargin);
        // The first tab is selected and loaded by default without going through the page-select
        // listener.
        mSubTag = (TagBean) datas.get(0).getTag();
        onRefresh();
    }

    public TagBean getSubTag() {
        return mSubTag;
    }

    /**
     * 列表只有一列，瀑布流（WaterFallViewLayout）才有多列
     */
    public void setColumnCount(int count) {
    }

    public void setModule_data(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    public void setTabData(TabData tab) {
        mTab = tab;
    }

    public TabData getTab() {
        return mTab;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setNewMsg(boolean newMsg) {
        mNewMsg = newMsg;
    }

    public boolean getNewMsg() {
        return mNewMsg;
    }

    /**
     * 需要登录的列表，点击登录的回调
     */
    public interface ILogin {
        /**
         * Called when the login button on the login view is tapped.
         */
        void goLogin();
    }
}
