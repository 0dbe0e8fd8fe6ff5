package com.zenbefen.android.factory;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;

/**
 * The real-time bus module: its line, station, nearby, transfer and favourite screens as tabs. The
 * nearby screen's buttons switch to the line, station and transfer tabs through onSelect.
 */
public class RealTimeBusFragment extends BaseSimpleFragment implements RealTimeBusNearFragment.OnSelectItem {
    @InjectByName
    private RadioGroup bus_tab_group;
    @InjectByName
    private RadioButton bus_tab_line, bus_tab_station, bus_tab_transfer;

    /**
     * The index into this array is the radio button's position in bus_tab_group.
     */
    private Fragment[] mFragments;
    private Fragment mCurrent;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The tabs are built once; the kept view is handed back when the view is created again.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.bus_main, null);
            Injection.init(this, mContentView);
            RealTimeBusNearFragment near = new RealTimeBusNearFragment(module_data);
            near.setOnSelectItem(this);
            // Tab order: line, station, nearby, transfer, favourites, as the radio buttons.
            mFragments = new Fragment[]{new RealTimeBusLineFragment(module_data), new RealTimeBusStationFragment(module_data),
                    near, new RealTimeBusTransferFragment(module_data), new RealTimeBusFavorFragment(module_data)};
            bus_tab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked button's index in the group picks the tab, so the group's
                    // children must be only the tab buttons, in tab order.
                    showTab(group.indexOfChild(group.findViewById(checkedId)));
                }
            });
            showTab(0);
        }
        return mContentView;
    }

    // Shows the tab's screen, adding it the first time, and hides the one shown before.
    private void showTab(int position) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Screens are hidden, not removed, so each keeps its state across tab switches.
        if (mCurrent != null) {
            ft.hide(mCurrent);
        }
        mCurrent = mFragments[position];
        if (mCurrent.isAdded()) {
            ft.show(mCurrent);
        } else {
            ft.add(R.id.bus_content, mCurrent);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onSelect(String type) {
        // Checking a button fires the group listener, which calls showTab; other types are
        // ignored.
        if ("line".equals(type)) {
            bus_tab_line.setChecked(true);
        } else if ("station".equals(type)) {
            bus_tab_station.setChecked(true);
        } else if ("transfer".equals(type)) {
            bus_tab_transfer.setChecked(true);
        }
    }
}
