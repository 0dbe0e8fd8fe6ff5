package com.zenbefen.android.factory.fragment;

import android.support.v4.view.ViewPager;

import java.util.Map;

/**
 * 互动直播(样式一)的详情页：与样式二相同。详情内容不横向滑动，用不到装着它的 pager
 */
public class LiveInteractiveDetailFragment extends LiveInteractiveDetailTypeTwoFragment {

    public LiveInteractiveDetailFragment() {
    }

    public LiveInteractiveDetailFragment(Map<String, String> module_data, String id, ViewPager pager) {
        super(module_data, id);
    }
}
