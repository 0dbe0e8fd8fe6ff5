/*
 * Shows a topic's detail screen as a list with one row per content column, topped by header views:
 * either an auto-advancing slide pager or a banner image with a brief and guide entries, plus an
 * optional grid of column shortcuts with a floating copy. SpecialProcessor loads the detail and
 * the list pages and posts each result to handler, keyed by message code. handler groups list
 * items into specialMap by column name in first-seen order, and MyAdapter draws each map entry as
 * one row. onCreate must build listViewLayout before initView, initHeader and initListener run,
 * because each of them works on its list view.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.SpecialDetailGridType2Adapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.ItemView23;
import com.zenbefen.android.factory.view.ItemView5;
import com.zenbefen.android.factory.view.ItemView9;
import com.zenbefen.android.factory.view.BaseItemView;
import com.zenbefen.android.factory.view.ListViewHolder;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.SpecialProcessor;
import com.zenbefen.android.factory.views.drag.OtherGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 专题详情 专题列表+header+正文简介
 */

public class SpecialDetailType3Activity  extends BaseSimpleActivity implements DataLoadListener{

	public static final String TAG = "SpecialDetailActivity";
	private RelativeLayout mContentView;
	private MyAdapter adapter;
	private String id_2;
	/**	专题详情列表	**/
	public ListViewLayout listViewLayout;
	/**
	 * Style settings parsed from module_data's "_listStyleSet"; addContent passes them to every
	 * item view through setModuleData.
	 */
	private Map<String, String> list_data;
	private RelativeLayout header_layout;
	/**
	 * Groups content by the value of getSpecialContentColumn(); LinkedHashMap keeps first-seen key
	 * order, and that order is the row order MyAdapter draws.
	 */
	private Map<String, List<SpecialContent>> specialMap = Collections.synchronizedMap(new LinkedHashMap<String, List<SpecialContent>>());
	/** 0 代表全部显示  1代表 索引分栏5条显示 2代表分栏不显示**/
	private int limitColumnNum = 0;
	/** 0 代表没有捷径索引 1代表 显示**/
	private int ColumnShortCut = 0;
	private List<Summary> header_items;
	/**
	 * Column names for the shortcut grids, excluding null, the text "null" and duplicates; handler
	 * adds to it but does not clear it when specialMap is cleared, only onCreate does.
	 */
	private List<String> gridList = new ArrayList<String>();
	private SpecialSlideBean slideBean;
	private SpecialProcessor processor;
	/**
	 * Set in the MyAdapter constructor to a third of the padded screen width and 0.7 of that.
	 */
	int width, height;
	private String title;
	private TextView themeBriefView;
	private RelativeLayout special_theme_brief_layout;
	private ImageView themeImageView;
	private View themeView;
	/**
	 * Guide header views from the last initData call, kept so a later call can remove them from
	 * the list before adding new ones.
	 */
	private List<View> guideViews=new ArrayList<View>();
	/**
	 * Makes addColumn build its grid only on its first call.
	 */
	private boolean isSetGrid = false;
	private boolean setStatus = false;
	/**
	 * Makes addFloatTitle build its floating grid only on its first call.
	 */
	private boolean isSetGrid2 = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case 1000:
					// Only arg1 3, the mode the retry click passes to getSpecialList, shows the
					// empty state; other modes leave the list as it is.
					if(msg.arg1 == 3) {
						changeFloatStatus(false);
						listViewLayout.setEmptyText(getString(R.string.no_data));
						listViewLayout.showEmpty();
					}
					break;
				case 2000:
					// Detail result: stores the bean and reruns initData so the headers reflect
					// it.
					listViewLayout.showData(true);
					slideBean = (SpecialSlideBean) msg.obj;
					initData();
					break;
				case 3000:
					// Failure: hides both header forms and the floating grid and turns off
					// load-more.
					changeFloatStatus(false);
					listViewLayout.showFailure();
					listViewLayout.getListView().setPullLoadEnable(false);
					if(header_layout.getVisibility() == View.VISIBLE){
						header_layout.setVisibility(View.GONE);
					}
					if(themeImageView.getVisibility()==View.VISIBLE){
						themeImageView.setVisibility(View.GONE);
					}
					break;
				case 4000:
					listViewLayout.showData(true);
					@SuppressWarnings("unchecked")
					List<SpecialContent> specialList = (List<SpecialContent>) msg.obj;
					int size = specialList.size();
					// Refresh time is stamped unless this is an append (arg1 2) or arg2 is 1.
					if (msg.arg1 != 2 && msg.arg2 != 1) {
						listViewLayout.getListView().setRefreshTime(System.currentTimeMillis() + "");
					}
					// Any mode other than 2 replaces the content; mode 2, sent by onLoadMore when
					// paging, appends to it.
					if (msg.arg1 != 2) {
						specialMap.clear();
					}
					// Key count before this page, used below to count how many new columns the
					// page added.
					int oldSize=specialMap.size();
					for (int i = 0; i < size; i++) {
						SpecialContent content = specialList.get(i);
						String key = content.getSpecialContentColumn();
						// A column that appears again, even on a later page, is merged into its
						// existing row rather than making a new one.
						if (specialMap.containsKey(key)) {
							specialMap.get(key).add(content);
						} else {
							List<SpecialContent> lt = new ArrayList<SpecialContent>();
							lt.add(content);
							specialMap.put(key, lt);
							// Only real column names go into the shortcut grid.
							if (key != null && !TextUtils.equals(key, "null")&&!gridList.contains(key)) {
								gridList.add(key);
							}
						}
					}
					// Due to the isSetGrid flags the grids are built from the first page that
					// reaches here; later calls return at once.
					if(ColumnShortCut==1){
						addColumn(gridList);
						addFloatTitle(gridList);
					}
					// Load-more rule by limitColumnNum: 1 enables it only if this page added at
					// least 5 new columns (e.g. 5 keys before, 10 after gives 5, enabled); 2
					// disables it; otherwise a page of at least 15 items enables it.
					listViewLayout.getListView().setPullLoadEnable(true);
					if(limitColumnNum==1) {
						listViewLayout.getListView().setPullLoadEnable(specialMap.size()-oldSize >= 5);
					}else if(limitColumnNum==2){
						listViewLayout.getListView().setPullLoadEnable(false);
					}else {
						listViewLayout.getListView().setPullLoadEnable(size < 15 ? false : true);
					}
					// getCount rebuilds items from specialMap during this refresh.
					adapter.notifyDataSetChanged();
					break;
				case 5000:
					// Empty result: hides the request layout and shows the no-data image.
					mRequestLayout.setVisibility(View.GONE);
					listViewLayout.setEmptyImage(R.drawable.nodata_pic);
					listViewLayout.showEmpty();
					break;
				default:
					break;
			}
		};
	};

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// module_data and bundle come from the base activity; list_data stays null when
		// module_data is null.
		if (module_data != null) {
			list_data = ConfigureUtils.toMap(module_data.get("_listStyleSet"));
		}
		id_2 = bundle.getString("id");
		title = bundle.getString("title");
		mContentView = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.main_layout, null);
		setContentView(mContentView, true);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f4f4f4"));
		// Both settings default to 0: every column shown, no shortcut grid.
		limitColumnNum = ConfigureUtils.getMultiNum(module_data, "attrs/specialColumnLimit", 0);
		ColumnShortCut = ConfigureUtils.getMultiNum(module_data, "attrs/SpecialColumnShortCut", 0);
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		initBaseViews(mContentView);
		// Retry reloads both the detail and the list, the list in mode 3.
		mLoadingFailureLayout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View view) {
				processor.getSpecialDeatail();
				processor.getSpecialList(3, 0, limitColumnNum);
			}
		});
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		// Must be created before the init calls below, since they add headers and listeners to its
		// list view.
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0));
		listViewLayout.setListLoadCall(this);
		adapter = new MyAdapter();
		listViewLayout.setAdapter(adapter);
		// Load-more stays off until handler has seen a list page.
		listViewLayout.getListView().setPullLoadEnable(false);
		initActionBar();
		initView();
		// slideBean is still null here, so this call changes nothing; handler calls initData again
		// when the detail arrives.
		initData();
		// Header order follows call order: the theme header from initView sits above the pager
		// header, and guide views added later sit below both.
		initHeader();
		initListener();
		gridList.clear();
		// Index 0 puts the list under everything; addFloatTitle later inserts the floating grid at
		// index 1, above it.
		mContentView.addView(listViewLayout, 0);
		// The processor receives handler, so all its results come back as the messages handled
		// above.
		processor = new SpecialProcessor(mContext, id_2, handler, fdb, api_data, listViewLayout);
		processor.getSpecialDeatail();
		// First load: mode 0, offset 0.
		processor.getSpecialList(0, 0, limitColumnNum);
		// Tapping the title scrolls the list to its top and hides the floating grid; the title
		// view is preferred, with the text view used when it is absent.
		if(actionBar.getTitleView()!=null){
			actionBar.getTitleView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listViewLayout!=null){
						changeFloatStatus(false);
						listViewLayout.getListView().setSelection(0);
					}
				}
			});
		}else if(actionBar.getTitleView() == null && actionBar.getTitleTextView()!=null){
			actionBar.getTitleTextView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listViewLayout!=null){
						changeFloatStatus(false);
						listViewLayout.getListView().setSelection(0);
					}
				}
			});
		}
	}

	/**
	 * Builds the theme header; the banner image is Variable.WIDTH wide and 160/640 of that high,
	 * e.g. 720 wide gives 180.
	 */
	private void initView() {
		// mRequestLayout stands in while the list has no rows.
		listViewLayout.getListView().setEmptyView(mRequestLayout);
		themeView = View.inflate(mContext, R.layout.specia_theme_icon_3, null);
		listViewLayout.getListView().addHeaderView(themeView);
		themeImageView=(ImageView) themeView.findViewById(R.id.special_theme_img);
		themeBriefView = (TextView) themeView.findViewById(R.id.special_theme_brief);
		themeBriefView.setTextColor(Color.parseColor("#999999"));
		special_theme_brief_layout = (RelativeLayout) themeView.findViewById(R.id.special_theme_brief_layout);
		special_theme_brief_layout.setBackgroundColor(Color.parseColor("#F1F1F1"));
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH*160/640);
		themeImageView.setLayoutParams(params);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		if (!TextUtils.isEmpty(title)) {
			actionBar.setTitle(title);
		} else {
			actionBar.setTitle(getString(R.string.special_detail_title));
		}
	}

	/**
	 * Chooses a header form: non-empty slides show the pager and hide the banner; otherwise the
	 * first SpecialBean fills the banner, title, brief and guide rows.
	 */
	private void initData() {
		if(slideBean!=null){
			List<Summary> slideLists=null;
			SpecialBean specialBean=null;
			// An exception from getList().get(0), such as an empty list, is caught and leaves
			// specialBean null, while slideLists keeps whatever was already read.
			try {
				slideLists=slideBean.getSlideImgs();
				specialBean=slideBean.getList().get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(slideLists!=null&&slideLists.size()>0){
				if(header_layout.getVisibility()==View.GONE){
					header_layout.setVisibility(View.VISIBLE);
				}
				if(themeImageView.getVisibility()==View.VISIBLE){
					themeImageView.setVisibility(View.GONE);
				}
				createHeaderViews(slideLists);
			}else if(specialBean!=null){
					if(themeImageView.getVisibility()==View.GONE){
						themeImageView.setVisibility(View.VISIBLE);
					}
					if(header_layout.getVisibility()==View.VISIBLE){
						header_layout.setVisibility(View.GONE);
					}
					if(!TextUtils.isEmpty(specialBean.getTitle())){
						actionBar.setTitle(specialBean.getTitle());
					}
					if(!TextUtils.isEmpty(specialBean.getImgUrl())){
						ImageLoaderUtil.loadingImg(mContext,specialBean.getImgUrl(), themeImageView, Variable.WIDTH, Variable.WIDTH*160/640);
					}
					String brief = specialBean.getBrief();
					// Line breaks are removed so the brief reads as one paragraph.
					if(!Util.isEmpty(brief)&&brief.contains("\n")){
						brief=brief.replace("\n", "");
					}
					if(!Util.isEmpty(brief)){
						// The leading spaces indent the first line of the brief.
						themeBriefView.setText("           " + brief);
					}else{
						special_theme_brief_layout.setVisibility(View.GONE);
					}
					// Removes guide rows from an earlier call so repeated detail results do not
					// stack duplicates.
					for(View v:guideViews){
						listViewLayout.getListView().removeHeaderView(v);
					}
					Summary[] summarys= specialBean.getSummary();
					if(summarys!=null){
						for(Summary sum:summarys){
							final View view = View.inflate(mContext, R.layout.specia_theme_guide, null);
							listViewLayout.getListView().addHeaderView(view);
							guideViews.add(view);
							((TextView) view.findViewById(R.id.special_guide_content)).setText(sum.getTitle());
							((TextView) view.findViewById(R.id.special_guide_title)).setText(sum.getContent());
						}
					}
			}
		}
}

	/**
	 * The cssid "23" picks ItemView23. Otherwise the module "tuji" picks ItemView5 and any other
	 * module, an empty one included, ItemView9.
	 */
	public BaseItemView getViewByCssid(String cssid,String module_id) {
		// The returned view's cssid is overwritten with the style chosen, so any unknown cssid
		// ends as "5" or "9".
		BaseItemView itemView = null;
		// 23风格
		if (!TextUtils.isEmpty(cssid) && TextUtils.equals("23", cssid)) {
			cssid = "23";
			itemView = ItemView23.getInstance(mContext);
		}
		if (itemView == null) { // 图集
			if (TextUtils.equals("tuji", module_id)) {
				cssid = "5";
				itemView = ItemView5.getInstance(mContext);

			} else {
				cssid = "9";
				itemView = ItemView9.getInstance(mContext);
			}
		}
		itemView.setCssid(cssid);
		return itemView;
	}

	/**
	 * Each row is a title bar plus a LinearLayout holding one item view per content of that
	 * column, rebuilt on every bind.
	 */
	class MyAdapter extends DataListAdapter {

		private int card_Horizontal_Space;
		private int car_Vertical_Space;

		/**
		 * Card sizes: with WIDTH 720 and dip2px(24)=48, dip2px(14)=28, width is (672-28)/3=214 and
		 * height 149.
		 */
		public MyAdapter() {
			int w = Variable.WIDTH - Util.dip2px(24);
			width = w >> 0;
			width = (width - Util.dip2px(14)) / 3;
			height = (int) (width * 0.7);
			// Both spacings default to 7; only the vertical one is used as a margin in getView.
			card_Horizontal_Space = ConfigureUtils
					.getMultiNum(module_data, "attrs/card_horizontal_space", 7);
			car_Vertical_Space = ConfigureUtils
					.getMultiNum(module_data, "attrs/card_vertical_space", 7);
		}

		@Override
		public int getCount() {
			// This keeps items in step with the map keys in insertion order, so getItem(position)
			// matches specialMap order. items is rebuilt on each call, so keys removed by
			// specialMap.clear() do not stay in it.
			items.clear();
			Set<Map.Entry<String, List<SpecialContent>>> entrys = specialMap.entrySet();
			for (Iterator<Map.Entry<String, List<SpecialContent>>> it = entrys.iterator();it.hasNext();) {
				Map.Entry<String, List<SpecialContent>> entry = it.next();
				if(!items.contains(entry.getKey())){
					items.add(entry.getKey());
				}
			}
			return specialMap.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "NewApi" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.specia_column_item_3, null);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.special_column_item_layout);
				holder.title = (TextView) convertView.findViewById(R.id.special_column_item_title);
				holder.special_column_item_title_layout = (LinearLayout) convertView.findViewById(R.id.special_column_item_title_layout);
				holder.left=convertView.findViewById(R.id.special_column_item_left);
				holder.special_column_layout=(RelativeLayout) convertView.findViewById(R.id.special_column_layout);
				holder.special_column_item_more_2 = (TextView) convertView.findViewById(R.id.special_column_item_more_2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ListViewHolder listHolder;
			if (holder.layout.getTag() == null) {
				listHolder = new ListViewHolder();
				holder.layout.setTag(listHolder);
			} else {
				listHolder = (ListViewHolder) holder.layout.getTag();
			}
			// card_Horizontal_Space only takes part in this test; the margins applied are a top of
			// 10 and a bottom of car_Vertical_Space, both scaled by parseSize320.
			if (card_Horizontal_Space > 0 || car_Vertical_Space > 0) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, Util.parseSize320(10), 0,
						Util.parseSize320(car_Vertical_Space));
				holder.special_column_layout.setLayoutParams(lp);
			}
			ThemeUtil.setSolideBg(holder.left, ConfigureUtils.getMultiColor(module_data,"attrs/button_backgroundcolor","#2f8dd4"),5);
			holder.special_column_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,ConfigureUtils.template_map,
					"attrs/listBackground", "globalBackground", "#ffffff"));
			final String key=(String) items.get(position);
			// The literal "null" key has its title bar hidden.
			if(key.equals("null")){
				holder.special_column_item_title_layout.setVisibility(View.GONE);
			}else{
				holder.special_column_item_title_layout.setVisibility(View.VISIBLE);
				holder.title.setText(key);
				holder.title.setTextColor(Color.parseColor("#878787"));
			}
			final List<SpecialContent> list = specialMap.get(key);
			// With a limit on (1 or 2), the "more" link shows when the column's declared count,
			// read from its first item, is at least 5 and above the items held: column_num 8 with
			// 5 loaded shows it; an empty column_num counts as 0 and hides it.
			if ((limitColumnNum == 1 || limitColumnNum == 2)
					&& list != null&&list.size()>0) {
				int columnNum=0;
                if(!TextUtils.isEmpty(list.get(0).getColumn_num())) {
					columnNum = Integer.parseInt(list.get(0).getColumn_num());
				}
				if (columnNum > list.size()&&columnNum>=5) {
					holder.special_column_item_title_layout.setVisibility(View.VISIBLE);
					Util.setVisibility(holder.special_column_item_more_2, View.VISIBLE);
					holder.special_column_item_more_2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Writes into the activity's own bundle, so after a tap its "id" and
							// "title" hold this column's values.
							bundle.putString("id", list.get(0).getColumnId());
							bundle.putString("title", key);
							Go2Util.goTo(mContext,Go2Util.join(sign, "SpecialDetailListType2",null),null,null,bundle);
						}
					});
				} else {
					Util.setVisibility(holder.special_column_item_more_2, View.GONE);
				}
			}
			// Recycled rows are emptied and refilled so they show only this column's items.
			holder.layout.removeAllViews();
			addContent(listHolder,holder.layout,specialMap.get(key));
			return convertView;
		}
	}

	private class ViewHolder {
		LinearLayout layout;
		TextView title,special_column_item_more_2;
		LinearLayout special_column_item_title_layout;
		View left;
		RelativeLayout special_column_layout;
	}

	/**
	 * For each content it picks a view type, attaches the view, then runs init, module data, image
	 * size, reset and data binding in that order with the row's shared holder.
	 */
	private void addContent(ListViewHolder holder,LinearLayout layout,List<SpecialContent> list) {
		for (SpecialContent content : list) {
			String cssid = content.getCssid();
			BaseItemView itemView = getViewByCssid(cssid,content.getModule_id());
				layout.addView(itemView);
			itemView.initView(holder, itemView, fdb);
			itemView.setModuleData(module_data, list_data);
			itemView.setImageSize();
			itemView.resetView(holder, itemView);
			itemView.setData(holder, content);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		specialMap.clear();
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onLoadMore(DataListView xListView, boolean isRefresh) {
		if (isRefresh) {
			processor.getSpecialList(1, 0, limitColumnNum);
		} else {
			if (limitColumnNum != 1) {
				int size = 0;
				for (String key : specialMap.keySet()) {
					size += specialMap.get(key).size();
				}
				processor.getSpecialList(2, size, limitColumnNum);
			} else {
				processor.getSpecialList(2, specialMap.size(), limitColumnNum);
			}
		}
	}

	private View mHeaderView;
	private ViewPager mPicViewPager;
	private TextView mCursorTextView;
	private TextView mHeaderTitle;
	@SuppressLint("InflateParams")
	private void initHeader() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (Variable.WIDTH - Variable.DESITY * 0.0F), (int) ((Variable.WIDTH - Variable.DESITY * 0.0F) * 0.487F));
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.vote_header_layout, null);
		mPicViewPager = (ViewPager) mHeaderView.findViewById(R.id.imgViewPager);
		mPicViewPager.setLayoutParams(lp);
		mCursorTextView = (TextView) mHeaderView.findViewById(R.id.cursor_point);
		mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.title);
		header_layout=(RelativeLayout) mHeaderView.findViewById(R.id.pager_layout);
		header_layout.setVisibility(View.GONE);
		listViewLayout.getListView().addHeaderView(mHeaderView);
	}

	private List<View> mPicViews = new ArrayList<View>();
	/**
	 * Last selected pager page, kept across rebuilds.
	 */
	private int index = 0;
	
	@SuppressLint("InflateParams")
	private void createHeaderViews(final List<Summary> imgUrls) {
		this.header_items = imgUrls;
		mPicViews.clear();
		for (int i = 0, l = imgUrls.size(); i < l; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.news_header_item_layout, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.header_img);
			ImageLoaderUtil.loadingImg(mContext, imgUrls.get(i).getContent(), imageView, Variable.WIDTH,(int) ((Variable.WIDTH) * 0.25F));
			this.mPicViews.add(view);
			imageView.setTag(imgUrls.get(i));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Summary summary = (Summary) view.getTag();
					if (summary != null) {
						Map<String, String> args = new HashMap<String, String>();
						args.put("id", summary.getId());
						args.put("title", summary.getTitle());
						Go2Util.goTo(mContext,Go2Util.join(summary.getModuleId(), "", args), "", summary.getOutLink(),null);
					}
				}
			});
		}
		// A new adapter on each call so the pager reads the refilled mPicViews.
		mPicViewPager.setAdapter(new IndexPagerAdapter());
		// index keeps the last selected page, so a rebuilt pager reopens on that page. If the new
		// list is shorter, it starts again at page 0.
		if (index >= imgUrls.size()) {
			index = 0;
		}
		mPicViewPager.setCurrentItem(index);
		scrollPoint(index);
		// Starts or restarts auto-advance for this many pages.
		change(imgUrls.size());
		mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A manual page change also restarts the timer, so the next automatic step waits
				// the full first delay.
				index = position;
				scrollPoint(index);
				change(imgUrls.size());
			}
		});
	}

	private Timer timer;

	/**
	 * Cancels any earlier timer, then ticks after 3000 ms and every 5000 ms after, passing the
	 * page count as the message code.
	 */
	private void change(final int listSize) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@SuppressLint("HandlerLeak")
			@Override
			public void run() {
				timerHandler.sendEmptyMessage(listSize);
			}
		}, 3000, 5000);
	}

	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int listSize = msg.what;
			int cur_index = mPicViewPager.getCurrentItem();
			try {
				mPicViewPager.setCurrentItem((cur_index + 1) % listSize, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	

	/**
	 * Serves the views in mPicViews; instantiateItem attaches a page only when it has no parent
	 * and logs otherwise.
	 */
	private class IndexPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mPicViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// When the list has shrunk below this position, the object passed in is removed
			// instead.
			if (position < mPicViews.size()) {
				View view = mPicViews.get(position);
				((ViewPager) container).removeView(view);
			} else {
				((ViewPager) container).removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mPicViews.get(position);
			if (view.getParent() != null) {
				Log.e("debug", "v.getParent():" + view.getParent().getClass().getSimpleName());
			} else {
				((ViewPager)container).addView(view, 0);
			}
			return view;
		}
	}

	/**
	 * 修改小点颜色
	 */
	private void scrollPoint(int new_position) {
		// Builds one dot per page as HTML, the current one in the button color and the rest white,
		// e.g. 3 pages at 1 gives white, colored, white; then shows that slide's title.
		String but_color=ConfigureUtils.getMultiValue(module_data,"attrs/button_backgroundcolor", "#2f8dd4");
		StringBuilder builder=new StringBuilder();
		for (int i = 0; i < mPicViews.size(); i++) {
			builder.append("<font color='"+ (new_position == i ? but_color : "#ffffff")+"'>● </font>");
		}
		mCursorTextView.setText(Html.fromHtml(builder.toString()));
		if (header_items != null && header_items.size() > 0) {
			mHeaderTitle.setText(header_items.get(new_position).getTitle());
		}
	}
	private View columView;
	private View floatView;
	private OtherGridView gridView;
	private SpecialDetailGridType2Adapter gridAdpater;
	private  SpecialDetailGridType2Adapter floatGridAdpater;

	@SuppressLint("NewApi")
	public void addColumn(List<String> gridList){
		if(!isSetGrid){
			isSetGrid = true;
		    if(gridList!=null&&gridList.size()>0) {
				columView = LayoutInflater.from(mContext).inflate(R.layout.specail_detail_column_title, null);
				gridView = (OtherGridView) columView.findViewById(R.id.special_column_grid);
				gridView.setNumColumns(4);
				gridView.setSelector(new ColorDrawable());
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gridAdpater = new SpecialDetailGridType2Adapter(this, module_data);
				gridAdpater.setData(gridList);
				gridView.setAdapter(gridAdpater);
				gridView.setBackgroundColor(Color.parseColor("#ffffff"));
				listViewLayout.setHeaderView(columView);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						gridAdpater.setClick(position);
						changeFloatStatus(true);
						if (floatGridAdpater != null) {
							floatGridAdpater.setClick(position);
						}
						if (columView != null) {
							listViewLayout.getListView().setSelectionFromTop(position + 5, columView.getHeight());
						}
					}
				});
			}
		}
	}
	@SuppressLint("NewApi")
	public void addFloatTitle(List<String> list){
    	if(!isSetGrid2){
    		isSetGrid2 = true;
    		if(ColumnShortCut==1&&list!=null){
			floatView = LayoutInflater.from(mContext).inflate(R.layout.specail_detail_column_title, null);
			OtherGridView floatGridView = (OtherGridView) floatView.findViewById(R.id.special_column_grid);
			floatGridAdpater = new SpecialDetailGridType2Adapter(mContext, module_data);
			floatGridAdpater.setData(list);
			floatGridView.setAdapter(floatGridAdpater);
			floatGridView.setBackgroundColor(Color.parseColor("#ffffff"));
			floatGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					floatGridAdpater.setClick(position);
					if (gridAdpater != null) {
						gridAdpater.setClick(position);
					}
					if (floatView != null) {
						listViewLayout.getListView().setSelectionFromTop(position + 5, floatView.getHeight());
					}
				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			floatView.setLayoutParams(params);
			Util.setVisibility(floatView, View.GONE);
			// Index 1 places it directly above the list added at index 0.
			mContentView.addView(floatView, 1);
		}
	  }
	}

	public void changeFloatStatus(boolean Status){
		// Does nothing unless shortcuts are on and addFloatTitle has built the floating grid.
		if(ColumnShortCut==1&&floatView!=null) {
			if (!Status) {
				Util.setVisibility(floatView, View.GONE);
			} else {
				Util.setVisibility(floatView, View.VISIBLE);
			}
		}
	}

	public void initListener(){
		if(listViewLayout!=null){
			listViewLayout.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The floating grid shows once the first visible item is 4 or further down,
					// and hides above that.
					if(firstVisibleItem>=4){
						changeFloatStatus(true);
					}else{
						changeFloatStatus(false);
					}
				}
			});
		}
	}
}
