/*
 * SimplePagerView whose pages are Fragments. Its setViews installs a FragmentPagerAdapter over the
 * given list and FragmentManager in place of the View-based adapter. getTabPagerView exposes the
 * inflated tab-and-pager layout to callers.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.zenbefen.android.factory.actionbar.HogeActionBar;

import java.util.List;
import java.util.Map;

/**
 * 页面是 Fragment 的 SimplePagerView
 */
public class FragmentPagerView extends SimplePagerView {

    public FragmentPagerView(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context, tagPagerLayoutId, module_data, actionBar);
    }

    /**
     * @param fm 宿主 Fragment 里用 getChildFragmentManager()
     */
    public void setViews(final List<Fragment> fragments, FragmentManager fm) {
        getViewPager().setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                // The list is read at call time, so the count and the items follow later changes
                // to it.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    /**
     * 标签分页布局本身（tagPagerLayoutId 的根视图）
     */
    public View getTabPagerView() {
        return tabPagerView;
    }
}
