/*
 * Places children left to right and wraps to a new line when the next child would pass the inner
 * width; it can collapse to the first line only. onMeasure and onLayout walk the children with the
 * same wrapping rule. Measuring sets hasNewLine and the height. Layout places the children and,
 * when the content wraps and the child count or expand state differs from the last report, posts a
 * hasNewLine call to every listener. Margins count toward each child's width and height, and GONE
 * children take no space.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行排列子视图；setShowAllChild(false) 时只显示第一行。
 * 内容超过一行时（布局后）回调 HasNewLineListener，用来显示展开/收起箭头
 */
public class EventAutoNextLineLinearlayout extends LinearLayout {
    /**
     * setShowAllChild requests a new layout, so both onMeasure and onLayout pick up the change.
     */
    private boolean showAllChild = true;
    private boolean hasNewLine;
    private List<HasNewLineListener> listeners = new ArrayList<HasNewLineListener>();
    /**
     * Child count and expand state at the last notification; -1 means none yet, so the first
     * wrapping layout always notifies.
     */
    private int notifiedChildCount = -1;
    private boolean notifiedShowAll;

    public EventAutoNextLineLinearlayout(Context context) {
        super(context);
    }

    public EventAutoNextLineLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowAllChild(boolean showAllChild) {
        this.showAllChild = showAllChild;
        requestLayout();
    }

    /**
     * Listeners stay for the view's lifetime; adding the same one twice makes it run twice.
     */
    public void addHasNewLineListener(HasNewLineListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width left for children; the measured width is the full spec size even under
        // wrap_content.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int firstLineHeight = 0;
        hasNewLine = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // The cast requires every visible child to carry LinearLayout.LayoutParams, which hold
            // the margins.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test keeps an over-wide child on a line of its own instead of wrapping
            // before it. For example, maxWidth 100 with widths 60, 50 and 120 gives the lines
            // [60], [50], [120].
            if (x + w > maxWidth && x > 0) {
                if (!hasNewLine) {
                    // Taken only at the first wrap, this is the tallest child of line one, used as
                    // the collapsed height.
                    firstLineHeight = lineHeight;
                }
                hasNewLine = true;
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The collapsed height applies only when a second line exists; otherwise the height is the
        // sum of all line heights.
        int contentHeight = (hasNewLine && !showAllChild) ? firstLineHeight : y + lineHeight;
        int height = contentHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most height spec cap the content height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same inner width as in onMeasure, recomputed from the bounds, so lines break in the
        // same places when the laid-out width equals the measured one.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x + w > maxWidth && x > 0) {
                firstLine = false;
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // Children past line one get empty bounds instead of being set to GONE, so they still
            // count in onMeasure and the layout can be expanded again.
            if (!firstLine && !showAllChild) {
                // 收起时第一行以外不显示
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // 内容或展开状态变了才回调，回调放到布局之后
        if (hasNewLine && (getChildCount() != notifiedChildCount || showAllChild != notifiedShowAll)) {
            notifiedChildCount = getChildCount();
            notifiedShowAll = showAllChild;
            post(new Runnable() {
                @Override
                public void run() {
                    for (HasNewLineListener listener : listeners) {
                        listener.hasNewLine();
                    }
                }
            });
        }
    }

    public interface HasNewLineListener {
        void hasNewLine();
    }
}
