/*
 * Flow layout: onMeasure and onLayout walk the visible children with the same wrapping rule, the
 * first to compute the total height and the second to place each child. A child starts a new row
 * when it would overflow the padded width and the current row already holds something. The two
 * passes must stay identical, or children will be placed outside the measured height.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 子视图从左到右排列，一行放不下时换到下一行
 */
public class AutoNextLineLinearlayout extends LinearLayout {

    public AutoNextLineLinearlayout(Context context) {
        super(context);
    }

    public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the parent's full spec, and its LayoutParams must be
            // LinearLayout.LayoutParams for the cast below.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example: with width 300 and children 120 wide, x goes 0, 120, 240; the third would
            // reach 360 > 300, so it starts row two. The x > 0 test puts a child wider than the
            // row on its own row instead of leaving an empty row first.
            if (x + w > maxWidth && x > 0) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // Width always takes the full spec size; height is the row heights plus padding, limited
        // by the spec through resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x + w > maxWidth && x > 0) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins fall inside each slot, so the left edge is padding plus x plus leftMargin.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
