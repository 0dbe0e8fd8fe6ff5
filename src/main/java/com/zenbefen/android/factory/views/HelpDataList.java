/*
 * Builds a paged list screen on SimplePagerView. show turns the tab list into one ListViewLayout
 * per tab, each backed by a HelpMineAdapter, and hands the pages to the pager and the tag bar.
 * When the module's attrs/openColumn value is "0", the tag bar is hidden and a single fixed tab
 * replaces any tabs from setTabs; otherwise setTabs must be called before show. Later calls to
 * show reuse existing pages by index and build only the new ones. Selecting a page starts that
 * page's first load half a second later.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.HelpMineAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class HelpDataList extends SimplePagerView implements BaseDataList{

	private Context mContext ;
	private int currentPosition = 0 ;
	private DataLoadListener dataLoadListener ;
	private Map<String, String> module_data ;
	private List<TabData> tabs;
	private boolean isShowColumn;
	
	public HelpDataList(Context context,  Map<String, String> module_data, HogeActionBar actionbar) {
		super(context, R.layout.default_tag_pager_layout, module_data, actionbar);
		this.mContext = context ;
		this.module_data = module_data ;
		// Defaults to "1", so a missing setting shows the column; only exactly "0" hides it.
		isShowColumn = !TextUtils.equals("0", ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"));
		if(isShowColumn){
			// Moves each list down by 45 to leave room for the visible tag bar.
			listTopMargin = Util.toDip(45) ;
		}	
	}

	@Override
	public View getView() {
		return this ;
	}

	@Override
	public void reinit() {
		
	}

	@Override
	public void destory() {
		
	}

	@Override
	public void show(boolean isLocal) {
		if(isShowColumn){
			tabLayout.setVisibility(VISIBLE);
		}else{
			tabs = new ArrayList<>();
			tabs.add(new TabData("NO", "我的关注"));
			tabLayout.setVisibility(GONE);
		}
		if(this.views == null){
			this.views = new ArrayList<View>() ;
		}
		// Rebuilt on every call, so pages beyond the current tab count are dropped from the pager.
		List<View> views = new ArrayList<View>() ;
		for (int i = 0; i < this.tabs.size(); i++) {
			ListViewLayout view ;
			if(i>=this.views.size()){
				int bottomMargin = 20 ;
				if(ConfigureUtils.getMainUI() == MainUI.tabbed){
					// In the tabbed main UI the bottom margin also grows by the menu height:
					// menuActualHeight is used if present, then menuHeight, then 0.
					bottomMargin += Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0)));
				}
				// The tag chooses the adapter's mode. An unknown tag keeps the previous value,
				// starting at 0, and because the field persists, a later tab inherits the mode of
				// the last known tag.
				if(tabs.get(i).getTag().equals("myattention")){
					currentPosition = 1 ;
				}else if(tabs.get(i).getTag().equals("myanswer")){
					currentPosition = 2 ;
				}else if(tabs.get(i).getTag().equals("myhelp")){
					currentPosition = 3 ;
				}
				view = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin) ;
				view.setListLoadCall(dataLoadListener);
				view.setAdapter(new HelpMineAdapter(mContext, module_data, currentPosition));
				view.setEmptyText("无相关数据");
				view.setEmptyTextColor("#999999");
				view.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
				view.getListView().setPullLoadEnable(false);
			}else{
				view = (ListViewLayout) this.views.get(i) ;
			}
			// Index, local flag and tab data are refreshed on every show, for reused pages as well
			// as new ones.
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
		this.tabs = tabs ;
	}
	
	@Override
	public void setShowHeader(boolean isShowHeader) {

	}

	@Override
	public boolean isNonLeftView() {
		return getTagLayout().getPostion() == 0;
	}
	
	/**
	 * Returns null when there are no pages; otherwise i must be a valid page index.
	 */
	public ListViewLayout getSubView(int i){
		if(views != null && views.size()>0){
			return (ListViewLayout) views.get(i) ;
		}
		return null ;
	}
	@Override
	public void onPageSelected(final int position) {
		super.onPageSelected(position);
		// The page is read from views when the delayed task runs, 500 ms after selection.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ListViewLayout view = (ListViewLayout) views.get(position) ;
				view.firstLoad();
			}
		}, 500);
	}
	@Override
	public View getCurrentListViewLayout() {
		return null;
	}

	@Override
	public void setListAdapterType(int adapterType) {
		
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
		
	}

	@Override
	public void setDataLoadListener(DataLoadListener dataLoadListener) {
		this.dataLoadListener = dataLoadListener ;
	}

}
