/*
 * Shows help-trend items as a tabbed pager with one list page per tab, built from the tabs given
 * to setTabs. show() turns the tab list into pages, reusing pages already made at the same index
 * and creating new ones with a HelpTrendAdapter and the stored load listener, so
 * setDataLoadListener and setTabs should come before show. When columns are off, a single tab
 * titled "NO" stands in and the tab strip is hidden. Selecting a page asks that page to load its
 * first data half a second later.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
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

public class HelpHotDataList extends SimplePagerView implements BaseDataList{
	private DataLoadListener dataLoadListener;
	private HelpTrendAdapter adapter;
	private List<TabData> tabs;
	private Map<String, String> module_data;
	private Context mContext;
	private boolean helpColumnOpen;
	
	public HelpHotDataList(Context context, boolean isShowColumn, Map<String, String> module_data, HogeActionBar actionBar,boolean helpColumnOpen) {
		super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
		this.mContext = context;
		this.isShowColumn = isShowColumn;
		this.module_data = module_data;
		this.helpColumnOpen=helpColumnOpen;
		// Lists are pushed down by the tab strip height only when the strip can be shown;
		// otherwise listTopMargin keeps the inherited value.
		if(isShowColumn && helpColumnOpen){
			listTopMargin = Util.toDip(tabLayout.getTagHeight());
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setShowHeader(boolean isShowHeader) {
	}

	@Override
	public boolean isNonLeftView() {
		// True while the first tab is selected.
		return getTagLayout().getPostion() == 0;
	}

	@Override
	public View getCurrentListViewLayout() {
		return null;
	}

	@Override
	public void show(boolean isLocal) {
		// With columns on, tabs must already be set; a null list reaches the loop below and throws
		// NullPointerException. A single tab titled "NO" hides the strip, as in the columns-off
		// case.
		if(isShowColumn && helpColumnOpen){//开启频道
			if(tabs != null && tabs.size() > 0){
				if(tabs.size() <= 1 && tabs.get(0).getTitle().equals("NO")){
					tabLayout.setVisibility(View.GONE);
				}else{
					tabLayout.setVisibility(View.VISIBLE);
				}
			}
		}else{//未开启频道
			tabs = new ArrayList<>();
			tabs.add(new TabData("NO", "全部"));
			tabLayout.setVisibility(View.GONE);
		}
		
		if(views == null){
			views = new ArrayList<View>();
		}
		
		// Pages are rebuilt in tab order and index i reuses views.get(i) if it exists, so going
		// from 3 tabs to 2 keeps the first two pages and drops the third.
		List<View> newViews = new ArrayList<View>();
		for(int i = 0; i < tabs.size(); i++){
			ListViewLayout listView;
			if(i >= views.size()){
				listView = new ListViewLayout(getContext(), null, listTopMargin, 20);
				listView.setListLoadCall(dataLoadListener);
				// adapter is overwritten for each new page, so the field refers to the adapter of
				// the last page created.
				adapter = new HelpTrendAdapter(mContext, module_data);
				listView.setAdapter(adapter);
				listView.setEmptyText("无相关数据");
				listView.setEmptyTextColor("#999999");
				listView.setEmptyHeadImage(R.drawable.default_null_icon);
				// Help lists load a single page; pulling for more is turned off.
				listView.getListView().setPullLoadEnable(false);
			}else{
				listView = (ListViewLayout) views.get(i);
			}
			// Index, local flag and tab data are reset on reused pages too, since a reused page
			// may now sit under a different tab.
			listView.setIndex(i);
			listView.setLocal(isLocal);
			listView.setTabData(tabs.get(i));
			newViews.add(listView);
		}
		setViews(newViews);
		tabLayout.setTags(tabs);
	}

	@Override
	public void setTabs(List<TabData> tabs) {
		this.tabs = tabs;
	}

	@Override
	public void setListAdapterType(int type) {
		
	}

	@Override
	public void reinit() {
		
	}

	@Override
	public void destory() {
		
	}

	@Override
	public void setMapping(ViewDataMapping dataMapping, FinalDb db) {
		
	}

	@Override
	public void setDataLoadListener(DataLoadListener dataLoadListener) {
		this.dataLoadListener = dataLoadListener;
	}

	/**
	 * i must be a valid index into the pages set by the latest show().
	 */
	public ListViewLayout getSubView(int i) {
		return (ListViewLayout) views.get(i);
	}

	@Override
	public int getPosition() {
		// Always 0, whichever tab is selected.
		return 0;
	}
	
	@Override
	public void onPageSelected(final int position) {
		super.onPageSelected(position);
		// The page is looked up when the 500 ms delay ends, so it reads views as they are at that
		// moment.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				 ListViewLayout tmp = (ListViewLayout) views.get(position);
				 tmp.firstLoad();
			}
		}, 500);
	}
}
