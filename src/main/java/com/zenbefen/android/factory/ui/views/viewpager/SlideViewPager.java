/*
 * A ViewPager meant to sit inside vertically scrolling parents. On touch down it asks the parent
 * chain not to intercept, so sideways swipes stay with the pager. It gives that back once movement
 * is mostly vertical or when the gesture ends. The bookkeeping runs in dispatchTouchEvent, before
 * the pager handles the event.
 */
package com.zenbefen.android.factory.ui.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播图用的 ViewPager：放在列表、滚动视图里时，横向滑动不被外层抢走，竖直滑动仍交给外层
 */
public class SlideViewPager extends ViewPager {

    /**
     * Start point of the current gesture, used to compare total horizontal and vertical travel on
     * every MOVE.
     */
    private float mDownX, mDownY;

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Claimed at once on DOWN so that a parent cannot take the gesture before the
                // pager has seen any movement.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 竖直方向为主时交还给外层
                if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                    // Once vertical travel from the down point exceeds horizontal, for example 40
                    // px down and 10 sideways, the parent may intercept and scroll; a tie keeps
                    // the pager in control.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing at the end makes sure the next gesture starts with normal parent
                // interception.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The pager's own handling always follows, whichever way the parent flag was set.
        return super.dispatchTouchEvent(ev);
    }
}
