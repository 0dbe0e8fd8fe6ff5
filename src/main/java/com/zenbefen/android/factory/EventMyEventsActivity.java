/*
 * Shows two tabbed lists of events, the ones the user posted and the ones they enrolled in, in a
 * ViewPager under a RadioGroup tab bar. onCreate builds the two pager pages, each a RelativeLayout
 * holding a ListViewLayout tagged "0" or "1". It then builds the tabs, wires the listeners and
 * registers a broadcast receiver. currentPage, set by scrollLine, decides which list is reloaded
 * on resume and when an update broadcast arrives. onLoadMore picks the endpoint from the list's
 * tag, requests with an offset, caches refresh responses, parses them into EventMainBean lists and
 * feeds the list's adapter.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.EventMyEventsAdapter;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.EventMainBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.EventJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;

/**
 * 
 * @description 我的活动 
 *
 */
@SuppressWarnings("rawtypes")
public class EventMyEventsActivity extends BaseSimpleActivity implements  DataLoadListener {
	/**
	 * Action the receiver listens for; a sender must also include a "result" extra containing
	 * "success" to trigger a reload.
	 */
	public static final String BRACTION ="Event_Updata";
	private View mContentView;
	private LinearLayout mTagLayout;
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<RadioButton> childs = new ArrayList<RadioButton>();
	private ImageView mCursorView;
	private EventMyEventsAdapter createAdapter,attendAdapter;
	/**
	 * Index of the previously selected tab, used as the starting point of the cursor animation.
	 */
	private int oldIndex;
	private int titleColor;
	private View createView,attendView;
	private UpdateReceiver receiver;
	/**
	 * Read by left2Right; it is true only while the first page is shown.
	 */
	private boolean isCanScrollToRight = true;
	private ListViewLayout createListview,attendListView;
	/**
	 * Double-brace initialisation creates an anonymous subclass, hence the serialVersionUID. The
	 * label order matches the pager page order and the RadioButton ids.
	 */
	private ArrayList<String> tagList = new ArrayList<String>(){
		private static final long serialVersionUID = 1L;
		{
			add("我发布的");
			add("我报名的");
		}
	};

	private int currentPage = 0; // 当前的页
	private int navBarBackground;
	/**
	 * Page size threshold: pull-up loading is enabled only when a response returns at least this
	 * many items.
	 */
	private int DEFAULT_COUNT = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = mLayoutInflater.inflate(R.layout.event_mine_layout, null);
		setContentView(mContentView);
		actionBar.setTitle("我的活动");
		
		navBarBackground = EventConstants.getButtonBg(module_data);
		titleColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"moduleNavTitleColor", "#000000");
		
		// initViews must run before initViewPager, which uses mViewPager. setTags posts the first
		// selection, which also loads page 0.
		initViews();		
		initViewPager();
		initActionBarProgressBar();
		
		setTags();
		setListener();
		
		registerBroadCast();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The visible page is reloaded on every resume, so its list reflects changes made
		// elsewhere.
		if (currentPage == 0) {
			onLoadMore(createListview, true);
		}else{
			onLoadMore(attendListView, true);
		}
	}

	private void registerBroadCast() {
		// The null check prevents registering a second receiver.
		if(receiver==null){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BRACTION);
			receiver =new UpdateReceiver();
			registerReceiver(receiver, intentFilter);
		}	
	}
	public class UpdateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {		
			Bundle bundle = intent.getExtras();
			String result =bundle.getString("result");
			// Reloads only when the result contains "success" as a substring, for example
			// "success" or "update_success".
			if (!TextUtils.isEmpty(result) && result.contains("success")) {
				if (currentPage == 0) {
					onLoadMore(createListview, true);
				}else{
					onLoadMore(attendListView, true);
				}						
			}
		}		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			mContext.unregisterReceiver(receiver);
			// Clearing the field lets registerBroadCast register again later.
			receiver=null;
		}
	}

	private void initViews() {
		mTagLayout = (LinearLayout) findViewById(R.id.event_mine_layout);
		mRadioGroup = (RadioGroup) findViewById(R.id.event_mine_group);
		mCursorView = (ImageView) findViewById(R.id.event_mine_cursor);
		mViewPager = (ViewPager) findViewById(R.id.event_mine_slidViewPager);
	}

	private void initViewPager() {
		// Clearing the list keeps repeated calls from adding extra pages.
		if(views!=null){
			views.clear();
		}
		createView = new RelativeLayout(mContext);
		// The two adapters differ only in the boolean argument: true for the posted page and false
		// for the enrolled page.
		createAdapter = new EventMyEventsAdapter(module_data, api_data, sign, mContext, mActivity, true, mLayoutInflater);
		initListView1();
		views.add(createView);
		
		attendView = new RelativeLayout(mContext);
		attendAdapter = new EventMyEventsAdapter(module_data, api_data, sign, mContext, mActivity, false, mLayoutInflater);
		initListView2();
		views.add(attendView);
		
		mViewPager.setAdapter(new MyPagerAdapter(views));
	}
	@SuppressLint("NewApi")
	private void initListView1() {
		createListview = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true,module_data);		
		createListview.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
		createListview.setListLoadCall(this);
		createListview.setAdapter(createAdapter);
		createListview.setEmptyText("无相关数据");
		createListview.setEmptyTextColor("#999999");
		createListview.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Pull-up loading starts disabled; onLoadMore turns it back on only after a full page
		// arrives.
		createListview.getListView().setPullLoadEnable(false);
		createListview.setPullLoadEnable(false);
		((ViewGroup) createView).addView(createListview, 0);
		// onLoadMore reads this tag to choose the endpoint.
		createListview.setTag("0");
	}
	@SuppressLint("NewApi")
	private void initListView2() {
		attendListView = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true,module_data);		
		attendListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
		attendListView.setListLoadCall(this);
		attendListView.setAdapter(attendAdapter);
		attendListView.setEmptyText("无相关数据");
		attendListView.setEmptyTextColor("#999999");
		attendListView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		attendListView.getListView().setPullLoadEnable(false);
		attendListView.setPullLoadEnable(false);
		((ViewGroup) attendView).addView(attendListView, 0);
		attendListView.setTag("1");
	}

	private void setListener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// setTags gives each button its tab index as its id, so checkedId maps directly to
				// a pager position.
				mViewPager.setCurrentItem(checkedId);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				//顶部栏判断
				scrollLine(position);
				// Checking the tab fires onCheckedChanged, which calls setCurrentItem with the
				// page already shown.
				childs.get(position).setChecked(true);
				//viewPager判断
				if(position==0){
					isCanScrollToRight=true;
				}else{
					isCanScrollToRight=false;
				}
				setTagTextColor(position);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	private void setTags() {
		// Removes any previous buttons and rebuilds childs, so button ids and list indexes stay
		// equal to tab positions.
		mRadioGroup.removeAllViews();
		childs = new ArrayList<RadioButton>();
		int size = tagList.size();
		RadioButton rb = null;
		for (int i = 0; i < size; i++) {
			rb = (RadioButton) mLayoutInflater.inflate(R.layout.event_mine_tag_item, null);
			rb.setTextColor(ConfigureUtils.getTabTextColor(module_data));
			// Weight 1 makes the buttons share the bar's width equally.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.FILL_PARENT,
					1);
			params.gravity = Gravity.CENTER;
			rb.setLayoutParams(params);
			mRadioGroup.addView(rb);
			childs.add(rb);
			rb.setId(i);
			rb.setText(tagList.get(i));
			
			// Only the first and last tabs get nonzero corner arguments, so the bar has rounded
			// ends and square joins.
			if(i==0){
				rb.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, navBarBackground, 8, 8, 0, 0));
			}else if(i==tagList.size()-1){
				rb.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(titleColor, navBarBackground, 0, 0, 8, 8));
			}else{
				rb.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(titleColor, navBarBackground, 0, 0, 0, 0));
			}
		}
		// Posted 100 ms later, so the first selection runs after the buttons are laid out and
		// getLeft returns real positions.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollLine(0);
				childs.get(0).setChecked(true);
				setTagTextColor(0);
			}
		}, 100);

	}

	private void scrollLine(int index) {
		// Setting currentPage and reloading here means each page change refreshes the page that
		// becomes visible.
		currentPage=index;
		if (currentPage == 0) {
			onLoadMore(createListview, true);
		}else{
			onLoadMore(attendListView, true);
		}
		RadioButton view = childs.get(index);
		RadioButton oldView = childs.get(oldIndex);
		
		final int left1 = oldView.getLeft();
		final int left = view.getLeft();
		// The animation runs from the old tab's left edge to the new one's; with two equal tabs it
		// covers half the bar.
		TranslateAnimation showAction = new TranslateAnimation(left1, left, 0, 0);
		
		// Updated after oldView was read, so the next call starts from this tab.
		oldIndex = index;
		showAction.setFillAfter(true);
		showAction.setFillEnabled(true);
		showAction.setDuration(500);
	}
	
	private void setTagTextColor(int position){
		// Every tab first gets the unselected style; the selected tab is then repainted with white
		// text and a filled background.
		for (RadioButton rb : childs) {
			rb.setTextColor(navBarBackground);
			// indexOf gives each button's position, which decides its corner arguments in the same
			// way as in setTags.
			if(childs.indexOf(rb)==0){
				rb.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, titleColor, 8, 8, 0, 0));
			}else if(childs.indexOf(rb)==tagList.size()-1){
				rb.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, titleColor, 0, 0, 8, 8));
			}else{
				rb.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, titleColor, 0, 0, 0, 0));
			}
		}
		if(childs.get(position)!=null){
			childs.get(position).setTextColor(Color.parseColor("#FFFFFF"));
			if(position==0){
				childs.get(position).setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, navBarBackground, 8, 8, 0, 0));
			}else if(position==tagList.size()-1){
				childs.get(position).setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, navBarBackground, 0, 0, 8, 8));
			}else{
				childs.get(position).setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, navBarBackground, 0, 0, 0, 0));		
			}
		}
	}
	
	@Override
	protected void left2Right() {
		// The swipe-back gesture is passed to the base class only on the first page; on the second
		// page it is ignored.
		if (isCanScrollToRight) {
			super.left2Right();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
		// The cast requires a ListViewLayout. Tag "0" selects bbs_show_my with the show_my and
		// is_activity flags; any other tag selects show_my_enroll.
		ListViewLayout listview=(ListViewLayout) xListLayout;
		String tag=(String) listview.getTag();
		DataListAdapter adapter = xListLayout.getAdapter();
		int offset = 0;
		// When loading more after 20 rows, the offset is 20, so the request ends with
		// "&offset=20".
		if (!isRefresh) {
			offset = adapter.getCount();
		}
		String url=null;
		if (TextUtils.equals("0",tag)) {
			url = ConfigureUtils.getUrl(api_data, "bbs_show_my")+"&show_my=1&is_activity=1&offset="+offset;
		}else{
			url=ConfigureUtils.getUrl(api_data, "show_my_enroll")+"&offset="+offset;
		}
		 // A final copy of the URL for use inside the anonymous listener.
		 final String url1 = url;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					if (ValidateHelper.isValidData(mActivity, response, false)) {
						if (isRefresh) {
							// Only refresh responses are saved, keyed by their request URL.
							Util.save(fdb, DBListBean.class, response, url1);
						}
						ArrayList<EventMainBean> data = EventJsonParse.getEventPostBeanList(response);
						// An empty result shows a toast when loading more, or clears the list when
						// refreshing.
						if (data.size() == 0 || data == null) {
							if (!isRefresh) {
								showToast("没有更多数据", 0);
							} else {
								adapter.clearData();
							}
						} else {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(data);
							xListLayout.setRefreshTime(System.currentTimeMillis() + "");
						}
						// For example, 20 items enable pull-up loading and 7 disable it.
						xListLayout.setPullLoadEnable(data.size() >= DEFAULT_COUNT);
					} else {
						// An invalid response that contains "[]" is treated as an empty list and
						// clears the adapter.
						if (response.contains("[]")) {
							adapter.clearData();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// In the finally block the list is shown even if validation or parsing threw.
					xListLayout.showData(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
			}
		});
	}
}
