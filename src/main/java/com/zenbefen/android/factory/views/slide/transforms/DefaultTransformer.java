/*
 * Page transformer that clears any offset, fade or scale on every page, so pages show with the
 * pager's plain sliding.
 */
package com.zenbefen.android.factory.views.slide.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 轮播图默认翻页效果：页面正常左右平移，不缩放、不淡出。
 * 轮播的页面会被反复放到不同位置，每次都还原成原样显示。
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0f);
        page.setAlpha(1f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
