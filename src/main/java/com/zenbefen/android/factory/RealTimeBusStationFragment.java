/*
 * Lets the user look up bus stations: the layout is inflated once, views are bound to the
 * annotated fields, and settings from api_data and module_data decide what is shown. Setup starts
 * two independent requests, one for an HTML route note loaded into a WebView and one for banner
 * images paged in bus_pager, and each can reveal bus_ll. Every text change in the input fires a
 * suggestion request whose JSON is parsed into BusStationsBean rows for the list. Each resume
 * rebuilds the history grid from records read through fdb. Tapping a suggestion or a history cell
 * opens the station detail screen with the station's name and id in a Bundle.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.BusHistoryStationBean;
import com.zenbefen.android.factory.bean.BusStationsBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.RealTimeBusJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeBusStationFragment extends BaseFragment {
	private ArrayList<BusStationsBean> station_suggestions;
	private StationHistoryAdapter mStationHistoryAdapter;
	private StationSuggestionAdapter mStationSuggestionAdapter;
	private ArrayList<NewsBean> gjImages;
	private String gongjiao_declareinfo;
	private String gongjiao_declareurl;
	
	@InjectByName
	private TextView bus_station_declare;
	@InjectByName
	private ImageView bus_station_to_map;
	@InjectByName
	private View bus_station_space;
	@InjectByName
	private EditText bus_station_input;
	@InjectByName
	private TextView bus_station_qurey_btn;
	@InjectByName
	private RelativeLayout bus_station_history_layout;
	@InjectByName
	private ImageView bus_station_clear_history_btn;
	@InjectByName
	private GridView bus_station_history;
	@InjectByName
	private ListView bus_station_list;
	
	@InjectByName
	private LinearLayout bus_ll;
	@InjectByName
	private MyViewPager bus_pager;
	@InjectByName
	private WebView bus_plan;
	@InjectByName
	private View bus_extraline;
	@InjectByName
	private LinearLayout bus_station_layout;
	@InjectByName
	private LinearLayout bus_station_input_layout;
	@InjectByName
	private LinearLayout bus_station_bottom_layout;
	
	public RealTimeBusStationFragment() {

	}
	
	public RealTimeBusStationFragment(Map<String, String> module_data) {
		this.module_data = module_data;
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only on the first call and reused afterwards; a reused view must first
		// be detached from its old parent, because a View can have just one parent and adding it
		// again would throw IllegalStateException.
		if (mContentView == null) {
			initView();
		}
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		
		return mContentView;
	}

	private void initView() {
		// Injection.init must run right after inflating, since every @InjectByName field used
		// below stays null until it is filled from mContentView.
		mContentView = mLayoutInflater.inflate(R.layout.bus_station_2, null);
		Injection.init(this, mContentView);
		
		gongjiao_declareinfo = ConfigureUtils.getMultiValue(api_data, "disclaimer", "");
		gongjiao_declareurl = ConfigureUtils.getMultiValue(api_data, "gongjiao_declareurl", "");
		
		// Only the config value "1" shows the map button; INVISIBLE still reserves its space in
		// the layout, unlike GONE.
		if (ConfigureUtils.getMultiValue(api_data, "hasMapFun", "0").equals("1")) {
			bus_station_to_map.setVisibility(View.VISIBLE);
		} else {
			bus_station_to_map.setVisibility(View.INVISIBLE);
		}

		if (TextUtils.isEmpty(gongjiao_declareinfo)) {
			bus_station_declare.setVisibility(View.GONE);
		} else {
			bus_station_declare.setText(gongjiao_declareinfo);
			if (!TextUtils.isEmpty(gongjiao_declareinfo)) {
				bus_station_declare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Go2Util.goTo(mContext, "", gongjiao_declareurl, "", null);
					}
				});
			}
		}

		LinearLayout.LayoutParams line_params = (LinearLayout.LayoutParams) bus_station_space.getLayoutParams();
		// The spacer height comes from module_data, falling back to 35, and goes through
		// Util.toDip before it is used as a pixel height.
		int columnHeight = ConfigureUtils.getMultiNum(module_data, "attrs/columnHeight", 35);
		line_params.height = Util.toDip(columnHeight);
		bus_station_space.setLayoutParams(line_params);
		
		bus_station_qurey_btn.setBackgroundDrawable(getButtonColor());

		setListener();
		
		// The two requests run independently, so whichever answers first may make bus_ll visible.
		getLinePlan();
		getImg();
	}

	private void getImg() {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			String url = ConfigureUtils.getUrl(api_data, "gjpic");
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String response) {
					gjImages = RealTimeBusJsonUtil.getNewsBeanList(fdb, response);
					setGjImages(gjImages);
				}
			}, null);
		}
	}


	private Drawable getButtonColor() {
		// The default background is white unless module_data supplies
		// attrs/button_backgroundcolor.
		int buttonBgColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
		StateListDrawable stateListDrawable = new StateListDrawable();
		try {
			// The pressed state is added before the empty state set because StateListDrawable uses
			// the first matching entry, and an empty set matches every state.
			stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#dddddd")));
			stateListDrawable.addState(new int[]{}, new ColorDrawable(buttonBgColor));
		} catch (Exception e) {

		}
		return stateListDrawable;
	}

	@Override
	public void onResume() {
		super.onResume();
		// History is reloaded on every resume, so records saved while another screen was open
		// appear once the user returns.
		List<BusHistoryStationBean> station_history = fdb.findAll(BusHistoryStationBean.class);
		if (station_history.size() > 0) {
			bus_station_history_layout.setVisibility(View.VISIBLE);
			bus_station_history.setVisibility(View.VISIBLE);
			mStationHistoryAdapter = new StationHistoryAdapter(mContext, station_history);
			bus_station_history.setAdapter(mStationHistoryAdapter);
			LinearLayout.LayoutParams gridpar = (LinearLayout.LayoutParams) bus_station_history.getLayoutParams();
			// Rows are size / 4 + 1 with four cells per row: 3 entries give 0 + 1 = 1 row, 5
			// entries give 1 + 1 = 2 rows, and each row is Util.toDip(25) tall.
			int rownum = station_history.size() / 4 + 1;
			gridpar.height = Util.toDip(25) * rownum;
			bus_station_history.setLayoutParams(gridpar);			
		} else {
			bus_station_history_layout.setVisibility(View.GONE);
			bus_station_history.setVisibility(View.GONE);
		}
	}
	
	private void setListener() {
		bus_station_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text that is empty or only whitespace hides the suggestions and brings back the
				// bottom layout; any other text sends a new request on each keystroke.
				if (TextUtils.isEmpty(s.toString().trim())) {
					bus_station_list.setVisibility(View.GONE);
					bus_station_bottom_layout.setVisibility(View.VISIBLE);
				} else {
					getStationSuggestions(s.toString());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		// Keep the parent from intercepting touches while the suggestion list is being scrolled
		bus_station_list.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {		
			      // The parent is blocked from intercepting touches on DOWN and MOVE and released
			      // on UP; returning false still lets the list handle its own scrolling and
			      // clicks.
			      if(event.getAction() == MotionEvent.ACTION_DOWN ){
			            v.getParent().requestDisallowInterceptTouchEvent(true);
			       }
			       if(event.getAction() == MotionEvent.ACTION_MOVE){
			            v.getParent().requestDisallowInterceptTouchEvent(true);
			       }
			       if(event.getAction() == MotionEvent.ACTION_UP){
			            v.getParent().requestDisallowInterceptTouchEvent(false);
			       }
				return false;
			}
		});
		
		
		bus_station_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clearing the input fires onTextChanged with empty text, which hides the list a
				// second time; request code 666 tags the result coming back from the detail
				// screen.
				if (mStationSuggestionAdapter != null) {
					BusStationsBean bean = (BusStationsBean) mStationSuggestionAdapter.getItem(arg2);
					bus_station_input.setText("");
				    bus_station_list.setVisibility(View.GONE);
					bus_station_bottom_layout.setVisibility(View.VISIBLE);
					Bundle bundle = new Bundle();
    				bundle.putString("stationname", bean.getStationname());
    				bundle.putString("stationid", bean.getStationid());
    				Go2Util.startDetailActivityForResult(mContext, sign, "RealTimeBusStationDetailList", null, bundle, 666);				 
				    }
			    }   
         });
       
		
		bus_station_qurey_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the connection and a non-empty trimmed station name are checked, with a
				// toast shown when either check fails.
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
					return;
				}
				
				String station = bus_station_input.getText().toString().trim();
				if (TextUtils.isEmpty(station)) {
					showToast("站点名不能为空", 0);
					return;
				}
		
			}
		});
		
		bus_station_to_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("type", "station");
				// The "station" type is passed in the bundle so the map screen receives which kind
				// of nearby view to open.
				Go2Util.startDetailActivity(mContext, sign, "RealTimeBusNearMap", null, bundle);
			}
		});
		
		bus_station_clear_history_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// History records are deleted with a null condition, and the grid is hidden at
				// once instead of waiting for the next onResume.
				fdb.deleteByWhere(BusHistoryStationBean.class, null);
				bus_station_history.setVisibility(View.GONE);
				bus_station_history_layout.setVisibility(View.GONE);
			}
		});
		
		bus_station_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clicks that arrive after the fragment is detached from its activity are ignored.
				if (getActivity() == null) {
					return;
				}
				// The adapter here is the one built in onResume; the grid only shows when history
				// exists, so a clickable cell implies the adapter was set.
				BusHistoryStationBean bean = (BusHistoryStationBean) mStationHistoryAdapter.getItem(arg2);
				Bundle bundle = new Bundle();
				bundle.putString("stationname", bean.getStation());
				bundle.putString("stationid", bean.getStationid());
				Go2Util.startDetailActivity(mContext, sign, "RealTimeBusStationDetailList", null, bundle);		
			}
		});
	}
	
	private void getStationSuggestions(String key) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
			return;
		}
		
		String url = "";
		try {
			// The search key is URL-encoded as UTF-8 and appended as the k parameter, so the
			// configured query_station2 URL is expected to already carry a query string.
			url = ConfigureUtils.getUrl(api_data, "query_station2") + "&k=" + URLEncoder.encode(key, "utf-8");
		} catch (Exception e) {
			Log.d("wuxi", "BusFragment getStationSuggestions e = " + e);
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String result) {
				if (!TextUtils.isEmpty(result)) {
					setStationSuggestions(result);			
				}	
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				// The error toast appears only while still online, so a request that failed
				// because the connection dropped shows no error toast.
				if(Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				} 
			}
		});
	}
	
	
	/**
	 * Expects a JSON array of station objects; if parsing fails midway, the stations read so far
	 * are returned, so the result is never null but may be empty.
	 */
	private ArrayList<BusStationsBean> parseStationSuggestions(String data) {
		ArrayList<BusStationsBean> list = new ArrayList<BusStationsBean>();
		try {
			JSONArray array = new JSONArray(data);
			int len = array.length();
			for (int i=0; i<len; i++) {
			 JSONObject obj = array.getJSONObject(i);
			 BusStationsBean bean = new BusStationsBean();
			 bean.setStationid(JsonUtil.parseJsonBykey(obj, "stationid"));
		     bean.setStationname(JsonUtil.parseJsonBykey(obj, "stationname"));
			 bean.setBlongitude(JsonUtil.parseJsonBykey(obj, "blongitude"));
			 bean.setBlatitude(JsonUtil.parseJsonBykey(obj, "blatitude"));
			 list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("wuxi", "BusFragment parseStationSuggestions e = " + e);
				}
		
		return list;
	}
	
	private void setStationSuggestions(String data) {
		station_suggestions = parseStationSuggestions(data);
		Log.d("wuxi", "station_suggestions = " + station_suggestions);
		// An empty result leaves the earlier list and layout visibility as they were; a non-empty
		// one replaces the adapter completely.
		if (station_suggestions != null && station_suggestions.size() > 0) {
			bus_station_bottom_layout.setVisibility(View.INVISIBLE);
			bus_station_list.setVisibility(View.VISIBLE);
			mStationSuggestionAdapter = new StationSuggestionAdapter(station_suggestions);
			bus_station_list.setAdapter(mStationSuggestionAdapter);
		}
	}

	
	
	private  void getLinePlan(){
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			String url = ConfigureUtils.getUrl(api_data, "gjzd");
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(String response) {
					try {
						// Only the first array element's content is used, as HTML for bus_plan;
						// empty content or any parse error leaves bus_ll untouched.
						JSONObject obj = new JSONArray(response).getJSONObject(0);
						String content = JsonUtil.parseJsonBykey(obj, "content");
						if (!TextUtils.isEmpty(content)) {
							Util.setWebViewData(bus_plan, content);
							bus_ll.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {}
				}
			}, null);
		}
	}
	
	/**
	 * Stores the list and builds the pager; any exception raised while building the pages is
	 * swallowed, so a failed banner never stops the fragment.
	 */
	public void setGjImages(ArrayList<NewsBean> gjImages) {
		this.gjImages = gjImages;
		try {
			setImg(bus_pager);
		} catch (Exception e) {
		}
	}
	
	private void setImg(MyViewPager pager) {
		if (gjImages != null && gjImages.size() > 0) {
			List<View> views = new ArrayList<View>();
			NewsBean newsImage = gjImages.get(0);
			// Each bean gets its own ImageView, sized to Variable.WIDTH minus 30dp by 100dp; the
			// bean is kept as the view's tag so the click handler can read its outlink.
			for(int i = 0, size = gjImages.size(); i < size; i++){
				NewsBean bean = gjImages.get(i);
				ImageView img = new ImageView(mContext);
				img.setTag(bean);
				ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), img,
						Variable.WIDTH - Util.toDip(30), Util.toDip(100));
				views.add(img);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewsBean b = (NewsBean) v.getTag();
						Go2Util.goTo(mContext, "", b.getOutlink(), "", null);
					}
				});
			}
			bus_ll.setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
			MyPagerAdapter adapter = new MyPagerAdapter(views);
			pager.setAdapter(adapter);
		}
	}
	
	/**
	 * Binds station names into bus_suggestion_list_item rows and reuses recycled rows through
	 * ViewHolder; every item reports id 0.
	 */
	private class StationSuggestionAdapter extends BaseAdapter {
		private ArrayList<BusStationsBean> list;
		public StationSuggestionAdapter(ArrayList<BusStationsBean> list) {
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.bus_suggestion_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.bus_list_item_name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			BusStationsBean bean = list.get(position);
			holder.name.setText(bean.getStationname());
			return convertView;
		}
	}
	
	/**
	 * Sizes each history cell to a quarter of the usable width so four cells fit side by side in
	 * the grid.
	 */
	private class StationHistoryAdapter extends BaseAdapter {
		private List<BusHistoryStationBean> list;
		private int width;
		
		public StationHistoryAdapter(Context context, List<BusHistoryStationBean> list) {
			this.list = list;
			// Four cells share Variable.WIDTH minus a 30dp margin: for example a width of 1080
			// with dip2px(30) = 90 gives (1080 - 90) / 4 = 247 pixels per cell.
			width = (Variable.WIDTH - Util.dip2px(30)) / 4;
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.bus_history_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.history_item_name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			BusHistoryStationBean bean = list.get(position);
			// Layout params are set again on every bind, so recycled cells keep the fixed width
			// computed in the constructor.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
			holder.name.setLayoutParams(params);
			holder.name.setGravity(Gravity.CENTER);
			// Show at most the first four characters of the station name
			String name = bean.getStation();
			// A name such as "ABCDEF" becomes "ABCD", while names of four characters or fewer are
			// shown unchanged.
			if (name.length() <= 4) {
				holder.name.setText(name);
			} else {
				holder.name.setText(name.substring(0, 4));
			}
			return convertView;
		}
	}
	
	/**
	 * Both adapters share this holder, which caches their single TextView in the row's tag so
	 * findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder{
		TextView name;
	}
}
