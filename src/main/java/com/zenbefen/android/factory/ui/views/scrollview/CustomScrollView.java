/*
 * A ScrollView that reports its vertical scroll offset to one optional listener each time the
 * scroll position changes. The callback runs after the normal ScrollView handling, so the offset
 * is already applied when it is received.
 */
package com.zenbefen.android.factory.ui.views.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时把纵向滚动距离回调出去的 ScrollView（如随滚动改变标题栏透明度）
 */
public class CustomScrollView extends ScrollView {

    /**
     * Only one listener is held; setting another replaces it, and null stops the callbacks.
     */
    private OnScrollListener onScrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Passes only the new vertical offset t; the horizontal and previous values are
            // dropped. The call happens for programmatic scrolls as well as for touch scrolls.
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        /**
         * @param scrollY 当前纵向滚动距离
         */
        void onScroll(int scrollY);
    }
}
