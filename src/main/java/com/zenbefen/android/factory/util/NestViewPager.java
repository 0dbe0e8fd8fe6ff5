/*
 * Decides on every touch whether the parent may intercept it. On touch down it blocks the parent.
 * On each move it hands the gesture back only when it pushes past the first or the last page. The
 * check runs only when there is a parent and the adapter has more than one page.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以套在另一个 ViewPager 里的 ViewPager：自己有多页时，横向滑动由自己处理，不交给外层翻页；
 * 已在第一页或最后一页、再往外滑时交回外层
 */
public class NestViewPager extends ViewPager {
    private float mDownX;

    public NestViewPager(Context context) {
        super(context);
    }

    public NestViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null && getAdapter() != null && getAdapter().getCount() > 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // dx is measured from the touch-down point. On page 0, a move 30 px to the
                    // right gives dx 30, so atStart is true and the parent may take the swipe.
                    float dx = ev.getX() - mDownX;
                    boolean atStart = getCurrentItem() == 0 && dx > 0;
                    boolean atEnd = getCurrentItem() == getAdapter().getCount() - 1 && dx < 0;
                    getParent().requestDisallowInterceptTouchEvent(!atStart && !atEnd);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
