/*
 * Lists places matching a keyword in the current city and returns the tapped one to the map
 * screen. onCreate starts a Baidu POI city search with the "name" extra and Variable.CITY_NAME.
 * onGetPoiResult keeps only places that have coordinates in mPois, which PoiAdapter shows. A tap
 * returns the place's name, latitude and longitude as string extras with RESULT_OK. The PoiSearch
 * is destroyed in onDestroy.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近地图的地点列表：按地图页传来的关键字("name")在本城市搜地点，点一条把它的
 * address、lat、lng 返回给地图页
 */
public class RealTimeBusNearListActivity extends BaseSimpleActivity implements OnGetPoiSearchResultListener {

    private ListView mListView;
    private PoiSearch mPoiSearch;
    /**
     * Holds exactly the rows shown; the click handler and the adapter index it by the same
     * position.
     */
    private List<PoiInfo> mPois = new ArrayList<PoiInfo>();
    private PoiAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_near_list);
        actionBar.setTitle("地点列表");
        mListView = (ListView) findViewById(R.id.bus_near_list_view);
        mAdapter = new PoiAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiInfo poi = mPois.get(position);
                Intent data = new Intent();
                // The key is "address", but the value is the place's name.
                data.putExtra("address", poi.name);
                // Coordinates are sent as strings, so a latitude of 30.5 becomes "30.5".
                data.putExtra("lat", poi.location.latitude + "");
                data.putExtra("lng", poi.location.longitude + "");
                setResult(RESULT_OK, data);
                finish();
            }
        });

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            // The results arrive later in onGetPoiResult, on the listener set just above.
            mPoiSearch.searchInCity(new PoiCitySearchOption().keyword(name).city(Variable.CITY_NAME));
        } else {
            // With no keyword no search starts, and the list stays empty.
            showToast("请先输入要找的地点", 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The search object is released before the activity's own teardown.
        mPoiSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result, any error code or a null place list shows a toast and leaves the current
        // list as it was.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi() == null) {
            showToast("未找到结果", 0);
            return;
        }
        // A good result replaces earlier entries before filtering.
        mPois.clear();
        // 没有坐标的地点不能在地图上标出，不列
        for (PoiInfo poi : result.getAllPoi()) {
            if (poi.location != null) {
                mPois.add(poi);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Place details and indoor results are not requested here, so these listener methods do
     * nothing.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {
    }

    private class PoiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPois.size();
        }

        @Override
        public Object getItem(int position) {
            return mPois.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and both text fields are rewritten for every position.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.bus_near_search_list_item, null);
            }
            PoiInfo poi = mPois.get(position);
            ((TextView) convertView.findViewById(R.id.list_item_name)).setText(poi.name);
            ((TextView) convertView.findViewById(R.id.list_item_address)).setText(poi.address);
            return convertView;
        }
    }
}
