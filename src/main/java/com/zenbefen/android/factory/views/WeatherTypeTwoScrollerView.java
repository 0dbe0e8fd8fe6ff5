/*
 * Pull-to-refresh scroll view whose only child is a vertical container holding a fixed spacer, a
 * header that grows as the user drags down at the top, and a horizontal data row. Touch events
 * drive the header height through dispatchTouchEvent and updateHeaderHeight; on release,
 * resetHeaderHeight starts the Scroller, and computeScroll replays its current Y into the header
 * height frame by frame. mPullRefreshing ties the two together: a release past mHeaderViewHeight
 * sets it and calls onRefresh once, and stopRefresh clears it so the header collapses. Scroll
 * offsets are also forwarded to the optional ScrollerChange and Weather2ScrollListener callbacks.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.listeners.Weather2ScrollListener;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

public class WeatherTypeTwoScrollerView extends ScrollView {
    public static final int PULL_LOAD_MORE_DELTA = 50;
    public static final int SCROLLBACK_HEADER = 0;
    public static final int SCROLLBACK_FOOTER = 1;
    private TextView mHeaderTimeView;

    public static final float OFFSET_RADIO = 1.8f;
    public float mLastY = -1;
    public Scroller mScroller;
    public boolean mEnablePullRefresh = true;
    public boolean mPullRefreshing = false;
    public WeatherHeaderView mHeaderView;
    public int mHeaderViewHeight;
    public int mScrollBack;
    public IXListViewListener mListViewListener;
    public int mTotalItemCount;
    public AbsListView.OnScrollListener mScrollListener;
    public String refresh_time;
    private int y;

    protected LinearLayout container;
    protected LinearLayout dataView;

    public WeatherTypeTwoScrollerView(Context context) {
        super(context);
        initWithContext(context);
    }

    public WeatherTypeTwoScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context, attrs);
    }

    public WeatherTypeTwoScrollerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context, attrs);
    }

    private void initWithContext(Context context) {
        initWithContext(context, null);
    }

    public void initWithContext(Context context, AttributeSet attrs) {

        mScroller = new Scroller(context, new DecelerateInterpolator());

        // The header starts GONE below and is only made VISIBLE on the first ACTION_DOWN, so it
        // takes no space before the user touches the view.
        mHeaderView = new WeatherHeaderView(context);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        // Drag threshold: releasing with the header taller than this triggers a refresh, and while
        // refreshing the header settles back to exactly this height.
        mHeaderViewHeight = Util.toDip(60);

        container = new LinearLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setMinimumHeight(Variable.HEIGHT - Util.toDip(50));
        container.setOrientation(LinearLayout.VERTICAL);
        View view = new View(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(45)));
        container.addView(view);
        container.addView(mHeaderView);

        mHeaderView.setVisibility(View.GONE);

        dataView = new LinearLayout(context);
        dataView.setOrientation(LinearLayout.HORIZONTAL);
        dataView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.addView(dataView);

        // ScrollView accepts a single direct child, so the spacer, header and data row all live
        // inside this one container.
        addView(container);
        this.setFadingEdgeLength(0);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // ACTION_DOWN only reveals a GONE header, so a header hidden here as INVISIBLE stays
        // hidden; enabling again does not re-show it.
        if (!mEnablePullRefresh) { // disable, hide the content
            mHeaderView.setVisibility(View.INVISIBLE);
        }
    }

    public void stopRefresh() {
        // Clearing the flag before resetHeaderHeight makes that method collapse the header to 0
        // over 500 ms instead of holding it at mHeaderViewHeight.
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            resetHeaderHeight(500);
            mHeaderView.setState(0);
        }
    }

    public void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    public void updateHeaderHeight(float delta) {
        // Delta may be negative, so dragging back up shrinks the header by the same damped amount
        // it grew.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                // The header state only follows the height while no refresh is running, so an
                // active refresh keeps the state set on release.
                mHeaderView.setState(1);
            } else {
                mHeaderView.setState(0);
            }
        }
        // Keeps the content pinned to the top while the header changes height, so the drag
        // stretches the header rather than scrolling.
        fullScroll(ScrollView.FOCUS_UP);// 返回顶部
    }

    public void setRefreshTime(String time) {
        refresh_time = time;
        // The stored time must parse as a long, otherwise Long.parseLong throws
        // NumberFormatException before the text is set.
        mHeaderTimeView.setText(getResources().getString(R.string.xlistview_header_last_time) + DataConvertUtil.getRefrshTime(Long.parseLong(time)));
    }

    /**
     * @param dur duration of the scroll-back animation
     */
    public void resetHeaderHeight(int dur) {
        int height = mHeaderView.getVisiableHeight();
        // A refreshing header already at or below the threshold is left as it is rather than
        // animated.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0; // 默认是0
        // Target height: 0 when not refreshing; when refreshing and taller than the threshold, the
        // threshold itself. With a threshold of 180 px and a header of 240 px, the scroller runs
        // from 240 by -60 to 180, or from 240 by -240 to 0 if not refreshing.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // Only Y is used, as a height value rather than a scroll position; computeScroll reads it
        // back into the header.
        mScroller.startScroll(0, height, 0, finalHeight - height, dur);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every finger lift starts the idle check below, which compares scroll positions 500 ms
        // apart.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            check();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                if (mHeaderView.getVisibility() == View.GONE) {
                    mHeaderView.setVisibility(View.VISIBLE);
                }
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                // Grows the header only when at the top and dragging down, or once it is already
                // partly shown; the 1.8 ratio damps the drag, so a 90 px finger move adds 50 px.
                if ((getScrollY() == 0 && deltaY > 0) || mHeaderView.getVisiableHeight() > 0) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                mLastY = ev.getRawY();
                break;
            default:
                // Covers ACTION_UP, ACTION_CANCEL and any other action; mLastY resets so the next
                // gesture starts fresh.
                mLastY = -1;
                if (mEnablePullRefresh) {
                    if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        mHeaderView.setState(2);
                        // onRefresh fires only on the transition into refreshing, so a second
                        // release past the threshold during a refresh does not call it again.
                        if (mListViewListener != null && !mPullRefreshing) {
                            mListViewListener.onRefresh();
                        }
                        mPullRefreshing = true;
                    }
                }
                // Zero duration makes the scroller reach its final height on the next
                // computeScroll, so the header snaps to 0 or to the threshold at once.
                resetHeaderHeight(0);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private void check() {
        // Calls stop only once two readings 500 ms apart match; otherwise it stores the new
        // position and posts another check through checkHandler.
        if (y == getScrollY()) {
            stop();
        } else {
            y = getScrollY();
            checkHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            check();
        }
    };

    protected void stop() {
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Only the header scroll-back updates the header; postInvalidate keeps computeScroll
            // running until the scroller finishes.
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        public void onXScrolling(View view);
    }

    private ScrollerChange change;

    public interface ScrollerChange {
        void change(float alpha);
    }

    public void setChange(ScrollerChange change) {
        this.change = change;
    }

    private Weather2ScrollListener scrollViewListener = null;

    public void setWeatherScrollListener(Weather2ScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes the new vertical offset t, and only when it actually changed.
        if (change != null && t != oldt) {
            change.change(t);
        }
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
