/*
 * Shows a tabbed list of live channels whose tabs come from a column feed, with the tab named 广播
 * switched to audio content. getContentView builds the LiveDataListFour list, routes page changes
 * to changeState and starts loadTab. loadTab fetches the column JSON, falling back to the copy
 * cached in fdb on a network error, and hands it to setTagToView. setTagToView builds the pager
 * tabs and, through setActionBarTab, a matching row of radio buttons in the action bar, so a
 * button's index equals its page index. The list calls onLoadMore for each refresh or next page,
 * and each refresh response is cached under its request URL.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.bean.LiveVodBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.style.LiveDataListFour;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class LiveTypeFourFragment extends BaseSimpleFragment implements DataLoadListener{
	/**
	 * List widget that owns the view pager and tabs; it calls back into onLoadMore through the
	 * DataLoadListener set in getContentView.
	 */
	private LiveDataListFour dataView;
	/**
	 * Last request URL built by onLoadMore; it is shared between calls, so the success callback
	 * works from a final copy instead.
	 */
	private String url;
	/**
	 * Original id of the 广播 tag, kept before setTagToView overwrites the bean's id with "-1".
	 */
	private String audio_id;
	/**
	 * Action-bar tab buttons, filled by setActionBarTab in tag order; changeState indexes this
	 * list by page position.
	 */
	private ArrayList<RadioButton> btn_list = new ArrayList<RadioButton>();
	private ArrayList<TagBean> tag_list;
	/**
	 * Corner radius of 15 dip converted to pixels, used for all eight radii of the tab
	 * backgrounds.
	 */
	private int corner = Util.dip2px(15);
	private float[] ALLCorner = new float[] { corner, corner, corner, corner,
			corner, corner, corner, corner };
	/**
	 * Text color of the selected tab button, taken from the nav bar background attribute.
	 */
	private int	titleCheckedColor;
	/**
	 * Text color of unselected tab buttons, and also the stroke and fill color of the tab
	 * backgrounds.
	 */
	private int	titleUnCheckedColor;
	private boolean dataIsInView;
	
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		initBaseViews(mContentView);
		dataView = new LiveDataListFour(mContext, module_data, actionBar,false);
		dataView.setDataLoadListener(this);
		// Tabs appear as radio buttons in the action bar instead of in the list's own tab bar.
		dataView.enableTabBar(false);
		((ViewGroup) mContentView).addView(dataView.getView(), 0);
		mContentView.setBackgroundColor(Color.WHITE);
		// The unchecked color falls back first to the template's module title color and then to
		// white.
		titleUnCheckedColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", 
				ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "attrs/moduleNavTitleColor", "#ffffff"));
		titleCheckedColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", "#19bef0");
		setListener();
		// The tab request is asynchronous, so the view is returned while tabs are still loading
		// and the progress view is showing.
		loadTab();
		return mContentView;
	}
	
	private void setListener() {
		dataView.setPageSelectListener(new OnPageSelectListener() {
			
			@Override
			public void onPageSelect(int position) {
				changeState(position);
			}
		});
	}
	@Override
	protected void initActionBar() {
		super.initActionBar();
		// The title area is cleared here and later filled with the tab buttons by setActionBarTab.
		actionBar.removeTitleViews();
	}

	@Override
	public void left2Right() {

	}
	@Override
	public void onResume() {
		super.onResume();
		// The cast is tried only when the host is a sliding activity; any exception from the menu
		// is printed and ignored.
		if(mContext instanceof BaseSlidingActivity){
			try {
				// disable the sliding menu's touch mode while this page is shown
				((BaseSlidingActivity) mContext).getSlidingMenu().setTouchModeAbove(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh always starts at offset 0, while a next-page load starts after the items
		// already in the adapter. For example, 20 loaded items give offset 20.
		int offset = 0;
		if (!isRefresh) {
			offset = adapter.getCount();
		}
		TabData tab = xListLayout.getTab();
			
			// The audio tab loads the whole ccolumn list with no paging parameters; other tabs
			// page by their node id.
			if (!getisAudio(xListLayout)) {
				url = ConfigureUtils.getUrl(api_data, "channel") + "&count=" + Variable.DEFAULT_COUNT
				        + "&offset=" + offset + "&node_id=" + ((TagBean)tab.getTag()).getId();
			}else {
				url = ConfigureUtils.getUrl(api_data, "ccolumn");
			}
			
			// Final copy of the field, so the success callback caches under this request's URL
			// even if another tab's load overwrites url first.
			final String requestUrl = url;
			// On the first refresh of an empty tab, cached JSON for the same URL is shown at once,
			// before the network answer replaces it.
			if (isRefresh && xListLayout.getAdapter().isEmpty()) {
				DBListBean bean = Util.find(fdb, DBListBean.class, url);
				if (bean != null) {
					if (!getisAudio(xListLayout)) {
						ArrayList<LiveBean> newItems = LiveJsonParse.getLiveData(bean.getData());
						adapter.clearData();
						xListLayout.setRefreshTime(bean.getSave_time());
						adapter.appendData(newItems);
						xListLayout.showData(false);
					}else {
						ArrayList<LiveVodBean> newItems = LiveJsonParse.getVodList(bean.getData());
						adapter.clearData();
						xListLayout.setRefreshTime(bean.getSave_time());
						// Audio items go through Util.splitList with size 2, so the adapter
						// receives sub-lists rather than single beans; the network result below
						// uses the same shape.
						adapter.appendData((ArrayList) Util.splitList(newItems, 2));
						xListLayout.showData(false);
					}
				}
			}

		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				// Set only for an invalid refresh response, so that the finally block does not
				// replace the failure view with showData.
				boolean failed = false;
				try {
					
					if (!ValidateHelper.isValidData(mActivity, response)) {
						// An invalid next-page response is dropped without a message, and the
						// finally block still calls showData(true).
						if (isRefresh) {
							xListLayout.showFailure();
							failed = true;
						}
						return;
					}

					if (isRefresh) {
						// Only refresh responses (offset 0) are cached, which keeps the key equal
						// to the URL looked up in the refresh path above.
						Util.save(fdb, DBListBean.class, response, requestUrl);
					}
					if (!getisAudio(xListLayout)) {
						
						ArrayList<LiveBean> newItems = LiveJsonParse.getLiveData(response);
						// An empty page leaves the current items in place; the 没有更多数据 toast
						// appears only on a load-more.
						if (newItems.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据", 0);
							}
						} else {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(newItems);
						}
						// A full page suggests more may follow. With DEFAULT_COUNT 20, a page of
						// 20 items keeps load-more on, while 7 items turn it off.
						xListLayout.setPullLoadEnable(newItems.size() >= Variable.DEFAULT_COUNT);
						
					}else {
						
						ArrayList<LiveVodBean> newItems = LiveJsonParse.getVodList(response);
						if (newItems.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据", 0);
							}
						} else {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							ArrayList<List> list = (ArrayList) Util.splitList(newItems, 2);
							adapter.appendData(list);
						}
						// The audio list arrives in a single request, so load-more stays off.
						xListLayout.setPullLoadEnable(false);
					}
				} catch (Exception e) {
				} finally {
					dataIsInView = true;
					if (!failed) {
						xListLayout.showData(true);
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// The failure view is shown for any request error; the connection toast is added
				// only while the device is connected.
				xListLayout.showFailure();

				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}
	
	/**
	 * A tab counts as audio when its tag id is "-1", the id that setTagToView assigns to the 广播
	 * tag.
	 */
	private boolean getisAudio(DataListView xListLayout) {
		return TextUtils.equals("-1", ((TagBean)xListLayout.getTab().getTag()).getId());
	}
	
	/**
	 * Fetches the column list. On success the JSON is cached under its URL, on a network error the
	 * cached copy is used, and with neither the loading failure layout is shown.
	 */
	public void loadTab(){
		final String url = ConfigureUtils.getUrl(api_data,"channel_node");
		showProgressView(false, dataView);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				
				// An invalid response is neither cached nor replaced by the cached copy.
				if (!ValidateHelper.isHogeValidData(mContext, response,false)) {
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
					return;
				}
				Util.save(fdb, DBListBean.class, response, url);
				setTagToView(response);
				
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				DBListBean bean = Util.find(fdb, DBListBean.class, url);
				if (bean != null) {
					setTagToView(bean.getData());
				}else {
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}	
			}
		});
	}
	/**
	 * A parse exception leaves tag_list unchanged, so the empty check below decides what is shown.
	 */
	private void setTagToView(String response) {
		try {
			tag_list = JsonUtil.getTagBeanList(response);
		} catch (Exception e) {
		}
		    
			if (tag_list != null && tag_list.size() != 0) {
				showContentView(false, dataView);
				
				// The openColumn attribute defaults to "1", so tabs are built unless the attribute
				// turns them off.
				if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "1"))) {
					List<TabData> datas = new ArrayList<TabData>();
					for (int i = 0; i < tag_list.size(); i++) {
						// Both branches add a tab, so the tabs match tag_list in count and order,
						// and button indexes line up with page indexes.
						if (!TextUtils.equals("广播", tag_list.get(i).getName())) {
							datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
						}else {
							// the broadcast tab is marked with id "-1" so it loads audio content
							audio_id = tag_list.get(i).getId();
							dataView.setAudioTagId(audio_id);
							TagBean tagbean = tag_list.get(i);
							// This changes the TagBean inside tag_list itself, not a copy.
							tagbean.setId("-1");
							datas.add(new TabData(tag_list.get(i).getName(), tagbean));
						}
					}
					setActionBarTab(tag_list);
					dataView.setTabs(datas);
					dataView.show(true);
				}else {
					showToast("请开启栏目栏");
				}
			} else {
				showToast("无栏目数据", 0);
				showLoadingFailureContainer(false, dataView);
			}
	}
	/**
	 * Builds one evenly weighted radio button per tag inside a rounded, outlined group that
	 * becomes the action bar title.
	 */
	private void setActionBarTab(ArrayList<TagBean> tag_list) {
		btn_list.clear();
		View view = LayoutInflater.from(mContext).inflate(R.layout.live_list4_actionbar_tab, null);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.tab_radio_group);
		group.setGravity(Gravity.CENTER);

		// More than two tags take the screen width minus 90 dip; two or fewer take 53% of it. For
		// example, 1080 px gives 572 px.
		int width = (int) (tag_list.size() > 2 ? Variable.WIDTH - Util.toDip(90) : (Variable.WIDTH * 0.53));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, Util.toDip(30));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(lp);
		
		group.setBackgroundDrawable(geGradientDrawable());
		RadioGroup.LayoutParams lpp = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpp.gravity = Gravity.CENTER;
        lpp.weight = 1;
		for (int i = 0; i < tag_list.size(); i++) {
			TagBean bean = tag_list.get(i);
			RadioButton btn = new RadioButton(mContext);
			btn.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
			btn.setGravity(Gravity.CENTER);
			// The tag stores the tab index, so a click selects the matching pager page.
			btn.setTag(i);
			btn.setLayoutParams(lpp);
			btn.setText(bean.getName());
			btn.setTextSize(16);
			btn.setTextColor(titleUnCheckedColor);
			// Each button gets its own selector from getModuleIconSelector.
			btn.setBackgroundDrawable(getModuleIconSelector());
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dataView.getViewPager().setCurrentItem((Integer) v.getTag());
				}
			});
			group.addView(btn, i);
			btn_list.add(btn);
		}
		actionBar.removeTitleViews();
		actionBar.setTitleView(view);

		// Selects the starting page once the buttons exist.
		dynamicChangeTab();
	}
	/**
	 * Outline of the whole button group: rounded corners and a 1 px stroke in the unchecked title
	 * color.
	 */
	public GradientDrawable geGradientDrawable() {
		GradientDrawable gdBG = new GradientDrawable();
		gdBG.setCornerRadii(new float[] { corner, corner, corner, corner,
				corner, corner, corner, corner });
		gdBG.setStroke(1, titleUnCheckedColor);
		return gdBG;
	}
	/**
	 * Checked or selected buttons get a rounded background filled with the unchecked title color,
	 * and changeState gives them the checked text color. All other states get an empty drawable.
	 */
	public StateListDrawable getModuleIconSelector() {
			GradientDrawable normalBG = new GradientDrawable();
			GradientDrawable clickableBG = new GradientDrawable();
			clickableBG.setCornerRadii(ALLCorner);
			clickableBG.setShape(GradientDrawable.RECTANGLE);
			clickableBG.setStroke(Util.toDip(1), titleUnCheckedColor);
			clickableBG.setColor(titleUnCheckedColor);
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] { android.R.attr.state_checked },
					clickableBG);
			stateListDrawable.addState(new int[] { android.R.attr.state_selected },
					clickableBG);
			stateListDrawable.addState(new int[] {}, normalBG);
			return stateListDrawable;
	}
	/**
	 * Position must be a valid index into btn_list. The method checks that button and recolors the
	 * text of every button.
	 */
	private void changeState(int position) {
			btn_list.get(position).setChecked(true);
			for (int i = 0; i < btn_list.size(); i++) {
				if (i == position) {
					btn_list.get(i).setTextColor(titleCheckedColor);
				} else {
					btn_list.get(i).setTextColor(titleUnCheckedColor);
				}
			}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Touch mode is restored only while it is still 0, the value onResume set.
		if(mContext instanceof BaseSlidingActivity
				&& ((BaseSlidingActivity) mContext).getSlidingMenu().getTouchModeAbove()==0){
			try {
				// restore the sliding menu's touch mode on leaving
				((BaseSlidingActivity) mContext).getSlidingMenu().setTouchModeAbove(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void dynamicChangeTab() {
		// The selection is delayed by DYNAMIC_TAB_DELAY and uses the inherited index field as the
		// page to select.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dataView.onPageSelected(index);
			}
		}, Variable.DYNAMIC_TAB_DELAY);
	}
	
}
