/*
 * Shows a paged list of nearby places with two drop-down filters above it, one for distance or
 * area and one for category. onCreate first fetches the filter tree through getCategoryData with
 * tag 3, which sets the default labels and distance_id. getDataFromDB then shows any cached page
 * and calls getData for a fresh one, and getMoreData appends later pages by offset. The filter
 * panel uses list 1 with list 2 for two-level trees, or list 3 alone for a flat category list.
 * tab_state decides whether a pick writes area_id and distance_id or id_2, and every filter change
 * ends in getData, which builds its URL from those shared fields.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LBSCategoryBean;
import com.zenbefen.android.factory.bean.LBSSortBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil.ErrorResponseListener;
import com.zenbefen.android.factory.util.DataRequestUtil.SuccessResponseListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.LBSJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMAlert.OnAlertSelectId;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the base class fields bundle, actionBar, mContext, api_data, fdb, sign, mDataRequestUtil
 * and the request and failure layouts. It reassigns bundle before each screen launch, so after the
 * first launch the field no longer holds the launch extras.
 */
public class LBSSortDetailActivity extends BaseSimpleActivity {
    private XListView mListView;
    private MyAdapter adapter;
    /**
     * Holds the same list object that MyAdapter wraps, so pages appended by getMoreData also show
     * up here and are passed on to the map screen.
     */
    private ArrayList<LBSSortBean> items;
    private String title;
    /**
     * Holds the category id sent as sort_ids. It starts as the launch "id" and is replaced by
     * picks in the category tab.
     */
    private String id_2;
    private String fid;
    /**
     * distance_id and area_id exclude each other: a distance pick clears area_id and an area pick
     * clears distance_id, so the request carries one of the two.
     */
    private String distance_id="1";
    private String area_id="";
    private int tab_state=0;//0-离我最近 1-全部分类

    private LinearLayout mDistanceBtn;
    private LinearLayout mCategoryBtn;
    private TextView mDistanceText;
    private TextView mCategoryText;
    private ImageView mDistanceIcon;
    private ImageView mCategoryIcon;
    private LinearLayout mSortList;
    private LinearLayout mSortListLayout;
    private ListView mSortList1,mSortList2, mSortList3;
    private ListAdapter1 mListAdapter1;
    private ListAdapter2 mListAdapter2;
    private ListAdapter3 mListAdapter3;
    private List<LBSCategoryBean> categorys;
    private List<LBSCategoryBean> areas;
	
    /**
     * Stays -1 until the user picks a category, so setCategoryData falls back to the server's
     * selected flag. After a pick it holds the index to highlight again when the panel reopens.
     */
    private int category_cur_position=-1;
    /**
     * Index of the area shown in list 1 when the distance tab opens. It starts at 0, so the first
     * area and its subset come up by default.
     */
    private int area_cur_position=0;
    
    //子集列表 -> 该子集中选中的位置
    private Map<List<TagBean>,Integer> map=new HashMap<>();
    /**
     * isShowTab1 tracks the distance panel and isShowTab2 the category panel. At most one is true,
     * and a second tap on the open tab closes the panel.
     */
    private boolean isShowTab1=false,isShowTab2=false;
    private FrameLayout mNoDataLayout;
    
    private Animation anim_top_in,anim_top_out;

	/**
	 * Menu id of the map text button, which onMenuClick matches.
	 */
	private final int MENU_RIGHT = 3;
	private TextView mCommentImg;

	@SuppressLint({"InlinedApi", "InflateParams"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location setup is started before any request because the list URLs carry Variable.LNG
		// and Variable.LAT.
		InitUtil.initLocation(mContext);
		id_2=bundle.getString("id");
		fid = bundle.getString("fid");
		title=bundle.getString("name");
		// Falls back to a string resource when the launch bundle has no name, so the action bar
		// always gets a title.
		if (TextUtils.isEmpty(title)) {
			title=getString(R.string.lbs_lbs);
		}
		actionBar.setTitle(title);
		
		View convertView=mLayoutInflater.inflate(R.layout.lbs_sort, null);
		setContentView(convertView);
		getViews();
		setListeners();
		// Any tag other than 1 or 2 runs the start-up branch: it sets the default filter labels
		// and then loads the list.
		getCategoryData(3);
	}
	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Adds a text item under MENU_RIGHT, coloured from the module's nav-bar title colour with
		// the template colour as fallback. setData shows it only while the list has rows.
		mCommentImg = Util.getNewTextView(this);
		mCommentImg.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff")));
		mCommentImg.setText(getString(R.string.lbs_map));
		mCommentImg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mCommentImg.setPadding(Util.toDip(15), 0, Util.toDip(15), 0);
		mCommentImg.setGravity(Gravity.CENTER);
		mCommentImg.setBackgroundResource(0);
		mCommentImg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		actionBar.addMenu(MENU_RIGHT, mCommentImg,false);

	}

	@Override
	public void onMenuClick(int mid, View v) {
		// A menu id of -2 closes the activity. The map button opens the map screen only when rows
		// are loaded, and it passes the whole items list and the title.
		switch (mid) {
		case -2:
			finish();
			break;
		case MENU_RIGHT:
			if (items != null && items.size()>0) {
				bundle = new Bundle();
				bundle.putSerializable("data", items);
				bundle.putString("title", title);
				Go2Util.startDetailActivity(mContext, sign, "LBSMap", null, bundle);
			}
			break;
		}
	}

	public void getViews() {
		anim_top_in=AnimationUtils.loadAnimation(this,R.anim.anim_top_in);
		anim_top_out=AnimationUtils.loadAnimation(this,R.anim.anim_top_out);
		mListView=(XListView)findViewById(R.id.list_view);
		// mListView.init is given 33 dp converted to pixels and 0.
		mListView.init(Util.toDip(33),0);
		initBaseViews();
		
		mNoDataLayout=(FrameLayout) findViewById(R.id.lbs_sort_nodata_layout);

		mDistanceBtn=(LinearLayout) findViewById(R.id.lbs_sort_distance_btn);
		mCategoryBtn=(LinearLayout) findViewById(R.id.lbs_sort_category_btn);
		mDistanceText=(TextView) findViewById(R.id.lbs_sort_distance_text);
		mCategoryText=(TextView) findViewById(R.id.lbs_sort_category_text);
		mDistanceIcon=(ImageView) findViewById(R.id.lbs_sort_distance_icon);
		mCategoryIcon=(ImageView) findViewById(R.id.lbs_sort_category_icon);

		mSortListLayout=(LinearLayout) findViewById(R.id.lbs_sort_list_layout);
		mSortList=(LinearLayout) findViewById(R.id.lbs_sort_list);
		mSortList1=(ListView) findViewById(R.id.list_view1);
		mSortList2=(ListView) findViewById(R.id.list_view2);
		mSortList3=(ListView) findViewById(R.id.list_view3);
		// The filter panel is as wide as the screen. Its height uses integer division first: with
		// a WIDTH of 720, 720/2 is 360, times 1.8125 is 652.5, and the int cast gives 652.
		mSortList.setLayoutParams(new LinearLayout.LayoutParams(Variable.WIDTH, (int)(Variable.WIDTH/2*1.8125)));
	}

	public void setListeners() {
		// A tap on the dimmed area around the panel closes it and clears both tab flags, so the
		// next tab tap opens again.
		mSortListLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide(mCategoryText,mDistanceText,mCategoryIcon,mDistanceIcon);
				isShowTab1=false;
				isShowTab2=false;
			}
		});
		
		mSortList1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A pick in the first column highlights the row and fills list 2 with its subset.
				// In the distance tab it stores an area id and clears distance_id; otherwise it
				// stores the category id. The list reloads at once only when the picked row has no
				// subset, because otherwise the user must still choose in list 2.
				if (mListAdapter1!=null) {
					mListAdapter1.setSelected(position);
					LBSCategoryBean bean=(LBSCategoryBean) mListAdapter1.getItem(position);
					List<TagBean> sub=bean.getSubset();
					Log.d("LBSSort", "sub = "+sub);
					setSubData(sub);
					if (tab_state==0) {//我的位置
						mDistanceText.setText(bean.getName());
						area_id=bean.getId();
						distance_id="";
						area_cur_position=position;
					}else {//全部分类
						mCategoryText.setText(bean.getName());
						id_2=bean.getId();
						category_cur_position=position;
					}
					if (sub==null || sub.size()<=0) {
						getData();
						hide(mCategoryText,mDistanceText,mCategoryIcon,mDistanceIcon);
						isShowTab1=false;
						isShowTab2=false;
					}
				}
			}
		});
		
		// A pick in list 2 finishes the choice. In the distance tab it sets distance_id and clears
		// area_id, in the category tab it sets id_2, and in both it reloads the list and closes
		// the panel.
		mSortList2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (mListAdapter2!=null) {
					TagBean bean=(TagBean) mListAdapter2.getItem(position);
					if (tab_state==0) {//我的位置
						mDistanceText.setText(bean.getName());
						distance_id=bean.getId();
						area_id="";
						getData();
					}else {//全部分类
						mCategoryText.setText(bean.getName());
						id_2=bean.getId();
						getData();
					}
					hide(mCategoryText,mDistanceText,mCategoryIcon,mDistanceIcon);
					isShowTab1=false;
					isShowTab2=false;
			        // Remembers the picked index under the subset now shown, so setSubData can
			        // highlight it when the same subset comes back.
			        if (cur_sub!=null&&cur_sub.size()>0) {
			        	map.put(cur_sub, position);
					}
				}
			}
		});
		
		// List 3 is only visible for flat category trees. A pick there sets the id and label for
		// the current tab, reloads at once and closes the panel.
		mSortList3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (mListAdapter3!=null) {
					mListAdapter3.setSelected(position);
					LBSCategoryBean bean=(LBSCategoryBean) mListAdapter3.getItem(position);
					if (tab_state==0) {//我的位置
						mDistanceText.setText(bean.getName());
						area_id=bean.getId();
						distance_id="";
						area_cur_position=position;
					}else {//全部分类
						mCategoryText.setText(bean.getName());
						id_2=bean.getId();
						category_cur_position=position;
					}
					getData();
					hide(mCategoryText,mDistanceText,mCategoryIcon,mDistanceIcon);
					isShowTab1=false;
					isShowTab2=false;
				}
			}
		});
		
		// Pull-to-refresh reloads page one through getData, and pulling past the end calls
		// getMoreData.
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				getData();
			}

			@Override
			public void onLoadMore() {
				getMoreData();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows have positions below getHeaderViewsCount and are ignored. The id
				// handed to the detail screen is MyAdapter.getItemId, which is the row's id parsed
				// as a number.
				if (position - mListView.getHeaderViewsCount() >= 0) {
					bundle = new Bundle();
					bundle.putString("id", id+"");
					Go2Util.startDetailActivity(mContext, sign, "LBSDetail", null, bundle);
				}
			}
		});
		
		// Toggles the distance panel. The area tree is fetched with tag 1 only when it has never
		// been loaded; otherwise the cached areas are bound again. show is given the distance
		// views first, so they get the highlight.
		mDistanceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tab_state=0;
				if (isShowTab1) {
					hide(mDistanceText,mCategoryText,mDistanceIcon,mCategoryIcon);
					isShowTab1=false;
					isShowTab2=false;
				}else {
					if (areas==null) {
						getCategoryData(1);
					}else {
						setAreaData();
					}
					show(mDistanceText,mCategoryText,mDistanceIcon,mCategoryIcon);
					isShowTab1=true;
					isShowTab2=false;
				}
			}
		});
		
		// Mirror of the distance tab for categories. It fetches with tag 2 when categorys is still
		// null and passes the category views first to show.
		mCategoryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tab_state=1;
				if (isShowTab2) {
					hide(mDistanceText,mCategoryText,mDistanceIcon,mCategoryIcon);
					isShowTab1=false;
					isShowTab2=false;
				}else {
					if (categorys==null) {
						getCategoryData(2);
					}else {
						setCategoryData();
					}
					show(mCategoryText,mDistanceText,mCategoryIcon,mDistanceIcon);
					isShowTab2=true;
					isShowTab1=false;
				}
			}
		});
		
		// The retry tap hides the failure and empty views, shows the request spinner and reloads
		// page one.
		mLoadingFailureLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.GONE);
				getData();
			}
		});
	}

	private void getDataFromDB() {
		// Builds the same URL as getData, because getData saves each response under its URL. A
		// cached page for these exact filters and coordinates is shown first, with its stored save
		// time, before the fresh request runs.
		String url=ConfigureUtils.getUrl(api_data, "lbs")+"&count=10&sort_ids="+id_2+"&distance_id="+distance_id+"&area_id="+area_id+"&local_baidu_longitude="+Variable.LNG+"&local_baidu_latitude="+Variable.LAT;
		DBListBean bean = Util.find(fdb, DBListBean.class, url);
		if (bean != null) {
			setData(bean.getData(), bean.getSave_time());
		}
		getData();
	}
	private void getData() {
		mListView.showRefreshProgress(Util.toDip(80));
		// Without a connection only a toast is shown; the request is still made so that the error
		// callback runs.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 0);
		}
		String url=ConfigureUtils.getUrl(api_data, "lbs")+"&count=10&sort_ids="+id_2+"&distance_id="+distance_id+"&area_id="+area_id+"&local_baidu_longitude="+Variable.LNG+"&local_baidu_latitude="+Variable.LAT;
		Log.d("LBSSort", "url = "+url);
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				mListView.stopRefresh();
				mRequestLayout.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.GONE);
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					// The response is stored under the request URL, the key getDataFromDB looks the
					// cache up by.
					Util.save(fdb, DBListBean.class, response, url);
					setData(response,System.currentTimeMillis()+"");
				}else {
					// A response that fails validation is shown as an empty list: load-more is
					// off, the map button is hidden and the no-data view is shown.
					mListView.setAdapter(new MyAdapter(null));
					mListView.setPullLoadEnable(false);
					mCommentImg.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}
		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				mRequestLayout.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 0);
				}
				// The failure view appears only when nothing is on screen. A failed refresh over
				// rows that are already loaded keeps them visible.
				if (items==null||items.size()<=0) {
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void getMoreData() {
		// Needs an adapter from an earlier setData, so load-more does nothing before the first
		// page has been shown.
		if (adapter!=null) {
			if (!Util.isConnected()) {
				showToast(R.string.no_connection, 0);
			}
			// The offset is the number of rows already shown: after one full page of 10 it is 10,
			// so the server returns rows from index 10 on.
			String url=ConfigureUtils.getUrl(api_data, "lbs")+"&count=10&sort_ids="+id_2+"&distance_id="+distance_id+"&area_id="+area_id+"&local_baidu_longitude="+Variable.LNG+"&local_baidu_latitude="+Variable.LAT+"&offset="+adapter.getCount();
			Log.d("LBSSort", "url = "+url);
			mDataRequestUtil.request(url, new SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					mListView.stopLoadMore();
					List<LBSSortBean> more=null;
					if (ValidateHelper.isHogeValidData(mContext, response)) {
						more=LBSJsonParse.getLBSSortData(response);
						if (more!=null&&more.size()>0) {
							adapter.appendItem(more);
							// A page of 10 or more rows means more may follow. A shorter page, an
							// empty page or an error turns load-more off.
							mListView.setPullLoadEnable(more.size()>=10);
						}else {
							mListView.setPullLoadEnable(false);
						}
					}
				}
			}, new ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					mListView.stopLoadMore();
					mListView.setPullLoadEnable(false);
					if (Util.isConnected()) {
						showToast(R.string.error_connection, 0);
					}
				}
			});
		}
	}

	private void setData(String data, String time) {
		mRequestLayout.setVisibility(View.GONE);
		// The parser's list is cast to ArrayList so it can be put into a Bundle as a Serializable
		// for the map screen.
		items=(ArrayList<LBSSortBean>) LBSJsonParse.getLBSSortData(data);
		// time is the cache save time when called from getDataFromDB and the current millis as a
		// string after a network load.
		mListView.setRefreshTime(time);
		mListView.setVisibility(View.VISIBLE);
		if (items!=null&&items.size()>0) {
			adapter=new MyAdapter(items);
			mListView.setAdapter(adapter);
			// Load-more is turned on only when the first page is full, that is 10 rows, which
			// matches count=10 in the URL.
			mListView.setPullLoadEnable(items.size()>=10);
			mCommentImg.setVisibility(View.VISIBLE);
		}else {
			mListView.setAdapter(new MyAdapter(null));
			mListView.setPullLoadEnable(false);
			mCommentImg.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adapter for the place rows. It keeps the list it was given, so appendItem grows the
	 * activity's items list as well.
	 */
	private class MyAdapter extends BaseAdapter{
		private List<LBSSortBean> list;
		public MyAdapter(List<LBSSortBean> list) {
			this.list=list;
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, which is how setData and getData show the empty state
			// with new MyAdapter(null).
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Place ids must be decimal strings, because Long.parseLong throws
			// NumberFormatException on anything else.
			return Long.parseLong(list.get(position).getId());
		}
		
		/**
		 * Needs a non-null list. getMoreData only calls it on the adapter built by setData from a
		 * non-empty items list.
		 */
		public void appendItem(List<LBSSortBean> more) {
			list.addAll(more);
			notifyDataSetChanged();
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused through a ViewHolder stored as the view's tag, so the
			// findViewById lookups run only once per inflated row.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=mLayoutInflater.inflate(R.layout.lbs_sort_list_item, null);
				holder.name=(TextView) convertView.findViewById(R.id.item_name);
				holder.distance=(TextView) convertView.findViewById(R.id.item_distance);
				holder.address=(TextView) convertView.findViewById(R.id.item_address);
				holder.img=(CircleImageView) convertView.findViewById(R.id.item_img);
				holder.distance_icon=(ImageView) convertView.findViewById(R.id.item_distance_icon);
				holder.map_btn=(LinearLayout) convertView.findViewById(R.id.item_map_btn);
				holder.tel_btn=(LinearLayout) convertView.findViewById(R.id.item_tel_btn);
				holder.tel_icon=(ImageView) convertView.findViewById(R.id.item_tel_icon);
				holder.tel_text=(TextView) convertView.findViewById(R.id.item_tel_text);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			
			final LBSSortBean bean= list.get(position);
			
			ImageLoaderUtil.loadingImg(mContext, bean.getImg_info(), holder.img,180,180);
			if (!TextUtils.isEmpty(bean.getTitle())) {
				// Prefixes the 1-based rank: position 0 shows as "1." followed by the title.
				holder.name.setText((position+1)+"."+bean.getTitle());
			}
			if (!TextUtils.isEmpty(bean.getAddress())) {
				holder.address.setText(bean.getAddress());
			}
			// The distance text and its icon are hidden together when the place has no distance,
			// so a reused row never keeps an old icon beside empty text.
			if (!TextUtils.isEmpty(bean.getDistance())) {
				holder.distance.setText(bean.getDistance());
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance_icon.setVisibility(View.VISIBLE);
			}else {
				holder.distance.setVisibility(View.GONE);
				holder.distance_icon.setVisibility(View.GONE);
			}
			// A place with no phone numbers gets a disabled call button with the greyed icon and
			// text. Both branches set every field, so reused rows are reset.
			if (bean.getTel()!=null&&bean.getTel().size()>0) {
				holder.tel_btn.setEnabled(true);
				ThemeUtil.setImageResource(mContext, holder.tel_icon, R.drawable.lbs_icon_call_2x);
				holder.tel_text.setTextColor(Color.parseColor("#000000"));
			}else {
				holder.tel_btn.setEnabled(false);
				ThemeUtil.setImageResource(mContext, holder.tel_icon, R.drawable.lbs_icon_call_1_2x);
				holder.tel_text.setTextColor(Color.parseColor("#B3B3B3"));
			}
			holder.map_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Navigation opens only when both coordinates are present. The coordinates are
					// passed on as the place's own strings.
					if (!TextUtils.isEmpty(bean.getBaidu_longitude())&&!TextUtils.isEmpty(bean.getBaidu_latitude())) {
						bundle = new Bundle();
						bundle.putString("lng", bean.getBaidu_longitude());
						bundle.putString("lat", bean.getBaidu_latitude());
						bundle.putString("name", bean.getTitle());
						Go2Util.startDetailActivity(mContext, sign, "LBSNav", null, bundle);
					}
				}
			});
			
			holder.tel_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows a chooser of the place's numbers. The index check ignores any button
					// past the numbers, and ACTION_CALL dials directly, which needs the CALL_PHONE
					// permission.
					if (bean.getTel()!=null&&bean.getTel().size()>0) {
						final String[] tels=bean.getTel().toArray(new String[bean.getTel().size()]);
						MMAlert.showAlert(mContext, getString(R.string.lbs_chose_phone),
								tels, null, new OnAlertSelectId() {
									@Override
									public void onClick(int whichButton) {
										if (whichButton < tels.length) {
											Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tels[whichButton]));  
											startActivity(intent);  
										} 
									}
								});
					}
				}
			});
			return convertView;
		}
	}
	
	static class ViewHolder {
		TextView name,distance,address;
		CircleImageView img;
		ImageView distance_icon;
		LinearLayout map_btn;
		LinearLayout tel_btn;
		ImageView tel_icon;
		TextView tel_text;
	}
	/**
	 * Set to true once any loaded category has a subset and never set back to false, so from then
	 * on setCategoryData keeps the two-column layout.
	 */
	private boolean isHasSub=false;
	
	private void getCategoryData(int tag) {
		// Without a parent fid the current id is sent as fid with an empty id; otherwise the
		// request sends fid and id_2.
		if(TextUtils.isEmpty(fid)){
			 getCategoryData(id_2, "", tag);
		}else{
			 getCategoryData(fid, id_2, tag);
		}
	}
	//tag：1-区域列表 2-分类列表 其他-初始化标题并加载数据
	private void getCategoryData(String fid, String id, final int tag) {
		String url = "";
		try {
			// The city name is URL-encoded as UTF-8. If encoding throws, url stays empty and the
			// request is made with it unchanged.
			url = ConfigureUtils.getUrl(api_data, "lbs_sort_all")+"&a=get_all_sort&fid="+fid+"&id="+id+"&city="+Util.enCodeUtf8(Variable.CITY_NAME);
		} catch (UnsupportedEncodingException e) {
		}
		Log.d("LBSSort", "url = "+url);
		mDataRequestUtil.request(url, new SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response)) {
					// Each successful call replaces both trees, because one response carries both
					// the category and the area data.
					categorys=LBSJsonParse.getCategoryData(response);
					areas=LBSJsonParse.getAreaData(response);
					if (tag==1) {
						setAreaData();
					}else if (tag==2) {
						setCategoryData();
					}else {
						if (categorys!=null&&categorys.size()>0) {
							for (LBSCategoryBean bean : categorys) {
								// The loop does not break, so when several categories have
								// selected equal to "1", the last one's name stays on the label.
								if (bean.getSelected().equals("1")) {
									mCategoryText.setText(bean.getName());
								}
							}
						}
						// The default distance filter is the first area's name and the id of that
						// area's first subset entry.
						if (areas!=null&&areas.size()>0) {
							mDistanceText.setText(areas.get(0).getName());
							if (areas.get(0).getSubset()!=null&&areas.get(0).getSubset().size()>0) {
								distance_id=areas.get(0).getSubset().get(0).getId();
							}
						}
						getDataFromDB();
					}
					
				}else if (tag!=1&&tag!=2) {
					getDataFromDB();
				}
			}
		}, new ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				if (tag!=1&&tag!=2) {
					getDataFromDB();
				}
			}
		});
	}
	private void setCategoryData() {
		if (categorys!=null) {
			for (LBSCategoryBean bean : categorys) {
				// Any single category with a subset is enough to use the two-column layout for all
				// of them.
				if (bean.getSubset()!=null&&bean.getSubset().size()>0) {
					isHasSub=true;
					break;
				}
			}
			if (isHasSub) {
				mSortList1.setVisibility(View.VISIBLE);
				mSortList2.setVisibility(View.VISIBLE);
				mSortList3.setVisibility(View.GONE);
				if (mListAdapter1==null) {
					mListAdapter1=new ListAdapter1(categorys);
					mSortList1.setAdapter(mListAdapter1);
				}else {
					mListAdapter1.setItems(categorys);
				}
				if (categorys.size()>0) {
					// A remembered user pick wins over the server's selected flag. With the flag,
					// the last matching row is the one left highlighted, because each match
					// overwrites the last.
					if (category_cur_position>=0) {
						LBSCategoryBean bean= categorys.get(category_cur_position);
						mListAdapter1.setSelected(category_cur_position);
						setSubData(bean.getSubset());
					}else {
						for (int i = 0, j = categorys.size(); i < j; i++) {
							LBSCategoryBean bean=categorys.get(i);
							if (bean.getSelected().equals("1")) {
								mListAdapter1.setSelected(i);
								setSubData(bean.getSubset());
							}
						}
					}
				}
			}else {
				mSortList1.setVisibility(View.GONE);
				mSortList2.setVisibility(View.GONE);
				mSortList3.setVisibility(View.VISIBLE);
				if (mListAdapter3==null) {
					mListAdapter3=new ListAdapter3(categorys);
					mSortList3.setAdapter(mListAdapter3);
				}else {
					mListAdapter3.setItems(categorys);
				}
				if (categorys.size()>0) {
					if (category_cur_position>=0) {
						mListAdapter3.setSelected(category_cur_position);
					}else {
						for (int i = 0, j = categorys.size(); i < j; i++) {
							LBSCategoryBean bean=categorys.get(i);
							if (bean.getSelected().equals("1")) {
								mListAdapter3.setSelected(i);
							}
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * Areas always use the two-column layout. The remembered area index restores both the
	 * highlight and the subset shown in list 2.
	 */
	private void setAreaData() {
		mSortList1.setVisibility(View.VISIBLE);
		mSortList2.setVisibility(View.VISIBLE);
		mSortList3.setVisibility(View.GONE);
		if (areas!=null) {
			if (mListAdapter1==null) {
				mListAdapter1=new ListAdapter1(areas);
				mSortList1.setAdapter(mListAdapter1);
			}else {
				mListAdapter1.setItems(areas);
			}
			if (areas.size()>0) {
				mListAdapter1.setSelected(area_cur_position);
				setSubData(areas.get(area_cur_position).getSubset());
			}
			
		}
	}
	private List<TagBean> cur_sub;
	/**
	 * Stores the shown subset in cur_sub so that a later click in list 2 can record its position
	 * in map. A null or empty subset leaves list 2 empty.
	 */
	private void setSubData(List<TagBean> sub) {
		cur_sub=sub;
		if (mListAdapter2==null) {
			mListAdapter2=new ListAdapter2(sub);
			mSortList2.setAdapter(mListAdapter2);
		}else {
			mListAdapter2.setItems(sub);
		}
		
		if (sub!=null&&sub.size()>0) {
			Log.d("LBSSort", "map = "+map);
			// A subset seen for the first time highlights its first entry; otherwise it highlights
			// the position saved in map.
			if (map.get(sub)==null) {
				mListAdapter2.setSelected(0);
			}else {
				int p=map.get(sub);
				Log.d("LBSSort", "p = "+p);
				mListAdapter2.setSelected(p);
			}
		}
	}
	
	//一级列表：全部分类／附近区域
	private class ListAdapter1 extends BaseAdapter{
		private List<LBSCategoryBean> list;
		/**
		 * Index of the highlighted row. It is not reset by setItems, so callers set it again after
		 * changing the list.
		 */
		private int selected=0;
		
		public ListAdapter1(List<LBSCategoryBean> list) {
			this.list=list;
		}
		
		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelected(int position){
			selected=position;
			notifyDataSetInvalidated();
		}
		
		public void setItems(List<LBSCategoryBean> list) {
			this.list=list;
			notifyDataSetInvalidated();
		}
		
		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so no recycled row can keep
			// an old highlight.
			convertView=mLayoutInflater.inflate(R.layout.lbs_category_list_item, null);
			LinearLayout layout=(LinearLayout) convertView.findViewById(R.id.item_layout);
			TextView name=(TextView) convertView.findViewById(R.id.item_name);
			name.setGravity(Gravity.CENTER_VERTICAL);
			name.setPadding(Util.dip2px(14), 0, 0, 0);
			convertView.findViewById(R.id.item_line).setVisibility(View.GONE);
			
			LBSCategoryBean bean=list.get(position);
			name.setText(bean.getName());
			if (position==selected) {
				layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				name.setTextColor(Color.parseColor("#58a9ce"));
			}else {
				layout.setBackgroundColor(Color.parseColor("#F0F0F0"));
				name.setTextColor(Color.parseColor("#565656"));
			}
			return convertView;
		}
	}
	
	//二级列表：子集
	private class ListAdapter2 extends BaseAdapter{
		private List<TagBean> list;
		private int selected=0;
		
		public ListAdapter2(List<TagBean> list) {
			this.list=list;
		}
		
		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelected(int position){
			selected=position;
			notifyDataSetInvalidated();
		}
		
		public void setItems(List<TagBean> items) {
			// Unlike the other two adapters, this one uses notifyDataSetChanged when its list is
			// replaced.
			list = items;
			notifyDataSetChanged();
		}
		
		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Also inflates a fresh row each time. The highlight is shown through the colour of
			// the underline and the text, not the background.
			convertView=mLayoutInflater.inflate(R.layout.lbs_category_list_item, null);
			LinearLayout layout=(LinearLayout) convertView.findViewById(R.id.item_layout);
			layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			TextView name=(TextView) convertView.findViewById(R.id.item_name);
			name.setGravity(Gravity.CENTER);
			View line=convertView.findViewById(R.id.item_line);
			
			TagBean bean=list.get(position);
			name.setText(bean.getName());
			if (position==selected) {
				line.setBackgroundColor(Color.parseColor("#58a9ce"));
				name.setTextColor(Color.parseColor("#58a9ce"));
			}else {
				line.setBackgroundColor(Color.parseColor("#cbcbcb"));
				name.setTextColor(Color.parseColor("#9d9d9d"));
			}
			return convertView;
		}
	}
	
	
	//无子集的全部分类【直接跳转】
	@SuppressLint("ViewHolder")
	private class ListAdapter3 extends BaseAdapter{
		private List<LBSCategoryBean> list;
		private int selected=0;
		
		public ListAdapter3(List<LBSCategoryBean> list) {
			this.list=list;
		}
		
		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelected(int position){
			selected=position;
			notifyDataSetInvalidated();
		}
		
		public void setItems(List<LBSCategoryBean> list) {
			this.list=list;
			notifyDataSetInvalidated();
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same row layout as list 1, but with no padding, centred text and a fixed divider
			// colour.
			convertView=mLayoutInflater.inflate(R.layout.lbs_category_list_item, null);
			LinearLayout layout=(LinearLayout) convertView.findViewById(R.id.item_layout);
			TextView name=(TextView) convertView.findViewById(R.id.item_name);
			layout.setPadding(0, 0, 0, 0);
			name.setGravity(Gravity.CENTER);
			View line=convertView.findViewById(R.id.item_line);
			line.setBackgroundColor(Color.parseColor("#dddddd"));
			LBSCategoryBean bean=list.get(position);
			name.setText(bean.getName());
			if (position==selected) {
				layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				name.setTextColor(Color.parseColor("#58a9ce"));
			}else {
				layout.setBackgroundColor(Color.parseColor("#F0F0F0"));
				name.setTextColor(Color.parseColor("#565656"));
			}
			return convertView;
		}
	}
	
	/**
	 * The parameter names hide the fields of the same names. The first text and icon passed in are
	 * highlighted and the second pair reset, so callers pass the tapped tab's views first.
	 */
	private void show(TextView mDistanceText,TextView mCategoryText,ImageView mDistanceIcon,ImageView mCategoryIcon){
		mDistanceText.setTextColor(Color.parseColor("#3b9ac6"));
		mCategoryText.setTextColor(Color.parseColor("#6a6a6a"));
		ThemeUtil.setImageResource(mContext, mDistanceIcon, R.drawable.lbs_list_selection_open_2x);
		ThemeUtil.setImageResource(mContext, mCategoryIcon, R.drawable.lbs_list_selection_default_2x);
		// The drop-in animation runs only when the panel was hidden, so switching tabs while it is
		// open swaps the contents without replaying it.
		if (mSortListLayout.getVisibility()==View.GONE) {
			mSortListLayout.setVisibility(View.VISIBLE);
			mSortListLayout.startAnimation(anim_top_in);
		}
	}
	
	/**
	 * Both pairs get the default colour and icon, so the order of the arguments does not matter
	 * here. The slide-out runs only when the panel was visible.
	 */
	private void hide(TextView mDistanceText,TextView mCategoryText,ImageView mDistanceIcon,ImageView mCategoryIcon){
		mDistanceText.setTextColor(Color.parseColor("#6a6a6a"));
		mCategoryText.setTextColor(Color.parseColor("#6a6a6a"));
		ThemeUtil.setImageResource(mContext, mDistanceIcon, R.drawable.lbs_list_selection_default_2x);
		ThemeUtil.setImageResource(mContext, mCategoryIcon, R.drawable.lbs_list_selection_default_2x);
		if (mSortListLayout.getVisibility()==View.VISIBLE) {
			mSortListLayout.setVisibility(View.GONE);
			mSortListLayout.startAnimation(anim_top_out);
		}
	}
}
