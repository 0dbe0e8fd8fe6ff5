/*
 * Wraps a ListView so that a pull-to-refresh header and a load-more footer move with the rows. At
 * the top of the list, touch moves change the height of mHeaderContainer through
 * updateHeaderHeight. On release the list either starts a refresh or lets resetHeaderHeight
 * animate the height with mScroller, which computeScroll applies frame by frame. mPullRefreshing
 * and mPullLoading are the shared busy flags: onTouchEvent, onScrollStateChanged and the footer
 * click set them and call the listener, and only stopRefresh, stopLoadMore or
 * setPullLoadEnable(false) clear them, so the caller must report when its work ends. The footer is
 * added in setAdapter, so it exists only after the first adapter is set.
 */
package com.zenbefen.android.factory.views.xlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.DataConvertUtil;

/**
 * 带下拉刷新头和加载更多尾的列表。
 * 头部高度随手指拉动变化，超过 mHeaderViewHeight 松手即刷新（IXListViewListener.onRefresh）；
 * 允许加载更多时，滑到底部停下或点击底部即加载下一页（IXListViewListener.onLoadMore）。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    private static final int SCROLL_DURATION = 400;
    /**
     * 拉动阻尼：手指移动 90px，头部长高 50px
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Last raw Y of the touch stream; -1 marks that no gesture is in progress, so the first event
     * of a new one seeds it and yields a zero delta.
     */
    private float mLastY = -1;
    private float mDownX, mDownY;
    private int mTouchSlop;
    /**
     * Animates only the header height: its Y value is used as the header height in pixels, not as
     * a list offset.
     */
    private Scroller mScroller;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;
    private ListTapClickListener mTapListener;

    // 刷新头
    private LinearLayout mHeaderView;
    /**
     * Its layout height is the visible header height; it starts at 0 and is the only child that
     * pulling resizes.
     */
    private View mHeaderContainer;
    private View mHeaderContent;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    /**
     * Pull threshold and the height a running refresh rests at: 60dp, e.g. 180px at density 3.
     */
    public int mHeaderViewHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 加载更多
    private LinearLayout mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHintView;
    private boolean mIsFooterReady = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    /**
     * Read only inside setPullLoadEnable(false), so it must be set before that call for the
     * end-of-list hint to show.
     */
    private boolean mIsShowBottom = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context, attrs);
    }

    private void initWithContext(Context context, AttributeSet attrs) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Registers with the superclass directly because setOnScrollListener is overridden to
        // store the outer listener; calling the override would only save this list in
        // mScrollListener, and no scroll events would arrive.
        super.setOnScrollListener(this);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgressBar = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
        mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // Added as a non-selectable first header, so getFirstVisiblePosition() == 0 in the touch
        // code means this header row is at least partly on screen.
        addHeaderView(mHeaderView, null, false);

        mFooterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        // The footer row is present but empty until setPullLoadEnable(true) or the bottom hint
        // shows its content.
        mFooterContent.setVisibility(View.GONE);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XlistView);
            int top = a.getDimensionPixelSize(R.styleable.XlistView_headerMarginTop, 0);
            Drawable arrow = a.getDrawable(R.styleable.XlistView_headerImage);
            Drawable progress = a.getDrawable(R.styleable.XlistView_headerProgressBar);
            a.recycle();
            if (top > 0) {
                init(top, getPaddingBottom());
            }
            if (arrow != null) {
                mHeaderArrow.setImageDrawable(arrow);
            }
            if (progress != null) {
                mHeaderProgressBar.setIndeterminateDrawable(progress);
            }
        }
    }

    /**
     * 列表内容上下留白：top 给盖在列表上的标签栏等让位，bottom 给底部菜单让位
     */
    public void init(int top, int bottom) {
        // With clipping off, rows draw into the padding area while scrolling, and at rest the
        // first and last rows sit inside the padding.
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
        setClipToPadding(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部要在 setAdapter 之前加上，且只加一次
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 在刷新头之上再加一个固定的头（如搜索条）
     */
    public void setExtraHeaderView(View view, int height, int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.topMargin = topMargin;
        // Index 0 puts the view above mHeaderContainer in the same header row; its height is fixed
        // and pulling never changes it.
        mHeaderView.addView(view, 0, lp);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE hides the arrow and text but keeps their space; with refresh off, onTouchEvent
        // no longer grows the header.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            // Disabling clears a pending load so that a later enable is not blocked by a stale
            // flag, and it removes the footer click.
            mPullLoading = false;
            mFooterView.setOnClickListener(null);
            // 没有下一页时，setIsShowBottom(true) 的列表在底部提示已到底
            if (mIsShowBottom) {
                mFooterContent.setVisibility(View.VISIBLE);
                mFooterProgressBar.setVisibility(View.GONE);
                mFooterHintView.setText(R.string.xlistview_footer_hint_bottom);
            } else {
                mFooterContent.setVisibility(View.GONE);
            }
        } else {
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setIsShowBottom(boolean isShowBottom) {
        mIsShowBottom = isShowBottom;
    }

    /**
     * 刷新结束，收起头部
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is running; the flag is cleared before resetHeaderHeight,
        // which therefore animates the header down to 0.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * 加载更多结束
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * 显示刷新头的加载状态（代码发起的刷新），不回调 onRefresh，由 stopRefresh 收起
     */
    public void showRefreshProgress(int height) {
        // With the flag set first, the next release neither calls onRefresh nor collapses the
        // header while its height is at or below mHeaderViewHeight.
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        // The height is set at once, without the mScroller animation, and setSelection(0) scrolls
        // the list back to the header.
        setHeaderVisiableHeight(height);
        setSelection(0);
    }

    /**
     * @param time 毫秒时间戳字符串
     */
    public void setRefreshTime(String time) {
        // Null or empty keeps the previous text; any other non-numeric string makes Long.parseLong
        // throw NumberFormatException.
        if (TextUtils.isEmpty(time)) {
            return;
        }
        mHeaderTimeView.setText(getResources().getString(R.string.xlistview_header_last_time)
                + DataConvertUtil.getRefrshTime(Long.parseLong(time)));
    }

    /**
     * 底部进入加载状态并请求下一页
     */
    private void startLoadMore() {
        // Setting mPullLoading stops onScrollStateChanged from starting another load until
        // stopLoadMore or setPullLoadEnable(false) clears it.
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setTapListener(ListTapClickListener tapListener) {
        mTapListener = tapListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void setHeaderState(int state) {
        if (state == mHeaderState) {
            return;
        }
        if (state == STATE_LOADING) {
            mHeaderArrow.setVisibility(View.INVISIBLE);
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
            // 箭头朝下为继续下拉，朝上为松开刷新
            mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
            mHeaderHintView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
        mHeaderState = state;
    }

    private void setFooterState(int state) {
        if (state == STATE_LOADING) {
            mFooterProgressBar.setVisibility(View.VISIBLE);
            mFooterHintView.setText(R.string.xlistview_header_hint_loading);
        } else {
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
        }
    }

    private int getHeaderVisiableHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisiableHeight(int height) {
        // Clamp, e.g. a height of 20 pulled back by 30 becomes 0 rather than a negative layout
        // height.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // Example: a 90px finger move arrives here as 50 after division by OFFSET_RADIO, and the
        // header grows by 50px.
        setHeaderVisiableHeight((int) delta + getHeaderVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            setHeaderState(getHeaderVisiableHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned at the header, so a growing header pushes the rows down instead of
        // scrolling.
        setSelection(0);
    }

    /**
     * 松手后头部回弹：刷新中停在 mHeaderViewHeight，否则收起
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisiableHeight();
        if (height == 0) {
            return;
        }
        // A running refresh that is already shown at or below the threshold is left where it is.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0;
        // Only a running refresh rests at mHeaderViewHeight; otherwise the header collapses.
        // Example with a threshold of 180: refreshing at 250 scrolls by -70 to 180, and idle at
        // 100 scrolls by -100 to 0.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds mLastY when this gesture brought no ACTION_DOWN, so the first move gives a delta
        // of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulling works only while the header row is visible; a positive delta starts
                // growing the header, and once it is open, negative deltas shrink it too.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                mLastY = -1;
                // A tap is an ACTION_UP whose finger moved less than the touch slop on both axes
                // from the down point; the refresh handling below still runs.
                if (ev.getAction() == MotionEvent.ACTION_UP && mTapListener != null
                        && Math.abs(ev.getRawX() - mDownX) < mTouchSlop && Math.abs(ev.getRawY() - mDownY) < mTouchSlop) {
                    mTapListener.onTapClick();
                }
                if (getFirstVisiblePosition() == 0) {
                    // Releasing beyond the threshold starts a refresh once, and the snap-back
                    // below then parks the header at mHeaderViewHeight.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisiableHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // The event always reaches ListView as well, so normal scrolling and item clicks keep
        // working alongside the header logic.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // 滚动值即头部高度
            setHeaderVisiableHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停在底部（能看到加载更多）时加载下一页
        if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading && !mPullRefreshing
                && getAdapter() != null && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            // When headers or footers exist, ListView.getAdapter() returns the wrapper that counts
            // them, so count - 1 is the footer's position. Example: 20 data rows give a count of
            // 22, and a load starts when position 21 is visible once scrolling stops.
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 点击列表（未滑动）的回调
     */
    public interface ListTapClickListener {
        void onTapClick();
    }
}
