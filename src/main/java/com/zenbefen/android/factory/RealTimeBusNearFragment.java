/*
 * Shows public-transport lines that stop near the user's position, or near a point picked on a map
 * screen, and shows each line's next-bus text. A location result or a picked point becomes a
 * GET_NEAR_DATA message, which requests nearby segments; the response comes back as a
 * PARSE_NEAR_DATA message that builds MyNearAdapter and starts a reverse geocode, whose address
 * then shows in a banner for three seconds. Every step runs through the one Handler made in
 * onCreate, so onCreate must run before initView. Rows fetch arrival text lazily and keep it in
 * real_data1 and real_data2, keyed by row position, until a refresh or a new parse empties them.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.BusFavorRouteBean;
import com.zenbefen.android.factory.bean.BusStationDetailBean;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class RealTimeBusNearFragment extends BaseFragment implements OnGetGeoCoderResultListener{
	@InjectByName
	private XListView list_view;
	@InjectByName
	private LinearLayout request_layout;
	@InjectByName
	private LinearLayout near_location_layout;
	@InjectByName
	private LinearLayout near_location_failed_layout;
	@InjectByName
	private TextView bus_select_location_btn;
	@InjectByName
	private View bus_select_location_btn_line;
	@InjectByName
	private TextView bus_relocation_btn;
	@InjectByName
	private TextView bus_near_declare;
	@InjectByName
	private ImageView near_to_line_btn;
	@InjectByName
	private ImageView near_to_station_btn;
	@InjectByName
	private ImageView near_to_transfer_btn;
	@InjectByName
	private ImageView bus_near_empty;
	@InjectByName
	private TextView near_location_text;

	private List<ArrayList<BusStationDetailBean>> near_data;
	private Handler handler;
	private MyNearAdapter mNearAdapter;
	
	private OnSelectItem mOnSelectItem;
	
	private String lat = "";
	private String lng = "";
	/**
	 * Arrival response per row position for each row's first direction (index 0 of its list); a
	 * null entry means the row still needs a request.
	 */
	private Map<Integer, String> real_data1 = new HashMap<Integer, String>();
	/**
	 * Arrival response per row position for each row's second direction (index 1), filled only
	 * once a row has been flipped with its reverse button.
	 */
	private Map<Integer, String> real_data2 = new HashMap<Integer, String>();
	/**
	 * Message codes for the handler; SHOW_PROGRESS, despite its name, hides the address banner.
	 */
	private static final int GET_LOCATION = 0;
	private static final int GET_NEAR_DATA = 1;
	private static final int SHOW_LOCATION_FAILED_UI = 2;
	private static final int PARSE_NEAR_DATA = 3;
	private static final int SHOW_PROGRESS = 4;
	private Animation anim_top_in, anim_top_out;
	/**
	 * True while the address banner is showing; it keeps show() and hide() from replaying their
	 * animations.
	 */
	private boolean isShow = false;
	
	private GeoCoder mSearch = null;
	
	/**
	 * Action tag sent to the map picker and matched in onEventMainThread, so the picked point
	 * comes back to this fragment as an event.
	 */
	private String near_action = "action_near_choose";
	
	public interface OnSelectItem{
		void onSelect(String type);
	}
	
	/**
	 * The no-argument constructor leaves module_data unset; the other constructor sets it.
	 */
	public RealTimeBusNearFragment() {
	}

	public RealTimeBusNearFragment(Map<String, String> module_data) {
		super();
		this.module_data = module_data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out);
		mSearch = GeoCoder.newInstance(); //初始化搜索模块，注册事件监听
		mSearch.setOnGetGeoCodeResultListener(this);
		// Every state change goes through this handler, so the network callbacks and the location
		// callback reach the views by posting messages rather than by touching them directly.
		handler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case GET_LOCATION:
					getLocation();
					break;
				// Stores the coordinates in the lat and lng fields before requesting, so the
				// fields always hold the last point asked for.
				case GET_NEAR_DATA:
					Bundle bundle = msg.getData();
					lat = bundle.getString("latitude");
					lng = bundle.getString("longitude");
					getNearData(lat, lng);
					break;
				// Location failure hides the progress, the list and the empty image, and shows
				// only the failure layout with its relocate button.
				case SHOW_LOCATION_FAILED_UI:
					request_layout.setVisibility(View.GONE);
					list_view.setVisibility(View.GONE);
					bus_near_empty.setVisibility(View.GONE);
					near_location_failed_layout.setVisibility(View.VISIBLE);
					break;
				case SHOW_PROGRESS:
					hide();
					break;
				case PARSE_NEAR_DATA:
					// arg1 and arg2 carry microdegrees, and msg.obj is turned into a String by
					// concatenation.
					parseNearData(msg.obj + "", msg.arg1, msg.arg2);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The content view is built once and kept across view recreation; only the first call
		// inflates it and starts locating.
		if (mContentView == null) {
			initView();
		}
		// A kept view may still be attached to the old container, and adding a view that has a
		// parent throws, so it is detached first.
		ViewGroup p = (ViewGroup) mContentView.getParent();
		if (p != null) {
			p.removeView(mContentView);
		}
		return mContentView;
	}
	
	private void initView(){
		mContentView = mLayoutInflater.inflate(R.layout.bus_near, null);
		Injection.init(this, mContentView);
		initBaseViews();
		// Sets up the pull-to-refresh list; onRefresh below reruns the whole locate-and-load
		// chain.
		list_view.init(Util.toDip(25), 0);
		
		// The map-pick button and its divider show only when the "hasMapFun" setting is exactly
		// "1"; any other value, or none (default "0"), hides both.
		if (ConfigureUtils.getMultiValue(this.api_data, "hasMapFun", "0").equals("1")) {
			bus_select_location_btn.setVisibility(View.VISIBLE);
			bus_select_location_btn_line.setVisibility(View.VISIBLE);
		}else {
			bus_select_location_btn.setVisibility(View.GONE);
			bus_select_location_btn_line.setVisibility(View.GONE);
		}
		
		final String gongjiao_declareinfo = ConfigureUtils.getMultiValue(this.api_data, "disclaimer", "");//免责说明文本
		final String gongjiao_declareurl = ConfigureUtils.getMultiValue(this.api_data, "gongjiao_declareurl", "");//免责说明文本跳转的url
		// With no disclaimer text the line is hidden; otherwise tapping it opens the configured
		// link through Go2Util.
		if (TextUtils.isEmpty(gongjiao_declareinfo)) {
			bus_near_declare.setVisibility(View.GONE);
		}else {
			bus_near_declare.setVisibility(View.VISIBLE);
			bus_near_declare.setText(gongjiao_declareinfo);
			if (!TextUtils.isEmpty(gongjiao_declareinfo)) {
				bus_near_declare.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Go2Util.goTo(mContext, "", gongjiao_declareurl, "", null);
					}
				});
			}
		}
			
		// The message is only queued, so setListeners below still runs before getLocation starts.
		handler.sendEmptyMessage(GET_LOCATION);
		setListeners();
		
		// Registers for events once, together with the one-time view build, and onDestroy undoes
		// it.
		EventUtil.getInstance().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventUtil.getInstance().unregister(this);
	}
	
	@Override
	public void onEventMainThread(EventBean event) {
		super.onEventMainThread(event);
		// Only events for this module's sign and near_action are handled, which is the action the
		// map picker was started with.
		if (EventUtil.isEvent(event, sign, near_action)) {
			Bundle bundle = (Bundle) event.object;
			if (bundle != null) {
				String name = bundle.getString("address");
				String lat = bundle.getString("lat");
				String lng = bundle.getString("lng");
				// Both coordinates must be present to load data; a name alone still updates the
				// banner.
				if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
					handlerNearData(lat, lng);
				}
				if (!TextUtils.isEmpty(name)) {
					StringBuilder sb = new StringBuilder();
					sb.append("<font color='#999999'>").append("位置 ").append("</font>")
			        .append("<font color='#3b9ac6'>").append(name).append("</font>");
					near_location_text.setText(Html.fromHtml(sb.toString()));
					show();
				}
			}
		}
	}
	
	/**
	 * Wires pull-to-refresh, row taps, the map-pick and relocate buttons, and the three buttons
	 * that report "line", "station" or "transfer" to the OnSelectItem listener.
	 */
	private void setListeners(){
		list_view.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Both caches are emptied first so the redrawn rows fetch fresh arrival text
				// instead of reusing the old responses.
				real_data1.clear();
				real_data2.clear();
				handler.sendEmptyMessage(GET_LOCATION);
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
		
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (getActivity() == null) {
					return;
				}
				// Tap positions count the list's header views; subtracting them gives the adapter
				// index, and taps on a header come out negative and are ignored.
				position = position - list_view.getHeaderViewsCount();
				if (position >= 0) {
					// The row's tag is the bean for the direction shown now, because the reverse
					// button rewrites the tag when it flips.
					BusStationDetailBean bean = (BusStationDetailBean)view.getTag();
					try {
						TextView text_name = (TextView)view.findViewById(R.id.bus_item_line_name);
						TextView text_type = (TextView)view.findViewById(R.id.bus_item_line_type);
						TextView text_lately = (TextView)view.findViewById(R.id.bus_item_lately_station);
						Bundle bundle = new Bundle();
						bundle.putString("segmentid", bean.getSegmentid());
						bundle.putString("stationname", bean.getSegmentname());
						bundle.putString("routeid", bean.getRouteid());
						bundle.putString("stationseq", bean.getStationseq());
						bundle.putString("station_flag", mNearAdapter.getStationFlag(position));
						// Removes the label prefix that getView writes in front of the station
						// name, so only the name is passed on.
						bundle.putString("near_station", text_lately.getText().toString().replace("离我最近站 ", ""));
						Go2Util.startDetailActivity(mContext, sign, "RealTimeBusLineDetailList", null, bundle);
					} catch (Exception e) {
					}
					
				}
				
			}
		});
		
		bus_select_location_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getActivity() == null) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("type", "line");
				// The picker returns its result as an event carrying this action, handled in
				// onEventMainThread.
				bundle.putString("action", near_action);
				Go2Util.startDetailActivityForResult(mContext, sign, "RealTimeBusNearMap", null, bundle, 111);
			}
		});
		
		// Relocating shows the progress layout again and restarts the chain from GET_LOCATION.
		bus_relocation_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				request_layout.setVisibility(View.VISIBLE);
				list_view.setVisibility(View.GONE);
				near_location_failed_layout.setVisibility(View.GONE);
				handler.sendEmptyMessage(GET_LOCATION);
			}
		});
		
		near_to_line_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnSelectItem != null) {
					mOnSelectItem.onSelect("line");
				}
			}
		});
		
		near_to_station_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnSelectItem != null) {
					mOnSelectItem.onSelect("station");
				}
			}
		});
		
		near_to_transfer_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnSelectItem != null) {
					mOnSelectItem.onSelect("transfer");
				}
			}
		});
	}
	
	/**
	 * Receives the "line", "station" or "transfer" choice from the three shortcut buttons; with no
	 * listener set, those taps do nothing.
	 */
	public void setOnSelectItem(OnSelectItem mOnSelectItem) {
		this.mOnSelectItem = mOnSelectItem;
	}
	
	/**
	 * The coordinates come from Variable.LAT and Variable.LNG, not from the BDLocation argument.
	 */
	private void getLocation(){
		LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
			
			@Override
			public void onReceiveLocationSuccess(BDLocation location) {
				handlerNearData(Variable.LAT, Variable.LNG);
			}
			
			@Override
			public void onReceiveLocationFail() {
				showToast(R.string.bus_location_failed, 101);
				handler.sendEmptyMessage(SHOW_LOCATION_FAILED_UI);
			}
		});
	}
	
	/**
	 * Packs the coordinates into a GET_NEAR_DATA message, so map-picked points and located points
	 * follow the same path.
	 */
	private void handlerNearData(String lat, String lng){
		Message msg = new Message();
		msg.what = GET_NEAR_DATA;
		Bundle b = new Bundle();
		b.putString("latitude", lat);
		b.putString("longitude", lng);
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	/**
	 * Requests segments within the fixed radius around the point; on success it posts the raw
	 * response with the coordinates, and on error it shows the empty image or keeps the existing
	 * rows.
	 */
	private void getNearData(final String lat, final String lng){
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}
		// Coordinates are appended as given, with a fixed radius of 1000.000000.
		String url = ConfigureUtils.getUrl(api_data, "get_segment") + "&lat=" + lat + "&lng=" + lng + "&rad=1000.000000";
		
		Log.d("wuxi", "url = " + url);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				// Ends the pull-to-refresh spinner and records the refresh time as epoch
				// milliseconds in text.
				list_view.stopRefresh();
				list_view.setRefreshTime(System.currentTimeMillis()+"");
				Message msg = new Message();
				msg.what = PARSE_NEAR_DATA;
				msg.obj = response;
				// coordinates travel as microdegrees in the message
				msg.arg1 = (int)(Double.parseDouble(lat) * 1e6);
				msg.arg2 = (int)(Double.parseDouble(lng) * 1e6);
				handler.sendMessage(msg);
				
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			// An error toast is shown and the progress and failure layouts are hidden whatever the
			// list holds.
			@Override
			public void errorResponse(String error) {
				list_view.stopRefresh();
				showToast(R.string.bus_location_failed, 100);
				request_layout.setVisibility(View.GONE);
				list_view.setVisibility(View.GONE);
				near_location_failed_layout.setVisibility(View.GONE);
				// When an error comes during a refresh and rows are already loaded, the empty
				// image stays hidden and the list is shown again.
				if (list_view != null && list_view.getAdapter() != null
						&& list_view.getAdapter().getCount() > 0) {
					bus_near_empty.setVisibility(View.GONE);
					list_view.setVisibility(View.VISIBLE);
				}else {
					bus_near_empty.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Expects a JSON array in which each element has "segmentname2" and a "station" array; each
	 * element becomes one row, and each station entry one direction of that row. The arguments are
	 * microdegrees, turned back to degrees for the reverse geocode.
	 */
	private void parseNearData(String data, int lat, int lng){
		try {
			// A new list is made for every response, so rows from the previous point never mix
			// with the new ones.
			near_data = new ArrayList<ArrayList<BusStationDetailBean>>();
			JSONArray arr = new JSONArray(data);
			int len = arr.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = arr.getJSONObject(i);
				JSONArray array = obj.getJSONArray("station");
				ArrayList<BusStationDetailBean> beans = new ArrayList<BusStationDetailBean>();
				int l = array.length();
				for (int j = 0; j < l; j++) {
					JSONObject object = array.getJSONObject(j);
					BusStationDetailBean bean = new BusStationDetailBean();
					// The segment name comes from the outer element, so all directions of a row
					// share it.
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
					bean.setRemoving(JsonUtil.parseJsonBykey(object, "removing"));
					// The station flag is the same "stationseq" value; it is what row taps pass on
					// as station_flag.
					bean.setStation_flag(JsonUtil.parseJsonBykey(object, "stationseq"));
					beans.add(bean);
				}
				near_data.add(beans);
			}
			
			// Row positions now mean different lines, so both caches are emptied before the new
			// adapter asks for arrival text.
			real_data1.clear();
			real_data2.clear();
			mNearAdapter = new MyNearAdapter(near_data);
			list_view.setAdapter(mNearAdapter);
			list_view.setPullLoadEnable(false);
			
			request_layout.setVisibility(View.GONE);
			near_location_failed_layout.setVisibility(View.GONE);
			// Example: arg1 31500000 and arg2 120300000 give 31.5 and 120.3; the address from this
			// lookup arrives in onGetReverseGeoCodeResult.
			LatLng ptCenter = new LatLng(lat / 1e6, lng / 1e6);
	        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	        list_view.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// Any parse or view error lands here, leaving progress, list and failure layout
			// hidden.
			Log.d("wuxi", "BusFragmen getNearData() e = " + e);
			request_layout.setVisibility(View.GONE);
			list_view.setVisibility(View.GONE);
			near_location_failed_layout.setVisibility(View.GONE);
			// If the previous adapter still has rows the empty image stays hidden; otherwise it is
			// shown.
			if (list_view != null && list_view.getAdapter() != null
					&& list_view.getAdapter().getCount() > 0) {
				bus_near_empty.setVisibility(View.GONE);
			}else {
				bus_near_empty.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Each call restarts the three-second timer by dropping the pending hide first. Example: calls
	 * at 0 s and 2 s hide the banner at 5 s.
	 */
	private void show(){
		if (!isShow) {
			near_location_layout.setVisibility(View.VISIBLE);
			near_location_layout.startAnimation(anim_top_in);
		}
		isShow = true;
		handler.removeMessages(SHOW_PROGRESS);
		handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 3000);
	}
	
	/**
	 * Runs when the delayed SHOW_PROGRESS message arrives; the isShow check keeps it from
	 * animating a banner that is already gone.
	 */
	private void hide(){
		if (isShow) {
			near_location_layout.setVisibility(View.GONE);
			near_location_layout.startAnimation(anim_top_out);
		}
		isShow = false;
	}
	
	/**
	 * One row per nearby line. The three arrays are indexed by row position and sized once from
	 * the list, so they are valid only for the list given to the constructor.
	 */
	private class MyNearAdapter extends BaseAdapter {
		/**
		 * The bean last bound or flipped in any row; getView and the reverse buttons all write
		 * this one field.
		 */
		private BusStationDetailBean bean;
		private List<ArrayList<BusStationDetailBean>> list;
		/**
		 * Per row, true while the second direction is shown; false, the default, means the first.
		 */
		private boolean[] flags;
		/**
		 * Station flag of the direction each row shows now; it stays null until that row has been
		 * drawn.
		 */
		private String[] stationFlag;
		/**
		 * Per row, whether the line's route id is saved as a favourite, read from the database on
		 * each draw.
		 */
		private final boolean[] favored;

		public MyNearAdapter(List<ArrayList<BusStationDetailBean>> list) {
			super();
			this.list = list;
			this.flags = new boolean[list.size()];
			favored = new boolean[list.size()];
			this.stationFlag = new String[list.size()];
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * All rows report id 0; taps are resolved by position and by the row's tag.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Used by the row tap handler, with a position already corrected for header views.
		 */
		public String getStationFlag(int position){
			return stationFlag[position];
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, so every draw starts from the first direction and
			// rereads favourite state.
			final View view = mLayoutInflater.inflate(R.layout.bus_near_list_item, null);
			TextView bus_item_line_name = (TextView)view.findViewById(R.id.bus_item_line_name);
			TextView bus_item_line_type = (TextView)view.findViewById(R.id.bus_item_line_type);
			final TextView bus_item_travel = (TextView)view.findViewById(R.id.bus_item_travel);
			final TextView bus_item_lately_station = (TextView)view.findViewById(R.id.bus_item_lately_station);
			final TextView bus_item_station_num = (TextView)view.findViewById(R.id.bus_item_station_num);
			ImageView bus_item_reverse_btn = (ImageView)view.findViewById(R.id.bus_item_reverse_btn);
			final ImageView bus_item_favor_btn = (ImageView)view.findViewById(R.id.bus_item_favor_btn);
			
			// Each row list is expected to hold one or two directions; index 0 is shown first.
			final ArrayList<BusStationDetailBean> childs = list.get(position);
			bean = childs.get(0);
			view.setTag(bean);
			stationFlag[position] = bean.getStation_flag();
			String s = bean.getSegmentname();
			String name;
			// The first two characters of the segment name become the line name and the rest the
			// line type. Example: "K1Express" gives "K1" and "Express"; "K1" alone hides the type
			// view.
			if (s.length() > 2) {
				name = s.substring(0, 2);
				bus_item_line_type.setText(s.substring(2, s.length()));
				bus_item_line_type.setVisibility(View.VISIBLE);
			}else {
				name = s;
				bus_item_line_type.setVisibility(View.GONE);
			}
			bus_item_line_name.setText(name);
			// One direction leaves the reverse button INVISIBLE, so the layout keeps its space;
			// two show it; other sizes keep the layout's default.
			if (1 == childs.size()) {
				bus_item_reverse_btn.setVisibility(View.INVISIBLE);
			}else if (2 == childs.size()) {
				bus_item_reverse_btn.setVisibility(View.VISIBLE);
			}
			
			// Favourite state is looked up by the route id of the first direction.
			List<BusFavorRouteBean> favors = fdb.findAllByWhere(BusFavorRouteBean.class, routeIdWhere(bean.getRouteid()));
			if (favors.size() > 0) {
				ThemeUtil.setImageResource(mContext,bus_item_favor_btn, R.drawable.bus_route_favored_btn_select_bg);
				favored[position] = true;
			}else {
				ThemeUtil.setImageResource(mContext,bus_item_favor_btn, R.drawable.bus_route_favor_btn_select_bg);
				favored[position] = false;
			}

			// The destination shows as a grey label followed by the end station in blue, built as
			// HTML font tags.
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#999999'>").append("开往 ").append("</font>")
	        .append("<font color='#3b9ac6'>").append(bean.getEnd_station()).append("</font>");
			bus_item_travel.setText(Html.fromHtml(sb.toString()));
			
			StringBuilder sb1 = new StringBuilder();
			sb1.append("<font color='#999999'>").append("离我最近站 ").append("</font>")
	        .append("<font color='#DD5858'>").append(bean.getStationname()).append("</font>");
			bus_item_lately_station.setText(Html.fromHtml(sb1.toString()));
			
			// Arrival info is requested per route, segment and station sequence of the direction
			// shown.
			String url = ConfigureUtils.getUrl(api_data, "station_info_common") + "&routeid=" + bean.getRouteid() +
					"&segmentid=" + bean.getSegmentid() + "&stationseq=" + bean.getStationseq();
			Log.d("wuxi", "url = " + url);
			// Each line's arrival text is fetched once per position and then kept. Later redraws
			// of the same row build the text from real_data1 and skip the network. The cache
			// empties on pull-to-refresh and when new near data is parsed.
			if (real_data1.get(position) == null) {
				mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
					
					@Override
					public void successResponse(String response) {
						real_data1.put(position, response);
						try {
							JSONObject obj = new JSONObject(response);
							// An empty "message" means success: the first "result" entry gives
							// either its "near_des" text, shown as HTML, or, when that is empty, a
							// line built from "stationnum" and "distance". A non-empty "message"
							// is shown as plain text.
							if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))) {
								JSONArray array = obj.getJSONArray("result");
								if (array.length() > 0) {
									JSONObject object = array.getJSONObject(0);
									if (Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))) {
										StringBuilder sb = new StringBuilder();
										sb.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>")
								        .append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum") + "站,")
								        .append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
										bus_item_station_num.setText(Html.fromHtml(sb.toString()));
									}else
										bus_item_station_num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
								}
							}else
								bus_item_station_num.setText(JsonUtil.parseJsonBykey(obj, "message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, null);
			}else {
				// Cached response: the text is rebuilt from the stored JSON exactly as in the
				// callback above, with no request.
				try {
					JSONObject obj = new JSONObject(real_data1.get(position));
					if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))) {
						JSONArray array = obj.getJSONArray("result");
						if (array.length() > 0) {
							JSONObject object = array.getJSONObject(0);
							if (Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))) {
								StringBuilder sb2 = new StringBuilder();
								sb2.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>")
						        .append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum") + "站,")
						        .append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
								bus_item_station_num.setText(Html.fromHtml(sb2.toString()));
							}else
								bus_item_station_num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
						}
					}else
						bus_item_station_num.setText(JsonUtil.parseJsonBykey(obj, "message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Flipping switches between index 0 and index 1 and updates the tag, station flag,
			// destination, nearest stop and arrival text to match.
			bus_item_reverse_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Example: flags false shows index 1 and sets true; the next tap shows index 0
					// and sets false.
					if (flags[position]) {
						bean = childs.get(0);
						flags[position] = false;
					}else {
						bean = childs.get(1);
						flags[position] = true;
					}
					// Tap handlers read this flag, so it must follow the direction now on screen.
					stationFlag[position] = bean.getStation_flag();
					view.setTag(bean);
					// Chosen after flags is updated, so true picks real_data2 for index 1 and
					// false picks real_data1 for index 0.
					final Map<Integer, String> realData = flags[position] ? real_data2 : real_data1;
					
					StringBuilder sb = new StringBuilder();
					sb.append("<font color='#999999'>").append("开往 ").append("</font>")
			        .append("<font color='#3b9ac6'>").append(bean.getEnd_station()).append("</font>");
					bus_item_travel.setText(Html.fromHtml(sb.toString()));
					
					StringBuilder sb3 = new StringBuilder();
					sb3.append("<font color='#999999'>").append("离我最近站 ").append("</font>")
			        .append("<font color='#DD5858'>").append(bean.getStationname()).append("</font>");
					bus_item_lately_station.setText(Html.fromHtml(sb3.toString()));
					
					String url = ConfigureUtils.getUrl(api_data, "station_info_common") + "&routeid=" + bean.getRouteid() +
							"&segmentid=" + bean.getSegmentid() + "&stationseq=" + bean.getStationseq();
					
					// real_data2 holds the arrival text for the second direction (childs.get(1)),
					// kept apart from real_data1, which holds the first. realData is the one for
					// the direction now shown, so the two directions keep their own results.
					if (realData.get(position) == null) {
						// The callback writes into the map picked above, so the response is cached
						// under the direction that asked for it.
						mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
							
							@Override
							public void successResponse(String response) {
								realData.put(position, response);
								try {
									JSONObject obj = new JSONObject(response);
									if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))) {
										JSONArray array = obj.getJSONArray("result");
										if (array.length() > 0) {
											JSONObject object = array.getJSONObject(0);
											if (Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))) {
												StringBuilder sb = new StringBuilder();
												sb.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>")
										        .append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum") + "站,")
										        .append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
												bus_item_station_num.setText(Html.fromHtml(sb.toString()));
											}else
												bus_item_station_num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
										}
									}else
										bus_item_station_num.setText(JsonUtil.parseJsonBykey(obj, "message"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						}, null);
					}else {
						try {
							JSONObject obj = new JSONObject(realData.get(position));
							if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "message"))) {
								JSONArray array = obj.getJSONArray("result");
								if (array.length() > 0) {
									JSONObject object = array.getJSONObject(0);
									if (Util.isEmpty(JsonUtil.parseJsonBykey(object, "near_des"))) {
										StringBuilder sb2 = new StringBuilder();
										sb2.append("<font color='#999999'>").append("最近一班车距离 ").append("</font>")
								        .append("<font color='#DD5858'>").append(JsonUtil.parseJsonBykey(object, "stationnum") + "站,")
								        .append(JsonUtil.parseJsonBykey(object, "distance")).append("</font>");
										bus_item_station_num.setText(Html.fromHtml(sb2.toString()));
									}else
										bus_item_station_num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(object, "near_des")));
								}
							}else
								bus_item_station_num.setText(JsonUtil.parseJsonBykey(obj, "message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			});
			
			// Toggles the favourite for the row's first-direction route; favored[position] and the
			// icon change only after the database call returns without throwing.
			bus_item_favor_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removal deletes every saved record with this route id.
					if (favored[position]) {
						try {
							fdb.deleteByWhere(BusFavorRouteBean.class, routeIdWhere(list.get(position).get(0).getRouteid()));
							favored[position] = false;
							ThemeUtil.setImageResource(mContext,bus_item_favor_btn, R.drawable.bus_route_favor_btn_select_bg);
							showToast(R.string.remove_favor_success, 102);
						} catch (Exception e) {
							showToast(R.string.remove_favor_fail, 101);
						}
					}else {
						try {
							BusFavorRouteBean b = new BusFavorRouteBean();
							b.setRouteid(list.get(position).get(0).getRouteid());
							b.setSegmentid(list.get(position).get(0).getSegmentid());
							b.setSegmentname(list.get(position).get(0).getSegmentname());
							// The brief is the start station followed by the start time, unless
							// the time is empty or the text "null". Example: "A" and "06:00" give
							// "A06:00".
							if (TextUtils.isEmpty(list.get(position).get(0).getStarttime()) || "null".equals(list.get(position).get(0).getStarttime())) {
								b.setBrief(list.get(position).get(0).getStart_station());
							}else {
								b.setBrief(list.get(position).get(0).getStart_station() + list.get(position).get(0).getStarttime());
							}
							
							fdb.save(b);
							favored[position] = true;
							ThemeUtil.setImageResource(mContext,bus_item_favor_btn, R.drawable.bus_route_favored_btn_select_bg);
							showToast(R.string.add_favor_success, 102);
						} catch (Exception e) {
							showToast(R.string.add_favor_fail, 101);
						}
					}
				}
			});
			
			return view;
		}
	}
	
	/**
	 * Builds a where clause with the id quoted and escaped for SQL. Example: 12 gives
	 * routeid='12'; a null id gives routeid='null'.
	 */
	private String routeIdWhere(String routeid){
		return "routeid=" + DatabaseUtils.sqlEscapeString(String.valueOf(routeid));
	}
	
	/**
	 * Keeps the text before the first "-", then removes every character that is not a letter,
	 * digit or parenthesis. Example: "K1 (a)-x" gives "K1(a)".
	 */
	private String parseName(String name){
		if (name.contains("-")) {
			name = name.substring(0, name.indexOf("-"));
		}
		return name.replaceAll("[^(A-Za-z0-9)]", "");
	}

	/**
	 * Only reverse lookups are started in this class, so forward results get no handling.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		
	}

	/**
	 * Called with the address for the point loaded in parseNearData; it fills the same banner as a
	 * picked address.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A toast on a null or failed result; a failed result that still has an address is shown
		// anyway below.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未能找到结果", 0);
        }
		if (result != null && !TextUtils.isEmpty(result.getAddress())) {
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='#999999'>").append("位置 ").append("</font>")
	        .append("<font color='#3b9ac6'>").append(result.getAddress()).append("</font>");
			near_location_text.setText(Html.fromHtml(sb.toString()));
			show();
		}
	}

}
