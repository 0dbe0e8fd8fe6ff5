/*
 * Lists bus stations within a fixed radius of a location passed in the launching bundle. onCreate
 * reads the address, lat and lng, shows the address and calls getData. getData requests the
 * stations, and its success callback hands the response text to setData, which parses a JSON array
 * into beans, formats and joins each station's segment names, and installs a new adapter. On
 * failure the failure layout replaces the request layout, and tapping it calls getData again.
 * Tapping a row passes that station's location, id and name to the station detail list.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BusStationDetailBean;
import com.zenbefen.android.factory.bean.BusStationsBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealTimeBusNearStationActivity extends BaseSimpleActivity{
	@InjectByName
	private TextView bus_near_station_address;
	@InjectByName
	private XListView bus_near_station_list;
	private MyAdapter adapter;
	private ArrayList<BusStationDetailBean> items;
	private String address = "";
	private String lat = "";
	private String lng = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = mLayoutInflater.inflate(R.layout.bus_near_station, null);
		setContentView(view);
		view.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		Injection.init(this);
		bus_near_station_list.init(Util.toDip(31), 0);
		initBaseViews();
		setListeners();
		// bundle is read only after the views and listeners are set up, and getData runs last so
		// that lat and lng hold the bundle values when the URL is built.
		address = bundle.getString("address");
		lat = bundle.getString("lat");
		lng = bundle.getString("lng");
		if(!TextUtils.isEmpty(address)){
			bus_near_station_address.setText(address);
		}
		getData();
	}
	
	private void setListeners(){
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {					
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				getData();
			}
		});
		bus_near_station_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// List positions count header views, so they are subtracted first. With one
				// header, tapping position 1 gives item 0, and tapping the header gives -1, which
				// the check below ignores.
				arg2 = arg2 - bus_near_station_list.getHeaderViewsCount();
				Log.d("wuxi", "arg2 = "+arg2);
				if (arg2 >= 0 && adapter != null) {
					BusStationDetailBean bean = (BusStationDetailBean) adapter.getItem(arg2);
					// Only the location, id and name are copied into the bean; the station detail
					// screen reads the name and id. The segment text is not passed on.
					BusStationsBean b = new BusStationsBean();
					b.setBlatitude(bean.getBlatitude());
					b.setBlongitude(bean.getBlongitude());
					b.setStationid(bean.getStationid());
					b.setStationname(bean.getStationname());
					Bundle bundle = new Bundle();
					bundle.putSerializable("station", b);
					bundle.putString("stationname", b.getStationname());
					bundle.putString("stationid", b.getStationid());
					Go2Util.startDetailActivity(mContext, sign, "RealTimeBusStationDetailList", null, bundle);
				}
			}
		});
	}
	
	private void getData(){
		// When offline, only a toast is shown and the request is still sent. The error callback
		// then skips its own toast because it checks the connection again.
		if(!Util.isConnected()){
			showToast(R.string.no_connection, 100);
		}
		// The radius is a fixed text value, and lat and lng are appended exactly as they came from
		// the bundle.
		String url = ConfigureUtils.getUrl(api_data, "get_station") + "&rad="+"500.000000"+"&lat="+lat+"&lng="+lng;
		Log.d("wuxi", "url = "+url);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			public void successResponse(String t) {
				try {
					// When the response fails this check, the layouts are left unchanged.
					if (ValidateHelper.isHogeValidData(mContext, t)) {
						// An error_message is shown as a toast, but parsing still goes on. setData
						// will then fail on the object and the failure layout is shown.
						if (t.contains("error_message")) {
							JSONObject object = new JSONObject(t);
							String error_message = JsonUtil.parseJsonBykey(object, "error_message");
							if(!TextUtils.isEmpty(error_message)){
								CustomToast.showToast(mContext, error_message, 100);
							}
						}
						// Refreshing stops before parsing, so it also stops when setData throws.
						bus_near_station_list.stopRefresh();
						bus_near_station_list.setRefreshTime(System.currentTimeMillis()+"");
						try {
							setData(t);
						} catch (Exception e) {
							mRequestLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			public void errorResponse(String error) {
				if(Util.isConnected()){
					showToast(R.string.error_connection, 100);
				}
				bus_near_station_list.stopRefresh();
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void setData(String t) throws Exception{
		// Each successful response builds a fresh list, and only a non-empty one replaces the
		// adapter.
		items = new ArrayList<BusStationDetailBean>();
		JSONArray jsonArray = new JSONArray(t);
		JSONObject object = null;
		BusStationDetailBean bean = null;
		for(int i = 0, l = jsonArray.length(); i < l ; i++){
			object = jsonArray.getJSONObject(i);
			bean = new BusStationDetailBean();
			bean.setStationname(JsonUtil.parseJsonBykey(object, "stationname"));
			bean.setStationid(JsonUtil.parseJsonBykey(object, "stationid"));
			bean.setBlatitude(JsonUtil.parseJsonBykey(object, "blatitude"));
			bean.setBlongitude(JsonUtil.parseJsonBykey(object, "blongitude"));
			// org.json's getJSONArray throws when "segment" is missing, so setData throws and the
			// failure layout is shown.
			JSONArray jsonArray2 = object.getJSONArray("segment");
			if(jsonArray2 != null && jsonArray2.length() >0 ){
				String segmentname = "";
				for(int m = 0, n = jsonArray2.length(); m < n ; m++ ){
					JSONObject object2 = jsonArray2.getJSONObject(m);
					// Each name is normalised by parseName and then has its "@" removed by
					// parseName3. For example, "00705路西延" becomes "00705@西延" and then "00705西延". A
					// "、" is added after every segment.
					segmentname = segmentname + parseName3(parseName(JsonUtil.parseJsonBykey(object2, "segmentname2"))) + "、";
				}
				// Cutting at the last "、" removes only the separator added after the final
				// segment, so two segments "A" and "B" give "A、B".
				bean.setSegmentname(segmentname.substring(0, segmentname.lastIndexOf("、")));
			}
			items.add(bean);
		}
		// An empty result array leaves the previous list as it was and shows the failure layout.
		if(items != null && items.size() > 0 ){
			adapter = new MyAdapter(items);
			bus_near_station_list.setAdapter(adapter);
			bus_near_station_list.setPullLoadEnable(false);
			bus_near_station_list.setPullRefreshEnable(false);
			mRequestLayout.setVisibility(View.GONE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			bus_near_station_list.setVisibility(View.VISIBLE);
		} else {
			mRequestLayout.setVisibility(View.GONE);
			mLoadingFailureLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 将形如 “00705路西延”的字符串转换成  “00705@西延”形式
	 */
	private String parseName(String name){
		// Names that already contain "@" are returned unchanged.
		if(!name.contains("@")){
			String regEx="\\d+";// 正则表达式
			String replace = name.replace("路", "");
			Pattern p = Pattern.compile(regEx);
			// Only the last run of digits is kept in cha; if the name holds no digits, cha stays
			// empty.
			Matcher m = p.matcher(replace);
			String cha = "";
			while(m.find()) {
				cha = m.group(); // 返回由以前匹配操作所匹配的输入子序列
			}
			String[] split = replace.split(regEx);// 以数字分割字符串
			// Length 0 means the text was only digits, because Java drops trailing empty strings.
			// For example, "12路" becomes "12", which gives "12@ ".
			if(split.length == 0){
				name = cha+"@ ";
			}else if(split.length == 1){
				// A single piece covers text before a trailing number, such as "K12" giving "K12@
				// ", and text with no digits, such as "西延" giving "西延@ " because cha is empty.
				name = split[0]+cha+"@ ";
			}else if(split.length == 2){
				// With two pieces, a leading number leaves split[0] empty, as in "00705西延" giving
				// ""+"00705"+"@"+"西延". With three or more pieces, such as "A1B2C", none of these
				// branches runs, and the name is returned with its "路" still in it.
				name = split[0]+cha+"@"+split[1];
			}
		}
		return name;
	}
	
	/**
	 * 将包含@的字符串的@符号去掉
	 */
	private String parseName3(String name){
		String name2 = name;
		// Every "@" is removed, but the space added after it in parseName stays, so "12@ " becomes
		// "12 ".
		if(name.contains("@")){
			name2 = name.replace("@", "");
		}
		return name2;
	}
	
	private class MyAdapter extends BaseAdapter{

		private ArrayList<BusStationDetailBean> list;
		public MyAdapter(ArrayList<BusStationDetailBean> list){
			this.list = list;
		}
		
		public int getCount() {
			return list.size();
		}

		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		public long getItemId(int arg0) {
			// Ids are not used; the click listener looks items up by position through getItem.
			return 0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag, so the layout is only inflated
			// for new rows.
			if(arg1 == null){
				holder = new ViewHolder();
				arg1 = mLayoutInflater.inflate(R.layout.bus_near_search_list_item, null);
				holder.name = (TextView) arg1.findViewById(R.id.list_item_name);
				holder.address = (TextView) arg1.findViewById(R.id.list_item_address);
				arg1.setTag(holder);
			}else {
				holder = (ViewHolder) arg1.getTag();
			}
			BusStationDetailBean b = list.get(arg0);
			// Null or empty fields show as empty text, so a recycled row never keeps the text of
			// an earlier station.
			holder.name.setText(TextUtils.isEmpty(b.getStationname()) ? "" : b.getStationname());
			holder.address.setText(TextUtils.isEmpty(b.getSegmentname()) ? "" : b.getSegmentname());
			return arg1;
		}
		
	}
	
	/**
	 * Holds the two text views of one row so that getView does not call findViewById for recycled
	 * rows.
	 */
	static class ViewHolder{
		TextView name;
		TextView address;
	}
}
