/*
 * Shows a special-topic detail screen: a header with either an auto-rotating image pager or a
 * single theme image with a brief and guide rows, followed by a list in which each row is one
 * content column. SpecialProcessor is built with this activity's handler and fetches the detail
 * and the column list; its results come back as messages (2000, 4000, 1000, 3000, 5000) that fill
 * slideBean and specialMap and then call initData or refresh MyAdapter. MyAdapter walks specialMap
 * in insertion order and builds each content's view by reflection on its cssid. When
 * ColumnShortCut is 1, a four-column grid of column names and a floating title that follows the
 * scroll position let the user jump between columns. onLoadMore asks for more data, using column
 * or item counts from specialMap as the offset.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.zenbefen.android.factory.adapter.SpecialDetailGridAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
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

public class SpecialDetailTypeTwoActivity extends BaseSimpleActivity implements
		DataLoadListener {
	public static final String TAG = "SpecialDetailActivity";
	private final static int SHARE_MENU = 1;
	private ViewPager mPicViewPager;
	private TextView themeBriefView;
	private ImageView themeImageView;
	private String id_2;// 专题id
	public ListViewLayout listViewLayout;
	private MyAdapter adapter;
	private String title; // 专题标题
	private SpecialSlideBean slideBean;
	private View mHeaderView;
	private TextView mCursorTextView;
	private TextView mHeaderTitle;
	private RelativeLayout mContentView;
	private View themeView;
	private RelativeLayout header_layout;
	private RelativeLayout special_theme_brief_layout;
	private SpecialProcessor processor;
	private Map<String, String> list_data;
	int width;
	int height;

	private List<View> guideViews = new ArrayList<View>();
	private Map<String, List<SpecialContent>> specialMap = Collections
			.synchronizedMap(new LinkedHashMap<String, List<SpecialContent>>());
	private int limitColumnNum = 0; // 专题栏目展现 0:全部 1:5个 2：全部（可跳转栏目）
	private int ColumnShortCut = 0;// 专题栏目展现 0不开启 滑动到抬头可展现 1开启
	private List<String> gridList = new ArrayList<String>();
	private OtherGridView gridView;
	private SpecialDetailGridAdapter gridAdpater;
	private boolean isSetGrid = false;
	private View float_view;

	/**
	 * Setup order matters: listViewLayout must exist before initView, initHeader and initListener
	 * touch its list, and the handler and listViewLayout must exist before SpecialProcessor is
	 * built with them and the first requests go out.
	 */
	@SuppressLint("InflateParams")
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Per-item style settings handed to every item view in addContent; null when the module
		// has no configuration.
		list_data = module_data != null ? ConfigureUtils.toMap(module_data
				.get("_listStyleSet")) : null;

		// Reads the inherited bundle, so an intent without "id" leaves id_2 null for the
		// processor.
		id_2 = bundle.getString("id");
		title = bundle.getString("title");
	
		mContentView = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.main_layout, null);
		setContentView(mContentView, true);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(
				module_data, "attrs/listBackground", "#f4f4f4"));
		// Drives both the pull-load rules in the 4000 message and the offset that onLoadMore
		// sends.
		limitColumnNum = ConfigureUtils.getMultiNum(module_data,
				"attrs/specialColumnLimit", 0);
		ColumnShortCut = ConfigureUtils.getMultiNum(module_data,"attrs/SpecialColumnShortCut",0);
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		initBaseViews(mContentView);
		// Retry re-requests both the detail and the list; processor is assigned further down,
		// before any click can reach this listener.
		mLoadingFailureLayout.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				processor.getSpecialDeatail();
				processor.getSpecialList(3, 0, limitColumnNum);
			}
		});
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		// The list layout is created before the helpers below, which add header views and the
		// scroll listener to its list.
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0),
				Util.toDip(0));
		listViewLayout.setListLoadCall(this);
		adapter = new MyAdapter();
		listViewLayout.setAdapter(adapter);
		// Paging stays off until a list arrives; the 4000 message decides whether to turn it on.
		listViewLayout.getListView().setPullLoadEnable(false);
		initActionBar();

		// slideBean is still null at this point, so initData does nothing and does not reach
		// header_layout, which initHeader creates next.
		initView();
		initData();
		initHeader();
		initListener();
		addFloatTitle();
		gridList.clear();
		// Inserted at index 0 so the list sits behind the layout's other children, including the
		// float title added by addFloatTitle.
		mContentView.addView(listViewLayout, 0);
		processor = new SpecialProcessor(mContext, id_2, handler, fdb, api_data,listViewLayout);
		processor.getSpecialDeatail();
		// First request passes mode 0 with offset 0; retry passes 3, refresh 1 and load more 2.
		processor.getSpecialList(0, 0, limitColumnNum);
		// Tapping the action bar title scrolls the list back to its first row; the title view is
		// preferred, the text view is the fallback, and any exception is printed rather than
		// thrown.
		if (actionBar != null) {
			try {
				if (actionBar.getTitleView() != null) {
					actionBar.getTitleView().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (listViewLayout != null) {
										listViewLayout.getListView()
												.setSelection(0);
									}
								}
							});
				}else if(actionBar.getTitleView() == null && actionBar.getTitleTextView() != null){
					actionBar.getTitleTextView().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (listViewLayout != null) {
										listViewLayout.getListView()
												.setSelection(0);
									}
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds the theme header as the list's first header view, ahead of the pager header and the
	 * guide rows added later.
	 */
	private void initView() {
		listViewLayout.getListView().setEmptyView(mRequestLayout);
		themeView = View.inflate(mContext, R.layout.specia_theme_icon_2, null);
		listViewLayout.getListView().addHeaderView(themeView);

		themeImageView = (ImageView) themeView
				.findViewById(R.id.special_theme_img);
		themeBriefView = (TextView) themeView
				.findViewById(R.id.special_theme_brief);
		special_theme_brief_layout = (RelativeLayout) themeView
				.findViewById(R.id.special_theme_brief_layout);

		// Keeps a 640:300 aspect ratio; for a width of 1080 px the height is 1080 * 300 / 640 =
		// 506 px after integer division.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Variable.WIDTH, Variable.WIDTH * 300 / 640);
		themeImageView.setLayoutParams(params);
	}

	/**
	 * Uses the bundle title when present, otherwise the default string; initData may later replace
	 * it with the special's own title.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		
		if(!TextUtils.isEmpty(title)){
			actionBar.setTitle(title);
		}else {
			actionBar.setTitle(getString(R.string.special_detail_title));
		}
		
		// The share button is added only when "attrs/isOpenShare" converts to true; the default
		// "0" leaves it out.
		if(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"))){
			ImageView share = new ImageView(mContext);
			share.setPadding(Util.toDip(0), 0, Util.toDip(0), 0);
			share.setScaleType(ImageView.ScaleType.FIT_CENTER);
			share.setImageResource(R.drawable.special_share_selected);
			actionBar.addMenu(SHARE_MENU, share);
		}
	}

	/**
	 * The share action needs at least one SpecialBean in slideBean, so tapping share before the
	 * detail message arrives does nothing.
	 */
	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		switch (mid) {
		case SHARE_MENU:
			String content = "专题";
			if (slideBean != null && slideBean.getList() != null
					&& slideBean.getList().size() > 0) {
				String outlink = slideBean.getList().get(0).getContent_url();
				// A URL that already contains "?" gets "&" before the extra parameters, any other
				// gets "?", so the query string stays well formed.
				outlink = outlink
						+ (outlink.contains("?") ? "&" : "?") + "_hgOutLink=special/specialDetail&id="
						+ slideBean.getList().get(0).getId();
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("content", content);
				bundle.putString("module", sign);
				bundle.putString("content_url",
						outlink);
				bundle.putString("pic_url", slideBean.getList().get(0)
						.getImgUrl());
				Go2Util.goShareActivity(this, sign, bundle, null);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Called once in onCreate, where it does nothing, and again on each 2000 message with the new
	 * slideBean.
	 */
	private void initData() {
		if (slideBean != null) {
			List<Summary> slideLists = null;
			SpecialBean specialBean = null;
			// Either getter may throw on an unexpected bean shape; the exception is printed and
			// the null locals send control down the fallback checks.
			try {
				slideLists = slideBean.getSlideImgs();
				specialBean = slideBean.getList().get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Slide images take priority: the pager header is shown and the single theme image
			// hidden; the theme branch runs only when there are no slides.
			if (slideLists != null && slideLists.size() > 0) {
				if (header_layout.getVisibility() == View.GONE) {
					header_layout.setVisibility(View.VISIBLE);
				}
				if (themeImageView.getVisibility() == View.VISIBLE) {
					themeImageView.setVisibility(View.GONE);
				}
				createHeaderViews(slideLists);

			} else if (specialBean != null) {
				if (themeImageView.getVisibility() == View.GONE) {
					themeImageView.setVisibility(View.VISIBLE);
				}
				if (header_layout.getVisibility() == View.VISIBLE) {
					header_layout.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(specialBean.getTitle())) {
					actionBar.setTitle(specialBean.getTitle());
				}

				if (!TextUtils.isEmpty(specialBean.getImgUrl())) {
					ImageLoaderUtil.loadingImg(mContext, specialBean.getImgUrl(), themeImageView, Variable.WIDTH, Variable.WIDTH * 300/640);
				}

				// Newlines are removed so the brief reads as one paragraph, and the leading spaces
				// act as a first-line indent.
				String brief = specialBean.getBrief();
				if (!Util.isEmpty(brief) && brief.contains("\n")) {
					brief = brief.replace("\n", "");
				}
				if (!Util.isEmpty(brief)) {
					themeBriefView.setText("           " + brief);
				} else {
					special_theme_brief_layout.setVisibility(View.GONE);
				}

				// 添加导航信息
				for (View v : guideViews) {
					// Guide headers from an earlier detail message are removed first, so repeated
					// loads do not stack duplicate rows.
					listViewLayout.getListView().removeHeaderView(v);
				}

				// Each Summary becomes one inflated guide row, added as a list header and tracked
				// in guideViews for the next removal.
				Summary[] summarys = specialBean.getSummary();
				if (summarys != null) {
					for (Summary sum : summarys) {
						View view = View.inflate(mContext,
								R.layout.specia_theme_guide, null);
						listViewLayout.getListView().addHeaderView(view);
						guideViews.add(view);

						((TextView) view.findViewById(R.id.special_guide_content))
								.setText(sum.getTitle());
						((TextView) view.findViewById(R.id.special_guide_title))
								.setText(sum.getContent());
					}
				}
			}
		}

	}

	/**
	 * 获取View
	 * 
	 * @param cssid
	 * @param module_id
	 * @return
	 */
	public BaseItemView getViewByCssid(String cssid, String module_id) {
		// Builds the class name from cssid, so cssid "12" targets ItemView12, and calls its
		// getInstance(Context) through ReflectUtil.
		BaseItemView item = null;
		if (!TextUtils.isEmpty(cssid)) {
			item = (BaseItemView) ReflectUtil
					.invokeByConstructor(
							"com.zenbefen.android.factory.view.ItemView" + cssid,
							new Class<?>[] { Context.class },
							new Object[] { mContext }, "getInstance",
							new Class<?>[] { Context.class },
							new Object[] { mContext });
		}
		// A failed lookup or an empty cssid falls back to ItemView5 for module "tuji" and to
		// ItemView9 for everything else, and cssid is overwritten to match so setCssid records the
		// view actually used.
		if (item == null) {
			if (TextUtils.equals("tuji", module_id)) {
				cssid = "5";
				item = ItemView5.getInstance(mContext);
			} else {
				cssid = "9";
				item = ItemView9.getInstance(mContext);
			}
		}
		item.setCssid(cssid);
		return item;
	}

	/**
	 * 添加view
	 * 
	 * @param holder
	 * @param layout
	 * @param objs
	 */
	private void addContent(ListViewHolder holder, LinearLayout layout,
			List<SpecialContent> objs) {
		// Each content gets an item view chosen by its cssid; the view is attached to the row
		// before its init, style, size, reset and data calls run, in that order.
		for (SpecialContent result : objs) {
			String cssid = result.getCssid();
			BaseItemView item = getViewByCssid(cssid, result.getModule_id());
			layout.addView(item);
			item.initView(holder, item, fdb);
			item.setModuleData(module_data, list_data);
			item.setImageSize();
			item.resetView(holder, item);
			item.setData(holder, result);

		}
	}

	/**
	 * The timer is cancelled so its task stops posting auto-scroll messages after the screen is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		specialMap.clear();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Slide summaries currently in the pager; scrollPoint reads the title of the selected one from
	 * here.
	 */
	private List<Summary> header_items;

	public void onResume() {
		super.onResume();
	}

	/**
	 * Receives SpecialProcessor results on the main thread; msg.what selects the case, and
	 * msg.arg1 and msg.arg2 refine the list case.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2000: // 专题详情加载成功
				listViewLayout.showData(true);

				// Stores the new detail before initData, which reads slideBean.
				slideBean = (SpecialSlideBean) msg.obj;
				initData();

				break;

			case 1000: // 列表为空
				// The empty text is shown only when arg1 is 3.
				if (msg.arg1 == 3) {
					listViewLayout.setEmptyText(getString(R.string.no_data));
					listViewLayout.showEmpty();
				}
				break;
			case 4000: // 列表加载成功
				listViewLayout.showData(true);
				// Groups contents by column name into specialMap; when arg1 is 2 the new items are
				// appended to the existing columns, otherwise the map is cleared and rebuilt.
				List<SpecialContent> list = (List<SpecialContent>) msg.obj;
				int size = list.size();
				if (msg.arg1 != 2) {
					if (msg.arg2 != 1) {
						listViewLayout.getListView().setRefreshTime(String.valueOf(System.currentTimeMillis()));	
					}			
				}
				if(msg.arg1!= 2){
					specialMap.clear();
				}
				// Column count before merging, used below to see how many new columns arrived.
				int oldSize = specialMap.size();
				for (int i = 0; i < size; i++) {
					SpecialContent content = list.get(i);
					String key = content.getSpecialContentColumn();
					// A key seen before only grows its list; a new key opens a column and, unless
					// it is null or the text "null", is recorded once in gridList for the grid and
					// float title.
					if (specialMap.containsKey(key)) {
						specialMap.get(key).add(content);
					} else {
						List<SpecialContent> lt = new ArrayList<SpecialContent>();
						lt.add(content);
						specialMap.put(key, lt);
						if(key != null && !TextUtils.equals(key, "null")){
							if (!gridList.contains(key)) {
								gridList.add(key);
							}
						}
					}
				}
				// addColumn builds the grid only on its first call, so later lists do not update
				// it.
				if (ColumnShortCut == 1) {
					addColumn(gridList);
				}
				listViewLayout.getListView().setPullLoadEnable(true);
				// With limitColumnNum 1, paging stays on only if this batch opened at least 5 new
				// columns: going from 0 to 5 columns enables it, from 5 to 8 disables it.
				if (limitColumnNum == 1) {
					if (specialMap.size() - oldSize >= 5) {
						listViewLayout.getListView().setPullLoadEnable(true);
					} else {
						listViewLayout.getListView().setPullLoadEnable(false);
					}
				} else if (limitColumnNum == 2) {
					listViewLayout.getListView().setPullLoadEnable(false);
				} else {
					// In the default mode a batch of fewer than 15 items is taken as the last
					// page; exactly 15 keeps paging on.
					if (size < 15) {
						listViewLayout.getListView().setPullLoadEnable(false);
					} else {
						listViewLayout.getListView().setPullLoadEnable(true);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 3000: // 加载失败
				// On failure the header pager and theme image are hidden so only the list's
				// failure view remains.
				listViewLayout.showFailure();
				listViewLayout.getListView().setPullLoadEnable(false);

				// 隐藏头部等元素，只留listView
				if (header_layout.getVisibility() == View.VISIBLE) {
					header_layout.setVisibility(View.GONE);
				}

				if (themeImageView.getVisibility() == View.VISIBLE) {
					themeImageView.setVisibility(View.GONE);
				}

				break;
			// Hides the loading layout and shows the empty state with the no-data image.
			case 5000:
				mRequestLayout.setVisibility(View.GONE);
				listViewLayout.setEmptyImage(R.drawable.nodata_pic);
				listViewLayout.showEmpty();
				break;
			}
		};
	};

	/**
	 * One list row per column key in specialMap; the inherited items list mirrors the keys so
	 * position maps to a column.
	 */
	class MyAdapter extends DataListAdapter {
		private int card_Horizontal_Space;
		private int car_Vertical_Space;

		public MyAdapter() {
			// Shifting right by 0 leaves the value unchanged; it only converts the expression to
			// an int.
			int wi = (Variable.WIDTH - Util.dip2px(24)) >> 0;
			// Splits the width left after 24dp and 14dp of spacing into three; if that remainder
			// is 958 px, width is 319 and height is (int)(319 * 0.7) = 223.
			width = (wi - Util.dip2px(14)) / 3;
			height = (int) (width * 0.7);

			// Card spacing defaults to 7 when the module does not configure it.
			card_Horizontal_Space = ConfigureUtils.getMultiNum(module_data,"attrs/card_horizontal_space",7);
			car_Vertical_Space = ConfigureUtils.getMultiNum(module_data,"attrs/card_vertical_space",7);
		}

		@Override
		public int getCount() {
			// Rebuilds items from the map keys in insertion order, so position i in getView matches
			// the i-th column; the map is a LinkedHashMap for that reason.
			items.clear();
			Set<Map.Entry<String, List<SpecialContent>>> set = specialMap
					.entrySet();
			for (Iterator<Map.Entry<String, List<SpecialContent>>> it = set
					.iterator(); it.hasNext();) {
				Map.Entry<String, List<SpecialContent>> entry = it.next();
				// A key already in items is skipped, so items holds each column name once.
				if (!items.contains(entry.getKey())) {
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

		/**
		 * Binds one column: title bar, accent color, margins, the optional "more" link and one
		 * item view per content.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// A fresh row gets its view references cached in a ViewHolder tag; a recycled row
			// reuses them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.specia_column_item_2, null);
				holder.layout = (LinearLayout) convertView
						.findViewById(R.id.special_column_item_layout);
				holder.title = (TextView) convertView
						.findViewById(R.id.special_column_item_title);
				holder.left = convertView
						.findViewById(R.id.special_column_item_left);
				holder.special_column_item_title_layout = (LinearLayout) convertView
						.findViewById(R.id.special_column_item_title_layout);

				holder.special_column_layout = (RelativeLayout) convertView
						.findViewById(R.id.special_column_layout);
				holder.special_column_item_more = (LinearLayout) convertView
						.findViewById(R.id.special_column_item_more);
				holder.special_column_item_more_2 = (TextView) convertView
						.findViewById(R.id.special_column_item_more_2);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			ListViewHolder listHolder = null;
			// The ListViewHolder lives on the content layout's tag, so each recycled row keeps one
			// holder for all its item views.
			if (holder.layout.getTag() == null) {
				listHolder = new ListViewHolder();
				holder.layout.setTag(listHolder);
			} else {
				listHolder = (ListViewHolder) holder.layout.getTag();
			}
			// Margins are set only when at least one spacing is positive; at zero the layout's own
			// params stay.
			if(card_Horizontal_Space > 0 || car_Vertical_Space > 0){
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// With the column shortcut every card gets a bottom gap; without it the first card
				// has no top gap and later cards get a top gap.
				if(ColumnShortCut ==1){
					lp.setMargins(Util.parseSize320(card_Horizontal_Space), 0, Util.parseSize320(card_Horizontal_Space), Util.parseSize320(car_Vertical_Space));
				}else{
					if(position == 0){
						lp.setMargins(Util.parseSize320(card_Horizontal_Space), 0, Util.parseSize320(card_Horizontal_Space), 0);
					}else{
						lp.setMargins(Util.parseSize320(card_Horizontal_Space), Util.parseSize320(car_Vertical_Space), Util.parseSize320(card_Horizontal_Space), 0);
					}
				}
				holder.special_column_layout.setLayoutParams(lp);
			}
			
			

			holder.left.setBackgroundColor(ConfigureUtils.getMultiColor(
					module_data, "attrs/button_backgroundcolor", "#2f8dd4"));
			holder.special_column_layout.setBackgroundColor(ConfigureUtils
					.getMultiColor(module_data, ConfigureUtils.template_map,
							"attrs/listBackground", "globalBackground",
							"#ffffff"));
			final String key = (String) items.get(position);

			// A null key, or the text "null", means an untitled column, so the title bar is
			// hidden.
			if (key == null || key.equals("null")) {
				holder.special_column_item_title_layout
						.setVisibility(View.GONE);
			} else {
				holder.special_column_item_title_layout
						.setVisibility(View.VISIBLE);
				holder.title.setText(key);
			}
			if (ColumnShortCut == 1) {
				holder.title.setTextColor(Color.parseColor("#858585"));
			}else{
				holder.title.setTextColor(Color.parseColor("#323232"));
			}
			
			// The content list for this row is looked up by the key taken from items at this
			// position.
			final List<SpecialContent> list = specialMap.get(key);

			// The "more" link exists only in modes 1 and 2, and only for a non-empty column whose
			// first item carries column_num.
			if ((limitColumnNum == 1 || limitColumnNum == 2) && list != null
					&& list.size() > 0) {
				int columnNum = 0;
				if (!TextUtils.isEmpty(list.get(0).getColumn_num())) {
					columnNum = Integer
							.parseInt(list.get(0).getColumn_num());
				}
				// More is offered when the column holds fewer items than column_num and column_num
				// is at least 5; for column_num "8" with 5 items loaded it shows.
				if (columnNum > list.size() && columnNum >= 5) {
					// Mode 1 shows the first "more" view and mode 2 the second; both open the
					// SpecialDetailList page for this column with its id, title and type in the
					// shared bundle.
					if (limitColumnNum == 1) {
						Util.setVisibility(holder.special_column_item_more, View.VISIBLE);
						Util.setVisibility(holder.special_column_item_more_2, View.GONE);
						holder.special_column_item_more.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										bundle.putString("id", list.get(0)
												.getColumnId());
										bundle.putString("title", key);
										bundle.putString("specialType",
												"SpecialDetailTypeTwo");
										Go2Util.goTo(
												mContext,
												Go2Util.join(sign,
														"SpecialDetailList", null),
												null, null, bundle);
									}
								});
					} else {
						// In mode 2 the title bar is forced visible so its "more" text appears
						// even for an untitled column.
						holder.special_column_item_title_layout
								.setVisibility(View.VISIBLE);
						Util.setVisibility(holder.special_column_item_more, View.GONE);
						Util.setVisibility(holder.special_column_item_more_2, View.VISIBLE);
						holder.special_column_item_more_2
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										bundle.putString("id", list.get(0)
												.getColumnId());
										bundle.putString("title", key);
										bundle.putString("specialType",
												"SpecialDetailTypeTwo");
										Go2Util.goTo(
												mContext,
												Go2Util.join(sign,
														"SpecialDetailList", null),
												null, null, bundle);
									}
								});
					}
				} else {
					// When no more link applies both views are hidden, so a recycled row does not
					// keep an old link.
					Util.setVisibility(holder.special_column_item_more, View.GONE);
					Util.setVisibility(holder.special_column_item_more_2, View.GONE);
				}
			}
			
			// Old item views are cleared before rebuilding, so a recycled row never shows another
			// column's content.
			holder.layout.removeAllViews();
			addContent(listHolder, holder.layout, specialMap.get(key));

			return convertView;
		}
	}

	/**
	 * Caches one row's views so getView can skip repeated findViewById on recycled rows.
	 */
	private class ViewHolder {
		LinearLayout layout;
		TextView title;
		LinearLayout special_column_item_title_layout;
		View left;
		RelativeLayout special_column_layout;
		LinearLayout special_column_item_more;
		TextView special_column_item_more_2;
	}

	/** 滚动图片 **/
	private List<View> mPicViews = new ArrayList<View>();
	/**
	 * Selected pager page, kept across createHeaderViews calls and reset to 0 when a new slide
	 * list is shorter.
	 */
	private int index = 0;

	/**
	 * 初始化头部view
	 */
	@SuppressLint("InflateParams")
	private void initHeader() {
		// Subtracting DESITY times 0 leaves the full screen width; the height is 0.487 of it, so
		// 1080 px gives 525 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) (Variable.WIDTH - Variable.DESITY * 0f),
				(int) ((Variable.WIDTH - Variable.DESITY * 0f) * 0.487f));

		mHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.vote_header_layout, null);

		mPicViewPager = (ViewPager) mHeaderView.findViewById(R.id.imgViewPager);
		mPicViewPager.setLayoutParams(lp);

		mCursorTextView = (TextView) mHeaderView.findViewById(R.id.cursor_point);
		mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.title);
		header_layout = (RelativeLayout) mHeaderView
				.findViewById(R.id.pager_layout);
		// The pager header starts hidden and is shown by initData only when slide images arrive.
		header_layout.setVisibility(View.GONE);
		listViewLayout.getListView().addHeaderView(mHeaderView);

	}

	/**
	 * 构建头部view
	 * 
	 * @param imgUrls
	 */
	@SuppressLint("InflateParams")
	private void createHeaderViews(final List<Summary> imgUrls) {
		// Rebuilds every page view from the new slides; each image loads its URL from the
		// summary's content field.
		header_items = imgUrls;
		mPicViews.clear();
		for (int i = 0, l = imgUrls.size(); i < l; i++) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.news_header_item_layout, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.header_img);
			ImageLoaderUtil.loadingImg(mContext, imgUrls.get(i).getContent(), imageView, Variable.WIDTH, Variable.WIDTH * 300/640);
			mPicViews.add(view);
			// The Summary is kept on the image's tag so the click handler can read its id, title,
			// module and outlink.
			imageView.setTag(imgUrls.get(i));
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Summary summary = (Summary) v.getTag();
					if (summary != null) {
						Map<String, String> maps = new HashMap<String, String>();
						maps.put("id", summary.getId());
						maps.put("title", summary.getTitle());
						Go2Util.goTo(mContext, Go2Util.join(summary.getModuleId(), "", maps),
								"", summary.getOutLink(), null);
					}
				}
			});
		}
		// A new adapter each call makes the pager pick up the rebuilt mPicViews.
		mPicViewPager.setAdapter(new IndexPagerAdapter());
		// Guards against an index left over from a longer slide list.
		if (index >= imgUrls.size()) {
			index = 0;
		}
		mPicViewPager.setCurrentItem(index);
		scrollPoint(index);
		// Restarts auto-scroll with this list's size, and again on every page change, so a manual
		// swipe resets the countdown.
		change(imgUrls.size());
		mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				index = position;
				scrollPoint(position);

				change(imgUrls.size());

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Auto-scroll timer; change replaces it and onDestroy cancels it.
	 */
	private Timer timer;

	/**
	 * Cancels any earlier timer, then posts the list size to timerHandler after 3 seconds and
	 * every 5 seconds after that.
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
		}, 3000L, 5000L);
	}

	/**
	 * Builds one dot per page, the selected dot in the button color and the rest white; for 3
	 * pages with position 1 the middle dot is colored.
	 */
	private void scrollPoint(int new_position) {
		String but_color = ConfigureUtils.getMultiValue(module_data,
				"attrs/button_backgroundcolor", "#2f8dd4");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mPicViews.size(); i++) {
			sb.append("<font color='")
					.append(new_position == i ? but_color : "#ffffff")
					.append("'>").append("●").append(" ").append("</font>");
		}
		mCursorTextView.setText(Html.fromHtml(sb.toString()));
		// Also shows the title of the slide at new_position below the pager.
		if (header_items != null && header_items.size() > 0) {
			mHeaderTitle.setText(header_items.get(new_position).getTitle());
		}
	}

	/**
	 * Serves the prebuilt page views from mPicViews; each page's object is its own view.
	 */
	private class IndexPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mPicViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Positions within mPicViews remove the cached view, others remove the object passed
			// in.
			final int count = mPicViews.size();
			if (position < count) {
				((ViewPager) container).removeView(mPicViews.get(position));
			} else {
				((ViewPager) container).removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mPicViews.get(position);
			// A view that already has a parent is only logged, not added again, since adding a
			// view with a parent throws.
			if (v.getParent() != null) {
				Log.e("debug", "v.getParent():"
						+ v.getParent().getClass().getSimpleName());
			} else {
				((ViewPager) container).addView(v, 0);
			}
			return v;
		}
	}

	/**
	 * 自动滚动更新广告
	 */
	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {

		// msg.what carries the slide count from the timer task rather than a message code.
		public void handleMessage(android.os.Message msg) {
			int listSize = msg.what;
			int current = mPicViewPager.getCurrentItem();

			// Wraps to the first page after the last; with 4 slides and page 3 showing, next is 0.
			int next = (current + 1) % listSize;
			try {
				mPicViewPager.setCurrentItem(next, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	/**
	 * Refresh reloads from offset 0 in mode 1; load more uses mode 2 with an offset from what is
	 * loaded.
	 */
	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
		if (isRefresh) {
			processor.getSpecialList(1, 0, limitColumnNum);
		} else {
			// Outside mode 1 the offset is the total item count across columns, so columns holding
			// 3 and 4 items give 7.
			if (limitColumnNum != 1) {
				int total = 0;
				for (String keyTemp : specialMap.keySet()) {
					total += specialMap.get(keyTemp).size();
				}
				processor.getSpecialList(2, total, limitColumnNum);
			} else {
				// In mode 1 paging counts columns, so the offset is the number of columns loaded.
				processor.getSpecialList(2, specialMap.size(), limitColumnNum);
			}
		}

	}

	/**
	 * isSetGrid is set before the emptiness check, so the grid is built at most once; if the first
	 * list had no named columns, no grid appears later.
	 */
	public void addColumn(List<String> gridList) {
		if (!isSetGrid) {
			isSetGrid = true;
			// Four equal-width columns, one cell per column name, with an empty selector so taps
			// show no highlight.
			if (gridList != null && gridList.size() > 0) {
				gridView = new OtherGridView(this);
				gridView.setNumColumns(4);
				gridView.setSelector(new ColorDrawable());
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gridAdpater = new SpecialDetailGridAdapter(this, module_data);
				gridAdpater.setData(gridList);
				gridView.setAdapter(gridAdpater);
				listViewLayout.setHeaderView(gridView);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Grid cell n jumps to list row n past the header rows, the same leading
						// rows the scroll listener subtracts.
						listViewLayout.getListView().setSelection(position + listViewLayout.getListView().getHeaderViewsCount());
					}
				});
			}
		}
	}

	  /**
	   * Only in shortcut mode: the float title is added above the list, hidden, and shown later by
	   * changeFloatStatus.
	   */
	  public void addFloatTitle() {
		if(ColumnShortCut ==1){
			float_view = LayoutInflater.from(mContext).inflate(R.layout.specail_detail_float_title, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(	
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			float_view.setLayoutParams(params);
			LinearLayout special_column_float_layout = (LinearLayout)float_view.findViewById(R.id.special_column_float_layout);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Uses the same key and default as MyAdapter, so the float title lines up with the
			// cards.
			int card_Horizontal_Space = ConfigureUtils.getMultiNum(module_data,"attrs/card_horizontal_space",7);
			layoutParams.setMargins(Util.parseSize320(card_Horizontal_Space), 0, Util.parseSize320(card_Horizontal_Space), 0);
			special_column_float_layout.setLayoutParams(layoutParams);
			Util.setVisibility(float_view, View.GONE);
			mContentView.addView(float_view,1);
		}
	}

	/**
	 * Shows the float title for the column at position in gridList, or hides it when isShow is
	 * false or position is past the last name.
	 */
	public void changeFloatStatus(boolean isShow, int position) {
		if(ColumnShortCut ==1){
			if(float_view!=null){
				if (!isShow || position >= gridList.size()) {
					Util.setVisibility(float_view, View.GONE);
				} else {
					Util.setVisibility(float_view, View.VISIBLE);
					TextView special_column_float_title = (TextView)float_view.findViewById(R.id.special_column_float_title);
					TextView special_column_float_more = (TextView)float_view.findViewById(R.id.special_column_float_more);
					View special_column_float_left = float_view.findViewById(R.id.special_column_float_left);
					special_column_float_left.setBackgroundColor(ConfigureUtils.getMultiColor(
							module_data, "attrs/button_backgroundcolor", "#2f8dd4"));
					
					// Here position indexes gridList, so the key is a column name and its content
					// comes from specialMap.
					final String key = gridList.get(position);
					final List<SpecialContent> list = specialMap.get(key);
					// Unlike the row link, the float "more" link appears in mode 2 only and has no
					// minimum of 5 on column_num.
					if ((limitColumnNum == 1 || limitColumnNum == 2) && list != null
							&& list.size() > 0) {
						int columnNum = 0;
						if (!TextUtils.isEmpty(list.get(0).getColumn_num())) {
							columnNum = Integer
									.parseInt(list.get(0).getColumn_num());
						}
						if (columnNum > list.size()) {
							if (limitColumnNum == 2) {
								Util.setVisibility(special_column_float_more, View.VISIBLE);
								special_column_float_more.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												bundle.putString("id", list.get(0)
														.getColumnId());
												bundle.putString("title", key);
												bundle.putString("specialType",
														"SpecialDetailTypeTwo");
												Go2Util.goTo(
														mContext,
														Go2Util.join(sign,
																"SpecialDetailList", null),
														null, null, bundle);
											}
										});
							} else {
								Util.setVisibility(special_column_float_more, View.GONE);
							}
						} else {
							Util.setVisibility(special_column_float_more, View.GONE);
						}
					}
					// A null key falls back to the default special title text.
					if(key!=null){
						special_column_float_title.setText(key);	
					}else{
						special_column_float_title.setText(getString(R.string.special_detail_title));
					}
				}
			}
		}
	}
	
	/**
	 * Keeps the float title in step with the list, updating it on every scroll callback with the
	 * first visible row.
	 */
	public void initListener() {
		if (listViewLayout != null) {
			listViewLayout.getListView().setOnScrollListener(
					new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView arg0,
								int arg1) {
						}

						@Override
						public void onScroll(AbsListView arg0, int first,
								int arg2, int arg3) {
							// The list's header rows come first, so the first row after them maps to
							// column 0 of gridList; above that the float title is hidden.
							int position = first - listViewLayout.getListView().getHeaderViewsCount();
							if (position >= 0) {
								changeFloatStatus(true, position);
							} else {
								changeFloatStatus(false, 0);
							}
						}
					});
		}
	}

}
