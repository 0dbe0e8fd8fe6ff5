/*
 * Shows the public-transit route plans between two stations passed in through the activity bundle.
 * The plans are fetched with the Baidu map SDK's RoutePlanSearch and shown in an
 * ExpandableListView: each plan is a group with a station and transfer summary, and its steps are
 * the children. onCreate parses both stations into PlanNodes and starts an asynchronous search.
 * onGetTransitRouteResult then builds three parallel lists and hands them to MyListAdapter. Plans
 * can be swapped in direction, saved to or removed from the local favourites table, and walking
 * steps can be handed to an external map app through showNaviSelector.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BusFavorTransferBean;
import com.zenbefen.android.factory.bean.BusStationsBean;
import com.zenbefen.android.factory.bean.BusStepNaviBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.RealTimeBusUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.CustomToast;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the route listener, so only the transit callback does work here; the
 * driving, walking and biking callbacks are required by the interface and are left empty.
 */
public class RealTimeBusTransferDetailActivity extends BaseSimpleActivity implements OnGetRoutePlanResultListener {

    @InjectByName
    private TextView bus_transfer_name;
    @InjectByName
    private ExpandableListView list_view;
    @InjectByName
    private ImageView bus_transfer_exchange_btn;
    @InjectByName
    private LinearLayout bus_transfer_detail_exchange_layout;
    /**
     * Built on the first showNaviSelector call and reused after that, together with the five views
     * below it that are looked up from its layout.
     */
    private CustomDialog selectorDialog;
    private LinearLayout baidu_layout, gaode_layout, cancel_layout;
    private TextView baidu, gaode;

    /**
     * Stays null until the first successful search. The group-expand listener reads it, but that
     * can only fire once an adapter is set.
     */
    private MyListAdapter adapter;
    private BusStationsBean start, end;
    /**
     * True while the list shows start to end and false after a swap. The retry handler reads it so
     * that a failed search is repeated in the same direction the title shows.
     */
    private boolean isPositive = true;

    /**
     * Set in onCreate only when both coordinate pairs parse. Otherwise the activity finishes, so
     * the swap and retry handlers can rely on both nodes being set.
     */
    private PlanNode sNode;
    private PlanNode eNode;
    private RoutePlanSearch mSearch = null;

    private String start_name;
    private String end_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setTitle("换乘方案");

        View convertView = mLayoutInflater.inflate(R.layout.bus_transfer_detail, null);

        setContentView(convertView);

        convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));

        // Has to run after setContentView, because it fills the @InjectByName fields from the
        // inflated layout that the next lines use.
        Injection.init(this);

        initBaseViews();

        // The header is added before any adapter is set. ExpandableListView takes headers as extra
        // rows above group 0.
        View header = mLayoutInflater.inflate(R.layout.list_header_94dip, null);
        list_view.addHeaderView(header);
        list_view.setGroupIndicator(null);
        setListeners();

        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        // Both stations are read from the bundle supplied by the base activity. If either is
        // missing, the else branch closes the screen.
        start = (BusStationsBean) bundle.getSerializable("start");
        end = (BusStationsBean) bundle.getSerializable("end");

        if (start != null && end != null) {
            start_name = start.getStationname();
            end_name = end.getStationname();
            bus_transfer_name.setText(start_name + " - " + end_name);
            try {
                // The latitude and longitude are stored as strings. A null or non-numeric value
                // throws inside this try, and the catch below closes the activity instead of
                // searching.
                LatLng start_ll = new LatLng(Double.parseDouble(start.getBlatitude()), Double.parseDouble(start.getBlongitude()));
                sNode = PlanNode.withLocation(start_ll);

                LatLng end_ll = new LatLng(Double.parseDouble(end.getBlatitude()), Double.parseDouble(end.getBlongitude()));
                eNode = PlanNode.withLocation(end_ll);

                // Shows the loading view and hides the list until the asynchronous result arrives
                // in onGetTransitRouteResult.
                hide();

                // City, origin and destination are all set on a new option object each time. The
                // swap and retry handlers rebuild it the same way with the nodes in the chosen
                // order.
                mSearch.transitSearch((new TransitRoutePlanOption()).from(sNode).city(Variable.CITY_NAME).to(eNode));
            } catch (Exception e) {
                showToast("抱歉，未找到结果", 0);
                finish();
            }

        } else {
            showToast("抱歉，未找到结果", 0);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search instance created in onCreate, so no result callback reaches the
        // activity after it is gone.
        mSearch.destroy();
    }

    // 显示内容
    private void show() {
        // show and hide are opposites. The loading view and the list with its swap bar are never
        // visible at the same time, and the failure view is hidden in both.
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        bus_transfer_detail_exchange_layout.setVisibility(View.VISIBLE);
        list_view.setVisibility(View.VISIBLE);
    }

    // 隐藏内容
    private void hide() {
        mRequestLayout.setVisibility(View.VISIBLE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        bus_transfer_detail_exchange_layout.setVisibility(View.GONE);
        list_view.setVisibility(View.GONE);
    }

    private void setListeners() {
        // A swap flips the title text, searches with the nodes reversed, and toggles isPositive.
        // Pressing it twice restores the original direction.
        bus_transfer_exchange_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (isPositive) {    // 如果当前是 start -- end
                    bus_transfer_name.setText(end_name + " - " + start_name);
                    mSearch.transitSearch((new TransitRoutePlanOption()).from(eNode).city(Variable.CITY_NAME).to(sNode));
                    isPositive = false;
                } else {
                    bus_transfer_name.setText(start_name + " - " + end_name);
                    mSearch.transitSearch((new TransitRoutePlanOption()).from(sNode).city(Variable.CITY_NAME).to(eNode));
                    isPositive = true;
                }
            }
        });

        // The failure view doubles as a retry button. It switches back to the loading view and
        // repeats the last direction without changing the title.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingFailureLayout.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                if (isPositive) {
                    mSearch.transitSearch((new TransitRoutePlanOption()).from(sNode).city(Variable.CITY_NAME).to(eNode));
                } else {
                    mSearch.transitSearch((new TransitRoutePlanOption()).from(eNode).city(Variable.CITY_NAME).to(sNode));
                }
            }
        });

        // Collapses every other group when one expands, so at most one plan is open at a time.
        list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int count = adapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        list_view.collapseGroup(i);
                    }
                }
            }
        });
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // Any error, including an ambiguous address, ends here. The spinner is hidden and the
        // failure view is shown, so a tap on it searches again.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未找到结果", 0);
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有歧义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Each route line becomes one entry in groups, childs and naviBeans at the same index.
            // The adapter depends on these three lists staying aligned, and on each plan's child
            // and bean lists being aligned by step.
            List<TransitRouteLine> list = result.getRouteLines();
            List<Map<String, Integer>> groups = new ArrayList<>();
            List<List<String>> childs = new ArrayList<>();
            List<List<BusStepNaviBean>> naviBeans = new ArrayList<>();
            for (TransitRouteLine route : list) {
                Map<String, Integer> group = new HashMap<>();
                List<String> child = new ArrayList<>();
                List<TransitRouteLine.TransitStep> steps = route.getAllStep();
                List<BusStepNaviBean> naviBean = new ArrayList<>();
                // num adds up the stations passed on each riding leg, and transfer_num counts the
                // legs. For example, walk, bus of 5 stations, walk, bus of 3 stations gives num 8
                // and transfer_num 2, which the list shows as 8 stations and 1 transfer.
                int transfer_num = 0, num = 0;
                for (TransitRouteLine.TransitStep step : steps) {
                    BusStepNaviBean bean = new BusStepNaviBean();
                    // Only steps with vehicle info and at least one station passed count as riding
                    // legs, so walking steps add to neither counter.
                    if (step.getVehicleInfo() != null && step.getVehicleInfo().getPassStationNum() > 0) {
                        num += step.getVehicleInfo().getPassStationNum();
                        transfer_num++;
                    }
                    child.add(step.getInstructions());
                    // Only walking steps get an exit point. getChildView shows the navigation
                    // button just for beans whose exit LatLng is set, and every other bean keeps a
                    // null exit.
                    if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                        bean.setWalkStep(true);
                        bean.setExitLatlng(new LatLng(step.getExit().getLocation().latitude, step.getExit().getLocation().longitude));
                    }
                    naviBean.add(bean);
                }
                naviBeans.add(naviBean);
                childs.add(child);
                group.put("station_num", num);
                group.put("transfer_num", transfer_num);
                groups.add(group);
            }
            // A new adapter is created for every result, including after a swap, so the favourite
            // flags are rebuilt for the new plan list.
            adapter = new MyListAdapter(groups, childs, naviBeans);
            list_view.setAdapter(adapter);
            // Opening the first group also collapses the others through the expand listener set in
            // setListeners.
            list_view.expandGroup(0);    // 默认展开第一个
            show();
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult arg0) {

    }

    /**
     * Backs the list with the parallel lists built from the search result. Group and child ids are
     * all 0 and ids are not stable, so the list tracks rows by position only.
     */
    private class MyListAdapter extends BaseExpandableListAdapter {
        private List<Map<String, Integer>> groups;
        private List<List<String>> childs;
        private List<List<BusStepNaviBean>> naviBeans;

        /**
         * Holds one favourite flag per plan, indexed by group position. getChildView refreshes it
         * from the database whenever a step row is bound.
         */
        private final boolean[] favored;

        public MyListAdapter(List<Map<String, Integer>> groups, List<List<String>> childs, List<List<BusStepNaviBean>> naviBeans) {
            this.groups = groups;
            this.childs = childs;
            this.naviBeans = naviBeans;
            this.favored = new boolean[groups.size()];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no state
            // carries over from a recycled view.
            View view = mLayoutInflater.inflate(R.layout.bus_transfer_detail_list_child_item, null);
            ImageView walkstepnavi = (ImageView) view.findViewById(R.id.walk_step_navi);
            ImageView icon = (ImageView) view.findViewById(R.id.child_item_icon);
            TextView content = (TextView) view.findViewById(R.id.child_item_content);
            final ImageView favorBtn = (ImageView) view.findViewById(R.id.child_item_favor_btn);
            View topLine = view.findViewById(R.id.child_item_top_line);
            View bottomLine = view.findViewById(R.id.child_item_bottom_line);
            RelativeLayout favorLayout = (RelativeLayout) view.findViewById(R.id.child_item_favor_layout);

            favorLayout.setBackgroundColor(0xfffafafa);

            content.setText(childs.get(groupPosition).get(childPosition));

            // The icon is chosen by searching the instruction text for the walking word, not by
            // the step type recorded in naviBeans.
            if (childs.get(groupPosition).get(childPosition).contains("步行")) {
                ThemeUtil.setImageResource(mContext, icon, R.drawable.realtimebus_icon_walk_2x);
            } else {
                ThemeUtil.setImageResource(mContext, icon, R.drawable.realtimebus_icon_bus_2x);
            }

            // The plan key joins all of the plan's instructions with '%' and then cuts off the
            // trailing separator. For ["A","B"] the loop builds "A%B%" and the substring gives
            // "A%B". The same key is used both to look up and to delete the favourite.
            String s = "";
            for (String str : childs.get(groupPosition)) {
                s = s + str + "%";
            }
            s = s.substring(0, s.lastIndexOf("%"));

            // 确定收藏状态
            final String temp = s;
            // Single quotes are doubled so the key can sit inside the quoted SQL literal of the
            // where clause. The lookup runs for every child row bound, and any match marks the
            // plan as favoured.
            List<BusFavorTransferBean> list = fdb.findAllByWhere(BusFavorTransferBean.class, "plan='" + s.replace("'", "''") + "'");
            if (list.size() > 0) {
                ThemeUtil.setImageResource(mContext, favorBtn, R.drawable.bus_interchange_favored_btn_select_bg);
                favored[groupPosition] = true;
            } else {
                ThemeUtil.setImageResource(mContext, favorBtn, R.drawable.bus_interchange_favor_btn_select_bg);
                favored[groupPosition] = false;
            }
            // Hides the connector above the first step and shows it for every later step of the
            // plan.
            if (childPosition == 0) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }

            // 末条显示收藏栏
            if (isLastChild) {
                bottomLine.setVisibility(View.VISIBLE);
                favorLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
                favorLayout.setVisibility(View.GONE);
            }

            // Uses the same group and child indices as the instruction text. The button only
            // appears for walking steps, so showNaviSelector always gets a bean with a non-null
            // exit.
            BusStepNaviBean bean = naviBeans.get(groupPosition).get(childPosition);
            Util.setVisibility(walkstepnavi, bean.getExitLatlng() != null ? View.VISIBLE : View.GONE);
            walkstepnavi.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    showNaviSelector(naviBeans, groupPosition, childPosition);
                }
            });

            // 收藏 / 移除收藏
            favorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the favourite state by the plan's flag. The icon and flag change
                    // only after the database call returns without an exception, so a failure
                    // leaves both as they were.
                    if (favored[groupPosition]) {
                        try {
                            fdb.deleteByWhere(BusFavorTransferBean.class, "plan='" + temp.replace("'", "''") + "'");
                            ThemeUtil.setImageResource(mContext, favorBtn, R.drawable.bus_interchange_favor_btn_select_bg);
                            favored[groupPosition] = false;
                            showToast(R.string.remove_favor_success, 102);
                        } catch (Exception e) {
                            showToast(R.string.remove_favor_fail, 101);
                        }
                    } else {
                        try {
                            BusFavorTransferBean bean = new BusFavorTransferBean();
                            // Saves the title as currently shown, so a plan favoured after a swap
                            // is stored with the end - start name. The summary text uses the same
                            // station count and leg count minus one as the group header.
                            bean.setStationname(bus_transfer_name.getText().toString());
                            bean.setPlan(temp);
                            bean.setNum("共" + groups.get(groupPosition).get("station_num") + "站 换乘" + (groups.get(groupPosition).get("transfer_num") - 1) + "次");
                            fdb.save(bean);
                            ThemeUtil.setImageResource(mContext, favorBtn, R.drawable.bus_interchange_favored_btn_select_bg);
                            favored[groupPosition] = true;
                            showToast(R.string.add_favor_success, 102);
                        } catch (Exception e) {
                            showToast(R.string.add_favor_fail, 101);
                        }
                    }
                }
            });
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getGroupView(final int groupPosition,
                                 final boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View view = mLayoutInflater.inflate(R.layout.bus_transfer_detail_list_group_item, null);
            TextView index = (TextView) view.findViewById(R.id.group_item_index);
            TextView content = (TextView) view.findViewById(R.id.group_item_content);
            ImageView arrow = (ImageView) view.findViewById(R.id.group_item_arrow);
            View line = view.findViewById(R.id.group_item_line);
            LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.group_item_layout);

            // A clickable root takes the taps itself, so expanding and collapsing run only through
            // the two listeners below rather than the list's own group click.
            view.setClickable(true);
            // Plans are numbered from 1 while group positions start at 0.
            index.setText("方案" + (groupPosition + 1));
            content.setText("共" + String.valueOf(groups.get(groupPosition).get("station_num")) + "站 换乘" + (groups.get(groupPosition).get("transfer_num") - 1) + "次");

            if (isExpanded) {
                index.setTextColor(0xffffffff);
                index.setBackgroundColor(0xff3b9ac6);
                content.setBackgroundColor(0xfffafafa);
                line.setVisibility(View.GONE);
                ThemeUtil.setImageResource(mContext, arrow, R.drawable.realtimebus_arrow_up_2x);
                arrow.setBackgroundColor(0xfffafafa);
            } else {
                index.setTextColor(0xff666666);
                index.setBackgroundColor(0xfffafafa);
                content.setBackgroundColor(0xffffffff);
                line.setVisibility(View.VISIBLE);
                ThemeUtil.setImageResource(mContext, arrow, R.drawable.realtimebus_arrow_down_2x);
                arrow.setBackgroundColor(0xfffafafa);
            }

            // isExpanded is the state at the time the row was bound. Expanding or collapsing
            // rebinds the group rows, so the next tap sees the new state. An expand here also
            // collapses the other plans through the expand listener.
            index.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        list_view.collapseGroup(groupPosition);
                    } else {
                        list_view.expandGroup(groupPosition);
                    }
                }
            });

            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        list_view.collapseGroup(groupPosition);
                    } else {
                        list_view.expandGroup(groupPosition);
                    }
                }
            });

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Opens a chooser for navigating to a walking step's exit point with an external map app.
     * groupid and childid select the bean in naviBeans.
     */
    public void showNaviSelector(final List<List<BusStepNaviBean>> naviBeans, final int groupid, final int childid) {
        // The dialog and its views are created once. Later calls only recheck which apps are
        // installed before showing it again.
        if (selectorDialog == null) {
            View popview = LayoutInflater.from(mContext).inflate(R.layout.bus_selector_navi_layout, null);
            selectorDialog = new CustomDialog(mContext, popview, R.style.myDialogTheme);

            baidu_layout = (LinearLayout) popview.findViewById(R.id.baidu_navi_layout);
            gaode_layout = (LinearLayout) popview.findViewById(R.id.gaode_navi_layout);
            cancel_layout = (LinearLayout) popview.findViewById(R.id.cancel_layout);

            baidu = (TextView) popview.findViewById(R.id.baidu_navi);
            gaode = (TextView) popview.findViewById(R.id.gaode_navi);

            // Options for apps that are not installed are greyed out, but they stay clickable.
            // Their click handlers show a toast instead of launching.
            if (!RealTimeBusUtil.isInstallBaiMap()) {
                baidu.setTextColor(Color.parseColor("#aaaaaa"));
            }
            if (!RealTimeBusUtil.isInstallGaoDeMap()) {
                gaode.setTextColor(Color.parseColor("#aaaaaa"));
            }

            selectorDialog.showOfNaviView();
        } else {
            if (!RealTimeBusUtil.isInstallBaiMap()) {
                baidu.setTextColor(Color.parseColor("#aaaaaa"));
            }
            if (!RealTimeBusUtil.isInstallGaoDeMap()) {
                gaode.setTextColor(Color.parseColor("#aaaaaa"));
            }

            selectorDialog.showOfNaviView();
        }

        // The listeners are replaced on every call so they capture the groupid and childid of the
        // step that was just tapped, not those of the first one.
        baidu_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (!RealTimeBusUtil.isInstallBaiMap()) {
                    CustomToast.showToast(mContext, "未安装百度地图!", 0);
                } else {    // 启动百度地图
                    try {
                        BusStepNaviBean bean = naviBeans.get(groupid).get(childid);
                        // Builds an intent URI with the exit latitude and longitude as the
                        // destination, walking mode and the current city as the region. A
                        // malformed URI is only printed, and the dialog is still dismissed below.
                        Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:" +
                                bean.getExitLatlng().latitude + "," + bean.getExitLatlng().longitude +
                                "|name:&mode=walking&region=" + Variable.CITY_NAME + "&src=examplesoft#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        mContext.startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Every branch ends by dismissing the dialog, whether an app was launched or a
                // toast was shown.
                selectorDialog.getDialog().dismiss();
            }
        });
        gaode_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (!RealTimeBusUtil.isInstallGaoDeMap()) {
                    CustomToast.showToast(mContext, "未安装高德地图!", 0);
                } else {    // 启动高德地图
                    BusStepNaviBean bean = naviBeans.get(groupid).get(childid);
                    // The exit point is converted with RealTimeBusUtil.bd2gcj before it is passed
                    // on, and the coordinates are sent to goToNaviActivity as strings.
                    LatLng ll = RealTimeBusUtil.bd2gcj(bean.getExitLatlng());
                    RealTimeBusUtil.goToNaviActivity(mContext, "EXAMPLE", "", ll.latitude + "", ll.longitude + "", "0", "2");
                }
                selectorDialog.getDialog().dismiss();
            }
        });

        cancel_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                selectorDialog.getDialog().dismiss();
            }
        });
    }
}
