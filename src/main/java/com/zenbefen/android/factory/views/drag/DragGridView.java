/*
 * Grid that, once drag is enabled, handles its own touches to reorder cells and to report taps. As
 * the finger crosses cells, each new cell under it triggers TabDragAdapter.exchange from the
 * previous cell, so the dragged item follows the finger. Cell 0 is never moved and nothing is
 * moved into it. A down and an up on the same cell with no exchange in between are passed to
 * IDragDeleteListener along with that cell's view. With drag disabled, touches go to normal
 * GridView handling.
 */
package com.zenbefen.android.factory.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.TabDragAdapter;

/**
 * 可拖动排序的栏目格子（按全部内容的高度显示）。setDragEnable(true) 后：
 * 按住拖到别的格子上换位置（第一个栏目不动），点一下则交给 IDragDeleteListener 删除
 */
public class DragGridView extends OtherGridView {
    private boolean mDragEnable = false;
    private IDragDeleteListener mDeleteListener;
    private int mDownPosition = INVALID_POSITION;
    private boolean mMoved = false;

    public interface IDragDeleteListener {
        void dragDelete(ViewGroup view, int position);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnable(boolean enable) {
        mDragEnable = enable;
    }

    public void setOnDragDeleteListener(IDragDeleteListener listener) {
        mDeleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragEnable) {
            return super.onTouchEvent(ev);
        }
        // This is INVALID_POSITION when the point is between or outside cells.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosition = position;
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 拖到另一格：两格换位，第一个栏目固定
                if (position != INVALID_POSITION && position > 0 && mDownPosition > 0 && position != mDownPosition
                        && getAdapter() instanceof TabDragAdapter) {
                    ((TabDragAdapter) getAdapter()).exchange(mDownPosition, position);
                    // Tracking the new cell makes the next move continue from where the item now
                    // sits.
                    mDownPosition = position;
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // mMoved stops a tap from firing after any exchange in the same gesture.
                if (!mMoved && position != INVALID_POSITION && position == mDownPosition && mDeleteListener != null) {
                    // Child views are indexed from the first visible cell, not by adapter
                    // position.
                    View child = getChildAt(position - getFirstVisiblePosition());
                    if (child instanceof ViewGroup) {
                        mDeleteListener.dragDelete((ViewGroup) child, position);
                    }
                }
                mDownPosition = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownPosition = INVALID_POSITION;
                break;
        }
        // Every event is consumed while drag is enabled, so normal item clicks and scrolling do
        // not run.
        return true;
    }
}
