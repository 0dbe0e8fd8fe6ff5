/*
 * Puts a collapsible refresh header above the content frame dataView, which holds a web page.
 * onInterceptTouchEvent takes over a gesture only when the web view is at scroll 0 and the finger
 * moves down. onTouchEvent then grows the header at 1/1.8 of the finger's travel. On release it
 * either holds the header at mHeaderViewHeight, shows the spinner and calls onRefresh, or
 * collapses it. mPullRefreshing blocks new pulls until stopRefresh clears it; pulls never start
 * unless setMyWebView has been called, because the scroll check needs the web view.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.jsbridge.MyBridgeWebView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.Util;

/**
 * 网页的下拉刷新：网页在顶部时向下拉出刷新头，超过头部高度松手即刷新（IXListViewListener.onRefresh），
 * 网页加载完后 stopRefresh 收起。网页内容放进 dataView。
 */
public class WebScrollerView extends LinearLayout {
    // 拉动阻尼：手指移动 1.8px 头部长 1px
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Public container for the page content; it fills the space below the header.
     */
    public FrameLayout dataView;
    private View mHeaderContainer;
    private TextView mHeaderHintView;
    private ProgressBar mHeaderProgressBar;
    private int mHeaderViewHeight;
    private MyBridgeWebView mWebView;
    private IXListViewListener mListViewListener;
    /**
     * Raw screen Y of the last touch point, set on ACTION_DOWN and on each handled move.
     */
    private float mLastY = -1;
    private boolean mPullRefreshing = false;

    public WebScrollerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 60dp threshold: pulling the header past it arms a refresh, and the header is held at
        // this height while refreshing.
        mHeaderViewHeight = Util.toDip(60);
        mHeaderContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgressBar = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        addView(mHeaderContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        dataView = new FrameLayout(context);
        addView(dataView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMyWebView(MyBridgeWebView webView) {
        mWebView = webView;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    // 网页加载完成：收起刷新头
    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderHeight(0);
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    /**
     * Clamps to non-negative. While not refreshing it also hides the spinner and switches the hint
     * to "ready" once the height passes the threshold, so the loading text set during a refresh is
     * left alone.
     */
    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeaderContainer.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
        if (!mPullRefreshing) {
            mHeaderProgressBar.setVisibility(View.GONE);
            mHeaderHintView.setText(lp.height > mHeaderViewHeight ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
    }

    // 网页在顶部时向下拉才拦截，其余交给网页自己滚动
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts only downward moves while the page is at scroll 0 and no refresh is
                // running; every other move is left to the web view for normal scrolling.
                float deltaY = ev.getRawY() - mLastY;
                if (!mPullRefreshing && deltaY > 0 && mWebView != null && mWebView.getScrollY() == 0) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                // Growth is incremental: each move adds its delta since the previous event divided
                // by 1.8, so a 90px drag adds about 50px, less a little from truncating each step
                // to int.
                mLastY = ev.getRawY();
                setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing past the threshold starts a refresh; otherwise the header collapses to
                // 0.
                if (getHeaderHeight() > mHeaderViewHeight) {
                    mPullRefreshing = true;
                    setHeaderHeight(mHeaderViewHeight);
                    mHeaderProgressBar.setVisibility(View.VISIBLE);
                    mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
        }
        // Consumes every event, including ones no case handles, so an intercepted gesture never
        // reaches the page.
        return true;
    }
}
