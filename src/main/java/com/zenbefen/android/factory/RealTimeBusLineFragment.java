/*
 * Shows a bus-line lookup screen: the view is built once from the bus_line_2 layout, styled from
 * module_data, and fills its annotated fields by name before anything touches them. Typing in the
 * input sends a query_line request on every text change, and the parsed routes replace the bottom
 * layout with a suggestion list whose items open a detail screen. onResume reloads saved history
 * rows from fdb into a six-column grid, and the clear button removes them. A WebView is filled
 * once from the aboutgj request, and carousel images arrive later through setGjImages.
 */
package com.zenbefen.android.factory;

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
import com.zenbefen.android.factory.bean.BusAllRouteBean;
import com.zenbefen.android.factory.bean.BusHistoryRouteBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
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

/**
 * The content view is cached in mContentView, so view setup and the one-off plan request happen
 * only on the first onCreateView.
 */
public class RealTimeBusLineFragment extends BaseFragment {

    @InjectByName
    private LinearLayout bus_line_layout;
    @InjectByName
    private LinearLayout bus_line_input_layout;
    @InjectByName
    private LinearLayout bus_line_bottom_layout;
    @InjectByName
    private RelativeLayout bus_line_history_layout;
    @InjectByName
    private EditText bus_line_input;
    @InjectByName
    private TextView bus_line_qurey_btn;
    @InjectByName
    private GridView bus_line_history;
    @InjectByName
    private ListView bus_line_list;
    @InjectByName
    private ImageView bus_line_clear_btn;
    @InjectByName
    private ImageView bus_line_clear_history_btn;
    @InjectByName
    private View bus_extraline;
    @InjectByName
    private View bus_line_space;
    @InjectByName
    private WebView bus_plan;
    @InjectByName
    private LinearLayout bus_ll;
    @InjectByName
    private MyViewPager bus_pager;
    @InjectByName
    private TextView bus_line_declare;

    /**
     * Rebuilt on every onResume from the rows in fdb, so its list always reflects the history read
     * at the last resume.
     */
    private LineHistoryAdapter mLineHistoryAdapter;
    /**
     * Holds the last parsed suggestion list; it is replaced on each non-empty response.
     */
    private ArrayList<BusAllRouteBean> line_suggestions;
    /**
     * Created on the first non-empty suggestion result and reused afterwards, with only its list
     * swapped.
     */
    private LineSuggestionAdapter mLineSuggestionAdapter;

    /**
     * Disclaimer text and its link, both read from api_data; empty text hides the disclaimer view.
     */
    private String gongjiao_declareinfo;
    private String gongjiao_declareurl;


    /**
     * Carousel entries handed in from outside through setGjImages.
     */
    private ArrayList<NewsBean> gjImages;

    /**
     * Leaves module_data unset, so the attrs lookups in initView get whatever the base class
     * holds.
     */
    public RealTimeBusLineFragment(){

    }

    /**
     * Stores the module configuration that initView reads for the colors and the spacer height.
     */
    public RealTimeBusLineFragment(Map<String , String> module_data){
        this.module_data = module_data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Building the view only when none is cached keeps the typed text, the suggestion list and
        // the loaded WebView across view recreation.
        if (mContentView == null) {
            initView();
        }

        // The cached view may still be attached to the container of an earlier pass, and Android
        // rejects adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        return mContentView;
    }

    private void initView() {
        // Inflated without a root; the real parent is supplied when the fragment attaches the
        // returned view.
        mContentView = mLayoutInflater.inflate(R.layout.bus_line_2, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground","#eeeeee"));
        // Every later step in this method uses the annotated fields, so this call comes right
        // after inflation and before any of them is read.
        Injection.init(this, mContentView);
        gongjiao_declareinfo = ConfigureUtils.getMultiValue(api_data, "disclaimer", "");
        gongjiao_declareurl = ConfigureUtils.getMultiValue(api_data, "gongjiao_declareurl", "");
        // With no disclaimer text the view is removed from layout entirely; otherwise its text is
        // set and a tap opens gongjiao_declareurl.
        if (TextUtils.isEmpty(gongjiao_declareinfo)){
            bus_line_declare.setVisibility(View.GONE);
        }else {
            bus_line_declare.setText(gongjiao_declareinfo);
            if (!TextUtils.isEmpty(gongjiao_declareinfo)){
                bus_line_declare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Go2Util.goTo(mContext, "", gongjiao_declareurl, "", null);
                    }
                });
            }
        }

        LinearLayout.LayoutParams line_params = (LinearLayout.LayoutParams) bus_line_space.getLayoutParams();
        // The spacer height comes from attrs/columnHeight, falling back to 35 when the key is
        // missing, and is passed through Util.toDip before use.
        int columnHeight = ConfigureUtils.getMultiNum(module_data, "attrs/columnHeight", 35);
        line_params.height = Util.toDip(columnHeight);
        bus_line_space.setLayoutParams(line_params);
        bus_line_qurey_btn.setBackgroundDrawable(getButtonColor());
        setListeners();

        // Runs once per fragment, because initView runs only while no content view is cached.
        getLinePlan();
    }

    /**
     * Builds the query button background: #dddddd while pressed, the configured
     * button_backgroundcolor (white by default) otherwise.
     */
    private Drawable getButtonColor() {
        int buttonBgColor = ConfigureUtils.getMultiColor(module_data,
                "attrs/button_backgroundcolor", "#ffffff");
        StateListDrawable stateListDrawable = new StateListDrawable();
        try {
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
                    new ColorDrawable(Color.parseColor("#dddddd")));
            // A StateListDrawable uses the first state that matches, and an empty state set
            // matches every state, so this default entry must be added after the pressed one.
            stateListDrawable.addState(new int[] {}, new ColorDrawable(buttonBgColor));
        } catch (Exception e) {
        }

        return stateListDrawable;
    }
    @Override
    public void onResume() {
        // History is read again on each resume, so routes saved while the detail screen was open
        // appear when the user comes back.
        List<BusHistoryRouteBean> line_history = fdb.findAll(BusHistoryRouteBean.class);
        if (line_history.size() > 0) {
            bus_line_history_layout.setVisibility(View.VISIBLE);
            bus_line_history.setVisibility(View.VISIBLE);
            mLineHistoryAdapter = new LineHistoryAdapter(mContext, line_history);
            bus_line_history.setAdapter(mLineHistoryAdapter);
            LinearLayout.LayoutParams gridpar = (LinearLayout.LayoutParams) bus_line_history.getLayoutParams();
            // Six entries fit in a row and each row gets Util.toDip(25) of height; for example 5
            // entries give 5 / 6 + 1 = 1 row and 7 entries give 2 rows.
            int rownum = line_history.size() / 6 + 1;
            gridpar.height = Util.toDip(25) * rownum;
            bus_line_history.setLayoutParams(gridpar);
        }else{
            bus_line_history.setVisibility(View.GONE);
            bus_line_history_layout.setVisibility(View.GONE);
        }

        super.onResume();
    }

    private void setListeners() {
        bus_line_qurey_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        bus_line_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Blank or whitespace-only input hides the list and brings back the bottom layout;
                // any other text, untrimmed, starts a new suggestion request.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    bus_line_list.setVisibility(View.GONE);
                    bus_line_bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    getLineSuggestions(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // While a finger is down or moving, the parent is told not to intercept touches so the
        // list can scroll inside it; lifting the finger gives control back.
        bus_line_list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the list go on to handle the event itself, including
                // scrolling and item clicks.
                return false;
            }
        });
        bus_line_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Clearing the input also fires onTextChanged with empty text, which hides the
                // list again through the watcher above.
                if (mLineSuggestionAdapter != null) {
                    BusAllRouteBean bean = (BusAllRouteBean) mLineSuggestionAdapter.getItem(position);
                    bus_line_input.setText("");
                    bus_line_list.setVisibility(View.GONE);
                    bus_line_bottom_layout.setVisibility(View.VISIBLE);

                    Bundle bundle = new Bundle();
                    bundle.putString("stationname", bean.getRoutename());
                    bundle.putString("routeid", bean.getRouteid());
                    // Starts the detail screen for result with request code 555, passing the route
                    // name and id read from the suggestion item.
                    Go2Util.startDetailActivityForResult(mContext, sign, "RealTimeBusLineDetailList", null,
                            bundle, 555);
                }
            }
        });
        bus_line_clear_history_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After the stored history is deleted, the grid and its header are hidden right
                // away instead of waiting for the next onResume.
                fdb.deleteByWhere(BusHistoryRouteBean.class, null);
                bus_line_history.setVisibility(View.GONE);
                bus_line_history_layout.setVisibility(View.GONE);
            }
        });
        bus_line_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Skips the launch when the fragment is no longer attached to an activity.
                if (getActivity()!=null) {

                    BusHistoryRouteBean bean = (BusHistoryRouteBean) mLineHistoryAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("stationname", bean.getLine());
                    bundle.putString("routeid", bean.getRouteid());
                    // History taps open the same detail screen as suggestions, but without
                    // expecting a result.
                    Go2Util.startDetailActivity(mContext, sign, "RealTimeBusLineDetailList", null,
                            bundle);
                }
            }
        });
    }

    private void getLineSuggestions(String key) {
        // When offline a toast is shown and no request is sent.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            String url = "";
            try {
                // The key is URL-encoded as UTF-8 and appended as the k parameter; for example "1
                // A" becomes "&k=1+A", since URLEncoder turns spaces into plus signs.
                url = ConfigureUtils.getUrl(api_data, "query_line")
                        + "&k=" + URLEncoder.encode(key, "utf-8");
            } catch (Exception e) {
                Log.d("wuxi", "BusFragment getLineSuggestions e = " + e);
            }
            Log.d("wuxi", "url = " + url);
            mDataRequestUtil.request(url,
                    new DataRequestUtil.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            // An empty response leaves the previous suggestions on screen.
                            if (!TextUtils.isEmpty(response)) {
                                setLineSuggestions(response);
                            }
                        }
                    },
                    new DataRequestUtil.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String error) {
                            // The error toast is shown only while connected, so a request that
                            // failed because the network dropped produces no message.
                            if (Util.isConnected()) {
                                showToast(R.string.error_connection, 100);
                            }
                        }
                    });
        }
    }

    private void setLineSuggestions(String data) {
        line_suggestions = parseLineSuggestions(data);
        // An empty parse result changes nothing, so an earlier suggestion list stays visible.
        if (line_suggestions != null && line_suggestions.size() > 0) {
            // INVISIBLE rather than GONE keeps the bottom layout's space in the layout while the
            // list covers it.
            bus_line_bottom_layout.setVisibility(View.INVISIBLE);
            bus_line_list.setVisibility(View.VISIBLE);
            if (mLineSuggestionAdapter == null) {
                mLineSuggestionAdapter = new LineSuggestionAdapter(
                        line_suggestions);
                bus_line_list.setAdapter(mLineSuggestionAdapter);
            } else {
                mLineSuggestionAdapter.setList(line_suggestions);
                mLineSuggestionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Expects a JSON array of objects carrying routeid and routename; if parsing stops on an
     * error, the routes read so far are returned, so the result is never null.
     */
    private ArrayList<BusAllRouteBean> parseLineSuggestions(String data) {
        ArrayList<BusAllRouteBean> list = new ArrayList<BusAllRouteBean>();
        try {
            JSONArray array = new JSONArray(data);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                BusAllRouteBean bean = new BusAllRouteBean();
                bean.setRouteid(JsonUtil.parseJsonBykey(obj, "routeid"));
                bean.setRoutename(JsonUtil.parseJsonBykey(obj, "routename"));
                list.add(bean);
            }
        } catch (JSONException e) {
            Log.d("wuxi", "BusFragment setLineSuggestions e = " + e);
        }
        return list;
    }

    /**
     * Requests the aboutgj data and shows the content field of its first element as HTML in the
     * WebView; bus_ll appears only when that content is non-empty.
     */
    private void getLinePlan() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
            String url = ConfigureUtils.getUrl(api_data, "aboutgj");
            mDataRequestUtil.request(url,
                    new DataRequestUtil.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            try {
                                JSONArray ja = new JSONArray(response);
                                JSONObject jo = ja.getJSONObject(0);
                                String content = JsonUtil.parseJsonBykey(jo, "content");
                                if (!TextUtils.isEmpty(content)) {
                                    Util.setWebViewData(bus_plan,content);
                                    bus_ll.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {

                            }

                        }
                    },null);
        }
    }

    /**
     * Stores the list first, so it is kept even when setImg throws, because the catch below
     * swallows the exception.
     */
    public void setGjImages(ArrayList<NewsBean> gjImages){
        this.gjImages = gjImages;
        try {
            setImg(bus_pager);
        }catch (Exception e){

        }
    }

    /**
     * Builds one ImageView per entry, sized Variable.WIDTH minus Util.toDip(30) wide by
     * Util.toDip(100) high, and shows the pager and bus_ll only when there is at least one entry.
     */
    private void setImg(MyViewPager pager) {
        if (gjImages!=null && gjImages.size()>0){
            List<View> views = new ArrayList<>();
            NewsBean bean1 = gjImages.get(0);
            int size = gjImages.size();
            for (int i=0;i<size;i++){
                NewsBean bean2 = gjImages.get(i);
                ImageView img = new ImageView(mContext);
                // The bean travels in the view tag so each click can read the outlink of its own
                // image.
                img.setTag(bean2);
                ImageLoaderUtil.loadingImg(mContext,bean2.getImgUrl(),img,Variable.WIDTH-Util.toDip(30),Util.toDip(100));
                views.add(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsBean b= (NewsBean) v.getTag();
                        Go2Util.goTo(mContext, "", b.getOutlink(), "", null);
                    }
                });
            }
            bus_ll.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            pager.setAdapter(new MyPagerAdapter(views));
        }
    }

    /**
     * Lists route suggestions; getCount treats a null list as empty and every item id is 0.
     */
    private class LineSuggestionAdapter extends BaseAdapter {

        private List<BusAllRouteBean> list;

        public LineSuggestionAdapter(List<BusAllRouteBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setList(List<BusAllRouteBean> list) {
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a fresh row is inflated only when convertView is null, and its
            // ViewHolder is kept in the tag so later passes skip findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.bus_suggestion_list_item, null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.bus_list_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusAllRouteBean bean = list.get(position);
            holder.name.setText(bean.getRoutename());
            return convertView;
        }
    }

    /**
     * Lists saved routes as six equal cells per row to match the six-column height calculation in
     * onResume.
     */
    private class LineHistoryAdapter extends BaseAdapter {

        private List<BusHistoryRouteBean> list;
        private int width;

        public LineHistoryAdapter(Context context, List<BusHistoryRouteBean> list) {
            this.list = list;
            // Cell width is the screen width minus Util.dip2px(30), split six ways; for example a
            // WIDTH of 1080 with dip2px(30) returning 90 gives 990 / 6 = 165.
            width = (Variable.WIDTH - Util.dip2px(30)) / 6;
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.bus_history_list_item, null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.history_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusHistoryRouteBean bean = list.get(position);
            // Width and centering are set on every bind, so recycled rows keep the same cell
            // layout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.name.setLayoutParams(params);
            holder.name.setGravity(Gravity.CENTER);
            // Removes every '@', trims, and keeps at most four characters; for example "@12路区间 "
            // becomes "12路区间", which is cut to "12路区".
            String name = bean.getLine().replace("@", "").trim();
            holder.name.setText(name);
            if (name.length() <= 4) {
                holder.name.setText(name);
            } else {
                holder.name.setText(name.substring(0, 4));
            }
            return convertView;
        }
    }

    /**
     * Shared by both adapters, since each row shows a single TextView.
     */
    static class ViewHolder {
        TextView name;
    }

}
