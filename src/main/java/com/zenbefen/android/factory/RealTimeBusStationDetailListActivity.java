/*
 * Shows the bus routes that stop at one named station, which may stand for several station ids
 * joined by commas, with a live next-bus line for each route. onCreate reads the name and ids from
 * the launch bundle, sets the favourite icon from the local database, records a history row and
 * posts GET_DATA to the handler. getData requests the station endpoint and passes the reply back
 * as PARSE_DATA, and parseData builds one stop list per route, the route adapter and a filter
 * adapter keyed by station id. Choosing a filter row posts SET_ITEM_DATA, which narrows the rows
 * to routes that pass that id. Each route row fetches its live info when first bound and caches
 * the raw reply by row position in real_data1 or real_data2, and both caches are cleared whenever
 * the row set is replaced.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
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

@SuppressLint("UseSparseArrays")
public class RealTimeBusStationDetailListActivity extends BaseSimpleActivity {

	/**
	 * Action-bar menu icon whose drawable is kept in step with the favored flag by onCreate and
	 * onMenuClick.
	 */
	private ImageView favorImageView;

	/**
	 * These fields are assigned only by Injection.init(this) in onCreate, so they stay null until
	 * that call.
	 */
	@InjectByName
	private ImageView bus_station_filter_btn;
	@InjectByName
	private XListView list_view;
	@InjectByName
	private ListView bus_station_filter_list;
	@InjectByName
	private TextView bus_station_filter_name;

	/**
	 * Both come from the launch bundle; station_id may hold several ids joined by commas, which
	 * onCreate splits into stationIds.
	 */
	private String station_name, station_id;
	private MyStationAdapter mStationAdapter;
	private MyFilterAdapter mFilterAdapter;

	/**
	 * isShow mirrors whether the filter list is visible and is changed only by show() and hide();
	 * favored mirrors whether a favourite row exists for station_id.
	 */
	private boolean isShow = false , favored;
	/**
	 * One inner list per route, in reply order, holding that route's stop beans; after parseData,
	 * stationIds keeps only the ids that matched at least one stop.
	 */
	private ArrayList<ArrayList<BusStationDetailBean>> list;
	private ArrayList<String> routeIds,stationIds;

	/**
	 * Maps each remaining station id to every stop bean with that id across all routes; it backs
	 * the filter rows.
	 */
	private HashMap<String, ArrayList<BusStationDetailBean>> datas;
	
	/**
	 * Route names from the last parse, each followed by the separator "、", used to build the
	 * favourite brief.
	 */
	private String segmentNames = "";

	// 按列表位置缓存的实时数据（正向 / 反向）
	private Map<Integer, String> real_data1 = new HashMap<Integer, String>();
	/**
	 * Keys are row positions, not route ids, so both maps must be cleared whenever the rows are
	 * replaced, or a row would show another route's cached reply.
	 */
	private Map<Integer, String> real_data2 = new HashMap<Integer, String>();

	/**
	 * Handler message codes: GET_DATA starts the request, PARSE_DATA carries the raw reply in obj,
	 * SET_ITEM_DATA carries the chosen station id in obj.
	 */
	private static final int GET_DATA = 0;
	private static final int PARSE_DATA = 1;
	private static final int SET_ITEM_DATA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		favorImageView = actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
		
		View convertView = mLayoutInflater.inflate(R.layout.bus_station_detail_list, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));

		// Must run before list_view.init and setListeners, since both use the injected views.
		Injection.init(this);
		list_view.init(0, 0);

		initBaseViews();
		setListeners();

		station_name = bundle.getString("stationname");
		station_id = bundle.getString("stationid");
		
		if(!TextUtils.isEmpty(station_name)){
			actionBar.setTitle(station_name);
		}
		
		if(!TextUtils.isEmpty(station_id)){
			// Doubling single quotes escapes them inside the SQL literal, so an id like A'B
			// becomes 'A''B'.
			List<BusFavorStationBean> favors = fdb.findAllByWhere(BusFavorStationBean.class, "stationid='"+station_id.replace("'", "''")+"'");
			if(favors.size() >0){
				ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector_selected);
				favored = true;
			}else{
				ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector);
				favored = false;
			}
			
			// For example "101,205" gives stationIds [101, 205], and a single id gives a
			// one-element list; the request is posted, so it runs after onCreate returns.
			String[] ids = station_id.split(",");
			stationIds = new ArrayList<>(Arrays.asList(ids));
			handler.sendEmptyMessage(GET_DATA);
			
			// String.valueOf turns a null name into the text "null", so replace cannot throw; a
			// history row is saved only if none exists for this name.
			List<BusHistoryStationBean> history = fdb.findAllByWhere(BusHistoryStationBean.class, "station='"+String.valueOf(station_name).replace("'", "''")+"'");
			if(history.size() == 0){
				BusHistoryStationBean bean = new BusHistoryStationBean();
				bean.setStation(station_name);
				bean.setStationid(station_id);
				fdb.save(bean);
			}
		
		}else{
			// Without an id there is nothing to query, so a failure toast is shown and the
			// activity closes.
			showToast(R.string.load_failure, 100);
			finish();
		}
	}
	
	/**
	 * Id passed to addMenu in onCreate and matched in onMenuClick.
	 */
	private final int MENU_FAVER = 2;
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			finish();
			break;
		case MENU_FAVER:
			// The flag decides the direction; removal deletes every favourite row for this id.
			if(favored){
				try {
					fdb.deleteByWhere(BusFavorStationBean.class, "stationid='"+station_id.replace("'", "''")+"'");
					ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector);
					favored = false;
					showToast(R.string.remove_favor_success, 102);
				} catch (Exception e) {
					showToast(R.string.remove_favor_fail, 101);
				}
			}else{
				try {
					BusFavorStationBean bean = new BusFavorStationBean();
					bean.setStationid(station_id);
					bean.setStationname(station_name);
					// Drops the trailing separator, so "1路、2路、" becomes "1路、2路"; if nothing has
					// been parsed yet, lastIndexOf is -1, substring throws, and the catch shows
					// the failure toast without saving.
					bean.setBrief(segmentNames.substring(0, segmentNames.lastIndexOf("、")));
					fdb.save(bean);
					
					ThemeUtil.setImageResource(mContext, favorImageView, R.drawable.favor_selector_selected);
					favored = true;
					showToast(R.string.add_favor_success, 102);
				} catch (Exception e) {
					showToast(R.string.add_favor_fail, 101);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is built, so every step below runs on that thread's queue,
	 * including parsing and adapter updates posted from network callbacks.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA:
				getData();
				break;
			case PARSE_DATA:
				// Appending "" turns a null obj into the text "null".
				String data = msg.obj + "";
				parseData(data);
				break;
			case SET_ITEM_DATA:
				String id = msg.obj + "";
				ArrayList<ArrayList<BusStationDetailBean>> items = new ArrayList<>();
				// Keeps the routes that contain a stop with the chosen id; a route is added once,
				// at its first matching stop.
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
				// Row positions now refer to different routes, so cached live replies are dropped.
				real_data1.clear();
				real_data2.clear();
				// The null branch covers a filter choice made before parseData has built the route
				// adapter.
				if (mStationAdapter == null) {
					mStationAdapter = new MyStationAdapter(items);
					list_view.setAdapter(mStationAdapter);
				} else {
					mStationAdapter.setList(items);
					mStationAdapter.notifyDataSetChanged();
				}
				hide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void setListeners() {

		// Retry swaps the failure layout for the loading layout and requests again.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(GET_DATA);
			}
		});

		bus_station_filter_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShow) {
					hide();
				} else {
					show();
				}
			}
		});

		bus_station_filter_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShow) {
					hide();
				} else {
					show();
				}
			}
		});

		list_view.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing the caches makes rebuilt rows fetch fresh live data instead of reusing
				// old replies.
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
			public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
				// Subtracts header rows so a click on a header gives a negative position and is
				// ignored; the tag is the row's first stop bean, set in getView.
				position = position - list_view.getHeaderViewsCount();
				if (position >= 0) {
					BusStationDetailBean bean = (BusStationDetailBean) clickedView.getTag();
					TextView view = (TextView) clickedView.findViewById(R.id.bus_item_line_name);
					TextView view1 = (TextView) clickedView.findViewById(R.id.bus_item_line_type);
					Bundle bundle = new Bundle();
					bundle.putString("routeid", bean.getRouteid());
					bundle.putString("stationname", bean.getSegmentname());
					Go2Util.startDetailActivity(mContext, sign, "RealTimeBusLineDetailList", null, bundle);
				}
			}
		});

		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 2 is AbsListView's SCROLL_STATE_FLING, so a fling closes an open filter list.
				if (scrollState == 2) {
					if (isShow) {
						hide();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {

			}
		});

		bus_station_filter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is a station id string from stationIds, which SET_ITEM_DATA uses to
				// narrow the rows.
				if (mFilterAdapter != null) {
					Message msg = new Message();
					msg.what = SET_ITEM_DATA;
					msg.obj = mFilterAdapter.getItem(position);
					handler.sendMessage(msg);
				}
			}
		});
	}

	private void getData() {
		// Offline only triggers a warning; the request is still sent.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}

		String url = "";
		try {
			// Commas in the id list are encoded, so "101,205" is sent as 101%2C205; if building
			// the URL throws, url stays empty.
			url = ConfigureUtils.getUrl(api_data, "station") + "&stationid=" + URLEncoder.encode(station_id, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				// Ends the pull-to-refresh and records the time as a millisecond string before
				// handing the reply to parseData.
				list_view.stopRefresh();
				list_view.setRefreshTime(System.currentTimeMillis() + "");
				Message msg = new Message();
				msg.what = PARSE_DATA;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// The error toast shows only when connected, since getData already warned about
				// being offline.
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
				list_view.stopRefresh();
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	private void show() {
		bus_station_filter_list.setVisibility(View.VISIBLE);
		isShow = true;
	}

	private void hide() {
		bus_station_filter_list.setVisibility(View.GONE);
		isShow = false;
	}

	/**
	 * One row per station id in stationIds order; the map supplies the route names shown under
	 * each id.
	 */
	private class MyFilterAdapter extends BaseAdapter {

		private ArrayList<String> list;
		private HashMap<String, ArrayList<BusStationDetailBean>> map;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call; convertView is not reused.
			View view = mLayoutInflater.inflate(R.layout.bus_station_detail_filter_list_item, null);

			LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.bus_station_filter_item_layout);
			TextView name = (TextView) view.findViewById(R.id.bus_station_filter_item_name);
			TextView route = (TextView) view.findViewById(R.id.bus_station_filter_item_route);
			ImageView mapbtn = (ImageView) view.findViewById(R.id.bus_station_filter_item_map);

			// Rows alternate between white on even positions and light grey on odd ones.
			if (position % 2 == 0) {
				layout1.setBackgroundColor(Color.WHITE);
			} else {
				layout1.setBackgroundColor(0xfff7f7f7);
			}

			name.setText(station_name);
			String id = list.get(position);
			String s = "";
			// Joins the route names, e.g. beans for "1路" and "5路" give "1路、5路、", trimmed below;
			// parseData removed ids with no stops, so the list is non-empty and the separator is
			// found.
			for (BusStationDetailBean b : map.get(id)) {
				s += b.getSegmentname() + "、";
			}
			map.get(id).get(0).getBlatitude();
			map.get(id).get(0).getBlongitude();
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
	 * An exact "[]" reply means no routes, so a toast is shown and the activity closes; any other
	 * reply must be a JSON array of route objects, each with a "station" array.
	 */
	private void parseData(String data) {
		if (("[]").equals(data)) {
			showToast("无线路信息", 0);
			this.finish();
		} else {
			try {
				routeIds = new ArrayList<String>();
				list = new ArrayList<ArrayList<BusStationDetailBean>>();
				ArrayList<BusStationDetailBean> items = new ArrayList<BusStationDetailBean>();
				// Reset so that a refresh does not append the route names a second time.
				segmentNames = "";

				JSONArray arr = new JSONArray(data);
				for (int i = 0, len = arr.length(); i < len; i++) {
					JSONObject obj = arr.getJSONObject(i);
					JSONArray array = obj.getJSONArray("station");
					segmentNames += JsonUtil.parseJsonBykey(obj, "segmentname2")+"、";
					routeIds.add(JsonUtil.parseJsonBykey(obj, "routeid"));
					ArrayList<BusStationDetailBean> beans = new ArrayList<BusStationDetailBean>();
					for (int j = 0, l = array.length(); j < l; j++) {
						JSONObject object = array.getJSONObject(j);
						BusStationDetailBean bean = new BusStationDetailBean();
						// The name comes from the route object while the other fields come from
						// the stop object, so every stop bean carries its route's name.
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
						// items flattens the stops of all routes for the id lookup below.
						items.add(bean);
					}
					list.add(beans);
				}

				// A fresh adapter over all routes replaces any filtered one, so a refresh shows
				// every route again.
				mStationAdapter = new MyStationAdapter(list);
				list_view.setAdapter(mStationAdapter);
				list_view.setPullLoadEnable(false);

				datas = new HashMap<String, ArrayList<BusStationDetailBean>>();
				// For example ids [101, 205] where only 101 matches a stop give datas {101: [...]}
				// after the removal below and stationIds [101].
				for (String id : stationIds) {
					ArrayList<BusStationDetailBean> temps = new ArrayList<BusStationDetailBean>();
					for (BusStationDetailBean b : items) {
						if (id.equals(b.getStationid())) {
							temps.add(b);
						}
					}
					datas.put(id, temps);
				}

				// Ids to drop are gathered first, because removing from stationIds while looping
				// over it would throw ConcurrentModificationException.
				ArrayList<String> ids = new ArrayList<String>();
				for (String id : stationIds) {
					if (datas.get(id).size() == 0) {
						datas.remove(id);
						ids.add(id);
					}
				}

				stationIds.removeAll(ids);

				StringBuilder sb = new StringBuilder();
				sb.append("<font color='#999999'>").append("共有 ").append("</font>")
						.append("<font color='#DD5858'>").append(stationIds.size()).append("</font>")
						.append("<font color='#999999'>").append(" 个同名站点").append("</font>");
				// The count shown is the number of ids left after the removal.
				bus_station_filter_name.setText(Html.fromHtml(sb.toString()));

				mFilterAdapter = new MyFilterAdapter(datas, stationIds);
				bus_station_filter_list.setAdapter(mFilterAdapter);

				list_view.setVisibility(View.VISIBLE);
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				showToast(R.string.load_failure, 100);
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
				Log.d("wuxi", "BusStationDetailListActivity parseData() e = " + e);
			}
		}

	}

	/**
	 * One row per route; each row shows its first stop bean and the reverse button switches to the
	 * second.
	 */
	private class MyStationAdapter extends BaseAdapter {

		private boolean[] flags;// 标志位，标志是否切换到反向线路
		private ArrayList<ArrayList<BusStationDetailBean>> list;

		public MyStationAdapter(ArrayList<ArrayList<BusStationDetailBean>> list) {
			this.list = list;
			// A fresh array is all false, so every row starts on its first bean.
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

		/**
		 * Resets the flags to match the new rows; the caller must still call notifyDataSetChanged.
		 */
		public void setList(ArrayList<ArrayList<BusStationDetailBean>> list) {
			this.list = list;
			flags = new boolean[list.size()];
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = mLayoutInflater.inflate(R.layout.bus_near_list_item, null);
			final TextView name = (TextView) view.findViewById(R.id.bus_item_line_name);
			final TextView type = (TextView) view.findViewById(R.id.bus_item_line_type);
			final TextView travel = (TextView) view.findViewById(R.id.bus_item_travel);
			final TextView lately = (TextView) view.findViewById(R.id.bus_item_lately_station);
			final TextView num = (TextView) view.findViewById(R.id.bus_item_station_num);
			final ImageView reverse = (ImageView) view.findViewById(R.id.bus_item_reverse_btn);
			final ImageView favor = (ImageView) view.findViewById(R.id.bus_item_favor_btn);
			
			favor.setVisibility(View.GONE);

			final ArrayList<BusStationDetailBean> childs = list.get(position);
			// Requires each route list to hold at least one bean; the bean is tagged on the view
			// for the item click.
			final BusStationDetailBean bean = childs.get(0);
			view.setTag(bean);

			String s = bean.getSegmentname();
			travel.setTextColor(0xff666666);
			travel.setText(bean.getStart_station() + " - " + bean.getEnd_station());

			// Both an empty value and the literal text "null" count as no start time, and the line
			// is then hidden.
			if (!TextUtils.isEmpty(bean.getStarttime())&&!("null").equals(bean.getStarttime())) {
				lately.setVisibility(View.VISIBLE);
				lately.setTextColor(0xffbbbbbb);
				lately.setText("首末班车：" + bean.getStart_station() + bean.getStarttime());
			} else {
				lately.setVisibility(View.INVISIBLE);
			}

			// parseName keeps only the number, so names over four characters also show in full in
			// the type field, while shorter ones hide it.
			if (s.length() > 4) {
				name.setText(parseName(s));
				type.setText(s);
			} else {
				name.setText(parseName(s));
				type.setVisibility(View.GONE);
			}

			// The reverse button is shown only for exactly one or two beans as set here; other
			// sizes keep the layout's visibility.
			if (1 == childs.size()) {
				reverse.setVisibility(View.INVISIBLE);
			} else if (2 == childs.size()) {
				reverse.setVisibility(View.VISIBLE);
			}

			// Live info is keyed by the first bean's route, segment and stop sequence.
			String url = ConfigureUtils.getUrl(api_data, "station_info_common") + "&routeid=" + bean.getRouteid() + "&segmentid="
					+ bean.getSegmentid() + "&stationseq=" + bean.getStationseq();
			// The first bind of a position fetches and caches; later binds reuse the cached reply
			// without a network call.
			if(real_data1.get(position) == null){
				mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

					@Override
					public void successResponse(String response) {
						// Stored before parsing, so even a reply that fails to parse stays cached
						// for this position.
						real_data1.put(position, response);
						
						try {
							JSONObject obj = new JSONObject(response);
							// An empty message means success: the first result shows near_des if
							// present, otherwise its stop count and distance; a non-empty message
							// is shown as is.
							if(TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))){
								JSONArray array = obj.getJSONArray("result");
								if(array.length() > 0){
									JSONObject object = array.getJSONObject(0);
									if(Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))){
										StringBuilder sb = new StringBuilder();
										sb.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>")
										.append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum")+"站,").append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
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
				// Same display rules as the fetch callback above, applied to the cached reply.
				try {
					JSONObject obj = new JSONObject(real_data1.get(position));
					if(TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))){
						JSONArray array = obj.getJSONArray("result");
						if(array.length() > 0){
							JSONObject object = array.getJSONObject(0);
							if(Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))){
								StringBuilder sb = new StringBuilder();
								sb.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>")
								.append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum")+"站,").append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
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
					// false moves the row to the second bean and true moves it back to the first;
					// the second bean exists because the button is visible only for two beans.
					if (flags[position]) {
						bean = childs.get(0);
						flags[position] = false;
					} else {
						bean = childs.get(1);
						flags[position] = true;
					}
					travel.setTextColor(0xff666666);
					travel.setText(bean.getStart_station() + " - " + bean.getEnd_station());

					if (!TextUtils.isEmpty(bean.getStarttime())&&!("null").equals(bean.getStarttime())) {
						lately.setVisibility(View.VISIBLE);
						lately.setTextColor(0xffbbbbbb);
						lately.setText("首末班车：" + bean.getStart_station() + bean.getStarttime());
					} else {
						lately.setVisibility(View.INVISIBLE);
					}
					
					String url = ConfigureUtils.getUrl(api_data, "station_info_common") + "&routeid=" + bean.getRouteid()
							+ "&segmentid=" + bean.getSegmentid() + "&stationseq=" + bean.getStationseq();
					
					// Picked after the flag flips, so the second bean's reply is cached in
					// real_data2 and the first bean's in real_data1.
					final Map<Integer, String> cache = flags[position] ? real_data2 : real_data1;
					if(cache.get(position) == null){
						mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

							@Override
							public void successResponse(String response) {
								cache.put(position, response);
								
								try {
									JSONObject obj = new JSONObject(response);
									if(TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))){
										JSONArray array = obj.getJSONArray("result");
										if(array.length() > 0){
											JSONObject object = array.getJSONObject(0);
											if(Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))){
												StringBuilder sb = new StringBuilder();
												sb.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>")
												.append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum")+"站,").append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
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
							JSONObject obj = new JSONObject(cache.get(position));
							if(TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))){
								JSONArray array = obj.getJSONArray("result");
								if(array.length() > 0){
									JSONObject object = array.getJSONObject(0);
									if(Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))){
										StringBuilder sb = new StringBuilder();
										sb.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>")
										.append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum")+"站,").append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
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

	/**
	 * Cuts at the first "-", removes "路" and returns the last run of digits, e.g. "K12路-区间"
	 * becomes "K12" and gives "12"; a name with no digits returns null.
	 */
	private String parseName(String name) {
		if (name.contains("-")) {
			name = name.substring(0, name.indexOf("-"));
		}

		String regex = "\\d+";
		name = name.replace("路", "");
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(name);

		String b = null;
		while (m.find()) {
			b = m.group();
		}
		return b;
	}

}
