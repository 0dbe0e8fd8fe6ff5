/*
 * A Scroller that ignores the duration it is asked for and always animates over mScrollDuration
 * milliseconds.
 */
package com.zenbefen.android.factory.ui.util;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager 翻页用的 Scroller：不管 ViewPager 给的时长，每次翻页都用固定的 mScrollDuration，
 * 自动轮播时翻页更平缓。由 SlideImageView 通过反射替换 ViewPager 的 mScroller。
 */
public class ViewPagerScroller extends Scroller {

    private int mScrollDuration = 800; // 翻页时长(毫秒)

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Both overloads use the same fixed duration, so every page change lasts equally long.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
