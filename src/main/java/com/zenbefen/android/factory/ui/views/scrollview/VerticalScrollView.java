/*
 * A ScrollView that stops intercepting a gesture once its horizontal travel exceeds its vertical
 * travel, so that horizontally scrolling children keep the touch stream. Otherwise normal
 * ScrollView interception applies.
 */
package com.zenbefen.android.factory.ui.views.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截竖直方向滑动的 ScrollView，横向滑动留给里面的 ViewPager、横向列表等子控件
 */
public class VerticalScrollView extends ScrollView {

    /**
     * Where the current gesture started; every MOVE compares against these, not against the
     * previous MOVE.
     */
    private float mDownX, mDownY;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向位移大于纵向位移时不拦截
                if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    // Measured from the down point: a move of 30 px sideways and 10 px down
                    // returns false, so the child keeps the events; 10 sideways and 30 down falls
                    // through to ScrollView.
                    return false;
                }
                break;
        }
        // DOWN and vertical-dominant moves go to ScrollView, which decides when to start
        // scrolling.
        return super.onInterceptTouchEvent(ev);
    }
}
