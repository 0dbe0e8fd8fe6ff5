/*
 * A FrameLayout that passes every touch both to a GestureDetector and to its children. On a fling,
 * the detector compares horizontal and vertical travel and calls one of the four OnGesture
 * methods. On each press it also claims the touch stream from its parent.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 识别上下左右滑动手势的容器（如公告栏上下翻动），点击仍交给里面的子控件
 */
public class VerticalGestureDetector extends FrameLayout {

    /**
     * Travel along the dominant axis must exceed this before a direction fires.
     */
    private static final int MIN_DISTANCE = 20; // 最小滑动距离(px)
    private GestureDetector mGestureDetector;
    private OnGesture onGesture;

    public VerticalGestureDetector(Context context) {
        super(context);
        init();
    }

    public VerticalGestureDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalGestureDetector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (onGesture == null || e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Equal travel counts as vertical. For example, dx 10 and dy -50 call up(); dx 30
                // and dy 15 are horizontal, and 30 > 20, so right() is called.
                if (Math.abs(dy) >= Math.abs(dx)) {
                    if (dy < -MIN_DISTANCE) {
                        onGesture.up();
                    } else if (dy > MIN_DISTANCE) {
                        onGesture.down();
                    }
                } else {
                    if (dx < -MIN_DISTANCE) {
                        onGesture.left();
                    } else if (dx > MIN_DISTANCE) {
                        onGesture.right();
                    }
                }
                // Short flings fire nothing but are still reported as handled.
                return true;
            }
        });
    }

    public void setOnGesture(OnGesture onGesture) {
        this.onGesture = onGesture;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // 手势在本控件内完成，不让外层列表抢走竖直滑动
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(ev);
        // Children still receive the event, but their result is ignored; returning true keeps the
        // rest of the gesture coming to this view.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public interface OnGesture {
        void up();

        void down();

        void left();

        void right();
    }
}
