/*
 * Shows a searchable, letter-indexed list of columns loaded from the configured column_url, and
 * posts the tapped column through EventUtil before closing. Each successful load refills
 * columnBeans, and sortData tags each bean with a first letter, orders the list and records letter
 * positions in index, which the slider bar callback reads to scroll. Typing in the search box
 * swaps the adapter contents between the full columnBeans list and the subset built by filter.
 * onStart runs onLoadMore, so the data is requested again each time the screen becomes visible.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ColumnSelectorAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ColumnBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ColumnJsonParser;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ListCharacterParser;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.view.ListSliderBar;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnSelectorActivity extends BaseSimpleActivity implements DataLoadListener, TextWatcher {

	private View mContentView;

	/**
	 * 版块列表数据
	 */
	private List columnBeans = new ArrayList<ColumnBean>();

	private EditText search_edittext;
	private TextView search_cancle;
	private ListViewLayout sortListView;

	private ListSliderBar slideBar;
	private TextView dialog;
	private ListCharacterParser characterParser;
	private RelativeLayout selector_bar;
	/**
	 * 存储ABC索引
	 */
	private Map<String, Integer> index = new HashMap<String, Integer>();

	private RelativeLayout listContainer;

	private ColumnSelectorAdapter adapter;
	/**
	 * Read in onCreate before initViews, because initViews paints the letter bubble with it; read
	 * any later, the oval would be painted with the int default 0.
	 */
	private int dialogBackColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventUtil.getInstance().register(this);
		mContentView = mLayoutInflater.inflate(R.layout.activity_column_selector, null);
		setContentView(mContentView);
		// Falls back to "#f19149" when the module configuration has no button background color.
		dialogBackColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#f19149");
		initViews(mContentView);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads the list on every onStart, not only on first creation.
		onLoadMore(sortListView, true);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.mix_choose_village));
	}

	@SuppressLint("NewApi")
	private void initViews(View view) {

		characterParser = ListCharacterParser.getInstance();

		search_edittext = (EditText) view.findViewById(R.id.search_edittext);

		dialog = (TextView) view.findViewById(R.id.column_sortAlpha);
		search_cancle = (TextView) view.findViewById(R.id.search_cancle);
		selector_bar = (RelativeLayout) view.findViewById(R.id.seletor_bar);

		search_cancle.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// Emptying the box fires afterTextChanged with "", which restores the full list
				// and the selector bar.
				search_edittext.setText("");
				Util.setVisibility(slideBar, View.VISIBLE);
			}
		});
		ShapeDrawable bgdDefault = new ShapeDrawable();
		bgdDefault.setShape(new OvalShape());
		bgdDefault.getPaint().setColor(dialogBackColor);
		// View.setBackground needs API 16, which is why initViews carries the NewApi suppression.
		dialog.setBackground(bgdDefault);

		dialog.setVisibility(View.GONE);

		// The cancel listener above reads slideBar only when clicked, so assigning it here, after
		// the listener is built, is enough.
		slideBar = (ListSliderBar) view.findViewById(R.id.column_sliderbar);
		slideBar.setCallBack(new ListSliderBar.CallBack() {

			@Override
			public void change(String letter) {
				dialog.setVisibility(View.VISIBLE);
				dialog.setText(letter);
				if (index.containsKey(letter)) {
					// Scrolls only when the letter has an entry in index, so letters with no
					// columns just show the bubble; the stored position is shifted by 3 and the
					// header height is used as the top offset.
					sortListView.getListView().setSelectionFromTop(index.get(letter) + 3, sortListView.getListView().mHeaderViewHeight);
				}
			}
		});

		sortListView = new ListViewLayout(mContext, null, 0, Util.toDip(50));
		sortListView.setListLoadCall(this);
		adapter = new ColumnSelectorAdapter(mContext, module_data);
		sortListView.setAdapter(adapter);

		sortListView.setBackgroundColor(Color.WHITE);

		listContainer = (RelativeLayout) view.findViewById(R.id.column_list_container);
		listContainer.addView(sortListView);

		search_edittext.addTextChangedListener(this);
		sortListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position counts the list header views, so they are subtracted to get
				// the adapter index; when a search filter is active, the adapter holds the
				// matching columns themselves.
				EventUtil.getInstance().post(new EventBean(sign, "REFRESHDATA", adapter.getItems().get(position - sortListView.getListView().getHeaderViewsCount())));
				finish();
			}
		});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param mSortList
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private List<ColumnBean> sortData(List<ColumnBean> mSortList) {

		// Tags each bean with the upper-cased first character of getSelling(name) when it is a
		// letter A to Z, otherwise "#"; for example, a result starting with "b" gives "B" and one
		// starting with "3" gives "#".
		for (int i = 0; i < mSortList.size(); i++) {
			ColumnBean bean = mSortList.get(i);
			String py = characterParser.getSelling(bean.getName());
			// 正则表达式，判断首字母是否是英文字母
			if (py.substring(0, 1).toUpperCase().matches("[A-Z]")) {
				String pinyin = characterParser.getSelling(bean.getName());
				String sortString = pinyin.substring(0, 1).toUpperCase();

				bean.setFirstChar(sortString);
			} else {
				bean.setFirstChar("#");
			}
		}

		// 根据a-z进行排序源数据
		Collections.sort(mSortList, new Comparator<ColumnBean>() {

			@Override
			public int compare(ColumnBean lhs, ColumnBean rhs) {
				int result = 0;
				if (lhs != null && lhs.getFirstChar() != null && rhs != null && rhs.getFirstChar() != null) {
					if (lhs.getFirstChar().equals("#") && !rhs.getFirstChar().equals("#")) {
						result = 1;
					} else if (!lhs.getFirstChar().equals("#") && rhs.getFirstChar().equals("#")) {
						result = -1;
					} else if (!lhs.getFirstChar().equals("#") && !rhs.getFirstChar().equals("#")) {
						result = lhs.getFirstChar().compareTo(rhs.getFirstChar());
					} else if (lhs.getFirstChar().equals("#") && rhs.getFirstChar().equals("#")) {
						result = 0;
					}
				}
				return result;
			}
		});

		// Records the first position of each letter in the sorted list; for example, first chars
		// A, A, B, # give A=0, B=2 and #=3.
		for (int i = 0; i < mSortList.size(); i++) {
			ColumnBean sortModel = mSortList.get(i);
			if (sortModel != null && sortModel.getFirstChar() != null) {
				String sortString = sortModel.getFirstChar().toUpperCase();
				if (sortString.matches("[A-Z]")) {
					if (!index.containsKey(sortString)) {
						index.put(sortString, i);
					}
				} else {
					// Non-letter first chars are always "#" after the tagging loop, so this branch
					// stores "#" and keeps only its first position.
					if (!index.containsKey(sortString)) {
						index.put("#", i);

					}
				}
			}
		}

		// Hands the bubble view to the slider bar so it can show the bubble as well.
		slideBar.setPopText(dialog);
		return mSortList;
	}

	/**
	 * 请求版块数据
	 */

	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
		// Shows the refresh progress before the request; stopRefresh runs as the first step of the
		// success callback.
		sortListView.showRefreshProgress(Util.toDip(50));
		String url = ConfigureUtils.getUrl(api_data, "column_url", null);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				sortListView.stopRefresh();
				// On invalid data the list shows its empty state and returns before columnBeans or
				// the adapter are touched.
				if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
					sortListView.showEmpty();
					return;
				} else {
					List<ColumnBean> beans = ColumnJsonParser.parseColumnBean(response);
					// A null parse result keeps the previous list, yet pull-to-refresh is still
					// re-enabled below.
					if (beans != null) {
						columnBeans.clear();
						columnBeans.addAll(beans);
						columnBeans = sortData(columnBeans);
						adapter.clearData();

						// The raw cast works because columnBeans is the ArrayList created at field
						// initialisation.
						adapter.appendData((ArrayList) columnBeans);

						sortListView.showData(true);
						Util.setVisibility(selector_bar, View.VISIBLE);
					}
					// 加载下拉刷新功能
					sortListView.setPullRefreshEnable(true);
					// 关闭分页加载功能
					sortListView.setPullLoadEnable(false);
				}

			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// A failed request hides the letter bar together with showing the failure view.
				sortListView.showFailure();
				Util.setVisibility(selector_bar, View.GONE);
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty query puts the full sorted list back and shows the letter bar again.
		if (s.toString().equals("")) {
			adapter.clearData();
			adapter.appendData((ArrayList) columnBeans);
			Util.setVisibility(selector_bar, View.VISIBLE);
		} else {
			// While a query is active the letter bar is hidden and pull-to-refresh and paging are
			// turned off.
			Util.setVisibility(selector_bar, View.GONE);
			String name = s.toString();
			adapter.clearData();
			adapter.appendData((ArrayList) filter(name));

			// 关闭下拉刷新功能
			sortListView.setPullRefreshEnable(false);
			// 关闭分页加载功能
			sortListView.setPullLoadEnable(false);
		}

	}

	/**
	 * Reused by every filter call and cleared at its start, so it only ever holds the latest match
	 * set.
	 */
	private List<ColumnBean> filtedData = new ArrayList<ColumnBean>();

	public List<ColumnBean> filter(String keyWord) {
		filtedData.clear();
		for (int i = 0; i < columnBeans.size(); i++) {
			ColumnBean rBean = (ColumnBean) columnBeans.get(i);
			String str = rBean.getName();
			// Case-sensitive substring match on the raw name, not on the getSelling result; for
			// example, "ab" matches "xaby" but not "XABY".
			if (str.contains(keyWord)) {
				filtedData.add(rBean);
			}
		}
		return filtedData;
	}

}
