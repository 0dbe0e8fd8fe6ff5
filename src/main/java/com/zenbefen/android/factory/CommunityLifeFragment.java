/*
 * Shows a community page whose list header holds an image slider and a tap grid, with hot and good
 * post lists beneath, plus an optional floating button for starting a new post. getContentView
 * builds the views once and keeps them for reuse. onStart then calls onLoadMore after 100 ms until
 * network data has been shown once. onLoadMore fills the header and list first from the database
 * cache, then from network responses that overwrite them and refresh the cache. The post button
 * goes through login and then either opens the plain post editor or shows a pop-up to pick the
 * post type.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.CommunityGridAdapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.CommunityLifeBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.CommunityJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommunityCardAdapter;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onLoadMore fulfils DataLoadListener and is the callback that listViewLayout receives through
 * setListLoadCall.
 */
public class CommunityLifeFragment extends BaseSimpleFragment implements DataLoadListener,ModuleBackEvent {
	/**
	 * Message code the grid adapter sends through handler; handling it casts the parent fragment
	 * to CommunityFragment, so this fragment must be nested inside one.
	 */
	public static final int STATE = 0;
	private View mHeaderView;
	private LinearLayout header_layout;
	private LinearLayout gridView_layout;
	/**
	 * Set true in the finally block of the list request, after which onStart no longer triggers an
	 * automatic load.
	 */
	private boolean dataIsInView = false;
	private DataListAdapter dataListAdapter;
	/**
	 * Menu id of the search icon added in initActionBar and matched in onMenuClick.
	 */
	public final int LIFE_SEARCH = 5;
	private ListViewLayout listViewLayout;
	private List<CommunityBBSBean> header_items = null;
	private List<CommunityBBSBean> gridList = null;
	/**
	 * Slider height divided by width; for example, a 1080 px wide screen with 0.375 gives a 405 px
	 * high slider. getContentView overwrites it from attrs/slideScale.
	 */
	private float cardScale=0.375f;//图片比例
	/**
	 * Handed to the adapter as two entries, the hot post list first and the good post list second;
	 * it is rebuilt before each fill.
	 */
	private ArrayList<ArrayList<CommunityDataBean>> al = new ArrayList<ArrayList<CommunityDataBean>>();
	private RelativeLayout post_send_rl;
	/**
	 * Only the Bundle constructor sets this, so with the no-argument constructor the action bar
	 * title is set to null.
	 */
	private String lifeModuleTitle;
	
	/** 九宫格点击后通知父页面 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The grid adapter receives handler in creatGridViews, so a grid item tap reaches this
			// case.
			case STATE:
				((CommunityFragment) getParentFragment()).setPerformClick();
				break;
			default:
				break;
			}
		}
	};
	
	private View edit_pop_view;
	private PopupWindow edit_pop;
	private LinearLayout edit_pop_ll1, edit_pop_ll2, edit_pop_ll3;
	
	/**
	 * Both signs are read only when the post entry is enabled; showEntrySelect uses whether each
	 * is empty to decide which pop-up rows appear.
	 */
	private String event_sign;  //正常活动
	private String event_vote_sign; //投票活动

	
	public CommunityLifeFragment() {
	}

	/**
	 * The bundle must be non-null, since it is read without a check.
	 */
	public CommunityLifeFragment(Bundle bundle) {
		lifeModuleTitle = bundle.getString("moduleTitle");
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// The inflated view is kept and returned again on later calls, and the parent removal
		// below detaches it from any earlier container so it can be added again.
		if (mContentView == null) {
			mContentView = (RelativeLayout)inflater.inflate(R.layout.community_main_layout, null);
		}
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground", "#ffffff"));
		Util.setVisibility(mContentView.findViewById(R.id.space), View.GONE);
		// Float.valueOf throws NumberFormatException if the configured value is not a number.
		cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data,"attrs/slideScale","0.375"));
		
		post_send_rl=(RelativeLayout) mContentView.findViewById(R.id.post_send_rl);
		
		/**是否显示发布贴子区*/
		if(TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "api/showPostEntry", "0"))){
			// Reached only when api/showPostEntry is "1"; otherwise the popup is never built and
			// the button stays hidden.
			event_sign = CommunityConstants.getEventSign(module_data);
			event_vote_sign = CommunityConstants.getEventVoteSign(module_data);
			initPopView();
			Util.setVisibility(post_send_rl, View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) post_send_rl.getLayoutParams();
			// Raises the button 20 dp above the bottom edge.
			params.bottomMargin = Util.dip2px(20);
			post_send_rl.setLayoutParams(params);
			post_send_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// Without a user token, a toast is shown and login opens 500 ms later; a
					// successful login then goes straight to showEntrySelect.
					if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
						CustomToast.showToast(mContext, "请先登录", 100);
						new Handler(){
							@Override  
							public void handleMessage(Message msg) {  
								LoginUtil.getInstance(mContext).goLogin(sign,new ILoginListener() {
									@Override
									public void onLoginSuccess(Context mContext) {
										showEntrySelect();
									}
								});
							}  
						}.sendEmptyMessageDelayed(0, 500);
					}else{
						showEntrySelect();
					}
				}
			});
		}else{
			Util.setVisibility(post_send_rl, View.GONE);
		}
		
		initBaseViews(mContentView);
		// Built only once, because the layout and its header would otherwise be added to
		// mContentView a second time on reuse.
		if (listViewLayout == null) initListView();
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);

		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		// Paired with unregister in onDestroy.
		LoginUtil.getInstance(mContext).register(this);
		return mContentView;
	}
	/**选择发布贴子类型*/
	protected void showEntrySelect() {
		// With neither sign set, no choice is needed and the plain post editor opens with
		// post_type "1". Otherwise the pop-up shows row 1 always, row 2 only if event_sign is set,
		// and row 3 only if event_vote_sign is set.
		if(TextUtils.isEmpty(event_sign)&&TextUtils.isEmpty(event_vote_sign)){
			Bundle bundle=new Bundle();
			bundle.putString("post_type", "1");
			Go2Util.startDetailActivity(mContext,sign, "CommunityPostEdit", null, bundle);
		}else if(!TextUtils.isEmpty(event_sign)&&!TextUtils.isEmpty(event_vote_sign)){
			Util.setVisibility(edit_pop_ll1, View.VISIBLE);
			Util.setVisibility(edit_pop_ll2, View.VISIBLE);
			Util.setVisibility(edit_pop_ll3, View.VISIBLE);
			edit_pop.showAtLocation(post_send_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			edit_pop.update();
		}else if(!TextUtils.isEmpty(event_sign)){
			Util.setVisibility(edit_pop_ll1, View.VISIBLE);
			Util.setVisibility(edit_pop_ll2, View.VISIBLE);
			Util.setVisibility(edit_pop_ll3, View.GONE);
			edit_pop.showAtLocation(post_send_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			edit_pop.update();
		}else if(!TextUtils.isEmpty(event_vote_sign)){
			Util.setVisibility(edit_pop_ll1, View.VISIBLE);
			Util.setVisibility(edit_pop_ll2, View.GONE);
			Util.setVisibility(edit_pop_ll3, View.VISIBLE);
			edit_pop.showAtLocation(post_send_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			edit_pop.update();
		}
		
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(lifeModuleTitle);
		// Removes menu id 1 added by the base action bar, so only the search icon added below
		// remains on the right.
		actionBar.removeMenu(1);
		ImageView searchIV=new ImageView(mContext);
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(Util.toDip(12), Util.toDip(12), Util.toDip(8), Util.toDip(12));
		searchIV.setLayoutParams(lp);
		Drawable rigth = mContext.getResources().getDrawable(R.drawable.community_life_search);
		rigth.setBounds(Util.toDip(20), Util.toDip(20), Util.toDip(20), Util.toDip(20));
		searchIV.setImageDrawable(rigth);
		actionBar.addMenu(LIFE_SEARCH, searchIV, false);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case LIFE_SEARCH:
			// Opens the CommunitySearch page under this module's sign.
			Go2Util.goTo(mContext, Go2Util.join(sign, "CommunitySearch", null), "", "", null);
			break;
		default:
			super.onMenuClick(mid , v);
			break;
		}
	}
	
	private void initListView(){
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground", "#ffffff"));
		listViewLayout.setListLoadCall(this);
		dataListAdapter = new CommunityCardAdapter(mContext,module_data);
		listViewLayout.setAdapter(dataListAdapter);
		listViewLayout.setEmptyText("无相关数据");
		// Pulling up to load more is off, so data arrives only through refreshes and the onStart
		// call.
		listViewLayout.getListView().setPullLoadEnable(false);
		// initHeader needs listViewLayout to exist. The list is then added at index 0, so it is
		// drawn under the layout's other children, such as the post button.
		initHeader();
		((ViewGroup)mContentView).addView(listViewLayout,0);
	}
	
	/** 再次访问加载header_view的数据 */
	private void initData(CommunityLifeBean liftBean) {
		// A null bean hides both header sections. An empty grid list hides only the grid, and
		// failures while building the grid are caught and printed.
		if( liftBean != null ){
			try{
				gridList = liftBean.getGridList();
				if(gridList != null && gridList.size() > 0){
					Util.setVisibility(gridView_layout, View.VISIBLE);
					creatGridViews(gridView_layout,gridList);
				}else{
					Util.setVisibility(gridView_layout, View.GONE);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			Util.setVisibility(header_layout, View.GONE);
			Util.setVisibility(gridView_layout, View.GONE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Loads only until network data has been shown once, posting the call 100 ms later as a
		// refresh.
		if( !dataIsInView ){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoadMore(listViewLayout, true);
				}
			}, 100);
		}
	}
	
	private void initHeader(){
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.community_life_header_layout, null);
		
		header_layout = (LinearLayout)mHeaderView.findViewById(R.id.community_life_pager_layout);//滚动条
		gridView_layout = (LinearLayout)mHeaderView.findViewById(R.id.community_life_gridView_layout);//九宫格
		// The header view is attached once. initData and the slide methods later fill or hide its
		// two sections in place.
		listViewLayout.setHeaderView(mHeaderView);
	}
	
	/**
	 * Each call inflates a new grid and replaces any earlier one through removeAllViews. Nothing
	 * changes when the list is null or empty.
	 */
	private void creatGridViews(LinearLayout gridView_layout,List<CommunityBBSBean> gridbean) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.community_life_gridview_layout, null);
		NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.community_life_gridView);
		if( gridbean != null && gridbean.size() > 0 ){
			gridView_layout.removeAllViews();
			CommunityGridAdapter adapter = new CommunityGridAdapter(mContext, gridbean,sign,handler);
			gridView.setAdapter(adapter);
			gridView_layout.addView(view);
		}
	}
	
	/**
	 * The cached slide JSON is stored with the request URL as its key, matching the save in
	 * getSlideData. It only sets header_items here, which the network error path can later
	 * display.
	 */
	private void getSlideDataFromDB() {
		String url = ConfigureUtils.getUrl(api_data,"bbs_index_slide");
		DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
		if( bean != null && !TextUtils.isEmpty(bean.getData()) ){
			header_items = CommunityJsonParse.getIndexList(bean.getData());
		}
		getSlideData();
	}
	/**
	 * An empty or null list hides the slider row and returns. Otherwise the old slider is removed
	 * and a new one built.
	 */
	private void creatSlideImage(LinearLayout slideLayout,final List<CommunityBBSBean> imgs) {
		if( imgs == null || imgs.size() <= 0 ){
			Util.setVisibility(header_layout, View.GONE);
			return;
		}else{
			Util.setVisibility(header_layout, View.VISIBLE);
		}
		slideLayout.removeAllViews();
		int tCount = imgs == null ? 0 : imgs.size();
		List<String> titles = new ArrayList<String>();
		for(int i = 0;i<tCount;i++){
			// Titles are read from header_items rather than imgs. Both callers pass header_items,
			// so titles and images line up by index.
			titles.add(header_items.get(i).getTitle());
		}
		// The DESITY*0 terms are zero, so the slider is exactly Variable.WIDTH wide and
		// WIDTH*cardScale high, matching the image size requested in initImageView.
		SlideImageView slideImageView = new SlideImageView(mContext,module_data,(int)(Variable.WIDTH-Variable.DESITY*0),(int) ((Variable.WIDTH-Variable.DESITY*0)*cardScale)).setPageIndicator(SlideImageView.CIRCLEPOINT).setTitles(titles)
	    .setImages(tCount, new SlideImageView.LoadImageCallback() {
	        @Override
	        public void loadImage(int pos, SlideImageViewItem slideItem) {
	        	// Images load through this callback per position, as the slider asks for them.
	        	initImageView(imgs, pos, slideItem);
	        }
	    }).show();
		slideLayout.addView(slideImageView);
	}
	
	
	/**
	 * Loads the picture at pos into the slider item. A tap opens the bean's module with its id and
	 * title, and passes its outside link to Go2Util.goTo.
	 */
	private void initImageView(final List<CommunityBBSBean> childs_data,final int pos,SlideImageViewItem slideItem) {
		final ImageView imageView = slideItem.getImageView();
		ImageData imgurl = childs_data.get(pos).getPicUrl();
		CommunityCommonUtil.loadImage(mContext, imgurl, imageView, Variable.WIDTH,
				(int) ((Variable.WIDTH-0*Variable.DESITY)*cardScale),0);
		imageView.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				CommunityBBSBean bean = childs_data.get(pos);
				if (bean != null) {
					Map<String, String> args = new HashMap<String, String>();
					args.put("id", bean.getId());
					args.put("title", bean.getTitle());
					Go2Util.goTo(mContext, Go2Util.join(bean.getModuleId(), "", args), "",
							bean.getOutLink(), null);
				}
			}
		});
	}
	
	//滚动条数据请求
	private void getSlideData() {
		// Uses the same URL key that getSlideDataFromDB reads, so a successful response replaces
		// the cached copy.
		final String url = ConfigureUtils.getUrl(api_data, "bbs_index_slide");
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				// Empty text, "[]", an empty JSON string and "null" count as no data. The method
				// returns without saving or touching the header.
				if (TextUtils.isEmpty(response) || response.equals("[]") || response.equals("\"\"") || response.equalsIgnoreCase("null")) {
					return;
				}
				if (TextUtils.isEmpty(response)) {
					return;
				}
				// The response is cached before parsing, so the next getSlideDataFromDB sees it
				// even if the slider build fails.
				Util.save(fdb, DBDetailBean.class, response,url);
				header_items = CommunityJsonParse.getIndexList(response);
				creatSlideImage(header_layout,header_items);
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
					// After showing the error, cached slide items are still displayed if any
					// exist. Otherwise a tap on the failure layout shows the loading layout and
					// retries both the slide and list requests.
					ValidateHelper.showFailureError(mActivity, error);
					if( header_items != null ){
						creatSlideImage(header_layout,header_items);
					}else{
						listViewLayout.getmFailureLayout().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Util.setVisibility(listViewLayout.getmRequestLayout(), View.VISIBLE);
								Util.setVisibility(listViewLayout.getmFailureLayout(), View.GONE);
								getSlideData();
								onLoadMore(listViewLayout, true);
							}
						});
					}
			}
		});
	}
	
	//贴子数据请求
	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		// Always triggers the cached and network slide loads first, then the list load.
		final DataListAdapter adapter = xListLayout.getAdapter();
		
		//先获取滚动条数据库数据
		getSlideDataFromDB();
		
		final String url = ConfigureUtils.getUrl(api_data, "bbs_index");
		// The cache fills the list only on a refresh with an empty adapter, so cached data never
		// replaces a list already on screen. The network response below still overwrites it.
		if( isRefresh && adapter.getCount() == 0 ){
			DBListBean bean = Util.find(fdb, DBListBean.class, url);
			 //bean数据作为第一次列表数据填充源
			if( bean != null ){
				try{
					al = new ArrayList<ArrayList<CommunityDataBean>>();
					CommunityLifeBean liftBean = CommunityJsonParse.getCommunityLifeList(bean.getData());
					if (liftBean != null) {
						ArrayList<CommunityDataBean> hotList = liftBean.getHotPostList();
						ArrayList<CommunityDataBean> goodList = liftBean.getGoodPostList();
						al.add(hotList);
						al.add(goodList);
						initData(liftBean);
					}
					adapter.clearData();
					adapter.appendData(al);
					// The refresh time comes from the cache's save time, until a network success
					// replaces it with the current time.
					xListLayout.setRefreshTime(bean.getSave_time());
					xListLayout.showData(false);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		//网络数据请求覆盖显示
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try{
					// A return here still runs the finally block, so even an empty response marks
					// data as shown and stops further onStart loads.
					if (TextUtils.isEmpty(response) || response.equals("[]") || response.equals("\"\"") || response.equalsIgnoreCase("null")) {
						return;
					}
					if( isRefresh ){
						// Only refresh responses are cached under the list URL read above.
						Util.save(fdb, DBListBean.class, response,url);
					}
					
					al = new ArrayList<ArrayList<CommunityDataBean>>();
					
					CommunityLifeBean liftBean = CommunityJsonParse.getCommunityLifeList(response);
					initData(liftBean);
					
					ArrayList<CommunityDataBean> hotList = liftBean.getHotPostList();
					ArrayList<CommunityDataBean> goodList = liftBean.getGoodPostList();
					al.add(hotList);
					al.add(goodList);
					// For a non-refresh load, the list is left unchanged: a "no more data" toast
					// appears and pull-up loading is disabled.
					if (!isRefresh) {
						CustomToast.showToast(mContext, "没有更多数据", 0);
						listViewLayout.getListView().setPullLoadEnable(false);
					}else{
						if (isRefresh) {
							adapter.clearData();
							adapter.appendData(al);
							xListLayout.updateRefreshTime();
						}
						xListLayout.setRefreshTime(System.currentTimeMillis()+"");
					}

				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs after success, an empty response, or a caught parse failure alike.
					dataIsInView = true;
					listViewLayout.showData(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// Shows the list's failure view. Any cached data already put in the adapter stays
				// in place.
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the login listener registered in getContentView.
		LoginUtil.getInstance(mContext).unregister(this);
	}
	
	
/**
 * Built only when the post entry is enabled, so showEntrySelect relies on getContentView having
 * called this first.
 */
private void initPopView(){
		
		edit_pop_view = mLayoutInflater.inflate(R.layout.community_edit_type_pop, null);
		edit_pop_ll1 = (LinearLayout) edit_pop_view.findViewById(R.id.pop_edit1);
		edit_pop_ll2 = (LinearLayout) edit_pop_view.findViewById(R.id.pop_edit2);
		edit_pop_ll3 = (LinearLayout) edit_pop_view.findViewById(R.id.pop_edit3);
		
		/**
		 * 发布类型选择弹窗
		 */
		edit_pop = new PopupWindow(mActivity);
		edit_pop.setFocusable(true);
		edit_pop.setTouchable(true);
		edit_pop.setOutsideTouchable(true);
		edit_pop.setContentView(edit_pop_view);
        edit_pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        edit_pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体动画效果
        edit_pop.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb2000000);
        // 设置弹出窗体的背景
        edit_pop.setBackgroundDrawable(dw);
        // Touches that no row consumes reach this root listener and dismiss the pop-up. Returning
        // false leaves the event unconsumed.
        edit_pop_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view,
					MotionEvent event) {
				if (edit_pop != null && edit_pop.isShowing()) {
					edit_pop.dismiss();
				}
				return false;
			}
		});
        
        // Row 1 opens the plain post editor under this module's sign with post_type "1", then
        // dismisses the pop-up.
        edit_pop_ll1.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("post_type", "1");
				Go2Util.startDetailActivity(mContext,sign, "CommunityPostEdit", null, bundle);
				edit_pop.dismiss();
			}
		});
        
        // Row 2 opens EventEdit under event_sign with post_type "2"; showEntrySelect shows it only
        // when event_sign is set.
        edit_pop_ll2.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("post_type", "2");
				Go2Util.startDetailActivity(mContext,event_sign, "EventEdit", null, bundle);
				edit_pop.dismiss();
			}
		});
        
        // Row 3 opens the voting editor under event_vote_sign with post_type "3"; it is visible
        // only when that sign is set.
        edit_pop_ll3.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("post_type", "3");
				Go2Util.startDetailActivity(mContext,event_vote_sign, "ModEventVotingStyle1Edit", null, bundle);
				edit_pop.dismiss();
			}
		});
        
	}
}
