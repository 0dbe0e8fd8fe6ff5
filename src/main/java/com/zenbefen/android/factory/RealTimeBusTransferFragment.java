/*
 * Runs a bus transfer search screen: the user fills a start and an end stop by typing, by picking
 * a server suggestion, by tapping a saved history entry or by choosing a point on a map screen,
 * then opens a detail screen with both names. Typing triggers suggestion requests whose results
 * fill a list laid over the bottom area. A flag suppresses those requests while a picked name is
 * written into an input. The chosen stops are kept in fields alongside the input text. A map
 * result arrives as an event and is routed by the action remembered when that map was opened. The
 * bottom area also shows server HTML and a clickable image pager.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeBusTransferFragment extends BaseFragment {

    /**
     * Views below are bound by field name to ids in the inflated layout by Injection.init, so a
     * field name must match its layout id.
     */
    @InjectByName
    private EditText bus_transfer_start_input;
    @InjectByName
    private EditText bus_transfer_end_input;
    @InjectByName
    private ListView bus_transfer_list;
    @InjectByName
    private View bus_extraline;
    @InjectByName
    private LinearLayout bus_ll;
    @InjectByName
    private MyViewPager bus_pager;
    @InjectByName
    private WebView bus_plan;
    @InjectByName
    private TextView bus_transfer_qurey_btn;
    @InjectByName
    private View bus_transfer_line;
    @InjectByName
    private View bus_transfer_space;
    @InjectByName
    private ImageView bus_transfer_clear_history_btn;
    @InjectByName
    private GridView bus_transfer_history;
    @InjectByName
    private LinearLayout bus_transfer_bottom_layout;
    @InjectByName
    private RelativeLayout bus_transfer_history_layout;
    @InjectByName
    private ImageView bus_transfer_btn;
    @InjectByName
    private TextView bus_transfer_declare;
    @InjectByName
    private ImageView bus_transfer_start_to_map_btn;
    @InjectByName
    private ImageView bus_transfer_end_to_map_btn;
    @InjectByName
    private LinearLayout bus_transfer_start_input_layout;
    @InjectByName
    private LinearLayout bus_transfer_end_input_layout;
    /**
     * Rebuilt on every onResume from the database rows; the history grid's click handler reads
     * items from it.
     */
    private StationHistoryAdapter mStationHistoryAdapter;
    /**
     * Replaced on every non-empty suggestion response; item clicks read the current one.
     */
    private StationSuggestionAdapter mTransferSuggestionAdapter;

    private String gongjiao_declareinfo;
    private String gongjiao_declareurl;
    private ArrayList<NewsBean> gjImages;
    /**
     * True only while a picked suggestion's name is being written into an input, so the text
     * watchers skip the suggestion request that setText would otherwise cause.
     */
    private boolean isSelected = false;
    /**
     * The stop last picked or set from the map for the start input. It is kept after the inputs
     * are cleared and is sent only while its name equals the input text.
     */
    private BusStationsBean mCurStart;
    private BusStationsBean mCurEnd;
    /**
     * Tags for which input a map result belongs to. They are sent to the map screen and matched
     * against incoming events.
     */
    private static final String ORIGIN = "ACTION_ORIGIN";
    private static final String DESTINATION = "ACTION_DESTINATION";
    private ArrayList<BusStationsBean> transfer_suggestions;
    /**
     * Null until a map button is clicked; after that it holds the action of the last map opened,
     * which decides where the next matching event writes.
     */
    private String transfer_map_action;

    public RealTimeBusTransferFragment() {
    }

    /**
     * Keeps the module configuration that initView later reads for the column height and the
     * button color.
     */
    public RealTimeBusTransferFragment(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and reused on later calls, so state from the first build
        // survives view recreation.
        if (mContentView == null) {
            initView();
        }
        //组成部分的ViewGroup的父级别是其整体，那么进行删除操作。
        ViewGroup vg = (ViewGroup) mContentView.getParent();
        if (vg != null) {
            vg.removeView(mContentView);
        }

        return mContentView;
    }

    private void initView() {
        mContentView = mLayoutInflater.inflate(R.layout.bus_transfer_2, null);
        Injection.init(this, mContentView);

        // Only the exact string "1" shows the map buttons; they become INVISIBLE rather than GONE,
        // so the input rows keep their layout space.
        if (ConfigureUtils.getMultiValue(api_data, "hasMapFun", "0").equals("1")) {
            bus_transfer_start_to_map_btn.setVisibility(View.VISIBLE);
            bus_transfer_end_to_map_btn.setVisibility(View.VISIBLE);
        } else {
            bus_transfer_start_to_map_btn.setVisibility(View.INVISIBLE);
            bus_transfer_end_to_map_btn.setVisibility(View.INVISIBLE);
        }

        gongjiao_declareinfo = ConfigureUtils.getMultiValue(api_data, "disclaimer", "");
        gongjiao_declareurl = ConfigureUtils.getMultiValue(api_data, "gongjiao_declareurl", "");
        // With no disclaimer text the label is hidden; otherwise a tap opens the configured
        // disclaimer link.
        if(TextUtils.isEmpty(gongjiao_declareinfo)){
            bus_transfer_declare.setVisibility(View.GONE);
        }else {
            bus_transfer_declare.setText(gongjiao_declareinfo);
            if(!TextUtils.isEmpty(gongjiao_declareinfo)){
                bus_transfer_declare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Go2Util.goTo(mContext, "", gongjiao_declareurl,"",null);
                    }
                });
            }
        }

        android.widget.LinearLayout.LayoutParams line_params = (android.widget.LinearLayout.LayoutParams) bus_transfer_space.getLayoutParams();
        // Spacer height is a configured number of dips, 35 when unset, converted by Util.toDip
        // before it is set as the height.
        int columnHeight = ConfigureUtils.getMultiNum(module_data, "attrs/columnHeight", 35);
        line_params.height = Util.toDip(columnHeight);
        bus_transfer_space.setLayoutParams(line_params);
        bus_transfer_qurey_btn.setBackgroundDrawable(getButtonColor());

        // Listeners are attached before the plan request and the event registration, so the inputs
        // work as soon as the view exists.
        setListeners();
        getLinePlan();
        // Registration here is paired with the unregister in onDestroy; the event handler below
        // depends on it.
        EventUtil.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    /**
     * Builds a background that is light grey while pressed and the configured color otherwise,
     * white when unset.
     */
    private Drawable getButtonColor() {
        int buttonBgColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
        StateListDrawable bg = new StateListDrawable();
        try {
            // The pressed state must be added before the empty state set, because a
            // StateListDrawable uses the first entry that matches and an empty set matches every
            // state.
            bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#dddddd")));
            bg.addState(new int[]{}, new ColorDrawable(buttonBgColor));
        } catch (Exception e) {

        }
        return bg;
    }

    @Override
    public void onResume() {
        // 从数据库中获取到历史监听记录
        List<BusHistoryStationBean> station_history = fdb.findAll(BusHistoryStationBean.class);
        // History is read again on every resume, so entries saved by the detail screen appear on
        // return and a cleared history stays hidden.
        if (station_history.size() > 0) {
            mStationHistoryAdapter = new StationHistoryAdapter(mContext, station_history);
            bus_transfer_history_layout.setVisibility(View.VISIBLE);
            bus_transfer_history.setVisibility(View.VISIBLE);
            bus_transfer_history.setAdapter(mStationHistoryAdapter);
            android.widget.LinearLayout.LayoutParams gridpar = (android.widget.LinearLayout.LayoutParams) bus_transfer_history.getLayoutParams();
            // The grid height is set by hand to fit four entries per row, matching the
            // quarter-width cells of the history adapter. For example 3 entries give 3/4+1 = 1 row
            // and 4 entries give 2 rows, each Util.toDip(25) tall.
            int rownum = station_history.size() / 4 + 1;
            gridpar.height = Util.toDip(25) * rownum;
            bus_transfer_history.setLayoutParams(gridpar);
        } else {
            bus_transfer_history_layout.setVisibility(View.GONE);
            bus_transfer_history.setVisibility(View.GONE);
        }

        super.onResume();
    }


    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Only events for this module's sign whose action equals the last map action are handled.
        // Before any map button is clicked the action is null.
        if (EventUtil.isEvent(event, sign, transfer_map_action)) {
            Bundle bundle = (Bundle) event.object;
            if (bundle != null) {
                String name = bundle.getString("address");
                String lat = bundle.getString("lat");
                String lng = bundle.getString("lng");
                // A map result builds a new stop from the address and coordinates, with no station
                // id, and writes the address into the matching input. Since isSelected is false
                // there, the setText also starts a suggestion request.
                if (TextUtils.equals(ORIGIN, transfer_map_action)) {
                    mCurStart = new BusStationsBean();
                    mCurStart.setStationname(name);
                    mCurStart.setBlatitude(lat);
                    mCurStart.setBlongitude(lng);
                    bus_transfer_start_input.setText(name);
                } else if (TextUtils.equals(DESTINATION, transfer_map_action)) {
                    mCurEnd = new BusStationsBean();
                    mCurEnd.setStationname(name);
                    mCurEnd.setBlatitude(lat);
                    mCurEnd.setBlongitude(lng);
                    bus_transfer_end_input.setText(name);
                }
            }
        }
    }

    private void setListeners() {
        bus_transfer_start_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty start text hides the suggestions and shows the bottom area again.
                // Whitespace-only text counts as non-empty here, unlike the end input.
                if (s.length() == 0) {
                    bus_transfer_list.setVisibility(View.GONE);
                    bus_transfer_bottom_layout.setVisibility(View.VISIBLE);
                    isSelected = false;
                } else {
                    // Each change to non-empty text sends a new request; nothing cancels or
                    // throttles earlier ones, so responses may arrive in any order.
                    if (!isSelected)
                        getTransferSuggestions(s.toString());
                }
            }
        });
        bus_transfer_end_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The end input reacts in onTextChanged and trims first, so text made only of
                // spaces is treated as empty.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    bus_transfer_list.setVisibility(View.GONE);
                    bus_transfer_bottom_layout.setVisibility(View.VISIBLE);
                    isSelected = false;
                } else {
                    if (!isSelected)
                        getTransferSuggestions(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        bus_transfer_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down or moving on the list, the parent is told not to take the
                // touch, so the list can scroll inside a scrolling parent. Lifting the finger
                // releases this.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves scrolling and item clicks to the list itself.
                return false;
            }
        });
        bus_transfer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Set before setText so the watchers skip a request for the picked name, and reset
                // at the end so later typing requests again.
                isSelected = true;

                if (mTransferSuggestionAdapter != null) {
                    BusStationsBean bean = (BusStationsBean) mTransferSuggestionAdapter.getItem(position);
                    // The focused input decides where the pick goes; if neither input has focus,
                    // the pick only closes the list.
                    if (bus_transfer_start_input.hasFocus()) {
                        bus_transfer_start_input.setText(bean.getStationname());
                        mCurStart = bean;
                    }
                    if (bus_transfer_end_input.hasFocus()) {
                        bus_transfer_end_input.setText(bean.getStationname());
                        mCurEnd = bean;
                    }
                }
                bus_transfer_list.setVisibility(View.GONE);
                bus_transfer_bottom_layout.setVisibility(View.VISIBLE);
                isSelected = false;
            }
        });

        bus_transfer_qurey_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no attached activity the click does nothing.
                if (getActivity() == null) {
                } else {
                    if (!Util.isConnected()) {
                        showToast(R.string.no_connection, 100);
                    } else {
                        String start = bus_transfer_start_input.getText().toString().trim();
                        String end = bus_transfer_end_input.getText().toString().trim();
                        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
                            // Both names are required and must differ after trimming; for example
                            // "A " and "A" count as the same.
                            showToast("站点名不能为空", 0);
                        } else if (start.equals(end)) {
                            showToast("站点名不能一样", 0);
                        } else {
                            // 首先更新数据结构，把上次选择的内容清空
                            bus_transfer_start_input.setText("");
                            bus_transfer_end_input.setText("");

                            // 储存数据
                            Bundle bundle = new Bundle();
                            // A picked stop is sent only while its name is the input's text, so
                            // text typed or edited by hand sends no stop rather than an earlier
                            // pick.
                            bundle.putSerializable("start", mCurStart != null && TextUtils.equals(start, mCurStart.getStationname()) ? mCurStart : null);
                            bundle.putSerializable("end", mCurEnd != null && TextUtils.equals(end, mCurEnd.getStationname()) ? mCurEnd : null);
                            // The detail screen is opened with this module's sign and the bundle
                            // of the two stops.
                            Go2Util.startDetailActivity(mContext, sign, "RealTimeBusTransferDetail", null, bundle);
                        }
                    }
                }

            }
        });

        bus_transfer_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps the text and the picked stops, only when both inputs are filled. Each
                // setText may start a suggestion request.
                String start = bus_transfer_start_input.getText().toString().trim();
                String end = bus_transfer_end_input.getText().toString().trim();
                if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
                } else {
                    bus_transfer_start_input.setText(end);
                    bus_transfer_end_input.setText(start);
                    BusStationsBean tmp = mCurStart;
                    mCurStart = mCurEnd;
                    mCurEnd = tmp;
                }
            }
        });

        bus_transfer_start_to_map_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is stored before the map opens so the result event can be routed back
                // to the start input.
                transfer_map_action = ORIGIN;
                Bundle bundle = new Bundle();
                bundle.putString("type", "line");
                bundle.putString("action", transfer_map_action);
                // Request codes 111 and 222 tell the start map request from the end one.
                Go2Util.startDetailActivityForResult(mContext, sign, "RealTimeBusNearMap", null,
                        bundle, 111);
            }
        });

        bus_transfer_end_to_map_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer_map_action = DESTINATION;
                Bundle bundle = new Bundle();
                bundle.putString("type", "line");
                bundle.putString("action", transfer_map_action);
                Go2Util.startDetailActivityForResult(mContext, sign, "RealTimeBusNearMap", null,
                        bundle, 222);
            }
        });

        bus_transfer_clear_history_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null condition deletes every history row. The adapter is not reset here; the
                // next onResume finds no rows and keeps the grid hidden.
                fdb.deleteByWhere(BusHistoryStationBean.class, null);
                bus_transfer_history.setVisibility(View.GONE);
                bus_transfer_history_layout.setVisibility(View.GONE);
            }
        });

        // 点击历史监听记录条目
        bus_transfer_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (getActivity() == null) {
                } else {
                    // A history pick sets only the text, not mCurStart or mCurEnd, so unless the
                    // name equals the earlier pick the query sends a null stop. With isSelected
                    // false the setText also starts a suggestion request.
                    BusHistoryStationBean bean = (BusHistoryStationBean) mStationHistoryAdapter.getItem(position);
                    if (bus_transfer_start_input.hasFocus()) {
                        bus_transfer_start_input.setText(bean.getStation());
                    } else if (bus_transfer_end_input.hasFocus()) {
                        bus_transfer_end_input.setText(bean.getStation());
                    } else {
                        // With neither input focused, the first empty input gets the name; when
                        // both are filled the tap does nothing.
                        if (bus_transfer_start_input.getText().length() == 0) {
                            bus_transfer_start_input.setText(bean.getStation());
                        } else if (bus_transfer_end_input.getText().length() == 0) {
                            bus_transfer_end_input.setText(bean.getStation());
                        }
                    }

                }
            }

        });
    }

    private void getTransferSuggestions(String key) {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            String url = "";
            try {
                // The typed text is URL-encoded as UTF-8 and appended as the k parameter to the
                // configured station query URL.
                url = ConfigureUtils.getUrl(api_data, "query_station2") + "&k=" + URLEncoder.encode(key, "utf-8");
            } catch (Exception e) {
                Log.d("wuxi", "BusFragment getStationSuggestions e = " + e);
            }

            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    // An empty response is ignored and the previous suggestions stay as they were.
                    if (!TextUtils.isEmpty(response)) {
                        setTransferSuggestions(response);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    // The error toast is shown only if the device is still connected, so going
                    // offline does not give a connection error toast.
                    if (Util.isConnected()) {
                        showToast(R.string.error_connection, 100);
                    }
                }
            });
        }
    }

    private void setTransferSuggestions(String data) {
        transfer_suggestions = parseStationSuggestions(data);
        Log.d("wuxi", "transfer_suggestions = " + transfer_suggestions);
        // An empty result leaves the list and the bottom area as they were. A non-empty one hides
        // the bottom area with INVISIBLE so it keeps its space, and overlays a fresh adapter.
        if (transfer_suggestions != null && transfer_suggestions.size() > 0) {
            bus_transfer_bottom_layout.setVisibility(View.INVISIBLE);
            bus_transfer_list.setVisibility(View.VISIBLE);
            mTransferSuggestionAdapter = new StationSuggestionAdapter(transfer_suggestions);
            bus_transfer_list.setAdapter(mTransferSuggestionAdapter);
        }
    }

    /**
     * Turns a JSON array of station objects into beans with id, name, longitude and latitude. It
     * never returns null: text that is not an array gives an empty list, and a bad element stops
     * parsing and returns the beans read before it.
     */
    private ArrayList<BusStationsBean> parseStationSuggestions(String data) {
        ArrayList<BusStationsBean> list = new ArrayList<BusStationsBean>();
        try {
            JSONArray array = new JSONArray(data);
            int len = array.length();
            for (int i = 0; i < len; i++) {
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

    /**
     * Fetches the transfer plan once, when the view is built, and shows it as HTML in the WebView.
     */
    private void getLinePlan() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            String url = ConfigureUtils.getUrl(api_data, "gjhc");
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    try {
                        // Only the content field of the first array element is used; an empty
                        // array, invalid JSON or an empty content leaves the plan area hidden,
                        // since every exception is swallowed.
                        JSONArray array = new JSONArray(response);
                        String content = JsonUtil.parseJsonBykey(array.getJSONObject(0), "content");
                        if (!TextUtils.isEmpty(content)) {
                            Util.setWebViewData(bus_plan, content);
                            bus_ll.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {

                    }
                }
            }, null);
        }
    }

    /**
     * Stores the images and then polls every 100 ms on a timer thread until mContext is set. It
     * then posts setImg to the UI thread and stops the timer, which lets the call come before the
     * fragment has a context. mContext must be an Activity.
     */
    public void setGjImages(ArrayList<NewsBean> gjImages) {
        this.gjImages = gjImages;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mContext == null) {
                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setImg(bus_pager);
                        }
                    });
                    timer.cancel();
                }
            }
        }, 0, 100);
    }

    private void setImg(MyViewPager pager) {
        // Null or empty images leave the pager untouched and hidden.
        if (gjImages != null && gjImages.size() > 0) {
            List<View> views = new ArrayList<>();
            NewsBean bean1 = gjImages.get(0);
            int size = gjImages.size();
            //将数据为adapter填充数据
            for (int i = 0; i < size; i++) {
                final NewsBean bean = gjImages.get(i);
                ImageView img = new ImageView(mContext);
                // Each image carries its own bean as its tag, so the shared click code reads the
                // tapped item's outlink from the view.
                img.setTag(bean);
                // Images are loaded at screen width minus 30 dip and 100 dip high.
                ImageLoaderUtil.loadingImg(mContext, bean.getImgUrl(), img, Variable.WIDTH - Util.toDip(30), Util.toDip(100));
                views.add(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsBean b = (NewsBean) v.getTag();
                        Go2Util.goTo(mContext, "", b.getOutlink(), "", null);
                    }
                });
            }
            // The container is shown both here and by the plan request, so it appears when either
            // the images or the plan arrives.
            bus_ll.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            pager.setAdapter(new MyPagerAdapter(views));
        }
    }

    /**
     * One holder type serves both adapters; it caches the single name label of a row so reused
     * rows skip findViewById.
     */
    static class ViewHolder {

        TextView name;
    }

    // 历史监听记录的Adapter
    private class StationHistoryAdapter extends BaseAdapter {
        private List<BusHistoryStationBean> list;
        private int width;

        public StationHistoryAdapter(Context context, List<BusHistoryStationBean> list) {
            this.list = list;
            // Each cell is a quarter of the screen width minus 30 dip of margin; for example if
            // the screen is 1080 px and 30 dip comes to 90 px, each cell is (1080-90)/4 = 247 px
            // after integer division.
            width = (Variable.WIDTH - Util.dip2px(2 * 15)) / 4;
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
            // Item ids are always 0; clicks use the position, not the id.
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
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BusHistoryStationBean bean = list.get(position);

            // The cell width is set on every bind, so reused rows also get the quarter-width size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            holder.name.setLayoutParams(params);
            holder.name.setGravity(Gravity.CENTER);

            String station = bean.getStation();
            // Names longer than four characters are cut to their first four, for example
            // "Riverside" shows as "Rive", so labels fit the narrow cells.
            if (station.length() <= 4) {
                holder.name.setText(station);
            } else {
                holder.name.setText(station.substring(0, 4));
            }

            return convertView;
        }

    }

    /**
     * Shows the parsed suggestions by name; the item click handler reads beans from it by
     * position.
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
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BusStationsBean bean = list.get(position);
            // Only the station name is shown; the coordinates and id stay in the bean for the
            // pick.
            holder.name.setText(bean.getStationname());

            return convertView;
        }

    }

}
