/*
 * Builds a paged expert list on SimplePagerView. show creates one ListViewLayout per tab, and each
 * new page gets an adapter chosen by helpExpertsListNum. The constructor flag decides whether the
 * tabs come from setTabs or from a single fixed tab with the tag bar hidden. Pages are reused by
 * index across calls to show, and a selected page starts its first load 500 ms later.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.HelpExpertAdapter;
import com.zenbefen.android.factory.adapter.HelpExpertLineNumTwoAdapter;
import com.zenbefen.android.factory.adapter.HelpTrendAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class HelpExpertDataList extends SimplePagerView implements BaseDataList {

	private Context mContext;
	private DataLoadListener dataLoadListener;
	private Map<String, String> module_data;
	private DataListAdapter adapter;
	private List<TabData> tabs;
	private String helpExpertsListNum;

	public HelpExpertDataList(Context mContext, boolean isShowColumn, Map<String, String> module_data, HogeActionBar actionbar, String helpExpertsListNum) {
		super(mContext, R.layout.default_tag_pager_layout, module_data, actionbar);
		this.mContext = mContext;
		this.isShowColumn = isShowColumn;
		this.module_data = module_data;
		// Must not be null, because show calls equals on it for every new page.
		this.helpExpertsListNum = helpExpertsListNum;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void show(boolean isLocal) {
		if (isShowColumn) {
			// With the column enabled, setTabs must have run. The bar is hidden when there is a
			// single tab titled "NO"; otherwise the lists are moved down by the bar's height.
			if (tabs != null && tabs.size() > 0) {
				if (tabs.size() <= 1 && tabs.get(0).getTitle().equals("NO"))
					tabLayout.setVisibility(GONE);
				else {
					tabLayout.setVisibility(VISIBLE);
					listTopMargin = Util.toDip(tabLayout.getTagHeight()) ;
				}
			}

		} else {
			// A single fixed tab replaces whatever setTabs supplied, and the bar is hidden.
			tabs = new ArrayList<>();
			tabs.add(new TabData("NO", "全部"));
			tabLayout.setVisibility(GONE);
		}
		if (this.views == null) {
			this.views = new ArrayList<View>();
		}
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < this.tabs.size(); i++) {
			ListViewLayout view;
			if (i >= this.views.size()) {
				int bottomMargin = 20;
				view = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
				view.setListLoadCall(dataLoadListener);
				adapter = new HelpTrendAdapter(mContext, module_data);
				// "2" selects HelpExpertLineNumTwoAdapter; any other value, including an empty
				// string, selects HelpExpertAdapter.
				if (helpExpertsListNum.equals("2")) {
					adapter = new HelpExpertLineNumTwoAdapter(mContext, module_data);
					view.setAdapter(adapter);
				} else {
					adapter = new HelpExpertAdapter(mContext, module_data);
					view.setAdapter(adapter);
				}
				view.setAdapter(adapter);
				view.setEmptyText("无相关数据");
				view.setEmptyTextColor("#999999");
				view.setEmptyHeadImage(R.drawable.default_null_icon);
				view.getListView().setPullLoadEnable(false);
			} else {
				view = (ListViewLayout) this.views.get(i);
			}
			// Index, local flag and tab data are set on every show, for reused pages as well as
			// new ones.
			view.setIndex(i);
			view.setLocal(isLocal);
			view.setTabData(this.tabs.get(i));
			views.add(view);
		}

		setViews(views);
		tabLayout.setTags(this.tabs);

	}

	@Override
	public void setTabs(List<TabData> tabs) {
		this.tabs = tabs;
	}

	@Override
	public void setShowHeader(boolean isShowHeader) {

	}

	@Override
	public boolean isNonLeftView() {
		return getTagLayout().getPostion() == 0;
	}

	@Override
	public void reinit() {

	}

	@Override
	public void destory() {

	}

	/**
	 * i must be a valid page index, and show must already have run, because views is not checked
	 * here.
	 */
	public ListViewLayout getSubView(int i) {
		return (ListViewLayout) views.get(i);
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public View getCurrentListViewLayout() {
		return null;
	}

	@Override
	public void onPageSelected(final int position) {
		super.onPageSelected(position);
		// The page is read from views when the delayed task runs, 500 ms after selection.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ListViewLayout view = (ListViewLayout) views.get(position);
				view.firstLoad();
			}
		}, 500);
	}

	@Override
	public void setListAdapterType(int adapterType) {

	}

	@Override
	public void setMapping(ViewDataMapping mapping, FinalDb fdb) {

	}

	@Override
	public void setDataLoadListener(DataLoadListener dataLoadListener) {
		this.dataLoadListener = dataLoadListener;
	}

}
