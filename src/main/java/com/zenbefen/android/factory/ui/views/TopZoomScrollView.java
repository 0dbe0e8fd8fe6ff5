/*
 * Inspects every touch in dispatchTouchEvent before normal ScrollView handling. The first press
 * records the target's height. Once the view is scrolled to the top, downward drags raise the
 * target's layout height above that baseline, and release animates it back. mZooming marks an
 * active stretch, so lifting the finger restores the height and turns the release into a cancel.
 */
package com.zenbefen.android.factory.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 顶部下拉放大的 ScrollView：滚动到顶部后继续下拉，目标 View（顶部头像区）随手指变高，
 * 松手后动画恢复原高度。
 */
public class TopZoomScrollView extends ScrollView {

    private static final float ZOOM_RATIO = 0.5f; // 手指移动距离换算成目标增高的比例
    private View mTargetView;
    private int mTargetHeight;  // 目标 View 原始高度
    /**
     * Y position that drags are measured from; it follows the finger while the view is still
     * scrolled down.
     */
    private float mStartY;
    private boolean mZooming;

    public TopZoomScrollView(Context context) {
        super(context);
    }

    public TopZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置下拉时被放大的 View
     */
    public void setTargetView(View targetView) {
        // The height is reset so the next press measures the new target, which may not be laid out
        // yet when set.
        mTargetView = targetView;
        mTargetHeight = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTargetView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                // Measured once per target; 0 means not yet laid out, and later moves treat that
                // as not ready.
                if (mTargetHeight == 0) {
                    mTargetHeight = mTargetView.getHeight();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() > 0 || mTargetHeight == 0) {
                    // 还没滚到顶，起点跟着手指走
                    mStartY = ev.getY();
                    break;
                }
                // Example: a drag 200 px below the start adds 200 * 0.5 = 100 px of height.
                float dy = ev.getY() - mStartY;
                if (dy > 0) {
                    mZooming = true;
                    setTargetHeight(mTargetHeight + (int) (dy * ZOOM_RATIO));
                    // Consuming the move stops the ScrollView from also handling it while the
                    // header stretches.
                    return true;
                } else if (mZooming) {
                    mZooming = false;
                    setTargetHeight(mTargetHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZooming) {
                    mZooming = false;
                    // Animates back from whatever height the drag reached.
                    restore();
                    // 放大过程中的抬起不当作点击
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void restore() {
        // Animates from the current height to the baseline over 200 ms, setting the layout height
        // on each frame.
        ValueAnimator animator = ValueAnimator.ofInt(mTargetView.getHeight(), mTargetHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTargetHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setTargetHeight(int height) {
        ViewGroup.LayoutParams lp = mTargetView.getLayoutParams();
        // A view with no layout params yet is left unchanged.
        if (lp != null) {
            lp.height = height;
            mTargetView.setLayoutParams(lp);
        }
    }
}
