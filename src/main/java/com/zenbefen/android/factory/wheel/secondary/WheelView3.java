/*
 * Draws a vertical picker and handles dragging it by hand. mCurrentItem is the centre row, and
 * mScrollOffset is the extra pixel shift of all rows during a drag. onTouchEvent adds finger
 * movement to the offset and trades whole rows for index steps through setCurrentItem, and onDraw
 * lays out the rows from both values. On release the offset drops to 0, so the wheel snaps to the
 * current row without animation. Only then does the listener hear of a change, measured against
 * the item saved at touch down.
 */
package com.zenbefen.android.factory.wheel.secondary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenbefen.android.factory.views.wheelview.WheelAdapter;

/**
 * 上下拖动选择的滚轮：中间一行为当前项，松手时停到最近的一项
 */
public class WheelView3 extends View {
    private WheelAdapter mAdapter;
    /**
     * Number of rows shown at once; together with mItemHeight it sets the measured height, e.g. 5
     * rows of 40dp need 200dp.
     */
    private int mVisibleItems = 5;
    private int mCurrentItem = 0;
    private boolean isCyclic = false;
    private int mItemHeight;
    private float mScrollOffset;
    private float mLastY;
    private int mDownItem;
    private Paint mTextPaint;
    private Paint mLinePaint;
    private OnWheelChangedListener mChangedListener;

    public WheelView3(Context context) {
        super(context);
        init();
    }

    public WheelView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint = new Paint();
        mLinePaint.setColor(0xffcccccc);
        mLinePaint.setStrokeWidth(1);
        mItemHeight = (int) (40 * density);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mScrollOffset = 0;
        // Re-applies the current index so that it is clamped or wrapped against the new adapter's
        // count.
        setCurrentItem(mCurrentItem);
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    /**
     * 首尾相接循环滚动
     */
    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 跳到第 index 项（不回调 OnWheelChangedListener）；超出范围时循环滚轮取模，否则取最近的一端
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count > 0) {
            if (isCyclic) {
                // Wraps negative values too: with 10 items, -1 gives ((-1 % 10) + 10) % 10 = 9,
                // and 12 gives 2.
                index = ((index % count) + count) % count;
            } else {
                index = Math.max(0, Math.min(index, count - 1));
            }
        }
        // With no items, the index is stored as given, unclamped.
        mCurrentItem = index;
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        mChangedListener = listener;
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is a whole number of rows; resolveSize lets an exact or smaller limit
        // from the parent win.
        int height = mItemHeight * mVisibleItems;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Draws one extra row beyond each visible half, e.g. 5 visible rows give half = 3 and rows
        // -3..3, so rows sliding in during a drag are already drawn.
        int half = mVisibleItems / 2 + 1;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * mItemHeight + mScrollOffset;
            // 当前项深色，离中间越远越淡
            int alpha = Math.max(40, 255 - (int) (Math.abs(y - centerY) / mItemHeight * 80));
            mTextPaint.setColor(i == 0 ? 0xff333333 : 0xff999999);
            mTextPaint.setAlpha(alpha);
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemsCount();
        if (count == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents from taking over the vertical drag once it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                mDownItem = mCurrentItem;
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // 拖过半行即换到相邻一项
                while (mScrollOffset > mItemHeight / 2f && (isCyclic || mCurrentItem > 0)) {
                    mScrollOffset -= mItemHeight;
                    setCurrentItem(mCurrentItem - 1);
                }
                while (mScrollOffset < -mItemHeight / 2f && (isCyclic || mCurrentItem < count - 1)) {
                    mScrollOffset += mItemHeight;
                    setCurrentItem(mCurrentItem + 1);
                }
                invalidate();
                break;
            default:
                // Release or cancel drops any leftover offset, so the wheel snaps to the current
                // row.
                mScrollOffset = 0;
                invalidate();
                if (mDownItem != mCurrentItem && mChangedListener != null) {
                    mChangedListener.onChanged(this, mDownItem, mCurrentItem);
                }
                break;
        }
        return true;
    }

    /**
     * 手指滑动换项后的回调
     */
    public interface OnWheelChangedListener {
        void onChanged(WheelView3 wheel, int oldValue, int newValue);
    }
}
