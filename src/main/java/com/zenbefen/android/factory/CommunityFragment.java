/*
 * Hosts three child fragments behind text tabs. Each is created the first time its tab is picked
 * and after that is only hidden or shown, so it keeps its state across tab switches. mCurrent
 * holds the visible tab, and showTab colors the picked tab with the module's main color and the
 * others grey.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.constants.CommunityConstants;

/**
 * 社区模块首页：底部三个标签（生活、版块、我的），各自是一个子页面，带自己的导航栏
 */
public class CommunityFragment extends BaseSimpleFragment {
    /**
     * Index 0 is life, 1 is boards and 2 is mine. An entry stays null until its tab is shown for
     * the first time.
     */
    private Fragment[] mFragments = new Fragment[3];
    private TextView[] mTabs = new TextView[3];
    /**
     * -1 means no tab has been shown yet, so the first showTab has nothing to hide.
     */
    private int mCurrent = -1;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // 导航栏由子页面各自显示
        hide_actionBar = true;
        // The view is inflated and wired only once. Later calls return the cached view and keep
        // whichever tab is current.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.community_tab_layout_p1, null);
            mTabs[0] = (TextView) mContentView.findViewById(R.id.community_tab_life);
            mTabs[1] = (TextView) mContentView.findViewById(R.id.community_tab_bbs);
            mTabs[2] = (TextView) mContentView.findViewById(R.id.community_tab_mine);
            for (int i = 0; i < mTabs.length; i++) {
                // A final copy of the loop index, so each listener calls showTab with its own tab
                // number.
                final int index = i;
                mTabs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTab(index);
                    }
                });
            }
            showTab(0);
        }
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    /**
     * 生活页九宫格的“更多”：切到版块标签
     */
    public void setPerformClick() {
        // Goes through the tab's click listener, so it acts like a user tap on index 1. It needs
        // mTabs to have been filled by getContentView first.
        mTabs[1].performClick();
    }

    private void showTab(int index) {
        // Tapping the tab that is already showing does nothing, so the same fragment is never
        // added twice.
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (mCurrent >= 0 && mFragments[mCurrent] != null) {
            ft.hide(mFragments[mCurrent]);
        }
        if (mFragments[index] == null) {
            Bundle bundle = new Bundle();
            bundle.putString("sign", sign);
            // The child's title is the tab's own label text.
            bundle.putString("moduleTitle", mTabs[index].getText().toString());
            if (index == 0) {
                mFragments[index] = new CommunityLifeFragment(bundle);
            } else if (index == 1) {
                // Only the boards page gets a starting selected index, which is 0.
                bundle.putInt("moduleTitleSelectedIndex", 0);
                mFragments[index] = new CommunityBBSFragment(bundle);
            } else {
                mFragments[index] = new CommunityMineFragment(bundle);
            }
            mFragments[index].setArguments(bundle);
            ft.add(R.id.community_tab_content, mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }
        // commitAllowingStateLoss lets a switch commit even after the host has saved its state;
        // that switch is then not kept in the saved state.
        ft.commitAllowingStateLoss();
        for (int i = 0; i < mTabs.length; i++) {
            // The picked tab uses the module color and every other tab uses opaque grey
            // 0xff999999.
            mTabs[i].setTextColor(i == index ? CommunityConstants.getMainColor(module_data) : 0xff999999);
        }
        mCurrent = index;
    }
}
