/*
 * Lets the user pick an event location on a Baidu map and returns it to the caller. onCreate binds
 * the @InjectByName views, builds the map and the action bar, and only then sets the listeners,
 * because setListener uses mBaiduMapUtils from initMap. A device fix, a typed keyword or the map
 * centre after a drag is geocoded. showSuccess then rebuilds aroundPoiList with that spot first
 * and nearby POIs after it, takes latitude, longitude and address from the first entry, and
 * refreshes the list. Tapping a row re-centres the map and takes that row's values, and the
 * complete menu returns them with RESULT_OK.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zenbefen.android.factory.adapter.EventAroundPoiAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.LocationBean;
import com.zenbefen.android.factory.util.BaiduMapUtilByRacer;
import com.zenbefen.android.factory.util.BaiduMapUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;

import java.util.ArrayList;
import java.util.List;

public class EventSelectAddressActivity extends BaseSimpleActivity {

    @InjectByName
    private EditText address_edit;

    @InjectByName
    private ImageView address_search_icon;

    @InjectByName
    private ImageView address_map_loc;

    @InjectByName
    private MapView address_mapview;

    @InjectByName
    private RelativeLayout address_search_rl;

    @InjectByName
    private ListView address_mapview_list;

    /**
     * These start empty, so pressing complete before any geocode succeeds returns empty strings
     * for longitude, latitude and address.
     */
    protected String latitude = "";
    protected String longitude = "";
    private String address = "";

    private BaiduMap mBaiduMap;
    private BaiduMapUtils mBaiduMapUtils;
    /**
     * Index in aroundPoiList of the row whose values are currently held in latitude, longitude and
     * address. showSuccess resets it to 0.
     */
    private int preCheckedPosition = 0;
    private EventAroundPoiAdapter adapter;
    private LocationBean mLocationBean; //当前定位的位置
    private ArrayList<PoiInfo> aroundPoiList;
    private boolean isCanUpdateMap = true;   //是否可以刷新地图, 若点击了listview中某个位置后, 则此时不可再刷新地图上的PoiList, 否则会导致数据设置的位置不是当前点击的位置
    /**
     * Menu id of the complete button, matched in onMenuClick.
     */
    public final int RIGHT_COMPLETE = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_edit_select_address);
        // Fills the @InjectByName fields from the layout. It must run after setContentView and
        // before any of those views is used, such as address_search_rl on the next line.
        Injection.init(this);
        address_search_rl.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(10, 0xffffffff, 1.0, 0, 0xffffffff));
        initMap();
        initMyActionBar();
        setListener();
    }

    /**
     * Replaces the left views with a cancel text set as the back view and adds a complete text as
     * menu RIGHT_COMPLETE. Both texts use size 15, Util.dip2px(15) margins and the template's nav
     * title colour.
     */
    private void initMyActionBar() {
        actionBar.setTitle("活动地点");
        TextView send = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, Util.dip2px(15), 0);
        send.setText("完成");
        send.setTextSize(15);
        send.setLayoutParams(params);
        send.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));


        TextView cancel = Util.getNewTextView(mContext);
        LinearLayout.LayoutParams cancel_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancel_params.setMargins(Util.dip2px(15), 0, 0, 0);
        cancel.setText("取消");
        cancel.setTextSize(15);
        cancel.setLayoutParams(cancel_params);
        cancel.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));

        actionBar.removeAllLeftView();
        actionBar.setBackView(cancel);
        actionBar.addMenu(RIGHT_COMPLETE, send, false);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Puts the current longitude, latitude and address into the result intent, then closes
            // through goBackFI_SR. super.onMenuClick still runs for every id.
            case RIGHT_COMPLETE:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("longitude", longitude);
                bundle.putString("latitude", latitude);
                bundle.putString("address", address);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                goBackFI_SR();
                break;
        }
        super.onMenuClick(mid, v);
    }

    private void setListener() {


        address_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isFinish = false;
                // 3 is EditorInfo.IME_ACTION_SEARCH, and a hardware Enter key also starts the
                // search. The listener returns true only when a non-empty keyword was sent, so
                // other keys and empty text fall through to default handling.
                if (actionId == 3 || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyword = v.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        Util.hideSoftInput(v);
                        BaiduMapUtilByRacer.getPoisByGeoCode(keyword, new BaiduMapUtilByRacer.GeoCodePoiListener() {
                            @Override
                            public void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList) {
                                // A keyword search passes true so the map jumps to the geocoded
                                // spot. A drag or a locate already has the map where it should be.
                                showSuccess(locationBean, poiList, true);
                            }

                            @Override
                            public void onGetFailed() {
                                showToast("未搜索到相关地址", 100);
                            }
                        });
                        isFinish = true;
                    }
                }
                return isFinish;
            }
        });

        mBaiduMapUtils.setMapTouchListener(new BaiduMapUtils.MapTouchListener() {

            @Override
            public void touchMaping(MapStatus mapStatus) {

            }


            @Override
            public void touchMapStart(MapStatus mapStatus) {

            }

            @Override
            public void touchMapFinish(MapStatus mapStatus) {

                // A finished drag re-geocodes the new map centre. The exception is the first
                // finish after a row tap, which only resets the flag, so the tapped row's values
                // are not replaced by a fresh list.
                if (isCanUpdateMap) {
                    LatLng ptCenter = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                    reverseGeoCode(ptCenter);
                } else {
                    isCanUpdateMap = true;
                }

            }
        });

        address_mapview_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected changes nothing.
                if (preCheckedPosition != position) {
                    isCanUpdateMap = false;
                    preCheckedPosition = position;
                    adapter.setSelectedItem(position);

                    // Every re-centre on this screen uses zoom level 17.
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLngZoom(aroundPoiList.get(position).location, 17);
                    mBaiduMap.animateMapStatus(u);

                    longitude = ConvertUtils.toString(aroundPoiList.get(position).location.longitude);
                    latitude = ConvertUtils.toString(aroundPoiList.get(position).location.latitude);

                    // Row 0 is the geocoded spot, whose name is only a fixed label, so its street
                    // address is used. Other rows supply the POI name.
                    if (position == 0) {
                        address = aroundPoiList.get(0).address;
                    } else {
                        address = aroundPoiList.get(position).name;
                    }

                }
            }
        });

        address_map_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables map refreshes in case a row tap left the flag false. It then locates
                // the device, reverse geocodes the fix and animates there at zoom 17.
                isCanUpdateMap = true;
                mBaiduMapUtils.getLocation(new BaiduMapUtils.LocationListener() {
                    @Override
                    public void getLocationSuccess(BDLocation location) {
                        LatLng llA = new LatLng(location.getLatitude(), location.getLongitude());
                        reverseGeoCode(llA);
                        //中心移动
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLngZoom(llA, 17);
                        mBaiduMap.animateMapStatus(u);
                    }
                });
            }
        });

    }


    private void initMap() {
        mBaiduMapUtils = new BaiduMapUtils(address_mapview);
        mBaiduMap = mBaiduMapUtils.getBaiduMap();
        mBaiduMapUtils.setOpenToastShow(true);
        // Sets following mode with no direction arrow and no custom marker. The first location fix
        // is reverse geocoded so the list fills when the screen opens.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, false, null, 0, 0));
        mBaiduMapUtils.getLocation(new BaiduMapUtils.LocationListener() {
            @Override
            public void getLocationSuccess(BDLocation location) {
                LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
                reverseGeoCode(ptCenter);
            }
        });
    }

    /**
     * Reverse geocodes a point into nearby POIs. A failure is ignored, so the list and the chosen
     * values stay as they were.
     */
    private void reverseGeoCode(LatLng ll) {
        BaiduMapUtilByRacer.getPoisByGeoCode(ll.latitude, ll.longitude, new BaiduMapUtilByRacer.GeoCodePoiListener() {
            @Override
            public void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList) {
                showSuccess(locationBean, poiList, false);
            }

            @Override
            public void onGetFailed() {
            }
        });
    }

    protected void showSuccess(LocationBean locationBean, List<PoiInfo> poiList, boolean move_to_first) {

        mLocationBean = locationBean.clone();
        if (aroundPoiList == null) {
            aroundPoiList = new ArrayList<>();
        }

        aroundPoiList.clear();
        // With a location bean, a synthetic first entry labelled "位置" carries its address and
        // coordinates, and latitude, longitude and address are taken from it. Without one, those
        // fields keep their previous values and the list starts with the POIs.
        if (mLocationBean != null) {
            PoiInfo info = new PoiInfo();
            info.address = mLocationBean.getAddress();
            info.name = "位置";
            LatLng lat = new LatLng(mLocationBean.getLatitude(), mLocationBean.getLongitude());
            info.location = lat;
            aroundPoiList.add(info);
            longitude = ConvertUtils.toString(mLocationBean.getLongitude());
            latitude = ConvertUtils.toString(mLocationBean.getLatitude());
            address = mLocationBean.getAddress();

            if (move_to_first) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(lat, 17);
                mBaiduMap.animateMapStatus(u);
            }

        }
        // A null POI list shows a toast, but the list is still refreshed, so it may hold only the
        // synthetic entry or nothing at all.
        if (poiList != null) {
            aroundPoiList.addAll(poiList);
        } else {
            showToast("该周边没有热点");
        }

        //用来记录上一个选中的条目, 以在后面标记上选中的位置, 以防取的时候用错误的data
        preCheckedPosition = 0;
        // Marks row 0 as selected, matching the values just taken from the first entry.
        updatePoiListAdapter(aroundPoiList, 0);
    }

    private void updatePoiListAdapter(List<PoiInfo> list, int index) {
        //更新本地listview的adapter
        address_mapview_list.setVisibility(View.VISIBLE);
        // The first result creates the adapter and attaches it. Later results pass the new list
        // and the selected index through setNewList.
        if (adapter == null) {
            adapter = new EventAroundPoiAdapter(module_data, mContext, list);
            address_mapview_list.setAdapter(adapter);
        } else {
            adapter.setNewList(list, index);
        }

    }


    /**
     * onResume, onPause and onDestroy each forward the map's lifecycle to mBaiduMapUtils after the
     * super call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mBaiduMapUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaiduMapUtils.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBaiduMapUtils.onDestroy();
    }

}
