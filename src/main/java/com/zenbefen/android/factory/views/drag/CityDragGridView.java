/*
 * Grid whose cells can be reordered by dragging once dragging is switched on; a cell dropped
 * outside the grid is reported to a delete listener. dispatchTouchEvent records where each gesture
 * starts, and setDragEnable(true) picks the cell under that point if it is movable. onTouchEvent
 * then swaps the dragged item into each movable cell the finger enters through
 * DragBaseAdapter.exchange. On release it shows the drop item again, notifies the adapter and
 * turns dragging off. Dragging only works when the adapter is a DragBaseAdapter.
 */
package com.zenbefen.android.factory.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 城市管理的格子：长按后(setDragEnable(true))按住拖动可给城市换位置，拖出格子外松手算删除。
 * 前 previousPosition 个和后 lastFixPosition 个格子固定不动(如末尾的“添加城市”格)。
 */
public class CityDragGridView extends GridView {

    public interface IDragDeleteListener {
        /** 格子被拖出去松手：deleteChild 为那一格的视图，position 为它的位置 */
        void dragDelete(ViewGroup deleteChild, int position);
    }

    private IDragDeleteListener mDragDeleteListener;
    private boolean mDragEnable = false;
    private int mPreviousPosition = 0;
    private int mLastFixPosition = 0;
    /** 正被拖的格子的当前位置，-1 为没在拖 */
    private int mDragPosition = -1;
    private int mDownX;
    private int mDownY;

    public CityDragGridView(Context context) {
        super(context);
    }

    public CityDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityDragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPreviouspoition(int previousPosition) {
        mPreviousPosition = previousPosition;
    }

    public void setLastFixpoition(int lastFixPosition) {
        mLastFixPosition = lastFixPosition;
    }

    public void setOnDragDeleteListener(IDragDeleteListener listener) {
        mDragDeleteListener = listener;
    }

    /**
     * 打开拖动：从手指按下的那一格开始拖
     */
    public void setDragEnable(boolean enable) {
        mDragEnable = enable;
        if (enable) {
            // Uses the down point saved by dispatchTouchEvent, so this must be called during a
            // gesture, after its ACTION_DOWN.
            int position = pointToPosition(mDownX, mDownY);
            mDragPosition = isMovable(position) ? position : -1;
            // Hides the adapter's drop item for the length of the drag; release turns it back on.
            if (mDragPosition != -1 && getAdapter() instanceof DragBaseAdapter) {
                ((DragBaseAdapter) getAdapter()).setShowDropItem(false);
            }
        } else {
            mDragPosition = -1;
        }
    }

    /**
     * The movable range is [previous, count − lastFix): with 10 cells, previous 1 and lastFix 1,
     * positions 1–8 move and 0 and 9 stay put.
     */
    private boolean isMovable(int position) {
        return position != INVALID_POSITION && position >= mPreviousPosition
                && position < getCount() - mLastFixPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded for every gesture before children or onTouchEvent see it, so setDragEnable
            // can find the pressed cell.
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no active drag, or without a DragBaseAdapter, touches behave as in a normal grid.
        if (!mDragEnable || mDragPosition == -1 || !(getAdapter() instanceof DragBaseAdapter)) {
            return super.onTouchEvent(ev);
        }
        DragBaseAdapter adapter = (DragBaseAdapter) getAdapter();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition(x, y);
                // The item follows the finger one cell at a time, and the tracked position moves
                // with it; fixed cells and gaps (INVALID_POSITION) are ignored.
                if (isMovable(position) && position != mDragPosition) {
                    adapter.exchange(mDragPosition, position);
                    mDragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 拖出格子外松手：交给删除监听
                if (ev.getAction() == MotionEvent.ACTION_UP && (x < 0 || y < 0 || x > getWidth() || y > getHeight())
                        && mDragDeleteListener != null) {
                    // Converts the adapter position to a child index, because children exist only
                    // for visible positions.
                    ViewGroup child = (ViewGroup) getChildAt(mDragPosition - getFirstVisiblePosition());
                    mDragDeleteListener.dragDelete(child, mDragPosition);
                }
                adapter.setShowDropItem(true);
                adapter.notifyDataSetChanged();
                mDragPosition = -1;
                mDragEnable = false;
                break;
        }
        // Consumes every event during a drag, so the grid's own scrolling and clicks do not act on
        // it.
        return true;
    }
}
