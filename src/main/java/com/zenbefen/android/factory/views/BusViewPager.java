/*
 * A ViewPager whose swipe paging can be switched off: with isScrollable false both touch hooks
 * return false, so the pager neither intercepts nor consumes touches and leaves them to child
 * pages and parent views.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BusViewPager extends ViewPager {

    /**
     * Starts false, so touch paging stays off until setScrollable(true); only touch handling is
     * gated, not page changes made in code.
     */
    private boolean isScrollable;

    public BusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isScrollable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isScrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }


    public boolean isScrollable() {
        return isScrollable;
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }
}
