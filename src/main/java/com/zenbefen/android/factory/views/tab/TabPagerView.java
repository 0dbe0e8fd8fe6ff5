/*
 * Contract for a view that exposes its ViewPager and accepts page-selection callbacks.
 */
package com.zenbefen.android.factory.views.tab;

import android.support.v4.view.ViewPager;

/**
 * 与 TabLayout 联动的分页视图：点标签时翻到对应页，并在选中页后回调 onPageSelected
 */
public interface TabPagerView {
    ViewPager getViewPager();

    void onPageSelected(int position);
}
