/*
 * Shows every bus route that stops at a named station, with live arrival text for each route, a
 * filter to narrow the routes to one of several same-named station ids, and a favorite toggle.
 * onCreate reads the station name and comma-separated ids, syncs the favorite icon with the local
 * database and posts GET_DATA to the handler. getData fetches the routes and hands the response
 * back as PARSE_DATA. parseData builds route groups for MyStationAdapter and a station-id filter
 * for MyFilterAdapter. Each row fetches its own arrival info, cached by row position in real_data1
 * and real_data2, and choosing a filter entry posts SET_ITEM_DATA to rebuild the rows.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BusFavorStationBean;
import com.zenbefen.android.factory.bean.BusHistoryStationBean;
import com.zenbefen.android.factory.bean.BusStationDetailBean;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the Integer-keyed HashMaps used as per-row response caches below.
 */
@SuppressLint("UseSparseArrays")
public class RealTimeBusDetailListActivity extends BaseSimpleActivity{
    
    /**
     * These fields are filled by Injection.init(this), which onCreate calls right after
     * setContentView and before any of them is touched.
     */
    @InjectByName
    private XListView list_view;
    @InjectByName
	private TextView bus_station_filter_name;
    @InjectByName
	private ImageView bus_station_filter_btn;
    @InjectByName
	private ListView bus_station_filter_list;
    
    /**
     * One inner list per route object in the response, holding the beans built from that route's
     * "station" array; rows only ever read index 0, and index 1 when reversed.
     */
    private ArrayList<ArrayList<BusStationDetailBean>> list;
    private MyStationAdapter mStationAdapter;
    private MyFilterAdapter mFilterAdapter;
    /**
     * Mirrors whether the filter list is visible; only show() and hide() change it, so every
     * toggle must go through them.
     */
    private boolean isShow = false;
    
    /**
     * Starts as the split station id extra; parseData then drops each id that matched no bean, so
     * it lines up with the keys of datas.
     */
    private ArrayList<String> stationIds;
    /**
     * Maps each remaining station id to every parsed bean with that station id, across all routes;
     * it feeds the filter rows' route names.
     */
    private HashMap<String, ArrayList<BusStationDetailBean>> datas;
    private String station_name;
    private String station_id;
    /**
     * Grows by each route's segmentname2 plus "、" on every parse; the favorite brief is this text
     * with the last separator cut off.
     */
    private String segmentNames = "";
    private ArrayList<String> routeIds;
    /**
     * Raw arrival responses keyed by adapter position: real_data1 for a group's first bean,
     * real_data2 for its second. A refresh or a filter change clears both, because positions then
     * point at other groups.
     */
    private Map<Integer, String> real_data1 = new HashMap<Integer, String>();
    private Map<Integer, String> real_data2 = new HashMap<Integer, String>();
    
    /**
     * What codes for the handler; MENU_FAVER shares the value 2 with SET_ITEM_DATA, but it is only
     * ever compared with menu ids.
     */
    private static final int GET_DATA = 0;
    private static final int PARSE_DATA = 1;
    private static final int SET_ITEM_DATA = 2;
    private final int MENU_FAVER = 2;
    private boolean favored;// 是否已经添加到收藏夹
    private ImageView favorImageView;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		favorImageView = actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
        View convertView = mLayoutInflater.inflate(R.layout.bus_station_detail_list, null);
        setContentView(convertView);
        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        Injection.init(this);
        list_view.init(0,0);
        initBaseViews();
        setListeners();
        
        station_name = bundle.getString("stationname");
		station_id = bundle.getString("stationid");
		
        if(!TextUtils.isEmpty(station_name)){
        	actionBar.setTitle(station_name);
        }
        if (!TextUtils.isEmpty(station_id)) {
            
            // The favorite lookup matches the whole id extra, commas included, so favorites are
            // stored per id list rather than per single id.
            List<BusFavorStationBean> favors = fdb.findAllByWhere(BusFavorStationBean.class,"stationid='" + escapeSql(station_id) + "'");
			if(favors.size()>0){
				ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector_selected);
				favored = true;
			}else{
				ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector);
				favored = false;
			}
        	// A value such as "12,34" yields two ids; each is matched against the stationid of
        	// every parsed bean.
        	String[] ids = station_id.split(",");
        	stationIds = new ArrayList<String>(Arrays.asList(ids));
            // The request starts from the handler, so it runs on the main looper once onCreate has
            // returned.
            handler.sendEmptyMessage(GET_DATA);
            
            // History is keyed by station name, so a name already saved is not stored again even
            // if its ids differ.
            List<BusHistoryStationBean> history = fdb.findAllByWhere(BusHistoryStationBean.class,"station='" + escapeSql(station_name) + "'");
			if (history.size() == 0) {
				BusHistoryStationBean bean = new BusHistoryStationBean();
				bean.setStation(station_name);
				bean.setStationid(station_id);
				fdb.save(bean);
			}
        }else{
        	// Without an id there is nothing to query, so the screen shows a failure toast and
        	// closes.
        	showToast(R.string.load_failure,101);
        	finish();
        }
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			finish();
			break;
		case MENU_FAVER:// 添加或移除收藏
			// Removing deletes every favorite row whose stationid equals the full id string; the
			// icon and flag change only when no exception is thrown.
			if (favored) {
				try {
					fdb.deleteByWhere(BusFavorStationBean.class,"stationid='" + escapeSql(station_id) + "'");
					ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector);
					favored = false;
					showToast(R.string.remove_favor_success,102);
				} catch (Exception e) {
					showToast(R.string.remove_favor_fail,101);
				}
			} else {
				try {
					BusFavorStationBean bean = new BusFavorStationBean();
					bean.setStationid(station_id);
					bean.setStationname(station_name);
					// With "1路、2路、" the brief becomes "1路、2路". Before any route is parsed
					// segmentNames is empty, lastIndexOf returns -1 and substring throws, which
					// the catch turns into the add-failure toast.
					bean.setBrief(segmentNames.substring(0, segmentNames.lastIndexOf("、")));
					fdb.save(bean);
					ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector_selected);
					favored = true;
					showToast(R.string.add_favor_success,102);
				} catch (Exception e) {
					showToast(R.string.add_favor_fail,101);
				}
			}
			break;
		}
	}
    
    private void setListeners() {
    	// Tapping the failure layout swaps back to the loading layout and repeats the request.
    	mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(GET_DATA);
			}
		});

        // The button and the name label both toggle the filter list through the same isShow flag.
        bus_station_filter_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isShow){
					hide();
				}else{
					show();
				}
			}
		});
		bus_station_filter_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShow){
					hide();
				}else{
					show();
				}
			}
		});
		
        list_view.setXListViewListener(new IXListViewListener() {
            
            @Override
            public void onRefresh() {
            	// Clearing the caches makes every row request fresh data; the reparse also
            	// rebuilds the full, unfiltered route list.
            	real_data1.clear();
                real_data2.clear();
                handler.sendEmptyMessage(GET_DATA);
            }
            
            @Override
            public void onLoadMore() {
                
            }
        });
        
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Positions count the XListView header rows, so they are subtracted; taps on a
            	// header give a negative value and are ignored.
            	position = position - list_view.getHeaderViewsCount();
                if (position >= 0) {
                	// The tag is the group's first bean, set in getView, so this opens the route
                	// of the first bean even when the row shows the second.
                	BusStationDetailBean bean = (BusStationDetailBean) view.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("routeid",bean.getRouteid());
                    bundle.putString("stationname",bean.getSegmentname());
                    Go2Util.startDetailActivity(mContext, sign, "RealTimeBusLineDetailList", null, bundle);
                }
            }
        });
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	// A fling hides an open filter list so it does not cover the scrolling rows.
            	if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && isShow) {
					hide();
				}
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
            }
        });
        bus_station_filter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mFilterAdapter != null){
                	// The filter item is a station id string, which SET_ITEM_DATA matches against
                	// bean station ids.
                	Message msg = new Message();
                	msg.what = SET_ITEM_DATA;
                	msg.obj = mFilterAdapter.getItem(position);
                	handler.sendMessage(msg);
                }
            }
        });
    }
    
    private void getData() {
        // Being offline only raises a toast; the request below is still made.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection,100);
        }
        String url = "";
		try {
			// If building or encoding the URL throws, url stays empty and the request is still
			// issued with it.
			url = ConfigureUtils.getUrl(api_data, "station") + "&stationid=" + URLEncoder.encode(station_id,"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            
            @Override
            public void successResponse(String result) {
                // Results go through the handler as PARSE_DATA, so parsing happens inside
                // handleMessage.
                list_view.stopRefresh();
                list_view.setRefreshTime(System.currentTimeMillis() + "");
                Message msg = new Message();
                msg.what = PARSE_DATA;
                msg.obj = result;
                handler.sendMessage(msg);
            }
            
        }, new DataRequestUtil.ErrorResponseListener() {
            
            @Override
            public void errorResponse(String error) {
                // The error toast is skipped when offline, because getData already showed the
                // no-connection toast.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection,100);
                }
                list_view.stopRefresh();
                mRequestLayout.setVisibility(View.GONE);
            	mLoadingFailureLayout.setVisibility(View.VISIBLE);
            }
        });
    }
    
    private void show(){
    	bus_station_filter_list.setVisibility(View.VISIBLE);
    	isShow = true;
    }
    
    private void hide(){
    	bus_station_filter_list.setVisibility(View.GONE);
    	isShow = false;
    }
    
    /**
     * Every step runs from this handler: GET_DATA requests, PARSE_DATA parses, SET_ITEM_DATA
     * filters; msg.obj is turned into a string with +"" for the last two.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_DATA:
                    getData();
                    break;
                case PARSE_DATA:
                    String data = msg.obj+"";
                    parseData(data);
                    break;
                case SET_ITEM_DATA:
                	String id = msg.obj +"";
                	ArrayList<ArrayList<BusStationDetailBean>> items = new ArrayList<ArrayList<BusStationDetailBean>>();
                	// A route group is added once, at its first bean whose station id matches.
                	for (int i = 0, len = list.size(); i < len; i++) {
                		ArrayList<BusStationDetailBean> l = list.get(i);
                		for (int j = 0, size = l.size(); j < size; j++) {
                			BusStationDetailBean b = l.get(j);
                			if (id.equals(b.getStationid())) {
                				items.add(l);
                				break;
                			}
                		}
					}
                	// Positions now refer to the filtered list, so the position-keyed real-time
                	// caches are cleared and setList resets the adapter's direction flags.
                	real_data1.clear();
                	real_data2.clear();
                	// The adapter is normally created by parseData, so this branch runs only if
                	// that parse never reached its adapter step.
                	if(mStationAdapter == null){
						mStationAdapter = new MyStationAdapter(items);
						list_view.setAdapter(mStationAdapter);
                	}else{
                		mStationAdapter.setList(items);
                		mStationAdapter.notifyDataSetChanged();
                	}
                	// The filter list closes after a choice; choosing again filters from the full
                	// list, not from the current view.
                	hide();
                	break;
            }
            super.handleMessage(msg);
        };
    };
    
    private void parseData(String data) {
		// Only the exact text "[]" counts as no routes; it shows a toast and closes the screen.
		if("[]".equals(data)){
			showToast("无线路信息",0);
			finish();
		}else{
			try {
				// Both collections are replaced on each parse, so a refresh never keeps groups
				// from the previous response.
				routeIds = new ArrayList<String>();
				list = new ArrayList<ArrayList<BusStationDetailBean>>();
				
				// A flat list of every bean across all routes, used below to match the requested
				// station ids.
				final ArrayList<BusStationDetailBean> items = new ArrayList<BusStationDetailBean>();
				JSONArray arr = new JSONArray(data);
				for (int i = 0, len = arr.length(); i < len; i++) {
					JSONObject obj = arr.getJSONObject(i);
					JSONArray array = obj.getJSONArray("station");
					segmentNames += JsonUtil.parseJsonBykey(obj, "segmentname2") + "、";
					
					routeIds.add(JsonUtil.parseJsonBykey(obj, "routeid"));
					
					ArrayList<BusStationDetailBean> beans = new ArrayList<BusStationDetailBean>();
					for (int j = 0, l = array.length(); j < l; j++) {
						JSONObject object = array.getJSONObject(j);
						BusStationDetailBean bean = new BusStationDetailBean();
						// The segment name comes from the outer route object, so all beans of one
						// route share it; the other fields come from each inner entry.
						bean.setSegmentname(JsonUtil.parseJsonBykey(obj, "segmentname2"));
						bean.setRouteid(JsonUtil.parseJsonBykey(object, "routeid"));
						bean.setSegmentid(JsonUtil.parseJsonBykey(object, "segmentid"));
						bean.setStationid(JsonUtil.parseJsonBykey(object, "stationid"));
						bean.setStationseq(JsonUtil.parseJsonBykey(object, "stationseq"));
						bean.setStationname(JsonUtil.parseJsonBykey(object, "stationname"));
						bean.setBlatitude(JsonUtil.parseJsonBykey(object, "blatitude"));
						bean.setBlongitude(JsonUtil.parseJsonBykey(object, "blongitude"));
						bean.setStarttime(JsonUtil.parseJsonBykey(object, "starttime"));
						bean.setStart_station(JsonUtil.parseJsonBykey(object, "start_station"));
						bean.setEnd_station(JsonUtil.parseJsonBykey(object, "end_station"));
						beans.add(bean);
						items.add(bean);
					}
					list.add(beans);
				}
				// A new adapter also means new, all-false direction flags, so every row starts on
				// its first bean.
				mStationAdapter = new MyStationAdapter(list);
				list_view.setAdapter(mStationAdapter);
				list_view.setPullLoadEnable(false);

				datas = new HashMap<String, ArrayList<BusStationDetailBean>>();
				
				// With stationIds ["12","34"] and no bean whose stationid is "34", datas ends with
				// only "12", and the header reads 1.
				for (String id : stationIds) {
					ArrayList<BusStationDetailBean> temps = new ArrayList<BusStationDetailBean>();
					for (BusStationDetailBean b : items) {
						if (id.equals(b.getStationid())) {
							temps.add(b);
						}
					}
					datas.put(id, temps);
				}
				// Empty ids are collected first and removed afterwards, because removing from
				// stationIds inside its own for-each loop would throw.
				ArrayList<String> ids = new ArrayList<String>();
				for (String id : stationIds) {
					if (datas.get(id).size() == 0) {
						datas.remove(id);
						ids.add(id);
					}
				}
				stationIds.removeAll(ids);
				
                StringBuilder sb = new StringBuilder();
                // The header shows the count of same-named stations that have at least one route,
                // with the number in a highlight color.
                sb.append("<font color='#999999'>").append("共有 ").append("</font>").append("<font color='#DD5858'>").append(stationIds.size()).append("</font>");
                sb.append("<font color='#999999'>").append(" 个同名站点").append("</font>");
                bus_station_filter_name.setText(Html.fromHtml(sb.toString()));
                
				mFilterAdapter = new MyFilterAdapter(datas, stationIds);
				bus_station_filter_list.setAdapter(mFilterAdapter);
				
				list_view.setVisibility(View.VISIBLE);
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				showToast(R.string.load_failure,100);
				mRequestLayout.setVisibility(View.GONE);
            	mLoadingFailureLayout.setVisibility(View.VISIBLE);
				Log.d("wuxi", "BusStationDetailListActivity parseData() e = " + e);
			}
		}
	}
    
    private class MyStationAdapter extends BaseAdapter{

    	private ArrayList<ArrayList<BusStationDetailBean>> list;
    	/**
    	 * One flag per row: true while the row shows the group's second bean. It is sized from the
    	 * list each time the list is set.
    	 */
    	private boolean[] flags;
    	
    	public MyStationAdapter(ArrayList<ArrayList<BusStationDetailBean>> list) {
			this.list = list;
			flags = new boolean[list.size()];
		}
    	
    	public void setList(ArrayList<ArrayList<BusStationDetailBean>> list){
    		this.list = list;
    		flags = new boolean[list.size()];
    	}
    	
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on each call and convertView is not reused, so every call
			// sets up its views and listeners again.
			View view = mLayoutInflater.inflate(R.layout.bus_near_list_item, null);
			TextView name =  (TextView)view.findViewById(R.id.bus_item_line_name);
			final TextView type =  (TextView)view.findViewById(R.id.bus_item_line_type);
			final TextView travel =  (TextView)view.findViewById(R.id.bus_item_travel);
			final TextView lately =  (TextView)view.findViewById(R.id.bus_item_lately_station);
			final TextView num =  (TextView)view.findViewById(R.id.bus_item_station_num);
			final ImageView reverse =  (ImageView)view.findViewById(R.id.bus_item_reverse_btn);
			ImageView favor = (ImageView)view.findViewById(R.id.bus_item_favor_btn);
			favor.setVisibility(View.GONE);
			
			final ArrayList<BusStationDetailBean> childs = list.get(position);
			// The row always first shows index 0; an empty group would throw here.
			BusStationDetailBean bean = childs.get(0);
			view.setTag(bean);
			String s = bean.getSegmentname();
			
            travel.setTextColor(0xff666666);
            travel.setText(bean.getStart_station()+" - "+bean.getEnd_station());
			if(TextUtils.isEmpty(bean.getStarttime())||"null".equals(bean.getStarttime())){
				lately.setVisibility(View.INVISIBLE);
			}else{
				lately.setVisibility(View.VISIBLE);
				lately.setTextColor(0xffBBBBBB);
				lately.setText("首末班车：" + bean.getStart_station() + bean.getStarttime());
			}
			
			
			// Names over four characters are also shown whole in the type label; shorter ones hide
			// it. Either way the main label gets only the number from parseName.
			if(s.length() > 4){
				name.setText(parseName(s));
				type.setText(s);
			}else{
				name.setText(parseName(s));
				type.setVisibility(View.GONE);
			}
			
			// Reverse is offered only for two-bean groups; other sizes leave the layout's own
			// visibility.
			if (1 == childs.size()) {
				reverse.setVisibility(View.INVISIBLE);
			} else if (2 == childs.size()) {
				reverse.setVisibility(View.VISIBLE);
			}
			
			
            String url = ConfigureUtils.getUrl(api_data, "station_info_common") + "&routeid=" + bean.getRouteid()
                    + "&segmentid=" + bean.getSegmentid() + "&stationseq=" + bean.getStationseq();
			
			
			// A cached response is reused so that scrolling back to a row does not request again;
			// this path always reads real_data1, the first bean's cache.
			if(real_data1.get(position)==null){
				mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
					
					@Override
					public void successResponse(String result) {
						
						// The raw response is cached before parsing, so even a response that fails
						// to parse is reused later instead of being requested again.
						real_data1.put(position, result);
						
						try {
							JSONObject obj = new JSONObject(result);
		                    // A non-empty "message" is shown as is. Otherwise the first "result"
		                    // entry is used: its near_des HTML if present, else a built line,
		                    // where stationnum "3" and distance "1.2km" give "3站,1.2km".
		                    if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))) {
		                        JSONArray array = obj.getJSONArray("result");
		                        if (array.length() > 0) {
		                            JSONObject object = array.getJSONObject(0);
		                            if(Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))){
		                            	StringBuilder sb = new StringBuilder();
		                                sb.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>").append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum")+"站,").append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
		                            	num.setText(Html.fromHtml(sb.toString()));
		                            }else{
		                            	num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
		                            }
		                        }
		                    }else{
		                    	num.setText(JsonUtil.parseJsonBykey(obj, "message"));
		                    }
						} catch (JSONException e) {
							e.printStackTrace();
						}                        
					}
				}, null);
				
			}else{
				try {
					JSONObject obj = new JSONObject(real_data1.get(position));
                    if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))) {
                        JSONArray array = obj.getJSONArray("result");
                        if (array.length() > 0) {
                            JSONObject object = array.getJSONObject(0);
                            if(Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))){
                            	StringBuilder sb = new StringBuilder();
                                sb.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>").append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum")+"站,").append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
                            	num.setText(Html.fromHtml(sb.toString()));
                            }else{
                            	num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
                            }
                        }
                    }else{
                    	num.setText(JsonUtil.parseJsonBykey(obj, "message"));
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
			reverse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BusStationDetailBean bean = null;
					// Each tap flips the row: false shows childs.get(1) and sets true, true shows
					// childs.get(0) and sets false. Index 1 is only reachable because reverse is
					// visible just for two-bean groups.
					if (flags[position]) {
						bean = childs.get(0);
						flags[position] = false;
					}else{
						bean = childs.get(1);
						flags[position] = true;
					}
					
					
		            travel.setTextColor(0xff666666);
		            travel.setText(bean.getStart_station()+" - "+bean.getEnd_station());
					if(TextUtils.isEmpty(bean.getStarttime())||"null".equals(bean.getStarttime())){
						lately.setVisibility(View.INVISIBLE);
					}else{
						lately.setVisibility(View.VISIBLE);
						lately.setTextColor(0xffBBBBBB);
						lately.setText("首末班车：" + bean.getStart_station() + bean.getStarttime());
					}
					
		            String url = ConfigureUtils.getUrl(api_data, "station_info_common") + "&routeid=" + bean.getRouteid()
		                    + "&segmentid=" + bean.getSegmentid() + "&stationseq=" + bean.getStationseq();
					
					
					// The first direction's response is cached in real_data1, the second's in real_data2.
					final Map<Integer, String> cache = flags[position] ? real_data2 : real_data1;
					if (cache.get(position) == null) {
						mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
							
							@Override
							public void successResponse(String result) {
								cache.put(position, result);
								
								try {
									JSONObject obj = new JSONObject(result);
				                    if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))) {
				                        JSONArray array = obj.getJSONArray("result");
				                        if (array.length() > 0) {
				                            JSONObject object = array.getJSONObject(0);
				                            if(Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))){
				                            	StringBuilder sb = new StringBuilder();
				                                sb.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>").append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum")+"站,").append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
				                            	num.setText(Html.fromHtml(sb.toString()));
				                            }else{
				                            	num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
				                            }
				                        }
				                    }else{
				                    	num.setText(JsonUtil.parseJsonBykey(obj, "message"));
				                    }
								} catch (JSONException e) {
									e.printStackTrace();
								}                        
							}
						}, null);
					}else {
						try {
							JSONObject obj = new JSONObject(cache.get(position));
		                    if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))) {
		                        JSONArray array = obj.getJSONArray("result");
		                        if (array.length() > 0) {
		                            JSONObject object = array.getJSONObject(0);
		                            if(Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))){
		                            	StringBuilder sb = new StringBuilder();
		                                sb.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>").append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum")+"站,").append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
		                            	num.setText(Html.fromHtml(sb.toString()));
		                            }else{
		                            	num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
		                            }
		                        }
		                    }else{
		                    	num.setText(JsonUtil.parseJsonBykey(obj, "message"));
		                    }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			});
			
			return view;
		}
    	
    }
    
    private class MyFilterAdapter extends BaseAdapter{

    	/**
    	 * The filter rows read their station ids from list and look up the matching beans in map;
    	 * parseData passes datas and stationIds.
    	 */
    	private HashMap<String, ArrayList<BusStationDetailBean>> map;
    	private ArrayList<String> list;

    	public MyFilterAdapter(HashMap<String, ArrayList<BusStationDetailBean>> map, ArrayList<String> list) {
    		this.map = map;
    		this.list = list;
    	}

    	@Override
    	public int getCount() {
    		return list.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return list.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return 0;
    	}

    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		View view = mLayoutInflater.inflate(R.layout.bus_station_detail_filter_list_item, null);
    		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.bus_station_filter_item_layout);
    		TextView name =  (TextView)view.findViewById(R.id.bus_station_filter_item_name);
    		TextView route =  (TextView)view.findViewById(R.id.bus_station_filter_item_route);
    		ImageView mapbtn = (ImageView)view.findViewById(R.id.bus_station_filter_item_map);
    		// Even rows get a white background and odd rows a light grey, which gives the list
    		// stripes.
    		if (position%2 == 0) {
				layout1.setBackgroundColor(0xffffffff);
			}else{
				layout1.setBackgroundColor(0xfff7f7f7);
			}
    		name.setText(station_name);
    		String id1 = list.get(position);
    		String s = "";
    		// Every id kept in stationIds has at least one bean, so the text always ends with "、"
    		// and the cut below is safe; beans "1路" and "2路" give "1路、2路".
    		for (BusStationDetailBean b : map.get(id1)) {
				s += b.getSegmentname() + "、";
			}
    		map.get(id1).get(0).getBlatitude();
    		map.get(id1).get(0).getBlongitude();
    		route.setText(s.substring(0, s.lastIndexOf("、")));
    		mapbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
    		return view;
    	}

    }
    
    /**
     * The name is cut at the first "-", "路" is removed, and the last run of digits is returned.
     * "12路-快线" gives "12", "K5路" gives "5", and a name without digits gives null.
     */
    private String parseName(String name){
		if (name.contains("-")) {
			name = name.substring(0, name.indexOf("-"));
		}
		String regex = "\\d+";
		String temp = name.replace("路", "");
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(temp);
		String b = null;
		while (m.find()) {
			b =  m.group();
		}
		return b;
	}
    
    
}
