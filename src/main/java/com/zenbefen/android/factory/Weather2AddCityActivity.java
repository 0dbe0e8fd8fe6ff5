/*
 * Shows the saved weather cities in a draggable grid, and lets the user reorder them, delete them,
 * pick one or add one. The city list is read from fdb into a CityDragAdapter, and the adapter is
 * given mHandler. Deletes, taps and weather reloads all go through mHandler as messages. On
 * leaving, myBack compares the adapter's current order with the snapshot taken in init; when they
 * differ it rewrites the database order, sets RESULT_OK and posts an EventBean. A city added in
 * another screen comes back through onActivityResult, which requests its weather with code 3 so
 * the handler reloads the grid.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zenbefen.android.factory.adapter.CityDragAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.WeatherDBNewBean;
import com.zenbefen.android.factory.bean.WeatherNewDataBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherCommonUtil;
import com.zenbefen.android.factory.util.WeatherDBUtil;
import com.zenbefen.android.factory.util.WeatherRequestUtil;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.drag.CityDragGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Weather2AddCityActivity extends BaseSimpleActivity {

    private LayoutInflater mInflater;
    private CityDragGridView mGridView;

    private ImageView mBgIV;

    private ImageView mBackIV;

    /**
     * Handler code for deleting a city; it differs from STATE (12) and the reload codes 1 and 3
     * handled in mHandler.
     */
    public static final int DELET_CITY = 11;

    public static final int STATE = 12;

    private String currentBgUrl;

    private CityDragAdapter adapter;

    private List<WeatherDBNewBean> cities;

    private List<WeatherNewDataBean> old_cities;

    /**
     * Snapshot of the city order at open, which myBack compares against the adapter's list. It
     * starts as an empty list so the comparison still gets a list when the database has no cities.
     */
    private List<WeatherNewDataBean> adaptercities = new ArrayList<WeatherNewDataBean>();

    /**
     * City whose background is shown, read from the "current_city" extra; empty or null skips the
     * background load in init.
     */
    private String bundle_cityName = "";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather2_city_layout);
        Util.setVisibility(actionBar, View.GONE);
        bundle_cityName = bundle.getString("current_city");
        // Paired with the unregister in onDestroy, so the registration lasts exactly as long as
        // the activity.
        EventUtil.getInstance().register(this);
        initViews();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    private void initViews() {
        mGridView = findViewById(R.id.city_manage_gridView);
        mGridView.setPreviouspoition(0);
        mGridView.setLastFixpoition(1);
        mGridView.setOnDragDeleteListener(new CityDragGridView.IDragDeleteListener() {
            @Override
            public void dragDelete(ViewGroup deleteChild, int position) {
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press switches the grid into drag mode and shows delete marks; returning
                // false leaves the long press unconsumed.
                mGridView.setDragEnable(true);
                adapter.setShowDelete(true);
                return false;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell never sends STATE; with 4 items, taps on positions 0 to 2 are
                // handled and a tap on position 3 is ignored.
                if (position != adapter.getCount() - 1) {
                    Message msg = new Message();
                    msg.what = STATE;
                    msg.obj = position;
                    mHandler.sendMessage(msg);
                }
            }
        });

        mBgIV = findViewById(R.id.city_manage_background_iv);

        mBackIV = findViewById(R.id.city_manage_back_iv);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myBack("update");
                finish();
            }
        });
    }

    /**
     * Handler messages: DELET_CITY deletes the city at the position in obj,
     * STATE returns the tapped position, and 1 and 3 reload the list after a weather request.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DELET_CITY:
                    // obj carries the Integer grid position of the city to delete.
                    int position = (Integer) msg.obj;
                    WeatherNewDataBean weatherBean = adapter.getTabList().get(position);
                    String cityName = weatherBean.getCity_name();
                    // The city equal to Variable.CITY_NAME is refused; notifyDataSetChanged
                    // redraws the grid so the item is shown again.
                    if (cityName.equals(Variable.CITY_NAME)) {
                        showToast(Variable.CITY_NAME + "不允许删除", 0);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // The size check uses cities (the database list), so deleting the only stored
                    // city is refused.
                    if (cities.size() == 1) {
                        showToast("列表不可为空", 0);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    int res = WeatherDBUtil.delWeatherDBNewBean(fdb, cityName);
                    // Only a result of 1 reloads from fdb; append gets true here but false on the
                    // reload path below.
                    if (res == 1) {
                        cities = fdb.findAll(WeatherDBNewBean.class);
                        if (cities != null && cities.size() > 0) {
                            adapter.append(WeatherDBUtil.getWeatherNewDataBeanList(cities), true);
                        }
                    }
                    break;

                case STATE:
                    // The position becomes the action string, so tapping position 2 calls
                    // myBack("2"); since that is never "update", an event is posted even when the
                    // order is unchanged.
                    myBack("" + msg.obj);
                    finish();
                    break;

                // reload the city list from the database
                case 1:
                case 3:
                    // Codes 1 and 3 come back from a weather request, including the one made in
                    // onActivityResult, and rebuild the grid from the database.
                    cities = fdb.findAll(WeatherDBNewBean.class);
                    if (cities != null && cities.size() > 0) {
                        adapter.append(WeatherDBUtil.getWeatherNewDataBeanList(cities), false);
                    }
                    break;
            }
        }
    };

    private void init() {
        cities = fdb.findAll(WeatherDBNewBean.class);
        mInflater = getLayoutInflater();
        // With no stored cities the adapter stays null and the grid gets a null adapter; myBack
        // then does nothing.
        if (cities != null && cities.size() > 0) {
            // Built by two separate calls: the first list is kept for the comparison in myBack,
            // the second is handed to the adapter.
            adaptercities = WeatherDBUtil.getWeatherNewDataBeanList(cities);
            old_cities = WeatherDBUtil.getWeatherNewDataBeanList(cities);
            adapter = new CityDragAdapter(mContext, mInflater, old_cities, sign, mHandler);
        }
        mGridView.setAdapter(adapter);
        if (!TextUtils.isEmpty(bundle_cityName)) {
            WeatherDBNewBean currentBean = WeatherDBUtil.findWeatherDBNewBean(fdb, bundle_cityName);
            setDataToView(WeatherDBUtil.getWeatherNewDataBean(currentBean));
        }

    }

    private void setDataToView(WeatherNewDataBean currentBean) {
        // The background view is sized to Variable.WIDTH by Variable.HEIGHT before any image is
        // loaded into it.
        mBgIV.getLayoutParams().width = Variable.WIDTH;
        mBgIV.getLayoutParams().height = Variable.HEIGHT;
        // Three outcomes: a background with a non-empty URL is stored, passed to the adapter and
        // loaded; a background with an empty URL loads nothing; no background loads weather.png
        // from Variable.FILE_PATH with weather2_bg as fallback.
        if (currentBean.getBackground() != null) {
            if (!TextUtils.isEmpty(currentBean.getBackground().getUrl())) {
                currentBgUrl = currentBean.getBackground().getUrl();
                if (adapter != null) {
                    adapter.setBgUrl(currentBgUrl);
                }
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, currentBgUrl, mBgIV, Variable.WIDTH, Variable.HEIGHT);
            }
        } else {
            ImageLoaderUtil.loadingImg(mContext, new File(Variable.FILE_PATH, "weather.png"), mBgIV, R.drawable.weather2_bg);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, whether by back arrow, back key or tap, runs through here and gets the same
        // exit animation.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);
    }

    /**
     * Both swipe hooks are left empty, so they take no action on this screen.
     */
    @Override
    protected void left2Right() {
    }

    @Override
    protected void right2Left() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; repeats from a held key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            myBack("update");
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * With a null adapter nothing is saved or posted. A changed order rewrites the database (when
     * it is non-empty), sets RESULT_OK and posts the action. An unchanged order posts only when
     * action is not "update", so a plain back with no reorder posts nothing.
     */
    private void myBack(String action) {
        if (adapter != null) {
            List<WeatherNewDataBean> new_list = adapter.getTabList();
            if (!WeatherCommonUtil.compareWeatherCityNameList(adaptercities, new_list)) {
                List<WeatherDBNewBean> unSort_dblist = fdb.findAll(WeatherDBNewBean.class);
                if (unSort_dblist != null && unSort_dblist.size() > 0) {
                    WeatherDBUtil.reSaveToDB(fdb, new_list, unSort_dblist);
                }
                setResult(RESULT_OK);
                EventUtil.getInstance().post(new EventBean(sign, action, null));
            } else {
                if (!TextUtils.equals("update", action)) {
                    EventUtil.getInstance().post(new EventBean(sign, action, null));
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and its data must carry "city_name"; passing 3 makes the
        // reply reach the reload case in mHandler.
        if (resultCode == RESULT_OK) {
            String city_name = data.getStringExtra("city_name");
            WeatherRequestUtil.getWeather(fdb, city_name, mHandler, mContext, 3, api_data);
        }
    }
}
