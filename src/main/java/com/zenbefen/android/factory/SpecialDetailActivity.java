/*
 * Shows a special-topic screen: a header that is either an auto-advancing image pager or a theme
 * picture with guide rows, followed by a list of content items grouped into columns. onCreate
 * builds the views and starts a SpecialProcessor, which reports back through the handler's message
 * codes. The handler fills specialMap, which is keyed by column name in first-seen order, and then
 * refreshes MyAdapter. MyAdapter draws one row per column, and addContent fills each row with item
 * views. The pager keeps its own shared state (mPicViews, index, timer), and change and
 * timerHandler drive its automatic paging.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.SpecialProcessor;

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

public class SpecialDetailActivity extends BaseSimpleActivity implements DataLoadListener{
	private RelativeLayout mContentView;
	private SpecialSlideBean slideBean;
	public ListViewLayout listViewLayout;
	private ImageView themeImageView;

	private MyAdapter adapter;
	private View themeView;
	public static final String TAG = "SpecialDetailActivity";

	private String id_2;
	private String title;
	private List<View> guideViews = new ArrayList<View>();
	/**
	 * Maps each column name to its items in arrival order, because LinkedHashMap keeps insertion
	 * order. MyAdapter derives its row order from this map, and onLoadMore derives its paging
	 * offset from it.
	 */
	private Map<String, List<SpecialContent>> specialMap = Collections.synchronizedMap(new LinkedHashMap<String, List<SpecialContent>>());
	int width;
	int height;
	private SpecialProcessor processor;
	
	/**
	 * When this value is 1, paging works per column: the offset is the number of columns, and the
	 * load-more switch and the "more" link depend on column counts instead of item counts.
	 */
	private int limitColumnNum = 0; //不使用栏目限制
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		id_2 = bundle.getString("id");

		title = bundle.getString("title");

		// listViewLayout must exist before initView and initHeader run, because both add header
		// views to its list. The headers are added before setAdapter is called.
		mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.main_layout, null);
		this.setContentView(mContentView, false);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground","#ffffff"));
		
		
		limitColumnNum = ConfigureUtils.getMultiNum(module_data, "attrs/specialColumnLimit", 0);
		
		
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);

		initBaseViews(mContentView);
		// Retrying after a failure re-requests both the detail and the list, with mode 3 where the
		// first load used 0. The handler's 1000 case reacts to arg1 equal to 3.
		mLoadingFailureLayout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				processor.getSpecialDeatail();
				processor.getSpecialList(3,0,limitColumnNum);
			}
		});
		
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		listViewLayout = new ListViewLayout(mContext ,null, Util.toDip(45),Util.toDip(0));
		listViewLayout.setListLoadCall(this);
		initActionBar();
		initView();
		// At this point slideBean is still null, so initData does nothing. It runs again from the
		// handler once message 2000 delivers the bean.
		initData();
		initHeader();
		// Constructing MyAdapter sets the activity's width and height fields, which addContent
		// needs for the gallery images. So the adapter must be built before any row is drawn.
		adapter = new MyAdapter();
		listViewLayout.setAdapter(adapter);
		listViewLayout.getListView().setPullLoadEnable(false);
		mContentView.addView(listViewLayout, 0);
		
		// The processor receives this activity's handler and posts its results to it. It must be
		// created before the requests on the next two lines.
		processor = new SpecialProcessor(mContext,id_2,handler,fdb,api_data,listViewLayout);
		processor.getSpecialDeatail();
		processor.getSpecialList(0,0,limitColumnNum);
	}

	private void initView() {
		listViewLayout.getListView().setEmptyView(mRequestLayout);
		themeView = View.inflate(mContext , R.layout.specia_theme_icon, null);
		listViewLayout.getListView().addHeaderView(themeView);
		themeImageView = (ImageView) themeView.findViewById(R.id.special_theme_img);
		// Keeps a 640:300 ratio to the screen width. For example, a width of 720 gives a height of
		// 720*300/640 = 337.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH,Variable.WIDTH*300/640);
		themeImageView.setLayoutParams(params);
	}
 
	@Override
	protected void initActionBar() {
		actionBar.setBackView(R.drawable.nav_back_selector);
		actionBar.setBackgroundColor(Color.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "navBarBackground", "#ffffff")));
		// The share button is added only when attrs/isOpenShare converts to true. The default "0"
		// leaves it out.
		if(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"))){
			ImageView share = new ImageView(mContext);
			share.setPadding(Util.toDip(0), 0, Util.toDip(0), 0);
			share.setScaleType(ImageView.ScaleType.FIT_CENTER);
			share.setImageResource(R.drawable.special_share_selected);
			actionBar.addMenu(SHARE_MENU, share);
		}
		if (!TextUtils.isEmpty(title)) {
			actionBar.setTitle(title);
		}else {
			actionBar.setTitle(getString(R.string.special_detail_title));
		}
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(Color.parseColor(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff")));
	}
	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		switch (mid) {
		case SHARE_MENU:
			String path = "专题";
			if (slideBean != null && slideBean.getList() != null && slideBean.getList().size() > 0) {
				String outlink = slideBean.getList().get(0).getContent_url();
				// The separator is chosen by whether the URL already has a query string: "&" if it
				// contains "?", otherwise "?". Sharing needs at least one entry in slideBean's
				// list; with none, the click does nothing.
				outlink += (outlink.contains("?") ? "&" : "?") + "_hgOutLink=special/specialDetail&id="+slideBean.getList().get(0).getId();
				
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("content", path);
				bundle.putString("module", sign);
				bundle.putString("content_url", outlink);
				bundle.putString("pic_url", slideBean.getList().get(0).getImgUrl());
				Go2Util.goShareActivity(SpecialDetailActivity.this, sign, bundle, null);
			}
			break;
		default:
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2000:
				listViewLayout.showData(true);
				// Stores the bean and re-runs initData, which picks between the pager header and
				// the theme header.
				slideBean = (SpecialSlideBean) msg.obj;
				initData();
				break;
			case 4000:
					listViewLayout.showData(true);
					@SuppressWarnings("unchecked")
					List<SpecialContent> list = (List<SpecialContent>) msg.obj;
					int size = list.size();
					// When arg1 is not 2, the map is cleared so the response replaces all columns.
					// When arg1 is 2, the new items are appended to existing columns, and a new
					// column name adds a row at the end.
					if (msg.arg1 != 2 && msg.arg2 != 1) {
						listViewLayout.getListView().setRefreshTime(String.valueOf(System.currentTimeMillis()));
					}
					if (msg.arg1 != 2) {
						specialMap.clear();
					}
					
					// Records the column count before merging, so the limitColumnNum mode can
					// measure how many new columns arrived.
					int oldSize = specialMap.size();
					
					for (int i = 0; i < size; i++) {
						SpecialContent content = list.get(i);
						String key = content.getSpecialContentColumn();
						if (specialMap.containsKey(key)) {
							specialMap.get(key).add(content);
						}else {
							List<SpecialContent> contents = new ArrayList<SpecialContent>();
							contents.add(content);
							specialMap.put(key, contents);
						}
					}
					listViewLayout.getListView().setPullLoadEnable(true); //打开上拉加载开关
					// In column mode, loading more stays on only if at least five new columns
					// arrived; for example, going from 3 to 8 columns gives 5, so it stays on.
					// Otherwise it needs 15 or more items in this response; 14 turns it off.
					if (limitColumnNum == 1) {
						listViewLayout.getListView().setPullLoadEnable(specialMap.size() - oldSize >=5 ? true:false); //根据新增栏目个数来决定是否需要显示加载提示
					}else {
						listViewLayout.getListView().setPullLoadEnable(size < 15 ? false : true); //根据信息条数来决定是否需要显示加载提示
					}
					
					
					adapter.notifyDataSetChanged();
					
				break;
			case 3000:
				// On failure, both header variants are hidden and pull-to-load is turned off until
				// a later success turns it back on.
				listViewLayout.showFailure();
				listViewLayout.getListView().setPullLoadEnable(false); //关闭上拉加载开关
				if(header_layout.getVisibility() == View.VISIBLE){
					header_layout.setVisibility(View.GONE);
				}
				if(themeImageView.getVisibility() == View.VISIBLE){
					themeImageView.setVisibility(View.GONE);
				}
				
				break;
			case 5000:
				mRequestLayout.setVisibility(View.GONE);
				listViewLayout.setEmptyImage(com.zenbefen.android.factory.R.drawable.nodata_pic);
				listViewLayout.showEmpty();
				break;
			case 1000:
				if (msg.arg1 == 3) {
					listViewLayout.setEmptyText(getString(R.string.no_data));
					listViewLayout.showEmpty();
				}
				break;
			}
		};
	};
	/**
	 * Chooses the header. If slideBean has slide images, the pager is shown and the theme image
	 * hidden. Otherwise the first list bean supplies the theme picture, a title, and one guide
	 * header view for each summary. If reading either value throws, that value stays null and the
	 * matching branch is skipped.
	 */
	private void initData() {
		//先看slide_imgs中是否有数据，如果有数据直接显示，如果没有数据从list中找。
		if (slideBean != null) {
			List<Summary> slideLists = null;
			SpecialBean specialBean = null;
			try {
				slideLists = slideBean.getSlideImgs();
				specialBean = slideBean.getList().get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (slideLists != null && slideLists.size() > 0) {
				
				if(header_layout.getVisibility() == View.GONE){
					header_layout.setVisibility(View.VISIBLE);
				}
				if(themeImageView.getVisibility() == View.VISIBLE){
					themeImageView.setVisibility(View.GONE);
				}
				createHeaderViews(slideLists);
			}else {
				if (specialBean != null) {
					if(themeImageView.getVisibility() == View.GONE){
						themeImageView.setVisibility(View.VISIBLE);
					}
					if(header_layout.getVisibility() == View.VISIBLE){
						header_layout.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(specialBean.getTitle())) {
						actionBar.setTitle(specialBean.getTitle());
					}
					if (!TextUtils.isEmpty(specialBean.getImgUrl())) {
						//默认这张图片大小应该为640×300
						ImageLoaderUtil.loadingImg(mContext, specialBean.getImgUrl(), themeImageView, Variable.WIDTH, Variable.WIDTH*300/640);
					}
					
					// Removes the guide headers added by an earlier call before adding new ones,
					// so that a repeated 2000 message does not stack duplicates in the list.
					for(View v : guideViews){
						listViewLayout.getListView().removeHeaderView(v);
					}
					
					Summary[] summarys = specialBean.getSummary();
					if (summarys != null) {
						for(Summary sum : summarys){
							View view = View.inflate(mContext, R.layout.specia_theme_guide, null);
							listViewLayout.getListView().addHeaderView(view);
							guideViews.add(view);
							((TextView)view.findViewById(R.id.special_guide_content)).setText(sum.getTitle());
							((TextView)view.findViewById(R.id.special_guide_title)).setText(sum.getContent());
						}
					}
				}
			}
		}
		
	}
	/**
	 * Converts dp to pixels and rounds to the nearest pixel. For example, 10 dp at density 1.5
	 * gives 10*1.5 + 0.5 = 15.5, which truncates to 15.
	 */
	private int dip2px(float dipValue) {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final float scale = metrics.density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Inflates one item view per content entry into the column's layout. Entries with module
	 * "tuji" use the three-image card and load up to three child images. All other entries use the
	 * news card, which shows a video badge for "live" and "vod". A null list adds nothing.
	 */
	private void addContent(LinearLayout layout1, List<SpecialContent> list) {
		if (list != null) {
			for (final SpecialContent content : list) {
				View v = View.inflate(mContext, R.layout.news_list_item, null);
				layout1.addView(v);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Map<String, String> args = new HashMap<String, String>();
						args.put("id", content.getId());
						args.put("title", content.getTitle());
						args.put("content_fromid",content.getContent_fromid());
						// For "tuji" items, the browse-history record uses the first child image
						// as its picture when one exists, and falls back to the item's own image
						// URL otherwise.
						String url = content.getImgUrl();
						if("tuji".equals(content.getModule_id())){
							List<String> imgArray = content.getChild_datas();
							if(imgArray != null && imgArray.size() > 0){
								url = imgArray.get(0);
							}
						}
						// The history entry is saved before navigating, with id_2 recorded as the
						// owning topic.
						BrowseHistoryDBUtil.save(fdb, content.getContent_id(), id_2, content.getContent_fromid(), url, content.getOutlink(), content.getModule_id(), content.getTitle());
						Go2Util.goTo(mContext, Go2Util.join(content.getModule_id(), "", args), content.getOutlink(), "", null);
					}
				});
				View newsView = v.findViewById(R.id.news_layout);
				View tujiView = v.findViewById(R.id.tuji_layout);
				if (content.getModule_id().equals("tuji")) {
					tujiView.setVisibility(View.VISIBLE);
					newsView.setVisibility(View.GONE);
					TextView title = (TextView) tujiView.findViewById(R.id.card_4_text);
					ImageView img1 = (ImageView) tujiView.findViewById(R.id.card_4_img1);
					ImageView img2 = (ImageView) tujiView.findViewById(R.id.card_4_img2);
					ImageView img3 = (ImageView) tujiView.findViewById(R.id.card_4_img3);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
					// Only the middle image gets side margins, so the three images sit with 10 dp
					// gaps between them.
					params2.setMargins(dip2px(10), 0, dip2px(10), 0);
					img1.setLayoutParams(params1);
					img2.setLayoutParams(params2);
					img3.setLayoutParams(params1);
					title.setText(content.getTitle());
					List<String> imgArray = content.getChild_datas();
					if (imgArray != null && imgArray.size() > 0) {
						int length = imgArray.size();
						if (length > 0) {
							ImageLoaderUtil.loadingImg(mContext, imgArray.get(0), img1, width, height);
						}
						if (length > 1) {
							ImageLoaderUtil.loadingImg(mContext, imgArray.get(1), img2, width, height);
						}
						if (length > 2) {
							ImageLoaderUtil.loadingImg(mContext, imgArray.get(2), img3, width, height);
						}
					}
				} else {
					tujiView.setVisibility(View.GONE);
					newsView.setVisibility(View.VISIBLE);
					TextView title = (TextView) newsView.findViewById(R.id.title);
					TextView brief = (TextView) newsView.findViewById(R.id.brief);
					ImageView img = (ImageView) newsView.findViewById(R.id.news_img);
					ImageView isVideo = (ImageView) newsView.findViewById(R.id.item_is_video);
					TextView isSpecial = (TextView) newsView.findViewById(R.id.is_special);
					isSpecial.setVisibility(View.GONE);
					if ("live".equals(content.getModule_id()) || "vod".equals(content.getModule_id())) {
						isVideo.setVisibility(View.VISIBLE);
					}else {
						isVideo.setVisibility(View.GONE);
					}
					title.setText(content.getTitle());
					// The brief is hidden only when module_data exists and attrs/showBrief is "0".
					// INVISIBLE keeps its space in the layout.
					if (module_data != null && "0".equals(ConfigureUtils.getMultiValue(module_data, "attrs/showBrief", "1"))) {
						brief.setVisibility(View.INVISIBLE);
					} else {
						brief.setVisibility(View.VISIBLE);
						brief.setText(content.getBrief());
					}
					ImageLoaderUtil.loadingImg(mContext, content.getImgUrl(), img, 152, 106);
				}
			}
		}

	}

	/**
	 * Shows one list row per column key. Each row has a titled header, an optional "more" link,
	 * and that column's items built by addContent.
	 */
	class MyAdapter extends DataListAdapter {
		private int card_Horizontal_Space, car_Vertical_Space;
		public MyAdapter() {
			// Splits the screen into three image widths after 24 dp of padding and 14 dp of gaps.
			// At a width of 720 and density 2: w = 672, width = (672-28)/3 = 214, and height =
			// 214*0.7 = 149.
			int w = (Variable.WIDTH - dip2px(24)) >> 0;
			width = (w - dip2px(14)) / 3;
			height = (int) (width * 0.7);
			card_Horizontal_Space = ConfigureUtils.getMultiNum(module_data,
					"attrs/card_horizontal_space", 7);
		   car_Vertical_Space = ConfigureUtils.getMultiNum(module_data,
					"attrs/card_vertical_space", 7);
		}

		@Override
		public int getCount() {
			// getCount also rebuilds items from the current column keys, so getItem and getView
			// depend on getCount running first, which the list does before asking for rows.
			items.clear();
			Set<Map.Entry<String, List<SpecialContent>>> set = specialMap.entrySet();
			Iterator<Map.Entry<String, List<SpecialContent>>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<SpecialContent>> entry = it.next();
				if (!items.contains(entry.getKey())) {
					items.add(entry.getKey());
				}

			}
			// The count is the number of columns. Each map key is unique, so items ends up with
			// the same size.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,R.layout.specia_column_item, null);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.special_column_item_layout);
				holder.title = (TextView) convertView.findViewById(R.id.special_column_item_title);
				holder.special_column_layout = (RelativeLayout) convertView.findViewById(R.id.special_column_layout);
				
				holder.special_column_item_more = (TextView) convertView.findViewById(R.id.special_column_item_more);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Custom card margins and a card background are applied only if at least one spacing
			// value is positive. A recycled view otherwise keeps whatever it had.
			if(card_Horizontal_Space > 0 || car_Vertical_Space > 0){
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(Util.parseSize320(card_Horizontal_Space),
						Util.parseSize320(car_Vertical_Space),
						Util.parseSize320(card_Horizontal_Space),
						0);
				holder.special_column_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#00000000"));
				holder.special_column_layout.setLayoutParams(lp);
			}
			
			
			holder.title.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#2f8dd4"));
			final String key = (String) items.get(position);
			// Items grouped under the literal key "null" get no column title.
			if (key.equals("null")) {
				holder.title.setVisibility(View.GONE);
			}else {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(key);
			}
			
			final List<SpecialContent> list = specialMap.get(key);
			// The "more" link is only updated in column mode. It appears when the first item's
			// column_num is at least 5 and larger than the number of loaded items; for example,
			// "8" with 5 loaded shows it. A column_num that is not a plain integer makes
			// Integer.parseInt throw NumberFormatException.
			if (limitColumnNum == 1 && list != null && list.size() >0) {
				int columnNum = 0;
				if (!TextUtils.isEmpty(list.get(0).getColumn_num())) {
					columnNum = Integer.parseInt(list.get(0).getColumn_num());
				}
				if (columnNum > list.size() && columnNum >= 5) {
					Util.setVisibility(holder.special_column_item_more, View.VISIBLE);
					holder.special_column_item_more.setOnClickListener(new View.OnClickListener() {
						@Override  
						public void onClick(View view) {
							// Writes into the activity's shared bundle field before navigating to
							// the column's own detail list, passing the column id and name.
							bundle.putString("id", list.get(0).getColumnId());
					        bundle.putString("title", key);
					        bundle.putString("specialType", "SpecialDetail");
					        Go2Util.goTo(mContext, Go2Util.join(sign, "SpecialDetailList", null), null, null, bundle);
						}
					});
				}else {
					Util.setVisibility(holder.special_column_item_more, View.GONE);
				}
				
			}
			
			// Clears the recycled row's children first; otherwise items from an earlier column
			// would remain beside the new ones.
			holder.layout.removeAllViews();
			addContent(holder.layout, specialMap.get(key));
			return convertView;
		}
	}

	private class ViewHolder {
		private LinearLayout layout;
		private TextView title;
		private RelativeLayout special_column_layout;
		private TextView special_column_item_more;
		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further automatic page ticks once the screen is gone.
		specialMap.clear();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
		// A refresh re-requests from offset 0 with mode 1. Loading more uses mode 2 with an
		// offset. In column mode the offset is the number of columns; otherwise it is the total
		// item count, so columns holding 4 and 6 items give 10.
		if (isRefresh) {
			processor.getSpecialList(1,0,limitColumnNum);
		} else {
			if (limitColumnNum != 1) {
				int total = 0; 
				for (String key : specialMap.keySet()) {
					total += specialMap.get(key).size();
				}
				processor.getSpecialList(2, total,limitColumnNum);
			}else {
				processor.getSpecialList(2, specialMap.size(),limitColumnNum);
			}
		}
	}
	private ViewPager mPicViewPager;//广告图ViewPager
	// 存放底部广告图小圆点
	private TextView mCursorTextView;
	//存放要显示图片的View
	private List<View> mPicViews = new ArrayList<View>();
	private View mHeaderView;
	/**
	 * The last selected pager page. It is reused when createHeaderViews rebuilds the pager.
	 */
	private int index = 0;
	private Timer timer;
	private TextView mHeaderTitle;
	private RelativeLayout header_layout;
    private List<Summary> header_items;
    private static final int SHARE_MENU = 1;
    
	@SuppressLint("InflateParams")
	private void initHeader(){
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
				(int)(Variable.WIDTH - Variable.DESITY * 0.0F),
				(int)((Variable.WIDTH - Variable.DESITY * 0.0F) * 300/640f));
		// 广告
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		mHeaderView = mInflater.inflate(R.layout.vote_header_layout, null);
		mPicViewPager = (ViewPager)mHeaderView.findViewById(R.id.imgViewPager);
		mPicViewPager.setLayoutParams(lp);
		mCursorTextView = (TextView) mHeaderView.findViewById(R.id.cursor_point);
        mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.title);
		header_layout = (RelativeLayout) mHeaderView.findViewById(R.id.pager_layout);
		header_layout.setVisibility(View.GONE);
		listViewLayout.getListView().addHeaderView(mHeaderView);
		
	}
	@SuppressLint("InflateParams")
	private void createHeaderViews(final List<Summary> imgUrls) {
		header_items = imgUrls;
		mPicViews.clear();
		int count = imgUrls.size();
		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.news_header_item_layout, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.header_img);
			ImageLoaderUtil.loadingImg(mContext, imgUrls.get(i).getContent(), imageView, Variable.WIDTH, (int)(Variable.WIDTH*0.468));
			mPicViews.add(view);
			imageView.setTag(imgUrls.get(i));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Summary summary = (Summary)v.getTag();
					if(summary  != null){
						Map<String, String> args = new HashMap<String, String>();
						args.put("id", summary.getId());
						args.put("title", summary.getTitle());
						Go2Util.goTo(mContext, Go2Util.join(summary.getModuleId(), "", args), "", summary.getOutLink(), null);
					}
				}
			});

		}
		mPicViewPager.setAdapter(new IndexPagerAdapter());
		// index keeps the last selected page, so a rebuilt pager returns to it while it still
		// exists; otherwise it starts at the first page.
		if (index >= count) {
			index = 0;
		}
		mPicViewPager.setCurrentItem(index);
		scrollPoint(index);
		change(imgUrls.size());
		// 页面改变的监听
		mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				index = position;
				scrollPoint(position);
				// Every page change restarts the timer, so a manual swipe delays the next
				// automatic step by the full 3-second delay again.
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
	 * Replaces any running timer so only one schedule exists. The first tick comes after 3
	 * seconds, and later ticks every 5 seconds. The page count travels as the message's what
	 * value.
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
		}, 3 * 1000, 5 * 1000);
	}

	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int count = msg.what;
			int position = mPicViewPager.getCurrentItem();
			try {
				mPicViewPager.setCurrentItem((position + 1) % count, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@SuppressWarnings("deprecation")
	private void scrollPoint(int new_position) {
		String but_color = ConfigureUtils.getMultiValue(module_data, "attrs/button_backgroundcolor", "#2f8dd4");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mPicViews.size(); i++) {
			String color = new_position == i ? but_color : "#ffffff";
			sb.append("<font color='" + color + "'>● </font>");
		}
		mCursorTextView.setText(Html.fromHtml(sb.toString()));
		if(header_items != null && header_items.size() > 0)
			mHeaderTitle.setText(header_items.get(new_position).getTitle());
	}
	// 图片对应的适配器
	private class IndexPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPicViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position,
                                Object object) {
			// Removes the cached view when the position is still in mPicViews. Otherwise it
			// removes the object the pager passed in, which covers pages dropped by a rebuild.
			if (position < mPicViews.size()) {
				((ViewPager) container).removeView(mPicViews.get(position));
			} else {
				((ViewPager) container).removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mPicViews.get(position);
			// A view that already has a parent is only logged and not added again. Adding it a
			// second time would make addView throw, because a view can have only one parent.
			if (v.getParent() != null) {
				Log.e("debug", "v.getParent():" + v.getParent().getClass().getSimpleName());
			} else {
				container.addView(v, 0);
			}
			return v;
		}
	}
}
