/*
 * Fills home-screen card views with three kinds of content: weather text and icon, three stock
 * rows, and a paged grid of module entries with dot indicators. Weather is fetched through
 * WeatherProcessor once and cached in a static field, so later calls draw from the cache without a
 * request. Stock data comes from a URL read from the module's "api" configuration. The module
 * pager splits items into pages of row×column cells and builds one grid per page. Its page-change
 * listener and initModulePoint share one list of dot views, which the listener restyles as pages
 * change.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.CardGrid_8Adapter;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.bean.ChannelItem;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.StackBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.card.CardItemViewHolder;
import com.zenbefen.android.factory.views.slide.SlideIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardSpecialUtil {
	/**
	 * Index 1 (dot) marks the selected page and index 0 (circle) marks every other page; these two
	 * drawables are shared by all indicator views.
	 */
	private static Drawable[] page_indicatorId = {
			SlideIndicatorDrawable.getCircleDrawable(Color.parseColor("#d9d9d9")),
			SlideIndicatorDrawable.getDotDrawable(Color.parseColor("#d5d5d5")) };

	/**
	 * Holds the first weather result and is shared by every card; once set, initWeather draws from
	 * it and makes no request.
	 */
	private static WeatherBean bean;

	/**
	 * 处理 weather
	 */
	@SuppressLint("HandlerLeak")
	public static void initWeather(final Context mContext, final TextView city, final TextView temperature,
			final TextView brief, final ImageView weathericon, final BaseAdapter adapter) {

		if (bean != null) {
			setWeatherView(mContext, city, temperature, brief, weathericon, adapter);
		} else {
			new WeatherProcessor().getWeather(mContext, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Codes 1 and 3 are both read as a List of WeatherBean in obj; other codes are
					// ignored, and a failed cast is swallowed by the catch.
					switch (msg.what) {
						case 1:
						case 3:
							try {
								List<WeatherBean> data_list = (List<WeatherBean>) msg.obj;
								// A null or empty list leaves the cache unset, so the next call
								// requests the weather again.
								if (data_list != null && data_list.size() > 0) {
									bean = data_list.get(0);
									setWeatherView(mContext, city, temperature, brief, weathericon, adapter);
								}
							} catch (Exception e) {
							}
							break;
					}
				};
			});
		}
	}

	private static void setWeatherView(Context mContext, TextView city, TextView temperature, TextView brief,
			ImageView weathericon, BaseAdapter adapter) {
		city.setText(bean.getCity_name());
		temperature.setText(bean.getTemp_range());
		brief.setText(bean.getWeather_brief());
		// Only the first image URL is used, loaded at 50dp square with the card weather drawable
		// as placeholder.
		ImageLoaderUtil.loadingImg(mContext, bean.getImage_url_list().get(0), weathericon,
				R.drawable.card_weather_weather_img, Util.toDip(50), Util.toDip(50));

		// The adapter is refreshed so the list redraws the card with the new text.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取stack的数据
	 */
	public static void getStackData(Context mContext, Map<String, String> module_data,
			final CardItemViewHolder holder) {
		Map<String, String> api_map = null;
		if (module_data != null) {
			// With null module_data, api_map stays null and the URL falls back to "".
			api_map = ConfigureUtils.toMap(module_data.get("api"));
		}
		String url = ConfigureUtils.getMultiValue(api_map, "stock", "");
		DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				List<StackBean> stackList = CardJosnUtil.parseStack(response);
				// Rows are filled only when exactly three entries are parsed; any other count
				// leaves the views as they were.
				if (stackList != null && stackList.size() == 3) {
					setStockView(holder.card_stock1_name, holder.card_stock1_num, holder.card_stock1_range,
							stackList.get(0));
					setStockView(holder.card_stock2_name, holder.card_stock2_num, holder.card_stock2_range,
							stackList.get(1));
					setStockView(holder.card_stock3_name, holder.card_stock3_num, holder.card_stock3_range,
							stackList.get(2));
				}
			}
		}, null);
	}

	/**
	 * 设置股票详情
	 */
	private static void setStockView(TextView name, TextView price, TextView range, StackBean bean) {
		name.setText(bean.getName());
		price.setText(bean.getNowPrice());
		range.setText(bean.getRange());
		// Rising entries show price and range in red, all others in green.
		if (bean.getRise()) {
			price.setTextColor(Color.parseColor("#fe3232"));
			range.setTextColor(Color.parseColor("#fe3232"));
		} else {
			price.setTextColor(Color.parseColor("#06a95a"));
			range.setTextColor(Color.parseColor("#06a95a"));
		}
	}

	/**
	 * 处理 modulepager
	 */
	public static void initModulePagerGridViews(final Context mContext, final Map<String, String> module_data,
			final int cardWidth, final int card_content_top_distance, final CardItemViewHolder hv,
			ArrayList<Object> data_list, float moduleIconPercent, final int cssid) {

		final List<View> mModuleViews = new ArrayList<>();
		final ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();

		// Style is "rows,columns"; a value without a comma falls back to "2,4", and each part
		// falls back to 2 or 4 when it is not a number.
		String style = ConfigureUtils.getMultiValue(module_data, "attrs/modulePagerStyle", "2,4");
		if (!style.contains(",")) {
			style = "2,4";
		}

		int row = ConvertUtils.toInt(style.split(",")[0], 2);
		final int column = ConvertUtils.toInt(style.split(",")[1], 4);
		// For example 11 items at 2×4 give two pages holding 8 and 3 items.
		List<List> pagerList = Util.splitList(data_list, row * column);

		int tCount = 0;
		if (pagerList != null) {
			tCount = pagerList.size();
		}
		// A single page shrinks the row count to the rows it fills: 6 items in 4 columns give 6/4
		// = 1 remainder 2, so 2 rows.
		if (tCount == 1) {
			if (pagerList.get(0).size() % (column) == 0) {
				row = pagerList.get(0).size() / (column);
			} else {
				row = pagerList.get(0).size() / (column) + 1;
			}
		}

		int grid_height = 0;
		int l = pagerList.size();

		for (int i = 0; i < l; i++) {
			@SuppressWarnings("unchecked")
			final ArrayList<Object> item_list = (ArrayList<Object>) pagerList.get(i);
			View view = LayoutInflater.from(mContext).inflate(R.layout.home_modulegrid_pager, null);
			NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.home_modulegrid_grid);
			gridView.setNumColumns(column);

			final CardGrid_8Adapter mCardModuleAdapter = new CardGrid_8Adapter(mContext, module_data, row, column,
					cardWidth, moduleIconPercent, cssid, i == 0);
			mCardModuleAdapter.appendData(item_list);
			gridView.setAdapter(mCardModuleAdapter);

			// Only the first page sets the height, item height × row, so every page shares that
			// pager height.
			if (grid_height == 0) {
				grid_height = mCardModuleAdapter.getItemLayoutHeight() * row;
			}

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes this page's own item list, captured separately for each
					// page.
					Object object = item_list.get(position);
					if (object instanceof ChannelItem) {
						ChannelItem channel = (ChannelItem) object;
						ModuleBean bean;
						// Module id "life" opens the MORE_LINK module, other ids are looked up in
						// the custom app map; an id with no bean navigates by the channel's id
						// with no outlink.
						if (TextUtils.equals("life", channel.getModule_id())) {
							bean = ConfigureUtils.getModuleBeanBySign(Variable.MORE_LINK);
						} else {
							bean = Variable.mCusAppMap.get(channel.getModule_id());
						}
						if (bean != null) {
							Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(), "",
									null);
							// For the more-link module the "isMoreClick" flag is stored and this
							// page's adapter refreshed, posted so it runs after the click handling
							// returns.
							if (TextUtils.equals(Variable.MORE_LINK, bean.getModule_id())) {
								new Handler().post(new Runnable() {
									@Override
									public void run() {
										SharedPreferenceService.getInstance(mContext).put("isMoreClick", true);
										mCardModuleAdapter.notifyDataSetChanged();
									}
								});
							}
						} else {
							Go2Util.goTo(mContext, Go2Util.join(channel.getModule_id(), "", null), "", "", null);
						}
					}
				}
			});

			mModuleViews.add(view);
		}

		// The pager's height is set from grid_height before the adapter is attached; the cast
		// needs the pager to sit in a RelativeLayout.
		RelativeLayout.LayoutParams layoutpar = (RelativeLayout.LayoutParams) hv.card_pagerview.getLayoutParams();
		layoutpar.height = grid_height;
		hv.card_pagerview.setLayoutParams(layoutpar);
		MyPagerAdapter ma = new MyPagerAdapter(mModuleViews);
		hv.card_pagerview.setAdapter(ma);
		hv.card_pagerview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				// 动态显示点
				scrollModulePoint(hv, arg0, mPointViews);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// tCount is the page count, so one dot is built per page.
		initModulePoint(mContext, hv, tCount, mPointViews);
	}

	private static void initModulePoint(Context mContext, CardItemViewHolder hv, int totle_count,
			ArrayList<ImageView> mPointViews) {

		// Old dots and the shared list are cleared so a rebound holder does not accumulate dots.
		hv.indicator_layout.removeAllViews();
		mPointViews.clear();

		// Zero or one page hides the indicator entirely.
		Util.setVisibility(hv.indicator_layout, totle_count <= 1 ? View.GONE : View.VISIBLE);

		if (totle_count > 1) {
			for (int count = 0; count < totle_count; count++) {
				ImageView pointView = new ImageView(mContext);
				LinearLayout.LayoutParams pointpar = new LinearLayout.LayoutParams(Util.toDip(6), Util.toDip(6));
				pointpar.leftMargin = Util.toDip(3);
				pointpar.rightMargin = Util.toDip(3);
				// The list is empty only for the first dot, so page 0 starts selected.
				pointView.setBackgroundDrawable(mPointViews.isEmpty() ? page_indicatorId[1] : page_indicatorId[0]);

				mPointViews.add(pointView);
				hv.indicator_layout.addView(pointView, pointpar);
			}
		}
	}

	/**
	 * Positions past the end of the list leave every dot as a circle.
	 */
	private static void scrollModulePoint(CardItemViewHolder hv, int new_position, ArrayList<ImageView> mPointViews) {
		for (int i = 0; i < mPointViews.size(); i++) {
			if (new_position != i) {
				mPointViews.get(i).setBackgroundDrawable(page_indicatorId[0]);
			} else {
				mPointViews.get(new_position).setBackgroundDrawable(page_indicatorId[1]);
			}
		}
	}

}
