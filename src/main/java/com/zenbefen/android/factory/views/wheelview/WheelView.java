/*
 * View that draws an adapter's items as rows around a centre band and changes the current item by
 * vertical drag. Touch moves accumulate in mScrollOffset, which shifts every drawn row. Once the
 * offset passes half a row, the current item steps and the offset drops by a row, so the text
 * stays under the finger. Releasing resets the offset, snapping to the current item. Cyclic mode
 * wraps indexes by modulo in both selection and drawing.
 */
package com.zenbefen.android.factory.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下拖动选择的滚轮：中间一行为当前项，当前项后面显示单位（label）
 */
public class WheelView extends View {
    /** 文字大小（px），0 时用默认的 16dp */
    public int TEXT_SIZE = 0;
    private WheelAdapter mAdapter;
    private String mLabel;
    /**
     * Rows in the measured height: with 5 rows of 40 dp, the requested height is 200 dp.
     */
    private int mVisibleItems = 5;
    private int mCurrentItem = 0;
    private boolean isCyclic = false;
    private int mItemHeight;
    /**
     * Pixel shift of all rows from their resting place during a drag; positive means dragged down.
     */
    private float mScrollOffset;
    private float mLastY;
    private Paint mTextPaint;
    private Paint mLinePaint;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint = new Paint();
        mLinePaint.setColor(0xffcccccc);
        mLinePaint.setStrokeWidth(1);
        mItemHeight = (int) (40 * density);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Clears any drag offset and re-fits the current item to the new adapter's range.
        mScrollOffset = 0;
        setCurrentItem(mCurrentItem);
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 当前项后面的单位文字，如 "年"
     */
    public void setLabel(String label) {
        mLabel = label;
        invalidate();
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
     * 跳到第 index 项；超出范围时循环滚轮取模，否则取最近的一端
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count > 0) {
            if (isCyclic) {
                // The double modulo keeps negatives in range: index -1 with 10 items gives ((-1 %
                // 10) + 10) % 10 = 9.
                index = ((index % count) + count) % count;
            } else {
                // Non-cyclic wheels clamp: 15 with 10 items becomes 9. With no items the index is
                // kept as given.
                index = Math.max(0, Math.min(index, count - 1));
            }
        }
        mCurrentItem = index;
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for all visible rows; resolveSize lets the parent's spec cap or override
        // it.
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
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(TEXT_SIZE > 0 ? TEXT_SIZE : 16 * density);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // 5 / 2 + 1 = 3 rows each side, one more than fit, so a row sliding in during a drag is
        // already drawn.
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
            if (i == 0 && mLabel != null) {
                text = text + mLabel;
            }
            float y = centerY + i * mItemHeight + mScrollOffset;
            mTextPaint.setColor(i == 0 ? 0xff333333 : 0xff999999);
            // Subtracting half of ascent plus descent centres the glyphs on y, since ascent is
            // negative.
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
        // The two lines bound the centre row that marks the current item.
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
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // 拖过半行即换到相邻一项
                while (mScrollOffset > mItemHeight / 2f && (isCyclic || mCurrentItem > 0)) {
                    // Each pass moves one row. With 80 px rows, an offset of 50 passes 40, becomes
                    // -30, and the previous item becomes current. Non-cyclic wheels stop stepping
                    // at the ends, so the offset keeps growing there.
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
                // Up, cancel and any other action snap back to the current item.
                mScrollOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
